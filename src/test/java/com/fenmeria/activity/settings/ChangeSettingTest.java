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
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.SaleTax;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.util.Util;
import com.fenmeria.util.currency.CurrencyPicker;
import com.fenmeria.util.currency.ExtendedCurrency;
import java.util.ArrayList;
import java.util.List;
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
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void theKeyboardSwitchIsStored() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        CheckBoxPreference keyboard = settings.findPreference(Constants.SW_KEYBOARD_SOURCE_SETTINGS);
        boolean was = keyboard.isChecked();
        keyboard.performClick();
        AppSession.idle();

        assertEquals(List.of("VALUE=" + !was), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", Constants.SW_KEYBOARD_SOURCE_SETTINGS));
    }

    /** Currency, QR order type and SMS option picked on the cash register settings are stored and used. */
    @Test
    public void currencyQrAndSmsChoicesAreReadBack() {
        ((SettingsServiceImpl) AppData.mainApplication.component.getSettingsService()).insertOrUpdate("countryCode", "TR");
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);

        settings.findPreference("change_currency").performClick();
        AppSession.idle();
        ListView currencies = (ListView) ((CurrencyPicker) settings.getChildFragmentManager().findFragmentByTag("CURRENCY_PICKER")).getView();
        for (int i = 0; i < ExtendedCurrency.CURRENCIES.length; i++) {
            if (ExtendedCurrency.CURRENCIES[i].code.equals("EUR")) currencies.performItemClick(null, i, i);
        }
        AppSession.idle();
        assertEquals(List.of("VALUE=EUR"), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "currencyCode"));
        assertTrue(Util.formatPriceWithCurrencySymbol(2.5).contains("€"));

        choose(settings.findPreference("qrorderselection"), 0);
        assertEquals(List.of("VALUE=ONLINE_TABLE_ORDER_OPEN"), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "QR_ORDER_TYPE"));

        ListPreference sms = settings.findPreference("smssettings");
        choose(sms, sms.findIndexOfValue(screen.getString(R.string.smssettings2)));
        Intent netgsm = shadowOf(screen).getNextStartedActivity();
        while (!netgsm.getComponent().getClassName().equals(SmsSettings.class.getName())) netgsm = shadowOf(screen).getNextStartedActivity();
        SmsSettings smsPage = Robolectric.buildActivity(SmsSettings.class, netgsm).setup().get();
        assertEquals(screen.getString(R.string.smssettings2Unverified), ((TextView) smsPage.findViewById(R.id.tvSmsStatus)).getText().toString());
        choose(sms, sms.findIndexOfValue(screen.getString(R.string.smssettings3)));
        assertEquals(List.of("VALUE=" + Constants.SMSOption.WHATSAPP.getCode()),
                AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", Constants.SELECTED_SMS_OPTION));
    }

    /** A sale tax added on the tax page is offered by the quick order's tax list. */
    @Test
    public void anAddedSaleTaxIsOffered() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        settings.findPreference("edit_saletax").performClick();
        AppSession.idle();
        ((EditText) screen.findViewById(R.id.txtDesc)).setText("Tax 8");
        ((EditText) screen.findViewById(R.id.txtRate)).setText("8");
        AppSession.tap(screen, R.id.btnOk);

        List<String> names = new ArrayList<>();
        for (SaleTax tax : ((SettingsServiceImpl) AppData.mainApplication.component.getSettingsService()).getSaleTaxList()) names.add(tax.getName());
        assertTrue(names.toString(), names.contains("Tax 8"));
    }

    /** The printer page opens; choosing no printer is stored where the login reads it, and the printer's options are off. */
    @Test
    public void thePrinterPageStoresItsChoice() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashPrinterPreferencesChildFragment printers = new CashPrinterPreferencesChildFragment();
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, printers).commitNow();
        AppSession.idle();
        ListPreference printer = printers.findPreference("printerSelectionCash");
        choose(printer, printer.findIndexOfValue(screen.getString(R.string.None_Printer)));

        assertEquals(List.of("VALUE=NO Printer_Cash"), AppSession.rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "PRINTER_TYPE_CASH"));
        assertFalse(printers.findPreference("switch_language").isEnabled());
    }

    /** The user's pick in a list preference, as its dialog hands it over. */
    private static void choose(ListPreference list, int index) {
        String value = list.getEntryValues()[index].toString();
        if (list.callChangeListener(value)) list.setValue(value);
        AppSession.idle();
    }
}
