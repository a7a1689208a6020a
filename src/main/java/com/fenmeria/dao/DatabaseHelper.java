package com.fenmeria.dao;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import android.content.ContentValues;
import com.fenmeria.model.CloudCheckTable;
import com.fenmeria.model.UserHistory;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerAddressType;
import com.fenmeria.model.TableCategory;
import com.fenmeria.model.TableModel;
import com.fenmeria.activity.LoginActivity$$ExternalSyntheticOutline0;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.OnlineSyncTable;
import com.fenmeria.model.Payment_Type;
import java.util.Locale;
import static com.fenmeria.activity.LoginActivity.getStringResources;
import android.graphics.drawable.Drawable;
import androidx.core.content.res.ResourcesCompat;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.model.PlayStoreHistory;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.UnitType;
import com.fenmeria.util.SecurityUtil;
import com.fenmeria.model.User;
import com.fenmeria.model.User_Auth;
import com.fenmeria.model.SaleTax;
import java.util.List;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import java.io.ByteArrayOutputStream;
import com.fenmeria.model.Expense;
import android.content.res.Resources;
import androidx.activity.BackEventCompat$$ExternalSyntheticOutline0;
import com.amazonaws.auth.AWS4Signer$$ExternalSyntheticOutline0;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.model.Order.DiscountBuilder;
import com.fenmeria.model.Order.EditHistory;
import com.fenmeria.model.Order.OrderItem;
import com.fenmeria.model.Order.OrderItem.OrderItemOption;
import com.fenmeria.model.Order.OrderItem.OrderItemProduct;
import com.fenmeria.model.Order.TaxBuilder;
import com.fenmeria.model.OrderBuilder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Veritabanı Bağlantı Bilgileri
 *
 * Static routines that write fixed starter rows into a database supplied by the caller. None of
 * them opens or closes it.
 *
 * Static helpers that seed a new database with default rows. Each one picks its row set by
 * comparing the literal "reposPlay" against flavor descriptions, so a build whose descriptions
 * match neither pair inserts nothing.
 *
 * SQLiteOpenHelper subclass that also holds the sample-data seeding for a new database.
 * initProducts writes only through the SQLiteDatabase it is given and keeps no state between calls
 * apart from the shared logger.
 *
 * Static seed helpers that write starting rows into the SQLiteDatabase passed in. They all use
 * insertOrThrow, so a failed insert throws SQLException instead of returning -1 as insert would.
 *
 * Database helper for the app. Only default-data seeding is shown here.
 *
 * Static helpers that write through the SQLiteDatabase the caller passes in. None of them opens,
 * closes or starts a transaction on it, so atomicity across several statements rests with the
 * caller.
 *
 * Holds the seed menus for first setup and the one-off rewrite of archived expense payment status.
 *
 * Builds the full local schema and its seed data the first time the database file is created.
 * Every table uses CREATE TABLE IF NOT EXISTS, so a table that is already present is left as it
 * is, columns included.
 *
 * Opens the app's SQLite database and moves an existing one forward, step by step, to the current
 * schema.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by every static helper below. Each helper records a failure here and then rethrows
     * it, so callers still see the original exception. The helpers take the caller's
     * SQLiteDatabase and never open or close it; they close only the cursors they open.
     *
     * Shared by the static seeding code; every caught seeding failure is recorded here before it
     * is rethrown.
     */
    public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);

    public static final Logger log = LoggerFactory.getLogger(DatabaseHelper.class);

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

    /**
     * Copies the database file to the given folder as appName + fixed tag + 14-digit timestamp +
     * ".db". No exception leaves this method: every failure is logged. It returns early if the
     * app's external files dir is not writable or the database file is missing. Writability is
     * checked on that dir, not on path.
     */
    public static void backupDataBase(String path) {
        FileChannel src = null;
        FileChannel dst = null;

        FileInputStream fisSrc = null;
        FileOutputStream fisDst = null;

        try {
            Context appContext = MainApplication.appContext;
            // A null app context throws here and ends in the catch below, so the backup is skipped
            // with a log entry.
            Objects.requireNonNull(appContext);
            File sd = appContext.getExternalFilesDir(null);
            if (!sd.canWrite()) {
                logger.method("backupDataBase", "External Storage("+sd.toString()+") NOT be writeble!, backup ignored.", Boolean.FALSE);
                return;
            }

            File data = AppData.databasePath;
            File backupPath = new File(path);
            if(!backupPath.exists()){
                // A failed mkdirs is only logged. The copy is still attempted, and if the folder
                // is missing it fails when the output stream opens and is logged by the catch.
                if(!backupPath.mkdirs()){
                    logger.method("backupDataBase", "backupPath("+path+") can't be created.", Boolean.FALSE);
                }
            }

            if (!data.exists()) {
                logger.method("backupDataBase", "Database("+data.toString()+") NOT be found!, backup ignored.", Boolean.FALSE);
                return;
            }

            final String APP_FOLDER = "REPOS";

            String appName = APP_FOLDER;
            // appName changes only when one of these flavor descriptions equals "reposPlay".
            // Otherwise the "REPOS" prefix is kept.
            if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) ||
                    "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
                    "reposPlay".equals(Constants.FlavorType.REMOTE.getDescription()))
                appName = "BUPOS";

            // The timestamp has one-second resolution and uses the default time zone. A second
            // backup to the same path within the same second truncates and overwrites the first.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = format.format(new Date());
            String bRestorePoint = "v1.04.95d"+"_"+"reportProblem"+"_";
            File backupDBFile = new File(path, appName+bRestorePoint+date+".db");

            fisSrc = new FileInputStream(data);
            fisDst = new FileOutputStream(backupDBFile);
            src = fisSrc.getChannel();
            dst = fisDst.getChannel();
            // Copies the file's size as measured at this moment, starting at offset 0. Writes to
            // the database after this point are not part of the backup.
            dst.transferFrom(src, 0, src.size());

            logger.method("backupDataBase", "Database backup created (" + path + "/ " + backupDBFile.getName() + ")",Boolean.FALSE);
            backupDBFile.getAbsolutePath();

        } catch (Exception e) {
            logger.recordException("backupDataBase backupDataBase error. ", Util.getErrorMsg(e), e);
        } finally {
            // Each close has its own try, so one failing close does not skip the remaining ones.
            if (src != null) {
                try {
                    src.close();
                } catch (IOException ex) {
                    logger.recordException("backupDataBase src closeCash error. ", Util.getErrorMsg(ex), ex);
                }
            }
            if (dst != null) {
                try {
                    dst.close();
                } catch (IOException ex) {
                    logger.recordException("backupDataBase dst closeCash error.", Util.getErrorMsg(ex), ex);
                }
            }
            if (fisSrc != null) {
                try {
                    fisSrc.close();
                } catch (IOException ex) {
                    logger.recordException("backupDataBase srcFis closeCash error.", Util.getErrorMsg(ex), ex);
                }
            }
            if (fisDst != null) {
                try {
                    fisDst.close();
                } catch (IOException ex) {
                    logger.recordException("backupDataBase dstFis closeCash error.", Util.getErrorMsg(ex), ex);
                }
            }
        }
    }

    /**
     * Copies only the direct entries of the flavor's generatedReports folder into path,
     * overwriting same-named files. A subdirectory entry yields only an empty directory. If
     * listFiles returns null, nothing is copied but success is still logged. All exceptions are
     * logged, not thrown.
     */
    public static void backupDataExcell(String path) {
        try {

            Context appContext = MainApplication.appContext;
            Objects.requireNonNull(appContext);
            File sd = appContext.getExternalFilesDir(null);

            if (!sd.canWrite()) {
                logger.method("backupDataExcell", "External Storage(" + sd.toString() + ") NOT be writeble!, backup ignored.", Boolean.FALSE);
                return;
            }

            File data = null;
            final String APP_FOLDER = "REPOS";
            if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()))
                data = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS).toString() + "/" + APP_FOLDER + "/" + "generatedReports");
            else
                data = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "MarketPOS" + "/" + "generatedReports");
            File backupPath = new File(path);

            if (!backupPath.exists()) {
                if (!backupPath.mkdirs()) {
                    logger.method("backupDataExcell", "backupPath(" + path + ") can't be created.", Boolean.FALSE);
                }
            }

            if (!data.exists()) {
                logger.method("backupDataExcell", "Excell(" + data.toString() + ") NOT be found!, backup ignored.", Boolean.FALSE);
                return;
            }

            // Always true here, because the missing case returned above.
            if (data.exists()) {
                File[] files = data.listFiles();
                if (files != null) {
                    for (File file : files) {
                        File backupFile = new File(backupPath, file.getName());
                        Files.copy(file.toPath(), backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                logger.method("backupDataExcell", "Excell backup created (" + path + ")", Boolean.FALSE);
                backupPath.getAbsolutePath();
            }

        } catch (Exception e) {
            logger.recordException("backupDataExcell backupExcell error. ", Util.getErrorMsg(e), e);
        }
    }

    /**
     * Returns the ID of the first row the cursor yields for mealId, further filtered by TYPE when
     * type is not null. Returns -1 when no row matches. Errors are logged and rethrown, and the
     * cursor is closed in every case.
     */
    public static long getIdFromTable(SQLiteDatabase database, String mealId, String type) {
        long id = -1;

        String query = "";
        String[] queryArgs;
        if (type != null) {
            query = "SELECT * FROM PROPERTY_ITEM" + " WHERE " + "MEAL_ID" + "=?" + " AND " + "TYPE" + "=?";
            queryArgs = new String[]{mealId, type};
        } else {
            query = "SELECT * FROM PROPERTY_ITEM" + " WHERE " + "MEAL_ID" + "=?";
            queryArgs = new String[]{mealId};
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, queryArgs);
            if (cursor.moveToNext()) {
                // The table must have an ID column. getColumnIndex gives -1 for an absent name,
                // and reading index -1 fails.
                id = cursor.getLong(cursor.getColumnIndex("ID"));
            }
        } catch (Throwable t) {
            logger.recordException("getIdFromTable db error. getMealName:", Util.getErrorMsg(t), t);
            throw t;
        } finally {
            if (cursor != null) cursor.close();
        }
        return id;
    }

    /**
     * Builds one edit-history entry per ORDER_EDIT_HISTORY row of the order. A COMPLETED value
     * that does not match "yyyy-MM-dd HH:mm:ss" leaves the entry's completed date null, but the
     * entry is still added.
     */
    public static ArrayList getOrderEditHistoryListByOrderId(long orderId, SQLiteDatabase database) {

        ArrayList historyList =  new ArrayList<>();

        String query = "SELECT * FROM ORDER_EDIT_HISTORY" + " WHERE "
                + "ORDER_ID" + "='" + orderId + "'";

        Cursor cursor = database.rawQuery(query,null );

        while (cursor.moveToNext()) {
            // A new format is built per row. The pattern fixes what COMPLETED must look like, for
            // example seconds are required.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            long id = cursor.getLong(cursor.getColumnIndex("ID"));
            long orderIdNew = cursor.getLong(cursor.getColumnIndex("ORDER_ID"));
            long userHistoryId = cursor.getLong(cursor.getColumnIndex("USER_HISTORY_ID"));
            int actionId = cursor.getInt(cursor.getColumnIndex("ACTION_ID"));
            int detail = cursor.getInt(cursor.getColumnIndex("DETAIL"));
            String completed = cursor.getString(cursor.getColumnIndex("COMPLETED"));
            Date completedDate = null;
            try {
                completedDate = df.parse(completed);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            historyList.add(new Order.EditHistoryBuilder().id(id)
                    .orderId(orderIdNew)
                    .userHistoryId(userHistoryId)
                    .actionId(actionId)
                    .detailCode(detail)
                    .completed(completedDate)
                    .build());

        }
        cursor.close();

        return historyList;

    }

    /**
     * Issues one query for the items plus two per item, for options and products. For example, 5
     * items cost 11 queries. A null ORDER_COMPLETED gives a null date. An unparseable one drops
     * that item from the result entirely, unlike the edit history. Errors are logged and rethrown.
     */
    public static ArrayList getOrderItemListByOrderId(long orderId, SQLiteDatabase database) {
        ArrayList<Order.OrderItem> orderItems = new ArrayList<Order.OrderItem>();
        // Every column read below must appear in this list, because getColumnIndex returns -1 for
        // names not selected.
        String query = "SELECT ID, ORDER_ID, ITEM_ID, QUANTITY, ORDER_COMPLETED, PRINTABLE, PRODUCT_ORIGIN, IKRAM, ZAYI, POSITION, PROFIT" +
                " ,PAID_QUANTITY , READY_QUANTITY,TYPE,ITEM_HISTORY_ID FROM ORDER_ITEM" +
                " WHERE ORDER_ID='" + orderId + "'";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Stored timestamps are read as device-local time. A stored value therefore maps
                // to a different instant if the device's zone changes.
                df.setTimeZone(TimeZone.getDefault());
                long orderItemId = cursor.getLong(cursor.getColumnIndex("ID"));
                long orderID = cursor.getLong(cursor.getColumnIndex("ORDER_ID"));
                long itemId = cursor.getLong(cursor.getColumnIndex("ITEM_ID"));
                int quantity = cursor.getInt(cursor.getColumnIndex("QUANTITY"));
                String completed = cursor.getString(cursor.getColumnIndex("ORDER_COMPLETED"));
                int printable = cursor.getInt(cursor.getColumnIndex("PRINTABLE"));
                String productOrigin = cursor.getString(cursor.getColumnIndex("PRODUCT_ORIGIN"));
                int ikram = cursor.getInt(cursor.getColumnIndex("IKRAM"));
                int zayi = cursor.getInt(cursor.getColumnIndex("ZAYI"));
                int position = cursor.getInt(cursor.getColumnIndex("POSITION"));
                double profit = cursor.getDouble(cursor.getColumnIndex("PROFIT"));
                int paidQuantity = cursor.getInt(cursor.getColumnIndex("PAID_QUANTITY"));
                int readyQuantity = cursor.getInt(cursor.getColumnIndex("READY_QUANTITY"));
                int type = cursor.getInt(cursor.getColumnIndex("TYPE"));

                long itemHistoryId = cursor.getLong(cursor.getColumnIndex("ITEM_HISTORY_ID"));

                Date completedDate = null;
                try {
                    if (completed != null) {
                        completedDate = df.parse(completed);
                    }

                    orderItems.add(new Order.OrderItemBuilder()
                            .orderItemId(orderItemId)
                            .orderId(orderID)
                            .itemId(itemId)
                            .quantity(quantity)
                            .completed(completedDate)
                            .printable(printable)
                            .productOrigin(productOrigin)
                            .ikram(ikram)
                            .zayi(zayi)
                            .position(position)
                            .profit(profit)
                            .paidQuantity(paidQuantity)
                            .readyQuantity(readyQuantity)
                            .type(type)
                            .itemHistoryId(itemHistoryId)
                            .orderItemOptionList(getOrderItemOptionListByOrderItemId(orderItemId, database))
                            .orderItemProductList(getOrderItemProductListByOrderItemId(orderItemId,database))
                            .build());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            logger.recordException("getOrderItemListByOrderId db error.", Util.getErrorMsg(t), t);
            throw t;
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderItems;

    }

    /**
     * Returns the ORDER_ITEM_OPTION rows of one order item. The orderItemId argument is copied
     * into each option instead of reading the ORDER_ITEM_ID column. The column name PROP_QUANTITIY
     * is used exactly as the table spells it. Errors are logged and rethrown, and the cursor is
     * always closed.
     */
    public static ArrayList getOrderItemOptionListByOrderItemId(long orderItemId, SQLiteDatabase database) {
        ArrayList orderItemOptions = new ArrayList<>();
        String query = "SELECT ID, ORDER_ID, ORDER_ITEM_ID, PROP_NAME, PROP_QUANTITIY, " +
                "PROP_PRICEABLE, PROP_PRICE, POSITION , TYPE  , PROP_ITEM_ID,PROP_ITEM_NAME FROM ORDER_ITEM_OPTION" +
                " WHERE ORDER_ITEM_ID='" + orderItemId + "'";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                long orderId = cursor.getLong(cursor.getColumnIndex("ORDER_ID"));
                String propName = cursor.getString(cursor.getColumnIndex("PROP_NAME"));
                int propQuantity = cursor.getInt(cursor.getColumnIndex("PROP_QUANTITIY"));
                int priceable = cursor.getInt(cursor.getColumnIndex("PROP_PRICEABLE"));
                double propPrice = cursor.getDouble(cursor.getColumnIndex("PROP_PRICE"));
                int position = cursor.getInt(cursor.getColumnIndex("POSITION"));
                int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                long propItemId = cursor.getLong(cursor.getColumnIndex("PROP_ITEM_ID"));
                String propItemName = cursor.getString(cursor.getColumnIndex("PROP_ITEM_NAME"));


                orderItemOptions.add(new Order.OrderItem.OrderItemOptionBuilder()
                        .id(id)
                        .orderId(orderId)
                        .orderItemId(orderItemId)
                        .propName(propName)
                        .propQuantity(propQuantity)
                        .priceable(priceable)
                        .propPrice(propPrice)
                        .position(position)
                        .propType(type)
                        .propItemId(propItemId)
                        .propItemName(propItemName)
                        .build());
            }
        } catch (Throwable t) {
            logger.recordException("getOrderItemOptionListByOrderItemId db error. " +
                    "(long orderItemId):", Util.getErrorMsg(t), t);
            throw t;
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderItemOptions;
    }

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
                return new UserHistory(hid, userId, userName, userRoleCode, userMail);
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
                obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-1", R.string.option), 1, 0));
                obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-2", R.string.option), 1, 0));
            } else {
                obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.Cash), 2, 1));
                obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.Credit_Card), 2, 1));
                obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.Meal_Ticket), 1, 1));
                obProductCategories.add(new Payment_Type(0L, LoginActivity.getStringResources().getString(R.string.tick), 3, 0));
                obProductCategories.add(new Payment_Type(0L, "Zomato", 1, 0));
                obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-1", R.string.option), 1, 0));
                obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-2", R.string.option), 1, 0));
                obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-3", R.string.option), 1, 0));
                obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-4", R.string.option), 1, 0));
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
            obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-1", R.string.option), 1, 0));
            obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-2", R.string.option), 1, 0));
            obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-3", R.string.option), 1, 0));
            obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-4", R.string.option), 1, 0));
            obProductCategories.add(new Payment_Type(0L, LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-5", R.string.option), 1, 0));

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

    /*
     * Seeds a fresh database with the sample catalogue of the build flavour: meals, meal images,
     * meal history, property items and properties, plus menus and menu history for the REPOS flavours.
     */
    public static void initProducts(SQLiteDatabase db) {
        // One ContentValues is reused for every table. Each insert starts with clear() so that
        // columns from the previous row or table never leak into the next insert.
        ContentValues initialValues = new ContentValues();
        ArrayList<Meal> catItems;
        ArrayList<Integer> mealSeedId;

        // Only the descriptions of the flavour constants are compared with "reposPlay". When REPOS
        // or REPOS_PLAY_STORE has that description, the restaurant catalogue is seeded and the
        // method goes on to menus. Otherwise the BUPOS check below decides, and if that also fails
        // nothing at all is inserted.
        if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            // Drawable order must match catItems order one for one: the Nth drawable becomes the
            // image of the Nth meal inserted (cola to meal1, expresso to meal25, 25 entries for 25
            // meals). Adding, removing or reordering a meal without doing the same here attaches
            // images to the wrong products.
            mealSeedId = new ArrayList<>();
            mealSeedId.add(R.drawable.cola);
            mealSeedId.add(R.drawable.colabottle);
            mealSeedId.add(R.drawable.fanta);
            mealSeedId.add(R.drawable.beypazari);
            mealSeedId.add(R.drawable.mercimek);
            mealSeedId.add(R.drawable.cigkofte);
            mealSeedId.add(R.drawable.ezogelin);
            mealSeedId.add(R.drawable.patates);
            mealSeedId.add(R.drawable.pizza);
            mealSeedId.add(R.drawable.margarita);
            mealSeedId.add(R.drawable.etdoner);
            mealSeedId.add(R.drawable.tavukdoner);
            mealSeedId.add(R.drawable.hamburger);
            mealSeedId.add(R.drawable.profiterol);
            mealSeedId.add(R.drawable.sutlac);
            mealSeedId.add(R.drawable.fifa21);
            mealSeedId.add(R.drawable.pes21);
            mealSeedId.add(R.drawable.streetf);
            mealSeedId.add(R.drawable.monopoly);
            mealSeedId.add(R.drawable.chickenhamburger);
            mealSeedId.add(R.drawable.ayran);
            mealSeedId.add(R.drawable.turkishcoffee);
            mealSeedId.add(R.drawable.latte);
            mealSeedId.add(R.drawable.mocha);
            mealSeedId.add(R.drawable.expresso);

            initialValues.clear();
            catItems = new ArrayList<>();

            Meal meal1 = new Meal(0l, "Coca Cola(" + getStringResources().getString(R.string.Can) + ")"
                    , 800.00, 1l
                    , getStringResources().getString(R.string.Beverages), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , 50, "5449000000996", 5.00, null, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
            Meal meal2 = new Meal(0l, "Coca Cola(" + getStringResources().getString(R.string.Bottle) + ")"
                    , 700.00, 1l
                    , getStringResources().getString(R.string.Beverages), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , 50, "54492509", 5.00, null, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
            Meal meal3 = new Meal(0l, "Fanta(" + getStringResources().getString(R.string.Can) + ")"
                    , 800.00, 1l
                    , getStringResources().getString(R.string.Beverages), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , 50, "5449000003102", 5.00, null, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
            Meal meal4 = new Meal(0l, getStringResources().getString(R.string.MineralWater) + "(Beypazarı)"
                    , 600.00, 1l
                    , getStringResources().getString(R.string.Beverages), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , 50, "8691381000011", 3.00, null, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
            Meal meal5 = new Meal(0l, getStringResources().getString(R.string.LentilSoup)
                    , 1200.00, 2l
                    , getStringResources().getString(R.string.Entree), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 5.00, null, getStringResources().getString(R.string.Portion), 3, 0, getStringResources().getString(R.string.description_mercimek), 1, 10.0,0,1);
            Meal meal6 = new Meal(0l, getStringResources().getString(R.string.steaktartaralaturca)
                    , 1300.00, 2l
                    , getStringResources().getString(R.string.Entree), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 5.00, null, getStringResources().getString(R.string.Portion), 3, 0, getStringResources().getString(R.string.description_cigkofte), 1, 0.0,0,1);
            Meal meal7 = new Meal(0l, getStringResources().getString(R.string.EzogelinSoup)
                    , 1200.00, 2l
                    , getStringResources().getString(R.string.Entree), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 5.00, null, getStringResources().getString(R.string.Portion), 3, 0, getStringResources().getString(R.string.description_ezogelin), 1, 0.0, 0,1);
            Meal meal8 = new Meal(0l, getStringResources().getString(R.string.FrenchFries)
                    , 1200.00, 2l
                    , getStringResources().getString(R.string.Entree), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 5.00, null, getStringResources().getString(R.string.Portion), 3, 0, getStringResources().getString(R.string.description_patates), 1, 0.0,0,1);
            Meal meal9 = new Meal(0l, getStringResources().getString(R.string.MixxedPizza)
                    , 1700.00, 3l
                    , getStringResources().getString(R.string.MainCourse), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , 50, "", 10.00, null, getStringResources().getString(R.string.Portion), 3, 1, getStringResources().getString(R.string.description_karisikpizza), 1, 0.0,0,1);
            Meal meal10 = new Meal(0l, getStringResources().getString(R.string.MargaritaPizza)
                    , 1500.00, 3l
                    , getStringResources().getString(R.string.MainCourse), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , 50, "", 8.00, null, getStringResources().getString(R.string.Portion), 3, 1, "", 1, 0.0,0,1);
            Meal meal11 = new Meal(0l, getStringResources().getString(R.string.MeatDoner)
                    , 2000.00, 3l
                    , getStringResources().getString(R.string.MainCourse), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 10.00, null, getStringResources().getString(R.string.Portion), 3, 0, getStringResources().getString(R.string.description_etdoner), 1, 16.0,0,1);
            Meal meal12 = new Meal(0l, getStringResources().getString(R.string.ChickenDoner)
                    , 1700.00, 3l
                    , getStringResources().getString(R.string.MainCourse), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 9.00, null, getStringResources().getString(R.string.Portion), 3, 0, getStringResources().getString(R.string.description_tavukdoner), 1, 14.0,0,1);
            Meal meal13 = new Meal(0l, getStringResources().getString(R.string.hamburgersteak)
                    , 2000.00, 3l
                    , getStringResources().getString(R.string.MainCourse), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , 50, "", 10.00, null, getStringResources().getString(R.string.Portion), 3, 1, getStringResources().getString(R.string.description_hamburger), 1, 0.0, 0,1);
            Meal meal14 = new Meal(0l, getStringResources().getString(R.string.Profiterole)
                    , 1500.00, 4l
                    , getStringResources().getString(R.string.Dessert), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , 50, "", 5.00, null, getStringResources().getString(R.string.Portion), 1, 1, getStringResources().getString(R.string.description_profiterol), 1, 0.0, 0,1);
            Meal meal15 = new Meal(0l, getStringResources().getString(R.string.RicePudding)
                    , 1400.00, 4l
                    , getStringResources().getString(R.string.Dessert), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , 50, "", 5.00, null, getStringResources().getString(R.string.Portion), 1, 1, getStringResources().getString(R.string.description_sutlac), 1, 0.0 ,0,1);
            Meal meal16 = new Meal(0l, "FIFA 21"
                    , 600.00, 5l
                    , getStringResources().getString(R.string.gamescat), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , null, "", 3.00, null, getStringResources().getString(R.string.perHour), 1, 0, getStringResources().getString(R.string.priceforoneperson), 0, 0.0,0,1);
            Meal meal17 = new Meal(0l, "PES 21"
                    , 600.00, 5l
                    , getStringResources().getString(R.string.gamescat), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , null, "", 3.00, null, getStringResources().getString(R.string.perHour), 1, 0, getStringResources().getString(R.string.priceforoneperson), 0, 0.0,0,1);
            Meal meal18 = new Meal(0l, "Street Fighter V"
                    , 500.00, 5l
                    , getStringResources().getString(R.string.gamescat), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , null, "", 2.00, null, getStringResources().getString(R.string.perHour), 1, 0, getStringResources().getString(R.string.priceforoneperson), 0, 0.0,0,1);
            Meal meal19 = new Meal(0l, "Monopoly"
                    , 100.00, 5l
                    , getStringResources().getString(R.string.gamescat), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , null, "", 0.00, null, getStringResources().getString(R.string.perHour), 1, 0, "", 0, 0.0, 0,1);
            Meal meal20 = new Meal(0l, getStringResources().getString(R.string.hamburgerchicken)
                    , 1700.00, 3l
                    , getStringResources().getString(R.string.MainCourse), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , 50, "", 9.00, null, getStringResources().getString(R.string.Portion), 3, 1, getStringResources().getString(R.string.description_hamburger), 1, 0.0,0,1);
            Meal meal21 = new Meal(0l, getStringResources().getString(R.string.Ayran)
                    , 500.00, 1l
                    , getStringResources().getString(R.string.Beverages), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , 50, "", 2.00, null, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
            Meal meal22 = new Meal(0l, getStringResources().getString(R.string.TurkishCoffe)
                    , 1200.00, 7l
                    , getStringResources().getString(R.string.Coffees), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 0.00, null, getStringResources().getString(R.string.Piece), 3, 0, "", 1, 0.0,0,1);
            Meal meal23 = new Meal(0l, getStringResources().getString(R.string.Latte)
                    , 2000.00, 7l
                    , getStringResources().getString(R.string.Coffees), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 0.00, null, getStringResources().getString(R.string.Piece), 3, 0, "", 1, 0.0,0,1);
            Meal meal24 = new Meal(0l, getStringResources().getString(R.string.Mocha)
                    , 2200.00, 7l
                    , getStringResources().getString(R.string.Coffees), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 0.00, null, getStringResources().getString(R.string.Piece), 3, 0, "", 1, 0.0,0,1);
            Meal meal25 = new Meal(0l, getStringResources().getString(R.string.Espresso)
                    , 1500.00, 7l
                    , getStringResources().getString(R.string.Coffees), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 0.00, null, getStringResources().getString(R.string.Piece), 3, 0, "", 1, 0.0,0,1);
            int imgId;

            // Insertion order fixes the row IDs: with an empty MEAL table meal1 gets ID 1 and
            // meal25 gets ID 25. The image loop and the hard-coded MEAL_ID values of the property
            // items rely on that order (9 = meal9, 11 to 13 = meal11 to meal13, 16 to 18 = meal16
            // to meal18, 20 = meal20).
            catItems.add(meal1);
            catItems.add(meal2);
            catItems.add(meal3);
            catItems.add(meal4);
            catItems.add(meal5);
            catItems.add(meal6);
            catItems.add(meal7);
            catItems.add(meal8);
            catItems.add(meal9);
            catItems.add(meal10);
            catItems.add(meal11);
            catItems.add(meal12);
            catItems.add(meal13);
            catItems.add(meal14);
            catItems.add(meal15);
            catItems.add(meal16);
            catItems.add(meal17);
            catItems.add(meal18);
            catItems.add(meal19);
            catItems.add(meal20);
            catItems.add(meal21);
            catItems.add(meal22);
            catItems.add(meal23);
            catItems.add(meal24);
            catItems.add(meal25);
            for (Meal item : catItems) {
                initialValues.clear();
                // A zero ID is left out so SQLite assigns the next row ID. A nonzero ID would be
                // stored as given and could break the positional numbering the later loops rely
                // on.
                if (item.getId() != 0) initialValues.put("ID", item.getId());
                initialValues.put("MEAL_NAME", item.getMealName());
                initialValues.put("PRICE", item.getPrice());
                initialValues.put("CATEGORY_ID", item.getCategoryId());
                initialValues.put("ENABLED", item.getEnabled());
                initialValues.put("PRINTABLE", item.getPrintable());
                initialValues.put("KITCHEN_NAME", item.getKitchenName());
                initialValues.put("STOCK_NUMBER", item.getStockNumber());
                initialValues.put("BARCODE", item.getMealQr());
                initialValues.put("PURCHASE_PRICE", item.getPurchasePrice());
                initialValues.put("CRITICAL_STOCK_NUMBER", item.getCriticalStockNumber());
                initialValues.put("UNIT_TYPE_NAME", item.getUnitTypeName());
                initialValues.put("PRINTER", item.getPrinterSelection());
                initialValues.put("STOCK_ALERT", item.getStockAlert());
                initialValues.put("DESCRIPTION", item.getDescription());
                initialValues.put("ONLINE_ENABLED", item.getOnline_enabled());
                initialValues.put("DISCOUNT_PRICE", item.getDiscountPrice());
                initialValues.put("PREPARE_TIME", item.getPrepareTime());
                initialValues.put("TYPE", item.getType());
                // insertOrThrow throws android.database.SQLException on failure instead of
                // returning -1, so a rejected meal aborts the whole seed here.
                db.insertOrThrow("MEAL", null, initialValues);
                initialValues.clear();
            }
            // Counts images instead of reading inserted IDs: the first drawable gets MEAL_ID 1,
            // the second 2, and so on. These only match real meal IDs when MEAL started empty and
            // meals were inserted in catItems order.
            int mImageId = 0;
            for (Integer img : mealSeedId) {
                Drawable imgDrawable;
                imgId = img;
                // Each drawable is resolved with the application theme, so
                // MainApplication.appContext must be set before seeding runs.
                imgDrawable = ResourcesCompat.getDrawable(getStringResources(), imgId, MainApplication.appContext.getTheme()
                );

                mImageId++;
                initialValues.clear();
                initialValues.put("MEAL_ID", mImageId);
                initialValues.put("IMAGE_DATA", setImageToDB(imgDrawable));
                // Each seeded meal gets exactly one image, stored at position 0.
                initialValues.put("POSITION", 0);
                db.insertOrThrow("MEAL_IMAGES", null, initialValues);
                initialValues.clear();
            }

            Cursor cursor = null;
            try {
                // Reads back the whole MEAL table rather than the seed list, so the history rows
                // carry the IDs SQLite actually assigned. Any meal row present before seeding is
                // copied as well.
                cursor = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE,PURCHASE_PRICE FROM MEAL", null);
                while (cursor.moveToNext()) {
                    int meal_id = cursor.getInt(cursor.getColumnIndex("ID"));
                    String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                    double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                    double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                    String unitType = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                    int printerID = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                    double purchasePrice = cursor.getDouble(cursor.getColumnIndex("PURCHASE_PRICE"));

                    initialValues.clear();
                    // The history row reuses the meal's ID, which ties each meal to its initial
                    // history entry.
                    initialValues.put("ID", meal_id);
                    initialValues.put("MEAL_NAME", mealName);
                    initialValues.put("PRICE", price);
                    initialValues.put("UNIT_TYPE_NAME", unitType);
                    initialValues.put("PRINTER", printerID);
                    initialValues.put("DISCOUNT_PRICE", discountPrice);
                    initialValues.put("PURCHASE_PRICE", purchasePrice);
                    db.insertOrThrow("MEAL_HISTORY", null, initialValues);
                    initialValues.clear();
                }
            } catch (Throwable e) {
                logger.recordException("initProducts db error. initmealhistory:  ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            initialValues.clear();
            ArrayList<PropertyItem> propertyItems = new ArrayList<>();

            // Property item IDs are always written explicitly (the insert loop has no zero check),
            // because PROPERTY rows below refer to them by these fixed numbers. Meals 9, 11, 12,
            // 13 and 20 each get a selectdeleteprops item and a selectaddprops item. Meals 16 to
            // 18 get only a selectaddprops item.
            PropertyItem propertyItem1 = new PropertyItem(1l, 9l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
            PropertyItem propertyItem2 = new PropertyItem(2l, 9l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem3 = new PropertyItem(3l, 11l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
            PropertyItem propertyItem4 = new PropertyItem(4l, 11l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem5 = new PropertyItem(5l, 12l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
            PropertyItem propertyItem6 = new PropertyItem(6l, 12l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem7 = new PropertyItem(7l, 13l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
            PropertyItem propertyItem8 = new PropertyItem(8l, 13l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem9 = new PropertyItem(9l, 16l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem10 = new PropertyItem(10l, 17l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem11 = new PropertyItem(11l, 18l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem12 = new PropertyItem(12l, 20l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
            PropertyItem propertyItem13 = new PropertyItem(13l, 20l, getStringResources().getString(R.string.selectaddprops), 1, 1);

            propertyItems.add(propertyItem1);
            propertyItems.add(propertyItem2);
            propertyItems.add(propertyItem3);
            propertyItems.add(propertyItem4);
            propertyItems.add(propertyItem5);
            propertyItems.add(propertyItem6);
            propertyItems.add(propertyItem7);
            propertyItems.add(propertyItem8);
            propertyItems.add(propertyItem9);
            propertyItems.add(propertyItem10);
            propertyItems.add(propertyItem11);
            propertyItems.add(propertyItem12);
            propertyItems.add(propertyItem13);


            // insertOrThrow makes a conflicting fixed ID stop the seed instead of being skipped.
            for (PropertyItem item : propertyItems) {
                initialValues.clear();
                initialValues.put("ID", item.getId());
                initialValues.put("MEAL_ID", item.getMealId());
                initialValues.put("NAME", item.getName());
                initialValues.put("TYPE", item.getType());
                initialValues.put("POSITION", item.getPosition());
                db.insertOrThrow("PROPERTY_ITEM", null, initialValues);
                initialValues.clear();
            }

            initialValues.clear();
            ArrayList<Property> propsList = new ArrayList<>();
            // The trailing number on each line matches a PROPERTY_ITEM ID above. For meal 9, the
            // four free removals point to item 1 and the five priced extras point to item 2.
            // Changing an item ID above means changing these links too.
            Property prop1 = new Property(0l, 9l, getStringResources().getString(R.string.NoBologna), 0, 0.0, 0, 1l);
            Property prop2 = new Property(0l, 9l, getStringResources().getString(R.string.NoSausage), 0, 0.0, 0, 1l);
            Property prop3 = new Property(0l, 9l, getStringResources().getString(R.string.NoJambon), 0, 0.0, 0, 1l);
            Property prop4 = new Property(0l, 9l, getStringResources().getString(R.string.NoMashroom), 0, 0.0, 0, 1l);
            Property prop5 = new Property(0l, 9l, getStringResources().getString(R.string.PermasanEdge), 1, 500.00, 1, 2l);
            Property prop6 = new Property(0l, 9l, getStringResources().getString(R.string.Onion), 1, 200.00, 1, 2l);
            Property prop7 = new Property(0l, 9l, getStringResources().getString(R.string.WhiteCheese), 1, 300.00, 1, 2l);
            Property prop8 = new Property(0l, 9l, getStringResources().getString(R.string.ExtraBologna), 1, 500.00, 1, 2l);
            Property prop9 = new Property(0l, 9l, getStringResources().getString(R.string.ExtraSousage), 1, 400.00, 1, 2l);

            Property prop10 = new Property(0l, 11l, getStringResources().getString(R.string.Onion), 0, 0.0, 0, 3l);
            Property prop11 = new Property(0l, 11l, "150gr", 1, 900.00, 1, 4l);
            Property prop12 = new Property(0l, 11l, getStringResources().getString(R.string.Ayran), 1, 500.00, 1, 4l);
            Property prop13 = new Property(0l, 11l, getStringResources().getString(R.string.FrenchFriesPotato), 1, 500.00, 1, 4l);
            Property prop14 = new Property(0l, 11l, getStringResources().getString(R.string.Dessert), 1, 700.00, 1, 4l);

            Property prop15 = new Property(0l, 12l, getStringResources().getString(R.string.Onion), 0, 0.0, 0, 5l);
            Property prop16 = new Property(0l, 12l, "150gr", 1, 900.00, 1, 6l);
            Property prop17 = new Property(0l, 12l, getStringResources().getString(R.string.Ayran), 1, 500.00, 1, 6l);
            Property prop18 = new Property(0l, 12l, getStringResources().getString(R.string.FrenchFriesPotato), 1, 500.00, 1, 6l);
            Property prop19 = new Property(0l, 12l, getStringResources().getString(R.string.Dessert), 1, 700.00, 1, 6l);

            Property prop20 = new Property(0l, 13l, getStringResources().getString(R.string.Onion), 0, 0.0, 0, 7l);
            Property prop21 = new Property(0l, 13l, getStringResources().getString(R.string.NoKetchup), 0, 0.0, 0, 7l);
            Property prop22 = new Property(0l, 13l, getStringResources().getString(R.string.Ayran), 1, 500.00, 1, 8l);
            Property prop23 = new Property(0l, 13l, getStringResources().getString(R.string.FrenchFriesPotato), 1, 500.00, 1, 8l);
            Property prop24 = new Property(0l, 13l, getStringResources().getString(R.string.Dessert), 1, 700.00, 1, 8l);

            // The game options for meals 16, 17 and 18 each hang off that meal's single
            // selectaddprops item (9, 10 and 11), with extra prices 400, 900 and 1400.
            Property prop25 = new Property(0l, 16l, getStringResources().getString(R.string.gameoption2), 1, 400.00, 1, 9l);
            Property prop26 = new Property(0l, 16l, getStringResources().getString(R.string.gameoption3), 1, 900.00, 1, 9l);
            Property prop27 = new Property(0l, 16l, getStringResources().getString(R.string.gameoption4), 1, 1400.00, 1, 9l);

            Property prop28 = new Property(0l, 17l, getStringResources().getString(R.string.gameoption2), 1, 400.00, 1, 10l);
            Property prop29 = new Property(0l, 17l, getStringResources().getString(R.string.gameoption3), 1, 900.00, 1, 10l);
            Property prop30 = new Property(0l, 17l, getStringResources().getString(R.string.gameoption4), 1, 1400.00, 1, 10l);

            Property prop31 = new Property(0l, 18l, getStringResources().getString(R.string.gameoption2), 1, 400.00, 1, 11l);
            Property prop32 = new Property(0l, 18l, getStringResources().getString(R.string.gameoption3), 1, 900.00, 1, 11l);
            Property prop33 = new Property(0l, 18l, getStringResources().getString(R.string.gameoption4), 1, 1400.00, 1, 11l);

            Property prop34 = new Property(0l, 20l, getStringResources().getString(R.string.Onion), 0, 0.0, 0, 12l);
            Property prop35 = new Property(0l, 20l, getStringResources().getString(R.string.NoKetchup), 0, 0.0, 0, 12l);
            Property prop36 = new Property(0l, 20l, getStringResources().getString(R.string.Ayran), 1, 500.00, 1, 12l);
            Property prop37 = new Property(0l, 20l, getStringResources().getString(R.string.FrenchFriesPotato), 1, 500.00, 1, 13l);
            Property prop38 = new Property(0l, 20l, getStringResources().getString(R.string.Dessert), 1, 700.00, 1, 13l);


            propsList.add(prop1);
            propsList.add(prop2);
            propsList.add(prop3);
            propsList.add(prop4);
            propsList.add(prop5);
            propsList.add(prop6);
            propsList.add(prop7);
            propsList.add(prop8);
            propsList.add(prop9);
            propsList.add(prop10);
            propsList.add(prop11);
            propsList.add(prop12);
            propsList.add(prop13);
            propsList.add(prop14);
            propsList.add(prop15);
            propsList.add(prop16);
            propsList.add(prop17);
            propsList.add(prop18);
            propsList.add(prop19);
            propsList.add(prop20);
            propsList.add(prop21);
            propsList.add(prop22);
            propsList.add(prop23);
            propsList.add(prop24);
            propsList.add(prop25);
            propsList.add(prop26);
            propsList.add(prop27);
            propsList.add(prop28);
            propsList.add(prop29);
            propsList.add(prop30);
            propsList.add(prop31);
            propsList.add(prop32);
            propsList.add(prop33);
            propsList.add(prop34);
            propsList.add(prop35);
            propsList.add(prop36);
            propsList.add(prop37);
            propsList.add(prop38);

            for (Property item : propsList) {
                initialValues.clear();
                // Property IDs are left to SQLite, unlike property items; nothing else in this
                // method refers to a property by its ID.
                if (item.getId() != 0) initialValues.put("ID", item.getId());
                initialValues.put("MEAL_ID", item.getMealId());
                initialValues.put("PROPERTY_NAME", item.getPropName());
                initialValues.put("PRICEABLE", item.getPriceable());
                initialValues.put("PRICE", item.getPrice());
                initialValues.put("TYPE", item.getType());
                initialValues.put("PROP_ITEM_ID", item.getPropItemId());
                db.insertOrThrow("PROPERTY", null, initialValues);
                initialValues.clear();
            }

        } else {
            // Runs only when the REPOS check failed, comparing the BUPOS constants' descriptions
            // with the same literal. Whether or not this block runs, the method returns
            // afterwards.
            if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {

                // Same positional pairing as the REPOS branch: 22 drawables for 22 meals, in
                // catItems order. Because bread, product10 and product05 come first, the cola
                // drawable here becomes the image of meal ID 4 rather than 1.
                mealSeedId = new ArrayList<>();
                mealSeedId.add(R.drawable.ekmek);
                mealSeedId.add(R.drawable.urun10);
                mealSeedId.add(R.drawable.urun05);
                mealSeedId.add(R.drawable.cola);
                mealSeedId.add(R.drawable.colabottle);
                mealSeedId.add(R.drawable.fanta);
                mealSeedId.add(R.drawable.beypazari);
                mealSeedId.add(R.drawable.domates);
                mealSeedId.add(R.drawable.biber);
                mealSeedId.add(R.drawable.salatalik);
                mealSeedId.add(R.drawable.sarimsak);
                mealSeedId.add(R.drawable.patates1);
                mealSeedId.add(R.drawable.sogan);
                mealSeedId.add(R.drawable.karpuz);
                mealSeedId.add(R.drawable.kavun);
                mealSeedId.add(R.drawable.icimsut);
                mealSeedId.add(R.drawable.seksut);
                mealSeedId.add(R.drawable.sekgunluksut);
                mealSeedId.add(R.drawable.sutas);
                mealSeedId.add(R.drawable.tostkasar);
                mealSeedId.add(R.drawable.tostsucuk);
                mealSeedId.add(R.drawable.tostkavurma);

                initialValues.clear();
                catItems = new ArrayList<>();

                // meal01 to meal03 are added before meal1, so every later variable lands three
                // places further on in the table: meal1 gets ID 4 and meal19 gets ID 22.
                Meal meal01 = new Meal(0l, getStringResources().getString(R.string.Bread)
                        , 125.00, 1l
                        , getStringResources().getString(R.string.NonBarcoded), 1, 1, getStringResources().getString(R.string.Kitchen1)
                        , 50, "", 1.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 0, 0.0,0,1);
                Meal meal02 = new Meal(0l, getStringResources().getString(R.string.product10)
                        , 100.00, 1l
                        , getStringResources().getString(R.string.NonBarcoded), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , null, "", 0.00, null, getStringResources().getString(R.string.Piece), 1, 0, "", 0, 0.0,0,1);
                Meal meal03 = new Meal(0l, getStringResources().getString(R.string.product05)
                        , 50.00, 1l
                        , getStringResources().getString(R.string.NonBarcoded), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , null, "", 0.00, null, getStringResources().getString(R.string.Piece), 1, 0, "", 0, 0.0,0,1);
                Meal meal1 = new Meal(0l, "Coca Cola(" + getStringResources().getString(R.string.Can) + ")"
                        , 800.00, 2l
                        , getStringResources().getString(R.string.Beverage), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "5449000000996", 5.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal2 = new Meal(0l, "Coca Cola(" + getStringResources().getString(R.string.Bottle) + ")"
                        , 700.00, 2l
                        , getStringResources().getString(R.string.Beverage), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "54492509", 5.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal3 = new Meal(0l, "Fanta(" + getStringResources().getString(R.string.Can) + ")"
                        , 800.00, 2l
                        , getStringResources().getString(R.string.Beverage), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "5449000003102", 5.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal4 = new Meal(0l, getStringResources().getString(R.string.MineralWater) + "(Beypazarı)"
                        , 600.00, 2l
                        , getStringResources().getString(R.string.Beverage), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "8691381000011", 3.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal5 = new Meal(0l, getStringResources().getString(R.string.Tomato)
                        , 800.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 6.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 6.0,0,1);
                Meal meal6 = new Meal(0l, getStringResources().getString(R.string.Pepper)
                        , 500.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 3.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 3.0,0,1);
                Meal meal7 = new Meal(0l, getStringResources().getString(R.string.Cucumber)
                        , 700.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 4.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 5.0,0,1);
                Meal meal8 = new Meal(0l, getStringResources().getString(R.string.Garlic)
                        , 1000.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 6.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 8.0,0,1);
                Meal meal9 = new Meal(0l, getStringResources().getString(R.string.FrenchFriesPotato)
                        , 500.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 3.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 4.0,0,1);
                Meal meal10 = new Meal(0l, getStringResources().getString(R.string.Onion)
                        , 600.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 4.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 4.0,0,1);
                Meal meal11 = new Meal(0l, getStringResources().getString(R.string.Watermelon)
                        , 400.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 2.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 2.0,0,1);
                Meal meal12 = new Meal(0l, getStringResources().getString(R.string.Melon)
                        , 750.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 4.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 5.0,0,1);
                Meal meal13 = new Meal(0l, getStringResources().getString(R.string.Icım)
                        , 375.00, 4l
                        , getStringResources().getString(R.string.Dairyproducts), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "8692971095011", 2.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal14 = new Meal(0l, getStringResources().getString(R.string.sek)
                        , 425.00, 4l
                        , getStringResources().getString(R.string.Dairyproducts), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "8692095011010", 3.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal15 = new Meal(0l, getStringResources().getString(R.string.sekdaily)
                        , 425.00, 4l
                        , getStringResources().getString(R.string.Dairyproducts), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "8692095339688", 2.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal16 = new Meal(0l, getStringResources().getString(R.string.sutas)
                        , 239.00, 4l
                        , getStringResources().getString(R.string.Dairyproducts), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "8690767002168", 1.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal17 = new Meal(0l, getStringResources().getString(R.string.CheeseToasted)
                        , 800.00, 5l
                        , getStringResources().getString(R.string.Toasts), 1, 1, getStringResources().getString(R.string.Kitchen1)
                        , null, "", 4.00, null, getStringResources().getString(R.string.Portion), 1, 0, getStringResources().getString(R.string.description_tostkasar), 1, 0.0,0,1);
                Meal meal18 = new Meal(0l, getStringResources().getString(R.string.SausageToasted)
                        , 800.00, 5l
                        , getStringResources().getString(R.string.Toasts), 1, 1, getStringResources().getString(R.string.Kitchen1)
                        , null, "", 4.00, null, getStringResources().getString(R.string.Portion), 1, 0, getStringResources().getString(R.string.description_tostsucuk), 1, 0.0,0,1);
                Meal meal19 = new Meal(0l, getStringResources().getString(R.string.RoastedToast)
                        , 1200.00, 5l
                        , getStringResources().getString(R.string.Toasts), 1, 1, getStringResources().getString(R.string.Kitchen1)
                        , null, "", 8.00, null, getStringResources().getString(R.string.Portion), 1, 0, getStringResources().getString(R.string.description_tostkavurma), 1, 0.0,0,1);
                int imgId;


                // This add order, not the variable names, decides the MEAL IDs that the image loop
                // counts through.
                catItems.add(meal01);
                catItems.add(meal02);
                catItems.add(meal03);
                catItems.add(meal1);
                catItems.add(meal2);
                catItems.add(meal3);
                catItems.add(meal4);
                catItems.add(meal5);
                catItems.add(meal6);
                catItems.add(meal7);
                catItems.add(meal8);
                catItems.add(meal9);
                catItems.add(meal10);
                catItems.add(meal11);
                catItems.add(meal12);
                catItems.add(meal13);
                catItems.add(meal14);
                catItems.add(meal15);
                catItems.add(meal16);
                catItems.add(meal17);
                catItems.add(meal18);
                catItems.add(meal19);
                for (Meal item : catItems) {
                    initialValues.clear();
                    if (item.getId() != 0) initialValues.put("ID", item.getId());
                    initialValues.put("MEAL_NAME", item.getMealName());
                    initialValues.put("PRICE", item.getPrice());
                    initialValues.put("CATEGORY_ID", item.getCategoryId());
                    initialValues.put("ENABLED", item.getEnabled());
                    initialValues.put("PRINTABLE", item.getPrintable());
                    initialValues.put("KITCHEN_NAME", item.getKitchenName());
                    initialValues.put("STOCK_NUMBER", item.getStockNumber());
                    initialValues.put("BARCODE", item.getMealQr());
                    initialValues.put("PURCHASE_PRICE", item.getPurchasePrice());
                    initialValues.put("CRITICAL_STOCK_NUMBER", item.getCriticalStockNumber());
                    initialValues.put("UNIT_TYPE_NAME", item.getUnitTypeName());
                    initialValues.put("PRINTER", item.getPrinterSelection());
                    initialValues.put("STOCK_ALERT", item.getStockAlert());
                    initialValues.put("DESCRIPTION", item.getDescription());
                    initialValues.put("ONLINE_ENABLED", item.getOnline_enabled());
                    initialValues.put("DISCOUNT_PRICE", item.getDiscountPrice());
                    initialValues.put("PREPARE_TIME", item.getPrepareTime());
                    initialValues.put("TYPE", item.getType());
                    db.insertOrThrow("MEAL", null, initialValues);
                    initialValues.clear();
                }
                // Same counter scheme as the REPOS branch: image N belongs to the Nth inserted
                // meal, assuming MEAL started empty.
                int mImageId = 0;
                for (Integer img : mealSeedId) {
                    Drawable imgDrawable;
                    imgId = img;
                    imgDrawable = ResourcesCompat.getDrawable(getStringResources(), imgId, MainApplication.appContext.getTheme()
                    );

                    mImageId++;
                    initialValues.clear();
                    initialValues.put("MEAL_ID", mImageId);
                    initialValues.put("IMAGE_DATA", setImageToDB(imgDrawable));
                    initialValues.put("POSITION", 0);
                    db.insertOrThrow("MEAL_IMAGES", null, initialValues);
                    initialValues.clear();
                }

                Cursor cursor = null;
                try {
                    // Copies every MEAL row into MEAL_HISTORY under the same ID. Failures are
                    // logged and rethrown, as in the REPOS branch.
                    cursor = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE,PURCHASE_PRICE FROM MEAL", null);
                    while (cursor.moveToNext()) {
                        int meal_id = cursor.getInt(cursor.getColumnIndex("ID"));
                        String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                        double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                        double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                        String unitType = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                        int printerID = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                        double purchasePrice = cursor.getDouble(cursor.getColumnIndex("PURCHASE_PRICE"));

                        initialValues.clear();
                        initialValues.put("ID", meal_id);
                        initialValues.put("MEAL_NAME", mealName);
                        initialValues.put("PRICE", price);
                        initialValues.put("UNIT_TYPE_NAME", unitType);
                        initialValues.put("PRINTER", printerID);
                        initialValues.put("DISCOUNT_PRICE", discountPrice);
                        initialValues.put("PURCHASE_PRICE", purchasePrice);
                        db.insertOrThrow("MEAL_HISTORY", null, initialValues);
                        initialValues.clear();
                    }
                } catch (Throwable e) {
                    logger.recordException("initProducts db error. initmealhistory: ", Util.getErrorMsg(e), e);
                    throw e;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                initialValues.clear();
                ArrayList<PropertyItem> propertyItems = new ArrayList<>();

                // Fixed property item IDs 1 to 6 again. The two branches never both run in one
                // call, so these cannot collide with the REPOS set.
                PropertyItem propertyItem1 = new PropertyItem(1l, 29l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
                PropertyItem propertyItem2 = new PropertyItem(2l, 29l, getStringResources().getString(R.string.selectaddprops), 1, 1);
                PropertyItem propertyItem3 = new PropertyItem(3l, 30l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
                PropertyItem propertyItem4 = new PropertyItem(4l, 30l, getStringResources().getString(R.string.selectaddprops), 1, 1);
                PropertyItem propertyItem5 = new PropertyItem(5l, 31l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
                PropertyItem propertyItem6 = new PropertyItem(6l, 31l, getStringResources().getString(R.string.selectaddprops), 1, 1);

                propertyItems.add(propertyItem1);
                propertyItems.add(propertyItem2);
                propertyItems.add(propertyItem3);
                propertyItems.add(propertyItem4);
                propertyItems.add(propertyItem5);
                propertyItems.add(propertyItem6);

                for (PropertyItem item : propertyItems) {
                    initialValues.clear();
                    initialValues.put("ID", item.getId());
                    initialValues.put("MEAL_ID", item.getMealId());
                    initialValues.put("NAME", item.getName());
                    initialValues.put("TYPE", item.getType());
                    initialValues.put("POSITION", item.getPosition());
                    db.insertOrThrow("PROPERTY_ITEM", null, initialValues);
                    initialValues.clear();
                }
                initialValues.clear();
                ArrayList<Property> propsList = new ArrayList<>();
                // Each trailing number is a property item ID from above. Free bran-bread choices
                // point to the selectdeleteprops items (1, 3, 5), and priced cheddar or sausage
                // extras point to the selectaddprops items (2, 4, 6).
                Property prop1 = new Property(0l, 29l, getStringResources().getString(R.string.doublecheddar), 1, 300.00, 1, 2l);
                Property prop2 = new Property(0l, 29l, getStringResources().getString(R.string.sausage), 1, 500.00, 1, 2l);
                Property prop3 = new Property(0l, 29l, getStringResources().getString(R.string.branbread), 0, 0.0, 0, 1l);
                Property prop4 = new Property(0l, 30l, getStringResources().getString(R.string.cheddar), 1, 300.00, 1, 4l);
                Property prop5 = new Property(0l, 30l, getStringResources().getString(R.string.branbread), 0, 0.0, 0, 3l);
                Property prop6 = new Property(0l, 31l, getStringResources().getString(R.string.cheddar), 1, 300.00, 1, 6l);
                Property prop7 = new Property(0l, 31l, getStringResources().getString(R.string.branbread), 0, 0.0, 0, 5l);

                propsList.add(prop1);
                propsList.add(prop2);
                propsList.add(prop3);
                propsList.add(prop4);
                propsList.add(prop5);
                propsList.add(prop6);
                propsList.add(prop7);

                for (Property item : propsList) {
                    initialValues.clear();
                    if (item.getId() != 0) initialValues.put("ID", item.getId());
                    initialValues.put("MEAL_ID", item.getMealId());
                    initialValues.put("PROPERTY_NAME", item.getPropName());
                    initialValues.put("PRICEABLE", item.getPriceable());
                    initialValues.put("PRICE", item.getPrice());
                    initialValues.put("TYPE", item.getType());
                    initialValues.put("PROP_ITEM_ID", item.getPropItemId());
                    db.insertOrThrow("PROPERTY", null, initialValues);
                    initialValues.clear();
                }
            }
            // menus are seeded only for the REPOS flavours
            return;
        }

        // Reached only after the REPOS branch, because the BUPOS branch returns before this point.
        initialValues.clear();
        // Menus carry explicit IDs that their items, products and options repeat as parent
        // references. The whole tree is therefore written top down, parent before children.
        ArrayList<Menu> menuItemsList = setInitialMenuData();

        for (Menu item : menuItemsList) {
            initialValues.clear();
            initialValues.put("ID", item.getMenuId());
            initialValues.put("MENU_NAME", item.getMenuName());
            initialValues.put("PRICE", item.getMenuPrice());
            initialValues.put("DESCRIPTION", item.getDescription());
            initialValues.put("IMAGE", item.getImgData());
            initialValues.put("ENABLED", item.getEnabled());
            initialValues.put("ONLINE_ENABLED", item.getOnline_enabled());
            initialValues.put("DISCOUNT_PRICE", item.getDiscountPrice());
            initialValues.put("PREPARE_TIME", item.getPrepare_time());
            initialValues.put("CATEGORY_ID", item.getCategoryId());
            initialValues.put("UNIT_TYPE_NAME", item.getUnitTypeName());
            // insert(), unlike insertOrThrow(), returns -1 on failure without throwing. The result
            // is not checked, so a rejected menu row does not stop the loop, and its item, product
            // and option rows are still written.
            db.insert("MENU", null, initialValues);

            // A null item list means a menu without items; only the MENU row is written.
            if (item.getMenuItemList() != null) {
                for (Menu.Menu_Item menuItemList : item.getMenuItemList()) {
                    initialValues.clear();
                    initialValues.put("ID", menuItemList.getMenuItemId());
                    // Menu items take the parent menu's ID, so the menu must be stored under the
                    // same ID that is read here.
                    initialValues.put("MENU_ID", item.getMenuId());
                    initialValues.put("NAME", menuItemList.getName());
                    initialValues.put("TYPE", menuItemList.getType());
                    initialValues.put("POSITION", menuItemList.getPosition());
                    initialValues.put("MAX_SELECTION", menuItemList.getMaxSelection());
                    initialValues.put("MIN_SELECTION", menuItemList.getMinSelection());
                    initialValues.put("CONNECTED_ITEM_POS", menuItemList.getConnectedItemPos());
                    db.insert("MENU_ITEM", null, initialValues);

                    // Products and options repeat both the menu ID and the menu item ID of their
                    // parents. A null list is skipped and leaves that item without products or
                    // options.
                    if (menuItemList.getMenuProductsList() != null) {
                        for (Menu.Menu_Item.Menu_Products menuProductsList : menuItemList.getMenuProductsList()) {
                            initialValues.clear();
                            initialValues.put("ID", menuProductsList.getMenuProductId());
                            initialValues.put("MENU_ID", item.getMenuId());
                            initialValues.put("MENU_ITEM_ID", menuItemList.getMenuItemId());
                            initialValues.put("MEAL_ID", menuProductsList.getMealId());
                            initialValues.put("EXTRA_PRICE", menuProductsList.getExtraPrice());
                            db.insert("MENU_PRODUCTS", null, initialValues);
                        }
                    }

                    if (menuItemList.getMenuOptionsList() != null) {
                        for (Menu.Menu_Item.Menu_Options menuOptionsList : menuItemList.getMenuOptionsList()) {
                            initialValues.clear();
                            initialValues.put("ID", menuOptionsList.getMenuOptionId());
                            initialValues.put("MENU_ID", item.getMenuId());
                            initialValues.put("MENU_ITEM_ID", menuItemList.getMenuItemId());
                            initialValues.put("OPTION_NAME", menuOptionsList.getName());
                            initialValues.put("EXTRA_PRICE", menuOptionsList.getExtraPrice());
                            initialValues.put("TYPE", menuOptionsList.getType());
                            db.insert("MENU_OPTIONS", null, initialValues);
                        }
                    }
                }
            }
        }


        // Copies every MENU row into MENU_HISTORY under the same ID. try-with-resources closes the
        // cursor whether the loop finishes or throws.
        try (Cursor cursor = db.rawQuery("SELECT ID, MENU_NAME, PRICE ,DISCOUNT_PRICE, UNIT_TYPE_NAME FROM MENU",null)) {

            int mealID = 0;
            String mealName;
            int mealPrice;
            double discountPrice;
            String unitType;

            while (cursor.moveToNext()) {
                mealID = cursor.getInt(cursor.getColumnIndex("ID"));
                mealName = cursor.getString(cursor.getColumnIndex("MENU_NAME"));
                mealPrice = cursor.getInt(cursor.getColumnIndex("PRICE"));
                discountPrice = cursor.getInt(cursor.getColumnIndex("DISCOUNT_PRICE"));
                unitType = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));

                initialValues.clear();
                initialValues.put("ID", mealID);
                initialValues.put("MENU_NAME", mealName);
                initialValues.put("PRICE", mealPrice);
                initialValues.put("UNIT_TYPE_NAME", unitType);
                initialValues.put("DISCOUNT_PRICE", discountPrice);
                db.insertOrThrow("MENU_HISTORY", null, initialValues);
                initialValues.clear();
            }
        } catch (Throwable e) {
            logger.recordException("initProducts db error. getMenuList:  ", Util.getErrorMsg(e), e);
            throw e;
        }

    }

    /**
     * Inserts the single default business-profile row. Calling it twice inserts a second row
     * unless the table forbids it.
     */
    public static void initRestData(SQLiteDatabase db) {
        ContentValues cvec = new ContentValues();
        // The branch is chosen by which flavor's description equals "reposPlay". The else branch
        // takes every flavor not listed, so exactly one RESTAURANT_DATA row is always inserted.
        if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.WAITER.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
            cvec.clear();
            cvec.put("NAME", "RePos İşletme");
            // LoginActivity.getStringResources() and MainApplication.appContext must already be
            // usable when this runs. Strings and drawables are read through them.
            cvec.put("ADRESS", "ACME YAZILIM A.Ş. / " + LoginActivity.getStringResources().getString(R.string.addressturkuaz));
            cvec.put("PHONE", "555 000 00 00");
            cvec.put("WORKING_HOURS", "08:00-19:00");
            cvec.put("WEBSITE", "http://cafe.example/");
            cvec.put("IMAGE_DATA",
                    setImageToDBPNG(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                            R.drawable.repos_logo_final, MainApplication.appContext.getTheme())));
            cvec.put("ONLINE_BANNER",
                    setImageToDBPNG(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                            R.drawable.defaultbanner, MainApplication.appContext.getTheme())));
            cvec.put("WHATSAPP", "555 000 00 00");
            cvec.put("INSTAGRAM", "cafedemo.app");
            cvec.put("COUNTRY_CODE", "90");
            cvec.put("MAIL", "info@cafe.example");
        } else {
            cvec.clear();
            cvec.put("NAME", "MarketPOS Market/Büfe");
            cvec.put("ADRESS", "ACME YAZILIM A.Ş. / " + LoginActivity.getStringResources().getString(R.string.addressturkuaz));
            cvec.put("PHONE", "555 000 00 00");
            cvec.put("WORKING_HOURS", "08:00-19:00");
            cvec.put("WEBSITE", "http://shop.example/");
            cvec.put("IMAGE_DATA",
                    setImageToDBPNG(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                            R.drawable.marketpos_logo, MainApplication.appContext.getTheme())));
            cvec.put("ONLINE_BANNER",
                    setImageToDBPNG(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                            R.drawable.marketposbanner, MainApplication.appContext.getTheme())));
            cvec.put("WHATSAPP", "555 000 00 00");
            cvec.put("INSTAGRAM", "shopdemo.app");
            cvec.put("COUNTRY_CODE", "90");
            cvec.put("MAIL", "info@shop.example");
        }
        db.insertOrThrow("RESTAURANT_DATA", null, cvec);
        cvec.clear();
    }

    /**
     * Seeds subscription rows only for the two Play Store flavors, keyed to this device's Android
     * ID.
     */
    public static void initSubscriptions(SQLiteDatabase db) {
        ContentValues cvec = new ContentValues();
        if ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            cvec.clear();
            {
                ArrayList<PlayStoreHistory> subScriptions = new ArrayList<>();
                try {
                    // If getAndroidId throws, the list is still empty, so no subscription rows are
                    // written. The exception is printed and not rethrown. A SQLException from the
                    // insert loop is not caught here and does propagate.
                    String accountId = SecurityUtil.getAndroidId(MainApplication.appContext);
                            // Four plans priced in TRY. For example, 12 months at 550.00 against
                            // 12 × 54.00 = 648.00 when paid monthly.
                            subScriptions.add(new PlayStoreHistory(0, "1 Aylık Abonelik", Constants.ReposSubScriptions.MONTHLY.getDescription(), accountId, "-", 54.00, 0, "TRY", 0.00, String.valueOf(30)));
                    subScriptions.add(new PlayStoreHistory(0, "3 Aylık Abonelik", Constants.ReposSubScriptions.MONTHLY3X.getDescription(), accountId, "-", 155.00, 0, "TRY", 0.00, String.valueOf(30)));
                    subScriptions.add(new PlayStoreHistory(0, "6 Aylık Abonelik", Constants.ReposSubScriptions.MONTHLY6X.getDescription(), accountId, "-", 300.00, 0, "TRY", 0.00, String.valueOf(30)));
                    subScriptions.add(new PlayStoreHistory(0, "12 Aylık Abonelik", Constants.ReposSubScriptions.YEARLY.getDescription(), accountId, "-", 550.00, 0, "TRY", 0.00, String.valueOf(30)));

                    for (PlayStoreHistory ur : subScriptions) {
                        cvec.clear();
                        // Every plan above is built with id 0, so ID is never put and the table
                        // supplies it.
                        if (ur.getId() != 0) {
                            cvec.put("ID", ur.getId());
                        }
                        cvec.put("ITEM_TITLE", ur.getItemTitle());
                        cvec.put("ITEM_NAME", ur.getItemName());
                        cvec.put("DEVICE_ID", ur.getDeviceId());
                        cvec.put("ITEM_DETAIL", ur.getItemDetail());
                        cvec.put("ITEM_PRICE", ur.getItemPrice());
                        cvec.put("PURCHASE_STATUS", ur.getPurchasedStatus());
                        cvec.put("CURRENCY", ur.getCurrency());
                        cvec.put("PRO_PRICE", ur.getCurrency());
                        cvec.put("FREE_TRIAL_DAY", ur.getFreeTrialDay());
                        db.insertOrThrow("PLAYSTORE_HISTORY", null, cvec);
                        cvec.clear();
                    }
                } catch (ReposException e) {
                    e.printStackTrace();
                }
            }
        } else if ("reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            cvec.clear();
            {
                ArrayList<PlayStoreHistory> subScriptions = new ArrayList<>();
                try {
                    String accountId = SecurityUtil.getAndroidId(MainApplication.appContext);
                            subScriptions.add(new PlayStoreHistory(0, "1 Aylık Abonelik", Constants.BuPOSSubScriptions.MONTHLY.getDescription(), accountId, "-", 54.00, 0, "TRY", 0.00, String.valueOf(30)));
                    subScriptions.add(new PlayStoreHistory(0, "3 Aylık Abonelik", Constants.BuPOSSubScriptions.MONTHLY3X.getDescription(), accountId, "-", 155.00, 0, "TRY", 0.00, String.valueOf(30)));
                    subScriptions.add(new PlayStoreHistory(0, "6 Aylık Abonelik", Constants.BuPOSSubScriptions.MONTHLY6X.getDescription(), accountId, "-", 300.00, 0, "TRY", 0.00, String.valueOf(30)));
                    subScriptions.add(new PlayStoreHistory(0, "12 Aylık Abonelik", Constants.BuPOSSubScriptions.YEARLY.getDescription(), accountId, "-", 550.00, 0, "TRY", 0.00, String.valueOf(30)));

                    for (PlayStoreHistory ur : subScriptions) {
                        cvec.clear();
                        if (ur.getId() != 0) {
                            cvec.put("ID", ur.getId());
                        }
                        cvec.put("ITEM_TITLE", ur.getItemTitle());
                        cvec.put("ITEM_NAME", ur.getItemName());
                        cvec.put("DEVICE_ID", ur.getDeviceId());
                        cvec.put("ITEM_DETAIL", ur.getItemDetail());
                        cvec.put("ITEM_PRICE", ur.getItemPrice());
                        cvec.put("PURCHASE_STATUS", ur.getPurchasedStatus());
                        cvec.put("CURRENCY", ur.getCurrency());
                        cvec.put("PRO_PRICE", ur.getCurrency());
                        cvec.put("FREE_TRIAL_DAY", ur.getFreeTrialDay());
                        db.insertOrThrow("PLAYSTORE_HISTORY", null, cvec);
                        cvec.clear();
                    }
                } catch (ReposException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void initTax(SQLiteDatabase db) {
        ContentValues cvec = new ContentValues();
        cvec.clear();
        // One enabled tax row at 8 percent, typed as included in price.
        cvec.put("NAME", LoginActivity.getStringResources().getString(R.string.kdv));
        cvec.put("PERCENT", 8);
        cvec.put("TYPE", Constants.SaleTaxType.INCLUDED_IN_PRICE.getCode());
        cvec.put("ENABLE", 1);
        db.insertOrThrow("SALE_TAX", null, cvec);
    }

    public static void initUnitTypes(SQLiteDatabase db) {
        ContentValues cvec = new ContentValues();
        // Unit sets differ by flavor: two units for the first group and six for the second. A
        // flavor in neither group gets no UNIT_TYPE rows.
        if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.REMOTE.getDescription())) {
            cvec.clear();

            {
                ArrayList<UnitType> unitsTypes = new ArrayList<>();
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Piece)));
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Kilogram)));

                for (UnitType ur : unitsTypes) {
                    cvec.clear();
                    // Units are all built with id 0, so ID is always left out.
                    if (ur.getId() != 0) {
                        cvec.put("ID", ur.getId());
                    }
                    cvec.put("UNIT_TYPE_NAME", ur.getUnitName());
                    db.insertOrThrow("UNIT_TYPE", null, cvec);
                    cvec.clear();
                }
            }
        } else if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.WAITER.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
            cvec.clear();
            {
                ArrayList<UnitType> unitsTypes = new ArrayList<>();
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Piece)));
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Portion)));
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Gram)));
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Kilogram)));
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Plate)));
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.perHour)));

                for (UnitType ur : unitsTypes) {
                    cvec.clear();
                    if (ur.getId() != 0) {
                        cvec.put("ID", ur.getId());
                    }
                    cvec.put("UNIT_TYPE_NAME", ur.getUnitName());
                    db.insertOrThrow("UNIT_TYPE", null, cvec);
                    cvec.clear();
                }
            }
        }
    }

    /**
     * Must run after USER has been filled, since it only copies rows already there.
     */
    public static void initUserLicanseData(SQLiteDatabase db) {
        ContentValues cvec = new ContentValues();
        try {
            // Copies every user except 'master' into USER_LICENSE. The user's ID is reused as both
            // ID and USER_ID, so an ID already present in USER_LICENSE makes insertOrThrow throw.
            // The ORDER BY only fixes insert order.
            try (Cursor cursor = db.rawQuery("SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED ,PHONE , COUNTRY_CODE ,MAIL FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME", null)) {
                while (cursor.moveToNext()) {
                    // getColumnIndex returns -1 for a column missing from the SELECT. The three
                    // read here are all listed in it.
                    long id = cursor.getLong(cursor.getColumnIndex("ID"));
                    String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    int role = cursor.getInt(cursor.getColumnIndex("ROLE"));

                    cvec.clear();
                    cvec.put("ID", id);
                    cvec.put("USER_ID", id);
                    cvec.put("USER_NAME", userName);
                    cvec.put("USER_ROLE_CODE", role);
                    // Every copied user starts with an active license and an empty SKU.
                    cvec.put("SUBSCRIPTION_MANAGER_SKU", "");
                    cvec.put("LICENSE_ACTIVE", 1);

                    db.insertOrThrow("USER_LICENSE", null, cvec);
                }
            }
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("initUserLicanseData db error. getUserList in initUserLicanseData()", errorMsg, e);
            throw e;
        }
    }

    /**
     * Seeds the five default users, one USER_HISTORY row for each, and the default per-role
     * authorizations. USER, USER_HISTORY and USER_AUTHORIZATIONS must already exist. insertOrThrow
     * makes any insert that the table rejects throw, so a second run against the same rows fails.
     * Names come from LoginActivity's string resources, which must be reachable when this runs.
     */
    public static void initUsers(SQLiteDatabase db) {


        ContentValues cv = new ContentValues();
        cv.clear();
        // IDs are given explicitly, so each role keeps a fixed ID (1 SERVICE, 2 ADMIN, 3 WAITER, 4
        // KITCHEN, 5 COURIER) whatever the insert order. ADMIN and SERVICE share the same user
        // name and differ only by ID and role.
        cv.put("ID", 2);
        cv.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.Admin1));
        cv.put("PASSWORD", "");
        // ROLE stores the role's description, which the role checks below compare with ==, so it
        // is an int.
        cv.put("ROLE", Constants.RoleCode.ADMIN.getDescription());
        cv.put("ENABLED", 1);
        cv.put("PHONE", "");
        cv.put("COUNTRY_CODE", "");
        cv.put("MAIL", "");
        db.insertOrThrow("USER", null, cv);
        cv.clear();

        cv.put("ID", 1);
        cv.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.Admin1));
        cv.put("PASSWORD", "");
        cv.put("ROLE", Constants.RoleCode.SERVICE.getDescription());
        cv.put("ENABLED", 1);
        cv.put("PHONE", "");
        cv.put("COUNTRY_CODE", "");
        cv.put("MAIL", "");
        db.insertOrThrow("USER", null, cv);
        cv.clear();

        cv.put("ID", 4);
        cv.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.KitchenDB));
        cv.put("PASSWORD", "");
        cv.put("ROLE", Constants.RoleCode.KITCHEN.getDescription());
        cv.put("ENABLED", 1);
        cv.put("PHONE", "");
        cv.put("COUNTRY_CODE", "");
        cv.put("MAIL", "");
        db.insertOrThrow("USER", null, cv);
        cv.clear();

        cv.put("ID", 3);
        cv.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.Waiter));
        cv.put("PASSWORD", "");
        cv.put("ROLE", Constants.RoleCode.WAITER.getDescription());
        cv.put("ENABLED", 1);
        cv.put("PHONE", "");
        cv.put("COUNTRY_CODE", "");
        cv.put("MAIL", "");
        db.insertOrThrow("USER", null, cv);
        cv.clear();

        // The courier is the only seeded user with a phone and a country code. All the others get
        // empty strings.
        cv.put("ID", 5);
        cv.put("USER_NAME", LoginActivity.getStringResources().getString(R.string.courier1));
        cv.put("PASSWORD", "");
        cv.put("ROLE", Constants.RoleCode.COURIER.getDescription());
        cv.put("ENABLED", 1);
        cv.put("PHONE", "5550000000");
        cv.put("COUNTRY_CODE", "90");
        cv.put("MAIL", "");
        db.insertOrThrow("USER", null, cv);
        cv.clear();

        // Users are re-read from the table instead of reusing the values just inserted, so the IDs
        // and roles that go into the authorization rows are the stored ones. Rows named 'master'
        // are skipped, and the name ordering fixes the order in which history and authorization
        // rows are written.
        String sqlString = "SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED "
                + " ,PHONE , COUNTRY_CODE ,MAIL "
                + " FROM USER WHERE USER_NAME <> 'master' "
                + " ORDER BY USER_NAME";
        int id, roleCode, enabled;
        String userName, password;
        String cCode, phone, mail;

        ArrayList<User> userList = new ArrayList<>();
        try (Cursor cur = db.rawQuery(sqlString, null)) {
            while (cur.moveToNext()) {

                // Every column read here is named in the SELECT, so getColumnIndex finds each one.
                id = cur.getInt(cur.getColumnIndex("ID"));
                userName = cur.getString(cur.getColumnIndex("USER_NAME"));
                password = cur.getString(cur.getColumnIndex("PASSWORD"));
                roleCode = cur.getInt(cur.getColumnIndex("ROLE"));
                enabled = cur.getInt(cur.getColumnIndex("ENABLED"));
                phone = cur.getString(cur.getColumnIndex("PHONE"));
                cCode = cur.getString(cur.getColumnIndex("COUNTRY_CODE"));
                mail = cur.getString(cur.getColumnIndex("MAIL"));

                // The User objects exist only to drive the authorization loop below. Nothing is
                // returned.
                User user = new User(id, userName, password, roleCode, enabled, phone, cCode, mail);
                userList.add(user);
                // The cleared values drop any USER columns, so only the four history columns are
                // sent to USER_HISTORY. Each selected user gets exactly one history row.
                cv.clear();
                cv.put("ID", id);
                cv.put("USER_NAME", userName);
                cv.put("ROLECODE", roleCode);
                cv.put("MAIL", mail);
                db.insertOrThrow("USER_HISTORY", null, cv);
                cv.clear();

            }
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("initUsers db error. getUserList: ", errorMsg, e);
            throw e;
        }
        // default authorizations per role; the set depends on the build flavor
        User_Auth user_Auth;
        ArrayList<User_Auth> userAuthList = new ArrayList<>();
        for (User eachUser : userList) {
            // The literal "reposPlay" is compared against the flavor descriptions, so which set of
            // defaults is used depends only on those constants. If neither branch matches, no
            // authorization rows are written at all.
            if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription())
                    || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                // ADMIN and SERVICE get the same 16 codes, all enabled. KITCHEN and COURIER users
                // fall through every branch here and in the other flavor, so they get no
                // authorization rows.
                if (eachUser.getRoleCode() == (Constants.RoleCode.ADMIN.getDescription())
                        || eachUser.getRoleCode() == (Constants.RoleCode.SERVICE.getDescription())) {
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1);
                    userAuthList.add(user_Auth);
                } else if (eachUser.getRoleCode() == (Constants.RoleCode.CASH_REGISTER.getDescription())) {
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1);
                    userAuthList.add(user_Auth);
                } else if (eachUser.getRoleCode() == (Constants.RoleCode.WAITER.getDescription())) {
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REVIEW_OTHER_USERS_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DIRECT_PRINT.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.RECEIVE_PAYMENT.getCode(), 1);
                    userAuthList.add(user_Auth);
                }

            } else if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription())
                    || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                // This flavor uses a shorter list of 11 codes, without the table-order codes. Here
                // only ADMIN, SERVICE and CASH_REGISTER get rows.
                if ((eachUser.getRoleCode() == (Constants.RoleCode.ADMIN.getDescription())
                        || eachUser.getRoleCode() == (Constants.RoleCode.SERVICE.getDescription()))) {
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                } else if (eachUser.getRoleCode() == (Constants.RoleCode.CASH_REGISTER.getDescription())) {
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 0);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1);
                    userAuthList.add(user_Auth);
                    user_Auth = new User_Auth(0, eachUser.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1);
                    userAuthList.add(user_Auth);
                }
            }
        }

        for (User_Auth eachAuth : userAuthList) {
            // Every entry built above has id 0, so no ID column is written for these rows. The
            // clear at the end of each pass keeps an ID from one row from carrying into the next.
            if (eachAuth.getId() != 0) {
                cv.put("ID", eachAuth.getId());
            }
            cv.put("USER_ID", eachAuth.getUserId());
            cv.put("AUTH_CODE", eachAuth.getAuthCode());
            cv.put("ENABLED", eachAuth.getEnabled());
            db.insertOrThrow("USER_AUTHORIZATIONS", null, cv);
            cv.clear();
        }

    }

	// Disables every sale tax and re-enables only the first one; seeds the default taxes when none exist.
	public static void refactorErrosOnSaleTax(SQLiteDatabase db) {

		List<SaleTax> saleTaxList = new ArrayList<SaleTax>();
		try {
			// All rows are read and the cursor closed before any update, so no table is written
			// while the query is still open.
			try (Cursor c = db.rawQuery("SELECT * FROM SALE_TAX", null)) {
				while (c.moveToNext()) {
					long id = c.getLong(c.getColumnIndex("ID"));
					String name = c.getString(c.getColumnIndex("NAME"));
					double percent = c.getDouble(c.getColumnIndex("PERCENT"));
					int type = c.getInt(c.getColumnIndex("TYPE"));
					int enable = c.getInt(c.getColumnIndex("ENABLE"));

					SaleTax item = new SaleTax(id, name, percent, type, enable);
					saleTaxList.add(item);
				}
			}
		}

		catch (Throwable e) {
			// Rethrown after logging, so a failed read stops the method before any tax is changed.
			logger.recordException("refactorErrosOnSaleTax db error. getSaleTaxList:", Util.getErrorMsg(e), e);
			throw e;
		}

		if (saleTaxList.size() > 0) {
			ContentValues cv = new ContentValues();
			for (SaleTax tax : saleTaxList) {
				// Every column is rewritten, but only ENABLE changes; the other columns go back
				// with the values just read.
				tax.setEnable(0);
				cv.clear();

				cv.put("NAME", tax.getName());
				cv.put("PERCENT", tax.getPercent());
				cv.put("TYPE", tax.getType());
				cv.put("ENABLE", tax.getEnable());

				db.update("SALE_TAX", cv,
						"ID=?", new String[] { Long.toString(tax.getId()) });
			}

			// The tax left enabled is the first row the unordered query returned.
			SaleTax saleTax = saleTaxList.get(0);
			saleTax.setEnable(1);
			cv.clear();

			cv.put("NAME", saleTax.getName());
			cv.put("PERCENT", saleTax.getPercent());
			cv.put("TYPE", saleTax.getType());
			cv.put("ENABLE", saleTax.getEnable());

			db.update("SALE_TAX", cv,
					"ID=?", new String[] { Long.toString(saleTax.getId()) });

		} else {
			initTax(db);
		}

	}

	/**
	 * Copies every customer into CUSTOMER_HISTORY with HID and ID both set to the customer's ID,
	 * so each history row points back to its source. A rejected insert throws, is logged and
	 * rethrown.
	 */
	public static void refactoringInitCustomerHistoryTable(SQLiteDatabase db) {

		ContentValues insertValuesMap = new ContentValues();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM CUSTOMERS", null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor
						.getColumnIndex("NAME"));
				String phone1 = cursor.getString(cursor
						.getColumnIndex("PHONE_1"));
				String phone2 = cursor.getString(cursor
						.getColumnIndex("PHONE_2"));
				String phone3 = cursor.getString(cursor
						.getColumnIndex("PHONE_3"));
				String address1 = cursor.getString(cursor
						.getColumnIndex("ADDRESS_1"));
				String address2 = cursor.getString(cursor
						.getColumnIndex("ADDRESS_2"));
				int address1Type = cursor.getInt(cursor
						.getColumnIndex("ADDRESS_1_TYPE"));
				int address2Type = cursor.getInt(cursor
						.getColumnIndex("ADDRESS_2_TYPE"));
				String address1Title = cursor.getString(cursor
						.getColumnIndex("ADDRESS_1_TITLE"));
				String address2Title = cursor.getString(cursor
						.getColumnIndex("ADDRESS_2_TITLE"));
				String mail = cursor.getString(cursor
						.getColumnIndex("E_MAIL"));
				String note = cursor.getString(cursor
						.getColumnIndex("NOTE"));

				String countryCode = cursor.getString(cursor
						.getColumnIndex("COUNTRY_CODE"));

				String uid = cursor.getString(cursor
						.getColumnIndex("UID"));

				// The same ContentValues serves every row, so it is cleared first to carry no key
				// over from the previous row.
				insertValuesMap.clear();

				insertValuesMap.put("HID", id);

				insertValuesMap.put("ID", id);
				insertValuesMap.put("NAME", name);
				insertValuesMap.put("PHONE_1",
						phone1);
				insertValuesMap.put("PHONE_2",
						phone2);
				insertValuesMap.put("PHONE_3",
						phone3);
				insertValuesMap.put("ADDRESS_1",
						address1);
				insertValuesMap.put("ADDRESS_2",
						address2);
				insertValuesMap.put(
						"ADDRESS_1_TYPE", address1Type);
				insertValuesMap.put(
						"ADDRESS_2_TYPE", address2Type);
				insertValuesMap.put(
						"ADDRESS_1_TITLE",
						address1Title);
				insertValuesMap.put(
						"ADDRESS_2_TITLE",
						address2Title);

				insertValuesMap.put("E_MAIL", mail);
				insertValuesMap.put("NOTE", note);

				insertValuesMap.put(
						"COUNTRY_CODE", countryCode);

				insertValuesMap.put("UID", uid);

				db.insertOrThrow("CUSTOMER_HISTORY", null, insertValuesMap);
				insertValuesMap.clear();

			}

		} catch (Throwable e) {
			logger.recordException(
					"refactoringInitCustomerHistoryTable db error.",
					Util.getErrorMsg(e), e);
			throw e;
		} finally {
			// Closing in finally releases the cursor on both the normal and the rethrow path.
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Copies each meal's name, prices, unit type and printer into MEAL_HISTORY, keyed the same way
	 * as the customer copy; other MEAL columns are not carried over.
	 */
	public static void refactoringInitMealHistoryTable(SQLiteDatabase db) {

		ContentValues insertValuesMap = new ContentValues();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE,PURCHASE_PRICE FROM MEAL", null);
			while (cursor.moveToNext()) {

				int id = cursor.getInt(cursor.getColumnIndex("ID"));

				String mealName = cursor.getString(cursor
						.getColumnIndex("MEAL_NAME"));
				double price = cursor.getDouble(cursor
						.getColumnIndex("PRICE"));
				double discountPrice = cursor.getDouble(cursor
						.getColumnIndex("DISCOUNT_PRICE"));
				double purchasePrice = cursor.getDouble(cursor
						.getColumnIndex("PURCHASE_PRICE"));

				String unitTypeName = cursor.getString(cursor
						.getColumnIndex("UNIT_TYPE_NAME"));
				int printer = cursor.getInt(cursor
						.getColumnIndex("PRINTER"));

				insertValuesMap.clear();
				insertValuesMap.put("HID", id);

				insertValuesMap.put("ID", id);
				insertValuesMap.put("MEAL_NAME", mealName);
				insertValuesMap.put("PRICE", price);
				insertValuesMap.put("UNIT_TYPE_NAME", unitTypeName);
				insertValuesMap.put("PRINTER", printer);
				insertValuesMap.put("DISCOUNT_PRICE", discountPrice);
				insertValuesMap.put("PURCHASE_PRICE", purchasePrice);

				db.insertOrThrow("MEAL_HISTORY", null, insertValuesMap);
				insertValuesMap.clear();
			}
		} catch (Throwable e) {
			logger.recordException(
					"refactoringInitMealHistoryTable db error.",
					Util.getErrorMsg(e), e);

			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Copies each table's name and order type into MEAL_TABLE_HISTORY, with HID equal to its ID.
	 */
	public static void refactoringInitMealTableHistoryTable(SQLiteDatabase db) {

		ContentValues insertValuesMap = new ContentValues();
		try {
			try (Cursor cursor = db.rawQuery("SELECT * FROM MEAL_TABLE", null)) {
				while (cursor.moveToNext()) {
					int id = cursor
							.getInt(cursor.getColumnIndex("ID"));

					String tableName = cursor
							.getString(cursor.getColumnIndex("TABLE_NAME"));

					int orderType = cursor
							.getInt(cursor.getColumnIndex("ORDER_TYPE"));

					insertValuesMap.clear();

					insertValuesMap.put("HID", id);

					insertValuesMap.put("ID", id);
					insertValuesMap.put("TABLE_NAME", tableName);
					insertValuesMap.put("ORDER_TYPE", orderType);
					db.insertOrThrow("MEAL_TABLE_HISTORY", null, insertValuesMap);
					insertValuesMap.clear();
				}
			}
		}

		catch (Throwable e) {
			logger.recordException(
					"refactoringInitMealTableHistoryTable db error.",
					Util.getErrorMsg(e), e);

			throw e;
		}

	}

	/**
	 * Registers six tables in ONLINE_SYNC_TABLE, each stamped with the current time; the 0 passed
	 * as ID is never written, so the row ID comes from the table itself.
	 */
	public static void refactoringInitNewSyncTables(SQLiteDatabase db) {

		ContentValues insertValuesMap = new ContentValues();

		ArrayList<OnlineSyncTable> syncList = new ArrayList<OnlineSyncTable>();

		syncList.add(new OnlineSyncTable(0,
				Constants.TableName.MEAL_HISTORY.getDescription(), new Date(
				System.currentTimeMillis())));
		syncList.add(new OnlineSyncTable(0,
				Constants.TableName.MENU.getDescription(), new Date(
				System.currentTimeMillis())));
		syncList.add(new OnlineSyncTable(0,
				Constants.TableName.CUSTOMER_HISTORY.getDescription(), new Date(
				System.currentTimeMillis())));
		syncList.add(new OnlineSyncTable(0,
				Constants.TableName.MENU_HISTORY.getDescription(), new Date(
				System.currentTimeMillis())));
		syncList.add(new OnlineSyncTable(0,
				Constants.TableName.USER_HISTORY.getDescription(), new Date(
				System.currentTimeMillis())));
		syncList.add(new OnlineSyncTable(0,
				Constants.TableName.MEAL_TABLE_HISTORY.getDescription(), new Date(
				System.currentTimeMillis())));

		// Times are written in the device's time zone on a 24-hour clock, so 2:05:09 PM is stored
		// as "14:05:09" after the date.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getDefault());

		for (OnlineSyncTable tableItem : syncList) {
			insertValuesMap.put("TABLE_NAME", tableItem.getTableName());
			// A missing update time is stored as SQL NULL rather than formatted.
			insertValuesMap.put("UPDATED_TABLE_TIME",
					(tableItem.getUpdateTime() == null) ? null : format.format(tableItem.getUpdateTime()));

			db.insertOrThrow("ONLINE_SYNC_TABLE", null, insertValuesMap);
			insertValuesMap.clear();
		}

	}

	/**
	 * Copies every user except 'master' into USER_HISTORY in name order, storing ROLE under
	 * ROLECODE and setting HID equal to the user's ID.
	 */
	public static void refactoringInitUserHistoryTable(SQLiteDatabase db) {
		ContentValues insertValuesMap = new ContentValues();
		try (Cursor cursor = db.rawQuery(
				"SELECT ID, USER_NAME, ROLE FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME", null)) {
			while (cursor.moveToNext()) {

				int id = cursor.getInt(cursor.getColumnIndex("ID"));

				String userName = cursor
						.getString(cursor.getColumnIndex("USER_NAME"));
				int roleCode = cursor.getInt(cursor.getColumnIndex("ROLE"));

				insertValuesMap.clear();
				insertValuesMap.put("HID", id);

				insertValuesMap.put("ID", id);
				insertValuesMap.put("USER_NAME", userName);
				insertValuesMap.put("ROLECODE", roleCode);

				db.insertOrThrow("USER_HISTORY", null, insertValuesMap);
				insertValuesMap.clear();
			}
		} catch (Throwable e) {
			logger.recordException(
					"refactoringInitUserHistoryTable db error.",
					Util.getErrorMsg(e), e);

			throw e;
		}

	}

	// Rebuilds MEAL without its image column and moves the image data into MEAL_IMAGES.
	public static void refactoringMealImages73(SQLiteDatabase db) {
		java.util.ArrayList<String> queries = new java.util.ArrayList<String>();
		// Renaming keeps the old rows, image data included, readable as TEMP_MEAL while the new
		// MEAL is built.
		queries.add("ALTER TABLE MEAL RENAME TO TEMP_MEAL;");
		queries.add("DROP TABLE IF EXISTS MEAL");
		queries.add("CREATE TABLE IF NOT EXISTS MEAL (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MEAL_NAME VARCHAR, PRICE INTEGER, CATEGORY_ID INTEGER, ENABLED INTEGER, PRINTABLE INTEGER DEFAULT 1, KITCHEN_NAME VARCHAR, STOCK_NUMBER INTEGER, BARCODE VARCHAR, PURCHASE_PRICE DOUBLE, CRITICAL_STOCK_NUMBER INTEGER DEFAULT 50, UNIT_TYPE_NAME VARCHAR, PRINTER INTEGER ,STOCK_ALERT INTEGER , DESCRIPTION VARCHAR , ONLINE_ENABLED INTEGER , DISCOUNT_PRICE DOUBLE , PREPARE_TIME INTEGER,TYPE INTEGER DEFAULT 1);");
		// The new TYPE column is not in the copy list, so every migrated meal gets its default of
		// 1; the image column stays behind in TEMP_MEAL.
		queries.add("INSERT INTO MEAL (ID, MEAL_NAME , PRICE , CATEGORY_ID , ENABLED , PRINTABLE , KITCHEN_NAME , STOCK_NUMBER , BARCODE , PURCHASE_PRICE,CRITICAL_STOCK_NUMBER , UNIT_TYPE_NAME , PRINTER  ,  STOCK_ALERT  , DESCRIPTION  , ONLINE_ENABLED  , DISCOUNT_PRICE  , PREPARE_TIME ) \nSELECT ID, MEAL_NAME , PRICE , CATEGORY_ID , ENABLED , PRINTABLE , KITCHEN_NAME , STOCK_NUMBER , BARCODE , PURCHASE_PRICE,CRITICAL_STOCK_NUMBER , UNIT_TYPE_NAME , PRINTER  ,  STOCK_ALERT  , DESCRIPTION  , ONLINE_ENABLED  , DISCOUNT_PRICE  , PREPARE_TIME  \nFROM TEMP_MEAL;");
		for (String query : queries) {
			db.execSQL(query);
		}

		db.execSQL("CREATE TABLE IF NOT EXISTS MEAL_IMAGES (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MEAL_ID INTEGER, IMAGE_DATA BLOB, POSITION INTEGER DEFAULT 0);");
		// This must run before TEMP_MEAL is dropped because it reads the images from it; every
		// meal yields one row, even one with no image, with ID assigned by SQLite and POSITION
		// left at 0.
		db.execSQL("INSERT INTO MEAL_IMAGES (MEAL_ID, IMAGE_DATA) \nSELECT ID AS MEAL_ID , IMAGE_DATA\nFROM TEMP_MEAL;");
		db.execSQL("DROP TABLE TEMP_MEAL;");
	}

    /**
     * Every PROPERTY row is linked to a PROPERTY_ITEM for its meal and type, and the item is
     * created when it is missing. Any failure is logged and rethrown. No transaction is opened
     * here, so whether earlier inserts and updates are undone depends on the caller.
     */
    public static void refactoringPropertyTable(SQLiteDatabase db) {
        try {
            ContentValues cv;
            cv = new ContentValues();

            // All rows are read and the cursor closed before any query or update below runs, so
            // PROPERTY is never changed while a cursor over it is still open.
            ArrayList<Property> props = new ArrayList<>();
            Property prop;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT ID, MEAL_ID, PROPERTY_NAME, PRICEABLE, PRICE, TYPE FROM PROPERTY", null);
                while (cursor.moveToNext()) {
                    @SuppressLint("Range") int id = cursor.getInt(cursor.getColumnIndex("ID"));
                    @SuppressLint("Range") long mealId = cursor.getInt(cursor.getColumnIndex("MEAL_ID"));
                    @SuppressLint("Range") String propName = cursor.getString(cursor.getColumnIndex("PROPERTY_NAME"));
                    @SuppressLint("Range") int priceable = cursor.getInt(cursor.getColumnIndex("PRICEABLE"));
                    @SuppressLint("Range") Double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                    @SuppressLint("Range") int propType = cursor.getInt(cursor.getColumnIndex("TYPE"));
                    prop = new Property(id,mealId,propName,priceable, price, propType, -1L);

                    props.add(prop);
                }
                cursor.close();
            } catch (Throwable t) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable t1) {
                        t.addSuppressed(t1);
                    }
                }
                logger.recordException("refactoringPropertyTable db error. getPropertyList: ", Util.getErrorMsg(t), t);
                throw t;
            }

            PropertyItem propItem;
            // Each new PROPERTY_ITEM gets the next number starting at 1, bumped only after a
            // successful insert. Rows already in PROPERTY_ITEM are not counted, so a taken ID
            // makes insertOrThrow throw and stops the run.
            int foundedItemId = 1;
            Cursor check;
            for (Property property : props) {
                try {
                    String meal_id = String.valueOf(property.getMealId());
                    String type = String.valueOf(property.getType());

                    if (type == null) {
                        check = db.rawQuery("SELECT * FROM PROPERTY_ITEM WHERE MEAL_ID=?",
                                new String[]{(meal_id)});
                    } else {
                        check = db.rawQuery("SELECT * FROM " + "PROPERTY_ITEM" + " WHERE MEAL_ID=? AND TYPE=?",
                                new String[]{(meal_id), (type)});
                    }

                    boolean propItemExists = false;
                    // There is at most one item per (MEAL_ID, TYPE) pair. For example, meal 5 with
                    // two type-0 properties and one type-1 property yields two items, IDs 1 and 2,
                    // and both type-0 properties point at item 1.
                    if (check.getCount() > 0) {
                        propItemExists = true;
                    }
                    check.close();
                    if (!propItemExists) {
                        if (property.getType() == 0) {
                            // The item name is read from string resources when this runs, so it is
                            // stored in the language active at that moment.
                            propItem = new PropertyItem(foundedItemId, property.getMealId(), LoginActivity.getStringResources().getString(R.string.selectdeleteprops), 0, 0);
                        } else {
                            propItem = new PropertyItem(foundedItemId, property.getMealId(), LoginActivity.getStringResources().getString(R.string.selectaddprops), 1, 1);
                        }
                        try {
                            cv.clear();
                            cv.put("ID", foundedItemId);
                            cv.put("MEAL_ID", property.getMealId());
                            cv.put("NAME", propItem.getName());
                            // POSITION is filled from the property's type, not from the
                            // PropertyItem built above, so a type of 2 stores TYPE=2 and
                            // POSITION=2.
                            cv.put("TYPE", property.getType());
                            cv.put("POSITION", property.getType());
                            db.insertOrThrow("PROPERTY_ITEM", null, cv);
                            foundedItemId++;
                        } catch (Throwable t) {
                            logger.recordException("refactoringPropertyTable db error. insert", Util.getErrorMsg(t), t);
                            throw t;
                        }

                    }

                    // Clearing here drops ID, NAME and POSITION left over from the insert above;
                    // without it the update would also write those keys into PROPERTY and
                    // overwrite the row's ID.
                    cv.clear();
                    cv.put("MEAL_ID", property.getMealId());
                    cv.put("PROPERTY_NAME", property.getPropName());
                    cv.put("PRICEABLE", property.getPriceable());
                    cv.put("PRICE", property.getPrice());
                    cv.put("TYPE", property.getType());
                    // This lookup must come after the insert above, so a PROPERTY_ITEM created in
                    // this same pass is found for its MEAL_ID and TYPE.
                    cv.put("PROP_ITEM_ID", getIdFromTable(db, String.valueOf(property.getMealId()), String.valueOf(property.getType())));
                    db.update("PROPERTY", cv, "ID=?", new String[]{Long.toString(property.getId())});
                } catch (Throwable t) {
                    logger.recordException("refactoringPropertyTable db error. update", Util.getErrorMsg(t), t);
                    throw t;
                }
            }
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * The value stored under ORDER_MEAL_ID is copied into a new ORDER_ITEM_ID row. When no such
     * row exists, an empty string is copied, and only the first matching row is read.
     */
    public static void refactoringSettingsTableOrderData(SQLiteDatabase db) {
        Cursor cursor;
        String value = "";
        try {
            cursor = db.rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?", new String[]{"ORDER_MEAL_ID"});
            try {
                if (cursor.moveToNext()) {
                    @SuppressLint("Range") String auth = cursor.getString(cursor.getColumnIndex("VALUE"));
                    value = auth;
                } else
                    value = "";
            } catch (Throwable t) {
                // The cursor is closed on the failure path too. A close error is attached as
                // suppressed so the original exception is the one rethrown.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable t1) {
                        t.addSuppressed(t1);
                    }
                }
                throw t;
            }
            cursor.close();
        } catch (Throwable t) {
            logger.recordException("refactoringSettingsTableOrderData db error.", Util.getErrorMsg(t), t);
            throw t;
        }

        try {
            // The insert runs on every call. Calling this twice adds a second ORDER_ITEM_ID row
            // unless the table rejects it.
            db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", new Object[]{"ORDER_ITEM_ID", value});
        }catch (Throwable t) {
            logger.recordException("refactoringSettingsTableOrderData db error.2", Util.getErrorMsg(t), t);
            throw t;
        }
    }

    /**
     * Authorizations are rewritten per user according to the flavor and role. Every step writes
     * directly to the database, so a failure partway leaves earlier users already changed unless
     * the caller rolls back.
     */
    public static void refactoringUserAuths(SQLiteDatabase db) {
        ContentValues cv;
        cv = new ContentValues();
        ArrayList<User> userArrayList = new ArrayList<>();
        User user;
        Cursor cursor = null;
        try {
            // The 'master' user is left out, so its authorizations are never changed here.
            cursor = db.rawQuery("SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME", null);
            while (cursor.moveToNext()) {
                @SuppressLint("Range") int id = cursor.getInt(cursor.getColumnIndex("ID"));
                @SuppressLint("Range") String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                @SuppressLint("Range") String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                @SuppressLint("Range") int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
                @SuppressLint("Range") int enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
                user = new User(id, userName, password, role, enabled);

                userArrayList.add(user);
            }
            cursor.close();
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable t1) {
                    t.addSuppressed(t1);
                }
            }
            logger.recordException("refactoringUserAuths db error. oldVersion < 69 getUserList: ", Util.getErrorMsg(t), t);
            throw t;
        }
        ArrayList<User_Auth> user_authArrayList = new ArrayList<>();
        User_Auth user_auth;
        Cursor cursor_auth = null;
        for (User user_foraeach : userArrayList) {
            // The list is rebuilt for each user, so the deletes below only touch IDs belonging to
            // the current user.
            user_authArrayList = new ArrayList<>();
            try {
                cursor_auth = db.rawQuery("SELECT * FROM " + "USER_AUTHORIZATIONS" + " WHERE " + "USER_ID" + "=?", new String[]{String.valueOf((user_foraeach.getId()))});
                while (cursor_auth.moveToNext()) {
                    @SuppressLint("Range") int id = cursor_auth.getInt(cursor_auth.getColumnIndex("ID"));
                    @SuppressLint("Range") long user_id = cursor_auth.getInt(cursor_auth.getColumnIndex("USER_ID"));
                    @SuppressLint("Range") int authCode = cursor_auth.getInt(cursor_auth.getColumnIndex("AUTH_CODE"));
                    @SuppressLint("Range") int enabled = cursor_auth.getInt(cursor_auth.getColumnIndex("ENABLED"));
                    user_auth = new User_Auth(id, user_id, authCode, enabled);

                    user_authArrayList.add(user_auth);
                }
                cursor_auth.close();
            } catch (Throwable t) {
                if (cursor_auth != null) {
                    try {
                        cursor_auth.close();
                    } catch (Throwable t1) {
                        t.addSuppressed(t1);
                    }
                }
                logger.recordException("refactoringUserAuths db error. getUserAuthList ", Util.getErrorMsg(t), t);
                throw t;
            }

            // Only the first matching flavor branch runs. If no flavor description equals
            // "reposPlay", the loaded authorizations are left untouched for every user.
            if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                if (user_foraeach.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
                    for (User_Auth userAuth : user_authArrayList) {
                        // A waiter loses these four authorizations and then receives six print
                        // authorizations. Nothing checks whether a row with the same AUTH_CODE
                        // already exists before inserting.
                        if (userAuth.getAuthCode() == Constants.UserAuthorizations.STOCK_REVIEW.getCode() || userAuth.getAuthCode() == Constants.UserAuthorizations.REPORT_REVIEW.getCode() || userAuth.getAuthCode() == Constants.UserAuthorizations.EXPENSE_REVIEW.getCode() || userAuth.getAuthCode() == Constants.UserAuthorizations.DAY_END_PASSWORD.getCode()) {
                            db.delete("USER_AUTHORIZATIONS",
                                    "ID = " + userAuth.getId(),
                                    null);
                        }
                    }

                    ArrayList<User_Auth> user_authList = new ArrayList<>();
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1));
                    // DIRECT_PRINT is enabled only when the stored value is exactly "true"; null
                    // or any other text gives 0.
                    if (getValue(db) != null && getValue(db).equals("true"))
                        user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.DIRECT_PRINT.getCode(), 1));
                    else
                        user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.DIRECT_PRINT.getCode(), 0));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1));

                    for (User_Auth userAuth : user_authList) {
                        cv = new ContentValues();
                        // An ID of 0 leaves the column out, so SQLite assigns the row ID. Every
                        // entry built here uses 0.
                        if (userAuth.getId() != 0) {
                            cv.put("ID", userAuth.getId());
                        }
                        cv.put("USER_ID", userAuth.getUserId());
                        cv.put("AUTH_CODE", userAuth.getAuthCode());
                        cv.put("ENABLED", userAuth.getEnabled());
                        db.insertOrThrow("USER_AUTHORIZATIONS", null, cv);

                    }
                } else if (user_foraeach.getRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription()) {

                    ArrayList<User_Auth> user_authList = new ArrayList<>();
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1));

                    for (User_Auth userAuth : user_authList) {
                        cv = new ContentValues();
                        if (userAuth.getId() != 0) {
                            cv.put("ID", userAuth.getId());
                        }
                        cv.put("USER_ID", userAuth.getUserId());
                        cv.put("AUTH_CODE", userAuth.getAuthCode());
                        cv.put("ENABLED", userAuth.getEnabled());
                        db.insertOrThrow("USER_AUTHORIZATIONS", null, cv);
                    }
                } else {
                    for (User_Auth userAuth : user_authArrayList) {
                        db.delete("USER_AUTHORIZATIONS",
                                "ID = " + userAuth.getId(),
                                null);
                    }
                }
            } else if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                // A cash register loses cancel and edit of table orders and gains two print
                // authorizations. Every other role loses all of its authorizations.
                if (user_foraeach.getRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription()) {
                    for (User_Auth userAuth : user_authArrayList) {
                        if (userAuth.getAuthCode() == Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode()
                                || userAuth.getAuthCode() == Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode()) {
                            db.delete("USER_AUTHORIZATIONS",
                                    "ID = " + userAuth.getId(),
                                    null);
                        }
                    }

                    ArrayList<User_Auth> user_authList = new ArrayList<>();
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1));
                    user_authList.add(new User_Auth(0L, user_foraeach.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1));

                    for (User_Auth userAuth : user_authList) {
                        cv = new ContentValues();
                        if (userAuth.getId() != 0) {
                            cv.put("ID", userAuth.getId());
                        }
                        cv.put("USER_ID", userAuth.getUserId());
                        cv.put("AUTH_CODE", userAuth.getAuthCode());
                        cv.put("ENABLED", userAuth.getEnabled());
                        db.insertOrThrow("USER_AUTHORIZATIONS", null, cv);
                    }
                } else {
                    for (User_Auth userAuth : user_authArrayList) {
                        db.delete("USER_AUTHORIZATIONS",
                                "ID = " + userAuth.getId(),
                                null);
                    }
                }
            }

        }
    }

    /**
     * Replaces the USER_AUTHORIZATIONS rows of each SERVICE or ADMIN user with a fixed set of
     * enabled codes. Other roles and the 'master' user keep their rows. Any failure is logged and
     * rethrown, which stops the remaining users.
     */
    public static void refactoringUserAuths71(SQLiteDatabase db) {
        try {
            final List<User> userList = new ArrayList<>();
            // All users are read into a list and the cursor is closed before any delete or insert
            // runs.
            try (Cursor cursor = db.rawQuery("SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME", null)) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("ID"));
                    String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                    int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
                    int enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));

                    User user = new User(id, userName, password, role, enabled);
                    userList.add(user);
                }
            } catch (Throwable e) {
                logger.recordException("refactoringUserAuths71 db error. oldVersion < 69 getUserList:", Util.getErrorMsg(e), e);
                throw e;
            }
            final ContentValues values = new ContentValues();

            for (User user : userList) {
                final List<User_Auth> userAuthList = new ArrayList<>();
                // The user's current rows are collected in full first, so the deletes below never
                // run while this cursor is open.
                try (Cursor cursor = db.rawQuery("SELECT * FROM USER_AUTHORIZATIONS WHERE USER_ID=?", new String[]{String.valueOf(user.getId())})) {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("ID"));
                        long userId = cursor.getInt(cursor.getColumnIndex("USER_ID"));
                        int authCode = cursor.getInt(cursor.getColumnIndex("AUTH_CODE"));
                        int enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));

                        User_Auth userAuths = new User_Auth(id, userId, authCode, enabled);
                        userAuthList.add(userAuths);
                    }
                } catch (Throwable e) {
                    logger.recordException("refactoringUserAuths71 db error. oldVersion < 69 getUserList:", Util.getErrorMsg(e), e);
                    throw e;
                }
                // Only the flavor descriptions compared with "reposPlay" pick the branch. When
                // neither matches, no user's rows change.
                if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    if (user.getRoleCode() == Constants.RoleCode.SERVICE.getDescription() || user.getRoleCode() == Constants.RoleCode.ADMIN.getDescription()) {
                        // DELETE USER_AUTHORIZATIONS
                        for (User_Auth userAuth : userAuthList) {
                            // Rows are removed one at a time by the IDs read above, so the old set
                            // is replaced rather than merged with the new one.
                            db.delete("USER_AUTHORIZATIONS", "ID = " + userAuth.getId(), null);
                        }
                        // SAVE NEW AUTHS
                        List<User_Auth> userAuthsList = new ArrayList<>();
                        // This set has 16 codes, including the table-order and table-print codes.
                        // An ID of 0 keeps the ID column out of the insert below.
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), 1));
                        userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1));

                        for (User_Auth userAuths : userAuthsList) {
                            // Every entry is built with ID 0, so ID is never put here and the
                            // table supplies it.
                            if (userAuths.getId() != 0) {
                                values.put("ID", userAuths.getId());
                            }
                            values.put("USER_ID", userAuths.getUserId());
                            values.put("AUTH_CODE", userAuths.getAuthCode());
                            values.put("ENABLED", userAuths.getEnabled());

                            // insertOrThrow throws on failure instead of returning -1, so one bad
                            // row aborts the method. `values` is shared by every row and every
                            // user, and the clear keeps columns from leaking into the next insert.
                            db.insertOrThrow("USER_AUTHORIZATIONS", null, values);
                            values.clear();
                        }
                    }
                } else if (("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
                        && (user.getRoleCode() == Constants.RoleCode.SERVICE.getDescription() || user.getRoleCode() == Constants.RoleCode.ADMIN.getDescription())) {
                    // DELETE USER_AUTHORIZATIONS
                    for (User_Auth userAuth : userAuthList) {
                        db.delete("USER_AUTHORIZATIONS", "ID = " + userAuth.getId(), null);
                    }
                    // SAVE NEW AUTHS
                    List<User_Auth> userAuthsList = new ArrayList<>();
                    // This set has 11 codes: the first set without CANCEL_TABLE_ORDERS,
                    // EDIT_TABLE_ORDERS and the three TABLE_ORDERS_PRINT_* codes.
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1));
                    userAuthsList.add(new User_Auth(0, user.getId(), Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), 1));

                    for (User_Auth userAuths : userAuthsList) {
                        if (userAuths.getId() != 0) {
                            values.put("ID", userAuths.getId());
                        }
                        values.put("USER_ID", userAuths.getUserId());
                        values.put("AUTH_CODE", userAuths.getAuthCode());
                        values.put("ENABLED", userAuths.getEnabled());

                        db.insertOrThrow("USER_AUTHORIZATIONS", null, values);
                        values.clear();
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrown as is, without wrapping
            throw rethrow$(thrown);
        }
    }

    /**
     * Delete followed by insert leaves exactly one cloudUpdateRequired row with VALUE 'true',
     * whether or not the row existed before.
     */
    public static void setForCloudUpdateRequired(SQLiteDatabase db) {
        Object[] bindArgs = {"cloudUpdateRequired", "true"};
        try {
            db.execSQL("DELETE FROM SETTINGS WHERE NAME = ?", new String[]{"cloudUpdateRequired"});
            db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", bindArgs);
        } catch (Throwable e) {
            String errMsg = Util.getErrorMsg(e);
            logger.recordException("setForCloudUpdateRequired db error. setForCloudUpdateRequired:", errMsg, e);
            throw e;

        }
    }

    /**
     * Stamps the ONLINE_SYNC_TABLE row for tableName with the current local time. If no row
     * matches or the read fails, nothing is written and no row is created.
     */
    public static void setForCloudUpdateRequiredForTable(SQLiteDatabase db, String tableName) {
        OnlineSyncTable table = null;

        // This pattern and time zone must match the writer at 178, or stored times stop parsing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        try (Cursor cursor = db.rawQuery("SELECT ID, UPDATED_TABLE_TIME FROM ONLINE_SYNC_TABLE WHERE TABLE_NAME =?", new String[]{tableName})) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String updatedTime = cursor.getString(cursor.getColumnIndex("UPDATED_TABLE_TIME"));
                // When several rows match, the last one read wins. A ParseException is caught
                // below and keeps whatever row was read before it, or null.
                table = new OnlineSyncTable(id, tableName, updatedTime == null ? null : simpleDateFormat.parse(updatedTime));
            }
        } catch (Throwable e) {
            String errMsg = Util.getErrorMsg(e);
            // Read and parse errors are only logged, not rethrown, so the caller cannot tell a
            // failure from a missing row.
            logger.recordException("setForCloudUpdateRequired db error. setForCloudUpdateRequiredForTable GetTable: ", errMsg, e);
        }

        if (table != null) {
            final ContentValues values = new ContentValues();

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getDefault());
            
            try {
                values.clear();
                // ID and TABLE_NAME are written back unchanged, so only UPDATED_TABLE_TIME
                // changes.
                values.put("ID", table.getId());
                values.put("TABLE_NAME", table.getTableName());
                values.put("UPDATED_TABLE_TIME", sdf.format(new Date(System.currentTimeMillis())));

                db.update("ONLINE_SYNC_TABLE", values, "ID=?", new String[]{Long.toString(table.getId())});

            } catch (Throwable e1) {
                // Unlike the read above, a failed update is rethrown to the caller.
                log.error("db error. setForCloudUpdateRequiredForTable Update: " + e1.getMessage(), e1);
                throw e1;
            }
        }
    }

    /**
     * Works the same way as setForCloudUpdateRequired, but for the cloudUpgradeRequired row.
     */
    public static void setForCloudUpgradeRequired(SQLiteDatabase db) {
        Object[] bindArgs = {"cloudUpgradeRequired", "true"};
        try {
            db.execSQL("DELETE FROM SETTINGS WHERE NAME = ?", new String[]{"cloudUpgradeRequired"});
            db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", bindArgs);
        } catch (Throwable e) {
            String errMsg = Util.getErrorMsg(e);
            logger.recordException("setForCloudUpdateRequired db error. setForCloudUpgradeRequired:", errMsg, e);
            throw e;
        }
    }

    /**
     * Only a BitmapDrawable is accepted; any other Drawable throws ClassCastException. A drawable
     * with no bitmap gives null. JPEG at quality 50 is lossy and drops transparency.
     */
    public static byte[] setImageToDB(Drawable drawable) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();

        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            return stream.toByteArray();
        } else
            return null;
    }

    public static byte[] setImageToDBPNG(Drawable drawable) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();

        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, and Android ignores the quality argument for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            return stream.toByteArray();
        } else
            return null;
    }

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

    /**
     * Recomputes PAYMENT_STATUS for every EXPENSES row from its DATE. All rows are read first and
     * written only after the cursor is closed.
     */
    public static void updateExpensesTable(SQLiteDatabase db) {
        String sql = "SELECT ID,NAME ,AMOUNT, TYPE, DATE, NOTE,TYPECODE, PAYMENT_STATUS, NOTIFICATION_STATUS FROM EXPENSES";

        ArrayList<Expense> updateExpenses = new ArrayList<>();
        Expense expense;
        SimpleDateFormat
            secondsDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        secondsDateFormat.setTimeZone( TimeZone.getDefault() );

        // A read or parse error is logged and ends the scan. Rows collected before it are still
        // updated below.
        try (Cursor cursor = db.rawQuery( sql, null )) {
            while( cursor.moveToNext() ) {
                long id = cursor.getInt( cursor.getColumnIndex( "ID" ) );
                String name = cursor.getString( cursor.getColumnIndex( "NAME" ) );
                double amount = cursor.getDouble( cursor.getColumnIndex( "AMOUNT" ) );

                String type = cursor.getString( cursor.getColumnIndex( "TYPE" ) );
                String dateDb = cursor.getString( cursor.getColumnIndex( "DATE" ) );
                String note = cursor.getString( cursor.getColumnIndex( "NOTE" ) );
                int typecode = cursor.getInt( cursor.getColumnIndex( "TYPECODE" ) );
                int notificationStatus = cursor.getInt( cursor.getColumnIndex(
                    "NOTIFICATION_STATUS" ) );
                int paymentStatus = 0;
                // DATE must match the "yyyy-MM-dd HH:mm:ss" pattern in the device time zone.
                // Otherwise ParseException stops the scan.
                Date dateShort = secondsDateFormat.parse( dateDb );
                Date dateL = secondsDateFormat.parse( dateDb );
                // Taken per row from the device clock, so the split between paid and unpaid
                // depends on when the upgrade runs.
                Date now = new Date();
                // expenses dated in the future are still to be paid, the others are considered paid
                Constants.ExpensePaymentStatus paymentStatuss =
                    (dateL != null && (dateL.after( now ))) ? Constants.ExpensePaymentStatus.TO_BE_PAID : Constants.ExpensePaymentStatus.PAID;
                // Stored as the enum ordinal, so reordering ExpensePaymentStatus constants would
                // change the meaning of stored values.
                paymentStatus = paymentStatuss.ordinal();
                expense = new Expense( id, name, amount, dateShort, note, type, typecode,
                    paymentStatus, notificationStatus );
                updateExpenses.add( expense );
            }
        } catch( Throwable e ) {
            logger.recordException( "updateExpensesTable oldVersion < 63", Util.getErrorMsg( e ),
                e );
        }

        // A failed update is logged and rethrown, so the remaining rows are left unchanged.
        for( Expense ex : updateExpenses ) {
            ContentValues updateValues = new ContentValues();
            try {
                updateValues.clear();
                updateValues.put( "ID", ex.getId() );
                updateValues.put( "NAME", ex.getName() );
                updateValues.put( "AMOUNT", ex.getAmount() );
                updateValues.put( "TYPE", ex.getType() );
                // Formatted with the same pattern used for parsing, so DATE keeps its text format.
                updateValues.put( "DATE",
                    ((ex.getDate() == null) ? null : secondsDateFormat.format( ex.getDate() )) );
                updateValues.put( "NOTE", ex.getNote() );
                updateValues.put( "TYPECODE", ex.getTypecode() );
                updateValues.put( "PAYMENT_STATUS", ex.getPaymentStatus() );
                updateValues.put( "NOTIFICATION_STATUS", ex.getNotificationStatus() );
                db.update(
                    "EXPENSES",
                    updateValues,
                    "ID" + "=?",
                    new String[]{Long.toString( ex.getId() )} );
            } catch( Throwable e ) {
                logger.recordException( "updateExpensesTable oldVersion < 63 db error. update:",
                    Util.getErrorMsg( e ), e );
                throw e;
            }
        }
    }

    public static void updateSchemaChangesTable(SQLiteDatabase db,
                                                int versionNumber,
                                                String versionName,
                                                String schemaDate) {
        logger.method(   "updateSchemaChangesTable DataBase updated to new version("
            + versionNumber
            + ").", "start", false);
        String sql = "INSERT OR REPLACE INTO [SchemaChanges] ("
            + "[ID]"
            + ", [Description] "
            + ",[DateApplied] "
            + ") VALUES ( "
            + "?"
            + ","
            + "?"
            + ","
            + "?"
            + ");";
        // Parameters bind in order to ID, Description and DateApplied.
        db.execSQL( sql, new Object[]{versionNumber, versionName, schemaDate} );
    }

    /**
     * One-way migration to the V70 schema that must run only once. The ADD COLUMN and the plain
     * DROP TABLE statements throw if repeated, and every exception is caught below. Statements are
     * not wrapped in a transaction here, so a failure part way leaves the earlier steps applied
     * unless a caller's transaction is rolled back.
     */
    public static void upgradeDBForRefactoringV70(SQLiteDatabase db) {
        try {
            long ms = System.currentTimeMillis();
            // Menu data is discarded, not migrated. The four tables are recreated empty.
            db.execSQL("DROP TABLE IF EXISTS MENU");
            db.execSQL("DROP TABLE IF EXISTS MENU_ITEM");
            db.execSQL("DROP TABLE IF EXISTS MENU_PRODUCTS");
            db.execSQL("DROP TABLE IF EXISTS MENU_OPTIONS");
            db.execSQL("CREATE TABLE IF NOT EXISTS MENU (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MENU_NAME VARCHAR, PRICE INTEGER , DESCRIPTION VARCHAR , IMAGE BLOB , ENABLED INTEGER, ONLINE_ENABLED INTEGER , DISCOUNT_PRICE DOUBLE , PREPARE_TIME INTEGER , CATEGORY_ID INTEGER , UNIT_TYPE_NAME VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS MENU_ITEM (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MENU_ID VARCHAR, NAME VARCHAR , TYPE INTEGER , POSITION INTEGER , MAX_SELECTION INTEGER, MIN_SELECTION INTEGER, CONNECTED_ITEM_POS INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS MENU_PRODUCTS (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MENU_ID INTEGER, MENU_ITEM_ID INTEGER, MEAL_ID INTEGER, EXTRA_PRICE INTEGER );");
            db.execSQL("CREATE TABLE IF NOT EXISTS MENU_OPTIONS (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MENU_ID INTEGER, MENU_ITEM_ID INTEGER, OPTION_NAME VARCHAR, EXTRA_PRICE INTEGER ,TYPE INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS MENU_HISTORY (HID INTEGER PRIMARY KEY NOT NULL UNIQUE," +
                    "ID INTEGER , MENU_NAME VARCHAR, PRICE INTEGER, DISCOUNT_PRICE DOUBLE, UNIT_TYPE_NAME VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS PROPERTY_ITEM (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MEAL_ID VARCHAR, NAME VARCHAR , TYPE INTEGER , POSITION INTEGER);");
            // Not guarded. If PROP_ITEM_ID already exists this throws and every later step is
            // skipped.
            db.execSQL("ALTER TABLE PROPERTY ADD COLUMN PROP_ITEM_ID INTEGER DEFAULT 0");
            // Runs right after PROP_ITEM_ID is added, and must finish before the ORDER_ITEM_OPTION
            // copy reads that column.
            refactoringPropertyTable(db);

            db.execSQL("CREATE TABLE IF NOT EXISTS MEAL_HISTORY (HID INTEGER PRIMARY KEY NOT NULL UNIQUE," +
                    "ID INTEGER, MEAL_NAME VARCHAR, PRICE INTEGER, DISCOUNT_PRICE DOUBLE, PURCHASE_PRICE DOUBLE," +
                    "UNIT_TYPE_NAME VARCHAR, PRINTER INTEGER);");
            // Each history table is created immediately before its init call, so the call finds
            // the table in place.
            refactoringInitMealHistoryTable(db);

            db.execSQL("CREATE TABLE IF NOT EXISTS USER_HISTORY (HID INTEGER PRIMARY KEY NOT NULL UNIQUE," +
                    "ID INTEGER, USER_NAME VARCHAR , ROLECODE INTEGER);");
            refactoringInitUserHistoryTable(db);

            db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOMER_HISTORY (HID INTEGER PRIMARY KEY NOT NULL UNIQUE," +
                    "ID INTEGER, NAME VARCHAR NOT NULL, PHONE_1 VARCHAR , PHONE_2 VARCHAR , PHONE_3 VARCHAR , " +
                    "ADDRESS_1_TYPE INTEGER DEFAULT 0,ADDRESS_1_TITLE VARCHAR, ADDRESS_1 VARCHAR, ADDRESS_2_TYPE INTEGER DEFAULT 2 ," +
                    " ADDRESS_2_TITLE VARCHAR , ADDRESS_2 VARCHAR, E_MAIL VARCHAR, NOTE VARCHAR, " +
                    "COUNTRY_CODE VARCHAR , UID VARCHAR);");
            refactoringInitCustomerHistoryTable(db);

            db.execSQL("CREATE TABLE IF NOT EXISTS MEAL_TABLE_HISTORY (HID INTEGER PRIMARY KEY NOT NULL UNIQUE , ID INTEGER , " +
                    "TABLE_NAME VARCHAR," +
                    "ORDER_TYPE INTEGER DEFAULT 0);");
            refactoringInitMealTableHistoryTable(db);

            // Rows with id 0 are removed before ORDERS and ARCHIVE_ORDERS are rebuilt, so they are
            // not carried into the new tables.
            db.execSQL("DELETE FROM ORDERS WHERE ID=0");
            db.execSQL("DELETE FROM ARCHIVE_ORDERS WHERE ORDER_ID=0");
            // SQLite's ALTER TABLE cannot rename columns on older versions, so each table is
            // renamed, recreated, copied and the old one dropped. IDs are copied unchanged, so
            // other tables' references to them still hold.
            db.execSQL("ALTER TABLE POCKET_ORDERS RENAME TO TEMPPOCKET_ORDERS;");
            db.execSQL("CREATE TABLE IF NOT EXISTS POCKET_ORDERS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, CUSTOMER_HISTORY_ID INTEGER NOT NULL," +
                    "ORDER_ID INTEGER NOT NULL, MESSENGER VARCHAR, STATUS VARCHAR, SELECTED_PHONE INTEGER NOT NULL DEFAULT 1, " +
                    "SELECTED_ADDRESS INTEGER NOT NULL DEFAULT 1);");
            // Old CUSTOMER_ID values are stored as CUSTOMER_HISTORY_ID without translation.
            db.execSQL("INSERT INTO POCKET_ORDERS(ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS, SELECTED_PHONE, SELECTED_ADDRESS) \n" +
                    "SELECT ID, CUSTOMER_ID, ORDER_ID, MESSENGER, STATUS, SELECTED_PHONE, SELECTED_ADDRESS\n" +
                    "FROM TEMPPOCKET_ORDERS;");
            db.execSQL("DROP TABLE TEMPPOCKET_ORDERS;");

            db.execSQL("ALTER TABLE ARCHIVE_POCKET_ORDERS RENAME TO TEMPARCHIVE_POCKET_ORDERS;");
            db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_POCKET_ORDERS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, POCKET_ORDER_ID INTEGER NOT NULL, CUSTOMER_HISTORY_ID INTEGER NOT NULL," +
                    " ORDER_ID INTEGER NOT NULL, MESSENGER VARCHAR, STATUS VARCHAR, SELECTED_PHONE INTEGER NOT NULL DEFAULT 1, " +
                    "SELECTED_ADDRESS INTEGER NOT NULL DEFAULT 1);");
            db.execSQL("INSERT INTO ARCHIVE_POCKET_ORDERS(ID, POCKET_ORDER_ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS,SELECTED_PHONE, SELECTED_ADDRESS) \n" +
                    "SELECT ID, POCKET_ORDER_ID ,CUSTOMER_ID, ORDER_ID, MESSENGER, STATUS, SELECTED_PHONE, SELECTED_ADDRESS\n" +
                    "FROM TEMPARCHIVE_POCKET_ORDERS;");
            db.execSQL("DROP TABLE TEMPARCHIVE_POCKET_ORDERS;");

            db.execSQL("ALTER TABLE REZERVATION RENAME TO TEMPREZERVATION;");
            db.execSQL("CREATE TABLE IF NOT EXISTS REZERVATION (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, CUSTOMER_HISTORY_ID INTEGER ," +
                    "TABLE_HISTORY_ID INTEGER, NOTE VARCHAR, DATE DATETIME);");
            db.execSQL("INSERT INTO REZERVATION(ID, CUSTOMER_HISTORY_ID, TABLE_HISTORY_ID, NOTE, DATE) \n" +
                    "SELECT ID, CUSTOMER_ID, TABLE_ID, NOTE, DATE\n" +
                    "FROM TEMPREZERVATION;");
            db.execSQL("DROP TABLE TEMPREZERVATION;");

            db.execSQL("ALTER TABLE ORDER_TABLE RENAME TO TEMPORDER_TABLE;");
            db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_TABLE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, TABLE_HISTORY_ID INTEGER," +
                    " ORDER_ID INTEGER);");
            db.execSQL("INSERT INTO ORDER_TABLE(ID, TABLE_HISTORY_ID, ORDER_ID) \n" +
                    "SELECT ID, TABLE_ID, ORDER_ID\n" +
                    "FROM TEMPORDER_TABLE;");
            db.execSQL("DROP TABLE TEMPORDER_TABLE;");

            db.execSQL("ALTER TABLE COURIER_ORDER RENAME TO TEMPCOURIER_ORDER;");
            db.execSQL("CREATE TABLE IF NOT EXISTS COURIER_ORDER(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER," +
                    " USER_HISTORY_ID INTEGER)");
            db.execSQL("INSERT INTO COURIER_ORDER(ID, ORDER_ID, USER_HISTORY_ID) \n" +
                    "SELECT ID, ORDER_ID, USER_ID\n" +
                    "FROM TEMPCOURIER_ORDER;");
            db.execSQL("DROP TABLE TEMPCOURIER_ORDER;");

            // Creates the old LENDING_ORDERS layout if the table is absent, so the RENAME below
            // cannot fail. In that case the copy moves zero rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS LENDING_ORDERS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, CUSTOMER_ID INTEGER NOT NULL, ORDER_ID INTEGER NOT NULL, STATE INTEGER NOT NULL DEFAULT 0 , DEBT DOUBLE);");
            db.execSQL("ALTER TABLE LENDING_ORDERS RENAME TO TEMPLENDING_ORDERS;");
            db.execSQL("CREATE TABLE IF NOT EXISTS LENDING_ORDERS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, CUSTOMER_HISTORY_ID INTEGER NOT NULL," +
                    " ORDER_ID INTEGER NOT NULL, STATE INTEGER NOT NULL DEFAULT 0 , DEBT DOUBLE);");
            db.execSQL("INSERT INTO LENDING_ORDERS(ID, CUSTOMER_HISTORY_ID, ORDER_ID, STATE,DEBT) \n" +
                    "SELECT ID, CUSTOMER_ID, ORDER_ID, STATE, DEBT\n" +
                    "FROM TEMPLENDING_ORDERS;");
            db.execSQL("DROP TABLE TEMPLENDING_ORDERS;");

            db.execSQL("ALTER TABLE ORDERS RENAME TO TEMPORDERS;");
            db.execSQL("CREATE TABLE IF NOT EXISTS ORDERS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_HISTORY_ID INTEGER, CREATED DATETIME," +
                    " COMPLETED DATETIME, IP_ADDRESS VARCHAR, USER_NOTE VARCHAR, ORDER_STATE INTEGER DEFAULT 1, TOTAL_AMOUNT INTEGER," +
                    " DISCOUNT_PERCENTAGE INTEGER, DISCOUNT_AMOUNT INTEGER, DISCOUNT_REFERENCE VARCHAR, ORDER_TYPE INTEGER DEFAULT 0," +
                    " TABLE_HISTORY_ID INTEGER, PERSON_COUNT INTEGER DEFAULT 0 ,PROFIT DOUBLE,DELIVERY_TIME DATETIME, " +
                    "TAX_PERCENTAGE INTEGER, TAX_AMOUNT INTEGER, TAX_NAME VARCHAR);");
            // PROFIT is rebuilt from ORDER_MEAL, so this copy must run before ORDER_MEAL is
            // dropped further down. SUM is divided by 1000, and integer operands truncate: 12500 /
            // 1000 gives 12. An order with no meal rows gets a NULL PROFIT.
            db.execSQL("INSERT INTO ORDERS(ID, USER_HISTORY_ID, CREATED, COMPLETED,IP_ADDRESS,USER_NOTE,ORDER_STATE," +
                    "TOTAL_AMOUNT,DISCOUNT_PERCENTAGE,DISCOUNT_AMOUNT,DISCOUNT_REFERENCE,ORDER_TYPE,TABLE_HISTORY_ID," +
                    "PERSON_COUNT,PROFIT,DELIVERY_TIME,TAX_PERCENTAGE,TAX_AMOUNT,TAX_NAME) \n" +
                    "SELECT ID, USER_ID, CREATED, COMPLETED, IP_ADDRESS,USER_NOTE,ORDER_STATE,TOTAL_AMOUNT," +
                    "DISCOUNT_PERCENTAGE,DISCOUNT_AMOUNT,DISCOUNT_REFERENCE,ORDER_TYPE,TABLE_ID,PERSON_COUNT," +
                    " (SELECT  (SUM(PROFIT) /1000)  AS PROFIT FROM ORDER_MEAL OM WHERE OM.ORDER_ID=T.ID) AS PROFIT," +
                    " NULL AS DELIVERY_TIME,TAX_PERCENTAGE,TAX_AMOUNT,TAX_NAME \n" +
                    "FROM TEMPORDERS T;");
            db.execSQL("DROP TABLE TEMPORDERS;");

            db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_ITEM (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL," +
                    " ITEM_ID INTEGER NOT NULL, QUANTITY INTEGER,ORDER_COMPLETED DATETIME, PRINTABLE INTEGER, PRODUCT_ORIGIN VARCHAR, IKRAM INTEGER," +
                    " ZAYI INTEGER, POSITION INTEGER , PROFIT DOUBLE , PAID_QUANTITY INTEGER  DEFAULT 0, READY_QUANTITY INTEGER DEFAULT 0," +
                    " TYPE INTEGER , ITEM_HISTORY_ID INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_ITEM_OPTION (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL," +
                    " ORDER_ITEM_ID INTEGER NOT NULL,  PROP_NAME VARCHAR, PROP_QUANTITIY INTEGER, PROP_PRICEABLE INTEGER DEFAULT 0," +
                    " PROP_PRICE INTEGER, POSITION INTEGER , TYPE INTEGER , PROP_ITEM_ID INTEGER DEFAULT -1, PROP_ITEM_NAME VARCHAR);");
            // Created empty. No rows are copied into it in this migration.
            db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_ITEM_PRODUCT (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL," +
                    " ORDER_ITEM_ID INTEGER NOT NULL, MEAL_ID INTEGER, EXTRA_PRICE INTEGER, POSITION INTEGER ," +
                    "TYPE INTEGER , PROP_ITEM_ID INTEGER DEFAULT -1 , PROP_ITEM_NAME VARCHAR ,MEAL_HISTORY_ID INTEGER );");

            // TYPE '1' is text, but INTEGER affinity stores it as 1. ITEM_HISTORY_ID reuses
            // MEAL_ID.
            db.execSQL("INSERT INTO ORDER_ITEM(ID, ORDER_ID, ITEM_ID, QUANTITY,ORDER_COMPLETED," +
                    "PRINTABLE,PRODUCT_ORIGIN,IKRAM,ZAYI,POSITION,PROFIT,PAID_QUANTITY,READY_QUANTITY,TYPE,ITEM_HISTORY_ID) \n" +
                    "SELECT ID, ORDER_ID, MEAL_ID, QUANTITY, ORDER_COMPLETED,PRINTABLE," +
                    "KITCHEN_NAME AS PRODUCT_ORIGIN,IKRAM,ZAYI,POSITION,PROFIT,PAID_QUANTITY,READY_QUANTITY, '1' AS TYPE,MEAL_ID AS ITEM_HISTORY_ID\n" +
                    "FROM ORDER_MEAL;");
            // Dropped only after both ORDERS.PROFIT and ORDER_ITEM have been filled from it.
            db.execSQL("DROP TABLE ORDER_MEAL;");

            // This lookup needs PROPERTY.PROP_ITEM_ID, added and filled above by
            // refactoringPropertyTable, and it needs PROPERTY_ITEM. PROP_PRICE is scaled by 100,
            // so 2.5 becomes 250. With no matching PROPERTY row, TYPE, PROP_ITEM_ID and
            // PROP_ITEM_NAME are stored as NULL. The explicit NULL overrides DEFAULT -1. If
            // several rows match, SQLite uses the first one.
            db.execSQL("INSERT INTO ORDER_ITEM_OPTION(ID, ORDER_ID, ORDER_ITEM_ID, PROP_NAME," +
                    "PROP_QUANTITIY,PROP_PRICEABLE,PROP_PRICE,POSITION,TYPE,PROP_ITEM_ID,PROP_ITEM_NAME) \n" +
                    "SELECT ID, ORDER_ID, ORDER_MEAL_ID AS ORDER_ITEM_ID, PROP_NAME, PROP_QUANTITIY," +
                    "PROP_PRICEABLE, (PROP_PRICE * 100)  AS PROP_PRICE , POSITION," +
                    " (SELECT TYPE FROM PROPERTY_ITEM WHERE ID=(SELECT PROP_ITEM_ID FROM PROPERTY A WHERE A.MEAL_ID=P.MEAL_ID AND A.PROPERTY_NAME=P.PROP_NAME)) AS TYPE," +
                    "(SELECT PROP_ITEM_ID FROM PROPERTY A WHERE A.MEAL_ID=P.MEAL_ID AND A.PROPERTY_NAME=P.PROP_NAME) AS PROPERTY_ITEM," +
                    "(SELECT NAME FROM PROPERTY_ITEM WHERE ID=(SELECT PROP_ITEM_ID FROM PROPERTY A WHERE A.MEAL_ID=P.MEAL_ID AND A.PROPERTY_NAME=P.PROP_NAME))AS PROP_ITEM_NAME\n" +
                    "FROM ORDER_MEAL_PROPERTY P;");
            db.execSQL("DROP TABLE ORDER_MEAL_PROPERTY;");

            db.execSQL("ALTER TABLE ARCHIVE_ORDERS RENAME TO TEMPARCHIVE_ORDERS;");
            // ORDER_ID is the primary key here, unlike ORDERS, which keys on ID.
            db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_ORDERS (ORDER_ID INTEGER PRIMARY KEY NOT NULL UNIQUE," +
                    " USER_HISTORY_ID INTEGER, CREATED DATETIME, COMPLETED DATETIME, IP_ADDRESS VARCHAR," +
                    " USER_NOTE VARCHAR, ORDER_STATE INTEGER DEFAULT 1, TOTAL_AMOUNT INTEGER," +
                    " DISCOUNT_PERCENTAGE INTEGER, DISCOUNT_AMOUNT INTEGER, DISCOUNT_REFERENCE VARCHAR," +
                    " ORDER_TYPE INTEGER DEFAULT 0, TABLE_HISTORY_ID INTEGER, PERSON_COUNT INTEGER DEFAULT 0 ," +
                    "PROFIT DOUBLE,DELIVERY_TIME DATETIME, TAX_PERCENTAGE INTEGER, TAX_AMOUNT INTEGER, TAX_NAME VARCHAR);");
            db.execSQL("INSERT INTO ARCHIVE_ORDERS(ORDER_ID, USER_HISTORY_ID, CREATED, COMPLETED,IP_ADDRESS,USER_NOTE," +
                    "ORDER_STATE,TOTAL_AMOUNT,DISCOUNT_PERCENTAGE,DISCOUNT_AMOUNT,DISCOUNT_REFERENCE,ORDER_TYPE,TABLE_HISTORY_ID," +
                    "PERSON_COUNT,PROFIT,DELIVERY_TIME,TAX_PERCENTAGE,TAX_AMOUNT,TAX_NAME) \n" +
                    "SELECT ORDER_ID, USER_ID, CREATED, COMPLETED, IP_ADDRESS,USER_NOTE,ORDER_STATE,TOTAL_AMOUNT," +
                    "DISCOUNT_PERCENTAGE,DISCOUNT_AMOUNT,DISCOUNT_REFERENCE,ORDER_TYPE,'-1' AS TABLE_HISTORY_ID," +
                    "PERSON_COUNT, (SELECT (SUM(PROFIT) /1000) AS PROFIT FROM ARCHIVE_ORDER_MEAL AOM WHERE AOM.ORDER_ID=T.ORDER_ID) AS PROFIT," +
                    " NULL AS DELIVERY_TIME,TAX_PERCENTAGE,TAX_AMOUNT,TAX_NAME \n" +
                    "FROM TEMPARCHIVE_ORDERS T;");
            db.execSQL("DROP TABLE TEMPARCHIVE_ORDERS;");

            db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_ORDER_ITEM (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL," +
                    " ITEM_ID INTEGER NOT NULL, QUANTITY INTEGER,ORDER_COMPLETED DATETIME, PRINTABLE INTEGER, PRODUCT_ORIGIN VARCHAR, IKRAM INTEGER," +
                    " ZAYI INTEGER, POSITION INTEGER , PROFIT DOUBLE , PAID_QUANTITY INTEGER  DEFAULT 0, READY_QUANTITY INTEGER DEFAULT 0," +
                    " TYPE INTEGER ,ITEM_HISTORY_ID INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_ORDER_ITEM_OPTION (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL," +
                    " ORDER_ITEM_ID INTEGER NOT NULL,  PROP_NAME VARCHAR, PROP_QUANTITIY INTEGER, PROP_PRICEABLE INTEGER DEFAULT 0," +
                    " PROP_PRICE INTEGER, POSITION INTEGER , TYPE INTEGER , PROP_ITEM_ID INTEGER DEFAULT -1,PROP_ITEM_NAME VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_ORDER_ITEM_PRODUCT (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL," +
                    " ORDER_ITEM_ID INTEGER NOT NULL, MEAL_ID INTEGER, EXTRA_PRICE INTEGER,POSITION INTEGER ,TYPE INTEGER , " +
                    "PROP_ITEM_ID INTEGER DEFAULT -1,MEAL_HISTORY_ID INTEGER,PROP_ITEM_NAME VARCHAR);");

            db.execSQL("INSERT INTO ARCHIVE_ORDER_ITEM(ID, ORDER_ID, ITEM_ID, QUANTITY,ORDER_COMPLETED," +
                    "PRINTABLE,PRODUCT_ORIGIN,IKRAM,ZAYI,POSITION,PROFIT,PAID_QUANTITY,READY_QUANTITY,TYPE,ITEM_HISTORY_ID) \n" +
                    "SELECT ID, ORDER_ID, MEAL_ID AS ITEM_ID, QUANTITY, ORDER_COMPLETED,PRINTABLE," +
                    "KITCHEN_NAME AS PRODUCT_ORIGIN,IKRAM,ZAYI,POSITION,PROFIT,PAID_QUANTITY,READY_QUANTITY, '1' AS TYPE,MEAL_ID AS ITEM_HISTORY_ID\n" +
                    "FROM ARCHIVE_ORDER_MEAL;");
            db.execSQL("DROP TABLE ARCHIVE_ORDER_MEAL;");

            // Same lookup and price scaling as for ORDER_ITEM_OPTION, applied to archived rows.
            db.execSQL("INSERT INTO ARCHIVE_ORDER_ITEM_OPTION(ID, ORDER_ID, ORDER_ITEM_ID, PROP_NAME," +
                    "PROP_QUANTITIY,PROP_PRICEABLE,PROP_PRICE,POSITION,TYPE,PROP_ITEM_ID,PROP_ITEM_NAME) \n" +
                    "SELECT ID, ORDER_ID, ORDER_MEAL_ID AS ORDER_ITEM_ID, PROP_NAME, PROP_QUANTITIY,PROP_PRICEABLE," +
                    "(PROP_PRICE * 100)  AS PROP_PRICE , POSITION, (SELECT TYPE FROM PROPERTY_ITEM WHERE " +
                    "ID=(SELECT PROP_ITEM_ID FROM PROPERTY A WHERE A.MEAL_ID=P.MEAL_ID AND A.PROPERTY_NAME=P.PROP_NAME)) AS TYPE," +
                    "(SELECT PROP_ITEM_ID FROM PROPERTY A WHERE A.MEAL_ID=P.MEAL_ID AND A.PROPERTY_NAME=P.PROP_NAME) AS PROPERTY_ITEM," +
                    "(SELECT NAME FROM PROPERTY_ITEM WHERE ID=(SELECT PROP_ITEM_ID FROM PROPERTY A WHERE " +
                    "A.MEAL_ID=P.MEAL_ID AND A.PROPERTY_NAME=P.PROP_NAME))AS PROP_ITEM_NAME\n" +
                    "FROM ARCHIVE_ORDER_MEAL_PROPERTY P;");
            db.execSQL("DROP TABLE ARCHIVE_ORDER_MEAL_PROPERTY;");

            db.execSQL("ALTER TABLE ORDER_EDIT_HISTORY RENAME TO TEMPORDER_EDIT_HISTORY;");
            db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_EDIT_HISTORY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL," +
                    " USER_HISTORY_ID INTEGER, ACTION_ID INTEGER, DETAIL INTEGER,  COMPLETED DATETIME)");
            db.execSQL("INSERT INTO ORDER_EDIT_HISTORY(ID, ORDER_ID, USER_HISTORY_ID,ACTION_ID,DETAIL,COMPLETED) \n" +
                    "SELECT ID, ORDER_ID, USER_ID,ACTION_ID,DETAIL,COMPLETED\n" +
                    "FROM TEMPORDER_EDIT_HISTORY;");
            db.execSQL("DROP TABLE TEMPORDER_EDIT_HISTORY;");

            // Plain DROP TABLE throws if the table is missing, which skips the sync and settings
            // steps below.
            db.execSQL("DROP TABLE ORDER_MEAL_PROP;");
            db.execSQL("DROP TABLE SYNC_TABLE;");

            // Runs after SYNC_TABLE is dropped.
            refactoringInitNewSyncTables(db);
            refactoringSettingsTableOrderData(db);

            logger.method("upgradeDBForRefactoringV70 Upgrade Time -> V70" +
                    (System.currentTimeMillis() - ms) + " ms", "start", Boolean.FALSE);

        } catch (Exception ex) {
            // Errors are only logged and not rethrown, so callers see a normal return.
            logger.recordException("upgradeDBForRefactoringV70 Error upgradeDBForRefactoring ->  ", Util.getErrorMsg(ex), ex);
        }

    }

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

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Boolean DEBUG = Boolean.FALSE;
        logger.method("onCreate", "start", DEBUG);
        /**
         * Meal and Meal Category Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS MEAL_CATEGORY (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE , CATEGORY_NAME VARCHAR, POSITION INTEGER);");
        // Column DEFAULTs such as PRINTABLE 1 and CRITICAL_STOCK_NUMBER 50 apply only when an
        // insert omits the column. An explicit NULL is stored as NULL. PRICE has INTEGER affinity:
        // 12.0 is stored as 12, while 12.5 stays a REAL value.
        db.execSQL("CREATE TABLE IF NOT EXISTS MEAL (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MEAL_NAME VARCHAR, PRICE INTEGER, CATEGORY_ID INTEGER, ENABLED INTEGER, PRINTABLE INTEGER DEFAULT 1, KITCHEN_NAME VARCHAR, STOCK_NUMBER INTEGER, BARCODE VARCHAR, PURCHASE_PRICE DOUBLE, CRITICAL_STOCK_NUMBER INTEGER DEFAULT 50, UNIT_TYPE_NAME VARCHAR, PRINTER INTEGER ,  STOCK_ALERT INTEGER , DESCRIPTION VARCHAR , ONLINE_ENABLED INTEGER , DISCOUNT_PRICE DOUBLE , PREPARE_TIME INTEGER, TYPE INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS MEAL_IMAGES (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, MEAL_ID INTEGER, IMAGE_DATA BLOB, POSITION INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS MEAL_HISTORY (HID INTEGER PRIMARY KEY  NOT NULL UNIQUE,ID INTEGER, MEAL_NAME VARCHAR, PRICE INTEGER, DISCOUNT_PRICE DOUBLE, PURCHASE_PRICE DOUBLE,UNIT_TYPE_NAME VARCHAR, PRINTER INTEGER);");

        /**
         * Property, Property Item and Stock History Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS PROPERTY (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, PROP_ITEM_ID INTEGER NOT NULL , MEAL_ID INTEGER NOT NULL,PROPERTY_NAME VARCHAR, PRICEABLE INTEGER DEFAULT 0, PRICE INTEGER, TYPE INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS PROPERTY_ITEM (ID INTEGER  PRIMARY KEY  NOT NULL UNIQUE, MEAL_ID INTEGER, NAME VARCHAR , TYPE INTEGER , POSITION INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS STOCK_HISTORY (ID INTEGER  PRIMARY KEY  NOT NULL UNIQUE, MEAL_ID INTEGER, STOCK_QUANTITY INTEGER, STOCK_UPDATE_DATE DATETIME );");
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_STOCK_HISTORY (ID INTEGER  PRIMARY KEY  NOT NULL UNIQUE, STOCK_HISTORY_ID INTEGER,MEAL_ID INTEGER, STOCK_QUANTITY INTEGER, STOCK_UPDATE_DATE DATETIME );");

        /**
         * MENU
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS MENU (ID INTEGER  PRIMARY KEY  NOT NULL UNIQUE, MENU_NAME VARCHAR, PRICE INTEGER , DESCRIPTION VARCHAR , IMAGE BLOB , ENABLED INTEGER , ONLINE_ENABLED INTEGER , DISCOUNT_PRICE DOUBLE , PREPARE_TIME INTEGER , CATEGORY_ID INTEGER , UNIT_TYPE_NAME VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS MENU_ITEM (ID INTEGER  PRIMARY KEY  NOT NULL UNIQUE, MENU_ID INTEGER, NAME VARCHAR , TYPE INTEGER , POSITION INTEGER , MAX_SELECTION INTEGER, MIN_SELECTION INTEGER, CONNECTED_ITEM_POS INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS MENU_PRODUCTS (ID INTEGER  PRIMARY KEY  NOT NULL UNIQUE, MENU_ID INTEGER, MENU_ITEM_ID INTEGER, MEAL_ID INTEGER, EXTRA_PRICE INTEGER );");
        db.execSQL("CREATE TABLE IF NOT EXISTS MENU_OPTIONS (ID INTEGER  PRIMARY KEY  NOT NULL UNIQUE, MENU_ID INTEGER, MENU_ITEM_ID INTEGER, OPTION_NAME VARCHAR, EXTRA_PRICE INTEGER ,TYPE INTEGER);");

        /**
         * Menu History and Meal Table Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS MENU_HISTORY (HID INTEGER PRIMARY KEY  NOT NULL UNIQUE,ID INTEGER , MENU_NAME VARCHAR, PRICE INTEGER, DISCOUNT_PRICE DOUBLE, UNIT_TYPE_NAME VARCHAR);");
        // MASTER_TABLE_ID is declared LONG, which SQLite maps to NUMERIC affinity. Whole numbers
        // are still stored as integers, so 17 and '17' both read back as 17.
        db.execSQL("CREATE TABLE IF NOT EXISTS MEAL_TABLE (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, ORDER_ID INTEGER, TABLE_CATEGORY_ID INTEGER, STATUS INTEGER, ENABLED INTEGER, TABLE_NAME VARCHAR, DETAIL VARCHAR, PREV_STATUS INTEGER, MASTER_TABLE_ID LONG, REZERVATION_STATUS INTEGER DEFAULT -1 , ORDER_TYPE INTEGER DEFAULT 0 , ACTION_STATE INTEGER DEFAULT 0);");
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_CATEGORY (ID INTEGER  PRIMARY KEY  NOT NULL UNIQUE, TABLE_CATEGORY_NAME VARCHAR, POSITION INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS MEAL_TABLE_HISTORY (HID INTEGER PRIMARY KEY  NOT NULL UNIQUE, ID INTEGER , TABLE_NAME VARCHAR,ORDER_TYPE INTEGER DEFAULT 0);");

        /**
         * User and Customer Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS USER (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, USER_NAME VARCHAR, PASSWORD VARCHAR, ROLE INTEGER, ENABLED INTEGER,PHONE VARCHAR,COUNTRY_CODE VARCHAR ,MAIL VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS USER_HISTORY (HID INTEGER PRIMARY KEY  NOT NULL UNIQUE,ID INTEGER, USER_NAME VARCHAR , ROLECODE INTEGER ,MAIL VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS USER_AUTHORIZATIONS (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, USER_ID INTEGER, AUTH_CODE INTEGER ,ENABLED INTEGER);");
        // PHONE is UNIQUE, so inserting a second customer with the same non-NULL phone fails with
        // a constraint error. Any number of rows may still have a NULL phone.
        db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOMERS (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, NAME VARCHAR NOT NULL, PHONE VARCHAR UNIQUE , E_MAIL VARCHAR, NOTE VARCHAR, COUNTRY_CODE VARCHAR , UID VARCHAR);");

        /**
         * Customer and Order Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOMER_HISTORY (HID INTEGER PRIMARY KEY  NOT NULL UNIQUE, ID INTEGER, NAME VARCHAR, PHONE VARCHAR, E_MAIL VARCHAR, NOTE VARCHAR, COUNTRY_CODE VARCHAR , UID VARCHAR);");
        // PHONE has no declared type here, so it gets BLOB affinity and values are stored exactly
        // as passed, with no conversion. Both '0555' and 555 keep their own storage type.
        db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOMER_ADDRESSES (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, CUSTOMER_ID INTEGER NOT NULL, PHONE, ADDRESS_TYPE INTEGER DEFAULT 0,ADDRESS_TITLE VARCHAR, ADDRESS VARCHAR, ADDRESS_DESC VARCHAR , COUNTRY_CODE VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOMER_ADDRESSES_HISTORY (HID INTEGER PRIMARY KEY  NOT NULL UNIQUE, ID INTEGER , CUSTOMER_HID INTEGER ,CUSTOMER_ID INTEGER , PHONE, ADDRESS_TYPE INTEGER DEFAULT 0,ADDRESS_TITLE VARCHAR, ADDRESS VARCHAR, ADDRESS_DESC VARCHAR , COUNTRY_CODE VARCHAR);");
        // ORDER_STATE defaults to 1, and ORDER_TYPE and PERSON_COUNT default to 0, when an insert
        // leaves them out.
        db.execSQL("CREATE TABLE IF NOT EXISTS ORDERS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_HISTORY_ID INTEGER, CREATED DATETIME, COMPLETED DATETIME, IP_ADDRESS VARCHAR, USER_NOTE VARCHAR, ORDER_STATE INTEGER DEFAULT 1, TOTAL_AMOUNT INTEGER, DISCOUNT_PERCENTAGE INTEGER, DISCOUNT_AMOUNT INTEGER, DISCOUNT_REFERENCE VARCHAR, ORDER_TYPE INTEGER DEFAULT 0, TABLE_HISTORY_ID INTEGER, PERSON_COUNT INTEGER DEFAULT 0 ,PROFIT DOUBLE,DELIVERY_TIME DATETIME, TAX_PERCENTAGE INTEGER, TAX_AMOUNT INTEGER, TAX_NAME VARCHAR);");

        /**
         * Order Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_ITEM (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL, ITEM_ID INTEGER NOT NULL, QUANTITY INTEGER,ORDER_COMPLETED DATETIME, PRINTABLE INTEGER, PRODUCT_ORIGIN VARCHAR, IKRAM INTEGER, ZAYI INTEGER, POSITION INTEGER , PROFIT DOUBLE , PAID_QUANTITY INTEGER  DEFAULT 0, READY_QUANTITY INTEGER DEFAULT 0, TYPE INTEGER , ITEM_HISTORY_ID INTEGER);");
        // PROP_ITEM_ID defaults to -1 rather than NULL when omitted, so a query checking IS NULL
        // will not match those rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_ITEM_OPTION (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL, ORDER_ITEM_ID INTEGER NOT NULL,  PROP_NAME VARCHAR, PROP_QUANTITIY INTEGER, PROP_PRICEABLE INTEGER DEFAULT 0, PROP_PRICE INTEGER, POSITION INTEGER , TYPE INTEGER , PROP_ITEM_ID INTEGER DEFAULT -1, PROP_ITEM_NAME VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_ITEM_PRODUCT (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL, ORDER_ITEM_ID INTEGER NOT NULL, MEAL_ID INTEGER, EXTRA_PRICE INTEGER, POSITION INTEGER ,TYPE INTEGER , PROP_ITEM_ID INTEGER DEFAULT -1 , PROP_ITEM_NAME VARCHAR ,MEAL_HISTORY_ID INTEGER );");
        db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_PAYMENT (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL, PAYMENT_TYPE INTEGER, PAYMENT_AMOUNT INTEGER, USER_NAME VARCHAR);");

        /**
         * ORDER RECORD Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_EDIT_HISTORY (" +
                "ID INTEGER PRIMARY KEY NOT NULL UNIQUE, " +
                "ORDER_ID INTEGER NOT NULL, " +
                "USER_HISTORY_ID INTEGER, " +
                "ACTION_ID INTEGER, " +
                "DETAIL INTEGER, " +
                " COMPLETED DATETIME)");
        // SELECTED_PHONE and SELECTED_ADDRESS are NOT NULL with a default. Omitting them gives 1,
        // while passing an explicit NULL makes the insert fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS POCKET_ORDERS (" +
                "ID INTEGER PRIMARY KEY NOT NULL UNIQUE, " +
                "CUSTOMER_HISTORY_ID INTEGER NOT NULL," +
                "ORDER_ID INTEGER NOT NULL, " +
                "MESSENGER VARCHAR, " +
                "STATUS VARCHAR, " +
                "SELECTED_PHONE INTEGER NOT NULL DEFAULT 1, " +
                "SELECTED_ADDRESS INTEGER NOT NULL DEFAULT 1);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ORDER_TABLE " +
                "(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, " +
                "TABLE_HISTORY_ID INTEGER, " +
                "ORDER_ID INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS RECORD_ORDER(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER, STATE INTEGER)");

        /**
         * Courier, Lending and Order Archive Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS COURIER_ORDER(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER, USER_HISTORY_ID INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS LENDING_ORDERS " +
                "(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, " +
                "CUSTOMER_HISTORY_ID INTEGER NOT NULL, " +
                "ORDER_ID INTEGER NOT NULL, " +
                "STATE INTEGER NOT NULL DEFAULT 0 , " +
                "DEBT DOUBLE);");
        // This mirrors the ORDERS columns but keys rows by ORDER_ID instead of ID. That means an
        // order can be archived only once unless the existing row is replaced.
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_ORDERS (ORDER_ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_HISTORY_ID INTEGER, CREATED DATETIME, COMPLETED DATETIME, IP_ADDRESS VARCHAR, USER_NOTE VARCHAR, ORDER_STATE INTEGER DEFAULT 1, TOTAL_AMOUNT INTEGER, DISCOUNT_PERCENTAGE INTEGER, DISCOUNT_AMOUNT INTEGER, DISCOUNT_REFERENCE VARCHAR, ORDER_TYPE INTEGER DEFAULT 0, TABLE_HISTORY_ID INTEGER, PERSON_COUNT INTEGER DEFAULT 0 ,PROFIT DOUBLE,DELIVERY_TIME DATETIME, TAX_PERCENTAGE INTEGER, TAX_AMOUNT INTEGER, TAX_NAME VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_ORDER_ITEM (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL, ITEM_ID INTEGER NOT NULL, QUANTITY INTEGER,ORDER_COMPLETED DATETIME, PRINTABLE INTEGER, PRODUCT_ORIGIN VARCHAR, IKRAM INTEGER, ZAYI INTEGER, POSITION INTEGER , PROFIT DOUBLE , PAID_QUANTITY INTEGER  DEFAULT 0, READY_QUANTITY INTEGER DEFAULT 0, TYPE INTEGER ,ITEM_HISTORY_ID INTEGER);");

        /**
         * ORDER RECORD Archive Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_ORDER_ITEM_OPTION (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL, ORDER_ITEM_ID INTEGER NOT NULL,  PROP_NAME VARCHAR, PROP_QUANTITIY INTEGER, PROP_PRICEABLE INTEGER DEFAULT 0, PROP_PRICE INTEGER, POSITION INTEGER , TYPE INTEGER , PROP_ITEM_ID INTEGER DEFAULT -1,PROP_ITEM_NAME VARCHAR);");
        // Same columns as ORDER_ITEM_PRODUCT, but MEAL_HISTORY_ID and PROP_ITEM_NAME appear in the
        // opposite order. Copying rows between the two tables must therefore name the columns
        // rather than rely on position.
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_ORDER_ITEM_PRODUCT (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL, ORDER_ITEM_ID INTEGER NOT NULL, MEAL_ID INTEGER, EXTRA_PRICE INTEGER,POSITION INTEGER ,TYPE INTEGER , PROP_ITEM_ID INTEGER DEFAULT -1,MEAL_HISTORY_ID INTEGER,PROP_ITEM_NAME VARCHAR);");
        // Adds POCKET_ORDER_ID ahead of the POCKET_ORDERS columns, so the archive's ID is
        // independent of the source row's ID.
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_POCKET_ORDERS " +
                "(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, " +
                "POCKET_ORDER_ID INTEGER NOT NULL," +
                " CUSTOMER_HISTORY_ID INTEGER NOT NULL, " +
                "ORDER_ID INTEGER NOT NULL, " +
                "MESSENGER VARCHAR, " +
                "STATUS VARCHAR, " +
                "SELECTED_PHONE INTEGER NOT NULL DEFAULT 1, " +
                "SELECTED_ADDRESS INTEGER NOT NULL DEFAULT 1);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_ORDER_PAYMENT (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ORDER_ID INTEGER NOT NULL, PAYMENT_TYPE INTEGER, PAYMENT_AMOUNT INTEGER, USER_NAME VARCHAR);");

        /**
         * Expense, Restaurant and Settings Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS EXPENSES (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, AMOUNT DOUBLE ,NAME VARCHAR, TYPE VARCHAR , TYPECODE INTEGER, DATE DATETIME , NOTE VARCHAR, PAYMENT_STATUS INTEGER, NOTIFICATION_STATUS INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_EXPENSES (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, AMOUNT DOUBLE ,NAME VARCHAR, TYPE VARCHAR , TYPECODE INTEGER, DATE DATETIME , NOTE VARCHAR, PAYMENT_STATUS INTEGER, NOTIFICATION_STATUS INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS RESTAURANT_DATA (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, NAME VARCHAR, ADRESS VARCHAR, PHONE VARCHAR, WORKING_HOURS VARCHAR , WEBSITE VARCHAR, IMAGE_DATA BLOB , ONLINE_BANNER BLOB , WHATSAPP VARCHAR ,INSTAGRAM VARCHAR, COUNTRY_CODE VARCHAR,MAIL VARCHAR);");
        // SETTINGS has no key or UNIQUE constraint, so nothing stops the same NAME from appearing
        // twice. Readers and writers decide how duplicates are handled.
        db.execSQL("CREATE TABLE IF NOT EXISTS SETTINGS (NAME VARCHAR, VALUE VARCHAR);");

        /**
         * Unit Type, Reservation and Printer Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS UNIT_TYPE (ID INTEGER  PRIMARY KEY  NOT NULL UNIQUE, UNIT_TYPE_NAME VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS REZERVATION (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, CUSTOMER_HISTORY_ID INTEGER ,TABLE_HISTORY_ID INTEGER, NOTE VARCHAR, DATE DATETIME);");
        db.execSQL("CREATE TABLE IF NOT EXISTS PRINTER (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_ID INTEGER, PRINTER_IP VARCHAR, PRINTER_PORT INTEGER, PRINTER_MODEL VARCHAR, SETTINGS_TYPE VARCHAR, SETTINGS_NAME VARCHAR, ENABLE INTEGER , CODE INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS PRINTER_SELECTION (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, USER_ID INTEGER, TYPE INTEGER, DEVICE_ID VARCHAR, CONNECTED_DEVICE_ID VARCHAR, CONNECTED_USER_ID INTEGER, DEVICE_NAME VARCHAR , SELECTED_PRINTER_TYPE VARCHAR , SELECTED_TIME DATETIME);");

        /**
         * Payment Type, Survey, Rating and Subscription Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS PAYMENT_TYPE (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, NAME VARCHAR, ENABLE INTEGER, ONLINE_ENABLE INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS SURVEY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, MESSAGE VARCHAR, POINT VARCHAR, STATE VARCHAR, DATE VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS RATING (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, MESSAGE VARCHAR, POINT VARCHAR, STATE VARCHAR, DATE DATETIME, DEVICE_ID VARCHAR, USER_MAIL VARCHAR);");
        // Like SETTINGS, this is a NAME/VALUE table with no uniqueness, so repeated names are
        // allowed.
        db.execSQL("CREATE TABLE IF NOT EXISTS SUBSCRIPTIONS (NAME VARCHAR, VALUE VARCHAR);");

        /**
         * Keyboard, Ad Settings, Questionnaire and System Status Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS KEYBOARD_CASH_VALUES (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, AMOUNT INTEGER);");
        // No key, so the same NAME can hold several STATE rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS AD_SETTINGS (NAME VARCHAR, STATE INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS QUESTIONNAIRE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, BUSINESS_TYPE VARCHAR, USAGE_TIME VARCHAR, PRICE_PERFORMANCE VARCHAR, CONVENIENCE_RATING VARCHAR, FUNCTION_ADD_RECCOMEND VARCHAR, RECCOMENDATION_TO_FRIEND VARCHAR, NAME VARCHAR, EMAIL VARCHAR, FIREBASE_SAVE_STATE INTEGER, DATE VARCHAR)");
        // No key. The row seeded at the end of onCreate is the only one created here.
        db.execSQL("CREATE TABLE IF NOT EXISTS SYSTEM_STATUS (START_OF_DAY DATETIME, END_OF_DAY DATETIME, USER_ID INTEGER)");

        /**
         * Process Status, Tax and Payment History Tables
         */

        db.execSQL("CREATE TABLE IF NOT EXISTS PROCESS_STATUS (TOKEN VARCHAR PRIMARY KEY NOT NULL UNIQUE, STARTED DATETIME, COMPLETED DATETIME)");
        // Same key rule as PROCESS_STATUS, so a token can be archived only once.
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_PROCESS_STATUS (TOKEN VARCHAR PRIMARY KEY NOT NULL UNIQUE, STARTED DATETIME, COMPLETED DATETIME)");
        db.execSQL("CREATE TABLE IF NOT EXISTS SALE_TAX (ID INTEGER PRIMARY KEY  NOT NULL UNIQUE, NAME VARCHAR, PERCENT INTEGER, TYPE INTEGER , ENABLE INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS PAYMENT_HISTORY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, NAME VARCHAR, PURCHASE_DATE DATETIME , EXPIRE_DATE DATETIME , ORDERNO VARCHAR , ACTIVE INTEGER ,PAID_PRICE DOUBLE , TYPE INTEGER , STATUS VARCHAR  ,REFRESHED_COUNT INTEGER,STATE INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS PLAYSTORE_HISTORY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, ITEM_TITLE VARCHAR,ITEM_NAME VARCHAR NOT NULL ,DEVICE_ID VARCHAR,PURCHASED_DATE DATETIME,SIGN VARCHAR,ITEM_DETAIL VARCHAR,ITEM_PRICE INTEGER,PURCHASE_STATUS INTEGER,CURRENCY VARCHAR,PRO_PRICE DOUBLE, FREE_TRIAL_DAY VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS DEBT (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, AMOUNT DOUBLE, START_DATE DATETIME ,STATE INTEGER, EXPIRE_DATE DATETIME);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ONLINE_PAYMENT_HISTORY (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, NAME VARCHAR, PURCHASE_DATE DATETIME , EXPIRE_DATE DATETIME , ORDERNO VARCHAR , ACTIVE INTEGER ,PAID_PRICE DOUBLE , TYPE INTEGER , STATUS VARCHAR  ,REFRESHED_COUNT INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ONLINE_SYNC_TABLE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, TABLE_NAME VARCHAR, UPDATED_TABLE_TIME DATETIME);");

        /**
         * Cloud Tables
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS CLOUD_CHECK_TABLES (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, TABLE_NAME VARCHAR, STATE INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS REPORT_CLOUD_TABLE (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, REPORT_TYPE INTEGER, DURATION_TYPE INTEGER, VAL1 VARCHAR, VAL2 INTEGER, VAL3 INTEGER, VAL4 INTEGER, VAL5 VARCHAR, VAL6 VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS RECORD_DB_OPERATION(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, TABLE_NAME VARCHAR, ITEM_ID INTEGER, OPERATION_TYPE INTEGER)");
        // OPERATION_TIME_MILLIS is declared LONG and gets NUMERIC affinity. Millisecond values fit
        // SQLite's 64-bit integers and are stored exactly.
        db.execSQL("CREATE TABLE IF NOT EXISTS CLOUD_OPERATIONS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, TABLE_NAME VARCHAR, ITEM_ID INTEGER, OPERATION_TYPE INTEGER , OPERATION_STATE INTEGER , OPERATION_TIME DATETIME , OPERATION_TIME_MILLIS LONG)");

        db.execSQL("CREATE TABLE IF NOT EXISTS CLOUD_REQUESTS (ID INTEGER PRIMARY KEY NOT NULL UNIQUE, OP_ID_1 INTEGER, OP_ID_2 INTEGER, OPERATION_TYPE INTEGER , OPERATION_STATE INTEGER , OPERATION_TIME DATETIME)");
        // The YS_ tables have no primary key, so duplicate IDs are allowed and each row is
        // identified only by its rowid.
        db.execSQL("CREATE TABLE IF NOT EXISTS YS_ORDERS (ID VARCHAR, MESSAGEID VARCHAR, STATE VARCHAR ,RESTAURANTNAME VARCHAR, RESTAURANTCATALOG VARCHAR, RESTAURANTCATEGORY VARCHAR, CUSTOMERNAME VARCHAR, CUSTOMERID VARCHAR, CUSTOMERTYPE INTEGER, PAYMENTNOTE VARCHAR, ORDERTOTAL DOUBLE, CUSTOMERPHONE VARCHAR, CUSTOMERPHONE2 VARCHAR, PROMOCODE VARCHAR, CITY VARCHAR, REGION VARCHAR, ORGANIZATION VARCHAR, ADDRESS VARCHAR, ADDRESSDESCRIPTION VARCHAR, PAYMENTMETHODID INTEGER, DELIVERYTIME VARCHAR, CHANGEINTOTAL DOUBLE, CURRENCY VARCHAR, ORDERNOTE VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS YS_ORDER_PRODUCT (ORDERID VARCHAR ,ID VARCHAR, NAME VARCHAR, PRICE DOUBLE, LISTPRICE DOUBLE, QUANTITY INTEGER, OPTIONS VARCHAR, OPTIONIDS VARCHAR, ORDERINDEX INTEGER, PARENTINDEX INTEGER, PROMOPARENTINDEX INTEGER, PRODUCTOPTIONID VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS YS_ORDER_OPTION (ORDERID VARCHAR,ID VARCHAR, NAME VARCHAR, PRODUCTORDERID VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS YS_ORDER_PROMOTION(ORDERID VARCHAR,ID VARCHAR, DEFINITIONNAME VARCHAR, PRODUCTORDERID VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS YS_OPTIONS (ID VARCHAR, PRODUCTID VARCHAR, NAME VARCHAR, PRICE DOUBLE, TYPE VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS YS_PROMOTIONS (ID VARCHAR, PRODUCTID VARCHAR, NAME VARCHAR, PRICE DOUBLE, TYPE VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS YS_PRODUCTS (ID VARCHAR, NAME VARCHAR, TITLE VARCHAR, PRICE DOUBLE, DESCRIPTION VARCHAR);");

        db.execSQL("CREATE TABLE IF NOT EXISTS YS_PAYMENT_METHODS (ID VARCHAR, NAME VARCHAR, COMMERCENAME VARCHAR,DESCRIPTION VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS YS_RESTAURANTS (CATALOGNAME VARCHAR, CATEGORYNAME VARCHAR, DISPLAYNAME VARCHAR, SERVICETIME INTEGER, SPEED DOUBLE, SERVING DOUBLE, FLAVOUR DOUBLE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS YS_COMMENTS (POINT_ID VARCHAR, TRACKING_NUMBER VARCHAR, DATE DATETIME, SPEED DOUBLE, SERVING DOUBLE, FLAVOUR DOUBLE ,CUSTOMER_ID VARCHAR, USER_NAME VARCHAR, USER_PHONE_NUMBER VARCHAR, COMMENT_ID VARCHAR, COMMENT_TEXT VARCHAR, COMMENT_TYPE INTEGER, COMMENT_TYPE_NAME VARCHAR ,  COMMENT_STATUS VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_YS_COMMENTS (POINT_ID VARCHAR, TRACKING_NUMBER VARCHAR, DATE DATETIME, SPEED DOUBLE, SERVING DOUBLE, FLAVOUR DOUBLE ,CUSTOMER_ID VARCHAR, USER_NAME VARCHAR, USER_PHONE_NUMBER VARCHAR, COMMENT_ID VARCHAR, COMMENT_TEXT VARCHAR, COMMENT_TYPE INTEGER, COMMENT_TYPE_NAME VARCHAR ,  COMMENT_STATUS VARCHAR);");

        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_YS_ORDERS (ID VARCHAR, MESSAGEID VARCHAR, STATE VARCHAR ,RESTAURANTNAME VARCHAR, RESTAURANTCATALOG VARCHAR, RESTAURANTCATEGORY VARCHAR, CUSTOMERNAME VARCHAR, CUSTOMERID VARCHAR, CUSTOMERTYPE INTEGER, PAYMENTNOTE VARCHAR, ORDERTOTAL DOUBLE, CUSTOMERPHONE VARCHAR, CUSTOMERPHONE2 VARCHAR, PROMOCODE VARCHAR, CITY VARCHAR, REGION VARCHAR, ORGANIZATION VARCHAR, ADDRESS VARCHAR, ADDRESSDESCRIPTION VARCHAR, PAYMENTMETHODID INTEGER, DELIVERYTIME VARCHAR, CHANGEINTOTAL DOUBLE, CURRENCY VARCHAR, ORDERNOTE VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_YS_ORDER_PRODUCT (ORDERID VARCHAR ,ID VARCHAR, NAME VARCHAR, PRICE DOUBLE, LISTPRICE DOUBLE, QUANTITY INTEGER, OPTIONS VARCHAR, OPTIONIDS VARCHAR, ORDERINDEX INTEGER, PARENTINDEX INTEGER, PROMOPARENTINDEX INTEGER, PRODUCTOPTIONID VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_YS_ORDER_OPTION (ORDERID VARCHAR,ID VARCHAR, NAME VARCHAR, PRODUCTORDERID VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIVE_YS_ORDER_PROMOTION(ORDERID VARCHAR,ID VARCHAR, DEFINITIONNAME VARCHAR, PRODUCTORDERID VARCHAR);");

        // The GETIR_ tables also have no key; ID is free text and may repeat.
        db.execSQL("CREATE TABLE IF NOT EXISTS GETIR_ORDER(ID VARCHAR , STATUS INTEGER, ISSCHEDULED INTEGER , CONFIRMATIONID VARCHAR , CLIENTNOTE VARCHAR , TOTALPRICE DOUBLE , TOTALDISCOUNTEDPRICE DOUBLE , CHECKOUTDATE VARCHAR , SCHEDULEDDATE VARCHAR , VERIFYDATE VARCHAR , SCHEDULEVERIFIEDDATE VARCHAR, PREPAREDATE VARCHAR, HANDOVERDATE VARCHAR, REACHDATE VARCHAR, DELIVERDATE VARCHAR, DELIVERYTYPE INTEGER, ISECOFRIENDLY INTEGER, DONOTKNOCK INTEGER ,  PAYMENTMETHOD INTEGER , PAYMENTMETHODTEXT VARCHAR, CANCELNOTE VARCHAR, CANCELREASON VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS GETIR_ORDER_CLIENT(ID VARCHAR , ORDER_ID INTEGER, NAME VARCHAR , CLIENTPHONENUMBER VARCHAR , CLIENTUNMASKEDPHONENUMBER VARCHAR , CONTACTPHONENUMBER VARCHAR, LAT VARCHAR , LON VARCHAR , ADDRESS VARCHAR , APTNO VARCHAR, FLOOR VARCHAR, DOORNO VARCHAR, DESCRIPTION VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS GETIR_ORDER_PRODUCTS(ID VARCHAR , ORDER_ID INTEGER, COUNT INTEGER , PRODUCT VARCHAR , CHAINPRODUCT VARCHAR , NAME VARCHAR , NOTE VARCHAR, PRICE DOUBLE , OPTIONPRICE DOUBLE , PRICEWITHOPTION DOUBLE , TOTALPRICE DOUBLE, TOTALOPTIONPRICE DOUBLE, TOTALPRICEWITHOPTION DOUBLE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS GETIR_ORDER_PRODUCTS_CATEGORY(ID VARCHAR , ORDER_ID INTEGER, ORDER_PRODUCT_ID INTEGER , NAME VARCHAR)");

        db.execSQL("CREATE TABLE IF NOT EXISTS GETIR_ORDER_PRODUCTS_OPTIONS(ID VARCHAR , ORDER_ID INTEGER, ORDER_PRODUCT_ID INTEGER, CATEGORY_ID INTEGER , NAME VARCHAR ,PRICE DOUBLE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS GETIR_RESTAURANT(ID VARCHAR , AVERAGEPREPARATIONTIME INTEGER, STATUS INTEGER, ISCOURIERAVAILABLE INTEGER , NAME VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIEVE_GETIR_ORDER(ID VARCHAR , STATUS INTEGER, ISSCHEDULED INTEGER , CONFIRMATIONID VARCHAR , CLIENTNOTE VARCHAR , TOTALPRICE DOUBLE , TOTALDISCOUNTEDPRICE DOUBLE , CHECKOUTDATE VARCHAR , SCHEDULEDDATE VARCHAR , VERIFYDATE VARCHAR , SCHEDULEVERIFIEDDATE VARCHAR, PREPAREDATE VARCHAR, HANDOVERDATE VARCHAR, REACHDATE VARCHAR, DELIVERDATE VARCHAR, DELIVERYTYPE INTEGER, ISECOFRIENDLY INTEGER, DONOTKNOCK INTEGER ,  PAYMENTMETHOD INTEGER , PAYMENTMETHODTEXT VARCHAR, CANCELNOTE VARCHAR, CANCELREASON VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIEVE_GETIR_ORDER_CLIENT(ID VARCHAR , ORDER_ID INTEGER, NAME VARCHAR , CLIENTPHONENUMBER VARCHAR , CLIENTUNMASKEDPHONENUMBER VARCHAR , CONTACTPHONENUMBER VARCHAR, LAT VARCHAR , LON VARCHAR , ADDRESS VARCHAR , APTNO VARCHAR, FLOOR VARCHAR, DOORNO VARCHAR, DESCRIPTION VARCHAR)");

        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIEVE_GETIR_ORDER_PRODUCTS(ID VARCHAR , ORDER_ID INTEGER, COUNT INTEGER , PRODUCT VARCHAR , CHAINPRODUCT VARCHAR , NAME VARCHAR , NOTE VARCHAR, PRICE DOUBLE , OPTIONPRICE DOUBLE , PRICEWITHOPTION DOUBLE , TOTALPRICE DOUBLE, TOTALOPTIONPRICE DOUBLE, TOTALPRICEWITHOPTION DOUBLE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIEVE_GETIR_ORDER_PRODUCTS_CATEGORY(ID VARCHAR , ORDER_ID INTEGER, ORDER_PRODUCT_ID INTEGER , NAME VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ARCHIEVE_GETIR_ORDER_PRODUCTS_OPTIONS(ID VARCHAR , ORDER_ID INTEGER, ORDER_PRODUCT_ID INTEGER, CATEGORY_ID INTEGER , NAME VARCHAR ,PRICE DOUBLE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS PLAY_SUBSCRIPTION_MANAGER "
                + "(ID INTEGER PRIMARY KEY NOT NULL UNIQUE, "
                + "SUBSCRIPTION_TYPE INTEGER, "
                + "PURCHASED_EMAIL VARCHAR, "
                + "MASTER_MAIL VARCHAR, "
                + "PURCHASED_DATE DATETIME, "
                + "PURCHASE_UPDATE_DATE DATETIME, "
                + "PURCHASE_END_DATE DATETIME, "
                + " SUBSCRIPTION_SKU VARCHAR, "
                + "GPA_NUMBER VARCHAR);");

        // USER_ID and SUBSCRIPTION_MANAGER_SKU are NOT NULL, so an insert missing either one
        // fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS USER_LICENSE ("
                + "ID INTEGER PRIMARY KEY NOT NULL UNIQUE, "
                + "USER_ID  INTEGER NOT NULL, "
                + "USER_NAME VARCHAR, "
                + " USER_ROLE_CODE INTEGER, "
                + "SUBSCRIPTION_MANAGER_SKU VARCHAR NOT NULL, "
                + "LICENSE_ACTIVE INTEGER);");

        logger.method("onCreate", "SchemaChanges table is been creating...", DEBUG);
        // SQLite accepts square-bracket identifiers and ignores the (100) length. Because the type
        // name contains "char", Description gets TEXT affinity. ID is INTEGER PRIMARY KEY, so it
        // aliases the rowid, and a NULL ID on insert gets the next rowid.
        db.execSQL("CREATE TABLE IF NOT EXISTS SchemaChanges(" +
                "[ID] INTEGER PRIMARY KEY UNIQUE, " +
                "[Description] [varchar](100)," +
                "[DateApplied] [datetime] NOT NULL);");

        ContentValues values = new ContentValues();
        // This transaction nests inside the one SQLiteOpenHelper opens around onCreate. Ending it
        // without setTransactionSuccessful marks the outer transaction failed too. So a throw in
        // any seeding step rolls back every seed row, and the CREATE TABLE statements above are
        // rolled back with them.
        db.beginTransaction();
        try {

            // Seeds the single SYSTEM_STATUS row. The table has no key, so this insert is what
            // guarantees exactly one row exists on a fresh database. Running it a second time
            // would add a duplicate row instead of failing.
            db.execSQL("INSERT INTO SYSTEM_STATUS (START_OF_DAY, END_OF_DAY, USER_ID) VALUES (?, ?, ?)" ,
                    new Object [] {null,null,0});
            // The UPDATE has no WHERE clause, so it changes every SYSTEM_STATUS row. Here that is
            // only the row inserted just above. The text '-1' lands in an INTEGER-affinity column,
            // so SQLite stores it as the integer -1, overwriting the 0 from the insert.
            // START_OF_DAY uses the device's local time, not UTC.
            db.execSQL("UPDATE SYSTEM_STATUS SET START_OF_DAY = datetime('now','localtime'), USER_ID='-1'");

            // Every seeding call below runs inside the same transaction, so they succeed or roll
            // back as one unit.
            initUsers(db);
            initKeyboardValue(db);
            initTax(db);
            initProductCategories(db);
            initPaymentTypes(db);
            initUnitTypes(db);
            initProducts(db);
            initMealTablesAndCategories(db);
            initCustomers(db);
            initOnlineSyncTables(db);
            initSubscriptions(db);
            initRestData(db);
            initCloudCheckTables(db);
            initUserLicanseData(db);
            logger.method("initializeDBDefaults", "DataBase initialize with version(\" + AppData.dbVersion + \")", DEBUG);
            // Records the baseline schema as ID 82. INSERT OR REPLACE overwrites an existing row
            // with that ID instead of failing on the key. DateApplied is NOT NULL, so the fixed
            // literal timestamp is what satisfies that constraint.
            db.execSQL("INSERT OR REPLACE INTO [SchemaChanges] ([ID], [Description] ,[DateApplied] ) VALUES ( 82,'DB Initilazed with version(82)','2012-12-12 12:12:12');");

            db.setTransactionSuccessful();

        } catch (Throwable ex) {
            // The error is logged and not rethrown, so onCreate returns normally even when seeding
            // failed. Only the rollback on endTransaction shows that the failure happened.
            logger.recordException("initializeDBDefaults initializeDB error.", Util.getErrorMsg(ex), ex);
        } finally {
            // This always runs. It commits only if the try block reached setTransactionSuccessful;
            // otherwise it rolls back.
            db.endTransaction();
        }
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        Boolean DEBUG = Boolean.FALSE;
        logger.method("onOpen", "start", DEBUG);
        // Keeps SQLiteOpenHelper's own open handling. Per-open setup added here must come after
        // this call.
        super.onOpen(db);
    }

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
        BackEventCompat$$ExternalSyntheticOutline0.appendParts(mealTableInsert,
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
        BackEventCompat$$ExternalSyntheticOutline0.appendParts(archivePaymentInsert,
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
            androidId = SecurityUtil.getAndroidId(appContext);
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
                LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-1", R.string.option), 1, 0));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-2", R.string.option), 1, 0));
          } else {
            paymentTypeList.add(new Payment_Type(0L, "Nakit", 2, 1));
            paymentTypeList.add(new Payment_Type(0L, "Kredi Kart\u0131", 2, 1));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity.getStringResources().getString(R.string.Meal_Ticket), 1, 1));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity.getStringResources().getString(R.string.tick), 1, 0));
            paymentTypeList.add(new Payment_Type(0L, "Zomato", 1, 0));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-1", R.string.option), 1, 0));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-2", R.string.option), 1, 0));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-3", R.string.option), 1, 0));
            paymentTypeList.add(new Payment_Type(0L,
                LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-4", R.string.option), 1, 0));
          }
        } else {
          paymentTypeList.add(new Payment_Type(0L, "Nakit", 2, 1));
          paymentTypeList.add(new Payment_Type(0L, "Kredi Kart\u0131", 2, 1));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity.getStringResources().getString(R.string.tick), 1, 0));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity.getStringResources().getString(R.string.Meal_Ticket), 1, 1));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-1", R.string.option), 1, 0));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-2", R.string.option), 1, 0));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-3", R.string.option), 1, 0));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-4", R.string.option), 1, 0));
          paymentTypeList.add(new Payment_Type(0L,
              LoginActivity$$ExternalSyntheticOutline0.resourceWithSuffix(new StringBuilder(), "-5", R.string.option), 1, 0));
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
              appContext.getTheme());
        } else {
          Resources stringResources = LoginActivity.getStringResources();
          Context appContext = MainApplication.appContext;
          drawable = ResourcesCompat.getDrawable(stringResources, R.drawable.repos_logo_final,
              appContext.getTheme());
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
                appContext.getTheme())));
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
      AppData.databaseChangedString = BackEventCompat$$ExternalSyntheticOutline0.versionChangeText("dbVersionChangeFrom",
          oldVersion, newVersion, "To");
    } catch (Throwable e) {
      // Every failure leaves onUpgrade as an exception, so the surrounding transaction is not
      // committed and the version number stays at oldVersion.
      throw rethrow$(e);
    }
  }

    public final void update(final SQLiteDatabase db, final Order order) {
        final ContentValues cv = new ContentValues();
        // A boxed Integer, so the same zero value can be put into both discount columns.
        final Integer iZero = 0;
        // All timestamps are written as text in this pattern, in the device's default time zone,
        // so they carry no zone offset.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        db.beginTransaction();

        try {
            cv.put("USER_HISTORY_ID", order.getUserHistoryId());
            cv.put("IP_ADDRESS",order.getLocalIPAddress());
            cv.put("USER_NOTE",order.getOrderNote());
            // A state of -1 is stored as 1.
            cv.put("ORDER_STATE",order.getOrderState() == -1 ? 1 : order.getOrderState());
            // Rounded to a whole number before storing, e.g. 12.5 is stored as 13 and 12.4 as 12.
            cv.put("TOTAL_AMOUNT",Math.round(order.getTotalAmount()));
            // With no discount, the discount columns get zeros and an empty reference. With no
            // tax, the tax columns below get SQL NULL instead.
            if (order.getDiscount() == null) {
                cv.put("DISCOUNT_PERCENTAGE", iZero);
                cv.put("DISCOUNT_AMOUNT", iZero);
                cv.put("DISCOUNT_REFERENCE", "");
            } else {
                cv.put("DISCOUNT_PERCENTAGE", order.getDiscount().getPercentage());
                cv.put("DISCOUNT_AMOUNT", order.getDiscount().getAmount());
                cv.put("DISCOUNT_REFERENCE", order.getDiscount().getReference());
            }

            if (order.getTax() != null) {
                cv.put("TAX_PERCENTAGE", order.getTax().getPercentage());
                cv.put("TAX_AMOUNT", Math.round(order.getTax().getAmount()));
                cv.put("TAX_NAME", order.getTax().getTaxName());
            } else {
                cv.putNull("TAX_PERCENTAGE");
                cv.putNull("TAX_AMOUNT");
                cv.putNull("TAX_NAME");
            }
            cv.put("ORDER_TYPE", order.getOrderType());
            // A null date is stored as SQL NULL rather than as formatted text.
            cv.put("COMPLETED",order.getCompleted() != null ? dateFormat.format(order.getCompleted()) : null);
            cv.put("CREATED", order.getCreated() != null ? dateFormat.format(order.getCreated()) : null);
            cv.put("TABLE_HISTORY_ID",order.getTableHistoryId());
            cv.put("PERSON_COUNT",order.getPersonCount());
            cv.put("PROFIT",order.getPersonCount());
            cv.put("DELIVERY_TIME", order.getDeliveryTime() != null ? dateFormat.format(order.getDeliveryTime()) : null);
            // If no ORDERS row matches the id, nothing is updated here, yet the child rows below
            // are still deleted and rewritten.
            db.update("ORDERS", cv, "ID='" + order.getId() + "'", null);

            // Child rows are rewritten from the order's current lists.
            db.execSQL("DELETE FROM ORDER_ITEM WHERE ORDER_ID = " + order.getId());
            db.execSQL("DELETE FROM ORDER_ITEM_OPTION WHERE ORDER_ID = " + order.getId());
            db.execSQL("DELETE FROM ORDER_ITEM_PRODUCT WHERE ORDER_ID = " + order.getId());
            db.execSQL("DELETE FROM ORDER_EDIT_HISTORY WHERE ORDER_ID = " + order.getId());
            for (final Order.OrderItem orderItem : order.getOrderItemList()) {
                // An id of -1 marks a row that has no id yet.
                long orderItemId = orderItem.getOrderItemId() == -1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_ITEM") : orderItem.getOrderItemId();

                // The same ContentValues is reused for every row, so it is cleared to keep one
                // table's columns out of the next insert.
                cv.clear();
                cv.put("ID", orderItemId);
                cv.put("ORDER_ID", order.getId());
                cv.put("ITEM_ID", orderItem.getItemId());
                cv.put("QUANTITY", orderItem.getQuantity());
                cv.put("ORDER_COMPLETED", orderItem.getCompleted() != null ? dateFormat.format(orderItem.getCompleted()) : null);
                cv.put("PRINTABLE", orderItem.getPrintable());
                cv.put("PRODUCT_ORIGIN", orderItem.getProductOrigin());
                cv.put("IKRAM", orderItem.getIkram());
                cv.put("ZAYI", orderItem.getZayi());
                cv.put("POSITION", orderItem.getPosition());
                cv.put("PROFIT", orderItem.getProfit());
                cv.put("PAID_QUANTITY", orderItem.getPaidQuantity());
                cv.put("READY_QUANTITY", orderItem.getReadyQuantity());
                cv.put("TYPE", orderItem.getType());
                cv.put("ITEM_HISTORY_ID", orderItem.getItemHistoryId());
                // insertOrThrow throws instead of returning -1, so a failed insert aborts and
                // rolls back the whole update.
                db.insertOrThrow("ORDER_ITEM", null, cv);

                for (final Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
                    long itemOptionId = orderItemOption.getId() == -1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_ITEM_OPTION") : orderItemOption.getId();
                    cv.clear();
                    cv.put("ID", itemOptionId);
                    cv.put("ORDER_ID", order.getId());
                    cv.put("ORDER_ITEM_ID", orderItemId);
                    cv.put("PROP_NAME", orderItemOption.getPropName());
                    cv.put("PROP_QUANTITIY", orderItemOption.getPropQuantity());
                    cv.put("PROP_PRICEABLE", orderItemOption.getPriceable());
                    cv.put("PROP_PRICE", orderItemOption.getPropPrice());
                    cv.put("POSITION", orderItemOption.getPosition());
                    cv.put("TYPE", orderItemOption.getPropType());
                    cv.put("PROP_ITEM_ID", orderItemOption.getPropItemId());
                    cv.put("PROP_ITEM_NAME", orderItemOption.getPropItemName());
                    db.insertOrThrow("ORDER_ITEM_OPTION", null, cv);
                }

                for (final Order.OrderItem.OrderItemProduct orderItemProduct : orderItem.getOrderItemProductList()) {
                    long itemProductId = orderItemProduct.getId() == -1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_ITEM_PRODUCT") : orderItemProduct.getId();
                    cv.clear();
                    cv.put("ID", itemProductId);
                    cv.put("ORDER_ID", order.getId());
                    cv.put("ORDER_ITEM_ID", orderItemId);
                    cv.put("MEAL_ID", orderItemProduct.getMealId());
                    cv.put("POSITION", orderItemProduct.getPosition());
                    cv.put("TYPE", orderItemProduct.getPropType());
                    cv.put("PROP_ITEM_ID", orderItemProduct.getPropItemId());
                    cv.put("EXTRA_PRICE", orderItemProduct.getExtraPrice());
                    cv.put("MEAL_HISTORY_ID", orderItemProduct.getMealHistoryId());
                    cv.put("PROP_ITEM_NAME", orderItemProduct.getPropItemName());
                    db.insertOrThrow("ORDER_ITEM_PRODUCT", null, cv);
                }
            }

            // A null payment list leaves the stored payments untouched, while an empty list
            // deletes them all and inserts none.
            if(order.getPaymentList() != null){
                db.execSQL("DELETE FROM ORDER_PAYMENT WHERE ORDER_ID = " + order.getId());
                for(Order.Payment payment : order.getPaymentList()){
                    long paymentId = payment.getId() == -1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_PAYMENT") : payment.getId();
                    cv.clear();
                    cv.put("ID", paymentId);
                    cv.put("ORDER_ID", order.getId());
                    cv.put("PAYMENT_TYPE", payment.getPaymentTypeCode());
                    cv.put("PAYMENT_AMOUNT", payment.getAmount());
                    // The user name comes from the order's user history id, so every payment row
                    // of one order gets the same name.
                    cv.put("USER_NAME",getUserHistoryWithHID(order.getUserHistoryId(),db).getUserName());
                    db.insertOrThrow("ORDER_PAYMENT", null, cv);
                }
            }

            // Edit history was deleted above for every action, but rows are rewritten only for
            // UPDATE, LINKED and MERGE, so any other action leaves the order with no edit history
            // rows.
            if (order.getAction().getCode() == Constants.Action.UPDATE.getCode()){
                if (order.getEditHistoryList() != null) {
                    for (final Order.EditHistory editHis : order.getEditHistoryList()) {
                        long editHisId;
                        if (editHis.getId() == -1) {
                            editHisId = checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_EDIT_HISTORY");
                        } else {
                            editHisId = editHis.getId();
                        }

                        cv.clear();
                        cv.put("ID", editHisId);
                        cv.put("ORDER_ID", order.getId());
                        cv.put("USER_HISTORY_ID", editHis.getUserHistoryId());
                        cv.put("ACTION_ID", editHis.getActionId());
                        cv.put("DETAIL", editHis.getDetailCode());
                        cv.put("COMPLETED", editHis.getCompleted() != null ? dateFormat.format(editHis.getCompleted()) : null);

                        db.insertOrThrow("ORDER_EDIT_HISTORY", null, cv);
                    }
                }
            }else if (order.getAction().getCode() == Constants.Action.LINKED.getCode()){
                if(order.getEditHistoryList() != null){
                    for(final Order.EditHistory editHis : order.getEditHistoryList()){
                        long editHisId = editHis.getId() == -1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_EDIT_HISTORY") : editHis.getId();
                        cv.clear();
                        cv.put("ID", editHisId);
                        cv.put("ORDER_ID", order.getId());
                        cv.put("USER_HISTORY_ID", editHis.getUserHistoryId());
                        cv.put("ACTION_ID", editHis.getActionId());
                        cv.put("DETAIL", editHis.getDetailCode());
                        cv.put("COMPLETED", editHis.getCompleted() != null ? dateFormat.format(editHis.getCompleted()) : null);
                        db.insertOrThrow("ORDER_EDIT_HISTORY", null, cv);
                    }
                }
            }
            else if (order.getAction().getCode() == Constants.Action.MERGE.getCode()){
                if(order.getEditHistoryList() != null){
                    for(final Order.EditHistory editHis : order.getEditHistoryList()){
                        long editHisId = editHis.getId() == -1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_EDIT_HISTORY") : editHis.getId();
                        cv.clear();
                        cv.put("ID", editHisId);
                        cv.put("ORDER_ID", order.getId());
                        cv.put("USER_HISTORY_ID", editHis.getUserHistoryId());
                        cv.put("ACTION_ID", editHis.getActionId());
                        cv.put("DETAIL", editHis.getDetailCode());
                        cv.put("COMPLETED", editHis.getCompleted() != null ? dateFormat.format(editHis.getCompleted()) : null);

                        db.insertOrThrow("ORDER_EDIT_HISTORY", null, cv);
                    }
                }
            }


            // Only reached if every step above succeeded; without it endTransaction rolls back the
            // whole update.
            db.setTransactionSuccessful();
        } catch (Throwable th){
            logger.recordException("update db error.", Util.getErrorMsg(th), th);
            // Rethrown after logging so the caller sees the failure; the finally block rolls back
            // first.
            throw th;
        } finally {
            // Commits if marked successful, otherwise discards every change made since
            // beginTransaction.
            db.endTransaction();

        }

    }

	/**
	 * Upgrades the schema and data to version 71. It reseeds the online sync table, adds unique
	 * indexes on the archive tables and the USER_HISTORY.MAIL column, then folds every order of a
	 * table into one order. Most failures are logged and rethrown so the upgrade aborts; failures
	 * while reading one table's orders are only logged.
	 */
	public final void upgradeDBForRefactoringV71(SQLiteDatabase db) {

		// Emptied first so initOnlineSyncTables starts from an empty table.
		db.execSQL("DELETE FROM ONLINE_SYNC_TABLE");
		initOnlineSyncTables(db);

		// SQLite throws if an index of this name already exists or if the archive table already
		// holds duplicate IDs, which aborts the upgrade.
		db.execSQL("CREATE UNIQUE INDEX idx_order_id ON ARCHIVE_ORDERS (ORDER_ID);");
		db.execSQL("CREATE UNIQUE INDEX idx_order_item_id ON ARCHIVE_ORDER_ITEM (ID);");
		db.execSQL("CREATE UNIQUE INDEX idx_order_option_id ON ARCHIVE_ORDER_ITEM_OPTION (ID);");
		db.execSQL("CREATE UNIQUE INDEX idx_order_product_id ON ARCHIVE_ORDER_ITEM_PRODUCT (ID);");
		db.execSQL("CREATE UNIQUE INDEX idx_order_payment_id ON ARCHIVE_ORDER_PAYMENT (ID);");

		// ALTER TABLE throws if MAIL already exists, so this step runs once per database.
		db.execSQL("ALTER TABLE USER_HISTORY ADD COLUMN MAIL VARCHAR");

		// Deleting before inserting leaves exactly one 'mastermail' row, with an empty value.
		db.execSQL("DELETE FROM SETTINGS WHERE NAME = 'mastermail'");
		try {
			db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", new String[] { "mastermail", "" });
		} catch (Throwable e) {
			logger.recordException("upgradeDBForRefactoringV71 db error. upgradeDBForRefactoringV71:", Util.getErrorMsg(e), e);
			throw e;
		}

		// Copy each user's mail into the new USER_HISTORY.MAIL column
		ContentValues cv = new ContentValues();
		// The inner join skips users without a history row. A user with several history rows has
		// the same mail written to each HID.
		final String userHistoryQuery = "SELECT A. ID AS ID , A. MAIL AS MAIL ,B.HID AS HID FROM  USER A  INNER JOIN USER_HISTORY B ON B.ID = A.ID";
		try (Cursor cursor = db.rawQuery(userHistoryQuery, null); ) {
			while (cursor.moveToNext()) {

				final String mail = cursor.getString(cursor.getColumnIndex("MAIL"));
				final long id = cursor.getLong(cursor.getColumnIndex("ID"));
				final long hid = cursor.getLong(cursor.getColumnIndex("HID"));

				// The ContentValues is reused across rows, so it is cleared to make sure the
				// update writes only MAIL.
				cv.clear();
				cv.put("MAIL", mail);
				db.update("USER_HISTORY", cv, "HID=?", new String[] { String.valueOf(hid) });
				cv.clear();

			}
		} catch (Throwable e) {
			logger.recordException("refactoringInitUserHistoryTable71 db error.", Util.getErrorMsg(e), e);
			throw e;
		}

		final ArrayList<TableModel> tables = new ArrayList<>();
		// The inner join leaves out tables whose category row is missing, so their orders are
		// never merged.
		final String terminalTableQuery = "SELECT A.ID, A.STATUS, A.ENABLED, A.TABLE_NAME, A.DETAIL, A.PREV_STATUS, A.MASTER_TABLE_ID, A.ORDER_ID, A.TABLE_CATEGORY_ID, A.REZERVATION_STATUS , A.ORDER_TYPE FROM MEAL_TABLE A INNER JOIN TABLE_CATEGORY " + "B ON A.TABLE_CATEGORY_ID=B.ID ORDER BY A.TABLE_NAME";
		try(final Cursor cursor = db.rawQuery(terminalTableQuery , null);){
			while (cursor.moveToNext()) {
				tables.add(new TableModel(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getInt(cursor.getColumnIndex("STATUS")),
						cursor.getInt(cursor.getColumnIndex("ENABLED")), cursor.getString(cursor.getColumnIndex("TABLE_NAME")),
						cursor.getString(cursor.getColumnIndex("DETAIL")), cursor.getInt(cursor.getColumnIndex("PREV_STATUS")),
						cursor.getLong(cursor.getColumnIndex("MASTER_TABLE_ID")), cursor.getLong(cursor.getColumnIndex("ORDER_ID")),
						cursor.getLong(cursor.getColumnIndex("TABLE_CATEGORY_ID")), cursor.getInt(cursor.getColumnIndex("REZERVATION_STATUS")),
						cursor.getInt(cursor.getColumnIndex("ORDER_TYPE")), 0));
			}
		} catch (Throwable e) {
			logger.recordException("db error. refactoringTableOrderstoSingleOrder: db error. db error. refactoringTableOrderstoSingleOrder::", Util.getErrorMsg(e), e);
			throw e;
		}

		// Merge all orders of each table into the table's first order
		for (TableModel tableModel : tables) {

			final long tableId = tableModel.getTableId();
			ArrayList<Order> tableOrderList = new ArrayList<>();
			List<String> creationDateArray = new ArrayList<>();

			// The table ID is matched against ORDERS.TABLE_HISTORY_ID. There is no ORDER BY, so
			// the "first" order is whichever row SQLite returns first.
			final String query = "SELECT A.ID, A.USER_HISTORY_ID, A.CREATED, A.COMPLETED, A.IP_ADDRESS, A.USER_NOTE, A.ORDER_STATE, A.TOTAL_AMOUNT, A.DISCOUNT_PERCENTAGE , A" + ".DISCOUNT_AMOUNT ,",
					query2 = "  A.DISCOUNT_REFERENCE ", query3 = " , A.ORDER_TYPE , A.TABLE_HISTORY_ID " + ", A.PERSON_COUNT,A.PROFIT,A.DELIVERY_TIME ",
					query4 = ",A.TAX_PERCENTAGE , A.TAX_AMOUNT " + ", A.TAX_NAME " + " FROM ORDERS A INNER JOIN ORDER_TABLE B ON B.ORDER_ID  = A.ID AND B.TABLE_HISTORY_ID = A" + ".TABLE_HISTORY_ID WHERE A.TABLE_HISTORY_ID =? ";

			try (Cursor orderCursor = db.rawQuery(query + query2 + query3 + query4, new String[] { String.valueOf(tableId) });){
				// Null discount and tax columns keep the values of the previous row
				int discountPer = 0;
				int taxPer = 0;
				double discountAmt = 0d;
				double taxAmt = 0d;
				// Dates are stored as "yyyy-MM-dd HH:mm:ss" and read in the device's default time
				// zone.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				df.setTimeZone(TimeZone.getDefault());
				while (orderCursor.moveToNext()) {
					// An order whose dates fail to parse is skipped. It stays in the database and
					// is neither merged nor deleted.
					try {
						discountPer = orderCursor.isNull(orderCursor.getColumnIndex("DISCOUNT_PERCENTAGE")) ? discountPer : orderCursor.getInt(orderCursor.getColumnIndex("DISCOUNT_PERCENTAGE"));
						discountAmt = orderCursor.isNull(orderCursor.getColumnIndex("DISCOUNT_AMOUNT")) ? discountAmt : orderCursor.getDouble(orderCursor.getColumnIndex("DISCOUNT_AMOUNT"));
						taxPer = orderCursor.isNull(orderCursor.getColumnIndex("TAX_PERCENTAGE")) ? taxPer : orderCursor.getInt(orderCursor.getColumnIndex("TAX_PERCENTAGE"));
						taxAmt = orderCursor.isNull(orderCursor.getColumnIndex("TAX_AMOUNT")) ? taxAmt : orderCursor.getDouble(orderCursor.getColumnIndex("TAX_AMOUNT"));
						// A Discount is built only when DISCOUNT_REFERENCE is set, and a Tax only
						// when TAX_NAME is set. Their amount and percentage may carry over from an
						// earlier row. Edit history, items and payments each cost extra queries
						// per order.
						Order order = new OrderBuilder().id(orderCursor.getLong(orderCursor.getColumnIndex("ID"))).userHistoryId(orderCursor.getLong(orderCursor.getColumnIndex("USER_HISTORY_ID")))
								.created(df.parse(orderCursor.getString(orderCursor.getColumnIndex("CREATED")))).completed(orderCursor.getString(orderCursor.getColumnIndex("COMPLETED")) == null ? null : df.parse(orderCursor.getString(orderCursor.getColumnIndex("COMPLETED")))).localIPAddress(orderCursor.getString(orderCursor.getColumnIndex("IP_ADDRESS")))
								.orderNote(orderCursor.getString(orderCursor.getColumnIndex("USER_NOTE"))).orderState(orderCursor.getInt(orderCursor.getColumnIndex("ORDER_STATE"))).totalAmount(orderCursor.getInt(orderCursor.getColumnIndex("TOTAL_AMOUNT"))).orderType(orderCursor.getInt(orderCursor.getColumnIndex("ORDER_TYPE")))
								.personCount(orderCursor.getInt(orderCursor.getColumnIndex("PERSON_COUNT"))).tableHistoryId(tableId).profit(orderCursor.getDouble(orderCursor.getColumnIndex("PROFIT"))).deliveryTime(orderCursor.getString(orderCursor.getColumnIndex("DELIVERY_TIME")) == null ? null : df.parse(orderCursor.getString(orderCursor.getColumnIndex("DELIVERY_TIME")))).discount(
								orderCursor.getString(orderCursor.getColumnIndex("DISCOUNT_REFERENCE")) == null ? null : new DiscountBuilder().amount(discountAmt).percentage(discountPer).reference(orderCursor.getString(orderCursor.getColumnIndex("DISCOUNT_REFERENCE"))).build()).tax(
								orderCursor.getString(orderCursor.getColumnIndex("TAX_NAME")) == null ? null : new TaxBuilder().amount(taxAmt).percentage(taxPer).taxName(orderCursor.getString(orderCursor.getColumnIndex("TAX_NAME"))).build()).editHistoryList(getOrderEditHistoryListByOrderId(orderCursor.getLong(orderCursor.getColumnIndex("ID")), db))
								.orderItemList(getOrderItemListByOrderId(orderCursor.getLong(orderCursor.getColumnIndex("ID")), db)).paymentList(getOrderPaymentList(orderCursor.getLong(orderCursor.getColumnIndex("ID")), db)).build();

						tableOrderList.add(order);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} catch (Throwable e) {
				// The upgrade continues with whatever orders were read before the error.
				logger.recordException("getTableOrderList db error. getOrderList(int tabIndex): ", Util.getErrorMsg(e), e);
			}

			// Tables with no readable orders keep their MEAL_TABLE row unchanged.
			if (tableOrderList.size() > 0) {

				// The first order is the merge target. Removing it leaves exactly the orders to
				// fold in and then delete.
				Order order = tableOrderList.get(0);
				tableOrderList.remove(0);

				List<OrderItem> rigthItemList = order.getOrderItemList();
				List<EditHistory> editHistoryList = order.getEditHistoryList();

				for (Order currentOrder : tableOrderList) {

					for (OrderItem currentItem : currentOrder.getOrderItemList()) {


						boolean isEqual = false, isEqualElement = false;
						boolean hasSimilar = false;

						// Look for an item with the same options and products to add the quantities to
						for (OrderItem anotherItem : rigthItemList) {
							hasSimilar = false;
							// Only items with the same type and item ID are candidates for
							// merging.
							if (currentItem.getType() == anotherItem.getType() && currentItem.getItemId() == anotherItem.getItemId()) {
								List<OrderItemOption> leftOptions = currentItem.getOrderItemOptionList(), rightOptions = anotherItem.getOrderItemOptionList();

								isEqual = false;

								// If either option list is null, isEqual stays false and the items
								// are never merged.
								if (leftOptions != null && rightOptions != null) {

									// An empty option list on either side counts as matching any
									// options.
									if (leftOptions.size() == 0 || rightOptions.size() == 0) {
										isEqual = true;
									} else {
										// Options are compared as a multiset of prop names, so
										// order does not matter. Example: left [A,A,B] against
										// right [A,B,A] leaves all counts at 0, a match. Against
										// [A,B], A is left at 1, no match.
										Map<String, Integer> map = new HashMap<>();

										for (OrderItemOption orderItemOption : leftOptions) {
											if (map.get(orderItemOption.getPropName()) == null) {
												map.put(orderItemOption.getPropName(), 1);
											} else {
												map.put(orderItemOption.getPropName(), map.get(orderItemOption.getPropName()) + 1);
											}
										}

										isEqual = true;
										for (OrderItemOption orderItemOption : rightOptions) {
											if (map.get(orderItemOption.getPropName()) == null) {
												isEqual = false;
												break;
											} else {
												map.put(orderItemOption.getPropName(), map.get(orderItemOption.getPropName()) - 1);
											}
										}

										if (isEqual) {
											Collection<Integer> test = map.values();
											for (Integer i : test) {
												if (i == 0)
													continue;
												else {
													isEqual = false;
													break;
												}
											}
										}
									}
								}

								List<OrderItemProduct> leftProps = currentItem.getOrderItemProductList(), rightProps = anotherItem.getOrderItemProductList();

								isEqualElement = false;

								// Products follow the same multiset rule, keyed by meal ID.
								if (leftProps != null && rightProps != null) {

									if (leftProps.size() == 0 || rightProps.size() == 0) {
										isEqualElement = true;
									} else {
										isEqualElement = true;
										Map<Long, Integer> map = new HashMap<>();

										for (OrderItemProduct leftProp : leftProps) {
											if (map.get(leftProp.getMealId()) == null) {
												map.put(leftProp.getMealId(), 1);
											} else {
												map.put(leftProp.getMealId(), map.get(leftProp.getMealId()) + 1);
											}

										}

										for (OrderItemProduct rightProp : rightProps) {
											if (map.get(rightProp.getMealId()) == null) {
												isEqualElement = false;
												break;
											} else {
												map.put(rightProp.getMealId(), map.get(rightProp.getMealId()) - 1);
											}
										}

										Collection<Integer> test = map.values();
										for (Integer i : test) {
											if (i == 0)
												continue;
											else {
												isEqualElement = false;
												break;
											}
										}
									}
								}

								if (isEqual && isEqualElement) {
									// Option quantities are added only where both prop item ID and
									// name match. Options of the incoming item with no counterpart
									// are not carried over.
									for (OrderItemOption itemOption : currentItem.getOrderItemOptionList()) {
										for (OrderItemOption orderItemOption : anotherItem.getOrderItemOptionList()) {
											if (itemOption.getPropItemId() == orderItemOption.getPropItemId() && itemOption.getPropName().equals(orderItemOption.getPropName()))
												orderItemOption.setPropQuantity(orderItemOption.getPropQuantity() + itemOption.getPropQuantity());
										}
									}

									hasSimilar = true;
									// Quantity, paid, ready, ikram, zayi and profit are all summed
									// into the existing item.
									anotherItem.setQuantity(anotherItem.getQuantity() + currentItem.getQuantity());
									anotherItem.setOrderId(order.getId());
									anotherItem.setPaidQuantity(anotherItem.getPaidQuantity() + currentItem.getPaidQuantity());
									anotherItem.setReadyQuantity(anotherItem.getReadyQuantity() + currentItem.getReadyQuantity());
									anotherItem.setIkram(anotherItem.getIkram() + currentItem.getIkram());
									anotherItem.setZayi(anotherItem.getZayi() + currentItem.getZayi());
									anotherItem.setProfit(anotherItem.getProfit() + currentItem.getProfit());

									// The first matching item takes the quantities; later
									// candidates are not checked.
									break;
								}
							}
						}

						// With no match, the item moves to the target order and is appended at the
						// next position. Example: a target with 3 items puts it at position 3. Its
						// options and products get the same position.
						if (hasSimilar == false) {

							currentItem.setOrderId(order.getId());
							currentItem.setPosition(rigthItemList.size());

							// The option and product lists must be non-null here, since they are
							// iterated without a check.
							for (OrderItemOption itemOption : currentItem.getOrderItemOptionList()) {
								itemOption.setOrderId(order.getId());
								itemOption.setPosition(currentItem.getPosition());
							}

							for (OrderItemProduct orderItemProduct : currentItem.getOrderItemProductList()) {
								orderItemProduct.setOrderId(order.getId());
								orderItemProduct.setPosition(currentItem.getPosition());
							}

							rigthItemList.add(currentItem);

						}
					}

					order.setTotalAmount(order.getTotalAmount() + currentOrder.getTotalAmount());

					// Tax amounts are summed, keeping the target's percentage and name. If the
					// target had no tax, it takes the merged order's tax as is. Discounts follow
					// the same rule.
					if (currentOrder.getTax() != null) {
						Order.Tax repeaterTax = currentOrder.getTax();
						if (order.getTax() != null) {
							Order.Tax tax = order.getTax();
							order.setTax(new TaxBuilder().amount(tax.getAmount() + repeaterTax.getAmount()).percentage(tax.getPercentage()).taxName(tax.getTaxName()).build());
						} else {
							order.setTax(repeaterTax);
						}
					}
					if (currentOrder.getDiscount() != null) {
						Order.Discount repeaterDiscount = currentOrder.getDiscount();
						if (order.getDiscount() != null) {
							Order.Discount discount = order.getDiscount();
							order.setDiscount(new DiscountBuilder().amount(discount.getAmount() + repeaterDiscount.getAmount()).percentage(discount.getPercentage()).reference(discount.getReference()).build());
						} else {
							order.setDiscount(repeaterDiscount);
						}
					}

					for (EditHistory editHistory : currentOrder.getEditHistoryList()) {
						editHistory.setOrderId(order.getId());
						editHistoryList.add(editHistory);
					}

					// These rows belong to an order being folded in. Its in-memory items now carry
					// the target's order ID.
					db.execSQL("DELETE FROM ORDER_ITEM WHERE ORDER_ID = " + currentOrder.getId());
					db.execSQL("DELETE FROM ORDER_ITEM_OPTION WHERE ORDER_ID = " + currentOrder.getId());
					db.execSQL("DELETE FROM ORDER_ITEM_PRODUCT WHERE ORDER_ID = " + currentOrder.getId());
					db.execSQL("DELETE FROM ORDER_EDIT_HISTORY WHERE ORDER_ID = " + currentOrder.getId());

				}

				order.setOrderItemList(rigthItemList);
				order.setEditHistoryList(editHistoryList);
				// The target is marked UPDATE before update(db, order) writes it.
				order.setAction(Constants.Action.UPDATE);

				for (final Order currentOrder : tableOrderList) {

					long orderId = currentOrder.getId();

					db.beginTransaction();
					try{
						db.execSQL("DELETE FROM ORDER_EDIT_HISTORY WHERE ORDER_ID = " + orderId);
						db.setTransactionSuccessful();
					} catch (Throwable e){
						logger.recordException("clearOldEditHistory db error.", Util.getErrorMsg(e), e);
						throw e;
					}
					finally {
						db.endTransaction();
					}
				}

				update(db, order);


				// Only the merged orders lose their ORDER_TABLE link; the target's link stays.
				for (final Order currentOrder : tableOrderList) {
					long tableHistoryId = currentOrder.getTableHistoryId();
					long orderId = currentOrder.getId();

					String deleteQuery = "DELETE FROM ORDER_TABLE WHERE TABLE_HISTORY_ID =? AND ORDER_ID=?";
					try{
						db.execSQL(deleteQuery , new String[] { String.valueOf(tableHistoryId),String.valueOf(orderId) });
					} catch (Throwable e){
						logger.recordException("deleteTableOrder db error.", Util.getErrorMsg(e), e);
						throw e;
					}
				}


				for (final Order currentOrder : tableOrderList) {

					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					// Removes every remaining row of each merged order, including its payments and
					// its ORDERS row.
					db.beginTransaction();
					try{
						db.execSQL("DELETE FROM ORDER_PAYMENT WHERE ORDER_ID = " + currentOrder.getId());
						db.execSQL("DELETE FROM ORDERS WHERE ID = " + currentOrder.getId());
						db.execSQL("DELETE FROM ORDER_ITEM WHERE ORDER_ID = " + currentOrder.getId());
						db.execSQL("DELETE FROM ORDER_ITEM_OPTION WHERE ORDER_ID = " + currentOrder.getId());
						db.execSQL("DELETE FROM ORDER_ITEM_PRODUCT WHERE ORDER_ID = " + currentOrder.getId());
						db.execSQL("DELETE FROM ORDER_EDIT_HISTORY WHERE ORDER_ID = " + currentOrder.getId());
						db.setTransactionSuccessful();
					} catch (Throwable e){
						logger.recordException("deleteTableOrder db error.", Util.getErrorMsg(e), e);
						throw e;
					}
					db.endTransaction();

				}

				// The table is pointed at the target order. All other columns are rewritten with
				// the values read before merging.
				long orderId = order.getId();
				tableModel.setOrderId(orderId);

				{

					ContentValues tableValues = new ContentValues();
					try{
						tableValues.put("STATUS", tableModel.getStatusCode());
						tableValues.put("ENABLED", tableModel.getIsEnabled());
						tableValues.put("TABLE_NAME", tableModel.getTableName());
						tableValues.put("DETAIL", tableModel.getTableDetail());
						tableValues.put("PREV_STATUS", tableModel.getPrevStatusCode());
						tableValues.put("MASTER_TABLE_ID", tableModel.getMasterTableId());
						tableValues.put("ORDER_ID", tableModel.getOrderId());
						tableValues.put("TABLE_CATEGORY_ID", tableModel.getTableCategoryId());
						tableValues.put("REZERVATION_STATUS", tableModel.getRezervationStatus());
						tableValues.put("ORDER_TYPE", tableModel.getTableordertype());
						db.update("MEAL_TABLE", tableValues, "ID=?", new String[] { Long.toString(tableModel.getTableId()) });
					} catch (Throwable e){
						logger.recordException("update db error. insert", Util.getErrorMsg(e), e);
						throw e;
					}
				}

			}
		}

		// Runs only after every table's orders have been merged.
		refactoringUserAuths71(db);

	}


    /**
     * Lets a caught Throwable leave a method that declares no checked exceptions, unchanged and
     * unwrapped. The call itself throws; the return type only lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
