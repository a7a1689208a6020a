/*
 * Loads a pocket order row from POCKET_ORDERS by ID and attaches its order, customer history and
 * selected address, fetched through the order and customer services. It also finds the next free
 * ID with the same upward probe used for other tables. The service fields are public and are not
 * assigned in this class, so they must be set before getPocketOrder is called. Unlike the lookups
 * that swallow errors, read failures here are logged and then rethrown to the caller.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.CustomerServiceImpl;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

public final class PocketOrderDaoImpl implements PocketOrderDao {

    public static final LoggerUtil logger = new LoggerUtil(PocketOrderDaoImpl.class);
    public OrderService orderService;
    public CustomerService customerService;
    public CloudOperationService cloudOperationService;


    /**
     * Returns the first ID at or above the argument that has no POCKET_ORDERS row. Example: with 3
     * and 4 taken, a call with 3 returns 5 after three queries. Each taken ID adds one recursion
     * level.
     */
    public synchronized long checkIfExistsAndGenerateNewID(long ldv_id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        Cursor res = db.rawQuery("SELECT * FROM POCKET_ORDERS WHERE ID=?", new String[]{String.valueOf(ldv_id)});
        if (res.getCount() > 0) {
            ldv_id++;
            res.close();
            return checkIfExistsAndGenerateNewID(ldv_id);
        } else {
            res.close();
            return ldv_id;
        }
    }

    public PocketOrder getPocketOrder(long pocketOrderId) {

        SQLiteDatabase mSql = AppData.dbHelper.getWritableDatabase();
        // Try-with-resources closes the cursor even when the return inside the loop or the rethrow
        // leaves the method.
        try (Cursor res = mSql.rawQuery("SELECT ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS, SELECTED_PHONE, SELECTED_ADDRESS FROM POCKET_ORDERS WHERE ID=?",
                new String[]{Long.toString(pocketOrderId)})) {
            // The loop body returns on the first row, so at most one row is used. When no row
            // matches, control falls through to the null return.
            while (res.moveToNext()) {
                long id = res.getLong(res.getColumnIndex("ID"));
                long customer_history_id = res.getLong(res.getColumnIndex("CUSTOMER_HISTORY_ID"));
                long order_id = res.getLong(res.getColumnIndex("ORDER_ID"));
                String messenger = res.getString(res.getColumnIndex("MESSENGER"));
                String status = res.getString(res.getColumnIndex("STATUS"));
                int selectedPhone = res.getInt(res.getColumnIndex("SELECTED_PHONE"));
                long selectedAddress = res.getLong(res.getColumnIndex("SELECTED_ADDRESS"));

                PocketOrder po = new PocketOrder(id, customer_history_id, order_id, messenger, status, selectedPhone, selectedAddress);
                // orderService must hold an OrderServiceImpl; any other implementation throws
                // ClassCastException, which is logged and rethrown.
                po.setOrder(((OrderServiceImpl) orderService).getOrder((order_id)));
                po.setCustomerHistory(customerService.getCustomerHistoryWithHID(customer_history_id));
                po.setCustomerAddressHistory(customerService.getCustomerAddresHistoryWithHID(selectedAddress));

                // The courier id already on the object is replaced by the user history ID of the
                // order's courier record only when it is neither -1 nor 0.
                if (po.getCourierid() != -1 && po.getCourierid() != 0) {
                    po.setCourierid(orderService.getCourierOrderWithOrder(order_id).getUserHistoryId());
                }

                return po;
            }

        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("getPockerOrder db error.", errorMsg, e);
            // Rethrows the original exception after logging, so callers see the failure instead of
            // a null.
            throw e;
        }

        return null;
    }




}
