// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.KickoffActivity1): a callback object holding the screen it belongs to.
package com.firebase.ui.auth;

public final class KickoffActivity1 {
    public final Object outer;

    public KickoffActivity1(Object outer) {
        this.outer = outer;
    }
}
