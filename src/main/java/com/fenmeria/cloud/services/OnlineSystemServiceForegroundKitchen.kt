package com.fenmeria.cloud.services

/**
 * The online system service under its own class for the kitchen flavor on Android versions before O.
 */
class OnlineSystemServiceForegroundKitchen : OnlineSystemServiceForeground()
