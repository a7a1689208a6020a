/*
 * Handles results of a two-step cloud status chain, chosen by classId. With classId 0, a
 * successful sync-time update is logged, then the device's cloud status is set to UPTODATE using
 * an ID generated from the application context. A new listener with classId 1 receives that second
 * result, which is only logged. A failure is logged as info for 0 and recorded as an exception
 * otherwise.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.Constants
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.Util

class CloudDataSyncUpdateListener(private val repository: CloudDataSyncRepository, private val classId: Int) :
    CloudServicesResultListener {
    override fun onFailureListener(e: Exception) {
        when (classId) {
            0 -> repository.log.info(
                "CloudDataOperationRepository -> " +
                        "updateCloudSyncTimeMain -> onFailureListener -> " +
                        "Error : " + Util.getErrorMsg(e)
            )
            else -> repository.logger.recordException("updateDeviceCloudStatus", Util.getErrorMsg(e), e)
        }
    }

    override fun onSuccessListener(data: Any?) {
        when (classId) {
            0 -> {
                // data must be a Boolean; null or another type throws here.
                val state = data as Boolean
                repository.log.info(
                    "CloudDataOperationRepository -> " +
                             "updateCloudSyncTimeMain -> onSuccessListener -> State : $state"
                )
                repository.logger.method("updateDeviceCloudStatus", "start", false)
                // Requires the application context to be set already.
                val appContext = MainApplication.appContext!!
                val deviceUtils = DeviceUtils.getInstance(appContext)
                val uniqueID = deviceUtils.generateUniqueID()
                repository.cloudDevicesSyncAndStatus.updateDeviceCloudStatusState(
                    CloudDataSyncUpdateListener(repository, 1),
                    uniqueID,
                    Constants.ConnectedDeviceState.UPTODATE.state
                )
            }
            else -> {
                val state = data as Boolean
                repository.logger.method("updateDeviceCloudStatus", "onSuccessListener State $state", false)
            }
        }
    }
}
