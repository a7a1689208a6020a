package com.fenmeria.activity.mealmanagement;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row views are cached in the row's tag on first inflate.
 */
public final class MealManagementListAdapter$Holder {
    public TextView tvName;
    public ImageView imgEnabled, imgPrintable;
    public CheckBox checkBox;
    public LinearLayout llAdminMealListCell;
}
