package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.LoginActivity$$ExternalSyntheticOutline0;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.OnlineSyncTable;
import com.fenmeria.model.Payment_Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers that seed a new database with default rows. Each one picks its row set by
 * comparing the literal "reposPlay" against flavor descriptions, so a build whose descriptions
 * match neither pair inserts nothing.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Inserts the default payment types. Names are stored as resolved text, so rows keep the
     * language in effect when they were created and do not follow later language changes.
     */
    public static void initPaymentTypes(SQLiteDatabase database) {

        ContentValues values = new ContentValues();

        // This branch runs only when the REPOS or REPOS_PLAY_STORE description equals "reposPlay".
        // It is tested first, so if a BUPOS description also matched, this branch would still win.
        if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

            values.clear();
            ArrayList<Payment_Type> obProductCategories = new ArrayList<>();
            Locale locale = Locale.getDefault();
            String languageID = locale.getLanguage();
            // Locale.getLanguage returns the lowercase code, so "tr" matches any Turkish locale
            // regardless of region. Both lists have nine rows, but only the Turkish one includes
            // the two extra named services and stops the numbered options at -2.
            if (languageID.equals("tr")) {
                obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.Cash), 2, 1));
                obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.Credit_Card), 2, 1));
                obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.Meal_Ticket), 1, 1));
                obProductCategories.add(new Payment_Type(0L, "Yemek Sepeti", 1, 0));
                obProductCategories.add(new Payment_Type(0L, "Zomato", 1, 0));
                obProductCategories.add(new Payment_Type(0L, "Getir", 1, 0));
                obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.tick), 3, 0));
                // The numbered suffixes give each option row a different name argument, -1 and -2
                // here and up to -4 in the other list.
                obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-1", R.string.option), 1, 0));
                obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-2", R.string.option), 1, 0));
            } else {
                obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.Cash), 2, 1));
                obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.Credit_Card), 2, 1));
                obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.Meal_Ticket), 1, 1));
                obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.tick), 3, 0));
                obProductCategories.add(new Payment_Type(0L, "Zomato", 1, 0));
                obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-1", R.string.option), 1, 0));
                obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-2", R.string.option), 1, 0));
                obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-3", R.string.option), 1, 0));
                obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-4", R.string.option), 1, 0));
            }

            // Rows are inserted in list order, so reordering the list changes the order in which
            // they are added to PAYMENT_TYPE.
            for (Payment_Type productCategory : obProductCategories) {
                // Clearing at the start matters because ID is put only for nonzero ids; otherwise
                // an ID from an earlier row could carry into this insert.
                values.clear();
                // Every seeded row uses 0, so ID is always left out here and its value is left to
                // the table definition.
                if (productCategory.getId() != 0)
                    values.put("ID", productCategory.getId());
                values.put("NAME", productCategory.getName());
                values.put("ENABLE", productCategory.getEnabled());
                values.put("ONLINE_ENABLE", productCategory.getOnlineEnabled());
                // insertOrThrow raises SQLException on any constraint failure. Rows already
                // inserted stay unless an enclosing transaction is rolled back.
                database.insertOrThrow("PAYMENT_TYPE", null, values);
                values.clear();
            }
        } else if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {

            values.clear();
            ArrayList<Payment_Type> obProductCategories = new ArrayList<>();
            Locale locale = Locale.getDefault();
            String languageID = locale.getLanguage();
            obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.Cash), 2, 1));
            obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.Credit_Card), 2, 1));
            obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.tick), 3, 0));
            obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.Meal_Ticket), 1, 1));
            obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-1", R.string.option), 1, 0));
            obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-2", R.string.option), 1, 0));
            obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-3", R.string.option), 1, 0));
            obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-4", R.string.option), 1, 0));
            obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-5", R.string.option), 1, 0));

            // Same insert pattern as the REPOS branch. Clearing first keeps a conditional ID from
            // leaking between rows.
            for (Payment_Type productCategory : obProductCategories) {
                values.clear();
                if (productCategory.getId() != 0)
                    values.put("ID", productCategory.getId());
                values.put("NAME", productCategory.getName());
                values.put("ENABLE", productCategory.getEnabled());
                values.put("ONLINE_ENABLE", productCategory.getOnlineEnabled());
                database.insertOrThrow("PAYMENT_TYPE", null, values);
                values.clear();
            }
        }
    }

    /**
     * Seeds ONLINE_SYNC_TABLE with one row per synced table name. Each row is stamped with the
     * time it was built.
     */
    public static void initOnlineSyncTables(SQLiteDatabase database) {

        ContentValues values = new ContentValues();

        if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

            ArrayList<OnlineSyncTable> obOnlineSyncTable = new ArrayList<>();

            // Each entry calls System.currentTimeMillis separately, so stamps can differ by a few
            // milliseconds. After formatting to whole seconds, they usually but not always match.
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MEAL.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MEAL_CATEGORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MEAL_HISTORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.STOCK_HISTORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MENU.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MENU_HISTORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MEALTABLE.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.TABLECATEGORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MEAL_TABLE_HISTORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.USER.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.USER_AUTHORIZATIONS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.USER_HISTORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.CUSTOMERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.CUSTOMER_HISTORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.ORDER.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.POCKET_ORDERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.RECORD_ORDERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.COURIER_ORDERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.LENDING_ORDERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.ARCHIVE_ORDERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.ARCHIVE_POCKET_ORDERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.EXPENSES.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.ARCHIVE_EXPENSES.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.RESTAURANT_DATA.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.UNIT_TYPE.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.REZERVATION.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.PAYMENT_TYPE.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.SALE_TAX.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.SYSTEM_STATUS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.USER_LICENSE.getDescription(), new Date(System.currentTimeMillis())));


            // The pattern uses 24-hour HH and no zone or offset. A time of 3:05:07 PM is written
            // as "15:05:07" in device-local time, so the stored value shifts meaning if the device
            // zone changes.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // This sets the same zone the constructor already uses. The stored text is still tied
            // to the device zone when the row is written.
            formatter.setTimeZone(TimeZone.getDefault());

            // Unlike the other loops, this one clears values only after each insert. That
            // end-of-loop clear is what stops a conditional ID from carrying into the next row.
            for (OnlineSyncTable onlineSync : obOnlineSyncTable) {

                if (onlineSync.getId() != 0)
                    values.put("ID", onlineSync.getId());

                values.put("TABLE_NAME", onlineSync.getTableName());
                // A null time would be stored as SQL NULL rather than formatted. Every entry built
                // above has a Date, so this branch always writes text.
                values.put("UPDATED_TABLE_TIME", onlineSync.getUpdateTime() == null ? null : formatter.format(onlineSync.getUpdateTime()));

                // The table names come from Constants.TableName descriptions. A duplicate
                // description would insert two rows for the same name, or fail here if the column
                // is unique.
                database.insertOrThrow("ONLINE_SYNC_TABLE", null, values);
                values.clear();

            }

        } else if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {

            // The BUPOS list holds the same table names in the same order as the REPOS list, so a
            // table added to one list must be added to the other to be synced in both flavors.
            ArrayList<OnlineSyncTable> obOnlineSyncTable = new ArrayList<>();

            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MEAL.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MEAL_CATEGORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MEAL_HISTORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.STOCK_HISTORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MENU.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MENU_HISTORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MEALTABLE.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.TABLECATEGORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.MEAL_TABLE_HISTORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.USER.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.USER_AUTHORIZATIONS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.USER_HISTORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.CUSTOMERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.CUSTOMER_HISTORY.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.ORDER.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.POCKET_ORDERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.RECORD_ORDERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.COURIER_ORDERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.LENDING_ORDERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.ARCHIVE_ORDERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.ARCHIVE_POCKET_ORDERS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.EXPENSES.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.ARCHIVE_EXPENSES.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.RESTAURANT_DATA.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.UNIT_TYPE.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.REZERVATION.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.PAYMENT_TYPE.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.SALE_TAX.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.SYSTEM_STATUS.getDescription(), new Date(System.currentTimeMillis())));
            obOnlineSyncTable.add(new OnlineSyncTable(0, Constants.TableName.USER_LICENSE.getDescription(), new Date(System.currentTimeMillis())));


            // Same format and zone handling as the REPOS branch.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getDefault());

            for (OnlineSyncTable onlineSync : obOnlineSyncTable) {

                if (onlineSync.getId() != 0)
                    values.put("ID", onlineSync.getId());

                values.put("TABLE_NAME", onlineSync.getTableName());
                values.put("UPDATED_TABLE_TIME", onlineSync.getUpdateTime() == null ? null : formatter.format(onlineSync.getUpdateTime()));

                database.insertOrThrow("ONLINE_SYNC_TABLE", null, values);
                values.clear();

            }
        }
    }

    /**
     * Inserts the default meal categories for the active flavor. The name and POSITION come from
     * each MealCategory.
     */
    public static void initProductCategories(SQLiteDatabase database) {

        ContentValues values = new ContentValues();

        if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

            values.clear();
            ArrayList<MealCategory> obProductCategories = new ArrayList<>();
            // POSITION is independent of insert order. For example, Beverages is inserted first
            // but carries position 4, and Entree carries 1.
            obProductCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.Beverages), 4));
            obProductCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.Entree), 1));
            obProductCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.MainCourse), 3));
            obProductCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.Dessert), 7));
            obProductCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.gamescat), 5));
            obProductCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.Menus), 2));
            obProductCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.Coffees), 6));
            // Clearing first matters because ID is written only when nonzero. Every seeded
            // category uses 0, so no ID is ever put.
            for (MealCategory productCategory : obProductCategories) {
                values.clear();
                if (productCategory.getId() != 0)
                    values.put("ID", productCategory.getId());
                values.put("CATEGORY_NAME", productCategory.getCategoryName());
                values.put("POSITION", productCategory.getCategoryPosition());
                // A failed insert throws and skips the remaining categories. Rows already inserted
                // stay unless the caller rolls back.
                database.insertOrThrow("MEAL_CATEGORY", null, values);
                values.clear();
            }
        } else if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {

            values.clear();
            ArrayList<MealCategory> obProductCategories = new ArrayList<>();
            // In this list, positions 1 to 5 follow insert order.
            obProductCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.NonBarcoded), 1));
            obProductCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.Beverage), 2));
            obProductCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.Greengrocer), 3));
            obProductCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.Dairyproducts), 4));
            obProductCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.Toasts), 5));

            for (MealCategory productCategory : obProductCategories) {
                values.clear();
                if (productCategory.getId() != 0)
                    values.put("ID", productCategory.getId());
                values.put("CATEGORY_NAME", productCategory.getCategoryName());
                values.put("POSITION", productCategory.getCategoryPosition());
                database.insertOrThrow("MEAL_CATEGORY", null, values);
                values.clear();
            }
        }
    }
}
