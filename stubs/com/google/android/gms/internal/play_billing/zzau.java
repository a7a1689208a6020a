// Stand-in for Play Billing (com.google.android.gms.internal.play_billing.zzau): a handle on a bound billing override service.
package com.google.android.gms.internal.play_billing;

import android.os.IBinder;

public final class zzau {
    public final IBinder zza;

    private zzau(IBinder binder) {
        this.zza = binder;
    }

    public static zzau zzc(IBinder binder) {
        return new zzau(binder);
    }
}
