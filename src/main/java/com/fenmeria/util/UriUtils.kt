package com.fenmeria.util

import android.content.Context

/**
 * Opens web addresses from anywhere (one instance per process, on the application context).
 */
class UriUtils {
    lateinit var context: Context

    /**
     * Opens the url in the browser (or the app that handles it); failures are swallowed.
     */
    fun goUrl(url: String) {
        GeneralUtils(context).goUrl(url)
    }

    companion object {
        @JvmField
        var instance: UriUtils? = null

        @JvmStatic
        fun getInstance(context: Context): UriUtils {
            return DeviceUtils.clock.getInstance(context)
        }
    }
}
