/*
 * Drives the table order screen: it takes the interactor's completion callbacks, writes order and
 * table changes to the local database and shows the finished order to the user. State is shared
 * through static AppData fields (price, discount, tax, lending flag, partial cart lists) and
 * through public fragment fields such as mainOrder and selectedtable, which these methods read and
 * overwrite directly. A full payment ends in onSuccessOrderCompleted. A partial payment goes
 * through setQuantityOfPartialItems and doPartialPayment to onSuccessSetPaymentsForPartial, and
 * finally to onSuccessTableOrderUpdated once nothing is left unpaid. Discount and tax changes pass
 * through mergeOrderForDB or a direct transaction, then click fragment buttons so the payment view
 * is drawn again.
 */
package com.fenmeria.activity.tableorders;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderCartItem;
import com.fenmeria.activity.quickorder.OrderContentDetail;
import com.fenmeria.activity.quickorder.OrderData;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.activity.quickorder.PartialPaymentAdapter;
import com.fenmeria.activity.tableorders.TableOrdersInteractor.OnProcessFinishedListener;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.MenuDaoImpl;
import com.fenmeria.dao.OrderDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.SaleTax;
import com.fenmeria.model.TableModel;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class TableOrdersPresenter implements TableOrdersInteractor.OnProcessFinishedListener {

    /**
     * Source of the order, table, user, meal and menu services, and of the payment steps that
     * report back to this presenter as their listener.
     */
    public final TableOrdersInteractor tableOrdersInteractor;
    /**
     * The fragment whose public state (mainOrder, selectedtable, buttons, text fields, list view,
     * adapter) this presenter reads and overwrites; its own order, table, customer and user
     * services are also used here.
     */
    public final TableOrdersFragment tableOrdersView;

    public TableOrdersPresenter(TableOrdersInteractor tableOrdersInteractor, TableOrdersFragment tableOrdersView) {
        this.tableOrdersInteractor = tableOrdersInteractor;
        this.tableOrdersView = tableOrdersView;
    }

    /**
     * Handles a finished full payment. It records a pending lending order first, then sets the
     * selected table back to a free table with no order, clears the screen, shows the summary and
     * rebuilds the cart list from the finished order.
     */
    @Override
    public final void onSuccessOrderCompleted(Order order, TableModel selectedtable) {
        // AppData.isLendingOrder is set by onSuccessLendOrder. The open ticket amount held in the
        // fragment's static ticketPaymentAmount becomes the lent sum of a NEW lending order, tied
        // to the customer's latest history id.
        if (AppData.isLendingOrder) {
            LendingOrder lo = new LendingOrder(-1, tableOrdersView.customerService.getMaxCustomerHistroyId(AppData.customer.getId()),
                    order.getId(), Constants.LendingState.NEW.getCode(),
                    TableOrdersFragment.ticketPaymentAmount);
            tableOrdersView.orderService.insertLendingOrder(lo, Constants.DataOperationAction.LOCALDB.getAction());
            // Customer and flag are cleared right after the insert, so the next payment is stored
            // as an ordinary one.
            AppData.customer = null;
            AppData.isLendingOrder = false;
        }
        // Linked tables are released before the selected table itself is reset.
        tableOrdersView.cleanLinkedTable(selectedtable);
        // Empty status, master table id 0, order id -1 and no action state together mark the table
        // as free with nothing attached.
        selectedtable.setStatusCode(Constants.MealTableStatusCode.EMPTY.getCode());
        selectedtable.setMasterTableId(0);
        selectedtable.setOrderId(-1);
        selectedtable.setActionState(Constants.MealTableActionCode.NONE.getCode());

        // A failed table update is only printed: the order stays completed and the screen is still
        // cleared.
        try {
            tableOrdersView.tableService.update(selectedtable, Constants.DataOperationAction.LOCALDB.getAction());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        tableOrdersView.clearScreen();

        // Passing "Complete" tells the summary that order.getTotalAmount() is still in hundredths
        // and must be divided by 100.
        tableOrdersView.tableOrdersPresenter.orderCompleteDialog(order, tableOrdersView.requireActivity(), "Complete");
        TableOrdersPresenter tableOrdersPresenter = tableOrdersView.tableOrdersPresenter;
        // The cart list is rebuilt from the finished order with the "Payment" tag.
        tableOrdersPresenter.tableOrdersInteractor.createOrderCartItemListFromOrder(order, tableOrdersPresenter, "Payment");
    }

    /**
     * Handles a partially paid order that has just been completed, with its table freed, by
     * onSuccessSetPaymentsForPartial, so only the linked tables and the screen are cleaned here.
     */
    @Override
    public final void onSuccessTableOrderUpdated(Order order) {

        Order updatedOrder = order;

        tableOrdersView.cleanLinkedTable(tableOrdersView.selectedtable);
        tableOrdersView.clearScreen();

        // "Partial" tells the summary the total is already in currency units:
        // onSuccessSetPaymentsForPartial built the order with totalAmount / 100.0, so a stored
        // 5000 arrives as 50.0 and must not be divided again.
        tableOrdersView.tableOrdersPresenter.orderCompleteDialog(updatedOrder, tableOrdersView.requireActivity(), "Partial");
        TableOrdersPresenter tableOrdersPresenter = tableOrdersView.tableOrdersPresenter;
        tableOrdersPresenter.tableOrdersInteractor.createOrderCartItemListFromOrder(updatedOrder, tableOrdersPresenter, "Payment");
    }

    /**
     * Shows the completion summary in the form chosen by AppData.orderSummarySelectionVal: 0 gives
     * an animated dialog, 1 gives a long toast, and any other value shows nothing. The complete
     * argument is compared with "Partial" to decide whether the order total still has to be
     * divided by 100.
     */
    public final void orderCompleteDialog(Order order, FragmentActivity activity, String complete) {
        tableOrdersInteractor.inject();
        if (AppData.orderSummarySelectionVal == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
            // The button and statistics rows of the layout are hidden, so the dialog shows only
            // the image, the table name and the summary text.
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_ordercompleted, null);
            ImageView imgCompleted = dialogView.findViewById(R.id.imgCompleted);
            TextView tvCompleted = dialogView.findViewById(R.id.tvCompleted);
            TextView tvTableName = dialogView.findViewById(R.id.tvTableName);
            LinearLayout llbtn = dialogView.findViewById(R.id.llbtn);
            LinearLayout llstat = dialogView.findViewById(R.id.llstat);
            llbtn.setVisibility(View.GONE);
            llstat.setVisibility(View.GONE);
            String newstring = "";

            try {
                // The payment list is reloaded from the database so that every stored payment is
                // listed; if the read fails, whatever list the order already had is used.
                order.setPaymentList(tableOrdersInteractor.orderService.getOrderPaymentList(order.getId()));
            } catch (ReposException e) {
                e.printStackTrace();
            }
            if (order.getPaymentList() != null) {
                StringBuilder sb = new StringBuilder();
                // Each payment becomes one line, with its amount in hundredths divided by 100:
                // 1250 is shown as the formatted price 12.50.
                for (Order.Payment paymnt : order.getPaymentList()) {
                    String amountText = Util.formatPriceWithCurrencySymbol(((double) paymnt.getAmount()) / 100);
                    sb.append(paymnt.getPaymentType()).append(": ").append(amountText).append(" \n");
                }
                newstring = sb.toString();

                try {
                    tvTableName.setVisibility(View.VISIBLE);
                    // AppData.lastTableName is shown as it was last set; this branch does not look
                    // it up.
                    tvTableName.setText(LoginActivity.getStringResources().getString(R.string.tableName) + " " + AppData.lastTableName);
                    if (complete.equals("Partial")) {
                        String tot = Util.formatPriceWithCurrencySymbol(order.getTotalAmount());
                        tvCompleted.setText(LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) +
                                "\n" + "\n" + LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total) + tot + "\n" + newstring);
                    } else {
                        // Example: a stored total of 4590 is shown as the formatted 45.90.
                        String tot = Util.formatPriceWithCurrencySymbol(order.getTotalAmount() / 100.0);
                        tvCompleted.setText(LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) +
                                "\n" + "\n" + LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total) + tot + "\n" + newstring);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                // Without a payment list, the same text is built with only the total.
                try {
                    tvTableName.setVisibility(View.VISIBLE);
                    tvTableName.setText(LoginActivity.getStringResources().getString(R.string.tableName) + " " + AppData.lastTableName);
                    if (complete.equals("Partial")) {
                        String tot = Util.formatPriceWithCurrencySymbol(order.getTotalAmount());
                        tvCompleted.setText(LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + "\n" + "\n" + LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total) + tot + "\n");
                    } else {
                        String tot = Util.formatPriceWithCurrencySymbol(order.getTotalAmount() / 100.0);
                        tvCompleted.setText(LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + "\n" + "\n" + LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total) + tot + "\n");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            alertDialogBuilder.setView(dialogView);
            final AlertDialog dialog = alertDialogBuilder.create();

            // requireNonNull stops here if the dialog has no window, because the animation style
            // has to be set on that window before showing.
            Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
            // new Handler() binds to the looper of the calling thread, so this must be called on
            // the main thread. The posted steps show the dialog after 100 ms, animate the image at
            // 1000 ms and dismiss it at 2500 ms.
            Handler handler = new Handler();
            // Nothing is posted while the activity is finishing, so no dialog is opened on a
            // closing window.
            if (!activity.isFinishing()) {
                handler.postDelayed(dialog::show, 100);
                handler.postDelayed(() -> GuiUtil.animateImage(activity, imgCompleted, R.drawable.completed, 0), 1000);
                handler.postDelayed(dialog::dismiss, 2500);
            }

        } else if (AppData.orderSummarySelectionVal == 1) {
            String masterT = "";
            // The table name is refreshed from the table history only when the order has a history
            // id above 0; otherwise the table label stays empty.
            if (order.getTableHistoryId() > 0) {
                try {
                    AppData.lastTableName = tableOrdersInteractor.tableService.getTableHistoryWithHID(order.getTableHistoryId()).getTableName();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Names longer than three characters are cut to their first three, so "Terrace" is
                // shown as "Ter".
                if (AppData.lastTableName.length() > 3) {
                    masterT = ": " + LoginActivity.getStringResources().getString(R.string.table) + AppData.lastTableName.substring(0, 3);
                } else {
                    masterT = ": " + LoginActivity.getStringResources().getString(R.string.table) + AppData.lastTableName;
                }
            }
            String text = "";
            // Unlike the dialog form, the payment list is not reloaded here; whatever list the
            // order carries is used.
            if (order.getPaymentList() != null) {
                StringBuilder sb = new StringBuilder();
                for (Order.Payment paymnt : order.getPaymentList()) {
                    String amountText = Util.formatPriceWithCurrencySymbol(paymnt.getAmount() / 100.0);
                    sb.append(paymnt.getPaymentType()).append(": ").append(amountText).append(" \n");
                }
                String newstring = sb.toString();
                try {
                    if (complete.equals("Partial")) {
                        // AppData.isSymbolOnLeft places AppData.symbollocale before or after the
                        // amount formatted by Util.FormatDecimal.
                        if (AppData.isSymbolOnLeft) {
                            text = LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + " " + masterT + "\n" + LoginActivity.getStringResources().getString(R.string.Total) + ": " + AppData.symbollocale + " " + Util.FormatDecimal(order.getTotalAmount()) + " " + newstring;
                        } else {
                            text = LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + " " + masterT + "\n" + LoginActivity.getStringResources().getString(R.string.Total) + ": " + Util.FormatDecimal(order.getTotalAmount()) + " " + AppData.symbollocale + " " + newstring;
                        }
                    } else {
                        if (AppData.isSymbolOnLeft) {
                            text = LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + " " + masterT + "\n" + LoginActivity.getStringResources().getString(R.string.Total) + ": " + AppData.symbollocale + " " + Util.FormatDecimal(order.getTotalAmount() / 100.0) + " " + newstring;
                        } else {
                            text = LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + " " + masterT + "\n" + LoginActivity.getStringResources().getString(R.string.Total) + ": " + Util.FormatDecimal(order.getTotalAmount() / 100.0) + " " + AppData.symbollocale + " " + newstring;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                // The conditional picks the unit of the total as the branches above do: taken as
                // is for "Partial", divided by 100 otherwise.
                if (AppData.isSymbolOnLeft) {
                    text = LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + " " + masterT + "\n" + LoginActivity.getStringResources().getString(R.string.Total) + ": " + AppData.symbollocale + " " + Util.FormatDecimal(complete.equals("Partial") ? order.getTotalAmount() : order.getTotalAmount() / 100.0);
                } else {
                    text = LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + " " + masterT + "\n" + LoginActivity.getStringResources().getString(R.string.Total) + ": " + Util.FormatDecimal(complete.equals("Partial") ? order.getTotalAmount() : order.getTotalAmount() / 100.0) + " " + AppData.symbollocale;
                }
            }
            Toast bakiyeMsj = Toast.makeText(activity, text, Toast.LENGTH_LONG);
            bakiyeMsj.show();
        }

    }

    /**
     * Rebuilds the open table order in the ORDER_RECIEVED state and saves it locally. The tag
     * names the part the caller has just set in currency units: with "Discount" the discount is
     * kept as given, and with "Tax" the tax is kept. Any other discount or tax on the order is
     * taken to be in hundredths and divided by 100. Every error is printed and swallowed, so
     * callers get no sign of failure.
     */
    public final void mergeOrderForDB(String tag, Order updatedOrder, TableModel selectedtable) {
        tableOrdersInteractor.inject();
        try {
            Order order = updatedOrder;
            Order.Discount orderDiscount;
            Order.Tax orderTax;
            Date currentTime = new Date(System.currentTimeMillis());

            // The new total starts from AppData.price, the amount the payment screen currently
            // holds.
            double orderGrandTotal = AppData.price;

            if (order.getDiscount() != null) {
                if (tag.equals("Discount")) {
                    orderDiscount = order.getDiscount();
                    // A discount amount already stored for the order means the discount is being
                    // edited, which is logged as DISCOUNT_EDITED. Otherwise DISCOUNT_ADDED is
                    // logged and the total is reduced.
                    if (tableOrdersInteractor.orderService.getOrderDiscount(order.getId()).getAmount() > 0) {
                        order.getEditHistoryList().add(new Order.EditHistoryBuilder()
                                .id(-1).orderId(order.getId())
                                .userHistoryId(tableOrdersInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                                .detailCode(Constants.OrderDetailCode.DISCOUNT_EDITED.getCode())
                                .completed(currentTime)
                                .actionId(Constants.Action.INSERT.getCode())
                                .build());
                    } else {
                        order.getEditHistoryList().add(new Order.EditHistoryBuilder()
                                .id(-1).orderId(order.getId())
                                .userHistoryId(tableOrdersInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                                .detailCode(Constants.OrderDetailCode.DISCOUNT_ADDED.getCode())
                                .completed(currentTime)
                                .actionId(Constants.Action.INSERT.getCode())
                                .build());

                        // Example: AppData.price 50.00 and AppData.discountAmount 5.00 give a
                        // total of 45.00. For an edited discount the total stays at AppData.price.
                        orderGrandTotal = AppData.price - AppData.discountAmount;
                    }
                } else {
                    orderDiscount = order.getDiscount();
                    // The amount read from the order is in hundredths, so 500 becomes 5 before the
                    // builder gets it.
                    orderDiscount.setAmount(orderDiscount.getAmount() / 100);
                }
            } else {
                orderDiscount = null;
            }

            if (order.getTax() != null) {
                if (tag.equals("Tax")) {
                    orderTax = order.getTax();
                } else {
                    orderTax = order.getTax();
                    // The same unit change applies to a tax that was not just chosen: 300 becomes
                    // 3.
                    orderTax.setAmount(orderTax.getAmount() / 100);
                }
            } else {
                orderTax = null;
            }

            // The rebuilt order keeps its id and user history id, has created and completed set to
            // now, takes the table's latest history id and sets profit to the old profit minus
            // AppData.discountAmount; the payment list is passed as null.
            Order nOrder = new OrderBuilder()
                    .id(order.getId())
                    .userHistoryId(order.getUserHistoryId())
                    .created(currentTime)
                    .completed(currentTime)
                    .localIPAddress(AppData.localIPAddress)
                    .orderNote(order.getOrderNote())
                    .orderState(Constants.OrderState.ORDER_RECIEVED.getCode())
                    .totalAmount(orderGrandTotal)
                    .orderType(Constants.OrderType.TABLE_ORDER.getCode())
                    .personCount(order.getPersonCount())
                    .tableHistoryId(tableOrdersInteractor.tableService.getMaxTableHistroyId(selectedtable.getTableId()))
                    .profit(order.getProfit() - AppData.discountAmount)
                    .deliveryTime(null)
                    .discount(orderDiscount)
                    .tax(orderTax)
                    .paymentList(null)
                    .editHistoryList(order.getEditHistoryList())
                    .orderItemList(order.getOrderItemList())
                    .action(Constants.Action.UPDATE)
                    .build();

            tableOrdersInteractor.orderService.update(nOrder, Constants.DataOperationAction.LOCALDB.getAction());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the result of the discount dialog. "Success" builds AppData.discount from the
     * AppData discount fields and saves it through mergeOrderForDB. "Reset" clears the discount
     * directly in the database inside one transaction. Any other request does nothing. Both paths
     * end by clicking a fragment button so the payment view is drawn again from the stored order.
     */
    @Override
    public final void onSetDiscountResult(String request) {
        if (request.equals("Success")) {
            // The percentage is cast to int, so 12.5 is stored as 12.
            AppData.discount = new Order.DiscountBuilder()
                    .amount(AppData.discountAmount)
                    .reference(AppData.discountRef)
                    .percentage((int) AppData.discountPerc)
                    .build();
            // If the order already has a discount, it is reloaded and AppData.price is recomputed
            // as the open amount: a total of 6000 with 1000 paid gives 50.0. mergeOrderForDB then
            // counts the change as an edit when the stored discount amount is above zero.
            if (tableOrdersView.mainOrder.getDiscount() != null) {
                TableOrdersFragment.log.info(" lastTableModel -> "+tableOrdersView.lastTableModel.toString());
                TableOrdersFragment.log.info(" selectedtable -> "+tableOrdersView.selectedtable.toString());
                tableOrdersView.mainOrder = tableOrdersView.getMainOrder(tableOrdersView.selectedtable);
                AppData.price = (tableOrdersView.mainOrder.getTotalAmount() / 100.0) - (tableOrdersView.getMainOrderPaidAmount(tableOrdersView.mainOrder) / 100.0);
            }
            tableOrdersView.mainOrder.setDiscount(AppData.discount);

            tableOrdersView.tableOrdersPresenter.mergeOrderForDB("Discount",tableOrdersView.mainOrder, tableOrdersView.selectedtable);

            // performClick runs the button's click listener at once. While the active panel is
            // visible, the cancel-payment button is clicked. Otherwise the order is reloaded,
            // price and discount amount are refreshed, and the complete-order button is clicked.
            if (tableOrdersView.ll_active_visibility.getVisibility() == View.VISIBLE) {
                tableOrdersView.btnTableCancelPayment.performClick();
            } else {
                tableOrdersView.mainOrder = tableOrdersView.getMainOrder(tableOrdersView.selectedtable);
                AppData.price = (tableOrdersView.mainOrder.getTotalAmount() / 100.0) - (tableOrdersView.getMainOrderPaidAmount(tableOrdersView.mainOrder) / 100.0);
                if (tableOrdersView.mainOrder.getDiscount() != null) {
                    // AppData.discountAmount changes only for a positive stored discount,
                    // converted from hundredths (500 gives 5); a zero or missing discount leaves
                    // the earlier value in place.
                    if (tableOrdersView.mainOrder.getDiscount().getAmount() > 0)
                        AppData.discountAmount = tableOrdersView.mainOrder.getDiscount().getAmount() / 100;
                }
                tableOrdersView.btnCompleteOrder.performClick();
            }

        } else if (request.equals("Reset")) {
            // A reset drops the shared discount and works on a freshly loaded order.
            AppData.discount = null;
            tableOrdersView.mainOrder = tableOrdersView.getMainOrder(tableOrdersView.selectedtable);

            // AppData.silentDiscountReset skips the DISCOUNT_REMOVED history entry, so no history
            // record is added for this reset.
            if (!AppData.silentDiscountReset) {
                Date currentTime = new Date(System.currentTimeMillis());

                tableOrdersView.mainOrder.getEditHistoryList().add(new Order.EditHistoryBuilder()
                        .id(-1).orderId(tableOrdersView.mainOrder.getId())
                        .userHistoryId(tableOrdersView.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .detailCode(Constants.OrderDetailCode.DISCOUNT_REMOVED.getCode())
                        .completed(currentTime)
                        .actionId(Constants.Action.INSERT.getCode())
                        .build());
            }

            // Clear the discount of the order in the local database and queue a cloud update
            Order mainOrder = tableOrdersView.mainOrder;
            // action is fixed to LOCALDB, so the cloud queueing step below always runs inside the
            // transaction.
            String action = Constants.DataOperationAction.LOCALDB.getAction();
            // The casts reach the DAO behind the service for its id generator and its cloud
            // operation service. They throw ClassCastException unless the fragment's order service
            // is an OrderServiceImpl with an OrderDaoImpl.
            OrderDaoImpl orderDao = (OrderDaoImpl) ((OrderServiceImpl) tableOrdersView.orderService).orderDao;
            SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Everything up to setTransactionSuccessful is committed together. An exception is
            // logged and rethrown to the caller, and endTransaction in finally then rolls the
            // changes back.
            db.beginTransaction();
            // Edit history times are written as text in this pattern with Locale.US, so the digits
            // stay ASCII whatever the device locale.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                values.clear();
                values.put("DISCOUNT_PERCENTAGE", 0);
                values.put("DISCOUNT_AMOUNT", 0);
                values.put("DISCOUNT_REFERENCE", "");
                // The stored total had the discount taken off, so the discount amount is added
                // back: a total of 4500 with a 500 discount is written as 5000. The reloaded order
                // still carries its discount here; setDiscount(null) removes it only after the
                // commit.
                values.put("TOTAL_AMOUNT", mainOrder.getTotalAmount()
                        + (mainOrder.getDiscount() != null ? mainOrder.getDiscount().getAmount() : 0.0));
                db.update("ORDERS", values, "ID=?", new String[]{Long.toString(mainOrder.getId())});
                if (mainOrder.getEditHistoryList() != null) {
                    // All edit history rows of the order are deleted and rewritten from the
                    // in-memory list, which now includes the DISCOUNT_REMOVED entry unless the
                    // reset was silent.
                    db.execSQL("DELETE FROM ORDER_EDIT_HISTORY WHERE ORDER_ID = " + mainOrder.getId());
                    for (Order.EditHistory editHistory : mainOrder.getEditHistoryList()) {
                        // Entries with id -1 are new and get an id from
                        // checkIfExistsAndGenerateNewID, seeded with the current time; existing
                        // entries keep their id.
                        long editHistoryId = editHistory.getId() == -1
                                ? orderDao.checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_EDIT_HISTORY")
                                : editHistory.getId();
                        values.clear();
                        values.put("ID", editHistoryId);
                        values.put("ORDER_ID", mainOrder.getId());
                        values.put("USER_HISTORY_ID", editHistory.getUserHistoryId());
                        values.put("ACTION_ID", editHistory.getActionId());
                        values.put("DETAIL", editHistory.getDetailCode());
                        // A missing completion time is stored as NULL.
                        values.put("COMPLETED", editHistory.getCompleted() == null ? null : dateFormat.format(editHistory.getCompleted()));
                        // insertOrThrow turns a failed row into an exception, which aborts the
                        // whole transaction.
                        db.insertOrThrow("ORDER_EDIT_HISTORY", null, values);
                    }
                }
                if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                    CloudDataOperationRepository repository = new CloudDataOperationRepository();
                    // A WAITING UPDATE operation for the order table is queued. The order, as read
                    // back through the DAO, is then handed to the cloud repository with that
                    // operation's id.
                    CloudOperation operation = new CloudOperation(-1L, Constants.TableName.ORDER.getDescription(),
                            mainOrder.getId(), Constants.CloudOperationType.UPDATE.getCode(),
                            Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),
                            System.currentTimeMillis());
                    long cloudOperationId = orderDao.cloudOperationService.insert(operation);
                    repository.insertUpdateOrder(orderDao.getOrder(mainOrder.getId()), cloudOperationId);
                }
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                OrderDaoImpl.log.error("db error. clearDiscount: " + Util.getErrorMsg(e));
                throw e;
            } finally {
                db.endTransaction();
            }
            // The in-memory order loses its discount only after the database change has committed.
            tableOrdersView.mainOrder.setDiscount(null);

            // Same redraw step as on the "Success" path.
            if (tableOrdersView.ll_active_visibility.getVisibility() == View.VISIBLE) {
                tableOrdersView.btnTableCancelPayment.performClick();
            } else {
                tableOrdersView.mainOrder = tableOrdersView.getMainOrder(tableOrdersView.selectedtable);
                AppData.price = (tableOrdersView.mainOrder.getTotalAmount() / 100.0) - (tableOrdersView.getMainOrderPaidAmount(tableOrdersView.mainOrder) / 100.0);
                if (tableOrdersView.mainOrder.getDiscount() != null) {
                    if (tableOrdersView.mainOrder.getDiscount().getAmount() > 0)
                        AppData.discountAmount = tableOrdersView.mainOrder.getDiscount().getAmount() / 100;
                }
                tableOrdersView.btnCompleteOrder.performClick();
            }
        }
    }

    /**
     * Starts a partial payment for the items chosen in currentOrderData. A credit part larger than
     * the chosen items plus tax asks for confirmation first. Otherwise, or once confirmed, the
     * interactor's doPartialPayment runs with this presenter as listener.
     */
    public final void setQuantityOfPartialItems(OrderData currentOrderData, FragmentActivity activity) {

        tableOrdersInteractor.inject();
        double taxAmount = 0;
        // The tax counts only if the order data carries a tax and AppData.taxAmount is not
        // negative; otherwise zero is used.
        if (currentOrderData.tax != null) {
            if (AppData.taxAmount >= 0) {
                taxAmount = AppData.taxAmount;
            }
        }

        // Example: chosen items at 20.00 plus 2.00 tax allow a credit part of up to 22.00 without
        // a prompt; 25.00 opens the confirmation dialog.
        if ((currentOrderData.creditPaymentAmountPartial > (AppData.partialprice + taxAmount))) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
            View dializView = activity.getLayoutInflater().inflate(R.layout.dialog_2button, null);
            alertDialogBuilder.setView(dializView);
            AlertDialog alertDialog;
            TextView message = dializView.findViewById(R.id.txtMessage);
            Button btnConfirm = dializView.findViewById(R.id.confirm_button);
            Button btnCancel = dializView.findViewById(R.id.cancel_button);
            btnConfirm.setText(LoginActivity.getStringResources().getString(R.string.ok));
            btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
            message.setText(LoginActivity.getStringResources().getString(R.string.CreditPaymentAlert));

            alertDialog = alertDialogBuilder.create();
            TableOrdersPresenter listener = this;
            btnConfirm.setOnClickListener(v -> {
                alertDialog.dismiss();
                TableOrdersInteractor.doPartialPayment(listener, currentOrderData);
            });

            // Cancel only closes the dialog, and no payment is made.
            btnCancel.setOnClickListener(b -> alertDialog.dismiss());
            alertDialog.show();
        } else {
            TableOrdersInteractor.doPartialPayment(this, currentOrderData);
        }
    }

    /**
     * Runs after a partial payment is stored. The unpaid item list is rebuilt from mainOrder. If
     * items remain, the partial amounts and their input fields are reset for the next part. If
     * none remain, the order is completed from its stored data, the table is freed, and
     * onSuccessTableOrderUpdated finishes the screen.
     */
    @Override
    public final void onSuccessSetPaymentsForPartial() {
        // createOrderCartItemListFromOrderForPartialPayment installs a new adapter, so the notify
        // calls below act on that new adapter.
        tableOrdersView.tableOrdersPresenter.createOrderCartItemListFromOrderForPartialPayment(tableOrdersView.mainOrder);
        tableOrdersView.partialPaymentAdapter.notifyDataSetChanged();
        // The paid selection and its price are cleared, so the next partial payment starts empty.
        AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear();
        AppData.partialprice = 0;
        // A non-empty list means some item still has unpaid quantity.
        if (!AppData.ORDER_CART_ITEM_LIST_PARTIAL.isEmpty()) {
            Toast.makeText(MainApplication.appContext, LoginActivity.getStringResources().getString(R.string.OrderState_Completed), Toast.LENGTH_SHORT).show();
            tableOrdersView.partialPaymentAdapter.notifyDataSetChanged();
            // The fragment's static partial amounts and their text fields are cleared together, so
            // the shown values and the held values agree.
            TableOrdersFragment.remainingAmoountPartial = 0;
            TableOrdersFragment.cashPaymentAmountPartial = 0;
            TableOrdersFragment.ticketPaymentAmountPartial = 0;
            TableOrdersFragment.creditPaymentAmountPartial = 0;
            tableOrdersView.tvCreditPaymentAmountPartial.setText("");
            tableOrdersView.tvTicketPaymentAmountPartial.setText("");
            tableOrdersView.tvCreditPaymentAmountDecimalPartial.setText("");
            tableOrdersView.tvTicketPaymentAmountDecimalPartial.setText("");
            tableOrdersView.tvCashPaymentAmountPartial.setText("");
            tableOrdersView.tvCashPaymentAmountDecimalPartial.setText("");
        } else {
            // Every item is paid: complete the order and free the table
            TableOrdersPresenter tableOrdersPresenter = tableOrdersView.tableOrdersPresenter;
            // The fragment's order data supplies the note, person count, profit, creation time and
            // the id to save under. Total, discount, tax, items and payments are taken from the
            // stored order.
            OrderData currentOrderData = tableOrdersView.getOrderData();
            tableOrdersView.requireActivity();
            long tableId = tableOrdersView.selectedtable.getTableId();
            TableOrdersInteractor interactor = tableOrdersPresenter.tableOrdersInteractor;
            interactor.inject();
            try {
                interactor.tableService.getTable(tableId);
                Order tableOrder = currentOrderData.tableOrder;
                Order dbOrder = interactor.orderService.getOrder(tableOrder.getId());
                Order.Tax orderTax;
                // The tax comes from the stored order, converted from hundredths (300 gives 3.0),
                // but only when the in-memory order has a tax at all.
                if (tableOrder.getTax() != null) {
                    orderTax = dbOrder.getTax();
                    orderTax.setAmount(orderTax.getAmount() / 100.0);
                } else {
                    orderTax = null;
                }
                tableOrder.setTax(orderTax);
                tableOrder.setTotalAmount(dbOrder.getTotalAmount());
                tableOrder.setDiscount(dbOrder.getDiscount());
                ArrayList<Order.OrderItem> orderItemList = interactor.orderService.getOrderItemListByOrderId(tableOrder.getId());
                Date currentTime = new Date(System.currentTimeMillis());
                Date createdTime = tableOrder.getCreated() != null ? tableOrder.getCreated() : currentTime;
                // The stored history is copied into a new list, so the entries added here do not
                // change the list the service returned.
                ArrayList<Order.EditHistory> editHistoryList = new ArrayList<>(interactor.orderService.getOrderEditHistoryList(tableOrder));
                // The completion entry and the saved order use updatedOrderId.
                editHistoryList.add(new Order.EditHistoryBuilder()
                        .id(-1).orderId(currentOrderData.updatedOrderId)
                        .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.getCode())
                        .completed(currentTime)
                        .actionId(Constants.Action.UPDATE.getCode())
                        .build());
                // A positive discount is added back to the total and logged as DISCOUNT_REMOVED: a
                // total of 4500 with a 500 discount gives 5000, passed to the builder as 50.0.
                double totalAmount = tableOrder.getTotalAmount();
                if (tableOrder.getDiscount() != null && tableOrder.getDiscount().getAmount() > 0) {
                    totalAmount = tableOrder.getTotalAmount() + tableOrder.getDiscount().getAmount();
                    editHistoryList.add(new Order.EditHistoryBuilder()
                            .id(-1).orderId(currentOrderData.updatedOrderId)
                            .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.getId()))
                            .detailCode(Constants.OrderDetailCode.DISCOUNT_REMOVED.getCode())
                            .completed(currentTime)
                            .actionId(Constants.Action.INSERT.getCode())
                            .build());
                }
                // The completed order gets the ORDER_COMPLETED state, the latest user and table
                // history ids, and the full stored payment list.
                Order completedOrder = new OrderBuilder()
                        .id(currentOrderData.updatedOrderId)
                        .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .created(createdTime)
                        .completed(currentTime)
                        .localIPAddress(AppData.localIPAddress)
                        .orderNote(currentOrderData.note)
                        .orderState(Constants.OrderState.ORDER_COMPLETED.getCode())
                        .totalAmount(totalAmount / 100.0)
                        .orderType(Constants.OrderType.TABLE_ORDER.getCode())
                        .personCount(tableOrder.getPersonCount())
                        .tableHistoryId(interactor.tableService.getMaxTableHistroyId(tableId))
                        .profit(tableOrder.getProfit())
                        .tax(tableOrder.getTax())
                        .deliveryTime(null)
                        .paymentList(interactor.orderService.getOrderPaymentList(tableOrder.getId()))
                        .editHistoryList(editHistoryList)
                        .orderItemList(orderItemList)
                        .action(Constants.Action.UPDATE)
                        .build();
                // The order is saved before the table is freed. A repository error skips the table
                // update and the screen update, and is only printed.
                try {
                    interactor.orderService.update(completedOrder, Constants.DataOperationAction.LOCALDB.getAction());
                    TableModel table = interactor.tableService.getTable(tableId);
                    // These are the same free-table values as in onSuccessOrderCompleted: empty
                    // status, master table id 0, order id -1.
                    table.setStatusCode(Constants.MealTableStatusCode.EMPTY.getCode());
                    table.setMasterTableId(0);
                    table.setOrderId(-1);
                    interactor.tableService.update(table, Constants.DataOperationAction.LOCALDB.getAction());
                    // The order passed on holds its total in currency units, which is why
                    // onSuccessTableOrderUpdated shows it as "Partial".
                    tableOrdersPresenter.onSuccessTableOrderUpdated(completedOrder);
                } catch (ReposException e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the shared AppData.ORDER_CART_ITEM_LIST_PARTIAL with one cart item for each order item
     * that still has open quantity, then puts a new PartialPaymentAdapter over that list in the
     * fragment's list view. Each cart item carries its product, its grouped options and products,
     * its quantities in whole units, and prices from the history record the item was ordered with.
     */
    public final void createOrderCartItemListFromOrderForPartialPayment(Order order) {
        tableOrdersInteractor.inject();
        // Object list is constructed in order to clone the original one
        AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear();
        List<Order.OrderItem> orderItemList;

        // An order with no loaded items gets them from the database by order id.
        if (order.getOrderItemList().size() == 0) {
            orderItemList = tableOrdersInteractor.orderService.getOrderItemListByOrderId(order.getId());
        } else {
            orderItemList = order.getOrderItemList();
        }
        for (Order.OrderItem orderItem : orderItemList) {
            // The payable quantity is quantity minus ikram minus zayi, and an item is listed while
            // its paid quantity differs from that. Example: 3000 ordered, 1000 ikram, 0 zayi and
            // 1000 paid leave 1000 open, so the item is listed with mainquantity 1.
            if (orderItem.getPaidQuantity() != (orderItem.getQuantity() - orderItem.getIkram() - orderItem.getZayi())) {
                OrderCartItem salesItem = new OrderCartItem();
                OrderContentDetail orderContentDetail = new OrderContentDetail();
                OrderProduct orderProduct = new OrderProduct();

                // Type 1 items are meals; any other type is treated as a menu.
                if (orderItem.getType() == 1) {
                    orderProduct.type = 1;
                    orderProduct.object = tableOrdersInteractor.mealService.getMeal(orderItem.getItemId());
                } else {
                    orderProduct.type = 0;
                    orderProduct.object = tableOrdersInteractor.menuService.getMenu(orderItem.getItemId());
                }


                // Content items are the distinct property item ids in the order first seen,
                // products first and then options; a repeated id is skipped.
                ArrayList<OrderContentDetail.ContentItem> contentItems = new ArrayList<>();
                for (Order.OrderItem.OrderItemProduct op : orderItem.getOrderItemProductList()) {
                    OrderContentDetail.ContentItem cItem = new OrderContentDetail.ContentItem();
                    cItem.itemId = op.getPropItemId();
                    boolean add = true;
                    for (OrderContentDetail.ContentItem post : contentItems) {
                        if (post.itemId == cItem.itemId) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        contentItems.add(cItem);
                    }
                }

                for (Order.OrderItem.OrderItemOption op : orderItem.getOrderItemOptionList()) {
                    OrderContentDetail.ContentItem cItem = new OrderContentDetail.ContentItem();
                    cItem.itemId = op.getPropItemId();
                    boolean add = true;
                    for (OrderContentDetail.ContentItem post : contentItems) {
                        if (post.itemId == cItem.itemId) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        contentItems.add(cItem);
                    }
                }

                // Each content item then collects the options and products whose property item id
                // matches its own; product meals are looked up by meal id.
                for (OrderContentDetail.ContentItem cItem : contentItems) {
                    ArrayList<OrderContentDetail.ContentItem.ContentOptions> contentOptionsList = new ArrayList<>();
                    for (Order.OrderItem.OrderItemOption op : orderItem.getOrderItemOptionList()) {
                        if (cItem.itemId == op.getPropItemId()) {
                            OrderContentDetail.ContentItem.ContentOptions contentOptions = new OrderContentDetail.ContentItem.ContentOptions();
                            contentOptions.propName = op.getPropName();
                            if (orderItem.getType() == 1) {
                                contentOptions.propPrice = op.getPropPrice();
                            } else {
                                contentOptions.propPrice = op.getPropPrice();
                            }
                            contentOptions.propType = op.getPropType();
                            contentOptionsList.add(contentOptions);
                        }
                    }
                    cItem.contentOptions = contentOptionsList;

                    ArrayList<OrderContentDetail.ContentItem.ContentProducts> contentProductsList = new ArrayList<>();
                    for (Order.OrderItem.OrderItemProduct op : orderItem.getOrderItemProductList()) {
                        if (cItem.itemId == op.getPropItemId()) {
                            OrderContentDetail.ContentItem.ContentProducts contentProducts = new OrderContentDetail.ContentItem.ContentProducts();
                            contentProducts.extraPrice = op.getExtraPrice();
                            contentProducts.meal = tableOrdersInteractor.mealService.getMeal(op.getMealId());
                            contentProductsList.add(contentProducts);
                        }
                    }
                    cItem.contentProducts = contentProductsList;
                }
                orderContentDetail.contentItems = contentItems;
                salesItem.orderProduct = orderProduct;
                salesItem.orderContentDetail = orderContentDetail;

                salesItem.position = orderItem.getPosition();
                // Quantities are held in thousandths, so a stored 2000 becomes 2; mainquantity is
                // the part still unpaid.
                salesItem.mainquantity = (orderItem.getQuantity() - orderItem.getIkram() - orderItem.getZayi() - orderItem.getPaidQuantity()) / 1000;
                salesItem.quantity = (orderItem.getQuantity()) / 1000;
                salesItem.paidquantity = (orderItem.getPaidQuantity()) / 1000;
                salesItem.readyquantity = (orderItem.getReadyQuantity()) / 1000;
                salesItem.ikramquantity = (orderItem.getIkram()) / 1000;
                salesItem.zayiquantity = (orderItem.getZayi()) / 1000;

                // Meal prices come from the history record the item was ordered with, falling back
                // to the latest meal history when that record is missing.
                if (orderItem.getType() == 1) {
                    MealHistory mh = tableOrdersInteractor.mealService.getMealFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());

                    if (mh != null) {
                        double optionsTotalPrice = 0;
                        for (Order.OrderItem.OrderItemOption op : orderItem.getOrderItemOptionList()) {
                            // Option prices are in hundredths, so 150 adds 1.5 to the unit option
                            // price.
                            optionsTotalPrice += op.getPropPrice() / 100.0;
                        }

                        // Example: a unit price of 12.5 and a quantity of 2000 give a total of
                        // 25.0; the discount total follows the same rule.
                        salesItem.totalPrice = mh.getPrice() * orderItem.getQuantity() / 1000.0;
                        salesItem.totaldiscountPrice = mh.getDiscountPrice() * orderItem.getQuantity() / 1000.0;
                        salesItem.unitPrice = mh.getPrice();
                        salesItem.unitdiscountPrice = mh.getDiscountPrice();
                        salesItem.unitoptionPrice = optionsTotalPrice;
                        double menuOptionsTotal = optionsTotalPrice * orderItem.getQuantity();
                    } else {

                        MealHistory lastMh = tableOrdersInteractor.mealService.getLastMealFromHistory(orderItem.getItemId());
                        double optionsTotalPrice = 0;
                        for (Order.OrderItem.OrderItemOption op : orderItem.getOrderItemOptionList()) {
                            optionsTotalPrice += op.getPropPrice() / 100.0;
                        }

                        salesItem.totalPrice = lastMh.getPrice() * orderItem.getQuantity() / 1000.0;
                        salesItem.totaldiscountPrice = lastMh.getDiscountPrice() * orderItem.getQuantity() / 1000.0;
                        salesItem.unitPrice = lastMh.getPrice();
                        salesItem.unitdiscountPrice = lastMh.getDiscountPrice();
                        salesItem.unitoptionPrice = optionsTotalPrice;

                        double menuOptionsTotal = optionsTotalPrice * orderItem.getQuantity();
                    }


                } else {
                    // Menus use the menu history record, and their unit option price also includes
                    // each product's extra price.
                    MenuHistory menuH = tableOrdersInteractor.menuService.getMenuFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());

                    if (menuH != null) {
                        double optionsTotalPrice = 0;

                        for (Order.OrderItem.OrderItemOption op : orderItem.getOrderItemOptionList()) {
                            optionsTotalPrice += op.getPropPrice() / 100.0;
                        }

                        for (Order.OrderItem.OrderItemProduct op : orderItem.getOrderItemProductList()) {
                            optionsTotalPrice += op.getExtraPrice() / 100.0;
                        }
                        salesItem.totalPrice = menuH.getPrice() * orderItem.getQuantity() / 1000.0;
                        salesItem.totaldiscountPrice = menuH.getDiscountPrice() * orderItem.getQuantity() / 1000.0;
                        salesItem.unitPrice = menuH.getPrice();
                        salesItem.unitdiscountPrice = menuH.getDiscountPrice();
                        salesItem.unitoptionPrice = optionsTotalPrice;

                        double menuOptionsTotal = optionsTotalPrice * orderItem.getQuantity();
                    } else {
                        // Latest history record of the menu
                        long menuId = orderItem.getItemId();
                        // Without the matching record, the latest menu history row (highest HID
                        // for this menu id) is read with a direct query; if several rows match,
                        // the last one read is kept.
                        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
                        MenuHistory lastMenuH = null;
                        try (Cursor cursor = db.rawQuery("SELECT * FROM MENU_HISTORY WHERE ID=? AND HID=(SELECT MAX(HID) FROM MENU_HISTORY WHERE ID=?)",
                                new String[]{String.valueOf(menuId), String.valueOf(menuId)})) {
                            while (cursor.moveToNext()) {
                                long hid = cursor.getLong(cursor.getColumnIndex("HID"));
                                String menuName = cursor.getString(cursor.getColumnIndex("MENU_NAME"));
                                double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                                String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                                double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                                lastMenuH = new MenuHistory(hid, menuId, menuName, price, discountPrice, unitTypeName);
                            }
                        } catch (Throwable e) {
                            // A read error is logged and rethrown, which ends the whole list
                            // build.
                            MenuDaoImpl.log.error("db error. getLastMenuDataFromHistory: " + Util.getErrorMsg(e));
                            throw e;
                        }
                        double optionsTotalPrice = 0;

                        for (Order.OrderItem.OrderItemOption op : orderItem.getOrderItemOptionList()) {
                            optionsTotalPrice += op.getPropPrice() / 100.0;
                        }

                        for (Order.OrderItem.OrderItemProduct op : orderItem.getOrderItemProductList()) {
                            optionsTotalPrice += op.getExtraPrice() / 100.0;
                        }

                        // Same pricing as above, based on the latest menu record.
                        salesItem.totalPrice = lastMenuH.getPrice() * orderItem.getQuantity() / 1000.0;
                        salesItem.totaldiscountPrice = lastMenuH.getDiscountPrice() * orderItem.getQuantity() / 1000.0;
                        salesItem.unitPrice = lastMenuH.getPrice();
                        salesItem.unitdiscountPrice = lastMenuH.getDiscountPrice();
                        salesItem.unitoptionPrice = optionsTotalPrice;
                        double menuOptionsTotal = optionsTotalPrice * orderItem.getQuantity();
                    }
                }

                {
                    AppData.ORDER_CART_ITEM_LIST_PARTIAL.add(salesItem);
                }

            }
        }
        // A new adapter is created on each call and set on the list view, replacing the fragment's
        // earlier adapter.
        tableOrdersView.partialPaymentAdapter = new PartialPaymentAdapter(tableOrdersView.requireContext(), AppData.ORDER_CART_ITEM_LIST_PARTIAL);
        tableOrdersView.partiallistview.setAdapter(tableOrdersView.partialPaymentAdapter);
    }

    /**
     * Asks whether to lend the rest of the order to the customer. The message shows the customer
     * name, the paid amount (cash plus credit) and the remaining ticket amount. Confirming calls
     * onSuccessLendOrder with the same order data; cancelling only closes the dialog.
     */
    public final void confirmLendOrder(FragmentActivity activity, Customer customer, OrderData orderData) {

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        View dializView = activity.getLayoutInflater().inflate(R.layout.dialog_2button, null);
        alertDialogBuilder.setView(dializView);
        AlertDialog alertDialog;
        TextView message = dializView.findViewById(R.id.txtMessage);
        Button btnConfirm = dializView.findViewById(R.id.confirm_button);
        Button btnCancel = dializView.findViewById(R.id.cancel_button);
        btnConfirm.setText(LoginActivity.getStringResources().getString(R.string.ok));
        btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));

        // Amounts are shown with two decimals, so 12.5 becomes 12.50; the decimal separator
        // follows the default locale.
        DecimalFormat df = new DecimalFormat("#0.00");

        // The ticket amount is the part left open, and it is shown as the remaining sum.
        double remainingPaymentAmount = orderData.ticketPaymentAmount;

        StringBuilder confirmMessage = new StringBuilder();
        double totalOrderPaymentAmount = orderData.cashPaymentAmount + orderData.creditPaymentAmount;
        // The two branches differ only in placing AppData.symbollocale before or after each
        // amount.
        if (AppData.isSymbolOnLeft) {
            confirmMessage.append(LoginActivity.getStringResources().getString(R.string.customername)).append(" ").append(customer.getName());
            confirmMessage.append("\n");
            confirmMessage.append(LoginActivity.getStringResources().getString(R.string.Total_Paid)).append(" : ").append(AppData.symbollocale).append(" ").append(df.format(totalOrderPaymentAmount));
            confirmMessage.append("\n");
            confirmMessage.append(LoginActivity.getStringResources().getString(R.string.Remain)).append(" : ").append(AppData.symbollocale).append(" ").append(df.format(remainingPaymentAmount));
            confirmMessage.append("\n\n");
            confirmMessage.append(LoginActivity.getStringResources().getString(R.string.confirmlendorder));
        } else {
            confirmMessage.append(LoginActivity.getStringResources().getString(R.string.customername)).append(" ").append(customer.getName());
            confirmMessage.append("\n");
            confirmMessage.append(LoginActivity.getStringResources().getString(R.string.Total_Paid)).append(" : ").append(df.format(totalOrderPaymentAmount)).append(" ").append(AppData.symbollocale);
            confirmMessage.append("\n");
            confirmMessage.append(LoginActivity.getStringResources().getString(R.string.Remain)).append(" : ").append(df.format(remainingPaymentAmount)).append(" ").append(AppData.symbollocale);
            confirmMessage.append("\n\n");
            confirmMessage.append(LoginActivity.getStringResources().getString(R.string.confirmlendorder));
        }
        message.setText(confirmMessage.toString());
        alertDialog = alertDialogBuilder.create();
        btnConfirm.setOnClickListener(v -> {
            alertDialog.dismiss();
            onSuccessLendOrder(orderData);
        });
        btnCancel.setOnClickListener(b -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * The confirmed lending order is completed like a payment with AppData.isLendingOrder set, so
     * onSuccessOrderCompleted stores the open ticket amount as a NEW lending order for
     * AppData.customer and then clears the flag and the customer.
     */
    public final void onSuccessLendOrder(OrderData orderData) {
        // The flag is set before setPayment, so onSuccessOrderCompleted sees it when the payment
        // finishes.
        AppData.isLendingOrder = true;
        tableOrdersInteractor.setPayment(this, orderData);
    }



    /**
     * The chosen sale tax is applied to the open order of the table: the tax of the amount still
     * to pay is stored with the order and the payment screen is redrawn.
     */
    public final void onSelectSaleTax(SaleTax saleTax) {
        // The tax is computed from AppData.price, the amount still open, and mainOrder then takes
        // the resulting AppData.tax.
        AppData.saleTax = saleTax;
        AppData.isSaleTaxSelected = true;
        AppData.isSaleTaxCanceled = false;
        tableOrdersView.calculateTaxAmount(AppData.price);
        tableOrdersView.mainOrder.setTax(AppData.tax);
        // The "Tax" tag keeps the computed tax in currency units instead of dividing it by 100.
        // The order is then reloaded so mainOrder matches what was saved, and the complete-order
        // button draws the payment screen again.
        mergeOrderForDB("Tax", tableOrdersView.mainOrder, tableOrdersView.selectedtable);
        tableOrdersView.mainOrder = tableOrdersView.getMainOrder(tableOrdersView.selectedtable);
        tableOrdersView.btnCompleteOrder.performClick();
    }
}
