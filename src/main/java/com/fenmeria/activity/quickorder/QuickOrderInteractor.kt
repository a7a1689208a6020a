/*
 * Turns the quick order cart (AppData.ORDER_CART_ITEM_LIST) and the amounts in an OrderData into
 * stored orders: new completed or pocket orders, edits of stored orders, additions to a table's
 * open order, and partial payments. Each of these paths calls inject and builds its items with
 * createOrderItemList, which also moves the stock and leaves the profit in orderProfit. It then
 * adds edit history entries, writes through the order or pocket order service, and, depending on
 * the path, prints, shows the completion dialog and tells the presenter, before checkOrderItemList
 * recounts the stored items. An exception anywhere in a path skips its remaining steps, the
 * presenter callback included. The remaining methods show the follow-up dialogs and send the
 * courier and customer messages.
 */
package com.fenmeria.activity.quickorder

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.telephony.SmsManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.work.impl.`Schedulers$$ExternalSyntheticLambda1`
import androidx.work.OperationKtLambda1
import com.android.billingclient.api.zzcv
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.AccountProfileDialogActionListener
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Meal
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.KeyboardAmountServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.PropertyServiceImpl
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.doubleprint.DoublePrintChecker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.Executors
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Builds, stores and prints the orders of the quick order screen for its presenter (zzcv). The
 * services are filled by inject(), which every public method calls first. Amounts in the cart and
 * in AppData are in currency units; the database keeps hundredths for money and thousandths for
 * quantities.
 */
class QuickOrderInteractor {
    /**
     * The presenter lambdas log through this logger too, for example when a payment type is
     * chosen.
     */
    val log: Logger = LoggerFactory.getLogger(QuickOrderInteractor::class.java)

    /**
     * These fields are set only by inject. checkOrderItemList, increaseWaiterOrderCountForRating
     * and print never call inject themselves, so they rely on an earlier call by the path that
     * uses them.
     */
    lateinit var orderService: OrderService
    lateinit var mealService: MealService
    lateinit var menuService: MenuService
    lateinit var customerService: CustomerService
    lateinit var settingsService: SettingsService
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var userService: UserService
    lateinit var propertyService: PropertyService
    lateinit var pocketOrderService: PocketOrderServiceImpl
    lateinit var tableService: TableService
    lateinit var keyboardAmountService: KeyboardAmountServiceImpl

    /**
     * Profit of the item list built by the last updateStock call.
     */
    @JvmField
    var orderProfit = 0.0

    /**
     * The callbacks of QuickOrderPresenter (its onSuccess... / onFail... methods).
     */
    interface OnProcessFinishedListener

    fun inject() {
        // The component is cast to DaggerAppComponent, so a component of another type makes inject
        // throw ClassCastException.
        val component = AppData.mainApplication.component as DaggerAppComponent
        orderService = component.orderService
        mealService = component.mealService
        menuService = component.menuService
        customerService = component.customerService
        settingsService = component.settingsService
        restaurantDataService = component.restaurantDataService
        userService = component.userService
        propertyService = component.propertyService
        pocketOrderService = component.pocketOrderService
        tableService = component.tableService
        keyboardAmountService = component.keyboardAmountService
    }

    /**
     * Same rule as the table screen: only limited flavors need an active ADMIN subscription once
     * the order count is above Constants.ORDERSIZELIMITPLAYSTORE.
     */
    fun checkSubState(): Boolean {
        inject()
        var subState = true
        // The literal flavor name is compared with four flavor descriptions. Only when it matches
        // none of them is the subscription looked at; otherwise the result stays true.
        if ("reposPlay" != Constants.FlavorType.BUPOS.description && "reposPlay" != Constants.FlavorType.REPOS.description
            && "reposPlay" != Constants.FlavorType.REMOTE.description && "reposPlay" != Constants.FlavorType.WAITER.description) {
            var isActiveSubscriptionExist = false
            try {
                // If the subscription service throws, the error is logged and
                // isActiveSubscriptionExist stays false, so above the limit a service error counts
                // as having no subscription.
                isActiveSubscriptionExist = SubscriptionManagementService().isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.code)
            } catch (throwable: Throwable) {
                log.error("checkSubState -> Subscription service error", throwable)
            }
            // At or below the order count limit the result stays true, whatever the subscription
            // state.
            if ((settingsService as SettingsServiceImpl).orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                subState = isActiveSubscriptionExist
            }
        }
        return subState
    }

    /**
     * Builds the order items of the cart, lowering the stock of every meal sold (directly or as
     * menu content). Meals that fall under their critical stock are collected in lowStockMeals.
     * The profit of the items is left in orderProfit.
     */
    private fun createOrderItemList(date: Date, lowStockMeals: ArrayList<Meal>, changeStock: Boolean): ArrayList<Order.OrderItem> {
        // One OrderItem is built for each cart line, in cart order. Options and content products
        // are gathered for each line and attached at the end.
        val orderItems = ArrayList<Order.OrderItem>()
        var profit = 0.0
        for (item in AppData.ORDER_CART_ITEM_LIST) {
            val options = ArrayList<Order.OrderItem.OrderItemOption>()
            val products = ArrayList<Order.OrderItem.OrderItemProduct>()
            var itemProfit = 0.0
            val isMeal = Constants.productType.isMEAL(item.orderProduct.type)
            if (isMeal) {
                // The meal is read again from the service, so the stock change is made on the
                // stored stock numbers and not on the copy held in the cart.
                val meal = (mealService as MealServiceImpl).getMeal((item.orderProduct.`object` as Meal).id)
                if (changeStock) {
                    // The stock goes down by item.quantity; paidquantity, ikramquantity and
                    // zayiquantity do not change the stock here.
                    lowerStock(meal, item.quantity, lowStockMeals)
                }
                // Profit is counted only when a purchase price is set, using the discount price
                // when it is above zero. For example, price 20, discountPrice 15, purchasePrice 10
                // and quantity 2 give 10.
                if (meal.purchasePrice != 0.0) {
                    itemProfit = if (meal.discountPrice > 0.0) (meal.discountPrice - meal.purchasePrice) * item.quantity
                    else (meal.price - meal.purchasePrice) * item.quantity
                }
            }
            // Content items are walked for meals and menus alike. Only menus turn their content
            // products into stock changes, profit and OrderItemProducts; both turn their options
            // into OrderItemOptions.
            for (contentItem in item.orderContentDetail.contentItems) {
                if (!isMeal) {
                    for (contentProduct in contentItem.contentProducts) {
                        // Each meal inside a menu is lowered by the menu line's quantity, and its
                        // profit is added to the menu line's profit.
                        val meal = (mealService as MealServiceImpl).getMeal(contentProduct.meal.id)
                        if (changeStock) {
                            lowerStock(meal, item.quantity, lowStockMeals)
                        }
                        if (meal.purchasePrice != 0.0) {
                            itemProfit += if (meal.discountPrice > 0.0) (meal.discountPrice - meal.purchasePrice) * item.quantity
                            else (meal.price - meal.purchasePrice) * item.quantity
                        }
                        products.add(Order.OrderItem.OrderItemProductBuilder().id(-1L).orderItemId(-1L).orderId(-1L)
                            .propItemName((menuService as MenuServiceImpl).getMenuItem(contentItem.itemId).name)
                            .propItemId(contentItem.itemId).mealId(contentProduct.meal.id).extraPrice(contentProduct.extraPrice)
                            .propType(0).position(item.position)
                            .mealHistoryId((mealService as MealServiceImpl).getMaxMealHistroyId(contentProduct.meal.id)).build())
                    }
                }
                for (contentOption in contentItem.contentOptions) {
                    // The option's item name comes from the property service for a meal and from
                    // the menu service for a menu.
                    val propItemName = if (isMeal) (propertyService as PropertyServiceImpl).getPropItem(contentItem.itemId).name
                    else (menuService as MenuServiceImpl).getMenuItem(contentItem.itemId).name
                    options.add(Order.OrderItem.OrderItemOptionBuilder().id(-1L).orderItemId(-1L).orderId(-1L)
                        .propItemId(contentItem.itemId).propItemName(propItemName).position(item.position)
                        .priceable(if (contentOption.propPrice > 0.0) 1 else 0).propName(contentOption.propName)
                        .propPrice(contentOption.propPrice).propQuantity((item.quantity * 1000.0).toInt())
                        .propType(contentOption.propType).build())
                }
            }
            // The line's profit, meal and content included, is added to the order's running
            // profit.
            profit += itemProfit
            val itemId: Long
            val itemHistoryId: Long
            val printable: Int
            if (isMeal) {
                val meal = item.orderProduct.`object` as Meal
                itemId = meal.id
                itemHistoryId = (mealService as MealServiceImpl).getMaxMealHistroyId(meal.id)
                printable = meal.printable
            } else {
                val menu = item.orderProduct.`object` as Menu
                itemId = menu.menuId
                itemHistoryId = (menuService as MenuServiceImpl).getMaxMenuHistroyId(menu.menuId)
                // A menu line is always printable, while a meal line takes the meal's own
                // printable flag.
                printable = 1
            }
            // quantity, paidQuantity, ikram and zayi are all converted to thousandths the same
            // way; readyQuantity always starts at 0.
            orderItems.add(Order.OrderItemBuilder().orderItemId(-1L).orderId(-1L).itemId(itemId).completed(date)
                .quantity((item.quantity * 1000.0).toInt()).readyQuantity(0)
                .paidQuantity((item.paidquantity * 1000.0).toInt()).ikram((item.ikramquantity * 1000.0).toInt())
                .zayi((item.zayiquantity * 1000.0).toInt()).profit(itemProfit).position(item.position)
                .printable(printable).productOrigin(item.productNote).type(if (isMeal) 1 else 0)
                .itemHistoryId(itemHistoryId).orderItemOptionList(options).orderItemProductList(products).build())
        }
        // orderProfit is overwritten on each call, so the builder that reads it must run before
        // the next createOrderItemList.
        orderProfit = profit
        return orderItems
    }

    /**
     * With negative stock allowed the quantity is always taken off, otherwise only from stock
     * above zero. Meals without stock tracking are left alone.
     */
    private fun lowerStock(meal: Meal, quantity: Double, lowStockMeals: ArrayList<Meal>) {
        // The meal passed in is changed in place, so the stock check below sees the new stock
        // number.
        changeStock(meal, -quantity)
        // A meal counts as low only when both stock numbers are set and its stock alert is on.
        // When negative stock is not allowed, a stock of exactly 0 is not reported. For example,
        // stock 0 with critical 3 is left out of the list.
        if (meal.stockNumber != null && meal.criticalStockNumber != null && meal.stockAlert != 0) {
            if (meal.stockNumber < meal.criticalStockNumber && (AppData.minusStokState || meal.stockNumber != 0)) {
                lowStockMeals.add(meal)
            }
        }
    }

    private fun changeStock(meal: Meal, quantity: Double) {
        // The change is made when the stock is tracked and either negative stock is allowed, the
        // stock is above zero, or the quantity is an increase. With negative stock off, stock 0
        // minus 2 is skipped and stays 0, while stock 1 minus 2 becomes -1.
        if (meal.stockNumber != null && (AppData.minusStokState || meal.stockNumber > 0 || quantity > 0)) {
            // The sum is cut off by toInt. For example, 5 - 1.5 gives 3, and 1 - 1.5 gives -0.5,
            // which becomes 0.
            meal.stockNumber = (meal.stockNumber + quantity).toInt()
            (mealService as MealServiceImpl).updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
        }
    }

    /**
     * Payments of the entered amounts; the remaining amount (change, when negative) is booked with
     * the cash payment. The amounts stay as given.
     */
    private fun createPaymentList(cash: Double, credit: Double, ticket: Double, remaining: Double, orderId: Long): ArrayList<Order.Payment> {
        val paymentList = ArrayList<Order.Payment>()
        // The remaining amount is added to the cash amount. For example, cash 50 with remaining -5
        // books a cash payment of 45.
        val cashAmount = cash + (if (cash != 0.0 || remaining != 0.0) remaining else 0.0)
        // A cash payment is added when it is not zero, or when there is no card or ticket amount,
        // so the list always holds at least one payment, even a cash payment of 0.
        if (cashAmount != 0.0 || (credit == 0.0 && ticket == 0.0)) {
            paymentList.add(Order.PaymentBuilder().userName(AppData.user.username).amount(cashAmount)
                .paymentTypeCode(Constants.PaymentTypeCode.CASH.code.toLong()).orderId(orderId).id(-1).build())
        }
        if (credit != 0.0) {
            paymentList.add(Order.PaymentBuilder().userName(AppData.user.username).amount(credit)
                .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code.toLong()).orderId(orderId).id(-1).build())
        }
        if (ticket != 0.0) {
            // The ticket payment takes its type code from AppData.payment_code, which the payment
            // type picker sets.
            paymentList.add(Order.PaymentBuilder().userName(AppData.user.username).amount(ticket)
                .paymentTypeCode(AppData.payment_code).orderId(orderId).id(-1).build())
        }
        return paymentList
    }

    /**
     * Every history entry is tied to the newest history row of the logged-in user at the moment it
     * is built.
     */
    private fun editHistory(orderId: Long, detailCode: Int, date: Date, action: Constants.Action): Order.EditHistory {
        return Order.EditHistoryBuilder().id(-1L).orderId(orderId)
            .userHistoryId((userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
            .detailCode(detailCode).completed(date).actionId(action.code).build()
    }

    /**
     * Pocket order carrying snapshots of AppData.customer and AppData.customerAddress, or null when
     * either is missing.
     */
    private fun createPocketOrder(order: Order, courier: String?): PocketOrder? {
        // Both a customer and an address are needed. Without them the caller stores a plain order
        // instead of a pocket order.
        if (AppData.customer == null || AppData.customerAddress == null) {
            return null
        }
        val customers = customerService as CustomerServiceImpl
        // The pocket order points to the newest customer and address history rows, and the
        // customer fields are copied into new history objects.
        val customerHistoryId = customers.getMaxCustomerHistroyId(AppData.customer.id)
        val pocketOrder = PocketOrder()
        pocketOrder.customerHistory = CustomerHistory(customerHistoryId, AppData.customer.id, AppData.customer.name,
            AppData.customer.phone, AppData.customer.email, AppData.customer.note, AppData.customer.countryCode, AppData.customer.uid)
        val addressHistory = CustomerHistory.CustomerAddressHistory(customers.getMaxCustomerAddressHistroyId(AppData.customerAddress.id),
            customerHistoryId, AppData.customerAddress.id, AppData.customerAddress.customerId, AppData.customerAddress.phone,
            AppData.customerAddress.addressType, AppData.customerAddress.addressTitle, AppData.customerAddress.address,
            AppData.customerAddress.addressDescription, AppData.customerAddress.countryCode)
        pocketOrder.customerAddressHistory = addressHistory
        pocketOrder.customerHistoryId = customerHistoryId
        pocketOrder.status = "Al\u0131nd\u0131"
        pocketOrder.selectedPhone = 1
        // The selected address is the address history's hid, not the customer address id.
        pocketOrder.selectedAddress = addressHistory.hid
        pocketOrder.order = order
        // A missing courier is stored as an empty messenger name.
        pocketOrder.messenger = courier ?: ""
        pocketOrder.orderId = order.id
        pocketOrder.courierid = AppData.courierid
        return pocketOrder
    }

    /**
     * Stores the paid cart as a completed order (a pocket order when a customer and an address
     * are chosen), shows the completion dialog, prints it and tells the presenter.
     */
    fun insertOrder(presenter: zzcv, data: OrderData, activity: FragmentActivity, orderType: Int) {
        inject()
        // One timestamp is used for created, completed, every item and every history entry of the
        // new order.
        val date = Date(System.currentTimeMillis())
        val lowStockMeals = ArrayList<Meal>()
        try {
            // Stock is written while the items are built, before the order itself is stored.
            val orderItems = createOrderItemList(date, lowStockMeals, true)
            val editHistories = ArrayList<Order.EditHistory>()
            // The history entries are added in this order: ORDERING, then IKRAM_ADDED when a line
            // has ikram, then SCHEDULED_AS_LENDING or ORDER_COMPLETED.
            editHistories.add(editHistory(-1L, Constants.OrderDetailCode.ORDERING.code, date, Constants.Action.INSERT))
            if (isIkramAdded()) {
                editHistories.add(editHistory(-1L, Constants.OrderDetailCode.IKRAM_ADDED.code, date, Constants.Action.INSERT))
            }
            // AppData.isLendingOrder is set by the lending confirmation just before this method is
            // called from there.
            editHistories.add(editHistory(-1L, if (AppData.isLendingOrder) Constants.OrderDetailCode.SCHEDULED_AS_LENDING.code
            else Constants.OrderDetailCode.ORDER_COMPLETED.code, date, Constants.Action.INSERT))
            // The total is in currency units: price minus discount plus tax. For example, 100 - 10
            // + 8 gives 98. The profit is orderProfit minus the discount amount.
            val order = OrderBuilder().id(-1L)
                .userHistoryId((userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)).created(date)
                .completed(date).localIPAddress(AppData.localIPAddress).orderNote(data.note)
                .orderState(Constants.OrderState.ORDER_COMPLETED.code)
                .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount).orderType(orderType)
                .personCount(AppData.personCount).tableHistoryId(-1L).profit(orderProfit - AppData.discountAmount)
                .deliveryTime(null).discount(data.discount).tax(data.tax)
                .paymentList(createPaymentList(data.cashPaymentAmount, data.creditPaymentAmount, data.ticketPaymentAmount, data.remainingAmoount, -1L))
                .editHistoryList(editHistories).orderItemList(orderItems).action(Constants.Action.INSERT).build()
            val pocketOrder = createPocketOrder(order, data.courier)
            // The pocket order decides which service stores the order; the returned id becomes the
            // order's id.
            val insert: Long = if (pocketOrder == null) {
                (orderService as OrderServiceImpl).insert(order, Constants.DataOperationAction.LOCALDB.action)
            } else {
                pocketOrderService.insert(pocketOrder, Constants.DataOperationAction.LOCALDB.action)
            }
            // The stored id is set on the order before the dialog, the print and the presenter
            // receive it.
            order.id = insert
            // The waiter rating counter goes up only when the literal flavor name matches the
            // WAITER description.
            if ("reposPlay" == Constants.FlavorType.WAITER.description) {
                increaseWaiterOrderCountForRating()
            }
            showOrderCompleteDialog(activity, order, false, "InsertOrder", orderItems.size, insert, lowStockMeals)
            // print takes its copy of AppData.ORDER_CART_ITEM_LIST during this call, before the
            // presenter is told.
            print(activity, order, pocketOrder, "Order", null, data)
            presenter.onSuccessOrderCompleted(order, insert)
            checkOrderItemList(insert, date, orderItems)
        } catch (e: Exception) {
            sendCommonException(e)
        }
    }

    /**
     * Rewrites the edited order (data.updatedOrderId) with the cart and the new payments, then
     * tells the presenter.
     */
    fun updateOrder(presenter: zzcv, data: OrderData, activity: FragmentActivity, orderType: Int) {
        inject()
        try {
            // The stored order is read before updateStock, and so are its edit histories, discount
            // and item sums, which the checks below compare.
            val storedOrder = (orderService as OrderServiceImpl).getOrder(data.updatedOrderId)
            val completed = Date(System.currentTimeMillis())
            // updateStock first gives back the stored quantities and then takes off those of the
            // edited cart.
            val orderItems = updateStock(data, completed)
            val editHistories = (orderService as OrderServiceImpl).getOrderEditHistoryList(storedOrder)
            editHistories.add(editHistory(data.updatedOrderId, Constants.OrderDetailCode.EDITED.code, completed, Constants.Action.UPDATE))
            // Each check returns -1 when nothing changed; otherwise its detail code becomes an
            // extra INSERT entry after the EDITED entry.
            val discountState = checkDiscountState(storedOrder)
            if (discountState != -1) {
                editHistories.add(editHistory(data.updatedOrderId, discountState, completed, Constants.Action.INSERT))
            }
            val ikramState = checkIkramState(storedOrder, orderItems)
            if (ikramState != -1) {
                editHistories.add(editHistory(data.updatedOrderId, ikramState, completed, Constants.Action.INSERT))
            }
            val zayiState = checkZayiState(storedOrder, orderItems)
            if (zayiState != -1) {
                editHistories.add(editHistory(data.updatedOrderId, zayiState, completed, Constants.Action.INSERT))
            }
            // The order was paid before and the screen asks for the whole new amount: the stored payments are
            // taken off the payment picked (the first one entered; cash with its change), so only the difference is charged.
            val storedPayments = (orderService as OrderServiceImpl).getOrderPaymentList(data.updatedOrderId)
            // The amounts are in hundredths, with the remaining amount added to cash. For example,
            // cash 0, credit 50 and ticket 0 give [0, 5000, 0].
            val amounts = doubleArrayOf((data.cashPaymentAmount + data.remainingAmoount) * 100.0, data.creditPaymentAmount * 100.0, data.ticketPaymentAmount * 100.0)
            // When every amount is zero, indexOfFirst returns -1 and coerceAtLeast picks cash.
            // With stored payments of 3000, the example above becomes [0, 2000, 0].
            amounts[amounts.indexOfFirst { it != 0.0 }.coerceAtLeast(0)] -= storedPayments.sumOf { it.amount }
            (orderService as OrderServiceImpl).addOrderPayment(
                createPaymentList(amounts[0], amounts[1], amounts[2], 0.0, data.updatedOrderId),
                storedPayments)
            // The created date, order type and table history are taken from the stored order,
            // while the state is always set to ORDER_COMPLETED.
            val order = OrderBuilder().id(data.updatedOrderId)
                .userHistoryId((userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
                .created(storedOrder.created ?: completed).completed(completed).localIPAddress(AppData.localIPAddress)
                .orderNote(data.note).orderState(Constants.OrderState.ORDER_COMPLETED.code)
                .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount).orderType(storedOrder.orderType)
                .personCount(AppData.personCount).tableHistoryId(storedOrder.tableHistoryId)
                .profit(orderProfit - AppData.discountAmount).deliveryTime(null).discount(data.discount).tax(data.tax)
                .paymentList(null).editHistoryList(editHistories).orderItemList(orderItems).action(Constants.Action.UPDATE).build()
            (orderService as OrderServiceImpl).update(order, Constants.DataOperationAction.LOCALDB.action)
            print(activity, order, null, "UpdateOrder", null, data)
            presenter.onSuccessOrderUpdated(order)
            checkOrderItemList(order.id, completed, orderItems)
        } catch (e: Exception) {
            sendCommonException(e)
        }
    }

    /**
     * Builds the items of the edited cart and moves the stock by the difference to the stored
     * items of data.updatedOrderId: the old quantities are given back, the new ones taken off.
     */
    fun updateStock(data: OrderData, completed: Date): ArrayList<Order.OrderItem> {
        inject()
        // The stored quantities are in thousandths. For example, 1500 gives back 1.5 units to the
        // meal, or to each meal of a menu line.
        for (oldItem in (orderService as OrderServiceImpl).getOrderItemListByOrderId(data.updatedOrderId)) {
            val quantity = oldItem.quantity / 1000.0
            // Type 1 gives the stock back to the item's own meal. Any other type gives it back to
            // each meal in the item's product list.
            if (oldItem.type == 1) {
                changeStock((mealService as MealServiceImpl).getMeal(oldItem.itemId), quantity)
            } else {
                for (product in oldItem.orderItemProductList) {
                    changeStock((mealService as MealServiceImpl).getMeal(product.mealId), quantity)
                }
            }
        }
        // The low stock list here is a new list that is not returned, so an edit gives no stock
        // warning.
        return createOrderItemList(completed, ArrayList(), true)
    }

    /**
     * DISCOUNT_ADDED when the stored order had no discount and one is set now, DISCOUNT_EDITED when
     * the amount changed, -1 otherwise.
     */
    fun checkDiscountState(order: Order): Int {
        // The stored discount is in hundredths and the new one in currency units. For example,
        // stored 1000 against 10.0 compares equal and gives -1.
        val oldAmount = order.discount?.amount ?: 0.0
        val newAmount = AppData.discountAmount
        if (oldAmount <= 0.0 && newAmount > 0.0) {
            return Constants.OrderDetailCode.DISCOUNT_ADDED.code
        }
        // Removing a discount (new amount 0) returns -1.
        if (oldAmount > 0.0 && newAmount > 0.0 && oldAmount / 100.0 != newAmount) {
            return Constants.OrderDetailCode.DISCOUNT_EDITED.code
        }
        return -1
    }

    fun checkIkramState(order: Order, orderItems: List<Order.OrderItem>): Int {
        // Both sums are in thousandths. The stored items are read before update writes the new
        // ones, so this must run before update. For example, old 0 and new 500 give IKRAM_ADDED.
        val oldIkram = (orderService as OrderServiceImpl).getOrderItemListByOrderId(order.id).sumOf { it.ikram }
        val newIkram = orderItems.sumOf { it.ikram }
        if (oldIkram == 0 && newIkram > 0) return Constants.OrderDetailCode.IKRAM_ADDED.code
        if (oldIkram > 0 && oldIkram != newIkram) return Constants.OrderDetailCode.IKRAM_EDITED.code
        return -1
    }

    fun checkZayiState(order: Order, orderItems: List<Order.OrderItem>): Int {
        // This follows the same rule as checkIkramState, applied to the zayi quantities.
        val oldZayi = (orderService as OrderServiceImpl).getOrderItemListByOrderId(order.id).sumOf { it.zayi }
        val newZayi = orderItems.sumOf { it.zayi }
        if (oldZayi == 0 && newZayi > 0) return Constants.OrderDetailCode.ZAYI_ADDED.code
        if (oldZayi > 0 && oldZayi != newZayi) return Constants.OrderDetailCode.ZAYI_EDITED.code
        return -1
    }

    /**
     * Adds the cart to the open order of the table and prints the new items.
     */
    fun addTableOrder(presenter: zzcv, data: OrderData, activity: FragmentActivity, tableId: Long) {
        inject()
        val date = Date(System.currentTimeMillis())
        val lowStockMeals = ArrayList<Meal>()
        try {
            val table: TableModel = (tableService as TableServiceImpl).getTable(tableId)
            // A linked table adds to the order of its master table.
            val orderId = if (table.statusCode == Constants.MealTableStatusCode.LINKED.code)
                (tableService as TableServiceImpl).getTable(table.masterTableId).orderId else table.orderId
            val storedOrder = (orderService as OrderServiceImpl).getOrder(orderId)
            val newItems = createOrderItemList(date, lowStockMeals, true)
            val orderItems = (orderService as OrderServiceImpl).getOrderItemListByOrderId(orderId)
            // The new items are numbered after the stored ones. For example, with 3 stored items
            // the new ones get positions 3, 4 and so on.
            var position = orderItems.size
            for (item in newItems) {
                item.position = position++
            }
            orderItems.addAll(newItems)
            val editHistories = (orderService as OrderServiceImpl).getOrderEditHistoryList(storedOrder)
            editHistories.add(editHistory(orderId, Constants.OrderDetailCode.EDITED.code, date, Constants.Action.UPDATE))
            // The stored user history, created date, person count and table history are kept. The
            // state goes back to ORDER_RECIEVED.
            val order = OrderBuilder().id(orderId).userHistoryId(storedOrder.userHistoryId)
                .created(storedOrder.created ?: date).completed(date).localIPAddress(AppData.localIPAddress)
                .orderNote(data.note ?: storedOrder.orderNote).orderState(Constants.OrderState.ORDER_RECIEVED.code)
                .totalAmount(storedOrder.totalAmount / 100.0 + AppData.price).orderType(Constants.OrderType.TABLE_ORDER.code)
                .personCount(storedOrder.personCount).tableHistoryId(storedOrder.tableHistoryId)
                .profit(storedOrder.profit + orderProfit).deliveryTime(null)
                .discount(storedOrder.discount?.let { Order.DiscountBuilder().amount(it.amount / 100.0).percentage(it.percentage).reference(it.reference).build() })
                .tax(data.tax).paymentList(null).editHistoryList(editHistories).orderItemList(orderItems)
                .action(Constants.Action.UPDATE).build()
            (orderService as OrderServiceImpl).update(order, Constants.DataOperationAction.LOCALDB.action)
            // printOrder carries only this addition: the new note, and a total of AppData.price
            // times 100 rather than the table's running total.
            val printOrder = OrderBuilder().id(orderId).created(date).orderNote(data.note).orderType(Constants.OrderType.TABLE_ORDER.code)
                .totalAmount(AppData.price * 100.0).build()
            print(activity, printOrder, null, "TableOrder", (tableService as TableServiceImpl).getLastTableDataFromHistory(tableId), data)
            presenter.onSuccessTableOrderUpdated(order, newItems.size, orderId, lowStockMeals)
            checkOrderItemList(orderId, date, orderItems)
        } catch (e: Exception) {
            sendCommonException(e)
        }
    }

    /**
     * Pays the items chosen in ORDER_CART_ITEM_LIST_PARTIAL_PAID as a completed order of their own;
     * the rest stays in the cart.
     */
    fun doPartialPayment(presenter: zzcv, data: OrderData, activity: FragmentActivity, orderType: Int) {
        inject()
        val date = Date(System.currentTimeMillis())
        val lowStockMeals = ArrayList<Meal>()
        try {
            // The full cart is copied so it can be put back after the paid part has been built.
            val fullCart = ArrayList(AppData.ORDER_CART_ITEM_LIST)
            val paidCart = ArrayList<OrderCartItem>()
            for (paid in AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID) {
                // Entries whose paid quantity is zero are skipped, so only the chosen units are
                // sold.
                if (paid.paidquantity > 0.0) {
                    val copy = OrderCartItem()
                    copy.orderProduct = paid.orderProduct
                    copy.orderContentDetail = paid.orderContentDetail
                    copy.position = paid.position
                    // The copy's quantities all become the paid quantity, and its totals are
                    // computed from it. For example, unit price 10 with 2 paid gives a totalPrice
                    // of 20.
                    copy.quantity = paid.paidquantity
                    copy.mainquantity = paid.paidquantity
                    copy.paidquantity = paid.paidquantity
                    copy.unitPrice = paid.unitPrice
                    copy.unitdiscountPrice = paid.unitdiscountPrice
                    copy.unitoptionPrice = paid.unitoptionPrice
                    copy.totalPrice = paid.unitPrice * paid.paidquantity
                    copy.totaldiscountPrice = paid.unitdiscountPrice * paid.paidquantity
                    copy.productNote = paid.productNote
                    paidCart.add(copy)
                }
            }
            // createOrderItemList reads only AppData.ORDER_CART_ITEM_LIST, so the cart is swapped
            // for the paid lines while it runs.
            AppData.ORDER_CART_ITEM_LIST.clear()
            AppData.ORDER_CART_ITEM_LIST.addAll(paidCart)
            val orderItems = try {
                createOrderItemList(date, lowStockMeals, true)
            } finally {
                AppData.ORDER_CART_ITEM_LIST.clear()
                AppData.ORDER_CART_ITEM_LIST.addAll(fullCart)
            }
            val editHistories = ArrayList<Order.EditHistory>()
            editHistories.add(editHistory(-1L, Constants.OrderDetailCode.ORDERING.code, date, Constants.Action.INSERT))
            editHistories.add(editHistory(-1L, Constants.OrderDetailCode.PARTIAL_PAID.code, date, Constants.Action.INSERT))
            val order = OrderBuilder().id(-1L)
                .userHistoryId((userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)).created(date)
                .completed(date).localIPAddress(AppData.localIPAddress).orderNote(data.note)
                .orderState(Constants.OrderState.ORDER_COMPLETED.code)
                .totalAmount(AppData.partialprice + AppData.taxAmount).orderType(orderType).personCount(AppData.personCount)
                .tableHistoryId(-1L).profit(orderProfit).deliveryTime(null).discount(null).tax(data.tax)
                .paymentList(createPaymentList(data.cashPaymentAmountPartial, data.creditPaymentAmountPartial,
                    data.ticketPaymentAmountPartial, data.remainingAmountPartial, -1L))
                .editHistoryList(editHistories).orderItemList(orderItems).action(Constants.Action.INSERT).build()
            // A partial payment is always stored as a plain order, never as a pocket order, and it
            // is not printed.
            val insert = (orderService as OrderServiceImpl).insert(order, Constants.DataOperationAction.LOCALDB.action)
            order.id = insert
            showOrderCompleteDialog(activity, order, false, "PartialOrder", orderItems.size, insert, lowStockMeals)
            presenter.onSuccessCompletedOrderPartial(order)
            checkOrderItemList(insert, date, orderItems)
        } catch (e: Exception) {
            sendCommonException(e)
        }
    }

    /**
     * Writes the edited courier (pocket) order back with the new cart; it stays in its delivery
     * state.
     */
    fun editCourierOrder(data: OrderData, activity: FragmentActivity) {
        inject()
        try {
            val storedOrder = (orderService as OrderServiceImpl).getOrder(data.updatedOrderId)
            val completed = Date(System.currentTimeMillis())
            val orderItems = updateStock(data, completed)
            val editHistories = (orderService as OrderServiceImpl).getOrderEditHistoryList(storedOrder)
            editHistories.add(editHistory(data.updatedOrderId, Constants.OrderDetailCode.EDITED.code, completed, Constants.Action.UPDATE))
            val order = OrderBuilder().id(data.updatedOrderId).userHistoryId(storedOrder.userHistoryId)
                .created(storedOrder.created ?: completed).completed(completed).localIPAddress(AppData.localIPAddress)
                .orderNote(data.note).orderState(storedOrder.orderState)
                .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount).orderType(storedOrder.orderType)
                .personCount(storedOrder.personCount).tableHistoryId(storedOrder.tableHistoryId)
                .profit(orderProfit - AppData.discountAmount).deliveryTime(null).discount(data.discount).tax(data.tax)
                .paymentList(null).editHistoryList(editHistories).orderItemList(orderItems).action(Constants.Action.UPDATE).build()
            (orderService as OrderServiceImpl).update(order, Constants.DataOperationAction.LOCALDB.action)
            print(activity, order, pocketOrderService.getPocketOrderFromOrderId(order.id), "UpdateOrder", null, data)
            // An empty low stock list means the completion dialog closes without a stock warning.
            showOrderCompleteDialog(activity, order, false, "UpdateOrder", orderItems.size, order.id, ArrayList<Meal>())
            checkOrderItemList(order.id, completed, orderItems)
        } catch (e: Exception) {
            sendCommonException(e)
        }
    }

    /**
     * Checks that every item of the stored order was written; a missing item is reported.
     */
    fun checkOrderItemList(orderId: Long, date: Date, orderItems: ArrayList<Order.OrderItem>) {
        try {
            val storedItems = (orderService as OrderServiceImpl).getOrderItemListByOrderId(orderId)
            // Only the count of items is compared; a wrong count is logged and sent to Crashlytics
            // but not repaired.
            if (storedItems.size != orderItems.size) {
                log.error("checkOrderItemList -> order {} has {} items, {} expected ({})", orderId, storedItems.size, orderItems.size, date)
                FirebaseCrashlytics.getInstance().log("checkOrderItemList mismatch: order $orderId")
            }
        } catch (e: Throwable) {
            // Errors here are reported but never thrown, so the caller's path goes on.
            sendCommonException(e)
        }
    }

    fun sendCommonException(e: Throwable) {
        log.error("QuickOrderInteractor error. " + Util.getErrorMsg(e))
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /**
     * Counts the orders of a waiter device; the count decides when a rating is asked for.
     */
    fun increaseWaiterOrderCountForRating() {
        val settings = settingsService as SettingsServiceImpl
        // The count is kept as a string setting and goes up by one per stored order.
        settings.insertOrUpdate("waiterOrderCount", (settings.waiterOrderCount + 1).toString())
    }

    /**
     * Prints the cart for the order on the configured printers in the background.
     */
    fun print(activity: Activity, order: Order, pocketOrder: PocketOrder?, action: String, tableHistory: MealTableHistory?, data: OrderData) {
        log.info("QuickOrderInteractor -> print ACTION -> $action, pocket order: ${pocketOrder != null}, table: ${tableHistory != null}, note: ${data.note}")
        // The list is copied (not its items) so the background print is not affected by later cart
        // changes.
        val cartItems = LinkedList<OrderCartItem>(AppData.ORDER_CART_ITEM_LIST)
        // A new single-thread executor is made for each print. shutdown lets the submitted job
        // finish but accepts no more jobs.
        val service = Executors.newSingleThreadExecutor()
        service.submit(`Schedulers$$ExternalSyntheticLambda1`(this, cartItems, order, activity, 4))
        service.shutdown()
    }

    /**
     * Prints the current cart, not yet stored, on one printer (Constants.PrinterType code).
     */
    fun createPrintOrder(activity: Activity, data: OrderData, printerType: Int?, pocketOrder: PocketOrder?) {
        inject()
        // This runs on the calling thread, unlike print.
        OperationKtLambda1(this, data, printerType, activity, pocketOrder, 2).run()
    }

    /**
     * Prints the current cart, not yet stored, on the cash printer.
     */
    fun printTempOrder(activity: Activity, data: OrderData, pocketOrder: PocketOrder?) {
        createPrintOrder(activity, data, Constants.PrinterType.CASH.code, pocketOrder)
    }

    /**
     * The names as an array, for AlertDialog.Builder.setItems.
     */
    fun GetStringArray(names: ArrayList<String>): Array<String> {
        return names.toTypedArray()
    }

    /**
     * Shows the order-completed dialog and, for meals that fell under their critical stock, the
     * stock warning before the double-print check.
     */
    fun showOrderCompleteDialog(activity: Activity, order: Order, isNumberError: Boolean, action: String, mealCount: Int, orderId: Long, lowStockMeals: List<*>?) {
        // The dialog is built through runOnUiThread, so this can be called from a background
        // thread.
        activity.runOnUiThread {
            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            val dialogView = activity.layoutInflater.inflate(R.layout.dialog_ordercompleted, null)
            builder.setView(dialogView)
            val imgCompleted = dialogView.findViewById<ImageView>(R.id.imgCompleted)
            val tvCompleted = dialogView.findViewById<TextView>(R.id.tvCompleted)
            val tvTableName = dialogView.findViewById<TextView>(R.id.tvTableName)
            val llbtn = dialogView.findViewById<LinearLayout>(R.id.llbtn)
            val llstat = dialogView.findViewById<LinearLayout>(R.id.llstat)
            val btnBack = dialogView.findViewById<Button>(R.id.btnBack)
            tvTableName.visibility = View.GONE
            llstat.visibility = View.GONE
            val total = if (action == "EnterPayment") order.totalAmount else order.totalAmount
            tvCompleted.text = LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + "\n\n" +
                LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total) + Util.formatPriceWithCurrencySymbol(total) +
                (if (isNumberError) "" else "\n" + mealCount + " / " + orderId)
            val dialog = builder.create()
            val lowStockNames = ArrayList<String>()
            if (lowStockMeals != null) {
                for (meal in lowStockMeals) {
                    // Entries that are not Meal objects are skipped. Each name is shown with its
                    // stock number, for example "Tea (2)".
                    if (meal is Meal) lowStockNames.add(meal.mealName + " (" + meal.stockNumber + ")")
                }
            }
            // With low stock the back button is frozen once, so the warning is seen before the
            // dialog closes.
            btnBack.tag = if (lowStockNames.isEmpty()) "Close" else "Freeze"
            llbtn.visibility = View.VISIBLE
            // For EnterPayment the literal action is passed in place of the order id.
            btnBack.setOnClickListener(AccountProfileDialogActionListener(this, btnBack, dialog, if (action == "EnterPayment") "EnterPayment" else orderId.toString(), lowStockNames, activity))
            // The dialog is not shown once the activity is finishing.
            if (!activity.isFinishing) {
                dialog.show()
                startWaveAnimate(activity, imgCompleted)
            }
        }
    }

    /**
     * Lists the meals that fell under their critical stock; confirming resets their stock alert
     * (ReviewRatingClickListener case 10) and goes on to the double-print check.
     */
    fun showDialogCriticalStatus(activity: Activity, orderId: String, criticalMeals: List<String>) {
        inject()
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        txtMessage.text = LoginActivity.getStringResources().getString(R.string.StockManagement_Critical) + "\n\n" + criticalMeals.joinToString("\n")
        btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        val dialog = builder.create()
        val meals = ArrayList<Meal>()
        // The meals handed to the confirm listener are read again from the service: every meal now
        // under its critical stock with its alert on, not only the meals of this order.
        for (meal in (mealService as MealServiceImpl).getMealList()) {
            if (meal.stockNumber != null && meal.criticalStockNumber != null && meal.stockAlert != 0 && meal.stockNumber < meal.criticalStockNumber) {
                meals.add(meal)
            }
        }
        btnConfirm.setOnClickListener(com.fenmeria.util.ReviewRatingClickListener(this, meals, dialog, activity, orderId))
        // Cancel skips the alert reset and goes straight to the double-print check.
        btnCancel.setOnClickListener {
            dialog.dismiss()
            checkForDoublePrint(activity, orderId)
        }
        dialog.show()
    }

    /**
     * Shows the external money dialog; confirming stores the amount as a completed cash order of
     * type 5 (AccountProfileDialogActionListener case 5).
     */
    fun addExternalMoney(activity: FragmentActivity, presenter: zzcv) {
        inject()
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        val enterPayment = EditText(activity)
        // The input type allows digits and a decimal point only.
        enterPayment.inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
        enterPayment.hint = LoginActivity.getStringResources().getString(R.string.Amount_to_Paid)
        val txtPaymentNote = EditText(activity)
        txtPaymentNote.hint = LoginActivity.getStringResources().getString(R.string.Order_Note)
        val btnOk = Button(activity)
        btnOk.text = LoginActivity.getStringResources().getString(R.string.ok)
        layout.addView(enterPayment)
        layout.addView(txtPaymentNote)
        layout.addView(btnOk)
        builder.setView(layout)
        val dialog = builder.create()
        btnOk.setOnClickListener(AccountProfileDialogActionListener(this, enterPayment, txtPaymentNote, presenter, activity, dialog, 5))
        dialog.show()
    }

    /**
     * Lists the sale taxes; the chosen one is applied to the current order.
     */
    fun selectSaleTax(fragment: QuickOrderFragment) {
        inject()
        val activity = fragment.requireActivity()
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val view = activity.layoutInflater.inflate(R.layout.dialog_select_sale_tax, null)
        builder.setView(view)
        val saleTaxListView = view.findViewById<ListView>(R.id.lvSaleTaxList)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val dialog = builder.create()
        val saleTaxList = (settingsService as SettingsServiceImpl).saleTaxList
        // Each entry shows the tax name followed by " %" and the percent.
        val names = saleTaxList.map { it.name + " %" + it.percent }
        saleTaxListView.adapter = ArrayAdapter(activity, R.layout.my_textview_list_item, names)
        saleTaxListView.setOnItemClickListener { _, _, position, _ ->
            AppData.saleTax = saleTaxList[position]
            AppData.isSaleTaxSelected = true
            AppData.isSaleTaxCanceled = false
            fragment.calculateTaxAmount(AppData.price)
            fragment.refreshOrderInfo()
            dialog.dismiss()
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Tells the courier about the order by the selected SMS option.
     */
    fun sendKuryeSMS(activity: Activity, kurye: User, orderId: Long, presenter: zzcv) {
        log.info("sendKuryeSMS -> order {} ({})", orderId, presenter)
        val smsUtil = com.fenmeria.model.SmsUtil()
        smsUtil.inject()
        smsUtil.sendSMSCourier(activity, kurye, orderId)
    }

    /**
     * The courier message of a delivery order: restaurant, customer, phone, address, the order
     * content, total and payments, and the courier link.
     */
    private fun courierMessage(customerName: String?, phone: String?, address: String?, orderContent: StringBuilder, totalText: String, paymentText: StringBuilder, restaurantName: String?, shortLink: String?): String {
        // The parts are joined in a fixed order. A null string part is appended as "null" by
        // StringBuilder.
        return StringBuilder().append(restaurantName).append("\n")
            .append(customerName).append("\n")
            .append(phone).append("\n")
            .append(address).append("\n")
            .append(orderContent)
            .append(totalText)
            .append(paymentText).append("\n")
            .append(shortLink).toString()
    }

    /**
     * Sends the courier message to the courier's phone through NetGSM.
     */
    fun sendCourierNetgsmSms(user: User, customerName: String?, phone: String?, address: String?, orderContent: StringBuilder, totalText: String, paymentText: StringBuilder, restaurantName: String?, activity: Activity, shortLink: String?) {
        val message = courierMessage(customerName, phone, address, orderContent, totalText, paymentText, restaurantName, shortLink)
        // The NetGSM sending runs as an AsyncTask started here; its result is not waited for.
        com.fenmeria.model.SmsUtil.AsyncTaskNetGSM(message, user.phone, activity).execute()
    }

    /**
     * Opens WhatsApp with the courier message for the courier's phone.
     */
    fun sendCourierWhatsAppMessage(user: User, customerName: String?, phone: String?, address: String?, orderContent: StringBuilder, totalText: String, paymentText: StringBuilder, restaurantName: String?, activity: Activity, shortLink: String?) {
        val message = courierMessage(customerName, phone, address, orderContent, totalText, paymentText, restaurantName, shortLink)
        try {
            // The plus sign is removed from the phone number and the message is URL-encoded for
            // the wa.me link.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + user.phone.replace("+", "") + "?text=" + Uri.encode(message)))
            activity.startActivity(intent)
        } catch (e: Throwable) {
            // A failure, for example when no app handles the link, is only logged.
            log.error("sendCourierWhatsAppMessage error. " + e.message)
        }
    }

    /**
     * Sends the courier message to the courier's phone as an SMS from this device.
     */
    fun sendCourierDeviceSms(user: User, customerName: String?, phone: String?, address: String?, orderContent: StringBuilder, totalText: String, paymentText: StringBuilder, restaurantName: String?, activity: Activity, shortLink: String?) {
        val message = courierMessage(customerName, phone, address, orderContent, totalText, paymentText, restaurantName, shortLink)
        try {
            val smsManager = SmsManager.getDefault()
            // divideMessage splits a long message into SMS parts, which are sent as one multipart
            // message.
            smsManager.sendMultipartTextMessage(user.phone, null, smsManager.divideMessage(message), null, null)
        } catch (e: Throwable) {
            log.error("sendCourierDeviceSms error. " + e.message)
        }
    }

    /**
     * Tells the customer that the order is on its way by the selected SMS option.
     */
    fun sendCustomerSMS(activity: Activity, orderId: Long) {
        try {
            // With no customer, or a customer without a phone, nothing is sent.
            val customer = AppData.customer ?: return
            val phone = customer.phone ?: return
            val message = StringBuilder()
            if (AppData.restaurantData != null) {
                message.append(AppData.restaurantData.name).append("\n")
            }
            message.append(LoginActivity.getStringResources().getString(R.string.pocketOrderdetail)).append(": ").append(orderId)
            // The WhatsApp option opens a link; any other option sends an SMS from the device.
            if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.code) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + phone.replace("+", "") + "?text=" + Uri.encode(message.toString())))
                activity.startActivity(intent)
            } else {
                val smsManager = SmsManager.getDefault()
                smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(message.toString()), null, null)
            }
        } catch (e: Throwable) {
            log.error("sendCustomerSMS error. " + e.message)
        }
    }

    companion object {
        @JvmStatic
        fun isIkramAdded(): Boolean {
            // The check is true as soon as any cart line has an ikram quantity above zero.
            return AppData.ORDER_CART_ITEM_LIST.any { it.ikramquantity > 0.0 }
        }

        @JvmStatic
        fun getTotalPrice() {
            QuickOrderCartInteractor.getTotalPrice()
        }

        @JvmStatic
        fun checkForDoublePrint(activity: Activity, orderId: String?) {
            DoublePrintChecker(activity, orderId).checkForDoublePrint()
        }

        /**
         * Plays the completion animation on the image, on the UI thread.
         */
        @JvmStatic
        fun startWaveAnimate(activity: Activity, imageView: ImageView) {
            // The animation is posted to the main looper, so it starts after the current UI work
            // is done.
            Handler(Looper.getMainLooper()).post {
                imageView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in))
            }
        }
    }
}
