/*
 * Logs the failure of a cloud task for CloudDataSyncRepository. The task calls onFailure with its
 * exception, and the classId given at construction picks the label that LoginActivityLogging
 * writes, together with that exception, to repository.log. Only classId 19 does more than log: it
 * uses logFailure and also clears the shared AppData.isRemoteLogInProgress flag. The listener
 * holds no state of its own beyond the repository and the id, so one instance can be attached to
 * any number of tasks.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.activity.LoginActivityLogging
import com.fenmeria.model.AppData

/**
 * classId is fixed per instance and is never checked against a range, so any Int is accepted; ids
 * outside 0 to 23 fall to the last branch.
 */
class CloudDataSyncRepositoryErrorListener(private val repository: CloudDataSyncRepository, private val classId: Int) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        when (classId) {
            0 -> {
                LoginActivityLogging.logError("Error -> addUpdateActionInProgress -> Exception : ", exception, repository.log)
            }
            1 -> {
                // Ids 1 to 5, 7, 8, 10, 13 to 15, 17, 18 and 20 all log this same label, so in the
                // log these failures can be told apart only by the exception itself.
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            2 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            3 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            4 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            5 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            6 -> {
                LoginActivityLogging.logError("Error -> getMealsFromCloudForImages -> Exception : ", exception, repository.log)
            }
            7 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            8 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            9 -> {
                // Ids 9, 22, 23 and any unlisted id share this label, which is worded differently
                // from the arrow-style label that id 21 uses for the same name.
                LoginActivityLogging.logError("getRestFromCloudForImages Failed ", exception, repository.log)
            }
            10 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            11 -> {
                LoginActivityLogging.logError("getMenuImageState Failed (Jordan) ", exception, repository.log)
            }
            12 -> {
                LoginActivityLogging.logError("get Meal Image From Storage ", exception, repository.log)
            }
            13 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            14 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            15 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            16 -> {
                LoginActivityLogging.logError("Error -> getMenusFromCloudForImages -> Exception : ", exception, repository.log)
            }
            17 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            18 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            19 -> {
                // Unlike every other branch, this one logs through logFailure rather than
                // logError.
                LoginActivityLogging.logFailure("Error -> getRemoteLogRequest -> Exception : ", exception, repository.log)
                // The reset runs after logging and only on this failure path, so a failed remote
                // log request leaves the flag false rather than set.
                AppData.isRemoteLogInProgress.set(false)
            }
            20 -> {
                LoginActivityLogging.logError("Error -> uploadRestImagesToCloud -> Exception : ", exception, repository.log)
            }
            21 -> {
                LoginActivityLogging.logError("Error -> getRestFromCloudForImages -> Exception : ", exception, repository.log)
            }
            22 -> {
                LoginActivityLogging.logError("getRestFromCloudForImages Failed ", exception, repository.log)
            }
            23 -> {
                LoginActivityLogging.logError("getRestFromCloudForImages Failed ", exception, repository.log)
            }
            else -> {
                LoginActivityLogging.logError("getRestFromCloudForImages Failed ", exception, repository.log)
            }
        }
    }

}
