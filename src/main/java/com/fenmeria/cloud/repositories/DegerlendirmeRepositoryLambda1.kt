/*
 * Adapts a Google Play Services OnSuccessListener to the Kotlin function callbacks used elsewhere,
 * so one listener class serves many tasks. The constructor pairs a callback with the classId that
 * will pick its cast. Each call to onSuccess forwards the task result once.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.UploadTask
import com.fenmeria.activity.SplashCloudCheckActivityLambda26
import com.fenmeria.cloud.CreateAccountCallback
import com.fenmeria.util.VoteHelperLambda5

/**
 * Forwards a success result to the callback chosen by classId. For most ids the callback must
 * have the exact type cast for that id, or a ClassCastException is thrown; the ids without such a
 * type forward to any callback. Several ids share one callback type.
 */
class DegerlendirmeRepositoryLambda1(
    private val callback: Function1<Any?, Any?>,
    private val classId: Int
) :
    OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        when (classId) {
            0 -> (callback as VoteHelperLambda5).invoke(result)
            1 -> callback.invoke(result)
            2 -> (callback as CreateAccountCallback).invoke(result)
            3 -> (callback as CloudDataSyncRepositoryLambda26).invoke(result)
            4 -> (callback as CloudDataSyncRepositoryLambda31).invoke(result)
            5 -> (callback as SplashCloudCheckActivityLambda26).invoke(result)
            6 -> (callback as CloudDataSyncRepositoryLambda26).invoke(result)
            7 -> (callback as CloudDataSyncRepositoryLambda39).invoke(result)
            // The result must be an upload TaskSnapshot; another type throws ClassCastException.
            8 -> (callback as CloudDataSyncRepositoryMealImageUrlListener).invoke(result as UploadTask.TaskSnapshot)
            9 -> callback.invoke(result)
            10 -> callback.invoke(result)
            11 -> (callback as CloudDataSyncRepositoryLambda31).invoke(result)
            // Download results may be null, so ByteArray? keeps a null result from throwing.
            12 -> (callback as CloudDataSyncRepositoryRestImageDownloadListener).invoke(result as ByteArray?)
            13 -> (callback as CloudDataSyncRepositoryRestImageDownloadListener).invoke(result as ByteArray?)
            14 -> (callback as CloudDataSyncRepositoryLambda31).invoke(result)
            15 -> callback.invoke(result)
            16 -> (callback as CloudDataSyncRepositoryLambda71).invoke(result)
            17 -> callback.invoke(result)
            18 -> (callback as CloudDataSyncRepositoryLambda71).invoke(result)
            19 -> callback.invoke(result)
            20 -> callback.invoke(result)
            21 -> (callback as CloudDataSyncRepositoryLambda71).invoke(result)
            22 -> callback.invoke(result)
            23 -> (callback as CloudDataSyncRepositoryLambda71).invoke(result)
            // QuerySnapshot is non-null here, so a null result throws instead of reaching the sync
            // lambda.
            24 -> (callback as CloudDataSyncRepositoryLambda98).invoke(result as QuerySnapshot)
            25 -> (callback as CloudDataSyncRepositoryLambda71).invoke(result)
            26 -> (callback as CloudDataSyncRepositoryLambda71).invoke(result)
            27 -> (callback as CloudDataSyncRepositoryLambda71).invoke(result)
            // Ids 1, 9, 10, 15, 17, 19, 20, 22 and 28, along with any unlisted id, forward the
            // result without any type check.
            28 -> callback.invoke(result)
            else -> callback.invoke(result)
        }
    }
}
