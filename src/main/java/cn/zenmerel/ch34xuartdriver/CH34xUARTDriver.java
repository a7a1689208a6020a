// Stand-in for the CH34x USB-serial device driver (WCH CH340/CH341): a plain device that takes what is sent and gives back what the device side sends (deviceSends).
package cn.zenmerel.ch34xuartdriver;

import android.content.Context;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;

/**
 * The USB-serial device that the scale and the serial printer talk through. No USB device is
 * opened: the device counts as present once the list is resumed, keeps the line settings it is
 * given, takes every byte written while it is open, and reads the bytes that the device side
 * (the scale) sends through deviceSends.
 */
public abstract class CH34xUARTDriver {
    private final UsbManager usbManager;
    private final Context context;
    private final String actionUsbPermission;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /** Bytes the attached device has sent that are not read yet. */
    private static final ByteArrayOutputStream fromDevice = new ByteArrayOutputStream();
    private boolean connected;
    private int baudRate;
    private byte dataBits;
    private byte stopBits;
    private byte parity;
    private byte flowControl;

    public CH34xUARTDriver(UsbManager usbManager, Context context, String actionUsbPermission) {
        this.usbManager = usbManager;
        this.context = context;
        this.actionUsbPermission = actionUsbPermission;
    }

    /** Opens the device; 0 when it is open. */
    public synchronized int ResumeUsbList() {
        connected = true;
        return 0;
    }

    /** Readies the open device's serial port; false when the device is not open. */
    public synchronized boolean UartInit() {
        return connected;
    }

    /** Sets the line: baud rate, data bits, stop bits, parity and flow control. */
    public synchronized boolean SetConfig(int baudRate, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        if (!connected) {
            return false;
        }
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        this.flowControl = flowControl;
        return true;
    }

    /** Sends the first length bytes of data; the number of bytes taken, or -1 when the device is not open. */
    public synchronized int WriteData(byte[] data, int length) {
        if (!connected) {
            return -1;
        }
        written.write(data, 0, length);
        return length;
    }

    /** The device side: the attached device (e.g. the scale) sends these bytes. */
    public static void deviceSends(byte[] data) {
        synchronized (fromDevice) {
            fromDevice.write(data, 0, data.length);
        }
    }

    /** Reads into data at most length of the bytes the device has sent; the number read, or -1 when the device is not open. */
    public synchronized int ReadData(byte[] data, int length) {
        if (!connected) {
            return -1;
        }
        synchronized (fromDevice) {
            byte[] sent = fromDevice.toByteArray();
            int count = Math.min(length, sent.length);
            System.arraycopy(sent, 0, data, 0, count);
            fromDevice.reset();
            fromDevice.write(sent, count, sent.length - count);
            return count;
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void CloseDevice() {
        connected = false;
    }
}
