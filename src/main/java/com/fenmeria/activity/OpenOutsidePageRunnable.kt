package com.fenmeria.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.work.ListenableFutureRunnable

/**
 * Opens an outside page (store page, web site) from a role screen. When no app can open it, the
 * role screen shows the noActivityFoundError toast: ListenableFutureRunnable 16 for the cashier,
 * 18 for the kitchen, 20 for the service and 22 for the waiter screen.
 */
class OpenOutsidePageRunnable(@JvmField val outer: Activity, private val intent: Intent) : Runnable {

    override fun run() {
        try {
            outer.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val toastId = when (outer) {
                is CashierUserActivity -> 16
                is KitchenUserActivity -> 18
                is ServiceUserActivity -> 20
                else -> 22
            }
            outer.runOnUiThread(ListenableFutureRunnable(this, toastId))
        }
    }
}
