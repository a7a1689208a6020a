// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.internal.ForegroundNotifier): knows whether the app is in the foreground.
package com.google.firebase.inappmessaging.internal;

public class ForegroundNotifier {
    private volatile boolean foreground;

    /** The app came to the foreground. */
    public static void updateInForegroundLambda(ForegroundNotifier notifier) {
        notifier.foreground = true;
    }
}
