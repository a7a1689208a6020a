// Stand-in for Google Sign-In (play-services-auth) (com.google.android.gms.auth.api.signin.GoogleSignInClient): starts the Google account picker and signs out of it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** The sign-in screen's action; its result carries the picked account under EXTRA_ACCOUNT. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("config", options);
    }

    /** No account stays picked between sign-ins, so signing out only completes. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
