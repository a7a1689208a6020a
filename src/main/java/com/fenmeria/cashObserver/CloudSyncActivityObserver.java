package com.fenmeria.cashObserver;

/**
 * Told when a cloud sync batch finished.
 */
public interface CloudSyncActivityObserver {
    /**
     * Passes the name of the sync batch that finished.
     */
    void onDataChangedFromCloudSync(String batch);
}
