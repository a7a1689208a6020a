package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.fenmeria.model.CloudCheckTable;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.UserHistory;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Veritabanı Bağlantı Bilgileri
 */

public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by every static helper below. Each helper records a failure here and then rethrows
     * it, so callers still see the original exception. The helpers take the caller's
     * SQLiteDatabase and never open or close it; they close only the cursors they open.
     */
    public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);

    /**
     * Builds the product rows of one order item, in the order the query returns them. Returns an
     * empty list when the item has none. The orderItemId argument is copied into every built row
     * instead of being read back from the cursor.
     */
    public static ArrayList getOrderItemProductListByOrderItemId(
            long orderItemId, SQLiteDatabase db) {
        ArrayList orderItemProductList = new ArrayList<>();
        Cursor query_orderItemProduct_list_with_orderItemId = null;
        try {
            query_orderItemProduct_list_with_orderItemId = db.rawQuery("SELECT " +
                    "ID, ORDER_ID, ORDER_ITEM_ID, MEAL_ID, POSITION ,TYPE ,PROP_ITEM_ID,PROP_ITEM_NAME,EXTRA_PRICE,MEAL_HISTORY_ID FROM ORDER_ITEM_PRODUCT " +
                    "WHERE ORDER_ITEM_ID='" + orderItemId + "'", null);
            // getColumnIndex returns -1 for a column missing from the SELECT, and reading index -1
            // throws. Every name read below must stay in the column list above.
            while (query_orderItemProduct_list_with_orderItemId.moveToNext()) {
                long id = query_orderItemProduct_list_with_orderItemId.getLong(query_orderItemProduct_list_with_orderItemId.getColumnIndex("ID"));
                long orderId = query_orderItemProduct_list_with_orderItemId.getLong(query_orderItemProduct_list_with_orderItemId.getColumnIndex("ORDER_ID"));
                long mealId = query_orderItemProduct_list_with_orderItemId.getLong(query_orderItemProduct_list_with_orderItemId.getColumnIndex("MEAL_ID"));
                int position = query_orderItemProduct_list_with_orderItemId.getInt(query_orderItemProduct_list_with_orderItemId.getColumnIndex("POSITION"));
                int type = query_orderItemProduct_list_with_orderItemId.getInt(query_orderItemProduct_list_with_orderItemId.getColumnIndex("TYPE"));
                long propItemId = query_orderItemProduct_list_with_orderItemId.getLong(query_orderItemProduct_list_with_orderItemId.getColumnIndex("PROP_ITEM_ID"));
                int extraPrice = query_orderItemProduct_list_with_orderItemId.getInt(query_orderItemProduct_list_with_orderItemId.getColumnIndex("EXTRA_PRICE"));
                long mealHistoryId = query_orderItemProduct_list_with_orderItemId.getLong(query_orderItemProduct_list_with_orderItemId.getColumnIndex("MEAL_HISTORY_ID"));
                String propItemName = query_orderItemProduct_list_with_orderItemId.getString(query_orderItemProduct_list_with_orderItemId.getColumnIndex("PROP_ITEM_NAME"));
                orderItemProductList.add(new Order.OrderItem.OrderItemProductBuilder().id(id).orderId(orderId).orderItemId(orderItemId).mealId(mealId).position(position).propType(type)
                        .propItemId(propItemId).extraPrice(extraPrice).mealHistoryId(mealHistoryId).propItemName(propItemName).build());
            }
        } catch (Throwable t) {
            logger.recordException("getOrderItemListByOrderId db error. (long orderItemId):", Util.getErrorMsg(t), t);
            // Rethrowing a Throwable compiles without a throws clause because the try block can
            // only throw unchecked exceptions.
            throw t;
        } finally {
            // The cursor is still null when rawQuery itself throws, so the close must stay
            // guarded.
            if (query_orderItemProduct_list_with_orderItemId != null) {
                query_orderItemProduct_list_with_orderItemId.close();
            }
        }
        return orderItemProductList;
    }

    /**
     * Lists every payment stored for one order, or returns an empty list when there are none. The
     * order id comes from the argument, not the row. The amount is read with getInt, so a stored
     * value outside the int range will not come back intact.
     */
    public static ArrayList getOrderPaymentList(long orderId, SQLiteDatabase db) {
        ArrayList orderPaymentList = new ArrayList<>();
        Cursor query_order_payment_list = null;
        try {
            query_order_payment_list = db.rawQuery("SELECT ID ,ORDER_ID ,PAYMENT_TYPE, PAYMENT_AMOUNT , USER_NAME FROM ORDER_PAYMENT WHERE ORDER_ID=?",
                    new String[]{String.valueOf(orderId)});
            while (query_order_payment_list.moveToNext()) {
                orderPaymentList.add(new Order.PaymentBuilder()
                        .id(query_order_payment_list.getLong(query_order_payment_list.getColumnIndex("ID")))
                        .orderId(orderId)
                        .paymentTypeCode(query_order_payment_list.getLong(query_order_payment_list.getColumnIndex("PAYMENT_TYPE")))
                        .amount(query_order_payment_list.getInt(query_order_payment_list.getColumnIndex("PAYMENT_AMOUNT")))
                        .userName(query_order_payment_list.getString(query_order_payment_list.getColumnIndex("USER_NAME")))
                        .build());
            }
        } catch (Throwable t) {
            logger.recordException("getOrderPaymetList db error.", Util.getErrorMsg(t), t);
            throw t;
        } finally {
            if (query_order_payment_list != null) {
                query_order_payment_list.close();
            }
        }
        return orderPaymentList;
    }

    /**
     * Maps a table status description to its code by exact, case-sensitive string match. Any text
     * that matches none of the three descriptions yields 1. A null statusStr throws
     * NullPointerException.
     */
    public static int getStatusCode(String statusStr) {
        int statusCode = 1;
        if (statusStr.equals(Constants.MealTableStatus.EMPTY.getDescription())) {
            statusCode = Constants.MealTableStatusCode.EMPTY.getCode();
        } else if (statusStr.equals(Constants.MealTableStatus.ORDER_RECIEVE.getDescription())) {
            statusCode = Constants.MealTableStatusCode.ORDER_RECIEVE.getCode();
        } else if (statusStr.equals(Constants.MealTableStatus.ORDER_COMPLETE.getDescription())) {
            statusCode = Constants.MealTableStatusCode.ORDER_COMPLETE.getCode();
        }
        return statusCode;
    }


    /**
     * Returns the first USER_HISTORY row with the given HID, or null when there is none. The row's
     * ID column becomes the user id, while hid is passed through from the argument. Any further
     * matching rows are ignored.
     */
    public static UserHistory getUserHistoryWithHID( long hid, SQLiteDatabase db) {
        Cursor query_user_history_with_HID = null;
        try {
            query_user_history_with_HID = db.rawQuery("SELECT * FROM USER_HISTORY WHERE HID =?",
                    new String[]{String.valueOf(hid)});
            // The loop runs at most once because the first row returns. The finally block still
            // closes the cursor on that early return.
            while (query_user_history_with_HID.moveToNext()) {
                long userId = query_user_history_with_HID.getLong(query_user_history_with_HID.getColumnIndex("ID"));
                String userName = query_user_history_with_HID.getString(query_user_history_with_HID.getColumnIndex("USER_NAME"));
                int userRoleCode = query_user_history_with_HID.getInt(query_user_history_with_HID.getColumnIndex("ROLECODE"));
                String userMail = query_user_history_with_HID.getString(query_user_history_with_HID.getColumnIndex("MAIL"));
                UserHistory userHistoryItem = new UserHistory(hid, userId, userName, userRoleCode, userMail);
                return userHistoryItem;
            }
        } catch (Throwable t) {
            String errMsg = Util.getErrorMsg(t);
            logger.recordException("getUserHistoryWithHID db error.", errMsg, t);
            throw t;
        } finally {
            if (query_user_history_with_HID != null) {
                query_user_history_with_HID.close();
            }
        }
        return null;
    }
    //isWaiterCanDirectPrint
    public static String getValue(SQLiteDatabase db) {
        Cursor query_getValue = null;
        try {
            query_getValue = db.rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?",
                    new String[]{"isWaiterCanDirectPrint"});
            while (query_getValue.moveToNext()) {
                 return query_getValue.getString(query_getValue.getColumnIndex("VALUE"));
            }
        } catch (Throwable t) {
            String errMsg = Util.getErrorMsg(t);
            logger.recordException("getValue db error. getValue ", errMsg, t);
            throw t;
        } finally {
            if (query_getValue != null) {
                query_getValue.close();
            }
        }
        return null;
    }

    /**
     * Seeds CLOUD_CHECK_TABLES with one row per listed table name, each with state 0. Only one
     * branch can run, picked by the flavor string. When it matches none of the four descriptions,
     * nothing is inserted. Both branches insert the same names in the same order.
     */
    public static void initCloudCheckTables( SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        // "reposPlay" is the build flavor of this application
        if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription())
                || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            ArrayList<CloudCheckTable> cloudCheckTables = new ArrayList<>();
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.MEAL.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.MEAL_CATEGORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.MEAL_HISTORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.STOCK_HISTORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.MENU.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.MENU_HISTORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.MEALTABLE.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.TABLECATEGORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.MEAL_TABLE_HISTORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.USER.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.USER_AUTHORIZATIONS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.USER_HISTORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.CUSTOMERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.CUSTOMER_HISTORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.ORDER.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.POCKET_ORDERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.RECORD_ORDERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.COURIER_ORDERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.LENDING_ORDERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.ARCHIVE_ORDERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.ARCHIVE_POCKET_ORDERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.EXPENSES.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.ARCHIVE_EXPENSES.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.RESTAURANT_DATA.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.UNIT_TYPE.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.REZERVATION.getDescription(), 0));

            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.PAYMENT_TYPE.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.SALE_TAX.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, com.fenmeria.model.Constants.TableName.SYSTEM_STATUS.getDescription(), 0));

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone georgianTime = TimeZone.getDefault();
            formatter.setTimeZone(georgianTime);

            // The ContentValues object is reused for every row and cleared after each insert, so
            // no key carries over into the next row. ID is added only when it is non-zero. With
            // the ids of 0 used here, the column is left out and its default applies.
            for (CloudCheckTable cloudCheck : cloudCheckTables) {
                if (cloudCheck.getId() != 0) {
                    cv.put("ID", cloudCheck.getId());
                }
                cv.put("TABLE_NAME", cloudCheck.getTableName());
                cv.put("STATE", cloudCheck.getState());
                // insertOrThrow throws on a failed insert and ends the loop. Rows inserted before
                // the failure stay in place unless the caller wraps this call in a transaction.
                // Calling this twice adds every name again unless a table constraint rejects it.
                db.insertOrThrow("CLOUD_CHECK_TABLES", null, cv);
                cv.clear();
            }

        } else if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            ArrayList<CloudCheckTable> cloudCheckTables = new ArrayList<>();
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.MEAL.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.MEAL_CATEGORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.MEAL_HISTORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.STOCK_HISTORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.MENU.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.MENU_HISTORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.MEALTABLE.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.TABLECATEGORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.MEAL_TABLE_HISTORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.USER.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.USER_AUTHORIZATIONS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.USER_HISTORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.CUSTOMERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.CUSTOMER_HISTORY.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.ORDER.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.POCKET_ORDERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.RECORD_ORDERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.COURIER_ORDERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.LENDING_ORDERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.ARCHIVE_ORDERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.ARCHIVE_POCKET_ORDERS.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.EXPENSES.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.ARCHIVE_EXPENSES.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.RESTAURANT_DATA.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.UNIT_TYPE.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.REZERVATION.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.PAYMENT_TYPE.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.SALE_TAX.getDescription(), 0));
            cloudCheckTables.add(new CloudCheckTable(0, Constants.TableName.SYSTEM_STATUS.getDescription(), 0));

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getDefault());

            // Same reuse-and-clear rule as the first branch: a key left in cv would leak into the
            // next row's insert.
            for (CloudCheckTable cloudCheck : cloudCheckTables) {
                if (cloudCheck.getId() != 0) {
                    cv.put("ID", cloudCheck.getId());
                }
                cv.put("TABLE_NAME", cloudCheck.getTableName());
                cv.put("STATE", cloudCheck.getState());
                db.insertOrThrow("CLOUD_CHECK_TABLES", null, cv);
                cv.clear();
            }
        }

    }

}
