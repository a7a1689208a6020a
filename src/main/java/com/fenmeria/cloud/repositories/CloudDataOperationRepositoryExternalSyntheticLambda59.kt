/*
 * Runs as the success callback after a meal table is written to the cloud. It logs the table id
 * under insertUpdateTable, then looks up the stored operation again by operationId and hands it to
 * sendCloudOpAndConfirmSync.
 */
package com.fenmeria.cloud.repositories

import com.amazonaws.auth.`AWS4Signer$$ExternalSyntheticOutline0`
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.TableModel
import com.fenmeria.services.CloudOperationServiceImpl

class CloudDataOperationRepositoryExternalSyntheticLambda59(val repository: CloudDataOperationRepository, val model: TableModel, val operationId: Long, val classId: Int) : Function1<Any?, Unit> {

    override fun invoke(argument: Any?) {
        // classId 0 and every other value take identical steps, so the instance built with 1 by
        // the table write behaves the same as 0.
        when (classId) {
            0 -> {
                val loggerUtil = repository.logger
                val message = `AWS4Signer$$ExternalSyntheticOutline0`.m(model.tableId, "MEALTABLE set -> ")
                loggerUtil.flowMethodObject("insertUpdateTable", message, CloudOperation::class.java, operationId, false)
                // The operation is reloaded from the service at this point, so whatever state is
                // stored when the write succeeds is what gets sent.
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
            }
            else -> {
                val loggerUtil = repository.logger
                val message = `AWS4Signer$$ExternalSyntheticOutline0`.m(model.tableId, "MEALTABLE set -> ")
                loggerUtil.flowMethodObject("insertUpdateTable", message, CloudOperation::class.java, operationId, false)
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
            }
        }
    }
}
