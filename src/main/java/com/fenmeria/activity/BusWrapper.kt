package com.fenmeria.activity

import com.squareup.otto.Bus

/**
 * Holds the event bus of a screen; the screen registers itself on bus while it is visible.
 */
class BusWrapper(@JvmField val bus: Bus)
