package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestoreException
import kotlin.jvm.internal.Ref

/**
 * Applies one cloud operation received by the real-time listener on the cloud executor. The
 * arguments are handed unchanged to the operation handler of CloudDataSyncRepository; the Ref
 * holders are shared by all tasks of one listener event.
 */
class CloudDataSyncRepositoryTask(
    private val repository: CloudDataSyncRepository,
    private val operationDeviceId: String,
    private val uniqueId: String,
    private val androidId: String,
    private val operationId: Long,
    private val tableName: String,
    private val operationType: Int,
    private val itemId: Long,
    private val syncDate: Ref.ObjectRef<Any?>,
    private val reference: DocumentReference,
    private val dateRef: Ref.ObjectRef<Any?>,
    private val listSize: Int,
    private val counterRef: Ref.IntRef,
    private val auth: FirebaseAuth,
    private val masterMail: String,
    private val error: FirebaseFirestoreException?
) : Runnable {

    override fun run() {
        CloudDataSyncRepository.applyCloudOperation(
            repository,
            operationDeviceId,
            uniqueId,
            androidId,
            operationId,
            tableName,
            operationType,
            itemId,
            syncDate,
            reference,
            dateRef,
            listSize,
            counterRef,
            auth,
            masterMail,
            error
        )
    }
}
