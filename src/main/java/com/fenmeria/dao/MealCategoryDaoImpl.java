/*
 * Reads meal categories from the MEAL_CATEGORY table of the local SQLite database: the highest
 * POSITION, one category by name or by id, the full list ordered by POSITION, and a probe for a
 * free id. Each lookup opens the database through AppData.dbHelper, reads with a
 * try-with-resources cursor, and on any error logs through the shared LoggerUtil and rethrows the
 * same throwable. The cloudOperationService field is filled only by inject(), which pulls services
 * from the application's Dagger component and so needs that component built first.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.MealCategory;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Objects;

public final class MealCategoryDaoImpl implements MealCategoryDao {

    // region Class Variables
    public static final LoggerUtil logger = new LoggerUtil(MealCategoryDaoImpl.class);
    /**
     * Null until inject() runs; nothing else in this class assigns it.
     */
    public CloudOperationService cloudOperationService;

    // endregion
    // region Read

    public static int getMaxPOS() {
        final SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        int maxPOS = 0;
        final String SQL_QUERY = "SELECT MAX(POSITION) FROM MEAL_CATEGORY";
        // MAX yields one row even on an empty table, holding NULL, and what getInt returns for
        // that NULL is left to the cursor implementation.
        try (Cursor c = db.rawQuery(SQL_QUERY, null)) {
            if (c.moveToNext()) {
                maxPOS = c.getInt(0);
            }
        } catch (Throwable th) {
            final String msg = Util.getErrorMsg(th);
            logger.recordException("getMaxPOS db error. getMaxOrderId: ", msg, th);
            // Rethrowing a Throwable compiles without a throws clause because the try body throws
            // no checked exceptions; adding a call that does would force a change to the
            // signature.
            throw th;
        }
        return maxPOS;
    }

    /**
     * Same upward probe as the expense version but against MEAL_CATEGORY: e.g. with ids 3 and 4
     * present, a call with 3 returns 5. The lock is this instance, re-entered by each recursive
     * call.
     */
    public final synchronized long checkIfExistsAndGenerateNewID(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        final String SQL_QUERY = "SELECT * FROM MEAL_CATEGORY WHERE ID=?";
        Cursor cursor = db.rawQuery(SQL_QUERY, new String[]{String.valueOf(id)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            // not exists, use this id
            return id;
        }
        cursor.close();
        // exists, try the next id
        return checkIfExistsAndGenerateNewID(id + 1);
    }

    public final MealCategory getMealCategory(String categoryName) {
        final SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        final String[] PROJECTION = {"ID", "POSITION"};
        final String selection = "CATEGORY_NAME = ?";
        final String[] selectionArg = {categoryName};
        // Matching is exact on CATEGORY_NAME; if several rows share the name, only the first one
        // returned is used.
        try (final Cursor cursor = db.query("MEAL_CATEGORY", PROJECTION, selection, selectionArg, null, null, null)) {
            // an unknown name yields id 0 and position 0
            long id = 0;
            int position = 0;
            if (cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndex("ID"));
                position = cursor.getInt(cursor.getColumnIndex("POSITION"));
            }
            // The returned category carries categoryName as passed, whether or not a row matched.
            return new MealCategory(id, categoryName, position);
        } catch (Throwable th) {
            final String msg = Util.getErrorMsg(th);
            logger.recordException("getMealCategory db error. getId:", msg, th);
            throw th;
        }
    }

    public final ArrayList<MealCategory> getMealCategoryList() {
        final SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        final ArrayList<MealCategory> mealCategories = new ArrayList<>();

        // The list comes back ordered by POSITION ascending and is empty, not null, when the table
        // has no rows.
        final String SQL_QUERY = "SELECT ID, CATEGORY_NAME, POSITION FROM MEAL_CATEGORY ORDER BY POSITION ASC";
        try (final Cursor cursor = db.rawQuery(SQL_QUERY, null)) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                String categoryName = cursor.getString(cursor.getColumnIndex("CATEGORY_NAME"));
                int position = cursor.getInt(cursor.getColumnIndex("POSITION"));
                mealCategories.add(new MealCategory(id, categoryName, position));
            }
        } catch (Throwable th) {
            final String msg = Util.getErrorMsg(th);
            logger.recordException("getMealCategoryList db error. getMealCategoryList:", msg, th);
            throw th;
        }
        return mealCategories;
    }

    public final MealCategory getMealCategoryWithId(long id) {
        final SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        final String[] PROJECTION = {"ID", "CATEGORY_NAME", "POSITION"};
        // SQLite column names ignore case, so id here matches the ID column.
        final String selection = "id = ?";
        final String[] selectionArg = {String.valueOf(id)};
        MealCategory mealCategory = null;
        try (final Cursor cursor = db.query("MEAL_CATEGORY", PROJECTION, selection, selectionArg, null, null, null)) {
            if (cursor.moveToNext()) {
                String categoryName = cursor.getString(cursor.getColumnIndex("CATEGORY_NAME"));
                int position = cursor.getInt(cursor.getColumnIndex("POSITION"));
                mealCategory = new MealCategory(id, categoryName, position);
            }
        } catch (Throwable th) {
            final String msg = Util.getErrorMsg(th);
            logger.recordException("getMealCategoryWithId db error. ", msg, th);
            throw th;
        }
        // Null when no row has this id, unlike getMealCategory, which builds a placeholder with id
        // 0.
        return mealCategory;
    }

    // endregion
    // region Helper Class

    // Resolves the services from the app component; only the cloud operation service is kept
    public final void inject() {
        // Calling inject before the application component exists fails here with
        // NullPointerException, and every cast below needs the generated DaggerAppComponent.
        AppComponent appComponent = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent);
        ((DaggerAppComponent) appComponent).getMealService();

        AppComponent appComponent2 = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent2);
        ((DaggerAppComponent) appComponent2).getRecordDbOperationService();

        AppComponent appComponent3 = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent3);
        ((DaggerAppComponent) appComponent3).getOnlineSyncTableService();

        AppComponent appComponent5 = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent5);
        this.cloudOperationService = ((DaggerAppComponent) appComponent5).getCloudOperationService();

        AppComponent appComponent6 = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent6);
        ((DaggerAppComponent) appComponent6).getUserService();
    }

    // endregion
}
