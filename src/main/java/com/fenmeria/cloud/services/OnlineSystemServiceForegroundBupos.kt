package com.fenmeria.cloud.services

/**
 * The online system service under its own class for the bupos flavor on Android versions before O.
 */
class OnlineSystemServiceForegroundBupos : OnlineSystemServiceForeground()
