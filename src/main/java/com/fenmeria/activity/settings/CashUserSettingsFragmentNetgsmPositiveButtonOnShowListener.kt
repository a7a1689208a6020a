package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.ListPreference
import com.fenmeria.model.AppData

/**
 * Once the SMS verification dialog shows, its positive button is bound to [SmsVerifyClickListener]
 * so that a click no longer closes the dialog; the first click sends the code.
 */
class CashUserSettingsFragmentNetgsmPositiveButtonOnShowListener(
    private val fragment: CashUserSettingsFragment,
    private val txtPhone: EditText,
    private val txtDesc: TextView,
    private val txtPrefix: TextView,
    private val llPhone: LinearLayout,
    private val llVerify: LinearLayout,
    private val txtCode: EditText,
    private val alertDialog: AlertDialog,
    private val preference: ListPreference,
    private val classId: Int
) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        AppData.isSmsWaiting = true
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            SmsVerifyClickListener(fragment, txtPhone, txtDesc, txtPrefix, llPhone, llVerify, txtCode, alertDialog, preference, classId)
        )
    }
}
