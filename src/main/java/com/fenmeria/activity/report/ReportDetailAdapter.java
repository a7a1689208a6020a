/*
 * Builds the rows of a report list, one inflated row per SimpleReportItem, filling a name column
 * and up to four value columns. getView reads the item at the requested position, picks one of
 * four layouts from getValueCounter(), and formats each number one of two ways: with the currency
 * helper when its unit equals AppData.symbollocale, or as a decimal followed by the unit. Items
 * with a non-empty PropInfo list get one extra line per option in the name and value columns,
 * built in parallel StringBuilders so the lines stay aligned. Any error while building a row goes
 * to the shared error helper instead of reaching the list widget.
 */
package com.fenmeria.activity.report;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.LoginActivity$$ExternalSyntheticOutline0;
import com.fenmeria.model.AppData;
import com.fenmeria.model.ReportItem;
import com.fenmeria.util.Util;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The list is held by reference, not copied, so whatever the caller later puts in it is what
 * getCount and getView read.
 */
public final class ReportDetailAdapter extends BaseAdapter {
    /**
     * Passed to the error helper in getView's catch block, so row failures are logged under this
     * class.
     */
    public static final Logger log = LoggerFactory.getLogger(ReportDetailAdapter.class);

    public final ArrayList<ReportItem.SimpleReportItem> reportItemList;
    /**
     * Used to get the inflater for each row and, cast to Activity, to show errors; the constructor
     * only ever stores a FragmentActivity, so that cast holds.
     */
    public final Context mContext;
    /**
     * Groups the five text views of one row; getView attaches it as the row's tag but builds a
     * fresh one on every call and never reads the tag back.
     */
    private static class ViewHolder {
        TextView nameText;
        TextView value1Text;
        TextView value2Text;
        TextView value3Text;
        TextView value4Text;
    }
    /**
     * The caller's list is stored directly, so passing null makes getCount throw on first use.
     */
    public ReportDetailAdapter(FragmentActivity fragmentActivity, ArrayList arrayList) {
        this.mContext = fragmentActivity;
        final ArrayList reportItemList1 = new ArrayList();
        this.reportItemList = arrayList;
    }

    /**
     * One row per report item, so an empty list shows no rows and getView is never asked for a
     * position.
     */
    public final int getCount() {
        return this.reportItemList.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Returns a freshly inflated row whose columns depend on the item's value counter; a counter
     * outside 1 to 4 leaves every column at its layout default with value4 hidden.
     */
    public final View getView(int position, View view, ViewGroup viewGroup) {
        try {
            final ViewHolder viewHolder = new ViewHolder();
            // A new row is inflated with no parent on every call, so the incoming view is replaced
            // rather than reused.
            view = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_report_fragment_item, null);
            viewHolder.nameText =  view.findViewById(R.id.txtName);
            viewHolder.value1Text =  view.findViewById(R.id.txtValue1);
            viewHolder.value2Text =  view.findViewById(R.id.txtValue2);
            viewHolder.value3Text =  view.findViewById(R.id.txtValue3);
            viewHolder.value4Text =  view.findViewById(R.id.txtValue4);
            view.setTag(viewHolder);
            // Hidden first for every row; only the four-value layout makes this column visible
            // again.
            viewHolder.value4Text.setVisibility(View.GONE);

            // One value: only the rightmost visible column, value3Text, is filled, leaving
            // value1Text and value2Text at their layout defaults.
            if (this.reportItemList.get(position).getValueCounter() == 1) {
                viewHolder.nameText.setText(this.reportItemList.get(position).getName());
                final Double value1 = this.reportItemList.get(position).getValue1();
                // equals is called on the unit itself, so a null value1Unit throws and ends in the
                // catch block with a partly filled row.
                if (this.reportItemList.get(position).getValue1Unit().equals(AppData.symbollocale)) {
                    viewHolder.value3Text.setText(Util.formatPriceWithCurrencySymbol(value1));
                }
                else {
                    viewHolder.value3Text.setText(Util.FormatDecimalReport(value1) + " " + this.reportItemList.get(position).getValue1Unit());
                }
            }
            else if (this.reportItemList.get(position).getValueCounter() == 2) {
                viewHolder.nameText.setText(this.reportItemList.get(position).getName());
                final Double value1 = this.reportItemList.get(position).getValue1();
                if (this.reportItemList.get(position).getValue1Unit().equals(AppData.symbollocale)) {
                    viewHolder.value2Text.setText(Util.formatPriceWithCurrencySymbol(value1));
                }
                else {
                    viewHolder.value2Text.setText(Util.FormatDecimalReport(value1) + " " + this.reportItemList.get(position).getValue1Unit());
                }
                final Double value2 = this.reportItemList.get(position).getValue2();
                if (this.reportItemList.get(position).getValue2Unit().equals(AppData.symbollocale)) {
                    viewHolder.value3Text.setText(Util.formatPriceWithCurrencySymbol(value2));
                }
                else {
                    viewHolder.value3Text.setText(Util.FormatDecimalReport(value2) + " " + this.reportItemList.get(position).getValue2Unit());
                }
            }
            else if (this.reportItemList.get(position).getValueCounter() == 3) {
                // Items with options list each option under the base figures; a null or empty
                // option list falls back to the plain three-column layout below.
                if (this.reportItemList.get(position).getPropInfoList() != null && this.reportItemList.get(position).getPropInfoList().size() != 0) {
                    final StringBuilder sb = new StringBuilder(this.reportItemList.get(position).getName());
                    final double doubleValue = this.reportItemList.get(position).getValue1();
                    // The price column starts with the item price per value3 unit and then gains
                    // one price-per-option line for each PropInfo.
                    final StringBuilder sb2 = new StringBuilder(Util.formatPriceWithCurrencySymbol(doubleValue) + " /" + this.reportItemList.get(position).getValue3Unit());
                    final Double value2 = this.reportItemList.get(position).getValue2();
                    final StringBuilder sb3 = new StringBuilder(value2 + " " + this.reportItemList.get(position).getValue2Unit());
                    final Double value3 = this.reportItemList.get(position).getValue3();
                    final StringBuilder sb4 = new StringBuilder(Util.FormatDecimalReport(value3));
                    // With two options A and B, nameText ends as the name, then "-> A", then "->
                    // B" on separate lines, while value1Text and value3Text each gain two lines in
                    // the same order, so each option's price and quantity sit beside its name;
                    // value2Text gets no extra lines.
                    for (final ReportItem.PropInfo propInfo : this.reportItemList.get(position).getPropInfoList()) {
                        final double price = propInfo.getPrice();
                        final double quantity = propInfo.getQuantity();
                        sb.append("\n-> ");
                        sb.append(propInfo.getPropName());
                        sb2.append("\n");
                        sb2.append(Util.formatPriceWithCurrencySymbol(price));
                        sb2.append(" /");
                        // Option and piece labels are read through
                        // LoginActivity.getStringResources() rather than from mContext.
                        sb2.append(LoginActivity.getStringResources().getString(R.string.option));
                        sb4.append("\n");
                        sb4.append(Util.FormatDecimalReport(quantity));
                        sb4.append(" ");
                        sb4.append(LoginActivity.getStringResources().getString(R.string.Piece));
                    }
                    viewHolder.nameText.setText(sb.toString());
                    viewHolder.value1Text.setText(sb2.toString());
                    viewHolder.value2Text.setText(sb3.toString());
                    viewHolder.value3Text.setText(sb4.toString());
                }
                else {
                    // Without options, value1 is shown as an amount per value3 unit, value2 with
                    // its unit, and value3 with its unit.
                    viewHolder.nameText.setText(this.reportItemList.get(position).getName());
                    final Double value1 = this.reportItemList.get(position).getValue1();
                    if (this.reportItemList.get(position).getValue1Unit().equals(AppData.symbollocale)) {
                        // No space is put before the slash here, while the decimal branch below
                        // puts a space between the number and its unit.
                        viewHolder.value1Text.setText(Util.formatPriceWithCurrencySymbol(value1) + "/" + this.reportItemList.get(position).getValue3Unit());
                    }
                    else {
                        viewHolder.value1Text.setText(Util.FormatDecimalReport(value1) + " " + this.reportItemList.get(position).getValue1Unit() + "/" + this.reportItemList.get(position).getValue3Unit());
                    }
                    final Double value2 = this.reportItemList.get(position).getValue2();

                    viewHolder.value2Text.setText(Util.FormatDecimalReport(value2) + " " + this.reportItemList.get(position).getValue2Unit());
                    String parentInfo = Util.FormatDecimalReport(this.reportItemList.get(position).getValue3()) + " " + this.reportItemList.get(position).getValue3Unit();
                    viewHolder.value3Text.setText(parentInfo);
                }
            }
            else if (this.reportItemList.get(position).getValueCounter() == 4) {
                viewHolder.value4Text.setVisibility(View.VISIBLE);
                if (this.reportItemList.get(position).getPropInfoList() != null && this.reportItemList.get(position).getPropInfoList().size() != 0) {
                    final StringBuilder sb = new StringBuilder(this.reportItemList.get(position).getName());
                    final double doubleValue = this.reportItemList.get(position).getValue1();
                    // The first column starts from the raw double and value1Unit, without the
                    // decimal or currency helpers.
                    final StringBuilder sb2 = new StringBuilder(doubleValue + " " + this.reportItemList.get(position).getValue1Unit());
                    final Double value2 = this.reportItemList.get(position).getValue2();
                    final StringBuilder sb3 = new StringBuilder(value2 + " " + this.reportItemList.get(position).getValue2Unit());
                    final Double value3 = this.reportItemList.get(position).getValue3();
                    final StringBuilder sb4 = new StringBuilder(Util.formatPriceWithCurrencySymbol(value3));
                    for (final ReportItem.PropInfo propInfo : this.reportItemList.get(position).getPropInfoList()) {
                        final double price = propInfo.getPrice();
                        final double quantity = propInfo.getQuantity();
                        sb.append("\n-> ");
                        sb.append(propInfo.getPropName());
                        sb2.append("\n");
                        // Option prices in this layout are appended as the raw double followed by
                        // value1Unit and the option label, not through the currency helper as in
                        // the three-value layout.
                        sb2.append(propInfo.getPrice());
                        sb2.append(" ");
                        sb2.append(this.reportItemList.get(position).getValue1Unit());
                        sb2.append("/");
                        sb2.append(LoginActivity.getStringResources().getString(R.string.option));
                        sb4.append("\n");
                        sb4.append(Util.FormatDecimalReport(quantity));
                        sb4.append(" ");
                        sb4.append(LoginActivity.getStringResources().getString(R.string.Piece));
                    }
                    viewHolder.nameText.setText(sb.toString());
                    viewHolder.value1Text.setText(sb2.toString());
                    viewHolder.value2Text.setText(sb3.toString());
                    viewHolder.value3Text.setText(sb4.toString());
                }
                else {
                    // Without options each of the four columns takes one value: the first two as
                    // decimal plus unit, the last two as currency.
                    viewHolder.nameText.setText(this.reportItemList.get(position).getName());
                    final Double value1 = this.reportItemList.get(position).getValue1();
                    viewHolder.value1Text.setText(Util.FormatDecimalReport(value1) + " " + this.reportItemList.get(position).getValue1Unit());
                    final Double value2 = this.reportItemList.get(position).getValue2();
                    viewHolder.value2Text.setText(Util.FormatDecimalReport(value2) + " " + this.reportItemList.get(position).getValue2Unit());
                    final Double value3 = this.reportItemList.get(position).getValue3();
                    viewHolder.value3Text.setText(Util.formatPriceWithCurrencySymbol(value3));
                    final Double value4 = this.reportItemList.get(position).getValue4();
                    viewHolder.value4Text.setText(Util.formatPriceWithCurrencySymbol(value4));
                }
            }
        }
        catch (Throwable t) {
            LoginActivity$$ExternalSyntheticOutline0.showErrorAndLog(t, (Activity) this.mContext, new StringBuilder("getView error. "), log);
        }
        // After a failure this is either the partly filled new row or, if inflation itself failed,
        // the view the caller passed in, which may be null.
        return view;
    }
}
