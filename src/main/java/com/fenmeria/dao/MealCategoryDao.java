package com.fenmeria.dao;

import com.fenmeria.model.MealCategory;

/**
 * Meal category storage; MealCategoryDaoImpl implements it.
 */
public interface MealCategoryDao {

    MealCategory getMealCategoryWithId(long id);
}
