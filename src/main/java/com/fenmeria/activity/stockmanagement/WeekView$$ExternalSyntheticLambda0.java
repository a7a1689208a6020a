package com.fenmeria.activity.stockmanagement;

import com.fenmeria.model.Meal;

import java.util.Comparator;

/**
 * Meal order for the stock lists; classId 4 puts the lowest stock first and meals without a stock
 * count last, so the meals that run out soonest lead the list.
 */
public final class WeekView$$ExternalSyntheticLambda0 implements Comparator<Object> {
    private final int classId;

    public WeekView$$ExternalSyntheticLambda0(int classId) {
        this.classId = classId;
    }

    @Override
    public int compare(Object first, Object second) {
        Meal meal1 = (Meal) first;
        Meal meal2 = (Meal) second;
        if (classId == 4) {
            Integer stock1 = meal1.getStockNumber();
            Integer stock2 = meal2.getStockNumber();
            if (stock1 == null && stock2 == null) return 0;
            if (stock1 == null) return 1;
            if (stock2 == null) return -1;
            return Integer.compare(stock1, stock2);
        }
        return meal1.getMealName().compareTo(meal2.getMealName());
    }
}
