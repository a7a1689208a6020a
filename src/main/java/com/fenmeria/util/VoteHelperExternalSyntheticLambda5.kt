package com.fenmeria.util

import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.model.Menu
import com.fenmeria.services.MenuServiceImpl

/**
 * classId 3: the picture of a menu came down from cloud storage (the result is its bytes); it is
 * put on the menu and written into the menu's row.
 */
class VoteHelperExternalSyntheticLambda5(
    private val classId: Int,
    private val menu: Menu,
    private val repository: CloudDataSyncRepository
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        menu.imgData = result as ByteArray?
        (repository.menuService as MenuServiceImpl).updateImage(menu)
        return null
    }
}
