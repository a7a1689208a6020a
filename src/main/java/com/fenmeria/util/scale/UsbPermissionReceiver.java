/*
 * Listens on the application context for two broadcasts: the answer to the access request that
 * SerialUsbService sends with ACTION_USB_SCALE_PERMISSION, and the system's USB detach notice. A
 * grant hands control to AppData.scaleHelper.init. A detach of the device whose name matches
 * AppData.usbScale calls scaleHelper.unBind. Registration happens in the constructor, so each new
 * instance adds another registration.
 */
package com.fenmeria.util.scale;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.fenmeria.model.AppData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets the user's answer to the scale access request, and notices the scale being unplugged.
 * Made once with the screen that uses the scale; it registers itself on the application
 * context. A granted access starts the scale again (AppData.scaleHelper.init()).
 */
public class UsbPermissionReceiver extends BroadcastReceiver {
    public static final Logger log = LoggerFactory.getLogger(UsbPermissionReceiver.class);
    public static final String ACTION_USB_SCALE_PERMISSION = "com.fenmeria.USB_SCALE_PERMISSION";

    public UsbPermissionReceiver(Activity activity) {
        IntentFilter filter = new IntentFilter(ACTION_USB_SCALE_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        Context context = activity.getApplicationContext();
        // On the newer API levels a registration must say whether it is exported; not exported
        // keeps other apps from sending this action.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_DEVICE is read for both actions but used only in the detach check.
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (ACTION_USB_SCALE_PERMISSION.equals(intent.getAction())) {
            // A missing grant extra counts as denied.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                log.info("scale access granted");
                if (AppData.scaleHelper != null) {
                    AppData.scaleHelper.init();
                }
            } else {
                log.info("scale access denied");
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
            // Devices are matched by device name, so unplugging any other USB device leaves the
            // scale bound.
            if (device != null && AppData.usbScale != null && device.getDeviceName().equals(AppData.usbScale.getDeviceName())) {
                log.info("scale unplugged");
                if (AppData.scaleHelper != null) {
                    AppData.scaleHelper.unBind();
                }
            }
        }
    }
}
