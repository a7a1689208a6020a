/*
 * Finishes the banner step of a restaurant-data sync, using two parallel pairs of cases. Cases 0
 * and 2 take an upload snapshot and request the stored file's download URL, chaining a new
 * instance at the next case, 1 or 3, with the same fields. Cases 1 and 3 put that URL in
 * bannerWeblink, drop the banner bytes and write the restaurant document. The pairs differ only in
 * their listener codes and in the RestDataUpdateLambda step, 1 or 2, passed on success.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.RestaurantData

class CloudDataOperationRepositoryExternalSyntheticLambda71(val data: RestaurantData, val reference: DocumentReference, val repository: CloudDataOperationRepository, val operationId: Long, val classId: Int) : Function1<Any?, Unit> {

    override fun invoke(argument: Any?) {
        when (classId) {
            0 -> {
                (argument as UploadTask.TaskSnapshot).metadata!!.reference!!.downloadUrl
                    .addOnSuccessListener(CloudSuccessListener(CloudDataOperationRepositoryExternalSyntheticLambda71(data, reference, repository, operationId, 1), 14))
                    .addOnFailureListener(CloudDataOperationRepositoryErrorListener(repository, 8))
            }
            1 -> {
                val string = (argument as Uri).toString()
                val restaurantData = data
                restaurantData.bannerWeblink = string
                // banner is nulled after the link is stored, so the document write carries the
                // link instead of the image bytes.
                restaurantData.banner = null
                reference.collection(Constants.TableName.RESTAURANT_DATA.description).document(restaurantData.id.toString()).set(restaurantData)
                    .addOnSuccessListener(CloudSuccessListener(RestDataUpdateLambda(repository, restaurantData, operationId, 1), 18))
                    .addOnFailureListener(CloudDataOperationRepositoryErrorListener(repository, 8))
            }
            // Lambda68 enters this class here at case 2 after uploading a banner.
            2 -> {
                (argument as UploadTask.TaskSnapshot).metadata!!.reference!!.downloadUrl
                    .addOnSuccessListener(CloudSuccessListener(CloudDataOperationRepositoryExternalSyntheticLambda71(data, reference, repository, operationId, 3), 22))
                    .addOnFailureListener(CloudDataOperationRepositoryErrorListener(repository, 10))
            }
            else -> {
                // Any classId above 2 reaches this branch, not only 3.
                val string2 = (argument as Uri).toString()
                val restaurantData2 = data
                restaurantData2.bannerWeblink = string2
                restaurantData2.banner = null
                reference.collection(Constants.TableName.RESTAURANT_DATA.description).document(restaurantData2.id.toString()).set(restaurantData2)
                    .addOnSuccessListener(CloudSuccessListener(RestDataUpdateLambda(repository, restaurantData2, operationId, 2), 23))
                    .addOnFailureListener(CloudDataOperationRepositoryErrorListener(repository, 10))
            }
        }
    }
}
