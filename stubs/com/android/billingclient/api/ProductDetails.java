// Stand-in for Play Billing (com.android.billingclient.api.ProductDetails): a subscription product with its offers; the stand-in client offers one for each id asked.
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    /** The product id. */
    public final String zzc;
    /** The product title. */
    public final String zze;
    /** The subscription offers. */
    public final List<SubscriptionOfferDetails> zzj;

    ProductDetails(String productId, String title, List<SubscriptionOfferDetails> subscriptionOfferDetails) {
        this.zzc = productId;
        this.zze = title;
        this.zzj = subscriptionOfferDetails;
    }

    public String getProductId() {
        return zzc;
    }

    public String getTitle() {
        return zze;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return zzj;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        /** The offer's pricing phases. */
        public final PricingPhases zzd;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.zzd = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return zzd;
        }
    }

    public static final class PricingPhases {
        /** The phases in order. */
        public final List<PricingPhase> fonts;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.fonts = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return fonts;
        }
    }

    public static final class PricingPhase {
        /** The price as shown to the user. */
        public final String zza;
        /** The price in millionths of the currency unit. */
        public final long zzb;
        /** The ISO 4217 currency code. */
        public final String zzc;

        PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.zza = formattedPrice;
            this.zzb = priceAmountMicros;
            this.zzc = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return zza;
        }

        public long getPriceAmountMicros() {
            return zzb;
        }

        public String getPriceCurrencyCode() {
            return zzc;
        }
    }
}
