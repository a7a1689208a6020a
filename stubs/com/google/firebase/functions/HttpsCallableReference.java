// Stand-in for Cloud Functions for Firebase (com.google.firebase.functions.HttpsCallableReference): a function that can be called.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class HttpsCallableReference {
    private final FirebaseFunctions functions;
    private final String name;

    HttpsCallableReference(FirebaseFunctions functions, String name) {
        this.functions = functions;
        this.name = name;
    }

    /** Calls the function without data; fails when the server has no function of that name. */
    public Task<HttpsCallableResult> call() {
        final FirebaseFunctions.Function function = functions.functions.get(name);
        if (function == null) {
            return Tasks.forException(new FirebaseException("NOT_FOUND: no function named " + name));
        }
        return functions.contextProvider.getContext().continueWith(task ->
                new HttpsCallableResult(function.call(null, (HttpsCallableContext) task.getResult())));
    }
}
