/*
 * Preference screen that binds checkboxes, a multi-select and a list preference to shared flags in
 * AppData, to the "settings" SharedPreferences and to the SETTINGS table, and lets the user pick
 * Bluetooth and USB printers and a USB scale. Bluetooth printers are chosen through a device list
 * activity whose result starts a background connect thread; that thread reports back through a
 * Handler, which dismisses the progress dialog and records the printer type. USB printer choice is
 * driven by plug notifications: a picker dialog opens when a printer is found, otherwise a hotplug
 * receiver is registered on the application context and must later be unregistered. Most settings
 * are written both to in-memory AppData fields and to storage, so later reads see the same value.
 */
package com.fenmeria.activity.waiter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.WaiterUserActivity;
import com.fenmeria.cashObserver.PrinterPlugObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.fenmeria.util.printer.DeviceListActivity;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.UsbReceiverCash;
import com.fenmeria.util.printer.UsbRecieverKitchen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers itself as the only printer-plug observer in onCreate, so USB plug notifications for
 * the cash or kitchen printer arrive in onDataChangedForUsbPlug; the back-press hook always routes
 * to the waiter main screen.
 */
public class WaiterSettingsFragment extends PreferenceFragmentCompat implements IOnBackPressed, PrinterPlugObserver {

    private static final Logger log = LoggerFactory.getLogger(WaiterSettingsFragment.class);

    /**
     * Shared by every instance and public to other classes; onCreate clears and refills both lists
     * from the AppData print flags, filtered by the current user's authorizations, so they hold
     * the state seen by the most recently created fragment.
     */
    public static final ArrayList<String> currentEntriesprint = new ArrayList<>();
    public static final ArrayList<String> currentEntriesprintkitchen = new ArrayList<>();
    /**
     * Mirrors the entries checked in the notification multi-select; the three notification flags
     * in AppData are derived from membership in this list.
     */
    private static final ArrayList<String> currentEntriesNotificationTypeSettings = new ArrayList<>();
    private SharedPreferences settings;
    /**
     * Shown while a Bluetooth connect thread runs and dismissed by mHandler on success or failure;
     * it is reassigned on each connect attempt.
     */
    private ProgressDialog mBluetoothConnectProgressDialog;
    private Preference switch_scale;
    private MultiSelectListPreference multiSelectListPreferenceNotificationTypeSettings;
    /**
     * Reassigned from the system service every time a USB list is built or a printer or scale is
     * picked, so it is set before any USB call in this class uses it.
     */
    private UsbManager mUsbManager;
    private UserService userService;
    private SettingsService settingsService;
    /**
     * Runtime permissions added for Bluetooth scanning and connecting in Android 12;
     * onRequestPermissionsResult checks them for request code 126.
     */
    private static final String[] PERMISSIONS_BLUETOOTH_12 = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    /**
     * Hotplug receivers registered on the application context only when no USB printer is found;
     * held here so they can be unregistered once a printer is chosen, when the other printer kind
     * is plugged, or in onDestroy.
     */
    private UsbReceiverCash mUsbCashReceiver;
    private UsbRecieverKitchen mUsbKitchenReceiver;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment, letting connect threads touch the dialog and toasts. what 0 means
     * connected and what 1 means failed; for success arg1 2 marks the kitchen printer and any
     * other value the cash printer.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mBluetoothConnectProgressDialog.dismiss();
                    Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.connected), Toast.LENGTH_SHORT).show();
                    // The cash thread posts sendEmptyMessage(0), so arg1 is 0 and the cash branch
                    // runs; the kitchen thread posts obtainMessage(0, 2, 0), giving arg1 2 and the
                    // kitchen branch.
                    if (msg.arg1 == 2) {
                        AppData.printerTypeKitchen = "Bluetooth";
                    } else {
                        AppData.printerTypeCash = "Bluetooth";
                    }
                    // A failed write is only printed; the in-memory printer type stays "Bluetooth"
                    // for this session even if the stored value was not updated.
                    try {
                        insertOrUpdate(msg.arg1 == 2 ? "PRINTER_TYPE_KITCHEN" : "PRINTER_TYPE_CASH", "Bluetooth");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // The null check is needed because a failure can be posted from the address
                    // lookup path, before this fragment has shown any connect dialog.
                    if (mBluetoothConnectProgressDialog != null) {
                        mBluetoothConnectProgressDialog.dismiss();
                    }
                    try {
                        // The failure toast appears only while AppData.isConnectedBluetooth is
                        // true; otherwise a failure just dismisses the dialog with no message.
                        if (AppData.isConnectedBluetooth) {
                            Toast.makeText(getActivity(), AppData.bluetoothAdrConnecting + "\n" + LoginActivity.getStringResources().getString(R.string.couldconnect), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Throwable e) {
                        log.error("printerType:> " + e);
                    }
                    break;
            }
        }
    };

    /**
     * Closes a socket if one is given; null is ignored and an IOException on close is only logged,
     * so callers can call this before replacing a socket without their own checks.
     */
    public static void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            if (nOpenSocket != null) {
                nOpenSocket.close();
                log.info("SocketClosed");
            }
        } catch (IOException ex) {
            log.info("CouldNotCloseSocket");
        }
    }

    /**
     * Looks up the user whose name is stored under LAST_USERNAME in SETTINGS and builds a User
     * from that USER row. Returns null when no name is stored or no row matches; database errors
     * are logged and rethrown, and the cursor is closed in every case.
     */
    public static User getLastUser() {
        log.info("WaiterRegisterSettingsFragment-> getLastUser");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            final String lastUserName = getLastUserName();
            // No stored name means nothing to look up, so the USER query is skipped entirely.
            if (lastUserName == null) {
                return null;
            }
            cursor = db.rawQuery("SELECT ID, ROLE, PASSWORD, ENABLED ,PHONE ,COUNTRY_CODE,MAIL FROM USER WHERE USER_NAME=?",
                    new String[]{lastUserName});
            // Returns from inside the loop, so only the first row is read; if several rows share
            // the user name, which comes first is up to SQLite since the query has no ORDER BY.
            while (cursor.moveToNext()) {
                int colIdx = cursor.getColumnIndex("ID");
                final int id = cursor.getInt(colIdx);
                colIdx = cursor.getColumnIndex("PASSWORD");
                final String password = cursor.getString(colIdx);
                colIdx = cursor.getColumnIndex("ROLE");
                final int role = cursor.getInt(colIdx);
                colIdx = cursor.getColumnIndex("ENABLED");
                final int enabled = cursor.getInt(colIdx);
                colIdx = cursor.getColumnIndex("PHONE");
                final String phone = cursor.getString(colIdx);
                colIdx = cursor.getColumnIndex("COUNTRY_CODE");
                final String countryCode = cursor.getString(colIdx);
                colIdx = cursor.getColumnIndex("MAIL");
                final String mail = cursor.getString(colIdx);
                return new User(id, lastUserName, password, role, enabled, phone, countryCode, mail);
            }
        } catch (Throwable e) {
            log.error("db error. " + "getUser: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads the VALUE stored under LAST_USERNAME in SETTINGS; returns the first matching row's
     * value, or null if the setting is absent. The try-with-resources closes the cursor on return
     * and on error, and errors are logged and rethrown.
     */
    public static String getLastUserName() {
        log.info("WaiterRegisterSettingsFragment-> getLastUserName");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db
                .rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?", new String[]{"LAST_USERNAME"})) {
            while (cursor.moveToNext()) {
                final int colIdx = cursor.getColumnIndex("VALUE");
                return cursor.getString(colIdx);
            }
            return null;
        } catch (Throwable e) {
            log.error("db error. " + "getValue: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Builds the list of USB printers to offer. Normally it returns every attached device with a
     * printer-class interface; if several devices are attached and one of them has no interfaces,
     * it instead returns the saved cash and kitchen printers that are still attached. Any
     * exception leaves whatever was collected so far.
     */
    private ArrayList<UsbDevice> checkAndGetUSBDevicesList() {
        ArrayList<UsbDevice> deviceList = new ArrayList<>();
        this.mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        boolean hasDeviceWithoutInterface = false;
        try {
            HashMap<String, UsbDevice> devices = mUsbManager.getDeviceList();
            // With exactly one device attached, that device is added once per printer-class
            // interface, so a device exposing two printer interfaces shows up twice in the picker.
            if (devices.size() == 1) {
                for (UsbDevice device : devices.values()) {
                    for (int i = 0; i < device.getInterfaceCount(); i++) {
                        int interfaceClass = device.getInterface(i).getInterfaceClass();
                        if (interfaceClass == UsbConstants.USB_CLASS_PRINTER) {
                            deviceList.add(device);
                        }
                    }
                }
            } else if (devices.size() > 1) {

                // The first zero-interface device ends the scan and switches to the saved-device
                // path below; devices added before it are dropped because the scanned list is not
                // returned in that case.
                for (UsbDevice device : devices.values()) {
                    if (device.getInterfaceCount() == 0) {
                        hasDeviceWithoutInterface = true;
                        break;
                    }
                    for (int i = 0; i < device.getInterfaceCount(); i++) {
                        int interfaceClass = device.getInterface(i).getInterfaceClass();
                        if (interfaceClass == UsbConstants.USB_CLASS_PRINTER) {
                            deviceList.add(device);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No zero-interface device was found, so the scanned list is returned as is; it is empty
        // when no device is attached or none has a printer interface.
        if (!hasDeviceWithoutInterface) {
            return deviceList;
        }

        // A device without interfaces is attached: only offer the saved printers that are still attached
        UsbRecieverKitchen kitchenReceiver = new UsbRecieverKitchen();
        UsbReceiverCash cashReceiver = new UsbReceiverCash();
        ArrayList<UsbDevice> savedDeviceList = new ArrayList<>();
        this.mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        try {
            HashMap<String, UsbDevice> devices = mUsbManager.getDeviceList();
            UsbDevice savedCashDevice = cashReceiver.getFromSharedPreferences(getActivity());
            UsbDevice savedKitchenDevice = kitchenReceiver.getFromSharedPreferences(getActivity());
            boolean cashAttached = false;
            boolean kitchenAttached = false;
            // A saved device counts as attached only when both its device name and its product id
            // match an attached device.
            for (UsbDevice device : devices.values()) {
                if (savedCashDevice != null
                        && Objects.equals(savedCashDevice.getDeviceName(), device.getDeviceName())
                        && savedCashDevice.getProductId() == device.getProductId()) {
                    cashAttached = true;
                }
                if (savedKitchenDevice != null
                        && Objects.equals(savedKitchenDevice.getDeviceName(), device.getDeviceName())
                        && savedKitchenDevice.getProductId() == device.getProductId()) {
                    kitchenAttached = true;
                }
            }
            // Short-circuiting keeps this safe: the saved devices are dereferenced only when both
            // are attached, which means both are non-null. Example: cash and kitchen saved as the
            // same device name with product id 5 and both attached makes the whole condition
            // false, so the empty list is returned.
            if (!cashAttached || !kitchenAttached
                    || !Objects.equals(savedCashDevice.getDeviceName(), savedKitchenDevice.getDeviceName())
                    || savedCashDevice.getProductId() != savedKitchenDevice.getProductId()) {
                // Both saved printers are attached and are different devices, so both are offered,
                // cash first.
                if (cashAttached && kitchenAttached) {
                    savedDeviceList.add(savedCashDevice);
                    savedDeviceList.add(savedKitchenDevice);
                    return savedDeviceList;
                }
                if (cashAttached) {
                    savedDeviceList.add(savedCashDevice);
                }
                if (kitchenAttached) {
                    savedDeviceList.add(savedKitchenDevice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty when neither saved printer is attached, when both saved entries point at the same
        // attached device, or when an exception occurred before any device was added.
        return savedDeviceList;
    }

    /**
     * Lists attached USB devices as scale candidates without filtering by class; each device is
     * added once per interface, so a device with two interfaces appears twice and one with none is
     * left out.
     */
    private ArrayList<UsbDevice> getUsbDevicesListForScale() {
        ArrayList<UsbDevice> deviceList = new ArrayList<>();
        this.mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        try {
            HashMap<String, UsbDevice> devices = mUsbManager.getDeviceList();

            for (UsbDevice device : devices.values()) {
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    deviceList.add(device);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceList;
    }

    /**
     * Builds the text shown as the notification setting's summary: each entry of the notification
     * string array that equals a checked value is added, in the array's order. An empty checked
     * list yields just the "closed" string.
     */
    private ArrayList<String> getSummaryListFromValueNotification(List<String> checkedValueList) {
        String[] lables = getResources().getStringArray(R.array.notification_type_settings_entries);
        String[] vals = getResources().getStringArray(R.array.notification_type_settings_entries);
        ArrayList<String> summaryLists = new ArrayList<>();

        for (int i = 0; i < vals.length; i++) {
            for (String cvValue : checkedValueList) {
                if (vals[i].equals(cvValue)) {
                    summaryLists.add(lables[i]);
                }
            }
        }
        // Only an empty input gets the "closed" label; checked values that match no array entry
        // simply add nothing, which can leave the list empty.
        if (checkedValueList.size() == 0)
            summaryLists.add(LoginActivity.getStringResources().getString(R.string.closed));

        return summaryLists;
    }

    /**
     * Replaces the row for a setting name by deleting and then inserting it inside one
     * transaction, so at most one row per name is left after a successful call.
     */
    private void insertOrUpdate(String settingName, String value) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        String deleteSql = "DELETE FROM SETTINGS WHERE NAME = ?";
        String insertSql = "INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)";
        String[] bindArgs = new String[]{settingName, value};

        // If either statement fails, setTransactionSuccessful is never reached and endTransaction
        // rolls back, so the old value survives; the error is logged and rethrown to the caller.
        db.beginTransaction();
        try {
            db.execSQL(deleteSql, new String[]{settingName});
            db.execSQL(insertSql, bindArgs);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            log.error("db error. insertOrUpdate: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The extras come from DeviceListActivity: "DeviceAddress" is the chosen device and
            // "printerKey" says which printer it is for.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    final String deviceAdreess = bundle.getString("DeviceAddress");
                    final int printerKey = bundle.getInt("printerKey");
                    // printerKey 1 configures the cash printer; any other value configures the
                    // kitchen printer.
                    if (printerKey == 1) {
                        log.info("Coming incoming address " + deviceAdreess);
                        try {
                            // getRemoteDevice rejects a malformed address with an exception; that,
                            // or a failed save of the address, lands in the catch, which clears
                            // the cash device and marks no cash printer.
                            AppData.mBluetoothDeviceCash = AppData.mBluetoothAdapter
                                    .getRemoteDevice(deviceAdreess);
                            AppData.bluetoothprinterdiviceaddressCash = deviceAdreess;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH", deviceAdreess);
                        } catch (Throwable e) {
                            log.info("CouldNotConnectToSocket", e);
                            closeSocket(AppData.mBluetoothSocketCash);
                            AppData.mBluetoothDeviceCash = null;
                            AppData.bluetoothprinterdiviceaddressCash = "";
                            AppData.bluetoothprinterdiviceNameCash = "";
                            AppData.printerTypeCash = "NO Printer_Cash";
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                            }
                            // The failure path nulls the device, so the connect step below is
                            // skipped and only this failure message reaches the handler.
                            mHandler.sendEmptyMessage(1);
                        }

                        // The connect step runs only when the address lookup succeeded and left a
                        // device in AppData.
                        if (AppData.mBluetoothDeviceCash != null) {
                            // Indeterminate and not cancelable, so the dialog stays up until
                            // mHandler dismisses it on success or failure.
                            mBluetoothConnectProgressDialog = ProgressDialog
                                    .show(getActivity(), LoginActivity.getStringResources().getString(R.string.connecting),
                                            AppData.mBluetoothDeviceCash.getName() + " : "
                                                    + AppData.mBluetoothDeviceCash.getAddress(),
                                            true, false);
                            // connect() blocks until the link is up or fails, so it runs on its
                            // own thread and reports through mHandler instead of touching the UI
                            // directly.
                            Thread mBlutoothConnectThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        AppData.mBluetoothDeviceCash.getUuids();
                                        final UUID uuid = Util.getUUID();
                                        // The previous cash socket is closed before being replaced
                                        // so an old connection is not left open.
                                        closeSocket(AppData.mBluetoothSocketCash);
                                        AppData.mBluetoothSocketCash = AppData.mBluetoothDeviceCash
                                                .createInsecureRfcommSocketToServiceRecord(uuid);
                                        // Discovery is cancelled before connecting because an
                                        // ongoing discovery slows down or disturbs the RFCOMM
                                        // connection.
                                        AppData.mBluetoothAdapter.cancelDiscovery();
                                        AppData.mBluetoothSocketCash.connect();
                                        // The success message is posted before the device name is
                                        // saved, so the handler records the Bluetooth printer type
                                        // even if saving the name fails afterwards.
                                        mHandler.sendEmptyMessage(0);
                                        final String bluetoothprinterdiviceName = AppData.mBluetoothDeviceCash.getName();
                                        AppData.bluetoothprinterdiviceNameCash = bluetoothprinterdiviceName;
                                        insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH", bluetoothprinterdiviceName);
                                    } catch (IOException ex) {
                                        log.info("CouldNotConnectToSocket", ex);
                                        closeSocket(AppData.mBluetoothSocketCash);
                                        AppData.bluetoothprinterdiviceaddressCash = "";
                                        AppData.bluetoothprinterdiviceNameCash = "";
                                        AppData.printerTypeCash = "NO Printer_Cash";
                                        try {
                                            insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
                                        } catch (Throwable e1) {
                                            e1.printStackTrace();
                                        }
                                        mHandler.sendEmptyMessage(1);
                                    }
                                }
                            });

                            mBlutoothConnectThread.start();
                        }
                    } else {
                        // Kitchen path: same steps as the cash path, using the kitchen device,
                        // socket, address and name fields.
                        log.info("Coming incoming address " + deviceAdreess);
                        try {
                            AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter
                                    .getRemoteDevice(deviceAdreess);
                            AppData.bluetoothprinterdiviceaddressKitchen = deviceAdreess;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", deviceAdreess);
                        } catch (Throwable e) {
                            log.info("CouldNotConnectToSocket", e);
                            closeSocket(AppData.mBluetoothSocketKitchen);
                            AppData.mBluetoothDeviceKitchen = null;
                            AppData.bluetoothprinterdiviceaddressKitchen = "";
                            AppData.bluetoothprinterdiviceNameKitchen = "";
                            AppData.printerTypeKitchen = "NO Printer_Kitchen";
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }

                        if (AppData.mBluetoothDeviceKitchen != null) {
                            mBluetoothConnectProgressDialog = ProgressDialog
                                    .show(getActivity(), LoginActivity.getStringResources().getString(R.string.connecting),
                                            AppData.mBluetoothDeviceKitchen.getName() + " : "
                                                    + AppData.mBluetoothDeviceKitchen.getAddress(),
                                            true, false);
                            Thread mBlutoothConnectThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        AppData.mBluetoothDeviceKitchen.getUuids();
                                        final UUID uuid = Util.getUUID();
                                        closeSocket(AppData.mBluetoothSocketKitchen);
                                        AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen
                                                .createInsecureRfcommSocketToServiceRecord(uuid);
                                        AppData.mBluetoothAdapter.cancelDiscovery();
                                        AppData.mBluetoothSocketKitchen.connect();
                                        // arg1 2 tells the handler this success belongs to the
                                        // kitchen printer.
                                        mHandler.sendMessage(mHandler.obtainMessage(0, 2, 0));
                                        final String bluetoothprinterdiviceName = AppData.mBluetoothDeviceKitchen.getName();
                                        AppData.bluetoothprinterdiviceNameKitchen = bluetoothprinterdiviceName;
                                        insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN", bluetoothprinterdiviceName);
                                    } catch (IOException ex) {
                                        log.info("CouldNotConnectToSocket", ex);
                                        closeSocket(AppData.mBluetoothSocketKitchen);
                                        // Mirrors the cash failure path with the kitchen fields
                                        // and the "NO Printer_Kitchen" type.
                                        AppData.bluetoothprinterdiviceaddressKitchen = "";
                                        AppData.bluetoothprinterdiviceNameKitchen = "";
                                        AppData.printerTypeKitchen = "NO Printer_Kitchen";
                                        try {
                                            insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                                        } catch (Throwable e1) {
                                            e1.printStackTrace();
                                        }
                                        mHandler.sendEmptyMessage(1);
                                    }
                                }
                            });

                            mBlutoothConnectThread.start();
                        }
                    }
                }
                break;
            // Result of the request with code 2; on RESULT_OK the paired devices are logged and
            // the device picker is opened, otherwise a toast explains that Bluetooth permission is
            // needed.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    final Set<BluetoothDevice> pairedDevices = AppData.mBluetoothAdapter
                            .getBondedDevices();
                    if (pairedDevices.size() > 0) {
                        for (final BluetoothDevice blueDevice : pairedDevices) {
                            final String printerName = blueDevice.getName();
                            final String printerDiviceAddress = blueDevice.getAddress();
                            log.info("PairedDevices: " + printerName + "  " + printerDiviceAddress);
                        }
                    }

                    // AppData.selectedPrinter is passed as printerKey and the activity is started
                    // with code 1, so its result comes back into case 1 above with the same key.
                    final Intent intent = new Intent(getActivity(), DeviceListActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putInt("printerKey", AppData.selectedPrinter);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(getActivity(), R.string.needblueper, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        Intent mainPage = new Intent(getContext(), WaiterUserActivity.class);
        startActivity(mainPage);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        log.info("onConfigurationChanged -> setScreenOrientaion");
        ScreenOrientationManager.setScreenOrientaion(requireActivity());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.info("WaiterRegisterSettingsFragment-> onCreate Started");
        // super.onCreate comes first because PreferenceFragmentCompat.onCreate calls
        // onCreatePreferences, which inflates the XML; findPreference below would return null
        // without it.
        super.onCreate(savedInstanceState);

        AppComponent component = AppData.mainApplication.component;
        // Each access to the component is checked, so a missing component fails here with a
        // NullPointerException instead of later inside a listener.
        Objects.requireNonNull(component);
        settingsService = component.getSettingsService();
        component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        component.getRestaurantDataService();
        component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        userService = component.getUserService();

        new UsbReceiverCash();
        // The observer list is cleared before this fragment is added, so earlier observers stop
        // receiving printer plug callbacks.
        AppData.mPrinterPlugObserver.clear();
        AppData.mPrinterPlugObserver.add(this);

        UsbRecieverKitchen mUsbKitchenReceiver = new UsbRecieverKitchen();
        mUsbKitchenReceiver.registerObserver(this);

        // Mode 0 is private mode; this "settings" file holds the checkbox states written by the
        // listeners below.
        settings = getActivity().getSharedPreferences("settings", 0);
        log.info("WaiterSettingsFragment-> resetSettings");
        switch_scale = findPreference("switch_scale");
        ((CheckBoxPreference) switch_scale).setChecked(AppData.isScaleEnabled);
        switch_scale.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // isChecked gives the state before the click. Every listener in this fragment
                // returns false, so the framework does not apply the change and the listener sets
                // the state itself.
                if (((CheckBoxPreference) preference).isChecked()) {
                    log.info("switch_scale.setOnPreferenceChangeListene");
                    ((CheckBoxPreference) preference).setChecked(false);
                    AppData.isScaleFirstInit = true;
                    AppData.isScaleEnabled = false;
                    AppData.usbScale = null;
                    // Disabling clears the scale device and stores "false" under SCALE_ENABLED
                    // through the settings service.
                    settingsService.insertOrUpdate("SCALE_ENABLED", String.valueOf(AppData.isScaleEnabled));
                } else {
                    // The checkbox is not checked in this branch; enabling only opens the device
                    // picker, and picking a device sets up the scale without changing the
                    // checkbox.
                    if (getUsbDevicesListForScale().size() == 0) {
                        Toast.makeText(getActivity(), R.string.nousbdevice, Toast.LENGTH_LONG).show();
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectscale));
                        // The map ties each dialog row index to its device, so position "which" in
                        // the click handler finds the device whose name was listed at that
                        // position.
                        final HashMap<Integer, UsbDevice> map = new HashMap<>();
                        int count = 0;
                        final ArrayList<String> nameList = new ArrayList<>();
                        for (UsbDevice usbDevice : getUsbDevicesListForScale()) {
                            String productName = usbDevice.getProductName();
                            if (productName != null) {
                                nameList.add(productName);
                            } else {
                                String deviceName = usbDevice.getDeviceName();
                                nameList.add(deviceName);
                            }

                            map.put(count, usbDevice);
                            ++count;
                        }
                        builder.setItems(nameList.toArray(new String[nameList.size()]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final UsbDevice usbDevice = map.get(which);
                                mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                                AppData.usbScale = usbDevice;
                                AppData.usbScaleProductId = AppData.usbScale.getProductId();
                                AppData.usbScaleVendorId = AppData.usbScale.getVendorId();
                                // Stores the chosen device and its ids in AppData before calling
                                // init, so the helper works on the new device.
                                AppData.scaleHelper.init();
                            }
                        });
                        builder.create().show();
                    }
                }
                return false;
            }
        });

        try {
            // Any error from the user lookup is logged and does not stop the rest of the setup.
            User lastUser = getLastUser();
            log.info("AUTO BAŞLATMA Waiter lastUser :> " + lastUser);
            if (lastUser != null) {
                final String roleCodeLastUser = String.valueOf(getLastUser().getRoleCode());
                final String roleCodeRequested = String.valueOf(Constants.RoleCode.WAITER.getDescription());
                if (roleCodeLastUser.equals(roleCodeRequested)) {
                }
            }
        } catch (Throwable e) {
            log.error("Error while getting last user.");
        }

        // Auto-open defaults to unchecked when no value is stored; the shared toggle listener
        // keeps the stored value and the checkbox in step.
        Preference checkbox_key_auto_open = findPreference("switch_auto_opener_waiter");
        if (checkbox_key_auto_open != null) {
            ((CheckBoxPreference) checkbox_key_auto_open).setChecked(
                    settings.getBoolean("switch_auto_opener_waiter", false));
        }
        if (checkbox_key_auto_open != null) {
            checkbox_key_auto_open
                    .setOnPreferenceChangeListener(getRestoreOnPreferenceChangeListener("switch_auto_opener_waiter"));
        }

        // Full-screen mode is seeded from AppData rather than SharedPreferences, and each toggle
        // updates both, so the two agree from then on.
        Preference checkbox_key_immerse_mode = findPreference("switch_full_screen_enable");
        ((CheckBoxPreference) checkbox_key_immerse_mode).setChecked(AppData.isImmerseModeEnable);
        checkbox_key_immerse_mode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor editor = settings.edit();
                if (((CheckBoxPreference) preference).isChecked()) {
                    editor.putBoolean("switch_full_screen_enable", false);
                    ((CheckBoxPreference) preference).setChecked(false);
                    AppData.isImmerseModeEnable = false;
                } else {
                    editor.putBoolean("switch_full_screen_enable", true);
                    ((CheckBoxPreference) preference).setChecked(true);
                    AppData.isImmerseModeEnable = true;
                }
                editor.apply();
                // false stops the framework from applying the change; the checkbox was already set
                // by hand above.
                return false;
            }
        });

        // Orientation defaults to checked when nothing is stored, unlike the auto-open switch.
        Preference checkbox_screen_orientation = findPreference("switch_screen_orientation");
        if (checkbox_screen_orientation != null) {
            ((CheckBoxPreference) checkbox_screen_orientation)
                    .setChecked(settings.getBoolean("switch_screen_orientation", true));
        }
        if (checkbox_screen_orientation != null) {
            checkbox_screen_orientation
                    .setOnPreferenceChangeListener(getRestoreOnPreferenceChangeListener("switch_screen_orientation"));
        }

        // Same toggle pattern as full-screen mode, updating the stored boolean, the checkbox and
        // AppData.useDefaultAndroidKeyboard together.
        Preference checkbox_user_keyboard = findPreference("switch_keyboard");
        ((CheckBoxPreference) checkbox_user_keyboard).setChecked(AppData.useDefaultAndroidKeyboard);
        checkbox_user_keyboard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor editor = settings.edit();
                if (((CheckBoxPreference) preference).isChecked()) {
                    editor.putBoolean("switch_keyboard", false);
                    ((CheckBoxPreference) preference).setChecked(false);
                    AppData.useDefaultAndroidKeyboard = false;
                } else {
                    editor.putBoolean("switch_keyboard", true);
                    ((CheckBoxPreference) preference).setChecked(true);
                    AppData.useDefaultAndroidKeyboard = true;
                }
                editor.apply();
                return false;
            }
        });

        multiSelectListPreferenceNotificationTypeSettings = (MultiSelectListPreference) findPreference("notification_type_settings");
        multiSelectListPreferenceNotificationTypeSettings
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        if (preference instanceof MultiSelectListPreference) {
                            currentEntriesNotificationTypeSettings.clear();
                            // A MultiSelectListPreference reports its new state as a Set of the
                            // checked entry values, so the cast matches what the framework passes.
                            final Set<String> newSet = (Set<String>) newValue;
                            final ArrayList<String> newList = new ArrayList<>(newSet);
                            currentEntriesNotificationTypeSettings.addAll(newList);
                            // Each flag is true only when its localized entry string is in the new
                            // selection; an empty selection turns all three off.
                            AppData.notificationWithSound = currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_sound));
                            AppData.notificationWithVibration = currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_vibrate));
                            AppData.notificationWithDetail = currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_detail));

                            ArrayList<String> summaryList = getSummaryListFromValueNotification(newList);
                            multiSelectListPreferenceNotificationTypeSettings.setSummary(TextUtils.join(", ", summaryList));

                            // Each flag is written to SETTINGS as "true" or "false"; a failed
                            // write is logged and the other writes still run.
                            storeConfigParameterPaymenTypesToDB("notificationWithSound", AppData.notificationWithSound);
                            storeConfigParameterPaymenTypesToDB("notificationWithVibration", AppData.notificationWithVibration);
                            storeConfigParameterPaymenTypesToDB("notificationWithDetail", AppData.notificationWithDetail);

                            log.info("notificationWithSound -> " + AppData.notificationWithSound);
                            log.info("notificationWithVibration -> " + AppData.notificationWithVibration);
                            log.info("notificationWithDetail -> " + AppData.notificationWithDetail);
                        }
                        // true lets the preference store the new set itself, unlike the checkbox
                        // listeners above.
                        return true;
                    }
                });

        // The labels and values are parallel arrays: index i of infos describes value i of vals,
        // so both must have the same length.
        final String[] infos = getResources().getStringArray(R.array.ordersummaryinfoarray);
        final String[] vals = getResources().getStringArray(R.array.ordersummaryinfoval);

        final int selectedPos = 0;

        final ListPreference orderSummaryinfos = (ListPreference) findPreference("ordersummaryinfo");
        int orderSummaryPosition = selectedPos;
        // Finds the index whose value equals the string form of AppData.orderSummarySelectionVal.
        // Example: a selection of 2 with vals {"1","2"} gives index 1 and the summary infos[1];
        // with no match the index stays 0 and the stored value is left unchanged.
        for (int j = 0; j < vals.length; j++) {
            if (vals[j].equals(AppData.orderSummarySelectionVal + "")) {
                orderSummaryinfos.setValue(vals[j]);
                orderSummaryPosition = j;
            }
        }

        orderSummaryinfos.setSummary(infos[orderSummaryPosition]);

        orderSummaryinfos.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The loop bound is infos.length while vals is indexed, which again relies on the
                // two arrays being the same length.
                for (int k = 0; k < infos.length; k++) {
                    if (newValue.equals(vals[k])) {
                        orderSummaryinfos.setValueIndex(k);
                        orderSummaryinfos.setSummary(infos[k]);
                    }
                }
                return true;
            }
        });

        // Cash print timings are listed only when enabled in AppData and the current user holds
        // the matching authorization; an exception, such as no user being set, stops the remaining
        // checks and leaves a partial list.
        currentEntriesprint.clear();
        try {
            if (AppData.isPrintEnableWhenOrderCash) {
                if (userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(),
                        AppData.user.getId())) {
                    currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1));
                }
            }
            if (AppData.isPrintEnableWhenRequestedCash) {
                if (userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(),
                        AppData.user.getId())) {
                    currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2));
                }
            }
            if (AppData.isPrintEnableWhenPaymentCash) {
                if (userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(),
                        AppData.user.getId())) {
                    currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Same rules as the cash list, using the kitchen flags and the same three authorization
        // codes.
        currentEntriesprintkitchen.clear();
        try {
            if (AppData.isPrintEnableWhenOrderKitchen) {
                if (userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(),
                        AppData.user.getId())) {
                    currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1));
                }
            }
            if (AppData.isPrintEnableWhenRequestedKitchen) {
                if (userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(),
                        AppData.user.getId())) {
                    currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2));
                }
            }
            if (AppData.isPrintEnableWhenPaymentKitchen) {
                if (userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(),
                        AppData.user.getId())) {
                    currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3));
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Rebuilt from the AppData flags so the multi-select opens showing the stored selection.
        currentEntriesNotificationTypeSettings.clear();
        try {
            if (AppData.notificationWithSound) {
                currentEntriesNotificationTypeSettings.add(LoginActivity.getStringResources().getString(R.string.notification_type_sound));
            }

            if (AppData.notificationWithVibration) {
                currentEntriesNotificationTypeSettings.add(LoginActivity.getStringResources().getString(R.string.notification_type_vibrate));
            }
            if (AppData.notificationWithDetail) {
                currentEntriesNotificationTypeSettings.add(LoginActivity.getStringResources().getString(R.string.notification_type_detail));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ArrayList<String> summaryList = getSummaryListFromValueNotification(currentEntriesNotificationTypeSettings);
        multiSelectListPreferenceNotificationTypeSettings.setSummary(TextUtils.join(", ", summaryList));
        // The entry strings double as values here, matching the strings the change listener tests
        // with contains.
        Set<String> set = new HashSet<>(currentEntriesNotificationTypeSettings);
        multiSelectListPreferenceNotificationTypeSettings.setValues(set);

        log.info("notificationWithSound -> " + AppData.notificationWithSound);
        log.info("notificationWithVibration -> " + AppData.notificationWithVibration);
        log.info("notificationWithDetail -> " + AppData.notificationWithDetail);

    }

    // Toggles the checkbox and stores its new state in the settings under the given key
    private Preference.OnPreferenceChangeListener getRestoreOnPreferenceChangeListener(final String key) {
        // Writes only SharedPreferences under the given key and the checkbox state; unlike the
        // inline listeners it sets no AppData field. Returning false keeps the framework from
        // toggling the checkbox a second time.
        return new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor editor = settings.edit();
                if (((CheckBoxPreference) preference).isChecked()) {
                    editor.putBoolean(key, false);
                    ((CheckBoxPreference) preference).setChecked(false);
                } else {
                    editor.putBoolean(key, true);
                    ((CheckBoxPreference) preference).setChecked(true);
                }
                editor.apply();
                return false;
            }
        };
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            addPreferencesFromResource(R.xml.waiter_preferences);
        } else {
            addPreferencesFromResource(R.xml.waiter_preferences_big);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        view.setPadding(0, 0, 0, 0);
        return view;
    }

    @Override
    public void onDataChangedForUsbPlug(String whichPlugged) {
        if (whichPlugged.equals("cash")) {
            // Any kitchen hotplug receiver is dropped first so only the cash side is waiting for a
            // device.
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }

            // The device list is built twice, once for this size check and again for the dialog
            // rows, so both calls go through the same rules in checkAndGetUSBDevicesList.
            if (checkAndGetUSBDevicesList().size() != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter));
                final HashMap<Integer, UsbDevice> map = new HashMap<>();
                int count = 0;
                final ArrayList<String> nameList = new ArrayList<>();
                for (UsbDevice usbDevice : checkAndGetUSBDevicesList()) {
                    nameList.add(usbDevice.getProductName() != null ? usbDevice.getProductName() : usbDevice.getDeviceName());
                    map.put(count, usbDevice);
                    ++count;
                }
                builder.setItems(nameList.toArray(new String[nameList.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final UsbDevice usbDevice = map.get(which);
                        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                        // The chosen device and its ids are stored in AppData, and the ids are
                        // persisted through the settings service under usbCashProductId and
                        // usbCashVendorId.
                        AppData.usbPrinterCash = usbDevice;
                        AppData.usbCashProductId = AppData.usbPrinterCash.getProductId();
                        AppData.usbCashVendorId = AppData.usbPrinterCash.getVendorId();
                        settingsService.insertOrUpdate("usbCashProductId", String.valueOf(AppData.usbCashProductId));
                        settingsService.insertOrUpdate("usbCashVendorId", String.valueOf(AppData.usbCashVendorId));

                        // Saving the device to the receiver's shared preferences lets
                        // checkAndGetUSBDevicesList match it later by device name and product id.
                        new UsbReceiverCash().saveToSharedPreferences(usbDevice, getActivity());

                        // Turn off hotplug receiver once a printer is selected
                        try {
                            if (mUsbCashReceiver != null) {
                                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                                mUsbCashReceiver = null;
                            }
                        } catch (Exception e) {
                            log.error("WaiterUserSettingsFragment -> showUSBDialogCash -> " + e);
                        }

                        // Initialise the selected USB printer
                        USBPrinter mUsbPrinter = USBPrinter.getInstance(mUsbManager, getActivity());
                        // The printer is set up for the cash role only after the hotplug receiver
                        // is released.
                        mUsbPrinter.initPrinter(getActivity(), "Cash");
                    }
                });
                builder.create().show();
                // Returning here skips the receiver registration below once a picker dialog has
                // been shown.
                return;
            }

            try {
                if (mUsbKitchenReceiver != null) {
                    AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                    mUsbKitchenReceiver = null;
                }
            } catch (Exception e) {
                log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + e);
            }

            // Listens for the USB permission action plus attach and detach broadcasts so the
            // receiver can react when a printer is plugged in later.
            IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
            mUsbCashReceiver = new UsbReceiverCash();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            // The saved cash device is cleared because no printer was found to match it.
            mUsbCashReceiver.removeFromSharedPreferences(getActivity());
            // From API 34 a receiver registered at runtime must state whether it is exported, so
            // the three-argument form is used there.
            if (Build.VERSION.SDK_INT > 33) {
                AppData.mainApplication.registerReceiver(mUsbCashReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                AppData.mainApplication.registerReceiver(mUsbCashReceiver, filter);
            }

            Toast.makeText(getActivity(), R.string.nousbdevice, Toast.LENGTH_LONG).show();
        } else if (whichPlugged.equals("kitchen")) {
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                mUsbCashReceiver = null;
            }
            if (checkAndGetUSBDevicesList().size() == 0) {
                try {
                    if (mUsbCashReceiver != null) {
                        AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                        mUsbCashReceiver = null;
                    }
                } catch (Exception e) {
                    log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + e);
                }

                IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
                mUsbKitchenReceiver = new UsbRecieverKitchen();
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                // The saved kitchen device is cleared before waiting for a new plug-in, matching
                // the cash path.
                mUsbKitchenReceiver.removeFromSharedPreferences(getActivity());
                if (Build.VERSION.SDK_INT > 33) {
                    AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter);
                }

                Toast.makeText(getActivity(), R.string.nousbdevice, Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter));
                final HashMap<Integer, UsbDevice> map = new HashMap<>();
                int count = 0;
                final ArrayList<String> nameList = new ArrayList<>();
                for (UsbDevice usbDevice : checkAndGetUSBDevicesList()) {
                    nameList.add(usbDevice.getProductName() != null ? usbDevice.getProductName() : usbDevice.getDeviceName());
                    map.put(count, usbDevice);
                    ++count;
                }
                builder.setItems(nameList.toArray(new String[nameList.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final UsbDevice usbDevice = map.get(which);
                        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                        AppData.usbPrinterKitchen = usbDevice;
                        AppData.usbKitchenProductId = AppData.usbPrinterKitchen.getProductId();
                        AppData.usbKitchenVendorId = AppData.usbPrinterKitchen.getVendorId();
                        // Kitchen ids are persisted under their own keys, separate from the cash
                        // printer's.
                        settingsService.insertOrUpdate("usbKitchenProductId", String.valueOf(AppData.usbKitchenProductId));
                        settingsService.insertOrUpdate("usbKitchenVendorId", String.valueOf(AppData.usbKitchenVendorId));

                        new UsbRecieverKitchen().saveToSharedPreferences(usbDevice, getActivity());

                        // Turn off hotplug receiver once a printer is selected
                        try {
                            if (mUsbKitchenReceiver != null) {
                                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                                mUsbKitchenReceiver = null;
                            }
                        } catch (Exception e) {
                            log.error("WaiterUserSettingsFragment -> showUSBDialogKitchen -> " + e);
                        }

                        // Initialise the selected USB printer
                        USBPrinter mUsbPrinter = USBPrinter.getInstance(mUsbManager, getActivity());
                        // The same printer object is set up for the kitchen role after the kitchen
                        // hotplug receiver is released.
                        mUsbPrinter.initPrinter(getActivity(), "Kitchen");
                    }
                });
                builder.create().show();
            }

        }
    }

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
            log.error("WaiterSettingsFragment -> onDestroy -> unregisterReceiver -> " + e);
        }
    }

    @Override
    public void onPause() {
        log.info("onPause -> setScreenOrientaion");
        ScreenOrientationManager.setScreenOrientaion(requireActivity());
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 126:
                int permissionStatus = 0;
                Context context = AppData.mainApplication.getApplicationContext();
                for (String permission : PERMISSIONS_BLUETOOTH_12) {
                    permissionStatus = ContextCompat.checkSelfPermission(context, permission);
                    if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Stores a boolean setting as the text "true" or "false" through insertOrUpdate; errors are
     * logged and not rethrown, so a failed write does not break the calling listener.
     */
    private void storeConfigParameterPaymenTypesToDB(String paramName, boolean enabled) {
        try {
            insertOrUpdate(paramName, enabled ? "true" : "false");
            log.info("Param set to DB (" + enabled + ")");
        } catch (Throwable e1) {
            log.error("storeConfigParameterToDB error. " + Util.getErrorMsg(e1));
        }
    }

}
