package com.fenmeria.cashObserver;

/**
 * Shares onDataChangedFromServiceYS with CashRefreshYSObserver; one body serves both interfaces.
 */
public interface CashRefreshDataYSObserver {
    /**
     * On Data Changed.
     *
     * @param success status
     */
    void onDataChangedFromServiceYS(String success);
}
