package com.fenmeria.dao;

/**
 * Declares no methods; MealCategoryDaoImpl implements it.
 */
public interface MealCategoryDao {
}
