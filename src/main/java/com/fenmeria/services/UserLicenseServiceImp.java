/*
 * Every read goes through licenses, which appends an optional WHERE clause to one SELECT; the
 * single-row lookups take its first row or null. update is an upsert that picks insert or update
 * by id and, under LOCALDB, queues INSERT or UPDATE and sends the row reread from the table.
 * create is update with the CLOUD action, and delete queues only the id.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.UserLicenseDao;
import com.fenmeria.dao.UserLicenseDaoImp;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.UserLicense;
import com.fenmeria.util.Util;

import java.util.ArrayList;

/**
 * Service over USER_LICENSE, the per-user licences a waiter or kitchen subscription grants.
 * Writes with the LOCALDB action are queued for the cloud too. Failures are logged through
 * UserLicenseDaoImp.logger and rethrown.
 */
public final class UserLicenseServiceImp {

    /**
     * dao() casts this, so it must hold a UserLicenseDaoImp before id generation or queuing runs.
     */
    public UserLicenseDao userLicenseDao;

    private UserLicenseDaoImp dao() {
        return (UserLicenseDaoImp) userLicenseDao;
    }

    /**
     * where is appended straight after USER_LICENSE, so it must be empty or start with a space,
     * and args fill its ? marks. Columns are read by index 0 to 5 in SELECT order, so the SELECT
     * and the constructor call must change together.
     */
    private ArrayList<UserLicense> licenses(String where, String[] args) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<UserLicense> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT ID, USER_ID, USER_NAME, USER_ROLE_CODE, SUBSCRIPTION_MANAGER_SKU, LICENSE_ACTIVE FROM USER_LICENSE" + where, args)) {
            while (c.moveToNext()) {
                list.add(new UserLicense(c.getLong(0), c.getLong(1), c.getString(2), c.getInt(3), c.getString(4), c.getInt(5)));
            }
            return list;
        } catch (Throwable e) {
            UserLicenseDaoImp.logger.recordException("db error. getUserLicense: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    public ArrayList<UserLicense> getUserLicenseList() {
        return licenses("", null);
    }

    /**
     * Returns null when no licence has the id.
     */
    public UserLicense getUserLicense(long id) {
        ArrayList<UserLicense> list = licenses(" WHERE ID=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns null when the user has no licence.
     */
    public UserLicense getUserLicenseByUserId(long userId) {
        // When one user has several licences, the first row returned wins, and the query has no
        // ORDER BY.
        ArrayList<UserLicense> list = licenses(" WHERE USER_ID=?", new String[]{String.valueOf(userId)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Writes the licence under its id, adding it when the id is new; a licence with id -1 or 0
     * gets one from the current time.
     */
    public void update(UserLicense userLicense, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // exists is fixed before writing and decides both the SQL and the queued type. For
        // example, id 42 with a row is updated and queued as UPDATE, while id 42 without a row is
        // inserted as 42 and queued as INSERT. Any id of 0 or below skips the lookup and gets a
        // generated id.
        boolean exists = userLicense.getId() > 0 && getUserLicense(userLicense.getId()) != null;
        try {
            ContentValues values = new ContentValues();
            values.put("USER_ID", userLicense.getUserId());
            values.put("USER_NAME", userLicense.getUserName());
            values.put("USER_ROLE_CODE", userLicense.getUserRoleCode());
            // A null SKU is stored as an empty string, not as NULL.
            values.put("SUBSCRIPTION_MANAGER_SKU", userLicense.getSubscriptionManagerSku() == null ? "" : userLicense.getSubscriptionManagerSku());
            values.put("LICENSE_ACTIVE", userLicense.getLicenseActive());
            if (exists) {
                db.update("USER_LICENSE", values, "ID=?", new String[]{String.valueOf(userLicense.getId())});
            } else {
                if (userLicense.getId() <= 0) {
                    // The generated id is set on the passed object, so the caller sees it and the
                    // queue step below uses it.
                    userLicense.setId(dao().checkIfExistsAndGenerateNewID(System.currentTimeMillis()));
                }
                values.put("ID", userLicense.getId());
                db.insertOrThrow("USER_LICENSE", null, values);
            }
        } catch (Throwable e) {
            UserLicenseDaoImp.logger.recordException("db error. update: ", Util.getErrorMsg(e), e);
            throw e;
        }
        // equals is called on the constant, so a null action just skips queuing.
        if (Constants.DataOperationAction.LOCALDB.getAction().equals(action)) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.USER_LICENSE, userLicense.getId(),
                    exists ? Constants.CloudOperationType.UPDATE : Constants.CloudOperationType.INSERT);
            // Reread after the write so the cloud gets the stored values, such as the empty-string
            // SKU.
            new CloudDataOperationRepository().insertUpdateUserLicense(getUserLicense(userLicense.getId()), operationId);
        }
    }

    /**
     * Stores a licence received from the cloud.
     */
    public void create(UserLicense userLicense) {
        update(userLicense, Constants.DataOperationAction.CLOUD.getAction());
    }

    public void delete(long id, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            db.delete("USER_LICENSE", "ID=?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            UserLicenseDaoImp.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e);
            throw e;
        }
        if (Constants.DataOperationAction.LOCALDB.getAction().equals(action)) {
            // The delete's row count is ignored, so this is queued even when no row had the id.
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.USER_LICENSE, id, Constants.CloudOperationType.DELETE);
            new CloudDataOperationRepository().deleteCloudData(Constants.TableName.USER_LICENSE.getDescription(), id, operationId);
        }
    }
}
