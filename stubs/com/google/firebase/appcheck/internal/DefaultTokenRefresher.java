// Stand-in for Firebase App Check (com.google.firebase.appcheck.internal.DefaultTokenRefresher): counts the token refreshes it has run.
package com.google.firebase.appcheck.internal;

public class DefaultTokenRefresher {
    private int refreshCount;

    /** Runs one token refresh. */
    public static void constructorLambda(DefaultTokenRefresher refresher) {
        synchronized (refresher) {
            refresher.refreshCount++;
        }
    }
}
