/*
 * Adapts one of three listener kinds to a Consumer of BillingResult. The id given at construction
 * picks the target in accept: a ProductDetailsResponseListener, an
 * AcknowledgePurchaseResponseListener, or zzcc.zzm for any other id. An id that does not match the
 * listener's type throws ClassCastException.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class zzbn implements Consumer {
    public final Object zza;
    @Override
    public final void accept(Object value) {
        // Dispatches on the kind of listener held in zza.
        switch($r8$classId) {
        case 0: {
            BillingResult result = (BillingResult) value;
            // A new empty list on every call, so this path never reports product details.
            ArrayList productDetailsList = new ArrayList();
            ((ProductDetailsResponseListener) zza).onProductDetailsResponse(result, productDetailsList);
            break;
        }
        case 1: {
            ((AcknowledgePurchaseResponseListener) zza).onAcknowledgePurchaseResponse((BillingResult) value);
            break;
        }
        default: {
            ((zzcc) zza).zzm((BillingResult) value);
            break;
        }
        }
    }

    public final int $r8$classId;
    public zzbn(Object listener, int id) {
        this.$r8$classId = id;
        this.zza = listener;
    }
}
