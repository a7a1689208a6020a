package com.fenmeria.cloud.repositories

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.TableService
import com.fenmeria.util.DeviceUtils
import java.util.Date
import java.util.LinkedList
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CloudDataSyncRepository(val log: Logger, val mealService: MealService, val tableService: TableService, val propertyService: PropertyService, val orderService: OrderService, val menuService: MenuService) {

    /**
     * Merges an order that arrived from the cloud into the order already held by its table
     * and rebuilds the items and totals. Returns the merged order, or null when nothing is merged.
     */
    fun checkForTableState(ordernewontable: Order): Order? {
        // Both -1 and 0 mean the order is not tied to any table history, so nothing is merged.
        if (ordernewontable.getTableHistoryId() != -1L
            && ordernewontable.getTableHistoryId() != 0L
        ) {
            val history = tableService.getTableHistoryWithHID(ordernewontable.getTableHistoryId())
            if (history != null) {
                // The table comes from the history record, not from the order.
                val tablex = tableService.getTableHistoryWithHID(ordernewontable.getTableHistoryId()).getTableId()
                val checkTable = tableService.getTable(tablex)
                log.info("CloudDataSyncRepository -> checkForTableState ordernewontable(cloud) Order ID > " + ordernewontable.getId())
                log.info("CloudDataSyncRepository -> checkForTableState ordernewontable(cloud) History_ID > " + ordernewontable.getTableHistoryId())
                log.info("CloudDataSyncRepository -> checkForTableState checkTable(local table) : > $checkTable")
                // Merges only when the table already holds another order, since -1 means the table
                // holds none. A cloud order that is already completed is never folded into the
                // open one.
                if (checkTable != null && checkTable.getOrderId() != -1L && checkTable.getOrderId() != ordernewontable.getId() && ordernewontable.getOrderState() != Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    var localOrder = orderService.getOrder(checkTable.getOrderId())
                    val orderCartItemList: LinkedList<OrderCartItem>
                    if (localOrder != null) {
                        // The loaded order carries no items until they are fetched by its id here.
                        localOrder.setOrderItemList(orderService.getOrderItemListByOrderId(localOrder.getId()))

                        var orderInfoLocal: Order
                        var orderInfoMail: Order
                        // The lower id becomes orderInfoLocal and survives: its id, creation date,
                        // note, IP address, table history and edit history go into the result. The
                        // higher id becomes orderInfoMail: its cart lines are the base list and
                        // its order is deleted below.
                        if (ordernewontable.getId() < localOrder.getId()) {
                            orderInfoLocal = ordernewontable
                        } else {
                            orderInfoLocal = localOrder
                        }
                        if (ordernewontable.getId() > localOrder.getId()) {
                            orderInfoMail = ordernewontable
                        } else {
                            orderInfoMail = localOrder
                        }
                        // The edit history of the surviving order is extended, and one ORDER_ADDED
                        // entry is appended to it below.
                        val editHistoryList = orderService.getOrderEditHistoryList(orderInfoLocal)
                        // One timestamp is shared by every line, the edit entry and the order, so
                        // they all carry the same completed time.
                        val andSet = Date(System.currentTimeMillis())
                        var created: Date
                        // An order without a creation date takes the merge time.
                        if (orderInfoLocal.getCreated() != null) {
                            created = orderInfoLocal.getCreated()
                        } else {
                            created = andSet
                        }
                        val orderCartItemsToPay = ArrayList<Order.OrderItem>()
                        val orderCartItemLista = createOrderCartItemListFromOldOrder(orderInfoLocal)
                        val orderCartItemListb = createOrderCartItemListFromOldOrder(orderInfoMail)
                        for (orderCartItema in orderCartItemLista) {
                            var isItemsSame = false
                            for (orderCartItemb in orderCartItemListb) {
                                // Reset for each candidate so that a failed comparison with one
                                // base line does not carry over to the next.
                                isItemsSame = false
                                // Type 1 is a meal and everything else is read as a menu. A meal
                                // only matches a meal, and a menu only a type 0 line.
                                if (orderCartItema.orderProduct.type == 1) {
                                    val meala = orderCartItema.orderProduct.`object` as Meal
                                    if (orderCartItemb.orderProduct.type == 1 && meala.getId() == (orderCartItemb.orderProduct.`object` as Meal).getId()) {
                                        val orderItema = orderCartItema.orderContentDetail.contentItems
                                        val orderItemb = orderCartItemb.orderContentDetail.contentItems
                                        if (orderItema != null && orderItemb != null) {
                                            isItemsSame = true
                                            // Id counting runs only when the two content lists
                                            // differ in size. Equal-sized lists skip it and go
                                            // straight to the option check below.
                                            if ((orderItema.size != 0 || orderItemb.size != 0) && orderItema.size != orderItemb.size) {
                                                // Counts item ids up for this line and down for the
                                                // other. For example, [5,5,7] against [5,7] leaves
                                                // {5:1, 7:0}, which is not all zero, so the lines
                                                // differ. An id missing from this line ends the
                                                // check at once.
                                                val hashMap: HashMap<Long, Int> = hashMapOf()
                                                for (orderProductItem in orderItema) {
                                                    val count = hashMap.get(orderProductItem.itemId)
                                                    if (count == null) hashMap.put(orderProductItem.itemId, 1)
                                                    else hashMap.put(orderProductItem.itemId, count + 1)
                                                }
                                                for (orderProductItem in orderItemb) {
                                                    val count = hashMap.get(orderProductItem.itemId)
                                                    if (count == null) {
                                                        isItemsSame = false
                                                        break
                                                    }
                                                    else hashMap.put(orderProductItem.itemId, count - 1)
                                                }
                                                if (!hashMap.values.all { it == 0 }) isItemsSame = false
                                            }
                                            if (isItemsSame) {
                                                // a content item matching one with the same options counts as same,
                                                // one matching only with other options counts as different
                                                optionMatchLoop@ for (orderProductItemA in orderItema) {
                                                    for (orderProductItemB in orderItemb) {
                                                        if (orderProductItemA.itemId == orderProductItemB.itemId) {
                                                            if (isOptionsSame(orderProductItemA.contentOptions, orderProductItemB.contentOptions)) {
                                                                isItemsSame = true
                                                                continue@optionMatchLoop
                                                            }
                                                            isItemsSame = false
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    val menua = orderCartItema.orderProduct.`object` as Menu
                                    if (orderCartItemb.orderProduct.type == 0 && menua.getId() == (orderCartItemb.orderProduct.`object` as Menu).getId()) {
                                        val orderContenta = orderCartItema.orderContentDetail.contentItems
                                        val orderContentb = orderCartItemb.orderContentDetail.contentItems
                                        // A menu with an empty content list on either side never
                                        // matches, so it always stays a separate line.
                                        if (orderContenta != null && orderContentb != null && orderContenta.size != 0 && orderContentb.size != 0) {
                                            isItemsSame = true
                                            val hashMap: HashMap<Long, Int> = hashMapOf()
                                            for (orderProductItem in orderContenta) {
                                                val count = hashMap.get(orderProductItem.itemId)
                                                if (count == null) hashMap.put(orderProductItem.itemId, 1)
                                                else hashMap.put(orderProductItem.itemId, count + 1)
                                            }
                                            for (orderProductItem in orderContentb) {
                                                val count = hashMap.get(orderProductItem.itemId)
                                                if (count == null) {
                                                    isItemsSame = false
                                                    break
                                                }
                                                else hashMap.put(orderProductItem.itemId, count - 1)
                                            }
                                            if (!hashMap.values.all { it == 0 }) isItemsSame = false
                                            if (isItemsSame) {
                                                var isProductSame = false
                                                for (orderContentItem in orderContenta) {
                                                    for (orderContentItemb in orderContentb) {
                                                        if (orderContentItem.itemId == orderContentItemb.itemId) {
                                                            // A content item without products counts as
                                                            // matching. Only the first content item of the other
                                                            // line with the same itemId is compared before the
                                                            // break.
                                                            if (orderContentItem.contentProducts.size != 0) {
                                                                val orderProducta = orderContentItem.contentProducts
                                                                val orderProductb = orderContentItemb.contentProducts
                                                                isProductSame = false
                                                                if (orderProducta != null && orderProductb != null && orderProducta.size != 0 && orderProductb.size != 0) {
                                                                    isProductSame = true
                                                                    val productMap: HashMap<Long, Int> = hashMapOf()
                                                                    for (orderProductItem in orderProducta) {
                                                                        // Products are compared as a multiset of meal ids
                                                                        // only. Differing extraPrice values do not make
                                                                        // lines different.
                                                                        val count = productMap.get(orderProductItem.meal.getId())
                                                                        if (count == null) productMap.put(orderProductItem.meal.getId(), 1)
                                                                        else productMap.put(orderProductItem.meal.getId(), count + 1)
                                                                    }
                                                                    for (orderProductItem in orderProductb) {
                                                                        val count = productMap.get(orderProductItem.meal.getId())
                                                                        if (count == null) {
                                                                            isProductSame = false
                                                                            break
                                                                        }
                                                                        else productMap.put(orderProductItem.meal.getId(), count - 1)
                                                                    }
                                                                    if (!productMap.values.all { it == 0 }) isProductSame = false
                                                                }
                                                            } else isProductSame = true
                                                            break
                                                        }
                                                    }
                                                    // Stops at the first content item whose products
                                                    // differ, leaving isProductSame false.
                                                    if (!isProductSame) break
                                                }
                                                var isOptionSame = false
                                                for (orderContentItem in orderContenta) {
                                                    for (orderContentItemb in orderContentb) {
                                                        if (orderContentItem.itemId == orderContentItemb.itemId) {
                                                            if (orderContentItem.contentOptions.size != 0) {
                                                                val orderOptionsa = orderContentItem.contentOptions
                                                                val orderOptionsb = orderContentItemb.contentOptions
                                                                // Same pairing as the product check: the first equal
                                                                // itemId is compared and a difference ends the scan.
                                                                isOptionSame = if (!isOptionsSame(orderOptionsa, orderOptionsb))
                                                                    false
                                                                else
                                                                    true
                                                            } else isOptionSame = true
                                                            break
                                                        }
                                                    }
                                                    if (!isOptionSame) break
                                                }
                                                // A menu line matches only when both the products
                                                // and the options of every content item agree.
                                                isItemsSame = isProductSame && isOptionSame
                                            }
                                        }
                                    }
                                }
                                // Quantities and totals of the matched line are added into the
                                // base line, and the base line's unit prices are kept. The break
                                // makes a line merge into at most one base line.
                                if (isItemsSame) {
                                    orderCartItemb.quantity += orderCartItema.quantity
                                    orderCartItemb.mainquantity += orderCartItema.mainquantity
                                    orderCartItemb.totaldiscountPrice += orderCartItema.totaldiscountPrice
                                    orderCartItemb.totalPrice += orderCartItema.totalPrice
                                    break
                                }
                            }
                            if (!isItemsSame) {
                                // An unmatched line goes to the front of the base list, and every
                                // position is renumbered 0..n-1. Later lines of the lower-id order
                                // are compared against it too, so two of them can merge into it.
                                orderCartItemListb.add(0, orderCartItema)
                                for (i in 0 until orderCartItemListb.size) {
                                    orderCartItemListb[i].position = i
                                }
                            }
                        }
                        orderCartItemList = orderCartItemListb

                        var profitLoss = 0.0
                        for (orderCartItem in orderCartItemList) {
                            if (orderCartItem.orderProduct.type == 1) {
                                val orderItemOptionList = ArrayList<Order.OrderItem.OrderItemOption>()
                                val orderItemProductList = ArrayList<Order.OrderItem.OrderItemProduct>()
                                val meal = orderCartItem.orderProduct.`object` as Meal
                                if (orderCartItem.orderContentDetail.contentItems.size > 0) {
                                    for (contentItem in orderCartItem.orderContentDetail.contentItems) {
                                        if (contentItem.contentOptions.size > 0) {
                                            var isPriceable: Int
                                            for (contentOption in contentItem.contentOptions) {
                                                // An option is priceable only when its price is
                                                // above zero. A zero or negative price gives 0.
                                                if (contentOption.propPrice > 0.0)
                                                    isPriceable = 1
                                                else
                                                    isPriceable = 0
                                                // Option quantity follows the whole line's quantity
                                                // in thousandths, not a per-option count.
                                                val orderItemOption = Order.OrderItem.OrderItemOptionBuilder().id(-1L).orderItemId(-1L).orderId(-1L).propItemId(contentItem.itemId).propItemName(propertyService.getPropItem(contentItem.itemId).getName()).position(orderCartItem.position).priceable(isPriceable).propName(contentOption.propName).propPrice(contentOption.propPrice).propQuantity(((orderCartItem.quantity * 1000).toInt())).propType(contentOption.propType).build()
                                                orderItemOptionList.add(orderItemOption)
                                            }
                                        }
                                    }
                                }

                                val productNote = orderCartItem.productNote

                                val mealPrintable = meal.getPrintable()
                                var profit = 0.0
                                // Profit counts only when a purchase price is set, and a positive
                                // discount price wins over the list price. For example, price 10,
                                // discount 8, purchase 5 and quantity 2 give (8 - 5) * 2 = 6.
                                if (meal.getPurchasePrice() != 0.0) {
                                    profit = if (meal.getDiscountPrice() > 0) {
                                        (meal.getDiscountPrice() - meal.getPurchasePrice()) * orderCartItem.quantity
                                    } else {
                                        (meal.getPrice() - meal.getPurchasePrice()) * orderCartItem.quantity
                                    }
                                }
                                profitLoss += profit
                                // Quantities are stored in thousandths, truncated: 1.5 becomes
                                // 1500. ikram and zayi are cut to whole units before scaling, so
                                // 1.5 becomes 1000. readyQuantity restarts at 0 for every line.
                                val orderItem = Order.OrderItemBuilder().id(-1L).orderId(-1L).itemId(meal.getId()).completed(andSet).quantity((orderCartItem.quantity * 1000).toInt()).readyQuantity((0)).paidQuantity((orderCartItem.paidquantity * 1000).toInt()).ikram((orderCartItem.ikramquantity.toInt() * 1000)).zayi((orderCartItem.zayiquantity.toInt() * 1000)).profit(profit).position(orderCartItem.position).printable(mealPrintable).itemHistoryId(mealService.getMaxMealHistroyId(meal.getId())).productOrigin(productNote).type(1).orderItemOptionList(orderItemOptionList).orderItemProductList(orderItemProductList).build()
                                orderCartItemsToPay.add(orderItem)
                            } else {
                                val menu = orderCartItem.orderProduct.`object` as Menu
                                val orderItemOptionList = ArrayList<Order.OrderItem.OrderItemOption>()
                                val orderItemProductList = ArrayList<Order.OrderItem.OrderItemProduct>()
                                var profit = 0.0
                                if (orderCartItem.orderContentDetail.contentItems.size > 0) {
                                    for (contentItem in orderCartItem.orderContentDetail.contentItems) {
                                        if (contentItem.contentProducts.size > 0) {
                                            for (contentProduct in contentItem.contentProducts) {
                                                // Menu profit is the sum over each chosen product's
                                                // meal. The menu's own price and the product's
                                                // extraPrice do not enter it.
                                                val orderItemProduct = Order.OrderItem.OrderItemProductBuilder().id(-1L).orderItemId(-1L).orderId(-1L).propItemName(menuService.getMenuItem(contentItem.itemId).getName()).propItemId(contentItem.itemId).mealId(contentProduct.meal.getId()).extraPrice(contentProduct.extraPrice).propType(0).position(orderCartItem.position).mealHistoryId(mealService.getMaxMealHistroyId(contentProduct.meal.getId())).build()
                                                orderItemProductList.add(orderItemProduct)
                                                val mealProduct = contentProduct.meal
                                                if (mealProduct.getPurchasePrice() != 0.0) {
                                                    val p = if (mealProduct.getDiscountPrice() > 0) {
                                                        (mealProduct.getDiscountPrice() - mealProduct.getPurchasePrice()) * orderCartItem.quantity
                                                    } else {
                                                        (mealProduct.getPrice() - mealProduct.getPurchasePrice()) * orderCartItem.quantity
                                                    }
                                                    profit += p
                                                }
                                            }
                                        }
                                        if (contentItem.contentOptions.size > 0) {
                                            var isPriceable: Int
                                            for (contentOption in contentItem.contentOptions) {
                                                if (contentOption.propPrice > 0.0)
                                                    isPriceable = 1
                                                else
                                                    isPriceable = 0
                                                val orderItemOption = Order.OrderItem.OrderItemOptionBuilder().id(-1L).orderItemId(-1L).orderId(-1L).propItemId(contentItem.itemId).propItemName(menuService.getMenuItem(contentItem.itemId).getName()).position(orderCartItem.position).priceable(isPriceable).propName(contentOption.propName).propPrice(contentOption.propPrice).propQuantity(((orderCartItem.quantity * 1000).toInt())).propType(contentOption.propType).build()
                                                orderItemOptionList.add(orderItemOption)
                                            }
                                        }
                                    }
                                }
                                profitLoss += profit
                                val productNote = orderCartItem.productNote
                                // Menu lines are always printable, unlike meal lines, which take
                                // the meal's flag.
                                val orderItem = Order.OrderItemBuilder().id(-1L).orderId(-1L).itemId(menu.getId()).completed(andSet).quantity((orderCartItem.quantity * 1000).toInt()).readyQuantity((0)).paidQuantity((orderCartItem.paidquantity * 1000).toInt()).ikram((orderCartItem.ikramquantity.toInt() * 1000)).zayi((orderCartItem.zayiquantity.toInt() * 1000)).profit(profit).position(orderCartItem.position).printable(1).itemHistoryId(menuService.getMaxMenuHistroyId(menu.getId())).productOrigin(productNote).type(0).orderItemOptionList(orderItemOptionList).orderItemProductList(orderItemProductList).build()
                                orderCartItemsToPay.add(orderItem)
                            }
                        }
                        // The total is rebuilt from unit prices times mainquantity, not from the
                        // summed line totals. For example, unitPrice 10, unitoptionPrice 2 and
                        // mainquantity 3 give 36. The discounted unit price is used whenever the
                        // line's totaldiscountPrice is positive.
                        var totalamount = 0.0
                        for (j in 0 until orderCartItemList.size) {
                            if (orderCartItemList[j].totaldiscountPrice > 0) {
                                totalamount += (orderCartItemList[j].unitdiscountPrice + orderCartItemList[j].unitoptionPrice) * orderCartItemList[j].mainquantity
                            } else {
                                totalamount += (orderCartItemList[j].unitPrice + orderCartItemList[j].unitoptionPrice) * orderCartItemList[j].mainquantity
                            }
                        }
                        // The entry is recorded under the user history of the higher-id order,
                        // whose items were merged in.
                        val editHistoryBuilder = Order.EditHistoryBuilder().id(-1L).orderId(orderInfoLocal.getId()).userHistoryId(orderInfoMail.getUserHistoryId()).detailCode(Constants.OrderDetailCode.ORDER_ADDED.getCode()).completed(andSet).actionId(Constants.Action.UPDATE.getCode())
                        editHistoryList.add(editHistoryBuilder.build())

                        // The merged order is set back to ORDER_RECIEVED, takes the current
                        // AppData.personCount, and drops delivery time, discount, tax and
                        // payments.
                        val order = OrderBuilder().id(orderInfoLocal.getId()).userHistoryId(orderInfoLocal.getUserHistoryId()).created(created).completed(andSet).localIPAddress(orderInfoLocal.getLocalIPAddress()).orderNote(orderInfoLocal.getOrderNote()).orderState(Constants.OrderState.ORDER_RECIEVED.getCode()).totalAmount(totalamount).orderType(Constants.OrderType.TABLE_ORDER.getCode()).personCount(AppData.personCount).tableHistoryId(orderInfoLocal.getTableHistoryId()).profit(profitLoss).deliveryTime(null).discount(null).tax(null).paymentList(null).editHistoryList(editHistoryList).orderItemList(orderCartItemsToPay).action(Constants.Action.UPDATE).build()
                        // Only the higher-id order is removed, and only from the local database.
                        // The table is then pointed at the surviving lower id. This method never
                        // writes the merged order itself; it only returns it.
                        orderService.deleteOrderOnDb(orderInfoMail.getId(), Constants.DataOperationAction.LOCALDB.getAction())
                        checkTable.setOrderId(orderInfoLocal.getId())
                        tableService.update(checkTable, Constants.DataOperationAction.LOCALDB.getAction())

                        // Prepare the cloud services and turn on Firestore offline persistence
                        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)!!
                        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
                        FirebaseCrashlytics.getInstance()
                        val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
                        FirebaseDatabase.getInstance()
                        val appContext: Context = MainApplication.appContext!!
                        DeviceUtils.getInstance(appContext).generateUniqueID()
                        AppData.mainApplication.component!!.getMealService()!!
                        AppData.mainApplication.component!!.getMealCategoryService()!!
                        AppData.mainApplication.component!!.getCustomerService()!!
                        AppData.mainApplication.component!!.getTableService()!!
                        AppData.mainApplication.component!!.getOnlineSyncTableService()!!
                        AppData.mainApplication.component!!.getRestaurantDataService()!!
                        AppData.mainApplication.component!!.getPropertyService()!!
                        AppData.mainApplication.component!!.getUserService()!!
                        AppData.mainApplication.component!!.getSettingsService()!!
                        AppData.mainApplication.component!!.getTableCategoryService()!!
                        AppData.mainApplication.component!!.getRezervationService()!!
                        AppData.mainApplication.component!!.getOrderService()!!
                        AppData.mainApplication.component!!.getPocketOrderService()!!
                        AppData.mainApplication.component!!.getCloudOperationService()!!
                        AppData.mainApplication.component!!.getMenuService()!!
                        AppData.mainApplication.component!!.getExpenseService()!!
                        AppData.mainApplication.component!!.getUnitTypeService()!!
                        AppData.mainApplication.component!!.getStockHistoryService()!!
                        AppData.mainApplication.component!!.getSystemStatusService()!!
                        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
                        FirebaseFirestore.getInstance()
                        FirebaseAuth.getInstance()
                        AppData.mainApplication.component!!.getOrderService()
                        AppData.mainApplication.component!!.getSettingsService()
                        HashMap<Any, Any>()
                        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
                        FirebaseFirestore.getInstance()
                        AppData.mainApplication.component!!.getSettingsService()
                        AppData.mainApplication.component!!.getCloudOperationService()
                        val settings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
                        firestore.setFirestoreSettings(settings)
                        return order
                    }
                }
            }
        }
        // Returned when there is no table history, the table is free or already holds this order,
        // the cloud order is completed, or the table's order cannot be loaded.
        return null
    }
}
