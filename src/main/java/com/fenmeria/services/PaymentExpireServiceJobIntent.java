/*
 * JobIntentService that, when created, fetches the payment and settings services from the Dagger
 * component. It then starts a Timer that runs a task at once and every minute after that on the
 * timer's own thread. getTrueTime prefers TrueTime over the device clock once TrueTime is
 * initialized.
 */
package com.fenmeria.services;

import android.content.Intent;
import android.os.Handler;

import androidx.core.app.JobIntentService;

import com.instacart.library.truetime.TrueTime;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.dao.SystemStatusDaoImpl$1;
import com.fenmeria.model.AppData;

import java.util.Date;
import java.util.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentExpireServiceJobIntent extends JobIntentService {

    public SettingsService settingsService;
    public PaymentServiceImpl paymentService;

    public static final Logger log = LoggerFactory.getLogger(PaymentExpireServiceJobIntent.class);
    public final Handler handler = new Handler();
    /**
     * Used below as the timer's repeat period in milliseconds; the first run itself has no delay.
     */
    public final long notify = 60000;   //  one minute delay
    public Timer mtimer = null;

    static public Date getTrueTime() {
        return TrueTime.isInitialized() ? TrueTime.now() : new Date();
    }

    @Override
    public final void onCreate() {
        AppComponent component = AppData.mainApplication.component;
        paymentService = ((DaggerAppComponent) component).getPaymentService();
        settingsService = ((DaggerAppComponent) component).getSettingsService();
        super.onCreate();
        if (mtimer != null) {
            mtimer.cancel();
        } else {
            mtimer = new Timer();
        }
        // A delay of 0 runs the first task right away. Fixed-rate timing keys later runs to the
        // start time, so after a late run the timer fires the missed runs back to back.
        mtimer.scheduleAtFixedRate(new SystemStatusDaoImpl$1(this, 1), 0, notify);
    }

    @Override
    public final void onHandleWork(Intent intent) {
        Logger log;
        log = LoginActivity.log;
    }
}
