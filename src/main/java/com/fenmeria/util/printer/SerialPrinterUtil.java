/*
 * Prints the cash test page straight to a printer behind a CH34x USB-serial adapter. It opens and
 * configures the adapter, writes each test line, feeds five lines, sends a partial cut and closes
 * the device on every path. The shared single-thread executor lets callers queue print jobs so
 * they run one at a time.
 */
package com.fenmeria.util.printer;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbManager;

import com.fenmeria.R;

import cn.zenmerel.ch34xuartdriver.CH34xUARTDriver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class SerialPrinterUtil {
    public static final Logger log = LoggerFactory.getLogger(SerialPrinterUtil.class);
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final int BAUD_RATE = 9600;
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * Prints the cash test page on the serial printer (CH34x USB-serial, 9600 baud 8N1) and cuts
     * the paper. Runs on the caller's thread; callers use executor.
     */
    public static void printTestPage(Activity activity) {
        UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        CH34xUARTDriver driver = new CH34xUARTDriver(usbManager, activity.getApplicationContext(), ACTION_USB_PERMISSION) {
        };
        // The checks short-circuit: a non-zero ResumeUsbList result, a failed UartInit or a failed
        // SetConfig stops early, and the device is closed before returning.
        if (driver.ResumeUsbList() != 0 || !driver.UartInit()
                || !driver.SetConfig(BAUD_RATE, (byte) 8, (byte) 1, (byte) 0, (byte) 0)) {
            log.error("printTestPage: the serial printer can't be opened");
            driver.CloseDevice();
            return;
        }
        try {
            for (String line : activity.getResources().getStringArray(R.array.testPage)) {
                byte[] bytes = line.getBytes();
                driver.WriteData(bytes, bytes.length);
            }
            for (int i = 0; i < 5; i++) {
                driver.WriteData(Commands.CTL_LF, Commands.CTL_LF.length);
            }
            driver.WriteData(Commands.PAPER_PART_CUT, Commands.PAPER_PART_CUT.length);
            log.info("serial test page printed");
        } finally {
            // Runs in finally so the device is closed even if a write throws.
            driver.CloseDevice();
        }
    }
}
