// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.ErrorCodes): sign-in UI error codes.
package com.firebase.ui.auth;

public final class ErrorCodes {
    /** The app is set up wrongly, e.g. none of the user's sign-in methods is offered. */
    public static final int DEVELOPER_ERROR = 3;

    private ErrorCodes() {
    }
}
