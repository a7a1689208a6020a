package com.fenmeria.cloud.services

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import com.fenmeria.model.AppData
import org.slf4j.LoggerFactory

/**
 * Brings the data up to date after a database upgrade. The cloud upgrade uploads the local data
 * again through SaveCloudDataServiceForeground, which clears both upgrade flags once the upload
 * is confirmed. The local upgrade reloads the local data from the cloud through
 * GetCloudDataServiceForeground. A service that is already running is not started again.
 */
open class UpgradeDatabaseService {

    val log = LoggerFactory.getLogger(UpgradeDatabaseService::class.java)

    fun startLocalUpgrade() {
        log.info("UpgradeDatabaseService -> startLocalUpgrade")
        startDataService(GetCloudDataServiceForeground::class.java)
    }

    fun startCloudUpgrade() {
        log.info("UpgradeDatabaseService -> startCloudUpgrade")
        startDataService(SaveCloudDataServiceForeground::class.java)
    }

    private fun startDataService(serviceClass: Class<*>) {
        val context: Context = AppData.mainApplication
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                log.info("UpgradeDatabaseService -> ${serviceClass.simpleName} already running")
                return
            }
        }
        val intent = Intent(context, serviceClass)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }
}
