package com.fenmeria.cashObserver;

/**
 * Same method signature as CashGetirASyncObserver; one method body can serve both.
 */
public interface CashGetirSettingsASyncObserver {
    /**
     * On Data Changed.
     *
     * @param success status
     */
    void onDataChangedFromGetirAsync(String success);
}
