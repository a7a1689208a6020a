/*
 * Runs as a started, sticky Android service that posts periodicConnectivity to a main-thread
 * Handler. onCreate requires the application's Dagger component, obtains a service from it and, on
 * API 26 and higher, creates a notification channel. Each onStartCommand builds the ongoing
 * notification, enters the foreground on API 29 and higher, then posts the runnable. onDestroy
 * unregisters broadcastReceiver from LocalBroadcastManager and drops queued runs of the runnable.
 */
package com.fenmeria.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.zzaz;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.util.Util;
import com.fenmeria.util.ViewUtilsKt;
import com.fenmeria.util.printer.InternetConnectivityReceiver;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Platform$$ExternalSyntheticApiModelOutline0;

public class InternetConnectivityService  extends Service {

    public static final Logger log = LoggerFactory.getLogger(InternetConnectivityService.class);

    /**
     * Built without a Looper, so it uses the Looper of the thread that creates the service, and
     * posted runnables run there.
     */
    public final Handler handler = new Handler();
    public final zzaz periodicConnectivity = new zzaz(this, 16);

    public final InternetConnectivityReceiver broadcastReceiver = new InternetConnectivityReceiver(1);

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        AppComponent component = AppData.mainApplication.component;
        // Throws NullPointerException before any other setup if the application has no component
        // yet.
        Objects.requireNonNull(component);
        ((DaggerAppComponent) component).getPlayStoreHistoryService();
        super.onCreate();
        Logger logger = Util.log;
        NotificationChannel channel = null;
        // channel stays null below API 26; it is only built, and further down only registered,
        // where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            channel = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = Platform$$ExternalSyntheticApiModelOutline0.newConnectivityChannel();
            }
        }

        NotificationManager notificationManager = (NotificationManager)this.getSystemService(NotificationManager.class);
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(channel);
        }

    }

    @Override
    public final void onDestroy() {
        log.info("InternetConnectivityService -> OnDestroyStarted");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        // Removes queued runs so that none executes after the service is destroyed.
        handler.removeCallbacks(periodicConnectivity);
        Intent intent = new Intent(this, InternetConnectivityService.class);
        stopService(intent);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // On API 26 and higher the notification is shown only if a channel with this id exists; it
        // is rebuilt on every start command.
        Notification notification = (new NotificationCompat.Builder(this, "ConnectedDeviceServiceChannel"))
                .setContentTitle("RePOS/MarketPOS")
                .setContentText("Internet connectivity service is running")
                .setSmallIcon(ViewUtilsKt.getSmallIconForNotification())
                .build();

        // Below API 29 startForeground is skipped, so the service stays a plain started service
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AutoOpenerService$$ExternalSyntheticApiModelOutline0.startForeground(this, Constants.NotificationID.INTERNET_CONNECTIVITY_1.getCode(), notification);
        }
        Logger logger = LoginActivity.log;
        // Each start command posts another run, so repeated starts queue one extra run per call.
        handler.post(periodicConnectivity);
        // START_STICKY: the system recreates the service after killing it, possibly with a null
        // intent.
        return START_STICKY;
    }

}
