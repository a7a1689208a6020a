package com.fenmeria.cashObserver;

/**
 * Told when a network printer connects or disconnects.
 */
public interface PrinterConObserver {
    /**
     * Passes the connection state and the printer it is about (1 cash, 2 kitchen).
     */
    void onPrinterConnectionChanged(boolean isConnected, int printerType);
}
