package com.fenmeria.activity.mealmanagement

import com.fenmeria.model.PropertyItem

/**
 * Result of the meal option dialog: the option group that was added, or, when nothing was added,
 * whatever the dialog ended with.
 */
interface MenuContentListener {
    fun selectedItem(mealId: Long, item: PropertyItem)

    fun selectedItem(mealId: Long, ob: Any?)
}
