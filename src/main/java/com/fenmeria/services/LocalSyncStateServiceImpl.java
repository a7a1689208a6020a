package com.fenmeria.services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps this device's sync state on the device while it is offline, so the state can be reported
 * once the connection is back. One entry per account and device, in the "localSyncState"
 * preferences file.
 */
public final class LocalSyncStateServiceImpl {

    public final Context context;

    public LocalSyncStateServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Stores the state under the master mail and device id, replacing the previous entry, and
     * returns the stored state code.
     */
    public Number upsertLocalSyncState(String masterMail, String syncType, String deviceId, String deviceBrand, String deviceSdkVersion,
                                        Number stateCode, String userMail, String deviceIpAddress) {
        String key = masterMail + "_" + deviceId;
        SharedPreferences preferences = context.getSharedPreferences("localSyncState", Context.MODE_PRIVATE);
        preferences.edit()
                .putString(key + "_syncType", syncType)
                .putString(key + "_deviceBrand", deviceBrand)
                .putString(key + "_deviceSdkVersion", deviceSdkVersion)
                .putInt(key + "_stateCode", stateCode.intValue())
                .putString(key + "_userMail", userMail)
                .putString(key + "_deviceIpAddress", deviceIpAddress)
                .putLong(key + "_updated", System.currentTimeMillis())
                .apply();
        return stateCode;
    }
}
