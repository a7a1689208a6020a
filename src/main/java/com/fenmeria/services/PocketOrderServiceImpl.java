/*
 * Reads and writes delivery orders in the local SQLite database opened through AppData.dbHelper,
 * and reads the archived copies back in the same PocketOrder form. Every method goes through
 * dao(), so pocketOrderDao must be set to a PocketOrderDaoImpl before any call. Inserts and
 * updates made with the LOCALDB action also queue a cloud operation and pass the re-read row to
 * CloudDataOperationRepository. create applies cloud data with the CLOUD action, so it is not
 * queued again. Each database failure is logged and then rethrown to the caller.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.PocketOrderDao;
import com.fenmeria.dao.PocketOrderDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.util.Util;

import java.util.ArrayList;

/**
 * Service over POCKET_ORDERS and ARCHIVE_POCKET_ORDERS. Writes with the LOCALDB action are queued
 * for the cloud too. Failures are logged through PocketOrderDaoImpl.logger and rethrown.
 */
public final class PocketOrderServiceImpl implements PocketOrderService {

    /**
     * Must hold a PocketOrderDaoImpl, because dao() casts it; any other implementation throws
     * ClassCastException and null gives a NullPointerException.
     */
    public PocketOrderDao pocketOrderDao;

    private PocketOrderDaoImpl dao() {
        return (PocketOrderDaoImpl) pocketOrderDao;
    }

    /**
     * Builds the columns shared by insert and update; ID is left out so that update never changes
     * the key, and insert adds it separately.
     */
    private static ContentValues values(PocketOrder pocketOrder) {
        ContentValues values = new ContentValues();
        values.put("CUSTOMER_HISTORY_ID", pocketOrder.getCustomerHistoryId());
        values.put("ORDER_ID", pocketOrder.getOrderId());
        values.put("MESSENGER", pocketOrder.getMessenger());
        values.put("STATUS", pocketOrder.getStatus());
        values.put("SELECTED_PHONE", pocketOrder.getSelectedPhone());
        values.put("SELECTED_ADDRESS", pocketOrder.getSelectedAddress());
        return values;
    }

    /**
     * A pocket order with id -1 or 0 gets one generated from the current time. A new order that it
     * carries (order id -1) is stored first and the pocket order points at it. Returns the order
     * id, which the callers take as the id of the order stored.
     */
    @Override
    public long insert(PocketOrder pocketOrder, String action) {
        // Stores the attached order first so ORDER_ID references a real row; without this step the
        // column would hold -1.
        if (pocketOrder.getOrderId() == -1L && pocketOrder.getOrder() != null) {
            pocketOrder.setOrderId(((OrderServiceImpl) dao().orderService).insert(pocketOrder.getOrder(), action));
        }
        // Example: id 42 is kept as is, while id 0 or -1 passes the current time in milliseconds
        // to checkIfExistsAndGenerateNewID on the DAO.
        long id = (pocketOrder.getId() != -1L && pocketOrder.getId() != 0L) ? pocketOrder.getId() : dao().checkIfExistsAndGenerateNewID(System.currentTimeMillis());
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            ContentValues values = values(pocketOrder);
            values.put("ID", id);
            // insertOrThrow raises an SQLException on a conflict, such as an existing ID, instead
            // of returning -1, so the failure reaches the catch block.
            db.insertOrThrow("POCKET_ORDERS", null, values);
        } catch (Throwable e) {
            PocketOrderDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e);
            throw e;
        }
        // Only local writes are queued; rows applied from the cloud through create use CLOUD and
        // are not sent back.
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.POCKET_ORDERS, id, Constants.CloudOperationType.INSERT);
            // Re-reads the stored row so the cloud copy matches what was written, tagged with the
            // queued operation id.
            new CloudDataOperationRepository().insertPocketOrder(dao().getPocketOrder(id), operationId);
        }
        // Returns the order id, not the generated pocket order id; without an attached order it is
        // whatever the caller set.
        return pocketOrder.getOrderId();
    }

    @Override
    public long insert(String action, PocketOrder pocketOrder) {
        // Same as the other overload with its arguments swapped.
        return insert(pocketOrder, action);
    }

    @Override
    public void update(PocketOrder pocketOrder, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // An ID that matches no row updates zero rows without an error, yet a LOCALDB update
            // is still queued for the cloud.
            db.update("POCKET_ORDERS", values(pocketOrder), "ID=?", new String[]{String.valueOf(pocketOrder.getId())});
        } catch (Throwable e) {
            PocketOrderDaoImpl.logger.recordException("db error. update: ", Util.getErrorMsg(e), e);
            throw e;
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.POCKET_ORDERS, pocketOrder.getId(), Constants.CloudOperationType.UPDATE);
            new CloudDataOperationRepository().insertPocketOrder(dao().getPocketOrder(pocketOrder.getId()), operationId);
        }
    }

    /**
     * Stores a pocket order received from the cloud: an existing id is updated, a new one
     * inserted.
     */
    @Override
    public void create(PocketOrder pocketOrder) {
        // The local row's existence decides whether the cloud data updates an existing row or
        // becomes a new one.
        if (dao().getPocketOrder(pocketOrder.getId()) != null) {
            update(pocketOrder, Constants.DataOperationAction.CLOUD.getAction());
        } else {
            insert(pocketOrder, Constants.DataOperationAction.CLOUD.getAction());
        }
    }

    /**
     * Removes the local row only.
     */
    @Override
    public void deletePocketOrder(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // Nothing is queued for the cloud, so the deletion stays on this device.
            db.delete("POCKET_ORDERS", "ID=?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            PocketOrderDaoImpl.logger.recordException("db error. deletePocketOrder: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Collects the first column of each matching row; where must be empty or begin with a space,
     * and args binds its ? placeholders. Every caller logs under the getPocketOrder label.
     */
    private ArrayList<Long> ids(String table, String column, String where, String[] args) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT " + column + " FROM " + table + where, args)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
            return ids;
        } catch (Throwable e) {
            PocketOrderDaoImpl.logger.recordException("db error. getPocketOrder: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Returns null when the order has no pocket order.
     */
    @Override
    public PocketOrder getPocketOrderFromOrderId(long orderId) {
        ArrayList<Long> ids = ids("POCKET_ORDERS", "ID", " WHERE ORDER_ID=?", new String[]{String.valueOf(orderId)});
        // If several pocket orders share the order id, only the first one returned is used.
        return ids.isEmpty() ? null : dao().getPocketOrder(ids.get(0));
    }

    /**
     * Reads an archive row in PocketOrder form: its id is the original POCKET_ORDER_ID, and the
     * order and customer history are filled in. Returns null when no row matches.
     */
    private PocketOrder archived(String where, String[] args) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        PocketOrder pocketOrder = null;
        try (Cursor cursor = db.rawQuery("SELECT POCKET_ORDER_ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS, SELECTED_PHONE, SELECTED_ADDRESS FROM ARCHIVE_POCKET_ORDERS" + where, args)) {
            // Only the first matching row is read; any further matches are ignored.
            if (cursor.moveToNext()) {
                pocketOrder = new PocketOrder(cursor.getLong(cursor.getColumnIndex("POCKET_ORDER_ID")),
                        cursor.getLong(cursor.getColumnIndex("CUSTOMER_HISTORY_ID")), cursor.getLong(cursor.getColumnIndex("ORDER_ID")),
                        cursor.getString(cursor.getColumnIndex("MESSENGER")), cursor.getString(cursor.getColumnIndex("STATUS")),
                        cursor.getInt(cursor.getColumnIndex("SELECTED_PHONE")), cursor.getLong(cursor.getColumnIndex("SELECTED_ADDRESS")));
            }
        } catch (Throwable e) {
            PocketOrderDaoImpl.logger.recordException("db error. getArchivePocketOrder: ", Util.getErrorMsg(e), e);
            throw e;
        }
        // Related data is loaded after the cursor has closed. The order comes from the archive
        // orders through getArchiveOrder, and customerService must be a CustomerServiceImpl.
        if (pocketOrder != null) {
            pocketOrder.setOrder(dao().orderService.getArchiveOrder(pocketOrder.getOrderId()));
            pocketOrder.setCustomerHistory(((CustomerServiceImpl) dao().customerService).getCustomerHistoryWithHID(pocketOrder.getCustomerHistoryId()));
        }
        return pocketOrder;
    }

    @Override
    public PocketOrder getArchivePocketOrderFromOrderId(long orderId) {
        return archived(" WHERE ORDER_ID=?", new String[]{String.valueOf(orderId)});
    }

    @Override
    public PocketOrder getArchivePocketOrderAsPocketOrderByArchiveId(long archiveId) {
        // archiveId is the archive row's own ID, while the returned object carries the original
        // POCKET_ORDER_ID.
        return archived(" WHERE ID=?", new String[]{String.valueOf(archiveId)});
    }

    @Override
    public ArrayList<PocketOrder> getPocketOrderList() {
        ArrayList<PocketOrder> list = new ArrayList<>();
        // One DAO read per id, so n rows cost n + 1 queries; an empty table gives an empty list.
        for (long id : ids("POCKET_ORDERS", "ID", "", null)) {
            list.add(dao().getPocketOrder(id));
        }
        return list;
    }

    @Override
    public ArrayList<PocketOrder> getArchivePocketOrderList() {
        ArrayList<PocketOrder> list = new ArrayList<>();
        // Each archive row is fetched by its archive ID, but the objects in the list carry the
        // original pocket order ids.
        for (long id : ids("ARCHIVE_POCKET_ORDERS", "ID", "", null)) {
            list.add(getArchivePocketOrderAsPocketOrderByArchiveId(id));
        }
        return list;
    }
}
