package com.fenmeria.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenmeria.getir.auth.GetirAuthReq;
import com.fenmeria.getir.util.GetirUtil;
import com.fenmeria.model.AppData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Started service that asks Getir for the orders waiting for approval every 30 seconds while it
 * runs; without a token, or once it is due for renewal, it logs in again (checkAuth) first.
 * GetUnapprovedOrdersCallback stores what comes back.
 */
public class GetirProcessService extends Service {

    public static final Logger log = LoggerFactory.getLogger(GetirProcessService.class);

    private ScheduledFuture<?> pollFuture;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (pollFuture == null) {
            final GetirUtil getirUtil = new GetirUtil();
            pollFuture = AppData.reposExecuterScheduled.scheduleAtFixedRate(() -> {
                if (AppData.GetirToken == null || System.currentTimeMillis() > AppData.nextTokenDate) {
                    getirUtil.checkAuth(new GetirAuthReq(getirUtil.settingsService.getValue("GetirAppSecretKey"), AppData.GetirRestaurantSecretKey));
                } else {
                    getirUtil.getUnapprovedOrders();
                }
            }, 0, 30, TimeUnit.SECONDS);
            log.info("GetirProcessService -> polling started");
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (pollFuture != null) {
            pollFuture.cancel(true);
            pollFuture = null;
        }
        super.onDestroy();
    }
}
