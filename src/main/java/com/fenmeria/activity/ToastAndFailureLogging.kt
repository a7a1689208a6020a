package com.fenmeria.activity

import android.content.Context
import android.widget.Toast
import org.slf4j.Logger

/**
 * Toasts and failure logging shared by the sync callbacks and screens.
 */
object ToastAndFailureLogging {

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    @JvmStatic
    fun makeToast(resId: Int, context: Context?, duration: Int) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(resId), duration).show()
    }

    @JvmStatic
    fun logFailure(message: String, exception: Throwable?, log: Logger) {
        log.error(message + exception?.message)
    }

    @JvmStatic
    fun logError(message: String, exception: Throwable?, log: Logger) {
        log.error(message + exception)
    }
}
