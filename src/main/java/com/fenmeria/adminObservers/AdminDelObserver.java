package com.fenmeria.adminObservers;

import com.fenmeria.model.Meal;

/**
 * Told when meals are picked for deletion.
 */
public interface AdminDelObserver {
    /**
     * Passes whether the meal is to be added to the selection, the meal, and whether a new one is to be created.
     */
    void onDataChanged(boolean isNeedToAdd, Meal meal, boolean isNeedToCreateNew);
}
