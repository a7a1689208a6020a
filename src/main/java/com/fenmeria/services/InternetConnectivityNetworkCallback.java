/*
 * A ConnectivityManager callback that lets the base callback run first, then writes one info line
 * when a network becomes available or is lost. The int given at construction fixes, for the life
 * of the object, which of two loggers gets that line.
 */
package com.fenmeria.services;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Shared network callback; loggerSelector only chooses which service's logger records the event.
 */
public final class InternetConnectivityNetworkCallback extends ConnectivityManager.NetworkCallback {
    /**
     * Final and set once in the constructor, so a given instance always logs to the same place.
     */
    public final int loggerSelector;

    public InternetConnectivityNetworkCallback(final int loggerSelector) {
        this.loggerSelector = loggerSelector;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {

        // 0 logs to InternetConnectivityService; any other value logs to
        // InternetConnectivityServiceJobIntent.
        switch (this.loggerSelector) {
            case 0:
                super.onAvailable(network);
                InternetConnectivityService.log.info("Internet connection is on.");
                break;
            default:
                super.onAvailable(network);
                InternetConnectivityServiceJobIntent.log.info("Internet connection is on.");
                break;
        }



    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        // Same mapping as onAvailable: 0 chooses InternetConnectivityService's logger, and any
        // other value chooses InternetConnectivityServiceJobIntent's.
        switch (this.loggerSelector) {
            case 0:
                super.onLost(network);
                InternetConnectivityService.log.info("Internet connection is off.");
                break;
            default:
                super.onLost(network);
                InternetConnectivityServiceJobIntent.log.info("Internet connection is off.");
                break;
        }

    }
}
