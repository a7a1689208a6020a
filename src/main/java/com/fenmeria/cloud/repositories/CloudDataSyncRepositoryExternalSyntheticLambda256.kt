package com.fenmeria.cloud.repositories

import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.services.MealServiceImpl

/**
 * Takes the downloaded bytes of one meal image of a meal received from the cloud. The image is
 * added to imageList, and once every image listed in the cloud document has arrived the meal is
 * stored again with the full list. classId only tells the callers apart.
 */
class CloudDataSyncRepositoryExternalSyntheticLambda256(
    private val image: Meal.MealImage,
    private val imageList: ArrayList<Meal.MealImage>,
    private val cloudImages: List<*>,
    private val repository: CloudDataSyncRepository,
    private val meal: Meal,
    private val classId: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        image.imgData = p1 as ByteArray?
        imageList.add(image)
        if (imageList.size == cloudImages.size) {
            meal.mealImagesList = imageList
            (repository.mealService as MealServiceImpl).update(meal, Constants.DataOperationAction.CLOUD.action)
            repository.log.info("SuccessFull -> meal images from cloud -> " + meal.mealName)
        }
    }
}
