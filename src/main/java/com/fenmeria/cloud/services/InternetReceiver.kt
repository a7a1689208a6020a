package com.fenmeria.cloud.services

import android.content.BroadcastReceiver
import android.content.Context
import com.fenmeria.util.Util

/**
 * Connectivity receiver of the online system; subclasses react to the change in onReceive.
 */
abstract class InternetReceiver : BroadcastReceiver() {

    fun isInternetConnected(context: Context): Boolean = Util.isNetworkActive(context)
}
