package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.firestore.FirebaseFirestore;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.util.Util;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds a database with the default catalogue for a selected business type. Its dependencies are
 * public fields set from outside; they are not passed to a constructor.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);

    public MealCategoryServiceImpl mealCategoryService;

    public MealService mealService;

    public FirebaseFirestore db;

    public SettingsService settingsService;

    /**
     * Replaces the categories, meals and meal history in the given database with a fixed butcher
     * catalogue, then assigns images. The order of steps matters: categories, then meals, then
     * history copied from meals, then images. mealCategoryService and mealService must be set
     * before the call.
     */
    public final void setButcherDatabase(SQLiteDatabase database) {
        log.info("BusinessTypeSelectionService -> setButcherDatabase");
        //MealCategories
        ContentValues values;
        values = new ContentValues();
        values.clear();
        ArrayList<Meal> meals = new ArrayList<>();
        // Positions 1 to 4 set the display order of the four butcher categories. Every name is
        // read from the resources, so the stored text follows the active locale at the time this
        // runs.
        ArrayList<MealCategory> mealCategories = new ArrayList<MealCategory>()
        {{
            add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.red_meats), 1));
            add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.white_meats), 2));
            add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.offal), 3));
            add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.mince_types), 4));
        }};

        // Existing categories are removed first, so running this twice leaves one set of four
        // rows, not eight. Nothing in this method wraps the delete and the inserts in a
        // transaction, so an insert failure leaves the table partly filled.
        mealCategoryService.deleteAllMealCategory();

        for (MealCategory mealCategory : mealCategories) {
            values.clear();
            // An id of 0L means the row has no id yet. ID is then left out of the insert and the
            // database assigns it. Only a non-zero id is written explicitly.
            if (mealCategory.getId() != 0L) {
                values.put("ID", mealCategory.getId());
            }
            values.put("CATEGORY_NAME", mealCategory.getCategoryName());
            values.put("POSITION", mealCategory.getCategoryPosition());
            // insertOrThrow throws SQLException on a constraint failure instead of returning -1.
            // The loop stops at the first bad row, and rows already inserted stay in place.
            database.insertOrThrow("MEAL_CATEGORY", null, values);
            values.clear();
        }

        //meals
        values = new ContentValues();
        values.clear();
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lamb_chops), 10500.0, 1L,
                LoginActivity.getStringResources().getString(R.string.red_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 50.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lamb_shank), 6800.0, 1L,
                LoginActivity.getStringResources().getString(R.string.red_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 20.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lamb_leg), 6500.0, 1L,
                LoginActivity.getStringResources().getString(R.string.red_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 15.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lamb_butterfly), 10000.0, 1L,
                LoginActivity.getStringResources().getString(R.string.red_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 40.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lamb_tenderloin), 11000.0, 1L,
                LoginActivity.getStringResources().getString(R.string.red_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 60.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.veal_chop), 7000.0, 1L,
                LoginActivity.getStringResources().getString(R.string.red_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 20.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.beef_ribs), 5500.0, 1L,
                LoginActivity.getStringResources().getString(R.string.red_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 12.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.entrecote), 6000.0, 1L,
                LoginActivity.getStringResources().getString(R.string.red_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 15.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.beef), 7500.0, 1L,
                LoginActivity.getStringResources().getString(R.string.red_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 14.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.steak), 9500.0, 1L,
                LoginActivity.getStringResources().getString(R.string.red_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 23.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        // Every meal passes its category id and the matching category name together. The literal
        // ids 1L to 4L only point at the categories above if those inserts received ids 1 to 4 in
        // list order.
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.whole_backyard_chicken), 2500.0, 2L,
                LoginActivity.getStringResources().getString(R.string.white_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 12.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.turkey), 3000.0, 2L,
                LoginActivity.getStringResources().getString(R.string.white_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 14.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.whole_chicken_bags), 1900.0, 2L,
                LoginActivity.getStringResources().getString(R.string.white_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 8.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.chicken_wing), 2800.0, 2L,
                LoginActivity.getStringResources().getString(R.string.white_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 12.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.chicken_drumstick), 2100.0, 2L,
                LoginActivity.getStringResources().getString(R.string.white_meats), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 9.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.kokorec), 3200.0, 3L,
                LoginActivity.getStringResources().getString(R.string.offal), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 14.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lamb_tripe), 1500.0, 3L,
                LoginActivity.getStringResources().getString(R.string.offal), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 6.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.beef_liver), 5000.0, 3L,
                LoginActivity.getStringResources().getString(R.string.offal), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 18.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.medium_fat_ground_lamb), 7000.0, 4L,
                LoginActivity.getStringResources().getString(R.string.mince_types), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 26.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lean_minced_lamb), 10000.0, 4L,
                LoginActivity.getStringResources().getString(R.string.mince_types), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 40.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.medium_fat_ground_ground_beef), 5500.0, 4L,
                LoginActivity.getStringResources().getString(R.string.mince_types), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 12.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lean_ground_beef), 8000.0, 4L,
                LoginActivity.getStringResources().getString(R.string.mince_types), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 30.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lamb_veal_mixed_minced_meat), 7500.0, 4L,
                LoginActivity.getStringResources().getString(R.string.mince_types), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 26.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));

        ((MealServiceImpl) mealService).deleteAllMeals();

        for (Meal meal : meals) {
            values.clear();
            // Same rule as for categories: 0L leaves ID unset so the database chooses it. All
            // meals below pass 0L.
            if (meal.getId() != 0L) {
                values.put("ID", meal.getId());
            }
            values.put("MEAL_NAME", meal.getMealName());
            values.put("PRICE", meal.getPrice());
            values.put("CATEGORY_ID", meal.getCategoryId());
            values.put("ENABLED", meal.getEnabled());
            values.put("PRINTABLE", meal.getPrintable());
            values.put("KITCHEN_NAME", meal.getKitchenName());
            values.put("STOCK_NUMBER", meal.getStockNumber());
            values.put("BARCODE", meal.getMealQr());
            values.put("PURCHASE_PRICE", meal.getPurchasePrice());
            values.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
            values.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
            values.put("PRINTER", meal.getPrinterSelection());
            values.put("STOCK_ALERT", meal.getStockAlert());
            values.put("DESCRIPTION", meal.getDescription());
            values.put("ONLINE_ENABLED", meal.getOnline_enabled());
            values.put("DISCOUNT_PRICE", meal.getDiscountPrice());
            values.put("PREPARE_TIME", meal.getPrepareTime());
            values.put("TYPE", meal.getType());

            // A failing insert throws and stops the loop. The history copy and the image step
            // below are then never reached.
            database.insertOrThrow("MEAL", null, values);
            values.clear();
        }

        //Mealhistory
        ((MealServiceImpl) mealService).deleteAllHistories();
        Cursor cursor = null;
        try {
            // Reads every row of MEAL and copies it into MEAL_HISTORY with the same ID, so each
            // history row shares its meal's id. It must run after the meal inserts above, or it
            // copies nothing.
            cursor = database.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);

            while (cursor.moveToNext()) {
                // These columns are all named in the SELECT, so getColumnIndex finds each one and
                // never returns -1 here.
                int id = cursor.getInt(
                        cursor.getColumnIndex("ID"));
                String mealName = cursor.getString(
                        cursor.getColumnIndex("MEAL_NAME"));
                double price = cursor.getDouble(
                        cursor.getColumnIndex("PRICE"));
                double discountPrice = cursor.getDouble(
                        cursor.getColumnIndex("DISCOUNT_PRICE"));
                String unitTypeName = cursor.getString(
                        cursor.getColumnIndex("UNIT_TYPE_NAME"));
                int printerSelection = cursor.getInt(
                        cursor.getColumnIndex("PRINTER"));

                values.clear();
                values.put("ID", id);
                values.put("MEAL_NAME", mealName);
                values.put("PRICE", price);
                values.put("UNIT_TYPE_NAME", unitTypeName);
                values.put("PRINTER", printerSelection);
                values.put("DISCOUNT_PRICE", discountPrice);
                database.insertOrThrow("MEAL_HISTORY", null, values);
                values.clear();
            }
        } catch (Throwable e) {
            log.error("db error. initmealhistory: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Set Meal Images for Butcher business type
        setMealImages(database, "BUTCHER");
    }

}
