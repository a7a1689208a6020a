package com.fenmeria.util

import com.firebase.ui.auth.data.model.Resource
import com.firebase.ui.auth.viewmodel.email.EmailProviderResponseHandler
import com.google.android.gms.tasks.OnFailureListener

/**
 * classId 6: the providers of an email could not be fetched during sign-in, so the email sign-in
 * handler ends with that failure.
 */
class VoteHelperLambda7(
    private val handler: Any,
    private val classId: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        (handler as EmailProviderResponseHandler).setResult(Resource.forFailure(e))
    }
}
