// Stand-in for Play Billing (com.google.android.gms.internal.play_billing.zze): billing logging and result bundles.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingResult;

public final class zze {
    public static void zzk(String tag, String message) {
        Log.i(tag, message);
    }

    public static void zzl(String tag, String message) {
        Log.w(tag, message);
    }

    /** A result bundle carrying the result's code and message and the reason it is logged. */
    public static Bundle zzn(BillingResult result, int logReason) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", result.getResponseCode());
        bundle.putString("DEBUG_MESSAGE", result.getDebugMessage());
        bundle.putInt("LOG_REASON", logReason);
        return bundle;
    }

    /** As zzn, with extra details for the log. */
    public static Bundle zzo(BillingResult result, int logReason, String details) {
        Bundle bundle = zzn(result, logReason);
        bundle.putString("ADDITIONAL_LOG_DETAILS", details);
        return bundle;
    }
}
