/*
 * Builds and drives the cash register settings screen. It inflates a preference XML chosen by
 * build flavor and tablet mode, fills each preference from the global AppData state, the SETTINGS
 * table or the private "settings" SharedPreferences file, and installs listeners that write each
 * change back to those stores. The order of lifecycle calls matters: super.onCreate runs
 * onCreatePreferences, then onCreate calls resetSettings to bind the lateinit preference fields
 * before it seeds their summaries and values, and onCreateView refreshes the default sale tax
 * list. As printer and USB plug observer, the fragment lists attached USB printers for cash or
 * kitchen and connects Bluetooth printers on a worker thread that reports back through a
 * main-looper Handler. The selection lists in the companion object are shared by every instance,
 * and each fill clears them first.
 */
package com.fenmeria.activity.settings

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.SEND_SMS
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.app.ProgressDialog
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen

import com.fenmeria.util.currency.CurrencyPicker
import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cashObserver.PrinterPlugObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.SMSOption
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.SaleTax
import com.fenmeria.model.SmsUtil
import com.fenmeria.model.User
import com.fenmeria.services.CallPopupService
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.SubnetUtil
import com.fenmeria.util.Util
import com.fenmeria.util.printer.DeviceListActivity
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import com.fenmeria.util.scale.ScaleHelper
import com.fenmeria.util.scale.SerialUsbService

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Objects

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Settings fragment for the cash register user. As PrinterPlugObserver it receives "cash" or
 * "kitchen" plug events, as PrinterObserver it receives the scale permission event, and as
 * IOnBackPressed it takes over the back press.
 */
class CashUserSettingsFragment : PreferenceFragmentCompat(), IOnBackPressed, PrinterObserver, PrinterPlugObserver {

    /**
     * Sale tax checkbox, found in onCreatePreferences. It is nullable because findPreference
     * returns null when the inflated XML has no such key.
     */
    private var switchSaleTax: CheckBoxPreference? = null
    /**
     * The two checkboxes that depend on the sale tax switch. updateSaleTaxDependentStates skips
     * whichever of them is null.
     */
    private var switchSaleTaxAutoAdded: CheckBoxPreference? = null
    private var switchSaleTaxDeletable: CheckBoxPreference? = null
    /**
     * Scale switch, assigned in resetSettings. It is kept as a field so that
     * onDataChangedForPrinterPermission can tick or clear it after the USB permission answer.
     */
    private var switch_scale: Preference? = null
    /**
     * Labels of the cash print moments. onCreate fills it only for REPOS flavors, adding one label
     * for each moment that is both enabled in AppData and authorized for the current user.
     */
    private val currentEntriesprint = ArrayList<String>()
    /**
     * Filled by inject(). Any code that reads these lateinit services before inject() has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var settingsService: SettingsService
    lateinit var restaurantDataService: RestaurantDataService
    private lateinit var userService: UserService
    lateinit var cloudOperationService: CloudOperationService
    /**
     * Default sale tax list, assigned in resetSettings. configDefaultSaleTaxes refills its entries
     * both there and in onCreateView.
     */
    private lateinit var defaultSaletax: ListPreference
    /**
     * Private "settings" SharedPreferences file. onCreate assigns it before resetSettings reads
     * the auto opener, orientation and password switches from it.
     */
    lateinit var settings: SharedPreferences
    /**
     * Assigned each time a USB device list is built. The device pick dialogs use it afterwards to
     * check and request permission, so a list method must run before them.
     */
    private lateinit var mUsbManager: UsbManager
    lateinit var orderNumberTypeSelection: ListPreference
    /**
     * Receivers registered on the application context, so they outlive this fragment. Each one is
     * unregistered and set to null before it is replaced, and again in onDestroy.
     */
    private var mUsbCashReceiver: UsbReceiverCash? = null
    private var mUsbKitchenReceiver: UsbRecieverKitchen? = null
    /**
     * Labels of the kitchen print moments, built by the same rule as the cash list.
     */
    private val currentEntriesprintkitchen = ArrayList<String>()
    /**
     * Multi-select lists bound in resetSettings. The three notification lists are assigned only
     * for REPOS flavors, and onCreate reads them only under the same flavor check.
     */
    lateinit var multiSelectListPreferencePaymentType: MultiSelectListPreference
    lateinit var multiSelectListPreferencePaymentTypeOnline: MultiSelectListPreference
    lateinit var multiSelectListPreferenceSMSOption: MultiSelectListPreference
    lateinit var multiSelectListPreferenceNotificationWaiterToRepos: MultiSelectListPreference
    lateinit var multiSelectListPreferenceNotificationKitchenToRepos: MultiSelectListPreference
    lateinit var multiSelectListPreferenceNotificationTypeSettings: MultiSelectListPreference
    @JvmField
    val cloudDataOperationRepository = CloudDataOperationRepository()
    /**
     * Progress dialog shown while a Bluetooth printer socket connects. mHandler dismisses it.
     */
    private var mBluetoothConnectProgressDialog: ProgressDialog? = null
    /**
     * Runs on the main looper, so the connect thread can post its result here and the UI work
     * stays on the main thread. Every message dismisses the progress dialog. what == 1 means
     * failure and also shows the no-printer toast, while 0 means connected and shows nothing more.
     * Returning true marks the message as handled.
     */
    private val mHandler = Handler(Looper.getMainLooper()) { msg: Message ->
        mBluetoothConnectProgressDialog?.dismiss()
        if (msg.what == 1) {
            Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.null_printer), Toast.LENGTH_SHORT).show()
        }
        true
    }

    /**
     * Sets up the receivers, observers and global values, then binds the preference fields through
     * resetSettings and seeds the multi-select summaries and values from AppData and
     * SettingsService. The preference tree already exists at this point, because super.onCreate of
     * PreferenceFragmentCompat calls onCreatePreferences.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        log.info("CashRegisterSettingsFragment-> onCreate Started")
        super.onCreate(savedInstanceState)
        // onCreatePreferences has already injected during super.onCreate. This call fetches the
        // same services again before the code below uses them.
        inject()

        mUsbCashReceiver = UsbReceiverCash()
        // Hears USB attach broadcasts at application level until onDestroy unregisters the
        // receiver.
        AppData.mainApplication.registerReceiver(mUsbCashReceiver, IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED))

        val printerObservers: ArrayList<PrinterPlugObserver> = AppData.mPrinterPlugObserver
        // Clearing the list before adding leaves this fragment as the only plug observer, so plug
        // events reach only the newest instance.
        printerObservers.clear()
        printerObservers.add(this)

        // This kitchen receiver is not registered for broadcasts and is not kept in a field. The
        // only thing done with it is attaching this fragment as its observer.
        val usbReceiver = UsbRecieverKitchen()
        usbReceiver.registerObserver(this)
        // The scale helper is created once and kept in AppData across fragment instances.
        if (AppData.scaleHelper == null) AppData.scaleHelper = ScaleHelper()
        // Unlike the plug list above, AppData.mPrinterObserver is not cleared; each onCreate adds
        // this instance and onDestroy removes it.
        AppData.mPrinterObserver.add(this)

        // subscription alive test
        try {
            // The result of the check is not used here. A failure inside the check is logged, and
            // any other throwable is printed, so onCreate carries on either way.
            val subscriptionManagementService = SubscriptionManagementService()
            try {
                subscriptionManagementService.isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.code)
            } catch (t: Throwable) {
                log.error("SUB-DEBUG -> Subscription service check FAILED", t)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // Must run before resetSettings, which leaves AppData.payment_type out of the payment
            // type choices. A missing value becomes an empty string, which matches no type name,
            // so then no type is left out.
            if (settingsService.getValue("DEFAULT_PAYMENT_TYPE") != null) {
                AppData.payment_type = settingsService.getValue("DEFAULT_PAYMENT_TYPE")
            } else {
                AppData.payment_type = ""
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Assigned here, before resetSettings, because that method reads several switches from
        // this file.
        settings = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE)
        // The address is an empty string when no local IPv4 address is found.
        AppData.localIPAddress = if (SubnetUtil.getLocalIPv4Address() != null) {
            SubnetUtil.getLocalIPv4Address().hostAddress
        } else {
            ""
        }
        log.info("setLocalIpAddress->" + AppData.localIPAddress)

        // Binds every lateinit preference field and its listener. The summary code below
        // dereferences those fields, so this call cannot move after it.
        resetSettings()
        // NOTE: PRINT TYPES
        if ((FlavorType.REPOS.description == BuildConfig.FLAVOR) || (FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR)) {
            this.currentEntriesprint.clear()
            try {
                // A print moment is listed only when its AppData flag is on and userService
                // authorizes the matching code for AppData.user. If a check throws, the remaining
                // checks are skipped, and the list keeps what was added before the throw.
                if (AppData.isPrintEnableWhenOrderCash && this.userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, AppData.user.id
                    )
                ) {
                    this.currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1))
                }
                if (AppData.isPrintEnableWhenRequestedCash && this.userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, AppData.user.id
                    )
                ) {
                    this.currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2))
                }
                if (AppData.isPrintEnableWhenPaymentCash && this.userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, AppData.user.id
                    )
                ) {
                    this.currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3))
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
            }
        }
        // The SMS option list is rebuilt from the four AppData flags for every flavor. Only labels
        // that also appear in R.array.sms_optionsetting_entries reach the summary.
        currentEntriesSMSOptions.clear()
        try {
            if (AppData.isSendSMSWhenCustomerAdded) {
                currentEntriesSMSOptions.add(LoginActivity.getStringResources().getString(R.string.sms_optionsetting1))
            }
            if (AppData.isSendSMSWhenOrderAccepted) {
                currentEntriesSMSOptions.add(LoginActivity.getStringResources().getString(R.string.sms_optionsetting2))
            }
            if (AppData.isSendSMSWhenOrderOnDelivery) {
                currentEntriesSMSOptions.add(LoginActivity.getStringResources().getString(R.string.sms_optionsetting3))
            }
            if (AppData.isSendSMSWhenOrderCanceled) {
                currentEntriesSMSOptions.add(LoginActivity.getStringResources().getString(R.string.sms_optionsetting4))
            }
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
        // With no flag set, getSummaryListFromValueSMSOptions returns an empty list and the
        // summary becomes an empty string. The same labels then become the selected set, so the
        // dialog opens with these items ticked.
        this.multiSelectListPreferenceSMSOption.setSummary(
            TextUtils.join(", ", getSummaryListFromValueSMSOptions(currentEntriesSMSOptions))
        )
        multiSelectListPreferenceSMSOption.values = HashSet(currentEntriesSMSOptions)

        log.info("isSendSMSWhenCustomerAdded -> " + AppData.isSendSMSWhenCustomerAdded)
        log.info("isSendSMSWhenOrderAccepted -> " + AppData.isSendSMSWhenOrderAccepted)
        log.info("isSendSMSWhenOrderOnDelivery -> " + AppData.isSendSMSWhenOrderOnDelivery)
        log.info("isPrintEnableWhenPaymentCash -> " + AppData.isPrintEnableWhenPaymentCash)
        if ((FlavorType.REPOS.description == BuildConfig.FLAVOR) || (FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR)) {
            // Choices for waiter-to-REPOS notifications come from three AppData flags. With none
            // set, the summary shows the closed label that getSummaryListFromValueNotification
            // adds for empty input.
            currentEntriesNotificationWaiterToRepos.clear()
            try {
                if (AppData.notificationOnInsertWaiter) {
                    currentEntriesNotificationWaiterToRepos.add(LoginActivity.getStringResources().getString(R.string.notification_on_insert))
                }
                if (AppData.notificationOnUpdateWaiter) {
                    currentEntriesNotificationWaiterToRepos.add(LoginActivity.getStringResources().getString(R.string.notification_on_update))
                }
                if (AppData.notificationOnRequestWaiter) {
                    currentEntriesNotificationWaiterToRepos.add(LoginActivity.getStringResources().getString(R.string.notification_on_request))
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
            }
            this.multiSelectListPreferenceNotificationWaiterToRepos.setSummary(
                TextUtils.join(", ", getSummaryListFromValueNotification(R.array.notification_waiter_to_repos_entries, currentEntriesNotificationWaiterToRepos))
            )
            multiSelectListPreferenceNotificationWaiterToRepos.values = HashSet(currentEntriesNotificationWaiterToRepos)

            log.info("notificationOnInsertWaiter -> " + AppData.notificationOnInsertWaiter)
            log.info("notificationOnUpdateWaiter -> " + AppData.notificationOnUpdateWaiter)
            log.info("notificationOnRequestWaiter -> " + AppData.notificationOnRequestWaiter)

            // Kitchen-to-REPOS notification choices come from two AppData flags and are built the
            // same way.
            currentEntriesNotificationKitchenToRepos.clear()
            try {
                if (AppData.notificationOnReadyPartial) {
                    currentEntriesNotificationKitchenToRepos.add(LoginActivity.getStringResources().getString(R.string.notification_on_ready_partial))
                }
                if (AppData.notificationOnReadyAll) {
                    currentEntriesNotificationKitchenToRepos.add(LoginActivity.getStringResources().getString(R.string.notification_on_ready_all))
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
            }
            this.multiSelectListPreferenceNotificationKitchenToRepos.setSummary(
                TextUtils.join(", ", getSummaryListFromValueNotification(R.array.notification_kitchen_to_repos_entries, currentEntriesNotificationKitchenToRepos))
            )
            multiSelectListPreferenceNotificationKitchenToRepos.values = HashSet(currentEntriesNotificationKitchenToRepos)

            log.info("notificationOnReadyPartial -> " + AppData.notificationOnReadyPartial)
            log.info("notificationOnReadyAll -> " + AppData.notificationOnReadyAll)

            // Sound, vibration and detail flags become the choices of the notification type list.
            currentEntriesNotificationTypeSettings.clear()
            try {
                if (AppData.notificationWithSound) {
                    currentEntriesNotificationTypeSettings.add(LoginActivity.getStringResources().getString(R.string.notification_type_sound))
                }
                if (AppData.notificationWithVibration) {
                    currentEntriesNotificationTypeSettings.add(LoginActivity.getStringResources().getString(R.string.notification_type_vibrate))
                }
                if (AppData.notificationWithDetail) {
                    currentEntriesNotificationTypeSettings.add(LoginActivity.getStringResources().getString(R.string.notification_type_detail))
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
            }
            this.multiSelectListPreferenceNotificationTypeSettings.setSummary(
                TextUtils.join(", ", getSummaryListFromValueNotification(R.array.notification_type_settings_entries, currentEntriesNotificationTypeSettings))
            )
            multiSelectListPreferenceNotificationTypeSettings.values = HashSet(currentEntriesNotificationTypeSettings)

            log.info("notificationWithSound -> " + AppData.notificationWithSound)
            log.info("notificationWithVibration -> " + AppData.notificationWithVibration)
            log.info("notificationWithDetail -> " + AppData.notificationWithDetail)
        }
        // NOTE: PRINT TYPES FOR KITCHEN
        if ((FlavorType.REPOS.description == BuildConfig.FLAVOR) || (FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR)) {
            // Kitchen print moments use the same authorization codes as the cash list, but the
            // kitchen flags of AppData.
            this.currentEntriesprintkitchen.clear()
            try {
                if (AppData.isPrintEnableWhenOrderKitchen && this.userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, AppData.user.id
                    )
                ) {
                    this.currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1))
                }
                if (AppData.isPrintEnableWhenRequestedKitchen && this.userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, AppData.user.id
                    )
                ) {
                    this.currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2))
                }
                if (AppData.isPrintEnableWhenPaymentKitchen && this.userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, AppData.user.id
                    )
                ) {
                    this.currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3))
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
            }
        }
        // Here every selectable payment type counts as selected. refreshPaymentProcess later keeps
        // only the types with enabled == 1.
        currentEntriespayment.clear()
        val selectableTypes: ArrayList<Payment_Type?> = settingsService.paymentTypeListSelectable
        for (paymentType in selectableTypes) {
            // The !! throws if the service returns a null element in the list.
            currentEntriespayment.add(paymentType!!.name)
        }
        this.multiSelectListPreferencePaymentType.setSummary(
            TextUtils.join(", ", getSummaryListFromValueListPayment(currentEntriespayment))
        )
        multiSelectListPreferencePaymentType.values = HashSet(currentEntriespayment)

        currentEntriespaymentonline.clear()
        // The online list selects the types that the service reports as enabled for online
        // payment.
        val onlineTypes: ArrayList<Payment_Type?> = settingsService.paymentTypeOnlineEnabled

        for (paymentType in onlineTypes) {
            currentEntriespaymentonline.add(paymentType!!.name)
        }
        this.multiSelectListPreferencePaymentTypeOnline.setSummary(
            TextUtils.join(", ", getSummaryListFromValueListPaymentAll(currentEntriespaymentonline))
        )
        multiSelectListPreferencePaymentTypeOnline.values = HashSet(currentEntriespaymentonline)
    }

    /**
     * Inflates one of four preference XML files, chosen by flavor family (BUPOS or REPOS) and by
     * tablet mode, then ties the two dependent sale tax checkboxes to the main switch. For a
     * flavor outside both families nothing is inflated.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                addPreferencesFromResource(R.xml.cash_register_preference_bupos)
            } else {
                addPreferencesFromResource(R.xml.cash_register_preference_bupos_tablet)
            }
        } else {
            if (FlavorType.REPOS.description == BuildConfig.FLAVOR || FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    addPreferencesFromResource(R.xml.cash_register_preferences)
                } else {
                    addPreferencesFromResource(R.xml.cash_register_preferences_tablet)
                }
            }
        }

        // This runs before the inject call in onCreate, because PreferenceFragmentCompat calls
        // this method from super.onCreate.
        inject()
        this.switchSaleTax = this.findPreference<Preference>("switch_saletax") as CheckBoxPreference?

        switchSaleTaxAutoAdded = this.findPreference<Preference>("switch_saletax_autoadded") as CheckBoxPreference?
        switchSaleTaxDeletable = this.findPreference<Preference>("switch_saletax_deletable") as CheckBoxPreference?

        // Bind logic to enable/disable children
        val pref: CheckBoxPreference? = this.switchSaleTax
        if (pref != null) {
            // The listener fires after the new value has been written to the preference's
            // SharedPreferences, so isChecked already holds the new state when
            // updateSaleTaxDependentStates reads it.
            pref.preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener { _, key ->
                if (key == "switch_saletax") {
                    updateSaleTaxDependentStates(switchSaleTax!!.isChecked)
                }
            }
            // Initial state
            updateSaleTaxDependentStates(this.switchSaleTax!!.isChecked)
        }
    }

    /**
     * Enables or disables both dependent checkboxes. Disabling also unchecks them, while enabling
     * keeps their current state. So after switching off and then on again, both stay unchecked: an
     * auto-added box that was checked becomes disabled and unchecked, then enabled but still
     * unchecked.
     */
    private fun updateSaleTaxDependentStates(enabled: Boolean) {
        switchSaleTaxAutoAdded?.apply {
            isEnabled = enabled
            isChecked = enabled && isChecked
        }
        switchSaleTaxDeletable?.apply {
            isEnabled = enabled
            isChecked = enabled && isChecked
        }
    }

    /**
     * Rebuilds both payment type lists from SettingsService after any change. The selected values
     * of the cash list keep only selectable types with enabled == 1. Its entries are all types
     * except the default AppData.payment_type and those with enabled == 3. For example, Cash (the
     * default), Card (1), Voucher (3) and Check (0) give the entries [Card, Check]. The online
     * list offers every type and selects the ones enabled for online payment.
     */
    fun refreshPaymentProcess() {
        currentEntriespayment.clear()
        val selectableTypes: ArrayList<Payment_Type?> = settingsService.paymentTypeListSelectable
        for (paymentType in selectableTypes) {
            if (paymentType!!.enabled == 1) {
                currentEntriespayment.add(paymentType.name)
            }
        }
        multiSelectListPreferencePaymentType.values = HashSet(currentEntriespayment)
        this.multiSelectListPreferencePaymentType.setSummary(
            TextUtils.join(", ", getSummaryListFromValueListPayment(currentEntriespayment))
        )
        val paymentTypes: ArrayList<Payment_Type?> = settingsService.paymentTypeList

        val list = ArrayList<String>()
        for (paymentType in paymentTypes) {
            if (AppData.payment_type != paymentType!!.name) {
                if (paymentType.enabled != 3) {
                    list.add(paymentType.name)
                }
            }
        }
        // Each type name serves as both the label and the stored value, so a selection holds plain
        // names.
        val mEntries: Array<CharSequence> = list.toTypedArray<CharSequence>()
        multiSelectListPreferencePaymentType.entries = mEntries
        multiSelectListPreferencePaymentType.entryValues = mEntries

        currentEntriespaymentonline.clear()
        val onlineTypes: ArrayList<Payment_Type?> = settingsService.paymentTypeOnlineEnabled
        for (paymentType in onlineTypes) {
            currentEntriespaymentonline.add(paymentType!!.name)
        }
        this.multiSelectListPreferencePaymentTypeOnline.setSummary(
            TextUtils.join(", ", getSummaryListFromValueListPaymentAll(currentEntriespaymentonline))
        )
        // Every type is offered online, whatever its enabled code; only the selected set is
        // limited to online-enabled types.
        val allTypes: ArrayList<Payment_Type?> = settingsService.paymentTypeListAll

        val allTypeNames = ArrayList<String>()
        for (paymentType in allTypes) {
            allTypeNames.add(paymentType!!.name)
        }
        val mEntries1: Array<CharSequence> = allTypeNames.toTypedArray<CharSequence>()
        multiSelectListPreferencePaymentTypeOnline.entries = mEntries1
        multiSelectListPreferencePaymentTypeOnline.entryValues = mEntries1
        multiSelectListPreferencePaymentTypeOnline.values = HashSet(currentEntriespaymentonline)
        // Copies the fresh selectable list into AppData, so other screens read the updated payment
        // types.
        AppData.paymentTypeList = settingsService.paymentTypeListSelectable
    }

    /**
     * Lets the superclass build the list view, then refreshes the default sale tax entries and
     * makes the view white, full size and without padding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v: View = super.onCreateView(inflater, container, savedInstanceState)
        // Runs on every view creation, so taxes added in SaleTaxAddFragment show up when the back
        // stack returns here. defaultSaletax is already set by then, because resetSettings ran in
        // onCreate.
        configDefaultSaleTaxes()
        v.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White))
        v.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        v.setPadding(0, 0, 0, 0)
        return v
    }

    /**
     * Keeps only the names that match a selectable payment type, in the order the service lists
     * them rather than the order given. With selectable types [Cash, Card], the input [Card, Foo,
     * Cash] gives [Cash, Card]. A name given twice appears twice in the result.
     */
    fun getSummaryListFromValueListPayment(valueList: List<String?>): ArrayList<String> {
        val returnValList: ArrayList<String> = ArrayList()
        val selectableTypes: ArrayList<Payment_Type?> = settingsService.paymentTypeListSelectable
        for (paymentType in selectableTypes) {
            for (name in valueList) {
                if (name == paymentType!!.name) {
                    returnValList.add(paymentType.name)
                }
            }
        }
        return returnValList
    }

    /**
     * Same matching as getSummaryListFromValueListPayment, but against the online-enabled types.
     * Names that are no longer online-enabled drop out of the summary.
     */
    fun getSummaryListFromValueListPaymentAll(valueList: List<String?>): ArrayList<String> {
        val returnValList: ArrayList<String> = ArrayList()
        val onlineTypes: ArrayList<Payment_Type?> = settingsService.paymentTypeOnlineEnabled
        for (paymentType in onlineTypes) {
            for (name in valueList) {
                if (name == paymentType!!.name) {
                    returnValList.add(paymentType.name)
                }
            }
        }
        return returnValList
    }

    /**
     * Entries and values are read from the same array resource, so each matched value is returned
     * as it stands, in array order. For the array [A, B, C], the input [C, A] gives [A, C]. Empty
     * input returns only the closed label, so the summary is never blank.
     */
    fun getSummaryListFromValueNotification(stringResource: Int, valueList: List<String>): ArrayList<String> {
        val notificationEntries = resources.getStringArray(stringResource)
        val notificationEntryValues = resources.getStringArray(stringResource)
        val returnValList = ArrayList<String>()
        for (i in notificationEntryValues.indices) {
            for (name in valueList) {
                if (notificationEntryValues[i] == name) {
                    returnValList.add(notificationEntries[i])
                }
            }
        }
        if (valueList.isEmpty()) {
            returnValList.add(LoginActivity.getStringResources().getString(R.string.closed))
        }
        return returnValList
    }

    /**
     * Matches the selected labels against R.array.sms_optionsetting_entries in array order. Unlike
     * the notification variant, empty input gives an empty list.
     */
    fun getSummaryListFromValueSMSOptions(valueList: ArrayList<String>): ArrayList<String> {
        val mSMSOptionSettings = resources.getStringArray(R.array.sms_optionsetting_entries)
        val mSMSOptionSettingsValue = resources.getStringArray(R.array.sms_optionsetting_entries)
        val returnValList = ArrayList<String>()
        for (i in mSMSOptionSettingsValue.indices) {
            for (name in valueList) {
                if (mSMSOptionSettingsValue[i] == name) {
                    returnValList.add(mSMSOptionSettings[i])
                }
            }
        }
        return returnValList
    }

    /**
     * Applies the app's orientation rule again before the framework handles the configuration
     * change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        log.info("onConfigurationChanged -> setScreenOrientaion")
        ScreenOrientationManager.setScreenOrientaion(requireActivity())
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The orientation is applied again on pause as well, so the host activity keeps the rule after
     * leaving this screen.
     */
    override fun onPause() {
        log.info("onPause -> setScreenOrientaion")
        ScreenOrientationManager.setScreenOrientaion(requireActivity())
        super.onPause()
    }

    /**
     * Takes the services from the application's Dagger component. The cast requires that component
     * to be a DaggerAppComponent.
     */
    private fun inject() {
        val appComponent = AppData.mainApplication.component
        settingsService = (appComponent as DaggerAppComponent).settingsService
        appComponent.playStoreHistoryService
        restaurantDataService = appComponent.restaurantDataService
        userService = appComponent.userService
        cloudOperationService = appComponent.cloudOperationService
    }

    /**
     * Replaces every SETTINGS row with this name by a single row holding value. The delete and the
     * insert run in one transaction, and setTransactionSuccessful is reached only if both succeed,
     * so on failure endTransaction rolls back and the old rows remain. The error is logged and
     * rethrown to the caller.
     */
    fun insertOrUpdate(name: String, value: String) {
        val db: SQLiteDatabase = AppData.dbHelper.writableDatabase
        val args = arrayOf(name, value)
        db.beginTransaction()
        try {
            db.execSQL("DELETE FROM SETTINGS WHERE NAME = ?", arrayOf(name))
            db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", args)
            db.setTransactionSuccessful()
        } catch (t: Throwable) {
            log.error("db error. insertOrUpdate: " + Util.getErrorMsg(t))
            throw t
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Looks up each preference in the inflated XML, sets its entries, current value and summary
     * from AppData or the SETTINGS table, and installs the listener that saves changes. Casts such
     * as "as ListPreference" throw if the current flavor's XML lacks a key, which is why
     * REPOS-only keys are read only inside the REPOS flavor checks.
     */
    private fun resetSettings() {
        log.info("CashRegisterSettingsFragment-> resetSettings")
        multiSelectListPreferencePaymentType = findPreference<Preference>("paymenttypessetting") as MultiSelectListPreference
        val paymentTypes: ArrayList<Payment_Type?> = settingsService.paymentTypeList
        val list = ArrayList<String>()
        for (paymentType in paymentTypes) {
            // Leaves out the default payment type and the types with enabled == 3, as
            // refreshPaymentProcess does.
            if (AppData.payment_type != paymentType!!.name) {
                if (paymentType.enabled != 3) {
                    list.add(paymentType.name)
                }
            }
        }
        val mEntries: Array<CharSequence> = list.toTypedArray<CharSequence>()
        multiSelectListPreferencePaymentType.entries = mEntries
        multiSelectListPreferencePaymentType.entryValues = mEntries
        // On a change, the helper listener handles PAYMENT_TYPES first (o!! throws on a null
        // value). Then a "true" flag is stored under the preference key, the shared selection list
        // takes the new set, and refreshPaymentProcess rebuilds both lists from the database.
        // Returning true lets the preference keep the new set.
        multiSelectListPreferencePaymentType.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference, o: Any? ->
                CashUserSettingsFragmentListener(this, CashUserSettingsFragmentListener.PAYMENT_TYPES).onPreferenceChange(preference, o!!)
                storeConfigParameterPaymenTypesToDB(preference.key, true)
                currentEntriespayment.clear()
                @Suppress("UNCHECKED_CAST")
                currentEntriespayment.addAll((o as MutableCollection<String>))
                refreshPaymentProcess()
                true
            }

        multiSelectListPreferencePaymentTypeOnline = findPreference<Preference>("paymenttypessettingonline") as MultiSelectListPreference
        val allTypes: ArrayList<Payment_Type?> = settingsService.paymentTypeListAll
        val allTypeNames = ArrayList<String>()
        for (paymentType in allTypes) {
            allTypeNames.add(paymentType!!.name)
        }
        val mEntries1: Array<CharSequence> = allTypeNames.toTypedArray<CharSequence>()
        multiSelectListPreferencePaymentTypeOnline.entries = mEntries1
        multiSelectListPreferencePaymentTypeOnline.entryValues = mEntries1
        // The online list skips the helper listener. It stores the flag, replaces the shared
        // online selection and rebuilds the lists.
        multiSelectListPreferencePaymentTypeOnline.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference, o: Any? ->
                storeConfigParameterPaymenTypesToDB(preference.key, true)
                currentEntriespaymentonline.clear()
                @Suppress("UNCHECKED_CAST")
                currentEntriespaymentonline.addAll((o as MutableCollection<String>))
                refreshPaymentProcess()
                true
            }
        val pPTEdit = findPreference<Preference>("paymenttypesedit") as Preference
        pPTEdit.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                AppData.isComingFromPaymenTypesEdit = true
                val fm = requireActivity().supportFragmentManager
                // The transaction is posted with runOnUiThread. commitAllowingStateLoss does not
                // throw when the activity state is already saved, and any other failure is only
                // logged.
                requireActivity().runOnUiThread {
                    val fragmentTransaction = fm.beginTransaction()
                    fragmentTransaction.replace(R.id.frame_container, OrderSelectFragment())
                    fragmentTransaction.addToBackStack("orderselectfrag")
                    try {
                        fragmentTransaction.commitAllowingStateLoss()
                    } catch (e: Exception) {
                        logger.logError("Cash Settings", e)
                    }
                }
                true
            }

        // menu selection
        if ((FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR) || (FlavorType.REPOS.description == BuildConfig.FLAVOR)) {
            // AppData.defaultMenu decides the shown state: 0 selects the first entry and any other
            // value the second.
            val menuSettingSel: ListPreference = findPreference<Preference>("menusettings") as ListPreference
            menuSettingSel.summary = menuSettingSel.entry
            if (AppData.defaultMenu == 0) {
                menuSettingSel.summary = LoginActivity.getStringResources().getString(R.string.menusettings1)
                menuSettingSel.setValueIndex(0)
            } else {
                menuSettingSel.summary = LoginActivity.getStringResources().getString(R.string.tableOrderInfo)
                menuSettingSel.setValueIndex(1)
            }
            // The chosen position is saved as text under DEFAULT_MENU, so the second entry saves
            // "1". A value not in the list gives index -1, which is stored as "-1" and leaves the
            // summary as it was.
            menuSettingSel.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference: Preference?, value: Any ->
                    val index = menuSettingSel.findIndexOfValue(value.toString())

                    AppData.defaultMenu = index
                    val selVal = index.toString()
                    insertOrUpdate(Constants.DEFAULT_MENU, selVal)

                    when (index) {
                        0 -> {
                            menuSettingSel.summary = LoginActivity.getStringResources().getString(R.string.menusettings1)
                            menuSettingSel.setValueIndex(0)
                        }

                        1 -> {
                            menuSettingSel.summary = LoginActivity.getStringResources().getString(R.string.tableOrderInfo)
                            menuSettingSel.setValueIndex(1)
                        }
                    }
                    true
                }

            this.multiSelectListPreferenceNotificationWaiterToRepos = findPreference<Preference>("notification_waiter_to_repos") as MultiSelectListPreference
            // This and the next two notification listeners follow one pattern. Each stores a
            // "true" flag under its preference key, replaces its shared selection list with the
            // new set, and rebuilds the summary, with the closed label when nothing is chosen.
            multiSelectListPreferenceNotificationWaiterToRepos.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference, o: Any? ->
                storeConfigParameterPaymenTypesToDB(preference.key, true)

                currentEntriesNotificationWaiterToRepos.clear()

                @Suppress("UNCHECKED_CAST")
                currentEntriesNotificationWaiterToRepos.addAll((o as MutableCollection<String>))
                this.multiSelectListPreferenceNotificationWaiterToRepos.summary = TextUtils.join(", ", getSummaryListFromValueNotification(R.array.notification_waiter_to_repos_entries, currentEntriesNotificationWaiterToRepos))
                true
            }

            this.multiSelectListPreferenceNotificationKitchenToRepos = findPreference<Preference>("notification_kitchen_to_repos") as MultiSelectListPreference
            multiSelectListPreferenceNotificationKitchenToRepos.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference, o: Any? ->
                storeConfigParameterPaymenTypesToDB(preference.key, true)

                currentEntriesNotificationKitchenToRepos.clear()

                @Suppress("UNCHECKED_CAST")
                currentEntriesNotificationKitchenToRepos.addAll((o as MutableCollection<String>))
                this.multiSelectListPreferenceNotificationKitchenToRepos.summary = TextUtils.join(", ", getSummaryListFromValueNotification(R.array.notification_kitchen_to_repos_entries, currentEntriesNotificationKitchenToRepos))
                true
            }

            this.multiSelectListPreferenceNotificationTypeSettings = findPreference<Preference>("notification_type_settings") as MultiSelectListPreference
            multiSelectListPreferenceNotificationTypeSettings.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference, o: Any? ->
                storeConfigParameterPaymenTypesToDB(preference.key, true)

                currentEntriesNotificationTypeSettings.clear()

                @Suppress("UNCHECKED_CAST")
                currentEntriesNotificationTypeSettings.addAll((o as MutableCollection<String>))
                this.multiSelectListPreferenceNotificationTypeSettings.summary = TextUtils.join(", ", getSummaryListFromValueNotification(R.array.notification_type_settings_entries, currentEntriesNotificationTypeSettings))
                true
            }

            // The stored value is compared with the two label strings. A value that matches
            // neither leaves both AppData flags and the summary as they were.
            val menuSettingSelWaiter: ListPreference = findPreference<Preference>("notification_kitchen_to_waiter") as ListPreference
            if (LoginActivity.getStringResources().getString(R.string.notification_waiter_all) == menuSettingSelWaiter.value) {
                AppData.notificationWaiterAll = true
                AppData.notificationWaiterRelated = false
                menuSettingSelWaiter.summary = LoginActivity.getStringResources().getString(R.string.notification_waiter_all)
            } else if (LoginActivity.getStringResources().getString(R.string.notification_waiter_related) == menuSettingSelWaiter.value) {
                AppData.notificationWaiterAll = false
                AppData.notificationWaiterRelated = true
                menuSettingSelWaiter.summary = LoginActivity.getStringResources().getString(R.string.notification_waiter_related)
            }
            // The raw value is saved first, and then its position sets the flags: index 0 means
            // all waiters, 1 only related waiters. Any other index changes neither flag.
            menuSettingSelWaiter.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference: Preference?, value: Any ->
                    val index = menuSettingSelWaiter.findIndexOfValue(value.toString())

                    insertOrUpdate(Constants.NOTIFICATION_KITCHEN_TO_WAITER_SETTINGS, value.toString())

                    when (index) {
                        0 -> {
                            AppData.notificationWaiterAll = true
                            AppData.notificationWaiterRelated = false
                            menuSettingSelWaiter.summary = LoginActivity.getStringResources().getString(R.string.notification_waiter_all)
                        }

                        1 -> {
                            AppData.notificationWaiterAll = false
                            AppData.notificationWaiterRelated = true
                            menuSettingSelWaiter.summary = LoginActivity.getStringResources().getString(R.string.notification_waiter_related)
                        }
                    }
                    true
                }
        }

        val switchKeyboard: CheckBoxPreference = findPreference<Preference>("switch_keyboard") as CheckBoxPreference
        // The checkbox shows AppData.useDefaultAndroidKeyboard, not its own stored preference
        // value.
        switchKeyboard.isChecked = AppData.useDefaultAndroidKeyboard
        // Two SETTINGS keys are written for each change. If a write throws, the listener returns
        // false, so the preference rejects the change and the checkbox keeps its old state.
        // AppData changes only after the first write has succeeded.
        switchKeyboard.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference?, value: Any? ->
                try {
                    insertOrUpdate(Constants.SW_KEYBOARD_SOURCE_SETTINGS, value.toString())

                    if (value == true) {
                        AppData.useDefaultAndroidKeyboard = true
                        insertOrUpdate(Constants.USE_ANDROID_DEFAULT_KEYBOARD, true.toString())
                    } else {
                        AppData.useDefaultAndroidKeyboard = false
                        insertOrUpdate(Constants.USE_ANDROID_DEFAULT_KEYBOARD, false.toString())
                    }
                    true
                } catch (e: Throwable) {
                    return@OnPreferenceChangeListener false
                }
            }

        switch_scale = findPreference("switch_scale")
        if (switch_scale != null) {
            (switch_scale as CheckBoxPreference?)!!.isChecked = AppData.isScaleEnabled
        }
        if (switch_scale != null) {
            // Scale switching is handled by the shared listener class under SWITCH_SCALE_ENABLED.
            // The USB permission answer comes back through onDataChangedForPrinterPermission.
            switch_scale!!.onPreferenceChangeListener = CashUserSettingsFragmentListener(this, CashUserSettingsFragmentListener.SWITCH_SCALE_ENABLED)
        }

        this.multiSelectListPreferenceSMSOption = findPreference<Preference>("sms_options") as MultiSelectListPreference
        // Stores a "true" flag under sms_options, replaces the shared selection and rebuilds the
        // summary. The four AppData SMS flags are read from elsewhere and are not set in this
        // listener.
        multiSelectListPreferenceSMSOption.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference, o: Any? ->
                storeConfigParameterPaymenTypesToDB(preference.key, true)

                currentEntriesSMSOptions.clear()
                @Suppress("UNCHECKED_CAST")
                currentEntriesSMSOptions.addAll((o as MutableCollection<String>))
                this.multiSelectListPreferenceSMSOption.summary = TextUtils.join(", ", getSummaryListFromValueSMSOptions(currentEntriesSMSOptions))
                true
            }

        val switchInfoCourierSMS: CheckBoxPreference = findPreference<Preference>("switch_info_courier_sms") as CheckBoxPreference
        switchInfoCourierSMS.isChecked = AppData.useOrderContentCourierSMS
        // If the first write throws, the listener returns false, so the checkbox keeps its state
        // and AppData.useOrderContentCourierSMS stays unchanged. After a successful write, the key
        // is written again with the plain "true" or "false".
        switchInfoCourierSMS.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference?, value: Any? ->
                try {
                    insertOrUpdate(Constants.SW_SETTINGS_CONTENT_COURIER_SMS, value.toString())

                    if (value == true) {
                        AppData.useOrderContentCourierSMS = true
                        insertOrUpdate(Constants.SW_SETTINGS_CONTENT_COURIER_SMS, true.toString())
                    } else {
                        AppData.useOrderContentCourierSMS = false
                        insertOrUpdate(Constants.SW_SETTINGS_CONTENT_COURIER_SMS, false.toString())
                    }
                    true
                } catch (e: Throwable) {
                    return@OnPreferenceChangeListener false
                }
            }

        val switchInfoCustomerSMS: CheckBoxPreference = findPreference<Preference>("switch_info_customer_sms") as CheckBoxPreference
        switchInfoCustomerSMS.isChecked = AppData.useOrderContentCustomerSMS
        // Same flow as the courier switch, using the customer SMS key and flag.
        switchInfoCustomerSMS.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference?, value: Any? ->
                try {
                    insertOrUpdate(Constants.SW_SETTINGS_CONTENT_CUSTOMER_SMS, value.toString())

                    if (value == true) {
                        AppData.useOrderContentCustomerSMS = true
                        insertOrUpdate(Constants.SW_SETTINGS_CONTENT_CUSTOMER_SMS, true.toString())
                    } else {
                        AppData.useOrderContentCustomerSMS = false
                        insertOrUpdate(Constants.SW_SETTINGS_CONTENT_CUSTOMER_SMS, false.toString())
                    }
                    true
                } catch (e: Throwable) {
                    return@OnPreferenceChangeListener false
                }
            }

        // A stored country code replaces AppData.countryCode. When none is stored, the current
        // value is kept.
        if (settingsService.getValue("countryCode") != null) {
            AppData.countryCode = settingsService.getValue("countryCode")
        }
        // A device that supports SMS gets lists that include sending from the device. The else
        // branch further down uses lists without that option.
        if (AppData.issupportsms) {
            val smsOptionSetting: ListPreference = findPreference<Preference>("smssettings") as ListPreference
            val countryCodeValue = SmsUtil.getUserCountry(AppData.mainApplication)
            log.info("countryCodeValue -> $countryCodeValue")

            // Either the device country reported by SmsUtil or a stored code of TR selects the
            // lists that contain NetGSM. BUPOS flavors use their own variants of these lists.
            if (countryCodeValue == "TR" || AppData.countryCode == "TR") {
                if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                    smsOptionSetting.entries = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarraymarketpos)
                    smsOptionSetting.entryValues = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarraymarketpos)
                } else {
                    smsOptionSetting.entries = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarray)
                    smsOptionSetting.entryValues = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarray)
                }
                // In this list, device is at position 0, NetGSM at 1 and WhatsApp at 2, and the
                // stored option picks the position. Any other stored value leaves the value and
                // summary of the preference untouched.
                when (AppData.selectedSmsOption) {
                    0 -> {
                        AppData.selectedSmsOption = SMSOption.DEVICE.code
                        smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings1)
                        smsOptionSetting.setValueIndex(0)
                    }

                    1 -> {
                        AppData.selectedSmsOption = SMSOption.NETGSM.code
                        smsOptionSetting.setValueIndex(1)
                        // The NetGSM summary tells whether the cash register's SMS account is
                        // verified, with a separate wording for BUPOS flavors.
                        if (AppData.isCashRegisterSMSVerified) {
                            if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verifiedmarketpos)
                            } else {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verified)
                            }
                        } else {
                            if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverifiedmarketpos)
                            } else {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverified)
                            }
                        }
                    }

                    2 -> {
                        AppData.selectedSmsOption = SMSOption.WHATSAPP.code
                        smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings3)
                        smsOptionSetting.setValueIndex(2)
                    }
                }
            } else {
                // The universal list has no NetGSM entry, so WhatsApp sits at position 1 and a
                // stored NetGSM option matches no branch.
                smsOptionSetting.entries = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarrayUniversal)
                smsOptionSetting.entryValues = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarrayUniversal)
                when (AppData.selectedSmsOption) {
                    0 -> {
                        AppData.selectedSmsOption = SMSOption.DEVICE.code
                        smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings1)
                        smsOptionSetting.setValueIndex(0)
                    }

                    2 -> {
                        AppData.selectedSmsOption = SMSOption.WHATSAPP.code
                        smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings3)
                        smsOptionSetting.setValueIndex(1)
                    }
                }
            }

            // The raw text is saved under SMS_SETTINGS_SELECTION before it is mapped, so both the
            // text and the option code end up as separate SETTINGS rows.
            smsOptionSetting.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference: Preference?, value: Any? ->
                log.info("Settings smsOptionSetting Selection Listener")
                insertOrUpdate(Constants.SMS_SETTINGS_SELECTION, value.toString())

                val selVal = value.toString()

                // The chosen text tells the option: the device entry is DEVICE, the WhatsApp entry
                // WHATSAPP and the NetGSM entry (of either list) NETGSM, whatever its position.
                when (if (selVal == LoginActivity.getStringResources().getString(R.string.smssettings1)) SMSOption.DEVICE.code else if (selVal == LoginActivity.getStringResources().getString(R.string.smssettings3)) SMSOption.WHATSAPP.code else SMSOption.NETGSM.code) {
                    0 -> {
                        AppData.selectedSmsOption = SMSOption.DEVICE.code
                        insertOrUpdate(Constants.SELECTED_SMS_OPTION, SMSOption.DEVICE.code.toString())
                        smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings1)
                    }

                    1 -> {
                        AppData.selectedSmsOption = SMSOption.NETGSM.code
                        insertOrUpdate(Constants.SELECTED_SMS_OPTION, SMSOption.NETGSM.code.toString())

                        if (AppData.isCashRegisterSMSVerified) {
                            if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verifiedmarketpos)
                            } else {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verified)
                            }
                        } else {
                            if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverifiedmarketpos)
                            } else {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverified)
                            }
                        }

                        // Each time NetGSM is chosen, the SmsSettings activity is opened on top of
                        // this screen.
                        val intent = Intent(requireActivity(), SmsSettings::class.java)
                        requireActivity().startActivity(intent)
                    }

                    2 -> {
                        AppData.selectedSmsOption = SMSOption.WHATSAPP.code
                        smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings3)
                        // findIndexOfValue finds the WhatsApp position in whichever list is
                        // loaded, since that position differs between the TR and universal lists.
                        smsOptionSetting.setValueIndex(smsOptionSetting.findIndexOfValue(selVal))
                        insertOrUpdate(Constants.SELECTED_SMS_OPTION, SMSOption.WHATSAPP.code.toString())
                    }
                }
                true
            }
        } else {
            // Without device SMS, the TR list holds NetGSM at 0 and WhatsApp at 1, and the
            // universal list holds only WhatsApp at 0.
            val smsOptionSetting: ListPreference = findPreference<Preference>("smssettings") as ListPreference

            log.info("AppData.countryCode -> " + AppData.countryCode)
            if (AppData.countryCode == "TR") {
                if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                    smsOptionSetting.entries = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarraywithoutsmsmarketpos)
                    smsOptionSetting.entryValues = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarraywithoutsmsmarketpos)
                } else {
                    smsOptionSetting.entries = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarraywithoutsms)
                    smsOptionSetting.entryValues = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarraywithoutsms)
                }
                // A stored device option matches no branch here, because these lists have no
                // device entry.
                when (AppData.selectedSmsOption) {
                    1 -> {
                        AppData.selectedSmsOption = SMSOption.NETGSM.code
                        smsOptionSetting.setValueIndex(0)
                        if (AppData.isCashRegisterSMSVerified) {
                            if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verifiedmarketpos)
                            } else {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verified)
                            }
                        } else {
                            if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverifiedmarketpos)
                            } else {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverified)
                            }
                        }
                    }

                    2 -> {
                        AppData.selectedSmsOption = SMSOption.WHATSAPP.code
                        smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings3)
                        smsOptionSetting.setValueIndex(1)
                    }
                }
            } else {
                smsOptionSetting.entries = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarrayUniversalwithoutsms)
                smsOptionSetting.entryValues = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarrayUniversalwithoutsms)
                when (AppData.selectedSmsOption) {
                    2 -> {
                        AppData.selectedSmsOption = SMSOption.WHATSAPP.code
                        smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings3)
                        smsOptionSetting.setValueIndex(0)
                    }
                }
            }

            // Same flow as the listener for the lists with device SMS. A NetGSM choice again opens
            // SmsSettings.
            smsOptionSetting.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference: Preference?, value: Any? ->
                log.info("Settings smsOptionSetting Selection Listener")
                insertOrUpdate(Constants.SMS_SETTINGS_SELECTION, value.toString())

                val selVal = value.toString()

                // Same mapping from the chosen text as the listener above.
                when (if (selVal == LoginActivity.getStringResources().getString(R.string.smssettings1)) SMSOption.DEVICE.code else if (selVal == LoginActivity.getStringResources().getString(R.string.smssettings3)) SMSOption.WHATSAPP.code else SMSOption.NETGSM.code) {
                    0 -> {
                        AppData.selectedSmsOption = SMSOption.DEVICE.code
                        insertOrUpdate(Constants.SELECTED_SMS_OPTION, SMSOption.DEVICE.code.toString())
                        smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings1)
                    }

                    1 -> {
                        AppData.selectedSmsOption = SMSOption.NETGSM.code
                        insertOrUpdate(Constants.SELECTED_SMS_OPTION, SMSOption.NETGSM.code.toString())

                        if (AppData.isCashRegisterSMSVerified) {
                            if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verifiedmarketpos)
                            } else {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verified)
                            }
                        } else {
                            if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverifiedmarketpos)
                            } else {
                                smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverified)
                            }
                        }
                        val intent = Intent(requireActivity(), SmsSettings::class.java)
                        requireActivity().startActivity(intent)
                    }

                    2 -> {
                        AppData.selectedSmsOption = SMSOption.WHATSAPP.code
                        smsOptionSetting.summary = LoginActivity.getStringResources().getString(R.string.smssettings3)
                        smsOptionSetting.setValueIndex(smsOptionSetting.findIndexOfValue(selVal))
                        insertOrUpdate(Constants.SELECTED_SMS_OPTION, SMSOption.WHATSAPP.code.toString())
                    }
                }
                true
            }
        }

        orderNumberTypeSelection = findPreference<Preference>("orderNumberTypeSelection") as ListPreference
        // The entry text acts as the summary until the stored state below replaces it.
        orderNumberTypeSelection.summary = orderNumberTypeSelection.entry

        // Seeds DEFAULT the first time, so the lookup below finds a stored state.
        if (settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description) == null) {
            settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description, Constants.PrinterNumberState.DEFAULT.description)
        }

        // ADJUSTABLE adds the initial number in brackets, so an initial value of 100 makes the
        // summary end in "(100)". Any other stored state keeps the entry text.
        when (settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description)) {
            "DEFAULT" -> {
                orderNumberTypeSelection.summary = LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Default)
                orderNumberTypeSelection.setValueIndex(0)
            }

            "ADJUSTABLE" -> {
                orderNumberTypeSelection.summary = LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Initial) + "(" + AppData.printerOrderNumberInitialValue.toString() + ")"
                orderNumberTypeSelection.setValueIndex(1)
            }
        }
        log.info("Cash User Settings orderNumberTypeSelection -> " + settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description))
        // The shared listener class handles order number changes under USE_ORDER_NUMBER_TYPE.
        orderNumberTypeSelection.onPreferenceChangeListener = CashUserSettingsFragmentListener(this, CashUserSettingsFragmentListener.USE_ORDER_NUMBER_TYPE)

        val changeCurrency: Preference = findPreference<Preference>("change_currency") as Preference
        // Shows the current code and symbol after the label, for example "…: USD $".
        changeCurrency.summary = LoginActivity.getStringResources().getString(R.string.currency_summary) + ": " + AppData.currencyCode + " " + AppData.symbollocale
        // Opens the currency picker; the chosen code and symbol are stored by
        // CashUserSettingsFragmentHelper.onSelectCurrency, which also dismisses the picker.
        changeCurrency.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference: Preference ->
            val picker = CurrencyPicker.newInstance()
            picker.listener = CashUserSettingsFragmentHelper(this@CashUserSettingsFragment, 0, changeCurrency, picker)
            picker.show(childFragmentManager, "CURRENCY_PICKER")
            false
        }
        // The placement row may be missing from some XML variants, so it is handled only when
        // found.
        val currencySymbolPlacement = findPreference<Preference>("currency_symbol_placement")
        if (currencySymbolPlacement != null) {
            val symbolPositionText = if (AppData.isSymbolOnLeft) {
                requireContext().getString(R.string.currency_on_the_left)
            } else {
                requireContext().getString(R.string.currency_on_the_right)
            }
            currencySymbolPlacement.summary = requireContext().getString(R.string.currency_placement_summary) + ": " + symbolPositionText

            // Handle click event to toggle the setting
            currencySymbolPlacement.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // Each click flips the side, refreshes the summary and saves "true" or "false"
                // under IS_SYMBOL_ON_LEFT. Returning true marks the click as handled.
                AppData.isSymbolOnLeft = !AppData.isSymbolOnLeft
                val newPositionText = if (AppData.isSymbolOnLeft) {
                    requireContext().getString(R.string.currency_on_the_left)
                } else {
                    requireContext().getString(R.string.currency_on_the_right)
                }
                currencySymbolPlacement.summary = requireContext().getString(R.string.currency_placement_summary) + ": " + newPositionText

                settingsService.insertOrUpdate(Constants.IS_SYMBOL_ON_LEFT, (AppData.isSymbolOnLeft).toString())
                Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.currency_save_success), Toast.LENGTH_SHORT).show()
                true
            }
        }

        // AppData.decimalDigits of 0, 2 or 3 adds its label to the summary. Any other count shows
        // only the base summary text.
        val changeDecimal = findPreference<Preference>("decimal_preference") as ListPreference?
        if (changeDecimal != null) {
            var currentSelection = requireContext().getString(R.string.decimal_preference_summary)
            when (AppData.decimalDigits) {
                0 -> {
                    currentSelection += ": " + requireContext().getString(R.string.decimal_off)
                }

                2 -> {
                    currentSelection += ": " + requireContext().getString(R.string.decimal_two_digits)
                }

                3 -> {
                    currentSelection += ": " + requireContext().getString(R.string.decimal_three_digits)
                }
            }
            changeDecimal.summary = currentSelection

            // The preference value is the digit count written as text.
            changeDecimal.value = AppData.decimalDigits.toString()
            changeDecimal.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference: Preference?, value: Any? ->
                    log.info("change_decimal Selection Listener")
                    val selVal = value.toString()
                    var newSelection = requireContext().getString(R.string.decimal_preference_summary)
                    // The chosen position maps to a digit count: 0 gives 0, 1 gives 2, and 2 gives
                    // 3. Each branch saves the count, shows a toast and updates the summary. An
                    // unknown value changes nothing but still leads to the payment refresh.
                    when (changeDecimal.findIndexOfValue(selVal)) {
                        0 -> {
                            AppData.decimalDigits = 0
                            insertOrUpdate(Constants.DECIMAL_DIGITS, AppData.decimalDigits.toString())
                            newSelection += ": " + requireContext().getString(R.string.decimal_off)
                            Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.currency_save_success), Toast.LENGTH_SHORT).show()
                            changeDecimal.summary = newSelection
                        }

                        1 -> {
                            AppData.decimalDigits = 2
                            insertOrUpdate(Constants.DECIMAL_DIGITS, AppData.decimalDigits.toString())
                            newSelection += ": " + requireContext().getString(R.string.decimal_two_digits)
                            Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.currency_save_success), Toast.LENGTH_SHORT).show()
                            changeDecimal.summary = newSelection
                        }

                        2 -> {
                            AppData.decimalDigits = 3
                            insertOrUpdate(Constants.DECIMAL_DIGITS, AppData.decimalDigits.toString())
                            newSelection += ": " + requireContext().getString(R.string.decimal_three_digits)
                            Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.currency_save_success), Toast.LENGTH_SHORT).show()
                            changeDecimal.summary = newSelection
                        }
                    }
                    // The payment lists are rebuilt after every decimal choice, including an
                    // unknown one.
                    refreshPaymentProcess()
                    true
                }
        }

        // The !! requires this key in every flavor's XML.
        val saleTaxSwitch = findPreference<Preference>("switch_saletax") as CheckBoxPreference?
        saleTaxSwitch!!.isChecked = AppData.isSaleTaxEnable
        // Stores the flag, mirrors it into AppData and the field, then updates the dependent
        // checkboxes. The SharedPreferences listener from onCreatePreferences updates them once
        // more after the new value is saved.
        saleTaxSwitch.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference, value: Any ->
                storeConfigParameterPaymenTypesToDB(preference.key, value as Boolean)
                if (value) {
                    AppData.isSaleTaxEnable = true
                    // switchSaleTax is the preference already found under the same key, so this
                    // keeps the field in line with the new value.
                    switchSaleTax?.isChecked = true
                } else {
                    AppData.isSaleTaxEnable = false
                    switchSaleTax?.isChecked = false
                }
                updateSaleTaxDependentStates(AppData.isSaleTaxEnable)
                true
            }

        val saleTaxAutoAddedSwitch = findPreference<Preference>("switch_saletax_autoadded") as CheckBoxPreference?
        saleTaxAutoAddedSwitch!!.isChecked = AppData.isSaleTaxAutomatic
        // Stores the auto-add flag under the preference key and mirrors it into
        // AppData.isSaleTaxAutomatic.
        saleTaxAutoAddedSwitch.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference, value: Any ->
                storeConfigParameterPaymenTypesToDB(preference.key, value as Boolean)
                if (value) {
                    AppData.isSaleTaxAutomatic = true
                } else {
                    AppData.isSaleTaxAutomatic = false
                }
                true
            }

        val saleTaxDeletableSwitch = findPreference<Preference>("switch_saletax_deletable") as CheckBoxPreference?
        saleTaxDeletableSwitch!!.isChecked = AppData.isSaleTaxDeletable
        // Stores the deletable flag under the preference key and mirrors it into
        // AppData.isSaleTaxDeletable.
        saleTaxDeletableSwitch.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference, value: Any ->
                storeConfigParameterPaymenTypesToDB(preference.key, value as Boolean)
                if (value) {
                    AppData.isSaleTaxDeletable = true
                } else {
                    AppData.isSaleTaxDeletable = false
                }
                true
            }

        val selectSaleTax: Preference = findPreference<Preference>("edit_saletax") as Preference
        // Opens SaleTaxAddFragment in the main frame with a back stack entry. Going back recreates
        // this view, and onCreateView then refreshes the default tax list.
        selectSaleTax.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val fm = requireActivity().supportFragmentManager
            val fragmentTransaction = fm.beginTransaction()
            fragmentTransaction.replace(R.id.frame_container, SaleTaxAddFragment())
            fragmentTransaction.addToBackStack("SaleTaxAddFragment")
            fragmentTransaction.commitAllowingStateLoss()
            true
        }
        // The printer pages open in the main frame as the sale tax page does.
        for ((key, page) in listOf("printer_cash_settings" to { CashPrinterPreferencesChildFragment() }, "printer_kitchen_settings" to { KitchenPrinterPreferencesChildFragment() })) {
            // page is a factory, so each click builds a new fragment. The key also serves as the
            // back stack name, and the !! requires both keys to exist in the inflated XML.
            findPreference<Preference>(key)!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                requireActivity().supportFragmentManager.beginTransaction().replace(R.id.frame_container, page()).addToBackStack(key).commitAllowingStateLoss()
                true
            }
        }

        defaultSaletax = findPreference<Preference>("defaultSaletax") as ListPreference
        configDefaultSaleTaxes()

        // Changes of the default sale tax go to the shared listener class under SALE_TAX.
        defaultSaletax.onPreferenceChangeListener = CashUserSettingsFragmentListener(this, CashUserSettingsFragmentListener.SALE_TAX)

        try {
            if (lastUser != null) {
                lastUser!!.roleCode.toString() == Constants.RoleCode.CASH_REGISTER.description.toString()
            }
        } catch (e: Throwable) {
            log.error("Error while getting last user.")
        }

        val auto: CheckBoxPreference? = findPreference<Preference>("switch_auto_opener") as CheckBoxPreference?
        auto?.setChecked(settings.getBoolean("switch_auto_opener", false))
        auto?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference?, value: Any ->
            settings.edit().putBoolean("switch_auto_opener", value as Boolean).apply()
            true
        }

        val screenOri: CheckBoxPreference? = findPreference<Preference>("switch_screen_orientation") as CheckBoxPreference?
        screenOri?.setChecked(settings.getBoolean("switch_screen_orientation", true))
        screenOri?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference?, value: Any ->
            settings.edit().putBoolean("switch_screen_orientation", value as Boolean).apply()
            true
        }

        if ((FlavorType.REPOS.description == BuildConfig.FLAVOR) || (FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR)) {
            val tutorialReset: Preference = findPreference<Preference>("tutorialreset") as Preference
            tutorialReset.onPreferenceClickListener =
                Preference.OnPreferenceClickListener { preference: Preference? ->
                settings.edit().putBoolean("tutorialCashShow", true).apply()
                true
            }

            // QR CODE ORDER SELECTION
            val qrorderType: ListPreference = findPreference<Preference>("qrorderselection") as ListPreference
            // AppData.qrOrderType takes whatever is stored, null included. Only the two known
            // texts select an entry.
            AppData.qrOrderType = settingsService.getValue("QR_ORDER_TYPE")

            if (AppData.qrOrderType == "ONLINE_TABLE_ORDER_OPEN") {
                qrorderType.summary = LoginActivity.getStringResources().getString(R.string.qrorderoption1)
                qrorderType.setValueIndex(0)
            } else if (AppData.qrOrderType == "ONLINE_TABLE_ORDER_SHOW_MENU") {
                qrorderType.summary = LoginActivity.getStringResources().getString(R.string.qrorderoption2)
                qrorderType.setValueIndex(1)
            }
            // The raw value is saved first. Then position 0 or 1 sets the summary and AppData, and
            // any other position leaves both unchanged.
            qrorderType.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference: Preference?, value: Any ->
                val selVal = value.toString()
                log.info("Qr Order Selection -> $selVal")
                settingsService.insertOrUpdate("QR_ORDER_TYPE", selVal)
                val index = qrorderType.findIndexOfValue(selVal)
                // Set the summary to reflect the new value.
                if (index == 0) {
                    qrorderType.summary = LoginActivity.getStringResources().getString(R.string.qrorderoption1)
                    qrorderType.setValueIndex(0)
                    AppData.qrOrderType = "ONLINE_TABLE_ORDER_OPEN"
                } else if (index == 1) {
                    qrorderType.summary = LoginActivity.getStringResources().getString(R.string.qrorderoption2)
                    qrorderType.setValueIndex(1)
                    AppData.qrOrderType = "ONLINE_TABLE_ORDER_SHOW_MENU"
                }
                true
            }

            // QR CODE SIZE SELECTION
            val qrSizeSel: ListPreference = findPreference<Preference>("qrsizeselection") as ListPreference
            // Falls back to the entry text, and A5 is set before the comparisons, so A5 remains
            // when the saved value matches none of the three labels.
            qrSizeSel.summary = qrSizeSel.entry

            AppData.qrSize = "A5"
            if (LoginActivity.getStringResources().getString(R.string.qrsizetype5) == qrSizeSel.value) {
                AppData.qrSize = "A5"
                qrSizeSel.summary = LoginActivity.getStringResources().getString(R.string.qrsizetype5)
            } else if (LoginActivity.getStringResources().getString(R.string.qrsizetype6) == qrSizeSel.value) {
                AppData.qrSize = "A6"
                qrSizeSel.summary = LoginActivity.getStringResources().getString(R.string.qrsizetype6)
            } else if (LoginActivity.getStringResources().getString(R.string.qrsizetype7) == qrSizeSel.value) {
                AppData.qrSize = "A7"
                qrSizeSel.summary = LoginActivity.getStringResources().getString(R.string.qrsizetype7)
            }
            // The raw value is saved first and then replaced by A5, A6 or A7 according to its
            // position. An unknown value stays as saved, and AppData.qrSize keeps its previous
            // value.
            qrSizeSel.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference: Preference?, value: Any ->
                val selVal = value.toString()
                log.info("QR Size Selection -> $selVal")
                settingsService.insertOrUpdate(Constants.QR_SIZE_SELECTION.STORED_KEY, selVal)
                val index = qrSizeSel.findIndexOfValue(selVal)
                // Set the summary to reflect the new value.
                if (index == 0) {
                    qrSizeSel.summary = LoginActivity.getStringResources().getString(R.string.qrsizetype5)
                    AppData.qrSize = "A5"

                    settingsService.insertOrUpdate(Constants.QR_SIZE_SELECTION.STORED_KEY, "A5")
                } else if (index == 1) {
                    qrSizeSel.summary = LoginActivity.getStringResources().getString(R.string.qrsizetype6)
                    AppData.qrSize = "A6"

                    settingsService.insertOrUpdate(Constants.QR_SIZE_SELECTION.STORED_KEY, "A6")
                } else if (index == 2) {
                    qrSizeSel.summary = LoginActivity.getStringResources().getString(R.string.qrsizetype7)
                    AppData.qrSize = "A7"

                    settingsService.insertOrUpdate(Constants.QR_SIZE_SELECTION.STORED_KEY, "A7")
                }
                true
            }
        }

        // Caller ID settings
        if (FlavorType.REPOS.description == BuildConfig.FLAVOR) {
            // Both REPOS flavors remove the caller ID group from the screen.
            val preferenceScreen = findPreference<Preference>("preference_screen") as PreferenceScreen
            val preferenceToRemove = findPreference<Preference>("settings_caller_id")

            preferenceScreen.removePreference(preferenceToRemove!!)
        } else if (FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
            val preferenceScreen = findPreference<Preference>("preference_screen") as PreferenceScreen
            val preferenceToRemove = findPreference<Preference>("settings_caller_id")

            preferenceScreen.removePreference(preferenceToRemove!!)
        }
        // Login reads the switch from the "settings" file; switched on, the phone permissions are asked.
        findPreference<Preference>("switch_caller_id")!!.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, value: Any ->
            settings.edit().putBoolean("switch_caller_id", value as Boolean).apply()
            // Request code 124 routes the answer to the caller ID branch of
            // onRequestPermissionsResult, which either starts the popup service or turns the
            // switch off again.
            if (value) requestPermissions(PERMISSIONS, 124)
            true
        }

        val pocketOrdersmsselection: ListPreference = findPreference<Preference>("settingpocketordersms") as ListPreference
        pocketOrdersmsselection.summary = pocketOrdersmsselection.entry
        // A stored option of 0, 1 or 2 selects the matching position and label. Other values keep
        // the entry text as the summary.
        when (AppData.pocketOrdersmsselection) {
            0 -> {
                pocketOrdersmsselection.summary = LoginActivity.getStringResources().getString(R.string.settingpocketordersms0)
                pocketOrdersmsselection.setValueIndex(0)
            }

            1 -> {
                pocketOrdersmsselection.summary = LoginActivity.getStringResources().getString(R.string.settingpocketordersms1)
                pocketOrdersmsselection.setValueIndex(1)
            }

            2 -> {
                pocketOrdersmsselection.summary = LoginActivity.getStringResources().getString(R.string.settingpocketordersms2)
                pocketOrdersmsselection.setValueIndex(2)
            }
        }
        pocketOrdersmsselection.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference?, value: Any ->
                log.info("Settings pocketordersms Selection Listener Triggered")
                val selVal = value.toString()

                // toInt throws NumberFormatException for a non-numeric value. AppData is set
                // before the when, so a number outside 0 to 2 stays in AppData but is neither
                // saved nor sent to the cloud.
                AppData.pocketOrdersmsselection = selVal.toInt()
                // Each known choice is saved locally under SELECTED_WAITING_ORDER_SMS_OPTION and
                // then pushed to the cloud.
                when (selVal.toInt()) {
                    0 -> {
                        pocketOrdersmsselection.summary = LoginActivity.getStringResources().getString(R.string.settingpocketordersms0)
                        pocketOrdersmsselection.setValueIndex(0)
                        insertOrUpdate(Constants.SELECTED_WAITING_ORDER_SMS_OPTION, 0.toString())
                        cloudDataOperationRepository.updateWaitingOrderSelectedOptionToCloud()
                    }

                    1 -> {
                        pocketOrdersmsselection.summary = LoginActivity.getStringResources().getString(R.string.settingpocketordersms1)
                        pocketOrdersmsselection.setValueIndex(1)
                        insertOrUpdate(Constants.SELECTED_WAITING_ORDER_SMS_OPTION, 1.toString())
                        cloudDataOperationRepository.updateWaitingOrderSelectedOptionToCloud()
                    }

                    2 -> {
                        pocketOrdersmsselection.summary = LoginActivity.getStringResources().getString(R.string.settingpocketordersms2)
                        pocketOrdersmsselection.setValueIndex(2)
                        insertOrUpdate(Constants.SELECTED_WAITING_ORDER_SMS_OPTION, 2.toString())
                        cloudDataOperationRepository.updateWaitingOrderSelectedOptionToCloud()
                    }
                }
                true
            }

        val categoryOpenTillSaved: PreferenceCategory = findPreference<Preference>("category_oto_day_start_end") as PreferenceCategory
        val preferenceScreen5 = findPreference<Preference>("preference_screen") as PreferenceScreen
        // The open-till day start and end group is removed for every flavor, so its settings never
        // show on this screen.
        preferenceScreen5.removePreference(categoryOpenTillSaved)

        // Add preference for enabling screen saver
        val enableScreenSaver: CheckBoxPreference = findPreference<Preference>("switch_screen_saver") as CheckBoxPreference
        // The switch shows AppData.enableScreenSaver, read at login from the SETTINGS table under
        // switch_screen_saver, where a change is written.
        enableScreenSaver.isChecked = AppData.enableScreenSaver
        // Stores the flag under switch_screen_saver through the swallowing helper and mirrors it
        // into AppData.
        enableScreenSaver.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference, value: Any ->
            storeConfigParameterPaymenTypesToDB(preference.key, value as Boolean)
            if (value) {
                AppData.enableScreenSaver = true
            } else {
                AppData.enableScreenSaver = false
            }
            true
        }

        // Add Preferences for enabling login
        val enableLogin: CheckBoxPreference = findPreference<Preference>("switch_password") as CheckBoxPreference
        // The switch starts from "switch_password" in the settings file, which defaults to true. A
        // change is stored in the SETTINGS table under the preference key and mirrored into
        // AppData.enableLogin.
        enableLogin.isChecked = settings.getBoolean("switch_password", true)

        enableLogin.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference, value: Any ->
            storeConfigParameterPaymenTypesToDB(preference.key, value as Boolean)
            if (value) {
                AppData.enableLogin = true
            } else {
                AppData.enableLogin = false
            }
            true
        }

        // Add preference for screen saver time
        val screenSaverOptions = resources.getStringArray(R.array.screenSaverOptions)
        val screenSaverValues = resources.getStringArray(R.array.screenSaverValues)

        val screenSaverList: ListPreference = findPreference<Preference>("screen_saver_time_list") as ListPreference
        // When nothing is stored, the time defaults to 300000. The list value whose text equals
        // the stored number is selected, and position 0 is shown when none matches; if several
        // match, the last one wins.
        val storedValue: Long = settings.getLong("editText_time", 300000L)
        var selected = 0
        for (i in screenSaverValues.indices) {
            if (screenSaverValues[i] == "" + storedValue) {
                screenSaverList.value = screenSaverValues[i]
                selected = i
            }
        }
        screenSaverList.summary = screenSaverOptions[selected]
        // Only a value found in the list is applied, and it is saved as a Long under editText_time
        // with its option label as the summary. An unknown value just shows the raw value and
        // saves nothing.
        screenSaverList.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference, value: Any ->
            val listPreference = preference as ListPreference
            val index = listPreference.findIndexOfValue(value.toString())
            // Set the summary to reflect the new value.
            listPreference.summary = if (index >= 0) {
                listPreference.setValueIndex(index)
                settings.edit().putLong("editText_time", value.toString().toLong()).apply()
                screenSaverOptions[index]
            } else {
                listPreference.value
            }
            true
        }

        // Order summary info selection
        val ordersummaryinfoarray = resources.getStringArray(R.array.ordersummaryinfoarray)
        val ordersummaryinfoval = resources.getStringArray(R.array.ordersummaryinfoval)

        val ordersummaryinfo: ListPreference = findPreference<Preference>("ordersummaryinfo") as ListPreference
        var selectedOrdersummaryinfo = 0
        for (i in ordersummaryinfoval.indices) {
            // AppData.orderSummarySelectionVal is compared as text with each list value. Position
            // 0 is shown when none matches.
            if (ordersummaryinfoval[i] == "" + AppData.orderSummarySelectionVal) {
                ordersummaryinfo.value = ordersummaryinfoval[i]
                selectedOrdersummaryinfo = i
            }
        }
        ordersummaryinfo.summary = ordersummaryinfoarray[selectedOrdersummaryinfo]
        // A known value is saved, converted to an Int for AppData and confirmed with a toast.
        // insertOrUpdate runs before toInt, so a non-numeric value would be saved before the
        // conversion throws. An unknown value saves nothing.
        ordersummaryinfo.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference, value: Any ->
            val listPreference = preference as ListPreference
            val index = listPreference.findIndexOfValue(value.toString())
            // Set the summary to reflect the new value.
            listPreference.summary = if (index >= 0) {
                listPreference.setValueIndex(index)
                insertOrUpdate(Constants.ORDER_SUMMARY_INFO_TYPE, value.toString())
                AppData.orderSummarySelectionVal = value.toString().toInt()
                Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.tableCategoriesSaved), Toast.LENGTH_SHORT).show()
                ordersummaryinfoarray[index]
            } else {
                listPreference.value
            }
            true
        }
    }

    /**
     * Handles the two Bluetooth results. REQUEST_ENABLE_BT opens DeviceListActivity once Bluetooth
     * is on. REQUEST_CONNECT_DEVICE takes the picked address, stores it for the cash printer
     * (printerKey 1) or the kitchen printer (any other key), and connects on a worker thread.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CONNECT_DEVICE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the result must carry DeviceAddress, or the !! throws.
                    val returnedData = data!!.extras!!
                    val address: String = returnedData.getString("DeviceAddress")!!
                    val printer: Int = returnedData.getInt("printerKey")

                    // The worker thread posts through this local reference.
                    val mHandler = this.mHandler
                    if (printer == 1) {
                        log.info("Coming incoming address $address")
                        try {
                            // getRemoteDevice throws for a malformed address. The catch then
                            // closes any cash socket, clears the stored cash printer, marks it as
                            // no printer and posts message 1 for the failure toast.
                            AppData.mBluetoothDeviceCash = AppData.mBluetoothAdapter!!.getRemoteDevice(address)!!
                            AppData.bluetoothprinterdiviceaddressCash = address
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH", address)
                        } catch (e: Throwable) {
                            log.info("CouldNotConnectToSocket", e)
                            closeSocket(AppData.mBluetoothSocketCash)
                            AppData.bluetoothprinterdiviceaddressCash = ""
                            AppData.bluetoothprinterdiviceNameCash = ""
                            AppData.printerTypeCash = "NO Printer_Cash"
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash")
                            } catch (e1: Throwable) {
                                e1.printStackTrace()
                            }
                            mHandler.sendEmptyMessage(1)
                        }
                        if (AppData.mBluetoothDeviceCash != null) {
                            // The progress dialog is indeterminate and cannot be cancelled, so
                            // only a handler message closes it.
                            mBluetoothConnectProgressDialog =
                                ProgressDialog.show(
                                    getActivity(), LoginActivity.getStringResources()
                                        .getString(R.string.connecting), AppData.mBluetoothDeviceCash!!.name + " : " + AppData.mBluetoothDeviceCash!!.address, true, false
                                )
                            // The blocking connect runs off the main thread. Discovery is
                            // cancelled first, because an active scan slows the connection.
                            // Success posts 0; failure resets the cash printer state and posts 1.
                            // Either message dismisses the dialog.
                            Thread(Runnable {
                                try {
                                    AppData.mBluetoothSocketCash = AppData.mBluetoothDeviceCash!!
                                        .createRfcommSocketToServiceRecord(AppData.PRINTER_UUID)!!
                                    AppData.mBluetoothAdapter!!.cancelDiscovery()
                                    AppData.mBluetoothSocketCash!!.connect()
                                    mHandler.sendEmptyMessage(0)
                                } catch (eConnectException: Throwable) {
                                    log.info("CouldNotConnectToSocket", eConnectException)
                                    closeSocket(AppData.mBluetoothSocketCash)
                                    AppData.bluetoothprinterdiviceaddressCash = ""
                                    AppData.bluetoothprinterdiviceNameCash = ""
                                    AppData.printerTypeCash = "NO Printer_Cash"
                                    try {
                                        insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash")
                                    } catch (e1: Throwable) {
                                        e1.printStackTrace()
                                    }
                                    mHandler.sendEmptyMessage(1)
                                }
                            })
                                .start()
                        }
                    } else {
                        // Any printerKey other than 1 follows the same steps with the kitchen
                        // fields and keys.
                        log.info("Coming incoming address $address")
                        try {
                            AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter!!.getRemoteDevice(address)!!
                            AppData.bluetoothprinterdiviceaddressKitchen = address
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", address)
                        } catch (e: Throwable) {
                            log.info("CouldNotConnectToSocket", e)
                            closeSocket(AppData.mBluetoothSocketKitchen)
                            AppData.bluetoothprinterdiviceaddressKitchen = ""
                            AppData.bluetoothprinterdiviceNameKitchen = ""
                            AppData.printerTypeKitchen = "NO Printer_Kitchen"
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen")
                            } catch (e1: Throwable) {
                                e1.printStackTrace()
                            }
                            mHandler.sendEmptyMessage(1)
                        }
                        if (AppData.mBluetoothDeviceKitchen != null) {
                            mBluetoothConnectProgressDialog =
                                ProgressDialog.show(
                                    getActivity(), LoginActivity.getStringResources()
                                        .getString(R.string.connecting), AppData.mBluetoothDeviceKitchen!!.name + " : " + AppData.mBluetoothDeviceKitchen!!.address, true, false
                                )
                            Thread(Runnable {
                                try {
                                    AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen!!
                                        .createRfcommSocketToServiceRecord(AppData.PRINTER_UUID)!!
                                    AppData.mBluetoothAdapter!!.cancelDiscovery()
                                    AppData.mBluetoothSocketKitchen!!.connect()
                                    mHandler.sendEmptyMessage(0)
                                } catch (eConnectException: Throwable) {
                                    log.info("CouldNotConnectToSocket", eConnectException)
                                    closeSocket(AppData.mBluetoothSocketKitchen)
                                    AppData.bluetoothprinterdiviceaddressKitchen = ""
                                    AppData.bluetoothprinterdiviceNameKitchen = ""
                                    AppData.printerTypeKitchen = "NO Printer_Kitchen"
                                    try {
                                        insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen")
                                    } catch (e1: Throwable) {
                                        e1.printStackTrace()
                                    }
                                    mHandler.sendEmptyMessage(1)
                                }
                            })
                                .start()
                        }
                    }
                }
            }

            REQUEST_ENABLE_BT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Paired devices are only logged.
                    val pairedDevices = AppData.mBluetoothAdapter!!.bondedDevices
                    if (pairedDevices.size > 0) {
                        for (device in pairedDevices) {
                            log.info("PairedDevices: " + device.name + "  " + device.address)
                        }
                    }
                    // Launch the DeviceListActivity to see devices and do scan
                    val serverIntent = Intent(getActivity(), DeviceListActivity::class.java)
                    val bundle = Bundle()
                    // The connect branch above reads printerKey back from the result to decide
                    // between cash and kitchen.
                    bundle.putInt("printerKey", AppData.selectedPrinter)
                    serverIntent.putExtras(bundle)
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE)
                } else {
                    Toast.makeText(
                        getActivity(),
                        LoginActivity.getStringResources().getString(R.string.needblueper), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Reacts only to ScalePermGranted. If the serial USB service is connected, the scale is
     * enabled and its vendor and product IDs are saved as decimal text and logged in hex, so a
     * vendor ID of 1234 is saved as "1234" and logged as 4d2. Otherwise the scale is cleared and
     * disabled, with a toast only when AppData.fragmentPos is 2.
     */
    override fun onDataChangedForPrinterPermission(event: String?) {
        log.info("onDataChangedForPrinterPermission:{}", event)
        if (event == "ScalePermGranted") {
            if (SerialUsbService.SERVICE_CONNECTED) {
                AppData.isScaleEnabled = true
                settingsService.insertOrUpdate("SCALE_ENABLED", true.toString())
                // The !! assumes AppData.usbScale was set before permission was asked.
                AppData.usbScaleProductId = AppData.usbScale!!.productId
                AppData.usbScaleVendorId = AppData.usbScale!!.vendorId
                log.info("SerialUsbService is SERVICE_CONNECTED. VID {}, PID {}", Integer.toHexString(AppData.usbScaleVendorId), Integer.toHexString(AppData.usbScaleProductId))
                settingsService.insertOrUpdate("usbScaleProductId", AppData.usbScaleProductId.toString())
                settingsService.insertOrUpdate("usbScaleVendorId", AppData.usbScaleVendorId.toString())
                (switch_scale as CheckBoxPreference?)!!.isChecked = AppData.isScaleEnabled
                if (AppData.scaleHelper != null) {
                    log.info("Settings-scaleHelper is NOT NULL")
                }
            } else {
                if (AppData.fragmentPos == 2) {
                    Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.usbconnecterror), Toast.LENGTH_LONG).show()
                }
                AppData.usbScale = null
                AppData.isScaleEnabled = false
                settingsService.insertOrUpdate("SCALE_ENABLED", false.toString())
                (switch_scale as CheckBoxPreference?)!!.isChecked = false
                log.info("SerialUsbService is NOT SERVICE_CONNECTED")
            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * The catch only logs it, and any receiver after the failing one stays registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppData.mPrinterObserver.remove(this)
        try {
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver)
                mUsbCashReceiver = null
            }
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver)
                mUsbKitchenReceiver = null
            }
        } catch (exception: Exception) {
            log.error("CashUserSettingsFragment -> onDestroy -> unregisterReceiver -> " + exception.message)
        }
    }

    /**
     * Lists attached USB devices that have an interface of class 7, adding a device once for each
     * such interface, so a device with two such interfaces appears twice. With several devices
     * attached, one device without interfaces switches to the stored cash and kitchen printers. A
     * stored printer is kept only if an attached device has the same name and product ID, and when
     * both stored printers are the same device an empty list is returned. Errors are printed and
     * the list built so far is returned.
     */
    private fun checkAndGetUSBDevicesList(): ArrayList<UsbDevice> {
        val usbDeviceList = ArrayList<UsbDevice>()
        // set when a device without interfaces is found; then only the stored printers are used
        var hasInterface = false
        mUsbManager = (requireActivity().getSystemService(Context.USB_SERVICE) as UsbManager)
        try {
            val usbManager = mUsbManager
            val deviceList: MutableMap<String, UsbDevice> = usbManager.deviceList

            // With exactly one device attached, there is no check for a device without interfaces.
            if (deviceList.size == 1) {
                for (device in deviceList.values) {
                    var i = 0
                    while (i < device.interfaceCount) {
                        val usbInterface = device.getInterface(i)
                        if (usbInterface.interfaceClass == 7) {
                            usbDeviceList.add(device)
                        }
                        i++
                    }
                }
            } else if (deviceList.size > 1) {
                for (device in deviceList.values) {
                    // break stops the scan, and the fallback below clears what was added so far.
                    if (device.interfaceCount == 0) {
                        hasInterface = true
                        break
                    } else {
                        var i = 0
                        while (i < device.interfaceCount) {
                            val usbInterface = device.getInterface(i)
                            if (usbInterface.interfaceClass == 7) {
                                usbDeviceList.add(device)
                            }
                            i++
                        }
                    }
                }
            }

            if (hasInterface) {
                val usbRecieverKitchen = UsbRecieverKitchen()
                val usbReceiverCash = UsbReceiverCash()
                var isCashExist = false
                var isKitchenExist = false
                usbDeviceList.clear()

                mUsbManager = (requireActivity().getSystemService(Context.USB_SERVICE) as UsbManager)
                try {
                    val usbManager = mUsbManager
                    val devList: MutableMap<String, UsbDevice> = usbManager.deviceList
                    // These are the devices saved by each receiver's saveToSharedPreferences when
                    // a printer was picked.
                    val usbDeviceOfCashFromSharedPreferences = usbReceiverCash.getFromSharedPreferences(requireActivity())
                    val usbDeviceOfKitchenFromSharedPreferences = usbRecieverKitchen.getFromSharedPreferences(requireActivity())
                    for (deviceCandidate in devList.values) {
                        if (usbDeviceOfCashFromSharedPreferences != null) {
                            // A stored printer counts as present when an attached device has the
                            // same device name and product ID.
                            if (Objects.equals(usbDeviceOfCashFromSharedPreferences.deviceName, deviceCandidate.deviceName)) {
                                if (usbDeviceOfCashFromSharedPreferences.productId == deviceCandidate.productId) {
                                    isCashExist = true
                                }
                            }
                        }
                        if (usbDeviceOfKitchenFromSharedPreferences != null) {
                            if (Objects.equals(usbDeviceOfKitchenFromSharedPreferences.deviceName, deviceCandidate.deviceName)) {
                                if (usbDeviceOfKitchenFromSharedPreferences.productId == deviceCandidate.productId) {
                                    isKitchenExist = true
                                }
                            }
                        }
                    }
                    // When cash and kitchen are stored as the same device, the cleared list goes
                    // back empty.
                    if (isCashExist && isKitchenExist) {
                        if (Objects.equals(
                                usbDeviceOfCashFromSharedPreferences.deviceName,
                                usbDeviceOfKitchenFromSharedPreferences.deviceName
                            )
                        ) {
                            if (usbDeviceOfCashFromSharedPreferences.productId == usbDeviceOfKitchenFromSharedPreferences.productId) {
                                return usbDeviceList
                            }
                        }
                        usbDeviceList.add(usbDeviceOfCashFromSharedPreferences)
                        usbDeviceList.add(usbDeviceOfKitchenFromSharedPreferences)
                    } else if (isCashExist) {
                        usbDeviceList.add(usbDeviceOfCashFromSharedPreferences)
                    } else if (isKitchenExist) {
                        usbDeviceList.add(usbDeviceOfKitchenFromSharedPreferences)
                    }
                } catch (exception: java.lang.Exception) {
                    exception.printStackTrace()
                }
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }
        return usbDeviceList
    }

    /**
     * Handles "cash" and "kitchen" plug events; any other plugType does nothing. It drops the
     * other printer's receiver, builds the device list, then either shows a pick dialog or, when
     * there are no devices, registers a fresh receiver for this printer, clears its stored device
     * and shows a toast. Picking a device registers a fresh receiver and stores the device, then
     * either asks for USB permission or sets the printer type at once.
     */
    override fun onDataChangedForUsbPlug(plugType: String?) {
        var items: Array<CharSequence?>
        val usbDevices: HashMap<Int, UsbDevice> = HashMap()
        if (plugType == "cash") {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver)
                mUsbKitchenReceiver = null
            }
            // The list is built again for the dialog, so the keys of usbDevices follow that second
            // build. Each build also assigns mUsbManager, which the click handler uses.
            if (checkAndGetUSBDevicesList().size != 0) {
                val builder = AlertDialog.Builder(
                    getActivity()
                )
                builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter))
                val names = ArrayList<String?>()

                var i = 0
                for (device in checkAndGetUSBDevicesList()) {
                    names.add(device.productName)
                    usbDevices[i] = device
                    i++
                }

                items = names.toTypedArray<CharSequence?>()
                builder.setItems(items) { dialog: DialogInterface?, item: Int ->
                    try {
                        if (mUsbKitchenReceiver != null) {
                            AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver)
                            mUsbKitchenReceiver = null
                        }
                        if (mUsbCashReceiver != null) {
                            AppData.mainApplication.unregisterReceiver(mUsbCashReceiver)
                            mUsbCashReceiver = null
                        }
                    } catch (exception: Exception) {
                        log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + exception.message)
                    }
                    // The filter hears the permission answer as well as attach and detach events.
                    val filter = IntentFilter("com.android.example.USB_PERMISSION")
                    mUsbCashReceiver = UsbReceiverCash()
                    filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                    // The old stored cash device is removed before the chosen one is saved.
                    mUsbCashReceiver!!.removeFromSharedPreferences(activity)
                    // Above API 33 the receiver is registered with RECEIVER_NOT_EXPORTED. API 33
                    // and below use the two-argument call.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                        AppData.mainApplication.registerReceiver(mUsbCashReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                    } else {
                        AppData.mainApplication.registerReceiver(mUsbCashReceiver, filter)
                    }
                    val device = usbDevices[item]
                    mUsbCashReceiver!!.saveToSharedPreferences(activity, device)
                    // Without permission, the system asks the user and answers through the
                    // USB_PERMISSION broadcast. FLAG_MUTABLE lets the system add the device and
                    // the grant result to the intent, and setPackage keeps the broadcast inside
                    // this app. With permission already granted, the cash printer is set now and
                    // selectedPrinter becomes 1.
                    if (!mUsbManager.hasPermission(device)) {
                        AppData.checkBoxAsDefaultPrinter = null
                        val permissionIntent = PendingIntent.getBroadcast(activity, 0, Intent("com.android.example.USB_PERMISSION").setPackage(AppData.mainApplication.packageName), PendingIntent.FLAG_MUTABLE)
                        mUsbManager.requestPermission(device, permissionIntent)
                    } else {
                        AppData.printerTypeCash = Constants.PRINTER_CASH
                        settingsService.insertOrUpdate("PRINTER_TYPE_CASH", Constants.PRINTER_CASH)
                        AppData.selectedPrinter = 1
                        Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.defaultprinterset), Toast.LENGTH_SHORT).show()
                    }
                }
                val alert = builder.create()
                alert.show()
            } else {
                // With no device found, a fresh cash receiver still listens, so a later attach or
                // permission broadcast is heard.
                try {
                    if (mUsbKitchenReceiver != null) {
                        AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver)
                        mUsbKitchenReceiver = null
                    }
                    if (mUsbCashReceiver != null) {
                        AppData.mainApplication.unregisterReceiver(mUsbCashReceiver)
                        mUsbCashReceiver = null
                    }
                } catch (exception: Exception) {
                    log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + exception.message)
                }
                val filter = IntentFilter("com.android.example.USB_PERMISSION")
                mUsbCashReceiver = UsbReceiverCash()
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                mUsbCashReceiver!!.removeFromSharedPreferences(activity)

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    AppData.mainApplication.registerReceiver(mUsbCashReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    AppData.mainApplication.registerReceiver(mUsbCashReceiver, filter)
                }
                Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.nousbdevice), Toast.LENGTH_LONG).show()
            }
        } else if (plugType == "kitchen") {
            // The kitchen path first drops the cash receiver, then mirrors the cash flow with the
            // kitchen receiver, keys and strings.
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver)
                mUsbCashReceiver = null
            }
            if (checkAndGetUSBDevicesList().size == 0) {
                try {
                    if (mUsbCashReceiver != null) {
                        AppData.mainApplication.unregisterReceiver(mUsbCashReceiver)
                        mUsbCashReceiver = null
                    }
                    if (mUsbKitchenReceiver != null) {
                        AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver)
                        mUsbKitchenReceiver = null
                    }
                } catch (exception: Exception) {
                    log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + exception.message)
                }
                val filter = IntentFilter("com.android.example.USB_PERMISSION")
                mUsbKitchenReceiver = UsbRecieverKitchen()
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                mUsbKitchenReceiver!!.removeFromSharedPreferences(activity)

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter)
                }
                Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.nousbdevice), Toast.LENGTH_LONG).show()
            } else {
                val builder = AlertDialog.Builder(
                    getActivity()
                )
                builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter))
                val names = ArrayList<String?>()

                var i = 0
                for (device in checkAndGetUSBDevicesList()) {
                    names.add(device.productName)
                    usbDevices[i] = device
                    i++
                }
                items = names.toTypedArray<CharSequence?>()

                builder.setItems(items) { dialog: DialogInterface?, item: Int ->
                    try {
                        if (mUsbKitchenReceiver != null) {
                            AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver)
                            mUsbKitchenReceiver = null
                        }
                    } catch (exception: Exception) {
                        log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + exception.message)
                    }
                    val filter = IntentFilter("com.android.example.USB_PERMISSION")
                    mUsbKitchenReceiver = UsbRecieverKitchen()
                    filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                    mUsbKitchenReceiver!!.removeFromSharedPreferences(activity)

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                        AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                    } else {
                        AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter)
                    }
                    val device = usbDevices[item]
                    mUsbKitchenReceiver!!.saveToSharedPreferences(activity, device)

                    // The kitchen permission request is built the same way as the cash one, and
                    // AppData.checkBoxAsDefaultPrinterKitchen is cleared first.
                    if (!mUsbManager.hasPermission(device)) {
                        AppData.checkBoxAsDefaultPrinterKitchen = false
                        val mPermissionIntent = PendingIntent.getBroadcast(activity, 0, Intent("com.android.example.USB_PERMISSION").setPackage(AppData.mainApplication.packageName), PendingIntent.FLAG_MUTABLE)
                        mUsbManager.requestPermission(device, mPermissionIntent)
                    } else {
                        AppData.printerTypeKitchen = Constants.PRINTER_KITCHEN
                        settingsService.insertOrUpdate("PRINTER_TYPE_KITCHEN", Constants.PRINTER_KITCHEN)
                        Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.defaultprintersetkitchen), Toast.LENGTH_SHORT).show()
                    }
                }
                val alert = builder.create()
                alert.show()
            }
        }
    }

    /**
     * Starts the hosting activity's class with a new intent and returns true, so the back press
     * counts as handled.
     */
    override fun onBackPressed(): Boolean {
        val intent = Intent(context, requireActivity().javaClass)
        startActivity(intent)
        return true
    }

    /**
     * Checks every permission of the requested group again instead of reading grantResults. For
     * code 124 (caller ID), one missing permission turns the switch off in the view and in the
     * settings file, clears callReceiverState and returns; if all are granted, callReceiverState
     * is set and CallPopupService starts. Code 125 applies the same check to SEND_SMS and
     * AppData.sendMessageEnable.
     */
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 124) {
            val mContext = AppData.mainApplication.applicationContext
            for (permission in PERMISSIONS) {
                val res = ContextCompat.checkSelfPermission(mContext, permission)
                if (res != PackageManager.PERMISSION_GRANTED) {
                    (findPreference<Preference>("switch_caller_id") as CheckBoxPreference?)!!.isChecked = false
                    val editor = settings.edit()
                    editor.putBoolean("switch_caller_id", false)
                    editor.apply()
                    AppData.callReceiverState = false
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                    return
                }
            }
            AppData.callReceiverState = true
            val serviceIntent = Intent(context, CallPopupService::class.java)
            requireActivity().startService(serviceIntent)
        } else if (requestCode == 125) {
            val mContext = AppData.mainApplication.applicationContext
            for (permission in PERMISSION_MESSAGE) {
                val res = ContextCompat.checkSelfPermission(mContext, permission)
                if (res != PackageManager.PERMISSION_GRANTED) {
                    (findPreference<Preference>("switch_send_message") as CheckBoxPreference?)!!.isChecked = false
                    val editor = settings.edit()
                    editor.apply()
                    AppData.sendMessageEnable = false
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                    return
                }
            }
            AppData.sendMessageEnable = true
        } else if (requestCode == 126) {
            val mContext: Context = AppData.mainApplication.getApplicationContext()
            for (permission in PERMISSIONS_BLUETOOTH_12) {
                val res = ContextCompat.checkSelfPermission(mContext, permission)
                if (res == PackageManager.PERMISSION_GRANTED) {
                    continue
                }
                break
            }
        }
    }

    /**
     * Fills the default sale tax list with all tax names as both entries and values. The selected
     * position is the last tax with enable == 1, or 0 when there is none. It is applied only when
     * SettingsServiceImpl returns a default tax, whose name with every "%" removed becomes the
     * summary, so "18%" shows as "18". The casts require settingsService to be a
     * SettingsServiceImpl.
     */
    fun configDefaultSaleTaxes() {
        val saleTaxList: ArrayList<SaleTax?> = (settingsService as SettingsServiceImpl).saleTaxList
        val indexOfEnableSaleTax: Int
        val mEntries = ArrayList<String>()
        var i = 0
        var tmpIndexOfEnableSaleTax = 0
        while (i < saleTaxList.size) {
            mEntries.add(saleTaxList[i]!!.name)
            if (saleTaxList[i]!!.enable == 1) {
                tmpIndexOfEnableSaleTax = i
            }
            i++
        }
        indexOfEnableSaleTax = tmpIndexOfEnableSaleTax
        val mEntriesChars: Array<CharSequence> = mEntries.toTypedArray<CharSequence>()
        defaultSaletax.entries = mEntriesChars
        defaultSaletax.entryValues = mEntriesChars
        val selectedSaleTax: SaleTax? = (settingsService as SettingsServiceImpl).defaultSaletax
        if (selectedSaleTax != null) {
            (defaultSaletax).summary = selectedSaleTax.name.replace("%", "")
            (defaultSaletax).setValueIndex(indexOfEnableSaleTax)
        }
    }

    /**
     * Shows a dialog that lists all sale taxes. Tapping a row makes that tax the default and shows
     * its name without "%" as the summary. Add opens SaleTaxAddFragment and closes the dialog;
     * Cancel only closes it. An empty list shows the no-sale-tax text.
     */
    fun selectSaleTax() {
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
        val inflater: LayoutInflater = LayoutInflater.from(requireActivity())
        @SuppressLint("InflateParams") val dialogView: View = inflater.inflate(R.layout.dialog_select_sale_tax_settings, null)
        dialogBuilder.setView(dialogView)

        val lvSaleTax: ListView = dialogView.findViewById<View>(R.id.lvSaleTaxList) as ListView
        val cancel: Button = dialogView.findViewById<View>(R.id.btnCancel) as Button
        val add: Button = dialogView.findViewById<View>(R.id.btnAdd) as Button
        val tv_selecttable: TextView = dialogView.findViewById<View>(R.id.tvSelectSaleTax) as TextView
        val tv_emptytable: TextView = dialogView.findViewById<View>(R.id.tvNoSaleTax) as TextView

        val alertDialog = dialogBuilder.create()

        val saleTaxList: ArrayList<SaleTax?> = (settingsService as SettingsServiceImpl).saleTaxList
        val tableAdapter = SelectSaleTaxListAdapter(requireActivity(), saleTaxList)
        tableAdapter.onTaxClickListener = object : SaleTaxClickListener {
            override fun onTaxClick(saleTax: SaleTax?, view: View?, position: Int) {
                // The row view's tag is parsed as a Long and passed to setDefaultSaleTax. A tag
                // that is not a number throws NumberFormatException.
                val selVal = view!!.tag.toString() // selected index
                log.info("SettingList-> store Default Sale Taxes to DB :$selVal")
                val saleTax2 = settingsService.setDefaultSaleTax(selVal.toLong())
                (defaultSaletax).summary = saleTax2.name.replace("%", "")
                alertDialog.dismiss()
            }
        }

        lvSaleTax.setAdapter(tableAdapter)
        lvSaleTax.setEmptyView(tv_emptytable)

        add.setOnClickListener {
            val fm = requireActivity().supportFragmentManager
            requireActivity().runOnUiThread {
                val fragmentTransaction = fm.beginTransaction()
                fragmentTransaction.replace(R.id.frame_container, SaleTaxAddFragment())
                fragmentTransaction.addToBackStack("SaleTaxAddFragment")
                fragmentTransaction.commitAllowingStateLoss()
                alertDialog.dismiss()
            }
        }

        cancel.setOnClickListener { alertDialog.dismiss() }

        alertDialog.show()
    }

    /**
     * Writes a Boolean as "true" or "false" under the preference key. Unlike insertOrUpdate, it
     * logs and swallows a failure, so the calling listener still returns true.
     */
    fun storeConfigParameterPaymenTypesToDB(prefKey: String, value: Boolean) {
        try {
            insertOrUpdate(prefKey, if (value) "true" else "false")
            log.info("Param set to DB ($value)")
        } catch (exception: Throwable) {
            log.error("storeConfigParameterToDB error. " + Util.getErrorMsg(exception))
        }
    }

    /**
     * Adds every attached device once per interface, with no class filter. A device with three
     * interfaces appears three times, and one without interfaces not at all. It also assigns
     * mUsbManager.
     */
    fun getUsbDevicesListForScale(): ArrayList<UsbDevice> {
        val usbDeviceList = ArrayList<UsbDevice>()

        mUsbManager = (requireActivity().getSystemService(Context.USB_SERVICE) as UsbManager)
        try {
            val usbManager = mUsbManager
            val deviceList: MutableMap<String, UsbDevice> = usbManager.deviceList
            for (devConf in deviceList.values) {
                for (i in 0 until devConf.interfaceCount) {
                    usbDeviceList.add(devConf)
                }
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }
        return usbDeviceList
    }

    /**
     * Members here exist once per class, so the selection lists are shared by all fragment
     * instances and outlive them.
     */
    companion object {
        val log: Logger = LoggerFactory.getLogger(CashUserSettingsFragment::class.java)
        private val logger = LoggerUtil(LoginActivity::class.java)
        /**
         * Request codes matched in onActivityResult: the device list result and the Bluetooth
         * enable result.
         */
        private const val REQUEST_CONNECT_DEVICE = 1
        private const val REQUEST_ENABLE_BT = 2

        /**
         * Current selections of the multi-select lists. onCreate and the change listeners clear
         * and refill them.
         */
        val currentEntriespayment = ArrayList<String>()
        val currentEntriesSMSOptions = ArrayList<String>()
        val currentEntriespaymentonline = ArrayList<String>()
        val currentEntriesNotificationWaiterToRepos = ArrayList<String>()
        val currentEntriesNotificationKitchenToRepos = ArrayList<String>()
        val currentEntriesNotificationTypeSettings = ArrayList<String>()
        /**
         * Caller ID permissions, requested with code 124. PERMISSION_MESSAGE and
         * PERMISSIONS_BLUETOOTH_12 are checked again when results arrive for codes 125 and 126.
         */
        private val PERMISSIONS = arrayOf(READ_PHONE_STATE, READ_CALL_LOG)
        private val PERMISSION_MESSAGE = arrayOf(SEND_SMS)

        private val PERMISSIONS_BLUETOOTH_12 = arrayOf(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)

        /**
         * Does nothing for a null socket. An IOException from close is logged and not rethrown.
         */
        private fun closeSocket(socket: BluetoothSocket?) {
            if (socket != null) {
                try {
                    socket.close()
                    log.info("SocketClosed")
                } catch (e1: IOException) {
                    log.info("CouldNotCloseSocket")
                }
            }
        }

        /**
         * Loads the USER row whose USER_NAME equals the stored LAST_USERNAME. It returns null when
         * no name is stored or no row matches. Database errors are logged and rethrown, and the
         * cursor is closed in finally on every path.
         */
        private val lastUser: User?
            get() {
                log.info("CashRegisterSettingsFragment-> getLastUser")
                val db: SQLiteDatabase = AppData.dbHelper.writableDatabase
                var cursor: Cursor? = null
                try {
                    val name = lastUserName
                    if (name == null) {
                        return null
                    }
                    cursor = db.rawQuery("SELECT ID, ROLE, PASSWORD, ENABLED ,PHONE ,COUNTRY_CODE,MAIL FROM USER WHERE USER_NAME=?", arrayOf(name))
                    return if (cursor.moveToNext()) {
                        val id = cursor.getLong(cursor.getColumnIndex("ID"))
                        val password = cursor.getString(cursor.getColumnIndex("PASSWORD"))
                        val role = cursor.getInt(cursor.getColumnIndex("ROLE"))
                        val enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"))
                        val phoneNumber = cursor.getString(cursor.getColumnIndex("PHONE"))
                        val countryCode = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"))
                        val mailAdress = cursor.getString(cursor.getColumnIndex("MAIL"))
                        User(id, name, password, role, enabled, phoneNumber, countryCode, mailAdress)
                    } else {
                        null
                    }
                } catch (t: Throwable) {
                    log.error("db error. getUser: " + Util.getErrorMsg(t))
                    throw t
                } finally {
                    cursor?.close()
                }
            }

        /**
         * Returns the VALUE of the first SETTINGS row named LAST_USERNAME, or null when there is
         * none. use closes the cursor even on the early return from inside the loop, and errors
         * are logged and rethrown.
         */
        private val lastUserName: String?
            get() {
                val query = "SELECT VALUE FROM SETTINGS WHERE NAME=?"
                val db: SQLiteDatabase = AppData.dbHelper.writableDatabase
                try {
                    db.rawQuery(query, arrayOf("LAST_USERNAME")).use { cursor ->
                        while (cursor.moveToNext()) {
                            return cursor.getString(cursor.getColumnIndex("VALUE"))
                        }
                    }
                } catch (t: Throwable) {
                    log.error("db error. getValue: " + Util.getErrorMsg(t))
                    throw t
                }
                return null
            }
    }
}
