/*
 * Reads menus from the app's SQLite database and manages the MENU_HISTORY table, using the shared
 * AppData.dbHelper for every query. getMenu builds a whole Menu tree with nested cursors: first
 * the MENU row, then its MENU_ITEM rows, then each item's MENU_PRODUCTS and MENU_OPTIONS rows. New
 * history IDs are MAX(HID) plus one, and insertMenuHistory uses that when a history carries no ID
 * of its own. Most methods log database errors under a method name and rethrow them unchanged.
 */
package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.Util;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * No method reads instance state, and each one opens the writable database from AppData.dbHelper
 * itself, so the static history ID generator works without an instance.
 */
public final class MenuDaoImpl implements MenuDao {


    public static final Logger log = LoggerFactory.getLogger(MenuDaoImpl.class);

    public CloudOperationService cloudOperationService;

    public static long getNewMenuHistroyId() {
        long val = 0;
        SQLiteDatabase database = AppData.dbHelper.getWritableDatabase();
        // An aggregate query returns exactly one row. On an empty table MAX is NULL, which getLong
        // reads as 0, so the first ID handed out is 1.
        try (Cursor cursor = database.rawQuery("SELECT MAX(HID) FROM MENU_HISTORY", null)) {
            if (cursor.moveToNext()) {
                val = cursor.getLong(0);
            }
        } catch (Throwable e) {
            log.error("db error. getNewMenuHistroyId: " + Util.getErrorMsg(e));
            throw e;
        }
        // Example: with HIDs 3 and 41 stored the result is 42, so gaps below the maximum are never
        // reused.
        return val + 1;
    }

    // Returns the first ID starting at newID that is not yet used in the given table column
    public final synchronized long checkIfExistsAndGenerateNewID(String tableName, String columnName, long newID) {
        // Synchronized on this instance, so two callers sharing one DAO do not interleave their
        // checks. The recursion goes as deep as the run of consecutive taken IDs.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Only the ID is bound as a parameter, while the table and column names are put into the
        // SQL text as given. Each taken ID costs one query and one recursive call: with 5 and 6 in
        // use, a newID of 5 checks 5, 6 and 7 and returns 7.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE " + columnName + "=?", new String[]{String.valueOf(newID)});


        // The cursor is closed in both branches before any recursion, so only one cursor from this
        // method is open at a time.
        if (cursor.getCount() > 0) {
            cursor.close();
            return checkIfExistsAndGenerateNewID(tableName, columnName, newID + 1);
        } else {
            cursor.close();
            return newID;
        }
    }

    public final long getMaxMenuHistroyId(final long id) {
        long val = 1;
        SQLiteDatabase database = AppData.dbHelper.getWritableDatabase();
        // An aggregate always yields a row, so when the menu has no history the NULL max reads as
        // 0 and is returned. The initial 1 survives only if the cursor has no row at all.
        try (Cursor cursor = database.rawQuery("SELECT MAX(HID) FROM MENU_HISTORY WHERE ID=?",
                new String[]{String.valueOf(id)})) {
            if (cursor.moveToNext()) {
                val = cursor.getLong(0);
            }
        } catch (Throwable e) {
            log.error("db error. getMaxMenuHistroyId: " + Util.getErrorMsg(e));
            throw e;
        }

        return val;
    }

    /**
     * Returns null when no MENU row has the given ID. The query count is 1 + 1 + 2 per item, so a
     * menu with three items costs eight queries.
     */
    public final Menu getMenu(long id) {
        SQLiteDatabase database = AppData.dbHelper.getWritableDatabase();


        Menu menu = null;

        try (Cursor menuCursor = database.rawQuery("SELECT ID, MENU_NAME, PRICE , DESCRIPTION ," +
                        "IMAGE ,ENABLED , ONLINE_ENABLED , DISCOUNT_PRICE, PREPARE_TIME, CATEGORY_ID," +
                        "UNIT_TYPE_NAME " +
                        "FROM MENU WHERE ID=?",
                new String[]{String.valueOf(id)})) {
            ArrayList<Menu.Menu_Item> menuItemList;
            while (menuCursor.moveToNext()) {

                // Replaces the parameter with the row's ID, which is equal given the WHERE clause.
                // This value keys all child queries and is copied into every item, product and
                // option.
                id = menuCursor.getLong(menuCursor.getColumnIndex("ID"));
                String name = menuCursor.getString(menuCursor.getColumnIndex("MENU_NAME"));
                double price = menuCursor.getDouble(menuCursor.getColumnIndex("PRICE"));
                String des = menuCursor.getString(menuCursor.getColumnIndex("DESCRIPTION"));
                // IMAGE may be NULL, in which case getBlob yields null and the menu carries no
                // image data.
                byte[] imgData = menuCursor.getBlob(menuCursor.getColumnIndex("IMAGE"));
                int enabled = menuCursor.getInt(menuCursor.getColumnIndex("ENABLED"));
                int online_enabled = menuCursor.getInt(menuCursor.getColumnIndex("ONLINE_ENABLED"));
                double discountPrice = menuCursor.getDouble(menuCursor.getColumnIndex("DISCOUNT_PRICE"));
                int prepare_time = menuCursor.getInt(menuCursor.getColumnIndex("PREPARE_TIME"));
                long categoryId = menuCursor.getLong(menuCursor.getColumnIndex("CATEGORY_ID"));
                String unitTypeName = menuCursor.getString(menuCursor.getColumnIndex("UNIT_TYPE_NAME"));


                // A new Menu is built for each row, so if several rows shared the ID only the last
                // one would be returned.
                menu = new Menu();
                menu.setMenuId(id);
                menu.setMenuName(name);
                menu.setMenuPrice(price);
                menu.setDescription(des);
                menu.setImgData(imgData);
                menu.setEnabled(enabled);
                menu.setOnline_enabled(online_enabled);
                menu.setDiscountPrice(discountPrice);
                menu.setPrepare_time(prepare_time);
                menu.setCategoryId(categoryId);
                menu.setUnitTypeName(unitTypeName);
                menuItemList = new ArrayList<>();

                // Items, and then each item's products and options, are read with nested cursors
                // while the outer cursor stays open. Try-with-resources closes each cursor even
                // when an error is rethrown.
                try (Cursor itemCursor = database.rawQuery("SELECT ID, MENU_ID , NAME, TYPE  ," +
                                "POSITION  ,MAX_SELECTION , MIN_SELECTION,CONNECTED_ITEM_POS " +
                                "FROM MENU_ITEM WHERE MENU_ID=?",
                        new String[]{String.valueOf(id)})) {
                    Menu.Menu_Item menuItem;
                    while (itemCursor.moveToNext()) {

                        long menuItemId = itemCursor.getLong(itemCursor.getColumnIndex("ID"));
                        int menuItemType = itemCursor.getInt(itemCursor.getColumnIndex("TYPE"));
                        String menuItemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                        int position = itemCursor.getInt(itemCursor.getColumnIndex("POSITION"));
                        int maxSelection = itemCursor.getInt(itemCursor.getColumnIndex("MAX_SELECTION"));
                        int minSelection = itemCursor.getInt(itemCursor.getColumnIndex("MIN_SELECTION"));
                        int connectedItemPos = itemCursor.getInt(itemCursor.getColumnIndex("CONNECTED_ITEM_POS"));

                        menuItem = new Menu.Menu_Item();
                        // The MENU_ID column is selected but not read, and the menu's own id is
                        // used instead.
                        menuItem.setMenuId(id);
                        menuItem.setMenuItemId(menuItemId);
                        menuItem.setName(menuItemName);
                        menuItem.setType(menuItemType);
                        menuItem.setPosition(position);
                        menuItem.setMaxSelection(maxSelection);
                        menuItem.setMinSelection(minSelection);
                        menuItem.setConnectedItemPos(connectedItemPos);


                        try (Cursor productCursor = database.rawQuery("SELECT ID, MENU_ID , MENU_ITEM_ID ,MEAL_ID," +
                                        " EXTRA_PRICE FROM MENU_PRODUCTS WHERE MENU_ITEM_ID=?",
                                new String[]{String.valueOf(menuItemId)})) {

                            // Starts empty, so an item with no products gets an empty list rather
                            // than null.
                            ArrayList<Menu.Menu_Item.Menu_Products> menuProductsList = new ArrayList<>();

                            while (productCursor.moveToNext()) {
                                long ID = productCursor.getLong(productCursor.getColumnIndex("ID"));
                                long MEAL_ID = productCursor.getLong(productCursor.getColumnIndex("MEAL_ID"));
                                double extraPrice = productCursor.getDouble(productCursor.getColumnIndex("EXTRA_PRICE"));


                                Menu.Menu_Item.Menu_Products menuProducts = new Menu.Menu_Item.Menu_Products();
                                menuProducts.setMenuId(id);
                                menuProducts.setMenuItemId(menuItemId);
                                menuProducts.setMenuProductId(ID);
                                menuProducts.setMealId(MEAL_ID);
                                menuProducts.setExtraPrice(extraPrice);
                                menuProductsList.add(menuProducts);
                            }

                            menuItem.setMenuProductsList(menuProductsList);
                        } catch (Throwable e) {
                            // A failure here is logged, then logged again by each enclosing catch
                            // as it propagates, which gives up to three entries for one error.
                            log.error("db error. getMenuList: " + Util.getErrorMsg(e));
                            throw e;
                        }
                        try (Cursor optionCursor = database.rawQuery("SELECT ID, MENU_ID , MENU_ITEM_ID ,OPTION_NAME," +
                                        " EXTRA_PRICE ,TYPE " +
                                        " FROM MENU_OPTIONS WHERE MENU_ITEM_ID=?",
                                new String[]{String.valueOf(menuItemId)})) {

                            // Options are built the same way, and an item with no options also
                            // gets an empty list.
                            ArrayList<Menu.Menu_Item.Menu_Options> menuOptionsList = new ArrayList<>();
                            while (optionCursor.moveToNext()) {
                                long ID = optionCursor.getLong(optionCursor.getColumnIndex("ID"));
                                String optionName = optionCursor.getString(optionCursor.getColumnIndex("OPTION_NAME"));
                                double extraPrice = optionCursor.getDouble(optionCursor.getColumnIndex("EXTRA_PRICE"));
                                int type = optionCursor.getInt(optionCursor.getColumnIndex("TYPE"));

                                Menu.Menu_Item.Menu_Options menuOptions = new Menu.Menu_Item.Menu_Options();
                                menuOptions.setMenuId(id);
                                menuOptions.setMenuItemId(menuItemId);
                                menuOptions.setMenuOptionId(ID);
                                menuOptions.setName(optionName);
                                menuOptions.setExtraPrice(extraPrice);
                                menuOptions.setType(type);
                                menuOptionsList.add(menuOptions);
                            }


                            menuItem.setMenuOptionsList(menuOptionsList);
                        } catch (Throwable e) {
                            log.error("db error. getMenuList: " + Util.getErrorMsg(e));
                            throw e;
                        }
                        menuItemList.add(menuItem);
                    }


                } catch (Throwable e) {
                    log.error("db error. getMenuList: " + Util.getErrorMsg(e));
                    throw e;
                }


                // Attached only after all items are read, so a menu with no MENU_ITEM rows gets an
                // empty list.
                menu.setMenuItemList(menuItemList);


            }

        } catch (Throwable e) {
            log.error("db error. getMenuList: " + Util.getErrorMsg(e));
            throw e;
        }

        return menu;
    }


    /**
     * Returns null when no row has this HID. The requested HID becomes the result's history ID,
     * while the row's ID column holds the menu it belongs to.
     */
    public final MenuHistory getMenuHistoryWithHID(long id) {
        SQLiteDatabase database = AppData.dbHelper.getWritableDatabase();
        MenuHistory menuHistory = null;
        try (Cursor cursor = database.rawQuery("SELECT * FROM MENU_HISTORY WHERE HID =?",
                new String[]{String.valueOf(id)})) {
            // Only the first matching row is read.
            if (cursor.moveToNext()) {
                long menuId = cursor.getLong(cursor.getColumnIndex("ID"));
                String name = cursor.getString(cursor.getColumnIndex("MENU_NAME"));
                double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));

                menuHistory = new MenuHistory(id, menuId,
                        name, price,
                        discountPrice,
                        unitTypeName);

            }
        } catch (Throwable e) {
            log.error("db error. getMenuHistoryWithHID: " + Util.getErrorMsg(e));
            throw e;
        }


        return menuHistory;
    }


    /**
     * Writes one MENU_HISTORY row. The history object is not updated with the HID chosen here, so
     * a caller passing 0 or -1 cannot read the new ID back from it.
     */
    public final void insertMenuHistory(MenuHistory history) {
        SQLiteDatabase database = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.clear();
            // Both 0 and -1 mean there is no ID yet. For example, with MAX(HID) at 41 the row gets
            // HID 42, while a history carrying 17 is stored as 17.
            long hid = history.getHistoryId() != -1L && history.getHistoryId() != 0L ? history.getHistoryId() : getNewMenuHistroyId();
            values.put("HID", hid);
            values.put("ID", history.getMenuId());
            values.put("MENU_NAME", history.getMenuName());
            values.put("PRICE", history.getPrice());

            values.put("DISCOUNT_PRICE", history.getDiscountPrice());
            values.put("UNIT_TYPE_NAME", history.getUnitTypeName());
            // insertOrThrow raises an SQLException when the insert fails, for example on a
            // constraint, instead of returning -1. The catch below logs it and rethrows it.
            database.insertOrThrow("MENU_HISTORY", null, values);

        } catch (Throwable e) {
            log.error("db error. insertMenuHistory: " + Util.getErrorMsg(e));
            throw e;
        }
    }


}
