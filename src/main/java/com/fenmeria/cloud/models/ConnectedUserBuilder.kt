/*
 * Builds an immutable record of a device, its signed-in account, app and database versions, order
 * counts and sync times. The nested Builder keeps one mutable field per record property, and its
 * chained setters overwrite those fields in any order. build() then copies every field into a new
 * record. Any field left unset takes the builder's own default (empty string, zero or null), so
 * build() succeeds even when none of the constructor's required parameters were set.
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep
import java.util.Date

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, so code that
 * reads the properties by name still finds them.
 */
@Keep
data class ConnectedUserBuilder(
    val deviceId: String,
    val systemLanguage: String,
    val authName: String = "",
    val authImage: String = "",
    val authUId: String = "",
    val country: String = "",
    val deviceName: String = "",
    val deviceModel: String = "",
    val lastPoint: String = "",
    val purchaseTrial: Int = 0,
    val apkVersion: String,
    val apkCompileTime_v2: Date? = null,
    val dbVersion: String,
    val screenResolution: String,
    val firstInstallTime_v2: Date? = null,
    val orderCount: Int = 0,
    val lastOrderTime: Date? = null,
    val lastActiveTime: Date? = null,
    val lastSyncDateMillis: Long = 0,
    val lastSyncDate: Date? = null
) {
    /**
     * Holds no checks: every setter stores its argument as given, and nothing validates
     * combinations of fields before build().
     */
    class Builder {

        /**
         * Unlike in the record's constructor, deviceId has a default here, so Builder().build()
         * yields a record whose deviceId is the empty string.
         */
        private var deviceId: String = ""
        private var systemLanguage = ""
        private var authName: String = ""
        private var authImage: String = ""
        private var authUId: String = ""
        private var country: String = ""
        private var deviceName: String = ""
        private var deviceModel: String = ""
        private var lastPoint: String = ""
        private var purchaseTrial: Int = 0
        /**
         * apkVersion, dbVersion and screenResolution are also required by the constructor but
         * default to empty strings here.
         */
        private var apkVersion: String = ""
        /**
         * Stays null unless its setter is called; that setter takes a non-null Date, so once set
         * it cannot be cleared back to null through the builder.
         */
        private var apkCompileTime_v2: Date? = null
        private var dbVersion: String = ""
        private var screenResolution: String = ""
        private var firstInstallTime_v2: Date? = null
        private var orderCount: Int = 0
        private var lastOrderTime: Date? = null
        private var lastActiveTime: Date? = null
        /**
         * lastSyncDateMillis and lastSyncDate are stored independently, and build() copies both as
         * they are without deriving one from the other.
         */
        private var lastSyncDateMillis: Long = 0
        private var lastSyncDate: Date? = null

        /**
         * apply returns this builder, so setter calls can be chained, as in
         * Builder().deviceId("d1").orderCount(3).build().
         */
        fun apkCompileTime_v2(apkCompileTime_v2: Date) = apply {
            this.apkCompileTime_v2 = apkCompileTime_v2
        }

        fun apkVersion(apkVersion: String) = apply {
            this.apkVersion = apkVersion
        }

        fun authImage(authImage: String) = apply {
            this.authImage = authImage
        }

        fun authName(authName: String) = apply {
            this.authName = authName
        }

        fun authUId(authUId: String) = apply {
            this.authUId = authUId
        }

        /**
         * Reads the builder's state at the moment of the call, so the builder can be reused: each
         * call makes a new record, and setters called afterwards don't affect records already
         * built.
         */
        fun build(): ConnectedUserBuilder {
            return ConnectedUserBuilder(
                deviceId = deviceId,
                systemLanguage = systemLanguage,
                authName = authName,
                authImage = authImage,
                authUId = authUId,
                country = country,
                deviceName = deviceName,
                deviceModel = deviceModel,
                lastPoint = lastPoint,
                purchaseTrial = purchaseTrial,
                apkVersion = apkVersion,
                apkCompileTime_v2 = apkCompileTime_v2,
                dbVersion = dbVersion,
                screenResolution = screenResolution,
                firstInstallTime_v2 = firstInstallTime_v2,
                orderCount = orderCount,
                lastOrderTime = lastOrderTime,
                lastActiveTime = lastActiveTime,
                lastSyncDateMillis = lastSyncDateMillis,
                lastSyncDate = lastSyncDate
            )
        }

        fun country(country: String) = apply {
            this.country = country
        }

        fun dbVersion(dbVersion: String) = apply {
            this.dbVersion = dbVersion
        }

        fun deviceId(deviceId: String) = apply {
            this.deviceId = deviceId
        }

        fun deviceModel(deviceModel: String) = apply {
            this.deviceModel = deviceModel
        }
        fun deviceName(deviceName: String) = apply {
            this.deviceName = deviceName
        }

        /**
         * Takes a non-null Date, so this field cannot be reset to null once set, unlike
         * lastActiveTime below.
         */
        fun firstInstallTime_v2(firstInstallTime_v2: Date) = apply {
            this.firstInstallTime_v2 = firstInstallTime_v2
        }

        /**
         * Accepts null, so passing null clears a value that was set earlier.
         */
        fun lastActiveTime(lastActiveTime: Date?) = apply {
            this.lastActiveTime = lastActiveTime
        }

        fun lastOrderTime(lastOrderTime: Date?) = apply {
            this.lastOrderTime = lastOrderTime
        }

        fun lastPoint(lastPoint: String) = apply {
            this.lastPoint = lastPoint
        }

        fun lastSyncDate(lastSyncDate: Date?) = apply {
            this.lastSyncDate = lastSyncDate
        }

        fun lastSyncDateMillis(lastSyncDateMillis: Long) = apply {
            this.lastSyncDateMillis = lastSyncDateMillis
        }

        /**
         * No range check is made: a negative count is stored and passed to build() unchanged.
         */
        fun orderCount(orderCount: Int) = apply {
            this.orderCount = orderCount
        }

        fun purchaseTrial(purchaseTrial: Int) = apply {
            this.purchaseTrial = purchaseTrial
        }

        fun screenResolution(screenResolution: String) = apply {
            this.screenResolution = screenResolution
        }

        fun systemLanguage(systemLanguage: String) = apply {
            this.systemLanguage = systemLanguage
        }
    }
}
