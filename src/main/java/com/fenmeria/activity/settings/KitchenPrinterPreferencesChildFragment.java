/*
 * Runs the kitchen printer section of the settings screen. It loads the stored kitchen printer
 * configuration into preference widgets. Each listener writes a user change both to shared static
 * state on AppData and to the SETTINGS table or the shared preferences file. Choosing a printer
 * type starts one connection path per type: a USB device list and plug receiver; Bluetooth
 * permission, enable and device-picker activities followed by a socket connect on a worker thread;
 * an Ethernet setup activity; or a pick among other users' recent kitchen selections for direct
 * printing. Results come back through onActivityResult and the observer callbacks for USB plug,
 * USB permission and Ethernet connection state. onCreate injects services and registers observers
 * before initSettings binds the widgets, and onDestroy removes receivers and observers again.
 */
package com.fenmeria.activity.settings;

import static com.fenmeria.activity.LoginActivity.getStringResources;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import com.fenmeria.util.printer.Activity_Ethernet;
import com.fenmeria.util.printer.BluetoothPrinter;
import com.fenmeria.util.printer.DeviceListActivity;
import com.fenmeria.util.printer.PrinterSelectionCloudHelper;
import com.fenmeria.util.printer.PrinterServiceKitchen;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.UsbReceiverCash;
import com.fenmeria.util.printer.UsbRecieverKitchen;
import com.fenmeria.util.scale.ScaleHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements three observer interfaces so that USB plug events, USB permission results and
 * Ethernet connection changes reach this screen. onCreate adds it to the matching AppData observer
 * lists and onDestroy removes it.
 */
public class KitchenPrinterPreferencesChildFragment extends PreferenceFragmentCompat implements PrinterConObserver, PrinterObserver, PrinterPlugObserver {


    public static final Logger log = LoggerFactory.getLogger(KitchenPrinterPreferencesChildFragment.class);
    /**
     * Request code for the device picker activity. onActivityResult reads the chosen Bluetooth
     * address back under this code.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request code for the system Bluetooth-enable prompt. A RESULT_OK under this code opens the
     * device picker as the next step.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * The printer-type list. initSettings binds it, and most selection handlers reset its summary
     * and selected index directly through this field.
     */
    ListPreference printerSelectionKitchen;
    /**
     * Shared preferences file named "settings", opened in onCreate before initSettings. The
     * boolean switches for language, single line, business info and double printing are written
     * through its editor.
     */
    private SharedPreferences settings;
    private final String PrinterName = "";
    /**
     * Set in onCreate to "true" or "false" from the admin subscription check. It stays empty when
     * that check throws.
     */
    String subscriber = "";
    /**
     * Set to "WiFi" each time the Ethernet setup activity is launched from this screen.
     */
    public String ConnectType = "";
    private UsbManager mUsbManager;
    /**
     * The USB receivers are non-null only while registered on the application context, so every
     * unregister here is followed by setting the field to null to avoid a second unregister.
     */
    private UsbReceiverCash mUsbCashReceiver;
    private UsbRecieverKitchen mUsbKitchenReceiver;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_MESSAGE = 125;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_BT = 126;
    /**
     * Progress dialog shown while a Bluetooth socket connects on the worker thread. It is created
     * in onActivityResult and closed by mHandler.
     */
    public ProgressDialog mBluetoothConnectProgressDialog;
    private static final int PERMISSION_READ_PHONE_REQUEST_CODE = 201;
    /**
     * Wi-Fi permissions requested together, with request code 100, when ACCESS_WIFI_STATE is
     * missing for the Ethernet option.
     */
    private static final String[] wifi_PERMISSIONS = {
            android.Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
    };
    /**
     * Runtime permissions needed on Android 12 and later before scanning for or connecting to
     * Bluetooth devices. The Bluetooth branch requests whichever of them are not yet granted.
     */
    static final String[] PERMISSIONS_BLUETOOTH_12 = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
    };
    ListPreference orderNumberTypeSelection;
    Preference switch_double_print_kitchen;
    Preference switch_double_print_kitchen_wait;
    Preference changeKitchenPrinterCharCode;
    @Inject
    RestaurantDataService restaurantDataService;
    @Inject
    SettingsService settingsService;
    @Inject
    PrinterSelectionService printerSelectionService;
    @Inject
    UserService userService;
    @Inject
    CloudOperationService cloudOperationService;
    @Inject
    PlayStoreHistoryService playStoreHistoryService;
    /**
     * The Ethernet activity singleton that reports printer connection changes. onCreate assigns
     * it, creating the singleton first when it does not exist.
     */
    private PrinterConObservable mUserDataRepository;
    /**
     * Pushes the kitchen printer choice, or the direct source device, to the cloud. inject()
     * creates it.
     */
    private PrinterSelectionCloudHelper printerSelectionCloudHelper;
    private CloudDataOperationRepository cloudDataOperationRepository;
    /**
     * Final handler that the constructor binds to the main looper. It is the only way the
     * background Bluetooth connect reaches the UI.
     */
    private final Handler mHandler;

    public KitchenPrinterPreferencesChildFragment() {
        cloudDataOperationRepository = new CloudDataOperationRepository();
        // Receives the result of the bluetooth connection thread
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Null when no connect has been started from this screen. In that case a message
                // changes nothing.
                if (mBluetoothConnectProgressDialog != null) {
                    mBluetoothConnectProgressDialog.dismiss();
                }
            }
        };
    }

    /**
     * Left empty. The preference tree is loaded in onCreate with addPreferencesFromResource,
     * before initSettings binds it.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }


    /**
     * Logs the name and address of each bonded device before the picker opens and changes no
     * state. It needs AppData.mBluetoothAdapter, which the Bluetooth branch assigns just before
     * calling it.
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
     * Counts rows in ORDERS plus ARCHIVE_ORDERS for the store-flavor order limit. For example, 120
     * open and 900 archived orders give 1020. A database failure is logged and rethrown, so it
     * escapes the printer selection handler that asked for the count.
     */
    private long getOrderCount() {
        long orderCount;
        long archiveCount;
        AppData.dbHelper.getWritableDatabase();
        try {
            orderCount = DatabaseUtils.queryNumEntries(AppData.dbHelper.getWritableDatabase(), "ORDERS");
            archiveCount = DatabaseUtils.queryNumEntries(AppData.dbHelper.getWritableDatabase(), "ARCHIVE_ORDERS");
        } catch (Throwable t) {
            log.error("db error. getOrderCount: " + t.getMessage());
            throw t;
        }
        return orderCount + archiveCount;
    }

    private static void setPreferenceSummary(int resId, ListPreference preference) {
        // Resolves the text through LoginActivity's static resources rather than the fragment's
        // own, so the fragment does not need an attached context for this call.
        preference.setSummary(getStringResources().getString(resId));
    }

    /**
     * Uses the application context, so the check does not depend on the fragment being attached.
     * The primitive result is boxed on return.
     */
    private Boolean isNetworkActive() {
        boolean isNetworkActive = Util.isNetworkActive(MainApplication.appContext);
        return isNetworkActive;
    }

    /**
     * Tells whether a stored printer selection is recent enough to be offered. Elapsed time is
     * truncated to whole units: normal users are measured in days with a limit of 3, dev users in
     * minutes with a limit of 5. A selection made 3 days and 20 hours ago counts as 3 and passes,
     * while one 4 days old fails. For a dev user, 5 minutes passes and 6 fails. A selection time
     * in the future gives a negative difference and passes.
     */
    private Boolean checkTimeDiff(Date date) {

        // No selection time saved
        if (date == null)
            return false;

        Date currentDate = new Date(System.currentTimeMillis());
        long dateDiff;
        long EXPIRE_PERIOD = 3;
        if (AppData.isDevUser) {
            // Dev users measure the expiry in minutes
            dateDiff = TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - date.getTime());
            EXPIRE_PERIOD = 5;
        } else {
            dateDiff = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - date.getTime());
        }
        // The comparison is strictly greater, so a difference exactly at the limit still counts as
        // fresh.
        if (dateDiff > EXPIRE_PERIOD) {
            return false;
        } else {
            return true;
        }
    }

    private void showNoUSBDevice() {
        Toast.makeText(getActivity(), R.string.nousbdevice, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on the worker thread started from onActivityResult, because connect() blocks until the
     * RFCOMM link either succeeds or fails. On success the device name is stored under
     * CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN. An IOException clears the address and name and
     * falls back to "NO Printer_Kitchen" both in memory and in the table. Both outcomes post to
     * mHandler so the progress dialog closes.
     */
    private void connectBluetoothPrinter() {
        try {
            // Get a BluetoothSocket to connect with the given BluetoothDevice
            AppData.mBluetoothDeviceKitchen.getUuids();
            UUID myUUID = Util.getUUID();
            // Any earlier kitchen socket is closed before the new one replaces it in AppData, so
            // the old connection does not stay open without a reference.
            closeSocket(AppData.mBluetoothSocketKitchen);
            // Creates an insecure RFCOMM socket, which does not require an authenticated link, for
            // the UUID returned by Util.getUUID. The socket is stored in AppData so the test print
            // and other printing code can reach its stream.
            AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(myUUID);
            // Cancel discovery because it will slow down the connection
            AppData.mBluetoothAdapter.cancelDiscovery();

            AppData.mBluetoothSocketKitchen.connect();
            // Posted before the name is saved, so the dialog closes as soon as the link is up,
            // even if the database write after it is slow.
            mHandler.sendEmptyMessage(0);
            AppData.bluetoothprinterdiviceNameKitchen = AppData.mBluetoothDeviceKitchen.getName();
            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN", AppData.bluetoothprinterdiviceNameKitchen);
        } catch (IOException e) {
            log.info("CouldNotConnectToSocket", e);
            // On failure the kitchen printer is reset fully instead of being left half configured.
            // The inner try keeps a database error from skipping the handler message below, which
            // would leave the dialog open.
            closeSocket(AppData.mBluetoothSocketKitchen);
            AppData.bluetoothprinterdiviceaddressKitchen = "";
            AppData.bluetoothprinterdiviceNameKitchen = "";
            AppData.printerTypeKitchen = "NO Printer_Kitchen";
            try {
                insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
            } catch (Throwable databaseException) {
                databaseException.printStackTrace();
            }
            mHandler.sendEmptyMessage(1);
            return;
        }
    }

    /**
     * Performs the same steps as connectBluetoothPrinter, with the same success and failure
     * handling. onActivityResult runs this variant when the picker returns printerKey 1 and the
     * other variant for any other key.
     */
    private void connectBluetoothPrinterRetry() {
        try {
            // Get a BluetoothSocket to connect with the given BluetoothDevice
            AppData.mBluetoothDeviceKitchen.getUuids();
            UUID myUUID = Util.getUUID();
            closeSocket(AppData.mBluetoothSocketKitchen);
            AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(myUUID);
            // Cancel discovery because it will slow down the connection
            AppData.mBluetoothAdapter.cancelDiscovery();

            AppData.mBluetoothSocketKitchen.connect();
            mHandler.sendEmptyMessage(0);
            AppData.bluetoothprinterdiviceNameKitchen = AppData.mBluetoothDeviceKitchen.getName();
            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN", AppData.bluetoothprinterdiviceNameKitchen);
        } catch (IOException e) {
            log.info("CouldNotConnectToSocket", e);
            closeSocket(AppData.mBluetoothSocketKitchen);
            AppData.bluetoothprinterdiviceaddressKitchen = "";
            AppData.bluetoothprinterdiviceNameKitchen = "";
            AppData.printerTypeKitchen = "NO Printer_Kitchen";
            try {
                insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
            } catch (Throwable databaseException) {
                databaseException.printStackTrace();
            }
            mHandler.sendEmptyMessage(1);
            return;
        }
    }


    /**
     * Lists the attached printer-class USB devices, labelled by product name or by device name
     * when no product name is reported. Map keys are list positions assigned in the same loop as
     * the labels, so the index the dialog passes back finds the matching device: with devices A
     * and B, item 1 maps to B.
     */
    private void showUSBDialogKitchen() {
        AlertDialog.Builder alertDialogBuilderkitchen = new AlertDialog.Builder(getActivity());
        alertDialogBuilderkitchen.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter));
        HashMap<Integer, UsbDevice> usbDeviceMap = new HashMap<Integer, UsbDevice>();
        ArrayList<String> items = new ArrayList<String>();
        int i = 0;
        for (UsbDevice device : checkAndGetUSBDevicesList()) {
            items.add(device.getProductName() != null ? device.getProductName() : device.getDeviceName());
            usbDeviceMap.put(i++, device);
        }

        // A tap hands the position to onUsbDeviceSelected, which saves the device and starts the
        // USB printer setup.
        alertDialogBuilderkitchen.setItems(getStringArray(items), (dialog, item) -> onUsbDeviceSelected(usbDeviceMap, dialog, item));

        AlertDialog alert = alertDialogBuilderkitchen.create();
        alert.show();
    }

    private void showPlugUSBDeviceKitchen() {
        // Only one of the cash and kitchen receivers is kept registered: the cash one and any
        // earlier kitchen one are dropped before the kitchen one is added. An unregister failure
        // is logged and registration
        // continues.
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
            log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + e.getMessage());
        }

        // Listens for the custom permission action plus USB attach and detach, so a printer
        // plugged in later reaches the kitchen receiver.
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        mUsbKitchenReceiver = new UsbRecieverKitchen();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // The kitchen device saved earlier is removed from shared preferences before listening, so
        // the test print and getUsbDevicesFromSharedPref no longer find the old entry.
        mUsbKitchenReceiver.removeFromSharedPreferences(getActivity());
        // From API 34 on, a receiver registered at runtime has to declare whether it is exported.
        // Older releases take the two-argument form.
        if (android.os.Build.VERSION.SDK_INT > 33) {
            AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter);
        }
        // Ends with the no-USB-device toast while the receiver waits for a plug event.
        Toast.makeText(getActivity(), R.string.nousbdevice, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the choice list for direct printing. For every cash register, admin and service user
     * it fetches that user's kitchen printer selection. It keeps the ones that name a printer
     * other than "NO Printer_Kitchen" and pass checkTimeDiff. With none left, it shows an
     * information dialog whose OK resets the type to none. Otherwise it shows the device names: a
     * pick goes to onDirectPrinterSelected and a cancel resets to none.
     */
    private void showKitchenPrinterListDialog() {
        log.info("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog");

        List<User> mListCash = userService.getUserList(Constants.RoleCode.CASH_REGISTER.getDescription());
        List<User> mListUser = userService.getUserList(Constants.RoleCode.ADMIN.getDescription());
        List<User> mListUser2 = userService.getUserList(Constants.RoleCode.SERVICE.getDescription());

        List<PrinterSelectionModel> directPrinterSelections = new ArrayList<>();

        for (User model : mListCash) {
            PrinterSelectionModel selectionModel = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.getCode(), model.getId());
            // A missing selection, an explicit no-printer selection or a selection older than the
            // checkTimeDiff limit is skipped for this user.
            if (selectionModel != null && !Objects.equals(selectionModel.getSelectedPrinterType(), "NO Printer_Kitchen")) {
                if (checkTimeDiff(selectionModel.getSelectedTime())) {
                    directPrinterSelections.add(selectionModel);
                }
            }

        }

        for (User model : mListUser) {
            PrinterSelectionModel selectionModel = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.getCode(), model.getId());
            if (selectionModel != null && !Objects.equals(selectionModel.getSelectedPrinterType(), "NO Printer_Kitchen")) {
                if (checkTimeDiff(selectionModel.getSelectedTime())) {
                    directPrinterSelections.add(selectionModel);
                }
            }

        }

        for (User model : mListUser2) {
            PrinterSelectionModel selectionModel = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.getCode(), model.getId());
            if (selectionModel != null && !Objects.equals(selectionModel.getSelectedPrinterType(), "NO Printer_Kitchen")) {
                if (checkTimeDiff(selectionModel.getSelectedTime())) {
                    directPrinterSelections.add(selectionModel);
                }
            }
        }

        // Removes duplicates by device id, keeping the first selection met. If an admin and a
        // service user both chose device D, only the entry seen first is listed. The dialog order
        // comes from HashMap values, so it is not fixed.
        Map<String, PrinterSelectionModel> uniqueModelsMap = new HashMap<>();

        for (PrinterSelectionModel model : directPrinterSelections) {
            String key = model.getDeviceId();
            if (!uniqueModelsMap.containsKey(key)) {
                uniqueModelsMap.put(key, model);
            }
        }

        List<PrinterSelectionModel> printerSelectionModels = new ArrayList<>(uniqueModelsMap.values());

        if (printerSelectionModels.isEmpty()) {
            log.info("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog printerSelectionModels.isEmpty");
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            // The dialog is not cancelable, so OK is the only way out and the reset to no printer
            // runs whenever this dialog closes.
            adb.setTitle(getStringResources().getString(R.string.multipleOperationTextInfo))
                    .setMessage(getStringResources().getString(R.string.direct_print_warn))
                    .setIcon(R.drawable.baseline_help_24)
                    .setPositiveButton(getStringResources().getString(R.string.ok), (dialog, which) -> onKitchenListNoneSelected(dialog, which))
                    .setCancelable(false);

            AlertDialog alertDialog = adb.create();
            // The help icon's click listener is attached from the show callback, after the
            // dialog's views have been built.
            alertDialog.setOnShowListener(dialogInterface -> onKitchenListDialogShown(alertDialog, dialogInterface));
            alertDialog.show();
        } else {
            log.info("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog printerSelectionModels.size " + printerSelectionModels.size());
            AlertDialog.Builder alertDialogBuilderkitchen = new AlertDialog.Builder(getActivity());
            alertDialogBuilderkitchen.setTitle(LoginActivity.getStringResources().getString(R.string.selectdevicecashier));
            ArrayList<String> items = new ArrayList<String>();

            for (PrinterSelectionModel model : printerSelectionModels) {
                items.add(model.getDeviceName());
            }
            // The position passed back indexes printerSelectionModels, the same list the names
            // were taken from, so the name and ids stay paired.
            alertDialogBuilderkitchen.setItems(getStringArray(items), (dialog, item) -> {
                onDirectPrinterSelected(printerSelectionModels, dialog, item);
            });
            // Cancelling the list, by back press or by touching outside, sets the type back to
            // none instead of keeping the direct type without a source device.
            alertDialogBuilderkitchen.setOnCancelListener((dialog -> onKitchenListDismissed(dialog)));
            AlertDialog alert = alertDialogBuilderkitchen.create();
            alert.show();
        }
    }

    /**
     * Copies the list into a String[] for AlertDialog.setItems. An empty list gives an empty
     * array, which shows a dialog with no rows.
     */
    public static String[] getStringArray(ArrayList<String> arr) {
        Object[] objArr = arr.toArray();
        return Arrays.copyOf(objArr, objArr.length, String[].class);
    }

    /**
     * For each entry value that also appears in values, collects the entry at the same index in
     * R.array.print_types_selection. Matches come out in array order, not in the order of values,
     * and a value listed twice in values is added twice.
     */
    private List<String> getSummaryListFromValueListPrint(List<String> values) {
        String[] entries = getResources().getStringArray(R.array.print_types_selection);
        String[] entryValues = getResources().getStringArray(R.array.print_types_selection);
        List<String> summaries = new ArrayList<>();
        for (int i = 0; i < entryValues.length; i++) {
            for (String value : values) {
                if (entryValues[i].equals(value)) {
                    summaries.add(entries[i]);
                }
            }
        }
        return summaries;
    }

    /**
     * Opens the code-page dialog, prefilled with AppData.EthPrinterCodePageKitchen. Confirm stores
     * the typed text through onCharCodeConfirmed, and cancel only dismisses.
     */
    private void updateKitchenPrinterCharCode() {
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(MainApplication.appContext);
        // Inflated with the application context and then shown inside a dialog built on the
        // activity.
        View mView = layoutInflaterAndroid.inflate(R.layout.dialog_printer_char_code, null);
        alertDialogBuilderUserInput.setView(mView);
        TextView tvHeader = mView.findViewById(R.id.tvChangeCharCode);
        EditText etCharCode = mView.findViewById(R.id.etPrinterCharCode);
        Button btnConfirm = mView.findViewById(R.id.btnConfirm);
        Button btnCancel = mView.findViewById(R.id.btnCancel);
        tvHeader.setText(getStringResources().getString(R.string.char_code_for_kitchen_printer));
        etCharCode.setText(AppData.EthPrinterCodePageKitchen);
        btnConfirm.setText(getStringResources().getString(R.string.ok));
        btnCancel.setText(getStringResources().getString(R.string.cancel));
        AlertDialog alertDialog = alertDialogBuilderUserInput.create();

        btnConfirm.setOnClickListener(v -> onCharCodeConfirmed(etCharCode, alertDialog, v));
        btnCancel.setOnClickListener(v -> dismissCharCodeDialog(alertDialog, v));

        alertDialog.show();
    }

    /**
     * Null-safe, so a key absent from the loaded XML is skipped. The enabled state and the layout
     * always change together.
     */
    private void setPreferenceLayout(Preference pref, int layout, boolean enabled) {
        if (pref != null) {
            pref.setEnabled(enabled);
            pref.setLayoutResource(layout);
        }
    }

    /**
     * Switches the kitchen options between their active and greyed layouts. It is called with
     * false for None and Direct, and with true for USB, Ethernet and Bluetooth. The disabled
     * variants share preference_disabled, except that switches use their own disabled layout.
     */
    private void updatePreferenceStates(boolean enabled) {
        final int layoutNormal = enabled ? R.layout.preference_normal : R.layout.preference_disabled;
        final int layoutSwitch = enabled ? R.layout.preference_switch_big : R.layout.preference_switch_disable;
        final int layoutNormalBig = enabled ? R.layout.preference_normal_big : R.layout.preference_disabled;
        final int layoutNormalBottom = enabled ? R.layout.preference_normal_bottom_item : R.layout.preference_disabled;

        setPreferenceLayout(findPreference("printLengthKitchen"), layoutNormal, enabled);
        setPreferenceLayout(findPreference("changeKitchenPrinterCharCode"), layoutNormalBig, enabled);
        setPreferenceLayout(findPreference("switch_language_kitchen"), layoutSwitch, enabled);
        setPreferenceLayout(findPreference("printfontsizekitchen"), layoutNormalBig, enabled);
        setPreferenceLayout(findPreference("switch_PrinterSingleLine"), layoutSwitch, enabled);
        setPreferenceLayout(findPreference("testPrintKitchen"), layoutNormalBottom, enabled);
        setPreferenceLayout(findPreference("orderNumberTypeSelection"), layoutNormal, enabled);
        setPreferenceLayout(findPreference("switch_PrintBusinessInfoKitchen"), layoutSwitch, enabled);
        setPreferenceLayout(findPreference("switch_PrintNoteKitchen"), layoutSwitch, enabled);
        setPreferenceLayout(findPreference("switch_double_print_kitchen"), layoutSwitch, enabled);
        setPreferenceLayout(findPreference("switch_double_print_kitchen_wait"), layoutSwitch, enabled);
        setPreferenceLayout(findPreference("switch_printer_cut_option_kitchen"), layoutSwitch, enabled);
    }

    private void disconnectBlutoothPrinter(int bt) {
        // Turns the whole Bluetooth adapter off when neither the kitchen nor the cash printer type
        // is Bluetooth. The check reads the current type, so the result depends on whether the
        // caller updated printerTypeKitchen first. The None, Direct and USB-permission paths set
        // the new type before calling. The Ethernet path calls it before the type changes.
        if (!AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen")
                && !AppData.printerTypeCash
                .equals("Bluetooth Printer_Cash")) {
            if (AppData.mBluetoothAdapter != null)
                AppData.mBluetoothAdapter.disable();
        }
        try {
            // A bt value of 1 closes the cash socket and any other value closes the kitchen
            // socket. This screen always passes 2. Close errors are only printed.
            if (bt == 1) {
                if (AppData.mBluetoothSocketCash != null)
                    AppData.mBluetoothSocketCash.close();
            } else {
                if (AppData.mBluetoothSocketKitchen != null)
                    AppData.mBluetoothSocketKitchen.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Closes a socket if one is present and only logs a close failure. Because of that, both the
     * connect path and its failure path can call it without their own try block.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            if (nOpenSocket != null) {
                nOpenSocket.close();
                log.info("SocketClosed");
            }
        } catch (IOException ex2) {
            log.info("CouldNotCloseSocket");
        }

    }

    /**
     * Takes each service from the application's component and creates the cloud helper. onCreate
     * calls it first because initSettings and most handlers use these fields.
     */
    private void inject() {
        settingsService = AppData.mainApplication.component.getSettingsService();
        playStoreHistoryService = AppData.mainApplication.component.getPlayStoreHistoryService();
        restaurantDataService = AppData.mainApplication.component.getRestaurantDataService();
        userService = AppData.mainApplication.component.getUserService();
        printerSelectionService = AppData.mainApplication.component.getPrinterSelectionService();
        cloudOperationService = AppData.mainApplication.component.getCloudOperationService();
        printerSelectionCloudHelper = new PrinterSelectionCloudHelper();
    }

    /**
     * Applies the same filter as showKitchenPrinterListDialog, a non-none kitchen selection that
     * passes checkTimeDiff for any cash, admin or service user, but only reports whether one
     * exists. initSettings uses it to drop a stale direct choice.
     */
    private boolean isConnectedPrinterExist() {
        boolean isExist = false;

        List<User> mListCash = userService.getUserList(Constants.RoleCode.CASH_REGISTER.getDescription());
        List<User> mListUser = userService.getUserList(Constants.RoleCode.ADMIN.getDescription());
        List<User> mListUser2 = userService.getUserList(Constants.RoleCode.SERVICE.getDescription());

        for (User model : mListCash) {
            PrinterSelectionModel selectionModel = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.getCode(), model.getId());
            if (selectionModel != null && !Objects.equals(selectionModel.getSelectedPrinterType(), "NO Printer_Kitchen")) {
                if (checkTimeDiff(selectionModel.getSelectedTime())) {
                    isExist = true;
                }
            }

        }

        for (User model : mListUser) {
            PrinterSelectionModel selectionModel = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.getCode(), model.getId());
            if (selectionModel != null && !Objects.equals(selectionModel.getSelectedPrinterType(), "NO Printer_Kitchen")) {
                if (checkTimeDiff(selectionModel.getSelectedTime())) {
                    isExist = true;
                }
            }

        }

        for (User model : mListUser2) {
            PrinterSelectionModel selectionModel = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.getCode(), model.getId());
            if (selectionModel != null && !Objects.equals(selectionModel.getSelectedPrinterType(), "NO Printer_Kitchen")) {
                if (checkTimeDiff(selectionModel.getSelectedTime())) {
                    isExist = true;
                }
            }
        }

        return isExist;
    }

    /**
     * Handles a new printer-type entry by comparing its text with the localized names of None,
     * USB, Bluetooth, Ethernet and the cashier direct printer. Every path returns true, so the
     * list preference accepts the chosen entry as its value.
     */
    private boolean onPrinterSelectionChanged(Preference preference, Object o) {
        // None: greys out the options, closes any open kitchen printer and the kitchen Bluetooth
        // socket, stores "NO Printer_Kitchen" and syncs the choice to the cloud.
        if (getStringResources().getString(R.string.None_Printer).equals(o.toString())) {
            AppData.printerTypeKitchen = "NO Printer_Kitchen";
            updatePreferenceStates(false);
            if (AppData.printerKitchen != null)
                AppData.printerKitchen.closeKitchen();
            disconnectBlutoothPrinter(2);
            setPreferenceSummary(R.string.None_Printer, printerSelectionKitchen);
            try {
                insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
            } catch (Throwable databaseException) {

                databaseException.printStackTrace();
            }
            printerSelectionCloudHelper.setKitchen(getContext());
            log.info("Printer yok seçildi");
        } else if (getStringResources().getString(R.string.Usb_Printer).equals(o.toString())) {
            updatePreferenceStates(true);
            // The two store-flavor branches put a gate in front of USB. Without an active admin
            // subscription and with more stored orders than Constants.ORDERSIZELIMITPLAYSTORE, the
            // choice is refused with a toast and the summary goes back to none. If the limit were
            // 100, 101 orders would block the choice and 100 would still pass. A subscriber skips
            // the order count check.
            if (Constants.FlavorType.REPOS_PLAY_STORE.getDescription().equals("reposPlay")) {
                boolean isUserSubscribed = false;
                long orderCount = 0;
                orderCount = getOrderCount();
                try {
                    isUserSubscribed = new SubscriptionManagementService().isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
                } catch (Throwable throwable) {
                    log.error("checkSub UI -> Subscription service error", throwable);
                }
                if (isUserSubscribed) {
                    if (AppData.printerKitchen != null)
                        AppData.printerKitchen.closeKitchen();

                    // With no printer-class device attached, the plug receiver is registered and
                    // the method returns. The USB type itself is stored only after the permission
                    // callback in onDataChangedForPrinterPermission succeeds.
                    if (checkAndGetUSBDevicesList().size() == 0) {
                        showPlugUSBDeviceKitchen();
                        return true;
                    } else {
                        showUSBDialogKitchen();
                    }
                } else {
                    if (orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                        // An OLD_SUB value of exactly "true" selects the toast for an ended
                        // subscription instead of the plain limit toast.
                        String oldSub = ((SettingsServiceImpl) settingsService).getValue("OLD_SUB");
                        if ("true".equals(oldSub)) {
                            Toast.makeText(getActivity(), R.string.ordersizealertendedsub, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.ordersizealert, Toast.LENGTH_LONG).show();
                        }
                        setPreferenceSummary(R.string.None_Printer, printerSelectionKitchen);
                        printerSelectionKitchen.setValueIndex(0);
                    } else {
                        if (AppData.printerKitchen != null)
                            AppData.printerKitchen.closeKitchen();

                        if (checkAndGetUSBDevicesList().size() == 0) {
                            showPlugUSBDeviceKitchen();
                            return true;
                        } else {
                            showUSBDialogKitchen();
                        }
                    }
                }
            } else if (Constants.FlavorType.BUPOS_PLAY_STORE.getDescription().equals("reposPlay")) {
                boolean isUserSubscribed = false;
                long orderCount = 0;
                orderCount = getOrderCount();
                try {
                    isUserSubscribed = new SubscriptionManagementService().isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
                } catch (Throwable throwable) {
                    log.error("checkSub UI -> Subscription service error", throwable);
                }
                if (isUserSubscribed) {
                    if (AppData.printerKitchen != null)
                        AppData.printerKitchen.closeKitchen();

                    if (checkAndGetUSBDevicesList().size() == 0) {
                        showPlugUSBDeviceKitchen();
                        return true;
                    } else {
                        showUSBDialogKitchen();
                    }
                } else {
                    if (orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                        String oldSub = ((SettingsServiceImpl) settingsService).getValue("OLD_SUB");
                        if ("true".equals(oldSub)) {
                            Toast.makeText(getActivity(), R.string.ordersizealertendedsub, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.ordersizealert, Toast.LENGTH_LONG).show();
                        }
                        setPreferenceSummary(R.string.None_Printer, printerSelectionKitchen);
                        printerSelectionKitchen.setValueIndex(0);
                    } else {
                        if (AppData.printerKitchen != null)
                            AppData.printerKitchen.closeKitchen();

                        if (checkAndGetUSBDevicesList().size() == 0) {
                            showPlugUSBDeviceKitchen();
                            return true;
                        } else {
                            showUSBDialogKitchen();
                        }
                    }
                }
            } else {
                // Flavors without the gate go straight from closing the current kitchen printer to
                // the USB device check.
                if (AppData.printerKitchen != null)
                    AppData.printerKitchen.closeKitchen();

                if (checkAndGetUSBDevicesList().size() == 0) {
                    showPlugUSBDeviceKitchen();
                    return true;
                } else {
                    showUSBDialogKitchen();
                }
            }
        } else if (getStringResources().getString(R.string.Bluetooth_Printer).equals(o.toString())) {
            updatePreferenceStates(true);
            boolean hasPermission = false;
            // On Android 12 and later, any missing BLUETOOTH_SCAN or BLUETOOTH_CONNECT permission
            // is requested with code 126. The flag is set whenever such a request goes out, which
            // sends this selection to the branch below that falls back to no printer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                List<String> permissions = new ArrayList<>();
                for (String perm : PERMISSIONS_BLUETOOTH_12) {
                    if (ContextCompat.checkSelfPermission(getContext(), perm)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(perm);
                    }
                }
                if (!permissions.isEmpty()) {
                    hasPermission = true;

                    ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[0]),
                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_BT);
                }
            }
            // Reached with both permissions granted, or below Android 12. The Bluetooth setup then
            // runs behind the same store-flavor gate as USB.
            if (!hasPermission) {
                if (Constants.FlavorType.REPOS_PLAY_STORE.getDescription().equals("reposPlay")) {
                    boolean isUserSubscribed = false;
                    long orderCount = 0;
                    orderCount = getOrderCount();
                    try {
                        isUserSubscribed = new SubscriptionManagementService().isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
                    } catch (Throwable throwable) {
                        log.error("checkSub UI -> Subscription service error", throwable);
                    }
                    if (isUserSubscribed) {
                        // The type and summary are saved before a device is picked. A failed
                        // connect or an invalid address later resets them to none.
                        AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                        if (AppData.printerKitchen != null)
                            AppData.printerKitchen.closeKitchen();

                        setPreferenceSummary(R.string.Bluetooth_Printer, printerSelectionKitchen);
                        try {
                            insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                        } catch (Throwable databaseException) {

                            databaseException.printStackTrace();
                        }
                        log.info("Printer bluetooth seçildi");
                        // A null default adapter means the device has no Bluetooth, and only a
                        // toast follows while the stored type stays Bluetooth.
                        AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (AppData.mBluetoothAdapter == null) {
                            Toast.makeText(getActivity(), R.string.noBluetooth, Toast.LENGTH_SHORT).show();
                        } else {
                            if (!AppData.mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                // Remembered so that onActivityResult can pass printerKey 2 on to
                                // the device picker after the enable prompt returns.
                                AppData.selectedPrinter = 2;
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                ListPairedDevices();
                                Intent connectintent = new Intent(getActivity(),
                                        DeviceListActivity.class);
                                Bundle b = new Bundle();
                                // The picker hands this key back, and onActivityResult uses it to
                                // choose between the two connect variants.
                                b.putInt("printerKey", 2);
                                connectintent.putExtras(b);
                                startActivityForResult(connectintent,
                                        REQUEST_CONNECT_DEVICE);

                            }
                        }
                    } else {
                        if (orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                            String oldSub = ((SettingsServiceImpl) settingsService).getValue("OLD_SUB");
                            if ("true".equals(oldSub)) {
                                Toast.makeText(getActivity(), R.string.ordersizealertendedsub, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), R.string.ordersizealert, Toast.LENGTH_LONG).show();
                            }
                            setPreferenceSummary(R.string.None_Printer, printerSelectionKitchen);
                            printerSelectionKitchen.setValueIndex(0);
                        } else {
                            AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                            if (AppData.printerKitchen != null)
                                AppData.printerKitchen.closeKitchen();

                            setPreferenceSummary(R.string.Bluetooth_Printer, printerSelectionKitchen);
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                            } catch (Throwable databaseException) {

                                databaseException.printStackTrace();
                            }
                            log.info("Printer bluetooth seçildi");
                            AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (AppData.mBluetoothAdapter == null) {
                                Toast.makeText(getActivity(), R.string.noBluetooth, Toast.LENGTH_SHORT).show();
                            } else {
                                if (!AppData.mBluetoothAdapter.isEnabled()) {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    AppData.selectedPrinter = 2;
                                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                } else {
                                    ListPairedDevices();
                                    Intent connectintent = new Intent(getActivity(),
                                            DeviceListActivity.class);
                                    Bundle b = new Bundle();
                                    b.putInt("printerKey", 2);
                                    connectintent.putExtras(b);
                                    startActivityForResult(connectintent,
                                            REQUEST_CONNECT_DEVICE);

                                }
                            }
                        }
                    }
                } else if (Constants.FlavorType.BUPOS_PLAY_STORE.getDescription().equals("reposPlay")) {
                    boolean isUserSubscribed = false;
                    long orderCount = 0;
                    orderCount = getOrderCount();
                    try {
                        isUserSubscribed = new SubscriptionManagementService().isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
                    } catch (Throwable throwable) {
                        log.error("checkSub UI -> Subscription service error", throwable);
                    }
                    if (isUserSubscribed) {
                        AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                        if (AppData.printerKitchen != null)
                            AppData.printerKitchen.closeKitchen();

                        setPreferenceSummary(R.string.Bluetooth_Printer, printerSelectionKitchen);
                        try {
                            insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                        } catch (Throwable databaseException) {

                            databaseException.printStackTrace();
                        }
                        log.info("Printer bluetooth seçildi");
                        AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (AppData.mBluetoothAdapter == null) {
                            Toast.makeText(getActivity(), R.string.noBluetooth, Toast.LENGTH_SHORT).show();
                        } else {
                            if (!AppData.mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                AppData.selectedPrinter = 2;
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                ListPairedDevices();
                                Intent connectintent = new Intent(getActivity(),
                                        DeviceListActivity.class);
                                Bundle b = new Bundle();
                                b.putInt("printerKey", 2);
                                connectintent.putExtras(b);
                                startActivityForResult(connectintent,
                                        REQUEST_CONNECT_DEVICE);

                            }
                        }
                    } else {
                        if (orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                            String oldSub = ((SettingsServiceImpl) settingsService).getValue("OLD_SUB");
                            if ("true".equals(oldSub)) {
                                Toast.makeText(getActivity(), R.string.ordersizealertendedsub, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), R.string.ordersizealert, Toast.LENGTH_LONG).show();
                            }
                            setPreferenceSummary(R.string.None_Printer, printerSelectionKitchen);
                            printerSelectionKitchen.setValueIndex(0);
                        } else {
                            AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                            if (AppData.printerKitchen != null)
                                AppData.printerKitchen.closeKitchen();

                            setPreferenceSummary(R.string.Bluetooth_Printer, printerSelectionKitchen);
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                            } catch (Throwable databaseException) {

                                databaseException.printStackTrace();
                            }
                            log.info("Printer bluetooth seçildi");
                            AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (AppData.mBluetoothAdapter == null) {
                                Toast.makeText(getActivity(), R.string.noBluetooth, Toast.LENGTH_SHORT).show();
                            } else {
                                if (!AppData.mBluetoothAdapter.isEnabled()) {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    AppData.selectedPrinter = 2;
                                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                } else {
                                    ListPairedDevices();
                                    Intent connectintent = new Intent(getActivity(),
                                            DeviceListActivity.class);
                                    Bundle b = new Bundle();
                                    b.putInt("printerKey", 2);
                                    connectintent.putExtras(b);
                                    startActivityForResult(connectintent,
                                            REQUEST_CONNECT_DEVICE);

                                }
                            }
                        }
                    }
                } else {
                    AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                    if (AppData.printerKitchen != null)
                        AppData.printerKitchen.closeKitchen();

                    setPreferenceSummary(R.string.Bluetooth_Printer, printerSelectionKitchen);
                    try {
                        insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                    } catch (Throwable databaseException) {

                        databaseException.printStackTrace();
                    }
                    log.info("Printer bluetooth seçildi");
                    AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (AppData.mBluetoothAdapter == null) {
                        Toast.makeText(getActivity(), R.string.noBluetooth, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!AppData.mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            AppData.selectedPrinter = 2;
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        } else {
                            ListPairedDevices();
                            Intent connectintent = new Intent(getActivity(),
                                    DeviceListActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("printerKey", 2);
                            connectintent.putExtras(b);
                            startActivityForResult(connectintent,
                                    REQUEST_CONNECT_DEVICE);

                        }
                    }
                }
                // The cloud sync runs after every flavor branch, including when the order limit
                // refused the choice.
                printerSelectionCloudHelper.setKitchen(getContext());
            } else {
                // Permission request pending: the kitchen type falls back to none in memory, the
                // Bluetooth socket is closed and the summary resets. The type is not written to
                // the table on this path.
                AppData.printerTypeKitchen = "NO Printer_Kitchen";
                disconnectBlutoothPrinter(2);
                setPreferenceSummary(R.string.None_Printer, printerSelectionKitchen);
                printerSelectionCloudHelper.setKitchen(getContext());
            }

        } else if (getStringResources().getString(R.string.Ethernet_Printer).equals(o.toString())) {
            // Ethernet: the kitchen Bluetooth socket is closed first. A missing local IP address
            // stops the selection with an alert before the current printer is touched.
            updatePreferenceStates(true);
            disconnectBlutoothPrinter(2);

            if (AppData.localIPAddress == null || AppData.localIPAddress.equals("")) {
                GuiUtil.showAlert(getActivity(), getString(R.string.EthernetPrinter_Alert9));
                return true;
            }
            if (AppData.printerKitchen != null)
                AppData.printerKitchen.closeKitchen();

            setPreferenceSummary(R.string.Ethernet_Printer, printerSelectionKitchen);
            log.info("Printer Ethernet seçildi");
            FragmentActivity activity = getActivity();
            // Without the Wi-Fi state permission only the permission request is made
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 100 covers both Wi-Fi permissions. The method returns right away,
                // so the setup screen does not open in the same call.
                ActivityCompat.requestPermissions(activity, wifi_PERMISSIONS, 100);
                return true;
            }
            // The same store-flavor gate is checked before the Ethernet setup screen. Subscribers
            // and orders within the limit reach showEthernetDialog.
            if (Constants.FlavorType.REPOS_PLAY_STORE.getDescription().equals("reposPlay")) {
                boolean isUserSubscribed = false;
                long orderCount = 0;
                orderCount = getOrderCount();
                try {
                    isUserSubscribed = new SubscriptionManagementService().isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
                } catch (Throwable throwable) {
                    log.error("checkSub UI -> Subscription service error", throwable);
                }
                if (isUserSubscribed) {
                    showEthernetDialog();
                } else {
                    if (orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                        String oldSub = ((SettingsServiceImpl) settingsService).getValue("OLD_SUB");
                        if ("true".equals(oldSub)) {
                            Toast.makeText(getActivity(), R.string.ordersizealertendedsub, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.ordersizealert, Toast.LENGTH_LONG).show();
                        }
                        setPreferenceSummary(R.string.None_Printer, printerSelectionKitchen);
                        printerSelectionKitchen.setValueIndex(0);
                    } else {
                        showEthernetDialog();
                    }
                }
            } else if (Constants.FlavorType.BUPOS_PLAY_STORE.getDescription().equals("reposPlay")) {
                boolean isUserSubscribed = false;
                long orderCount = 0;
                orderCount = getOrderCount();
                try {
                    isUserSubscribed = new SubscriptionManagementService().isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
                } catch (Throwable throwable) {
                    log.error("checkSub UI -> Subscription service error", throwable);
                }
                if (isUserSubscribed) {
                    showEthernetDialog();
                } else {
                    if (orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                        String oldSub = ((SettingsServiceImpl) settingsService).getValue("OLD_SUB");
                        if ("true".equals(oldSub)) {
                            Toast.makeText(getActivity(), R.string.ordersizealertendedsub, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.ordersizealert, Toast.LENGTH_LONG).show();
                        }
                        setPreferenceSummary(R.string.None_Printer, printerSelectionKitchen);
                        printerSelectionKitchen.setValueIndex(0);
                    } else {
                        showEthernetDialog();
                    }
                }
            } else {
                showEthernetDialog();
            }

        } else if (getStringResources().getString(R.string.Cashier_Direct_Printer_Kitchen).equals(o.toString())) {
            // Direct printing needs the DIRECT_PRINT right for the logged-in user. Without it the
            // type resets to none with an error toast, and nothing is stored.
            updatePreferenceStates(false);

            boolean hasAuth = userService.isUserAuthorized(Constants.UserAuthorizations.DIRECT_PRINT.getCode(), AppData.user.getId());
            if (!hasAuth) {
                Toast.makeText(getContext(), R.string.direct_print_auth_error, Toast.LENGTH_LONG).show();
                AppData.printerTypeKitchen = "NO Printer_Kitchen";
                setPreferenceSummary(R.string.None_Printer, printerSelectionKitchen);
                printerSelectionKitchen.setValueIndex(0);
                return true;
            }

            // Stored as direct before a source device is chosen. Cancelling the device list or
            // finding no candidates resets it to none.
            AppData.printerTypeKitchen = "Direct Printer_Kitchen";
            if (AppData.printerKitchen != null)
                AppData.printerKitchen.closeKitchen();
            insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);

            // Closes the kitchen Bluetooth socket and, with the type already set to direct, turns
            // the adapter off unless the cash printer uses Bluetooth.
            disconnectBlutoothPrinter(2);

            setPreferenceSummary(R.string.Cashier_Direct_Printer_Kitchen, printerSelectionKitchen);
            // Index 4 is the direct entry, matching the index mapping in initSettings.
            printerSelectionKitchen.setValueIndex(4);

            showKitchenPrinterListDialog();
        }

        return true;
    }

    /**
     * Flips the checkbox by hand from its current state and stores the note switch in the SETTINGS
     * table and AppData. Returning false keeps the framework from applying the new value a second
     * time.
     */
    private boolean onPrintNoteChanged(Preference preference, Object o) {
        CheckBoxPreference cb = (CheckBoxPreference) preference;
        if (cb.isChecked()) {
            cb.setChecked(false);
            cb.setSummary(getStringResources().getString(R.string.Printer_Note_SummaryOff));
            ((SettingsServiceImpl) settingsService).insertOrUpdate("switch_PrintNoteKitchen", "false");
            AppData.allowOrderNoteKitchen = false;
        } else {
            cb.setChecked(true);
            cb.setSummary(getStringResources().getString(R.string.Printer_Note_SummaryOn));
            ((SettingsServiceImpl) settingsService).insertOrUpdate("switch_PrintNoteKitchen", "true");
            AppData.allowOrderNoteKitchen = true;
        }
        return false;
    }

    /**
     * Uses the new value directly and returns true, so the checkbox updates itself. A value of
     * true stores "true" under PRINTER_CUT_OPTION_KITCHEN and enables cutting in AppData.
     */
    private boolean onCutOptionChanged(Preference preference, Object o) {
        boolean isCheck = (boolean) o;
        String insert = isCheck ? "true" : "false";
        settingsService.insertOrUpdate("PRINTER_CUT_OPTION_KITCHEN", insert);
        AppData.printCutEnableKitchen = isCheck;
        return true;
    }

    /**
     * Toggles double printing in shared preferences and AppData, and shows the wait option only
     * while double printing is on. The editor is the one created in initSettings and shared with
     * the other switch handlers, so apply() also writes any entry still pending in it.
     */
    private boolean onDoublePrintChanged(SharedPreferences.Editor editor, Preference preference, Object o) {
        CheckBoxPreference cb = (CheckBoxPreference) preference;
        if (cb.isChecked()) {
            editor.putBoolean("switch_double_print_kitchen", false);
            cb.setChecked(false);
            AppData.isDoublePrintKitchen = false;
            cb.setSummary(getStringResources().getString(R.string.switch_double_print_SummaryOff));
            // The wait field is null-checked because it is looked up only in initSettings.
            if (switch_double_print_kitchen_wait != null)
                switch_double_print_kitchen_wait.setVisible(false);
        } else {
            editor.putBoolean("switch_double_print_kitchen", true);
            cb.setChecked(true);
            AppData.isDoublePrintKitchen = true;
            cb.setSummary(getStringResources().getString(R.string.switch_double_print_SummaryOn));
            if (switch_double_print_kitchen_wait != null)
                switch_double_print_kitchen_wait.setVisible(true);
        }
        editor.apply();

        return false;
    }

    /**
     * Static because it only touches AppData, the shared editor and the preference passed in. The
     * summary switches between the wait text and the direct text.
     */
    private static boolean onDoublePrintWaitChanged(SharedPreferences.Editor editor, Preference preference, Object o) {

        CheckBoxPreference cb = (CheckBoxPreference) preference;
        if (cb.isChecked()) {
            editor.putBoolean("switch_double_print_kitchen_wait", false);
            AppData.isDoublePrintKitchenWait = false;
            cb.setChecked(false);
            cb.setSummary(getStringResources().getString(R.string.switch_double_print_Direct));
        } else {
            editor.putBoolean("switch_double_print_kitchen_wait", true);
            AppData.isDoublePrintKitchenWait = true;
            cb.setChecked(true);
            cb.setSummary(getStringResources().getString(R.string.switch_double_print_Wait));
        }
        editor.apply();

        return false;
    }

    /**
     * The business info switch is flipped from its current state and stored only in shared
     * preferences and AppData, not in the SETTINGS table.
     */
    private static boolean onBusinessInfoChanged(SharedPreferences.Editor editor, Preference preference, Object o) {
        CheckBoxPreference cb = (CheckBoxPreference) preference;
        if (cb.isChecked()) {
            editor.putBoolean("switch_PrintBusinessInfoKitchen", false);
            cb.setChecked(false);
            AppData.isPrintBusinessInfoKitchen = false;
        } else {
            editor.putBoolean("switch_PrintBusinessInfoKitchen", true);
            cb.setChecked(true);
            AppData.isPrintBusinessInfoKitchen = true;
        }
        editor.apply();
        return false;
    }

    /**
     * Maps the chosen entry to a print length: the large entry gives 48 and the small entry gives
     * 33, both stored under KITCHEN_PRINTER_LENGTH. Any other value changes nothing but still
     * returns true.
     */
    private boolean onPrintCharCodeChanged(Preference preference, Object o) {
        if (getStringResources().getString(R.string.bigPrinterLength).equals(o.toString())) {
            setPreferenceSummary(R.string.bigPrinterLength, (ListPreference) preference);
            AppData.printLenghtKitchen = 48;
            try {
                ((SettingsServiceImpl) settingsService).insertOrUpdate("KITCHEN_PRINTER_LENGTH", "48");
            } catch (Throwable databaseException) {

                databaseException.printStackTrace();
            }
            log.info("Printer Length Kitchen büyük (80mm) seçildi");
        } else if (getStringResources().getString(R.string.smallPrinterLength).equals(o.toString())) {
            setPreferenceSummary(R.string.smallPrinterLength, (ListPreference) preference);
            AppData.printLenghtKitchen = 33;
            try {
                ((SettingsServiceImpl) settingsService).insertOrUpdate("KITCHEN_PRINTER_LENGTH", "33");
            } catch (Throwable databaseException) {

                databaseException.printStackTrace();
            }
            log.info("Printer Length Kitchen  küçük (58mm) seçildi");
        }
        return true;
    }

    /**
     * Returns false, so the preference's own click handling still runs after the dialog opens.
     */
    private boolean onCharCodeClicked(Preference preference) {
        updateKitchenPrinterCharCode();
        return false;
    }

    /**
     * Toggles printEngCharsKitchen through a fresh editor on the settings file and applies it at
     * once. It returns false because the checkbox has already been flipped by hand.
     */
    private boolean onLanguageChanged(Preference preference, Object o) {
        SharedPreferences.Editor editor = settings.edit();
        CheckBoxPreference cb = (CheckBoxPreference) preference;
        if (cb.isChecked()) {
            editor.putBoolean("switch_language_kitchen", false);
            cb.setChecked(false);
            AppData.printEngCharsKitchen = false;
        } else {
            editor.putBoolean("switch_language_kitchen", true);
            cb.setChecked(true);
            AppData.printEngCharsKitchen = true;
        }
        editor.apply();

        return false;
    }

    /**
     * Maps the chosen font entry to one of five size names in AppData and stores it as
     * PRINT_FONT_SIZE_KITCHEN through this class's insertOrUpdate, whose errors are only printed
     * here. An unrecognised entry leaves the old size unchanged.
     */
    private boolean onPrintFontSizeChanged(ListPreference preference, Preference changedPreference, Object o) {
        if (getStringResources().getString(R.string.printfontsize5).equals(o.toString())) {
            AppData.printFontSizeKitchen = "TXT_SMALL";
            setPreferenceSummary(R.string.printfontsize5, preference);
            try {
                insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
            } catch (Throwable databaseException) {

                databaseException.printStackTrace();
            }
        } else if (getStringResources().getString(R.string.printfontsize1).equals(o.toString())) {
            AppData.printFontSizeKitchen = "TXT_NORMAL";
            setPreferenceSummary(R.string.printfontsize1, preference);
            try {
                insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
            } catch (Throwable databaseException) {

                databaseException.printStackTrace();
            }
        } else if (getStringResources().getString(R.string.printfontsize2).equals(o.toString())) {
            AppData.printFontSizeKitchen = "TXT_2HEIGHT";
            setPreferenceSummary(R.string.printfontsize2, preference);
            try {
                insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
            } catch (Throwable databaseException) {

                databaseException.printStackTrace();
            }
        } else if (getStringResources().getString(R.string.printfontsize3).equals(o.toString())) {
            AppData.printFontSizeKitchen = "TXT_2WIDTH";
            setPreferenceSummary(R.string.printfontsize3, preference);
            try {
                insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
            } catch (Throwable databaseException) {

                databaseException.printStackTrace();
            }
        } else if (getStringResources().getString(R.string.printfontsize4).equals(o.toString())) {
            AppData.printFontSizeKitchen = "TXT_4SQUARE";
            setPreferenceSummary(R.string.printfontsize4, preference);
            try {
                insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
            } catch (Throwable databaseException) {

                databaseException.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Flips the single-line flag in AppData, the SETTINGS table and shared preferences.
     */
    private boolean onUseSingleLineChanged(Preference preference, Object o) {
        SharedPreferences.Editor editor = settings.edit();
        CheckBoxPreference cb = (CheckBoxPreference) preference;
        if (cb.isChecked()) {
            cb.setChecked(false);
            AppData.printerUseSingleLine = "false";
            ((SettingsServiceImpl) settingsService).insertOrUpdate("PRINTER_USE_SINGLE_LINE", "false");
            editor.putBoolean("switch_PrinterSingleLine", false);
        } else {
            cb.setChecked(true);
            AppData.printerUseSingleLine = "true";
            ((SettingsServiceImpl) settingsService).insertOrUpdate("PRINTER_USE_SINGLE_LINE", "true");
            editor.putBoolean("switch_PrinterSingleLine", true);
        }
        editor.apply();
        // Queues a WAITING cloud UPDATE row for the global single-line setting. Its id is passed
        // on so the repository entry is tied to that queued operation.
        long id = cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.SETTINGS.getDescription(), Constants.GlobalSettings.printerUseSingleLine.getCode(),
                Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
        cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.printerUseSingleLine.getName(), AppData.printerUseSingleLine, id);
        return false;
    }

    /**
     * Prints a test page through whichever connection printerTypeKitchen names. A type without a
     * test path, or Ethernet without a printer object, only shows an alert. Every path returns
     * true, marking the click as handled.
     */
    private boolean onTestPrintClicked(Preference preference) {
        if ("Ethernet Printer_Kitchen".equals(AppData.printerTypeKitchen)) {
            if (AppData.printerKitchen == null) {
                GuiUtil.showAlert(getActivity(), getString(R.string.Settings_Alert2));
                return true;
            } else {
                PrinterServiceKitchen printer = new PrinterServiceKitchen(AppData.printerKitchen);
                // The code page chosen in the code-page dialog is applied before the test page
                // prints.
                printer.setCodePage(AppData.EthPrinterCodePageKitchen);
                printer.printTestPage(getActivity());
                return true;
            }
        } else if ("Bluetooth_Printer_Kitchen".equals(AppData.printerTypeKitchen)) {
            // Bluetooth: the static output stream is taken from the current kitchen socket. Each
            // test line goes through clearTurkishChars and then change2PC857 with 2. A failed
            // write is logged and the remaining lines still print. The cut command is sent even
            // when nothing was written.
            new BluetoothPrinter();
            Context activity = getActivity();
            Logger printerLog = BluetoothPrinter.log;
            printerLog.info("printTestPageKitchen");
            try {
                if (AppData.mBluetoothSocketKitchen != null) {
                    BluetoothPrinter.osKitchen = AppData.mBluetoothSocketKitchen.getOutputStream();
                } else {
                    printerLog.info("AppData.mBluetoothSocketKitchen is NULL");
                }
            } catch (IOException e) {
                printerLog.error("BluetoothPrinter -> printTestPageKitchen(Activity activity) -> Error", e);
            }
            if (BluetoothPrinter.osKitchen != null) {
                for (String line : activity.getResources().getStringArray(R.array.testPageKitchen)) {
                    try {
                        BluetoothPrinter.osKitchen.write(BluetoothPrinter.change2PC857(2,
                                BluetoothPrinter.clearTurkishChars(line)));
                    } catch (IOException e) {
                        printerLog.error("BluetoothPrinter -> printTestPageKitchen(Activity activity) -> Error", e);
                    }
                }
            } else {
                printerLog.info("os is NULL");
            }
            BluetoothPrinter.cutPartKitchen();
            return true;

        } else if ("USB Printer_Kitchen".equals(AppData.printerTypeKitchen)) {
            UsbManager mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            USBPrinter printer = USBPrinter.getInstance(mUsbManager, getActivity());

            UsbRecieverKitchen sr = new UsbRecieverKitchen();
            // USB: the device saved in shared preferences is tried first. When none is saved, the
            // search uses the stored vendor and product ids. If no device is found, nothing prints
            // but the click still counts as handled.
            AppData.usbPrinterKitchen = sr.getFromSharedPreferences(getActivity());
            if (AppData.usbPrinterKitchen == null) {
                AppData.usbPrinterKitchen = printer.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId);
            }
            if (AppData.usbPrinterKitchen != null) {
                USBPrinter printerNew = USBPrinter.getInstance(mUsbManager, getActivity());
                printerNew.connectKitchen();
                (new PrinterServiceKitchen(printerNew)).printTestPage(getActivity());
            }
            return true;
        } else {
            GuiUtil.showAlert(getActivity(), getString(R.string.Settings_Alert2));
            return true;
        }
    }

    /**
     * The default entry stores DEFAULT. The initial-number entry opens a dialog whose buttons
     * decide the state. Any other value also falls back to DEFAULT at index 0.
     */
    private boolean onOrderNumberTypeChanged(Preference preference, Object o) {
        if (getStringResources().getString(R.string.Order_Number_Type_Default).equals(o.toString())) {
            settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription(),
                    Constants.PrinterNumberState.DEFAULT.getDescription());
            setPreferenceSummary(R.string.Order_Number_Type_Default, orderNumberTypeSelection);
            orderNumberTypeSelection.setValueIndex(0);
        } else if (getStringResources().getString(R.string.Order_Number_Type_Initial).equals(o.toString())) {
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
            View mView = LayoutInflater.from(MainApplication.appContext).inflate(R.layout.dialog_order_initial_number, null);
            alertDialogBuilderUserInput.setView(mView);
            TextView tvHeader = mView.findViewById(R.id.tvOrderNumberInitValue);
            EditText etInitValue = mView.findViewById(R.id.etOrderNumberInitValue);
            Button btnConfirm = mView.findViewById(R.id.btnConfirm);
            Button btnCancel = mView.findViewById(R.id.btnCancel);
            tvHeader.setText(getStringResources().getString(R.string.order_number_init_value_header));
            // The field is prefilled with the current start value, so confirming without edits
            // keeps it.
            etInitValue.setText(String.valueOf(AppData.printerOrderNumberInitialValue));
            btnConfirm.setText(getStringResources().getString(R.string.ok));
            btnCancel.setText(getStringResources().getString(R.string.cancel));
            AlertDialog alertDialog = alertDialogBuilderUserInput.create();

            btnConfirm.setOnClickListener(v -> onInitialNumberConfirmed(etInitValue, alertDialog, v));
            btnCancel.setOnClickListener(v -> onInitialNumberCancelled(alertDialog, v));

            alertDialog.show();
        } else {
            settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription(),
                    Constants.PrinterNumberState.DEFAULT.getDescription());
            setPreferenceSummary(R.string.Order_Number_Type_Default, orderNumberTypeSelection);
            orderNumberTypeSelection.setValueIndex(0);
        }
        return true;
    }

    /**
     * Parses the trimmed input: " 25 " gives 25, while "-3" and "abc" both give 0. It then stores
     * the value together with the ADJUSTABLE state, so the summary reads like the initial-number
     * label followed by "(25)".
     */
    private void onInitialNumberConfirmed(EditText etInitValue, AlertDialog alertDialog, View v) {
        String value = etInitValue.getText().toString();
        long initialValue;
        try {
            initialValue = Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            initialValue = 0L;
        }
        // Negative or unreadable values fall back to 0
        AppData.printerOrderNumberInitialValue = initialValue >= 0L ? initialValue : 0L;
        settingsService.insertOrUpdate("PRINTER_ORDER_NUMBER_INITIAL_VALUE", String.valueOf(AppData.printerOrderNumberInitialValue));
        settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription(),
                Constants.PrinterNumberState.ADJUSTABLE.getDescription());
        orderNumberTypeSelection.setSummary(getStringResources().getString(R.string.Order_Number_Type_Initial) +
                "(" + Long.toString(AppData.printerOrderNumberInitialValue) + ")");
        orderNumberTypeSelection.setValueIndex(1);
        alertDialog.dismiss();
    }

    /**
     * Cancel still selects the adjustable mode, with the start value reset to 0, so the list shows
     * the initial-number entry either way.
     */
    private void onInitialNumberCancelled(AlertDialog alertDialog, View v) {
        AppData.printerOrderNumberInitialValue = 0L;
        settingsService.insertOrUpdate("PRINTER_ORDER_NUMBER_INITIAL_VALUE", "0");
        settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription(),
                Constants.PrinterNumberState.ADJUSTABLE.getDescription());
        orderNumberTypeSelection.setSummary(getStringResources().getString(R.string.Order_Number_Type_Initial) +
                "(" + Long.toString(AppData.printerOrderNumberInitialValue) + ")");
        orderNumberTypeSelection.setValueIndex(1);
        alertDialog.dismiss();
    }

    /**
     * Click on the help icon of the printer list dialog: opens the help center.
     */
    public static void handleClick(KitchenPrinterPreferencesChildFragment fragment, View v) {
        // Static entry point that forwards to the private help method of the given fragment.
        fragment.openHelpCenter();
    }

    /**
     * Chooses a help page from the device language, with a localized search for the "tr" language
     * code and a language parameter for every other code. Two flavors use a separate help site. A
     * missing app to open the page raises ActivityNotFoundException, which is logged.
     */
    private void openHelpCenter() {

        Locale current = Locale.getDefault();
        String language = current.getLanguage();

        try {
            Uri link = null;
            if (Constants.FlavorType.BUPOS.getDescription().equals("reposPlay") || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription().equals("reposPlay")) {
                if (language.equals("tr")) {
                    link = Uri.parse("https://store-help.example/tr/?s=yazıcı");
                } else {
                    link = Uri.parse("https://store-help.example/?s=printer&lang=" + language);
                }
            } else {
                if (language.equals("tr")) {
                    link = Uri.parse("https://printer-help.example/tr/?s=yazıcı");
                } else {
                    link = Uri.parse("https://printer-help.example/?s=printer&lang=" + language);
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                log.error(ex.getMessage());
            }
        } catch (ActivityNotFoundException ex) {
            log.error(ex.getMessage());
        }
    }

    /**
     * With an active network it opens Activity_Ethernet directly, using request code 4, printerKey
     * 2 and an empty PN. Without one it shows a non-cancelable warning whose OK opens the same
     * screen through onEthernetDialogConfirm.
     */
    private void showEthernetDialog() {

        if (isNetworkActive()) {
            ConnectType = "WiFi";
            Intent connectIntent = new Intent(getActivity(), Activity_Ethernet.class);
            Bundle b = new Bundle();
            b.putInt("printerKey", 2);
            b.putString("PN", "");
            connectIntent.putExtras(b);
            startActivityForResult(connectIntent, 4);
        } else {

            LayoutInflater inflater = LayoutInflater.from(this.requireContext());
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this.requireContext(), R.style.AlertDialogTheme);
            View mView = inflater.inflate(R.layout.dialog_1button, null);
            alertDialogBuilderUserInput.setView(mView);
            TextView tvMessage = mView.findViewById(R.id.txtMessage);
            Button btnConfirm = mView.findViewById(R.id.confirm_button);
            btnConfirm.setText(getStringResources().getString(R.string.ok));
            tvMessage.setText(getString(R.string.EthernetPrinter_Alert10));
            AlertDialog alertDialog = alertDialogBuilderUserInput.create();
            alertDialog.setCancelable(false);

            btnConfirm.setOnClickListener(v -> onEthernetDialogConfirm(alertDialog, v));

            alertDialog.show();
        }
    }

    /**
     * Binds every kitchen preference to the stored state and attaches its listener. It needs
     * inject() and the settings file first, so onCreate calls it last.
     */
    public void initSettings() {

        printerSelectionKitchen = (ListPreference) findPreference("printerSelectionKitchen");

        // Waiter flavor: reloads the type entries from R.array.printerSelectionKitchen. It drops a
        // direct choice when no user has a fresh kitchen selection any more and syncs that reset
        // to the cloud.
        if (Constants.FlavorType.WAITER.getDescription().equals("reposPlay")) {
            printerSelectionKitchen.setEntries(getStringResources().getStringArray(R.array.printerSelectionKitchen));
            printerSelectionKitchen.setEntryValues(getStringResources().getStringArray(R.array.printerSelectionKitchen));
            if (!isConnectedPrinterExist() && Objects.equals(AppData.printerTypeKitchen, "Direct Printer_Kitchen")) {
                AppData.printerTypeKitchen = "NO Printer_Kitchen";
                printerSelectionCloudHelper.setKitchen(getContext());
            }
        }

        printerSelectionKitchen.setSummary(printerSelectionKitchen.getEntry());


        // Index mapping used throughout this class: 0 none, 1 USB, 2 Ethernet, 3 Bluetooth, 4
        // direct. Any type string not listed here, "USB Printer_Kitchen" included, falls to the
        // default case and shows as USB.
        switch (AppData.printerTypeKitchen) {
            case "NO Printer_Kitchen":
                setPreferenceSummary(R.string.None_Printer, printerSelectionKitchen);
                printerSelectionKitchen.setValueIndex(0);
                updatePreferenceStates(false);
                break;
            case "Ethernet Printer_Kitchen":
                updatePreferenceStates(true);

                if (AppData.printerKitchen != null) {
                    // Tries to connect the Ethernet printer while the screen loads, and the
                    // summary reports whether that succeeded.
                    if (AppData.printerKitchen.connectKitchen()) {
                        setPreferenceSummary(R.string.Ethernet_Printer_Connected, printerSelectionKitchen);
                    } else {
                        setPreferenceSummary(R.string.Ethernet_Printer_NotConnected, printerSelectionKitchen);
                    }
                } else
                    setPreferenceSummary(R.string.Ethernet_Printer_NotConnected, printerSelectionKitchen);

                printerSelectionKitchen.setValueIndex(2);
                break;
            case "Bluetooth_Printer_Kitchen":
                updatePreferenceStates(true);
                // The Bluetooth summary appends the device name saved by the last successful
                // connect, or an empty name after a failure.
                printerSelectionKitchen.setSummary(getStringResources().getString(R.string.Bluetooth_Printer) + " " + AppData.bluetoothprinterdiviceNameKitchen);
                printerSelectionKitchen.setValueIndex(3);
                break;
            case "Direct Printer_Kitchen":
                updatePreferenceStates(false);
                // The direct summary appends the stored source device name when one has been
                // saved.
                if (((SettingsServiceImpl) settingsService).getValue("Cashier_Direct_Printer_Kitchen") != null) {
                    printerSelectionKitchen.setSummary(getStringResources().getString(R.string.Cashier_Direct_Printer_Kitchen) + " - " + ((SettingsServiceImpl) settingsService).getValue("Cashier_Direct_Printer_Kitchen"));
                } else {
                    setPreferenceSummary(R.string.Cashier_Direct_Printer_Kitchen, printerSelectionKitchen);
                }
                printerSelectionKitchen.setValueIndex(4);
                break;
            default:
                setPreferenceSummary(R.string.Usb_Printer, printerSelectionKitchen);
                printerSelectionKitchen.setValueIndex(1);
                break;
        }

        log.info(this.getString(R.string.Printer_Selection) + " " + AppData.printerTypeKitchen + " idi");
        printerSelectionKitchen.setOnPreferenceChangeListener((preference, newValue) -> onPrinterSelectionChanged(preference, newValue));
        log.info(this.getString(R.string.Printer_Selection) + " " + AppData.printerTypeKitchen + " idi");

        AppData.printerOptionsMap.clear();

        final ListPreference printLengthKitchen = (ListPreference) findPreference("printLengthKitchen");

        // A missing KITCHEN_PRINTER_LENGTH defaults to 48 and is written back. A stored "48"
        // selects index 1, and any other stored text counts as 33 at index 0.
        if (((SettingsServiceImpl) settingsService).getValue("KITCHEN_PRINTER_LENGTH") == null) {
            setPreferenceSummary(R.string.bigPrinterLength, printLengthKitchen);
            AppData.printLenghtKitchen = 48;
            printLengthKitchen.setValueIndex(1);
            try {
                ((SettingsServiceImpl) settingsService).insertOrUpdate("KITCHEN_PRINTER_LENGTH", "48");
            } catch (Throwable databaseException) {

                databaseException.printStackTrace();
            }
        } else if (((SettingsServiceImpl) settingsService).getValue("KITCHEN_PRINTER_LENGTH").equals("48")) {


            AppData.printLenghtKitchen = 48;

            setPreferenceSummary(R.string.bigPrinterLength, printLengthKitchen);
            printLengthKitchen.setValueIndex(1);
        } else {
            setPreferenceSummary(R.string.smallPrinterLength, printLengthKitchen);
            AppData.printLenghtKitchen = 33;
            printLengthKitchen.setValueIndex(0);
        }

        printLengthKitchen.setOnPreferenceChangeListener((preference, o) -> onPrintCharCodeChanged(printLengthKitchen, o));

        changeKitchenPrinterCharCode = findPreference("changeKitchenPrinterCharCode");
        changeKitchenPrinterCharCode.setOnPreferenceClickListener(preference -> onCharCodeClicked(preference));

        // The code page is reloaded from the table on every bind and shown as the summary.
        AppData.EthPrinterCodePageKitchen = ((SettingsServiceImpl) settingsService).getValue("ETH_PRINTER__CODE_PAGE_KITCHEN");
        changeKitchenPrinterCharCode.setSummary(AppData.EthPrinterCodePageKitchen);

        Preference switch_language_kitchen = findPreference("switch_language_kitchen");
        ((CheckBoxPreference) switch_language_kitchen).setChecked(AppData.printEngCharsKitchen);


        switch_language_kitchen.setOnPreferenceChangeListener((preference, o) -> onLanguageChanged(preference, o));

        final ListPreference printFontSizeKitchen = (ListPreference) findPreference("printfontsizekitchen");

        printFontSizeKitchen.setSummary(printFontSizeKitchen.getEntry());
        // Defaults to TXT_NORMAL, and then the stored list value picks the size, so an
        // unrecognised value keeps the normal size.
        AppData.printFontSizeKitchen = "TXT_NORMAL";
        if (getStringResources().getString(R.string.printfontsize5).equals(printFontSizeKitchen.getValue())) {
            AppData.printFontSizeKitchen = "TXT_SMALL";
            setPreferenceSummary(R.string.printfontsize5, printFontSizeKitchen);
        } else if (getStringResources().getString(R.string.printfontsize1).equals(printFontSizeKitchen.getValue())) {
            AppData.printFontSizeKitchen = "TXT_NORMAL";
            setPreferenceSummary(R.string.printfontsize1, printFontSizeKitchen);
        } else if (getStringResources().getString(R.string.printfontsize2).equals(printFontSizeKitchen.getValue())) {
            AppData.printFontSizeKitchen = "TXT_2HEIGHT";
            setPreferenceSummary(R.string.printfontsize2, printFontSizeKitchen);
        } else if (getStringResources().getString(R.string.printfontsize3).equals(printFontSizeKitchen.getValue())) {
            AppData.printFontSizeKitchen = "TXT_2WIDTH";
            setPreferenceSummary(R.string.printfontsize3, printFontSizeKitchen);
        } else if (getStringResources().getString(R.string.printfontsize4).equals(printFontSizeKitchen.getValue())) {
            AppData.printFontSizeKitchen = "TXT_4SQUARE";
            setPreferenceSummary(R.string.printfontsize4, printFontSizeKitchen);
        }

        printFontSizeKitchen.setOnPreferenceChangeListener((preference, newValue) -> onPrintFontSizeChanged(printFontSizeKitchen, preference, newValue));

        Preference switch_PrinterSingleLine = findPreference("switch_PrinterSingleLine");
        ((CheckBoxPreference) switch_PrinterSingleLine).setChecked(AppData.printerUseSingleLine.equals("true"));

        switch_PrinterSingleLine.setOnPreferenceChangeListener((preference, o) -> onUseSingleLineChanged(preference, o));

        Preference testPrintKitchen = findPreference("testPrintKitchen");
        testPrintKitchen.setOnPreferenceClickListener(preference -> onTestPrintClicked(preference));

        orderNumberTypeSelection = (ListPreference) findPreference("orderNumberTypeSelection");
        orderNumberTypeSelection.setSummary(orderNumberTypeSelection.getEntry());
        // Writes DEFAULT when no order number state exists, so the switch below always has a
        // stored value to match.
        if (settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription()) == null) {
            settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription(),
                    Constants.PrinterNumberState.DEFAULT.getDescription());
        }
        // DEFAULT and ADJUSTABLE set the summary and index. Any other stored value leaves the list
        // as loaded.
        switch (settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription())) {
            case "DEFAULT":
                setPreferenceSummary(R.string.Order_Number_Type_Default, orderNumberTypeSelection);
                orderNumberTypeSelection.setValueIndex(0);
                break;
            case "ADJUSTABLE":
                orderNumberTypeSelection.setSummary(getStringResources().getString(R.string.Order_Number_Type_Initial) +
                        "(" + Long.toString(AppData.printerOrderNumberInitialValue) + ")");
                orderNumberTypeSelection.setValueIndex(1);
                break;
            default:
                break;
        }
        log.info("Cash User Settings orderNumberTypeSelection -> " + settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription()));

        orderNumberTypeSelection.setOnPreferenceChangeListener((preference, o) -> onOrderNumberTypeChanged(preference, o));

        // One editor is shared by the business info, double print and wait handlers. Entries put
        // here are only written when one of those handlers calls apply().
        SharedPreferences.Editor editor = settings.edit();
        // When the business info switch is absent from the loaded XML, false is queued for its
        // key, and the AppData flag below then follows the stored value.
        if (findPreference("switch_PrintBusinessInfoKitchen") == null) {
            editor.putBoolean("switch_PrintBusinessInfoKitchen", false);
        }

        Preference switch_PrintBusinessInfoKitchen = findPreference("switch_PrintBusinessInfoKitchen");
        if (settings.getBoolean("switch_PrintBusinessInfoKitchen", false)) {
            if (switch_PrintBusinessInfoKitchen != null)
                ((CheckBoxPreference) switch_PrintBusinessInfoKitchen).setChecked(true);
            AppData.isPrintBusinessInfoKitchen = true;
        } else {
            if (switch_PrintBusinessInfoKitchen != null)
                ((CheckBoxPreference) switch_PrintBusinessInfoKitchen).setChecked(false);
            AppData.isPrintBusinessInfoKitchen = false;
        }
        if (switch_PrintBusinessInfoKitchen != null) {
            switch_PrintBusinessInfoKitchen.setOnPreferenceChangeListener((preference, o) -> onBusinessInfoChanged(editor, preference, o));
        }

        Preference switch_PrintNoteKitchen = findPreference("switch_PrintNoteKitchen");
        if (AppData.allowOrderNoteKitchen) {
            ((CheckBoxPreference) switch_PrintNoteKitchen).setChecked(true);
            ((CheckBoxPreference) switch_PrintNoteKitchen).setSummary(getStringResources().getString(R.string.Printer_Note_SummaryOn));
        } else {
            ((CheckBoxPreference) switch_PrintNoteKitchen).setChecked(false);
            ((CheckBoxPreference) switch_PrintNoteKitchen).setSummary(getStringResources().getString(R.string.Printer_Note_SummaryOff));
        }
        switch_PrintNoteKitchen.setOnPreferenceChangeListener((preference, o) -> onPrintNoteChanged(preference, o));


        switch_double_print_kitchen = findPreference("switch_double_print_kitchen");
        ((CheckBoxPreference) switch_double_print_kitchen).setChecked(AppData.isDoublePrintKitchen);
        // With double printing on, the main switch summary shows whether the second print waits or
        // prints directly. With it off, it shows the off text.
        if (AppData.isDoublePrintKitchen) {
            if (AppData.isDoublePrintKitchenWait)
                ((CheckBoxPreference) switch_double_print_kitchen).setSummary(getStringResources().getString(R.string.switch_double_print_Wait));
            else
                ((CheckBoxPreference) switch_double_print_kitchen).setSummary(getStringResources().getString(R.string.switch_double_print_Direct));
        } else
            ((CheckBoxPreference) switch_double_print_kitchen).setSummary(getStringResources().getString(R.string.switch_double_print_SummaryOff));

        switch_double_print_kitchen_wait = findPreference("switch_double_print_kitchen");


        switch_double_print_kitchen.setOnPreferenceChangeListener((preference, o) -> onDoublePrintChanged(editor, preference, o));

        switch_double_print_kitchen_wait = findPreference("switch_double_print_kitchen_wait");
        ((CheckBoxPreference) switch_double_print_kitchen_wait).setChecked(AppData.isDoublePrintKitchenWait);
        if (AppData.isDoublePrintKitchenWait)
            ((CheckBoxPreference) switch_double_print_kitchen_wait).setSummary(getStringResources().getString(R.string.switch_double_print_Wait));
        else
            ((CheckBoxPreference) switch_double_print_kitchen_wait).setSummary(getStringResources().getString(R.string.switch_double_print_Direct));


        switch_double_print_kitchen_wait = findPreference("switch_double_print_kitchen_wait");
        ((CheckBoxPreference) switch_double_print_kitchen_wait).setChecked(AppData.isDoublePrintKitchenWait);
        ((CheckBoxPreference) switch_double_print_kitchen_wait).setSummary(AppData.isDoublePrintKitchenWait ? getStringResources().getString(R.string.switch_double_print_Wait) : getStringResources().getString(R.string.switch_double_print_Direct));

        // The wait option stays hidden while double printing is off. onDoublePrintChanged shows it
        // again when double printing is turned on.
        if (!AppData.isDoublePrintKitchen)
            switch_double_print_kitchen_wait.setVisible(false);

        switch_double_print_kitchen_wait.setOnPreferenceChangeListener((preference, o) -> onDoublePrintWaitChanged(editor, preference, o));

        Preference switch_printer_cut_option_kitchen = findPreference("switch_printer_cut_option_kitchen");
        // The cut option is off unless the stored value is exactly "true", and AppData is aligned
        // with the checkbox.
        if ("true".equals(((SettingsServiceImpl) settingsService).getValue("PRINTER_CUT_OPTION_KITCHEN"))) {
            ((CheckBoxPreference) switch_printer_cut_option_kitchen).setChecked(true);
            AppData.printCutEnableKitchen = true;
        } else {
            ((CheckBoxPreference) switch_printer_cut_option_kitchen).setChecked(false);
            AppData.printCutEnableKitchen = false;
        }
        switch_printer_cut_option_kitchen.setOnPreferenceChangeListener((preference, o) -> onCutOptionChanged(preference, o));
    }

    /**
     * Replaces a setting inside one transaction: it deletes every row with the name, then inserts
     * the new pair. A name X holding "a" ends with a single row X = "b", even if several X rows
     * existed before. Without setTransactionSuccessful, endTransaction rolls back, so a failed
     * insert keeps the old value. The error is logged and rethrown.
     */
    public void insertOrUpdate(String settingName, String settingValue) {
        SQLiteDatabase dbHelper = AppData.dbHelper.getWritableDatabase();
        dbHelper.beginTransaction();

        try {
            String DELETE_SRTING = "DELETE FROM SETTINGS WHERE NAME = ?";
            String INSERT_STRING = "INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)";

            Object[] bindArgs1 = new Object[]{settingName};
            dbHelper.execSQL(DELETE_SRTING, bindArgs1);

            Object[] bindArgs2 = new Object[]{settingName, settingValue};
            dbHelper.execSQL(INSERT_STRING, bindArgs2);
            dbHelper.setTransactionSuccessful();
        } catch (Throwable t) {
            log.error("db error. insertOrUpdate: " + t.getMessage());
            throw t;
        } finally {
            dbHelper.endTransaction();
        }
    }

    /**
     * Stores a boolean flag as "true" or "false" through insertOrUpdate, and logs a failure
     * instead of rethrowing it.
     */
    private void storeConfigParameterPaymenTypesToDB(String settingName, boolean value) {
        try {
            insertOrUpdate(settingName, value ? "true" : "false");
            log.info("Param set to DB (" + value + ")");
        } catch (Throwable t) {
            log.error("storeConfigParameterToDB error. " + t.getMessage());
        }
    }

    /**
     * Device picker result: reads DeviceAddress and printerKey. Key 1 connects with
     * connectBluetoothPrinterRetry and any other key with connectBluetoothPrinter. Both branches
     * save the address before connecting. An invalid address makes getRemoteDevice throw, which
     * resets the printer to none and posts to the handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    // Get the device MAC address
                    Bundle bundle = data.getExtras();
                    String address = bundle.getString("DeviceAddress");

                    int k = bundle.getInt("printerKey");
                    if (k == 1) {
                        log.info("Coming incoming address " + address);

                        try {
                            AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter.getRemoteDevice(address);
                            AppData.bluetoothprinterdiviceaddressKitchen = address;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", address);
                        } catch (Throwable t) {
                            log.info("CouldNotConnectToSocket", t);
                            closeSocket(AppData.mBluetoothSocketKitchen);
                            AppData.mBluetoothDeviceKitchen = null;
                            AppData.bluetoothprinterdiviceaddressKitchen = "";
                            AppData.bluetoothprinterdiviceNameKitchen = "";
                            AppData.printerTypeKitchen = "NO Printer_Kitchen";
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                            } catch (Throwable databaseException) {

                                databaseException.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }

                        // The device is null only when the lookup above failed. In that case no
                        // dialog or thread starts.
                        if (AppData.mBluetoothDeviceKitchen != null) {
                            // The progress dialog is non-cancelable, so it stays until the worker
                            // thread posts its result to mHandler.
                            mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(),
                                    getStringResources().getString(R.string.connecting),
                                    AppData.mBluetoothDeviceKitchen.getName() + " : " + AppData.mBluetoothDeviceKitchen.getAddress(), true, false);
                            Thread mBlutoothConnectThread = new Thread(() -> connectBluetoothPrinterRetry());
                            mBlutoothConnectThread.start();
                        }
                    } else {
                        log.info("Coming incoming address " + address);
                        try {
                            AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter.getRemoteDevice(address);
                            AppData.bluetoothprinterdiviceaddressKitchen = address;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", address);
                        } catch (Throwable t) {
                            log.info("CouldNotConnectToSocket", t);
                            closeSocket(AppData.mBluetoothSocketKitchen);
                            AppData.mBluetoothDeviceKitchen = null;
                            AppData.bluetoothprinterdiviceaddressKitchen = "";
                            AppData.bluetoothprinterdiviceNameKitchen = "";
                            AppData.printerTypeKitchen = "NO Printer_Kitchen";
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                            } catch (Throwable databaseException) {

                                databaseException.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }

                        if (AppData.mBluetoothDeviceKitchen != null) {
                            mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(),
                                    getStringResources().getString(R.string.connecting),
                                    AppData.mBluetoothDeviceKitchen.getName() + " : " + AppData.mBluetoothDeviceKitchen.getAddress(), true, false);
                            Thread mBlutoothConnectThread = new Thread(() -> connectBluetoothPrinter());
                            mBlutoothConnectThread.start();
                        }
                    }

                }
                break;
            // Enable prompt result: on success it opens the picker with the printerKey remembered
            // in AppData.selectedPrinter. A refusal shows a toast and leaves the stored type
            // unchanged.
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    // Open device selection dialog
                    ListPairedDevices();
                    Intent connectIntent = new Intent(getActivity(),
                            DeviceListActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("printerKey", AppData.selectedPrinter);
                    connectIntent.putExtras(b);
                    startActivityForResult(connectIntent,
                            REQUEST_CONNECT_DEVICE);
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Toast.makeText(getActivity(), R.string.needblueper, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Returns the attached devices that expose a printer-class interface, and adds a device once
     * for each such interface. With several devices attached, one device that reports no
     * interfaces makes it return the saved devices from getUsbDevicesFromSharedPref instead.
     * Errors are printed and the list collected so far is returned. No attached devices gives an
     * empty list.
     */
    public ArrayList<UsbDevice> checkAndGetUSBDevicesList() {

        ArrayList<UsbDevice> deviceList = new ArrayList<UsbDevice>();
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        try {
            HashMap<String, UsbDevice> usbDevices = mUsbManager.getDeviceList();
            if (usbDevices.size() == 1) {
                for (UsbDevice device : usbDevices.values()) {
                    for (int i = 0; i < device.getInterfaceCount(); i++) {
                        if (device.getInterface(i).getInterfaceClass() == 7) {// 7 for Printer
                            deviceList.add(device);
                        }
                    }
                }
            } else if (usbDevices.size() > 1) {
                for (UsbDevice device : usbDevices.values()) {
                    if (device.getInterfaceCount() == 0) {
                        return getUsbDevicesFromSharedPref();
                    }
                    for (int i = 0; i < device.getInterfaceCount(); i++) {
                        if (device.getInterface(i).getInterfaceClass() == 7) {// 7 for Printer
                            deviceList.add(device);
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
     * Returns the saved cash and kitchen devices that are still attached, matched by device name
     * and product id. When both are attached and are the same device, the list comes back empty.
     * Otherwise each attached one is added, cash first.
     */
    public ArrayList<UsbDevice> getUsbDevicesFromSharedPref() {

        UsbRecieverKitchen sr = new UsbRecieverKitchen();
        UsbReceiverCash srCash = new UsbReceiverCash();
        ArrayList<UsbDevice> deviceList = new ArrayList<UsbDevice>();
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        try {

            HashMap<String, UsbDevice> usbDevices = mUsbManager.getDeviceList();
            UsbDevice perDevice = srCash.getFromSharedPreferences(getActivity());
            UsbDevice perDeviceKitchen = sr.getFromSharedPreferences(getActivity());
            boolean perDeviceExist = false;
            boolean perDeviceKitchenExist = false;

            for (UsbDevice saveDevice : usbDevices.values()) {

                if (perDevice != null && Objects.equals(perDevice.getDeviceName(), saveDevice.getDeviceName()) && perDevice.getProductId() == saveDevice.getProductId()) {
                    perDeviceExist = true;
                }

                if (perDeviceKitchen != null && Objects.equals(perDeviceKitchen.getDeviceName(), saveDevice.getDeviceName()) && perDeviceKitchen.getProductId() == saveDevice.getProductId()) {
                    perDeviceKitchenExist = true;
                }
            }

            if (!(perDeviceExist && perDeviceKitchenExist && Objects.equals(perDevice.getDeviceName(), perDeviceKitchen.getDeviceName()) && perDevice.getProductId() == perDeviceKitchen.getProductId())) {
                if (perDeviceExist && perDeviceKitchenExist) {
                    deviceList.add(perDevice);
                    deviceList.add(perDeviceKitchen);
                } else {
                    if (perDeviceExist)
                        deviceList.add(perDevice);
                    if (perDeviceKitchenExist)
                        deviceList.add(perDeviceKitchen);
                }
            }

            return deviceList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceList;
    }

    /**
     * Order matters: services, the preference XML, the observers, the settings file and the
     * subscription flag all exist before initSettings binds the widgets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        log.info("KitchenhRegisterSettingsFragment-> onCreate Started");
        super.onCreate(savedInstanceState);
        inject();
        // Load from the XML file
        addPreferencesFromResource(R.xml.kitchen_printer_preferences);


        new UsbReceiverCash();

        // The plug observer list is cleared before this screen is added, so listeners registered
        // earlier stop getting plug events.
        AppData.mPrinterPlugObserver.clear();
        AppData.mPrinterPlugObserver.add(this);

        // Registers this screen as an observer on a new kitchen receiver instance.
        new UsbRecieverKitchen().registerObserver(this);

        settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        try {

            SubscriptionManagementService subscriptionManagementService = new SubscriptionManagementService();
            boolean checkSubscription = subscriptionManagementService.isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode());
            // A failing subscription check leaves subscriber empty instead of "false".
            subscriber = checkSubscription ? "true" : "false";

        } catch (Throwable t) {
            t.printStackTrace();
        }

        final PreferenceCategory printerOptionsBasic = (PreferenceCategory) findPreference("PrinterOptionsKitchen_Basic");
        final PreferenceCategory printerOptionsReceipt = (PreferenceCategory) findPreference("PrinterOptionsKitchen_Receipt");
        // Appends the localized kitchen label to both category titles, skipping any category
        // missing from the XML.
        if (printerOptionsBasic != null)
            printerOptionsBasic.setTitle(printerOptionsBasic.getTitle() + " (" + getStringResources().getString(R.string.Printer_Kitchen) + ")");
        if (printerOptionsReceipt != null)
            printerOptionsReceipt.setTitle(printerOptionsReceipt.getTitle() + " (" + getStringResources().getString(R.string.Printer_Kitchen) + ")");

        // Creates the Ethernet activity singleton when it does not exist and uses it as the
        // connection observable. The connection observer list is then cleared, so it holds only
        // this screen.
        if (Activity_Ethernet.INSTANCE == null) {
            Activity_Ethernet.INSTANCE = new Activity_Ethernet();
            AppData.M_PRINTER_CON_OBSERVERS.clear();
        }
        mUserDataRepository = Activity_Ethernet.INSTANCE;
        AppData.M_PRINTER_CON_OBSERVERS.clear();
        AppData.M_PRINTER_CON_OBSERVERS.add(this);

        new ScaleHelper();
        AppData.mPrinterObserver.add(this);

        initSettings();
    }

    @Override
    public void onDataChangedForUsbPlug(String whicPlug) {
        if (whicPlug.equals("cash")) {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }

        } else if (whicPlug.equals("kitchen")) {
            if (mUsbCashReceiver != null) {

                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                mUsbCashReceiver = null;
            }

            if (checkAndGetUSBDevicesList().size() == 0) {
                showPlugUSBDeviceKitchen();
            } else {
                showUSBDialogKitchen();
            }

        }

    }


    @Override
    public void onDataChangedForPrinterPermission(String printerName) {

        if (printerName.equals("KitchenPermGranted")) {
            mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            USBPrinter printer = USBPrinter.getInstance(mUsbManager, getActivity());
            boolean success = printer.connectKitchen();
            if (success) {

                AppData.printerTypeKitchen = "USB Printer_Kitchen";
                if (AppData.printerKitchen != null)
                    AppData.printerKitchen.closeKitchen();

                disconnectBlutoothPrinter(2);

                setPreferenceSummary(R.string.Usb_Printer, printerSelectionKitchen);

                try {
                    insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                } catch (Throwable databaseException) {

                    databaseException.printStackTrace();
                }
                log.info("Printer usb seçildi");
            } else {
                AppData.usbPrinterKitchen = null;
                Toast.makeText(getActivity(), R.string.usbconnecterror, Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * The receivers are registered on the application context, so they outlive the fragment unless
     * removed here. An unregister failure is logged and the method continues. The connection,
     * plug and printer observer lists are cleaned.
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
            log.error("KitchenPrinterPrefrencesChildFragment -> onDestroy -> unregisterReceiver -> " + e.getMessage());
        }


        AppData.M_PRINTER_CON_OBSERVERS.remove(this);
        AppData.mPrinterPlugObserver.remove(this);
        AppData.mPrinterObserver.remove(this);

    }

    @Override
    public void onPrinterConnectionChanged(boolean isConnected, int interfaceType) {

        // Only interface type 2 updates this screen. The preference is looked up again rather than
        // read from the field.
        if (interfaceType == 2) {
            ListPreference printerSelectionKitchen = (ListPreference) findPreference("printerSelectionKitchen");
            if (isConnected) {
                setPreferenceSummary(R.string.Ethernet_Printer_Connected, printerSelectionKitchen);
            } else {
                setPreferenceSummary(R.string.Ethernet_Printer_NotConnected, printerSelectionKitchen);
            }
        }

    }

    /**
     * OK on the empty-list dialog: sets the type to none, resets the summary and index, syncs the
     * cloud and closes the dialog.
     */
    private void onKitchenListNoneSelected(DialogInterface dialog, int which) {
        AppData.printerTypeKitchen = "NO Printer_Kitchen";
        setPreferenceSummary(R.string.None_Printer, printerSelectionKitchen);
        printerSelectionKitchen.setValueIndex(0);
        printerSelectionCloudHelper.setKitchen(getContext());
        log.info("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog -> AlertDialog dismissed");
        dialog.dismiss();
    }

    /**
     * Makes the dialog's icon open the help center. Nothing is attached when the dialog has no
     * icon view.
     */
    private void onKitchenListDialogShown(AlertDialog alert, DialogInterface dialogInterface) {
        ImageView helpIcon = alert.findViewById(android.R.id.icon);
        if (helpIcon != null) {
            helpIcon.setOnClickListener(v -> {
                openHelpCenter();
            });
        }
    }

    // Bu fonksiyon, AlertDialog içindeki bir öğe seçildiğinde
    private void onDirectPrinterSelected(List<PrinterSelectionModel> printerSelectionModels, DialogInterface dialog, int which) {
        try {
            AppData.printerTypeKitchen = "Direct Printer_Kitchen";
            printerSelectionKitchen.setSummary(getStringResources().getString(R.string.Cashier_Direct_Printer_Kitchen) + " - " + printerSelectionModels.get(which).getDeviceName());
            log.info("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog selectedDevice > " + printerSelectionModels.get(which).getDeviceName());
            settingsService.insertOrUpdate("Cashier_Direct_Printer_Kitchen", printerSelectionModels.get(which).getDeviceName());
            printerSelectionCloudHelper.setKitchenDirect(getContext(), printerSelectionModels.get(which).getDeviceId(),
                    printerSelectionModels.get(which).getUserId());
        } catch (Throwable throwable) {
            log.error("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog -> " + throwable.getMessage());
        }
    }

    // AlertDialog kapatıldığında
    private void onKitchenListDismissed(DialogInterface dialog) {
        AppData.printerTypeKitchen = "NO Printer_Kitchen";
        setPreferenceSummary(R.string.None_Printer, printerSelectionKitchen);
        printerSelectionKitchen.setValueIndex(0);
        printerSelectionCloudHelper.setKitchen(getContext());
        log.info("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog -> Dialog dismissed");
    }

    /**
     * Edits which table-order events trigger a print. A printerType of 1 loads the cash flags and
     * any other value loads the kitchen flags. Checkbox states live in AtomicBoolean holders
     * because the click lambdas need effectively final variables.
     */
    private void showTableOrderPrintsDialog(int printerType, Preference preference) {
        android.app.AlertDialog.Builder alertDialogBuilderTag = new android.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        View mView = (getActivity()).getLayoutInflater().inflate(R.layout.dialog_tableprintsettings, null);
        alertDialogBuilderTag.setView(mView);
        Button btnConfirm = mView.findViewById(R.id.confirm_button);
        Button btnCancel = mView.findViewById(R.id.cancel_button);
        CheckBox cbxPrintWhenOrder = mView.findViewById(R.id.cbxPrintWhenOrder);
        CheckBox cbxPrintWhenRequest = mView.findViewById(R.id.cbxPrintWhenRequest);
        CheckBox cbxPrintWhenPayment = mView.findViewById(R.id.cbxPrintWhenPayment);
        btnConfirm.setText(getStringResources().getString(R.string.ok));
        btnCancel.setText(getStringResources().getString(R.string.cancel));
        final AtomicBoolean printWhenOrder = new AtomicBoolean();
        final AtomicBoolean printWhenRequest = new AtomicBoolean();
        final AtomicBoolean printWhenPayment = new AtomicBoolean();

        if (printerType == 1) {
            printWhenOrder.set(AppData.isPrintEnableWhenOrderCash);
            printWhenRequest.set(AppData.isPrintEnableWhenRequestedCash);
            printWhenPayment.set(AppData.isPrintEnableWhenPaymentCash);
            cbxPrintWhenOrder.setChecked(AppData.isPrintEnableWhenOrderCash);
            cbxPrintWhenRequest.setChecked(AppData.isPrintEnableWhenRequestedCash);
            cbxPrintWhenPayment.setChecked(AppData.isPrintEnableWhenPaymentCash);
        } else {
            printWhenOrder.set(AppData.isPrintEnableWhenOrderKitchen);
            printWhenRequest.set(AppData.isPrintEnableWhenRequestedKitchen);
            printWhenPayment.set(AppData.isPrintEnableWhenPaymentKitchen);
            cbxPrintWhenOrder.setChecked(AppData.isPrintEnableWhenOrderKitchen);
            cbxPrintWhenRequest.setChecked(AppData.isPrintEnableWhenRequestedKitchen);
            cbxPrintWhenPayment.setChecked(AppData.isPrintEnableWhenPaymentKitchen);
        }


        boolean hasOrderAuth = userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), AppData.user.getId());

        // Without the right, the box is disabled and unchecked. The holders keep the stored
        // values, and only a click updates them.
        if (!hasOrderAuth) {
            cbxPrintWhenOrder.setEnabled(false);
            cbxPrintWhenOrder.setButtonTintList(ColorStateList.valueOf(getStringResources().getColor(R.color.reposGray)));
            cbxPrintWhenOrder.setTextColor(getStringResources().getColor(R.color.reposGray));
            cbxPrintWhenOrder.setText(cbxPrintWhenOrder.getText().toString() + "\n(" + getStringResources().getString(R.string.no_auth) + ")");
            cbxPrintWhenOrder.setChecked(false);
        }

        boolean hasRequestAuth = userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), AppData.user.getId());

        if (!hasRequestAuth) {
            cbxPrintWhenRequest.setEnabled(false);
            cbxPrintWhenRequest.setButtonTintList(ColorStateList.valueOf(getStringResources().getColor(R.color.reposGray)));
            cbxPrintWhenRequest.setTextColor(getStringResources().getColor(R.color.reposGray));
            cbxPrintWhenRequest.setText(cbxPrintWhenRequest.getText().toString() + "\n(" + getStringResources().getString(R.string.no_auth) + ")");
            cbxPrintWhenRequest.setChecked(false);
        }

        boolean hasPaymentAuth = userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), AppData.user.getId());

        if (!hasPaymentAuth) {
            cbxPrintWhenPayment.setEnabled(false);
            cbxPrintWhenPayment.setButtonTintList(ColorStateList.valueOf(getStringResources().getColor(R.color.reposGray)));
            cbxPrintWhenPayment.setTextColor(getStringResources().getColor(R.color.reposGray));
            cbxPrintWhenPayment.setText(cbxPrintWhenPayment.getText().toString() + "\n(" + getStringResources().getString(R.string.no_auth) + ")");
            cbxPrintWhenPayment.setChecked(false);
        }

        cbxPrintWhenOrder.setOnClickListener(v -> onOrderCheckboxClicked(printWhenOrder, cbxPrintWhenOrder, v));

        cbxPrintWhenRequest.setOnClickListener(v -> onRequestCheckboxClicked(printWhenRequest, cbxPrintWhenRequest, v));

        cbxPrintWhenPayment.setOnClickListener(v -> onPaymentCheckboxClicked(printWhenPayment, cbxPrintWhenPayment, v));

        final android.app.AlertDialog alertDialogTag = alertDialogBuilderTag.create();

        btnConfirm.setOnClickListener(v -> onTableOrderPrintsConfirmed(printerType, printWhenOrder, printWhenRequest, printWhenPayment, alertDialogTag, v));

        btnCancel.setOnClickListener(v -> dismissTableOrderPrintsDialog(alertDialogTag, v));

        alertDialogTag.show();
    }

    /**
     * Copies the checkbox state into its holder on each click. A disabled checkbox gets no click,
     * so its holder keeps the stored value.
     */
    private static void onOrderCheckboxClicked(AtomicBoolean printWhenOrder, CheckBox cbxPrintWhenOrder, View v) {
        printWhenOrder.set(cbxPrintWhenOrder.isChecked());
    }

    private static void onRequestCheckboxClicked(AtomicBoolean printWhenRequest, CheckBox cbxPrintWhenRequest, View v) {
        printWhenRequest.set(cbxPrintWhenRequest.isChecked());
    }

    private static void onPaymentCheckboxClicked(AtomicBoolean printWhenPayment, CheckBox cbxPrintWhenPayment, View v) {
        printWhenPayment.set(cbxPrintWhenPayment.isChecked());
    }

    /**
     * Only a printerType of 2 writes anything: the AppData flags, the SETTINGS rows, and
     * WaiterSettingsFragment.currentEntriesprintkitchen, which is rebuilt with the entries the
     * user still has the right for. Type 1 only closes the dialog.
     */
    private void onTableOrderPrintsConfirmed(int printerType, AtomicBoolean printWhenOrder, AtomicBoolean printWhenRequest, AtomicBoolean printWhenPayment, android.app.AlertDialog alertDialogTag, View v) {
        // update values in db
        if (printerType == 2) {
            AppData.isPrintEnableWhenOrderKitchen = printWhenOrder.get();
            AppData.isPrintEnableWhenRequestedKitchen = printWhenRequest.get();
            AppData.isPrintEnableWhenPaymentKitchen = printWhenPayment.get();

            storeConfigParameterPaymenTypesToDB("PRINT_WHEN_ORDER_KITCHEN", AppData.isPrintEnableWhenOrderKitchen);
            storeConfigParameterPaymenTypesToDB("PRINT_WHEN_REQUESETED_KITCHEN", AppData.isPrintEnableWhenRequestedKitchen);
            storeConfigParameterPaymenTypesToDB("PRINT_WHEN_PAYMENT_KITCHEN", AppData.isPrintEnableWhenPaymentKitchen);

            log.info("isPrintEnableWhenOrderKitchen -> " + AppData.isPrintEnableWhenOrderKitchen);
            log.info("isPrintEnableWhenRequestedKitchen -> " + AppData.isPrintEnableWhenRequestedKitchen);
            log.info("isPrintEnableWhenPaymentKitchen -> " + AppData.isPrintEnableWhenPaymentKitchen);

            // The list is cleared first, so an event switched off here disappears from it.
            WaiterSettingsFragment.currentEntriesprintkitchen.clear();
            try {
                if (AppData.isPrintEnableWhenOrderKitchen && userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), AppData.user.getId())) {
                    WaiterSettingsFragment.currentEntriesprintkitchen.add(getStringResources().getString(R.string.print_types_selection1));
                }
                if (AppData.isPrintEnableWhenRequestedKitchen && userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), AppData.user.getId())) {
                    WaiterSettingsFragment.currentEntriesprintkitchen.add(getStringResources().getString(R.string.print_types_selection2));
                }
                if (AppData.isPrintEnableWhenPaymentKitchen && userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), AppData.user.getId())) {
                    WaiterSettingsFragment.currentEntriesprintkitchen.add(getStringResources().getString(R.string.print_types_selection3));
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        alertDialogTag.dismiss();
    }

    public static void dismissTableOrderPrintsDialog(android.app.AlertDialog alertDialogTag, View v) {
        alertDialogTag.dismiss();
    }

    /**
     * Records the product and vendor ids in SETTINGS and the device in shared preferences,
     * unregisters the plug receiver, then hands off to USBPrinter.initPrinter with "Kitchen". The
     * kitchen type is set only later, in onDataChangedForPrinterPermission.
     */
    private void onUsbDeviceSelected(HashMap<Integer, UsbDevice> usbDeviceMap, DialogInterface dialog, int item) {
        UsbDevice usbPrinter = usbDeviceMap.get(item);
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        AppData.usbPrinterKitchen = usbPrinter;
        AppData.usbKitchenProductId = usbPrinter.getProductId();
        AppData.usbKitchenVendorId = usbPrinter.getVendorId();
        settingsService.insertOrUpdate("usbKitchenProductId", String.valueOf(AppData.usbKitchenProductId));
        settingsService.insertOrUpdate("usbKitchenVendorId", String.valueOf(AppData.usbKitchenVendorId));
        UsbRecieverKitchen sr = new UsbRecieverKitchen();
        sr.saveToSharedPreferences(usbPrinter, getActivity());

        try {
            if (mUsbKitchenReceiver != null) {

                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
        } catch (Exception e) {
            log.error("KitchenPrinterPreferencesChildFragment -> showUSBDialogKitchen -> " + e.getMessage());
        }
        USBPrinter.getInstance(mUsbManager, getActivity()).initPrinter(getActivity(), "Kitchen");
    }

    /**
     * OK on the no-network warning: closes it and opens the same Ethernet screen, with the same
     * extras and request code 4, as the network path of showEthernetDialog.
     */
    private void onEthernetDialogConfirm(android.app.AlertDialog alertDialogUserInput, View v) {
        alertDialogUserInput.dismiss();
        ConnectType = "WiFi";
        Intent connectIntent = new Intent(getActivity(), Activity_Ethernet.class);
        Bundle b = new Bundle();
        b.putInt("printerKey", 2);
        b.putString("PN", "");
        connectIntent.putExtras(b);
        startActivityForResult(connectIntent, 4);
    }

    /**
     * Stores the typed code page exactly as entered, empty text included, in AppData and SETTINGS,
     * and shows it as the summary.
     */
    private void onCharCodeConfirmed(EditText etChargeCode, android.app.AlertDialog alertDialogUserInput, View v) {
        AppData.EthPrinterCodePageKitchen = etChargeCode.getText().toString();
        settingsService.insertOrUpdate("ETH_PRINTER__CODE_PAGE_KITCHEN", AppData.EthPrinterCodePageKitchen);
        changeKitchenPrinterCharCode.setSummary(AppData.EthPrinterCodePageKitchen);
        alertDialogUserInput.dismiss();
    }

    public static void dismissCharCodeDialog(android.app.AlertDialog alertDialogUserInput, View v) {
        alertDialogUserInput.dismiss();
    }
}
