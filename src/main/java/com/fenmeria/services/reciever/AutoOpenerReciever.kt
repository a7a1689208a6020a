package com.fenmeria.services.reciever

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.fenmeria.services.AutoOpenerService

/**
 * Starts AutoOpenerService when the device has booted; the service opens the login screen when the
 * auto-opener switch of the settings is on.
 */
class AutoOpenerReciever : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            ContextCompat.startForegroundService(context, Intent(context, AutoOpenerService::class.java))
        }
    }
}
