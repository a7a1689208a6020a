package com.fenmeria.activity.quickorder

/**
 * Ties ScaleDialog to the quick order screen: the confirmed weight is written into the
 * fragment's special quantity button.
 */
class QuickOrderScaleListener(@JvmField val fragment: QuickOrderFragment)
