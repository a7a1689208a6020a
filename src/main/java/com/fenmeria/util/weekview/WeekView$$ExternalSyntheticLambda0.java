package com.fenmeria.util.weekview;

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
        switch (classId) {
            case 4: {
                Integer stock1 = ((Meal) first).getStockNumber();
                Integer stock2 = ((Meal) second).getStockNumber();
                if (stock1 == null && stock2 == null) return 0;
                if (stock1 == null) return 1;
                if (stock2 == null) return -1;
                return Integer.compare(stock1, stock2);
            }
            default:
                throw new IllegalStateException("WeekView$$ExternalSyntheticLambda0 has no order for id " + classId);
        }
    }
}
