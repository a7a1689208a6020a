package com.fenmeria.activity

import android.content.DialogInterface

/**
 * Dialog button listener. classId 10 is the cancel button of the order cancel picker: it only
 * closes the dialog.
 */
class OrderCancelPickerCancelListener(private val classId: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        LoginActivity.log.info("OrderCancelPickerCancelListener($classId) -> dismiss")
        dialog.dismiss()
    }
}
