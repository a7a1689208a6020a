/*
 * Reads reservations from the REZERVATION table by ID and finds the next free ID by probing upward
 * from a given value. The reservation date is stored as text and parsed into a Date. A failure
 * while querying or parsing is logged and gives a null result instead of an exception.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Rezervation;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RezervationDaoImpl implements RezervationDao {

    public static final Logger log = LoggerFactory.getLogger(RezervationDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(RezervationDaoImpl.class);
    public CloudOperationService cloudOperationService;

    /**
     * Returns the first ID at or above the argument that has no row. Example: with 10 taken and 11
     * free, a call with 10 returns 11. Each taken ID adds one recursion level, and the caller must
     * still insert the row.
     */
    public synchronized long checkIfExistsAndGenerateNewID(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        Cursor res = db.rawQuery("SELECT * FROM REZERVATION WHERE ID=?", new String[]{String.valueOf(id)});
        if (res.getCount() > 0) {
            id++;
            res.close();
            return checkIfExistsAndGenerateNewID(id);
        } else {
            res.close();
            return id;
        }
    }

    /**
     * Returns the reservation with the given ID, or null when none exists or reading fails.
     */
    public Rezervation getRezervation(long rid) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        // Declared outside the try so the finally block can close it on every path.
        Cursor res = null;
        Rezervation rezervation = null;

        try {
            res = db.rawQuery("SELECT ID, CUSTOMER_HISTORY_ID, TABLE_HISTORY_ID, NOTE, DATE FROM REZERVATION WHERE ID =?", new String[]{String.valueOf(rid)});
            // Each row replaces the previous result, so if several rows matched, the last one
            // would be returned.
            while (res.moveToNext()) {
                long id = res.getLong(res.getColumnIndex("ID"));
                long customer_history_id = res.getLong(res.getColumnIndex("CUSTOMER_HISTORY_ID"));
                long table_history_id = res.getLong(res.getColumnIndex("TABLE_HISTORY_ID"));
                String note = res.getString(res.getColumnIndex("NOTE"));
                // DATE is parsed with the pattern in the default time zone; a NULL one stays null.
                // A non-matching value throws, so the method returns null.
                String date = res.getString(res.getColumnIndex("DATE"));

                rezervation = new Rezervation(id, customer_history_id, table_history_id, note, date == null ? null : simpleDateFormat.parse(date));

            }
        } catch (Throwable t) {

            String errorMsg = Util.getErrorMsg(t);
            logger.recordException("db error. getRezervation: ", errorMsg, t);
        } finally {
            // Null only when rawQuery itself threw before a cursor was assigned.
            if (res != null) {
                res.close();
            }
        }

        return rezervation;
    }


}
