/*
 * Checks the boot path under Robolectric, which only records started services and activities. A
 * stored preference turns the switch on, and the boot broadcast must start AutoOpenerService. That
 * service is then built by hand and must start LoginActivity, with each hop read back from the
 * application's shadow.
 */
package com.fenmeria.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import com.fenmeria.AppSession;
import com.fenmeria.activity.LoginActivity;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The auto opener: after the device boots, the login screen opens when the setting's switch is on. */
@RunWith(RobolectricTestRunner.class)
public class AutoOpenerTest {

    @Test
    public void bootOpensTheLoginScreenWhenTheSwitchIsOn() {
        AppSession.device();
        Application app = RuntimeEnvironment.getApplication();
        // apply() updates the in-memory preferences at once, so the flag is already on when the
        // boot broadcast is handled.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("switch_auto_opener", true).apply();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppSession.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutoOpenerService.class.getName(), started.getComponent().getClassName());

        // The recorded intent is passed in so the service sees the same extras; startCommand(0, 1)
        // gives no flags and start id 1, as for a first start.
        Robolectric.buildService(AutoOpenerService.class, started).create().startCommand(0, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
