/*
 * Handles one finished meal image upload. It fetches the file's download URL, stores it on the
 * image and drops the bytes, then counts the image in ref. When every image in the meal's list has
 * a URL, it writes the list to the meal's Firestore document. On success it hands ref1, list, the
 * meal and limit to CloudDataSyncRepositoryLambda259 with final argument 1. Failures at either
 * step are only logged.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import kotlin.jvm.internal.Ref

class CloudDataSyncRepositoryMealImageUrlListener(private val image: Meal.MealImage, private val ref: Ref.IntRef, private val meal: Meal, private val reference: DocumentReference,
                                      private val ref1: Ref.IntRef, private val list: ArrayList<Meal.MealImage>, private val repository: CloudDataSyncRepository, private val limit: Int) : Function1<UploadTask.TaskSnapshot, Unit> {
    override fun invoke(p1: UploadTask.TaskSnapshot) {
        p1.metadata!!.reference!!.downloadUrl.addOnSuccessListener {
            val imgUrl = it.toString()
            image.imgUrl = imgUrl
            image.imgData = null
            // ref is shared by one meal's image uploads; with 2 images, the second URL triggers
            // the write, and a failed URL fetch adds no count.
            ref.element += 1
            if (ref.element == meal.mealImagesList.size) {
                // The whole mealImagesList replaces the field in document MEAL/<meal.id>.
                val task = reference.collection(Constants.TableName.MEAL.description).document(meal.id.toString()).update("mealImagesList", meal.mealImagesList)
                val lambda = CloudDataSyncRepositoryLambda259(ref1, list, repository, meal, limit, 1)
                task.addOnSuccessListener {
                    lambda(it)
                }.addOnFailureListener {
                    repository.log.info("Error -> uploadMealImagesToCloud->" + meal.mealName + " Exception : " + it)
                }
            }
        }.addOnFailureListener {
            repository.log.info("Error -> uploadMealImagesToCloud->" + meal.mealName + " Exception : " + it)
        }
    }
}
