package com.fenmeria.activity.login

import android.widget.TextView

/**
 * Reads a number shown in a view; used by the cart quantity buttons.
 */
object LoginInteractorTextUtils {

    /**
     * Empty or non-numeric text throws NumberFormatException.
     */
    @JvmStatic
    fun parseViewInt(view: TextView): Int = LoginInteractorSyntheticHelpers.parseIntFromText(view)
}
