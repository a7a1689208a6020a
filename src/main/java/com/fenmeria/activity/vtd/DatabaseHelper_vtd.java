/*
 * Copies the app database file to copy.db in the app's database folder and opens that copy
 * read-write, then answers schema questions about it from the SQLite catalog. getTableNames reads
 * sqlite_master, getColumnCount counts table_info rows, and isUnique walks index_list and then
 * index_info for each unique index. Every query runs on db, so construction must have succeeded
 * first.
 */
package com.fenmeria.activity.vtd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a working copy of the app database for the table viewer. The copy is taken from
 * AppData.databasePath when the helper is built; Opened_Table_Activity.saveDatabase writes it back.
 */
public class DatabaseHelper_vtd {
    public static final Logger LOGGER = LoggerFactory.getLogger(DatabaseHelper_vtd.class);
    public String DB_PATH;
    public SQLiteDatabase db;

    public DatabaseHelper_vtd(Context context) {
        // The folder Android would use for a database named "vtd", with a trailing slash so file
        // names can be appended directly.
        DB_PATH = context.getDatabasePath("vtd").getParent() + "/";
        try (InputStream input = new FileInputStream(AppData.databasePath);
             OutputStream output = new FileOutputStream(DB_PATH + "copy.db")) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, so the loop ends there.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            LOGGER.error("Error in copyDatabase: " + e.getMessage());
            // A failed copy aborts construction, so db is never opened.
            throw new IllegalStateException("Could not copy database", e);
        }
        db = SQLiteDatabase.openDatabase(DB_PATH + "copy.db", null, SQLiteDatabase.OPEN_READWRITE);
    }

    public ArrayList<String> getTableNames() {
        ArrayList<String> tableNames = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type=?", new String[]{"table"});
        while (cursor.moveToNext()) {
            tableNames.add(cursor.getString(0));
        }
        cursor.close();
        return tableNames;
    }

    public int getColumnCount(String tableName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        // table_info gives one row per column, so the row count is the column count; an unknown
        // table gives 0.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * True when a unique index of the table covers only this column.
     */
    public boolean isUnique(String tableName, String columnName) {
        boolean unique = false;
        Cursor indexCursor = db.rawQuery("PRAGMA index_list(" + tableName + ")", null);
        int nameIndex = indexCursor.getColumnIndexOrThrow("name");
        int uniqueIndex = indexCursor.getColumnIndexOrThrow("unique");
        // Stops at the first unique index that matches.
        while (indexCursor.moveToNext() && !unique) {
            if (indexCursor.getInt(uniqueIndex) != 1) {
                continue;
            }
            Cursor infoCursor = db.rawQuery("PRAGMA index_info(" + indexCursor.getString(nameIndex) + ")", null);
            int columnIndex = infoCursor.getColumnIndexOrThrow("name");
            // Example: a unique index on (a, b) has two index_info rows, so it does not count for
            // column a; names compare ignoring case.
            if (infoCursor.getCount() == 1 && infoCursor.moveToFirst()
                    && columnName.equalsIgnoreCase(infoCursor.getString(columnIndex))) {
                unique = true;
            }
            infoCursor.close();
        }
        indexCursor.close();
        return unique;
    }
}
