/*
 * Handles the result of an activity launched for Google sign-in: it reads the signed-in account
 * from the returned Intent and hands it to the LoginRemoteUser passed in at construction. The
 * classId fixed at construction picks the path. Zero sends every result, OK or not, through
 * googleSignInCallBack, which logs each failure by its status code through user.log. Any other
 * value acts only on RESULT_OK, passes the account to firebaseAuthWithGoogleTest and logs failures
 * with Log.w. Both paths show the account email in a short toast before the Firebase call.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task

class LoginRemoteUserActivityResultCallback
// Constructor
constructor(user: LoginRemoteUser, classId: Int) : ActivityResultCallback<Object?> {

    // Instence Variable
    private var user: LoginRemoteUser
    private var classId = 0

    private val TAG = "ContentValues"

    // onActivityResult for implementation ActivityResultCallback interface
    override fun onActivityResult(o: Object?) {
        when (classId) {
            else -> {
                // The cast assumes the launcher delivers an ActivityResult; any other object makes
                // this line throw ClassCastException.
                val result: ActivityResult = o as ActivityResult
                // Result is based on classId value
                if (classId != 0) {
                    // For a non-zero classId, a result other than RESULT_OK is dropped and nothing
                    // is logged.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        stillValidSignIn(result)
                    }
                } else {
                    googleSignInCallBack(result)
                }
            }
        }
    }

    private fun googleSignInCallBack(activityResult: ActivityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            val data: Intent? = activityResult.getData()
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult rethrows the failed task's ApiException, so the catch below can read
                // its status code; exceptions of other types are not caught here.
                val result: GoogleSignInAccount = task.getResult(ApiException::class.java)
                Toast.makeText(user.getApplicationContext(), result.getEmail().toString(),
                        Toast.LENGTH_SHORT).show()
                user.firebaseAuthWithGoogle(result)
            } catch (e: ApiException) {
                val statusCode: Int = e.getStatusCode()
                // The status code picks the log text; for example, a NETWORK_ERROR code gives
                // "Google sign in failed NETWORK_ERROR -> ...". Any code not matched here gets the
                // generic message.
                if (statusCode == CommonStatusCodes.NETWORK_ERROR) user.log.error(
                        "Google sign in failed NETWORK_ERROR -> $e") else if (statusCode == GoogleSignInStatusCodes.SIGN_IN_FAILED) user.log.error(
                        "Google sign in failed SIGN_IN_FAILED -> $e") else if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) user.log.error(
                        "Google sign in failed SIGN_IN_CANCELLED -> $e") else user.log.error(
                        "Google sign in failed -> $e")
            }
        } else {
            user.log.error("Google sign in cancelled or failed")
        }
    }

    private fun stillValidSignIn(activityResult: ActivityResult) {
        val data: Intent? = activityResult.getData()
        val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            val result: GoogleSignInAccount = task.getResult(ApiException::class.java)
            Toast.makeText(user.getApplicationContext(), result.getEmail().toString(),
                    Toast.LENGTH_SHORT).show()
            user.firebaseAuthWithGoogleTest(result)
        } catch (e: ApiException) {
            Log.w(TAG, "Google sign in failed", e)
        }
    }

    // Constructor
    init {
        this.user = user
        this.classId = classId
    }
}
