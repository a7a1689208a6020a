/*
 * Starts a given service class only if the system does not already list it as running. On Android
 * O and later it uses a foreground start. ServiceUtil is a lazily created singleton, built with
 * double-checked locking on a volatile field. isServiceRunning scans the running services for a
 * matching class name, and startMyService uses that result to decide whether to start.
 */
package com.fenmeria.cloud;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServiceUtil {
    private static final Logger log = LoggerFactory.getLogger(ServiceUtil.class );
    /**
     * volatile ensures another thread never sees a partly built instance through the unlocked
     * first check.
     */
    private static volatile ServiceUtil instance = null;
    private static final Object lock = new Object();

    public static ServiceUtil getInstance(){
        log.info("ServiceUtil -> getInstance");

        if (instance == null) {
            synchronized (lock) {
                // Checked again under the lock so that two threads racing past the first check
                // create only one instance.
                if (instance == null) {
                    log.info("ServiceUtil -> getInstance -> new");
                    instance = new ServiceUtil();
                }
            }
        } else {
            log.info("ServiceUtil -> getInstance -> instance exist");
        }

        return instance;
    }

    /**
     * synchronized serializes calls on the singleton, so each check and start runs without another
     * call in between.
     */
    public final synchronized void startMyService(final AppCompatActivity context, final Class clazz){
        log.info("ServiceUtil -> startService -> " + clazz.getName());

        if (!isServiceRunning(context, clazz)) {
            final Intent intent = new Intent(context, clazz);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                log.info("OnlineSystemServiceForeground startForegroundService");

                // The platform requires a service started this way to call startForeground soon
                // after it starts, or the system stops it.
                context.startForegroundService(intent);
            } else {
                log.info("OnlineSystemServiceForeground startService");
                context.startService(intent);
            }
        } else {
            log.info("ServiceUtil -> startMyService -> Service already running");
        }
    }

    public static boolean isServiceRunning(final AppCompatActivity context, final Class clazz) {
        log.info("ServiceUtil -> isServiceRunning -> " + clazz.getName());

        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        boolean serviceRunning = false;
        // On Android O and later, getRunningServices lists only the caller's own services. The
        // result is true if any entry's class name matches.
        for (final ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (clazz.getName().equals(service.service.getClassName())) {
                serviceRunning = true;
            }
        }

        log.info("ServiceUtil -> isServiceRunning -> " + serviceRunning);

        return serviceRunning;
    }
}
