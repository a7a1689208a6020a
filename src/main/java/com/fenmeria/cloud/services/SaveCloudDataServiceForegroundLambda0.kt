/*
 * Success callback for several steps of the local-to-cloud upload, chosen by id. Id 1 follows
 * addCloudGlobalSettings and starts uploadToCloud1. Id 0 finishes the upload and opens the login
 * screen. Id 2 only logs the addDomainToCloud success, and other ids do nothing.
 */
package com.fenmeria.cloud.services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants

class SaveCloudDataServiceForegroundLambda0 constructor(
    private val service: SaveCloudDataServiceForeground, private val id: Int
) : Function1<Any?, Unit> {
    override operator fun invoke(p1: Any?) {
        when (id) {
            0 -> {
                // Anything other than a list, null included, makes this cast throw.
                val list = p1 as List<*>
                service.log.info("ALEX -> uploadToCloud1 -> All Success")
                // The foreground service is stopped and its notification removed before the final
                // sync state is written below.
                service.stopForeground(true)
                service.stopSelf()
                val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(2)
                val fireauth: FirebaseAuth = FirebaseAuth.getInstance()
                // Throws if no Firebase user is signed in; the email keys the sync state record.
                val mail: String = fireauth.currentUser!!.email.toString()
                AppData.synchorizedActionState = Constants.SynchorizedActionState.SYNCHRONIZED_LOCAL_TO_CLOUD
                // Throws if addSyncState returns null. Settings change and the login screen opens
                // only after the write succeeds, and nothing here handles a failed write.
                service.cloudDataSyncRepository.addSyncState(
                        mail,
                        AppData.synchorizedActionState.toString()
                        )!!.addOnSuccessListener(OnSuccessListener<Void> { p1 ->
                    service.log.info("ALEX -> uploadToCloud1  cloudDataSyncRepository.addSyncState Success")
                    service.settingsService.insertOrUpdate("cloudUpgradeRequired" , "false")
                    service.settingsService.insertOrUpdate("localUpgradeRequired" , "false")
                    service.settingsService.insertOrUpdate("cloudappversion" , "216")
                    val intent = Intent(service, LoginActivity::class.java)
                    // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("syncState", "senkron")
                    service.settingsService.insertOrUpdate("adminCashUserFirstCheck", "true")
                    service.startActivity(intent)
                });

            }

            1 -> {
                val unused = p1 as Void
                run {
                    service.log.info("addCloudGlobalSettings Successfull")
                    // Marks the first upload stage as done, in memory and in settings, before
                    // uploadToCloud1 starts the next stage.
                    AppData.synchorizedActionState = Constants.SynchorizedActionState.UPLOAD_TO_CLOUD_1
                    service.settingsService.insertOrUpdate("CloudUpdateState" , Constants.ProgressState.Completed.code.toString())
                    service.settingsService.insertOrUpdate("cloudUpdateRequired" , "false")
                    service.log.info("ALEX -> uploadToCloud ilk tablolar yüklendi")
                    service.uploadToCloud1()
                }
            }

            2 -> {
                val unused = p1 as Void
                run {
                    service.log.info("addDomainToCloud Successfull")
                }
            }
        }
    }

}
