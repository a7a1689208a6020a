/*
 * Handles clicks and value changes for the cashier settings screen, choosing its behaviour from
 * the classId given at construction so one class can serve many preferences. A change flows from
 * the preference into the static AppData flags, then into the fragment's SharedPreferences editor
 * or settings service. For sale tax and order number settings it also goes into a queued cloud
 * operation whose id is passed to the fragment's cloud repository. The static currentEntries lists
 * on CashUserSettingsFragment hold the last accepted multi-select values and are shared by every
 * listener instance. Dialogs are built here, but their button and row actions are handed to
 * separate listener objects that receive the fragment.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.content.Context
import android.hardware.usb.UsbDevice
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.preference.CheckBoxPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference

import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivityLambda45
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.report.ReportFragmentLambda19
import com.fenmeria.activity.report.ReportFragmentClickListener
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.services.SettingsServiceImpl

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * Click and change listener for the preferences of [CashUserSettingsFragment];
 * [classId] selects which preference is handled.
 */
class CashUserSettingsFragmentListener(private val fragment: CashUserSettingsFragment, private val classId: Int) :
        Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Runs the click action picked by classId. The tutorial case returns true as soon as its
     * dialog is shown; every other case reaches the final return false.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (classId) {
            // Sale tax selection is left entirely to the fragment; this branch only forwards the
            // click.
            PERMIT_SALE_TAX_ADD -> {
                fragment.selectSaleTax()
            }

            // Shows a two-button confirmation built from the generic dialog_2button layout, with
            // its texts filled in from string resources.
            TUTORIAL_SETTINGS -> {
                val dialogBuilder: AlertDialog.Builder
                dialogBuilder = AlertDialog.Builder(fragment.context!!, R.style.AlertDialogTheme)
                val inflater = LayoutInflater.from(fragment.context)
                val dialogView = inflater.inflate(R.layout.dialog_2button, null)
                dialogBuilder.setView(dialogView)
                val message = dialogView.findViewById<TextView>(R.id.txtMessage)
                val btnYes = dialogView.findViewById<Button>(R.id.confirm_button)
                val btnNo = dialogView.findViewById<Button>(R.id.cancel_button)
                btnYes.text = LoginActivity.getStringResources().getString(R.string.ok)
                btnNo.text = LoginActivity.getStringResources().getString(R.string.cancel)
                message.text = LoginActivity.getStringResources().getString(R.string.tutorial_settings_summmary)
                val alertDialog = dialogBuilder.create()
                // Not cancelable, so the dialog can only be closed through one of its two buttons.
                alertDialog.setCancelable(false)
                // The confirm action goes to a separate listener that gets the fragment and the
                // code 14. The cancel action goes to another that gets the dialog and the code 11.
                btnYes.setOnClickListener(ReportFragmentClickListener(fragment, 14))
                btnNo.setOnClickListener(ReportFragmentLambda19(alertDialog, 11))
                alertDialog.show()
                return true
            }

            else -> {
                // Any classId other than the two above opens a list of editable payment types to
                // pick from.
                val builder = AlertDialog.Builder(fragment.activity as Context, R.style.AlertDialogTheme)
                builder.setTitle(LoginActivity.getStringResources().getString(R.string.paymenttypesedit))

                // Maps each dialog row position to its payment type object, so the row listener
                // can turn a tapped index back into an object.
                val paymentTypesByRow = HashMap<Int, Any>()
                val itemsName = ArrayList<String>()
                var j = 0
                // j counts only the rows actually added, so map keys line up with dialog
                // positions. Example: editable types Cash, Card and Voucher with
                // AppData.payment_type equal to Cash give rows Card and Voucher and the map {0:
                // Card, 1: Voucher}.
                for (paymentType in (fragment.settingsService as SettingsServiceImpl).paymentTypeListEditable) {
                    // The type whose name equals AppData.payment_type is left out of the list.
                    if (AppData.payment_type != paymentType.name) {
                        itemsName.add(paymentType.name)
                        paymentTypesByRow[j++] = paymentType
                    }
                }
                // Handling of the tapped row goes to CashUserSettingsFragmentLambda0 with the row
                // map and the code 1.
                builder.setItems(itemsName.toTypedArray<CharSequence>(), CashUserSettingsFragmentLambda0(fragment, paymentTypesByRow, 1))
                val dialog = builder.create()
                dialog.show()
            }
        }
        // Reached by the sale tax branch and the payment type list branch. The tutorial branch has
        // already returned true.
        return false
    }

    /**
     * Applies a preference change picked by classId. Returning true lets the preference library
     * store the new value. Returning false tells it to skip that, so whatever this method writes
     * is the only change. The notification, SMS and sale tax list branches fall through to the
     * final true.
     */
    override fun onPreferenceChange(preference: Preference, value: Any): Boolean {
        when (classId) {
            NOTIFICATION_WAITER_TO_REPOS -> {
                // Only a MultiSelectListPreference is handled; any other preference type passes
                // through untouched to the final return true.
                if (preference is MultiSelectListPreference) {
                    // Clearing before addAll makes the shared list match the new selection exactly
                    // instead of adding to older entries.
                    CashUserSettingsFragment.currentEntriesNotificationWaiterToRepos.clear()
                    // The selection arrives as a set of entry values and is copied into a list,
                    // which both the shared list and the summary builder read.
                    val inputVal = java.util.ArrayList<String>(value as java.util.HashSet<String>)
                    CashUserSettingsFragment.currentEntriesNotificationWaiterToRepos.addAll(inputVal)
                    // Each flag is true only when the localized entry string is in the selection.
                    // Example: a selection holding only the notification_on_update text sets just
                    // notificationOnUpdateWaiter to true and the other two to false.
                    AppData.notificationOnInsertWaiter = CashUserSettingsFragment.currentEntriesNotificationWaiterToRepos.contains(LoginActivity.getStringResources().getString(R.string.notification_on_insert))
                    AppData.notificationOnUpdateWaiter = CashUserSettingsFragment.currentEntriesNotificationWaiterToRepos.contains(LoginActivity.getStringResources().getString(R.string.notification_on_update))
                    AppData.notificationOnRequestWaiter = CashUserSettingsFragment.currentEntriesNotificationWaiterToRepos.contains(LoginActivity.getStringResources().getString(R.string.notification_on_request))
                    // The summary shows the display names for the selected values, joined with
                    // commas, looked up in the waiter entries array.
                    fragment.multiSelectListPreferenceNotificationWaiterToRepos.summary = TextUtils.join(", ", fragment.getSummaryListFromValueNotification(R.array.notification_waiter_to_repos_entries, inputVal))
                    // Each flag is written to storage under its own key right after AppData is
                    // updated, so the stored and in-memory values match.
                    fragment.storeConfigParameterPaymenTypesToDB("notificationOnInsertWaiter", AppData.notificationOnInsertWaiter)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationOnUpdateWaiter", AppData.notificationOnUpdateWaiter)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationOnRequestWaiter", AppData.notificationOnRequestWaiter)
                    CashUserSettingsFragment.log.info("notificationOnInsertWaiter -> ${AppData.notificationOnInsertWaiter}")
                    CashUserSettingsFragment.log.info("notificationOnUpdateWaiter -> ${AppData.notificationOnUpdateWaiter}")
                    CashUserSettingsFragment.log.info("notificationOnRequestWaiter -> ${AppData.notificationOnRequestWaiter}")
                }
            }

            NOTIFICATION_KITCHEN_TO_REPOS -> {
                if (preference is MultiSelectListPreference) {
                    // Same pattern as the waiter branch: reset the shared kitchen list, then fill
                    // it with the new selection.
                    CashUserSettingsFragment.currentEntriesNotificationKitchenToRepos.clear()
                    val inputVal = java.util.ArrayList<String>(value as java.util.HashSet<String>)
                    CashUserSettingsFragment.currentEntriesNotificationKitchenToRepos.addAll(inputVal)
                    // Two flags, partial and all ready, each derived from whether its localized
                    // string is among the selected values.
                    AppData.notificationOnReadyPartial = CashUserSettingsFragment.currentEntriesNotificationKitchenToRepos.contains(LoginActivity.getStringResources().getString(R.string.notification_on_ready_partial))
                    AppData.notificationOnReadyAll = CashUserSettingsFragment.currentEntriesNotificationKitchenToRepos.contains(LoginActivity.getStringResources().getString(R.string.notification_on_ready_all))
                    // The summary draws its labels from the kitchen entries array, not the waiter
                    // one.
                    fragment.multiSelectListPreferenceNotificationKitchenToRepos.summary = TextUtils.join(", ", fragment.getSummaryListFromValueNotification(R.array.notification_kitchen_to_repos_entries, inputVal))
                    fragment.storeConfigParameterPaymenTypesToDB("notificationOnReadyPartial", AppData.notificationOnReadyPartial)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationOnReadyAll", AppData.notificationOnReadyAll)
                    CashUserSettingsFragment.log.info("notificationOnReadyPartial -> ${AppData.notificationOnReadyPartial}")
                    CashUserSettingsFragment.log.info("notificationOnReadyAll -> ${AppData.notificationOnReadyAll}")
                }
            }

            NOTIFICATION_TYPE_SETTINGS -> {
                if (preference is MultiSelectListPreference) {
                    // Same pattern for the notification style: sound, vibration and detail each
                    // become a flag.
                    CashUserSettingsFragment.currentEntriesNotificationTypeSettings.clear()
                    val inputVal = java.util.ArrayList<String>(value as java.util.HashSet<String>)
                    CashUserSettingsFragment.currentEntriesNotificationTypeSettings.addAll(inputVal)
                    AppData.notificationWithSound = CashUserSettingsFragment.currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_sound))
                    AppData.notificationWithVibration = CashUserSettingsFragment.currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_vibrate))
                    AppData.notificationWithDetail = CashUserSettingsFragment.currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_detail))
                    // The summary is built from the notification type entries array.
                    fragment.multiSelectListPreferenceNotificationTypeSettings.summary = TextUtils.join(", ",
                            fragment.getSummaryListFromValueNotification(R.array.notification_type_settings_entries, inputVal))
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWithSound", AppData.notificationWithSound)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWithVibration", AppData.notificationWithVibration)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWithDetail", AppData.notificationWithDetail)
                    CashUserSettingsFragment.log.info("notificationWithSound -> ${AppData.notificationWithSound}")
                    CashUserSettingsFragment.log.info("notificationWithVibration -> ${AppData.notificationWithVibration}")
                    CashUserSettingsFragment.log.info("notificationWithDetail -> ${AppData.notificationWithDetail}")
                }
            }

            SMS_OPTIONS -> {
                if (preference is MultiSelectListPreference) {
                    // SMS options follow the same reset-then-fill pattern with four flags.
                    CashUserSettingsFragment.currentEntriesSMSOptions.clear()
                    val inputVal = java.util.ArrayList<String>(value as java.util.HashSet<String>)
                    CashUserSettingsFragment.currentEntriesSMSOptions.addAll(inputVal)
                    // Options are matched against sms_optionsetting1 to sms_optionsetting4 in that
                    // order; an empty selection turns all four flags off.
                    AppData.isSendSMSWhenCustomerAdded = CashUserSettingsFragment.currentEntriesSMSOptions.contains(LoginActivity.getStringResources().getString(R.string.sms_optionsetting1))
                    AppData.isSendSMSWhenOrderAccepted = CashUserSettingsFragment.currentEntriesSMSOptions.contains(LoginActivity.getStringResources().getString(R.string.sms_optionsetting2))
                    AppData.isSendSMSWhenOrderOnDelivery = CashUserSettingsFragment.currentEntriesSMSOptions.contains(LoginActivity.getStringResources().getString(R.string.sms_optionsetting3))
                    AppData.isSendSMSWhenOrderCanceled = CashUserSettingsFragment.currentEntriesSMSOptions.contains(LoginActivity.getStringResources().getString(R.string.sms_optionsetting4))
                    // The SMS summary uses its own helper, which takes no entries array argument.
                    fragment.multiSelectListPreferenceSMSOption.summary = TextUtils.join(", ", fragment.getSummaryListFromValueSMSOptions(inputVal))
                    fragment.storeConfigParameterPaymenTypesToDB("isSendSMSWhenCustomerAdded", AppData.isSendSMSWhenCustomerAdded)
                    fragment.storeConfigParameterPaymenTypesToDB("isSendSMSWhenOrderAccepted", AppData.isSendSMSWhenOrderAccepted)
                    fragment.storeConfigParameterPaymenTypesToDB("isSendSMSWhenOrderOnDelivery", AppData.isSendSMSWhenOrderOnDelivery)
                    fragment.storeConfigParameterPaymenTypesToDB("isSendSMSWhenOrderCanceled", AppData.isSendSMSWhenOrderCanceled)
                    CashUserSettingsFragment.log.info("isSendSMSWhenCustomerAdded -> ${AppData.isSendSMSWhenCustomerAdded}")
                    CashUserSettingsFragment.log.info("isSendSMSWhenOrderAccepted -> ${AppData.isSendSMSWhenOrderAccepted}")
                    CashUserSettingsFragment.log.info("isSendSMSWhenOrderOnDelivery -> ${AppData.isSendSMSWhenOrderOnDelivery}")
                    CashUserSettingsFragment.log.info("isSendSMSWhenOrderCanceled -> ${AppData.isSendSMSWhenOrderCanceled}")
                }
            }

            SHOW_ORDER_CONTENT_COURIER_SMS -> {
                // Each checkbox branch below uses the same toggle pattern. Read the current state,
                // write the opposite to the checkbox, to a SharedPreferences key and usually to an
                // AppData flag, then apply and return false so the library does not toggle it a
                // second time.
                val editor = fragment.settings.edit()
                val statuschange = preference as CheckBoxPreference
                // isChecked still holds the old state here because the library has not applied the
                // change; checked means the user is turning the option off.
                if (statuschange.isChecked) {
                    statuschange.isChecked = false
                    editor.putBoolean("switch_info_courier_sms", false)
                    AppData.useOrderContentCourierSMS = false
                } else {
                    statuschange.isChecked = true
                    editor.putBoolean("switch_info_courier_sms", true)
                    AppData.useOrderContentCourierSMS = true
                }
                // apply writes the editor in the background. All puts in this branch are committed
                // together.
                editor.apply()
                return false
            }

            // The keyboard switch updates the stored key before the checkbox, the reverse of the
            // courier SMS branch; the end state is the same.
            USE_DEFAULT_ANDROID_KEYBOARD -> {
                val editor = fragment.settings.edit()
                val statuschange = preference as CheckBoxPreference
                if (statuschange.isChecked) {
                    editor.putBoolean("switch_keyboard", false)
                    statuschange.isChecked = false
                    AppData.useDefaultAndroidKeyboard = false
                } else {
                    editor.putBoolean("switch_keyboard", true)
                    statuschange.isChecked = true
                    AppData.useDefaultAndroidKeyboard = true
                }
                editor.apply()
                return false
            }

            SWITCH_SCALE_ENABLED -> {
                // Turning the scale off is done at once, but turning it on only opens a device
                // picker, so the checkbox is not set to true in this branch.
                val statuschange = preference as CheckBoxPreference
                if (statuschange.isChecked) {
                    CashUserSettingsFragment.log.info("switch_scale changed to OFF")
                    statuschange.isChecked = false
                    // Clearing usbScale and setting isScaleFirstInit to true means the next enable
                    // starts from an uninitialised scale.
                    AppData.isScaleFirstInit = true
                    AppData.isScaleEnabled = false
                    AppData.usbScale = null
                    (fragment.settingsService as SettingsServiceImpl).insertOrUpdate("SCALE_ENABLED", java.lang.Boolean.toString(AppData.isScaleEnabled))
                } else {
                    CashUserSettingsFragment.log.info("switch_scale changed to ON")
                    // With no USB devices listed, only a toast is shown and the checkbox stays
                    // unchecked.
                    if (fragment.getUsbDevicesListForScale().isEmpty()) {
                        Toast.makeText(fragment.activity, LoginActivity.getStringResources().getString(R.string.nousbdevice), Toast.LENGTH_SHORT).show()
                    } else {
                        val builder: AlertDialog.Builder
                        builder = AlertDialog.Builder(fragment.activity)
                        builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectscale))
                        val usbDevicesByRow = HashMap<Int, UsbDevice>()
                        val itemsName = ArrayList<String>()
                        var j = 0
                        // The device list is fetched again here, not reused from the emptiness
                        // check just above.
                        for (usbDevice in fragment.getUsbDevicesListForScale()) {
                            // The dialog label is the product name when the device reports one,
                            // otherwise its device name.
                            if (usbDevice!!.productName != null) {
                                itemsName.add(usbDevice.productName)

                            } else {
                                itemsName.add(usbDevice.deviceName)
                            }
                            // Rows are numbered in list order, so the map key equals the row
                            // position in the dialog.
                            usbDevicesByRow[j++] = usbDevice
                        }

                        // Choosing a device and enabling the scale are handled by
                        // CashUserSettingsFragmentLambda0 with the device map and the code 3.
                        builder.setItems(itemsName.toTypedArray<CharSequence>(), CashUserSettingsFragmentLambda0(fragment, usbDevicesByRow, 3))
                        val dialog = builder.create()
                        dialog.show()
                    }
                }
                return false
            }

            // Online payment types accept between one and three selections; anything outside that
            // range is rejected and the last accepted set is shown again.
            PAYMENT_TYPE_ONLINE -> {
                if (preference is MultiSelectListPreference) {
                    val inputVal = java.util.ArrayList<String>(value as java.util.HashSet<String>)
                    // Example: picking four types shows error1 and puts back the previous values;
                    // picking none shows error2 and does the same.
                    if (inputVal.size > 3) {
                        Toast.makeText(fragment.activity, LoginActivity.getStringResources().getString(R.string.paymenttypessettingonlineerror1), Toast.LENGTH_SHORT).show()
                        // A fresh HashSet copy is passed to the preference, so later changes to
                        // the shared list do not reach the set it holds.
                        val valuesForShow = java.util.HashSet(CashUserSettingsFragment.currentEntriespaymentonline)
                        fragment.multiSelectListPreferencePaymentTypeOnline.values = valuesForShow
                    } else if (inputVal.size < 1) {
                        val valuesForShow = java.util.HashSet(CashUserSettingsFragment.currentEntriespaymentonline)
                        fragment.multiSelectListPreferencePaymentTypeOnline.values = valuesForShow
                        Toast.makeText(fragment.activity, LoginActivity.getStringResources().getString(R.string.paymenttypessettingonlineerror2), Toast.LENGTH_SHORT).show()
                    }
                    else {
                        // The shared list is replaced only after the size check passes, so it
                        // always holds the last valid selection.
                        CashUserSettingsFragment.currentEntriespaymentonline.clear()
                        CashUserSettingsFragment.currentEntriespaymentonline.addAll(inputVal)
                        // Every payment type, not only the editable ones, is rewritten:
                        // onlineEnabled becomes 1 when its name is selected and 0 otherwise, each
                        // saved to the local database.
                        val paymenttypes = (fragment.settingsService as SettingsServiceImpl).paymentTypeListAll
                        for (paymenttype in paymenttypes) {
                            if (CashUserSettingsFragment.currentEntriespaymentonline.contains(paymenttype.name)) {
                                paymenttype.onlineEnabled = 1
                            } else {
                                paymenttype.onlineEnabled = 0
                            }
                            (fragment.settingsService as SettingsServiceImpl).updatePaymentType(paymenttype, Constants.DataOperationAction.LOCALDB.action)
                        }
                        // The summary uses the helper for the full payment list, matching the list
                        // walked above.
                        fragment.multiSelectListPreferencePaymentTypeOnline.summary = TextUtils.join(", ", fragment.getSummaryListFromValueListPaymentAll(inputVal))
                        // Once the database rows change, the fragment is asked to refresh its
                        // payment process state.
                        fragment.refreshPaymentProcess()
                    }
                }
                // Returns false even on success, so the library leaves the preference's own stored
                // set alone; the database rows above carry the change.
                return false
            }

            // Enables or disables payment types by name against the new selection, with no size
            // limit here.
            PAYMENT_TYPES -> {
                if (preference is MultiSelectListPreference) {
                    CashUserSettingsFragment.currentEntriespayment.clear()
                    val inputVal = java.util.ArrayList<String>(value as java.util.HashSet<String>)
                    CashUserSettingsFragment.currentEntriespayment.addAll(inputVal)
                    val paymenttypes = (fragment.settingsService as SettingsServiceImpl).paymentTypeList
                    for (paymenttype in paymenttypes) {
                        // Types whose enabled value is 3 are skipped: they are neither changed nor
                        // written back.
                        if (paymenttype.enabled != 3) {
                            // Example: selection {Cash} and types Cash (1), Card (1), X (3) give
                            // Cash = 1, Card = 0, and X left at 3.
                            if (CashUserSettingsFragment.currentEntriespayment.contains(paymenttype.name)) {
                                paymenttype.enabled = 1
                            } else {
                                paymenttype.enabled = 0
                            }
                            (fragment.settingsService as SettingsServiceImpl).updatePaymentType(paymenttype, Constants.DataOperationAction.LOCALDB.action)
                        }
                    }
                    fragment.multiSelectListPreferencePaymentType.summary = TextUtils.join(", ", fragment.getSummaryListFromValueListPayment(inputVal))
                }
                // Returns true, so the library also stores the new selection on the preference.
                return true
            }

            // Exactly the tax whose name equals the chosen value is enabled; all others are set to
            // 0. If no name matches, every tax ends up disabled.
            SALE_TAX -> {
                val taxes = (fragment.settingsService as SettingsServiceImpl).saleTaxList
                for (saleTax in taxes) {
                    if (value.toString() == saleTax.name) {
                        saleTax.enable = 1
                    } else {
                        saleTax.enable = 0
                    }
                    (fragment.settingsService as SettingsServiceImpl).updateSaleTax(saleTax, Constants.DataOperationAction.LOCALDB.action)
                }
                // Runs after all tax rows are written, so the fragment's default tax setup sees
                // the new enable flags.
                fragment.configDefaultSaleTaxes()
            }

            // Toggles sale tax use in four places: the checkbox, AppData, the settings service and
            // SharedPreferences. A cloud update is then queued.
            USE_SALE_TAX -> {
                val editor = fragment.settings.edit()
                val statuschange = preference as CheckBoxPreference
                if (statuschange.isChecked) {
                    statuschange.isChecked = false
                    AppData.isSaleTaxEnable = false
                    (fragment.settingsService as SettingsServiceImpl).insertOrUpdate("isSaleTaxEnable", "false")
                    editor.putBoolean("switch_saletax", false)
                } else {
                    statuschange.isChecked = true
                    AppData.isSaleTaxEnable = true
                    (fragment.settingsService as SettingsServiceImpl).insertOrUpdate("isSaleTaxEnable", "true")
                    editor.putBoolean("switch_saletax", true)
                }
                editor.apply()
                // The cloud operation row starts in WAITING state with id -1 and stamps the
                // current time twice, once as a Date and once as milliseconds.
                val cloudOperation = CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.isSaleTaxEnable.code.toLong(), Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                // The insert must come first: the id it returns links the repository's global
                // settings update to this queued operation.
                val cloudOperationId = (fragment.cloudOperationService as CloudOperationServiceImpl).insert(cloudOperation)
                // The value sent is AppData's flag as "true" or "false", read after the toggle
                // above has set it.
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isSaleTaxEnable.getName(), AppData.isSaleTaxEnable.toString(), cloudOperationId)
                return false
            }

            // Same toggle-and-sync pattern for automatic sale tax, stored under isSaleTaxAutomatic
            // and switch_saletax_autoadded.
            USE_SALE_TAX_REMOVABLE -> {
                val editor = fragment.settings.edit()
                val statuschange = preference as CheckBoxPreference
                if (statuschange.isChecked) {
                    statuschange.isChecked = false
                    AppData.isSaleTaxAutomatic = false
                    (fragment.settingsService as SettingsServiceImpl).insertOrUpdate("isSaleTaxAutomatic", java.lang.Boolean.toString(AppData.isSaleTaxAutomatic))
                    editor.putBoolean("switch_saletax_autoadded", false)
                } else {
                    statuschange.isChecked = true
                    AppData.isSaleTaxAutomatic = true
                    (fragment.settingsService as SettingsServiceImpl).insertOrUpdate("isSaleTaxAutomatic", java.lang.Boolean.toString(AppData.isSaleTaxAutomatic))
                    editor.putBoolean("switch_saletax_autoadded", true)
                }
                editor.apply()
                // The cloud operation is keyed by the isSaleTaxAutomatic settings code so the
                // right setting is updated.
                val cloudOperation = CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.isSaleTaxAutomatic.code.toLong(), Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val cloudOperationId = (fragment.cloudOperationService as CloudOperationServiceImpl).insert(cloudOperation)
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isSaleTaxAutomatic.getName(), AppData.isSaleTaxAutomatic.toString(), cloudOperationId)
                return false
            }

            // Same pattern for whether sale tax may be deleted, stored under isSaleTaxDeletable
            // and switch_saletax_deletable.
            PERMIT_SALE_TAX_REMOVE -> {
                val editor = fragment.settings.edit()
                val statuschange = preference as CheckBoxPreference
                if (statuschange.isChecked) {
                    statuschange.isChecked = false
                    AppData.isSaleTaxDeletable = false
                    (fragment.settingsService as SettingsServiceImpl).insertOrUpdate("isSaleTaxDeletable", java.lang.Boolean.toString(AppData.isSaleTaxDeletable))
                    editor.putBoolean("switch_saletax_deletable", false)
                } else {
                    statuschange.isChecked = true
                    AppData.isSaleTaxDeletable = true
                    (fragment.settingsService as SettingsServiceImpl).insertOrUpdate("isSaleTaxDeletable", java.lang.Boolean.toString(AppData.isSaleTaxDeletable))
                    editor.putBoolean("switch_saletax_deletable", true)
                }
                editor.apply()
                // Keyed by the isSaleTaxDeletable code; the order of insert, then repository call,
                // is the same as above.
                val cloudOperation = CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.isSaleTaxDeletable.code.toLong(), Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val cloudOperationId = (fragment.cloudOperationService as CloudOperationServiceImpl).insert(cloudOperation)
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isSaleTaxDeletable.getName(), AppData.isSaleTaxDeletable.toString(), cloudOperationId)
                return false
            }

            // Compares the chosen value with localized entry strings. The default entry and any
            // unrecognised value both reset to DEFAULT; the initial entry opens an input dialog
            // instead.
            USE_ORDER_NUMBER_TYPE -> {
                if (LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Default) == value.toString()) {
                    (fragment.settingsService as SettingsServiceImpl).insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description, Constants.PrinterNumberState.DEFAULT.description)
                    fragment.orderNumberTypeSelection.summary = LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Default)
                    // Forces the list to its first entry to match the default summary set just
                    // above.
                    fragment.orderNumberTypeSelection.setValueIndex(0)
                    // Queues a cloud update for the order number type, then sends DEFAULT to the
                    // repository with the new operation id.
                    val cloudOperation = CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.orderNumberType.code.toLong(), Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                    val cloudOperationId = (fragment.cloudOperationService as CloudOperationServiceImpl).insert(cloudOperation)
                    fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.orderNumberType.getName(), Constants.PrinterNumberState.DEFAULT.description, cloudOperationId)
                } else if (LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Initial) == value.toString()) {
                    val dialogBuilder = AlertDialog.Builder(fragment.activity as Context, R.style.AlertDialogTheme)
                    // The inflater comes from the application context, while the dialog builder
                    // uses the fragment's activity.
                    val inflater = LayoutInflater.from(MainApplication.appContext)
                    val dialogView = inflater.inflate(R.layout.dialog_order_initial_number, null)
                    dialogBuilder.setView(dialogView)
                    val tvOrderNumberInit = dialogView.findViewById<TextView>(R.id.tvOrderNumberInitValue)
                    val etOrderNumberInit = dialogView.findViewById<EditText>(R.id.etOrderNumberInitValue)
                    val btnYes = dialogView.findViewById<Button>(R.id.btnConfirm)
                    val btnNo = dialogView.findViewById<Button>(R.id.btnCancel)
                    tvOrderNumberInit.text = LoginActivity.getStringResources().getString(R.string.order_number_init_value_header)
                    // The field is prefilled with the current initial order number from AppData.
                    etOrderNumberInit.setText(AppData.printerOrderNumberInitialValue.toString())
                    btnYes.text = LoginActivity.getStringResources().getString(R.string.ok)
                    btnNo.text = LoginActivity.getStringResources().getString(R.string.cancel)
                    val alertDialog = dialogBuilder.create()
                    // Confirmation goes to CashierUserActivityLambda45 with the fragment, the code
                    // 29, the input field and the dialog. Cancel goes to
                    // CashUserSettingsFragmentLambda43 with the code 0.
                    btnYes.setOnClickListener(CashierUserActivityLambda45(fragment, 29, etOrderNumberInit, alertDialog))
                    btnNo.setOnClickListener(CashUserSettingsFragmentLambda43(fragment, alertDialog, 0))
                    alertDialog.show()
                } else {
                    (fragment.settingsService as SettingsServiceImpl).insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description, Constants.PrinterNumberState.DEFAULT.description)
                    // This fallback branch repeats the default branch step for step, so any value
                    // not matching the initial entry also resets to DEFAULT.
                    fragment.orderNumberTypeSelection.summary = LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Default)
                    fragment.orderNumberTypeSelection.setValueIndex(0)
                    val cloudOperation = CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.orderNumberType.code.toLong(), Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                    val cloudOperationId = (fragment.cloudOperationService as CloudOperationServiceImpl).insert(cloudOperation)
                    fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.orderNumberType.getName(), Constants.PrinterNumberState.DEFAULT.description, cloudOperationId)
                }
                // Returns true in all three cases, so the library then stores the chosen value on
                // the list preference.
                return true
            }

            // Password protection and the screen saver only change their SharedPreferences key and
            // the checkbox; neither touches AppData.
            PASSWORD_PROTECTION -> {
                val editor = fragment.settings.edit()
                val statuschange = preference as CheckBoxPreference
                if (statuschange.isChecked) {
                    editor.putBoolean("switch_password", false)
                    statuschange.isChecked = false
                } else {
                    editor.putBoolean("switch_password", true)
                    statuschange.isChecked = true
                }
                editor.apply()
                return false
            }

            SCREEN_SAVER -> {
                val editor = fragment.settings.edit()
                val statuschange = preference as CheckBoxPreference
                if (statuschange.isChecked) {
                    editor.putBoolean("screen_saver", false)
                    statuschange.isChecked = false
                } else {
                    editor.putBoolean("screen_saver", true)
                    statuschange.isChecked = true
                }
                editor.apply()
                return false
            }

            // switch_info_customer_sms
            else -> {
                // Any classId not matched above, such as 11, lands here. Because of the cast, the
                // preference must be a CheckBoxPreference.
                val editor = fragment.settings.edit()
                val statuschange = preference as CheckBoxPreference
                if (statuschange.isChecked) {
                    statuschange.isChecked = false
                    // The customer SMS content flag is kept in AppData and in the
                    // switch_info_customer_sms key.
                    AppData.useOrderContentCustomerSMS = false
                    editor.putBoolean("switch_info_customer_sms", false)
                } else {
                    statuschange.isChecked = true
                    AppData.useOrderContentCustomerSMS = true
                    editor.putBoolean("switch_info_customer_sms", true)
                }
                editor.apply()
                return false
            }

        }
        // Reached only by the branches that do not return early: the notification and SMS
        // selections and the sale tax choice.
        return true
    }

    /**
     * Ids passed as classId pick the branch in both listener methods. 11 has no name here and is
     * handled by the catch-all branch of onPreferenceChange.
     */
    companion object {
        const val PAYMENT_TYPES = 0
        const val USE_ORDER_NUMBER_TYPE = 1
        const val USE_SALE_TAX = 2
        const val PAYMENT_TYPE_ONLINE = 3
        const val USE_SALE_TAX_REMOVABLE = 4
        const val PERMIT_SALE_TAX_REMOVE = 5
        const val PERMIT_SALE_TAX_ADD = 6
        const val SALE_TAX = 7
        const val TUTORIAL_SETTINGS = 8
        const val SCREEN_SAVER = 9
        const val PASSWORD_PROTECTION = 10
        const val NOTIFICATION_WAITER_TO_REPOS = 12
        const val NOTIFICATION_KITCHEN_TO_REPOS = 13
        const val NOTIFICATION_TYPE_SETTINGS = 14
        const val USE_DEFAULT_ANDROID_KEYBOARD = 15
        const val SWITCH_SCALE_ENABLED = 16
        const val SMS_OPTIONS = 17
        const val SHOW_ORDER_CONTENT_COURIER_SMS = 18
    }
}
