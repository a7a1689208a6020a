/*
 * Declares the category operations: lookups between name, id and position, listing with or without
 * positions, and writes that take an action string, a token or a cloud-queue flag.
 */
package com.fenmeria.services;

import com.fenmeria.model.MealCategory;

import java.util.ArrayList;

/**
 * Product categories (MEAL_CATEGORY), ordered by POSITION.
 */
public interface MealCategoryService {
    void delete(String categoryName, String token);

    void deleteAllMealCategory();

    long getId(String categoryName);

    long getIdByName(String categoryName);

    ArrayList getMealCategoryList();

    ArrayList getMealCategoryListWithPosition();

    String getName(long id);

    int getPos(String categoryName);

    void insert(MealCategory category, String action);

    void create(MealCategory category);

    void update(MealCategory category, boolean queueForCloud);

    void updateList(ArrayList list, String token);

    void updateWithID(String categoryName, String action, int position, long id);
}
