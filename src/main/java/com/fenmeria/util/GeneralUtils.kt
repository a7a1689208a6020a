package com.fenmeria.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a URL in an activity that handles VIEW intents. getInstance creates one shared instance
 * and keeps the Context passed on the first call.
 */
class GeneralUtils(var context: Context) {
    fun goUrl(url: String) {
        try {
            val urlIntent = Intent(
                "android.intent.action.VIEW",
                Uri.parse(url)
            )
            // Required when the context is not an Activity, since starting an activity from such a
            // context needs a new task.
            urlIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(urlIntent)
            return
        } catch (e: java.lang.Exception) {
            // ignored when no activity can open the URL
        }
    }
    companion object {
        private var instance: GeneralUtils? = null
        @Synchronized
        fun getInstance(context: Context): GeneralUtils {
            // Later calls ignore their context argument and return the first instance.
            if (instance == null) {
                instance = GeneralUtils(context)
            }
            return instance!!
        }
    }
}
