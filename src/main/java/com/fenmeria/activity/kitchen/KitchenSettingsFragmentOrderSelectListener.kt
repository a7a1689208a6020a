package com.fenmeria.activity.kitchen

/**
 * The order-select dialog listener is branch 9 of KitchenSettingsFragment$$ExternalSyntheticLambda2,
 * built by its (HashMap, OnProcessFinishedListener) constructor; this name refers to it.
 */
typealias KitchenSettingsFragmentOrderSelectListener = `KitchenSettingsFragment$$ExternalSyntheticLambda2`
