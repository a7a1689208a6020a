/*
 * Runs the cloud online system as an Android foreground service. onCreate resolves the app's
 * services and, when Firebase authentication and a cloud login are both present, builds the
 * repositories on a background coroutine. onStartCommand posts the notification and, on the first
 * start only, fetches the cloud time, which CloudUserDataResultListener carries on to device
 * status, user data and the scheduled tasks. Scheduled futures, Firestore registrations and
 * coroutine jobs are kept in fields so stopOnlineSystemServices and onDestroy can cancel them.
 * onDestroy also marks image sync states still in progress as interrupted.
 */
package com.fenmeria.cloud.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Handler
import androidx.core.app.NotificationCompat
import android.os.IBinder
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.GeneralRepository
import com.fenmeria.dao.ExpenseDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ReposException
import com.fenmeria.services.ExpenseServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.RecordDbOperationServiceImpl
import com.fenmeria.services.ReportCloudTableServiceImpl
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SurveyServiceImpl
import com.fenmeria.yemeksepeti.YemekSepetiUtil
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.Util
import com.fenmeria.util.getSmallIconForNotification
import com.fenmeria.util.timeutil.TimeUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * Most fields are public because the listener classes read and replace them; those listeners keep
 * no state of their own beyond this service and a classId.
 */
open class OnlineSystemServiceForeground : Service() {

    val log = LoggerFactory.getLogger(OnlineSystemServiceForeground::class.java)
    val db: FirebaseFirestore = FirebaseFirestore.getInstance()
    private val handler = Handler()
    /**
     * Uses Dispatchers.IO with a SupervisorJob, so a failing child does not cancel its siblings.
     * The KillService branch cancels the whole scope, and after that nothing more can be launched
     * in it.
     */
    val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Runs in its own scope rather than serviceScope, so cancelling serviceScope does not stop it.
     */
    private var taskMainJob: Job? = null
    var syncListener: ListenerRegistration? = null
    var versionListener: ListenerRegistration? = null
    /**
     * These two hold the status and count snapshot registrations from CloudUserDataResultListener
     * steps 0 and 2. stopOnlineSystemServices, onDestroy and the KillService branch remove them.
     */
    var cloudDevicesStatusListener: ListenerRegistration? = null
    var cloudDevicesCounterListener: ListenerRegistration? = null
    var cloudUserDataListener: ListenerRegistration? = null

    /**
     * Set by step 2 to run taskCloudSync every 30 s. stopOnlineSystemServices and onDestroy cancel
     * it, and step 2 schedules it again only when it is null or cancelled.
     */
    var futureCloudSyncCheck: ScheduledFuture<*>? = null
    var futureSurveyControllerService: ScheduledFuture<*>? = null
    var futureRezervationControllerService: ScheduledFuture<*>? = null
    /**
     * Runs the remote log check every 300 s under the same null-or-cancelled rule.
     */
    var futureRemoteLogRequestControllerService: ScheduledFuture<*>? = null
    /** Fetches the Yemeksepeti orders every 30 s once its login has succeeded. */
    var futureYemeksepetiMessages: ScheduledFuture<*>? = null

    lateinit var upgradeDatabaseService: UpgradeDatabaseService
    lateinit var cloudDataSyncRepository: CloudDataSyncRepository
    /**
     * Made in onCreate, one per service instance; its registration list is emptied in onDestroy.
     */
    lateinit var cloudDevicesSyncAndStatus: CloudDevicesSyncAndStatusServiceImp

    /**
     * Tells onStartCommand whether this instance has already begun the online system; onDestroy
     * resets it.
     */
    private val isServiceStarted = AtomicBoolean(false)

    lateinit var menuService: MenuService
    lateinit var mealService: MealService
    lateinit var generalRepository: GeneralRepository
    private lateinit var expenseService: ExpenseServiceImpl
    private lateinit var surveyService: SurveyServiceImpl
    lateinit var settingsService: SettingsService
    lateinit var taskCloudSync: Runnable
    /**
     * The coroutine that watches stopService and then runs the waiting-data loop. Step 2 launches
     * a new one only when no active one exists.
     */
    var taskCloudSyncJob: Job? = null
    /**
     * Holds the latest one-off submission of taskCloudSync_run from step 2.
     */
    var futureCloudSync: Future<*>? = null
    lateinit var taskCloudRealTime: Runnable
    lateinit var restaurantService: RestaurantDataService
    lateinit var rezervationService: RezervationServiceImpl
    lateinit var recordDbOperationService: RecordDbOperationServiceImpl
    var mInternetReceiver: BroadcastReceiver? = null
    /**
     * Made in onCreate by DeviceUtils. It names this device's documents under CONNECTED_USERS and
     * STATUS.
     */
    lateinit var deviceId: String

    /**
     * The cloud sync work itself (upgrades and image sync). taskCloudSync runs it when a sync was
     * requested, and the start-up submits it once.
     */
    val taskCloudSync_run: Runnable = OnlineSystemServiceForegroundTask(this, 0)

    /**
     * Emits "KillService" to end the service from inside the sync job. While null, the job goes
     * straight on to the waiting-data loop.
     */
    var stopService: Flow<String>? = null

    /**
     * While collected, checks every 10 s whether no upload of waiting cloud operations is still
     * counted and then starts the next one; uploadWaitingDataToCloud itself skips while its lock
     * is held. It emits the number of operations still counted after each check.
     */
    val checkHashMapSizeAndStart: Flow<Int> = flow {
        // Each pass starts an upload only when no operation is counted, emits the count, then
        // waits 10 s. With 2 operations still counted, nothing is started and 2 is emitted. delay
        // is where cancelling the collecting job ends the loop.
        while (true) {
            if (AppData.uploadWaitingDataToCloudCount.isEmpty()) {
                cloudDataSyncRepository.uploadWaitingDataToCloud()
            }
            emit(AppData.uploadWaitingDataToCloudCount.size)
            delay(10_000L)
        }
    }

    /**
     * Set while a task with heavy disk or network use runs; the periodic tasks skip their turn.
     */
    val isIOIssueTaskGoingOn = AtomicBoolean(false)
    /**
     * Epoch milliseconds of the last cloudRealTimeUpdate call; 0 until the first call.
     */
    var lastCloudRealTimeUpdate: Long = 0
    var wifiStatus = ""

    /**
     * Request flags of the periodic controller tasks: "1" requested, "0" running, "2" done.
     */
    var cloudSyncSurveyControllerService = "1"
    var cloudSyncRezervationControllerService = "1"

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Each service comes from the app's component, and the !! makes onCreate throw when the
        // component or the service is missing.
        mealService = AppData.mainApplication.component!!.getMealService()!!
        menuService = AppData.mainApplication.component!!.getMenuService()!!
        AppData.mainApplication.component!!.getMealCategoryService()!!
        AppData.mainApplication.component!!.getOrderService()!!
        recordDbOperationService =
            AppData.mainApplication.component!!.getRecordDbOperationService()!!
        restaurantService = AppData.mainApplication.component!!.getRestaurantDataService()!!
        settingsService = AppData.mainApplication.component!!.getSettingsService()!!
        AppData.mainApplication.component!!.getPocketOrderService()!!
        AppData.mainApplication.component!!.providegetReportCloudTableServiceProvider.get() as ReportCloudTableServiceImpl
        AppData.mainApplication.component!!.getCloudOperationService()!!
        surveyService = AppData.mainApplication.component!!.getSurveyService()!!
        rezervationService = AppData.mainApplication.component!!.getRezervationService()!!
        expenseService = AppData.mainApplication.component!!.getExpenseService()!!
        cloudDevicesSyncAndStatus = CloudDevicesSyncAndStatusServiceImp()
        deviceId = DeviceUtils.getInstance(this).generateUniqueID()

        log.info("OnlineSystemServiceForeground -> onCreate")
        // A signed-in cloud user, as SaveCloudDataServiceForeground and CloudDataSyncRepository check it.
        AppData.firebaseAuthentication = com.google.firebase.auth.FirebaseAuth.getInstance().currentUser != null
        AppData.isLoginUserCloud = AppData.masterMail != ""
        taskMainJob?.cancel()
        taskMainJob =
            CoroutineScope(Dispatchers.IO).launch {
                // Only with Firebase authentication and a cloud login are the repositories and
                // periodic tasks built. Otherwise cloudDataSyncRepository, upgradeDatabaseService
                // and generalRepository stay uninitialized, so any later read of them throws
                // UninitializedPropertyAccessException.
                if (AppData.firebaseAuthentication && AppData.isLoginUserCloud) {
                    initializeRepositories()
                }
            }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log.info("OnlineSystemServiceForeground -> onStartCommand")
        // Each system adds one line that starts with a newline and an asterisk;
        // showServiceNotification trims the leading newline. A REPOS build with online orders
        // active and waiter-kitchen enabled lists three lines.
        var notificationText = ""
        notificationText += "\n* ${
            when (BuildConfig.FLAVOR) {
                Constants.FlavorType.REPOS_PLAY_STORE.description, Constants.FlavorType.REPOS.description -> {
                    getString(R.string.userDataSystemOpenedRepos)
                }

                Constants.FlavorType.BUPOS.description, Constants.FlavorType.BUPOS_PLAY_STORE.description -> {
                    getString(R.string.userDataSystemOpenedMarketpos)
                }

                Constants.FlavorType.WAITER.description -> {
                    getString(R.string.userDataSystemOpenedReposWaiter)
                }

                else -> {
                    getString(R.string.userDataSystemOpenedReposKitchen)
                }
            }
        }"
        // The online-order and waiter-kitchen lines are added only for the REPOS and BUPOS flavors
        // and their store builds.
        if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS.description || BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS.description || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
            if (AppData.isOnlineOrderActive == "true") {
                notificationText += "\n* ${getString(R.string.syncsavecloud)}"
            }

            if (AppData.isWaiterKitchenEnabled) {
                notificationText += "\n* ${getString(R.string.waiterkitchensystem)}"
            }
        }

        // Called on every start, repeat starts included, so each start refreshes the notification
        // text and keeps the service in the foreground.
        showServiceNotification(notificationText)

        // The first start returns START_STICKY so the system recreates the service if it is
        // killed. Repeat starts while running return START_NOT_STICKY. onDestroy clears the flag,
        // so a recreated instance counts as a first start again. Only the first start fetches the
        // cloud time, which goes on to the device status check and the start of the online system.
        return if (isServiceStarted.get()) {
            log.info("OnlineSystemServiceForeground -> onStartCommand -> Service running")
            START_NOT_STICKY
        } else {
            isServiceStarted.set(true)
            // Polling starts with no delay and is scheduled only on a first start, so repeat
            // starts add no more pollers; onDestroy cancels it.
            if (AppData.YSUserName != "") futureYemeksepetiMessages = AppData.reposExecuterScheduled.scheduleAtFixedRate({ YemekSepetiUtil.GetAllMessages() }, 0, 30, TimeUnit.SECONDS)
            if (AppData.firebaseAuthentication && AppData.isLoginUserCloud) {
                // The time callbacks ignore the classId; success and error both go on to
                // getDeviceCloudStatus.
                TimeUtil.fetchTimeOnce(CloudUserDataResultListener(this, 0))
            }
            START_STICKY
        }
    }

    /**
     * Posts the ongoing notification listing the running systems and keeps the service in the
     * foreground. Each flavor has its own channel and notification id.
     */
    private fun showServiceNotification(notificationText: String) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId: String
        val notificationId: Int
        // Each flavor maps to its own channel id and notification id. Any other flavor uses the
        // kitchen pair, as in onStartCommand.
        when (BuildConfig.FLAVOR) {
            Constants.FlavorType.REPOS_PLAY_STORE.description, Constants.FlavorType.REPOS.description -> {
                channelId = Constants.NotificationChannelsID.REPOS_ONLINE_SYSTEM_SERVICE.code
                notificationId = Constants.NotificationID.REPOS_ONLINE_SYSTEM_SERVICE_3.code
            }
            Constants.FlavorType.BUPOS.description, Constants.FlavorType.BUPOS_PLAY_STORE.description -> {
                channelId = Constants.NotificationChannelsID.MARKETPOS_ONLINE_SYSTEM_SERVICE.code
                notificationId = Constants.NotificationID.REPOS_ONLINE_SYSTEM_SERVICE_M_4.code
            }
            Constants.FlavorType.WAITER.description -> {
                channelId = Constants.NotificationChannelsID.WAITER_ONLINE_SYSTEM_SERVICE.code
                notificationId = Constants.NotificationID.REPOS_ONLINE_SYSTEM_SERVICE_W_6.code
            }
            else -> {
                channelId = Constants.NotificationChannelsID.KITCHEN_ONLINE_SYSTEM_SERVICE.code
                notificationId = Constants.NotificationID.REPOS_ONLINE_SYSTEM_SERVICE_K_5.code
            }
        }
        // Channels exist only from Android O. A channel's importance, sound and vibration are
        // fixed when it is first created, so later calls with the same id do not change them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "OnlineSystemService",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                setSound(null, null)
                enableVibration(false)
                setShowBadge(false)
            }
            notificationManager.createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(getSmallIconForNotification())
            .setContentTitle(getString(R.string.app_name))
            .setContentText(notificationText.trim())
            .setStyle(NotificationCompat.BigTextStyle().bigText(notificationText.trim()))
            .setOngoing(true)
            .setSilent(true)
            .build()
        // A service started with startForegroundService must call startForeground soon after, or
        // the system stops it with an error.
        startForeground(notificationId, notification)
        log.info("startForeground($notificationId, $channelId) started")
    }

    override fun onDestroy() {
        log.info("OnlineSystemServiceDoreground -> onDestroy")
        // Cleared first so that onStartCommand treats a recreated instance as a first start.
        isServiceStarted.set(false)
        AppData.isOnlineSystemWorking.set(false)

        // cancel(true) interrupts a run in progress and stops all later runs.
        futureCloudSyncCheck?.cancel(true)
        log.info("OnlineSystemServiceForeground(OnDestroy) -> Thread futureCloudSyncCheck -> cancel")

        log.info("OnlineSystemServiceForeground(OnDestroy) -> Thread futureCourierOrder -> cancel")

        taskCloudSyncJob?.cancel()
        log.info("OnlineSystemServiceForeground(OnDestroy) -> taskCloudSyncJob -> cancel")

        futureSurveyControllerService?.cancel(true)
        futureRezervationControllerService?.cancel(true)
        futureRemoteLogRequestControllerService?.cancel(true)
        log.info("OnlineSystemServiceForeground(OnDestroy) -> Thread futureRemoteLogRequestControllerService -> cancel")
        futureYemeksepetiMessages?.cancel(true)
        futureCloudSync?.cancel(true)
        // Unregistered only when a receiver was stored in mInternetReceiver.
        mInternetReceiver?.let { unregisterReceiver(it) }

        // Remove every listener registered by the cloud devices sync service
        cloudDevicesSyncAndStatus.log.info("CloudDevicesSyncAndStatusServiceImp -> stopAllListenerRegistration")
        // Every registration in the shared list, such as the status and count listeners in slots 0
        // and 1, is removed, and then the list is emptied.
        val listenerRegistrationList = cloudDevicesSyncAndStatus.listenerRegistrationList
        if (listenerRegistrationList.size > 0) {
            for (entry in listenerRegistrationList.entries) {
                entry.value.remove()
            }
            listenerRegistrationList.clear()
        }

        syncListener?.remove()
        cloudDevicesStatusListener?.remove()
        cloudDevicesCounterListener?.remove()

        versionListener?.remove()
        // Any image sync state still InProgress becomes Interrupted; missing settings and other
        // values are left alone. For example, a getMealImageState of InProgress is rewritten and
        // any other value is kept.
        if (settingsService.getValue("InitMealImageState") != null
            && settingsService.getValue("InitMealImageState") == "InProgress"
        ) settingsService.insertOrUpdate(
            "InitMealImageState",
            "Interrupted"
        )
        if (settingsService.getValue("InitMenuImageState") != null
            && settingsService.getValue("InitMenuImageState") == "InProgress"
        ) settingsService.insertOrUpdate(
            "InitMenuImageState",
            "Interrupted"
        )
        if (settingsService.getValue("InitRestImageState") != null
            && settingsService.getValue("InitRestImageState") == "InProgress"
        ) settingsService.insertOrUpdate(
            "InitRestImageState",
            "Interrupted"
        )
        if (settingsService.getValue("getMealImageState") != null
            && settingsService.getValue("getMealImageState") == "InProgress"
        ) settingsService.insertOrUpdate(
            "getMealImageState",
            "Interrupted"
        )
        if (settingsService.getValue("getMenuImageState") != null
            && settingsService.getValue("getMenuImageState") == "InProgress"
        ) settingsService.insertOrUpdate(
            "getMenuImageState",
            "Interrupted"
        )
        if (settingsService.getValue("getRestImageState") != null
            && settingsService.getValue("getRestImageState") == "InProgress"
        ) settingsService.insertOrUpdate(
            "getRestImageState",
            "Interrupted"
        )

        if (settingsService.getValue("UpdateMealImageState") != null
            && settingsService.getValue("UpdateMealImageState") == "InProgress"
        ) settingsService.insertOrUpdate(
            "UpdateMealImageState",
            "Interrupted"
        )
        if (settingsService.getValue("UpdateMenuImageState") != null
            && settingsService.getValue("UpdateMenuImageState") == "InProgress"
        ) settingsService.insertOrUpdate(
            "UpdateMenuImageState",
            "Interrupted"
        )
        if (settingsService.getValue("UpdateRestImageState") != null
            && settingsService.getValue("UpdateRestImageState") == "InProgress"
        ) settingsService.insertOrUpdate(
            "UpdateRestImageState",
            "Interrupted"
        )
        // taskCloudSync is stored as false whatever its previous value.
        settingsService.insertOrUpdate("taskCloudSync", "false")
        super.onDestroy()
    }

    /**
     * Checks EXPENSES for an expense that is not in payment status 2, has notification status 1
     * and is dated before now. It checks ARCHIVE_EXPENSES only when EXPENSES has no match. With no
     * match in either table it returns without effect; otherwise it notifies every cash refresh
     * observer and stores the current time as lastExpiredExpenseShowTime. Database errors are
     * recorded and rethrown as ReposException.
     */
    fun showExpiredExpenseNotification() {
        val logger: LoggerUtil = ExpenseDaoImpl.logger
        logger.method("isThereAnyExpiredExpense", "start", false)
        val writableDatabase: SQLiteDatabase = AppData.dbHelper.writableDatabase
        val hasExpiredExpense = try {
            // Only whether a first row exists matters, and use closes the cursor either way.
            writableDatabase.rawQuery(
                "SELECT ID, NAME ,AMOUNT, TYPE, DATE, NOTE ,TYPECODE , PAYMENT_STATUS, NOTIFICATION_STATUS FROM EXPENSES WHERE PAYMENT_STATUS != 2 AND NOTIFICATION_STATUS = 1 AND DATE < ? ",
                arrayOf(Util.toString(Date(System.currentTimeMillis())))
            ).use { cursor: Cursor -> cursor.moveToNext() }
        } catch (e: Throwable) {
            logger.recordException("isThereAnyExpiredExpense db error", Util.getErrorMsg(e), e)
            throw ReposException(e.message)
        }
        if (!hasExpiredExpense) {
            val hasExpiredArchiveExpense = try {
                writableDatabase.rawQuery(
                    "SELECT ID, NAME ,AMOUNT, TYPE, DATE, NOTE ,TYPECODE , PAYMENT_STATUS, NOTIFICATION_STATUS FROM ARCHIVE_EXPENSES WHERE PAYMENT_STATUS != 2 AND NOTIFICATION_STATUS = 1 AND DATE < ? ",
                    arrayOf(Util.toString(Date(System.currentTimeMillis())))
                ).use { cursor: Cursor -> cursor.moveToNext() }
            } catch (e: Throwable) {
                logger.recordException("isThereAnyExpiredExpense db error2", Util.getErrorMsg(e), e)
                throw ReposException(e.message)
            }
            if (!hasExpiredArchiveExpense) {
                return
            }
        }

        // Fails early when the cloud repositories were not set up
        generalRepository
        for (cashRefreshObserver in AppData.mCashRefreshObservers) {
            cashRefreshObserver.onDataChangedFromService()
        }
        // Formatted as yyyy-MM-dd HH:mm:ss in the device's default locale and time zone.
        settingsService.insertOrUpdate(
            "lastExpiredExpenseShowTime",
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        )
    }

    /**
     * Reads VERSION/USERS/<masterMail>/CONNECTED_USERS/STATUS/<deviceId> once. Success hands the
     * stored state ("" when there is no document) to OnlineSystemServiceForegroundDeviceStatusListener,
     * and failures are logged directly rather than through listener.onFailure.
     */
    fun getDeviceCloudStatus() {
        log.info("OnlineSystemServiceForeground -> getDeviceCloudStatus -> START")
        val listener = object : CloudDevicesSyncAndStatusListener {
            override fun onDeviceStatusSuccess(stringFieldValueData: ConnectedDevices?) {
                // The log line appears only when the document exists; the state is passed on
                // either way.
                if (stringFieldValueData != null) {
                    log.info("OnlineSystemServiceForeground -> getDeviceStatusState  -> after Listener")
                }
                // The stored state decides the next step; a missing document counts as no state.
                OnlineSystemServiceForegroundDeviceStatusListener(this@OnlineSystemServiceForeground)
                    .onSuccessListener(stringFieldValueData?.state ?: "")
            }

            override fun onFailure(error: Error) {
                log.error("OnlineSystemServiceForeground -> getDeviceStatusState -> Error", error)
            }
        }
        val deviceId = this.deviceId
        cloudDevicesSyncAndStatus.log.info("CloudDevicesSyncAndStatusServiceImp -> getDeviceStatusState -> deviceId : $deviceId")
        // An unset master mail is reloaded from the mastermail setting, because the document path
        // below is built from it.
        if (AppData.masterMail == null || AppData.masterMail.isEmpty()) {
            AppData.masterMail =
                cloudDevicesSyncAndStatus.settingsService.getValue("mastermail")
        }
        cloudDevicesSyncAndStatus.firestore.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
            .collection(Constants.FireStoreCollections.STATUS.description).document(deviceId!!).get()
            .addOnSuccessListener { document ->
                listener.onDeviceStatusSuccess(
                    if (document.exists()) document.toObject(ConnectedDevices::class.java) else null
                )
            }
            .addOnFailureListener { e ->
                cloudDevicesSyncAndStatus.log.error("CloudDevicesSyncAndStatusServiceImp -> getDeviceStatusState -> Error", e)
            }
    }

    /**
     * Reads this device's entry under the signed-in user's email and hands whether it exists to
     * step 0 of CloudUserDataResultListener, which writes the user data and starts the online
     * system. With no signed-in Firebase user it throws before any request.
     */
    fun getCloudUserData() {
        log.info("OnlineSystemServiceForeground -> getCloudUserData -> START")
        val userDataListener = CloudUserDataResultListener(this, 0)
        val listener = object : CloudDevicesSyncAndStatusListener {
            override fun onDeviceStatusSuccess(stringFieldValueData: ConnectedDevices?) {
                // Only existence reaches step 0: true when this device has an entry under the
                // user's email, false otherwise.
                userDataListener.onSuccessListener(stringFieldValueData != null)
            }

            override fun onFailure(error: Error) {
                log.error("OnlineSystemServiceForeground -> getDeviceUserStatusData -> Error", error)
                // Error wraps the Firestore exception, and Exception wraps that Error again before
                // step 0 logs it.
                userDataListener.onFailureListener(Exception(error))
            }
        }
        val deviceId = this.deviceId
        cloudDevicesSyncAndStatus.log.info("CloudDevicesSyncAndStatusServiceImp -> getDeviceUserStatusData -> deviceId : $deviceId")
        if (AppData.masterMail == null || AppData.masterMail.isEmpty()) {
            AppData.masterMail =
                cloudDevicesSyncAndStatus.settingsService.getValue("mastermail")
        }
        // Both the signed-in user and its email must be non-null; if either is missing this
        // throws.
        val email = cloudDevicesSyncAndStatus.fireauth.currentUser!!.email
        cloudDevicesSyncAndStatus.firestore.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.CONNECTED_USERS.description).collection(email!!)
            .document(deviceId!!).get()
            .addOnSuccessListener { document ->
                listener.onDeviceStatusSuccess(
                    if (document.exists()) document.toObject(ConnectedDevices::class.java) else null
                )
            }
            .addOnFailureListener { e -> listener.onFailure(Error(e)) }
    }

    /**
     * Registers the real-time snapshot listeners for cloud sync operations and the cloud version,
     * and records when it ran.
     */
    fun cloudRealTimeUpdate() {
        // Recorded before the task runs on the calling thread, so the time marks the start of the
        // call even when the task fails.
        lastCloudRealTimeUpdate = System.currentTimeMillis()
        OnlineSystemServiceForegroundTask(this, 1).run()
    }

    /**
     * Stops the periodic cloud work, the sync job and the snapshot listeners, and resets the
     * upload counters and locks in AppData, but leaves the service running. The remote log task
     * calls it when the app goes to the background, and DeviceStatusResultListener calls it on a
     * TIMEOUT state.
     */
    fun stopOnlineSystemServices() {
        log.info("OnlineSystemServiceForeground -> stopOnlineSystemServices -> START")

        futureCloudSyncCheck?.cancel(true)
        log.info("OnlineSystemServiceForeground -> Thread futureCloudSyncCheck -> cancel")

        log.info("OnlineSystemServiceForeground -> Thread taskCloudSyncJob -> cancel")
        taskCloudSyncJob?.cancel()

        syncListener?.remove()
        versionListener?.remove()
        log.info("OnlineSystemServiceForeground -> For Thread futureCloudSync, syncListener, versionListener -> remove")
        cloudDevicesStatusListener?.remove()
        cloudDevicesCounterListener?.remove()

        futureRemoteLogRequestControllerService?.cancel(true)
        log.info("OnlineSystemServiceForeground -> Thread futureRemoteLogRequestControllerService -> cancel")

        // Emptying the count and releasing the lock let checkHashMapSizeAndStart start a new
        // upload on its next pass once the online system starts again.
        AppData.uploadWaitingDataToCloudCount.clear()
        AppData.uploadWaitingDataToCloudLock.set(false)
        AppData.forDeleteCloudOperationCount.set(0)
        AppData.clearCloudOperationFromCloudLock.set(false)
    }

    interface ControlRezerveTable
}
