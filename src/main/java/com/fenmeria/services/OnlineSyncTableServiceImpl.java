/*
 * Reads and writes two sync bookkeeping tables: ONLINE_SYNC_TABLE, which pairs a table name with a
 * last-update time stored as "yyyy-MM-dd HH:mm:ss" text in the device's default time zone, and
 * CLOUD_CHECK_TABLES. Each method gets its database from AppData.dbHelper itself. insert and
 * getSyncTable use the same date pattern, so a time written by one parses back in the other.
 * getSyncTable and insert log failures and swallow them, while getCloudCheckTableList logs
 * failures and rethrows them.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.OnlineSyncTableDao;
import com.fenmeria.dao.OnlineSyncTableDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudCheckTable;
import com.fenmeria.model.OnlineSyncTable;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class OnlineSyncTableServiceImpl implements OnlineSyncTableService {
    public OnlineSyncTableDao onlineSyncTableDao;

    /**
     * Returns the last row read for the name, or null when no row matches or the query fails
     * before any row. With duplicate names, each later row overwrites the earlier one in the loop.
     */
    public final OnlineSyncTable getSyncTable(String tableName) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        OnlineSyncTable onlineSyncTable = null;
        try (Cursor cursor = db.rawQuery("SELECT ID, UPDATED_TABLE_TIME FROM ONLINE_SYNC_TABLE WHERE TABLE_NAME =?",
                new String[]{tableName})) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String updatedTime = cursor.getString(cursor.getColumnIndex("UPDATED_TABLE_TIME"));
                // A null time gives a null update time; a malformed time makes parse throw and
                // ends the loop, keeping any earlier row's result.
                onlineSyncTable = new OnlineSyncTable(id, tableName,
                        updatedTime == null ? null : dateFormat.parse(updatedTime));
            }
        } catch (Throwable e) {
            // Any Throwable is logged here and not rethrown, including a ParseException from a bad
            // time, so callers cannot tell a failure from a missing row.
            OnlineSyncTableDaoImpl.logger.recordException("getSyncTable", Util.getErrorMsg(e), e);
        }
        return onlineSyncTable;
    }

    /**
     * A null update time is stored as SQL NULL, which getSyncTable turns back into a null time.
     */
    public final void insert(OnlineSyncTable onlineSyncTable) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The pattern has no milliseconds, so a time written here loses any fraction of a second.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        try {
            values.clear();
            values.put("TABLE_NAME", onlineSyncTable.getTableName());
            values.put("UPDATED_TABLE_TIME",
                    onlineSyncTable.getUpdateTime() == null ? null : dateFormat.format(onlineSyncTable.getUpdateTime()));
            // insertOrThrow raises an SQLException when the insert fails, and the catch below only
            // logs it.
            db.insertOrThrow("ONLINE_SYNC_TABLE", null, values);
        } catch (Throwable e) {
            OnlineSyncTableDaoImpl.logger.recordException("insert", Util.getErrorMsg(e), e);
        }
    }

    /**
     * Every row of CLOUD_CHECK_TABLES; a state of 1 marks a table to upload.
     */
    public final ArrayList<CloudCheckTable> getCloudCheckTableList() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<CloudCheckTable> list = new ArrayList<>();
        // There is no ORDER BY, so the list follows whatever order SQLite returns, and an empty
        // table gives an empty list.
        try (Cursor cursor = db.rawQuery("SELECT ID, TABLE_NAME, STATE FROM CLOUD_CHECK_TABLES", null)) {
            while (cursor.moveToNext()) {
                list.add(new CloudCheckTable(cursor.getInt(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("TABLE_NAME")), cursor.getInt(cursor.getColumnIndex("STATE"))));
            }
            return list;
        } catch (Throwable e) {
            OnlineSyncTableDaoImpl.logger.recordException("db error. getCloudCheckTableList: ", Util.getErrorMsg(e), e);
            // Unlike the other two methods, this one passes the error on to the caller after
            // logging it.
            throw e;
        }
    }
}
