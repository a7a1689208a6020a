package com.fenmeria.activity

import android.widget.TextView

/**
 * Sets a view's text from a string resource, read through LoginActivity's resources.
 */
object ViewTextHelper {

    @JvmStatic
    fun setTextRes(view: TextView, resId: Int) {
        view.text = LoginActivity.getStringResources().getString(resId)
    }

    @JvmStatic
    fun setTextRes(resId: Int, view: TextView) {
        view.text = LoginActivity.getStringResources().getString(resId)
    }
}
