/*
 * Handles changes to three kitchen settings, chosen by the id passed in with the fragment. Ids 0
 * and 1 copy a multi-select preference's new set into the fragment's static selection list, derive
 * three AppData notification flags by membership of localized strings, rebuild the summary and
 * save each flag as "true" or "false" in SETTINGS. Any other id toggles the full-screen checkbox
 * from its current state, saves "1" or "0" and the SharedPreferences flag, and rejects the
 * framework's own change. The steps match the listeners KitchenSettingsFragment.onCreate installs
 * inline.
 */
package com.fenmeria.activity.kitchen;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.CheckBoxPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.HashSet;

import org.slf4j.Logger;

public final /* synthetic */ class KitchenSettingsFragment$$ExternalSyntheticLambda3 implements Preference.OnPreferenceChangeListener {
    public final /* synthetic */ int $r8$classId;
    /**
     * Supplies the settings, the summary preferences and the save methods each branch calls.
     */
    public final /* synthetic */ KitchenSettingsFragment fragment;

    public /* synthetic */ KitchenSettingsFragment$$ExternalSyntheticLambda3(KitchenSettingsFragment kitchenSettingsFragment, int classId) {
        this.$r8$classId = classId;
        this.fragment = kitchenSettingsFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (this.$r8$classId) {
            case 0: {
                KitchenSettingsFragment kitchenSettingsFragment = this.fragment;
                // Other preference types change nothing but are still accepted by returning true.
                if (preference instanceof MultiSelectListPreference) {
                    ArrayList currentEntries = KitchenSettingsFragment.currentEntriesNotificationTypeSettings;
                    // Cleared before refilling so the static list equals the new selection and not
                    // a union with the old one.
                    currentEntries.clear();
                    // The new value must be a HashSet; another Set implementation would fail this
                    // cast.
                    ArrayList selectedEntries = new ArrayList((HashSet) newValue);
                    currentEntries.addAll(selectedEntries);
                    // Flags are set by exact match against the localized strings, so the
                    // preference's values must be those same strings; a set holding only the sound
                    // string gives sound true and vibration and detail false.
                    AppData.notificationWithSound = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_type_sound));
                    AppData.notificationWithVibration = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_type_vibrate));
                    AppData.notificationWithDetail = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_type_detail));
                    // The summary lists the selected labels joined by commas, or the closed text
                    // when nothing is selected.
                    kitchenSettingsFragment.multiSelectListPreferenceNotificationTypeSettings.setSummary(TextUtils.join(", ", kitchenSettingsFragment.getSummaryListFromValueNotification(R.array.notification_type_settings_entries, selectedEntries)));
                    // Each flag is saved separately; a failed save is logged inside
                    // storeConfigParameterPaymenTypesToDB and the next one still runs.
                    kitchenSettingsFragment.storeConfigParameterPaymenTypesToDB("notificationWithSound", AppData.notificationWithSound);
                    kitchenSettingsFragment.storeConfigParameterPaymenTypesToDB("notificationWithVibration", AppData.notificationWithVibration);
                    kitchenSettingsFragment.storeConfigParameterPaymenTypesToDB("notificationWithDetail", AppData.notificationWithDetail);
                    Logger logger = KitchenSettingsFragment.log;
                    logger.info("notificationWithSound -> " + AppData.notificationWithSound);
                    logger.info("notificationWithVibration -> " + AppData.notificationWithVibration);
                    logger.info("notificationWithDetail -> " + AppData.notificationWithDetail);
                }
                // True lets the preference keep the new set.
                return true;
            }
            // Same steps for the waiter-to-kitchen notifications: insert, update and completion.
            case 1: {
                KitchenSettingsFragment kitchenSettingsFragment = this.fragment;
                if (preference instanceof MultiSelectListPreference) {
                    ArrayList currentEntries = KitchenSettingsFragment.currentEntriesNotificationWaiterToKitchen;
                    currentEntries.clear();
                    ArrayList selectedEntries = new ArrayList((HashSet) newValue);
                    currentEntries.addAll(selectedEntries);
                    AppData.notificationOnInsertKitchen = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_on_insert));
                    AppData.notificationOnUpdateKitchen = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.notification_on_update));
                    // Completion is matched against the completed order-state string rather than a
                    // notification string.
                    AppData.notificationOnCompleteKitchen = currentEntries.contains(LoginActivity.getStringResources().getString(R.string.OrderState_Completed));
                    kitchenSettingsFragment.multiSelectListPreferenceNotificationWaiterToKitchen.setSummary(TextUtils.join(", ", kitchenSettingsFragment.getSummaryListFromValueNotification(R.array.notification_waiter_to_kitchen_entries, selectedEntries)));
                    kitchenSettingsFragment.storeConfigParameterPaymenTypesToDB("notificationOnInsertKitchen", AppData.notificationOnInsertKitchen);
                    kitchenSettingsFragment.storeConfigParameterPaymenTypesToDB("notificationOnUpdateKitchen", AppData.notificationOnUpdateKitchen);
                    kitchenSettingsFragment.storeConfigParameterPaymenTypesToDB("notificationOnCompleteKitchen", AppData.notificationOnCompleteKitchen);
                    Logger logger = KitchenSettingsFragment.log;
                    logger.info("notificationOnInsertKitchen -> " + AppData.notificationOnInsertKitchen);
                    logger.info("notificationOnUpdateKitchen -> " + AppData.notificationOnUpdateKitchen);
                    logger.info("notificationOnCompleteKitchen -> " + AppData.notificationOnCompleteKitchen);
                }
                return true;
            }
            // Full-screen switch: the new state is the opposite of the current checked state and
            // newValue is not read; a checked box becomes unchecked, AppData.isImmerseModeEnable
            // false and "0" is saved.
            default: {
                KitchenSettingsFragment kitchenSettingsFragment = this.fragment;
                SharedPreferences.Editor editor = kitchenSettingsFragment.settings.edit();
                CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
                if (checkBoxPreference.isChecked()) {
                    editor.putBoolean("switch_full_screen_enable", false);
                    checkBoxPreference.setChecked(false);
                    AppData.isImmerseModeEnable = false;
                } else {
                    editor.putBoolean("switch_full_screen_enable", true);
                    checkBoxPreference.setChecked(true);
                    AppData.isImmerseModeEnable = true;
                }
                boolean isImmerseModeEnable = AppData.isImmerseModeEnable;
                Logger logger = KitchenSettingsFragment.log;
                try {
                    // Saved as "1" or "0", unlike the notification flags' "true" and "false".
                    kitchenSettingsFragment.insertOrUpdate("CONFIG_PARAM_IMMERSE_MODE_ENABLE", isImmerseModeEnable ? "1" : "0");
                    logger.info("Param set to DB (" + isImmerseModeEnable + ")");
                } catch (Throwable e) {
                    logger.error("storeConfigParameterToDB error. " + Util.getErrorMsg(e));
                }
                // Applied after the database write and even if that write failed.
                editor.apply();
                // False stops the framework from applying newValue on top of the state already set
                // here.
                return false;
            }
        }
    }
}
