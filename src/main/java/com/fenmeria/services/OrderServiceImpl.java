/*
 * Stores the point-of-sale order data in the local SQLite tables: open orders with their items,
 * payments and edit history, their archived copies, and the courier, lending and record rows tied
 * to orders. Methods either use the writable database of AppData.dbHelper directly or go through
 * the OrderDaoImpl held in orderDao, so that field has to be set before any call. Most multi-row
 * writes run in one SQLite transaction and queue cloud work only after it ends, because an
 * exception is rethrown before the queueing step is reached. Money is held in currency units in
 * memory and in hundredths in the tables; insert, create, mergeTable and insertArchieveOrder each
 * convert at their own step.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.dao.OrderDao;
import com.fenmeria.dao.OrderDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.RecordOrder;
import com.fenmeria.model.RemoteUserOrder;
import com.fenmeria.model.TableModel;
import com.fenmeria.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Service over the order tables. OrderDaoImpl reads and rewrites an open order; this class adds
 * the inserts, deletes, lists, the archive and the courier, lending and record rows. Dates are
 * stored as text in the pattern OrderDaoImpl reads. Writes with the LOCALDB action are queued
 * for the cloud too. Failures are logged through OrderDaoImpl.log and rethrown.
 */
public final class OrderServiceImpl implements OrderService {

    /**
     * Must hold an OrderDaoImpl before any method runs, because dao() casts it and the DAO also
     * supplies the cloud operation, user and settings services used below. Left null, every
     * delegating method throws NullPointerException.
     */
    public OrderDao orderDao;

    /**
     * Casts the injected interface because the id generator, the courier, lending and record
     * lookups and the service fields used here are reached on OrderDaoImpl. Any other OrderDao
     * implementation makes this throw ClassCastException.
     */
    private OrderDaoImpl dao() {
        return (OrderDaoImpl) orderDao;
    }

    /**
     * A new formatter on each call, since SimpleDateFormat keeps mutable parsing state and is not
     * meant to be shared between threads. Locale.US keeps the digits ASCII whatever the device
     * language, and the default time zone makes the stored text local wall-clock time.
     */
    private static SimpleDateFormat format() {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        simpleDate.setTimeZone(TimeZone.getDefault());
        return simpleDate;
    }

    /**
     * True only for the LOCALDB token. A CLOUD token, any other string or null yields false, which
     * is how rows received from the cloud are stored without being queued back to it.
     */
    private static boolean local(String action) {
        return Constants.DataOperationAction.LOCALDB.getAction().equals(action);
    }

    /**
     * Returns the first column of the first row as a long, so the query must produce a single
     * number such as a COUNT.
     */
    private static long count(String sql, String[] args) {
        return DatabaseUtils.longForQuery(AppData.dbHelper.getWritableDatabase(), sql, args);
    }

    @Override
    public Order getOrder(long orderId) {
        // Reads the open order through the DAO; archived orders are read by getArchiveOrder
        // instead.
        return dao().getOrder(orderId);
    }

    @Override
    public Order findById(long orderId) {
        // Same lookup as getOrder.
        return dao().getOrder(orderId);
    }

    @Override
    public ArrayList<Order> getOrderList() {
        return dao().getOrderList();
    }

    /**
     * The orders of one tab of the active orders screen: 0 all, 1 table orders, 2 pocket orders,
     * 3 restaurant orders, 4 restaurant pocket orders, any other number the lending orders.
     */
    @Override
    public ArrayList<Order> getOrderList(int tabIndex) {
        // Each order of the DAO's full list is tested against the tab. With tab 1 only orders
        // whose type code is TABLE_ORDER are kept, so a pocket order shows up in tab 0 and tab 2
        // only.
        ArrayList<Order> result = new ArrayList<>();
        for (Order order : dao().getOrderList()) {
            boolean add;
            switch (tabIndex) {
                case 0:
                    add = true;
                    break;
                case 1:
                    add = order.getOrderType() == Constants.OrderType.TABLE_ORDER.getCode();
                    break;
                case 2:
                    add = order.getOrderType() == Constants.OrderType.POCKET_ORDER.getCode();
                    break;
                case 3:
                    add = order.getOrderType() == Constants.OrderType.REST_ORDER.getCode();
                    break;
                case 4:
                    add = order.getOrderType() == Constants.OrderType.REST_POCKET_ORDER.getCode();
                    break;
                default:
                    // The lending tab has no order type of its own: it keeps the orders that have
                    // a LENDING_ORDERS row. That costs one lookup per open order, so tab 5 with 40
                    // open orders runs 40 lookups.
                    add = dao().getLendingOrderWithOrder(order.getId()) != null;
                    break;
            }
            if (add) {
                result.add(order);
            }
        }
        return result;
    }

    /**
     * A null list writes nothing, and an empty one writes nothing either. Each entry is written
     * under the order's id, not under any order id the entry carries.
     */
    private void writeEditHistories(SQLiteDatabase db, Order order) {
        if (order.getEditHistoryList() == null) {
            return;
        }
        for (Order.EditHistory editHistory : order.getEditHistoryList()) {
            writeEditHistory(db, order.getId(), editHistory);
        }
    }

    /**
     * An entry whose id is -1 is new and gets an id seeded with the current time and checked
     * against ORDER_EDIT_HISTORY; any other id is written as it is. COMPLETED is stored as text in
     * the shared pattern, or NULL when the entry has no time.
     */
    private void writeEditHistory(SQLiteDatabase db, long orderId, Order.EditHistory editHistory) {
        long id = editHistory.getId() == -1L ? dao().checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_EDIT_HISTORY") : editHistory.getId();
        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("ORDER_ID", orderId);
        values.put("USER_HISTORY_ID", editHistory.getUserHistoryId());
        values.put("ACTION_ID", editHistory.getActionId());
        values.put("DETAIL", editHistory.getDetailCode());
        values.put("COMPLETED", editHistory.getCompleted() == null ? null : format().format(editHistory.getCompleted()));
        // insertOrThrow raises the SQLite error instead of returning -1, so a failure propagates
        // to the caller, which rolls back when it has a transaction open.
        db.insertOrThrow("ORDER_EDIT_HISTORY", null, values);
    }

    /**
     * Adds the order under a new id (or its own id when it has one above 0) with its items,
     * payments and edit history, and returns the id. The order object takes the id. Payments come
     * in currency units, like the total, and are stored in hundredths.
     */
    @Override
    public long insert(Order order, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Ids of 0 or below, such as -1, are replaced by the DAO's next order id. The order object
        // gets the id before anything is written, so the DAO's update below sees it too.
        long id = order.getId() > 0 ? order.getId() : dao().getNewOrderId();
        order.setId(id);
        // The DAO's update is handed an empty item list rather than null.
        if (order.getOrderItemList() == null) {
            order.setOrderItemList(new ArrayList<>());
        }
        // Kept so finally can restore it, because the action is overwritten with INSERT for the
        // DAO call.
        Constants.Action orderAction = order.getAction();
        // The caller's list is kept aside as well: the converted copy built below is what gets
        // stored, and the caller's own list is put back afterwards.
        List<Order.Payment> payments = order.getPaymentList();
        if (payments != null) {
            ArrayList<Order.Payment> storedPayments = new ArrayList<>();
            for (Order.Payment payment : payments) {
                // Currency units become hundredths, rounded to the nearest whole: 7.25 gives 725,
                // and 19.99, whose product in binary is 1998.9999999999998, still gives 1999.
                storedPayments.add(new Order.PaymentBuilder().id(payment.getId()).orderId(payment.getOrderId()).paymentTypeCode(payment.getPaymentTypeCode())
                        .userName(payment.getUserName()).amount(Math.round(payment.getAmount() * 100)).build());
            }
            order.setPaymentList(storedPayments);
        }
        // The ORDERS row and the edit history written here commit together, and none of them are
        // kept if anything throws before setTransactionSuccessful.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("ID", id);
            // A missing creation time becomes now, so every inserted row has a CREATED text that
            // getMaxDate can compare.
            values.put("CREATED", format().format(order.getCreated() == null ? new Date(System.currentTimeMillis()) : order.getCreated()));
            db.insertOrThrow("ORDERS", null, values);
            // The row and its children are written by the DAO; the INSERT action keeps it from
            // writing the edit history, which replaces below any rows left under this id, and the
            // CLOUD token keeps it from queuing an update.
            order.setAction(Constants.Action.INSERT);
            dao().update(order, Constants.DataOperationAction.CLOUD.getAction());
            db.delete("ORDER_EDIT_HISTORY", "ORDER_ID=?", new String[]{String.valueOf(id)});
            writeEditHistories(db, order);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            // Catching Throwable covers SQLite runtime errors as well as errors. It is logged and
            // rethrown unchanged, so finally still restores the order and ends the transaction.
            OrderDaoImpl.log.error("db error. insert: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            // Restoring before endTransaction leaves the caller with its own action and its
            // currency-unit payments even on failure; the id set above stays on the order.
            order.setAction(orderAction);
            order.setPaymentList(payments);
            db.endTransaction();
        }
        // Queued only after a successful commit. The upload uses the order read back with
        // getOrder, so it carries what was stored rather than the caller's object.
        if (local(action)) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.ORDER, id, Constants.CloudOperationType.INSERT);
            new CloudDataOperationRepository().insertUpdateOrder(getOrder(id), operationId);
        }
        return id;
    }

    @Override
    public long insert(String action, Order order) {
        // Same insert with the arguments the other way round.
        return insert(order, action);
    }

    /**
     * Stores an order received from the cloud: an existing id is rewritten, a new one inserted.
     */
    @Override
    public void create(Order order) {
        // The cloud document holds the amounts in hundredths, as they are stored; insert and update take currency units
        // (update writes the payments as they are).
        order.setTotalAmount(order.getTotalAmount() / 100.0);
        // Discount and tax are optional; each one present is divided the same way, so 250 becomes
        // 2.5.
        if (order.getDiscount() != null) {
            order.getDiscount().setAmount(order.getDiscount().getAmount() / 100.0);
        }
        if (order.getTax() != null) {
            order.getTax().setAmount(order.getTax().getAmount() / 100.0);
        }
        // An id already stored takes the update path, which leaves the payments in the hundredths
        // the cloud sent. A new id takes the insert path, which multiplies them by 100 again, so
        // they are divided first.
        if (getOrder(order.getId()) != null) {
            if (order.getOrderItemList() == null) {
                order.setOrderItemList(new ArrayList<>());
            }
            // A cloud order without an action is treated as an update, as saveOrder does too.
            if (order.getAction() == null) {
                order.setAction(Constants.Action.UPDATE);
            }
            // The CLOUD token stores the row without queuing it back to the cloud.
            update(order, Constants.DataOperationAction.CLOUD.getAction());
        } else {
            if (order.getPaymentList() != null) {
                ArrayList<Order.Payment> payments = new ArrayList<>();
                for (Order.Payment payment : order.getPaymentList()) {
                    // Converted only on the insert path, because insert multiplies back: 1999
                    // becomes 19.99 here and Math.round(1998.9999999999998) gives 1999 again in
                    // insert.
                    payments.add(new Order.PaymentBuilder().id(payment.getId()).orderId(payment.getOrderId()).paymentTypeCode(payment.getPaymentTypeCode())
                            .userName(payment.getUserName()).amount(payment.getAmount() / 100.0).build());
                }
                order.setPaymentList(payments);
            }
            insert(order, Constants.DataOperationAction.CLOUD.getAction());
        }
    }

    @Override
    public void update(Order order, String action) {
        dao().update(order, action);
    }

    @Override
    public void update(String action, Order order) {
        update(order, action);
    }

    /**
     * Saves an order changed on this device, keeping the stored items, history and payments where it holds none.
     * Without a token the save counts as a local one; an order without an action is saved as an update.
     */
    @Override
    public void saveOrder(Order order, String token) {
        if (order.getAction() == null) {
            order.setAction(Constants.Action.UPDATE);
        }
        // Null items are loaded from the tables, so the DAO's rewrite gets the stored items rather
        // than none.
        if (order.getOrderItemList() == null) {
            order.setOrderItemList(getOrderItemListByOrderId(order.getId()));
        }
        // History and payments are reloaded when null or empty, so an explicitly empty list cannot
        // be used through this method to clear them.
        if (order.getEditHistoryList() == null || order.getEditHistoryList().isEmpty()) {
            order.setEditHistoryList(getOrderEditHistoryList(order));
        }
        if (order.getPaymentList() == null || order.getPaymentList().isEmpty()) {
            order.setPaymentList(getOrderPaymentList(order.getId()));
        }
        // A null token becomes LOCALDB, which makes the save queued for the cloud; any given token
        // is passed through unchanged.
        dao().update(order, token == null ? Constants.DataOperationAction.LOCALDB.getAction() : token);
    }

    /**
     * Sets the state on the order and its row, and queues the change for the cloud.
     */
    @Override
    public void updateOrderState(Order order, Constants.OrderState orderState) {
        // The object takes the new code before the row is written, so callers holding it see the
        // state at once.
        order.setOrderState(orderState.getCode());
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Only ORDER_STATE changes and no edit history entry is written, unlike the overload that
        // takes one.
        try {
            ContentValues values = new ContentValues();
            values.put("ORDER_STATE", orderState.getCode());
            db.update("ORDERS", values, "ID=?", new String[]{String.valueOf(order.getId())});
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. updateOrderState: " + Util.getErrorMsg(e));
            throw e;
        }
        // This overload has no action token, so every call queues an UPDATE; the upload reads the
        // order back from the tables.
        long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.ORDER, order.getId(), Constants.CloudOperationType.UPDATE);
        new CloudDataOperationRepository().insertUpdateOrder(getOrder(order.getId()), operationId);
    }

    /**
     * Sets the state on the order's row and adds the edit history entry to the order; with the
     * LOCALDB action the change is queued for the cloud too.
     */
    public void updateOrderState(long orderId, int orderState, Order.EditHistory editHistory, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // The state change and the history entry commit together, so an entry is never kept
        // without its state change.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("ORDER_STATE", orderState);
            db.update("ORDERS", values, "ID=?", new String[]{String.valueOf(orderId)});
            // The entry is tied to this order before it is written; with id -1 it gets a new id in
            // writeEditHistory.
            editHistory.setOrderId(orderId);
            writeEditHistory(db, orderId, editHistory);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. updateOrderState: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }
        if (local(action)) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.ORDER, orderId, Constants.CloudOperationType.UPDATE);
            new CloudDataOperationRepository().insertUpdateOrder(getOrder(orderId), operationId);
        }
    }

    /**
     * Cancels an order: its state, completion time and a cancel entry of its edit history are
     * stored, the order itself stays for the reports.
     */
    @Override
    public void delete(Order order, String action) {
        // Two writes without a transaction: the state row first, then the history entry.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // The state written is whatever the object holds, since this method sets no cancel
            // code itself; a null completion time clears the column.
            values.put("ORDER_STATE", order.getOrderState());
            values.put("COMPLETED", order.getCompleted() == null ? null : format().format(order.getCompleted()));
            db.update("ORDERS", values, "ID=?", new String[]{String.valueOf(order.getId())});
            // A fresh entry with id -1, the UPDATE action and the signed-in user's latest history
            // id gets the DELETED detail and the current time.
            Order.EditHistory editHistory = getOrderEditHistory();
            setOrderDetailCodeAndDate(order, editHistory, Constants.OrderDetailCode.DELETED);
            writeEditHistory(db, order.getId(), editHistory);
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. delete: " + Util.getErrorMsg(e));
            throw e;
        }
        // Queued as an UPDATE, not a DELETE, because the ORDERS row stays.
        if (local(action)) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.ORDER, order.getId(), Constants.CloudOperationType.UPDATE);
            new CloudDataOperationRepository().insertUpdateOrder(getOrder(order.getId()), operationId);
        }
    }

    /**
     * Removes the order with its items, payments and edit history.
     */
    @Override
    public void deleteOrder(long orderId, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        String[] args = {String.valueOf(orderId)};
        // The five child tables and the ORDERS row go in one transaction, so a partial removal is
        // rolled back. Child rows are matched by ORDER_ID, so an order with three items and two
        // payments loses those five rows plus their options and products.
        db.beginTransaction();
        try {
            db.delete("ORDER_ITEM", "ORDER_ID=?", args);
            db.delete("ORDER_ITEM_OPTION", "ORDER_ID=?", args);
            db.delete("ORDER_ITEM_PRODUCT", "ORDER_ID=?", args);
            db.delete("ORDER_PAYMENT", "ORDER_ID=?", args);
            db.delete("ORDER_EDIT_HISTORY", "ORDER_ID=?", args);
            db.delete("ORDERS", "ID=?", args);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. deleteOrder: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }
        if (local(action)) {
            // Queued as a DELETE; the cloud document is removed by table name and order id.
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.ORDER, orderId, Constants.CloudOperationType.DELETE);
            new CloudDataOperationRepository().deleteCloudData(Constants.TableName.ORDER.getDescription(), orderId, operationId);
        }
    }

    @Override
    public void deleteOrderOnDb(long orderId, String action) {
        // Same removal as deleteOrder.
        deleteOrder(orderId, action);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<Order.OrderItem> getOrderItemListByOrderId(long orderId) {
        // Reads through the shared DatabaseHelper with the writable database.
        return DatabaseHelper.getOrderItemListByOrderId(orderId, AppData.dbHelper.getWritableDatabase());
    }

    /**
     * The open order items of one meal or menu.
     */
    @Override
    public ArrayList<Order.OrderItem> getOrderItemListByProductId(long itemId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<Long> orderIds = new ArrayList<>();
        // DISTINCT returns each order once, so an order holding the product on three lines is
        // loaded once rather than three times.
        try (Cursor cursor = db.rawQuery("SELECT DISTINCT ORDER_ID FROM ORDER_ITEM WHERE ITEM_ID=?", new String[]{String.valueOf(itemId)})) {
            while (cursor.moveToNext()) {
                orderIds.add(cursor.getLong(0));
            }
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. getOrderItemListByProductId: " + Util.getErrorMsg(e));
            throw e;
        }
        // The id cursor is closed before the per-order loads start. Each order is loaded in full
        // and only the lines with this item id are kept.
        ArrayList<Order.OrderItem> items = new ArrayList<>();
        for (long orderId : orderIds) {
            for (Order.OrderItem item : getOrderItemListByOrderId(orderId)) {
                if (item.getItemId() == itemId) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<Order.Payment> getOrderPaymentList(long orderId) {
        return DatabaseHelper.getOrderPaymentList(orderId, AppData.dbHelper.getWritableDatabase());
    }

    /**
     * Adds the new payments to the stored ones: a payment type already paid gets the new amount
     * added to its row, any other type gets a row of its own.
     */
    @Override
    public void addOrderPayment(List<Order.Payment> payments, List<Order.Payment> storedPayments) {
        // One ContentValues is reused and cleared before each row, so the update's single column
        // and the insert's five columns never mix.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A working copy, leaving the caller's list untouched. It changes after each write so a
        // later payment of the same type in this call adds to the new sum.
        ArrayList<Order.Payment> known = new ArrayList<>(storedPayments);
        db.beginTransaction();
        try {
            for (Order.Payment payment : payments) {
                Order.Payment stored = null;
                for (Order.Payment storedPayment : known) {
                    // Codes are compared with ==; the first stored payment of that type is the one
                    // that grows.
                    if (storedPayment.getPaymentTypeCode() == payment.getPaymentTypeCode()) {
                        stored = storedPayment;
                        break;
                    }
                }
                values.clear();
                if (stored != null) {
                    // Stored cash 500 plus a new cash 300 rewrites that row to 800, and a second
                    // new cash 200 in the same call makes it 1000.
                    values.put("PAYMENT_AMOUNT", stored.getAmount() + payment.getAmount());
                    db.update("ORDER_PAYMENT", values, "ID=?", new String[]{String.valueOf(stored.getId())});
                    // Replaced with a new object carrying the running sum, so the next payment of
                    // the same type adds to it.
                    known.set(known.indexOf(stored), new Order.PaymentBuilder().id(stored.getId()).orderId(stored.getOrderId()).paymentTypeCode(stored.getPaymentTypeCode())
                            .userName(stored.getUserName()).amount(stored.getAmount() + payment.getAmount()).build());
                } else {
                    // A payment id of -1 gets an id generated against ORDER_PAYMENT. The payment's
                    // own order id is stored, so each new payment has to carry it already.
                    long id = payment.getId() == -1L ? dao().checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_PAYMENT") : payment.getId();
                    values.put("ID", id);
                    values.put("ORDER_ID", payment.getOrderId());
                    values.put("PAYMENT_TYPE", payment.getPaymentTypeCode());
                    values.put("PAYMENT_AMOUNT", payment.getAmount());
                    values.put("USER_NAME", payment.getUserName());
                    db.insertOrThrow("ORDER_PAYMENT", null, values);
                    known.add(new Order.PaymentBuilder().id(id).orderId(payment.getOrderId()).paymentTypeCode(payment.getPaymentTypeCode())
                            .userName(payment.getUserName()).amount(payment.getAmount()).build());
                }
            }
            // All updates and inserts of the call commit together or not at all.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. addOrderPayment: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null when the order has no discount or does not exist.
     */
    @Override
    public Order.Discount getOrderDiscount(long orderId) {
        // Loads the whole order through the DAO just to read its discount.
        Order order = dao().getOrder(orderId);
        return order == null ? null : order.getDiscount();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<Order.EditHistory> getOrderEditHistoryList(Order order) {
        // Only the id of the given object is used; the entries come from the tables.
        return DatabaseHelper.getOrderEditHistoryListByOrderId(order.getId(), AppData.dbHelper.getWritableDatabase());
    }

    /**
     * A new edit history entry of the signed-in user, as an update.
     */
    @Override
    public Order.EditHistory getOrderEditHistory() {
        // Needs a signed-in AppData.user, whose latest history id stamps the entry. The id -1
        // marks it as not yet stored, so writeEditHistory generates one.
        UserService userService = dao().userService;
        return new Order.EditHistoryBuilder().id(-1L)
                .userHistoryId(userService.getMaxUserHistroyId(AppData.user.getId()))
                .actionId(Constants.Action.UPDATE.getCode())
                .build();
    }

    @Override
    public void setOrderDetailCodeAndDate(Order order, Order.EditHistory editHistory, Constants.OrderDetailCode orderDetailCode) {
        // Changes the entry in place, tying it to the order, setting the detail code and stamping
        // the current time; nothing is written to the database.
        editHistory.setOrderId(order.getId());
        editHistory.setDetailCode(orderDetailCode.getCode());
        editHistory.setCompleted(new Date(System.currentTimeMillis()));
    }

    @Override
    public void addEditHistoryToOrder(Order order, Order.EditHistory editHistory) {
        // A null list is loaded from the tables first, so appending keeps the stored entries
        // instead of leaving a one-element list. The entry is only added in memory.
        if (order.getEditHistoryList() == null) {
            order.setEditHistoryList(getOrderEditHistoryList(order));
        }
        order.getEditHistoryList().add(editHistory);
    }

    /**
     * The number printed and shown for the order. With adjustable numbering it counts the open
     * orders up to this one from the stored initial value; otherwise it is the order id.
     */
    @Override
    public long getOrderNumber(long orderId) {
        SettingsService settingsService = dao().settingsService;
        // Any setting value other than the ADJUSTABLE one, a missing value included, makes the
        // number the order id itself.
        if (!Constants.PrinterNumberState.ADJUSTABLE.getDescription().equals(settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription()))) {
            return orderId;
        }
        String initialValue = settingsService.getValue("PRINTER_ORDER_NUMBER_INITIAL_VALUE");
        // A missing initial value counts as 0; a value that is not a whole number throws
        // NumberFormatException.
        long initial = initialValue == null ? 0L : Long.parseLong(initialValue);
        // Counts the ORDERS rows with an id up to this one, cancelled orders included since delete
        // keeps their rows: an initial value of 1000 with three such rows gives 1003. Archived
        // orders are not counted.
        return initial + count("SELECT COUNT(ID) FROM ORDERS WHERE ID<=?", new String[]{String.valueOf(orderId)});
    }

    /**
     * Returns null when the order was not sent to a remote user.
     */
    @Override
    public RemoteUserOrder getRemoteUserOrder(long orderId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT ID, ORDER_ID, REAL_ORDER_ID FROM REMOTE_USER_ORDERS WHERE ORDER_ID=?", new String[]{String.valueOf(orderId)})) {
            // Only the first matching row is used, and its ids are read as ints.
            return cursor.moveToNext() ? new RemoteUserOrder(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)) : null;
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. getRemoteUserOrder: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Joins the order of one table into the order of another. The items and payments move to the
     * target order, the source order is removed and the source table is left empty. A target
     * without an order simply takes over the source's order.
     */
    @Override
    public void mergeTable(long fromTableId, long toTableId) {
        TableService tableService = AppData.mainApplication.component.getTableService();
        TableModel from = tableService.getTable(fromTableId);
        TableModel to = tableService.getTable(toTableId);
        // Nothing changes when either table is unknown, both ids are the same or the source table
        // holds no order (-1).
        if (from == null || to == null || fromTableId == toTableId || from.getOrderId() == -1L) {
            return;
        }
        if (to.getOrderId() == -1L) {
            // An empty target gets the source's order through the table service, and no order rows
            // are touched.
            tableService.changeTable(fromTableId, toTableId);
            return;
        }
        Order source = getOrder(from.getOrderId());
        Order target = getOrder(to.getOrderId());
        // An order id on a table with no stored order ends the merge without changes.
        if (source == null || target == null) {
            return;
        }
        // The target's stored items come first, then the source's items pointed at the target id,
        // so 4 items and 3 items give a list of 7.
        ArrayList<Order.OrderItem> items = getOrderItemListByOrderId(target.getId());
        for (Order.OrderItem item : getOrderItemListByOrderId(source.getId())) {
            item.setOrderId(target.getId());
            items.add(item);
        }
        // Payments are appended as read from the tables and handed to update unchanged.
        ArrayList<Order.Payment> payments = getOrderPaymentList(target.getId());
        payments.addAll(getOrderPaymentList(source.getId()));
        target.setOrderItemList(items);
        target.setPaymentList(payments);
        // The summed totals are divided by 100 before update, which takes currency units: stored
        // 1250 and 800 give 20.5.
        target.setTotalAmount((target.getTotalAmount() + source.getTotalAmount()) / 100);
        // Profit and person count are plain sums, so 2 guests and 3 guests give 5.
        target.setProfit(target.getProfit() + source.getProfit());
        target.setPersonCount(target.getPersonCount() + source.getPersonCount());
        ArrayList<Order.EditHistory> histories = getOrderEditHistoryList(target);
        Order.EditHistory editHistory = getOrderEditHistory();
        // The new entry is built with the UPDATE action and switched to MERGE here;
        // setOrderDetailCodeAndDate then adds the MERGE detail and the time.
        editHistory.setActionId(Constants.Action.MERGE.getCode());
        setOrderDetailCodeAndDate(target, editHistory, Constants.OrderDetailCode.MERGE);
        histories.add(editHistory);
        target.setEditHistoryList(histories);
        target.setAction(Constants.Action.MERGE);
        // The target is rewritten first and the source removed after it, both with LOCALDB so each
        // change is queued for the cloud.
        update(target, Constants.DataOperationAction.LOCALDB.getAction());
        deleteOrder(source.getId(), Constants.DataOperationAction.LOCALDB.getAction());
        // The source table is freed last, with no order, the EMPTY status and no pending action,
        // and saved and queued like the orders.
        from.setOrderId(-1L);
        from.setStatusCode(Constants.MealTableStatusCode.EMPTY.getCode());
        from.setActionState(Constants.MealTableActionCode.NONE.getCode());
        tableService.update(from, Constants.DataOperationAction.LOCALDB.getAction());
    }

    @Override
    public long getTableSize() {
        // Counts every ORDERS row, cancelled orders included since delete keeps them.
        return DatabaseUtils.queryNumEntries(AppData.dbHelper.getWritableDatabase(), "ORDERS");
    }

    @Override
    public long getArchieveTableSize() {
        // Counts every ARCHIVE_ORDERS row.
        return DatabaseUtils.queryNumEntries(AppData.dbHelper.getWritableDatabase(), "ARCHIVE_ORDERS");
    }

    /**
     * The creation time of the newest order, open or archived; null when there is none.
     */
    @Override
    public Date getMaxDate() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // The stored pattern runs from year down to second with fixed widths, so the largest text
        // is also the latest time. UNION ALL merges both tables; when both are empty MAX gives
        // NULL and the method returns null.
        try (Cursor cursor = db.rawQuery("SELECT MAX(CREATED) FROM (SELECT CREATED FROM ORDERS UNION ALL SELECT CREATED FROM ARCHIVE_ORDERS)", null)) {
            String created = cursor.moveToNext() ? cursor.getString(0) : null;
            return created == null ? null : format().parse(created);
        } catch (ParseException e) {
            OrderDaoImpl.log.error("getMaxDate: " + Util.getErrorMsg(e));
            return null;
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. getMaxDate: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Waiters need a licence of their own once the orders taken go beyond the free limit, the
     * same limit that makes the admin subscription necessary.
     */
    @Override
    public boolean isWaiterLicenceEnable() {
        // Strictly greater: open plus archived rows exactly at the limit still return false, one
        // more returns true.
        return getTableSize() + getArchieveTableSize() > Constants.ORDERSIZELIMITPLAYSTORE;
    }

    /**
     * The clause is appended straight after the table name, so it must begin with a space and args
     * must match its placeholders; an empty clause with null args reads all rows.
     */
    private ArrayList<Order> archiveOrders(String where, String[] args) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<Order> orders = new ArrayList<>();
        // One formatter serves the whole loop, which stays on this thread.
        SimpleDateFormat simpleDate = format();
        try (Cursor rs = db.rawQuery("SELECT ORDER_ID, USER_HISTORY_ID, CREATED, COMPLETED, IP_ADDRESS, USER_NOTE, ORDER_STATE, TOTAL_AMOUNT, DISCOUNT_PERCENTAGE, "
                + "DISCOUNT_AMOUNT, DISCOUNT_REFERENCE, ORDER_TYPE, TABLE_HISTORY_ID, PERSON_COUNT, PROFIT, DELIVERY_TIME, TAX_PERCENTAGE, TAX_AMOUNT, TAX_NAME FROM ARCHIVE_ORDERS" + where, args)) {
            while (rs.moveToNext()) {
                // Nullable texts are read first so each date, the discount and the tax can be left
                // null when absent.
                String created = rs.getString(rs.getColumnIndex("CREATED"));
                String completed = rs.getString(rs.getColumnIndex("COMPLETED"));
                String deliveryTime = rs.getString(rs.getColumnIndex("DELIVERY_TIME"));
                String reference = rs.getString(rs.getColumnIndex("DISCOUNT_REFERENCE"));
                String taxName = rs.getString(rs.getColumnIndex("TAX_NAME"));
                try {
                    // TOTAL_AMOUNT is read as an int and the discount and tax amounts as stored,
                    // in the hundredths insertArchieveOrder writes. A discount is built only with
                    // a reference and a tax only with a name, so a row with DISCOUNT_AMOUNT but no
                    // reference has no discount.
                    orders.add(new OrderBuilder().id(rs.getLong(rs.getColumnIndex("ORDER_ID")))
                            .userHistoryId(rs.getLong(rs.getColumnIndex("USER_HISTORY_ID")))
                            .created(created == null ? null : simpleDate.parse(created))
                            .completed(completed == null ? null : simpleDate.parse(completed))
                            .localIPAddress(rs.getString(rs.getColumnIndex("IP_ADDRESS")))
                            .orderNote(rs.getString(rs.getColumnIndex("USER_NOTE")))
                            .orderState(rs.getInt(rs.getColumnIndex("ORDER_STATE")))
                            .totalAmount(rs.getInt(rs.getColumnIndex("TOTAL_AMOUNT")))
                            .orderType(rs.getInt(rs.getColumnIndex("ORDER_TYPE")))
                            .personCount(rs.getInt(rs.getColumnIndex("PERSON_COUNT")))
                            .tableHistoryId(rs.getLong(rs.getColumnIndex("TABLE_HISTORY_ID")))
                            .profit(rs.getDouble(rs.getColumnIndex("PROFIT")))
                            .deliveryTime(deliveryTime == null ? null : simpleDate.parse(deliveryTime))
                            .discount(reference == null ? null : new Order.DiscountBuilder().amount(rs.getDouble(rs.getColumnIndex("DISCOUNT_AMOUNT")))
                                    .percentage(rs.getInt(rs.getColumnIndex("DISCOUNT_PERCENTAGE"))).reference(reference).build())
                            .tax(taxName == null ? null : new Order.TaxBuilder().amount(rs.getDouble(rs.getColumnIndex("TAX_AMOUNT")))
                                    .percentage(rs.getDouble(rs.getColumnIndex("TAX_PERCENTAGE"))).taxName(taxName).build())
                            .build());
                } catch (ParseException e) {
                    // an order whose dates do not parse is left out
                    OrderDaoImpl.log.error("getOrderListArchive: " + Util.getErrorMsg(e));
                }
            }
            // The parse catch sits inside the loop, so an order with an unreadable date is skipped
            // while the others are still returned.
            return orders;
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. getOrderListArchive: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    @Override
    public ArrayList<Order> getOrderListArchive() {
        // An empty clause with no arguments returns every archived order.
        return archiveOrders("", null);
    }

    /**
     * Returns null when no archived order has the id.
     */
    @Override
    public Order getArchiveOrder(long orderId) {
        // The leading space is needed because the clause follows the table name directly. When
        // several rows share the id, the first one read is returned.
        ArrayList<Order> orders = archiveOrders(" WHERE ORDER_ID=?", new String[]{String.valueOf(orderId)});
        return orders.isEmpty() ? null : orders.get(0);
    }

    @Override
    public ArrayList<Order.OrderItem> getArchieveOrderItemList(long orderId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<Order.OrderItem> items = new ArrayList<>();
        SimpleDateFormat simpleDate = format();
        String[] args = {String.valueOf(orderId)};
        // Each item row runs two more queries by ORDER_ITEM_ID, one for options and one for
        // products, so an order of 5 items takes 11 queries in all.
        try (Cursor c = db.rawQuery("SELECT ID, ORDER_ID, ITEM_ID, QUANTITY, ORDER_COMPLETED, PRINTABLE, PRODUCT_ORIGIN, IKRAM, ZAYI, POSITION, PROFIT, PAID_QUANTITY, READY_QUANTITY, TYPE, ITEM_HISTORY_ID FROM ARCHIVE_ORDER_ITEM WHERE ORDER_ID=?", args)) {
            while (c.moveToNext()) {
                long orderItemId = c.getLong(c.getColumnIndex("ID"));
                String completed = c.getString(c.getColumnIndex("ORDER_COMPLETED"));
                ArrayList<Order.OrderItem.OrderItemOption> options = new ArrayList<>();
                try (Cursor o = db.rawQuery("SELECT ID, PROP_NAME, PROP_QUANTITIY, PROP_PRICEABLE, PROP_PRICE, POSITION, TYPE, PROP_ITEM_ID, PROP_ITEM_NAME FROM ARCHIVE_ORDER_ITEM_OPTION WHERE ORDER_ITEM_ID=?", new String[]{String.valueOf(orderItemId)})) {
                    while (o.moveToNext()) {
                        // Option columns are read by position, in the order of the SELECT list
                        // above.
                        options.add(new Order.OrderItem.OrderItemOptionBuilder().id(o.getLong(0)).orderId(orderId).orderItemId(orderItemId)
                                .propName(o.getString(1)).propQuantity(o.getInt(2)).priceable(o.getInt(3)).propPrice(o.getDouble(4))
                                .position(o.getInt(5)).propType(o.getInt(6)).propItemId(o.getLong(7)).propItemName(o.getString(8)).build());
                    }
                }
                ArrayList<Order.OrderItem.OrderItemProduct> products = new ArrayList<>();
                try (Cursor p = db.rawQuery("SELECT ID, MEAL_ID, EXTRA_PRICE, POSITION, TYPE, PROP_ITEM_ID, MEAL_HISTORY_ID, PROP_ITEM_NAME FROM ARCHIVE_ORDER_ITEM_PRODUCT WHERE ORDER_ITEM_ID=?", new String[]{String.valueOf(orderItemId)})) {
                    while (p.moveToNext()) {
                        // Product columns are read by position too; EXTRA_PRICE is read as an int.
                        products.add(new Order.OrderItem.OrderItemProductBuilder().id(p.getLong(0)).orderId(orderId).orderItemId(orderItemId)
                                .mealId(p.getLong(1)).extraPrice(p.getInt(2)).position(p.getInt(3)).propType(p.getInt(4))
                                .propItemId(p.getLong(5)).mealHistoryId(p.getLong(6)).propItemName(p.getString(7)).build());
                    }
                }
                Date completedDate;
                // Unlike archiveOrders, an unreadable completion time only clears that date and
                // the item is still returned.
                try {
                    completedDate = completed == null ? null : simpleDate.parse(completed);
                } catch (ParseException e) {
                    completedDate = null;
                }
                items.add(new Order.OrderItemBuilder().orderItemId(orderItemId).orderId(orderId)
                        .itemId(c.getLong(c.getColumnIndex("ITEM_ID"))).quantity(c.getInt(c.getColumnIndex("QUANTITY")))
                        .completed(completedDate).printable(c.getInt(c.getColumnIndex("PRINTABLE")))
                        .productOrigin(c.getString(c.getColumnIndex("PRODUCT_ORIGIN"))).ikram(c.getInt(c.getColumnIndex("IKRAM")))
                        .zayi(c.getInt(c.getColumnIndex("ZAYI"))).position(c.getInt(c.getColumnIndex("POSITION")))
                        .profit(c.getDouble(c.getColumnIndex("PROFIT"))).paidQuantity(c.getInt(c.getColumnIndex("PAID_QUANTITY")))
                        .readyQuantity(c.getInt(c.getColumnIndex("READY_QUANTITY"))).type(c.getInt(c.getColumnIndex("TYPE")))
                        .itemHistoryId(c.getLong(c.getColumnIndex("ITEM_HISTORY_ID")))
                        .orderItemOptionList(options).orderItemProductList(products).build());
            }
            return items;
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. getArchieveOrderItemList: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    @Override
    public ArrayList<Order.Payment> getArchiveOrderPaymentListByOrder(long orderId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<Order.Payment> payments = new ArrayList<>();
        // PAYMENT_AMOUNT is read as an int, in the hundredths insertArchieveOrder writes.
        try (Cursor c = db.rawQuery("SELECT ID, PAYMENT_TYPE, PAYMENT_AMOUNT, USER_NAME FROM ARCHIVE_ORDER_PAYMENT WHERE ORDER_ID=?", new String[]{String.valueOf(orderId)})) {
            while (c.moveToNext()) {
                payments.add(new Order.PaymentBuilder().id(c.getLong(0)).orderId(orderId).paymentTypeCode(c.getLong(1))
                        .amount(c.getInt(2)).userName(c.getString(3)).build());
            }
            return payments;
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. getArchiveOrderPaymentListByOrder: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Stores an archived order received from the cloud with its items and payments, replacing
     * the archived rows of the same order.
     */
    @Override
    public void insertArchieveOrder(Order order) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        SimpleDateFormat simpleDate = format();
        String[] args = {String.valueOf(order.getId())};
        ContentValues values = new ContentValues();
        // The order's rows in all five archive tables are deleted first, so storing the same cloud
        // order twice leaves one copy.
        db.beginTransaction();
        try {
            db.delete("ARCHIVE_ORDERS", "ORDER_ID=?", args);
            db.delete("ARCHIVE_ORDER_ITEM", "ORDER_ID=?", args);
            db.delete("ARCHIVE_ORDER_ITEM_OPTION", "ORDER_ID=?", args);
            db.delete("ARCHIVE_ORDER_ITEM_PRODUCT", "ORDER_ID=?", args);
            db.delete("ARCHIVE_ORDER_PAYMENT", "ORDER_ID=?", args);
            // values is used for the first time here and cleared before each later row, so columns
            // of one table never carry into the next insert.
            values.put("ORDER_ID", order.getId());
            values.put("USER_HISTORY_ID", order.getUserHistoryId());
            values.put("CREATED", order.getCreated() == null ? null : simpleDate.format(order.getCreated()));
            values.put("COMPLETED", order.getCompleted() == null ? null : simpleDate.format(order.getCompleted()));
            values.put("IP_ADDRESS", order.getLocalIPAddress());
            values.put("USER_NOTE", order.getOrderNote());
            values.put("ORDER_STATE", order.getOrderState());
            // Total and tax amounts are rounded to whole hundredths, so 12.5 gives 1250; the
            // discount amount is stored as the plain product.
            values.put("TOTAL_AMOUNT", Math.round(order.getTotalAmount() * 100));
            // Without a discount or tax, their columns are left out of the insert.
            if (order.getDiscount() != null) {
                values.put("DISCOUNT_PERCENTAGE", order.getDiscount().getPercentage());
                values.put("DISCOUNT_AMOUNT", order.getDiscount().getAmount() * 100);
                values.put("DISCOUNT_REFERENCE", order.getDiscount().getReference());
            }
            if (order.getTax() != null) {
                values.put("TAX_PERCENTAGE", order.getTax().getPercentage());
                values.put("TAX_AMOUNT", Math.round(order.getTax().getAmount() * 100));
                values.put("TAX_NAME", order.getTax().getTaxName());
            }
            values.put("ORDER_TYPE", order.getOrderType());
            values.put("TABLE_HISTORY_ID", order.getTableHistoryId());
            values.put("PERSON_COUNT", order.getPersonCount());
            values.put("PROFIT", order.getProfit());
            values.put("DELIVERY_TIME", order.getDeliveryTime() == null ? null : simpleDate.format(order.getDeliveryTime()));
            db.insertOrThrow("ARCHIVE_ORDERS", null, values);
            if (order.getOrderItemList() != null) {
                for (Order.OrderItem item : order.getOrderItemList()) {
                    // Item, option, product and payment ids above 0 are kept, and any other gets a
                    // time-seeded id checked against its table. The item id chosen here is also
                    // the ORDER_ITEM_ID of its options and products.
                    long itemId = item.getOrderItemId() > 0 ? item.getOrderItemId() : dao().checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ARCHIVE_ORDER_ITEM");
                    values.clear();
                    values.put("ID", itemId);
                    values.put("ORDER_ID", order.getId());
                    values.put("ITEM_ID", item.getItemId());
                    values.put("QUANTITY", item.getQuantity());
                    values.put("ORDER_COMPLETED", item.getCompleted() == null ? null : simpleDate.format(item.getCompleted()));
                    values.put("PRINTABLE", item.getPrintable());
                    values.put("PRODUCT_ORIGIN", item.getProductOrigin());
                    values.put("IKRAM", item.getIkram());
                    values.put("ZAYI", item.getZayi());
                    values.put("POSITION", item.getPosition());
                    values.put("PROFIT", item.getProfit());
                    values.put("PAID_QUANTITY", item.getPaidQuantity());
                    values.put("READY_QUANTITY", item.getReadyQuantity());
                    values.put("TYPE", item.getType());
                    values.put("ITEM_HISTORY_ID", item.getItemHistoryId());
                    db.insertOrThrow("ARCHIVE_ORDER_ITEM", null, values);
                    if (item.getOrderItemOptionList() != null) {
                        for (Order.OrderItem.OrderItemOption option : item.getOrderItemOptionList()) {
                            values.clear();
                            values.put("ID", option.getId() > 0 ? option.getId() : dao().checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ARCHIVE_ORDER_ITEM_OPTION"));
                            values.put("ORDER_ID", order.getId());
                            values.put("ORDER_ITEM_ID", itemId);
                            values.put("PROP_NAME", option.getPropName());
                            values.put("PROP_QUANTITIY", option.getPropQuantity());
                            values.put("PROP_PRICEABLE", option.getPriceable());
                            values.put("PROP_PRICE", option.getPropPrice());
                            values.put("POSITION", option.getPosition());
                            values.put("TYPE", option.getPropType());
                            values.put("PROP_ITEM_ID", option.getPropItemId());
                            values.put("PROP_ITEM_NAME", option.getPropItemName());
                            db.insertOrThrow("ARCHIVE_ORDER_ITEM_OPTION", null, values);
                        }
                    }
                    if (item.getOrderItemProductList() != null) {
                        for (Order.OrderItem.OrderItemProduct product : item.getOrderItemProductList()) {
                            values.clear();
                            values.put("ID", product.getId() > 0 ? product.getId() : dao().checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ARCHIVE_ORDER_ITEM_PRODUCT"));
                            values.put("ORDER_ID", order.getId());
                            values.put("ORDER_ITEM_ID", itemId);
                            values.put("MEAL_ID", product.getMealId());
                            values.put("EXTRA_PRICE", product.getExtraPrice());
                            values.put("POSITION", product.getPosition());
                            values.put("TYPE", product.getPropType());
                            values.put("PROP_ITEM_ID", product.getPropItemId());
                            values.put("MEAL_HISTORY_ID", product.getMealHistoryId());
                            values.put("PROP_ITEM_NAME", product.getPropItemName());
                            db.insertOrThrow("ARCHIVE_ORDER_ITEM_PRODUCT", null, values);
                        }
                    }
                }
            }
            if (order.getPaymentList() != null) {
                for (Order.Payment payment : order.getPaymentList()) {
                    values.clear();
                    values.put("ID", payment.getId() > 0 ? payment.getId() : dao().checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ARCHIVE_ORDER_PAYMENT"));
                    values.put("ORDER_ID", order.getId());
                    values.put("PAYMENT_TYPE", payment.getPaymentTypeCode());
                    // Payments arrive in currency units and are stored rounded to hundredths, like
                    // the total.
                    values.put("PAYMENT_AMOUNT", Math.round(payment.getAmount() * 100));
                    values.put("USER_NAME", payment.getUserName());
                    db.insertOrThrow("ARCHIVE_ORDER_PAYMENT", null, values);
                }
            }
            // Committed only after every row is in; on any failure the old archived copy stays,
            // since its deletion is rolled back as well.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. insertArchieveOrder: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Both -1 and 0 count as no id; any other value, negative ones included, is used as it is, so
     * -5 stays -5.
     */
    private long rowId(long id, String table) {
        return (id != -1L && id != 0L) ? id : dao().checkIfExistsAndGenerateNewID(System.currentTimeMillis(), table);
    }

    /**
     * Deletes by ID outside any transaction; an id matching no row deletes nothing and raises no
     * error.
     */
    private void deleteRow(String table, long id) {
        try {
            AppData.dbHelper.getWritableDatabase().delete(table, "ID=?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. delete " + table + ": " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * A row with id -1 or 0 gets one generated from the current time; the courier order takes it.
     */
    @Override
    public void insertCourierOrder(CourierOrder courierOrder, String action) {
        // The object takes the id before the write, so the caller sees a generated id.
        long id = rowId(courierOrder.getId(), "COURIER_ORDER");
        courierOrder.setId(id);
        ContentValues values = new ContentValues();
        values.put("ORDER_ID", courierOrder.getOrderId());
        values.put("USER_HISTORY_ID", courierOrder.getUserHistoryId());
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // Works as an upsert: an existing row gets its order and user history ids rewritten, a
            // new one is inserted with ID added.
            if (dao().getCourierOrder(id) != null) {
                db.update("COURIER_ORDER", values, "ID=?", new String[]{String.valueOf(id)});
            } else {
                values.put("ID", id);
                db.insertOrThrow("COURIER_ORDER", null, values);
            }
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. insertCourierOrder: " + Util.getErrorMsg(e));
            throw e;
        }
        // Queued as INSERT on both paths; the upload reads the row back after the write.
        if (local(action)) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.COURIER_ORDERS, id, Constants.CloudOperationType.INSERT);
            new CloudDataOperationRepository().insertUpdateCourierOrder(dao().getCourierOrder(id), operationId);
        }
    }

    @Override
    public void createCourierOrder(CourierOrder courierOrder) {
        // The CLOUD token stores a courier order received from the cloud without queuing it again.
        insertCourierOrder(courierOrder, Constants.DataOperationAction.CLOUD.getAction());
    }

    /**
     * Returns null when no courier order has the id.
     */
    public CourierOrder getCourierOrder(long id) {
        // Delegates the lookup by row id to the DAO.
        return dao().getCourierOrder(id);
    }

    /**
     * Returns null when no courier carries the order.
     */
    @Override
    public CourierOrder getCourierOrderWithOrder(long orderId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT ID, ORDER_ID, USER_HISTORY_ID FROM COURIER_ORDER WHERE ORDER_ID=?", new String[]{String.valueOf(orderId)})) {
            // When an order has several courier rows, only the first one read is returned.
            return cursor.moveToNext() ? new CourierOrder(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2)) : null;
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. getCourierOrderWithOrder: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    @Override
    public ArrayList<CourierOrder> getCourierOrderList() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<CourierOrder> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ID, ORDER_ID, USER_HISTORY_ID FROM COURIER_ORDER", null)) {
            while (cursor.moveToNext()) {
                list.add(new CourierOrder(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2)));
            }
            return list;
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. getCourierOrderList: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    @Override
    public void deleteCourierOrder(long id, String action) {
        // The row is removed first; with LOCALDB the DELETE is queued even when no row had the id.
        deleteRow("COURIER_ORDER", id);
        if (local(action)) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.COURIER_ORDERS, id, Constants.CloudOperationType.DELETE);
            new CloudDataOperationRepository().deleteCloudData(Constants.TableName.COURIER_ORDERS.getDescription(), id, operationId);
        }
    }

    /**
     * The flag chooses between insertOrThrow with ID and an update of the four data columns by ID.
     * Both public callers pass whether the row is missing, so each works as an upsert.
     */
    private void writeLendingOrder(LendingOrder lendingOrder, boolean insert) {
        ContentValues values = new ContentValues();
        values.put("CUSTOMER_HISTORY_ID", lendingOrder.getCustomerHistoryId());
        values.put("ORDER_ID", lendingOrder.getOrderId());
        values.put("STATE", lendingOrder.getState());
        values.put("DEBT", lendingOrder.getDebt());
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            if (insert) {
                values.put("ID", lendingOrder.getId());
                db.insertOrThrow("LENDING_ORDERS", null, values);
            } else {
                db.update("LENDING_ORDERS", values, "ID=?", new String[]{String.valueOf(lendingOrder.getId())});
            }
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. writeLendingOrder: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    /**
     * A row with id -1 or 0 gets one generated from the current time; the lending order takes it.
     */
    @Override
    public void insertLendingOrder(LendingOrder lendingOrder, String action) {
        // The id is settled before the existence check, so a generated id is looked up rather than
        // -1 or 0.
        lendingOrder.setId(rowId(lendingOrder.getId(), "LENDING_ORDERS"));
        writeLendingOrder(lendingOrder, dao().getLendingOrder(lendingOrder.getId()) == null);
        if (local(action)) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.LENDING_ORDERS, lendingOrder.getId(), Constants.CloudOperationType.INSERT);
            new CloudDataOperationRepository().insertUpdateLendingOrder(dao().getLendingOrder(lendingOrder.getId()), operationId);
        }
    }

    @Override
    public void createLendingOrder(LendingOrder lendingOrder) {
        // The CLOUD token stores the row without queuing it.
        insertLendingOrder(lendingOrder, Constants.DataOperationAction.CLOUD.getAction());
    }

    @Override
    public void create(LendingOrder lendingOrder) {
        // Same as createLendingOrder.
        createLendingOrder(lendingOrder);
    }

    @Override
    public void updateLendingOrder(LendingOrder lendingOrder, String action) {
        // A missing row is inserted here too, under the id the object already holds, which is not
        // regenerated as in insertLendingOrder; with LOCALDB the change is queued as an UPDATE.
        writeLendingOrder(lendingOrder, dao().getLendingOrder(lendingOrder.getId()) == null);
        if (local(action)) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.LENDING_ORDERS, lendingOrder.getId(), Constants.CloudOperationType.UPDATE);
            new CloudDataOperationRepository().insertUpdateLendingOrder(dao().getLendingOrder(lendingOrder.getId()), operationId);
        }
    }

    /**
     * Returns null when no lending order has the id.
     */
    public LendingOrder getLendingOrder(long id) {
        return dao().getLendingOrder(id);
    }

    @Override
    public LendingOrder getLendingOrderWithOrder(long orderId) {
        return dao().getLendingOrderWithOrder(orderId);
    }

    @Override
    public ArrayList<LendingOrder> getLendingOrderList() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<LendingOrder> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ID, CUSTOMER_HISTORY_ID, ORDER_ID, STATE, DEBT FROM LENDING_ORDERS", null)) {
            while (cursor.moveToNext()) {
                // DEBT is read as a double and STATE as an int.
                list.add(new LendingOrder(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getInt(3), cursor.getDouble(4)));
            }
            return list;
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. getLendingOrderList: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    @Override
    public void deleteLendingOrder(long id, String action) {
        // Same order as the courier delete: the row goes first, then the DELETE is queued only for
        // LOCALDB.
        deleteRow("LENDING_ORDERS", id);
        if (local(action)) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.LENDING_ORDERS, id, Constants.CloudOperationType.DELETE);
            new CloudDataOperationRepository().deleteCloudData(Constants.TableName.LENDING_ORDERS.getDescription(), id, operationId);
        }
    }

    /**
     * Stores a record order received from the cloud, replacing the row with the same id.
     */
    @Override
    public void save(RecordOrder recordOrder) {
        // The id is settled first so the delete and the insert below target the same row.
        long id = rowId(recordOrder.getId(), "RECORD_ORDER");
        recordOrder.setId(id);
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // Delete then insert replaces the row without a transaction, and no cloud operation is
            // queued here.
            db.delete("RECORD_ORDER", "ID=?", new String[]{String.valueOf(id)});
            ContentValues values = new ContentValues();
            values.put("ID", id);
            values.put("ORDER_ID", recordOrder.getOrderId());
            values.put("STATE", recordOrder.getState());
            db.insertOrThrow("RECORD_ORDER", null, values);
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. save: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    @Override
    public void createRecordOrder(RecordOrder recordOrder) {
        // Same as save.
        save(recordOrder);
    }

    /**
     * Returns null when no record order has the id.
     */
    public RecordOrder getRecordOrder(long id) {
        // Delegates the lookup by row id to the DAO.
        return dao().getRecordOrder(id);
    }

    @Override
    public ArrayList<RecordOrder> getRecordOrderList() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<RecordOrder> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ID, ORDER_ID, STATE FROM RECORD_ORDER", null)) {
            while (cursor.moveToNext()) {
                list.add(new RecordOrder(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2)));
            }
            return list;
        } catch (Throwable e) {
            OrderDaoImpl.log.error("db error. getRecordOrderList: " + Util.getErrorMsg(e));
            throw e;
        }
    }

    @Override
    public void deleteRecordOrder(long id, String action) {
        // The DELETE is queued under the RECORD_ORDERS table name only for the LOCALDB action.
        deleteRow("RECORD_ORDER", id);
        if (local(action)) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.RECORD_ORDERS, id, Constants.CloudOperationType.DELETE);
            new CloudDataOperationRepository().deleteCloudData(Constants.TableName.RECORD_ORDERS.getDescription(), id, operationId);
        }
    }
}
