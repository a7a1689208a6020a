// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.viewmodel.email.EmailLinkSignInHandler): the email link sign-in step.
package com.firebase.ui.auth.viewmodel.email;

import android.app.Application;

import com.firebase.ui.auth.viewmodel.SignInViewModelBase;

public class EmailLinkSignInHandler extends SignInViewModelBase {
    public EmailLinkSignInHandler(Application application) {
        super(application);
    }
}
