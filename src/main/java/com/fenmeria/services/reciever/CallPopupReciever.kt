/*
 * Shows a long toast for an incoming call while AppData.callReceiverState is on, acting only when
 * the broadcast's phone state extra is the ringing state. It passes the number to
 * PhoneUtils.parse, stores a non-empty number and the state in AppData, and looks the caller up in
 * the customer list of the application component.
 */
package com.fenmeria.services.reciever

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.widget.Toast
import com.fenmeria.model.AppData
import com.fenmeria.model.Phone
import com.fenmeria.util.PhoneUtils

class CallPopupReciever : BroadcastReceiver() {
    lateinit var extras: Bundle
    override fun onReceive(
            context: Context?,
            intent: Intent?
    ) {
        // A null context throws here, before any check; intent is asserted the same way only once
        // the receiver state is on.
        context!!
        if (AppData.callReceiverState) {
            intent!!
            if (intent.extras != null) {
                extras = intent.extras!!
                val state = extras.get(TelephonyManager.EXTRA_STATE)
                if (state == TelephonyManager.EXTRA_STATE_RINGING) {
                    try {
                        val phoneNumber = extras
                                .get(TelephonyManager.EXTRA_INCOMING_NUMBER)
                        val phone: Phone = PhoneUtils.phone
                        PhoneUtils.parse(context, phoneNumber.toString())
                        if (phoneNumber != null) {
                            // An empty number leaves callerIdNumber and mLastState as they were.
                            if (phoneNumber.toString().length > 0) {
                                AppData.callerIdNumber = phoneNumber.toString()
                                AppData.mLastState = state as String
                            }
                        }
                        // The caller is shown by the customer whose stored number ends the incoming one.
                        val customer = AppData.mainApplication.component.customerService.customerListInfo
                                .firstOrNull { !it.phone.isNullOrEmpty() && phoneNumber?.toString()?.endsWith(it.phone) == true }
                        // Example: stored phone "12345" and incoming "+9912345" match, so the
                        // toast reads name, a space, then the number; with no match it shows only
                        // the number.
                        val toast: Toast = Toast.makeText(context, if (customer != null) customer.name + " " + phoneNumber else phoneNumber.toString(), Toast.LENGTH_LONG)
                        toast.show()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }
}
