/*
 * Handles failures for four unrelated tasks in one listener, with classId selecting how owner,
 * value and extra are cast. Branch 0 advances the menu image download counter, branch 1 finishes a
 * failed email-link sign-in, branch 2 handles a failed email provider step, and the default branch
 * handles a failed social provider sign-in. In the sign-in branches, account collisions go to a
 * merge or to a provider lookup, and other errors become a failure Resource on the handler.
 */
package com.fenmeria.cloud.repositories

import android.app.Application
import android.util.Log
import androidx.core.view.`DifferentialMotionFlingController$$ExternalSyntheticLambda0`
import androidx.core.widget.ScrollerCompat
import com.firebase.ui.auth.FirebaseUiException
import com.firebase.ui.auth.IdpResponse
import com.firebase.ui.auth.data.model.FlowParameters
import com.firebase.ui.auth.data.model.Resource
import com.firebase.ui.auth.util.FirebaseAuthError
import com.firebase.ui.auth.util.data.EmailLinkPersistenceManager
import com.firebase.ui.auth.viewmodel.email.EmailLinkSignInHandler
import com.firebase.ui.auth.viewmodel.email.EmailProviderResponseHandler
import com.firebase.ui.auth.viewmodel.idp.SocialProviderResponseHandler
import com.firebase.ui.auth.viewmodel.idp.`SocialProviderResponseHandler$$ExternalSyntheticLambda3`
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.activity.ToastAndFailureLogging
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImpLambda4
import com.fenmeria.util.VoteHelperLambda7
import kotlin.jvm.internal.Ref

/**
 * Failure listener shared by menu image download and several sign-in flows; [classId] selects the flow.
 */
class CloudDataSyncRepositoryLambda303(
    private val owner: Any?,
    private val classId: Int,
    private val value: Any?,
    private val extra: Any?
) :
    OnFailureListener {

    /**
     * Fixes classId at 2, with the email as value and the password as extra.
     */
    constructor(
        handler: EmailProviderResponseHandler,
        compat: ScrollerCompat?,
        email: String,
        password: String
    ) : this(handler, 2, email, password)

    override fun onFailure(e: Exception) {
        when (classId) {
            0 -> {
                val repository = owner as CloudDataSyncRepository
                val index = value as Ref.IntRef
                val snapshot = extra as QuerySnapshot
                ToastAndFailureLogging.logFailure(
                    "getMenuImageState Failed ",
                    e,
                    repository.log
                )
                // The counter advances on failure as well, so the stage can still complete. With 8
                // menu documents, the failure that brings the counter to 8 marks getMenuImageState
                // Completed.
                index.element = index.element + 1
                if (index.element == snapshot.size()) {
                    repository.getSettingsService().insertOrUpdate("getMenuImageState", "Completed")
                    repository.log.info("SuccessFull -> getMenusFromCloudForImages")
                }
            }
            1 -> {
                val handler = owner as EmailLinkSignInHandler
                val authCredential = extra as AuthCredential
                val applicationContext: Application = handler.getApplication()
                // Persisted email-link data is cleared before any branching, so it is gone
                // whichever result is reported.
                EmailLinkPersistenceManager.clearAllData(applicationContext)
                // A collision means the credential belongs to an existing account, so the merge
                // path receives it instead of a plain failure.
                if ((e is FirebaseAuthUserCollisionException)) {
                    handler.handleMergeFailure(authCredential)
                } else {
                    handler.setResult(Resource.forFailure(e))
                }
            }
            2 -> {
                val handler = owner as EmailProviderResponseHandler
                val email = value as String
                val password = extra as String
                if ((e is FirebaseAuthUserCollisionException)) {
                    // The email credential is rebuilt and handed to the merge path only when the
                    // current anonymous user can be upgraded.
                    val anonymous: Boolean = SignInProviders.canUpgradeAnonymous(
                        handler.mAuth,
                        handler.mArguments as FlowParameters
                    )
                    if (anonymous) {
                        val credential: AuthCredential = EmailAuthProvider.getCredential(
                            email,
                            password
                        )
                        handler.handleMergeFailure(credential)
                    } else {
                        Log.w(
                            "EmailProviderResponseHa",
                            "Got a collision error during a non-upgrade flow",
                            e
                        )
                        // Otherwise, the providers already linked to this email are fetched and
                        // the welcome-back flow starts with the email; lookup failures go to
                        // VoteHelperLambda7 with classId 6.
                        SignInProviders.fetchSortedProviders(
                            handler.mAuth,
                            handler.mArguments as FlowParameters,
                            email
                        ).continueWithTask(
                            `DifferentialMotionFlingController$$ExternalSyntheticLambda0`(9)
                        )
                            .addOnSuccessListener(
                                EmailProviderResponseHandler.StartWelcomeBackFlow(
                                    handler,
                                    email
                                )
                            )
                            .addOnFailureListener(VoteHelperLambda7(handler, 6))
                    }
                } else {
                    handler.setResult(Resource.forFailure(e))
                }
            }
            else -> {
                val handler = owner as SocialProviderResponseHandler
                val result = value as IdpResponse
                val credential = extra as AuthCredential
                // The condition groups as (disabled-user error) or (any invalid-user exception),
                // so an invalid-user exception maps to FirebaseUiException(12) whatever its error
                // code.
                if ((e is FirebaseAuthException) && (FirebaseAuthError.fromException(e) == FirebaseAuthError.ERROR_USER_DISABLED)
                    || e is FirebaseAuthInvalidUserException
                ) {
                    handler.setResult(Resource.forFailure(FirebaseUiException(12)))
                } else {
                    if ((e is FirebaseAuthUserCollisionException)) {
                        val email: String? = result.getEmail()
                        // The provider lookup needs the email from the identity provider response;
                        // without it, the original collision error is reported.
                        if ((email == null)) {
                            handler.setResult(Resource.forFailure(e))
                        } else {
                            // Providers found for the email go, together with the response and
                            // credential, to CloudDevicesSyncAndStatusServiceImpLambda4 with
                            // classId 1.
                            SignInProviders.fetchSortedProviders(
                                handler.mAuth,
                                handler.mArguments as FlowParameters,
                                email
                            )
                                .addOnSuccessListener(
                                    CloudDevicesSyncAndStatusServiceImpLambda4(
                                        handler,
                                        1,
                                        result,
                                        credential
                                    )
                                )
                                .addOnFailureListener(`SocialProviderResponseHandler$$ExternalSyntheticLambda3`(handler, 0))
                        }
                    } else {
                        // Every other error is passed through unchanged as a failure Resource.
                        handler.setResult(Resource.forFailure(e))
                    }
                }
            }
        }
    }

}
