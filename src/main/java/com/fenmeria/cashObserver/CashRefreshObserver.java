package com.fenmeria.cashObserver;

/**
 * Told to refresh after the background service changed data.
 */
public interface CashRefreshObserver {
    /**
     * Called after the background service changed data the screen shows.
     */
    void onDataChangedFromService();
}
