/*
 * Reads single expense records by ID from the local SQLite database, from either the EXPENSES or
 * the ARCHIVE_EXPENSES table, and finds a free expense id by probing upward from a candidate. Both
 * reads run a parameterised query, take the first row, parse its DATE text with the pattern
 * yyyy-MM-dd HH:mm:ss in the device's default time zone, and build an Expense; any failure is
 * logged and rethrown as ReposException. The constructor pulls services from the application's
 * Dagger component, so AppData.mainApplication.component must be set before an instance is made,
 * while the database comes from AppData.dbHelper on each call.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Expense;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExpenseDaoImpl implements ExpenseDao {
    // region Class Variables
    public final Logger log = LoggerFactory.getLogger(ExpenseDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(ExpenseDaoImpl.class);
    /**
     * Assigned once in the constructor from the application component.
     */
    public final CloudOperationService cloudOperationService;

    // endregion
    // region Constructors
    public ExpenseDaoImpl() {
        // Resolve OnlineSyncTableService
        AppComponent appComponent = AppData.mainApplication.component;
        // Each requireNonNull makes construction fail with NullPointerException if the component
        // is not built yet, and each cast needs the component to be the generated
        // DaggerAppComponent, else ClassCastException.
        Objects.requireNonNull(appComponent);
        ((DaggerAppComponent) appComponent).getOnlineSyncTableService();

        // Inject cloudOperationService
        DaggerAppComponent appComponent1 = (DaggerAppComponent) AppData.mainApplication.component;
        Objects.requireNonNull(appComponent1);
        this.cloudOperationService = appComponent1.getCloudOperationService();

        // Resolve SystemStatusService
        AppComponent appComponent3 = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent3);
        ((DaggerAppComponent) appComponent3).getSystemStatusService();
    }
    // endregion
    // region Read

    public static Expense getArchiveExpenseInfo(long expenseId) throws ReposException {
        logger.method("getExpenseInfo", "start", Boolean.FALSE);
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // A new formatter per call keeps it unshared, which matters because SimpleDateFormat is
        // not thread-safe and this static method can run on any thread.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone tz = TimeZone.getDefault();
        // The DATE text carries no zone, so it is read as local time in the current default zone;
        // changing that default shifts the returned instant.
        simpleDateFormat.setTimeZone(tz);
        // Unlike getExpenseInfo, this query selects ID and the Expense takes its id from the row.
        final String SQL_QUERY = "SELECT ID, NAME ,"
                + "AMOUNT, "
                + "TYPE, "
                + "DATE, "
                + "NOTE , "
                + "TYPECODE , "
                + "PAYMENT_STATUS, NOTIFICATION_STATUS FROM ARCHIVE_EXPENSES WHERE ID=?";
        // Only the first matching row is read. With no matching row, nothing is built and the
        // method returns null.
        try (Cursor cursor = db.rawQuery(SQL_QUERY, new String[]{String.valueOf(expenseId)})) {
            if (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                String title = cursor.getString(cursor.getColumnIndex("NAME"));
                double amount = cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String date = cursor.getString(cursor.getColumnIndex("DATE"));
                String note = cursor.getString(cursor.getColumnIndex("NOTE"));
                int typeCode = cursor.getInt(cursor.getColumnIndex("TYPECODE"));
                int paymentStatus = cursor.getInt(cursor.getColumnIndex("PAYMENT_STATUS"));
                int notificationStatus = cursor.getInt(cursor.getColumnIndex("NOTIFICATION_STATUS"));

                Date theDate = null;
                // DATE text that does not match the pattern throws here, and the catch below turns
                // that into ReposException instead of returning an Expense.
                theDate = simpleDateFormat.parse(date);
                Expense expense = new Expense(id, title, amount, theDate, note, type, typeCode, paymentStatus, notificationStatus);
                return expense;
            }
        } catch (Throwable th) {
            // Any Throwable, cursor or parse error alike, is logged and then wrapped; the new
            // ReposException carries only the message text of th.
            logger.recordException("getArchiveExpenseInfo getUser:", Util.getErrorMsg(th), th);
            throw new ReposException(th.getMessage());
        }
        return null;
    }


    /**
     * Returns the first id, counting up from id, that has no EXPENSES row; e.g. with rows 5 and 6
     * present, a call with 5 checks 5, then 6, then 7 and returns 7. Each taken id adds one
     * recursive call, and the lock is this instance, re-entered by every recursive call. The id is
     * only checked, not reserved.
     */
    public final synchronized long checkIfExistsAndGenerateNewID(long id) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        final String SQL_QUERY = "SELECT * FROM EXPENSES WHERE ID=?";
        Cursor cursor = db.rawQuery(SQL_QUERY, new String[]{String.valueOf(id)});
        // getCount is the number of matching rows, so zero means the id is free.
        if (cursor.getCount() <= 0) {
            cursor.close();
            // not exists, use this id
            return id;
        }
        cursor.close();
        // exists, try the next id

        return checkIfExistsAndGenerateNewID(id + 1);
    }

    @SneakyThrows
    public final Expense getExpenseInfo(long expenseId) {
        logger.method("getExpenseInfo", "start", Boolean.FALSE);
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone tz = TimeZone.getDefault();
        simpleDateFormat.setTimeZone(tz);
        // ID is not selected; the Expense is built with expenseId itself, which equals the matched
        // row's ID.
        final String SQL_QUERY = "SELECT NAME ,"
                + "AMOUNT, "
                + "TYPE, "
                + "DATE, "
                + "NOTE , "
                + "TYPECODE , "
                + "PAYMENT_STATUS, NOTIFICATION_STATUS FROM EXPENSES WHERE ID=?";
        try (Cursor cursor = db.rawQuery(SQL_QUERY, new String[]{String.valueOf(expenseId)})) {
            if (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex("NAME"));
                double amount = cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String date = cursor.getString(cursor.getColumnIndex("DATE"));
                String note = cursor.getString(cursor.getColumnIndex("NOTE"));
                int typeCode = cursor.getInt(cursor.getColumnIndex("TYPECODE"));
                int paymentStatus = cursor.getInt(cursor.getColumnIndex("PAYMENT_STATUS"));
                int notificationStatus = cursor.getInt(cursor.getColumnIndex("NOTIFICATION_STATUS"));

                Date theDate = null;
                theDate = simpleDateFormat.parse(date);
                return new Expense(expenseId, title, amount, theDate, note, type, typeCode, paymentStatus, notificationStatus);
            }
        } catch (Throwable th) {
            logger.recordException("getExpenseInfo getUser:", Util.getErrorMsg(th), th);
            throw new ReposException(th.getMessage());
        }
        return null;
    }
    // endregion
}
