/*
 * Holds the child views of one order row, so getView finds them once when the row is inflated,
 * stores this holder as the row's tag and reuses it when the row is recycled.
 */
package com.fenmeria.activity.activeorders;

import android.widget.ImageView;
import android.widget.TextView;

public final class ActiveOrdersAdapter$MealTableHolder {
    public ImageView imgStatus;

    public ImageView imgCash, imgCredit, imgTicket;

    public ImageView imgOrderStatus;
    public ImageView imgKitchenStatus;

    public TextView tvOrderNo;
    public TextView tvOrderTableNo;
    public TextView tvCustomerName;
    public TextView tvStatus;

    public TextView tvTotalOrderPriceList;
    public TextView tvCustomerDurationList;
}
