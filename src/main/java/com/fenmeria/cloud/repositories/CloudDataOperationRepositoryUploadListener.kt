/*
 * Runs the two-step upload of one meal image as a function passed to CloudSuccessListener. Id 0
 * takes the finished upload snapshot and requests its download URL, passing the result to a fresh
 * id 1 instance that shares the same counter. Id 1 records the URL and, once every image has
 * completed, writes the meal to Firestore.
 */
package com.fenmeria.cloud.repositories

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import kotlin.jvm.internal.Ref

class CloudDataOperationRepositoryUploadListener(private val mealImage: Meal.MealImage, private val counter: Ref.IntRef, private val meal: Meal, private val parentReference: DocumentReference, private val repository: CloudDataOperationRepository, private val operationId: Long, private val classId: Int) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (classId) {
            // The !! calls throw if the snapshot lacks metadata or a storage reference; a failed
            // URL lookup is counted by the image error listener.
            0 -> {
                (o as UploadTask.TaskSnapshot).metadata!!.reference!!.downloadUrl.addOnSuccessListener(CloudSuccessListener(CloudDataOperationRepositoryUploadListener(mealImage, counter, meal, parentReference, repository, operationId, 1)::invoke, 7)).addOnFailureListener(CloudDataOperationRepositoryMealImageErrorListener(repository, counter, meal, operationId, 1))
            }
            else -> {
                mealImage.imgUrl = (o as Uri).toString()
                mealImage.imgData = null
                // Only the last image to complete triggers the write; because failures share this
                // counter, no write happens here if a failure completes last.
                if (++counter.element == meal.mealImagesList.size) {
                    val reference = parentReference.collection(Constants.TableName.MEAL.description).document(meal.id.toString())
                    reference.set(meal).addOnSuccessListener(CloudSuccessListener(InsertMealSuccessLambda(repository, operationId)::invoke, 20))?.addOnFailureListener(CloudDataOperationRepositoryErrorListener(repository, 9))
                }
            }
        }
    }
}
