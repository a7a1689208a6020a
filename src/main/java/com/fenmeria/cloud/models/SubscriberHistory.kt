/*
 * Records one subscriber order entry as an immutable data class, with a nested builder whose
 * chained setters fill seven values that build() passes to the constructor.
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep

@Keep
data class SubscriberHistory(
                        val email:String,
                        val date:String = "",
                        val productName:String = "",
                        val orderID:String = "",
                        val orderResponseCode:String = "",
                        val orderResponseDetail:String = "",
                        val deviceId:String
                        ) {
    class Builder{
        /**
         * build() throws UninitializedPropertyAccessException if email() was never called; the
         * other six may be skipped.
         */
        private lateinit var email:String
        private var date:String = ""
        private var productName:String = ""
        private var orderID:String = ""
        private var orderResponseCode:String = ""
        private var orderResponseDetail:String = ""
        /**
         * The constructor gives deviceId no default, but the builder does, so a builder that never
         * sets it yields an empty deviceId.
         */
        private var deviceId:String = ""
        fun email(email:String) = apply { this.email =email }
        fun date(date:String) = apply { this.date =date }
        fun productName(productName:String) = apply { this.productName =productName }
        fun orderID(orderID:String) = apply { this.orderID =orderID }
        fun orderResponseCode(orderResponseCode:String) = apply { this.orderResponseCode =orderResponseCode }
        fun orderResponseDetail(orderResponseDetail:String) = apply { this.orderResponseDetail =orderResponseDetail}
        fun deviceId(deviceId:String) = apply { this.deviceId =deviceId }

        /**
         * Arguments go by position and are all strings, so reordering them would put values in the
         * wrong fields without a compile error.
         */
        fun build() = SubscriberHistory(
        email,
        date,
        productName,
        orderID,
        orderResponseCode,
                orderResponseDetail,
        deviceId)
    }
}
