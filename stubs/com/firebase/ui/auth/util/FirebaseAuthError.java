// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.util.FirebaseAuthError): Firebase Auth error codes.
package com.firebase.ui.auth.util;

import com.google.firebase.auth.FirebaseAuthException;

public enum FirebaseAuthError {
    /**
     * Only these two codes exist in this stub, unlike the library's enum, so any other error code
     * maps to ERROR_UNKNOWN.
     */
    ERROR_USER_DISABLED,
    ERROR_UNKNOWN;

    public static FirebaseAuthError fromException(FirebaseAuthException e) {
        for (FirebaseAuthError error : values()) {
            if (error.name().equals(e.getErrorCode())) {
                return error;
            }
        }
        return ERROR_UNKNOWN;
    }
}
