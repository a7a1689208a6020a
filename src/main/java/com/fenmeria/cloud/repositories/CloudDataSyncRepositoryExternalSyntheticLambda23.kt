/*
 * Finishes the banner step of a restaurant sync. An upload snapshot (classId 0, 1, 2 or 5) becomes
 * a request for the banner's download URL, answered by a new instance with classId 7, 3, 4 or 6.
 * The URL cases put the link in bannerWeblink, drop the banner bytes and write the whole
 * RestaurantData to Firestore. Success is reported through CloudDataSyncRepositoryLambda26 and
 * failure through CloudDataSyncRepositoryErrorListener, each with its own id.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.RestaurantData

/**
 * When created by CloudDataSyncRepositoryExternalSyntheticLambda20, the RestaurantData arrives as
 * the same instance, with imgWebLink already set and imgRest cleared.
 */
class CloudDataSyncRepositoryExternalSyntheticLambda23(
    val restaurantData: RestaurantData,
    val documentReference: DocumentReference,
    val repository: CloudDataSyncRepository,
    val classId: Int
) : Function1<Any?, Any?> {

    // classId selects which of the merged callbacks this instance stands for:
    // 0, 1, 2 and 5 receive an upload snapshot, the others the banner's download URL.
    override fun invoke(result: Any?): Any? {
        when (classId) {
            0 -> {
                val metadata = (result as UploadTask.TaskSnapshot).metadata
                // Forced non-null metadata and reference mean a snapshot lacking them throws here
                // and no URL is requested.
                val reference = metadata!!.reference
                val downloadUrl = reference!!.downloadUrl
                // Id 7 has no case of its own and lands in the else branch, which saves with
                // CloudDataSyncRepositoryLambda26 id 2.
                val urlCallback = CloudDataSyncRepositoryExternalSyntheticLambda23(restaurantData, documentReference, repository, 7)
                downloadUrl.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(urlCallback, 10))
            }
            1 -> {
                val metadata = (result as UploadTask.TaskSnapshot).metadata
                val reference = metadata!!.reference
                val downloadUrl = reference!!.downloadUrl
                // The pairs are fixed: 1 to 3, 2 to 4 and 5 to 6; paired cases differ only in the
                // listener ids they pass on.
                val urlCallback = CloudDataSyncRepositoryExternalSyntheticLambda23(restaurantData, documentReference, repository, 3)
                downloadUrl.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(urlCallback, 14))
            }
            2 -> {
                val metadata = (result as UploadTask.TaskSnapshot).metadata
                val reference = metadata!!.reference
                val downloadUrl = reference!!.downloadUrl
                val urlCallback = CloudDataSyncRepositoryExternalSyntheticLambda23(restaurantData, documentReference, repository, 4)
                downloadUrl.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(urlCallback, 16))
            }
            3 -> {
                val url = (result as Uri).toString()
                val data = restaurantData
                data.bannerWeblink = url
                // Clearing banner after its link is known means the saved document holds only the
                // URL, not the image bytes.
                data.banner = null
                val description = Constants.TableName.RESTAURANT_DATA.description
                // Example: id 12 is stored as document "12" in the RESTAURANT_DATA collection
                // under documentReference; set overwrites that document in full.
                val document = documentReference.collection(description).document(data.id.toString())
                val task = document.set(data)
                val repository = repository
                // The outcome is reported only through these listeners; invoke returns before the
                // write completes.
                val saveCallback = CloudDataSyncRepositoryLambda26(repository, 5)
                task.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(saveCallback, 24))
                    .addOnFailureListener(CloudDataSyncRepositoryErrorListener(repository, 14))
            }
            4 -> {
                val url = (result as Uri).toString()
                val data = restaurantData
                data.bannerWeblink = url
                data.banner = null
                val description = Constants.TableName.RESTAURANT_DATA.description
                val document = documentReference.collection(description).document(data.id.toString())
                val task = document.set(data)
                val repository = repository
                val saveCallback = CloudDataSyncRepositoryLambda26(repository, 4)
                task.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(saveCallback, 23))
                    .addOnFailureListener(CloudDataSyncRepositoryErrorListener(repository, 13))
            }
            5 -> {
                val metadata = (result as UploadTask.TaskSnapshot).metadata
                val reference = metadata!!.reference
                val downloadUrl = reference!!.downloadUrl
                val urlCallback = CloudDataSyncRepositoryExternalSyntheticLambda23(restaurantData, documentReference, repository, 6)
                // Case 5 is the entry used by the banner upload in case 2 of
                // CloudDataSyncRepositoryExternalSyntheticLambda20.
                downloadUrl.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(urlCallback, 1))
            }
            6 -> {
                val url = (result as Uri).toString()
                val data = restaurantData
                data.bannerWeblink = url
                data.banner = null
                val description = Constants.TableName.RESTAURANT_DATA.description
                val document = documentReference.collection(description).document(data.id.toString())
                // If set fails, the error listener with id 20 runs, and the in-memory record still
                // has banner null and the new bannerWeblink.
                val task = document.set(data)
                val repository = repository
                val saveCallback = CloudDataSyncRepositoryLambda26(repository, 8)
                task.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(saveCallback, 3))
                    .addOnFailureListener(CloudDataSyncRepositoryErrorListener(repository, 20))
            }
            else -> {
                // Any id without its own case, 7 included, saves the banner link here.
                val url = (result as Uri).toString()
                val data = restaurantData
                data.bannerWeblink = url
                data.banner = null
                val description = Constants.TableName.RESTAURANT_DATA.description
                val document = documentReference.collection(description).document(data.id.toString())
                val task = document.set(data)
                val repository = repository
                val saveCallback = CloudDataSyncRepositoryLambda26(repository, 2)
                task.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(saveCallback, 5))
                    .addOnFailureListener(CloudDataSyncRepositoryErrorListener(repository, 5))
            }
        }
        // Every branch reaches this line, since each case only registers listeners and none
        // returns early.
        return Unit
    }
}
