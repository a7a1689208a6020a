package com.fenmeria.cashObserver;

import com.fenmeria.model.Order;
import java.util.List;

/**
 * Told which active order was selected.
 */
public interface CashActiveObserver {
    /**
     * Hands over the order picked in the active order list and its rows.
     */
    void onDataChanged(Order order, List<Object> data);
}
