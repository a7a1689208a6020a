package com.fenmeria.util;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    @Test
    public void creatingTheSessionResetsThePremiumStartState() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putBoolean("PREMIUM_START_STATE", true).commit();
        SessionManager.Companion.getInstance(context);
        assertFalse(preferences.getBoolean("PREMIUM_START_STATE", true));
    }
}
