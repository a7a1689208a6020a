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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds the local database with the preset catalogue for the water sales dealer business type:
 * categories, meals, meal history, property items, properties and images.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);
    /**
     * Both services must be assigned before seeding. mealService is cast to MealServiceImpl below,
     * so any other implementation fails with a ClassCastException.
     */
    public MealCategoryServiceImpl mealCategoryService;
    public MealService mealService;

    /**
     * Runs these steps in order: replace the categories, replace the meals, rebuild the history
     * from the stored meals, add the property items and properties, then set the images. Any
     * failed insert throws and stops the remaining steps. Rows already written stay unless the
     * caller's transaction rolls back.
     */
    public final void setWaterSalesDealerDatabase(SQLiteDatabase db) {
        int stockNumber = 50;
        log.info("BusinessTypeSelectionService -> setWaterSalesDealerDatabase");

        //MealCategory tablosu db satırların dataları
        ContentValues mealCategoryCV = new ContentValues();
        mealCategoryCV.clear();
        ArrayList<MealCategory> mealCategoryList = new ArrayList<>();
        mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.carboys), 1));
        mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 2));
        mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 3));
        // The old categories are removed before inserting, so the three entries replace the
        // existing list instead of adding to it.
        mealCategoryService.deleteAllMealCategory();

        for (MealCategory mealCategory : mealCategoryList) {
            mealCategoryCV.clear();

            // An ID of 0 counts as unset, so no ID column is written and the table chooses the row
            // ID.
            if (mealCategory.getId() != 0L) {
                mealCategoryCV.put("ID", mealCategory.getId());
            }

            mealCategoryCV.put("CATEGORY_NAME", mealCategory.getCategoryName());
            mealCategoryCV.put("POSITION", mealCategory.getCategoryPosition());
            db.insertOrThrow("MEAL_CATEGORY", null, mealCategoryCV);
            mealCategoryCV.clear();
        }

        //Meals tablosuna db satırların dataları
        ContentValues mealCV = new ContentValues();
        mealCV.clear();
        ArrayList<Meal> mealList = new ArrayList<>();
        // The literal category IDs 1, 2 and 3 assume the categories above were stored with those
        // IDs, in list order. Every meal receives stockNumber (50) twice, along with its own price
        // and purchase price, for example 2100.0 and 14.0 here.
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.glass_carboy), 2100.0, 1L, LoginActivity.getStringResources().getString(R.string.carboys), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 14.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.carboy_), 1800.0, 1L, LoginActivity.getStringResources().getString(R.string.carboys), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 12.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.water_12_330), 1300.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 7.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.water_12_500), 1200.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 8.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.water_6_1000), 1100.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 7.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.water_6_1500), 1000.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 6.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.water_2_5000), 900.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 4.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.water_2_8000), 800.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 3.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mineral_water_plain), 900.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 2.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mineral_water_lemon), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 3.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mineral_water_c_vitamin), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 3.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mineral_water_mandarin), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 3.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mineral_water_apple), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 3.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mineral_water_pomegranate), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), stockNumber, "", 3.0, stockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
        ((MealServiceImpl) mealService).deleteAllMeals();

        // Meals are inserted in list order. The property items below refer to meal IDs 1 and 2,
        // which assumes the first two meals received those IDs.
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
            db.insertOrThrow("MEAL", null, mealCV);
            mealCV.clear();
        }

        ((MealServiceImpl) mealService).deleteAllHistories();

        // The history is read back from MEAL rather than built from mealList, so each history row
        // carries the ID the database actually assigned to its meal.
        Cursor mealCursor = null;

        try {
            mealCursor = db
                    .rawQuery(
                            "SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL",
                            null);

            // Writes one MEAL_HISTORY row per MEAL row, reusing the meal's ID and copying only the
            // price, unit, printer and discount columns.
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
                mealCV.put("ID", id);
                mealCV.put("MEAL_NAME", mealName);
                mealCV.put("PRICE", mealPrice);
                mealCV.put("UNIT_TYPE_NAME", unitTypeName);
                mealCV.put("PRINTER", printerSelection);
                mealCV.put("DISCOUNT_PRICE", discountPrice);
                db.insertOrThrow("MEAL_HISTORY", null, mealCV);
                mealCV.clear();
            }
        } catch (Throwable throwable) {
            log.error("db error. initmealhistory: " + Util.getErrorMsg(throwable));
            throw throwable;
        } finally {
            // The cursor is closed on both the normal path and the failure path.
            if (mealCursor != null) {
                mealCursor.close();
            }
        }

        //PropertyItem
        mealCV.clear();
        ArrayList<PropertyItem> propertyItemArrayList = new ArrayList<>();
        // These items are inserted with explicit IDs 1 and 2, and PROPERTY_ITEM is not cleared in
        // this method. If rows with those IDs already exist, insertOrThrow throws.
        propertyItemArrayList.add(new PropertyItem(1L, 1L, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
        propertyItemArrayList.add(new PropertyItem(2L, 2L, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));

        for (PropertyItem pI : propertyItemArrayList) {
            mealCV.clear();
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

        // Each property pairs a meal with the item for that same meal: meal 1 with item 1 at
        // 2500.0, and meal 2 with item 2 at 1500.0.
        propertyArrayList.add(new Property(0L, 1L, LoginActivity.getStringResources().getString(R.string.different_brand), 1, 2500.0, 1, 1L));
        propertyArrayList.add(new Property(0L, 2L, LoginActivity.getStringResources().getString(R.string.different_brand), 1, 1500.0, 1, 2L));

        for (Property property : propertyArrayList) {
            mealCV.clear();

            if (property.getId() != 0L) {
                mealCV.put("ID", property.getId());
            }

            mealCV.put("MEAL_ID", property.getMealId());
            mealCV.put("PROPERTY_NAME", property.getPropName());
            mealCV.put("PRICEABLE", property.getPriceable());
            mealCV.put("PRICE", property.getPrice());
            mealCV.put("TYPE", property.getType());
            mealCV.put("PROP_ITEM_ID", property.getPropItemId());
            db.insertOrThrow("PROPERTY", null, mealCV);
            mealCV.clear();
        }

        // Images are chosen by this business type key, so they run last, once the meals they
        // attach to exist.
        setMealImages(db, "WATER_SALES_DEALER");
    }

}
