/*
 * Reads and deletes rows of the PROPERTY (options) and PROPERTY_ITEM (option groups) tables in the
 * app's SQLite database, which it gets from AppData.dbHelper. Options point to their group through
 * PROP_ITEM_ID, and both tables carry a MEAL_ID. Single-row lookups by ID return null when nothing
 * matches, while the list lookups return an empty list. Every method records a failure through
 * PropertyDaoImpl.logger and then rethrows the same throwable to its caller.
 */
package com.fenmeria.services;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.PropertyDao;
import com.fenmeria.dao.PropertyDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.util.Util;

import java.util.ArrayList;

public final class PropertyServiceImpl implements PropertyService {

    public PropertyDao propertyDao;

    /**
     * Removes every PROPERTY row of the meal. The PROPERTY_ITEM groups of that meal are left
     * untouched by this method.
     */
    public void deleteWitMealId(long mealId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            db.delete("PROPERTY", "MEAL_ID = " + mealId, null);
        } catch (Throwable e) {
            PropertyDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e);
            // The same throwable goes back up after logging. Precise rethrow lets this compile
            // without a throws clause, because the try body throws no checked exception.
            throw e;
        }
    }

    /**
     * Returns the group with the given ID, or null when there is no such row.
     */
    public PropertyItem getPropItem(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT ID, MEAL_ID, NAME, TYPE, POSITION FROM PROPERTY_ITEM WHERE ID=?",
                new String[]{Long.toString(id)})) {
            PropertyItem item = null;
            // the last matching row wins
            while (cursor.moveToNext()) {
                long mealId = cursor.getLong(cursor.getColumnIndex("MEAL_ID"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                int position = cursor.getInt(cursor.getColumnIndex("POSITION"));
                // Uses the argument id instead of reading the ID column, since the WHERE clause
                // makes the two equal.
                item = new PropertyItem(id, mealId, name, type, position);
            }
            return item;
        } catch (Throwable e) {
            PropertyDaoImpl.logger.recordException("db error. getPropItem: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Returns the option with the given ID, or null when none matches. The columns are read by
     * name, so their order in the SELECT does not matter.
     */
    public Property getProperty(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT ID, MEAL_ID, PROPERTY_NAME, PRICEABLE, PRICE ,TYPE ,PROP_ITEM_ID FROM PROPERTY WHERE ID=?",
                new String[]{Long.toString(id)})) {
            Property property = null;
            // the last matching row wins
            while (cursor.moveToNext()) {
                long mealId = cursor.getLong(cursor.getColumnIndex("MEAL_ID"));
                String propertyName = cursor.getString(cursor.getColumnIndex("PROPERTY_NAME"));
                int priceable = cursor.getInt(cursor.getColumnIndex("PRICEABLE"));
                // The primitive from getDouble is autoboxed, so price is never null here.
                Double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                long propItemId = cursor.getLong(cursor.getColumnIndex("PROP_ITEM_ID"));
                property = new Property(id, mealId, propertyName, priceable, price, type, propItemId);
            }
            return property;
        } catch (Throwable e) {
            PropertyDaoImpl.logger.recordException("db error. getProperty: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }


    /**
     * Collects every group of the meal in the order SQLite returns them. There is no ORDER BY, so
     * POSITION is only carried into each item, not used for sorting.
     */
    public ArrayList<PropertyItem> getPropertyItemList(long mealId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<PropertyItem> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ID, MEAL_ID, NAME, TYPE, POSITION FROM PROPERTY_ITEM WHERE MEAL_ID=?",
                new String[]{Long.toString(mealId)})) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                long itemMealId = cursor.getLong(cursor.getColumnIndex("MEAL_ID"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                int position = cursor.getInt(cursor.getColumnIndex("POSITION"));
                list.add(new PropertyItem(id, itemMealId, name, type, position));
            }
            return list;
        } catch (Throwable e) {
            PropertyDaoImpl.logger.recordException("db error. getPropertyItemList: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }


    /**
     * Collects every option whose PROP_ITEM_ID matches, so the result is the contents of one
     * group. The list is empty when the group has no options.
     */
    public ArrayList<Property> getPropertyListWithItem(long propItemId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<Property> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ID, PROPERTY_NAME, MEAL_ID,PRICEABLE, PRICE ,TYPE ,PROP_ITEM_ID FROM PROPERTY WHERE PROP_ITEM_ID=?",
                new String[]{Long.toString(propItemId)})) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                long mealId = cursor.getLong(cursor.getColumnIndex("MEAL_ID"));
                String propertyName = cursor.getString(cursor.getColumnIndex("PROPERTY_NAME"));
                int priceable = cursor.getInt(cursor.getColumnIndex("PRICEABLE"));
                Double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                // Named itemId so it does not clash with the propItemId parameter. By the WHERE
                // clause the two values are equal.
                long itemId = cursor.getLong(cursor.getColumnIndex("PROP_ITEM_ID"));
                list.add(new Property(id, mealId, propertyName, priceable, price, type, itemId));
            }
            return list;
        } catch (Throwable e) {
            PropertyDaoImpl.logger.recordException("db error. getPropertyListWithItem: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }


    /**
     * Removes the option group and every option in it.
     */
    @Override
    public void deletePropertyItem(long propItemId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // Options go before their group, so at no point does a PROPERTY row reference a group
            // row that has already been removed.
            db.delete("PROPERTY", "PROP_ITEM_ID=?", new String[]{Long.toString(propItemId)});
            db.delete("PROPERTY_ITEM", "ID=?", new String[]{Long.toString(propItemId)});
        } catch (Throwable e) {
            PropertyDaoImpl.logger.recordException("db error. deletePropertyItem: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }
}
