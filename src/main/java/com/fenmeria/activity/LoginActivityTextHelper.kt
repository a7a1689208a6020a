package com.fenmeria.activity

/**
 * Appends a string resource and then the separator, for summaries such as "label(value)".
 */
object LoginActivityTextHelper {

    @JvmStatic
    fun appendText(sb: StringBuilder, separator: String?, resId: Int): StringBuilder =
        sb.append(LoginActivity.getStringResources().getString(resId)).append(separator)
}
