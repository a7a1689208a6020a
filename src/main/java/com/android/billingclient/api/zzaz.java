package com.android.billingclient.api;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.fenmeria.cashObserver.InternetConnectionObserver;
import com.fenmeria.dao.SystemStatusDaoImpl$1;
import com.fenmeria.model.AppData;
import com.fenmeria.services.InternetConnectivityService;
import com.fenmeria.services.InternetConnectivityServiceJobIntent;
import com.fenmeria.services.PaymentExpireService;
import com.fenmeria.services.PaymentExpireServiceJobIntent;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Periodic service task; the id picks the owner held in zza: 16 InternetConnectivityService, 17
 * InternetConnectivityServiceJobIntent (both check the network and tell the connection observers
 * when it changes), 18 PaymentExpireService (checks the licence and debt expiry dates and runs
 * again every minute), 19 the timer task of PaymentExpireServiceJobIntent (one expiry check; the
 * timer repeats it).
 */
public final class zzaz implements Runnable {
    public static final Logger log = LoggerFactory.getLogger(zzaz.class);
    /** How often the network is checked. */
    public static final long CONNECTIVITY_CHECK_MILLIS = 30000;
    /** How often PaymentExpireService checks the expiry dates. */
    public static final long EXPIRY_CHECK_MILLIS = 60000;

    public final Object zza;
    public final int $r8$classId;
    /** The network state last told to the observers; null before the first check. */
    public Boolean zzc;
    /** Whether PaymentExpireService's receiver of clock changes is registered. */
    public boolean zzd;

    public zzaz(Object owner, int id) {
        this.zza = owner;
        this.$r8$classId = id;
    }

    @Override
    public final void run() {
        switch ($r8$classId) {
            case 16: {
                InternetConnectivityService service = (InternetConnectivityService) zza;
                checkConnectivity(service, service.handler);
                break;
            }
            case 17: {
                InternetConnectivityServiceJobIntent service = (InternetConnectivityServiceJobIntent) zza;
                checkConnectivity(service, service.handler);
                break;
            }
            case 18: {
                PaymentExpireService service = (PaymentExpireService) zza;
                // The receiver runs the check again when the user changes the clock, the date or
                // the time zone; PaymentExpireService unregisters it in onDestroy.
                if (!zzd) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_TIME_CHANGED);
                    filter.addAction(Intent.ACTION_DATE_CHANGED);
                    filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                    service.registerReceiver(service.broadcastReceiver, filter);
                    zzd = true;
                }
                checkExpiry(service.settingsService, PaymentExpireService.getTrueTime());
                // A start command or a clock change may post this task again; only one repeat
                // stays queued.
                service.handler.removeCallbacks(this);
                service.handler.postDelayed(this, EXPIRY_CHECK_MILLIS);
                break;
            }
            case 19: {
                PaymentExpireServiceJobIntent service = (PaymentExpireServiceJobIntent) ((SystemStatusDaoImpl$1) zza).target;
                checkExpiry(service.settingsService, PaymentExpireServiceJobIntent.getTrueTime());
                break;
            }
            default:
                throw new IllegalStateException("zzaz has no task for id " + $r8$classId);
        }
    }

    /**
     * Checks the network and, on the first check and whenever the state changes, tells every
     * connection observer; then queues the next check.
     */
    private void checkConnectivity(android.content.Context context, Handler handler) {
        boolean connected = Util.isNetworkActive(context);
        if (zzc == null || zzc != connected) {
            zzc = connected;
            AppData.isAppOnline = connected;
            log.info("checkConnectivity -> connected: " + connected);
            for (InternetConnectionObserver observer : new ArrayList<>(AppData.mInternetConnectionObservers)) {
                observer.onConnectionStateChanged(connected);
            }
        }
        handler.removeCallbacks(this);
        handler.postDelayed(this, CONNECTIVITY_CHECK_MILLIS);
    }

    /**
     * Reloads the licence (EXPIRE_DATE) and debt (DEBT_EXPIRE_DATE) expiry dates from the settings
     * and marks the licence expired, and the user a debtor, once now is past the date. A missing
     * or unreadable date keeps the one in AppData.
     */
    private static void checkExpiry(SettingsService settingsService, Date now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SettingsServiceImpl settings = (SettingsServiceImpl) settingsService;
        try {
            if (settings.getValue("EXPIRE_DATE") != null) {
                AppData.expireDate = format.parse(settings.getValue("EXPIRE_DATE"));
            }
            if (settings.getValue("DEBT_EXPIRE_DATE") != null) {
                AppData.debtEndDate = format.parse(settings.getValue("DEBT_EXPIRE_DATE"));
            }
        } catch (ParseException e) {
            log.error("checkExpiry -> date error", e);
        }
        AppData.isExpired = AppData.expireDate != null && now.after(AppData.expireDate);
        AppData.isDebtor = AppData.debtEndDate != null && now.after(AppData.debtEndDate);
        log.info("checkExpiry -> expired: " + AppData.isExpired + ", debtor: " + AppData.isDebtor);
    }
}
