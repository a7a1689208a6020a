/*
 * Reads stock history rows from the STOCK_HISTORY table of the shared SQLite database and maps
 * them to StockHistoryModel objects; it also finds unused IDs for that table. getStockHistory
 * parses the stored update-date text into a Date. It logs a failure without rethrowing it, so a
 * caller gets null rather than an exception.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.StockHistoryModel;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StockHistoryDaoImpl implements StockHistoryDao {
    public static final Logger log = LoggerFactory.getLogger(StockHistoryDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(StockHistoryDaoImpl.class);

    public CloudOperationService cloudOperationService;

    // Returns the first free ID in STOCK_HISTORY, starting at the given one.
    public final synchronized long checkIfExistsAndGenerateNewID(long id) {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_HISTORY WHERE ID=?", new String[]{String.valueOf(id)});

        if (cursor.getCount() > 0) {
            cursor.close();
            id = id + 1;
            // E.g. with IDs 3 and 4 taken, a call with 3 recurses twice and returns 5.
            return checkIfExistsAndGenerateNewID(id);
        } else {
            cursor.close();
            return id;
        }
    }

    public final StockHistoryModel getStockHistory(long id) {
        StockHistoryModel stock_history_model = null;

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Created per call because SimpleDateFormat is not thread-safe, so a local instance is
        // never shared between callers.
        DateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        try (Cursor cursor = db.rawQuery("SELECT ID, MEAL_ID, STOCK_QUANTITY, STOCK_UPDATE_DATE  FROM STOCK_HISTORY WHERE ID =?", new String[]{String.valueOf(id)})) {
            // Declared outside the loop, so a row whose date column is NULL keeps the Date parsed
            // from an earlier row, or null for the first row.
            Date stock_update_date = null;
            while (cursor.moveToNext()) {

                long meal_id = cursor.getLong(cursor.getColumnIndex("MEAL_ID"));
                int stock_quantity = cursor.getInt(cursor.getColumnIndex("STOCK_QUANTITY"));
                String stock_date = cursor.getString(cursor.getColumnIndex("STOCK_UPDATE_DATE"));
                if (stock_date != null) {
                    // Text that does not fit the yyyy-MM-dd HH:mm:ss pattern throws
                    // ParseException, which lands in the catch below.
                    stock_update_date = dbDateFormat.parse(stock_date);
                }

                stock_history_model = new StockHistoryModel(id, meal_id, stock_quantity, stock_update_date);
            }
        } catch (Throwable e) {
            String stackTrace = Util.getErrorMsg(e);

            logger.recordException("db error. getMealList: ", stackTrace, e);

            // The exception is not rethrown; the method goes on to return stock_history_model,
            // which is null unless a row had already been mapped.
            e.getStackTrace();
        }

        return stock_history_model;
    }
}
