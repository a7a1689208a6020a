package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenmeria.model.AppData;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public static final Logger log = LoggerFactory.getLogger(DatabaseHelper.class);

    public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);

    /**
     * Moves up to two addresses per customer out of CUSTOMERS into CUSTOMER_ADDRESSES, cuts
     * CUSTOMERS and CUSTOMER_HISTORY down to a single PHONE column, then copies every address row
     * into CUSTOMER_ADDRESSES_HISTORY. It expects the old PHONE_1 and ADDRESS_1/ADDRESS_2 columns
     * to still exist, and every failure is rethrown to the caller.
     */
    public static void upgradeDb72(SQLiteDatabase db) {
        try {

            //Customers Addresses
            String sql_01 = "" +
                    "CREATE TABLE IF NOT EXISTS CUSTOMER_ADDRESSES (" +
                    "ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, " +
                    "CUSTOMER_ID INTEGER NOT NULL, " +
                    "PHONE, ADDRESS_TYPE INTEGER DEFAULT 0," +
                    "ADDRESS_TITLE VARCHAR, " +
                    "ADDRESS VARCHAR, ADDRESS_DESC VARCHAR , COUNTRY_CODE VARCHAR" +
                    ");";
            db.execSQL(sql_01);

            String sql_01a = "" +
                    "CREATE TABLE IF NOT EXISTS CUSTOMER_ADDRESSES_HISTORY (" +
                    "HID INTEGER PRIMARY KEY  NOT NULL UNIQUE, " +
                    "ID INTEGER , " +
                    "CUSTOMER_HID INTEGER, " +
                    "CUSTOMER_ID INTEGER , " +
                    "PHONE, " +
                    "ADDRESS_TYPE INTEGER DEFAULT 0," +
                    "ADDRESS_TITLE VARCHAR, " +
                    "ADDRESS VARCHAR, " +
                    "ADDRESS_DESC VARCHAR , " +
                    "COUNTRY_CODE VARCHAR" +
                    ");";
            db.execSQL(sql_01a);

            // One ContentValues is reused for every insert. Each insert is followed by clear() so
            // keys from one row never carry into the next.
            ContentValues contentValues = new ContentValues();

            //customer Addresses
            String getAddresses = "SELECT ID, NAME, PHONE_1, PHONE_2, " +
                    "PHONE_3, " +
                    "ADDRESS_1_TYPE, " +
                    "ADDRESS_1_TITLE, " +
                    "ADDRESS_1, " +
                    "ADDRESS_2_TYPE, " +
                    "ADDRESS_2_TITLE, " +
                    "ADDRESS_2, E_MAIL, NOTE, COUNTRY_CODE ," +
                    "UID FROM CUSTOMERS";

            // This must run before CUSTOMERS is rebuilt, because the rebuild drops the PHONE_1 and
            // ADDRESS_* columns read here.
            try (Cursor cursor = db.rawQuery(getAddresses, null)) {
                while (cursor.moveToNext()) {

                    long id = cursor.getLong(cursor.getColumnIndex("ID"));
                    String customerName = cursor.getString(cursor.getColumnIndex("NAME"));
                    String phoneNo1 = cursor.getString(cursor.getColumnIndex("PHONE_1"));
                    String phoneNo2 = cursor.getString(cursor.getColumnIndex("PHONE_2"));
                    String phoneNo3 = cursor.getString(cursor.getColumnIndex("PHONE_3"));
                    int adr1Type = cursor.getInt(cursor.getColumnIndex("ADDRESS_1_TYPE"));
                    int adr2Type = cursor.getInt(cursor.getColumnIndex("ADDRESS_2_TYPE"));
                    String address1 = cursor.getString(cursor.getColumnIndex("ADDRESS_1"));
                    String address2 = cursor.getString(cursor.getColumnIndex("ADDRESS_2"));
                    String adr1Title = cursor.getString(cursor.getColumnIndex("ADDRESS_1_TITLE"));
                    String adr2Title = cursor.getString(cursor.getColumnIndex("ADDRESS_2_TITLE"));
                    String email = cursor.getString(cursor.getColumnIndex("E_MAIL"));
                    String note = cursor.getString(cursor.getColumnIndex("NOTE"));
                    String countryCode = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
                    String uid = cursor.getString(cursor.getColumnIndex("UID"));

                    // address 1
                    contentValues.put("CUSTOMER_ID", id);
                    contentValues.put("PHONE", phoneNo1);
                    contentValues.put("ADDRESS_TYPE", adr1Type);
                    contentValues.put("ADDRESS_TITLE", adr1Title);
                    contentValues.put("ADDRESS", address1);
                    contentValues.put("ADDRESS_DESC", "");
                    contentValues.put("COUNTRY_CODE", countryCode);
                    // Address 1 is inserted for every customer, even when it is null or empty. No
                    // ID is put, so SQLite assigns a new row ID.
                    db.insertOrThrow("CUSTOMER_ADDRESSES", null, contentValues);
                    contentValues.clear();

                    // address 2
                    if (address2 != null && !address2.equals("")) {
                        contentValues.put("CUSTOMER_ID", id);
                        contentValues.put("PHONE", phoneNo1);
                        contentValues.put("ADDRESS_TYPE", adr2Type);
                        contentValues.put("ADDRESS_TITLE", adr2Title);
                        contentValues.put("ADDRESS", address2);
                        contentValues.put("ADDRESS_DESC", "");
                        contentValues.put("COUNTRY_CODE", countryCode);
                        db.insertOrThrow("CUSTOMER_ADDRESSES", null, contentValues);
                        contentValues.clear();
                    }

                }
            } catch (Throwable ex) {
                String exceptionAsString = Util.getErrorMsg(ex);
                logger.recordException("updateCheckCloudTableForCloudUpdateRequired2 db error. updateCheckCloudTableForCloudUpdateRequired Update:", exceptionAsString, ex);
                throw ex;
            }

            // Customers
            // backup
            String sql_02 = "" +
                    "ALTER TABLE CUSTOMERS RENAME TO TEMP_CUSTOMERS;";

            String sql_03 = "" +
                    "DROP TABLE IF EXISTS CUSTOMERS";

            String sql_04 = "" +
                    "CREATE TABLE IF NOT EXISTS CUSTOMERS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, " +
                    "NAME VARCHAR NOT NULL, " +
                    "PHONE VARCHAR UNIQUE , " +
                    "E_MAIL VARCHAR, " +
                    "NOTE VARCHAR, COUNTRY_CODE VARCHAR , UID VARCHAR);";
            // IDs are copied unchanged, so the CUSTOMER_ID values already written to
            // CUSTOMER_ADDRESSES still match. PHONE is UNIQUE: two customers with the same
            // non-null PHONE_1 make this INSERT throw.
            String sql_extra1 = "" +
                    "INSERT INTO CUSTOMERS (ID, NAME , PHONE , E_MAIL , NOTE , COUNTRY_CODE , UID ) \n" +
                    "SELECT ID, NAME , PHONE_1 AS PHONE, E_MAIL , NOTE , COUNTRY_CODE , UID \n" +
                    "FROM TEMP_CUSTOMERS;";

            // Order matters. The rename keeps the old data, the new table takes the original name,
            // and the data is copied before TEMP_CUSTOMERS is dropped.
            db.execSQL(sql_02);
            db.execSQL(sql_03);
            db.execSQL(sql_04);
            db.execSQL(sql_extra1);

            String sql_07 = "" +
                    "DROP TABLE TEMP_CUSTOMERS;";
            db.execSQL(sql_07);

            // Customers History
            // backup

            String sql_02hts = "" +
                    "ALTER TABLE CUSTOMER_HISTORY RENAME TO TEMP_CUSTOMER_HISTORY;";

            String sql_03hts = "" +
                    "DROP TABLE IF EXISTS CUSTOMER_HISTORY";

            String sql_04hts = "" +
                    "CREATE TABLE IF NOT EXISTS CUSTOMER_HISTORY (HID INTEGER PRIMARY KEY  NOT NULL UNIQUE, " +
                    "ID INTEGER, " +
                    "NAME VARCHAR, " +
                    "PHONE VARCHAR, " +
                    "E_MAIL VARCHAR, " +
                    "NOTE VARCHAR, " +
                    "COUNTRY_CODE VARCHAR , " +
                    "UID VARCHAR);";
            // HID values are kept, so existing history rows keep their keys. Only PHONE_1 survives
            // as PHONE.
            String sql_02ehts1 = "" +
                    "INSERT INTO CUSTOMER_HISTORY (HID, ID , NAME ,PHONE ,E_MAIL ,NOTE, COUNTRY_CODE ,UID) \n" +
                    "SELECT HID, ID , NAME ,PHONE_1 AS PHONE ,E_MAIL ,NOTE, COUNTRY_CODE ,UID \n" +
                    "FROM TEMP_CUSTOMER_HISTORY;";

            // Same rename, create, copy, drop order as for CUSTOMERS.
            db.execSQL(sql_02hts);
            db.execSQL(sql_03hts);
            db.execSQL(sql_04hts);
            db.execSQL(sql_02ehts1);

            String sql_02thts = "" +
                    "DROP TABLE TEMP_CUSTOMER_HISTORY;";
            db.execSQL(sql_02thts);

            // copy the migrated addresses into the address history
            String query = "SELECT * FROM CUSTOMER_ADDRESSES";

            // This reads the addresses created above, so it must run after the first copy.
            try (Cursor cursor = db.rawQuery(query, null)) {
                while (cursor.moveToNext()) {
                    long ID = cursor.getLong(cursor.getColumnIndex("ID"));
                    long CUSTOMER_ID = cursor.getLong(cursor.getColumnIndex("CUSTOMER_ID"));
                    String PHONE = cursor.getString(cursor.getColumnIndex("PHONE"));
                    int ADDRESS_TYPE = cursor.getInt(cursor.getColumnIndex("ADDRESS_TYPE"));
                    String ADDRESS_TITLE = cursor.getString(cursor.getColumnIndex("ADDRESS_TITLE"));
                    String ADDRESS = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                    String ADDRESS_DESC = cursor.getString(cursor.getColumnIndex("ADDRESS_DESC"));
                    String COUNTRY_CODE = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));

                    // The address ID is kept but HID is not put, so each history row gets a new
                    // HID.
                    contentValues.put("ID", ID);
                    // The customer's own ID fills both CUSTOMER_HID and CUSTOMER_ID. No
                    // CUSTOMER_HISTORY lookup is done.
                    contentValues.put("CUSTOMER_HID", CUSTOMER_ID);
                    contentValues.put("CUSTOMER_ID", CUSTOMER_ID);
                    contentValues.put("PHONE", PHONE);
                    contentValues.put("ADDRESS_TYPE", ADDRESS_TYPE);
                    contentValues.put("ADDRESS_TITLE", ADDRESS_TITLE);
                    contentValues.put("ADDRESS", ADDRESS);
                    contentValues.put("ADDRESS_DESC", ADDRESS_DESC);
                    contentValues.put("COUNTRY_CODE", COUNTRY_CODE);
                    db.insertOrThrow("CUSTOMER_ADDRESSES_HISTORY", null, contentValues);
                    contentValues.clear();

                }
            } catch (Throwable e) {
                log.error("db error. getAllHistoryList: " + e.getMessage(), e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns the first ID at or above reqNewId that has no row in the table. For example, with 5
     * and 6 taken and reqNewId 5, it returns 7. Each taken ID adds one recursion level. table is
     * concatenated into the SQL rather than bound, so it must be a table name with an ID column.
     */
    public final synchronized long checkIfExistsAndGenerateNewID(long reqNewId, String table) {
        long newID = reqNewId;
        final SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        int cursorSize;
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table + " WHERE ID=?",
                new String[]{String.valueOf(reqNewId)})) {

            cursorSize = cursor.getCount();
        }
        // Only whether any row matched is used, not how many.
        if (cursorSize > 0) {
            newID = checkIfExistsAndGenerateNewID(reqNewId + 1, table);
        }
        return newID;
    }
}
