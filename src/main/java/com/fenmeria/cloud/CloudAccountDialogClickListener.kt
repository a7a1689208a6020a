package com.fenmeria.cloud

import android.app.AlertDialog
import android.view.View
import android.widget.EditText

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityHelper
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.SecurityUtil
import com.fenmeria.util.Util

/**
 * Buttons of two cloud account dialogs. Arguments sit in untyped slots and onClick casts them
 * back by classId: 16 is the reset button of the change-password dialog of AccountProfileActivity,
 * any other value the "create new account" button of the CreateAccountActivity warning dialog.
 */
class CloudAccountDialogClickListener(
    private val value0: Any?,
    private val value1: Any?,
    private val value2: Any?,
    private val value3: Any?,
    private val classId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (classId) {
            16 -> {
                val txtCurrentPassword = value0 as EditText
                val user = value1 as User
                val accountProfileActivity = value2 as AccountProfileActivity
                val dialogChangePassword = value3 as AlertDialog
                try {
                    accountProfileActivity.log.info("Button.setOnClickListener:showChangePasswordDialog->btnReset")
                    txtCurrentPassword.error = null
                    // The password is removed only when the current one is entered and its
                    // SHA-256 hash matches the stored value, as for a change.
                    if (txtCurrentPassword.text.toString() == "") {
                        txtCurrentPassword.error = LoginActivity.stringResources.getString(
                                R.string.ErrorChangePass1)
                    } else if (user.password != SecurityUtil.getHash(txtCurrentPassword.text.toString(), "SHA-256", "_56%rdr")) {
                        txtCurrentPassword.error = LoginActivity.stringResources.getString(
                                R.string.ErrorChangePass2)
                    } else {
                        try {
                            accountProfileActivity.userService.update(AppData.user, true,
                                    Constants.DataOperationAction.LOCALDB.action)
                            accountProfileActivity.checkUserPassword()
                        } catch (cause: Throwable) {
                            accountProfileActivity.log.error("showChangePasswordDialog btnReset error. "
                                    + Util.getErrorAndShowMsg(cause, accountProfileActivity))
                            GuiUtil.showAlert(accountProfileActivity, cause.message)
                        }
                        dialogChangePassword.dismiss()
                    }
                } catch (cause: Throwable) {
                    LoginActivityHelper.logErrorMessage("showChangePasswordDialog btnReset error. ",
                            Util.getErrorAndShowMsg(cause, accountProfileActivity), accountProfileActivity.log)
                }
            }
            else -> {
                val activity = value0 as CreateAccountActivity
                val alertDialog = value1 as AlertDialog
                val remoteMail = value2 as String
                val auth = value3 as FirebaseAuth
                activity.log.info("CreateAccountActivity -> checkUser -> create new account confirmed -> $remoteMail")
                alertDialog.dismiss()
                // The account is then made as for a "new" login: the business type (or the
                // business name) is taken and the address dialog follows.
                activity.settingsService.insertOrUpdate("isUserFirstLogin", "true")
                CreateAccountActivityExternalSyntheticLambda28(activity, remoteMail, auth, 1).onClick(v)
            }
        }
    }
}
