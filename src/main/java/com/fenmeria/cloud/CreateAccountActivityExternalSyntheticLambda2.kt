/*
 * Receives activity results from the Google sign-in flow and turns a successful result into a
 * signed-in account. Both ids read the account from the result intent through GoogleSignIn and
 * toast its email; id 0 then signs in to Firebase with the account's ID token, while any other id
 * hands the account to firebaseAuthWithGoogleTest. Failures surface as ApiException and are only
 * logged.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.widget.Toast
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.CommonStatusCodes

class CreateAccountActivityExternalSyntheticLambda2(
    val activity: CreateAccountActivity,
    val classId: Int
) : androidx.activity.result.ActivityResultCallback<Any?> {
    override fun onActivityResult(p0: Any?) {
        when(classId){0 -> {
            // The cast throws ClassCastException if the delivered result is not an ActivityResult.
            val activityResult = p0 as androidx.activity.result.ActivityResult
            val log = activity.log
            // Any code other than RESULT_OK counts as a cancel or failure and is only logged.
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                val result: com.google.android.gms.tasks.Task<com.google.android.gms.auth.api.signin.GoogleSignInAccount> =
                    com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(activityResult.getData())

                try {
                    log.info("Google sign registerForActivityResult")
                    // getResult rethrows the task's failure when its cause is an ApiException, so
                    // a failed sign-in of that kind lands in the catch block below instead of
                    // returning an account.
                    val account = result.getResult(
                        com.google.android.gms.common.api.ApiException::class.java
                    )
                    // The toast is skipped when the account has no email; Firebase sign-in goes
                    // ahead either way.
                    if (account.getEmail() != null)
                        Toast.makeText(
                            activity.getApplicationContext(),
                            account.getEmail().toString(),
                            Toast.LENGTH_SHORT
                        ).show()

                    // The listener is bound to the activity, so Firebase drops it if the activity
                    // stops before completion. Completion is handled by
                    // CreateAccountActivityCompleteListener with id 2.
                    activity.auth.signInWithCredential(
                        com.google.firebase.auth.GoogleAuthProvider.getCredential(
                            account.getIdToken(),
                            null
                        )
                    ).addOnCompleteListener(
                        activity,
                        CreateAccountActivityCompleteListener<com.google.firebase.auth.AuthResult>(activity, 2)
                    )
                } catch (apiException: com.google.android.gms.common.api.ApiException) {
                    // Status codes only choose the log text; no branch retries or informs the
                    // user.
                    when (apiException.getStatusCode()) {
                        CommonStatusCodes.NETWORK_ERROR -> log.error("Google sign in failed NETWORK_ERROR -> $apiException")
                        GoogleSignInStatusCodes.SIGN_IN_FAILED -> log.error("Google sign in failed SIGN_IN_FAILED -> $apiException")
                        GoogleSignInStatusCodes.SIGN_IN_CANCELLED -> log.error("Google sign in failed SIGN_IN_CANCELLED -> $apiException")
                        else -> log.error("Google sign in failed -> $apiException")
                    }
                }
            } else {
                log.error("Google sign in cancelled or failed")
            }
        }
        else -> {
            // Unlike id 0, a non-OK result is dropped without logging, the email toast has no null
            // check and Firebase sign-in is delegated to firebaseAuthWithGoogleTest.
            val activityResult = p0 as androidx.activity.result.ActivityResult
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                val result: com.google.android.gms.tasks.Task<com.google.android.gms.auth.api.signin.GoogleSignInAccount> =
                    com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(activityResult.getData())
                try {
                    val account = result.getResult(
                        com.google.android.gms.common.api.ApiException::class.java
                    )
                    Toast.makeText(
                        activity.getApplicationContext(),
                        account.getEmail().toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                    activity.firebaseAuthWithGoogleTest(account)
                } catch (e: com.google.android.gms.common.api.ApiException) {
                    // Failures here go to the Android log under the tag ContentValues rather than
                    // to the activity logger that id 0 uses.
                    android.util.Log.w("ContentValues", "Google sign in failed", e)
                }
            }
        }
        }
    }
}
