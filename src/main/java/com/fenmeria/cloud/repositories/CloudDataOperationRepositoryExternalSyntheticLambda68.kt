/*
 * Continues a restaurant-data sync after its main image is stored. Case 0 takes the upload
 * snapshot and requests the file's download URL, chaining a case-1 instance of this class with the
 * same fields. Case 1 records that URL, then either uploads the banner and hands off to Lambda71
 * at case 2, or writes the restaurant document directly through RestDataUpdateLambda step 0.
 * Failures at each stage go to the repository error listener with a stage-specific code.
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

class CloudDataOperationRepositoryExternalSyntheticLambda68(val data: RestaurantData, val rootPath: String, val storageReference: StorageReference, val documentReference: DocumentReference, val repository: CloudDataOperationRepository, val operationId: Long, val classId: Int) : Function1<Any?, Unit> {

    override fun invoke(argument: Any?) {
        when (classId) {
            0 -> {
                val metadata = (argument as UploadTask.TaskSnapshot).metadata!!
                val reference = metadata.reference!!
                reference.downloadUrl.addOnSuccessListener(CloudSuccessListener(CloudDataOperationRepositoryExternalSyntheticLambda68(data, rootPath, storageReference, documentReference, repository, operationId, 1), 8))
                    .addOnFailureListener(CloudDataOperationRepositoryErrorListener(repository, 2))
            }
            else -> {
                val string = (argument as Uri).toString()
                val restaurantData = data
                restaurantData.imgWebLink = string
                // imgRest is dropped once the link exists, so the image bytes are not written into
                // the document.
                restaurantData.imgRest = null
                val banner = restaurantData.banner
                if (banner != null) {
                    // The banner bytes are decoded and re-encoded as JPEG at quality 50 before
                    // upload. If decodeByteArray returns null for unreadable bytes, the compress
                    // call throws.
                    val decodeByteArray = BitmapFactory.decodeByteArray(banner, 0, banner.size)
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    decodeByteArray.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)
                    // Path example: rootPath "r1" and id 7 give r1/<RESTAURANT_DATA
                    // description>/Rest_Banner/7.
                    storageReference.child(rootPath + "/" + Constants.TableName.RESTAURANT_DATA.description + "/Rest_Banner/" + restaurantData.id).putStream(ByteArrayInputStream(byteArrayOutputStream.toByteArray()))
                        .addOnSuccessListener(CloudSuccessListener(CloudDataOperationRepositoryExternalSyntheticLambda71(restaurantData, documentReference, repository, operationId, 2), 16))
                        .addOnFailureListener(CloudDataOperationRepositoryErrorListener(repository, 6))
                } else {
                    // With no banner, bannerWeblink becomes an empty string and the document is
                    // written at once, with no second upload.
                    restaurantData.banner = null
                    restaurantData.bannerWeblink = ""
                    documentReference.collection(Constants.TableName.RESTAURANT_DATA.description).document(restaurantData.id.toString()).set(restaurantData)
                        .addOnSuccessListener(CloudSuccessListener(RestDataUpdateLambda(repository, restaurantData, operationId, 0), 17))
                        .addOnFailureListener(CloudDataOperationRepositoryErrorListener(repository, 7))
                }
            }
        }
    }
}
