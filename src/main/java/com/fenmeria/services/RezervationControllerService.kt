/*
 * Runs a periodic reservation check while the app shows a foreground notification. onCreate gets
 * the reservation service from the app's dependency component, registers a notification channel on
 * API 26 and above, and schedules checkRezervations on the shared scheduled executor.
 * onStartCommand then posts the notification on that channel through startForeground, which works
 * because onCreate always runs before the first onStartCommand. onDestroy cancels the scheduled
 * task, so the checks last only as long as the service does.
 */
package com.fenmeria.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.getSmallIconForNotification
import org.slf4j.LoggerFactory
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class RezervationControllerService : Service() {
    val log = LoggerFactory.getLogger(RezervationControllerService::class.java)
    private val CHANNEL_ID = "RePOS Reservation Controller Service"
    /**
     * Handle to the periodic check so onDestroy can stop it; it stays null until onCreate
     * schedules the task.
     */
    private var futureRezervationControllerService: ScheduledFuture<*>? = null
    lateinit var rezervationService: RezervationServiceImpl

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val appComponent =
            (AppData.mainApplication.component as DaggerAppComponent)

        // The !! throws if the component returns no service, so the failure happens at creation
        // instead of at the first check.
        rezervationService = appComponent.getRezervationService()!!

        var channel: NotificationChannel? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT
            )
        }


        val manager = getSystemService(NotificationManager::class.java)
        // The channel must be registered before onStartCommand posts the notification; channel is
        // non-null here because it was built under the same version check.
        if ((manager != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            manager.createNotificationChannel(channel!!)
            log.info("$CHANNEL_ID channel created")
        }

        // Periodic reservation check, first run after 5 seconds, then every 60 seconds
        val rezervationControllerService = Runnable {
            rezervationService.checkRezervations()
        }

        // The task runs on the shared executor, not the main thread; at a fixed rate, a check that
        // takes longer than 60 seconds delays the next run instead of overlapping it.
        futureRezervationControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(
            rezervationControllerService,
            5, 60, TimeUnit.SECONDS
        )

    } // end onCreate()


    override fun onDestroy() {
        if (futureRezervationControllerService != null)
            // Passing true also interrupts a check that is running at that moment.
            futureRezervationControllerService!!.cancel(true)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("RePOS/MarketPOS")
            .setContentText("Reservation controller service is running")
            .setSmallIcon(getSmallIconForNotification())
            .build()

        // Below API 29, startForeground is called without a foreground service type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            val notificationID = Constants.NotificationID.REZERVATION_SERVICE_1.code

            // FOREGROUND_SERVICE_TYPE_MANIFEST uses the foreground service types declared for this
            // service in the manifest.
            startForeground(
                notificationID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST
            )
            log.info("startForeground($notificationID, $notification) started")
            log.info("$CHANNEL_ID channel forground service started")
        } else {
            startForeground(Constants.NotificationID.REZERVATION_SERVICE_1.code, notification)
        }
        // START_STICKY asks the system to recreate the service after it is killed, and the new
        // onCreate schedules a fresh task.
        return START_STICKY
    }
}  // end RezervationControllerService : Service()
