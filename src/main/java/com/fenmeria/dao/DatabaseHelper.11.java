package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.core.content.res.ResourcesCompat;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;
import com.fenmeria.model.Menu;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds the seed menus for first setup and the one-off rewrite of archived expense payment status.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);

	/**
	 * Builds two sample menus (ids 1 and 2), each with five items at positions 0 to 4. All ids are
	 * fixed: item ids 1 to 10, product ids 1 to 10 and option ids 1 to 9 never repeat across the
	 * two menus. Every child's menuId and menuItemId must match its parent, so renumbering one
	 * level means renumbering the rest. Names come from resources when this is called, so they are
	 * in the locale active at that moment.
	 */
	public static ArrayList setInitialMenuData() {

		ArrayList<Menu> menuList = new ArrayList<>();

		// Each item gets its own list instance. Reusing one list for two items would make both
		// items share the same entries.
		ArrayList<Menu.Menu_Item> menuItemList1 = new ArrayList<>();
		ArrayList<Menu.Menu_Item.Menu_Products> menuItemProductsList1 = new ArrayList<>();
		ArrayList<Menu.Menu_Item.Menu_Options> menuItemOptionsList1 = new ArrayList<>();
		ArrayList<Menu.Menu_Item.Menu_Products> menuItemProductsList2 = new ArrayList<>();
		ArrayList<Menu.Menu_Item.Menu_Options> menuItemOptionsList2 = new ArrayList<>();
		ArrayList<Menu.Menu_Item.Menu_Products> menuItemProductsList3 = new ArrayList<>();

		Menu menu1 = new Menu();
		menu1.setMenuId(1L);
		menu1.setMenuName(LoginActivity.getStringResources().getString(R.string.pizzaMenu));
		menu1.setDescription(LoginActivity.getStringResources().getString(R.string.pizzaMenudesc));
		// The discount price stays below the list price, 45 against 55.
		menu1.setMenuPrice(55d);
		menu1.setImgData(setImageToDB(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.pizzamenu, MainApplication.appContext.getTheme())));
		menu1.setEnabled(1);
		menu1.setOnline_enabled(1);
		menu1.setDiscountPrice(45d);
		menu1.setPrepare_time(30);
		menu1.setCategoryId(6);
		menu1.setUnitTypeName(LoginActivity.getStringResources().getString(R.string.Piece));

		Menu.Menu_Item menu_item1 = new Menu.Menu_Item();
		menu_item1.setMenuId(1L);
		menu_item1.setMenuItemId(1L);
		menu_item1.setName(LoginActivity.getStringResources().getString(R.string.selectpizza));
		menu_item1.setType(0);
		menu_item1.setPosition(0);
		// Min 1 and max 1 means exactly one product must be picked here. The drink item at
		// position 3 follows the same rule.
		menu_item1.setMaxSelection(1);
		menu_item1.setMinSelection(1);
		// -1 is used on items with no link. Items 2 and 3 use 0, which is the position of this
		// item.
		menu_item1.setConnectedItemPos(-1);

		Menu.Menu_Item.Menu_Products menu_product1 = new Menu.Menu_Item.Menu_Products();
		menu_product1.setMenuProductId(1L);
		menu_product1.setMenuItemId(1L);
		menu_product1.setMenuId(1L);
		// Meal ids refer to meal rows by id, so those rows need to hold the matching products.
		menu_product1.setMealId(9L);
		menu_product1.setExtraPrice(500d);
		menuItemProductsList1.add(menu_product1);
		Menu.Menu_Item.Menu_Products menu_product2 = new Menu.Menu_Item.Menu_Products();
		menu_product2.setMenuProductId(2L);
		menu_product2.setMenuItemId(1L);
		menu_product2.setMenuId(1L);
		menu_product2.setMealId(10L);
		menu_product2.setExtraPrice(0d);
		menuItemProductsList1.add(menu_product2);

		menu_item1.setMenuProductsList(menuItemProductsList1);
		menuItemList1.add(menu_item1);

		Menu.Menu_Item menu_item2 = new Menu.Menu_Item();
		menu_item2.setMenuId(1L);
		menu_item2.setMenuItemId(2L);
		menu_item2.setName(LoginActivity.getStringResources().getString(R.string.extraproduct));
		// Option items use type 2 or 3, and each option repeats its item's type. Items 2 and 3
		// allow 0 to 2 choices.
		menu_item2.setType(2);
		menu_item2.setPosition(1);
		menu_item2.setMaxSelection(2);
		menu_item2.setMinSelection(0);
		menu_item2.setConnectedItemPos(0);

		Menu.Menu_Item.Menu_Options menu_options1 = new Menu.Menu_Item.Menu_Options();
		menu_options1.setMenuOptionId(1L);
		menu_options1.setMenuItemId(2L);
		menu_options1.setMenuId(1L);
		menu_options1.setName(LoginActivity.getStringResources().getString(R.string.corn));
		menu_options1.setExtraPrice(0d);
		menu_options1.setType(2);
		menuItemOptionsList1.add(menu_options1);
		Menu.Menu_Item.Menu_Options menu_options2 = new Menu.Menu_Item.Menu_Options();
		menu_options2.setMenuOptionId(2L);
		menu_options2.setMenuItemId(2L);
		menu_options2.setMenuId(1);
		menu_options2.setName(LoginActivity.getStringResources().getString(R.string.pepper));
		menu_options2.setExtraPrice(0d);
		menu_options2.setType(2);
		menuItemOptionsList1.add(menu_options2);
		Menu.Menu_Item.Menu_Options menu_options3 = new Menu.Menu_Item.Menu_Options();
		menu_options3.setMenuOptionId(3L);
		menu_options3.setMenuItemId(2L);
		menu_options3.setMenuId(1L);
		menu_options3.setName(LoginActivity.getStringResources().getString(R.string.sausageop));
		menu_options3.setExtraPrice(300d);
		menu_options3.setType(2);
		menuItemOptionsList1.add(menu_options3);

		menu_item2.setMenuOptionsList(menuItemOptionsList1);
		menuItemList1.add(menu_item2);

		Menu.Menu_Item menu_item3 = new Menu.Menu_Item();
		menu_item3.setMenuId(1L);
		menu_item3.setMenuItemId(3L);
		menu_item3.setName(LoginActivity.getStringResources().getString(R.string.discartproduct));
		menu_item3.setType(3);
		menu_item3.setPosition(2);
		menu_item3.setMaxSelection(2);
		menu_item3.setMinSelection(0);
		menu_item3.setConnectedItemPos(0);

		Menu.Menu_Item.Menu_Options menu_options4 = new Menu.Menu_Item.Menu_Options();
		menu_options4.setMenuOptionId(4L);
		menu_options4.setMenuItemId(3L);
		menu_options4.setMenuId(1L);
		menu_options4.setName(LoginActivity.getStringResources().getString(R.string.mushroom));
		menu_options4.setExtraPrice(0d);
		menu_options4.setType(3);
		menuItemOptionsList2.add(menu_options4);
		Menu.Menu_Item.Menu_Options menu_options5 = new Menu.Menu_Item.Menu_Options();
		menu_options5.setMenuOptionId(5L);
		menu_options5.setMenuItemId(3L);
		menu_options5.setMenuId(1L);
		menu_options5.setName(LoginActivity.getStringResources().getString(R.string.olive));
		menu_options5.setExtraPrice(0d);
		menu_options5.setType(3);
		menuItemOptionsList2.add(menu_options5);

		menu_item3.setMenuOptionsList(menuItemOptionsList2);
		menuItemList1.add(menu_item3);

		Menu.Menu_Item menu_item4 = new Menu.Menu_Item();
		menu_item4.setMenuId(1L);
		menu_item4.setMenuItemId(4L);
		menu_item4.setName(LoginActivity.getStringResources().getString(R.string.selectdrink));
		menu_item4.setType(0);
		menu_item4.setPosition(3);
		menu_item4.setMaxSelection(1);
		menu_item4.setMinSelection(1);
		menu_item4.setConnectedItemPos(-1);

		Menu.Menu_Item.Menu_Products menu_product3 = new Menu.Menu_Item.Menu_Products();
		menu_product3.setMenuProductId(3L);
		menu_product3.setMenuItemId(4L);
		menu_product3.setMenuId(1L);
		menu_product3.setMealId(1L);
		menu_product3.setExtraPrice(0d);
		menuItemProductsList2.add(menu_product3);
		Menu.Menu_Item.Menu_Products menu_product4 = new Menu.Menu_Item.Menu_Products();
		menu_product4.setMenuProductId(4L);
		menu_product4.setMenuItemId(4L);
		menu_product4.setMenuId(1L);
		menu_product4.setMealId(21L);
		menu_product4.setExtraPrice(0d);
		menuItemProductsList2.add(menu_product4);

		menu_item4.setMenuProductsList(menuItemProductsList2);
		menuItemList1.add(menu_item4);

		Menu.Menu_Item menu_item5 = new Menu.Menu_Item();
		menu_item5.setMenuId(1L);
		menu_item5.setMenuItemId(5L);
		menu_item5.setName(LoginActivity.getStringResources().getString(R.string.selectpromo));
		// Type 1 with min 0 and max 1 makes the promo item optional, with at most one pick.
		menu_item5.setType(1);
		menu_item5.setPosition(4);
		menu_item5.setMaxSelection(1);
		menu_item5.setMinSelection(0);
		menu_item5.setConnectedItemPos(-1);

		Menu.Menu_Item.Menu_Products menu_product5 = new Menu.Menu_Item.Menu_Products();
		menu_product5.setMenuProductId(5L);
		menu_product5.setMenuItemId(5L);
		menu_product5.setMenuId(1L);
		menu_product5.setMealId(14L);
		menu_product5.setExtraPrice(1000d);
		menuItemProductsList3.add(menu_product5);

		menu_item5.setMenuProductsList(menuItemProductsList3);
		menuItemList1.add(menu_item5);

		menu1.setMenuItemList(menuItemList1);

		menuList.add(menu1);

		ArrayList<Menu.Menu_Item> menuItemList2 = new ArrayList<>();
		ArrayList<Menu.Menu_Item.Menu_Products> menuItemProductsList4 = new ArrayList<>();
		ArrayList<Menu.Menu_Item.Menu_Options> menuItemOptionsList4 = new ArrayList<>();
		ArrayList<Menu.Menu_Item.Menu_Products> menuItemProductsList5 = new ArrayList<>();
		ArrayList<Menu.Menu_Item.Menu_Options> menuItemOptionsList5 = new ArrayList<>();
		ArrayList<Menu.Menu_Item.Menu_Products> menuItemProductsList6 = new ArrayList<>();
		// Menu 2 mirrors menu 1 item for item, with ids continuing where menu 1 ends.
		Menu menu2 = new Menu();
		menu2.setMenuId(2L);
		menu2.setMenuName(LoginActivity.getStringResources().getString(R.string.burgerMenu));
		menu2.setDescription(LoginActivity.getStringResources().getString(R.string.burgerMenudesc));
		menu2.setMenuPrice(35d);
		menu2.setImgData(setImageToDB(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.hamburgermenu, MainApplication.appContext.getTheme())));
		menu2.setEnabled(1);
		menu2.setOnline_enabled(1);
		menu2.setDiscountPrice(29d);
		menu2.setPrepare_time(30);
		menu2.setCategoryId(6);
		menu2.setUnitTypeName(LoginActivity.getStringResources().getString(R.string.Piece));

		Menu.Menu_Item menu_item6 = new Menu.Menu_Item();
		menu_item6.setMenuId(2L);
		menu_item6.setMenuItemId(6L);
		menu_item6.setName(LoginActivity.getStringResources().getString(R.string.selecthamburger));
		menu_item6.setType(0);
		menu_item6.setPosition(0);
		menu_item6.setMaxSelection(1);
		menu_item6.setMinSelection(1);
		menu_item6.setConnectedItemPos(-1);

		Menu.Menu_Item.Menu_Products menu_product6 = new Menu.Menu_Item.Menu_Products();
		menu_product6.setMenuProductId(6L);
		menu_product6.setMenuItemId(6L);
		menu_product6.setMenuId(2L);
		menu_product6.setMealId(13L);
		menu_product6.setExtraPrice(0d);
		menuItemProductsList4.add(menu_product6);
		Menu.Menu_Item.Menu_Products menu_product7 = new Menu.Menu_Item.Menu_Products();
		menu_product7.setMenuProductId(7L);
		menu_product7.setMenuItemId(6L);
		menu_product7.setMenuId(2L);
		menu_product7.setMealId(20L);
		menu_product7.setExtraPrice(0d);
		menuItemProductsList4.add(menu_product7);

		menu_item6.setMenuProductsList(menuItemProductsList4);
		menuItemList2.add(menu_item6);

		Menu.Menu_Item menu_item7 = new Menu.Menu_Item();
		menu_item7.setMenuId(2L);
		menu_item7.setMenuItemId(7L);
		menu_item7.setName(LoginActivity.getStringResources().getString(R.string.extraproduct));
		menu_item7.setType(2);
		menu_item7.setPosition(1);
		menu_item7.setMaxSelection(2);
		menu_item7.setMinSelection(0);
		menu_item7.setConnectedItemPos(0);

		Menu.Menu_Item.Menu_Options menu_options6 = new Menu.Menu_Item.Menu_Options();
		menu_options6.setMenuOptionId(6L);
		menu_options6.setMenuItemId(7L);
		menu_options6.setMenuId(2L);
		menu_options6.setName(LoginActivity.getStringResources().getString(R.string.pickle));
		menu_options6.setExtraPrice(0d);
		menu_options6.setType(2);
		menuItemOptionsList4.add(menu_options6);
		Menu.Menu_Item.Menu_Options menu_options7 = new Menu.Menu_Item.Menu_Options();
		menu_options7.setMenuOptionId(7L);
		menu_options7.setMenuItemId(7L);
		menu_options7.setMenuId(2L);
		menu_options7.setName(LoginActivity.getStringResources().getString(R.string.potato));
		menu_options7.setExtraPrice(0d);
		menu_options7.setType(2);
		menuItemOptionsList4.add(menu_options7);

		menu_item7.setMenuOptionsList(menuItemOptionsList4);
		menuItemList2.add(menu_item7);

		Menu.Menu_Item menu_item8 = new Menu.Menu_Item();
		menu_item8.setMenuId(2L);
		menu_item8.setMenuItemId(8L);
		menu_item8.setName(LoginActivity.getStringResources().getString(R.string.discartproduct));
		menu_item8.setType(3);
		menu_item8.setPosition(2);
		menu_item8.setMaxSelection(2);
		menu_item8.setMinSelection(0);
		menu_item8.setConnectedItemPos(0);

		Menu.Menu_Item.Menu_Options menu_options8 = new Menu.Menu_Item.Menu_Options();
		menu_options8.setMenuOptionId(8L);
		menu_options8.setMenuItemId(8L);
		menu_options8.setMenuId(2L);
		menu_options8.setName(LoginActivity.getStringResources().getString(R.string.tomato));
		menu_options8.setExtraPrice(0d);
		menu_options8.setType(3);
		menuItemOptionsList5.add(menu_options8);
		Menu.Menu_Item.Menu_Options menu_options9 = new Menu.Menu_Item.Menu_Options();
		menu_options9.setMenuOptionId(9L);
		menu_options9.setMenuItemId(8L);
		menu_options9.setMenuId(2L);
		menu_options9.setName(LoginActivity.getStringResources().getString(R.string.onion));
		menu_options9.setExtraPrice(0d);
		menu_options9.setType(3);
		menuItemOptionsList5.add(menu_options9);

		menu_item8.setMenuOptionsList(menuItemOptionsList5);
		menuItemList2.add(menu_item8);

		Menu.Menu_Item menu_item9 = new Menu.Menu_Item();
		menu_item9.setMenuId(2L);
		menu_item9.setMenuItemId(9L);
		menu_item9.setName(LoginActivity.getStringResources().getString(R.string.selectdrink));
		menu_item9.setType(0);
		menu_item9.setPosition(3);
		menu_item9.setMaxSelection(1);
		menu_item9.setMinSelection(1);
		menu_item9.setConnectedItemPos(-1);

		Menu.Menu_Item.Menu_Products menu_product8 = new Menu.Menu_Item.Menu_Products();
		menu_product8.setMenuProductId(8L);
		menu_product8.setMenuItemId(9L);
		menu_product8.setMenuId(2L);
		menu_product8.setMealId(1L);
		menu_product8.setExtraPrice(0d);
		menuItemProductsList5.add(menu_product8);
		Menu.Menu_Item.Menu_Products menu_product9 = new Menu.Menu_Item.Menu_Products();
		menu_product9.setMenuProductId(9L);
		menu_product9.setMenuItemId(9L);
		menu_product9.setMenuId(2L);
		menu_product9.setMealId(21L);
		menu_product9.setExtraPrice(0d);
		menuItemProductsList5.add(menu_product9);

		menu_item9.setMenuProductsList(menuItemProductsList5);
		menuItemList2.add(menu_item9);

		Menu.Menu_Item menu_item10 = new Menu.Menu_Item();
		menu_item10.setMenuId(2L);
		menu_item10.setMenuItemId(10L);
		menu_item10.setName(LoginActivity.getStringResources().getString(R.string.selectpromo));
		menu_item10.setType(1);
		menu_item10.setPosition(4);
		menu_item10.setMaxSelection(1);
		menu_item10.setMinSelection(0);
		menu_item10.setConnectedItemPos(-1);

		Menu.Menu_Item.Menu_Products menu_product10 = new Menu.Menu_Item.Menu_Products();
		menu_product10.setMenuProductId(10L);
		menu_product10.setMenuItemId(10L);
		menu_product10.setMenuId(2L);
		menu_product10.setMealId(15L);
		menu_product10.setExtraPrice(1000d);
		menuItemProductsList6.add(menu_product10);

		menu_item10.setMenuProductsList(menuItemProductsList6);
		menuItemList2.add(menu_item10);

		menu2.setMenuItemList(menuItemList2);

		menuList.add(menu2);

		return menuList;
	}
	/**
	 * Recomputes PAYMENT_STATUS for every ARCHIVE_EXPENSES row from its DATE. All rows are read
	 * first and the cursor is closed before any update runs, so the table is not changed while
	 * being iterated. A read failure is only logged, and the rows gathered before it are still
	 * updated. An update failure is logged and rethrown, so the rows after it keep their old
	 * status.
	 */
	public static void updateArchiveExpensesTable(SQLiteDatabase sqLiteDatabase) {
		// The same formatter parses and formats DATE in the default time zone. Because of that,
		// the written string matches the one read, as long as it fits the yyyy-MM-dd HH:mm:ss
		// pattern.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getDefault());

		ArrayList<Expense> expenseArrayList = new ArrayList<>();
		// PAYMENT_STATUS is selected but never read, because it is always replaced below.
		try (Cursor cursor = sqLiteDatabase.rawQuery("SELECT ID,NAME ,AMOUNT, TYPE, DATE, NOTE,TYPECODE, PAYMENT_STATUS, NOTIFICATION_STATUS FROM ARCHIVE_EXPENSES", null)) {
			while (cursor.moveToNext()) {
				long id = cursor.getInt(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				double amount = cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
				String type = cursor.getString(cursor.getColumnIndex("TYPE"));
				String dateStr = cursor.getString(cursor.getColumnIndex("DATE"));
				String note = cursor.getString(cursor.getColumnIndex("NOTE"));
				int typecode = cursor.getInt(cursor.getColumnIndex("TYPECODE"));
				int notificationStatus = cursor.getInt(cursor.getColumnIndex("NOTIFICATION_STATUS"));

				// A null or malformed DATE makes parse throw. That ends the read loop, and later
				// rows are not collected.
				Date date = formatter.parse(dateStr);
				Date date2 = formatter.parse(dateStr);

				int paymentStatus;

				// A date after the current time is treated as unpaid, and any other date as paid.
				// An expense due right now counts as paid.
				if(date2.after(new Date(System.currentTimeMillis()))) {
					// Ordinals are stored, so reordering ExpensePaymentStatus would change the
					// meaning of values already saved.
					paymentStatus = Constants.ExpensePaymentStatus.TO_BE_PAID.ordinal();
				} else {
					paymentStatus = Constants.ExpensePaymentStatus.PAID.ordinal();
				}

				Expense expense = new Expense(id, name, amount, date, note, type, typecode, paymentStatus, notificationStatus);
				expenseArrayList.add(expense);
			}
		} catch (Throwable throwable) {
			logger.recordException("updateArchiveExpensesTable oldVersion < 63", Util.getErrorMsg(throwable), throwable);
		}

		// Every column is written back as read. In effect only PAYMENT_STATUS changes, plus DATE
		// being reformatted through the same pattern.
		for (Expense expense : expenseArrayList) {
			ContentValues values = new ContentValues();

			try {
				values.clear();

				values.put("ID", expense.getId());
				values.put("NAME", expense.getName());
				values.put("AMOUNT", expense.getAmount());
				values.put("TYPE", expense.getType());
				values.put("DATE", expense.getDate() == null ? null : formatter.format(expense.getDate()));
				values.put("NOTE", expense.getNote());
				values.put("TYPECODE", expense.getTypecode());
				values.put("PAYMENT_STATUS", expense.getPaymentStatus());
				values.put("NOTIFICATION_STATUS", expense.getNotificationStatus());

				// Matches by ID, so a row whose ID was read differently from how it is stored
				// would match nothing and be left as it is.
				sqLiteDatabase.update("ARCHIVE_EXPENSES",
						values,
						"ID=?",
						new String[] {Long.toString(expense.getId())});
			} catch (Throwable throwable) {
				logger.recordException("updateArchiveExpensesTable oldVersion < 63 db error. update: ", Util.getErrorMsg(throwable), throwable);
				throw throwable;
			}
		}
	}
}
