package com.fenmeria.adminObservers;

/**
 * Holds the billing state observers.
 */
public interface ServiceBillingObservable {
    /**
     * Declares only registration; removal and notify live with the implementer.
     */
    void registerObserver(ServiceBillingObserver observer);
}
