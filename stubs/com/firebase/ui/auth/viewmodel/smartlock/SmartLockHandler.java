// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.viewmodel.smartlock.SmartLockHandler): the step that saves the signed-in credential.
package com.firebase.ui.auth.viewmodel.smartlock;

import android.app.Application;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.viewmodel.AuthViewModelBase;

public class SmartLockHandler extends AuthViewModelBase<IdpResponse> {
    /** The response whose credential is saved. */
    public IdpResponse mResponse;

    public SmartLockHandler(Application application) {
        super(application);
    }
}
