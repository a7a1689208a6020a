package com.fenmeria.cashObserver;

import com.fenmeria.model.Order;

/**
 * Told when an order changed on another device (waiter screen).
 */
public interface WaiterActionObserver {
    /**
     * Passes the changed order, its previous value and the kitchen id.
     */
    void onDataChangedFromCloud(Order updatedOrder, Order oldOrder, int currentKitchenID);
}
