/*
 * Continues a restaurant sync once its main image has reached Firebase Storage: an upload snapshot
 * (classId 0 or 1) becomes a download-URL request, answered by a new instance with classId 3 or 2.
 * That URL step stores the link on the RestaurantData, then either uploads the banner and hands
 * off to CloudDataSyncRepositoryExternalSyntheticLambda23, or writes the record to Firestore at
 * once. The same RestaurantData object travels through every step, so fields set here reach the
 * final document write.
 */
package com.fenmeria.cloud.repositories

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.RestaurantData

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * Each step builds the next callback from these fields; storagePath and storageReference are read
 * only to place the banner upload.
 */
class CloudDataSyncRepositoryExternalSyntheticLambda20(
    val restaurantData: RestaurantData,
    val storagePath: String,
    val storageReference: StorageReference,
    val documentReference: DocumentReference,
    val repository: CloudDataSyncRepository,
    val classId: Int
) : Function1<Any?, Any?> {

    // classId selects which of the merged callbacks this instance stands for:
    // 0 and 1 receive an upload snapshot, the others the resulting download URL.
    override fun invoke(result: Any?): Any? {
        when (classId) {
            0 -> {
                val metadata = (result as UploadTask.TaskSnapshot).metadata
                // Metadata and reference are forced non-null, so a snapshot without them throws
                // NullPointerException inside the listener and no URL is requested.
                val reference = metadata!!.reference
                val downloadUrl = reference!!.downloadUrl
                // Id 0 leads to 3, handled by the else branch, and id 1 leads to 2; both branches
                // do the same work and differ only in the listener ids they pass on.
                val urlCallback = CloudDataSyncRepositoryExternalSyntheticLambda20(restaurantData, storagePath, storageReference, documentReference, repository, 3)
                downloadUrl.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(urlCallback, 9))
            }
            1 -> {
                val metadata = (result as UploadTask.TaskSnapshot).metadata
                val reference = metadata!!.reference
                val downloadUrl = reference!!.downloadUrl
                val urlCallback = CloudDataSyncRepositoryExternalSyntheticLambda20(restaurantData, storagePath, storageReference, documentReference, repository, 2)
                downloadUrl.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(urlCallback, 20))
            }
            2 -> {
                val url = (result as Uri).toString()
                val data = restaurantData
                // The image link is set and imgRest cleared before any write, so whichever path
                // saves the record stores the link with imgRest null.
                data.imgWebLink = url
                data.imgRest = null
                val banner = data.banner
                val reference = documentReference
                val repository = repository
                // With banner bytes present, the Firestore write waits until the banner is
                // uploaded as well, so the record is written once, holding both links.
                if (banner != null) {
                    val bitmap = BitmapFactory.decodeByteArray(data.banner, 0, data.banner.size)
                    val stream = ByteArrayOutputStream()
                    // The banner is re-encoded as JPEG at quality 50, so the stored banner is this
                    // compressed copy rather than the original bytes.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                    val description = Constants.TableName.RESTAURANT_DATA.description
                    val id = data.id
                    // Example: storagePath "r/5" and id 12 give "r/5/<RESTAURANT_DATA
                    // description>/Rest_Banner/12"; the same id later names the Firestore
                    // document.
                    val bannerPath = storagePath + "/" + description + "/Rest_Banner/" + id
                    val bannerReference = storageReference.child(bannerPath)
                    val task = bannerReference.putStream(ByteArrayInputStream(stream.toByteArray()))
                    // CloudDataSyncRepositoryExternalSyntheticLambda23 with id 5 fetches the
                    // banner URL and then saves through its case 6.
                    val uploadCallback = CloudDataSyncRepositoryExternalSyntheticLambda23(data, reference, repository, 5)
                    task.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(uploadCallback, 26))
                        .addOnFailureListener(CloudDataSyncRepositoryErrorListener(repository, 17))
                } else {
                    // Without a banner the record is saved now, with banner null and an empty
                    // bannerWeblink where a link would be.
                    data.banner = null
                    data.bannerWeblink = ""
                    // The document sits in the collection named by the RESTAURANT_DATA description
                    // under documentReference, keyed by the id as text; set replaces any existing
                    // document with that id.
                    val document = reference.collection(Constants.TableName.RESTAURANT_DATA.description)
                        .document(data.id.toString())
                    val task = document.set(data)
                    val saveCallback = CloudDataSyncRepositoryLambda26(repository, 6)
                    task.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(saveCallback, 27))
                        .addOnFailureListener(CloudDataSyncRepositoryErrorListener(repository, 18))
                }
                // Returning only ends the callback; the Storage and Firestore tasks finish later
                // on their own listeners.
                return Unit
            }
            else -> {
                val url = (result as Uri).toString()
                val data = restaurantData
                data.imgWebLink = url
                data.imgRest = null
                val banner = data.banner
                val reference = documentReference
                val repository = repository
                if (banner != null) {
                    val bitmap = BitmapFactory.decodeByteArray(data.banner, 0, data.banner.size)
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                    val description = Constants.TableName.RESTAURANT_DATA.description
                    val id = data.id
                    val bannerPath = storagePath + "/" + description + "/Rest_Banner/" + id
                    val bannerReference = storageReference.child(bannerPath)
                    val task = bannerReference.putStream(ByteArrayInputStream(stream.toByteArray()))
                    // Here the banner chain runs through
                    // CloudDataSyncRepositoryExternalSyntheticLambda23 case 2 and then its case 4,
                    // which saves with CloudDataSyncRepositoryLambda26 id 4.
                    val uploadCallback = CloudDataSyncRepositoryExternalSyntheticLambda23(data, reference, repository, 2)
                    task.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(uploadCallback, 7))
                        .addOnFailureListener(CloudDataSyncRepositoryErrorListener(repository, 7))
                } else {
                    data.banner = null
                    data.bannerWeblink = ""
                    val document = reference.collection(Constants.TableName.RESTAURANT_DATA.description)
                        .document(data.id.toString())
                    val task = document.set(data)
                    val saveCallback = CloudDataSyncRepositoryLambda26(repository, 3)
                    task.addOnSuccessListener(CloudDataSyncRepositorySuccessListener(saveCallback, 8))
                        .addOnFailureListener(CloudDataSyncRepositoryErrorListener(repository, 8))
                }
                return Unit
            }
        }
        // Reached only by the snapshot cases 0 and 1, whose branches don't return early.
        return Unit
    }
}
