// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.ui.idp.WelcomeBackIdpPrompt): asks the user to sign in with the provider their email uses.
package com.firebase.ui.auth.ui.idp;

import com.firebase.ui.auth.ui.AppCompatBase;
import com.firebase.ui.auth.viewmodel.ProviderSignInBase;

public class WelcomeBackIdpPrompt extends AppCompatBase {
    public ProviderSignInBase mProvider;
}
