/*
 * Logs a failed meal image upload with the meal name and the exception; it changes no counter or
 * other state.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.model.Meal

class CloudDataSyncRepositoryMealImageUploadErrorListener(private val repository: CloudDataSyncRepository, private val meal: Meal) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        repository.log.info("Error -> uploadMealImagesToCloud->" + meal.mealName + " Exception : " + exception)
    }
}
