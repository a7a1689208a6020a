/*
 * Declares stock-history reads (one by id, a list per meal or an overall list) and writes: insert
 * and delete by id carry a data-operation action string, create takes a StockHistory rather than a
 * model, and deleteAllStokHistories takes nothing.
 */
package com.fenmeria.services;

import com.fenmeria.model.StockHistory;
import com.fenmeria.model.StockHistoryModel;

import java.util.ArrayList;

/**
 * Stock changes of the products (STOCK_HISTORY).
 */
public interface StockHistoryService {
    void insert(StockHistoryModel stockHistoryModel, String dataOperationAction);

    void create(StockHistory stockHistory);

    void deleteWithID(long id, String dataOperationAction);

    StockHistoryModel getStockHistory(long stockHistoryId);

    ArrayList<StockHistoryModel> getStockHistoryList(long mealId);

    ArrayList<StockHistoryModel> getStockHistoryList();

    void deleteAllStokHistories();
}
