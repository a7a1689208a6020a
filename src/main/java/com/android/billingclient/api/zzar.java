/*
 * Runs one request on a BillingClientImpl's service as a Callable, passing the API version, the
 * package name, the sku, the sku type and an extra Bundle. It reads the service reference under
 * the client's zza lock and returns a zze.zzn result when none is set. Any exception becomes a
 * Bundle built by zze.zzo with code 5.
 */
package com.android.billingclient.api;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zze;

import java.util.concurrent.Callable;

public final class zzar implements Callable {
    public final BillingClientImpl zza;
    public final int zzb;
    public final String zzc;

    public final String zzd;
    public final Bundle zzf;

    public zzar(BillingClientImpl billingClient, int apiVersion, String sku, String skuType, BillingFlowParams billingFlowParams, Bundle params) {
        this.zza = billingClient;
        this.zzb = apiVersion;
        this.zzc = sku;
        this.zzd = skuType;
        this.zzf = params;
    }

    @Override
    public final Object call() {
        BillingClientImpl billingClient = this.zza;
        int apiVersion = this.zzb;
        String sku = this.zzc;
        String skuType = this.zzd;
        Bundle extraParams = this.zzf;


        Bundle result;
        try {
            zzan service;
            // Only the service reference is read under the lock; the call itself runs outside it.
            synchronized (billingClient.zza) {
                service = billingClient.zzh;
            }
            // With no service set, the call returns early with zzcj.zzm and 119 instead of
            // throwing.
            if (service == null) {
                return zze.zzn(zzcj.zzm, 119);
            }

            return service.zzg(apiVersion, billingClient.zzf.getPackageName(), sku, skuType, (String) null, extraParams);
        } catch (DeadObjectException e) {
            // DeadObjectException must be caught before Exception: it maps to zzcj.zzm, while
            // every other exception maps to zzcj.zzk.
            result = zze.zzo(zzcj.zzm, 5, zzcg.zza(e));
        } catch (Exception e) {
            result = zze.zzo(zzcj.zzk, 5, zzcg.zza(e));
        }

        return result;
    }
}
