/*
 * Handles the two profile buttons, with classId choosing the action: 0 builds and shows the set or
 * change password dialog, and any other value switches user. In the password dialog, OK goes to
 * AccountProfileDialogActionListener branch 0 with the three fields, the user and the dialog, and
 * Cancel goes to AccountProfileDialogClickListener case 1. It reads the owner's public log and
 * userService, so the owner's onCreate must already have run. Errors while building the dialog are
 * caught, shown and logged rather than thrown.
 */
package com.fenmeria.cloud

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityHelper
import com.fenmeria.model.AppData
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util

class AccountProfileClickListener(private val owner: AccountProfileActivity, private val classId: Int) : View.OnClickListener
{
    override fun onClick(v: View?) {
        when(classId)
        {
            0 -> {
                owner.log.info("showChangePasswordDialog")
                try {
                    val builder = AlertDialog.Builder(owner,
                            R.style.AlertDialogTheme)
                    val view: View

                    // Tablet screens get the larger layout; both layouts must hold the same view
                    // ids, since the lookups below do not check for missing views.
                    if (!ScreenOrientationManager.isScreenSetForTablet) {
                        view = owner.layoutInflater.inflate(R.layout.dialog_change_password_material, null)
                    } else {
                        view = owner.layoutInflater
                                .inflate(R.layout.dialog_change_password_material_big, null)
                    }

                    val llCurrentPass = view.findViewById<LinearLayout>(R.id.llCurrentPass)
                    val txtCurrentPassword = view.findViewById<EditText>(R.id.txtCurrentPassword)
                    val tvNewPassword = view.findViewById<TextView>(R.id.tvNewPassword)
                    val tvNewPassword2 = view.findViewById<TextView>(R.id.tvNewPassword2)
                    val txtNewPassword = view.findViewById<EditText>(R.id.txtNewPassword)
                    val txtNewPassword2 = view.findViewById<EditText>(R.id.txtNewPassword2)
                    val btnVerify = view.findViewById<Button>(R.id.confirm_button)
                    val btnCancel = view.findViewById<Button>(R.id.cancel_button)
                    val btnAddRemoveItems = view.findViewById<Button>(R.id.btnmidle)
                    btnVerify.text = LoginActivity.stringResources.getString(R.string.ok)
                    btnCancel.text = LoginActivity.stringResources.getString(R.string.cancel)
                    btnAddRemoveItems.text = LoginActivity.stringResources.getString(R.string.reset)
                    val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
                    builder.setView(view)
                    // If no stored user matches AppData.user.username, !! throws
                    // NullPointerException, which the catch below turns into a shown message and a
                    // log entry.
                    val user = owner.userService.getUser(AppData.user.username)!!
                    // An empty stored password means set-password mode: the current-password row
                    // is hidden, and the action listener then skips checking it because it only
                    // does so when user.password is not empty. Reset is made INVISIBLE, which
                    // keeps its space in the layout.
                    if (user.password == "") {

                        llCurrentPass.visibility = View.GONE
                        txtMessage.text = LoginActivity.stringResources.getString(R.string.SetPassword)
                        tvNewPassword.text = LoginActivity.stringResources.getString(R.string.Hint_New_Password)
                        tvNewPassword2.text = LoginActivity.stringResources.getString(R.string.Hint_New_Password_Repeat)
                        btnAddRemoveItems.visibility = View.INVISIBLE
                    } else {
                        llCurrentPass.visibility = View.VISIBLE
                        txtMessage.text = LoginActivity.stringResources.getString(R.string.ChangePassword)
                        btnAddRemoveItems.visibility = View.VISIBLE
                    }
                    // Not cancelable, so back or an outside tap cannot close it; only the OK,
                    // Cancel and Reset handlers do.
                    builder.setCancelable(false)
                    val dialogChangePassword = builder.create()


                    // The arguments land in value0 to value5 in this order, with the trailing 0 as
                    // the branch id, which is the layout that branch 0 of
                    // AccountProfileDialogActionListener casts back.
                    btnVerify.setOnClickListener(AccountProfileDialogActionListener(
                            owner,
                            txtCurrentPassword,
                            txtNewPassword,
                            txtNewPassword2,
                            user,
                            dialogChangePassword,
                            0)
                    )

                    // Reset is handled by case 16 of CloudAccountDialogClickListener.
                    btnAddRemoveItems.setOnClickListener(CloudAccountDialogClickListener(
                            txtCurrentPassword,
                            user,
                            owner,
                            dialogChangePassword,
                            16)
                    )

                    // Case 1 only logs and dismisses, so closing the dialog leaves the stored
                    // password untouched.
                    btnCancel.setOnClickListener(AccountProfileDialogClickListener(owner, dialogChangePassword, 1))
                    dialogChangePassword.show()
                } catch (ex: Throwable) {
                    val message = Util.getErrorAndShowMsg(ex, owner)
                    LoginActivityHelper.logErrorMessage("showChangePasswordDialog error. ", message,
                            owner.log)
                }

            }
            else -> {
                owner.log.info("onAccountChangeUserClick")
                try {
                    // Stores "false" under "remember_" plus the username; any failure is swallowed
                    // so switching user still goes ahead.
                    PreferenceServiceImpl(0).put(owner, "remember_" + AppData.user.username, "false", null)
                } catch (e: Throwable) {
                }
                // Resetting fragmentPos to 0 makes AccountProfileActivity.onBackPressed just
                // finish instead of opening a role screen.
                AppData.fragmentPos = 0
                // The profile activity is not finished here, so it stays on the back stack under
                // the login screen.
                owner.startActivity(Intent(owner.applicationContext, LoginActivity::class.java))

            }
        }
    }
}
