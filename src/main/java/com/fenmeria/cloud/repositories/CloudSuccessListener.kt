/*
 * Adapts a Kotlin function to the Play services OnSuccessListener, so a callback object can be
 * attached to a Task and receive its result unchanged.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnSuccessListener

/**
 * desc is only switched on, and every branch, including else, makes the same call, so any Int
 * behaves the same; it only tells call sites apart when reading the code.
 */
class CloudSuccessListener<T>(private val callback: (T) -> Unit, private val desc: Int) : OnSuccessListener<T> {
    /**
     * The result is passed through without a cast or null check, so a null result reaches the
     * callback as null.
     */
    override fun onSuccess(result: T) {
        when (desc) {
            0 -> {
                callback.invoke(result)
            }
            1 -> {
                callback.invoke(result)
            }
            2 -> {
                callback.invoke(result)
            }
            3 -> {
                callback.invoke(result)
            }
            4 -> {
                callback.invoke(result)
            }
            5 -> {
                callback.invoke(result)
            }
            6 -> {
                callback.invoke(result)
            }
            7 -> {
                callback.invoke(result)
            }
            8 -> {
                callback.invoke(result)
            }
            9 -> {
                callback.invoke(result)
            }
            10 -> {
                callback.invoke(result)
            }
            11 -> {
                callback.invoke(result)
            }
            12 -> {
                callback.invoke(result)
            }
            13 -> {
                callback.invoke(result)
            }
            14 -> {
                callback.invoke(result)
            }
            15 -> {
                callback.invoke(result)
            }
            16 -> {
                callback.invoke(result)
            }
            17 -> {
                callback.invoke(result)
            }
            18 -> {
                callback.invoke(result)
            }
            19 -> {
                callback.invoke(result)
            }
            20 -> {
                callback.invoke(result)
            }
            21 -> {
                callback.invoke(result)
            }
            22 -> {
                callback.invoke(result)
            }
            23 -> {
                callback.invoke(result)
            }
            24 -> {
                callback.invoke(result)
            }
            25 -> {
                callback.invoke(result)
            }
            26 -> {
                callback.invoke(result)
            }
            27 -> {
                callback.invoke(result)
            }
            28 -> {
                callback.invoke(result)
            }
            else -> {
                // Catches negative values and any value above 28.
                callback.invoke(result)
            }
        }
    }
}
