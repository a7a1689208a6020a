package com.fenmeria.activity

import android.widget.TextView
import org.slf4j.Logger

/**
 * Form checks for the entry dialogs: text comparison, field errors and error logging.
 */
object CashierUserActivityHelper {

    @JvmStatic
    fun textEquals(view: TextView, text: String): Boolean = view.text.toString() == text

    @JvmStatic
    fun isTextEqualTo(view: TextView, text: String): Boolean = view.text.toString() == text

    @JvmStatic
    fun setErrorFromResource(view: TextView, resId: Int) {
        view.error = LoginActivity.getStringResources().getString(resId)
    }

    @JvmStatic
    fun logError(message: String, cause: Throwable?, log: Logger) {
        log.error(message + cause)
    }
}
