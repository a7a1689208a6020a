package com.fenmeria.adminObservers;

import com.fenmeria.model.PropertyItem;

/**
 * Told when a property item of a meal changed.
 */
public interface AdminMealItemObserver {
    /**
     * Passes the property item and the operation done on it.
     */
    void onDataChanged(PropertyItem propertyItem, String operation);
}
