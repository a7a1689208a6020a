package com.fenmeria.activity.usermanagement

import android.os.Bundle
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceFragmentCompat
import com.fenmeria.activity.settings.CashUserSettingsFragmentHelper
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User_Auth
import com.fenmeria.services.UserServiceImpl
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The authorizations of one user ("userId" argument), one switch each. A switch writes the
 * authorization through CashUserSettingsFragmentHelper, which then calls handleDependency.
 */
class UserManagementSettingsFragment : PreferenceFragmentCompat() {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(UserManagementSettingsFragment::class.java)

        // Print options that only make sense while the user may print at all.
        private val PRINT_DEPENDENT = setOf(
            Constants.UserAuthorizations.DOUBLE_PRINT.name,
            Constants.UserAuthorizations.DIRECT_PRINT.name,
            Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.name
        )
    }

    lateinit var userService: UserServiceImpl

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        userService = AppData.mainApplication.component.userService as UserServiceImpl
        val userId = requireArguments().getLong("userId")
        val screen = preferenceManager.createPreferenceScreen(requireContext())
        preferenceScreen = screen
        val authList = userService.getAllUserAuthList().filter { it.userId == userId }
        for (authorization in Constants.UserAuthorizations.values()) {
            var entity: User_Auth? = authList.firstOrNull { it.authCode == authorization.code }
            if (entity == null) {
                // A missing row is created switched off, so it can be switched on here; the stored
                // row is read back for the id that updateAuth goes by.
                userService.insertAuth(User_Auth(userId, authorization.code, 0), Constants.DataOperationAction.LOCALDB.action)
                entity = userService.getAllUserAuthList().first { it.userId == userId && it.authCode == authorization.code }
            }
            val preference = CheckBoxPreference(requireContext())
            preference.key = authorization.name
            preference.title = authorization.name.replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }
            preference.isChecked = entity.enabled == 1
            preference.isPersistent = false
            preference.onPreferenceChangeListener = CashUserSettingsFragmentHelper(this, 7, entity, authorization.name)
            screen.addPreference(preference)
        }
        handleDependency(Constants.UserAuthorizations.MANUAL_PRINT.name, screen.findPreference<CheckBoxPreference>(Constants.UserAuthorizations.MANUAL_PRINT.name)!!.isChecked)
    }

    /** Switching manual printing off greys out the print options that build on it. */
    fun handleDependency(key: String, enabled: Boolean) {
        log.info("UserManagementSettingsFragment-> handleDependency $key $enabled")
        if (key == Constants.UserAuthorizations.MANUAL_PRINT.name) {
            for (dependent in PRINT_DEPENDENT) {
                findPreference<CheckBoxPreference>(dependent)?.isEnabled = enabled
            }
        }
    }
}
