/*
 * Drives the start-up chain of the cloud online system, with classId choosing which step a
 * callback belongs to. The time fetch stores the clock offset and sync time, then asks the service
 * for the device's cloud status. Step 1 goes on to getCloudUserData, whose answer comes back here
 * as step 0. Step 0 writes this device's user record and watches its status document, and the
 * write's success returns as step 2, which starts the device count listener, the scheduled tasks,
 * the real-time sync and the waiting-data job. Shared state lives in OnlineSystemServiceForeground
 * and AppData; an instance holds only the service and its classId.
 */
package com.fenmeria.cloud.services

import android.content.Intent
import android.content.res.Resources
import android.os.Build
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.cloud.models.ConnectedUserBuilder
import com.fenmeria.cloud.repositories.SyncCheck
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.Util
import com.fenmeria.util.timeutil.TimeCallback
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * One instance serves one step. The service creates it with classId 0, and steps 0 and 2 create
 * the follow-up instances with classIds 2 and 4. Both TimeCallback methods ignore classId.
 */
internal class CloudUserDataResultListener(
    private val foreground : OnlineSystemServiceForeground,
    private val classId : Int
) : CloudServicesResultListener, TimeCallback {

    /**
     * TimeCallback Override Method
     *
     */
    override fun onTimeReceived(time: Long) {
        foreground.log.info("OnlineSystemServiceForeground -> fetchTimeOnce -> getTime $time")
        // Offset of the cloud clock from the device clock, measured when the answer arrives. A
        // server time of 1_000_500 read at device time 1_000_000 stores 500; a device clock ahead
        // of the server gives a negative value.
        val deviceTimeBuilder = time - System.currentTimeMillis()
        SyncCheck.getInstance().setTimeDifference(deviceTimeBuilder)
        // A device with no stored lastSyncDateMillis setting takes its sync time from the device
        // clock now. One that has it goes through setAppSyncTime instead.
        val mLastSyncDateMillis = foreground.settingsService.getValue("lastSyncDateMillis")
        if (mLastSyncDateMillis == null) {
            SyncCheck.getInstance().setSyncTime(System.currentTimeMillis())
        } else {
            SyncCheck.getInstance().setAppSyncTime()
        }
        // Runs only after the offset and sync time are set, whichever way the fetch ended.
        foreground.getDeviceCloudStatus()
    }

    /**
     * TimeCallback Override Method
     * fetchTimeOnce listener
     *
     * @param exception time fetch error
     */
    override fun onError(exception: Exception) {
        foreground.log.error("OnlineSystemServiceForeground fetchTimeOnce Error: " + exception.message)
        // On a failed fetch the clocks are taken as equal, so an offset of 0 is stored. The chain
        // still goes on exactly as on success.
        val deviceTimeBuilder = 0L
        SyncCheck.getInstance().setTimeDifference(deviceTimeBuilder)
        val mLastSyncDateMillis = foreground
            .settingsService
            .getValue("lastSyncDateMillis")
        if (mLastSyncDateMillis == null) {
            SyncCheck.getInstance().setSyncTime(System.currentTimeMillis())
        } else {
            SyncCheck.getInstance().setAppSyncTime()
        }
        foreground.getDeviceCloudStatus()
    }

    /**
     * AddCloudDatasa ve Firesotore Servisi Sonuç Fonksiyonları
     *
     * @param data Sonuç - Boolean durum veya aktif cihaz sayısı
     */
    override fun onSuccessListener(data: Any) {
        // Each branch casts data to the type its caller sends, so a value of another type throws
        // ClassCastException here. Steps 0 to 2 expect a Boolean and any other classId a Number.
        when (classId) {
            0 -> {
                val res: Boolean = data as Boolean
                foreground.log.info("OnlineSystemServiceForeground -> getDeviceUserStatusData -> onSuccessListener -> $res")
                foreground.log.info("OnlineSystemServiceForeground -> addOrUpdateCloudUserandDeviceData -> START")
                // Kullanıcı ve cihaz bilgileri buluta yazılıyor
                val cloudDevicesSyncAndStatus = foreground.cloudDevicesSyncAndStatus
                // Created with classId 2, so a successful write below continues into the start-up
                // branch.
                val userDataListener = CloudUserDataResultListener(foreground, classId = 2)
                val deviceId = foreground.deviceId
                cloudDevicesSyncAndStatus.log.info("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateCloudUserData deviceId : $deviceId")
                val fireauth = cloudDevicesSyncAndStatus.fireauth
                // Needs a signed-in Firebase user; with none this throws before anything is
                // written.
                val currentUser = fireauth.currentUser!!
                val email = currentUser.email
                val displayName = currentUser.displayName ?: "" // an account without a name keeps the builder's empty one
                val authImage = if (currentUser.photoUrl != null) currentUser.photoUrl.toString() else ""
                val uid = currentUser.uid
                val language = Locale.getDefault().language
                val country = Locale.getDefault().country
                val widthPixels = Resources.getSystem().displayMetrics.widthPixels
                val heightPixels = Resources.getSystem().displayMetrics.heightPixels
                val orderCount = cloudDevicesSyncAndStatus.settingsService.orderCount.toInt()
                // compileTime, installTime and their _v2 forms are filled once per process in
                // AppData. A failure is logged and leaves the field null, so it is tried again the
                // next time this step runs.
                if (AppData.compileTime == null) {
                    try {
                        AppData.mainApplication.applicationContext
                        AppData.compileTime = Util.getCompileTime()
                    } catch (e: Exception) {
                        cloudDevicesSyncAndStatus.log.error("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateUserSyncData -> AppData.compileTime")
                    }
                }
                if (AppData.installTime == null) {
                    try {
                        AppData.installTime = Util.getInstallTime(AppData.mainApplication.applicationContext)
                    } catch (e: Exception) {
                        cloudDevicesSyncAndStatus.log.error("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateUserSyncData -> AppData.installTime")
                    }
                }
                if (AppData.compileTime_v2 == null) {
                    try {
                        AppData.mainApplication.applicationContext
                        AppData.compileTime_v2 = Util.getCompileTime_V2()
                    } catch (e: Exception) {
                        cloudDevicesSyncAndStatus.log.error("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateUserSyncData -> AppData.compileTime_v2")
                    }
                }
                if (AppData.installTime_v2 == null) {
                    try {
                        AppData.installTime_v2 = Util.getInstallTime_V2(AppData.mainApplication.applicationContext)
                    } catch (e: Exception) {
                        cloudDevicesSyncAndStatus.log.error("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateUserSyncData -> AppData.installTime_v2")
                    }
                }
                // Carries lastPoint over from the record built on the previous run, or an empty
                // string on the first.
                val lastPoint = AppData.deviceCloudUserData.let { if (it != null) it.lastPoint else "" }
                val userDataMap = HashMap<String, ConnectedUserBuilder>()
                val builder = ConnectedUserBuilder.Builder()
                // Each field comes from the values gathered above. screenResolution is width then
                // height, so a 1080 by 1920 display gives 1080x1920. lastSyncDate and
                // lastSyncDateMillis each read AppData.lastSyncDateMillis with their own get().
                builder.deviceId(deviceId).systemLanguage(language).authName(displayName).authImage(authImage).authUId(uid)
                    .country(country).deviceName(Build.MANUFACTURER).deviceModel(Build.MODEL).lastPoint(lastPoint)
                    .purchaseTrial(AppData.purchasetrialcount).apkVersion("v1.04.95d")
                    .apkCompileTime_v2(AppData.compileTime_v2).firstInstallTime_v2(AppData.installTime_v2)
                    .dbVersion(82.toString()).screenResolution("${widthPixels}x$heightPixels")
                    .orderCount(orderCount).lastActiveTime(Date(System.currentTimeMillis()))
                    .lastOrderTime(cloudDevicesSyncAndStatus.orderService.maxDate)
                    .lastSyncDate(Date(AppData.lastSyncDateMillis.get()))
                    .lastSyncDateMillis(AppData.lastSyncDateMillis.get())
                // The builder is built twice. One result goes to AppData.deviceCloudUserData,
                // where the next run reads lastPoint, and the other goes into the map whose entry
                // is written.
                AppData.deviceCloudUserData = builder.build()
                userDataMap[deviceId] = builder.build()
                val versionCollection = Constants.FireStoreCollections.VERSION
                val usersCollection = Constants.FireStoreCollections.USERS
                val connectedUsersCollection = Constants.FireStoreCollections.CONNECTED_USERS
                // Writes VERSION/USERS/<masterMail>/CONNECTED_USERS/<email>/<deviceId> and
                // replaces any document already there; the email must be non-null. Success
                // continues as step 2 and failure is logged under step 2. The status listener
                // below is registered at once, without waiting for the write.
                FirebaseFirestore.getInstance()
                    .collection(versionCollection.description)
                    .document(usersCollection.description)
                    .collection(AppData.masterMail)
                    .document(connectedUsersCollection.description)
                    .collection(email!!)
                    .document(deviceId)
                    .set(userDataMap[deviceId]!!)
                    .addOnSuccessListener { userDataListener.onSuccessListener(true) }
                    .addOnFailureListener { e -> userDataListener.onFailureListener(e) }
                // Cihaz durumu dinleniyor
                val deviceStatusListener = DeviceStatusResultListener(foreground)
                val statusDeviceId = foreground.deviceId
                cloudDevicesSyncAndStatus.log.info("CloudDevicesSyncAndStatusServiceImp -> listenDeviceStatusState -> deviceId : $statusDeviceId")
                cloudDevicesSyncAndStatus.stopListening(0)
                // Listens to STATUS/<deviceId> under the master mail. An error goes to
                // DeviceStatusResultListener's failure log and a missing document is ignored. An
                // existing document passes on its state field, or an empty string when the field
                // is absent.
                val statusRegistration = cloudDevicesSyncAndStatus.firestore
                    .collection(versionCollection.description)
                    .document(usersCollection.description)
                    .collection(AppData.masterMail)
                    .document(connectedUsersCollection.description)
                    .collection(Constants.FireStoreCollections.STATUS.description)
                    .document(statusDeviceId)
                    .addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            deviceStatusListener.onFailureListener(error)
                        } else if (snapshot != null && snapshot.exists()) {
                            deviceStatusListener.onSuccessListener(snapshot.getString("state") ?: "")
                        }
                    }
                // Slot 0 of the shared registration list and cloudDevicesStatusListener both keep
                // this registration. onDestroy removes every list entry, and
                // stopOnlineSystemServices removes the field.
                cloudDevicesSyncAndStatus.listenerRegistrationList[0] = statusRegistration
                foreground.cloudDevicesStatusListener = statusRegistration
            }

            1 -> {
                val res: Boolean = data as Boolean
                foreground.log.info("OnlineSystemServiceForeground -> addDeviceCloudStatus -> onSuccessListener")
                // Step 1 only continues the chain: getCloudUserData reads this device's entry and
                // reports back to a new listener as step 0.
                foreground.getCloudUserData()
            }

            2 -> {
                val res : Boolean = data as Boolean
                foreground.log.info("OnlineSystemServiceForeground -> addOrUpdateCloudUserData -> onSuccessListener")
                foreground.log.info("OnlineSystemServiceForeground -> startOnlineSystemServices -> START")
                //Bağlandı. Bağlantı dinleyicilerine bildiriliyor.
                for (observer in AppData.mInternetConnectionObservers) { observer?.onConnectionStateChanged(true) }
                //Uzak Cihazların sayısını öğren
                val cloudDevicesSyncAndStatus = foreground.cloudDevicesSyncAndStatus
                // Created with classId 4, which falls through to the last branch, so each
                // snapshot's document count becomes the active device count.
                val activeDevicesCountListener = CloudUserDataResultListener(foreground, classId = 4)
                cloudDevicesSyncAndStatus.log.info("CloudDevicesSyncAndStatusServiceImp -> getActiveDevicesCount start")
                cloudDevicesSyncAndStatus.stopListening(1)
                // Watches the whole STATUS collection, one document per device. When it holds 3
                // documents the listener reports 3 and AppData.cloudActiveDeviceCount becomes 3. A
                // null snapshot without an error is skipped.
                val counterRegistration = cloudDevicesSyncAndStatus.firestore
                    .collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description)
                    .collection(AppData.masterMail)
                    .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
                    .collection(Constants.FireStoreCollections.STATUS.description)
                    .addSnapshotListener { snapshots, error ->
                        if (error != null) {
                            activeDevicesCountListener.onFailureListener(error)
                        } else if (snapshots != null) {
                            activeDevicesCountListener.onSuccessListener(snapshots.size())
                        }
                    }
                // Slot 1 of the shared registration list and cloudDevicesCounterListener keep this
                // registration.
                cloudDevicesSyncAndStatus.listenerRegistrationList[1] = counterRegistration
                foreground.cloudDevicesCounterListener = counterRegistration
                //Zamanlanmış servisler başlatılıyor
                //Error ve Log Gönderme Servisi //5 Min
                val taskRemoteLogRequestControllerService = CloudUserDataResultListener@ object : Runnable {
                    // Runs on the scheduled executor every 300 seconds, first 5 seconds after
                    // scheduling. The catch stops an exception from ending the fixed-rate
                    // schedule, because a scheduled task that throws is not run again.
                    override fun run() {
                        try {
                            // Uygulama kapatılınca durduruluyor.
                            if (AppData.isApplictionInBackground) {
                                // stopOnlineSystemServices also cancels this task's future. The
                                // loop therefore stays stopped until step 2 runs again and finds
                                // that future cancelled.
                                foreground.stopOnlineSystemServices()
                            } else {
                                // Reads the remote log request; its callbacks send the log when one
                                // is due.
                                OnlineSystemServiceForegroundTask(foreground, 4).run()
                            }
                        } catch (e: Exception) {
                            foreground.log.error("sendRemoteLogToCloud Error: ", e.message)
                        }
                    }
                }
                // Çalışma döngüsü yoksa veya iptal edildiyse tekrar başlatılıyor.
                if (foreground.futureRemoteLogRequestControllerService == null || foreground.futureRemoteLogRequestControllerService!!.isCancelled) {
                    // A new schedule is made only when none exists or the last one was cancelled,
                    // so repeated runs of step 2 do not stack copies of the task.
                    foreground.futureRemoteLogRequestControllerService =
                        AppData.reposExecuterScheduled.scheduleAtFixedRate(
                            taskRemoteLogRequestControllerService,
                            5,
                            300,
                            TimeUnit.SECONDS
                        )
                }
                //Cloud Sync işlerinin servisi, 30 saniyede bir
                /** [taskCloudSync] çalışma döngüsünün tekrar başlatılması gerekmektedir.  */
                if (foreground.futureCloudSyncCheck == null || foreground.futureCloudSyncCheck!!.isCancelled) {
                    /** [taskCloudSync] servisinin çalıştırlması gerekmektedir.  */
                    foreground.futureCloudSyncCheck = AppData.reposExecuterScheduled.scheduleAtFixedRate(
                        foreground.taskCloudSync,
                        10,
                        30,
                        TimeUnit.SECONDS
                    )

                }
                /** Cloud ile online sync initialization.  */
                AppData.cloudsyncrealtimestatus.set("1")
                // The taskCloudSync schedule above follows the same null-or-cancelled rule: first
                // run after 10 seconds, then every 30. taskCloudRealTime runs here on the calling
                // thread, after cloudsyncrealtimestatus is set and before the waiting-data job
                // starts.
                foreground.taskCloudRealTime.run()

                // Bekleyen işlemlerin işlenmesi. Döngüsel çalışacak. Cancel edilmedikçe.
                if (foreground.taskCloudSyncJob != null && foreground.taskCloudSyncJob?.isActive == true) {
                    // An active job is kept, so a second run of step 2 only logs.
                    foreground.log.info("uploadWaitingDataToCloud Görevi zaten çalışıyor : ${Date()}")
                } else {
                    foreground.taskCloudSyncJob?.cancel()
                    // The job runs in serviceScope, so cancelling that scope also ends it. collect
                    // on stopService suspends until that flow completes. The waiting-data loop in
                    // checkHashMapSizeAndStart therefore starts only after stopService finishes,
                    // or at once when it is null.
                    foreground.taskCloudSyncJob = foreground.serviceScope.launch {
                        foreground.stopService?.collect {
                            // Only KillService ends the service; other values are ignored.
                            if (it == "KillService") {
                                foreground.log.info("OnlineSystemServiceForeground: serviceScope: stopService")

                                SimpleDateFormat("dd-MM-yyyy HH-mm-ss")
                                    .format(Date(System.currentTimeMillis()))
                                    .also { currentDate ->
                                        foreground.log.info("Jetpack Görevi Durduruldu : $currentDate")
                                    }

                                // The lines after this still run, because none of them suspends.
                                foreground.serviceScope.cancel()
                                //firebase Listener ları sil
                                foreground.cloudUserDataListener?.remove()
                                foreground.cloudDevicesStatusListener?.remove()
                                foreground.cloudDevicesCounterListener?.remove()
                                foreground.serviceScope.coroutineContext[Job]?.cancelChildren()
                                // stopSelf and stopService both ask the system to stop the
                                // service, which then runs onDestroy.
                                foreground.stopSelf()
                                AppData.mainApplication.stopService(Intent(foreground, OnlineSystemServiceForeground::class.java))
                            }
                        }
                        val collectionFlow = foreground
                        // This collection never completes on its own; the loop runs until
                        // taskCloudSyncJob or serviceScope is cancelled.
                        collectionFlow.checkHashMapSizeAndStart.collect()
                    }
                }
                /** onlineExecuterService Cloud Sync servisinin run edatilmesi. asenkron çalışıyor.  */
                foreground.futureCloudSync = AppData.reposExecuterScheduled.submit(
                    foreground.taskCloudSync_run
                )
                // taskCloudSync_run is also submitted once on every run of step 2, apart from its
                // 30-second schedule. futureCloudSync keeps only the latest submission.
                foreground.log.info("OnlineSystemServiceForeground -> startOnlineSystemServices -> FINAL")
            }

            else -> {
                // Number accepts any numeric type; snapshots.size() arrives as an Int.
                val res : Int = (data as Number).toInt()
                foreground.log.info("OnlineSystemServiceForeground -> getActiveDevicesCount -> onSuccessListener -> Count : $res")
                AppData.cloudActiveDeviceCount.set(res)
            }
        }
    }

    /**
     * Firestore Servisi Sonuç Fonksiyonları
     *
     * @param e Firestore Exception
     */
    override fun onFailureListener(e: Exception) {
        // Each branch only logs, so a failure stops the chain at that step.
        when (classId) {
            1 -> foreground.log.error("OnlineSystemServiceForeground -> addDeviceCloudStatus -> onFailureListener -> Error : ", e)
            2 -> foreground.log.error("OnlineSystemServiceForeground -> addOrUpdateCloudUserData -> onFailureListener -> Error : ", e)

            // Although it comes before 0, it matches only classIds outside 0..2, such as the 4 of
            // the count listener.
            !in 0..2 -> {
                foreground.log.error("OnlineSystemServiceForeground -> getActiveDevicesCount -> onFailureListener -> Error : " + Util.getErrorMsg(e))
            }
            0 -> {
                foreground.log.error("OnlineSystemServiceForeground -> getDeviceUserStatusData -> onFailureListener -> Error : ", e)

            }
        }
    }
}
