package com.fenmeria.activity

import android.widget.TextView

/**
 * Marks a form field with the error text of a string resource.
 */
object CashierUserActivityOutline {

    @JvmStatic
    fun showFieldError(view: TextView, resId: Int) {
        view.error = LoginActivity.getStringResources().getString(resId)
    }
}
