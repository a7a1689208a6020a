package com.fenmeria.cashObserver;

/**
 * Marker interface with no methods; the online order list casts each registered observer to the online orders screen.
 */
public interface CashOnlineObserver {
}
