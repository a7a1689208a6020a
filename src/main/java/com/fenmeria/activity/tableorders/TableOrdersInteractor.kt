/*
 * Handles the data side of the table-order screen. It rebuilds cart items from stored orders,
 * settles full and partial payments, sends receipts to the kitchen and cash printers, and draws
 * and shares a table QR poster. Services sit in lateinit fields that inject() fills; most entry
 * points call it first, and the methods that don't rely on an earlier call. Stored money is kept
 * in hundredths and quantities in thousandths, and each path converts on the way in and out.
 * Shared state lives in AppData: the cart lists, partialprice, taxAmount and printer settings are
 * read and written across calls.
 */
package com.fenmeria.activity.tableorders

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView

import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentOptions
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentProducts
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.dao.MealDaoImpl
import com.fenmeria.dao.MenuDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.Order
import com.fenmeria.model.Order.Discount
import com.fenmeria.model.Order.EditHistory
import com.fenmeria.model.Order.EditHistoryBuilder
import com.fenmeria.model.Order.OrderItem
import com.fenmeria.model.Order.OrderItem.OrderItemOption
import com.fenmeria.model.Order.OrderItem.OrderItemOptionBuilder
import com.fenmeria.model.Order.OrderItem.OrderItemProduct
import com.fenmeria.model.Order.OrderItem.OrderItemProductBuilder
import com.fenmeria.model.Order.OrderItemBuilder
import com.fenmeria.model.Order.Payment
import com.fenmeria.model.Order.PaymentBuilder
import com.fenmeria.model.Order.Tax
import com.fenmeria.model.Order.TaxBuilder
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.ReposException
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.model.TableModel
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.PropertyServiceImpl
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.StockHistoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.printer.PrinterSelectionCloudHelper
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.PrinterServiceKitchen
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import com.fenmeria.util.GuiUtil
import com.fenmeria.model.OrderDataForPrint
import android.hardware.usb.UsbManager

import java.io.File
import java.io.FileOutputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.Executors
import java.util.regex.Pattern

import kotlin.math.roundToInt

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The only state here is the injected services, which inject() reassigns on every call. Reading a
 * lateinit field before the first inject() call throws UninitializedPropertyAccessException. That
 * includes the methods here that never call inject() themselves.
 */
class TableOrdersInteractor {
    /**
     * The service fields are typed as interfaces, but each use casts them to the matching Impl
     * class. The component must therefore supply those implementations, or the casts throw
     * ClassCastException.
     */
    lateinit var orderService: OrderService
    lateinit var mealService: MealService
    lateinit var menuService: MenuService
    lateinit var customerService: CustomerService
    lateinit var settingsService: SettingsService
    var price = 0.0

    lateinit var restaurantDataService: RestaurantDataService
    lateinit var tableService: TableService
    lateinit var userService: UserService
    lateinit var propertyService: PropertyService
    lateinit var stockHistoryService: StockHistoryServiceImpl
    lateinit var cloudOperationService: CloudOperationService
    /**
     * inject() creates a fresh helper on every call, so no helper state carries over between
     * calls.
     */
    lateinit var printerSelectionCloudHelper: PrinterSelectionCloudHelper

    val log: Logger = LoggerFactory.getLogger(TableOrdersInteractor::class.java)

    /**
     * Every method that receives this listener casts it to TableOrdersPresenter before using it.
     * In practice the only implementation that works is that presenter.
     */
    interface OnProcessFinishedListener {
        fun onSuccessOrderCompleted(order: Order, selectedtable: TableModel)
        fun onSuccessTableOrderUpdated(order: Order)
        fun onSetDiscountResult(request: String)
        fun onSuccessSetPaymentsForPartial()
    }

    /**
     * Returns true unless the subscription check runs and the local order count is over the store
     * limit. In that case it returns whether an admin subscription is active. inject() runs first
     * because settingsService is read below.
     */
    fun checkSubState(): Boolean {
        this.inject()
        var subState = true
        var isActiveSubscriptionExist = false
        // The subscription path runs only when the literal matches none of the four flavour
        // descriptions. If it matches any one of them, subState stays true with no further checks.
        if (!("reposPlay" == Constants.FlavorType.BUPOS.description)
            && !("reposPlay" == Constants.FlavorType.REPOS.description)
            && !("reposPlay" == Constants.FlavorType.REMOTE.description)
            && !("reposPlay" == Constants.FlavorType.WAITER.description)
        ) {
            // If the subscription call throws, isActiveSubscriptionExist stays false. So a failing
            // service together with a count over the limit makes this method return false.
            try {
                isActiveSubscriptionExist =
                    SubscriptionManagementService().isActiveSubscriptionExist(
                        Constants.SubscriptionType.ADMIN.code
                    )
            } catch (throwable: Throwable) {
                log.error("checkSubState -> Subscription service error", throwable)
            }

            // The comparison is strict. With a limit of 50, an orderCount of 50 keeps true, and 51
            // makes the result depend on the subscription.
            if ((settingsService as SettingsServiceImpl).orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                subState = isActiveSubscriptionExist
            }
        }
        return subState
    }

    /**
     * Releases the tables that point to the given table as their master. Each one goes back to
     * EMPTY with orderId -1, no master and prevStatusCode 0, and is saved to the local DB only.
     * The given table itself is not changed. The method does not call inject(), so tableService
     * must already be set.
     */
    fun cleanLinkedTable(table: TableModel) {
        try {
            // Nothing happens unless the given table has its own masterTableId above zero. A table
            // with masterTableId 0 leaves every linked table untouched.
            if (table.masterTableId > 0) {
                val linkedTableList = (tableService as TableServiceImpl).tableList as ArrayList<TableModel>
                for (linkedTable in linkedTableList) {
                    // A table with the same name as the given one is skipped, even when its
                    // masterTableId matches.
                    if (linkedTable.masterTableId == table.tableId && linkedTable.tableName != table.tableName) {
                        linkedTable.statusCode = Constants.MealTableStatusCode.EMPTY.code
                        linkedTable.orderId = -1L
                        linkedTable.masterTableId = 0
                        linkedTable.prevStatusCode = 0
                        (tableService as TableServiceImpl).update(linkedTable, Constants.DataOperationAction.LOCALDB.action)
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Any failure, including one partway through the loop, is only printed. Tables already
            // updated stay updated, and the caller cannot tell that the run stopped early.
            throwable.printStackTrace()
        }
    }

    /**
     * Refills the shared AppData.ORDER_CART_ITEM_LIST from the order and then acts on confirm.
     * "DeleteOrder" gives stock back, writes stock history and resets the screen. Any other value
     * hands a copy of the list to print. "Payment" also clears the screen at the end.
     */
    fun createOrderCartItemListFromOrder(
        tableOrder: Order,
        listener: OnProcessFinishedListener,
        confirm: String
    ) {
        this.inject()
        // The global cart list is emptied before it is rebuilt, so whatever cart the screen held
        // before is lost, whichever confirm value is passed.
        AppData.ORDER_CART_ITEM_LIST.clear()
        var orderItemList = tableOrder.orderItemList
        // An order loaded without items falls back to the items stored under its id. An order that
        // has its items already set is used as it is.
        if (tableOrder.orderItemList.size == 0) {
            orderItemList = (orderService as OrderServiceImpl).getOrderItemListByOrderId(tableOrder.id)
        }
        var orderCartItem: OrderCartItem
        var orderProduct: OrderProduct

        var contentDetail: OrderContentDetail
        var `object`: Any


        for (orderItem in orderItemList) {
            orderCartItem = OrderCartItem()
            contentDetail = OrderContentDetail()
            orderProduct = OrderProduct()
            // Type 1 items resolve to the current Meal and all others to the current Menu, by
            // itemId. This object is what later code casts to Meal or Menu.
            if (orderItem.type == 1) {
                orderProduct.type = 1
                `object` = (mealService as MealServiceImpl).getMeal(orderItem.itemId)
                orderProduct.`object` = `object`
            } else {
                orderProduct.type = 0
                `object` = (menuService as MenuServiceImpl).getMenu(orderItem.itemId)
                orderProduct.`object` = `object`
            }
            val contentItems: ArrayList<ContentItem> =
                ArrayList()
            // Content items are keyed by propItemId, with products first and then options. The
            // labelled continue skips ids already present. For example, products with ids 5, 5, 7
            // and options with ids 7, 9 produce content items 5, 7, 9.
            products@ for (orderItemProduct in orderItem.orderItemProductList) {
                val contentItem: ContentItem = ContentItem()
                contentItem.itemId = orderItemProduct.propItemId
                for (item in contentItems) {
                    if (item.itemId == contentItem.itemId) {
                        continue@products
                    }
                }
                contentItems.add(contentItem)
            }
            options@ for (orderItemOption in orderItem.orderItemOptionList) {
                val contentItem: ContentItem = ContentItem()
                contentItem.itemId = orderItemOption.propItemId
                for (item in contentItems) {
                    if (item.itemId == contentItem.itemId) {
                        continue@options
                    }
                }
                contentItems.add(contentItem)
            }
            var contentItem: ContentItem
            // The second pass fills each content item in place. It attaches every option and every
            // product whose propItemId matches, so one content item can hold both kinds.
            for (item in contentItems) {
                contentItem = item
                val contentOptionsList: ArrayList<ContentOptions> =
                    ArrayList()
                for (orderItemOption in orderItem.orderItemOptionList) {
                    if (contentItem.itemId == orderItemOption.propItemId) {
                        val contentOptions: ContentOptions = ContentOptions()
                        contentOptions.propName = orderItemOption.propName
                        if (orderItem.type == 1) {
                            contentOptions.propPrice = orderItemOption.propPrice
                        } else {
                            contentOptions.propPrice = orderItemOption.propPrice
                        }
                        contentOptions.propType = orderItemOption.propType
                        contentOptionsList.add(contentOptions)
                    }
                }
                contentItem.contentOptions = contentOptionsList
                val contentProductsList: ArrayList<ContentProducts> =
                    ArrayList()
                for (orderItemProduct in orderItem.orderItemProductList) {
                    if (contentItem.itemId == orderItemProduct.propItemId) {
                        val contentProducts: ContentProducts = ContentProducts()
                        contentProducts.extraPrice = orderItemProduct.extraPrice
                        // The product's meal is the current meal row for mealId, not the history
                        // row it was ordered with.
                        contentProducts.meal =
                            (mealService as MealServiceImpl).getMeal(orderItemProduct.mealId)
                        contentProductsList.add(contentProducts)
                    }
                }
                contentItem.contentProducts = contentProductsList
            }
            contentDetail.contentItems = contentItems
            orderCartItem.orderProduct = orderProduct
            orderCartItem.orderContentDetail = contentDetail
            // The position is kept because doPartialPayment later matches paid cart items back to
            // order items by this value.
            orderCartItem.position = orderItem.position
            // Quantities are stored in thousandths of a unit and divided as decimals, so
            // fractions are kept. Quantity 2500 with ikram 1000 and zayi 0 gives mainquantity 1.5
            // and quantity 2.5.
            orderCartItem.mainquantity = ((orderItem.quantity - orderItem.ikram - orderItem.zayi) / 1000.0).toDouble()
            orderCartItem.quantity = (orderItem.quantity / 1000.0).toDouble()
            orderCartItem.paidquantity = (orderItem.paidQuantity / 1000.0).toDouble()
            orderCartItem.readyquantity = (orderItem.readyQuantity / 1000.0).toDouble()
            orderCartItem.ikramquantity = (orderItem.ikram / 1000.0).toDouble()
            orderCartItem.zayiquantity = (orderItem.zayi / 1000.0).toDouble()

            var mealHistory: MealHistory
            var menuHistory: MenuHistory
            var optionPriceSum = 0.0
            if (orderItem.type == 1) {
                mealHistory = ((mealService as MealServiceImpl).mealDao as MealDaoImpl).getMealHistoryWithHID(
                    orderItem.itemHistoryId)

                // Option prices are stored in hundredths. Options of 150 and 250 sum to an
                // unitoptionPrice of 4.0. For a meal, only the options count toward this sum.
                for (orderItemOption in orderItem.orderItemOptionList) {
                    optionPriceSum += orderItemOption.propPrice / 100.0
                }

                // Prices come from the history row the item was ordered with (itemHistoryId), not
                // from the current meal. A price of 12.5 with quantity 2000 gives 25.0; like the
                // counts above, this division keeps fractions.
                orderCartItem.totalPrice = (mealHistory.price * orderItem.quantity / 1000.0)
                orderCartItem.totaldiscountPrice =
                    (mealHistory.discountPrice * orderItem.quantity / 1000.0)
                orderCartItem.unitPrice = mealHistory.price

                orderCartItem.unitdiscountPrice = mealHistory.discountPrice
                orderCartItem.unitoptionPrice = optionPriceSum
            } else {
                menuHistory = ((menuService as MenuServiceImpl).menuDao as MenuDaoImpl).getMenuHistoryWithHID(
                    orderItem.itemHistoryId
                )

                for (orderItemOption in orderItem.orderItemOptionList) {
                    optionPriceSum += orderItemOption.propPrice / 100.0
                }

                // For a menu, each chosen product's extraPrice, also in hundredths, is added to
                // the option sum. An option of 100 plus an extra of 250 gives 3.5.
                for (orderItemProduct in orderItem.orderItemProductList) {
                    optionPriceSum += orderItemProduct.extraPrice / 100.0
                }

                // For menus, both totals are taken from the history discountPrice times the
                // quantity, while unitPrice keeps the history price.
                orderCartItem.totalPrice =
                    (menuHistory.discountPrice * orderItem.quantity / 1000.0)
                orderCartItem.totaldiscountPrice =
                    (menuHistory.discountPrice * orderItem.quantity / 1000.0)
                orderCartItem.unitPrice = (menuHistory.price)

                orderCartItem.unitdiscountPrice =
                    (menuHistory.discountPrice)
                orderCartItem.unitoptionPrice = optionPriceSum
            }
            AppData.ORDER_CART_ITEM_LIST.add(orderCartItem)
        }
        // The listener is cast to reach the fragment, so a listener that is not a
        // TableOrdersPresenter throws here, after the cart list has already been rebuilt.
        val tableOrdersView: TableOrdersFragment = (listener as TableOrdersPresenter).tableOrdersView
        if (confirm == "DeleteOrder") {
            val mainOrder = tableOrdersView.mainOrder
            // The interactor is taken from the view and injected again before the stock updates.
            // The stock writes go through its services.
            val tableOrdersInteractor = tableOrdersView.tableOrdersPresenter.tableOrdersInteractor
            tableOrdersInteractor.inject()
            // Give the stock of the deleted order's meals back
            for (cartItem in AppData.ORDER_CART_ITEM_LIST) {
                val cartProduct = cartItem.orderProduct
                // A plain meal gets its quantity back only when its current stock is set and above
                // zero. The quantity is truncated, so a quantity of 1.5 added to a stock of 4
                // gives 5. The meal is saved with update, not updateStockInfo.
                if (cartProduct.type == 1) {
                    val oldMeal = cartProduct.`object` as Meal?
                    if (oldMeal != null && oldMeal.stockNumber != null && oldMeal.stockNumber > 0) {
                        oldMeal.stockNumber = oldMeal.stockNumber + cartItem.quantity.toInt()
                        (tableOrdersInteractor.mealService as MealServiceImpl).update(
                            oldMeal,
                            Constants.DataOperationAction.LOCALDB.action
                        )
                    }
                    continue
                }
                // For a menu, each chosen product meal gets the menu line's whole quantity back,
                // once per product entry. A menu quantity of 2 with a product meal at stock 10
                // leaves that meal at 12.
                if (cartItem.orderContentDetail.contentItems.size > 0) {
                    for (cartContentItem in cartItem.orderContentDetail.contentItems) {
                        if (cartContentItem.contentProducts.size > 0) {
                            for (contentProducts in cartContentItem.contentProducts) {
                                val oldMeal = (tableOrdersInteractor.mealService as MealServiceImpl)
                                    .getMeal(contentProducts.meal.id)
                                if (oldMeal.stockNumber != null) {
                                    // With minusStokState on, any stock that is set is raised,
                                    // including zero or negative stock. Without it, only stock
                                    // above zero is raised.
                                    if (AppData.minusStokState) {
                                        oldMeal.stockNumber = oldMeal.stockNumber + cartItem.quantity.toInt()
                                        (tableOrdersInteractor.mealService as MealServiceImpl).updateStockInfo(
                                            oldMeal,
                                            Constants.DataOperationAction.LOCALDB.action
                                        )
                                        // The continue stops the positive-stock branch below from
                                        // adding the quantity a second time for the same product.
                                        continue
                                    }
                                    if (oldMeal.stockNumber > 0) {
                                        oldMeal.stockNumber = oldMeal.stockNumber + cartItem.quantity.toInt()
                                        (tableOrdersInteractor.mealService as MealServiceImpl).updateStockInfo(
                                            oldMeal,
                                            Constants.DataOperationAction.LOCALDB.action
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Record the new stock numbers in the stock history
            for (mainOrderItem in mainOrder.orderItemList) {
                if (mainOrderItem.type == 1) {
                    val meal = (tableOrdersInteractor.mealService as MealServiceImpl).getMeal(mainOrderItem.itemId)
                    if (meal != null && meal.stockNumber != null) {
                        tableOrdersInteractor.stockHistoryService.insert(
                            StockHistoryModel(
                                -1L, mainOrderItem.itemId,
                                meal.stockNumber.toInt(), Date(System.currentTimeMillis())
                            ),
                            Constants.DataOperationAction.LOCALDB.action
                        )
                    }
                    continue
                }
                if (mainOrderItem.orderItemProductList.size > 0) {
                    for (orderItemProduct in mainOrderItem.orderItemProductList) {
                        val meal = (tableOrdersInteractor.mealService as MealServiceImpl).getMeal(orderItemProduct.mealId)
                        // Only product meals whose stock is set get a history row. A product meal
                        // with a null stockNumber is skipped without an entry.
                        if (meal.stockNumber != null) {
                            tableOrdersInteractor.stockHistoryService.insert(
                                StockHistoryModel(
                                    -1L, orderItemProduct.mealId,
                                    meal.stockNumber.toInt(), Date(System.currentTimeMillis())
                                ),
                                Constants.DataOperationAction.LOCALDB.action
                            )
                        }
                    }
                }
            }
            // Once the delete handling is done, the discount and guest lines are hidden and the
            // payment header and screen are rebuilt empty.
            tableOrdersView.llDiscountLine.visibility = View.INVISIBLE
            tableOrdersView.llGuestNumber.visibility = View.INVISIBLE
            tableOrdersView.createTabletPaymentScreenTop()
            tableOrdersView.clearScreen()
        } else {
            // The printer gets its own copy of the global list. print works on another thread, and
            // a later clear or refill of ORDER_CART_ITEM_LIST cannot change the items being
            // printed.
            val orderCartItemList: LinkedList<OrderCartItem> =
                LinkedList<OrderCartItem>()
            orderCartItemList.addAll(AppData.ORDER_CART_ITEM_LIST)
            val orderData = tableOrdersView.orderData
            // confirm is passed as the action name, which print only writes to the log. The
            // receipt uses the view's mainOrder and the latest history row of the selected table.
            tableOrdersView.tableOrdersPresenter.tableOrdersInteractor.print(
                tableOrdersView.requireActivity(),
                confirm,
                tableOrdersView.mainOrder,
                (tableOrdersView.tableService as TableServiceImpl).getLastTableDataFromHistory(
                    tableOrdersView.selectedtable.tableId
                ),
                orderCartItemList,
                orderData
            )
        }

        // For "Payment", the screen is cleared right after the print task is submitted. The copied
        // list means printing does not depend on the cleared cart.
        if (confirm == "Payment") tableOrdersView.clearScreen()
    }

    /**
     * Builds the same cart items as the listener overload, from the same fields, but into a new
     * list. It does not touch AppData.ORDER_CART_ITEM_LIST or the screen. setPaymentsForPartial
     * uses it for the newly inserted paid order.
     */
    fun createOrderCartItemListFromOrder(tableOrder: Order): LinkedList<OrderCartItem> {
        this.inject()
        val orderCartItemList = LinkedList<OrderCartItem>()
        var orderItemList = tableOrder.orderItemList
        // The empty check falls back to the items stored under tableOrder.id, the same way the
        // listener overload does.
        if (tableOrder.orderItemList.isEmpty()) {
            orderItemList = (orderService as OrderServiceImpl).getOrderItemListByOrderId(tableOrder.id)
        }
        var orderCartItem: OrderCartItem
        var orderProduct: OrderProduct

        var contentDetail: OrderContentDetail
        var `object`: Any

        for (orderItem in orderItemList) {
            orderCartItem = OrderCartItem()
            contentDetail = OrderContentDetail()
            orderProduct = OrderProduct()
            if (orderItem.type == 1) {
                orderProduct.type = 1
                `object` = (mealService as MealServiceImpl).getMeal(orderItem.itemId)
                orderProduct.`object` = `object`
            } else {
                orderProduct.type = 0
                `object` = (menuService as MenuServiceImpl).getMenu(orderItem.itemId)
                orderProduct.`object` = `object`
            }
            val contentItems: ArrayList<ContentItem> =
                ArrayList()
            products@ for (orderItemProduct in orderItem.orderItemProductList) {
                val contentItem: ContentItem = ContentItem()
                contentItem.itemId = orderItemProduct.propItemId
                for (item in contentItems) {
                    if (item.itemId == contentItem.itemId) {
                        continue@products
                    }
                }
                contentItems.add(contentItem)
            }
            options@ for (orderItemOption in orderItem.orderItemOptionList) {
                val contentItem: ContentItem = ContentItem()
                contentItem.itemId = orderItemOption.propItemId
                for (item in contentItems) {
                    if (item.itemId == contentItem.itemId) {
                        continue@options
                    }
                }
                contentItems.add(contentItem)
            }
            var contentItem: ContentItem
            for (item in contentItems) {
                contentItem = item
                val contentOptionsList: ArrayList<ContentOptions> =
                    ArrayList()
                for (orderItemOption in orderItem.orderItemOptionList) {
                    if (contentItem.itemId == orderItemOption.propItemId) {
                        val contentOptions: ContentOptions = ContentOptions()
                        contentOptions.propName = orderItemOption.propName
                        if (orderItem.type == 1) {
                            contentOptions.propPrice = orderItemOption.propPrice
                        } else {
                            contentOptions.propPrice = orderItemOption.propPrice
                        }
                        contentOptions.propType = orderItemOption.propType
                        contentOptionsList.add(contentOptions)
                    }
                }
                contentItem.contentOptions = contentOptionsList
                val contentProductsList: ArrayList<ContentProducts> =
                    ArrayList()
                for (orderItemProduct in orderItem.orderItemProductList) {
                    if (contentItem.itemId == orderItemProduct.propItemId) {
                        val contentProducts: ContentProducts = ContentProducts()
                        contentProducts.extraPrice = orderItemProduct.extraPrice
                        contentProducts.meal =
                            (mealService as MealServiceImpl).getMeal(orderItemProduct.mealId)
                        contentProductsList.add(contentProducts)
                    }
                }
                contentItem.contentProducts = contentProductsList
            }
            contentDetail.contentItems = contentItems
            orderCartItem.orderProduct = orderProduct
            orderCartItem.orderContentDetail = contentDetail
            orderCartItem.position = orderItem.position
            orderCartItem.mainquantity = ((orderItem.quantity - orderItem.ikram - orderItem.zayi) / 1000.0).toDouble()
            orderCartItem.quantity = (orderItem.quantity / 1000.0).toDouble()
            orderCartItem.paidquantity = (orderItem.paidQuantity / 1000.0).toDouble()
            orderCartItem.readyquantity = (orderItem.readyQuantity / 1000.0).toDouble()
            orderCartItem.ikramquantity = (orderItem.ikram / 1000.0).toDouble()
            orderCartItem.zayiquantity = (orderItem.zayi / 1000.0).toDouble()

            var mealHistory: MealHistory
            var menuHistory: MenuHistory
            var optionPriceSum = 0.0
            if (orderItem.type == 1) {
                mealHistory = ((mealService as MealServiceImpl).mealDao as MealDaoImpl).getMealHistoryWithHID(
                    orderItem.itemHistoryId)

                for (orderItemOption in orderItem.orderItemOptionList) {
                    optionPriceSum += orderItemOption.propPrice / 100.0
                }

                orderCartItem.totalPrice = (mealHistory.price * orderItem.quantity / 1000.0)
                orderCartItem.totaldiscountPrice =
                    (mealHistory.discountPrice * orderItem.quantity / 1000.0)
                orderCartItem.unitPrice = mealHistory.price

                orderCartItem.unitdiscountPrice = mealHistory.discountPrice
                orderCartItem.unitoptionPrice = optionPriceSum
            } else {
                menuHistory = ((menuService as MenuServiceImpl).menuDao as MenuDaoImpl).getMenuHistoryWithHID(
                    orderItem.itemHistoryId
                )

                for (orderItemOption in orderItem.orderItemOptionList) {
                    optionPriceSum += orderItemOption.propPrice / 100.0
                }

                for (orderItemProduct in orderItem.orderItemProductList) {
                    optionPriceSum += orderItemProduct.extraPrice / 100.0
                }

                orderCartItem.totalPrice =
                    (menuHistory.discountPrice * orderItem.quantity / 1000.0)
                orderCartItem.totaldiscountPrice =
                    (menuHistory.discountPrice * orderItem.quantity / 1000.0)
                orderCartItem.unitPrice = (menuHistory.price)

                orderCartItem.unitdiscountPrice =
                    (menuHistory.discountPrice)
                orderCartItem.unitoptionPrice = optionPriceSum
            }
            // Cart items are appended in the order's item order, so the returned list follows the
            // item sequence, not the position values.
            orderCartItemList.add(orderCartItem)
        }
        return orderCartItemList
    }

    /**
     * Records the payments for a whole table order. It then stores the order as completed, or as
     * scheduled for lending when AppData.isLendingOrder is set, and reports success through
     * onSuccessOrderCompleted. Amounts in orderData are in units, while the order's own
     * totalAmount, discount and tax are expected in hundredths.
     */
    fun setPayment(listener: OnProcessFinishedListener, orderData: OrderData) {
        this.inject()
        val order = orderData.tableOrder
        val orderItemList = order.orderItemList
        val editHistoryList = order.editHistoryList
        val paymentList = ArrayList<Payment>()
        val date = Date(System.currentTimeMillis())
        // Entered amounts are scaled to hundredths before payment rows are built. A cash payment
        // of 12.5 becomes 1250.0.
        var cashPaymentAmount = orderData.cashPaymentAmount * 100.0
        var creditPaymentAmount = orderData.creditPaymentAmount * 100.0
        var ticketPaymentAmount = orderData.ticketPaymentAmount * 100.0
        val remainingAmount = orderData.remainingAmoount * 100.0

        // When every amount is zero, one cash row of 0 is still written, with orderId -1 rather
        // than the order's id.
        if (cashPaymentAmount == 0.0 && creditPaymentAmount == 0.0 && ticketPaymentAmount == 0.0 && remainingAmount == 0.0) {
            paymentList.add(
                PaymentBuilder().userName(AppData.user.username).amount(0.0)
                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.code).orderId(-1).id(-1).build()
            )
        } else if (cashPaymentAmount != 0.0) {
            paymentList.add(
                PaymentBuilder().userName(AppData.user.username).amount(cashPaymentAmount + remainingAmount)
                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.code).orderId(order.id).id(-1).build()
            )
            if (creditPaymentAmount != 0.0) {
                paymentList.add(
                    PaymentBuilder().userName(AppData.user.username).amount(creditPaymentAmount)
                        .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code).orderId(order.id).id(-1).build()
                )
            }
            if (ticketPaymentAmount != 0.0) {
                paymentList.add(
                    PaymentBuilder().userName(AppData.user.username).amount(ticketPaymentAmount)
                        .paymentTypeCode(AppData.payment_code).orderId(order.id).id(-1).build()
                )
            }
        } else if (creditPaymentAmount != 0.0 && ticketPaymentAmount == 0.0) {
            if (remainingAmount != 0.0) {
                paymentList.add(
                    PaymentBuilder().userName(AppData.user.username).amount(cashPaymentAmount + remainingAmount)
                        .paymentTypeCode(Constants.PaymentTypeCode.CASH.code).orderId(order.id).id(-1).build()
                )
            }
            paymentList.add(
                PaymentBuilder().userName(AppData.user.username).amount(creditPaymentAmount)
                    .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code).orderId(order.id).id(-1).build()
            )
        } else if (creditPaymentAmount == 0.0 && ticketPaymentAmount != 0.0) {
            if (remainingAmount != 0.0) {
                paymentList.add(
                    PaymentBuilder().userName(AppData.user.username).amount(cashPaymentAmount + remainingAmount)
                        .paymentTypeCode(Constants.PaymentTypeCode.CASH.code).orderId(order.id).id(-1).build()
                )
            }
            paymentList.add(
                PaymentBuilder().userName(AppData.user.username).amount(ticketPaymentAmount)
                    .paymentTypeCode(AppData.payment_code).orderId(order.id).id(-1).build()
            )
        } else if (creditPaymentAmount != 0.0 && ticketPaymentAmount != 0.0) {
            if (remainingAmount != 0.0) {
                paymentList.add(
                    PaymentBuilder().userName(AppData.user.username).amount(cashPaymentAmount + remainingAmount)
                        .paymentTypeCode(Constants.PaymentTypeCode.CASH.code).orderId(order.id).id(-1).build()
                )
            }
            paymentList.add(
                PaymentBuilder().userName(AppData.user.username).amount(creditPaymentAmount)
                    .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code).orderId(order.id).id(-1).build()
            )
            paymentList.add(
                PaymentBuilder().userName(AppData.user.username).amount(ticketPaymentAmount)
                    .paymentTypeCode(AppData.payment_code).orderId(order.id).id(-1).build()
            )
        }
        // Payments are stored before the order update. A failure here is printed, and the
        // order is then left as it is.
        try {
            // The new rows are handed to addOrderPayment together with the rows already stored for
            // this order id.
            val orderPaymentList = (orderService as OrderServiceImpl).getOrderPaymentList(order.id)
            (orderService as OrderServiceImpl).addOrderPayment(paymentList, orderPaymentList)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return
        }


        // The detail code written to the edit history depends only on the global lending flag, not
        // on anything in orderData.
        val code: Int =
            if (AppData.isLendingOrder) Constants.OrderDetailCode.SCHEDULED_AS_LENDING.code
            else Constants.OrderDetailCode.ORDER_COMPLETED.code

        // The entry is appended to the order's own edit history list, so the order object passed
        // to the presenter also carries it.
        editHistoryList.add(
            EditHistoryBuilder().id(-1).orderId(order.id)
                .userHistoryId((userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
                .detailCode(code).completed(date).actionId(
                    Constants.Action.UPDATE.code
                ).build()
        )
        // The discount and tax objects are the order's own and are divided in place. A discount of
        // 500 becomes 5.0 on the order that is later passed to onSuccessOrderCompleted.
        var discount: Discount? = null
        if (order.discount != null) {
            discount = order.discount
            discount.amount = discount.amount / 100.0
        }
        var tax: Tax? = null
        if (order.tax != null) {
            tax = order.tax
            tax.amount = tax.amount / 100.0
        }

        // An order without a creation time is stored as created at the moment of payment.
        val created = if (order.created != null) order.created else date
        // The total goes in as units, 12500 becoming 125.0, with the latest user and table history
        // ids. paymentList is null because the payments were already stored above.
        val orderToUpdate = OrderBuilder().id(order.id)
            .userHistoryId((userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
            .created(created).completed(date).localIPAddress(AppData.localIPAddress)
            .orderNote(orderData.note).orderState(Constants.OrderState.ORDER_COMPLETED.code)
            .totalAmount(order.totalAmount / 100.0).orderType(3).personCount(order.personCount)
            .tableHistoryId((tableService as TableServiceImpl).getMaxTableHistroyId(orderData.table.tableId))
            .profit(order.profit)
            .deliveryTime(null).discount(discount).tax(tax)
            .paymentList(null).editHistoryList(editHistoryList).orderItemList(orderItemList)
            .action(Constants.Action.UPDATE)
            .build()

        // Only a successful local update reaches onSuccessOrderCompleted. A ReposException is
        // printed and the callback is skipped, while other exceptions propagate to the caller.
        try {
            (orderService as OrderServiceImpl).update(orderToUpdate, Constants.DataOperationAction.LOCALDB.action)
            val table = orderData.table
            val ordersPresenter = listener as TableOrdersPresenter
            ordersPresenter.onSuccessOrderCompleted(order, table)
        } catch (e: ReposException) {
            e.printStackTrace()
        }
    }

    /**
     * Settles part of a table bill. If AppData.ORDER_CART_ITEM_LIST_PARTIAL holds items, the
     * existing order is rewritten with the unpaid items, its tax and total are recomputed, and the
     * table status is reset. A new completed order holding the paid items and payments is then
     * inserted and printed. Otherwise the payments are simply added to the existing order. The
     * presenter is told only when no ReposException occurs.
     */
    fun setPaymentsForPartial(
        activity: FragmentActivity,
        presenter: TableOrdersPresenter,
        orderData: OrderData
    ) {
        this.inject()


        try {
            val order_partial = orderData.tableOrder
            var tableOrderToUpdate: Order
            val editHistoryList: MutableList<EditHistory>

            // The stored order is reloaded so that tax, total and discount come from the database,
            // not from the screen copy. The tax is taken over only when the screen copy has one,
            // and its amount is divided to units here.
            val order = (orderService as OrderServiceImpl).getOrder(order_partial.id)
            var temp_tax: Tax?
            if (order_partial.tax != null) {
                temp_tax = order.tax

                temp_tax.amount = temp_tax.amount / 100.0
            } else {
                temp_tax = null
            }
            // From here on, order_partial carries the stored totalAmount and discount in
            // hundredths and the tax amount in units. The formulas below mix the two scales on
            // that basis.
            order_partial.tax = temp_tax
            order_partial.totalAmount = order.totalAmount
            order_partial.discount = order.discount

            val storedPayments = (orderService as OrderServiceImpl).getOrderPaymentList(order_partial.id)
            val paymentList = ArrayList<Payment>()
            // These hundredth-scaled amounts are used only in the branch where no items were split
            // off.
            val cashPaymentAmountpartial = orderData.cashPaymentAmountPartial * 100.0
            val creditPaymentAmountpartial = orderData.creditPaymentAmountPartial * 100.0
            val ticketPaymentAmountpartial = orderData.ticketPaymentAmountPartial * 100.0
            val remainingAmountpartial = orderData.remainingAmountPartial * 100.0


            if (!AppData.ORDER_CART_ITEM_LIST_PARTIAL.isEmpty()) {
                paymentList.clear()
                val date = Date(System.currentTimeMillis())

                // The unpaid part comes from ORDER_CART_ITEM_LIST_PARTIAL and the paid part from
                // ORDER_CART_ITEM_LIST_PARTIAL_PAID. Both are turned into fresh OrderItems with id
                // -1.
                val nonPAID_Item: ArrayList<OrderItem?> = getRemainingOrderItemList(
                    AppData.ORDER_CART_ITEM_LIST_PARTIAL
                )
                val paid_item: ArrayList<OrderItem?> = getPaidOrderItemList(
                    AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID
                )

                // The new paid order is built from the unscaled partial amounts
                val cashPricePartial = orderData.cashPaymentAmountPartial
                val creditPricePartial = orderData.creditPaymentAmountPartial
                val ticketPricePartial = orderData.ticketPaymentAmountPartial
                val remainingPricePartial = orderData.remainingAmountPartial
                // The rows follow the same branch rules as setPayment, with the remaining amount
                // folded into cash. They carry orderId -1 because they belong to the new order
                // inserted further down.
                if (cashPricePartial != 0.0) {
                    paymentList.add(
                        PaymentBuilder().userName(AppData.user.username).amount(
                            cashPricePartial + remainingPricePartial
                        ).paymentTypeCode(Constants.PaymentTypeCode.CASH.code).orderId(-1).id(-1)
                            .build()
                    )
                    if (creditPricePartial != 0.0) {
                        paymentList.add(
                            PaymentBuilder().userName(AppData.user.username).amount(
                                creditPricePartial
                            ).paymentTypeCode(
                                Constants.PaymentTypeCode.CREDIT_CARD.code
                            ).orderId(-1).id(-1)
                                .build()
                        )
                    }
                    if (ticketPricePartial != 0.0) {
                        paymentList.add(
                            PaymentBuilder().userName(AppData.user.username).amount(
                                ticketPricePartial
                            ).paymentTypeCode(AppData.payment_code).orderId(-1).id(-1)
                                .build()
                        )
                    }
                } else if (creditPricePartial != 0.0 && ticketPricePartial == 0.0) {
                    if (remainingPricePartial != 0.0) {
                        paymentList.add(
                            PaymentBuilder().userName(AppData.user.username).amount(
                                cashPricePartial + remainingPricePartial
                            ).paymentTypeCode(
                                Constants.PaymentTypeCode.CASH.code
                            ).orderId(-1).id(-1)
                                .build()
                        )
                    }
                    paymentList.add(
                        PaymentBuilder().userName(AppData.user.username).amount(
                            creditPricePartial
                        ).paymentTypeCode(
                            Constants.PaymentTypeCode.CREDIT_CARD.code
                        ).orderId(-1).id(-1)
                            .build()
                    )
                } else if (creditPricePartial == 0.0 && ticketPricePartial != 0.0) {
                    if (remainingPricePartial != 0.0) {
                        paymentList.add(
                            PaymentBuilder().userName(AppData.user.username).amount(
                                cashPricePartial + remainingPricePartial
                            ).paymentTypeCode(
                                Constants.PaymentTypeCode.CASH.code
                            ).orderId(-1).id(-1)
                                .build()
                        )
                    }
                    paymentList.add(
                        PaymentBuilder().userName(AppData.user.username).amount(
                            ticketPricePartial
                        ).paymentTypeCode(
                            AppData.payment_code
                        ).orderId(-1).id(-1)
                            .build()
                    )
                } else if (creditPricePartial != 0.0 && ticketPricePartial != 0.0) {
                    if (remainingPricePartial != 0.0) {
                        paymentList.add(
                            PaymentBuilder().userName(AppData.user.username).amount(
                                cashPricePartial + remainingPricePartial
                            ).paymentTypeCode(
                                Constants.PaymentTypeCode.CASH.code
                            ).orderId(-1).id(-1)
                                .build()
                        )
                    }
                    paymentList.add(
                        PaymentBuilder().userName(AppData.user.username).amount(
                            creditPricePartial
                        ).paymentTypeCode(
                            Constants.PaymentTypeCode.CREDIT_CARD.code
                        ).orderId(-1).id(-1)
                            .build()
                    )
                    paymentList.add(
                        PaymentBuilder().userName(AppData.user.username).amount(
                            ticketPricePartial
                        ).paymentTypeCode(
                            AppData.payment_code
                        ).orderId(-1).id(-1)
                            .build()
                    )
                }

                // The rewritten order keeps its stored edit history, plus a PARTIAL_PAID entry
                // stamped with the current user.
                val partialPaidHistory = EditHistoryBuilder().id(-1).orderId(order_partial.id)
                    .userHistoryId(
                        (userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)
                    ).detailCode(
                        Constants.OrderDetailCode.PARTIAL_PAID.code
                    ).completed(date)
                    .actionId(Constants.Action.INSERT.code)
                    .build()
                editHistoryList = ArrayList<EditHistory>(
                    (orderService as OrderServiceImpl).getOrderEditHistoryList(order_partial)
                )
                editHistoryList.add(partialPaidHistory)

                // The discount is read from the database. A positive discount adds a
                // DISCOUNT_REMOVED entry, because the rewritten order is stored with no discount.
                val discount_exist_current =
                    (orderService as OrderServiceImpl).getOrderDiscount(order_partial.id)
                val tax: Tax?

                if (discount_exist_current != null) {
                    if (discount_exist_current.amount > 0) //discount varsa.
                        editHistoryList.add(
                            EditHistoryBuilder().id(-1).orderId(order_partial.id)
                                .userHistoryId(
                                    (userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)
                                ).detailCode(
                                    Constants.OrderDetailCode.DISCOUNT_REMOVED.code
                                ).completed(date)
                                .actionId(Constants.Action.INSERT.code)
                                .build()
                        )
                }
                // The new tax is computed on the part still owed. With a total of 11800, no
                // discount, a partialprice of 59 and taxAmount 0, the base is 118 - 59 = 59, and
                // at 18 percent the tax is 10.62.
                if (order_partial.tax != null) {
                    tax = order_partial.tax
                    val discountAmount = (discount_exist_current?.amount ?: 0.0) / 100.0
                    var TaxAmountFix: Double =
                        (order_partial.totalAmount / 100.0) + (discountAmount) - (AppData.partialprice)
                    // When a tax share was set for the paid part, the base instead excludes the
                    // old tax and the paid amount net of that share. Take total 118, old tax 18,
                    // partialprice 59 and taxAmount 9: the base is 118 - 18 - 50 = 50, giving 9.0
                    // at 18 percent.
                    if (AppData.taxAmount != 0.0) {
                        TaxAmountFix = ((order_partial.totalAmount / 100.0) + (discountAmount) - (tax.amount) - ((AppData.partialprice) - (AppData.taxAmount)))

                    }

                    // The new amount keeps the sign of the old tax amount, so a negative old tax
                    // gives a negative new one.
                    val amount = TaxAmountFix * tax.percentage / 100.0
                    if (tax.amount < 0) {
                        tax.amount = amount * (-1.0)
                    } else tax.amount = amount
                } else {
                    tax = null
                }
                // A positive stored discount is added back before the paid share is taken off. A
                // total of 10000 with a discount of 1000 and a partialprice of 40 leaves 110 - 40
                // = 70.
                var temp_price: Double = order_partial.totalAmount
                if (order_partial.discount != null) {
                    if (order_partial.discount.amount > 0) {
                        temp_price += order_partial.discount.amount
                    }
                }


                // The existing order keeps its id and creation time but goes back to
                // ORDER_RECIEVED. It has profit 0, no discount, no payments, and only the unpaid
                // items. Its total is passed in units, as in setPayment.
                tableOrderToUpdate = OrderBuilder().id(order_partial.id)
                    .userHistoryId(
                        (userService as UserServiceImpl).getMaxUserHistroyId(
                            AppData.user.id
                        )
                    ).created(order_partial.created)
                    .completed(order_partial.completed)
                    .localIPAddress(AppData.localIPAddress).orderNote(orderData.note).orderState(
                        Constants.OrderState.ORDER_RECIEVED.code
                    ).totalAmount((temp_price / 100.0) - AppData.partialprice)
                    .orderType(Constants.OrderType.TABLE_ORDER.code).personCount(
                        order_partial.personCount
                    )
                    .tableHistoryId(
                        (tableService as TableServiceImpl).getMaxTableHistroyId(
                            orderData.table.tableId
                        )
                    ).profit(0.0)
                    .deliveryTime(null).discount(null).tax(tax)
                    .paymentList(null).editHistoryList(editHistoryList).orderItemList(
                        nonPAID_Item
                    ).action(
                        Constants.Action.UPDATE
                    ).build()

                (orderService as OrderServiceImpl).update(
                    tableOrderToUpdate,
                    Constants.DataOperationAction.LOCALDB.getAction()
                )

                // The table is found through the table history row of the rewritten order, then
                // given a status from how ready the remaining items are.
                val table = (tableService as TableServiceImpl).getTable(
                    (tableService as TableServiceImpl).getTableHistoryWithHID(
                        tableOrderToUpdate.tableHistoryId
                    ).tableId
                )
                if (table != null) {
                    table.statusCode = getTableOrderItemReadyState(nonPAID_Item)
                    (tableService as TableServiceImpl).update(table, Constants.DataOperationAction.LOCALDB.action)
                }

                // The same list object is emptied after the rewritten order is stored, and
                // refilled with one entry for the new order.
                editHistoryList.clear()

                editHistoryList.add(
                    EditHistoryBuilder().id(-1).orderId(-1)
                        .userHistoryId(
                            (userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)
                        ).detailCode(
                            Constants.OrderDetailCode.PARTIAL_PAID.code
                        ).completed(date)
                        .actionId(Constants.Action.INSERT.code)
                        .build()
                )

                // The paid order's tax is the AppData.taxAmount share when that share is set.
                // Otherwise it is the negated share of the paid amount: a partialprice of 59 at 18
                // percent gives -10.62. Without tax on the order it is null.
                if (AppData.taxAmount != 0.0) {
                    temp_tax = TaxBuilder().amount(
                        AppData.taxAmount
                    ).percentage(
                        order_partial.tax.percentage
                    ).taxName(order_partial.tax.taxName)
                        .build()
                } else if (order_partial.tax != null) {
                    temp_tax =
                        TaxBuilder().amount(-(AppData.partialprice * order_partial.tax.percentage) / 100)
                            .percentage(order_partial.tax.percentage)
                            .taxName(order_partial.tax.taxName)
                            .build()
                } else {
                    temp_tax = null
                }
                // The paid part becomes a new completed order with id -1, times of now, and a
                // total equal to partialprice. It holds the payments built above and the paid
                // items. Its localIPAddress field holds the source order's id as text.
                tableOrderToUpdate = OrderBuilder().id(-1)
                    .userHistoryId(
                        (userService as UserServiceImpl).getMaxUserHistroyId(
                            AppData.user.id
                        )
                    ).created(date).completed(date).localIPAddress(
                        order_partial.id.toString()
                    ).orderNote(orderData.note).orderState(
                        Constants.OrderState.ORDER_COMPLETED.code
                    ).totalAmount(AppData.partialprice).orderType(Constants.OrderType.TABLE_ORDER.code).personCount(
                        order_partial.personCount
                    )
                    .tableHistoryId(
                        (tableService as TableServiceImpl).getMaxTableHistroyId(
                            orderData.table.tableId
                        )
                    ).profit(0.0)
                    .deliveryTime(null).discount(null).tax(temp_tax).paymentList(paymentList)
                    .editHistoryList(editHistoryList).orderItemList(paid_item)
                    .action(Constants.Action.INSERT)
                    .build()

                (orderService as OrderServiceImpl).insert(
                    tableOrderToUpdate,
                    Constants.DataOperationAction.LOCALDB.action
                )
                // The printed cart is built from the inserted order object through the overload
                // that returns a new list, leaving the shared cart list alone.
                val cartItemlist = LinkedList<OrderCartItem>()
                cartItemlist.addAll(createOrderCartItemListFromOrder(tableOrderToUpdate))


                print(
                    activity,
                    "Payment",
                    null,
                    (tableService as TableServiceImpl).getLastTableDataFromHistory(orderData.table.tableId),
                    cartItemlist,
                    orderData
                )
            } else {
                // No items were split off, so the payments in hundredths are added to the payments
                // already stored for this order (storedPayments).
                if (cashPaymentAmountpartial != 0.0) {
                    paymentList.add(
                        PaymentBuilder().userName(AppData.user.username)
                            .amount(cashPaymentAmountpartial + remainingAmountpartial).paymentTypeCode(
                                Constants.PaymentTypeCode.CASH.code
                            ).orderId(order_partial.id)
                            .id(-1).build()
                    )

                    if (creditPaymentAmountpartial != 0.0) {
                        paymentList.add(
                            PaymentBuilder().userName(AppData.user.username).amount(
                                creditPaymentAmountpartial
                            ).paymentTypeCode(
                                Constants.PaymentTypeCode.CREDIT_CARD.code
                            ).orderId(order_partial.id)
                                .id(-1).build()
                        )
                    }
                    if (ticketPaymentAmountpartial != 0.0) {
                        paymentList.add(
                            PaymentBuilder().userName(AppData.user.username).amount(
                                ticketPaymentAmountpartial
                            ).paymentTypeCode(AppData.payment_code).orderId(
                                order_partial.id
                            ).id(-1)
                                .build()
                        )
                    }
                } else if (creditPaymentAmountpartial != 0.0 && ticketPaymentAmountpartial == 0.0) {
                    // Without cash, the remaining amount still becomes its own cash row here.
                    // Credit 30.0 with remaining 0.5 stores a cash row of 50 and a credit row of
                    // 3000.
                    if (remainingAmountpartial != 0.0) {
                        paymentList.add(
                            PaymentBuilder().userName(AppData.user.username).amount(
                                cashPaymentAmountpartial + remainingAmountpartial
                            ).paymentTypeCode(
                                Constants.PaymentTypeCode.CASH.code
                            ).orderId(order_partial.id)
                                .id(-1).build()
                        )
                    }
                    paymentList.add(
                        PaymentBuilder().userName(AppData.user.username).amount(
                            creditPaymentAmountpartial
                        ).paymentTypeCode(
                            Constants.PaymentTypeCode.CREDIT_CARD.code
                        ).orderId(order_partial.id)
                            .id(-1).build()
                    )

                } else if (creditPaymentAmountpartial == 0.0 && ticketPaymentAmountpartial != 0.0) {
                    if (remainingAmountpartial != 0.0) {
                        paymentList.add(
                            PaymentBuilder().userName(AppData.user.username).amount(
                                cashPaymentAmountpartial + remainingAmountpartial
                            ).paymentTypeCode(
                                Constants.PaymentTypeCode.CASH.code
                            ).orderId(order_partial.id)
                                .id(-1).build()
                        )
                    }
                    paymentList.add(
                        PaymentBuilder().userName(AppData.user.username).amount(
                            ticketPaymentAmountpartial
                        ).paymentTypeCode(AppData.payment_code).orderId(
                            order_partial.id
                        ).id(-1)
                            .build()
                    )
                } else if (creditPaymentAmountpartial != 0.0 && ticketPaymentAmountpartial != 0.0) {
                    if (remainingAmountpartial != 0.0) {
                        paymentList.add(
                            PaymentBuilder().userName(AppData.user.username).amount(
                                cashPaymentAmountpartial + remainingAmountpartial
                            ).paymentTypeCode(
                                Constants.PaymentTypeCode.CASH.code
                            ).orderId(order_partial.id)
                                .id(-1).build()
                        )
                    }
                    paymentList.add(
                        PaymentBuilder().userName(AppData.user.username).amount(
                            creditPaymentAmountpartial
                        ).paymentTypeCode(
                            Constants.PaymentTypeCode.CREDIT_CARD.code
                        ).orderId(order_partial.id)
                            .id(-1).build()
                    )
                    paymentList.add(
                        PaymentBuilder().userName(AppData.user.username).amount(
                            ticketPaymentAmountpartial
                        ).paymentTypeCode(
                            AppData.payment_code
                        ).orderId(order_partial.id)
                            .id(-1).build()
                    )
                }

                (orderService as OrderServiceImpl).addOrderPayment(paymentList, storedPayments)
            }
            // This callback runs for both branches, but only after every store above has succeeded
            // without a ReposException.
            presenter.onSuccessSetPaymentsForPartial()
        } catch (E: ReposException) {
            E.printStackTrace()
        }
    }


    /**
     * Turns the unpaid cart items into new OrderItems with ids of -1, ready to be stored under the
     * existing order. Quantities are scaled back to thousandths, and history ids point to the
     * latest meal or menu history. Profit comes from current prices. It does not call inject(), so
     * the services must already be set.
     */
    fun getRemainingOrderItemList(cartItemList: LinkedList<OrderCartItem>): ArrayList<OrderItem?> {
        val orderItemList: ArrayList<OrderItem?> =
            ArrayList()
        var orderItem: OrderItem
        var orderItemProduct: OrderItemProduct
        var orderItemOption: OrderItemOption
        val date: Date = Date(System.currentTimeMillis())
        // profit is reset for each cart item, so each line's profit covers only its own quantity.
        for (cartItem in cartItemList) {
            var profit = 0.0
            // A meal line carries options only. Its product list is always empty.
            if (Constants.productType.isMEAL(cartItem.orderProduct.type)) {
                val orderItemProductList: MutableList<OrderItemProduct> =
                    ArrayList<OrderItemProduct>()
                val orderItemOptionList: MutableList<OrderItemOption> =
                    ArrayList<Order.OrderItem.OrderItemOption>()
                // The meal is looked up again by id, so printable, price and purchasePrice reflect
                // the current meal row, not the one stored in the cart.
                val orderMeal = (cartItem.orderProduct.`object`) as Meal
                val meal: Meal = (mealService as MealServiceImpl).getMeal(orderMeal.id)
                if (cartItem.orderContentDetail.contentItems.size > 0) {
                    for (contentItem in cartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentOptions.size > 0) {
                            for (contentOptions in contentItem.contentOptions) {
                                var priceable = 0
                                // An option counts as priceable only with a price above zero.
                                // propQuantity follows the line, so a quantity of 1.5 gives 1500.
                                if (contentOptions.propPrice > 0) priceable = 1
                                orderItemOption = OrderItemOptionBuilder().id(-1)
                                    .orderItemId(-1).orderId(-1).propItemId(contentItem.itemId).propItemName(
                                        (propertyService as PropertyServiceImpl)
                                            .getPropItem(contentItem.itemId).name
                                    ).position(cartItem.position).priceable(priceable)
                                    .propName(contentOptions.propName).propPrice(contentOptions.propPrice)
                                    .propQuantity((cartItem.quantity * 1000.0).toInt())
                                    .propType(contentOptions.propType).build()
                                orderItemOptionList.add(orderItemOption)
                            }
                        }
                    }
                }
                val printNote = cartItem.productNote
                val mealPrintable = meal.printable

                // Profit stays 0 when the purchase price is 0. Otherwise it is the unit margin
                // times the quantity, using discountPrice when that is above zero. A price of 10,
                // purchase price 6 and quantity 2 gives 8.
                if ((meal.purchasePrice) != 0.toDouble()) {
                    if ((meal.discountPrice) > 0.toDouble()) {
                        profit = ((meal.discountPrice) - (meal.purchasePrice)) * cartItem.quantity
                    } else {
                        profit = ((meal.price) - (meal.purchasePrice)) * cartItem.quantity
                    }
                }

                // The ready count is capped at the quantity and truncated to whole units before
                // scaling. Ready 1.5 of 2 becomes 1000, and ikram and zayi are truncated the same
                // way.
                var minquant: Int = 0

                if (cartItem.readyquantity < cartItem.quantity) {
                    minquant = (cartItem.readyquantity).toInt()
                } else {
                    minquant = (cartItem.quantity).toInt()
                }

                // itemHistoryId is the latest history id for the meal, not the history id the line
                // was first ordered with. Any price change since then is picked up.
                orderItem = OrderItemBuilder().orderItemId(-1L).orderId(-1)
                    .itemId(meal.id)
                    .itemHistoryId((mealService as MealServiceImpl).getMaxMealHistroyId(meal.id))
                    .completed(date).quantity((cartItem.quantity * 1000.0).toInt())
                    .readyQuantity(minquant * 1000).paidQuantity(0).ikram(
                        (cartItem.ikramquantity.toInt()) * 1000
                    ).zayi(
                        (cartItem.zayiquantity.toInt()) * 1000
                    ).profit(profit)
                    .position(cartItem.position).printable(mealPrintable)
                    .productOrigin(printNote)
                    .orderItemOptionList(orderItemOptionList).orderItemProductList(
                        orderItemProductList
                    )
                    .type(1).build()

                orderItemList.add(orderItem)
            } else {
                // For a menu, profit adds up over every chosen product meal. Two products with
                // margins 2 and 3 on a menu quantity of 2 give 10.
                val orderMenu = ((cartItem.orderProduct.`object`) as Menu)
                val orderItemProductList: MutableList<OrderItemProduct> =
                    ArrayList<Order.OrderItem.OrderItemProduct>()
                val orderItemOptionList: MutableList<OrderItemOption> =
                    ArrayList<Order.OrderItem.OrderItemOption>()

                if (cartItem.orderContentDetail.contentItems.size > 0) {
                    for (contentItem in cartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentProducts.size > 0) {
                            for (contentProducts in contentItem.contentProducts) {
                                val internalmeal = contentProducts.meal
                                if ((internalmeal.purchasePrice) != 0.toDouble()) {
                                    if ((internalmeal.discountPrice) > 0.toDouble()) {
                                        profit = ((internalmeal.discountPrice) - (internalmeal.purchasePrice)) * cartItem.quantity + profit
                                    } else {
                                        profit = ((internalmeal.price) - (internalmeal.purchasePrice)) * cartItem.quantity + profit
                                    }
                                }
                                // Product names come from the menu item named by the content item
                                // id. propType is always 0, and mealHistoryId is the latest for
                                // that meal.
                                orderItemProduct = OrderItemProductBuilder()
                                    .id(-1).orderItemId(-1).orderId(-1).propItemName(
                                        (menuService as MenuServiceImpl)
                                            .getMenuItem(contentItem.itemId).name
                                    ).propItemId(contentItem.itemId).mealId(contentProducts.meal.id)
                                    .extraPrice(contentProducts.extraPrice).propType(0)
                                    .position(cartItem.position).mealHistoryId(
                                        (mealService as MealServiceImpl)
                                            .getMaxMealHistroyId(contentProducts.meal.id)
                                    ).build()
                                orderItemProductList.add(orderItemProduct)
                            }
                        }
                        if (contentItem.contentOptions.size > 0
                        ) {
                            for (contentOptions in contentItem.contentOptions) {
                                var priceable = 0
                                if (contentOptions.propPrice > 0) {
                                    priceable = 1
                                }
                                // Menu option names come from menuService, while meal option names
                                // above come from propertyService.
                                orderItemOption = OrderItemOptionBuilder().id(-1)
                                    .orderItemId(-1).orderId(-1).propItemId(contentItem.itemId).propItemName(
                                        (menuService as MenuServiceImpl)
                                            .getMenuItem(contentItem.itemId).name
                                    ).position(cartItem.position).priceable(priceable)
                                    .propName(contentOptions.propName).propPrice(contentOptions.propPrice)
                                    .propQuantity((cartItem.quantity * 1000.0).toInt())
                                    .propType(
                                        contentOptions.propType
                                    ).build()

                                orderItemOptionList.add(orderItemOption)
                            }
                        }
                    }
                }
                val printNote = cartItem.productNote

                var minquant: Int = 0

                if (cartItem.readyquantity < cartItem.quantity) {
                    minquant = (cartItem.readyquantity).toInt()
                } else {
                    minquant = (cartItem.quantity).toInt()
                }

                // Menu lines are always stored as printable 1, whatever their content.
                orderItem = OrderItemBuilder().orderItemId(-1L)
                    .orderId(-1).itemId(orderMenu.id)
                    .itemHistoryId(
                        (menuService as MenuServiceImpl)
                            .getMaxMenuHistroyId(orderMenu.id)
                    ).completed(date)
                    .quantity(
                        (cartItem.quantity * 1000.0).toInt()
                    ).readyQuantity(minquant * 1000)
                    .paidQuantity(0).ikram((cartItem.ikramquantity.toInt()) * 1000).zayi(
                        (cartItem.zayiquantity.toInt()) * 1000
                    ).profit(profit)
                    .position(cartItem.position).printable(1)
                    .productOrigin(printNote)
                    .orderItemOptionList(orderItemOptionList).orderItemProductList(
                        orderItemProductList
                    ).type(
                        0
                    ).build()
                orderItemList.add(orderItem)
            }
        }
        return orderItemList
    }


    /**
     * Mirrors getRemainingOrderItemList for the items being paid. paidquantity drives the
     * quantity, option quantity, profit and ready cap, and paidQuantity equals the quantity. ikram
     * and zayi are always 0 on the paid copy.
     */
    fun getPaidOrderItemList(cartItemList: LinkedList<OrderCartItem>): ArrayList<OrderItem?> {
        val orderItemList: ArrayList<OrderItem?> =
            ArrayList()
        var orderItem: OrderItem
        var orderItemProduct: OrderItemProduct
        var orderItemOption: OrderItemOption
        val date: Date = Date(System.currentTimeMillis())
        for (cartItem in cartItemList) {
            var profit = 0.0
            if (Constants.productType.isMEAL(cartItem.orderProduct.type)) {
                val orderItemProductList: MutableList<OrderItemProduct> =
                    ArrayList<OrderItemProduct>()
                val orderItemOptionList: MutableList<OrderItemOption> =
                    ArrayList<Order.OrderItem.OrderItemOption>()
                val orderMeal = (cartItem.orderProduct.`object`) as Meal
                // The current meal row supplies printable and the prices used for profit, as in
                // the unpaid conversion.
                val meal: Meal = (mealService as MealServiceImpl).getMeal(orderMeal.id)

                if (cartItem.orderContentDetail.contentItems.size > 0) {
                    for (contentItem in cartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentOptions.size > 0) {
                            for (contentOptions in contentItem.contentOptions) {
                                var priceable = 0
                                if (contentOptions.propPrice > 0) priceable = 1
                                orderItemOption = OrderItemOptionBuilder().id(-1)
                                    .orderItemId(-1).orderId(-1).propItemId(contentItem.itemId).propItemName(
                                        (propertyService as PropertyServiceImpl)
                                            .getPropItem(contentItem.itemId).name
                                    ).position(cartItem.position).priceable(priceable)
                                    .propName(contentOptions.propName).propPrice(contentOptions.propPrice)
                                    .propQuantity((cartItem.paidquantity * 1000.0).toInt())
                                    .propType(contentOptions.propType).build()
                                orderItemOptionList.add(orderItemOption)
                            }
                        }
                    }
                }
                val printNote = cartItem.productNote
                val mealPrintable = meal.printable

                // Profit uses the paid count only. With a margin of 4 and 1.5 paid, it is 6.0.
                if ((meal.purchasePrice) != 0.toDouble()) {
                    if ((meal.discountPrice) > 0.toDouble()) {
                        profit = ((meal.discountPrice) - (meal.purchasePrice)) * cartItem.paidquantity
                    } else {
                        profit = ((meal.price) - (meal.purchasePrice)) * cartItem.paidquantity
                    }
                }

                var minquant: Int = 0

                // The ready count is capped at the paid count. Ready 3 against 2 paid stores a
                // readyQuantity of 2000.
                if (cartItem.readyquantity < cartItem.paidquantity) {
                    minquant = (cartItem.readyquantity).toInt()
                } else {
                    minquant = (cartItem.paidquantity).toInt()
                }

                orderItem = OrderItemBuilder().orderItemId(-1L).orderId(-1)
                    .itemId(meal.id)
                    .itemHistoryId(
                        (mealService as MealServiceImpl).getMaxMealHistroyId(
                            meal.id
                        )
                    ).completed(date).quantity(
                        (cartItem.paidquantity * 1000.0).toInt()
                    ).readyQuantity(minquant * 1000).paidQuantity((cartItem.paidquantity * 1000.0).toInt())
                    .ikram(0).zayi(0).profit(
                        profit
                    ).position(cartItem.position).printable(
                        mealPrintable
                    ).productOrigin(printNote).orderItemOptionList(orderItemOptionList)
                    .orderItemProductList(
                        orderItemProductList
                    )
                    .type(1).build()

                orderItemList.add(orderItem)
            } else {
                // The menu branch repeats the unpaid conversion, with paidquantity in place of
                // quantity.
                val orderMenu = cartItem.orderProduct.`object` as Menu
                val orderItemProductList: MutableList<OrderItemProduct> =
                    ArrayList<Order.OrderItem.OrderItemProduct>()
                val orderItemOptionList: MutableList<OrderItemOption> =
                    ArrayList<Order.OrderItem.OrderItemOption>()
                if (cartItem.orderContentDetail.contentItems.size > 0) {
                    for (contentItem in cartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentProducts.size > 0) {
                            for (contentProducts in contentItem.contentProducts) {
                                val internalmeal = contentProducts.meal
                                if ((internalmeal.purchasePrice) != 0.toDouble()) {
                                    if ((internalmeal.discountPrice) > 0.toDouble()) {
                                        profit = ((internalmeal.discountPrice) - (internalmeal.purchasePrice)) * cartItem.paidquantity + profit
                                    } else {
                                        profit = ((internalmeal.price) - (internalmeal.purchasePrice)) * cartItem.paidquantity + profit
                                    }
                                }
                                orderItemProduct = OrderItemProductBuilder()
                                    .id(-1).orderItemId(-1).orderId(-1).propItemName(
                                        (menuService as MenuServiceImpl)
                                            .getMenuItem(contentItem.itemId).name
                                    ).propItemId(contentItem.itemId).mealId(contentProducts.meal.id)
                                    .extraPrice(contentProducts.extraPrice).propType(0)
                                    .position(cartItem.position).mealHistoryId(
                                        (mealService as MealServiceImpl)
                                            .getMaxMealHistroyId(contentProducts.meal.id)
                                    ).build()
                                orderItemProductList.add(orderItemProduct)
                            }
                        }
                        if (contentItem.contentOptions.size > 0
                        ) {
                            for (contentOptions in contentItem.contentOptions) {
                                var priceable = 0
                                if (contentOptions.propPrice > 0) priceable = 1
                                orderItemOption = OrderItemOptionBuilder().id(-1)
                                    .orderItemId(-1).orderId(-1).propItemId(contentItem.itemId).propItemName(
                                        (menuService as MenuServiceImpl)
                                            .getMenuItem(contentItem.itemId).name
                                    ).position(cartItem.position).priceable(priceable)
                                    .propName(contentOptions.propName).propPrice(contentOptions.propPrice)
                                    .propQuantity((cartItem.paidquantity * 1000.0).toInt())
                                    .propType(contentOptions.propType).build()

                                orderItemOptionList.add(orderItemOption)
                            }
                        }
                    }
                }
                val printNote = cartItem.productNote


                var minquant: Int = 0

                if (cartItem.readyquantity < cartItem.paidquantity) {
                    minquant = (cartItem.readyquantity).toInt()
                } else {
                    minquant = (cartItem.paidquantity).toInt()
                }


                orderItem = OrderItemBuilder().orderItemId(-1L).orderId(-1)
                    .itemId(orderMenu.id)
                    .itemHistoryId(
                        (menuService as MenuServiceImpl)
                            .getMaxMenuHistroyId(orderMenu.id)
                    ).completed(date).quantity(
                        (cartItem.paidquantity * 1000.0).toInt()
                    ).readyQuantity(minquant * 1000).paidQuantity((cartItem.paidquantity * 1000.0).toInt())
                    .ikram(0).zayi(0).profit(
                        profit
                    ).position(cartItem.position).printable(
                        1
                    ).productOrigin(printNote).orderItemOptionList(orderItemOptionList)
                    .orderItemProductList(
                        orderItemProductList
                    )
                    .type(0).build()
                orderItemList.add(orderItem)
            }
        }
        return orderItemList
    }

    /**
     * Logs the call, injects, and hands printing to a new single-thread executor, then returns at
     * once. actionName appears only in the log. mainOrder and selecteTable go to printTableOrder
     * as given.
     */
    fun print(
        activity: Activity, actionName: String, mainOrder: Order?,
        selecteTable: MealTableHistory?, orderCartItemList: LinkedList<OrderCartItem>, orderData: OrderData
    ) {
        val logLine = "TableOrderInteractor -> print ACTION -> $actionName" +
                "OrderCartItemList Size -> ${orderCartItemList.size}"
        log.info(logLine)

        inject()

        // shutdown() lets the one submitted task finish and then ends the thread. The returned
        // Future is not kept, so nothing waits on the print.
        val executorService = Executors.newSingleThreadExecutor()
        executorService.submit(
            Runnable {
                printTableOrder(activity, mainOrder, selecteTable, orderCartItemList)
            }
        )
        executorService.shutdown()
    }

    /**
     * Splits the cart between the kitchen and the cash printer the way the quick order print does
     * (Meal.printerSelection 1 cash, 2 kitchen, 3 both; non-meal items go to both) and prints each
     * part with the table history on the configured printer type. Nothing is printed when the
     * subscription check fails, there is no order, or neither printer type is known. Printer
     * failures are only written to the stack trace output.
     */
    private fun printTableOrder(
        activity: Activity, mainOrder: Order?, selecteTable: MealTableHistory?,
        cartItems: LinkedList<OrderCartItem>
    ) {
        if (!checkSubState() || mainOrder == null) {
            return
        }
        val settings = settingsService as SettingsServiceImpl
        // Stored USB ids replace the AppData values only when the setting exists. A missing
        // setting leaves the previous values in place.
        settings.getValue("usbCashProductId")?.let { AppData.usbCashProductId = it.toInt() }
        settings.getValue("usbCashVendorId")?.let { AppData.usbCashVendorId = it.toInt() }
        settings.getValue("usbKitchenVendorId")?.let { AppData.usbKitchenVendorId = it.toInt() }
        settings.getValue("usbKitchenProductId")?.let { AppData.usbKitchenProductId = it.toInt() }
        val cashType = AppData.printerTypeCash
        val kitchenType = AppData.printerTypeKitchen
        // The method returns here only when neither printer type is recognised. A known kitchen
        // type alone is enough for the kitchen part to print.
        if (cashType != "Ethernet Printer_Cash" && kitchenType != "Ethernet Printer_Kitchen" &&
            cashType != "Bluetooth Printer_Cash" && kitchenType != "Bluetooth_Printer_Kitchen" &&
            cashType != "USB Printer_Cash" && kitchenType != "USB Printer_Kitchen"
        ) {
            return
        }
        val kitchenItems = LinkedList<OrderCartItem>()
        val cashItems = LinkedList<OrderCartItem>()
        for (item in cartItems) {
            if (Constants.productType.isMEAL(item.orderProduct.type)) {
                val selection = (item.orderProduct.`object` as Meal).printerSelection
                // With showNonPrinterProductInfoOnReceipt on, every meal is listed on the cash
                // receipt. A meal with selection 2 then goes to both printers instead of the
                // kitchen only.
                if (AppData.showNonPrinterProductInfoOnReceipt) {
                    cashItems.add(item)
                    if (selection == 2 || selection == 3) kitchenItems.add(item)
                } else {
                    if (selection == 1 || selection == 3) cashItems.add(item)
                    if (selection == 2 || selection == 3) kitchenItems.add(item)
                }
            } else {
                cashItems.add(item)
                kitchenItems.add(item)
            }
        }
        val networkError = LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
        // The kitchen and cash parts each have their own try block, so a kitchen failure does not
        // stop the cash receipt.
        if (kitchenItems.size > 0) {
            try {
                // The order is reloaded by id, so the receipt shows the stored order rather than
                // the caller's object.
                val order = (orderService as OrderServiceImpl).getOrder(mainOrder.id)
                val data = (restaurantDataService as RestaurantDataServiceImpl).data
                when (kitchenType) {
                    "Bluetooth_Printer_Kitchen" -> {
                        BluetoothPrinter.resetAndInitConnectionKitchen()
                        BluetoothPrinter().printOrderBluetoothPrinterKitchen(kitchenItems, order.id, order, data, selecteTable, menuService, propertyService)
                        if (AppData.printCutEnableKitchen) BluetoothPrinter.cutPartKitchen()
                    }
                    "Ethernet Printer_Kitchen" -> {
                        val printer = AppData.printerKitchen
                        // An Ethernet printer that is missing or fails to connect brings up the
                        // network error alert, and nothing is printed for that part.
                        if (printer != null && printer.connectKitchen()) {
                            val service = PrinterServiceKitchen(AppData.printerKitchen)
                            service.setCodePage(AppData.EthPrinterCodePageKitchen)
                            service.printOrder(kitchenItems, order.id, order, data, selecteTable, menuService, propertyService)
                            if (AppData.printCutEnableKitchen) service.cutPart()
                        } else {
                            GuiUtil.showAlert(activity, networkError)
                        }
                    }
                    "USB Printer_Kitchen" -> {
                        val usbManager = activity.getSystemService("usb") as UsbManager
                        // The USB device saved in shared preferences wins. Only when none is saved
                        // is a device searched by the stored vendor and product ids.
                        AppData.usbPrinterKitchen = UsbRecieverKitchen().getFromSharedPreferences(activity)
                        if (AppData.usbPrinterKitchen == null) {
                            AppData.usbPrinterKitchen = USBPrinter(usbManager, activity).search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId)
                        }
                        if (AppData.usbPrinterKitchen != null) {
                            val usbPrinter = USBPrinter(usbManager, activity)
                            // AppData.orderDataForPrint is a single field, so a failed cash print
                            // in the same call replaces a kitchen order kept here.
                            if (usbPrinter.connectKitchen()) {
                                val service = PrinterServiceKitchen(usbPrinter)
                                service.setCodePage(AppData.EthPrinterCodePageKitchen)
                                service.printOrder(kitchenItems, order.id, order, data, selecteTable, menuService, propertyService)
                                if (AppData.printCutEnableKitchen) service.cutPart()
                            } else {
                                // Keep the order so it can be printed once the printer is connected
                                AppData.orderDataForPrint = OrderDataForPrint(kitchenItems, order.id, order, data, null, selecteTable, menuService, propertyService)
                            }
                        } else {
                            GuiUtil.showAlert(activity, networkError)
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        if (cashItems.size > 0) {
            try {
                val order = (orderService as OrderServiceImpl).getOrder(mainOrder.id)
                val data = (restaurantDataService as RestaurantDataServiceImpl).data
                // A cash type that matches no branch prints nothing and raises no alert.
                when (cashType) {
                    "Ethernet Printer_Cash" -> {
                        val printer = AppData.printerCash
                        if (printer != null && printer.connectCash()) {
                            val service = PrinterServiceCash(AppData.printerCash)
                            service.setCodePage(AppData.EthPrinterCodePageCash)
                            service.printOrder(cashItems, order.id, order, data, null, selecteTable, menuService, propertyService)
                            if (AppData.printCutEnableCash) service.cutPart()
                        } else {
                            GuiUtil.showAlert(activity, networkError)
                        }
                    }
                    "USB Printer_Cash" -> {
                        val usbManager = activity.getSystemService("usb") as UsbManager
                        AppData.usbPrinterCash = UsbReceiverCash().getFromSharedPreferences(activity)
                        if (AppData.usbPrinterCash == null) {
                            AppData.usbPrinterCash = USBPrinter(usbManager, activity).search_device(AppData.usbCashVendorId, AppData.usbCashProductId)
                        }
                        if (AppData.usbPrinterCash != null) {
                            val usbPrinter = USBPrinter(usbManager, activity)
                            if (usbPrinter.connectCash()) {
                                val service = PrinterServiceCash(usbPrinter)
                                service.setCodePage(AppData.EthPrinterCodePageCash)
                                service.printOrder(cashItems, order.id, order, data, null, selecteTable, menuService, propertyService)
                                if (AppData.printCutEnableCash) service.cutPart()
                            } else {
                                // Keep the order so it can be printed once the printer is connected
                                AppData.orderDataForPrint = OrderDataForPrint(cashItems, order.id, order, data, null, selecteTable, menuService, propertyService)
                            }
                        } else {
                            GuiUtil.showAlert(activity, networkError)
                        }
                    }
                    "Bluetooth Printer_Cash" -> {
                        BluetoothPrinter.resetAndInitConnectionCash()
                        BluetoothPrinter().printOrderBluetoothPrinterCash(cashItems, order.id, order, data, null, selecteTable, menuService, propertyService)
                        if (AppData.printCutEnableCash) BluetoothPrinter.cutPartCash()
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows a dialog listing the sale taxes from settings. A tap passes the tax at the tapped
     * position to the presenter and closes the dialog. Cancel only closes it.
     */
    fun selectSaleTax(listener: OnProcessFinishedListener, activity: FragmentActivity) {
        this.inject()
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val view: View = activity.layoutInflater.inflate(R.layout.dialog_select_sale_tax, null)
        builder.setView(view)
        val saleTaxListView: ListView = view.findViewById(R.id.lvSaleTaxList)
        val btnCancel: Button = view.findViewById(R.id.btnCancel)
        val dialog = builder.create()
        val saleTaxList = (settingsService as SettingsServiceImpl).saleTaxList
        val saleTaxNames = arrayOfNulls<String>(saleTaxList.size)
        dialog.setTitle(LoginActivity.getStringResources().getString(R.string.selectsaletax))
        var index = 0
        for (saleTax in saleTaxList) {
            // Each row reads as the name, a space, a percent sign and the percent, so a tax named
            // T at 8 is shown as "T %8". Rows follow saleTaxList order, which keeps a tapped
            // position pointing at the same tax.
            saleTaxNames[index] = saleTax.name + " %" + saleTax.percent
            index++
        }
        saleTaxListView.adapter = ArrayAdapter(activity, R.layout.my_textview_list_item, saleTaxNames)
        saleTaxListView.setOnItemClickListener { _, _, position, _ ->
            (listener as TableOrdersPresenter).onSelectSaleTax(saleTaxList[position])
            dialog.dismiss()
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Works out a table status from the items still on it. Items count unless they are meals
     * printed only on the cash printer or missing from history. The result is READY when every
     * counted item is fully ready, including when no item counts. It is PARTIAL_READY when some
     * counted item is fully ready with more than zero, and ORDER_RECIEVE otherwise.
     */
    fun getTableOrderItemReadyState(orderItemList: ArrayList<OrderItem?>): Int {
        var isReady = true
        var isPartialReady = false
        var meal: MealHistory
        for (orderItem in orderItemList) {
            // A null element in the list throws here.
            if (orderItem!!.type == 1) {
                meal = (mealService as MealServiceImpl).getMealFromHistory(
                    orderItem.itemId,
                    orderItem.itemHistoryId
                )
                        ?: continue
                // Meals whose history row is set for the cash printer only are left out, so they
                // never hold a table back from READY.
                if (meal.printerSelection == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.code ||
                    meal.printerSelection == Constants.MealPrinterSelection.KITCHEN_PRINTER.code
                ) {
                    if (orderItem.readyQuantity != orderItem.quantity) isReady = false else if (orderItem.readyQuantity > 0) isPartialReady = true
                }
            } else {
                // A half-ready item, say 500 of 1000, clears isReady without setting
                // isPartialReady. Two kitchen items at 2000 of 2000 and 0 of 1000 give
                // PARTIAL_READY.
                if (orderItem.readyQuantity != orderItem.quantity) isReady = false else if (orderItem.readyQuantity > 0) isPartialReady = true
            }
        }
        var code = Constants.MealTableStatusCode.ORDER_RECIEVE.code
        if (isReady) code = Constants.MealTableStatusCode.READY.code else if (isPartialReady) code =
            Constants.MealTableStatusCode.PARTIAL_READY.code
        return code
    }

    /**
     * Builds a plain-text summary from the items stored under the order id. The text holds the
     * order number, the completion time and a total line, then one line per item with its name and
     * whole-unit quantity. It does not call inject().
     */
    fun getOrderSummary(order: Order): String {
        val orderItems = (orderService as OrderServiceImpl).getOrderItemListByOrderId(order.id)
        var item: MealHistory
        // Only the time of day is printed, in the device's default locale.
        val timeFormat: DateFormat = SimpleDateFormat("HH:mm:ss")
        val receiptText = StringBuilder()
        receiptText.append("*")
            .append(LoginActivity.getStringResources().getString(R.string.OrderNo)).append(order.id).append(" ")
            .append(LoginActivity.getStringResources().getString(R.string.Date)).append(":")
            .append(timeFormat.format(order.completed)).append("\n*")
        // The count in brackets is the number of item lines, not the sum of quantities.
        var totalText = orderItems.size.toString()

        // The currency symbol goes before or after the amount depending on AppData.isSymbolOnLeft.
        // A total of 12550 is shown as 125.50 through Util.FormatDecimal.
        if (AppData.isSymbolOnLeft) totalText =
            (LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "(" + totalText + ") :" +
                    AppData.symbollocale + " " + Util.FormatDecimal(order.totalAmount / 100.0) +
                    "\n")
        else totalText =
            ((LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "(" + totalText + ") :" +
                    Util.FormatDecimal(order.totalAmount / 100.0)) +
                    " " + AppData.symbollocale) + "\n"

        // The same total line is appended twice, the second time after a star, so the summary
        // opens with the header and two total lines.
        receiptText.append(totalText).append("*").append(totalText)

        for (orderItem in orderItems) {
            if (orderItem.type == 1) {
                item =
                    (mealService as MealServiceImpl).getMealFromHistory(
                        orderItem.itemId,
                        orderItem.itemHistoryId
                    )
                // Integer division drops fractions, so a quantity of 1500 is shown as 1.
                receiptText.append(" ->").append(item.mealName).append(" x ")
                    .append(orderItem.quantity / 1000).append(" \n")
            } else {
                val menu: MenuHistory =
                    (menuService as MenuServiceImpl).getMenuFromHistory(
                        orderItem.itemId,
                        orderItem.itemHistoryId
                    )
                receiptText.append(" ->").append(menu.menuName).append(" x ").append(orderItem.quantity / 1000).append(" \n")
            }
        }
        return receiptText.toString()
    }

    /**
     * Draws a QR poster on a template chosen by AppData.qrSize: A6, A7, or the A5 template for
     * anything else. The poster holds the restaurant logo, the step text, the QR image, the
     * restData lines and a fixed two-line text, all centred. It returns null when no restaurant
     * image is stored. Once an image exists, qr must be non-null.
     */
    fun createQrForTable(
        activity: FragmentActivity,
        qr: Bitmap?,
        restData: String,
        tableName: String
    ): Bitmap? {


        if ((restaurantDataService as RestaurantDataServiceImpl).getimgRest() != null) {
            val logo = BitmapFactory.decodeByteArray(
                (restaurantDataService as RestaurantDataServiceImpl).getimgRest(),
                0,
                (restaurantDataService as RestaurantDataServiceImpl).getimgRest()!!.size
            )

            val scaledWidth: Bitmap
            var scaledlogo: Bitmap
            val staticBitmap: Bitmap
            val secondcontentText: String
            val canvas: Canvas
            val paint: Paint
            val detailPaint: Paint
            val restDataPaint: Paint
            val paint4: Paint
            val rectPaint: Paint
            val bounds: Rect
            val contentText: String
            val contentText2: String
            val stepOneDetail: String
            val contentText4: String
            val contentText5: String
            var config: Bitmap.Config?
            val denisty = LoginActivity.mInstance.resources.displayMetrics.density

            // Layout values of the A5 template unless a smaller size is chosen
            var logoScaleDivisor = 4.5f
            var titleTextSize = 15
            var logoOffsetDivisor = 2.1f
            var restDataTextSize = 12
            val detailTextSize: Int
            val restDataOffsetDivisor: Float
            val qrScaleDivisor: Float
            val linkOffsetDivisor: Float
            val qrOffsetDivisor: Float
            val detailOffsetDivisor: Float
            val lineSpacingDivisor: Float
            if (AppData.qrSize == "A6") {
                staticBitmap = BitmapFactory.decodeResource(
                    LoginActivity.getStringResources(),
                    R.drawable.a6emptynew
                )
                lineSpacingDivisor = 42f
                restDataOffsetDivisor = 2.75f
                qrScaleDivisor = 3.75f
                detailTextSize = 12
                restDataTextSize = 13
                linkOffsetDivisor = 2.55f
                qrOffsetDivisor = 13f
                detailOffsetDivisor = 6f
            } else if (AppData.qrSize == "A7") {
                staticBitmap = BitmapFactory.decodeResource(
                    LoginActivity.getStringResources(),
                    R.drawable.a7emptynew
                )
                lineSpacingDivisor = 38f
                qrScaleDivisor = 3.5f
                qrOffsetDivisor = 11.5f
                detailOffsetDivisor = 5.25f
                detailTextSize = 9
                restDataOffsetDivisor = 3f
                logoScaleDivisor = 5.5f
                linkOffsetDivisor = 2.5f
                titleTextSize = 12
            } else {
                staticBitmap = BitmapFactory.decodeResource(
                    LoginActivity.getStringResources(),
                    R.drawable.a5emptynew
                )
                lineSpacingDivisor = 45f
                logoOffsetDivisor = 2.45f
                qrScaleDivisor = 4f
                restDataOffsetDivisor = 4.5f
                logoScaleDivisor = 7f
                linkOffsetDivisor = 3.5f
                qrOffsetDivisor = 7.5f
                detailOffsetDivisor = 5f
                detailTextSize = 14
                restDataTextSize = 15
                titleTextSize = 20
            }

            val font = ResourcesCompat.getFont(LoginActivity.mInstance, R.font.gothambold)
            // A decoded bitmap may report no config, in which case ARGB_8888 is used for the copy.
            config = staticBitmap.config
            if (config == null) {
                config = Bitmap.Config.ARGB_8888
            }
            // The template is copied as mutable because a Canvas can only draw into a mutable
            // bitmap. The decoded resource itself is never changed.
            scaledWidth = staticBitmap.copy(config, true)
            canvas = Canvas(scaledWidth)

            paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = LoginActivity.getStringResources().getColor(R.color.login_text_color)
            paint.textSize = (titleTextSize * denisty).roundToInt().toFloat()
            paint.typeface = Typeface.create(font, Typeface.NORMAL)
            paint.setShadowLayer(1f, 0f, 1f, Color.WHITE)

            detailPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            detailPaint.color = LoginActivity.getStringResources().getColor(R.color.login_text_color)
            detailPaint.textSize = (detailTextSize * denisty).roundToInt().toFloat()
            detailPaint.typeface = Typeface.create(font, Typeface.NORMAL)
            detailPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE)

            restDataPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            restDataPaint.color = LoginActivity.getStringResources().getColor(R.color.login_text_color)
            restDataPaint.textSize = (restDataTextSize * denisty).roundToInt().toFloat()
            restDataPaint.typeface = Typeface.create(font, Typeface.NORMAL)
            restDataPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE)

            paint4 = Paint(Paint.ANTI_ALIAS_FLAG)
            paint4.color = LoginActivity.getStringResources().getColor(R.color.login_text_color)
            paint4.textSize = (detailTextSize * denisty).roundToInt().toFloat()
            paint4.typeface = Typeface.create(font, Typeface.NORMAL)
            paint4.setShadowLayer(1f, 0f, 1f, Color.WHITE)

            bounds = Rect()

            contentText =
                LoginActivity.getStringResources().getString(R.string.qr2steps)

            secondcontentText = LoginActivity.getStringResources().getString(R.string.tableName)

            contentText2 = LoginActivity.getStringResources().getString(R.string.qrstep1)

            stepOneDetail = LoginActivity.getStringResources().getString(R.string.qrstep1detail)

            contentText4 = LoginActivity.getStringResources().getString(R.string.qrstep2)

            contentText5 = LoginActivity.getStringResources().getString(R.string.qrstep2detailwithwaiter)

            rectPaint = Paint(Paint.ANTI_ALIAS_FLAG)

            // The logo is scaled to a square of template width divided by the divisor. A 1240 px
            // template on A5, divisor 7, gives 177 px.
            scaledlogo = Bitmap.createScaledBitmap(
                logo, (scaledWidth.width / logoScaleDivisor).toInt(),
                (scaledWidth.width / logoScaleDivisor).toInt(), true
            )

            // The logo is centred horizontally, and its top sits at half the height minus height
            // over logoOffsetDivisor. For 1748 px on A5 that is 874 - 713.5 = 160.5.
            canvas.drawBitmap(
                scaledlogo,
                (scaledWidth.width / 2f - scaledlogo.width / 2f),
                ((scaledWidth.height / 2f) - (scaledWidth.height / logoOffsetDivisor)),
                null
            )

            detailPaint.getTextBounds(stepOneDetail, 0, stepOneDetail.length, bounds)
            var pointX =
                ((scaledWidth.width - bounds.width()) / 2f)
            // The step text's baseline sits above the middle. With a text height of 40 on a 1748
            // px A5 template, it is 894 - 357.6 = 536.4.
            var pointY =
                ((bounds.height() + scaledWidth.height) / 2f) -
                        (bounds.height() + scaledWidth.height) / detailOffsetDivisor

            // A text with line breaks is split on "\n" and drawn line by line. Each line is
            // re-measured so that it is centred on its own width.
            if (stepOneDetail.contains("\n")) {
                val pt = Pattern.compile("\n")
                val mat = pt.matcher(stepOneDetail)
                val texts: ArrayList<String>
                if (!mat.find()) {
                    texts = ArrayList(
                        listOf(
                            stepOneDetail.toString()
                        )
                    )
                } else {
                    texts = ArrayList(10)
                    var start = 0
                    do {
                        texts.add(
                            stepOneDetail.subSequence(start, mat.start()).toString()
                        )
                        start = mat.end()
                    } while (mat.find())
                    texts.add(stepOneDetail.subSequence(start, stepOneDetail.length).toString())
                }

                for (textline in texts) {
                    detailPaint.getTextBounds(textline, 0, textline.length, bounds)

                    val pointXnew =
                        ((scaledWidth.width - bounds.width()) / 2f)

                    canvas.drawText(textline, pointXnew, pointY, detailPaint)
                    // Lines step down by (text height + template height) / lineSpacingDivisor,
                    // about 39.7 px for the numbers above. The step uses the height of the line
                    // just drawn.
                    pointY += (bounds.height() + scaledWidth.height) / lineSpacingDivisor

                }
            } else {
                canvas.drawText(stepOneDetail, pointX, pointY, detailPaint)
            }


            // The variable is reused for the QR image, scaled to a square of template width over
            // qrScaleDivisor.
            scaledlogo = Bitmap.createScaledBitmap(
                qr!!, (scaledWidth.width / qrScaleDivisor).toInt(), (scaledWidth.width / qrScaleDivisor).toInt(), true
            )
            canvas.drawBitmap(
                scaledlogo,
                (scaledWidth.width / 2f - scaledlogo.width / 2f),
                ((scaledWidth.height / 2f) - (scaledWidth.height / qrOffsetDivisor)),
                null
            )

            // All restData lines start at the x computed from the bounds of the whole string.
            // Unlike the step text, they are not re-centred one by one.
            restDataPaint.getTextBounds(restData, 0, restData.length, bounds)
            pointX =
                ((scaledWidth.width - bounds.width()) / 2f)
            // The restaurant text sits below the middle. For the earlier numbers on A5, the
            // baseline is 397.3 + 894 = 1291.3.
            pointY =
                (bounds.height() + scaledWidth.height) / restDataOffsetDivisor +
                        (bounds.height() + scaledWidth.height) / 2f


            if (restData.contains("\n")) {
                val pt = Pattern.compile("\n")
                val mat = pt.matcher(restData)
                val texts: ArrayList<String>
                if (!mat.find()) {
                    texts = ArrayList(
                        listOf(
                            restData.toString()
                        )
                    )
                } else {
                    texts = ArrayList(10)
                    var start = 0
                    do {
                        texts.add(restData.subSequence(start, mat.start()).toString())
                        start = mat.end()
                    } while (mat.find())
                    texts.add(restData.subSequence(start, restData.length).toString())
                }

                for (textline in texts) {

                    canvas.drawText(textline, pointX, pointY, restDataPaint)
                    pointY += (bounds.height() + scaledWidth.height) / lineSpacingDivisor

                }
            } else {
                canvas.drawText(restData, pointX, pointY, restDataPaint)
            }

            rectPaint.color = LoginActivity.getStringResources().getColor(R.color.login_text_color)
            // This size is in raw pixels and is not multiplied by the density, so the fixed text
            // keeps the same pixel size on every screen.
            rectPaint.textSize = 26f
            rectPaint.typeface = Typeface.create(font, Typeface.NORMAL)
            rectPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE)
            rectPaint.getTextBounds(
                "http://menu.vendor.example/\nqrmenu.vendor.example",
                0,
                "http://menu.vendor.example/\nqrmenu.vendor.example".length,
                bounds
            )
            pointX =
                ((scaledWidth.width - bounds.width()) / 2f)
            pointY =
                (bounds.height() + scaledWidth.height) / linkOffsetDivisor +
                        (bounds.height() + scaledWidth.height) / 2f

            // The fixed text contains a line break, so it is always drawn through the split path,
            // with each line centred on its own width.
            if ("http://menu.vendor.example/\nqrmenu.vendor.example".contains("\n")) {
                val pt = Pattern.compile("\n")
                val mat =
                    pt.matcher("http://menu.vendor.example/\nqrmenu.vendor.example")
                val texts: ArrayList<String>
                if (!mat.find()) {
                    texts = ArrayList(
                        listOf(
                            "http://menu.vendor.example/\nqrmenu.vendor.example"
                        )
                    )
                } else {
                    texts = ArrayList(10)
                    var start = 0
                    do {
                        texts.add(
                            "http://menu.vendor.example/\nqrmenu.vendor.example".subSequence(
                                start,
                                mat.start()
                            ).toString()
                        )
                        start = mat.end()
                    } while (mat.find())
                    texts.add(
                        "http://menu.vendor.example/\nqrmenu.vendor.example".subSequence(
                            start,
                            "http://menu.vendor.example/\nqrmenu.vendor.example".length
                        )
                            .toString()
                    )
                }
                for (textline in texts) {
                    rectPaint.getTextBounds(
                        textline,
                        0,
                        textline.length,
                        bounds
                    )

                    canvas.drawText(textline, ((scaledWidth.width - bounds.width()) / 2f), pointY, rectPaint)
                    pointY += (bounds.height() + scaledWidth.height) / lineSpacingDivisor
                }
            } else {
                canvas.drawText(
                    "http://menu.vendor.example/\nqrmenu.vendor.example",
                    pointX,
                    pointY,
                    rectPaint
                )
            }

            // The drawn copy is returned. The template resource bitmap stays unchanged, so later
            // calls start from a clean template.
            return scaledWidth
        }
        return null
    }

    /**
     * Pulls every service from the application component and assigns it to its field. Running it
     * again just reassigns the same fields. A null component throws at the !! below.
     */
    fun inject() {
        val component = AppData.mainApplication.component!!

        orderService = component.orderService

        customerService = component.customerService

        settingsService = component.settingsService

        tableService = component.tableService

        mealService = component.mealService

        menuService = component.menuService

        component.pocketOrderService

        restaurantDataService = component.restaurantDataService

        userService = component.userService

        component.keyboardAmountService

        propertyService = component.propertyService
        stockHistoryService = component.stockHistoryService
        cloudOperationService = component.cloudOperationService
        component.onlineSyncTableService

        printerSelectionCloudHelper = PrinterSelectionCloudHelper()
    }


    /**
     * Shows a dialog with the rendered QR poster for qrContent. One share button renders the
     * poster again and shares it, the other shares the bare QR image, and either close control
     * dismisses the dialog. The method does not call inject(), so restaurantDataService must
     * already be set.
     */
    fun showDialogTableOrderQr(activity: FragmentActivity, qrContent: String, table: TableModel?) {
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val view: View = activity.layoutInflater.inflate(R.layout.dialog_tablerorderonlineqr, null)
        builder.setView(view)

        val close_img_layout: LinearLayout = view.findViewById(R.id.llcancelimg)
        val close_img: ImageView = view.findViewById(R.id.cancelimg)
        val qrImageView: ImageView = view.findViewById(R.id.imgQr)
        val btnShareQr: Button = view.findViewById(R.id.btnShareQr)
        val btnShare: Button = view.findViewById(R.id.btnShare)

        // The restaurant name is what the poster prints as its restData text.
        val restaurantData = (restaurantDataService as RestaurantDataServiceImpl).data

        val multiFormatWriter = MultiFormatWriter()
        var matrix: BitMatrix

        // The shown QR code is always encoded at 250x250
        val bitmap: Bitmap? = try {
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                matrix = multiFormatWriter.encode(qrContent, BarcodeFormat.QR_CODE, 500, 500)
                val matrixWidth = matrix.width
                val matrixHeight = matrix.height
                val pixels = IntArray(matrixWidth * matrixHeight)
                for (yValue in 0 until matrixHeight) {
                    val offset = yValue * matrixWidth
                    for (xValue in 0 until matrixWidth) {
                        pixels[offset + xValue] =
                            if (matrix[xValue, yValue]) Color.BLACK else Color.WHITE
                    }
                }
                Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888)
                    .setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight)
            } else {
                matrix = multiFormatWriter.encode(qrContent, BarcodeFormat.QR_CODE, 200, 200)
                val matrixWidth = matrix.width
                val matrixHeight = matrix.height
                val pixels = IntArray(matrixWidth * matrixHeight)
                for (yValue in 0 until matrixHeight) {
                    val offset = yValue * matrixWidth
                    for (xValue in 0 until matrixWidth) {
                        pixels[offset + xValue] =
                            if (matrix[xValue, yValue]) Color.BLACK else Color.WHITE
                    }
                }
                Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888)
                    .setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight)
            }
            matrix = multiFormatWriter.encode(qrContent, BarcodeFormat.QR_CODE, 250, 250)
            val matrixWidth = matrix.width
            val matrixHeight = matrix.height
            val pixels = IntArray(matrixWidth * matrixHeight)
            // The pixels are laid out row by row. With a width of 250, the module at x 3 and y 2
            // lands at index 503.
            for (yValue in 0 until matrixHeight) {
                val offset = yValue * matrixWidth
                for (xValue in 0 until matrixWidth) {
                    // Pixels are ARGB ints: Color.BLACK is 0xFF000000, opaque black, for set
                    // modules, and Color.WHITE is 0xFFFFFFFF, opaque white.
                    pixels[offset + xValue] =
                        if (matrix[xValue, yValue]) Color.BLACK else Color.WHITE
                }
            }
            // The stride equals the width, so each row of the array fills exactly one bitmap row.
            val qrBitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888)
            qrBitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight)
            qrBitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }

        val dialog = builder.create()

        // The poster is rendered here for display. A missing restaurant image leaves the image
        // view with a null bitmap.
        qrImageView.setImageBitmap(
            createQrForTable(
                activity, bitmap, restaurantData.name, table?.tableName ?: ""
            )
        )

        // The dialog closes first, then the poster is rendered afresh for sharing. A null render
        // shares nothing.
        btnShare.setOnClickListener {
            dialog.dismiss()
            createQrForTable(activity, bitmap, restaurantData.name, table?.tableName ?: "")?.let {
                shareQrForTable(activity, it, table)
            }
        }

        // This button shares the bare QR image and does nothing when encoding failed.
        btnShareQr.setOnClickListener {
            dialog.dismiss()
            if (bitmap != null) {
                shareQrForTable(activity, bitmap, table)
            }
        }

        close_img_layout.setOnClickListener { dialog.dismiss() }
        close_img.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    companion object {
        @JvmStatic
        fun doPartialPayment(tableOrdersPresenter: TableOrdersPresenter, orderData: OrderData) {
            val orderItemList = orderData.tableOrder.orderItemList
            val orderItemListNew: MutableList<OrderItem> = ArrayList<OrderItem>()

            // With no paid cart items, nothing is changed and no payment is recorded.
            if (AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.size != 0) {
                var isListExist: Boolean
                for (orderItem in orderItemList) {
                    for (orderCartItem in AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID) {
                        // Every cart item with a matching position subtracts again, so two paid
                        // entries at one position both reduce the same order item.
                        isListExist = orderItem.position == orderCartItem.position
                        if (isListExist) {

                            // The order items are changed in place, so orderData.tableOrder
                            // carries the reduced quantities from here on.
                            val newquantity: Int = orderItem.quantity - (orderCartItem.paidquantity.toInt()*1000)
                            
                            if (newquantity != 0) {
                                orderItem.quantity = newquantity
                                orderItemListNew.add(orderItem)
                            }
                            else{
                                orderItem.paidQuantity = orderItem.paidQuantity+(orderCartItem.paidquantity.toInt()*1000)
                            }
                        }
                    }
                }
                // The partial carts are rebuilt from the view's mainOrder before
                // setPaymentsForPartial reads AppData.ORDER_CART_ITEM_LIST_PARTIAL.
                tableOrdersPresenter.tableOrdersView.tableOrdersPresenter.createOrderCartItemListFromOrderForPartialPayment(tableOrdersPresenter.tableOrdersView.mainOrder)

                tableOrdersPresenter.tableOrdersView.tableOrdersPresenter.tableOrdersInteractor.setPaymentsForPartial(
                    tableOrdersPresenter.tableOrdersView.requireActivity(),
                    tableOrdersPresenter.tableOrdersView.tableOrdersPresenter,
                    tableOrdersPresenter.tableOrdersView.orderData
                )
            }
        }

        /**
         * Writes the bitmap as a PNG into the log files directory and opens the system share
         * chooser with it. Any failure, from writing through to launching, is only printed.
         */
        fun shareQrForTable(
            activity: FragmentActivity,
            bitmap: Bitmap,
            table: TableModel?
        ) {
            try {
                // The file is named after the table, so sharing the same table again overwrites
                // the earlier image; the menu QR has no table and is saved as menu.png.
                val strtag = "/" + (table?.getTableName() ?: "menu") + ".png"
                // The file name is "/", then the table name or "menu", then ".png". A table named
                // 5 is written as 5.png in Constants.DIRECTORY_LOG_FILES.
                val pictureFile = File(Constants.DIRECTORY_LOG_FILES + strtag)

                val fos = FileOutputStream(pictureFile)
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()

                // The file is made readable by everyone, which the plain file Uri used on older
                // devices needs before another app can open it.
                pictureFile.setReadable(true, false)

                val share = Intent(Intent.ACTION_SEND)
                var photoURI: Uri? = null
                if (Build.VERSION.SDK_INT >= 24) {
                    photoURI = FileProvider.getUriForFile(
                        activity,
                        activity.applicationContext.packageName + ".provider", pictureFile
                    )
                } else {
                    photoURI = Uri.fromFile(pictureFile)
                }
                share.type = "image/*"
                share.putExtra(Intent.EXTRA_STREAM, photoURI)
                // The read grant lets the receiving app open the content Uri, and NEW_TASK lets
                // the chooser start from the given activity.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(Intent.createChooser(share, "Share image via"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Turns non-Latin digits into Latin ones and keeps every other character. Null and empty
         * input are returned unchanged. For example, "٣٤" becomes "34", while plain Latin text
         * comes back as it was.
         */
        fun replaceNonstandardDigits(input: String?): String? {
            if (input == null || input.isEmpty()) {
                return input
            }
            val sb = StringBuilder()
            for (i in 0 until input.length) {
                val ch = input[i]
                if (Character.isDigit(ch)) {
                    // Latin digits pass through as they are. Only digits outside '0' to '9' are
                    // converted.
                    if (ch < '0' || ch > '9') { //non-latin digit
                        // getNumericValue gives the digit's value as an Int, and a negative result
                        // means no value could be found, in which case the character is dropped.
                        val newCh = Character.getNumericValue(ch)
                        if (newCh < 0) {
                            //failed to replace
                            continue
                        } else {
                            // Appending the Int writes its decimal text, so a digit with value 3
                            // adds "3".
                            sb.append(newCh) //replaced
                        }
                    } else {
                        sb.append(ch) //latin digit
                    }
                } else {
                    // U+066B (Arabic decimal separator) becomes '.', and U+066C (Arabic thousands
                    // separator) is dropped.
                    if (ch == '\u066c') continue
                    val newCh = if (ch == '\u066b') '.' else ch
                    sb.append(newCh) //other char
                }
            }
            return sb.toString()
        }
    }
}
