package com.fenmeria.cashObserver;

import com.fenmeria.activity.quickorder.OrderCartItem;
import java.util.List;

/**
 * Told when the quantities picked for a partial payment change.
 */
public interface CashPartialObserver {
    /**
     * Passes the whole cart after a partial payment quantity changed.
     */
    void onDataChanged(List<OrderCartItem> items);
}
