/*
 * Handles hover over a row's payment area in the online orders list. On hover enter it shows the
 * row's status text and enlarges the cash, credit and ticket icons; on hover exit it clears and
 * hides the text and shrinks the icons back. It keeps the adapter, the row's view holder and the
 * row position, and on each event it reads the adapter's orderList at that position to pick the
 * text. The variant number only chooses a switch branch, and both branches run the same steps.
 */
package com.fenmeria.activity.onlineorders;

import android.view.MotionEvent;
import android.view.View;

import com.fenmeria.R;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;

import java.util.List;

public final class OnlineOrdersFragmentListAdapter$$ExternalSyntheticLambda0 implements View.OnHoverListener {
    /**
     * Selects the switch branch in onHover: 0 takes case 0, and every other value takes the
     * default branch.
     */
    public final int variant;
    /**
     * Row index into adapter.orderList, fixed when the listener is built; the order at that index
     * is read again on every hover event.
     */
    public final int position;
    public final OnlineOrdersFragmentListAdapter adapter;
    /**
     * Holder of the hovered row; its status text and its three payment icons are the only views
     * changed here.
     */
    public final OnlineOrdersFragmentListAdapter$MealTableHolder holder;

    @Override
    public final boolean onHover(View view, MotionEvent motionEvent) {
        switch (this.variant) {
            case 0: {
                List<Order> orderList = this.adapter.orderList;
                // Only enter and exit do anything; hover move and all other actions fall through
                // and just return false.
                if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    // Only three states set text; any other state shows tvStatus with whatever
                    // text it already held.
                    if (orderList.get(position).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                        holder.tvStatus.setText(R.string.OrderStatus_Completed);
                    } else if (orderList.get(position).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                        holder.tvStatus.setText(R.string.OrderStatus_Canceled);
                    } else if (orderList.get(position).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                        holder.tvStatus.setText(R.string.OrderStatus_Edited);
                    }
                    // Each icon grows to 1.2 times its size over 100 ms and uses a hardware layer
                    // during the animation; the animator starts by itself without a start call.
                    holder.imgCash.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                    holder.imgCredit.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                    holder.imgTicket.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    // Exit clears the text, returns the icons to scale 1.0 over 100 ms, then hides
                    // tvStatus so it takes no space.
                    holder.tvStatus.setText("");
                    holder.imgCash.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withLayer();
                    holder.imgCredit.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withLayer();
                    holder.imgTicket.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withLayer();
                    holder.tvStatus.setVisibility(View.GONE);
                }
                // Returning false reports the event as not consumed, so the view still handles the
                // hover itself.
                return false;
            }
            default: {
                List<Order> orderList = this.adapter.orderList;
                if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    if (orderList.get(position).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                        holder.tvStatus.setText(R.string.OrderStatus_Completed);
                    } else if (orderList.get(position).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                        holder.tvStatus.setText(R.string.OrderStatus_Canceled);
                    } else if (orderList.get(position).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                        holder.tvStatus.setText(R.string.OrderStatus_Edited);
                    }
                    holder.imgCash.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                    holder.imgCredit.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                    holder.imgTicket.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    holder.tvStatus.setText("");
                    holder.imgCash.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withLayer();
                    holder.imgCredit.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withLayer();
                    holder.imgTicket.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withLayer();
                    holder.tvStatus.setVisibility(View.GONE);
                }
                return false;
            }
        }
    }

    public OnlineOrdersFragmentListAdapter$$ExternalSyntheticLambda0(OnlineOrdersFragmentListAdapter onlineOrdersFragmentListAdapter, OnlineOrdersFragmentListAdapter$MealTableHolder mealTableHolder, int position, int variant) {
        this.variant = variant;
        this.adapter = onlineOrdersFragmentListAdapter;
        this.holder = mealTableHolder;
        this.position = position;
    }
}
