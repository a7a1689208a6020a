/*
 * Keeps the Play subscription manager document of the signed-in master account in step with a
 * local PlayStoreManager: variant 0 writes it with set, and any other variant deletes it. Both
 * paths first read the mastermail setting, store it in AppData.masterMail and build the same
 * document path from it. They then attach a success listener that wraps
 * PlaySubscriptionSuccessCallback and a CloudOperationFailureListener for the same operation id.
 * The Firestore call returns at once, and the callbacks run later, when the task completes.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.fenmeria.activity.LoginActivityHelpers
import com.fenmeria.activity.login.LoginInteractorHelpers
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.services.SettingsServiceImpl

/**
 * Writes (variant 0) or deletes (any other variant) the Play subscription manager
 * document of the signed-in master account in Firestore.
 */
class PlaySubscriptionSyncTask(
    @JvmField val repository: CloudDataOperationRepository,
    @JvmField val manager: PlayStoreManager,
    @JvmField val operationId: Long,
    @JvmField val variant: Int
) : Runnable {

    override fun run() {
        when (variant) {
            0 -> {
                val instance = FirebaseAuth.getInstance()
                // With no signed-in user, nothing is written, no listener is attached and the
                // operation is left untouched.
                if (instance.currentUser != null) {
                    // The mastermail value overwrites the global AppData.masterMail on every run
                    // that gets past the sign-in check.
                    val value: String = (LoginInteractorHelpers.getSettingsService(instance, true, repository) as SettingsServiceImpl).getValue("mastermail")
                    AppData.masterMail = value
                    // The path goes through the VERSION collection, the USERS collection for the
                    // master mail, the DB_TABLES document and then the PLAY_SUBSCRIPTION_MANAGER
                    // collection. For example, a manager with id 3 ends at document 3.
                    val reference: CollectionReference = repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    val reference1: CollectionReference = LoginActivityHelpers.userCollection(Constants.FireStoreCollections.USERS, reference, value)
                    val reference2: CollectionReference = LoginActivityHelpers.tablesDocument(Constants.FireStoreCollections.DB_TABLES, reference1, "document(...)")
                        .collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                    val reference3: DocumentReference = reference2.document(manager.id.toString())
                    // A set without merge options replaces the whole document with the manager's
                    // fields.
                    val task: Task<Void> = reference3.set(manager)
                    val callback = PlaySubscriptionSuccessCallback(repository, manager, operationId, 0)
                    // Failure variant 21 here and variant 6 in the delete branch both log under
                    // insertUpdatePlaySubscription.
                    task.addOnSuccessListener(CloudSuccessListener(callback, 28))
                        .addOnFailureListener(CloudOperationFailureListener(repository, operationId, 21))
                }
                return
            }
            else -> {
                val instance = FirebaseAuth.getInstance()
                if (instance.currentUser != null) {
                    val value: String = (LoginInteractorHelpers.getSettingsService(instance, true, repository) as SettingsServiceImpl).getValue("mastermail")
                    AppData.masterMail = value
                    val reference: CollectionReference = repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    val reference1: CollectionReference = LoginActivityHelpers.userCollection(Constants.FireStoreCollections.USERS, reference, value)
                    val reference2: CollectionReference = LoginActivityHelpers.tablesDocument(Constants.FireStoreCollections.DB_TABLES, reference1, "document(...)")
                        .collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                    val reference3: DocumentReference = reference2.document(manager.id.toString())
                    // In Firestore, deleting a document that does not exist still completes
                    // successfully, so the success callback runs in that case too.
                    val task: Task<Void> = reference3.delete()
                    val callback = PlaySubscriptionSuccessCallback(repository, manager, operationId, 1)
                    task.addOnSuccessListener(CloudSuccessListener(callback, 28))
                        .addOnFailureListener(CloudOperationFailureListener(repository, operationId, 6))
                }
                return
            }
        }
    }
}
