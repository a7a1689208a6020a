package com.fenmeria.adminObservers;

import com.fenmeria.model.Menu;

/**
 * Told when a menu is selected or changed.
 */
public interface AdminMenuObserver {
    /**
     * Passes the menu and the operation done on it.
     */
    void onDataChanged(Menu menu, String operation);
}
