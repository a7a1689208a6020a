// Stand-in for Cloud Functions for Firebase (com.google.firebase.functions.FirebaseFunctions): callable functions run in-process; the server's one function here is getTime.
package com.google.firebase.functions;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFunctions {
    /** A callable function of the server: its answer for the data sent, given who calls. */
    interface Function {
        Object call(Object data, HttpsCallableContext context) throws Exception;
    }

    private static FirebaseFunctions instance;

    final FirebaseContextProvider contextProvider = new FirebaseContextProvider();
    final Map<String, Function> functions = new HashMap<>();

    private FirebaseFunctions() {
        // getTime answers with the server's clock, in milliseconds since the epoch.
        functions.put("getTime", (data, context) -> System.currentTimeMillis());
    }

    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) {
            instance = new FirebaseFunctions();
        }
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }
}
