package com.fenmeria.cloud

import android.app.AlertDialog
import android.view.View

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil

/**
 * Handles a dialog button by signing out of Firebase and Google, then closing the dialog. classId
 * picks which completion handler runs afterwards.
 */
class CreateAccountActivityClickListener(private val activity: CreateAccountActivity,
                                         private val auth: FirebaseAuth,
                                         private val dialog: AlertDialog,
                                         ) : View.OnClickListener {
    private var classId: Int = 0
    /**
     * cownt becomes classId. 0 and 1 differ only in completion id 8 or 7. Any other value also
     * clears the business type.
     */
    constructor(activity: CreateAccountActivity,
                auth: FirebaseAuth,
                dialog: AlertDialog,
                cownt : Int
    ) : this(activity, auth, dialog) {
        classId = cownt
    }

    override fun onClick(v: View?){
        when(classId){
            0->{
                activity.log.info("Dialog Cancel")
                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.loginInfoMessage1_1))
                if(auth.currentUser != null){
                    auth.signOut()
                }
                activity.mGoogleSignInClient.signOut().addOnCompleteListener(activity, CreateAccountActivityCompleteListener(activity,8))
                // The dialog closes without waiting for the Google sign-out. The screen reset runs
                // later in the completion listener.
                dialog.dismiss()
            }
            1 ->{
                activity.log.info("Cancel Dialog")
                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.loginInfoMessage1_1))
                if(auth.currentUser != null){
                    auth.signOut()
                }
                activity.mGoogleSignInClient.signOut().addOnCompleteListener(activity, CreateAccountActivityCompleteListener(activity,7))
                dialog.dismiss()
            }
            else ->{
                activity.clLoginContent.visibility = View.VISIBLE
                AppData.businessTypeName = ""
                AppData.businessType = -1
                if(auth.currentUser != null){
                    auth.signOut()
                }
                activity.mGoogleSignInClient.signOut().addOnCompleteListener(activity, CreateAccountActivityCompleteListener(activity,9))
                dialog.dismiss()
            }

        }
    }
}
