/*
 * Declares table-category lookups between names and ids, the whole list, and writes keyed by
 * category, by name or by list; every write except create takes an action string.
 */
package com.fenmeria.services;

import com.fenmeria.model.TableCategory;

import java.util.ArrayList;

/**
 * Table categories (TABLE_CATEGORY), ordered by POSITION.
 */
public interface TableCategoryService {
    ArrayList<TableCategory> getTableCategoryList();

    long getId(String tableCategoryName);

    String getTableCategoryName(long id);

    void insert(TableCategory tableCategory, String action);

    void create(TableCategory tableCategory);

    void update(String tableCategoryName, String newName, String action);

    void updateList(ArrayList<TableCategory> tableCategories, String action);

    void delete(String tableCategoryName, String action);
}
