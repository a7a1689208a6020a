package com.fenmeria.activity.tableorders

/**
 * The connection-error dialog buttons of ChangeTableFragment (0 back to quick orders, 1 try
 * again) are handled by ChangeTableClickListener; this name refers to it.
 */
internal typealias ChangeTableFragmentListener = ChangeTableClickListener
