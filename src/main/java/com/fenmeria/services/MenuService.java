/*
 * Declares the menu data operations: lookups of a single menu, menu item or history entry, the
 * highest history id for a menu, list reads, and writes. The writes come in two sets. insert,
 * update, delete and both create methods take an action string, while createMenu, updateMenu and
 * deleteMenu take only the Menu. delete identifies its menu by id, whereas deleteMenu takes the
 * whole object.
 */
package com.fenmeria.services;

import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuHistory;

import java.util.ArrayList;

/**
 * Menus with their items, products and options (MENU, MENU_ITEM, MENU_PRODUCTS, MENU_OPTIONS)
 * and their price history (MENU_HISTORY).
 */
public interface MenuService {
    Menu getMenu(long menuId);

    Menu.Menu_Item getMenuItem(long menuItemId);

    MenuHistory getMenuFromHistory(long menuId, long historyId);

    long getMaxMenuHistroyId(long menuId);

    ArrayList<Menu> getMenuList();

    ArrayList<Menu> getMenusFromCloud();

    ArrayList<MenuHistory> getAllHistoryList();

    void insert(Menu menu, String action);

    void update(Menu menu, String action);

    void delete(long menuId, String action);

    void create(Menu menu, String action);

    void create(MenuHistory menuHistory, String action);

    void createMenu(Menu menu);

    void updateMenu(Menu menu);

    void deleteMenu(Menu menu);
}
