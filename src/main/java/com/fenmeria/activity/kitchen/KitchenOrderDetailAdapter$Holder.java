package com.fenmeria.activity.kitchen;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds one row's views in its tag, so recycled rows skip lookups.
 */
public final class KitchenOrderDetailAdapter$Holder{
    public CheckBox cbx;
    public TextView tvMealName;
    public TextView txtMealInfoDiger;
    public LinearLayout llprop;
    public ConstraintLayout primary_target;
}
