/*
 * Android started service that posts a periodic task to a Handler on each start and returns
 * START_STICKY, so the system may recreate it after killing it. Binding is refused because onBind
 * returns null. onCreate fetches the payment and settings services from the application's Dagger
 * component before calling super.onCreate.
 */
package com.fenmeria.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.billingclient.api.zzaz;
import com.instacart.library.truetime.TrueTime;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.LoginActivity$2;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentExpireService extends Service {

    public static final Logger log = LoggerFactory.getLogger(PaymentExpireService.class);
    public PaymentServiceImpl paymentService;
    public SettingsService settingsService;
    // Handler that schedules the periodic task
    public final Handler handler = new Handler();
    // Periodic task posted when the service starts
    public final zzaz periodicConnectivity = new zzaz(this, 18);
    // receiver of the changes
    public final LoginActivity$2 broadcastReceiver = new LoginActivity$2(this, 7);

    /**
     * Uses network-synced TrueTime once it is initialized and falls back to the device clock until
     * then, so early calls can differ from later ones.
     */
    public static Date getTrueTime() {
        if (TrueTime.isInitialized()) return TrueTime.now();
        else return new Date();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        AppComponent component = AppData.mainApplication.component;
        // The cast needs the component to be a DaggerAppComponent; any other AppComponent makes
        // onCreate fail with a ClassCastException.
        paymentService = ((DaggerAppComponent) component).getPaymentService();
        settingsService = ((DaggerAppComponent) component).getSettingsService();
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger log;
        log = LoginActivity.log;

        // Each start request posts the task again, so several starts each add their own post.
        handler.post(periodicConnectivity);
        return Service.START_STICKY;
    }
}
