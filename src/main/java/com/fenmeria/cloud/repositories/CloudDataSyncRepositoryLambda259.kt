package com.fenmeria.cloud.repositories

import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import kotlin.jvm.internal.Ref

/**
 * Runs after the image link of one item was written to its cloud document and counts it in ref.
 * classId 0 is a menu: once limit menus are done the menu images are marked Completed. Any other
 * classId is a meal: once limit meals are done the meal images are marked Completed and the menu
 * image upload starts.
 */
class CloudDataSyncRepositoryLambda259(
    private val ref: Ref.IntRef,
    private val list: ArrayList<*>,
    private val repository: CloudDataSyncRepository,
    private val item: Any,
    private val limit: Int,
    private val classId: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        ref.element += 1
        when (classId) {
            0 -> {
                repository.log.info("SuccessFull -> uploadMenuImagesToCloud -> " + (item as Menu).name)
                if (ref.element == limit) {
                    (repository.getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "Completed")
                    repository.log.info("SuccessFull -> ALL uploadMenuImagesToCloud (${list.size})")
                }
            }
            else -> {
                repository.log.info("SuccessFull -> uploadMealImagesToCloud -> " + (item as Meal).mealName)
                if (ref.element == limit) {
                    (repository.getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMealImageState", "Completed")
                    (repository.getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "InProgress")
                    repository.log.info("SuccessFull -> ALL uploadMealImagesToCloud (${list.size})")
                    repository.uploadMenuImagesToCloud((repository.getMenuService() as MenuServiceImpl).getMenuList(), 0)
                }
            }
        }
    }
}
