package com.fenmeria.activity

import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.model.Meal
import com.fenmeria.services.SettingsServiceImpl
import kotlin.jvm.internal.Ref

/**
 * Runs when a meal's image list has been written to the cloud (classId 1). counter counts the
 * meals done; when it reaches the size of list, the meal image upload is marked Completed.
 */
class SplashCloudCheckActivityLambda26(
    private val counter: Ref.IntRef,
    private val list: ArrayList<*>,
    private val repository: CloudDataSyncRepository,
    private val meal: Meal,
    private val classId: Int
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        counter.element += 1
        repository.log.info("SuccessFull($classId) -> uploadMealImagesToCloud -> " + meal.mealName)
        if (counter.element == list.size) {
            repository.log.info("SuccessFull -> ALL uploadMealImagesToCloud")
            (repository.getSettingsService() as SettingsServiceImpl).insertOrUpdate("UpdateMealImageState", "Completed")
        }
    }
}
