/*
 * Runs as a two-step success callback for a chat image upload, and classId tells which step the
 * incoming result belongs to.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.UploadTask
import com.fenmeria.chat.FriendlyMessage
import com.fenmeria.model.AppData

// Step 0 resolves the download URL of the uploaded file; step 1 posts that URL as a chat message
class ProfileUploadCallback(private val auth: FirebaseAuth, private val id: Long, private val path: String,
                            private val repository: CloudDataOperationRepository, private val messageKey: String?, private val classId: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (classId) {
            // Expects the upload's TaskSnapshot and chains a copy of this callback with classId 1,
            // so the next call receives the download Uri. The !! calls throw if the snapshot has
            // no metadata reference.
            0 -> (result as UploadTask.TaskSnapshot).metadata!!.reference!!.downloadUrl.addOnSuccessListener(SuccessListenerDispatcher(ProfileUploadCallback(auth, id, path, repository, messageKey, 1), 25))
            else -> {
                val uri = result as Uri
                val messager = FriendlyMessage(null, AppData.masterMail, null, auth.currentUser!!.displayName,
                        auth.currentUser!!.photoUrl?.toString(), uri.toString(),
                        auth.currentUser!!.email, id, null, false, false)
                // For example, path "chats" and uid "u1" write the message at
                // chats/u1/<messageKey> and replace any value there. messageKey must be non-null.
                val reference = (repository.dbfs.reference.child(path + "/" + auth.currentUser!!.uid))
                reference.child(messageKey!!).setValue(messager)
            }
        }
    }
}
