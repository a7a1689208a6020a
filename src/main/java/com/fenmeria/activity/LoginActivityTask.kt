package com.fenmeria.activity

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import com.fenmeria.R
import com.fenmeria.chat.ChatActivity
import com.fenmeria.services.ReportProblemService
import com.fenmeria.util.Util

/**
 * Sends a problem report or suggestion written on the login screen. The logs, a screenshot of
 * rootView and a database copy are packed off the UI thread; the mail screen then opens with them,
 * followed by the chat when the user asked for it.
 */
class LoginActivityTask(
    private val activity: LoginActivity,
    private val rootView: View,
    private val cloudMessage: String,
    private val review: CheckBox,
    private val reportKind: IntArray
) : Thread() {

    override fun run() {
        LoginActivity.log.info("LoginActivityTask -> " + (if (reportKind[0] == 0) "problem" else "suggestion") + " report")
        try {
            val mailIntent = ReportProblemService().reportProblem(rootView, cloudMessage)
            activity.runOnUiThread {
                activity.progressDialog?.dismiss()
                activity.startActivity(Intent.createChooser(mailIntent, LoginActivity.getStringResources().getString(R.string.reportProblem1)))
                if (review.isChecked) {
                    activity.startActivity(Intent(activity, ChatActivity::class.java))
                }
            }
        } catch (e: Throwable) {
            activity.runOnUiThread {
                activity.progressDialog?.dismiss()
                LoginActivity.log.error("LoginActivityTask error. " + Util.getErrorAndShowMsg(e, activity))
            }
        }
    }
}
