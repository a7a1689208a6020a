package com.fenmeria.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.fenmeria.R;
import com.fenmeria.util.printer.Activity_Ethernet;

/**
 * Main-thread handler selected by classId. 20 belongs to the Ethernet printer screen: its message
 * means the printer answered, so the connection is recorded, the observers are told and the
 * screen closes.
 */
public final class EthernetPrinterConnectedHandler extends Handler {

    private final Object target;
    private final int classId;

    public EthernetPrinterConnectedHandler(Object target, int classId) {
        super(Looper.getMainLooper());
        this.target = target;
        this.classId = classId;
    }

    @Override
    public void handleMessage(Message msg) {
        if (classId == 20) {
            Activity_Ethernet activity = (Activity_Ethernet) target;
            activity.pro_bar.setVisibility(View.GONE);
            // Key 1 is the cash printer, any other key the kitchen printer, as notifyObservers
            // reports them.
            if (activity.printerKey == 1) {
                activity.mIsPrinterConnected = true;
            } else {
                activity.mIsPrinterConnectedKitchen = true;
            }
            activity.notifyObservers();
            Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.Ethernet_Printer_Connected), Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
