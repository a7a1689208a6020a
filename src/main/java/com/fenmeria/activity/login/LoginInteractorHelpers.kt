package com.fenmeria.activity.login

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.LoggerUtil

/**
 * The name the cloud runnables use for the settings and failure helpers of
 * LoginInteractorSyntheticHelpers; every call is passed on unchanged.
 */
object LoginInteractorHelpers {

    /**
     * Starts a token refresh for the signed-in user and returns the settings service at once.
     */
    @JvmStatic
    fun refreshTokenAndGetSettings(firebaseAuth: FirebaseAuth, forceRefresh: Boolean, cloudDataOperationRepository: CloudDataOperationRepository): SettingsService =
        LoginInteractorSyntheticHelpers.refreshTokenAndGetSettings(firebaseAuth, forceRefresh, cloudDataOperationRepository)

    @JvmStatic
    fun getSettingsService(firebaseAuth: FirebaseAuth, forceRefresh: Boolean, cloudDataOperationRepository: CloudDataOperationRepository): SettingsService =
        LoginInteractorSyntheticHelpers.refreshTokenAndGetSettings(firebaseAuth, forceRefresh, cloudDataOperationRepository)

    /**
     * Records the failure and returns the cloud operation service, so the caller can mark its
     * operation unsent.
     */
    @JvmStatic
    fun logFailureAndGetService(e: Exception, loggerUtil: LoggerUtil, cause: Exception, message: String, cloudDataOperationRepository: CloudDataOperationRepository): CloudOperationService =
        LoginInteractorSyntheticHelpers.logExceptionAndGetService(e, loggerUtil, cause, message, cloudDataOperationRepository)
}
