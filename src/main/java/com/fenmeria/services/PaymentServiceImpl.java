/*
 * Keeps the app's payment records in PAYMENT_HISTORY and its debt records in DEBT, writing through
 * ContentValues and reading with raw queries. Writes format Date fields with the dateFormat held
 * by the PaymentDaoImpl in paymentDao, and fall back to the model's stored text when a Date is
 * null. Reads parse PURCHASE_DATE and EXPIRE_DATE with a fixed "yyyy/MM/dd HH:mm:ss" pattern in
 * the default time zone. Write methods log and rethrow any failure, while read methods log it and
 * return what they have collected so far.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.PaymentDao;
import com.fenmeria.dao.PaymentDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.DebtModel;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class PaymentServiceImpl implements PaymentService {
    /**
     * Must hold a PaymentDaoImpl. insert and update read its dateFormat outside their try block,
     * so a null or a different PaymentDao fails there without being logged.
     */
    public PaymentDao paymentDao;

    /**
     * Adds a new PAYMENT_HISTORY row without writing ID. Every other listed column comes from the
     * model, with the ints and the price boxed for ContentValues.
     */
    public final void insert(FirebaseModelPayment paymentModel) {
        DateFormat dateFormat = ((PaymentDaoImpl) paymentDao).dateFormat;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("NAME", paymentModel.getPackageName());
            // A non-null Date is formatted; otherwise the model's text value is stored unchanged,
            // and it may be null. The read methods parse either form with their fixed pattern, so
            // fallback text in another form makes them fail.
            values.put("PURCHASE_DATE",
                    paymentModel.getPurchasedDate() == null ? paymentModel.getPurcDate()
                            : dateFormat.format(paymentModel.getPurchasedDate()));
            values.put("EXPIRE_DATE",
                    paymentModel.getEndDate() == null ? paymentModel.getExpDate()
                            : dateFormat.format(paymentModel.getEndDate()));
            values.put("ORDERNO", paymentModel.getVirtualPosOrderId());
            values.put("ACTIVE", Integer.valueOf(paymentModel.getActive()));
            values.put("PAID_PRICE", Double.valueOf(paymentModel.getPaidPrice()));
            values.put("TYPE", Integer.valueOf(paymentModel.getType()));
            values.put("STATUS", paymentModel.getStatus());
            values.put("REFRESHED_COUNT", Integer.valueOf(paymentModel.getRefreshedMonths()));
            values.put("STATE", Integer.valueOf(paymentModel.getState()));
            // insertOrThrow raises an SQLException on failure, which is logged and then rethrown
            // to the caller.
            db.insertOrThrow("PAYMENT_HISTORY", null, values);
        } catch (Throwable e) {
            PaymentDaoImpl.logger.recordException("insert db error.", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Overwrites every listed column of the row whose ID equals the model's id, using the same
     * date fallback as insert.
     */
    public final void update(FirebaseModelPayment paymentModel) {
        DateFormat dateFormat = ((PaymentDaoImpl) paymentDao).dateFormat;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("NAME", paymentModel.getPackageName());
            values.put("PURCHASE_DATE",
                    paymentModel.getPurchasedDate() == null ? paymentModel.getPurcDate()
                            : dateFormat.format(paymentModel.getPurchasedDate()));
            values.put("EXPIRE_DATE",
                    paymentModel.getEndDate() == null ? paymentModel.getExpDate()
                            : dateFormat.format(paymentModel.getEndDate()));
            values.put("ORDERNO", paymentModel.getVirtualPosOrderId());
            values.put("ACTIVE", Integer.valueOf(paymentModel.getActive()));
            values.put("PAID_PRICE", Double.valueOf(paymentModel.getPaidPrice()));
            values.put("TYPE", Integer.valueOf(paymentModel.getType()));
            values.put("STATUS", paymentModel.getStatus());
            values.put("REFRESHED_COUNT", Integer.valueOf(paymentModel.getRefreshedMonths()));
            values.put("STATE", Integer.valueOf(paymentModel.getState()));
            // The row count returned by update is ignored, so an id with no matching row changes
            // nothing and raises no error.
            db.update("PAYMENT_HISTORY", values, "ID=?", new String[]{Integer.toString(paymentModel.getId())});
        } catch (Throwable e) {
            PaymentDaoImpl.logger.recordException("update db error.", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Builds one model per PAYMENT_HISTORY row with its dates parsed to Date values; a null column
     * stays null.
     */
    public final ArrayList<FirebaseModelPayment> getPaymentList() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        ArrayList<FirebaseModelPayment> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ID,NAME,PURCHASE_DATE,EXPIRE_DATE,ORDERNO ,ACTIVE ,PAID_PRICE ,TYPE , STATUS , REFRESHED_COUNT , STATE FROM PAYMENT_HISTORY",
                null)) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String purchaseDateText = cursor.getString(cursor.getColumnIndex("PURCHASE_DATE"));
                // A date in another form makes parse throw, which ends the loop, so the returned
                // list holds only the rows read before the bad one.
                Date purchaseDate = purchaseDateText == null ? null : dateFormat.parse(purchaseDateText);
                String expireDateText = cursor.getString(cursor.getColumnIndex("EXPIRE_DATE"));
                Date expireDate = expireDateText == null ? null : dateFormat.parse(expireDateText);
                String orderNo = cursor.getString(cursor.getColumnIndex("ORDERNO"));
                int active = cursor.getInt(cursor.getColumnIndex("ACTIVE"));
                double paidPrice = cursor.getDouble(cursor.getColumnIndex("PAID_PRICE"));
                // STATUS is read before TYPE, but the constructor below takes them in type, status
                // order.
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                int refreshedCount = cursor.getInt(cursor.getColumnIndex("REFRESHED_COUNT"));
                int state = cursor.getInt(cursor.getColumnIndex("STATE"));
                list.add(new FirebaseModelPayment(id, name, purchaseDate, expireDate, orderNo, active, paidPrice,
                        type, status, refreshedCount, state));
            }
        } catch (Throwable e) {
            // Errors are logged and not rethrown, so a failure yields a partial or empty list
            // rather than an exception.
            PaymentDaoImpl.logger.recordException("getPaymentList db error. getServiceName", Util.getErrorMsg(e), e);
            e.getStackTrace();
        }
        return list;
    }

    /**
     * START_DATE and EXPIRE_DATE are written exactly as the model's strings, with no formatting,
     * and failures are rethrown after logging.
     */
    public final void insertDebt(DebtModel debtModel) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("AMOUNT", Double.valueOf(debtModel.getAmount()));
            values.put("START_DATE", debtModel.getStartDate());
            values.put("STATE", Integer.valueOf(debtModel.getState()));
            values.put("EXPIRE_DATE", debtModel.getExpireDate());
            db.insertOrThrow("DEBT", null, values);
        } catch (Throwable e) {
            PaymentDaoImpl.logger.recordException("insertDebt db error.", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Returns every DEBT row with both dates kept as stored text; an empty table, or a failure on
     * the first row, gives an empty list.
     */
    public final ArrayList<DebtModel> getDebtList() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        ArrayList<DebtModel> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ID,AMOUNT,START_DATE, STATE , EXPIRE_DATE FROM DEBT", null)) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                double amount = cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
                String startDate = cursor.getString(cursor.getColumnIndex("START_DATE"));
                int state = cursor.getInt(cursor.getColumnIndex("STATE"));
                String expireDate = cursor.getString(cursor.getColumnIndex("EXPIRE_DATE"));
                list.add(new DebtModel(id, amount, startDate, expireDate, state));
            }
        } catch (Throwable e) {
            PaymentDaoImpl.logger.recordException("getDebtList db error.", Util.getErrorMsg(e), e);
            e.getStackTrace();
        }
        return list;
    }

    /**
     * Returns the last PAYMENT_HISTORY row whose ORDERNO equals the argument, or null if none
     * matches. A query or parse failure is logged and leaves the result from the rows read before
     * it.
     */
    public final FirebaseModelPayment getPaymentonHold(String orderNo) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        FirebaseModelPayment payment = null;
        try (Cursor cursor = db.rawQuery("SELECT ID,NAME,PURCHASE_DATE,EXPIRE_DATE,ORDERNO ,ACTIVE ,PAID_PRICE ,TYPE , STATUS , REFRESHED_COUNT , STATE FROM PAYMENT_HISTORY WHERE ORDERNO=?",
                new String[]{orderNo})) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String purchaseDate = cursor.getString(cursor.getColumnIndex("PURCHASE_DATE"));
                // Dates are only checked for a valid format; the model keeps them as text
                if (purchaseDate != null) {
                    dateFormat.parse(purchaseDate);
                }
                String expireDate = cursor.getString(cursor.getColumnIndex("EXPIRE_DATE"));
                if (expireDate != null) {
                    dateFormat.parse(expireDate);
                }
                String orderNumber = cursor.getString(cursor.getColumnIndex("ORDERNO"));
                int active = cursor.getInt(cursor.getColumnIndex("ACTIVE"));
                double paidPrice = cursor.getDouble(cursor.getColumnIndex("PAID_PRICE"));
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                int refreshedCount = cursor.getInt(cursor.getColumnIndex("REFRESHED_COUNT"));
                int state = cursor.getInt(cursor.getColumnIndex("STATE"));
                // Passes the date strings rather than Date values, so this uses a
                // FirebaseModelPayment constructor that takes text.
                payment = new FirebaseModelPayment(id, name, purchaseDate, expireDate, orderNumber, active, paidPrice,
                        type, status, refreshedCount, state);
            }
        } catch (Throwable e) {
            PaymentDaoImpl.logger.recordException("getPaymentonHold db error.", Util.getErrorMsg(e), e);
            e.getStackTrace();
        }
        return payment;
    }
}
