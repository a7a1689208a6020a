package com.fenmeria.cashObserver;

/**
 * Told when the cloud user data was refreshed.
 */
public interface CloudUserRefreshObserver {
    /**
     * Passes the status (or type) of the cloud user refresh.
     */
    void onDataChangedFromCloudRefresh(String status);
}
