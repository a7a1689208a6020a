// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.FirebaseUiException): a sign-in UI failure with its code.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    private final int errorCode;

    public FirebaseUiException(int code) {
        this(code, "Sign-in error " + code);
    }

    public FirebaseUiException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public FirebaseUiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
