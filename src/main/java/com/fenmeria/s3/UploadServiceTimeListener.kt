/*
 * Writes this device's answer to a cloud log request once the network time arrives. onTimeReceived
 * needs a signed-in account on uploadService.auth, and it reads uploadService.uploadedPath, so the
 * upload must finish first. The read and the append run in one Firestore transaction, so answers
 * from two devices at once do not overwrite each other. Every path clears
 * AppData.isRemoteLogInProgress, including a missing account, a failed transaction and a time
 * error.
 */
package com.fenmeria.s3

import android.annotation.SuppressLint
import android.provider.Settings
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.timeutil.TimeCallback
import com.google.firebase.firestore.FirebaseFirestore
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Answers a cloud log request once its log is uploaded: with the network time, adds this
 * device's entry (app name, device id, S3 key, time, account) to the request's
 * REMOTE_LOG_RESPONSE document (requestId). An entry already there for this app and
 * device is left as it is (successMessageForAlreadyBeenSent is logged). Either way the remote log
 * is no longer in progress.
 */
class UploadServiceTimeListener(
    val uploadService: UploadService,
    val requestId: String,
    val successMessageForAlreadyBeenSent: String,
    val appName: String?
) : TimeCallback {

    @SuppressLint("HardwareIds")
    override fun onTimeReceived(time: Long) {
        val mail = uploadService.auth?.currentUser?.email
        if (mail == null) {
            log.error("remote log answer skipped: no account signed in")
            AppData.isRemoteLogInProgress.set(false)
            return
        }
        // The Android ID is the device half of the duplicate check below.
        val deviceId = Settings.Secure.getString(uploadService.contentResolver, Settings.Secure.ANDROID_ID)
        val responseRef = FirebaseFirestore.getInstance()
            .collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.FireStoreCollections.REMOTE_LOG_RESPONSE.description)
            .document(requestId)
        FirebaseFirestore.getInstance().runTransaction { transaction ->
            val snapshot = transaction.get(responseRef)
            // A missing document or field starts an empty list, and any list element that is not a
            // map is dropped.
            val responses = ArrayList<Map<*, *>>()
            (snapshot.get("remoteLogResponseList") as? List<*>)?.forEach { if (it is Map<*, *>) responses.add(it) }
            // A match needs both values equal. A null appName matches only entries whose
            // applicationId is also null or absent, since a missing key reads as null.
            val alreadySent = responses.any { it["applicationId"] == appName && it["deviceId"] == deviceId }
            if (!alreadySent) {
                responses.add(
                    mapOf(
                        "applicationId" to appName,
                        "deviceId" to deviceId,
                        "logPath" to uploadService.uploadedPath,
                        "time" to time,
                        "mail" to mail
                    )
                )
                // set replaces the whole document with just this list, so nothing else in it is
                // kept.
                transaction.set(responseRef, mapOf("remoteLogResponseList" to responses))
            }
            // The lambda's last value is the transaction result that the success listener
            // receives.
            alreadySent
        }.addOnSuccessListener { alreadySent ->
            if (alreadySent) {
                log.info(successMessageForAlreadyBeenSent)
            } else {
                log.info("remote log answer written for request $requestId")
            }
            AppData.isRemoteLogInProgress.set(false)
        }.addOnFailureListener { e ->
            log.error("remote log answer failed: " + e.message)
            AppData.isRemoteLogInProgress.set(false)
        }
    }

    override fun onError(error: Exception) {
        log.error("remote log answer: no network time. " + error.message)
        AppData.isRemoteLogInProgress.set(false)
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(UploadServiceTimeListener::class.java)
    }
}
