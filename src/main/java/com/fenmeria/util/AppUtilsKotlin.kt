package com.fenmeria.util

import android.app.Activity
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity

/**
 * The alert shown when something could not be saved or shown: the general error text with the
 * error's own message under it.
 */
class SaveErrorDialog {
    fun show(activity: Activity, t: Throwable) {
        val message = t.message ?: t.toString()
        activity.runOnUiThread {
            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.YSErrorProcess) + "\n" + message)
        }
    }
}

val showSaveErrorDialog = SaveErrorDialog()
