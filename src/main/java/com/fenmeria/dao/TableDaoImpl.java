/*
 * Reads dining tables from MEAL_TABLE and their history entries from MEAL_TABLE_HISTORY in the
 * shared SQLite database, and supplies IDs for new rows. Two static helpers derive numbers from
 * column maxima: the largest table ID, and the next history HID (the maximum plus one).
 * checkIfExistsAndGenerateNewID instead probes any given key column upward from a starting value
 * until it finds one that no row uses. getTable and getTableHistoryWithHID map one row into
 * TableModel or MealTableHistory and return null when nothing matches. Each method except the
 * prober logs a database error through logger and rethrows it.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.TableModel;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TableDaoImpl implements TableDao {
    public static final Logger log = LoggerFactory.getLogger(TableDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(TableDaoImpl.class);

    public CloudOperationService cloudOperationService;

    /**
     * Returns the largest ID itself, not a free one; MAX always yields a single row, so the loop
     * runs once.
     */
    public static long getMaxID() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        long maxId = 0;

        try (Cursor cursor = db.rawQuery("SELECT MAX(ID) FROM MEAL_TABLE", null)) {
            while (cursor.moveToNext()) {
                maxId = cursor.getLong(0);
            }
        } catch (Throwable e) {
            String stackTrace = Util.getErrorMsg(e);

            logger.recordException("db error. getMaxID: ", stackTrace, e);

            throw e;
        }
        return maxId;
    }

    public static long getNewTableHistroyId() {
        long newHistoryId;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT MAX(HID) FROM MEAL_TABLE_HISTORY", null)) {
            long id = 0;
            while (cursor.moveToNext()) {
                id = cursor.getLong(0);
            }

            // Adds one to the maximum, e.g. HIDs up to 41 give 42. Nothing is reserved, so the
            // number stays unused only until some row with that HID is written.
            newHistoryId = id + 1;
        } catch (Throwable e) {
            String stackTrace = Util.getErrorMsg(e);

            logger.recordException("db error. getNewTableHistroyId: ", stackTrace, e);

            throw e;
        }

        return newHistoryId;
    }

    // Returns the first free value of the given key column, starting at the given one.
    public final synchronized long checkIfExistsAndGenerateNewID(String table, String primaryKey , long id) {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Both the table and the key column are spliced into the SQL text because placeholders
        // bind only values; the id is bound.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " WHERE " + primaryKey + "=?", new String[]{String.valueOf(id)});

        if (cursor.getCount() > 0) {
            cursor.close();
            id = id + 1;
            // E.g. table MEAL_TABLE_HISTORY, key HID, start 10: if 10 is taken and 11 is free, one
            // recursive step returns 11.
            return checkIfExistsAndGenerateNewID(table, primaryKey, id);
        } else {
            cursor.close();
            return id;
        }
    }

    public final TableModel getTable(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        TableModel table = null;

        // The twelve selected columns feed the twelve TableModel constructor arguments; each is
        // read by name through getColumnIndex, so its place in the SELECT does not matter.
        try (Cursor cursor = db.rawQuery("SELECT A.ID, A.STATUS, A.ENABLED, A.TABLE_NAME, " +
                        "A.DETAIL, A.PREV_STATUS, A.MASTER_TABLE_ID, A.ORDER_ID, A.TABLE_CATEGORY_ID, " +
                        "A.REZERVATION_STATUS , A.ORDER_TYPE, A.ACTION_STATE " +
                         " FROM MEAL_TABLE A WHERE A.ID =?", new String[]{String.valueOf(id)})) {
            while (cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex("STATUS"));
                int enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
                String table_name = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                String detail = cursor.getString(cursor.getColumnIndex("DETAIL"));
                int prev_status = cursor.getInt(cursor.getColumnIndex("PREV_STATUS"));
                long mt_id = cursor.getLong(cursor.getColumnIndex("MASTER_TABLE_ID"));
                long order_id = cursor.getLong(cursor.getColumnIndex("ORDER_ID"));
                long table_category_id = cursor.getLong(cursor.getColumnIndex("TABLE_CATEGORY_ID"));
                int rezervation_status= cursor.getInt(cursor.getColumnIndex("REZERVATION_STATUS"));
                int order_type= cursor.getInt(cursor.getColumnIndex("ORDER_TYPE"));
                int action_state= cursor.getInt(cursor.getColumnIndex("ACTION_STATE"));

                // The requested id is reused for ID; the last matching row wins, and with none,
                // table stays null.
                table = new TableModel(id, status, enabled, table_name, detail, prev_status, mt_id, order_id, table_category_id, rezervation_status, order_type, action_state);
            }
        } catch (Throwable e) {
            String stackTrace = Util.getErrorMsg(e);

            logger.recordException("db error. getMealList: ", stackTrace, e);

            throw e;
        }

        return table;
    }

    public final MealTableHistory getTableHistoryWithHID(long hid) {

        MealTableHistory history = null;

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        try (Cursor cursor = db.rawQuery("SELECT * FROM MEAL_TABLE_HISTORY WHERE HID =?", new String[]{String.valueOf(hid)})) {
            // Uses if rather than while, so only the first row with this HID is mapped.
            if (cursor.moveToNext()) {

                // The row's own ID column, distinct from HID, goes second into MealTableHistory.
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                String table_name = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                int order_type = cursor.getInt(cursor.getColumnIndex("ORDER_TYPE"));

                history = new MealTableHistory(hid, id, table_name, order_type);
            }
        } catch (Throwable e) {
            String stackTrace = Util.getErrorMsg(e);

            logger.recordException("db error. getTableHistoryWithHID: ", stackTrace, e);

            throw e;
        }

        return history;
    }
}
