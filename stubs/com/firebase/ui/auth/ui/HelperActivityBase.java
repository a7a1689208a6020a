// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.ui.HelperActivityBase): a screen of the sign-in flow.
package com.firebase.ui.auth.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;

public abstract class HelperActivityBase extends AppCompatActivity {
    public AuthUI getAuthUI() {
        return AuthUI.getInstance();
    }
}
