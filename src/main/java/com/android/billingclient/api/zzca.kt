/*
 * One ServiceConnection serves two owners chosen by the class id: 0 treats the held object as
 * zzcc, storing a binder-derived interface with zzb set to 2 on connect and clearing it with zzb 0
 * on disconnect; any other id treats it as a ScaleHelper, giving the USB service its handler and
 * tracking isBound.
 */
package com.android.billingclient.api

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.google.android.gms.internal.play_billing.zzau
import com.google.android.gms.internal.play_billing.zze
import com.fenmeria.util.scale.ScaleHelper
import com.fenmeria.util.scale.SerialUsbService
import java.util.Objects

/**
 * Shared service connection; the id selects the owner: 0 for the billing override
 * service, anything else for the scale helper.
 */
class zzca(
    @JvmField val zza: Any,
    @JvmField val `$r8$classId`: Int
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, mRemote: IBinder) {
        when (`$r8$classId`) {
            0->{
                zze.zzk("BillingClientTesting", "Billing Override Service connected.")
                val billingClient = zza as zzcc
                billingClient.zzc = zzau.zzc(mRemote)
                billingClient.zzb=2
                val apiSuccess = zzcg.zzd(26)
                // Throws NullPointerException with this message if zzcg.zzd(26) returned null, so
                // zzg.zzc never receives null.
                Objects.requireNonNull(apiSuccess, "ApiSuccess should not be null")
                billingClient.zzg.zzc(apiSuccess)
            }
            else->{
                ScaleHelper.log.info("onServiceConnected: {}, {}", name, mRemote)
                // The cast holds only when the service returns its own UsbBinder object, as in an
                // in-process binding.
                val serialBinder = mRemote as SerialUsbService.UsbBinder
                val scaleHelper = zza as ScaleHelper
                // The handler is set before isBound, so the helper reads as bound only once the
                // service has its handler.
                serialBinder.outer.mHandler = scaleHelper.mHandler
                scaleHelper.isBound = true
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        when (`$r8$classId`) {
            0->{
                zze.zzl("BillingClientTesting", "Billing Override Service disconnected.")
                val billingClient = zza as zzcc
                billingClient.zzc=null
                billingClient.zzb=0
            }
            else->{
                ScaleHelper.log.info("onServiceDisconnected")
                (zza as ScaleHelper).isBound = false
            }
        }
    }
}
