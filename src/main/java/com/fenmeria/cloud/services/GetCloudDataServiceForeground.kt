/*
 * Downloads the master account's Firestore tables into the local database from a started
 * foreground service. onStartCommand must run first, because it assigns every lateinit service,
 * marks CloudUpdateState as InProgress and picks the download type. With a signed-in user it calls
 * downloadFromCloud_1, which reads nine definition collections in parallel and stores them; on
 * success that calls downloadFromCloud_3, which reads seven order-related collections and hands
 * them to CreateAccountCallback. Step 4 then records completion, while any failed read goes
 * through finishWithError. All steps share the read counter, the download-type reference and one
 * notification id, and they report each table name, then "DONE", to the registered observers.
 */
package com.fenmeria.cloud.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.CreateAccountCallback
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.PrinterSelectionModel
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.UnitType
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.ExpenseServiceImpl
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.PrinterSelectionService
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.UnitTypeServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.Util
import com.fenmeria.util.getSmallIconForNotification
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Foreground service that loads the master account's cloud tables into the local database. Step 1
 * reads the definitions (categories, meals, menus, tables, users, customers, reservations, unit
 * types), step 3 the orders, expenses and printer selections (handled by CreateAccountCallback),
 * and step 4 finishes. Every table step is announced to the CloudUserRefreshObservers by its table
 * name, and the end by "DONE".
 */
class GetCloudDataServiceForeground : Service() {

    /**
     * Two loggers are kept: log for plain info and error lines, and logger for recordException in
     * the step 1 catch block.
     */
    val log: Logger = LoggerFactory.getLogger(GetCloudDataServiceForeground::class.java)
    val logger = LoggerUtil(GetCloudDataServiceForeground::class.java)

    /**
     * Number of cloud documents read by this run, over all steps.
     */
    val threadSafeFBReadCounter = AtomicInteger(0)

    /**
     * Holds the last notification built by showProgress or showMessage, each of which rebuilds it.
     */
    lateinit var notification: Notification
    /**
     * All the lateinit services below are assigned in onStartCommand. Any method that uses one
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var settingsService: SettingsService
    lateinit var mealCategoryService: MealCategoryServiceImpl
    lateinit var mealService: MealService
    lateinit var menuService: MenuService
    lateinit var tableCategoryService: TableCategoryServiceImpl
    lateinit var tableService: TableService
    lateinit var userService: UserService
    lateinit var customerService: CustomerService
    lateinit var rezervationService: RezervationServiceImpl
    lateinit var unitTypeService: UnitTypeServiceImpl
    lateinit var orderService: OrderService
    lateinit var pocketOrderService: PocketOrderServiceImpl
    lateinit var expenseService: ExpenseServiceImpl
    lateinit var printerSelectionService: PrinterSelectionService

    /**
     * TIMEOUT_STATE when this device was timed out of the cloud, FIRST_ID otherwise.
     */
    private val lastCloudDataGetType = Ref.IntRef()

    /**
     * The service is only started, never bound, so binding returns null.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Exposes the private settingsService to outside callers. It throws if it is called before
     * onStartCommand has assigned the service.
     */
    fun getSettingsService(): SettingsService = settingsService

    /**
     * Makes the observer the only one told about the download steps.
     */
    fun registerObserver(observer: CloudUserRefreshObserver) {
        // Clearing before adding means a second registration replaces the first. Right after this
        // call, the shared list holds just this observer.
        AppData.mCloudUserRefreshObservers.clear()
        AppData.mCloudUserRefreshObservers.add(observer)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each !! throws NullPointerException when the component or one of its services is
        // missing. The start then aborts before any setting is written or any notification is
        // shown.
        val component = AppData.mainApplication.component!!
        settingsService = component.settingsService!!
        mealCategoryService = component.mealCategoryService!!
        mealService = component.mealService!!
        menuService = component.menuService!!
        tableCategoryService = component.tableCategoryService!!
        tableService = component.tableService!!
        userService = component.userService!!
        customerService = component.customerService!!
        rezervationService = component.rezervationService!!
        unitTypeService = component.unitTypeService!!
        orderService = component.orderService!!
        pocketOrderService = component.pocketOrderService!!
        expenseService = component.expenseService!!
        printerSelectionService = component.printerSelectionService!!

        log.info("GetCloudDataServiceForeground -> Starting...")
        // Posting progress 0 goes through startForeground, which puts the started service in the
        // foreground before any read begins.
        showProgress(0, LoginActivity.getStringResources().getString(R.string.checkSyncData))
        // CloudUpdateState moves from InProgress to Completed in downloadFromCloud_4, or to
        // Failure in finishWithError and in the no-user branch below.
        settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.InProgress.code)
        // Chosen once per start. The IntRef is later passed by reference to CreateAccountCallback
        // and read again in downloadFromCloud_4, so both see the same value.
        lastCloudDataGetType.element = if (AppData.cloudstatus == Constants.ConnectedDeviceState.TIMEOUT.state)
            Constants.CloudDataIdGetType.TIMEOUT_STATE.code else Constants.CloudDataIdGetType.FIRST_ID.code
        // Resetting the counter means the counts logged in steps 1 and 4 cover only this start.
        threadSafeFBReadCounter.set(0)

        // Without a signed-in user, no read is attempted. stopForeground(false) leaves the error
        // notification on screen after the service stops.
        if (FirebaseAuth.getInstance().currentUser == null) {
            settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Failure.code)
            showMessage(applicationContext.getString(R.string.errorsavecloud))
            stopForeground(false)
            stopSelf()
        } else {
            // The stored master mail becomes the token: the collection name under which every
            // table of this run is read.
            AppData.masterMail = settingsService.getValue("mastermail")
            downloadFromCloud_1(AppData.masterMail)
        }
        // If the process is killed, the system does not recreate the service, so the download has
        // to be started again.
        return START_NOT_STICKY
    }

    /**
     * The path is collection VERSION, then document USERS, then collection <token>, then document
     * DB_TABLES. Each table is a subcollection of that last document.
     */
    private fun dbTables(token: String): DocumentReference =
        FirebaseFirestore.getInstance().collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(token)
            .document(Constants.FireStoreCollections.DB_TABLES.description)

    /**
     * Reads the definition tables at once and stores each document locally. A document that fails
     * to map or store is recorded and skipped. Goes on to step 3 when all reads succeeded.
     */
    fun downloadFromCloud_1(token: String) {
        // The order of this list matters. whenAllSuccess returns results in task order, and the
        // loop maps result index n back to tables[n].
        val tables = listOf(
            Constants.TableName.MEAL_CATEGORY, Constants.TableName.MEAL, Constants.TableName.MENU,
            Constants.TableName.TABLECATEGORY, Constants.TableName.MEALTABLE, Constants.TableName.USER,
            Constants.TableName.CUSTOMERS, Constants.TableName.REZERVATION, Constants.TableName.UNIT_TYPE
        )
        val tasks = ArrayList<Task<QuerySnapshot>>()
        val reference = dbTables(token)
        for (table in tables) {
            // All nine get() calls are issued at once, and none waits for another.
            tasks.add(reference.collection(table.description).get())
        }
        // whenAllSuccess fails as soon as any read fails. In that case nothing from this step is
        // stored, because storing happens only in the success listener.
        Tasks.whenAllSuccess<QuerySnapshot>(tasks)
            .addOnSuccessListener { results ->
                for ((index, snapshot) in results.withIndex()) {
                    val table = tables[index]
                    // Progress goes from 1 to 9 over the nine tables, for example 9 of 21 after
                    // unit types.
                    showProgress(index + 1, LoginActivity.getStringResources().getString(R.string.checkSyncData))
                    // Observers hear the table name before that table's rows are stored.
                    notifyObservers(table.description)
                    for (document in snapshot.documents) {
                        try {
                            when (table) {
                                // toObject(...)!! throws when a document maps to null. The catch
                                // records the error for that document, and the loop continues with
                                // the next one.
                                Constants.TableName.MEAL_CATEGORY -> mealCategoryService.create(document.toObject(MealCategory::class.java)!!)
                                Constants.TableName.MEAL -> mealService.create(document.toObject(Meal::class.java)!!, Constants.DataOperationAction.CLOUD.action)
                                Constants.TableName.MENU -> menuService.insert(document.toObject(Menu::class.java)!!, Constants.DataOperationAction.CLOUD.action)
                                Constants.TableName.TABLECATEGORY -> tableCategoryService.create(document.toObject(TableCategory::class.java)!!)
                                Constants.TableName.MEALTABLE -> tableService.create(document.toObject(TableModel::class.java)!!)
                                Constants.TableName.USER -> userService.createUser(document.toObject(User::class.java)!!, Constants.DataOperationAction.CLOUD.action)
                                Constants.TableName.CUSTOMERS -> customerService.insertCustomer(document.toObject(Customer::class.java)!!, Constants.DataOperationAction.CLOUD.action)
                                Constants.TableName.REZERVATION -> rezervationService.insert(document.toObject(Rezervation::class.java)!!, Constants.DataOperationAction.CLOUD.action)
                                else -> unitTypeService.insert(document.toObject(UnitType::class.java)!!, Constants.DataOperationAction.CLOUD.action)
                            }
                        } catch (e: Exception) {
                            // Only this document is skipped. The table and the step still count as
                            // successful.
                            logger.recordException("Error -> downloadFromCloud_1 ${table.description}", Util.getErrorMsg(e), e)
                        }
                    }
                    // The counter adds every document in the snapshot, including those that failed
                    // to store. For example, 40 meal documents with 2 failures still add 40.
                    threadSafeFBReadCounter.getAndAdd(snapshot.size())
                }
                log.info("Successfull -> downloadFromCloud_1(${threadSafeFBReadCounter.get()}) : End")
                // Step 3 starts only after all nine tables have been handled; no separate step 2
                // is called here.
                downloadFromCloud_3(token)
            }
            .addOnFailureListener { e ->
                log.error("downloadFromCloud_1 Error", e)
                finishWithError()
            }
    }

    /**
     * Reads orders, pocket, record, courier and lending orders, expenses and printer selections in
     * this order; CreateAccountCallback stores them and goes on to step 4.
     */
    fun downloadFromCloud_3(token: String) {
        val reference = dbTables(token)
        // The results list keeps this order: index 0 is orders, 1 pocket, 2 record, 3 courier, 4
        // lending, 5 expenses and 6 printer selections.
        val tasks = listOf(
            reference.collection(Constants.TableName.ORDER.description).get(),
            reference.collection(Constants.TableName.POCKET_ORDERS.description).get(),
            reference.collection(Constants.TableName.RECORD_ORDERS.description).get(),
            reference.collection(Constants.TableName.COURIER_ORDERS.description).get(),
            reference.collection(Constants.TableName.LENDING_ORDERS.description).get(),
            reference.collection(Constants.TableName.EXPENSES.description).get(),
            reference.collection(Constants.TableName.PRINTER_SELECTION.description).get()
        )
        Tasks.whenAllSuccess<QuerySnapshot>(tasks)
            .addOnSuccessListener { results -> CreateAccountCallback(this, lastCloudDataGetType, token).invoke(results) }
            .addOnFailureListener { e ->
                log.error("downloadFromCloud_3 Error", e)
                // A failed read here marks Failure, but the rows already stored by step 1 stay in
                // the local database.
                finishWithError()
            }
    }

    /**
     * Ends the download: the sync time starts now, the observers get "DONE" and the service stops.
     */
    fun downloadFromCloud_4(token: String) {
        log.info("Successfull -> downloadFromCloud_4 -> $token -> read count ${threadSafeFBReadCounter.get()}")
        // Only a timeout-state run records that all order data was fetched. A FIRST_ID run leaves
        // LAST_CLOUD_ORDER_GET_STATE as it is.
        if (lastCloudDataGetType.element == Constants.CloudDataIdGetType.TIMEOUT_STATE.code) {
            settingsService.insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", Constants.LastCloudOrderGetState.ALL_ORDER_DATA_COMPLETED.description)
        }
        settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Completed.code)
        // showMessage posts the final text, and then stopForeground(true) removes the
        // notification. finishWithError passes false instead, so its message stays.
        showMessage(LoginActivity.getStringResources().getString(R.string.checkSyncData))
        notifyObservers("DONE")
        stopForeground(true)
        stopSelf()
    }

    /**
     * This is the common failure path for both read steps and mirrors the no-user branch in
     * onStartCommand.
     */
    private fun finishWithError() {
        settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Failure.code)
        showMessage(applicationContext.getString(R.string.errorsavecloud))
        stopForeground(false)
        stopSelf()
    }

    /**
     * During a timeout-state download an order that is already stored locally is kept as it is; others are stored as
     * received from the cloud (create takes the document's total in hundredths).
     */
    fun insertOrderFromCloudToLocalDb(order: Order, lastCloudDataGetType: Int) {
        // The local lookup happens only in timeout state. On a FIRST_ID run, every order goes
        // straight to create without checking for an existing one.
        if (lastCloudDataGetType == Constants.CloudDataIdGetType.TIMEOUT_STATE.code && orderService.getOrder(order.id) != null) {
            return
        }
        orderService.create(order)
    }

    fun insertPocketOrderFromCloudToLocalDb(pocketOrder: PocketOrder) {
        // Passes the CLOUD action, as the step 1 inserts do; record orders below go through save
        // without any action.
        pocketOrderService.insert(pocketOrder, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertRecordOrderFromCloudToLocalDb(recordOrder: RecordOrder) {
        orderService.save(recordOrder)
    }

    fun insertCourierOrderFromCloudToLocalDb(courierOrder: CourierOrder) {
        orderService.insertCourierOrder(courierOrder, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertLendingOrderFromCloudToLocalDb(lendingOrder: LendingOrder) {
        orderService.insertLendingOrder(lendingOrder, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertExpenseFromCloudToLocalDb(expense: Expense) {
        expenseService.create(expense, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertPrinterSelectionFromCloudToLocalDb(printerSelection: PrinterSelectionModel) {
        printerSelectionService.insertOrUpdateSelection(printerSelection, Constants.DataOperationAction.CLOUD.action)
    }

    /**
     * This runs for every notification. On O and later it registers the channel, and re-creating
     * an existing id does not add a second channel. Below O, only the id is returned for the
     * builder.
     */
    private fun notificationChannel(notificationManager: NotificationManager): String {
        val channelId = Constants.NotificationChannelsID.REPOS_GET_CLOUD_DATA_SERVICE.code
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "REPOS_GetCloudDataService",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                // Turning off sound, vibration and the badge keeps the frequent progress updates
                // quiet.
                setSound(null, null)
                enableVibration(false)
                setShowBadge(false)
            }
            notificationManager.createNotificationChannel(channel)
        }
        return channelId
    }

    /**
     * Posts a final, dismissable notification under the progress id and keeps the service in the
     * foreground until the caller stops it.
     */
    fun showMessage(message: String) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // setAutoCancel lets a tap dismiss this final message, unlike the progress notification.
        notification = NotificationCompat.Builder(this, notificationChannel(notificationManager))
            .setSmallIcon(getSmallIconForNotification())
            .setContentTitle(applicationContext.getString(R.string.checkSyncData))
            .setContentText(message)
            .setAutoCancel(true)
            .build()
        // This uses the same id as showProgress, so the message replaces the progress bar instead
        // of adding a second notification.
        notificationManager.notify(Constants.NotificationID.GET_CLOUD_DATA_2.code, notification)
        startForeground(Constants.NotificationID.GET_CLOUD_DATA_2.code, notification)
    }

    /**
     * Shows step value of 21 in the ongoing notification and keeps the service in the foreground.
     */
    fun showProgress(value: Int, message: String) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notification = NotificationCompat.Builder(this, notificationChannel(notificationManager))
            .setSmallIcon(getSmallIconForNotification())
            .setContentTitle(applicationContext.getString(R.string.checkSyncData))
            .setContentText(message)
            .setSilent(true)
            .setProgress(21, value, false)
            .build()
        notificationManager.notify(Constants.NotificationID.GET_CLOUD_DATA_2.code, notification)
        startForeground(Constants.NotificationID.GET_CLOUD_DATA_2.code, notification)
    }

    companion object {
        /**
         * Tells every registered observer which table is being loaded, or "DONE".
         */
        @JvmStatic
        fun notifyObservers(status: String?) {
            // Iterating a copy keeps the loop from failing with ConcurrentModificationException if
            // an observer changes the shared list, for example through registerObserver, during
            // its callback.
            for (observer in ArrayList(AppData.mCloudUserRefreshObservers)) {
                observer.onDataChangedFromCloudRefresh(status)
            }
        }
    }
}
