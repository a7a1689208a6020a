package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.model.User_Auth;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import java.util.ArrayList;

/**
 * Database helper for the app. Only default-data seeding is shown here.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);

    /**
     * Seeds the five default users, one USER_HISTORY row for each, and the default per-role
     * authorizations. USER, USER_HISTORY and USER_AUTHORIZATIONS must already exist. insertOrThrow
     * makes any insert that the table rejects throw, so a second run against the same rows fails.
     * Names come from LoginActivity's string resources, which must be reachable when this runs.
     */
    public static void initUsers(SQLiteDatabase db) {


        ContentValues cv = new ContentValues();
        cv.clear();
        // IDs are given explicitly, so each role keeps a fixed ID (1 SERVICE, 2 ADMIN, 3 WAITER, 4
        // KITCHEN, 5 COURIER) whatever the insert order. ADMIN and SERVICE share the same user
        // name and differ only by ID and role.
        cv.put("ID", 2);
        cv.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.Admin1));
        cv.put("PASSWORD", "");
        // ROLE stores the role's description, which the role checks below compare with ==, so it
        // is an int.
        cv.put("ROLE", Constants.RoleCode.ADMIN.getDescription());
        cv.put("ENABLED", 1);
        cv.put("PHONE", "");
        cv.put("COUNTRY_CODE", "");
        cv.put("MAIL", "");
        db.insertOrThrow("USER", null, cv);
        cv.clear();

        cv.put("ID", 1);
        cv.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.Admin1));
        cv.put("PASSWORD", "");
        cv.put("ROLE", Constants.RoleCode.SERVICE.getDescription());
        cv.put("ENABLED", 1);
        cv.put("PHONE", "");
        cv.put("COUNTRY_CODE", "");
        cv.put("MAIL", "");
        db.insertOrThrow("USER", null, cv);
        cv.clear();

        cv.put("ID", 4);
        cv.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.KitchenDB));
        cv.put("PASSWORD", "");
        cv.put("ROLE", Constants.RoleCode.KITCHEN.getDescription());
        cv.put("ENABLED", 1);
        cv.put("PHONE", "");
        cv.put("COUNTRY_CODE", "");
        cv.put("MAIL", "");
        db.insertOrThrow("USER", null, cv);
        cv.clear();

        cv.put("ID", 3);
        cv.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.Waiter));
        cv.put("PASSWORD", "");
        cv.put("ROLE", Constants.RoleCode.WAITER.getDescription());
        cv.put("ENABLED", 1);
        cv.put("PHONE", "");
        cv.put("COUNTRY_CODE", "");
        cv.put("MAIL", "");
        db.insertOrThrow("USER", null, cv);
        cv.clear();

        // The courier is the only seeded user with a phone and a country code. All the others get
        // empty strings.
        cv.put("ID", 5);
        cv.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.courier1));
        cv.put("PASSWORD", "");
        cv.put("ROLE", Constants.RoleCode.COURIER.getDescription());
        cv.put("ENABLED", 1);
        cv.put("PHONE", "5550000000");
        cv.put("COUNTRY_CODE", "90");
        cv.put("MAIL", "");
        db.insertOrThrow("USER", null, cv);
        cv.clear();

        // Users are re-read from the table instead of reusing the values just inserted, so the IDs
        // and roles that go into the authorization rows are the stored ones. Rows named 'master'
        // are skipped, and the name ordering fixes the order in which history and authorization
        // rows are written.
        String sqlString = "SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED "
                + " ,PHONE , COUNTRY_CODE ,MAIL "
                + " FROM USER WHERE USER_NAME <> 'master' "
                + " ORDER BY USER_NAME";
        int id, roleCode, enabled;
        String userName, password;
        String cCode, phone, mail;

        ArrayList<User> userList = new ArrayList<>();
        try (Cursor cur = db.rawQuery(sqlString, null)) {
            while (cur.moveToNext()) {

                // Every column read here is named in the SELECT, so getColumnIndex finds each one.
                id = cur.getInt(cur.getColumnIndex("ID"));
                userName = cur.getString(cur.getColumnIndex("USER_NAME"));
                password = cur.getString(cur.getColumnIndex("PASSWORD"));
                roleCode = cur.getInt(cur.getColumnIndex("ROLE"));
                enabled = cur.getInt(cur.getColumnIndex("ENABLED"));
                phone = cur.getString(cur.getColumnIndex("PHONE"));
                cCode = cur.getString(cur.getColumnIndex("COUNTRY_CODE"));
                mail = cur.getString(cur.getColumnIndex("MAIL"));

                // The User objects exist only to drive the authorization loop below. Nothing is
                // returned.
                User user = new User(id, userName, password, roleCode, enabled, phone, cCode, mail);
                userList.add(user);
                // The cleared values drop any USER columns, so only the four history columns are
                // sent to USER_HISTORY. Each selected user gets exactly one history row.
                cv.clear();
                cv.put("ID", id);
                cv.put("USER_NAME", userName);
                cv.put("ROLECODE", roleCode);
                cv.put("MAIL", mail);
                db.insertOrThrow("USER_HISTORY", null, cv);
                cv.clear();

            }
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("initUsers db error. getUserList: ", errorMsg, e);
            throw e;
        }
        // default authorizations per role; the set depends on the build flavor
        User_Auth user_Auth;
        ArrayList<User_Auth> userAuthList = new ArrayList<>();
        for (User eachUser : userList) {
            // The literal "reposPlay" is compared against the flavor descriptions, so which set of
            // defaults is used depends only on those constants. If neither branch matches, no
            // authorization rows are written at all.
            if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription())
                    || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                // ADMIN and SERVICE get the same 16 codes, all enabled. KITCHEN and COURIER users
                // fall through every branch here and in the other flavor, so they get no
                // authorization rows.
                if (eachUser.getRoleCode() == (Constants.RoleCode.ADMIN.getDescription())
                        || eachUser.getRoleCode() == (Constants.RoleCode.SERVICE.getDescription())) {
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1);
                    userAuthList.add(user_Auth);
                } else if (eachUser.getRoleCode() == (Constants.RoleCode.CASH_REGISTER.getDescription())) {
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1);
                    userAuthList.add(user_Auth);
                } else if (eachUser.getRoleCode() == (Constants.RoleCode.WAITER.getDescription())) {
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REVIEW_OTHER_USERS_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DIRECT_PRINT.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.RECEIVE_PAYMENT.getCode(), 1);
                    userAuthList.add(user_Auth);
                }

            } else if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription())
                    || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                // This flavor uses a shorter list of 11 codes, without the table-order codes. Here
                // only ADMIN, SERVICE and CASH_REGISTER get rows.
                if ((eachUser.getRoleCode() == (Constants.RoleCode.ADMIN.getDescription())
                        || eachUser.getRoleCode() == (Constants.RoleCode.SERVICE.getDescription()))) {
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                } else if (eachUser.getRoleCode() == (Constants.RoleCode.CASH_REGISTER.getDescription())) {
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                }
            }
        }

        for (User_Auth eachAuth : userAuthList) {
            // Every entry built above has id 0, so no ID column is written for these rows. The
            // clear at the end of each pass keeps an ID from one row from carrying into the next.
            if (eachAuth.getId() != 0) {
                cv.put("ID", eachAuth.getId());
            }
            cv.put("USER_ID", eachAuth.getUserId());
            cv.put("AUTH_CODE", eachAuth.getAuthCode());
            cv.put("ENABLED", eachAuth.getEnabled());
            db.insertOrThrow("USER_AUTHORIZATIONS", null, cv);
            cv.clear();
        }

    }
}
