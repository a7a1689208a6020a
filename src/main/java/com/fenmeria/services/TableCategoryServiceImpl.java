/*
 * Reads use raw SQL or the DAO's getTableCategory overloads by name and by id. Writes go through
 * write, which inserts with a given id or updates by id, while delete issues its own SQL. After a
 * LOCALDB write, queue records a cloud operation and hands CloudDataOperationRepository the row
 * reread through the DAO, or for deletes only the table and id. create never queues.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.TableCategoryDao;
import com.fenmeria.dao.TableCategoryDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.TableCategory;
import com.fenmeria.util.Util;

import java.util.ArrayList;

/**
 * Service over TABLE_CATEGORY. Writes with the LOCALDB action are queued for the cloud too.
 * Failures are logged through TableCategoryDaoImpl.logger and rethrown.
 */
public final class TableCategoryServiceImpl implements TableCategoryService {

    /**
     * Assigned from outside; dao() casts it to TableCategoryDaoImpl, so it must hold that class
     * before the DAO-backed methods run.
     */
    public TableCategoryDao tableCategoryDao;

    private TableCategoryDaoImpl dao() {
        return (TableCategoryDaoImpl) tableCategoryDao;
    }

    @Override
    public ArrayList<TableCategory> getTableCategoryList() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<TableCategory> list = new ArrayList<>();
        // Rows come back sorted by POSITION, so stored positions 3, 1, 2 return as 1, 2, 3. An
        // empty table gives an empty list, and the cursor closes on both return and throw.
        try (Cursor cursor = db.rawQuery("SELECT ID, TABLE_CATEGORY_NAME, POSITION FROM TABLE_CATEGORY ORDER BY POSITION", null)) {
            while (cursor.moveToNext()) {
                list.add(new TableCategory(cursor.getLong(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("TABLE_CATEGORY_NAME")),
                        cursor.getInt(cursor.getColumnIndex("POSITION"))));
            }
            return list;
        } catch (Throwable e) {
            TableCategoryDaoImpl.logger.recordException("db error. getTableCategoryList: ", Util.getErrorMsg(e), e);
            // Catching Throwable and rethrowing it compiles without a throws clause because the
            // try body throws no checked exceptions, so callers get the original unchecked error
            // after it is logged.
            throw e;
        }
    }

    /**
     * The id of the category with the name, or -1 when none has it.
     */
    @Override
    public long getId(String tableCategoryName) {
        // -1 marks a missing name, the same value that insert reads as needing a generated id.
        TableCategory tableCategory = dao().getTableCategory(tableCategoryName);
        return tableCategory == null ? -1L : tableCategory.getTableCategoryId();
    }

    /**
     * Returns null when no category has the id.
     */
    public TableCategory getTableCategory(long id) {
        return dao().getTableCategory(id);
    }

    /**
     * Returns null when no category has the id.
     */
    @Override
    public String getTableCategoryName(long id) {
        TableCategory tableCategory = dao().getTableCategory(id);
        return tableCategory == null ? null : tableCategory.getTableCategoryName();
    }

    /**
     * Only name and position are set, plus ID on insert. insertOrThrow raises when an insert
     * fails, for example on a duplicate ID, while an update whose id matches no row changes
     * nothing and raises nothing.
     */
    private void write(TableCategory tableCategory, long id, boolean insert) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("TABLE_CATEGORY_NAME", tableCategory.getTableCategoryName());
            values.put("POSITION", tableCategory.getTableCategoryPosition());
            if (insert) {
                values.put("ID", id);
                db.insertOrThrow("TABLE_CATEGORY", null, values);
            } else {
                db.update("TABLE_CATEGORY", values, "ID=?", new String[]{String.valueOf(id)});
            }
        } catch (Throwable e) {
            TableCategoryDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Runs only after the local change. INSERT and UPDATE reread the row through the DAO so the
     * cloud gets what was stored, and DELETE sends only the table description and id because the
     * row is already gone.
     */
    private void queue(long id, Constants.CloudOperationType type) {
        long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.TABLECATEGORY, id, type);
        if (type == Constants.CloudOperationType.DELETE) {
            new CloudDataOperationRepository().deleteCloudData(Constants.TableName.TABLECATEGORY.getDescription(), id, operationId);
        } else {
            new CloudDataOperationRepository().insertUpdateTableCategory(dao().getTableCategory(id), operationId);
        }
    }

    /**
     * A category with id -1 or 0 gets a generated id and goes after the last position.
     */
    @Override
    public void insert(TableCategory tableCategory, String action) {
        long id = tableCategory.getTableCategoryId();
        // Both -1 and 0 mean there is no id yet. The DAO generates one from the current time and
        // the category goes last: if getMaxPOS returns 4, it gets position 5. A caller-given id
        // keeps the caller's position.
        if (id == -1L || id == 0L) {
            id = dao().checkIfExistsAndGenerateNewID(System.currentTimeMillis());
            tableCategory.setTableCategoryPosition(TableCategoryDaoImpl.getMaxPOS() + 1);
        }
        write(tableCategory, id, true);
        // Reached only if write returned normally, since write rethrows; any other action stores
        // the row locally only.
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            queue(id, Constants.CloudOperationType.INSERT);
        }
    }

    /**
     * Stores a category received from the cloud: an existing id is updated, a new one inserted.
     */
    @Override
    public void create(TableCategory tableCategory) {
        // Upsert under the received id: name and position are stored as given, no id is generated
        // and nothing is queued.
        if (dao().getTableCategory(tableCategory.getTableCategoryId()) != null) {
            write(tableCategory, tableCategory.getTableCategoryId(), false);
        } else {
            write(tableCategory, tableCategory.getTableCategoryId(), true);
        }
    }

    /**
     * Renames the category; a name that no category has changes nothing.
     */
    @Override
    public void update(String tableCategoryName, String newName, String action) {
        // Found by its current name, not by id. write reuses the object the DAO returned, so the
        // stored position stays and only the name changes.
        TableCategory tableCategory = dao().getTableCategory(tableCategoryName);
        if (tableCategory == null) {
            return;
        }
        tableCategory.setTableCategoryName(newName);
        write(tableCategory, tableCategory.getTableCategoryId(), false);
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            queue(tableCategory.getTableCategoryId(), Constants.CloudOperationType.UPDATE);
        }
    }

    /**
     * Writes name and position of every category in the list under its id.
     */
    @Override
    public void updateList(ArrayList<TableCategory> tableCategories, String action) {
        // Each entry is written and queued before the next one. An exception from write stops the
        // loop, leaving earlier entries stored and queued and later ones untouched.
        for (TableCategory tableCategory : tableCategories) {
            write(tableCategory, tableCategory.getTableCategoryId(), false);
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                queue(tableCategory.getTableCategoryId(), Constants.CloudOperationType.UPDATE);
            }
        }
    }

    /**
     * Deletes the category with the name; a name that no category has changes nothing.
     */
    @Override
    public void delete(String tableCategoryName, String action) {
        TableCategory tableCategory = dao().getTableCategory(tableCategoryName);
        if (tableCategory == null) {
            return;
        }
        // Deletes by the id found from the name, and the DELETE is queued only after the row is
        // gone.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            db.delete("TABLE_CATEGORY", "ID=?", new String[]{String.valueOf(tableCategory.getTableCategoryId())});
        } catch (Throwable e) {
            TableCategoryDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e);
            throw e;
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            queue(tableCategory.getTableCategoryId(), Constants.CloudOperationType.DELETE);
        }
    }
}
