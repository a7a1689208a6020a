// Stand-in for Play Billing (com.android.billingclient.api.zzch): keeps the latest result an override-service client reported.
package com.android.billingclient.api;

public final class zzch {
    public volatile BillingResult zza;

    public void zzc(BillingResult result) {
        zza = result;
    }
}
