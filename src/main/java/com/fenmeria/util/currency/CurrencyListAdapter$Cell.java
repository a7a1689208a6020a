/*
 * Holder for a currency row's title and symbol text views.
 */
package com.fenmeria.util.currency;

import android.widget.TextView;

public final class CurrencyListAdapter$Cell {
    public TextView textView,row_symb;
}
