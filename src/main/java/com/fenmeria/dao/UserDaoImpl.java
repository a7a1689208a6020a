/*
 * Reads user, authorization and user-history rows from the SQLite database reached through
 * AppData.dbHelper, and computes ids for new rows. Each query method opens its cursor in
 * try-with-resources, records any Throwable through the LoggerUtil and rethrows it, so callers
 * still see the failure. getMaxID returns MAX(ID) of USER, getNewUserHistroyId returns MAX(HID)+1,
 * and checkIfExistsAndGenerateNewID probes upward from a candidate id. deleteUserAuth removes
 * matching authorization rows and, for the local-database action, queues a cloud DELETE through
 * cloudOperationService, so that field must be set before that path runs.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.model.UserHistory;
import com.fenmeria.model.User_Auth;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.CloudOperationServiceImpl;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UserDaoImpl implements UserDao {
    public static final Logger log = LoggerFactory.getLogger(UserDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(UserDaoImpl.class);
    /**
     * Assigned from outside the class; read only by deleteUserAuth when the action is LOCALDB.
     */
    public CloudOperationService cloudOperationService;



    /**
     * Returns the highest ID as it stands, without adding one, so on a non-empty table the result
     * is an id already in use.
     */
    public static long getMaxID() {


        SQLiteDatabase database = AppData.dbHelper.getWritableDatabase();

        long maxID = 0;


        try (Cursor cursor = database.rawQuery("SELECT MAX(ID) FROM USER", null)) {
            // The aggregate query yields a single row, so one moveToNext is enough to reach it.
            if (cursor.moveToNext()) {
                maxID = cursor.getLong(0);
            }

        } catch (final Throwable e) {
            String _msg = Util.getErrorMsg(e);
            logger.recordException("db error. getMaxID: ", _msg, e);
            // Rethrown after logging, so the caller still sees the failure.
            throw e;
        }

        return maxID;
    }

    /**
     * Static like getMaxID, so it needs no instance. With the highest HID at 41 it returns 42.
     */
    public static long getNewUserHistroyId() {
        SQLiteDatabase database = AppData.dbHelper.getWritableDatabase();


        long maxID = 0;


        try (Cursor cursor = database.rawQuery("SELECT MAX(HID) FROM USER_HISTORY", null)) {
            if (cursor.moveToNext()) {

                maxID = cursor.getLong(0);
            }


        } catch (final Throwable e) {
            String _msg = Util.getErrorMsg(e);
            logger.recordException("db error. getNewUserHistroyId: ", _msg, e);
            throw e;
        }

        return maxID + 1;

    }

    // Returns the first id, starting at the given one, that is not yet used in the table.
    public final synchronized long checkIfExistsAndGenerateNewID(String tablename, String idColumnName, long id) {


        SQLiteDatabase database = AppData.dbHelper.getWritableDatabase();
        boolean exists = false;

         // Only values can be bound to '?', so the table and column names go into the SQL text and
         // the id is bound.
         final Cursor cursor = database.rawQuery("SELECT * FROM "+tablename+" WHERE "+idColumnName+"=?", new String[]{String.valueOf(id)});

        if (cursor.getCount() > 0) {
             exists = true;

        }
        // Each probe closes its cursor before recursing, so a run of taken ids does not leave
        // cursors open.
        cursor.close();
        if (exists) {
            // Recursion re-enters this synchronized method on the same lock, which Java allows.
            // With 5 and 6 taken, a call with 5 checks 5 and 6, then returns 7.
            return checkIfExistsAndGenerateNewID(tablename,idColumnName,id+1);
        }else {
            return id;
        }

    }



    /**
     * Returns null when no USER row has this id.
     */
    @Override
    public User getUser(long id) {



        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        String USERNAME = null;
        String PASSWORD = null;
        int ROLE = -1;
        int ENABLED = -1;
        String PHONE = null;
        String COUNTRY_CODE = null;
        String MAIL = null;

        User USER = null;

        try (Cursor cursor = db.rawQuery("SELECT USER_NAME, ROLE, PASSWORD, ENABLED ,PHONE, COUNTRY_CODE ,MAIL FROM USER WHERE ID=?", new String[]{String.valueOf(id)})) {
            if (cursor.moveToNext()) {
                // Columns are found by name, so the order of the SELECT list does not matter.
                USERNAME = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                PASSWORD = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                ROLE = cursor.getInt(cursor.getColumnIndex("ROLE"));
                ENABLED = cursor.getInt(cursor.getColumnIndex("ENABLED"));
                PHONE = cursor.getString(cursor.getColumnIndex("PHONE"));
                COUNTRY_CODE = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
                MAIL = cursor.getString(cursor.getColumnIndex("MAIL"));

                 USER = new User(id, USERNAME, PASSWORD, ROLE,
                        ENABLED, PHONE, COUNTRY_CODE, MAIL);

            }

        } catch (final Throwable e) {

            String _msg = Util.getErrorMsg(e);
            logger.recordException("db error. getUser: ", _msg, e);
            throw e;
        }

        return USER;
    }

    /**
     * Matches on the row's own ID, not USER_ID. If several rows match, the loop keeps the last
     * one, and it returns null when none match.
     */
    @Override
    public User_Auth getUserAuth(long id) {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        User_Auth user_auth;
        try (Cursor cursor = db.rawQuery("SELECT ID, USER_ID, AUTH_CODE, ENABLED FROM USER_AUTHORIZATIONS WHERE ID=?", new String[]{String.valueOf(id)})) {
            // The argument is echoed into the result rather than read back from the row.
            long ID = id;
            long USER_ID = 0;
            int AUTH_CODE = -1;
            int ENABLED = -1;
            user_auth = null;

            while (cursor.moveToNext()) {
                USER_ID = cursor.getLong(cursor.getColumnIndex("USER_ID"));
                AUTH_CODE = cursor.getInt(cursor.getColumnIndex("AUTH_CODE"));
                ENABLED = cursor.getInt(cursor.getColumnIndex("ENABLED"));
                user_auth = new User_Auth(ID, USER_ID, AUTH_CODE, ENABLED);

            }


        } catch (final Throwable e) {

            String _msg = Util.getErrorMsg(e);
            logger.recordException("db error. getUserAuth: ", _msg, e);
            throw e;
        }

        return user_auth;
    }

    /**
     * Returns null when no row has this HID. SELECT * is used, but only ID, USER_NAME, ROLECODE
     * and MAIL are read, by name.
     */
    @Override
    public UserHistory getUserHistoryWithHID(long HID) {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        UserHistory uh;

        try (Cursor cursor = db.rawQuery("SELECT * FROM USER_HISTORY WHERE HID =?", new String[]{String.valueOf(HID)})) {
            long ID = -1;
            String USERNAME = null;
            int ROLECODE = -1;
            String MAIL = null;

            uh = null;
            if (cursor.moveToNext()) {
                ID = cursor.getLong(cursor.getColumnIndex("ID"));
                USERNAME = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                ROLECODE = cursor.getInt(cursor.getColumnIndex("ROLECODE"));
                MAIL = cursor.getString(cursor.getColumnIndex("MAIL"));

                uh = new UserHistory(HID, ID, USERNAME, ROLECODE, MAIL);


            }
        } catch (final Throwable e) {

            String _msg = Util.getErrorMsg(e);
            logger.recordException("db error. getUserHistoryWithHID: ", _msg, e);
            throw e;
        }

        return uh;

    }

    /**
     * ID here is a user id. Every USER_AUTHORIZATIONS row with that USER_ID and AUTH_CODE is
     * deleted, each by its own row ID.
     */
    @Override
    public void deleteUserAuth(long ID, int AUTH_CODE, String action) {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT ID, USER_ID, AUTH_CODE, ENABLED FROM USER_AUTHORIZATIONS WHERE USER_ID=? AND AUTH_CODE=?", new String[]{String.valueOf(ID), String.valueOf(AUTH_CODE)})) {
            long ID1 = -1;

            while (cursor.moveToNext()) {
                ID1 = cursor.getLong(cursor.getColumnIndex("ID"));
                // Each row is deleted while the cursor over the same rows is still open, and the
                // row's ID is read before that delete runs.
                db.delete("USER_AUTHORIZATIONS", "ID = " + ID1, null);

                // Only the LOCALDB action also propagates the delete to the cloud. Other actions
                // delete the local rows and nothing else.
                if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())){
                    CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();

                    // The operation is created in the WAITING state for this table and row,
                    // stamped with the current time both as a Date and as milliseconds.
                    CloudOperation cloudOperationdelete = new CloudOperation(
                            -1,
                            Constants.TableName.USER_AUTHORIZATIONS.getDescription(),
                            ID1,
                            Constants.CloudOperationType.DELETE.getCode(),
                            Constants.CloudOperationState.WAITING.getCode(),
                            new Date(System.currentTimeMillis()),
                            System.currentTimeMillis());
                    // The id returned by insert goes, with the table name and row id, to the
                    // repository's cloud delete, linking that call to the queued operation.
                    long opId = cloudOperationService.insert(cloudOperationdelete);
                    cloudDataOperationRepository.deleteCloudData(Constants.TableName.USER_AUTHORIZATIONS.getDescription(),ID1, opId);

                }

            }

        } catch (final Throwable e) {

            String _msg = Util.getErrorMsg(e);
            logger.recordException("db error. getUserAuthList: ", _msg, e);
            throw e;
        }


    }
}
