package com.fenmeria.activity.mealmanagement;

import android.view.View;

import com.fenmeria.activity.activeorders.ActiveOrderSamplePagerItem;
import com.fenmeria.activity.activeorders.ActiveOrdersAdapter;
import com.fenmeria.cashObserver.CashActiveObserver;
import com.fenmeria.model.Order;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Row click listener; classId 1 is a row of the active orders list: the order at position is
 * handed with its items to the active orders screen, as a tap on the list item does.
 */
public final class MealImageAdapter$$ExternalSyntheticLambda0 implements View.OnClickListener {
    private final int position;
    private final int classId;
    private final Object target;

    public MealImageAdapter$$ExternalSyntheticLambda0(int position, int classId, Object target) {
        this.position = position;
        this.classId = classId;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (classId == 1) {
            ActiveOrdersAdapter adapter = (ActiveOrdersAdapter) target;
            try {
                Order order = (Order) adapter.orderList.get(position);
                List<Object> orderItems = new ArrayList<>(((OrderServiceImpl) adapter.orderService).getOrderItemListByOrderId(order.getId()));
                for (CashActiveObserver observer : ActiveOrderSamplePagerItem.mCashActiveObservers) {
                    observer.onDataChanged(order, orderItems);
                }
            } catch (Throwable e) {
                ActiveOrdersAdapter.log.error("onClick error. " + Util.getErrorMsg(e));
            }
        }
    }
}
