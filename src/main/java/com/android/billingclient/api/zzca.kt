package com.android.billingclient.api

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.room.IMultiInstanceInvalidationService
import androidx.room.MultiInstanceInvalidationClient
import com.google.android.gms.internal.play_billing.zzau
import com.google.android.gms.internal.play_billing.zze
import com.fenmeria.util.scale.ScaleHelper
import com.fenmeria.util.scale.SerialUsbService
import java.util.Objects

/**
 * Shared service connection; the id selects the owner: 0 for the billing override
 * service, 1 for the multi-instance invalidation client, anything else for the scale helper.
 */
class zzca(
    @JvmField val zza: Any,
    @JvmField val `$r8$classId`: Int
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, mRemote: IBinder) {
        // The id decides how zza is cast, so a mismatched id and owner throws ClassCastException.
        when (`$r8$classId`) {
            0->{
                zze.zzk("BillingClientTesting", "Billing Override Service connected.")
                val billingClient = zza as zzcc
                billingClient.zzc = zzau.zzc(mRemote)
                // Set to 2 here and back to 0 on disconnect.
                billingClient.zzb=2
                val apiSuccess = zzcg.zzd(26)
                Objects.requireNonNull(apiSuccess, "ApiSuccess should not be null")
                billingClient.zzg.zzc(apiSuccess)
            }
            1->{
                val client=zza as MultiInstanceInvalidationClient
                val queryLocalInterface = mRemote.queryLocalInterface(IMultiInstanceInvalidationService.DESCRIPTOR)
                // queryLocalInterface returns the stub itself only when the service runs in this
                // process; otherwise the binder is wrapped in a Proxy that makes IPC calls.
                client.service = if ((queryLocalInterface == null) || queryLocalInterface !is IMultiInstanceInvalidationService) {
                    val proxy = IMultiInstanceInvalidationService.Stub.Proxy()
                    proxy.mRemote = mRemote
                    proxy
                } else {
                    queryLocalInterface
                }
                // Setup is queued only after service is assigned, so the runnable can see the
                // binding.
                client.executor.execute(client.setUpRunnable)
            }
            else->{
                ScaleHelper.log.info("onServiceConnected: {}, {}", name, mRemote)
                // The cast succeeds only for a binder returned in-process; a remote binder would
                // throw ClassCastException.
                val serialBinder = mRemote as SerialUsbService.UsbBinder
                val scaleHelper = zza as ScaleHelper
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
            1->{
                val client=zza as MultiInstanceInvalidationClient
                client.executor.execute(client.removeObserverRunnable)
                client.service=null
            }
            else->{
                ScaleHelper.log.info("onServiceDisconnected")
                (zza as ScaleHelper).isBound = false
            }
        }
    }
}
