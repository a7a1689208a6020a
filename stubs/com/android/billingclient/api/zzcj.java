// Stand-in for Play Billing (com.android.billingclient.api.zzcj): the results reported when the billing service cannot answer.
package com.android.billingclient.api;

public final class zzcj {
    /** The service connection is gone (code -1). */
    public static final BillingResult zzm = new BillingResult(-1, "Service connection is disconnected.");
    /** The call failed inside the client (code 6). */
    public static final BillingResult zzk = new BillingResult(6, "An internal error occurred.");
}
