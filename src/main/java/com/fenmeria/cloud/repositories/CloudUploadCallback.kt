/*
 * Chains the callbacks of a menu image upload: once the upload succeeds, CloudUploadCallback asks
 * for the file's download URL, and CloudUploadUrlCallback writes it onto the menu and its
 * Firestore document, then hands over to MenuImageUploadedCallback on success or
 * CloudDataSyncRepositoryLambda19 on failure. SyncTablesCallback counts finished table writes and
 * starts the hash table build when all have arrived without a failure.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.activity.MenuImageUploadedCallback
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground
import com.fenmeria.model.Constants
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.model.Menu
import kotlin.jvm.internal.Ref

class CloudUploadCallback(
    private val menu: Menu,
    private val reference: DocumentReference,
    private val uploadCounter: Ref.IntRef,
    private val list: ArrayList<*>,
    private val repository: CloudDataSyncRepository
) : (Any?) -> Unit {
    override fun invoke(taskSnapshot: Any?) {
        // Metadata and reference are forced non-null, so a missing one throws inside this
        // callback.
        val downloadUrl  =
            (taskSnapshot as UploadTask.TaskSnapshot).getMetadata()!!.getReference()!!.getDownloadUrl()

        downloadUrl.addOnSuccessListener( CloudSuccessListener(CloudUploadUrlCallback(menu, reference, uploadCounter, list, repository), 15))
    }
}

// Stores the uploaded image's download URL on the menu document.
class CloudUploadUrlCallback(
    private val menu: Menu,
    private val reference: DocumentReference,
    private val uploadCounter: Ref.IntRef,
    private val list: ArrayList<*>,
    private val repository: CloudDataSyncRepository
) : (Any?) -> Unit {
    override fun invoke(uri: Any?) {
        val url = (uri as Uri).toString()
        menu.imgURl = url
        // Cleared so the menu keeps the URL instead of the bytes.
        menu.imgData = null

        val document = reference.collection(Constants.TableName.MENU.description)
            .document(menu.id.toString())
        // Updates only the imgURl field of the document whose id is the menu id as text.
        val task = document.update("imgURl", url)
        task.addOnSuccessListener(CloudSuccessListener(MenuImageUploadedCallback(uploadCounter, list, repository, menu, 2), 1))
            .addOnFailureListener(CloudDataSyncRepositoryLambda19(repository, menu, 1))
    }
}

class SyncTablesCallback(
    private val addedCounter: Ref.IntRef,
    private val tables: HashMap<*, *>,
    private val failed: Ref.BooleanRef,
    private val foreground: SaveCloudDataServiceForeground,
    private val list: ArrayList<*>
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // Pre-increment makes the first success count 1; with three tables, the third success
        // triggers the build, once, and only if no failure was flagged.
        if (++addedCounter.element == tables.size && !failed.element) {
            foreground.log.info("SuccessFull -> addSyncTables")
            foreground.createHashTableForCloud(0, list as List<OnlineSyncTable>)
        }
    }
}
