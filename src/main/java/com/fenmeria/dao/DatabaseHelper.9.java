package com.fenmeria.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.model.User;
import com.fenmeria.model.User_Auth;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import java.util.ArrayList;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);

    /**
     * Every PROPERTY row is linked to a PROPERTY_ITEM for its meal and type, and the item is
     * created when it is missing. Any failure is logged and rethrown. No transaction is opened
     * here, so whether earlier inserts and updates are undone depends on the caller.
     */
    public static void refactoringPropertyTable(SQLiteDatabase db) {
        try {
            ContentValues cv;
            cv = new ContentValues();

            // All rows are read and the cursor closed before any query or update below runs, so
            // PROPERTY is never changed while a cursor over it is still open.
            ArrayList<Property> props = new ArrayList<>();
            Property prop;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT ID, MEAL_ID, PROPERTY_NAME, PRICEABLE, PRICE, TYPE FROM PROPERTY", null);
                while (cursor.moveToNext()) {
                    @SuppressLint("Range") int id = cursor.getInt(cursor.getColumnIndex("ID"));
                    @SuppressLint("Range") long mealId = cursor.getInt(cursor.getColumnIndex("MEAL_ID"));
                    @SuppressLint("Range") String propName = cursor.getString(cursor.getColumnIndex("PROPERTY_NAME"));
                    @SuppressLint("Range") int priceable = cursor.getInt(cursor.getColumnIndex("PRICEABLE"));
                    @SuppressLint("Range") Double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                    @SuppressLint("Range") int propType = cursor.getInt(cursor.getColumnIndex("TYPE"));
                    prop = new Property(id,mealId,propName,priceable, price, propType, -1L);

                    props.add(prop);
                }
                cursor.close();
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable t1) {
                        t.addSuppressed(t1);
                    }
                }
                logger.recordException("refactoringPropertyTable db error. getPropertyList: ", Util.getErrorMsg(t), t);
                throw t;
            }

            PropertyItem propItem;
            // Each new PROPERTY_ITEM gets the next number starting at 1, bumped only after a
            // successful insert. Rows already in PROPERTY_ITEM are not counted, so a taken ID
            // makes insertOrThrow throw and stops the run.
            int foundedItemId = 1;
            Cursor check;
            for (Property property : props) {
                try {
                    String meal_id = String.valueOf(property.getMealId());
                    String type = String.valueOf(property.getType());

                    if (type == null) {
                        check = db.rawQuery("SELECT * FROM PROPERTY_ITEM WHERE MEAL_ID=?",
                                new String[]{(meal_id)});
                    } else {
                        check = db.rawQuery("SELECT * FROM " + "PROPERTY_ITEM" + " WHERE MEAL_ID=? AND TYPE=?",
                                new String[]{(meal_id), (type)});
                    }

                    boolean propItemExists = false;
                    // There is at most one item per (MEAL_ID, TYPE) pair. For example, meal 5 with
                    // two type-0 properties and one type-1 property yields two items, IDs 1 and 2,
                    // and both type-0 properties point at item 1.
                    if (check.getCount() > 0) {
                        propItemExists = true;
                    }
                    check.close();
                    if (!propItemExists) {
                        if (property.getType() == 0) {
                            // The item name is read from string resources when this runs, so it is
                            // stored in the language active at that moment.
                            propItem = new PropertyItem(foundedItemId, property.getMealId(), LoginActivity.getStringResources().getString(R.string.selectdeleteprops), 0, 0);
                        } else {
                            propItem = new PropertyItem(foundedItemId, property.getMealId(), LoginActivity.getStringResources().getString(R.string.selectaddprops), 1, 1);
                        }
                        try {
                            cv.clear();
                            cv.put("ID", foundedItemId);
                            cv.put("MEAL_ID", property.getMealId());
                            cv.put("NAME", propItem.getName());
                            // POSITION is filled from the property's type, not from the
                            // PropertyItem built above, so a type of 2 stores TYPE=2 and
                            // POSITION=2.
                            cv.put("TYPE", property.getType());
                            cv.put("POSITION", property.getType());
                            db.insertOrThrow("PROPERTY_ITEM", null, cv);
                            foundedItemId++;
                        } catch (Throwable t) {
                            logger.recordException("refactoringPropertyTable db error. insert", Util.getErrorMsg(t), t);
                            throw t;
                        }

                    }

                    // Clearing here drops ID, NAME and POSITION left over from the insert above;
                    // without it the update would also write those keys into PROPERTY and
                    // overwrite the row's ID.
                    cv.clear();
                    cv.put("MEAL_ID", property.getMealId());
                    cv.put("PROPERTY_NAME", property.getPropName());
                    cv.put("PRICEABLE", property.getPriceable());
                    cv.put("PRICE", property.getPrice());
                    cv.put("TYPE", property.getType());
                    // This lookup must come after the insert above, so a PROPERTY_ITEM created in
                    // this same pass is found for its MEAL_ID and TYPE.
                    cv.put("PROP_ITEM_ID", getIdFromTable(db, String.valueOf(property.getMealId()), String.valueOf(property.getType())));
                    db.update("PROPERTY", cv, "ID=?", new String[]{Long.toString(property.getId())});
                } catch (Throwable t) {
                    logger.recordException("refactoringPropertyTable db error. update", Util.getErrorMsg(t), t);
                    throw t;
                }
            }
        } catch (Throwable t) {
            throw t;
        }
    }
    /**
     * The value stored under ORDER_MEAL_ID is copied into a new ORDER_ITEM_ID row. When no such
     * row exists, an empty string is copied, and only the first matching row is read.
     */
    public static void refactoringSettingsTableOrderData(SQLiteDatabase db) {
        Cursor cursor;
        String value = "";
        try {
            cursor = db.rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?", new String[]{"ORDER_MEAL_ID"});
            try {
                if (cursor.moveToNext()) {
                    @SuppressLint("Range") String auth = cursor.getString(cursor.getColumnIndex("VALUE"));
                    value = auth;
                } else
                    value = "";
            } catch (Throwable t) {
                // The cursor is closed on the failure path too. A close error is attached as
                // suppressed so the original exception is the one rethrown.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable t1) {
                        t.addSuppressed(t1);
                    }
                }
                throw t;
            }
            cursor.close();
        } catch (Throwable t) {
            logger.recordException("refactoringSettingsTableOrderData db error.", Util.getErrorMsg(t), t);
            throw t;
        }

        try {
            // The insert runs on every call. Calling this twice adds a second ORDER_ITEM_ID row
            // unless the table rejects it.
            db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", new Object[]{"ORDER_ITEM_ID", value});
        }catch (Throwable t) {
            logger.recordException("refactoringSettingsTableOrderData db error.2", Util.getErrorMsg(t), t);
            throw t;
        }
    }
    /**
     * Authorizations are rewritten per user according to the flavor and role. Every step writes
     * directly to the database, so a failure partway leaves earlier users already changed unless
     * the caller rolls back.
     */
    public static void refactoringUserAuths(SQLiteDatabase db) {
        ContentValues cv;
        cv = new ContentValues();
        ArrayList<User> userArrayList = new ArrayList<>();
        User user;
        Cursor cursor = null;
        try {
            // The 'master' user is left out, so its authorizations are never changed here.
            cursor = db.rawQuery("SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME", null);
            while (cursor.moveToNext()) {
                @SuppressLint("Range") int id = cursor.getInt(cursor.getColumnIndex("ID"));
                @SuppressLint("Range") String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                @SuppressLint("Range") String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                @SuppressLint("Range") int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
                @SuppressLint("Range") int enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
                user = new User(id, userName, password, role, enabled);

                userArrayList.add(user);
            }
            cursor.close();
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable t1) {
                    t.addSuppressed(t1);
                }
            }
            logger.recordException("refactoringUserAuths db error. oldVersion < 69 getUserList: ", Util.getErrorMsg(t), t);
            throw t;
        }
        ArrayList<User_Auth> user_authArrayList = new ArrayList<>();
        User_Auth user_auth;
        Cursor cursor_auth = null;
        for (User user_foraeach : userArrayList) {
            // The list is rebuilt for each user, so the deletes below only touch IDs belonging to
            // the current user.
            user_authArrayList = new ArrayList<>();
            try {
                cursor_auth = db.rawQuery("SELECT * FROM " + "USER_AUTHORIZATIONS" + " WHERE " + "USER_ID" + "=?", new String[]{String.valueOf((user_foraeach.getId()))});
                while (cursor_auth.moveToNext()) {
                    @SuppressLint("Range") int id = cursor_auth.getInt(cursor_auth.getColumnIndex("ID"));
                    @SuppressLint("Range") long user_id = cursor_auth.getInt(cursor_auth.getColumnIndex("USER_ID"));
                    @SuppressLint("Range") int authCode = cursor_auth.getInt(cursor_auth.getColumnIndex("AUTH_CODE"));
                    @SuppressLint("Range") int enabled = cursor_auth.getInt(cursor_auth.getColumnIndex("ENABLED"));
                    user_auth = new User_Auth(id, user_id, authCode, enabled);

                    user_authArrayList.add(user_auth);
                }
                cursor_auth.close();
            } catch (Throwable t) {
                if (cursor_auth != null) {
                    try {
                        cursor_auth.close();
                    } catch (Throwable t1) {
                        t.addSuppressed(t1);
                    }
                }
                logger.recordException("refactoringUserAuths db error. getUserAuthList ", Util.getErrorMsg(t), t);
                throw t;
            }

            // Only the first matching flavor branch runs. If no flavor description equals
            // "reposPlay", the loaded authorizations are left untouched for every user.
            if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                if (user_foraeach.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
                    for (User_Auth userAuth : user_authArrayList) {
                        // A waiter loses these four authorizations and then receives six print
                        // authorizations. Nothing checks whether a row with the same AUTH_CODE
                        // already exists before inserting.
                        if (userAuth.getAuthCode() == Constants.UserAuthorizations.STOCK_REVIEW.getCode() || userAuth.getAuthCode() == Constants.UserAuthorizations.REPORT_REVIEW.getCode() || userAuth.getAuthCode() == Constants.UserAuthorizations.EXPENSE_REVIEW.getCode() || userAuth.getAuthCode() == Constants.UserAuthorizations.DAY_END_PASSWORD.getCode()) {
                            db.delete("USER_AUTHORIZATIONS",
                                    "ID = " + userAuth.getId(),
                                    null);
                        }
                    }

                    ArrayList<User_Auth> user_authList = new ArrayList<>();
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1));
                    // DIRECT_PRINT is enabled only when the stored value is exactly "true"; null
                    // or any other text gives 0.
                    if (getValue(db) != null && getValue(db).equals("true"))
                        user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.DIRECT_PRINT.getCode(), 1));
                    else
                        user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.DIRECT_PRINT.getCode(), 0));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1));

                    for (User_Auth userAuth : user_authList) {
                        cv = new ContentValues();
                        // An ID of 0 leaves the column out, so SQLite assigns the row ID. Every
                        // entry built here uses 0.
                        if (userAuth.getId() != 0) {
                            cv.put("ID", userAuth.getId());
                        }
                        cv.put("USER_ID", userAuth.getUserId());
                        cv.put("AUTH_CODE", userAuth.getAuthCode());
                        cv.put("ENABLED", userAuth.getEnabled());
                        db.insertOrThrow("USER_AUTHORIZATIONS", null, cv);

                    }
                } else if (user_foraeach.getRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription()) {

                    ArrayList<User_Auth> user_authList = new ArrayList<>();
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1));

                    for (User_Auth userAuth : user_authList) {
                        cv = new ContentValues();
                        if (userAuth.getId() != 0) {
                            cv.put("ID", userAuth.getId());
                        }
                        cv.put("USER_ID", userAuth.getUserId());
                        cv.put("AUTH_CODE", userAuth.getAuthCode());
                        cv.put("ENABLED", userAuth.getEnabled());
                        db.insertOrThrow("USER_AUTHORIZATIONS", null, cv);
                    }
                } else {
                    for (User_Auth userAuth : user_authArrayList) {
                        db.delete("USER_AUTHORIZATIONS",
                                "ID = " + userAuth.getId(),
                                null);
                    }
                }
            } else if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                // A cash register loses cancel and edit of table orders and gains two print
                // authorizations. Every other role loses all of its authorizations.
                if (user_foraeach.getRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription()) {
                    for (User_Auth userAuth : user_authArrayList) {
                        if (userAuth.getAuthCode() == Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode()
                                || userAuth.getAuthCode() == Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode()) {
                            db.delete("USER_AUTHORIZATIONS",
                                    "ID = " + userAuth.getId(),
                                    null);
                        }
                    }

                    ArrayList<User_Auth> user_authList = new ArrayList<>();
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1));

                    for (User_Auth userAuth : user_authList) {
                        cv = new ContentValues();
                        if (userAuth.getId() != 0) {
                            cv.put("ID", userAuth.getId());
                        }
                        cv.put("USER_ID", userAuth.getUserId());
                        cv.put("AUTH_CODE", userAuth.getAuthCode());
                        cv.put("ENABLED", userAuth.getEnabled());
                        db.insertOrThrow("USER_AUTHORIZATIONS", null, cv);
                    }
                } else {
                    for (User_Auth userAuth : user_authArrayList) {
                        db.delete("USER_AUTHORIZATIONS",
                                "ID = " + userAuth.getId(),
                                null);
                    }
                }
            }

        }
    }
}
