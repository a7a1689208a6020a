// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuthInvalidUserException): the user does not exist or cannot sign in.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
