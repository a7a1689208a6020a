/*
 * Copies orders from a Firestore collection under the master account into the local database, in
 * blocks of at most 400 ordered by descending id. getWaitingOrderDataFromCloud queries one block
 * with ids strictly between startId and lastId. On an IO coroutine it then converts each document
 * and passes it to getOrdersFromCloudToLocalDb, which rebuilds the order with local builders and
 * stores it as an active or archived order. The shared flag AppData.inProgressGetOrderFromCloud
 * lets only one block request start at a time, and lastOrderId, updated per order, becomes the
 * upper bound of the next request.
 */
package com.fenmeria.cloud.services

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.services.OrderService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.util.Util
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class FirebaseSyncRepository(service: GetCloudDataServiceForeground) {
    private val log: Logger = LoggerFactory.getLogger(FirebaseSyncRepository::class.java)
    private val db = FirebaseFirestore.getInstance()
    /**
     * Maximum documents per Firestore query; the loop also uses dataBlockSize - 1 (399) as the
     * interval for memory log lines.
     */
    private val dataBlockSize = 400
    /**
     * Every launch on this scope names Dispatchers.IO explicitly, since the scope itself carries
     * no dispatcher.
     */
    private val coroutineScope = CoroutineScope(EmptyCoroutineContext)
    private val settingsService: SettingsService
    private val orderService: OrderService
    /**
     * Id of the most recently handled order (or of a document that failed to convert); it is used
     * as the exclusive upper bound of the next block query.
     */
    private var lastOrderId = 0L
    /**
     * Incremented once per block query that reaches Firestore and only read in log lines.
     */
    private var counter = 0
    /**
     * Running sum of documents handled across all completed blocks, used for logging.
     */
    private var totalItems = 0
    private val systemStatusService: SystemStatusServiceImpl

    /**
     * Services come from the application component at construction, so the component must already
     * exist; each !! throws if it or a service is null.
     */
    init {
        log.info("FirebaseSyncRepository -> init")
        this.settingsService = AppData.mainApplication.component!!.getSettingsService()!!
        this.orderService = AppData.mainApplication.component!!.getOrderService()!!
        this.systemStatusService = AppData.mainApplication.component!!.getSystemStatusService()!!
    }

    /**
     * Rebuilds a Firestore-deserialized order as a local Order. Numeric fields are read through
     * toString() and parsed, so a null field becomes "null" and throws NumberFormatException,
     * which the caller catches. Money fields from the cloud are divided by 100 (stored 1250
     * becomes 12.5), while profit and percentages are kept as is. Routing uses endOfDay when the
     * system status has one: orders created after it go to active orders, the rest to the archive.
     * Without endOfDay, startOfDay is the boundary.
     */
    fun getOrdersFromCloudToLocalDb(order: Order) {
        var orderItem: Order.OrderItem
        // This initial Order is replaced by the builder result further down.
        var upsealOrder = Order()
        val orderitemList: MutableList<Order.OrderItem> = ArrayList()
        val paymentList: MutableList<Order.Payment> = ArrayList()
        val modelLogList: MutableList<Order.EditHistory> = ArrayList()
        var orderItemList: MutableList<Order.OrderItem.OrderItemOption>
        if (order.getOrderItemList() != null) {
            for (cloudItem in order.getOrderItemList()) {
                // A fresh option list for each cloud item keeps one item's options from being
                // attached to the next.
                orderItemList = ArrayList()
                if (cloudItem.getOrderItemOptionList() != null) {
                    for (cloudOptionItem in cloudItem.getOrderItemOptionList()) {
                        // Options get a local id of -1L and take orderId and orderItemId from
                        // their parent cloud item, not from the option itself.
                        orderItemList.add(Order.OrderItem.OrderItemOptionBuilder().id(-1L).orderId(cloudItem.getOrderId().toString().toLong()).orderItemId(cloudItem.getOrderItemId().toString().toLong()).propName(cloudOptionItem.getPropName().toString()).propQuantity(cloudOptionItem.getPropQuantity().toString().toInt()).priceable(cloudOptionItem.getPriceable().toString().toInt()).propPrice(cloudOptionItem.getPropPrice().toString().toDouble()).position(cloudOptionItem.getPosition().toString().toInt()).propType(cloudOptionItem.getPropType().toString().toInt()).propItemId(cloudOptionItem.getPropItemId().toString().toLong()).propItemName(cloudOptionItem.getPropItemName().toString()).build())
                    }
                }
                val orderProductList: MutableList<Order.OrderItem.OrderItemProduct> = ArrayList()
                if (cloudItem.getOrderItemProductList() != null) {
                    for (orderProductItem in cloudItem.getOrderItemProductList()) {
                        // Products follow the same pattern as options: id -1L, with parent ids
                        // taken from the enclosing item.
                        orderProductList.add(Order.OrderItem.OrderItemProductBuilder().id(-1L).orderId(cloudItem.getOrderId().toString().toLong()).orderItemId(cloudItem.getOrderItemId().toString().toLong()).mealId(orderProductItem.getMealId().toString().toLong()).position(orderProductItem.getPosition().toString().toInt()).propType(orderProductItem.getPropType().toString().toInt()).propItemId(orderProductItem.getPropItemId().toString().toLong()).extraPrice(orderProductItem.getExtraPrice().toString().toDouble()).mealHistoryId(orderProductItem.getMealHistoryId().toString().toLong()).propItemName(orderProductItem.getPropItemName().toString()).build())
                    }
                }
                orderItem = Order.OrderItemBuilder().orderItemId(-1L).orderId(cloudItem.getOrderId().toString().toLong()).orderItemId(cloudItem.getOrderItemId().toString().toLong()).itemId(cloudItem.getItemId().toString().toLong()).completed(cloudItem.getCompleted()).quantity(cloudItem.getQuantity().toString().toInt()).readyQuantity(cloudItem.getReadyQuantity().toString().toInt()).paidQuantity(cloudItem.getPaidQuantity().toString().toInt()).ikram(cloudItem.getIkram().toString().toInt()).zayi(cloudItem.getZayi().toString().toInt()).profit(cloudItem.getProfit().toString().toDouble()).position(cloudItem.getPosition().toString().toInt()).printable(cloudItem.getPrintable().toString().toInt()).productOrigin(cloudItem.getProductOrigin()?.toString()).type(cloudItem.getType().toString().toInt()).itemHistoryId(cloudItem.getItemHistoryId().toString().toLong()).orderItemOptionList(orderItemList).orderItemProductList(orderProductList).build()
                orderitemList.add(orderItem)
            }
        }
        if (order.getPaymentList() != null) {
            for (paymentItem in order.getPaymentList()) {
                // Payments keep their cloud ids, unlike items; the amount is scaled, e.g. 2599
                // becomes 25.99.
                paymentList.add(Order.PaymentBuilder().id(paymentItem.getId().toString().toLong()).orderId(paymentItem.getOrderId().toString().toLong()).paymentTypeCode(paymentItem.getPaymentTypeCode().toString().toLong()).amount(paymentItem.getAmount().toString().toDouble() / 100).userName(paymentItem.getUserName().toString()).build())
            }
        }
        if (order.getEditHistoryList() != null) {
            for (modelLogItem in order.getEditHistoryList()) {
                modelLogList.add(Order.EditHistoryBuilder().id(modelLogItem.getId().toString().toLong()).orderId(modelLogItem.getOrderId().toString().toLong()).actionId(modelLogItem.getActionId().toString().toInt()).completed(modelLogItem.getCompleted()).detailCode(modelLogItem.getDetailCode().toString().toInt()).userHistoryId(modelLogItem.getUserHistoryId().toString().toLong()).build())
            }
        }
        var discount: Order.Discount? = null
        // A discount is built only when amount, percentage and reference are all present;
        // otherwise the order gets a null discount.
        if (order.getDiscount() != null && order.getDiscount().getAmount() != null && order.getDiscount().getPercentage() != null && order.getDiscount().getReference() != null) discount = Order.DiscountBuilder().amount(order.getDiscount().getAmount().toString().toDouble() / 100).percentage(order.getDiscount().getPercentage().toString().toDouble()).reference(order.getDiscount().getReference().toString()).build()
        var tax: Order.Tax? = null
        // Tax follows the same all-fields-present rule as discount.
        if (order.getTax() != null && order.getTax().getAmount() != null && order.getTax().getPercentage() != null && order.getTax().getTaxName() != null) tax = Order.TaxBuilder().amount(order.getTax().getAmount().toString().toDouble() / 100).percentage(order.getTax().getPercentage().toString().toDouble()).taxName(order.getTax().getTaxName().toString()).build()
        // totalAmount is divided by 100 like the payments; the child lists built above are
        // attached here.
        upsealOrder = OrderBuilder().id(order.getId().toString().toLong()).userHistoryId(order.getUserHistoryId().toString().toLong()).created(order.getCreated()).completed(order.getCompleted()).localIPAddress(order.getLocalIPAddress()?.toString()).orderNote(order.getOrderNote()?.toString()).orderState(order.getOrderState().toString().toInt()).totalAmount(order.getTotalAmount().toString().toDouble() / 100).orderType(order.getOrderType().toString().toInt()).personCount(order.getPersonCount().toString().toInt()).tableHistoryId(order.getTableHistoryId().toString().toLong()).profit(order.getProfit().toString().toDouble()).deliveryTime(order.getDeliveryTime()).discount(discount).tax(tax).paymentList(paymentList).editHistoryList(modelLogList).orderItemList(orderitemList).build()
        // Orders created after the current day boundary go to the active orders, older ones to the archive
        if (this.systemStatusService.getSystemStatus().getEndOfDay() != null && order.getCreated().getTime() > this.systemStatusService.getSystemStatus().getEndOfDay().getTime()) this.orderService.insert(upsealOrder, Constants.DataOperationAction.CLOUD.getAction()) else if (this.systemStatusService.getSystemStatus().getEndOfDay() != null && order.getCreated().getTime() <= this.systemStatusService.getSystemStatus().getEndOfDay().getTime()) this.orderService.insertArchieveOrder(upsealOrder) else if (order.getCreated().getTime() > this.systemStatusService.getSystemStatus().getStartOfDay().getTime()) this.orderService.insert(upsealOrder, Constants.DataOperationAction.CLOUD.getAction()) else if (order.getCreated().getTime() <= this.systemStatusService.getSystemStatus().getStartOfDay().getTime()) this.orderService.insertArchieveOrder(upsealOrder)
        // Because blocks are queried in descending id order, after a block this holds the lowest
        // id processed. It is persisted after every order, so the stored resume point advances
        // order by order.
        lastOrderId = upsealOrder.getId()
        settingsService.insertOrUpdate("LAST_CLOUD_ARCHIVE_ORDER_ID", java.lang.String.valueOf(lastOrderId))
    }

    /**
     * Fetches one block and, after processing it, calls itself with the lowest id seen, so one
     * call walks backward through all orders above startId until a query returns nothing.
     */
    fun getWaitingOrderDataFromCloud(startId: Long, lastId: Long) {
        log.info("getWaitingOrderDataFromCloud(" + startId + ", " + lastId + "): " + AppData.inProgressGetOrderFromCloud.get())
        var finalLastId = lastId
        // A call made while a fetch is in progress does nothing. Every exit path clears the flag
        // again: no user, empty result, finished block and query failure.
        if (!AppData.inProgressGetOrderFromCloud.get()) {
            AppData.inProgressGetOrderFromCloud.set(true)
            val authData = FirebaseAuth.getInstance()
            // With no signed-in Firebase user nothing is fetched, and the flag is cleared at once.
            if (authData.getCurrentUser() != null) {
                val qString: String = AppData.masterMail
                this.log.info("CloudDataSyncRepository -> getWaitingOrderDataFromCloud(" + ++this.counter + ") MemoryMonitor:" + Util.getRemaningToPrivateMemoryUsed() + "MB")
                // Example: startId 0 and lastId 1000 return up to 400 orders with ids 999
                // downward. If the lowest id handled is 600, the next call asks for ids below 600.
                db.collection(Constants.FireStoreCollections.VERSION.getDescription()).document(Constants.FireStoreCollections.USERS.getDescription()).collection(qString).document(Constants.FireStoreCollections.DB_TABLES.getDescription()).collection(Constants.TableName.ORDER.getDescription()).orderBy("id", Query.Direction.DESCENDING).whereGreaterThan("id", java.lang.Long.valueOf(startId)).whereLessThan("id", java.lang.Long.valueOf(finalLastId)).limit(dataBlockSize.toLong()).get().addOnSuccessListener { result: QuerySnapshot ->
                    log.info("CloudDataSyncRepository -> getWaitingOrderDataFromCloud(" + counter + ") *result(" + result.size() + ") MemoryMonitor:" + Util.getRemaningToPrivateMemoryUsed() + "MB")
                    // Document conversion and local inserts run on an IO coroutine instead of the
                    // thread that runs the success listener.
                    coroutineScope.launch(Dispatchers.IO) {
                        log.info("getOrdersFromCloudToLocalDb(" + counter + ") : result.size():" + result.size())
                        // An empty result ends the chain: the loop below has no iterations, so no
                        // further call is made and the state is marked completed.
                        if (result.size() == 0) {
                            log.info("SuccessFull -> getWaitingOrderDataFromCloud - > NO DATA")
                            AppData.inProgressGetOrderFromCloud.set(false)
                            settingsService.insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", Constants.LastCloudOrderGetState.ALL_ORDER_DATA_COMPLETED.getDescription())
                        }
                        var itemCount = 0
                        var orderFromCloud: Order
                        for (document in result) {
                            try {
                                // A document whose fields don't match Order throws here and goes
                                // to the catch branch.
                                orderFromCloud = document.toObject(Order::class.java) as Order
                                getOrdersFromCloudToLocalDb(orderFromCloud)
                                itemCount++
                            } catch (e: Exception) {
                                // A failed document is still counted so the block can still reach
                                // result.size(). Its id moves lastOrderId so the next query skips
                                // past it.
                                itemCount++
                                (document.get("id") as? Number)?.toLong()?.let { lastOrderId = it }
                                log.error("Error -> getWaitingOrderDataFromCloud")
                            }
                            // This branch is reached only after the last document. The flag must
                            // be cleared before the recursive call, or the guard at its start
                            // would reject it.
                            if (itemCount >= result.size()) {
                                totalItems += itemCount
                                this@FirebaseSyncRepository.log.info("SuccessFull -> getWaitingOrderDataFromCloud(" + this@FirebaseSyncRepository.counter + "): " + itemCount + "/" + totalItems)
                                AppData.inProgressGetOrderFromCloud.set(false)
                                // Continue with the next block of older orders
                                finalLastId = lastOrderId
                                getWaitingOrderDataFromCloud(startId, finalLastId)
                            } else if (itemCount % (dataBlockSize - 1) == 0) {
                                this@FirebaseSyncRepository.log.info("CloudDataSyncRepository MemoryMonitor($itemCount): " + Util.getRemaningToPrivateMemoryUsed() + "MB)")
                            } else settingsService.insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", Constants.LastCloudOrderGetState.AVAILABLE_ORDER_DATA.getDescription())
                        }
                    }
                }.addOnFailureListener { e: Exception ->
                    log.error("Error -> getWaitingOrderDataFromCloud", e)
                    // On failure lastOrderId is left unchanged, so a later call with the same
                    // bounds can retry the block.
                    AppData.inProgressGetOrderFromCloud.set(false)
                }
            } else AppData.inProgressGetOrderFromCloud.set(false)
        }
    }
}
