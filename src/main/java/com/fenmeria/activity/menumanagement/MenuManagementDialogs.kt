package com.fenmeria.activity.menumanagement

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.fenmeria.R

/**
 * Shows [message] in a dialog with a single OK button. An empty [title] leaves the dialog
 * without a title. When [finishOnOk] is set and [context] is an Activity, OK also finishes it.
 */
fun singleButtonDialog(message: String, context: Context, title: String, cancelable: Boolean, finishOnOk: Boolean) {
    val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
    if (title.isNotEmpty()) {
        builder.setTitle(title)
    }
    builder.setMessage(message)
    builder.setCancelable(cancelable)
    builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
        dialog.dismiss()
        if (finishOnOk && context is Activity) {
            context.finish()
        }
    }
    builder.show()
}
