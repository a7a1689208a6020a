// Stand-in for Cloud Functions for Firebase (com.google.firebase.functions.HttpsCallableContext): who calls a function: the signed-in user's token and the app's instance id.
package com.google.firebase.functions;

class HttpsCallableContext {
    final String authToken;
    final String instanceIdToken;

    HttpsCallableContext(String authToken, String instanceIdToken) {
        this.authToken = authToken;
        this.instanceIdToken = instanceIdToken;
    }
}
