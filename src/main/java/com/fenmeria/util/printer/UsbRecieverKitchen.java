package com.fenmeria.util.printer;

/**
 * The same watcher as UsbReceiverCash for the USB kitchen printer: plug events go out as
 * "kitchen", the access grant as "KitchenPermGranted", and the device is remembered in the
 * "usbPrinterKitchen" preferences.
 */
public class UsbRecieverKitchen extends UsbReceiverCash {
    public UsbRecieverKitchen() {
        super("kitchen");
    }
}
