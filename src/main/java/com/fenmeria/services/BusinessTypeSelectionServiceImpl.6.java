package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds the data for a business type by replacing all categories, meals and meal history with a
 * fixed set built from localized string resources.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);

    /**
     * This field must be set before setNutsShopDatabase is called. Otherwise the first delete
     * throws a NullPointerException.
     */
    public MealCategoryServiceImpl mealCategoryService;

    /**
     * This field must hold a MealServiceImpl, because the method casts it to call deleteAllMeals
     * and deleteAllHistories. A different implementation causes a ClassCastException, and an unset
     * field causes a NullPointerException.
     */
    public MealService mealService;

    // Fills the database with the nut shop's meal categories, meals and meal history, then loads its meal images.
    public final void setNutsShopDatabase(SQLiteDatabase defaultDb) {
        // The same value is used as both stock and critical stock, but only for the bread and
        // beverage rows. All other meals pass null for both.
        Integer defaultStockNumber = 50;
        log.info("BusinessTypeSelectionService -> setNutsShopDatabase");

        ContentValues categoryValues = new ContentValues();


        categoryValues.clear();
        List<MealCategory> categoryList = new ArrayList<MealCategory>();

        // Meals below refer to categories by CATEGORY_ID 1 to 6 in the order of this list, so
        // NonBarcoded is 1 and the beverage category is 6. That holds only while the table assigns
        // these rows IDs 1 to 6 in insert order, so reordering this list breaks those references.
        // POSITION is a separate display order.
        categoryList.add(new MealCategory(0L                   , LoginActivity.getStringResources().getString(R.string.NonBarcoded      ), 6 ));
        categoryList.add(new MealCategory(0L                   , LoginActivity.getStringResources().getString(R.string.roasted_nuts     ), 1 ));
        categoryList.add(new MealCategory(0L                   , LoginActivity.getStringResources().getString(R.string.raw_nuts         ), 2 ));
        categoryList.add(new MealCategory(0L                   , LoginActivity.getStringResources().getString(R.string.dried_fruits     ), 3 ));
        categoryList.add(new MealCategory(0L                   , LoginActivity.getStringResources().getString(R.string.confectionery    ), 4 ));
        categoryList.add(new MealCategory(0L                   , LoginActivity.getStringResources().getString(R.string.Beverage      ), 5 ));
        // Existing categories are removed first, so running this again does not add a second copy
        // of each category.
        this.mealCategoryService.deleteAllMealCategory();
        for(MealCategory mealCategory : categoryList) {

            // Clearing is needed because ID is only put when it is non-zero. Without it, a stale
            // ID from an earlier row could be inserted again.
            categoryValues.clear();

            // An ID of 0 means the ID column is omitted, so the database assigns it. Every
            // category here uses 0.
            if (mealCategory.getId() != 0L) {
                categoryValues.put("ID", mealCategory.getId());
            }

            categoryValues.put("CATEGORY_NAME", mealCategory.getCategoryName());
            categoryValues.put("POSITION", mealCategory.getCategoryPosition());

            // insertOrThrow stops the method on the first failed row. This method opens no
            // transaction, so rows inserted before the failure stay in place.
            defaultDb.insertOrThrow("MEAL_CATEGORY", null, categoryValues);

            categoryValues.clear();
        }


        ContentValues mealValues = new ContentValues();
        mealValues.clear();

        List<Meal> mealList = new ArrayList<Meal>();
        // Bread
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.Bread) , 125.0  , 1L , LoginActivity.getStringResources().getString(R.string.NonBarcoded ), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1 ), defaultStockNumber  , ""       , 1.0  , defaultStockNumber  , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 1 ,"", 0, 0.0  , 0,1));
        // product
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.product10) , 100.0  , 1L , LoginActivity.getStringResources().getString(R.string.NonBarcoded ), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen2 ), null           , ""       , 0.0 , null           , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 0 ,"", 0, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.product05) , 50.0   , 1L , LoginActivity.getStringResources().getString(R.string.NonBarcoded ), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen2 ), null           , ""       , 0.0 , null           , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 0 ,"", 0, 0.0  , 0,1));
        // Roasted nuts
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.pistachios  ) , 16000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 50.0        , null           , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 0,"", 1, 0.0, 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.hazelnut     ) , 16000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 40.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.cashew      ) , 18000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 60.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.sunflower_seeds      ) , 4000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 10.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.almond      ) , 17000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 80.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.mixed       ) , 7000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 20.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.luxury_mixed ) , 19000.0, 2L , LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 80.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        // Raw nuts
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.pistachios    ) , 14000.0, 3L , LoginActivity.getStringResources().getString(R.string.raw_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 50.0        , null           , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.hazelnut       ) , 11000.0, 3L , LoginActivity.getStringResources().getString(R.string.raw_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 40.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        // Only this name gets a suffix. The other nut names in this section repeat the roasted nut
        // names unchanged.
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.almond) + "_2" , 15000.0, 3L , LoginActivity.getStringResources().getString(R.string.raw_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 70.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.mixed         ) , 12000.0, 3L , LoginActivity.getStringResources().getString(R.string.raw_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 40.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.walnut        ) , 21000.0, 3L , LoginActivity.getStringResources().getString(R.string.raw_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 130.0       , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.cashew        ) , 17000.0, 3L , LoginActivity.getStringResources().getString(R.string.raw_nuts), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 55.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        // Dried fruits
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.grape     ) , 2000.0, 4L , LoginActivity.getStringResources().getString(R.string.dried_fruits), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 5.0         , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.apricot   ) , 2500.0, 4L , LoginActivity.getStringResources().getString(R.string.dried_fruits), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 5.0         , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.fig       ) , 4000.0, 4L , LoginActivity.getStringResources().getString(R.string.dried_fruits), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 15.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.apple     ) , 7000.0, 4L , LoginActivity.getStringResources().getString(R.string.dried_fruits), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 30.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.plum      ) , 5000.0, 4L , LoginActivity.getStringResources().getString(R.string.dried_fruits), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 15.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        // Confectionery
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.sugared_chickpeas   ) , 3000.0, 5L , LoginActivity.getStringResources().getString(R.string.confectionery), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 10.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.turkish_delight_plain) , 2000.0, 5L , LoginActivity.getStringResources().getString(R.string.confectionery), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 5.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.almond_candy   ) , 11000.0, 5L , LoginActivity.getStringResources().getString(R.string.confectionery), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 30.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.hazelnut_dragee ) , 12000.0, 5L , LoginActivity.getStringResources().getString(R.string.confectionery), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), null           , ""       , 25.0        , null           , LoginActivity.getStringResources().getString(R.string.Kilogram), 1 , 0 ,"", 1, 0.0  , 0,1));
        // Beverage
        mealList.add(new Meal(0L,"Coca Cola(" + LoginActivity.getStringResources().getString(R.string.Can ) + ")", 800.0, 6L , LoginActivity.getStringResources().getString(R.string.Beverages), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber  , ""       , 5.0 , defaultStockNumber  , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 1 ,"",1 , 0.0  , 0,1));
        mealList.add(new Meal(0L,"Coca Cola(" + LoginActivity.getStringResources().getString(R.string.Bottle ) + ")", 700.0, 6L , LoginActivity.getStringResources().getString(R.string.Beverages), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber  , ""       , 5.0 , defaultStockNumber  , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 1 ,"",1 , 0.0  , 0,1));
        mealList.add(new Meal(0L,"Fanta(" + LoginActivity.getStringResources().getString(R.string.Can ) + ")", 800.0  , 6L , LoginActivity.getStringResources().getString(R.string.Beverages), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber  , ""       , 5.0 , defaultStockNumber  , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 1 ,"",1 , 0.0  , 0,1));
        mealList.add(new Meal(0L,LoginActivity.getStringResources().getString(R.string.MineralWater) + "(Beypazar\u0131)" , 600.0  , 6L , LoginActivity.getStringResources().getString(R.string.Beverages), 1 , 1   , LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber  , ""       , 3.0 , defaultStockNumber  , LoginActivity.getStringResources().getString(R.string.Piece  ) , 1 , 1 ,"", 1, 0.0  , 0,1));


        ((MealServiceImpl) this.mealService).deleteAllMeals();

        for(Meal meal : mealList) {

            // Clearing is needed because ID is only put when it is non-zero. A reused
            // ContentValues would otherwise carry a previous row's ID into the next insert.
            mealValues.clear();

            // An ID of 0 means the ID column is omitted, so the database assigns it. Every meal
            // here uses 0.
            if(meal.getId() != 0L) {
                mealValues.put("ID", meal.getId());
            }

            mealValues.put("MEAL_NAME", meal.getMealName());
            mealValues.put("PRICE", meal.getPrice());
            mealValues.put("CATEGORY_ID", meal.getCategoryId());
            mealValues.put("ENABLED", meal.getEnabled());
            mealValues.put("PRINTABLE", meal.getPrintable());
            mealValues.put("KITCHEN_NAME", meal.getKitchenName());
            // A null stock number is stored as SQL NULL rather than 0.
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


            // A failed insert throws here and skips the remaining meals, the history and the
            // images. Rows already inserted are not rolled back in this method.
            defaultDb.insertOrThrow("MEAL", null, mealValues);

            mealValues.clear();

        }

        ((MealServiceImpl) this.mealService).deleteAllHistories();


        Cursor mealCursor = null;
        try {
            // Meals are read back from the table, not from mealList, because their IDs are
            // assigned by the database on insert. Each history row copies its meal's ID, so this
            // step must run after the meal inserts and after the histories are deleted.
            mealCursor = defaultDb.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);

            while (mealCursor.moveToNext()) {

                // Each getColumnIndex call finds its column, because every name read here is
                // listed in the SELECT above.
                int id = mealCursor.getInt(mealCursor.getColumnIndex("ID"));
                String name = mealCursor.getString(mealCursor.getColumnIndex("MEAL_NAME"));
                double price = mealCursor.getDouble(mealCursor.getColumnIndex("PRICE"));
                double discountPrice = mealCursor.getDouble(mealCursor.getColumnIndex("DISCOUNT_PRICE"));
                String unitTypeName = mealCursor.getString(mealCursor.getColumnIndex("UNIT_TYPE_NAME"));
                int printerType = mealCursor.getInt(mealCursor.getColumnIndex("PRINTER"));
                // The meal ContentValues is reused for history rows. History keeps only the ID,
                // name, price, unit, printer and discount.
                mealValues.clear();
                mealValues.put("ID", id);
                mealValues.put("MEAL_NAME", name);
                mealValues.put("PRICE", price);
                mealValues.put("UNIT_TYPE_NAME", unitTypeName);
                mealValues.put("PRINTER", printerType);
                mealValues.put("DISCOUNT_PRICE", discountPrice);

                defaultDb.insertOrThrow("MEAL_HISTORY", null, mealValues);
                mealValues.clear();
            }
        } catch (Throwable e) {
            // The failure is logged with context and then rethrown unchanged, so the caller still
            // sees it. Because the try body throws only unchecked exceptions, the method needs no
            // throws clause.
            log.error("db error. initmealhistory: " +Util.getErrorMsg(e));
            throw e;
        } finally {
            // The cursor is closed on both success and failure. It stays null if rawQuery itself
            // throws.
            if (mealCursor != null) {
                mealCursor.close();
            }
        }
        // Images are set last, after every meal row exists.
        this.setMealImages(defaultDb, "NUTS_SHOP");
    }
}
