/*
 * Holds the store-wide settings as one immutable record that maps to a Firestore document, with
 * every value kept as a String that defaults to empty. A nested Builder collects values through
 * chained setters and copies them into a record with one build call. Each getter carries the
 * Firestore key it is written under, so the stored names come from those annotation strings, not
 * from the Kotlin property names. Callers can construct the record directly, let Firestore use the
 * all-default constructor, or fill the Builder in any order and call build last.
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep
import com.google.firebase.firestore.PropertyName

@Keep
data class CloudGlobalSettings(
    @get:PropertyName("currencyCode")
    val currencyCode: String = "",
    @get:PropertyName("symbollocale")
    val symbollocale: String = "",
    @get:PropertyName("decimal_preference")
    val decimalPreference: String = "",
    @get:PropertyName("isSaleTaxEnable")
    val isSaleTaxEnable: String = "",
    @get:PropertyName("isSaleTaxAutomatic")
    val isSaleTaxAutomatic: String = "",
    @get:PropertyName("isSaleTaxDeletable")
    val isSaleTaxDeletable: String = "",
    @get:PropertyName("printerMsg")
    val printerMsg: String = "",
    @get:PropertyName("printerUseSingleLine")
    val printerUseSingleLine: String = "",
    @get:PropertyName("isPrinterMessageCentered")
    val isPrinterMessageCentered: String = "",
    @get:PropertyName("notificationWaiterAll")
    val notificationWaiterAll: String = "",
    @get:PropertyName("notificationWaiterRelated")
    val notificationWaiterRelated: String = "",
    /*others*/
    @get:PropertyName("maxDiscountLevel")
    val maxDiscountLevel: String = "",
    @get:PropertyName("isCashEnable")
    val isCashEnable: String = "",
    @get:PropertyName("isCreditCardEnable")
    val isCreditCardEnable: String = "",
    @get:PropertyName("isTicketEnable")
    val isTicketEnable: String = "",
    @get:PropertyName("isDayEndOnMaster")
    val isDayEndOnMaster: String = "",
    @get:PropertyName("webLanguage")
    val webLanguage: String = "",
    @get:PropertyName("systemLanguage")
    val systemLanguage: String = "",

    @get:PropertyName("onlineRestaurantDomain")
    val onlineRestaurantDomain: String = "",

    @get:PropertyName("onlineRestaurantState")
    val onlineRestaurantState: String = "",

    @get:PropertyName("onlineOrders")
    val onlineOrders: String = "",

    @get:PropertyName("qrOrderType")
    val qrOrderType: String = "",

    @get:PropertyName("businessTypeName")
    val businessTypeName: String = "",

    @get:PropertyName("orderNumberType")
    val orderNumberType: String = "",
    @get:PropertyName("orderNumberStartValue")
    val orderNumberStartValue: String = "",
    @get:PropertyName("isSymbolOnLeft")
    val isSymbolOnLeft: String = ""
) {
    // A mutable collector whose fields all start as empty strings, matching the record's defaults.
    // Any setter left uncalled therefore gives the same value as leaving that argument out of the
    // constructor. Setters may be called in any order and more than once, and the last value set
    // is the one kept.
    class Builder {
        /**
         * These fields are private, so callers can change them only through the setter methods
         * below.
         */
        private var currencyCode: String = ""
        private var symbollocale: String = ""
        private var useDecimalPart: String = ""
        private var isSaleTaxEnable: String = ""
        private var isSaleTaxAutomatic: String = ""
        private var isSaleTaxDeletable: String = ""
        private var printerMsg: String = ""
        private var printerUseSingleLine: String = ""
        private var isPrinterMessageCentered: String = ""
        private var notificationWaiterAll: String = ""
        private var notificationWaiterRelated: String = ""
        private var maxDiscountLevel: String = ""
        private var isCashEnable: String = ""
        private var isCreditCardEnable: String = ""
        private var isTicketEnable: String = ""
        private var isDayEndOnMaster: String = ""
        private var webLanguage: String = ""
        private var systemLanguage: String = ""
        private var onlineRestaurantDomain: String = ""
        private var onlineRestaurantState: String = ""
        private var onlineOrders: String = ""
        private var qrOrderType: String = ""
        private var businessTypeName: String = ""
        private var orderNumberType: String = ""
        private var orderNumberStartValue: String = ""
        private var isSymbolOnLeft: String = ""
        private var decimalPreference: String = ""

        /**
         * Each setter assigns its argument inside apply, which returns this Builder so that calls
         * chain, for example Builder().currencyCode(code).isCashEnable(flag).build(). No setter
         * checks, trims or converts its input, so any string, including an empty one, passes
         * through unchanged.
         */
        fun currencyCode(currencyCode: String) = apply { this.currencyCode = currencyCode }
        fun symbollocale(symbollocale: String) = apply { this.symbollocale = symbollocale }
        fun useDecimalPart(useDecimalPart: String) = apply { this.useDecimalPart = useDecimalPart }
        fun isDayEndOnMaster(isDayEndOnMaster: String) = apply { this.isDayEndOnMaster = isDayEndOnMaster }
        /**
         * The value set here goes to the record's decimalPreference, which Firestore stores under
         * the snake-case key decimal_preference rather than under the property name.
         */
        fun decimalPreference(decimalPreference: String) = apply { this.decimalPreference = decimalPreference }
        /**
         * The sale-tax settings are three independent strings. Setting one does not change the
         * other two, so a record may hold any mix of values for them.
         */
        fun isSaleTaxEnable(isSaleTaxEnable: String) = apply { this.isSaleTaxEnable = isSaleTaxEnable }
        fun isSaleTaxAutomatic(isSaleTaxAutomatic: String) =
            apply { this.isSaleTaxAutomatic = isSaleTaxAutomatic }

        fun isSaleTaxDeletable(isSaleTaxDeletable: String) =
            apply { this.isSaleTaxDeletable = isSaleTaxDeletable }

        fun isPrinterMessageCentered(isPrinterMessageCentered: String) =
            apply { this.isPrinterMessageCentered = isPrinterMessageCentered }

        fun printerMsg(printerMsg: String) = apply { this.printerMsg = printerMsg }
        fun printerUseSingleLine(printerUseSingleLine: String) =
            apply { this.printerUseSingleLine = printerUseSingleLine }

        /**
         * The two waiter notification values are stored separately. Calling one setter leaves the
         * other at its current content, which is empty if it was never set.
         */
        fun notificationWaiterAll(notificationWaiterAll: String) =
            apply { this.notificationWaiterAll = notificationWaiterAll }

        fun notificationWaiterRelated(notificationWaiterRelated: String) =
            apply { this.notificationWaiterRelated = notificationWaiterRelated }

        fun maxDiscountLevel(maxDiscountLevel: String) =
            apply { this.maxDiscountLevel = maxDiscountLevel }

        /**
         * Payment toggles are held as Strings like every other value. An unset toggle reaches the
         * record as an empty string, not as false.
         */
        fun isCashEnable(isCashEnable: String) = apply { this.isCashEnable = isCashEnable }
        fun isCreditCardEnable(isCreditCardEnable: String) =
            apply { this.isCreditCardEnable = isCreditCardEnable }

        fun isTicketEnable(isTicketEnable: String) = apply { this.isTicketEnable = isTicketEnable }
        fun systemLanguage(systemLanguage: String) = apply { this.systemLanguage = systemLanguage }
        fun webLanguage(webLanguage: String) = apply { this.webLanguage = webLanguage }
        /**
         * The argument is copied into onlineRestaurantDomain without any format check. The same
         * applies to the online state and online orders setters below.
         */
        fun onlineRestaurantDomain(online_restaurant_domain: String) =
            apply { this.onlineRestaurantDomain = online_restaurant_domain }

        fun onlineRestaurantState(online_restaurant_state: String) =
            apply { this.onlineRestaurantState = online_restaurant_state }

        fun onlineOrders(online_orders: String) =
            apply { this.onlineOrders = online_orders }

        fun qrOrderType(qrOrderType: String) =
            apply { this.qrOrderType = qrOrderType }

        fun businessTypeName(businessTypeName: String) =
            apply { this.businessTypeName = businessTypeName }

        /**
         * Despite its parameter name, this argument is stored in orderNumberType and does not
         * affect businessTypeName. The same applies to orderNumberStartValue below.
         */
        fun orderNumberType(businessTypeName: String) =
            apply { this.orderNumberType = businessTypeName }
        fun orderNumberStartValue(businessTypeName: String) =
            apply { this.orderNumberStartValue = businessTypeName }
        fun isSymbolOnLeft(isSymbolOnLeft: String) =
            apply { this.isSymbolOnLeft = isSymbolOnLeft }
        /**
         * Copies the current field values into a new record using named arguments, so the order
         * here does not need to match the constructor's order. The Builder keeps its state after
         * building. Calling build again, or after further setters, returns another separate
         * record, and earlier records are not affected.
         */
        fun build(): CloudGlobalSettings {
            return CloudGlobalSettings(
                currencyCode = currencyCode,
                symbollocale = symbollocale,
                decimalPreference = decimalPreference,
                isSaleTaxEnable = isSaleTaxEnable,
                isSaleTaxAutomatic = isSaleTaxAutomatic,
                isSaleTaxDeletable = isSaleTaxDeletable,
                printerMsg = printerMsg,
                printerUseSingleLine = printerUseSingleLine,
                isPrinterMessageCentered = isPrinterMessageCentered,
                notificationWaiterAll = notificationWaiterAll,
                notificationWaiterRelated = notificationWaiterRelated,
                maxDiscountLevel = maxDiscountLevel,
                isCashEnable = isCashEnable,
                isCreditCardEnable = isCreditCardEnable,
                isTicketEnable = isTicketEnable,
                isDayEndOnMaster = isDayEndOnMaster,
                webLanguage = webLanguage,
                systemLanguage = systemLanguage,
                onlineRestaurantDomain = onlineRestaurantDomain,
                onlineRestaurantState = onlineRestaurantState,
                onlineOrders = onlineOrders,
                qrOrderType = qrOrderType,
                businessTypeName = businessTypeName,
                orderNumberType = orderNumberType,
                orderNumberStartValue = orderNumberStartValue,
                isSymbolOnLeft = isSymbolOnLeft
            )
        }

    }
}
