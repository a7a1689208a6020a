package com.fenmeria.activity.settings;

import static org.junit.Assert.assertEquals;

import androidx.preference.CheckBoxPreference;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.Constants;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings: a switch of the settings screen is stored. */
@RunWith(RobolectricTestRunner.class)
public class ChangeSettingTest {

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
}
