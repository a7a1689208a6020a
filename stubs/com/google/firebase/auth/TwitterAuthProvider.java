// Stand-in for Firebase Auth (com.google.firebase.auth.TwitterAuthProvider): the id of the Twitter provider.
package com.google.firebase.auth;

public class TwitterAuthProvider {
    public static final String PROVIDER_ID = "twitter.com";
}
