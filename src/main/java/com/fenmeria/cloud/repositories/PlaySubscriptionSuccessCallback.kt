package com.fenmeria.cloud.repositories

import com.fenmeria.model.CloudOperation
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.services.CloudOperationServiceImpl

/**
 * Success callback after the Play subscription manager document was written (variant 0) or
 * deleted (any other variant): logs it and confirms the cloud operation with operationId.
 */
class PlaySubscriptionSuccessCallback(
    @JvmField val repository: CloudDataOperationRepository,
    @JvmField val manager: PlayStoreManager,
    @JvmField val operationId: Long,
    @JvmField val variant: Int
) : Function1<Void?, Unit> {

    override fun invoke(result: Void?) {
        val action = if (variant == 0) "set" else "delete"
        repository.logger.flowMethodObject("insertUpdateSubscriptionManager", "PLAY_SUBSCRIPTION_MANAGER $action -> " + manager.id, CloudOperation::class.java, operationId, false)
        repository.sendCloudOpAndConfirmSync((repository.cloudOperationService as CloudOperationServiceImpl).getCloudOperationById(operationId))
    }
}
