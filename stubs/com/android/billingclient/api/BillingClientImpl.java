// Stand-in for Play Billing (com.android.billingclient.api.BillingClientImpl): no billing service is bound; the asked subscriptions are offered
// (90.00 a month, 365.00 a year), there are no purchases, and a purchase flow ends cancelled (unpaid).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.play_billing.zzan;

import java.util.ArrayList;

public class BillingClientImpl extends BillingClient {
    /** Guards zzh. */
    final Object zza = new Object();
    final Context zzf;
    /** The bound billing service; none is ever bound here. */
    zzan zzh;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        this.zzf = context == null ? null : context.getApplicationContext();
        this.purchasesUpdatedListener = listener;
    }

    @Override
    public void endConnection() {
        ready = false;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Ready at once, and the listener hears OK before this returns with no service bound; Play
        // Billing binds to the Play Store service and reports later.
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        ArrayList<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            // Prices come from the id here: "yearly" gives 365.00 TRY, "3x" gives 270.00, "6x"
            // gives 540.00, and any other id gives 90.00. Play Billing returns the prices set for
            // each product.
            long months = product.productId.contains("yearly") ? 0 : product.productId.contains("3x") ? 3 : product.productId.contains("6x") ? 6 : 1;
            long micros = months == 0 ? 365_000_000L : months * 90_000_000L;
            ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(String.format(java.util.Locale.US, "%.2f TRY", micros / 1e6), micros, "TRY");
            ProductDetails.PricingPhases phases = new ProductDetails.PricingPhases(java.util.Collections.singletonList(phase));
            details.add(new ProductDetails(product.productId, product.productId, java.util.Collections.singletonList(
                    new ProductDetails.SubscriptionOfferDetails(product.productId + ".offer", phases))));
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED, "No purchase was made.");
        if (purchasesUpdatedListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "The item is not owned."));
    }
}
