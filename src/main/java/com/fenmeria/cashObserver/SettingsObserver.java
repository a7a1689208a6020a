package com.fenmeria.cashObserver;

/**
 * Told when a setting changed.
 */
public interface SettingsObserver {
    /**
     * Passes the new value of the setting.
     */
    void onDataChanged(String value);
}
