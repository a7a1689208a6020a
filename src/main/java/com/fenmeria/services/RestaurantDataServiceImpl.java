/*
 * Keeps the restaurant's own details in a single row, ID 1, of RESTAURANT_DATA. The getters check
 * whether that row exists and call RestaurantDataDaoImpl.initialize() when it does not. They then
 * query one column and return its value, or null when there is still no row. update overwrites the
 * row from a RestaurantData object and, for the LOCALDB action, queues a cloud operation and
 * pushes the stored data. getData and update cast dao to RestaurantDataDaoImpl, so that field must
 * hold that implementation before either is called. Failures are logged through
 * RestaurantDataDaoImpl.logger and rethrown.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.RestaurantDataDao;
import com.fenmeria.dao.RestaurantDataDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Restaurant;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.util.Date;

public final class RestaurantDataServiceImpl  implements RestaurantDataService{


    /**
     * Must be set to a RestaurantDataDaoImpl. A different implementation makes getData and update
     * throw ClassCastException, and null makes them throw NullPointerException.
     */
    public RestaurantDataDao dao;


    @Override
    public RestaurantData getData(){
        // Delegates the full read to the DAO.
        return ((RestaurantDataDaoImpl) this.dao).getData();
    }

    /**
     * Works in two passes. The first cursor only tests whether row 1 exists. The second reads
     * ADRESS after any initialization, so the read sees a row that was created a moment earlier.
     */
    public String getAdress() {
        LoggerUtil logger = RestaurantDataDaoImpl.logger;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // make sure the single restaurant row exists
        try (Cursor cursor = db.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"},
                null, null, null)) {
            if (cursor.getCount() <= 0) {
                RestaurantDataDaoImpl.initialize();
            }
        } catch (Throwable e) {
            logger.recordException("db error. getRestaurantAdress: ", Util.getErrorMsg(e), e);
            throw e;
        }
        try (Cursor cursor = db.query("RESTAURANT_DATA", new String[]{"ADRESS"}, "ID =?",
                new String[]{"1"}, null, null, null, null)) {
            // With no row, moveToNext is false and the method returns null instead of reading a
            // column.
            return cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("ADRESS")) : null;
        } catch (Throwable e) {
            logger.recordException("db error. getRestaurantAdress: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Follows the same check-then-read pattern as getAdress, but closes its cursors by hand
     * instead of with try-with-resources.
     */
    public byte[] getimgRest() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = db.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null,
                null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        cursor.close();
        byte[] image;
        try {
            cursor = db.query("RESTAURANT_DATA", new String[]{"IMAGE_DATA"}, "ID =?", new String[]{"1"},
                    null, null, null, null);
            // Returns the raw IMAGE_DATA bytes exactly as stored.
            image = cursor.moveToNext() ? cursor.getBlob(cursor.getColumnIndex("IMAGE_DATA")) : null;
        } catch (Throwable e) {
            try {
                RestaurantDataDaoImpl.logger.recordException("db error. getimgRest: ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                // On the error path the throw skips the close below, so this finally is what
                // releases the second cursor.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        cursor.close();
        return image;
    }


    @Override
    public void update(RestaurantData restaurantData, String action) {
        RestaurantDataDaoImpl daoImpl = (RestaurantDataDaoImpl) this.dao;
        RestaurantDataDaoImpl.log.info("Restoran bilgisi g\u00fcncelleniyor ");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // This cursor stays open through the update. It is closed in both the success and error
        // branches.
        Cursor cursor = db.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null,
                null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        try {
            values.put("NAME", restaurantData.getName());
            values.put("ADRESS", restaurantData.getAdress());
            values.put("PHONE", restaurantData.getPhoneNumber());
            values.put("WORKING_HOURS", restaurantData.getWorkinghours());
            values.put("WEBSITE", restaurantData.getWebSite());
            values.put("IMAGE_DATA", restaurantData.getImgRest());
            values.put("ONLINE_BANNER", restaurantData.getBanner());
            values.put("WHATSAPP", restaurantData.getWhatsapp());
            values.put("INSTAGRAM", restaurantData.getInstagram());
            values.put("COUNTRY_CODE", restaurantData.getCountryCode());
            values.put("MAIL", restaurantData.getMail());
            db.update("RESTAURANT_DATA", values, "ID =?", new String[]{"1"});
            // local changes are queued for the cloud and pushed
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository repository = new CloudDataOperationRepository();
                CloudOperationService cloudOperationService = daoImpl.cloudOperationService;
                // The operation targets record 1 of the restaurant table as an UPDATE in WAITING
                // state, stamped with the current time both as a Date and in milliseconds.
                CloudOperation operation = new CloudOperation(-1L, Constants.TableName.RESTAURANT_DATA.getDescription(),
                        1L, Constants.CloudOperationType.UPDATE.getCode(),
                        Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),
                        System.currentTimeMillis());
                // The id returned for the queued operation is handed to the repository, which ties
                // the push to that queue entry.
                long operationId = cloudOperationService.insert(operation);
                // Re-reads the row through the DAO, so the pushed data is what was just stored
                // rather than the object that was passed in.
                repository.updateRestData(daoImpl.getData(), operationId);
            }
            cursor.close();
        } catch (Throwable e) {
            cursor.close();
            RestaurantDataDaoImpl.logger.recordException("db error. restaurantDataUpdate: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Returns WEBSITE from row 1 after making sure the row exists, or null when there is no row.
     */
    public String getWebsite() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = db.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null,
                null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        cursor.close();
        String website;
        try {
            cursor = db.query("RESTAURANT_DATA", new String[]{"WEBSITE"}, "ID =?", new String[]{"1"},
                    null, null, null, null);
            website = cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("WEBSITE")) : null;
        } catch (Throwable e) {
            try {
                RestaurantDataDaoImpl.logger.recordException("db error. getRestaurantWebsite: ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        cursor.close();
        return website;
    }

    /**
     * Returns PHONE from row 1 using the same existence check, closing the cursor on the error
     * path too.
     */
    public String getPhoneNumber() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = db.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null,
                null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        cursor.close();
        String phone;
        try {
            cursor = db.query("RESTAURANT_DATA", new String[]{"PHONE"}, "ID =?", new String[]{"1"}, null,
                    null, null, null);
            phone = cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("PHONE")) : null;
        } catch (Throwable e) {
            try {
                RestaurantDataDaoImpl.logger.recordException("db error. getPhoneNumber: ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        cursor.close();
        return phone;
    }

    /**
     * Returns NAME from row 1, calling initialize first when the row is missing.
     */
    @Override
    public String getName() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = db.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null,
                null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        cursor.close();
        String name;
        try {
            cursor = db.query("RESTAURANT_DATA", new String[]{"NAME"}, "ID =?", new String[]{"1"}, null,
                    null, null, null);
            name = cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("NAME")) : null;
        } catch (Throwable e) {
            try {
                RestaurantDataDaoImpl.logger.recordException("db error. getRestaurantName: ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        cursor.close();
        return name;
    }

    /**
     * Returns WORKING_HOURS from row 1, or null when no row can be read.
     */
    public String getWorkingHours() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = db.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null,
                null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        cursor.close();
        String workingHours;
        try {
            cursor = db.query("RESTAURANT_DATA", new String[]{"WORKING_HOURS"}, "ID =?",
                    new String[]{"1"}, null, null, null, null);
            workingHours = cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("WORKING_HOURS")) : null;
        } catch (Throwable e) {
            try {
                RestaurantDataDaoImpl.logger.recordException("db error. getWorkingHours: ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        cursor.close();
        return workingHours;
    }

    /**
     * Returns the ONLINE_BANNER bytes from row 1, following the same two-query pattern as
     * getimgRest.
     */
    public byte[] getBanner() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = db.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null,
                null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        cursor.close();
        byte[] banner;
        try {
            cursor = db.query("RESTAURANT_DATA", new String[]{"ONLINE_BANNER"}, "ID =?",
                    new String[]{"1"}, null, null, null, null);
            banner = cursor.moveToNext() ? cursor.getBlob(cursor.getColumnIndex("ONLINE_BANNER")) : null;
        } catch (Throwable e) {
            try {
                RestaurantDataDaoImpl.logger.recordException("db error. getBanner: ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        cursor.close();
        return banner;
    }


    /**
     * Stores the logo of a restaurant received from the cloud into row 1. A restaurant without
     * downloaded image bytes changes nothing.
     */
    @Override
    public void create(Restaurant restaurant) {
        // A restaurant with no downloaded image leaves the table unchanged.
        if (restaurant.getRestImg() == null) {
            return;
        }
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Selecting only ID is enough here, because the cursor is used just to test whether row 1
        // exists.
        try (Cursor cursor = db.query("RESTAURANT_DATA", new String[]{"ID"}, "ID=?", new String[]{"1"}, null, null, null)) {
            if (cursor.getCount() <= 0) {
                RestaurantDataDaoImpl.initialize();
            }
            ContentValues values = new ContentValues();
            values.put("IMAGE_DATA", restaurant.getRestImg());
            // Only IMAGE_DATA is replaced, and the other columns keep their values. Unlike update
            // with LOCALDB, no cloud operation is queued here.
            db.update("RESTAURANT_DATA", values, "ID=?", new String[]{"1"});
        } catch (Throwable e) {
            RestaurantDataDaoImpl.logger.recordException("db error. restaurantDataCreate: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }
}
