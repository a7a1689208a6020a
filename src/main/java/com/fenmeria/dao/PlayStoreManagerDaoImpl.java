/*
 * Reads subscription purchase records from the local SQLite table PLAY_SUBSCRIPTION_MANAGER and
 * builds a PlayStoreManager from them, looked up either by subscription SKU or by numeric ID. It
 * also finds the first free ID at or above a given value by probing the same table. Both lookups
 * map a row the same way: date columns stored as "yyyy-MM-dd HH:mm:ss" text are parsed in the
 * device's default time zone, and a failure while querying or parsing is logged and gives a null
 * result. The application's dependency component must be set up before the first instance is
 * built.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.PlayStoreManager;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public final class PlayStoreManagerDaoImpl implements PlayStoreManagerDao {

    public static final LoggerUtil logger;
    /**
     * Taken from the application's component in the constructor; the cast there means that
     * component must be the generated DaggerAppComponent or construction throws
     * ClassCastException.
     */
    public final CloudOperationService cloudOperationService;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static {
        logger = new LoggerUtil(PlayStoreManagerDaoImpl.class);
    }

    public PlayStoreManagerDaoImpl() {
        AppComponent component = AppData.mainApplication.component;
        // Fails fast with NullPointerException when the application component has not been created
        // yet, before the cast on the next line.
        Objects.requireNonNull(component);
        this.cloudOperationService = ((DaggerAppComponent) component).getCloudOperationService();
    }


    /**
     * Probes IDs upward one at a time and returns the first that has no row, so the caller must
     * still insert it. Example: rows 5 and 6 exist, a call with 5 queries 5 (hit), 6 (hit), 7
     * (miss) and returns 7. Each taken ID adds one recursion level. The lock only serializes calls
     * on the same instance.
     */
    public synchronized long checkIfExistsAndGenerateNewID(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM PLAY_SUBSCRIPTION_MANAGER WHERE ID=?", new String[]{String.valueOf(id)});
        if (res.getCount() > 0) {
            // The cursor is closed before recursing, so no level of the recursion keeps a cursor
            // open.
            res.close();
            return checkIfExistsAndGenerateNewID(id + 1);
        }
        res.close();
        return id;
    }

    /**
     * Returns the first row whose SUBSCRIPTION_SKU equals the argument, or null when no row
     * matches or reading fails. The argument itself fills the SKU field, since it equals the
     * matched column.
     */
    public PlayStoreManager getPlayStoreManager(String subscriptionSku) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        PlayStoreManager playStoreManager = null;
        // Try-with-resources closes the cursor on both the normal and the exception path.
        try (Cursor res = db.rawQuery("SELECT ID,SUBSCRIPTION_TYPE ,PURCHASED_EMAIL,MASTER_MAIL,PURCHASED_DATE, PURCHASE_UPDATE_DATE, PURCHASE_END_DATE,SUBSCRIPTION_SKU, GPA_NUMBER FROM PLAY_SUBSCRIPTION_MANAGER WHERE SUBSCRIPTION_SKU=?",
                new String[]{subscriptionSku})) {
            // Only the first matching row is mapped; further rows with the same SKU are ignored.
            if (res.moveToNext()) {
                long id = res.getLong(res.getColumnIndex("ID"));
                int subscriptionType = res.getInt(res.getColumnIndex("SUBSCRIPTION_TYPE"));
                String purchaseEmail = res.getString(res.getColumnIndex("PURCHASED_EMAIL"));
                String masterMail = res.getString(res.getColumnIndex("MASTER_MAIL"));
                String purchaseDateStr = res.getString(res.getColumnIndex("PURCHASED_DATE"));
                String purchaseUpdateDateStr = res.getString(res.getColumnIndex("PURCHASE_UPDATE_DATE"));
                String purchaseEndDateStr = res.getString(res.getColumnIndex("PURCHASE_END_DATE"));
                // A NULL column stays a null Date. Text that does not match the pattern throws
                // ParseException, which the catch below turns into a null result.
                Date purchaseDate = purchaseDateStr == null ? null : simpleDateFormat.parse(purchaseDateStr);
                Date purchaseUpdateDate = purchaseUpdateDateStr == null ? null : simpleDateFormat.parse(purchaseUpdateDateStr);
                Date purchaseEndDate = purchaseEndDateStr == null ? null : simpleDateFormat.parse(purchaseEndDateStr);
                String gpaNumber = res.getString(res.getColumnIndex("GPA_NUMBER"));
                playStoreManager = new PlayStoreManager(id, subscriptionType, purchaseEmail, masterMail, purchaseDate, purchaseUpdateDate, purchaseEndDate, subscriptionSku, gpaNumber);
            }
        } catch (Throwable th) {
            String errorMsg = Util.getErrorMsg(th);
            logger.recordException("getPlayStoreManager db error. getMealName:", errorMsg, th);
            th.getStackTrace();
        }
        return playStoreManager;
    }

    /**
     * Same mapping as getPlayStoreManager but keyed on ID, so here the SKU is read from the row
     * instead of taken from a parameter.
     */
    public PlayStoreManager getPlayStoreManagerById(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        PlayStoreManager playStoreManager = null;
        try (Cursor res = db.rawQuery("SELECT ID,SUBSCRIPTION_TYPE ,PURCHASED_EMAIL,MASTER_MAIL,PURCHASED_DATE, PURCHASE_UPDATE_DATE, PURCHASE_END_DATE,SUBSCRIPTION_SKU, GPA_NUMBER FROM PLAY_SUBSCRIPTION_MANAGER WHERE ID=?",
                new String[]{String.valueOf(id)})) {
            // Only the first row with this ID is mapped; null is returned when none exists.
            if (res.moveToNext()) {
                long idFromDB = res.getLong(res.getColumnIndex("ID"));
                int subscriptionType = res.getInt(res.getColumnIndex("SUBSCRIPTION_TYPE"));
                String purchaseEmail = res.getString(res.getColumnIndex("PURCHASED_EMAIL"));
                String masterMail = res.getString(res.getColumnIndex("MASTER_MAIL"));
                String purchaseDateStr = res.getString(res.getColumnIndex("PURCHASED_DATE"));
                String purchaseUpdateDateStr = res.getString(res.getColumnIndex("PURCHASE_UPDATE_DATE"));
                String purchaseEndDateStr = res.getString(res.getColumnIndex("PURCHASE_END_DATE"));
                Date purchaseDate = purchaseDateStr == null ? null : simpleDateFormat.parse(purchaseDateStr);
                Date purchaseUpdateDate = purchaseUpdateDateStr == null ? null : simpleDateFormat.parse(purchaseUpdateDateStr);
                Date purchaseEndDate = purchaseEndDateStr == null ? null : simpleDateFormat.parse(purchaseEndDateStr);
                String subscriptionSku = res.getString(res.getColumnIndex("SUBSCRIPTION_SKU"));
                String gpaNumber = res.getString(res.getColumnIndex("GPA_NUMBER"));
                playStoreManager = new PlayStoreManager(idFromDB, subscriptionType, purchaseEmail, masterMail, purchaseDate, purchaseUpdateDate, purchaseEndDate, subscriptionSku, gpaNumber);
            }
        } catch (Throwable th) {
            String errorMsg = Util.getErrorMsg(th);
            logger.recordException("getPlayStoreManagerById db error. getMealName:", errorMsg, th);
            th.getStackTrace();
        }
        return playStoreManager;
    }
}
