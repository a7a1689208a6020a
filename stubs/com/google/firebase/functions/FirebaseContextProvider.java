// Stand-in for Cloud Functions for Firebase (com.google.firebase.functions.FirebaseContextProvider): works out who calls a function.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.UUID;

public class FirebaseContextProvider {
    /** This app instance's id. */
    private final String instanceId = UUID.randomUUID().toString();

    /** The call context: the signed-in user's ID token (null when nobody is signed in) and the instance id. */
    Task<Object> getContext() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        final Task<String> authTask = user == null ? Tasks.forResult((String) null)
                : user.getIdToken(false).continueWith(task -> task.getResult().getToken());
        final Task<String> instanceIdTask = Tasks.forResult(instanceId);
        return Tasks.whenAll(authTask, instanceIdTask)
                .onSuccessTask(unused -> buildContext(authTask, this, instanceIdTask, unused));
    }

    /** Builds the call context once the auth token and instance id tasks are done. */
    public static Task<Object> buildContext(Task authTask, FirebaseContextProvider provider, Task instanceIdTask, Void unused) {
        return Tasks.forResult((Object) new HttpsCallableContext((String) authTask.getResult(), (String) instanceIdTask.getResult()));
    }
}
