/*
 * Converts Firestore order snapshots into local Order objects and writes them through the
 * repository's order service. The classId picks one of two modes: inserting orders this device
 * does not yet have, or overwriting orders it already stores. Each document map is parsed field by
 * field into items, options, products, payments, edit history, discount and tax, and then
 * assembled with OrderBuilder. After each write the code calls refreshSyncDatenew with the shared
 * Ref boxes and notifies ORDER sync observers. It then chooses which observers and notifications
 * to fire from role codes, orderType, localIPAddress and isNotificationTimeout checks against
 * lastSyncTryTime.
 */
package com.fenmeria.cloud.repositories

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.dao.OrderDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.util.Util
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

/**
 * Callback handed to a query as a Function1 that takes the query result. The private constructor
 * takes classId, and only the two secondary constructors set it: 0 for inserting, 1 for updating.
 * Those two constructors take the same values in different parameter orders, so callers must match
 * the order of the one they mean. The Ref.ObjectRef and Ref.IntRef fields are shared mutable
 * boxes, so reading element here sees whatever value the creator last stored, not a copy taken at
 * construction. The time field is passed to isDataExists and notifySyncObservers.
 */
class CloudDataSyncRepositoryOrderLambda private constructor(
    private val classId: Int,
    private val repository: CloudDataSyncRepository,
    private val time: Long,
    private val lastSyncTime: Ref.ObjectRef<Date>,
    private val lastSyncTryTime: Ref.ObjectRef<AtomicLong>,
    private val operationType: Int,
    private val errorRetryCount: Ref.IntRef,
    private val notificationTryTime: Int
) : Function1<Any, Unit> {

    // Inserts orders that are new to the local database.
    constructor(
        repository: CloudDataSyncRepository,
        time: Long,
        lastSyncTime: Ref.ObjectRef<Date>,
        lastSyncTryTime: Ref.ObjectRef<AtomicLong>,
        operationType: Int,
        errorRetryCount: Ref.IntRef,
        notificationTryTime: Int
    ) : this(0, repository, time, lastSyncTime, lastSyncTryTime, operationType, errorRetryCount, notificationTryTime)

    // Updates orders that already exist in the local database.
    constructor(
        repository: CloudDataSyncRepository,
        lastSyncTryTime: Ref.ObjectRef<AtomicLong>,
        notificationTryTime: Int,
        lastSyncTime: Ref.ObjectRef<Date>,
        operationType: Int,
        errorRetryCount: Ref.IntRef,
        time: Long
    ) : this(1, repository, time, lastSyncTime, lastSyncTryTime, operationType, errorRetryCount, notificationTryTime)

    /**
     * Called with the raw query result. Both branches cast it to QuerySnapshot, so any other type
     * throws ClassCastException before any document is read.
     */
    override fun invoke(result: Any) {
        // Only 0 selects the insert path; every other classId value, not just 1, falls to the
        // update path.
        when (classId) {
            0 -> insertOrders(result as QuerySnapshot)
            else -> updateOrders(result as QuerySnapshot)
        }
    }

    /**
     * For each document, parses the order, inserts it or moves it to the archive, and then syncs
     * the table state, sync date and notifications. Archived documents skip every step after their
     * archive insert.
     */
    private fun insertOrders(queryDocumentSnapshots: QuerySnapshot) {
        // The whole snapshot is processed only when isDataExists returns false for both ORDER and
        // ARCHIVE_ORDERS with this.time. Otherwise no document is read and only refreshSyncDatenew
        // runs, in one of the else branches at the end.
        if (!this.repository.isDataExists(Constants.TableName.ORDER.description, this.time)) {
            if (!this.repository.isDataExists(Constants.TableName.ARCHIVE_ORDERS.description, this.time)) {
                // With an empty snapshot this loop does nothing, so on this path
                // refreshSyncDatenew and notifySyncObservers are not called at all.
                val documentIterator = queryDocumentSnapshots.iterator()
                while (documentIterator.hasNext()) {
                    val document: QueryDocumentSnapshot = documentIterator.next()
                    // These lists are created anew for each document, so orders never share items,
                    // payments or history entries.
                    val orderItemList = ArrayList<Order.OrderItem>()
                    val paymentList = ArrayList<Order.Payment>()
                    val editHistoryList = ArrayList<Order.EditHistory>()
                    // Parsing reads straight from the raw Firestore map, so the field names below
                    // must match the keys the cloud writer uses.
                    val data: MutableMap<String, Any?> = document.data as MutableMap<String, Any?>
                    // The orderItemList, paymentList and editHistoryList keys are required. A
                    // missing key casts null to a non-null ArrayList and throws, which stops the
                    // rest of the snapshot.
                    val orderItemListData: ArrayList<Map<String, Any>> =
                        data["orderItemList"] as ArrayList<Map<String, Any>>
                    val paymentListData: ArrayList<Map<String, Any>> =
                        data["paymentList"] as ArrayList<Map<String, Any>>
                    val editHistoryListData: ArrayList<Map<String, Any>> =
                        data["editHistoryList"] as ArrayList<Map<String, Any>>
                    // Each element is an untyped map. Every numeric field below is read as
                    // toString() followed by a parse, so a Long, an Integer or a numeric string
                    // all convert.
                    val orderItemIterator = orderItemListData.iterator() as Iterator<Any>
                    while (orderItemIterator.hasNext()) {
                        val orderItemData = orderItemIterator.next() as MutableMap<String, Any?>
                        // The item's completed field is optional: null stays null, and any other
                        // value must be a Firestore Timestamp, which is turned into a
                        // java.util.Date.
                        val completed = if (orderItemData["completed"] != null) (orderItemData[
                            "completed"] as com.google.firebase.Timestamp).toDate() else null
                        // A missing key gives the text "null" from Kotlin's nullable toString(),
                        // so toInt() throws NumberFormatException. A value stored as a double such
                        // as 2.0 also fails toInt(), because its text is "2.0".
                        val ikram = orderItemData["ikram"].toString().toInt()
                        val itemId = orderItemData["itemId"].toString().toLong()
                        val itemHistoryId = orderItemData["itemHistoryId"].toString().toLong()
                        val orderId = orderItemData["orderId"].toString().toLong()
                        val orderItemId = orderItemData["orderItemId"].toString().toLong()
                        val paidQuantity = orderItemData["paidQuantity"].toString().toInt()
                        val position = orderItemData["position"].toString().toInt()
                        val printable = orderItemData["printable"].toString().toInt()
                        // The null check is needed because toString() on null would store the
                        // literal text "null" instead of null.
                        val productOrigin = if (orderItemData["productOrigin"] != null) orderItemData[
                            "productOrigin"].toString() else null
                        // Item profit is kept as stored, without the division by 100 that payment,
                        // total, discount and tax amounts get below.
                        val profit = orderItemData["profit"].toString().toDouble()
                        val quantity = orderItemData["quantity"].toString().toInt()
                        val readyQuantity = orderItemData["readyQuantity"].toString().toInt()
                        val type = orderItemData["type"].toString().toInt()
                        val zayi = orderItemData["zayi"].toString().toInt()
                        // The option list is optional; when the key is absent the item gets an
                        // empty list, not null.
                        val orderItemOptionList = ArrayList<Order.OrderItem.OrderItemOption>()
                        if (orderItemData["orderItemOptionList"] != null) {
                            val optionListData =
                                orderItemData["orderItemOptionList"] as ArrayList<Map<String, Any>>
                            for (optionItem in optionListData) {
                                val optionData: MutableMap<String, Any?> =
                                    optionItem as MutableMap<String, Any?>
                                val optionPosition = optionData["position"].toString().toInt()
                                val priceable = optionData["priceable"].toString().toInt()
                                val propItemId = optionData["propItemId"].toString().toLong()
                                val propItemName = optionData["propItemName"].toString()
                                val propName = optionData["propName"].toString()
                                val propPrice = optionData["propPrice"].toString().toDouble()
                                val propQuantity = optionData["propQuantity"].toString().toInt()
                                val propType = optionData["propType"].toString().toInt()
                                // Options get id -1 so the local store can assign its own. orderId
                                // and orderItemId come from the enclosing cloud item, not from the
                                // option map.
                                val orderItemOption = Order.OrderItem.OrderItemOptionBuilder()
                                    .id(-1L)
                                    .orderId(orderId)
                                    .orderItemId(orderItemId)
                                    .propName(propName)
                                    .propQuantity(propQuantity)
                                    .priceable(priceable)
                                    .propPrice(propPrice)
                                    .position(optionPosition)
                                    .propType(propType)
                                    .propItemId(propItemId)
                                    .propItemName(propItemName)
                                    .build()
                                orderItemOptionList.add(orderItemOption)
                            }
                        }

                        // The product list is optional in the same way as options: an absent key
                        // gives an empty list.
                        val orderItemProductList = ArrayList<Order.OrderItem.OrderItemProduct>()
                        if (orderItemData["orderItemProductList"] != null) {
                            val productListData =
                                orderItemData["orderItemProductList"] as ArrayList<Map<String, Any>>
                            for (productItem in productListData) {
                                val productData: MutableMap<String, Any?> =
                                    productItem as MutableMap<String, Any?>
                                val mealId = productData["mealId"].toString().toLong()
                                val productPosition = productData["position"].toString().toInt()
                                val productPropType = productData["propType"].toString().toInt()
                                val productPropItemId = productData["propItemId"].toString().toLong()
                                val extraPrice = productData["extraPrice"].toString().toDouble()
                                val mealHistoryId = productData["mealHistoryId"].toString().toLong()
                                val productPropItemName = productData["propItemName"].toString()
                                // Products also get id -1 and inherit orderId and orderItemId from
                                // the enclosing item. extraPrice is taken as stored, with no
                                // division by 100.
                                val orderItemProduct = Order.OrderItem.OrderItemProductBuilder()
                                    .id(-1L)
                                    .orderId(orderId)
                                    .orderItemId(orderItemId)
                                    .mealId(mealId)
                                    .position(productPosition)
                                    .propType(productPropType)
                                    .propItemId(productPropItemId)
                                    .extraPrice(extraPrice)
                                    .mealHistoryId(mealHistoryId)
                                    .propItemName(productPropItemName)
                                    .build()
                                orderItemProductList.add(orderItemProduct)
                            }
                        }

                        // Builds the local item from the parsed fields, attaching the option and
                        // product lists built just above.
                        val orderItemNew = Order.OrderItemBuilder()
                            .orderItemId(-1L)
                            .orderId(orderId)
                            .orderItemId(orderItemId)
                            .itemId(itemId)
                            .completed(completed)
                            .quantity(quantity)
                            .readyQuantity(readyQuantity)
                            .paidQuantity(paidQuantity)
                            .ikram(ikram)
                            .zayi(zayi)
                            .profit(profit)
                            .position(position)
                            .printable(printable)
                            .productOrigin(productOrigin)
                            .type(type)
                            .itemHistoryId(itemHistoryId)
                            .orderItemOptionList(orderItemOptionList)
                            .orderItemProductList(orderItemProductList)
                            .build()
                        // Items keep the order they had in the cloud array.
                        orderItemList.add(orderItemNew)
                    }

                    // Payments keep their cloud ids and their own orderId field, unlike options
                    // and products, which get -1 ids.
                    for (paymentItem in paymentListData) {
                        val paymentData: MutableMap<String, Any?> = paymentItem as MutableMap<String, Any?>
                        val id = paymentData["id"].toString().toLong()
                        // Amounts are stored in hundredths: a stored 1250 becomes 1250.0 / 100.0 =
                        // 12.5.
                        val amount = paymentData["amount"].toString().toDouble() / 100.0
                        val paymentTypeCode = paymentData["paymentTypeCode"].toString().toLong()
                        val userName = paymentData["userName"].toString()
                        val paymentOrderId = paymentData["orderId"].toString().toLong()
                        val payment = Order.PaymentBuilder()
                            .id(id)
                            .orderId(paymentOrderId)
                            .paymentTypeCode(paymentTypeCode)
                            .amount(amount)
                            .userName(userName)
                            .build()
                        paymentList.add(payment)
                    }
                    // Edit history entries also keep their cloud ids, and their completed field is
                    // required.
                    for (editHistoryItem: Any in editHistoryListData) {
                        val editHistoryData: MutableMap<String, Any?> =
                            editHistoryItem as MutableMap<String, Any?>
                        val userHistoryId = editHistoryData["userHistoryId"].toString().toLong()
                        val actionId = editHistoryData["actionId"].toString().toInt()
                        val detailCode = editHistoryData["detailCode"].toString().toInt()
                        val editHistoryId = editHistoryData["id"].toString().toLong()
                        val editHistoryOrderId = editHistoryData["orderId"].toString().toLong()
                        // Unlike the item's completed field this one has no null check, so a
                        // missing value fails the cast and stops the loop.
                        val editHistoryCompleted = (editHistoryData["completed"] as com.google.firebase.Timestamp).toDate()
                        val editHistory = Order.EditHistoryBuilder()
                            .id(editHistoryId)
                            .actionId(actionId)
                            .completed(editHistoryCompleted)
                            .detailCode(detailCode)
                            .userHistoryId(userHistoryId)
                            .orderId(editHistoryOrderId)
                            .build()
                        editHistoryList.add(editHistory)
                    }

                    // The cloud id becomes the local order id. Later reloads through
                    // getOrder(cloudOrderId) rely on that.
                    val cloudOrderId = data["id"].toString().toLong()
                    val orderUserHistoryId = data["userHistoryId"].toString().toLong()
                    // Both created and completed are required Timestamps. created also decides,
                    // below, whether a paid order is archived.
                    val created = (data["created"] as com.google.firebase.Timestamp).toDate()
                    val orderCompleted = (data["completed"] as com.google.firebase.Timestamp).toDate()
                    // localIPAddress keeps null as null. Its exact text is compared further down
                    // to choose notification paths.
                    val ipAddr = if (data["localIPAddress"] != null) data["localIPAddress"].toString() else null
                    val orderNote = if (data["orderNote"] != null) data["orderNote"].toString() else null
                    val orderState = data["orderState"].toString().toInt()
                    // Stored in hundredths like payment amounts, so 4599 becomes 45.99.
                    val totalAmount = data["totalAmount"].toString().toDouble() / 100.0
                    // Discount is optional: a missing map gives null, and a map missing any of
                    // amount, percentage or reference also gives null.
                    val discount = data["discount"]?.let { discountData ->
                        val discountMap = discountData as HashMap<String, Any?>
                        // Example: amount 1500, percentage 10 and reference "x" give a discount of
                        // 15.0 with percentage 10.0. Only the amount is divided by 100.
                        if (discountMap["amount"] != null && discountMap["percentage"] != null && discountMap["reference"] != null) {
                            Order.DiscountBuilder()
                                .amount(discountMap["amount"].toString().toDouble() / 100.0)
                                .percentage(discountMap["percentage"].toString().toDouble())
                                .reference(discountMap["reference"].toString())
                                .build()
                        } else null
                    }
                    // Tax follows the same rule as discount, with taxName as the third required
                    // key. Only its amount is divided by 100.
                    val tax = data["tax"]?.let { taxData ->
                        val taxMap = taxData as HashMap<String, Any?>
                        if (taxMap["amount"] != null && taxMap["percentage"] != null && taxMap["taxName"] != null) {
                            Order.TaxBuilder()
                                .amount(taxMap["amount"].toString().toDouble() / 100.0)
                                .percentage(taxMap["percentage"].toString().toDouble())
                                .taxName(taxMap["taxName"].toString())
                                .build()
                        } else null
                    }
                    // orderType is matched later against the literals 2, 3, 4 and 6 to choose
                    // notification paths.
                    val orderType = data["orderType"].toString().toInt()
                    val personCount = data["personCount"].toString().toInt()
                    val tableHistoryId = data["tableHistoryId"].toString().toLong()
                    val orderProfit = data["profit"].toString().toDouble()
                    // deliveryTime is optional; when present it must be a Timestamp.
                    val deliveryTime = if (data["deliveryTime"] != null) (data["deliveryTime"] as com.google.firebase.Timestamp).toDate() else null
                    // Marks the built order with action INSERT before it is handed to
                    // orderService.insert or insertArchieveOrder.
                    val newOrder = OrderBuilder()
                        .id(cloudOrderId)
                        .userHistoryId(orderUserHistoryId)
                        .created(created)
                        .completed(orderCompleted)
                        .localIPAddress(ipAddr)
                        .orderNote(orderNote)
                        .orderState(orderState)
                        .totalAmount(totalAmount)
                        .orderType(orderType)
                        .personCount(personCount)
                        .tableHistoryId(tableHistoryId)
                        .profit(orderProfit)
                        .deliveryTime(deliveryTime)
                        .discount(discount)
                        .tax(tax)
                        .paymentList(paymentList)
                        .editHistoryList(editHistoryList)
                        .orderItemList(orderItemList)
                        .action(Constants.Action.INSERT)
                        .build()
                    // Paid orders created before the current day boundary go straight to the archive.
                    if (newOrder.paymentList.size <= 0) {
                        // Only orders with no payments are logged as remote user actions, and they
                        // are always inserted live regardless of their created time.
                        this.repository.logger.remoteUserAction(
                            newOrder.id,
                            "MASA(" + newOrder.tableHistoryId + ") YENI SIPARIS EKLENDI"
                        )
                        // The CLOUD action value is passed to every order-service write in this
                        // class.
                        this.repository.orderService.insert(newOrder, Constants.DataOperationAction.CLOUD.action)
                    } else if (this.repository.systemStatusService.systemStatus.endOfDay != null) {
                        // With endOfDay set, the order is archived when created.time is at or
                        // before endOfDay.time. For example, 1000 <= 2000 archives the order,
                        // while 2500 is inserted live.
                        if (created.time <= this.repository.systemStatusService.systemStatus.endOfDay.time) {
                            // continue skips the table-state check, refreshSyncDatenew,
                            // notifySyncObservers and every notification for this document.
                            this.repository.orderService.insertArchieveOrder(newOrder)
                            continue
                        } else {
                            this.repository.orderService.insert(newOrder, Constants.DataOperationAction.CLOUD.action)
                        }
                    } else if (created.time <= this.repository.systemStatusService.systemStatus.startOfDay.time) {
                        // Without an endOfDay, startOfDay is the cut-off instead. startOfDay is
                        // read without a null check.
                        this.repository.orderService.insertArchieveOrder(newOrder)
                        continue
                    } else {
                        this.repository.orderService.insert(newOrder, Constants.DataOperationAction.CLOUD.action)
                    }
                    // Runs only for orders inserted live. A non-null result is an order that must
                    // be rewritten locally and pushed back to the cloud.
                    val orderTableTmp = this.repository.checkForTableState(newOrder)
                    if (orderTableTmp != null) {
                        this.repository.orderService.update(orderTableTmp, Constants.DataOperationAction.CLOUD.action)
                        // A new CloudDataOperationRepository is created for each such order.
                        val cloudDataOperationRepository = CloudDataOperationRepository()
                        // Reloads the order with its items, edit history and payments after the
                        // update, so the pushed copy reflects what the local store now holds.
                        val orderData = this.repository.orderService.getOrder(orderTableTmp.id)
                        orderData.orderItemList = this.repository.orderService.getOrderItemListByOrderId(orderTableTmp.id)
                        orderData.editHistoryList = this.repository.orderService.getOrderEditHistoryList(orderTableTmp)
                        orderData.paymentList = this.repository.orderService.getOrderPaymentList(orderTableTmp.id)

                        // The WAITING UPDATE cloud operation is recorded first, because
                        // insertUpdateOrder needs the id that this insert returns.
                        val cloudOperationId = this.repository.cloudOperationService.insert(
                            CloudOperation(
                                -1L,
                                Constants.TableName.ORDER.description,
                                orderTableTmp.id,
                                Constants.CloudOperationType.UPDATE.code,
                                Constants.CloudOperationState.WAITING.code,
                                Date(System.currentTimeMillis()),
                                System.currentTimeMillis()
                            )
                        )
                        cloudDataOperationRepository.insertUpdateOrder(orderData, cloudOperationId)
                    }

                    // Called once per inserted document, each time reading the current elements of
                    // the shared Ref boxes.
                    this.repository.refreshSyncDatenew(
                        this.lastSyncTryTime.element,
                        this.operationType,
                        this.errorRetryCount.element
                    )
                    // Tells sync observers that the ORDER table changed, keyed by this.time.
                    CloudDataSyncRepository.notifySyncObservers(
                        this.time,
                        Constants.TableName.ORDER.description
                    )

                    // Observer notifications below only happen when a user history exists for the
                    // order's userHistoryId.
                    if (this.repository.userService.getUserHistoryWithHID(newOrder.userHistoryId) != null) {
                        val roleCode = this.repository.userService.getUserHistoryWithHID(newOrder.userHistoryId).roleCode
                        val orderService = this.repository.orderService.getOrder(cloudOrderId)
                        // This local value shadows the operationType field. It is a
                        // CloudRequestType, not the Int passed to refreshSyncDatenew.
                        val operationType = Constants.CloudRequestType.QUICKORDER_INSERT
                        // Observers receive QUICKORDER_INSERT here even for orderType 3, and the
                        // branches below may notify them a second time with a type-specific code.
                        this.repository.notifyObservers(orderService, null as Order?, operationType.code)
                        // Waiter and kitchen roles get the extra notification. Other roles get it
                        // only for the three exact online localIPAddress texts checked in the next
                        // branch.
                        if (roleCode == Constants.RoleCode.WAITER.description || roleCode == Constants.RoleCode.KITCHEN.description) {
                            // The extra notification is sent only while isNotificationTimeout
                            // returns false for lastSyncTryTime with the 30000L value.
                            if (!this.repository.isNotificationTimeout(
                                    this.lastSyncTryTime.element.get(),
                                    30000L
                                )
                            ) {
                                // orderType 3 is sent as INSERT_TABLE_ORDER, and every other type
                                // as QUICKORDER_INSERT.
                                if (newOrder.orderType == 3) {
                                    this.repository.notifyObservers(
                                        this.repository.orderService.getOrder(cloudOrderId),
                                        null as Order?,
                                        Constants.CloudRequestType.INSERT_TABLE_ORDER.code
                                    )
                                } else {
                                    this.repository.notifyObservers(
                                        this.repository.orderService.getOrder(cloudOrderId),
                                        null as Order?,
                                        operationType.code
                                    )
                                }
                            }
                        } else if (newOrder.localIPAddress == "Online Cahs Table order"
                            || newOrder.localIPAddress == "Online Cahs Paket order"
                            || newOrder.localIPAddress == "Online order") {
                            // Same check with the 30000L value as the waiter/kitchen branch, used
                            // here for orders whose localIPAddress is one of the three online
                            // texts.
                            if (!this.repository.isNotificationTimeout(
                                    this.lastSyncTryTime.element.get(),
                                    30000L
                                )
                            ) {
                                // The same split as above: type 3 is sent as INSERT_TABLE_ORDER,
                                // and any other type as QUICKORDER_INSERT.
                                if (newOrder.orderType == 3) {
                                    this.repository.notifyObservers(
                                        this.repository.orderService.getOrder(cloudOrderId),
                                        null as Order?,
                                        Constants.CloudRequestType.INSERT_TABLE_ORDER.code
                                    )
                                } else {
                                    this.repository.notifyObservers(
                                        this.repository.orderService.getOrder(cloudOrderId),
                                        null as Order?,
                                        operationType.code
                                    )
                                }
                            }
                        }
                    }

                    // Push notifications use a separate check with 900000L and are independent of
                    // the user-history block above.
                    if (!this.repository.isNotificationTimeout(
                            this.lastSyncTryTime.element.get(),
                            900000L
                        )
                    ) {
                        // The branch depends on how the literal compares with the four flavor
                        // descriptions. When it matches none of them, every live-inserted order
                        // gets a push and a kitchen notification whatever its orderType.
                        if ("reposPlay" != Constants.FlavorType.REPOS.description &&
                            "reposPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description &&
                            "reposPlay" != Constants.FlavorType.BUPOS.description &&
                            "reposPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                            // notificationTryTime is passed through to the notification manager
                            // unchanged.
                            PushOrderNotificationManager.getInstance(this.repository.context)
                                .createNotification(newOrder, this.notificationTryTime)
                            this.repository.notifyObserverNotificationWarn()
                            this.repository.notifyObserversKitchen(
                                newOrder,
                                null as Order?,
                                Constants.CloudRequestType.QUICKORDER_INSERT.code
                            )
                        } else if (newOrder.orderType == 4) {
                            // orderType 4 signals activity observers. A system notification is
                            // created only when no activity is active.
                            CloudDataSyncRepository.notifySyncActivityObservers("newonlineorder")
                            if (!AppData.isActivityActive) {
                                this.repository.createnNotification("Online_Order", "")
                            }
                        } else if (newOrder.orderType == 6) {
                            // orderType 6 follows the same pattern as type 4, with its own signal
                            // and notification key.
                            CloudDataSyncRepository.notifySyncActivityObservers("newonlinecashorder")
                            if (!AppData.isActivityActive) {
                                this.repository.createnNotification("Online_Cash_Order", "")
                            }
                        } else if (newOrder.orderType == 2 ||
                            newOrder.orderType == 3) {
                            // orderTypes 2 and 3 get a push notification and a warning, but no
                            // kitchen notification. Any other orderType on this branch gets
                            // nothing.
                            PushOrderNotificationManager.getInstance(this.repository.context)
                                .createNotification(newOrder, this.notificationTryTime)
                            this.repository.notifyObserverNotificationWarn()
                        }
                    }
                }
            } else {
                // The order already exists in the archive, so the snapshot is skipped and only the
                // sync date is refreshed.
                this.repository.refreshSyncDatenew(
                    this.lastSyncTryTime.element,
                    this.operationType,
                    this.errorRetryCount.element
                )
            }
        } else {
            // The order already exists in the live table, so the snapshot is skipped in the same
            // way.
            this.repository.refreshSyncDatenew(
                this.lastSyncTryTime.element,
                this.operationType,
                this.errorRetryCount.element
            )
        }
    }

    /**
     * Overwrites each snapshot order that already exists locally, clears its stored edit history
     * first, and notifies observers with the previous state.
     */
    private fun updateOrders(queryDocumentSnapshots: QuerySnapshot) {
        // The START, INIT, UPDATE and END info lines bracket the loop, each document and each
        // write.
        val log = this.repository.log
        log.info("ORDER START")
        // An empty snapshot only logs START and END. Nothing is refreshed or notified.
        val documentIterator = queryDocumentSnapshots.iterator()
        while (documentIterator.hasNext()) {
            val document: QueryDocumentSnapshot = documentIterator.next()
            log.info("ORDER INIT")
            val orderItemList = ArrayList<Order.OrderItem>()
            val paymentList = ArrayList<Order.Payment>()
            val editHistoryList = ArrayList<Order.EditHistory>()
            // Fields are parsed exactly as in insertOrders, but only for orders found locally.
            val data: MutableMap<String, Any?> = document.data as MutableMap<String, Any?>
            // The lookup happens before any parsing, so documents for unknown orders are never
            // parsed and only trigger refreshSyncDatenew.
            val existingOrder = this.repository.orderService.getOrder(data["id"].toString().toLong())
            if (existingOrder != null) {
                val orderItemListData: ArrayList<Map<String, Any>> =
                    data["orderItemList"] as ArrayList<Map<String, Any>>
                val paymentListData: ArrayList<Map<String, Any>> =
                    data["paymentList"] as ArrayList<Map<String, Any>>
                val editHistoryListData: ArrayList<Map<String, Any>> =
                    data["editHistoryList"] as ArrayList<Map<String, Any>>
                // existingOrder gets its items from the database before the update is written, so
                // it holds the pre-sync state that is passed to observers as the previous order.
                existingOrder.orderItemList = this.repository.orderService.getOrderItemListByOrderId(existingOrder.id)
                val orderItemIterator = orderItemListData.iterator() as Iterator<Any>
                while (orderItemIterator.hasNext()) {
                    val orderItemData = orderItemIterator.next() as MutableMap<String, Any?>
                    // As in insertOrders, the item's completed field is optional and every numeric
                    // field is parsed from its text form.
                    val completed = if (orderItemData["completed"] != null) (orderItemData[
                        "completed"] as com.google.firebase.Timestamp).toDate() else null
                    val ikram = orderItemData["ikram"].toString().toInt()
                    val itemId = orderItemData["itemId"].toString().toLong()
                    val itemHistoryId = orderItemData["itemHistoryId"].toString().toLong()
                    // Each item carries its own orderId from the cloud map. Options and products
                    // below inherit it.
                    val orderId = orderItemData["orderId"].toString().toLong()
                    val orderItemId = orderItemData["orderItemId"].toString().toLong()
                    val paidQuantity = orderItemData["paidQuantity"].toString().toInt()
                    val position = orderItemData["position"].toString().toInt()
                    val printable = orderItemData["printable"].toString().toInt()
                    val productOrigin = if (orderItemData["productOrigin"] != null) orderItemData[
                        "productOrigin"].toString() else null
                    val profit = orderItemData["profit"].toString().toDouble()
                    val quantity = orderItemData["quantity"].toString().toInt()
                    val readyQuantity = orderItemData["readyQuantity"].toString().toInt()
                    val type = orderItemData["type"].toString().toInt()
                    val zayi = orderItemData["zayi"].toString().toInt()
                    val orderItemOptionList = ArrayList<Order.OrderItem.OrderItemOption>()
                    if (orderItemData["orderItemOptionList"] != null) {
                        val optionListData =
                            orderItemData["orderItemOptionList"] as ArrayList<Map<String, Any>>
                        for (optionItem in optionListData) {
                            val optionData: MutableMap<String, Any?> =
                                optionItem as MutableMap<String, Any?>
                            val optionPosition = optionData["position"].toString().toInt()
                            val priceable = optionData["priceable"].toString().toInt()
                            val propItemId = optionData["propItemId"].toString().toLong()
                            val propItemName = optionData["propItemName"].toString()
                            val propName = optionData["propName"].toString()
                            val propPrice = optionData["propPrice"].toString().toDouble()
                            val propQuantity = optionData["propQuantity"].toString().toInt()
                            val propType = optionData["propType"].toString().toInt()
                            // Options get id -1 and inherit orderId and orderItemId from the item,
                            // as on the insert path.
                            val orderItemOption = Order.OrderItem.OrderItemOptionBuilder()
                                .id(-1L)
                                .orderId(orderId)
                                .orderItemId(orderItemId)
                                .propName(propName)
                                .propQuantity(propQuantity)
                                .priceable(priceable)
                                .propPrice(propPrice)
                                .position(optionPosition)
                                .propType(propType)
                                .propItemId(propItemId)
                                .propItemName(propItemName)
                                .build()
                            orderItemOptionList.add(orderItemOption)
                        }
                    }

                    val orderItemProductList = ArrayList<Order.OrderItem.OrderItemProduct>()
                    if (orderItemData["orderItemProductList"] != null) {
                        val productListData =
                            orderItemData["orderItemProductList"] as ArrayList<Map<String, Any>>
                        for (productItem in productListData) {
                            val productData: MutableMap<String, Any?> =
                                productItem as MutableMap<String, Any?>
                            val mealId = productData["mealId"].toString().toLong()
                            val productPosition = productData["position"].toString().toInt()
                            val productPropType = productData["propType"].toString().toInt()
                            val productPropItemId = productData["propItemId"].toString().toLong()
                            val extraPrice = productData["extraPrice"].toString().toDouble()
                            val mealHistoryId = productData["mealHistoryId"].toString().toLong()
                            val productPropItemName = productData["propItemName"].toString()
                            // Products get id -1 in the same way. extraPrice is kept without
                            // division.
                            val orderItemProduct = Order.OrderItem.OrderItemProductBuilder()
                                .id(-1L)
                                .orderId(orderId)
                                .orderItemId(orderItemId)
                                .mealId(mealId)
                                .position(productPosition)
                                .propType(productPropType)
                                .propItemId(productPropItemId)
                                .extraPrice(extraPrice)
                                .mealHistoryId(mealHistoryId)
                                .propItemName(productPropItemName)
                                .build()
                            orderItemProductList.add(orderItemProduct)
                        }
                    }

                    // The item list built here replaces the order's items through
                    // orderService.update below.
                    val orderItemNew = Order.OrderItemBuilder()
                        .orderItemId(-1L)
                        .orderId(orderId)
                        .orderItemId(orderItemId)
                        .itemId(itemId)
                        .completed(completed)
                        .quantity(quantity)
                        .readyQuantity(readyQuantity)
                        .paidQuantity(paidQuantity)
                        .ikram(ikram)
                        .zayi(zayi)
                        .profit(profit)
                        .position(position)
                        .printable(printable)
                        .productOrigin(productOrigin)
                        .type(type)
                        .itemHistoryId(itemHistoryId)
                        .orderItemOptionList(orderItemOptionList)
                        .orderItemProductList(orderItemProductList)
                        .build()
                    orderItemList.add(orderItemNew)
                }

                // Payment ids and orderIds come from the cloud. Amounts are divided by 100.
                for (paymentItem in paymentListData) {
                    val paymentData: MutableMap<String, Any?> = paymentItem as MutableMap<String, Any?>
                    val id = paymentData["id"].toString().toLong()
                    // Example: a stored 300 becomes 3.0.
                    val amount = paymentData["amount"].toString().toDouble() / 100.0
                    val paymentTypeCode = paymentData["paymentTypeCode"].toString().toLong()
                    val userName = paymentData["userName"].toString()
                    val paymentOrderId = paymentData["orderId"].toString().toLong()
                    val payment = Order.PaymentBuilder()
                        .id(id)
                        .orderId(paymentOrderId)
                        .paymentTypeCode(paymentTypeCode)
                        .amount(amount)
                        .userName(userName)
                        .build()
                    paymentList.add(payment)
                }
                // These entries become the order's edit history after the old rows are deleted
                // below.
                for (editHistoryItem: Any in editHistoryListData) {
                    val editHistoryData: MutableMap<String, Any?> =
                        editHistoryItem as MutableMap<String, Any?>
                    val userHistoryId = editHistoryData["userHistoryId"].toString().toLong()
                    val actionId = editHistoryData["actionId"].toString().toInt()
                    val detailCode = editHistoryData["detailCode"].toString().toInt()
                    val editHistoryId = editHistoryData["id"].toString().toLong()
                    val editHistoryOrderId = editHistoryData["orderId"].toString().toLong()
                    // completed is required here too; a missing value fails the cast.
                    val editHistoryCompleted = (editHistoryData["completed"] as com.google.firebase.Timestamp).toDate()
                    val editHistory = Order.EditHistoryBuilder()
                        .id(editHistoryId)
                        .actionId(actionId)
                        .completed(editHistoryCompleted)
                        .detailCode(detailCode)
                        .userHistoryId(userHistoryId)
                        .orderId(editHistoryOrderId)
                        .build()
                    editHistoryList.add(editHistory)
                }

                // Same id as the one used for the lookup, so the update targets existingOrder.
                val cloudOrderId = data["id"].toString().toLong()
                val orderUserHistoryId = data["userHistoryId"].toString().toLong()
                val created = (data["created"] as com.google.firebase.Timestamp).toDate()
                val orderCompleted = (data["completed"] as com.google.firebase.Timestamp).toDate()
                val ipAddr = if (data["localIPAddress"] != null) data["localIPAddress"].toString() else null
                val orderNote = if (data["orderNote"] != null) data["orderNote"].toString() else null
                val orderState = data["orderState"].toString().toInt()
                // Stored in hundredths: 10000 becomes 100.0.
                val totalAmount = data["totalAmount"].toString().toDouble() / 100.0
                // Discount and tax follow the same all-three-keys rule as on the insert path.
                val discount = data["discount"]?.let { discountData ->
                    val discountMap = discountData as HashMap<String, Any?>
                    if (discountMap["amount"] != null && discountMap["percentage"] != null && discountMap["reference"] != null) {
                        Order.DiscountBuilder()
                            .amount(discountMap["amount"].toString().toDouble() / 100.0)
                            .percentage(discountMap["percentage"].toString().toDouble())
                            .reference(discountMap["reference"].toString())
                            .build()
                    } else null
                }
                // Missing amount, percentage or taxName yields null tax.
                val tax = data["tax"]?.let { taxData ->
                    val taxMap = taxData as HashMap<String, Any?>
                    if (taxMap["amount"] != null && taxMap["percentage"] != null && taxMap["taxName"] != null) {
                        Order.TaxBuilder()
                            .amount(taxMap["amount"].toString().toDouble() / 100.0)
                            .percentage(taxMap["percentage"].toString().toDouble())
                            .taxName(taxMap["taxName"].toString())
                            .build()
                    } else null
                }
                val orderType = data["orderType"].toString().toInt()
                val personCount = data["personCount"].toString().toInt()
                val tableHistoryId = data["tableHistoryId"].toString().toLong()
                val orderProfit = data["profit"].toString().toDouble()
                val deliveryTime = if (data["deliveryTime"] != null) (data["deliveryTime"] as com.google.firebase.Timestamp).toDate() else null
                // Marked with action UPDATE for orderService.update.
                val updatedOrder = OrderBuilder()
                    .id(cloudOrderId)
                    .userHistoryId(orderUserHistoryId)
                    .created(created)
                    .completed(orderCompleted)
                    .localIPAddress(ipAddr)
                    .orderNote(orderNote)
                    .orderState(orderState)
                    .totalAmount(totalAmount)
                    .orderType(orderType)
                    .personCount(personCount)
                    .tableHistoryId(tableHistoryId)
                    .profit(orderProfit)
                    .deliveryTime(deliveryTime)
                    .discount(discount)
                    .tax(tax)
                    .paymentList(paymentList)
                    .editHistoryList(editHistoryList)
                    .orderItemList(orderItemList)
                    .action(Constants.Action.UPDATE)
                    .build()
                // Every update is logged as a remote user action, unlike inserts, which are logged
                // only when the order has no payments.
                this.repository.logger.remoteUserAction(
                    updatedOrder.id,
                    "MASA(" + updatedOrder.tableHistoryId + ") SIPARIS GUNCELLENDI"
                )

                // Remove the stored edit history so the cloud copy replaces it.
                val writableDatabase: SQLiteDatabase = AppData.dbHelper.writableDatabase
                // The delete runs in its own transaction and finishes before orderService.update.
                // If update then fails, the rows are already gone.
                writableDatabase.beginTransaction()
                try {
                    // cloudOrderId is a Long, so the interpolated value is only a number.
                    writableDatabase.execSQL("DELETE FROM ORDER_EDIT_HISTORY WHERE ORDER_ID = $cloudOrderId")
                    // Without this call, endTransaction rolls the delete back.
                    writableDatabase.setTransactionSuccessful()
                } catch (e: Throwable) {
                    // Logs through OrderDaoImpl's logger before rethrowing.
                    OrderDaoImpl.log.error("db error. clearOldEditHistory: " + Util.getErrorMsg(e))
                    // Rethrowing stops the loop, so later documents in the snapshot are not
                    // processed.
                    throw e
                } finally {
                    // Runs in every case, committing on success and rolling back when an exception
                    // skipped setTransactionSuccessful.
                    writableDatabase.endTransaction()
                }

                // Writes the cloud copy over the local order, with CLOUD as the action.
                this.repository.orderService.update(updatedOrder, Constants.DataOperationAction.CLOUD.action)
                log.info("ORDER UPDATE")
                // Whether this branch runs depends on how the literal compares with the KITCHEN
                // flavor description.
                if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                    // On the kitchen branch, notifications go out only while isNotificationTimeout
                    // returns false with the 900000L value.
                    if (!this.repository.isNotificationTimeout(this.lastSyncTryTime.element.get(), 900000L)) {
                        this.repository.notifyObserverNotificationWarn()
                        // Orders not in the ORDER_COMPLETED state get a push and a kitchen update
                        // carrying the previous state. Completed orders only get a debug log line.
                        if (updatedOrder.orderState != Constants.OrderState.ORDER_COMPLETED.code) {
                            PushOrderNotificationManager.getInstance(this.repository.context)
                                .createNotification(updatedOrder, this.notificationTryTime)
                            Log.d(
                                "OrderDebug",
                                "order bulundu: id=" + updatedOrder.id + ", type=" + updatedOrder.orderType
                            )
                            Log.d("OrderDebug", "operationType = " + this.notificationTryTime)
                            // The kitchen receives both the new order and existingOrder, so it can
                            // compare them.
                            this.repository.notifyObserversKitchen(
                                updatedOrder,
                                existingOrder,
                                Constants.CloudRequestType.UPDATE_TABLE_ORDER.code
                            )
                        } else {
                            Log.d(
                                "OrderDebug",
                                "Sipari\u015f tamamlanm\u0131\u015f, mutfa\u011fa bildirim g\u00f6nderilmedi. id=" + updatedOrder.id
                            )
                        }
                    }
                } else if (!this.repository.isNotificationTimeout(this.lastSyncTryTime.element.get(), 3600000L)) {
                    // On every other branch the check uses 3600000L instead, and only a push
                    // notification and a warning are sent.
                    PushOrderNotificationManager.getInstance(this.repository.context)
                        .createNotification(updatedOrder, this.notificationTryTime)
                    this.repository.notifyObserverNotificationWarn()
                }
                // Runs once per updated document, reading the current elements of the shared Ref
                // boxes.
                this.repository.refreshSyncDatenew(
                    this.lastSyncTryTime.element,
                    this.operationType,
                    this.errorRetryCount.element
                )
                // Sync observers are told about ORDER after each updated document.
                CloudDataSyncRepository.notifySyncObservers(
                    this.time,
                    Constants.TableName.ORDER.description
                )

                // Read back after the update, so the last entry reflects the edit history that
                // came from the cloud.
                val orderEditHistoryList = this.repository.orderService.getOrderEditHistoryList(updatedOrder)
                if (orderEditHistoryList.size > 0) {
                    // The last list entry is taken as the most recent edit. Its user's role
                    // decides the notification.
                    val history = orderEditHistoryList[orderEditHistoryList.size - 1] as Order.EditHistory?
                    if (history != null) {
                        // When no user history is found, no observer notification is sent for this
                        // order.
                        if (this.repository.userService.getUserHistoryWithHID(history.userHistoryId) != null) {
                            if (this.repository.userService.getUserHistoryWithHID(history.userHistoryId).roleCode
                                == Constants.RoleCode.WAITER.description) {
                                // Waiter edits notify observers only while isNotificationTimeout
                                // returns false with the 60000L value.
                                if (!this.repository.isNotificationTimeout(this.lastSyncTryTime.element.get(), 60000L)) {
                                    // ORDER_COMPLETED maps to PAYMENT and ASK_BILL maps to
                                    // REQUESTEDPAYMENT. Neither carries the previous order.
                                    if (history.detailCode == Constants.OrderDetailCode.ORDER_COMPLETED.code) {
                                        this.repository.notifyObservers(
                                            this.repository.orderService.getOrder(cloudOrderId),
                                            null as Order?,
                                            Constants.CloudRequestType.PAYMENT.code
                                        )
                                    } else if (history.detailCode == Constants.OrderDetailCode.ASK_BILL.code) {
                                        // A bill request is reported with REQUESTEDPAYMENT and a
                                        // null previous order.
                                        this.repository.notifyObservers(
                                            this.repository.orderService.getOrder(cloudOrderId),
                                            null as Order?,
                                            Constants.CloudRequestType.REQUESTEDPAYMENT.code
                                        )
                                    } else if (updatedOrder.orderType == 3) {
                                        // Other waiter edits report a table or quick update, with
                                        // existingOrder as the previous state.
                                        this.repository.notifyObservers(
                                            this.repository.orderService.getOrder(cloudOrderId),
                                            existingOrder,
                                            Constants.CloudRequestType.UPDATE_TABLE_ORDER.code
                                        )
                                    } else {
                                        this.repository.notifyObservers(
                                            this.repository.orderService.getOrder(cloudOrderId),
                                            existingOrder,
                                            Constants.CloudRequestType.QUICKORDER_UPDATE.code
                                        )
                                    }
                                }
                            } else if ((updatedOrder.localIPAddress == "Online Cahs Table order"
                                    || updatedOrder.localIPAddress == "Online Cahs Paket order"
                                    || updatedOrder.localIPAddress == "Online order")
                                && !this.repository.isNotificationTimeout(this.lastSyncTryTime.element.get(), 30000L)) {
                                // Non-waiter edits notify only for the three online localIPAddress
                                // texts, checked with the 30000L value.
                                if (updatedOrder.orderType == 3) {
                                    this.repository.notifyObservers(
                                        this.repository.orderService.getOrder(cloudOrderId),
                                        existingOrder,
                                        Constants.CloudRequestType.UPDATE_TABLE_ORDER.code
                                    )
                                } else {
                                    this.repository.notifyObservers(
                                        this.repository.orderService.getOrder(cloudOrderId),
                                        existingOrder,
                                        Constants.CloudRequestType.QUICKORDER_UPDATE.code
                                    )
                                }
                            }
                        }
                    } else if (updatedOrder.orderType == 3) {
                        // With a null last entry, observers are notified without any role or
                        // timeout check.
                        this.repository.notifyObservers(
                            this.repository.orderService.getOrder(cloudOrderId),
                            existingOrder,
                            Constants.CloudRequestType.UPDATE_TABLE_ORDER.code
                        )
                    } else {
                        this.repository.notifyObservers(
                            this.repository.orderService.getOrder(cloudOrderId),
                            existingOrder,
                            Constants.CloudRequestType.QUICKORDER_UPDATE.code
                        )
                    }
                } else if (updatedOrder.orderType == 3) {
                    // With no edit history at all, observers are also notified without any check,
                    // split by orderType 3 or any other type.
                    this.repository.notifyObservers(
                        this.repository.orderService.getOrder(cloudOrderId),
                        existingOrder,
                        Constants.CloudRequestType.UPDATE_TABLE_ORDER.code
                    )
                } else {
                    this.repository.notifyObservers(
                        this.repository.orderService.getOrder(cloudOrderId),
                        existingOrder,
                        Constants.CloudRequestType.QUICKORDER_UPDATE.code
                    )
                }
            } else {
                // The order is not stored locally, so the document is skipped and only the sync
                // date is refreshed.
                this.repository.refreshSyncDatenew(
                    this.lastSyncTryTime.element,
                    this.operationType,
                    this.errorRetryCount.element
                )
            }
        }
        // Logged after the loop ends, unless an exception left it early.
        log.info("ORDER END")
    }
}
