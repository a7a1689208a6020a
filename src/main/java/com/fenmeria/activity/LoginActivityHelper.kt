package com.fenmeria.activity

import android.content.Context
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import org.slf4j.Logger

/**
 * Small resource and logging helpers used across the management and account screens. Strings and
 * colors are read through LoginActivity's resources.
 */
object LoginActivityHelper {

    /**
     * Shows the string resource in an alert with an OK button.
     */
    @JvmStatic
    fun showAlert(resId: Int, context: Context?) {
        BaseActivity.showAlert(context!!, resId, true)
    }

    @JvmStatic
    fun appendResourceString(sb: StringBuilder, separator: String?, resId: Int): StringBuilder =
        sb.append(LoginActivity.getStringResources().getString(resId)).append(separator)

    @JvmStatic
    fun setTextColorRes(view: TextView, colorId: Int) {
        view.setTextColor(LoginActivity.getStringResources().getColor(colorId))
    }

    @JvmStatic
    fun setTextRes(view: TextView, resId: Int) {
        view.text = LoginActivity.getStringResources().getString(resId)
    }

    @JvmStatic
    fun logErrorMessage(prefix: String, message: String?, log: Logger) {
        log.error(prefix + message)
    }

    @JvmStatic
    fun setButtonTextFromResource(resId: Int, button: Button) {
        button.text = LoginActivity.getStringResources().getString(resId)
    }

    @JvmStatic
    fun logError(message: String, exception: Throwable?, log: Logger) {
        log.error(message + exception)
    }

    @JvmStatic
    fun showToast(resId: Int, context: Context?, duration: Int) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(resId), duration).show()
    }

    /**
     * True when the value equals the text of the string resource, for example a list preference
     * value compared with one of its entries.
     */
    @JvmStatic
    fun matchesStringResource(resId: Int, value: String?): Boolean =
        LoginActivity.getStringResources().getString(resId) == value
}
