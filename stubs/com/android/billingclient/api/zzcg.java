// Stand-in for Play Billing (com.android.billingclient.api.zzcg): builds the results and log details of billing calls.
package com.android.billingclient.api;

public final class zzcg {
    /** The log detail for a failed call: the exception's class and message. */
    public static String zza(Exception e) {
        return e.getClass().getName() + ": " + e.getMessage();
    }

    /** The result of a successful call of the given API. */
    public static BillingResult zzd(int apiId) {
        return new BillingResult(BillingClient.BillingResponseCode.OK, "API " + apiId + " succeeded.");
    }
}
