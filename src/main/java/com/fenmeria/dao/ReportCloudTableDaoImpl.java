/*
 * Builds sales, payment, stock and order reports by running raw SQL on the SQLite database from
 * AppData.dbHelper and turning each cursor row into ReportItem objects. Most methods take a start
 * and end date. Each date pair is bound through Util.toString to every placeholder pair, as an
 * inclusive start and an exclusive end, and live tables are merged with their ARCHIVE_
 * counterparts. Amounts are stored in hundredths and quantities in thousandths, so values are
 * divided by 100 or 1000 before they reach an item. Failures are logged through the shared
 * LoggerUtil and then rethrown, wrapped in ReposException or, in one method, kept silent.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReportItem;
import com.fenmeria.model.ReposException;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method is static and keeps its running totals in locals, so calls do not share state
 * through this class. The state they do share lives in AppData: the database helper every method
 * opens, the symbollocale unit string passed to items, and the profit field that
 * getPaymentReportByPaymentType overwrites. Labels come from LoginActivity.getStringResources(),
 * which is called without any check, so it must be usable before a report runs.
 */
public final class ReportCloudTableDaoImpl implements ReportCloudTableDao {

    public static final Logger log = LoggerFactory.getLogger(ReportCloudTableDaoImpl.class);

    /**
     * Shared recorder that every catch block in this class calls with a context label, the message
     * from Util.getErrorMsg and the throwable itself.
     */
    public static final LoggerUtil logger = new LoggerUtil(ReportCloudTableDaoImpl.class);


    /**
     * Returns one row per payment type, then Total, Profit, Canceled, Discount and Tax rows, in
     * that order. The first query produces total, which later steps use as the denominator of
     * every percentage, so it must run first. The other two queries only add rows and never change
     * total. Each step rethrows its error after logging it, so any failure discards the whole
     * list.
     */
    public static ArrayList getPaymentReportByPaymentType
            (Date startDate,
             Date endDate) {

        // Cleared before any query so that a failure partway through leaves 0 here rather than an
        // earlier report's profit. The new sum is written only after the first query and the label
        // lookups succeed.
        AppData.profit=0.0;
        ArrayList<ReportItem.SimpleReportItem> resultList = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        double total=0.0;
        double profit=0;
        try {

            // Payments from ORDER_PAYMENT and its archive are joined to orders completed in range,
            // converted with /100.0 and joined to PAYMENT_TYPE for NAME. PERCANTAGE divides each
            // type's total by the sum of all type totals computed the same way. Each payment's
            // PROFIT is its share of its order, (TOTAL / TOTAL_AMOUNT) * (PROFIT*100), where the
            // /100.0 and *100 cancel. For example, a payment of 3000 on an order of 6000 with
            // PROFIT 1000 gives 0.005*100000 = 500. The plain UNIONs drop rows that are identical
            // in the live and archive tables.
            String sqlCommand="SELECT NAME , (SUM(TOTAL) * 1.0) AS TOTAL ,  SUM(PROFIT) AS PROFIT, ( SUM(TOTAL) * 1.0 / (SELECT  SUM(SS)\n" +
                    "                                                           FROM\n" +
                    "                                                           (\n" +
                    "                                                           SELECT  SUM(TOTALX) AS SS\n" +
                    "                                                           FROM\n" +
                    "                                                            (\n" +
                    "                                                            SELECT  NAME ,TOTALX , ORDER_ID\n" +
                    "                                                            FROM\n" +
                    "                                                             (\n" +
                    "                                                            SELECT  TOTALX , p1.PAYMENT_TYPE  as NAMEzz , ORDER_ID " +
                    "                                                                   FROM (SELECT PAYMENT_AMOUNT/100.0 as TOTALX,PAYMENT_TYPE ,ORDER_ID " +
                    "                                                                             FROM (SELECT * FROM ORDER_PAYMENT union select * from ARCHIVE_ORDER_PAYMENT)\n" +
                    "                                                                             ) p1 INNER JOIN (select * from ORDERS union select * from ARCHIVE_ORDERS) o1 on o1.ID = p1.ORDER_ID WHERE o1.COMPLETED >= ? AND  o1.COMPLETED <?" +
                    "                                                       " +
                    "                     )  o1 INNER JOIN PAYMENT_TYPE  m1 on m1.ID = NAMEzz" +
                    "                      )  GROUP BY NAME" +
                    "                    ))  * 100 ) AS PERCANTAGE" +
                    "                                   FROM " +
                    "                                    (" +
                    "                                   SELECT NAME ,TOTAL , ORDER_ID ,(TOTAL / o1.TOTAL_AMOUNT) * (o1.PROFIT*100)  as PROFIT\n" +
                    "                                  FROM " +
                    "                                   (" +
                    "                                   SELECT  TOTAL , p1.PAYMENT_TYPE  as NAMEzz , ORDER_ID  , o1.PROFIT, o1.TOTAL_AMOUNT\n" +
                    "                                                                                                   FROM (SELECT PAYMENT_AMOUNT/100.0 as TOTAL ,ORDER_ID ,PAYMENT_TYPE\n" +
                    "                                                                                                    FROM (SELECT * FROM ORDER_PAYMENT union select * from ARCHIVE_ORDER_PAYMENT)\n" +
                    "                                                                                                   ) p1 INNER JOIN (select * from ORDERS union select * from ARCHIVE_ORDERS) o1 on o1.ID = p1.ORDER_ID WHERE o1.COMPLETED >= ?  AND  o1.COMPLETED <?\n" +
                    "                                                                                                                                    " +
                    "                 )  o1 INNER JOIN PAYMENT_TYPE  m1 on m1.ID = NAMEzz" +
                    "                  )  GROUP BY NAME";


            // Four placeholders: the first pair limits the PERCANTAGE denominator subquery and the
            // second limits the outer rows. Both receive the same range.
            try (Cursor cursor = db.rawQuery(sqlCommand, new String[]{Util.toString(startDate), Util.toString(endDate),Util.toString(startDate), Util.toString(endDate)})) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("NAME"));
                    // TOTAL was already divided by 100.0 in SQL, so it is summed as it comes.
                    double amount = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
                    double percentage = cursor.getDouble(cursor.getColumnIndex("PERCANTAGE"));
                    double profitTemp = cursor.getDouble(cursor.getColumnIndex("PROFIT"));
                    // These sums over all payment types feed the Total and Profit rows and every
                    // later percentage.
                    total+=amount;
                    profit+=profitTemp;
                    // Each type row carries its share with a "%" unit and its amount tagged with
                    // AppData.symbollocale.
                    resultList.add(new ReportItem.SimpleReportItem(name, percentage, "%", amount, AppData.symbollocale));
                }
            }
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("db error. executePaymentSql: ", errorMsg, e);
            throw e;
        }

        double profitPercantage=0.0;
        double totalPercantage=0.0;
        // With no payments in range, total stays 0. This guard and the matching ones below then
        // keep every percentage at 0 instead of dividing by zero.
        if(total!=0){
            // Example: profit 500 against total 2000 gives 25.0. The Total row's (total/total)*100
            // is 100 whenever total is non-zero.
            profitPercantage=(profit/total)*100.0;
            totalPercantage=(total/total)*100.0;
        }

        String totalLabel = LoginActivity.getStringResources().getString(R.string.TotalUPCASE);
        resultList.add(new ReportItem.SimpleReportItem(totalLabel, totalPercantage, "%", total, AppData.symbollocale));

        String profitLabel = LoginActivity.getStringResources().getString(R.string.reportTotalProfit);
        resultList.add(new ReportItem.SimpleReportItem(profitLabel, profitPercantage, "%", profit, AppData.symbollocale));
        // Publishes the profit sum to the shared AppData.profit field after the Profit row has
        // been added.
        AppData.profit=profit;

        try {
            String canceledLabel = LoginActivity.getStringResources().getString(R.string.totalCanceledAmount);
            // Each branch sums TOTAL_AMOUNT for orders with ORDER_STATE 1 completed in range, one
            // branch over ORDERS and one over ARCHIVE_ORDERS. UNION ALL keeps both sums even when
            // they are equal, and the outer SUM adds them. As an aggregate with no GROUP BY, the
            // query yields exactly one row, so exactly one Canceled row is appended. Values stay
            // in hundredths until they are divided below.
            String sqlCommandCanceledAmount = "SELECT  (SUM(TOTALX) * 1.0)  AS TOTAL  FROM " +
                    " ( SELECT (SUM(TOTAL_AMOUNT) * 1.0 ) AS TOTALX " +
                    " , ORDER_STATE " +
                    " FROM ORDERS WHERE ORDER_STATE ==1 AND COMPLETED >= ?  AND  COMPLETED <? " +
                    " UNION ALL SELECT SUM(TOTAL_AMOUNT)  AS TOTALX  " +
                    " , ORDER_STATE " +
                    " FROM ARCHIVE_ORDERS   WHERE ORDER_STATE ==1 AND COMPLETED >= ?  AND  COMPLETED <? )";


            // Start and end for the live branch, then the same pair for the archive branch.
            try (Cursor cursor = db.rawQuery(sqlCommandCanceledAmount, new String[]{Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util.toString(endDate)})) {

                while (cursor.moveToNext()) {

                    double canceledTotal = cursor.getDouble(cursor.getColumnIndex("TOTAL"));

                    double canceledPercantage=0.0;
                    if(total!=0){
                        // canceledTotal is in hundredths, so it is divided by 100 to match total. For
                        // example, 5000 against a total of 200.00 gives 50.00, which is 25%.
                        canceledPercantage=(canceledTotal/100.0/total)*100.0;
                    }

                    resultList.add(new ReportItem.SimpleReportItem(canceledLabel, canceledPercantage, "%", canceledTotal/100, AppData.symbollocale));
                }
            }
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("db error. sqlCanceledAmount: ", errorMsg, e);
            throw e;
        }

        try {
            String discountLabel =LoginActivity.getStringResources().getString(R.string.totaldiscount);

            String taxLabel =LoginActivity.getStringResources().getString(R.string.totalTax);

            // For orders completed in range whose ORDER_STATE is not 1 and whose TOTAL_AMOUNT is
            // not negative, each table's branch sums DISCOUNT_AMOUNT and the absolute TAX_AMOUNT,
            // and the outer query adds the two branches. Because of ABS, a stored tax of -300
            // counts as 300. Like the canceled query, it returns exactly one row, which produces
            // one Discount row and one Tax row.
            String sqlCommandDiscountTaxAmount = " SELECT  (SUM(TOTALDISCOUNT) * 1.0)  AS DISCOUNT_AMOUNT" +
                    " ,  (SUM(TOTALTAX) * 1.0)  AS TAX_AMOUNT  " +
                    " FROM " +
                    " ( SELECT SUM(DISCOUNT_AMOUNT)  AS TOTALDISCOUNT" +
                    ", SUM( ABS(TAX_AMOUNT))  AS TOTALTAX" +
                    " , ORDER_STATE " +
                    " FROM ORDERS WHERE TOTAL_AMOUNT >= 0 AND ORDER_STATE !=1 AND COMPLETED >= ?  AND  COMPLETED <? " +
                    " UNION ALL SELECT SUM(DISCOUNT_AMOUNT)  AS TOTALDISCOUNT " +
                    " , SUM(ABS(TAX_AMOUNT))  AS TOTALTAX" +
                    " ,ORDER_STATE  " +
                    " FROM ARCHIVE_ORDERS   WHERE  TOTAL_AMOUNT >= 0 AND ORDER_STATE !=1 AND COMPLETED >= ?  AND  COMPLETED <?  ) ";

            try (Cursor cursor = db.rawQuery(sqlCommandDiscountTaxAmount, new String[]{Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util.toString(endDate)})) {

                while (cursor.moveToNext()) {

                    double discountTotal = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_AMOUNT"));
                    double taxTotal = cursor.getDouble(cursor.getColumnIndex("TAX_AMOUNT"));

                    double discountPercantage=0;
                    double taxPercantage=0;
                    if(total!=0){
                        // Both values are in hundredths, as with the canceled amount. A discount
                        // of 1000 against a total of 200.00 is 10.00, which is 5%.
                        discountPercantage=(discountTotal/100.0/total)*100;
                        taxPercantage=(taxTotal/100.0/total)*100;
                    }
                    // The Discount row is added before the Tax row, so the list ends with them in
                    // that order.
                    resultList.add(new ReportItem.SimpleReportItem(discountLabel, discountPercantage, "%", discountTotal/100.0, AppData.symbollocale));
                    resultList.add(new ReportItem.SimpleReportItem(taxLabel, taxPercantage, "%", taxTotal/100.0, AppData.symbollocale));
                }
            }
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("db error. sqlDiscountTaxAmount: ", errorMsg, e);
            throw e;
        }

        return resultList;
    }

    /**
     * Returns one row per USER_NAME recorded on the payment rows, each with its paid amount and
     * its share of the range's payments, followed by a Total row. Unlike the payment-type report,
     * it reads no PAYMENT_TYPE or profit data and leaves AppData.profit untouched.
     */
    public static ArrayList getPaymentReportByUsers(Date startDate, Date endDate) {
        ArrayList<ReportItem.SimpleReportItem> resultList = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        double total = 0.0;
        try {
            // Has the same structure as the payment-type query but is grouped by the payment's
            // USER_NAME instead of a joined type name. Amounts are converted with /100.0.
            // PERCANTAGE is a user's total over the sum of all users' totals, times 100: users who
            // took 150.00 and 50.00 get 75 and 25. Payments whose order was not completed in range
            // are dropped by the inner join's filter.
            String sqlCommand = "SELECT USER_NAME ,\n" +
                    " SUM(TOTAL) AS TOTAL , ( SUM(TOTAL) * 1.0 / (SELECT  SUM(SS) \n" +
                    "     FROM \n" +
                    "     ( \n" +
                    "     SELECT  SUM(TOTALX) AS SS \n" +
                    "         FROM \n" +
                    "         ( \n" +
                    "         SELECT USER_NAME ,TOTALX , ORDER_ID  \n" +
                    "             FROM \n" +
                    "             ( \n" +
                    "             SELECT  TOTALX , p1.USER_NAME  as USER_NAME , ORDER_ID \n" +
                    "                 FROM (SELECT PAYMENT_AMOUNT/100.0 as TOTALX ,ORDER_ID ,USER_NAME \n" +
                    "                 FROM (SELECT * FROM ORDER_PAYMENT union select * from ARCHIVE_ORDER_PAYMENT) \n" +
                    "                 ) p1 INNER JOIN (select * from ORDERS union select * from ARCHIVE_ORDERS) o1 on o1.ID = p1.ORDER_ID WHERE o1.COMPLETED >= ?  AND  o1.COMPLETED <? \n" +
                    "             )  o1\n" +
                    "     )  GROUP BY USER_NAME \n" +
                    "     ))  * 100 ) AS PERCANTAGE \n" +
                    " FROM \n" +
                    " ( \n" +
                    " SELECT USER_NAME ,TOTAL , ORDER_ID  \n" +
                    " FROM \n" +
                    "  ( \n" +
                    " SELECT  TOTAL , p1.USER_NAME  as USER_NAME , ORDER_ID \n" +
                    "     FROM (SELECT PAYMENT_AMOUNT/100.0 as TOTAL ,ORDER_ID ,USER_NAME \n" +
                    "     FROM (SELECT * FROM ORDER_PAYMENT union select * from ARCHIVE_ORDER_PAYMENT) \n" +
                    "     ) p1 INNER JOIN (select * from ORDERS union select * from ARCHIVE_ORDERS) o1 on o1.ID = p1.ORDER_ID WHERE o1.COMPLETED >=? AND  o1.COMPLETED <?\n" +
                    " )  o1 \n" +
                    " )  GROUP BY USER_NAME";

            // The first pair filters the denominator subquery and the second pair filters the
            // grouped rows.
            try (Cursor cursor = db.rawQuery(sqlCommand, new String[]{Util.toString(startDate), Util.toString(endDate),
                    Util.toString(startDate), Util.toString(endDate)})) {
                while (cursor.moveToNext()) {
                    String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    double amount = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
                    double percentage = cursor.getDouble(cursor.getColumnIndex("PERCANTAGE"));
                    new DecimalFormat("##.##").format(amount);
                    // Sums the displayed amounts, which are already in whole units.
                    total += amount;
                    resultList.add(new ReportItem.SimpleReportItem(userName, percentage, "%", amount, AppData.symbollocale));
                }
            }
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("db error. executePaymentSql: ", errorMsg, e);
            throw e;
        }
        // The Total row always reports 100%, even when no payments matched and total is 0.
        resultList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.TotalUPCASE),
                100.0, "%", total, AppData.symbollocale));
        return resultList;
    }

    /**
     * Lists rows for orders completed in range, drawn from three UNIONed sources, and maps each
     * row to an OrderDetailReportItem with a translated order-type label. The method rethrows any
     * error after logging it.
     */
    public static ArrayList getOrderDetailsByDateRange(Date startDate, Date endDate) {
        ArrayList<ReportItem.OrderDetailReportItem> orderDetails = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Branch one takes Lending_Orders rows not found in Pocket_Orders or Archive_Orders. Its
        // customer comes from Customer_History, its ORDER_STATE is the lending row's STATE, and
        // its STATUS is NULL. Branch two takes ORDERS rows absent from Lending_Orders and
        // Archive_Orders, with customer and STATUS from Pocket_Orders. Branch three does the same
        // for Archive_Orders, using the archive pocket and payment tables. The LEFT JOINs to
        // MEAL_TABLE and the payment tables can yield several rows per order, one per payment for
        // example. GROUP BY applies only to branch three, while ORDER BY sorts the whole result.
        try {
            // SQL sorgusu oluşturuluyor
            String sqlQuery = "SELECT DISTINCT " +
                    "CH.NAME, CH.PHONE, CH.E_MAIL, " +
                    "LEND_ORD.ORDER_ID AS ORDER_ID, " +
                    "NULL AS STATUS, " +
                    "LEND_ORD.STATE AS ORDER_STATE, " +
                    "ORD.CREATED, " +
                    "ORD.COMPLETED, " +
                    "(ORD.TOTAL_AMOUNT / 100.0) AS TOTAL_AMOUNT, " +
                    "ORD.ORDER_TYPE, " +
                    "ORD.PERSON_COUNT, " +
                    "ORD.DELIVERY_TIME, " +
                    "MT.DETAIL, " +
                    "MTH.TABLE_NAME AS TABLE_NAME, " +
                    "UH.USER_NAME, " +
                    "(SELECT NAME FROM PAYMENT_TYPE WHERE ID = OP.PAYMENT_TYPE) AS PAYMENT_TYPE " +
                    "FROM Lending_Orders LEND_ORD " +
                    "INNER JOIN Orders ORD ON LEND_ORD.ORDER_ID = ORD.ID " +
                    "INNER JOIN Customer_History CH ON CH.HID = LEND_ORD.CUSTOMER_HISTORY_ID " +
                    "LEFT JOIN MEAL_TABLE MT ON MT.ORDER_ID = ORD.ID " +
                    "LEFT JOIN MEAL_TABLE_HISTORY MTH ON MTH.ID = MT.ID " +
                    "LEFT JOIN USER_HISTORY UH ON UH.HID = ORD.USER_HISTORY_ID " +
                    "LEFT JOIN ORDER_PAYMENT OP ON OP.ORDER_ID = ORD.ID " +
                    "WHERE ORD.COMPLETED >= ? AND ORD.COMPLETED < ? " +
                    "AND NOT EXISTS (SELECT 1 FROM Pocket_Orders WHERE ORDER_ID = LEND_ORD.ORDER_ID) " +
                    "AND NOT EXISTS (SELECT 1 FROM Archive_Orders WHERE ORDER_ID = LEND_ORD.ORDER_ID) " +

                    "UNION " +

                    "SELECT DISTINCT " +
                    "CH.NAME, CH.PHONE, CH.E_MAIL, " +
                    "ORD.ID AS ORDER_ID, " +
                    "PO.STATUS, " +
                    "ORD.ORDER_STATE, " + // Burada ORD.ORDER_STATE kullanılıyor
                    "ORD.CREATED, " +
                    "ORD.COMPLETED, " +
                    "(ORD.TOTAL_AMOUNT / 100.0) AS TOTAL_AMOUNT, " +
                    "ORD.ORDER_TYPE, " +
                    "ORD.PERSON_COUNT, " +
                    "ORD.DELIVERY_TIME, " +
                    "MT.DETAIL, " +
                    "MTH.TABLE_NAME AS TABLE_NAME, " +
                    "UH.USER_NAME, " +
                    "(SELECT NAME FROM PAYMENT_TYPE WHERE ID = OP.PAYMENT_TYPE) AS PAYMENT_TYPE " +
                    "FROM Orders ORD " +
                    "LEFT JOIN Pocket_Orders PO ON PO.ORDER_ID = ORD.ID " +
                    "LEFT JOIN Customer_History CH ON CH.HID = PO.CUSTOMER_HISTORY_ID " +
                    "LEFT JOIN MEAL_TABLE MT ON MT.ORDER_ID = ORD.ID " +
                    "LEFT JOIN MEAL_TABLE_HISTORY MTH ON MTH.ID = MT.ID " +
                    "LEFT JOIN USER_HISTORY UH ON UH.HID = ORD.USER_HISTORY_ID " +
                    "LEFT JOIN ORDER_PAYMENT OP ON OP.ORDER_ID = ORD.ID " +
                    "WHERE ORD.COMPLETED >= ? AND ORD.COMPLETED < ? " +
                    "AND NOT EXISTS (SELECT 1 FROM Lending_Orders WHERE ORDER_ID = ORD.ID) " +
                    "AND NOT EXISTS (SELECT 1 FROM Archive_Orders WHERE ORDER_ID = ORD.ID) " +

                    "UNION " +

                    "SELECT DISTINCT " +
                    "CH.NAME, CH.PHONE, CH.E_MAIL, " +
                    "ARCH_ORD.ORDER_ID AS ORDER_ID, " +
                    "PO.STATUS, " +
                    "ARCH_ORD.ORDER_STATE, " + // Burada ARCH_ORD.ORDER_STATE kullanılıyor
                    "ARCH_ORD.CREATED, " +
                    "ARCH_ORD.COMPLETED, " +
                    "(ARCH_ORD.TOTAL_AMOUNT / 100.0) AS TOTAL_AMOUNT, " +
                    "ARCH_ORD.ORDER_TYPE, " +
                    "ARCH_ORD.PERSON_COUNT, " +
                    "ARCH_ORD.DELIVERY_TIME, " +
                    "MT.DETAIL, " +
                    "MTH.TABLE_NAME AS TABLE_NAME, " +
                    "UH.USER_NAME, " +
                    "(SELECT NAME FROM PAYMENT_TYPE WHERE ID = OP.PAYMENT_TYPE) AS PAYMENT_TYPE " +
                    "FROM Archive_Orders ARCH_ORD " +
                    "LEFT JOIN Archive_Pocket_Orders PO ON PO.ORDER_ID = ARCH_ORD.ORDER_ID " +
                    "LEFT JOIN Customer_History CH ON CH.HID = PO.CUSTOMER_HISTORY_ID " +
                    "LEFT JOIN MEAL_TABLE MT ON MT.ORDER_ID = ARCH_ORD.ORDER_ID " +
                    "LEFT JOIN MEAL_TABLE_HISTORY MTH ON MTH.ID = MT.ID " +
                    "LEFT JOIN USER_HISTORY UH ON UH.HID = ARCH_ORD.USER_HISTORY_ID " +
                    "LEFT JOIN archive_order_payment OP ON OP.ORDER_ID = ARCH_ORD.ORDER_ID " +
                    "WHERE ARCH_ORD.COMPLETED >= ? AND ARCH_ORD.COMPLETED < ? " +
                    "AND NOT EXISTS (SELECT 1 FROM Lending_Orders WHERE ORDER_ID = ARCH_ORD.ORDER_ID) " +
                    "AND NOT EXISTS (SELECT 1 FROM Orders WHERE ID = ARCH_ORD.ORDER_ID) " +
                    "GROUP BY " +
                    "ARCH_ORD.ORDER_ID, " +
                    "CH.NAME, " +
                    "CH.PHONE, " +
                    "CH.E_MAIL, " +
                    "PO.STATUS, " +
                    "ARCH_ORD.ORDER_STATE, " +
                    "ARCH_ORD.CREATED, " +
                    "ARCH_ORD.COMPLETED, " +
                    "ARCH_ORD.TOTAL_AMOUNT, " +
                    "ARCH_ORD.ORDER_TYPE, " +
                    "ARCH_ORD.PERSON_COUNT, " +
                    "ARCH_ORD.DELIVERY_TIME, " +
                    "MT.DETAIL, " +
                    "MTH.TABLE_NAME, " +
                    "UH.USER_NAME " +
                    "ORDER BY COMPLETED ASC";



            // Six values, one start/end pair per branch, in branch order.
            try (Cursor cursor = db.rawQuery(sqlQuery, new String[]{Util.toString(startDate), Util.toString(endDate),
                    Util.toString(startDate), Util.toString(endDate),
                    Util.toString(startDate), Util.toString(endDate)})) {

                // Sonuçları ArrayList'e ekleme
                while (cursor.moveToNext()) {
                    // In the second and third branches the customer columns come from LEFT JOINs,
                    // so they can hold SQL NULL for orders with no pocket row.
                    String customerName = cursor.getString(cursor.getColumnIndex("NAME"));
                    String customerPhone = cursor.getString(cursor.getColumnIndex("PHONE"));
                    String customerEmail = cursor.getString(cursor.getColumnIndex("E_MAIL"));
                    // ORDER_ID is read as text, so the item receives the id in string form.
                    String orderID = cursor.getString(cursor.getColumnIndex("ORDER_ID"));
                    String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                    // Veritabanından gelen tarihler string olarak alınıyor
                    String created = cursor.getString(cursor.getColumnIndex("CREATED"));
                    String completed = cursor.getString(cursor.getColumnIndex("COMPLETED"));

                    // TOTAL_AMOUNT was divided by 100.0 in SQL, so it is already in whole units
                    // here.
                    double totalAmount = cursor.getDouble(cursor.getColumnIndex("TOTAL_AMOUNT"));
                    int orderType = cursor.getInt(cursor.getColumnIndex("ORDER_TYPE"));
                    int personCount = cursor.getInt(cursor.getColumnIndex("PERSON_COUNT"));
                    String deliveryTime = cursor.getString(cursor.getColumnIndex("DELIVERY_TIME"));
                    String detail = cursor.getString(cursor.getColumnIndex("DETAIL"));
                    String tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                    String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    String paymentType = cursor.getString(cursor.getColumnIndex("PAYMENT_TYPE"));
                    // In the lending branch this column carries the lending row's STATE rather
                    // than ORDERS.ORDER_STATE.
                    int orderState = cursor.getInt(cursor.getColumnIndex("ORDER_STATE"));

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    dateFormat.setTimeZone(TimeZone.getDefault());

                    // The dates are passed on exactly as the database stores them, with no
                    // reformatting.
                    String formattedCreated = created;
                    String formattedCompleted = completed;

                    // Maps the numeric ORDER_TYPE to a translated label. Any type other than 0 to
                    // 7 or 10 leaves the label empty. The same chain appears in
                    // getPaymentsListBasedOrders, so a new type has to be added in both places.
                    String val="";
                    if (orderType == 1) {
                        val = LoginActivity.getStringResources().getString(R.string.Address_Pocket_Order);
                    } else if (orderType == 0) {
                        val = LoginActivity.getStringResources().getString(R.string.Restaurant_Pocket_Order);
                    } else if (orderType == 2) {
                        val = LoginActivity.getStringResources().getString(R.string.Restaurant_Order);
                        // For type 2, the label is replaced by the quick_Order string when either
                        // flavor's description equals "reposPlay". The test depends only on the
                        // enum constants, not on the row.
                        if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) ||
                                "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                            val= LoginActivity.getStringResources().getString(R.string.quick_Order);
                        }
                    } else if (orderType == 3) {
                        val = LoginActivity.getStringResources().getString(R.string.Table_Order);
                    } else if (orderType == 4) {
                        val = LoginActivity.getStringResources().getString(R.string.onlineorder);
                    } else if (orderType == 5) {
                        val = LoginActivity.getStringResources().getString(R.string.addmoney);
                    } else if (orderType == 6) {
                        val = LoginActivity.getStringResources().getString(R.string.onlinecashier);
                    } else if (orderType == 7) {
                        val = LoginActivity.getStringResources().getString(R.string.salesmansale);
                    } else if (orderType == 10) {
                        val = LoginActivity.getStringResources().getString(R.string.takeawayonlineorder);
                    }


                    // Yeni bir OrderDetail nesnesi oluşturup listeye ekleme
                    orderDetails.add(new ReportItem.OrderDetailReportItem(customerName, customerPhone, customerEmail,
                            orderID, status, formattedCreated, formattedCompleted, totalAmount,
                            val, personCount, deliveryTime, detail, tableName, userName, paymentType,orderState));
                }
            }
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("Error fetching order details: ", errorMsg, e);
            throw e;
        }
        return orderDetails;
    }

    /**
     * Builds a stock report over MEAL with no date range. For each meal row that passes the
     * STOCK_NUMBER filter, it adds the stock count, the critical count and the remaining
     * percentage, labelled with the reportAdet unit and with no property list.
     */
    public static ArrayList getCriticaReport() {
        ArrayList<ReportItem.SimpleReportItem> arrayList = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        try {
            // CRITICAL is the stored critical number when the first CASE condition holds, and 50
            // otherwise. REMAINING is how far stock lies above or below the critical number, as a
            // percentage rounded to 2 places, falling back to 0.0. Stock 60 with critical 50 gives
            // (10*100.0)/50 = 20.0, and stock 30 gives -40.0.
            String sql = "SELECT MEAL_NAME ,STOCK_NUMBER,\n" +
                    "CASE\n" +
                    "WHEN CRITICAL_STOCK_NUMBER != \"NULL\" THEN\n" +
                    "CRITICAL_STOCK_NUMBER\n" +
                    "ELSE\n" +
                    "50\n" +
                    "END CRITICAL,\n" +
                    "\n" +
                    "CASE\n" +
                    "WHEN round((((STOCK_NUMBER-CRITICAL_STOCK_NUMBER)*100.0)/CRITICAL_STOCK_NUMBER),2)" +
                    " != \"NULL\" THEN\n" +
                    "round((((STOCK_NUMBER-CRITICAL_STOCK_NUMBER)*100.0)/CRITICAL_STOCK_NUMBER),2) \n" +
                    "ELSE\n" +
                    "0.0\n" +
                    "END REMAINING\n" +
                    "\n" +
                    "\t\t\n" +
                    "\t\n" +
                    "FROM MEAL WHERE STOCK_NUMBER != \"NULL\"";
            // The query has no placeholders, so the argument array is null.
            try (Cursor cs = db.rawQuery(sql, null)) {
                while (cs.moveToNext()) {
                    String mealname = cs.getString(cs.getColumnIndex("MEAL_NAME"));
                    int number = cs.getInt(cs.getColumnIndex("STOCK_NUMBER"));
                    int criticalnumber = cs.getInt(cs.getColumnIndex("CRITICAL"));
                    double remainingnumberPercentage = cs.getDouble(cs.getColumnIndex("REMAINING"));

                    // The stock and critical counts are widened to Double, and the remaining
                    // percentage is given " " as its unit.
                    arrayList.add(new ReportItem.SimpleReportItem(mealname, Double.valueOf(number), LoginActivity.getStringResources().getString(R.string.reportAdet), Double.valueOf(criticalnumber), LoginActivity.getStringResources().getString(R.string.reportAdet),
                            remainingnumberPercentage, " ", null));
                }
            }
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("db error. executePaymentSql: ", errorMsg, e);
            throw e;
        }
        return arrayList;
    }

    /**
     * Returns sold items ordered by quantity, followed by a Total row. Each item carries its unit
     * price, its share of all quantities, and a list of the options and products sold with it.
     * Every failure, including one in the per-item query, is logged and rethrown as ReposException
     * with the original message.
     */
    public static ArrayList getReposMostSaled(Date startDate , Date endDate) throws ReposException {


        ArrayList<ReportItem.SimpleReportItem> resultList = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        double totalseles=0;
        // The top-level query has a meal branch (TYPE 1 items joined to MEAL_HISTORY) and a menu
        // branch (TYPE 0 items joined to MENU_HISTORY). Both sum QUANTITY per ITEM_HISTORY_ID over
        // live and archive items whose order was completed in range with ORDER_STATE other than 1.
        // The percentage denominator sums every item row in range, with no TYPE or state filter.
        // An item with 3000 against 12000 overall gives (3.0*100.0)/12.0 = 25.0.
        try {
            // Quantities are stored in thousandths. percantage is an item's quantity over the
            // total quantity of all order items in the range, times 100, rounded to 2 places. Menu PRICE is
            // multiplied by 100 so that both branches share the fallback divisor used later.
            String sqlCommandMostProfit = "SELECT  m1.HID AS HID, m1.ID AS ID,o1.ID as OID , o1.TYPE as TYPE , m1.MEAL_NAME  as NAME" +
                    ", m1.PRICE as PRICE" +
                    ", m1.DISCOUNT_PRICE as DISCOUNT_PRICE" +
                    ", TOTAL_QUANTITY, m1.UNIT_TYPE_NAME as UNIT_TYPE_NAME," +
                    " Round((((TOTAL_QUANTITY/1000.0)*100.0)/((SELECT SUM(QUANTITY)" +
                    " AS TOTAL from (SELECT * FROM ORDER_ITEM WHERE ORDER_COMPLETED >=? AND ORDER_COMPLETED <? " +

                    "UNION SELECT * FROM ARCHIVE_ORDER_ITEM ott WHERE ott.ORDER_COMPLETED >=? AND ott.ORDER_COMPLETED <?" +
                    ")" +
                    ")/1000.0)),2) as percantage\n" +
                    "FROM (SELECT SUM(QUANTITY) as TOTAL_QUANTITY,ITEM_HISTORY_ID,TYPE,ID , ORDER_ID\n" +
                    "FROM (SELECT * FROM ORDER_ITEM  ott INNER JOIN  ORDERS ooo ON ott.ORDER_ID = ooo.ID  WHERE  ott.ORDER_COMPLETED >=? AND ott.ORDER_COMPLETED <?AND ott.TYPE =1  AND ooo.ORDER_STATE != 1 UNION SELECT * FROM ARCHIVE_ORDER_ITEM  ott INNER JOIN  ARCHIVE_ORDERS ooo ON ott.ORDER_ID = ooo.ORDER_ID  WHERE  ott.ORDER_COMPLETED >=? AND ott.ORDER_COMPLETED <?AND ott.TYPE =1  AND ooo.ORDER_STATE != 1)\n" +
                    "GROUP BY  ITEM_HISTORY_ID)  o1 INNER JOIN MEAL_HISTORY m1 on m1.HID =  o1.ITEM_HISTORY_ID \n" +
                    "UNION ALL\n" +
                    "SELECT  m1.HID, m1.ID AS ID,o1.ID as OID ,o1.TYPE as TYPE , m1.MENU_NAME  as NAME" +
                    ", m1.PRICE *100 as PRICE" +
                    ", m1.DISCOUNT_PRICE as DISCOUNT_PRICE" +
                    ", TOTAL_QUANTITY,m1.UNIT_TYPE_NAME  as UNIT_TYPE_NAME" +
                    ", Round((((TOTAL_QUANTITY/1000.0)*100.0)/((SELECT SUM(QUANTITY) AS TOTAL from (" +
                    "SELECT * FROM ORDER_ITEM WHERE ORDER_COMPLETED >=? AND ORDER_COMPLETED <? " +
                    "UNION SELECT * FROM ARCHIVE_ORDER_ITEM ott WHERE ott.ORDER_COMPLETED >=? AND ott.ORDER_COMPLETED <?" +
                    ")" +
                    ")/1000.0)),2) as percantage" +
                    "\nFROM (SELECT SUM(QUANTITY) as TOTAL_QUANTITY,ITEM_HISTORY_ID,TYPE,ID , ORDER_ID\n" +
                    "FROM (SELECT * FROM ORDER_ITEM ott INNER JOIN  ORDERS ooo ON ott.ORDER_ID = ooo.ID  WHERE  ott.ORDER_COMPLETED >=? AND ott.ORDER_COMPLETED <? AND ott.TYPE =0  AND ooo.ORDER_STATE != 1 UNION SELECT * FROM ARCHIVE_ORDER_ITEM  nett INNER JOIN  ARCHIVE_ORDERS ooo ON nett.ORDER_ID = ooo.ORDER_ID  WHERE  nett.ORDER_COMPLETED >=? AND nett.ORDER_COMPLETED <? AND nett.TYPE =0  AND ooo.ORDER_STATE != 1 )\n" +
                    "GROUP BY ITEM_HISTORY_ID)  o1 INNER JOIN MENU_HISTORY m1 on m1.HID = o1.ITEM_HISTORY_ID \n" +
                    " ORDER BY TOTAL_QUANTITY DESC";

            // The query has sixteen placeholders and each one is filled with the same start/end
            // pair, so only the count has to match the SQL.
            try (Cursor cursor = db.rawQuery(sqlCommandMostProfit, new String[] { Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate) ,Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate)})) {
                // Each top-level row runs its own property query before its item is added.
                while (cursor.moveToNext()) {
                    cursor.getLong(cursor.getColumnIndex("ID"));
                    // HID keys the nested property query. TYPE is 1 for the meal branch and 0 for
                    // the menu branch, and it decides how property names are marked.
                    long HID = cursor.getLong(cursor.getColumnIndex("HID"));
                    int TYPE = cursor.getInt(cursor.getColumnIndex("TYPE"));
                    long OID = cursor.getLong(cursor.getColumnIndex("OID"));
                    String MEALNAME = cursor.getString(cursor.getColumnIndex("NAME"));

                    double PRICE = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                    double DISCOUNT_PRICE = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));

                    String UNIT_TYPE_NAME = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                    // TOTAL_QUANTITY is in thousandths and is divided by 1000.0 only when the item
                    // is built.
                    double TOTAL_QUANTITY = cursor.getDouble(cursor.getColumnIndex("TOTAL_QUANTITY"));
                    double percentage = cursor.getDouble(cursor.getColumnIndex("percantage"));

                    // Summed raw, in thousandths, for the Total row.
                    totalseles=totalseles+TOTAL_QUANTITY;

                    // This nested query runs once for every top-level row. Each branch is limited
                    // to items whose order completed in the report range. The triple HID, start,
                    // end is bound four times, once for each branch, in that order.
                    long lDate = endDate.getTime() ;
                    // A new list for each item, so properties never carry over between rows.
                    ArrayList<ReportItem.PropInfo> propList =new ArrayList<>();
                    // The upper half sums option quantities (PROP_QUANTITIY) per option name and
                    // id. The lower half sums the parent item's QUANTITY per product, with the
                    // name looked up in MEAL_HISTORY. In a compound SELECT the column names come
                    // from the first SELECT, so the lower half's TOTAL_QUANTITY alias is read as
                    // QUANTITY too. ORDER BY QUANTITY DESC sorts both halves together.
                    String sqlCommandProp = "SELECT HID, NAME, SUM(QUANTITY) AS QUANTITY, PROP_ITEM_ID, TYPE, PRICE\n" +
                            "FROM (\n" +
                            "    SELECT \n" +
                            "        OI.ITEM_HISTORY_ID AS HID,\n" +
                            "        OIO.PROP_PRICE AS PRICE,    \n" +
                            "        OIO.PROP_NAME AS NAME, \n" +
                            "        OIO.PROP_ITEM_ID AS PROP_ITEM_ID, \n" +
                            "        OIO.TYPE AS TYPE, \n" +
                            "        SUM(OIO.PROP_QUANTITIY) AS QUANTITY\n" +
                            "    FROM ORDER_ITEM AS OI  \n" +
                            "    INNER JOIN ORDER_ITEM_OPTION AS OIO \n" +
                            "        ON OI.ID = OIO.ORDER_ITEM_ID\n" +
                            "    WHERE OI.ITEM_HISTORY_ID = ?\n" +
                            "      AND OI.ORDER_COMPLETED >= ? AND OI.ORDER_COMPLETED < ?\n" +
                            "    GROUP BY OIO.PROP_NAME, OIO.PROP_ITEM_ID\n" +
                            "\n" +
                            "    UNION ALL\n" +
                            "\n" +
                            "    SELECT \n" +
                            "        AOI.ITEM_HISTORY_ID AS HID, \n" +
                            "        AOIO.PROP_PRICE AS PRICE,\n" +
                            "        AOIO.PROP_NAME AS NAME, \n" +
                            "        AOIO.PROP_ITEM_ID AS PROP_ITEM_ID, \n" +
                            "        AOIO.TYPE AS TYPE, \n" +
                            "        SUM(AOIO.PROP_QUANTITIY) AS QUANTITY\n" +
                            "    FROM ARCHIVE_ORDER_ITEM AS AOI\n" +
                            "    INNER JOIN ARCHIVE_ORDER_ITEM_OPTION AS AOIO \n" +
                            "        ON AOI.ID = AOIO.ORDER_ITEM_ID\n" +
                            "    WHERE AOI.ITEM_HISTORY_ID = ?\n" +
                            "      AND AOI.ORDER_COMPLETED >= ? AND AOI.ORDER_COMPLETED < ?\n" +
                            "    GROUP BY AOIO.PROP_NAME, AOIO.PROP_ITEM_ID\n" +
                            ") AS RES_TABLE_OP\n" +
                            "GROUP BY NAME, PROP_ITEM_ID\n" +
                            "\n" +
                            "UNION ALL\n" +
                            "\n" +
                            "SELECT HID, NAME, SUM(QUANTITY) AS TOTAL_QUANTITY, PROP_ITEM_ID, TYPE, PRICE\n" +
                            "FROM (\n" +
                            "    SELECT \n" +
                            "        OI.ITEM_HISTORY_ID AS HID,\n" +
                            "        OIP.EXTRA_PRICE AS PRICE,\n" +
                            "        OIP.PROP_ITEM_ID AS PROP_ITEM_ID,\n" +
                            "        OIP.TYPE AS TYPE,\n" +
                            "        (SELECT MEAL_NAME FROM MEAL_HISTORY WHERE HID = OIP.MEAL_HISTORY_ID) AS NAME, \n" +
                            "        SUM(OI.QUANTITY) AS QUANTITY\n" +
                            "    FROM ORDER_ITEM AS OI\n" +
                            "    INNER JOIN ORDER_ITEM_PRODUCT AS OIP \n" +
                            "        ON OI.ID = OIP.ORDER_ITEM_ID\n" +
                            "    WHERE OI.ITEM_HISTORY_ID = ?\n" +
                            "      AND OI.ORDER_COMPLETED >= ? AND OI.ORDER_COMPLETED < ?\n" +
                            "    GROUP BY OIP.MEAL_HISTORY_ID, OIP.PROP_ITEM_ID\n" +
                            "\n" +
                            "    UNION ALL\n" +
                            "\n" +
                            "    SELECT \n" +
                            "        AOI.ITEM_HISTORY_ID AS HID, \n" +
                            "        AOIP.EXTRA_PRICE AS PRICE,\n" +
                            "        AOIP.PROP_ITEM_ID AS PROP_ITEM_ID,\n" +
                            "        AOIP.TYPE AS TYPE,\n" +
                            "        (SELECT MEAL_NAME FROM MEAL_HISTORY WHERE HID = AOIP.MEAL_HISTORY_ID) AS NAME, \n" +
                            "        SUM(AOI.QUANTITY) AS QUANTITY\n" +
                            "    FROM ARCHIVE_ORDER_ITEM AS AOI\n" +
                            "    INNER JOIN ARCHIVE_ORDER_ITEM_PRODUCT AS AOIP \n" +
                            "        ON AOI.ID = AOIP.ORDER_ITEM_ID\n" +
                            "    WHERE AOI.ITEM_HISTORY_ID = ? \n" +
                            "      AND AOI.ORDER_COMPLETED >= ? AND AOI.ORDER_COMPLETED < ?\n" +
                            "    GROUP BY AOIP.MEAL_HISTORY_ID, AOIP.PROP_ITEM_ID\n" +
                            ") AS RES_TABLE_PRD\n" +
                            "GROUP BY NAME, PROP_ITEM_ID\n" +
                            "ORDER BY QUANTITY DESC;\n" ;

                    // Twelve values: HID, start and end for each of the four inner branches.
                    try (Cursor cursorProp = db.rawQuery(sqlCommandProp, new String[] { String.valueOf(HID), Util.toString(startDate),
                            Util.toString(endDate), String.valueOf(HID), Util.toString(startDate), Util.toString(endDate)
                            , String.valueOf(HID), Util.toString(startDate), Util.toString(endDate), String.valueOf(HID)
                            , Util.toString(startDate), Util.toString(endDate)})){
                        // Cursor ile işlem yapılacak kısım
                        while (cursorProp.moveToNext()) {
                            String propName = cursorProp.getString(cursorProp.getColumnIndex("NAME"));
                            double propPrice = cursorProp.getDouble(cursorProp.getColumnIndex("PRICE"));
                            double propQuantity = cursorProp.getDouble(cursorProp.getColumnIndex("QUANTITY"));
                            int TYPEProp = cursorProp.getInt(cursorProp.getColumnIndex("TYPE"));
                            // Marks the property's direction. Under a meal (TYPE 1), a property of
                            // type 1 gets " (+)" and any other type gets " (-)". Under a menu,
                            // types 0 and 1 stay unmarked, type 2 gets " (+)" and any other type
                            // gets " (-)".
                            if (TYPE == 1) {
                                if (TYPEProp == 1) {
                                    propName = propName + " (+)";
                                } else {
                                    propName = propName + " (-)";
                                }
                            } else if (TYPEProp != 0 && TYPEProp != 1) {
                                if (TYPEProp == 2) {
                                    propName = propName + " (+)";
                                } else {
                                    propName = propName + " (-)";
                                }
                            }

                            // Price comes from hundredths and quantity from thousandths, so 250
                            // and 2000 become 2.5 and 2.0.
                            ReportItem.PropInfo propInfo = new ReportItem.PropInfo(propName,propPrice/100.0,propQuantity/1000.0);
                            propList.add(propInfo);
                        }
                    } catch (Throwable e) {
                        logger.recordException("db error. getReposMostSaled: ", Util.getErrorMsg(e), e);
                        throw new ReposException(e.getMessage());
                    }

                    // The negated test also catches 0, negative values and NaN. The fallback
                    // divides PRICE by 100: a meal stored at 1250 shows 12.5, and a menu at 12.5
                    // was multiplied to 1250 in SQL, so it also shows 12.5.
                    if(!(DISCOUNT_PRICE>0)){
                        DISCOUNT_PRICE=PRICE/100.0;
                    }

                    // The item takes the unit price, the share with "%", and the quantity in
                    // units, so 3000 thousandths becomes 3.0.
                    resultList.add(new ReportItem.SimpleReportItem(MEALNAME, DISCOUNT_PRICE, AppData.symbollocale , percentage, "%" , TOTAL_QUANTITY/1000.0 , UNIT_TYPE_NAME, propList));
                }
            }


        } catch (Throwable e) {
            logger.recordException("db error. getReposMostSaled: ", Util.getErrorMsg(e), e);
            throw new ReposException(e.getMessage());
        }
        // The Total row has a fixed 100% and the summed quantity in units, so 3000 and 1500
        // thousandths give 4.5, labelled with the Piece string.
        resultList.add(new ReportItem.SimpleReportItem(LoginActivity.getStringResources().getString(R.string.TotalUPCASE)
                , 100.0 , "%", totalseles/1000, LoginActivity.getStringResources().getString(R.string.Piece)));
        return resultList;
    }

    /**
     * Returns items ordered by profit, followed by a Total row. Each item carries its quantity,
     * share of profit, sales amount and profit. Unlike getReposMostSaled, it has no ORDER_STATE
     * filter and builds no property list. Errors are logged and rethrown as ReposException.
     */
    public static ArrayList getReposMostProfit(Date startDate,Date endDate) throws ReposException {
        ArrayList<ReportItem.SimpleReportItem> resultList = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        double TOTAL=0;
        double TOTALUNIT=0;
        double profittotal=0;
        // Each branch groups live or archive item rows in range by ITEM_HISTORY_ID and takes name,
        // unit and prices from MEAL_HISTORY or MENU_HISTORY according to TYPE. UNION ALL keeps an
        // item found in both tables as two rows, and the outer GROUP BY merges them, adding
        // quantities, profits and the two percentage shares. For example, live profit 300 and
        // archive profit 100 out of 1000 give 30.0 + 10.0 = 40.0. A TYPE other than 0 or 1 leaves
        // NAME and PRICE null.
        try {
            // Meal PRICE is divided by 100 in SQL, while menu PRICE is used as stored. The
            // PERCENTAGE denominator sums PROFIT over the live and archive item rows in the
            // range.
            String sqlCommand = "SELECT\n" +
                    "    NAME, ITEM, UNIT_TYPE_NAME, SUM(QUANTITY) AS QUANTITY, PRICE, DISCOUNT_PRICE, SUM(PROFIT) AS PROFIT, SUM(PERCENTAGE) AS PERCENTAGE \n" +
                    "FROM (\n" +
                    "    SELECT \n" +
                    "        OI.ITEM_HISTORY_ID AS ITEM_HISTORY_ID,\n" +
                    "        CASE \n" +
                    "            WHEN OI.TYPE = 1 THEN (SELECT MH.MEAL_NAME FROM MEAL_HISTORY AS MH WHERE MH.HID = OI.ITEM_HISTORY_ID)\n" +
                    "            WHEN OI.TYPE = 0 THEN (SELECT MNH.MENU_NAME FROM MENU_HISTORY AS MNH WHERE MNH.HID = OI.ITEM_HISTORY_ID)\n" +
                    "        END AS NAME,\n" +
                    "\t\tCASE \n" +
                    "            WHEN OI.TYPE = 1 THEN (SELECT MH.UNIT_TYPE_NAME FROM MEAL_HISTORY AS MH WHERE MH.HID = OI.ITEM_HISTORY_ID)\n" +
                    "            WHEN OI.TYPE = 0 THEN (SELECT MNH.UNIT_TYPE_NAME FROM MENU_HISTORY AS MNH WHERE MNH.HID = OI.ITEM_HISTORY_ID)\n" +
                    "        END AS UNIT_TYPE_NAME,\n" +
                    "        OI.ITEM_HISTORY_ID AS ITEM,\n" +
                    "        SUM(OI.QUANTITY) AS QUANTITY, \n" +
                    "        CASE \n" +
                    "            WHEN OI.TYPE = 1 THEN (SELECT MH.PRICE/100.0 FROM MEAL_HISTORY AS MH WHERE MH.HID = OI.ITEM_HISTORY_ID)\n" +
                    "            WHEN OI.TYPE = 0 THEN (SELECT MNH.PRICE FROM MENU_HISTORY AS MNH WHERE MNH.HID = OI.ITEM_HISTORY_ID)\n" +
                    "        END AS PRICE,\n" +
                    "        CASE \n" +
                    "            WHEN OI.TYPE = 1 THEN (SELECT MH.DISCOUNT_PRICE FROM MEAL_HISTORY AS MH WHERE MH.HID = OI.ITEM_HISTORY_ID)\n" +
                    "            WHEN OI.TYPE = 0 THEN (SELECT MNH.DISCOUNT_PRICE FROM MENU_HISTORY AS MNH WHERE MNH.HID = OI.ITEM_HISTORY_ID)\n" +
                    "        END AS DISCOUNT_PRICE,\n" +
                    "        SUM(OI.PROFIT) AS PROFIT,\n" +
                    "        ROUND((SUM(OI.PROFIT) * 1.0 / (SELECT SUM(PROFIT) FROM (SELECT PROFIT FROM ORDER_ITEM WHERE ORDER_COMPLETED >= ? AND ORDER_COMPLETED < ? UNION ALL SELECT PROFIT FROM ARCHIVE_ORDER_ITEM WHERE ORDER_COMPLETED >= ? AND ORDER_COMPLETED < ?))) * 100, 2) AS PERCENTAGE\n" +
                    "    FROM ORDER_ITEM AS OI\n" +
                    "    WHERE OI.ORDER_COMPLETED >= ? \n" +
                    "        AND OI.ORDER_COMPLETED < ? \n" +
                    "    GROUP BY OI.ITEM_HISTORY_ID\n" +
                    "\n" +
                    "    UNION ALL\t\n" +
                    "\n" +
                    "    SELECT \n" +
                    "        AOI.ITEM_HISTORY_ID AS ITEM_HISTORY_ID,\n" +
                    "        CASE \n" +
                    "            WHEN AOI.TYPE = 1 THEN (SELECT MH.MEAL_NAME FROM MEAL_HISTORY AS MH WHERE MH.HID = AOI.ITEM_HISTORY_ID)\n" +
                    "            WHEN AOI.TYPE = 0 THEN (SELECT MNH.MENU_NAME FROM MENU_HISTORY AS MNH WHERE MNH.HID = AOI.ITEM_HISTORY_ID)\n" +
                    "        END AS NAME,\n" +
                    "\t\tCASE \n" +
                    "            WHEN AOI.TYPE = 1 THEN (SELECT MH.UNIT_TYPE_NAME FROM MEAL_HISTORY AS MH WHERE MH.HID = AOI.ITEM_HISTORY_ID)\n" +
                    "            WHEN AOI.TYPE = 0 THEN (SELECT MNH.UNIT_TYPE_NAME FROM MENU_HISTORY AS MNH WHERE MNH.HID = AOI.ITEM_HISTORY_ID)\n" +
                    "        END AS UNIT_TYPE_NAME,\n" +
                    "        AOI.ITEM_HISTORY_ID AS ITEM,\n" +
                    "        SUM(AOI.QUANTITY) AS QUANTITY, \n" +
                    "        CASE \n" +
                    "            WHEN AOI.TYPE = 1 THEN (SELECT MH.PRICE/100.0 FROM MEAL_HISTORY AS MH WHERE MH.HID = AOI.ITEM_HISTORY_ID)\n" +
                    "            WHEN AOI.TYPE = 0 THEN (SELECT MNH.PRICE FROM MENU_HISTORY AS MNH WHERE MNH.HID = AOI.ITEM_HISTORY_ID)\n" +
                    "        END AS PRICE,\n" +
                    "        CASE \n" +
                    "            WHEN AOI.TYPE = 1 THEN (SELECT MH.DISCOUNT_PRICE FROM MEAL_HISTORY AS MH WHERE MH.HID = AOI.ITEM_HISTORY_ID)\n" +
                    "            WHEN AOI.TYPE = 0 THEN (SELECT MNH.DISCOUNT_PRICE FROM MENU_HISTORY AS MNH WHERE MNH.HID = AOI.ITEM_HISTORY_ID)\n" +
                    "        END AS DISCOUNT_PRICE,\n" +
                    "        SUM(AOI.PROFIT) AS PROFIT,\n" +
                    "        ROUND((SUM(AOI.PROFIT) * 1.0 / (SELECT SUM(PROFIT) FROM (SELECT PROFIT FROM ORDER_ITEM WHERE ORDER_COMPLETED >= ? AND ORDER_COMPLETED < ? UNION ALL SELECT PROFIT FROM ARCHIVE_ORDER_ITEM WHERE ORDER_COMPLETED >= ? AND ORDER_COMPLETED < ?))) * 100, 2) AS PERCENTAGE\n" +
                    "    FROM ARCHIVE_ORDER_ITEM AS AOI\n" +
                    "    WHERE AOI.ORDER_COMPLETED >= ? \n" +
                    "        AND AOI.ORDER_COMPLETED < ? \n" +
                    "    GROUP BY AOI.ITEM_HISTORY_ID\n" +
                    ") AS COMBINED_DATA\n" +
                    "GROUP BY ITEM_HISTORY_ID\n" +
                    "ORDER BY PROFIT DESC;\n"; // PROFIT ALANINI Kİ MAX OLAN EN DA BAŞTA LİSTELENSİN;


            // Twelve values: each branch takes four for its two denominator pairs and two for its
            // own WHERE, all with the same range.
            try (Cursor cursor = db.rawQuery(sqlCommand, new String[] { Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate)})) {
                while (cursor.moveToNext()) {

                    String mealname = cursor.getString(cursor.getColumnIndex("NAME"));
                    cursor.getDouble(cursor.getColumnIndex("PRICE"));
                    String unit_type_name = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                    double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                    double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                    double percentage = cursor.getDouble(cursor.getColumnIndex("PERCENTAGE"));
                    double quantity = cursor.getDouble(cursor.getColumnIndex("QUANTITY"));

                    double profit = cursor.getDouble(cursor.getColumnIndex("PROFIT"));
                    double totalamount=0;



                    // The sales amount uses a positive discount price when there is one, otherwise
                    // the price. Price 12.5 with quantity 2500 gives 12.5 * 2500 / 1000.0 = 31.25.
                    if(discountPrice>0){
                        totalamount = discountPrice * quantity / 1000.0;
                    }else{
                        totalamount = price * quantity / 1000.0;
                    }
                    // Quantities accumulate raw, in thousandths, and are converted only for the
                    // Total row.
                    TOTAL+=totalamount;
                    TOTALUNIT+=quantity;
                    profittotal+=profit;

                    // quantity is a double, so dividing it by the int 1000 is still floating-point
                    // division: 2500 gives 2.5.
                    resultList.add(new ReportItem.SimpleReportItem(mealname, quantity/1000, unit_type_name, percentage , "%", totalamount, AppData.symbollocale,profit,AppData.symbollocale,null));



                }
            }



        } catch (Throwable e) {
            logger.recordException("db error. getReposMostProfit: ", Util.getErrorMsg(e), e);
            throw new ReposException(e.getMessage());
        }
        String totalLabel =LoginActivity.getStringResources().getString(R.string.TotalUPCASE);
        String pieceLabel =LoginActivity.getStringResources().getString(R.string.Piece);
        // The Total row carries the summed units, a share fixed at 100%, and the sales and profit
        // sums.
        resultList.add(new ReportItem.SimpleReportItem(totalLabel, TOTALUNIT/1000, pieceLabel, 100.00 , "%", TOTAL, AppData.symbollocale,profittotal,AppData.symbollocale,null));

        return resultList;
    }

    /**
     * Returns one item labelled with the start date, carrying the sum of payment amounts in range
     * and the payment count. Errors are rethrown after logging.
     */
    public static ReportItem.SimpleReportItem getSalesByDate(Date startDate, Date endDate) {
        ReportItem.SimpleReportItem simpleRSalesByDate = null;

        // Veritabanı bağlantısını al
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Payments from the live and archive tables are converted with /100.0 and kept only when
        // their order was completed in range. COUNT(TOTAL) counts payments with a non-null amount,
        // not orders, so an order paid in two parts counts as 2. As an aggregate without GROUP BY,
        // the query returns one row, so the loop body runs once.
        try {
            // SQL sorgusunu oluştur
            String sqlCommand =" SELECT  SUM(TOTAL) as TOTAL_PAYMENT , COUNT(TOTAL) AS TOTAL_COUNT\n" +
                    "FROM (\n" +
                    " SELECT  TOTAL , p1.USER_NAME  as NAME , ORDER_ID \n" +
                    "                                                                                      FROM (SELECT PAYMENT_AMOUNT/100.0 as TOTAL , USER_NAME ,ORDER_ID \n" +
                    "                                                                                      FROM (SELECT * FROM ORDER_PAYMENT union select * from ARCHIVE_ORDER_PAYMENT)\n" +
                    "                                                                                    ) p1 INNER JOIN (select * from ORDERS union select * from ARCHIVE_ORDERS) o1 on o1.ID = p1.ORDER_ID WHERE o1.COMPLETED >=? AND  o1.COMPLETED <?\n" +
                    "\n" +
                    ")";

            try (Cursor resultSet = db.rawQuery(sqlCommand, new String[] { Util.toString(startDate), Util
                    .toString(endDate)})) {
                while (resultSet.moveToNext()) {
                    double totalPayment = resultSet.getDouble(resultSet.getColumnIndex("TOTAL_PAYMENT"));
                    int totalCount = resultSet.getInt(resultSet.getColumnIndex("TOTAL_COUNT"));
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    // The label is startDate formatted as dd/MM/yyyy HH:mm in the default time
                    // zone. The count is widened to Double and tagged with the Piece string.
                    simpleRSalesByDate = new ReportItem.SimpleReportItem(dateFormat.format(startDate), totalPayment, AppData.symbollocale, Double.valueOf(totalCount), LoginActivity.getStringResources().getString(R.string.Piece));
                }
            }
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("db error. executePaymentSql: ", errorMsg, e);
            throw e;
        }

        return simpleRSalesByDate;
    }

    /**
     * Returns a single holder item whose OrderProductItem list has per-item quantities, IKRAM and
     * ZAYI totals, and amounts for meals and menus in range, sorted by quantity. Errors are
     * rethrown as ReposException.
     */
    public static ReportItem.SimpleReportItem getProductsDetail(Date startDate, Date endDate)
            throws ReposException {


        ReportItem.SimpleReportItem simpleRSalesByDate = new ReportItem.SimpleReportItem("getPaymentsListBasedOrders");
        ArrayList<ReportItem.OrderProductItem> pdList = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        try {
            // Quantity, IKRAM and ZAYI are divided by 1000.0 in each row before summing, so the
            // totals are in units. The meal branch divides its price by 100.0, while the menu
            // branch divides by 1.0, which only makes it a real number. TOTAL_PRICE follows the
            // same scales: 2.5 units of a meal stored at 1250 give 2.5 * 1250 / 100.0 = 31.25.
            String sqlCommand = "SELECT  m1.ID AS ID,o1.ID as OID , o1.TYPE as TYPE , m1.MEAL_NAME  as NAME, m1.PRICE / 100.0 as PRICE, " +
                    "m1.DISCOUNT_PRICE / 1.0 as DISCOUNT_PRICE, " +
                    "TOTAL_QUANTITY,TOTAL_IKRAM,TOTAL_ZAYI, m1.UNIT_TYPE_NAME as UNIT_TYPE_NAME," +
                    " (TOTAL_QUANTITY * PRICE / 100.0 ) AS TOTAL_PRICE, " +
                    "(TOTAL_QUANTITY * DISCOUNT_PRICE ) AS TOTAL_DISCOUNT_PRICE\n" +
                    "                        FROM (SELECT SUM(QUANTITY/1000.0) as TOTAL_QUANTITY , SUM(IKRAM/1000.0) as TOTAL_IKRAM" +
                    ",SUM(ZAYI/1000.0) as TOTAL_ZAYI" +
                    ",ITEM_HISTORY_ID,TYPE,ID \n" +
                    "                        FROM (SELECT * FROM ORDER_ITEM WHERE ORDER_COMPLETED >=?" +
                    " AND ORDER_COMPLETED <? AND TYPE =1 UNION SELECT * FROM ARCHIVE_ORDER_ITEM" +
                    " WHERE ORDER_COMPLETED >=?  AND ORDER_COMPLETED <? AND TYPE =1) \n" +
                    "                        GROUP BY  ITEM_HISTORY_ID)  o1 INNER JOIN MEAL_HISTORY m1 on m1.HID =  o1.ITEM_HISTORY_ID \n" +
                    "                        UNION ALL \n" +
                    "                        SELECT  m1.ID AS ID,o1.ID as OID ,o1.TYPE as TYPE , m1.MENU_NAME  as NAME" +
                    ", m1.PRICE /1.0  as PRICE" +
                    ", m1.DISCOUNT_PRICE /1.0  as DISCOUNT_PRICE" +
                    ", TOTAL_QUANTITY,TOTAL_IKRAM,TOTAL_ZAYI, m1.UNIT_TYPE_NAME  as UNIT_TYPE_NAME" +
                    ", (TOTAL_QUANTITY * PRICE ) AS TOTAL_PRICE, (TOTAL_QUANTITY * DISCOUNT_PRICE ) AS TOTAL_DISCOUNT_PRICE\n" +
                    "                        FROM (SELECT SUM(QUANTITY/1000.0) as TOTAL_QUANTITY, SUM(IKRAM/1000.0) as TOTAL_IKRAM" +
                    ",SUM(ZAYI/1000.0) as TOTAL_ZAYI" +
                    ",ITEM_HISTORY_ID" +
                    ",TYPE,ID \n" +
                    "                        FROM (SELECT * FROM ORDER_ITEM WHERE ORDER_COMPLETED >=? AND ORDER_COMPLETED <? AND TYPE =0 UNION SELECT * FROM ARCHIVE_ORDER_ITEM WHERE ORDER_COMPLETED >=? " +
                    "                         AND ORDER_COMPLETED <? AND TYPE =0) \n" +
                    "                        GROUP BY ITEM_HISTORY_ID)  o1 INNER JOIN MENU_HISTORY m1 on m1.HID = o1.ITEM_HISTORY_ID \n" +
                    "                         ORDER BY TOTAL_QUANTITY DESC";


            // Eight values: two start/end pairs per branch, live then archive, all with the same
            // range.
            try (Cursor cursor = db.rawQuery(sqlCommand, new String[] { Util.toString(startDate), Util
                    .toString(endDate)
            ,Util.toString(startDate), Util
                    .toString(endDate)
            ,Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate)})) {
                // Each row becomes one OrderProductItem, in the query's descending-quantity order.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("ID"));
                    cursor.getInt(cursor.getColumnIndex("TYPE"));
                    cursor.getLong(cursor.getColumnIndex("OID"));
                    String itemName = cursor.getString(cursor.getColumnIndex("NAME"));
                    double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                    double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                    double totalAmount = cursor.getDouble(cursor.getColumnIndex("TOTAL_QUANTITY"));

                    double totalZAYI = cursor.getDouble(cursor.getColumnIndex("TOTAL_ZAYI"));
                    double totalIKRAM = cursor.getDouble(cursor.getColumnIndex("TOTAL_IKRAM"));

                    cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));

                    double totalprice = cursor.getDouble(cursor.getColumnIndex("TOTAL_PRICE"));

                    double discounttotalprice = cursor.getDouble(cursor.getColumnIndex("TOTAL_DISCOUNT_PRICE"));



                    // The negated test also covers NaN. When there is no positive discount total,
                    // the item carries the regular total price instead.
                    if(!(discounttotalprice>0.0)){
                        discounttotalprice = totalprice;
                    }

                    // id is the history table's ID, passed on as text.
                    pdList.add(new ReportItem.OrderProductItem(String.valueOf(id), itemName, price, discountPrice, totalAmount, totalIKRAM, totalZAYI, discounttotalprice));

                }
            }

        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("db error. getReposMostSaled: ", errorMsg, e);
            throw new ReposException(e.getMessage());
        }

        // Reached only on success, because any failure above throws before this line.
        simpleRSalesByDate.setOrderProductItemList(pdList);

        return simpleRSalesByDate;
    }

    /**
     * Returns one holder item listing every payment in range with its order-type label, payment
     * type name, amount, user and completion time. Unlike the other reports, it does not rethrow:
     * an error is logged and the item keeps the rows parsed before it.
     */
    public static ReportItem.SimpleReportItem getPaymentsListBasedOrders(Date startDate, Date endDate){

        ReportItem.SimpleReportItem simpleRSalesByDate = new ReportItem.SimpleReportItem("getPaymentsListBasedOrders");
        ArrayList<ReportItem.OrderPaymentItem> salesList = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        try {
            // Each branch reads a payment table directly and looks up the order type and
            // completion time in the matching order table and the payment type name in
            // PAYMENT_TYPE. PAYMENT_AMOUNT stays in hundredths. UNION ALL keeps live and archive
            // rows separate even when they are identical.
            String sqlCommand = " SELECT  ORDER_ID " +
                    ",(SELECT ORDER_TYPE  FROM ORDERS  AO WHERE OP.ORDER_ID = AO.ID) " +
                    " AS ORDER_TYPE,  (SELECT NAME FROM PAYMENT_TYPE WHERE ID = OP.PAYMENT_TYPE) " +
                    " AS PAYMENT_TYPE  " +
                    ", (  PAYMENT_AMOUNT ) AS PAYMENT_AMOUNT, USER_NAME " +
                    "  ,(SELECT COMPLETED FROM ORDERS o1  WHERE OP.ORDER_ID = o1.ID) " +
                    " AS COMPLETED FROM ORDER_PAYMENT OP WHERE COMPLETED>=? AND COMPLETED<?\n" +
                    " UNION ALL" +
                    "  SELECT  ORDER_ID " +
                    ", " +
                    " (SELECT ORDER_TYPE  FROM ARCHIVE_ORDERS AO WHERE OP.ORDER_ID = AO.ORDER_ID) " +
                    " AS ORDER_TYPE,(SELECT NAME FROM PAYMENT_TYPE WHERE ID = OP.PAYMENT_TYPE) " +
                    " AS PAYMENT_TYPE  " +
                    ",(  PAYMENT_AMOUNT ) AS PAYMENT_AMOUNT, USER_NAME   " +
                    ", (SELECT COMPLETED FROM ARCHIVE_ORDERS AO WHERE OP.ORDER_ID = AO.ORDER_ID)" +
                    " AS COMPLETED FROM ARCHIVE_ORDER_PAYMENT OP WHERE COMPLETED>=? AND COMPLETED<?";


            // Four values, one start/end pair for each branch.
            try (Cursor cursor = db.rawQuery(sqlCommand, new String[] { Util.toString(startDate), Util
                    .toString(endDate),Util.toString(startDate), Util
                    .toString(endDate)})) {
                while (cursor.moveToNext()) {
                    long ID = cursor.getLong(cursor.getColumnIndex("ORDER_ID"));
                    int orderType = cursor.getInt(cursor.getColumnIndex("ORDER_TYPE"));
                    String PAYMENT_TYPE = cursor.getString(cursor.getColumnIndex("PAYMENT_TYPE"));
                    // Converted here rather than in SQL, so 4550 becomes 45.5.
                    double PAYMENT_AMOUNT = cursor.getDouble(cursor.getColumnIndex("PAYMENT_AMOUNT")) / 100.0;
                    String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    String Completed = cursor.getString(cursor.getColumnIndex("COMPLETED"));

                    // Completion strings are parsed with this pattern in the default time zone. A
                    // value that is null or in another form throws, and the catch below then ends
                    // the loop.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    dateFormat.setTimeZone(TimeZone.getDefault());

                    String val = "";


                    // This is the same order-type mapping as in getOrderDetailsByDateRange, so the
                    // two must be kept in step.
                    if (orderType == 1) {
                        val = LoginActivity.getStringResources().getString(R.string.Address_Pocket_Order);
                    } else if (orderType == 0) {
                        val = LoginActivity.getStringResources().getString(R.string.Restaurant_Pocket_Order);
                    } else if (orderType == 2) {
                        val = LoginActivity.getStringResources().getString(R.string.Restaurant_Order);
                        if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) ||
                                "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                            val = LoginActivity.getStringResources().getString(R.string.quick_Order);
                        }
                    } else if (orderType == 3) {
                        val = LoginActivity.getStringResources().getString(R.string.Table_Order);
                    } else if (orderType == 4) {
                        val = LoginActivity.getStringResources().getString(R.string.onlineorder);
                    } else if (orderType == 5) {
                        val = LoginActivity.getStringResources().getString(R.string.addmoney);
                    } else if (orderType == 6) {
                        val = LoginActivity.getStringResources().getString(R.string.onlinecashier);
                    } else if (orderType == 7) {
                        val = LoginActivity.getStringResources().getString(R.string.salesmansale);
                    } else if (orderType == 10) {
                        val = LoginActivity.getStringResources().getString(R.string.takeawayonlineorder);
                    }

                    salesList.add(new ReportItem.OrderPaymentItem(ID,PAYMENT_TYPE,PAYMENT_AMOUNT,PAYMENT_AMOUNT,userName,dateFormat.parse(Completed),val));

                }
            }

        } catch (Throwable e) {
            // Logged without rethrowing, so the method still returns the holder with the rows
            // added before the failure.
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("db error. getPaymentsListBasedOrders: ", errorMsg, e);
        }

        // Runs on both the success and failure paths, so callers always get a list, possibly empty
        // or partial.
        simpleRSalesByDate.setOrderPaymentItemList(salesList);

        return simpleRSalesByDate;
    }
}
