// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.viewmodel.SignInViewModelBase): a sign-in step whose outcome is the signed-in response.
package com.firebase.ui.auth.viewmodel;

import android.app.Application;

import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.Resource;
import com.google.firebase.auth.AuthCredential;

public abstract class SignInViewModelBase extends AuthViewModelBase<IdpResponse> {
    protected SignInViewModelBase(Application application) {
        super(application);
    }

    /** The credential belongs to another account: the flow ends with a merge conflict (code 5). */
    public void handleMergeFailure(AuthCredential credential) {
        setResult(Resource.<IdpResponse>forFailure(new FirebaseUiException(5,
                "The " + credential.getProvider() + " credential belongs to another account.")));
    }
}
