/*
 * Handles two AccountProfileActivity dialog buttons: classId 0 confirms logout, signing out of
 * Firebase when signed in, closing the dialog, then signing out of Google with
 * AccountProfileCompleteListener case 0 run on completion; any other classId just closes the
 * dialog.
 */
package com.fenmeria.cloud

import android.app.AlertDialog
import android.view.View

class AccountProfileDialogClickListener (
    private val owner: AccountProfileActivity, 
    private val dialog: AlertDialog, 
    private val classId: Int
) : View.OnClickListener
{
    override fun onClick(v: View?) {

        when(classId)
        {
            0 -> {
                owner.log.info("confirmLogout")
                if (owner.fireBaseAuth.currentUser != null) {
                    owner.auth.signOut()
                }
                dialog.dismiss()
                owner.mGoogleSignInClient.signOut().addOnCompleteListener(owner, AccountProfileCompleteListener(owner, 0))
            }
            else -> {
                owner.log.info("Button.setOnClickListener:showChangePasswordDialog->btnCancel")
                dialog.dismiss()
            }
        }
    }
}
