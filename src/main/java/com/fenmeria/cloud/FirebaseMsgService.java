/*
 * Turns Firebase Cloud Messaging messages into system notifications that open LoginActivity.
 * onMessageReceived ignores messages without a notification payload. Otherwise it copies the
 * title, body and the optional website and type data into static Config fields. If an image URL is
 * present, it posts a task to the main thread; if not, it calls sendNotification directly.
 * sendNotification reads those Config fields back to build the intent extras and the notification.
 * It also logs an analytics event, sets AppData.isNotification, makes sure channel "101" exists,
 * and posts under a counter-based id.
 */
package com.fenmeria.cloud;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.cloud.services.Config;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.util.DynamicLinkUtil$$ExternalSyntheticLambda0;
import com.fenmeria.util.ViewUtilsKt;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseMsgService extends FirebaseMessagingService {
    private static final Logger log = LoggerFactory.getLogger(FirebaseMsgService.class );
    // Each notification's own request code, so that each keeps its own PendingIntent and extras.
    private static int requestCode;
    // Source of notification ids, seeded from the clock so that ids differ across process restarts.
    private static final AtomicInteger notificationIds = new AtomicInteger((int) System.currentTimeMillis());

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Lets the FirebaseMessagingService base class handle the message before this override's
        // own steps.
        super.onMessageReceived(remoteMessage);

        log.info("Message Notification Data: " + remoteMessage.getData());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            log.info("Message Notification : " + remoteMessage.getNotification());
        } else {
            // Data-only messages end here without any notification.
            return;
        }

        // The ImageView is used only by the task posted in the image branch.
        ImageView imgView = new ImageView(getApplicationContext());

        log.info("title -> + " +  remoteMessage.getNotification().getTitle());
        log.info("content -> + " +  remoteMessage.getNotification().getBody());
        // Values go into static Config fields that sendNotification reads later.
        Config.type = Config.website = "";
        // type and website have just been reset to empty, so a message without those keys does not
        // inherit the previous message's values.
        Config.title = remoteMessage.getNotification().getTitle();
        Config.content = remoteMessage.getNotification().getBody();

        // Both data keys are optional; when a key is missing, the empty default stays.
        if(remoteMessage.getData().get("website") != null) {
            log.info("website -> + " +  remoteMessage.getData().get("website"));
            Config.website = remoteMessage.getData().get("website");
        }

        if(remoteMessage.getData().get("type") != null) {
            log.info("type -> + " +  remoteMessage.getData().get("type"));
            Config.type = remoteMessage.getData().get("type");
        }

        if(remoteMessage.getNotification().getImageUrl() != null) {
            // Stored as a string in Config for the image step to read.
            Config.imageUrl = remoteMessage.getNotification().getImageUrl().toString();

            // The picture is loaded on the main thread before the notification is shown
            Handler handler = new Handler(Looper.getMainLooper());
            // Passes this service and the new ImageView to a task run on the main looper.
            handler.post(new DynamicLinkUtil$$ExternalSyntheticLambda0(15, this, imgView));
        } else {
            // With no image, a plain notification is built at once on the current thread.
            sendNotification(null);
        }

    }

    /**
     * Called when a new registration token is generated for this app instance.
     */
    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("TOKEN", token);
        // Every new token is passed on here.
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        AppData.mainApplication.component.getSettingsService();
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *  @param bmp picture shown in the expanded notification, or null for a plain one.
     *
     */
    public final void sendNotification(Bitmap bmp) {

        // The analytics event is logged only once the application context is set.
        if(MainApplication.appContext != null) {
            Bundle params = new Bundle();
            params.putBoolean("state", true); // Value of event
            FirebaseAnalytics.getInstance(MainApplication.appContext).logEvent("ad_notification_received", params);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Set on every notification so that other code can tell one was received.
        AppData.isNotification = true;

        final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // If LoginActivity is already on top, CLEAR_TOP with SINGLE_TOP delivers the intent to
        // that instance instead of starting a new one, and clears any activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        log.info("Config.type " + Config.type);
        // Both extras are always added, possibly as empty strings.
        intent.putExtra("type", Config.type).putExtra("website", Config.website);

        // A null or empty type gives "Notification_Login". A known type maps to its own message,
        // e.g. "web" gives "Notification_Web". Any other non-empty type adds no Message extra at
        // all.
        if(Config.type != null && !Config.type.equals("")) {
            switch (Config.type) {
                case "market": {
                    intent.putExtra("Message", "Notification_Market");
                    break;
                }
                case "web": {
                    intent.putExtra("Message", "Notification_Web");
                    break;
                }
                case "login": {
                    intent.putExtra("Message", "Notification_Login");
                    break;
                }
                case "freesub": {
                    intent.putExtra("Message", "Notification_FreeSub");
                    break;
                }
            }
        } else {
            intent.putExtra("Message", "Notification_Login");
        }

        // With FLAG_UPDATE_CURRENT, a reused request code would overwrite the extras of an earlier
        // pending notification, so the code is incremented on every call. FLAG_IMMUTABLE is needed
        // when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), ++requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. Every builder below posts to "101", so this channel
        // must be created before notify is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("101", "chanel 101", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 0, 0});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // incrementAndGet gives each call a distinct id, so an earlier notification is not
        // replaced.
        final int notificationId = notificationIds.incrementAndGet();
        // With a bitmap, the notification expands to show the picture; with null, it is text only.
        if(bmp != null) {

            // Create the style object with BigPictureStyle subclass.
            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
            notiStyle.bigPicture(bmp);

            // The small icon depends on which flavour description equals "reposPlay". If neither
            // matches, nothing is posted.
            if ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, "101")
                                .setSmallIcon(ViewUtilsKt.getSmallIconForNotification())
                                .setColor(861702074)
                                .setContentTitle(Config.title)
                                .setAutoCancel(true)
                                .setSound(soundUri)
                                .setContentText(Config.content)
                                .setContentIntent(pendingIntent)
                                .setStyle(notiStyle)
                                .setSound(notificationSound)
                                .setWhen(System.currentTimeMillis())
                                .setPriority(Notification.PRIORITY_MAX);

                // The id comes from a counter, so each message gets its own notification.
                notificationManager.notify(notificationId, notificationBuilder.build());
            } else if ("reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                // Same as the branch above except for the small icon.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, "101")
                                .setSmallIcon(R.drawable.happy)
                                .setColor(861702074)
                                .setContentTitle(Config.title)
                                .setAutoCancel(true)
                                .setSound(soundUri)
                                .setContentText(Config.content)
                                .setContentIntent(pendingIntent)
                                .setStyle(notiStyle)
                                .setSound(notificationSound)
                                .setWhen(System.currentTimeMillis())
                                .setPriority(Notification.PRIORITY_MAX);

                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } else {
            // The plain variants repeat the flavour choice without the picture style.
            if ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, "101")
                                .setSmallIcon(ViewUtilsKt.getSmallIconForNotification())
                                .setColor(861702074)
                                .setContentTitle(Config.title)
                                .setAutoCancel(true)
                                .setSound(soundUri)
                                .setContentText(Config.content)
                                .setContentIntent(pendingIntent)
                                .setSound(notificationSound)
                                .setWhen(System.currentTimeMillis())
                                .setPriority(Notification.PRIORITY_MAX);

                // setPriority governs how the notification is shown before Android O, where
                // channel importance does not apply.
                notificationManager.notify(notificationId, notificationBuilder.build());
            } else if ("reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())){
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, "101")
                                .setSmallIcon(R.drawable.happy)
                                .setColor(861702074)
                                .setContentTitle(Config.title)
                                .setAutoCancel(true)
                                .setSound(soundUri)
                                .setContentText(Config.content)
                                .setContentIntent(pendingIntent)
                                .setSound(notificationSound)
                                .setWhen(System.currentTimeMillis())
                                .setPriority(Notification.PRIORITY_MAX);

                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    }

}
