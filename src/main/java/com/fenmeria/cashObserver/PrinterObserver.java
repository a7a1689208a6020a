package com.fenmeria.cashObserver;

/**
 * Told when a USB printer permission was granted.
 */
public interface PrinterObserver {
    /**
     * Passes the name of the USB printer the user granted access to.
     */
    void onDataChangedForPrinterPermission(String printerName);
}
