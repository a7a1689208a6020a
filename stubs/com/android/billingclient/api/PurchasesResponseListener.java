// Stand-in for Play Billing (com.android.billingclient.api.PurchasesResponseListener): receives the queried purchases.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
