// Stand-in for Firebase Auth (com.google.firebase.auth.GithubAuthProvider): the id of the GitHub provider.
package com.google.firebase.auth;

public class GithubAuthProvider {
    public static final String PROVIDER_ID = "github.com";
}
