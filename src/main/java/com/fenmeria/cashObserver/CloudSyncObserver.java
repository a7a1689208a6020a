package com.fenmeria.cashObserver;

/**
 * Told when a row came in from the cloud sync.
 */
public interface CloudSyncObserver {
    /**
     * Passes the id of the changed row and the table (or class) it belongs to.
     */
    void onDataChangedFromCloudSync(long id, String tableName);
}
