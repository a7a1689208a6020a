/*
 * Holds a subscriber's email, date and product name as an immutable data class, with a nested
 * builder that collects them through chained setters.
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep

@Keep
data class SubscriberInfo(
                        val email:String,
                        val date:String = "",
                        val productName:String = "") {
    class Builder{
        private lateinit var email:String
        private var date:String = ""
        private var productName:String = ""
        fun email(email:String) = apply { this.email =email }
        fun date(date:String) = apply { this.date =date }
        fun productName(productName:String) = apply { this.productName =productName }

        /**
         * Throws if email() was never called; date and productName default to empty strings.
         */
        fun build() = SubscriberInfo(
        email,
        date,
        productName)
    }
}
