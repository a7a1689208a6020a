/*
 * Closes the business day on the device's SQLite database. endOfDay first copies the database file
 * to a timestamped backup. For the local action it then prunes archive rows older than three
 * years, copies the live order, stock, expense and external-order tables into their archive
 * tables, empties the live tables, stamps SYSTEM_STATUS, starts the next day through the DAO and
 * queues two cloud operations. Any other action only schedules a delayed task on the DAO.
 * setSystemStatus writes the status row directly, and create runs endOfDay with the cloud action.
 * The class uses SystemStatusDaoImpl's logger, cloudOperationService and autoStartofDay, so
 * systemStatusDao must hold that concrete type.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.SystemStatusDao;
import com.fenmeria.dao.SystemStatusDaoImpl;
import com.fenmeria.dao.SystemStatusDaoImpl$1;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Dayend;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import org.slf4j.Logger;

/**
 * Holds no state of its own beyond the injected DAO; each call reaches the database through
 * AppData.dbHelper, and logs through the DAO implementation's static logger.
 */
public final class SystemStatusServiceImpl implements SystemStatusService {
    /**
     * Must be assigned before any call. endOfDay casts it to SystemStatusDaoImpl, so another
     * SystemStatusDao implementation fails there with a ClassCastException. getSystemStatus needs
     * only the interface.
     */
    public SystemStatusDao systemStatusDao;

    /**
     * userId ends up in SYSTEM_STATUS.USER_ID, and action chooses between the archive path and the
     * delayed-task path. Both paths run the backup first. Failures inside the backup's copy step
     * are logged and do not stop the day end.
     */
    public final void endOfDay(long userId, String action) throws ReposException {
        SystemStatusDaoImpl dao = (SystemStatusDaoImpl) systemStatusDao;
        Logger log = SystemStatusDaoImpl.log;
        log.info("endOfDay started");
        // Runs before the transaction opens, so the copy holds the database as it was before any
        // row was pruned, archived or deleted.
        backupDatabase();
        try{
            // Only the LOCALDB action archives here. The CLOUD action that create passes, and any
            // other value, falls through to the timer branch.
            if(action.equals(Constants.DataOperationAction.LOCALDB.getAction())){
                SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
                // Every statement on db from here to setTransactionSuccessful is one unit.
                // endTransaction in the finally rolls it all back unless that call is reached, so
                // an exception part way leaves the live and archive tables as they were.
                db.beginTransaction();
                try {
                Calendar calendar = Calendar.getInstance();
                // The cutoff is the current time minus three years, computed once and reused by
                // every date-based prune below. The comparisons are on text, so they only work if
                // Util.toString writes the same sortable format as the stored date columns.
                calendar.add(Calendar.YEAR, -3);
                db.execSQL("DELETE FROM ARCHIVE_ORDERS WHERE CREATED < '" + Util.toString(calendar.getTime()) + "'");
                // Archive child rows keyed by ORDER_ID are dropped once their order has gone from
                // ARCHIVE_ORDERS. These statements therefore have to follow the ARCHIVE_ORDERS
                // prune and come before today's orders are appended.
                db.execSQL("DELETE FROM ARCHIVE_ORDER_ITEM WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
                db.execSQL("DELETE FROM ARCHIVE_ORDER_ITEM_OPTION WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
                db.execSQL("DELETE FROM ARCHIVE_ORDER_ITEM_PRODUCT WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
                db.execSQL("DELETE FROM ARCHIVE_ORDER_PAYMENT WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
                db.execSQL("DELETE FROM ARCHIVE_POCKET_ORDERS WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
                // Process status, stock history and expenses have no order link, so each is pruned
                // by its own date column against the same cutoff.
                db.execSQL("DELETE FROM ARCHIVE_PROCESS_STATUS WHERE STARTED < '" + Util.toString(calendar.getTime()) + "'");
                db.execSQL("DELETE FROM ARCHIVE_STOCK_HISTORY WHERE STOCK_UPDATE_DATE < '" + Util.toString(calendar.getTime()) + "'");
                db.execSQL("DELETE FROM ARCHIVE_EXPENSES WHERE DATE < '" + Util.toString(calendar.getTime()) + "'");

                // Live ORDERS.ID is stored as ARCHIVE_ORDERS.ORDER_ID. That is the column the
                // child-table prunes above match against, so the mapping has to stay as it is.
                db.execSQL("INSERT INTO ARCHIVE_ORDERS (ORDER_ID, USER_HISTORY_ID, CREATED, COMPLETED, IP_ADDRESS, USER_NOTE, ORDER_STATE, TOTAL_AMOUNT, DISCOUNT_PERCENTAGE, DISCOUNT_AMOUNT, DISCOUNT_REFERENCE, ORDER_TYPE ,TABLE_HISTORY_ID,PERSON_COUNT,PROFIT,DELIVERY_TIME ,TAX_PERCENTAGE , TAX_AMOUNT , TAX_NAME)  SELECT ID, USER_HISTORY_ID, CREATED, COMPLETED, IP_ADDRESS, USER_NOTE, ORDER_STATE, TOTAL_AMOUNT, DISCOUNT_PERCENTAGE, DISCOUNT_AMOUNT, DISCOUNT_REFERENCE, ORDER_TYPE ,TABLE_HISTORY_ID,PERSON_COUNT,PROFIT,DELIVERY_TIME,TAX_PERCENTAGE , TAX_AMOUNT , TAX_NAME FROM ORDERS");
                db.execSQL("INSERT INTO ARCHIVE_ORDER_ITEM (ID, ORDER_ID, ITEM_ID, QUANTITY, ORDER_COMPLETED, PRINTABLE, PRODUCT_ORIGIN , IKRAM  , ZAYI, POSITION , PROFIT ,PAID_QUANTITY, READY_QUANTITY, TYPE,ITEM_HISTORY_ID)  SELECT ID, ORDER_ID, ITEM_ID, QUANTITY, ORDER_COMPLETED, PRINTABLE, PRODUCT_ORIGIN , IKRAM  , ZAYI, POSITION , PROFIT ,PAID_QUANTITY, READY_QUANTITY, TYPE,ITEM_HISTORY_ID FROM ORDER_ITEM");
                db.execSQL("INSERT INTO ARCHIVE_ORDER_ITEM_OPTION ( ORDER_ID, ORDER_ITEM_ID, PROP_NAME, PROP_QUANTITIY, PROP_PRICEABLE, PROP_PRICE, POSITION , TYPE,PROP_ITEM_ID,PROP_ITEM_NAME)  SELECT ORDER_ID, ORDER_ITEM_ID, PROP_NAME, PROP_QUANTITIY, PROP_PRICEABLE, PROP_PRICE, POSITION , TYPE,PROP_ITEM_ID,PROP_ITEM_NAME FROM ORDER_ITEM_OPTION");
                db.execSQL("INSERT INTO ARCHIVE_ORDER_ITEM_PRODUCT (ID, ORDER_ID, ORDER_ITEM_ID, MEAL_ID, EXTRA_PRICE, POSITION, TYPE, PROP_ITEM_ID,PROP_ITEM_NAME,MEAL_HISTORY_ID)  SELECT ID, ORDER_ID, ORDER_ITEM_ID, MEAL_ID, EXTRA_PRICE, POSITION, TYPE, PROP_ITEM_ID,PROP_ITEM_NAME,MEAL_HISTORY_ID FROM ORDER_ITEM_PRODUCT");
                db.execSQL("INSERT INTO ARCHIVE_ORDER_PAYMENT (ORDER_ID, PAYMENT_TYPE, PAYMENT_AMOUNT, USER_NAME)  SELECT ORDER_ID, PAYMENT_TYPE, PAYMENT_AMOUNT, USER_NAME FROM ORDER_PAYMENT");

                // The live POCKET_ORDERS.ID is kept as POCKET_ORDER_ID, and the archive row's own
                // ID is not supplied by this statement.
                db.execSQL("INSERT INTO ARCHIVE_POCKET_ORDERS (POCKET_ORDER_ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS)  SELECT ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS FROM POCKET_ORDERS");
                db.execSQL("INSERT INTO ARCHIVE_PROCESS_STATUS (TOKEN, STARTED, COMPLETED)  SELECT TOKEN, STARTED, COMPLETED FROM PROCESS_STATUS");

                // The stock history ID likewise moves to STOCK_HISTORY_ID.
                db.execSQL("INSERT INTO ARCHIVE_STOCK_HISTORY (STOCK_HISTORY_ID ,MEAL_ID, STOCK_QUANTITY, STOCK_UPDATE_DATE)  SELECT ID ,MEAL_ID, STOCK_QUANTITY, STOCK_UPDATE_DATE FROM STOCK_HISTORY");

                // Expense rows are copied without any ID column.
                db.execSQL("INSERT INTO ARCHIVE_EXPENSES (AMOUNT  ,NAME , TYPE  , TYPECODE , DATE  , NOTE , PAYMENT_STATUS , NOTIFICATION_STATUS ) SELECT AMOUNT  ,NAME , TYPE  , TYPECODE , DATE  , NOTE , PAYMENT_STATUS , NOTIFICATION_STATUS FROM EXPENSES");

                // The YS_ tables are copied column for column into their archive counterparts, and
                // the ARCHIVE_YS_ORDERS copy keeps the same ID.
                db.execSQL("INSERT INTO ARCHIVE_YS_ORDERS (ID,MESSAGEID,STATE,RESTAURANTNAME,RESTAURANTCATALOG,RESTAURANTCATEGORY,CUSTOMERNAME,CUSTOMERID,CUSTOMERTYPE,PAYMENTNOTE,ORDERTOTAL,CUSTOMERPHONE,CUSTOMERPHONE2,PROMOCODE,CITY,REGION,ORGANIZATION,ADDRESS,ADDRESSDESCRIPTION,PAYMENTMETHODID,DELIVERYTIME,CHANGEINTOTAL,CURRENCY,ORDERNOTE) SELECT ID,MESSAGEID,STATE,RESTAURANTNAME,RESTAURANTCATALOG,RESTAURANTCATEGORY,CUSTOMERNAME,CUSTOMERID,CUSTOMERTYPE,PAYMENTNOTE,ORDERTOTAL,CUSTOMERPHONE,CUSTOMERPHONE2,PROMOCODE,CITY,REGION,ORGANIZATION,ADDRESS,ADDRESSDESCRIPTION,PAYMENTMETHODID,DELIVERYTIME,CHANGEINTOTAL,CURRENCY,ORDERNOTE FROM YS_ORDERS");

                db.execSQL("INSERT INTO ARCHIVE_YS_ORDER_PRODUCT (ORDERID,ID,NAME,PRICE,LISTPRICE,QUANTITY,OPTIONS,OPTIONIDS,ORDERINDEX,PARENTINDEX,PROMOPARENTINDEX,PRODUCTOPTIONID) SELECT ORDERID,ID,NAME,PRICE,LISTPRICE,QUANTITY,OPTIONS,OPTIONIDS,ORDERINDEX,PARENTINDEX,PROMOPARENTINDEX,PRODUCTOPTIONID FROM YS_ORDER_PRODUCT");

                db.execSQL("INSERT INTO ARCHIVE_YS_ORDER_OPTION (ORDERID,ID,NAME,PRODUCTORDERID) SELECT ORDERID,ID,NAME,PRODUCTORDERID FROM YS_ORDER_OPTION");
                db.execSQL("INSERT INTO ARCHIVE_YS_ORDER_PROMOTION (ORDERID,ID,DEFINITIONNAME,PRODUCTORDERID) SELECT ORDERID,ID,DEFINITIONNAME,PRODUCTORDERID FROM YS_ORDER_PROMOTION");
                db.execSQL("INSERT INTO ARCHIVE_YS_COMMENTS (POINT_ID,TRACKING_NUMBER,DATE,SPEED,SERVING,FLAVOUR,CUSTOMER_ID,USER_NAME,USER_PHONE_NUMBER,COMMENT_ID,COMMENT_TEXT,COMMENT_TYPE,COMMENT_TYPE_NAME,COMMENT_STATUS) SELECT POINT_ID,TRACKING_NUMBER,DATE,SPEED, SERVING,FLAVOUR,CUSTOMER_ID,USER_NAME,USER_PHONE_NUMBER,COMMENT_ID,COMMENT_TEXT,COMMENT_TYPE,COMMENT_TYPE_NAME,COMMENT_STATUS FROM YS_COMMENTS");

                // GETIR ORDER
                db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER (ID  , STATUS , ISSCHEDULED  , CONFIRMATIONID  , CLIENTNOTE  , TOTALPRICE  , TOTALDISCOUNTEDPRICE, CHECKOUTDATE  , SCHEDULEDDATE  , VERIFYDATE  , SCHEDULEVERIFIEDDATE , PREPAREDATE , HANDOVERDATE, REACHDATE , DELIVERDATE , DELIVERYTYPE , ISECOFRIENDLY , DONOTKNOCK  ,  PAYMENTMETHOD  , PAYMENTMETHODTEXT, CANCELNOTE, CANCELREASON) SELECT ID  , STATUS , ISSCHEDULED  , CONFIRMATIONID  , CLIENTNOTE  , TOTALPRICE  , TOTALDISCOUNTEDPRICE,CHECKOUTDATE  , SCHEDULEDDATE  , VERIFYDATE  , SCHEDULEVERIFIEDDATE , PREPAREDATE , HANDOVERDATE, REACHDATE , DELIVERDATE , DELIVERYTYPE ,ISECOFRIENDLY , DONOTKNOCK  ,  PAYMENTMETHOD  , PAYMENTMETHODTEXT, CANCELNOTE, CANCELREASON FROM GETIR_ORDER");

                // These statements copy the order-detail tables with their ID and ORDER_ID
                // unchanged, so the links between archived rows still hold.
                db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER_CLIENT (ID  , ORDER_ID , NAME  , CLIENTPHONENUMBER  , CLIENTUNMASKEDPHONENUMBER  , CONTACTPHONENUMBER , LAT  , LON  , ADDRESS  , APTNO , FLOOR , DOORNO , DESCRIPTION ) SELECT ID  , ORDER_ID , NAME  , CLIENTPHONENUMBER  , CLIENTUNMASKEDPHONENUMBER  , CONTACTPHONENUMBER , LAT  , LON  , ADDRESS  , APTNO , FLOOR , DOORNO , DESCRIPTION FROM GETIR_ORDER_CLIENT");

                db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER_PRODUCTS (ID  , ORDER_ID , COUNT  , PRODUCT  , CHAINPRODUCT  , NAME  , NOTE , PRICE  , OPTIONPRICE  , PRICEWITHOPTION  , TOTALPRICE , TOTALOPTIONPRICE , TOTALPRICEWITHOPTION  ) SELECT ID  , ORDER_ID , COUNT  , PRODUCT  , CHAINPRODUCT  , NAME  , NOTE , PRICE  , OPTIONPRICE  , PRICEWITHOPTION  , TOTALPRICE , TOTALOPTIONPRICE , TOTALPRICEWITHOPTION  FROM GETIR_ORDER_PRODUCTS");

                db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER_PRODUCTS_CATEGORY (ID  , ORDER_ID , ORDER_PRODUCT_ID  , NAME) SELECT ID  , ORDER_ID , ORDER_PRODUCT_ID  , NAME FROM GETIR_ORDER_PRODUCTS_CATEGORY");

                db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER_PRODUCTS_OPTIONS (ID  , ORDER_ID , ORDER_PRODUCT_ID  , CATEGORY_ID ,NAME) SELECT ID  , ORDER_ID , ORDER_PRODUCT_ID  , CATEGORY_ID ,NAME FROM GETIR_ORDER_PRODUCTS_OPTIONS");

                // The live tables are emptied only after every copy above, so each INSERT ...
                // SELECT has already seen the day's rows. A delete with a null where clause
                // removes every row.
                db.delete("ORDERS", null, null);
                db.delete("ORDER_ITEM", null, null);
                db.delete("ORDER_ITEM_OPTION", null, null);
                db.delete("ORDER_ITEM_PRODUCT", null, null);
                db.delete("ORDER_PAYMENT", null, null);
                // This is the only table in the list that is emptied without first being copied to
                // an archive table.
                db.delete("ORDER_EDIT_HISTORY", null, null);
                db.delete("POCKET_ORDERS", null, null);
                db.delete("PROCESS_STATUS", null, null);
                db.delete("STOCK_HISTORY", null, null);
                db.delete("EXPENSES", null, null);

                db.delete("YS_ORDERS", null, null);
                db.delete("YS_ORDER_PRODUCT", null, null);
                db.delete("YS_ORDER_OPTION", null, null);
                db.delete("YS_ORDER_PROMOTION", null, null);
                db.delete("YS_COMMENTS", null, null);

                // GETIR ORDER
                db.delete("GETIR_ORDER", null, null);
                db.delete("GETIR_ORDER_CLIENT", null, null);
                db.delete("GETIR_ORDER_PRODUCTS", null, null);
                db.delete("GETIR_ORDER_PRODUCTS_CATEGORY", null, null);
                db.delete("GETIR_ORDER_PRODUCTS_OPTIONS", null, null);

                // END_OF_DAY takes SQLite's local clock rather than a Java Date. With no WHERE
                // clause, every SYSTEM_STATUS row gets the stamp and userId.
                db.execSQL("UPDATE SYSTEM_STATUS SET END_OF_DAY = datetime('now','localtime'), USER_ID='" + userId + "'");
                log.info("Kerem -> autoStartOfDay *run");
                // Called inside the open transaction, after END_OF_DAY is set.
                dao.autoStartofDay();

                CloudDataOperationRepository cloudDataOperationRepository=new CloudDataOperationRepository();
                // Both queued operations target SYSTEM_STATUS record 1 in the WAITING state and
                // differ only in type, UPDATE first and DAYEND second. Each -1L id is sent to
                // insert, and the id that insert returns is what the repository calls below
                // receive.
                CloudOperation operation = new CloudOperation(-1L, Constants.TableName.SYSTEM_STATUS.getDescription(), 1l, Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),System.currentTimeMillis());
                long operationId=dao.cloudOperationService.insert(operation);
                CloudOperation operationDayEnd = new CloudOperation(-1L, Constants.TableName.SYSTEM_STATUS.getDescription(), 1l, Constants.CloudOperationType.DAYEND.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),System.currentTimeMillis());
                long operationIdDayEnd=dao.cloudOperationService.insert(operationDayEnd);
                // The status is read after the UPDATE and autoStartofDay, so both cloud copies
                // reflect this day end rather than the state before it.
                cloudDataOperationRepository.insertUpdateSystemStatus(dao.getSystemStatus(),operationId);
                cloudDataOperationRepository.insertUpdateSystemStatus(dao.getSystemStatus(),operationIdDayEnd);
                // Reached only if every step above completed without throwing. An exception from
                // the cloud repository calls therefore also undoes the archive.
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                log.info("endOfDay completed");
            } else {
                // Non-local actions skip the archive. They schedule a one-shot task, built from
                // the dao with argument 0, to run 1500 ms later on a new Timer thread, and the
                // method returns before that task runs.
                new Timer().schedule(new SystemStatusDaoImpl$1(dao, 0), 1500L);
            }
        } catch (ReposException e) {
            // ReposException is logged and rethrown, as is every other Throwable, including a
            // NullPointerException from a null action at the check above.
            log.error("db error. endOfDay: " + e);
            // Prints the stack trace in addition to logging it, unlike the generic branch below.
            e.printStackTrace();
            throw e;
        } catch (Throwable e) {
            // The error is logged without a stack trace and rethrown unchanged. Rethrowing a
            // Throwable compiles because Java's precise rethrow narrows it to ReposException plus
            // unchecked types.
            log.error("db error. endOfDay: " + e);
            throw e;
        }
    }

    /**
     * Copies AppData.databasePath byte for byte into a new timestamped file under the public
     * Documents folder. On API 29 and later this goes through a MediaStore entry, and on earlier
     * versions straight to a file path. Exceptions inside each copy try are logged and swallowed,
     * so endOfDay carries on.
     */
    private void backupDatabase() {
        Logger log = SystemStatusDaoImpl.log;
        String databaseBackupFileName;
        File exportDir;
        File dbFileSrc;
        File dbFileDst;

        // The name prefix is REPOS when none of the three flavour descriptions equals "reposPlay";
        // otherwise it is MarketPOS.
        if (!"reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) &&
                !"reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) &&
                !"reposPlay".equals(Constants.FlavorType.REMOTE.getDescription())) {
            databaseBackupFileName = "REPOS";
        } else {
            databaseBackupFileName = "MarketPOS";
        }
        databaseBackupFileName += "v1.04.95d_endOfDay_";
        // The timestamp pattern yields 14 digits down to the second, so two day ends in the same
        // second would compute the same file name.
        databaseBackupFileName += new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".db";

        // VERSION_CODES.Q is API 29. From there the file is created through MediaStore with a
        // relative path instead of a direct File.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, databaseBackupFileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "file/*");
            // The folder is chosen from the REPOS and REPOS_PLAY_STORE flavours, a different pair
            // from the one that chose the name prefix, so the two choices are made independently.
            if (!"reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) &&
                    !"reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS +"/MarketPOS/databaseBackup");
            } else {
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/REPOS/databaseBackup");
            }
            // insert returns null when the entry cannot be created. That case is handled together
            // with a missing database file just below.
            Uri uri =AppData.mainApplication.getApplicationContext().getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
            ParcelFileDescriptor pfd = null;
            FileInputStream fis = null;
            FileChannel src = null;
            FileOutputStream fos = null;
            FileChannel dst = null;
            try {
                dbFileSrc = AppData.databasePath;
                if (!dbFileSrc.exists() || uri == null) {
                    log.error("Database(" + dbFileSrc.toString() + ") NOT be found!, backup ignored.");
                } else {
                    // Mode "w" opens the new MediaStore entry for writing, and the copy then goes
                    // through its raw file descriptor.
                    pfd = AppData.mainApplication.getApplicationContext().getContentResolver().
                            openFileDescriptor(uri, "w");
                    if (pfd == null) {
                        log.error("Database backupfile Null, backup ignored.");
                        return;
                    }
                    fis = new FileInputStream(dbFileSrc);
                    fos = new FileOutputStream(pfd.getFileDescriptor());
                    src = fis.getChannel();
                    dst = fos.getChannel();
                    // A single transferFrom call copies from position 0 up to the source size read
                    // at this moment. Unlike the older-API branch, this path logs no success
                    // message.
                    dst.transferFrom(src, 0, src.size());

                }
            } catch (Exception e) {
                log.error("backupDataBase error. " + Util.getErrorMsg(e));
            } finally {
                // Channels are closed before their streams, and each close has its own catch. A
                // failure closing one therefore still lets the rest, including the descriptor, be
                // closed.
                try {
                    if (src != null) {
                        src.close();
                    }
                } catch (IOException e) {
                    log.error("src closeCash error. " + e);
                }
                try {
                    if (dst != null) {
                        dst.close();
                    }
                } catch (IOException e) {
                    log.error("dst closeCash error. " + e);
                }
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    log.error("srcFis closeCash error. " + e);
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    log.error("dstFis closeCash error. " + e);
                }
                try {
                    if (pfd != null) {
                        pfd.close();
                    }
                } catch (IOException e) {
                    log.error("pfd closeCash error. " + e);
                }
            }
        } else {
            FileChannel src = null;
            FileChannel dst = null;
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                dbFileSrc = AppData.databasePath;
                if (!dbFileSrc.exists()) {
                    log.error("Database(" + dbFileSrc.toString() + ") NOT be found!, backup ignored.");
                } else {
                    String backupPath;
                    if (!"reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) &&
                            !"reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                        backupPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/MarketPOS/databaseBackup";
                    } else {
                        backupPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/REPOS/databaseBackup";
                    }
                    exportDir = new File(backupPath);
                    // A failed mkdirs is only logged. The FileOutputStream below then throws, and
                    // that error lands in the catch.
                    if (!exportDir.exists()) {
                        if (!exportDir.mkdirs()) {
                            log.error("backupPath(" + backupPath + ") can't be created.");
                        }
                    }
                    dbFileDst = new File(backupPath, databaseBackupFileName);
                    fis = new FileInputStream(dbFileSrc);
                    src = fis.getChannel();
                    fos = new FileOutputStream(dbFileDst);
                    dst = fos.getChannel();
                    // This branch has no MediaStore entry, so it writes to a plain File at
                    // backupPath plus the computed name.
                    dst.transferFrom(src, 0, src.size());
                    log.info("Database backup created (" + databaseBackupFileName + ")");
                    dbFileDst.getAbsolutePath();
                }
            } catch (Exception e) {
                log.error("backupDataBase error. " + Util.getErrorMsg(e));
            } finally {
                // These closes follow the same order and separate catches as in the API 29 branch,
                // minus the descriptor.
                try {
                    if (src != null) {
                        src.close();
                    }
                } catch (IOException e) {
                    log.error("src closeCash error. " + e);
                }
                try {
                    if (dst != null) {
                        dst.close();
                    }
                } catch (IOException e) {
                    log.error("dst closeCash error. " + e);
                }
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    log.error("srcFis closeCash error. " + e);
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    log.error("dstFis closeCash error. " + e);
                }
            }
        }
    }

    @Override
    public final SystemStatus getSystemStatus() throws ReposException {
        // Delegates directly to the DAO, so unlike endOfDay it works with any SystemStatusDao
        // implementation.
        return systemStatusDao.getSystemStatus();
    }

    /**
     * Overwrites START_OF_DAY, END_OF_DAY and USER_ID on every SYSTEM_STATUS row in one statement,
     * with no transaction and without going through the DAO. A null date is stored as an empty
     * string rather than NULL. For example, a status with a start date and no end stores the
     * formatted start and END_OF_DAY = ''.
     */
    public final void setSystemStatus(SystemStatus systemStatus){
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            db.execSQL("UPDATE SYSTEM_STATUS SET START_OF_DAY = '"
                    + (systemStatus.getStartOfDay() != null ? format.format(systemStatus.getStartOfDay()) : "") + "', END_OF_DAY='"
                    + (systemStatus.getEndOfDay() != null ? format.format(systemStatus.getEndOfDay()) : "") + "', USER_ID='"
                    + systemStatus.getUserId() + "'");
        } catch (Throwable e) {
            SystemStatusDaoImpl.log.error("db error. startOfDay: " + e);
            // Logged under the startOfDay label and rethrown. Since the try body declares no
            // checked exceptions, only unchecked ones can pass here.
            throw e;
        }
    }

    /**
     * A day end made on another device: this device closes its day too, from the cloud copy.
     */
    public final void create(Dayend dayend) throws ReposException {
        // Uses the CLOUD action, so endOfDay backs up the database and then takes the timer branch
        // instead of archiving. The dayend argument is not read, and AppData.user must already be
        // set or getId throws.
        endOfDay(AppData.user.getId(), Constants.DataOperationAction.CLOUD.getAction());
    }
}
