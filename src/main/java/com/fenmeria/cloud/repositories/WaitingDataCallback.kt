package com.fenmeria.cloud.repositories

import com.fenmeria.model.CloudOperation

/**
 * Result of collecting or sending the cloud operations that still wait for upload.
 */
interface WaitingDataCallback {

    fun onSuccessListener(fOperations: java.util.ArrayList<CloudOperation>)

    fun onFailureListener(exception: Exception)
}
