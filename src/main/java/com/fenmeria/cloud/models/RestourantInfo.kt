/*
 * Describes a restaurant as an immutable data class, built either directly or through a nested
 * builder whose chained setters each return the same builder.
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep

@Keep
data class RestourantInfo(
                          val restourantName:String,
                          val restourantAdress:String = "",
                          val restourantPhone:String = "") {
    class Builder{
        /**
         * Only the name must be set before build(); address and phone fall back to empty strings.
         */
        private lateinit var restourantName:String
        private var restourantAdress:String = ""
        private var restourantPhone:String = ""
        fun restourantName(restourantName:String) = apply { this.restourantName = restourantName }
        fun restourantAdress(restourantAdress:String) = apply { this.restourantAdress = restourantAdress }
        fun restourantPhone(restourantPhone:String) = apply { this.restourantPhone = restourantPhone }
        fun build() = RestourantInfo(
                restourantName,
                restourantAdress,
                restourantPhone)
    }
}
