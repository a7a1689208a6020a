/*
 * Runs the day-boundary bookkeeping on the local SQLite database: it reads the SYSTEM_STATUS row,
 * stamps a new start of day, and runs an end-of-day job that archives and clears live data.
 * endOfDayCloud reads the stored end-of-day time through getSystemStatus. Then, inside one
 * transaction, it purges archive rows older than three years, copies the process, stock, expense,
 * YS_ and GETIR_ tables into their archive tables, and empties the live ones. Last, it hands each
 * qualifying order to completeEndOfDayForStateCheck. autoStartofDay calls startOfDay and then
 * records the isDayEndOnMaster setting both locally and as a waiting cloud operation.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state of its own besides the three service references below, which callers must assign
 * before the methods that use them run.
 */
public final class SystemStatusDaoImpl implements SystemStatusDao {
    public static final Logger log = LoggerFactory.getLogger(SystemStatusDaoImpl.class);

    /**
     * Read by endOfDayCloud to load the orders checked for archiving; nothing in this class
     * assigns it.
     */
    public OrderService orderService;
    /**
     * Used by autoStartofDay to write and read back isDayEndOnMaster; nothing in this class
     * assigns it.
     */
    public SettingsService settingsService;
    public CloudOperationService cloudOperationService;


    /**
     * Moves one order and its dependent rows from the live tables into their ARCHIVE_
     * counterparts. All six copies run before any delete, because deleting first would leave
     * nothing to copy. ORDER_EDIT_HISTORY rows are deleted without an archive copy. The method
     * opens no transaction of its own, so the caller decides whether these statements commit
     * together.
     */
    public static void completeEndOfDayForStateCheck(SQLiteDatabase db, Order order) {
        // The id is turned into text for the quoted WHERE clauses of the copy statements, while
        // the delete calls further down use the numeric id unquoted.
        String orderStringId = order.getId() + "";
        db.execSQL("INSERT INTO ARCHIVE_ORDERS " +
            "(ORDER_ID, USER_HISTORY_ID, " +
            "CREATED, COMPLETED, IP_ADDRESS, " +
            "USER_NOTE, ORDER_STATE, " +
            "TOTAL_AMOUNT, DISCOUNT_PERCENTAGE, " +
            "DISCOUNT_AMOUNT, DISCOUNT_REFERENCE, ORDER_TYPE ," +
            "TABLE_HISTORY_ID,PERSON_COUNT,PROFIT,DELIVERY_TIME ," +
            "TAX_PERCENTAGE , TAX_AMOUNT , TAX_NAME) " +
            " SELECT ID, USER_HISTORY_ID, " +
            "CREATED, COMPLETED, IP_ADDRESS, " +
            "USER_NOTE, ORDER_STATE, " +
            "TOTAL_AMOUNT, DISCOUNT_PERCENTAGE, " +
            "DISCOUNT_AMOUNT, DISCOUNT_REFERENCE, ORDER_TYPE ," +
            "TABLE_HISTORY_ID,PERSON_COUNT,PROFIT,DELIVERY_TIME," +
            "TAX_PERCENTAGE , TAX_AMOUNT , TAX_NAME" +
            " FROM ORDERS " +
            " WHERE ID = '" + orderStringId + "'");

        db.execSQL("INSERT INTO ARCHIVE_ORDER_ITEM " +
            "(ID, ORDER_ID, ITEM_ID, QUANTITY, " +
            "ORDER_COMPLETED, PRINTABLE, PRODUCT_ORIGIN " +
            ", IKRAM  , ZAYI, POSITION , PROFIT "
            + ",PAID_QUANTITY, READY_QUANTITY, TYPE,ITEM_HISTORY_ID) " +
            " SELECT ID, ORDER_ID, ITEM_ID, QUANTITY, " +
            "ORDER_COMPLETED, PRINTABLE, PRODUCT_ORIGIN" +
            " , IKRAM  , ZAYI, POSITION , PROFIT "
            + ",PAID_QUANTITY, READY_QUANTITY, TYPE,ITEM_HISTORY_ID" +
            " FROM ORDER_ITEM " +
            " WHERE ORDER_ID = '" + orderStringId + "'");

        // Option rows are copied without an ID column, unlike items and products, which keep their
        // live IDs.
        db.execSQL("INSERT INTO ARCHIVE_ORDER_ITEM_OPTION " +
            "( ORDER_ID, ORDER_ITEM_ID, " +
            "PROP_NAME, PROP_QUANTITIY, " +
            "PROP_PRICEABLE, PROP_PRICE, " +
            "POSITION , TYPE,PROP_ITEM_ID,PROP_ITEM_NAME) " +
            " SELECT ORDER_ID, ORDER_ITEM_ID, " +
            "PROP_NAME, PROP_QUANTITIY, " +
            "PROP_PRICEABLE, PROP_PRICE, " +
            "POSITION , TYPE,PROP_ITEM_ID,PROP_ITEM_NAME" +
            " FROM ORDER_ITEM_OPTION " +
            " WHERE ORDER_ID = '" + orderStringId + "'");

        db.execSQL("INSERT INTO ARCHIVE_ORDER_ITEM_PRODUCT " +
            "(ID, ORDER_ID, ORDER_ITEM_ID, " +
            "MEAL_ID, EXTRA_PRICE, POSITION, " +
            "TYPE, PROP_ITEM_ID," +
            "PROP_ITEM_NAME," +
            "MEAL_HISTORY_ID) " +
            " SELECT ID, ORDER_ID, ORDER_ITEM_ID, " +
            "MEAL_ID, EXTRA_PRICE, POSITION, " +
            "TYPE, PROP_ITEM_ID," +
            "PROP_ITEM_NAME," +
            "MEAL_HISTORY_ID" +
            " FROM ORDER_ITEM_PRODUCT"
            + " WHERE ORDER_ID = '" + orderStringId + "'");

        db.execSQL("INSERT INTO ARCHIVE_ORDER_PAYMENT " +
            "(ORDER_ID, PAYMENT_TYPE, PAYMENT_AMOUNT, USER_NAME) " +
            " SELECT ORDER_ID, PAYMENT_TYPE, PAYMENT_AMOUNT, USER_NAME" +
            " FROM ORDER_PAYMENT" +
            " WHERE ORDER_ID = '" + orderStringId + "'");

        // The live POCKET_ORDERS.ID is stored in POCKET_ORDER_ID of the archive row.
        db.execSQL("INSERT INTO ARCHIVE_POCKET_ORDERS " +
            "(POCKET_ORDER_ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS) " +
            " SELECT ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS" +
            " FROM POCKET_ORDERS " +
            "  WHERE ORDER_ID = '" + orderStringId + "'");

        // Each delete mirrors one of the copies above, matching rows by the same order id.
        db.delete("ORDERS", "ID  = " + order.getId(), null);
        db.delete("ORDER_ITEM", "ORDER_ID" + " = " + order.getId(), null);
        db.delete("ORDER_ITEM_OPTION", "ORDER_ID" + " =  "
            + order.getId(), null);
        db.delete("ORDER_ITEM_PRODUCT", "ORDER_ID" + " =  "
            + order.getId(), null);
        db.delete("ORDER_PAYMENT", "ORDER_ID" + " = " + order.getId(), null);
        db.delete("ORDER_EDIT_HISTORY", "ORDER_ID" + " =  "
            + order.getId(), null);
        db.delete("POCKET_ORDERS", "ORDER_ID" + "  =  " + order.getId(),
            null);

    }

    /**
     * Purges archive rows older than three years, moves the day's data into the archive tables,
     * clears the live tables and archives every settled or deleted order created before the last end of day.
     */
    public static void endOfDayCloud(SystemStatusDaoImpl systemStatusDao) throws ReposException {
        // Every statement below, including each per-order archive, runs between beginTransaction
        // and the finally block. An exception thrown before setTransactionSuccessful makes
        // endTransaction roll all of it back.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
        // The cutoff is the current moment minus three calendar years, formatted by Util.toString
        // and compared as text against each archive date column.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -3);
        // getSystemStatus must return a row with a non-null END_OF_DAY, since getTime is called on
        // it directly. Despite the variable's name, the value held is the end-of-day time in
        // milliseconds.
        SystemStatus status = systemStatusDao.getSystemStatus();
        long startOfDay = status.getEndOfDay().getTime();
        log.warn("DENİZ SİSTEM STATUS TİME MİLLİS => endOfDay started" + startOfDay);
        db.execSQL("DELETE FROM ARCHIVE_ORDERS WHERE CREATED < '" + Util.toString(date.getTime()) + "'");
        // Child archive rows are pruned only after ARCHIVE_ORDERS has been trimmed. Any child
        // whose order was just purged, or that has no archived order at all, is removed.
        db.execSQL("DELETE FROM ARCHIVE_ORDER_ITEM WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
        db.execSQL("DELETE FROM ARCHIVE_ORDER_ITEM_OPTION WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
        db.execSQL("DELETE FROM ARCHIVE_ORDER_ITEM_PRODUCT WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
        db.execSQL("DELETE FROM ARCHIVE_ORDER_PAYMENT WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
        db.execSQL("DELETE FROM ARCHIVE_POCKET_ORDERS WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");

        // Process, stock and expense archives are trimmed by their own date columns against the
        // same three-year cutoff.
        db.execSQL("DELETE FROM ARCHIVE_PROCESS_STATUS WHERE STARTED < '" + Util.toString(date.getTime()) + "'");
        db.execSQL("DELETE FROM ARCHIVE_STOCK_HISTORY WHERE STOCK_UPDATE_DATE < '" + Util.toString(date.getTime()) + "'");
        db.execSQL("DELETE FROM ARCHIVE_EXPENSES WHERE DATE < '" + Util.toString(date.getTime()) + "'");


        // These copies come after the purge, so the rows added today are never caught by it. The
        // live tables are emptied only further down, after every copy has run.
        db.execSQL("INSERT INTO ARCHIVE_PROCESS_STATUS (TOKEN, STARTED, COMPLETED) " +
            " SELECT TOKEN, STARTED, COMPLETED FROM PROCESS_STATUS");

        db.execSQL("INSERT INTO ARCHIVE_STOCK_HISTORY (STOCK_HISTORY_ID ,MEAL_ID, STOCK_QUANTITY, STOCK_UPDATE_DATE) " +
            " SELECT ID ,MEAL_ID, STOCK_QUANTITY, STOCK_UPDATE_DATE FROM STOCK_HISTORY");

        db.execSQL("INSERT INTO ARCHIVE_EXPENSES (AMOUNT  ,NAME , TYPE  , TYPECODE , DATE  , NOTE , PAYMENT_STATUS , NOTIFICATION_STATUS ) " +
            "SELECT AMOUNT  ,NAME , TYPE  , TYPECODE , DATE  , NOTE , PAYMENT_STATUS , NOTIFICATION_STATUS FROM EXPENSES");


        // YS ARCHIVE OPERATIONS

        db.execSQL("INSERT INTO ARCHIVE_YS_ORDERS " +
            "(ID,MESSAGEID,STATE,RESTAURANTNAME,RESTAURANTCATALOG," +
            "RESTAURANTCATEGORY,CUSTOMERNAME,CUSTOMERID," +
            "CUSTOMERTYPE,PAYMENTNOTE,ORDERTOTAL,CUSTOMERPHONE," +
            "CUSTOMERPHONE2,PROMOCODE,CITY,REGION," +
            "ORGANIZATION,ADDRESS,ADDRESSDESCRIPTION," +
            "PAYMENTMETHODID,DELIVERYTIME,CHANGEINTOTAL,CURRENCY,ORDERNOTE)" +
            " SELECT ID,MESSAGEID,STATE,RESTAURANTNAME,RESTAURANTCATALOG," +
            "RESTAURANTCATEGORY,CUSTOMERNAME,CUSTOMERID," +
            "CUSTOMERTYPE,PAYMENTNOTE,ORDERTOTAL,CUSTOMERPHONE," +
            "CUSTOMERPHONE2,PROMOCODE,CITY,REGION," +
            "ORGANIZATION,ADDRESS,ADDRESSDESCRIPTION," +
            "PAYMENTMETHODID,DELIVERYTIME,CHANGEINTOTAL,CURRENCY,ORDERNOTE" +
            " FROM YS_ORDERS");

        db.execSQL("INSERT INTO ARCHIVE_YS_ORDER_PRODUCT " +
            "(ORDERID,ID,NAME,PRICE,LISTPRICE,QUANTITY," +
            "OPTIONS,OPTIONIDS,ORDERINDEX," +
            "PARENTINDEX,PROMOPARENTINDEX,PRODUCTOPTIONID)" +
            " SELECT ORDERID,ID,NAME,PRICE,LISTPRICE,QUANTITY," +
            "OPTIONS,OPTIONIDS,ORDERINDEX," +
            "PARENTINDEX,PROMOPARENTINDEX,PRODUCTOPTIONID" +
            " FROM YS_ORDER_PRODUCT");

        db.execSQL("INSERT INTO ARCHIVE_YS_ORDER_OPTION " +
            "(ORDERID,ID,NAME,PRODUCTORDERID)" +
            " SELECT ORDERID,ID,NAME,PRODUCTORDERID" +
            " FROM YS_ORDER_OPTION");

        db.execSQL("INSERT INTO ARCHIVE_YS_ORDER_PROMOTION " +
            "(ORDERID,ID,DEFINITIONNAME,PRODUCTORDERID)" +
            " SELECT ORDERID,ID,DEFINITIONNAME,PRODUCTORDERID" +
            " FROM YS_ORDER_PROMOTION");

        db.execSQL("INSERT INTO ARCHIVE_YS_COMMENTS " +
            "(POINT_ID,TRACKING_NUMBER,DATE,SPEED," +
            "SERVING,FLAVOUR,CUSTOMER_ID,USER_NAME," +
            "USER_PHONE_NUMBER,COMMENT_ID,COMMENT_TEXT,COMMENT_TYPE," +
            "COMMENT_TYPE_NAME,COMMENT_STATUS)" +
            " SELECT POINT_ID,TRACKING_NUMBER,DATE,SPEED," +
            " SERVING,FLAVOUR,CUSTOMER_ID,USER_NAME," +
            "USER_PHONE_NUMBER,COMMENT_ID,COMMENT_TEXT,COMMENT_TYPE," +
            "COMMENT_TYPE_NAME,COMMENT_STATUS" +
            " FROM YS_COMMENTS");

        // GETIR ARCHIVE OPERATIONS

        db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER " +
            "(ID  , STATUS " +
            ", ISSCHEDULED  , CONFIRMATIONID  , CLIENTNOTE " +
            " , TOTALPRICE  , TOTALDISCOUNTEDPRICE, CHECKOUTDATE " +
            " , SCHEDULEDDATE  , VERIFYDATE  , SCHEDULEVERIFIEDDATE " +
            ", PREPAREDATE , HANDOVERDATE, REACHDATE " +
            ", DELIVERDATE , DELIVERYTYPE , ISECOFRIENDLY " +
            ", DONOTKNOCK  ,  PAYMENTMETHOD " +
            " , PAYMENTMETHODTEXT, CANCELNOTE, CANCELREASON)" +
            " SELECT ID  , STATUS , ISSCHEDULED " +
            " , CONFIRMATIONID  , CLIENTNOTE  , TOTALPRICE " +
            " , TOTALDISCOUNTEDPRICE,CHECKOUTDATE " +
            " , SCHEDULEDDATE  , VERIFYDATE  , SCHEDULEVERIFIEDDATE " +
            ", PREPAREDATE , HANDOVERDATE, REACHDATE " +
            ", DELIVERDATE , DELIVERYTYPE ,ISECOFRIENDLY " +
            ", DONOTKNOCK  ,  PAYMENTMETHOD " +
            " , PAYMENTMETHODTEXT, CANCELNOTE, CANCELREASON " +
            "FROM GETIR_ORDER");

        db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER_CLIENT " +
            "(ID  , ORDER_ID , " +
            "NAME  , CLIENTPHONENUMBER " +
            " , CLIENTUNMASKEDPHONENUMBER  , CONTACTPHONENUMBER " +
            ", LAT  , LON " +
            " , ADDRESS  , APTNO" +
            " , FLOOR , DOORNO " +
            ", DESCRIPTION )" +
            " SELECT ID  , ORDER_ID , NAME " +
            " , CLIENTPHONENUMBER " +
            " , CLIENTUNMASKEDPHONENUMBER " +
            " , CONTACTPHONENUMBER , LAT  , LON " +
            " , ADDRESS  , APTNO , FLOOR , DOORNO " +
            ", DESCRIPTION " +
            "FROM GETIR_ORDER_CLIENT");

        db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER_PRODUCTS " +
            "(ID  , ORDER_ID , " +
            "COUNT  , PRODUCT  , " +
            "CHAINPRODUCT  , " +
            "NAME  , NOTE ," +
            " PRICE  , OPTIONPRICE  , " +
            "PRICEWITHOPTION  , TOTALPRICE ," +
            " TOTALOPTIONPRICE , " +
            "TOTALPRICEWITHOPTION  " +
            ") SELECT ID  , ORDER_ID ," +
            " COUNT  , PRODUCT  ," +
            " CHAINPRODUCT  , NAME  , NOTE ," +
            " PRICE  , OPTIONPRICE  , " +
            "PRICEWITHOPTION  , TOTALPRICE ," +
            " TOTALOPTIONPRICE , " +
            "TOTALPRICEWITHOPTION  " +
            "FROM GETIR_ORDER_PRODUCTS");

        db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER_PRODUCTS_CATEGORY " +
            "(ID  , ORDER_ID , " +
            "ORDER_PRODUCT_ID  , NAME)" +
            " SELECT ID  , ORDER_ID , " +
            "ORDER_PRODUCT_ID  , NAME " +
            "FROM GETIR_ORDER_PRODUCTS_CATEGORY");

        db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER_PRODUCTS_OPTIONS " +
            "(ID  , ORDER_ID , " +
            "ORDER_PRODUCT_ID  , " +
            "CATEGORY_ID ,NAME)" +
            " SELECT ID  , ORDER_ID ," +
            " ORDER_PRODUCT_ID  , " +
            "CATEGORY_ID ,NAME " +
            "FROM GETIR_ORDER_PRODUCTS_OPTIONS");

        // Unfiltered deletes empty each live table whose contents were just copied. They follow
        // all the INSERT ... SELECT statements, so each copy sees the full table.
        db.delete("PROCESS_STATUS", null,
            null);
        db.delete("STOCK_HISTORY", null,
            null);
        db.delete("EXPENSES", null,
            null);

        db.delete("YS_ORDERS", null,
            null);

        db.delete("YS_ORDER_PRODUCT", null,
            null);

        db.delete("YS_ORDER_OPTION", null,
            null);

        db.delete("YS_ORDER_PROMOTION", null,
            null);

        db.delete("YS_COMMENTS", null,
            null);

        db.delete("GETIR_ORDER", null,
            null);

        db.delete("GETIR_ORDER_CLIENT", null,
            null);

        db.delete("GETIR_ORDER_PRODUCTS", null,
            null);

        db.delete("GETIR_ORDER_PRODUCTS_CATEGORY", null,
            null);

        db.delete("GETIR_ORDER_PRODUCTS_OPTIONS", null,
            null);


        log.info("Deniz :> *ordersEndofDayStateCheck Run");
        // The order list is loaded after the bulk copies and deletes above, and each qualifying
        // order is archived through this handle.
        SQLiteDatabase stateCheckDb = AppData.dbHelper.getWritableDatabase();
        ArrayList<Order> orderList = systemStatusDao.orderService.getOrderList();
        // An order is archived when its id is below startOfDay and either it has at least one
        // payment, or it has none but is DELETED or totals exactly 0.0. For example, with
        // startOfDay 5000, id 4000 with no payments and total 0.0 is archived, while id 6000 is
        // kept whatever its state or payments.
        for (Order o : orderList) {
            // Table orders and all other order types go through identical tests; the two branches
            // differ only in their log text.
            if (o.getOrderType() == Constants.OrderType.TABLE_ORDER.getCode()) {
                log.info("Deniz :> *ordersEndofDayStateCheck Table Order ID : " + o.getId() + " payment Size : " + o.getPaymentList().size());

                if (o.getPaymentList().size() > 0) {

                    log.info("Deniz :> *ordersEndofDayStateCheck order.getPaymentList().size() > 0");
                    if (o.getId() < startOfDay) {
                        log.info("Deniz :> *ordersEndofDayStateCheck DoEndOfDay For Table Order");
                        completeEndOfDayForStateCheck(stateCheckDb, o);
                    }
                } else if (o.getOrderState() == Constants.OrderState.DELETED.getCode() || o.getTotalAmount() == 0.0) {
                    log.info("Deniz :> *ordersEndofDayStateCheck Table order DELETED");
                    if (o.getId() < startOfDay) {
                        log.info("Deniz :> *ordersEndofDayStateCheck DoEndOfDay For Table Order");
                        completeEndOfDayForStateCheck(stateCheckDb, o);
                    }
                }

            } else {
                log.info("Deniz :> *ordersEndofDayStateCheck Order ID : " + o.getId() + " payment Size : " + o.getPaymentList().size());
                if (o.getPaymentList().size() > 0) {
                    log.info("Deniz :> *ordersEndofDayStateCheck order.getPaymentList().size() > 0");
                    if (o.getId() < startOfDay) {
                        log.info("Deniz :> *ordersEndofDayStateCheck DoEndOfDay For Order");
                        completeEndOfDayForStateCheck(stateCheckDb, o);
                    }
                } else if (o.getOrderState() == Constants.OrderState.DELETED.getCode() || o.getTotalAmount() == 0.0) {
                    log.info("Deniz :> *ordersEndofDayStateCheck order DELETED");
                    if (o.getId() < startOfDay) {
                        log.info("Deniz :> *ordersEndofDayStateCheck DoEndOfDay For Order");
                        completeEndOfDayForStateCheck(stateCheckDb, o);
                    }
                }
            }
        }

        // Reached only when every step above succeeded. If any step throws, the exception
        // propagates after the rollback, so the completion log below is skipped too.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        log.info("endOfDay completed");

    }

    /**
     * Reads only the first SYSTEM_STATUS row and returns null when the table is empty. A null or
     * empty date column becomes a null Date. Any failure, including a parse error, is logged and
     * rethrown as ReposException carrying the original message, and the cursor is closed on every
     * path.
     */
    @Override
    public SystemStatus getSystemStatus() throws ReposException {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Dates are parsed in the device's default time zone using the same layout that SQLite
        // datetime() produces, which startOfDay uses to write START_OF_DAY.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT START_OF_DAY, END_OF_DAY, USER_ID FROM SYSTEM_STATUS", null);

            if (!cursor.moveToNext())
                return null;

            Date startOfDay = (cursor.getString(cursor.getColumnIndex("START_OF_DAY")) == null
                || cursor.getString(cursor.getColumnIndex("START_OF_DAY")).equals("")) ? null
                : sdf.parse(cursor.getString(cursor.getColumnIndex("START_OF_DAY")));
            Date endOfDay = (cursor.getString(cursor.getColumnIndex("END_OF_DAY")) == null
                || cursor.getString(cursor.getColumnIndex("END_OF_DAY")).equals("")) ? null
                : sdf.parse(cursor.getString(cursor.getColumnIndex("END_OF_DAY")));
            Long userID = cursor.getLong(cursor.getColumnIndex("USER_ID"));
            SystemStatus status = new SystemStatus(startOfDay, endOfDay, userID);

            return status;
        } catch (Throwable e) {
            String errorMsg = "db error. getValue: " + Util.getErrorMsg(e);
            log.error(errorMsg);
            throw new ReposException(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Starts a new day for the signed-in AppData.user, then publishes isDayEndOnMaster as false.
     * The setting is written, read back into AppData.isDayEndOnMaster, and queued as a WAITING
     * UPDATE cloud operation on the settings table. The id returned by that insert is passed to
     * the repository with the read-back value. Any Throwable is printed and swallowed, so a
     * failure partway leaves the earlier steps in place and the caller is never told.
     */
    public final void autoStartofDay() {
        try {
            CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
            startOfDay(AppData.user.getId());
            settingsService.insertOrUpdate("isDayEndOnMaster",
                "false");
            AppData.isDayEndOnMaster = Boolean.parseBoolean(this.settingsService.getValue("isDayEndOnMaster"));
            // The creation date and the millisecond timestamp both come from the current clock,
            // read separately.
            CloudOperation cloudOperation = new CloudOperation(-1L, Constants.TableName.SETTINGS.getDescription(),
                Constants.GlobalSettings.isDayEndOnMaster.getCode(), Constants.CloudOperationType.UPDATE.getCode(),
                Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),
                System.currentTimeMillis());
            long IsDayEndOnMasterCloudOperationId = this.cloudOperationService.insert(cloudOperation);
            cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isDayEndOnMaster.getName(), Boolean.toString(AppData.isDayEndOnMaster), IsDayEndOnMasterCloudOperationId);
            log.info("Deniz -> Auto START_OF_DAY tamamlandı");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The UPDATE has no WHERE clause, so every SYSTEM_STATUS row gets the local SQLite timestamp
     * and this user id. An error is logged and not rethrown, so callers such as autoStartofDay
     * carry on as if it had succeeded.
     */
    public final void startOfDay(long userId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {

            db.execSQL("UPDATE SYSTEM_STATUS SET START_OF_DAY = datetime('now','localtime')," + " USER_ID='" + userId + "'");
        } catch (Throwable e) {
            log.error("db error. startOfDay: " + Util.getErrorMsg(e));
        }

    }

}
