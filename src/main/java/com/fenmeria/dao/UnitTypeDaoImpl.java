/*
 * Reads unit types from UNIT_TYPE in the shared SQLite database. It provides an unused ID, the ID
 * for a given name, and the UnitType for a given ID. Lookups that find nothing return -1 or null
 * rather than throwing. Database errors are recorded through logger and rethrown.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.UnitType;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UnitTypeDaoImpl implements UnitTypeDao {
    public static final Logger log = LoggerFactory.getLogger(UnitTypeDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(UnitTypeDaoImpl.class);

    public CloudOperationService cloudOperationService;

    // Returns the first free ID in UNIT_TYPE, starting at the given one.
    public final synchronized long checkIfExistsAndGenerateNewID(long id) {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM UNIT_TYPE WHERE ID=?", new String[]{String.valueOf(id)});

        if (cursor.getCount() > 0) {
            cursor.close();
            id = id + 1;
            // E.g. with IDs 7 and 8 taken, a call with 7 checks 8, then 9, and returns 9.
            return checkIfExistsAndGenerateNewID(id);
        } else {
            cursor.close();
            return id;
        }
    }

    // Returns -1 when no unit type has the given name.
    public final long getId(String unit_type_name) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        String[] columns = {"ID"};

        // db.query builds the SELECT from its parts, with the name bound as an argument; the three
        // trailing nulls leave out GROUP BY, HAVING and ORDER BY. So with duplicate names, which
        // row comes first is not fixed.
        try (Cursor cursor = db.query("UNIT_TYPE", columns, "UNIT_TYPE_NAME = ?"
                , new String[]{unit_type_name}, null, null, null)) {
            if (cursor.moveToNext()) {
                // Returning from inside the try still closes the cursor through
                // try-with-resources.
                return cursor.getLong(cursor.getColumnIndex("ID"));
            }
        } catch (Throwable e) {
            String stackTrace = Util.getErrorMsg(e);

            logger.recordException("db error. getId: ", stackTrace, e);

            throw e;
        }
        return -1;
    }

    public final UnitType getUnitType(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        UnitType unitType = null;

        try (Cursor cursor = db.rawQuery("SELECT ID, UNIT_TYPE_NAME FROM UNIT_TYPE WHERE ID=?", new String[]{String.valueOf(id)})) {

            while (cursor.moveToNext()) {
                String unit = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));

                // The requested id is reused; the last matching row wins, and with no match
                // unitType stays null.
                unitType = new UnitType(id, unit);
            }
        } catch (Throwable e) {
            String stackTrace = Util.getErrorMsg(e);

            logger.recordException("db error. getMealCategoryList: ", stackTrace, e);

            throw e;
        }
        return unitType;
    }
}
