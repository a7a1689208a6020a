/*
 * Handles a click on a row of the online orders list. It records the row position as the selected
 * active order and asks the adapter to redraw. It then loads the order's items through the order
 * service and passes the order and its items to the adapter's observers. Both switch branches run
 * the same steps.
 */
package com.fenmeria.activity.onlineorders;

import android.view.View;

import com.fenmeria.model.Order;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;

import java.util.List;

public final class OnlineOrdersFragmentListAdapter$$ExternalSyntheticLambda1 implements View.OnClickListener {
    public final int variant;
    public final int position;
    public final OnlineOrdersFragmentListAdapter adapter;

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0: {
                List<Order> orderList = adapter.orderList;
                try {
                    // Stores the row position, not an order id, in the static selection field that
                    // getView compares with each position.
                    OnlineOrderSamplePagerItem.selectedActiveOrderId = position;
                    // Redraws every visible row, so the new selection is painted before the items
                    // are loaded.
                    adapter.notifyDataSetChanged();
                    Order order = orderList.get(position);
                    OrderService orderService = adapter.orderService;
                    long id = orderList.get(position).getId();
                    // orderService is cast to OrderServiceImpl; any failure there or in the lookup
                    // is printed below and no observer is notified, while the selection set above
                    // remains.
                    adapter.notifyObservers(order, ((OrderServiceImpl) orderService).getOrderItemListByOrderId(id));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                List<Order> orderList = adapter.orderList;
                try {
                    OnlineOrderSamplePagerItem.selectedActiveOrderId = position;
                    adapter.notifyDataSetChanged();
                    Order order = orderList.get(position);
                    OrderService orderService = adapter.orderService;
                    long id = orderList.get(position).getId();
                    adapter.notifyObservers(order, ((OrderServiceImpl) orderService).getOrderItemListByOrderId(id));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    public OnlineOrdersFragmentListAdapter$$ExternalSyntheticLambda1(OnlineOrdersFragmentListAdapter onlineOrdersFragmentListAdapter, int position, int variant) {
        this.variant = variant;
        this.adapter = onlineOrdersFragmentListAdapter;
        this.position = position;
    }
}
