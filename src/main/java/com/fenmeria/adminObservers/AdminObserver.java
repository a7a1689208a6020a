package com.fenmeria.adminObservers;

import com.fenmeria.model.Meal;

/**
 * Told when a meal is selected in the meal lists.
 */
public interface AdminObserver {
    /**
     * Passes the meal that was selected.
     */
    void onDataChanged(Meal meal);
}
