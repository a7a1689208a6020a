// Stand-in for Play Billing (com.android.billingclient.api.Purchase): one purchase; the unpaid stand-in never reports one.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    /**
     * Only PURCHASED and PENDING are defined in this stub; Play Billing's PurchaseState also has
     * UNSPECIFIED_STATE, 0.
     */
    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String orderId;
    private final String packageName;
    private final List<String> products;
    private final long purchaseTime;
    private final int purchaseState;
    private final String purchaseToken;
    private final boolean autoRenewing;

    Purchase(String orderId, String packageName, List<String> products, long purchaseTime, int purchaseState,
             String purchaseToken, boolean autoRenewing) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.products = products;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.autoRenewing = autoRenewing;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getProducts() {
        return products;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
