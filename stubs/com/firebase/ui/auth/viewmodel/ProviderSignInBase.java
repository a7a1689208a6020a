// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.viewmodel.ProviderSignInBase): signs in with one provider.
package com.firebase.ui.auth.viewmodel;

import com.firebase.ui.auth.ui.HelperActivityBase;
import com.google.firebase.auth.FirebaseAuth;

public abstract class ProviderSignInBase {
    public abstract void startSignIn(FirebaseAuth auth, HelperActivityBase activity, String providerId);
}
