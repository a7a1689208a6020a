package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.util.Util;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds the category table, and for the gift store also meals, meal history and images, with
 * defaults for the chosen business type. Existing rows are replaced rather than merged.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

	public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);
	
	/**
	 * Declared as the interface, but case 12 casts it to MealServiceImpl to delete meals and
	 * histories. Assigning any other implementation makes that branch throw ClassCastException.
	 */
	public MealService mealService = new MealServiceImpl();
	public MealCategoryServiceImpl mealCategoryService = new MealCategoryServiceImpl();
	
	
	/**
	 * Index map: 0-3 and 12 build their data here, 4-11 hand off to a per-type helper, and 13 or
	 * any unknown index changes nothing. No transaction is opened here, so if an insert fails
	 * partway, the earlier deletes and inserts stay applied.
	 */
	@Override
	public final void setDefaultDataForSelectedType(int businessTypeIndex) {

		// AppData.dbHelper must be set up before this runs; every branch writes through this one
		// handle.
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		ArrayList<MealCategory> mealCategoryList=new ArrayList<MealCategory>();

		switch (businessTypeIndex){

			case 0:

				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> MARKET");
				values.clear();
				mealCategoryList = new ArrayList<MealCategory>();
				// Names are resolved from resources at seed time and stored as plain text. Rows
				// written in one language keep that text after a later locale change. The third
				// argument is POSITION, the display order, which is independent of list order.
				// Here Beverage is shown first and NonBarcoded fourth.
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.NonBarcoded),4));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Beverage),1));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Greengrocer),3));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Dairyproducts),2));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Toasts),5));
				// Clearing first keeps a repeated selection from stacking a second set of
				// categories on top of the first.
				mealCategoryService.deleteAllMealCategory();
				for(MealCategory mealCategory: mealCategoryList){
					values.clear();
					// An id of 0 leaves ID out so SQLite assigns it. Every list in this method
					// passes 0L, so IDs are always auto-assigned.
					if (mealCategory.getId() != 0) {
						values.put("ID", mealCategory.getId());
					}
					values.put("CATEGORY_NAME",mealCategory.getCategoryName());
					values.put("POSITION",mealCategory.getCategoryPosition());
					db.insertOrThrow("MEAL_CATEGORY", null, values);
					values.clear();
				}
				break;

			case 1:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> BUFFET");

				values.clear();
				mealCategoryList = new ArrayList<MealCategory>();
				// Same five categories as the market, reordered so that Toasts is first and
				// Greengrocer last.
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.NonBarcoded),4));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Beverage),2));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Greengrocer),5));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Dairyproducts),3));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Toasts),1));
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

				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> CANTEEN");

				values.clear();
				mealCategoryList = new ArrayList<MealCategory>();
				// Identical positions to the buffet case; only the log line differs.
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.NonBarcoded),4));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Beverage),2));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Greengrocer),5));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Dairyproducts),3));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Toasts),1));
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
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> NUTS_SHOP");
				setNutsShopDatabase(db);
				break;

			case 5:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> WATER_SALES_DEALER");
				setWaterSalesDealerDatabase(db);
				break;

			case 6:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> BUTCHER");
				setButcherDatabase(db);
				break;

			case 7:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> DELICATESSEN");
				setDelicatessenDatabase(db);
				break;

			case 8:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> STATIONERY");
				setStationeryDatabase(db);
				break;

			case 9:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> SHOE_SHOP");
				setShoeShopDatabase(db);
				break;

			case 10:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> CLOTHING_STORE");
				setClothingStoreDatabase(db);
				break;

			case 11:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> FLORIST");
				setFloristDatabase(db);
				break;

			case 12: {
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> GIFT_STORE");
				log.info("BusinessTypeSelectionService -> setGiftStoreDatabase");

				// The same value of 50 is passed into two argument slots of every gift-store meal,
				// so all of them start with equal figures there.
				Integer defaultStockNumber = 50;
				values.clear();
				mealCategoryList = new ArrayList<MealCategory>();
				mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.home_living), 1));
				mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.accessory), 2));
				mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.toys), 3));
				mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.clothes), 4));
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

				// CATEGORY_ID values 1L-4L are hard-wired to home_living, accessory, toys and
				// clothes. They only line up if the four category inserts above receive IDs 1-4 in
				// that order after the delete.
				ArrayList<Meal> mealList = new ArrayList<>();
				//home&living
				mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.letter_mug), 2500.00, 1L,
						LoginActivity.getStringResources().getString(R.string.home_living), 1, 1,
						LoginActivity.getStringResources().getString(R.string.Kitchen1), defaultStockNumber, "",
						8.00, defaultStockNumber, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1,
						"", 1, 0.0, 0, 1));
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
				// A second plush_toys row at a different price. Meal names are not unique, so both
				// rows are inserted.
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

				((MealServiceImpl) mealService).deleteAllMeals();
				// The MEAL table was emptied just above, so after this loop it holds only these
				// seeded gift-store items.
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
					db.insertOrThrow("MEAL", null, values);
					values.clear();
				}
				((MealServiceImpl) mealService).deleteAllHistories();
				// History is wiped and then rebuilt from the whole MEAL table. It therefore
				// mirrors exactly the rows written by the loop above.
				Cursor c = null;
				try {
					// copy every inserted meal into the meal history table
					c = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
					while (c.moveToNext()) {
						int itemId = c.getInt(c.getColumnIndex("ID"));
						String itemName = c.getString(c.getColumnIndex("MEAL_NAME"));
						double itemPrice = c.getDouble(c.getColumnIndex("PRICE"));
						double discountPrice = c.getDouble(c.getColumnIndex("DISCOUNT_PRICE"));
						String unitTypeName = c.getString(c.getColumnIndex("UNIT_TYPE_NAME"));
						int printer = c.getInt(c.getColumnIndex("PRINTER"));
						values.clear();
						// ID is copied explicitly so each history row carries the same ID as its
						// meal, instead of getting a new auto-assigned one.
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
					log.error("db error. initmealhistory: " + Util.getErrorMsg(t));
					throw t;
				} finally {
					// The cursor is closed on both the normal and the failure path; it stays null
					// if rawQuery itself threw.
					if (c != null)
						c.close();
				}
				// Runs only after meals and history have been written, and only for the gift store
				// among the inline branches.
				setMealImages(db, "GIFT_STORE");
				break;
			}

			// Case order does not matter in a switch. This index is handled like 0-2 with
			// Greengrocer moved to position 1, and it writes no meals.
			case 3:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> GREENGROCER");
				values.clear();
				mealCategoryList = new ArrayList<MealCategory>();
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.NonBarcoded),4));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Beverage),2));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Greengrocer),1));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Dairyproducts),3));
				mealCategoryList.add(new MealCategory(0L,LoginActivity.getStringResources().getString(R.string.Toasts),5));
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

			// OTHER deliberately performs no delete, so any categories and meals already present
			// are kept.
			case 13:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> OTHER");
				break;

			// An index outside 0-13 also leaves existing data untouched and is only logged.
			default:
				log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> Seçili Öge Bulunamadı");
				break;
		}

	}

}
