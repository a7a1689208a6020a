/*
 * Kitchen preference screen for notification options, the auto-open, full-screen and orientation
 * switches, and kitchen printer selection over Bluetooth and USB. onCreate wires the listeners and
 * fills the two notification multi-selects from AppData flags; changes go to AppData statics, the
 * "settings" SharedPreferences and the SETTINGS table through insertOrUpdate. For Bluetooth,
 * request 2 opens DeviceListActivity, whose result comes back as request 1; that resolves the
 * address, shows a progress dialog and connects on a new thread that reports to mHandler. For USB,
 * onDataChangedForUsbPlug either registers a UsbRecieverKitchen to wait for a device or shows a
 * selection dialog.
 */
package com.fenmeria.activity.kitchen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.PrinterPlugObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.fenmeria.util.printer.DeviceListActivity;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.UsbRecieverKitchen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements PrinterPlugObserver so USB plug events reach onDataChangedForUsbPlug.
 */
public class KitchenSettingsFragment extends PreferenceFragmentCompat implements IOnBackPressed, PrinterPlugObserver {
    /**
     * Shared with the listener and runnable classes in this package, which log through it.
     */
    public static final Logger log = LoggerFactory.getLogger(KitchenSettingsFragment.class);
    /**
     * Set in onCreate and used by the USB device dialog to save product and vendor ids.
     */
    public SettingsService settingsService;
    /**
     * Assigned in onCreate from the keys notification_type_settings and
     * notification_waiter_to_kitchen; their listeners update the summaries through these fields.
     */
    public MultiSelectListPreference multiSelectListPreferenceNotificationTypeSettings, multiSelectListPreferenceNotificationWaiterToKitchen;
    /**
     * Static, so every instance and the listener classes share one selection list; it holds the
     * localized strings of the chosen notification types and is cleared and refilled on each
     * change and in onCreate.
     */
    public static final ArrayList<String> currentEntriesNotificationTypeSettings = new ArrayList<>();
    /**
     * Same role for the waiter-to-kitchen notifications.
     */
    public static final ArrayList<String> currentEntriesNotificationWaiterToKitchen = new ArrayList<String>();
    /**
     * Receives the result of the bluetooth connection thread (0 connected, 1 failed) on the main
     * thread and closes the connecting dialog.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The dialog may not exist yet: a getRemoteDevice failure sends 1 before any dialog is
            // created in that call.
            if (mBluetoothConnectProgressDialog != null) {
                mBluetoothConnectProgressDialog.dismiss();
            }
        }
    };
    /**
     * The "settings" SharedPreferences, opened in onCreate; the switch states are kept here.
     */
    public SharedPreferences settings;
    /**
     * Non-null only while a receiver waits for a USB device; every unregister nulls it so it is
     * not removed twice.
     */
    public UsbRecieverKitchen mUsbKitchenReceiver;
    public UsbManager mUsbManager;
    /**
     * Created in onActivityResult when a Bluetooth device is chosen and dismissed by mHandler.
     */
    public ProgressDialog mBluetoothConnectProgressDialog;

    /**
     * Checked in onRequestPermissionsResult for request code 126.
     */
    public static final String[] PERMISSIONS_BLUETOOTH_12 = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    /**
     * Lists attached devices that expose at least one printer-class interface; a device with two
     * such interfaces appears twice. With no devices it returns an empty list, and after an
     * exception the devices found so far. It also sets mUsbManager, which the selection handlers
     * use.
     */
    public ArrayList<UsbDevice> checkAndGetUSBDevicesList() {
        ArrayList<UsbDevice> usbDevices = new ArrayList<UsbDevice>();
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        try {
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            // One device: each of its interfaces is checked. Several: devices with no interfaces
            // are skipped before the same check.
            if (deviceList.size() == 1) {
                for (UsbDevice device : deviceList.values()) {
                    int i = 0;
                    while (i < device.getInterfaceCount()) {
                        // interface class 7 is the USB printer class
                        if (device.getInterface(i).getInterfaceClass() == 7) {
                            usbDevices.add(device);
                        }
                        i++;
                    }
                }
            } else if (deviceList.size() > 1) {
                for (UsbDevice device : deviceList.values()) {
                    if (device.getInterfaceCount() == 0) {
                        continue;
                    }
                    int i = 0;
                    while (i < device.getInterfaceCount()) {
                        if (device.getInterface(i).getInterfaceClass() == 7) {
                            usbDevices.add(device);
                        }
                        i++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usbDevices;
    }

    /**
     * Looks up the USER row whose USER_NAME equals the stored LAST_USERNAME setting and returns
     * the first match, or null when no name is stored or no row matches. Database errors are
     * logged and rethrown; the cursor is closed in every case.
     */
    public static User getLastUser() {
        log.info("KitchenRegisterSettingsFragment-> getLastUser");
        final SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            String lastUserName = getLastUserName();
            if (lastUserName == null)
                return null;
            cursor = db.rawQuery("SELECT ID, ROLE, PASSWORD, ENABLED ,PHONE ,COUNTRY_CODE,MAIL FROM USER WHERE USER_NAME=?",
                    new String[]{lastUserName});
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                int roleCode = cursor.getInt(cursor.getColumnIndex("ROLE"));
                int isEnabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
                String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
                String countryCode = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
                String mail = cursor.getString(cursor.getColumnIndex("MAIL"));
                return new User(id, lastUserName, password, roleCode, isEnabled, phone, countryCode, mail);
            }
        } catch (Throwable e) {
            log.error("db error. getUser: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns VALUE of the first SETTINGS row named LAST_USERNAME, or null when there is none;
     * errors are logged and rethrown.
     */
    public static String getLastUserName() {
        log.info("KitchenRegisterSettingsFragment-> getLastUserName");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?", new String[]{"LAST_USERNAME"});
            while (cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex("VALUE"));
                return value;
            }
        } catch (Throwable e) {
            log.error("db error. getValue: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Tablet layouts get the larger preference XML; both must define the keys onCreate looks
        // up.
        if (!ScreenOrientationManager.isScreenSetForTablet)
            addPreferencesFromResource(R.xml.kitchen_preferences);
        else
            addPreferencesFromResource(R.xml.kitchen_preferences_big);

    }

    /**
     * Maps selected values to labels in the order of the array, not of the selection. Entries and
     * values are both read from resId, so a match adds the array's own string. An array [A, B, C]
     * with selection [C, A] gives [A, C]; a value listed twice in the selection is added twice; an
     * empty selection gives only the closed string.
     */
    public ArrayList<String> getSummaryListFromValueNotification(int resId, List<String> enteries) {
        String[] strEntries = getResources().getStringArray(resId);
        String[] strValues = getResources().getStringArray(resId);

        final ArrayList<String> moddedListEntries = new ArrayList<>();
        for (int i = 0; i < strValues.length; i++) {
            for (String entry : enteries) {
                if (strValues[i].equals(entry))
                    moddedListEntries.add(strEntries[i]);
            }
        }
        if (enteries.size() == 0) {
            moddedListEntries.add(LoginActivity.getStringResources().getString(R.string.closed));
        }
        return moddedListEntries;
    }

    /**
     * Request 1 carries the Bluetooth device picked in DeviceListActivity; request 2, on
     * RESULT_OK, opens that picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // data is read without a null check, so a RESULT_OK result must carry extras.
                    Bundle extras = data.getExtras();
                    String address = extras.getString("DeviceAddress");

                    // Both values of printerKey run the same steps: resolve the address, save it,
                    // then connect on a new thread.
                    int printerKey = extras.getInt("printerKey");
                    if (printerKey == 1) {
                        log.info("Coming incoming address " + address);

                        try {
                            // getRemoteDevice throws for an invalid address; the catch then clears
                            // the kitchen printer state and nulls the device, so the connect block
                            // below is skipped.
                            AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter.getRemoteDevice(address);
                            AppData.bluetoothprinterdiviceaddressKitchen = address;
                            // Saved before connecting, so the address stays in SETTINGS even when
                            // the connection later fails.
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", address);
                        } catch (Throwable e) {
                            log.info("CouldNotConnectToSocket", e);
                            closeSocket(AppData.mBluetoothSocketKitchen);
                            AppData.mBluetoothDeviceKitchen = null;
                            AppData.bluetoothprinterdiviceaddressKitchen = "";
                            AppData.bluetoothprinterdiviceNameKitchen = "";
                            AppData.printerTypeKitchen = "NO Printer_Kitchen";
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                        if (AppData.mBluetoothDeviceKitchen != null) {
                            // Indeterminate and not cancelable, so it stays until mHandler
                            // receives 0 or 1.
                            mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(),
                                    LoginActivity.getStringResources().getString(R.string.connecting), AppData.mBluetoothDeviceKitchen.getName() + " : " + AppData.mBluetoothDeviceKitchen.getAddress(),
                                    true, false);
                            // The connect call blocks, so it runs on its own thread and reports
                            // back through mHandler.
                            Thread mBlutoothConnectThread = new Thread(new Runnable() {
                                public void run() {
                                    Handler mHandler = KitchenSettingsFragment.this.mHandler;
                                    try {
                                        AppData.mBluetoothDeviceKitchen.getUuids();
                                        UUID uuid = Util.getUUID();
                                        // Any earlier kitchen socket is closed before a new one
                                        // replaces it in AppData.
                                        closeSocket(AppData.mBluetoothSocketKitchen);
                                        AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(uuid);
                                        // Discovery is stopped first, since it slows the
                                        // connection.
                                        AppData.mBluetoothAdapter.cancelDiscovery();
                                        AppData.mBluetoothSocketKitchen.connect();
                                        // Sent once connected, before the name is saved.
                                        mHandler.sendEmptyMessage(0);
                                        AppData.bluetoothprinterdiviceNameKitchen = AppData.mBluetoothDeviceKitchen.getName();
                                        insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN", AppData.bluetoothprinterdiviceNameKitchen);

                                    } catch (IOException e) {
                                        // Only IOException is handled here; the failure resets the
                                        // stored kitchen printer fields and marks the type "NO
                                        // Printer_Kitchen".
                                        log.info("CouldNotConnectToSocket", e);
                                        closeSocket(AppData.mBluetoothSocketKitchen);
                                        AppData.bluetoothprinterdiviceaddressKitchen = "";
                                        AppData.bluetoothprinterdiviceNameKitchen = "";
                                        AppData.printerTypeKitchen = "NO Printer_Kitchen";
                                        try {
                                            insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                        mHandler.sendEmptyMessage(1);
                                    }
                                }
                            });

                            mBlutoothConnectThread.start();
                        }
                    } else {
                        // Same steps as the printerKey 1 branch.
                        log.info("Coming incoming address " + address);

                        try {
                            AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter.getRemoteDevice(address);
                            AppData.bluetoothprinterdiviceaddressKitchen = address;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", address);
                        } catch (Throwable e) {
                            log.info("CouldNotConnectToSocket", e);
                            closeSocket(AppData.mBluetoothSocketKitchen);
                            AppData.mBluetoothDeviceKitchen = null;
                            AppData.bluetoothprinterdiviceaddressKitchen = "";
                            AppData.bluetoothprinterdiviceNameKitchen = "";
                            AppData.printerTypeKitchen = "NO Printer_Kitchen";
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            mHandler.sendEmptyMessage(1);
                        }
                        if (AppData.mBluetoothDeviceKitchen != null) {
                            mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(),
                                    LoginActivity.getStringResources().getString(R.string.connecting), AppData.mBluetoothDeviceKitchen.getName() + " : " + AppData.mBluetoothDeviceKitchen.getAddress(),
                                    true, false);
                            Thread mBlutoothConnectThread = new Thread(new Runnable() {
                                public void run() {
                                    Handler mHandler = KitchenSettingsFragment.this.mHandler;
                                    try {
                                        AppData.mBluetoothDeviceKitchen.getUuids();
                                        UUID uuid = Util.getUUID();
                                        closeSocket(AppData.mBluetoothSocketKitchen);
                                        AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(uuid);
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
                                            insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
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
            // Lists paired devices in the log only; the picker opens whatever the count.
            case 2:
                if (resultCode == Activity.RESULT_OK) {

                    Set<BluetoothDevice> pairedDevices = AppData.mBluetoothAdapter.getBondedDevices();
                    if (pairedDevices.size() > 0) {
                        for (BluetoothDevice device : pairedDevices) {
                            String deviceName = device.getName();
                            String macAddress = device.getAddress();
                            log.info("PairedDevices: " + deviceName + "  " + macAddress);
                        }
                    }
                    Intent serverIntent = new Intent(getActivity(), DeviceListActivity.class);
                    Bundle mBundle = new Bundle();
                    // The picker returns this value as printerKey with its result.
                    mBundle.putInt("printerKey", AppData.selectedPrinter);
                    serverIntent.putExtras(mBundle);
                    // Its result arrives as request 1 above.
                    startActivityForResult(serverIntent, 1);

                } else {
                    // Without RESULT_OK the user is told the Bluetooth permission is needed and no
                    // picker opens.
                    Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.needblueper), Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Reapplies the screen orientation through ScreenOrientationManager before the framework
     * handles the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        log.info("onConfigurationChanged -> setScreenOrientaion");
        ScreenOrientationManager.setScreenOrientaion(requireActivity());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Replaces every row with this name by one new row; delete and insert share a transaction, so
     * on failure neither takes effect. Errors are logged and rethrown. Saving
     * ("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen") leaves exactly that one row for the name. It
     * is also called from the Bluetooth connect threads.
     */
    public void insertOrUpdate(String name, String value) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        String insertQuery = "INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)";
        String deleteQuery = "DELETE FROM SETTINGS WHERE NAME = ?";
        final String[] params = new String[]{name, value};
        db.beginTransaction();
        try {
            db.execSQL(deleteQuery, new String[]{name});
            db.execSQL(insertQuery, params);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            log.error("db error. insertOrUpdate: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.info("KitchenSettingsFragment-> onCreate Started");
        super.onCreate(savedInstanceState);

        // The settings service must be ready before the USB dialog saves ids.
        settingsService = AppData.mainApplication.component.getSettingsService();
        AppData.mainApplication.component.getRestaurantDataService();
        // Registers this fragment as a PrinterPlugObserver so plug events reach
        // onDataChangedForUsbPlug.
        new UsbRecieverKitchen().registerObserver(this);
        settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        resetSettings();

        // The key must exist in the loaded XML; a missing preference gives null and the next call
        // throws.
        multiSelectListPreferenceNotificationTypeSettings = (MultiSelectListPreference) findPreference("notification_type_settings");
        multiSelectListPreferenceNotificationTypeSettings.setOnPreferenceChangeListener((preference, newValue) -> {
            if (preference instanceof MultiSelectListPreference) {
                currentEntriesNotificationTypeSettings.clear();
                // newValue must be a HashSet for this cast.
                final ArrayList<String> modList = new ArrayList<String>((HashSet<String>) newValue);
                currentEntriesNotificationTypeSettings.addAll(modList);

                // Flags follow exact membership of the localized strings, as in the start-up fill
                // further down.
                AppData.notificationWithSound = currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_sound));
                AppData.notificationWithVibration = currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_vibrate));
                AppData.notificationWithDetail = currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_detail));

                // The summary uses the labels of the selected values, or the closed text when none
                // is selected.
                CharSequence summary = TextUtils.join(", ",
                        getSummaryListFromValueNotification(R.array.notification_type_settings_entries, modList));
                multiSelectListPreferenceNotificationTypeSettings.setSummary(summary);

                // Saved as "true" or "false"; a failed save is only logged.
                storeConfigParameterPaymenTypesToDB("notificationWithSound", AppData.notificationWithSound);
                storeConfigParameterPaymenTypesToDB("notificationWithVibration", AppData.notificationWithVibration);
                storeConfigParameterPaymenTypesToDB("notificationWithDetail", AppData.notificationWithDetail);
                log.info("notificationWithSound -> " + AppData.notificationWithSound);
                log.info("notificationWithVibration -> " + AppData.notificationWithVibration);
                log.info("notificationWithDetail -> " + AppData.notificationWithDetail);
            }
            // True keeps the new selection in the preference.
            return true;
        });

        multiSelectListPreferenceNotificationWaiterToKitchen = (MultiSelectListPreference) findPreference("notification_waiter_to_kitchen");
        multiSelectListPreferenceNotificationWaiterToKitchen.setOnPreferenceChangeListener((preference, newValue) -> {
            if (preference instanceof MultiSelectListPreference) {
                currentEntriesNotificationWaiterToKitchen.clear();
                final ArrayList<String> modList = new ArrayList<>((HashSet<String>) newValue);
                currentEntriesNotificationWaiterToKitchen.addAll(modList);

                AppData.notificationOnInsertKitchen = currentEntriesNotificationWaiterToKitchen.contains(LoginActivity.getStringResources().getString(R.string.notification_on_insert));
                AppData.notificationOnUpdateKitchen = currentEntriesNotificationWaiterToKitchen.contains(LoginActivity.getStringResources().getString(R.string.notification_on_update));
                // Completion is matched against the completed order-state string.
                AppData.notificationOnCompleteKitchen = currentEntriesNotificationWaiterToKitchen.contains(LoginActivity.getStringResources().getString(R.string.OrderState_Completed));

                CharSequence summary = TextUtils.join(", ",
                        getSummaryListFromValueNotification(R.array.notification_waiter_to_kitchen_entries, modList));
                multiSelectListPreferenceNotificationWaiterToKitchen.setSummary(summary);

                storeConfigParameterPaymenTypesToDB("notificationOnInsertKitchen", AppData.notificationOnInsertKitchen);
                storeConfigParameterPaymenTypesToDB("notificationOnUpdateKitchen", AppData.notificationOnUpdateKitchen);
                storeConfigParameterPaymenTypesToDB("notificationOnCompleteKitchen", AppData.notificationOnCompleteKitchen);
                log.info("notificationOnInsertKitchen -> " + AppData.notificationOnInsertKitchen);
                log.info("notificationOnUpdateKitchen -> " + AppData.notificationOnUpdateKitchen);
                log.info("notificationOnCompleteKitchen -> " + AppData.notificationOnCompleteKitchen);
            }
            return true;
        });


        // Looks up the last user; a database error here is only logged and does not stop setup.
        try {
            User user = getLastUser();
            log.info("AUTO BAŞLATMA Kitchen lastUser :> " + user);
            if (user != null) {
                String userRoleCode = String.valueOf(getLastUser().getRoleCode());
                String kitchenRoleCode = String.valueOf(Constants.RoleCode.KITCHEN.getDescription());
                userRoleCode.equals(kitchenRoleCode);
            }

        } catch (Throwable throwable) {
            log.error("Error while getting last user.");
        }

        Preference switchButtonAutoOpenerKitchen = findPreference("switch_auto_opener_kitchen");
        if (switchButtonAutoOpenerKitchen != null) {
            CheckBoxPreference checkBoxPref = (CheckBoxPreference) switchButtonAutoOpenerKitchen;

            // The initial state comes from SharedPreferences, off when never set.
            checkBoxPref.setChecked(settings.getBoolean("switch_auto_opener_kitchen", false));

        }

        if (switchButtonAutoOpenerKitchen != null) {
            switchButtonAutoOpenerKitchen.setOnPreferenceChangeListener((preference, newValue) -> {
                SharedPreferences.Editor editor = settings.edit();

                // Update the SharedPreferences with the new value
                if (newValue instanceof Boolean) {
                    // Only Boolean values are saved; the change is accepted either way.
                    editor.putBoolean("switch_auto_opener_kitchen", (Boolean) newValue);
                    editor.apply();
                }

                return true;
            });
        }
        // No null check here, so this key must exist in both preference XMLs; the box is shown
        // from AppData.isImmerseModeEnable, not from SharedPreferences.
        Preference switchButtonFullScreenEnable = findPreference("switch_full_screen_enable");
        ((CheckBoxPreference) switchButtonFullScreenEnable).setChecked(AppData.isImmerseModeEnable);
        switchButtonFullScreenEnable.setOnPreferenceChangeListener((preference, newValue) -> {

            SharedPreferences.Editor editor = settings.edit();
            CheckBoxPreference secondCheckBox = (CheckBoxPreference) preference;
            // Toggles from the current checked state and ignores newValue; an unchecked box
            // becomes checked, the flag true and "1" is saved.
            if (secondCheckBox.isChecked()) {
                editor.putBoolean("switch_full_screen_enable", false);
                secondCheckBox.setChecked(false);
                AppData.isImmerseModeEnable = false;
            } else {
                editor.putBoolean("switch_full_screen_enable", true);
                secondCheckBox.setChecked(true);
                AppData.isImmerseModeEnable = true;
            }
            boolean isChecked = AppData.isImmerseModeEnable;
            try {
                String value = isChecked ? "1" : "0";
                insertOrUpdate("CONFIG_PARAM_IMMERSE_MODE_ENABLE", value);
                log.info("Param set to DB (" + isChecked + ")");
            } catch (Throwable e) {
                log.error("storeConfigParameterToDB error. " + Util.getErrorMsg(e));
            }
            editor.apply();
            // False keeps the framework from applying newValue over the state set above.
            return false;
        });


        Preference switchButtonScreenOrientation = findPreference("switch_screen_orientation");
        // Shown on by default when SharedPreferences has no value.
        if (switchButtonScreenOrientation != null) {
            ((CheckBoxPreference) switchButtonScreenOrientation).setChecked(settings.getBoolean("switch_screen_orientation", true));
        }

        if (switchButtonScreenOrientation != null) {
            switchButtonScreenOrientation.setOnPreferenceChangeListener((preference, newValue) -> {
                SharedPreferences.Editor editor = settings.edit();

                // Update the SharedPreferences with the new value
                if (newValue instanceof Boolean) {
                    editor.putBoolean("switch_screen_orientation", (Boolean) newValue);
                    editor.apply();
                }

                return true;
            });
        }
        // Rebuilds the selection from the AppData flags on each creation, in the order sound,
        // vibrate, detail; a resource failure leaves the entries added so far.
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
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // With no flags set the summary is the closed text.
        CharSequence summary = TextUtils.join(", ",
                getSummaryListFromValueNotification(R.array.notification_type_settings_entries, currentEntriesNotificationTypeSettings));
        multiSelectListPreferenceNotificationTypeSettings.setSummary(summary);

        HashSet<String> notificationTypeSettingsSet = new HashSet<>(currentEntriesNotificationTypeSettings);
        // Checks exactly the items whose flags are set, so the dialog opens in step with AppData.
        multiSelectListPreferenceNotificationTypeSettings.setValues(notificationTypeSettingsSet);
        log.info("notificationWithSound -> " + AppData.notificationWithSound);
        log.info("notificationWithVibration -> " + AppData.notificationWithVibration);
        log.info("notificationWithDetail -> " + AppData.notificationWithDetail);

        //Waiter'dan Mutfağa Bildirimler
        currentEntriesNotificationWaiterToKitchen.clear();
        // Same start-up fill for the insert, update and completed flags.
        try {
            if (AppData.notificationOnInsertKitchen) {
                currentEntriesNotificationWaiterToKitchen.add(LoginActivity.getStringResources().getString(R.string.notification_on_insert));
            }
            if (AppData.notificationOnUpdateKitchen) {
                currentEntriesNotificationWaiterToKitchen.add(LoginActivity.getStringResources().getString(R.string.notification_on_update));
            }
            if (AppData.notificationOnCompleteKitchen) {
                currentEntriesNotificationWaiterToKitchen.add(LoginActivity.getStringResources().getString(R.string.OrderState_Completed));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        summary = TextUtils.join(", ", getSummaryListFromValueNotification(R.array.notification_waiter_to_kitchen_entries, currentEntriesNotificationWaiterToKitchen));
        multiSelectListPreferenceNotificationWaiterToKitchen.setSummary(summary);

        HashSet<String> notificationWaiterToKitchenSet = new HashSet<String>(currentEntriesNotificationWaiterToKitchen);
        multiSelectListPreferenceNotificationWaiterToKitchen.setValues(notificationWaiterToKitchenSet);
        log.info("notificationOnInsertKitchen -> " + AppData.notificationOnInsertKitchen);
        log.info("notificationOnUpdateKitchen -> " + AppData.notificationOnUpdateKitchen);
        log.info("notificationOnCompleteKitchen -> " + AppData.notificationOnCompleteKitchen);
    }

    private void resetSettings() {
        log.info("KitchenSettingsFragment-> resetSettings");
    }

    /**
     * Both "cash" and "kitchen" run the same steps; any other value does nothing. A pending plug
     * receiver is removed, then with no printer-class device a new receiver waits and a toast is
     * shown, otherwise the selection dialog opens.
     */
    @Override
    public void onDataChangedForUsbPlug(String printerType) {
        if (printerType.equals("cash")) {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
            if (checkAndGetUSBDevicesList().size() == 0) {
                showPlugUSBDeviceKitchen();

            } else {
                showUSBDialogKitchen();
            }
        } else if (printerType.equals("kitchen")) {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
            if (checkAndGetUSBDevicesList().size() == 0) {
                showPlugUSBDeviceKitchen();

            } else {
                showUSBDialogKitchen();
            }
        }

    }

    /**
     * Waits for a printer to be plugged in: removes any earlier receiver, creates a new one
     * filtered for the permission action and for attach and detach, clears the device saved in
     * SharedPreferences, registers the receiver with the application context and shows a toast.
     */
    public void showPlugUSBDeviceKitchen() {
        try {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
        } catch (Exception e) {
            log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + e.getMessage());
        }
        String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
        mUsbKitchenReceiver = new UsbRecieverKitchen();

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mUsbKitchenReceiver.removeFromSharedPreferences(getActivity());

        // Above API 33 the receiver is registered as exported with the platform call; at 33 and
        // below ContextCompat registers it as not exported.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {

            AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {

            ContextCompat.registerReceiver(AppData.mainApplication, mUsbKitchenReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.nousbdevice), Toast.LENGTH_LONG).show();
    }

    /**
     * Lists printer-class devices by product name, or device name when the product name is null.
     * dialogMap keys run 0, 1, 2 in the same order as the labels, so the clicked index maps to its
     * device; with two printers the keys are 0 and 1. The list is read afresh here, not taken from
     * the caller's check.
     */
    public void showUSBDialogKitchen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle((LoginActivity.getStringResources().getString(R.string.selectusbprinter)));
        final HashMap<Integer, UsbDevice> dialogMap = new HashMap<Integer, UsbDevice>();
        final ArrayList<String> listItems = new ArrayList<String>();
        int count = 0;
        for (UsbDevice item : checkAndGetUSBDevicesList()) {
            listItems.add(item.getProductName() != null ? item.getProductName() : item.getDeviceName());
            dialogMap.put(count, item);
            count++;
        }
        // Same steps as branch 0 of KitchenSettingsFragment$$ExternalSyntheticLambda2: store and
        // persist the ids, save the device in SharedPreferences, drop any waiting receiver, then
        // initialise the printer.
        builder.setItems(listItems.toArray(new String[listItems.size()]), (dialog, which) -> {
            UsbDevice device = dialogMap.get(which);
            mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

            AppData.usbPrinterKitchen = device;
            AppData.usbKitchenProductId = device.getProductId();
            AppData.usbKitchenVendorId = device.getVendorId();

            settingsService.insertOrUpdate("usbKitchenProductId", String.valueOf(AppData.usbKitchenProductId));
            settingsService.insertOrUpdate("usbKitchenVendorId", String.valueOf(AppData.usbKitchenVendorId));

            new UsbRecieverKitchen().saveToSharedPreferences(device, getActivity());

            try {
                if (mUsbKitchenReceiver != null) {
                    AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                    mUsbKitchenReceiver = null;
                }
            } catch (Exception e) {
                log.error("WaiterUserSettingsFragment -> showUSBDialogKitchen -> " + e.getMessage());
            }
            USBPrinter.getInstance(mUsbManager, getActivity()).initPrinter(getActivity(), "Kitchen");
        });
        Dialog usbDialog = builder.create();
        usbDialog.show();
    }

    /**
     * Saves a flag as "true" or "false"; errors are logged and not thrown, so callers continue
     * with the next flag.
     */
    public void storeConfigParameterPaymenTypesToDB(String configParam, boolean isChecked) {
        try {
            String value = isChecked ? "true" : "false";
            insertOrUpdate(configParam, value);
            log.info("Param set to DB (" + isChecked + ")");

        } catch (Throwable e) {
            log.error("storeConfigParameterToDB error. " + Util.getErrorMsg(e));

        }

    }

    /**
     * Does nothing for null; a close failure is logged and not thrown.
     */
    public static void closeSocket(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
                log.info("SocketClosed");
            } catch (IOException e) {
                log.info("CouldNotCloseSocket");
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The view from the preference framework gets a white background, full-size LinearLayout
        // params and no padding.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        v.setLayoutParams(params);
        v.setPadding(0, 0, 0, 0);

        return v;
    }

    @Override
    public void onPause() {
        // Reapplies the screen orientation when leaving the screen.
        log.info("onPause -> setScreenOrientaion");
        ScreenOrientationManager.setScreenOrientaion(requireActivity());
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 126) {
            Context context = AppData.mainApplication.getApplicationContext();
            for (String permission : PERMISSIONS_BLUETOOTH_12) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a receiver still waiting for a USB device; a failure is only logged.
        try {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
        } catch (Exception e) {
            log.error("WaiterSettingsFragment -> onDestroy -> unregisterReceiver -> " + e.getMessage());
        }
    }
}
