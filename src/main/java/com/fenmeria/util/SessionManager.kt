/*
 * Wraps the app's private shared preferences, whose file is named after the package, and
 * getInstance keeps one lazily created instance.
 */
package com.fenmeria.util

import android.content.Context
import android.content.SharedPreferences

/**
 *  Resets the premium start state in the app's shared preferences when created.
 */
class SessionManager {
    var context: Context
    val preferences: SharedPreferences
    var editor: SharedPreferences.Editor

    constructor(context: Context) {
        this.context = context
        preferences =
            context.getSharedPreferences(context.packageName.toString(), Context.MODE_PRIVATE)
        editor = preferences.edit()
        // Every construction writes PREMIUM_START_STATE as false; apply saves the change
        // asynchronously.
        editor.putBoolean("PREMIUM_START_STATE", false)
        editor.apply()
    }
    companion object {
        var instance: SessionManager? = null
        @Synchronized
        fun getInstance(context: Context): SessionManager {
            // Only the first call builds an instance, so through getInstance the reset runs once
            // per process.
            if (instance == null) {
                instance = SessionManager(context)
            }
            return instance!!
        }
    }
}
