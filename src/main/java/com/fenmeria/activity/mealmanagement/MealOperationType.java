package com.fenmeria.activity.mealmanagement;

/**
 * What the meal detail modal is opened for.
 */
public enum MealOperationType {
    INSERT, UPDATE
}
