package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.view.View

/**
 * Cancel button of the order-number dialogs of [CashUserSettingsFragment]; it closes the dialog
 * and leaves the stored values as they are.
 */
class CashUserSettingsFragmentLambda43(
    private val fragment: CashUserSettingsFragment,
    private val dialog: AlertDialog,
    private val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        CashUserSettingsFragment.log.info("order number dialog cancelled ($classId)")
        dialog.dismiss()
    }
}
