// Stand-in for Play Billing (com.android.billingclient.api.AcknowledgePurchaseResponseListener): hears the outcome of an acknowledgement.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
