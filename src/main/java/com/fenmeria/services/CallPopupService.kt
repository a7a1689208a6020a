/*
 * Keeps a CallPopupReciever registered for ACTION_PHONE_STATE_CHANGED broadcasts while the service
 * lives, and mirrors that in AppData.callReceiverState, which is set after registration in
 * onCreate and cleared after unregistration in onDestroy.
 */
package com.fenmeria.services

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.telephony.TelephonyManager

import com.fenmeria.model.AppData
import com.fenmeria.services.reciever.CallPopupReciever

class CallPopupService:Service() {
    lateinit var callReceiver: CallPopupReciever
    lateinit var filter: IntentFilter
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
            super.onCreate()
            filter = IntentFilter()
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            callReceiver = CallPopupReciever()
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(callReceiver, filter, RECEIVER_EXPORTED)
            } else {
                registerReceiver(callReceiver, filter)
            }
            AppData.callReceiverState = true
    }

    override fun onDestroy() {
            unregisterReceiver(callReceiver)
            AppData.callReceiverState = false
            super.onDestroy()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY lets the system recreate the service after it is killed, which reruns
        // onCreate and registers the receiver again.
        return START_STICKY
    }
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // When the app's task is removed, the service asks to be started again with an explicit
        // intent for this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startService(
            Intent(applicationContext, CallPopupService::class.java)
        ) else startService(Intent(applicationContext, CallPopupService::class.java))
    }
}
