/*
 * Reads table categories from TABLE_CATEGORY in the shared SQLite database. It provides the
 * highest POSITION, an unused ID, and a single category looked up either by ID or by name. The
 * lookups map the matching row to a TableCategory and yield null when nothing matches. Any
 * database error is recorded through logger and rethrown. getMaxPOS is static, so it needs no
 * instance.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.TableCategory;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TableCategoryDaoImpl implements TableCategoryDao{
    public static final Logger log = LoggerFactory.getLogger(TableCategoryDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(TableCategoryDaoImpl.class);

    public CloudOperationService cloudOperationService;


    /**
     * MAX is an aggregate and returns exactly one row, so the loop reads a single value; e.g.
     * positions 1, 2 and 4 give 4.
     */
    public static int getMaxPOS() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        int returnInt = 0;


        // The null selection-args array is accepted because the query has no placeholders.
        try (Cursor cursor = db.rawQuery("SELECT MAX(POSITION) FROM TABLE_CATEGORY", null)) {
            while (cursor.moveToNext()) {
                returnInt = cursor.getInt(0);
            }
        } catch (Throwable e) {
            String stackTrace = Util.getErrorMsg(e);

            logger.recordException("db error. getMaxPOS: ", stackTrace, e);

            throw e;
        }

        return returnInt;
    }

    // Returns the first free ID in TABLE_CATEGORY, starting at the given one.
    public final synchronized long checkIfExistsAndGenerateNewID(long id) {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM TABLE_CATEGORY WHERE ID=?", new String[]{String.valueOf(id)});

        if (cursor.getCount() > 0) {
            cursor.close();
            id = id + 1;
            // E.g. with IDs 1 and 2 taken, a call with 1 returns 3 after two recursive checks.
            return checkIfExistsAndGenerateNewID(id);
        } else {
            cursor.close();
            return id;
        }
    }


    public final TableCategory getTableCategory(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        TableCategory tab_cat = null;

        try (Cursor cursor = db.rawQuery("SELECT ID, TABLE_CATEGORY_NAME, POSITION" +
                " FROM TABLE_CATEGORY WHERE ID=?", new String[]{String.valueOf(id)})) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("TABLE_CATEGORY_NAME"));
                int position = cursor.getInt(cursor.getColumnIndex("POSITION"));

                // If several rows matched, the last one read wins; with none, tab_cat stays null.
                tab_cat = new TableCategory(id, name, position);
            }
        } catch (Throwable e) {
            String stackTrace = Util.getErrorMsg(e);

            logger.recordException("db error. getTableCategory: ", stackTrace, e);

            throw e;
        }

        return tab_cat;
    }

    public final TableCategory getTableCategory(String name) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        TableCategory tab_cat = null;

        try (Cursor cursor = db.rawQuery("SELECT ID, TABLE_CATEGORY_NAME, POSITION" +
                " FROM TABLE_CATEGORY WHERE TABLE_CATEGORY_NAME=?", new String[]{String.valueOf(name)})) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                int position = cursor.getInt(cursor.getColumnIndex("POSITION"));

                // The caller's name is stored in the model rather than the column value, and with
                // duplicate names the last row read wins.
                tab_cat = new TableCategory(id, name, position);
            }
        } catch (Throwable e) {
            String stackTrace = Util.getErrorMsg(e);

            logger.recordException("db error. getTableCategory: ", stackTrace, e);

            throw e;
        }

        return tab_cat;
    }
}
