package com.fenmeria.adminObservers;

import com.fenmeria.googlePlayBilling.model.BillingProduct;

/**
 * Told when a product is picked in the market.
 */
public interface ServiceMarketObserver {
    /**
     * Passes the product the user picked in the market.
     */
    void onDataChanged(BillingProduct product);
}
