package com.fenmeria.activity.quickorder

/**
 * One product category tab of the quick order pager.
 */
class SamplePagerItem(@JvmField val title: CharSequence, @JvmField val indicatorColor: Int)
