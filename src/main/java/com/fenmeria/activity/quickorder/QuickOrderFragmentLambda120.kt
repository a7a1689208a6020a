package com.fenmeria.activity.quickorder

import android.app.Dialog
import android.view.View

/**
 * Cancel buttons of the quick order dialogs (28 partial payment credit check, 29 change check,
 * 0 scale error): each closes its dialog.
 */
class QuickOrderFragmentLambda120(private val dialog: Dialog, private val classId: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        QuickOrderFragment.log.info("dialog cancel ({})", classId)
        dialog.dismiss()
    }
}
