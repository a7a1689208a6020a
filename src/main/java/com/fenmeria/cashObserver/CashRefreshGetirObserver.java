package com.fenmeria.cashObserver;

/**
 * Reports the refresh result to the implementer as a plain status string.
 */
public interface CashRefreshGetirObserver {

    /**
     * On Data Changed.
     *
     * @param success status
     */
    void onDataChangedFromGetirService(String success);
}
