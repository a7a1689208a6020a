// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.viewmodel.idp.SocialProviderResponseHandler): the sign-in step of a social provider.
package com.firebase.ui.auth.viewmodel.idp;

import android.app.Application;

import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.Resource;
import com.firebase.ui.auth.viewmodel.SignInViewModelBase;

public class SocialProviderResponseHandler extends SignInViewModelBase {
    public SocialProviderResponseHandler(Application application) {
        super(application);
    }

    /** The account has to sign in with provider first before the response's provider can be linked. */
    public void startWelcomeBackFlowForLinking(String provider, IdpResponse response) {
        setResult(Resource.<IdpResponse>forFailure(new FirebaseUiException(0,
                "Sign in with " + provider + " to link " + response.getProviderType() + ".")));
    }
}
