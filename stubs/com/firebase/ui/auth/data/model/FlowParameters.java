// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.data.model.FlowParameters): the providers a sign-in flow offers.
package com.firebase.ui.auth.data.model;

import com.firebase.ui.auth.AuthUI;

import java.util.List;

public class FlowParameters {
    public final List<AuthUI.IdpConfig> providers;
    /** Whether a signed-in anonymous user may be upgraded to the account signed in with. */
    public boolean enableAnonymousUpgrade;

    public FlowParameters(List<AuthUI.IdpConfig> providers) {
        this.providers = providers;
    }

    public boolean isAnonymousUpgradeEnabled() {
        return enableAnonymousUpgrade;
    }
}
