// Stand-in for TrueTime (com.instacart:truetime-android): the device clock takes the place of the NTP-synced clock.
package com.instacart.library.truetime;

import android.content.Context;

import java.util.Date;

public class TrueTime {
    private static final TrueTime INSTANCE = new TrueTime();
    private static volatile boolean initialized;

    public static TrueTime build() {
        return INSTANCE;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Date now() {
        return new Date();
    }

    public TrueTime withSharedPreferencesCache(Context context) {
        return this;
    }

    public TrueTime withNtpHost(String ntpHost) {
        return this;
    }

    public TrueTime withLoggingEnabled() {
        return this;
    }

    public TrueTime withConnectionTimeout() {
        return this;
    }

    public void initialize() {
        initialized = true;
    }
}
