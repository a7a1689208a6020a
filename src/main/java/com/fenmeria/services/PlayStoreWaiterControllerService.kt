/*
 * Runs a background job that, every 30 seconds, matches waiter users to the seats of active Play
 * Store waiter subscriptions, and shows a foreground notification in the REPOS flavors. onCreate
 * pulls the user and license services from the application component before scheduling
 * setAllSubscriptionData, so they are set before the first run; onDestroy cancels the schedule.
 * Each run asks SubscriptionManagementService for active waiter subscriptions and their seat
 * count, ranks enabled waiters by license state, then sets or unsets their subscriptions.
 * onStartCommand only builds and posts the notification and takes no part in the subscription
 * work.
 */
package com.fenmeria.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.WaiterPlaySubscriptionAcitivity
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.NotificationChannelsID
import com.fenmeria.model.Constants.NotificationID
import com.fenmeria.model.Constants.ReposSubScriptions
import com.fenmeria.model.Constants.RoleCode
import com.fenmeria.model.Constants.SubscriptionType
import com.fenmeria.model.User
import com.fenmeria.model.UserLicense
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.getSmallIconForNotification

import java.util.Collections
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class PlayStoreWaiterControllerService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
    lateinit var userService: UserService
    lateinit var userLicenseService: UserLicenseServiceImp
    lateinit var subscriptionManagementService: SubscriptionManagementService
    lateinit var notification: Notification
    /**
     * Handle for the periodic reconciliation task; it is null until onCreate schedules it, and is
     * kept so onDestroy can cancel it.
     */
    var futurePlaySubscriptionWaiterControllerService: ScheduledFuture<*>? = null
    var billingOperator: BillingOperator? = null
    val log: Logger = LoggerFactory.getLogger(PlayStoreWaiterControllerService::class.java)
    /**
     * Records the exception when posting the notification or entering the foreground fails in
     * onStartCommand.
     */
    val CrashlyticsLog = LoggerUtil(PlayStoreWaiterControllerService::class.java)
     override fun onCreate() {
         super.onCreate()
        // Order and settings services are only resolved, so a missing binding fails here
        AppData.mainApplication.component!!.getOrderService()!!
        AppData.mainApplication.component!!.getSettingsService()!!
        // Both services are read by setAllSubscriptionData, so they must be assigned here before
        // the task is scheduled below.
        userService = AppData.mainApplication.component!!.getUserService()!!
        userLicenseService = AppData.mainApplication.component!!.getUserLicenseService()!!
        subscriptionManagementService = SubscriptionManagementService()
        val futureTask = Runnable {
            setAllSubscriptionData()
            }
            // The first run comes after 2 seconds, then one every 30 seconds on
            // AppData.reposExecuterScheduled.
            futurePlaySubscriptionWaiterControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(futureTask, 2, 30, TimeUnit.SECONDS)
    }

    override fun onDestroy() {
        if (futurePlaySubscriptionWaiterControllerService != null) {
            // cancel(true) also interrupts a run that is in progress.
            futurePlaySubscriptionWaiterControllerService!!.cancel(true)
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Notification text lists the systems running in this flavor
        var notifyMsg: String
        // Picks the first notification line by flavor; any flavor not named here falls through to
        // the kitchen text.
        if (BuildConfig.FLAVOR === FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR === FlavorType.REPOS.description) {
            notifyMsg = "\n* " + getResources().getString(R.string.userDataSystemOpenedRepos)
        } else if (BuildConfig.FLAVOR === FlavorType.BUPOS.description || BuildConfig.FLAVOR === FlavorType.BUPOS_PLAY_STORE.description) {
            notifyMsg = "\n* " + getResources().getString(R.string.userDataSystemOpenedMarketpos)
        } else if (BuildConfig.FLAVOR === FlavorType.WAITER.description) {
            notifyMsg = "\n* " + getResources().getString(R.string.userDataSystemOpenedReposWaiter)
        } else {
            notifyMsg = "\n* " + getResources().getString(R.string.userDataSystemOpenedReposKitchen)
        }
        // Only the REPOS and BUPOS flavors append the cloud-sync and waiter/kitchen lines, each
        // when its AppData flag is on.
        if (BuildConfig.FLAVOR === FlavorType.REPOS.description || BuildConfig.FLAVOR === FlavorType.REPOS_PLAY_STORE.description
            || BuildConfig.FLAVOR === FlavorType.BUPOS.description || BuildConfig.FLAVOR === FlavorType.BUPOS_PLAY_STORE.description) {
            if (AppData.isOnlineOrderActive === "true") {
                notifyMsg = notifyMsg + "\n* " + getResources().getString(R.string.syncsavecloud)
            }
            if (AppData.isWaiterKitchenEnabled) {
                notifyMsg = notifyMsg + "\n* " + getResources().getString(R.string.waiterkitchensystem)
            }
        }
        // Only the REPOS flavors post the notification and call startForeground; every other
        // flavor returns START_STICKY without a notification.
        if (BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.REPOS.description) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channelId = NotificationChannelsID.REPOS_PLAY_STORE_WAITER.code
            val intent = Intent(getApplicationContext(), WaiterPlaySubscriptionAcitivity::class.java)
            var vibrate = longArrayOf(0)
            // Tapping the notification opens WaiterPlaySubscriptionAcitivity; FLAG_UPDATE_CURRENT
            // makes a later call with request code 0 update the existing PendingIntent instead of
            // creating another.
            val pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Notification channels exist only from Android O on; creating a channel whose id
            // already exists does not change the importance the user has set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val chan = NotificationChannel(
                    channelId,
                    NotificationManager.IMPORTANCE_DEFAULT.toString() + "",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                chan.setDescription(NotificationManager.IMPORTANCE_DEFAULT.toString() + "")
                chan.lightColor = Color.BLUE
                chan.setVibrationPattern(vibrate)
                chan.setShowBadge(true)
                manager.createNotificationChannel(chan)
            }
            val notificationId = NotificationID.PLAY_STORE_WAITER_3.code

            val builder =
                NotificationCompat.Builder(this, channelId).setSmallIcon(getSmallIconForNotification()).setColor(861702074).setContentTitle(
                    getString(R.string.waiterSubSystemRun)
                ).setContentText(notifyMsg)
                    .setAutoCancel(false).setContentIntent(pendingIntent)
            // The collapsed notification shows one line of text; the big-text style shows every
            // line of notifyMsg when expanded.
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(notifyMsg)
            builder.setStyle(bigTextStyle)
            val priority = NotificationCompat.PRIORITY_LOW
            notification = builder.setPriority(priority).build()
            // A failure here is only recorded, so the method still returns START_STICKY.
            try {
                manager.notify(notificationId, notification)
                startForeground(notificationId, notification)
                log.info("startForeground($notificationId, $channelId) started")
            } catch (e: Exception) {
                CrashlyticsLog.recordException(
                    "PlayStoreWaiterControllerService.startNotificationAndForeground",
                    "Error starting foreground service", e
                )
            }
        }
        return START_STICKY
    }

    /**
     * Reconciles waiter seats: chooses up to subscriptionCount enabled waiters, then sets or
     * unsets each chosen user's subscription SKU and unsets everyone else. It runs on the
     * scheduled executor thread, not the main thread.
     */
    fun setAllSubscriptionData(){
        var subcribtionUserStage1 = 0
        var subcribtionUserStage2 = 0
        var subcribtionUserStage3 = 0
        var i = 0
        // Active subscriptions of the waiter type; calculateSubscribeUserCount turns them into the
        // number of seats handed out below.
        val playStoreManagerList = subscriptionManagementService.getActiveSubscriptions(SubscriptionType.WAITER.code)
        var subscriptionCount: Number? = SubscriptionManagementService
                .calculateSubscribeUserCount(playStoreManagerList, SubscriptionType.WAITER.code)
        var userListForSubscription: MutableList<User?> = ArrayList<User?>()
        var userListForUnSubscription: MutableList<User?> = ArrayList<User?>()
        val userList = userService.getUserList(RoleCode.WAITER.description) as MutableList<User?>
        val activeUsersList: MutableList<User?> = ArrayList<User?>()
        // Keeps only users whose enabled flag is 1; the !! means a null entry in the user list
        // throws.
        while (i < userList.size) {
            if (userList[i]!!.enabled == 1) {
                activeUsersList.add(userList[i])
            }
            i++
        }
        // Reversing means users later in the returned list are offered seats first.
        Collections.reverse(activeUsersList)
        // First pass gives seats to users with an active license while seats remain; the second
        // pass fills what is left with inactive-license users, and users with no license record
        // are never chosen. Example: 3 seats and reversed users A (active), B (inactive), C
        // (active), D (active) gives A, C, D; the count reaches 0 and B gets none.
        activeUsersList.forEachIndexed { _, user: User? ->
            val userLicense: UserLicense? = userLicenseService.getUserLicenseByUserId(user!!.id)
            if (userLicense != null) {
                if (userLicense.licenseActive == 1 && subscriptionCount!!.toInt() > 0) {
                    userListForSubscription.add(user)
                    subscriptionCount = subscriptionCount!!.toInt() - 1
                }
            }
        }
        activeUsersList.forEachIndexed { _, user: User? ->
            val userLicense: UserLicense? = userLicenseService.getUserLicenseByUserId(user!!.id)
            if (userLicense != null) {
                if (userLicense.licenseActive == 0 && subscriptionCount!!.toInt() > 0) {
                    userListForSubscription.add(user)
                    subscriptionCount = subscriptionCount!!.toInt() - 1
                }
            }
        }
        // Every enabled waiter not chosen above, matched by id, is queued for unsubscription.
        activeUsersList.forEachIndexed { _, user: User? ->
            val nUser: User? = userListForSubscription.firstOrNull { x: User? -> x!!.id == user!!.id }
            if (nUser == null) {
                userListForUnSubscription.add(user)
            }
        }

        // For each chosen user, the first subscription whose SKU still has room decides:
        // licenseActive 1 sets that SKU and counts it, licenseActive 0 unsets the user, and either
        // ends the scan; if the lookup now returns null the scan goes on. So inactive-license
        // users who took a seat above end up unset.
        for (user in userListForSubscription) {
            for (subscription in playStoreManagerList) {
                // The stage counters are per SKU across all users, not per subscription entry:
                // WAITER_1 takes at most 1 user, WAITER_2 at most 2, WAITER_3 at most 3, and
                // WAITER_5 has no cap here. Example: one WAITER_3 entry and chosen A, C, D sets
                // all three to WAITER_3; a fourth chosen user would skip that entry.
                if (subscription!!.subscriptionSku == ReposSubScriptions.WAITER_1.description && subcribtionUserStage1 < 1) {
                    val userLicense: UserLicense? =
                        userLicenseService.getUserLicenseByUserId(user!!.id)
                    if (userLicense != null && userLicense.licenseActive == 1) {
                        subscriptionManagementService.setSubscribeUser(userLicense.userId, subscription.subscriptionSku)
                        subcribtionUserStage1++
                        break
                    }else if(userLicense != null && userLicense.licenseActive == 0){
                        subscriptionManagementService.unsetSubscribeUser(userLicense.userId)
                        break
                    }
                } else if (subscription.subscriptionSku == ReposSubScriptions.WAITER_2.description && subcribtionUserStage2 < 2) {
                    val userLicense: UserLicense? =
                        userLicenseService.getUserLicenseByUserId(user!!.id)
                    if (userLicense != null && userLicense.licenseActive == 1) {
                        subscriptionManagementService.setSubscribeUser(userLicense.userId, subscription.subscriptionSku)
                        subcribtionUserStage2++
                        break
                    }else if(userLicense != null && userLicense.licenseActive == 0){
                        subscriptionManagementService.unsetSubscribeUser(userLicense.userId)
                        break
                    }
                } else if (subscription.subscriptionSku == ReposSubScriptions.WAITER_3.description && subcribtionUserStage3 < 3) {
                    var userLicense: UserLicense? = userLicenseService.getUserLicenseByUserId(user!!.id)
                    if (userLicense != null && userLicense.licenseActive == 1) {
                        subscriptionManagementService.setSubscribeUser(userLicense.userId, subscription.subscriptionSku)
                        subcribtionUserStage3++
                        break
                    }else if(userLicense != null && userLicense.licenseActive == 0){
                        subscriptionManagementService.unsetSubscribeUser(userLicense.userId)
                        break
                    }
                }else if(subscription.subscriptionSku == ReposSubScriptions.WAITER_5.description ){
                    var userLicense: UserLicense? = userLicenseService.getUserLicenseByUserId(user!!.id)
                    if (userLicense != null && userLicense.licenseActive == 1) {
                        subscriptionManagementService.setSubscribeUser(userLicense.userId, subscription.subscriptionSku)
                        break
                    }else if(userLicense != null && userLicense.licenseActive == 0){
                        subscriptionManagementService.unsetSubscribeUser(userLicense.userId)
                        break
                    }

                }
            }
        }
        // Unchosen users are unset by id, so a user who lost a seat this run is cleared on the
        // same pass.
        for(user in userListForUnSubscription){
            subscriptionManagementService.unsetSubscribeUser(user!!.id)
        }
    }
}
