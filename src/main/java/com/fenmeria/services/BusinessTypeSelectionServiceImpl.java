/*
 * Fills the local SQLite store with a preset catalogue for one business type, chosen by an integer
 * index in setDefaultDataForSelectedType. That method either writes category rows itself or hands
 * its writable database to a per-type method. Those methods share one sequence: empty a table
 * through mealCategoryService or mealService, insert preset rows through the SQLiteDatabase
 * argument, copy every MEAL row into MEAL_HISTORY, in some cases add PROPERTY_ITEM and PROPERTY
 * rows that point at meals by literal ID, and end with setMealImages. That last call queries
 * Firestore and patches IMAGE_PATH later, after the seeding method has already returned. All
 * display text comes from LoginActivity's string resources.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.util.ImageUtil;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds a database with the default catalogue for a selected business type. Its dependencies are
 * public fields set from outside; they are not passed to a constructor.
 *
 * Seeds sample data for a business type straight into the given database. Both service fields must
 * be set before any seeding method runs, because they are dereferenced without a null check.
 *
 * Seeds the category table, and for the gift store also meals, meal history and images, with
 * defaults for the chosen business type. Existing rows are replaced rather than merged.
 *
 * Seeds the database with a preset catalogue for one business type, replacing what the meal tables
 * held before.
 *
 * Seeds the local SQLite store with florist sample data: three categories, their meals, a matching
 * history row per meal, one property item with two options, then meal images fetched from
 * Firestore.
 *
 * Seeds the data for a business type by replacing all categories, meals and meal history with a
 * fixed set built from localized string resources.
 *
 * Seeds the database with a preset catalogue for a chosen business type, using the meal and
 * category services to clear old data first.
 *
 * Seeds the database with a fixed stationery catalog: categories, meals, meal history, property
 * items and properties, in that order. The order matters because later tables refer to IDs and
 * positions created by earlier ones.
 *
 * Seeds the local database with the preset catalogue for the water sales dealer business type:
 * categories, meals, meal history, property items, properties and images.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

    /**
     * Static and shared by every method. Each seeding method logs its own name at info level on
     * entry. The history-copy blocks log at error level before they rethrow, so a failed seed
     * leaves one error line naming initmealhistory.
     */
    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);

    /**
	 * Must be set before setDelicatessenDatabase runs, which calls it without a null check.
     * This field must be set before setNutsShopDatabase is called. Otherwise the first delete
     * throws a NullPointerException.
     */
	public MealCategoryServiceImpl mealCategoryService = new MealCategoryServiceImpl();

    /**
     * setClothingStoreDatabase casts this field to MealServiceImpl, so any other implementation
     * fails there with a ClassCastException.
	 * Declared as the interface, but case 12 casts it to MealServiceImpl to delete meals and
	 * histories. Assigning any other implementation makes that branch throw ClassCastException.
	 * Must be a MealServiceImpl: setDelicatessenDatabase casts it, and any other implementation
	 * throws ClassCastException.
     * This field must hold a MealServiceImpl, because the method casts it to call deleteAllMeals
     * and deleteAllHistories. A different implementation causes a ClassCastException, and an unset
     * field causes a NullPointerException.
     */
	public MealService mealService = new MealServiceImpl();

    /**
     * Firestore client, read only inside setMealImages as this.db. It has no initializer, so it
     * stays null until assigned from outside. Any seeding path that ends in setMealImages needs it
     * set first, or the document lookup dereferences null.
     */
    public FirebaseFirestore db;

    public SettingsService settingsService;

    /*
     * Both services must be assigned before setStationeryDatabase runs, or the first delete call
     * throws a NullPointerException. mealService must also be a MealServiceImpl, because the
     * method casts it to call the delete methods.
     * Both services must be assigned before seeding. mealService is cast to MealServiceImpl below,
     * so any other implementation fails with a ClassCastException.
     */

    public final void setButcherDatabase(SQLiteDatabase database) {
        // Seeds four meat categories and 23 meals, all sold by the Kilogram unit text. It then
        // mirrors the meals into MEAL_HISTORY and requests images for the BUTCHER collection. It
        // writes no PROPERTY_ITEM or PROPERTY rows, so meal options from a previously seeded type
        // are not touched here.
        log.info("BusinessTypeSelectionService -> setButcherDatabase");
        //MealCategories
        ContentValues values;
        values = new ContentValues();
        values.clear();
        ArrayList<Meal> meals = new ArrayList<>();
        // Double-brace initialisation creates an anonymous ArrayList subclass whose instance
        // initialiser runs the four add calls. Being an inner class, it keeps a reference to this
        // service instance for as long as the list lives.
        ArrayList<MealCategory> mealCategories = new ArrayList<MealCategory>()
        {{
            // Category positions 1 to 4 follow list order here. Insertion order and the POSITION
            // column therefore agree, unlike some other catalogues in this class.
            add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.red_meats), 1));
            add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.white_meats), 2));
            add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.offal), 3));
            add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.mince_types), 4));
        }};

        // Runs before the insert loop so the four new rows are the only categories left
        // afterwards. If the delete ran after the loop, it would wipe the rows just written. The
        // delete goes through the service, not through the database argument.
        mealCategoryService.deleteAllMealCategory();

        // Walks the categories in list order and writes one MEAL_CATEGORY row per entry. With
        // insertOrThrow, the first failing row stops the method, and categories already inserted
        // stay in place.
        for (MealCategory mealCategory : mealCategories) {
            // The same ContentValues object is reused for every row. Clearing first ensures that a
            // key set for an earlier row, such as ID, cannot leak into the next insert.
            values.clear();
            // Every category here is built with ID 0L, so ID is never put. The column is left to
            // whatever value the table schema assigns.
            if (mealCategory.getId() != 0L) {
                values.put("ID", mealCategory.getId());
            }
            values.put("CATEGORY_NAME", mealCategory.getCategoryName());
            values.put("POSITION", mealCategory.getCategoryPosition());
            // insertOrThrow raises SQLException instead of returning -1. Nothing in this method
            // opens a transaction, so rows inserted before a failure remain unless a caller's
            // transaction rolls them back.
            database.insertOrThrow("MEAL_CATEGORY", null, values);
            values.clear();
        }

        //meals
        values = new ContentValues();
        values.clear();
        // Each meal carries a literal category number (1L to 4L) right after its price, next to
        // that category's name text. The numbers line up with the four categories above only if
        // those rows get IDs 1 to 4 in insertion order. Butcher rows pass null in the two slots
        // where piece-sold catalogues pass 50.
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
        // White-meat rows switch to category number 2L and the white_meats name. The other
        // constructor arguments keep the same pattern as the red-meat rows.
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
        // The three offal rows use category number 3L, the third category inserted above.
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.kokorec), 3200.0, 3L,
                LoginActivity.getStringResources().getString(R.string.offal), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 14.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lamb_tripe), 1500.0, 3L,
                LoginActivity.getStringResources().getString(R.string.offal), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 6.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        meals.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.beef_liver), 5000.0, 3L,
                LoginActivity.getStringResources().getString(R.string.offal), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 18.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
        // The five mince rows use category number 4L. With these, the list totals 23 meals: 10
        // red, 5 white, 3 offal and 5 mince.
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

        // Empties MEAL before the insert loop, so after this method the table holds only the 23
        // butcher rows. Deletion goes through mealService while inserts go through the database
        // argument, so both must reach the same store for the replacement to hold.
        mealService.deleteAllMeals();

        // Maps each Meal getter to a MEAL column. The ID is left out whenever it is 0L, which is
        // the case for every row in this list.
        for (Meal meal : meals) {
            values.clear();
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
            // The BARCODE column is filled from getMealQr, and the column name and getter name
            // differ. Every butcher row passes an empty string in that slot.
            values.put("BARCODE", meal.getMealQr());
            values.put("PURCHASE_PRICE", meal.getPurchasePrice());
            values.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
            values.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
            // PRINTER takes getPrinterSelection. The history copy below reads this column back as
            // an int.
            values.put("PRINTER", meal.getPrinterSelection());
            values.put("STOCK_ALERT", meal.getStockAlert());
            values.put("DESCRIPTION", meal.getDescription());
            values.put("ONLINE_ENABLED", meal.getOnline_enabled());
            values.put("DISCOUNT_PRICE", meal.getDiscountPrice());
            values.put("PREPARE_TIME", meal.getPrepareTime());
            values.put("TYPE", meal.getType());

            // Rows are inserted in list order. If the schema assigns IDs sequentially from 1, lamb
            // chops gets 1 and the last mince row gets 23.
            database.insertOrThrow("MEAL", null, values);
            values.clear();
        }

        //Mealhistory
        mealService.deleteAllHistories();
        // Starts as null so the finally block can tell whether rawQuery succeeded before closing.
        Cursor cursor = null;
        try {
            // Reads back every MEAL row rather than the in-memory list, so each history row
            // carries the ID the database actually assigned. Only six columns are copied.
            cursor = database.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);

            // moveToNext returns false on an empty result, so an empty MEAL table simply yields no
            // history rows and no error.
            while (cursor.moveToNext()) {
                // All six names appear in the SELECT list, so getColumnIndex finds each of them.
                // The ID is read as an int.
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
                // History rows reuse the meal's own ID, which keeps MEAL and MEAL_HISTORY rows
                // paired one-to-one by ID.
                values.put("ID", id);
                values.put("MEAL_NAME", mealName);
                values.put("PRICE", price);
                values.put("UNIT_TYPE_NAME", unitTypeName);
                values.put("PRINTER", printerSelection);
                values.put("DISCOUNT_PRICE", discountPrice);
                // This relies on the deleteAllHistories call above. A leftover history row that
                // clashes on a unique column makes insertOrThrow throw, and the catch below logs
                // and rethrows it.
                database.insertOrThrow("MEAL_HISTORY", null, values);
                values.clear();
            }
        } catch (Throwable e) {
            // Catching Throwable and rethrowing the same variable compiles without a throws
            // clause, because the try body throws only unchecked exceptions. The error is logged
            // once here before it propagates to the caller.
            log.error("db error. initmealhistory: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            // Closes the cursor on both success and failure. The null check covers the case where
            // rawQuery itself threw before assigning it.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Set Meal Images for Butcher business type
        setMealImages(database, "BUTCHER");
    }

    // Fills the database with clothing store sample data: categories, meals, meal history,
    // property items and properties.
    public final void setClothingStoreDatabase(SQLiteDatabase db) {
        // Seeds four clothing categories and 24 piece-sold items (8 men, 6 women, 6 children, 4
        // accessories). It mirrors them into MEAL_HISTORY, adds two option groups with six
        // options, then requests images for CLOTHING_STORE.
        log.info("BusinessTypeSelectionService -> setClothingStoreDatabase");
        ContentValues values = new ContentValues();
        values.clear();

        List<MealCategory> mealCat = new ArrayList<MealCategory>();

        List<MealCategory> laundryCats = new ArrayList<MealCategory>();
        // The int literal 0 is passed as the category ID. The insert loop therefore never writes
        // ID for these four rows.
        laundryCats.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.men), 1));
        laundryCats.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.women), 2));
        laundryCats.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.children), 3));
        laundryCats.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.accessories), 4));
        // Category rows are replaced before the new ones are inserted. As in the other catalogues,
        // the service performs the delete and the db argument performs the inserts.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory laundryCat : laundryCats) {
            values.clear();
            // A one-line form of the same zero-ID check used by the other catalogues. It is false
            // for all four rows.
            if (laundryCat.getId() != 0) values.put("ID", laundryCat.getId());
            values.put("CATEGORY_NAME", laundryCat.getCategoryName());
            values.put("POSITION", laundryCat.getCategoryPosition());
            db.insertOrThrow("MEAL_CATEGORY", null, values);
            values.clear();
        }

        values.clear();

        List<Meal> laundryMeals = new ArrayList<Meal>();

        // Men's items use category number 1. Every clothing row passes 50 in the two slots where
        // the weight-sold catalogues pass null, and it uses the Piece unit text.
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.t_shirt_v), 2900.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.t_shirt_n), 2900.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.shirt), 8000.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 35.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.jumper), 6000.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 20.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.jean), 22000.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 130.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.coats), 50000.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 200.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.trousers), 5500.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 20.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.tracksuit), 3500.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 8.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));


        // Women's items reuse several resource names from the men's list (shirt, jumper, jean,
        // coats, tracksuit) with category number 2 and other prices. The rows stay separate
        // because each gets its own database ID.
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.shirt), 4000.00, 2, LoginActivity.getStringResources().getString(R.string.women), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 8.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.jumper), 1000.00, 2, LoginActivity.getStringResources().getString(R.string.women), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 7.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.jean), 5000.00, 2, LoginActivity.getStringResources().getString(R.string.women), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 13.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.coats), 18000.00, 2, LoginActivity.getStringResources().getString(R.string.women), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 65.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.skirt), 9000.00, 2, LoginActivity.getStringResources().getString(R.string.women), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 30.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.tracksuit), 4500.00, 2, LoginActivity.getStringResources().getString(R.string.women), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 16.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));

        // Children's items use category number 3, again sharing names such as coats and jean with
        // the adult lists.
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.coats), 45000.00, 3, LoginActivity.getStringResources().getString(R.string.children), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 190.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.jumper), 4500.00, 3, LoginActivity.getStringResources().getString(R.string.children), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 26.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.t_shirt), 5500.00, 3, LoginActivity.getStringResources().getString(R.string.children), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 18.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.shirt), 3000.00, 3, LoginActivity.getStringResources().getString(R.string.children), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 10.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.trousers), 6500.00, 3, LoginActivity.getStringResources().getString(R.string.children), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 27.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.jean), 9000.00, 3, LoginActivity.getStringResources().getString(R.string.children), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 30.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));

        // Accessory items use category number 4 and close the 24-item list.
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.bag), 4000.00, 4, LoginActivity.getStringResources().getString(R.string.accessories), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 18.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.purse), 3000.00, 4, LoginActivity.getStringResources().getString(R.string.accessories), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 13.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.belt), 2500.00, 4, LoginActivity.getStringResources().getString(R.string.accessories), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.hat), 1500.00, 4, LoginActivity.getStringResources().getString(R.string.accessories), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 4.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));

        // Clears MEAL so the inserted items replace, rather than join, whatever a previous seed
        // left behind.
        mealService.deleteAllMeals();
        for (Meal laundryMeal : laundryMeals) {
            values.clear();
            if (laundryMeal.getId() != 0) values.put("ID", laundryMeal.getId());
            values.put("MEAL_NAME", laundryMeal.getMealName());
            values.put("PRICE", laundryMeal.getPrice());
            values.put("CATEGORY_ID", laundryMeal.getCategoryId());
            values.put("ENABLED", laundryMeal.getEnabled());
            values.put("PRINTABLE", laundryMeal.getPrintable());
            values.put("KITCHEN_NAME", laundryMeal.getKitchenName());
            values.put("STOCK_NUMBER", laundryMeal.getStockNumber());
            values.put("BARCODE", laundryMeal.getMealQr());
            values.put("PURCHASE_PRICE", laundryMeal.getPurchasePrice());
            values.put("CRITICAL_STOCK_NUMBER", laundryMeal.getCriticalStockNumber());
            values.put("UNIT_TYPE_NAME", laundryMeal.getUnitTypeName());
            values.put("PRINTER", laundryMeal.getPrinterSelection());
            values.put("STOCK_ALERT", laundryMeal.getStockAlert());
            values.put("DESCRIPTION", laundryMeal.getDescription());
            values.put("ONLINE_ENABLED", laundryMeal.getOnline_enabled());
            values.put("DISCOUNT_PRICE", laundryMeal.getDiscountPrice());
            values.put("PREPARE_TIME", laundryMeal.getPrepareTime());
            values.put("TYPE", laundryMeal.getType());

            // Each item becomes one MEAL row. If IDs are assigned from 1 in insertion order, the
            // seventh row is the men's trousers, which the options below refer to.
            db.insertOrThrow("MEAL", null, values);
            values.clear();
        }
        // History is cleared only after the meals are in place, and just before it is rebuilt from
        // them.
        mealService.deleteAllHistories();
        Cursor c = null;
        try {
            // The query uses the same column list as the other history copies. It returns the 24
            // rows just inserted when MEAL was empty beforehand.
            c = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
            while (c.moveToNext()) {
                int mealId = c.getInt(c.getColumnIndex("ID"));
                String mealName = c.getString(c.getColumnIndex("MEAL_NAME"));
                double mealPrice = c.getDouble(c.getColumnIndex("PRICE"));
                double discountPrice = c.getDouble(c.getColumnIndex("DISCOUNT_PRICE"));
                String unitType = c.getString(c.getColumnIndex("UNIT_TYPE_NAME"));
                int printerSel = c.getInt(c.getColumnIndex("PRINTER"));

                values.clear();

                // The meal ID is copied as-is, so a history row and its meal share one ID.
                values.put("ID", mealId);
                values.put("MEAL_NAME", mealName);
                values.put("PRICE", mealPrice);
                values.put("UNIT_TYPE_NAME", unitType);
                values.put("PRINTER", printerSel);
                values.put("DISCOUNT_PRICE", discountPrice);

                // An insert failure here throws into the catch below, which logs and rethrows it.
                db.insertOrThrow("MEAL_HISTORY", null, values);
                values.clear();
            }
        } catch (Throwable e) {
            // Logs with the shared initmealhistory tag, then rethrows the original throwable
            // unchanged.
            log.error("db error. initmealhistory: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            // The cursor is released whether the loop finished or threw.
            if (c != null) c.close();
        }

        values.clear();

        // Two option groups with explicit IDs 1 and 2, attached to meal numbers 1 and 7. If meals
        // were numbered from 1 in list order, those are the men's V-neck T-shirt and the men's
        // trousers.
        ArrayList<PropertyItem> propertyItems = new ArrayList<PropertyItem>();
        propertyItems.add(new PropertyItem(1, 1, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
        propertyItems.add(new PropertyItem(2, 7, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));

        // Unlike the meal and category loops, this loop writes ID unconditionally. PROPERTY_ITEM
        // rows therefore get the fixed IDs that the PROPERTY rows below point to through
        // PROP_ITEM_ID.
        for (PropertyItem propertyItem : propertyItems) {
            values.clear();

            values.put("ID", propertyItem.getId());
            values.put("MEAL_ID", propertyItem.getMealId());
            values.put("NAME", propertyItem.getName());
            values.put("TYPE", propertyItem.getType());
            values.put("POSITION", propertyItem.getPosition());
            db.insertOrThrow("PROPERTY_ITEM", null, values);
            values.clear();
        }

        values.clear();

        ArrayList<Property> individualExtraProps = new ArrayList<Property>();

        // Three size options for meal 1 under group 1, and three colour options for meal 7 under
        // group 2. Each has price 0.0, so choosing one adds nothing to the item price.
        individualExtraProps.add(new Property(0, 1, LoginActivity.getStringResources().getString(R.string.size_s), 1, 0.0, 1, 1));
        individualExtraProps.add(new Property(0, 1, LoginActivity.getStringResources().getString(R.string.size_m), 1, 0.0, 1, 1));
        individualExtraProps.add(new Property(0, 1, LoginActivity.getStringResources().getString(R.string.size_l), 1, 0.0, 1, 1));
        individualExtraProps.add(new Property(0, 7, LoginActivity.getStringResources().getString(R.string.black), 1, 0.0, 1, 2));
        individualExtraProps.add(new Property(0, 7, LoginActivity.getStringResources().getString(R.string.beige), 1, 0.0, 1, 2));
        individualExtraProps.add(new Property(0, 7, LoginActivity.getStringResources().getString(R.string.navy_blue), 1, 0.0, 1, 2));


        // Writes one PROPERTY row per option. ID is skipped because every option here was built
        // with ID 0.
        for (Property individualExtraProp : individualExtraProps) {
            values.clear();
            if (individualExtraProp.getId() != 0) values.put("ID", individualExtraProp.getId());
            values.put("MEAL_ID", individualExtraProp.getMealId());
            values.put("PROPERTY_NAME", individualExtraProp.getPropName());
            values.put("PRICEABLE", individualExtraProp.getPriceable());
            values.put("PRICE", individualExtraProp.getPrice());
            values.put("TYPE", individualExtraProp.getType());
            // PROP_ITEM_ID ties the option to its group. For example, the black option carries
            // group 2, which the loop above inserted for meal 7.
            values.put("PROP_ITEM_ID", individualExtraProp.getPropItemId());

            db.insertOrThrow("PROPERTY", null, values);
            values.clear();
        }
        // Requests images for the CLOTHING_STORE collection. The request completes asynchronously,
        // so this method returns before any IMAGE_PATH is written.
        setMealImages(db, "CLOTHING_STORE");
    }

	/**
	 * Entry point of the service. It seeds data for the business type at businessTypeIndex, using
	 * one writable handle from AppData.dbHelper for every branch.
	 */
	@Override
	public final void setDefaultDataForSelectedType(int businessTypeIndex) {

		// Opening the writable database may create or upgrade it through the helper. This one
		// handle is passed to every per-type method, so all their inserts land in the same
		// database.
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		// Shared by the inline branches (0 to 3 and 12). The per-type methods build their own
		// ContentValues.
		ContentValues values=new ContentValues();
		// Starts empty and is reassigned inside each inline branch before use. The delegating
		// branches never read it.
		ArrayList<MealCategory> mealCategoryList=new ArrayList<MealCategory>();

		// The indexes follow the log labels: 0 market, 1 buffet, 2 canteen, 3 greengrocer, 4 nuts
		// shop, 5 water sales dealer, 6 butcher, 7 delicatessen, 8 stationery, 9 shoe shop, 10
		// clothing store, 11 florist, 12 gift store and 13 other. Any other value reaches default.
		switch (businessTypeIndex){

			case 0:

				// The market branch replaces only MEAL_CATEGORY. MEAL, MEAL_HISTORY and the
				// property tables are left as they were.
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> MARKET");
				values.clear();
				mealCategoryList = new ArrayList<MealCategory>();
				// Positions are given out of list order. NonBarcoded is inserted first but has
				// POSITION 4, and Beverage, inserted second, has POSITION 1, so row order and
				// POSITION differ.
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.NonBarcoded),4));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Beverage),1));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Greengrocer),3));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Dairyproducts),2));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Toasts),5));
				// Clears the categories before the five inserts, so the table ends with exactly
				// these five names.
				mealCategoryService.deleteAllMealCategory();
				for(MealCategory mealCategory: mealCategoryList){
					values.clear();
					// The int comparison with 0 works on the long ID through numeric promotion. It
					// is false for every entry here.
					if (mealCategory.getId() != 0) {
						values.put("ID", mealCategory.getId());
					}
					values.put("CATEGORY_NAME",mealCategory.getCategoryName());
					values.put("POSITION",mealCategory.getCategoryPosition());
					// Each insert throws on failure. A throw leaves the switch before break, and
					// the categories already written stay.
					db.insertOrThrow("MEAL_CATEGORY", null, values);
					values.clear();
				}
				break;

			case 1:
				// Buffet uses the same five category names as market but a different order, with
				// Toasts placed first.
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> BUFFET");

				values.clear();
				mealCategoryList = new ArrayList<MealCategory>();
				// Buffet positions: Toasts 1, Beverage 2, Dairyproducts 3, NonBarcoded 4,
				// Greengrocer 5.
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.NonBarcoded),4));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Beverage),2));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Greengrocer),5));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Dairyproducts),3));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Toasts),1));
				// Same replace-then-insert order as the other branches.
				mealCategoryService.deleteAllMealCategory();
				for(MealCategory mealCategory: mealCategoryList){
					values.clear();
					if (mealCategory.getId() != 0) {
						values.put("ID", mealCategory.getId());
					}
					values.put("CATEGORY_NAME",mealCategory.getCategoryName());
					values.put("POSITION",mealCategory.getCategoryPosition());
					db.insertOrThrow("MEAL_CATEGORY", null, values);
					values.clear();
				}
				break;

			case 2:

				// The canteen branch writes the same names and positions as buffet, and it also
				// leaves meals untouched.
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> CANTEEN");

				values.clear();
				mealCategoryList = new ArrayList<MealCategory>();
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.NonBarcoded),4));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Beverage),2));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Greengrocer),5));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Dairyproducts),3));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Toasts),1));
				// The delete happens before the loop, so a canteen seed fully replaces categories
				// from any previous type.
				mealCategoryService.deleteAllMealCategory();

				for(MealCategory mealCategory: mealCategoryList){
					values.clear();
					if (mealCategory.getId() != 0) {
						values.put("ID", mealCategory.getId());
					}
					values.put("CATEGORY_NAME",mealCategory.getCategoryName());
					values.put("POSITION",mealCategory.getCategoryPosition());
					db.insertOrThrow("MEAL_CATEGORY", null, values);
					values.clear();
				}
				break;

			case 4:
				// From here to index 11, each branch logs and hands the same writable handle to a
				// per-type method. That method then owns the full sequence of deletes, inserts,
				// history copy and image request.
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> NUTS_SHOP");
				setNutsShopDatabase(db);
				break;

			case 5:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> WATER_SALES_DEALER");
				// Water sales dealer seeding also writes options, so it replaces more tables than
				// the inline branches do.
				setWaterSalesDealerDatabase(db);
				break;

			case 6:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> BUTCHER");
				// The butcher method writes categories, meals and history but no options.
				setButcherDatabase(db);
				break;

			case 7:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> DELICATESSEN");
				// The delicatessen method writes categories, meals and history, then requests
				// images.
				setDelicatessenDatabase(db);
				break;

			case 8:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> STATIONERY");
				// The stationery method writes the most option rows of any type: five groups and
				// fifteen options.
				setStationeryDatabase(db);
				break;

			case 9:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> SHOE_SHOP");
				// The shoe shop method writes categories, meals and history, with no options.
				setShoeShopDatabase(db);
				break;

			case 10:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> CLOTHING_STORE");
				// The clothing store method adds two option groups after its meals.
				setClothingStoreDatabase(db);
				break;

			case 11:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> FLORIST");
				// setFloristDatabase wraps its whole body so that any throwable surfaces unchanged
				// through rethrow$.
				setFloristDatabase(db);
				break;

			// The braces give the gift-store locals (defaultStockNumber, mealList, c) a scope
			// limited to this case, keeping them out of the rest of the switch.
			case 12: {
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> GIFT_STORE");
				log.info("BusinessTypeSelectionService -> setGiftStoreDatabase");

				// A boxed Integer, passed into the same two slots where the weight-sold catalogues
				// pass null.
				Integer defaultStockNumber = 50;
				values.clear();
				mealCategoryList = new ArrayList<MealCategory>();
				// Gift categories are numbered 1 to 4 in list order, and the meal rows below refer
				// to them by those literal numbers.
				mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.home_living), 1));
				mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.accessory), 2));
				mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.toys), 3));
				mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.clothes), 4));
				// Deletes every category before inserting the four gift categories.
				mealCategoryService.deleteAllMealCategory();
				for (MealCategory mealCategory : mealCategoryList) {
					values.clear();
					if (mealCategory.getId() != 0) {
						values.put("ID", mealCategory.getId());
					}
					values.put("CATEGORY_NAME", mealCategory.getCategoryName());
					values.put("POSITION", mealCategory.getCategoryPosition());
					db.insertOrThrow("MEAL_CATEGORY", null, values);
					values.clear();
				}

				// Holds 18 items: 7 home and living, 6 accessory, 3 toys and 2 clothes.
				ArrayList<Meal> mealList = new ArrayList<>();
				//home&living
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.letter_mug), 2500.00, 1L,
						LoginActivity.getStringResources().getString(R.string.home_living), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						8.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				// Home and living rows all carry category number 1L and use the Piece unit text.
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.magnet), 500.00, 1L,
						LoginActivity.getStringResources().getString(R.string.home_living), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						1.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.key_chain), 1000.00, 1L,
						LoginActivity.getStringResources().getString(R.string.home_living), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						3.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.thermos), 6000.00, 1L,
						LoginActivity.getStringResources().getString(R.string.home_living), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						28.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.glass_bottle), 3000.00, 1L,
						LoginActivity.getStringResources().getString(R.string.home_living), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						8.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.snow_globe), 5000.00, 1L,
						LoginActivity.getStringResources().getString(R.string.home_living), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						12.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.pillow), 9000.00, 1L,
						LoginActivity.getStringResources().getString(R.string.home_living), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						35.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				//accessory
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.beret), 2000.00, 2L,
						LoginActivity.getStringResources().getString(R.string.accessory), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						7.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				// Accessory rows carry category number 2L, matching the second category inserted
				// above.
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.glove), 1600.00, 2L,
						LoginActivity.getStringResources().getString(R.string.accessory), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						5.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.necklace), 1500.00, 2L,
						LoginActivity.getStringResources().getString(R.string.accessory), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						4.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.sunglasses), 2000.00, 2L,
						LoginActivity.getStringResources().getString(R.string.accessory), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						6.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.wall_clock), 1700.00, 2L,
						LoginActivity.getStringResources().getString(R.string.accessory), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						8.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				// The purse resource name also appears in the clothing store catalogue. Here it
				// sits under category 2L with its own price.
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.purse), 2500.00, 2L,
						LoginActivity.getStringResources().getString(R.string.accessory), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						10.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				//toys
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.plush_toys), 1900.00, 3L,
						LoginActivity.getStringResources().getString(R.string.toys), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						12.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				// Two toy rows share the plush_toys name and differ only in price and the slot
				// after it (1900.00 with 12.00, versus 2400.00 with 15.00). Nothing here forbids
				// duplicate names.
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.plush_toys), 2400.00, 3L,
						LoginActivity.getStringResources().getString(R.string.toys), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						15.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.pop_it), 3000.00, 3L,
						LoginActivity.getStringResources().getString(R.string.toys), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						10.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				// clothes
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.shawl), 2000.00, 4L,
						LoginActivity.getStringResources().getString(R.string.clothes), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						3.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				// The clothes rows use category number 4L and finish the list.
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.sock), 1500.00, 4L,
						LoginActivity.getStringResources().getString(R.string.clothes), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						7.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mask), 1200.00, 4L,
						LoginActivity.getStringResources().getString(R.string.clothes), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						1.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));

				// Replaces all meals with the 18 gift items, using the same delete-then-insert
				// order as the other types.
				mealService.deleteAllMeals();
				for (Meal meal : mealList) {
					values.clear();
					if (meal.getId() != 0) {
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
					// Uses the shared switch-level values object, which is cleared before and
					// after each row.
					db.insertOrThrow("MEAL", null, values);
					values.clear();
				}
				// History is emptied only after the meals are written, so the copy below rebuilds
				// it from the current MEAL rows.
				mealService.deleteAllHistories();
				Cursor c = null;
				try {
					// copy every inserted meal into the meal history table
					c = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
					// One history row per MEAL row. An empty MEAL table produces none.
					while (c.moveToNext()) {
						int itemId = c.getInt(c.getColumnIndex("ID"));
						String itemName = c.getString(c.getColumnIndex("MEAL_NAME"));
						double itemPrice = c.getDouble(c.getColumnIndex("PRICE"));
						double discountPrice = c.getDouble(c.getColumnIndex("DISCOUNT_PRICE"));
						String unitTypeName = c.getString(c.getColumnIndex("UNIT_TYPE_NAME"));
						int printer = c.getInt(c.getColumnIndex("PRINTER"));
						values.clear();
						// The history row takes the meal's database ID rather than any list index.
						values.put("ID", itemId);
						values.put("MEAL_NAME", itemName);
						values.put("PRICE", itemPrice);
						values.put("UNIT_TYPE_NAME", unitTypeName);
						values.put("PRINTER", printer);
						values.put("DISCOUNT_PRICE", discountPrice);
						db.insertOrThrow("MEAL_HISTORY", null, values);
						values.clear();
					}

				} catch (Throwable t) {
					// Logs under the same initmealhistory tag as the other catalogues, then
					// rethrows, so the break below is skipped on failure.
					log.error("db error. initmealhistory: " + Util.getErrorMsg(t));
					throw t;
				} finally {
					// Closes the cursor on both paths. It is null only when rawQuery threw.
					if (c != null)
						c.close();
				}
				// Images are requested from the GIFT_STORE collection. The branch breaks before
				// any image arrives.
				setMealImages(db, "GIFT_STORE");
				break;
			}

			case 3:
				// The greengrocer branch writes the same five category names with Greengrocer at
				// POSITION 1, and it leaves meals untouched.
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> GREENGROCER");
				values.clear();
				mealCategoryList = new ArrayList<MealCategory>();
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.NonBarcoded),4));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Beverage),2));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Greengrocer),1));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Dairyproducts),3));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Toasts),5));
				// Clears the categories first, as every inline branch does.
				mealCategoryService.deleteAllMealCategory();
				for(MealCategory mealCategory: mealCategoryList){
					values.clear();
					if (mealCategory.getId() != 0) {
						values.put("ID", mealCategory.getId());
					}
					values.put("CATEGORY_NAME",mealCategory.getCategoryName());
					values.put("POSITION",mealCategory.getCategoryPosition());
					db.insertOrThrow("MEAL_CATEGORY", null, values);
					values.clear();
				}
				break;

			case 13:
				// Index 13 only logs. No table is cleared or written.
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> OTHER");
				break;

			default:
				// Any index outside 0 to 13 logs and returns without touching the database.
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> Seçili Öge Bulunamadı");
				break;
		}

	}

	// Replaces meal categories, meals and meal history with the delicatessen defaults
	public final void setDelicatessenDatabase(SQLiteDatabase db) {
		// Seeds five categories and 22 meals. Cheeses, milks, the first two oils and the olives
		// use the Kilogram unit text, and the remaining oils and jams use Piece. It mirrors the
		// meals into MEAL_HISTORY and requests DELICATESSEN images, with no option rows.
		log.info("BusinessTypeSelectionService -> setDelicatessenDatabase");
		ContentValues values = new ContentValues();
		values.clear();
		ArrayList<MealCategory> defaultMealCategoryList = new ArrayList<>();
		// Positions 1 to 5 follow list order.
		defaultMealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.cheeses), 1));
		defaultMealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.milks), 2));
		defaultMealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.oils), 3));
		defaultMealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.olives), 4));
		defaultMealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.honey_jam), 5));


		// The this prefix names the same field used unqualified elsewhere. The delete runs before
		// the inserts so only these five categories remain.
		this.mealCategoryService.deleteAllMealCategory();
		for (MealCategory mealCategory : defaultMealCategoryList) {
			values.clear();
			if (mealCategory.getId() != 0)
				values.put("ID", mealCategory.getId());
			values.put("CATEGORY_NAME", mealCategory.getCategoryName());
			values.put("POSITION", mealCategory.getCategoryPosition());
			db.insertOrThrow("MEAL_CATEGORY", null, values);
			values.clear();
		}

		// Replaces the category ContentValues with a new empty instance for the meal rows.
		values = new ContentValues();
		values.clear();

		ArrayList<Meal> defaultMealList = new ArrayList<>();

		// The lowercase suffix in 1l is the same long literal as 1L. The cheese rows carry
		// category number 1 and pass null in the two slots that piece-sold rows fill with 50.
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.curd_cheese), 6000, 1l, LoginActivity.getStringResources().getString(R.string.cheeses), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 30.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.tulum_cheese), 11000, 1l,
				LoginActivity.getStringResources().getString(R.string.cheeses), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 50.00, null, LoginActivity.getStringResources().getString(R.string.Kilogram),
				1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.feta_cheese), 6500, 1l, LoginActivity.getStringResources().getString(R.string.cheeses), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 15.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.cheddar_cheese), 9500, 1l,
				LoginActivity.getStringResources().getString(R.string.cheeses), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 40.00, null, LoginActivity.getStringResources().getString(R.string.Kilogram),
				1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.toast_cheese), 8000, 1l, LoginActivity.getStringResources().getString(R.string.cheeses), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 50.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		// The milk rows use category number 2. They keep the Kilogram unit text and null slots.
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.cow_milk), 1000, 2l, LoginActivity.getStringResources().getString(R.string.milks), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 3.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.buffalo_milk), 5500, 2l, LoginActivity.getStringResources().getString(R.string.milks), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 20.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.lactose_free_milk), 1300, 2l, LoginActivity.getStringResources().getString(R.string.milks), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 6.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		// The first two oil rows use category number 3 and stay weight-sold, with null slots.
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.organic_butter), 10500, 3l, LoginActivity.getStringResources().getString(R.string.oils), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 45.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.breakfast_butter), 9000, 3l, LoginActivity.getStringResources().getString(R.string.oils), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 25.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		// From sunflower oil on, the oil rows switch to Piece, pass 50 in both slots, and pass 1
		// instead of 0 in the slot after the unit text.
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.sunflower_oil), 3000, 3l, LoginActivity.getStringResources().getString(R.string.oils), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 18.00, 50, LoginActivity.getStringResources()
				.getString(R.string.Piece), 1, 1, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.olive_oil), 12000, 3l, LoginActivity.getStringResources().getString(R.string.oils), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 65.00, 50, LoginActivity.getStringResources()
				.getString(R.string.Piece), 1, 1, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.margarine), 800, 3l, LoginActivity.getStringResources().getString(R.string.oils), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 2.00, 50, LoginActivity.getStringResources()
				.getString(R.string.Piece), 1, 1, "", 1, 0.00, 0, 1));
		// Olive rows return to Kilogram with null slots, under category number 4.
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.sele_black_olives), 7500, 4l, LoginActivity.getStringResources().getString(R.string.olives), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 30.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.scratched_green_olives), 3500, 4l, LoginActivity.getStringResources().getString(R.string.olives), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 12.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.crushed_green_olives), 4000, 4l, LoginActivity.getStringResources().getString(R.string.olives), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 16.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.peppered_green_olives), 3000, 4l, LoginActivity.getStringResources().getString(R.string.olives), 1, 1,
				LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 14.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		// Honey and jam rows use category number 5 with the Piece pattern: 50 in both slots and 1
		// after the unit text.
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.milk_jam), 2800, 5l, LoginActivity.getStringResources().getString(R.string.honey_jam), 1, 1,
				LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 14.00, 50, LoginActivity.getStringResources()
				.getString(R.string.Piece), 1, 1, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.strawberry_jam), 2000, 5l, LoginActivity.getStringResources().getString(R.string.honey_jam), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 9.00, 50, LoginActivity.getStringResources()
				.getString(R.string.Piece), 1, 1, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.cherry_jam), 1500, 5l, LoginActivity.getStringResources().getString(R.string.honey_jam), 1, 1,
				LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 7.00, 50, LoginActivity.getStringResources()
				.getString(R.string.Piece), 1, 1, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.apricot_jam), 2200, 5l, LoginActivity.getStringResources().getString(R.string.honey_jam), 1, 1,
				LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 10.00, 50, LoginActivity.getStringResources()
				.getString(R.string.Piece), 1, 1, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.flower_honey), 13000, 5l, LoginActivity.getStringResources().getString(R.string.honey_jam), 1, 1,
				LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 75.00, 50, LoginActivity.getStringResources()
				.getString(R.string.Piece), 1, 1, "", 1, 0.00, 0, 1));
		
		// Empties MEAL before the 22 inserts so none of the earlier rows survive.
		this.mealService.deleteAllMeals();
		for (Meal meals : defaultMealList) {
			values.clear();
			if (meals.getId() != 0)
				values.put("ID", meals.getId());
			values.put("MEAL_NAME", meals.getMealName());
			values.put("PRICE", meals.getPrice());
			values.put("CATEGORY_ID", meals.getCategoryId());
			values.put("ENABLED", meals.getEnabled());
			values.put("PRINTABLE", meals.getPrintable());
			values.put("KITCHEN_NAME", meals.getKitchenName());
			values.put("STOCK_NUMBER", meals.getStockNumber());
			values.put("BARCODE", meals.getMealQr());
			values.put("PURCHASE_PRICE", meals.getPurchasePrice());
			values.put("CRITICAL_STOCK_NUMBER", meals.getCriticalStockNumber());
			values.put("UNIT_TYPE_NAME", meals.getUnitTypeName());
			values.put("PRINTER", meals.getPrinterSelection());
			values.put("STOCK_ALERT", meals.getStockAlert());
			values.put("DESCRIPTION", meals.getDescription());
			values.put("ONLINE_ENABLED", meals.getOnline_enabled());
			values.put("DISCOUNT_PRICE", meals.getDiscountPrice());
			values.put("PREPARE_TIME", meals.getPrepareTime());
			values.put("TYPE", meals.getType());
			// A failure here throws out of the method before history and images are touched.
			db.insertOrThrow("MEAL", null, values);
			values.clear();
		}

		// Init meal history from the meals just inserted
		Cursor cursor = null;
		// The delete runs outside the try, so its failure is not logged under initmealhistory.
		this.mealService.deleteAllHistories();
		try {
			// Reads back the rows just inserted, with their database-assigned IDs.
			cursor = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
			while (cursor.moveToNext()) {
				// The local names do not match what they hold: endDate holds ID, endTime holds
				// MEAL_NAME, startTime holds PRICE, maxGuest holds DISCOUNT_PRICE, message holds
				// UNIT_TYPE_NAME and customerId holds PRINTER. Each is written back under its own
				// column.
				int endDate = cursor.getInt(cursor.getColumnIndex("ID"));
				String endTime = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
				double startTime = cursor.getDouble(cursor.getColumnIndex("PRICE"));
				double maxGuest = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
				String message = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
				int customerId = cursor.getInt(cursor.getColumnIndex("PRINTER"));

				values.clear();
				values.put("ID", endDate);
				values.put("MEAL_NAME", endTime);
				values.put("PRICE", startTime);
				values.put("UNIT_TYPE_NAME", message);
				values.put("PRINTER", customerId);
				values.put("DISCOUNT_PRICE", maxGuest);
				// One history row per meal, keyed by the same ID.
				db.insertOrThrow("MEAL_HISTORY", null, values);
				values.clear();

			}
		} catch (Throwable throwable) {
			// Logged and rethrown unchanged, so the image request below does not run after a
			// failure.
			log.error("db error. initmealhistory: " + Util.getErrorMsg(throwable));
			throw throwable;
		} finally {
			// Releases the cursor on both paths.
			if (cursor != null)
				cursor.close();
		}

		// Asks Firestore for the DELICATESSEN images. The method returns before the listener runs.
		setMealImages(db, "DELICATESSEN");
	}

    /**
     * Seeds three florist categories and 19 piece-sold items. It adds one option group with two
     * colour options on meal 9, then requests FLORIST images. The whole body sits inside a try
     * whose catch passes any throwable through rethrow$.
     */
    @Override
    public final void setFloristDatabase(SQLiteDatabase db) {
        try {

            log.info("BusinessTypeSelectionService -> setFloristDatabase");

            // One ContentValues reused for categories; it is replaced by a new instance for meals.
            ContentValues iv = new ContentValues();

            iv.clear();

            ArrayList<MealCategory> mealCategoryList = new ArrayList<>();

            // The three categories get positions 1 to 3 in list order.
            mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.potted_flowers),1));
            mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.flower_bouquets),2));
            mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.design_flowers),3));

            //Kategori silinip yerine eklenir.
            mealCategoryService.deleteAllMealCategory();

            // Inserts each category. The zero-ID check below keeps ID out of every row.
            for (MealCategory mc : mealCategoryList) {

                iv.clear();

                // Every florist category is built with 0L, so ID is never written.
                if (mc.getId() != 0L)
                    iv.put("ID", mc.getId());
                iv.put("CATEGORY_NAME", mc.getCategoryName());
                iv.put("POSITION", mc.getCategoryPosition());

                db.insertOrThrow("MEAL_CATEGORY", null, iv);
                iv.clear();
            }


            // A fresh instance for the meal and later rows, cleared before each use.
            iv = new ContentValues();
            iv.clear();

            //Yemekler
            ArrayList<Meal> mealList = new ArrayList<>();

            // This list passes int literals such as 9000 and 15 where other catalogues pass
            // doubles. Java widens them if the matching constructor parameters are double. The
            // potted flowers carry category number 1.
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.orchid),9000,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",15,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.lavender),2500,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",4,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.cactus),1000,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",2,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.bamboo),1200,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",3,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.succulent),1000,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",2,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.daisy),4000,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",5,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.aloe_vera),3000,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",8,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.tulip),3500,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",15,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            // Rose is the ninth row. If meals are numbered from 1 in insertion order, it is meal
            // 9, which the option group below targets.
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.rose),2500,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",12,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));

            // The bouquets reuse names from the potted list (daisy, rose, orchid) under category
            // number 2 with their own prices.
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.daisy),5000,2, LoginActivity.getStringResources().getString(R.string.flower_bouquets),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",16,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.daisy_rose),7000,2, LoginActivity.getStringResources().getString(R.string.flower_bouquets),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",12,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.clove),4000,2, LoginActivity.getStringResources().getString(R.string.flower_bouquets),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",13,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.rose),6000,2, LoginActivity.getStringResources().getString(R.string.flower_bouquets),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",18,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.orchid),4500,2, LoginActivity.getStringResources().getString(R.string.flower_bouquets),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",10,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));

            // The design flowers use category number 3 and close the 19-row list.
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.mini_orchid),3000,3, LoginActivity.getStringResources().getString(R.string.design_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",12,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.succulent_series),4500,3, LoginActivity.getStringResources().getString(R.string.design_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",8,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.lavender_design),5500,3, LoginActivity.getStringResources().getString(R.string.design_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",10,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.bonsai),2000,3, LoginActivity.getStringResources().getString(R.string.design_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",6,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.aquarium),5000,3, LoginActivity.getStringResources().getString(R.string.design_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",15,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));


            //Tüm yemekler silinir
            mealService.deleteAllMeals();

            // Inserts each item in list order after the meals table has been emptied.
            for (Meal meal : mealList) {

                iv.clear();

                if (meal.getId() != 0L)
                    iv.put("ID", meal.getId());
                iv.put("MEAL_NAME", meal.getMealName());
                iv.put("PRICE", meal.getPrice());
                iv.put("CATEGORY_ID", meal.getCategoryId());
                iv.put("ENABLED", meal.getEnabled());
                iv.put("PRINTABLE", meal.getPrintable());
                iv.put("KITCHEN_NAME", meal.getKitchenName());
                iv.put("STOCK_NUMBER", meal.getStockNumber());
                iv.put("BARCODE", meal.getMealQr());
                iv.put("PURCHASE_PRICE", meal.getPurchasePrice());
                iv.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
                iv.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
                iv.put("PRINTER", meal.getPrinterSelection());
                iv.put("STOCK_ALERT", meal.getStockAlert());
                iv.put("DESCRIPTION", meal.getDescription());
                iv.put("ONLINE_ENABLED", meal.getOnline_enabled());
                iv.put("DISCOUNT_PRICE", meal.getDiscountPrice());
                iv.put("PREPARE_TIME", meal.getPrepareTime());
                iv.put("TYPE", meal.getType());

                // A failed insert throws to the outer catch, which rethrows it unchanged.
                db.insertOrThrow("MEAL", null, iv);
                iv.clear();
            }

            //Varsa eski yemek geçmişi silinir ve yenisi eklenir.
            mealService.deleteAllHistories();

            //Yemek geçmişi eklendi.
            Cursor historyCursor = null;

            // The inner try logs history failures and closes the cursor. The outer catch then
            // rethrows the same throwable.
            try {

                // Copies all MEAL rows, which at this point are the 19 florist items.
                historyCursor = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);

                while (historyCursor.moveToNext()) {

                    int mealId = historyCursor.getInt(historyCursor.getColumnIndex("ID"));
                    String mealName = historyCursor.getString(historyCursor.getColumnIndex("MEAL_NAME"));
                    double mealPrice = historyCursor.getDouble(historyCursor.getColumnIndex("PRICE"));
                    double discountPrice = historyCursor.getDouble(historyCursor.getColumnIndex("DISCOUNT_PRICE"));
                    String unitTypeName = historyCursor.getString(historyCursor.getColumnIndex("UNIT_TYPE_NAME"));
                    int printer = historyCursor.getInt(historyCursor.getColumnIndex("PRINTER"));

                    iv.clear();

                    // The history row keeps the meal's ID.
                    iv.put("ID", mealId);
                    iv.put("MEAL_NAME", mealName);
                    iv.put("PRICE", mealPrice);
                    iv.put("UNIT_TYPE_NAME", unitTypeName);
                    iv.put("PRINTER", printer);
                    iv.put("DISCOUNT_PRICE", discountPrice);

                    // One history row per meal, with the six copied columns.
                    db.insertOrThrow("MEAL_HISTORY", null, iv);

                    iv.clear();
                }
            } catch (Throwable throwable) {

                // Logged here first. The rethrow then reaches the outer catch, which passes it
                // through rethrow$ without wrapping.
                log.error("db error. initmealhistory: " + Util.getErrorMsg(throwable));

                throw throwable;

            } finally {

                // Closes the cursor whether or not the copy succeeded.
                if (historyCursor != null)
                    historyCursor.close();
            }

            iv.clear();

            ArrayList<PropertyItem> propertyItemList = new ArrayList<>();

            // A single option group with explicit ID 1L on meal 9L, which is the potted rose when
            // meals are numbered from 1 in list order.
            propertyItemList.add(new PropertyItem(1L, 9L, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));

            for (PropertyItem pi : propertyItemList) {

                iv.clear();

                // ID is written unconditionally, so the group row has ID 1, which the options
                // below point to.
                iv.put("ID", pi.getId());
                iv.put("MEAL_ID", pi.getMealId());
                iv.put("NAME", pi.getName());
                iv.put("TYPE", pi.getType());
                iv.put("POSITION", pi.getPosition());

                db.insertOrThrow("PROPERTY_ITEM", null, iv);
                iv.clear();
            }

            iv.clear();

            ArrayList<Property> propertyList = new ArrayList<>();

            // White and red options for meal 9 under group 1. Each has price 0, so neither changes
            // the item price.
            propertyList.add(new Property(0L, 9L, LoginActivity.getStringResources().getString(R.string.white), 1,(double) 0, 1,1L));
            propertyList.add(new Property(0L, 9L, LoginActivity.getStringResources().getString(R.string.red), 1,(double) 0, 1,1L));

            for (Property property : propertyList) {

                iv.clear();

                // Both options are built with ID 0L, so ID is left to the schema.
                if (property.getId() != 0L)
                    iv.put("ID", property.getId());
                iv.put("MEAL_ID", property.getMealId());
                iv.put("PROPERTY_NAME", property.getPropName());
                iv.put("PRICEABLE", property.getPriceable());
                iv.put("PRICE", property.getPrice());
                iv.put("TYPE", property.getType());
                iv.put("PROP_ITEM_ID", property.getPropItemId());

                // Each option row links back to its group through PROP_ITEM_ID.
                db.insertOrThrow("PROPERTY", null, iv);
                iv.clear();
            }

            // Requests FLORIST images. It is still inside the outer try, so a synchronous throw
            // from the request is rethrown too.
            setMealImages(db,"FLORIST");
        } catch (Throwable thrown) {
            // rethrow$ always throws the original throwable and never returns. The leading throw
            // only lets the compiler treat this line as the end of the catch.
            throw rethrow$(thrown);
        }
    }

    /**
     * db is marked final so the anonymous listener can use it after this method returns. Inside
     * the listener, db means the SQLite parameter, while this.db refers to the Firestore field.
     */
    public final void setMealImages(final SQLiteDatabase db, String mealType) {

        // Builds the Firestore path: the collection named by the DATABASE_TYPES constant's
        // description, then document MARKETPOS, then the subcollection named by mealType, such as
        // BUTCHER.
        DocumentReference dr = this.db.collection(Constants.FireStoreCollections.DATABASE_TYPES.getDescription()).document("MARKETPOS");

        // get() runs asynchronously. The listener fires later, on the main thread, since Tasks
        // delivers listeners there when no executor is given. By then the caller's seeding method
        // has already returned.
        dr.collection(mealType).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                // On a failed query nothing is logged or retried, and IMAGE_PATH stays as the meal
                // inserts left it.
                if (task.isSuccessful()) {

                    // One ContentValues holds the single IMAGE_PATH column, cleared before each
                    // document.
                    ContentValues cv = new ContentValues();

                    // Walks every document in the subcollection. An empty result updates nothing.
                    for (QueryDocumentSnapshot document : task.getResult()) {

                        if (document.exists()) {

                            cv.clear();

                            // Document IDs must be decimal numbers matching MEAL IDs. For example,
                            // a document with ID 12 updates the meal whose ID is 12. A non-numeric
                            // ID makes Long.parseLong throw NumberFormatException inside the
                            // listener.
                            long id = Long.parseLong(document.getId());
                            // A missing imagePath field yields null. A field stored as a
                            // non-string type makes the cast throw ClassCastException.
                            String imagePath = (String) document.get("imagePath");

                            // Hands the localized MEALS text and the path to ImageUtil.createImage
                            // before the row is updated.
                            ImageUtil.createImage(LoginActivity.getStringResources().getString(R.string.MEALS), imagePath);

                            cv.put("IMAGE_PATH", imagePath);

                            // Updates only the row whose ID equals the document ID. If no meal has
                            // that ID, zero rows change and no error is raised.
                            db.update("MEAL", cv, "ID = ?", new String[]{String.valueOf(id)});
                        }
                    }

                    // Leaves the shared values empty once every document has been processed.
                    cv.clear();
                }
            }
        });
    }

    // Fills the database with the nut shop's meal categories, meals and meal history, then loads its meal images.
    public final void setNutsShopDatabase(SQLiteDatabase defaultDb) {
        // Used only by the bread row and the four beverage rows. The other nut-shop rows pass null
        // in those slots.
        Integer defaultStockNumber = 50;
        // Seeds six categories and 29 meals, mirrors them into MEAL_HISTORY and requests NUTS_SHOP
        // images. No option rows are written.
        log.info("BusinessTypeSelectionService -> setNutsShopDatabase");

        ContentValues categoryValues = new ContentValues();


        categoryValues.clear();
        List<MealCategory> categoryList = new ArrayList<MealCategory>();

        // NonBarcoded is inserted first but has POSITION 6, so it takes category number 1 while
        // being ordered last. The remaining five follow with positions 1 to 5.
        categoryList.add(new MealCategory(0L                   , LoginActivity.getStringResources().getString(R.string.NonBarcoded      ), 6 ));
        categoryList.add(new MealCategory(0L                   , LoginActivity.getStringResources().getString(R.string.roasted_nuts     ), 1 ));
        categoryList.add(new MealCategory(0L                   , LoginActivity.getStringResources().getString(R.string.raw_nuts         ), 2 ));
        categoryList.add(new MealCategory(0L                   , LoginActivity.getStringResources().getString(R.string.dried_fruits     ), 3 ));
        categoryList.add(new MealCategory(0L                   , LoginActivity.getStringResources().getString(R.string.confectionery    ), 4 ));
        categoryList.add(new MealCategory(0L                   , LoginActivity.getStringResources().getString(R.string.Beverage      ), 5 ));
        // Categories are cleared before the six inserts.
        this.mealCategoryService.deleteAllMealCategory();
        for(MealCategory mealCategory : categoryList) {

            categoryValues.clear();

            if (mealCategory.getId() != 0L) {
                categoryValues.put("ID", mealCategory.getId());
            }

            categoryValues.put("CATEGORY_NAME", mealCategory.getCategoryName());
            categoryValues.put("POSITION", mealCategory.getCategoryPosition());

            // Throws on failure, leaving earlier category rows in place.
            defaultDb.insertOrThrow("MEAL_CATEGORY", null, categoryValues);

            categoryValues.clear();
        }


        // A separate ContentValues for meals and history rows, cleared before each row.
        ContentValues mealValues = new ContentValues();
        mealValues.clear();

        List<Meal> mealList = new ArrayList<Meal>();
        // Bread
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.Bread) , 125.0  , 1L , LoginActivity.getStringResources().getString(R.string.NonBarcoded ), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1 ), defaultStockNumber  , ""       , 1.0  , defaultStockNumber  , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 1 ,"", 0, 0.0  , 0,1));
        // product
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.product10) , 100.0  , 1L , LoginActivity.getStringResources().getString(R.string.NonBarcoded ), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen2 ), null           , ""       , 0.0 , null           , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 0 ,"", 0, 0.0  , 0,1));
        // The bread and two product rows sit in category 1L (NonBarcoded) and pass 0 where every
        // later row passes 1 in the slot after the empty string. The product rows use Kitchen2 and
        // 0.0 in the slot after the empty barcode.
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.product05) , 50.0   , 1L , LoginActivity.getStringResources().getString(R.string.NonBarcoded ), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen2 ), null           , ""       , 0.0 , null           , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 0 ,"", 0, 0.0  , 0,1));
        // Roasted nuts
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.pistachios  ) , 16000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 50.0        , null           , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 0,"", 1, 0.0, 0,1));
        // Roasted nuts use category number 2L. This group holds seven rows.
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.hazelnut     ) , 16000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 40.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.cashew      ) , 18000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 60.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.sunflower_seeds      ) , 4000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 10.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.almond      ) , 17000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 80.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.mixed       ) , 7000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 20.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.luxury_mixed ) , 19000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 80.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        // Raw nuts
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.pistachios    ) , 14000.0, 3L , LoginActivity.getStringResources().getString(R.string.raw_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 50.0        , null           , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 0 ,"", 1, 0.0  , 0,1));
        // Raw nuts use category number 3L, and several names repeat from the roasted group with
        // other prices.
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.hazelnut       ) , 11000.0, 3L , LoginActivity.getStringResources().getString(R.string.raw_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 40.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        // Appends _2 to the localized almond name, so this raw row's name differs from the roasted
        // almond row's.
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.almond) + "_2" , 15000.0, 3L , LoginActivity.getStringResources().getString(R.string.raw_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 70.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.mixed         ) , 12000.0, 3L , LoginActivity.getStringResources().getString(R.string.raw_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 40.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.walnut        ) , 21000.0, 3L , LoginActivity.getStringResources().getString(R.string.raw_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 130.0       , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.cashew        ) , 17000.0, 3L , LoginActivity.getStringResources().getString(R.string.raw_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 55.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        // Dried fruits
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.grape     ) , 2000.0, 4L , LoginActivity.getStringResources().getString(R.string.dried_fruits), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 5.0         , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        // Dried fruits use category number 4L. All five rows are Kilogram-priced with null slots.
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.apricot   ) , 2500.0, 4L , LoginActivity.getStringResources().getString(R.string.dried_fruits), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 5.0         , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.fig       ) , 4000.0, 4L , LoginActivity.getStringResources().getString(R.string.dried_fruits), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 15.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.apple     ) , 7000.0, 4L , LoginActivity.getStringResources().getString(R.string.dried_fruits), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 30.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.plum      ) , 5000.0, 4L , LoginActivity.getStringResources().getString(R.string.dried_fruits), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 15.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        // Confectionery
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.sugared_chickpeas   ) , 3000.0, 5L , LoginActivity.getStringResources().getString(R.string.confectionery), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 10.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        // Confectionery rows use category number 4L's successor, 5L, which is the fifth category
        // inserted, Confectionery.
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.turkish_delight_plain) , 2000.0, 5L , LoginActivity.getStringResources().getString(R.string.confectionery), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 5.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.almond_candy   ) , 11000.0, 5L , LoginActivity.getStringResources().getString(R.string.confectionery), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 30.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.hazelnut_dragee ) , 12000.0, 5L , LoginActivity.getStringResources().getString(R.string.confectionery), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 25.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        // Beverage
        mealList.add(new Meal(0L,"Coca Cola(" + LoginActivity.getStringResources().getString(R.string.Can ) + ")", 800.0, 6L , LoginActivity.getStringResources().getString(R.string.Beverages), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber  , ""       , 5.0 , defaultStockNumber  , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 1 ,"",1 , 0.0  , 0,1));
        // Beverage names join fixed text with the localized container word in parentheses, such as
        // name(Can). Category 6L is the sixth inserted row, Beverage, although its POSITION is 5.
        mealList.add(new Meal(0L,"Coca Cola(" + LoginActivity.getStringResources().getString(R.string.Bottle ) + ")", 700.0, 6L , LoginActivity.getStringResources().getString(R.string.Beverages), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber  , ""       , 5.0 , defaultStockNumber  , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 1 ,"",1 , 0.0  , 0,1));
        mealList.add(new Meal(0L,"Fanta(" + LoginActivity.getStringResources().getString(R.string.Can ) + ")", 800.0  , 6L , LoginActivity.getStringResources().getString(R.string.Beverages), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber  , ""       , 5.0 , defaultStockNumber  , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 1 ,"",1 , 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.MineralWater) + "(Beypazar\u0131)" , 600.0  , 6L , LoginActivity.getStringResources().getString(R.string.Beverages), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber  , ""       , 3.0 , defaultStockNumber  , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 1 ,"", 1, 0.0  , 0,1));


        // Empties MEAL before the 29 inserts.
        this.mealService.deleteAllMeals();

        for(Meal meal : mealList) {

            mealValues.clear();

            // Every row here is built with 0L, so ID is never put.
            if(meal.getId() != 0L) {
                mealValues.put("ID", meal.getId());
            }

            mealValues.put("MEAL_NAME", meal.getMealName());
            mealValues.put("PRICE", meal.getPrice());
            mealValues.put("CATEGORY_ID", meal.getCategoryId());
            mealValues.put("ENABLED", meal.getEnabled());
            mealValues.put("PRINTABLE", meal.getPrintable());
            mealValues.put("KITCHEN_NAME", meal.getKitchenName());
            mealValues.put("STOCK_NUMBER", meal.getStockNumber());
            mealValues.put("BARCODE", meal.getMealQr());
            mealValues.put("PURCHASE_PRICE", meal.getPurchasePrice());
            mealValues.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
            mealValues.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
            mealValues.put("PRINTER", meal.getPrinterSelection());
            mealValues.put("STOCK_ALERT", meal.getStockAlert());
            mealValues.put("DESCRIPTION", meal.getDescription());
            mealValues.put("ONLINE_ENABLED", meal.getOnline_enabled());
            mealValues.put("DISCOUNT_PRICE", meal.getDiscountPrice());
            mealValues.put("PREPARE_TIME", meal.getPrepareTime());
            mealValues.put("TYPE", meal.getType());


            // Inserted in list order. A failure stops the method before history and images.
            defaultDb.insertOrThrow("MEAL", null, mealValues);

            mealValues.clear();

        }

        // History is cleared after the meals are written and before the copy.
        this.mealService.deleteAllHistories();


        Cursor mealCursor = null;
        try {
            // Selects the six history columns from all MEAL rows.
            mealCursor = defaultDb.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);

            while (mealCursor.moveToNext()) {

                int id = mealCursor.getInt(mealCursor.getColumnIndex("ID"));
                String name = mealCursor.getString(mealCursor.getColumnIndex("MEAL_NAME"));
                double price = mealCursor.getDouble(mealCursor.getColumnIndex("PRICE"));
                double discountPrice = mealCursor.getDouble(mealCursor.getColumnIndex("DISCOUNT_PRICE"));
                String unitTypeName = mealCursor.getString(mealCursor.getColumnIndex("UNIT_TYPE_NAME"));
                int printerType = mealCursor.getInt(mealCursor.getColumnIndex("PRINTER"));
                mealValues.clear();
                // The history ID equals the meal ID.
                mealValues.put("ID", id);
                mealValues.put("MEAL_NAME", name);
                mealValues.put("PRICE", price);
                mealValues.put("UNIT_TYPE_NAME", unitTypeName);
                mealValues.put("PRINTER", printerType);
                mealValues.put("DISCOUNT_PRICE", discountPrice);

                // One history row per meal.
                defaultDb.insertOrThrow("MEAL_HISTORY", null, mealValues);
                mealValues.clear();
            }
        } catch (Throwable e) {
            // Logged and rethrown unchanged.
            log.error("db error. initmealhistory: " +Util.getErrorMsg(e));
            throw e;
        } finally {
            // Releases the cursor even on failure.
            if (mealCursor != null) {
                mealCursor.close();
            }
        }
        // Asks Firestore for NUTS_SHOP images. The update happens after this method returns.
        this.setMealImages(defaultDb, "NUTS_SHOP");
    }

    /**
     * Seeds four shoe shop categories and 20 piece-sold items (6 women, 6 men, 4 children, 4
     * bags). It mirrors them into MEAL_HISTORY and requests SHOE_SHOP images, with no option rows.
     */
    public final void setShoeShopDatabase(SQLiteDatabase database) {
        log.info("BusinessTypeSelectionService -> setShoeShopDatabase");
        // The ContentValues is cleared before each row. A new instance replaces it for the meal
        // rows.
        ContentValues cv = new ContentValues();
        cv.clear();
        // DEF MEAL_CATEGORY VALUES
        ArrayList<MealCategory> lstCategory = new ArrayList<>();
        cv.clear();
        // category_fname, category_milk, category_coffee and category_cake each hold one category
        // name. The meals reuse them as their category-name argument, so meal and category text
        // match exactly.
        String category_fname = LoginActivity.getStringResources().getString(R.string.women_shoes);
        lstCategory.add(new MealCategory(0, category_fname, 1));

        String category_milk = LoginActivity.getStringResources().getString(R.string.men_shoes);
        lstCategory.add(new MealCategory(0, category_milk, 2));

        String category_coffee = LoginActivity.getStringResources().getString(R.string.children_shoes);
        lstCategory.add(new MealCategory(0, category_coffee, 3));

        String category_cake = LoginActivity.getStringResources().getString(R.string.bags);
        lstCategory.add(new MealCategory(0, category_cake, 4));

        // Clears all categories before inserting the four shoe shop ones.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory item : lstCategory) {
            cv.clear();
            // Every category is built with ID 0, so the check never adds ID.
            if (item.getId() != 0) {
                cv.put("ID", item.getId());
            }
            cv.put("CATEGORY_NAME", item.getCategoryName());
            cv.put("POSITION", item.getCategoryPosition());
            database.insertOrThrow("MEAL_CATEGORY", null, cv);
            cv.clear();
        }
        // INIT MEAL
        cv = new ContentValues();
        cv.clear();
        ArrayList<Meal> lstMeal = new ArrayList<>();

        // WOMEN SHOES
        String meal_bered_poly = LoginActivity.getStringResources().getString(R.string.black_boots);
        // The women's items carry category number 1 with the category_fname text. Each meal_*
        // local holds one localized item name, used once.
        lstMeal.add(new Meal(0, meal_bered_poly, 45000, 1, category_fname, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 180, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_klasik_poly = LoginActivity.getStringResources().getString(R.string.snow_boots);
        lstMeal.add(new Meal(0, meal_klasik_poly, 30000, 1, category_fname, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 140, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_atom_poly = LoginActivity.getStringResources().getString(R.string.leather_boots);
        lstMeal.add(new Meal(0, meal_atom_poly, 35000, 1, category_fname, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 100, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        String meal_tea_sevenpoly = LoginActivity.getStringResources().getString(R.string.nike_sneakers);
        lstMeal.add(new Meal(0, meal_tea_sevenpoly, 60000, 1, category_fname, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 200, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        String meal_apple_poly = LoginActivity.getStringResources().getString(R.string.adidas_sneakers);
        lstMeal.add(new Meal(0, meal_apple_poly, 95000, 1, category_fname, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 350, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        String meal_swan_poly = LoginActivity.getStringResources().getString(R.string.panduf);
        lstMeal.add(new Meal(0, meal_swan_poly, 6000, 1, category_fname, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 20, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));




        // MEN SHOES
        String meal_mooiwah_poly = LoginActivity.getStringResources().getString(R.string.black_boots);
        // The men's items reuse the same resource names as the women's rows under category number
        // 2 with category_milk, and they have their own prices.
        lstMeal.add(new Meal(0, meal_mooiwah_poly, 50000, 2, category_milk, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 150, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_gav_poly = LoginActivity.getStringResources().getString(R.string.snow_boots);
        lstMeal.add(new Meal(0, meal_gav_poly, 35000, 2, category_milk, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 80, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_bez_poly = LoginActivity.getStringResources().getString(R.string.leather_boots);
        lstMeal.add(new Meal(0, meal_bez_poly, 40000, 2, category_milk, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 150, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        String meal_mas_poly = LoginActivity.getStringResources().getString(R.string.nike_sneakers);
        lstMeal.add(new Meal(0, meal_mas_poly, 65000, 2, category_milk, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 220, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        String meal_caf_poly = LoginActivity.getStringResources().getString(R.string.adidas_sneakers);
        lstMeal.add(new Meal(0, meal_caf_poly, 90000, 2, category_milk, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 310, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        String meal_for_poly = LoginActivity.getStringResources().getString(R.string.classic_shoes);
        lstMeal.add(new Meal(0, meal_for_poly, 25000, 2, category_milk, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 110, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));




        // CHILDREN SHOES
        String meal_vanilla_poly = LoginActivity.getStringResources().getString(R.string.snow_boots);
        // The children's items use category number 3 with the category_coffee text.
        lstMeal.add(new Meal(0, meal_vanilla_poly, 25000, 3, category_coffee, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 80, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_padarez_poly = LoginActivity.getStringResources().getString(R.string.nike_sneakers);
        lstMeal.add(new Meal(0, meal_padarez_poly, 40000, 3, category_coffee, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 125, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_bistre_poly = LoginActivity.getStringResources().getString(R.string.adidas_sneakers);
        lstMeal.add(new Meal(0, meal_bistre_poly, 60000, 3, category_coffee, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 190, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_byan_poly = LoginActivity.getStringResources().getString(R.string.daily_boots);
        lstMeal.add(new Meal(0, meal_byan_poly, 15000, 3, category_coffee, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 95, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));






        // BAGS
        String meal_black_poly = LoginActivity.getStringResources().getString(R.string.kids_school_bag);
        // The bag items use category number 4 with the category_cake text.
        lstMeal.add(new Meal(0, meal_black_poly, 10000, 4, category_cake, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 35, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_sokolat_poly = LoginActivity.getStringResources().getString(R.string.the_school_bag);
        lstMeal.add(new Meal(0, meal_sokolat_poly, 18000, 4, category_cake, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 70, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_cream_poly = LoginActivity.getStringResources().getString(R.string.women_bag);
        lstMeal.add(new Meal(0, meal_cream_poly, 21000, 4, category_cake, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 80, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_mango_poly = LoginActivity.getStringResources().getString(R.string.briefcase);
        lstMeal.add(new Meal(0, meal_mango_poly, 9000, 4, category_cake, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 30, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));


        // Empties MEAL before the 20 inserts.
        mealService.deleteAllMeals();
        for (Meal item : lstMeal) {
            cv.clear();
            if (item.getId() != 0) {
                cv.put("ID", item.getId());
            }
            cv.put("MEAL_NAME", item.getMealName());
            cv.put("PRICE", item.getPrice());
            cv.put("CATEGORY_ID", item.getCategoryId());
            cv.put("ENABLED", item.getEnabled());
            cv.put("PRINTABLE", item.getPrintable());
            cv.put("KITCHEN_NAME", item.getKitchenName());
            cv.put("STOCK_NUMBER", item.getStockNumber());
            cv.put("BARCODE", item.getMealQr());
            cv.put("PURCHASE_PRICE", item.getPurchasePrice());
            cv.put("CRITICAL_STOCK_NUMBER", item.getCriticalStockNumber());
            cv.put("UNIT_TYPE_NAME", item.getUnitTypeName());
            cv.put("PRINTER", item.getPrinterSelection());
            cv.put("STOCK_ALERT", item.getStockAlert());
            cv.put("DESCRIPTION", item.getDescription());
            cv.put("ONLINE_ENABLED", item.getOnline_enabled());
            cv.put("DISCOUNT_PRICE", item.getDiscountPrice());
            cv.put("PREPARE_TIME", item.getPrepareTime());
            cv.put("TYPE", item.getType());
            // Each item is inserted with the database choosing its ID.
            database.insertOrThrow("MEAL", null, cv);
            cv.clear();

        }
        // History is cleared after the meals exist and before the copy.
        mealService.deleteAllHistories();
        Cursor cursor = null;
        try {
            // Reads every MEAL row to build history.
            cursor = database.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String meal_name = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                // priview_printer holds the PRINTER column and is written back under PRINTER.
                int priview_printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                cv.clear();
                cv.put("ID", id);
                cv.put("MEAL_NAME", meal_name);
                cv.put("PRICE", price);
                cv.put("UNIT_TYPE_NAME", unitTypeName);
                cv.put("PRINTER", priview_printer);
                cv.put("DISCOUNT_PRICE", discountPrice);
                // One history row per meal, sharing its ID.
                database.insertOrThrow("MEAL_HISTORY", null, cv);
                cv.clear();
            }
        } catch (Throwable e) {
            // Logged, then rethrown, so images are not requested after a failure.
            log.error("db error. initmealhistory: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            // Closes the cursor on both paths.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Requests SHOE_SHOP images asynchronously.
        setMealImages(database, "SHOE_SHOP");
    }

    /**
     * Seeds five stationery categories and 28 piece-sold items. It mirrors them into MEAL_HISTORY,
     * adds five option groups with fifteen options, and requests STATIONERY images. The locals are
     * final, which stops reassignment but still allows clear and put.
     */
    public final void setStationeryDatabase(final SQLiteDatabase database) {
        log.info("BusinessTypeSelectionService -> setStationeryDatabase");

        // One instance serves every table in this method, because final forbids replacing it with
        // a new one.
        final ContentValues contentValues = new ContentValues();
        contentValues.clear();

        final List<MealCategory> mealCategories = new ArrayList<>();

        //insertin mealCategory
        mealCategories.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.notebooks), 1));
        // Categories take positions 1 to 5 in list order. The meals below refer to them by those
        // numbers.
        mealCategories.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.pencils), 2));
        mealCategories.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.papers), 3));
        mealCategories.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.painting_supplies), 4));
        mealCategories.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.hobby_toy), 5));

        // All categories are removed before these five are inserted.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory mealCategory : mealCategories) {
            contentValues.clear();
            if (mealCategory.getId() != 0) {
                contentValues.put("ID", mealCategory.getId());
            }
            contentValues.put("CATEGORY_NAME", mealCategory.getCategoryName());
            contentValues.put("POSITION", mealCategory.getCategoryPosition());

            // Throws on failure. Earlier categories stay.
            database.insertOrThrow("MEAL_CATEGORY", null, contentValues);
            contentValues.clear();
        }

        contentValues.clear();

        final List<Meal> meals = new ArrayList<>();


        //insertin meal for STATIONERY

        //NOTEBOOKS (1)
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.checkered_notebook), 1200, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 6.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        // The six notebook rows use category number 1. In list order they are items 1 to 6, so the
        // first three get the page-count options below.
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.lined_notebook), 1200, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 6.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.unlined_notebook), 1000, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 5.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.compartment_notebook), 2000, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 10.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.music_book), 1400, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 7.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.notebook), 800, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 3.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        //WRITING INSTRUMENTS (2)
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.pen), 900, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 4.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        // The writing instrument rows use category number 2. The pen is item 7 and the board pen
        // item 10, and both get colour options below.
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.pencil), 300, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 1.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.tippet_pen), 2500, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.board_pen), 400, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 2.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.signature_pen), 600, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 3.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.colored_pencil_set), 3000, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 16.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        //PAPERS (3)
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.postit), 300, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 2.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        // The paper rows use category number 3.
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.sticker), 500, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 3.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.a4_paper), 3500, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 15.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.a5_paper), 4000, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 25.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.envelope), 200, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 1.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.label), 400, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 2.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        //PAINTING SUPPLIES (4)
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.painting_book), 1500, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 8.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        // The painting supply rows use category number 4.
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.crayons), 3000, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 18.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.watercolor), 2500, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.crayons_set), 4000, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 30.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.paint_brush_set), 6000, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 25.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        //HOBBY & TOYS (5)
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.puzzle), 3000, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        // The hobby and toy rows use category number 5 and end the 28-item list.
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.play_dough), 1000, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 5.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.monopoly), 2500, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 10.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.uno), 2400, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.chess_set), 5000, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 30.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        // Empties MEAL before inserting the stationery items.
        mealService.deleteAllMeals();
        for (Meal meal : meals) {
            contentValues.clear();
            if (meal.getId() != 0)
                contentValues.put("ID", meal.getId());
            contentValues.put("MEAL_NAME", meal.getMealName());
            contentValues.put("PRICE", meal.getPrice());
            contentValues.put("CATEGORY_ID", meal.getCategoryId());
            contentValues.put("ENABLED", meal.getEnabled());
            contentValues.put("PRINTABLE", meal.getPrintable());
            contentValues.put("KITCHEN_NAME", meal.getKitchenName());
            contentValues.put("STOCK_NUMBER", meal.getStockNumber());
            contentValues.put("BARCODE", meal.getMealQr());
            contentValues.put("PURCHASE_PRICE", meal.getPurchasePrice());
            contentValues.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
            contentValues.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
            contentValues.put("PRINTER", meal.getPrinterSelection());
            contentValues.put("STOCK_ALERT", meal.getStockAlert());
            contentValues.put("DESCRIPTION", meal.getDescription());
            contentValues.put("ONLINE_ENABLED", meal.getOnline_enabled());
            contentValues.put("DISCOUNT_PRICE", meal.getDiscountPrice());
            contentValues.put("PREPARE_TIME", meal.getPrepareTime());
            contentValues.put("TYPE", meal.getType());
            // Inserted in list order, so item positions match the meal numbers used by the option
            // groups if IDs start at 1.
            database.insertOrThrow("MEAL", null, contentValues);
            contentValues.clear();
        }

//----------------MEAL_HISTORY------------------//
        mealService.deleteAllHistories();
        // Null until rawQuery succeeds. Both close calls below check for null.
        Cursor cursorForMealHistory = null;
        try {
            // The three pieces concatenate to the same SQL the other catalogues use: SELECT ID,
            // MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL.
            cursorForMealHistory = database.rawQuery("SELECT ID, MEAL_NAME, PRICE," + "UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE" + " FROM MEAL", null);
            while (cursorForMealHistory.moveToNext()) {
                final int id = cursorForMealHistory.getInt(cursorForMealHistory.getColumnIndex("ID"));
                final String mealName = cursorForMealHistory.getString(cursorForMealHistory.getColumnIndex("MEAL_NAME"));
                // finalCash holds PRICE and printerCar holds PRINTER. Both are written back under
                // their column names.
                final double finalCash = cursorForMealHistory.getDouble(cursorForMealHistory.getColumnIndex("PRICE"));
                final double discountPrice = cursorForMealHistory.getDouble(cursorForMealHistory.getColumnIndex("DISCOUNT_PRICE"));
                final String unitType = cursorForMealHistory.getString(cursorForMealHistory.getColumnIndex("UNIT_TYPE_NAME"));
                final int printerCar = cursorForMealHistory.getInt(cursorForMealHistory.getColumnIndex("PRINTER"));
                contentValues.clear();
                contentValues.put("ID", id);
                contentValues.put("MEAL_NAME", mealName);
                contentValues.put("PRICE", finalCash);
                contentValues.put("UNIT_TYPE_NAME", unitType);
                contentValues.put("PRINTER", printerCar);
                contentValues.put("DISCOUNT_PRICE", discountPrice);
                // One history row per meal, sharing its ID.
                database.insertOrThrow("MEAL_HISTORY", null, contentValues);
                contentValues.clear();
            }
            // On success the cursor is closed here, inside the try, since this method has no outer
            // finally.
            if (cursorForMealHistory != null) cursorForMealHistory.close();
        } catch (Throwable throwable) {
            // On failure the nested try logs and rethrows, while its finally still closes the
            // cursor before the throwable leaves.
            try {
                log.error("db error. initmealhistory: " + Util.getErrorMsg(throwable));
                // Rethrows the original throwable, so no option rows or images are written after a
                // history failure.
                throw throwable;
            } finally {
                // Closes the cursor on the failure path. The success path closed it inside the
                // try.
                if (cursorForMealHistory != null) {
                    cursorForMealHistory.close();
                }
            }
        }

        //Property_Item
        contentValues.clear();

        // Five option groups with explicit IDs 1 to 5, on meal numbers 1, 2, 3, 7 and 10.
        final List<PropertyItem> propertyItems = new ArrayList<>();

        //inserting Property Item
        propertyItems.add(new PropertyItem(1, 1, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
        // Groups 2 and 3 attach to the lined and unlined notebooks, items 2 and 3 in list order.
        propertyItems.add(new PropertyItem(2, 2, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
        propertyItems.add(new PropertyItem(3, 3, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));

        // Group 4 attaches to meal 7, the pen. Group 5 attaches to meal 10, the board pen.
        propertyItems.add(new PropertyItem(4, 7, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
        propertyItems.add(new PropertyItem(5, 10, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));

        for (PropertyItem propertyItem : propertyItems) {
            contentValues.clear();
            // ID is put unconditionally, so these rows get the fixed IDs 1 to 5 that the
            // PROP_ITEM_ID values below rely on.
            contentValues.put("ID", propertyItem.getId());
            contentValues.put("MEAL_ID", propertyItem.getMealId());
            contentValues.put("NAME", propertyItem.getName());
            contentValues.put("TYPE", propertyItem.getType());
            contentValues.put("POSITION", propertyItem.getPosition());

            database.insertOrThrow("PROPERTY_ITEM", null, contentValues);
            contentValues.clear();
        }

        //Property
        contentValues.clear();

        // Fifteen options, three per group. Each option's meal number and group number match one
        // of the items above.
        final List<Property> properties = new ArrayList<>();

        //inserting properties for 1st
        properties.add(new Property(0, 1, 120 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 300.0, 1, 1));
        // The int 180 concatenates into the name, giving "180 " followed by the localized leaf
        // text. This option adds 500.0, while the 120 option adds 300.0.
        properties.add(new Property(0, 1, 180 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 500.0, 1, 1));
        // The 80-leaf option is priced 0.0, so it adds nothing to the notebook price.
        properties.add(new Property(0, 1, 80 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 0.0, 1, 1));

        //inserting properties for 2nd
        properties.add(new Property(0, 2, 120 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 300.0, 1, 2));
        // The same three page-count options repeated for meal 2 under group 2.
        properties.add(new Property(0, 2, 180 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 500.0, 1, 2));
        properties.add(new Property(0, 2, 80 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 0.0, 1, 2));

        //inserting properties for 3rd
        properties.add(new Property(0, 3, 120 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 300.0, 1, 3));
        // The same three options for meal 3 under group 3.
        properties.add(new Property(0, 3, 180 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 500.0, 1, 3));
        properties.add(new Property(0, 3, 80 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 0.0, 1, 3));

        //inserting properties for 4st
        properties.add(new Property(0, 7, LoginActivity.getStringResources().getString(R.string.blue), 1, 0.0, 1, 4));
        // Colour options for the pen, meal 7, under group 4. All are priced 0.0.
        properties.add(new Property(0, 7, LoginActivity.getStringResources().getString(R.string.red), 1, 0.0, 1, 4));
        properties.add(new Property(0, 7, LoginActivity.getStringResources().getString(R.string.black), 1, 0.0, 1, 4));

        //inserting properties for 5st
        properties.add(new Property(0, 10, LoginActivity.getStringResources().getString(R.string.blue), 1, 0.0, 1, 5));
        // The same colours for the board pen, meal 10, under group 5.
        properties.add(new Property(0, 10, LoginActivity.getStringResources().getString(R.string.red), 1, 0.0, 1, 5));
        properties.add(new Property(0, 10, LoginActivity.getStringResources().getString(R.string.black), 1, 0.0, 1, 5));

        for (Property property : properties) {
            contentValues.clear();
            if (property.getId() != 0L) {
                // The explicit boxing selects ContentValues.put(String, Long), the same overload
                // that autoboxing of the primitive long would pick.
                contentValues.put("ID", Long.valueOf(property.getId()));
            }
            contentValues.put("MEAL_ID", Long.valueOf(property.getMealId()));
            contentValues.put("PROPERTY_NAME", property.getPropName());
            contentValues.put("PRICEABLE", Integer.valueOf(property.getPriceable()));
            contentValues.put("PRICE", property.getPrice());
            contentValues.put("TYPE", Integer.valueOf(property.getType()));
            contentValues.put("PROP_ITEM_ID", Long.valueOf(property.getPropItemId()));
            // One PROPERTY row per option. A failure stops before images are requested.
            database.insertOrThrow("PROPERTY", null, contentValues);
            contentValues.clear();
        }
        // Requests STATIONERY images after all rows are written.
        setMealImages(database, "STATIONERY");
    }

    /**
     * Seeds three water categories and 14 piece-sold items. It mirrors them into MEAL_HISTORY,
     * adds two priced options on meals 1 and 2, and requests WATER_SALES_DEALER images.
     */
    public final void setWaterSalesDealerDatabase(SQLiteDatabase db) {
        // A plain int passed into the same two constructor slots that other catalogues fill with
        // 50. It is never changed in this method.
        int stockNumber = 50;
        log.info("BusinessTypeSelectionService -> setWaterSalesDealerDatabase");

        //MealCategory tablosu db satırların dataları
        ContentValues mealCategoryCV = new ContentValues();
        mealCategoryCV.clear();
        ArrayList<MealCategory> mealCategoryList = new ArrayList<>();
        // Positions 1 to 3 follow list order, and the meals refer to these categories as 1L to 3L.
        mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.carboys), 1));
        mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 2));
        mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 3));
        // Categories are cleared before the three inserts.
        mealCategoryService.deleteAllMealCategory();

        for (MealCategory mealCategory : mealCategoryList) {
            mealCategoryCV.clear();

            if (mealCategory.getId() != 0L) {
                mealCategoryCV.put("ID", mealCategory.getId());
            }

            mealCategoryCV.put("CATEGORY_NAME", mealCategory.getCategoryName());
            mealCategoryCV.put("POSITION", mealCategory.getCategoryPosition());
            // Throws on failure, leaving earlier categories in place.
            db.insertOrThrow("MEAL_CATEGORY", null, mealCategoryCV);
            mealCategoryCV.clear();
        }

        //Meals tablosuna db satırların dataları
        ContentValues mealCV = new ContentValues();
        mealCV.clear();
        ArrayList<Meal> mealList = new ArrayList<>();
        // The two carboy rows use category number 1L. If meals are numbered from 1, they become
        // meals 1 and 2, which the options below target.
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.glass_carboy), 2100.0, 1L, LoginActivity.getStringResources().getString(R.string.carboys), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 14.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.carboy_), 1800.0, 1L, LoginActivity.getStringResources().getString(R.string.carboys), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 12.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
        // The pet bottle rows use category number 2L.
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.water_12_330), 1300.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 7.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.water_12_500), 1200.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 8.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
        // From this row on, the slot after the Piece unit text is 0. The rows above pass 1 there.
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.water_6_1000), 1100.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 7.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.water_6_1500), 1000.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 6.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.water_2_5000), 900.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 4.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.water_2_8000), 800.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 3.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        // The mineral water rows use category number 3L and end the 14-row list.
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mineral_water_plain), 900.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 2.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mineral_water_lemon), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 3.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mineral_water_c_vitamin), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 3.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mineral_water_mandarin), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 3.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mineral_water_apple), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 3.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mineral_water_pomegranate), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 3.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        // Empties MEAL before the inserts.
        mealService.deleteAllMeals();

        for (Meal meal : mealList) {
            mealCV.clear();

            if (meal.getId() != 0L) {
                mealCV.put("ID", meal.getId());
            }

            mealCV.put("MEAL_NAME", meal.getMealName());
            mealCV.put("PRICE", meal.getPrice());
            mealCV.put("CATEGORY_ID", meal.getCategoryId());
            mealCV.put("ENABLED", meal.getEnabled());
            mealCV.put("PRINTABLE", meal.getPrintable());
            mealCV.put("KITCHEN_NAME", meal.getKitchenName());
            mealCV.put("STOCK_NUMBER", meal.getStockNumber());
            mealCV.put("BARCODE", meal.getMealQr());
            mealCV.put("PURCHASE_PRICE", meal.getPurchasePrice());
            mealCV.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
            mealCV.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
            mealCV.put("PRINTER", meal.getPrinterSelection());
            mealCV.put("STOCK_ALERT", meal.getStockAlert());
            mealCV.put("DESCRIPTION", meal.getDescription());
            mealCV.put("ONLINE_ENABLED", meal.getOnline_enabled());
            mealCV.put("DISCOUNT_PRICE", meal.getDiscountPrice());
            mealCV.put("PREPARE_TIME", meal.getPrepareTime());
            mealCV.put("TYPE", meal.getType());
            // Rows go in list order with schema-assigned IDs.
            db.insertOrThrow("MEAL", null, mealCV);
            mealCV.clear();
        }

        // History is cleared after the meals are written.
        mealService.deleteAllHistories();

        Cursor mealCursor = null;

        try {
            // Reads all MEAL rows for the history copy.
            mealCursor = db
                    .rawQuery(
                            "SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL",
                            null);

            while (mealCursor.moveToNext()) {
                int id = mealCursor.getInt(mealCursor.getColumnIndex("ID"));
                String mealName = mealCursor
                        .getString(mealCursor.getColumnIndex("MEAL_NAME"));
                double mealPrice = mealCursor
                        .getDouble(mealCursor.getColumnIndex("PRICE"));
                double discountPrice = mealCursor
                        .getDouble(mealCursor.getColumnIndex("DISCOUNT_PRICE"));
                String unitTypeName = mealCursor
                        .getString(mealCursor.getColumnIndex("UNIT_TYPE_NAME"));
                int printerSelection = mealCursor
                        .getInt(mealCursor.getColumnIndex("PRINTER"));

                mealCV.clear();
                // The history row takes the meal's ID.
                mealCV.put("ID", id);
                mealCV.put("MEAL_NAME", mealName);
                mealCV.put("PRICE", mealPrice);
                mealCV.put("UNIT_TYPE_NAME", unitTypeName);
                mealCV.put("PRINTER", printerSelection);
                mealCV.put("DISCOUNT_PRICE", discountPrice);
                // One history row per meal.
                db.insertOrThrow("MEAL_HISTORY", null, mealCV);
                mealCV.clear();
            }
        } catch (Throwable throwable) {
            // Logged and rethrown, so option rows and images are skipped after a failure.
            log.error("db error. initmealhistory: " + Util.getErrorMsg(throwable));
            throw throwable;
        } finally {
            // Closes the cursor on both paths.
            if (mealCursor != null) {
                mealCursor.close();
            }
        }

        //PropertyItem
        mealCV.clear();
        // Groups 1L and 2L on meals 1L and 2L, the two carboys when meals are numbered from 1.
        ArrayList<PropertyItem> propertyItemArrayList = new ArrayList<>();
        propertyItemArrayList.add(new PropertyItem(1L, 1L, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
        propertyItemArrayList.add(new PropertyItem(2L, 2L, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));

        for (PropertyItem pI : propertyItemArrayList) {
            mealCV.clear();
            // ID is put unconditionally, so the groups get IDs 1 and 2 for the options to
            // reference.
            mealCV.put("ID", pI.getId());
            mealCV.put("MEAL_ID", pI.getMealId());
            mealCV.put("NAME", pI.getName());
            mealCV.put("TYPE", pI.getType());
            mealCV.put("POSITION", pI.getPosition());
            db.insertOrThrow("PROPERTY_ITEM", null, mealCV);
            mealCV.clear();
        }
        mealCV.clear();

        //Property
        ArrayList<Property> propertyArrayList = new ArrayList<>();

        // A different_brand option for each carboy. It is priceable, adding 2500.0 on meal 1 under
        // group 1 and 1500.0 on meal 2 under group 2.
        propertyArrayList.add(new Property(0L, 1L, LoginActivity.getStringResources().getString(R.string.different_brand), 1, 2500.0, 1, 1L));
        propertyArrayList.add(new Property(0L, 2L, LoginActivity.getStringResources().getString(R.string.different_brand), 1, 1500.0, 1, 2L));

        for (Property property : propertyArrayList) {
            mealCV.clear();

            // Both options have ID 0L, so ID is left to the schema.
            if (property.getId() != 0L) {
                mealCV.put("ID", property.getId());
            }

            mealCV.put("MEAL_ID", property.getMealId());
            mealCV.put("PROPERTY_NAME", property.getPropName());
            mealCV.put("PRICEABLE", property.getPriceable());
            mealCV.put("PRICE", property.getPrice());
            mealCV.put("TYPE", property.getType());
            mealCV.put("PROP_ITEM_ID", property.getPropItemId());
            // Each option links to its group through PROP_ITEM_ID.
            db.insertOrThrow("PROPERTY", null, mealCV);
            mealCV.clear();
        }

        // Requests WATER_SALES_DEALER images. The method returns before they arrive.
        setMealImages(db, "WATER_SALES_DEALER");
    }


    /**
     * Rethrows the throwable unchanged, checked or not, without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so callers need no throws clause.
        // Erasure turns the cast into a no-op at run time, so the original object is thrown with
        // its own type and stack trace.
        throw (T) thrown;
    }
}
