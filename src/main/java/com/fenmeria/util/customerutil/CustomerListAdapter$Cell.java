package com.fenmeria.util.customerutil;

import android.widget.TextView;

/**
 * View holder kept in a customer row's tag: the name and the phone.
 */
public final class CustomerListAdapter$Cell {
    public TextView textView, row_symb;
}
