package com.fenmeria.adminObservers;

/**
 * Told when the billing connection state changed.
 */
public interface ServiceBillingObserver {
    /**
     * The state is boxed, so implementers may receive null.
     */
    void onBillingChanged(Boolean isReady);
}
