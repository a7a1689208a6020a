/*
 * Lists Bluetooth devices so the user can pick one. It returns the picked device's address with
 * the printerKey extra it was opened with. Bonded devices are added first, then any found by
 * discovery through discoveryReceiver. addDevice keeps addresses and the shown rows in the same
 * order, so a row's position gives its address. The result stays RESULT_CANCELED unless a row is
 * tapped.
 */
package com.fenmeria.util.printer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenmeria.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists the Bluetooth devices (the paired ones first, then those found by a scan) for the user
 * to pick the printer. The result carries the picked device's address as "DeviceAddress" and the
 * "printerKey" the screen was opened with (1 cash, 2 kitchen). Back cancels.
 */
public class DeviceListActivity extends Activity {
    public static final Logger log = LoggerFactory.getLogger(DeviceListActivity.class);

    private BluetoothAdapter bluetoothAdapter;
    private ArrayAdapter<String> devicesAdapter;
    /**
     * Runs in parallel with devicesAdapter's rows. It is also used to skip a device that is
     * already listed, so a bonded device found again by the scan appears only once.
     */
    private final ArrayList<String> addresses = new ArrayList<>();
    private int printerKey;

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    addDevice(device);
                }
            }
        }
    };

    @SuppressLint("MissingPermission")
    private void addDevice(BluetoothDevice device) {
        if (addresses.contains(device.getAddress())) {
            return;
        }
        addresses.add(device.getAddress());
        String name = device.getName();
        // Row text is the name, a newline, then the address. A device with no name shows an empty
        // first line.
        devicesAdapter.add((name == null ? "" : name) + "\n" + device.getAddress());
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.selectdevicecashier);
        // Set first so that leaving with back, or the early return when there is no Bluetooth,
        // reports a cancel.
        setResult(Activity.RESULT_CANCELED);
        Bundle extras = getIntent().getExtras();
        // Missing extras give 0, which is passed back unchanged.
        printerKey = extras != null ? extras.getInt("printerKey") : 0;

        devicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(this);
        listView.setAdapter(devicesAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (bluetoothAdapter != null && hasScanPermission()) {
                bluetoothAdapter.cancelDiscovery();
            }
            Intent result = new Intent();
            // Safe to index by position because every row was added together with its address in
            // addDevice.
            result.putExtra("DeviceAddress", addresses.get(position));
            result.putExtra("printerKey", printerKey);
            setResult(Activity.RESULT_OK, result);
            finish();
        });
        setContentView(listView);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, the list stays empty and no receiver is registered; onDestroy checks
        // for this case too.
        if (bluetoothAdapter == null) {
            log.error("DeviceListActivity: no Bluetooth on this device");
            return;
        }
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            addDevice(device);
        }
        // Before Android 12 no runtime scan permission is checked. From Android 12 on, without
        // BLUETOOTH_SCAN only bonded devices are listed and no scan runs.
        if (hasScanPermission()) {
            registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            bluetoothAdapter.startDiscovery();
        }
    }

    private boolean hasScanPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onDestroy() {
        if (bluetoothAdapter != null && hasScanPermission()) {
            bluetoothAdapter.cancelDiscovery();
            // This uses the same condition under which onCreate registered the receiver.
            unregisterReceiver(discoveryReceiver);
        }
        super.onDestroy();
    }
}
