package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final LoggerUtil logger = new LoggerUtil( DatabaseHelper.class );

    /**
     * Recomputes PAYMENT_STATUS for every EXPENSES row from its DATE. All rows are read first and
     * written only after the cursor is closed.
     */
    public static void updateExpensesTable(SQLiteDatabase db) {
        String sql = "SELECT ID,NAME ,AMOUNT, TYPE, DATE, NOTE,TYPECODE, PAYMENT_STATUS, NOTIFICATION_STATUS FROM EXPENSES";

        ArrayList<Expense> updateExpenses = new ArrayList<>();
        Expense expense;
        SimpleDateFormat
            secondsDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        secondsDateFormat.setTimeZone( TimeZone.getDefault() );

        // A read or parse error is logged and ends the scan. Rows collected before it are still
        // updated below.
        try (Cursor cursor = db.rawQuery( sql, null )) {
            while( cursor.moveToNext() ) {
                long id = cursor.getInt( cursor.getColumnIndex( "ID" ) );
                String name = cursor.getString( cursor.getColumnIndex( "NAME" ) );
                double amount = cursor.getDouble( cursor.getColumnIndex( "AMOUNT" ) );

                String type = cursor.getString( cursor.getColumnIndex( "TYPE" ) );
                String dateDb = cursor.getString( cursor.getColumnIndex( "DATE" ) );
                String note = cursor.getString( cursor.getColumnIndex( "NOTE" ) );
                int typecode = cursor.getInt( cursor.getColumnIndex( "TYPECODE" ) );
                int notificationStatus = (int) cursor.getInt( cursor.getColumnIndex(
                    "NOTIFICATION_STATUS" ) );
                int paymentStatus = 0;
                // DATE must match the "yyyy-MM-dd HH:mm:ss" pattern in the device time zone.
                // Otherwise ParseException stops the scan.
                Date dateShort = secondsDateFormat.parse( dateDb );
                Date dateL = secondsDateFormat.parse( dateDb );
                // Taken per row from the device clock, so the split between paid and unpaid
                // depends on when the upgrade runs.
                Date now = new Date();
                // expenses dated in the future are still to be paid, the others are considered paid
                Constants.ExpensePaymentStatus paymentStatuss =
                    (dateL != null && (dateL.after( now ))) ? Constants.ExpensePaymentStatus.TO_BE_PAID : Constants.ExpensePaymentStatus.PAID;
                // Stored as the enum ordinal, so reordering ExpensePaymentStatus constants would
                // change the meaning of stored values.
                paymentStatus = paymentStatuss.ordinal();
                expense = new Expense( id, name, amount, dateShort, note, type, typecode,
                    paymentStatus, notificationStatus );
                updateExpenses.add( expense );
            }
        } catch( Throwable e ) {
            logger.recordException( "updateExpensesTable oldVersion < 63", Util.getErrorMsg( e ),
                e );
        }

        // A failed update is logged and rethrown, so the remaining rows are left unchanged.
        for( Expense ex : updateExpenses ) {
            ContentValues updateValues = new ContentValues();
            try {
                updateValues.clear();
                updateValues.put( "ID", ex.getId() );
                updateValues.put( "NAME", ex.getName() );
                updateValues.put( "AMOUNT", ex.getAmount() );
                updateValues.put( "TYPE", ex.getType() );
                // Formatted with the same pattern used for parsing, so DATE keeps its text format.
                updateValues.put( "DATE",
                    ((ex.getDate() == null) ? null : secondsDateFormat.format( ex.getDate() )) );
                updateValues.put( "NOTE", ex.getNote() );
                updateValues.put( "TYPECODE", ex.getTypecode() );
                updateValues.put( "PAYMENT_STATUS", ex.getPaymentStatus() );
                updateValues.put( "NOTIFICATION_STATUS", ex.getNotificationStatus() );
                db.update(
                    "EXPENSES",
                    updateValues,
                    "ID" + "=?",
                    new String[]{Long.toString( ex.getId() )} );
            } catch( Throwable e ) {
                logger.recordException( "updateExpensesTable oldVersion < 63 db error. update:",
                    Util.getErrorMsg( e ), e );
                throw e;
            }
        }
    }

    public static void updateSchemaChangesTable(SQLiteDatabase db,
                                                int versionNumber,
                                                String versionName,
                                                String schemaDate) {
        logger.method(   "updateSchemaChangesTable DataBase updated to new version("
            + versionNumber
            + ").", "start", false);
        String sql = "INSERT OR REPLACE INTO [SchemaChanges] ("
            + "[ID]"
            + ", [Description] "
            + ",[DateApplied] "
            + ") VALUES ( "
            + "?"
            + ","
            + "?"
            + ","
            + "?"
            + ");";
        // Parameters bind in order to ID, Description and DateApplied.
        db.execSQL( sql, new Object[]{versionNumber, versionName, schemaDate} );
    }
}
