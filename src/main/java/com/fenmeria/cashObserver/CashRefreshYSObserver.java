package com.fenmeria.cashObserver;

/**
 * Shares onDataChangedFromServiceYS with CashRefreshDataYSObserver; one body serves both
 * interfaces.
 */
public interface CashRefreshYSObserver {

    /**
     * On Data Changed.
     *
     * @param success status
     */
    void onDataChangedFromServiceYS(String success);
}
