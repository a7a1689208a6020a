/*
 * Caches the views of one order detail row so TableOrdersDetailAdapter finds them once, at
 * inflation, and reuses them through the view tag; the ikram and zayi fields mirror the main
 * price, size and total fields.
 */
package com.fenmeria.activity.tableorders;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class TableOrdersDetailAdapterHolder {
    public TextView txtMealPrice;
    public TextView txtMealPriceikram;
    public TextView txtMealPricezayi;
    public TextView txtMealSize;
    public TextView txtMealSizeikram;
    public TextView txtMealSizezayi;
    public TextView txtOrderMealName;
    public TextView txtPropList;
    public TextView txtTotalPrice;
    public TextView txtTotalPriceikram;
    public TextView txtTotalPricezayi;
    public LinearLayout llExtraPropLine;
    public LinearLayout llikram;
    public LinearLayout llzayi;
}
