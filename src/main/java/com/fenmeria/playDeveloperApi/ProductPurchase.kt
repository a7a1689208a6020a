/*
 * Declares a data class holding one optional email address, defaulting to null.
 */
package com.fenmeria.playDeveloperApi

data class ProductPurchase(
    var email: String? = null,
)
