package com.fenmeria.activity.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.waiter.WaiterSettingsFragment;
import com.fenmeria.cashObserver.PrinterConObservable;
import com.fenmeria.cashObserver.PrinterConObserver;
import com.fenmeria.cashObserver.PrinterObserver;
import com.fenmeria.cashObserver.PrinterPlugObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.cloud.services.SubscriptionManagementService;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PrinterSelectionModel;
import com.fenmeria.model.User;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.PlayStoreHistoryService;
import com.fenmeria.services.PrinterSelectionService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import com.fenmeria.util.printer.Activity_Ethernet;
import com.fenmeria.util.printer.BluetoothPrinter;
import com.fenmeria.util.printer.DeviceListActivity;
import com.fenmeria.util.printer.PrinterSelectionCloudHelper;
import com.fenmeria.util.printer.PrinterServiceCash;
import com.fenmeria.util.printer.SerialPrinterUtil;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.UsbReceiverCash;
import com.fenmeria.util.printer.UsbRecieverKitchen;
import com.fenmeria.util.scale.ScaleHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives connection, USB plug and USB permission events through the three observer interfaces.
 * Preferences are not built in onCreatePreferences; onCreate loads the XML itself and then calls
 * initSettings, so every findPreference call below depends on that order.
 */
public class CashPrinterPreferencesChildFragment extends PreferenceFragmentCompat
        implements PrinterConObserver, PrinterObserver, PrinterPlugObserver {
    public final static Logger log = LoggerFactory.getLogger(CashPrinterPreferencesChildFragment.class);
    String subscriber = "";
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_MESSAGE = 125;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_BT = 126;
    /**
     * Cash printer type selector. initSettings and its change listener keep the value index in
     * step with AppData.printerTypeCash: 0 for no printer, 1 for USB, 2 for Ethernet, 3 for
     * Bluetooth and 4 for the direct cashier printer. Several rejected selections reset it to
     * index 0 with the None summary.
     */
    ListPreference printerSelectionCash;
    /**
     * Assigned from the preference screen in initSettings. switch_double_print_wait is looked up
     * only after the double-print listener is installed, which is why that listener null-checks
     * it. The wait option is shown only while double printing is on and the user holds
     * DOUBLE_PRINT.
     */
    Preference switch_double_print, switch_double_print_wait;
    Preference printTableSettingsCash;
    Preference changeCashPrinterCharCode;
    /**
     * Receives status messages from the Bluetooth connect thread started in onActivityResult. A
     * no-argument Handler binds to the looper of the thread that builds the fragment, so the toast
     * for message 1 runs there and not on the worker thread. Message 0 stores the current cash
     * Bluetooth device name under CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH, message 1 shows the
     * no-connection text, and any other what value is ignored.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                try {
                    insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH", AppData.bluetoothprinterdiviceNameCash);
                    log.info("BluetoothConnectedToCashPrinter");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            else if (msg.what == 1)
                try {
                    // getActivity() returns null once the fragment is detached. The surrounding
                    // catch of Throwable keeps a late message 1 from crashing the app; it only
                    // prints the trace.
                    GuiUtil.showMessage(getActivity().getResources().getString(R.string.noBluetoothConnection), getActivity().getApplicationContext());
                    log.info("BluetoothCouldNotConnectedToCashPrinter");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
        }
    };
    /**
     * Set to "WiFi" by showEthernetDialog just before the Ethernet setup activity starts; this
     * class only assigns it.
     */
    public String ConnectType = "";
    public ProgressDialog mBluetoothConnectProgressDialog;

    /**
     * Each service field is filled by inject() from AppData.mainApplication.component at the start
     * of onCreate, before initSettings reads any of them.
     */
    @Inject
    SettingsService settingsService;
    @Inject
    PlayStoreHistoryService playStoreHistoryService;
    @Inject
    RestaurantDataService restaurantDataService;
    @Inject
    UserService userService;
    @Inject
    PrinterSelectionService printerSelectionService;
    @Inject
    CloudOperationService cloudOperationService;
    private final String PrinterName = "";
    /**
     * The private "settings" SharedPreferences file, opened in onCreate before initSettings. The
     * language, business-info and double-print switches write their flags here, while most other
     * options go to the SETTINGS table.
     */
    private SharedPreferences settings;
    /**
     * Fetched again from the activity's USB system service each time a device list, a selection or
     * a permission result is handled.
     */
    private UsbManager mUsbManager;
    /**
     * Created in inject(). setCash is called after most cash printer type changes in this class.
     * setCashDirect is called after a direct-printer device is picked, with that device's id and
     * user id.
     */
    private PrinterSelectionCloudHelper printerSelectionCloudHelper;
    /**
     * Request codes matched in onActivityResult: REQUEST_CONNECT_DEVICE for the DeviceListActivity
     * picker and REQUEST_ENABLE_BT for the system Bluetooth-enable prompt. The Ethernet setup
     * activity is started with request code 4, which has no case in onActivityResult.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Broadcast receivers registered on the application context, AppData.mainApplication. Each is
     * kept here so that showUSBDialogCash, showPlugUSBDeviceCash, onDataChangedForUsbPlug and
     * onDestroy can unregister it. They then null the field, so the same receiver is not
     * unregistered a second time.
     */
    private UsbReceiverCash mUsbCashReceiver;
    private UsbRecieverKitchen mUsbKitchenReceiver;
    /**
     * Set in onCreate to the shared Activity_Ethernet.INSTANCE, which is created first if it does
     * not exist yet.
     */
    private PrinterConObservable mUserDataRepository;

    /**
     * Receives every cloud settings update made here. Each call pairs a setting name and value
     * with the row id that cloudOperationService.insert returned for a WAITING UPDATE operation.
     */
    private CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();

    /**
     * Requested together, with request code 100, when Ethernet is chosen. Only ACCESS_WIFI_STATE
     * is checked beforehand, so a missing CHANGE_WIFI_STATE alone does not start the request.
     */
    private static final String[] wifi_PERMISSIONS = new String[]{
            android.Manifest.permission.CHANGE_WIFI_STATE,
            android.Manifest.permission.ACCESS_WIFI_STATE
    };
    private static final int PERMISSION_READ_PHONE_REQUEST_CODE = 201;

    /**
     * Runtime permissions checked only on Android 12 (Build.VERSION_CODES.S) and later. On older
     * versions the Bluetooth path skips the permission step.
     */
    static final String[] PERMISSIONS_BLUETOOTH_12 = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    /**
     * Binds every cash printer preference to AppData and to storage. For each one it first shows
     * the stored state, then installs a listener that updates AppData, the summary and persistence
     * on change. It must run after addPreferencesFromResource, inject() and the settings
     * assignment in onCreate, because it calls findPreference, the services and settings.edit().
     * Several preferences are cast and dereferenced without a null check, so the XML must define
     * them.
     */
    public void initSettings() {
        printerSelectionCash = (ListPreference) findPreference("printerSelectionCash");

        // Compares the literal flavor string with the WAITER flavor's description. Only when they
        // match are the category title, the waiter printer entries and the direct-printer
        // downgrade below applied.
        if ("reposPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
            PreferenceCategory prefCategory = (PreferenceCategory) findPreference("category_app_name");
            if (prefCategory != null) {
                prefCategory.setTitle(getString(R.string.Waiter));
            }
            // Entries and entry values come from the same array. The listener's newValue is
            // therefore the visible label, and it is matched against the same label strings as in
            // the other flavors.
            printerSelectionCash.setEntries(LoginActivity.getStringResources().getStringArray(R.array.printerSelectionWaiter));
            printerSelectionCash.setEntryValues(LoginActivity.getStringResources().getStringArray(R.array.printerSelectionWaiter));

            // True when any cash-register, admin or service user has a cash printer selection
            // other than none, made recently enough to pass checkTimeDiff.
            boolean isAdded = isConnectedPrinterExist();

            if (!isAdded) {
                // With no such recent selection, a stored Direct choice is reset to none in memory
                // and synced through the cloud helper. The PRINTER_TYPE_CASH row is not rewritten
                // here.
                if (Objects.equals(AppData.printerTypeCash, "Direct Printer_Cash")) {
                    AppData.printerTypeCash = "NO Printer_Cash";
                    printerSelectionCloudHelper.setCash(getContext());
                }
            }
        }

        // Starts from the selected entry's label. Every case of the switch below then replaces it
        // with a type-specific summary.
        printerSelectionCash.setSummary(printerSelectionCash.getEntry());
        // Maps the stored type string to a summary, a value index and the enabled state of the
        // dependent options. Any value not listed, such as "USB Printer_Cash" or
        // "Serial_Printer_Cash", takes the default branch and is shown as USB at index 1.
        switch (AppData.printerTypeCash) {

            //NO PRINTER
            case "NO Printer_Cash":
                setPreferenceSummary(R.string.None_Printer, printerSelectionCash);
                printerSelectionCash.setValueIndex(0);
                // With no printer, the dependent options are greyed out and disabled through
                // updatePreferenceStates(false).
                updatePreferenceStates(false);
                break;

            //ETHERNET PRINTER
            case "Ethernet Printer_Cash":
                updatePreferenceStates(true);
                if ((AppData.printerCash != null)) {
                    // connectCash is tried while the screen is being built, and its result picks
                    // the Connected or NotConnected summary. A null printerCash is reported as not
                    // connected without a connection attempt.
                    if (AppData.printerCash.connectCash()) {
                        setPreferenceSummary(R.string.Ethernet_Printer_Connected, printerSelectionCash);
                    } else {
                        setPreferenceSummary(R.string.Ethernet_Printer_NotConnected, printerSelectionCash);
                    }
                } else {
                    setPreferenceSummary(R.string.Ethernet_Printer_NotConnected, printerSelectionCash);
                }
                printerSelectionCash.setValueIndex(2);
                break;

            //DIRECT PRINTER
            case "Direct Printer_Cash":
                // Direct printing keeps the local print options disabled, the same as with no
                // printer.
                updatePreferenceStates(false);
                // Appends the device name that showCashPrinterListDialog saved under
                // Cashier_Direct_Printer, giving the direct-printer label, a dash and that name.
                // Without a saved name, only the label is shown.
                if (settingsService.getValue("Cashier_Direct_Printer") != null) {
                    printerSelectionCash.setSummary(getString(R.string.Cashier_Direct_Printer) + " - " + settingsService.getValue("Cashier_Direct_Printer"));
                } else {
                    setPreferenceSummary(R.string.Cashier_Direct_Printer, printerSelectionCash);
                }
                printerSelectionCash.setValueIndex(4);
                break;

            //BLUETOOTH PRINTER
            case "Bluetooth Printer_Cash":
                updatePreferenceStates(true);
                // Appends the name held in AppData.bluetoothprinterdiviceNameCash. The connect
                // thread in onActivityResult sets this name after a successful connect and clears
                // it on failure.
                printerSelectionCash.setSummary(getString(R.string.Bluetooth_Printer) + " " + AppData.bluetoothprinterdiviceNameCash);
                printerSelectionCash.setValueIndex(3);
                break;

            //USB PRINTER
            default:
                setPreferenceSummary(R.string.Usb_Printer, printerSelectionCash);
                printerSelectionCash.setValueIndex(1);
                break;
        }

        log.info(getString(R.string.Printer_Selection) + " " + AppData.printerTypeCash + " idi");

        // Handles a new printer choice. newValue is compared with the localized label strings, so
        // the list's entry values must be those labels. Each branch sets or keeps
        // AppData.printerTypeCash, toggles the dependent options and starts that type's connection
        // flow. Returning true lets the preference keep the new value.
        printerSelectionCash.setOnPreferenceChangeListener((preference, newValue) -> {
            // Choosing none closes any Ethernet printer. disconnectBlutoothPrinter is called after
            // the type is already none, so the adapter is also disabled unless the kitchen type
            // matches that method's Bluetooth string. The type is then persisted and synced
            // through the cloud helper.
            if (getString(R.string.None_Printer).equals(newValue.toString())) {
                AppData.printerTypeCash = "NO Printer_Cash";
                updatePreferenceStates(false);
                if (AppData.printerCash != null) {
                    AppData.printerCash.closeCash();
                }
                disconnectBlutoothPrinter(1);
                setPreferenceSummary(R.string.None_Printer, printerSelectionCash);
                try {
                    insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Printer yok seçildi");

                printerSelectionCloudHelper.setCash(getContext());

            } else if (getString(R.string.Usb_Printer).equals(newValue.toString())) {
                // The USB type is not set here. It becomes USB only in
                // onDataChangedForPrinterPermission, after a device has been picked and
                // connectCash succeeds once permission is granted.
                updatePreferenceStates(true);

                // Flavors other than REPOS_PLAY_STORE and BUPOS_PLAY_STORE, by this literal
                // comparison, get no subscription or order-count gate before the device flow.
                if (!"reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                        && !"reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    if (AppData.printerCash != null) {
                        AppData.printerCash.closeCash();
                    }
                    // When no attached device passes checkAndGetUSBDevicesList, a plug receiver is
                    // registered and the user is asked to attach one. Otherwise the picker lists
                    // the candidates.
                    if (checkAndGetUSBDevicesList().size() == 0) {
                        showPlugUSBDeviceCash();
                    } else {
                        showUSBDialogCash();
                    }
                } else {
                    // In the gated flavors, an active ADMIN subscription allows USB. A
                    // subscription service failure is logged and treated as no subscription, which
                    // moves on to the order-count check.
                    boolean isExistSub = false;
                    try {
                        SubscriptionManagementService subscriptionManagementService = new SubscriptionManagementService();
                        isExistSub = subscriptionManagementService.isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
                    } catch (Throwable e) {
                        log.error("checkSub UI -> Subscription service error", e);
                    }
                    if (isExistSub) {
                        if (AppData.printerCash != null) {
                            AppData.printerCash.closeCash();
                        }
                        if (checkAndGetUSBDevicesList().size() == 0) {
                            showPlugUSBDeviceCash();
                        } else {
                            showUSBDialogCash();
                        }
                    } else if (getOrderCount() > Constants.ORDERSIZELIMITPLAYSTORE) {
                        // Over the limit: the alert text depends on whether the OLD_SUB setting is
                        // exactly the string "true", and the selector is shown as none at index 0.
                        if ("true".equals(settingsService.getValue("OLD_SUB"))) {
                            GuiUtil.showAlert(getActivity(), getString(R.string.ordersizealertendedsub));
                        } else {
                            GuiUtil.showAlert(getActivity(), getString(R.string.ordersizealert));
                        }
                        setPreferenceSummary(R.string.None_Printer, printerSelectionCash);
                        printerSelectionCash.setValueIndex(0);
                    } else {
                        // Without a subscription, a count equal to the limit still reaches the
                        // device flow, because the check is strictly greater-than.
                        if (AppData.printerCash != null) {
                            AppData.printerCash.closeCash();
                        }
                        if (checkAndGetUSBDevicesList().size() == 0) {
                            showPlugUSBDeviceCash();
                        } else {
                            showUSBDialogCash();
                        }
                    }
                }
            } else if (getString(R.string.Bluetooth_Printer).equals(newValue.toString())) {
                // Bluetooth checks the Android 12 permissions first. If any is missing, the
                // request is made and this call falls back to no printer, so the user must choose
                // Bluetooth again after granting.
                updatePreferenceStates(true);
                boolean isNeededPermission = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//For  Android  12
                    final List<String> permissionsList_12 = new ArrayList<String>();
                    for (String perms : PERMISSIONS_BLUETOOTH_12) {
                        if (ContextCompat.checkSelfPermission(getContext(), perms) != PackageManager.PERMISSION_GRANTED) {
                            permissionsList_12.add(perms);
                            isNeededPermission = true;
                        }
                    }
                    // Only the missing permissions are requested, under
                    // REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_BT. For example, with BLUETOOTH_SCAN
                    // granted and BLUETOOTH_CONNECT not, the array holds only BLUETOOTH_CONNECT.
                    if (!permissionsList_12.isEmpty()) {
                        ActivityCompat.requestPermissions(getActivity(), permissionsList_12.toArray(new String[0]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_BT);
                    }
                }
                // The three flavor branches below run the same enable-and-pick sequence. The two
                // gated flavors first require an ADMIN subscription or an order count no greater
                // than Constants.ORDERSIZELIMITPLAYSTORE.
                if (!isNeededPermission) {
                    if ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                        // Counted before the subscription check, as the sum of ORDERS and
                        // ARCHIVE_ORDERS rows: 120 live orders plus 30 archived orders compare as
                        // 150.
                        long size = getOrderCount();
                        boolean isExistSub = false;
                        try {
                            SubscriptionManagementService subscriptionManagementService = new SubscriptionManagementService();
                            isExistSub = subscriptionManagementService.isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
                        } catch (Throwable e) {
                            log.error("checkSub UI -> Subscription service error", e);
                        }
                        if (isExistSub) {
                            // The type is set and persisted before any device is chosen.
                            // onActivityResult resets it to none only if getRemoteDevice or the
                            // socket connect fails.
                            AppData.printerTypeCash = "Bluetooth Printer_Cash";
                            if (AppData.printerCash != null) {
                                AppData.printerCash.closeCash();
                            }
                            setPreferenceSummary(R.string.Bluetooth_Printer, printerSelectionCash);
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            log.info("Printer bluetooth seçildi");
                            // A null default adapter means the device has no Bluetooth. Only a
                            // message is shown, and the stored type stays Bluetooth.
                            AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (AppData.mBluetoothAdapter == null)//null olcak yani displayde yazsin
                                GuiUtil.showMessage(getString(R.string.noBluetooth), getActivity());
                            else if (!AppData.mBluetoothAdapter.isEnabled()) {
                                // Bluetooth is not enabled :)
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                // Records that the pending enable request is for the cash printer.
                                // onActivityResult passes this value to DeviceListActivity as
                                // printerKey once Bluetooth is on.
                                AppData.selectedPrinter = 1;
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else { // Bluetooth is enabled
                                // Get a list of paired devices and print to a log
                                //that would contain MAC address if required
                                ListPairedDevices();
                                // Bluetooth is already on, so paired devices are logged and the
                                // picker opens directly with printerKey 1. onActivityResult reads
                                // printerKey back to take the cash branch.
                                Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("printerKey", 1);
                                connectIntent.putExtras(bundle);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        } else if (size > Constants.ORDERSIZELIMITPLAYSTORE) {
                            // Same alert choice and fallback to the none summary at index 0 as in
                            // the USB gate.
                            if ("true".equals(settingsService.getValue("OLD_SUB"))) {
                                GuiUtil.showAlert(getActivity(), getString(R.string.ordersizealertendedsub));
                            } else {
                                GuiUtil.showAlert(getActivity(), getString(R.string.ordersizealert));
                            }
                            setPreferenceSummary(R.string.None_Printer, printerSelectionCash);
                            printerSelectionCash.setValueIndex(0);
                        } else {
                            AppData.printerTypeCash = "Bluetooth Printer_Cash";
                            if (AppData.printerCash != null) {
                                AppData.printerCash.closeCash();
                            }
                            setPreferenceSummary(R.string.Bluetooth_Printer, printerSelectionCash);
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            log.info("Printer bluetooth seçildi");
                            AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (AppData.mBluetoothAdapter == null)//null olcak yani displayde yazsin
                                GuiUtil.showMessage(getString(R.string.noBluetooth), getActivity());
                            else if (!AppData.mBluetoothAdapter.isEnabled()) {
                                // Bluetooth is not enabled :)
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                AppData.selectedPrinter = 1;
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else { // Bluetooth is enabled
                                // Get a list of paired devices and print to a log
                                //that would contain MAC address if required
                                ListPairedDevices();
                                Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("printerKey", 1);
                                connectIntent.putExtras(bundle);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    } else if ("reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                        // Same subscription and order-count gate as the REPOS_PLAY_STORE branch,
                        // applied when the literal matches the BUPOS_PLAY_STORE description
                        // instead.
                        long size = getOrderCount();
                        boolean isExistSub = false;
                        try {
                            SubscriptionManagementService subscriptionManagementService = new SubscriptionManagementService();
                            isExistSub = subscriptionManagementService.isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
                        } catch (Throwable e) {
                            log.error("checkSub UI -> Subscription service error", e);
                        }
                        if (isExistSub) {
                            AppData.printerTypeCash = "Bluetooth Printer_Cash";
                            if (AppData.printerCash != null) {
                                AppData.printerCash.closeCash();
                            }
                            setPreferenceSummary(R.string.Bluetooth_Printer, printerSelectionCash);
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            log.info("Printer bluetooth seçildi");
                            AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (AppData.mBluetoothAdapter == null)//null olcak yani displayde yazsin
                                GuiUtil.showMessage(getString(R.string.noBluetooth), getActivity());
                            else if (!AppData.mBluetoothAdapter.isEnabled()) {
                                // Bluetooth is not enabled :)
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                AppData.selectedPrinter = 1;
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else { // Bluetooth is enabled
                                // Get a list of paired devices and print to a log
                                //that would contain MAC address if required
                                ListPairedDevices();
                                Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("printerKey", 1);
                                connectIntent.putExtras(bundle);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        } else if (size > Constants.ORDERSIZELIMITPLAYSTORE) {
                            if ("true".equals(settingsService.getValue("OLD_SUB"))) {
                                GuiUtil.showAlert(getActivity(), getString(R.string.ordersizealertendedsub));
                            } else {
                                GuiUtil.showAlert(getActivity(), getString(R.string.ordersizealert));
                            }
                            setPreferenceSummary(R.string.None_Printer, printerSelectionCash);
                            printerSelectionCash.setValueIndex(0);
                        } else {
                            AppData.printerTypeCash = "Bluetooth Printer_Cash";
                            if (AppData.printerCash != null) {
                                AppData.printerCash.closeCash();
                            }
                            setPreferenceSummary(R.string.Bluetooth_Printer, printerSelectionCash);
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            log.info("Printer bluetooth seçildi");
                            AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (AppData.mBluetoothAdapter == null)//null olcak yani displayde yazsin
                                GuiUtil.showMessage(getString(R.string.noBluetooth), getActivity());
                            else if (!AppData.mBluetoothAdapter.isEnabled()) {
                                // Bluetooth is not enabled :)
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                AppData.selectedPrinter = 1;
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else { // Bluetooth is enabled
                                // Get a list of paired devices and print to a log
                                //that would contain MAC address if required
                                ListPairedDevices();
                                Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("printerKey", 1);
                                connectIntent.putExtras(bundle);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    } else {
                        // Ungated flavors go straight to setting the type and to the
                        // enable-and-pick sequence.
                        AppData.printerTypeCash = "Bluetooth Printer_Cash";
                        if (AppData.printerCash != null) {
                            AppData.printerCash.closeCash();
                        }
                        setPreferenceSummary(R.string.Bluetooth_Printer, printerSelectionCash);
                        try {
                            insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        log.info("Printer bluetooth seçildi");
                        AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (AppData.mBluetoothAdapter == null)//null olcak yani displayde yazsin
                            GuiUtil.showMessage(getString(R.string.noBluetooth), getActivity());
                        else if (!AppData.mBluetoothAdapter.isEnabled()) {
                            // Bluetooth is not enabled :)
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            AppData.selectedPrinter = 1;
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        } else { // Bluetooth is enabled
                            // Get a list of paired devices and print to a log
                            //that would contain MAC address if required
                            ListPairedDevices();
                            Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("printerKey", 1);
                            connectIntent.putExtras(bundle);
                            startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                        }
                    }
                    // Runs for every Bluetooth outcome after the permission check, including the
                    // order-limit rejection. The cloud selection therefore follows whatever
                    // AppData.printerTypeCash holds at this point.
                    printerSelectionCloudHelper.setCash(getContext());
                } else {
                    // Reached when any Android 12 permission was missing. The cash printer becomes
                    // none and its Bluetooth socket is closed while the system permission request
                    // is still pending.
                    AppData.printerTypeCash = "NO Printer_Cash";
                    disconnectBlutoothPrinter(1);
                    setPreferenceSummary(R.string.None_Printer, printerSelectionCash);
                    printerSelectionCloudHelper.setCash(getContext());
                }
            } else if (getString(R.string.Ethernet_Printer).equals(newValue.toString())) {
                // Ethernet needs a non-empty local IP address in AppData. Without one, only the
                // EthernetPrinter_Alert9 alert is shown and the type is not changed here.
                updatePreferenceStates(true);
                // The cash Bluetooth socket is closed first. AppData.printerTypeCash still holds
                // the previous type at this call, so the adapter is disabled only if neither that
                // type nor the kitchen type matches the Bluetooth strings checked there.
                disconnectBlutoothPrinter(1);
                if ((AppData.localIPAddress != null) && !AppData.localIPAddress.equals("")) {
                    if (AppData.printerCash != null) {
                        AppData.printerCash.closeCash();
                    }
                    setPreferenceSummary(R.string.Ethernet_Printer, printerSelectionCash);
                    log.info("Printer Ethernet seçildi");

                    String[] permissions1 = wifi_PERMISSIONS;
                    FragmentActivity activity = getActivity();
                    // Deferred step that applies the same flavor gate as Bluetooth and, when
                    // allowed, calls showEthernetDialog. No branch of this listener sets an
                    // Ethernet type string.
                    CashPrinterPreferencesChildFragment.Callback onGrantedAll = new CashPrinterPreferencesChildFragment.Callback() {
                        @Override
                        public void invoke() {
                            if ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                                long size = getOrderCount();
                                boolean isExistSub = false;
                                try {
                                    SubscriptionManagementService subscriptionManagementService = new SubscriptionManagementService();
                                    isExistSub = subscriptionManagementService.isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
                                } catch (Throwable e) {
                                    log.error("checkSub UI -> Subscription service error", e);
                                }
                                if (isExistSub) {
                                    showEthernetDialog();
                                } else if (size > Constants.ORDERSIZELIMITPLAYSTORE) {
                                    if ("true".equals(settingsService.getValue("OLD_SUB"))) {
                                        GuiUtil.showAlert(getActivity(), getString(R.string.ordersizealertendedsub));
                                    } else {
                                        GuiUtil.showAlert(getActivity(), getString(R.string.ordersizealert));
                                    }
                                    setPreferenceSummary(R.string.None_Printer, printerSelectionCash);
                                    printerSelectionCash.setValueIndex(0);
                                } else {
                                    showEthernetDialog();
                                }
                            } else if ("reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                                long size = getOrderCount();
                                boolean isExistSub = false;
                                try {
                                    SubscriptionManagementService subscriptionManagementService = new SubscriptionManagementService();
                                    isExistSub = subscriptionManagementService.isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
                                } catch (Throwable e) {
                                    log.error("checkSub UI -> Subscription service error", e);
                                }
                                if (isExistSub) {
                                    showEthernetDialog();
                                } else if (size > Constants.ORDERSIZELIMITPLAYSTORE) {
                                    if ("true".equals(settingsService.getValue("OLD_SUB"))) {
                                        GuiUtil.showAlert(getActivity(), getString(R.string.ordersizealertendedsub));
                                    } else {
                                        GuiUtil.showAlert(getActivity(), getString(R.string.ordersizealert));
                                    }
                                    setPreferenceSummary(R.string.None_Printer, printerSelectionCash);
                                    printerSelectionCash.setValueIndex(0);
                                } else {
                                    showEthernetDialog();
                                }
                            } else {
                                showEthernetDialog();
                            }
                        }
                    };

                    // Without ACCESS_WIFI_STATE, the permissions are requested and onGrantedAll is
                    // not called from here. Only an already granted permission runs it at once.
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, permissions1, 100);
                    } else {
                        onGrantedAll.invoke();
                    }

                } else {
                    GuiUtil.showAlert(getActivity(), getString(R.string.EthernetPrinter_Alert9));
                }
            } else if (getString(R.string.Cashier_Direct_Printer).equals(newValue.toString())) {
                // The direct cashier printer requires the DIRECT_PRINT authorization for the
                // logged-in user, AppData.user.
                updatePreferenceStates(false);
                if (!this.userService.isUserAuthorized(Constants.UserAuthorizations.DIRECT_PRINT.getCode(),
                        AppData.user.getId())) {
                    // Unauthorized users fall back to none in memory and in the summary, then see
                    // an explanation dialog with a help link.
                    AppData.printerTypeCash = "NO Printer_Cash";
                    setPreferenceSummary(R.string.None_Printer, printerSelectionCash);
                    printerSelectionCash.setValueIndex(0);
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setTitle(LoginActivity.getStringResources().getString(R.string.direct_print_auth_error));
                    builder.setMessage(LoginActivity.getStringResources().getString(R.string.no_permission_contact_admin));
                    builder.setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok),
                            (dialog, which) -> {
                                dialog.dismiss();
                            });

                    // The negative button label is styled as a link: underlined, blue and bold
                    // along its whole length.
                    SpannableString spannableString = new SpannableString(LoginActivity.getStringResources().getString(R.string.help_page));
                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#007BFF")), 0, spannableString.length(), 0); // Renk: Mavi
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);

                    // Opens the waiter-authorization help page in whatever app handles
                    // ACTION_VIEW.
                    builder.setNegativeButton(spannableString,
                            (dialog, which) -> {
                                Intent helpIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://restaurant-help.example/en-help-center/how-to-manage-waiter-authorizations/"));
                                requireContext().startActivity(helpIntent);
                            });


                    // AlertDialog'u göster
                    Dialog dialog = builder.create();
                    // The dialog must be shown before findViewById can find the built-in message
                    // view, because AlertDialog creates its view tree on show.
                    dialog.show();

                    // TextView'i seç ve tıklanabilir hale getir

                    TextView messageTextView = dialog.findViewById(android.R.id.message);

                    if (messageTextView != null) {
                        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                } else {
                    // Authorized: switch to direct printing, close any Ethernet printer and the
                    // cash Bluetooth socket, persist the type, then ask which remote device to
                    // print through.
                    AppData.printerTypeCash = "Direct Printer_Cash";
                    if (AppData.printerCash != null) {
                        AppData.printerCash.closeCash();
                    }
                    disconnectBlutoothPrinter(1);
                    insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);

                    setPreferenceSummary(R.string.Cashier_Direct_Printer, printerSelectionCash);
                    printerSelectionCash.setValueIndex(4);
                    // The device dialog can still revert to none, either when there are no recent
                    // selections or when the user cancels.
                    showCashPrinterListDialog();
                }
            }
            return true;
        });

        AppData.printerOptionsMap.clear();
        // Printer width in characters, stored as CASH_PRINTER_LENGTH. A stored "48" selects index
        // 1 and 48 columns, any other stored value selects index 0 and 33 columns, and a missing
        // value defaults to 48 and is written back.
        final ListPreference printerLength = (ListPreference) findPreference("printLength");
        if (settingsService.getValue("CASH_PRINTER_LENGTH") != null) {
            if (settingsService.getValue("CASH_PRINTER_LENGTH").equals("48")) {
                AppData.printLenghtCash = 48;
                if (printerLength != null) {
                    setPreferenceSummaryAndIndex(R.string.bigPrinterLength, printerLength, 1);
                }
            } else {
                if (printerLength != null) {
                    setPreferenceSummary(R.string.smallPrinterLength, printerLength);
                    AppData.printLenghtCash = 33;
                    printerLength.setValueIndex(0);
                }
            }
        } else {
            if (printerLength != null) {
                setPreferenceSummary(R.string.bigPrinterLength, printerLength);
                AppData.printLenghtCash = 48;
                printerLength.setValueIndex(1);
            }
            // On first run, the 48 default is stored so that later reads find a value. A storage
            // failure is only printed.
            try {
                settingsService.insertOrUpdate("CASH_PRINTER_LENGTH", "48");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Sets AppData.printLenghtCash to 48 or 33 and stores the matching string. A value that
        // matches neither label changes nothing but is still accepted.
        printerLength.setOnPreferenceChangeListener((preference, newValue) -> {
            if (getString(R.string.bigPrinterLength).equals(newValue.toString())) {
                setPreferenceSummary(R.string.bigPrinterLength, printerLength);
                AppData.printLenghtCash = 48;
                try {
                    settingsService.insertOrUpdate("CASH_PRINTER_LENGTH", "48");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Printer Length Cash büyük (80mm) seçildi");
            } else if (getString(R.string.smallPrinterLength).equals(newValue.toString())) {
                setPreferenceSummary(R.string.smallPrinterLength, printerLength);
                AppData.printLenghtCash = 33;
                try {
                    settingsService.insertOrUpdate("CASH_PRINTER_LENGTH", "33");
                } catch (Throwable e) {
                    log.error("initSettings-setOnPreferenceChangeListener{}", Util.getErrorMsg(e));
                }
                log.info("Printer Length Cash küçük (58mm) seçildi");
            }
            return true;
        });

        // Code page for the printer. A click opens updateCashPrinterCharCode; returning false
        // leaves the preference's default click handling in place.
        changeCashPrinterCharCode = (Preference) findPreference("changeCashPrinterCharCode");
        changeCashPrinterCharCode.setOnPreferenceClickListener(preference -> {
            updateCashPrinterCharCode();
            return false;
        });
        // Reloaded from ETH_PRINTER_CODE_PAGE_CASH on every init. The summary shows the raw stored
        // text.
        AppData.EthPrinterCodePageCash = settingsService.getValue("ETH_PRINTER_CODE_PAGE_CASH");
        changeCashPrinterCharCode.setSummary(AppData.EthPrinterCodePageCash);

        // Switch whose state mirrors AppData.printEngCharsCash; its listener writes the
        // settings-file key switch_language.
        final Preference printEngChars = findPreference("switch_language");
        boolean isEng = AppData.printEngCharsCash;
        ((CheckBoxPreference) printEngChars).setChecked(isEng);

        // Toggles from the current checked state, not from newValue, and writes the flag to the
        // settings file and to AppData. It returns false so the framework does not apply a second
        // change on top of the manual setChecked.
        printEngChars.setOnPreferenceChangeListener((preference, newValue) -> {
            SharedPreferences.Editor editor = settings.edit();
            if (((CheckBoxPreference) preference).isChecked()) {
                editor.putBoolean("switch_language", false);
                ((CheckBoxPreference) preference).setChecked(false);
                AppData.printEngCharsCash = false;
            } else {
                editor.putBoolean("switch_language", true);
                ((CheckBoxPreference) preference).setChecked(true);
                AppData.printEngCharsCash = true;
            }
            editor.apply();
            return false;
        });

        // Font size: the stored list value picks one of five AppData.printFontSizeCash codes.
        // TXT_NORMAL stays when the value matches none of the labels.
        final ListPreference printerFontSize = (ListPreference) findPreference("printfontsize");
        printerFontSize.setSummary(printerFontSize.getEntry());
        AppData.printFontSizeCash = "TXT_NORMAL";
        // Mapping: printfontsize5 is TXT_SMALL, printfontsize1 is TXT_NORMAL, printfontsize2 is
        // TXT_2HEIGHT, printfontsize3 is TXT_2WIDTH and printfontsize4 is TXT_4SQUARE. The initial
        // pass only sets AppData and the summary and writes nothing.
        if (getString(R.string.printfontsize5).equals(printerFontSize.getValue())) {
            AppData.printFontSizeCash = "TXT_SMALL";
            setPreferenceSummary(R.string.printfontsize5, printerFontSize);
        } else if (getString(R.string.printfontsize1).equals(printerFontSize.getValue())) {
            AppData.printFontSizeCash = "TXT_NORMAL";
            setPreferenceSummary(R.string.printfontsize1, printerFontSize);
        } else if (getString(R.string.printfontsize2).equals(printerFontSize.getValue())) {
            AppData.printFontSizeCash = "TXT_2HEIGHT";
            setPreferenceSummary(R.string.printfontsize2, printerFontSize);
        } else if (getString(R.string.printfontsize3).equals(printerFontSize.getValue())) {
            AppData.printFontSizeCash = "TXT_2WIDTH";
            setPreferenceSummary(R.string.printfontsize3, printerFontSize);
        } else if (getString(R.string.printfontsize4).equals(printerFontSize.getValue())) {
            AppData.printFontSizeCash = "TXT_4SQUARE";
            setPreferenceSummary(R.string.printfontsize4, printerFontSize);
        }

        // Applies the same mapping to the new value and stores the code under
        // PRINT_FONT_SIZE_CASH. A storage error is only printed, so AppData is still updated.
        printerFontSize.setOnPreferenceChangeListener((preference, newValue) -> {
            if (getString(R.string.printfontsize5).equals(newValue.toString())) {
                AppData.printFontSizeCash = "TXT_SMALL";
                setPreferenceSummary(R.string.printfontsize5, printerFontSize);
                try {
                    insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (getString(R.string.printfontsize1).equals(newValue.toString())) {
                AppData.printFontSizeCash = "TXT_NORMAL";
                setPreferenceSummary(R.string.printfontsize1, printerFontSize);
                try {
                    insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (getString(R.string.printfontsize2).equals(newValue.toString())) {
                AppData.printFontSizeCash = "TXT_2HEIGHT";
                setPreferenceSummary(R.string.printfontsize2, printerFontSize);
                try {
                    insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (getString(R.string.printfontsize3).equals(newValue.toString())) {
                AppData.printFontSizeCash = "TXT_2WIDTH";
                setPreferenceSummary(R.string.printfontsize3, printerFontSize);
                try {
                    insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (getString(R.string.printfontsize4).equals(newValue.toString())) {
                AppData.printFontSizeCash = "TXT_4SQUARE";
                setPreferenceSummary(R.string.printfontsize4, printerFontSize);
                try {
                    insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return true;
        });

        // Single-line option, kept in AppData.printerUseSingleLine as the string "true" or
        // "false". Any other string reads as unchecked.
        final Preference printerSingleLine = findPreference("switch_PrinterSingleLine");
        boolean isPrinterSingleLine = AppData.printerUseSingleLine.equals("true");
        ((CheckBoxPreference) printerSingleLine).setChecked(isPrinterSingleLine);

        // Writes the new state to three places: the SETTINGS table under PRINTER_USE_SINGLE_LINE,
        // the settings file, and a queued cloud update. It returns false, like the other manual
        // toggles.
        printerSingleLine.setOnPreferenceChangeListener((preference, newValue) -> {
            SharedPreferences.Editor editor = settings.edit();
            if (((CheckBoxPreference) preference).isChecked()) {
                ((CheckBoxPreference) preference).setChecked(false);
                AppData.printerUseSingleLine = "false";
                settingsService.insertOrUpdate("PRINTER_USE_SINGLE_LINE", "false");
                editor.putBoolean("switch_PrinterSingleLine", false);
            } else {
                ((CheckBoxPreference) preference).setChecked(true);
                AppData.printerUseSingleLine = "true";
                settingsService.insertOrUpdate("PRINTER_USE_SINGLE_LINE", "true");
                editor.putBoolean("switch_PrinterSingleLine", true);
            }
            editor.apply();


            // Cloud record for this change: table SETTINGS, the printerUseSingleLine code, type
            // UPDATE, state WAITING, and the current time given twice. -1L is passed as the first
            // value.
            CloudOperation cloudOp = new CloudOperation(
                    -1L,
                    Constants.TableName.SETTINGS.getDescription(),
                    Constants.GlobalSettings.printerUseSingleLine.getCode(),
                    Constants.CloudOperationType.UPDATE.getCode(),
                    Constants.CloudOperationState.WAITING.getCode(),
                    new Date(System.currentTimeMillis()),
                    System.currentTimeMillis()
            );
            // The id returned by this insert links the global-settings row written next to the
            // queued operation.
            long insert = this.cloudOperationService.insert(cloudOp);
            cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.printerUseSingleLine.getName(), AppData.printerUseSingleLine, insert);

            return false;
        });

        // Cash drawer behavior: the stored list value becomes one of three
        // AppData.cashDrawerOption strings.
        final ListPreference cashDrawer = (ListPreference) findPreference("cashDrawer");
        cashDrawer.setSummary(cashDrawer.getEntry());
        AppData.cashDrawerOption = "Cash Drawer Disable";
        if (getString(R.string.cashDrawerNone).equals(cashDrawer.getValue())) {
            AppData.cashDrawerOption = "Cash Drawer Disable";
            setPreferenceSummary(R.string.cashDrawerNone, cashDrawer);
        } else if (getString(R.string.cashDrawerAll).equals(cashDrawer.getValue())) {
            AppData.cashDrawerOption = "Cash Drawer Enable For All Payment";
            setPreferenceSummary(R.string.cashDrawerAll, cashDrawer);
        } else {
            // Fallback for any value other than the None and All labels, including a missing one:
            // the drawer opens for cash payments only.
            AppData.cashDrawerOption = "Cash Drawer Enable For Only Cash Payment";
            setPreferenceSummary(R.string.cashDrawerCash, cashDrawer);
        }

        // Stores the chosen option under CASH_DRAWER_OPTION. An unknown value leaves AppData and
        // storage unchanged but is still accepted.
        cashDrawer.setOnPreferenceChangeListener((preference, newValue) -> {
            if (getString(R.string.cashDrawerNone).equals(newValue.toString())) {
                AppData.cashDrawerOption = "Cash Drawer Disable";
                setPreferenceSummary(R.string.cashDrawerNone, cashDrawer);
                try {
                    insertOrUpdate("CASH_DRAWER_OPTION", AppData.cashDrawerOption);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Para Çekmecesi yok seçildi");
            } else if (getString(R.string.cashDrawerAll).equals(newValue.toString())) {
                AppData.cashDrawerOption = "Cash Drawer Enable For All Payment";
                setPreferenceSummary(R.string.cashDrawerAll, cashDrawer);
                try {
                    insertOrUpdate("CASH_DRAWER_OPTION", AppData.cashDrawerOption);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Para Çekmecesi Tüm Ödemeler için seçildi");
            } else if (getString(R.string.cashDrawerCash).equals(newValue.toString())) {
                AppData.cashDrawerOption = "Cash Drawer Enable For Only Cash Payment";
                setPreferenceSummary(R.string.cashDrawerCash, cashDrawer);
                try {
                    insertOrUpdate("CASH_DRAWER_OPTION", AppData.cashDrawerOption);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Para Çekmecesi Sadece Nakit için seçildi");
            }
            return true;
        });


        // Optional test-print entry. When present, a click prints through printTestPage for the
        // current type.
        final Preference testPrint = findPreference("testPrint");
        if (testPrint != null) {
            testPrint.setOnPreferenceClickListener(preference -> {
                printTestPage();
                return true;
            });
        }

        // One editor shared by the business-info listener and both double-print listeners. Each
        // listener calls apply on it, which also writes any value another listener put but had not
        // yet applied.
        final SharedPreferences.Editor editor = settings.edit();
        final Preference printBusinessInfoCash = findPreference("switch_PrintBusinessInfoCash");
        // With no business-info preference, false is put on the editor. It reaches the file only
        // when one of the listeners later calls apply on this same editor.
        if (printBusinessInfoCash == null) {
            editor.putBoolean("switch_PrintBusinessInfoCash", false);
        }

        final Preference switch_PrintBusinessInfoCash = findPreference("switch_PrintBusinessInfoCash");
        // Reads the settings file, with false as the default, and copies the value into
        // AppData.isPrintBusinessInfoCash even when the preference is absent.
        boolean isPrintBusinessInfoNotEmptyCash = settings.getBoolean("switch_PrintBusinessInfoCash", false);
        if (isPrintBusinessInfoNotEmptyCash) {
            if (switch_PrintBusinessInfoCash != null) {
                ((CheckBoxPreference) switch_PrintBusinessInfoCash).setChecked(true);
            }
            AppData.isPrintBusinessInfoCash = true;
        } else {
            if (switch_PrintBusinessInfoCash != null) {
                ((CheckBoxPreference) switch_PrintBusinessInfoCash).setChecked(false);
            }
            AppData.isPrintBusinessInfoCash = false;
        }

        if (switch_PrintBusinessInfoCash != null) {
            // Same manual toggle pattern as the language switch: flip based on isChecked, update
            // the file and AppData, return false.
            switch_PrintBusinessInfoCash.setOnPreferenceChangeListener((preference, newValue) -> {
                if (((CheckBoxPreference) preference).isChecked()) {
                    editor.putBoolean("switch_PrintBusinessInfoCash", false);
                    ((CheckBoxPreference) preference).setChecked(false);
                    AppData.isPrintBusinessInfoCash = false;
                } else {
                    editor.putBoolean("switch_PrintBusinessInfoCash", true);
                    ((CheckBoxPreference) preference).setChecked(true);
                    AppData.isPrintBusinessInfoCash = true;
                }
                editor.apply();
                return false;
            });
        }

        // Order-note printing, stored through settingsService under switch_PrintNoteCash as "true"
        // or "false". The summary text follows the state, and no cloud operation is queued for it.
        final Preference allowPrintNoteCash = findPreference("switch_PrintNoteCash");
        if (AppData.allowOrderNoteCash) {
            ((CheckBoxPreference) allowPrintNoteCash).setChecked(true);
            ((CheckBoxPreference) allowPrintNoteCash).setSummary(LoginActivity.getStringResources().getString(R.string.Printer_Note_SummaryOn));
        } else {
            ((CheckBoxPreference) allowPrintNoteCash).setChecked(false);
            ((CheckBoxPreference) allowPrintNoteCash).setSummary(LoginActivity.getStringResources().getString(R.string.Printer_Note_SummaryOff));
        }

        allowPrintNoteCash.setOnPreferenceChangeListener((preference, newValue) -> {
            if (((CheckBoxPreference) preference).isChecked()) {
                ((CheckBoxPreference) preference).setChecked(false);
                ((CheckBoxPreference) preference).setSummary(LoginActivity.getStringResources().getString(R.string.Printer_Note_SummaryOff));
                this.settingsService.insertOrUpdate("switch_PrintNoteCash", "false");
                AppData.allowOrderNoteCash = false;
            } else {
                ((CheckBoxPreference) preference).setChecked(true);
                ((CheckBoxPreference) preference).setSummary(LoginActivity.getStringResources().getString(R.string.Printer_Note_SummaryOn));
                this.settingsService.insertOrUpdate("switch_PrintNoteCash", "true");
                AppData.allowOrderNoteCash = true;
            }
            return false;
        });

        // Double printing starts from AppData.isDoublePrintCash. When it is on, the summary shows
        // whether the second copy waits or prints directly, following
        // AppData.isDoublePrintCashWait.
        switch_double_print = findPreference("switch_double_print");
        boolean isDoublePrintCash = AppData.isDoublePrintCash;
        ((CheckBoxPreference) switch_double_print).setChecked(isDoublePrintCash);
        if (isDoublePrintCash) {
            if (AppData.isDoublePrintCashWait) {
                ((CheckBoxPreference) switch_double_print).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_Wait));
            } else {
                ((CheckBoxPreference) switch_double_print).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_Direct));
            }
        } else {
            ((CheckBoxPreference) switch_double_print).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_SummaryOff));
        }
        // Users without DOUBLE_PRINT see the switch off, disabled and not selectable.
        // setSelectable redraws it so the change shows at once.
        if (!this.userService.isUserAuthorized(Constants.UserAuthorizations.DOUBLE_PRINT.getCode(),
                AppData.user.getId())) {
            ((CheckBoxPreference) switch_double_print).setChecked(false);
            switch_double_print.setEnabled(false);
            if (switch_double_print.isSelectable()) {
                switch_double_print.setSelectable(false);
            }
            switch_double_print.setLayoutResource(R.layout.preference_switch_disable);
            ((CheckBoxPreference) switch_double_print).setSummary(LoginActivity.getStringResources().getString(R.string.no_auth));

        } else {
            // Authorized users only. A toggle updates the settings file, AppData and the summary,
            // and shows or hides the wait option to match.
            switch_double_print.setOnPreferenceChangeListener((preference, newValue) -> {
                if (((CheckBoxPreference) preference).isChecked()) {
                    editor.putBoolean("switch_double_print", false);
                    ((CheckBoxPreference) preference).setChecked(false);
                    AppData.isDoublePrintCash = false;
                    ((CheckBoxPreference) preference).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_SummaryOff));
                    if (switch_double_print_wait != null) {
                        switch_double_print_wait.setVisible(false);
                    }
                } else {
                    editor.putBoolean("switch_double_print", true);
                    ((CheckBoxPreference) preference).setChecked(true);
                    AppData.isDoublePrintCash = true;
                    ((CheckBoxPreference) preference).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_SummaryOn));
                    if (switch_double_print_wait != null) {
                        switch_double_print_wait.setVisible(true);
                    }
                }

                editor.apply();
                return false;
            });
        }

        // Option to wait before the second copy. It starts checked from
        // AppData.isDoublePrintCashWait, with the Wait or Direct summary to match.
        switch_double_print_wait = findPreference("switch_double_print_wait");
        boolean isDoublePrintCashWait = AppData.isDoublePrintCashWait;
        ((CheckBoxPreference) switch_double_print_wait).setChecked(isDoublePrintCashWait);
        if (isDoublePrintCashWait) {
            ((CheckBoxPreference) switch_double_print_wait).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_Wait));
        } else {
            ((CheckBoxPreference) switch_double_print_wait).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_Direct));
        }
        // Same authorization check as above, so users without DOUBLE_PRINT find both switches
        // locked.
        if (!this.userService.isUserAuthorized(Constants.UserAuthorizations.DOUBLE_PRINT.getCode(),
                AppData.user.getId())) {
            ((CheckBoxPreference) switch_double_print_wait).setChecked(false);
            switch_double_print_wait.setEnabled(false);
            if (switch_double_print_wait.isSelectable()) {
                switch_double_print_wait.setSelectable(false);
            }
            switch_double_print_wait.setLayoutResource(R.layout.preference_switch_disable);
            ((CheckBoxPreference) switch_double_print_wait).setSummary(LoginActivity.getStringResources().getString(R.string.no_auth));
            ((CheckBoxPreference) switch_double_print_wait).setSummary(LoginActivity.getStringResources().getString(R.string.no_auth));
        } else {
            // A toggle writes switch_double_print_wait to the shared editor and to AppData, and
            // switches the summary between the Wait and Direct texts.
            switch_double_print_wait.setOnPreferenceChangeListener((preference, newValue) -> {
                if (((CheckBoxPreference) preference).isChecked()) {
                    editor.putBoolean("switch_double_print_wait", false);
                    AppData.isDoublePrintCashWait = false;
                    ((CheckBoxPreference) preference).setChecked(false);
                    ((CheckBoxPreference) preference).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_Direct));
                } else {
                    editor.putBoolean("switch_double_print_wait", true);
                    AppData.isDoublePrintCashWait = true;
                    ((CheckBoxPreference) preference).setChecked(true);
                    ((CheckBoxPreference) preference).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_Wait));
                }
                editor.apply();
                return false;
            });
            // Hidden at start when double printing is off. The double-print listener makes it
            // visible again when double printing is turned on.
            if (!AppData.isDoublePrintCash) {
                switch_double_print_wait.setVisible(false);
            }
        }

        // Paper-cut option read from the PRINTER_CUT_OPTION setting, where only the string "true"
        // counts as enabled. The value must be present, because equals is called on it.
        final Preference switch_printer_cut_option = findPreference("switch_printer_cut_option");
        boolean isPrinterCutEnable = settingsService.getValue("PRINTER_CUT_OPTION").equals("true");
        if (isPrinterCutEnable) {
            ((CheckBoxPreference) switch_printer_cut_option).setChecked(true);
            AppData.printCutEnableCash = true;
        } else {
            ((CheckBoxPreference) switch_printer_cut_option).setChecked(false);
            AppData.printCutEnableCash = false;
        }

        // Stores the new state in SETTINGS before updating the switch and
        // AppData.printCutEnableCash, and returns false like the other manual toggles.
        switch_printer_cut_option.setOnPreferenceChangeListener((preference, newValue) -> {
            if (((CheckBoxPreference) preference).isChecked()) {
                settingsService.insertOrUpdate("PRINTER_CUT_OPTION", "false");
                ((CheckBoxPreference) preference).setChecked(false);
                AppData.printCutEnableCash = false;
            } else {
                settingsService.insertOrUpdate("PRINTER_CUT_OPTION", "true");
                ((CheckBoxPreference) preference).setChecked(true);
                AppData.printCutEnableCash = true;
            }
            return false;
        });


        // A click opens updatePrintMessage to edit the receipt footer message.
        final Preference printMsg = findPreference("printmsgcash");
        printMsg.setOnPreferenceClickListener(preference -> {
            updatePrintMessage();
            return false;
        });

        // Opens the table-order print dialog in cash mode (kitchenOrCash 1). That dialog also
        // refreshes this preference's summary when confirmed.
        printTableSettingsCash = findPreference("printTableSettingsCash");
        printTableSettingsCash.setOnPreferenceClickListener(preference -> {
            showTableOrderPrintsDialog(1, printTableSettingsCash);
            return false;
        });

    }

    /**
     * Reads the text from LoginActivity's string resources rather than the fragment's, so
     * summaries follow whatever Resources that class returns.
     */
    private void setPreferenceSummary(int resId, Preference preference) {
        preference.setSummary(LoginActivity.getStringResources().getString(resId));
    }

    /**
     * Sets the summary and the value index together, as for the 48-column choice at index 1.
     */
    private void setPreferenceSummaryAndIndex(int resId, ListPreference preference, int index) {
        preference.setSummary(LoginActivity.getStringResources().getString(resId));
        preference.setValueIndex(index);
    }

    /**
     * Enables or greys out every option that depends on a local cash printer, switching plain and
     * switch rows between their normal and disabled layouts. Called with false for no printer and
     * direct printing, and with true for USB, Ethernet and Bluetooth.
     */
    private void updatePreferenceStates(boolean isEnabled) {
        int layoutResId = isEnabled ? R.layout.preference_normal : R.layout.preference_disabled;
        int switchLayoutResId = isEnabled ? R.layout.preference_switch : R.layout.preference_switch_disable;

        setPreferenceLayout(findPreference("printLength"), layoutResId, isEnabled);
        setPreferenceLayout(findPreference("changeCashPrinterCharCode"), layoutResId, isEnabled);
        setPreferenceLayout(findPreference("switch_language"), switchLayoutResId, isEnabled);
        setPreferenceLayout(findPreference("printfontsize"), layoutResId, isEnabled);
        setPreferenceLayout(findPreference("switch_PrinterSingleLine"), switchLayoutResId, isEnabled);
        setPreferenceLayout(findPreference("cashDrawer"), layoutResId, isEnabled);
        setPreferenceLayout(findPreference("testPrint"), layoutResId, isEnabled);
        setPreferenceLayout(findPreference("switch_PrintBusinessInfoCash"), switchLayoutResId, isEnabled);
        setPreferenceLayout(findPreference("switch_double_print"), switchLayoutResId, isEnabled);
        setPreferenceLayout(findPreference("switch_double_print_wait"), switchLayoutResId, isEnabled);
        setPreferenceLayout(findPreference("switch_printer_cut_option"), switchLayoutResId, isEnabled);
        setPreferenceLayout(findPreference("switch_PrintNoteCash"), switchLayoutResId, isEnabled);
        setPreferenceLayout(findPreference("printmsgcash"), layoutResId, isEnabled);
        setPreferenceLayout(findPreference("printTableSettingsCash"), layoutResId, isEnabled);
    }

    /**
     * Skips keys missing from the inflated XML, so a screen without one of these options does not
     * fail.
     */
    private void setPreferenceLayout(Preference preference, int layoutResId, boolean isEnabled) {
        if (preference != null) {
            preference.setEnabled(isEnabled);
            preference.setLayoutResource(layoutResId);
        }
    }

    /**
     * Edits the receipt footer message and whether it is centered. The message text is saved only
     * on confirm; cancelling keeps the previous text.
     */
    private void updatePrintMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        // Inflated with the application context, while the builder uses the activity and
        // AlertDialogTheme.
        LayoutInflater inflater = LayoutInflater.from(MainApplication.appContext);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_printermsg, null);
        builder.setView(dialogView);
        final EditText msgETX = dialogView.findViewById(R.id.multiline_et_cash_register);
        msgETX.setText(AppData.printerMsg);

        final Button confirmButton = dialogView.findViewById(R.id.cash_register_btn_confirm);
        final Button cancelButton = dialogView.findViewById(R.id.cash_register_btn_cancel);
        CheckBox cbCenter = dialogView.findViewById(R.id.cbCenter);
        cbCenter.setText(LoginActivity.getStringResources().getString(R.string.center));
        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
        cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        cbCenter.setChecked(AppData.isPrinterMessageCentered);
        if (AppData.isPrinterMessageCentered) {
            msgETX.setGravity(Gravity.CENTER);
        } else {
            msgETX.setGravity(Gravity.START);
        }
        final AlertDialog dialog = builder.create();

        // Each change of the centering box immediately writes IS_PRINTER_MSG_CENTERED and queues a
        // cloud update, so a later cancel does not undo it.
        cbCenter.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                msgETX.setGravity(Gravity.CENTER);
                AppData.isPrinterMessageCentered = true;
                settingsService.insertOrUpdate("IS_PRINTER_MSG_CENTERED", "true");
            } else {
                msgETX.setGravity(Gravity.START);
                AppData.isPrinterMessageCentered = false;
                settingsService.insertOrUpdate("IS_PRINTER_MSG_CENTERED", "false");
            }


            CloudOperation cloudOp = new CloudOperation(
                    -1L,
                    Constants.TableName.SETTINGS.getDescription(),
                    Constants.GlobalSettings.isPrinterMessageCentered.getCode(),
                    Constants.CloudOperationType.UPDATE.getCode(),
                    Constants.CloudOperationState.WAITING.getCode(),
                    new Date(System.currentTimeMillis()),
                    System.currentTimeMillis()
            );
            long insert = cloudOperationService.insert(cloudOp);
            cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isPrinterMessageCentered.getName(), Boolean.toString(AppData.isPrinterMessageCentered), insert);

        });

        // Confirm stores the text in AppData, in SETTINGS under PRINTER_MESSAGE and in a queued
        // cloud update, then closes the dialog. An empty field stores an empty message.
        confirmButton.setOnClickListener(view -> {
            AppData.printerMsg = msgETX.getText().toString();
            settingsService.insertOrUpdate("PRINTER_MESSAGE", AppData.printerMsg);


            CloudOperation cloudOp = new CloudOperation(
                    -1L,
                    Constants.TableName.SETTINGS.getDescription(),
                    Constants.GlobalSettings.printerMsg.getCode(),
                    Constants.CloudOperationType.UPDATE.getCode(),
                    Constants.CloudOperationState.WAITING.getCode(),
                    new Date(System.currentTimeMillis()),
                    System.currentTimeMillis()
            );
            long insert = cloudOperationService.insert(cloudOp);
            cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.printerMsg.getName(), AppData.printerMsg, insert);

            dialog.dismiss();
        });

        cancelButton.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Edits the code-page text in a dialog. Confirm stores the typed text as is in AppData and
     * under ETH_PRINTER_CODE_PAGE_CASH and refreshes the preference summary. Cancel leaves
     * everything unchanged, and no cloud operation is queued.
     */
    private void updateCashPrinterCharCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(MainApplication.appContext);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_printer_char_code, null);
        builder.setView(dialogView);
        final TextView tvChangeCharCode = dialogView.findViewById(R.id.tvChangeCharCode);
        tvChangeCharCode.setText(LoginActivity.getStringResources().getString(R.string.char_code_for_cash_printer));
        final EditText etPrinterCharCode = dialogView.findViewById(R.id.etPrinterCharCode);
        etPrinterCharCode.setText(AppData.EthPrinterCodePageCash);

        final Button confirmButton = dialogView.findViewById(R.id.btnConfirm);
        final Button cancelButton = dialogView.findViewById(R.id.btnCancel);
        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
        cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        final AlertDialog dialog = builder.create();

        confirmButton.setOnClickListener(view -> {
            AppData.EthPrinterCodePageCash = etPrinterCharCode.getText().toString();
            settingsService.insertOrUpdate("ETH_PRINTER_CODE_PAGE_CASH", AppData.EthPrinterCodePageCash);
            changeCashPrinterCharCode.setSummary(AppData.EthPrinterCodePageCash);
            dialog.dismiss();
        });

        cancelButton.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Lets the user choose when table orders print: on order, on approving requests and on
     * payment. With kitchenOrCash 1 it reads and writes the cash flags. With any other value it
     * shows the kitchen flags, but confirm only closes the dialog.
     */
    private void showTableOrderPrintsDialog(int kitchenOrCash, Preference printPref) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_tableprintsettings, null);
        builder.setView(dialogView);

        final Button confirmButton = dialogView.findViewById(R.id.confirm_button);
        final Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        final CheckBox cbxPrintWhenOrder = dialogView.findViewById(R.id.cbxPrintWhenOrder);
        final CheckBox cbxPrintWhenRequested = dialogView.findViewById(R.id.cbxPrintWhenRequest);
        final CheckBox cbxPrintWhenPayment = dialogView.findViewById(R.id.cbxPrintWhenPayment);

        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
        cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel));

        // Mutable holders that the click lambdas can update. They are seeded from AppData and
        // change only when a checkbox is clicked.
        AtomicBoolean isPrintEnableWhenOrder = new AtomicBoolean();
        AtomicBoolean isPrintEnableWhenRequested = new AtomicBoolean();
        AtomicBoolean isPrintEnableWhenPayment = new AtomicBoolean();

        if (kitchenOrCash == 1) {
            isPrintEnableWhenOrder.set(AppData.isPrintEnableWhenOrderCash);
            isPrintEnableWhenRequested.set(AppData.isPrintEnableWhenRequestedCash);
            isPrintEnableWhenPayment.set(AppData.isPrintEnableWhenPaymentCash);

            cbxPrintWhenOrder.setChecked(AppData.isPrintEnableWhenOrderCash);
            cbxPrintWhenRequested.setChecked(AppData.isPrintEnableWhenRequestedCash);
            cbxPrintWhenPayment.setChecked(AppData.isPrintEnableWhenPaymentCash);
        } else {
            isPrintEnableWhenOrder.set(AppData.isPrintEnableWhenOrderKitchen);
            isPrintEnableWhenRequested.set(AppData.isPrintEnableWhenRequestedKitchen);
            isPrintEnableWhenPayment.set(AppData.isPrintEnableWhenPaymentKitchen);

            cbxPrintWhenOrder.setChecked(AppData.isPrintEnableWhenOrderKitchen);
            cbxPrintWhenRequested.setChecked(AppData.isPrintEnableWhenRequestedKitchen);
            cbxPrintWhenPayment.setChecked(AppData.isPrintEnableWhenPaymentKitchen);
        }

        //tablolu sipariş veriliyor iken sipariş verildiğinde yazdır yetkisi
        if (!this.userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(),
                AppData.user.getId())) {
            cbxPrintWhenOrder.setEnabled(false);
            cbxPrintWhenOrder.setButtonTintList(ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.reposGray)));
            cbxPrintWhenOrder.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposGray));
            cbxPrintWhenOrder.setText(cbxPrintWhenOrder.getText().toString() + "\n(" + LoginActivity.getStringResources().getString(R.string.no_auth) + ")");
            // The box is cleared for display, but its holder keeps the stored value, so confirm
            // saves that value unchanged. The summary rebuild checks the authorization again and
            // leaves the trigger out.
            cbxPrintWhenOrder.setChecked(false);
        }

        //tablolu sipariş için bekleyen talepleri onayladığında yetkisi
        if (!this.userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(),
                AppData.user.getId())) {
            cbxPrintWhenRequested.setEnabled(false);
            cbxPrintWhenRequested.setButtonTintList(ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.reposGray)));
            cbxPrintWhenRequested.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposGray));
            cbxPrintWhenRequested.setText(cbxPrintWhenRequested.getText().toString() + "\n(" + LoginActivity.getStringResources().getString(R.string.no_auth) + ")");
            cbxPrintWhenRequested.setChecked(false);
        }


        //tablolu sipariş için ödendiğinde yetkisi
        if (!this.userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(),
                AppData.user.getId())) {
            cbxPrintWhenPayment.setEnabled(false);
            cbxPrintWhenPayment.setButtonTintList(ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.reposGray)));
            cbxPrintWhenPayment.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposGray));
            cbxPrintWhenPayment.setText(cbxPrintWhenPayment.getText().toString() + "\n(" + LoginActivity.getStringResources().getString(R.string.no_auth) + ")");
            cbxPrintWhenPayment.setChecked(false);
        }


        // Click listeners, not checked-change listeners, so only user clicks update the holders;
        // the setChecked calls above do not.
        cbxPrintWhenOrder.setOnClickListener(view -> {
            isPrintEnableWhenOrder.set(cbxPrintWhenOrder.isChecked());
        });
        cbxPrintWhenRequested.setOnClickListener(view -> {
            isPrintEnableWhenRequested.set(cbxPrintWhenRequested.isChecked());
        });
        cbxPrintWhenPayment.setOnClickListener(view -> {
            isPrintEnableWhenPayment.set(cbxPrintWhenPayment.isChecked());
        });


        final AlertDialog dialog = builder.create();

        // Cash mode: copy the holders into AppData, store each under its PRINT_WHEN_*_CASH key,
        // then rebuild the shared summary list.
        confirmButton.setOnClickListener(view -> {
            if (kitchenOrCash == 1) {
                AppData.isPrintEnableWhenOrderCash = isPrintEnableWhenOrder.get();
                AppData.isPrintEnableWhenRequestedCash = isPrintEnableWhenRequested.get();
                AppData.isPrintEnableWhenPaymentCash = isPrintEnableWhenPayment.get();

                storeConfigParameterPaymenTypesToDB("PRINT_WHEN_ORDER_CASH", AppData.isPrintEnableWhenOrderCash);
                storeConfigParameterPaymenTypesToDB("PRINT_WHEN_REQUESETED_CASH", AppData.isPrintEnableWhenRequestedCash);
                storeConfigParameterPaymenTypesToDB("PRINT_WHEN_PAYMENT_CASH", AppData.isPrintEnableWhenPaymentCash);
                log.info("isPrintEnableWhenOrderCash -> " + AppData.isPrintEnableWhenOrderCash);
                log.info("isPrintEnableWhenRequestedCash -> " + AppData.isPrintEnableWhenRequestedCash);
                log.info("isPrintEnableWhenPaymentCash -> " + AppData.isPrintEnableWhenPaymentCash);
                // A static list on WaiterSettingsFragment, shared with any code that reads it. It
                // is cleared and refilled in place.
                List<String> currentEntriesprint = WaiterSettingsFragment.currentEntriesprint;
                currentEntriesprint.clear();
                try {
                    // An entry is added only when its flag is on and the user still holds the
                    // matching authorization. For example, flags true, true, false with all rights
                    // add selection texts 1 and 2.
                    if (AppData.isPrintEnableWhenOrderCash && this.userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(),
                            AppData.user.getId())) {
                        currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1));
                    }
                    if (AppData.isPrintEnableWhenRequestedCash && this.userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(),
                            AppData.user.getId())) {
                        currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2));
                    }
                    if (AppData.isPrintEnableWhenPaymentCash && this.userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(),
                            AppData.user.getId())) {
                        currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3));
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The summary joins the matched labels with a comma and a space, in resource-array
                // order.
                printTableSettingsCash.setSummary(TextUtils.join(", ", getSummaryListFromValueListPrint(WaiterSettingsFragment.currentEntriesprint)));
            }
            dialog.dismiss();
        });

        cancelButton.setOnClickListener(view -> {
            dialog.dismiss();
        });


        dialog.show();
    }

    /**
     * Writes "true" or "false" through insertOrUpdate and logs a failure instead of rethrowing it,
     * so one failed key does not stop the other keys from being stored.
     */
    private void storeConfigParameterPaymenTypesToDB(String paramName, boolean value) {
        try {
            insertOrUpdate(paramName, value ? "true" : "false");
            log.info("Param set to DB (" + value + ")");
        } catch (Throwable e) {
            log.error("storeConfigParameterToDB error. ", e);
        }
    }

    /**
     * Finds attached USB devices that have at least one interface with class code 7. With one
     * attached device, that device is checked directly. With several, a device that reports zero
     * interfaces makes it return getUsbDevicesFromSharedPref instead. No attached devices gives an
     * empty list, and an exception returns whatever was collected so far.
     */
    public ArrayList<UsbDevice> checkAndGetUSBDevicesList() {

        ArrayList<UsbDevice> deviceList = new ArrayList<>();
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        try {
            UsbDevice usbDevice1 = null;
            HashMap<String, UsbDevice> deviceList1 = mUsbManager.getDeviceList();
            int deviceSize = deviceList1.size();
            if (deviceSize == 1) {
                Iterator<UsbDevice> deviceIterator = deviceList1.values().iterator();
                while (deviceIterator.hasNext()) {
                    usbDevice1 = deviceIterator.next();
                    // Each matching interface adds the device once, so a device with two class-7
                    // interfaces appears twice in the list.
                    for (int i = 0; i < usbDevice1.getInterfaceCount(); i++) {
                        if (usbDevice1.getInterface(i).getInterfaceClass() == 7) {
                            deviceList.add(usbDevice1);
                        }
                    }
                }
            } else if (deviceSize > 1) {
                Iterator<UsbDevice> deviceIterator = deviceList1.values().iterator();
                while (deviceIterator.hasNext()) {
                    usbDevice1 = deviceIterator.next();
                    // The return happens at the first such device, and matches from devices
                    // iterated before it are dropped.
                    if (usbDevice1.getInterfaceCount() == 0) {
                        return getUsbDevicesFromSharedPref();
                    }
                    for (int i = 0; i < usbDevice1.getInterfaceCount(); i++) {
                        if (usbDevice1.getInterface(i).getInterfaceClass() == 7) {
                            deviceList.add(usbDevice1);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceList;
    }

    /**
     * Rebuilds a device list from the cash and kitchen devices saved in shared preferences. Each
     * saved device is kept only if an attached device has the same device name and product id.
     */
    public ArrayList<UsbDevice> getUsbDevicesFromSharedPref() {
        final UsbRecieverKitchen mUsbKitchenReceiver = new UsbRecieverKitchen();
        final UsbReceiverCash mUsbCashReceiver = new UsbReceiverCash();
        ArrayList<UsbDevice> deviceList = new ArrayList<>();
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        try {
            HashMap<String, UsbDevice> deviceList1 = mUsbManager.getDeviceList();

            boolean isKitchenUsbValid = false;
            boolean isCashUsbValid = false;

            // The saved devices are read through newly created receiver objects. Either may be
            // null when nothing was saved, and a null one never counts as attached.
            UsbDevice previousKitchenUsb = mUsbKitchenReceiver.getFromSharedPreferences(getActivity());
            UsbDevice previousCashUsb = mUsbCashReceiver.getFromSharedPreferences(getActivity());

            Iterator<UsbDevice> deviceIterator = deviceList1.values().iterator();

            while (deviceIterator.hasNext()) {
                UsbDevice usbDevice = deviceIterator.next();

                if (previousCashUsb != null) {
                    if (Objects.equals(previousCashUsb.getDeviceName(), usbDevice.getDeviceName())) {
                        if (previousCashUsb.getProductId() == usbDevice.getProductId()) {
                            isCashUsbValid = true;
                        }
                    }
                }

                if (previousKitchenUsb != null) {
                    if (Objects.equals(previousKitchenUsb.getDeviceName(), usbDevice.getDeviceName())) {
                        if (previousKitchenUsb.getProductId() == usbDevice.getProductId()) {
                            isKitchenUsbValid = true;
                        }
                    }
                }
            }

            // When both are still attached and are the same device (same name and product id), the
            // list is returned empty. When they differ, it holds cash first, then kitchen.
            if (isKitchenUsbValid && isCashUsbValid) {
                if (Objects.equals(previousCashUsb.getDeviceName(), previousKitchenUsb.getDeviceName())) {
                    if (previousCashUsb.getProductId() == previousKitchenUsb.getProductId()) {
                        return deviceList;
                    } else {
                        deviceList.add(previousCashUsb);
                        deviceList.add(previousKitchenUsb);
                    }
                } else {
                    deviceList.add(previousCashUsb);
                    deviceList.add(previousKitchenUsb);
                }
            } else if (isCashUsbValid) {
                deviceList.add(previousCashUsb);
            } else if (isKitchenUsbValid) {
                deviceList.add(previousKitchenUsb);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceList;
    }


    /**
     * Scans the cash-register, admin and service user lists for a cash printer selection other
     * than none inside the checkTimeDiff window. The scan continues after a hit, and the result
     * only ever changes from false to true.
     */
    private boolean isConnectedPrinterExist() {

        ArrayList<User> cashUsers = this.userService.getUserList(Constants.RoleCode.CASH_REGISTER.getDescription());
        ArrayList<User> adminUsers = this.userService.getUserList(Constants.RoleCode.ADMIN.getDescription());
        ArrayList<User> serviceUsers = this.userService.getUserList(Constants.RoleCode.SERVICE.getDescription());

        boolean isConnectedPrinterExist = false;

        for (User user : cashUsers) {
            PrinterSelectionModel selectionCash = this.printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.getCode(), user.getId());
            if (selectionCash != null) {
                if (!Objects.equals(selectionCash.getSelectedPrinterType(), "NO Printer_Cash")) {
                    if (checkTimeDiff(selectionCash.getSelectedTime())) {
                        isConnectedPrinterExist = true;
                    }
                }
            }
        }

        for (User user : adminUsers) {
            PrinterSelectionModel selectionCash = this.printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.getCode(), user.getId());
            if (selectionCash != null) {
                if (!Objects.equals(selectionCash.getSelectedPrinterType(), "NO Printer_Cash")) {
                    if (checkTimeDiff(selectionCash.getSelectedTime())) {
                        isConnectedPrinterExist = true;
                    }
                }
            }
        }

        for (User user : serviceUsers) {
            PrinterSelectionModel selectionCash = this.printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.getCode(), user.getId());
            if (selectionCash != null) {
                if (!Objects.equals(selectionCash.getSelectedPrinterType(), "NO Printer_Cash")) {
                    if (checkTimeDiff(selectionCash.getSelectedTime())) {
                        isConnectedPrinterExist = true;
                    }
                }
            }
        }

        return isConnectedPrinterExist;
    }

    /**
     * Offers the devices available for direct printing: recent cash printer selections other than
     * none from cash-register, admin and service users, one per device id. An empty result shows
     * an information dialog that resets to none. Picking an entry stores the device and syncs it,
     * and cancelling resets to none.
     */
    private void showCashPrinterListDialog() {

        log.info("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog");

        ArrayList<User> cashUsers = this.userService.getUserList(Constants.RoleCode.CASH_REGISTER.getDescription());
        ArrayList<User> adminUsers = this.userService.getUserList(Constants.RoleCode.ADMIN.getDescription());
        ArrayList<User> serviceUsers = this.userService.getUserList(Constants.RoleCode.SERVICE.getDescription());
        ArrayList<PrinterSelectionModel> printerSelectionModels = new ArrayList<>();


        for (User user : cashUsers) {
            PrinterSelectionModel selectionCash = this.printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.getCode(), user.getId());
            if (selectionCash != null) {
                if (!Objects.equals(selectionCash.getSelectedPrinterType(), "NO Printer_Cash")) {
                    if (checkTimeDiff(selectionCash.getSelectedTime())) {
                        printerSelectionModels.add(selectionCash);
                    }
                }
            }
        }

        for (User user : adminUsers) {
            PrinterSelectionModel selectionCash = this.printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.getCode(), user.getId());
            if (selectionCash != null) {
                if (!Objects.equals(selectionCash.getSelectedPrinterType(), "NO Printer_Cash")) {
                    if (checkTimeDiff(selectionCash.getSelectedTime())) {
                        printerSelectionModels.add(selectionCash);
                    }
                }
            }
        }

        for (User user : serviceUsers) {
            PrinterSelectionModel selectionCash = this.printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.getCode(), user.getId());
            if (selectionCash != null) {
                if (!Objects.equals(selectionCash.getSelectedPrinterType(), "NO Printer_Cash")) {
                    if (checkTimeDiff(selectionCash.getSelectedTime())) {
                        printerSelectionModels.add(selectionCash);
                    }
                }
            }
        }

        // Keeps the first selection seen for each device id, in scan order (cash users, then
        // admins, then service users). A device chosen by several users, or a user listed under
        // two roles, appears once.
        Map<String, PrinterSelectionModel> uniqueDeviceIdSelections = new HashMap<>();

        for (PrinterSelectionModel model : printerSelectionModels) {
            String deviceId = model.getDeviceId();
            if (!uniqueDeviceIdSelections.containsKey(deviceId)) {
                uniqueDeviceIdSelections.put(deviceId, model);
            }
        }

        // Entry order follows HashMap iteration, not scan order. The which index in the click
        // handler maps back through this same list.
        ArrayList<PrinterSelectionModel> uniquePrinterSelectionModels = new ArrayList<>(uniqueDeviceIdSelections.values());

        // No usable device: the dialog cannot be cancelled, and its only button resets the type,
        // summary and index to none and syncs the cloud helper.
        if (uniquePrinterSelectionModels.isEmpty()) {
            log.info("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog printerSelectionModels.isEmpty");
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(LoginActivity.getStringResources().getString(R.string.multipleOperationTextInfo)).setMessage(LoginActivity.getStringResources().getString(R.string.direct_print_warn))
                    .setIcon(R.drawable.ic_info)
                    .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok),
                            (dialog, id) -> {
                                AppData.printerTypeCash = "NO Printer_Cash";
                                setPreferenceSummary(R.string.None_Printer, printerSelectionCash);
                                printerSelectionCash.setValueIndex(0);
                                printerSelectionCloudHelper.setCash(getContext());
                                log.info("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog -> AlertDialog dismissed");
                                dialog.dismiss();
                            }
                    )
                    .setCancelable(false);
            AlertDialog alertDialog = alert.create();
            // Makes the dialog's icon open the help center. The icon view exists only once the
            // dialog is shown, hence the show listener.
            alertDialog.setOnShowListener(dialog -> {
                ImageView icon = (ImageView) alertDialog.findViewById(android.R.id.icon);
                if (icon != null) {
                    icon.setOnClickListener(view -> {
                        openHelpCenter();
                    });
                }
            });
            alertDialog.show();
            return;
        }

        log.info("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog printerSelectionModels.size " + uniquePrinterSelectionModels.size());

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle(LoginActivity.getStringResources().getString(R.string.selectdevicecashier));

        ArrayList<String> stringArray = new ArrayList<String>();
        for (PrinterSelectionModel item : uniquePrinterSelectionModels) {
            stringArray.add(item.getDeviceName());
        }

        // Selection keeps the Direct type, shows the chosen device name and stores it under
        // Cashier_Direct_Printer, then passes the device id and owning user id to setCashDirect. A
        // failure is logged, and steps already done stay applied.
        alertDialog.setItems(getStringArray(stringArray), (dialog, which) -> {
            try {
                AppData.printerTypeCash = "Direct Printer_Cash";
                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " - " + uniquePrinterSelectionModels.get(which).getDeviceName());
                log.info("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog selectedDevice > " + uniquePrinterSelectionModels.get(which).getDeviceName());
                settingsService.insertOrUpdate("Cashier_Direct_Printer", uniquePrinterSelectionModels.get(which).getDeviceName());
                printerSelectionCloudHelper.setCashDirect(getContext(), uniquePrinterSelectionModels.get(which).getDeviceId(), uniquePrinterSelectionModels.get(which).getUserId());
            } catch (Throwable e) {
                log.error("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog -> ", e);
            }

        });
        // Cancelling with back or an outside tap reverts the type, summary, index and cloud
        // selection to none. Picking an item dismisses the dialog without calling this listener.
        alertDialog.setOnCancelListener(dialog -> {
            AppData.printerTypeCash = "NO Printer_Cash";
            setPreferenceSummary(R.string.None_Printer, printerSelectionCash);
            printerSelectionCash.setValueIndex(0);
            printerSelectionCloudHelper.setCash(getContext());
            log.info("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog -> Dialog dismissed");
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Click on the help icon of the printer list dialog: opens the help center.
     */
    public static void handleClick(CashPrinterPreferencesChildFragment fragment, View v) {
        fragment.openHelpCenter();
    }

    /**
     * Opens a printer help search in a browser: one help site for the BUPOS and BUPOS_PLAY_STORE
     * flavors, another for all other flavors. Turkish ("tr") gets a localized path, and other
     * languages pass their code as a lang query parameter. A missing browser app is only logged.
     */
    private void openHelpCenter() {

        String currentLocale = Locale.getDefault().getLanguage();
        String url;

        try {
            if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                if (currentLocale.equals("tr")) {
                    url = "https://retail-help.example/tr/?s=yazıcı";
                } else {
                    url = "https://retail-help.example/?s=printer&lang=" + currentLocale;
                }
            } else {
                if (currentLocale.equals("tr")) {
                    url = "https://restaurant-help.example/tr/?s=yazıcı";
                } else {
                    url = "https://restaurant-help.example/?s=printer&lang=" + currentLocale;
                }
            }

            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                log.error(e.getMessage());
            }

        } catch (ActivityNotFoundException e) {
            log.error(e.getMessage());
        }


    }

    /**
     * Converts the list into a String[] for AlertDialog.setItems; an empty list gives an empty
     * array.
     */
    public static String[] getStringArray(ArrayList<String> arr) {
        Object[] objArray = arr.toArray();
        return Arrays.copyOf(objArray, objArray.length, String[].class);
    }

    /**
     * Logs the name and address of each paired device. It requires AppData.mBluetoothAdapter to be
     * set, which the callers do just before calling it.
     */
    private void ListPairedDevices() {
        Set<BluetoothDevice> mPairedDevices = AppData.mBluetoothAdapter.getBondedDevices();
        if (mPairedDevices.size() > 0) {
            for (BluetoothDevice mDevice : mPairedDevices) {
                log.info("PairedDevices: " + mDevice.getName() + "  " + mDevice.getAddress());
            }
        }
    }

    /**
     * Continues the Bluetooth flows started by the printer selection. After the enable prompt it
     * opens the device picker; after a pick it resolves the device and connects on a worker
     * thread. A picker result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int mRequestCode, int mResultCode, Intent mDataIntent) {
        super.onActivityResult(mRequestCode, mResultCode, mDataIntent);
        Bundle mExtra;
        switch (mRequestCode) {

            case REQUEST_ENABLE_BT:
                // Bluetooth was turned on, so the picker opens with the printerKey recorded before
                // the prompt. A refusal only shows the needblueper message and leaves the type as
                // Bluetooth.
                if (mResultCode == Activity.RESULT_OK) {
                    ListPairedDevices();
                    Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("printerKey", AppData.selectedPrinter);
                    connectIntent.putExtras(bundle);
                    startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    GuiUtil.showMessage(getString(R.string.needblueper), getActivity());
                }
                break;
            case REQUEST_CONNECT_DEVICE:

                if (mResultCode == Activity.RESULT_OK) {
                    // The picker returns the chosen address and sends printerKey back. A
                    // printerKey of 1 uses the cash printer fields; any other value uses the
                    // kitchen ones.
                    mExtra = mDataIntent.getExtras();
                    int printerKey = mExtra.getInt("printerKey");
                    String mDeviceAddress = mExtra.getString("DeviceAddress");
                    if (printerKey == 1) {
                        log.info("Coming incoming address " + mDeviceAddress);
                        try {
                            // getRemoteDevice throws on a malformed address. The catch turns that
                            // into a full reset to no cash printer, persists it, and posts message
                            // 1 for the user.
                            AppData.mBluetoothDeviceCash = AppData.mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                            AppData.bluetoothprinterdiviceaddressCash = mDeviceAddress;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH", mDeviceAddress);
                        } catch (Throwable e) {
                            log.info("CouldNotConnectToSocket", e);
                            closeSocket(AppData.mBluetoothSocketCash);
                            AppData.mBluetoothDeviceCash = null;
                            AppData.bluetoothprinterdiviceaddressCash = "";
                            AppData.bluetoothprinterdiviceNameCash = "";
                            AppData.printerTypeCash = "NO Printer_Cash";
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
                            } catch (Throwable error) {
                                error.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                        // Non-null only when getRemoteDevice succeeded above. A non-cancelable
                        // progress dialog names the device, and the connect runs on a separate
                        // thread because BluetoothSocket.connect blocks.
                        if (AppData.mBluetoothDeviceCash != null) {
                            mBluetoothConnectProgressDialog = ProgressDialog.show(
                                    getActivity(),
                                    LoginActivity.getStringResources().getString(R.string.connecting),
                                    AppData.mBluetoothDeviceCash.getName() + " : "
                                            + AppData.mBluetoothDeviceCash.getAddress(),
                                    true, false);
                            Thread mBluetoothConnectThread = new Thread(() -> {
                                try {
                                    AppData.mBluetoothDeviceCash.getUuids();
                                    // The RFCOMM service UUID comes from Util.getUUID. The
                                    // previous cash socket is closed before the new one replaces
                                    // it in AppData.
                                    final UUID uuid = Util.getUUID();
                                    closeSocket(AppData.mBluetoothSocketCash);
                                    AppData.mBluetoothSocketCash = AppData.mBluetoothDeviceCash.createInsecureRfcommSocketToServiceRecord(uuid);
                                    // Discovery is cancelled before connecting, because a running
                                    // scan slows down RFCOMM connections.
                                    AppData.mBluetoothAdapter.cancelDiscovery();
                                    AppData.mBluetoothSocketCash.connect();
                                    // Success is posted to the handler as message 0. The device
                                    // name is then assigned in AppData and stored under
                                    // CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH.
                                    mHandler.sendEmptyMessage(0);

                                    insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH", AppData.bluetoothprinterdiviceNameCash = AppData.mBluetoothDeviceCash.getName());

                                } catch (IOException eConnectException) {
                                    // On connect failure: close the half-open socket, clear the
                                    // cash address and name, persist the none type, and post
                                    // message 1 to show the error.
                                    log.info("CouldNotConnectToSocket", eConnectException);
                                    closeSocket(AppData.mBluetoothSocketCash);
                                    AppData.bluetoothprinterdiviceaddressCash = "";
                                    AppData.bluetoothprinterdiviceNameCash = "";
                                    AppData.printerTypeCash = "NO Printer_Cash";
                                    try {
                                        insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
                                    } catch (Throwable error) {
                                        error.printStackTrace();
                                    }
                                    mHandler.sendEmptyMessage(1);
                                }
                            });
                            mBluetoothConnectThread.start();
                        }
                    } else {
                        // The kitchen branch mirrors the cash one, using the kitchen AppData
                        // fields and the PRINTER_TYPE_KITCHEN and
                        // CONFIG_PARAM_PRINTER_BLUETOOTH_*_KITCHEN keys, and reports through the
                        // same handler messages.
                        log.info("Coming incoming address " + mDeviceAddress);
                        try {
                            AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                            AppData.bluetoothprinterdiviceaddressKitchen = mDeviceAddress;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", mDeviceAddress);
                        } catch (Throwable e) {
                            log.info("CouldNotConnectToSocket", e);
                            closeSocket(AppData.mBluetoothSocketKitchen);
                            AppData.mBluetoothDeviceKitchen = null;
                            AppData.bluetoothprinterdiviceaddressKitchen = "";
                            AppData.bluetoothprinterdiviceNameKitchen = "";
                            AppData.printerTypeKitchen = "NO Printer_Kitchen";
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                            } catch (Throwable error) {
                                error.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                        if (AppData.mBluetoothDeviceKitchen != null) {
                            mBluetoothConnectProgressDialog = ProgressDialog.show(
                                    getActivity(),
                                    LoginActivity.getStringResources().getString(R.string.connecting),
                                    AppData.mBluetoothDeviceKitchen.getName() + " : "
                                            + AppData.mBluetoothDeviceKitchen.getAddress(),
                                    true, false);
                            Thread mBluetoothConnectThread = new Thread(() -> {
                                try {
                                    AppData.mBluetoothDeviceKitchen.getUuids();
                                    final UUID uuid = Util.getUUID();
                                    closeSocket(AppData.mBluetoothSocketKitchen);
                                    AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(uuid);
                                    AppData.mBluetoothAdapter.cancelDiscovery();
                                    AppData.mBluetoothSocketKitchen.connect();
                                    mHandler.sendEmptyMessage(0);

                                    insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN", AppData.bluetoothprinterdiviceNameKitchen = AppData.mBluetoothDeviceKitchen.getName());

                                } catch (IOException eConnectException) {
                                    log.info("CouldNotConnectToSocket", eConnectException);
                                    closeSocket(AppData.mBluetoothSocketKitchen);
                                    AppData.bluetoothprinterdiviceaddressKitchen = "";
                                    AppData.bluetoothprinterdiviceNameKitchen = "";
                                    AppData.printerTypeKitchen = "NO Printer_Kitchen";
                                    try {
                                        insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                                    } catch (Throwable error) {
                                        error.printStackTrace();
                                    }
                                    mHandler.sendEmptyMessage(1);
                                }
                            });
                            mBluetoothConnectThread.start();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens the Ethernet setup activity for the cash printer (printerKey 1, empty PN) with request
     * code 4. Without an active network, a notice is shown first, and its button leads to the same
     * activity.
     */
    private void showEthernetDialog() {

        if (isNetworkActive()) {
            ConnectType = "WiFi";
            Intent connectivityIntent = new Intent(getActivity(), Activity_Ethernet.class);
            Bundle bundle = new Bundle();
            bundle.putInt("printerKey", 1);
            bundle.putString("PN", "");
            connectivityIntent.putExtras(bundle);
            startActivityForResult(connectivityIntent, 4);
        } else {

            LayoutInflater inflater = LayoutInflater.from(requireContext());
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
            View dialogView = inflater.inflate(R.layout.dialog_1button, null);
            builder.setView(dialogView);

            final TextView text = dialogView.findViewById(R.id.txtMessage);
            final Button confirmButton = dialogView.findViewById(R.id.confirm_button);
            confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));

            text.setText(getString(R.string.EthernetPrinter_Alert10));
            final AlertDialog dialog = builder.create();
            // Back and outside taps cannot close the notice. Its OK button always goes on to the
            // setup activity.
            dialog.setCancelable(false);

            confirmButton.setOnClickListener(view -> {
                dialog.dismiss();
                ConnectType = "WiFi";
                Intent connectivityIntent = new Intent(getActivity(), Activity_Ethernet.class);
                Bundle bundle = new Bundle();
                bundle.putInt("printerKey", 1);
                bundle.putString("PN", "");
                connectivityIntent.putExtras(bundle);
                startActivityForResult(connectivityIntent, 4);
            });
            dialog.show();
        }
    }

    /**
     * Returns the number of rows in ORDERS plus the number in ARCHIVE_ORDERS, which the gated
     * flavors compare with Constants.ORDERSIZELIMITPLAYSTORE. For example, 90 orders and 15
     * archived orders give 105. Errors are logged and rethrown to the caller.
     */
    private long getOrderCount() {

        long queryNumEntries = 0;
        long archiveQueryNumEntries = 0;

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        try {
            queryNumEntries = DatabaseUtils.queryNumEntries(AppData.dbHelper.getWritableDatabase(), "ORDERS");
            archiveQueryNumEntries = DatabaseUtils.queryNumEntries(AppData.dbHelper.getWritableDatabase(), "ARCHIVE_ORDERS");
        } catch (Throwable e) {
            log.error("db error. getOrderCount: ", e);
            throw e;
        }

        return queryNumEntries + archiveQueryNumEntries;
    }

    /**
     * Lists the candidate USB devices by product name, falling back to the device name. Each
     * position is kept in a map so the clicked index leads back to its device.
     */
    private void showUSBDialogCash() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter));
        HashMap<Integer, UsbDevice> usbDeviceMap = new HashMap<Integer, UsbDevice>();

        int index = 0;
        ArrayList<String> stringArray = new ArrayList<String>();
        ArrayList<UsbDevice> usbDeviceArrayList = checkAndGetUSBDevicesList();

        for (UsbDevice item : usbDeviceArrayList) {
            stringArray.add(item.getProductName() != null ? item.getProductName() : item.getDeviceName());
            usbDeviceMap.put(index, item);
            index++;
        }

        // Choosing a device records it in AppData, stores its product and vendor ids in SETTINGS,
        // and saves the device itself to shared preferences, where printTestPage and
        // openCashDrawer look first. The cash plug receiver is then unregistered, and
        // USBPrinter.initPrinter is called for "Cash".
        builder.setItems(getStringArray(stringArray), (dialog, which) -> {
            UsbDevice deviceusb = usbDeviceMap.get(which);
            mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            AppData.usbPrinterCash = deviceusb;
            AppData.usbCashProductId = deviceusb.getProductId();
            AppData.usbCashVendorId = deviceusb.getVendorId();

            settingsService.insertOrUpdate("usbCashProductId", String.valueOf(AppData.usbCashProductId));
            settingsService.insertOrUpdate("usbCashVendorId", String.valueOf(AppData.usbCashVendorId));

            UsbReceiverCash mUsbCashReceiverForSaveObject = new UsbReceiverCash();
            mUsbCashReceiverForSaveObject.saveToSharedPreferences(deviceusb, getActivity());
            try {
                // Unregister failures are logged, not thrown, so the printer initialization below
                // still runs.
                if (mUsbCashReceiver != null) {
                    AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                    mUsbCashReceiver = null;
                }
            } catch (Exception e) {
                log.error("CashUserSettingsFragment -> showUSBDialogCash -> ", e);
            }

            USBPrinter mUsbPrinter = USBPrinter.getInstance(mUsbManager, getActivity());
            mUsbPrinter.initPrinter(getActivity(), "Cash");

        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Waits for a USB printer to be plugged in. The kitchen receiver and any earlier cash receiver
     * are removed, the saved cash device is dropped, a new cash receiver is registered, and the
     * user is told to connect a device.
     */
    private void showPlugUSBDeviceCash() {
        try {
            // The kitchen receiver and any earlier cash one are removed first so that a plug event
            // is not handled for the wrong printer, or twice.
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                mUsbCashReceiver = null;
            }
        } catch (Exception e) {
            log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> ", e);
        }
        // Only broadcasts carrying one of this filter's three actions (the permission action named
        // here, attach and detach) reach the cash receiver.
        IntentFilter filterCash = new IntentFilter("com.android.example.USB_PERMISSION");
        mUsbCashReceiver = new UsbReceiverCash();

        filterCash.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filterCash.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        // The saved cash device is cleared so that getUsbDevicesFromSharedPref and the print paths
        // cannot pick up an old entry while waiting for a new one.
        mUsbCashReceiver.removeFromSharedPreferences(getActivity());

        // API 34 and later require an exported or not-exported flag for receivers registered at
        // runtime; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT > 33) {
            AppData.mainApplication.registerReceiver(mUsbCashReceiver, filterCash, Context.RECEIVER_EXPORTED);
        } else {
            AppData.mainApplication.registerReceiver(mUsbCashReceiver, filterCash);
        }

        showNoUSBDevice();
    }

    private void showNoUSBDevice() {
        GuiUtil.showAlert(getActivity(), getString(R.string.nousbdevice));
    }

    /**
     * Replaces a SETTINGS row by deleting every row with this NAME and inserting one new row,
     * within one transaction. Any error is logged and rethrown. endTransaction in the finally
     * block then rolls back, because setTransactionSuccessful was never reached. Most callers here
     * wrap the call in a try/catch.
     */
    public void insertOrUpdate(String key, String value) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        String[] args = {key, value};
        db.beginTransaction();
        try {
            //deleted existing parameter
            String[] deleteParam = {key};
            // Deleting before inserting leaves exactly one row for the name, even if duplicates
            // existed before.
            db.execSQL("DELETE FROM SETTINGS WHERE NAME = ?", deleteParam);
            //now insert new parameter
            db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", args);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            log.error("db error. insertOrUpdate: ", e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Delegates to Util with the application context, so the fragment must be attached when this
     * is called.
     */
    private boolean isNetworkActive() {
        return Util.isNetworkActive(requireContext().getApplicationContext());
    }

    /**
     * An interface for callbacks that can happen sometime in future.
     */
    public abstract static interface Callback {
        public abstract void invoke();
    }

    /**
     * Decides whether a printer selection is recent enough to list: within 5 minutes for dev
     * users, otherwise within 3 whole days. A null time always counts as too old.
     */
    private Boolean checkTimeDiff(Date selectedTime) {
        if (selectedTime != null) {
            Date currentDate = new Date(System.currentTimeMillis());

            long diff = currentDate.getTime() - selectedTime.getTime();
            if (AppData.isDevUser) {
                // Whole minutes are compared: 5 minutes 59 seconds truncates to 5 and passes,
                // while 6 minutes fails.
                if (TimeUnit.MILLISECONDS.toMinutes(diff) > 5) {
                    return false;
                } else {
                    return true;
                }
            } else {
                // toDays also truncates: 3 days 23 hours gives 3 and passes, while 4 days fails. A
                // selection time in the future gives a negative difference and passes.
                if (TimeUnit.MILLISECONDS.toDays(diff) > 3) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Sets up the screen in a fixed order: services, preference XML, observer registrations, the
     * settings file, then initSettings, which needs all of the earlier steps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.info("CashRegisterSettingsFragment-> onCreate Started");
        super.onCreate(savedInstanceState);
        inject();

        // Preferences are added here rather than in onCreatePreferences, which is left empty.
        addPreferencesFromResource(R.xml.cash_printer_preferences);

        new UsbReceiverCash();
        // The plug observer list is cleared first, so this fragment becomes its only entry.
        AppData.mPrinterPlugObserver.clear();
        AppData.mPrinterPlugObserver.add(this);

        new UsbRecieverKitchen().registerObserver(this);

        // Must be assigned before initSettings, whose listeners call settings.edit().
        settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // The subscription state is only logged here; the gates in the printer listener query the
        // service again on each selection. If the service throws, the SUBSCRIBERS_PLAYSTORE
        // setting is logged instead.
        try {
            boolean isSubs = false;
            SubscriptionManagementService subscriptionManagementService = new SubscriptionManagementService();
            isSubs = subscriptionManagementService.isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
            log.info("SUB-DEBUG -> Subscriber state from SERVICE = " + (isSubs ? "true" : "false"));
        } catch (Throwable e) {
            try {
                log.error("SUB-DEBUG -> Service check error, fallback to settings", e);
                if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null) {
                    log.info("SUB-DEBUG -> Subscriber state from SETTINGS = " + settingsService.getValue("SUBSCRIBERS_PLAYSTORE"));
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        // Both category titles get the direct-printer label appended in parentheses each time the
        // fragment is created.
        PreferenceCategory printerBasicPreference = (PreferenceCategory) findPreference("PrinterOptionsCash_Basic");
        PreferenceCategory printerOptionsPreference = (PreferenceCategory) findPreference("PrinterOptionsCash_Receipt");
        if (printerBasicPreference != null) {
            printerBasicPreference.setTitle(printerBasicPreference.getTitle() + " (" + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + ")");
        }
        if (printerOptionsPreference != null) {
            printerOptionsPreference.setTitle(printerOptionsPreference.getTitle() + " (" + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + ")");
        }

        // Creates the shared Activity_Ethernet instance when none exists yet, clearing the
        // connection observer list at the same time.
        if (Activity_Ethernet.INSTANCE == null) {
            Activity_Ethernet.INSTANCE = new Activity_Ethernet();
            AppData.M_PRINTER_CON_OBSERVERS.clear();
        }
        mUserDataRepository = Activity_Ethernet.INSTANCE;
        // only this fragment observes printer connection changes
        AppData.M_PRINTER_CON_OBSERVERS.clear();
        AppData.M_PRINTER_CON_OBSERVERS.add(this);
        new ScaleHelper();
        // Added without clearing the list first, unlike the other two lists. onDestroy removes
        // this fragment from all three.
        AppData.mPrinterObserver.add(this);

        initSettings();

        // The summary is built from WaiterSettingsFragment's shared list. It needs initSettings to
        // have assigned printTableSettingsCash first.
        printTableSettingsCash.setSummary(TextUtils.join(", ", getSummaryListFromValueListPrint(WaiterSettingsFragment.currentEntriesprint)));

    }

    /**
     * Opens the cash drawer through the current printer type. Ethernet and USB go through
     * PrinterServiceCash, Bluetooth calls BluetoothPrinter's pin-2 and pin-5 drawer methods on the
     * socket stream, serial is skipped and only logged, and any other type shows Settings_Alert2.
     */
    private void openCashDrawer() {
        log.info("cash drawer opening...");

        if ("Ethernet Printer_Cash".equals(AppData.printerTypeCash)) {
            if (AppData.printerCash != null) {
                PrinterServiceCash printerServiceCash = new PrinterServiceCash(AppData.printerCash);
                printerServiceCash.openCashDrawer(getActivity());
                log.info("cash drawer opened over ethernet");
            } else {
                GuiUtil.showAlert(getActivity(), getString(R.string.Settings_Alert2));
            }
        } else if ("Bluetooth Printer_Cash".equals(AppData.printerTypeCash)) {
            new BluetoothPrinter();
            Logger bluetoothLog = BluetoothPrinter.log;
            bluetoothLog.info("openCashDrawer");
            try {
                BluetoothSocket socketCash = AppData.mBluetoothSocketCash;
                if (socketCash != null) {
                    // The static stream is taken from the current socket only when a socket
                    // exists; otherwise it keeps whatever stream it held before.
                    BluetoothPrinter.osCash = socketCash.getOutputStream();
                }
            } catch (IOException e) {
                bluetoothLog.error("BluetoothPrinter -> printTestPageCash(Activity activity) -> Error", e);
            }
            if (BluetoothPrinter.osCash != null) {
                BluetoothPrinter.openCashDrawerPin2();
                BluetoothPrinter.uopenCashDrawerPin5();
                bluetoothLog.info("Cash Drawer Opened");
            }
            log.info("cash drawer opened over bluetooth");
        } else if ("Serial_Printer_Cash".equals(AppData.printerTypeCash)) {
            log.info("cash drawer opened over serial SKIPPED");
        } else if ("USB Printer_Cash".equals(AppData.printerTypeCash)) {

            UsbManager manager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            USBPrinter usbPrinter = USBPrinter.getInstance(manager, getActivity());

            // Uses the device saved in shared preferences first, then falls back to a search by
            // the stored vendor and product ids. If neither finds a device, nothing is printed.
            AppData.usbPrinterCash = new UsbReceiverCash().getFromSharedPreferences(getActivity());

            if (AppData.usbPrinterCash == null) {
                AppData.usbPrinterCash = usbPrinter.search_device(AppData.usbCashVendorId, AppData.usbCashProductId);
            }

            if (AppData.usbPrinterCash != null) {
                USBPrinter mUsbPrinter = USBPrinter.getInstance(manager, getActivity());
                mUsbPrinter.connectCash();

                PrinterServiceCash printerServiceCash = new PrinterServiceCash(mUsbPrinter);
                printerServiceCash.openCashDrawer(getActivity());
                log.info("cash drawer opened over USB");
            }


        } else {
            GuiUtil.showAlert(getActivity(), getString(R.string.Settings_Alert2));
        }
    }

    /**
     * Prints a test page through the current cash printer type, dispatching the same way as
     * openCashDrawer. Ethernet sets the stored code page first, serial runs on SerialPrinterUtil's
     * executor, and a type outside these four shows Settings_Alert2.
     */
    private void printTestPage() {
        if ("Ethernet Printer_Cash".equals(AppData.printerTypeCash)) {
            if (AppData.printerCash != null) {
                PrinterServiceCash printerServiceCash = new PrinterServiceCash(AppData.printerCash);
                printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash);
                printerServiceCash.printTestPage(getActivity());
            } else {
                GuiUtil.showAlert(getActivity(), getString(R.string.Settings_Alert2));
            }
        } else if ("Bluetooth Printer_Cash".equals(AppData.printerTypeCash)) {
            new BluetoothPrinter();
            Context activity = getActivity();
            Logger bluetoothLog = BluetoothPrinter.log;
            bluetoothLog.info("printTestPageCash");
            try {
                BluetoothSocket socketCash = AppData.mBluetoothSocketCash;
                if (socketCash != null) {
                    BluetoothPrinter.osCash = socketCash.getOutputStream();
                }
            } catch (IOException e) {
                bluetoothLog.error("BluetoothPrinter -> printTestPageCash(Activity activity) -> Error", e);
            }
            if (BluetoothPrinter.osCash != null) {
                // Each test-page line goes through clearTurkishChars and then change2PC857 with
                // argument 1 before it is written. A failed line is logged and the remaining lines
                // are still attempted.
                for (String line : activity.getResources().getStringArray(R.array.testPage)) {
                    try {
                        BluetoothPrinter.osCash.write(BluetoothPrinter.change2PC857(1,
                                BluetoothPrinter.clearTurkishChars(line)));
                    } catch (IOException e) {
                        bluetoothLog.error("BluetoothPrinter -> printTestPageCash(Activity activity) -> Error", e);
                    }
                }
            }
            BluetoothPrinter.cutPartCash();
        } else if ("Serial_Printer_Cash".equals(AppData.printerTypeCash)) {
            FragmentActivity activity = getActivity();
            // Runs on SerialPrinterUtil's executor, so the serial write happens off the calling
            // thread. The activity is captured before the task is queued.
            Executor executor = SerialPrinterUtil.executor;
            executor.execute(() -> SerialPrinterUtil.printTestPage(activity));
        } else if ("USB Printer_Cash".equals(AppData.printerTypeCash)) {

            UsbManager manager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            USBPrinter usbPrinter = USBPrinter.getInstance(manager, getActivity());

            AppData.usbPrinterCash = new UsbReceiverCash().getFromSharedPreferences(getActivity());

            if (AppData.usbPrinterCash == null) {
                AppData.usbPrinterCash = usbPrinter.search_device(AppData.usbCashVendorId, AppData.usbCashProductId);
            }

            if (AppData.usbPrinterCash != null) {
                USBPrinter mUsbPrinter = USBPrinter.getInstance(manager, getActivity());
                mUsbPrinter.connectCash();

                PrinterServiceCash printerServiceCash = new PrinterServiceCash(mUsbPrinter);
                printerServiceCash.printTestPage(getActivity());

            }

        } else {
            GuiUtil.showAlert(getActivity(), getString(R.string.Settings_Alert2));
        }
    }

    /**
     * Closes the cash socket (type 1) or the kitchen socket. It also disables the whole adapter
     * when neither AppData printer type matches its Bluetooth string at call time. Callers set the
     * new cash type before calling, so choosing none while the kitchen printer is not Bluetooth
     * turns Bluetooth off.
     */
    private void disconnectBlutoothPrinter(int type) {
        if (!(AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen") || (AppData.printerTypeCash.equals("Bluetooth Printer_Cash")))) {
            if (AppData.mBluetoothAdapter != null) {
                AppData.mBluetoothAdapter.disable();
            }
        }
        try {
            if (type == 1) {
                if (AppData.mBluetoothSocketCash != null) {
                    AppData.mBluetoothSocketCash.close();
                }
            } else {
                if (AppData.mBluetoothSocketKitchen != null) {
                    AppData.mBluetoothSocketKitchen.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps, in resource-array order, every print_types_selection entry that appears in the given
     * list. Both arrays are read from the same resource, so each match adds the entry's own text.
     * A value repeated in the list is added again.
     */
    private List<String> getSummaryListFromValueListPrint(List<String> valueList) {
        String[] values = getResources().getStringArray(R.array.print_types_selection);
        String[] entries = getResources().getStringArray(R.array.print_types_selection);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            for (String value : valueList) {
                if (entries[i].equals(value)) {
                    result.add(values[i]);
                }
            }
        }
        return result;
    }

    /**
     * Accepts a null socket. A close failure is logged and swallowed, so the reset paths that call
     * this carry on.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        if (nOpenSocket != null)
            try {
                nOpenSocket.close();
                log.info("SocketClosed");
            } catch (IOException ex) {
                log.info("CouldNotCloseSocket");
            }
    }

    /**
     * printerType 1 carries the Ethernet cash printer state, where isConnected true means
     * connected. Other types are ignored.
     */
    @Override
    public void onPrinterConnectionChanged(boolean isConnected, int printerType) {

        if (printerType == 1) {
            // Looks the preference up again instead of using the field, then shows the Connected
            // or NotConnected summary.
            ListPreference printerSelection = (ListPreference) findPreference("printerSelectionCash");
            if (isConnected) {
                setPreferenceSummary(R.string.Ethernet_Printer_Connected, printerSelection);
            } else {
                setPreferenceSummary(R.string.Ethernet_Printer_NotConnected, printerSelection);
            }
        }
    }

    /**
     * Gets each service from the application's AppComponent and creates the cloud helper. Must run
     * before initSettings.
     */
    private void inject() {
        AppComponent appComponent = AppData.mainApplication.component;
        settingsService = appComponent.getSettingsService();
        playStoreHistoryService = appComponent.getPlayStoreHistoryService();
        restaurantDataService = appComponent.getRestaurantDataService();
        userService = appComponent.getUserService();
        printerSelectionService = appComponent.getPrinterSelectionService();
        cloudOperationService = appComponent.getCloudOperationService();
        this.printerSelectionCloudHelper = new PrinterSelectionCloudHelper();
    }

    /**
     * Left empty because onCreate adds the preference XML itself.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    /**
     * USB plug notification. For "cash", the kitchen receiver is dropped and the device check runs
     * again, leading either to the picker or to another wait. For "kitchen", the cash receiver is
     * dropped. Other values are ignored.
     */
    @Override
    public void onDataChangedForUsbPlug(String printerType) {
        if (printerType.equals("cash")) {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
            if (checkAndGetUSBDevicesList().size() == 0) {
                showPlugUSBDeviceCash();
            } else {
                showUSBDialogCash();
            }
        } else if (printerType.equals("kitchen")) {
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                mUsbCashReceiver = null;
            }
        }

    }

    /**
     * USB permission result. Only "CashPermGranted" is handled. If connectCash succeeds, USB
     * becomes the cash type, Ethernet and Bluetooth are closed and the type is persisted. If it
     * fails, the selected device is forgotten and an error alert is shown.
     */
    @Override
    public void onDataChangedForPrinterPermission(String printerName) {

        if (printerName.equals("CashPermGranted")) {
            mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            USBPrinter mUsbPrinter = USBPrinter.getInstance(mUsbManager, getActivity());
            boolean isConnected = mUsbPrinter.connectCash();
            if (isConnected) {
                AppData.printerTypeCash = "USB Printer_Cash";
                if (AppData.printerCash != null) {
                    AppData.printerCash.closeCash();
                }
                disconnectBlutoothPrinter(1);
                setPreferenceSummary(R.string.Usb_Printer, printerSelectionCash);
                try {
                    insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Printer usb seçildi");
            } else {
                AppData.usbPrinterCash = null;
                GuiUtil.showAlert(getActivity(), getString(R.string.usbconnecterror));
            }
        }
    }

    /**
     * Unregisters the receivers this fragment holds and removes it from the three observer lists
     * it joined in onCreate, so no callback reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                mUsbCashReceiver = null;
            }
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
        } catch (Exception e) {
            log.error("CashPrinterPrefrencesChildFragment -> onDestroy -> unregisterReceiver -> ", e);
        }
        AppData.M_PRINTER_CON_OBSERVERS.remove(this);
        AppData.mPrinterPlugObserver.remove(this);
        AppData.mPrinterObserver.remove(this);
    }
}
