/*
 * Gives the cloud listeners a static entry point for logging a failed cloud operation.
 */
package com.fenmeria.activity.login

import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.services.CloudOperationService
import com.fenmeria.util.LoggerUtil

/**
 * Failure logging for the cloud operation listeners; passes on to LoginInteractorSyntheticHelpers.
 */
object LoginInteractorErrorLogger {

    /**
     * Called from Java as LoginInteractorErrorLogger.logExceptionAndGetService, without INSTANCE.
     */
    @JvmStatic
    fun logExceptionAndGetService(e: Exception, loggerUtil: LoggerUtil, cause: Exception, message: String, cloudDataOperationRepository: CloudDataOperationRepository): CloudOperationService =
        LoginInteractorSyntheticHelpers.logExceptionAndGetService(e, loggerUtil, cause, message, cloudDataOperationRepository)
}
