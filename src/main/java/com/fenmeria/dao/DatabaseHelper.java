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

public final class DatabaseHelper extends SQLiteOpenHelper {

    public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);
    public static final Logger log = LoggerFactory.getLogger(DatabaseHelper.class);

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

}
