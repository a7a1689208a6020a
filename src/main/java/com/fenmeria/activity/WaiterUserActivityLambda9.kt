package com.fenmeria.activity

import android.app.Dialog
import android.view.View

/**
 * Cancel and back buttons of the confirmation dialogs: the click closes the dialog. classId names
 * the dialog in the log.
 */
open class WaiterUserActivityLambda9(private val dialog: Dialog?, private val classId: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        LoginActivity.log.info("dialog($classId) -> dismiss")
        dialog!!.dismiss()
    }
}
