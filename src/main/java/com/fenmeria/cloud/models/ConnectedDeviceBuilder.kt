/*
 * Describes one device's sync status as a data class with empty or zero defaults, built through a
 * chainable Builder. The builder stores a null deviceId or userMail as an empty string, while
 * lastSyncDate may stay null. lastSyncDateMillis is set on its own and is never derived from the
 * date.
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep
import java.util.Date

/**
 * A device's status entry, written under VERSION/USERS/<masterMail>/CONNECTED_USERS/STATUS/<deviceId>.
 */
@Keep
data class ConnectedDeviceBuilder(
    val deviceId: String = "",
    val userMail: String = "",
    val state: String = "",
    val lastSyncDate: Date? = null,
    val lastSyncDateMillis: Long = 0
) {
    class Builder {

        private var deviceId: String = ""
        private var userMail: String = ""
        private var state: String = ""
        private var lastSyncDate: Date? = null
        private var lastSyncDateMillis: Long = 0

        fun build(): ConnectedDeviceBuilder {
            return ConnectedDeviceBuilder(
                deviceId = deviceId,
                userMail = userMail,
                state = state,
                lastSyncDate = lastSyncDate,
                lastSyncDateMillis = lastSyncDateMillis
            )
        }

        fun deviceId(deviceId: String?) = apply {
            this.deviceId = deviceId ?: ""
        }

        /**
         * Setting the date leaves lastSyncDateMillis unchanged, so the two agree only if the
         * caller sets both.
         */
        fun lastSyncDate(lastSyncDate: Date?) = apply {
            this.lastSyncDate = lastSyncDate
        }

        fun lastSyncDateMillis(lastSyncDateMillis: Long) = apply {
            this.lastSyncDateMillis = lastSyncDateMillis
        }

        fun state(state: String) = apply {
            this.state = state
        }

        fun userMail(userMail: String?) = apply {
            this.userMail = userMail ?: ""
        }
    }
}
