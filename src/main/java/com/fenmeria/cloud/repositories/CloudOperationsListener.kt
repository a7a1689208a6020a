/*
 * Handles real-time snapshots of cloud operation records: each ADDED change's fields are parsed
 * and handed, as one task, to the cloud executor, and other change types are ignored. The global
 * flag in AppData is raised while a snapshot is walked and lowered when the walk ends, so an event
 * that arrives meanwhile is dropped. Three Ref holders are created per snapshot and shared by all
 * its tasks, which carry the snapshot's total change count, a running count and the latest
 * operation time.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.model.AppData
import com.fenmeria.util.scale.ScaleDialogTask
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

/**
 * Real-time listener on cloud operation records. Each ADDED change becomes a
 * CloudDataSyncRepositoryTask submitted to the cloud executor.
 */
class CloudOperationsListener(
    private val repository: CloudDataSyncRepository,
    private val uniqueId: String,
    private val androidId: String,
    private val reference: DocumentReference,
    private val auth: FirebaseAuth,
    private val masterMail: String) : EventListener<QuerySnapshot> {
    override fun onEvent(snapshots: QuerySnapshot?, e: FirebaseFirestoreException?) {

        // On a listener error nothing is read, and the flag is left as it was because the return
        // comes before the try block.
        if (e != null) {
            return
        }
        // Set by a snapshot still being walked; this event is then ignored as a whole.
        if (AppData.isLastSyncDateMillisOperationStarted.get()) {
            return
        }
        try {

            // One set of holders per snapshot, passed to every task it submits, so a task that
            // reads them later sees the last written time and count, not the values at its own
            // submission.
            val sizeRef = Ref.IntRef()
            val syncDate = Ref.ObjectRef<Any?>()
            syncDate.element = AtomicLong(0)
            val dateRef = Ref.ObjectRef<Any?>()
            dateRef.element = Date(0)

            // A null snapshot without an error throws here and is caught by the outer handler.
            for (dc in snapshots!!.getDocumentChanges()) {
                // The flag is lowered in finally once the loop has submitted its tasks, not when
                // those tasks finish.
                AppData.isLastSyncDateMillisOperationStarted.set(true)
                when (dc.type) {
                    DocumentChange.Type.ADDED -> try {
                        // Counts every change in the snapshot, not only ADDED ones.
                        val size = snapshots.documentChanges.size
                        // Raised before parsing, so a change that fails to parse still counts:
                        // three ADDED changes give 1, 2, 3.
                        sizeRef.element++

                        val any = dc.document.data

                        // toString() accepts numbers or numeric strings; a missing field becomes
                        // "null" and throws NumberFormatException.
                        val id = any["id"].toString().toLong()
                        val tableName = any["tableName"] as String
                        val type = any["operationType"].toString().toInt()
                        val itemId = any["itemId"].toString().toLong()

                        repository.logger.method("getCloudOperationsListRealTime", "Size -> " + size + " checksize -> " + sizeRef.element + " itemId -> " + itemId, false)

                        // Replaces the shared holder with this change's time, and dateRef gets the
                        // same instant as a Date.
                        syncDate.element = AtomicLong(any["operationTimeMillis"].toString().toLong())
                        dateRef.element = Date((syncDate.element as AtomicLong).get())
                        // A missing deviceID is passed on as an empty string.
                        val deviceID = if (any["deviceID"] != null) any["deviceID"] as String else ""

                        // Submission is not awaited; tasks may run after the flag is lowered.
                        AppData.cloudExecutorService.submit(
                            ScaleDialogTask(
                                CloudDataSyncRepositoryTask(
                                    repository,
                                    deviceID,
                                    uniqueId,
                                    androidId,
                                    id,
                                    tableName,
                                    type,
                                    itemId,
                                    syncDate,
                                    reference,
                                    dateRef,
                                    size,
                                    sizeRef,
                                    auth,
                                    masterMail,
                                    e
                                ),
                                9
                            )
                        )
                    } catch (exception: Exception) {
                        // Logs and carries on with the next change.
                        repository.log.error("CloudDataSyncRepostitory getCloudOperationsListRealTime -> $exception")
                    }
                    else -> {
                    }
                }
            }
        } catch (exception: Exception) {
            // A missing or non-numeric field skips only that change; other failures end the event.
            repository.log.error("CloudDataSyncRepostitory getCloudOperationsListRealTime -> $exception")

        } finally {
            // Lowered even after a failure, so the next event can run.
            AppData.isLastSyncDateMillisOperationStarted.set(false)
        }
    }

}
