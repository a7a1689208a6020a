package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.model.Menu

/**
 * Logs a failed menu image step with the menu name; no counter advances. classId only tells the
 * callers apart.
 */
class CloudDataSyncRepositoryLambda19(
    private val repository: CloudDataSyncRepository,
    private val menu: Menu,
    private val classId: Int
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        repository.log.info("Error -> uploadMenuImagesToCloud->" + menu.name + " Exception : " + exception)
    }
}
