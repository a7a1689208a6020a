package com.fenmeria.cloud.services

/**
 * Marker interface with no members, nested in this class.
 */
class OnlineSystemServiceForeground {
    interface ControlRezerveTable
}
