/*
 * Filters expenses by payment status, totals mixed payment records, builds an order note for a
 * customer and loads the edition's notification logo, all as top-level functions. The JvmName
 * makes Java see them on ExtensionsKt rather than the default ExtensionsKtKt.
 */
@file:JvmName("ExtensionsKt")

package com.fenmeria.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Expense
import com.fenmeria.model.Order
import com.fenmeria.model.PriceInfo
import java.util.Date

/**
 * Returns a new list of matches in their original order; the master list is not changed, and no
 * match gives an empty list.
 */
fun getExpenseListAsFilteredByPaymentStatus(masterList: ArrayList<Expense>, paymentStatus: Int): ArrayList<Expense> {
    val filteredArrayList = ArrayList<Expense>()

    masterList.forEach { expense ->
        if (expense.paymentStatus == paymentStatus) {
            filteredArrayList.add(expense)
        }
    }

    return filteredArrayList
}

/**
 * The same filter, called on the list: `list.getExpenseListAsFilteredByPaymentStatus(status)`.
 */
@JvmName("getExpenseListAsFilteredByPaymentStatusOf")
fun ArrayList<Expense>.getExpenseListAsFilteredByPaymentStatus(paymentStatus: Int): ArrayList<Expense> {
    // Two arguments select the top-level function, not this extension; both would compile to a
    // static (ArrayList, int) method, hence the extension's own JvmName.
    return getExpenseListAsFilteredByPaymentStatus(this, paymentStatus)
}

/**
 * The large notification icon: the logo of the edition (MarketPOS, waiter, kitchen or RePOS).
 */
fun getLargeIconForNotification(): Bitmap {
    val logo = when (BuildConfig.FLAVOR) {
        Constants.FlavorType.BUPOS.description, Constants.FlavorType.BUPOS_PLAY_STORE.description -> R.drawable.marketpos_logo
        Constants.FlavorType.WAITER.description -> R.drawable.logo_waiter_500_512
        Constants.FlavorType.KITCHEN.description -> R.drawable.logo_kitchen_500_512
        else -> R.drawable.repos_logo_final
    }
    return BitmapFactory.decodeResource(MainApplication.appContext.resources, logo)
}

fun Customer.getOrderNoteForMoneyInsert(orderID: Long): String {
    val customerName = LoginActivity.getStringResources().getString(
        R.string.customername
    )

    val username = name
    val relatedOrderNum = LoginActivity.getStringResources().getString(
        R.string.related_lending_order
    )
    val orderDate = LoginActivity.getStringResources().getString(
        R.string.orderDate
    )
    // Three lines: the name label and name, the order label and orderID, then the date label
    // joined without a space to the current Date's toString.
    return "$customerName $username\n$relatedOrderNum $orderID\n$orderDate${Date(System.currentTimeMillis())}"
}

fun getTotalPaymentAmount(orderPaymentsAsAnyArrayList: ArrayList<*>): Double {
    var totalValue = 0.0

    orderPaymentsAsAnyArrayList.forEach { payment ->
        when (payment) {
            is PriceInfo -> {
                totalValue += payment.paymentAmount.toDouble()
            }
            is Order.Payment -> {
                totalValue += payment.amount
            }
        }
    }
    // PriceInfo and Order.Payment entries are summed and any other element is skipped; e.g. 2.5
    // and 1.25 give 375.0 after scaling by 100, and an empty list gives 0.0.
    return totalValue * 100
}
