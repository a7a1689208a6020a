package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import com.fenmeria.model.Constants;
import com.fenmeria.model.OnlineSyncTable;
import com.fenmeria.model.User;
import com.fenmeria.model.User_Auth;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that write through the SQLiteDatabase the caller passes in. None of them opens,
 * closes or starts a transaction on it, so atomicity across several statements rests with the
 * caller.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);
    public static final Logger log = LoggerFactory.getLogger(DatabaseHelper.class);

    /**
     * Replaces the USER_AUTHORIZATIONS rows of each SERVICE or ADMIN user with a fixed set of
     * enabled codes. Other roles and the 'master' user keep their rows. Any failure is logged and
     * rethrown, which stops the remaining users.
     */
    public static void refactoringUserAuths71(SQLiteDatabase db) {
        try {
            final List<User> userList = new ArrayList<>();
            // All users are read into a list and the cursor is closed before any delete or insert
            // runs.
            try (Cursor cursor = db.rawQuery("SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME", null)) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("ID"));
                    String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                    int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
                    int enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));

                    User user = new User(id, userName, password, role, enabled);
                    userList.add(user);
                }
            } catch (Throwable e) {
                logger.recordException("refactoringUserAuths71 db error. oldVersion < 69 getUserList:", Util.getErrorMsg(e), e);
                throw e;
            }
            final ContentValues values = new ContentValues();

            for (User user : userList) {
                final List<User_Auth> userAuthList = new ArrayList<>();
                // The user's current rows are collected in full first, so the deletes below never
                // run while this cursor is open.
                try (Cursor cursor = db.rawQuery("SELECT * FROM USER_AUTHORIZATIONS WHERE USER_ID=?", new String[]{String.valueOf(user.getId())})) {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("ID"));
                        long userId = cursor.getInt(cursor.getColumnIndex("USER_ID"));
                        int authCode = cursor.getInt(cursor.getColumnIndex("AUTH_CODE"));
                        int enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));

                        User_Auth userAuths = new User_Auth(id, userId, authCode, enabled);
                        userAuthList.add(userAuths);
                    }
                } catch (Throwable e) {
                    logger.recordException("refactoringUserAuths71 db error. oldVersion < 69 getUserList:", Util.getErrorMsg(e), e);
                    throw e;
                }
                // Only the flavor descriptions compared with "reposPlay" pick the branch. When
                // neither matches, no user's rows change.
                if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    if (user.getRoleCode() == Constants.RoleCode.SERVICE.getDescription() || user.getRoleCode() == Constants.RoleCode.ADMIN.getDescription()) {
                        // DELETE USER_AUTHORIZATIONS
                        for (User_Auth userAuth : userAuthList) {
                            // Rows are removed one at a time by the IDs read above, so the old set
                            // is replaced rather than merged with the new one.
                            db.delete("USER_AUTHORIZATIONS", "ID = " + userAuth.getId(), null);
                        }
                        // SAVE NEW AUTHS
                        List<User_Auth> userAuthsList = new ArrayList<>();
                        // This set has 16 codes, including the table-order and table-print codes.
                        // An ID of 0 keeps the ID column out of the insert below.
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1));

                        for (User_Auth userAuths : userAuthsList) {
                            // Every entry is built with ID 0, so ID is never put here and the
                            // table supplies it.
                            if (userAuths.getId() != 0) {
                                values.put("ID", userAuths.getId());
                            }
                            values.put("USER_ID", userAuths.getUserId());
                            values.put("AUTH_CODE", userAuths.getAuthCode());
                            values.put("ENABLED", userAuths.getEnabled());

                            // insertOrThrow throws on failure instead of returning -1, so one bad
                            // row aborts the method. `values` is shared by every row and every
                            // user, and the clear keeps columns from leaking into the next insert.
                            db.insertOrThrow("USER_AUTHORIZATIONS", null, values);
                            values.clear();
                        }
                    }
                } else if (("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
                        && (user.getRoleCode() == Constants.RoleCode.SERVICE.getDescription() || user.getRoleCode() == Constants.RoleCode.ADMIN.getDescription())) {
                    // DELETE USER_AUTHORIZATIONS
                    for (User_Auth userAuth : userAuthList) {
                        db.delete("USER_AUTHORIZATIONS", "ID = " + userAuth.getId(), null);
                    }
                    // SAVE NEW AUTHS
                    List<User_Auth> userAuthsList = new ArrayList<>();
                    // This set has 11 codes: the first set without CANCEL_TABLE_ORDERS,
                    // EDIT_TABLE_ORDERS and the three TABLE_ORDERS_PRINT_* codes.
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1));

                    for (User_Auth userAuths : userAuthsList) {
                        if (userAuths.getId() != 0) {
                            values.put("ID", userAuths.getId());
                        }
                        values.put("USER_ID", userAuths.getUserId());
                        values.put("AUTH_CODE", userAuths.getAuthCode());
                        values.put("ENABLED", userAuths.getEnabled());

                        db.insertOrThrow("USER_AUTHORIZATIONS", null, values);
                        values.clear();
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrown as is, without wrapping
            throw rethrow$(thrown);
        }
    }

    /**
     * Delete followed by insert leaves exactly one cloudUpdateRequired row with VALUE 'true',
     * whether or not the row existed before.
     */
    public static void setForCloudUpdateRequired(SQLiteDatabase db) {
        Object[] bindArgs = {"cloudUpdateRequired", "true"};
        try {
            db.execSQL("DELETE FROM SETTINGS WHERE NAME = ?", new String[]{"cloudUpdateRequired"});
            db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", bindArgs);
        } catch (Throwable e) {
            String errMsg = Util.getErrorMsg(e);
            logger.recordException("setForCloudUpdateRequired db error. setForCloudUpdateRequired:", errMsg, e);
            throw e;

        }
    }

    /**
     * Stamps the ONLINE_SYNC_TABLE row for tableName with the current local time. If no row
     * matches or the read fails, nothing is written and no row is created.
     */
    public static void setForCloudUpdateRequiredForTable(SQLiteDatabase db, String tableName) {
        OnlineSyncTable table = null;

        // This pattern and time zone must match the writer at 178, or stored times stop parsing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        try (Cursor cursor = db.rawQuery("SELECT ID, UPDATED_TABLE_TIME FROM ONLINE_SYNC_TABLE WHERE TABLE_NAME =?", new String[]{tableName})) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String updatedTime = cursor.getString(cursor.getColumnIndex("UPDATED_TABLE_TIME"));
                // When several rows match, the last one read wins. A ParseException is caught
                // below and keeps whatever row was read before it, or null.
                table = new OnlineSyncTable(id, tableName, simpleDateFormat.parse(updatedTime));
            }
        } catch (Throwable e) {
            String errMsg = Util.getErrorMsg(e);
            // Read and parse errors are only logged, not rethrown, so the caller cannot tell a
            // failure from a missing row.
            logger.recordException("setForCloudUpdateRequired db error. setForCloudUpdateRequiredForTable GetTable: ", errMsg, e);
        }

        if (table != null) {
            final ContentValues values = new ContentValues();

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getDefault());
            
            try {
                values.clear();
                // ID and TABLE_NAME are written back unchanged, so only UPDATED_TABLE_TIME
                // changes.
                values.put("ID", table.getId());
                values.put("TABLE_NAME", table.getTableName());
                values.put("UPDATED_TABLE_TIME", sdf.format(new Date(System.currentTimeMillis())));

                db.update("ONLINE_SYNC_TABLE", values, "ID=?", new String[]{Long.toString(table.getId())});

            } catch (Throwable e1) {
                // Unlike the read above, a failed update is rethrown to the caller.
                log.error("db error. setForCloudUpdateRequiredForTable Update: " + e1.getMessage(), e1);
                throw e1;
            }
        }
    }

    /**
     * Works the same way as setForCloudUpdateRequired, but for the cloudUpgradeRequired row.
     */
    public static void setForCloudUpgradeRequired(SQLiteDatabase db) {
        Object[] bindArgs = {"cloudUpgradeRequired", "true"};
        try {
            db.execSQL("DELETE FROM SETTINGS WHERE NAME = ?", new String[]{"cloudUpgradeRequired"});
            db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", bindArgs);
        } catch (Throwable e) {
            String errMsg = Util.getErrorMsg(e);
            logger.recordException("setForCloudUpdateRequired db error. setForCloudUpgradeRequired:", errMsg, e);
            throw e;
        }
    }

    /**
     * Only a BitmapDrawable is accepted; any other Drawable throws ClassCastException. A drawable
     * with no bitmap gives null. JPEG at quality 50 is lossy and drops transparency.
     */
    public static byte[] setImageToDB(Drawable drawable) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();

        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            return stream.toByteArray();
        } else
            return null;
    }

    public static byte[] setImageToDBPNG(Drawable drawable) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();

        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, and Android ignores the quality argument for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            return stream.toByteArray();
        } else
            return null;
    }
}
