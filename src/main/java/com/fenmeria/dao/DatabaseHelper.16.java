package com.fenmeria.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;

import androidx.activity.BackEventCompat$$ExternalSyntheticOutline0;
import androidx.core.content.res.ResourcesCompat;

import com.amazonaws.auth.AWS4Signer$$ExternalSyntheticOutline0;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.LoginActivity$$ExternalSyntheticOutline0;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.CustomerAddressType;
import com.fenmeria.model.Menu;
import com.fenmeria.model.OnlineSyncTable;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.PlayStoreHistory;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.model.User;
import com.fenmeria.model.User_Auth;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.SecurityUtil;
import com.fenmeria.util.Util;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.ResultKt;

/**
 * Opens the app's SQLite database and moves an existing one forward, step by step, to the current
 * schema.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
  public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);

  /**
   * Each block below runs when the stored version is older than its threshold, in ascending order,
   * so one call replays every step the database has missed. An upgrade from 40 runs the blocks for
   * 41 through 82 and skips everything before. SQLiteOpenHelper calls this inside a transaction
   * and stores newVersion only if it returns normally, so any exception that leaves this method
   * rolls back every step, and the next open retries from the same oldVersion.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    try {
      Integer enabledValue = 1;
      logger.method(
          "onUpgrade",
          "start \"DB upgrading from oldVersion:\" + oldVersion + \" to newVersion:\" + newVersion",
          Boolean.FALSE);
      // This 3 is the ENABLE value the 47 step gives the R.string.tick payment type.
      Integer enableCodeThree = 3;
      if (oldVersion < 3) {
        // MEAL_QR values are copied into the new BARCODE column. PURCHASE_PRICE is not copied and
        // starts as NULL.
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "ALTER TABLE MEAL RENAME TO TEMPMEAL;",
            "CREATE TABLE IF NOT EXISTS MEAL (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, MEAL_NAME VARCHAR, PRICE INTEGER, CATEGORY_ID INTEGER, ENABLED INTEGER, PRINTABLE INTEGER DEFAULT 1, KITCHEN_NAME VARCHAR, STOCK_NUMBER INTEGER, BARCODE VARCHAR, PURCHASE_PRICE INTEGER, CRITICAL_STOCK_NUMBER INTEGER DEFAULT 50, UNIT_TYPE_NAME VARCHAR);",
            "INSERT INTO MEAL(ID, MEAL_NAME, PRICE, CATEGORY_ID, ENABLED, PRINTABLE, KITCHEN_NAME, STOCK_NUMBER, BARCODE, CRITICAL_STOCK_NUMBER, UNIT_TYPE_NAME) \nSELECT ID, MEAL_NAME, PRICE, CATEGORY_ID, ENABLED, PRINTABLE, KITCHEN_NAME, STOCK_NUMBER, MEAL_QR, CRITICAL_STOCK_NUMBER, UNIT_TYPE_NAME\nFROM TEMPMEAL;",
            "DROP TABLE TEMPMEAL;");
      }
      if (oldVersion < 4) {
        database.execSQL("ALTER TABLE MEAL_CATEGORY ADD COLUMN POSITION INTEGER");
      }
      if (oldVersion < 5) {
        database.execSQL("CREATE TABLE IF NOT EXISTS STOCK_HISTORY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, MEAL_ID INTEGER, STOCK_QUANTITY INTEGER, STOCK_UPDATE_DATE DATETIME);");
        database.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_STOCK_HISTORY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, STOCK_HISTORY_ID INTEGER, MEAL_ID INTEGER, STOCK_QUANTITY INTEGER, STOCK_UPDATE_DATE DATETIME);");
      }
      if (oldVersion < 6) {
        database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_CATEGORY (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, TABLE_CATEGORY_NAME VARCHAR, POSITION INTEGER);");
        database.execSQL("ALTER TABLE MEAL_TABLE ADD COLUMN ORDER_ID INTEGER");
        database.execSQL("ALTER TABLE MEAL_TABLE ADD COLUMN TABLE_CATEGORY_ID INTEGER");
      }
      if (oldVersion < 7) {
        database.execSQL("CREATE TABLE IF NOT EXISTS PLAYSTORE_HISTORY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ITEM_NAME VARCHAR NOT NULL ,DEVICE_ID VARCHAR,PURCHASED_DATE DATETIME,SIGN VARCHAR);");
      }
      if (oldVersion < 8) {
        database.execSQL("CREATE TABLE IF NOT EXISTS MENU (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MENU_NAME VARCHAR, PRICE INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS MENU_PRODUCTS (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MENU_ID INTEGER, MEAL_ID INTEGER, MENU_OPTIONS_ID INTEGER, EXTRA_PRICE INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS MENU_OPTIONS (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MENU_ID INTEGER, OPTION_NAME VARCHAR, MUST INTEGER);");
      }
      if (oldVersion < 9) {
        database.execSQL("ALTER TABLE MEAL ADD COLUMN IMAGE_DATA BLOB");
      }
      if (oldVersion < 10) {
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "ALTER TABLE PLAYSTORE_HISTORY ADD COLUMN ITEM_TITLE VARCHAR",
            "ALTER TABLE PLAYSTORE_HISTORY ADD COLUMN ITEM_DETAIL VARCHAR",
            "ALTER TABLE PLAYSTORE_HISTORY ADD COLUMN ITEM_PRICE INTEGER",
            "ALTER TABLE PLAYSTORE_HISTORY ADD COLUMN PURCHASE_STATUS INTEGER");
      }
      if (oldVersion < 11) {
        database.execSQL("ALTER TABLE PLAYSTORE_HISTORY ADD COLUMN CURRENCY VARCHAR");
      }
      if (oldVersion < 12) {
        database.execSQL("ALTER TABLE ORDER_MEAL ADD COLUMN PROFIT DOUBLE");
        database.execSQL("ALTER TABLE ARCHIVE_ORDER_MEAL ADD COLUMN PROFIT DOUBLE");
      }
      if (oldVersion < 13) {
        // This rebuild changes PURCHASE_PRICE to DOUBLE. Rename happens before create, so the old
        // rows are still there to copy.
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "ALTER TABLE MEAL RENAME TO TEMPMEAL;",
            "DROP TABLE IF EXISTS MEAL",
            "CREATE TABLE MEAL (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, MEAL_NAME VARCHAR, PRICE INTEGER, CATEGORY_ID INTEGER, ENABLED INTEGER, PRINTABLE INTEGER DEFAULT 1, KITCHEN_NAME VARCHAR, STOCK_NUMBER INTEGER, BARCODE VARCHAR, PURCHASE_PRICE DOUBLE, CRITICAL_STOCK_NUMBER INTEGER DEFAULT 50, UNIT_TYPE_NAME VARCHAR, IMAGE_DATA BLOB);",
            "INSERT INTO MEAL(ID, MEAL_NAME, PRICE, CATEGORY_ID, ENABLED, PRINTABLE, KITCHEN_NAME, STOCK_NUMBER, BARCODE,PURCHASE_PRICE, CRITICAL_STOCK_NUMBER, UNIT_TYPE_NAME , IMAGE_DATA) \nSELECT ID, MEAL_NAME, PRICE, CATEGORY_ID, ENABLED, PRINTABLE, KITCHEN_NAME, STOCK_NUMBER, BARCODE ,PURCHASE_PRICE, CRITICAL_STOCK_NUMBER, UNIT_TYPE_NAME , IMAGE_DATA\nFROM TEMPMEAL;");
        database.execSQL("DROP TABLE TEMPMEAL;");
      }
      if (oldVersion < 14) {
        database.execSQL("ALTER TABLE MEAL ADD COLUMN PRINTER INTEGER");
        database.execSQL("ALTER TABLE PRINTER ADD COLUMN CODE INTEGER");
      }
      if (oldVersion < 15) {
        database.execSQL("ALTER TABLE MEAL ADD COLUMN STOCK_ALERT INTEGER");
      }
      if (oldVersion < 16) {
        database.execSQL("CREATE TABLE IF NOT EXISTS RECORD_DB_OPERATION(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, TABLE_NAME VARCHAR, ITEM_ID INTEGER, OPERATION_TYPE INTEGER)");
      }
      if (oldVersion < 17) {
        database.execSQL("ALTER TABLE ORDERS ADD COLUMN TABLE_ID INTEGER");
      }
      if (oldVersion < 19) {
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "ALTER TABLE ORDERS RENAME TO TEMPORDERS;",
            "DROP TABLE IF EXISTS ORDERS",
            "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_ID INTEGER, CREATED DATETIME, COMPLETED DATETIME, IP_ADDRESS VARCHAR, USER_NOTE VARCHAR, ORDER_STATE INTEGER DEFAULT 1, TOTAL_AMOUNT INTEGER, CUSTOMER_NUMBER INTEGER  DEFAULT 0, DISCOUNT_PERCENTAGE INTEGER, DISCOUNT_AMOUNT INTEGER, DISCOUNT_REFERENCE VARCHAR, ORDER_TYPE INTEGER DEFAULT 0, TABLE_ID INTEGER);",
            "INSERT INTO ORDERS (ID, USER_ID , CREATED , COMPLETED , IP_ADDRESS , USER_NOTE , ORDER_STATE , TOTAL_AMOUNT , CUSTOMER_NUMBER , DISCOUNT_PERCENTAGE , DISCOUNT_AMOUNT , DISCOUNT_REFERENCE , ORDER_TYPE ) \nSELECT ID, USER_ID , CREATED , COMPLETED , IP_ADDRESS , USER_NOTE , ORDER_STATE , TOTAL_AMOUNT , CUSTOMER_NUMBER , DISCOUNT_PERCENTAGE , DISCOUNT_AMOUNT , DISCOUNT_REFERENCE , ORDER_TYPE  \nFROM TEMPORDERS;");
        // The copy above omits TABLE_ID, so the rebuilt ORDERS rows take its default.
        database.execSQL("DROP TABLE TEMPORDERS;");
      }
      // This shares the threshold of the block above, so both run together, with ORDERS rebuilt
      // first. It reads strings through LoginActivity.getStringResources(), so those resources
      // must be reachable while the database opens.
      if (oldVersion < 19) {
        // Localized role, status, payment and history names are converted to numeric codes
        String cashRole = LoginActivity.getStringResources().getString(R.string.CashDB);
        String serviceRole = LoginActivity.getStringResources().getString(R.string.ServiceDB);
        String adminRole = LoginActivity.getStringResources().getString(R.string.AdminDB);
        String kitchenRole = LoginActivity.getStringResources().getString(R.string.KitchenDB);
        // SQLite cannot change a column's type with ALTER TABLE, so the table is renamed,
        // recreated with ROLE as INTEGER, refilled and the copy dropped. After the rename USER no
        // longer exists, so the DROP IF EXISTS does nothing on that path.
        database.execSQL("ALTER TABLE USER RENAME TO TEMPUSERS;");
        database.execSQL("DROP TABLE IF EXISTS USER");
        database.execSQL("CREATE TABLE IF NOT EXISTS USER (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_NAME VARCHAR, PASSWORD VARCHAR, ROLE INTEGER, ENABLED INTEGER);");
        // Role names in the current app language are matched against the stored text. Cash becomes
        // 1, service 2, admin 3 and kitchen 5. Any other text, including names stored in a
        // different language, falls to 1. The resource texts are placed inside single quotes, so
        // they must not contain a quote character or the statement fails. The quoted numbers are
        // stored as integers because of the column's INTEGER affinity.
        database.execSQL(AWS4Signer$$ExternalSyntheticOutline0.m(
            AWS4Signer$$ExternalSyntheticOutline0.m_2(
                "INSERT INTO USER (ID, USER_NAME , PASSWORD , ROLE , ENABLED) \nSELECT ID, USER_NAME , PASSWORD ,\nCASE WHEN ROLE IS '",
                cashRole,
                "' THEN '1' \nWHEN ROLE IS '",
                serviceRole,
                "' THEN '2' \nWHEN ROLE IS '"),
            adminRole,
            "' THEN '3' \nWHEN ROLE IS '",
            kitchenRole,
            "' THEN '5' \nELSE '1' \nEND AS ROLE,\nENABLED \nFROM TEMPUSERS;"));
        database.execSQL("DROP TABLE TEMPUSERS;");
        String emptyStatus = LoginActivity.getStringResources().getString(R.string.mealTableEmpty);
        String receivedStatus = LoginActivity.getStringResources().getString(R.string.Order_Recieved);
        String completedStatus = LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete);
        database.execSQL("ALTER TABLE MEAL_TABLE RENAME TO TEMPMEAL_TABLE;");
        database.execSQL("DROP TABLE IF EXISTS MEAL_TABLE");
        database.execSQL("CREATE TABLE IF NOT EXISTS MEAL_TABLE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER, TABLE_CATEGORY_ID INTEGER, STATUS INTEGER, ENABLED INTEGER, TABLE_NAME VARCHAR, DETAIL VARCHAR, PREV_STATUS INTEGER, MASTER_TABLE_ID INTEGER DEFAULT -1);");
        // Table states map empty to 0, received to 1 and completed to 2. Anything else, including
        // NULL, becomes 0. PREV_STATUS is mapped the same way.
        StringBuilder mealTableInsert = AWS4Signer$$ExternalSyntheticOutline0.m_2(
            "INSERT INTO MEAL_TABLE (ID ,ORDER_ID , TABLE_CATEGORY_ID , STATUS , ENABLED , TABLE_NAME , DETAIL , PREV_STATUS , MASTER_TABLE_ID ) \nSELECT ID ,ORDER_ID , TABLE_CATEGORY_ID ,\nCASE WHEN STATUS IS '",
            emptyStatus,
            "' THEN '0' \nWHEN STATUS IS '",
            receivedStatus,
            "' THEN '1' \nWHEN STATUS IS '");
        BackEventCompat$$ExternalSyntheticOutline0.m(mealTableInsert,
            completedStatus,
            "' THEN '2' \nELSE '0' \nEND AS STATUS,\nENABLED , TABLE_NAME , DETAIL ,\nCASE WHEN PREV_STATUS IS '",
            emptyStatus,
            "' THEN '0' \nWHEN PREV_STATUS IS '");
        database.execSQL(AWS4Signer$$ExternalSyntheticOutline0.m(mealTableInsert,
            receivedStatus,
            "' THEN '1' \nWHEN PREV_STATUS IS '",
            completedStatus,
            "' THEN '2' \nELSE '0' \nEND AS PREV_STATUS,\nMASTER_TABLE_ID \nFROM TEMPMEAL_TABLE;"));
        database.execSQL("DROP TABLE TEMPMEAL_TABLE;");
        String cashPayment = LoginActivity.getStringResources().getString(R.string.Cash);
        String creditCardPayment = LoginActivity.getStringResources().getString(R.string.Credit_Card);
        String mealTicketPayment = LoginActivity.getStringResources().getString(R.string.Meal_Ticket);
        database.execSQL("ALTER TABLE ORDER_PAYMENT RENAME TO TEMPORDER_PAYMENT;");
        database.execSQL("DROP TABLE IF EXISTS ORDER_PAYMENT");
        database.execSQL("CREATE TABLE IF NOT EXISTS ORDER_PAYMENT (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL, PAYMENT_TYPE INTEGER, PAYMENT_AMOUNT INTEGER, USER_NAME VARCHAR);");
        // Payment names map cash to 1, credit card to 2 and meal ticket to 3. Unmatched names
        // become 1. The archive table gets the identical mapping below, so live and archived
        // payments keep the same codes.
        database.execSQL(AWS4Signer$$ExternalSyntheticOutline0.m_2(
                "INSERT INTO ORDER_PAYMENT (ID, ORDER_ID , PAYMENT_TYPE , PAYMENT_AMOUNT , USER_NAME) \nSELECT ID, ORDER_ID ,\nCASE WHEN PAYMENT_TYPE IS '",
                cashPayment,
                "' THEN '1' \nWHEN PAYMENT_TYPE IS '",
                creditCardPayment,
                "' THEN '2' \nWHEN PAYMENT_TYPE IS '")
            .append(mealTicketPayment)
            .append("' THEN '3' \nELSE '1' \nEND AS PAYMENT_TYPE,\nPAYMENT_AMOUNT,USER_NAME \nFROM TEMPORDER_PAYMENT;")
            .toString());
        database.execSQL("DROP TABLE TEMPORDER_PAYMENT;");
        database.execSQL("ALTER TABLE ARCHIVE_ORDER_PAYMENT RENAME TO TEMPARCHIVE_ORDER_PAYMENT;");
        database.execSQL("DROP TABLE IF EXISTS ARCHIVE_ORDER_PAYMENT");
        database.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_ORDER_PAYMENT (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL, PAYMENT_TYPE INTEGER, PAYMENT_AMOUNT INTEGER, USER_NAME VARCHAR);");
        StringBuilder archivePaymentInsert = new StringBuilder(
            "INSERT INTO ARCHIVE_ORDER_PAYMENT (ID, ORDER_ID , PAYMENT_TYPE , PAYMENT_AMOUNT , USER_NAME) \nSELECT ID, ORDER_ID ,\nCASE WHEN PAYMENT_TYPE IS '");
        BackEventCompat$$ExternalSyntheticOutline0.m(archivePaymentInsert,
            cashPayment,
            "' THEN '1' \nWHEN PAYMENT_TYPE IS '",
            creditCardPayment,
            "' THEN '2' \nWHEN PAYMENT_TYPE IS '");
        database.execSQL(archivePaymentInsert.append(mealTicketPayment)
            .append("' THEN '3' \nELSE '1' \nEND AS PAYMENT_TYPE,\nPAYMENT_AMOUNT,USER_NAME \nFROM TEMPARCHIVE_ORDER_PAYMENT;")
            .toString());
        database.execSQL("DROP TABLE TEMPARCHIVE_ORDER_PAYMENT;");
        String completedDetail = LoginActivity.getStringResources().getString(R.string.orderDetailCompleted);
        String cancelDetail = LoginActivity.getStringResources().getString(R.string.orderDetailCancel);
        String updatedDetail = LoginActivity.getStringResources().getString(R.string.orderDetailUpdated);
        String orderedDetail = LoginActivity.getStringResources().getString(R.string.orderDetailOrdered);
        database.execSQL("ALTER TABLE ORDER_EDIT_HISTORY RENAME TO TEMPORDER_EDIT_HISTORY;");
        database.execSQL("DROP TABLE IF EXISTS ORDER_EDIT_HISTORY");
        database.execSQL("CREATE TABLE IF NOT EXISTS ORDER_EDIT_HISTORY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL, USER_ID INTEGER, ACTION_ID INTEGER, DETAIL INTEGER,  COMPLETED DATETIME)");
        // Detail texts map completed to 1, cancel to 2, updated to 3 and ordered to 4. Unmatched
        // text becomes 1.
        database.execSQL(AWS4Signer$$ExternalSyntheticOutline0.m(
            AWS4Signer$$ExternalSyntheticOutline0.m_2(
                "INSERT INTO ORDER_EDIT_HISTORY (ID, ORDER_ID , USER_ID , ACTION_ID , DETAIL , COMPLETED) \nSELECT ID, ORDER_ID ,USER_ID , ACTION_ID ,\nCASE WHEN DETAIL IS '",
                completedDetail,
                "' THEN '1' \nWHEN DETAIL IS '",
                cancelDetail,
                "' THEN '2' \nWHEN DETAIL IS '"),
            updatedDetail,
            "' THEN '3' \nWHEN DETAIL IS '",
            orderedDetail,
            "' THEN '4' \nELSE '1' \nEND AS DETAIL,\nCOMPLETED \nFROM TEMPORDER_EDIT_HISTORY;"));
        database.execSQL("DROP TABLE TEMPORDER_EDIT_HISTORY;");
      }
      if (oldVersion < 21) {
        database.execSQL("CREATE TABLE IF NOT EXISTS SUBSCRIPTIONS (NAME VARCHAR, VALUE VARCHAR);");
      }
      if (oldVersion < 22) {
        database.execSQL("CREATE TABLE IF NOT EXISTS EXPENSES (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, AMOUNT DOUBLE ,NAME VARCHAR, TYPE VARCHAR , TYPECODE INTEGER, DATE DATETIME , NOTE VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_EXPENSES (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, AMOUNT DOUBLE ,NAME VARCHAR, TYPE VARCHAR , TYPECODE INTEGER, DATE DATETIME , NOTE VARCHAR);");
      }
      if (oldVersion < 23) {
        database.execSQL("ALTER TABLE MEAL_TABLE ADD COLUMN REZERVATION_STATUS INTEGER");
        database.execSQL("CREATE TABLE IF NOT EXISTS REZERVATION (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, CUSTOMER_ID INTEGER ,TABLE_ID INTEGER, NOTE VARCHAR, DATE DATETIME);");
      }
      if (oldVersion < 24) {
        database.execSQL("CREATE TABLE IF NOT EXISTS ONLINE_SYNC_TABLE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, TABLE_NAME VARCHAR, UPDATED_TABLE_TIME DATETIME);");
        database.execSQL("ALTER TABLE MEAL_TABLE ADD COLUMN ORDER_TYPE INTEGER DEFAULT 0");
      }
      if (oldVersion < 25) {
        ContentValues values = new ContentValues();
        ArrayList<OnlineSyncTable> onlineSyncList = new ArrayList<>();
        // Each listed table gets an ONLINE_SYNC_TABLE row stamped with the upgrade time.
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.MEALTABLE.getDescription(),
            new Date(System.currentTimeMillis())));
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.MEAL.getDescription(),
            new Date(System.currentTimeMillis())));
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.MEAL_CATEGORY.getDescription(),
            new Date(System.currentTimeMillis())));
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.CUSTOMERS.getDescription(),
            new Date(System.currentTimeMillis())));
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        for (OnlineSyncTable onlineSyncTable : onlineSyncList) {
          // An id of 0 means no ID is written, and SQLite assigns the next row id of the INTEGER
          // PRIMARY KEY.
          if (onlineSyncTable.getId() != 0) {
            values.put("ID", Integer.valueOf(onlineSyncTable.getId()));
          }
          values.put("TABLE_NAME", onlineSyncTable.getTableName());
          // Times are stored as text in the yyyy-MM-dd HH:mm:ss pattern in the device's default
          // time zone. A null time is stored as NULL.
          values.put("UPDATED_TABLE_TIME",
              onlineSyncTable.getUpdateTime() == null ? null : format.format(onlineSyncTable.getUpdateTime()));
          database.insertOrThrow("ONLINE_SYNC_TABLE", null, values);
          // Clearing the values keeps this row's fields from leaking into the next insert.
          values.clear();
        }
      }
      if (oldVersion < 26) {
        // TYPE is derived from PRICEABLE: 1 stays 1, 0 stays 0, and anything else, including NULL,
        // becomes 1.
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "ALTER TABLE PROPERTY RENAME TO TEMPPROPERTY;",
            "DROP TABLE IF EXISTS PROPERTY",
            "CREATE TABLE IF NOT EXISTS PROPERTY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, MEAL_ID INTEGER NOT NULL ,PROPERTY_NAME VARCHAR, PRICEABLE INTEGER DEFAULT 0, PRICE INTEGER, TYPE INTEGER);",
            "INSERT INTO PROPERTY (ID, MEAL_ID , PROPERTY_NAME , PRICEABLE , PRICE  , TYPE) \nSELECT ID, MEAL_ID ,PROPERTY_NAME , PRICEABLE , PRICE ,\nCASE WHEN PRICEABLE IS '1' THEN '1' \nWHEN PRICEABLE IS '0' THEN '0' \nELSE '1' \nEND AS TYPE\nFROM TEMPPROPERTY;");
        database.execSQL("DROP TABLE TEMPPROPERTY;");
      }
      if (oldVersion < 27) {
        database.execSQL("ALTER TABLE MEAL ADD COLUMN DESCRIPTION VARCHAR");
      }
      if (oldVersion < 28) {
        database.execSQL("ALTER TABLE ARCHIVE_ORDER_MEAL_PROPERTY ADD COLUMN TYPE INTEGER DEFAULT 1");
        database.execSQL("ALTER TABLE ORDER_MEAL_PROPERTY ADD COLUMN TYPE INTEGER DEFAULT 1");
      }
      if (oldVersion < 29) {
        database.execSQL("ALTER TABLE ORDERS ADD COLUMN PERSON_COUNT INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE ARCHIVE_ORDERS ADD COLUMN PERSON_COUNT INTEGER DEFAULT 0");
      }
      if (oldVersion < 30) {
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "CREATE TABLE IF NOT EXISTS PAYMENT_HISTORY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, NAME VARCHAR, PURCHASE_DATE DATETIME , EXPIRE_DATE DATETIME , ORDERNO VARCHAR , ACTIVE INTEGER ,PAID_PRICE DOUBLE , TYPE INTEGER , STATUS VARCHAR  ,REFRESHED_COUNT INTEGER);",
            "CREATE TABLE IF NOT EXISTS ORDER_TABLE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, TABLE_ID INTEGER, ORDER_ID INTEGER);",
            "UPDATE ORDERS SET TABLE_ID = (SELECT MEAL_TABLE.ID FROM MEAL_TABLE  WHERE MEAL_TABLE.ORDER_ID = ORDERS.ID) WHERE ORDER_TYPE= 3 AND TABLE_ID=0;",
            "INSERT INTO ORDER_TABLE (TABLE_ID , ORDER_ID ) \nSELECT TABLE_ID ,ID FROM ORDERS WHERE ORDER_STATE =3;");
      }
      if (oldVersion < 31) {
        database.execSQL("ALTER TABLE ORDER_MEAL ADD COLUMN PAID_QUANTITY INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE ARCHIVE_ORDER_MEAL_PROPERTY ADD COLUMN PAID_QUANTITY INTEGER DEFAULT 0");
        database.execSQL("CREATE TABLE IF NOT EXISTS PAYMENT_TYPE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, NAME VARCHAR , ENABLE INTEGER);");
        ContentValues values = new ContentValues();
        ArrayList<Payment_Type> paymentTypeList = new ArrayList<>();
        // The third constructor argument is what getEnabled returns and is written to ENABLE. The
        // fourth is not stored by this loop.
        paymentTypeList.add(new Payment_Type(0L, "Nakit", 2, 1));
        paymentTypeList.add(new Payment_Type(0L, "Kredi Kart\u0131", 2, 1));
        paymentTypeList.add(new Payment_Type(0L,
            LoginActivity.getStringResources().getString(R.string.Meal_Ticket), 1, 1));
        // On a new PAYMENT_TYPE table with no ID supplied, SQLite assigns row ids 1 to 7 in list
        // order. Later steps find entries by these ids.
        paymentTypeList.add(new Payment_Type(0L, "Yemek Sepeti", 1, 0));
        paymentTypeList.add(new Payment_Type(0L, "Zomato", 1, 0));
        paymentTypeList.add(new Payment_Type(0L, "Getir", 1, 0));
        paymentTypeList.add(new Payment_Type(0L,
            LoginActivity.getStringResources().getString(R.string.tick), 1, 0));
        for (Payment_Type paymentType : paymentTypeList) {
          values.clear();
          if (paymentType.getId() != 0L) {
            values.put("ID", Long.valueOf(paymentType.getId()));
          }
          values.put("NAME", paymentType.getName());
          values.put("ENABLE", Integer.valueOf(paymentType.getEnabled()));
          database.insertOrThrow("PAYMENT_TYPE", null, values);
          values.clear();
        }
      }
      if (oldVersion < 32) {
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "ALTER TABLE ARCHIVE_ORDER_MEAL ADD COLUMN PAID_QUANTITY INTEGER DEFAULT 0",
            "ALTER TABLE ARCHIVE_ORDER_MEAL_PROPERTY RENAME TO TEMP_ARCHIVE_ORDER_MEAL_PROPERTY;",
            "DROP TABLE IF EXISTS ARCHIVE_ORDER_MEAL_PROPERTY",
            "CREATE TABLE IF NOT EXISTS ARCHIVE_ORDER_MEAL_PROPERTY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL, ORDER_MEAL_ID INTEGER NOT NULL, MEAL_ID INTEGER NOT NULL, PROP_NAME VARCHAR, PROP_QUANTITIY INTEGER, PROP_PRICEABLE INTEGER DEFAULT 0, PROP_PRICE INTEGER, POSITION INTEGER , TYPE INTEGER);");
        database.execSQL("INSERT INTO ARCHIVE_ORDER_MEAL_PROPERTY (ID, ORDER_ID , ORDER_MEAL_ID , MEAL_ID , PROP_NAME , PROP_QUANTITIY , PROP_PRICEABLE , PROP_PRICE , POSITION , TYPE) \nSELECT ID, ORDER_ID , ORDER_MEAL_ID , MEAL_ID, PROP_NAME , PROP_QUANTITIY , PROP_PRICEABLE , PROP_PRICE , POSITION , TYPE  \nFROM TEMP_ARCHIVE_ORDER_MEAL_PROPERTY;");
        database.execSQL("DROP TABLE TEMP_ARCHIVE_ORDER_MEAL_PROPERTY;");
      }
      if (oldVersion < 33) {
        database.execSQL("ALTER TABLE PLAYSTORE_HISTORY ADD COLUMN PRO_PRICE DOUBLE DEFAULT 0.0");
        database.execSQL("ALTER TABLE PLAYSTORE_HISTORY ADD COLUMN FREE_TRIAL_DAY VARCHAR");
        // Only in the Play Store flavor are the existing rows deleted and four subscription rows
        // reseeded.
        if ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
          database.execSQL("DELETE FROM PLAYSTORE_HISTORY");
          ContentValues values = new ContentValues();
          values.clear();
          String androidId;
          try {
            Context appContext = MainApplication.appContext;
            androidId = SecurityUtil.getAndroidId(ResultKt.getAppContext());
          } catch (Throwable e) {
            e.printStackTrace();
            androidId = null;
          }
          ArrayList<PlayStoreHistory> playStoreHistoryList = new ArrayList<>();
          playStoreHistoryList.add(new PlayStoreHistory(0, "1 Ayl\u0131k Abonelik",
              Constants.ReposSubScriptions.MONTHLY.getDescription(), androidId, "-", 54.0, 0, "TRY", 0.0,
              String.valueOf(30)));
          playStoreHistoryList.add(new PlayStoreHistory(0, "3 Ayl\u0131k Abonelik",
              Constants.ReposSubScriptions.MONTHLY3X.getDescription(), androidId, "-", 155.0, 0, "TRY", 0.0,
              String.valueOf(30)));
          playStoreHistoryList.add(new PlayStoreHistory(0, "6 Ayl\u0131k Abonelik",
              Constants.ReposSubScriptions.MONTHLY6X.getDescription(), androidId, "-", 300.0, 0, "TRY", 0.0,
              String.valueOf(30)));
          playStoreHistoryList.add(new PlayStoreHistory(0, "12 Ayl\u0131k Abonelik",
              Constants.ReposSubScriptions.YEARLY.getDescription(), androidId, "-", 550.0, 0, "TRY", 0.0,
              String.valueOf(30)));
          for (PlayStoreHistory history : playStoreHistoryList) {
            values.clear();
            if (history.getId() != 0) {
              values.put("ID", Integer.valueOf(history.getId()));
            }
            values.put("ITEM_TITLE", history.getItemTitle());
            values.put("ITEM_NAME", history.getItemName());
            values.put("DEVICE_ID", history.getDeviceId());
            values.put("ITEM_DETAIL", history.getItemDetail());
            values.put("ITEM_PRICE", Double.valueOf(history.getItemPrice()));
            values.put("PURCHASE_STATUS", Integer.valueOf(history.getPurchasedStatus()));
            values.put("CURRENCY", history.getCurrency());
            values.put("PRO_PRICE", history.getCurrency());
            values.put("FREE_TRIAL_DAY", history.getFreeTrialDay());
            database.insertOrThrow("PLAYSTORE_HISTORY", null, values);
            values.clear();
          }
        }
      }
      if (oldVersion < 34) {
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "CREATE TABLE IF NOT EXISTS SYNC_TABLE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, TABLE_NAME VARCHAR, UPDATED_TABLE_TIME DATETIME);",
            "CREATE TABLE IF NOT EXISTS ORDER_MEAL_PROP (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_MEAL_ID INTEGER NOT NULL, PROP_ID INTEGER NOT NULL, QUANTITY INTEGER NOT NULL);",
            "ALTER TABLE ORDER_MEAL ADD COLUMN READY_QUANTITY INTEGER DEFAULT 0",
            "ALTER TABLE ARCHIVE_ORDER_MEAL ADD COLUMN READY_QUANTITY INTEGER DEFAULT 0");
      }
      if (oldVersion < 35) {
        // Customers that already exist get '90' as their country code.
        database.execSQL("ALTER TABLE CUSTOMERS ADD COLUMN COUNTRY_CODE VARCHAR DEFAULT '90'");
        // All payment types are deleted and reseeded. Without AUTOINCREMENT, SQLite reuses ids
        // from max(rowid)+1, so after the table is emptied the new rows again get ids 1, 2, 3 and
        // so on in list order. The 47 and 54 steps depend on those positions.
        database.execSQL("DELETE FROM PAYMENT_TYPE");
        ContentValues values = new ContentValues();
        ArrayList<Payment_Type> paymentTypeList = new ArrayList<>();
        String language = Locale.getDefault().getLanguage();
        // The branch is fixed per build: the literal flavor string is compared with each flavor's
        // description. The last branch runs when it equals BUPOS, BUPOS_PLAY_STORE or REMOTE.
        if (!"reposPlay".equals(Constants.FlavorType.BUPOS.getDescription())
            && !"reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
            && !"reposPlay".equals(Constants.FlavorType.REMOTE.getDescription())) {
          // The Turkish list puts R.string.tick seventh (id 7). The other-language list puts it
          // fourth (id 4). The last branch puts it third (id 3). The 47 step picks the row to mark
          // by exactly these ids.
          if (language.equals("tr")) {
            paymentTypeList.add(new Payment_Type(0L, "Nakit", 2, 1));
            paymentTypeList.add(new Payment_Type(0L, "Kredi Kart\u0131", 2, 1));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity.getStringResources().getString(R.string.Meal_Ticket), 1, 1));
            paymentTypeList.add(new Payment_Type(0L, "Yemek Sepeti", 1, 0));
            paymentTypeList.add(new Payment_Type(0L, "Zomato", 1, 0));
            paymentTypeList.add(new Payment_Type(0L, "Getir", 1, 0));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity.getStringResources().getString(R.string.tick), 1, 0));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-1", R.string.option), 1, 0));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-2", R.string.option), 1, 0));
          } else {
            paymentTypeList.add(new Payment_Type(0L, "Nakit", 2, 1));
            paymentTypeList.add(new Payment_Type(0L, "Kredi Kart\u0131", 2, 1));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity.getStringResources().getString(R.string.Meal_Ticket), 1, 1));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity.getStringResources().getString(R.string.tick), 1, 0));
            paymentTypeList.add(new Payment_Type(0L, "Zomato", 1, 0));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-1", R.string.option), 1, 0));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-2", R.string.option), 1, 0));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-3", R.string.option), 1, 0));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-4", R.string.option), 1, 0));
          }
        } else {
          paymentTypeList.add(new Payment_Type(0L, "Nakit", 2, 1));
          paymentTypeList.add(new Payment_Type(0L, "Kredi Kart\u0131", 2, 1));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity.getStringResources().getString(R.string.tick), 1, 0));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity.getStringResources().getString(R.string.Meal_Ticket), 1, 1));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-1", R.string.option), 1, 0));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-2", R.string.option), 1, 0));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-3", R.string.option), 1, 0));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-4", R.string.option), 1, 0));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity$$ExternalSyntheticOutline0.m(new StringBuilder(), "-5", R.string.option), 1, 0));
        }
        for (Payment_Type paymentType : paymentTypeList) {
          values.clear();
          if (paymentType.getId() != 0L) {
            values.put("ID", Long.valueOf(paymentType.getId()));
          }
          values.put("NAME", paymentType.getName());
          values.put("ENABLE", Integer.valueOf(paymentType.getEnabled()));
          database.insertOrThrow("PAYMENT_TYPE", null, values);
          values.clear();
        }
      }
      if (oldVersion < 36) {
        database.execSQL("CREATE TABLE IF NOT EXISTS SURVEY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, MESSAGE VARCHAR, POINT VARCHAR, STATE VARCHAR, DATE VARCHAR);");
      }
      if (oldVersion < 37) {
        database.execSQL("CREATE TABLE IF NOT EXISTS DEBT (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, AMOUNT DOUBLE, START_DATE DATETIME ,STATE INTEGER , EXPIRE_DATE DATETIME);");
      }
      if (oldVersion < 38) {
        // PHONE_1 is normalized while copying. A value starting with 0 loses its first character,
        // and one starting with +90 loses its first three. PHONE_1 to PHONE_3 are declared UNIQUE
        // and NAME NOT NULL. Two customers whose PHONE_1 become equal after trimming, a shared
        // PHONE_2 or PHONE_3, or a null NAME make the copy throw and roll back the whole upgrade.
        // Rows with NULL phones do not collide, because SQLite allows several NULLs under UNIQUE.
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "ALTER TABLE CUSTOMERS RENAME TO TEMPCUSTOMERS;",
            "DROP TABLE IF EXISTS CUSTOMERS",
            "CREATE TABLE IF NOT EXISTS CUSTOMERS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, NAME VARCHAR NOT NULL, PHONE_1 VARCHAR UNIQUE, PHONE_2 VARCHAR UNIQUE, PHONE_3 VARCHAR UNIQUE, ADDRESS_1 VARCHAR, ADDRESS_2 VARCHAR, E_MAIL VARCHAR, NOTE VARCHAR, COUNTRY_CODE VARCHAR);",
            "INSERT INTO CUSTOMERS (ID, NAME , PHONE_1 , PHONE_2 , PHONE_3 , ADDRESS_1  , ADDRESS_2 , E_MAIL , NOTE , COUNTRY_CODE) \nSELECT ID, NAME,\nCASE WHEN PHONE_1 LIKE '0%' THEN SUBSTR(PHONE_1,2) \nWHEN PHONE_1 LIKE '+90%' THEN SUBSTR(PHONE_1,4) \nELSE PHONE_1 \nEND AS PHONE_1, PHONE_2 , PHONE_3 , ADDRESS_1  , ADDRESS_2 , E_MAIL , NOTE , COUNTRY_CODE\nFROM TEMPCUSTOMERS;");
        database.execSQL("DROP TABLE TEMPCUSTOMERS;");
        database.execSQL("CREATE TABLE IF NOT EXISTS ONLINE_PAYMENT_HISTORY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, NAME VARCHAR, PURCHASE_DATE DATETIME , EXPIRE_DATE DATETIME , ORDERNO VARCHAR , ACTIVE INTEGER ,PAID_PRICE DOUBLE , TYPE INTEGER , STATUS VARCHAR  ,REFRESHED_COUNT INTEGER);");
      }
      if (oldVersion < 39) {
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "CREATE TABLE IF NOT EXISTS YS_ORDERS (ID VARCHAR, MESSAGEID VARCHAR, STATE VARCHAR ,RESTAURANTNAME VARCHAR, RESTAURANTCATALOG VARCHAR, RESTAURANTCATEGORY VARCHAR, CUSTOMERNAME VARCHAR, CUSTOMERID VARCHAR, CUSTOMERTYPE INTEGER, PAYMENTNOTE VARCHAR, ORDERTOTAL DOUBLE, CUSTOMERPHONE VARCHAR, CUSTOMERPHONE2 VARCHAR, PROMOCODE VARCHAR, CITY VARCHAR, REGION VARCHAR, ORGANIZATION VARCHAR, ADDRESS VARCHAR, ADDRESSDESCRIPTION VARCHAR, PAYMENTMETHODID INTEGER, DELIVERYTIME VARCHAR, CHANGEINTOTAL DOUBLE, CURRENCY VARCHAR, ORDERNOTE VARCHAR);",
            "CREATE TABLE IF NOT EXISTS YS_ORDER_PRODUCT (ORDERID VARCHAR ,ID VARCHAR, NAME VARCHAR, PRICE DOUBLE, LISTPRICE DOUBLE, QUANTITY INTEGER, OPTIONS VARCHAR, OPTIONIDS VARCHAR, ORDERINDEX INTEGER, PARENTINDEX INTEGER, PROMOPARENTINDEX INTEGER, PRODUCTOPTIONID VARCHAR);",
            "CREATE TABLE IF NOT EXISTS YS_ORDER_OPTION (ORDERID VARCHAR,ID VARCHAR, NAME VARCHAR, PRODUCTORDERID VARCHAR);",
            "CREATE TABLE IF NOT EXISTS YS_ORDER_PROMOTION(ORDERID VARCHAR,ID VARCHAR, DEFINITIONNAME VARCHAR, PRODUCTORDERID VARCHAR);");
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "CREATE TABLE IF NOT EXISTS YS_OPTIONS (ID VARCHAR, PRODUCTID VARCHAR, NAME VARCHAR, PRICE DOUBLE, TYPE VARCHAR);",
            "CREATE TABLE IF NOT EXISTS YS_PROMOTIONS (ID VARCHAR, PRODUCTID VARCHAR, NAME VARCHAR, PRICE DOUBLE, TYPE VARCHAR);",
            "CREATE TABLE IF NOT EXISTS YS_PRODUCTS (ID VARCHAR, NAME VARCHAR, TITLE VARCHAR, PRICE DOUBLE, DESCRIPTION VARCHAR);",
            "CREATE TABLE IF NOT EXISTS YS_PAYMENT_METHODS (ID VARCHAR, NAME VARCHAR, COMMERCENAME VARCHAR,DESCRIPTION VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS YS_RESTAURANTS (CATALOGNAME VARCHAR, CATEGORYNAME VARCHAR, DISPLAYNAME VARCHAR, SERVICETIME INTEGER, SPEED DOUBLE, SERVING DOUBLE, FLAVOUR DOUBLE);");
      }
      if (oldVersion < 40) {
        database.execSQL("ALTER TABLE MEAL ADD COLUMN ONLINE_ENABLED INTEGER DEFAULT 1");
      }
      if (oldVersion < 41) {
        database.execSQL("CREATE TABLE IF NOT EXISTS USER_AUTHORIZATIONS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_ID INTEGER, AUTH_CODE INTEGER ,ENABLED INTEGER);");
        ContentValues values = new ContentValues();
        ArrayList<User> userList = new ArrayList<>();
        // Every user except the one named master gets six authorizations, all enabled. Three such
        // users produce 18 rows.
        try (Cursor cursor = database.rawQuery(
            "SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME",
            null)) {
          while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
            String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
            int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
            int userEnabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
            userList.add(new User(id, userName, password, role, userEnabled));
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade db error. getUserList: ", Util.getErrorMsg(e), e);
          throw e;
        }
        ArrayList<User_Auth> userAuthList = new ArrayList<>();
        for (User user : userList) {
          userAuthList.add(new User_Auth(0L, user.getId(),
              Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
          userAuthList.add(new User_Auth(0L, user.getId(),
              Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
          userAuthList.add(new User_Auth(0L, user.getId(),
              Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
          userAuthList.add(new User_Auth(0L, user.getId(),
              Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 1));
          userAuthList.add(new User_Auth(0L, user.getId(),
              Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1));
          userAuthList.add(new User_Auth(0L, user.getId(),
              Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
        }
        for (User_Auth auth : userAuthList) {
          if (auth.getId() != 0L) {
            values.put("ID", Long.valueOf(auth.getId()));
          }
          values.put("USER_ID", Long.valueOf(auth.getUserId()));
          values.put("AUTH_CODE", Integer.valueOf(auth.getAuthCode()));
          values.put("ENABLED", Integer.valueOf(auth.getEnabled()));
          database.insertOrThrow("USER_AUTHORIZATIONS", null, values);
          values.clear();
        }
      }
      if (oldVersion < 42) {
        ContentValues values = new ContentValues();
        ArrayList<User> userList = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
            "SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME",
            null)) {
          while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
            String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
            int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
            int userEnabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
            userList.add(new User(id, userName, password, role, userEnabled));
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade db error. getUserList: ", Util.getErrorMsg(e), e);
          throw e;
        }
        ArrayList<User_Auth> userAuthList = new ArrayList<>();
        for (User user : userList) {
          userAuthList.add(new User_Auth(0L, user.getId(),
              Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1));
          userAuthList.add(new User_Auth(0L, user.getId(),
              Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1));
          userAuthList.add(new User_Auth(0L, user.getId(),
              Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1));
        }
        for (User_Auth auth : userAuthList) {
          if (auth.getId() != 0L) {
            values.put("ID", Long.valueOf(auth.getId()));
          }
          values.put("USER_ID", Long.valueOf(auth.getUserId()));
          values.put("AUTH_CODE", Integer.valueOf(auth.getAuthCode()));
          values.put("ENABLED", Integer.valueOf(auth.getEnabled()));
          database.insertOrThrow("USER_AUTHORIZATIONS", null, values);
          values.clear();
        }
        database.execSQL("ALTER TABLE RESTAURANT_DATA ADD COLUMN IMAGE_DATA BLOB ");
        RestaurantData restaurantData = new RestaurantData();
        // Only the restaurant row with ID 1 is used. If it is missing, the fields stay unset and
        // the update below affects no rows.
        try (Cursor cursor = database.rawQuery("SELECT * FROM RESTAURANT_DATA WHERE ID =?", new String[]{"1"})) {
          while (cursor.moveToNext()) {
            restaurantData.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            restaurantData.setName(cursor.getString(cursor.getColumnIndex("NAME")));
            restaurantData.setAdress(cursor.getString(cursor.getColumnIndex("ADRESS")));
            restaurantData.setPhoneNumber(cursor.getString(cursor.getColumnIndex("PHONE")));
            restaurantData.setWorkinghours(cursor.getString(cursor.getColumnIndex("WORKING_HOURS")));
            restaurantData.setWebSite(cursor.getString(cursor.getColumnIndex("WEBSITE")));
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade db error. getRestData: ", Util.getErrorMsg(e), e);
          throw e;
        }
        values.clear();
        values.put("NAME", restaurantData.getName());
        values.put("ADRESS", restaurantData.getAdress());
        values.put("PHONE", restaurantData.getPhoneNumber());
        values.put("WORKING_HOURS", restaurantData.getWorkinghours());
        values.put("WEBSITE", restaurantData.getWebSite());
        Drawable drawable;
        // Builds matching none of the four listed flavors get the other logo. Those four get
        // R.drawable.repos_logo_final.
        if (!"reposPlay".equals(Constants.FlavorType.REPOS.getDescription())
            && !"reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
            && !"reposPlay".equals(Constants.FlavorType.WAITER.getDescription())
            && !"reposPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
          Resources stringResources = LoginActivity.getStringResources();
          Context appContext = MainApplication.appContext;
          drawable = ResourcesCompat.getDrawable(stringResources, R.drawable.marketpos_logo,
              ResultKt.get().getTheme());
        } else {
          Resources stringResources = LoginActivity.getStringResources();
          Context appContext = MainApplication.appContext;
          drawable = ResourcesCompat.getDrawable(stringResources, R.drawable.repos_logo_final,
              ResultKt.get().getTheme());
        }
        // The chosen drawable is stored in IMAGE_DATA through setImageToDB, which runs inside this
        // upgrade transaction.
        values.put("IMAGE_DATA", setImageToDB(drawable));
        database.update("RESTAURANT_DATA", values, "ID=?", new String[]{"1"});
        values.clear();
      }
      if (oldVersion < 43) {
        database.execSQL("ALTER TABLE USER ADD COLUMN PHONE VARCHAR");
        database.execSQL("ALTER TABLE USER ADD COLUMN COUNTRY_CODE VARCHAR");
        database.execSQL("CREATE TABLE IF NOT EXISTS RECORD_ORDER(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER, STATE INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS COURIER_ORDER(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER, USER_ID INTEGER)");
        ContentValues values = new ContentValues();
        values.clear();
        // Two courier users are seeded with empty passwords and enabled. The first has a fixed
        // phone and country code, the second empty ones.
        values.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.courier1));
        values.put("PASSWORD", "");
        Constants.RoleCode courierRole = Constants.RoleCode.COURIER;
        values.put("ROLE", Integer.valueOf(courierRole.getDescription()));
        // enabledValue is the 1 used for every ENABLED column this method writes.
        values.put("ENABLED", enabledValue);
        values.put("PHONE", "5550100100");
        values.put("COUNTRY_CODE", "90");
        database.insertOrThrow("USER", null, values);
        values.clear();
        values.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.courier2));
        values.put("PASSWORD", "");
        values.put("ROLE", Integer.valueOf(courierRole.getDescription()));
        values.put("ENABLED", enabledValue);
        values.put("PHONE", "");
        values.put("COUNTRY_CODE", "");
        database.insertOrThrow("USER", null, values);
      }
      if (oldVersion < 44) {
        ContentValues values = new ContentValues();
        ArrayList<OnlineSyncTable> onlineSyncList = new ArrayList<>();
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.PROPERTY.getDescription(),
            new Date(System.currentTimeMillis())));
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        for (OnlineSyncTable onlineSyncTable : onlineSyncList) {
          if (onlineSyncTable.getId() != 0) {
            values.put("ID", Integer.valueOf(onlineSyncTable.getId()));
          }
          values.put("TABLE_NAME", onlineSyncTable.getTableName());
          values.put("UPDATED_TABLE_TIME",
              onlineSyncTable.getUpdateTime() == null ? null : format.format(onlineSyncTable.getUpdateTime()));
          database.insertOrThrow("ONLINE_SYNC_TABLE", null, values);
          values.clear();
        }
      }
      if (oldVersion < 45) {
        ContentValues values = new ContentValues();
        ArrayList<OnlineSyncTable> onlineSyncList = new ArrayList<>();
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.RESTAURANT_DATA.getDescription(),
            new Date(System.currentTimeMillis())));
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        for (OnlineSyncTable onlineSyncTable : onlineSyncList) {
          if (onlineSyncTable.getId() != 0) {
            values.put("ID", Integer.valueOf(onlineSyncTable.getId()));
          }
          values.put("TABLE_NAME", onlineSyncTable.getTableName());
          values.put("UPDATED_TABLE_TIME",
              onlineSyncTable.getUpdateTime() == null ? null : format.format(onlineSyncTable.getUpdateTime()));
          database.insertOrThrow("ONLINE_SYNC_TABLE", null, values);
          values.clear();
        }
      }
      if (oldVersion < 46) {
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "CREATE TABLE IF NOT EXISTS ARCHIVE_YS_ORDERS (ID VARCHAR, MESSAGEID VARCHAR, STATE VARCHAR ,RESTAURANTNAME VARCHAR, RESTAURANTCATALOG VARCHAR, RESTAURANTCATEGORY VARCHAR, CUSTOMERNAME VARCHAR, CUSTOMERID VARCHAR, CUSTOMERTYPE INTEGER, PAYMENTNOTE VARCHAR, ORDERTOTAL DOUBLE, CUSTOMERPHONE VARCHAR, CUSTOMERPHONE2 VARCHAR, PROMOCODE VARCHAR, CITY VARCHAR, REGION VARCHAR, ORGANIZATION VARCHAR, ADDRESS VARCHAR, ADDRESSDESCRIPTION VARCHAR, PAYMENTMETHODID INTEGER, DELIVERYTIME VARCHAR, CHANGEINTOTAL DOUBLE, CURRENCY VARCHAR, ORDERNOTE VARCHAR);",
            "CREATE TABLE IF NOT EXISTS ARCHIVE_YS_ORDER_PRODUCT (ORDERID VARCHAR ,ID VARCHAR, NAME VARCHAR, PRICE DOUBLE, LISTPRICE DOUBLE, QUANTITY INTEGER, OPTIONS VARCHAR, OPTIONIDS VARCHAR, ORDERINDEX INTEGER, PARENTINDEX INTEGER, PROMOPARENTINDEX INTEGER, PRODUCTOPTIONID VARCHAR);",
            "CREATE TABLE IF NOT EXISTS ARCHIVE_YS_ORDER_OPTION (ORDERID VARCHAR,ID VARCHAR, NAME VARCHAR, PRODUCTORDERID VARCHAR);",
            "CREATE TABLE IF NOT EXISTS ARCHIVE_YS_ORDER_PROMOTION(ORDERID VARCHAR,ID VARCHAR, DEFINITIONNAME VARCHAR, PRODUCTORDERID VARCHAR);");
      }
      if (oldVersion < 47) {
        database.execSQL("CREATE TABLE IF NOT EXISTS LENDING_ORDERS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, CUSTOMER_ID INTEGER NOT NULL, ORDER_ID INTEGER NOT NULL, STATE INTEGER NOT NULL DEFAULT 0 , DEBT DOUBLE);");
        ArrayList<Payment_Type> paymentTypeList = new ArrayList<>();
        // Rows with ENABLE 2 are left out. In the seeded lists only the first two entries, cash
        // and credit card, have ENABLE 2.
        try (Cursor cursor = database.rawQuery("SELECT ID, NAME , ENABLE FROM PAYMENT_TYPE  WHERE ENABLE !=?",
            new String[]{"2"})) {
          while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
            paymentTypeList.add(new Payment_Type(id, name, enable, 0));
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade db error. getPaymentTypeList: ", Util.getErrorMsg(e), e);
          throw e;
        }
        ContentValues values = new ContentValues();
        for (Payment_Type paymentType : paymentTypeList) {
          String language = Locale.getDefault().getLanguage();
          if (!"reposPlay".equals(Constants.FlavorType.BUPOS.getDescription())
              && !"reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            if (language.equals("tr")) {
              // Matches the R.string.tick row seeded by the 35 step for Turkish: ids 1 to 6
              // precede it, so it is id 7.
              if (paymentType.getId() == 7L) {
                values.clear();
                values.put("NAME", paymentType.getName());
                // ENABLE 3 is the same value given to the R.string.tick row inserted just below,
                // so both carry one marker.
                values.put("ENABLE", enableCodeThree);
                database.update("PAYMENT_TYPE", values, "ID=?",
                    new String[]{String.valueOf(paymentType.getId())});
                values.clear();
              }
            } else if (paymentType.getId() == 4L) {
              values.clear();
              values.put("NAME", paymentType.getName());
              values.put("ENABLE", enableCodeThree);
              database.update("PAYMENT_TYPE", values, "ID=?",
                  new String[]{String.valueOf(paymentType.getId())});
              values.clear();
            }
          } else if (paymentType.getId() == 3L) {
            values.clear();
            values.put("NAME", paymentType.getName());
            values.put("ENABLE", enableCodeThree);
            database.update("PAYMENT_TYPE", values, "ID=?",
                new String[]{String.valueOf(paymentType.getId())});
            values.clear();
          }
        }
        Payment_Type tickType = new Payment_Type(0L,
            LoginActivity.getStringResources().getString(R.string.tick), 3, 0);
        values.clear();
        if (tickType.getId() != 0L) {
          values.put("ID", Long.valueOf(tickType.getId()));
        }
        values.put("NAME", tickType.getName());
        values.put("ENABLE", Integer.valueOf(tickType.getEnabled()));
        database.insertOrThrow("PAYMENT_TYPE", null, values);
        values.clear();
        // These DROPs have no IF EXISTS, so MENU, MENU_PRODUCTS and MENU_OPTIONS from the 8 step
        // must exist or the upgrade fails. Their old rows are discarded and the tables are
        // recreated with new columns.
        database.execSQL("DROP TABLE MENU;");
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "DROP TABLE MENU_PRODUCTS;",
            "DROP TABLE MENU_OPTIONS;",
            "CREATE TABLE IF NOT EXISTS MENU (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MENU_NAME VARCHAR, PRICE INTEGER , DESCRIPTION VARCHAR , IMAGE BLOB , ENABLED INTEGER);",
            "CREATE TABLE IF NOT EXISTS MENU_ITEM (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MENU_ID VARCHAR, NAME VARCHAR , TYPE INTEGER , POSITION INTEGER , MAX_SELECTION INTEGER, CONNECTED_ITEM_POS INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS MENU_PRODUCTS (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MENU_ID INTEGER, MENU_ITEM_ID INTEGER, MEAL_ID INTEGER, EXTRA_PRICE INTEGER );");
        database.execSQL("CREATE TABLE IF NOT EXISTS MENU_OPTIONS (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MENU_ID INTEGER, MENU_ITEM_ID INTEGER, OPTION_NAME VARCHAR, EXTRA_PRICE INTEGER ,TYPE INTEGER);");
        values.clear();
        // The seed menus carry their own ids. insert(), unlike insertOrThrow(), returns -1 instead
        // of throwing when a row is rejected, so a conflicting seed row is skipped and the upgrade
        // continues.
        for (Menu menu : (ArrayList<Menu>) setInitialMenuData()) {
          values.clear();
          values.put("ID", Long.valueOf(menu.getMenuId()));
          values.put("MENU_NAME", menu.getMenuName());
          values.put("PRICE", Double.valueOf(menu.getMenuPrice()));
          values.put("DESCRIPTION", menu.getDescription());
          values.put("IMAGE", menu.getImgData());
          values.put("ENABLED", Integer.valueOf(menu.getEnabled()));
          database.insert("MENU", null, values);
          // A menu or item with a null child list just gets no child rows.
          if (menu.getMenuItemList() != null) {
            for (Menu.Menu_Item menuItem : menu.getMenuItemList()) {
              values.clear();
              values.put("ID", Long.valueOf(menuItem.getMenuItemId()));
              values.put("MENU_ID", Long.valueOf(menu.getMenuId()));
              values.put("NAME", menuItem.getName());
              values.put("TYPE", Integer.valueOf(menuItem.getType()));
              values.put("POSITION", Integer.valueOf(menuItem.getPosition()));
              values.put("MAX_SELECTION", Integer.valueOf(menuItem.getMaxSelection()));
              values.put("CONNECTED_ITEM_POS", Integer.valueOf(menuItem.getConnectedItemPos()));
              database.insert("MENU_ITEM", null, values);
              if (menuItem.getMenuProductsList() != null) {
                for (Menu.Menu_Item.Menu_Products menuProduct : menuItem.getMenuProductsList()) {
                  values.clear();
                  values.put("ID", Long.valueOf(menuProduct.getMenuProductId()));
                  values.put("MENU_ID", Long.valueOf(menu.getMenuId()));
                  values.put("MENU_ITEM_ID", Long.valueOf(menuItem.getMenuItemId()));
                  values.put("MEAL_ID", Long.valueOf(menuProduct.getMealId()));
                  values.put("EXTRA_PRICE", Double.valueOf(menuProduct.getExtraPrice()));
                  database.insert("MENU_PRODUCTS", null, values);
                }
              }
              if (menuItem.getMenuOptionsList() != null) {
                for (Menu.Menu_Item.Menu_Options menuOption : menuItem.getMenuOptionsList()) {
                  values.clear();
                  values.put("ID", Long.valueOf(menuOption.getMenuOptionId()));
                  values.put("MENU_ID", Long.valueOf(menu.getMenuId()));
                  values.put("MENU_ITEM_ID", Long.valueOf(menuItem.getMenuItemId()));
                  values.put("OPTION_NAME", menuOption.getName());
                  values.put("EXTRA_PRICE", Double.valueOf(menuOption.getExtraPrice()));
                  values.put("TYPE", Integer.valueOf(menuOption.getType()));
                  database.insert("MENU_OPTIONS", null, values);
                }
              }
            }
          }
        }
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "ALTER TABLE CUSTOMERS ADD COLUMN UID VARCHAR",
            "ALTER TABLE MEAL ADD COLUMN DISCOUNT_PRICE DOUBLE DEFAULT 0",
            "ALTER TABLE MEAL ADD COLUMN PREPARE_TIME INTEGER DEFAULT 0",
            "ALTER TABLE RESTAURANT_DATA ADD COLUMN ONLINE_BANNER BLOB");
      }
      if (oldVersion < 48) {
        database.execSQL("CREATE TABLE IF NOT EXISTS AD_SETTINGS (NAME VARCHAR, STATE INTEGER);");
        database.execSQL("ALTER TABLE PAYMENT_HISTORY ADD COLUMN STATE INTEGER DEFAULT 1");
      }
      if (oldVersion < 49) {
        database.execSQL("CREATE TABLE IF NOT EXISTS YS_COMMENTS (POINT_ID VARCHAR, TRACKING_NUMBER VARCHAR, DATE DATETIME, SPEED DOUBLE, SERVING DOUBLE, FLAVOUR DOUBLE ,CUSTOMER_ID VARCHAR, USER_NAME VARCHAR, USER_PHONE_NUMBER VARCHAR, COMMENT_ID VARCHAR, COMMENT_TEXT VARCHAR, COMMENT_TYPE INTEGER, COMMENT_TYPE_NAME VARCHAR ,  COMMENT_STATUS VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_YS_COMMENTS (POINT_ID VARCHAR, TRACKING_NUMBER VARCHAR, DATE DATETIME, SPEED DOUBLE, SERVING DOUBLE, FLAVOUR DOUBLE ,CUSTOMER_ID VARCHAR, USER_NAME VARCHAR, USER_PHONE_NUMBER VARCHAR, COMMENT_ID VARCHAR, COMMENT_TEXT VARCHAR, COMMENT_TYPE INTEGER, COMMENT_TYPE_NAME VARCHAR ,  COMMENT_STATUS VARCHAR);");
        if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription())
            || "reposPlay".equals(Constants.FlavorType.BUPOS.getDescription())) {
          AWS4Signer$$ExternalSyntheticOutline0.m(database,
              "ALTER TABLE RESTAURANT_DATA ADD COLUMN ONLINE_BANNER BLOB",
              "ALTER TABLE CUSTOMERS ADD COLUMN UID VARCHAR",
              "ALTER TABLE MEAL ADD COLUMN DISCOUNT_PRICE DOUBLE DEFAULT 0",
              "ALTER TABLE MEAL ADD COLUMN PREPARE_TIME INTEGER DEFAULT 0");
        }
      }
      if (oldVersion < 50) {
        database.execSQL("CREATE TABLE IF NOT EXISTS REPORT_CLOUD_TABLE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, REPORT_TYPE INTEGER, DURATION_TYPE INTEGER, VAL1 VARCHAR, VAL2 INTEGER, VAL3 INTEGER, VAL4 INTEGER, VAL5 VARCHAR, VAL6 VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS KEYBOARD_CASH_VALUES (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, AMOUNT INTEGER);");
        // KEYBOARD_CASH_VALUES is filled right after it is created.
        initKeyboardValue(database);
      }
      if (oldVersion < 51) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        ContentValues values = new ContentValues();
        values.put("TABLE_NAME", "REZERVATION");
        values.put("UPDATED_TABLE_TIME", format.format(new Date(System.currentTimeMillis())));
        // This row goes into SYNC_TABLE, not ONLINE_SYNC_TABLE, keyed by the literal table name
        // REZERVATION.
        database.insertOrThrow("SYNC_TABLE", null, values);
        values.clear();
      }
      if (oldVersion < 52) {
        ContentValues values = new ContentValues();
        ArrayList<OnlineSyncTable> onlineSyncList = new ArrayList<>();
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.USER.getDescription(),
            new Date(System.currentTimeMillis())));
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        for (OnlineSyncTable onlineSyncTable : onlineSyncList) {
          if (onlineSyncTable.getId() != 0) {
            values.put("ID", Integer.valueOf(onlineSyncTable.getId()));
          }
          values.put("TABLE_NAME", onlineSyncTable.getTableName());
          values.put("UPDATED_TABLE_TIME",
              onlineSyncTable.getUpdateTime() == null ? null : format.format(onlineSyncTable.getUpdateTime()));
          database.insertOrThrow("ONLINE_SYNC_TABLE", null, values);
          values.clear();
        }
        values.clear();
        // This user gets the REMOTE role code, an empty password, empty contact fields and ENABLED
        // 1.
        values.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.salestaffuser));
        values.put("PASSWORD", "");
        values.put("ROLE", Integer.valueOf(Constants.RoleCode.REMOTE.getDescription()));
        values.put("ENABLED", enabledValue);
        values.put("PHONE", "");
        values.put("COUNTRY_CODE", "");
        database.insertOrThrow("USER", null, values);
        database.execSQL("CREATE TABLE IF NOT EXISTS CLOUD_OPERATIONS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, TABLE_NAME VARCHAR, ITEM_ID INTEGER, OPERATION_TYPE INTEGER , OPERATION_STATE INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS REMOTE_USERS(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_ID INTEGER, PASSWORD INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS REMOTE_USER_ORDERS(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER, REAL_ORDER_ID INTEGER)");
      }
      if (oldVersion < 53) {
        ContentValues values = new ContentValues();
        ArrayList<OnlineSyncTable> onlineSyncList = new ArrayList<>();
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.PAYMENT_TYPE.getDescription(),
            new Date(System.currentTimeMillis())));
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        for (OnlineSyncTable onlineSyncTable : onlineSyncList) {
          if (onlineSyncTable.getId() != 0) {
            values.put("ID", Integer.valueOf(onlineSyncTable.getId()));
          }
          values.put("TABLE_NAME", onlineSyncTable.getTableName());
          values.put("UPDATED_TABLE_TIME",
              onlineSyncTable.getUpdateTime() == null ? null : format.format(onlineSyncTable.getUpdateTime()));
          database.insertOrThrow("ONLINE_SYNC_TABLE", null, values);
          values.clear();
        }
        database.execSQL("ALTER TABLE REMOTE_USERS ADD COLUMN USERNAME VARCHAR");
        RestaurantData restaurantData = new RestaurantData();
        // IMAGE_DATA is read back here so the update below writes it unchanged alongside the new
        // banner.
        try (Cursor cursor = database.rawQuery("SELECT * FROM RESTAURANT_DATA WHERE ID =?", new String[]{"1"})) {
          while (cursor.moveToNext()) {
            restaurantData.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            restaurantData.setName(cursor.getString(cursor.getColumnIndex("NAME")));
            restaurantData.setAdress(cursor.getString(cursor.getColumnIndex("ADRESS")));
            restaurantData.setPhoneNumber(cursor.getString(cursor.getColumnIndex("PHONE")));
            restaurantData.setWorkinghours(cursor.getString(cursor.getColumnIndex("WORKING_HOURS")));
            restaurantData.setWebSite(cursor.getString(cursor.getColumnIndex("WEBSITE")));
            restaurantData.setImgRest(cursor.getBlob(cursor.getColumnIndex("IMAGE_DATA")));
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade db error. getRestData:", Util.getErrorMsg(e), e);
          throw e;
        }
        values.clear();
        values.put("NAME", restaurantData.getName());
        values.put("ADRESS", restaurantData.getAdress());
        values.put("PHONE", restaurantData.getPhoneNumber());
        values.put("WORKING_HOURS", restaurantData.getWorkinghours());
        values.put("WEBSITE", restaurantData.getWebSite());
        values.put("IMAGE_DATA", restaurantData.getImgRest());
        Resources stringResources = LoginActivity.getStringResources();
        Context appContext = MainApplication.appContext;
        values.put("ONLINE_BANNER",
            setImageToDB(ResourcesCompat.getDrawable(stringResources, R.drawable.defaultbanner,
                ResultKt.get().getTheme())));
        // Only the row with ID 1 is updated. With no such row, the banner is not stored.
        database.update("RESTAURANT_DATA", values, "ID=?", new String[]{"1"});
        values.clear();
      }
      if (oldVersion < 54) {
        database.execSQL("ALTER TABLE PAYMENT_TYPE ADD COLUMN ONLINE_ENABLE INTEGER");
        ArrayList<Payment_Type> paymentTypeList = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT ID, NAME , ENABLE FROM PAYMENT_TYPE", null)) {
          while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
            paymentTypeList.add(new Payment_Type(id, name, enable, 0));
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade db error. getPaymentTypeList: ", Util.getErrorMsg(e), e);
          throw e;
        }
        ContentValues values = new ContentValues();
        for (Payment_Type paymentType : paymentTypeList) {
          // Ids 1 and 2 are the first two rows of every list seeded by the 35 step. They get the
          // current localized names and are the only payment types enabled for online use. Every
          // other row gets ONLINE_ENABLE 0.
          if (paymentType.getId() == 1L) {
            paymentType.setName(LoginActivity.getStringResources().getString(R.string.Cash));
            paymentType.setOnlineEnabled(1);
          } else if (paymentType.getId() == 2L) {
            paymentType.setName(LoginActivity.getStringResources().getString(R.string.Credit_Card));
            paymentType.setOnlineEnabled(1);
          } else {
            paymentType.setOnlineEnabled(0);
          }
          values.clear();
          values.put("NAME", paymentType.getName());
          values.put("ENABLE", Integer.valueOf(paymentType.getEnabled()));
          values.put("ONLINE_ENABLE", Integer.valueOf(paymentType.getOnlineEnabled()));
          database.update("PAYMENT_TYPE", values, "ID=?", new String[]{String.valueOf(paymentType.getId())});
          values.clear();
        }
      }
      if (oldVersion < 55) {
        // This rebuild keeps UNIQUE on PHONE_1 only, so later duplicates in PHONE_2 and PHONE_3
        // are allowed. UID is copied from the column the 47 step added.
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "ALTER TABLE CUSTOMERS RENAME TO TEMPCUSTOMERS;",
            "DROP TABLE IF EXISTS CUSTOMERS",
            "CREATE TABLE IF NOT EXISTS CUSTOMERS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, NAME VARCHAR NOT NULL, PHONE_1 VARCHAR UNIQUE, PHONE_2 VARCHAR, PHONE_3 VARCHAR, ADDRESS_1 VARCHAR, ADDRESS_2 VARCHAR, E_MAIL VARCHAR, NOTE VARCHAR, COUNTRY_CODE VARCHAR , UID VARCHAR);",
            "INSERT INTO CUSTOMERS (ID, NAME , PHONE_1 , PHONE_2 , PHONE_3 , ADDRESS_1  , ADDRESS_2 , E_MAIL , NOTE , COUNTRY_CODE, UID) \nSELECT ID, NAME, PHONE_1, PHONE_2 , PHONE_3 , ADDRESS_1  , ADDRESS_2 , E_MAIL , NOTE , COUNTRY_CODE ,UID FROM TEMPCUSTOMERS;");
        database.execSQL("DROP TABLE TEMPCUSTOMERS;");
      }
      if (oldVersion < 56) {
        // Payment history is dropped, not copied, so existing rows are lost and the table restarts
        // empty with the STATE column.
        database.execSQL("DROP TABLE IF EXISTS PAYMENT_HISTORY");
        database.execSQL("CREATE TABLE IF NOT EXISTS PAYMENT_HISTORY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, NAME VARCHAR, PURCHASE_DATE DATETIME , EXPIRE_DATE DATETIME , ORDERNO VARCHAR , ACTIVE INTEGER ,PAID_PRICE DOUBLE , TYPE INTEGER , STATUS VARCHAR  ,REFRESHED_COUNT INTEGER,STATE INTEGER);");
      }
      if (oldVersion < 57) {
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "CREATE TABLE IF NOT EXISTS GETIR_ORDER(ID VARCHAR , STATUS INTEGER, ISSCHEDULED INTEGER , CONFIRMATIONID VARCHAR , CLIENTNOTE VARCHAR , TOTALPRICE DOUBLE , TOTALDISCOUNTEDPRICE DOUBLE , CHECKOUTDATE VARCHAR , SCHEDULEDDATE VARCHAR , VERIFYDATE VARCHAR , SCHEDULEVERIFIEDDATE VARCHAR, PREPAREDATE VARCHAR, HANDOVERDATE VARCHAR, REACHDATE VARCHAR, DELIVERDATE VARCHAR, DELIVERYTYPE INTEGER, ISECOFRIENDLY INTEGER, DONOTKNOCK INTEGER ,  PAYMENTMETHOD INTEGER , PAYMENTMETHODTEXT VARCHAR, CANCELNOTE VARCHAR, CANCELREASON VARCHAR)",
            "CREATE TABLE IF NOT EXISTS GETIR_ORDER_CLIENT(ID VARCHAR , ORDER_ID INTEGER, NAME VARCHAR , CLIENTPHONENUMBER VARCHAR , CLIENTUNMASKEDPHONENUMBER VARCHAR , CONTACTPHONENUMBER VARCHAR, LAT VARCHAR , LON VARCHAR , ADDRESS VARCHAR , APTNO VARCHAR, FLOOR VARCHAR, DOORNO VARCHAR, DESCRIPTION VARCHAR)",
            "CREATE TABLE IF NOT EXISTS GETIR_ORDER_PRODUCTS(ID VARCHAR , ORDER_ID INTEGER, COUNT INTEGER , PRODUCT VARCHAR , CHAINPRODUCT VARCHAR , NAME VARCHAR , NOTE VARCHAR, PRICE DOUBLE , OPTIONPRICE DOUBLE , PRICEWITHOPTION DOUBLE , TOTALPRICE DOUBLE, TOTALOPTIONPRICE DOUBLE, TOTALPRICEWITHOPTION DOUBLE)",
            "CREATE TABLE IF NOT EXISTS GETIR_ORDER_PRODUCTS_CATEGORY(ID VARCHAR , ORDER_ID INTEGER, ORDER_PRODUCT_ID INTEGER , NAME VARCHAR)");
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "CREATE TABLE IF NOT EXISTS GETIR_ORDER_PRODUCTS_OPTIONS(ID VARCHAR , ORDER_ID INTEGER, ORDER_PRODUCT_ID INTEGER, CATEGORY_ID INTEGER , NAME VARCHAR ,PRICE DOUBLE)",
            "CREATE TABLE IF NOT EXISTS GETIR_RESTAURANT(ID VARCHAR , AVERAGEPREPARATIONTIME INTEGER, STATUS INTEGER, ISCOURIERAVAILABLE INTEGER , NAME VARCHAR)",
            "CREATE TABLE IF NOT EXISTS ARCHIEVE_GETIR_ORDER(ID VARCHAR , STATUS INTEGER, ISSCHEDULED INTEGER , CONFIRMATIONID VARCHAR , CLIENTNOTE VARCHAR , TOTALPRICE DOUBLE , TOTALDISCOUNTEDPRICE DOUBLE , CHECKOUTDATE VARCHAR , SCHEDULEDDATE VARCHAR , VERIFYDATE VARCHAR , SCHEDULEVERIFIEDDATE VARCHAR, PREPAREDATE VARCHAR, HANDOVERDATE VARCHAR, REACHDATE VARCHAR, DELIVERDATE VARCHAR, DELIVERYTYPE INTEGER, ISECOFRIENDLY INTEGER, DONOTKNOCK INTEGER ,  PAYMENTMETHOD INTEGER , PAYMENTMETHODTEXT VARCHAR, CANCELNOTE VARCHAR, CANCELREASON VARCHAR)",
            "CREATE TABLE IF NOT EXISTS ARCHIEVE_GETIR_ORDER_CLIENT(ID VARCHAR , ORDER_ID INTEGER, NAME VARCHAR , CLIENTPHONENUMBER VARCHAR , CLIENTUNMASKEDPHONENUMBER VARCHAR , CONTACTPHONENUMBER VARCHAR, LAT VARCHAR , LON VARCHAR , ADDRESS VARCHAR , APTNO VARCHAR, FLOOR VARCHAR, DOORNO VARCHAR, DESCRIPTION VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS ARCHIEVE_GETIR_ORDER_PRODUCTS(ID VARCHAR , ORDER_ID INTEGER, COUNT INTEGER , PRODUCT VARCHAR , CHAINPRODUCT VARCHAR , NAME VARCHAR , NOTE VARCHAR, PRICE DOUBLE , OPTIONPRICE DOUBLE , PRICEWITHOPTION DOUBLE , TOTALPRICE DOUBLE, TOTALOPTIONPRICE DOUBLE, TOTALPRICEWITHOPTION DOUBLE)");
        database.execSQL("CREATE TABLE IF NOT EXISTS ARCHIEVE_GETIR_ORDER_PRODUCTS_CATEGORY(ID VARCHAR , ORDER_ID INTEGER, ORDER_PRODUCT_ID INTEGER , NAME VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS ARCHIEVE_GETIR_ORDER_PRODUCTS_OPTIONS(ID VARCHAR , ORDER_ID INTEGER, ORDER_PRODUCT_ID INTEGER, CATEGORY_ID INTEGER , NAME VARCHAR ,PRICE DOUBLE)");
      }
      if (oldVersion < 58) {
        database.execSQL("ALTER TABLE RESTAURANT_DATA ADD COLUMN WHATSAPP VARCHAR ");
        database.execSQL("ALTER TABLE RESTAURANT_DATA ADD COLUMN INSTAGRAM VARCHAR ");
      }
      if (oldVersion < 59) {
        // COUNTRY_CODE is added before the rename so the copy below can select it. Existing rows
        // carry NULL there.
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "ALTER TABLE RESTAURANT_DATA ADD COLUMN COUNTRY_CODE VARCHAR",
            "ALTER TABLE RESTAURANT_DATA RENAME TO TEMPRESTAURANT_DATA;",
            "DROP TABLE IF EXISTS RESTAURANT_DATA",
            "CREATE TABLE IF NOT EXISTS RESTAURANT_DATA (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, NAME VARCHAR, ADRESS VARCHAR, PHONE VARCHAR, WORKING_HOURS VARCHAR , WEBSITE VARCHAR, IMAGE_DATA BLOB , ONLINE_BANNER BLOB , WHATSAPP VARCHAR ,INSTAGRAM VARCHAR, COUNTRY_CODE VARCHAR);");
        // The restaurant phone is trimmed the same way as customer PHONE_1: a leading 0 drops one
        // character and a leading +90 drops three.
        database.execSQL("INSERT INTO RESTAURANT_DATA (ID, NAME , ADRESS , PHONE , WORKING_HOURS , WEBSITE  , IMAGE_DATA , ONLINE_BANNER , WHATSAPP , INSTAGRAM,COUNTRY_CODE) \nSELECT ID, NAME,ADRESS,\nCASE WHEN PHONE LIKE '0%' THEN SUBSTR(PHONE,2) \nWHEN PHONE LIKE '+90%' THEN SUBSTR(PHONE,4) \nELSE PHONE \nEND AS PHONE, WORKING_HOURS , WEBSITE , IMAGE_DATA  , ONLINE_BANNER , WHATSAPP , INSTAGRAM , COUNTRY_CODE\nFROM TEMPRESTAURANT_DATA;");
        database.execSQL("DROP TABLE TEMPRESTAURANT_DATA;");
      }
      if (oldVersion < 60) {
        database.execSQL("ALTER TABLE USER ADD COLUMN MAIL VARCHAR DEFAULT ''");
        ContentValues values = new ContentValues();
        ArrayList<OnlineSyncTable> onlineSyncList = new ArrayList<>();
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.TABLECATEGORY.getDescription(),
            new Date(System.currentTimeMillis())));
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.USER_AUTHORIZATIONS.getDescription(),
            new Date(System.currentTimeMillis())));
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.REZERVATION.getDescription(),
            new Date(System.currentTimeMillis())));
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.ORDER.getDescription(),
            new Date(System.currentTimeMillis())));
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.POCKET_ORDERS.getDescription(),
            new Date(System.currentTimeMillis())));
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.ORDER_TABLE.getDescription(),
            new Date(System.currentTimeMillis())));
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        for (OnlineSyncTable onlineSyncTable : onlineSyncList) {
          if (onlineSyncTable.getId() != 0) {
            values.put("ID", Integer.valueOf(onlineSyncTable.getId()));
          }
          values.put("TABLE_NAME", onlineSyncTable.getTableName());
          values.put("UPDATED_TABLE_TIME",
              onlineSyncTable.getUpdateTime() == null ? null : format.format(onlineSyncTable.getUpdateTime()));
          database.insertOrThrow("ONLINE_SYNC_TABLE", null, values);
          values.clear();
        }
        database.execSQL("ALTER TABLE CLOUD_OPERATIONS ADD COLUMN OPERATION_TIME DATETIME");
        database.execSQL("CREATE TABLE IF NOT EXISTS CLOUD_REQUESTS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, OP_ID_1 INTEGER, OP_ID_2 INTEGER, OPERATION_TYPE INTEGER , OPERATION_STATE INTEGER , OPERATION_TIME DATETIME)");
        // Deleting first leaves exactly one WAITER_KITCHEN_ENABLED row, set to false, whatever was
        // stored before.
        database.execSQL("DELETE FROM SETTINGS WHERE NAME = 'WAITER_KITCHEN_ENABLED'");
        database.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)",
            new String[]{"WAITER_KITCHEN_ENABLED", "false"});
      }
      // This shares the threshold of the block above, so for any oldVersion below 60 both run, and
      // OPERATION_TIME already exists when this one reads it.
      if (oldVersion < 60) {
        // A column type named LONG gets NUMERIC affinity in SQLite, so the millisecond values are
        // stored as integers.
        database.execSQL("ALTER TABLE CLOUD_OPERATIONS ADD COLUMN OPERATION_TIME_MILLIS LONG");
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        ArrayList<CloudOperation> cloudOperationList = new ArrayList<>();
        // A read failure is only logged; the operations read so far are still migrated
        try (Cursor cursor = database.rawQuery(
            "SELECT ID, TABLE_NAME, ITEM_ID, OPERATION_TYPE , OPERATION_STATE , OPERATION_TIME FROM CLOUD_OPERATIONS",
            null)) {
          while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
            int itemId = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
            int operationType = cursor.getInt(cursor.getColumnIndex("OPERATION_TYPE"));
            int operationState = cursor.getInt(cursor.getColumnIndex("OPERATION_STATE"));
            String operationTime = cursor.getString(cursor.getColumnIndex("OPERATION_TIME"));
            // An operation without a stored time gets the current time, so every one read has a
            // time before millis are derived.
            if (operationTime == null) {
              cloudOperationList.add(new CloudOperation(id, tableName, itemId, operationType, operationState,
                  new Date(System.currentTimeMillis())));
              continue;
            }
            // parse throws on a time that does not match the pattern. That ends the read loop, and
            // the operations read up to that point are still updated below.
            cloudOperationList.add(new CloudOperation(id, tableName, itemId, operationType, operationState,
                format.parse(operationTime)));
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade oldVersion < 60", Util.getErrorMsg(e), e);
        }
        for (CloudOperation operation : cloudOperationList) {
          if (operation.getOperationTime() != null) {
            operation.setOperationTimeMillis(operation.getOperationTime().getTime());
          } else {
            operation.setOperationTimeMillis(System.currentTimeMillis());
          }
          // Every operation that was read is reset to state 0.
          operation.setOperationState(0);
          ContentValues values = new ContentValues();
          try {
            values.put("TABLE_NAME", operation.getTableName());
            values.put("ITEM_ID", Long.valueOf(operation.getItemId()));
            values.put("OPERATION_TYPE", Integer.valueOf(operation.getOperationType()));
            values.put("OPERATION_STATE", Integer.valueOf(operation.getOperationState()));
            if (operation.getOperationTime() != null) {
              values.put("OPERATION_TIME", format.format(operation.getOperationTime()));
            } else {
              values.put("OPERATION_TIME", format.format(new Date(System.currentTimeMillis())));
            }
            values.put("OPERATION_TIME_MILLIS", Long.valueOf(operation.getOperationTimeMillis()));
            // Rows are matched by ID. Rows not read because of an earlier failure keep
            // OPERATION_TIME_MILLIS as NULL.
            database.update("CLOUD_OPERATIONS", values, "ID=?",
                new String[]{Long.toString(operation.getId())});
          } catch (Throwable e) {
            logger.recordException("onUpgrade oldVersion < 60 db error. update: ", Util.getErrorMsg(e), e);
            // Unlike the read above, a failed update aborts the upgrade.
            throw e;
          }
        }
      }
      if (oldVersion < 61) {
        database.execSQL("CREATE TABLE IF NOT EXISTS QUESTIONNAIRE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, BUSINESS_TYPE VARCHAR, USAGE_TIME VARCHAR, PRICE_PERFORMANCE VARCHAR, CONVENIENCE_RATING VARCHAR, FUNCTION_ADD_RECCOMEND VARCHAR, RECCOMENDATION_TO_FRIEND VARCHAR, NAME VARCHAR, EMAIL VARCHAR, FIREBASE_SAVE_STATE INTEGER, DATE VARCHAR)");
      }
      if (oldVersion < 62) {
        ContentValues values = new ContentValues();
        ArrayList<User> userList = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
            "SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME",
            null)) {
          while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
            String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
            int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
            int userEnabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
            userList.add(new User(id, userName, password, role, userEnabled));
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade db error. getUserList: ", Util.getErrorMsg(e), e);
          throw e;
        }
        ArrayList<User_Auth> userAuthList = new ArrayList<>();
        for (User user : userList) {
          userAuthList.add(new User_Auth(0L, user.getId(),
              Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1));
        }
        for (User_Auth auth : userAuthList) {
          if (auth.getId() != 0L) {
            values.put("ID", Long.valueOf(auth.getId()));
          }
          values.put("USER_ID", Long.valueOf(auth.getUserId()));
          values.put("AUTH_CODE", Integer.valueOf(auth.getAuthCode()));
          values.put("ENABLED", Integer.valueOf(auth.getEnabled()));
          database.insertOrThrow("USER_AUTHORIZATIONS", null, values);
          values.clear();
        }
      }
      if (oldVersion < 63) {
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "ALTER TABLE EXPENSES ADD COLUMN PAYMENT_STATUS INTEGER",
            "ALTER TABLE EXPENSES ADD COLUMN NOTIFICATION_STATUS INTEGER DEFAULT 0",
            "ALTER TABLE ARCHIVE_EXPENSES ADD COLUMN PAYMENT_STATUS INTEGER",
            "ALTER TABLE ARCHIVE_EXPENSES ADD COLUMN NOTIFICATION_STATUS INTEGER DEFAULT 0");
        // Existing expense rows are filled by these helpers once the new status columns exist.
        updateExpensesTable(database);
        updateArchiveExpensesTable(database);
      }
      if (oldVersion < 64) {
        database.execSQL("CREATE TABLE IF NOT EXISTS SALE_TAX (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, NAME VARCHAR, PERCENT INTEGER, TYPE INTEGER , ENABLE INTEGER)");
        ContentValues values = new ContentValues();
        values.clear();
        values.put("NAME", LoginActivity.getStringResources().getString(R.string.kdv));
        // A single enabled tax row is seeded with PERCENT 8 and the INCLUDED_IN_PRICE type, using
        // the name from R.string.kdv.
        values.put("PERCENT", Integer.valueOf(8));
        values.put("TYPE", Integer.valueOf(Constants.SaleTaxType.INCLUDED_IN_PRICE.getCode()));
        values.put("ENABLE", enabledValue);
        database.insertOrThrow("SALE_TAX", null, values);
        AWS4Signer$$ExternalSyntheticOutline0.m(database,
            "ALTER TABLE ORDERS ADD COLUMN TAX_PERCENTAGE INTEGER",
            "ALTER TABLE ORDERS ADD COLUMN TAX_AMOUNT INTEGER",
            "ALTER TABLE ORDERS ADD COLUMN TAX_NAME VARCHAR",
            "ALTER TABLE ARCHIVE_ORDERS ADD COLUMN TAX_PERCENTAGE INTEGER");
        database.execSQL("ALTER TABLE ARCHIVE_ORDERS ADD COLUMN TAX_AMOUNT INTEGER");
        database.execSQL("ALTER TABLE ARCHIVE_ORDERS ADD COLUMN TAX_NAME VARCHAR");
      }
      if (oldVersion < 65) {
        ContentValues values = new ContentValues();
        ArrayList<OnlineSyncTable> onlineSyncList = new ArrayList<>();
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.SALE_TAX.getDescription(),
            new Date(System.currentTimeMillis())));
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        for (OnlineSyncTable onlineSyncTable : onlineSyncList) {
          if (onlineSyncTable.getId() != 0) {
            values.put("ID", Integer.valueOf(onlineSyncTable.getId()));
          }
          values.put("TABLE_NAME", onlineSyncTable.getTableName());
          values.put("UPDATED_TABLE_TIME",
              onlineSyncTable.getUpdateTime() == null ? null : format.format(onlineSyncTable.getUpdateTime()));
          database.insertOrThrow("ONLINE_SYNC_TABLE", null, values);
          values.clear();
        }
      }
      if (oldVersion < 66) {
        database.execSQL("ALTER TABLE CUSTOMERS ADD COLUMN ADDRESS_1_TYPE INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE CUSTOMERS ADD COLUMN ADDRESS_1_TITLE VARCHAR");
        database.execSQL("ALTER TABLE CUSTOMERS ADD COLUMN ADDRESS_2_TYPE INTEGER DEFAULT 2");
        database.execSQL("ALTER TABLE CUSTOMERS ADD COLUMN ADDRESS_2_TITLE VARCHAR");
        new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
            "SELECT ID, NAME, PHONE_1, PHONE_2, PHONE_3, ADDRESS_1_TYPE, ADDRESS_1_TITLE, ADDRESS_1, ADDRESS_2_TYPE, ADDRESS_2_TITLE, ADDRESS_2, E_MAIL, NOTE, COUNTRY_CODE , UID FROM CUSTOMERS",
            null)) {
          while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String phone1 = cursor.getString(cursor.getColumnIndex("PHONE_1"));
            String phone2 = cursor.getString(cursor.getColumnIndex("PHONE_2"));
            String phone3 = cursor.getString(cursor.getColumnIndex("PHONE_3"));
            cursor.getInt(cursor.getColumnIndex("ADDRESS_1_TYPE"));
            cursor.getInt(cursor.getColumnIndex("ADDRESS_2_TYPE"));
            String address1 = cursor.getString(cursor.getColumnIndex("ADDRESS_1"));
            String address2 = cursor.getString(cursor.getColumnIndex("ADDRESS_2"));
            cursor.getString(cursor.getColumnIndex("ADDRESS_1_TITLE"));
            cursor.getString(cursor.getColumnIndex("ADDRESS_2_TITLE"));
            String email = cursor.getString(cursor.getColumnIndex("E_MAIL"));
            String note = cursor.getString(cursor.getColumnIndex("NOTE"));
            String countryCode = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
            String uid = cursor.getString(cursor.getColumnIndex("UID"));
            ContentValues values = new ContentValues();
            // The second address only gets a title when it is filled
            String address2Title = address2 != null && !address2.equals("")
                ? LoginActivity.getStringResources().getString(R.string.customeraddress2) : null;
            values.clear();
            values.put("ID", Integer.valueOf(id));
            values.put("NAME", name);
            values.put("PHONE_1", phone1);
            values.put("PHONE_2", phone2);
            values.put("PHONE_3", phone3);
            values.put("ADDRESS_1", address1);
            values.put("ADDRESS_2", address2);
            // Address 1 is always typed HOME and address 2 OTHER, regardless of the column
            // defaults added just above. ADDRESS_1_TITLE comes from the HOME type.
            CustomerAddressType homeType = CustomerAddressType.HOME;
            values.put("ADDRESS_1_TYPE", Integer.valueOf(homeType.getTitleType()));
            values.put("ADDRESS_2_TYPE", Integer.valueOf(CustomerAddressType.OTHER.getTitleType()));
            values.put("ADDRESS_1_TITLE", homeType.getTitleName());
            values.put("ADDRESS_2_TITLE", address2Title);
            values.put("E_MAIL", email);
            values.put("NOTE", note);
            values.put("COUNTRY_CODE", countryCode);
            values.put("UID", uid);
            // Each customer is rewritten in place by ID, so the number of rows does not change
            // while the cursor walks them.
            database.update("CUSTOMERS", values, "ID=?", new String[]{Long.toString(id)});
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade db error. getName:", Util.getErrorMsg(e), e);
          throw e;
        }
      }
      if (oldVersion < 67) {
        ContentValues values = new ContentValues();
        ArrayList<User> userList = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
            "SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME",
            null)) {
          while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
            String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
            int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
            int userEnabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
            userList.add(new User(id, userName, password, role, userEnabled));
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade db error. getUserList:", Util.getErrorMsg(e), e);
          throw e;
        }
        ArrayList<User_Auth> userAuthList = new ArrayList<>();
        for (User user : userList) {
          // Only users whose role code equals the waiter code get REVIEW_OTHER_USERS_ORDERS.
          if (user.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
            userAuthList.add(new User_Auth(0L, user.getId(),
                Constants.UserAuthorizations.REVIEW_OTHER_USERS_ORDERS.getCode(), 1));
          }
        }
        for (User_Auth auth : userAuthList) {
          if (auth.getId() != 0L) {
            values.put("ID", Long.valueOf(auth.getId()));
          }
          values.put("USER_ID", Long.valueOf(auth.getUserId()));
          values.put("AUTH_CODE", Integer.valueOf(auth.getAuthCode()));
          values.put("ENABLED", Integer.valueOf(auth.getEnabled()));
          database.insertOrThrow("USER_AUTHORIZATIONS", null, values);
          values.clear();
        }
      }
      if (oldVersion < 68) {
        ContentValues values = new ContentValues();
        ArrayList<User> userList = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
            "SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME",
            null)) {
          while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
            String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
            int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
            int userEnabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
            userList.add(new User(id, userName, password, role, userEnabled));
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade db error. oldVersion < 68 getUserList:", Util.getErrorMsg(e), e);
          throw e;
        }
        ArrayList<User_Auth> userAuthList = new ArrayList<>();
        for (User user : userList) {
          // Waiters and cash-register users get MANUAL_PRINT, and every other role is skipped.
          if (user.getRoleCode() != Constants.RoleCode.WAITER.getDescription()
              && user.getRoleCode() != Constants.RoleCode.CASH_REGISTER.getDescription()) {
            continue;
          }
          userAuthList.add(new User_Auth(0L, user.getId(),
              Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1));
        }
        for (User_Auth auth : userAuthList) {
          if (auth.getId() != 0L) {
            values.put("ID", Long.valueOf(auth.getId()));
          }
          values.put("USER_ID", Long.valueOf(auth.getUserId()));
          values.put("AUTH_CODE", Integer.valueOf(auth.getAuthCode()));
          values.put("ENABLED", Integer.valueOf(auth.getEnabled()));
          database.insertOrThrow("USER_AUTHORIZATIONS", null, values);
          values.clear();
        }
      }
      if (oldVersion < 69) {
        refactoringUserAuths(database);
      }
      if (oldVersion < 70) {
        upgradeDBForRefactoringV70(database);
      }
      if (oldVersion < 71) {
        upgradeDBForRefactoringV71(database);
      }
      if (oldVersion < 72) {
        upgradeDb72(database);
      }
      if (oldVersion < 73) {
        database.execSQL("ALTER TABLE RESTAURANT_DATA ADD COLUMN MAIL VARCHAR");
        refactoringMealImages73(database);
      }
      if (oldVersion < 74) {
        database.execSQL("ALTER TABLE MEAL_TABLE ADD COLUMN ACTION_STATE INTEGER DEFAULT 0");
        // The MEAL_TABLE flag is set after ACTION_STATE is added, so the change is sent with the
        // new column.
        setForCloudUpdateRequired(database);
        setForCloudUpdateRequiredForTable(database, Constants.TableName.MEALTABLE.getDescription());
        if ("reposPlay".equals(Constants.FlavorType.WAITER.getDescription())
            || "reposPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
          String[] settingArgs = {"isRefactoringToCloud", "true"};
          try {
            // This runs only in WAITER and KITCHEN builds. A failed insert rolls back the whole
            // upgrade.
            database.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", settingArgs);
          } catch (Throwable e) {
            logger.recordException("onUpgrade db error. oldVersion<74", Util.getErrorMsg(e), e);
            throw e;
          }
        }
      }
      if (oldVersion < 75) {
        database.execSQL("CREATE TABLE IF NOT EXISTS CLOUD_CHECK_TABLES (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, TABLE_NAME VARCHAR, STATE INTEGER);");
        initCloudCheckTables(database);
        if ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
            || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
          String[] settingArgs = {"isCloudAdShowed", "false"};
          try {
            // This runs only in the two Play Store flavors, and a failure aborts the upgrade.
            database.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", settingArgs);
          } catch (Throwable e) {
            logger.recordException("onUpgrade db error. oldVersion<75  isCloudAdShowed",
                Util.getErrorMsg(e), e);
            throw e;
          }
        }
      }
      if (oldVersion < 76) {
        setForCloudUpdateRequired(database);
        setForCloudUpdateRequiredForTable(database, Constants.TableName.MEALTABLE.getDescription());
      }
      if (oldVersion < 77) {
        // Image rows without data are removed before the sale tax refactoring and the cloud update
        // flags.
        database.execSQL("DELETE FROM MEAL_IMAGES WHERE IMAGE_DATA IS NULL");
        refactorErrosOnSaleTax(database);
        setForCloudUpdateRequired(database);
        setForCloudUpdateRequiredForTable(database, Constants.TableName.MEAL.getDescription());
        setForCloudUpdateRequiredForTable(database, Constants.TableName.SALE_TAX.getDescription());
      }
      if (oldVersion < 78) {
        ContentValues values = new ContentValues();
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").setTimeZone(TimeZone.getDefault());
        ArrayList<User> userList = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
            "SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED FROM USER WHERE ROLE == 4",
            null)) {
          while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("ID"));
            String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
            String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
            int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
            int userEnabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
            userList.add(new User(id, userName, password, role, userEnabled));
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade db error. getUserList:", Util.getErrorMsg(e), e);
          throw e;
        }
        ArrayList<User_Auth> userAuthList = new ArrayList<>();
        for (User user : userList) {
          if (user.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
            userAuthList.add(new User_Auth(0L, user.getId(),
                Constants.UserAuthorizations.RECEIVE_PAYMENT.getCode(), 1));
          }
        }
        // Time based ids, shifted by one for each record to keep them unique
        int offset = 0;
        for (User_Auth auth : userAuthList) {
          // Ids are strictly increasing while the clock does not step back. With three rows and a
          // first clock reading T, they are at least T, T+1 and T+2.
          long id = System.currentTimeMillis() + offset;
          offset++;
          values.put("ID", String.valueOf(id));
          values.put("USER_ID", Long.valueOf(auth.getUserId()));
          values.put("AUTH_CODE", Integer.valueOf(auth.getAuthCode()));
          values.put("ENABLED", Integer.valueOf(auth.getEnabled()));
          database.insertOrThrow("USER_AUTHORIZATIONS", null, values);
          values.clear();
        }
        setForCloudUpgradeRequired(database);
      }
      if (oldVersion < 79) {
        database.execSQL("CREATE TABLE IF NOT EXISTS PLAY_SUBSCRIPTION_MANAGER (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, SUBSCRIPTION_TYPE INTEGER, PURCHASED_EMAIL VARCHAR, MASTER_MAIL VARCHAR, PURCHASED_DATE DATETIME, PURCHASE_UPDATE_DATE DATETIME, PURCHASE_END_DATE DATETIME, SUBSCRIPTION_SKU VARCHAR, GPA_NUMBER VARCHAR);");
        database.execSQL("CREATE TABLE IF NOT EXISTS USER_LICENSE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_ID  INTEGER NOT NULL, USER_NAME VARCHAR, USER_ROLE_CODE INTEGER, SUBSCRIPTION_MANAGER_SKU VARCHAR NOT NULL, LICENSE_ACTIVE INTEGER);");
        ContentValues values = new ContentValues();
        // Each license row reuses its user's ID. SUBSCRIPTION_MANAGER_SKU is NOT NULL, so an empty
        // string is stored instead of null. Every user except master starts licensed.
        try (Cursor cursor = database.rawQuery(
            "SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED ,PHONE , COUNTRY_CODE ,MAIL FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME",
            null)) {
          while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("ID"));
            String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
            int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
            values.clear();
            values.put("ID", Long.valueOf(id));
            values.put("USER_ID", Long.valueOf(id));
            values.put("USER_NAME", userName);
            values.put("USER_ROLE_CODE", Integer.valueOf(role));
            values.put("SUBSCRIPTION_MANAGER_SKU", "");
            values.put("LICENSE_ACTIVE", enabledValue);
            database.insertOrThrow("USER_LICENSE", null, values);
          }
        } catch (Throwable e) {
          logger.recordException("onUpgrade db error. getUserList in initUserLicanseData()",
              Util.getErrorMsg(e), e);
          throw e;
        }
        ArrayList<OnlineSyncTable> onlineSyncList = new ArrayList<>();
        onlineSyncList.add(new OnlineSyncTable(0, Constants.TableName.USER_LICENSE.getDescription(),
            new Date(System.currentTimeMillis())));
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        for (OnlineSyncTable onlineSyncTable : onlineSyncList) {
          values.clear();
          if (onlineSyncTable.getId() != 0) {
            values.put("ID", Integer.valueOf(onlineSyncTable.getId()));
          }
          values.put("TABLE_NAME", onlineSyncTable.getTableName());
          values.put("UPDATED_TABLE_TIME",
              onlineSyncTable.getUpdateTime() == null ? null : format.format(onlineSyncTable.getUpdateTime()));
          database.insertOrThrow("ONLINE_SYNC_TABLE", null, values);
        }
        setForCloudUpgradeRequired(database);
      }
      if (oldVersion < 80) {
        database.execSQL("CREATE TABLE IF NOT EXISTS PRINTER_SELECTION (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_ID INTEGER, TYPE INTEGER, DEVICE_ID VARCHAR, CONNECTED_DEVICE_ID VARCHAR, CONNECTED_USER_ID INTEGER, DEVICE_NAME VARCHAR , SELECTED_PRINTER_TYPE VARCHAR);");
      }
      if (oldVersion < 81) {
        database.execSQL("ALTER TABLE PRINTER_SELECTION ADD COLUMN SELECTED_TIME DATETIME;");
      }
      if (oldVersion < 82) {
        database.execSQL("CREATE TABLE IF NOT EXISTS RATING (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, MESSAGE VARCHAR, POINT VARCHAR, STATE VARCHAR, DATE DATETIME, DEVICE_ID VARCHAR, USER_MAIL VARCHAR);");
      }
      // The change is recorded with the device's short date and time format, so the text differs
      // by locale.
      updateSchemaChangesTable(database, oldVersion,
          "Database version is changed from " + oldVersion + " to " + newVersion + ".",
          DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
              .format(new Date(System.currentTimeMillis())));
      // This exposes the from and to versions to the rest of the app after a successful upgrade.
      AppData.databaseChangedString = BackEventCompat$$ExternalSyntheticOutline0.m("dbVersionChangeFrom",
          oldVersion, newVersion, "To");
    } catch (Throwable e) {
      // Every failure leaves onUpgrade as an exception, so the surrounding transaction is not
      // committed and the version number stays at oldVersion.
      throw rethrow$(e);
    }
  }
}
