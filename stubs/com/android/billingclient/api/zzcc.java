// Stand-in for Play Billing (com.android.billingclient.api.zzcc): a client bound to a billing override service, used in testing.
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zzau;

public class zzcc {
    /** Connection state: 0 disconnected, 2 connected. */
    public volatile int zzb;
    /** The bound override service, null while disconnected. */
    public volatile zzau zzc;
    /** Receives the results of this client's calls. */
    public final zzch zzg = new zzch();

    public void zzm(BillingResult result) {
        zzg.zzc(result);
    }
}
