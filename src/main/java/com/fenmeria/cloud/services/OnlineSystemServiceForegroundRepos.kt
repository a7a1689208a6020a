package com.fenmeria.cloud.services

/**
 * The online system service under its own class for the repos flavor on Android versions before O.
 */
class OnlineSystemServiceForegroundRepos : OnlineSystemServiceForeground()
