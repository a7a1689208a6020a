/*
 * Runs a reservation check every 15 seconds from the moment the service is created. A Timer fires
 * the ticks on its own thread, and each tick posts checkRezervations to a Handler so the check
 * runs on the main thread. onDestroy cancels the timer, and onHandleWork only fetches the service
 * again.
 */
package com.fenmeria.services

import android.content.Intent
import android.os.Handler
import androidx.core.app.JobIntentService
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import java.util.Timer
import java.util.TimerTask

class RezervationControllerServiceJobIntent : JobIntentService() {
    private var mTimer: Timer? = null
    /**
     * Timer period in milliseconds, so 15000 gives one check every 15 seconds.
     */
    val notify: Long = 15000

    @JvmField
    val mHandler = Handler()

    lateinit var rezervationService: RezervationServiceImpl

    override fun onCreate() {
        super.onCreate()

        val appComponent =
            (AppData.mainApplication.component as DaggerAppComponent)

        rezervationService = appComponent.getRezervationService()!!

        if (mTimer != null) {
            mTimer!!.cancel()
        } else { // recreate new
            mTimer = Timer()
        }
        // Periodic reservation check, starting immediately
        mTimer!!.scheduleAtFixedRate(
            object : TimerTask() {
                override fun run() {
                    // Posting moves the check off the Timer thread, so the checks run one after
                    // another on the main thread.
                    mHandler.post { rezervationService.checkRezervations() }
                }
            },
            0,
            notify
        )
    } // end onCreate()

    override fun onDestroy() {
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }

    override fun onHandleWork(intent: Intent) {

        val appComponent =
            (AppData.mainApplication.component as DaggerAppComponent)

        // This only replaces the service reference and starts no check of its own.
        rezervationService = appComponent.getRezervationService()!!

    }

} // end class
