// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.AuthUI): the sign-in UI's entry, tied to the default Firebase app.
package com.firebase.ui.auth;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public final class AuthUI {
    private static AuthUI instance;

    public final FirebaseAuth mAuth = FirebaseAuth.getInstance();

    private AuthUI() {
    }

    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    /** The application context of the default Firebase app. */
    public static Context getApplicationContext() {
        return FirebaseApp.getInstance().getApplicationContext();
    }

    /** A sign-in provider offered by the UI. */
    public static final class IdpConfig {
        private final String providerId;

        public IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }
    }
}
