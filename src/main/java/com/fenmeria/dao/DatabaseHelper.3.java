package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerAddressType;
import com.fenmeria.model.TableCategory;
import com.fenmeria.model.TableModel;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import java.util.ArrayList;

/**
 * Static routines that write fixed starter rows into a database supplied by the caller. None of
 * them opens or closes it.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);

    /**
     * Seeds three sample customers with fixed IDs 1 to 3, each with one address, and mirrors every
     * row into the matching history table. No transaction is opened here, so rows written before a
     * failing insertOrThrow remain unless the caller wraps the call in its own transaction.
     */
    public static void initCustomers(SQLiteDatabase db) {
        ContentValues insertValues = new ContentValues();
        insertValues.clear();
        Customer supportCustomer = new Customer();
        Customer mrJohnUSA = new Customer();
        Customer albertEinstein = new Customer();
        supportCustomer.setId(1);
        mrJohnUSA.setId(2);
        albertEinstein.setId(3);
        supportCustomer.setName("Sample Shop Customer Service");
        mrJohnUSA.setName("Mr. John USA");
        albertEinstein.setName("Albert Einstein");
        supportCustomer.setPhone("5550000000");
        mrJohnUSA.setPhone("1234567");
        albertEinstein.setPhone("0123456");
        // Picks one contact e-mail per flavor, and all three sample customers share it.
        if ("reposPlay" == Constants.FlavorType.REPOS.getDescription() || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) {
            supportCustomer.setEmail("info@shop-one.example");
            mrJohnUSA.setEmail("info@shop-one.example");
            albertEinstein.setEmail("info@shop-one.example");
        } else if ("reposPlay" == Constants.FlavorType.BUPOS.getDescription() || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) {
            supportCustomer.setEmail("info@shop-two.example");
            mrJohnUSA.setEmail("info@shop-two.example");
            albertEinstein.setEmail("info@shop-two.example");
        } else {
            supportCustomer.setEmail("contact@vendor.example");
            mrJohnUSA.setEmail("contact@vendor.example");
            albertEinstein.setEmail("contact@vendor.example");
        }
        supportCustomer.setNote(null);
        mrJohnUSA.setNote(null);
        albertEinstein.setNote(null);
        // The country code is kept as a digit string separate from the phone number, with no
        // leading plus sign.
        supportCustomer.setCountryCode("90");
        supportCustomer.setUid("");
        mrJohnUSA.setCountryCode("90");
        mrJohnUSA.setUid("");
        albertEinstein.setCountryCode("90");
        albertEinstein.setUid("");

        ArrayList<Customer.CustomerAddress> customerAddressSupport = new ArrayList<>();
        ArrayList<Customer.CustomerAddress> customerAddressMrJohn = new ArrayList<>();
        ArrayList<Customer.CustomerAddress> customerAddressAlbert = new ArrayList<>();

        Customer.CustomerAddress supportCustomerAd1 = new Customer.CustomerAddress();
        supportCustomerAd1.setId(1);
        supportCustomerAd1.setCustomerId(1);
        supportCustomerAd1.setPhone("5550000000");
        supportCustomerAd1.setAddressType(CustomerAddressType.BUSINESS.getTitleType());
        supportCustomerAd1.setAddressTitle(CustomerAddressType.BUSINESS.getTitleName());
        supportCustomerAd1.setAddress("Sample Technology Ltd.\nSample Street No:1, 00000 Sample City\nhttps://maps.vendor.example/location");
        supportCustomerAd1.setAddressDescription("");
        supportCustomerAd1.setCountryCode("90");
        customerAddressSupport.add(supportCustomerAd1);

        Customer.CustomerAddress mrJohnUSACustomerAd1 = new Customer.CustomerAddress();
        mrJohnUSACustomerAd1.setId(2);
        mrJohnUSACustomerAd1.setCustomerId(2);
        mrJohnUSACustomerAd1.setPhone("1234567");
        mrJohnUSACustomerAd1.setAddressType(CustomerAddressType.HOME.getTitleType());
        mrJohnUSACustomerAd1.setAddressTitle(CustomerAddressType.HOME.getTitleName());
        mrJohnUSACustomerAd1.setAddress("Sample Technology Ltd.\nSample Street No:1, 00000 Sample City\nhttps://maps.vendor.example/location");
        mrJohnUSACustomerAd1.setAddressDescription("");
        mrJohnUSACustomerAd1.setCountryCode("90");
        customerAddressMrJohn.add(mrJohnUSACustomerAd1);

        Customer.CustomerAddress albertEinsteinCustomerAd1 = new Customer.CustomerAddress();
        albertEinsteinCustomerAd1.setId(3);
        albertEinsteinCustomerAd1.setCustomerId(3);
        albertEinsteinCustomerAd1.setPhone("0123456");
        albertEinsteinCustomerAd1.setAddressType(CustomerAddressType.OTHER.getTitleType());
        albertEinsteinCustomerAd1.setAddressTitle(CustomerAddressType.OTHER.getTitleName());
        albertEinsteinCustomerAd1.setAddress("Sample Technology Ltd.\nSample Street No:1, 00000 Sample City\nhttps://maps.vendor.example/location");
        albertEinsteinCustomerAd1.setAddressDescription("");
        albertEinsteinCustomerAd1.setCountryCode("90");
        customerAddressAlbert.add(albertEinsteinCustomerAd1);

        supportCustomer.setCustomerAddressList(customerAddressSupport);
        mrJohnUSA.setCustomerAddressList(customerAddressMrJohn);
        albertEinstein.setCustomerAddressList(customerAddressAlbert);

        ArrayList<Customer> customerList = new ArrayList<>();
        customerList.add(supportCustomer);
        customerList.add(mrJohnUSA);
        customerList.add(albertEinstein);

        // historyId starts at 1 and rises once per customer, so it matches the customer IDs 1, 2
        // and 3 only while customerList stays in ID order. It also fills ID, HID and CUSTOMER_HID
        // of the address rows, which keeps those keys distinct only while each customer has
        // exactly one address.
        long historyId = 1;
        for (Customer customer : customerList) {
            insertValues.clear();
            insertValues.put("ID", customer.getId());
            insertValues.put("NAME", customer.getName());
            insertValues.put("PHONE", customer.getPhone());
            insertValues.put("E_MAIL", customer.getEmail());
            // A null note is stored as SQL NULL, while UID is stored as an empty string.
            insertValues.put("NOTE", customer.getNote());
            insertValues.put("COUNTRY_CODE", customer.getCountryCode());
            insertValues.put("UID", customer.getUid());
            // insert returns -1 on a rejected row instead of throwing, so a rejected CUSTOMERS row
            // is skipped silently. The history and address inserts below use insertOrThrow and
            // stop the method on the first rejection.
            db.insert("CUSTOMERS", null, insertValues);

            insertValues.clear();
            insertValues.put("HID", historyId);
            insertValues.put("ID", customer.getId());
            insertValues.put("NAME", customer.getName());
            insertValues.put("PHONE", customer.getPhone());
            insertValues.put("E_MAIL", customer.getEmail());
            insertValues.put("NOTE", customer.getNote());
            insertValues.put("COUNTRY_CODE", customer.getCountryCode());
            insertValues.put("UID", customer.getUid());
            db.insertOrThrow("CUSTOMER_HISTORY", null, insertValues);

            insertValues.clear();
            // A customer with a null or empty address list gets no address rows, but historyId
            // still advances for it.
            if (customer.getCustomerAddressList() != null) {
                for (Customer.CustomerAddress customerAddress : customer.getCustomerAddressList()) {
                    insertValues.clear();
                    insertValues.put("ID", historyId);
                    insertValues.put("CUSTOMER_ID", customerAddress.getCustomerId());
                    insertValues.put("PHONE", customerAddress.getPhone());
                    insertValues.put("ADDRESS_TYPE", customerAddress.getAddressType());
                    insertValues.put("ADDRESS_TITLE", customerAddress.getAddressTitle());
                    insertValues.put("ADDRESS", customerAddress.getAddress());
                    insertValues.put("ADDRESS_DESC", customerAddress.getAddressDescription());
                    insertValues.put("COUNTRY_CODE", customerAddress.getCountryCode());
                    db.insertOrThrow("CUSTOMER_ADDRESSES", null, insertValues);

                    insertValues.clear();
                    insertValues.clear();
                    insertValues.put("HID", historyId);
                    insertValues.put("ID", historyId);
                    insertValues.put("CUSTOMER_HID", historyId);
                    insertValues.put("CUSTOMER_ID", customerAddress.getCustomerId());
                    insertValues.put("PHONE", customerAddress.getPhone());
                    insertValues.put("ADDRESS_TYPE", customerAddress.getAddressType());
                    insertValues.put("ADDRESS_TITLE", customerAddress.getAddressTitle());
                    insertValues.put("ADDRESS", customerAddress.getAddress());
                    insertValues.put("ADDRESS_DESC", customerAddress.getAddressDescription());
                    insertValues.put("COUNTRY_CODE", customerAddress.getCountryCode());
                    db.insertOrThrow("CUSTOMER_ADDRESSES_HISTORY", null, insertValues);
                    insertValues.clear();
                }
            }
            // This is advanced only after the address rows, so those rows carry the same value as
            // their customer's history row.
            ++historyId;
        }
    }

    /**
     * Seeds the six quick-cash amounts 5, 10, 20, 50, 100 and 200 under IDs 1 to 6 inside one
     * transaction. Any failure is logged and swallowed. Because setTransactionSuccessful is then
     * never reached, endTransaction rolls back, so the table gets all six rows or none. If the
     * caller already holds a transaction, this one nests inside it, and a failure here also makes
     * the outer transaction roll back when it ends.
     */
    public static void initKeyboardValue(SQLiteDatabase db) {
        try {
            ContentValues insertValues = new ContentValues();
            db.beginTransaction();
            insertValues.clear();
            insertValues.put("ID", 1);
            insertValues.put("AMOUNT", 5);
            db.insertOrThrow("KEYBOARD_CASH_VALUES", null, insertValues);

            insertValues.clear();
            insertValues.clear();
            insertValues.put("ID", 2);
            insertValues.put("AMOUNT", 10);
            db.insertOrThrow("KEYBOARD_CASH_VALUES", null, insertValues);

            insertValues.clear();
            insertValues.clear();
            insertValues.put("ID", 3);
            insertValues.put("AMOUNT", 20);
            db.insertOrThrow("KEYBOARD_CASH_VALUES", null, insertValues);

            insertValues.clear();
            insertValues.clear();
            insertValues.put("ID", 4);
            insertValues.put("AMOUNT", 50);
            db.insertOrThrow("KEYBOARD_CASH_VALUES", null, insertValues);

            insertValues.clear();
            insertValues.clear();
            insertValues.put("ID", 5);
            insertValues.put("AMOUNT", 100);
            db.insertOrThrow("KEYBOARD_CASH_VALUES", null, insertValues);

            insertValues.clear();
            insertValues.clear();
            insertValues.put("ID", 6);
            insertValues.put("AMOUNT", 200);
            db.insertOrThrow("KEYBOARD_CASH_VALUES", null, insertValues);
            // Marked successful only after the sixth insert, so a throw anywhere before this
            // leaves the transaction unmarked.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            logger.recordException("initKeyboardValue initializeDB error.", Util.getErrorMsg(ex), ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Seeds three table categories, seventeen meal tables and their history rows. It does this
     * only when the REPOS or REPOS_PLAY_STORE description equals "reposPlay"; otherwise it returns
     * without writing anything.
     */
    public static void initMealTablesAndCategories(SQLiteDatabase db) {
        ContentValues insertValues = new ContentValues();
        if (!"reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) &&
                !"reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            return;
        }

        // Insert INITIAL category data.
        insertValues.clear();
        ArrayList<TableCategory> tableCategoryArrayList = new ArrayList<>();
        // Names are read from string resources at seeding time and stored as text, so they stay in
        // the language active then even if the device locale changes later. Positions 0, 1 and 2
        // set the display order.
        tableCategoryArrayList.add(new TableCategory(0, LoginActivity.getStringResources().getString(R.string.MainHall), 0));
        tableCategoryArrayList.add(new TableCategory(0, LoginActivity.getStringResources().getString(R.string.Terrace), 1));
        tableCategoryArrayList.add(new TableCategory(0, LoginActivity.getStringResources().getString(R.string.rooms), 2));
        for (TableCategory tableCategory : tableCategoryArrayList) {
            insertValues.clear();
            // An ID of 0 means the column is left out so the database picks the key. All three
            // categories use 0.
            if (tableCategory.getTableCategoryId() != 0) {
                insertValues.put("ID", tableCategory.getTableCategoryId());
            }
            insertValues.put("TABLE_CATEGORY_NAME", tableCategory.getTableCategoryName());
            insertValues.put("POSITION", tableCategory.getTableCategoryPosition());
            db.insertOrThrow("TABLE_CATEGORY", null, insertValues);
            insertValues.clear();
        }

        // Insert INITIAL table data.
        insertValues.clear();
        ArrayList<TableModel> dummyTables = new ArrayList<>();
        // Table names are the two-digit strings "01" to "17", so sorting them as text gives
        // numeric order. The detail is the seat count followed by the localized ForPerson word,
        // for example "4 " plus that word. Both status arguments use the EMPTY code. The
        // second-to-last argument is 1 for the hall group, 2 for terrace and 3 for rooms,
        // following the order the categories are inserted above.
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "01", String.format("4 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 1, 0));
        dummyTables.add(new TableModel(0 , getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "02", String.format("2 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 1, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "03", String.format("5 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 1, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "04", String.format("2 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 1, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "05", String.format("2 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 1, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "06", String.format("8 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 1, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "07", String.format("2 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 1, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "08", String.format("4 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 1, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "09", String.format("6 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 1, 0));
        // Add other dummy tables for TERRACE
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "10", String.format("4 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 2, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "11", String.format("2 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 2, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "12", String.format("4 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 2, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "13", String.format("8 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 2, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "14", String.format("4 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 2, 0));
        // Add other dummy tables for ROOMS
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "15", String.format("2 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 3, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "16", String.format("3 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0, -1, 3, 0));
        dummyTables.add(new TableModel(0, getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()), 1,
                "17", String.format("4 %s", LoginActivity.getStringResources().getString(R.string.ForPerson)), getStatusCode(Constants.MealTableStatus.EMPTY.getDescription()),
                0,-1, 3, 0));


        for (TableModel tableModel : dummyTables) {
            insertValues.clear();
            // This follows the same rule as the categories: a table ID of 0 leaves the key to the
            // database.
            if (tableModel.getTableId() != 0) {
                insertValues.put("ID", tableModel.getTableId());
            }
            insertValues.put("ORDER_ID", tableModel.getOrderId());
            insertValues.put("TABLE_CATEGORY_ID", tableModel.getTableCategoryId());
            insertValues.put("STATUS", tableModel.getStatusCode());
            insertValues.put("ENABLED", tableModel.getIsEnabled());
            insertValues.put("TABLE_NAME", tableModel.getTableName());
            insertValues.put("DETAIL", tableModel.getTableDetail());
            insertValues.put("PREV_STATUS", tableModel.getPrevStatusCode());
            insertValues.put("MASTER_TABLE_ID", tableModel.getMasterTableId());
            db.insertOrThrow("MEAL_TABLE", null, insertValues);
            insertValues.clear();
        }

        // Copies every row now in MEAL_TABLE into MEAL_TABLE_HISTORY, not only the rows inserted
        // above, and keeps just ID, TABLE_NAME and ORDER_TYPE. Each of those columns must exist in
        // MEAL_TABLE: getColumnIndex returns -1 for a missing name, and the following get call
        // then throws.
        try (Cursor cursor = db.rawQuery("SELECT * FROM MEAL_TABLE", null)) {
            while (cursor.moveToNext()) { // Cursor'daki her satır için
                int id = cursor.getInt(cursor.getColumnIndex("ID")); // ID'yi al
                String tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME")); // TABLE_NAME'yi al
                int orderType = cursor.getInt(cursor.getColumnIndex("ORDER_TYPE")); // ORDER_TYPE'yi al


                insertValues.clear(); // Önceki değerleri temizle
                insertValues.put("ID", id); // ID değerini kaydet
                insertValues.put("TABLE_NAME", tableName); // TABLE_NAME değerini kaydet
                insertValues.put("ORDER_TYPE", orderType); // ORDER_TYPE değerini kaydet
                db.insertOrThrow("MEAL_TABLE_HISTORY", null, insertValues); // MEAL_TABLE_HISTORY tablosuna ekle
                insertValues.clear(); // Temizle

            }
        } catch (Throwable e) {
            String errormsg = Util.getErrorMsg(e);
            logger.recordException("initMealTablesAndCategories db error. getTableList: ", errormsg, e);
            // The error is logged and passed on, so the caller still sees the failure. This
            // compiles without a throws clause because the try body only throws unchecked
            // exceptions. Only failures in the history copy are logged here. Errors in the
            // category and table inserts above propagate without a log entry, and rows already
            // written stay unless the caller's transaction is rolled back.
            throw e;
        }

    }
}
