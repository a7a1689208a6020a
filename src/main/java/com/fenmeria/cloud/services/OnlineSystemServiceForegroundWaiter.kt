package com.fenmeria.cloud.services

/**
 * The online system service under its own class for the waiter flavor on Android versions before O.
 */
class OnlineSystemServiceForegroundWaiter : OnlineSystemServiceForeground()
