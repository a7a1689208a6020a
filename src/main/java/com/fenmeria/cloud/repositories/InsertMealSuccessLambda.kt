package com.fenmeria.cloud.repositories

import com.fenmeria.services.CloudOperationServiceImpl

// Success callback that logs the meal insert and sends the cloud operation for sync
class InsertMealSuccessLambda(private val repository: CloudDataOperationRepository, private val id: Long) : (Any?) -> Unit {
    override fun invoke(nullz: Any?) {
        repository.log.info("insertMeal successfull")
        // Sync is sent only from this success path; a failed insert never reaches it.
        repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(id))
    }
}
