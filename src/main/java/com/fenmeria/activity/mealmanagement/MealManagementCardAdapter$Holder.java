package com.fenmeria.activity.mealmanagement;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * Views found once per inflated card and kept in its tag, so recycled cards skip findViewById.
 */
public final class MealManagementCardAdapter$Holder {
    public TextView tvName;
    public TextView tvDiscPrice;
    public TextView tvPrice;
    public LinearLayout imgPic;
    public TextView imgText;

    public CheckBox checkBox;
    public CardView llAdminMealListCell;

    public LinearLayout llMain;
    public ImageView imgData;
}
