/*
 * Logs a failed Firebase task for one menu as an OnFailureListener, writing the menu's name and
 * the exception to the repository's log. Every classId value writes the same
 * uploadMenuImagesToCloud message, so the id only separates instances for whoever registers them.
 * Nothing is rethrown, so the failure stops at this log line.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.model.Menu

class CloudDataSyncRepositoryExternalSyntheticLambda19(
    val repository: CloudDataSyncRepository,
    val menu: Menu,
    val classId: Int
) : OnFailureListener {

    // classId selects which of the merged failure callbacks this instance stands for.
    override fun onFailure(exception: Exception) {
        when (classId) {
            0 -> {
                // Concatenating the exception calls its toString, so the line carries the
                // exception's class name and message.
                repository.log.info("Error -> uploadMenuImagesToCloud->" + menu.menuName + " Exception : " + exception)
                return
            }
            1 -> {
                repository.log.info("Error -> uploadMenuImagesToCloud->" + menu.menuName + " Exception : " + exception)
                return
            }
            2 -> {
                repository.log.info("Error -> uploadMenuImagesToCloud->" + menu.menuName + " Exception : " + exception)
                return
            }
            else -> {
                repository.log.info("Error -> uploadMenuImagesToCloud->" + menu.menuName + " Exception : " + exception)
                return
            }
        }
    }
}
