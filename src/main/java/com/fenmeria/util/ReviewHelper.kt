package com.fenmeria.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

/**
 * State of the in-app review and premium reward flow: the screen it runs on, the settings service
 * it stores its state in, and the app's private preferences (one instance per process from
 * getInstance).
 */
class ReviewHelper(@JvmField val classId: Int) {
    lateinit var activity: Activity
    var settingsService: Any? = null
    lateinit var sharedPreferences: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    companion object {
        @JvmField
        var instance: ReviewHelper? = null

        /**
         * The process-wide helper holding the app's private preferences; the first call clears the
         * PREMIUM_START_STATE flag.
         */
        @JvmStatic
        fun getInstance(context: Context): ReviewHelper {
            return DeviceUtils.clock.getReviewHelperInstance(context)
        }
    }
}
