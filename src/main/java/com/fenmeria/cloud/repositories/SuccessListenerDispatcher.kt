/*
 * Wraps a Kotlin (Any?) -> Unit callback as a Play Services OnSuccessListener so it can be
 * attached to a Task. classId has no effect on behaviour. Callers in this package pass values such
 * as 24, 25 and 27.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnSuccessListener

/**
 * The Task result reaches the wrapped function unchanged, so that function must cast it to the
 * type its Task produces, as ProfileUploadCallback does.
 */
class SuccessListenerDispatcher (private val function: (Any?) -> Unit, private val classId: Int) : OnSuccessListener<Any> {
    // Every callback id invokes the wrapped function with the task result
    override fun onSuccess(p0: Any?) {
        when (classId){
            0 -> function(p0)
            1 -> function(p0)
            2 -> function(p0)
            3 -> function(p0)
            4 -> function(p0)
            5 -> function(p0)
            6 -> function(p0)
            7 -> function(p0)
            8 -> function(p0)
            9 -> function(p0)
            10 -> function(p0)
            11 -> function(p0)
            12 -> function(p0)
            13 -> function(p0)
            14 -> function(p0)
            15 -> function(p0)
            16 -> function(p0)
            17 -> function(p0)
            18 -> function(p0)
            19 -> function(p0)
            20 -> function(p0)
            21 -> function(p0)
            22 -> function(p0)
            23 -> function(p0)
            24 -> function(p0)
            25 -> function(p0)
            26 -> function(p0)
            27 -> function(p0)
            28 -> function(p0)
            else -> { function(p0) }
        }
    }
}
