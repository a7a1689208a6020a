/*
 * Reacts to each state read from this device's cloud status document. A TIMEOUT state is stored in
 * AppData and in settings, stops the online system and sends the user to login; any other state is
 * only logged.
 */
package com.fenmeria.cloud.services

import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.Util

internal class DeviceStatusResultListener(
    private val foreground: OnlineSystemServiceForeground
) : CloudServicesResultListener {
    override fun onFailureListener(e: Exception) {
        foreground.log.error("OnlineSystemServiceForeground -> listenDeviceStatusState -> onFailureListener -> Error : ", e)
    }

    override fun onSuccessListener(data: Any) {
        val state : String = data as String
        foreground.log.info("OnlineSystemServiceForeground -> listenDeviceStatusState -> onSuccessListener -> State : $state")
        // The setting is written before the services stop, so the TIMEOUT state is kept even if
        // stopping or the redirect fails.
        if (state == Constants.ConnectedDeviceState.TIMEOUT.state) {
            foreground.log.info("OnlineSystemServiceForeground -> redirectToLoginTimeout()")
            AppData.cloudstatus = Constants.ConnectedDeviceState.TIMEOUT.state
            foreground.settingsService.insertOrUpdate(
                "cloudstatus",
                Constants.ConnectedDeviceState.TIMEOUT.state
            )
            // Stop Services
            foreground.stopOnlineSystemServices()
            foreground.log.info("OnlineSystemServiceForeground -> redirectToLoginTimeout -> START")
            Util.redirectToLogin(foreground)
        } else {
            foreground.log.info("OnlineSystemServiceForeground -> listenDeviceStatusState -> onSuccessListener -> State : $state")
        }
    }
}
