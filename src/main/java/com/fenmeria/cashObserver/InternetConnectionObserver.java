package com.fenmeria.cashObserver;

/**
 * Told when the internet connection comes or goes.
 */
public interface InternetConnectionObserver {
    /**
     * The state is boxed, so implementers may receive null.
     */
    void onConnectionStateChanged(Boolean isConnected);
}
