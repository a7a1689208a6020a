package com.fenmeria.adminObservers;

import com.fenmeria.model.TableModel;

/**
 * Told when a table is selected or changed in table management.
 */
public interface AdminTableObserver {
    /**
     * Passes the table that was selected or changed.
     */
    void onDataChanged(TableModel table);
}
