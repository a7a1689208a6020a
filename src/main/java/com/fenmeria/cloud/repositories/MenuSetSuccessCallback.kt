/*
 * Acts as the Function1 that runs after a menu write succeeds, ignoring the Void? result. It logs
 * the menu id under the insertUpdateMenu label, tied to the operation id. It then reloads that
 * operation from the repository's cloudOperationService and passes it to
 * sendCloudOpAndConfirmSync.
 */
package com.fenmeria.cloud.repositories

import com.amazonaws.auth.`AWS4Signer$$ExternalSyntheticOutline0`
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Menu
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.util.LoggerUtil

/**
 * Success callback after a menu was written to the cloud: logs it and confirms the
 * cloud operation with [operationId].
 */
class MenuSetSuccessCallback(
    @JvmField val repository: CloudDataOperationRepository,
    @JvmField val menu: Menu,
    @JvmField val operationId: Long,
    @JvmField val variant: Int
) : Function1<Void?, Unit> {

    override fun invoke(result: Void?) {
        // Both branches run the same three steps, so the variant has no effect on what is logged
        // or confirmed.
        when (variant) {
            0 -> {
                val logger: LoggerUtil = repository.logger
                val message = `AWS4Signer$$ExternalSyntheticOutline0`.m(menu.id, "MENU set -> ")
                logger.flowMethodObject("insertUpdateMenu", message, CloudOperation::class.java, operationId, false)
                // The cast to CloudOperationServiceImpl throws ClassCastException if the
                // repository holds another service type, and the operation is then not confirmed.
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
            }
            else -> {
                val logger: LoggerUtil = repository.logger
                val message = `AWS4Signer$$ExternalSyntheticOutline0`.m(menu.id, "MENU set -> ")
                logger.flowMethodObject("insertUpdateMenu", message, CloudOperation::class.java, operationId, false)
                repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
            }
        }
    }
}
