/*
 * Acts as the Function1 that takes a delete task's Void? result and ignores it. It logs the
 * deleted table and item under deleteCloudData, then reloads the operation by id and passes it to
 * sendCloudOpAndConfirmSync.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.model.CloudOperation
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.util.LoggerUtil

/**
 * Success callback after a cloud item was deleted: logs it and confirms the
 * cloud operation with [operationId].
 */
class DeleteSuccessCallback(
    @JvmField val repository: CloudDataOperationRepository,
    @JvmField val tableName: String,
    @JvmField val itemId: Long,
    @JvmField val operationId: Long
) : Function1<Void?, Unit> {

    override fun invoke(result: Void?) {
        val logger: LoggerUtil = repository.logger
        // For example, tableName orders and itemId 7 give DELETE Table Name -> orders DELETE Item
        // Id -> 7 success.
        val message = "DELETE Table Name -> " + tableName + " DELETE Item Id -> " + itemId + " success"
        logger.flowMethodObject("deleteCloudData", message, CloudOperation::class.java, operationId, false)
        repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
    }
}
