/*
 * Function object whose result is chosen by classId: ids 0 and 1 cast the argument and return
 * Unit, id 2 returns whether it is null, and other ids return it as a CoroutineDispatcher or null.
 */
package com.fenmeria.cloud

import kotlin.Unit

class CreateAccountActivityExternalSyntheticLambda0(val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        return when(classId){0 -> {
            val callback = p0 as androidx.activity.OnBackPressedCallback
             Unit
        }
        1 -> {
            val result = p0 as Void?
             Unit
        }
        2 -> {
            (p0 == null)
        }
        else -> {
            val element = p0 as kotlin.coroutines.CoroutineContext.Element
            (element as? kotlinx.coroutines.CoroutineDispatcher)
        }
        }
    }
}
