/*
 * Handles the result of a cloud user query made during remote login. It reads the returned
 * documents, looks for role entries with ids "3" and "4", and then either signs the user out or
 * stores the matching role and opens the splash sync screen. The LoginRemoteUser activity passed
 * in supplies the log, auth, Google sign-in client, settings store and progress dialog, and
 * AppData receives the chosen master mail and Google account. Both classId paths make the same
 * decision; they differ only in the exception guard and in the code handed to
 * LoginRemoteUserOnCompleteListener on each sign-out.
 */
package com.fenmeria.cloud

import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.SplashCloudCheckActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants

/**
 * Implements Function1 so it can be passed wherever a single-argument callback is expected, and
 * result must be a QuerySnapshot or the cast throws. The auth parameter is used only for the
 * welcome toast's display name; every other auth call goes through user.auth.
 */
class CloudUserQueryCallback(val user: LoginRemoteUser, val auth: FirebaseAuth, val classId: Int) : Function1<Any?, Unit> {

    override fun invoke(result: Any?) {

        // Declared above the branch split, unlike waiterMail, so both paths fill this same
        // variable; it stays empty unless a document with id "4" is read.
        var kitchenMail = ""

        // classId 0 wraps the cloud user check in error logging, any other id runs it unguarded
        if (this.classId == 0) {

            val log = user.log

            // This cast sits outside the try below, so a result that is not a QuerySnapshot
            // escapes the error log even on this path.
            val documents = result as QuerySnapshot

            try {

                log.info("LoginRemoteUser -> checkUser query Start")

                // An empty result means no role document exists. The Firebase session ends first,
                // then the Google client sign-out runs, and its listener, bound to the activity,
                // receives code 6.
                if (documents.size() == 0) {
                    log.error("LoginRemoteUser -> checkUser documents.size() == 0")
                    user.auth.signOut()
                    user.mGoogleSignInClient.signOut().addOnCompleteListener(
                        user,
                        LoginRemoteUserOnCompleteListener<Void>(user, 6)
                    )
                } else {
                    var isWaiter = false
                    var isKuhcen = false
                    var waiterMail = ""
                    // Only ids "3" and "4" set anything; other documents are just logged. If an id
                    // repeats, the later document's remoteMail wins. A missing or non-string
                    // remoteMail makes the cast throw, and the catch at the end of this path logs
                    // it.
                    for (document in documents) {
                        log.info("CLOUD_USERS -> ${document.id} => ${document.data}")
                        when (document.id) {
                            "3" -> {
                                //Waiter
                                waiterMail = (document.data).get("remoteMail") as String
                                isWaiter = true
                            }
                            "4"-> {
                                //Kitchen
                                kitchenMail = (document.data).get("remoteMail") as String
                                isKuhcen = true
                            }
                        }
                    }

                    // Neither role document was found, so both sessions are ended with code 8.
                    if (isWaiter == false && isKuhcen == false) {
                        user.auth.signOut()
                        user.mGoogleSignInClient.signOut().addOnCompleteListener(
                            user,
                            LoginRemoteUserOnCompleteListener<Void>(user, 8)
                        )
                    } else if (isWaiter == true && BuildConfig.FLAVOR == Constants.FlavorType.WAITER.description) {
                        // The role's remoteMail becomes the master mail both in memory and in
                        // settings, and all three settings are written before the splash activity
                        // is started.
                        AppData.masterMail = waiterMail
                        user.settingsService.insertOrUpdate("mastermail", AppData.masterMail)
                        user.settingsService.insertOrUpdate("USER_ROLE", "Waiter")
                        user.settingsService.insertOrUpdate("isRefactoringToCloud", "false")
                        // The toast dereferences auth.currentUser with !!, so a signed-out state
                        // throws here, outside the inner try below.
                        Toast.makeText(
                            user,
                            "${user.getString(R.string.cloudWelcome)} ${auth.currentUser!!.displayName}",
                            Toast.LENGTH_SHORT
                        ).show()
                        // The email lookup has its own catch, so a failure here is only printed
                        // and the splash screen still opens.
                        try {
                            AppData.googleAccount = user.auth.currentUser!!.email
                            user.settingsService.insertOrUpdate(
                                "GOOGLE_ACCOUNT",
                                AppData.googleAccount
                            )
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                        log.info("JDOE(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")
                        user.startActivity(Intent(user, SplashCloudCheckActivity::class.java))
                        // The message text comes from LoginActivity's shared string resources, not
                        // from user.
                        user.progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.checkSyncData))
                        user.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                        user.progressDialog.show()
                        // The dialog is shown over the activity while the splash screen launches,
                        // and it becomes non-cancelable only after show() has run.
                        user.progressDialog.setCancelable(false)
                    } else if (isKuhcen == true && BuildConfig.FLAVOR == Constants.FlavorType.KITCHEN.description) {
                        AppData.masterMail = kitchenMail
                        user.settingsService.insertOrUpdate("mastermail", AppData.masterMail)
                        user.settingsService.insertOrUpdate(
                            "USER_ROLE",
                            "Kitchen"
                        )
                        user.settingsService.insertOrUpdate("isRefactoringToCloud", "false")
                        Toast.makeText(
                            user,
                            "${user.getString(R.string.cloudWelcome)} ${auth.currentUser!!.displayName}",
                            Toast.LENGTH_SHORT
                        ).show()
                        try {
                            AppData.googleAccount = user.auth.currentUser!!.email
                            user.settingsService.insertOrUpdate(
                                "GOOGLE_ACCOUNT",
                                AppData.googleAccount
                            )
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                        log.info("JDOE(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")
                        user.startActivity(Intent(user, SplashCloudCheckActivity::class.java))
                        user.progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.checkSyncData))
                        user.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                        user.progressDialog.show()
                        user.progressDialog.setCancelable(false)
                    } else {
                        // A role document exists, but not the one this flavor serves, so both
                        // sessions are ended with code 7.
                        user.auth.signOut()
                        user.mGoogleSignInClient.signOut().addOnCompleteListener(
                            user,
                            LoginRemoteUserOnCompleteListener<Void>(user, 7)
                        )
                    }
                }
            } catch (e: Exception) {
                // Only e.cause is logged, which is null for exceptions thrown without a cause, so
                // the message may carry no detail.
                log.error("LoginRemoteUser -> checkUser Error -> ${e.cause}")
            }
        } else {

            val log = user.log

            // From here on, a failed cast or a missing remoteMail propagates to whoever invoked
            // this callback.
            val documents = result as QuerySnapshot

            if (documents.size() == 0) {
                // This is the same sign-out order as the guarded path, with code 3 for an empty
                // result.
                user.auth.signOut()
                user.mGoogleSignInClient.signOut().addOnCompleteListener(
                    user,
                    LoginRemoteUserOnCompleteListener<Void>(user, 3)
                )
            } else {
                var isWaiter = false
                var isKuhcen = false
                var waiterMail = ""
                for (document in documents) {
                    log.info("CLOUD_USERS -> ${document.id} => ${document.data}")
                    when (document.id) {
                        "3" -> {
                            //Waiter
                            waiterMail = (document.data).get("remoteMail") as String
                            isWaiter = true
                        }
                        "4"-> {
                            //Kitchen
                            kitchenMail = (document.data).get("remoteMail") as String
                            isKuhcen = true
                        }
                    }
                }

                // Codes 5 here and 4 in the final else take the place of 8 and 7 in the guarded
                // path; the branch conditions are identical.
                if (isWaiter == false && isKuhcen == false) {
                    user.auth.signOut()
                    user.mGoogleSignInClient.signOut().addOnCompleteListener(
                        user,
                        LoginRemoteUserOnCompleteListener<Void>(user, 5)
                    )
                } else if (isWaiter == true && BuildConfig.FLAVOR == Constants.FlavorType.WAITER.description) {
                    AppData.masterMail = waiterMail
                    user.settingsService.insertOrUpdate("mastermail", AppData.masterMail)
                    user.settingsService.insertOrUpdate("USER_ROLE", "Waiter")
                    user.settingsService.insertOrUpdate("isRefactoringToCloud", "false")
                    Toast.makeText(
                        user,
                        "${user.getString(R.string.cloudWelcome)} ${auth.currentUser!!.displayName}",
                        Toast.LENGTH_SHORT
                    ).show()
                    try {
                        AppData.googleAccount = user.auth.currentUser!!.email
                        user.settingsService.insertOrUpdate(
                            "GOOGLE_ACCOUNT",
                            AppData.googleAccount
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    log.info("JDOE(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")
                    user.startActivity(Intent(user, SplashCloudCheckActivity::class.java))
                    user.progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.checkSyncData))
                    user.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    user.progressDialog.show()
                    user.progressDialog.setCancelable(false)
                } else if (isKuhcen == true && BuildConfig.FLAVOR == Constants.FlavorType.KITCHEN.description) {
                    AppData.masterMail = kitchenMail
                    user.settingsService.insertOrUpdate("mastermail", AppData.masterMail)
                    user.settingsService.insertOrUpdate(
                        "USER_ROLE",
                        "Kitchen"
                    )
                    user.settingsService.insertOrUpdate("isRefactoringToCloud", "false")
                    Toast.makeText(
                        user,
                        "${user.getString(R.string.cloudWelcome)} ${auth.currentUser!!.displayName}",
                        Toast.LENGTH_SHORT
                    ).show()
                    try {
                        AppData.googleAccount = user.auth.currentUser!!.email
                        user.settingsService.insertOrUpdate(
                            "GOOGLE_ACCOUNT",
                            AppData.googleAccount
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    log.info("JDOE(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")
                    user.startActivity(Intent(user, SplashCloudCheckActivity::class.java))
                    user.progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.checkSyncData))
                    user.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    user.progressDialog.show()
                    user.progressDialog.setCancelable(false)
                } else {
                    user.auth.signOut()
                    user.mGoogleSignInClient.signOut().addOnCompleteListener(
                        user,
                        LoginRemoteUserOnCompleteListener<Void>(user, 4)
                    )
                }
            }
        }
    }
}
