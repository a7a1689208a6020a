package com.fenmeria.activity.login

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.services.SettingsService

/**
 * Top-level form of LoginInteractorSyntheticHelpers.refreshTokenAndGetSettings for the cloud save
 * runnables.
 */
fun refreshTokenAndGetSettings(firebaseAuth: FirebaseAuth, forceRefresh: Boolean, cloudDataOperationRepository: CloudDataOperationRepository): SettingsService =
    LoginInteractorSyntheticHelpers.refreshTokenAndGetSettings(firebaseAuth, forceRefresh, cloudDataOperationRepository)
