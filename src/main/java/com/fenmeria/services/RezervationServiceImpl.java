/*
 * Keeps the REZERVATION table of the local SQLite database and, for changes made on the device,
 * records matching cloud operations. insert, delete and save write through AppData.dbHelper. When
 * the action equals the LOCALDB action, they store a WAITING CloudOperation and pass its id to
 * CloudDataOperationRepository. insert and save also pass the row re-read from the DAO, while
 * delete passes a delete request. Rows from the cloud arrive through create, which uses the CLOUD
 * action, so nothing is recorded back. checkRezervations combines the table list with the
 * reservations to set each table's reservation status.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.RezervationDao;
import com.fenmeria.dao.RezervationDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Rezervation;
import com.fenmeria.model.TableModel;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public final class RezervationServiceImpl implements RezervationService {

    /**
     * Comes from the Dagger component and is cast to RezervationDaoImpl by most methods, which use
     * its id generation, getRezervation and cloudOperationService, so the provider must supply
     * that class.
     */
    public final RezervationDao rezervationDao;

    /**
     * Requires AppData.mainApplication.component to exist already; requireNonNull throws before
     * the DAO is read if it does not.
     */
    public RezervationServiceImpl() {
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        rezervationDao = (RezervationDao) ((DaggerAppComponent) component).providegetRezervationDaoProvider.get();
    }

    /**
     * Not wrapped in a transaction, so the row is already written when the cloud steps run; any
     * failure is logged and rethrown. insertOrThrow throws on a constraint violation such as an ID
     * that is already present.
     */
    public void insert(Rezervation rezervation, String dataOperationAction) {
        RezervationDaoImpl dao = (RezervationDaoImpl) rezervationDao;
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        try {
            values.clear();
            // reuse a valid existing id, otherwise generate a new unique one
            long id = rezervation.getId() != -1L && rezervation.getId() != 0L ? rezervation.getId()
                    : dao.checkIfExistsAndGenerateNewID(System.currentTimeMillis());
            values.put("ID", Long.valueOf(id));
            values.put("CUSTOMER_HISTORY_ID", rezervation.getCustomerHistoryId());
            values.put("TABLE_HISTORY_ID", rezervation.getTableHistoryId());
            values.put("NOTE", rezervation.getNote());
            // A null date becomes SQL NULL; otherwise the value is text in the default time zone,
            // e.g. 14:05:09 local is stored with "14:05:09" as its time part, which the list
            // readers parse back with the same pattern.
            values.put("DATE", rezervation.getDate() == null ? null : format.format(rezervation.getDate()));
            writableDatabase.insertOrThrow("REZERVATION", null, values);
            // changes made locally are queued for cloud synchronisation
            if (dataOperationAction.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository repository = new CloudDataOperationRepository();
                CloudOperation operation = new CloudOperation(-1L, Constants.TableName.REZERVATION.getDescription(), id,
                        Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(),
                        new Date(System.currentTimeMillis()), System.currentTimeMillis());
                // The operation is stored first so its id can link the repository call to it. The
                // row is then read back so the cloud receives exactly what was stored.
                long operationId = dao.cloudOperationService.insert(operation);
                repository.insertUpdateRezervation(dao.getRezervation(id), operationId);
            }
        } catch (Throwable e) {
            RezervationDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * The id goes into the clause as a number literal. An id with no row deletes nothing, but a
     * local call still records a DELETE operation for it.
     */
    public void delete(long id, String dataOperationAction) {
        RezervationDaoImpl dao = (RezervationDaoImpl) rezervationDao;
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            writableDatabase.delete("REZERVATION", "ID = " + id, null);
            // changes made locally are queued for cloud synchronisation
            if (dataOperationAction.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository repository = new CloudDataOperationRepository();
                CloudOperation operation = new CloudOperation(-1L, Constants.TableName.REZERVATION.getDescription(), id,
                        Constants.CloudOperationType.DELETE.getCode(), Constants.CloudOperationState.WAITING.getCode(),
                        new Date(System.currentTimeMillis()), System.currentTimeMillis());
                long operationId = dao.cloudOperationService.insert(operation);
                repository.deleteCloudData(Constants.TableName.REZERVATION.getDescription(), id, operationId);
            }
        } catch (Throwable e) {
            RezervationDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Read errors, including DATE text that does not parse, are logged and not rethrown, so the
     * caller gets the rows read up to that point. The cursor is closed in finally on both paths.
     */
    public ArrayList<Rezervation> getRezervationList() {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<Rezervation> list = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        Cursor cursor = null;
        try {
            cursor = writableDatabase.rawQuery("SELECT ID, CUSTOMER_HISTORY_ID, TABLE_HISTORY_ID, NOTE, DATE FROM REZERVATION",
                    null);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                long customerHistoryId = cursor.getLong(cursor.getColumnIndex("CUSTOMER_HISTORY_ID"));
                long tableHistoryId = cursor.getLong(cursor.getColumnIndex("TABLE_HISTORY_ID"));
                String note = cursor.getString(cursor.getColumnIndex("NOTE"));
                String date = cursor.getString(cursor.getColumnIndex("DATE"));
                list.add(new Rezervation(id, Long.valueOf(customerHistoryId), Long.valueOf(tableHistoryId), note,
                        date == null ? null : format.parse(date)));
            }
        } catch (Throwable e) {
            RezervationDaoImpl.logger.recordException("db error. getRezervationList: ", Util.getErrorMsg(e), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public Rezervation getRezervation(long rezervationHistoryID) {
        return ((RezervationDaoImpl) rezervationDao).getRezervation(rezervationHistoryID);
    }

    /**
     * Same mapping as getRezervationList, filtered by a bound TABLE_HISTORY_ID argument. Failures
     * are logged under the getRezervationList label and return a partial list.
     */
    public ArrayList<Rezervation> getRezervationListofTable(long tableHistoryID) {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<Rezervation> list = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        Cursor cursor = null;
        try {
            cursor = writableDatabase.rawQuery("SELECT ID, CUSTOMER_HISTORY_ID, TABLE_HISTORY_ID, NOTE, DATE FROM REZERVATION WHERE TABLE_HISTORY_ID =?",
                    new String[]{String.valueOf(tableHistoryID)});
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                long customerHistoryId = cursor.getLong(cursor.getColumnIndex("CUSTOMER_HISTORY_ID"));
                long tableHistoryId = cursor.getLong(cursor.getColumnIndex("TABLE_HISTORY_ID"));
                String note = cursor.getString(cursor.getColumnIndex("NOTE"));
                String date = cursor.getString(cursor.getColumnIndex("DATE"));
                list.add(new Rezervation(id, Long.valueOf(customerHistoryId), Long.valueOf(tableHistoryId), note,
                        date == null ? null : format.parse(date)));
            }
        } catch (Throwable e) {
            RezervationDaoImpl.logger.recordException("db error. getRezervationList: ", Util.getErrorMsg(e), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Clears the whole table in one transaction and records no cloud operations.
     */
    public void deleteAllRezervation() {
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL("DELETE FROM REZERVATION");
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            RezervationDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Replaces the reservation with the same id, or adds it when the id is new. A local change is
     * queued for the cloud as an update of an existing reservation.
     */
    public void save(Rezervation rezervation, String dataOperationAction) {
        RezervationDaoImpl dao = (RezervationDaoImpl) rezervationDao;
        // Ids -1 and 0 mean the reservation has no id yet. These, and ids with no local row, go
        // through insert, which keeps any other id: a cloud row with id 42 that is missing locally
        // is inserted as 42.
        if (rezervation.getId() == -1L || rezervation.getId() == 0L || dao.getRezervation(rezervation.getId()) == null) {
            insert(rezervation, dataOperationAction);
            return;
        }
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        try {
            ContentValues values = new ContentValues();
            values.put("CUSTOMER_HISTORY_ID", rezervation.getCustomerHistoryId());
            values.put("TABLE_HISTORY_ID", rezervation.getTableHistoryId());
            values.put("NOTE", rezervation.getNote());
            values.put("DATE", rezervation.getDate() == null ? null : format.format(rezervation.getDate()));
            // ID is not in the values, so the update leaves it unchanged; the number of rows
            // changed is not checked.
            writableDatabase.update("REZERVATION", values, "ID=?", new String[]{String.valueOf(rezervation.getId())});
            if (dataOperationAction.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                // The long returned by CloudOperationServiceImpl.queue is passed to the repository
                // as the operation id, just as insert passes the id of its stored CloudOperation.
                long operationId = CloudOperationServiceImpl.queue(dao.cloudOperationService, Constants.TableName.REZERVATION,
                        rezervation.getId(), Constants.CloudOperationType.UPDATE);
                new CloudDataOperationRepository().insertUpdateRezervation(dao.getRezervation(rezervation.getId()), operationId);
            }
        } catch (Throwable e) {
            RezervationDaoImpl.logger.recordException("db error. save: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Stores a reservation received from the cloud.
     */
    public void create(Rezervation rezervation) {
        // With the CLOUD action, neither save nor insert records a cloud operation, so a received
        // row is not sent back.
        save(rezervation, Constants.DataOperationAction.CLOUD.getAction());
    }

    /**
     * Marks each reserved table from one hour before its reservation until one hour after it, and
     * frees it outside that window when no other reservation holds it. Only tables whose mark
     * changes are written.
     */
    public void checkRezervations() {
        long now = System.currentTimeMillis();
        // One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
        long window = 60L * 60L * 1000L;
        TableService tableService = AppData.mainApplication.component.getTableService();
        HashMap<Long, Integer> tableStates = new java.util.HashMap<>();
        // A table marked reserved is freed unless a reservation below still holds it.
        for (Object table : tableService.getTableList()) {
            if (((TableModel) table).getRezervationStatus() == 1) {
                tableStates.put(((TableModel) table).getTableId(), 0);
            }
        }
        for (Rezervation rezervation : getRezervationList()) {
            if (rezervation.getTableHistoryId() == null || rezervation.getDate() == null) {
                continue;
            }
            // Reservations point to a table-history row, and the table id comes from that row.
            // Reservations whose history is missing are skipped.
            MealTableHistory history = tableService.getTableHistoryWithHID(rezervation.getTableHistoryId());
            if (history == null) {
                continue;
            }
            long time = rezervation.getDate().getTime();
            // With the reservation at time T, a check at T − 30 min gives 1, and a check at T + 61
            // min gives 0; both window edges count as inside.
            int state = (now >= time - window && now <= time + window) ? 1 : 0;
            Integer known = tableStates.get(history.getTableId());
            // A 1 is never overwritten, while a 0 can still become 1, so any single reservation
            // inside the window keeps the table marked.
            if (known == null || known == 0) {
                tableStates.put(history.getTableId(), state);
            }
        }
        for (Map.Entry<Long, Integer> entry : tableStates.entrySet()) {
            TableModel table = tableService.getTable(entry.getKey());
            // Comparing with the stored status means a run that changes nothing issues no updates.
            if (table != null && table.getRezervationStatus() != entry.getValue()) {
                table.setRezervationStatus(entry.getValue());
                tableService.update(table, Constants.DataOperationAction.LOCALDB.getAction());
            }
        }
    }
}
