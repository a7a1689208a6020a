/*
 * Holds a domain request as an immutable data class, and a nested builder that collects the same
 * five values through chained setters and passes them to the constructor in build().
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep

@Keep
data class DomainRequest(
                        val id:Int,
                        val deviceId:String = "",
                        val email:String = "",
                        val domainName:String = "",
                        val domainVersion:String = "") {
    class Builder{
        private var id:Int = 1
        /**
         * Unlike id, which starts at 1, these four have no default: build() reads all of them and
         * throws if any setter was skipped.
         */
        private lateinit var deviceId:String
        private lateinit var email:String
        private lateinit var domainName: String
        private lateinit var domainVersion: String
        fun id(id:Int) = apply { this.id =id }
        fun deviceId(deviceId:String) = apply { this.deviceId =deviceId }
        fun email(email:String) = apply { this.email =email }
        fun domainName(domainName:String) = apply { this.domainName =domainName }
        fun domainVersion(domainVersion:String) = apply { this.domainVersion =domainVersion }


        fun build() = DomainRequest(
                id,
                deviceId,
        email,
        domainName,
        domainVersion,)
    }
}
