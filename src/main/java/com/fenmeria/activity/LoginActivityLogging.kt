package com.fenmeria.activity

import org.slf4j.Logger

/**
 * Failure logging for the cloud sync listeners: the message followed by the exception.
 */
object LoginActivityLogging {

    @JvmStatic
    fun logError(message: String, exception: Throwable?, log: Logger) {
        log.error(message + exception)
    }

    @JvmStatic
    fun logFailure(message: String, exception: Throwable?, log: Logger) {
        log.error(message + exception?.message)
    }
}
