/*
 * Holds one cloud user entry as a data class of read-only fields with empty defaults, plus a
 * mutable Builder whose setters each return the builder so calls chain before build(). Fields left
 * unset keep the defaults: empty strings, user id zero and role zero.
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep

/**
 * One cloud user entry, written under VERSION/CLOUD_USERS/<userMail>/<role slot>.
 */
@Keep
data class CloudUserBuilder(
    val deviceId: String = "",
    val remoteMail: String = "",
    val userId: Long = 0,
    val userMail: String = "",
    val role: Int = 0,
    val roleName: String = ""
) {
    class Builder {

        private var deviceId: String = ""
        private var remoteMail: String = ""
        private var userId: Long = 0
        private var userMail: String = ""
        private var role: Int = 0
        private var roleName: String = ""

        /**
         * Copies the builder's current values into a new entry, so the builder can be changed and
         * reused without altering entries already built.
         */
        fun build(): CloudUserBuilder {
            return CloudUserBuilder(
                deviceId = deviceId,
                remoteMail = remoteMail,
                userId = userId,
                userMail = userMail,
                role = role,
                roleName = roleName
            )
        }

        fun deviceId(deviceId: String) = apply {
            this.deviceId = deviceId
        }

        fun remoteMail(remoteMail: String) = apply {
            this.remoteMail = remoteMail
        }

        fun role(role: Int) = apply {
            this.role = role
        }

        fun roleName(roleName: String) = apply {
            this.roleName = roleName
        }

        fun userId(userId: Long) = apply {
            this.userId = userId
        }

        fun userMail(userMail: String) = apply {
            this.userMail = userMail
        }
    }
}
