package com.fenmeria.cashObserver;

/**
 * Marker interface with no methods; the product dialog casts each registered observer to the quick order screen.
 */
public interface CashOrderProductObserver {
}
