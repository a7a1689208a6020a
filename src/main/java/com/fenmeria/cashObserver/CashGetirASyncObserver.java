package com.fenmeria.cashObserver;

/**
 * Same method signature as CashGetirSettingsASyncObserver; one method body can serve both.
 */
public interface CashGetirASyncObserver {
    /**
     * On Data Changed.
     *
     * @param success status
     */
    void onDataChangedFromGetirAsync(String success);
}
