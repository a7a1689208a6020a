/*
 * Declares reads of tables: one table, its name, lists of all tables or one category, and the
 * active count. It also declares reads of history rows by table, by history id, the last one and
 * the highest id, plus inserts, creates, updates including updateinAdmin, changeTable between two
 * table ids, and deletes of one table or of all tables and histories. Three list reads return a
 * raw ArrayList, so callers must cast the elements themselves.
 */
package com.fenmeria.services;

import com.fenmeria.model.MealTable;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.TableHistory;
import com.fenmeria.model.TableModel;

import java.util.ArrayList;

/**
 * Tables (MEAL_TABLE) and the history rows that orders point to (MEAL_TABLE_HISTORY).
 */
public interface TableService {
    void delete(long tableId, String action);

    void deleteAllHistories();

    void deleteAllTable();

    long getActiveTableCount();

    MealTableHistory getLastTableDataFromHistory(long tableId);

    long getMaxTableHistroyId(long tableId);

    int getStatusCode(String status);

    TableModel getTable(long tableId);

    ArrayList getTableHistortiesOfTable(long tableId);

    ArrayList<MealTableHistory> getAllTableHistorties();

    MealTableHistory getTableHistoryWithHID(long historyId);

    ArrayList getTableList(long categoryId);

    ArrayList getTableList();

    String getTableName(long tableId);

    void insert(TableModel tableModel, String action);

    void create(TableModel tableModel);

    void create(MealTable mealTable, String action);

    void create(TableHistory tableHistory);

    void insertTableHistory(MealTableHistory mealTableHistory);

    void update(TableModel tableModel, String action);

    void updateinAdmin(TableModel tableModel, String action);

    void changeTable(long fromTableId, long toTableId);
}
