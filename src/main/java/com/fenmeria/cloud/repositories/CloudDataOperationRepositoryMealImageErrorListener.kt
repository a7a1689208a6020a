/*
 * Counts a failed meal image step toward the counter shared with the upload listener, so the
 * meal's cloud operation is still sent once every image has finished, whether it succeeded or
 * failed.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.model.Meal
import com.fenmeria.services.CloudOperationServiceImpl
import kotlin.jvm.internal.Ref

class CloudDataOperationRepositoryMealImageErrorListener(private val repository: CloudDataOperationRepository, private val counter: Ref.IntRef, private val meal: Meal, private val operationId: Long, private val classId: Int) : OnFailureListener {

    override fun onFailure(e: Exception) {
        when (classId) {
            0 -> {
                repository.log.error("insertMeal error" + e.message)
                // With 3 images, if this failure is the third completion, the operation is fetched
                // by operationId and sent without the meal document being written; the cast throws
                // unless the service is a CloudOperationServiceImpl.
                if (++counter.element == meal.mealImagesList.size) {
                    repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
                }
            }
            else -> {
                repository.log.error("insertMeal error" + e.message)
                if (++counter.element == meal.mealImagesList.size) {
                    repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
                }
            }
        }
    }
}
