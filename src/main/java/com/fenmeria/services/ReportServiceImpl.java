/*
 * Builds a six-tab Excel (.xls) report for a date range with the jxl library and saves it under
 * the public Documents folder, in a REPOS or MarketPOS "generatedReports" subfolder chosen by a
 * flavor check. Both public methods take the same path: collect order items through the order
 * service, pick the output (a MediaStore entry on Android Q and later, a direct FileOutputStream
 * before), create the six sheets, fill them from ReportCloudTableDaoImpl queries and the expense
 * and meal services, then write and close the workbook. The three service fields are the only
 * state shared between calls and must be set before either method runs. Once the file name is
 * being built, any Throwable is logged, both streams are closed through closeQuietly, and the
 * error is rethrown as a ReposException. createExcelReport returns a path string and fills every
 * tab; createExcelReportFile returns the File and differs in a few sheet details.
 */
package com.fenmeria.services;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.dao.ReportCloudTableDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReportItem;
import com.fenmeria.model.ReposException;
import com.fenmeria.util.DeviceUtils;
import com.fenmeria.util.Util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jxl.WorkbookSettings;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.biff.WritableWorkbookImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each call creates its own workbook, streams and row counters as locals, so the three service
 * references below are the only instance state the methods read.
 */
public final class ReportServiceImpl implements ReportService {

    /**
     * Static so that the static closeQuietly helper can log through it as well as the two report
     * methods.
     */
    public static final Logger log = LoggerFactory.getLogger(ReportServiceImpl.class);

    /**
     * Read only by the two order-item loops at the start of each method, so it is not called when
     * the order list is empty; a null value with a non-empty list fails before any file is
     * created.
     */
    public OrderService orderService;

    /**
     * Supplies the live and archive expense lists that are merged into the expenses tab; it is the
     * only field typed to a concrete class rather than an interface.
     */
    public ExpenseServiceImpl expenseService;

    /**
     * Used twice per report: once per product row to look up a barcode by id, and once to load the
     * full meal list for the stock tab.
     */
    public MealService mealService;


    /**
     * Writes the full report for startCalendar..endCalendar and returns the absolute path of
     * xlsFile if a file exists there, otherwise an empty string. The context is used only to build
     * DeviceUtils for the DeviceId column. Any Throwable raised from building the file name
     * through closing the workbook reaches the outer catch and leaves as a ReposException carrying
     * only the original message.
     */
    public final String createExcelReport(ArrayList<Order> orderList, Calendar startCalendar, Calendar endCalendar, Context context) throws ReposException {
        final File xlsFile;
        final StringBuilder fileName = new StringBuilder();
        // Filled below from every order's live and archive items; the sheets themselves are filled
        // from the DAO and service queries instead.
        ArrayList<Order.OrderItem> orderItems = new ArrayList<>();

        // Sits outside the try blocks, so an exception from this first fetch propagates unchanged
        // instead of being wrapped in ReposException.
        for (Order order : orderList) {
            orderItems.addAll(orderService.getOrderItemListByOrderId(order.getId()));
        }

        // Each archive fetch has its own catch, so a failure for one order is printed and the loop
        // moves on to the next order.
        for (Order order : orderList) {
            try {
                orderItems.addAll(orderService.getArchieveOrderItemList(order.getId()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        // Everything from naming the file to closing the streams runs inside this try; the
        // matching catch at the end turns any Throwable into a ReposException.
        try {
            Calendar myCal = Calendar.getInstance();

            // The name is the report-name resource, then the current time as formatted by
            // Util.convertCalendarToString, then ".xls". The same string becomes both the
            // MediaStore display name and the File name used for the final existence check.
            fileName.append(LoginActivity.getStringResources().getString(R.string.reportnameexcel));
            fileName.append(Util.convertCalendarToString(myCal));
            fileName.append(".xls");

            WorkbookSettings ws;
            // Only one of os and fos is opened, depending on the Android version branch; the other
            // stays null, which is why closeQuietly accepts null and the error handlers can close
            // both without knowing which branch ran.
            OutputStream os = null;
            FileOutputStream fos = null;

            WritableWorkbookImpl workbook;


            // On Android Q and later the file is created through the MediaStore content provider
            // and written through a content-resolver stream rather than opened as a raw path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName.toString());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.ms-excel");

                String directoryPath, fullPath;
                // Both flavor descriptions are compared against the literal "reposPlay"; if either
                // one matches, the REPOS subfolder is used, otherwise MarketPOS. Either way the
                // parent is the Documents directory.
                if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    directoryPath = Environment.DIRECTORY_DOCUMENTS + "/REPOS/generatedReports";
                    fullPath = Environment.DIRECTORY_DOCUMENTS;


                } else {

                    directoryPath = Environment.DIRECTORY_DOCUMENTS + "/MarketPOS" + "/generatedReports";
                    fullPath = Environment.DIRECTORY_DOCUMENTS;


                }

                // RELATIVE_PATH tells the provider where under shared storage to place the entry,
                // e.g. Documents/REPOS/generatedReports.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, directoryPath);


                // The insert creates the Documents entry in the external Files collection and
                // returns its content URI, which both the descriptor and the output stream below
                // are opened on.
                @SuppressLint("Recycle") Uri fileUri = AppData.mainApplication.getApplicationContext().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);


                // A write descriptor is opened on the new entry and closed again right away; the
                // report bytes go through the separate stream opened next.
                ParcelFileDescriptor file = AppData.mainApplication.getApplicationContext().getContentResolver().
                        openFileDescriptor(fileUri, "w");
                closeQuietly(file);

                // The workbook writes into this stream, which stays open until it is closed
                // explicitly after workbook.close().
                os = (AppData.mainApplication.getApplicationContext()).getContentResolver().openOutputStream(fileUri);

                // On this branch xlsFile is not written to directly; it is built from the same
                // subfolder and file name as the MediaStore entry and is used only for the
                // existence check and the value returned at the end.
                if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    xlsFile = new File(Environment.getExternalStoragePublicDirectory(fullPath).toString() + "/REPOS/generatedReports", fileName.toString());

                } else {


                    xlsFile = new File(Environment.getExternalStoragePublicDirectory(fullPath).toString() + "/MarketPOS" + "/generatedReports", fileName.toString());


                }
                // Both branches set up identical workbook settings; only the target stream and the
                // close-stream flag differ.
                ws = new WorkbookSettings();
                ws.setLocale(new Locale("en", "EN"));
                // The second argument controls whether workbook.close() also closes the stream.
                // Here it is false, so the content-resolver stream os is closed separately. On
                // the file path below it is true, so close also closes fos.
                workbook = new WritableWorkbookImpl(os, false, ws);

            } else {
                // Before Android Q the report is written straight to a path under the public
                // Documents directory.
                File xlsStorageDirectory;
                if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    xlsStorageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/REPOS/generatedReports");

                } else {

                    xlsStorageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/MarketPOS" + "/generatedReports");

                }
                // mkdirs creates every missing parent folder. If the folder still cannot be
                // created, the FileOutputStream below throws FileNotFoundException, which ends as
                // a ReposException.
                if (!xlsStorageDirectory.isDirectory()) {
                    xlsStorageDirectory.mkdirs();
                }
                xlsFile = new File(xlsStorageDirectory, fileName.toString());

                ws = new WorkbookSettings();
                ws.setLocale(new Locale("en", "EN"));

                fos = new FileOutputStream(xlsFile);
                // With true, workbook.close() also closes fos, so this branch has no separate
                // fos.close() after a normal close.
                workbook = new WritableWorkbookImpl(fos, true, ws);

            }
            // The second argument fixes each tab's position (0 payments, 1 order details, 2
            // products, 3 stock, 4 per-user payments, 5 expenses), so the order in which the
            // blocks below fill them does not affect tab order.
            WritableSheet sheet1 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report15), 0);
            WritableSheet sheet2 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report0793), 1);
            WritableSheet sheet3 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report17), 2);
            WritableSheet stockSheet = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.menu_stok), 3);
            WritableSheet userPaymentSheet = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report16), 4);
            WritableSheet expenseSheet = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.expenses), 5);


            // Any Throwable while filling the sheets closes both streams quietly and is rethrown;
            // the outer catch then logs it again and wraps it.
            try {
                // These three cell formats are created once and shared by every cell written in
                // this method.
                final jxl.write.DateFormat customDateFormat = new jxl.write.DateFormat("dd MMM yyyy hh:mm:ss");
                final WritableCellFormat dateFormat = new WritableCellFormat(customDateFormat);
                // NumberFormats.FLOAT is jxl's plain floating-point number format. It is used for
                // every numeric cell; dateFormat is used for DateTime cells only.
                final WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);

                {


                    // The first tab opens with a summary block of one row per payment type,
                    // followed by a per-order payment table.
                    java.util.ArrayList<ReportItem.SimpleReportItem> paymentReport = ReportCloudTableDaoImpl.getPaymentReportByPaymentType(startCalendar.getTime(), endCalendar.getTime());

                    Label label;
                    // Row 0 holds the headers; the amount header has the currency symbol from
                    // AppData appended.
                    label = new Label(0, 0, LoginActivity.getStringResources().getString(R.string.paymenType)); // column and row
                    sheet1.addCell(label);
                    label = new Label(1, 0, LoginActivity.getStringResources().getString(R.string.report19)); // column and row
                    sheet1.addCell(label);
                    label = new Label(2, 0, LoginActivity.getStringResources().getString(R.string.report20) + " " + AppData.symbollocale); // column and row
                    sheet1.addCell(label);

                    // Data rows start at 1, directly under the headers.
                    int row = 1;

                    // For each item, value1 goes into column 1 as a number and value2 into column
                    // 2 as text from Util.FormatDecimal; a null value leaves its cell empty while
                    // the row still advances.
                    for (ReportItem.SimpleReportItem simpleReportItem : paymentReport) {
                        String totalpriceStr = Util.FormatDecimal(simpleReportItem.getValue2());
                        label = new Label(0, row, simpleReportItem.getName());
                        sheet1.addCell(label);
                        if (simpleReportItem.getValue1() != null) {
                            jxl.write.Number number = new jxl.write.Number(1, row, simpleReportItem.getValue1(), floatFormat);
                            sheet1.addCell(number);
                        }

                        if (simpleReportItem.getValue2() != null) {
                            label = new Label(2, row, totalpriceStr);
                            sheet1.addCell(label);
                        }

                        row++;
                    }


                    // Leaves two empty rows before the second table. Example: three payment types
                    // fill rows 1 to 3, row is 4 after the loop, so the order-table header lands
                    // on row 6.
                    row = row + 2;

                    // The result wraps a list of per-order payment items, which is read through
                    // getOrderPaymentItemList.
                    ReportItem.SimpleReportItem simpleReportItemListBasedOrders = ReportCloudTableDaoImpl.getPaymentsListBasedOrders(startCalendar.getTime(), endCalendar.getTime());
                    label = new Label(0, row, "Index"); // column and row
                    sheet1.addCell(label);
                    label = new Label(1, row, LoginActivity.getStringResources().getString(R.string.report21)); // column and row
                    sheet1.addCell(label);
                    label = new Label(2, row, LoginActivity.getStringResources().getString(R.string.Order_Type)); // column and row
                    sheet1.addCell(label);
                    label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.paymenType)); // column and row
                    sheet1.addCell(label);
                    label = new Label(4, row, LoginActivity.getStringResources().getString(R.string.report20) + " " + AppData.symbollocale); // column and row
                    sheet1.addCell(label);
                    label = new Label(5, row, LoginActivity.getStringResources().getString(R.string.report22)); // column and row
                    sheet1.addCell(label);
                    label = new Label(6, row, LoginActivity.getStringResources().getString(R.string.report23)); // column and row
                    sheet1.addCell(label);

                    // rowStart records the first data row so the code after the loop can tell
                    // whether any payment rows were written.
                    row++;
                    int rowStart = row;
                    double paymentTotal = 0;

                    // i is the 1-based running number shown in the "Index" column.
                    int i = 1;

                    // Each row holds the index, order id, order type, payment type, amount, user
                    // name and completion time, in columns 0 to 6.
                    for (ReportItem.OrderPaymentItem orderPaymentItem : simpleReportItemListBasedOrders.getOrderPaymentItemList()) {
                        label = new Label(0, row, String.valueOf(i));
                        sheet1.addCell(label);

                        label = new Label(1, row, String.valueOf(orderPaymentItem.getId()));
                        sheet1.addCell(label);

                        label = new Label(2, row, orderPaymentItem.getOrderType());
                        sheet1.addCell(label);

                        label = new Label(3, row, orderPaymentItem.getPaymentType());
                        sheet1.addCell(label);

                        // The amount text is written for every row; the amount is added to
                        // paymentTotal only when it is not null.
                        String totalpriceStr = Util.FormatDecimal(orderPaymentItem.getPaymentAmount());
                        label = new Label(4, row, totalpriceStr);
                        sheet1.addCell(label);
                        if (orderPaymentItem.getPaymentAmount() != null) {
                            paymentTotal += orderPaymentItem.getPaymentAmount();
                            label = new Label(4, row, totalpriceStr);
                            sheet1.addCell(label);
                        }

                        label = new Label(5, row, orderPaymentItem.getUserName());
                        sheet1.addCell(label);

                        // getCompleted already returns a value that DateTime accepts, so unlike
                        // the order-details tab no string parsing happens here; a null leaves
                        // column 6 empty.
                        if (orderPaymentItem.getCompleted() != null) {

                            DateTime dateTime = new DateTime(6, row, orderPaymentItem.getCompleted(), dateFormat);
                            sheet1.addCell(dateTime);
                        }

                        row++;
                        i++;
                    }

                    // row exceeds rowStart only if the loop wrote at least one row. Example:
                    // header on row 6, rowStart 7, two payments on rows 7 and 8, so the total
                    // label and sum go to row 9 in columns 3 and 4; with no payments the report24
                    // text goes to row 7, column 0.
                    if (row > rowStart) {
                        label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.total));
                        sheet1.addCell(label);

                        String totalpriceStr = Util.FormatDecimal(paymentTotal);
                        label = new Label(4, row, totalpriceStr);
                        sheet1.addCell(label);
                    } else {
                        label = new Label(0, row, LoginActivity.getStringResources().getString(R.string.report24));
                        sheet1.addCell(label);
                    }

                    // Three increments leave two blank rows between the table end and the
                    // date-range line. Example: total on row 9, date range on row 12.
                    row++;
                    row++;
                    row++;
                    label = new Label(0, row, LoginActivity.getStringResources().getString(R.string.daterange) + "(" + Util.convertCalendarToString(startCalendar) + " - " + Util.convertCalendarToString(endCalendar) + ")"); // write date
                    sheet1.addCell(label);

                }

                // Declared here so that the per-user, product, expense and stock blocks below all
                // reuse one counter; each block resets it before writing.
                int row;

                {
                    // jxl column widths are given in characters, for columns 0 to 11; column 12
                    // (DeviceId) keeps the default width.
                    sheet2.setColumnView(0, 10);
                    sheet2.setColumnView(1, 20);
                    sheet2.setColumnView(2, 20);
                    sheet2.setColumnView(3, 20);
                    sheet2.setColumnView(4, 22);
                    sheet2.setColumnView(5, 22);
                    sheet2.setColumnView(6, 27);
                    sheet2.setColumnView(7, 22);
                    sheet2.setColumnView(8, 27);
                    sheet2.setColumnView(9, 10);
                    sheet2.setColumnView(10, 15);
                    sheet2.setColumnView(11, 15);


                    {
                        // jxl row heights are in twentieths of a point, so 500 gives a 25-point
                        // header row and the 400 used for data rows gives 20 points.
                        sheet2.setRowView(0, 500);

                        Label label;

                        // Column layout: 0 index, 1 order id, 2 order type, 3 user, 4 created, 5
                        // completed, 6 to 8 customer name, phone and email, 9 person count, 10
                        // payment type, 11 total, 12 device id.
                        label = new Label(0, 0, "Index");
                        sheet2.addCell(label);

                        label = new Label(1, 0, LoginActivity.getStringResources().getString(R.string.report21));
                        sheet2.addCell(label);

                        label = new Label(2, 0, LoginActivity.getStringResources().getString(R.string.Order_Type));
                        sheet2.addCell(label);

                        label = new Label(3, 0, LoginActivity.getStringResources().getString(R.string.report22));
                        sheet2.addCell(label);

                        label = new Label(4, 0, LoginActivity.getStringResources().getString(R.string.report0794));
                        sheet2.addCell(label);

                        label = new Label(5, 0, LoginActivity.getStringResources().getString(R.string.report23));
                        sheet2.addCell(label);

                        label = new Label(6, 0, LoginActivity.getStringResources().getString(R.string.report0795));
                        sheet2.addCell(label);

                        label = new Label(7, 0, LoginActivity.getStringResources().getString(R.string.report0796));
                        sheet2.addCell(label);

                        label = new Label(8, 0, LoginActivity.getStringResources().getString(R.string.report0797));
                        sheet2.addCell(label);

                        label = new Label(9, 0, LoginActivity.getStringResources().getString(R.string.report0798));
                        sheet2.addCell(label);

                        label = new Label(10, 0, LoginActivity.getStringResources().getString(R.string.paymenType));
                        sheet2.addCell(label);

                        label = new Label(11, 0, LoginActivity.getStringResources().getString(R.string.report0800));
                        sheet2.addCell(label);

                        label = new Label(12, 0, "DeviceId");
                        sheet2.addCell(label);

                        // In these items the created and completed times are strings that the
                        // formatter below parses into dates.
                        ArrayList<ReportItem.OrderDetailReportItem> orderDetailsList = ReportCloudTableDaoImpl.getOrderDetailsByDateRange(startCalendar.getTime(), endCalendar.getTime());

                        int rowCounter = 1;
                        // The created and completed strings must be in this exact layout; any
                        // other layout throws ParseException, which is handled per row further
                        // down.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        // The device id is generated once before the loop, and the same value is
                        // written into column 12 of every order row.
                        DeviceUtils deviceUtils = new DeviceUtils(context);
                        String androidId = deviceUtils.generateUniqueID();
                        int index = 1;

                        // Cells are added out of column order; each Label's column argument alone
                        // decides where it appears. index and rowCounter both start at 1 and rise
                        // together, so index always equals the sheet row.
                        for (ReportItem.OrderDetailReportItem orderDetail : orderDetailsList) {
                            sheet2.setRowView(rowCounter, 400);

                            label = new Label(0, rowCounter, String.valueOf(index));
                            sheet2.addCell(label);

                            label = new Label(1, rowCounter, orderDetail.getOrderId());
                            sheet2.addCell(label);

                            label = new Label(2, rowCounter, orderDetail.getOrderType());
                            sheet2.addCell(label);


                            label = new Label(12, rowCounter, androidId);
                            sheet2.addCell(label);


                            label = new Label(10, rowCounter, orderDetail.getPaymentType());
                            sheet2.addCell(label);

                            String totalpriceStr = Util.FormatDecimal(orderDetail.getTotalAmount());
                            // An order whose total is zero gets no cell in column 11, not a
                            // formatted "0".
                            if (orderDetail.getTotalAmount() != 0) {
                                label = new Label(11, rowCounter, totalpriceStr);
                                sheet2.addCell(label);
                            }


                            // Each customer field is written only when present, so a missing name,
                            // phone or email leaves its column empty.
                            if (orderDetail.getName() != null) {
                                label = new Label(6, rowCounter, orderDetail.getName());
                                sheet2.addCell(label);
                            }

                            if (orderDetail.getPhone() != null) {
                                label = new Label(7, rowCounter, orderDetail.getPhone());
                                sheet2.addCell(label);
                            }
                            if (orderDetail.getEmail() != null) {
                                label = new Label(8, rowCounter, orderDetail.getEmail());
                                sheet2.addCell(label);
                            }


                            // Both dates share one try. If the created string fails to parse, the
                            // completed date is skipped for that row; the exception is recorded
                            // and the row still gets its person count and user name.
                            try {

                                if (orderDetail.getCreated() != null) {

                                    Date created = formatter.parse(orderDetail.getCreated());

                                    DateTime dateTime = new DateTime(4, rowCounter, created, dateFormat);
                                    sheet2.addCell(dateTime);
                                }

                                if (orderDetail.getCompleted() != null) {

                                    // only orders in state 0 or 2 get a completion time
                                    if (orderDetail.getOrderState() == 0 || orderDetail.getOrderState() == 2) {
                                        Date date = formatter.parse(orderDetail.getCompleted());
                                        DateTime dateTime1 = new DateTime(5, rowCounter, date, dateFormat);
                                        sheet2.addCell(dateTime1);
                                    } else {
                                        // Any other state gets an empty label in column 5, even if
                                        // a completed string exists.
                                        label = new Label(5, rowCounter, "");
                                        sheet2.addCell(label);
                                    }

                                }

                            } catch (ParseException e) {
                                ReportCloudTableDaoImpl.logger.recordException("Error parsing date: ", e.getMessage(), e);
                            }

                            orderDetail.getDeliveryTime();

                            // A person count of zero leaves column 9 empty.
                            int personCount = orderDetail.getPersonCount();

                            if (personCount != 0) {
                                label = new Label(9, rowCounter, String.valueOf(personCount));
                                sheet2.addCell(label);
                            }

                            // The user name is added last but lands in column 3, next to the order
                            // type.
                            label = new Label(3, rowCounter, orderDetail.getUserName());
                            sheet2.addCell(label);

                            index++;

                            rowCounter++;

                        }

                        {
                            // The per-user tab (userPaymentSheet, tab 4) is filled here with its own row
                            // count starting at 1.
                            java.util.ArrayList<ReportItem.SimpleReportItem> userReport = ReportCloudTableDaoImpl.getPaymentReportByUsers(startCalendar.getTime(), endCalendar.getTime());

                            // The per-user tab uses the same three-column layout as the
                            // payment-type summary: name, value1, value2.
                            label = new Label(0, 0, LoginActivity.getStringResources().getString(R.string.username)); // column and row
                            userPaymentSheet.addCell(label);
                            label = new Label(1, 0, LoginActivity.getStringResources().getString(R.string.report19)); // column and row
                            userPaymentSheet.addCell(label);
                            label = new Label(2, 0, LoginActivity.getStringResources().getString(R.string.report20) + " " + AppData.symbollocale); // column and row
                            userPaymentSheet.addCell(label);

                            row = 1;

                            // Every item writes its name in column 0; which numeric columns follow
                            // depends on getValueCounter.
                            for (ReportItem.SimpleReportItem simpleReportItem : userReport) {
                                label = new Label(0, row, simpleReportItem.getName());
                                userPaymentSheet.addCell(label);

                                // the value counter tells how many of the values are filled
                                if (simpleReportItem.getValueCounter() == 2) {
                                    // A count of 2 writes value1 in column 1 and value2 in column
                                    // 2.
                                    jxl.write.Number number = new jxl.write.Number(1, row, simpleReportItem.getValue1(), floatFormat);
                                    userPaymentSheet.addCell(number);

                                    number = new jxl.write.Number(2, row, simpleReportItem.getValue2(), floatFormat);
                                    userPaymentSheet.addCell(number);
                                } else if (simpleReportItem.getValueCounter() == 1) {
                                    // A count of 1 puts value1 into column 2, the amount column,
                                    // and leaves column 1 empty. Example: an item holding only
                                    // 250.0 shows 250.0 under the amount header.
                                    jxl.write.Number number = new jxl.write.Number(2, row, simpleReportItem.getValue1(), floatFormat);
                                    userPaymentSheet.addCell(number);
                                } else {
                                    // For any other count only the name is written and the error
                                    // is logged; the row still advances, so later users are not
                                    // shifted.
                                    log.error("sheet3/simpleReportItem.getValueCounter() is not in acceptable range(" + simpleReportItem.getValueCounter() + "), ignoring...");
                                }

                                row++;
                            }

                            // As on the first tab, two blank rows separate the last user row from
                            // the date-range line.
                            row++;
                            row++;
                            row++;
                            label = new Label(0, row, LoginActivity.getStringResources().getString(R.string.daterange) + "(" + Util.convertCalendarToString(startCalendar) + " - " + Util.convertCalendarToString(endCalendar) + ")"); // write date
                            userPaymentSheet.addCell(label);
                        }


                    }
                }

                {
                    // Widths for the nine product columns, in characters.
                    sheet3.setColumnView(0, 20); // column width
                    sheet3.setColumnView(1, 25); // column width
                    sheet3.setColumnView(2, 20); // column width
                    sheet3.setColumnView(3, 15); // column width
                    sheet3.setColumnView(4, 15); // column width
                    sheet3.setColumnView(5, 15); // column width
                    sheet3.setColumnView(6, 15); // column width
                    sheet3.setColumnView(7, 15); // column width
                    sheet3.setColumnView(8, 15); // column width

                    // A single result item whose list holds one entry per product sold in the
                    // range.
                    ReportItem.SimpleReportItem simpleReportItem = ReportCloudTableDaoImpl.getProductsDetail(startCalendar.getTime(), endCalendar.getTime());

                    // The product tab starts its header on row 0.
                    row = 0;

                    Label label;
                    label = new Label(0, row, LoginActivity.getStringResources().getString(R.string.MealNumber)); // column and row
                    sheet3.addCell(label);
                    label = new Label(1, row, LoginActivity.getStringResources().getString(R.string.MealName)); // column and row
                    sheet3.addCell(label);
                    label = new Label(2, row, LoginActivity.getStringResources().getString(R.string.MealBarcode)); // column and row
                    sheet3.addCell(label);
                    label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.report29)); // column and row
                    sheet3.addCell(label);
                    label = new Label(4, row, LoginActivity.getStringResources().getString(R.string.mealDiscPrice)); // column and row
                    sheet3.addCell(label);
                    label = new Label(5, row, LoginActivity.getStringResources().getString(R.string.report30)); // column and row
                    sheet3.addCell(label);
                    label = new Label(6, row, LoginActivity.getStringResources().getString(R.string.ikram)); // column and row
                    sheet3.addCell(label);
                    label = new Label(7, row, LoginActivity.getStringResources().getString(R.string.zayi)); // column and row
                    sheet3.addCell(label);
                    label = new Label(8, row, LoginActivity.getStringResources().getString(R.string.report31) + " " + AppData.symbollocale); // column and row
                    sheet3.addCell(label);

                    row++;

                    for (ReportItem.OrderProductItem orderProductItem : simpleReportItem.getOrderProductItemList()) {

                        // The order number doubles as the meal id. A value that is not a plain
                        // long makes parseLong throw NumberFormatException, which ends the whole
                        // report through the inner catch as a ReposException.
                        long id = Long.parseLong(orderProductItem.getOrderNumber());
                        Meal meal = mealService.getMeal(id);
                        // When no meal is found for the id, the barcode column gets an empty
                        // string.
                        String barcodeNo = "";
                        if (meal != null) {
                            barcodeNo = meal.getMealQr();
                        }

                        label = new Label(0, row, orderProductItem.getOrderNumber());
                        sheet3.addCell(label);

                        label = new Label(1, row, orderProductItem.getName());
                        sheet3.addCell(label);

                        label = new Label(2, row, barcodeNo);
                        sheet3.addCell(label);

                        // Columns 3 to 8 are numeric cells: unit price, discounted price,
                        // quantity, then the ikram and zayi values, then the total price.
                        jxl.write.Number number = new jxl.write.Number(3, row, orderProductItem.getUnitprice(), floatFormat);
                        sheet3.addCell(number);

                        number = new jxl.write.Number(4, row, orderProductItem.getDiscountprice(), floatFormat);
                        sheet3.addCell(number);

                        number = new jxl.write.Number(5, row, orderProductItem.getQuantity(), floatFormat);
                        sheet3.addCell(number);

                        number = new jxl.write.Number(6, row, orderProductItem.getIkram(), floatFormat);
                        sheet3.addCell(number);

                        number = new jxl.write.Number(7, row, orderProductItem.getZayi(), floatFormat);
                        sheet3.addCell(number);

                        number = new jxl.write.Number(8, row, orderProductItem.getTotalprice(), floatFormat);
                        sheet3.addCell(number);

                        row++;
                    }
                    // Two blank rows before the date-range line, as on the other tabs.
                    row++;
                    row++;
                    row++;

                    label = new Label(0, row, LoginActivity.getStringResources().getString(R.string.daterange) + "(" + Util.convertCalendarToString(startCalendar) + " - " + Util.convertCalendarToString(endCalendar) + ")"); // write date
                    sheet3.addCell(label);


                }


                {
                    // The expenses tab has five columns: name, amount with the currency symbol,
                    // type, note and date.
                    Label label = new Label(0, 0, LoginActivity.getStringResources().getString(R.string.ExpenseName)); // column and row
                    expenseSheet.addCell(label);
                    label = new Label(1, 0, LoginActivity.getStringResources().getString(R.string.ExpenseAmount) + " " + AppData.symbollocale); // column and row
                    expenseSheet.addCell(label);
                    label = new Label(2, 0, LoginActivity.getStringResources().getString(R.string.ExpenseType)); // column and row
                    expenseSheet.addCell(label);
                    label = new Label(3, 0, LoginActivity.getStringResources().getString(R.string.ExpenseNote)); // column and row
                    expenseSheet.addCell(label);
                    label = new Label(4, 0, LoginActivity.getStringResources().getString(R.string.Date)); // column and row
                    expenseSheet.addCell(label);

                    row = 1;
                    // Running sum of every written amount, written in the total row after the
                    // loop.
                    double totalExpenseAmount = 0f;

                    List<Expense> expenseList = new ArrayList<>();
                    // Live and archive expenses for the same range are fetched separately and
                    // concatenated, live first; an expense present in both lists appears twice.
                    List<Expense> expenseListDb = expenseService.getExpenseListWithDates(startCalendar.getTime(), endCalendar.getTime());

                    List<Expense> expenseListArchieveDb = expenseService.getArchieveExpenseListWithDates(startCalendar.getTime(), endCalendar.getTime());

                    expenseList.addAll(expenseListDb);
                    expenseList.addAll(expenseListArchieveDb);

                    for (Expense expense : expenseList) {
                        label = new Label(0, row, expense.getName());
                        expenseSheet.addCell(label);

                        jxl.write.Number number = new jxl.write.Number(1, row, expense.getAmount(), floatFormat);
                        expenseSheet.addCell(number);

                        label = new Label(2, row, expense.getType());
                        expenseSheet.addCell(label);

                        label = new Label(3, row, expense.getNote());
                        expenseSheet.addCell(label);

                        // The date is formatted to text with the device's default time zone, so
                        // this column holds strings, not Excel date cells.
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        format.setTimeZone(TimeZone.getDefault());

                        final String date = format.format(expense.getDate());

                        label = new Label(4, row, date);
                        expenseSheet.addCell(label);

                        // Example: amounts 10.5 and 4.5 fill rows 1 and 2, and the total 15.0 goes
                        // to row 3.
                        totalExpenseAmount += expense.getAmount();
                        row++;
                    }

                    // The total row follows the last expense with no gap; with no expenses it
                    // lands on row 1 with a value of 0.
                    label = new Label(0, row, LoginActivity.getStringResources().getString(R.string.total)); // column and row
                    expenseSheet.addCell(label);

                    jxl.write.Number number = new jxl.write.Number(1, row, totalExpenseAmount, floatFormat);
                    expenseSheet.addCell(number);

                }

                {
                    Label label;
                    // The stock tab has four columns: product name, stock quantity, critical level
                    // and an active or passive status.
                    label = new Label(0, 0, LoginActivity.getStringResources().getString(R.string.reportProductName)); // column and row
                    stockSheet.addCell(label);
                    label = new Label(1, 0, LoginActivity.getStringResources().getString(R.string.StockManagement_Quantity)); // column and row
                    stockSheet.addCell(label);
                    label = new Label(2, 0, LoginActivity.getStringResources().getString(R.string.StockManagement_Critical)); // column and row
                    stockSheet.addCell(label);
                    label = new Label(3, 0, LoginActivity.getStringResources().getString(R.string.StockManagement_Enable)); // column and row
                    stockSheet.addCell(label);


                    row = 1;
                    // The stock tab lists every meal from mealService and does not depend on the
                    // report's date range.
                    List<Meal> list = mealService.getMealList();
                    for (Meal meal : list) {
                        label = new Label(0, row, meal.getMealName());
                        stockSheet.addCell(label);

                        // A meal with no stock number gets "-" in both the quantity and critical
                        // columns instead of numbers.
                        if (meal.getStockNumber() != null) {

                            jxl.write.Number number = new jxl.write.Number(1, row, meal.getStockNumber(), floatFormat);
                            stockSheet.addCell(number);

                            number = new jxl.write.Number(2, row, meal.getCriticalStockNumber(), floatFormat);
                            stockSheet.addCell(number);
                        } else {
                            label = new Label(1, row, "-");
                            stockSheet.addCell(label);

                            label = new Label(2, row, "-");
                            stockSheet.addCell(label);
                        }

                        // The status rule depends on AppData.minusStokState. When it is set, any
                        // meal with a stock number counts as active; otherwise only a stock above
                        // zero does. Example: stock 0 shows active in the first mode and passive
                        // in the second.
                        if (AppData.minusStokState) {


                            if (meal.getStockNumber() == null) {

                                label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.Passive));
                                stockSheet.addCell(label);


                            } else {


                                label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.active));
                                stockSheet.addCell(label);


                            }



                        } else {

                            if ((meal.getStockNumber() != null) && ((meal.getStockNumber() > 0))) {


                                label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.active));
                                stockSheet.addCell(label);


                            } else {


                                label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.Passive));
                                stockSheet.addCell(label);

                            }
                        }

                        row++;
                    }


                }

            } catch (Throwable e) {
                log.error("exportOrdersToExcel 1 error. " + Util.getErrorMsg(e));
                closeQuietly(os);
                closeQuietly(fos);
                throw e;
            }

            try {
                // write must run before close: write serialises all sheets to the stream, and
                // close finishes the workbook and, on the pre-Q branch, closes fos as well.
                workbook.write();
            } catch (Throwable e) {
                closeQuietly(os);
                closeQuietly(fos);
                throw e;
            }
            try {
                // On the Q branch the workbook was opened with false, so os has to be closed here
                // explicitly for the content-resolver stream to be released.
                workbook.close();
                if (os != null) {
                    os.close();
                }

            } catch (Throwable e) {
                log.error("exportOrdersToExcel 2 error. " + Util.getErrorMsg(e));
                throw e;
            }
        } catch (Throwable e) {
            // String.valueOf turns a null exception message into the text "null" in the
            // ReposException.
            log.error("exportOrdersToExcel 3 error. " + Util.getErrorMsg(e));

            throw new ReposException(String.valueOf(e.getMessage()));
        }

        // On either branch the result reflects whether a file now exists at the computed path, not
        // whether the workbook write finished.
        if (xlsFile.exists())
            return xlsFile.getAbsolutePath();
        else
            return "";
    }

	 /**
	  * Builds the same six-tab report as createExcelReport and returns the File if it exists at
	  * the computed path, otherwise null. It takes no Context, so no DeviceId column is written.
	  * The per-user tab is only created, and the order-details and product tabs follow different
	  * rules, described below.
	  */
	 public final File createExcelReportFile(ArrayList<Order> orderList, Calendar startCalendar,
                                       Calendar endCalendar)
            throws ReposException {

        final File xlsFile;
        StringBuilder fileName = new StringBuilder();
        // As in createExcelReport, live items are fetched outside any try, while archive fetch
        // failures are printed and skipped per order.
        ArrayList<Order.OrderItem> orderItems = new ArrayList<>();

        for (Order order : orderList) {
            orderItems.addAll(orderService.getOrderItemListByOrderId(order.getId()));
        }

        for (Order order : orderList) {
            try {
                orderItems.addAll(orderService.getArchieveOrderItemList(order.getId()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        try {
            Calendar myCal = Calendar.getInstance();

            // Same naming as createExcelReport: resource prefix, current time, ".xls".
            fileName.append(LoginActivity.getStringResources().getString(R.string.reportnameexcel));
            fileName.append(Util.convertCalendarToString(myCal));
            fileName.append(".xls");

            WorkbookSettings ws;
            OutputStream os = null;
            FileOutputStream fos = null;

            WritableWorkbookImpl workbook;

            // The output set-up here matches createExcelReport: a MediaStore entry and content
            // stream on Q and later, a FileOutputStream under public Documents before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName.toString());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.ms-excel");

                String directoryPath, fullPath;
                if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    directoryPath = Environment.DIRECTORY_DOCUMENTS + "/REPOS/generatedReports";
                    fullPath = Environment.DIRECTORY_DOCUMENTS;


                } else {

                    directoryPath = Environment.DIRECTORY_DOCUMENTS + "/MarketPOS" + "/generatedReports";
                    fullPath = Environment.DIRECTORY_DOCUMENTS;


                }

                values.put(MediaStore.MediaColumns.RELATIVE_PATH, directoryPath);


                @SuppressLint("Recycle") Uri fileUri = AppData.mainApplication.getApplicationContext().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);


                ParcelFileDescriptor file = AppData.mainApplication.getApplicationContext().getContentResolver().
                        openFileDescriptor(fileUri, "w");
                closeQuietly(file);

                os = (AppData.mainApplication.getApplicationContext()).getContentResolver().openOutputStream(fileUri);

                if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    xlsFile = new File(Environment.getExternalStoragePublicDirectory(fullPath).toString() + "/REPOS/generatedReports", fileName.toString());

                } else {


                    xlsFile = new File(Environment.getExternalStoragePublicDirectory(fullPath).toString() + "/MarketPOS" + "/generatedReports", fileName.toString());


                }
                ws = new WorkbookSettings();
                ws.setLocale(new Locale("en", "EN"));
                // false means workbook.close() leaves os open; it is closed explicitly after the
                // workbook.
                workbook = new WritableWorkbookImpl(os, false, ws);

            } else {
                File xlsStorageDirectory;
                if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    xlsStorageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/REPOS/generatedReports");

                } else {

                    xlsStorageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/MarketPOS" + "/generatedReports");

                }
                if (!xlsStorageDirectory.isDirectory()) {
                    xlsStorageDirectory.mkdirs();
                }
                xlsFile = new File(xlsStorageDirectory, fileName.toString());

                ws = new WorkbookSettings();
                ws.setLocale(new Locale("en", "EN"));

                fos = new FileOutputStream(xlsFile);
                // true means workbook.close() also closes fos.
                workbook = new WritableWorkbookImpl(fos, true, ws);

            }

            // Tab positions 0 to 5 match createExcelReport, so both reports have the same tab
            // order.
            WritableSheet sheet1 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report15), 0);
            WritableSheet sheet2 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report0793), 1);
            WritableSheet sheet3 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report17), 2);
            WritableSheet stockSheet = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.menu_stok), 3);
            workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report16), 4);
            WritableSheet expenseSheet = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.expenses), 5);

            // Same error handling as the other method: a Throwable closes both streams quietly and
            // is rethrown.
            try {
                final jxl.write.DateFormat customDateFormat = new jxl.write.DateFormat("dd MMM yyyy hh:mm:ss");
                final WritableCellFormat dateFormat = new WritableCellFormat(customDateFormat);
                final WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);

                {


                    // The payment-type summary and the per-order payment table on the first tab
                    // follow the same row rules as in createExcelReport.
                    java.util.ArrayList<ReportItem.SimpleReportItem> paymentReport = ReportCloudTableDaoImpl.getPaymentReportByPaymentType(startCalendar.getTime(), endCalendar.getTime());

                    Label label;
                    label = new Label(0, 0, LoginActivity.getStringResources().getString(R.string.paymenType)); // column and row
                    sheet1.addCell(label);
                    label = new Label(1, 0, LoginActivity.getStringResources().getString(R.string.report19)); // column and row
                    sheet1.addCell(label);
                    label = new Label(2, 0, LoginActivity.getStringResources().getString(R.string.report20) + " " + AppData.symbollocale); // column and row
                    sheet1.addCell(label);

                    int row = 1;

                    for (ReportItem.SimpleReportItem simpleReportItem : paymentReport) {
                        String totalpriceStr = Util.FormatDecimal(simpleReportItem.getValue2());
                        label = new Label(0, row, simpleReportItem.getName());
                        sheet1.addCell(label);
                        if (simpleReportItem.getValue1() != null) {
                            jxl.write.Number number = new jxl.write.Number(1, row, simpleReportItem.getValue1(), floatFormat);
                            sheet1.addCell(number);
                        }

                        if (simpleReportItem.getValue2() != null) {
                            label = new Label(2, row, totalpriceStr);
                            sheet1.addCell(label);
                        }

                        row++;
                    }


                    // Two blank rows before the per-order table; with three payment types its
                    // header lands on row 6.
                    row = row + 2;

                    ReportItem.SimpleReportItem simpleReportItemListBasedOrders = ReportCloudTableDaoImpl.getPaymentsListBasedOrders(startCalendar.getTime(), endCalendar.getTime());
                    label = new Label(0, row, "Index"); // column and row
                    sheet1.addCell(label);
                    label = new Label(1, row, LoginActivity.getStringResources().getString(R.string.report21)); // column and row
                    sheet1.addCell(label);
                    label = new Label(2, row, LoginActivity.getStringResources().getString(R.string.Order_Type)); // column and row
                    sheet1.addCell(label);
                    label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.paymenType)); // column and row
                    sheet1.addCell(label);
                    label = new Label(4, row, LoginActivity.getStringResources().getString(R.string.report20) + " " + AppData.symbollocale); // column and row
                    sheet1.addCell(label);
                    label = new Label(5, row, LoginActivity.getStringResources().getString(R.string.report22)); // column and row
                    sheet1.addCell(label);
                    label = new Label(6, row, LoginActivity.getStringResources().getString(R.string.report23)); // column and row
                    sheet1.addCell(label);

                    row++;
                    int rowStart = row;
                    double paymentTotal = 0;

                    int i = 1;

                    for (ReportItem.OrderPaymentItem orderPaymentItem : simpleReportItemListBasedOrders.getOrderPaymentItemList()) {
                        label = new Label(0, row, String.valueOf(i));
                        sheet1.addCell(label);

                        label = new Label(1, row, String.valueOf(orderPaymentItem.getId()));
                        sheet1.addCell(label);

                        label = new Label(2, row, orderPaymentItem.getOrderType());
                        sheet1.addCell(label);

                        label = new Label(3, row, orderPaymentItem.getPaymentType());
                        sheet1.addCell(label);

                        String totalpriceStr = Util.FormatDecimal(orderPaymentItem.getPaymentAmount());
                        label = new Label(4, row, totalpriceStr);
                        sheet1.addCell(label);
                        // Only non-null amounts add to paymentTotal; the formatted amount text is
                        // written either way.
                        if (orderPaymentItem.getPaymentAmount() != null) {
                            paymentTotal += orderPaymentItem.getPaymentAmount();
                            label = new Label(4, row, totalpriceStr);
                            sheet1.addCell(label);
                        }

                        label = new Label(5, row, orderPaymentItem.getUserName());
                        sheet1.addCell(label);

                        if (orderPaymentItem.getCompleted() != null) {

                            DateTime dateTime = new DateTime(6, row, orderPaymentItem.getCompleted(), dateFormat);
                            sheet1.addCell(dateTime);
                        }

                        row++;
                        i++;
                    }

                    // A total row is written if at least one payment row exists; otherwise the
                    // report24 text goes to the first data row.
                    if (row > rowStart) {
                        label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.total));
                        sheet1.addCell(label);

                        String totalpriceStr = Util.FormatDecimal(paymentTotal);
                        label = new Label(4, row, totalpriceStr);
                        sheet1.addCell(label);
                    } else {
                        label = new Label(0, row, LoginActivity.getStringResources().getString(R.string.report24));
                        sheet1.addCell(label);
                    }

                    // The date range goes three rows below the total or the no-data line.
                    row++;
                    row++;
                    row++;
                    label = new Label(0, row, LoginActivity.getStringResources().getString(R.string.daterange) + "(" + Util.convertCalendarToString(startCalendar) + " - " + Util.convertCalendarToString(endCalendar) + ")"); // write date
                    sheet1.addCell(label);

                }

                int row;

                {
                    sheet2.setColumnView(0, 10);
                    sheet2.setColumnView(1, 20);
                    sheet2.setColumnView(2, 20);
                    sheet2.setColumnView(3, 20);
                    sheet2.setColumnView(4, 22);
                    sheet2.setColumnView(5, 22);
                    sheet2.setColumnView(6, 27);
                    sheet2.setColumnView(7, 22);
                    sheet2.setColumnView(8, 27);
                    sheet2.setColumnView(9, 10);
                    sheet2.setColumnView(10, 15);
                    sheet2.setColumnView(11, 15);


                    {
                        // The header row is 25 points high, and each data row is set to 20 points
                        // inside the loop.
                        sheet2.setRowView(0, 500);

                        Label label;

                        // Twelve header columns, 0 to 11; this version has no DeviceId column.
                        label = new Label(0, 0, "Index");
                        sheet2.addCell(label);

                        label = new Label(1, 0, LoginActivity.getStringResources().getString(R.string.report21));
                        sheet2.addCell(label);

                        label = new Label(2, 0, LoginActivity.getStringResources().getString(R.string.Order_Type));
                        sheet2.addCell(label);

                        label = new Label(3, 0, LoginActivity.getStringResources().getString(R.string.report22));
                        sheet2.addCell(label);

                        label = new Label(4, 0, LoginActivity.getStringResources().getString(R.string.report0794));
                        sheet2.addCell(label);

                        label = new Label(5, 0, LoginActivity.getStringResources().getString(R.string.report23));
                        sheet2.addCell(label);

                        label = new Label(6, 0, LoginActivity.getStringResources().getString(R.string.report0795));
                        sheet2.addCell(label);

                        label = new Label(7, 0, LoginActivity.getStringResources().getString(R.string.report0796));
                        sheet2.addCell(label);

                        label = new Label(8, 0, LoginActivity.getStringResources().getString(R.string.report0797));
                        sheet2.addCell(label);

                        label = new Label(9, 0, LoginActivity.getStringResources().getString(R.string.report0798));
                        sheet2.addCell(label);

                        label = new Label(10, 0, LoginActivity.getStringResources().getString(R.string.paymenType));
                        sheet2.addCell(label);

                        label = new Label(11, 0, LoginActivity.getStringResources().getString(R.string.report0800));
                        sheet2.addCell(label);

                        ArrayList<ReportItem.OrderDetailReportItem> orderDetailsList = ReportCloudTableDaoImpl.getOrderDetailsByDateRange(startCalendar.getTime(), endCalendar.getTime());

                        int rowCounter = 1;
                        // The DAO's created and completed strings must match this layout to become
                        // date cells.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        int index = 1;

                        // Each row writes its cells in the same columns as in createExcelReport,
                        // except that column 12 is absent.
                        for (ReportItem.OrderDetailReportItem orderDetail : orderDetailsList) {
                            sheet2.setRowView(rowCounter, 400);

                            label = new Label(0, rowCounter, String.valueOf(index));
                            sheet2.addCell(label);

                            label = new Label(1, rowCounter, orderDetail.getOrderId());
                            sheet2.addCell(label);

                            label = new Label(2, rowCounter, orderDetail.getOrderType());
                            sheet2.addCell(label);


                            label = new Label(10, rowCounter, orderDetail.getPaymentType());
                            sheet2.addCell(label);

                            String totalpriceStr = Util.FormatDecimal(orderDetail.getTotalAmount());
                            // A zero total leaves column 11 blank.
                            if (orderDetail.getTotalAmount() != 0) {
                                label = new Label(11, rowCounter, totalpriceStr);
                                sheet2.addCell(label);
                            }


                            if (orderDetail.getName() != null) {
                                label = new Label(6, rowCounter, orderDetail.getName());
                                sheet2.addCell(label);
                            }

                            if (orderDetail.getPhone() != null) {
                                label = new Label(7, rowCounter, orderDetail.getPhone());
                                sheet2.addCell(label);
                            }
                            if (orderDetail.getEmail() != null) {
                                label = new Label(8, rowCounter, orderDetail.getEmail());
                                sheet2.addCell(label);
                            }


                            // One try covers both dates, so a bad created string also skips the
                            // completed cell for that row, while the rest of the row is still
                            // written.
                            try {

                                if (orderDetail.getCreated() != null) {

                                    Date created = formatter.parse(orderDetail.getCreated());

                                    DateTime dateTime = new DateTime(4, rowCounter, created, dateFormat);
                                    sheet2.addCell(dateTime);
                                }

                                if (orderDetail.getCompleted() != null) {

                                    // Here the completion time depends on the order type, which is
                                    // compared with two localized order-type strings instead of
                                    // the order state. Orders of either type always get a parsed
                                    // completed date.
                                    if (orderDetail.getOrderType().equals(LoginActivity.getStringResources().getString(R.string.Restaurant_Order)) || orderDetail.getOrderType().equals(LoginActivity.getStringResources().getString(R.string.Address_Pocket_Order))) {
                                        Date date = formatter.parse(orderDetail.getCompleted());
                                        DateTime dateTime1 = new DateTime(5, rowCounter, date, dateFormat);
                                        sheet2.addCell(dateTime1);
                                    } else {
                                        // For other types, a completed string equal to the created
                                        // string counts as not completed and gets an empty cell;
                                        // any other value is parsed into a date.
                                        if (orderDetail.getCompleted().equals(orderDetail.getCreated())) {
                                            label = new Label(5, rowCounter, "");
                                            sheet2.addCell(label);
                                        } else {
                                            Date date = formatter.parse(orderDetail.getCompleted());
                                            DateTime dateTime2 = new DateTime(5, rowCounter, date, dateFormat);
                                            sheet2.addCell(dateTime2);
                                        }

                                    }

                                }

                            } catch (ParseException e) {
                                ReportCloudTableDaoImpl.logger.recordException("Error parsing date: ", e.getMessage(), e);
                            }

                            orderDetail.getDeliveryTime();

                            // A person count of zero leaves column 9 empty.
                            int personCount = orderDetail.getPersonCount();

                            if (personCount != 0) {
                                label = new Label(9, rowCounter, String.valueOf(personCount));
                                sheet2.addCell(label);
                            }

                            label = new Label(3, rowCounter, orderDetail.getUserName());
                            sheet2.addCell(label);

                            index++;

                            rowCounter++;

                        }

                        // the product sheet starts below the order detail rows
                        row = rowCounter;


                    }
                }

                {
                    sheet3.setColumnView(0, 20); // column width
                    sheet3.setColumnView(1, 25); // column width
                    sheet3.setColumnView(2, 20); // column width
                    sheet3.setColumnView(3, 15); // column width
                    sheet3.setColumnView(4, 15); // column width
                    sheet3.setColumnView(5, 15); // column width
                    sheet3.setColumnView(6, 15); // column width
                    sheet3.setColumnView(7, 15); // column width
                    sheet3.setColumnView(8, 15); // column width

                    // The product header is written at the row inherited from the order-details
                    // loop, not at row 0. Example: four order rows leave rowCounter at 5, so the
                    // header is on row 5 and the first product on row 6; with no orders the header
                    // is on row 1.
                    ReportItem.SimpleReportItem simpleReportItem = ReportCloudTableDaoImpl.getProductsDetail(startCalendar.getTime(), endCalendar.getTime());

                    Label label;
                    label = new Label(0, row, LoginActivity.getStringResources().getString(R.string.MealNumber)); // column and row
                    sheet3.addCell(label);
                    label = new Label(1, row, LoginActivity.getStringResources().getString(R.string.MealName)); // column and row
                    sheet3.addCell(label);
                    label = new Label(2, row, LoginActivity.getStringResources().getString(R.string.MealBarcode)); // column and row
                    sheet3.addCell(label);
                    label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.report29)); // column and row
                    sheet3.addCell(label);
                    label = new Label(4, row, LoginActivity.getStringResources().getString(R.string.mealDiscPrice)); // column and row
                    sheet3.addCell(label);
                    label = new Label(5, row, LoginActivity.getStringResources().getString(R.string.report30)); // column and row
                    sheet3.addCell(label);
                    label = new Label(6, row, LoginActivity.getStringResources().getString(R.string.ikram)); // column and row
                    sheet3.addCell(label);
                    label = new Label(7, row, LoginActivity.getStringResources().getString(R.string.zayi)); // column and row
                    sheet3.addCell(label);
                    label = new Label(8, row, LoginActivity.getStringResources().getString(R.string.report31) + " " + AppData.symbollocale); // column and row
                    sheet3.addCell(label);

                    row++;

                    for (ReportItem.OrderProductItem orderProductItem : simpleReportItem.getOrderProductItemList()) {

                        // A non-numeric order number throws here and ends the report as a
                        // ReposException.
                        long id = Long.parseLong(orderProductItem.getOrderNumber());
                        Meal meal = mealService.getMeal(id);
                        // An empty barcode is written when no meal matches the id.
                        String barcodeNo = "";
                        if (meal != null) {
                            barcodeNo = meal.getMealQr();
                        }

                        label = new Label(0, row, orderProductItem.getOrderNumber());
                        sheet3.addCell(label);

                        label = new Label(1, row, orderProductItem.getName());
                        sheet3.addCell(label);

                        label = new Label(2, row, barcodeNo);
                        sheet3.addCell(label);

                        jxl.write.Number number = new jxl.write.Number(3, row, orderProductItem.getUnitprice(), floatFormat);
                        sheet3.addCell(number);

                        number = new jxl.write.Number(4, row, orderProductItem.getDiscountprice(), floatFormat);
                        sheet3.addCell(number);

                        number = new jxl.write.Number(5, row, orderProductItem.getQuantity(), floatFormat);
                        sheet3.addCell(number);

                        number = new jxl.write.Number(6, row, orderProductItem.getIkram(), floatFormat);
                        sheet3.addCell(number);

                        number = new jxl.write.Number(7, row, orderProductItem.getZayi(), floatFormat);
                        sheet3.addCell(number);

                        number = new jxl.write.Number(8, row, orderProductItem.getTotalprice(), floatFormat);
                        sheet3.addCell(number);

                        row++;
                    }
                    // Two blank rows separate the last product from the date-range line.
                    row++;
                    row++;
                    row++;

                    label = new Label(0, row, LoginActivity.getStringResources().getString(R.string.daterange) + "(" + Util.convertCalendarToString(startCalendar) + " - " + Util.convertCalendarToString(endCalendar) + ")"); // write date
                    sheet3.addCell(label);


                }


                {
                    Label label = new Label(0, 0, LoginActivity.getStringResources().getString(R.string.ExpenseName)); // column and row
                    expenseSheet.addCell(label);
                    label = new Label(1, 0, LoginActivity.getStringResources().getString(R.string.ExpenseAmount) + " " + AppData.symbollocale); // column and row
                    expenseSheet.addCell(label);
                    label = new Label(2, 0, LoginActivity.getStringResources().getString(R.string.ExpenseType)); // column and row
                    expenseSheet.addCell(label);
                    label = new Label(3, 0, LoginActivity.getStringResources().getString(R.string.ExpenseNote)); // column and row
                    expenseSheet.addCell(label);
                    label = new Label(4, 0, LoginActivity.getStringResources().getString(R.string.Date)); // column and row
                    expenseSheet.addCell(label);

                    // The expenses tab restarts at row 1 whatever row the product tab reached.
                    row = 1;
                    double totalExpenseAmount = 0f;

                    List<Expense> expenseList = new ArrayList<>();
                    // Live expenses come first, then archive ones, with no merging of matching
                    // entries.
                    List<Expense> expenseListDb = expenseService.getExpenseListWithDates(startCalendar.getTime(), endCalendar.getTime());

                    List<Expense> expenseListArchieveDb = expenseService.getArchieveExpenseListWithDates(startCalendar.getTime(), endCalendar.getTime());

                    expenseList.addAll(expenseListDb);
                    expenseList.addAll(expenseListArchieveDb);

                    for (Expense expense : expenseList) {
                        label = new Label(0, row, expense.getName());
                        expenseSheet.addCell(label);

                        jxl.write.Number number = new jxl.write.Number(1, row, expense.getAmount(), floatFormat);
                        expenseSheet.addCell(number);

                        label = new Label(2, row, expense.getType());
                        expenseSheet.addCell(label);

                        label = new Label(3, row, expense.getNote());
                        expenseSheet.addCell(label);

                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        format.setTimeZone(TimeZone.getDefault());

                        final String date = format.format(expense.getDate());

                        label = new Label(4, row, date);
                        expenseSheet.addCell(label);

                        // The total is the plain sum of the amounts written above and goes in the
                        // row after the last expense.
                        totalExpenseAmount += expense.getAmount();
                        row++;
                    }

                    label = new Label(0, row, LoginActivity.getStringResources().getString(R.string.total)); // column and row
                    expenseSheet.addCell(label);

                    jxl.write.Number number = new jxl.write.Number(1, row, totalExpenseAmount, floatFormat);
                    expenseSheet.addCell(number);

                }

                {
                    Label label;
                    label = new Label(0, 0, LoginActivity.getStringResources().getString(R.string.reportProductName)); // column and row
                    stockSheet.addCell(label);
                    label = new Label(1, 0, LoginActivity.getStringResources().getString(R.string.StockManagement_Quantity)); // column and row
                    stockSheet.addCell(label);
                    label = new Label(2, 0, LoginActivity.getStringResources().getString(R.string.StockManagement_Critical)); // column and row
                    stockSheet.addCell(label);
                    label = new Label(3, 0, LoginActivity.getStringResources().getString(R.string.StockManagement_Enable)); // column and row
                    stockSheet.addCell(label);


                    // The stock tab is reset to row 1 and lists every meal regardless of date
                    // range.
                    row = 1;
                    List<Meal> list = mealService.getMealList();
                    for (Meal meal : list) {
                        label = new Label(0, row, meal.getMealName());
                        stockSheet.addCell(label);

                        if (meal.getStockNumber() != null) {

                            jxl.write.Number number = new jxl.write.Number(1, row, meal.getStockNumber(), floatFormat);
                            stockSheet.addCell(number);

                            number = new jxl.write.Number(2, row, meal.getCriticalStockNumber(), floatFormat);
                            stockSheet.addCell(number);
                        } else {
                            label = new Label(1, row, "-");
                            stockSheet.addCell(label);

                            label = new Label(2, row, "-");
                            stockSheet.addCell(label);
                        }

                        // Same status rule as in createExcelReport: with minusStokState any
                        // tracked stock is active, otherwise only a positive stock.
                        if (AppData.minusStokState) {


                            if (meal.getStockNumber() == null) {

                                label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.Passive));
                                stockSheet.addCell(label);


                            } else {


                                label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.active));
                                stockSheet.addCell(label);


                            }

                        } else {

                            if ((meal.getStockNumber() != null) && ((meal.getStockNumber() > 0))) {


                                label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.active));
                                stockSheet.addCell(label);


                            } else {


                                label = new Label(3, row, LoginActivity.getStringResources().getString(R.string.Passive));
                                stockSheet.addCell(label);

                            }
                        }

                        row++;
                    }


                }

            } catch (Throwable e) {
                log.error("exportOrdersToExcel 1 error. " + Util.getErrorMsg(e));
                closeQuietly(os);
                closeQuietly(fos);
                throw e;
            }

            try {
                // The workbook must be written before it is closed; a write failure closes both
                // streams quietly before rethrowing.
                workbook.write();
            } catch (Throwable e) {
                closeQuietly(os);
                closeQuietly(fos);
                throw e;
            }
            try {
                // The content-resolver stream is closed separately because the Q-branch workbook
                // was opened with false.
                workbook.close();
                if (os != null) {
                    os.close();
                }

            } catch (Throwable e) {
                log.error("exportOrdersToExcel 2 error. " + Util.getErrorMsg(e));
                throw e;
            }
        } catch (Throwable e) {
            log.error("exportOrdersToExcel 3 error. " + Util.getErrorMsg(e));

            // Every failure inside the main block reaches the caller as a ReposException carrying
            // only the message text.
            throw new ReposException(String.valueOf(e.getMessage()));
        }

        // Returns null rather than throwing when no file is found at the computed path.
        if (xlsFile.exists())
            return xlsFile;
        else
            return null;
    }

    /**
     * Used by both error paths, where one of the two streams is always null. Only IOException is
     * caught and logged; any other exception from close still propagates.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            log.error("close error. " + Util.getErrorMsg(e));
        }
    }

}
