package com.fenmeria.adminObservers;

import com.fenmeria.model.Menu;

/**
 * Told when a menu item is selected or changed.
 */
public interface AdminMenuItemObserver {
    /**
     * Passes the menu item and the operation done on it.
     */
    void onDataChanged(Menu.Menu_Item item, String operation);
}
