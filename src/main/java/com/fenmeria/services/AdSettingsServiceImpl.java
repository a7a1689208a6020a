/*
 * Reads and writes per-name integer states in the AD_SETTINGS table through the app's shared
 * database helper. getState returns 0 when no row matches. insertOrUpdate replaces any rows for a
 * name with one new row inside a transaction. Both methods log a failure and rethrow it.
 */
package com.fenmeria.services;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.AdSettingsDao;
import com.fenmeria.dao.AdSettingsDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

public final class AdSettingsServiceImpl {
    public AdSettingsDao adSettingsDao;

    public final int getState(String name) {
        AdSettingsDaoImpl adSettingsDao = (AdSettingsDaoImpl) this.adSettingsDao;
        LoggerUtil logger = AdSettingsDaoImpl.logger;
        logger.method("getState", "start", Boolean.FALSE);
        SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            int state = 0;
            // Try-with-resources closes the cursor, and only the first matching row is read.
            try (Cursor cursor = sqLiteDatabase.rawQuery("SELECT STATE FROM AD_SETTINGS WHERE NAME=?",
                    new String[]{name})) {
                if (cursor.moveToNext()) {
                    state = cursor.getInt(cursor.getColumnIndex("STATE"));
                }
            }
            return state;
        } catch (Throwable e) {
            logger.recordException("getState", Util.getErrorMsg(e), e);
            throw e;
        }
    }


    public final void insertOrUpdate(int state, String name) {
        AdSettingsDaoImpl adSettingsDao = (AdSettingsDaoImpl) this.adSettingsDao;
        LoggerUtil logger = AdSettingsDaoImpl.logger;
        logger.method("insertOrUpdate", "start", Boolean.FALSE);
        SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        // Delete and insert share one transaction. If either fails, endTransaction runs without
        // setTransactionSuccessful and rolls back, so the previous state stays.
        sqLiteDatabase.beginTransaction();
        try {
            // Deleting every row with this name first leaves exactly one row for the name after a
            // successful call.
            sqLiteDatabase.execSQL("DELETE FROM AD_SETTINGS WHERE NAME = ?", new String[]{name});
            sqLiteDatabase.execSQL("INSERT INTO AD_SETTINGS (NAME, STATE) VALUES (?, ?)", new String[]{name, String.valueOf(state)});
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            logger.recordException("insertOrUpdate", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

}
