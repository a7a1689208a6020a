// Stand-in for Firebase Auth (com.google.firebase.auth.PhoneAuthProvider): the id of the phone number provider.
package com.google.firebase.auth;

public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";
}
