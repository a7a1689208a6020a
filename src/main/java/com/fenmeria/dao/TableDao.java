/*
 * The interface fixes three operations: probing for a free key value, and fetching a table or a
 * history entry by number.
 */
package com.fenmeria.dao;

import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.TableModel;

/**
 * Table storage; TableDaoImpl implements it.
 */
public interface TableDao {

    long checkIfExistsAndGenerateNewID(String table, String primaryKey, long id);

    TableModel getTable(long id);

    MealTableHistory getTableHistoryWithHID(long hid);
}
