/*
 * Runs after a restaurant data write succeeds. It logs the flow step, loads the cloud operation
 * with this id from the service, and passes it to the repository to send and confirm sync.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.model.CloudOperation
import com.fenmeria.model.RestaurantData
import com.fenmeria.services.CloudOperationServiceImpl

// Success callback that logs the restaurant data update and sends the cloud operation for sync
class RestDataUpdateLambda(private val repository: CloudDataOperationRepository, private val data: RestaurantData,
                           private val id: Long, private val classId: Int) : (Any?) -> Unit {
    /**
     * The task result is ignored, and all three classId branches run the same code, so every
     * classId behaves the same way.
     */
    override fun invoke(nullz: Any?) {
        when (classId) {
            0 -> {
                // The log runs before the send, so the flow log records the set even if loading or
                // sending the operation throws.
                repository.logger.flowMethodObject("updateRestData", "RESTAURANT_DATA set -> ${data.id}", CloudOperation::class.java, id, false)
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(id))
            }
            1 -> {
                repository.logger.flowMethodObject("updateRestData", "RESTAURANT_DATA set -> ${data.id}", CloudOperation::class.java, id, false)
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(id))
            }
            else -> {
                repository.logger.flowMethodObject("updateRestData", "RESTAURANT_DATA set -> ${data.id}", CloudOperation::class.java, id, false)
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(id))
            }
        }
    }
}
