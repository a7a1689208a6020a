/*
 * Runs off the main thread to build a mail intent from the root view and the cloud message through
 * ReportProblemService, then returns to the UI thread to close the role screen's progress dialog,
 * offer the mail apps in a chooser and, if the review box is ticked, open ChatActivity. A failure
 * also closes the dialog there and logs the error text.
 */
package com.fenmeria.activity

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.R
import com.fenmeria.chat.ChatActivity
import com.fenmeria.services.ReportProblemService
import com.fenmeria.util.Util

/**
 * Sends a problem report or suggestion from a role screen, like LoginActivityTask. who names the
 * screen: 0 waiter, 1 cashier, 2 kitchen, 3 service; its progress dialog is closed when done.
 */
class WaiterUserActivityTask(
    private val activity: AppCompatActivity,
    private val rootView: View,
    private val cloudMessage: String,
    private val review: CheckBox,
    private val reportKind: IntArray,
    private val who: Int
) : Thread() {

    /**
     * The cast must match who: for example who 1 with a WaiterUserActivity throws
     * ClassCastException, and any value above 2 is read as ServiceUserActivity.
     */
    private fun progressDialog(): ProgressDialog? = when (who) {
        0 -> (activity as WaiterUserActivity).progressDialog
        1 -> (activity as CashierUserActivity).progressDialog
        2 -> (activity as KitchenUserActivity).progressDialog
        else -> (activity as ServiceUserActivity).progressDialog
    }

    override fun run() {
        // reportKind[0] only picks the logged word: 0 gives "problem", any other value
        // "suggestion".
        LoginActivity.log.info("WaiterUserActivityTask($who) -> " + (if (reportKind[0] == 0) "problem" else "suggestion") + " report")
        try {
            val mailIntent = ReportProblemService().reportProblem(rootView, cloudMessage)
            // Dialogs and activity starts must run on the UI thread, so the results are posted
            // there.
            activity.runOnUiThread {
                progressDialog()?.dismiss()
                activity.startActivity(Intent.createChooser(mailIntent, LoginActivity.getStringResources().getString(R.string.reportProblem1)))
                if (review.isChecked) {
                    activity.startActivity(Intent(activity, ChatActivity::class.java))
                }
            }
        } catch (e: Throwable) {
            // A failed report must still close the progress dialog, or it stays on screen.
            activity.runOnUiThread {
                progressDialog()?.dismiss()
                LoginActivity.log.error("WaiterUserActivityTask error. " + Util.getErrorAndShowMsg(e, activity))
            }
        }
    }
}
