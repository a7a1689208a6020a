/*
 * Handles the USB broadcasts for one printer role and keeps the chosen device findable after a
 * restart. saveToSharedPreferences stores the device's name and ids, getFromSharedPreferences
 * finds the attached device matching them, and onReceive uses the stored name to accept only the
 * permission answer for that device before setting AppData's device for the role. The role string
 * fixed at construction picks the preferences file, the AppData field and the event names, so the
 * kitchen subclass reuses all of it.
 */
package com.fenmeria.util.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.fenmeria.cashObserver.PrinterPlugObserver;
import com.fenmeria.model.AppData;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches the USB cash printer: a plugged-in device is told to the PrinterPlugObservers as
 * "cash", the access grant ("com.android.example.USB_PERMISSION") for the device saved as the cash
 * printer to the PrinterObservers as "CashPermGranted", and an unplugged cash printer is dropped.
 * It also remembers which device is the cash printer (in the "usbPrinterCash" preferences), as the
 * device can't be stored itself.
 */
public class UsbReceiverCash extends BroadcastReceiver {
    public static final Logger log = LoggerFactory.getLogger(UsbReceiverCash.class);
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * "cash" or "kitchen": the printer this receiver watches.
     */
    public final String role;

    /**
     * Android needs a public no-argument constructor to create a receiver itself; this one fixes
     * the role to cash.
     */
    public UsbReceiverCash() {
        this("cash");
    }

    protected UsbReceiverCash(String role) {
        this.role = role;
    }

    /**
     * Any role other than "cash" maps to the kitchen file, field and events.
     */
    private String preferencesName() {
        return "cash".equals(role) ? "usbPrinterCash" : "usbPrinterKitchen";
    }

    private UsbDevice currentDevice() {
        return "cash".equals(role) ? AppData.usbPrinterCash : AppData.usbPrinterKitchen;
    }

    private void setCurrentDevice(UsbDevice device) {
        if ("cash".equals(role)) {
            AppData.usbPrinterCash = device;
        } else {
            AppData.usbPrinterKitchen = device;
        }
    }

    public void registerObserver(PrinterPlugObserver observer) {
        if (!AppData.mPrinterPlugObserver.contains(observer)) {
            AppData.mPrinterPlugObserver.add(observer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // May be null, e.g. for a permission broadcast sent without a device.
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // Every attach is reported, printer or not, with this receiver's role; the observers
        // decide what to do with it.
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            log.info(role + " USB device attached: " + (device == null ? null : device.getDeviceName()));
            for (PrinterPlugObserver observer : new ArrayList<>(AppData.mPrinterPlugObserver)) {
                observer.onDataChangedForUsbPlug(role);
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            UsbDevice current = currentDevice();
            // Only the device whose name equals the role's current device is dropped; unplugging
            // any other device changes nothing.
            if (device != null && current != null && device.getDeviceName().equals(current.getDeviceName())) {
                log.info(role + " USB printer detached: " + device.getDeviceName());
                setCurrentDevice(null);
            }
        } else if (ACTION_USB_PERMISSION.equals(action) && device != null && device.getDeviceName().equals(
                context.getSharedPreferences(preferencesName(), Context.MODE_PRIVATE).getString("deviceName", null))) {
            // Answers for other devices, or when no name is saved (the lookup gives null and
            // equals fails), are ignored. A grant makes the device the role's printer before the
            // observers hear of it, so they can connect to it at once.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
                setCurrentDevice(device);
                // Gives "CashPermGranted" or "KitchenPermGranted", the names
                // USBPrinter.printAfterPermissionGranted checks for.
                USBPrinter.notifyObservers(("cash".equals(role) ? "Cash" : "Kitchen") + "PermGranted");
            } else {
                log.info(role + " USB printer permission denied");
            }
        }
    }

    public void saveToSharedPreferences(UsbDevice device, Context context) {
        if (device == null) {
            return;
        }
        // The name tells ports apart and the ids tell the model; apply writes to disk in the
        // background, but the values are readable at once through the preferences.
        context.getSharedPreferences(preferencesName(), Context.MODE_PRIVATE).edit()
                .putString("deviceName", device.getDeviceName())
                .putInt("vendorId", device.getVendorId())
                .putInt("productId", device.getProductId())
                .apply();
    }

    /**
     * Same as the other overload, with the arguments swapped.
     */
    public void saveToSharedPreferences(Context context, UsbDevice device) {
        saveToSharedPreferences(device, context);
    }

    /**
     * The attached device saved as this printer (same vendor and product, the same port first),
     * or null when none is saved or it is not attached.
     */
    public UsbDevice getFromSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(preferencesName(), Context.MODE_PRIVATE);
        // vendorId marks that a device was saved; without it null is returned before the USB
        // service is asked.
        if (!preferences.contains("vendorId")) {
            return null;
        }
        String deviceName = preferences.getString("deviceName", "");
        int vendorId = preferences.getInt("vendorId", -1);
        int productId = preferences.getInt("productId", -1);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return null;
        }
        UsbDevice sameModel = null;
        // Example: saved name A with ids 1 and 2, with B and A attached under the same ids, gives
        // A; with only B attached it gives B. Among several same-model devices and no name match,
        // the last one listed wins.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == vendorId && device.getProductId() == productId) {
                if (device.getDeviceName().equals(deviceName)) {
                    return device;
                }
                sameModel = device;
            }
        }
        return sameModel;
    }

    public void removeFromSharedPreferences(Context context) {
        // Clears every key of this role's file, so getFromSharedPreferences returns null
        // afterwards.
        context.getSharedPreferences(preferencesName(), Context.MODE_PRIVATE).edit().clear().apply();
    }
}
