package com.fenmeria.activity.mealmanagement;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenmeria.model.Meal;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the ids of the meals ticked on the meal management screen in the "settings" preferences,
 * so the ticks can be told apart from the meals' own data.
 */
public final class DbOperation {
    public static final Logger log = LoggerFactory.getLogger(DbOperation.class);
    public static final String SELECTED_PRODUCTS = "selectedProducts";

    private DbOperation() {
    }

    public static void updateSelectedProductClicked(Context context, boolean selected, Meal meal) {
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        Set<String> ids = new HashSet<>(settings.getStringSet(SELECTED_PRODUCTS, new HashSet<>()));
        if (selected) {
            ids.add(String.valueOf(meal.getId()));
        } else {
            ids.remove(String.valueOf(meal.getId()));
        }
        settings.edit().putStringSet(SELECTED_PRODUCTS, ids).apply();
        log.info("updateSelectedProductClicked -> " + meal.getId() + " " + selected);
    }

    /** Forgets every tick, for example after the ticked meals were handled. */
    public static void clearSelectedProducts(Context context) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().remove(SELECTED_PRODUCTS).apply();
    }
}
