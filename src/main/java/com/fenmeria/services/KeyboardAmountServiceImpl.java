/*
 * Reads and updates the KEYBOARD_CASH_VALUES table (ID, AMOUNT) directly through the shared
 * AppData.dbHelper database. getKeyboardAmountList turns every row into a KeyboardAmount, and
 * update rewrites the row whose ID matches the given amount's id. The keyboardAmountDao field is
 * only cast, and KeyboardAmountDaoImpl's static logger records each failure before it is rethrown.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.KeyboardAmountDao;
import com.fenmeria.dao.KeyboardAmountDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.KeyboardAmount;
import com.fenmeria.model.ReposException;
import com.fenmeria.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public final class KeyboardAmountServiceImpl implements KeyboardAmountService {

    public KeyboardAmountDao keyboardAmountDao;

    public final ArrayList getKeyboardAmountList() throws ReposException {
        KeyboardAmountDaoImpl dao = (KeyboardAmountDaoImpl) this.keyboardAmountDao;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList list = new ArrayList();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());

        try {
            // There is no ORDER BY, so the list keeps whatever order SQLite returns; an empty
            // table gives an empty list.
            Cursor cursor = db.rawQuery("SELECT ID, AMOUNT FROM KEYBOARD_CASH_VALUES", null);
            // primary holds a failure from the read loop, so that an error while closing the
            // cursor is attached to it as suppressed instead of replacing it.
            Throwable primary = null;

            try {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("ID"));
                    // AMOUNT is read as a double and the int cast truncates it toward zero, e.g.
                    // 12.75 becomes 12.
                    double amount = cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
                    list.add(new KeyboardAmount(id, (int) amount));
                }
            } catch (Throwable e) {
                primary = e;
                throw e;
            } finally {
                if (cursor != null) {
                    if (primary != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            primary.addSuppressed(closeError);
                        }
                    } else {
                        cursor.close();
                    }
                }

            }

            return list;
        } catch (Throwable e) {
            KeyboardAmountDaoImpl.logger.recordException("getKeyboardAmountList db error. getUser: ", Util.getErrorMsg(e), e);
            // Any failure, including one from closing, is logged and rethrown as a ReposException
            // that carries only the original message.
            throw new ReposException(e.getMessage().toString());
        }
    }

    public final void update(KeyboardAmount keyboardAmount) {
        KeyboardAmountDaoImpl dao = (KeyboardAmountDaoImpl) this.keyboardAmountDao;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());

        try {
            values.clear();
            // ID is written with the same value the where clause matches, so in effect only AMOUNT
            // changes.
            values.put("ID", keyboardAmount.getId());
            values.put("AMOUNT", keyboardAmount.getAmount());
            String whereClause = "ID=?";
            String[] whereArgs = new String[]{String.valueOf(keyboardAmount.getId())};
            // If no row has that ID, nothing is updated and no error is raised; the returned row
            // count is ignored.
            db.update("KEYBOARD_CASH_VALUES", values, whereClause, whereArgs);
        } catch (Throwable e) {
            KeyboardAmountDaoImpl.logger.recordException("update db error. insert:", Util.getErrorMsg(e), e);
            // Unlike the list read, this rethrows the original throwable unwrapped.
            throw e;
        }
    }
}
