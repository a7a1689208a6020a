package com.fenmeria.cloud.services

import androidx.annotation.Keep
import java.util.Date

/**
 * A connected device document as read back from Firestore: the device's status entry, or its
 * entry under the signed-in user's mail. Fields missing from the document keep their defaults.
 */
@Keep
data class ConnectedDevices(
    var deviceId: String = "",
    var userMail: String = "",
    var state: String = "",
    var lastSyncDate: Date? = null,
    var lastSyncDateMillis: Long = 0
)
