/*
 * Holds which user is currently signed in: the user's ID is kept in private SharedPreferences, and
 * the user's full record is read from the USER table through AppData.dbHelper. getUser() reads the
 * stored ID and loads that row. If no ID is stored, or the row is gone, it falls back to the first
 * user with a role chosen by the build flavor. writeUser then saves that user's ID on a single
 * background thread and refreshes AppData.user from it. Preferences, database and AppData.user are
 * shared by every caller of the singleton.
 */
package com.fenmeria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UserManager {

    public static final Logger log = LoggerFactory.getLogger(UserManager.class);
    public static UserManager instance;


    public final SharedPreferences sharedPref;
    public final ExecutorService executorService;

    public UserManager(Context context) {
        this.sharedPref = context.getSharedPreferences("lastUserIdLogged", Context.MODE_PRIVATE);
        AppData.dbHelper.getWritableDatabase();
        this.executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Lazy singleton guarded by the class lock. Only the first caller's context is used; later
     * contexts are ignored.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    /**
     * Returns the first row whose ID matches, or null when there is none. The loop body returns on
     * its first pass, so any further rows are never read. Any failure is logged and rethrown. The
     * try-with-resources closes the cursor on every path.
     */
    public static User getUser(long userId) {
        String sql = "SELECT * FROM USER WHERE ID=?";
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery(sql,
                     new String[]{String.valueOf(userId)})) {
            while (cursor.moveToNext()) {
                // getColumnIndex gives -1 for a column the table lacks, and the following get call
                // then throws.
                String name = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
                int enabled =
                        cursor.getInt(cursor.getColumnIndex("ENABLED"));
                String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
                String countryCode =
                        cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
                String mail = cursor.getString(cursor.getColumnIndex("MAIL"));
                return new User(userId, name, password, role,
                        enabled, phone, countryCode,mail);
            }
        } catch (Throwable e) {
            log.error("db error. getUser: " + e.getMessage());
            throw e;
        }
        return null;
    }

    /**
     * Same mapping as getUser(long), but matched on ROLE. Without ORDER BY, which user comes back
     * when several share a role is up to SQLite.
     */
    public static User getRoleUser(int role) {
        String sql = "SELECT * FROM USER WHERE ROLE=?";
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery(sql,
                     new String[]{String.valueOf(role)})) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                int enabled =
                        cursor.getInt(cursor.getColumnIndex("ENABLED"));
                String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
                String countryCode =
                        cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
                String mail = cursor.getString(cursor.getColumnIndex("MAIL"));
                return new User(id, name, password, role,
                        enabled, phone, countryCode,mail);
            }
        } catch (Throwable e) {
            log.error("db error. getUser: " + e.getMessage());
            throw e;
        }
        return null;
    }

    /**
     * Never throws an Exception: a database failure inside the static lookups is caught below and
     * turned into null. Null also comes back when no flavor branch matches or no user has the
     * chosen role.
     */
    public final User getUser() {

        try {
            sharedPref.getLong("lastUserIdLogged", 0);
            // A stored ID of 0 means no user yet; getLong also returns 0 when the key has never
            // been written.
            if (sharedPref.getLong("lastUserIdLogged", 0) == 0) {
                log.info("getUser -> Null");
                // The branch depends on which flavor's description equals the literal "reposPlay".
                // The SERVICE, ADMIN, WAITER or KITCHEN role is picked from that.
                if ("reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
                        || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    User user = UserManager.getRoleUser(Constants.RoleCode.SERVICE.getDescription());
                    if (user != null)
                        writeUser(user.getId());
                    return user;
                } else if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription())
                        || "reposPlay".equals(Constants.FlavorType.BUPOS.getDescription())) {
                    User user = UserManager.getRoleUser(Constants.RoleCode.ADMIN.getDescription());
                    if (user != null)
                        writeUser(user.getId());
                    return user;
                } else if ("reposPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                    User user = UserManager.getRoleUser(Constants.RoleCode.WAITER.getDescription());
                    if (user != null)
                        writeUser(user.getId());
                    return user;
                } else if ("reposPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
                    User user = UserManager.getRoleUser(Constants.RoleCode.KITCHEN.getDescription());
                    if (user != null)
                        writeUser(user.getId());
                    return user;
                }


            } else {

                // A stored ID whose row has since been deleted comes back null here and falls
                // through to the same role fallback as the empty case.
                User user =
                        getUser(sharedPref.getLong("lastUserIdLogged", 0));
                if (user != null) {
                    log.info("getUser -> " + user);
                    return user;
                } else {
                    if ("reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
                            || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                        user = UserManager.getRoleUser(Constants.RoleCode.SERVICE.getDescription());
                        if (user != null)
                            writeUser(user.getId());
                        return user;
                    } else if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription())
                            || "reposPlay".equals(Constants.FlavorType.BUPOS.getDescription())) {
                        user = UserManager.getRoleUser(Constants.RoleCode.ADMIN.getDescription());
                        if (user != null)
                            writeUser(user.getId());
                        return user;
                    } else if ("reposPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                        user = UserManager.getRoleUser(Constants.RoleCode.WAITER.getDescription());
                        if (user != null)
                            writeUser(user.getId());
                        return user;
                    } else if ("reposPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
                        user = UserManager.getRoleUser(Constants.RoleCode.KITCHEN.getDescription());
                        if (user != null)
                            writeUser(user.getId());
                        return user;
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            return null;
        }

        return null;
    }

    /**
     * Runs asynchronously, so the preference and AppData.user are not yet updated when this
     * returns. The single-thread executor applies queued writes one at a time, in the order they
     * were submitted.
     */
    public final void writeUser(long id) {
        executorService.execute(() -> {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong("lastUserIdLogged", id);
            // apply() updates the in-memory preferences right away, so the getUser() call that
            // follows already sees the new ID even before the disk write finishes.
            editor.apply();
            AppData.user = this.getUser();
        });
    }

}
