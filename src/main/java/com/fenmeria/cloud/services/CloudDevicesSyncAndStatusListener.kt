package com.fenmeria.cloud.services

/**
 * Result of reading one connected device document: the document, or null when it does not exist.
 */
interface CloudDevicesSyncAndStatusListener {

    fun onDeviceStatusSuccess(stringFieldValueData: ConnectedDevices?)

    fun onFailure(error: Error)
}
