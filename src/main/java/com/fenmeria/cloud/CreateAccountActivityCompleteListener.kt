/*
 * Runs the follow-up for CreateAccountActivity once a Google Play services Task completes, with
 * the action chosen by the classId fixed at construction. Id 0 clears the stored user-exist state
 * and resets the screen, 1 passes the test sign-in result to updateUITest, and 2 saves the
 * signed-in Firebase user's email and name to the default shared preferences before calling
 * checkUser. Ids 3 to 9 only reset the screen, and the click listener uses ids 7, 8 and 9 after a
 * Google sign-out.
 */
package com.fenmeria.cloud

import android.preference.PreferenceManager
import android.util.Log
import android.widget.Toast

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.util.GuiUtil

class CreateAccountActivityCompleteListener<T>(private val activity: CreateAccountActivity): OnCompleteListener<T> {
    /**
     * Stays 0 when built through the primary constructor.
     */
    private var classId: Int = 0
    constructor(activity: CreateAccountActivity,
                cownt : Int
    ) : this(activity) {
        classId = cownt
    }

    override fun onComplete(task: Task<T>) {
        when(classId){
            0->{
                activity.settingsService.insertOrUpdate("userExistState", "")
                activity.setItemsToInitState()
                GuiUtil.showAlert(activity,  LoginActivity.getStringResources().getString(R.string.currentUserSyncDelete))
            }
            1->{
                if (task.isSuccessful) {
                    Log.d("ContentValues", "firebaseAuthWithGoogleTest:success")
                    // On success a current user is expected; a null would throw at the !!.
                    val user = activity.auth.currentUser
                    activity.updateUITest(user!!)
                } else {
                    Log.w("ContentValues", "firebaseAuthWithGoogleTest:failure", task.exception)
                    Toast.makeText(
                            activity.applicationContext, "Authentication Failed.",
                            Toast.LENGTH_SHORT
                    ).show()
                    // On failure, updateUITest receives null after the toast.
                    activity.updateUITest(null)
                }
            }
            2->{
                val log = activity.log
                if (task.isSuccessful()) {
                    log.info("signInWithCredential:success")
                    val user: FirebaseUser? = activity.auth.currentUser
                    log.info("user $user")
                    // With no current user nothing is saved and checkUser is not called. The !! on
                    // email and displayName throw if either is missing.
                    if (user != null) {
                        log.info("firebaseAuthWithGoogle ${user.email!!}")
                        log.info("firebaseAuthWithGoogle ${user.displayName!!}")
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("email", user.email!!.toString()).apply()
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("username", user.displayName!!.toString()).apply()
                        log.info("updateUI start")
                        log.info("updateUI ${user.email!!}")
                        log.info("updateUI ${user.displayName!!}")
                        activity.checkUser()
                    }
                } else { // If sign in fails, display a message to the user.
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.firebaseLoginError))
                    log.info("signInWithCredential:failure->" + task.exception)
                }
            }
            // These ids differ only in where they are created; each just calls
            // setItemsToInitState.
            3->{
                activity.setItemsToInitState()
            }
            4->{
                activity.setItemsToInitState()
            }
            5->{
                activity.setItemsToInitState()
            }
            6->{
                activity.setItemsToInitState()
            }
            7->{
                activity.setItemsToInitState()
            }
            8->{
                activity.setItemsToInitState()
            }
            else->{ // 9
                activity.setItemsToInitState()
            }
        }
    }

}
