/*
 * Runs an Android service that, once created, writes a log line on a scheduled executor every 30
 * seconds and, when started, shows a persistent foreground notification that opens LoginActivity.
 * onCreate assigns the two service fields and starts the periodic task, and onDestroy cancels it.
 * onStartCommand picks the notification id, channel id, channel text and icon from the build
 * flavor, builds the notification, posts it and moves the service to the foreground. A flavor
 * matching neither branch posts nothing and never calls startForeground. Returning START_STICKY
 * asks the system to recreate the service after it is killed.
 */
package com.fenmeria.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.util.Util

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class PlayStoreControllerService : Service() {
    private val log: Logger = LoggerFactory.getLogger(PlayStoreControllerService::class.java)!!
    @Inject
    lateinit var settingsService: SettingsService
    /**
     * Handle of the repeating task, kept so onDestroy can cancel it; it stays null until onCreate
     * runs.
     */
    var futurePlaySubscriptionControllerService: ScheduledFuture<*>? = null


    @Inject
    lateinit var subscriptionManagementService: SubscriptionManagementService

    override fun onCreate() {
        super.onCreate()
        // Assigned directly from the application component; the !! throws a NullPointerException
        // if that component is still null.
        settingsService = AppData.mainApplication.component!!.getSettingsService()
        subscriptionManagementService = SubscriptionManagementService()
        // The returned future is stored in the field so the schedule can be stopped later; the
        // task body only logs.
        futurePlaySubscriptionControllerService = AppData.reposExecuterScheduled
            .scheduleAtFixedRate({
                log.info("Play Store subscription control")
            }, 5, 30, TimeUnit.SECONDS)//first run 5 seconds after launching the service, then every 30 seconds
    }

    /**
     * Returning null means clients cannot bind to this service; it can only be started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        // cancel(true) stops future runs and interrupts a run in progress; the safe call skips
        // this when nothing was scheduled.
        futurePlaySubscriptionControllerService?.cancel(true)
        super.onDestroy()
    }

    /**
     * lateinit, and assigned only inside the two flavor branches of onStartCommand, so reading it
     * before one of them runs throws UninitializedPropertyAccessException.
     */
    private lateinit var notification: Notification
    var billingOperator: BillingOperator? = null
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        val channelName = "Notification"
        val message = Util.createNotificationTitle()
        // The flavor is compared with the description strings of FlavorType; these flavors use
        // notification id 3 and channel "103".
        if (BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.REPOS.description) {
            val notificationID = 3
            val channelIdString = "103"
            val notificationManager =
                getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
            val notificationIntent =
                Intent(applicationContext, LoginActivity::class.java)
            val pendingIntent: PendingIntent
            // FLAG_IMMUTABLE only exists from API 23, so older devices get FLAG_UPDATE_CURRENT
            // alone. Request code 0 and the same intent make repeated starts reuse one
            // PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(
                    applicationContext, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else pendingIntent = PendingIntent.getActivity(
                applicationContext, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Channels exist only from API 26; below that the builder's channel id is ignored and
            // PRIORITY_MIN sets the ranking instead. Creating a channel that already exists does
            // not change its importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    channelIdString,
                    channelName,
                    NotificationManager.IMPORTANCE_NONE)
                notificationChannel.description = "Repos Notifications"
                notificationChannel.enableLights(false)
                // A one-entry pattern of 0 ms, so turning vibration on still produces no felt
                // vibration.
                notificationChannel.vibrationPattern = longArrayOf(0)
                notificationChannel.enableVibration(true)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            // setAutoCancel(false) keeps the notification after it is tapped; the message is used
            // both as short text and as the expanded big text.
            notification =
                NotificationCompat.Builder(this, channelIdString).setSmallIcon(Util.getSmallIconForNotification())
                    .setColor(0x335c87ba)
                    .setContentTitle(getString(R.string.onlineSystemOpened))
                    .setContentText(message)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build()
            notificationManager.notify(notificationID, notification)
            // Using the same id as notify ties the service to this one notification instead of
            // showing a second one.
            startForeground(notificationID, notification)
        } else if (BuildConfig.FLAVOR == FlavorType.BUPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.BUPOS.description) {
            val notificationID = 4
            val channelIdString = "104"
            val notificationManager =
                getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
            val smallICon = R.drawable.marketpos_notification
            val notificationIntent =
                Intent(applicationContext, LoginActivity::class.java)
            val pendingIntent: PendingIntent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(
                    applicationContext, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else pendingIntent = PendingIntent.getActivity(
                applicationContext, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    channelIdString,
                    channelName,
                    NotificationManager.IMPORTANCE_NONE
                )
                notificationChannel.description = "MarketPOS Notifications"
                notificationChannel.enableLights(false)
                notificationChannel.vibrationPattern = longArrayOf(0)
                notificationChannel.enableVibration(true)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            notification =
                NotificationCompat.Builder(this, channelIdString).setSmallIcon(smallICon)
                    .setColor(0x335c87ba)
                    .setContentTitle(applicationContext.getString(R.string.onlineSystemOpened))
                    .setAutoCancel(false)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build()
            notificationManager.notify(notificationID, notification)
            startForeground(notificationID, notification)
        }
        // START_STICKY makes the system restart the service after a kill, calling onStartCommand
        // again with a null intent.
        return START_STICKY
    }
}
