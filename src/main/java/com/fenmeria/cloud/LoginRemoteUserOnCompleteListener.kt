/*
 * Reacts to finished Firebase tasks for LoginRemoteUser, with the handler chosen by the classId
 * fixed at construction. Ids 1 and 2 treat the task as a credential sign-in. On success they read
 * auth.getCurrentUser() and then either refresh the UI with that user or go on to checkUser; on
 * failure they log the exception and show a toast or an alert. Id 0 ignores the task outcome and
 * resets stored state after a deletion. Any other id shows a cloud-user error alert whose text
 * depends on a stored flag.
 */
package com.fenmeria.cloud

import android.util.Log
import android.widget.Toast

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.util.GuiUtil

class LoginRemoteUserOnCompleteListener<T>
// Constructor
constructor(user: LoginRemoteUser, classId: Int) : OnCompleteListener<T> {

    // Instance Variable
    private var user: LoginRemoteUser
    private var classId = 0

    private val TAG = "ContentValues"

    // onComplete method for implementation of interface OnCompleteListener
    override fun onComplete(task: Task<T>) {
        when (classId) {
            1 -> onCompleteTest(task)
            2 -> onCompleteTestTest(task)
            0 -> onCompleteDelete(task)
            else -> onCompleteDefault(task)
        }
    }

    private fun onCompleteTest(task: Task<T>) {
        if (task.isSuccessful()) {
            // Sign in success, update UI with the signed-in user's information
            Log.d(TAG, "signInWithCredential:success")
            val auth: FirebaseAuth
            auth = user.auth
            // The !! throws NullPointerException if the task succeeded while auth still reports no
            // current user.
            val currentUser: FirebaseUser = auth.getCurrentUser()!!
            this@LoginRemoteUserOnCompleteListener.user.updateUITest(currentUser)
        } else {
            // If sign in fails, display a message to the user.
            Log.w(TAG, "signInWithCredential:failure", task.getException())
            Toast.makeText(this@LoginRemoteUserOnCompleteListener.user.getApplicationContext(),
                    "Authentication Failed.", Toast.LENGTH_SHORT).show()
            // On failure updateUITest receives null, so it must accept a missing user.
            this@LoginRemoteUserOnCompleteListener.user.updateUITest(null)
        }
    }

    private fun onCompleteTestTest(task: Task<T>) {
        if (task.isSuccessful()) {
            // Sign in success, continue with the user check
            Log.d(TAG, "signInWithCredential:success")
            val auth: FirebaseAuth
            auth = user.auth
            // The value is unused; the line only enforces the !! check, which throws before
            // checkUser if no user is signed in.
            auth.getCurrentUser()!!
            this@LoginRemoteUserOnCompleteListener.user.checkUser()
        } else {
            // If sign in fails, display a message to the user.
            GuiUtil.showAlert(this@LoginRemoteUserOnCompleteListener.user,
                    LoginActivity.getStringResources().getString(R.string.firebaseLoginError))
            Log.w(TAG, "signInWithCredential:failure", task.getException())
        }
    }

    private fun onCompleteDelete(task: Task<T>) {
        // Runs whether or not the task succeeded: it clears the stored userExistState value, then
        // switches the screen items back to the login state.
        user.settingsService.insertOrUpdate("userExistState", "")
        user.setItemsToLoginState()
        GuiUtil.showAlert(this@LoginRemoteUserOnCompleteListener.user,
                LoginActivity.getStringResources().getString(R.string.currentUserSyncDelete))
    }

    private fun onCompleteDefault(task: Task<T>) {
        // Only the exact text "true" selects cloudUserError2; a missing value or any other text
        // falls back to cloudUserError.
        if (user.settingsService.getValue("isRefactoringToCloud") != null
                && user.settingsService.getValue(
                        "isRefactoringToCloud").equals("true")) {
            GuiUtil.showAlert(user,
                    LoginActivity.getStringResources().getString(R.string.cloudUserError2))
        } else GuiUtil.showAlert(user,
                LoginActivity.getStringResources().getString(R.string.cloudUserError))
    }

    // Constructor
    init {
        this.user = user
        this.classId = classId
    }
}
