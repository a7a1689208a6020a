package com.fenmeria.cashObserver;

/**
 * Marker interface with no methods; the table list casts each registered observer to the table orders screen.
 */
public interface CashTableObserver {
}
