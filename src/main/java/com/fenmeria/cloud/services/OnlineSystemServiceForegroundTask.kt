/*
 * Runs one of several background jobs for the cloud-backed service, chosen by an integer code
 * given at construction. The jobs resume pending database upgrades and image transfers, register
 * Firestore snapshot listeners, upload locally stored ratings and questionnaires and decide
 * whether to show the expired-expense notification, flag tables whose reservation is past or near,
 * and request remote log data. Every job reads its services and state from the
 * OnlineSystemServiceForeground passed in, and most also write process-wide fields on AppData such
 * as masterMail. The realtime job stores its listener registrations on the foreground, and any
 * code outside 0 to 4 removes them before running the foreground's taskCloudRealTime runnable.
 * Firestore reads and writes are asynchronous, so run returns before their success or failure
 * listeners fire.
 */
package com.fenmeria.cloud.services

import android.annotation.SuppressLint
import android.provider.Settings

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.models.SurveyInfo
import com.fenmeria.cloud.repositories.CloudDataSyncRepositoryErrorListener
import com.fenmeria.cloud.repositories.CloudDataSyncRepositoryLambda26
import com.fenmeria.cloud.repositories.CloudDataSyncRepositoryCloudVersionListener
import com.fenmeria.cloud.repositories.CloudDataSyncRepositorySuccessListener
import com.fenmeria.cloud.repositories.CloudOperationsListener
import com.fenmeria.cloud.repositories.DegerlendirmeRepository
import com.fenmeria.dao.SurveyDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Questionnaire
import com.fenmeria.model.Survey
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.Util
import com.fenmeria.util.VoteHelperCallback
import com.fenmeria.util.VoteHelperFailureListener
import com.fenmeria.util.scale.ScaleDialogTask

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * classId is fixed at construction and picks the branch on every run, so a given instance always
 * repeats the same job each time it is scheduled.
 */
class OnlineSystemServiceForegroundTask(

    private val foreground: OnlineSystemServiceForeground,
    private val classId: Int
) : Runnable {

    override fun run() {
        // Codes 0 to 4 each select one job, and any other value falls through to the teardown
        // branch at the end.
        when (classId) {
            0 -> {
                foreground.log.info("Runnable: " + Thread.currentThread().name + "taskCloudSync  Start. Time = " + Date())

                // Settings values are strings, so the flag counts only when it equals the text
                // "true"; null or any other text skips the upgrade. The try keeps an upgrade
                // failure from stopping the checks below.
                if (foreground.settingsService.getValue("localUpgradeRequired") != null && foreground.settingsService.getValue("localUpgradeRequired") == "true") {
                    try {
                        foreground.log.info("OnlineSystemService localUpgradeRequired* true")
                        foreground.upgradeDatabaseService.startLocalUpgrade()
                    } catch (ex: Exception) {
                        foreground.log.error("OnlineSystemService localUpgradeRequired* ERROR -> ", ex)
                    }
                }


                // This check comes after the local upgrade check, so when both flags are set the
                // local upgrade starts first. A failure here is caught separately from the local
                // one.
                if (foreground.settingsService.getValue("cloudUpgradeRequired") != null && foreground.settingsService.getValue("cloudUpgradeRequired") == "true") {
                    try {
                        foreground.log.info("OnlineSystemService cloudUpgradeRequired* true")
                        foreground.upgradeDatabaseService.startCloudUpgrade()
                    } catch (ex: Exception) {
                        foreground.log.error("OnlineSystemService cloudUpgradeRequired* ERROR -> ", ex)
                    }
                }

                // All image work below is skipped when the KITCHEN flavor's description equals
                // "reposPlay". The comparison uses a constant, not a setting.
                if (Constants.FlavorType.KITCHEN.description != "reposPlay") {
                    // The task is submitted when all three Init states read OnWaiting, or when at
                    // least one reads Interrupted. With Rest and Meal OnWaiting and Menu null,
                    // neither branch matches and nothing is submitted. With Rest Interrupted and
                    // the other two null, the second branch matches.
                    if ((foreground.settingsService.getValue("InitRestImageState") != null && foreground.settingsService.getValue("InitRestImageState") == "OnWaiting") &&
                        (foreground.settingsService.getValue("InitMealImageState") != null && foreground.settingsService.getValue("InitMealImageState") == "OnWaiting") &&
                        (foreground.settingsService.getValue("InitMenuImageState") != null && foreground.settingsService.getValue("InitMenuImageState") == "OnWaiting")
                    ) {
                        // The task goes to the shared cloud executor rather than running inline,
                        // so this run moves on to the get and upload checks without waiting for
                        // it.
                        AppData.cloudExecutorService.submit(
                            ScaleDialogTask(
                                foreground.cloudDataSyncRepository,
                                8
                            )
                        )
                    } else if ((foreground.settingsService.getValue("InitRestImageState") != null && foreground.settingsService.getValue("InitRestImageState") == "Interrupted") ||
                        (foreground.settingsService.getValue("InitMealImageState") != null && foreground.settingsService.getValue("InitMealImageState") == "Interrupted") ||
                        (foreground.settingsService.getValue("InitMenuImageState") != null && foreground.settingsService.getValue("InitMenuImageState") == "Interrupted")
                    ) {
                        // This is the same task as in the all-waiting branch, so a resumed
                        // transfer and a fresh one start the same way.
                        AppData.cloudExecutorService.submit(
                            ScaleDialogTask(
                                foreground.cloudDataSyncRepository,
                                8
                            )
                        )
                    }

                    // The get-images check uses the same rule as the Init states above: all
                    // OnWaiting, or any Interrupted. Unlike that check, it calls the repository
                    // directly on this thread.
                    if ((foreground.settingsService.getValue("getRestImageState") != null && foreground.settingsService.getValue("getRestImageState") == "OnWaiting") &&
                        (foreground.settingsService.getValue("getMealImageState") != null && foreground.settingsService.getValue("getMealImageState") == "OnWaiting") &&
                        (foreground.settingsService.getValue("getMenuImageState") != null && foreground.settingsService.getValue("getMenuImageState") == "OnWaiting")
                    ) {
                        foreground.cloudDataSyncRepository.startGetImages()
                    } else if ((foreground.settingsService.getValue("getRestImageState") != null && foreground.settingsService.getValue("getRestImageState") == "Interrupted") ||
                        (foreground.settingsService.getValue("getMealImageState") != null && foreground.settingsService.getValue("getMealImageState") == "Interrupted") ||
                        (foreground.settingsService.getValue("getMenuImageState") != null && foreground.settingsService.getValue("getMenuImageState") == "Interrupted")
                    ) {
                        foreground.cloudDataSyncRepository.startGetImages()
                    }

                    // Each upload check reads one state key. OnWaiting and Interrupted lead to the
                    // same call with the current local data, and any other value, including null,
                    // does nothing.
                    if (foreground.settingsService.getValue("UpdateRestImageState") != null && foreground.settingsService.getValue("UpdateRestImageState") == "OnWaiting") {
                        // Restaurant data is read at call time, so the upload uses whatever the
                        // local service holds at this moment.
                        foreground.cloudDataSyncRepository.uploadRestImagesToCloudSingle(
                            foreground.restaurantService.getData()
                        )
                    } else if (foreground.settingsService.getValue("UpdateRestImageState") != null && foreground.settingsService.getValue(
                            "UpdateRestImageState"
                        ) == "Interrupted"
                    ) {
                        foreground.cloudDataSyncRepository.uploadRestImagesToCloudSingle(
                            foreground.restaurantService.getData()
                        )
                    }

                    // The restaurant upload rule applies here too, but to the meal list.
                    if (foreground.settingsService.getValue("UpdateMealImageState") != null && foreground.settingsService.getValue("UpdateMealImageState") == "OnWaiting") {
                        foreground.cloudDataSyncRepository.uploadMealImagesToCloudSingle(
                            foreground.mealService.getMealList()
                        )
                    } else if (foreground.settingsService.getValue("UpdateMealImageState") != null && foreground.settingsService.getValue(
                            "UpdateMealImageState"
                        ) == "Interrupted"
                    ) {
                        foreground.cloudDataSyncRepository.uploadMealImagesToCloudSingle(
                            foreground.mealService.getMealList()
                        )
                    }

                    // The restaurant upload rule applies here too, but to the menu list.
                    if (foreground.settingsService.getValue("UpdateMenuImageState") != null && foreground.settingsService.getValue("UpdateMenuImageState") == "OnWaiting") {
                        foreground.cloudDataSyncRepository.uploadMenuImagesToCloudSingle(
                            foreground.menuService.getMenuList()
                        )
                    } else if (foreground.settingsService.getValue("UpdateMenuImageState") != null && foreground.settingsService.getValue(
                            "UpdateMenuImageState"
                        ) == "Interrupted"
                    ) {
                        foreground.cloudDataSyncRepository.uploadMenuImagesToCloudSingle(
                            foreground.menuService.getMenuList()
                        )
                    }
                }
            }
            1 -> {
                foreground.log.info(Thread.currentThread().name + " taskCloudRealTime  Start. Time = " + Date())

                // listener for cloud sync operations newer than the last sync
                val cloudDataSyncRepository = foreground.cloudDataSyncRepository
                val syncAuth = FirebaseAuth.getInstance()
                // Both listeners need a signed-in Firebase user. Without one the registration
                // stays null, and that null replaces whatever reference the foreground held.
                var syncRegistration: ListenerRegistration? = null
                if (syncAuth.currentUser != null) {
                    // This requests a forced token refresh, but the returned task is not awaited,
                    // so the listener below is attached without waiting for it.
                    syncAuth.currentUser!!.getIdToken(true)
                    // masterMail names the per-account collection in the Firestore path, so it is
                    // reloaded from settings before the path is built.
                    AppData.masterMail = cloudDataSyncRepository.settingsService.getValue("mastermail")
                    // Because of the non-null assertion, this job throws if the platform returns
                    // no ANDROID_ID.
                    @SuppressLint("HardwareIds") val androidID =
                        Settings.Secure.getString(
                            cloudDataSyncRepository.context.contentResolver,
                            Settings.Secure.ANDROID_ID
                        )!!
                    val uniqueId = DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()
                    val masterMail: String = AppData.masterMail
                    // VERSION / USERS / masterMail / DB_TABLES is the per-account root that every
                    // Firestore access in this class builds on.
                    val dbTablesRef = cloudDataSyncRepository.db.collection(Constants.FireStoreCollections.VERSION.description)
                        .document(Constants.FireStoreCollections.USERS.description)
                        .collection(masterMail)
                        .document(Constants.FireStoreCollections.DB_TABLES.description)
                    cloudDataSyncRepository.log.info("CloudDataSyncRepository -> getCloudOperationsListRealTime listener run")
                    // lastSyncDateMillis is read once, when the listener is registered, so the
                    // query keeps that threshold from then on. Operations with a later
                    // operationTimeMillis reach CloudOperationsListener in ascending order, along
                    // with the ids, auth and root reference passed here.
                    syncRegistration = dbTablesRef.collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.description)
                        .orderBy("operationTimeMillis")
                        .whereGreaterThan("operationTimeMillis", AppData.lastSyncDateMillis.get())
                        .addSnapshotListener(
                            CloudOperationsListener(
                                cloudDataSyncRepository,
                                uniqueId,
                                androidID,
                                dbTablesRef,
                                syncAuth,
                                masterMail
                            )
                        )
                }
                // The registration is stored so the teardown branch can remove it later.
                foreground.syncListener = syncRegistration

                // listener for the cloud version document in settings
                val versionRepository = foreground.cloudDataSyncRepository
                val versionAuth = FirebaseAuth.getInstance()
                var versionRegistration: ListenerRegistration? = null
                if (versionAuth.currentUser != null) {
                    versionAuth.currentUser!!.getIdToken(true)
                    AppData.masterMail = versionRepository.settingsService.getValue("mastermail")
                    // This watches the single CLOUD_VERSION document under DB_TABLES / SETTINGS,
                    // and CloudDataSyncRepositoryCloudVersionListener receives each snapshot of
                    // it.
                    versionRegistration = versionRepository.db.collection(Constants.FireStoreCollections.VERSION.description)
                        .document(Constants.FireStoreCollections.USERS.description)
                        .collection(AppData.masterMail)
                        .document(Constants.FireStoreCollections.DB_TABLES.description)
                        .collection(Constants.FireStoreCollections.SETTINGS.description)
                        .document(Constants.FireStoreCollections.CLOUD_VERSION.description)
                        .addSnapshotListener(CloudDataSyncRepositoryCloudVersionListener(versionRepository))
                }
                // It is kept beside syncListener so the same teardown branch can remove it.
                foreground.versionListener = versionRegistration
            }
            2 -> {
                // The whole survey job, including the expired-expense check at its end, runs only
                // when the network is active and a user is signed in.
                if (Util.isNetworkActive(foreground.applicationContext)) {
                    foreground.log.info(Thread.currentThread().name + " taskSurveyController  Start. Time = " + Date())
                    if (FirebaseAuth.getInstance().currentUser != null) {

                        // This repository supplies the settings, context and Firestore handle used
                        // for the rating uploads.
                        val rep = DegerlendirmeRepository(foreground.applicationContext)

                        val surveyDb = AppData.dbHelper.writableDatabase
                        val notSyncList = ArrayList<Survey>()
                        // Stored DATE text is parsed with this pattern in the device's default
                        // time zone.
                        val surveyDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        surveyDateFormat.timeZone = TimeZone.getDefault()
                        try {
                            // The try wraps the whole cursor loop, so an unreadable row or an
                            // unparsable DATE stops reading at that row. If the third row's date
                            // fails, the first two stay in notSyncList and are still uploaded. use
                            // closes the cursor either way.
                            surveyDb.rawQuery(
                                "SELECT ID, MESSAGE, POINT, STATE, DATE, DEVICE_ID, USER_MAIL FROM RATING",
                                null
                            ).use { cursor ->
                                while (cursor.moveToNext()) {
                                    val id = cursor.getInt(cursor.getColumnIndex("ID"))
                                    val message = cursor.getString(cursor.getColumnIndex("MESSAGE"))
                                    val point = cursor.getString(cursor.getColumnIndex("POINT"))
                                    val state = cursor.getString(cursor.getColumnIndex("STATE"))
                                    val dateString = cursor.getString(cursor.getColumnIndex("DATE"))
                                    val deviceId = cursor.getString(cursor.getColumnIndex("DEVICE_ID"))
                                    val userMail = cursor.getString(cursor.getColumnIndex("USER_MAIL"))
                                    val date = surveyDateFormat.parse(dateString)
                                    notSyncList.add(Survey(id, message, point, state, date, deviceId, userMail))
                                }
                            }
                        } catch (e: Throwable) {
                            SurveyDaoImpl.logger.recordException("db error. getSurveyList: ", Util.getErrorMsg(e), e)
                        }

                        // The query has no filter, so every RATING row is written on each run,
                        // whatever its STATE. set replaces the document with the same id, so
                        // repeated runs overwrite rather than duplicate.
                        notSyncList.forEach { item ->
                            val surveyinfo = SurveyInfo(
                                item.id,
                                item.point,
                                item.message,
                                item.date,
                                item.state,
                                item.deviceId,
                                item.userMail
                            )
                            // The Firestore instance is assigned again for each item, before that
                            // item's reference is built.
                            rep.db = FirebaseFirestore.getInstance()
                            val surveyAuth = FirebaseAuth.getInstance()
                            // Sign-in is checked again for each item, so a sign-out partway
                            // through stops the remaining uploads.
                            if (surveyAuth.currentUser != null) {
                                surveyAuth.currentUser!!.email
                                AppData.masterMail = rep.settingsService.getValue("mastermail")
                                Settings.Secure.getString(rep.context.contentResolver, Settings.Secure.ANDROID_ID)
                                val ratingDbRef = rep.db!!.collection(Constants.FireStoreCollections.VERSION.description)
                                    .document(Constants.FireStoreCollections.USERS.description)
                                    .collection(AppData.masterMail)
                                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                                // The document id is the local row ID, so each local row maps to
                                // exactly one cloud document. On success VoteHelperCallback with
                                // code 4 receives the uploaded survey; failures go to
                                // VoteHelperFailureListener with code 12.
                                ratingDbRef.collection("RATING").document(surveyinfo.id.toString()).set(surveyinfo)
                                    .addOnSuccessListener(
                                        CloudDataSyncRepositorySuccessListener(VoteHelperCallback(4, rep, surveyinfo), 0)
                                    )
                                    .addOnFailureListener(VoteHelperFailureListener(rep, 12))
                            }
                        }

                        val questionnaireDb = AppData.dbHelper.writableDatabase
                        val notSaveQuestionnaireList = ArrayList<Questionnaire>()
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").timeZone = TimeZone.getDefault()
                        // Error handling matches the rating query: a failing row ends reading, and
                        // rows read before it are kept.
                        try {
                            questionnaireDb.rawQuery(
                                "SELECT ID, BUSINESS_TYPE, USAGE_TIME, PRICE_PERFORMANCE, CONVENIENCE_RATING, FUNCTION_ADD_RECCOMEND, RECCOMENDATION_TO_FRIEND, NAME, EMAIL, FIREBASE_SAVE_STATE, DATE FROM QUESTIONNAIRE",
                                null
                            ).use { cursor ->
                                while (cursor.moveToNext()) {
                                    val id = cursor.getInt(cursor.getColumnIndex("ID"))
                                    val businessType = cursor.getString(cursor.getColumnIndex("BUSINESS_TYPE"))
                                    val usageTime = cursor.getString(cursor.getColumnIndex("USAGE_TIME"))
                                    val pricePerformance = cursor.getString(cursor.getColumnIndex("PRICE_PERFORMANCE"))
                                    val convenienceRating = cursor.getString(cursor.getColumnIndex("CONVENIENCE_RATING"))
                                    val functionAddRecommend = cursor.getString(cursor.getColumnIndex("FUNCTION_ADD_RECCOMEND"))
                                    val recommendationToFriend = cursor.getString(cursor.getColumnIndex("RECCOMENDATION_TO_FRIEND"))
                                    val name = cursor.getString(cursor.getColumnIndex("NAME"))
                                    val email = cursor.getString(cursor.getColumnIndex("EMAIL"))
                                    // FIREBASE_SAVE_STATE is read as an int so it can be compared
                                    // with NOT_SAVED's code below. DATE stays text because it
                                    // becomes the cloud document id.
                                    val firebaseSaveState = cursor.getInt(cursor.getColumnIndex("FIREBASE_SAVE_STATE"))
                                    val date = cursor.getString(cursor.getColumnIndex("DATE"))
                                    notSaveQuestionnaireList.add(
                                        Questionnaire(
                                            id, businessType, usageTime, pricePerformance, convenienceRating,
                                            functionAddRecommend, recommendationToFriend, name, email,
                                            firebaseSaveState, date
                                        )
                                    )
                                }
                            }
                        } catch (e: Throwable) {
                            SurveyDaoImpl.logger.recordException("db error. getSurveyList: ", Util.getErrorMsg(e), e)
                        }

                        for (questionnaire in notSaveQuestionnaireList) {
                            // Unlike ratings, questionnaires are filtered here rather than in the
                            // query, so rows already saved are read but skipped.
                            if (questionnaire.firebaseSaveState == Constants.QuestionnaireFirebaseSaveState.NOT_SAVED.code) {
                                val currentUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser;
                                if (currentUser != null) {
                                    // If the user has no email, toString on it yields the text
                                    // "null", and that text then names the collection.
                                    val email = currentUser.email.toString()
                                    AppData.masterMail = foreground.settingsService.getValue("mastermail")
                                    @SuppressLint("HardwareIds") val androidID =
                                        Settings.Secure.getString(
                                            foreground.applicationContext.contentResolver,
                                            Settings.Secure.ANDROID_ID
                                        )
                                    val versionRef = foreground.db.collection(Constants.FireStoreCollections.VERSION.description)
                                    val userRef = versionRef.document(Constants.FireStoreCollections.USERS.description)
                                    val mastermailRef = userRef.collection(AppData.masterMail)
                                    val dbRef = mastermailRef.document(Constants.FireStoreCollections.DB_TABLES.description)
                                    // Questionnaires are grouped by device ANDROID_ID, then by
                                    // user email, with one document per stored date text. Two rows
                                    // with the same date on one device and account therefore write
                                    // to the same document.
                                    val questionnaireRef = dbRef.collection("QUESTIONNAIRE").document(androidID)
                                        .collection(email)
                                    // On success VoteHelperCallback with code 5 receives the
                                    // questionnaire and the foreground; failures go to
                                    // VoteHelperFailureListener with code 21.
                                    questionnaireRef.document(questionnaire.date).set(questionnaire)
                                        .addOnSuccessListener(
                                            CloudDataSyncRepositorySuccessListener(
                                                VoteHelperCallback(5, questionnaire, foreground), 25
                                            )
                                        )
                                        .addOnFailureListener(VoteHelperFailureListener(foreground, 21));
                                }
                            }
                        }

                        // bir sonraki gün veya aksiyonda tekrar kontrol edilecek
                        val lastExpiredExpenseShowTime = foreground.settingsService.getValue("lastExpiredExpenseShowTime")

                        // An absent or empty stored time shows the notification immediately, with
                        // no day comparison.
                        if (lastExpiredExpenseShowTime == null || lastExpiredExpenseShowTime.length == 0) {
                            foreground.showExpiredExpenseNotification()
                        } else {
                            //şuanki zaman
                            val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            // Formatting now and parsing it back drops the milliseconds, so both
                            // times are compared at whole-second precision.
                            val now = System.currentTimeMillis()
                            val dateString = sdf.format(Date(now))

                            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            var lastSendDateMillis: Long = 0
                            try {
                                // DAYS.convert truncates toward zero. A gap of 30 hours
                                // (108,000,000 ms) gives 1 and shows the notification, while 23
                                // hours gives 0 and does not. Both strings must match the pattern
                                // for the subtraction to happen.
                                lastSendDateMillis = TimeUnit.DAYS.convert(
                                    (format.parse(dateString).time - format.parse(
                                        lastExpiredExpenseShowTime
                                    ).time),
                                    TimeUnit.MILLISECONDS
                                )
                            } catch (e: Exception) {
                                // A parse failure leaves the gap at 0, so the notification is not
                                // shown on this run.
                                e.printStackTrace()
                            }

                            // A stored time in the future gives a negative gap, which also skips
                            // the notification.
                            if (lastSendDateMillis >= 1) {
                                foreground.showExpiredExpenseNotification()
                            }
                        }
                    }

                }
            }
            3 -> {
                foreground.log.info(Thread.currentThread().name + " taskRezervationController  Start. Time = " + Date())
                // The current time is read again for each reservation in the loop.
                for (rezWithTableID in foreground.rezervationService.getRezervationList()) {
                    val now = System.currentTimeMillis()
                    // A reservation without a date is skipped.
                    val time = rezWithTableID.date?.time ?: continue
                    // Reservations already past are passed with false, and those starting within
                    // 30 minutes (1,800,000 ms) with true; later ones are left alone. One starting
                    // in 20 minutes gives 1,200,000 ms, which is under the limit, so it gets true.
                    if (now > time) {
                        // The table screen is reached through AppData, and nothing is updated when
                        // none is set. Any value of a type other than TableOrdersFragment makes
                        // the cast throw.
                        val controlRezerveTable = AppData.controlRezerveTable
                        if (controlRezerveTable != null) {
                            (controlRezerveTable as TableOrdersFragment).setRezerveTable(rezWithTableID, false)
                        }
                    } else if (time - now < 1800000L) {
                        val controlRezerveTable = AppData.controlRezerveTable
                        if (controlRezerveTable != null) {
                            (controlRezerveTable as TableOrdersFragment).setRezerveTable(rezWithTableID, true)
                        }
                    }
                }
                foreground.log.info(Thread.currentThread().name + " taskRezervationController  End. Time = " + Date())
            }
            4 -> {
                foreground.log.info(
                    (Thread.currentThread().name + " taskRemoteLogController  Start. Time = "
                            + Date() + "isRemoteLogInProgress" + AppData.isRemoteLogInProgress.get())
                )
                // The in-progress flag blocks a second log request while one is pending. It is set
                // only after a signed-in user is found, and nothing in this class clears it.
                if (!AppData.isRemoteLogInProgress.get()) {
                    val cloudDataSyncRepository = foreground.cloudDataSyncRepository
                    val logAuth = FirebaseAuth.getInstance()
                    if (logAuth.currentUser != null) {
                        logAuth.currentUser!!.getIdToken(true)
                        AppData.masterMail = cloudDataSyncRepository.settingsService.getValue("mastermail")
                        AppData.isRemoteLogInProgress.set(true)
                        val remoteLogRef = cloudDataSyncRepository.db.collection(Constants.FireStoreCollections.VERSION.description)
                            .document(Constants.FireStoreCollections.USERS.description)
                            .collection(AppData.masterMail)
                            .document(Constants.FireStoreCollections.DB_TABLES.description)
                            .collection(Constants.FireStoreCollections.REMOTE_LOG_REQUEST.description)
                        // This fetches the single log_request_data document. On success
                        // CloudDataSyncRepositoryLambda26 with code 7 receives the result;
                        // failures go to CloudDataSyncRepositoryErrorListener with code 19.
                        remoteLogRef.document("log_request_data").get()
                            .addOnSuccessListener(
                                CloudDataSyncRepositorySuccessListener(
                                    CloudDataSyncRepositoryLambda26(cloudDataSyncRepository, 7), 28
                                )
                            )
                            .addOnFailureListener(CloudDataSyncRepositoryErrorListener(cloudDataSyncRepository, 19))
                    }
                }
            }
            else -> {
                // Teardown removes both snapshot registrations first, so neither listener keeps
                // receiving updates; a null registration is skipped.
                foreground.syncListener?.remove()
                foreground.versionListener?.remove()
                // This sets the interrupt flag on the current thread without throwing, so the
                // runnable below still runs on this thread.
                Thread.currentThread().interrupt()
                // The foreground's taskCloudRealTime runs inline when it is set; when it is null
                // nothing happens.
                foreground.taskCloudRealTime?.run()
            }
        }
    }
}
