package com.fenmeria.activity

import android.app.Activity
import com.fenmeria.util.Util
import org.slf4j.Logger

/**
 * Mail body building and error reporting for the account dialogs.
 */
object LoginActivityOutline {

    /**
     * Appends the string resource, then the separator.
     */
    @JvmStatic
    fun appendResources(sb: StringBuilder, separator: String?, resId: Int): StringBuilder =
        sb.append(LoginActivity.getStringResources().getString(resId)).append(separator)

    /**
     * Shows the error to the user and logs the prefix in sb followed by the error text.
     */
    @JvmStatic
    fun showExceptionAlertDialogWithMessage(e: Throwable, activity: Activity?, sb: StringBuilder, log: Logger) {
        log.error(sb.append(Util.getErrorAndShowMsg(e, activity)).toString())
    }
}
