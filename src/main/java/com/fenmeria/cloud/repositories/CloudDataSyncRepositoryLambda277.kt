/*
 * Reacts to a failed cloud task in one of two flows, chosen by classId: a meal image download, or
 * a batch save run by SaveCloudDataServiceForeground. The private constructor stores untyped
 * fields that each public constructor fills differently, so item, ref and number only make sense
 * together with classId.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.R
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.OnlineSyncTable
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Failure listener for either a meal image download (classId 0) or a batch cloud save (classId 1).
 */
class CloudDataSyncRepositoryLambda277 private constructor(
    private val classId: Int,
    private val owner: Any?,
    private val item: Any?,
    private val ref: Serializable?,
    private val number: Int
) : OnFailureListener {

    /**
     * Meal flow: ref is the shared progress counter and number is the total meal count.
     */
    constructor(
        repository: CloudDataSyncRepository,
        meal: Meal,
        index: Ref.IntRef,
        size: Int
    ) : this(0, repository, meal, index, size)

    override fun onFailure(it: Exception) {
        when (classId) {
            0 -> {
                val repository = owner as CloudDataSyncRepository
                val meal = item as Meal
                val index = ref as Ref.IntRef
                repository.log.info(("get Meal Image From Storage " + it))
                // A meal without an image is saved with its image list cleared rather than
                // skipped, and it still advances the counter.
                meal.setMealImagesList(null)
                val log = repository.log
                log.info(("SuccessFull -> getMealsFromCloudForImages -> No Image${meal.getMealName()}"))

                repository.getMealService().update(meal,
                    Constants.DataOperationAction.CLOUD.getAction())

                index.element = index.element + 1
                // Only an exact match of counter and total moves on. For 10 meals, the listener
                // that raises the counter to 10 marks meal images done and starts the menu image
                // download.
                if (index.element == number) {
                    repository.getSettingsService().insertOrUpdate("getMealImageState", "Completed")
                    repository.getSettingsService().insertOrUpdate("getMenuImageState", "InProgress")
                    repository.getMenusFromCloudForImages()
                    log.info("SuccessFull -> getMealsFromCloudForImages")
                }
            }
            else -> {
                val foreground = owner as SaveCloudDataServiceForeground
                val list = item as List<*>
                val failed = ref as Ref.BooleanRef
                foreground.log.info("Error -> addDataToCloudWithBatch "
                        + (list[number] as OnlineSyncTable).getTableName() + "-> Exception : " + it)
                failed.element = true
                val message = foreground.applicationContext.getString(R.string.errorsavecloud)
                foreground.showMessage(message)
                // Passing false keeps the notification while the service stops itself.
                foreground.stopForeground(false)
                foreground.stopSelf()
            }
        }
    }

    /**
     * Batch flow: ref is the shared failure flag and number is the index of the failed table in
     * list.
     */
    constructor(
        foreground: SaveCloudDataServiceForeground,
        list: List<*>,
        index: Int,
        failed: Ref.BooleanRef
    ) : this(1, foreground, list, failed, index)
}
