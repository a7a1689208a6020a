// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.viewmodel.email.EmailProviderResponseHandler): the email and password sign-in step.
package com.firebase.ui.auth.viewmodel.email;

import android.app.Application;

import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.Resource;
import com.firebase.ui.auth.viewmodel.SignInViewModelBase;
import com.google.android.gms.tasks.OnSuccessListener;

public class EmailProviderResponseHandler extends SignInViewModelBase {
    public EmailProviderResponseHandler(Application application) {
        super(application);
    }

    /** The email is registered with another provider: the user has to sign in with that one. */
    public static class StartWelcomeBackFlow implements OnSuccessListener<String> {
        private final EmailProviderResponseHandler handler;
        private final String email;

        public StartWelcomeBackFlow(EmailProviderResponseHandler handler, String email) {
            this.handler = handler;
            this.email = email;
        }

        @Override
        public void onSuccess(String provider) {
            handler.setResult(Resource.<IdpResponse>forFailure(new FirebaseUiException(0,
                    email + " signs in with " + provider + ".")));
        }
    }
}
