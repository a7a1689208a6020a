package com.fenmeria.cloud.services

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Success handler that passes the task result, which may be null, unchanged to function. classId
 * only tells the callers apart.
 */
class FirebaseSyncRepositorySuccessListener(
    private val function: Function1<Any?, Any?>,
    private val classId: Int
) : OnSuccessListener<Any?> {

    override fun onSuccess(result: Any?) {
        function.invoke(result)
    }
}
