package com.fenmeria.cloud.repositories

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.fenmeria.util.Util
import com.fenmeria.util.getLargeIconForNotification
import com.fenmeria.util.getSmallIconForNotification
import java.util.Random

/**
 * Posts order and alert notifications whose tap target is LoginActivity. The Context supplies the
 * notification service, the strings and the launch intent.
 */
class CloudDataSyncRepository(
    @JvmField val context: Context
) {
    /**
     * Every branch of createnNotification sets this before the builder reads it, so reading it
     * before the first call throws UninitializedPropertyAccessException. After a call it holds the
     * last channel used, e.g. "110" after a Bill_Alert outside the two REPOS flavours.
     */
    lateinit var channelId: String

    // Builds and posts the notification for the given type, then notifies the observers.
    fun createnNotification(type: String, amount: String) {
        // Both start null. pendingIntent stays null while Util.isAppRunning reports true, so the
        // notification is posted with no content intent and tapping it launches nothing.
        var intent: Intent? = null
        var pendingIntent: PendingIntent? = null
        // type is matched exactly and case-sensitively, and any value not listed falls to the else
        // branch. Only Bill_Alert and the else branch show amount.
        when (type) {
            "Online_Order" -> {
                // The two REPOS flavours post with the fixed ID 1 and the small icon from
                // getSmallIconForNotification. Every other flavour uses a random ID, the
                // ic_ico_white icon and PRIORITY_MAX.
                if (Constants.FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.REPOS.description == BuildConfig.FLAVOR) {
                    intent = Intent(context, LoginActivity::class.java)
                    // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task. It
                    // clears the activities above it and delivers the intent to onNewIntent
                    // instead of creating a new instance.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    // Every branch targets the same activity, so this "Message" value is the only
                    // thing that tells the launches apart.
                    intent.putExtra(
                        "Message",
                        "Notification_OnlineOrder"
                    )
                    // Request code 0 with the same target gives every branch the same
                    // PendingIntent identity, because extras are ignored when matching.
                    // FLAG_UPDATE_CURRENT therefore rewrites the extras of notifications already
                    // shown to the newest "Message". Apps targeting Android 12 or later must pass
                    // FLAG_IMMUTABLE or FLAG_MUTABLE.
                    if (!Util.isAppRunning(context))
                        pendingIntent = PendingIntent.getActivity(
                            context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // In this branch the channel ID depends on the flavour, while
                    // Online_Cash_Order, Table_Order, CloudOp and the else branch use "101", and
                    // the non-REPOS Bill_Alert uses "110".
                    channelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code

                    // Channels exist only from API 26. Below that, sound, vibration and priority
                    // come from the builder calls instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        run {
                            val notificationChannel: NotificationChannel
                            // The ID doubles as the channel name users see in system settings.
                            val channelName: CharSequence = channelId

                            val importance = NotificationManager.IMPORTANCE_HIGH
                            // Creating a channel with an existing ID is allowed, but the system
                            // then updates only its name and description. Importance, sound,
                            // lights and vibration stay as first created, so the first branch to
                            // create "101" on a device fixes its behaviour for every branch
                            // sharing it.
                            notificationChannel = NotificationChannel(
                                channelId,
                                channelName,
                                importance
                            )

                            //Enable lights and vibration
                            notificationChannel.enableLights(true)
                            notificationChannel.enableVibration(true)
                            // The pattern alternates off and on times in milliseconds: wait 0,
                            // vibrate 1000, wait 0, vibrate 0. The result is one 1-second buzz.
                            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                            //Set attribute for notification sound and Badge appear or not
                            notificationChannel.setShowBadge(true)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val soundUri = Settings.System.DEFAULT_NOTIFICATION_URI
                                notificationChannel.setSound(soundUri, audioAttributes)
                            }

                            //Create Notification channel on Android device.
                            mNotifyManager.createNotificationChannel(notificationChannel)
                        }
                    }

                    // From API 26 the channel's settings take over from setDefaults, setSound and
                    // setPriority, so those calls affect only older devices.
                    val notification =
                        NotificationCompat.Builder(context, channelId)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(getSmallIconForNotification())
                            .setColor(0x335C87BA)
                            .setContentTitle(context.getString(R.string.onlineorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setContentText(context.getString(R.string.newOnlineOrder))
                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())
                    // ID 1 is fixed, so each new notification posted under ID 1 replaces the one
                    // still shown under it.
                    mNotifyManager.notify(1, notification.build())
                } else {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra(
                        "Message",
                        "Notification_OnlineOrder"
                    )
                    if (!Util.isAppRunning(context))
                        pendingIntent = PendingIntent.getActivity(
                            context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // This channel code is used only by the non-REPOS Online_Order branch.
                    channelId = Constants.NotificationChannelsID.MARKETPOS_CLOUD_DATA_SYNC.code

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        run {
                            val notificationChannel: NotificationChannel
                            val channelName: CharSequence = channelId

                            val importance = NotificationManager.IMPORTANCE_HIGH
                            notificationChannel = NotificationChannel(
                                channelId,
                                channelName,
                                importance
                            )

                            //Enable lights and vibration
                            notificationChannel.enableLights(true)
                            notificationChannel.enableVibration(true)
                            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                            //Set attribute for notification sound and Badge appear or not
                            notificationChannel.setShowBadge(true)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val soundUri = Settings.System.DEFAULT_NOTIFICATION_URI
                                notificationChannel.setSound(soundUri, audioAttributes)
                            }

                            //Create Notification channel on Android device.
                            mNotifyManager.createNotificationChannel(notificationChannel)
                        }
                    }

                    // The seed is the current time, so two calls in the same millisecond draw the
                    // same ID and the second notification replaces the first. IDs range over
                    // 0..999, so unrelated alerts can also collide, including with the fixed ID 1
                    // used by the REPOS branches.
                    val rand = Random(System.currentTimeMillis())
                    val notification =
                        NotificationCompat.Builder(context, channelId)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.ic_ico_white)
                            .setColor(0x335C87BA)
                            .setContentTitle(context.getString(R.string.onlineorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newOnlineOrder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                    // The ID comes from the seeded Random above, with the same collision rule.
                    mNotifyManager.notify(rand.nextInt(1000), notification.build())
                }
            }
            "Online_Cash_Order" -> {
                if (Constants.FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.REPOS.description == BuildConfig.FLAVOR) {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra(
                        "Message",
                        "Notification_OnlineCashOrder"
                    )
                    if (!Util.isAppRunning(context))
                        pendingIntent = PendingIntent.getActivity(
                            context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // This branch shares "101" with Table_Order, CloudOp and the else branch, so
                    // the channel re-creation rule applies.
                    channelId = "101"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        run {
                            val notificationChannel: NotificationChannel
                            val channelName: CharSequence = channelId

                            val importance = NotificationManager.IMPORTANCE_HIGH
                            notificationChannel = NotificationChannel(
                                channelId,
                                channelName,
                                importance
                            )

                            //Enable lights and vibration
                            notificationChannel.enableLights(true)
                            notificationChannel.enableVibration(true)
                            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                            //Set attribute for notification sound and Badge appear or not
                            notificationChannel.setShowBadge(true)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val soundUri = Settings.System.DEFAULT_NOTIFICATION_URI
                                notificationChannel.setSound(soundUri, audioAttributes)
                            }

                            //Create Notification channel on Android device.
                            mNotifyManager.createNotificationChannel(notificationChannel)
                        }
                    }

                    // Unlike the non-REPOS branch, no setPriority is set, so pre-26 devices use
                    // the default priority.
                    val notification =
                        NotificationCompat
                            .Builder(
                                context,
                                channelId
                            )
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(getSmallIconForNotification())
                            .setColor(0x335C87BA)
                            .setContentTitle(context.getString(R.string.onlinecashorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newonlinecashorder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                    mNotifyManager.notify(1, notification.build())
                } else {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra(
                        "Message",
                        "Notification_OnlineCashOrder"
                    )
                    if (!Util.isAppRunning(context))
                        pendingIntent = PendingIntent.getActivity(
                            context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // The channel is the same "101" as the REPOS branch above, so flavour changes
                    // only the ID, icon and priority here.
                    channelId = "101"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        run {
                            val notificationChannel: NotificationChannel
                            val channelName: CharSequence = channelId

                            val importance = NotificationManager.IMPORTANCE_HIGH
                            notificationChannel = NotificationChannel(
                                channelId,
                                channelName,
                                importance
                            )

                            //Enable lights and vibration
                            notificationChannel.enableLights(true)
                            notificationChannel.enableVibration(true)
                            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                            //Set attribute for notification sound and Badge appear or not
                            notificationChannel.setShowBadge(true)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val soundUri = Settings.System.DEFAULT_NOTIFICATION_URI
                                notificationChannel.setSound(soundUri, audioAttributes)
                            }

                            //Create Notification channel on Android device.
                            mNotifyManager.createNotificationChannel(notificationChannel)
                        }
                    }

                    val notification =
                        NotificationCompat
                            .Builder(
                                context,
                                channelId
                            )
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.ic_ico_white)
                            .setColor(0x335C87BA)
                            .setContentTitle(context.getString(R.string.onlinecashorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newonlinecashorder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                    // A new Random is seeded inline with the current time, so the same-millisecond
                    // and 0..999 collision rules apply.
                    mNotifyManager.notify(
                        Random(System.currentTimeMillis()).nextInt(1000),
                        notification.build()
                    )
                }
            }
            "Table_Order" -> {
                // There is no flavour check in this branch, so every flavour gets a random ID
                // here.
                channelId = "101"
                intent = Intent(context, LoginActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra(
                    "Message",
                    "Notification_TableOrder"
                )
                if (!Util.isAppRunning(context))
                    pendingIntent = PendingIntent.getActivity(
                        context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // This branch creates "101" without setSound. If it runs first on a device, the
                // audio attributes set in the other "101" branches never take effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    run {
                        val notificationChannel: NotificationChannel
                        val channelName: CharSequence = channelId

                        val importance = NotificationManager.IMPORTANCE_HIGH
                        notificationChannel =
                            NotificationChannel(channelId, channelName, importance)

                        //Enable lights and vibration
                        notificationChannel.enableLights(true)
                        notificationChannel.enableVibration(true)
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        //Show the badge
                        notificationChannel.setShowBadge(true)

                        //Create Notification channel on Android device.
                        mNotifyManager.createNotificationChannel(notificationChannel)
                    }
                }

                val rand = Random(System.currentTimeMillis())
                val notification =
                    NotificationCompat
                        .Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(getSmallIconForNotification())
                        .setColor(0x335C87BA)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(getLargeIconForNotification())
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.newOnlineTableOrder))
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                mNotifyManager.notify(rand.nextInt(1000), notification.build())
            }
            "Bill_Alert" -> {
                if (Constants.FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR || Constants.FlavorType.REPOS.description == BuildConfig.FLAVOR) {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    // Bill_Alert opens with the same "Message" value as table orders.
                    intent.putExtra(
                        "Message",
                        "Notification_TableOrder"
                    )
                    if (!Util.isAppRunning(context))
                        pendingIntent = PendingIntent.getActivity(
                            context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    channelId = "101"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        run {
                            val notificationChannel: NotificationChannel
                            val channelName: CharSequence = channelId

                            val importance = NotificationManager.IMPORTANCE_HIGH
                            notificationChannel =
                                NotificationChannel(channelId, channelName, importance)

                            //Enable lights and vibration
                            notificationChannel.enableLights(true)
                            notificationChannel.enableVibration(true)
                            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                            //Set attribute for notification sound and Badge appear or not
                            notificationChannel.setShowBadge(true)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val soundUri = Settings.System.DEFAULT_NOTIFICATION_URI
                                notificationChannel.setSound(soundUri, audioAttributes)
                            }

                            //Create Notification channel on Android device.
                            mNotifyManager.createNotificationChannel(notificationChannel)
                        }
                    }

                    // The text is the billAlert string, a space, then amount unchanged. For
                    // example, amount "45.00" shows as "<billAlert> 45.00", and an empty amount
                    // leaves a trailing space.
                    val notification =
                        NotificationCompat
                            .Builder(context, channelId)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(getSmallIconForNotification())
                            .setColor(0x335C87BA)
                            .setContentTitle(context.getString(R.string.onlinetableorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setContentText(context.getString(R.string.billAlert) + " " + amount)
                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())
                    mNotifyManager.notify(1, notification.build())
                } else {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra(
                        "Message",
                        "Notification_TableOrder"
                    )
                    if (!Util.isAppRunning(context))
                        pendingIntent = PendingIntent.getActivity(
                            context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // Only this branch uses "110", so its channel settings are independent of the
                    // "101" ones.
                    channelId = "110"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        run {
                            val notificationChannel: NotificationChannel
                            val channelName: CharSequence = channelId

                            val importance = NotificationManager.IMPORTANCE_HIGH
                            notificationChannel =
                                NotificationChannel(channelId, channelName, importance)

                            //Enable lights and vibration
                            notificationChannel.enableLights(true)
                            notificationChannel.enableVibration(true)
                            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                            //Show the badge
                            notificationChannel.setShowBadge(true)

                            //Create Notification channel on Android device.
                            mNotifyManager.createNotificationChannel(notificationChannel)
                        }
                    }

                    // This ID uses the same time-seeded 0..999 draw, with the same collision
                    // rules.
                    val rand = Random(System.currentTimeMillis())
                    val notification =
                        NotificationCompat
                            .Builder(context, channelId)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setSmallIcon(getSmallIconForNotification())
                            .setColor(0x335C87BA)
                            .setColor(0x335C87BA)
                            .setContentTitle(context.getString(R.string.onlinetableorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.billAlert) + " " + amount)
                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                    mNotifyManager.notify(rand.nextInt(1000), notification.build())
                }
            }
            "CloudOp" -> {
                // CloudOp has no flavour check and uses the table-order title and text, while its
                // "Message" value is distinct.
                intent = Intent(context, LoginActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra(
                    "Message",
                    "Notification_CloudOp"
                )
                if (!Util.isAppRunning(context))
                    pendingIntent = PendingIntent.getActivity(
                        context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                channelId = "101"

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    run {
                        val notificationChannel: NotificationChannel
                        val channelName: CharSequence = channelId

                        val importance = NotificationManager.IMPORTANCE_HIGH
                        notificationChannel =
                            NotificationChannel(channelId, channelName, importance)

                        //Enable lights and vibration
                        notificationChannel.enableLights(true)
                        notificationChannel.enableVibration(true)
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        //Show the badge
                        notificationChannel.setShowBadge(true)

                        //Create Notification channel on Android device.
                        mNotifyManager.createNotificationChannel(notificationChannel)
                    }
                }

                // This ID uses the same time-seeded 0..999 draw, with the same collision rules.
                val rand = Random(System.currentTimeMillis())
                val notification =
                    NotificationCompat
                        .Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(getSmallIconForNotification())
                        .setColor(0x335C87BA)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(getLargeIconForNotification())
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.newOnlineTableOrder))
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                mNotifyManager.notify(rand.nextInt(1000), notification.build())
            }
            else -> {
                // Any other type is shown as a waiter alert
                channelId = "101"
                // The else branch launches with the table-order "Message" value.
                intent = Intent(context, LoginActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra(
                    "Message",
                    "Notification_TableOrder"
                )
                if (!Util.isAppRunning(context))
                    pendingIntent = PendingIntent.getActivity(
                        context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    run {
                        val notificationChannel: NotificationChannel
                        val channelName: CharSequence = channelId

                        val importance = NotificationManager.IMPORTANCE_HIGH
                        notificationChannel =
                            NotificationChannel(channelId, channelName, importance)

                        //Enable lights and vibration
                        notificationChannel.enableLights(true)
                        notificationChannel.enableVibration(true)
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        //Show the badge
                        notificationChannel.setShowBadge(true)

                        //Create Notification channel on Android device.
                        mNotifyManager.createNotificationChannel(notificationChannel)
                    }
                }

                val rand = Random(System.currentTimeMillis())
                // The text is the waiterAlert string, a space, then amount, e.g. "<waiterAlert> 7"
                // for amount "7".
                val notification =
                    NotificationCompat
                        .Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(getSmallIconForNotification())
                        .setColor(0x335C87BA)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(getLargeIconForNotification())
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.waiterAlert) + " " + amount)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                mNotifyManager.notify(rand.nextInt(1000), notification.build())
            }
        }
        // This runs after every branch, including else, so each call posts exactly one
        // notification and then calls notifyObserverNotificationWarn once.
        notifyObserverNotificationWarn()
    }
}
