package com.fenmeria.util.scale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.billingclient.api.zzca;
import com.fenmeria.cashObserver.ScaleObserver;
import com.fenmeria.model.AppData;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connects the app to the USB scale (AppData.usbScale) through SerialUsbService and hands every
 * reading to the ScaleObservers (AppData.mScaleObserver).
 */
public class ScaleHelper {
    public static final Logger log = LoggerFactory.getLogger(ScaleHelper.class);

    public final Context context;
    public boolean isBound;
    /**
     * Receives the readings from the service (on the main thread).
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SerialUsbService.MESSAGE_FROM_SERIAL_PORT) {
                String data = (String) msg.obj;
                for (ScaleObserver observer : new ArrayList<>(AppData.mScaleObserver)) {
                    observer.onDataChanged(data);
                }
            }
        }
    };
    public Handler getHandler() {
        return mHandler;
    }

    private final zzca serviceConnection = new zzca(this, 1);

    public ScaleHelper() {
        this(null);
    }

    public ScaleHelper(Activity activity) {
        this.context = activity != null ? activity.getApplicationContext() : AppData.mainApplication;
    }

    /**
     * Starts the scale service (which opens the scale, asking for access first when needed) and
     * binds to it for the readings. A scale not chosen since the start is found again by the vendor
     * and product ids stored when it was chosen; without one nothing starts.
     */
    public void init() {
        if (AppData.usbScale == null && context != null) {
            for (UsbDevice device : ((UsbManager) context.getSystemService(Context.USB_SERVICE)).getDeviceList().values()) {
                if (device.getVendorId() == AppData.usbScaleVendorId && device.getProductId() == AppData.usbScaleProductId) {
                    AppData.usbScale = device;
                }
            }
        }
        if (AppData.usbScale == null || context == null) {
            log.info("init: no scale chosen");
            return;
        }
        Intent intent = new Intent(context, SerialUsbService.class);
        context.startService(intent);
        if (!isBound) {
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Stops the readings: unbinds from the service and stops it, which closes the scale.
     */
    public void unBind() {
        if (context == null) {
            return;
        }
        if (isBound) {
            context.unbindService(serviceConnection);
            isBound = false;
        }
        context.stopService(new Intent(context, SerialUsbService.class));
    }
}
