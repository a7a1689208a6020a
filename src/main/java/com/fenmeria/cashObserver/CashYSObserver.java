package com.fenmeria.cashObserver;

import com.fenmeria.yemeksepeti.models.YS_Message;

/**
 * The parameter named isChecked holds a YS_Message.Orders value, not a flag.
 */
public interface CashYSObserver {
    /**
     * On Data Changed.
     *
     * @param isChecked the ys
     */
    void onDataChanged(YS_Message.Orders isChecked);
}
