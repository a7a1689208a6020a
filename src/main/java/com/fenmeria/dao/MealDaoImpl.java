/*
 * Reads meals and their related rows from the app's SQLite database through AppData.dbHelper, and
 * probes tables for unused IDs. getMeal is the main path: one joined query loads the meal and its
 * category, getMealName loads the name, nested queries load the property items and their
 * properties, and getMealImageList loads the images, all built into one Meal. Prices in MEAL and
 * MEAL_HISTORY are stored as integer hundredths and divided by 100 on read. Query failures are
 * logged and rethrown, except in getMealImageList, which only logs them.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.util.Util;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MealDaoImpl implements MealDao {

    public static final Logger log = LoggerFactory.getLogger(MealDaoImpl.class);
    public MealCategoryServiceImpl mealCategoryService;

    public CloudOperationService cloudOperationService;

    /**
     * Probes upward from id until no row in tableName has columnName equal to it, using one query
     * and one recursive call per taken value; with 5 and 6 taken, a start of 5 returns 7. The
     * table and column names are concatenated into the SQL text, while id is bound as a parameter.
     * Each cursor is closed before the method recurses or returns. A long run of taken IDs means
     * recursion of the same depth.
     */
    public final synchronized long checkIfExistsAndGenerateNewID(String tableName, String columnName, long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE " + columnName + "=?", new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0){
            cursor.close();
            return checkIfExistsAndGenerateNewID(tableName, columnName, id + 1);
        } else {
            cursor.close();
            return id;
        }
    }

    public final long getMaxMealHistroyId(long id) {
        // Returned only if the query yields no row at all.
        long newID = 1;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Reads the highest HID recorded for this meal ID in MEAL_HISTORY.
        try (Cursor c = db.rawQuery("SELECT MAX(HID) FROM MEAL_HISTORY WHERE ID=?", new String[]{String.valueOf(id)})) {
            if (c.moveToNext()) {
                newID = c.getLong(0);
            }
            return newID;
        } catch (Throwable th) {
            log.error("db error. getNewMealHistroyId: " + Util.getErrorMsg(th));
            throw th;
        }
    }

    public final Meal getMeal(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT A.MEAL_NAME, A.PRICE, B.CATEGORY_NAME, A.CATEGORY_ID, A.ENABLED, A.PRINTABLE, A.STOCK_NUMBER, A.BARCODE, A.PURCHASE_PRICE, A.CRITICAL_STOCK_NUMBER, A.KITCHEN_NAME, A.UNIT_TYPE_NAME, A.PRINTER, A.STOCK_ALERT " +
                ", A.DESCRIPTION " +
                ",A.ONLINE_ENABLED " +
                ", A.DISCOUNT_PRICE " +
                ",A.PREPARE_TIME " +
                ", A.TYPE " +
                "FROM MEAL A INNER JOIN MEAL_CATEGORY B " +
                "ON A.CATEGORY_ID=B.ID " +
                "WHERE A.ID =? ", new String[]{String.valueOf(id)})) {
            // Only the first row is used, because the method returns inside the loop. A meal whose
            // CATEGORY_ID matches no category is dropped by the inner join, so control falls
            // through to return null.
            while (c.moveToNext()) {
                // The name comes from a separate query on MEAL rather than from the MEAL_NAME
                // column of this result.
                String mealName = getMealName(id);

                String barcode;
                // Stored in hundredths, so 1250 becomes 12.5. PURCHASE_PRICE and DISCOUNT_PRICE
                // are read below without this division.
                double price = c.getDouble(c.getColumnIndex("PRICE")) / 100.0;
                String category_name = c.getString(c.getColumnIndex("CATEGORY_NAME"));
                long category_id = c.getLong(c.getColumnIndex("CATEGORY_ID"));
                int enabled = c.getInt(c.getColumnIndex("ENABLED"));
                int printable = c.getInt(c.getColumnIndex("PRINTABLE"));
                String kitchen_name = c.getString(c.getColumnIndex("KITCHEN_NAME"));
                String unit_type_name = c.getString(c.getColumnIndex("UNIT_TYPE_NAME"));
                // A NULL stock is kept as null, distinct from a stock of 0.
                Integer stock_number = c.isNull(c.getColumnIndex("STOCK_NUMBER")) ? null : c.getInt(c.getColumnIndex("STOCK_NUMBER"));
                if (c.isNull(c.getColumnIndex("BARCODE"))) {
                    barcode = null;
                } else {
                    barcode = c.getString(c.getColumnIndex("BARCODE"));
                }
                // A missing purchase price falls back to 0.
                double purchasePrice = c.isNull(c.getColumnIndex("PURCHASE_PRICE")) ? 0 : c.getDouble(c.getColumnIndex("PURCHASE_PRICE"));
                // A missing critical stock threshold falls back to 50.
                int CRITICAL_STOCK_NUMBER = c.isNull(c.getColumnIndex("CRITICAL_STOCK_NUMBER")) ? 50 : c.getInt(c.getColumnIndex("CRITICAL_STOCK_NUMBER"));
                int printer = c.getInt(c.getColumnIndex("PRINTER"));
                int stockAlert = c.getInt(c.getColumnIndex("STOCK_ALERT"));
                String description = c.getString(c.getColumnIndex("DESCRIPTION"));
                int onlineEnabled = c.getInt(c.getColumnIndex("ONLINE_ENABLED"));
                double discountPrice = c.getDouble(c.getColumnIndex("DISCOUNT_PRICE"));
                int prepareTime = c.getInt(c.getColumnIndex("PREPARE_TIME"));
                int type = c.getInt(c.getColumnIndex("TYPE"));


                ArrayList<PropertyItem> propertyItemList = new ArrayList<>();
                // One query loads the meal's property items, then one more query per item loads
                // that item's properties.
                try (Cursor cPrpItem = db.rawQuery("SELECT ID, MEAL_ID, NAME, TYPE, POSITION FROM PROPERTY_ITEM WHERE MEAL_ID=?", new String[]{Long.toString(id)})) {
                    while (cPrpItem.moveToNext()) {
                        long propItemID = cPrpItem.getLong(cPrpItem.getColumnIndex("ID"));
                        String propItemName = cPrpItem.getString(cPrpItem.getColumnIndex("NAME"));
                        int propItemType = cPrpItem.getInt(cPrpItem.getColumnIndex("TYPE"));
                        int propItemPosition = cPrpItem.getInt(cPrpItem.getColumnIndex("POSITION"));

                        ArrayList<Property> propertyList = new ArrayList<>();

                        try (Cursor cProp = db.rawQuery("SELECT ID, MEAL_ID, PROPERTY_NAME, PRICEABLE, PRICE ," +
                                "TYPE ,PROP_ITEM_ID FROM PROPERTY WHERE PROP_ITEM_ID=?", new String[]{Long.toString(propItemID)})) {
                            while (cProp.moveToNext()) {
                                long property_id = cProp.getLong(cProp.getColumnIndex("ID"));
                                String property_name = cProp.getString(cProp.getColumnIndex("PROPERTY_NAME"));
                                int property_priceable = cProp.getInt(cProp.getColumnIndex("PRICEABLE"));
                                Double property_price = cProp.getDouble(cProp.getColumnIndex("PRICE"));
                                int property_type = cProp.getInt(cProp.getColumnIndex("TYPE"));
                                int propItemId = cProp.getInt(cProp.getColumnIndex("PROP_ITEM_ID"));
                                // The meal ID passed in is used here, not the MEAL_ID column
                                // selected for the property.
                                propertyList.add(new Property(property_id, id, property_name, property_priceable, property_price, property_type, propItemId));
                            }
                        } catch (Throwable th) {
                            log.error("db error. getPropertyList: " + Util.getErrorMsg(th));
                            throw th;
                        }
                        propertyItemList.add(new PropertyItem(propItemID, id, propItemName, propItemType, propItemPosition, propertyList));
                    }
                } catch (Throwable th) {
                    log.error("db error. getPropertyItemList: " + Util.getErrorMsg(th));
                    throw th;
                }
                Meal meal = new Meal(id, mealName, price, category_id, category_name, enabled, printable, kitchen_name, stock_number, barcode, purchasePrice, CRITICAL_STOCK_NUMBER, unit_type_name, printer, stockAlert, description, onlineEnabled, discountPrice, prepareTime, type, propertyItemList);
                // Image loading does not rethrow, so a failure there leaves the meal with a
                // partial or empty image list.
                meal.setMealImagesList(getMealImageList(id));
                return meal;
            }
        } catch (Throwable th) {
            log.error("db error. getMealList: " + Util.getErrorMsg(th));
            throw th;
        }
        return null;
    }

    public final String getMealName(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT MEAL_NAME FROM MEAL WHERE ID=?", new String[]{String.valueOf(id)})) {
            // Returns the first matching name; when no meal has this ID, the method returns null
            // below.
            while (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
            }
        } catch (Throwable th) {
            log.error("db error. getMealName: " + Util.getErrorMsg(th));
            throw th;
        }
        return null;
    }

    public final MealHistory getMealHistoryWithHID(long hid) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        MealHistory mealHistory = null;
        try (Cursor c = db.rawQuery("SELECT * FROM MEAL_HISTORY WHERE HID=?", new String[]{String.valueOf(hid)})) {
            // the last matching row wins
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndex("ID"));
                String mealName = c.getString(c.getColumnIndex("MEAL_NAME"));
                // Uses the same hundredths conversion as getMeal; the discount and purchase prices
                // are not divided.
                double price = c.getDouble(c.getColumnIndex("PRICE")) / 100.0;
                String unitTypeName = c.getString(c.getColumnIndex("UNIT_TYPE_NAME"));
                int printer = c.getInt(c.getColumnIndex("PRINTER"));
                double discountPrice = c.getDouble(c.getColumnIndex("DISCOUNT_PRICE"));
                double purchasePrice = c.getDouble(c.getColumnIndex("PURCHASE_PRICE"));
                mealHistory = new MealHistory(hid, id, mealName, price, discountPrice, purchasePrice, printer, unitTypeName);
            }
        } catch (Throwable th) {
            log.error("db error. getLastMealFromHistory: " + Util.getErrorMsg(th));
            throw th;
        }
        // Null when no history row has this HID.
        return mealHistory;
    }

    /**
     * Errors are logged and not rethrown, so the caller gets whatever rows were read before the
     * failure, possibly none.
     */
    public final ArrayList<Meal.MealImage> getMealImageList(long mealId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<Meal.MealImage> imageList = new ArrayList<>();
        Cursor cImageList = null;
        try {
            cImageList = db.rawQuery("SELECT ID, MEAL_ID, IMAGE_DATA ,POSITION FROM MEAL_IMAGES WHERE MEAL_ID=?", new String[]{String.valueOf(mealId)});
            // Images are added in query order; POSITION is copied into each MealImage but is not
            // used to sort.
            while (cImageList.moveToNext()) {
                long imageID = cImageList.getLong(cImageList.getColumnIndex("ID"));
                long mealID = cImageList.getLong(cImageList.getColumnIndex("MEAL_ID"));
                byte[] imageData = cImageList.getBlob(cImageList.getColumnIndex("IMAGE_DATA"));
                int position = cImageList.getInt(cImageList.getColumnIndex("POSITION"));
                imageList.add(new Meal.MealImage(imageID, mealID, imageData, position));
            }
        } catch (Throwable th) {
            log.error("db error. getMealImageListCloud: " + Util.getErrorMsg(th));
        } finally {
            // Closed here because this method uses finally instead of try-with-resources; the
            // cursor stays null if rawQuery itself failed.
            if (cImageList != null) {
                cImageList.close();
            }
        }

        return imageList;
    }

}
