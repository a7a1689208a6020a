/*
 * Checks that choices made on the back office settings pages reach storage: the SETTINGS, SALE_TAX
 * and PAYMENT_TYPE tables, the settings shared preferences, or fields on AppData. Each test opens
 * the back office as a service user, opens the settings fragment from the drawer, and changes
 * preferences either by clicking them or through choose. choose hands a value to the preference's
 * change listener the way a list dialog would. started reads the screens started so far and
 * empties that queue, so a test drains it before the step it wants to watch.
 */
package com.fenmeria.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.activity.general.CashRegisterScreenSaver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.SaleTax;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.util.Util;
import com.fenmeria.util.currency.CurrencyPicker;
import com.fenmeria.util.currency.ExtendedCurrency;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: what the user changes on the settings pages is stored where the app reads it back. */
@RunWith(RobolectricTestRunner.class)
public class ChangeSettingTest {

    /** No network: the country lookup at login stays off. */
    @Before
    public void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set, the connectivity manager reports the device as offline for
        // the whole test.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void theKeyboardSwitchIsStored() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        CheckBoxPreference keyboard = settings.findPreference(Constants.SW_KEYBOARD_SOURCE_SETTINGS);
        // The old state decides the expected value: a box that was off must be stored as
        // VALUE=true after one click.
        boolean was = keyboard.isChecked();
        keyboard.performClick();
        AppSession.idle();

        // List.of with one entry also requires exactly one SETTINGS row under that name.
        assertEquals(List.of("VALUE=" + !was), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", Constants.SW_KEYBOARD_SOURCE_SETTINGS));
    }

    /** Currency, QR order type and SMS option picked on the cash register settings are stored and used. */
    @Test
    public void currencyQrAndSmsChoicesAreReadBack() {
        ((SettingsServiceImpl) AppData.mainApplication.component.getSettingsService()).insertOrUpdate("countryCode", "TR");
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);

        // Opens the currency picker as a child fragment tagged CURRENCY_PICKER, whose view is the
        // list of currencies.
        settings.findPreference("change_currency").performClick();
        AppSession.idle();
        ListView currencies = (ListView) ((CurrencyPicker) settings.getChildFragmentManager().findFragmentByTag("CURRENCY_PICKER")).getView();
        // The row clicked is EUR's index in ExtendedCurrency.CURRENCIES, so the list is expected
        // to keep that array's order.
        for (int i = 0; i < ExtendedCurrency.CURRENCIES.length; i++) {
            if (ExtendedCurrency.CURRENCIES[i].code.equals("EUR")) currencies.performItemClick(null, i, i);
        }
        AppSession.idle();
        assertEquals(List.of("VALUE=EUR"), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "currencyCode"));
        // A price formatted after the change must carry the euro sign, which shows the stored
        // currency is read back and not only saved.
        assertTrue(Util.formatPriceWithCurrencySymbol(2.5).contains("€"));

        // The first QR order type entry is stored as ONLINE_TABLE_ORDER_OPEN under QR_ORDER_TYPE.
        choose(settings.findPreference("qrorderselection"), 0);
        assertEquals(List.of("VALUE=ONLINE_TABLE_ORDER_OPEN"), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "QR_ORDER_TYPE"));

        ListPreference sms = settings.findPreference("smssettings");
        // The option is found by the entry value that equals the string resource, so the test does
        // not depend on where it sits in the list.
        choose(sms, sms.findIndexOfValue(screen.getString(R.string.smssettings2)));
        // This choice starts the SMS settings screen; screens started earlier are skipped until
        // its intent turns up.
        Intent netgsm = shadowOf(screen).getNextStartedActivity();
        while (!netgsm.getComponent().getClassName().equals(SmsSettings.class.getName())) netgsm = shadowOf(screen).getNextStartedActivity();
        // Builds that screen from the very intent that was sent.
        SmsSettings smsPage = Robolectric.buildActivity(SmsSettings.class, netgsm).setup().get();
        // A freshly chosen option is not yet verified, so the status line shows the unverified
        // text.
        assertEquals(screen.getString(R.string.smssettings2Unverified), ((TextView) smsPage.findViewById(R.id.tvSmsStatus)).getText().toString());
        // Picking another option replaces the code stored under SELECTED_SMS_OPTION.
        choose(sms, sms.findIndexOfValue(screen.getString(R.string.smssettings3)));
        assertEquals(List.of("VALUE=" + Constants.SMSOption.WHATSAPP.getCode()),
                AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", Constants.SELECTED_SMS_OPTION));
        // Index 2 of the waiting order SMS list is stored as 2 and also set on
        // AppData.pocketOrdersmsselection.
        choose(settings.findPreference("settingpocketordersms"), 2);
        assertEquals(List.of("VALUE=2"), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", Constants.SELECTED_WAITING_ORDER_SMS_OPTION));
        assertEquals(2, AppData.pocketOrdersmsselection);
    }

    /** A sale tax added on the tax page is offered by the quick order's tax list and, back on the settings, as the default. */
    @Test
    public void anAddedSaleTaxIsOfferedAndMadeTheDefault() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        // Opens the sale tax form on the same screen, where a name and a rate are typed before OK.
        settings.findPreference("edit_saletax").performClick();
        AppSession.idle();
        ((EditText) screen.findViewById(R.id.txtDesc)).setText("Tax 8");
        ((EditText) screen.findViewById(R.id.txtRate)).setText("8");
        AppSession.tap(screen, R.id.btnOk);

        List<String> names = new ArrayList<>();
        // Collects the names of every sale tax the settings service lists, so the failure message
        // shows them all if Tax 8 is missing.
        for (SaleTax tax : ((SettingsServiceImpl) AppData.mainApplication.component.getSettingsService()).getSaleTaxList()) names.add(tax.getName());
        assertTrue(names.toString(), names.contains("Tax 8"));
        ListPreference defaultTax = settings.findPreference("defaultSaletax");
        // The default tax list offers the new tax with its name as the value; picking it must make
        // it the service's default.
        choose(defaultTax, defaultTax.findIndexOfValue("Tax 8"));
        assertEquals("Tax 8", ((SettingsServiceImpl) AppData.mainApplication.component.getSettingsService()).getDefaultSaletax().getName());
    }

    /** A zero rate written as 0.0 is refused like 0: no tax is added. */
    @Test
    public void aZeroRateWithDecimalsIsRefused() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        settings.findPreference("edit_saletax").performClick();
        AppSession.idle();
        ((EditText) screen.findViewById(R.id.txtDesc)).setText("Tax 0");
        ((EditText) screen.findViewById(R.id.txtRate)).setText("0.0");
        AppSession.tap(screen, R.id.btnOk);
        // An empty list means no SALE_TAX row carries that name.
        assertEquals(List.of(), AppSession.rows("SELECT ID FROM SALE_TAX WHERE NAME=?", "Tax 0"));
    }

    /** An unticked payment type is stored as disabled; cash and card stay out of the other types. */
    @Test
    public void anUntickedPaymentTypeIsStored() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        MultiSelectListPreference types = settings.findPreference("paymenttypessetting");
        // Copies the ticked values so the preference's own set stays as it was until setValues
        // runs; the listener receives the copy.
        Set<String> kept = new HashSet<>(types.getValues());
        // Drops whichever value the iteration returns first; with nothing ticked, next() throws
        // NoSuchElementException.
        String dropped = kept.iterator().next();
        kept.remove(dropped);
        // Sets the values only when the listener accepts them, as the dialog does.
        if (types.callChangeListener(kept)) types.setValues(kept);
        // The dropped type keeps its row, with ENABLE=0.
        assertEquals(List.of("ENABLE=0"), AppSession.rows("SELECT ENABLE FROM PAYMENT_TYPE WHERE NAME=?", dropped));
        // cash and card, stored as ticked now, are still not listed again among the other payment types
        for (Payment_Type type : ((SettingsServiceImpl) AppData.mainApplication.component.getSettingsService()).getPaymentTypeListSelectable()) {
            // Passes only for ids above the card code, so any listed type whose id is at or below
            // it fails the test.
            assertTrue(type.getName(), type.getId() > Constants.PaymentTypeCode.CREDIT_CARD.getCode());
        }
    }

    /** The initial order number type asks for the start number and stores both; Back returns to the service screen. */
    @Test
    public void theOrderNumberStartIsAskedAndBackReturnsToTheServiceScreen() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        // Index 1 is the type stored as ADJUSTABLE, which brings up the start value field and its
        // confirm button.
        choose(settings.findPreference("orderNumberTypeSelection"), 1);
        ((EditText) AppSession.view(screen, R.id.etOrderNumberInitValue)).setText("100");
        AppSession.tap(screen, R.id.btnConfirm);
        // The type and the start value are each stored under their own name.
        assertEquals(List.of("VALUE=ADJUSTABLE"), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "PrinterNumberState"));
        assertEquals(List.of("VALUE=100"), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "PRINTER_ORDER_NUMBER_INITIAL_VALUE"));

        // Drains earlier starts so that the check after Back sees only what Back started.
        started(screen);
        screen.onBackPressed();
        // Back starts exactly one screen, the service screen.
        assertEquals(List.of(ServiceUserActivity.class.getName()), started(screen));
    }

    /** The switched-on screen saver opens after the chosen time once the login has read the settings again. */
    @Test
    public void theScreenSaverOpensAfterTheChosenTime() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        // Switches the screen saver on, then picks the first time in its list.
        settings.findPreference("switch_screen_saver").performClick();
        choose(settings.findPreference("screen_saver_time_list"), 0);
        // Clears the in-memory flag, so the saver can open only if the next login reads the stored
        // switch again.
        AppData.enableScreenSaver = false;

        // A second back office login, whose start is expected to read the settings.
        ServiceUserActivity again = BackOffice.open("Service Ece", Constants.RoleCode.SERVICE);
        // Drains what the login started, so the check below sees only later starts.
        started(again);
        // Moves the main looper's clock on by 61 seconds, which must cover the first time in the
        // list.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(started(again).contains(CashRegisterScreenSaver.class.getName()));
    }

    /** Caller ID switched on, its phone permissions then denied: the switch is stored off, where the login reads it. */
    @Test
    public void callerIdWithDeniedPermissionsIsStoredOff() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        // Switching caller ID on asks for phone permissions; the answer is handed over directly
        // below.
        settings.findPreference("switch_caller_id").performClick();
        // Request code 124 with empty permission and result arrays, so nothing is granted.
        settings.onRequestPermissionsResult(124, new String[0], new int[0]);
        // The default here is true, so the check passes only when false has actually been written.
        assertFalse(screen.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("switch_caller_id", true));
    }

    /** The screens started since the last call. */
    private static List<String> started(android.app.Activity screen) {
        List<String> names = new ArrayList<>();
        // Reads started intents until the queue returns null and takes each one's class name; the
        // queue is empty afterwards.
        for (Intent i = shadowOf(screen).getNextStartedActivity(); i != null; i = shadowOf(screen).getNextStartedActivity()) names.add(i.getComponent().getClassName());
        return names;
    }

    /** The printer page opens; choosing no printer is stored where the login reads it, and the printer's options are off. */
    @Test
    public void thePrinterPageStoresItsChoice() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        // The printer page is put straight into the frame container; commitNow makes its
        // preferences available at once.
        CashPrinterPreferencesChildFragment printers = new CashPrinterPreferencesChildFragment();
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, printers).commitNow();
        AppSession.idle();
        ListPreference printer = printers.findPreference("printerSelectionCash");
        // Picks the entry whose value equals the no-printer string, wherever it sits in the list.
        choose(printer, printer.findIndexOfValue(screen.getString(R.string.None_Printer)));

        assertEquals(List.of("VALUE=NO Printer_Cash"), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "PRINTER_TYPE_CASH"));
        // With no printer chosen, the language option is disabled.
        assertFalse(printers.findPreference("switch_language").isEnabled());
    }

    /** The user's pick in a list preference, as its dialog hands it over. */
    private static void choose(ListPreference list, int index) {
        // Entry values, not the shown entries, are what the preference stores.
        String value = list.getEntryValues()[index].toString();
        // A listener that returns false leaves the value unchanged, as a refused dialog choice
        // does.
        if (list.callChangeListener(value)) list.setValue(value);
        // Idles before the caller reads the database.
        AppSession.idle();
    }
}
