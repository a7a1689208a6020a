package com.fenmeria.cashObserver;

/**
 * Marker interface with no methods; the cash keyboard casts each registered observer to the quick order screen.
 */
public interface CashKeyboardObserver {
}
