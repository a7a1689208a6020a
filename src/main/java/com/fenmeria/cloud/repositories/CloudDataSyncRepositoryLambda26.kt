/*
 * Handles the results of several cloud sync steps in one callback, with the classId fixed at
 * construction choosing the branch. The image-upload branches write progress flags into the
 * settings service, and the initial-upload branches go straight on to uploading meal images.
 * Branch 7 checks a remote log request against the cloud clock and, if the request is recent,
 * fetches the matching response document. The default branch compares the cloud interface version;
 * on a change it records the upgrade, stops the online foreground service and sends the user back
 * to login.
 */
package com.fenmeria.cloud.repositories

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.google.firebase.firestore.DocumentSnapshot
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ToastAndFailureLogging
import com.fenmeria.cloud.CreateAccountCallback
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * Callback shared by several cloud sync steps; [classId] selects which step's result is handled.
 */
class CloudDataSyncRepositoryLambda26(
    private val repository: CloudDataSyncRepository,
    private val classId: Int
) :
    Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (classId) {
            // Branches 0, 2, 3 and 4 only log and mark the rest image update as completed; value
            // is ignored.
            0 -> {
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.getSettingsService().insertOrUpdate("UpdateRestImageState", "Completed")
            }
            // Branches 1, 5, 6 and 8 finish the initial rest image stage and set the meal stage to
            // InProgress before starting, then begin uploading every meal image from index 0.
            1 -> {
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.getSettingsService().insertOrUpdate("InitRestImageState", "Completed")
                repository.getSettingsService().insertOrUpdate("InitMealImageState", "InProgress")
                repository.uploadMealImagesToCloud(repository.getMealService().getMealList(), 0)
            }
            2 -> {
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.getSettingsService().insertOrUpdate("UpdateRestImageState", "Completed")
            }
            3 -> {
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.getSettingsService().insertOrUpdate("UpdateRestImageState", "Completed")
            }
            4 -> {
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.getSettingsService().insertOrUpdate("UpdateRestImageState", "Completed")
            }
            5 -> {
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.getSettingsService().insertOrUpdate("InitRestImageState", "Completed")
                repository.getSettingsService().insertOrUpdate("InitMealImageState", "InProgress")
                repository.uploadMealImagesToCloud(repository.getMealService().getMealList(), 0)
            }
            6 -> {
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.getSettingsService().insertOrUpdate("InitRestImageState", "Completed")
                repository.getSettingsService().insertOrUpdate("InitMealImageState", "InProgress")
                repository.uploadMealImagesToCloud(repository.getMealService().getMealList(), 0)
            }
            7 -> {
                val doc = value as DocumentSnapshot?

                try {
                    // A null snapshot means there is no request to answer, so the in-progress flag
                    // is cleared.
                    if ((doc === null)) {
                        repository.log.info("SuccessFull -> getRemoteLogRequest - > NO DATA")
                        AppData.isRemoteLogInProgress.set(false)
                    } else {
                        repository.log.info(("SuccessFull -> getRemoteLogRequest - > requestTimeMillis: -> " + doc.get("requestTimeMillis")))

                        val requestTimeMillis: Ref.LongRef = Ref.LongRef()
                        // When the field is absent this defaults to 5 ms after the epoch, which
                        // makes the day difference far above 2, so the request is skipped. A
                        // non-Long value throws ClassCastException, which the catch handles.
                        requestTimeMillis.element = 5L
                        if ((doc.get("requestTimeMillis") != null)) {
                            requestTimeMillis.element =
                                doc.get("requestTimeMillis") as Long
                        }

                        val logTime: Date = Date(requestTimeMillis.element)
                        // Local time shifted by the stored timeDifferenceOnCloud offset
                        // approximates the cloud clock; a non-numeric offset makes toLong throw
                        // into the catch.
                        val currentCloudTime =
                            (System.currentTimeMillis() + repository.getSettingsService().getValue("timeDifferenceOnCloud").toLong())
                        val cloudDate: Date =
                            Date(currentCloudTime)
                        val diff: Long = cloudDate.time - logTime.time
                        // Integer division truncates. A request 2 days and 23 hours old gives days
                        // = 2 and is answered, while one exactly 3 days old gives 3 and is
                        // dropped.
                        val days: Long = diff / (24 * 60 * 60 * 1000)
                        // Only answer remote log requests that are at most two days old
                        if (days.toInt() <= 2) {
                            // The LongRef itself is passed on, and requestTimeMillis also names
                            // the response document fetched next. The in-progress flag stays set
                            // on this path.
                            val onResponse = CreateAccountCallback(
                                repository,
                                2,
                                doc,
                                requestTimeMillis
                            )
                            repository.db.collection(Constants.FireStoreCollections.VERSION.getDescription())
                                .document(Constants.FireStoreCollections.USERS.getDescription())
                                .collection(AppData.masterMail)
                                .document(Constants.FireStoreCollections.DB_TABLES.getDescription())
                                .collection(Constants.FireStoreCollections.REMOTE_LOG_RESPONSE.getDescription())
                                .document(requestTimeMillis.element.toString()).get()
                                .addOnSuccessListener(DegerlendirmeRepositoryLambda1(onResponse, 2))

                        } else {
                            // Stale requests are dropped and the flag is cleared.
                            AppData.isRemoteLogInProgress.set(false)
                        }
                    }
                } catch (ex: Exception) {
                    // Any exception in this branch also clears the flag, so it is not left set
                    // after a failure.
                    ToastAndFailureLogging.logError("getRemoteLogRequest ->", ex, repository.log)
                    AppData.isRemoteLogInProgress.set(false)
                }
            }
            8 -> {
                repository.log.info("uploadRestImagesToCloud successfull")
                repository.getSettingsService().insertOrUpdate("InitRestImageState", "Completed")
                repository.getSettingsService().insertOrUpdate("InitMealImageState", "InProgress")
                repository.uploadMealImagesToCloud(repository.getMealService().getMealList(), 0)
            }
            else -> {
                // The default branch, used with classId 9, expects a non-null document snapshot;
                // interface_version must be a String or the cast throws.
                val data: Map<String, Any>? = (value as DocumentSnapshot).getData()
                if (data !== null) {
                    val interfaceVersion: String = data.get("interface_version") as String
                    // Because the new cloudappversion is stored below, a later snapshot with the
                    // same interface_version does not repeat the upgrade and restart.
                    if (interfaceVersion != repository.getSettingsService().getValue("cloudappversion")) {
                        repository.log.info("getStateOfCloudVersion version upgraded")

                        val newVersionState: Constants.ConnectedDeviceState =
                            Constants.ConnectedDeviceState.UPGRADED_VERSION
                        // The upgraded state is set both in memory on AppData and in the persisted
                        // cloudstatus setting.
                        AppData.cloudstatus = newVersionState.state
                        repository.getSettingsService()
                            .insertOrUpdate("cloudstatus", newVersionState.state)
                        repository.getSettingsService()
                            .insertOrUpdate("cloudappversion", interfaceVersion)

                        val context: Context = repository.context
                        val manager: ActivityManager =
                            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

                        // Stop the online system service if it is running before returning to login
                        for (service in manager.getRunningServices(
                            Int.MAX_VALUE
                        )) {
                            // Matches the running service by class name and stops at the first
                            // match.
                            if (OnlineSystemServiceForeground::class.java.getName() == service.service.getClassName()) {
                                context.stopService(
                                    Intent(context, OnlineSystemServiceForeground::class.java)
                                )
                                break
                            }
                        }

                        val newLoginIntent: Intent = Intent(
                            context,
                            LoginActivity::class.java
                        )
                        // Needed because the context here is not necessarily an Activity, and
                        // starting an activity from a non-Activity context requires a new task.
                        newLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(newLoginIntent)
                    }
                }
            }
        }
    }


}
