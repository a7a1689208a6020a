/*
 * Acts as one listener class for several settings screens, reading the three constructor fields as
 * different types in each role. For preference changes, classId 5 switches tablet mode, 6 toggles
 * screen-orientation switching and any other id enables or disables a user permission. A currency
 * choice is stored in AppData and local settings and then queued as two cloud updates. Each role
 * casts the fields to the types it expects, so an instance built for one role fails with an
 * exception if it is used in another.
 */
package com.fenmeria.activity.settings

import android.app.Activity
import android.widget.Toast

import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.fenmeria.R
import com.fenmeria.activity.LoginActivityTextHelper
import com.fenmeria.activity.usermanagement.UserManagementSettingsFragment
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.ReposException
import com.fenmeria.model.User_Auth
import com.fenmeria.util.currency.CurrencyPicker

import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean



// Shared listener; classId selects the behaviour of onPreferenceChange. Also the currency
// picker listener (fragment, preference, picker) and a purchase acknowledgement listener
// (purchase, activity, service).
class CashUserSettingsFragmentHelper(private val fragment: Any?, private val classId: Int, private val preference: Any?, private val symbollocale: Any?) :
    Preference.OnPreferenceChangeListener, AcknowledgePurchaseResponseListener, CurrencyPicker.CurrencyPickerListener {

    /**
     * Returning true lets the preference store newValue; returning false rejects the change and
     * keeps the stored value.
     */
    override fun onPreferenceChange(pref: Preference, newValue: Any?): Boolean {
        when (classId) {
            5 -> {
                // Here preference holds the two entry labels, and symbollocale the list whose
                // summary shows the chosen label.
                val elements = preference as Array<String>
                val orientationModeList = symbollocale as ListPreference
                // Only an exact match with the second label turns on tablet mode; any other value,
                // including null read as "null", falls back to the first label.
                if (newValue.toString() == elements[1]) {
                    AppData.isTabletMode = true
                    orientationModeList.summary = elements[1]
                } else {
                    AppData.isTabletMode = false
                    orientationModeList.summary = elements[0]
                }
                (fragment as ServiceUserSettingsFragment).settingsService.insertOrUpdate("orientation_mode_tablet", AppData.isTabletMode.toString())
            }
            6 -> {
                // Here preference holds an AtomicBoolean that receives the new switching state,
                // and symbollocale holds the preference key.
                val value = preference as AtomicBoolean
                val key = symbollocale as String
                val checkBoxPreference = pref as CheckBoxPreference
                // isChecked still holds the state from before the click, so the new state is its
                // inverse: a checked box writes "false" and is unchecked.
                if (checkBoxPreference.isChecked) {
                    (fragment as ServiceUserSettingsFragment).settingsService.insertOrUpdate("switch_screen_orientation", "false")
                    value.set(false)
                    checkBoxPreference.isChecked = value.get()
                } else {
                    (fragment as ServiceUserSettingsFragment).settingsService.insertOrUpdate("switch_screen_orientation", "true")
                    value.set(true)
                    checkBoxPreference.isChecked = value.get()
                }

                // With orientation switching on, the list_orientation_mode choice is hidden; with
                // it off, the choice is shown again.
                if (key == "switch_screen_orientation") {
                    val myPref: ListPreference? = (fragment as ServiceUserSettingsFragment).findPreference("list_orientation_mode")
                    if (myPref != null) {
                        if (value.get()) {
                            myPref.isVisible = false
                        } else {
                            myPref.isVisible = true
                        }
                    }
                }
                // False stops the framework from applying newValue itself, because the box state
                // has already been set above.
                return false
            }
            else -> {
                // A null entity skips the update, and the change is still accepted.
                val entity = preference as User_Auth?
                val key = symbollocale as String
                if (entity != null) {
                    // newValue must be a Boolean here; true becomes 1 and false becomes 0.
                    val enabled = if (newValue as Boolean) 1 else 0
                    entity.setEnabled(enabled)
                    // A ReposException is printed and the entity is restored. The toast and dependency
                    // update are skipped, and the change is rejected.
                    try {
                        (fragment as UserManagementSettingsFragment).userService.updateAuth(entity, Constants.DataOperationAction.LOCALDB.getAction())
                        val updateMessage = fragment.getString(R.string.auth_updated_messagee) + " " + pref.title
                        Toast.makeText(fragment.getContext(), updateMessage, Toast.LENGTH_SHORT).show()
                        fragment.handleDependency(key, enabled != 0)
                    } catch (e: ReposException) {
                        e.printStackTrace()
                        // 1 - enabled restores the earlier flag, so a failed enable (1) sets it
                        // back to 0.
                        entity.setEnabled(1 - enabled)
                        return false
                    }
                }
            }
        }
        // Reached by case 5, by the permission branch after a successful update, and when the
        // entity is null.
        return true
    }

    override fun onSelectCurrency(currencyCode: String, symbollocale: String) {
        val fragment = fragment as CashUserSettingsFragment
        val inputText = preference as Preference
        // The parameter symbollocale shadows the field of the same name, so the picker has to be
        // read through this.symbollocale.
        val newCurrencyPicker = this.symbollocale as CurrencyPicker
        // AppData is updated first because the summary and both cloud updates below read their
        // values from it.
        AppData.symbollocale = symbollocale
        AppData.currencyCode = currencyCode
        fragment.settingsService.insertOrUpdate("currencyCode", currencyCode)
        fragment.settingsService.insertOrUpdate("symbollocale", AppData.symbollocale)
        val summaryBuilder = StringBuilder()
        LoginActivityTextHelper.appendText(summaryBuilder, " ", R.string.currency_summary)
        inputText.summary = summaryBuilder.append(AppData.currencyCode).append(" ").append(AppData.symbollocale).toString()
        // Both cloud operation rows are inserted before either settings update, and each update
        // receives its own row id.
        val cloudOperationId = fragment.cloudOperationService.insert(
                CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.currencyCode.code.toLong(),
                        Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
        )
        val cloudOperationIdSymbollocale = fragment.cloudOperationService.insert(
                CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.symbollocale.code.toLong(),
                        Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
        )
        fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.currencyCode.getName(), AppData.currencyCode, cloudOperationId)
        fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.symbollocale.getName(), AppData.symbollocale, cloudOperationIdSymbollocale)
        // The picker is dismissed only after every local and cloud write has been issued.
        newCurrencyPicker.dismiss()
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // The fields are only cast and forwarded, and no state of this object changes.
        BillingOperator.Companion.handleAcknowledgePurchaseResponse(fragment as Purchase, preference as Activity, symbollocale as SubscriptionManagementService, billingResult)
    }

}
