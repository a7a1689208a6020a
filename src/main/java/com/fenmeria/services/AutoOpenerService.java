/*
 * Foreground service that, when started, posts its own notification and then decides whether to
 * open the login screen. It leaves early if the app's own process is already in the foreground.
 * Otherwise it reads the last saved user role and an auto-open switch from the settings
 * preferences, choosing the preference keys by flavor, and starts LoginActivity only when the
 * switch resolves to true. Every path returns START_NOT_STICKY, so the system does not recreate
 * the service after killing it unless a start is pending.
 */
package com.fenmeria.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.util.ViewUtilsKt;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoOpenerService extends Service {

    public static final Logger log = LoggerFactory.getLogger(AutoOpenerService.class);

        /**
         * Returning null means clients cannot bind, so the service can only be started.
         */
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();

            NotificationChannel channel;
            // Notification channels exist only from Android O, so older versions leave channel
            // null and skip channel creation below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = new NotificationChannel(
                        "RePOS AutoOpener Service", "RePOS AutoOpener Service", NotificationManager.IMPORTANCE_DEFAULT);
            } else {
                channel = null;
            }

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        manager.createNotificationChannel(channel);
                    }
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            {
                NotificationChannel channel;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel is created again here so that startForeground has it even when
                    // onCreate found no NotificationManager. Recreating an existing channel with
                    // the same values changes nothing.
                    channel = new NotificationChannel("RePOS AutoOpener Service", "RePOS AutoOpener Service", NotificationManager.IMPORTANCE_DEFAULT);
                    NotificationManager manager = getSystemService(NotificationManager.class);
                    manager.createNotificationChannel(channel);
                }

                Notification notification =
                        new NotificationCompat.Builder(this, "RePOS AutoOpener Service")
                                .setContentTitle("RePOS/MarketPOS")
                                .setContentText("AutoOpenerService is running...")
                                .setSmallIcon(ViewUtilsKt.getSmallIconForNotification())
                                .build();

                int id = Constants.NotificationID.AUTO_OPENER_SERVICE_1.getCode();
                // From Android Q the three-argument startForeground declares the data-sync and
                // connected-device types, and older versions use the untyped call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    this.startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC | ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
                    log.info("startForeground({},{}) started", id, notification);
                } else {
                    startForeground(id, notification);
                    log.info("startForeground({},{}) started", id, notification);
                }
            }

            Log.i("AutoOpenerService", "AutoOpenerService is starting... ");

            ActivityManager activityManager = (ActivityManager) getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);

            if (activityManager != null) {
                // A process counts as already open only when its name equals the package name and
                // its importance is exactly IMPORTANCE_FOREGROUND. In that case nothing is
                // launched, although the foreground notification was already posted above.
                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                if (procInfos != null) {
                    final String packageName = getApplicationContext().getPackageName();
                    for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                && processInfo.processName.equals(packageName)) {

                            Log.i("AutoOpenerService", "AutoOpenerService is not being started, " +
                                    "because repos is already in foreground. ");

                            return START_NOT_STICKY;
                        }
                    }
                }
            }

        // If none of the flavor groups below matches, roleString stays empty and flag stays false,
        // so no activity is started.
        String roleString = "";
        boolean flag = false;
        try {

            // Each branch compares the fixed flavor string with the descriptions of one flavor
            // group. The first group that matches decides which saved-role key and default role
            // are read.
            if ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
                    "reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) ||
                    "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
                    "reposPlay".equals(Constants.FlavorType.BUPOS.getDescription())) {

                roleString = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .getString("lastUserRole", String.valueOf(Constants.RoleCode.CASH_REGISTER.getDescription()));

            } else if ("reposPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                roleString = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .getString("lastUserRoleWaiter", String.valueOf(Constants.RoleCode.WAITER.getDescription()));
            } else if ("reposPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
                roleString = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .getString("lastUserRoleKitchen", String.valueOf(Constants.RoleCode.KITCHEN.getDescription()));
            }

            // initFlag_ becomes the default for the switch and is true when the saved role is the
            // cash-register, kitchen or waiter description. With nothing saved, each group's
            // default role is one of these, so initFlag_ is true, an unset switch also reads as
            // true, and login opens.
            final boolean initFlag_ = roleString.equals(String.valueOf(Constants.RoleCode.CASH_REGISTER.getDescription())) ||
                    roleString.equals(String.valueOf(Constants.RoleCode.KITCHEN.getDescription())) ||
                    roleString.equals(String.valueOf(Constants.RoleCode.WAITER.getDescription()));

            if ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
                    "reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) ||
                    "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
                    "reposPlay".equals(Constants.FlavorType.BUPOS.getDescription())) {
                flag = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .getBoolean("switch_auto_opener", initFlag_);
            } else if ("reposPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                flag = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .getBoolean("switch_auto_opener_waiter", initFlag_);
            } else if ("reposPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
                flag = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .getBoolean("switch_auto_opener_kitchen", initFlag_);
            }

            Log.i("AutoOpenerService", "AutoOpenerService is started! ");
        } catch (final Throwable e) {
            // Failures are only logged. flag is assigned by the last preference read, so a throw
            // there leaves it false and nothing launches.
            Log.e("AutoOpenerService", "AutoOpenerService couldn't be started! "
                    + e.getMessage());
        }

        if (flag) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when a service context, which has no task of its
            // own, starts an activity.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginIntent);
        }

        return START_NOT_STICKY;
    }
}
