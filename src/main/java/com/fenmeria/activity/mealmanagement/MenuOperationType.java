package com.fenmeria.activity.mealmanagement;

/**
 * What the menu detail modal is opened for.
 */
public enum MenuOperationType {
    INSERT, UPDATE
}
