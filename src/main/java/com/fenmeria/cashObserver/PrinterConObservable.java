package com.fenmeria.cashObserver;

/**
 * Holds the network printer connection state and tells the registered observers about it.
 */
public interface PrinterConObservable {
    /**
     * Tells every registered PrinterConObserver the current connection state.
     */
    void notifyObservers();
}
