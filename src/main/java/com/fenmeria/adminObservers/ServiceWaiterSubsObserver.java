package com.fenmeria.adminObservers;

/**
 * Marker interface with no methods; the market casts each registered observer to the waiter subscription screen.
 */
public interface ServiceWaiterSubsObserver {
}
