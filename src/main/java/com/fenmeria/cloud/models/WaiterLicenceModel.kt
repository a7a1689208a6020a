/*
 * Holds a waiter licence purchase record mapped to and from Firestore, and a builder that sets
 * fields one at a time before producing the immutable data class. Every property has a default, so
 * Kotlin also generates a no-argument constructor, which Firestore's reflective mapping uses when
 * it reads documents. Note that purchasedTime is stored under the key "purchaseTime".
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep
import com.google.firebase.firestore.PropertyName

/**
 * Keep stops code shrinking from removing or renaming the class, so the reflective mapping can
 * still find it.
 */
@Keep
data class WaiterLicenceModel(
    @get:PropertyName("masterMail")
    val masterMail: String = "",

    @get:PropertyName("waiterLicenceCount")
    val waiterLicenceCount: Int = 0,

    @get:PropertyName("gpaNumber")
    val gpaNumber: String = "",

    @get:PropertyName("purchasedMail")
    val purchasedMail: String = "",

    @get:PropertyName("purchaseTime")
    val purchasedTime: String = ""
) {

    class Builder {
        private var waiterLicenceCount: Int = 0
        private var masterMail: String = ""
        private var gpaNumber: String = ""
        private var purchasedMail: String = ""
        private var purchasedTime: String = ""

        fun waiterLicenceCount(waiterLicenceCount: Int) = apply { this.waiterLicenceCount = waiterLicenceCount }
        fun masterMail(masterMail: String) = apply { this.masterMail = masterMail }
        fun gpaNumber(gpaNumber: String) = apply { this.gpaNumber = gpaNumber }
        fun purchasedMail(purchasedMail: String) = apply { this.purchasedMail = purchasedMail }
        fun purchasedTime(purchasedTime: String) = apply { this.purchasedTime = purchasedTime }

        /**
         * Arguments are passed by position in the constructor's order, with the mail first and the
         * count second, so a change to the constructor's order must be matched here.
         */
        fun build(): WaiterLicenceModel {
            return WaiterLicenceModel(masterMail, waiterLicenceCount, gpaNumber, purchasedMail, purchasedTime)
        }
    }

}
