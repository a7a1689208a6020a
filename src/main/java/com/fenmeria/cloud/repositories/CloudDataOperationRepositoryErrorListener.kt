/*
 * Routes a failed Firebase task to the repository's logging, choosing by the classId given at
 * construction. Some ids record the exception through repository.logger under an operation name,
 * while others only write an error line to repository.log. Any id above 10 falls to the image
 * upload message.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.util.Util

class CloudDataOperationRepositoryErrorListener(private val repository: CloudDataOperationRepository, private val classId: Int) : OnFailureListener {

    override fun onFailure(e: Exception) {
        when (classId) {
            0 -> repository.logger.recordException("deleteCloudUserData", Util.getErrorMsg(e), e)
            1 -> repository.log.error("insertUpdateMenu error" + e.message)
            2 -> repository.logger.recordException("updateRestData", Util.getErrorMsg(e), e)
            3 -> repository.log.error("insertUpdateMenu error" + e.message)
            4 -> repository.log.error("Error -> checkIsAllUsersUpdate Inner Query -> Exception : " + e)
            5 -> repository.logger.recordException("insertUpdateMenu", Util.getErrorMsg(e), e)
            6 -> repository.logger.recordException("updateRestData", Util.getErrorMsg(e), e)
            7 -> repository.logger.recordException("updateRestData", Util.getErrorMsg(e), e)
            8 -> repository.logger.recordException("updateRestData", Util.getErrorMsg(e), e)
            // Id 9 is the one passed when writing a meal document after its images have been
            // uploaded.
            9 -> repository.log.error("Error -> updateData -> Exception : " + e)
            10 -> repository.logger.recordException("updateRestData", Util.getErrorMsg(e), e)
            else -> repository.log.error("Image upload task was unsuccessful." + e.message)
        }
    }
}
