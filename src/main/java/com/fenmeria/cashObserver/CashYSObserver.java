package com.fenmeria.cashObserver;

import com.fenmeria.yemeksepeti.models.YS_Message;

/**
 * Told which Yemeksepeti order was picked.
 */
public interface CashYSObserver {
    /**
     * On Data Changed.
     *
     * @param order the Yemeksepeti order
     */
    void onDataChanged(YS_Message.Orders order);
}
