/*
 * Opens the scale named by AppData.usbScale through the CH34x driver when the service is started,
 * and asks the USB manager for access first when the app lacks it. It then polls the device on a
 * background thread. onStartCommand leads to openScale, which on success sets the static
 * SERVICE_CONNECTED flag, starts readLoop and notifies the printer observers. readLoop and
 * onDestroy share that flag and the driver field, and either one clearing them ends the reading.
 * Readings reach the UI only through mHandler, which a bound client sets through UsbBinder.
 */
package com.fenmeria.util.scale;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.fenmeria.model.AppData;
import com.fenmeria.util.printer.USBPrinter;

import cn.zenmerel.ch34xuartdriver.CH34xUARTDriver;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Talks to the USB scale (AppData.usbScale) over its USB-serial chip (CH34x, 9600 baud 8N1) and
 * sends every text it reads to mHandler as MESSAGE_FROM_SERIAL_PORT. Until the user grants access
 * to the device, the service asks for it (UsbPermissionReceiver gets the answer). Once the scale is
 * open, "ScalePermGranted" is told to the PrinterObservers.
 */
public class SerialUsbService extends Service {
    public static final Logger log = LoggerFactory.getLogger(SerialUsbService.class);
    public static final int MESSAGE_FROM_SERIAL_PORT = 0;
    public static final int BAUD_RATE = 9600;

    /**
     * True while the scale is open.
     */
    public static boolean SERVICE_CONNECTED = false;

    public Handler mHandler;
    private final UsbBinder binder = new UsbBinder();
    private CH34xUARTDriver driver;
    private Thread readThread;

    /**
     * Gives the bound helper the service (outer), so it can set the handler of the readings.
     */
    public class UsbBinder extends Binder {
        public final SerialUsbService outer = SerialUsbService.this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while the scale is open does nothing, so only one read thread is started
        // per open scale. START_NOT_STICKY keeps the system from restarting the service by itself
        // after it is killed.
        if (!SERVICE_CONNECTED) {
            openScale();
        }
        return START_NOT_STICKY;
    }

    private void openScale() {
        UsbDevice device = AppData.usbScale;
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
        if (device == null || usbManager == null) {
            return;
        }
        // Without access, the request goes out and the method returns without opening anything.
        // Opening waits for a later start; on a grant the receiver calls scaleHelper.init.
        if (!usbManager.hasPermission(device)) {
            Intent intent = new Intent(UsbPermissionReceiver.ACTION_USB_SCALE_PERMISSION).setPackage(getPackageName());
            // FLAG_MUTABLE lets the system add the granted flag and the device to the broadcast.
            // setPackage makes the intent explicit, so the receiver registered as not exported
            // still gets it.
            usbManager.requestPermission(device,
                    PendingIntent.getBroadcast(this, 3, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return;
        }
        driver = new CH34xUARTDriver(usbManager, this, UsbPermissionReceiver.ACTION_USB_SCALE_PERMISSION) {
        };
        // The three calls run in order and stop at the first failure: ResumeUsbList must return 0,
        // then UartInit and SetConfig must return true. SetConfig gets 9600 baud, 8 data bits and
        // 1 stop bit.
        if (driver.ResumeUsbList() != 0 || !driver.UartInit()
                || !driver.SetConfig(BAUD_RATE, (byte) 8, (byte) 1, (byte) 0, (byte) 0)) {
            log.error("openScale: the scale can't be opened " + device.getDeviceName());
            driver.CloseDevice();
            driver = null;
            return;
        }
        // The flag is set before the thread starts because readLoop checks it first; set later,
        // the thread could exit at once.
        SERVICE_CONNECTED = true;
        log.info("scale opened " + device.getDeviceName());
        readThread = new Thread(this::readLoop, "scale-read");
        readThread.start();
        USBPrinter.notifyObservers("ScalePermGranted");
    }

    private void readLoop() {
        byte[] buffer = new byte[64];
        while (SERVICE_CONNECTED && !Thread.currentThread().isInterrupted()) {
            // The driver is copied into a local so that onDestroy nulling the field cannot fail
            // this call halfway. A null driver counts as a failed read (-1).
            CH34xUARTDriver current = driver;
            int length = current == null ? -1 : current.ReadData(buffer, buffer.length);
            if (length < 0) {
                // Only a thread that still finds its own driver in the field closes it. If
                // onDestroy already cleared the field, the loop just ends, so the device is not
                // closed twice.
                if (current != null && driver == current) {
                    log.error("readLoop: the scale can't be read");
                    SERVICE_CONNECTED = false;
                    driver = null;
                    current.CloseDevice();
                }
                break;
            }
            // Zero bytes is a normal empty poll, and data is dropped while no handler is set. Each
            // message holds whatever one poll returned, up to 64 bytes, so one reading's text can
            // span messages.
            if (length > 0 && mHandler != null) {
                mHandler.obtainMessage(MESSAGE_FROM_SERIAL_PORT, new String(buffer, 0, length, StandardCharsets.US_ASCII))
                        .sendToTarget();
            }
            try {
                // The 50 ms pause keeps polling to about 20 reads a second. An interrupt from
                // onDestroy ends the thread here.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag first makes readLoop stop at its next check, and the interrupt wakes
        // it from its sleep.
        SERVICE_CONNECTED = false;
        if (readThread != null) {
            readThread.interrupt();
        }
        if (driver != null) {
            driver.CloseDevice();
            driver = null;
        }
        super.onDestroy();
    }
}
