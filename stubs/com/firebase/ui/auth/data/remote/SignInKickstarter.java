// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.data.remote.SignInKickstarter): the first step of the sign-in flow.
package com.firebase.ui.auth.data.remote;

import android.app.Application;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.Resource;
import com.firebase.ui.auth.viewmodel.SignInViewModelBase;
import com.google.android.gms.tasks.Task;

public class SignInKickstarter extends SignInViewModelBase {
    public SignInKickstarter(Application application) {
        super(application);
    }

    /** The start-up work finished: its failure, or an empty success, is the step's outcome. */
    public void onStartComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            setResult(Resource.<IdpResponse>forSuccess(null));
        } else {
            setResult(Resource.<IdpResponse>forFailure(task.getException()));
        }
    }
}
