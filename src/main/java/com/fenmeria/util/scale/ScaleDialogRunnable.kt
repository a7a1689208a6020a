package com.fenmeria.util.scale

/**
 * The name some screens use for the UI-thread task of ScaleDialogTask (class id 1: the connection
 * error dialog of the change table screen).
 */
typealias ScaleDialogRunnable = ScaleDialogTask
