package com.fenmeria.activity.tableorders

/**
 * The connection-error dialog buttons of MergeTableFragment (0 back to quick orders, 1 try again)
 * are handled by MergeTableDialogClickListener; this name refers to it.
 */
typealias MergeTableFragmentListener = MergeTableDialogClickListener
