/*
 * Pushes local changes to restaurant data such as orders, meals, tables, users and settings up to
 * Firebase, and keeps the matching local cloud-operation records in step with how each upload
 * ends. Most public methods take one model object plus operationTimeMillis, log it and, when the
 * network is up, submit a task to AppData.cloudExecutorService that hands the object to the
 * matching CloudOperationsFirebaseSyncServiceImp method with a FirebaseSyncCallback. On success
 * deleteCloudOperationFromLocal removes the local record, and on failure setOperationStateUnSent
 * marks it UNSEND. Offline, the record found by operationTimeMillis is marked UNSEND at once, and
 * a few methods also raise the connection notice first. A few methods write to Firestore directly,
 * while sendCloudOpAndConfirmSync, clearCloudOps and checkUploadWaitingDataListSize coordinate
 * syncing between devices through shared AppData counters and lock flags.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.models.CloudUserBuilder
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.Order
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.PrinterSelectionModel
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.SaleTax
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.model.SystemStatus
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.UnitType
import com.fenmeria.model.User
import com.fenmeria.model.UserHistory
import com.fenmeria.model.UserLicense
import com.fenmeria.model.User_Auth
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.OrderService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.Util

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Beyond the Firebase handles, the device id and the services captured at construction, this class
 * keeps no state of its own. Everything that lasts between calls lives in AppData: masterMail, the
 * notice counter and flags, the clearing and upload locks, and the executor. Separate instances
 * therefore read and change the same flags and counters.
 */
class CloudDataOperationRepository {
    /**
     * Two loggers are kept. log is a plain SLF4J logger used for info and error lines. logger is
     * the app's LoggerUtil, whose method and flowMethodObject calls trace each sync flow by method
     * name, message and operation or item id.
     */
    val log: Logger = LoggerFactory.getLogger(CloudDataOperationRepository::class.java)!!
    val logger: LoggerUtil = LoggerUtil(CloudDataOperationRepository::class.java)

    /**
     * Both handles come from getInstance(), so they are the process-wide default Firestore and
     * Realtime Database instances, shared with any other code that calls getInstance().
     */
    val db: FirebaseFirestore = FirebaseFirestore.getInstance()
    val dbfs: FirebaseDatabase = FirebaseDatabase.getInstance()

    /**
     * Computed once, when the object is built, and stamped onto each operation that
     * sendCloudOpAndConfirmSync uploads. The !! on appContext throws NullPointerException if the
     * application context has not been set before this class is constructed.
     */
    val deviceId: String = DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()

    /**
     * Every service below is resolved eagerly through non-null assertions. Constructing this class
     * before AppData.mainApplication's component exists, or while any of these services is null,
     * therefore throws a NullPointerException from the field initialisers.
     */
    private val mealService = AppData.mainApplication.component!!.mealService!!
    private val mealCategoryService = AppData.mainApplication.component!!.mealCategoryService!!
    private val customerService = AppData.mainApplication.component!!.customerService!!
    val tableService: TableService = AppData.mainApplication.component!!.tableService!!
    private val onlineSyncTableService = AppData.mainApplication.component!!.onlineSyncTableService!!
    private val restaurantDataService = AppData.mainApplication.component!!.restaurantDataService!!
    private val propertyService = AppData.mainApplication.component!!.propertyService!!
    private val userService = AppData.mainApplication.component!!.userService!!
    @JvmField
    val settingsService: SettingsService = AppData.mainApplication.component!!.settingsService!!
    private val tableCategoryService = AppData.mainApplication.component!!.tableCategoryService!!
    private val rezervationService = AppData.mainApplication.component!!.rezervationService!!
    /**
     * Typed as the OrderService interface, yet insertUpdateOrder casts it to OrderServiceImpl, so
     * any other implementation makes that cast throw ClassCastException.
     */
    private val orderService: OrderService = AppData.mainApplication.component!!.orderService!!
    private val pocketOrderService = AppData.mainApplication.component!!.pocketOrderService!!
    @JvmField
    val cloudOperationService: CloudOperationService = AppData.mainApplication.component!!.cloudOperationService!!
    private val menuService = AppData.mainApplication.component!!.menuService!!
    private val expenseService = AppData.mainApplication.component!!.expenseService!!
    private val unitTypeService = AppData.mainApplication.component!!.unitTypeService!!
    private val stockHistoryService = AppData.mainApplication.component!!.stockHistoryService!!
    private val systemStatusService = AppData.mainApplication.component!!.systemStatusService!!

    /**
     * Both helpers are built here without arguments, one pair per repository instance.
     * setOperationStateUnSent, deleteCloudOperationFromLocal and sendCloudOpAndConfirmSync take
     * the log, the settings and the CloudOperationService that cloudOperationFirebaseService
     * exposes, rather than this class's own fields of the same kind.
     */
    val cloudDevicesSyncAndStatus = CloudDevicesSyncAndStatusServiceImp()
    val cloudOperationFirebaseService = CloudOperationsFirebaseSyncServiceImp()

    /**
     * Turns on Firestore's local persistence for the shared instance. Firestore rejects changed
     * settings once its instance has been used, so this object has to be built before other code
     * reads or writes through FirebaseFirestore.
     */
    init {
        val settings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()

        db.firestoreSettings = settings
    }

    companion object {
        /**
         * Made static for Java callers. Most upload methods check it before queueing work, but the
         * network can change between that check and the moment the executor actually runs the
         * task.
         */
        @JvmStatic
        fun isNetworkActive(): Boolean = Util.isNetworkActive(MainApplication.appContext)
    }

    // Helpers read the services through these accessors.
    fun getCloudOperationService(): CloudOperationService = cloudOperationService
    fun getSettingsService(): SettingsService = settingsService

    /**
     * Writes the stored waiting-order SMS option into the master account's global settings,
     * keeping the other settings. Offline or signed out, nothing is sent.
     */
    fun updateWaitingOrderSelectedOptionToCloud() {
        logger.method("updateWaitingOrderSelectedOptionToCloud", "start", false)
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser == null || !isNetworkActive()) {
            return
        }
        // The option is read now, on the caller's thread. The path below uses the cached
        // AppData.masterMail, not the stored mastermail setting that checkIsAllUsersUpdate and
        // insertUpdateUser prefer.
        val option = settingsService.getValue(Constants.SELECTED_WAITING_ORDER_SMS_OPTION)
        // With SetOptions.merge(), set writes only this field and creates the document when it is
        // absent. A failure is only logged, and no local operation record is made for this write,
        // so nothing here retries it.
        db.collection(Constants.FireStoreCollections.VERSION.getDescription())
                .document(Constants.FireStoreCollections.USERS.getDescription())
                .collection(AppData.masterMail)
                .document(Constants.FireStoreCollections.DB_TABLES.getDescription())
                .collection(Constants.FireStoreCollections.SETTINGS.getDescription())
                .document(Constants.FireStoreCollections.GlOBAL_SETTINGS.getDescription())
                .set(hashMapOf(Constants.SELECTED_WAITING_ORDER_SMS_OPTION to option), SetOptions.merge())
                .addOnFailureListener { e ->
                    log.error("CloudDataOperationRepository -> updateWaitingOrderSelectedOptionToCloud -> Error : " + Util.getErrorMsg(e))
                }
    }

    /**
     * Works out which account to inspect and reads that account's connected-users status
     * collection, logging only how many status documents it holds. Nothing is returned or changed.
     * With no signed-in user the method does nothing; it is also the follow-up that
     * sendCloudOpAndConfirmSync runs after a status update succeeds.
     */
    fun checkIsAllUsersUpdate() {
        log.info("CloudDataOperationRepository -> checkIsAllUsersUpdate")
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            // Stored master mail first, then the cached one, then the signed-in account
            val masterMail: String = if (settingsService.getValue("mastermail") != "" && settingsService.getValue("mastermail") != null) {
                settingsService.getValue("mastermail")
            } else if (AppData.masterMail != "" && AppData.masterMail != null) {
                AppData.masterMail
            } else {
                // email is nullable, and calling toString() on a null String? yields the text
                // "null", which would then be used as the collection name.
                auth.currentUser!!.email.toString()
            }
            // Path: version, then users, then the master mail collection, then the connected-users
            // document, then its status subcollection.
            val statusQuery: Query = db.collection(Constants.FireStoreCollections.VERSION.getDescription())
                    .document(Constants.FireStoreCollections.USERS.getDescription())
                    .collection(masterMail)
                    .document(Constants.FireStoreCollections.CONNECTED_USERS.getDescription())
                    .collection(Constants.FireStoreCollections.STATUS.getDescription())
            // The query runs asynchronously, so this method returns before either listener fires.
            // Task listeners added without an executor run on the main thread, and a failure is
            // only logged.
            statusQuery.get()
                    .addOnSuccessListener { statusSnapshot ->
                        log.info("CloudDataOperationRepository -> checkIsAllUsersUpdate -> status count : " + statusSnapshot.size())
                    }
                    .addOnFailureListener { e ->
                        log.error("CloudDataOperationRepository -> checkIsAllUsersUpdate -> onFailure", e)
                    }
        }
    }

    /**
     * Raises the no-connection notice on a throttled schedule. The opt-out setting is stored as
     * the text "false" on first use, and any other stored value silences the notice entirely. The
     * shared counter is checked modulo 5. For example, after a reset to 1, calls that find 1, 2, 3
     * and 4 only increment it, and the call that finds 5 raises the notice and resets it to 1
     * again, so the notice shows on every fifth call.
     */
    fun showCloudInternetConnectionAdmonition() {
        try {
            if (settingsService.getValue("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN") == null) {
                settingsService.insertOrUpdate("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN", "false")
            }
            if (settingsService.getValue("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN") == "false") {
                // The read and the later set are separate atomic operations, not one
                // compare-and-set.
                if (AppData.checkCloudOperationInternetConnectionAdmonition.get() % 5 == 0) {
                    AppData.checkCloudOperationInternetConnectionAdmonition.set(1)
                    // The callers shown here skip this method while this flag is true, so once it
                    // is set they do not raise the notice again until the flag is cleared.
                    AppData.isShowingCloudOperationInternetConnectionAdmonition.set(true)
                    // Observers are told in list order. A null entry fails at the !!, drops into
                    // the catch below, which clears the showing flag, and leaves any later
                    // observers uncalled.
                    for (mCloudAdmonitionObserver: CloudAdmonitionObserver? in AppData.mCloudAdmonitionObservers) {
                        mCloudAdmonitionObserver!!.onOperationProcessed()
                    }
                } else {
                    AppData.checkCloudOperationInternetConnectionAdmonition.incrementAndGet()
                }
            }
        } catch (ex: Exception) {
            // Only ex.cause is logged, so an exception that has no cause shows up as null in the
            // log.
            log.info("CloudDataOperationRepository showCloudInternetConnectionAdmonition *showDialog ERROR -> " + ex.cause)
            // Clearing the flag lets the upload methods that test it call this method again on
            // their next offline attempt.
            AppData.isShowingCloudOperationInternetConnectionAdmonition.set(false)
        }
    }

    /**
     * Marks a queued operation as not sent and keeps its local record rather than deleting it.
     * errorMessage only reaches the log; the record stores just the UNSEND state code. A null
     * operation, which the nullable lookups and callbacks can pass in, is only logged.
     */
    fun setOperationStateUnSent(cloudOp: CloudOperation?, errorMessage: String) {
        logger.method("setOperationStateUnSent", "Hata : $errorMessage", false)
        if (cloudOp != null) {
            logger.method("setOperationStateUnSent", "UnSent Operation Id -> " + cloudOp.id + " Op Table Name -> " + cloudOp.tableName + " Item Id -> " + cloudOp.itemId, false)
            val newState: Int = Constants.CloudOperationState.UNSEND.getCode()
            val serviceLog: Logger = cloudOperationFirebaseService.log
            val operationService: CloudOperationService? = cloudOperationFirebaseService.cloudOperationService
            // Without the operation service that cloudOperationFirebaseService exposes, the state
            // is left as it was and nothing further is logged.
            if (operationService == null) {
                return
            }
            serviceLog.info("updateCloudOperationState -> operationId: {} newState: {}", cloudOp.id, newState)
            try {
                // The state is set on the object first and then persisted through update. If
                // update throws, the object in memory keeps the UNSEND code while the stored row
                // may not, and the error is only logged, not rethrown.
                cloudOp.setOperationState(newState)
                operationService.update(cloudOp)
            } catch (e: Exception) {
                serviceLog.error("updateCloudOperationState error", e)
            }
        } else {
            logger.method("setOperationStateUnSent", "cloudOp: NULL", false)
        }
    }

    /**
     * Queues deletion of one cloud document without checking the network first, unlike the upload
     * methods. An offline call therefore still reaches the Firebase service and relies on its
     * callback, and no connection notice is raised here.
     */
    fun deleteCloudData(tableName: String, itemId: Long, operationTimeMillis: Long) {
        logger.flowMethodObject("deleteCloudData", "DELETE Table Name -> $tableName DELETE Item Id -> $itemId", CloudOperation::class.java, operationTimeMillis, false)
        // Success removes the local operation record. Failure keeps it and marks it UNSEND, logged
        // with the fixed reason dataNull whatever the exception was; every callback in this class
        // uses the same pair.
        val runnable: Runnable = Runnable({ cloudOperationFirebaseService.deleteCloudData(tableName, itemId, operationTimeMillis, object : FirebaseSyncCallback {
            override fun onSuccess(cloudOperation: CloudOperation?) {
                logger.flowMethodObject("deleteCloudData", "DELETE onSuccess", null, operationTimeMillis, false)
                // If the service calls back with a null operation, the !! inside
                // deleteCloudOperationFromLocal throws NullPointerException here.
                deleteCloudOperationFromLocal(cloudOperation)
            }

            override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                logger.flowMethodObject("deleteCloudData", "DELETE onFailure : $e", null, operationTimeMillis, false)
                setOperationStateUnSent(cloudOperation, "dataNull")
            }
        }) })
        // submit returns a Future that is dropped here, so an exception thrown inside the task is
        // held in that Future and never reaches this method or its caller.
        AppData.cloudExecutorService.submit(runnable)
    }

    /**
     * Deletes a finished operation from the local store by its id. The argument must not be null,
     * because the !! in the first log call throws before any guard runs. With an id of 0 or below,
     * such as 0 or -1, the method returns without deleting anything. A failing delete is logged
     * rather than rethrown, so callers on the success path get no exception from the delete
     * itself.
     */
    fun deleteCloudOperationFromLocal(cloudOperationLocal: CloudOperation?) {
        logger.flowMethodObject("deleteCloudOperationFromLocal", "Delete Op Item Id -> " + cloudOperationLocal!!.itemId, CloudOperation::class.java, cloudOperationLocal.id, false)
        val operationId: Long = cloudOperationLocal.id
        val serviceLog: Logger = cloudOperationFirebaseService.log
        val operationService: CloudOperationService? = cloudOperationFirebaseService.cloudOperationService
        if (operationService == null) {
            return
        }
        if (operationId <= 0L) {
            return
        }
        serviceLog.info("deleteCloudOperationFromLocal -> operationId: {}", operationId)
        try {
            operationService.delete(operationId)
        } catch (e: Exception) {
            serviceLog.error("deleteCloudOperationFromLocal error -> operationId: {}", operationId, e)
        }
    }

    fun insertUpdateOrder(order: Order, operationTimeMillis: Long) {
        // As UploadWaitingDataListener does: the order goes up with its items, edit history and payments.
        (orderService as com.fenmeria.services.OrderServiceImpl).let { order.setOrderItemList(it.getOrderItemListByOrderId(order.id)); order.setEditHistoryList(it.getOrderEditHistoryList(order)); order.setPaymentList(it.getOrderPaymentList(order.id)) }
        logger.flowMethodObject("insertUpdateOrder", "ORDER Item Id -> " + order.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            // The runnable captures order by reference, so any change the caller makes before the
            // executor runs the task is what gets uploaded.
            val runnable: Runnable = object : Runnable {
                override fun run() {
                    cloudOperationFirebaseService.insertUpdateOrderOnCloud(order, operationTimeMillis, object : FirebaseSyncCallback {
                        override fun onSuccess(cloudOperation: CloudOperation?) {
                            logger.flowMethodObject("insertUpdateOrder", "ORDER onSuccess", null, operationTimeMillis, false)
                            deleteCloudOperationFromLocal(cloudOperation)
                        }

                        override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                            logger.flowMethodObject("insertUpdateOrder", "ORDER onFailure : $e", null, operationTimeMillis, false)
                            setOperationStateUnSent(cloudOperation, "dataNull")
                        }
                    })
                }
            }
            AppData.cloudExecutorService.submit(runnable)
        } else {
            // Offline, the notice is raised only when it is not already showing, and the record is
            // then marked UNSEND with the reason network.
            if (!AppData.isShowingCloudOperationInternetConnectionAdmonition.get()) {
                showCloudInternetConnectionAdmonition()
            }
            // getCloudOperationById is given operationTimeMillis, so the queued record is looked
            // up by that value. When nothing matches, setOperationStateUnSent receives null and
            // only logs.
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Same flow as insertUpdateOrder, but for an archived order and without loading items, history
     * or payments first, so orderLocal is sent exactly as passed. orderLocal is declared nullable,
     * yet the !! in the first log call throws NullPointerException for null before anything is
     * queued or marked.
     */
    fun insertUpdateOrderArchive(orderLocal: Order?, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateOrderArchive", "ARCHIVE_ORDER Item Id -> " + orderLocal!!.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = object : Runnable {
                override fun run() {
                    cloudOperationFirebaseService.insertUpdateOrderArchiveOnCloud(orderLocal, operationTimeMillis, object : FirebaseSyncCallback {
                        override fun onSuccess(cloudOperation: CloudOperation?) {
                            logger.flowMethodObject("insertUpdateOrderArchive", "ARCHIVE_ORDER onSuccess", null, operationTimeMillis, false)
                            deleteCloudOperationFromLocal(cloudOperation)
                        }

                        override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                            logger.flowMethodObject("insertUpdateOrderArchive", "ARCHIVE_ORDER onFailure : $e", null, operationTimeMillis, false)
                            setOperationStateUnSent(cloudOperation, "dataNull")
                        }
                    })
                }
            }
            AppData.cloudExecutorService.submit(runnable)
        } else {
            if (!AppData.isShowingCloudOperationInternetConnectionAdmonition.get()) {
                showCloudInternetConnectionAdmonition()
            }
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Sends restaurant data through the shared online and offline flow, passing the literal 1 as
     * the second argument of insertUpdateRestaurantDataOnCloud. Unlike the order methods, it
     * raises no connection notice offline and only marks the record UNSEND.
     */
    fun updateRestData(restaurantData: RestaurantData, operationTimeMillis: Long) {
        logger.flowMethodObject("updateRestData", "RESTAURANT_DATA Item Id -> " + restaurantData.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateRestaurantDataOnCloud(restaurantData, 1, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("updateRestData", "RESTAURANT_DATA onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("updateRestData", "RESTAURANT_DATA onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Shared flow for a menu, with false passed as the flag argument of insertUpdateMenuOnCloud.
     * Offline, only the record is marked UNSEND, with no notice.
     */
    fun insertUpdateMenu(menu: Menu, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateMenu", "MENU Item Id -> " + menu.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                // The Menu passed on is a copy made inside the task, so it reflects the caller's
                // menu when the task runs, not when it was queued, and dropping the image from the
                // copy leaves the caller's menu whole.
                cloudOperationFirebaseService.insertUpdateMenuOnCloud(menu.clone(), false, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateMenu", "MENU onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateMenu", "MENU onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Writes a user straight to Firestore instead of going through the executor and a service
     * callback. The user document sits in the master account's user table, keyed by user id. A
     * user with a mail also gets a role slot document in the cloud-users area under that mail.
     * Success needs every combined write to succeed and then deletes the record; any failure marks
     * it UNSEND. When online but signed out, neither branch runs and the record is left unchanged.
     */
    fun insertUpdateUser(user: User, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateUser", "USER Item Id -> " + user.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val auth2: FirebaseAuth = FirebaseAuth.getInstance()
            val firebaseUser: FirebaseUser? = auth2.currentUser

            if (firebaseUser != null) {
                // The returned token task is not awaited, so the writes below start without
                // waiting for the refresh.
                firebaseUser.getIdToken(true)
                // The stored mastermail setting, not the cached value, decides the path, and it
                // overwrites AppData.masterMail, which later writes in this class also read. The
                // cast throws ClassCastException if settingsService is another implementation.
                val masterMail: String = (settingsService as SettingsServiceImpl).getValue("mastermail")
                AppData.masterMail = masterMail

                val listCloudTasks: MutableList<Task<*>> = ArrayList<Task<*>>()

                // set without options replaces the whole document with the user's serialised
                // fields, so fields missing from this User are dropped from the cloud copy.
                val counterMainWriteTask: Task<Void> = db.collection(Constants.FireStoreCollections.VERSION.description)
                        .document(Constants.FireStoreCollections.USERS.description)
                        .collection(masterMail)
                        .document(Constants.FireStoreCollections.DB_TABLES.getDescription())
                        .collection(Constants.TableName.USER.getDescription())
                        .document(user.id.toString())
                        .set(user)

                listCloudTasks.add(counterMainWriteTask)

                // A null or empty mail skips the slot write, leaving only the user document in the
                // combined wait.
                if (user.mail != null && user.mail != "") {
                    val cloudUserList: MutableMap<String?, CloudUserBuilder?> = HashMap<String?, CloudUserBuilder?>()

                    val cloudUser: CloudUserBuilder.Builder = CloudUserBuilder.Builder()
                    // The slot document carries the master mail together with the user's id, mail,
                    // role code and role name, with deviceId set to the empty string.
                    val cloudUserTemp: CloudUserBuilder? = cloudUser
                            .remoteMail(masterMail)
                            .deviceId("")
                            .userId(user.id)
                            .userMail(user.mail)
                            .role(user.roleCode)
                            .roleName(user.role)
                            .build()
                    // Keyed by username. The map is new and receives only this entry, so the loop
                    // below runs exactly once.
                    cloudUserList.put(user.username, cloudUserTemp)

                    var firestoreTaskList: MutableList<Task<Void>> = ArrayList<Task<Void>>()
                    for (fItem: MutableMap.MutableEntry<String?, CloudUserBuilder?>? in cloudUserList.entries) {
                        // Each role writes to its own slot document
                        var cloudUserIndex: Int = 0
                        // For example, a role equal to WAITER's description writes document "3",
                        // and a role that matches none of the listed codes writes document "5".
                        // SERVICE and ADMIN both map to "1", so they share one document under the
                        // same mail.
                        if (fItem!!.value!!.role == Constants.RoleCode.SERVICE.getDescription() || fItem.value!!.role == Constants.RoleCode.ADMIN.getDescription()) {
                            cloudUserIndex = 1
                        } else if (fItem.value!!.role == Constants.RoleCode.CASH_REGISTER.getDescription()) {
                            cloudUserIndex = 2
                        } else if (fItem.value!!.role == Constants.RoleCode.WAITER.getDescription()) {
                            cloudUserIndex = 3
                        } else if (fItem.value!!.role == Constants.RoleCode.KITCHEN.getDescription()) {
                            cloudUserIndex = 4
                        } else {
                            cloudUserIndex = 5
                        }
                        val cloudUserWriteTask: Task<Void> = db.collection(Constants.FireStoreCollections.VERSION.getDescription())
                                .document(Constants.FireStoreCollections.CLOUD_USERS.getDescription())
                                .collection(user.mail)
                                .document(cloudUserIndex.toString() + "")
                                .set(fItem.value!!)
                        firestoreTaskList.add(cloudUserWriteTask)
                    }
                    // Only the first slot task joins the combined wait. With the single map entry
                    // above, that is the only task the loop makes.
                    listCloudTasks.add(firestoreTaskList.get(0))
                }

                // whenAllSuccess fails as soon as any listed task fails. Its listeners run on the
                // main thread, so the record lookup and delete below also run there.
                Tasks.whenAllSuccess<Any?>(listCloudTasks)
                        .addOnSuccessListener(object : OnSuccessListener<List<Any?>> {
                            override fun onSuccess(o: List<Any?>) {
                                logger.flowMethodObject("insertUpdateUser", "USER onSuccess", null, operationTimeMillis, false)
                                // The record is fetched again by operationTimeMillis instead of
                                // being taken from a callback. A missing record is skipped, since
                                // deleteCloudOperationFromLocal does not accept null.
                                val cloudOperation: CloudOperation? = cloudOperationService.getCloudOperationById(operationTimeMillis)
                                if (cloudOperation != null) {
                                    deleteCloudOperationFromLocal(cloudOperation)
                                }
                            }
                        })
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: Exception) {
                                // Any failed write, whatever its cause, marks the record UNSEND
                                // with the reason network.
                                setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
                            }
                        })
            }
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Queues removal of a user's cloud data with no network check, no callback and no operation
     * record, so this class neither sees nor tracks how the removal ends.
     */
    fun deleteCloudUserData(user: User) {
        logger.method("deleteCloudUserData", "USER Id -> " + user.id + " userMail ->  " + user.mail, false)
        val runnable: Runnable = Runnable({ cloudOperationFirebaseService.deleteCloudUserData(user) })
        AppData.cloudExecutorService.submit(runnable)
    }

    /**
     * Shared flow for a meal category. The category is captured by reference, so the version
     * uploaded is the one that exists when the executor runs the task, not the one passed at call
     * time.
     */
    fun insertUpdateMealCategory(mealCategory: MealCategory, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateMealCategory", "MEAL_CATEGORY Item Id -> " + mealCategory.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateMealCategoryOnCloud(mealCategory, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateMealCategory", "MEAL_CATEGORY onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateMealCategory", "MEAL_CATEGORY onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * A stock update and a full meal upload share insertUpdateMealOnCloud and differ only in the
     * flag, true here and false in insertUpdateMeal. Both log under the name insertUpdateMeal, so
     * only the MEAL_STOCK and MEAL prefixes tell them apart in the trace.
     */
    fun insertUpdateMealStock(meal: Meal, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateMeal", "MEAL_STOCK Item Id -> " + meal.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateMealOnCloud(meal, true, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateMeal", "MEAL_STOCK onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateMeal", "MEAL_STOCK onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Same service call as insertUpdateMealStock, with the flag false.
     */
    fun insertUpdateMeal(meal: Meal, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateMeal", "MEAL Item Id -> " + meal.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateMealOnCloud(meal, false, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateMeal", "MEAL onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateMeal", "MEAL onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Logged by tableId rather than an id field; otherwise the shared flow, with no notice when
     * offline.
     */
    fun insertUpdateTable(tableModel: TableModel, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateTable", "MEALTABLE Item Id -> " + tableModel.tableId, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateTableOnCloud(tableModel, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateTable", "MEALTABLE onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateTable", "MEALTABLE onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Shared flow for a reservation. Offline, the record is marked UNSEND without the connection
     * notice.
     */
    fun insertUpdateRezervation(rezervation: Rezervation, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateRezervation", "REZERVATION Item Id -> " + rezervation.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateRezervationOnCloud(rezervation, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateRezervation", "REZERVATION onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateRezervation", "REZERVATION onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Shared flow for a sale tax entry, logged by its id.
     */
    fun insertUpdateSaleTax(saleTax: SaleTax, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateSaleTax", "SALE_TAX Item Id -> " + saleTax.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateSaleTaxOnCloud(saleTax, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateSaleTax", "SALE_TAX onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateSaleTax", "SALE_TAX onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Settings go up as a bare name and value pair rather than a model object, and the name serves
     * as the logged item id. Unlike updateWaitingOrderSelectedOptionToCloud, this write is tied to
     * a queued operation record, so a failure leaves that record marked UNSEND instead of only
     * being logged.
     */
    fun insertUpdateGlobalSettings(name: String, value: String, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateGlobalSettings", "SETTINGS Item Id -> $name", CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.updateGlobalSettings(name, value, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateGlobalSettings", "SETTINGS onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateGlobalSettings", "SETTINGS onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Shared flow for one user authorisation entry, logged by its id.
     */
    fun insertUpdateUserAuth(userAuth: User_Auth, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateUserAuth", "USER_AUTHORIZATIONS Item Id -> " + userAuth.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateUserAuthOnCloud(userAuth, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateUserAuth", "USER_AUTHORIZATIONS onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateUserAuth", "USER_AUTHORIZATIONS onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Table, meal, menu, user and customer history uploads all log by historyId and follow the
     * shared flow without a notice when offline.
     */
    fun insertTableHistory(mealTableHistory: MealTableHistory, operationTimeMillis: Long) {
        logger.flowMethodObject("insertTableHistory", "MEAL_TABLE_HISTORY Item Id -> " + mealTableHistory.historyId, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertTableHistoryOnCloud(mealTableHistory, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertTableHistory", "MEAL_TABLE_HISTORY onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertTableHistory", "MEAL_TABLE_HISTORY onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Meal history entry; same flow as insertTableHistory with its own service method.
     */
    fun insertMealHistory(mealHistory: MealHistory, operationTimeMillis: Long) {
        logger.flowMethodObject("insertMealHistory", "MEAL_HISTORY Item Id -> " + mealHistory.historyId, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertMealHistoryOnCloud(mealHistory, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertMealHistory", "MEAL_HISTORY onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertMealHistory", "MEAL_HISTORY onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Menu history entry; same flow as insertTableHistory with its own service method.
     */
    fun insertMenuHistory(menuHistory: MenuHistory, operationTimeMillis: Long) {
        logger.flowMethodObject("insertMenuHistory", "MENU_HISTORY Item Id -> " + menuHistory.historyId, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertMenuHistoryOnCloud(menuHistory, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertMenuHistory", "MENU_HISTORY onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertMenuHistory", "MENU_HISTORY onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * User history entry; same flow as insertTableHistory with its own service method.
     */
    fun insertUserHistory(userHistory: UserHistory, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUserHistory", "USER_HISTORY Item Id -> " + userHistory.historyId, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUserHistoryOnCloud(userHistory, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUserHistory", "USER_HISTORY onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUserHistory", "USER_HISTORY onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Shared flow for a customer record, logged by customer id.
     */
    fun insertUpdateCustomer(customer: Customer, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateCustomer", "CUSTOMER Item Id -> " + customer.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateCustomerOnCloud(customer, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateCustomer", "CUSTOMER onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateCustomer", "CUSTOMER onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Customer history entry; same flow as insertTableHistory with its own service method.
     */
    fun insertCustomerHistory(customerHistory: CustomerHistory, operationTimeMillis: Long) {
        logger.flowMethodObject("insertCustomerHistory", "CUSTOMER_HISTORY Item Id -> " + customerHistory.historyId, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertCustomerHistoryOnCloud(customerHistory, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertCustomerHistory", "CUSTOMER_HISTORY onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertCustomerHistory", "CUSTOMER_HISTORY onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Shared flow for a stock history entry, logged by its id.
     */
    fun insertUpdateStockHistory(stockhistorymodel: StockHistoryModel, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateStockHistory", "STOCK_HISTORY Item Id -> " + stockhistorymodel.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateStockHistoryOnCloud(stockhistorymodel, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateStockHistory", "STOCK_HISTORY onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateStockHistory", "STOCK_HISTORY onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Shared flow for a payment type, logged by its id.
     */
    fun insertUpdatePaymentType(paymentType: Payment_Type, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdatePaymentType", "PAYMENT_TYPE Item Id -> " + paymentType.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdatePaymentTypeOnCloud(paymentType, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdatePaymentType", "PAYMENT_TYPE onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdatePaymentType", "PAYMENT_TYPE onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Logged by tableCategoryId; otherwise the shared flow.
     */
    fun insertUpdateTableCategory(tableCategory: TableCategory, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateTableCategory", "TABLECATEGORY Item Id -> " + tableCategory.tableCategoryId, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateTableCategoryOnCloud(tableCategory, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateTableCategory", "TABLECATEGORY onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateTableCategory", "TABLECATEGORY onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Logged under the name insertPocketOrder but sent through insertUpdatePocketOrderOnCloud;
     * both listeners log under the POCKET_ORDERS prefix.
     */
    fun insertPocketOrder(pocketOrder: PocketOrder, operationTimeMillis: Long) {
        logger.flowMethodObject("insertPocketOrder", "POCKET_ORDERS Item Id -> " + pocketOrder.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdatePocketOrderOnCloud(pocketOrder, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertPocketOrder", "POCKET_ORDERS onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertPocketOrder", "POCKET_ORDERS onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Shared flow for a courier order, logged by its id.
     */
    fun insertUpdateCourierOrder(courierOrder: CourierOrder, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateCourierOrder", "COURIER_ORDERS Item Id -> " + courierOrder.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateCourierOrderOnCloud(courierOrder, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateCourierOrder", "COURIER_ORDERS onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateCourierOrder", "COURIER_ORDERS onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Shared flow for a lending order, logged by its id.
     */
    fun insertUpdateLendingOrder(lendingOrder: LendingOrder, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateLendingOrder", "LENDING_ORDERS Item Id -> " + lendingOrder.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateLendingOrderOnCloud(lendingOrder, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateLendingOrder", "LENDING_ORDERS onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateLendingOrder", "LENDING_ORDERS onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Shared flow for an expense, logged by its id.
     */
    fun insertUpdateExpense(expense: Expense, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateExpense", "EXPENSE Item Id -> " + expense.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateExpenseOnCloud(expense, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateExpense", "EXPENSE onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateExpense", "EXPENSE onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Shared flow for a unit type, logged by its id.
     */
    fun insertUpdateUnitType(unitType: UnitType, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateUnitType", "UNIT_TYPE Item Id -> " + unitType.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateUnitTypeOnCloud(unitType, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateUnitType", "UNIT_TYPE onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateUnitType", "UNIT_TYPE onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * The parameter is nullable, but the !! in the first log call throws NullPointerException for
     * null before anything is queued. Offline, this method raises the connection notice, like the
     * order and licence methods.
     */
    fun insertUpdatePlaySubscription(playStoreManager: PlayStoreManager?, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdatePlaySubscription", "PLAY_SUBSCRIPTION_MANAGER Item Id -> " + playStoreManager!!.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateSubscriptionManagerOnCloud(playStoreManager, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdatePlaySubscription", "PLAY_SUBSCRIPTION_MANAGER onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdatePlaySubscription", "PLAY_SUBSCRIPTION_MANAGER onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            if (!AppData.isShowingCloudOperationInternetConnectionAdmonition.get()) {
                showCloudInternetConnectionAdmonition()
            }
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Unlike deleteCloudData, this delete checks the network first and, offline, raises the notice
     * and marks the record UNSEND. The table name is the literal play_subscription_manager and the
     * item id comes from the subscription; a null subscription throws at the first log call.
     */
    fun deletePlaySubscription(playStoreManager: PlayStoreManager?, operationTimeMillis: Long) {
        logger.flowMethodObject("deletePlaySubscription", "PLAY_SUBSCRIPTION_MANAGER Item Id -> " + playStoreManager!!.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.deleteCloudData("play_subscription_manager", playStoreManager.id, operationTimeMillis, object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("deletePlaySubscription", "PLAY_SUBSCRIPTION_MANAGER  DELETE onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("deletePlaySubscription", "PLAY_SUBSCRIPTION_MANAGER  DELETE onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            if (!AppData.isShowingCloudOperationInternetConnectionAdmonition.get()) {
                showCloudInternetConnectionAdmonition()
            }
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Nullable parameter asserted non-null by the first log call, so null throws before the
     * network check. Otherwise the shared flow, with no notice when offline.
     */
    fun insertOrUpdatePrinterSelection(model: PrinterSelectionModel?, operationTimeMillis: Long) {
        logger.flowMethodObject("insertOrUpdatePrinterSelection", "PRINTER_SELECTION Item Id -> " + model!!.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdatePrinterSelectionOnCloud(model, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertOrUpdatePrinterSelection", "PRINTER_SELECTION onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertOrUpdatePrinterSelection", "PRINTER_SELECTION onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Logged by endOfDay rather than an id; otherwise the shared flow.
     */
    fun insertUpdateSystemStatus(systemStatus: SystemStatus, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateSystemStatus", "SYSTEM_STATUS Item Id -> " + systemStatus.endOfDay, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateSystemStatusOnCloud(systemStatus, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateSystemStatus", "SYSTEM_STATUS onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateSystemStatus", "SYSTEM_STATUS onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Shared flow for a record order, logged by its id.
     */
    fun insertUpdateRecordOrder(recordOrder: RecordOrder, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateRecordOrder", "RECORD_ORDERS Item Id -> " + recordOrder.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateRecordOrderOnCloud(recordOrder, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateRecordOrder", "RECORD_ORDERS onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateRecordOrder", "RECORD_ORDERS onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * A null licence throws at the first log call. Offline, the connection notice is raised unless
     * it is already showing, and then the record is marked UNSEND.
     */
    fun insertUpdateUserLicense(userLicense: UserLicense?, operationTimeMillis: Long) {
        logger.flowMethodObject("insertUpdateUserLicense", "USER_LICENSE Item Id -> " + userLicense!!.id, CloudOperation::class.java, operationTimeMillis, false)
        if (isNetworkActive()) {
            val runnable: Runnable = Runnable({
                cloudOperationFirebaseService.insertUpdateUserLicenseOnCloud(userLicense, operationTimeMillis,  object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation: CloudOperation?) {
                        logger.flowMethodObject("insertUpdateUserLicense", "USER_LICENSE onSuccess", null, operationTimeMillis, false)
                        deleteCloudOperationFromLocal(cloudOperation)
                    }

                    override fun onFailure(cloudOperation: CloudOperation?, e: Exception) {
                        logger.flowMethodObject("insertUpdateUserLicense", "USER_LICENSE onFailure : $e", null, operationTimeMillis, false)
                        setOperationStateUnSent(cloudOperation, "dataNull")
                    }
                })
            })
            AppData.cloudExecutorService.submit(runnable)
        } else {
            if (!AppData.isShowingCloudOperationInternetConnectionAdmonition.get()) {
                showCloudInternetConnectionAdmonition()
            }
            setOperationStateUnSent(cloudOperationService.getCloudOperationById(operationTimeMillis), "network")
        }
    }

    /**
     * Publishes a queued operation to the shared sync collection only when more than one device is
     * active. With one device or none, it deletes the local record without sending anything and
     * refreshes this device's sync time and main status instead. A null operation is only logged.
     */
    fun sendCloudOpAndConfirmSync(cloudOp: CloudOperation?) {
        logger.method("sendCloudOpAndConfirmSync", "cloudDeviceCount: " + AppData.cloudActiveDeviceCount.get(), false)
        if (cloudOp != null) {
            logger.flowMethodObject("sendCloudOpAndConfirmSync", "Send Op Table Name -> " + cloudOp.tableName + " Item Id -> " + cloudOp.itemId, CloudOperation::class.java, cloudOp.id, false)
            // A count of 2 or more takes the upload branch; a count of 1 or 0 takes the local-only
            // branch.
            if (AppData.cloudActiveDeviceCount.get() > 1) {
                val serviceLog: Logger = cloudOperationFirebaseService.log
                serviceLog.info("CloudOperationsFirebaseSyncServiceImp -> sendCloudOperationToCloud -> operation local ->  : $cloudOp")
                val serviceSettings: SettingsService = cloudOperationFirebaseService.settingsService
                // Seeding "0" means that, with no stored offset, the stamp is just the local
                // clock.
                if (serviceSettings.getValue("timeDifferenceOnCloud") == null) {
                    serviceSettings.insertOrUpdate("timeDifferenceOnCloud", "0")
                }
                // Cloud time is the local clock shifted by the stored offset
                val currentTimeMillis: Long = System.currentTimeMillis()
                // For example, an offset of "-250" and a clock reading of 1000000 give a stamp of
                // 999750. A stored value that is not a number makes toLong throw
                // NumberFormatException.
                val operationTimeMillis: Long = serviceSettings.getValue("timeDifferenceOnCloud").toLong() + currentTimeMillis
                // The stamp replaces the operation's own time and becomes its document id below,
                // so two operations stamped in the same millisecond write the same document and
                // the later set replaces the earlier one.
                cloudOp.setOperationTimeMillis(operationTimeMillis)
                cloudOp.setDeviceID(deviceId)
                serviceLog.info("CloudOperationsFirebaseSyncServiceImp -> sendCloudOperationToCloud -> operation to send ->  : {}", cloudOp)
                // The path reads AppData.masterMail as it is at this moment, which
                // insertUpdateUser may have just overwritten.
                cloudOperationFirebaseService.firestore.collection(Constants.FireStoreCollections.VERSION.getDescription())
                        .document(Constants.FireStoreCollections.USERS.getDescription())
                        .collection(AppData.masterMail)
                        .document(Constants.FireStoreCollections.DB_TABLES.getDescription())
                        .collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.getDescription())
                        .document(operationTimeMillis.toString())
                        .set(cloudOp)
                        .addOnSuccessListener {
                            // Success deletes the local record by its id. The failure listener
                            // below only logs, leaving the record in whatever state it had,
                            // neither deleted nor marked UNSEND.
                            logger.flowMethodObject("sendCloudOpAndConfirmSync", "Send Op onSuccess", null, cloudOp.itemId, false)
                            deleteCloudOperationFromLocal(cloudOp)
                        }
                        .addOnFailureListener { e ->
                            logger.flowMethodObject("sendCloudOpAndConfirmSync", "Send Op onFailure : $e", null, cloudOp.itemId, false)
                        }
            } else {
                logger.flowMethodObject("sendCloudOpAndConfirmSync", "No-Send Op onSuccess", CloudOperation::class.java, cloudOp.itemId, false)
                // With no other device to tell, the record is removed at once and never uploaded.
                deleteCloudOperationFromLocal(cloudOp)

                log.info("CloudDataOperationRepository -> updateLocalSyncTime -> currentTimeMillis: " + System.currentTimeMillis() + " , TimeDif: " + settingsService.getValue("timeDifferenceOnCloud"))
                // The local sync time uses the raw clock, without the cloud offset applied in the
                // other branch.
                cloudDevicesSyncAndStatus.updateDeviceLocalSyncTime(System.currentTimeMillis())
                log.info("CloudDataOperationRepository -> updateCloudSyncTimeMain -> LastSyncTimeMillis : " + AppData.lastSyncDateMillis.get())
                // Only a successful status update leads on to checkIsAllUsersUpdate; a failure is
                // silently ignored.
                cloudDevicesSyncAndStatus.addOrUpdateConnectedUsersMainStatusState(object : FirebaseSyncCallback {
                    override fun onSuccess(cloudOperation_: CloudOperation?) {
                        checkIsAllUsersUpdate()
                    }

                    override fun onFailure(cloudOperation_: CloudOperation?, e: Exception) {}
                })
            }
        } else {
            logger.method("sendCloudOpAndConfirmSync", "cloudOp: NULL", false)
        }
    }

    /**
     * Starts one pass of clearing cloud operations, passing cloudOpMilliseconds to the service and
     * guarding the pass with a shared lock flag. The flag is set before the call and reset only by
     * the failure callback, so while it stays set any further call returns at once without
     * clearing.
     */
    fun clearCloudOps(cloudOpMilliseconds: Long) {
        // The logged value is the negation of the flag, so it prints true when a pass may start.
        log.info("CloudDataOperationRepository -> clearCloudOps -> clearCloudOperationFromCloudLock : " + !AppData.clearCloudOperationFromCloudLock.get())
        if (!AppData.clearCloudOperationFromCloudLock.get()) {
            AppData.clearCloudOperationFromCloudLock.set(true)
            cloudOperationFirebaseService.clearCloudOperationsFromCloud(cloudOpMilliseconds, object : CloudOperationService.OperationCallback {

                override fun onSuccess(operation: CloudOperation?) {
                }

                override fun onFailure(e: Exception) {
                    AppData.clearCloudOperationFromCloudLock.set(false)
                }
            })
        }
    }

    /**
     * Removes one operation id from the shared pending collection and opens the upload lock once
     * that collection is empty. For example, with ids 10 and 11 pending, removing 10 leaves one id
     * and keeps the lock set; removing 11 then opens it. Removing an id that is not present
     * changes nothing, so the lock opens then only if the collection was already empty.
     */
    fun checkUploadWaitingDataListSize(cloudOperationId: Long) {
        AppData.uploadWaitingDataToCloudCount.remove(cloudOperationId)
        logger.flowMethodObject("checkUploadWaitingDataListSize", "listSize -> " + AppData.uploadWaitingDataToCloudCount.size, CloudOperation::class.java, cloudOperationId, false)
        if (AppData.uploadWaitingDataToCloudCount.size == 0) {
            logger.method("checkUploadWaitingDataListSize", "openLock", false)
            AppData.uploadWaitingDataToCloudLock.set(false)
        } else {
            logger.method("checkUploadWaitingDataListSize", "stayLock", false)
        }
    }
}
