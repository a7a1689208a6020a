package com.fenmeria.activity.quickorder

import android.content.DialogInterface
import com.android.billingclient.api.zzcv
import com.fenmeria.model.AppData
import com.fenmeria.model.User
import com.fenmeria.services.UserServiceImpl

/**
 * Courier list of a delivery order (classId 1): the chosen courier is set on the order screen and
 * its latest user history id is kept in AppData.courierid.
 */
class QuickOrderInteractorDialogListener(
    private val userMap: HashMap<Int, User>,
    private val presenter: zzcv,
    private val classId: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val user = userMap[which] ?: return
        val fragment = presenter.zza as QuickOrderFragment
        QuickOrderFragment.log.info("courier selected ({}): {}", classId, user.username)
        fragment.kurye = user
        fragment.txtKurye.text = user.username
        fragment.pocketMessenger = user.username
        AppData.courierid = (fragment.userService as UserServiceImpl).getMaxUserHistroyId(user.id)
    }
}
