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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds the database with a preset catalogue for a chosen business type, using the meal and
 * category services to clear old data first.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);

    public MealCategoryServiceImpl mealCategoryService;
    public MealService mealService;

    /**
     * Replaces the category, meal and meal-history tables with a fixed shoe-shop catalogue, then
     * calls setMealImages. Both service fields must be set before calling. mealService must be a
     * MealServiceImpl, or the casts below throw ClassCastException. Item names come from
     * LoginActivity's string resources, so those must be available.
     */
    public final void setShoeShopDatabase(SQLiteDatabase database) {
        log.info("BusinessTypeSelectionService -> setShoeShopDatabase");
        ContentValues cv = new ContentValues();
        cv.clear();
        // DEF MEAL_CATEGORY VALUES
        ArrayList<MealCategory> lstCategory = new ArrayList<>();
        cv.clear();
        String category_fname = LoginActivity.getStringResources().getString(R.string.women_shoes);
        // Every category is built with id 0, so the loop below leaves ID out and the database
        // supplies it. The meals refer to categories by the literal ids 1 to 4 in this same order.
        lstCategory.add(new MealCategory(0, category_fname, 1));

        String category_milk = LoginActivity.getStringResources().getString(R.string.men_shoes);
        lstCategory.add(new MealCategory(0, category_milk, 2));

        String category_coffee = LoginActivity.getStringResources().getString(R.string.children_shoes);
        lstCategory.add(new MealCategory(0, category_coffee, 3));

        String category_cake = LoginActivity.getStringResources().getString(R.string.bags);
        lstCategory.add(new MealCategory(0, category_cake, 4));

        // Called before the inserts so the seeded categories replace the table's contents instead
        // of being added to them.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory item : lstCategory) {
            cv.clear();
            if (item.getId() != 0) {
                cv.put("ID", item.getId());
            }
            cv.put("CATEGORY_NAME", item.getCategoryName());
            cv.put("POSITION", item.getCategoryPosition());
            // insertOrThrow throws on a failed insert. The exception leaves the method, so no
            // later step (meals, history, images) runs.
            database.insertOrThrow("MEAL_CATEGORY", null, cv);
            cv.clear();
        }
        // INIT MEAL
        cv = new ContentValues();
        cv.clear();
        ArrayList<Meal> lstMeal = new ArrayList<>();

        // WOMEN SHOES
        String meal_bered_poly = LoginActivity.getStringResources().getString(R.string.black_boots);
        // The integer before the category name must match that category's place in the category
        // list (1 women, 2 men, 3 children, 4 bags). Reordering or adding categories means
        // changing these ids too.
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
        // This uses the same name resource as the women's black boots. Entries differ only by
        // category id and numbers, so a name alone does not identify a row.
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
        lstMeal.add(new Meal(0, meal_vanilla_poly, 25000, 3, category_coffee, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 80, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_padarez_poly = LoginActivity.getStringResources().getString(R.string.nike_sneakers);
        lstMeal.add(new Meal(0, meal_padarez_poly, 40000, 3, category_coffee, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 125, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_bistre_poly = LoginActivity.getStringResources().getString(R.string.adidas_sneakers);
        lstMeal.add(new Meal(0, meal_bistre_poly, 60000, 3, category_coffee, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 190, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_byan_poly = LoginActivity.getStringResources().getString(R.string.daily_boots);
        lstMeal.add(new Meal(0, meal_byan_poly, 15000, 3, category_coffee, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 95, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));






        // BAGS
        String meal_black_poly = LoginActivity.getStringResources().getString(R.string.kids_school_bag);
        lstMeal.add(new Meal(0, meal_black_poly, 10000, 4, category_cake, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 35, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_sokolat_poly = LoginActivity.getStringResources().getString(R.string.the_school_bag);
        lstMeal.add(new Meal(0, meal_sokolat_poly, 18000, 4, category_cake, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 70, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_cream_poly = LoginActivity.getStringResources().getString(R.string.women_bag);
        lstMeal.add(new Meal(0, meal_cream_poly, 21000, 4, category_cake, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 80, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));
        String meal_mango_poly = LoginActivity.getStringResources().getString(R.string.briefcase);
        lstMeal.add(new Meal(0, meal_mango_poly, 9000, 4, category_cake, 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 30, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1));


        ((MealServiceImpl) mealService).deleteAllMeals();
        for (Meal item : lstMeal) {
            cv.clear();
            // Never true for the seed list here, since every Meal is built with id 0.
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
            database.insertOrThrow("MEAL", null, cv);
            cv.clear();

        }
        ((MealServiceImpl) mealService).deleteAllHistories();
        Cursor cursor = null;
        try {
            // Read back from the table rather than from lstMeal, because the list entries still
            // carry id 0 and only the stored rows have the IDs the database assigned. Each history
            // row copies its meal's ID, so this must run after the meal inserts.
            cursor = database.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String meal_name = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                // PRICE is read back as a double; a seeded 45000 is copied into history as
                // 45000.0.
                double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                int priview_printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                cv.clear();
                cv.put("ID", id);
                cv.put("MEAL_NAME", meal_name);
                cv.put("PRICE", price);
                cv.put("UNIT_TYPE_NAME", unitTypeName);
                cv.put("PRINTER", priview_printer);
                cv.put("DISCOUNT_PRICE", discountPrice);
                database.insertOrThrow("MEAL_HISTORY", null, cv);
                cv.clear();
            }
        } catch (Throwable e) {
            log.error("db error. initmealhistory: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            // cursor stays null if rawQuery itself throws, so the check prevents a
            // NullPointerException that would hide the original error.
            if (cursor != null) {
                cursor.close();
            }
        }
        // This runs last and only when every insert above succeeded, so the MEAL rows it follows
        // already exist.
        setMealImages(database, "SHOE_SHOP");
    }

}
