/*
 * Reads run raw queries on CUSTOMERS and the two history tables, then fill each result with its
 * address rows in a second pass after the cursor is closed. insertCustomer and updateCustomer
 * write the CUSTOMERS row and call writeAddressesAndHistory inside one transaction. That helper
 * replaces the address rows and adds a customer snapshot plus one address snapshot per address,
 * linked by CUSTOMER_HID. Only after the transaction ends does queue read the stored rows back and
 * hand them, with queued cloud operation ids, to CloudDataOperationRepository. New ids come from
 * newId as clock milliseconds bumped past any taken value.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.CustomerDao;
import com.fenmeria.dao.CustomerDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;
import com.fenmeria.util.Util;

import java.util.ArrayList;

/**
 * Service over the customer tables. Every insert or update adds a history row for the customer
 * and one per address, which orders point to. Writes with the LOCALDB action are queued for the
 * cloud too. Failures are logged through CustomerDaoImpl.logger and rethrown.
 */
public final class CustomerServiceImpl implements CustomerService {

    /**
     * Must hold a CustomerDaoImpl, because dao() casts it. The cast is reached on every LOCALDB
     * write, so another implementation fails there with ClassCastException after the local rows
     * are already written.
     */
    public CustomerDao customerDao;

    /**
     * Used only to reach cloudOperationService when queueing cloud operations.
     */
    private CustomerDaoImpl dao() {
        return (CustomerDaoImpl) customerDao;
    }

    /**
     * Starts at the current time in milliseconds and counts up until no row of the table holds the
     * value in the column; for example, at time 1000 with 1000 and 1001 taken it returns 1002.
     * Table and column are joined into the SQL text, and callers pass fixed names. Callers run it
     * inside their write transaction, so the check and the insert that uses the id see the same
     * rows.
     */
    private static long newId(SQLiteDatabase db, String table, String column) {
        long id = System.currentTimeMillis();
        while (DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + table + " WHERE " + column + "=?", new String[]{String.valueOf(id)}) > 0) {
            id++;
        }
        return id;
    }

    /**
     * Returns null when no customer has the id; the addresses are filled in.
     */
    @Override
    public Customer getCustomer(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Customer customer = null;
        try (Cursor cursor = db.rawQuery("SELECT ID, NAME, PHONE, E_MAIL, NOTE, COUNTRY_CODE, UID FROM CUSTOMERS WHERE ID=?", new String[]{String.valueOf(id)})) {
            if (cursor.moveToNext()) {
                customer = read(cursor);
            }
        } catch (Throwable e) {
            // Every failure, including unchecked ones, is logged and then rethrown unchanged.
            // Rethrowing the caught Throwable compiles without a throws clause because the try
            // block throws no checked exceptions.
            CustomerDaoImpl.logger.recordException("db error. getCustomer: ", Util.getErrorMsg(e), e);
            throw e;
        }
        // Addresses are loaded only for a found customer, after the cursor has closed, so a
        // missing id returns null without a second query.
        if (customer != null) {
            customer.setCustomerAddressList(CustomerDaoImpl.getCustomerAddressList(id));
        }
        return customer;
    }

    /**
     * Looks columns up by name, so the SELECT order does not matter. Each name used here must be
     * in the SELECT, or getColumnIndex gives -1 and the getter fails.
     */
    private static Customer read(Cursor cursor) {
        return new Customer(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("NAME")),
                cursor.getString(cursor.getColumnIndex("PHONE")), cursor.getString(cursor.getColumnIndex("E_MAIL")),
                cursor.getString(cursor.getColumnIndex("NOTE")), cursor.getString(cursor.getColumnIndex("COUNTRY_CODE")),
                cursor.getString(cursor.getColumnIndex("UID")));
    }

    /**
     * Every customer with its addresses, by name.
     */
    @Override
    public ArrayList<Customer> getCustomerListInfo() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<Customer> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ID, NAME, PHONE, E_MAIL, NOTE, COUNTRY_CODE, UID FROM CUSTOMERS ORDER BY NAME", null)) {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } catch (Throwable e) {
            CustomerDaoImpl.logger.recordException("db error. getCustomerListInfo: ", Util.getErrorMsg(e), e);
            throw e;
        }
        // One extra address query per customer, run after the main cursor is closed.
        for (Customer customer : list) {
            customer.setCustomerAddressList(CustomerDaoImpl.getCustomerAddressList(customer.getId()));
        }
        return list;
    }

    /**
     * ID is left out because updateCustomer matches it in the WHERE clause and insertCustomer adds
     * it itself.
     */
    private static ContentValues values(Customer customer) {
        ContentValues values = new ContentValues();
        values.put("NAME", customer.getName());
        values.put("PHONE", customer.getPhone());
        values.put("E_MAIL", customer.getEmail());
        values.put("NOTE", customer.getNote());
        values.put("COUNTRY_CODE", customer.getCountryCode());
        values.put("UID", customer.getUid());
        return values;
    }

    /**
     * Writes the addresses of the customer and the history rows of the customer as it is now.
     * Returns the id of the customer history row.
     */
    private long writeAddressesAndHistory(SQLiteDatabase db, long customerId, Customer customer) {
        ContentValues values = new ContentValues();
        // Each call makes a new snapshot row, so every save of a customer adds to CUSTOMER_HISTORY
        // even when nothing changed.
        long historyId = newId(db, "CUSTOMER_HISTORY", "HID");
        values.put("HID", historyId);
        values.put("ID", customerId);
        values.put("NAME", customer.getName());
        values.put("PHONE", customer.getPhone());
        values.put("E_MAIL", customer.getEmail());
        values.put("NOTE", customer.getNote());
        values.put("COUNTRY_CODE", customer.getCountryCode());
        values.put("UID", customer.getUid());
        // Its HID becomes the CUSTOMER_HID of each address snapshot written below.
        db.insertOrThrow("CUSTOMER_HISTORY", null, values);
        // All current address rows are removed and the list is rewritten. An address left out of
        // the list disappears from CUSTOMER_ADDRESSES, while its earlier snapshots stay in the
        // history table.
        db.delete("CUSTOMER_ADDRESSES", "CUSTOMER_ID=?", new String[]{String.valueOf(customerId)});
        // With a null list the customer ends with no addresses, and the snapshot has no address
        // rows.
        if (customer.getCustomerAddressList() != null) {
            for (Customer.CustomerAddress address : customer.getCustomerAddressList()) {
                // Ids other than -1 and 0 are kept, so a re-saved address keeps the id its earlier
                // snapshots hold. The delete above has already removed this customer's row with
                // that id.
                long addressId = (address.getId() != -1L && address.getId() != 0L) ? address.getId() : newId(db, "CUSTOMER_ADDRESSES", "ID");
                // Generated ids and the owner id are written back into the caller's address
                // objects.
                address.setId(addressId);
                address.setCustomerId(customerId);
                // The same ContentValues is reused for each address, so it is cleared of the
                // previous row's keys.
                values.clear();
                values.put("ID", addressId);
                values.put("CUSTOMER_ID", customerId);
                values.put("PHONE", address.getPhone());
                values.put("ADDRESS_TYPE", address.getAddressType());
                values.put("ADDRESS_TITLE", address.getAddressTitle());
                values.put("ADDRESS", address.getAddress());
                values.put("ADDRESS_DESC", address.getAddressDescription());
                values.put("COUNTRY_CODE", address.getCountryCode());
                db.insertOrThrow("CUSTOMER_ADDRESSES", null, values);
                values.remove("ID");
                // The address snapshot repeats the address columns and adds its own HID plus the
                // CUSTOMER_HID of this save's customer snapshot.
                values.put("HID", newId(db, "CUSTOMER_ADDRESSES_HISTORY", "HID"));
                values.put("ID", addressId);
                values.put("CUSTOMER_HID", historyId);
                db.insertOrThrow("CUSTOMER_ADDRESSES_HISTORY", null, values);
            }
        }
        return historyId;
    }

    /**
     * Queues two cloud operations: the customer with the given type, and its snapshot always as
     * INSERT. Each is sent with rows read back from the database, so the repository gets generated
     * ids and the stored addresses rather than the caller's object.
     */
    private void queue(long customerId, long historyId, Constants.CloudOperationType type) {
        CloudDataOperationRepository repository = new CloudDataOperationRepository();
        long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.CUSTOMERS, customerId, type);
        repository.insertUpdateCustomer(getCustomer(customerId), operationId);
        long historyOperationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.CUSTOMER_HISTORY, historyId, Constants.CloudOperationType.INSERT);
        repository.insertCustomerHistory(getCustomerHistoryWithHID(historyId), historyOperationId);
    }

    /**
     * A customer with id -1 or 0 gets one generated from the current time, and the customer
     * object takes that id.
     */
    @Override
    public void insertCustomer(Customer customer, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        long historyId;
        // The customer row, its snapshot and the address rows commit together. If any insert
        // throws, setTransactionSuccessful is skipped and endTransaction in finally rolls all of
        // them back.
        db.beginTransaction();
        try {
            // Example: a customer with id 0 gets newId's clock value, say 1000, and setId makes
            // the caller's object and the address rows use 1000.
            long id = (customer.getId() != -1L && customer.getId() != 0L) ? customer.getId() : newId(db, "CUSTOMERS", "ID");
            customer.setId(id);
            ContentValues values = values(customer);
            values.put("ID", id);
            db.insertOrThrow("CUSTOMERS", null, values);
            historyId = writeAddressesAndHistory(db, id, customer);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            CustomerDaoImpl.logger.recordException("db error. insertCustomer: ", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            db.endTransaction();
        }
        // Cloud queueing happens only after the transaction ends, so a failure in it leaves the
        // local rows committed. A null action throws NullPointerException at this point.
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            queue(customer.getId(), historyId, Constants.CloudOperationType.INSERT);
        }
    }

    @Override
    public void updateCustomer(Customer customer, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        long historyId;
        db.beginTransaction();
        try {
            // An id with no CUSTOMERS row updates nothing, yet the snapshot and address rows below
            // are still written.
            db.update("CUSTOMERS", values(customer), "ID=?", new String[]{String.valueOf(customer.getId())});
            historyId = writeAddressesAndHistory(db, customer.getId(), customer);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            CustomerDaoImpl.logger.recordException("db error. updateCustomer: ", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            db.endTransaction();
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            // Queued as UPDATE for the customer; the snapshot is still queued as INSERT.
            queue(customer.getId(), historyId, Constants.CloudOperationType.UPDATE);
        }
    }

    /**
     * Stores a customer received from the cloud: an existing id is updated, a new one inserted.
     */
    @Override
    public void createCustomer(Customer customer, String action) {
        // The existence check loads the full customer with its addresses. The chosen write then
        // receives the same action, so a LOCALDB action here also queues a cloud operation.
        if (getCustomer(customer.getId()) != null) {
            updateCustomer(customer, action);
        } else {
            insertCustomer(customer, action);
        }
    }

    /**
     * Removes the customer and the addresses; the history rows stay for the orders.
     */
    @Override
    public void deleteCustomer(long id, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // Addresses go first, so when both deletes succeed no address row is left for a
            // removed customer. The two statements are not wrapped in a transaction.
            db.delete("CUSTOMER_ADDRESSES", "CUSTOMER_ID=?", new String[]{String.valueOf(id)});
            db.delete("CUSTOMERS", "ID=?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            CustomerDaoImpl.logger.recordException("db error. deleteCustomer: ", Util.getErrorMsg(e), e);
            throw e;
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            // Only a DELETE operation for the customer is queued; nothing is queued for its
            // history.
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.CUSTOMERS, id, Constants.CloudOperationType.DELETE);
            new CloudDataOperationRepository().deleteCloudData(Constants.TableName.CUSTOMERS.getDescription(), id, operationId);
        }
    }

    @Override
    public void delete(long id, String action) {
        // Forwards unchanged, so both delete methods have the same effect.
        deleteCustomer(id, action);
    }

    private ArrayList<CustomerHistory> histories(String where, String[] args) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<CustomerHistory> list = new ArrayList<>();
        // The where text is appended straight after the table name, so callers pass it with a
        // leading space, as in WHERE HID=?, or empty with null args to read every row.
        try (Cursor cursor = db.rawQuery("SELECT HID, ID, NAME, PHONE, E_MAIL, NOTE, COUNTRY_CODE, UID FROM CUSTOMER_HISTORY" + where, args)) {
            while (cursor.moveToNext()) {
                list.add(new CustomerHistory(cursor.getLong(cursor.getColumnIndex("HID")), cursor.getLong(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("NAME")), cursor.getString(cursor.getColumnIndex("PHONE")),
                        cursor.getString(cursor.getColumnIndex("E_MAIL")), cursor.getString(cursor.getColumnIndex("NOTE")),
                        cursor.getString(cursor.getColumnIndex("COUNTRY_CODE")), cursor.getString(cursor.getColumnIndex("UID"))));
            }
        } catch (Throwable e) {
            CustomerDaoImpl.logger.recordException("db error. getCustomerHistory: ", Util.getErrorMsg(e), e);
            throw e;
        }
        // Each snapshot is filled with the address snapshots whose CUSTOMER_HID is its HID, one
        // query per snapshot after the cursor closes.
        for (CustomerHistory history : list) {
            history.setCustomerAddressHistoryList(addressHistories(" WHERE CUSTOMER_HID=?", new String[]{String.valueOf(history.getHistoryId())}));
        }
        return list;
    }

    private ArrayList<CustomerHistory.CustomerAddressHistory> addressHistories(String where, String[] args) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<CustomerHistory.CustomerAddressHistory> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT HID, ID, CUSTOMER_HID, CUSTOMER_ID, PHONE, ADDRESS_TYPE, ADDRESS_TITLE, ADDRESS, ADDRESS_DESC, COUNTRY_CODE FROM CUSTOMER_ADDRESSES_HISTORY" + where, args)) {
            while (cursor.moveToNext()) {
                // The constructor takes the customer history id before the address id, unlike the
                // SELECT column order.
                list.add(new CustomerHistory.CustomerAddressHistory(cursor.getLong(cursor.getColumnIndex("HID")),
                        cursor.getLong(cursor.getColumnIndex("CUSTOMER_HID")), cursor.getLong(cursor.getColumnIndex("ID")),
                        cursor.getLong(cursor.getColumnIndex("CUSTOMER_ID")), cursor.getString(cursor.getColumnIndex("PHONE")),
                        cursor.getInt(cursor.getColumnIndex("ADDRESS_TYPE")), cursor.getString(cursor.getColumnIndex("ADDRESS_TITLE")),
                        cursor.getString(cursor.getColumnIndex("ADDRESS")), cursor.getString(cursor.getColumnIndex("ADDRESS_DESC")),
                        cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"))));
            }
            return list;
        } catch (Throwable e) {
            CustomerDaoImpl.logger.recordException("db error. getCustomerAddressHistory: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Returns null when no history row has the id.
     */
    @Override
    public CustomerHistory getCustomerHistoryWithHID(long hid) {
        ArrayList<CustomerHistory> list = histories(" WHERE HID=?", new String[]{String.valueOf(hid)});
        // Only the first match is used; HIDs made by newId are unique in the table.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns null when no address history row has the id.
     */
    @Override
    public CustomerHistory.CustomerAddressHistory getCustomerAddresHistoryWithHID(long hid) {
        ArrayList<CustomerHistory.CustomerAddressHistory> list = addressHistories(" WHERE HID=?", new String[]{String.valueOf(hid)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public CustomerHistory getLastCustomerDataFromHistory(long customerId) {
        // With no history for the customer the max is 0, so this looks up HID 0 and returns null
        // unless such a row exists.
        return getCustomerHistoryWithHID(getMaxCustomerHistroyId(customerId));
    }

    @Override
    public CustomerHistory.CustomerAddressHistory getLastCustomerAddresDataFromHistory(long customerAddressId) {
        return getCustomerAddresHistoryWithHID(getMaxCustomerAddressHistroyId(customerAddressId));
    }

    /**
     * The newest history id of the customer, 0 when it has none.
     */
    @Override
    public long getMaxCustomerHistroyId(long customerId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // MAX over no rows yields NULL, which IFNULL turns into 0. HIDs from newId follow the
            // clock, so the largest locally made HID is the newest snapshot.
            return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(HID), 0) FROM CUSTOMER_HISTORY WHERE ID=?", new String[]{String.valueOf(customerId)});
        } catch (Throwable e) {
            CustomerDaoImpl.logger.recordException("db error. getMaxCustomerHistroyId: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * The newest history id of the address, 0 when it has none.
     */
    @Override
    public long getMaxCustomerAddressHistroyId(long customerAddressId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // Same rule for address snapshots, keyed by the address id.
            return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(HID), 0) FROM CUSTOMER_ADDRESSES_HISTORY WHERE ID=?", new String[]{String.valueOf(customerAddressId)});
        } catch (Throwable e) {
            CustomerDaoImpl.logger.recordException("db error. getMaxCustomerAddressHistroyId: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public ArrayList<CustomerHistory> getAllHistoryList() {
        return histories("", null);
    }

    /**
     * Stores a customer history row received from the cloud, with its address rows, unless its id
     * is already stored.
     */
    @Override
    public void create(CustomerHistory customerHistory) {
        // An HID already stored makes the call do nothing, so delivering the same snapshot twice
        // writes it once. Its address rows are not checked separately.
        if (getCustomerHistoryWithHID(customerHistory.getHistoryId()) != null) {
            return;
        }
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The snapshot and its address rows commit together or not at all.
        db.beginTransaction();
        try {
            // Keeps the incoming HIDs instead of calling newId, so local and cloud copies share
            // ids.
            values.put("HID", customerHistory.getHistoryId());
            values.put("ID", customerHistory.getCustomerId());
            values.put("NAME", customerHistory.getName());
            values.put("PHONE", customerHistory.getPhone());
            values.put("E_MAIL", customerHistory.getEmail());
            values.put("NOTE", customerHistory.getNote());
            values.put("COUNTRY_CODE", customerHistory.getCountryCode());
            values.put("UID", customerHistory.getUid());
            db.insertOrThrow("CUSTOMER_HISTORY", null, values);
            if (customerHistory.getCustomerAddressHistoryList() != null) {
                for (CustomerHistory.CustomerAddressHistory address : customerHistory.getCustomerAddressHistoryList()) {
                    values.clear();
                    values.put("HID", address.getHid());
                    values.put("ID", address.getCustomerAddressId());
                    // CUSTOMER_HID comes from the parent snapshot, not from the address object, so
                    // every address row links to this snapshot.
                    values.put("CUSTOMER_HID", customerHistory.getHistoryId());
                    values.put("CUSTOMER_ID", address.getCustomerId());
                    values.put("PHONE", address.getPhone());
                    values.put("ADDRESS_TYPE", address.getAddressType());
                    values.put("ADDRESS_TITLE", address.getAddressTitle());
                    values.put("ADDRESS", address.getAddress());
                    values.put("ADDRESS_DESC", address.getAddressDescription());
                    values.put("COUNTRY_CODE", address.getCountryCode());
                    // If one address HID is already stored, the insert throws and the whole
                    // snapshot, customer row included, is rolled back.
                    db.insertOrThrow("CUSTOMER_ADDRESSES_HISTORY", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            CustomerDaoImpl.logger.recordException("db error. createCustomerHistory: ", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }
}
