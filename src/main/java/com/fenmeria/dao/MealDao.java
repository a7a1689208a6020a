/*
 * Declares the MealDao interface, which has no members.
 */
package com.fenmeria.dao;

public interface MealDao {
}
