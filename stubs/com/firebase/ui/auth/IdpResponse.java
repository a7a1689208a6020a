// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.IdpResponse): who signed in, and with which provider.
package com.firebase.ui.auth;

import android.content.Intent;

import java.io.Serializable;

public class IdpResponse implements Serializable {
    static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    private final String email;
    private final String providerType;

    IdpResponse(String email, String providerType) {
        this.email = email;
        this.providerType = providerType;
    }

    /** The response a sign-in screen put in its result, or null. */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : (IdpResponse) resultIntent.getSerializableExtra(EXTRA_IDP_RESPONSE);
    }

    public String getEmail() {
        return email;
    }

    public String getProviderType() {
        return providerType;
    }
}
