/*
 * A list adapter for the order list. Each row shows the order id, delivery time, total with the
 * currency symbol, and a localized state label chosen by matching the order's state text against
 * the YS_Constants descriptions. Row colours alternate between even and odd positions. The row
 * whose position equals YemekSepetiSamplePagerItem.selectedActiveOrderId instead gets the
 * selection drawable. The adapter records the last view drawn at each position in itemList, so
 * getItem returns a row view, not an order.
 */
package com.fenmeria.yemeksepeti.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashYSObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.services.YemekSepetiService;
import com.fenmeria.yemeksepeti.models.YS_Constants;
import com.fenmeria.yemeksepeti.models.YS_Message;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YemekSepetiOrdersAdapter extends BaseAdapter {
    /**
     * Null when the single-argument constructor is used, and so is orderList; getCount then
     * reports 0, so no rows are drawn.
     */
    public Context mContext;
    public List<YS_Message.Orders> orderList;
    public static final Logger log = LoggerFactory.getLogger(YemekSepetiOrdersAdapter.class);
    /**
     * Indexed by position; a slot holds the view last drawn there, or null once that view has been
     * reused at another position.
     */
    public final List<View> itemList = new ArrayList<>();
    public final YemekSepetiService yemekSepetiService;
    /**
     * The clicked row, -1 for none; the pager item sets it on each click.
     */
    public int selectedPosition = -1;


    public YemekSepetiOrdersAdapter(YemekSepetiService yemekSepetiService) {
        this.yemekSepetiService = yemekSepetiService;
    }

    /**
     * Empties the shared AppData observer list first, so only the given observer stays registered.
     */
    public void registerObserver(CashYSObserver cashHOObserver) {
        AppData.mCashYSObservers.clear();
        AppData.mCashYSObservers.add(cashHOObserver);
    }

    public YemekSepetiOrdersAdapter(Context c, List<YS_Message.Orders> list, YemekSepetiService yemekSepetiService) {
        mContext = c;
        orderList = list;
        this.yemekSepetiService = yemekSepetiService;
    }

    @Override
    public int getCount() {
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row view, not the order. A position not yet drawn, or past the end of
        // itemList, gives null or throws.
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View child, ViewGroup parent) {
        try {
            Holder holder;
            if (child == null) {
                final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                child = inflater.inflate(R.layout.fragment_getiryemeksepeti_order_adapter_item, null);
                holder = new Holder();
                child.setTag(holder);
                holder.tvOrderNo = child.findViewById(R.id.tvOrderNo);
                holder.tvOrderDate = child.findViewById(R.id.tvOrderDate);
                holder.tvOrderState = child.findViewById(R.id.tvOrderState);
                holder.tvOrderPrice = child.findViewById(R.id.tvOrderPrice);
            } else {
                holder = (Holder) child.getTag();
            }
            YS_Message.Orders ys_order = orderList.get(pos);
            holder.tvOrderNo.setText(ys_order.Id);
            holder.tvOrderDate.setText(ys_order.DeliveryTime);
            holder.tvOrderPrice.setText(ys_order.OrderTotal + " " + AppData.symbollocale);
            // A state that matches none of the six descriptions leaves the label as it was, which
            // on a recycled view is the text from an earlier order. A null state throws, and the
            // error handler takes over.
            if (ys_order.state.equals(YS_Constants.OrderState.New.getDescription())) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.orderStateNew));
            } else if (ys_order.state.equals(YS_Constants.OrderState.Accepted.getDescription())) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.orderStateAccepted));
            } else if (ys_order.state.equals(YS_Constants.OrderState.Rejected.getDescription())) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.orderStateRejected));
            } else if (ys_order.state.equals(YS_Constants.OrderState.Cancelled.getDescription())) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.orderStateCancelled));
            } else if (ys_order.state.equals(YS_Constants.OrderState.OnDelivery.getDescription())) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.orderStateOnDelivery));
            } else if (ys_order.state.equals(YS_Constants.OrderState.Delivered.getDescription())) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.orderStateDelivered));
            }
            // active order selection
            if (YemekSepetiSamplePagerItem.selectedActiveOrderId == -1) {
                // Set the striped alternating colors
                if (pos % 2 == 0) {
                    child.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
                    holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderState.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderPrice.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderDate.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                } else {
                    child.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    holder.tvOrderNo.setTextColor(Color.WHITE);
                    holder.tvOrderState.setTextColor(Color.WHITE);
                    holder.tvOrderPrice.setTextColor(Color.WHITE);
                    holder.tvOrderDate.setTextColor(Color.WHITE);
                }
            } else if (YemekSepetiSamplePagerItem.selectedActiveOrderId == pos) {
                // Only the background changes; the text keeps the colours last set on this view.
                child.setBackgroundResource(R.drawable.selection_effect);
            } else {
                // Set the striped alternating colors
                if (pos % 2 == 0) {
                    child.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
                    holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderState.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderPrice.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderDate.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                } else {
                    child.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    holder.tvOrderNo.setTextColor(Color.WHITE);
                    holder.tvOrderState.setTextColor(Color.WHITE);
                    holder.tvOrderPrice.setTextColor(Color.WHITE);
                    holder.tvOrderDate.setTextColor(Color.WHITE);
                }
            }
            // keep the row view for getItem, at its position
            while (itemList.size() < pos) {
                itemList.add(null);
            }
            // indexOf compares views by identity, since View does not override equals.
            int oldPos = itemList.indexOf(child);
            if (oldPos >= 0) {
                itemList.set(oldPos, null);
            }
            while (itemList.size() <= pos) {
                itemList.add(null);
            }
            itemList.set(pos, child);
        } catch (Throwable t) {
            StringBuilder sb = new StringBuilder();
            sb.append("getView error. ");
            // The error is logged and shown on the Activity, and the row is returned as far as it
            // was filled.
            GeneratedOutlineSupport.logErrorAndShowMessage(t, (Activity) mContext, sb, log);
        }
        return child;
    }

    /**
     * Caches the four text views of an order row so that recycled rows are refilled without
     * looking them up again.
     */
    public static class Holder {
        //etikette gözükecek keyimsi şeyler
        public TextView tvOrderNo, tvOrderDate, tvOrderState, tvOrderPrice;
    }
}
