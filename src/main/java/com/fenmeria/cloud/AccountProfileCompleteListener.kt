/*
 * Reacts to a finished Task<Void>, with classId deciding what target is. Case 0 completes logout
 * for AccountProfileActivity: it clears settings and AppData, starts or stops the online service
 * depending on Firebase sign-in state, deletes the flavor's local database file, restarts the
 * app's launch task and exits the process. Case 1 forwards the task to
 * SignInKickstarter.onStartComplete. Any other classId treats target as a SmartLockHandler and
 * turns the task outcome into a success or failure Resource. target is cast without checks, so a
 * classId paired with the wrong target throws ClassCastException.
 */
package com.fenmeria.cloud

import android.content.Intent
import android.util.Log

import com.firebase.ui.auth.FirebaseUiException
import com.firebase.ui.auth.data.model.PendingIntentRequiredException
import com.firebase.ui.auth.data.model.Resource
import com.firebase.ui.auth.data.remote.SignInKickstarter
import com.firebase.ui.auth.viewmodel.smartlock.SmartLockHandler
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants

import java.io.File

class AccountProfileCompleteListener(private val target: Any, private val classId: Int) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        when(classId)
        {
            0 -> {
                val target = target as AccountProfileActivity
                // Waiter and kitchen flavors also clear the master device id; the other flavors
                // instead switch online orders off in both AppData and settings and reset the
                // order trace flag.
                if ("reposPlay" == Constants.FlavorType.WAITER.description || "reposPlay" == Constants.FlavorType.KITCHEN.description) {
                    target.settingsService.insertOrUpdate("masterdeviceId", "")
                    target.settingsService.insertOrUpdate("mastermail", "")
                    target.settingsService.insertOrUpdate("adminCashUserFirstCheck", "")
                } else {
                    AppData.isOnlineOrderActive = "false"
                    target.settingsService.insertOrUpdate("ONLINE_ORDERS", "false")
                    target.settingsService.insertOrUpdate("IS_ONLINE_ORDER_TRACE_OPEN", "0")
                    target.settingsService.insertOrUpdate("mastermail", "")
                    target.settingsService.insertOrUpdate("adminCashUserFirstCheck", "")
                }

                // The role and the cloud sync markers are cleared for every flavor; the sync
                // markers are written as null, not as an empty string.
                target.settingsService.insertOrUpdate("USER_ROLE", "")
                target.settingsService.insertOrUpdate("lastCloudVersion", null)
                target.settingsService.insertOrUpdate("lastSyncDateMillis", null)
                target.settingsService.insertOrUpdate("synchorizedActionState", null)
                // AppData is reset after the settings writes, and before the process restart
                // below.
                AppData.resetVariables()

                // In the logout flow auth.signOut() has already run when a user was signed in, so
                // currentUser is null here and the else branch stops the online service if it is
                // running.
                val fireBaseAuth = FirebaseAuth.getInstance()
                if (fireBaseAuth.currentUser != null) {
                    if (!target.isMyServiceRunning()) {
                        target.log.info("OnlineSystemServiceForeground startService updateUI")
                        target.startService(Intent(target,
                                OnlineSystemServiceForeground::class.java))
                    }
                } else {
                    if (target.isMyServiceRunning()) {
                        target.stopService(Intent(target.applicationContext, OnlineSystemServiceForeground::class.java))
                    }
                }

                // REPOS, REPOS_PLAY_STORE, WAITER and KITCHEN use the REPOS database name, while
                // BUPOS and BUPOS_PLAY_STORE use MARKETPOS.
                var targetDb = ""
                if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "reposPlay" == Constants.FlavorType.WAITER.description || "reposPlay" == Constants.FlavorType.KITCHEN.description) {
                    targetDb = Constants.Database_Name.REPOS.description
                } else if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    targetDb = Constants.Database_Name.MARKETPOS.description
                }

                // The database file is deleted only if it exists.
                val dbPath = target.getDatabasePath(targetDb).path
                val dbFile = File(dbPath)
                if (dbFile.exists()) {
                    dbFile.delete()
                }
                val context = AppData.mainApplication.getApplicationContext()
                val pm = context.packageManager
                val intent = pm.getLaunchIntentForPackage(context.packageName)
                // makeRestartActivityTask builds an intent that clears the task and starts the
                // launcher activity as its root; !! throws if the package has no launch intent.
                val mainIntent = Intent.makeRestartActivityTask(intent!!.component)
                context.startActivity(mainIntent)
                // Exiting the process right after queuing the restart means the app comes back
                // with fresh in-memory state and without the deleted database file.
                Runtime.getRuntime().exit(0)

            }
            1 -> {
                // This branch passes the task on unchanged.
                val target = target as SignInKickstarter
                target.onStartComplete(task)
            }
            else -> {
                val target = target as SmartLockHandler

                // A successful save yields a success Resource holding the handler's mResponse.
                if (task.isSuccessful) {
                    target.setResult(Resource.forSuccess(target.mResponse))
                } else {
                    // A resolvable error becomes PendingIntentRequiredException with request code
                    // 100 and the resolution, so the caller can start it; any other error is
                    // logged and wrapped in a FirebaseUiException with code 0.
                    if (task.exception is ResolvableApiException) {
                        val resolvable = task.exception as ResolvableApiException
                        target.setResult(Resource.forFailure(
                                PendingIntentRequiredException(
                                        100,
                                        resolvable.resolution)))
                    } else {
                        Log.w("SmartLockViewModel", "Non-resolvable exception: " + task.exception)
                        target.setResult(Resource.forFailure(
                                FirebaseUiException(0,
                                        "Error when saving credential.", task.exception)))
                    }
                }

            }
        }
    }

}
