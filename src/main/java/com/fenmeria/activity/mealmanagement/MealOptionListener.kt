package com.fenmeria.activity.mealmanagement

/**
 * Listener of the double-print dialog. [task] is the pending print job whose checker holds the
 * activity that the second copies are printed from.
 */
interface MealOptionListener {
    val task: Any
}
