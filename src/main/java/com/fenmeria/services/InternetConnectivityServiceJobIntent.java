/*
 * JobIntentService counterpart of the connectivity service. onCreate requires the application's
 * Dagger component, obtains a service from it and posts periodicConnectivity to a main-thread
 * Handler before calling super. onHandleWork only reads a logger, so queued work items do nothing
 * further. onDestroy calls super, unregisters broadcastReceiver from LocalBroadcastManager and
 * removes queued runs of the runnable.
 */
package com.fenmeria.services;

import android.content.Intent;
import android.os.Handler;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.zzaz;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.util.printer.InternetConnectivityReceiver;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternetConnectivityServiceJobIntent extends JobIntentService {
    public static final Logger log = LoggerFactory.getLogger(InternetConnectivityServiceJobIntent.class);

    public final Handler handler = new Handler();
    public final zzaz periodicConnectivity = new zzaz(this, 17);

    public final InternetConnectivityReceiver broadcastReceiver = new InternetConnectivityReceiver(2);

    @Override
    public final void onCreate() {
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        ((DaggerAppComponent) component).getPlayStoreHistoryService();
        // Posting only queues the runnable; it runs on the Looper after onCreate, including
        // super.onCreate, has returned.
        handler.post(periodicConnectivity);
        Logger logger = LoginActivity.log;
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        handler.removeCallbacks(periodicConnectivity);
    }

    @Override
    public final void onHandleWork(Intent intent) {
        Logger logger = LoginActivity.log;
    }

}
