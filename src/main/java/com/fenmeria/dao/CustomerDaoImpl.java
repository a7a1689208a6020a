/*
 * Loads every address row of one customer from the local database and turns each row into a
 * Customer.CustomerAddress, logging and rethrowing any failure.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Customer;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.util.ArrayList;

/**
 * Customer storage. The customer screens run most queries themselves and log through this
 * class's logger.
 */
public final class CustomerDaoImpl implements CustomerDao {

    /**
     * Static so that the static getCustomerAddressList can log without an instance.
     */
    public static final LoggerUtil logger = new LoggerUtil(CustomerDaoImpl.class);

    /**
     * The empty constructor does not set this field, so it is null on a new instance until a
     * caller assigns it.
     */
    public CloudOperationService cloudOperationService;

    public CustomerDaoImpl() {
    }

    /**
     * Every stored address of the customer, in CUSTOMER_ADDRESSES row order.
     */
    public static ArrayList<Customer.CustomerAddress> getCustomerAddressList(long customerId) {
        ArrayList<Customer.CustomerAddress> list = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // The id is bound as a ? parameter, not pasted into the SQL. try-with-resources closes the
        // cursor on the normal path and on the rethrow path.
        try (Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER_ADDRESSES WHERE CUSTOMER_ID=?",
                new String[]{String.valueOf(customerId)})) {
            while (cursor.moveToNext()) {
                // getColumnIndex returns -1 for a column the table lacks, and the getter then
                // throws into the catch below.
                list.add(new Customer.CustomerAddress(
                        cursor.getLong(cursor.getColumnIndex("ID")),
                        customerId,
                        cursor.getString(cursor.getColumnIndex("PHONE")),
                        cursor.getInt(cursor.getColumnIndex("ADDRESS_TYPE")),
                        cursor.getString(cursor.getColumnIndex("ADDRESS_TITLE")),
                        cursor.getString(cursor.getColumnIndex("ADDRESS")),
                        cursor.getString(cursor.getColumnIndex("ADDRESS_DESC")),
                        cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"))));
            }
        } catch (Throwable e) {
            logger.recordException("getCustomerAddressList", Util.getErrorMsg(e), e);
            // Rethrows the same Throwable after logging, so a caller never gets a partial list.
            throw e;
        }
        // No matching rows gives an empty list, never null.
        return list;
    }
}
