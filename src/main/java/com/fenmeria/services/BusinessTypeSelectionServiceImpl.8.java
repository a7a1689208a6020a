package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds the database with a fixed stationery catalog: categories, meals, meal history, property
 * items and properties, in that order. The order matters because later tables refer to IDs and
 * positions created by earlier ones.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {
    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);

    /**
     * Both services must be assigned before setStationeryDatabase runs, or the first delete call
     * throws a NullPointerException. mealService must also be a MealServiceImpl, because the
     * method casts it to call the delete methods.
     */
    public MealCategoryServiceImpl mealCategoryService;
    public MealService mealService;

    /**
     * Clears categories, meals and meal history, then inserts the stationery rows. All display
     * names come from LoginActivity.getStringResources(), so that must already return usable
     * resources. If any insert throws, the exception propagates and every later table and the
     * image step are left unseeded.
     */
    public final void setStationeryDatabase(final SQLiteDatabase database) {
        log.info("BusinessTypeSelectionService -> setStationeryDatabase");

        // One ContentValues is shared by every table. It is cleared before each row so columns
        // from the previous row or table never reach the next insert.
        final ContentValues contentValues = new ContentValues();
        contentValues.clear();

        final List<MealCategory> mealCategories = new ArrayList<>();

        //insertin mealCategory
        mealCategories.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.notebooks), 1));
        // POSITION runs 1 to 5 in list order. Meals below refer to these categories by CATEGORY_ID
        // 1 to 5.
        mealCategories.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.pencils), 2));
        mealCategories.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.papers), 3));
        mealCategories.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.painting_supplies), 4));
        mealCategories.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.hobby_toy), 5));

        // Categories are created without an explicit ID, so the meals' CATEGORY_ID values 1 to 5
        // only match if the database assigns IDs 1 to 5 here, in list order.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory mealCategory : mealCategories) {
            contentValues.clear();
            // Every category above is built with ID 0, so this branch is skipped and the database
            // picks the ID.
            if (mealCategory.getId() != 0) {
                contentValues.put("ID", mealCategory.getId());
            }
            contentValues.put("CATEGORY_NAME", mealCategory.getCategoryName());
            contentValues.put("POSITION", mealCategory.getCategoryPosition());

            // insertOrThrow raises an SQLException on failure instead of returning -1, so a failed
            // row stops the whole seeding.
            database.insertOrThrow("MEAL_CATEGORY", null, contentValues);
            contentValues.clear();
        }

        contentValues.clear();

        final List<Meal> meals = new ArrayList<>();


        //insertin meal for STATIONERY

        //NOTEBOOKS (1)
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.checkered_notebook), 1200, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 6.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        // Meals are inserted in list order, and later tables refer to them by that order.
        // Inserting, removing or reordering entries above the board pen shifts the meal IDs that
        // PROPERTY_ITEM relies on.
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.lined_notebook), 1200, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 6.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.unlined_notebook), 1000, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 5.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.compartment_notebook), 2000, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 10.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.music_book), 1400, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 7.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.notebook), 800, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 3.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        //WRITING INSTRUMENTS (2)
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.pen), 900, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 4.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.pencil), 300, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 1.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.tippet_pen), 2500, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.board_pen), 400, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 2.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.signature_pen), 600, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 3.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.colored_pencil_set), 3000, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 16.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        //PAPERS (3)
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.postit), 300, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 2.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.sticker), 500, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 3.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.a4_paper), 3500, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 15.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.a5_paper), 4000, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 25.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.envelope), 200, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 1.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.label), 400, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 2.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        //PAINTING SUPPLIES (4)
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.painting_book), 1500, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 8.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.crayons), 3000, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 18.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.watercolor), 2500, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.crayons_set), 4000, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 30.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.paint_brush_set), 6000, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 25.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        //HOBBY & TOYS (5)
        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.puzzle), 3000, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.play_dough), 1000, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 5.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.monopoly), 2500, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 10.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.uno), 2400, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        meals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.chess_set), 5000, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 30.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));

        ((MealServiceImpl) mealService).deleteAllMeals();
        // Each meal's category number must agree with its category name; both are written from the
        // same Meal object.
        for (Meal meal : meals) {
            contentValues.clear();
            // All meals are built with ID 0, so the ID column is left out and the database assigns
            // it.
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
            database.insertOrThrow("MEAL", null, contentValues);
            contentValues.clear();
        }

//----------------MEAL_HISTORY------------------//
        ((MealServiceImpl) mealService).deleteAllHistories();
        // Meal history is read back from MEAL rather than from the list. That way it copies the
        // database-assigned IDs, so each history row has the same ID as its meal.
        Cursor cursorForMealHistory = null;
        try {
            // The concatenation yields "PRICE,UNIT_TYPE_NAME,..."; the comma inside the first
            // literal keeps the column names separate.
            cursorForMealHistory = database.rawQuery("SELECT ID, MEAL_NAME, PRICE," + "UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE" + " FROM MEAL", null);
            while (cursorForMealHistory.moveToNext()) {
                // Every column looked up here is named in the SELECT, so getColumnIndex finds each
                // one.
                final int id = cursorForMealHistory.getInt(cursorForMealHistory.getColumnIndex("ID"));
                final String mealName = cursorForMealHistory.getString(cursorForMealHistory.getColumnIndex("MEAL_NAME"));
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
                database.insertOrThrow("MEAL_HISTORY", null, contentValues);
                contentValues.clear();
            }
            // This closes the cursor on the normal path. The catch block below closes it when the
            // loop throws.
            if (cursorForMealHistory != null) cursorForMealHistory.close();
        } catch (Throwable throwable) {
            // The error is logged and rethrown unchanged, so the caller still sees the failure.
            // The finally block closes the cursor before the exception leaves the method.
            try {
                log.error("db error. initmealhistory: " + Util.getErrorMsg(throwable));
                throw throwable;
            } finally {
                if (cursorForMealHistory != null) {
                    cursorForMealHistory.close();
                }
            }
        }

        //Property_Item
        contentValues.clear();

        final List<PropertyItem> propertyItems = new ArrayList<>();

        //inserting Property Item
        propertyItems.add(new PropertyItem(1, 1, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
        propertyItems.add(new PropertyItem(2, 2, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
        propertyItems.add(new PropertyItem(3, 3, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));

        // This jumps from 3 to 7 and then to 10 because only those meals get property groups. The
        // intervening meal positions are skipped on purpose.
        propertyItems.add(new PropertyItem(4, 7, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
        propertyItems.add(new PropertyItem(5, 10, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));

        for (PropertyItem propertyItem : propertyItems) {
            contentValues.clear();
            // Unlike the other tables, the ID is always written. The properties below point to
            // these items by the fixed values 1 to 5.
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

        final List<Property> properties = new ArrayList<>();

        //inserting properties for 1st
        properties.add(new Property(0, 1, 120 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 300.0, 1, 1));
        properties.add(new Property(0, 1, 180 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 500.0, 1, 1));
        properties.add(new Property(0, 1, 80 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 0.0, 1, 1));

        //inserting properties for 2nd
        properties.add(new Property(0, 2, 120 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 300.0, 1, 2));
        properties.add(new Property(0, 2, 180 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 500.0, 1, 2));
        properties.add(new Property(0, 2, 80 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 0.0, 1, 2));

        //inserting properties for 3rd
        properties.add(new Property(0, 3, 120 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 300.0, 1, 3));
        properties.add(new Property(0, 3, 180 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 500.0, 1, 3));
        properties.add(new Property(0, 3, 80 + " " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 0.0, 1, 3));

        //inserting properties for 4st
        properties.add(new Property(0, 7, LoginActivity.getStringResources().getString(R.string.blue), 1, 0.0, 1, 4));
        properties.add(new Property(0, 7, LoginActivity.getStringResources().getString(R.string.red), 1, 0.0, 1, 4));
        properties.add(new Property(0, 7, LoginActivity.getStringResources().getString(R.string.black), 1, 0.0, 1, 4));

        //inserting properties for 5st
        properties.add(new Property(0, 10, LoginActivity.getStringResources().getString(R.string.blue), 1, 0.0, 1, 5));
        properties.add(new Property(0, 10, LoginActivity.getStringResources().getString(R.string.red), 1, 0.0, 1, 5));
        properties.add(new Property(0, 10, LoginActivity.getStringResources().getString(R.string.black), 1, 0.0, 1, 5));

        for (Property property : properties) {
            contentValues.clear();
            // All properties are built with ID 0, so this branch is skipped and the database
            // numbers them.
            if (property.getId() != 0L) {
                contentValues.put("ID", Long.valueOf(property.getId()));
            }
            // The IDs are boxed as Long because ContentValues.put has no primitive long overload
            // taking an int-typed getter without conversion. The stored values are unchanged.
            contentValues.put("MEAL_ID", Long.valueOf(property.getMealId()));
            contentValues.put("PROPERTY_NAME", property.getPropName());
            contentValues.put("PRICEABLE", Integer.valueOf(property.getPriceable()));
            contentValues.put("PRICE", property.getPrice());
            contentValues.put("TYPE", Integer.valueOf(property.getType()));
            contentValues.put("PROP_ITEM_ID", Long.valueOf(property.getPropItemId()));
            database.insertOrThrow("PROPERTY", null, contentValues);
            contentValues.clear();
        }
        // This runs only after all five tables are filled. An exception from any insert above
        // means it never runs.
        setMealImages(database, "STATIONERY");
    }
}
