/*
 * Connects to the kitchen Bluetooth printer held in AppData and reports the outcome to the
 * fragment's mHandler; both ids run the same steps. It opens an insecure RFCOMM socket using
 * Util.getUUID, stops discovery and connects, then sends 0 and saves the device name as
 * CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN. On IOException it closes the socket, clears the
 * stored address and name, marks the kitchen printer type as "NO Printer_Kitchen" in AppData and
 * SETTINGS, and sends 1. AppData.mBluetoothDeviceKitchen and mBluetoothAdapter must be set before
 * run, since a null there is not caught.
 */
package com.fenmeria.activity.kitchen;

import android.os.Handler;

import com.fenmeria.model.AppData;
import com.fenmeria.util.Util;

import java.io.IOException;
import java.util.UUID;

public final /* synthetic */ class KitchenSettingsFragment$$ExternalSyntheticLambda6 implements Runnable {
    /**
     * Selects the branch; both branches do the same, so any value connects.
     */
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ KitchenSettingsFragment fragment;

    public /* synthetic */ KitchenSettingsFragment$$ExternalSyntheticLambda6(KitchenSettingsFragment kitchenSettingsFragment, int classId) {
        this.$r8$classId = classId;
        this.fragment = kitchenSettingsFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$r8$classId) {
            case 0: {
                KitchenSettingsFragment kitchenSettingsFragment = this.fragment;
                Handler handler = kitchenSettingsFragment.mHandler;
                try {
                    AppData.mBluetoothDeviceKitchen.getUuids();
                    UUID uuid = Util.getUUID();
                    // Stored in AppData before connecting so the catch below can close it.
                    AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(uuid);
                    // Discovery is cancelled first, as a running discovery slows the connection.
                    AppData.mBluetoothAdapter.cancelDiscovery();
                    // Blocks until connected or throws IOException, so this runnable must run off
                    // the main thread.
                    AppData.mBluetoothSocketKitchen.connect();
                    // Sent as soon as the link is up, so the connecting dialog closes before the
                    // name is saved.
                    handler.sendEmptyMessage(0);
                    String name = AppData.mBluetoothDeviceKitchen.getName();
                    AppData.bluetoothprinterdiviceNameKitchen = name;
                    kitchenSettingsFragment.insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN", name);
                    return;
                } catch (IOException e) {
                    // Failure resets the kitchen printer fields and persists "NO Printer_Kitchen",
                    // so the stored state shows no kitchen printer.
                    KitchenSettingsFragment.log.info("CouldNotConnectToSocket", e);
                    KitchenSettingsFragment.closeSocket(AppData.mBluetoothSocketKitchen);
                    AppData.bluetoothprinterdiviceaddressKitchen = "";
                    AppData.bluetoothprinterdiviceNameKitchen = "";
                    AppData.printerTypeKitchen = "NO Printer_Kitchen";
                    try {
                        // A failed save is only printed; message 1 is still sent.
                        kitchenSettingsFragment.insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    // mHandler dismisses the dialog for 1 just as for 0.
                    handler.sendEmptyMessage(1);
                    return;
                }
            }
            // Same steps as id 0.
            default: {
                KitchenSettingsFragment kitchenSettingsFragment = this.fragment;
                Handler handler = kitchenSettingsFragment.mHandler;
                try {
                    AppData.mBluetoothDeviceKitchen.getUuids();
                    UUID uuid = Util.getUUID();
                    AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(uuid);
                    AppData.mBluetoothAdapter.cancelDiscovery();
                    AppData.mBluetoothSocketKitchen.connect();
                    handler.sendEmptyMessage(0);
                    String name = AppData.mBluetoothDeviceKitchen.getName();
                    AppData.bluetoothprinterdiviceNameKitchen = name;
                    kitchenSettingsFragment.insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN", name);
                    return;
                } catch (IOException e) {
                    KitchenSettingsFragment.log.info("CouldNotConnectToSocket", e);
                    KitchenSettingsFragment.closeSocket(AppData.mBluetoothSocketKitchen);
                    AppData.bluetoothprinterdiviceaddressKitchen = "";
                    AppData.bluetoothprinterdiviceNameKitchen = "";
                    AppData.printerTypeKitchen = "NO Printer_Kitchen";
                    try {
                        kitchenSettingsFragment.insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                    return;
                }
            }
        }
    }
}
