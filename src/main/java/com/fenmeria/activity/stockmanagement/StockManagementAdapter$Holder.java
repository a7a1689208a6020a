/*
 * Caches the child views of one stock list row, kept as the row view's tag, so that getView can
 * refill a recycled row without looking each view up again.
 */
package com.fenmeria.activity.stockmanagement;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StockManagementAdapter$Holder {
	public TextView tvMealName;
	public ImageView imgProduct;
	public TextView tvPrice;
	public CheckBox checkBox;
	public LinearLayout row;
	public TextView tvMealSize;
	public TextView tvCriticalStock;
	public TextView tvPurchasePrice;
	public TextView tvBarcode;
	public ImageView imgEnabled;
}
