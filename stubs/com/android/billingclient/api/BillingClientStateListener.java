// Stand-in for Play Billing (com.android.billingclient.api.BillingClientStateListener): hears when the client's setup ends or the service goes away.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
