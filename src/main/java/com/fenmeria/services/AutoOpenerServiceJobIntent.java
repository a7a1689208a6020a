/*
 * Background work unit with the same launch rule as AutoOpenerService, but without a foreground
 * notification and using only the cash-register preference keys. JobIntentService runs
 * onHandleWork off the main thread. It returns early when the app process is already in the
 * foreground, and otherwise opens LoginActivity when the auto-open switch resolves to true.
 */
package com.fenmeria.services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;

import java.util.List;

public class AutoOpenerServiceJobIntent extends JobIntentService {

    @Override
    public void onHandleWork(Intent intent) {
        Log.i("AutoOpenerSerJobInt", "AutoOpenerService is starting... ");

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (procInfos != null) {
                final String packageName = getApplicationContext().getPackageName();
                for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                    // Same foreground test as AutoOpenerService: importance exactly
                    // IMPORTANCE_FOREGROUND and a process name equal to the package name.
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && processInfo.processName.equals(packageName)) {

                        Log.i("AutoOpenerSerJobInt", "AutoOpenerService is not being started, " +
                                "because repos is already in foreground. ");

                        return;
                    }
                }
            }
        }

        boolean flag = false;
        try {
            // True when lastUserRole is unset or equals the cash-register description. A saved
            // waiter or kitchen role gives false, so an unset switch then stops the launch.
            final boolean initFlag_ = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                    .getString("lastUserRole", String.valueOf(Constants.RoleCode.CASH_REGISTER.getDescription()))
                    .equals(String.valueOf(Constants.RoleCode.CASH_REGISTER.getDescription()));

            flag = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                    .getBoolean("switch_auto_opener", initFlag_ );

            Log.i("AutoOpenerSerJobInt", "AutoOpenerService is started! ");
        } catch (final Throwable e) {
            // Errors are only logged. If the switch read throws, flag stays false and nothing
            // launches.
            Log.e("AutoOpenerSerJobInt", "AutoOpenerService couldn't be started! "
                    + e.getMessage());
        }

        if (flag) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginIntent);
        }
    }
}
