/*
 * Drives caller id through the back office and then the cash register. The setting is switched on
 * from the settings drawer and customers go into the local database. A cashier login must then
 * start CallPopupService, which is built and started by hand. Phone-state broadcasts act as
 * incoming calls, and the toasts the service shows are read back through Robolectric's toast
 * shadow.
 */
package com.fenmeria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Caller id: switched on in Settings, the next login starts the call popup, and a call shows the caller's customer once, not one without a phone. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

    @Test
    public void aCallShowsTheCallersCustomerOnce() throws Exception {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        // Clicking the preference flips it as a user tap would, so the switch is on before the
        // cashier logs in.
        settings.findPreference("switch_caller_id").performClick();
        AppSession.idle();
        AppData.mainApplication.component.getCustomerService().insertCustomer(
                new Customer(-1L, "Ece Kaya", "5321234567", "", "", "90", null), Constants.DataOperationAction.LOCALDB.getAction());
        // A customer saved without a phone, listed before her, matches no call.
        AppData.mainApplication.component.getCustomerService().insertCustomer(
                new Customer(-1L, "Can Demir", "", "", "", "90", null), Constants.DataOperationAction.LOCALDB.getAction());
        AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);

        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Drains the recorded service starts until it reaches the CallPopupService one, skipping
        // others started at login; if it was never started, getNextStartedService returns null and
        // the loop throws on getComponent.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!CallPopupService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(CallPopupService.class, started).create().startCommand(0, 1);
        // The toast count is taken just before the call, so the assertion below counts only toasts
        // the call caused, not ones from login or settings.
        int toasts = ShadowToast.shownToastCount();
        // The ringing number carries a leading +90 that the saved phone lacks; the expected toast
        // text shows the number as it rang.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+905321234567"));
        AppSession.idle();

        // Exactly one new toast, naming the customer with a phone; the customer stored with an
        // empty phone must not add a second one.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Ece Kaya +905321234567", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallWithoutANumberAfterHersDoesNotShowHer() throws Exception {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        settings.findPreference("switch_caller_id").performClick();
        AppSession.idle();
        AppData.mainApplication.component.getCustomerService().insertCustomer(
                new Customer(-1L, "Ece Kaya", "5321234567", "", "", "90", null), Constants.DataOperationAction.LOCALDB.getAction());
        AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);

        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!CallPopupService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(CallPopupService.class, started).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+905321234567"));
        AppSession.idle();
        // The next caller withholds the number.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, ""));
        AppSession.idle();

        // As in the test above, the first call leaves a toast with her name as the latest. This
        // passes only if the call with an empty number shows a later toast without that name. The
        // toast text doubles as the failure message.
        assertFalse(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Ece Kaya"));
    }
}
