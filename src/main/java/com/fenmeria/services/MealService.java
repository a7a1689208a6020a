/*
 * Declares the meal data operations an implementation must supply: lookups of one meal by id, name
 * or barcode, history lookups, list reads, image listing and deletion, and writes. Most writes
 * pair a Meal, MealHistory or id with an action string, while insertMealHistory, deleteMealImage
 * and the two deleteAll methods take none. Single lookups return one object or a long, and every
 * list comes back as a typed ArrayList.
 */
package com.fenmeria.services;

import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;

import java.util.ArrayList;

/**
 * Meals with their options and images (MEAL, PROPERTY_ITEM, PROPERTY, MEAL_IMAGES) and the price
 * history that orders point to (MEAL_HISTORY).
 */
public interface MealService {

    Meal getMeal(long id);

    String getMealName(long id);

    long getMealId(String mealName);

    Meal getMealFromBarcode(String barcode);

    MealHistory getMealFromHistory(long mealId, long historyId);

    MealHistory getLastMealFromHistory(long mealId);

    long getMaxMealHistroyId(long id);

    ArrayList<Meal> getMealList();

    ArrayList<Meal> getMealList(long categoryId);

    ArrayList<Meal> getMealListCloud();

    ArrayList<Meal> getMealsFromCloud();

    ArrayList<MealHistory> getAllHistoryList();

    ArrayList<Meal.MealImage> getMealImageList(long mealId);

    void insert(Meal meal, String action);

    void create(Meal meal, String action);

    void create(MealHistory mealHistory, String action);

    void update(Meal meal, String action);

    void updateStockInfo(Meal meal, String action);

    void delete(long id, String action);

    void deleteAllMeals();

    void deleteAllHistories();

    void insertMealHistory(MealHistory mealHistory);

    void deleteMealImage(long imageId);
}
