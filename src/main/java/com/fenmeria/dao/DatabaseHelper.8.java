package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenmeria.model.Constants;
import com.fenmeria.model.OnlineSyncTable;
import com.fenmeria.model.SaleTax;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class DatabaseHelper extends SQLiteOpenHelper {
	public static final LoggerUtil logger = new LoggerUtil(
			DatabaseHelper.class);

	// Disables every sale tax and re-enables only the first one; seeds the default taxes when none exist.
	public static void refactorErrosOnSaleTax(SQLiteDatabase db) {

		List<SaleTax> saleTaxList = new ArrayList<SaleTax>();
		try {
			// All rows are read and the cursor closed before any update, so no table is written
			// while the query is still open.
			try (Cursor c = db.rawQuery("SELECT * FROM SALE_TAX", null)) {
				while (c.moveToNext()) {
					long id = c.getLong(c.getColumnIndex("ID"));
					String name = c.getString(c.getColumnIndex("NAME"));
					double percent = c.getDouble(c.getColumnIndex("PERCENT"));
					int type = c.getInt(c.getColumnIndex("TYPE"));
					int enable = c.getInt(c.getColumnIndex("ENABLE"));

					SaleTax item = new SaleTax(id, name, percent, type, enable);
					saleTaxList.add(item);
				}
			}
		}

		catch (Throwable e) {
			// Rethrown after logging, so a failed read stops the method before any tax is changed.
			logger.recordException("refactorErrosOnSaleTax db error. getSaleTaxList:", Util.getErrorMsg(e), e);
			throw e;
		}

		if (saleTaxList.size() > 0) {
			ContentValues cv = new ContentValues();
			for (SaleTax tax : saleTaxList) {
				// Every column is rewritten, but only ENABLE changes; the other columns go back
				// with the values just read.
				tax.setEnable(0);
				cv.clear();

				cv.put("NAME", tax.getName());
				cv.put("PERCENT", tax.getPercent());
				cv.put("TYPE", tax.getType());
				cv.put("ENABLE", tax.getEnable());

				db.update("SALE_TAX", cv,
						"ID=?", new String[] { Long.toString(tax.getId()) });
			}

			// The tax left enabled is the first row the unordered query returned.
			SaleTax saleTax = saleTaxList.get(0);
			saleTax.setEnable(1);
			cv.clear();

			cv.put("NAME", saleTax.getName());
			cv.put("PERCENT", saleTax.getPercent());
			cv.put("TYPE", saleTax.getType());
			cv.put("ENABLE", saleTax.getEnable());

			db.update("SALE_TAX", cv,
					"ID=?", new String[] { Long.toString(saleTax.getId()) });

		} else {
			initTax(db);
		}

	}

	/**
	 * Copies every customer into CUSTOMER_HISTORY with HID and ID both set to the customer's ID,
	 * so each history row points back to its source. A rejected insert throws, is logged and
	 * rethrown.
	 */
	public static void refactoringInitCustomerHistoryTable(SQLiteDatabase db) {

		ContentValues insertValuesMap = new ContentValues();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM CUSTOMERS", null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor
						.getColumnIndex("NAME"));
				String phone1 = cursor.getString(cursor
						.getColumnIndex("PHONE_1"));
				String phone2 = cursor.getString(cursor
						.getColumnIndex("PHONE_2"));
				String phone3 = cursor.getString(cursor
						.getColumnIndex("PHONE_3"));
				String address1 = cursor.getString(cursor
						.getColumnIndex("ADDRESS_1"));
				String address2 = cursor.getString(cursor
						.getColumnIndex("ADDRESS_2"));
				int address1Type = cursor.getInt(cursor
						.getColumnIndex("ADDRESS_1_TYPE"));
				int address2Type = cursor.getInt(cursor
						.getColumnIndex("ADDRESS_2_TYPE"));
				String address1Title = cursor.getString(cursor
						.getColumnIndex("ADDRESS_1_TITLE"));
				String address2Title = cursor.getString(cursor
						.getColumnIndex("ADDRESS_2_TITLE"));
				String mail = cursor.getString(cursor
						.getColumnIndex("E_MAIL"));
				String note = cursor.getString(cursor
						.getColumnIndex("NOTE"));

				String countryCode = cursor.getString(cursor
						.getColumnIndex("COUNTRY_CODE"));

				String uid = cursor.getString(cursor
						.getColumnIndex("UID"));

				// The same ContentValues serves every row, so it is cleared first to carry no key
				// over from the previous row.
				insertValuesMap.clear();

				insertValuesMap.put("HID", id);

				insertValuesMap.put("ID", id);
				insertValuesMap.put("NAME", name);
				insertValuesMap.put("PHONE_1",
						phone1);
				insertValuesMap.put("PHONE_2",
						phone2);
				insertValuesMap.put("PHONE_3",
						phone3);
				insertValuesMap.put("ADDRESS_1",
						address1);
				insertValuesMap.put("ADDRESS_2",
						address2);
				insertValuesMap.put(
						"ADDRESS_1_TYPE", address1Type);
				insertValuesMap.put(
						"ADDRESS_2_TYPE", address2Type);
				insertValuesMap.put(
						"ADDRESS_1_TITLE",
						address1Title);
				insertValuesMap.put(
						"ADDRESS_2_TITLE",
						address2Title);

				insertValuesMap.put("E_MAIL", mail);
				insertValuesMap.put("NOTE", note);

				insertValuesMap.put(
						"COUNTRY_CODE", countryCode);

				insertValuesMap.put("UID", uid);

				db.insertOrThrow("CUSTOMER_HISTORY", null, insertValuesMap);
				insertValuesMap.clear();

			}

		} catch (Throwable e) {
			logger.recordException(
					"refactoringInitCustomerHistoryTable db error.",
					Util.getErrorMsg(e), e);
			throw e;
		} finally {
			// Closing in finally releases the cursor on both the normal and the rethrow path.
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Copies each meal's name, prices, unit type and printer into MEAL_HISTORY, keyed the same way
	 * as the customer copy; other MEAL columns are not carried over.
	 */
	public static void refactoringInitMealHistoryTable(SQLiteDatabase db) {

		ContentValues insertValuesMap = new ContentValues();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE,PURCHASE_PRICE FROM MEAL", null);
			while (cursor.moveToNext()) {

				int id = cursor.getInt(cursor.getColumnIndex("ID"));

				String mealName = cursor.getString(cursor
						.getColumnIndex("MEAL_NAME"));
				double price = cursor.getDouble(cursor
						.getColumnIndex("PRICE"));
				double discountPrice = cursor.getDouble(cursor
						.getColumnIndex("DISCOUNT_PRICE"));
				double purchasePrice = cursor.getDouble(cursor
						.getColumnIndex("PURCHASE_PRICE"));

				String unitTypeName = cursor.getString(cursor
						.getColumnIndex("UNIT_TYPE_NAME"));
				int printer = cursor.getInt(cursor
						.getColumnIndex("PRINTER"));

				insertValuesMap.clear();
				insertValuesMap.put("HID", id);

				insertValuesMap.put("ID", id);
				insertValuesMap.put("MEAL_NAME", mealName);
				insertValuesMap.put("PRICE", price);
				insertValuesMap.put("UNIT_TYPE_NAME", unitTypeName);
				insertValuesMap.put("PRINTER", printer);
				insertValuesMap.put("DISCOUNT_PRICE", discountPrice);
				insertValuesMap.put("PURCHASE_PRICE", purchasePrice);

				db.insertOrThrow("MEAL_HISTORY", null, insertValuesMap);
				insertValuesMap.clear();
			}
		} catch (Throwable e) {
			logger.recordException(
					"refactoringInitMealHistoryTable db error.",
					Util.getErrorMsg(e), e);

			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Copies each table's name and order type into MEAL_TABLE_HISTORY, with HID equal to its ID.
	 */
	public static void refactoringInitMealTableHistoryTable(SQLiteDatabase db) {

		ContentValues insertValuesMap = new ContentValues();
		try {
			try (Cursor cursor = db.rawQuery("SELECT * FROM MEAL_TABLE", null)) {
				while (cursor.moveToNext()) {
					int id = cursor
							.getInt(cursor.getColumnIndex("ID"));

					String tableName = cursor
							.getString(cursor.getColumnIndex("TABLE_NAME"));

					int orderType = cursor
							.getInt(cursor.getColumnIndex("ORDER_TYPE"));

					insertValuesMap.clear();

					insertValuesMap.put("HID", id);

					insertValuesMap.put("ID", id);
					insertValuesMap.put("TABLE_NAME", tableName);
					insertValuesMap.put("ORDER_TYPE", orderType);
					db.insertOrThrow("MEAL_TABLE_HISTORY", null, insertValuesMap);
					insertValuesMap.clear();
				}
			}
		}

		catch (Throwable e) {
			logger.recordException(
					"refactoringInitMealTableHistoryTable db error.",
					Util.getErrorMsg(e), e);

			throw e;
		}

	}

	/**
	 * Registers six tables in ONLINE_SYNC_TABLE, each stamped with the current time; the 0 passed
	 * as ID is never written, so the row ID comes from the table itself.
	 */
	public static void refactoringInitNewSyncTables(SQLiteDatabase db) {

		ContentValues insertValuesMap = new ContentValues();

		ArrayList<OnlineSyncTable> syncList = new ArrayList<OnlineSyncTable>();

		syncList.add(new OnlineSyncTable(0,
				Constants.TableName.MEAL_HISTORY.getDescription(), new Date(
				System.currentTimeMillis())));
		syncList.add(new OnlineSyncTable(0,
				Constants.TableName.MENU.getDescription(), new Date(
				System.currentTimeMillis())));
		syncList.add(new OnlineSyncTable(0,
				Constants.TableName.CUSTOMER_HISTORY.getDescription(), new Date(
				System.currentTimeMillis())));
		syncList.add(new OnlineSyncTable(0,
				Constants.TableName.MENU_HISTORY.getDescription(), new Date(
				System.currentTimeMillis())));
		syncList.add(new OnlineSyncTable(0,
				Constants.TableName.USER_HISTORY.getDescription(), new Date(
				System.currentTimeMillis())));
		syncList.add(new OnlineSyncTable(0,
				Constants.TableName.MEAL_TABLE_HISTORY.getDescription(), new Date(
				System.currentTimeMillis())));

		// Times are written in the device's time zone on a 24-hour clock, so 2:05:09 PM is stored
		// as "14:05:09" after the date.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getDefault());

		for (OnlineSyncTable tableItem : syncList) {
			insertValuesMap.put("TABLE_NAME", tableItem.getTableName());
			// A missing update time is stored as SQL NULL rather than formatted.
			insertValuesMap.put("UPDATED_TABLE_TIME",
					(tableItem.getUpdateTime() == null) ? null : format.format(tableItem.getUpdateTime()));

			db.insertOrThrow("ONLINE_SYNC_TABLE", null, insertValuesMap);
			insertValuesMap.clear();
		}

	}

	/**
	 * Copies every user except 'master' into USER_HISTORY in name order, storing ROLE under
	 * ROLECODE and setting HID equal to the user's ID.
	 */
	public static void refactoringInitUserHistoryTable(SQLiteDatabase db) {
		ContentValues insertValuesMap = new ContentValues();
		try (Cursor cursor = db.rawQuery(
				"SELECT ID, USER_NAME, ROLE FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME", null)) {
			while (cursor.moveToNext()) {

				int id = cursor.getInt(cursor.getColumnIndex("ID"));

				String userName = cursor
						.getString(cursor.getColumnIndex("USER_NAME"));
				int roleCode = cursor.getInt(cursor.getColumnIndex("ROLE"));

				insertValuesMap.clear();
				insertValuesMap.put("HID", id);

				insertValuesMap.put("ID", id);
				insertValuesMap.put("USER_NAME", userName);
				insertValuesMap.put("ROLECODE", roleCode);

				db.insertOrThrow("USER_HISTORY", null, insertValuesMap);
				insertValuesMap.clear();
			}
		} catch (Throwable e) {
			logger.recordException(
					"refactoringInitUserHistoryTable db error.",
					Util.getErrorMsg(e), e);

			throw e;
		}

	}

	// Rebuilds MEAL without its image column and moves the image data into MEAL_IMAGES.
	public static void refactoringMealImages73(SQLiteDatabase db) {
		java.util.ArrayList<String> queries = new java.util.ArrayList<String>();
		// Renaming keeps the old rows, image data included, readable as TEMP_MEAL while the new
		// MEAL is built.
		queries.add("ALTER TABLE MEAL RENAME TO TEMP_MEAL;");
		queries.add("DROP TABLE IF EXISTS MEAL");
		queries.add("CREATE TABLE IF NOT EXISTS MEAL (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MEAL_NAME VARCHAR, PRICE INTEGER, CATEGORY_ID INTEGER, ENABLED INTEGER, PRINTABLE INTEGER DEFAULT 1, KITCHEN_NAME VARCHAR, STOCK_NUMBER INTEGER, BARCODE VARCHAR, PURCHASE_PRICE DOUBLE, CRITICAL_STOCK_NUMBER INTEGER DEFAULT 50, UNIT_TYPE_NAME VARCHAR, PRINTER INTEGER ,STOCK_ALERT INTEGER , DESCRIPTION VARCHAR , ONLINE_ENABLED INTEGER , DISCOUNT_PRICE DOUBLE , PREPARE_TIME INTEGER,TYPE INTEGER DEFAULT 1);");
		// The new TYPE column is not in the copy list, so every migrated meal gets its default of
		// 1; the image column stays behind in TEMP_MEAL.
		queries.add("INSERT INTO MEAL (ID, MEAL_NAME , PRICE , CATEGORY_ID , ENABLED , PRINTABLE , KITCHEN_NAME , STOCK_NUMBER , BARCODE , PURCHASE_PRICE,CRITICAL_STOCK_NUMBER , UNIT_TYPE_NAME , PRINTER  ,  STOCK_ALERT  , DESCRIPTION  , ONLINE_ENABLED  , DISCOUNT_PRICE  , PREPARE_TIME ) \nSELECT ID, MEAL_NAME , PRICE , CATEGORY_ID , ENABLED , PRINTABLE , KITCHEN_NAME , STOCK_NUMBER , BARCODE , PURCHASE_PRICE,CRITICAL_STOCK_NUMBER , UNIT_TYPE_NAME , PRINTER  ,  STOCK_ALERT  , DESCRIPTION  , ONLINE_ENABLED  , DISCOUNT_PRICE  , PREPARE_TIME  \nFROM TEMP_MEAL;");
		for (String query : queries) {
			db.execSQL(query);
		}

		db.execSQL("CREATE TABLE IF NOT EXISTS MEAL_IMAGES (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MEAL_ID INTEGER, IMAGE_DATA BLOB, POSITION INTEGER DEFAULT 0);");
		// This must run before TEMP_MEAL is dropped because it reads the images from it; every
		// meal yields one row, even one with no image, with ID assigned by SQLite and POSITION
		// left at 0.
		db.execSQL("INSERT INTO MEAL_IMAGES (MEAL_ID, IMAGE_DATA) \nSELECT ID AS MEAL_ID , IMAGE_DATA\nFROM TEMP_MEAL;");
		db.execSQL("DROP TABLE TEMP_MEAL;");
	}

}
