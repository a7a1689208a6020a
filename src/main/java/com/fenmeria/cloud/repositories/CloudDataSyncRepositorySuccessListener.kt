/*
 * Forwards the result of a successful cloud task to a callback supplied by the caller. The Tasks
 * API calls onSuccess with the task's result, which may be null, and that value is handed
 * unchanged to function.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnSuccessListener

/**
 * classId is stored, but every branch of onSuccess does the same thing, so the id does not change
 * what runs.
 */
class CloudDataSyncRepositorySuccessListener(private val function: Function1<Any?, Any?>, private val classId: Int) : OnSuccessListener<Any?> {

    /**
     * Whatever function returns is discarded, and an exception it throws is not caught here, so it
     * propagates out of onSuccess.
     */
    override fun onSuccess(result: Any?) {
        when (classId) {
            0 -> {
                function.invoke(result)
            }
            1 -> {
                function.invoke(result)
            }
            2 -> {
                function.invoke(result)
            }
            3 -> {
                function.invoke(result)
            }
            4 -> {
                function.invoke(result)
            }
            5 -> {
                function.invoke(result)
            }
            6 -> {
                function.invoke(result)
            }
            7 -> {
                function.invoke(result)
            }
            8 -> {
                function.invoke(result)
            }
            9 -> {
                function.invoke(result)
            }
            10 -> {
                function.invoke(result)
            }
            11 -> {
                function.invoke(result)
            }
            12 -> {
                function.invoke(result)
            }
            13 -> {
                function.invoke(result)
            }
            14 -> {
                function.invoke(result)
            }
            15 -> {
                function.invoke(result)
            }
            16 -> {
                function.invoke(result)
            }
            17 -> {
                function.invoke(result)
            }
            18 -> {
                function.invoke(result)
            }
            19 -> {
                function.invoke(result)
            }
            20 -> {
                function.invoke(result)
            }
            21 -> {
                function.invoke(result)
            }
            22 -> {
                function.invoke(result)
            }
            23 -> {
                function.invoke(result)
            }
            24 -> {
                function.invoke(result)
            }
            25 -> {
                function.invoke(result)
            }
            26 -> {
                function.invoke(result)
            }
            27 -> {
                function.invoke(result)
            }
            28 -> {
                function.invoke(result)
            }
            else -> {
                // Ids outside 0 to 28, including negatives, reach this branch and still invoke
                // function once with the result.
                function.invoke(result)
            }
        }
    }

}
