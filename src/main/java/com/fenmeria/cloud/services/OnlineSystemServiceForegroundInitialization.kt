/*
 * Prepares an OnlineSystemServiceForeground: it builds repositories, fails fast if any required
 * component service is null, and assigns the sync runnables and connectivity receiver. The
 * cloud-sync and real-time runnables are only defined here. Each does its work only when its
 * AppData flag reads "1", and resets the flag to "0" first. The survey and reservation controllers
 * are scheduled here on AppData.reposExecuterScheduled and launch their work on serviceScope. A
 * separate helper logs WorkManager constraint changes.
 */
package com.fenmeria.cloud.services

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build

import androidx.work.Logger
import androidx.work.impl.model.WorkSpec

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.GeneralRepository
import com.fenmeria.cloud.repositories.OnlineMarketRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.LocalSyncStateServiceImpl
import com.fenmeria.util.BugsnagLogUtil

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.slf4j.LoggerFactory

/**
 * Assigns fields of the service, so the repositories, runnables and receiver exist only after this
 * call.
 */
internal fun OnlineSystemServiceForeground.initializeRepositories()
{
    log.info("OnlineSystemServiceForeground -> initializeRepositories")
    generalRepository = GeneralRepository(this, recordDbOperationService)
    // Resolves the services the online market repository depends on; throws if any of them is missing
    LoggerFactory.getLogger(OnlineMarketRepository::class.java)!!
    AppData.mainApplication.component!!.mealService!!
    AppData.mainApplication.component!!.orderService!!
    AppData.mainApplication.component!!.pocketOrderService!!
    AppData.mainApplication.component!!.customerService!!
    AppData.mainApplication.component!!.settingsService!!
    AppData.mainApplication.component!!.userService!!
    AppData.mainApplication.component!!.tableService!!
    AppData.mainApplication.component!!.onlineSyncTableService!!
    AppData.mainApplication.component!!.mealCategoryService!!
    AppData.mainApplication.component!!.restaurantDataService!!
    AppData.mainApplication.component!!.propertyService!!
    cloudDataSyncRepository = CloudDataSyncRepository(this)
    upgradeDatabaseService = UpgradeDatabaseService()

    FirebaseAuth.getInstance()
    // Clearing the flag before running means another trigger during the run is skipped until the
    // flag is set back to "1".
    taskCloudSync = Runnable{
        log.info(
                "OnlineSystemServiceForeground -> taskCloudSync ->  AuthType:" + BugsnagLogUtil.getTextForAuthType(
                        AppData.authTypeValue.get()
                ) + " State : " + AppData.cloudsyncstatus.get()
        )
        if (AppData.cloudsyncstatus.get() == "1") {
            AppData.cloudsyncstatus.set("0")
            taskCloudSync_run.run()
        }
    }

    taskCloudRealTime = Runnable {
        log.info(
                "OnlineSystemServiceForeground -> System.currentTimeMillis() - lastCloudRealTimeUpdate ->" + (System.currentTimeMillis() - lastCloudRealTimeUpdate)
        )
        // While isIOIssueTaskGoingOn is set, the flag is left at "1", so a later call after the IO
        // task ends still runs the update.
        if (AppData.cloudsyncrealtimestatus.get() == "1" && !(isIOIssueTaskGoingOn.get())) {
            AppData.cloudsyncrealtimestatus.set("0")
            cloudRealTimeUpdate()
        }
    }

    // Checks connectivity on each broadcast instead of reading the intent. A connected result
    // clears wifiStatus to an empty string. A lost connection records the local sync state and
    // then sets a status text.
    mInternetReceiver = object : InternetReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isInternetAvailable = isInternetConnected(context)
            if (isInternetAvailable) {
                wifiStatus = ""
            } else {
                // runBlocking holds onReceive until the upsert block ends, so the status text is
                // set only afterwards.
                runBlocking {
                    try {
                        val localSyncStateService = LocalSyncStateServiceImpl(
                            AppData.mainApplication
                        )
                        // Any null among the !! values throws inside the try and is only logged;
                        // the status text is still set below. The state itself stays as it is.
                        localSyncStateService.upsertLocalSyncState(
                            AppData.masterMail!!,
                            "none",
                            AppData.mainApplication.uuid!!,
                            AppData.mainApplication.deviceBrand!!,
                            AppData.mainApplication.deviceSDKVersion!!,
                            AppData.synchorizedActionState.code,
                            AppData.userMail!!,
                            AppData.mainApplication.deviceIpAddress!!
                        )
                    } catch (ee: java.lang.Exception) {
                        log.info("Error -> internetReceiver -> Exception", ee)
                    }
                }
                wifiStatus = "İnternet Gitti."
            }
        }
    }
    val wifiFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    // On API level 34 and above the receiver is registered with an explicit exported flag; lower
    // levels use the two-argument overload.
    if (Build.VERSION.SDK_INT > 33) {
        registerReceiver(mInternetReceiver,wifiFilter,Context.RECEIVER_EXPORTED)
    }
    else {
        registerReceiver(mInternetReceiver, wifiFilter)
    }

    // Runs only when the literal flavor name equals one of these four flavor descriptions;
    // otherwise neither controller is scheduled here.
    if("reposPlay" == Constants.FlavorType.REPOS.description ||
        "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description ||
        "reposPlay" == Constants.FlavorType.BUPOS.description||
        "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
    ) {
        val cyclicSurveyControllerService = Runnable {
            log.info(
                "OnlineSystemServiceForeground -> cyclicSurveyControllerService ->  AuthType:" + BugsnagLogUtil.getTextForAuthType(
                    AppData.authTypeValue.get()
                ) + " State : " + cloudSyncSurveyControllerService
            )

            // Running only on "1" and setting "0" before the launch keeps later ticks from
            // starting a second task while one is in flight.
            if (cloudSyncSurveyControllerService == "1" && !(isIOIssueTaskGoingOn.get())) {
                cloudSyncSurveyControllerService = "0"
                serviceScope.let {
                    it.launch(Dispatchers.IO) {
                        try {
                            // Uploads the ratings and questionnaires and checks the expense notice.
                            OnlineSystemServiceForegroundTask(this@initializeRepositories, 2).run()
                        } catch (ex: java.lang.Exception) {
                            log.info("Excepton On cyclicSurveyControllerService ", ex)
                        }
                        // Set to "2" whether or not the task threw.
                        cloudSyncSurveyControllerService = "2"
                    }
                }
            }
        }

        // First run 5 seconds after scheduling, then every 300 seconds. The runnable only launches
        // a coroutine, so a slow task does not hold up the executor thread.
        futureSurveyControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(
                cyclicSurveyControllerService,
                5,
                5*60, TimeUnit.SECONDS
        )

        // Reservation checks are scheduled only for the first two of the four flavors above.
        if("reposPlay" == Constants.FlavorType.REPOS.description ||
            "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
        ) {
            val cyclicRezervationControllerService = Runnable {
                if (cloudSyncRezervationControllerService == "1" && !(isIOIssueTaskGoingOn.get())) {
                    cloudSyncRezervationControllerService = "0"
                    serviceScope.let {
                        it.launch(Dispatchers.IO) {
                            try {
                                // Marks the tables of due and passed reservations.
                                OnlineSystemServiceForegroundTask(this@initializeRepositories, 3).run()
                                // Set to "2" only when the task returns normally; after an
                                // exception the flag stays "0".
                                cloudSyncRezervationControllerService = "2"
                            } catch (ex: java.lang.Exception) {
                                log.error("Excepton On cyclicRezervationControllerService ", ex)
                            }
                        }
                    }
                }
            }

            // First run after 5 seconds, then every 60 seconds.
            futureRezervationControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(
                    cyclicRezervationControllerService,
                    5,
                    1*60, TimeUnit.SECONDS
            )
        }
    }
}

/**
 * Logs the WorkSpec whose constraints changed at debug level under a prefixed tag, and does
 * nothing else.
 */
internal fun onConstraintsChanged(workSpec: WorkSpec) {
    val logger: Logger = Logger.get()
    val T: kotlin.String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
    logger.debug(T, "Constraints changed for " + workSpec)
}
