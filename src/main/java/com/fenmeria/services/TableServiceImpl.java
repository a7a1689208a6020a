/*
 * Manages restaurant tables and their history rows in the local SQLite database reached through
 * AppData.dbHelper, covering reads, inserts, updates and deletes on MEAL_TABLE and
 * MEAL_TABLE_HISTORY. Writes called with the LOCALDB action also queue a CloudOperation through
 * the DAO's cloudOperationService, then pass the data to a new CloudDataOperationRepository
 * together with that operation's id. Writes called with the CLOUD action, which is how data
 * received from the cloud is stored, change the local rows only. History rows keep a table's name
 * and order type under their own HID; they are added when a table is inserted and when an admin
 * update changes either field. changeTable moves an order from one table to another and points the
 * order at the target's newest history row. Database errors are recorded through
 * TableDaoImpl.logger and then rethrown to the caller.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.TableDao;
import com.fenmeria.dao.TableDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealTable;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.TableHistory;
import com.fenmeria.model.TableModel;
import com.fenmeria.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

public final class TableServiceImpl implements TableService {
    /**
     * Must be set before any method runs. Most methods cast it to TableDaoImpl to reach
     * checkIfExistsAndGenerateNewID and cloudOperationService, so a null or different
     * implementation fails there; only getTable and getTableHistoryWithHID go through the
     * interface.
     */
    public TableDao tableDao;

    @Override // com.fenmeria.services.TableService
    public final void delete(long tableId, String action) {
        TableDaoImpl tableDao = (TableDaoImpl) this.tableDao;
        tableDao.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            // Only the MEAL_TABLE row is removed; this table's MEAL_TABLE_HISTORY rows stay.
            // Deleting an id that has no row raises no error.
            writableDatabase.delete("MEAL_TABLE", "ID = " + tableId, null);
            // The row is already gone locally when the DELETE operation is queued. With the CLOUD
            // action nothing is queued, so a delete received from the cloud is not sent back.
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                // The operation id returned by insert is passed to deleteCloudData, together with
                // the table name and tableId, so the cloud call can be matched to its queued
                // operation.
                new CloudDataOperationRepository().deleteCloudData(Constants.TableName.MEALTABLE.getDescription(), tableId, tableDao.cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.MEALTABLE.getDescription(), tableId, Constants.CloudOperationType.DELETE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis())));
            }
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override // com.fenmeria.services.TableService
    public final void deleteAllHistories() {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            // Clears every history row of every table in one statement, without a transaction and
            // without queuing any cloud operation.
            writableDatabase.execSQL("DELETE FROM MEAL_TABLE_HISTORY");
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. deleteAllHistories: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override // com.fenmeria.services.TableService
    public final void deleteAllTable() {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        // The transaction makes the bulk delete all or nothing. History rows and cloud operations
        // are not touched.
        writableDatabase.beginTransaction();
        try {
            try {
                writableDatabase.execSQL("DELETE FROM MEAL_TABLE");
                // Marked successful only after execSQL returns, so a failure leaves the
                // transaction unmarked and endTransaction rolls it back.
                writableDatabase.setTransactionSuccessful();
            } catch (Throwable throwable) {
                TableDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(throwable), throwable);
                throw throwable;
            }
        } finally {
            // Runs on both paths: it commits if the transaction was marked successful and rolls
            // back otherwise.
            writableDatabase.endTransaction();
        }
    }

    @Override // com.fenmeria.services.TableService
    public final long getActiveTableCount() {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            // Counts tables that hold an order, since -1 is the ORDER_ID that changeTable writes
            // to a cleared table. For ORDER_ID values 12, -1 and 40 the result is 2. A NULL
            // ORDER_ID is not counted because NULL != -1 is not true in SQL.
            return (int) DatabaseUtils.longForQuery(writableDatabase, "SELECT COUNT(ID) FROM MEAL_TABLE WHERE ORDER_ID!=?", new String[]{String.valueOf(-1)});
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. getActiveTableCount: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override // com.fenmeria.services.TableService
    public final MealTableHistory getLastTableDataFromHistory(long tableId) {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            // The subquery picks the largest HID for this table, so the outer query returns that
            // table's newest history row, or no row when the table has no history.
            Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM MEAL_TABLE_HISTORY WHERE ID=? AND HID=(SELECT MAX(HID) FROM MEAL_TABLE_HISTORY WHERE ID=?)", new String[]{String.valueOf(tableId), String.valueOf(tableId)});
            MealTableHistory mealTableHistory = null;
            try {
                // At most one row is expected; if several came back, the last one read would win.
                // The result stays null when there is no row.
                while (rawQuery.moveToNext()) {
                    mealTableHistory = new MealTableHistory(rawQuery.getLong(rawQuery.getColumnIndex("HID")), tableId, rawQuery.getString(rawQuery.getColumnIndex("TABLE_NAME")), rawQuery.getInt(rawQuery.getColumnIndex("ORDER_TYPE")));
                }
                rawQuery.close();
                // The returned object takes its table id from the tableId argument rather than
                // reading the ID column.
                return mealTableHistory;
            } catch (Throwable throwable) {
                // Closes the cursor on failure as well. A failure to close is attached to the
                // original error as suppressed, so the first error is the one rethrown and logged.
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                }
                throw throwable;
            }
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. getLastTableFromHistory: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override // com.fenmeria.services.TableService
    public final long getMaxTableHistroyId(long tableId) {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            // Gives the newest HID recorded for the table. changeTable stores this value in the
            // moved order's TABLE_HISTORY_ID.
            Cursor rawQuery = writableDatabase.rawQuery("SELECT MAX(HID) FROM MEAL_TABLE_HISTORY WHERE ID=?", new String[]{String.valueOf(tableId)});
            try {
                // An aggregate query without GROUP BY returns one row, so the 1L fallback is taken
                // only if the cursor yields no row at all. When the table has no history, MAX is
                // NULL in that single row.
                long maxHistoryId = rawQuery.moveToNext() ? rawQuery.getLong(0) : 1L;
                rawQuery.close();
                return maxHistoryId;
            } catch (Throwable throwable) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                }
                throw throwable;
            }
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. getMaxTableHistroyId: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override // com.fenmeria.services.TableService
    public final int getStatusCode(String status) {
        // Matches the display description of each status and returns its numeric code; for
        // example, EMPTY's description yields MealTableStatusCode.EMPTY's code. A null status
        // throws NullPointerException.
        if (status.equals(Constants.MealTableStatus.EMPTY.getDescription())) {
            return Constants.MealTableStatusCode.EMPTY.getCode();
        }
        if (status.equals(Constants.MealTableStatus.ORDER_RECIEVE.getDescription())) {
            return Constants.MealTableStatusCode.ORDER_RECIEVE.getCode();
        }
        if (status.equals(Constants.MealTableStatus.ORDER_COMPLETE.getDescription())) {
            return Constants.MealTableStatusCode.ORDER_COMPLETE.getCode();
        }
        // Any text that matches none of the three descriptions maps to 1.
        return 1;
    }

    @Override // com.fenmeria.services.TableService
    public final TableModel getTable(long tableId) {
        // getTable's result is used elsewhere as an existence check: create and changeTable treat
        // null as "no such table".
        return this.tableDao.getTable(tableId);
    }

    @Override // com.fenmeria.services.TableService
    public final ArrayList getTableHistortiesOfTable(long tableId) {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList arrayList = new ArrayList();
        try {
            // Returns every history row of the table, in no stated order, and an empty list when
            // there are none.
            Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM MEAL_TABLE_HISTORY WHERE ID=?", new String[]{String.valueOf(tableId)});
            try {
                while (rawQuery.moveToNext()) {
                    arrayList.add(new MealTableHistory(rawQuery.getLong(rawQuery.getColumnIndex("HID")), rawQuery.getLong(rawQuery.getColumnIndex("ID")), rawQuery.getString(rawQuery.getColumnIndex("TABLE_NAME")), rawQuery.getInt(rawQuery.getColumnIndex("ORDER_TYPE"))));
                }
                rawQuery.close();
                return arrayList;
            } catch (Throwable throwable) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                }
                throw throwable;
            }
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. getAllTableHistorties: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override // com.fenmeria.services.TableService
    public final MealTableHistory getTableHistoryWithHID(long historyId) {
        // create(TableHistory) relies on a null result here to decide that a history id is not
        // stored yet.
        return this.tableDao.getTableHistoryWithHID(historyId);
    }

    @Override // com.fenmeria.services.TableService
    public final ArrayList getTableList(long categoryId) {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList arrayList = new ArrayList();
        String[] selectionArgs = {String.valueOf(categoryId)};
        try {
            // The inner join returns only tables whose TABLE_CATEGORY_ID matches a TABLE_CATEGORY
            // row in the requested category, sorted by name. The column list matches the
            // TableModel constructor order used below.
            Cursor rawQuery = writableDatabase.rawQuery("SELECT A.ID, A.STATUS, A.ENABLED, A.TABLE_NAME, A.DETAIL, A.PREV_STATUS, A.MASTER_TABLE_ID, A.ORDER_ID, A.TABLE_CATEGORY_ID, A.REZERVATION_STATUS , A.ORDER_TYPE, A.ACTION_STATE FROM MEAL_TABLE A INNER JOIN TABLE_CATEGORY B ON A.TABLE_CATEGORY_ID=B.ID WHERE B.ID=? ORDER BY A.TABLE_NAME", selectionArgs);
            try {
                while (rawQuery.moveToNext()) {
                    arrayList.add(new TableModel(rawQuery.getLong(rawQuery.getColumnIndex("ID")), rawQuery.getInt(rawQuery.getColumnIndex("STATUS")), rawQuery.getInt(rawQuery.getColumnIndex("ENABLED")), rawQuery.getString(rawQuery.getColumnIndex("TABLE_NAME")), rawQuery.getString(rawQuery.getColumnIndex("DETAIL")), rawQuery.getInt(rawQuery.getColumnIndex("PREV_STATUS")), rawQuery.getLong(rawQuery.getColumnIndex("MASTER_TABLE_ID")), rawQuery.getLong(rawQuery.getColumnIndex("ORDER_ID")), rawQuery.getLong(rawQuery.getColumnIndex("TABLE_CATEGORY_ID")), rawQuery.getInt(rawQuery.getColumnIndex("REZERVATION_STATUS")), rawQuery.getInt(rawQuery.getColumnIndex("ORDER_TYPE")), rawQuery.getInt(rawQuery.getColumnIndex("ACTION_STATE"))));
                }
                rawQuery.close();
                return arrayList;
            } catch (Throwable throwable) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                }
                throw throwable;
            }
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. getMealList: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override // com.fenmeria.services.TableService
    public final String getTableName(long tableId) {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            Cursor rawQuery = writableDatabase.rawQuery("SELECT TABLE_NAME FROM MEAL_TABLE WHERE ID=?", new String[]{String.valueOf(tableId)});
            try {
                // Returns null when no table has this id.
                String tableName = rawQuery.moveToNext() ? rawQuery.getString(rawQuery.getColumnIndex("TABLE_NAME")) : null;
                rawQuery.close();
                return tableName;
            } catch (Throwable throwable) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                }
                throw throwable;
            }
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. getMealName: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override // com.fenmeria.services.TableService
    public final void insert(TableModel tableModel, String action) {
        TableDaoImpl tableDao = (TableDaoImpl) this.tableDao;
        tableDao.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.clear();
            // An id of -1 or 0 means "not assigned yet", so a new one is generated from the table
            // name, column and current time; any other id is stored as given. The same tableId is
            // then used for the history row and the cloud operation.
            long tableId = (tableModel.getTableId() == -1 || tableModel.getTableId() == 0) ? tableDao.checkIfExistsAndGenerateNewID("MEAL_TABLE", "ID", System.currentTimeMillis()) : tableModel.getTableId();
            contentValues.put("ID", Long.valueOf(tableId));
            contentValues.put("STATUS", Integer.valueOf(tableModel.getStatusCode()));
            contentValues.put("ENABLED", tableModel.getIsEnabled());
            contentValues.put("TABLE_NAME", tableModel.getTableName());
            contentValues.put("DETAIL", tableModel.getTableDetail());
            contentValues.put("PREV_STATUS", Integer.valueOf(tableModel.getPrevStatusCode()));
            contentValues.put("MASTER_TABLE_ID", Long.valueOf(tableModel.getMasterTableId()));
            contentValues.put("ORDER_ID", Long.valueOf(tableModel.getOrderId()));
            contentValues.put("TABLE_CATEGORY_ID", Long.valueOf(tableModel.getTableCategoryId()));
            contentValues.put("REZERVATION_STATUS", Integer.valueOf(tableModel.getRezervationStatus()));
            contentValues.put("ORDER_TYPE", Integer.valueOf(tableModel.getTableordertype()));
            contentValues.put("ACTION_STATE", Integer.valueOf(tableModel.getActionState()));
            // insertOrThrow raises on a constraint failure, such as an id that already exists. The
            // error is logged and rethrown, so no history row is written and no cloud operation is
            // queued.
            writableDatabase.insertOrThrow("MEAL_TABLE", null, contentValues);
            // With the CLOUD action only the MEAL_TABLE row is written, so a table received from
            // the cloud gets no history row here and is not queued back to the cloud.
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                long checkIfExistsAndGenerateNewID = tableDao.checkIfExistsAndGenerateNewID("MEAL_TABLE_HISTORY", "HID", System.currentTimeMillis());
                contentValues.clear();
                contentValues.put("HID", Long.valueOf(checkIfExistsAndGenerateNewID));
                // The history row's ID is tableId, the same ID the cloud operation below and the
                // pushed table use.
                contentValues.put("ID", Long.valueOf(tableId));
                contentValues.put("TABLE_NAME", tableModel.getTableName());
                contentValues.put("ORDER_TYPE", Integer.valueOf(tableModel.getTableordertype()));
                writableDatabase.insertOrThrow("MEAL_TABLE_HISTORY", null, contentValues);
                // Both cloud operations are queued before anything is pushed. Each push receives the id of
                // its own operation, operationId for the table and historyOperationId for the history row.
                long operationId = tableDao.cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.MEALTABLE.getDescription(), tableId, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
                long historyOperationId = tableDao.cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.MEAL_TABLE_HISTORY.getDescription(), checkIfExistsAndGenerateNewID, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
                // The table and history row are read back from the database before being pushed,
                // so the cloud receives exactly what was stored rather than the caller's model.
                cloudDataOperationRepository.insertUpdateTable(tableDao.getTable(tableId), operationId);
                cloudDataOperationRepository.insertTableHistory(tableDao.getTableHistoryWithHID(checkIfExistsAndGenerateNewID), historyOperationId);
            }
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override // com.fenmeria.services.TableService
    public final void insertTableHistory(MealTableHistory mealTableHistory) {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.clear();
            // A history id of -1 or 0 is replaced by TableDaoImpl.getNewTableHistroyId(); any
            // other value is kept. This method queues no cloud operation, whatever the row's
            // origin.
            contentValues.put("HID", Long.valueOf((mealTableHistory.getHistoryId() == -1 || mealTableHistory.getHistoryId() == 0) ? TableDaoImpl.getNewTableHistroyId() : mealTableHistory.getHistoryId()));
            contentValues.put("ID", Long.valueOf(mealTableHistory.getTableId()));
            contentValues.put("TABLE_NAME", mealTableHistory.getTableName());
            contentValues.put("ORDER_TYPE", Integer.valueOf(mealTableHistory.getTableOrderType()));
            // A duplicate HID makes insertOrThrow fail; the error is logged and rethrown.
            writableDatabase.insertOrThrow("MEAL_TABLE_HISTORY", null, contentValues);
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. insertTableHistory: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override // com.fenmeria.services.TableService
    public final void update(TableModel tableModel, String action) {
        TableDaoImpl tableDao = (TableDaoImpl) this.tableDao;
        tableDao.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("STATUS", Integer.valueOf(tableModel.getStatusCode()));
            contentValues.put("ENABLED", tableModel.getIsEnabled());
            contentValues.put("TABLE_NAME", tableModel.getTableName());
            contentValues.put("DETAIL", tableModel.getTableDetail());
            contentValues.put("PREV_STATUS", Integer.valueOf(tableModel.getPrevStatusCode()));
            contentValues.put("MASTER_TABLE_ID", Long.valueOf(tableModel.getMasterTableId()));
            contentValues.put("ORDER_ID", Long.valueOf(tableModel.getOrderId()));
            contentValues.put("TABLE_CATEGORY_ID", Long.valueOf(tableModel.getTableCategoryId()));
            contentValues.put("REZERVATION_STATUS", Integer.valueOf(tableModel.getRezervationStatus()));
            contentValues.put("ORDER_TYPE", Integer.valueOf(tableModel.getTableordertype()));
            contentValues.put("ACTION_STATE", Integer.valueOf(tableModel.getActionState()));
            // Every column except ID is overwritten from the model, matched by the model's table
            // id. If no row has that id, zero rows change and no error is raised.
            writableDatabase.update("MEAL_TABLE", contentValues, "ID=?", new String[]{Long.toString(tableModel.getTableId())});
            // Unlike updateinAdmin, this path never writes a history row, even when the name or
            // order type changes.
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                long operationId = tableDao.cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.MEALTABLE.getDescription(), tableModel.getTableId(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
                // The pushed table is read back after the update, so it reflects the stored row.
                cloudDataOperationRepository.insertUpdateTable(tableDao.getTable(tableModel.getTableId()), operationId);
            }
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override // com.fenmeria.services.TableService
    public final ArrayList getTableList() {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList arrayList = new ArrayList();
        try {
            // Same query as the category version without the category filter. Tables whose
            // category id has no TABLE_CATEGORY row are still left out by the inner join.
            Cursor rawQuery = writableDatabase.rawQuery("SELECT A.ID, A.STATUS, A.ENABLED, A.TABLE_NAME, A.DETAIL, A.PREV_STATUS, A.MASTER_TABLE_ID, A.ORDER_ID, A.TABLE_CATEGORY_ID, A.REZERVATION_STATUS , A.ORDER_TYPE, A.ACTION_STATE  FROM MEAL_TABLE A INNER JOIN TABLE_CATEGORY B ON A.TABLE_CATEGORY_ID=B.ID ORDER BY A.TABLE_NAME", null);
            try {
                while (rawQuery.moveToNext()) {
                    arrayList.add(new TableModel(rawQuery.getLong(rawQuery.getColumnIndex("ID")), rawQuery.getInt(rawQuery.getColumnIndex("STATUS")), rawQuery.getInt(rawQuery.getColumnIndex("ENABLED")), rawQuery.getString(rawQuery.getColumnIndex("TABLE_NAME")), rawQuery.getString(rawQuery.getColumnIndex("DETAIL")), rawQuery.getInt(rawQuery.getColumnIndex("PREV_STATUS")), rawQuery.getLong(rawQuery.getColumnIndex("MASTER_TABLE_ID")), rawQuery.getLong(rawQuery.getColumnIndex("ORDER_ID")), rawQuery.getLong(rawQuery.getColumnIndex("TABLE_CATEGORY_ID")), rawQuery.getInt(rawQuery.getColumnIndex("REZERVATION_STATUS")), rawQuery.getInt(rawQuery.getColumnIndex("ORDER_TYPE")), rawQuery.getInt(rawQuery.getColumnIndex("ACTION_STATE"))));
                }
                rawQuery.close();
                return arrayList;
            } catch (Throwable throwable) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                }
                throw throwable;
            }
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. getMealList: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override // com.fenmeria.services.TableService
    public final void updateinAdmin(TableModel tableModel, String action) {
        TableDaoImpl tableDao = (TableDaoImpl) this.tableDao;
        tableDao.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.clear();
            contentValues.put("STATUS", Integer.valueOf(tableModel.getStatusCode()));
            contentValues.put("ENABLED", tableModel.getIsEnabled());
            contentValues.put("TABLE_NAME", tableModel.getTableName());
            contentValues.put("DETAIL", tableModel.getTableDetail());
            contentValues.put("PREV_STATUS", Integer.valueOf(tableModel.getPrevStatusCode()));
            contentValues.put("MASTER_TABLE_ID", Long.valueOf(tableModel.getMasterTableId()));
            contentValues.put("ORDER_ID", Long.valueOf(tableModel.getOrderId()));
            contentValues.put("TABLE_CATEGORY_ID", Long.valueOf(tableModel.getTableCategoryId()));
            contentValues.put("REZERVATION_STATUS", Integer.valueOf(tableModel.getRezervationStatus()));
            contentValues.put("ORDER_TYPE", Integer.valueOf(tableModel.getTableordertype()));
            contentValues.put("ACTION_STATE", Integer.valueOf(tableModel.getActionState()));
            // The stored row is read before the update so that its old name and order type can be
            // compared with the new values below. Reading it after the update would make both
            // sides equal, and no history row would ever be written.
            TableModel table = tableDao.getTable(tableModel.getTableId());
            // With the CLOUD action only this update runs, so no cloud operation and no history
            // row follow.
            writableDatabase.update("MEAL_TABLE", contentValues, "ID=?", new String[]{Long.toString(tableModel.getTableId())});
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                long operationId = tableDao.cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.MEALTABLE.getDescription(), tableModel.getTableId(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
                TableModel updatedTable = tableDao.getTable(tableModel.getTableId());
                cloudDataOperationRepository.insertUpdateTable(updatedTable, operationId);
                // A history row is only added when the name or order type changed
                if (!table.getTableName().equals(updatedTable.getTableName()) || table.getTableordertype() != updatedTable.getTableordertype()) {
                    // The new HID is generated the same way insert does it, from
                    // MEAL_TABLE_HISTORY, HID and the current time. The history row stores the new
                    // name and order type taken from the model.
                    long checkIfExistsAndGenerateNewID = tableDao.checkIfExistsAndGenerateNewID("MEAL_TABLE_HISTORY", "HID", System.currentTimeMillis());
                    contentValues.clear();
                    contentValues.put("HID", Long.valueOf(checkIfExistsAndGenerateNewID));
                    contentValues.put("ID", Long.valueOf(tableModel.getTableId()));
                    contentValues.put("TABLE_NAME", tableModel.getTableName());
                    contentValues.put("ORDER_TYPE", Integer.valueOf(tableModel.getTableordertype()));
                    writableDatabase.insertOrThrow("MEAL_TABLE_HISTORY", null, contentValues);
                    // The ContentValues is cleared after the history insert; it is not used again
                    // in this method.
                    contentValues.clear();
                    long historyOperationId = tableDao.cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.MEAL_TABLE_HISTORY.getDescription(), checkIfExistsAndGenerateNewID, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
                    // For example, renaming a table from "A1" to "B1" with an unchanged order type
                    // writes one history row holding "B1" and queues two operations: an UPDATE for
                    // the table and an INSERT for the history row.
                    cloudDataOperationRepository.insertTableHistory(tableDao.getTableHistoryWithHID(checkIfExistsAndGenerateNewID), historyOperationId);
                }
            }
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    @Override
    public final ArrayList<MealTableHistory> getAllTableHistorties() {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<MealTableHistory> histories = new ArrayList<>();
        // Try-with-resources closes the cursor before the catch block runs, so the cursor is also
        // closed when reading fails.
        try (Cursor cursor = writableDatabase.rawQuery("SELECT HID, ID, TABLE_NAME, ORDER_TYPE FROM MEAL_TABLE_HISTORY", null)) {
            while (cursor.moveToNext()) {
                histories.add(new MealTableHistory(cursor.getLong(cursor.getColumnIndex("HID")), cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("TABLE_NAME")), cursor.getInt(cursor.getColumnIndex("ORDER_TYPE"))));
            }
            return histories;
        } catch (Throwable throwable) {
            TableDaoImpl.logger.recordException("db error. getAllTableHistorties: ", Util.getErrorMsg(throwable), throwable);
            throw throwable;
        }
    }

    /**
     * Stores a table received from the cloud: an existing id is updated, a new one inserted.
     */
    @Override
    public final void create(TableModel tableModel) {
        // A table that already exists locally is updated and a new one is inserted. The CLOUD
        // action keeps both paths from writing history rows or queuing cloud operations.
        if (getTable(tableModel.getTableId()) != null) {
            update(tableModel, Constants.DataOperationAction.CLOUD.getAction());
        } else {
            insert(tableModel, Constants.DataOperationAction.CLOUD.getAction());
        }
    }

    /**
     * Same as create(TableModel) for the cloud copy of a table, which is read under the field
     * names of TableModel.
     */
    @Override
    public final void create(MealTable mealTable, String action) {
        Gson gson = new Gson();
        // Gson converts the MealTable to a JSON tree and back into a TableModel, so only fields
        // whose names match TableModel's are carried over.
        TableModel tableModel = gson.fromJson(gson.toJsonTree(mealTable), TableModel.class);
        if (getTable(tableModel.getTableId()) != null) {
            // Unlike create(TableModel), the caller's action is passed through, so LOCALDB here
            // does queue cloud operations.
            update(tableModel, action);
        } else {
            insert(tableModel, action);
        }
    }

    /**
     * Deletes the table given by its model.
     */
    public final void deleteTable(TableModel tableModel, String action) {
        // Passes the action on unchanged, so LOCALDB also queues the cloud delete.
        delete(tableModel.getTableId(), action);
    }

    /**
     * Moves the order of one table to another: the target takes over the order, its state and
     * order type, the order is pointed at the target's newest history row, and the source is left
     * empty. Both tables are saved with the LOCALDB action.
     */
    @Override
    public final void changeTable(long fromTableId, long toTableId) {
        TableDaoImpl tableDao = (TableDaoImpl) this.tableDao;
        TableModel from = tableDao.getTable(fromTableId);
        TableModel to = tableDao.getTable(toTableId);
        // A missing table on either side, or a move onto the same table, returns without changing
        // anything.
        if (from == null || to == null || fromTableId == toTableId) {
            return;
        }
        String action = Constants.DataOperationAction.LOCALDB.getAction();
        long orderId = from.getOrderId();
        // The target takes the source's order id, status, previous status, action state and order
        // type; its own name, category and other fields stay as they were.
        to.setOrderId(orderId);
        to.setStatusCode(from.getStatusCode());
        to.setPrevStatusCode(from.getPrevStatusCode());
        to.setActionState(from.getActionState());
        to.setTableordertype(from.getTableordertype());
        // The target is saved before the source is cleared. Each update call queues its own UPDATE
        // operation and pushes the stored row.
        update(to, action);
        // The source keeps its previous status and order type but loses its order. For example,
        // moving order 42 from table 5 to table 7 leaves table 5 with order -1, status EMPTY and
        // action state NONE.
        from.setOrderId(-1L);
        from.setStatusCode(Constants.MealTableStatusCode.EMPTY.getCode());
        from.setActionState(Constants.MealTableActionCode.NONE.getCode());
        update(from, action);
        // An order id of -1 means the source held no order, so there is no order row to repoint.
        if (orderId != -1L) {
            SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // In the example above, order 42's TABLE_HISTORY_ID becomes the largest HID recorded
            // for table 7.
            contentValues.put("TABLE_HISTORY_ID", getMaxTableHistroyId(toTableId));
            try {
                // This runs after both table updates have been saved and queued, so a failure here
                // leaves the tables moved and the order row unchanged.
                writableDatabase.update("ORDERS", contentValues, "ID=?", new String[]{String.valueOf(orderId)});
            } catch (Throwable throwable) {
                TableDaoImpl.logger.recordException("db error. changeTable: ", Util.getErrorMsg(throwable), throwable);
                throw throwable;
            }
            OrderServiceImpl orderService = (OrderServiceImpl) AppData.mainApplication.component.getOrderService();
            Order order = orderService.getOrder(orderId);
            // The order is pushed only if the order service finds it; otherwise the local ORDERS
            // update stands without a cloud operation.
            if (order != null) {
                // Queues an UPDATE operation for the ORDER table and uses its id for the push, as
                // the table writes do.
                long operationId = CloudOperationServiceImpl.queue(tableDao.cloudOperationService, Constants.TableName.ORDER, orderId, Constants.CloudOperationType.UPDATE);
                new CloudDataOperationRepository().insertUpdateOrder(order, operationId);
            }
        }
    }

    /**
     * Stores a table history row received from the cloud unless its id is already stored. The
     * cloud object is read under the field names of MealTableHistory.
     */
    @Override
    public final void create(TableHistory tableHistory) {
        Gson gson = new Gson();
        // Gson maps the cloud object onto MealTableHistory by matching field names.
        MealTableHistory mealTableHistory = gson.fromJson(gson.toJsonTree(tableHistory), MealTableHistory.class);
        // Duplicate deliveries of the same HID are ignored; the existing row is not updated.
        if (getTableHistoryWithHID(mealTableHistory.getHistoryId()) == null) {
            insertTableHistory(mealTableHistory);
        }
    }
}
