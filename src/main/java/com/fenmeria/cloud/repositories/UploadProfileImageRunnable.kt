/*
 * Starts a chat image upload on a worker thread. On success, ProfileUploadCallback turns the
 * upload into a message. A failed upload goes to the repository error listener with code 11.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.StorageReference

// Uploads an image file to Firebase Storage and posts it as a chat message
class UploadProfileImageRunnable(private val reference: StorageReference, private val uri: Uri, private val id: Long,
                                 private val path: String, private val repository: CloudDataOperationRepository, private val messageKey: String?) : Runnable {
    override fun run() {
        val mAuth = FirebaseAuth.getInstance()
        // Without a signed-in user no upload starts and no callback runs.
        if (mAuth.currentUser != null) {
            reference.putFile(uri).addOnSuccessListener(SuccessListenerDispatcher(ProfileUploadCallback(mAuth, id, path, repository, messageKey, 0), 24))
                    .addOnFailureListener(CloudDataOperationRepositoryErrorListener(repository, 11))
        }
    }
}
