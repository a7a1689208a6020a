/*
 * Finds a free id for the USER_LICENSE table by probing upward from a candidate.
 * checkIfExistsAndGenerateNewID queries for the id, closes the cursor, and recurses with id+1
 * while a row exists, returning the first unused value. The call is synchronized on the instance,
 * and its recursion re-enters the same lock.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UserLicenseDaoImp implements UserLicenseDao {
    public static final Logger log = LoggerFactory.getLogger(UserDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(UserLicenseDaoImp.class);
    public CloudOperationService cloudOperationService;


    // Returns the first license id, starting at the given one, that is not yet used.
    public final synchronized long checkIfExistsAndGenerateNewID(long id) {

        SQLiteDatabase database = AppData.dbHelper.getWritableDatabase();
        boolean exists = false;

        final Cursor cursor = database.rawQuery("SELECT * FROM USER_LICENSE WHERE ID=?", new String[]{String.valueOf(id)});

        if (cursor.getCount() > 0) {
            exists = true;

        }
        cursor.close();
        if (exists) {
            // With ids 10 and 11 taken, a call with 10 probes 10 and then 11, and returns 12.
            return checkIfExistsAndGenerateNewID(id + 1);
        } else {
            return id;
        }

    }

}
