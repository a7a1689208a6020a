/*
 * Bundles three follow-up callbacks for syncing a table or a menu to the cloud, and classId picks
 * which one runs. Case 0 receives a fetched snapshot of the remote table and either adopts it
 * locally or pushes the local table. Case 1 takes a finished image upload and asks for its
 * download URL, registering a case-2 instance of this same class. Case 2 stores that URL on the
 * menu and writes the menu document. Each follow-up is built with the same reference, repository
 * and operationId, so those fields carry the state along the whole chain.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.Menu
import com.fenmeria.model.TableModel
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.services.TableServiceImpl
import java.io.Serializable

class CloudDataOperationRepositoryExternalSyntheticLambda57 private constructor(
    val reference: DocumentReference,
    val item: Serializable,
    val repository: CloudDataOperationRepository,
    val operationId: Long,
    // selects which of the merged callbacks runs
    val classId: Int
) : Function1<Any?, Unit> {

    /**
     * Table path: classId is always 0, so item is a TableModel.
     */
    constructor(reference: DocumentReference, model: TableModel, repository: CloudDataOperationRepository, operationId: Long) :
        this(reference, model, repository, operationId, 0)

    /**
     * Menu path: classId is passed through, 1 for the upload step or 2 for the URL step, and any
     * other value also lands in the URL branch.
     */
    constructor(menu: Menu, reference: DocumentReference, repository: CloudDataOperationRepository, operationId: Long, classId: Int) :
        this(reference, menu, repository, operationId, classId)

    override fun invoke(argument: Any?) {
        when (classId) {
            0 -> {
                val localTableModel = item as TableModel
                val documentSnapshot = argument as DocumentSnapshot
                // A snapshot with no data, such as one for a missing document, falls through and
                // does nothing, so the operation is neither updated nor deleted here.
                if (documentSnapshot.data != null) {
                    val tableModel = documentSnapshot.toObject(TableModel::class.java) as TableModel
                    // If the cloud copy has no order (orderId -1) or is EMPTY, the cloud copy wins
                    // and overwrites the local table. Otherwise localTableModel is written
                    // to the cloud.
                    if (tableModel.orderId == "-1".toLong() || tableModel.statusCode == Constants.MealTableStatusCode.EMPTY.code) {
                        // The stored operation gets state 2 and is saved, the local table is
                        // updated from the cloud copy with the CLOUD action, and then the
                        // operation record is removed locally; no cloud write happens on this
                        // path.
                        val cloudOperationById = (repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId)
                        cloudOperationById.operationState = 2
                        (repository.cloudOperationService as CloudOperationServiceImpl).update(cloudOperationById)
                        (repository.tableService as TableServiceImpl).update(tableModel, Constants.DataOperationAction.CLOUD.action)
                        repository.deleteCloudOperationFromLocal(cloudOperationById)
                    } else {
                        // The document id is the local tableId. On success a Lambda59 instance
                        // with classId 1 confirms the operation, and on failure the operation id
                        // goes to the failure listener.
                        reference.collection(Constants.TableName.MEALTABLE.description).document(localTableModel.tableId.toString()).set(localTableModel)
                            .addOnSuccessListener(CloudSuccessListener(CloudDataOperationRepositoryExternalSyntheticLambda59(repository, localTableModel, operationId, 1), 12))
                            .addOnFailureListener(CloudOperationFailureListener(repository, operationId, 15))
                    }
                }
            }
            1 -> {
                val menu = item as Menu
                // Both metadata and its reference are asserted non-null, so a missing one throws
                // NullPointerException inside this listener.
                val metadata = (argument as UploadTask.TaskSnapshot).metadata!!
                val storageReference = metadata.reference!!
                val downloadUrl = storageReference.downloadUrl
                downloadUrl.addOnSuccessListener(CloudSuccessListener(CloudDataOperationRepositoryExternalSyntheticLambda57(menu, reference, repository, operationId, 2), 10))
                    .addOnFailureListener(CloudDataOperationRepositoryErrorListener(repository, 3))
            }
            else -> {
                val menu = item as Menu
                val url = (argument as Uri).toString()
                // imgData is cleared once the URL is set, so the written menu document carries the
                // link instead of the image bytes.
                menu.imgURl = url
                menu.imgData = null
                reference.collection(Constants.TableName.MENU.description).document(menu.id.toString()).set(menu)
                    .addOnSuccessListener(CloudSuccessListener(MenuSetSuccessCallback(repository, menu, operationId, 1), 15))
                    .addOnFailureListener(CloudDataOperationRepositoryErrorListener(repository, 5))
            }
        }
    }
}
