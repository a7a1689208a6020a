package com.fenmeria.adminObservers;

/**
 * Marker interface with no methods; the stock adapter casts each registered observer to the stock screen.
 */
public interface AdminStockObserver {
}
