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
 * Seeds the database with a preset catalogue for one business type, replacing what the meal tables
 * held before.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {
	public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);
	
	/**
	 * Must be set before setDelicatessenDatabase runs, which calls it without a null check.
	 */
	public MealCategoryServiceImpl mealCategoryService;
	/**
	 * Must be a MealServiceImpl: setDelicatessenDatabase casts it, and any other implementation
	 * throws ClassCastException.
	 */
	public MealService mealService;

	// Replaces meal categories, meals and meal history with the delicatessen defaults
	public final void setDelicatessenDatabase(SQLiteDatabase db) {
		log.info("BusinessTypeSelectionService -> setDelicatessenDatabase");
		ContentValues values = new ContentValues();
		values.clear();
		ArrayList<MealCategory> defaultMealCategoryList = new ArrayList<>();
		// Positions run 1 to 5. Meals below refer to these categories by the literal ids 1l to 5l,
		// so that link holds only if these rows receive ids 1 to 5 when inserted.
		defaultMealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.cheeses), 1));
		defaultMealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.milks), 2));
		defaultMealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.oils), 3));
		defaultMealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.olives), 4));
		defaultMealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.honey_jam), 5));


		// Existing categories are removed before the defaults go in, so a repeated call does not
		// leave duplicate category rows.
		this.mealCategoryService.deleteAllMealCategory();
		for (MealCategory mealCategory : defaultMealCategoryList) {
			values.clear();
			// An id of 0 means no ID column is written and the database assigns one. Every default
			// here uses 0.
			if (mealCategory.getId() != 0)
				values.put("ID", mealCategory.getId());
			values.put("CATEGORY_NAME", mealCategory.getCategoryName());
			values.put("POSITION", mealCategory.getCategoryPosition());
			// Throws SQLException on a failed insert. Rows already deleted or written by this
			// method are not restored here.
			db.insertOrThrow("MEAL_CATEGORY", null, values);
			values.clear();
		}

		values = new ContentValues();
		values.clear();

		ArrayList<Meal> defaultMealList = new ArrayList<>();

		// The category id literal and the category name string passed to each Meal must name the
		// same entry in defaultMealCategoryList. Here 1l goes with cheeses, 2l with milks, 3l with
		// oils, 4l with olives and 5l with honey_jam.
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
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.cow_milk), 1000, 2l, LoginActivity.getStringResources().getString(R.string.milks), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 3.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.buffalo_milk), 5500, 2l, LoginActivity.getStringResources().getString(R.string.milks), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 20.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.lactose_free_milk), 1300, 2l, LoginActivity.getStringResources().getString(R.string.milks), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 6.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.organic_butter), 10500, 3l, LoginActivity.getStringResources().getString(R.string.oils), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 45.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.breakfast_butter), 9000, 3l, LoginActivity.getStringResources().getString(R.string.oils), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 25.00, null, LoginActivity.getStringResources()
				.getString(R.string.Kilogram), 1, 0, "", 1, 0.00, 0, 1));
		// Piece items pass 50 and 1 in slots where Kilogram items pass null and 0. Change these
		// values together with the unit type.
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.sunflower_oil), 3000, 3l, LoginActivity.getStringResources().getString(R.string.oils), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 18.00, 50, LoginActivity.getStringResources()
				.getString(R.string.Piece), 1, 1, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.olive_oil), 12000, 3l, LoginActivity.getStringResources().getString(R.string.oils), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 65.00, 50, LoginActivity.getStringResources()
				.getString(R.string.Piece), 1, 1, "", 1, 0.00, 0, 1));
		defaultMealList.add(new Meal(0, LoginActivity.getStringResources().getString(R.string.margarine), 800, 3l, LoginActivity.getStringResources().getString(R.string.oils), 1,
				1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 2.00, 50, LoginActivity.getStringResources()
				.getString(R.string.Piece), 1, 1, "", 1, 0.00, 0, 1));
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
		
		((MealServiceImpl) this.mealService).deleteAllMeals();
		// Each meal is written column by column. ID is left out as in the category loop, so the
		// database assigns it.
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
			db.insertOrThrow("MEAL", null, values);
			values.clear();
		}

		// Init meal history from the meals just inserted
		Cursor cursor = null;
		((MealServiceImpl) this.mealService).deleteAllHistories();
		// History rows are copied from MEAL, so this block must run after the meal inserts.
		try {
			// Reads every MEAL row. These rows match the defaults just inserted only because
			// deleteAllMeals ran first.
			cursor = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
			while (cursor.moveToNext()) {
				// Each local keeps the value of the column named in its getColumnIndex call. The
				// SELECT lists every column read, so no index lookup misses.
				int endDate = cursor.getInt(cursor.getColumnIndex("ID"));
				String endTime = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
				double startTime = cursor.getDouble(cursor.getColumnIndex("PRICE"));
				double maxGuest = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
				String message = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
				int customerId = cursor.getInt(cursor.getColumnIndex("PRINTER"));

				values.clear();
				// The history row reuses the meal's ID, so a MEAL row and its MEAL_HISTORY row
				// share the same id.
				values.put("ID", endDate);
				values.put("MEAL_NAME", endTime);
				values.put("PRICE", startTime);
				values.put("UNIT_TYPE_NAME", message);
				values.put("PRINTER", customerId);
				values.put("DISCOUNT_PRICE", maxGuest);
				db.insertOrThrow("MEAL_HISTORY", null, values);
				values.clear();

			}
		} catch (Throwable throwable) {
			// The error is logged and then rethrown, so the caller still sees the failure.
			log.error("db error. initmealhistory: " + Util.getErrorMsg(throwable));
			// Java's precise rethrow allows rethrowing Throwable without a throws clause, because
			// the try body throws no checked exception.
			throw throwable;
		} finally {
			// The cursor is still null when rawQuery itself failed.
			if (cursor != null)
				cursor.close();
		}

		// Runs only after categories, meals and history are all written. An exception in any
		// earlier step skips this call.
		setMealImages(db, "DELICATESSEN");
	}
}
