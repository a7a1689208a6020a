/*
 * Keeps meal categories in the local MEAL_CATEGORY table (ID, CATEGORY_NAME, POSITION) and runs
 * SQL directly on AppData.dbHelper, while MealCategoryDaoImpl supplies lookups, new ids, the
 * highest position and a CloudOperationService. Writes take an action or token string. When it
 * equals the LOCALDB action, each changed row is also recorded as a WAITING CloudOperation, and
 * the returned operation id is handed with the data to a new CloudDataOperationRepository. Any
 * other value, such as CLOUD, changes only the local table. Methods that queue cloud work call
 * dao.inject() before using dao.cloudOperationService, and only deleteAllMealCategory and
 * updateList wrap their SQL in a transaction.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.MealCategoryDao;
import com.fenmeria.dao.MealCategoryDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealCategory;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class MealCategoryServiceImpl implements MealCategoryService {

    /**
     * Cast to MealCategoryDaoImpl by each method that uses it; update(MealCategory, boolean) also
     * calls getMealCategoryWithId through the interface.
     */
    public MealCategoryDao mealCategoryDao;

    public final void delete(final String categoryName, final String token) {
        MealCategoryDaoImpl dao = (MealCategoryDaoImpl) this.mealCategoryDao;
        dao.inject();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Looked up before the delete because the row's id is still needed for the cloud DELETE
        // operation after the row is gone.
        MealCategory mealCategory = dao.getMealCategory(categoryName);

        try {
            // Not in a transaction, so a failure while queueing cloud work or renumbering leaves
            // the row deleted and the remaining positions partly updated. Every row with this name
            // is removed.
            db.execSQL("DELETE FROM MEAL_CATEGORY WHERE CATEGORY_NAME=?", new Object[]{categoryName});
            // A null token throws NullPointerException here, after the row has already been
            // deleted.
            if (token.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudOperationService cloudOperationService = dao.cloudOperationService;
                Constants.TableName tableName = Constants.TableName.MEAL_CATEGORY;
                // The operation is built with -1 as its id; only the id returned by insert is used
                // to link the repository call.
                CloudOperation operation = new CloudOperation(-1L, tableName.getDescription(), mealCategory.getId(), Constants.CloudOperationType.DELETE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                long operationId = cloudOperationService.insert(operation);
                CloudDataOperationRepository repository = new CloudDataOperationRepository();
                long id = mealCategory.getId();
                String description = tableName.getDescription();
                repository.deleteCloudData(description, id, operationId);
                // Example: if getMealCategoryList returns rows at positions 1, 3 and 4 in that
                // order, they become 1, 2 and 3. A row whose position is already right still gets
                // a local update and its own cloud UPDATE operation.
                Iterator iterator = dao.getMealCategoryList().iterator();
                int position = 0;

                // Renumber the remaining categories and sync each update to the cloud
                while (iterator.hasNext()) {
                    MealCategory category = (MealCategory) iterator.next();
                    String positionColumn = "POSITION";
                    ++position;
                    ContentValues values = new ContentValues();
                    Integer positionValue = position;
                    values.put(positionColumn, positionValue);
                    // Each update matches one row by ID; the rows come from a list read after the
                    // delete, so the deleted category is not among them.
                    db.update("MEAL_CATEGORY", values, "ID='" + category.getId() + "'", null);
                    CloudOperationService updateOperationService = dao.cloudOperationService;
                    CloudOperation updateOperation = new CloudOperation(-1L, Constants.TableName.MEAL_CATEGORY.getDescription(), category.getId(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                    long updateOperationId = updateOperationService.insert(updateOperation);
                    // Re-reads the category by name so the repository receives the row with its
                    // new position.
                    repository.insertUpdateMealCategory(dao.getMealCategory(category.getCategoryName()), updateOperationId);
                }
            }
        } catch (Throwable e) {
            MealCategoryDaoImpl.logger.recordException("delete db error. delete:", Util.getErrorMsg(e), e);
            throw e;
        }
    }


    public final void deleteAllMealCategory() {
        MealCategoryDaoImpl dao = (MealCategoryDaoImpl) this.mealCategoryDao;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // setTransactionSuccessful marks the delete for commit, and endTransaction in finally
        // either commits it or, after a failure, rolls it back. No cloud operations are queued
        // here.
        db.beginTransaction();

        try {
            db.execSQL("DELETE FROM MEAL_CATEGORY");
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            MealCategoryDaoImpl.logger.recordException("deleteAllMealCategory db error. delete: ", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            db.endTransaction();
        }

    }

    public final long getId(String categoryName) {

        MealCategoryDaoImpl dao = (MealCategoryDaoImpl) this.mealCategoryDao;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        String[] columns = new String[]{"ID"};
        String selection = "CATEGORY_NAME = ?";
        String[] selectionArgs = new String[]{categoryName};

        try {
            Cursor cursor = db.query("MEAL_CATEGORY", columns, selection, selectionArgs, null, null, null);
            // primary remembers a failure from reading so that a failure in close is added to it
            // as suppressed rather than hiding it; every cursor in this class is closed this way.
            Throwable primary = null;

            try {
                long id;
                // If several rows share the name, the first row the query returns wins; no
                // matching row gives -1.
                if (!cursor.moveToNext()) {
                    id = -1L;
                } else {
                    id = cursor.getLong(cursor.getColumnIndex("ID"));
                }

                return id;
            } catch (Throwable e) {
                primary = e;
                throw e;
            } finally {
                if (cursor != null) {
                    if (primary != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            primary.addSuppressed(closeError);
                        }
                    } else {
                        cursor.close();
                    }
                }

            }

        } catch (Throwable e) {
            // The failure is logged and the original throwable rethrown, as in the other query
            // methods here.
            MealCategoryDaoImpl.logger.recordException("getId db error.", Util.getErrorMsg(e), e);
            throw e;
        }

    }

    public final ArrayList getMealCategoryList() {
        MealCategoryDaoImpl dao = (MealCategoryDaoImpl) this.mealCategoryDao;
        // Delegates entirely to the DAO; no SQL runs here.
        return dao.getMealCategoryList();
    }

    public final ArrayList getMealCategoryListWithPosition() {
        MealCategoryDaoImpl dao = (MealCategoryDaoImpl) this.mealCategoryDao;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList list = new ArrayList();

        try {
            // Sorted by POSITION in ascending order; an empty table gives an empty list.
            Cursor cursor = db.rawQuery("SELECT ID, CATEGORY_NAME, POSITION FROM MEAL_CATEGORY ORDER BY POSITION", null);
            Throwable primary = null;

            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("ID"));
                    String categoryName = cursor.getString(cursor.getColumnIndex("CATEGORY_NAME"));
                    int position = cursor.getInt(cursor.getColumnIndex("POSITION"));
                    list.add(new MealCategory(id, categoryName, position));
                }
            } catch (Throwable e) {
                primary = e;
                throw e;
            } finally {
                if (cursor != null) {
                    if (primary != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            primary.addSuppressed(closeError);
                        }
                    } else {
                        cursor.close();
                    }
                }

            }

            return list;
        } catch (Throwable e) {
            MealCategoryDaoImpl.logger.recordException("getMealCategoryListWithPosition db error. getMealCategoryList: ", Util.getErrorMsg(e), e);
            throw e;
        }

    }

    public final String getName(long id) {

        MealCategoryDaoImpl dao = (MealCategoryDaoImpl) this.mealCategoryDao;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        String categoryName;
        try {
            Cursor cursor = db.rawQuery("SELECT CATEGORY_NAME FROM MEAL_CATEGORY WHERE ID=?", new String[]{Long.toString(id)});
            Throwable primary = null;

            try {
                // An unknown id returns null rather than throwing.
                if (!cursor.moveToNext()) {
                    categoryName = null;
                } else {
                    int columnIndex = cursor.getColumnIndex("CATEGORY_NAME");
                    categoryName = cursor.getString(columnIndex);
                }
            } catch (Throwable e) {
                primary = e;
                throw e;
            } finally {
                if (cursor != null) {
                    if (primary != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            primary.addSuppressed(closeError);
                        }
                    } else {
                        cursor.close();
                    }
                }

            }

            return categoryName;
        } catch (Throwable e) {
            MealCategoryDaoImpl.logger.recordException("getName db error.", Util.getErrorMsg(e), e);
            throw e;
        }

    }

    public final int getPos(String categoryName) {

        MealCategoryDaoImpl dao = (MealCategoryDaoImpl) this.mealCategoryDao;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        String[] columns = new String[]{"POSITION"};
        String selection = "CATEGORY_NAME = ?";
        String[] selectionArgs = new String[]{categoryName};

        try {
            Cursor cursor = db.query("MEAL_CATEGORY", columns, selection, selectionArgs, null, null, null);
            Throwable primary = null;

            try {
                int position;
                // A missing name returns -1.
                if (!cursor.moveToNext()) {
                    position = -1;
                } else {
                    position = cursor.getInt(cursor.getColumnIndex("POSITION"));
                }

                return position;
            } catch (Throwable e) {
                primary = e;
                throw e;
            } finally {
                if (cursor != null) {
                    if (primary != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            primary.addSuppressed(closeError);
                        }
                    } else {
                        cursor.close();
                    }
                }

            }

        } catch (Throwable e) {
            MealCategoryDaoImpl.logger.recordException("getPos db error.", Util.getErrorMsg(e), e);
            throw e;
        }

    }


    public final void insert(MealCategory category, String action) {
        MealCategoryDaoImpl dao = (MealCategoryDaoImpl) this.mealCategoryDao;
        dao.inject();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        try {
            long categoryId = category.getId();
            String[] args;
            long id;
            // An id other than -1 and 0, e.g. from a category that create passes with its own id,
            // is stored with the position the category already carries; -1 or 0 marks a new
            // category.
            if (categoryId != -1L && category.getId() != 0L) {
                id = category.getId();
                args = new String[]{String.valueOf(id), String.valueOf(category.getCategoryName()), String.valueOf(category.getCategoryPosition())};
                db.execSQL("INSERT INTO MEAL_CATEGORY (ID, CATEGORY_NAME, POSITION) VALUES (?, ?, ?)", args);
            } else {
                // New category: generate an id and append it after the last position
                id = dao.checkIfExistsAndGenerateNewID(System.currentTimeMillis());
                // Example: if getMaxPOS returns 4, the new category is stored at position 5.
                args = new String[]{String.valueOf(id), String.valueOf(category.getCategoryName()), String.valueOf(MealCategoryDaoImpl.getMaxPOS() + 1)};
                db.execSQL("INSERT INTO MEAL_CATEGORY (ID, CATEGORY_NAME, POSITION) VALUES (?, ?, ?)", args);
            }

            // The cloud INSERT uses the local id chosen above, and the repository receives the row
            // re-read by that id.
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudOperationService cloudOperationService = dao.cloudOperationService;
                CloudOperation operation = new CloudOperation(-1L, Constants.TableName.MEAL_CATEGORY.getDescription(), id, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                long operationId = cloudOperationService.insert(operation);
                (new CloudDataOperationRepository()).insertUpdateMealCategory(dao.getMealCategoryWithId(id), operationId);
            }
        } catch (Throwable e) {
            MealCategoryDaoImpl.logger.recordException("insert db error. insert:", Util.getErrorMsg(e), e);
            throw e;
        }

    }

    public final void updateList(ArrayList list, String token) {
        MealCategoryDaoImpl dao = (MealCategoryDaoImpl) this.mealCategoryDao;
        dao.inject();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // One transaction covers the delete, every insert and the status update, so an exception
        // rolls back all of these SQL statements and the old categories remain. Because everything
        // is deleted first, categories missing from list are removed. Each stored row keeps the
        // position it carries, not its place in list.
        db.beginTransaction();

        try {
            db.execSQL("DELETE FROM MEAL_CATEGORY");
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                MealCategory category = (MealCategory) iterator.next();
                // String.valueOf turns a null name into the text "null", which is then stored as
                // the category name.
                db.execSQL("INSERT INTO MEAL_CATEGORY (ID, CATEGORY_NAME, POSITION) VALUES (?, ?, ?)", new String[]{String.valueOf(category.getId()), String.valueOf(category.getCategoryName()), String.valueOf(category.getCategoryPosition())});
                if (token.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                    CloudOperationService cloudOperationService = dao.cloudOperationService;
                    // Every row is queued as an UPDATE, even one that did not exist before, with
                    // its id re-read by name after the insert.
                    CloudOperation operation = new CloudOperation(-1L, Constants.TableName.MEAL_CATEGORY.getDescription(), dao.getMealCategory(category.getCategoryName()).getId(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                    long operationId = cloudOperationService.insert(operation);
                    (new CloudDataOperationRepository()).insertUpdateMealCategory(dao.getMealCategory(category.getCategoryName()), operationId);
                }
            }

            // The same token that chose cloud queueing marks its PROCESS_STATUS row complete with
            // the local time; if no row has that TOKEN, nothing changes and the commit still
            // happens.
            db.execSQL("UPDATE PROCESS_STATUS SET COMPLETED = datetime('now','localtime') WHERE TOKEN=?", new Object[]{token});
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            MealCategoryDaoImpl.logger.recordException("updateList db error. updateList: ", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            db.endTransaction();
        }

    }

    /**
     * The position is written as given; unlike in delete, no other rows are renumbered.
     */
    public final void updateWithID(String categoryName, String action, int position, long id) {
        MealCategoryDaoImpl dao = (MealCategoryDaoImpl) this.mealCategoryDao;
        dao.inject();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        try {
            String nameColumn = "CATEGORY_NAME";
            values.put(nameColumn, categoryName);
            values.put("POSITION", position);
            // Matches by id; if no row has that id, nothing changes and no error is raised.
            db.update("MEAL_CATEGORY", values, "ID=?", new String[]{Long.toString(id)});
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudOperationService cloudOperationService = dao.cloudOperationService;
                // The cloud UPDATE takes its id from a lookup by the new name rather than from the
                // id parameter, which finds the row only because the update above has already
                // renamed it.
                CloudOperation operation = new CloudOperation(-1L, Constants.TableName.MEAL_CATEGORY.getDescription(), dao.getMealCategory(categoryName).getId(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                long operationId = cloudOperationService.insert(operation);
                (new CloudDataOperationRepository()).insertUpdateMealCategory(dao.getMealCategory(categoryName), operationId);
            }
        } catch (Throwable e) {
            MealCategoryDaoImpl.logger.recordException("updateWithID db error. update:", Util.getErrorMsg(e), e);
            throw e;
        }

    }

    /**
     * Same as getId.
     */
    public final long getIdByName(String categoryName) {
        return getId(categoryName);
    }

    /**
     * Stores a category received from the cloud under its own id and position.
     */
    public final void create(MealCategory category) {
        insert(category, Constants.DataOperationAction.CLOUD.getAction());
    }

    /**
     * Writes the name and position of the category with its id, or inserts it when the id is
     * new; queued for the cloud only when queueForCloud is true.
     */
    public final void update(MealCategory category, boolean queueForCloud) {
        // false maps to the CLOUD action, so the local table changes but no cloud operation is
        // queued.
        String action = queueForCloud ? Constants.DataOperationAction.LOCALDB.getAction() : Constants.DataOperationAction.CLOUD.getAction();
        // Example: a category with id 42 that is not stored yet goes to insert, which keeps id 42
        // and its position because 42 is neither -1 nor 0.
        if (this.mealCategoryDao.getMealCategoryWithId(category.getId()) == null) {
            insert(category, action);
        } else {
            updateWithID(category.getCategoryName(), action, category.getCategoryPosition(), category.getId());
        }
    }
}
