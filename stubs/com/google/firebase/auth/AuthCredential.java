// Stand-in for Firebase Auth (com.google.firebase.auth.AuthCredential): proof of identity from a sign-in provider.
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {
    }

    public abstract String getProvider();
}
