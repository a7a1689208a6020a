/*
 * Reads payment-type and sale-tax settings from the app's SQLite database, reached through the
 * shared AppData.dbHelper, and maps the matching row to a model object. Each lookup runs a query
 * with the ID bound as a parameter and returns null when no row matches. On any error, a lookup
 * records the exception through logger and then rethrows it. checkIfExistsAndGenerateNewID is
 * separate from the lookups: it probes a named table upward from a starting ID until it finds one
 * that no row uses.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.SaleTax;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SettingsDaoImpl implements SettingsDao {

    public static final Logger log = LoggerFactory.getLogger(SettingsDaoImpl.class);
    /**
     * recordException receives a label, the formatted stack trace from Util.getErrorMsg and the
     * throwable itself.
     */
    public static final LoggerUtil logger = new LoggerUtil(SettingsDaoImpl.class);

    public CloudOperationService cloudOperationService;

    // Returns the first free ID in the given table, starting at the given one.
    public final synchronized long checkIfExistsAndGenerateNewID(long id, String tableName) {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // The table name is joined into the SQL text because a placeholder can bind only values,
        // not identifiers; only the ID is bound.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE ID=?", new String[]{String.valueOf(id)});

        if (cursor.getCount() > 0) {
            cursor.close();
            id = id + 1;
            // Java monitors are reentrant, so the recursive call keeps this instance's lock; e.g.
            // with IDs 5 and 6 taken, a call with 5 checks 6, then 7, and returns 7. Nothing is
            // inserted, so the ID is known free only at the moment of the check.
            return checkIfExistsAndGenerateNewID(id, tableName);
        } else {
            cursor.close();
            return id;
        }
    }

    public final Payment_Type getPaymentTypeWithId(long id) {
        Payment_Type payment_type = null;

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        // Try-with-resources closes the cursor on every path; the loop keeps the last matching
        // row, and with no match payment_type stays null.
        try (Cursor cursor = db.rawQuery("SELECT* FROM PAYMENT_TYPE  WHERE ID =?", new String[]{String.valueOf(id)})) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
                int online_enable = cursor.getInt(cursor.getColumnIndex("ONLINE_ENABLE"));

                payment_type = new Payment_Type(id, name, enable, online_enable);
            }
        } catch (Throwable e) {
            String stackTrace = Util.getErrorMsg(e);

            logger.recordException("db error. getPaymentTypeWithId: ", stackTrace, e);

            // Rethrowing a caught Throwable compiles without a throws clause because the try body
            // throws no checked exception.
            throw e;
        }

        return payment_type;
    }

    public final SaleTax getSaleTaxID(long id) {

        SaleTax tax = null;

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        try (Cursor cursor = db.rawQuery("SELECT * FROM SALE_TAX  WHERE ID =?", new String[]{String.valueOf(id)})) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                double percent = cursor.getDouble(cursor.getColumnIndex("PERCENT"));
                int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));

                // As with payment types, the requested id is reused rather than read back, and the
                // last matching row wins.
                tax = new SaleTax(id, name, percent, type, enable);
            }
        } catch (Throwable e) {
            String stackTrace = Util.getErrorMsg(e);

            logger.recordException("db error. getSaleTaxID: ", stackTrace, e);

            throw e;
        }

        return tax;
    }
}
