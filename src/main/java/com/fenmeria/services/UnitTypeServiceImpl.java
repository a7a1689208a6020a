/*
 * Reads use a raw list query or the DAO's getUnitType and getId. Each write runs its own SQL, and
 * under LOCALDB queue then records a cloud operation and passes CloudDataOperationRepository the
 * reread row, or only the id for deletes. create goes through update or insert with the CLOUD
 * action, and the name-based delete resolves the id and calls the id-based one.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.UnitTypeDao;
import com.fenmeria.dao.UnitTypeDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.UnitType;
import com.fenmeria.util.Util;

import java.util.ArrayList;

/**
 * Service over UNIT_TYPE. Writes with the LOCALDB action are queued for the cloud too. Failures
 * are logged through UnitTypeDaoImpl.logger and rethrown.
 */
public final class UnitTypeServiceImpl implements UnitTypeService {

    /**
     * dao() casts this, so it must hold a UnitTypeDaoImpl before any DAO-backed method runs.
     */
    public UnitTypeDao unitTypeDao;

    private UnitTypeDaoImpl dao() {
        return (UnitTypeDaoImpl) unitTypeDao;
    }

    @Override
    public ArrayList<UnitType> getunitTypeList() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<UnitType> list = new ArrayList<>();
        // Sorted ascending by ID; an empty table yields an empty list, never null.
        try (Cursor cursor = db.rawQuery("SELECT ID, UNIT_TYPE_NAME FROM UNIT_TYPE ORDER BY ID", null)) {
            while (cursor.moveToNext()) {
                list.add(new UnitType(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"))));
            }
            return list;
        } catch (Throwable e) {
            UnitTypeDaoImpl.logger.recordException("db error. getunitTypeList: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public UnitType getUnitType(long id) {
        return dao().getUnitType(id);
    }

    /**
     * Returns null when no unit has the id.
     */
    @Override
    public String getName(long id) {
        UnitType unitType = dao().getUnitType(id);
        return unitType == null ? null : unitType.getUnitName();
    }

    private void queue(long id, Constants.CloudOperationType type) {
        // INSERT and UPDATE reread the row after the write so the cloud gets the stored values;
        // DELETE sends only the table description and id.
        long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.UNIT_TYPE, id, type);
        if (type == Constants.CloudOperationType.DELETE) {
            new CloudDataOperationRepository().deleteCloudData(Constants.TableName.UNIT_TYPE.getDescription(), id, operationId);
        } else {
            new CloudDataOperationRepository().insertUpdateUnitType(dao().getUnitType(id), operationId);
        }
    }

    /**
     * A unit with id -1 or 0 gets one generated from the current time.
     */
    @Override
    public void insert(UnitType unitType, String action) {
        // Both -1 and 0 mean there is no id yet. Id 0 is replaced by whatever the DAO generates
        // from the current millis, while id 7 is inserted as 7, and insertOrThrow raises if a unit
        // 7 already exists.
        long id = (unitType.getId() != -1L && unitType.getId() != 0L) ? unitType.getId() : dao().checkIfExistsAndGenerateNewID(System.currentTimeMillis());
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ID", id);
            values.put("UNIT_TYPE_NAME", unitType.getUnitName());
            db.insertOrThrow("UNIT_TYPE", null, values);
        } catch (Throwable e) {
            UnitTypeDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e);
            throw e;
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            queue(id, Constants.CloudOperationType.INSERT);
        }
    }

    /**
     * Stores a unit received from the cloud: an existing id is renamed, a new one inserted.
     */
    @Override
    public void create(UnitType unitType) {
        // Looks the unit up by id but renames it through update, which finds the row again by its
        // stored name. Both branches pass CLOUD, so nothing is queued.
        UnitType local = dao().getUnitType(unitType.getId());
        if (local != null) {
            update(local.getUnitName(), unitType.getUnitName(), Constants.DataOperationAction.CLOUD.getAction());
        } else {
            insert(unitType, Constants.DataOperationAction.CLOUD.getAction());
        }
    }

    /**
     * Renames a unit; a name that no unit has changes nothing.
     */
    @Override
    public void update(String unitName, String newName, String action) {
        // A null name, or a name the DAO maps to -1, returns before any SQL, so nothing is written
        // or queued.
        long id = unitName == null ? -1L : dao().getId(unitName);
        if (id == -1L) {
            return;
        }
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("UNIT_TYPE_NAME", newName);
            db.update("UNIT_TYPE", values, "ID=?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            UnitTypeDaoImpl.logger.recordException("db error. update: ", Util.getErrorMsg(e), e);
            throw e;
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            queue(id, Constants.CloudOperationType.UPDATE);
        }
    }

    @Override
    public void delete(long id, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            db.delete("UNIT_TYPE", "ID=?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            UnitTypeDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e);
            throw e;
        }
        // The row count from db.delete is ignored, so under LOCALDB a DELETE is queued even when
        // no row had the id.
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            queue(id, Constants.CloudOperationType.DELETE);
        }
    }

    /**
     * Deletes the unit with the name; a name that no unit has changes nothing.
     */
    @Override
    public void delete(String unitName, String action) {
        // Resolving the name first means the DELETE queued by the id-based overload carries the
        // unit's id.
        long id = unitName == null ? -1L : dao().getId(unitName);
        if (id != -1L) {
            delete(id, action);
        }
    }
}
