/*
 * Caches the row container and five text views of an expense row, so getView can reuse them
 * through the view tag.
 */
package com.fenmeria.activity.expensemanagement;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ExpenseListAdapter$Holder {
    public LinearLayout row;
    public TextView tvAmount;
    public TextView tvDate;
    public TextView tvName;
    public TextView tvState;
    public TextView tvType;
}
