/*
 * Checks the reports screen against orders written straight into the local database or sold
 * through the cash register screen. Each test logs in, stores or sells an order, opens the reports
 * entry of the navigation drawer, then reads a summary card, a report list row, the end date label
 * or the exported workbook. The report fills its views in the background, so the tests poll with
 * short sleeps and idle calls. Each loop has a bound, so a missing result ends in a failed
 * assertion rather than a hang. One test changes the default locale and puts it back when done.
 */
package com.fenmeria.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.dao.ReportCloudTableDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.UserServiceImpl;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reports: the day's sale shows on the payment card, and the export button writes the Excel file. */
@RunWith(RobolectricTestRunner.class)
public class ReportDayTest {

    /**
     * Follows one stored payment to the card text and on into a spreadsheet cell, so the screen
     * and the export must both carry the same amount.
     */
    @Test
    public void theDaysSaleIsShownAndExportedToExcel() throws Exception {
        Activity main = AppSession.loginAs("Cashier Rapor", Constants.RoleCode.CASH_REGISTER);
        // A restaurant order of 45.50 paid in cash today (the order service stores the amounts in hundredths).
        Date now = new Date(System.currentTimeMillis() - 2000L);
        ArrayList<Order.Payment> payments = new ArrayList<>();
        // The single cash payment equals the order total set below, so the order is fully paid.
        payments.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(45.5)
                .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).orderId(-1L).id(-1L).build());
        ArrayList<Order.EditHistory> history = new ArrayList<>();
        // The history entry takes the user's highest user-history id from the user service; the
        // order below reuses that same id through history.get(0).
        history.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L)
                .userHistoryId(((UserServiceImpl) AppData.mainApplication.component.getUserService()).getMaxUserHistroyId(AppData.user.getId()))
                .detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.getCode()).completed(now).actionId(Constants.Action.INSERT.getCode()).build());
        // A completed restaurant order with no items, inserted with the LOCALDB action.
        Order order = new OrderBuilder().id(-1L).created(now).completed(now).orderState(Constants.OrderState.ORDER_COMPLETED.getCode())
                .orderType(Constants.OrderType.REST_ORDER.getCode()).totalAmount(45.5).userHistoryId(history.get(0).getUserHistoryId())
                .paymentList(payments).editHistoryList(history).orderItemList(new ArrayList<>()).action(Constants.Action.INSERT).build();
        ((OrderServiceImpl) AppData.mainApplication.component.getOrderService()).insert(order, Constants.DataOperationAction.LOCALDB.getAction());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_reports, 0);
        AppSession.idle();
        // The cards are filled once the report task has read the range.
        TextView card1 = main.findViewById(R.id.txtCard1);
        // Waits up to about five seconds, 100 rounds of 50 ms, for the amount to appear; the 45.5
        // sale is expected as the two-decimal text 45.50.
        for (int i = 0; i < 100 && !card1.getText().toString().contains("45.50"); i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        String card = card1.getText().toString();
        // The card's full text is the failure message, so a wrong figure shows what was displayed.
        assertTrue(card, card.contains("45.50"));

        AppSession.tap(main, R.id.ibtnExportExcel);
        // The export runs in the background and ends with a notice.
        for (int i = 0; i < 300 && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage) == null; i++) {
            // Up to 300 rounds of 50 ms, about fifteen seconds, until the latest dialog holds a
            // message view.
            Thread.sleep(50);
            AppSession.idle();
        }
        // The notice tells that the report is ready. The host's MediaStore holds the file in the shared Documents folder
        // (it adds a number to the name that it is given); the file's first sheet holds the cash payment.
        assertTrue(AppSession.message(), AppSession.message().startsWith(main.getString(R.string.readyreport)));
        File xls;
        // Asks the external Files collection for the DATA path of entries whose relative path
        // starts with the given prefix; the trailing % lets LIKE match anything after it.
        try (Cursor c = main.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[] {MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?", new String[] {"Documents/REPOS/generatedReports%"}, null)) {
            // Fails when no entry matched, so an export that stored nothing is caught here.
            assertTrue(c.moveToFirst());
            xls = new File(c.getString(0));
        }
        // Only the extension is checked, because the stored name gets a number added.
        assertTrue(xls.getName(), xls.getName().endsWith(".xls"));
        Sheet sales = Workbook.getWorkbook(xls).getSheet(0);
        StringBuilder cells = new StringBuilder();
        // Joins every cell of every row with '|', so one contains check searches the whole sheet
        // and a failure prints all the cells.
        for (int r = 0; r < sales.getRows(); r++) for (Cell c : sales.getRow(r)) cells.append(c.getContents()).append('|');
        // Looks for 45.5, which a cell showing 45.50 also matches.
        assertTrue(cells.toString(), cells.toString().contains("45.5"));
    }

    /** An order paid with two equal cash payments by the same user lists both in the payments by order. */
    @Test
    public void twoEqualPaymentsOfAnOrderAreBothListed() throws Exception {
        AppSession.loginAs("Cashier Esit", Constants.RoleCode.CASH_REGISTER);
        Date now = new Date(System.currentTimeMillis() - 2000L);
        ArrayList<Order.Payment> payments = new ArrayList<>();
        // Two payments alike in every field: same user, amount 10.0, cash type and ids, adding up
        // to the order total of 20.0.
        for (int i = 0; i < 2; i++) {
            payments.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(10.0)
                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).orderId(-1L).id(-1L).build());
        }
        // The same lookup as in the first test, kept here in a local and given only to the order,
        // whose history list is empty.
        long userHistory = ((UserServiceImpl) AppData.mainApplication.component.getUserService()).getMaxUserHistroyId(AppData.user.getId());
        ((OrderServiceImpl) AppData.mainApplication.component.getOrderService()).insert(new OrderBuilder().id(-1L).created(now).completed(now)
                .orderState(Constants.OrderState.ORDER_COMPLETED.getCode()).orderType(Constants.OrderType.REST_ORDER.getCode()).totalAmount(20.0)
                .userHistoryId(userHistory).paymentList(payments).editHistoryList(new ArrayList<>()).orderItemList(new ArrayList<>())
                .action(Constants.Action.INSERT).build(), Constants.DataOperationAction.LOCALDB.getAction());
        // The range starts a minute before the order's time, which is already two seconds in the
        // past, and ends now, so the order lies inside it; a count of 2 shows that equal payments
        // are not merged into one entry.
        assertEquals(2, ReportCloudTableDaoImpl.getPaymentsListBasedOrders(new Date(now.getTime() - 60000L), new Date())
                .getOrderPaymentItemList().size());
    }

    /** The most profitable products report counts a product sold at 12.50 with its cents. */
    @Test
    public void theMostProfitReportKeepsThePriceCents() throws Exception {
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        // The category is inserted first so that its id can be looked up by name when the meal is
        // created.
        categories.insert(new MealCategory(-1L, "Drinks"), Constants.DataOperationAction.LOCALDB.getAction());
        // The meal takes the unit name of the first unit type the service lists, so at least one
        // unit type must exist.
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        // Tea priced at 12.5, a price with cents, filed under the new category's id.
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Tea", 12.5, categories.getId("Drinks"), null, 1, 1,
                null, null, "", 0.0, null, unit, 1, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        Activity main = AppSession.loginAs("Cashier Kar", Constants.RoleCode.CASH_REGISTER);
        // Sells one Tea through the screen, the way a cashier does: category, meal, cash payment,
        // then complete.
        AppSession.tap(main, "Drinks");
        AppSession.tap(main, "Tea");
        AppSession.tap(main, R.id.btnCashPayment);
        AppSession.tap(main, R.id.btnCompleteOrder);
        AppSession.closeDialogs();
        // The report's range ends, exclusive, at the second that it opens: the sale lies a second before.
        Thread.sleep(1100);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_reports, 0);
        AppSession.idle();
        // This card opens the product report whose rows fill the list read below.
        AppSession.tap(main, R.id.cardView5);
        ListView rows = main.findViewById(R.id.lstReport);
        // Polls up to about five seconds until the list has an adapter with at least one row.
        for (int i = 0; i < 100 && (rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        // Builds the first row with no recycled view, so its texts come straight from the
        // adapter's first item.
        View tea = rows.getAdapter().getView(0, null, rows);
        assertEquals("Tea", ((TextView) tea.findViewById(R.id.txtName)).getText().toString());
        String amount = ((TextView) tea.findViewById(R.id.txtValue3)).getText().toString();
        // A price of 12.5 must show as 12.50, so a value cut to 12 fails.
        assertTrue(amount, amount.startsWith("12.50"));
    }

    /** "This week", where weeks start on Monday, runs until Sunday 23:59. */
    @Test
    public void thisWeekEndsOnItsLastDay() throws Exception {
        Activity main = AppSession.loginAs("Cashier Hafta", Constants.RoleCode.CASH_REGISTER);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_reports, 0);
        AppSession.idle();
        Locale was = Locale.getDefault();
        // Set before the filter is chosen and before the Calendar below is made, so both see weeks
        // that start on Monday.
        Locale.setDefault(Locale.UK);
        try {
            Spinner filter = main.findViewById(R.id.spnDateFilter);
            // Calls the spinner's listener directly with position 2, the entry this test treats as
            // this week.
            filter.getOnItemSelectedListener().onItemSelected(filter, null, 2, 2);
            Calendar end = Calendar.getInstance();
            // Moves to this week's Monday; six days later is Sunday. For a Wednesday the 10th this
            // gives Monday the 8th and Sunday the 14th.
            end.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            end.add(Calendar.DATE, 6);
            // Day and month are padded to two digits, and the month gets one added because
            // Calendar months count from 0.
            assertEquals(String.format(Locale.UK, "%02d.%02d.%d 23:59", end.get(Calendar.DATE), end.get(Calendar.MONTH) + 1, end.get(Calendar.YEAR)),
                    ((TextView) main.findViewById(R.id.tvEndDateTime)).getText().toString());
        } finally {
            // Restores the earlier locale even when an assertion fails, so later tests do not run
            // in the UK locale.
            Locale.setDefault(was);
        }
    }
}
