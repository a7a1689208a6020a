// Stand-in for Play Billing (com.google.android.gms.internal.play_billing.zzan): the billing service's call interface.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzan {
    Bundle zzg(int apiVersion, String packageName, String sku, String skuType, String developerPayload, Bundle extraParams)
            throws RemoteException;
}
