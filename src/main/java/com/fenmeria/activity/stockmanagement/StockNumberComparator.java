package com.fenmeria.activity.stockmanagement;

import com.fenmeria.model.Meal;

import java.util.Comparator;

/**
 * Meal order for the stock status list: the lowest stock first and meals without a stock count
 * last, so the meals that run out soonest lead the list.
 */
public final class StockNumberComparator implements Comparator<Meal> {

    @Override
    public int compare(Meal meal1, Meal meal2) {
        Integer stock1 = meal1.getStockNumber();
        Integer stock2 = meal2.getStockNumber();
        if (stock1 == null && stock2 == null) return 0;
        if (stock1 == null) return 1;
        if (stock2 == null) return -1;
        return Integer.compare(stock1, stock2);
    }
}
