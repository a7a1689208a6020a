package com.fenmeria.activity.quickorder

import androidx.fragment.app.FragmentActivity
import androidx.work.OperationKtLambda1
import com.fenmeria.activity.activeorders.ActiveOrdersInteractor
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder

/**
 * Print job of the active orders screen: the stored order, whose items were just put into
 * AppData.ORDER_CART_ITEM_LIST (or are handed as cartItems, a copy of that list), is printed on the
 * cash printer ("PrintCash"), the kitchen printer ("PrintKitchen") or both ("Print").
 */
class `QuickOrderInteractor$$ExternalSyntheticLambda18`(
    private val activeOrdersInteractor: ActiveOrdersInteractor,
    private val action: String,
    private val order: Order,
    private val pocketOrder: PocketOrder?,
    private val tableHistory: MealTableHistory?,
    private val activity: FragmentActivity,
    private val cartItems: List<OrderCartItem>? = null
) : Runnable {
    override fun run() {
        activeOrdersInteractor.log.info("print {} -> order {} table {}", action, order.id, tableHistory?.tableId)
        val interactor = QuickOrderInteractor()
        interactor.inject()
        val data = OrderData()
        data.updatedOrderId = order.id
        data.note = order.orderNote
        data.courier = pocketOrder?.messenger
        data.cartItems = cartItems
        val savedOrderType = AppData.orderType
        AppData.orderType = order.orderType
        try {
            if (action != "PrintKitchen") {
                OperationKtLambda1(interactor, data, Constants.PrinterType.CASH.code, activity, pocketOrder, 2).run()
            }
            if (action != "PrintCash") {
                OperationKtLambda1(interactor, data, Constants.PrinterType.KITCHEN.code, activity, pocketOrder, 2).run()
            }
        } finally {
            AppData.orderType = savedOrderType
        }
    }
}
