/*
 * Callback interface whose single method receives a boxed Integer count.
 */
package com.fenmeria.cashObserver;

public interface OrderCountCheckObserver {
    void onOrderInsertSetEventForOrderCount(Integer count);

}
