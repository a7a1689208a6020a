/*
 * Supplies the rows of the expense list. getView inflates a phone or tablet layout and caches its
 * child views in a holder kept in the view tag. It then fills in the name, the amount with its
 * currency symbol, the paid date, the payment status and the type, and draws the row background
 * according to selectedExpenseId. Each row gets a click listener that sets that id.
 * updateExpenseList refills the list and, when the fragment listener is set, writes the count and
 * total into the fragment's text view and may reset AppData's history date range before the list
 * redraws.
 */
package com.fenmeria.activity.expensemanagement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.res.ResourcesCompat;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.LoginActivity$$ExternalSyntheticOutline0;
import com.fenmeria.activity.activeorders.ActiveOrdersAdapter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import com.fenmeria.util.DateUtilsKt;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter for the expense list. selectedExpenseId holds the id of the highlighted expense as a
 * decimal string, or null when no row is highlighted.
 */
public final class ExpenseListAdapter extends BaseAdapter {
    /**
     * Used for the inflater and the theme, and cast to Activity for error reporting, so it must be
     * an Activity.
     */
    public Context mContext;
    /**
     * Holds Expense objects; updateExpenseList clears and refills this same list object instead of
     * replacing it.
     */
    public ArrayList expenseList;
    public String selectedExpenseId;
    /**
     * The fragment whose tvTotalInfo shows the count and total; when it is null, updateExpenseList
     * skips the totals and the date range.
     */
    public ExpenseManagementFragment onListChangeListener;
    public static final Logger log = LoggerFactory.getLogger(ExpenseListAdapter.class);

    @Override
    public final int getCount() {
        // A null list counts as no rows, so the list view draws nothing.
        if (expenseList == null) {
            return 0;
        }
        return expenseList.size();
    }

    @Override
    public final Object getItem(int i) {
        return expenseList.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, so rows are told apart by position and selectedExpenseId, not
        // by item id.
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        try {
            Expense expense = (Expense) expenseList.get(i);
            ExpenseListAdapter$Holder holder = null;
            // A null view means there is no recycled row to reuse, so a layout is inflated and its
            // children are cached once; recycled rows take their holder from the tag and skip
            // findViewById.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The same tablet flag later chooses the _big drawables, so the layout and its
                // backgrounds stay matched.
                if (ScreenOrientationManager.isScreenSetForTablet) {
                    view = layoutInflater.inflate(R.layout.fragment_expense_management_item_big, null);
                } else {
                    view = layoutInflater.inflate(R.layout.fragment_expense_management_item, null);
                }
                holder = new ExpenseListAdapter$Holder();
                holder.tvName = view.findViewById(R.id.tvExpenseNameItem);
                holder.tvAmount = view.findViewById(R.id.tvExpenseAmountItem);
                holder.tvDate = view.findViewById(R.id.tvExpenseDateItem);
                holder.tvType = view.findViewById(R.id.tvExpenseTypeItem);
                holder.tvState = view.findViewById(R.id.tvExpenseStateItem);
                holder.row = view.findViewById(R.id.primary_target_ExpenseItem);
                view.setTag(holder);
            } else {
                holder = (ExpenseListAdapter$Holder) view.getTag();
            }
            holder.tvName.setText(
                    expense.getName());
            // The symbol is placed before or after the amount; with symbol "$" and formatted
            // amount "12.50" the text is "$ 12.50" on the left or "12.50 $" on the right.
            if (AppData.isSymbolOnLeft) {
                holder.tvAmount.setText(AppData.symbollocale + " " + Util.FormatDecimal(
                        expense.getAmount()));

            } else {
                holder.tvAmount.setText(Util.FormatDecimal(
                        expense.getAmount()) + " " + AppData.symbollocale);

            }
            // Only paid expenses show a date; any other status sets empty text, which also clears
            // a date left over from a recycled row.
            if (expense.getPaymentStatus() == Constants.ExpensePaymentStatus.PAID.ordinal()) {
                Date date = expense.getDate();
                DateFormat sdfyear = new SimpleDateFormat("dd.MM.yyyy");
                sdfyear.setTimeZone(TimeZone.getDefault());
                DateFormat saatformat = new SimpleDateFormat("HH:mm");
                saatformat.setTimeZone(TimeZone.getDefault());
                DateFormat sdfall = new SimpleDateFormat("yyyy");
                sdfall.setTimeZone(TimeZone.getDefault());
                DateFormat gunay = new SimpleDateFormat("dd.MM\nHH:mm");
                gunay.setTimeZone(TimeZone.getDefault());
                DateFormat gunayfull = new SimpleDateFormat("dd.MM.yyyy\nHH:mm");
                gunayfull.setTimeZone(TimeZone.getDefault());

                String sdfyearstring = sdfyear.format(date);

                String reportDate = sdfyearstring;
                String currDate = sdfyear.format(Calendar.getInstance().getTime());

                // Every formatter uses the default time zone for both the expense date and the
                // current time, so the comparison is by local calendar day. The same day shows
                // HH:mm only; the same year shows day, month and time on two lines; an older date
                // adds the year.
                if (reportDate.equals(currDate)) {
                    String times = saatformat.format(date);
                    holder.tvDate.setText(times);
                } else {
                    String dateallstring = sdfall.format(date);
                    String reportallDate = dateallstring;
                    String currallDate = sdfall.format(Calendar.getInstance().getTime());
                    if (reportallDate.equals(currallDate)) {
                        String monthhours = gunay.format(date);
                        holder.tvDate.setText(monthhours);
                    } else {
                        String monthhoursfull = gunayfull.format(date);
                        holder.tvDate.setText(monthhoursfull);
                    }
                }
            } else {
                holder.tvDate.setText("");
            }
            // The payment status is used as an index into ExpensePaymentStatus.values(), so it
            // must be a valid ordinal; an invalid one throws into the catch below.
            holder.tvState.setText(Constants.ExpensePaymentStatus.values()[expense
                    .getPaymentStatus()].getDescription());
            holder.tvState.setTextColor(Constants.ExpensePaymentStatus.values()[expense
                    .getPaymentStatus()].getColor());
            holder.tvType.setText(expense.getType());
            // A fresh listener is attached on every bind, so a recycled row selects the expense it
            // shows now and not the one it first showed.
            holder.row.setOnClickListener(new ExpenseListAdapter$DynamicOnClickListener(this, view, expense));
            holder.row.setTag(i);
            // The selected expense gets a highlighted background, all others the default border
            if (selectedExpenseId != null) {
                // The ids are compared as strings, matching the Long.toString value that the click
                // listener stores.
                if (selectedExpenseId.equals(Long.toString(expense.getId()))) {
                    if (!ScreenOrientationManager.isScreenSetForTablet) {
                        holder.row.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                                R.drawable.selection_rectangle,
                                mContext.getTheme()));
                    } else {
                        holder.row.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                                R.drawable.selection_rectangle_big,
                                mContext.getTheme()));
                    }
                } else {
                    if (!ScreenOrientationManager.isScreenSetForTablet) {
                        holder.row.setBackground(
                                ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                                        R.drawable.border_blue_checkbox,
                                        mContext.getTheme()));
                    } else {
                        holder.row.setBackground(
                                ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                                        R.drawable.border_blue_checkbox_big,
                                        mContext.getTheme()));
                    }
                }
            } else {
                // With no selection, every row gets the default border for its layout size.
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    holder.row.setBackground(
                            ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                                    R.drawable.border_blue_checkbox,
                                    mContext.getTheme()));
                } else {
                    holder.row.setBackground(
                            ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                                    R.drawable.border_blue_checkbox_big,
                                    mContext.getTheme()));
                }
            }
        } catch (Throwable e) {
            // Any failure while binding is reported, and the view is still returned as it stands.
            StringBuilder sb = new StringBuilder("getView error. ");
            LoginActivity$$ExternalSyntheticOutline0.showErrorAndLog(e, (Activity) mContext, sb, log);
        }
        return view;
    }

    public final void updateExpenseList(ArrayList newList) {
        // newList must not be expenseList itself, because clearing first would then empty both
        // lists.
        expenseList.clear();
        expenseList.addAll(newList);
        if (onListChangeListener != null) {
            // The amounts are summed in order; for example, 10.5 and 4.5 give 15.0, and the text
            // then gets "2" for XXX and the formatted 15.0 for YYY.
            double totalExpensesAmount = 0.0;
            Iterator it = newList.iterator();
            while (it.hasNext()) {
                totalExpensesAmount += ((Expense) it.next()).getAmount();
            }
            String discountInfo = Util.formatPriceWithCurrencySymbol(totalExpensesAmount);
            String totalInfo = LoginActivity.getStringResources().getString(R.string.totalExpenseInfo)
                    .replace("XXX", String.valueOf(newList.size())).replace("YYY", discountInfo);

            onListChangeListener.tvTotalInfo.setText(totalInfo);
            // A total of exactly 0.0 hides the text but keeps its space. This covers an empty list
            // and also amounts that cancel out.
            if (totalExpensesAmount == 0.0) {
                onListChangeListener.tvTotalInfo.setVisibility(View.INVISIBLE);
            } else {
                onListChangeListener.tvTotalInfo.setVisibility(View.VISIBLE);
            }
            // Without an active filter, the history range is reset to the bounds that DateUtilsKt
            // returns for "allExpenseTimes".
            if (!AppData.expenseFilterActive) {
                AppData.dateForStartHistory = DateUtilsKt.getFirstDateOf("allExpenseTimes");
                AppData.dateForEndHistory = DateUtilsKt.getLastDateOf("allExpenseTimes");
            }
        }
        // The list is redrawn whether or not a listener is set.
        notifyDataSetChanged();
    }
}
