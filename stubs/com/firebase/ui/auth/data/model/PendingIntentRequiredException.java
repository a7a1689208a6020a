// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.data.model.PendingIntentRequiredException): the flow has to start a pending intent to go on.
package com.firebase.ui.auth.data.model;

import android.app.PendingIntent;

import com.firebase.ui.auth.FirebaseUiException;

public class PendingIntentRequiredException extends FirebaseUiException {
    private final int requestCode;
    private final PendingIntent pendingIntent;

    public PendingIntentRequiredException(int requestCode, PendingIntent pendingIntent) {
        super(0, "Pending intent required");
        this.requestCode = requestCode;
        this.pendingIntent = pendingIntent;
    }
}
