package com.fenmeria.cashObserver;

/**
 * Told when the scale sends a reading.
 */
public interface ScaleObserver {
    /**
     * Passes the text read from the scale.
     */
    void onDataChanged(String data);
}
