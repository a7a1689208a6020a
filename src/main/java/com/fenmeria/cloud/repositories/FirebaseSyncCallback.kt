package com.fenmeria.cloud.repositories

import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.CloudOperation

/**
 * Result of one cloud write for a stored cloud operation: the operation (null when it is no longer
 * stored) and, on failure, the exception. Used as a CloudServicesResultListener, a success result
 * and a failure reach onSuccess and onFailure without an operation.
 */
interface FirebaseSyncCallback : CloudServicesResultListener {

    fun onSuccess(cloudOperation: CloudOperation?)

    fun onFailure(cloudOperation: CloudOperation?, e: Exception)

    override fun onSuccessListener(data: Any?) {
        onSuccess(null)
    }

    override fun onFailureListener(e: Exception) {
        onFailure(null, e)
    }
}
