/*
 * Holds the views of one order row, so a recycled row can be rebound without looking each view up
 * again.
 */
package com.fenmeria.activity.onlineorders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class OnlineOrdersFragmentListAdapter$MealTableHolder {
    public ImageView imgStatus, imgCash, imgCredit, imgTicket, imgOrderStatus;
    public TextView tvOrderNo, tvOrderTableNo, tvStatus, tvTotalOrderPriceList, tvCustomerDurationList;
    public LinearLayout llPayment;
}
