/*
 * Gives device-level values tied to the build flavor and the SIM: an ID formed from ANDROID_ID
 * plus a flavor suffix, the SIM country code, and the online service class to start. Instances
 * come through the companion's getInstance, which hands off to the shared clock, while
 * generateOnlineServiceClass needs no instance.
 */
package com.fenmeria.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.fenmeria.BuildConfig
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundBupos
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundKitchen
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundRepos
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundWaiter
import com.fenmeria.model.Constants
import com.fenmeria.util.cardform.Clock

class DeviceUtils(val context: Context) {
    init {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    /**
     * The suffix keeps the editions apart: "waiter" or "kitchen" for those flavors, "master" for
     * any other flavor.
     */
    @SuppressLint("HardwareIds")
    fun generateUniqueID(): String {
        val flavorTypeKitchen = Constants.FlavorType.KITCHEN.description
        val flavorTypeWaiter = Constants.FlavorType.WAITER.description
        val flavor = BuildConfig.FLAVOR
        when (flavor) {
            flavorTypeWaiter -> {
                return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).plus("waiter")
            }
            flavorTypeKitchen -> {
                return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).plus("kitchen")
            }
            else -> {
                return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).plus("master")
            }
        }
    }

    /**
     * Returns the SIM's ISO country code from the telephony service; any exception thrown on the
     * way yields an empty string instead.
     */
    @SuppressLint("MissingPermission")
    fun getSimCountry(): String {
        return try {
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.simCountryIso
        } catch (ignored: Exception) {
            ""
        }
    }

    companion object {
        var instance: DeviceUtils? = null
        /**
         * Shared by getInstance and PhoneUtils, which both reach DeviceUtils through it.
         */
        val clock = Clock(24)

        /**
         * The process-wide instance, made on the first call's context.
         */
        @JvmStatic
        fun getInstance(context: Context): DeviceUtils {
            return clock.getDeviceUtilsInstance(context)
        }
        /**
         * Picks the service class by OS level first: from Android 8.0 (API 26) on it is
         * OnlineSystemServiceForeground for every flavor, and below that the flavor decides.
         */
        fun generateOnlineServiceClass(): Class<*> {
            // These six descriptions are compared against BuildConfig.FLAVOR only on the
            // pre-API-26 branch.
            val flavorTypeReposPlayStore = Constants.FlavorType.REPOS_PLAY_STORE.description
            val flavorTypeBuposPlayStore = Constants.FlavorType.BUPOS_PLAY_STORE.description
            val flavorTypeRepos = Constants.FlavorType.REPOS.description
            val flavorTypeBupos = Constants.FlavorType.BUPOS.description
            val flavorTypeWaiter = Constants.FlavorType.WAITER.description
            val flavorTypeKitchen = Constants.FlavorType.KITCHEN.description


            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                OnlineSystemServiceForeground::class.java

            } else {
                // REPOS and REPOS_PLAY_STORE map to one class, BUPOS and BUPOS_PLAY_STORE to
                // another, waiter and kitchen each have their own, and an unlisted flavor falls
                // back to the generic service.
                when {
                    (BuildConfig.FLAVOR == flavorTypeReposPlayStore || BuildConfig.FLAVOR == flavorTypeRepos) -> {
                        OnlineSystemServiceForegroundRepos::class.java
                    }
                    (BuildConfig.FLAVOR == flavorTypeBuposPlayStore || BuildConfig.FLAVOR == flavorTypeBupos) -> {
                        OnlineSystemServiceForegroundBupos::class.java
                    }
                    (BuildConfig.FLAVOR == flavorTypeWaiter) -> {
                        OnlineSystemServiceForegroundWaiter::class.java
                    }
                    (BuildConfig.FLAVOR == flavorTypeKitchen) -> {
                        OnlineSystemServiceForegroundKitchen::class.java
                    }
                    else -> {
                        OnlineSystemServiceForeground::class.java
                    }
                }

            }

        }
    }
}
