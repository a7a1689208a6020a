package com.fenmeria.cloud.repositories;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.fenmeria.activity.login.LoginPresenter;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;

/**
 * The sign-in checks that the sign-in failure handlers (CloudDataSyncRepositoryLambda303) make on
 * the signed-in user and on an email that is already registered.
 */
public final class SignInProviders {
    private SignInProviders() {
    }

    /**
     * True when the flow lets an anonymous user be upgraded and the signed-in user is anonymous.
     */
    public static boolean canUpgradeAnonymous(FirebaseAuth auth, FlowParameters flowParameters) {
        FirebaseUser user = auth.getCurrentUser();
        return flowParameters.isAnonymousUpgradeEnabled() && user != null && user.isAnonymous();
    }

    /**
     * The providers that email signs in with and that the flow offers, best first; LoginPresenter
     * sorts them (its classId plays no part in that).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Task<List<String>> fetchSortedProviders(FirebaseAuth auth, FlowParameters flowParameters, String email) {
        Task methods = auth.fetchSignInMethodsForEmail(email);
        return (Task<List<String>>) methods.continueWithTask((Continuation) new LoginPresenter(flowParameters, 0));
    }
}
