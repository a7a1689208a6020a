/*
 * Keeps the STOCK_HISTORY table, in which each row holds a stock quantity for a meal and the text
 * time it was recorded. insert and deleteWithID each run in a transaction that also covers
 * recording a WAITING cloud operation for LOCALDB actions. If anything in that span throws,
 * setTransactionSuccessful is skipped and the STOCK_HISTORY change is rolled back. create turns a
 * cloud StockHistory into the local model, removes any row with that id and then inserts it with
 * the CLOUD action. The read methods log errors and return what they have read, while the writes
 * rethrow.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.StockHistoryDao;
import com.fenmeria.dao.StockHistoryDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.StockHistory;
import com.fenmeria.model.StockHistoryModel;
import com.fenmeria.util.Util;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class StockHistoryServiceImpl implements StockHistoryService {

    /**
     * No constructor assigns this field, so it must be set from outside before insert,
     * deleteWithID or getStockHistory run; these cast it to StockHistoryDaoImpl.
     */
    public StockHistoryDao stockHistoryDao;


    public void insert(StockHistoryModel stockHistoryModel, String dataOperationAction) {
        StockHistoryDaoImpl dao = (StockHistoryDaoImpl) stockHistoryDao;
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        writableDatabase.beginTransaction();
        try {
            // Only -1 triggers a generated id. Unlike reservations, an id of 0 is stored as 0.
            long id = stockHistoryModel.getId() == -1L ? dao.checkIfExistsAndGenerateNewID(System.currentTimeMillis())
                    : stockHistoryModel.getId();
            values.put("ID", Long.valueOf(id));
            values.put("MEAL_ID", Long.valueOf(stockHistoryModel.getMealId()));
            values.put("STOCK_QUANTITY", Integer.valueOf(stockHistoryModel.getStockQuantity()));
            values.put("STOCK_UPDATE_DATE",
                    stockHistoryModel.getStockUpdateDate() == null ? null : format.format(stockHistoryModel.getStockUpdateDate()));
            // A duplicate ID throws here; the catch logs and rethrows, and endTransaction then
            // rolls the insert back.
            writableDatabase.insertOrThrow("STOCK_HISTORY", null, values);
            // changes made locally are queued for cloud synchronisation
            if (dataOperationAction.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository repository = new CloudDataOperationRepository();
                CloudOperation operation = new CloudOperation(-1L, Constants.TableName.STOCK_HISTORY.getDescription(),
                        id, Constants.CloudOperationType.INSERT.getCode(),
                        Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),
                        System.currentTimeMillis());
                long operationId = dao.cloudOperationService.insert(operation);
                repository.insertUpdateStockHistory(dao.getStockHistory(id), operationId);
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            StockHistoryDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    public void deleteWithID(long id, String dataOperationAction) {
        StockHistoryDaoImpl dao = (StockHistoryDaoImpl) stockHistoryDao;
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            // The id is written into the statement as a number literal. A missing id deletes
            // nothing, but a local call still records a DELETE operation.
            writableDatabase.execSQL("DELETE FROM STOCK_HISTORY WHERE ID = " + id);
            // changes made locally are queued for cloud synchronisation
            if (dataOperationAction.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository repository = new CloudDataOperationRepository();
                CloudOperation operation = new CloudOperation(-1L,
                        Constants.TableName.STOCK_HISTORY.getDescription(), id,
                        Constants.CloudOperationType.DELETE.getCode(), Constants.CloudOperationState.WAITING.getCode(),
                        new Date(System.currentTimeMillis()), System.currentTimeMillis());
                long operationId = dao.cloudOperationService.insert(operation);
                repository.deleteCloudData(Constants.TableName.STOCK_HISTORY.getDescription(), id, operationId);
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            StockHistoryDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    public StockHistoryModel getStockHistory(long stockHistoryId) {
        return ((StockHistoryDaoImpl) stockHistoryDao).getStockHistory(stockHistoryId);
    }

    /**
     * The meal id in each model comes from the argument, not from the row. A parse or query
     * failure is logged and the list is returned as far as it was filled; try-with-resources
     * closes the cursor.
     */
    public ArrayList<StockHistoryModel> getStockHistoryList(long mealId) {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<StockHistoryModel> list = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try (Cursor cursor = writableDatabase.rawQuery("SELECT ID, MEAL_ID, STOCK_QUANTITY, STOCK_UPDATE_DATE  FROM STOCK_HISTORY WHERE MEAL_ID = ?",
                new String[]{String.valueOf(mealId)})) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                int stockQuantity = cursor.getInt(cursor.getColumnIndex("STOCK_QUANTITY"));
                String stockUpdateDate = cursor.getString(cursor.getColumnIndex("STOCK_UPDATE_DATE"));
                Date date = null;
                if (stockUpdateDate != null) {
                    date = format.parse(stockUpdateDate);
                }
                list.add(new StockHistoryModel(id, mealId, stockQuantity, date));
            }
            return list;
        } catch (Throwable e) {
            StockHistoryDaoImpl.logger.recordException("db error. getMealList: ", Util.getErrorMsg(e), e);
            e.getStackTrace();
            return list;
        }
    }

    /**
     * Same as the meal-filtered variant but over all rows, with the meal id read from each row.
     */
    public ArrayList<StockHistoryModel> getStockHistoryList() {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<StockHistoryModel> list = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try (Cursor cursor = writableDatabase.rawQuery("SELECT ID, MEAL_ID, STOCK_QUANTITY, STOCK_UPDATE_DATE  FROM STOCK_HISTORY",
                null)) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                long mealId = cursor.getLong(cursor.getColumnIndex("MEAL_ID"));
                int stockQuantity = cursor.getInt(cursor.getColumnIndex("STOCK_QUANTITY"));
                String stockUpdateDate = cursor.getString(cursor.getColumnIndex("STOCK_UPDATE_DATE"));
                Date date = null;
                if (stockUpdateDate != null) {
                    date = format.parse(stockUpdateDate);
                }
                list.add(new StockHistoryModel(id, mealId, stockQuantity, date));
            }
            return list;
        } catch (Throwable e) {
            StockHistoryDaoImpl.logger.recordException("db error. getMealList: ", Util.getErrorMsg(e), e);
            e.getStackTrace();
            return list;
        }
    }

    /**
     * Clears the table in one transaction and records no cloud operations.
     */
    public void deleteAllStokHistories() {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL("DELETE FROM STOCK_HISTORY");
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            StockHistoryDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Stores a stock change received from the cloud, replacing the local row with the same id.
     * The cloud object is read under the field names of StockHistoryModel.
     */
    public void create(StockHistory stockHistory) {
        Gson gson = new Gson();
        // The round trip through a JSON tree maps fields by name, so cloud fields with no
        // counterpart in StockHistoryModel are dropped and model fields the cloud object lacks
        // keep their defaults.
        StockHistoryModel model = gson.fromJson(gson.toJsonTree(stockHistory), StockHistoryModel.class);
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            // Deleting first lets insertOrThrow succeed for an id that already exists. This delete
            // is outside insert's transaction, so it stays done even if the insert then fails.
            writableDatabase.delete("STOCK_HISTORY", "ID=?", new String[]{String.valueOf(model.getId())});
        } catch (Throwable e) {
            StockHistoryDaoImpl.logger.recordException("db error. create: ", Util.getErrorMsg(e), e);
            throw e;
        }
        // CLOUD keeps insert from recording a cloud operation. A model id of -1 still gets a
        // freshly generated id.
        insert(model, Constants.DataOperationAction.CLOUD.getAction());
    }
}
