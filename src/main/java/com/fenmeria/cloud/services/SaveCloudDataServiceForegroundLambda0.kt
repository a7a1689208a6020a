package com.fenmeria.cloud.services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants

/**
 * Success callback selected by id: 0 after all table uploads, 1 after global settings, 2 after the
 * domain write.
 */
class SaveCloudDataServiceForegroundLambda0 constructor(
    private val f: SaveCloudDataServiceForeground, private val id: Int
) : Function1<Any?, Unit> {
    override operator fun invoke(p1: Any?) {
        when (id) {
            0 -> {
                // The list's contents are not read; only the cast matters.
                val list = p1 as List<*>
                f.log.info("ALEX -> uploadToCloud1 -> All Success")
                f.stopForeground(true)
                f.stopSelf()
                val notificationManager = f.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(2)
                val fireauth: FirebaseAuth = FirebaseAuth.getInstance()
                // Throws when signed out; a null email becomes the text "null" through toString().
                val mail: String = fireauth.currentUser!!.email.toString()
                AppData.synchorizedActionState = Constants.SynchorizedActionState.SYNCHRONIZED_LOCAL_TO_CLOUD
                // Throws if addSyncState returns null. The settings flags and the LoginActivity
                // start happen only after the cloud accepts the sync state; no failure listener is
                // attached.
                f.cloudDataSyncRepository.addSyncState(
                        mail,
                        AppData.synchorizedActionState.toString()
                        )!!.addOnSuccessListener(OnSuccessListener<Void> { p1 ->
                    f.log.info("ALEX -> uploadToCloud1  cloudDataSyncRepository.addSyncState Success")
                    f.settingsService.insertOrUpdate("cloudUpgradeRequired" , "false")
                    f.settingsService.insertOrUpdate("localUpgradeRequired" , "false")
                    f.settingsService.insertOrUpdate("cloudappversion" , "216")
                    val intent = Intent(f, LoginActivity::class.java)
                    // Required to start an activity from a service context.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("syncState", "senkron")
                    f.settingsService.insertOrUpdate("adminCashUserFirstCheck", "true")
                    f.startActivity(intent)
                });

            }

            1 -> {
                val unused = p1 as Void
                run {
                    f.log.info("addCloudGlobalSettings Successfull")
                    AppData.synchorizedActionState = Constants.SynchorizedActionState.UPLOAD_TO_CLOUD_1
                    f.settingsService.insertOrUpdate("CloudUpdateState" , Constants.ProgressState.Completed.code.toString())
                    f.settingsService.insertOrUpdate("cloudUpdateRequired" , "false")
                    f.log.info("ALEX -> uploadToCloud ilk tablolar yüklendi")
                    f.uploadToCloud1()
                }
            }

            2 -> {
                val unused = p1 as Void
                run {
                    f.log.info("addDomainToCloud Successfull")
                }
            }
        }
    }

}
