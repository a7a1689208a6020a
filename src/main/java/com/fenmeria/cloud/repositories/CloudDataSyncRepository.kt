/*
 * Keeps a restaurant's local database and its Firestore and Firebase Storage copies in step.
 * Incoming cloud operations enter through applyCloudOperation, which reads the matching Firestore
 * document, writes it through the service that owns that table locally, and then calls
 * refreshSyncDatenew to check whether the batch is finished. Outgoing work runs through
 * uploadWaitingDataToCloud, which is guarded by the AppData upload lock. Image uploads run as
 * chains whose progress is kept in settings keys such as InitMealImageState. The class also merges
 * a cloud table order into the order already on that table, and posts notifications, beeps and
 * vibrations that are throttled by AppData timestamps.
 */
package com.fenmeria.cloud.repositories

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentOptions
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentProducts
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.FireStoreCollections
import com.fenmeria.model.Constants.TableName
import com.fenmeria.model.CostumerHistory
import com.fenmeria.model.Customer
import com.fenmeria.model.Dayend
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTable
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.OncePrinterSelection
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.PaymentType
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.Restaurant
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.SaleTax
import com.fenmeria.model.StockHistory
import com.fenmeria.model.SynchronsationActionState
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableHistory
import com.fenmeria.model.TrendyolCourierOrder
import com.fenmeria.model.UnitType
import com.fenmeria.model.User
import com.fenmeria.model.UserAuthorizationsDTO
import com.fenmeria.model.UserHistory
import com.fenmeria.model.UserLicense
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.CustomerService
import com.fenmeria.services.ExpenseServiceImpl
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PlayStoreManagerServiceImpl
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.StockHistoryServiceImpl
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.UnitTypeServiceImpl
import com.fenmeria.services.UserLicenseServiceImp
import com.fenmeria.services.UserService
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.Util
import com.fenmeria.util.getLargeIconForNotification
import com.fenmeria.util.getSmallIconForNotification
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import org.slf4j.Logger
import org.slf4j.LoggerFactory

// Wires up the services from the application component and configures Firestore.
// Notification ids come from a counter, so each notification keeps its own place in the shade.
private val notificationIds = AtomicInteger(System.currentTimeMillis().toInt())

/**
 * Needs a Context for the device id, the notification service, string resources, audio and
 * vibration. Most local writes go through services taken from AppData.mainApplication.component.
 * isDataExists and uploadWaitingDataToCloud use AppData.dbHelper directly. The instance methods
 * build their Firestore paths from db, while applyCloudOperation works on the DocumentReference it
 * is given.
 */
class CloudDataSyncRepository(@JvmField val context: Context) {

    // Two loggers are kept. log is the plain SLF4J logger used for info and error lines. logger's
    // method and flowMethodObject calls trace the upload lock and the sync batches.
    @JvmField
    val log: Logger = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
    val logger = LoggerUtil(CloudDataSyncRepository::class.java)
    // Several upload methods reassign this to FirebaseFirestore.getInstance() before writing.
    // getInstance returns the default app's instance each time, so db keeps pointing at the same
    // object that the last init block configures.
    @JvmField
    var db: FirebaseFirestore = FirebaseFirestore.getInstance()

    init {
        FirebaseDatabase.getInstance()
        // Fails early when the device id cannot be read
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)!!
    }

    // Every branch of createnNotification assigns this field before it builds the channel, so its
    // value is whichever channel the last posted notification used.
    var channelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code

    /**
     * Each service is pulled from the application component with !!, so construction throws a
     * NullPointerException if the component or the service is null. Property initializers and
     * init blocks run top to bottom, so the first missing service in this order is the one
     * reported.
     */
    @JvmField
    val mealService =
        AppData.mainApplication.component!!.mealService!!
    @JvmField
    val mealCategoryService =
        AppData.mainApplication.component!!.mealCategoryService!!
    @JvmField
    val customerService =
        AppData.mainApplication.component!!.customerService!!
    @JvmField
    val tableService =
        AppData.mainApplication.component!!.tableService!!

    // The service is read and then discarded. The only effect of this block is that construction
    // throws when onlineSyncTableService is missing, at this point in the initialization order.
    init {
        AppData.mainApplication.component!!.onlineSyncTableService!!
    }

    @JvmField
    val restaurantService =
        AppData.mainApplication.component!!.restaurantDataService!!
    // checkForTableState uses this to look up the item names of meal options when it rebuilds
    // option rows.
    val propertyService =
        AppData.mainApplication.component!!.propertyService!!
    @JvmField
    val userService =
        AppData.mainApplication.component!!.userService!!
    @JvmField
    val settingsService =
        AppData.mainApplication.component!!.settingsService!!
    @JvmField
    val tableCategoryService =
        AppData.mainApplication.component!!.tableCategoryService!!
    val rezervationService =
        AppData.mainApplication.component!!.rezervationService!!
    @JvmField
    val orderService =
        AppData.mainApplication.component!!.orderService!!
    @JvmField
    val pocketOrderService =
        AppData.mainApplication.component!!.pocketOrderService!!
    val cloudOperationService =
        AppData.mainApplication.component!!.cloudOperationService!!
    @JvmField
    val menuService =
        AppData.mainApplication.component!!.menuService!!
    val expenseService =
        AppData.mainApplication.component!!.expenseService!!
    // This one service stands behind three aliases further down: ticketPrinterSelectionService,
    // kdsPrinterSelectionService and kdsScreenSettingService.
    val printerSelectionService =
        AppData.mainApplication.component!!.printerSelectionService!!
    @JvmField
    val unitTypeService =
        AppData.mainApplication.component!!.unitTypeService!!
    val systemStatusService =
        AppData.mainApplication.component!!.systemStatusService!!
    val stockHistoryService =
        AppData.mainApplication.component!!.stockHistoryService!!
    // A null component passes the nullable cast as null, and the !! then throws
    // NullPointerException. A component of any other class throws ClassCastException instead.
    val playStoreManagerService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.playStoreManagerService!!
    val userLicenseService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.userLicenseService!!
    // These three are created directly for each repository, unlike the services above, which come
    // from the application component.
    val subscriptionManagementService = SubscriptionManagementService()
    val cloudDevicesSyncAndStatus = CloudDevicesSyncAndStatusServiceImp()
    val cloudOperationFirebaseService = CloudOperationsFirebaseSyncServiceImp()

    init {
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        // Firestore accepts new settings only before the instance is first used. This block
        // therefore has to run before any read or write on the default instance, which means the
        // repository must be constructed before other Firestore calls.
        db.firestoreSettings = settings
        format.timeZone = TimeZone.getDefault()
    }

    // Maps a global settings code to its key name; unknown codes give an empty string
    fun getGlobalSettingsName(settingCode: Int): String {
        // Kotlin tests these branches in order and takes the first code that matches. If two
        // GlobalSettings entries shared a code, the earlier name would win. Each returned name is
        // spelled the same as its GlobalSettings entry, so a new setting needs one more branch
        // here.
        return when (settingCode) {
            Constants.GlobalSettings.currencyCode.code -> "currencyCode"
            Constants.GlobalSettings.symbollocale.code -> "symbollocale"
            Constants.GlobalSettings.useDecimalPart.code -> "useDecimalPart"
            Constants.GlobalSettings.isSaleTaxEnable.code -> "isSaleTaxEnable"
            Constants.GlobalSettings.isSaleTaxAutomatic.code -> "isSaleTaxAutomatic"
            Constants.GlobalSettings.isSaleTaxDeletable.code -> "isSaleTaxDeletable"
            Constants.GlobalSettings.printerMsg.code -> "printerMsg"
            Constants.GlobalSettings.printerUseSingleLine.code -> "printerUseSingleLine"
            Constants.GlobalSettings.isPrinterMessageCentered.code -> "isPrinterMessageCentered"
            Constants.GlobalSettings.notificationWaiterAll.code -> "notificationWaiterAll"
            Constants.GlobalSettings.notificationWaiterRelated.code -> "notificationWaiterRelated"
            Constants.GlobalSettings.maxDiscountLevel.code -> "maxDiscountLevel"
            Constants.GlobalSettings.isCashEnable.code -> "isCashEnable"
            Constants.GlobalSettings.isCreditCardEnable.code -> "isCreditCardEnable"
            Constants.GlobalSettings.isTicketEnable.code -> "isTicketEnable"
            Constants.GlobalSettings.isDayEndOnMaster.code -> "isDayEndOnMaster"
            Constants.GlobalSettings.webLanguage.code -> "webLanguage"
            Constants.GlobalSettings.systemLanguage.code -> "systemLanguage"
            Constants.GlobalSettings.onlineOrders.code -> "onlineOrders"
            Constants.GlobalSettings.onlineRestaurantDomain.code -> "onlineRestaurantDomain"
            Constants.GlobalSettings.onlineRestaurantState.code -> "onlineRestaurantState"
            Constants.GlobalSettings.qrOrderType.code -> "qrOrderType"
            Constants.GlobalSettings.orderNumberType.code -> "orderNumberType"
            Constants.GlobalSettings.orderNumberStartValue.code -> "orderNumberStartValue"
            Constants.GlobalSettings.isSymbolOnLeft.code -> "isSymbolOnLeft"
            Constants.GlobalSettings.decimalPreference.code -> "decimalPreference"
            else -> ""
        }
    }

    /**
     * The services that store the history, order-kind and printer tables taken from cloud
     * operations: each is the service that owns that table locally.
     */
    val mealHistoryService: MealService = mealService
    val menuHistoryService: MenuService = menuService
    val tableHistoryService: TableService = tableService
    val userHistoryService: UserService = userService
    val costumerHistoryService: CustomerService = customerService
    // The lending, record and courier aliases all point at one orderService. Every order kind that
    // arrives from the cloud is therefore written through the same service object, using different
    // methods.
    val lendingOrderService: OrderService = orderService
    val recordOrderService: OrderService = orderService
    val trendyolCourierOrderService: OrderService = orderService
    val dayEndService: SystemStatusServiceImpl = systemStatusService
    val ticketPrinterSelectionService = printerSelectionService
    val kdsPrinterSelectionService = printerSelectionService
    val kdsScreenSettingService = printerSelectionService

    // The sync code reads the services above through these accessors.
    fun getCustomerService() = customerService
    fun getMealCategoryService() = mealCategoryService
    fun getMealService() = mealService
    fun getMenuService() = menuService
    fun getOrderService() = orderService
    fun getPocketOrderService() = pocketOrderService
    fun getRestaurantService() = restaurantService
    fun getSettingsService() = settingsService
    fun getTableCategoryService() = tableCategoryService
    fun getTableService() = tableService
    fun getUnitTypeService() = unitTypeService
    fun getUserService() = userService

    // Records syncState twice: first locally under the settings key synchorizedActionState, then
    // in Firestore as a SynchronsationActionState for this device. The returned Task completes
    // when the Firestore write does. The local write has already happened by then, so a failed
    // Task leaves the two copies out of step.
    fun addSyncState(mail: String, syncState: String): Task<Void> {
        (getSettingsService() as SettingsServiceImpl).insertOrUpdate(
            "synchorizedActionState",
            syncState
        )
        // Chooses the document id for this device. If the literal reposPlay equals the KITCHEN or
        // WAITER flavor description, the ANDROID_ID gets the suffix _reposPlaySync. Otherwise the
        // bare ANDROID_ID is used. Because the left side is a fixed literal, the choice is decided
        // by those Constants values alone.
        var androidID: String = if ("reposPlay" == Constants.FlavorType.KITCHEN.description
            || "reposPlay" == Constants.FlavorType.WAITER.description
        ) {
            Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) + "_" + "reposPlaySync"
        } else {
            Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID)
        }
        // The stored Date is the time of the write, so the Firestore entry also shows when this
        // device last reported a state.
        var synchronsationActionState = SynchronsationActionState(1, syncState, androidID.toString(), Date(System.currentTimeMillis()))
        // The path nests mail twice: VERSION, USERS, mail, CONNECTED_USERS, mail, then the device
        // id. set replaces any earlier document for the same device, so only its latest state is
        // kept.
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.toString())
            .collection(mail)
            .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
            .collection(mail)
            .document(androidID).set(synchronsationActionState)

    }


    // Marks the master account's cloud update as completed. uploadMenuImagesToCloud calls this at
    // the end of the meal-then-menu image chain.
    fun addUpdateActionComleted(): Task<Void>? {
        log.info("DEV -> Thread : addUpdateActionComleted")
        // The write happens only when a Firebase user is signed in and masterMail is not the empty
        // string. A null masterMail passes that check, but ?.let then yields null. Callers get
        // null in both cases and must treat null as "nothing written".
        return  if (FirebaseAuth.getInstance().currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                db = FirebaseFirestore.getInstance()
                // set without merge replaces the whole UPDATE_ACTION document. Afterwards it holds
                // only cloud_updateaction = Completed, and any other field that was stored there
                // is dropped.
                db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.toString())
                    .collection(it)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection("SETTINGS")
                    .document("UPDATE_ACTION").set(
                        mutableMapOf("cloud_updateaction" to "Completed")
                    )
            }
        } else null
    }

    /**
     * Marks the cloud update of the master account as running, like addUpdateActionComleted marks
     * it done. Null when nobody is signed in or masterMail is empty.
     */
    fun addUpdateActionInProgress(): Task<Void>? {
        log.info("DEV -> Thread : addUpdateActionInProgress")
        return if (FirebaseAuth.getInstance().currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                db = FirebaseFirestore.getInstance()
                val task = db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.toString())
                    .collection(it)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection("SETTINGS")
                    .document("UPDATE_ACTION").set(
                        mutableMapOf("cloud_updateaction" to "InProgress")
                    )
                // Failures are handed to CloudDataSyncRepositoryErrorListener together with this
                // repository and 0. The same task is still returned, so callers can attach their
                // own listeners as well.
                task.addOnFailureListener(CloudDataSyncRepositoryErrorListener(this, 0))
                task
            }
        } else null
    }

    /**
     * Posts the alert for an order state change sent from a waiter or kitchen device; the text
     * carries the order number and the time of the change.
     */
    fun createnNotificationFromWaiterKitchen(order: Int, fromWaiter: String, timeToSend: String) {
        // fromWaiter is passed as the notification type. A value equal to one of the named cases
        // in createnNotification takes that branch. Any other value reaches the last branch, whose
        // text is the waiterAlert string, a space, and then this amount. Example: order 12 and
        // time 14:05 give the suffix 12 14:05.
        createnNotification(fromWaiter, "$order $timeToSend")
    }

    /**
     * Merges an order that arrived from the cloud into the order already held by its table
     * and rebuilds the items and totals. Returns the merged order, or null when nothing is merged.
     */
    fun checkForTableState(ordernewontable: Order): Order? {
        // A table history id of -1 or 0 means the order is not tied to a table. In that case
        // nothing is read and the method falls through to return null.
        if (ordernewontable.getTableHistoryId() != -1L
            && ordernewontable.getTableHistoryId() != 0L
        ) {
            // The history is looked up once to test for null and a second time to read its table
            // id. A missing history also ends in the null result.
            val history = tableService.getTableHistoryWithHID(ordernewontable.getTableHistoryId())
            if (history != null) {
                val tableId = tableService.getTableHistoryWithHID(ordernewontable.getTableHistoryId()).getTableId()
                val checkTable = tableService.getTable(tableId)
                log.info("CloudDataSyncRepository -> checkForTableState ordernewontable(cloud) Order ID > " + ordernewontable.getId())
                log.info("CloudDataSyncRepository -> checkForTableState ordernewontable(cloud) History_ID > " + ordernewontable.getTableHistoryId())
                log.info("CloudDataSyncRepository -> checkForTableState checkTable(local table) : > $checkTable")
                // A merge happens only when the local table already holds some other order (its id
                // is not -1 and not the cloud order's id) and the cloud order is not completed.
                // Example: the table holds 35 and the cloud sends 40 in a received state, so 35
                // and 40 are merged. If the table already points at 40, nothing happens.
                if (checkTable != null && checkTable.getOrderId() != -1L && checkTable.getOrderId() != ordernewontable.getId() && ordernewontable.getOrderState() != Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    var localOrder = orderService.getOrder(checkTable.getOrderId())
                    val orderCartItemList: LinkedList<OrderCartItem>
                    // If the table's order id no longer resolves to a stored order, the merge is
                    // skipped and null is returned.
                    if (localOrder != null) {
                        // The local order's items are loaded explicitly, so the merge works from
                        // the rows currently stored for that order.
                        localOrder.setOrderItemList(orderService.getOrderItemListByOrderId(localOrder.getId()))

                        var orderInfoLocal: Order
                        var orderInfoMail: Order
                        // The smaller id becomes the surviving order (orderInfoLocal) and the
                        // larger id the order folded into it (orderInfoMail), whichever side each
                        // came from. Example: cloud 40 and local 35 give local 35 and mail 40.
                        // Cloud 30 and local 35 give local 30 and mail 35.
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
                        // Edit history is read from the surviving order. One ORDER_ADDED entry is
                        // appended further down before the merged order is built.
                        val editHistoryList = orderService.getOrderEditHistoryList(orderInfoLocal)
                        val mergeTime = Date(System.currentTimeMillis())
                        // The merged order keeps the surviving order's creation time. Only when
                        // that time is null does it take mergeTime, which also stamps every
                        // rebuilt item and the new edit entry.
                        var created: Date
                        if (orderInfoLocal.getCreated() != null) {
                            created = orderInfoLocal.getCreated()
                        } else {
                            created = mergeTime
                        }
                        val orderCartItemsToPay = ArrayList<Order.OrderItem>()
                        // Both orders are turned into cart item lists. Items of the surviving
                        // order (list a) are folded into the other order's list (list b), and list
                        // b becomes the result.
                        val orderCartItemLista = createOrderCartItemListFromOldOrder(orderInfoLocal)
                        val orderCartItemListb = createOrderCartItemListFromOldOrder(orderInfoMail)
                        // For each item of a, the inner loop searches b for an equal item and
                        // stops at the first match. isItemsSame is reset for every candidate, so
                        // after the loop it tells whether that match was found.
                        for (orderCartItema in orderCartItemLista) {
                            var isItemsSame = false
                            for (orderCartItemb in orderCartItemListb) {
                                isItemsSame = false
                                // Type 1 is a meal and 0 is a menu, the same coding that
                                // createOrderCartItemListFromOldOrder uses. A meal can only match
                                // a b item that is also a meal with the same meal id.
                                if (orderCartItema.orderProduct.type == 1) {
                                    val meala = orderCartItema.orderProduct.`object` as Meal
                                    if (orderCartItemb.orderProduct.type == 1 && meala.getId() == (orderCartItemb.orderProduct.`object` as Meal).getId()) {
                                        val orderItema = orderCartItema.orderContentDetail.contentItems
                                        val orderItemb = orderCartItemb.orderContentDetail.contentItems
                                        // If either content list is null, isItemsSame stays false.
                                        // When both lists are empty, the id counting and the
                                        // option check are skipped, so plain meals with the same
                                        // id always match.
                                        if (orderItema != null && orderItemb != null) {
                                            isItemsSame = true
                                            // Id counting runs whenever either content list is
                                            // not empty, and the option check below follows it.
                                            if (orderItema.size != 0 || orderItemb.size != 0) {
                                                // The content item ids of a are counted as a
                                                // multiset, and the ids of b are then subtracted. An
                                                // id that a lacks stops the check with false, and
                                                // any count left above zero means b had fewer of
                                                // that id. Example: a ids [5, 5, 7] against b [5, 7]
                                                // leave 5 at 1, so the items are not the same.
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
                                                    // For each content item of a, every b item with the
                                                    // same id is tried in turn. A match with equal
                                                    // options moves on to the next a item. If only
                                                    // mismatches are found, false stays and the outer
                                                    // loop stops. Because isOptionsSame returns false
                                                    // for empty lists, a content item that has no
                                                    // options never passes this check.
                                                    for (orderProductItemB in orderItemb) {
                                                        if (orderProductItemA.itemId == orderProductItemB.itemId) {
                                                            if (isOptionsSame(orderProductItemA.contentOptions, orderProductItemB.contentOptions)) {
                                                                isItemsSame = true
                                                                continue@optionMatchLoop
                                                            }
                                                            isItemsSame = false
                                                        }
                                                    }
                                                    if (!isItemsSame) break@optionMatchLoop
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Items that are not meals are treated as menus. A menu
                                    // matches only a b menu with the same id whose content lists
                                    // are both non-null and non-empty. Menus without content
                                    // therefore never merge and are added as separate lines.
                                    val menua = orderCartItema.orderProduct.`object` as Menu
                                    if (orderCartItemb.orderProduct.type == 0 && menua.getId() == (orderCartItemb.orderProduct.`object` as Menu).getId()) {
                                        val orderContenta = orderCartItema.orderContentDetail.contentItems
                                        val orderContentb = orderCartItemb.orderContentDetail.contentItems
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
                                                // Products are compared one content item at a time.
                                                // For each a item, the first b item with the same id
                                                // is taken, and the two product lists are compared
                                                // as multisets of meal ids. A content item without
                                                // products counts as the same, and the loop stops at
                                                // the first difference.
                                                var isProductSame = false
                                                for (orderContentItem in orderContenta) {
                                                    for (orderContentItemb in orderContentb) {
                                                        if (orderContentItem.itemId == orderContentItemb.itemId) {
                                                            if (orderContentItem.contentProducts.size != 0) {
                                                                val orderProducta = orderContentItem.contentProducts
                                                                val orderProductb = orderContentItemb.contentProducts
                                                                isProductSame = false
                                                                // A non-empty a product list against a null or empty
                                                                // b list leaves isProductSame false. Example:
                                                                // products [meal 3, meal 3] against [meal 3] leave a
                                                                // count of 1, so the result is false.
                                                                if (orderProducta != null && orderProductb != null && orderProducta.size != 0 && orderProductb.size != 0) {
                                                                    isProductSame = true
                                                                    val productMap: HashMap<Long, Int> = hashMapOf()
                                                                    for (orderProductItem in orderProducta) {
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
                                                    if (!isProductSame) break
                                                }
                                                // Options are compared next, through isOptionsSame,
                                                // against the first b item with the same id only. A
                                                // content item with no options on the a side counts
                                                // as the same.
                                                var isOptionSame = false
                                                for (orderContentItem in orderContenta) {
                                                    for (orderContentItemb in orderContentb) {
                                                        if (orderContentItem.itemId == orderContentItemb.itemId) {
                                                            if (orderContentItem.contentOptions.size != 0) {
                                                                val orderOptionsa = orderContentItem.contentOptions
                                                                val orderOptionsb = orderContentItemb.contentOptions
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
                                                // A menu matches only when its content ids, its
                                                // products and its options all agree.
                                                isItemsSame = isProductSame && isOptionSame
                                            }
                                        }
                                    }
                                }
                                // On a match, the a item's quantities and totals are added into
                                // the b item, which keeps its own unit prices. Example: a with
                                // quantity 1 and total 10 plus b with quantity 2 and total 20 give
                                // b quantity 3 and total 30.
                                if (isItemsSame) {
                                    orderCartItemb.quantity += orderCartItema.quantity
                                    orderCartItemb.mainquantity += orderCartItema.mainquantity
                                    orderCartItemb.totaldiscountPrice += orderCartItema.totaldiscountPrice
                                    orderCartItemb.totalPrice += orderCartItema.totalPrice
                                    break
                                }
                            }
                            // An unmatched a item is placed at the front of b, and every position
                            // is renumbered from 0. Example: b [X at 0, Y at 1] plus an unmatched
                            // A becomes [A at 0, X at 1, Y at 2].
                            if (!isItemsSame) {
                                orderCartItemListb.add(0, orderCartItema)
                                for (i in 0 until orderCartItemListb.size) {
                                    orderCartItemListb[i].position = i
                                }
                            }
                        }
                        orderCartItemList = orderCartItemListb

                        // profitLoss adds up the profit of every rebuilt item and becomes the
                        // profit of the merged order.
                        var profitLoss = 0.0
                        for (orderCartItem in orderCartItemList) {
                            if (orderCartItem.orderProduct.type == 1) {
                                val orderItemOptionList = ArrayList<Order.OrderItem.OrderItemOption>()
                                val orderItemProductList = ArrayList<Order.OrderItem.OrderItemProduct>()
                                val meal = orderCartItem.orderProduct.`object` as Meal
                                // Meal options are rebuilt as new option rows with ids -1, taking
                                // their item name from propertyService. propQuantity is the cart
                                // quantity in thousandths, so a quantity of 1.5 gives 1500.
                                if (orderCartItem.orderContentDetail.contentItems.size > 0) {
                                    for (contentItem in orderCartItem.orderContentDetail.contentItems) {
                                        if (contentItem.contentOptions.size > 0) {
                                            var isPriceable: Int
                                            // priceable is 1 for an option with a positive price
                                            // and 0 otherwise, which also covers zero and negative
                                            // prices.
                                            for (contentOption in contentItem.contentOptions) {
                                                if (contentOption.propPrice > 0.0)
                                                    isPriceable = 1
                                                else
                                                    isPriceable = 0
                                                val orderItemOption = Order.OrderItem.OrderItemOptionBuilder().id(-1L).orderItemId(-1L).orderId(-1L).propItemId(contentItem.itemId).propItemName(propertyService.getPropItem(contentItem.itemId).getName()).position(orderCartItem.position).priceable(isPriceable).propName(contentOption.propName).propPrice(contentOption.propPrice).propQuantity(((orderCartItem.quantity * 1000).toInt())).propType(contentOption.propType).build()
                                                orderItemOptionList.add(orderItemOption)
                                            }
                                        }
                                    }
                                }

                                val productNote = orderCartItem.productNote

                                val mealPrintable = meal.getPrintable()
                                var profit = 0.0
                                // No profit is recorded when the purchase price is 0. Otherwise
                                // the discount price is used when it is above 0, and the list
                                // price when it is not. Example: price 10, discount 0, purchase 6
                                // and quantity 2 give a profit of 8.
                                if (meal.getPurchasePrice() != 0.0) {
                                    profit = if (meal.getDiscountPrice() > 0) {
                                        (meal.getDiscountPrice() - meal.getPurchasePrice()) * orderCartItem.quantity
                                    } else {
                                        (meal.getPrice() - meal.getPurchasePrice()) * orderCartItem.quantity
                                    }
                                }
                                profitLoss += profit
                                // Rebuilt rows get ids -1, the merge time, readyQuantity 0 and the
                                // meal's latest history id. Quantities are stored in thousandths,
                                // but ikram and zayi are cut to whole units before scaling.
                                // Example: ikram 0.5 gives 0, while a quantity of 0.5 gives 500.
                                val orderItem = Order.OrderItemBuilder().orderItemId(-1L).orderId(-1L).itemId(meal.getId()).completed(mergeTime).quantity((orderCartItem.quantity * 1000).toInt()).readyQuantity((0)).paidQuantity((orderCartItem.paidquantity * 1000).toInt()).ikram((orderCartItem.ikramquantity.toInt() * 1000)).zayi((orderCartItem.zayiquantity.toInt() * 1000)).profit(profit).position(orderCartItem.position).printable(mealPrintable).itemHistoryId(mealService.getMaxMealHistroyId(meal.getId())).productOrigin(productNote).type(1).orderItemOptionList(orderItemOptionList).orderItemProductList(orderItemProductList).build()
                                orderCartItemsToPay.add(orderItem)
                            } else {
                                // A menu's profit adds, for every chosen product meal, that meal's
                                // margin times the cart quantity. The menu's own price does not
                                // enter the profit.
                                val menu = orderCartItem.orderProduct.`object` as Menu
                                val orderItemOptionList = ArrayList<Order.OrderItem.OrderItemOption>()
                                val orderItemProductList = ArrayList<Order.OrderItem.OrderItemProduct>()
                                var profit = 0.0
                                if (orderCartItem.orderContentDetail.contentItems.size > 0) {
                                    for (contentItem in orderCartItem.orderContentDetail.contentItems) {
                                        if (contentItem.contentProducts.size > 0) {
                                            for (contentProduct in contentItem.contentProducts) {
                                                // Each menu product becomes a row that carries the
                                                // menu item's name, the chosen meal, its extra price
                                                // and the meal's latest history id.
                                                val orderItemProduct = Order.OrderItem.OrderItemProductBuilder().id(-1L).orderItemId(-1L).orderId(-1L).propItemName(menuService.getMenuItem(contentItem.itemId).getName()).propItemId(contentItem.itemId).mealId(contentProduct.meal.getId()).extraPrice(contentProduct.extraPrice).propType(0).position(orderCartItem.position).mealHistoryId(mealService.getMaxMealHistroyId(contentProduct.meal.getId())).build()
                                                orderItemProductList.add(orderItemProduct)
                                                val mealProduct = contentProduct.meal
                                                if (mealProduct.getPurchasePrice() != 0.0) {
                                                    val productProfit = if (mealProduct.getDiscountPrice() > 0) {
                                                        (mealProduct.getDiscountPrice() - mealProduct.getPurchasePrice()) * orderCartItem.quantity
                                                    } else {
                                                        (mealProduct.getPrice() - mealProduct.getPurchasePrice()) * orderCartItem.quantity
                                                    }
                                                    profit += productProfit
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
                                                // Menu options take their item name from
                                                // menuService, where meal options use
                                                // propertyService.
                                                val orderItemOption = Order.OrderItem.OrderItemOptionBuilder().id(-1L).orderItemId(-1L).orderId(-1L).propItemId(contentItem.itemId).propItemName(menuService.getMenuItem(contentItem.itemId).getName()).position(orderCartItem.position).priceable(isPriceable).propName(contentOption.propName).propPrice(contentOption.propPrice).propQuantity(((orderCartItem.quantity * 1000).toInt())).propType(contentOption.propType).build()
                                                orderItemOptionList.add(orderItemOption)
                                            }
                                        }
                                    }
                                }
                                profitLoss += profit
                                val productNote = orderCartItem.productNote
                                // Menus are always stored as printable (1) and take the latest
                                // menu history id. Meals copy the printable flag of the meal.
                                val orderItem = Order.OrderItemBuilder().orderItemId(-1L).orderId(-1L).itemId(menu.getId()).completed(mergeTime).quantity((orderCartItem.quantity * 1000).toInt()).readyQuantity((0)).paidQuantity((orderCartItem.paidquantity * 1000).toInt()).ikram((orderCartItem.ikramquantity.toInt() * 1000)).zayi((orderCartItem.zayiquantity.toInt() * 1000)).profit(profit).position(orderCartItem.position).printable(1).itemHistoryId(menuService.getMaxMenuHistroyId(menu.getId())).productOrigin(productNote).type(0).orderItemOptionList(orderItemOptionList).orderItemProductList(orderItemProductList).build()
                                orderCartItemsToPay.add(orderItem)
                            }
                        }
                        // The total uses the main quantity, which is quantity minus ikram and
                        // zayi. The discount unit price is used when the item's discounted total
                        // is above 0. Option prices are added to the unit price. Example: unit
                        // price 10, options 2 and main quantity 2 give 24.
                        var totalamount = 0.0
                        for (j in 0 until orderCartItemList.size) {
                            if (orderCartItemList[j].totaldiscountPrice > 0) {
                                totalamount += (orderCartItemList[j].unitdiscountPrice + orderCartItemList[j].unitoptionPrice) * orderCartItemList[j].mainquantity
                            } else {
                                totalamount += (orderCartItemList[j].unitPrice + orderCartItemList[j].unitoptionPrice) * orderCartItemList[j].mainquantity
                            }
                        }
                        // The edit entry is recorded against the surviving order, but under the
                        // user history of the folded order.
                        val editHistoryBuilder = Order.EditHistoryBuilder().id(-1L).orderId(orderInfoLocal.getId()).userHistoryId(orderInfoMail.getUserHistoryId()).detailCode(Constants.OrderDetailCode.ORDER_ADDED.getCode()).completed(mergeTime).actionId(Constants.Action.UPDATE.getCode())
                        editHistoryList.add(editHistoryBuilder.build())

                        // The merged order keeps the surviving id, note, table history and IP
                        // address. It is reset to ORDER_RECIEVED as a table order, takes
                        // AppData.personCount, and has no delivery time, discount, tax or
                        // payments.
                        val order = OrderBuilder().id(orderInfoLocal.getId()).userHistoryId(orderInfoLocal.getUserHistoryId()).created(created).completed(mergeTime).localIPAddress(orderInfoLocal.getLocalIPAddress()).orderNote(orderInfoLocal.getOrderNote()).orderState(Constants.OrderState.ORDER_RECIEVED.getCode()).totalAmount(totalamount).orderType(Constants.OrderType.TABLE_ORDER.getCode()).personCount(AppData.personCount).tableHistoryId(orderInfoLocal.getTableHistoryId()).profit(profitLoss).deliveryTime(null).discount(null).tax(null).paymentList(null).editHistoryList(editHistoryList).orderItemList(orderCartItemsToPay).action(Constants.Action.UPDATE).build()
                        // Only the folded order is removed, and only locally (LOCALDB action). The
                        // table is then pointed at the surviving id and updated locally as well.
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
                        // The merged order is returned without being saved. Within this method,
                        // only the deletion and the table update reach the database.
                        return order
                    }
                }
            }
        }
        // Null covers every case where nothing was merged: no table history id, a missing history,
        // table or local order, a table that is empty or already holds this order, and a completed
        // cloud order.
        return null
    }

    // Called as queued uploads finish. The id is removed from
    // AppData.uploadWaitingDataToCloudCount, and the upload lock opens once that collection is
    // empty. Example: with 3 and 5 queued, removing 3 keeps the lock and removing 5 opens it.
    // Removing an id that is absent changes nothing, but the size is still checked again.
    fun checkUploadWaitingDataListSize(id: Long) {
        AppData.uploadWaitingDataToCloudCount.remove(id)
        logger.flowMethodObject("checkUploadWaitingDataListSize", "listSize -> " + AppData.uploadWaitingDataToCloudCount.size, CloudOperation::class.java, id, false)
        if (AppData.uploadWaitingDataToCloudCount.size == 0) {
            logger.method("checkUploadWaitingDataListSize", "openLock", false)
            AppData.uploadWaitingDataToCloudLock.set(false)
        } else {
            logger.method("checkUploadWaitingDataListSize", "stayLock", false)
        }
    }

    // Turns a stored order into cart items for the merge. Each order item becomes one
    // OrderCartItem holding its product, content items rebuilt from its product and option rows,
    // quantities converted back from thousandths, and prices taken from the item's history record.
    fun createOrderCartItemListFromOldOrder(oldOrder: Order): LinkedList<OrderCartItem> {
        val oldOrderItemList = LinkedList<OrderCartItem>()
        // An order whose items are not loaded reads them from the database by order id. A null
        // result there makes the !! on the loop throw.
        val oldOrderItems = if (oldOrder.orderItemList.size == 0) {
            (orderService as OrderServiceImpl).getOrderItemListByOrderId(oldOrder.id)
        } else {
            oldOrder.orderItemList
        }

        for (ordItem in oldOrderItems!!) {
            val orderCartItem = OrderCartItem()

            val contentDetail = OrderContentDetail()
            val product = OrderProduct()
            // Type 1 loads a meal and any other type loads a menu, both in their current state.
            // The prices below come from the history version instead.
            if (ordItem.type == 1) {
                //meal
                product.type = 1
                product.`object` = (mealService as MealServiceImpl).getMeal(ordItem.itemId)
            } else {
                //menu
                product.type = 0
                product.`object` = (menuService as MenuServiceImpl).getMenu(ordItem.itemId)
            }

            // Content items are collected by propItemId, first from product rows and then from
            // option rows. Each id appears once, in order of first appearance. Example: products
            // on items 4 and 4 and options on items 9 and 4 give the items [4, 9].
            val oldOrderContentItemList = java.util.ArrayList<ContentItem>()
            for (optionItem in ordItem.orderItemProductList) {
                val contentItem = ContentItem()
                contentItem.itemId = optionItem.propItemId
                var itemExists = false
                for (exstContentItem in oldOrderContentItemList) {
                    if (exstContentItem.itemId == contentItem.itemId) {
                        itemExists = true
                        break
                    }
                }
                if (itemExists)
                    continue

                oldOrderContentItemList.add(contentItem)
            }

            for (optionItem in ordItem.orderItemOptionList) {
                val contentItem = ContentItem()
                contentItem.itemId = optionItem.propItemId
                var itemExists = false
                for (exstContentItem in oldOrderContentItemList) {
                    if (exstContentItem.itemId == contentItem.itemId) {
                        itemExists = true
                        break
                    }
                }
                if (itemExists)
                    continue

                oldOrderContentItemList.add(contentItem)
            }

            // Each collected content item receives every option row and every product row that
            // carries its id.
            for (oldContentItem1 in oldOrderContentItemList) {
                val optionList = java.util.ArrayList<ContentOptions>()
                for (optionItem in ordItem.orderItemOptionList) {
                    if (oldContentItem1.itemId == optionItem.propItemId) {
                        val oldOptionItem = ContentOptions()
                        oldOptionItem.propName = optionItem.propName
                        // Both branches copy propPrice unchanged, so options keep their stored
                        // units. Only unitoptionPrice further down divides by 100.
                        if (ordItem.type == 1) {
                            //meal
                            oldOptionItem.propPrice = optionItem.propPrice
                        } else {
                            //menu
                            oldOptionItem.propPrice = optionItem.propPrice
                        }

                        oldOptionItem.propType = optionItem.propType
                        optionList.add(oldOptionItem)
                    }
                }
                oldContentItem1.contentOptions = optionList

                val productList = java.util.ArrayList<ContentProducts>()
                for (optionItem in ordItem.orderItemProductList) {
                    if (oldContentItem1.itemId == optionItem.propItemId) {
                        val oldProductItem = ContentProducts()
                        oldProductItem.extraPrice = optionItem.extraPrice
                        // Each product holds the current meal for its mealId. extraPrice is copied
                        // unchanged.
                        oldProductItem.meal = (mealService as MealServiceImpl).getMeal(optionItem.mealId)
                        productList.add(oldProductItem)
                    }
                }
                oldContentItem1.contentProducts = productList
            }

            contentDetail.contentItems = oldOrderContentItemList
            orderCartItem.orderProduct = product
            orderCartItem.orderContentDetail = contentDetail
            orderCartItem.position = ordItem.position

            // Quantities are stored in thousandths, so 3000 with ikram 500 and zayi 500 gives a
            // main quantity of 2.0; the difference is converted to Double before dividing.
            orderCartItem.mainquantity = (ordItem.quantity - ordItem.ikram - ordItem.zayi).toDouble() / 1000
            // All quantities are divided by 1000, so a stored 1500 becomes 1.5.
            orderCartItem.quantity = ordItem.quantity.toDouble() / 1000
            orderCartItem.paidquantity = ordItem.paidQuantity.toDouble() / 1000
            orderCartItem.readyquantity = ordItem.readyQuantity.toDouble() / 1000
            orderCartItem.ikramquantity = ordItem.ikram.toDouble() / 1000
            orderCartItem.zayiquantity = ordItem.zayi.toDouble() / 1000

            // unitoptionPrice adds up option prices divided by 100. Example: 250 and 150 give 4.0.
            // Menus also add every product's extra price, divided the same way.
            var optionPrice = 0.0
            if (ordItem.type == 1) {
                //meal
                val meal = (mealService as MealServiceImpl).getMealFromHistory(ordItem.itemId, ordItem.itemHistoryId)
                run {
                    for (ordOptionItem in ordItem.orderItemOptionList) {
                        optionPrice += ordOptionItem.propPrice.toDouble() / 100
                    }
                }
                // Totals multiply the history price by the quantity. Example: price 12 and a
                // stored quantity of 2500 give 30. The discounted total uses the history discount
                // price, so it is 0 when that price is 0.
                orderCartItem.totalPrice = meal.price * ordItem.quantity.toDouble() / 1000
                orderCartItem.totaldiscountPrice = meal.discountPrice * ordItem.quantity.toDouble() / 1000
                orderCartItem.unitPrice = meal.price.toDouble()
                orderCartItem.unitdiscountPrice = meal.discountPrice
                orderCartItem.unitoptionPrice = optionPrice

            } else {
                //menu
                val menu = (menuService as MenuServiceImpl).getMenuFromHistory(ordItem.itemId, ordItem.itemHistoryId)
                run {
                    for (ordOptionItem in ordItem.orderItemOptionList) {
                        optionPrice += ordOptionItem.propPrice.toDouble() / 100
                    }
                }

                for (ordProductItem in ordItem.orderItemProductList) {
                    optionPrice += ordProductItem.extraPrice.toDouble() / 100
                }

                orderCartItem.totalPrice = menu.price * ordItem.quantity.toDouble() / 1000
                orderCartItem.totaldiscountPrice = menu.discountPrice * ordItem.quantity.toDouble() / 1000
                orderCartItem.unitPrice = menu.price.toDouble()
                orderCartItem.unitdiscountPrice = menu.discountPrice
                orderCartItem.unitoptionPrice = optionPrice
            }

            oldOrderItemList.add(orderCartItem)
        }

        return oldOrderItemList
    }

    /**
     * Posts order and alert notifications whose tap target is LoginActivity. The Context supplies the
     * notification service, the strings and the launch intent.
     */
    // Builds and posts the notification for the given type, then notifies the observers.
    fun createnNotification(type: String, amount: String) {
        var intent: Intent? = null
        var pendingIntent: PendingIntent? = null
        // Each branch builds the same LoginActivity intent with a Message extra, picks a channel
        // id, creates that channel on Android O and later, and posts the notification. The
        // branches differ in their texts, icons, defaults and notification id.
        when (type) {
            "Online_Order" -> {
                // The two REPOS flavors post with the fixed id 1. The other flavors take a fresh
                // id from notificationIds each time.
                if (Constants.FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.REPOS.description == BuildConfig.FLAVOR) {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra(
                        "Message",
                        "Notification_OnlineOrder"
                    )
                    // A tap target is attached only when Util.isAppRunning reports that the app is
                    // not running. Otherwise pendingIntent stays null and tapping the notification
                    // opens nothing. Every branch uses request code 0 with the same activity, so
                    // they share one PendingIntent. FLAG_UPDATE_CURRENT replaces its Message extra
                    // with the latest one.
                    if (!Util.isAppRunning(context))
                        pendingIntent = PendingIntent.getActivity(
                            context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // The channel id is kept in the channelId field and is also used as the
                    // channel's visible name below.
                    channelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code

                    // Channels exist only from Android O on. Once a channel id is registered,
                    // later createNotificationChannel calls do not change its importance, sound or
                    // vibration. The first branch to create an id therefore decides those
                    // settings. Id 101 is shared by several branches that set up sound
                    // differently.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        run {
                            val notificationChannel: NotificationChannel
                            val channelName: CharSequence = channelId

                            val importance = NotificationManager.IMPORTANCE_HIGH
                            notificationChannel = NotificationChannel(
                                channelId,
                                channelName,
                                importance
                            )

                            //Enable lights and vibration
                            notificationChannel.enableLights(true)
                            notificationChannel.enableVibration(true)
                            // The pattern waits 0 ms, vibrates for 1000 ms, and then has two
                            // entries of 0 ms.
                            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                            //Set attribute for notification sound and Badge appear or not
                            notificationChannel.setShowBadge(true)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val soundUri = Settings.System.DEFAULT_NOTIFICATION_URI
                                notificationChannel.setSound(soundUri, audioAttributes)
                            }

                            //Create Notification channel on Android device.
                            mNotifyManager.createNotificationChannel(notificationChannel)
                        }
                    }

                    // From Android O on, the channel decides sound and vibration. The builder's
                    // defaults and sound therefore take effect on older versions only.
                    val notification =
                        NotificationCompat.Builder(context, channelId)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(getSmallIconForNotification())
                            .setColor(0x335C87BA)
                            .setContentTitle(context.getString(R.string.onlineorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setContentText(context.getString(R.string.newOnlineOrder))
                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())
                    // Posting with id 1 replaces any notification already shown with id 1. In
                    // these flavors that includes the cash order and bill alert notifications.
                    mNotifyManager.notify(1, notification.build())
                } else {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra(
                        "Message",
                        "Notification_OnlineOrder"
                    )
                    if (!Util.isAppRunning(context))
                        pendingIntent = PendingIntent.getActivity(
                            context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // The other flavors use the MARKETPOS channel, a fixed white small icon, and
                    // maximum priority.
                    channelId = Constants.NotificationChannelsID.MARKETPOS_CLOUD_DATA_SYNC.code

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        run {
                            val notificationChannel: NotificationChannel
                            val channelName: CharSequence = channelId

                            val importance = NotificationManager.IMPORTANCE_HIGH
                            notificationChannel = NotificationChannel(
                                channelId,
                                channelName,
                                importance
                            )

                            //Enable lights and vibration
                            notificationChannel.enableLights(true)
                            notificationChannel.enableVibration(true)
                            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                            //Set attribute for notification sound and Badge appear or not
                            notificationChannel.setShowBadge(true)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val soundUri = Settings.System.DEFAULT_NOTIFICATION_URI
                                notificationChannel.setSound(soundUri, audioAttributes)
                            }

                            //Create Notification channel on Android device.
                            mNotifyManager.createNotificationChannel(notificationChannel)
                        }
                    }

                    val notification =
                        NotificationCompat.Builder(context, channelId)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.ic_ico_white)
                            .setColor(0x335C87BA)
                            .setContentTitle(context.getString(R.string.onlineorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newOnlineOrder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                    // incrementAndGet gives each post a new id, so these notifications stack
                    // instead of replacing one another. The counter starts from the current time
                    // cut to an Int.
                    mNotifyManager.notify(notificationIds.incrementAndGet(), notification.build())
                }
            }
            "Online_Cash_Order" -> {
                // Same layout as Online_Order, with the cash order texts and channel 101 in both
                // flavors.
                if (Constants.FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.REPOS.description == BuildConfig.FLAVOR) {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra(
                        "Message",
                        "Notification_OnlineCashOrder"
                    )
                    if (!Util.isAppRunning(context))
                        pendingIntent = PendingIntent.getActivity(
                            context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    channelId = "101"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        run {
                            val notificationChannel: NotificationChannel
                            val channelName: CharSequence = channelId

                            val importance = NotificationManager.IMPORTANCE_HIGH
                            notificationChannel = NotificationChannel(
                                channelId,
                                channelName,
                                importance
                            )

                            //Enable lights and vibration
                            notificationChannel.enableLights(true)
                            notificationChannel.enableVibration(true)
                            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                            //Set attribute for notification sound and Badge appear or not
                            notificationChannel.setShowBadge(true)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val soundUri = Settings.System.DEFAULT_NOTIFICATION_URI
                                notificationChannel.setSound(soundUri, audioAttributes)
                            }

                            //Create Notification channel on Android device.
                            mNotifyManager.createNotificationChannel(notificationChannel)
                        }
                    }

                    val notification =
                        NotificationCompat
                            .Builder(
                                context,
                                channelId
                            )
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(getSmallIconForNotification())
                            .setColor(0x335C87BA)
                            .setContentTitle(context.getString(R.string.onlinecashorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newonlinecashorder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                    mNotifyManager.notify(1, notification.build())
                } else {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra(
                        "Message",
                        "Notification_OnlineCashOrder"
                    )
                    if (!Util.isAppRunning(context))
                        pendingIntent = PendingIntent.getActivity(
                            context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    channelId = "101"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        run {
                            val notificationChannel: NotificationChannel
                            val channelName: CharSequence = channelId

                            val importance = NotificationManager.IMPORTANCE_HIGH
                            notificationChannel = NotificationChannel(
                                channelId,
                                channelName,
                                importance
                            )

                            //Enable lights and vibration
                            notificationChannel.enableLights(true)
                            notificationChannel.enableVibration(true)
                            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                            //Set attribute for notification sound and Badge appear or not
                            notificationChannel.setShowBadge(true)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val soundUri = Settings.System.DEFAULT_NOTIFICATION_URI
                                notificationChannel.setSound(soundUri, audioAttributes)
                            }

                            //Create Notification channel on Android device.
                            mNotifyManager.createNotificationChannel(notificationChannel)
                        }
                    }

                    val notification =
                        NotificationCompat
                            .Builder(
                                context,
                                channelId
                            )
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.ic_ico_white)
                            .setColor(0x335C87BA)
                            .setContentTitle(context.getString(R.string.onlinecashorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newonlinecashorder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                    mNotifyManager.notify(
                        notificationIds.incrementAndGet(),
                        notification.build()
                    )
                }
            }
            "Table_Order" -> {
                // Table orders use channel 101 with no channel sound set and only DEFAULT_SOUND on
                // the builder, and they always take a fresh id.
                channelId = "101"
                intent = Intent(context, LoginActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra(
                    "Message",
                    "Notification_TableOrder"
                )
                if (!Util.isAppRunning(context))
                    pendingIntent = PendingIntent.getActivity(
                        context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    run {
                        val notificationChannel: NotificationChannel
                        val channelName: CharSequence = channelId

                        val importance = NotificationManager.IMPORTANCE_HIGH
                        notificationChannel =
                            NotificationChannel(channelId, channelName, importance)

                        //Enable lights and vibration
                        notificationChannel.enableLights(true)
                        notificationChannel.enableVibration(true)
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        //Show the badge
                        notificationChannel.setShowBadge(true)

                        //Create Notification channel on Android device.
                        mNotifyManager.createNotificationChannel(notificationChannel)
                    }
                }

                val notification =
                    NotificationCompat
                        .Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(getSmallIconForNotification())
                        .setColor(0x335C87BA)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(getLargeIconForNotification())
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.newOnlineTableOrder))
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                mNotifyManager.notify(notificationIds.incrementAndGet(), notification.build())
            }
            "Bill_Alert" -> {
                // Bill alerts append amount to the billAlert text after a space. REPOS flavors use
                // id 1 and channel 101. Other flavors use a fresh id and channel 110.
                if (Constants.FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.REPOS.description == BuildConfig.FLAVOR) {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra(
                        "Message",
                        "Notification_TableOrder"
                    )
                    if (!Util.isAppRunning(context))
                        pendingIntent = PendingIntent.getActivity(
                            context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    channelId = "101"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        run {
                            val notificationChannel: NotificationChannel
                            val channelName: CharSequence = channelId

                            val importance = NotificationManager.IMPORTANCE_HIGH
                            notificationChannel =
                                NotificationChannel(channelId, channelName, importance)

                            //Enable lights and vibration
                            notificationChannel.enableLights(true)
                            notificationChannel.enableVibration(true)
                            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                            //Set attribute for notification sound and Badge appear or not
                            notificationChannel.setShowBadge(true)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val soundUri = Settings.System.DEFAULT_NOTIFICATION_URI
                                notificationChannel.setSound(soundUri, audioAttributes)
                            }

                            //Create Notification channel on Android device.
                            mNotifyManager.createNotificationChannel(notificationChannel)
                        }
                    }

                    val notification =
                        NotificationCompat
                            .Builder(context, channelId)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(getSmallIconForNotification())
                            .setColor(0x335C87BA)
                            .setContentTitle(context.getString(R.string.onlinetableorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setContentText(context.getString(R.string.billAlert) + " " + amount)
                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())
                    mNotifyManager.notify(1, notification.build())
                } else {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra(
                        "Message",
                        "Notification_TableOrder"
                    )
                    if (!Util.isAppRunning(context))
                        pendingIntent = PendingIntent.getActivity(
                            context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    channelId = "110"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        run {
                            val notificationChannel: NotificationChannel
                            val channelName: CharSequence = channelId

                            val importance = NotificationManager.IMPORTANCE_HIGH
                            notificationChannel =
                                NotificationChannel(channelId, channelName, importance)

                            //Enable lights and vibration
                            notificationChannel.enableLights(true)
                            notificationChannel.enableVibration(true)
                            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                            //Show the badge
                            notificationChannel.setShowBadge(true)

                            //Create Notification channel on Android device.
                            mNotifyManager.createNotificationChannel(notificationChannel)
                        }
                    }

                    val notification =
                        NotificationCompat
                            .Builder(context, channelId)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setSmallIcon(getSmallIconForNotification())
                            .setColor(0x335C87BA)
                            .setColor(0x335C87BA)
                            .setContentTitle(context.getString(R.string.onlinetableorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.billAlert) + " " + amount)
                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                    mNotifyManager.notify(notificationIds.incrementAndGet(), notification.build())
                }
            }
            "CloudOp" -> {
                // CloudOp reuses the table order title and text, but carries the
                // Notification_CloudOp extra.
                intent = Intent(context, LoginActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra(
                    "Message",
                    "Notification_CloudOp"
                )
                if (!Util.isAppRunning(context))
                    pendingIntent = PendingIntent.getActivity(
                        context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                channelId = "101"

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    run {
                        val notificationChannel: NotificationChannel
                        val channelName: CharSequence = channelId

                        val importance = NotificationManager.IMPORTANCE_HIGH
                        notificationChannel =
                            NotificationChannel(channelId, channelName, importance)

                        //Enable lights and vibration
                        notificationChannel.enableLights(true)
                        notificationChannel.enableVibration(true)
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        //Show the badge
                        notificationChannel.setShowBadge(true)

                        //Create Notification channel on Android device.
                        mNotifyManager.createNotificationChannel(notificationChannel)
                    }
                }

                val notification =
                    NotificationCompat
                        .Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(getSmallIconForNotification())
                        .setColor(0x335C87BA)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(getLargeIconForNotification())
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.newOnlineTableOrder))
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                mNotifyManager.notify(notificationIds.incrementAndGet(), notification.build())
            }
            else -> {
                // Any other type is shown as a waiter alert
                channelId = "101"
                // In this branch the text is the waiterAlert string, a space, and amount.
                intent = Intent(context, LoginActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra(
                    "Message",
                    "Notification_TableOrder"
                )
                if (!Util.isAppRunning(context))
                    pendingIntent = PendingIntent.getActivity(
                        context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    run {
                        val notificationChannel: NotificationChannel
                        val channelName: CharSequence = channelId

                        val importance = NotificationManager.IMPORTANCE_HIGH
                        notificationChannel =
                            NotificationChannel(channelId, channelName, importance)

                        //Enable lights and vibration
                        notificationChannel.enableLights(true)
                        notificationChannel.enableVibration(true)
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        //Show the badge
                        notificationChannel.setShowBadge(true)

                        //Create Notification channel on Android device.
                        mNotifyManager.createNotificationChannel(notificationChannel)
                    }
                }

                val notification =
                    NotificationCompat
                        .Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(getSmallIconForNotification())
                        .setColor(0x335C87BA)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(getLargeIconForNotification())
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.waiterAlert) + " " + amount)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                mNotifyManager.notify(notificationIds.incrementAndGet(), notification.build())
            }
        }
        // Observers are notified after every type, whether or not a tap target was attached.
        notifyObserverNotificationWarn()
    }

    // Reads the whole MEAL collection under the master account only to decide whether
    // mealService.getMealsFromCloud should run. The list that call returns is used here only for
    // its size in the log.
    fun getMealsFromCloudForImages() {
        val masterMail: String = AppData.masterMail
        // The path is VERSION, then the USERS description, then masterMail, then DB_TABLES, which
        // is the same layout that startGetImages and the upload chains use.
        val version = db.collection(FireStoreCollections.VERSION.description)
        val userRef = version.document(FireStoreCollections.USERS.description).collection(masterMail)
        val dbTablesNames = userRef.document(FireStoreCollections.DB_TABLES.description)
        var index = 0

        dbTablesNames.collection(TableName.MEAL.description).get()
            .addOnSuccessListener {
                // index is never changed, so this only checks whether the first document's "index"
                // field is 0. An empty collection goes to the fetch; otherwise the first
                // document's "index" must read as an integer.
                if (!it.isEmpty && index == it.documents[0]["index"].toString().toInt()) {
                    // already updated
                    log.info("CloudDataSyncRepository -> getMealsFromCloudForImages -> Meal collection already updated")
                } else {
                    log.info("CloudDataSyncRepository -> getMealsFromCloudForImages -> call service to get meals from cloud")
                    // Success listeners added without an executor run on the main thread, so
                    // whatever getMealsFromCloud does synchronously happens there.
                    val mealsFromCloud = mealService.getMealsFromCloud()
                    log.info("CloudDataSyncRepository -> getMealsFromCloudForImages -> ${mealsFromCloud.size} items is fetched to download images")
                }
            }
            .addOnFailureListener {
                log.info("CloudDataSyncRepository -> getMealsFromCloudForImages -> Failed on getting mealCollection info from db")
            }
    }

    // Same decision as for meals, applied to the MENU collection. An index field that does not
    // read as an integer makes toInt throw inside the listener.
    fun getMenusFromCloudForImages() {
        val masterMail: String = AppData.masterMail
        val version = db.collection(FireStoreCollections.VERSION.description)
        val userRef = version.document(FireStoreCollections.USERS.description).collection(masterMail)
        val dbTablesNames = userRef.document(FireStoreCollections.DB_TABLES.description)
        var index = 0

        dbTablesNames.collection(TableName.MENU.description).get()
            .addOnSuccessListener {
                if (!it.isEmpty && index == it.documents[0]["index"].toString().toInt()) {
                    // already updated
                    log.info("CloudDataSyncRepository -> getMenusFromCloudForImages -> Menu collection already updated")
                } else {
                    log.info("CloudDataSyncRepository -> getMenusFromCloudForImages -> call service to get menus from cloud")
                    val menusFromCloud = menuService.menusFromCloud
                    log.info("CloudDataSyncRepository -> getMenusFromCloudForImages -> ${menusFromCloud.size} items is fetched to download images")
                }
            }
            .addOnFailureListener {
                log.info("CloudDataSyncRepository -> getMenusFromCloudForImages -> Failed on getting menu info from db")
            }
    }

    // Checks the local database for one row by its key. Most tables are keyed by ID, history
    // tables by HID, and ARCHIVE_ORDERS by ORDER_ID. LIMIT 1 keeps the count at 0 or 1.
    fun isDataExists(table: String, itemId : Long?) : Boolean {
        val db = AppData.dbHelper.writableDatabase
        var resultCursor: Cursor? = null
        // A table name that is not recognised falls back to the MEAL table, so the call then
        // reports whether a meal with that id exists.
        when (table) {
            TableName.MEAL.description -> {
                // A null itemId is bound as the text null, which matches no key.
                resultCursor = db.query("MEAL", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.MEAL_CATEGORY.description -> {
                resultCursor = db.query("MEAL_CATEGORY", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.MEAL_HISTORY.description -> {
                resultCursor = db.query("MEAL_HISTORY", arrayOf("HID"), "HID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.STOCK_HISTORY.description -> {
                resultCursor = db.query("STOCK_HISTORY", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.MENU.description -> {
                resultCursor = db.query("MENU", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.MENU_HISTORY.description -> {
                resultCursor = db.query("MENU_HISTORY", arrayOf("HID"), "HID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.MEALTABLE.description -> {
                resultCursor = db.query(
                    "MEAL_TABLE",
                    arrayOf("ID"),
                    "ID=?",
                    arrayOf("$itemId"),
                    null,
                    null,
                    null,
                    "1"
                )
            }
            TableName.TABLECATEGORY.description -> {
                resultCursor = db.query(
                    "TABLE_CATEGORY",
                    arrayOf("ID"),
                    "ID=?",
                    arrayOf("$itemId"),
                    null,
                    null,
                    null,
                    "1"
                )
            }
            TableName.MEAL_TABLE_HISTORY.description -> {
                resultCursor = db.query("MEAL_TABLE_HISTORY", arrayOf("HID"), "HID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.USER.description -> {
                resultCursor = db.query("USER", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.USER_AUTHORIZATIONS.description -> {
                resultCursor = db.query("USER_AUTHORIZATIONS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.USER_HISTORY.description -> {
                resultCursor = db.query("USER_HISTORY", arrayOf("HID"), "HID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.CUSTOMERS.description -> {
                resultCursor = db.query("CUSTOMERS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.CUSTOMER_HISTORY.description -> {
                resultCursor = db.query("CUSTOMER_HISTORY", arrayOf("HID"), "HID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.ORDER.description -> {
                resultCursor = db.query("ORDERS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.POCKET_ORDERS.description -> {
                resultCursor = db.query("POCKET_ORDERS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.LENDING_ORDERS.description -> {
                resultCursor = db.query("LENDING_ORDERS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.COURIER_ORDERS.description -> {
                resultCursor = db.query("COURIER_ORDER", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.RECORD_ORDERS.description -> {
                resultCursor = db.query("RECORD_ORDER", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.ARCHIVE_ORDERS.description -> {
                resultCursor = db.query("ARCHIVE_ORDERS", arrayOf("ORDER_ID"), "ORDER_ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.ARCHIVE_POCKET_ORDERS.description -> {
                resultCursor = db.query("ARCHIVE_POCKET_ORDERS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.EXPENSES.description -> {
                resultCursor = db.query("EXPENSES", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.ARCHIVE_EXPENSES.description -> {
                resultCursor = db.query("ARCHIVE_EXPENSES", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.RESTAURANT_DATA.description -> {
                resultCursor = db.query("RESTAURANT_DATA", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.REZERVATION.description -> {
                resultCursor = db.query("REZERVATION", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.PAYMENT_TYPE.description -> {
                resultCursor = db.query("PAYMENT_TYPE", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.SALE_TAX.description -> {
                resultCursor = db.query("SALE_TAX", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.UNIT_TYPE.description -> {
                resultCursor = db.query("UNIT_TYPE", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.CLOUD_OPERATIONS.description -> {
                resultCursor = db.query("CLOUD_OPERATIONS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.PLAY_SUBSCRIPTION_MANAGER.description -> {
                resultCursor = db.query("PLAY_SUBSCRIPTION_MANAGER", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.USER_LICENSE.description -> {
                resultCursor = db.query("USER_LICENSE", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            else -> resultCursor = db.query("MEAL", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
        }
        val isExists = resultCursor.count > 0

        log.info("CloudDataSyncRepository -> isDataExists table -> $table itemId -> $itemId isExist -> $isExists")

        // The cursor is closed before returning. A query that throws opens no cursor here.
        resultCursor.close()

        return isExists
    }

    // Returns true when the item time is further than intervalMillis from a clock shifted by the
    // stored timeDifferenceOnCloud, in either direction. Example: now 1000000, offset 2000, item
    // time 995000 and interval 5000 give a difference of 7000, so the result is true.
    fun isNotificationTimeout(itemTime: Long, intervalMillis: Long): Boolean {
        // The setting is read twice. A stored offset that is not numeric makes toLong throw.
        val currentTime = if ((settingsService as SettingsServiceImpl).getValue("timeDifferenceOnCloud") != null) {
            System.currentTimeMillis() + (settingsService as SettingsServiceImpl).getValue("timeDifferenceOnCloud")!!.toLong()
        } else {
            System.currentTimeMillis()
        }
        return abs(currentTime - itemTime) > intervalMillis
    }

    fun notifyObserverNotificationWarn() {
        log.info("notifyObserverNotificationWarn ")
        for (obs in AppData.mNotificationWarnObservers) {
            obs.onNotificationCreatedFromCloudOperation()
        }
    }

    // Passes the change to every waiter observer, together with the kitchen id. No filtering
    // happens here.
    fun notifyObservers(
        updatedOrder: Order?,
        oldOrder: Order?,
        currentKitchenID: Int
    ) {
        log.info("mWaiterActionObservers Size -> " + AppData.mWaiterActionObservers.size)
        for (obs in AppData.mWaiterActionObservers) {
            obs.onDataChangedFromCloud(updatedOrder, oldOrder, currentKitchenID)
        }
    }

    // Same as notifyObservers, but for the kitchen observer list.
    fun notifyObserversKitchen(
        updatedOrder: Order?,
        oldOrder: Order?,
        currentKitchenID: Int
    ) {
        log.info("mKitchenActionObservers Size -> " + AppData.mKitchenActionObservers.size)
        for (obs in AppData.mKitchenActionObservers) {
            obs.onDataChangedFromCloud(updatedOrder, oldOrder, currentKitchenID)
        }
    }

    // Plays the default notification sound at most once every 5 seconds. The first call only arms
    // the timer (now plus 5000) and stays silent. A call after that moment plays and arms the
    // timer again. Example: calls at 0 s, 3 s and 6 s play only at 6 s.
    fun playBeep() {
        if (AppData.lastSyncDateForPlayBeep.get() == 0L) {
            AppData.lastSyncDateForPlayBeep.set(System.currentTimeMillis() + 5000)
        }
        if (AppData.lastSyncDateForPlayBeep.get() < System.currentTimeMillis()) {
            AppData.lastSyncDateForPlayBeep.set(System.currentTimeMillis() + 5000)
            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // A new MediaPlayer is created for each beep. It releases itself when playback
            // completes, and on IOException it is released in the catch. Other exceptions, such as
            // IllegalStateException, are not caught here.
            var player = MediaPlayer()
            try {
                player.setDataSource(context, notification)
                player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                player.prepare()
                if (player.isPlaying) {
                    player.stop()
                    player.release()
                    player = MediaPlayer()
                }
                player.setVolume(1.0f, 1.0f)
                player.setOnCompletionListener { it.release() }
                player.start()
            } catch (e: IOException) {
                e.printStackTrace()
                player.release()
                log.error("printStackTrace(): ", "kotlin.Unit")
            }
        }
    }

    // Closes a sync batch once the caller's counter equals the batch size. It then clears
    // isLastSyncDateMillisOperationStarted, stores lastSyncDateMillis as this device's local sync
    // time, and reports the device's status. Example: fromBatch 5 and empty 4 do nothing; 5 and 5
    // run all three steps.
    fun refreshSyncDatenew(
        lastSyncDateMillis: AtomicLong?,
        fromBatch: Int,
        empty: Int
    ) {
        // The !! here throws before anything else runs when lastSyncDateMillis is null.
        logger.flowMethodObject(
            "refreshSyncDatenew",
            "Size -> $fromBatch CheckSize -> $empty",
            CloudOperation::class.java,
            lastSyncDateMillis!!.get(),
            false
        )
        if (fromBatch == empty) {
            AppData.isLastSyncDateMillisOperationStarted.set(false)
            cloudDevicesSyncAndStatus.updateDeviceLocalSyncTime(lastSyncDateMillis.get())
            logger.method(
                "CloudDataSyncRepository",
                "start -> LastSyncTimeMillis : " + AppData.lastSyncDateMillis.get(),
                false
            )
            // The status update reports back to a CloudDataSyncUpdateListener built with this
            // repository and 0.
            cloudDevicesSyncAndStatus.addOrUpdateConnectedUsersMainStatusState(CloudDataSyncUpdateListener(this, 0))
        }
    }

    // Downloads the restaurant image for each RESTAURANT_DATA document and writes the bytes into
    // that document's Rest_Image field, tracking progress in the getRestImageState setting. A
    // document without an image, or a failed query, marks the state Completed at once.
    fun startGetImages() {

        (getSettingsService() as SettingsServiceImpl).insertOrUpdate("getRestImageState", "InProgress")

        val masterMail: String = AppData.masterMail
        val usersCollectionRef: CollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(masterMail)
        val dbTablesDocRef: DocumentReference =
            usersCollectionRef.document(Constants.FireStoreCollections.DB_TABLES.description)
        // imgCounter is shared by all listeners. Only the first successful field update, which
        // brings it to 1, may mark the state Completed, and only when the currentJob setting
        // already reads Completed.
        val imgCounter = Ref.IntRef()
        imgCounter.element = 0
        // Create a storage reference from our app
        val storageRef = FirebaseStorage.getInstance().reference
        val restaurantTask: Task<QuerySnapshot> =
            dbTablesDocRef.collection(Constants.TableName.RESTAURANT_DATA.description).get()
        restaurantTask.addOnSuccessListener { querySnapshot ->
            for (documentSnapshot in querySnapshot) {
                val restaurant = documentSnapshot.toObject(Restaurant::class.java)
                // Documents are handled independently, so a document without an image can mark
                // Completed while another document's download is still running.
                if (restaurant.getRestImage() != null) {
                    var restaurantImagesRef = storageRef.child(
                        masterMail + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + restaurant.id
                    )
                    // getBytes fails for an object larger than the given maximum. That failure and
                    // a failed field update have no listener here, so the state stays InProgress.
                    restaurantImagesRef.getBytes(Constants.MAX_BYTES_100MB).addOnSuccessListener(
                        OnSuccessListener<ByteArray?> { bytes ->
                            restaurant.setRestImg(bytes)

                            documentSnapshot.reference
                                .update("Rest_Image", bytes)
                                .addOnSuccessListener({

                                    imgCounter.element++
                                    if (imgCounter.element == 1) {
                                        if ((getSettingsService() as SettingsServiceImpl).getOneByKey("currentJob")
                                                .getVal() == "Completed"
                                        ) {
                                            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("getRestImageState", "Completed")
                                        }
                                    }

                                })
                        })
                } else {
                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("getRestImageState", "Completed")
                }
            }
        }
            .addOnFailureListener { e ->
                log.debug("No such document", e.message.toString())
                (getSettingsService() as SettingsServiceImpl).insertOrUpdate("getRestImageState", "Completed")
            }
    }

    // Uploads meal images one meal per call and calls itself with the next index once every image
    // of the current meal is done. After the last meal it sets InitMealImageState to Completed and
    // InitMenuImageState to InProgress, then starts uploadMenuImagesToCloud at index 0.
    fun uploadMealImagesToCloud(list: ArrayList<Meal>, index: Int) {
        // A signed-out user with a non-empty list does nothing and writes no state. An empty list
        // skips this block and reaches the hand-over at the end, whether or not anyone is signed
        // in.
        if (FirebaseAuth.getInstance().currentUser != null && !list.isEmpty()) {
            val masterMail: String = AppData.masterMail
            val usersCollectionRef: CollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description)
                .document(Constants.FireStoreCollections.USERS.description)
                .collection(masterMail)
            val dbTablesDocRef: DocumentReference =
                usersCollectionRef.document(Constants.FireStoreCollections.DB_TABLES.description)
            db = FirebaseFirestore.getInstance()
            var imgCounter = Ref.IntRef()
            imgCounter.element = index
            // index must lie inside the list, and each call handles only list[index]. Example: a
            // list of 3 meals is handled by calls with index 0, 1 and 2, and the call for index 2
            // starts the menu chain.
            val meal = list[index]
            // check for data null and empty
            if (meal.mealImagesList != null && meal.mealImagesList.size > 0
            ) {
                // Counts this meal's finished uploads and skipped images. The chain moves on only
                // when every image of the meal has succeeded or been skipped. A failed upload only
                // logs, so the chain stops there and the state keeps its last value.
                val imageCount = Ref.IntRef()
                val storageRef = FirebaseStorage.getInstance().reference
                // Loop image list
                for (image in meal.mealImagesList) {
                    // Images of one meal are handled in parallel. Each non-null image starts its
                    // own upload, while null ones are counted at once.
                    if (image.imgData != null) {
                        // Reduce quality of image
                        val baos = ByteArrayOutputStream()
                        // decodeByteArray returns null for bytes it cannot decode, and compress
                        // then throws. JPEG at quality 50 makes the upload smaller.
                        val bitmap = BitmapFactory.decodeByteArray(image.imgData, 0, image.imgData.size)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                        // The storage path is masterMail/MEAL/mealId/imageId, so uploading the
                        // same image id again overwrites the earlier object.
                        val mImagesRef = storageRef.child(
                            masterMail + "/" + Constants.TableName.MEAL.description + "/" + meal.id + "/" + image.id
                        )
                        val uploadTask = mImagesRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                        // The next meal starts only from the callback that brings imageCount up to
                        // the meal's image count.
                        uploadTask.addOnSuccessListener { //upload completed!
                            imageCount.element = imageCount.element + 1
                            if (imageCount.element == meal.mealImagesList.size) {
                                // All images uploaded to cloud.
                                imgCounter.element++
                                if (imgCounter.element == list.size) {
                                    log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMealImageState", "Completed")
                                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "InProgress")
                                    uploadMenuImagesToCloud((getMenuService() as MenuServiceImpl).getMenuList(), 0)
                                } else {
                                    uploadMealImagesToCloud(list, imgCounter.element)
                                }
                            }
                        }.addOnFailureListener { //fail error
                            log.error(
                                "uploadMealImagesToCloud Error -> " + meal.mealName,
                                "Meal FireStore Insert Error MealId -> ${meal.id}"
                            )
                        }
                    } else {
                        // Meal image data null, count it as handled and move to next meal once
                        // every image of the meal is handled
                        imageCount.element = imageCount.element + 1
                        if (imageCount.element == meal.mealImagesList.size) {
                            imgCounter.element++
                            if (imgCounter.element == list.size) {
                                log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                                (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMealImageState", "Completed")
                                (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "InProgress")
                                uploadMenuImagesToCloud((getMenuService() as MenuServiceImpl).getMenuList(), 0)
                            } else {
                                log.info("SuccessFull -> uploadMealImagesToCloud -> No Image " + meal.mealName)
                                // index + 1 equals imgCounter.element here, so this picks the same
                                // next meal as the other paths.
                                uploadMealImagesToCloud(list, index + 1)
                            }
                        }
                    }
                }
            } else {
                // No Images uploaded to cloud for meal move to next meal
                imgCounter.element++
                if (imgCounter.element == list.size) {
                    log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMealImageState", "Completed")
                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "InProgress")
                    uploadMenuImagesToCloud((getMenuService() as MenuServiceImpl).getMenuList(), 0)
                } else {
                    log.info("SuccessFull -> uploadMealImagesToCloud -> No Image " + meal.mealName)
                    uploadMealImagesToCloud(list, imgCounter.element)
                }
            }
        }
        // Empty Data set on start no meal to Upload
        if (list.isEmpty()) {
            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMealImageState", "Completed")
            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "InProgress")
            // An empty meal list goes straight to the menu chain. A non-empty list never enters
            // this block.
            uploadMenuImagesToCloud((getMenuService() as MenuServiceImpl).getMenuList(), 0)
        }
    }

    // Sets UpdateMealImageState to InProgress and uploads the images of list[0]. When that meal is
    // the only one, the state becomes Completed. Otherwise the remaining meals continue through
    // uploadMealImagesToCloud from index 1.
    fun uploadMealImagesToCloudSingle(list: ArrayList<Meal>) {
        (getSettingsService() as SettingsServiceImpl).insertOrUpdate("UpdateMealImageState", "InProgress")
        if (FirebaseAuth.getInstance().currentUser != null && !list.isEmpty()) {
            val masterMail: String = AppData.masterMail
            val usersCollectionRef: CollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description)
                .document(Constants.FireStoreCollections.USERS.description)
                .collection(masterMail)
            val dbTablesDocRef: DocumentReference =
                usersCollectionRef.document(Constants.FireStoreCollections.DB_TABLES.description)
            db = FirebaseFirestore.getInstance()
            val imgCounter = Ref.IntRef()
            imgCounter.element = 0
            val meal = list[0]
            // check for data null and empty
            if (meal.mealImagesList != null && meal.mealImagesList.size > 0
            ) {
                val imageCount = Ref.IntRef()
                val storageRef = FirebaseStorage.getInstance().reference
                // Loop image list
                for (image in meal.mealImagesList) {
                    // Each image is compressed and stored under the same
                    // masterMail/MEAL/mealId/imageId path that the full upload uses.
                    val baos = ByteArrayOutputStream()
                    val bitmap = BitmapFactory.decodeByteArray(image.imgData, 0, image.imgData.size)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    val mImagesRef = storageRef.child(
                        masterMail + "/" + Constants.TableName.MEAL.description + "/" + meal.id + "/" + image.id
                    )
                    val uploadTask = mImagesRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                    uploadTask.addOnSuccessListener { //upload completed!
                        imageCount.element = imageCount.element + 1
                        if (imageCount.element == meal.mealImagesList.size) {
                            // All images uploaded to cloud.
                            imgCounter.element++
                            if (imgCounter.element == list.size) {
                                log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                                (getSettingsService() as SettingsServiceImpl).insertOrUpdate("UpdateMealImageState", "Completed")
                            } else {
                                uploadMealImagesToCloud(list, imgCounter.element)
                            }
                        }
                    }.addOnFailureListener { //fail error
                        log.error(
                            "uploadMealImagesToCloud Error -> " + meal.mealName,
                            "Meal FireStore Insert Error MealId -> ${meal.id}"
                        )
                    }
                }
            } else {
                // No images for meal
                imgCounter.element++
                if (imgCounter.element == list.size) {
                    log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("UpdateMealImageState", "Completed")
                } else {
                    log.info("SuccessFull -> uploadMealImagesToCloud -> No Image " + meal.mealName)
                    uploadMealImagesToCloud(list, imgCounter.element)
                }
            }
        }
        // Empty Data set on start no meal to Upload
        if (list.isEmpty()) {
            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("UpdateMealImageState", "Completed")
        }
    }

    // Uploads one menu image per call and walks the list by index. After the last menu it sets
    // InitMenuImageState to Completed and calls addUpdateActionComleted, which ends the chain that
    // uploadMealImagesToCloud started. An empty list does the same at once.
    fun uploadMenuImagesToCloud(list: ArrayList<Menu>, index: Int) {
        if (FirebaseAuth.getInstance().currentUser != null && !list.isEmpty()) {
            val masterMail: String = AppData.masterMail
            val usersCollectionRef: CollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description)
                .document(Constants.FireStoreCollections.USERS.description)
                .collection(masterMail)
            val dbTablesDocRef: DocumentReference =
                usersCollectionRef.document(Constants.FireStoreCollections.DB_TABLES.description)
            db = FirebaseFirestore.getInstance()
            var imgCounter = Ref.IntRef()
            imgCounter.element = index
            val menu = list[index]
            // A menu without image data is skipped synchronously, and the next index is called
            // directly.
            if (menu.imgData != null) {
                try {
                    val storageRef = FirebaseStorage.getInstance().reference
                    val baos = ByteArrayOutputStream()
                    val bitmap = BitmapFactory.decodeByteArray(menu.imgData, 0, menu.imgData.size)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    // One object is stored per menu, at masterMail/MENU/menuId.
                    val mImagesRef = storageRef.child(
                        masterMail + "/" + Constants.TableName.MENU.description + "/" + menu.id
                    )
                    val uploadTask = mImagesRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                    uploadTask.addOnSuccessListener { //upload completed!
                        imgCounter.element++
                        if (imgCounter.element == list.size) {
                            log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "Completed")
                            // addUpdateActionComleted writes nothing and returns null when no user
                            // is signed in or masterMail is empty.
                            addUpdateActionComleted()
                        } else {
                            uploadMenuImagesToCloud(list, imgCounter.element)
                        }
                    }.addOnFailureListener { //fail error
                        log.error(
                            "uploadMenuImagesToCloud Error -> " + menu.menuName,
                            "Menu FireStore Insert Error PicName -> ${menu.id}"
                        )
                    }
                } catch (ex: UnsupportedEncodingException) {
                    ex.printStackTrace()
                    log.error("printStackTrace(): ", "kotlin.Unit")
                }
            } else {
                imgCounter.element++
                if (imgCounter.element == list.size) {
                    log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "Completed")
                    addUpdateActionComleted()
                } else {
                    log.info("SuccessFull -> uploadMenuImagesToCloud -> No Image " + menu.menuName)
                    uploadMenuImagesToCloud(list, imgCounter.element)
                }
            }
        }
        // Empty Data set on start no menu to Upload
        if (list.isEmpty()) {
            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "Completed")
            addUpdateActionComleted()
        }
    }

    // Uploads the first menu's image, records its path in the menuImageWeblink field of the
    // DB_TABLES document, and tracks progress in UpdateMenuImageState. With more than one menu,
    // the rest go through uploadMenuImagesToCloud from index 1.
    fun uploadMenuImagesToCloudSingle(menus: ArrayList<Menu>) {
        (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "InProgress")
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null && menus.isNotEmpty()) {
            val currentUserId: String = AppData.masterMail
            // The Firestore path here is VERSION, then masterMail as a document, then the USERS
            // description as a collection, then DB_TABLES. The meal and menu chains put USERS
            // first and masterMail second.
            val usersCollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description).document(currentUserId).collection(Constants.FireStoreCollections.USERS.description)
            val currentDocReference = usersCollectionReference.document(Constants.FireStoreCollections.DB_TABLES.description)
            db = FirebaseFirestore.getInstance()
            // Number of menus handled so far, shared with the upload callbacks
            var menuIndex = 0
            val menu = menus[0]
            if (menu.imgData != null) {
                try {
                    val foregroundOnlyStorageRef = FirebaseStorage.getInstance().reference
                    val bitmap = BitmapFactory.decodeByteArray(menu.imgData, 0, menu.imgData.size)
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    val downPath = currentUserId + "/" + Constants.TableName.MENU.description + "/" + menu.id.toString()
                    val imgRef = foregroundOnlyStorageRef.child(downPath)
                    val uploadTask = imgRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                    uploadTask
                            .addOnSuccessListener {
                                log.info("SuccessFull -> uploadMenuImagesToCloud -> onSuccess " + menu.menuName)
                                // menuIndex becomes 1 here, so only a one-menu list is finished by
                                // this listener.
                                menuIndex++
                                currentDocReference.update(Constants.CloudOperation.menuImageWeblink, AppData.masterMail + "/" + Constants.TableName.MENU.description + "/" + menu.id.toString())
                                        .addOnSuccessListener {
                                            log.info("Done update uploadMenuImagesToCloud : ")
                                            if (menuIndex == menus.size) {
                                                log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                                                (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "Completed")
                                            } else {
                                                uploadMenuImagesToCloud(menus, 1)
                                            }
                                        }
                                        .addOnFailureListener { e ->
                                            (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "Completed")
                                            // On failure the state is still marked Completed and
                                            // the chain still continues from index 1. update also
                                            // fails when the DB_TABLES document does not exist.
                                            log.error("Error uploadMenuImagesToCloud", e)
                                            menuIndex = 0
                                            uploadMenuImagesToCloud(menus, 1)
                                        }
                            }
                            .addOnFailureListener { e ->
                                log.error("Error updating -> uploadMenuImagesToCloud: ", e)
                                (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "Completed")
                                log.error("-> Error uploadMenuImagesToCloud -> Menu Image : " + menu.menuName, e)
                            }
                } catch (e: UnsupportedEncodingException) {
                    log.error("printStackTrace(): ", e.printStackTrace())
                }
            } else if (++menuIndex == menus.size) {
                // Reached when the first menu has no image. ++menuIndex makes it 1, so a one-menu
                // list is finished here.
                log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "Completed")
            } else {
                log.info("SuccessFull -> uploadMenuImagesToCloud -> No Image " + menu.menuName)
                uploadMenuImagesToCloud(menus, 1)
            }
        }
        // An empty list marks the state Completed. A signed-out user with menus leaves it
        // InProgress.
        if (menus.isEmpty()) {
            (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "Completed")
        }
    }

    // Uploads the restaurant image and banner as PNG under RESTAURANT_DATA/Rest_Image/id and
    // RESTAURANT_DATA/Rest_Banner/id, records their paths on the restaurant document, and then
    // calls uploadWaitingDataToCloud. Missing images are cleared on the object, and the whole
    // object is then written with set.
    fun uploadRestImagesToCloud(restaurantData: RestaurantData) {
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val currentUserId: String = AppData.masterMail
            // The same VERSION, masterMail, USERS, DB_TABLES layout as
            // uploadMenuImagesToCloudSingle.
            val usersCollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description).document(currentUserId).collection(Constants.FireStoreCollections.USERS.description)
            val currentDocReference = usersCollectionReference.document(Constants.FireStoreCollections.DB_TABLES.description)
            db = FirebaseFirestore.getInstance()
            val foregroundOnlyStorageRef = FirebaseStorage.getInstance().reference
            if (restaurantData.imgRest != null) {
                try {
                    val bitmap = BitmapFactory.decodeByteArray(restaurantData.imgRest, 0, restaurantData.imgRest.size)
                    val baos = ByteArrayOutputStream()
                    // PNG is lossless, so the quality value 50 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                    val downPath = currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Image" + "/" + restaurantData.id.toString()
                    val imgRef = foregroundOnlyStorageRef.child(downPath)
                    val uploadTask = imgRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                    uploadTask.addOnSuccessListener {
                        // This field update is started but not awaited, and the banner step runs
                        // whatever its outcome. update fails when the restaurant document does not
                        // exist yet.
                        currentDocReference.collection(Constants.TableName.RESTAURANT_DATA.description).document(restaurantData.id.toString())
                                .update(Constants.CloudOperation.restImageWeblink, currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Image" + "/" + restaurantData.id.toString())
                        // With both images present, the document is only updated field by field.
                        // Without a banner, the banner fields are cleared and the whole object is
                        // written with set.
                        if (restaurantData.banner != null) {
                            val bannerBitmap = BitmapFactory.decodeByteArray(restaurantData.banner, 0, restaurantData.banner.size)
                            val bannerBaos = ByteArrayOutputStream()
                            bannerBitmap.compress(Bitmap.CompressFormat.PNG, 50, bannerBaos)
                            val bannerPath = currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Banner" + "/" + restaurantData.id.toString()
                            val bannerRef = foregroundOnlyStorageRef.child(bannerPath)
                            bannerRef.putStream(ByteArrayInputStream(bannerBaos.toByteArray()))
                                    .addOnSuccessListener {
                                        currentDocReference
                                                .collection(Constants.TableName.RESTAURANT_DATA.description).document(restaurantData.id.toString())
                                                .update(Constants.CloudOperation.restBannerWeblink, bannerPath)
                                                .addOnSuccessListener { uploadWaitingDataToCloud() }
                                                .addOnFailureListener { e ->
                                                    log.error("Error updating -> uploadRestImagesToCloud: ", e)
                                                }
                                    }
                                    .addOnFailureListener { e ->
                                        log.error("Error updating -> uploadRestImagesToCloud 0: ", e)
                                    }
                        } else {
                            restaurantData.banner = null
                            restaurantData.bannerWeblink = ""
                            currentDocReference
                                    .collection(Constants.TableName.RESTAURANT_DATA.description)
                                    .document(restaurantData.id.toString())
                                    .set(restaurantData)
                                    .addOnSuccessListener { uploadWaitingDataToCloud() }
                                    .addOnFailureListener { e ->
                                        log.error("Error updating -> uploadRestImagesToCloud 1: ", e)
                                    }
                        }
                    }.addOnFailureListener { e: Exception? ->
                        log.error("Error updating -> uploadRestImagesToCloud 3: ", e)
                    }
                    // Returns right after starting the upload. Everything else happens in the
                    // listeners.
                    return
                } catch (e: UnsupportedEncodingException) {
                    log.error("printStackTrace(): ", e.printStackTrace())
                    return
                }
            }
            // Without a restaurant image, the image bytes and the link are cleared on the object
            // before it is written.
            restaurantData.imgRest = null
            restaurantData.imgWebLink = ""
            if (restaurantData.banner != null) {
                val bitmap = BitmapFactory.decodeByteArray(restaurantData.banner, 0, restaurantData.banner.size)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                val downPath = currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Banner" + "/" + restaurantData.id.toString()
                val imgRef = foregroundOnlyStorageRef.child(downPath)
                val uploadTask = imgRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                uploadTask
                        .addOnSuccessListener {
                            currentDocReference
                                    .collection(Constants.TableName.RESTAURANT_DATA.description)
                                    .document(restaurantData.id.toString())
                                    .update(Constants.CloudOperation.restBannerWeblink, AppData.masterMail + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Banner" + "/" + restaurantData.id.toString())
                                    .addOnSuccessListener { uploadWaitingDataToCloud() }
                                    .addOnFailureListener { e ->
                                        log.error("Error updating -> uploadRestImagesToCloud: ", e)
                                    }
                        }
                        .addOnFailureListener { e ->
                            log.error("Error updating -> uploadRestImagesToCloud 0: ", e)
                        }
                return
            }
            // With neither image, both image fields are cleared, and set writes the whole
            // restaurant object under its id.
            restaurantData.banner = null
            restaurantData.bannerWeblink = ""
            currentDocReference
                    .collection(Constants.TableName.RESTAURANT_DATA.description)
                    .document(restaurantData.id.toString())
                    .set(restaurantData)
                    .addOnSuccessListener { uploadWaitingDataToCloud() }
                    .addOnFailureListener { e ->
                        log.error("Error updating -> uploadRestImagesToCloud 2: ", e)
                    }
        }
    }

    // Follows the same flow as uploadRestImagesToCloud, but first sets UpdateRestImageState to
    // InProgress. No path in this method sets that state again.
    fun uploadRestImagesToCloudSingle(restaurantData: RestaurantData) {
        (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateRestImageState", "InProgress")
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val currentUserId: String = AppData.masterMail
            val usersCollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description).document(currentUserId).collection(Constants.FireStoreCollections.USERS.description)
            val currentDocReference = usersCollectionReference.document(Constants.FireStoreCollections.DB_TABLES.description)
            db = FirebaseFirestore.getInstance()
            val foregroundOnlyStorageRef = FirebaseStorage.getInstance().reference
            if (restaurantData.imgRest != null) {
                try {
                    val bitmap = BitmapFactory.decodeByteArray(restaurantData.imgRest, 0, restaurantData.imgRest.size)
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                    val downPath = currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Image" + "/" + restaurantData.id.toString()
                    val imgRef = foregroundOnlyStorageRef.child(downPath)
                    val uploadTask = imgRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                    uploadTask.addOnSuccessListener {
                        currentDocReference.collection(Constants.TableName.RESTAURANT_DATA.description).document(restaurantData.id.toString())
                                .update(Constants.CloudOperation.restImageWeblink, currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Image" + "/" + restaurantData.id.toString())
                        if (restaurantData.banner != null) {
                            val bannerBitmap = BitmapFactory.decodeByteArray(restaurantData.banner, 0, restaurantData.banner.size)
                            val bannerBaos = ByteArrayOutputStream()
                            bannerBitmap.compress(Bitmap.CompressFormat.PNG, 50, bannerBaos)
                            val bannerPath = currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Banner" + "/" + restaurantData.id.toString()
                            val bannerRef = foregroundOnlyStorageRef.child(bannerPath)
                            bannerRef.putStream(ByteArrayInputStream(bannerBaos.toByteArray()))
                                    .addOnSuccessListener {
                                        currentDocReference
                                                .collection(Constants.TableName.RESTAURANT_DATA.description).document(restaurantData.id.toString())
                                                .update(Constants.CloudOperation.restBannerWeblink, bannerPath)
                                                .addOnSuccessListener { uploadWaitingDataToCloud() }
                                                .addOnFailureListener { e ->
                                                    log.error("Error updating -> uploadRestImagesToCloud: ", e)
                                                }
                                    }
                                    .addOnFailureListener { e ->
                                        log.error("Error updating -> uploadRestImagesToCloud 0: ", e)
                                    }
                        } else {
                            restaurantData.banner = null
                            restaurantData.bannerWeblink = ""
                            currentDocReference
                                    .collection(Constants.TableName.RESTAURANT_DATA.description)
                                    .document(restaurantData.id.toString())
                                    .set(restaurantData)
                                    .addOnSuccessListener { uploadWaitingDataToCloud() }
                                    .addOnFailureListener { e ->
                                        log.error("Error updating -> uploadRestImagesToCloud 1: ", e)
                                    }
                        }
                    }.addOnFailureListener { e: Exception? ->
                        log.error("Error updating -> uploadRestImagesToCloud 3: ", e)
                    }
                    return
                } catch (e: UnsupportedEncodingException) {
                    log.error("printStackTrace(): ", e.printStackTrace())
                    return
                }
            }
            restaurantData.imgRest = null
            restaurantData.imgWebLink = ""
            if (restaurantData.banner != null) {
                val bitmap = BitmapFactory.decodeByteArray(restaurantData.banner, 0, restaurantData.banner.size)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                val downPath = currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Banner" + "/" + restaurantData.id.toString()
                val imgRef = foregroundOnlyStorageRef.child(downPath)
                val uploadTask = imgRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                uploadTask
                        .addOnSuccessListener {
                            currentDocReference
                                    .collection(Constants.TableName.RESTAURANT_DATA.description)
                                    .document(restaurantData.id.toString())
                                    .update(Constants.CloudOperation.restBannerWeblink, AppData.masterMail + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Banner" + "/" + restaurantData.id.toString())
                                    .addOnSuccessListener { uploadWaitingDataToCloud() }
                                    .addOnFailureListener { e ->
                                        log.error("Error updating -> uploadRestImagesToCloud: ", e)
                                    }
                        }
                        .addOnFailureListener { e ->
                            log.error("Error updating -> uploadRestImagesToCloud 0: ", e)
                        }
                return
            }
            restaurantData.banner = null
            restaurantData.bannerWeblink = ""
            currentDocReference
                    .collection(Constants.TableName.RESTAURANT_DATA.description)
                    .document(restaurantData.id.toString())
                    .set(restaurantData)
                    .addOnSuccessListener { uploadWaitingDataToCloud() }
                    .addOnFailureListener { e ->
                        log.error("Error updating -> uploadRestImagesToCloud 2: ", e)
                    }
        }
    }

    // Pushes locally queued cloud operations. It takes the upload lock in AppData, removes sent
    // and superseded rows from CLOUD_OPERATIONS in one transaction, fetches what is still waiting,
    // and hands it to runOperationsInList. Every path that reaches a callback, whether success or
    // failure, opens the lock again.
    fun uploadWaitingDataToCloud() {
        logger.method("uploadWaitingDataToCloud", "start -> Lock -> " + AppData.uploadWaitingDataToCloudLock.get(), false)

        val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
        // Without a signed-in user nothing runs, and the lock is not touched.
        if (mAuth.currentUser == null) {
            return
        }

        // While another upload holds the lock, this call returns at once and does nothing.
        if (AppData.uploadWaitingDataToCloudLock.get()) {
            return
        }
        AppData.uploadWaitingDataToCloudLock.set(true)
        val service = cloudOperationFirebaseService
        // The outer callback ends each run. A non-empty list is sent on, and an empty one only
        // opens the lock.
        val callback = object : WaitingDataCallback {
            override fun onSuccessListener(fOperations: java.util.ArrayList<CloudOperation>) {
                if (fOperations.isNotEmpty()) {
                    log.info("UploadWaitingDataToCloud -> success list is not empty")
                    // runOperationsInList gets its own callback, and both of its outcomes open the
                    // lock. If it never calls back, the lock stays set and later calls return at
                    // once.
                    cloudOperationFirebaseService.runOperationsInList(fOperations, object : WaitingDataCallback {
                        override fun onSuccessListener(fOperations: java.util.ArrayList<CloudOperation>) {
                            log.info("UploadWaitingDataToCloud -> runOperationsInList success")
                            AppData.uploadWaitingDataToCloudLock.set(false)
                        }

                        override fun onFailureListener(e: Exception) {
                            log.error("FAIL -> runOperationsInList")
                            AppData.uploadWaitingDataToCloudLock.set(false)
                        }
                    })
                } else {
                    log.info("UploadWaitingDataToCloud -> success list is empty")
                    AppData.uploadWaitingDataToCloudLock.set(false)
                }
            }

            override fun onFailureListener(exception: Exception) {
                log.error("FAIL -> createListForSendingOperation")
                AppData.uploadWaitingDataToCloudLock.set(false)
            }
        }

        val serviceLog = service.log
        serviceLog.info("createListForSendingOperation -> limit : {}", 100)
        // A missing cloudOperationService is reported through the failure callback, which opens
        // the lock.
        if (service.cloudOperationService == null) {
            callback.onFailureListener(IllegalStateException("cloudOperationService is null"))
            return
        }
        // The same database handle is used for both the cleanup and the fetch.
        val writableDatabase: SQLiteDatabase = AppData.dbHelper.writableDatabase
        try {
            // Both deletes run in one transaction. An exception skips setTransactionSuccessful, so
            // endTransaction in finally rolls both deletes back, and the failure callback opens
            // the lock.
            writableDatabase.beginTransaction()
            writableDatabase.execSQL("DELETE FROM CLOUD_OPERATIONS WHERE OPERATION_STATE = ?",
                    arrayOf<Any>(Constants.CloudOperationState.COMPLETED))
            // Drops older unsent operations so only the latest one per item and table remains
            writableDatabase.execSQL("DELETE FROM CLOUD_OPERATIONS WHERE (ITEM_ID, TABLE_NAME) IN (    SELECT ITEM_ID, TABLE_NAME FROM (        SELECT ITEM_ID, TABLE_NAME        FROM CLOUD_OPERATIONS        WHERE OPERATION_STATE = ?          AND OPERATION_TYPE != ?          AND TABLE_NAME NOT IN (?, ?)        GROUP BY ITEM_ID, TABLE_NAME    ) ) AND (ITEM_ID, OPERATION_TIME_MILLIS, TABLE_NAME) NOT IN (    SELECT ITEM_ID, MAX(OPERATION_TIME_MILLIS), TABLE_NAME    FROM CLOUD_OPERATIONS    WHERE OPERATION_STATE = ?    GROUP BY ITEM_ID, TABLE_NAME )",
                    arrayOf<Any>(Constants.CloudOperationState.UNSEND, 1, "SETTINGS", "SYSTEM_STATUS", Constants.CloudOperationState.UNSEND))
            // In the cleanup above, a group qualifies only when one of its unsent rows has an
            // operation type other than 1 and a table other than SETTINGS or SYSTEM_STATUS. Every
            // row of that group except the latest unsent one is then deleted. Example: MEAL item 7
            // with unsent rows at times 100 and 200 keeps only the row at 200.
            writableDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            serviceLog.error("DB cleanup error", e)
            callback.onFailureListener(e)
            return
        } finally {
            writableDatabase.endTransaction()
        }
        // Fetch errors also go to the failure callback. On success the list goes to
        // onSuccessListener whether or not it is empty.
        val list = try {
            service.fetchWaitingOperations(writableDatabase)
        } catch (e: Exception) {
            serviceLog.error("Fetch waiting operations error", e)
            callback.onFailureListener(e)
            return
        }
        serviceLog.info("createListForSendingOperation -> success size: {}", list.size)
        callback.onSuccessListener(list)
    }

    // Vibrates for one second at most once every 5 seconds, with the same arming rule as playBeep:
    // the first call only sets the timer.
    fun vibrate() {
        if (AppData.lastSyncDateForVibrate.get() == 0L) AppData.lastSyncDateForVibrate.set(System.currentTimeMillis() + 5000)
        if (AppData.lastSyncDateForVibrate.get() < System.currentTimeMillis()) {
            AppData.lastSyncDateForVibrate.set(System.currentTimeMillis() + 5000)
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).also {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val vibrationEffect = VibrationEffect.createOneShot(1000L, VibrationEffect.DEFAULT_AMPLITUDE)
                    // cancel stops any vibration still running before the new one-shot starts.
                    it.cancel()
                    it.vibrate(vibrationEffect)
                } else {
                    @Suppress("DEPRECATION")
                    it.vibrate(1000L)
                }
            }
        }
    }

    companion object
    {
        // Picks the remote log user matching the build flavor.
        @JvmStatic
        @Throws(Exception::class)
        fun getRemoteLogUser(): String
        {
            // The literal is compared with each FlavorType description in order, and the first
            // equal one wins. If none is equal, an Exception is thrown, as @Throws declares for
            // Java callers.
            return when
            {
                "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description -> Constants.RemoteLogUser.REPOS.description!!

                "reposPlay" == Constants.FlavorType.WAITER.description -> Constants.RemoteLogUser.WAITER.description!!

                "reposPlay" == Constants.FlavorType.KITCHEN.description -> Constants.RemoteLogUser.KITCHEN.description!!

                "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description -> Constants.RemoteLogUser.MARKETPOS.description!!

                else -> throw Exception("Wrong Operation Cause -> reposPlay")
            }
        }

        // Compares two option lists as multisets of propName, ignoring order and prices. Example:
        // [Cheese, Cheese, Sauce] against [Sauce, Cheese, Cheese] is true. [Cheese, Sauce] against
        // [Cheese, Cheese] is false.
        @JvmStatic
        fun isOptionsSame(
            optionList: MutableList<OrderContentDetail.ContentItem.ContentOptions>?,
            contentOptionsList: List<OrderContentDetail.ContentItem.ContentOptions>?
        ): Boolean
        {
            // Null or empty on either side gives false, so two empty lists do not count as the
            // same.
            if (optionList.isNullOrEmpty() || contentOptionsList.isNullOrEmpty())
            {
                return false
            }

            val directionHashMap = HashMap<String?, Int>()
            for (options in optionList)
            {
                directionHashMap[options.propName] = directionHashMap[options.propName]?.plus(1) ?: 1
            }
            for (temp in contentOptionsList)
            {
                // A name missing from the first list returns false at once. Otherwise its count
                // drops by one and may go below zero.
                directionHashMap[temp.propName] = directionHashMap[temp.propName]?.minus(1) ?: return false
            }
            // Any count left over, positive or negative, means the lists differ.
            for (count in directionHashMap.values)
            {
                if (count != 0) return false
            }
            return true
        }

        // Passes the event string to every sync activity observer, such as UpdateCurrentUser or
        // CurrentUserSyncDelete from applyCloudOperation.
        @JvmStatic
        fun notifySyncActivityObservers(batch: String?)
        {
            for (observer in AppData.mCloudSyncActivityObservers)
            {
                observer.onDataChangedFromCloudSync(batch)
            }
        }

        // Passes the item id and table name to every sync observer. applyCloudOperation calls this
        // after the local write.
        @JvmStatic
        fun notifySyncObservers(id: Long, from: String?)
        {
            for (observer in AppData.mCloudSyncObservers)
            {
                observer.onDataChangedFromCloudSync(id, from)
            }
        }

     /**
      * Takes one cloud operation and routes it by table name and operation type
      * to the matching Firestore query and local service call.
      */
     @JvmStatic
     fun applyCloudOperation(
        repository: CloudDataSyncRepository,
        operationDeviceId: String,
        uniqueId: String,
        androidId: String,
        operationId: Long,
        tableName: String,
        operationType: Int,
        itemId: Long,
        syncDate: Ref.ObjectRef<Any?>,
        cloudDocument: DocumentReference,
        dateRef: Ref.ObjectRef<Any?>,
        listSize: Int,
        counterRef: Ref.IntRef,
        auth: FirebaseAuth,
        dummy: String,
        error: FirebaseFirestoreException?
        ) {

            // cloudstatus is copied from settings into AppData only while AppData holds the empty
            // string. Once it is set, later changes to the setting are not read here.
            if (AppData.cloudstatus == "" && repository.getSettingsService().getValue("cloudstatus") != null) {
                AppData.cloudstatus = repository.getSettingsService().getValue("cloudstatus")
            }

            // itemExist decides whether the operation is applied (false) or only logged and
            // counted (true). From sync version 27 on, it is false exactly when operationDeviceId
            // differs from uniqueId. Below 27, a non-empty operationDeviceId is compared with
            // androidId. Otherwise the CLOUD_OPERATIONS table is queried for operationId, which is a
            // local lookup on every call.
            var itemExist = true
            // Example for version 27 and above: operationDeviceId A1 with uniqueId A1 gives true,
            // so the operation is only logged and counted. B2 with A1 gives false, so it is
            // applied.
            if (AppData.syncVersion >= 27) {
                if (operationDeviceId != uniqueId) itemExist = false
            } else {
                // Below version 27, an operation without a device id counts as already known when
                // its id exists in the local CLOUD_OPERATIONS table.
                itemExist = if (operationDeviceId != "") operationDeviceId == androidId else {
                    repository.isDataExists(Constants.TableName.CLOUD_OPERATIONS.description, operationId)
                }
            }

            // The parameter error is only attached to failure log lines. dummy is the JSON body
            // used for MEAL and MENU inserts and updates. Every other table is read from its
            // Firestore document.
            val log = repository.log

            repository.logger.method("getCloudOperationsListRealTime", "CloudStatus -> " + AppData.cloudstatus, false)


            // With no status or a TIMEOUT status, the method returns before logging, applying or
            // counting, so refreshSyncDatenew is not called for this operation. The lookup for
            // itemExist above has already run by then.
            if (AppData.cloudstatus == "" || AppData.cloudstatus == Constants.ConnectedDeviceState.TIMEOUT.state) return


            if (itemExist == false) {

                // syncDate must hold an AtomicLong. This cast and the one in the else
                // branch sit outside the try below, so a ClassCastException here is not caught by
                // it.
                repository.logger.flowMethodObject(
                    "getCloudOperationsListRealTime",
                    "cloudOperation TableName -> ${tableName} Operation Type -> ${operationType} Item Id -> ${itemId}",
                    CloudOperation::class.java,
                    (syncDate.element as AtomicLong).get(), false
                )


                // The try covers only the synchronous part: building the queries and running the
                // local delete branches. Exceptions thrown later inside success listeners, such as
                // a failing !! or cast, are not caught here.
                try {

                    // Tables are matched in turn by their description. Inside a known table, an
                    // operation type with no branch falls out of the chain without calling
                    // refreshSyncDatenew.
                    if (tableName == Constants.TableName.MEAL.description) {

                        // Every success listener below runs on the main thread after this method
                        // has returned, and the local writes inside those listeners run there too.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.MEAL.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {

                                    // A MEAL insert is applied only when no cloud document has
                                    // this id, and it then uses dummy rather than a document. Most
                                    // other tables insert only when the document exists.
                                    if (it.isEmpty) {
                                        // The !! below throws inside the listener when fromJson
                                        // yields null.
                                        val meal = Gson().fromJson(dummy, Meal::class.java)

                                        repository.getMealService().create(meal!!, Constants.DataOperationAction.CLOUD.action)

                                        // dateRef is a shared ref. It receives the applied
                                        // item's time before the counter refresh. Date(long) reads
                                        // meal.modifiedTime as milliseconds since the epoch.
                                        dateRef.element = Date(meal.modifiedTime)
                                        // syncDate.element and counterRef.element are read
                                        // when the listener runs, not when this method was called.
                                        // Any change made to those shared refs in between is what
                                        // gets passed on.
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        // Observers receive the parsed meal's id, not itemId. The
                                        // two are equal when dummy describes this item.
                                        notifySyncObservers(
                                            meal.id,
                                            Constants.TableName.MEAL.description
                                        )
                                    }

                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MEAL Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.MEAL.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {

                                    // A meal update needs the document to exist, but it still
                                    // writes the dummy body through create.
                                    if (it.documents.size > 0) {
                                        val meal = Gson().fromJson(dummy, Meal::class.java)

                                        repository.getMealService().create(meal!!, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = Date(meal.modifiedTime)

                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(meal.id, Constants.TableName.MEAL.description)
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE MEAL Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // Deletes run synchronously without reading Firestore, then run the
                            // batch check and notify. dateRef is left unchanged.
                            repository.getMealService().delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            notifySyncObservers(itemId, Constants.TableName.MEAL.description)

                            return

                        }
                    } else if (tableName == Constants.TableName.MEAL_CATEGORY.description) {
                        // Meal categories are read from the document itself and created without a
                        // CLOUD action argument.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.MEAL_CATEGORY.description)
                                .whereEqualTo("id", itemId).get().addOnSuccessListener {

                                    if (!it.isEmpty) {

                                        val mealCategory = it.documents[0].toObject(MealCategory::class.java)!!

                                        repository.getMealCategoryService().create(mealCategory)

                                        // Meal categories store a java.sql.Date in dateRef, while
                                        // other tables store a java.util.Date or the model's own
                                        // time value. dateRef is typed Any?, so code that reads it
                                        // has to handle each of these types.
                                        dateRef.element = java.sql.Date(mealCategory.modifiedTime)

                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.MEAL_CATEGORY.description
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MEAL_CATEGORY Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {

                            cloudDocument.collection(Constants.TableName.MEAL_CATEGORY.description)
                                .whereEqualTo("id", itemId).get().addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val mealCategory = it.documents[0].toObject(MealCategory::class.java)!!

                                        // A category update calls update with false, where an
                                        // insert calls create.
                                        repository.getMealCategoryService().update(mealCategory, false)

                                        dateRef.element = java.sql.Date(mealCategory.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.MEAL_CATEGORY.description
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE MEAL_CATEGORY Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {


                            // Deleting a category needs its name. When getName returns null,
                            // nothing is deleted or announced, but the batch check still runs.
                            val mealCategoryName = repository.getMealCategoryService().getName(itemId)
                            mealCategoryName?.let {

                                repository.getMealCategoryService().delete(mealCategoryName, Constants.DataOperationAction.CLOUD.action)

                                notifySyncObservers(
                                    itemId,
                                    Constants.TableName.MEAL_CATEGORY.description
                                )
                            }


                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )
                            return
                        }
                    } else if (tableName == Constants.TableName.MEAL_HISTORY.description) {

                        // History tables support INSERT only, looked up by historyId. The date
                        // comes from the history's time field, and no observers are notified.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.MEAL_HISTORY.description)
                                .whereEqualTo("historyId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (!it.isEmpty) {

                                        val mealHistory = it.documents[0].toObject(MealHistory::class.java)!!
                                        repository.mealHistoryService!!.create(mealHistory, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = mealHistory.time
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MEAL_HISTORY Error -> " + it.message, error)
                                }


                            return
                        }
                    } else if (tableName == Constants.TableName.MENU.description) {


                        // Menu inserts work like meal inserts: lookup by menuId, applied only when
                        // no document exists, with the body taken from dummy.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.MENU.description)
                                .whereEqualTo("menuId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (it.isEmpty) {

                                        val menu = Gson().fromJson(dummy, Menu::class.java)
                                        repository.getMenuService().create(menu, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = Date(menu.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(menu.id, Constants.TableName.MENU.description)
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MENU Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            // A menu update needs the document to exist and writes dummy through
                            // create.
                            cloudDocument.collection(Constants.TableName.MENU.description)
                                .whereEqualTo("menuId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (it.documents.size > 0) {

                                        val menu = Gson().fromJson(dummy, Menu::class.java)
                                        repository.getMenuService().create(menu, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = Date(menu.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(menu.id, Constants.TableName.MENU.description)

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE MENU Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.getMenuService().delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            notifySyncObservers(itemId, Constants.TableName.MENU.description)

                            return
                        }
                    } else if (tableName == Constants.TableName.MENU_HISTORY.description) {

                        // Menu history works like meal history: INSERT only, by historyId, with no
                        // observers.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.MENU_HISTORY.description)
                                .whereEqualTo("historyId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (!it.isEmpty) {

                                        val menuHistory = it.documents[0].toObject(MenuHistory::class.java)!!
                                        repository.menuHistoryService!!.create(menuHistory, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = menuHistory.time
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }

                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MENU_HISTORY Error -> " + it.message, error)
                                }


                            return
                        }
                    } else if (tableName == Constants.TableName.MEALTABLE.description) {


                        // Tables are looked up by tableId. Insert and update both call create with
                        // the CLOUD action and notify MEALTABLE observers.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.MEALTABLE.description)
                                .whereEqualTo("tableId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (!it.isEmpty) {

                                        val mealTable = it.documents[0].toObject(MealTable::class.java)!!
                                        repository.getTableService().create(mealTable, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = Date(mealTable.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.MEALTABLE.description
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MEALTABLE Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.MEALTABLE.description)
                                .whereEqualTo("tableId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (it.documents.size > 0) {

                                        val mealTable = it.documents[0].toObject(MealTable::class.java)!!
                                        repository.getTableService().create(mealTable, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = Date(mealTable.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.MEALTABLE.description
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE MEALTABLE Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // A table delete removes the row locally by itemId without reading
                            // Firestore.
                            repository.getTableService().delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            notifySyncObservers(itemId, Constants.TableName.MEALTABLE.description)

                            return
                        }
                    } else if (tableName == Constants.TableName.TABLECATEGORY.description) {


                        // Table categories are looked up by tableCategoryId. Insert and update
                        // both call create without an action argument.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.TABLECATEGORY.description)
                                .whereEqualTo("tableCategoryId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (!it.isEmpty) {

                                        val tableCategory = it.documents[0].toObject(TableCategory::class.java)!!
                                        repository.getTableCategoryService().create(tableCategory)

                                        dateRef.element = Date(tableCategory.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(itemId, Constants.TableName.TABLECATEGORY.description)
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT TABLECATEGORY Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.TABLECATEGORY.description)
                                .whereEqualTo("tableCategoryId", itemId)
                                .get()
                                .addOnSuccessListener { it ->
                                    if (it.documents.size > 0) {

                                        val tableCategory = it.documents[0].toObject(TableCategory::class.java)!!
                                        repository.getTableCategoryService().create(tableCategory)

                                        dateRef.element = Date(tableCategory.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(itemId, Constants.TableName.TABLECATEGORY.description)
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE TABLECATEGORY Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // As with meal categories, the delete goes by name and is skipped when
                            // the name is null. The batch check still runs.
                            val tableCategoryName = repository.getTableCategoryService().getTableCategoryName(itemId)
                            tableCategoryName?.let {

                                repository.getTableCategoryService().delete(tableCategoryName, Constants.DataOperationAction.CLOUD.action)

                                notifySyncObservers(
                                    itemId,
                                    Constants.TableName.TABLECATEGORY.description
                                )
                            }

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.MEAL_TABLE_HISTORY.description) {

                        // A table history insert goes by historyId through tableHistoryService,
                        // which is tableService.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.MEAL_TABLE_HISTORY.description)
                                .whereEqualTo("historyId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (!it.isEmpty) {
                                        val tableHistory = it.documents[0].toObject(TableHistory::class.java)!!
                                        repository.tableHistoryService!!.create(tableHistory)

                                        dateRef.element = tableHistory.time

                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }

                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MEAL_TABLE_HISTORY Error -> " + it.message, error)
                                }


                            return
                        }
                    } else if (tableName == Constants.TableName.USER.description) {

                        // A user insert also sends UpdateUserAuthorization to activity observers,
                        // besides notifying the sync observers.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.USER.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val user = it.documents[0].toObject(User::class.java)!!
                                        repository.getUserService().createUser(user, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = Date(user.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(itemId, Constants.TableName.USER.description)
                                        notifySyncActivityObservers("UpdateUserAuthorization")

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT USER Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {

                            cloudDocument.collection(Constants.TableName.USER.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val user = it.documents[0].toObject(User::class.java)!!
                                        repository.getUserService().createUser(user, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = Date(user.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        // UpdateCurrentUser is sent only when the updated user's
                                        // mail equals the signed-in account's email. An update
                                        // notifies no sync observer.
                                        if (user.mail != null && user.mail.length > 0 && user.mail == auth.currentUser?.email) {
                                            notifySyncActivityObservers("UpdateCurrentUser")
                                        }

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE USER Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // The user is read before the deletion so its mail can be compared
                            // afterwards.
                            val userFind = repository.getUserService().getUser(itemId)
                            repository.getUserService().delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            notifySyncObservers(itemId, Constants.TableName.USER.description)

                            if (userFind != null && userFind.mail != null) {
                                // currentUser!! throws when nobody is signed in. The catch below
                                // then logs it, and this operation skips refreshSyncDatenew. When
                                // the mails differ, CurrentUserSyncDelete is sent if the deleted
                                // id equals the stored lastUserIdLogged.
                                if (userFind.mail == auth.currentUser!!.email) {
                                    notifySyncActivityObservers("CurrentUserSyncDeleteMailLogged")
                                } else if (repository.getSettingsService().getValue("lastUserIdLogged") != null && itemId == repository.getSettingsService().getValue(
                                        "lastUserIdLogged"
                                    ).toLong()
                                ) {
                                    notifySyncActivityObservers("CurrentUserSyncDelete")
                                }
                            }

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.USER_AUTHORIZATIONS.description) {
                        // Authorization inserts and updates both go through
                        // UserAuthorizationscreate. Only the insert sends UpdateUserAuthorization.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.USER_AUTHORIZATIONS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val userAuthorizationsDTO = it.documents[0].toObject(UserAuthorizationsDTO::class.java)!!
                                        repository.getUserService().UserAuthorizationscreate(userAuthorizationsDTO)

                                        dateRef.element = Date(userAuthorizationsDTO.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncActivityObservers("UpdateUserAuthorization")

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT USER_AUTHORIZATIONS Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {

                            cloudDocument.collection(Constants.TableName.USER_AUTHORIZATIONS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val userAuthorizationsDTO = it.documents[0].toObject(UserAuthorizationsDTO::class.java)!!
                                        repository.getUserService().UserAuthorizationscreate(userAuthorizationsDTO)

                                        dateRef.element = Date(userAuthorizationsDTO.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE USER_AUTHORIZATIONS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // Authorization deletes use deleteUserAuthWithId and notify nobody.
                            repository.getUserService().deleteUserAuthWithId(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.USER_HISTORY.description) {

                        // A user history insert goes by historyId through userHistoryService,
                        // which is userService, without observers.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.USER_HISTORY.description)
                                .whereEqualTo("historyId", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val userHistory = it.documents[0].toObject(UserHistory::class.java)!!
                                        repository.userHistoryService!!.create(userHistory)

                                        dateRef.element = userHistory.time
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT USER_HISTORY Error -> " + it.message, error)
                                }


                            return
                        }
                    } else if (tableName == Constants.TableName.CUSTOMERS.description) {

                        // Customers are looked up by id. Insert and update both call
                        // createCustomer with the CLOUD action and notify CUSTOMERS observers.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.CUSTOMERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val customer = it.documents[0].toObject(Customer::class.java)!!
                                        repository.getCustomerService().createCustomer(customer, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = Date(customer.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.CUSTOMERS.description
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT CUSTOMERS Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.CUSTOMERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (it.documents.size > 0) {

                                        val customer = it.documents[0].toObject(Customer::class.java)!!
                                        repository.getCustomerService().createCustomer(customer, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = Date(customer.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.CUSTOMERS.description
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE CUSTOMERS Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // A customer delete notifies observers before the batch check runs.
                            repository.getCustomerService().delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            notifySyncObservers(itemId, Constants.TableName.CUSTOMERS.description)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.CUSTOMER_HISTORY.description) {

                        // A customer history insert goes through costumerHistoryService, which is
                        // customerService, without observers.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.CUSTOMER_HISTORY.description)
                                .whereEqualTo("historyId", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val customerHistory = it.documents[0].toObject(CostumerHistory::class.java)!!
                                        repository.costumerHistoryService!!.create(customerHistory)

                                        dateRef.element = customerHistory.time
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT CUSTOMER_HISTORY Error -> " + it.message, error)
                                }


                            return
                        }
                    } else if (tableName == Constants.TableName.ORDER.description) {

                        // An order insert creates the order from the document and stores its
                        // modifiedTime value in dateRef unchanged.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.ORDER.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (!it.isEmpty) {

                                        val order = it.documents[0].toObject(Order::class.java)!!

                                        repository.getOrderService().create(order)

                                        dateRef.element = order.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(itemId, Constants.TableName.ORDER.description)

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT ORDER Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code || operationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM.code
                            || operationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL.code || operationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ZERO.code
                            || operationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL_ZERO.code
                        ) {

                            // Five operation types share this update path.
                            cloudDocument.collection(Constants.TableName.ORDER.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (it.documents.size > 0) {

                                        // The local item list and the document's item list are
                                        // joined, local items first, and the result is written
                                        // with create. Example: 2 local items and 3 cloud items
                                        // give a list of 5. No items are matched or removed here.
                                        val currentOrder = repository.getOrderService().findById(itemId)

                                        val currentItemList = ArrayList<Order.OrderItem>()

                                        if (currentOrder != null && currentOrder.orderItemList != null)
                                            currentItemList.addAll(currentOrder.orderItemList)

                                        val order = it.documents[0].toObject(Order::class.java)!!

                                        currentItemList.addAll(order.orderItemList)

                                        order.orderItemList = currentItemList
                                        repository.getOrderService().create(order)

                                        dateRef.element = order.modifiedTime

                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(itemId, Constants.TableName.ORDER.description)

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE ORDER Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // DELETE calls deleteOrder and CLEAR calls deleteOrderOnDb, both with
                            // the CLOUD action, and both notify ORDER observers.
                            repository.getOrderService().deleteOrder(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            notifySyncObservers(itemId, Constants.TableName.ORDER.description)

                            return
                        } else if (operationType == Constants.CloudOperationType.CLEAR.code) {

                            repository.getOrderService().deleteOrderOnDb(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            notifySyncObservers(itemId, Constants.TableName.ORDER.description)

                            return
                        }
                    } else if (tableName == Constants.TableName.POCKET_ORDERS.description) {


                        // Pocket orders are created from the document for both insert and update,
                        // without observers.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.POCKET_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val pocketOrder = it.documents[0].toObject(PocketOrder::class.java)!!

                                        repository.getPocketOrderService().create(pocketOrder)

                                        dateRef.element = pocketOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT POCKET_ORDERS Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.POCKET_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val pocketOrder = it.documents[0].toObject(PocketOrder::class.java)!!

                                        repository.getPocketOrderService().create(pocketOrder)

                                        dateRef.element = pocketOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE POCKET_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // A pocket order delete takes no action argument.
                            repository.getPocketOrderService().deletePocketOrder(itemId)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.LENDING_ORDERS.description) {


                        // Lending orders are written through lendingOrderService, which is
                        // orderService, and deleted with deleteLendingOrder.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.LENDING_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val lendingOrder = it.documents[0].toObject(LendingOrder::class.java)!!

                                        repository.lendingOrderService!!.create(lendingOrder)

                                        dateRef.element = lendingOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT LENDING_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.LENDING_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val lendingOrder = it.documents[0].toObject(LendingOrder::class.java)!!

                                        repository.lendingOrderService!!.create(lendingOrder)

                                        dateRef.element = lendingOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE LENDING_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.getOrderService().deleteLendingOrder(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.RECORD_ORDERS.description) {


                        // Record orders are written with save for both insert and update, and
                        // deleted with deleteRecordOrder.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.RECORD_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val recordOrder = it.documents[0].toObject(RecordOrder::class.java)!!

                                        repository.recordOrderService!!.save(recordOrder)

                                        dateRef.element = recordOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT RECORD_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.RECORD_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val recordOrder = it.documents[0].toObject(RecordOrder::class.java)!!

                                        repository.recordOrderService!!.save(recordOrder)

                                        dateRef.element = recordOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE RECORD_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.getOrderService().deleteRecordOrder(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.COURIER_ORDERS.description) {


                        // Courier orders are written with createCourierOrder and deleted with
                        // deleteCourierOrder. None of these branches notify observers.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.COURIER_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val trendyolCourierOrder = it.documents[0].toObject(TrendyolCourierOrder::class.java)!!

                                        repository.trendyolCourierOrderService!!.createCourierOrder(trendyolCourierOrder)

                                        dateRef.element = trendyolCourierOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT COURIER_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.COURIER_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val trendyolCourierOrder = it.documents[0].toObject(TrendyolCourierOrder::class.java)!!

                                        repository.trendyolCourierOrderService!!.createCourierOrder(trendyolCourierOrder)

                                        dateRef.element = trendyolCourierOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE COURIER_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.getOrderService().deleteCourierOrder(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.EXPENSES.description) {


                        // Expenses are created with the CLOUD action for insert and update, and
                        // each change notifies EXPENSES observers.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.EXPENSES.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val expense = it.documents[0].toObject(Expense::class.java)!!

                                        repository.expenseService.create(expense, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = expense.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(itemId, Constants.TableName.EXPENSES.description)
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT EXPENSES Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.EXPENSES.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val expense = it.documents[0].toObject(Expense::class.java)!!

                                        repository.expenseService.create(expense, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = expense.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.EXPENSES.description
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE EXPENSES Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.expenseService.delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            notifySyncObservers(itemId, Constants.TableName.EXPENSES.description)

                            return
                        }
                    } else if (tableName == Constants.TableName.RESTAURANT_DATA.description) {


                        // Restaurant data has only an UPDATE branch. Other operation types on this
                        // table fall out of the chain.
                        if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.RESTAURANT_DATA.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val restaurant = it.documents[0].toObject(Restaurant::class.java)!!

                                        repository.restaurantService!!.create(restaurant)

                                        dateRef.element = restaurant.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE RESTAURANT_DATA Error -> " + it.message, error)
                                }

                            return
                        }
                    } else if (tableName == Constants.TableName.REZERVATION.description) {


                        // Reservations are written with save and the CLOUD action, without
                        // observers.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.REZERVATION.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val rezervation = it.documents[0].toObject(Rezervation::class.java)!!

                                        repository.rezervationService.save(rezervation, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = rezervation.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT REZERVATION Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.REZERVATION.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val rezervation = it.documents[0].toObject(Rezervation::class.java)!!

                                        repository.rezervationService.save(rezervation, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = rezervation.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE REZERVATION Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.rezervationService.delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.PAYMENT_TYPE.description) {


                        // Payment types: an insert calls createPaymentType without an action,
                        // while update and delete pass the CLOUD action.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.PAYMENT_TYPE.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val paymentType = it.documents[0].toObject(PaymentType::class.java)!!

                                        repository.getSettingsService().createPaymentType(paymentType)

                                        dateRef.element = paymentType.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT PAYMENT_TYPE Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.PAYMENT_TYPE.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val paymentType = it.documents[0].toObject(PaymentType::class.java)!!

                                        repository.getSettingsService().updatePaymentType(paymentType, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = paymentType.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE PAYMENT_TYPE Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.getSettingsService().deletePaymentType(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.SALE_TAX.description) {


                        // Sale taxes follow the same pattern: createSaleTax without an action, and
                        // update and delete with the CLOUD action.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.SALE_TAX.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val saleTax = it.documents[0].toObject(SaleTax::class.java)!!

                                        repository.getSettingsService().createSaleTax(saleTax)

                                        dateRef.element = saleTax.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT SALE_TAX Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.SALE_TAX.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val saleTax = it.documents[0].toObject(SaleTax::class.java)!!

                                        repository.getSettingsService().updateSaleTax(saleTax, Constants.DataOperationAction.CLOUD.action)

                                        dateRef.element = saleTax.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE SALE_TAX Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.getSettingsService().deleteSaleTax(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.UNIT_TYPE.description) {


                        // Unit types are created for both insert and update.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.UNIT_TYPE.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val unitType = it.documents[0].toObject(UnitType::class.java)!!
                                        repository.getUnitTypeService().create(unitType)

                                        dateRef.element = unitType.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT UNIT_TYPE Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.UNIT_TYPE.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val unitType = it.documents[0].toObject(UnitType::class.java)!!
                                        repository.getUnitTypeService().create(unitType)

                                        dateRef.element = unitType.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE UNIT_TYPE Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // The delete resolves the unit type's name from itemId and then
                            // deletes by that name.
                            repository.getUnitTypeService().delete(repository.getUnitTypeService().getName(itemId), Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.SETTINGS.description) {


                        // Settings ignore itemId and always read the single GlOBAL_SETTINGS
                        // document, which is written through createSettings.
                        if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.SETTINGS.description)
                                .document(Constants.FireStoreCollections.GlOBAL_SETTINGS.description)
                                .get()
                                .addOnSuccessListener {

                                    if (it.exists()) {
                                        val settings = it.toObject(com.fenmeria.model.Settings::class.java)!!

                                        repository.getSettingsService().createSettings(settings)

                                        dateRef.element = settings.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE SETTINGS Error -> " + it.message, error)
                                }

                            return
                        }
                    } else if (tableName == Constants.TableName.SYSTEM_STATUS.description) {


                        // System status reads document 1 of SYSTEM_STATUS. UPDATE maps it to
                        // Settings and writes it through createSettings.
                        if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.SYSTEM_STATUS.description)
                                .document("1")
                                .get()
                                .addOnSuccessListener {

                                    if (it.exists()) {

                                        val settings = it.toObject(com.fenmeria.model.Settings::class.java)!!

                                        repository.getSettingsService().createSettings(settings)

                                        dateRef.element = settings.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE SYSTEM_STATUS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DAYEND.code) {

                            // DAYEND reads the same document as a Dayend and creates it through
                            // dayEndService. Its time is wrapped in a Date for dateRef.
                            log.info("CloudOperationType -> DAYEND Procesing")

                            cloudDocument.collection(Constants.TableName.SYSTEM_STATUS.description)
                                .document("1")
                                .get()
                                .addOnSuccessListener {

                                    if (it.exists()) {

                                        val dayend = it.toObject(Dayend::class.java)!!
                                        repository.dayEndService!!.create(dayend)

                                        dateRef.element = Date(dayend.time)
                                        // For DAYEND, the value passed on as the list size is itemId
                                        // narrowed to Int, not the listSize argument. toInt keeps
                                        // only the low 32 bits, so an itemId of 4294967297 passes
                                        // 1.
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            itemId.toInt(),
                                            counterRef.element
                                        )


                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.DAYEND SYSTEM_STATUS Error -> " + it.message, error)
                                }

                            return
                        }
                    } else if (tableName == Constants.TableName.STOCK_HISTORY.description) {

                        // Stock history supports insert, by id, and delete with the CLOUD action,
                        // without observers.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.STOCK_HISTORY.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val stockHistory = it.documents[0].toObject(StockHistory::class.java)!!

                                        repository.stockHistoryService.create(stockHistory)

                                        dateRef.element = stockHistory.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT STOCK_HISTORY Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.stockHistoryService.deleteWithID(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description) {
                        // Subscription operations read the whole collection only to wait for the
                        // result. Nothing is stored locally, dateRef becomes the current time, and
                        // observers are notified.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                                .get()
                                .addOnSuccessListener {
                                    dateRef.element = Date()
                                    repository.refreshSyncDatenew(
                                        (syncDate.element as AtomicLong),
                                        listSize,
                                        counterRef.element
                                    )

                                    notifySyncObservers(itemId, Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT PLAY_SUBSCRIPTION_MANAGER Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                                .get()
                                .addOnSuccessListener {
                                    dateRef.element = Date()
                                    repository.refreshSyncDatenew(
                                        (syncDate.element as AtomicLong),
                                        listSize,
                                        counterRef.element
                                    )

                                    notifySyncObservers(itemId, Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE PLAY_SUBSCRIPTION_MANAGER Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {
                            cloudDocument.collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                                .get()
                                .addOnSuccessListener {
                                    dateRef.element = Date()
                                    repository.refreshSyncDatenew(
                                        (syncDate.element as AtomicLong),
                                        listSize,
                                        counterRef.element
                                    )

                                    notifySyncObservers(itemId, Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.DELETE PLAY_SUBSCRIPTION_MANAGER Error -> " + it.message, error)
                                }

                            return
                        }
                    } else if (tableName == Constants.TableName.USER_LICENSE.description) {

                        // User licenses are created for both insert and update, and deleted with
                        // the CLOUD action.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.USER_LICENSE.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val userLicense = it.documents[0].toObject(UserLicense::class.java)!!
                                        repository.userLicenseService.create(userLicense)

                                        dateRef.element = userLicense.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT ${Constants.TableName.USER_LICENSE.name} Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {

                            cloudDocument.collection(Constants.TableName.USER_LICENSE.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (it.documents.size > 0) {

                                        val userLicense = it.documents[0].toObject(UserLicense::class.java)!!
                                        repository.userLicenseService.create(userLicense)

                                        dateRef.element = userLicense.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE ${Constants.TableName.USER_LICENSE.name} Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.userLicenseService.delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (syncDate.element as AtomicLong),
                                listSize,
                                counterRef.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.PRINTER_SELECTION.description) {


                        // Printer selection handles only INSERT_OR_UPDATE, looked up by id.
                        if (operationType == Constants.CloudOperationType.INSERT_OR_UPDATE.code) {


                            cloudDocument.collection(Constants.TableName.PRINTER_SELECTION.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val oncePrinterSelections = it.documents[0].toObject(OncePrinterSelection::class.java)!!

                                        // POS machines write through the ticket service, and KDS
                                        // machines through the KDS service, with V2 also writing
                                        // through the screen setting service. All three are
                                        // printerSelectionService, so a V2 KDS calls create twice.
                                        // A device that is neither writes nothing, but the batch
                                        // check still runs.
                                        if (AppData.isPOSMachine) repository.ticketPrinterSelectionService!!.create(oncePrinterSelections)
                                        else if (AppData.isKDSMachine) {
                                            repository.kdsPrinterSelectionService!!.create(oncePrinterSelections)
                                            if (AppData.isKDSMachineV2) repository.kdsScreenSettingService!!.create(oncePrinterSelections)
                                        }

                                        dateRef.element = oncePrinterSelections.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (syncDate.element as AtomicLong),
                                            listSize,
                                            counterRef.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT_OR_UPDATE PRINT Error -> " + it.message, error)
                                }


                            return
                        }
                    } else {
                        // Unknown table: only move the sync counter forward
                        repository.refreshSyncDatenew(
                            (syncDate.element as AtomicLong),
                            listSize,
                            counterRef.element
                        )
                        return
                    }
                } catch (e: Throwable) {
                    // The error is logged at info level, and this operation skips
                    // refreshSyncDatenew.
                    log.info(
                        "getCloudOperationsListRealTime Error -> " + e.message
                    )
                    return
                }


            } else {

                // Operations that this device already knows are not applied. They are only logged
                // and then passed to the batch check.
                repository.logger.flowMethodObject(
                    "getCloudOperationsListRealTime",
                    "myOperation TableName -> ${tableName} Operation Type -> ${operationType} Item Id -> ${itemId}",
                    CloudOperation::class.java, (syncDate.element as AtomicLong).get(), false
                )

                repository.refreshSyncDatenew(
                    (syncDate.element as AtomicLong),
                    listSize,
                    counterRef.element
                )
            }

        }
    }
}
