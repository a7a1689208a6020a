/*
 * Shows a yes/cancel confirmation dialog, built from the dialog_2button layout with the
 * playtestcloudmsg text, when a view is long-pressed. classId picks the host activity: 0 treats it
 * as LoginRemoteUser, and any other value treats it as CreateAccountActivity. Each path wires the
 * confirm and cancel buttons with its own codes.
 */
package com.fenmeria.cloud

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.util.GuiUtilClickListener

class PlayTestCloudLongClickListener(val activity: AppCompatActivity, val classId: Int) : View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {

        if (classId == 0) {

            // If the activity is another type, this cast throws ClassCastException before any
            // dialog is built.
            val loginRemoteUser = activity as LoginRemoteUser
            val builder = AlertDialog.Builder(loginRemoteUser, R.style.AlertDialogTheme)
            val dialogView = loginRemoteUser.layoutInflater.inflate(R.layout.dialog_2button, null)
            builder.setView(dialogView)
            // Declared unassigned so it can be set once inside run, which Kotlin allows because
            // run calls its block exactly once.
            val alertD: AlertDialog

            dialogView.run {
                val txtMessage = findViewById<TextView>(R.id.txtMessage)
                val confirmButton = findViewById<Button>(R.id.confirm_button)
                val cancelButton = findViewById<Button>(R.id.cancel_button)
                confirmButton.text = LoginActivity.getStringResources().getString(R.string.vtd_dialog_yes)
                cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                txtMessage.text = LoginActivity.getStringResources().getString(R.string.playtestcloudmsg)
                // create() follows setView so the inflated buttons belong to this dialog, and it
                // must come before the listeners because both are handed alertD.
                alertD = builder.create()
                confirmButton.setOnClickListener(LoginRemoteUserLambda15(
                    0,
                    alertD,
                    loginRemoteUser
                ))
                cancelButton.setOnClickListener(
                    GuiUtilClickListener(alertD, 16)
                )
            }
            alertD.show()
        } else {
            // This cast smart-casts activity for the rest of the branch, so it reaches
            // LoginRemoteUserLambda15 as a CreateAccountActivity.
            activity as CreateAccountActivity
            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            val dialogView = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
            builder.setView(dialogView)
            val alertD: AlertDialog

            dialogView.run {
                val txtMessage = findViewById<TextView>(R.id.txtMessage)
                val confirmButton = findViewById<Button>(R.id.confirm_button)
                val cancelButton = findViewById<Button>(R.id.cancel_button)
                confirmButton.text = LoginActivity.getStringResources().getString(R.string.vtd_dialog_yes)
                cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                txtMessage.text = LoginActivity.getStringResources().getString(R.string.playtestcloudmsg)
                alertD = builder.create()
                // Codes 29 and 13 replace the 0 and 16 used by the login branch.
                confirmButton.setOnClickListener(LoginRemoteUserLambda15(
                    29,
                    alertD,
                    activity
                ))
                cancelButton.setOnClickListener(
                    GuiUtilClickListener(alertD, 13)
                )
            }
            alertD.show()
        }

        // Returning false tells Android the long press was not consumed.
        return false
    }
}
