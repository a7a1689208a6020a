/*
 * Handles the result of a device status query for the foreground service and branches on the
 * returned state string. The add-or-update state writes this device's status document to Firestore
 * and passes the outcome to a CloudUserDataResultListener. The timeout state records the timeout
 * and redirects to login. Any other state fetches the cloud user data.
 */
package com.fenmeria.cloud.services

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentReference
import com.fenmeria.cloud.models.ConnectedDeviceBuilder
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.Util

import java.util.Date
import java.util.HashMap

class OnlineSystemServiceForegroundDeviceStatusListener constructor(private val foreground : OnlineSystemServiceForeground) : CloudServicesResultListener {
    override fun onSuccessListener(o: Any?) {
        // The result must be a String; null or any other type makes this cast throw before
        // anything is logged.
        val state = o as String
        foreground.log.info("OnlineSystemServiceForeground -> getDeviceStatusState -> onSuccessListener -> State : $state")
        if (state == Constants.ConnectedDeviceState.ADD_OR_UPDATE.state) {
            foreground.log.info("OnlineSystemServiceForeground -> addDeviceCloudStatus -> START")
            val cloudDevicesSyncAndStatus = foreground.cloudDevicesSyncAndStatus
            val resultListener = CloudUserDataResultListener(foreground, 1)
            val deviceId = foreground.deviceId
            cloudDevicesSyncAndStatus.log.info("CloudDevicesSyncAndStatusServiceImp -> addDeviceCloudStatusState : > deviceId: " + deviceId)
            // Throws if no Firebase user is signed in; the user's email is stored in the document.
            val currentUser: FirebaseUser = cloudDevicesSyncAndStatus.fireauth.currentUser!!
            val email = currentUser.email
            val map = HashMap<String, ConnectedDeviceBuilder>()
            val builder = ConnectedDeviceBuilder.Builder()
            // The document always carries the up-to-date state, whatever state triggered the
            // write, and the last sync time from AppData in both Date and millisecond form.
            builder.deviceId(deviceId).userMail(email).state(Constants.ConnectedDeviceState.UPTODATE.state)
                .lastSyncDate(Date(AppData.lastSyncDateMillis.get()))
                .lastSyncDateMillis(AppData.lastSyncDateMillis.get())
            map[deviceId] = builder.build()
            // Every device of one master account lands in the same status collection, keyed by its
            // deviceId, and set() replaces that device's earlier document.
            val reference: DocumentReference = cloudDevicesSyncAndStatus.firestore.collection(Constants.FireStoreCollections.VERSION.description)
                .document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail)
                .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
                .collection(Constants.FireStoreCollections.STATUS.description).document(deviceId)
            reference.set(map[deviceId]!!)
                .addOnSuccessListener {
                    cloudDevicesSyncAndStatus.log.info("CloudDevicesSyncAndStatusServiceImp -> addDeviceCloudStatusState -> onSuccess")
                    resultListener.onSuccessListener(it)
                }
                .addOnFailureListener { e -> resultListener.onFailureListener(e) }
        } else if (state == Constants.ConnectedDeviceState.TIMEOUT.state) {
            // Timeout is stored both in memory and in the settings store before the redirect.
            AppData.cloudstatus = Constants.ConnectedDeviceState.TIMEOUT.state
            foreground.settingsService.insertOrUpdate("cloudstatus", Constants.ConnectedDeviceState.TIMEOUT.state)
            foreground.log.info("OnlineSystemServiceForeground -> redirectToLoginTimeout -> START")
            Util.redirectToLogin(foreground)
        } else {
            // Unknown state values also fall through to this branch.
            foreground.getCloudUserData()
        }
    }

    /**
     * Only logs; nothing retries after a failed status query.
     */
    override fun onFailureListener(e: Exception) {
        foreground.log.info("OnlineSystemServiceForeground -> getDeviceStatusState -> onFailureListener -> Error : ", e)
    }
}
