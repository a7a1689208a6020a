package com.fenmeria.activity.login

import androidx.preference.ListPreference
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.User

/**
 * Preference and payment builder helpers used by the settings screen and the account dialogs;
 * each passes on to LoginInteractorSyntheticHelpers.
 */
object LoginInteractorHelper {

    @JvmStatic
    fun setPreferenceSummary(resId: Int, pref: ListPreference) =
        LoginInteractorSyntheticHelpers.setPreferenceSummary(resId, pref)

    /**
     * Sets the summary text and selects the entry at index.
     */
    @JvmStatic
    fun setPreferenceSummaryAndIndex(resId: Int, pref: ListPreference, index: Int) =
        LoginInteractorSyntheticHelpers.setPreferenceSummaryAndValue(resId, pref, index)

    @JvmStatic
    fun setPaymentUserAmount(currentUser: User, builder: Order.PaymentBuilder, totalAmount: Double): Order.PaymentBuilder =
        LoginInteractorSyntheticHelpers.setPaymentUserAmount(currentUser, builder, totalAmount)

    @JvmStatic
    fun setPaymentTypeAndOrderId(paymentTypeCode: Constants.PaymentTypeCode, builder: Order.PaymentBuilder, orderId: Long): Order.PaymentBuilder =
        LoginInteractorSyntheticHelpers.setPaymentTypeAndOrder(paymentTypeCode, builder, orderId)
}
