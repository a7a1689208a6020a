/*
 * Stores NAME/VALUE pairs in the SUBSCRIPTIONS table of the local database. insertOrUpdate keeps
 * one row per name by deleting and then inserting inside a single transaction. getValue reads a
 * single value by name, and getSubList returns every pair. Reads and writes alike log any failure
 * and rethrow it.
 */
package com.fenmeria.services;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.SubscriptionDao;
import com.fenmeria.dao.SubscriptionDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Subscription;
import com.fenmeria.util.Util;

import java.util.ArrayList;

public final class SubscriptionServiceImpl {

    public SubscriptionDao subscriptionDao;

    public void insertOrUpdate(String name, String value) {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        String[] args = {name, value};
        writableDatabase.beginTransaction();
        try {
            // replace any existing entry with the same name
            writableDatabase.execSQL("DELETE FROM SUBSCRIPTIONS WHERE NAME = ?", new String[]{name});
            writableDatabase.execSQL("INSERT INTO SUBSCRIPTIONS (NAME, VALUE) VALUES (?, ?)", args);
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            SubscriptionDaoImpl.logger.recordException("db error. insertOrUpdate: ", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    public String getValue(String name) {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = writableDatabase.rawQuery("SELECT VALUE FROM SUBSCRIPTIONS WHERE NAME=?", new String[]{name})) {
            // Only the first matching row is used, and a name with no row yields null rather than
            // an exception.
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("VALUE"));
            }
            return null;
        } catch (Throwable e) {
            SubscriptionDaoImpl.logger.recordException("db error. getValue: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    public ArrayList<Subscription> getSubList() {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<Subscription> list = new ArrayList<>();
        // Rows are returned in the order of the query's result, with no ORDER BY applied.
        try (Cursor cursor = writableDatabase.rawQuery("SELECT  NAME , VALUE FROM SUBSCRIPTIONS", null)) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String value = cursor.getString(cursor.getColumnIndex("VALUE"));
                list.add(new Subscription(name, value));
            }
            return list;
        } catch (Throwable e) {
            SubscriptionDaoImpl.logger.recordException("db error. getMealCategoryList: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }
}
