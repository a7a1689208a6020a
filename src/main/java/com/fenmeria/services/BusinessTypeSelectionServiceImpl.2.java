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
 * Seeds sample data for a business type straight into the given database. Both service fields must
 * be set before any seeding method runs, because they are dereferenced without a null check.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

    /**
     * setClothingStoreDatabase casts this field to MealServiceImpl, so any other implementation
     * fails there with a ClassCastException.
     */
    public MealService mealService;
    public MealCategoryServiceImpl mealCategoryService;

    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);

    // Fills the database with clothing store sample data: categories, meals, meal history,
    // property items and properties.
    public final void setClothingStoreDatabase(SQLiteDatabase db) {
        log.info("BusinessTypeSelectionService -> setClothingStoreDatabase");
        // One ContentValues is shared by every insert in the method. It is cleared before each row
        // so that a column from the previous row or table, such as ID, is never carried into the
        // next insert.
        ContentValues values = new ContentValues();
        values.clear();

        List<MealCategory> mealCat = new ArrayList<MealCategory>();

        List<MealCategory> laundryCats = new ArrayList<MealCategory>();
        // All names come from string resources, so rows store the text as it resolves for the
        // current locale when this runs. The leading 0 means no id, and the insert loop then
        // leaves ID to the database.
        laundryCats.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.men), 1));
        laundryCats.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.women), 2));
        laundryCats.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.children), 3));
        laundryCats.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.accessories), 4));
        // Existing categories are removed before the new ones go in, so the list below becomes the
        // whole category table.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory laundryCat : laundryCats) {
            values.clear();
            // An id of 0 is treated as "no id": the ID column is left out and the database assigns
            // the key. Every entry above uses 0.
            if (laundryCat.getId() != 0) values.put("ID", laundryCat.getId());
            values.put("CATEGORY_NAME", laundryCat.getCategoryName());
            values.put("POSITION", laundryCat.getCategoryPosition());
            // insertOrThrow throws on failure and stops the method at this point. Rows already
            // inserted stay, since this method opens no transaction of its own.
            db.insertOrThrow("MEAL_CATEGORY", null, values);
            values.clear();
        }

        values.clear();

        List<Meal> laundryMeals = new ArrayList<Meal>();

        // Meals are grouped by category, and each group repeats that category's name string. Every
        // meal shares the same flag, stock, unit and kitchen values, so only the name and the two
        // prices vary.
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.t_shirt_v), 2900.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.t_shirt_n), 2900.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.shirt), 8000.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 35.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.jumper), 6000.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 20.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.jean), 22000.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 130.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.coats), 50000.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 200.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.trousers), 5500.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 20.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.tracksuit), 3500.00, 1, LoginActivity.getStringResources().getString(R.string.men), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 8.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));


        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.shirt), 4000.00, 2, LoginActivity.getStringResources().getString(R.string.women), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 8.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.jumper), 1000.00, 2, LoginActivity.getStringResources().getString(R.string.women), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 7.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.jean), 5000.00, 2, LoginActivity.getStringResources().getString(R.string.women), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 13.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.coats), 18000.00, 2, LoginActivity.getStringResources().getString(R.string.women), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 65.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.skirt), 9000.00, 2, LoginActivity.getStringResources().getString(R.string.women), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 30.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.tracksuit), 4500.00, 2, LoginActivity.getStringResources().getString(R.string.women), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 16.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));

        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.coats), 45000.00, 3, LoginActivity.getStringResources().getString(R.string.children), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 190.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.jumper), 4500.00, 3, LoginActivity.getStringResources().getString(R.string.children), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 26.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.t_shirt), 5500.00, 3, LoginActivity.getStringResources().getString(R.string.children), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 18.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.shirt), 3000.00, 3, LoginActivity.getStringResources().getString(R.string.children), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 10.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.trousers), 6500.00, 3, LoginActivity.getStringResources().getString(R.string.children), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 27.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.jean), 9000.00, 3, LoginActivity.getStringResources().getString(R.string.children), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 30.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));

        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.bag), 4000.00, 4, LoginActivity.getStringResources().getString(R.string.accessories), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 18.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.purse), 3000.00, 4, LoginActivity.getStringResources().getString(R.string.accessories), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 13.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.belt), 2500.00, 4, LoginActivity.getStringResources().getString(R.string.accessories), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));
        laundryMeals.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.hat), 1500.00, 4, LoginActivity.getStringResources().getString(R.string.accessories), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 4.00, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0,1));

        ((MealServiceImpl) mealService).deleteAllMeals();
        // Runs after deleteAllMeals, so these rows replace the meal table. Each entry carries id 0
        // and gets its ID from the database.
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

            db.insertOrThrow("MEAL", null, values);
            values.clear();
        }
        ((MealServiceImpl) mealService).deleteAllHistories();
        Cursor c = null;
        try {
            // The column names read below must appear in this SELECT. getColumnIndex returns -1
            // for a missing column, and the get call then fails.
            c = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
            while (c.moveToNext()) {
                int mealId = c.getInt(c.getColumnIndex("ID"));
                String mealName = c.getString(c.getColumnIndex("MEAL_NAME"));
                double mealPrice = c.getDouble(c.getColumnIndex("PRICE"));
                double discountPrice = c.getDouble(c.getColumnIndex("DISCOUNT_PRICE"));
                String unitType = c.getString(c.getColumnIndex("UNIT_TYPE_NAME"));
                int printerSel = c.getInt(c.getColumnIndex("PRINTER"));

                values.clear();

                // Each history row reuses its meal's ID, so history and meal rows share keys one
                // to one.
                values.put("ID", mealId);
                values.put("MEAL_NAME", mealName);
                values.put("PRICE", mealPrice);
                values.put("UNIT_TYPE_NAME", unitType);
                values.put("PRINTER", printerSel);
                values.put("DISCOUNT_PRICE", discountPrice);

                db.insertOrThrow("MEAL_HISTORY", null, values);
                values.clear();
            }
        } catch (Throwable e) {
            log.error("db error. initmealhistory: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            // The cursor is closed on both the normal and the failing path.
            if (c != null) c.close();
        }

        values.clear();

        ArrayList<PropertyItem> propertyItems = new ArrayList<PropertyItem>();
        // Unlike the other tables, the ID column here is always written, so these two items are
        // stored with the fixed ids 1 and 2. Nothing in this method empties PROPERTY_ITEM or
        // PROPERTY before inserting, so existing rows with these ids make insertOrThrow throw.
        propertyItems.add(new PropertyItem(1, 1, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
        propertyItems.add(new PropertyItem(2, 7, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));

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

        // Six options in two sets of three. The sizes carry 1 and 1 in the second and last places,
        // and the colours carry 7 and 2. Keep these numbers in step with the two property items
        // above.
        individualExtraProps.add(new Property(0, 1, LoginActivity.getStringResources().getString(R.string.size_s), 1, 0.0, 1, 1));
        individualExtraProps.add(new Property(0, 1, LoginActivity.getStringResources().getString(R.string.size_m), 1, 0.0, 1, 1));
        individualExtraProps.add(new Property(0, 1, LoginActivity.getStringResources().getString(R.string.size_l), 1, 0.0, 1, 1));
        individualExtraProps.add(new Property(0, 7, LoginActivity.getStringResources().getString(R.string.black), 1, 0.0, 1, 2));
        individualExtraProps.add(new Property(0, 7, LoginActivity.getStringResources().getString(R.string.beige), 1, 0.0, 1, 2));
        individualExtraProps.add(new Property(0, 7, LoginActivity.getStringResources().getString(R.string.navy_blue), 1, 0.0, 1, 2));


        for (Property individualExtraProp : individualExtraProps) {
            values.clear();
            // Same rule as for categories and meals: id 0 leaves the key to the database.
            if (individualExtraProp.getId() != 0) values.put("ID", individualExtraProp.getId());
            values.put("MEAL_ID", individualExtraProp.getMealId());
            values.put("PROPERTY_NAME", individualExtraProp.getPropName());
            values.put("PRICEABLE", individualExtraProp.getPriceable());
            values.put("PRICE", individualExtraProp.getPrice());
            values.put("TYPE", individualExtraProp.getType());
            values.put("PROP_ITEM_ID", individualExtraProp.getPropItemId());

            db.insertOrThrow("PROPERTY", null, values);
            values.clear();
        }
        // Runs last, once every meal row for this business type is in place.
        setMealImages(db, "CLOTHING_STORE");
    }

}
