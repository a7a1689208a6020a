/*
 * Keeps the queue of cloud operations in the CLOUD_OPERATIONS table of AppData.dbHelper's
 * database, and tells whether a cloud request in CLOUD_REQUESTS is still open. queue builds a
 * WAITING operation and passes it to insert, which picks a free id from the operation's time;
 * update, delete and getCloudOperationById then work by that id. Each time is stored twice, as
 * formatted text and as millis. The one SimpleDateFormat is shared between methods, so every use
 * of it is locked on the format itself.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.CloudOperationDao;
import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads and writes CLOUD_OPERATIONS. Every failure is logged through CloudOperationDaoImpl.logger
 * and rethrown.
 */
public final class CloudOperationServiceImpl implements CloudOperationService {

    public CloudOperationDao cloudOperationDao;

    /**
     * The text keeps only whole seconds in the device's default time zone, while the millis column
     * keeps the exact instant.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Queues a WAITING operation for one row, stamped with the current time, and returns its id
     * for the cloud call that follows.
     */
    public static long queue(CloudOperationService service, Constants.TableName tableName, long itemId, Constants.CloudOperationType type) {
        // insert ignores the id passed in, so -1 is never stored. Using the same "now" for both
        // the Date and the millis keeps the two time columns in agreement.
        long now = System.currentTimeMillis();
        return service.insert(new CloudOperation(-1L, tableName.getDescription(), itemId, type.getCode(),
                Constants.CloudOperationState.WAITING.getCode(), new Date(now), now));
    }

    /**
     * The id starts at the operation's time in milliseconds and moves up past ids already taken,
     * so two operations queued in the same millisecond still get different ids. The operation
     * keeps the id it was given; only the stored row and the return value carry the new one.
     */
    @Override
    public synchronized long insert(CloudOperation cloudOperation) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // A millis of 0 counts as unset and takes the current time.
            long millis = cloudOperation.getOperationTimeMillis() != 0 ? cloudOperation.getOperationTimeMillis() : System.currentTimeMillis();
            long id = millis;
            // Two operations at millis 1000 get ids 1000 and 1001. The synchronized method keeps
            // two threads on this instance from picking the same id between this check and the
            // insert.
            while (DatabaseUtils.longForQuery(db, "SELECT COUNT(ID) FROM CLOUD_OPERATIONS WHERE ID=?", new String[]{String.valueOf(id)}) > 0) {
                id++;
            }
            ContentValues values = new ContentValues();
            values.put("ID", id);
            values.put("TABLE_NAME", cloudOperation.getTableName());
            values.put("ITEM_ID", cloudOperation.getItemId());
            values.put("OPERATION_TYPE", cloudOperation.getOperationType());
            values.put("OPERATION_STATE", cloudOperation.getOperationState());
            // A missing Date falls back to the chosen millis, so the text and millis columns
            // describe the same moment.
            Date time = cloudOperation.getOperationTime() != null ? cloudOperation.getOperationTime() : new Date(millis);
            synchronized (format) {
                values.put("OPERATION_TIME", format.format(time));
            }
            values.put("OPERATION_TIME_MILLIS", millis);
            // insertOrThrow raises on a constraint failure instead of returning -1, so the catch
            // sees the failure.
            db.insertOrThrow("CLOUD_OPERATIONS", null, values);
            return id;
        } catch (Throwable e) {
            CloudOperationDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public void update(CloudOperation cloudOperation) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("TABLE_NAME", cloudOperation.getTableName());
            values.put("ITEM_ID", cloudOperation.getItemId());
            values.put("OPERATION_TYPE", cloudOperation.getOperationType());
            values.put("OPERATION_STATE", cloudOperation.getOperationState());
            // Without a Date the stored text time is left as it was, while the millis column is
            // still overwritten, even with 0.
            if (cloudOperation.getOperationTime() != null) {
                synchronized (format) {
                    values.put("OPERATION_TIME", format.format(cloudOperation.getOperationTime()));
                }
            }
            values.put("OPERATION_TIME_MILLIS", cloudOperation.getOperationTimeMillis());
            // The row is matched by id; an id with no row changes nothing and raises no error.
            db.update("CLOUD_OPERATIONS", values, "ID=?", new String[]{String.valueOf(cloudOperation.getId())});
        } catch (Throwable e) {
            CloudOperationDaoImpl.logger.recordException("db error. update: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public void delete(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // An unknown id deletes nothing and raises no error.
            db.delete("CLOUD_OPERATIONS", "ID=?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            CloudOperationDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public void deleteAllCloudOps() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // A null where clause removes every queued operation.
            db.delete("CLOUD_OPERATIONS", null, null);
        } catch (Throwable e) {
            CloudOperationDaoImpl.logger.recordException("db error. deleteAllCloudOps: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * True while a request sent for the order and table history is not completed yet.
     */
    @Override
    public boolean isRequestPending(long orderId, long tableHistoryId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // The state is compared with the COMPLETED code as text, so every other state counts
            // as pending. With no matching request the count is 0 and the result is false.
            return DatabaseUtils.longForQuery(db, "SELECT COUNT(ID) FROM CLOUD_REQUESTS WHERE OP_ID_1=? AND OP_ID_2=? AND OPERATION_STATE!=?",
                    new String[]{String.valueOf(orderId), String.valueOf(tableHistoryId), Constants.CloudOperationState.COMPLETED.getCodeString()}) > 0;
        } catch (Throwable e) {
            CloudOperationDaoImpl.logger.recordException("db error. isRequestPending: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Returns null when no operation has the id.
     */
    @Override
    public CloudOperation getCloudOperationById(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // try-with-resources closes the cursor both on return and when a throw happens.
        try (Cursor cursor = db.rawQuery("SELECT ID, TABLE_NAME, ITEM_ID, OPERATION_TYPE, OPERATION_STATE, OPERATION_TIME, OPERATION_TIME_MILLIS FROM CLOUD_OPERATIONS WHERE ID=?",
                new String[]{String.valueOf(id)})) {
            CloudOperation operation = null;
            // On an empty result moveToNext is false and operation stays null.
            if (cursor.moveToNext()) {
                Date time = null;
                String timeText = cursor.getString(cursor.getColumnIndex("OPERATION_TIME"));
                if (timeText != null) {
                    // Text that does not parse gives a null time rather than an error; the millis
                    // column is still read.
                    try {
                        synchronized (format) {
                            time = format.parse(timeText);
                        }
                    } catch (ParseException e) {
                        time = null;
                    }
                }
                operation = new CloudOperation(cursor.getLong(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("TABLE_NAME")),
                        cursor.getLong(cursor.getColumnIndex("ITEM_ID")),
                        cursor.getInt(cursor.getColumnIndex("OPERATION_TYPE")),
                        cursor.getInt(cursor.getColumnIndex("OPERATION_STATE")),
                        time,
                        cursor.getLong(cursor.getColumnIndex("OPERATION_TIME_MILLIS")));
            }
            return operation;
        } catch (Throwable e) {
            CloudOperationDaoImpl.logger.recordException("db error. getCloudOperationById: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }
}
