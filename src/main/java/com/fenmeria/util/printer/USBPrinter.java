/*
 * Opens and writes the USB cash and kitchen printers. connectCash or connectKitchen finds the
 * chosen device's bulk OUT endpoint, claims its interface and stores it in a per-role Link.
 * writeCash or writeKitchen then sends bytes through that Link in chunks until closeCash or
 * closeKitchen releases it. A connect without access starts a permission request whose answer
 * comes back as a broadcast, and printAfterPermissionGranted then prints the order left waiting in
 * AppData.orderDataForPrint. Both Links are static, so every instance, including the one
 * getInstance keeps, writes through the same open devices.
 */
package com.fenmeria.util.printer;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.fenmeria.cashObserver.PrinterObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.OrderDataForPrint;

import java.util.ArrayList;

/**
 * The USB receipt printers: the cash printer is the device in AppData.usbPrinterCash, the kitchen
 * printer the one in AppData.usbPrinterKitchen. Bytes go to the bulk OUT endpoint of the device's
 * printer interface. Android asks the user once per device for access; until it is granted a
 * connect fails, and the grant is told to the registered PrinterObservers as "CashPermGranted" or
 * "KitchenPermGranted".
 */
public class USBPrinter extends Printer {
    public static final String ACTION_USB_PRINTER_PERMISSION = "com.fenmeria.USB_PRINTER_PERMISSION";
    public static final String EXTRA_PRINTER_ROLE = "printerRole";
    /**
     * Applies to each chunk separately, so a long receipt can wait several timeouts before a write
     * gives up.
     */
    public static final int TRANSFER_TIMEOUT_MS = 3000;
    /**
     * Largest block handed to one bulkTransfer; e.g. 10000 bytes go out as 4096, 4096 and 1808.
     */
    public static final int CHUNK_SIZE = 4096;

    /**
     * Kept by getInstance only; the public constructors make separate instances, which still share
     * the static Links.
     */
    private static USBPrinter instance;

    /**
     * One open device per role, shared by all instances.
     */
    private static final Link cashLink = new Link();
    private static final Link kitchenLink = new Link();

    public UsbManager usbManager;
    public Activity activity;

    /**
     * All four fields are set together or cleared together under the Link's own lock; a null
     * connection means the role is not connected, and write then logs and drops the data.
     */
    private static final class Link {
        UsbDeviceConnection connection;
        UsbInterface usbInterface;
        UsbEndpoint endpoint;
        UsbDevice device;
    }

    /**
     * Leaves usbManager null, so connect returns false and search_device returns null until a
     * manager is set.
     */
    public USBPrinter() {
    }

    public USBPrinter(UsbManager usbManager, Activity activity) {
        this.usbManager = usbManager;
        this.activity = activity;
    }

    /**
     * Returns one shared instance and points it at the newest manager and activity on every call,
     * so later permission requests use the caller's activity.
     */
    public static synchronized USBPrinter getInstance(UsbManager usbManager, Activity activity) {
        if (instance == null) {
            instance = new USBPrinter(usbManager, activity);
        } else {
            instance.usbManager = usbManager;
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * Adds the observer that is told when access to a USB printer is granted.
     */
    public void registerObserver(PrinterObserver observer) {
        // The contains check keeps an observer from being added twice and so told twice of one
        // grant.
        if (!AppData.mPrinterObserver.contains(observer)) {
            AppData.mPrinterObserver.add(observer);
        }
    }

    public static void notifyObservers(String event) {
        // Iterates over a copy, so an observer may add or remove observers from inside its
        // callback without breaking the loop.
        for (PrinterObserver observer : new ArrayList<>(AppData.mPrinterObserver)) {
            observer.onDataChangedForPrinterPermission(event);
        }
    }

    /**
     * The attached device with these ids, or null.
     */
    public UsbDevice search_device(int vendorId, int productId) {
        if (usbManager == null) {
            return null;
        }
        // When two attached devices share the ids, whichever the device map yields first is
        // returned.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == vendorId && device.getProductId() == productId) {
                return device;
            }
        }
        return null;
    }

    /**
     * Called once the user picked the device of a role ("Cash" or "Kitchen"): asks for access when
     * it is missing, otherwise tells the observers at once that it is granted.
     */
    public void initPrinter(Activity activity, String role) {
        this.activity = activity;
        // Any role other than "Kitchen" selects the cash device. The event name is the role plus
        // "PermGranted", so only "Cash" and "Kitchen" give the names printAfterPermissionGranted
        // acts on.
        UsbDevice device = "Kitchen".equals(role) ? AppData.usbPrinterKitchen : AppData.usbPrinterCash;
        if (device == null || usbManager == null) {
            log.error("initPrinter " + role + ": no device");
            return;
        }
        if (usbManager.hasPermission(device)) {
            notifyObservers(role + "PermGranted");
        } else {
            requestPermission(device, role);
        }
    }

    private void requestPermission(UsbDevice device, String role) {
        // Registers on the application context, or on the application object when there is no
        // activity, so the receiver does not depend on the activity staying alive.
        Context context = activity != null ? activity.getApplicationContext() : AppData.mainApplication;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // A cash and a kitchen request can be pending together, each with its own receiver
                // on the same action; the role extra routes the answer, and a broadcast for the
                // other role leaves this receiver registered.
                if (!role.equals(intent.getStringExtra(EXTRA_PRINTER_ROLE))) {
                    return;
                }
                // Unregistered on its first matching answer, so each request is answered once; a
                // later request registers a new receiver.
                receiverContext.unregisterReceiver(this);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    notifyObservers(role + "PermGranted");
                } else {
                    log.info("USB printer permission denied for " + role);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_USB_PRINTER_PERMISSION);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // The explicit package keeps the broadcast inside this app, and the role extra is what the
        // receiver filters on. Request codes 1 and 2 keep the cash and kitchen pending intents
        // distinct; with one code, FLAG_UPDATE_CURRENT would overwrite one role's pending intent
        // with the other's, since extras don't make pending intents differ.
        Intent intent = new Intent(ACTION_USB_PRINTER_PERMISSION).setPackage(context.getPackageName())
                .putExtra(EXTRA_PRINTER_ROLE, role);
        // FLAG_MUTABLE lets UsbManager add the device and the answer to the intent.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, "Kitchen".equals(role) ? 2 : 1, intent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        usbManager.requestPermission(device, permissionIntent);
    }

    private boolean connect(Link link, UsbDevice device, String role) {
        // Releases any earlier connection of the role first, so a reconnect never keeps the old
        // interface claimed, and any failed connect below leaves the role disconnected.
        close(link);
        if (device == null || usbManager == null) {
            return false;
        }
        // Without access nothing can print now: the request is started and false returned, and the
        // grant later reaches the observers.
        if (!usbManager.hasPermission(device)) {
            requestPermission(device, role);
            return false;
        }
        UsbInterface printerInterface = null;
        UsbEndpoint outEndpoint = null;
        // The outer loop stops at the first interface that has any bulk OUT endpoint, whatever its
        // class. Within it, the first such endpoint is kept on a printer-class interface; on any
        // other class the last one is.
        for (int i = 0; i < device.getInterfaceCount() && outEndpoint == null; i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    printerInterface = usbInterface;
                    outEndpoint = endpoint;
                    if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        break;
                    }
                }
            }
        }
        if (outEndpoint == null) {
            log.error("connect " + role + ": no bulk out endpoint on " + device.getDeviceName());
            return false;
        }
        UsbDeviceConnection connection = usbManager.openDevice(device);
        // claimInterface with force true detaches a kernel driver holding the interface. A
        // connection that opened but could not be claimed is closed here, as it is never stored.
        if (connection == null || !connection.claimInterface(printerInterface, true)) {
            log.error("connect " + role + ": device can't be opened " + device.getDeviceName());
            if (connection != null) {
                connection.close();
            }
            return false;
        }
        // Published under the lock only once fully opened, so a concurrent write sees either no
        // connection or a complete one.
        synchronized (link) {
            link.connection = connection;
            link.usbInterface = printerInterface;
            link.endpoint = outEndpoint;
            link.device = device;
        }
        return true;
    }

    private static void write(Link link, byte[] data, String what) {
        synchronized (link) {
            if (link.connection == null) {
                log.error(what + ": USB printer not connected");
                return;
            }
            // Each chunk is copied out because this bulkTransfer form always sends from the start
            // of its buffer.
            for (int offset = 0; offset < data.length; offset += CHUNK_SIZE) {
                int length = Math.min(CHUNK_SIZE, data.length - offset);
                byte[] chunk = new byte[length];
                System.arraycopy(data, offset, chunk, 0, length);
                int sent = link.connection.bulkTransfer(link.endpoint, chunk, length, TRANSFER_TIMEOUT_MS);
                // A negative result ends the whole write, so the remaining chunks are dropped; the
                // connection stays open for the next write.
                if (sent < 0) {
                    log.error(what + ": bulk transfer failed");
                    return;
                }
            }
        }
    }

    private static void close(Link link) {
        // Holding the lock makes a close wait for a running write to finish instead of closing the
        // connection under it.
        synchronized (link) {
            if (link.connection != null) {
                link.connection.releaseInterface(link.usbInterface);
                link.connection.close();
            }
            link.connection = null;
            link.usbInterface = null;
            link.endpoint = null;
            link.device = null;
        }
    }

    @Override
    public boolean connectCash() {
        return connect(cashLink, AppData.usbPrinterCash, "Cash");
    }

    @Override
    public boolean connectKitchen() {
        return connect(kitchenLink, AppData.usbPrinterKitchen, "Kitchen");
    }

    @Override
    public void writeCash(byte[] data) {
        write(cashLink, data, "writeCash");
    }

    @Override
    public void writeKitchen(byte[] data) {
        write(kitchenLink, data, "writeKitchen");
    }

    @Override
    public void closeCash() {
        close(cashLink);
    }

    @Override
    public void closeKitchen() {
        close(kitchenLink);
    }

    /**
     * Prints the order that waited for the access (AppData.orderDataForPrint) on the printer the
     * grant is for ("CashPermGranted" or "KitchenPermGranted"), then forgets it.
     */
    public static void printAfterPermissionGranted(Activity activity, String printerName) {
        // The waiting order is cleared only after a successful connect, so when the connect fails
        // it stays for a later grant.
        OrderDataForPrint data = AppData.orderDataForPrint;
        if (activity == null || data == null) {
            return;
        }
        UsbManager manager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        USBPrinter printer = getInstance(manager, activity);
        // Any other event name prints nothing and keeps the waiting order.
        if ("CashPermGranted".equals(printerName)) {
            if (printer.connectCash()) {
                AppData.orderDataForPrint = null;
                PrinterServiceCash printerService = new PrinterServiceCash(printer);
                printerService.setCodePage(AppData.EthPrinterCodePageCash);
                printerService.printOrder(data.printedQuickOrder, data.orderId, data.order, data.restaurantData,
                        data.pocketOrder, data.tableModel, data.menuService, data.propertyService);
                if (AppData.printCutEnableCash) {
                    printerService.cutPart();
                }
            }
        } else if ("KitchenPermGranted".equals(printerName)) {
            if (printer.connectKitchen()) {
                AppData.orderDataForPrint = null;
                PrinterServiceKitchen printerService = new PrinterServiceKitchen(printer);
                printerService.setCodePage(AppData.EthPrinterCodePageKitchen);
                printerService.printOrder(data.printedQuickOrder, data.orderId, data.order, data.restaurantData,
                        data.tableModel, data.menuService, data.propertyService);
                if (AppData.printCutEnableKitchen) {
                    printerService.cutPart();
                }
            }
        }
    }
}
