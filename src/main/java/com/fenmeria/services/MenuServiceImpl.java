/*
 * Stores and loads menus in the SQLite tables MENU, MENU_ITEM, MENU_PRODUCTS and MENU_OPTIONS,
 * plus snapshot rows in MENU_HISTORY, all through the shared AppData.dbHelper connection. Reads
 * rebuild the nested Menu, Menu_Item, product and option objects level by level, with one query
 * per parent row. insert, update and the bulk deletes run inside a database transaction. When a
 * write's action equals the LOCALDB action, it also records a WAITING CloudOperation and hands the
 * stored data to CloudDataOperationRepository, while any other action changes only the local
 * tables. Several methods cast the menuDao field to MenuDaoImpl, so that field must hold one
 * before they run.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.MenuDao;
import com.fenmeria.dao.MenuDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;

/**
 * Every database failure is logged through MenuDaoImpl.log with a method label and then rethrown
 * unchanged, so callers still receive the original exception.
 */
public final class MenuServiceImpl implements MenuService {
    /**
     * Not assigned anywhere in this class, so it must be set from outside. getMenu, delete,
     * insert, update, getMaxMenuHistroyId and create(MenuHistory) cast it to MenuDaoImpl, so a
     * null value ends in a NullPointerException and another implementation ends in a
     * ClassCastException.
     */
    public MenuDao menuDao;

    /**
     * Finds one history snapshot by its history id together with the menu id. It returns null when
     * no row matches both, and it reads only the first row when several match.
     */
    @Override
    public final MenuHistory getMenuFromHistory(long menuId, long historyId) {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            // Order matters: the first argument binds to the HID placeholder and the second to ID,
            // so swapping them would look up the wrong row.
            String[] selectionArgs = {String.valueOf(historyId), String.valueOf(menuId)};
            Cursor cursor = writableDatabase.rawQuery("SELECT * FROM MENU_HISTORY WHERE HID =? AND ID=?", selectionArgs);
            MenuHistory menuHistory;
            try {
                // Only one moveToNext call, so at most the first matching row becomes the result.
                if (cursor.moveToNext()) {
                    String menuName = cursor.getString(cursor.getColumnIndex("MENU_NAME"));
                    double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                    String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                    double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                    menuHistory = new MenuHistory(historyId, menuId, menuName, price, discountPrice, unitTypeName);
                } else {
                    menuHistory = null;
                }
            } catch (Throwable e) {
                // Closes the cursor before rethrowing and attaches any close failure to the
                // original as a suppressed exception, so the first error is the one that
                // propagates; this is the try-with-resources pattern written out by hand.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            // Success path only; failures inside the read already closed the cursor in the catch
            // above.
            cursor.close();
            return menuHistory;
        } catch (Throwable e) {
            // The outer catch also covers a failure of rawQuery itself, where no cursor was ever
            // opened; it logs and rethrows, so nothing is swallowed.
            MenuDaoImpl.log.error("db error. getMenuFromHistory: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Returns every MENU_HISTORY row in the order the query yields them, with no filtering by
     * menu. An empty table gives an empty list, never null.
     */
    @Override
    public final ArrayList<MenuHistory> getAllHistoryList() {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<MenuHistory> historyList = new ArrayList<>();
        try {
            Cursor cursor = writableDatabase.rawQuery("SELECT * FROM MENU_HISTORY", null);
            try {
                // Each row becomes one MenuHistory; HID and ID are read here because, unlike
                // getMenuFromHistory, the caller supplies neither.
                while (cursor.moveToNext()) {
                    long historyId = cursor.getLong(cursor.getColumnIndex("HID"));
                    long menuId = cursor.getLong(cursor.getColumnIndex("ID"));
                    String menuName = cursor.getString(cursor.getColumnIndex("MENU_NAME"));
                    double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                    String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                    double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                    historyList.add(new MenuHistory(historyId, menuId, menuName, price, discountPrice, unitTypeName));
                }
            } catch (Throwable e) {
                // Same close-and-rethrow as in getMenuFromHistory, so a partly read cursor is not
                // left open.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            cursor.close();
            return historyList;
        } catch (Throwable e) {
            MenuDaoImpl.log.error("db error. getAllHistoryList: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Clears every history snapshot and does not record any cloud operation.
     */
    public final void deleteAllHistories() {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL("DELETE FROM MENU_HISTORY");
            // Reached only if execSQL succeeded; on an exception this is skipped, and
            // endTransaction in the finally block then rolls the delete back.
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            MenuDaoImpl.log.error("db error. deleteAllHistories: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Empties all four menu tables in one transaction, so either all of them are cleared or, if
     * any statement throws, none are.
     */
    public final void deleteAllMenus() {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL("DELETE FROM MENU");
            writableDatabase.execSQL("DELETE FROM MENU_ITEM");
            writableDatabase.execSQL("DELETE FROM MENU_PRODUCTS");
            writableDatabase.execSQL("DELETE FROM MENU_OPTIONS");
            // Marks the four deletes for commit together; endTransaction below commits them or,
            // when this line was skipped, rolls all of them back.
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            MenuDaoImpl.log.error("db error. deleteAllMenus: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Builds the full menu tree with nested queries: one for MENU, then one MENU_ITEM query per
     * menu, then one MENU_PRODUCTS and one MENU_OPTIONS query per item. For example, 3 menus with
     * 2 items each cost 1 + 3 + 3×2×2 = 16 queries, so the cost grows with the number of items.
     */
    @Override
    public final ArrayList<Menu> getMenuList() {
        // Local alias for the shared logger used by the nested catch blocks below.
        Logger logger = MenuDaoImpl.log;
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<Menu> menuList = new ArrayList<>();
        try {
            Cursor menuCursor = writableDatabase.rawQuery("SELECT ID, MENU_NAME, PRICE , DESCRIPTION ,IMAGE , ENABLED , ONLINE_ENABLED , DISCOUNT_PRICE, PREPARE_TIME, CATEGORY_ID ,UNIT_TYPE_NAME FROM MENU", null);
            try {
                while (menuCursor.moveToNext()) {
                    long menuId = menuCursor.getLong(menuCursor.getColumnIndex("ID"));
                    String menuName = menuCursor.getString(menuCursor.getColumnIndex("MENU_NAME"));
                    double price = menuCursor.getDouble(menuCursor.getColumnIndex("PRICE"));
                    String description = menuCursor.getString(menuCursor.getColumnIndex("DESCRIPTION"));
                    // IMAGE may be NULL in the table, which leaves imgData null; getMenusFromCloud
                    // selects menus by exactly that condition.
                    byte[] image = menuCursor.getBlob(menuCursor.getColumnIndex("IMAGE"));
                    int enabled = menuCursor.getInt(menuCursor.getColumnIndex("ENABLED"));
                    int onlineEnabled = menuCursor.getInt(menuCursor.getColumnIndex("ONLINE_ENABLED"));
                    double discountPrice = menuCursor.getDouble(menuCursor.getColumnIndex("DISCOUNT_PRICE"));
                    int prepareTime = menuCursor.getInt(menuCursor.getColumnIndex("PREPARE_TIME"));
                    long categoryId = menuCursor.getLong(menuCursor.getColumnIndex("CATEGORY_ID"));
                    String unitTypeName = menuCursor.getString(menuCursor.getColumnIndex("UNIT_TYPE_NAME"));
                    Menu menu = new Menu();
                    menu.setMenuId(menuId);
                    menu.setMenuName(menuName);
                    menu.setMenuPrice(price);
                    menu.setDescription(description);
                    menu.setImgData(image);
                    menu.setEnabled(enabled);
                    menu.setOnline_enabled(onlineEnabled);
                    menu.setDiscountPrice(discountPrice);
                    menu.setPrepare_time(prepareTime);
                    menu.setCategoryId(categoryId);
                    menu.setUnitTypeName(unitTypeName);
                    // Created for every menu, so each returned menu has a non-null item list,
                    // empty when it has no MENU_ITEM rows.
                    ArrayList<Menu.Menu_Item> menuItemList = new ArrayList<>();
                    try {
                        // Child rows are matched by MENU_ID, bound as a parameter from the menu
                        // row just read.
                        Cursor itemCursor = writableDatabase.rawQuery("SELECT ID, MENU_ID , NAME, TYPE  ,POSITION , MAX_SELECTION,  MIN_SELECTION ,CONNECTED_ITEM_POS FROM MENU_ITEM WHERE MENU_ID=?", new String[]{String.valueOf(menuId)});
                        try {
                            while (itemCursor.moveToNext()) {
                                long menuItemId = itemCursor.getLong(itemCursor.getColumnIndex("ID"));
                                String itemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                                int itemType = itemCursor.getInt(itemCursor.getColumnIndex("TYPE"));
                                int position = itemCursor.getInt(itemCursor.getColumnIndex("POSITION"));
                                int maxSelection = itemCursor.getInt(itemCursor.getColumnIndex("MAX_SELECTION"));
                                int minSelection = itemCursor.getInt(itemCursor.getColumnIndex("MIN_SELECTION"));
                                int connectedItemPos = itemCursor.getInt(itemCursor.getColumnIndex("CONNECTED_ITEM_POS"));
                                Menu.Menu_Item menuItem = new Menu.Menu_Item();
                                // The item takes its menu id from the outer menu row, not from the
                                // MENU_ID column, which is selected but not read.
                                menuItem.setMenuId(menuId);
                                menuItem.setMenuItemId(menuItemId);
                                menuItem.setName(itemName);
                                menuItem.setType(itemType);
                                menuItem.setPosition(position);
                                menuItem.setMaxSelection(maxSelection);
                                menuItem.setMinSelection(minSelection);
                                menuItem.setConnectedItemPos(connectedItemPos);
                                // Both lists exist before their queries run, so an item without
                                // products or options gets empty lists rather than null.
                                ArrayList<Menu.Menu_Item.Menu_Products> productsList = new ArrayList<>();
                                ArrayList<Menu.Menu_Item.Menu_Options> optionsList = new ArrayList<>();
                                try {
                                    Cursor productsCursor = writableDatabase.rawQuery("SELECT ID, MENU_ID , MENU_ITEM_ID ,MEAL_ID, EXTRA_PRICE  FROM MENU_PRODUCTS WHERE MENU_ITEM_ID=?", new String[]{String.valueOf(menuItemId)});
                                    try {
                                        while (productsCursor.moveToNext()) {
                                            long menuProductId = productsCursor.getLong(productsCursor.getColumnIndex("ID"));
                                            long mealId = productsCursor.getLong(productsCursor.getColumnIndex("MEAL_ID"));
                                            double extraPrice = productsCursor.getDouble(productsCursor.getColumnIndex("EXTRA_PRICE"));
                                            Menu.Menu_Item.Menu_Products menuProducts = new Menu.Menu_Item.Menu_Products();
                                            menuProducts.setMenuId(menuId);
                                            menuProducts.setMenuItemId(menuItemId);
                                            menuProducts.setMenuProductId(menuProductId);
                                            menuProducts.setMealId(mealId);
                                            menuProducts.setExtraPrice(extraPrice);
                                            productsList.add(menuProducts);
                                        }
                                    } catch (Throwable e) {
                                        // Same close-and-rethrow, for the products cursor.
                                        if (productsCursor != null) {
                                            try {
                                                productsCursor.close();
                                            } catch (Throwable closeError) {
                                                e.addSuppressed(closeError);
                                            }
                                        }
                                        throw e;
                                    }
                                    productsCursor.close();
                                } catch (Throwable e) {
                                    // Each nesting level logs and rethrows. A products failure
                                    // therefore passes through this catch, the item-level catch
                                    // and the outermost catch, and is logged three times under the
                                    // same label.
                                    logger.error("db error. getMenuList: " + Util.getErrorMsg(e));
                                    throw e;
                                }
                                // Attached only after the products cursor is closed and fully
                                // read, so a failure leaves this item out of the result entirely.
                                menuItem.setMenuProductsList(productsList);
                                try {
                                    // Options are matched by MENU_ITEM_ID, like products; TYPE
                                    // here is the option's own type column in MENU_OPTIONS.
                                    Cursor optionsCursor = writableDatabase.rawQuery("SELECT ID, MENU_ID , MENU_ITEM_ID ,OPTION_NAME, EXTRA_PRICE , TYPE  FROM MENU_OPTIONS WHERE MENU_ITEM_ID=?", new String[]{String.valueOf(menuItemId)});
                                    try {
                                        while (optionsCursor.moveToNext()) {
                                            long menuOptionId = optionsCursor.getLong(optionsCursor.getColumnIndex("ID"));
                                            String optionName = optionsCursor.getString(optionsCursor.getColumnIndex("OPTION_NAME"));
                                            double extraPrice = optionsCursor.getDouble(optionsCursor.getColumnIndex("EXTRA_PRICE"));
                                            int optionType = optionsCursor.getInt(optionsCursor.getColumnIndex("TYPE"));
                                            Menu.Menu_Item.Menu_Options menuOptions = new Menu.Menu_Item.Menu_Options();
                                            menuOptions.setMenuId(menuId);
                                            menuOptions.setMenuItemId(menuItemId);
                                            menuOptions.setMenuOptionId(menuOptionId);
                                            menuOptions.setName(optionName);
                                            menuOptions.setExtraPrice(extraPrice);
                                            menuOptions.setType(optionType);
                                            optionsList.add(menuOptions);
                                        }
                                    } catch (Throwable e) {
                                        // Same close-and-rethrow, for the options cursor.
                                        if (optionsCursor != null) {
                                            try {
                                                optionsCursor.close();
                                            } catch (Throwable closeError) {
                                                e.addSuppressed(closeError);
                                            }
                                        }
                                        throw e;
                                    }
                                    optionsCursor.close();
                                } catch (Throwable e) {
                                    logger.error("db error. getMenuList: " + Util.getErrorMsg(e));
                                    throw e;
                                }
                                // An item joins the menu only after both of its child lists are
                                // complete.
                                menuItem.setMenuOptionsList(optionsList);
                                menuItemList.add(menuItem);
                            }
                        } catch (Throwable e) {
                            // Same close-and-rethrow, for the item cursor of the current menu.
                            if (itemCursor != null) {
                                try {
                                    itemCursor.close();
                                } catch (Throwable closeError) {
                                    e.addSuppressed(closeError);
                                }
                            }
                            throw e;
                        }
                        itemCursor.close();
                    } catch (Throwable e) {
                        logger.error("db error. getMenuList: " + Util.getErrorMsg(e));
                        throw e;
                    }
                    // The menu is added only after all of its items have loaded. Any failure
                    // aborts the whole call rather than returning a partial list.
                    menu.setMenuItemList(menuItemList);
                    menuList.add(menu);
                }
            } catch (Throwable e) {
                // Same close-and-rethrow, for the outer menu cursor.
                if (menuCursor != null) {
                    try {
                        menuCursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            menuCursor.close();
            return menuList;
        } catch (Throwable e) {
            logger.error("db error. getMenuList: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Delegates to MenuDaoImpl through a cast of menuDao.
     */
    @Override
    public final Menu getMenu(long menuId) {
        return ((MenuDaoImpl) this.menuDao).getMenu(menuId);
    }

    /**
     * Loads a single item by its id together with its products and options. It never returns null:
     * when no MENU_ITEM row matches, the caller gets a freshly constructed Menu_Item with no
     * fields set and no child lists.
     */
    @Override
    public final Menu.Menu_Item getMenuItem(long menuItemId) {
        Logger logger = MenuDaoImpl.log;
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        // Created before the query so the no-match case still returns an object.
        Menu.Menu_Item menuItem = new Menu.Menu_Item();
        try {
            String[] selectionArgs = {String.valueOf(menuItemId)};
            Cursor itemCursor = writableDatabase.rawQuery("SELECT ID, MENU_ID , NAME, TYPE  ,POSITION  ,MAX_SELECTION ,MIN_SELECTION, CONNECTED_ITEM_POS FROM MENU_ITEM WHERE ID=?", selectionArgs);
            try {
                // A loop, not a single step: if several rows matched, each pass would overwrite
                // the fields and the child lists, leaving the last row's values.
                while (itemCursor.moveToNext()) {
                    // Here the menu id comes from the row's MENU_ID column, because the caller
                    // supplies only the item id.
                    long menuId = itemCursor.getLong(itemCursor.getColumnIndex("MENU_ID"));
                    int itemType = itemCursor.getInt(itemCursor.getColumnIndex("TYPE"));
                    String itemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                    int position = itemCursor.getInt(itemCursor.getColumnIndex("POSITION"));
                    int maxSelection = itemCursor.getInt(itemCursor.getColumnIndex("MAX_SELECTION"));
                    int minSelection = itemCursor.getInt(itemCursor.getColumnIndex("MIN_SELECTION"));
                    int connectedItemPos = itemCursor.getInt(itemCursor.getColumnIndex("CONNECTED_ITEM_POS"));
                    menuItem.setMenuId(menuId);
                    menuItem.setMenuItemId(menuItemId);
                    menuItem.setName(itemName);
                    menuItem.setType(itemType);
                    menuItem.setPosition(position);
                    menuItem.setMaxSelection(maxSelection);
                    menuItem.setMinSelection(minSelection);
                    menuItem.setConnectedItemPos(connectedItemPos);
                    ArrayList<Menu.Menu_Item.Menu_Products> productsList = new ArrayList<>();
                    ArrayList<Menu.Menu_Item.Menu_Options> optionsList = new ArrayList<>();
                    try {
                        // Children are looked up by the method's menuItemId parameter, which is
                        // also what the ID filter above matched.
                        Cursor productsCursor = writableDatabase.rawQuery("SELECT ID, MENU_ID , MENU_ITEM_ID ,MEAL_ID, EXTRA_PRICE FROM MENU_PRODUCTS WHERE MENU_ITEM_ID=?", new String[]{String.valueOf(menuItemId)});
                        try {
                            while (productsCursor.moveToNext()) {
                                long menuProductId = productsCursor.getLong(productsCursor.getColumnIndex("ID"));
                                long mealId = productsCursor.getLong(productsCursor.getColumnIndex("MEAL_ID"));
                                double extraPrice = productsCursor.getDouble(productsCursor.getColumnIndex("EXTRA_PRICE"));
                                Menu.Menu_Item.Menu_Products menuProducts = new Menu.Menu_Item.Menu_Products();
                                menuProducts.setMenuId(menuId);
                                menuProducts.setMenuItemId(menuItemId);
                                menuProducts.setMenuProductId(menuProductId);
                                menuProducts.setMealId(mealId);
                                menuProducts.setExtraPrice(extraPrice);
                                productsList.add(menuProducts);
                            }
                        } catch (Throwable e) {
                            if (productsCursor != null) {
                                try {
                                    productsCursor.close();
                                } catch (Throwable closeError) {
                                    e.addSuppressed(closeError);
                                }
                            }
                            throw e;
                        }
                        productsCursor.close();
                    } catch (Throwable e) {
                        // Failures in this method are logged under the getMenuList label, the same
                        // text the list method uses.
                        logger.error("db error. getMenuList: " + Util.getErrorMsg(e));
                        throw e;
                    }
                    menuItem.setMenuProductsList(productsList);
                    try {
                        Cursor optionsCursor = writableDatabase.rawQuery("SELECT ID, MENU_ID , MENU_ITEM_ID ,OPTION_NAME, EXTRA_PRICE ,TYPE  FROM MENU_OPTIONS WHERE MENU_ITEM_ID=?", new String[]{String.valueOf(menuItemId)});
                        try {
                            while (optionsCursor.moveToNext()) {
                                long menuOptionId = optionsCursor.getLong(optionsCursor.getColumnIndex("ID"));
                                String optionName = optionsCursor.getString(optionsCursor.getColumnIndex("OPTION_NAME"));
                                double extraPrice = optionsCursor.getDouble(optionsCursor.getColumnIndex("EXTRA_PRICE"));
                                int optionType = optionsCursor.getInt(optionsCursor.getColumnIndex("TYPE"));
                                Menu.Menu_Item.Menu_Options menuOptions = new Menu.Menu_Item.Menu_Options();
                                menuOptions.setMenuId(menuId);
                                menuOptions.setMenuItemId(menuItemId);
                                menuOptions.setMenuOptionId(menuOptionId);
                                menuOptions.setName(optionName);
                                menuOptions.setExtraPrice(extraPrice);
                                menuOptions.setType(optionType);
                                optionsList.add(menuOptions);
                            }
                        } catch (Throwable e) {
                            // Same close-and-rethrow, for the options cursor.
                            if (optionsCursor != null) {
                                try {
                                    optionsCursor.close();
                                } catch (Throwable closeError) {
                                    e.addSuppressed(closeError);
                                }
                            }
                            throw e;
                        }
                        optionsCursor.close();
                    } catch (Throwable e) {
                        logger.error("db error. getMenuList: " + Util.getErrorMsg(e));
                        throw e;
                    }
                    menuItem.setMenuOptionsList(optionsList);
                }
            } catch (Throwable e) {
                if (itemCursor != null) {
                    try {
                        itemCursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            // Closed on the success path only; the catch above handles the failing path.
            itemCursor.close();
            return menuItem;
        } catch (Throwable e) {
            logger.error("db error. getMenuList: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Removes a menu and its children without a transaction, so each delete call stands alone.
     * With the LOCALDB action it also queues and sends a cloud delete; any other action changes
     * only the local tables.
     */
    @Override
    public final void delete(long menuId, String action) {
        MenuDaoImpl menuDaoImpl = (MenuDaoImpl) this.menuDao;
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            // The menu is loaded first so its child rows can be found; this read happens before
            // any row is removed.
            Menu menu = menuDaoImpl.getMenu(menuId);
            // Children are removed only when the loaded menu carries an item list, and they go
            // before the MENU row itself.
            if (menu.getMenuItemList() != null) {
                writableDatabase.delete("MENU_PRODUCTS", "MENU_ID = " + menu.getId(), null);
                writableDatabase.delete("MENU_OPTIONS", "MENU_ID = " + menu.getId(), null);
                writableDatabase.delete("MENU_ITEM", "MENU_ID = " + menu.getId(), null);
            }
            // The MENU row is matched by the menuId parameter, while the child deletes above use
            // the id read from the loaded menu.
            writableDatabase.delete("MENU", "ID = " + menuId, null);
            // Only locally made deletions are sent on; a deletion arriving with another action,
            // such as one received from the cloud, stays local.
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                String tableName = Constants.TableName.MENU.getDescription();
                // The operation row is stored as a DELETE in WAITING state; the id that insert
                // returns is passed to deleteCloudData so that call can be tied back to this row.
                long operationId = menuDaoImpl.cloudOperationService.insert(new CloudOperation(-1L, tableName, menuId, Constants.CloudOperationType.DELETE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
                new CloudDataOperationRepository().deleteCloudData(tableName, menuId, operationId);
            }
        } catch (Throwable e) {
            MenuDaoImpl.log.error("db error. delete: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Writes a menu and its items, products and options in one transaction. With the LOCALDB
     * action it then adds a history snapshot, queues two cloud operations and pushes both the menu
     * and the snapshot.
     */
    @Override
    public final void insert(Menu menu, String action) {
        MenuDaoImpl menuDaoImpl = (MenuDaoImpl) this.menuDao;
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        // A single ContentValues is reused for every row; it is cleared before each table's values
        // so columns from one table never carry over into the next insert.
        ContentValues contentValues = new ContentValues();
        writableDatabase.beginTransaction();
        try {
            // Keeps the caller's id unless it is -1 or 0, in which case
            // checkIfExistsAndGenerateNewID makes one, seeded with the current time in
            // milliseconds. For example, an id of 42 is stored as 42, while an id of 0 gets a
            // generated value.
            long id = (menu.getId() != -1L && menu.getId() != 0L) ? menu.getId() : menuDaoImpl.checkIfExistsAndGenerateNewID("MENU", "ID", System.currentTimeMillis());
            contentValues.clear();
            contentValues.put("ID", Long.valueOf(id));
            contentValues.put("MENU_NAME", menu.getMenuName());
            contentValues.put("PRICE", Double.valueOf(menu.getMenuPrice()));
            contentValues.put("DESCRIPTION", menu.getDescription());
            contentValues.put("IMAGE", menu.getImgData());
            contentValues.put("ENABLED", Integer.valueOf(menu.getEnabled()));
            contentValues.put("ONLINE_ENABLED", Integer.valueOf(menu.getOnline_enabled()));
            contentValues.put("DISCOUNT_PRICE", Double.valueOf(menu.getDiscountPrice()));
            contentValues.put("PREPARE_TIME", Integer.valueOf(menu.getPrepare_time()));
            contentValues.put("CATEGORY_ID", Long.valueOf(menu.getCategoryId()));
            contentValues.put("UNIT_TYPE_NAME", menu.getUnitTypeName());
            writableDatabase.insert("MENU", null, contentValues);
            // A null item list writes the MENU row alone; an empty list does the same.
            if (menu.getMenuItemList() != null) {
                for (Menu.Menu_Item menuItem : menu.getMenuItemList()) {
                    // Same keep-or-generate rule as for the menu, applied to each item separately.
                    long menuItemId = (menuItem.getMenuItemId() != -1L && menuItem.getMenuItemId() != 0L) ? menuItem.getMenuItemId() : menuDaoImpl.checkIfExistsAndGenerateNewID("MENU_ITEM", "ID", System.currentTimeMillis());
                    contentValues.clear();
                    contentValues.put("ID", Long.valueOf(menuItemId));
                    // Children reference the resolved id, not menu.getId(), so they stay linked
                    // even when a new menu id was generated above.
                    contentValues.put("MENU_ID", Long.valueOf(id));
                    contentValues.put("NAME", menuItem.getName());
                    contentValues.put("TYPE", Integer.valueOf(menuItem.getType()));
                    contentValues.put("POSITION", Integer.valueOf(menuItem.getPosition()));
                    contentValues.put("MAX_SELECTION", Integer.valueOf(menuItem.getMaxSelection()));
                    contentValues.put("MIN_SELECTION", Integer.valueOf(menuItem.getMinSelection()));
                    contentValues.put("CONNECTED_ITEM_POS", Integer.valueOf(menuItem.getConnectedItemPos()));
                    writableDatabase.insert("MENU_ITEM", null, contentValues);
                    if (menuItem.getMenuProductsList() != null) {
                        for (Menu.Menu_Item.Menu_Products menuProducts : menuItem.getMenuProductsList()) {
                            long menuProductId = (menuProducts.getMenuProductId() != -1L && menuProducts.getMenuProductId() != 0L) ? menuProducts.getMenuProductId() : menuDaoImpl.checkIfExistsAndGenerateNewID("MENU_PRODUCTS", "ID", System.currentTimeMillis());
                            contentValues.clear();
                            contentValues.put("ID", Long.valueOf(menuProductId));
                            contentValues.put("MENU_ID", Long.valueOf(id));
                            // Products link to both the resolved menu id and the resolved item id
                            // of their parent item.
                            contentValues.put("MENU_ITEM_ID", Long.valueOf(menuItemId));
                            contentValues.put("MEAL_ID", Long.valueOf(menuProducts.getMealId()));
                            contentValues.put("EXTRA_PRICE", Double.valueOf(menuProducts.getExtraPrice()));
                            writableDatabase.insert("MENU_PRODUCTS", null, contentValues);
                        }
                    }
                    if (menuItem.getMenuOptionsList() != null) {
                        for (Menu.Menu_Item.Menu_Options menuOptions : menuItem.getMenuOptionsList()) {
                            long menuOptionId = (menuOptions.getMenuOptionId() != -1L && menuOptions.getMenuOptionId() != 0L) ? menuOptions.getMenuOptionId() : menuDaoImpl.checkIfExistsAndGenerateNewID("MENU_OPTIONS", "ID", System.currentTimeMillis());
                            contentValues.clear();
                            contentValues.put("ID", Long.valueOf(menuOptionId));
                            contentValues.put("MENU_ID", Long.valueOf(id));
                            contentValues.put("MENU_ITEM_ID", Long.valueOf(menuItemId));
                            contentValues.put("OPTION_NAME", menuOptions.getName());
                            contentValues.put("EXTRA_PRICE", Double.valueOf(menuOptions.getExtraPrice()));
                            contentValues.put("TYPE", Integer.valueOf(menuOptions.getType()));
                            writableDatabase.insert("MENU_OPTIONS", null, contentValues);
                        }
                    }
                }
            }
            // From here on endTransaction commits. An exception thrown in the cloud block below is
            // still logged and rethrown, but it does not undo the menu rows already marked as
            // successful.
            writableDatabase.setTransactionSuccessful();
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                // The history key is generated in the HID column using the same time-seeded scheme
                // as the menu ids.
                long historyId = menuDaoImpl.checkIfExistsAndGenerateNewID("MENU_HISTORY", "HID", System.currentTimeMillis());
                // The snapshot records the name, price, discount price and unit type under the
                // resolved menu id.
                menuDaoImpl.insertMenuHistory(new MenuHistory(historyId, id, menu.getMenuName(), menu.getMenuPrice(), menu.getDiscountPrice(), menu.getUnitTypeName()));
                // Two WAITING INSERT operations are queued, one for the MENU row and one for the
                // history row; each returned id travels with its own cloud call.
                long operationId = menuDaoImpl.cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.MENU.getDescription(), id, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
                long historyOperationId = menuDaoImpl.cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.MENU_HISTORY.getDescription(), historyId, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
                // The menu is read back with getMenu so the cloud receives the stored version,
                // including any ids generated above.
                cloudDataOperationRepository.insertUpdateMenu(menuDaoImpl.getMenu(id), operationId);
                // The snapshot is likewise reread by its HID before it is pushed.
                cloudDataOperationRepository.insertMenuHistory(menuDaoImpl.getMenuHistoryWithHID(historyId), historyOperationId);
            }
        } catch (Throwable e) {
            MenuDaoImpl.log.error("db error. insert: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Overwrites the MENU row with the given menu's values. When the menu carries an item list, it
     * replaces all of that menu's items, products and options with the ones in the object; a null
     * list leaves the existing children untouched.
     */
    @Override
    public final void update(Menu menu, String action) {
        MenuDaoImpl menuDaoImpl = (MenuDaoImpl) this.menuDao;
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Captured once and used as the MENU_ID of every reinserted child and as the record id of
        // the cloud operation.
        long menuId = menu.getMenuId();
        writableDatabase.beginTransaction();
        try {
            contentValues.clear();
            // ID is written with the same value the where clause matches, so the row keeps its
            // key.
            contentValues.put("ID", Long.valueOf(menu.getMenuId()));
            contentValues.put("MENU_NAME", menu.getMenuName());
            contentValues.put("PRICE", Double.valueOf(menu.getMenuPrice()));
            contentValues.put("DESCRIPTION", menu.getDescription());
            contentValues.put("IMAGE", menu.getImgData());
            contentValues.put("ENABLED", Integer.valueOf(menu.getEnabled()));
            contentValues.put("ONLINE_ENABLED", Integer.valueOf(menu.getOnline_enabled()));
            contentValues.put("DISCOUNT_PRICE", Double.valueOf(menu.getDiscountPrice()));
            contentValues.put("PREPARE_TIME", Integer.valueOf(menu.getPrepare_time()));
            contentValues.put("CATEGORY_ID", Long.valueOf(menu.getCategoryId()));
            contentValues.put("UNIT_TYPE_NAME", menu.getUnitTypeName());
            menuDaoImpl.getMenu(menu.getMenuId());
            // Matches by MENU id; if no such row exists nothing is updated, and no new MENU row is
            // inserted here.
            writableDatabase.update("MENU", contentValues, "ID=?", new String[]{String.valueOf(menu.getMenuId())});
            if (menu.getMenuItemList() != null) {
                // All existing children of the menu are cleared first, so the inserts below start
                // from an empty set and reuse of kept ids cannot collide with old rows.
                writableDatabase.delete("MENU_ITEM", "MENU_ID = " + menu.getMenuId(), null);
                writableDatabase.delete("MENU_PRODUCTS", "MENU_ID = " + menu.getMenuId(), null);
                writableDatabase.delete("MENU_OPTIONS", "MENU_ID = " + menu.getMenuId(), null);
                for (Menu.Menu_Item menuItem : menu.getMenuItemList()) {
                    writableDatabase.delete("MENU_ITEM", "MENU_ID = " + menu.getMenuId(), null);
                    if (menuItem.getMenuProductsList() != null) {
                        for (Menu.Menu_Item.Menu_Products menuProducts : menuItem.getMenuProductsList()) {
                            writableDatabase.delete("MENU_PRODUCTS", "MENU_ID = " + menu.getMenuId(), null);
                        }
                    }
                    if (menuItem.getMenuOptionsList() != null) {
                        for (Menu.Menu_Item.Menu_Options menuOptions : menuItem.getMenuOptionsList()) {
                            writableDatabase.delete("MENU_OPTIONS", "MENU_ID = " + menu.getMenuId(), null);
                        }
                    }
                }
            }
            // Reinsertion follows the same rules as insert: ids other than -1 and 0 are kept, and
            // the rest are generated.
            if (menu.getMenuItemList() != null) {
                for (Menu.Menu_Item menuItem : menu.getMenuItemList()) {
                    long menuItemId = (menuItem.getMenuItemId() != -1L && menuItem.getMenuItemId() != 0L) ? menuItem.getMenuItemId() : menuDaoImpl.checkIfExistsAndGenerateNewID("MENU_ITEM", "ID", System.currentTimeMillis());
                    contentValues.clear();
                    contentValues.put("ID", Long.valueOf(menuItemId));
                    // Uses the captured menuId, the same key the MENU row was updated under.
                    contentValues.put("MENU_ID", Long.valueOf(menuId));
                    contentValues.put("NAME", menuItem.getName());
                    contentValues.put("TYPE", Integer.valueOf(menuItem.getType()));
                    contentValues.put("POSITION", Integer.valueOf(menuItem.getPosition()));
                    contentValues.put("MAX_SELECTION", Integer.valueOf(menuItem.getMaxSelection()));
                    contentValues.put("MIN_SELECTION", Integer.valueOf(menuItem.getMinSelection()));
                    contentValues.put("CONNECTED_ITEM_POS", Integer.valueOf(menuItem.getConnectedItemPos()));
                    writableDatabase.insert("MENU_ITEM", null, contentValues);
                    if (menuItem.getMenuProductsList() != null) {
                        for (Menu.Menu_Item.Menu_Products menuProducts : menuItem.getMenuProductsList()) {
                            long menuProductId = (menuProducts.getMenuProductId() != -1L && menuProducts.getMenuProductId() != 0L) ? menuProducts.getMenuProductId() : menuDaoImpl.checkIfExistsAndGenerateNewID("MENU_PRODUCTS", "ID", System.currentTimeMillis());
                            contentValues.clear();
                            contentValues.put("ID", Long.valueOf(menuProductId));
                            contentValues.put("MENU_ID", Long.valueOf(menuId));
                            contentValues.put("MENU_ITEM_ID", Long.valueOf(menuItemId));
                            contentValues.put("MEAL_ID", Long.valueOf(menuProducts.getMealId()));
                            contentValues.put("EXTRA_PRICE", Double.valueOf(menuProducts.getExtraPrice()));
                            writableDatabase.insert("MENU_PRODUCTS", null, contentValues);
                        }
                    }
                    if (menuItem.getMenuOptionsList() != null) {
                        for (Menu.Menu_Item.Menu_Options menuOptions : menuItem.getMenuOptionsList()) {
                            long menuOptionId = (menuOptions.getMenuOptionId() != -1L && menuOptions.getMenuOptionId() != 0L) ? menuOptions.getMenuOptionId() : menuDaoImpl.checkIfExistsAndGenerateNewID("MENU_OPTIONS", "ID", System.currentTimeMillis());
                            contentValues.clear();
                            contentValues.put("ID", Long.valueOf(menuOptionId));
                            contentValues.put("MENU_ID", Long.valueOf(menuId));
                            contentValues.put("MENU_ITEM_ID", Long.valueOf(menuItemId));
                            contentValues.put("OPTION_NAME", menuOptions.getName());
                            contentValues.put("EXTRA_PRICE", Double.valueOf(menuOptions.getExtraPrice()));
                            contentValues.put("TYPE", Integer.valueOf(menuOptions.getType()));
                            writableDatabase.insert("MENU_OPTIONS", null, contentValues);
                        }
                    }
                }
            }
            // The local rewrite is marked for commit before the cloud steps, so a failure below
            // does not roll it back.
            writableDatabase.setTransactionSuccessful();
            // Unlike insert, the menu is pushed to the cloud before the history snapshot is
            // written.
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                // Queued as an UPDATE operation in WAITING state, and its id goes with the menu
                // push on the next line.
                long operationId = menuDaoImpl.cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.MENU.getDescription(), menuId, Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
                cloudDataOperationRepository.insertUpdateMenu(menuDaoImpl.getMenu(menuId), operationId);
                // Every local update adds a new snapshot, so MENU_HISTORY keeps one row per saved
                // version of the menu.
                long historyId = menuDaoImpl.checkIfExistsAndGenerateNewID("MENU_HISTORY", "HID", System.currentTimeMillis());
                menuDaoImpl.insertMenuHistory(new MenuHistory(historyId, menuId, menu.getMenuName(), menu.getMenuPrice(), menu.getDiscountPrice(), menu.getUnitTypeName()));
                // The history operation's record id comes from getMaxMenuHistroyId for this menu,
                // while the row that is pushed is looked up by historyId.
                long maxMenuHistroyId = menuDaoImpl.getMaxMenuHistroyId(menuId);
                long historyOperationId = menuDaoImpl.cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.MENU_HISTORY.getDescription(), maxMenuHistroyId, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
                cloudDataOperationRepository.insertMenuHistory(menuDaoImpl.getMenuHistoryWithHID(historyId), historyOperationId);
            }
        } catch (Throwable e) {
            MenuDaoImpl.log.error("db error. update: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Counts the rows in MENU only; child tables are not included. An empty table gives 0.
     */
    public final long getTableSize() {
        try {
            return DatabaseUtils.queryNumEntries(AppData.dbHelper.getWritableDatabase(), "MENU");
        } catch (Throwable e) {
            MenuDaoImpl.log.error("db error. getTableSize: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Delegates to MenuDaoImpl through a cast of menuDao.
     */
    @Override
    public final long getMaxMenuHistroyId(long menuId) {
        return ((MenuDaoImpl) this.menuDao).getMaxMenuHistroyId(menuId);
    }

    /**
     * Rewrites only the IMAGE column of the row whose ID matches menu.getId(), with no transaction
     * and no cloud operation. A null imgData stores NULL, which puts the menu back into
     * getMenusFromCloud's result.
     */
    public final void updateImage(Menu menu) {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("IMAGE", menu.getImgData());
            writableDatabase.update("MENU", contentValues, "ID=?", new String[]{Long.toString(menu.getId())});
        } catch (Throwable e) {
            MenuDaoImpl.log.error("db error. updateImage: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * The menus that hold no image locally, whose images are to be fetched from the cloud.
     */
    @Override
    public final ArrayList<Menu> getMenusFromCloud() {
        ArrayList<Menu> menus = new ArrayList<>();
        // Loads the complete menu tree, items and all, through getMenuList, then keeps only the
        // entries whose image is null.
        for (Menu menu : getMenuList()) {
            if (menu.getImgData() == null) {
                menus.add(menu);
            }
        }
        return menus;
    }

    /**
     * Stores a menu received from the cloud: an existing id is updated, a new one inserted.
     */
    @Override
    public final void create(Menu menu, String action) {
        // The action is passed through unchanged, so a menu created with a non-LOCALDB action is
        // written locally without queuing any cloud operation.
        if (getMenu(menu.getId()) != null) {
            update(menu, action);
        } else {
            insert(menu, action);
        }
    }

    @Override
    public final void createMenu(Menu menu) {
        // Local entry point: the LOCALDB action makes insert add a history snapshot and queue
        // cloud operations.
        insert(menu, Constants.DataOperationAction.LOCALDB.getAction());
    }

    @Override
    public final void updateMenu(Menu menu) {
        // Local entry point: with the LOCALDB action, update records an UPDATE operation and a new
        // history snapshot.
        update(menu, Constants.DataOperationAction.LOCALDB.getAction());
    }

    @Override
    public final void deleteMenu(Menu menu) {
        // Only the menu id is taken from the argument; delete reloads the menu to find its
        // children.
        delete(menu.getMenuId(), Constants.DataOperationAction.LOCALDB.getAction());
    }

    /**
     * Stores a history row received from the cloud unless its id is already stored.
     */
    @Override
    public final void create(MenuHistory menuHistory, String action) {
        // No cloud operation is written here, so a stored history row is not sent back to the
        // cloud.
        MenuDaoImpl menuDaoImpl = (MenuDaoImpl) this.menuDao;
        // A history id that is already stored is skipped, so receiving the same snapshot twice
        // leaves one row.
        if (menuDaoImpl.getMenuHistoryWithHID(menuHistory.getHistoryId()) == null) {
            menuDaoImpl.insertMenuHistory(menuHistory);
        }
    }
}
