/*
 * Reads and writes meals in SQLite. Single lookups pass to the DAO, while list queries collect
 * matching ids and then load each meal with getMeal. insert and update write the meal row, its
 * option items, its options, its images and any history row in one transaction. Cloud operations
 * are queued, and the re-read meal is handed to CloudDataOperationRepository, only after that
 * transaction has ended. create chooses insert or update by whether the id is already stored.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.MealDao;
import com.fenmeria.dao.MealDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.util.Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Service over MEAL and its child tables. PRICE is stored in hundredths, as MealDaoImpl reads it.
 * Every insert or change of name, price, unit or printer adds a MEAL_HISTORY row, which orders
 * point to. Writes with the LOCALDB action are queued for the cloud too. Failures are logged
 * through MealDaoImpl.log and rethrown.
 */
public final class MealServiceImpl implements MealService {

    /**
     * Not set here; it must be assigned before any call, and it must be a MealDaoImpl because
     * dao() casts it.
     */
    public MealDao mealDao;

    /**
     * Every DAO call in this class goes through this cast, so any other MealDao implementation
     * fails here with a ClassCastException.
     */
    private MealDaoImpl dao() {
        return (MealDaoImpl) mealDao;
    }

    @Override
    public Meal getMeal(long id) {
        return dao().getMeal(id);
    }

    @Override
    public String getMealName(long id) {
        return dao().getMealName(id);
    }

    /**
     * The id of the first meal with the name, or -1 when none has it.
     */
    @Override
    public long getMealId(String mealName) {
        // With duplicate names, the first row SQLite yields wins, because the query has no ORDER
        // BY.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT ID FROM MEAL WHERE MEAL_NAME=?", new String[]{mealName})) {
            return cursor.moveToNext() ? cursor.getLong(0) : -1L;
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. getMealId: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Returns null when no meal carries the barcode.
     */
    @Override
    public Meal getMealFromBarcode(String barcode) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        long id;
        // BARCODE holds meal.getMealQr(), as written by mealValues.
        try (Cursor cursor = db.rawQuery("SELECT ID FROM MEAL WHERE BARCODE=?", new String[]{barcode})) {
            if (!cursor.moveToNext()) {
                return null;
            }
            id = cursor.getLong(0);
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. getMealFromBarcode: " + Util.getErrorMsg(e));
            throw e;
        }
        // The meal is loaded after the cursor closes; getMeal can still return null, as the note
        // in meals() says.
        return getMeal(id);
    }

    /**
     * Returns null when the meal has no history row with this id.
     */
    @Override
    public MealHistory getMealFromHistory(long mealId, long historyId) {
        MealHistory history = dao().getMealHistoryWithHID(historyId);
        // A history row that belongs to another meal counts as absent: HID 5 belonging to meal 2,
        // asked for with meal 3, gives null.
        return history != null && history.getMealId() == mealId ? history : null;
    }

    /**
     * The newest history row of the meal; null when it has none.
     */
    @Override
    public MealHistory getLastMealFromHistory(long mealId) {
        // Makes two lookups: first the highest HID of the meal, then the row with that HID.
        return dao().getMealHistoryWithHID(dao().getMaxMealHistroyId(mealId));
    }

    @Override
    public long getMaxMealHistroyId(long id) {
        return dao().getMaxMealHistroyId(id);
    }

    /**
     * The where string must start with a space, and args must match its placeholders or be null
     * when it has none. Ids are collected and the cursor is closed before getMeal runs once per
     * id, so a list of n meals costs one query plus n meal loads.
     */
    private ArrayList<Meal> meals(String where, String[] args) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ID FROM MEAL" + where + " ORDER BY ID", args)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. getMealList: " + Util.getErrorMsg(e));
            throw e;
        }
        ArrayList<Meal> list = new ArrayList<>();
        for (long id : ids) {
            Meal meal = getMeal(id);
            // getMeal drops a meal whose category is gone
            if (meal != null) {
                list.add(meal);
            }
        }
        return list;
    }

    @Override
    public ArrayList<Meal> getMealList() {
        return meals("", null);
    }

    @Override
    public ArrayList<Meal> getMealList(long categoryId) {
        // For category 7 the query becomes SELECT ID FROM MEAL WHERE CATEGORY_ID=? ORDER BY ID,
        // with "7" as the argument.
        return meals(" WHERE CATEGORY_ID=?", new String[]{String.valueOf(categoryId)});
    }

    /**
     * Every meal with its options and images, as uploaded to the cloud.
     */
    @Override
    public ArrayList<Meal> getMealListCloud() {
        // Returns exactly what getMealList() returns.
        return getMealList();
    }

    /**
     * The meals that hold no image locally, whose images are to be fetched from the cloud.
     */
    @Override
    public ArrayList<Meal> getMealsFromCloud() {
        // A meal with even one MEAL_IMAGES row is left out.
        return meals(" WHERE ID NOT IN (SELECT MEAL_ID FROM MEAL_IMAGES)", null);
    }

    @Override
    public ArrayList<MealHistory> getAllHistoryList() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<MealHistory> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT HID, ID, MEAL_NAME, PRICE, DISCOUNT_PRICE, PURCHASE_PRICE, PRINTER, UNIT_TYPE_NAME FROM MEAL_HISTORY", null)) {
            while (c.moveToNext()) {
                // Only PRICE is divided back by 100, because insertMealHistory scales only PRICE:
                // a stored 1250 reads as 12.5.
                list.add(new MealHistory(c.getLong(c.getColumnIndex("HID")), c.getLong(c.getColumnIndex("ID")),
                        c.getString(c.getColumnIndex("MEAL_NAME")), c.getDouble(c.getColumnIndex("PRICE")) / 100.0,
                        c.getDouble(c.getColumnIndex("DISCOUNT_PRICE")), c.getDouble(c.getColumnIndex("PURCHASE_PRICE")),
                        c.getInt(c.getColumnIndex("PRINTER")), c.getString(c.getColumnIndex("UNIT_TYPE_NAME"))));
            }
            // Returned inside the try, so the cursor closes after the list is built.
            return list;
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. getAllHistoryList: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<Meal.MealImage> getMealImageList(long mealId) {
        return dao().getMealImageList(mealId);
    }

    private ContentValues mealValues(Meal meal) {
        ContentValues values = new ContentValues();
        values.put("MEAL_NAME", meal.getMealName());
        // Rounds rather than truncates: 9.99 * 100 gives 998.999... in doubles, which rounds to
        // 999.
        values.put("PRICE", Math.round(meal.getPrice() * 100.0));
        values.put("CATEGORY_ID", meal.getCategoryId());
        values.put("ENABLED", meal.getEnabled());
        values.put("PRINTABLE", meal.getPrintable());
        values.put("KITCHEN_NAME", meal.getKitchenName());
        values.put("STOCK_NUMBER", meal.getStockNumber());
        values.put("BARCODE", meal.getMealQr());
        values.put("PURCHASE_PRICE", meal.getPurchasePrice());
        values.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
        values.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
        values.put("PRINTER", meal.getPrinterSelection());
        values.put("STOCK_ALERT", meal.getStockAlert());
        values.put("DESCRIPTION", meal.getDescription());
        values.put("ONLINE_ENABLED", meal.getOnline_enabled());
        // The discount and purchase prices go in unscaled, unlike PRICE.
        values.put("DISCOUNT_PRICE", meal.getDiscountPrice());
        values.put("PREPARE_TIME", meal.getPrepareTime());
        values.put("TYPE", meal.getType());
        return values;
    }

    /**
     * Writes the option items, their options and the images of the meal under its id.
     */
    private void insertChildren(SQLiteDatabase db, long mealId, Meal meal) {
        ContentValues values = new ContentValues();
        if (meal.getPropertyItems() != null) {
            for (PropertyItem item : meal.getPropertyItems()) {
                // An id of -1 or 0 means none yet, and a new one comes from
                // checkIfExistsAndGenerateNewID, seeded with the current time; any other id is
                // written as given.
                long itemId = (item.getId() != -1L && item.getId() != 0L) ? item.getId() : dao().checkIfExistsAndGenerateNewID("PROPERTY_ITEM", "ID", System.currentTimeMillis());
                // The same ContentValues is reused, so it is cleared before each row to keep the
                // last row's columns, such as PROPERTY_NAME, out of the next insert.
                values.clear();
                values.put("ID", itemId);
                values.put("MEAL_ID", mealId);
                values.put("NAME", item.getName());
                values.put("TYPE", item.getType());
                values.put("POSITION", item.getPosition());
                // insertOrThrow fails on a clash such as a repeated id. Both callers run this
                // inside their transaction, so such a failure rolls back the whole meal write.
                db.insertOrThrow("PROPERTY_ITEM", null, values);
                if (item.getPropertyList() != null) {
                    for (Property property : item.getPropertyList()) {
                        long propertyId = (property.getId() != -1L && property.getId() != 0L) ? property.getId() : dao().checkIfExistsAndGenerateNewID("PROPERTY", "ID", System.currentTimeMillis());
                        values.clear();
                        values.put("ID", propertyId);
                        // Each option row carries both its item id and the meal id; deleteChildren
                        // removes options by MEAL_ID alone.
                        values.put("PROP_ITEM_ID", itemId);
                        values.put("MEAL_ID", mealId);
                        values.put("PROPERTY_NAME", property.getPropName());
                        values.put("PRICEABLE", property.getPriceable());
                        values.put("PRICE", property.getPrice());
                        values.put("TYPE", property.getType());
                        db.insertOrThrow("PROPERTY", null, values);
                    }
                }
            }
        }
        if (meal.getMealImagesList() != null) {
            for (Meal.MealImage image : meal.getMealImagesList()) {
                // Images without data are skipped, so they are dropped from the stored meal.
                if (image.getImgData() == null) {
                    continue;
                }
                long imageId = (image.getId() != -1L && image.getId() != 0L) ? image.getId() : dao().checkIfExistsAndGenerateNewID("MEAL_IMAGES", "ID", System.currentTimeMillis());
                values.clear();
                values.put("ID", imageId);
                values.put("MEAL_ID", mealId);
                values.put("IMAGE_DATA", image.getImgData());
                values.put("POSITION", image.getPosition());
                db.insertOrThrow("MEAL_IMAGES", null, values);
            }
        }
    }

    private void deleteChildren(SQLiteDatabase db, long mealId) {
        String[] args = {String.valueOf(mealId)};
        // All three child tables are cleared by MEAL_ID; history rows are not touched.
        db.delete("PROPERTY", "MEAL_ID=?", args);
        db.delete("PROPERTY_ITEM", "MEAL_ID=?", args);
        db.delete("MEAL_IMAGES", "MEAL_ID=?", args);
    }

    /**
     * Adds a history row holding the meal as it is now and returns its id.
     */
    private long addHistory(long mealId, Meal meal) {
        // The history id is generated the same way as the other ids, from the current time.
        long historyId = dao().checkIfExistsAndGenerateNewID("MEAL_HISTORY", "HID", System.currentTimeMillis());
        // The meal's price is passed unscaled; insertMealHistory multiplies it by 100.
        insertMealHistory(new MealHistory(historyId, mealId, meal.getMealName(), meal.getPrice(), meal.getDiscountPrice(),
                meal.getPurchasePrice(), meal.getPrinterSelection(), meal.getUnitTypeName()));
        return historyId;
    }

    /**
     * A meal with id -1 or 0 gets one generated from the current time; the meal object keeps the
     * id it was given.
     */
    @Override
    public void insert(Meal meal, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Chosen before the transaction, so the same id is used for the row, its children, its
        // history and the cloud queue.
        long id = (meal.getId() != -1L && meal.getId() != 0L) ? meal.getId() : dao().checkIfExistsAndGenerateNewID("MEAL", "ID", System.currentTimeMillis());
        long historyId;
        db.beginTransaction();
        try {
            ContentValues values = mealValues(meal);
            values.put("ID", id);
            // If a meal row with this id already exists, insertOrThrow throws;
            // setTransactionSuccessful is then never reached, and endTransaction rolls everything
            // back.
            db.insertOrThrow("MEAL", null, values);
            insertChildren(db, id, meal);
            historyId = addHistory(id, meal);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. insert: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }
        // Any other action string writes locally only.
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            CloudDataOperationRepository repository = new CloudDataOperationRepository();
            // Both queue entries are made before the repository calls. The meal sent is read back
            // with getMeal(id), so it carries the id and child rows as stored.
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.MEAL, id, Constants.CloudOperationType.INSERT);
            long historyOperationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.MEAL_HISTORY, historyId, Constants.CloudOperationType.INSERT);
            repository.insertUpdateMeal(getMeal(id), operationId);
            repository.insertMealHistory(dao().getMealHistoryWithHID(historyId), historyOperationId);
        }
    }

    /**
     * Inserts on the local user's action.
     */
    public void insert(Meal meal) {
        insert(meal, Constants.DataOperationAction.LOCALDB.getAction());
    }

    /**
     * Stores a meal received from the cloud: an existing id is updated, a new one inserted.
     */
    @Override
    public void create(Meal meal, String action) {
        // getMealName is checked too, so a stored meal for which getMeal returns null is updated
        // rather than inserted a second time.
        if (getMeal(meal.getId()) != null || getMealName(meal.getId()) != null) {
            update(meal, action);
        } else {
            insert(meal, action);
        }
    }

    /**
     * Rewrites the meal row and replaces its options and images. A change of name, prices, unit
     * or printer also adds a history row.
     */
    @Override
    public void update(Meal meal, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        long id = meal.getId();
        long historyId = -1L;
        db.beginTransaction();
        try {
            // The newest history row is read before the meal changes, so the old values can be
            // compared with the new ones.
            MealHistory last = dao().getMealHistoryWithHID(dao().getMaxMealHistroyId(id));
            db.update("MEAL", mealValues(meal), "ID=?", new String[]{String.valueOf(id)});
            // Options and images are replaced wholesale: anything no longer on the meal object
            // disappears, and the ones kept are reinserted under their own ids.
            deleteChildren(db, id);
            insertChildren(db, id, meal);
            // A price change from 10.0 to 12.0 adds a row, while a change of stock number,
            // category or description alone adds none. A meal with no history yet always gets a
            // row.
            if (last == null || !Objects.equals(last.getMealName(), meal.getMealName()) || last.getPrice() != meal.getPrice()
                    || last.getDiscountPrice() != meal.getDiscountPrice() || last.getPurchasePrice() != meal.getPurchasePrice()
                    || last.getPrinterSelection() != meal.getPrinterSelection() || !Objects.equals(last.getUnitTypeName(), meal.getUnitTypeName())) {
                // historyId stays -1 when no row is added, which the cloud step below checks.
                historyId = addHistory(id, meal);
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. update: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            CloudDataOperationRepository repository = new CloudDataOperationRepository();
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.MEAL, id, Constants.CloudOperationType.UPDATE);
            repository.insertUpdateMeal(getMeal(id), operationId);
            if (historyId != -1L) {
                long historyOperationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.MEAL_HISTORY, historyId, Constants.CloudOperationType.INSERT);
                repository.insertMealHistory(dao().getMealHistoryWithHID(historyId), historyOperationId);
            }
        }
    }

    /**
     * Updates on the local user's action.
     */
    public void update(Meal meal) {
        update(meal, Constants.DataOperationAction.LOCALDB.getAction());
    }

    /**
     * Writes the stock number, the critical stock number and the stock alert; nothing else of the meal changes.
     */
    @Override
    public void updateStockInfo(Meal meal, String action) {
        // No transaction, no history row and no child rows are involved here.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("STOCK_NUMBER", meal.getStockNumber());
            values.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
            values.put("STOCK_ALERT", meal.getStockAlert());
            db.update("MEAL", values, "ID=?", new String[]{String.valueOf(meal.getId())});
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. updateStockInfo: " + Util.getErrorMsg(e));
            throw e;
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            // The meal object is sent as given, not read back from the database.
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.MEAL, meal.getId(), Constants.CloudOperationType.UPDATE_STOCk);
            new CloudDataOperationRepository().insertUpdateMealStock(meal, operationId);
        }
    }

    /**
     * Removes the meal with its options and images; its history stays for the orders that point
     * to it.
     */
    @Override
    public void delete(long id, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The meal row and its child rows are removed in one transaction, so either all of
            // them go or none do.
            db.delete("MEAL", "ID=?", new String[]{String.valueOf(id)});
            deleteChildren(db, id);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. delete: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.MEAL, id, Constants.CloudOperationType.DELETE);
            // The cloud delete names only the table description and the id.
            new CloudDataOperationRepository().deleteCloudData(Constants.TableName.MEAL.getDescription(), id, operationId);
        }
    }

    /**
     * Deletes on the local user's action.
     */
    public void delete(long id) {
        delete(id, Constants.DataOperationAction.LOCALDB.getAction());
    }

    @Override
    public void deleteAllMeals() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Clears every meal and child row but no history, and queues nothing for the cloud.
            db.delete("MEAL", null, null);
            db.delete("PROPERTY", null, null);
            db.delete("PROPERTY_ITEM", null, null);
            db.delete("MEAL_IMAGES", null, null);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. deleteAllMeals: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAllHistories() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // Removes every history row, outside a transaction and with nothing queued for the
            // cloud.
            db.delete("MEAL_HISTORY", null, null);
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. deleteAllHistories: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Stores the row as given, HID included; an HID of -1 or 0 gets one generated.
     */
    @Override
    public void insertMealHistory(MealHistory mealHistory) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // A row received with HID 42 keeps 42; a row built with HID 0 gets a generated one.
            long hid = (mealHistory.getHistoryId() != -1L && mealHistory.getHistoryId() != 0L) ? mealHistory.getHistoryId() : dao().checkIfExistsAndGenerateNewID("MEAL_HISTORY", "HID", System.currentTimeMillis());
            ContentValues values = new ContentValues();
            values.put("HID", hid);
            values.put("ID", mealHistory.getMealId());
            values.put("MEAL_NAME", mealHistory.getMealName());
            // PRICE is stored times 100, so 12.5 becomes 1250; the other two prices are stored as
            // given.
            values.put("PRICE", Math.round(mealHistory.getPrice() * 100.0));
            values.put("DISCOUNT_PRICE", mealHistory.getDiscountPrice());
            values.put("PURCHASE_PRICE", mealHistory.getPurchasePrice());
            values.put("UNIT_TYPE_NAME", mealHistory.getUnitTypeName());
            values.put("PRINTER", mealHistory.getPrinterSelection());
            db.insertOrThrow("MEAL_HISTORY", null, values);
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. insertMealHistory: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Stores the image file as the meal's last image and returns the meal read back.
     */
    public Meal addMealImage(long mealId, String path) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // The whole file is read into memory; an IOException is logged and rethrown wrapped in
            // an IllegalStateException.
            byte[] data = Files.readAllBytes(new File(path).toPath());
            // The new image goes last: with two images stored, its position is 2.
            int position = getMealImageList(mealId).size();
            ContentValues values = new ContentValues();
            values.put("ID", dao().checkIfExistsAndGenerateNewID("MEAL_IMAGES", "ID", System.currentTimeMillis()));
            values.put("MEAL_ID", mealId);
            values.put("IMAGE_DATA", data);
            values.put("POSITION", position);
            db.insertOrThrow("MEAL_IMAGES", null, values);
        } catch (IOException e) {
            MealDaoImpl.log.error("addMealImage: " + Util.getErrorMsg(e));
            throw new IllegalStateException(e);
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. addMealImage: " + Util.getErrorMsg(e));
            throw e;
        }
        // Read back after the insert; the result can be null when getMeal returns null.
        return getMeal(mealId);
    }

    @Override
    public void deleteMealImage(long imageId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // The other images keep their positions, so a gap can remain.
            db.delete("MEAL_IMAGES", "ID=?", new String[]{String.valueOf(imageId)});
        } catch (Throwable e) {
            MealDaoImpl.log.error("db error. deleteMealImage: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Makes the stored meal the one being edited (AppData.meal).
     */
    public void loadMeal(long id) {
        // AppData.meal becomes null when getMeal finds no meal.
        AppData.meal = getMeal(id);
    }

    /**
     * Stores a history row received from the cloud unless its id is already stored.
     */
    @Override
    public void create(MealHistory mealHistory, String action) {
        // The action is not used: the row is stored only when no row already has its HID, so a
        // repeated delivery adds nothing.
        if (dao().getMealHistoryWithHID(mealHistory.getHistoryId()) == null) {
            insertMealHistory(mealHistory);
        }
    }
}
