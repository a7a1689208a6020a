/*
 * Writes go straight to EXPENSES, one statement each without a transaction. With a LOCALDB action
 * they then queue a cloud operation carrying the row read back through the dao. Id generation,
 * single-row reads and the cloud operation service come from ExpenseDaoImpl through dao(). All
 * list and range reads share expenses(), and the first and last dates share expenseDate(). Dates
 * are written and compared as text in format()'s pattern, whose fixed-width fields make text order
 * match time order, so ORDER BY, BETWEEN, MIN and MAX on DATE follow time.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.ExpenseDao;
import com.fenmeria.dao.ExpenseDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;
import com.fenmeria.model.ReposException;
import com.fenmeria.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Service over EXPENSES and ARCHIVE_EXPENSES. Dates are stored as text in the pattern
 * ExpenseDaoImpl reads. Writes with the LOCALDB action are queued for the cloud too.
 */
public final class ExpenseServiceImpl implements ExpenseService {

    /**
     * Must hold an ExpenseDaoImpl, because dao() casts it for id generation, existence checks and
     * cloud queueing.
     */
    public ExpenseDao expenseDao;

    /**
     * Shared by both tables, so EXPENSES and ARCHIVE_EXPENSES must both have these columns.
     */
    private static final String COLUMNS = "ID, NAME, AMOUNT, TYPE, DATE, NOTE, TYPECODE, PAYMENT_STATUS, NOTIFICATION_STATUS";

    private ExpenseDaoImpl dao() {
        return (ExpenseDaoImpl) expenseDao;
    }

    /**
     * A new formatter per call, so no SimpleDateFormat instance is shared between threads. Because
     * of the default zone, a stored text is read back as the same wall-clock time in whatever zone
     * the device has at that moment.
     */
    private static SimpleDateFormat format() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat;
    }

    /**
     * ID is left out so update can match it in the WHERE clause; insert adds it itself.
     */
    private ContentValues values(Expense expense) {
        ContentValues values = new ContentValues();
        values.put("NAME", expense.getName());
        values.put("AMOUNT", expense.getAmount());
        values.put("TYPE", expense.getType());
        values.put("TYPECODE", expense.getTypecode());
        // A null date is stored as NULL; such rows sort first under ORDER BY DATE and never fall
        // inside a BETWEEN range. Milliseconds are dropped by the pattern.
        values.put("DATE", expense.getDate() == null ? null : format().format(expense.getDate()));
        values.put("NOTE", expense.getNote());
        values.put("PAYMENT_STATUS", expense.getPaymentStatus());
        values.put("NOTIFICATION_STATUS", expense.getNotificationStatus());
        return values;
    }

    /**
     * An expense with id -1 or 0 gets one generated from the current time.
     */
    @Override
    public void insert(Expense expense, String action) {
        // Unlike CustomerServiceImpl, the chosen id is not written back, so the caller's expense
        // keeps -1 or 0.
        long id = (expense.getId() != -1L && expense.getId() != 0L) ? expense.getId() : dao().checkIfExistsAndGenerateNewID(System.currentTimeMillis());
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            ContentValues values = values(expense);
            values.put("ID", id);
            // A failed insert is logged and rethrown before the cloud step, so nothing is queued
            // for it.
            db.insertOrThrow("EXPENSES", null, values);
        } catch (Throwable e) {
            ExpenseDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e);
            throw e;
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.EXPENSES, id, Constants.CloudOperationType.INSERT);
            // The expense sent to the cloud is read back from the table, not taken from the
            // caller's object.
            new CloudDataOperationRepository().insertUpdateExpense(dao().getExpenseInfo(id), operationId);
        }
    }

    /**
     * Stores an expense received from the cloud: an existing id is updated, a new one inserted.
     */
    @Override
    public void create(Expense expense, String action) {
        // Example: an incoming expense with id 7 that is already stored is updated, otherwise it
        // is inserted under 7. The action passes through, so a LOCALDB action also queues.
        if (dao().getExpenseInfo(expense.getId()) != null) {
            update(expense, action);
        } else {
            insert(expense, action);
        }
    }

    @Override
    public void update(Expense expense, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // Only EXPENSES is updated; an id that exists only in ARCHIVE_EXPENSES changes
            // nothing.
            db.update("EXPENSES", values(expense), "ID=?", new String[]{String.valueOf(expense.getId())});
        } catch (Throwable e) {
            ExpenseDaoImpl.logger.recordException("db error. update: ", Util.getErrorMsg(e), e);
            throw e;
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.EXPENSES, expense.getId(), Constants.CloudOperationType.UPDATE);
            new CloudDataOperationRepository().insertUpdateExpense(dao().getExpenseInfo(expense.getId()), operationId);
        }
    }

    @Override
    public void delete(Expense expense, String action) {
        delete(expense.getId(), action);
    }

    @Override
    public void delete(long id, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // Rows in ARCHIVE_EXPENSES are not touched.
            db.delete("EXPENSES", "ID=?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            ExpenseDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e);
            throw e;
        }
        if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            long operationId = CloudOperationServiceImpl.queue(dao().cloudOperationService, Constants.TableName.EXPENSES, id, Constants.CloudOperationType.DELETE);
            new CloudDataOperationRepository().deleteCloudData(Constants.TableName.EXPENSES.getDescription(), id, operationId);
        }
    }

    @Override
    public Expense getExpenseInfo(long expenseId) {
        return dao().getExpenseInfo(expenseId);
    }

    private ArrayList<Expense> expenses(String table, String where, String[] args) throws ReposException {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<Expense> list = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = format();
        // The where text follows the table name directly, so it must be empty or begin with a
        // space. One parser is reused for every row.
        try (Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM " + table + where + " ORDER BY DATE", args)) {
            while (cursor.moveToNext()) {
                String date = cursor.getString(cursor.getColumnIndex("DATE"));
                list.add(new Expense(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("NAME")),
                        cursor.getDouble(cursor.getColumnIndex("AMOUNT")), date == null ? null : simpleDateFormat.parse(date),
                        cursor.getString(cursor.getColumnIndex("NOTE")), cursor.getString(cursor.getColumnIndex("TYPE")),
                        cursor.getInt(cursor.getColumnIndex("TYPECODE")), cursor.getInt(cursor.getColumnIndex("PAYMENT_STATUS")),
                        cursor.getInt(cursor.getColumnIndex("NOTIFICATION_STATUS"))));
            }
            return list;
        } catch (ParseException e) {
            ExpenseDaoImpl.logger.recordException("db error. getExpenseList: ", Util.getErrorMsg(e), e);
            throw new ReposException(e.getMessage());
        } catch (Throwable e) {
            ExpenseDaoImpl.logger.recordException("db error. getExpenseList: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public ArrayList<Expense> getExpenseList() throws ReposException {
        return expenses("EXPENSES", "", null);
    }

    @Override
    public ArrayList<Expense> getArchiveExpenseList() throws ReposException {
        return expenses("ARCHIVE_EXPENSES", "", null);
    }

    /**
     * The expenses dated from startDate to endDate, both included.
     */
    @Override
    public ArrayList<Expense> getExpenseListWithDates(Date startDate, Date endDate) throws ReposException {
        // BETWEEN on the formatted text includes both ends to the second. For example, an endDate
        // at 10:15:30.900 formats to 10:15:30, so an expense stored at 10:15:30 is included.
        return expenses("EXPENSES", " WHERE DATE BETWEEN ? AND ?", new String[]{format().format(startDate), format().format(endDate)});
    }

    @Override
    public ArrayList<Expense> getArchieveExpenseListWithDates(Date startDate, Date endDate) throws ReposException {
        return expenses("ARCHIVE_EXPENSES", " WHERE DATE BETWEEN ? AND ?", new String[]{format().format(startDate), format().format(endDate)});
    }

    /**
     * The earliest or latest expense date over both tables; now when there are no expenses.
     */
    private Date expenseDate(String aggregate) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // The aggregate name is joined into the SQL, and its callers pass only MIN or MAX. MIN and
        // MAX skip NULL dates, and over no rows they still return one row holding NULL, which
        // becomes the current time.
        try (Cursor cursor = db.rawQuery("SELECT " + aggregate + "(DATE) FROM (SELECT DATE FROM EXPENSES UNION ALL SELECT DATE FROM ARCHIVE_EXPENSES)", null)) {
            String date = cursor.moveToNext() ? cursor.getString(0) : null;
            return date == null ? new Date(System.currentTimeMillis()) : format().parse(date);
        } catch (ParseException e) {
            // An unparseable stored date also yields the current time instead of an error, unlike
            // the list reads.
            ExpenseDaoImpl.logger.recordException("db error. expenseDate: ", Util.getErrorMsg(e), e);
            return new Date(System.currentTimeMillis());
        } catch (Throwable e) {
            ExpenseDaoImpl.logger.recordException("db error. expenseDate: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public Date getDateFromHasFirstPaymentExpense() {
        return expenseDate("MIN");
    }

    @Override
    public Date getDateFromHasLastPaymentExpense() {
        return expenseDate("MAX");
    }
}
