// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.viewmodel.AuthViewModelBase): a step of a sign-in flow that publishes its outcome.
package com.firebase.ui.auth.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.data.model.Resource;
import com.google.firebase.auth.FirebaseAuth;

public abstract class AuthViewModelBase<T> extends AndroidViewModel {
    /**
     * Always the default app's instance in this stub, whereas the library takes it from the flow's
     * app when the step is created.
     */
    public FirebaseAuth mAuth = FirebaseAuth.getInstance();
    public FlowParameters mArguments;
    protected final MutableLiveData<Resource<T>> mOperation = new MutableLiveData<>();

    protected AuthViewModelBase(Application application) {
        super(application);
    }

    public void setResult(Resource<T> output) {
        mOperation.setValue(output);
    }
}
