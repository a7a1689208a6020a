package com.fenmeria.cashObserver;

/**
 * Told when a USB printer is plugged in or out.
 */
public interface PrinterPlugObserver {
    /**
     * Passes which printer (cash or kitchen) was plugged in or out.
     */
    void onDataChangedForUsbPlug(String printerType);
}
