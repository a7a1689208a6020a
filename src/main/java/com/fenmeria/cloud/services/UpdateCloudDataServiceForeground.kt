/*
 * Uploads the device's local database tables to Firestore from a foreground Android service, then
 * hands off to OnlineSystemServiceForeground. onStartCommand finds the tables to upload and
 * collects them in updateTables. It reads them either from a local check list, when the
 * CloudMustUpdate setting is "true", or from the SYNC_TABLES documents stored in Firestore.
 * addSyncTables writes those sync-table records back, then createHashTableForCloud and
 * addDataToCloudWithBatch walk the list one table at a time, chaining through success callbacks in
 * batches of up to 500 documents. addCloudGlobalSettings writes a settings snapshot last. Progress
 * is kept in settings keys such as CloudUpdateState, and any failed write records the failure code
 * and stops the service.
 */
package com.fenmeria.cloud.services

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CloudUserRefreshObservable
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.models.CloudGlobalSettings
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudCheckTable
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.RoleCode
import com.fenmeria.model.Constants.TableName
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.MealCategory
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.TableModel
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.CustomerService
import com.fenmeria.services.ExpenseService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RezervationService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.StockHistoryService
import com.fenmeria.services.SystemStatusService
import com.fenmeria.services.TableCategoryService
import com.fenmeria.services.TableService
import com.fenmeria.services.UnitTypeService
import com.fenmeria.services.UserService

import javax.inject.Inject

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Runs as a started, unbound service. All work is a chain of Firestore callbacks, so
 * onStartCommand returns before the upload ends, and each step decides whether to start the next
 * one or stop the service.
 */
class UpdateCloudDataServiceForeground : Service(), CloudUserRefreshObservable {
    /**
     * Despite the injection annotations, these service fields are assigned in onStartCommand from
     * the application component. Reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mealService: MealService
    @Inject
    lateinit var mealCategoryService: MealCategoryService
    /**
     * Last notification built by showProgress or showMessage. Both post it under id 2, so each one
     * replaces the previous one.
     */
    lateinit var notification: Notification
    /**
     * Assigned in onStartCommand's remote branch and again in addSyncTables and
     * createHashTableForCloud. addCloudGlobalSettings and addDataToCloudWithBatch read it without
     * assigning it first, so one of those must have run.
     */
    lateinit var db: FirebaseFirestore
    val log: Logger = LoggerFactory.getLogger(UpdateCloudDataServiceForeground::class.java)
    @Inject
    lateinit var tableService: TableService
    @Inject
    lateinit var onlineSyncTableService: OnlineSyncTableService
    @Inject
    lateinit var restaurantService: RestaurantDataService
    @Inject
    lateinit var propertyService: PropertyService
    @Inject
    lateinit var userService: UserService
    @Inject
    lateinit var settingsService: SettingsService
    @Inject
    lateinit var tableCategoryService: TableCategoryService
    @Inject
    lateinit var rezervationService: RezervationService
    @Inject
    lateinit var orderService: OrderService
    @Inject
    lateinit var pocketOrderService: PocketOrderService
    @Inject
    lateinit var cloudOperationService: CloudOperationService
    @Inject
    lateinit var menuService: MenuService
    @Inject
    lateinit var customerService: CustomerService
    @Inject
    lateinit var expenseService: ExpenseService
    @Inject
    lateinit var unitTypeService: UnitTypeService
    @Inject
    lateinit var stockHistoryService: StockHistoryService
    @Inject
    lateinit var systemStatusService: SystemStatusService
    /**
     * Created anew in onStartCommand from this service. Here it is used only to call
     * addUpdateActionInProgress when an upload begins.
     */
    lateinit var cloudDataSyncRepository: CloudDataSyncRepository
    /**
     * Returning null means clients can only start this service, never bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Scans the services ActivityManager reports as running for one whose class name equals
     * serviceClass.name; Int.MAX_VALUE puts no cap on the entries returned. Since API 26
     * getRunningServices lists only the caller's own services, which covers the one class it is
     * asked about here.
     */
    fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Pulls every dependency from the application component, shows the first progress
     * notification, then picks one of two ways to find the tables to upload. In the remote branch
     * the method returns while the Firestore read is still pending, and the rest of the flow runs
     * in its listeners.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each !! on the component or on a getter throws NullPointerException if the value is
        // missing, which aborts the start before any notification is shown.
        mealService = AppData.mainApplication.component!!.mealService!!
        mealCategoryService = AppData.mainApplication.component!!.mealCategoryService!!
        customerService = AppData.mainApplication.component!!.customerService!!
        tableService = AppData.mainApplication.component!!.tableService!!
        onlineSyncTableService = AppData.mainApplication.component!!.onlineSyncTableService!!
        restaurantService = AppData.mainApplication.component!!.restaurantService!!
        propertyService = AppData.mainApplication.component!!.propertyService!!
        userService = AppData.mainApplication.component!!.userService!!
        settingsService = AppData.mainApplication.component!!.settingsService!!
        tableCategoryService = AppData.mainApplication.component!!.tableCategoryService!!
        rezervationService = AppData.mainApplication.component!!.rezervationService!!
        orderService = AppData.mainApplication.component!!.orderService!!
        pocketOrderService = AppData.mainApplication.component!!.pocketOrderService!!
        cloudOperationService = AppData.mainApplication.component!!.cloudOperationService!!
        menuService = AppData.mainApplication.component!!.menuService!!
        expenseService = AppData.mainApplication.component!!.expenseService!!
        unitTypeService = AppData.mainApplication.component!!.unitTypeService!!
        systemStatusService = AppData.mainApplication.component!!.systemStatusService!!
        stockHistoryService = AppData.mainApplication.component!!.stockHistoryService!!

        cloudDataSyncRepository = CloudDataSyncRepository(this)

        // showProgress calls startForeground, which a service launched through
        // startForegroundService must do soon after starting, so it comes before any slow work.
        showProgress(0, LoginActivity.getStringResources().getString(R.string.checkSyncData))

        // A stored "true" selects the local branch, which trusts the device's own check list. A
        // missing value or any other text reads the list from Firestore instead.
        if (settingsService.getValue("CloudMustUpdate") != null && settingsService.getValue("CloudMustUpdate") == "true") {
            val cloudCheckTableList = onlineSyncTableService.cloudCheckTableList
            for (cloudCheckTable in cloudCheckTableList) {
                // Only state 1 marks a table for upload; null and every other state are skipped.
                if (cloudCheckTable.state != null) {
                    if (cloudCheckTable.state == 1) {
                        // getSyncTable turns the table name into its OnlineSyncTable row.
                        // addSyncTables writes that row to Firestore, and createHashTableForCloud
                        // reads it by its position in updateTables.
                        updateTables.add(onlineSyncTableService.getSyncTable(cloudCheckTable.tableName))
                    }
                }
            }

            // With at least one marked table, the in-progress state is stored before any write, so
            // a later failing callback can overwrite CloudUpdateState with the failure code.
            if (updateTables.size > 0) {
                settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.InProgress.code)
                settingsService.insertOrUpdate("cloudstatus", Constants.ConnectedDeviceState.UPTODATE.state)
                // The in-memory AppData.cloudstatus is kept equal to the cloudstatus setting
                // written just above.
                AppData.cloudstatus = Constants.ConnectedDeviceState.UPTODATE.state
                cloudDataSyncRepository.addUpdateActionInProgress()
                try {
                    // getTime is a Firebase callable whose result is only logged. addSyncTables
                    // runs without waiting for it. The try block catches only errors thrown while
                    // creating the call; a failed call shows up as an unsuccessful task instead.
                    Firebase.functions.getHttpsCallable("getTime").call().continueWith { task ->
                        if (task.isSuccessful) {
                            log.info("getTime -> " + task.result?.data)
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                addSyncTables()
            } else {
                // No marked table: all three update flags are cleared,
                // OnlineSystemServiceForeground is started if needed and this service stops. The
                // same ending follows the remote checks and a successful addCloudGlobalSettings.
                settingsService.insertOrUpdate("CloudUpdateState", "Completed")
                settingsService.insertOrUpdate("cloudUpdateRequired", "false")
                settingsService.insertOrUpdate("CloudMustUpdate", "false")
                // startForegroundService exists from API 26 on; older versions start the follow-up
                // service with plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Skips starting OnlineSystemServiceForeground when it is already listed as
                    // running.
                    if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        startForegroundService(Intent(this@UpdateCloudDataServiceForeground, OnlineSystemServiceForeground::class.java))
                    }
                } else {
                    if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        startService(Intent(this@UpdateCloudDataServiceForeground, OnlineSystemServiceForeground::class.java))
                    }
                }
                // stopForeground(true) removes the progress notification before stopSelf ends the
                // service.
                stopForeground(true)
                stopSelf()
            }
        } else {
            // Both locals are captured by the success listener and used only to choose its branch
            // and to log.
            var updateTableCount = 0
            var syncStarted = false
            // masterMail, read from settings, names the per-account collection under the VERSION
            // and USERS path. The DB_TABLES document below it holds the SYNC_TABLES collection
            // read next.
            AppData.masterMail = settingsService.getValue("mastermail")
            db = FirebaseFirestore.getInstance()
            val masterUserTableRef = db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description)
                    .collection(AppData.masterMail)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)

            // An empty result, no row with state 1 and a failed read all end the service here
            // without uploading anything.
            masterUserTableRef.collection("SYNC_TABLES").get().addOnSuccessListener { task ->
                if (!task.isEmpty) {
                    updateTableCount = task.documents.size
                    for (document in task.documents) {
                        // Each document is mapped onto CloudCheckTable, and state 1 marks its
                        // table for upload just as in the local branch.
                        val documentSnapshot = document.toObject(CloudCheckTable::class.java)
                        if (documentSnapshot!!.state == 1) {
                            syncStarted = true
                            updateTables.add(onlineSyncTableService.getSyncTable(documentSnapshot.tableName))
                        }
                    }
                    // Documents exist but none has state 1, so the cloud copy is treated as up to
                    // date.
                    if (!syncStarted) {
                        log.info(
                                "SuccessFull -> SYNC_TABLES -> Size($updateTableCount) -> State : NullorZero")
                        settingsService.insertOrUpdate("CloudUpdateState", "Completed")
                        settingsService.insertOrUpdate("CloudMustUpdate", "false")
                        settingsService.insertOrUpdate("cloudUpdateRequired", "false")
                        //UpToDate
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                                startForegroundService(Intent(this@UpdateCloudDataServiceForeground, OnlineSystemServiceForeground::class.java))
                            }
                        } else {
                            if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                                startService(Intent(this@UpdateCloudDataServiceForeground, OnlineSystemServiceForeground::class.java))
                            }
                        }
                        stopForeground(true)
                        stopSelf()
                    } else {
                        // Same in-progress bookkeeping as the local branch, done before
                        // addSyncTables starts the writes.
                        settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.InProgress.code)
                        settingsService.insertOrUpdate("cloudstatus", Constants.ConnectedDeviceState.UPTODATE.state)
                        AppData.cloudstatus = Constants.ConnectedDeviceState.UPTODATE.state
                        cloudDataSyncRepository.addUpdateActionInProgress()
                        //set time to device
                        try {
                            Firebase.functions.getHttpsCallable("getTime").call().continueWith { timeTask ->
                                if (timeTask.isSuccessful) {
                                    log.info("getTime -> " + timeTask.result?.data)
                                }
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                        //Sync Tables
                        log.info(
                                "SuccessFull -> SYNC_TABLES -> Size($updateTableCount) -> State : 1")
                        addSyncTables()
                    }
                } else {
                    // An empty SYNC_TABLES collection is handled the same way as having no marked
                    // table.
                    log.info(
                            "SuccessFull -> SYNC_TABLES -> Size(Empty) -> State : NullorZero")
                    settingsService.insertOrUpdate("CloudUpdateState", "Completed")
                    settingsService.insertOrUpdate("CloudMustUpdate", "false")
                    settingsService.insertOrUpdate("cloudUpdateRequired", "false")
                    //UpToDate
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                            startForegroundService(Intent(this@UpdateCloudDataServiceForeground, OnlineSystemServiceForeground::class.java))
                        }
                    } else {
                        if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                            startService(Intent(this@UpdateCloudDataServiceForeground, OnlineSystemServiceForeground::class.java))
                        }
                    }
                    stopForeground(true)
                    stopSelf()
                }
            }.addOnFailureListener { e ->
                log.error("SyncTables Error", e.localizedMessage!!)
                settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Failure.code)
                stopForeground(true)
                stopSelf()
            }
        }
        // With START_NOT_STICKY, Android does not restart the service by itself if the process
        // dies mid-upload. CloudUpdateState then still holds the in-progress code.
        return Service.START_NOT_STICKY
    }

    /**
     * Final step of the chain. It writes a CloudGlobalSettings snapshot, built from AppData fields
     * and settings values, to the global-settings document in SETTINGS, then clears the update
     * flags and hands over to OnlineSystemServiceForeground. The path uses the signed-in Firebase
     * user's email, not masterMail. With no signed-in user the method does nothing.
     */
    fun addCloudGlobalSettings() {
        //Firebase - Get current firebase user
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            val mail = firebaseAuth.currentUser!!.email.toString()

            // queryDb is built from db as it stands when this runs, so db must already be set. The
            // reassignment further down does not change this reference.
            val queryDb = db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description)
                    .collection(mail)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
            // businessTypeName depends on the build flavor. The first pair of flavors gets a fixed
            // name. The second pair uses the BUSINESS_NAME setting, or a fixed fallback when it is
            // unset. Any other flavor keeps the current value.
            if (Constants.FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.REPOS.description == BuildConfig.FLAVOR) {
                AppData.businessTypeName = "REPOS"
            }else if (Constants.FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.BUPOS.description == BuildConfig.FLAVOR) {
                if(settingsService.getValue("BUSINESS_NAME") != null)
                    AppData.businessTypeName = settingsService.getValue("BUSINESS_NAME")
                else
                    AppData.businessTypeName = "MARKETPOS"
            }
            // Boolean and numeric AppData values are stored as strings through toString. Fields
            // taken from settings are whatever getValue returns, including null for an unset key.
            val cloudGlobalSettings = CloudGlobalSettings.Builder().currencyCode(AppData.currencyCode)
                    .symbollocale(AppData.symbollocale)
                    .isCashEnable(AppData.isCashEnable.toString())
                    .isCreditCardEnable(AppData.isCreditCardEnable.toString())
                    .isTicketEnable(AppData.isTicketEnable.toString())
                    .maxDiscountLevel(AppData.cashRegisterDiscountLevel.toString())
                    .printerMsg(AppData.printerMsg)
                    .printerUseSingleLine(AppData.printerUseSingleLine)
                    .isPrinterMessageCentered(AppData.isPrinterMessageCentered.toString())
                    .useDecimalPart(AppData.useDecimalPart.toString())
                    .isSaleTaxEnable(AppData.isSaleTaxEnable.toString())
                    .isSaleTaxDeletable(AppData.isSaleTaxDeletable.toString())
                    .isSaleTaxAutomatic(AppData.isSaleTaxAutomatic.toString())
                    .notificationWaiterAll(AppData.notificationWaiterAll.toString())
                    .notificationWaiterRelated(AppData.notificationWaiterRelated.toString())
                    .isDayEndOnMaster(AppData.isDayEndOnMaster.toString())
                    .webLanguage(settingsService.getValue("webLanguage"))
                    .systemLanguage(settingsService.getValue("systemLanguage"))
                    .onlineOrders(settingsService.getValue("ONLINE_ORDERS"))
                    .onlineRestaurantState(settingsService.getValue("ONLINE_RESTAURANT_STATE"))
                    .onlineRestaurantDomain(settingsService.getValue("ONLINE_RESTAURANT_DOMAIN"))
                    .qrOrderType(settingsService.getValue("QR_ORDER_TYPE"))
                    .businessTypeName(AppData.businessTypeName.toString())
                    .build()
            db = FirebaseFirestore.getInstance()
            // set without merge options replaces the whole global-settings document with this
            // snapshot.
            queryDb.collection(Constants.FireStoreCollections.SETTINGS.description)
                    .document(Constants.FireStoreCollections.GlOBAL_SETTINGS.description)
                    .set(cloudGlobalSettings)
                    .addOnSuccessListener {
                        log.info("SuccessFull -> addCloudGlobalSettings")
                        // Reaching this listener means every marked table has been uploaded, so
                        // the same three flags are cleared as in onStartCommand's early exits.
                        settingsService.insertOrUpdate("CloudUpdateState", "Completed")
                        settingsService.insertOrUpdate("CloudMustUpdate", "false")
                        settingsService.insertOrUpdate("cloudUpdateRequired", "false")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                                startForegroundService(Intent(this@UpdateCloudDataServiceForeground, OnlineSystemServiceForeground::class.java))
                            }
                        } else {
                            if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                                startService(Intent(this@UpdateCloudDataServiceForeground, OnlineSystemServiceForeground::class.java))
                            }
                        }
                        stopForeground(true)
                        stopSelf()
                    }
                    .addOnFailureListener { e ->
                        log.error("addCloudGlobalSettings Error", e)
                        // On failure only CloudUpdateState changes; CloudMustUpdate and
                        // cloudUpdateRequired keep their earlier values.
                        settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Failure.code)
                        stopForeground(true)
                        stopSelf()
                    }
        }
    }

    /**
     * Tables to upload, in order. onStartCommand fills it, addSyncTables writes its rows, and
     * createHashTableForCloud and addDataToCloudWithBatch walk it by index; that index also drives
     * the progress value.
     */
    val updateTables = mutableListOf<OnlineSyncTable>()

    /**
     * Writes each marked OnlineSyncTable to SYNC_TABLES under the master mail path and starts the
     * table upload at index 0 once every write has succeeded. Without a signed-in Firebase user it
     * stores the failure code and stops instead.
     */
    fun addSyncTables() {
        //Firebase write operations...
        @Suppress("UNCHECKED_CAST") val tablesMap = HashMap<Any?, Any?>()
        // Keying by id collapses duplicates: two entries with the same id leave one map entry. The
        // success count below is compared with the map size, not with the list size.
        for (onlineSyncTable in updateTables) {
            @Suppress("DEPRECATION") tablesMap[onlineSyncTable.id] = onlineSyncTable
        }
        //Firebase - Get current firebase user
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            // masterMail is read again here, so the local branch, which never loaded it, writes to
            // the same path the remote branch reads.
            AppData.masterMail = settingsService.getValue("mastermail")
            val mail = AppData.masterMail
            //Firebase - Write User Data...
            db = FirebaseFirestore.getInstance()
            val masterUserTableRef = db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description)
                    .collection(mail)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
            var isSyncTablesFailed = false
            var counter = 0
            // The writes run concurrently. Their listeners are registered without an executor, so
            // they run on the main thread, and counter and isSyncTablesFailed change on one
            // thread.
            for (entry in tablesMap) {
                @Suppress("UNCHECKED_CAST") val table = entry.value as OnlineSyncTable
                // Each record becomes a document named after its id, so writing it again replaces
                // the earlier record.
                masterUserTableRef.collection("SYNC_TABLES").document(table.id.toString()).set(table)
                        .addOnFailureListener { e ->
                            if (!isSyncTablesFailed) {
                                isSyncTablesFailed = true
                                log.error("addSyncTables Error", e)
                                settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Failure.code)
                                stopForeground(true)
                                stopSelf()
                            }
                        }
                        .addOnSuccessListener {
                            // Example: with three entries, the upload starts only in the callback
                            // that brings counter to 3, whatever order the writes finish in.
                            counter++
                            // Table data is written only after every sync table entry has been stored
                            if (counter == tablesMap.size && !isSyncTablesFailed) {
                                log.info("SuccessFull -> addSyncTables -> Size(${tablesMap.size})")
                                createHashTableForCloud(updateTables, 0)
                            }
                        }
            }
            if (tablesMap.size == 0) {
                log.info("SuccessFull -> addSyncTables -> Size(0)")
                createHashTableForCloud(updateTables, 0)
            }
        } else {
            settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Failure.code)
            stopForeground(true)
            stopSelf()
        }
    }

    /**
     * Loads every local row of the table at updateTableIndex into objectMap, then either moves
     * past an empty table or hands the map to addDataToCloudWithBatch. The table name is matched
     * against each TableName description in turn. A name that matches none leaves objectMap empty
     * and msg blank, so that table is skipped. Empty tables lead to a direct recursive call;
     * non-empty ones continue from batch callbacks.
     */
    fun createHashTableForCloud(
            onlineSyncTableList: List<OnlineSyncTable>, updateTableIndex: Int) {
        // Keys are row ids, so two rows with the same id overwrite each other. Single-object
        // tables use the key 1.
        @Suppress("UNCHECKED_CAST") val objectMap = HashMap<Long, Any>()
        var msg = ""
        // Meals are sent with their image list nulled and kitchenName blanked on the loaded
        // objects, and the meal image state setting is set to "Interrupted".
        if (onlineSyncTableList[updateTableIndex].tableName == TableName.MEAL.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncMeals)
            @Suppress("DEPRECATION") val mealList = mealService.mealListCloud
            for (meal in mealList) {
                meal.mealImagesList = null
                meal.kitchenName = ""
                objectMap[meal.id] = meal
            }
            settingsService.insertOrUpdate("UpdateMealImageState", "Interrupted")
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.MEAL_CATEGORY.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncMealCateg)
            @Suppress("DEPRECATION") val mealCategoryList = mealCategoryService.mealCategoryList as ArrayList<MealCategory>
            for (mealCat in mealCategoryList) {
                objectMap[mealCat.id] = mealCat
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.MEAL_HISTORY.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncHistories)
            @Suppress("DEPRECATION") val mealHistoryList =
                    mealService.allHistoryList
            for (mealHistory in mealHistoryList) {
                objectMap[mealHistory.historyId] = mealHistory
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.MENU.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncMenus)
            @Suppress("DEPRECATION") val menuList = menuService.menuList
            for (menu in menuList) {
                // Menus likewise lose their image data before upload, and the menu image state is
                // set to "Interrupted".
                menu.imgData = null
                objectMap[menu.menuId] = menu
            }
            settingsService.insertOrUpdate("UpdateMenuImageState", "Interrupted")
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.MENU_HISTORY.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncHistories)
            @Suppress("DEPRECATION") val menuHistoryList =
                    menuService.allHistoryList
            for (menuHistory in menuHistoryList) {
                objectMap[menuHistory.historyId] = menuHistory
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.MEALTABLE.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncTables)
            @Suppress("DEPRECATION") val tableList = tableService.tableList as ArrayList<TableModel>
            for (table in tableList) {
                objectMap[table.tableId] = table
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.TABLECATEGORY.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncTableCat)
            @Suppress("DEPRECATION") val tableCategoryList = tableCategoryService.tableCategoryList
            for (tableCategory in tableCategoryList) {
                objectMap[tableCategory.tableCategoryId] = tableCategory
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.MEAL_TABLE_HISTORY.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncHistories)
            @Suppress("DEPRECATION") val tableHistoryList = tableService.allTableHistorties
            for (tableHistory in tableHistoryList) {
                objectMap[tableHistory.historyId] = tableHistory
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.USER.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncUsers)
            @Suppress("DEPRECATION") val userList = userService.userList
            val firebaseAuth = FirebaseAuth.getInstance()
            // The !! throws if no Firebase user is signed in at this point.
            @Suppress("DEPRECATION") val mail = firebaseAuth.currentUser!!.email.toString()
            for (user in userList) {
                // A user with a null or empty mail gets the signed-in user's email, unless the
                // role is cash register or courier. The change is also saved locally through
                // userService.update with the CLOUD action before the user is queued.
                if (user.mail == null || user.mail == "") {
                    if(user.roleCode != RoleCode.CASH_REGISTER.description && user.roleCode != RoleCode.COURIER.description) {
                        user.mail = mail
                        userService.update(user, false, DataOperationAction.CLOUD.action)
                    }
                }
                objectMap[user.id] = user
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.USER_AUTHORIZATIONS.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncUserAuth)
            @Suppress("DEPRECATION") val allUserAuthorizationList =
                    userService.allUserAuthList
            for (userAuthorizations in allUserAuthorizationList) {
                objectMap[userAuthorizations.id] = userAuthorizations
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.USER_HISTORY.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncHistories)
            @Suppress("DEPRECATION") val allUserHistoryList =
                    userService.allHistoryList
            for (userHistory in allUserHistoryList) {
                objectMap[userHistory.historyId] = userHistory
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.CUSTOMERS.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncCustomers)
            @Suppress("DEPRECATION") val customerList =
                    customerService.customerListInfo
            for (customer in customerList) {
                // Every uploaded customer has its action set to "completed".
                customer.action = "completed"
                objectMap[customer.id] = customer
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.CUSTOMER_HISTORY.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncHistories)
            @Suppress("DEPRECATION") val allCustomerHistoryList =
                    customerService.allHistoryList
            for (customerHistory in allCustomerHistoryList) {
                objectMap[customerHistory.historyId] = customerHistory
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.ORDER.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
            val orderList: MutableList<Order>
            orderList = orderService.orderList
            // Each order carries its items, edit history and payments, so one document holds the
            // whole order. This costs three lookups per order.
            for (order in orderList) {
                @Suppress("DEPRECATION") val orderItemList =
                        orderService.getOrderItemListByOrderId(order.id)
                order.orderItemList = orderItemList
                order.editHistoryList = orderService.getOrderEditHistoryList(order)
                order.paymentList = orderService.getOrderPaymentList(order.id)
                objectMap[order.id] = order
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.POCKET_ORDERS.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
            val pocketOrderList: MutableList<PocketOrder>
            pocketOrderList = pocketOrderService.pocketOrderList
            for (pocketOrder in pocketOrderList) {
                objectMap[pocketOrder.id] = pocketOrder
            }
        }  else if (onlineSyncTableList[updateTableIndex].tableName == TableName.LENDING_ORDERS.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
            val lendingOrderList: MutableList<LendingOrder>
            lendingOrderList = orderService.lendingOrderList
            for (lendingOrder in lendingOrderList) {
                @Suppress("UNCHECKED_CAST")
                objectMap[lendingOrder.id] = lendingOrder
            }
        }  else if (onlineSyncTableList[updateTableIndex].tableName == TableName.COURIER_ORDERS.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
            val courierOrderList: MutableList<CourierOrder>
            courierOrderList = orderService.courierOrderList
            for (courierOrder in courierOrderList) {
                @Suppress("UNCHECKED_CAST")
                objectMap[courierOrder.id] = courierOrder
            }
        }  else if (onlineSyncTableList[updateTableIndex].tableName == TableName.RECORD_ORDERS.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
            val recordOrderList: MutableList<RecordOrder>
            recordOrderList = orderService.recordOrderList
            for (recordOrder in recordOrderList) {
                @Suppress("UNCHECKED_CAST")
                objectMap[recordOrder.id] = recordOrder
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.ARCHIVE_ORDERS.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
            // Archive orders get items and payments but no edit history. The time to assemble them
            // is logged together with the count.
            val start = System.currentTimeMillis()
            val orderListArchive: MutableList<Order> = orderService.orderListArchive
            for (order in orderListArchive) {
                val orderItemList =
                        orderService.getArchieveOrderItemList(order.id)
                order.orderItemList = orderItemList
                val orderPaymentList =
                        orderService.getArchiveOrderPaymentListByOrder(order.id)
                order.paymentList = orderPaymentList
                objectMap[order.id] = order
            }
            val end = System.currentTimeMillis()
            log.info("ARCHIVE_ORDERS Time For " + objectMap.size + " ->" + (end - start) + "ms")
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.ARCHIVE_POCKET_ORDERS.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
            val archivePocketOrderList: MutableList<PocketOrder> = pocketOrderService.archivePocketOrderList
            for (pocketOrder in archivePocketOrderList) {
                @Suppress("UNCHECKED_CAST") objectMap[pocketOrder.id] = pocketOrder
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.EXPENSES.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncExpenses)
            @Suppress("DEPRECATION") val expenseList = expenseService.getExpenseList()
            for (expense in expenseList) {
                @Suppress("UNCHECKED_CAST") objectMap[expense.id] = expense
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.ARCHIVE_EXPENSES.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncExpenses)
            @Suppress("DEPRECATION") val expenseListArchive =
                    expenseService.archiveExpenseList
            for (expense in expenseListArchive) {
                @Suppress("UNCHECKED_CAST") objectMap[expense.id] = expense
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.RESTAURANT_DATA.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncRestData)
            // Restaurant data is one object stored under key 1, with banner and image cleared and
            // the restaurant image state set to "Interrupted".
            @Suppress("DEPRECATION") val restaurant = restaurantService.getData()
            restaurant.banner = null
            restaurant.imgRest = null
            @Suppress("DEPRECATION") objectMap[1L] = restaurant
            settingsService.insertOrUpdate("UpdateRestImageState", "Interrupted")
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.REZERVATION.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncRezervation)
            @Suppress("DEPRECATION") val rezervationList = rezervationService.rezervationList
            for (rezervation in rezervationList) {
                objectMap[rezervation.id] = rezervation
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.PAYMENT_TYPE.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncpaymenttypes)
            @Suppress("DEPRECATION") val paymentTypeList =
                    settingsService.paymentTypeListAll
            for (paymentType in paymentTypeList) {
                objectMap[paymentType.id] = paymentType
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.SALE_TAX.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncSettings)
            @Suppress("DEPRECATION") val saleTaxList =
                    settingsService.getSaleTaxList()
            for (saleTax in saleTaxList) {
                objectMap[saleTax.id] = saleTax
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.UNIT_TYPE.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncSettings)
            @Suppress("DEPRECATION") val unitTypeList =
                    unitTypeService.getunitTypeList()
            for (unitType in unitTypeList) {
                objectMap[unitType.id] = unitType
            }
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.SYSTEM_STATUS.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncSettings)
            // System status is also a single object, stored under key 1.
            val systemStatus = systemStatusService.systemStatus
            @Suppress("DEPRECATION") objectMap[1L] = systemStatus
        } else if (onlineSyncTableList[updateTableIndex].tableName == TableName.STOCK_HISTORY.description) {
            msg = LoginActivity.getStringResources().getString(R.string.syncSettings)
            val stockHistoryList =
                    stockHistoryService.getStockHistoryList()
            for (stockHistory in stockHistoryList) {
                @Suppress("DEPRECATION") objectMap[stockHistory.id] = stockHistory
            }
        }

        // From here updateTableIndex counts the tables handled, one past the current one. Example:
        // with 3 tables and a call for index 2 it becomes 3, progress shows 3, and an empty table
        // goes straight to addCloudGlobalSettings because 3 equals the list size.
        @Suppress("NAME_SHADOWING") val updateTableIndex = updateTableIndex + 1
        // showProgress uses a fixed maximum for its bar, so this count is not scaled to the number
        // of tables.
        showProgress(updateTableIndex, msg)
        //Firebase - Get current firebase user
        val firebaseAuth = FirebaseAuth.getInstance()
        // Without a signed-in Firebase user nothing is written and no next step is started.
        if (firebaseAuth.currentUser != null) {
            //Firebase - Write User Data...
            db = FirebaseFirestore.getInstance()
            if (objectMap.size == 0) {
                log.info("SuccessFull -> addTableDataToCloud ${onlineSyncTableList[updateTableIndex-1].tableName} Size (0)")
                if (onlineSyncTableList.size == updateTableIndex) {
                    addCloudGlobalSettings()
                } else {
                    showProgress(updateTableIndex, msg)
                    createHashTableForCloud(onlineSyncTableList, updateTableIndex)
                }
            } else {
                // The current table's index (updateTableIndex-1) is passed back with start 0.
                // addDataToCloudWithBatch moves to the next table itself after the last batch.
                addDataToCloudWithBatch(0, objectMap.size, objectMap, onlineSyncTableList, (updateTableIndex-1), msg, 0)
            }
        }
    }

    /**
     * Sends objectMap in Firestore write batches, removing each entry it sends from the map. It
     * calls itself from the success callback until the map is empty, then moves to the next table
     * or, after the last one, to addCloudGlobalSettings. start is the running count of entries
     * sent for this table, and size is the table's total; both are used for logging.
     */
    fun addDataToCloudWithBatch(start: Int, size: Int, objectMap: HashMap<Long, Any>, onlineSyncTableList: List<OnlineSyncTable>, updateTableIndex: Int, msg: String, updateProcessCurrentCount: Int) {
        log.info("addDataToCloudWithBatch Time For Started For Table -> " + onlineSyncTableList[updateTableIndex].tableName + " Start Pos -> " + start)
        // 500 matches Firestore's limit on writes in one batch.
        val maxCommandSize: Long = 500
        val start1 = System.currentTimeMillis()
        var currentPos = start
        //Firebase - Get current firebase user
        val firebaseAuth = FirebaseAuth.getInstance()
        val tempHashMap = HashMap<Long, Any>()

        log.info("addDataToCloudWithBatch  size -> ${objectMap.size}")
        log.info("addDataToCloudWithBatch  currentPos -> $currentPos")
        // Move at most one batch of entries out of objectMap; the rest is sent by the next call
        val objectMapIterator = objectMap.iterator()
        while (objectMapIterator.hasNext()) {
            val myObject = objectMapIterator.next()
            currentPos++
            tempHashMap[myObject.key] = myObject.value
            // Removing through the iterator is what shrinks objectMap, and its emptiness later
            // decides whether another batch follows.
            objectMapIterator.remove()
            // The break tests the running position, not the batch size, so it relies on start
            // being a multiple of 500. Example: 1,200 entries go out as 500 (0 to 500), 500 (500
            // to 1,000) and 200 (1,000 to 1,200); the last loop ends because the map is empty.
            if (currentPos.toLong() % maxCommandSize == 0L) {
                break
            }
        }
        if (firebaseAuth.currentUser != null) {
            //Firebase - Write User Data...
            val mail = firebaseAuth.currentUser!!.email.toString()
            // Table data goes under the signed-in user's email, as in addCloudGlobalSettings,
            // while SYNC_TABLES was written under masterMail.
            val queryDb = db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description)
                    .collection(mail)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
            val tempTableName: String
            // Archive tables are stored in the cloud collection of their live table
            tempTableName = if (onlineSyncTableList[updateTableIndex].tableName.toString() == TableName.ARCHIVE_ORDERS.description) {
                TableName.ORDER.description
            } else if (onlineSyncTableList[updateTableIndex].tableName.toString() == TableName.ARCHIVE_POCKET_ORDERS.description) {
                TableName.POCKET_ORDERS.description
            } else if (onlineSyncTableList[updateTableIndex].tableName.toString() == TableName.ARCHIVE_EXPENSES.description) {
                TableName.EXPENSES.description
            }
            else {
                onlineSyncTableList[updateTableIndex].tableName.toString()
            }
            // runBatch commits the sets in this batch together: either every document in
            // tempHashMap is written or none is. Each set replaces the document named by the row
            // id.
            @Suppress("UNCHECKED_CAST") val task = db.runBatch { batch ->
                for ((key, value) in tempHashMap) {
                    batch.set(queryDb.collection(tempTableName).document(key.toString()), value)
                }
            }
            var isAddDataToCloudFailed = false
            task.addOnSuccessListener {
                if (!isAddDataToCloudFailed) {
                    log.info("SuccessFull -> addDataToCloudWithBatch " + onlineSyncTableList[updateTableIndex].tableName
                            + " -> " + currentPos + "/" + size + " (batch " + maxCommandSize + ") -> "
                            + (System.currentTimeMillis() - start1) + "ms")
                    // A non-empty map means rows remain for this table. The recursive call starts
                    // from currentPos so the running count carries on.
                    if (objectMap.isNotEmpty()) {
                        addDataToCloudWithBatch(currentPos, size, objectMap, onlineSyncTableList, updateTableIndex, msg, updateProcessCurrentCount + 1)
                    } else if (onlineSyncTableList.size == updateTableIndex + 1) {
                        addCloudGlobalSettings()
                    } else {
                        createHashTableForCloud(onlineSyncTableList, updateTableIndex + 1)
                    }
                }
            }
                    .addOnFailureListener { e ->
                        isAddDataToCloudFailed = true
                        // A failed batch ends the whole upload. Batches committed earlier stay in
                        // Firestore, and the entries still in objectMap are not sent.
                        log.error("addDataToCloudWithBatch Error -> " + onlineSyncTableList[updateTableIndex].tableName, e)
                        settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Failure.code)
                        stopForeground(true)
                        stopSelf()
                    }
        }
    }

    /**
     * Posts an auto-cancelling notification with the given text on channel "102" under id 2,
     * replacing any progress notification, and keeps the service in the foreground with it. Only
     * the two flavor pairs checked below get a notification; any other flavor gets none.
     */
    fun showMessage(message: String) {
        //Handle Notification.
        val mNotifyMgr = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist from API 26 on. Creating channel "102" again when it already
        // exists does not change the importance or sound the system already holds for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    "102", "Notification", NotificationManager.IMPORTANCE_MAX)
            channel.description = "Repos Notifications"
            channel.setShowBadge(false)
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(0)
            mNotifyMgr.createNotificationChannel(channel)
        }
        if (Constants.FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.REPOS.description == BuildConfig.FLAVOR) {
            notification = NotificationCompat.Builder(this, "102")
                    .setSmallIcon(R.drawable.notification_icon_background)
                    .setColor(0x335c87ba)
                    .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                    .setAutoCancel(true)
                    .setContentText(message)
                    .build()
            val mNotificationId = 2
            mNotifyMgr.notify(mNotificationId, notification)
            startForeground(mNotificationId, notification)
        }else if (Constants.FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.BUPOS.description == BuildConfig.FLAVOR) {
            notification = NotificationCompat.Builder(this, "102")
                    .setSmallIcon(R.drawable.marketpos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                    .setAutoCancel(true)
                    .setContentText(message)
                    .build()
            val mNotificationId = 2
            mNotifyMgr.notify(mNotificationId, notification)
            startForeground(mNotificationId, notification)
        }
    }

    /**
     * Builds a silent notification with a determinate progress bar and msg as its text, posts it
     * under id 2 and passes it to startForeground. Each call therefore both updates the bar and
     * keeps the service in the foreground.
     */
    fun showProgress(progress: Int, msg: String) {
        val mNotifyMgr = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    "102", "Notification", NotificationManager.IMPORTANCE_MAX)
            channel.description = "Repos Notifications"
            channel.vibrationPattern = longArrayOf(0)
            channel.enableVibration(true)
            // Clearing the channel sound and calling setSilent keep the repeated progress updates
            // from making noise.
            channel.setSound(null, null)
            channel.setShowBadge(false)
            mNotifyMgr.createNotificationChannel(channel)
        }
        if (Constants.FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.REPOS.description == BuildConfig.FLAVOR) {
            notification = NotificationCompat.Builder(this, "102")
                    .setSmallIcon(R.drawable.notification_icon_background)
                    .setColor(0x335c87ba)
                    .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                    .setContentText(msg)
                    .setSilent(true)
                    .setProgress(16, progress, false)
                    .build()
            val mNotificationId = 2
            mNotifyMgr.notify(mNotificationId, notification)
            startForeground(mNotificationId, notification)
        }else if (Constants.FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.BUPOS.description == BuildConfig.FLAVOR) {
            notification = NotificationCompat.Builder(this, "102")
                    .setSmallIcon(R.drawable.marketpos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                    .setContentText(msg)
                    .setSilent(true)
                    .setProgress(16, progress, false)
                    .build()
            val mNotificationId = 2
            mNotifyMgr.notify(mNotificationId, notification)
            startForeground(mNotificationId, notification)
        }
    }

    /**
     * Clears the shared list before adding, so AppData.mCloudUserRefreshObservers keeps only the
     * most recently registered observer.
     */
    override fun registerObserver(observer: CloudUserRefreshObserver) {
        AppData.mCloudUserRefreshObservers.clear()
        AppData.mCloudUserRefreshObservers.add(observer)
    }

}
