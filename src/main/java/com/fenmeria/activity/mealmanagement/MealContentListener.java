/*
 * Callback interface with a single method that receives a toppings string, the chosen Meal and a
 * list of PropertyItem objects.
 */
package com.fenmeria.activity.mealmanagement;

import com.fenmeria.model.Meal;
import com.fenmeria.model.PropertyItem;

import java.util.List;

public interface MealContentListener {
    void onSelectionComplete(String selectedToppings, Meal selectedMeal, List<PropertyItem> propertyItemList);
}
