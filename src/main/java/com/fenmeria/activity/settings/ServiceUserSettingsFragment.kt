/*
 * Builds the service user's preference screen from an XML resource and seeds it from
 * settingsService and AppData. The orientation switch starts from the stored value. The list's
 * visibility, summary and selected index follow from that value and from AppData.isTabletMode.
 * Each of the two preferences gets a CashUserSettingsFragmentHelper as its change listener.
 */
package com.fenmeria.activity.settings

import android.os.Bundle
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import com.fenmeria.R
import com.fenmeria.model.AppData
import com.fenmeria.services.SettingsServiceImpl
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Screen settings of the service user: a switch for automatic orientation and, while it is off,
 * a choice between phone and tablet layout. Both are stored through settingsService.
 */
class ServiceUserSettingsFragment : PreferenceFragmentCompat() {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ServiceUserSettingsFragment::class.java)
    }

    /**
     * Assigned at the start of onCreatePreferences; using it earlier throws.
     */
    lateinit var settingsService: SettingsServiceImpl

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        log.info("ServiceUserSettingsFragment-> onCreatePreferences")
        settingsService = AppData.mainApplication.component.settingsService as SettingsServiceImpl
        setPreferencesFromResource(R.xml.service_user_preferences, rootKey)

        // The !! requires these keys to exist in service_user_preferences.
        val switchOrientation = findPreference<CheckBoxPreference>("switch_screen_orientation")!!
        // Only the exact string "false" turns automatic orientation off; any other stored value
        // counts as on.
        val isAutoOrientation = settingsService.getValue("switch_screen_orientation") != "false"
        switchOrientation.isChecked = isAutoOrientation
        switchOrientation.onPreferenceChangeListener =
            CashUserSettingsFragmentHelper(this, 6, AtomicBoolean(isAutoOrientation), "switch_screen_orientation")

        val orientationMode = findPreference<ListPreference>("list_orientation_mode")!!
        val elements = resources.getStringArray(R.array.orientationModes)
        orientationMode.isVisible = !isAutoOrientation
        // Index 1 of orientationModes stands for tablet layout and index 0 for phone, so the
        // summary and the selected value both match the current mode.
        orientationMode.summary = if (AppData.isTabletMode) elements[1] else elements[0]
        orientationMode.setValueIndex(if (AppData.isTabletMode) 1 else 0)
        orientationMode.onPreferenceChangeListener = CashUserSettingsFragmentHelper(this, 5, elements, orientationMode)
    }
}
