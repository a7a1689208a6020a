package com.fenmeria.activity

import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.model.Menu
import com.fenmeria.services.SettingsServiceImpl
import kotlin.jvm.internal.Ref

/**
 * Runs when a menu's image link has been written to the cloud (classId 2). uploadCounter counts
 * the menus done; when it reaches the size of list, the menu image upload is marked Completed.
 */
class MenuImageUploadedCallback(
    private val uploadCounter: Ref.IntRef,
    private val list: ArrayList<*>,
    private val repository: CloudDataSyncRepository,
    private val menu: Menu,
    private val classId: Int
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        uploadCounter.element += 1
        repository.log.info("SuccessFull($classId) -> uploadMenuImagesToCloud -> " + menu.menuName)
        if (uploadCounter.element == list.size) {
            repository.log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
            (repository.getSettingsService() as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "Completed")
        }
    }
}
