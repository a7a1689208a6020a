// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth): signs users in against an in-memory user table; nobody is signed in until the app's flow signs in.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    /** The users known to this process, by email. */
    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    /** The password of each email user. */
    private final Map<String, String> passwords = new HashMap<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * A password credential signs in the user with that email and password; the first sign-in with
     * an email adds it to the table with its password. A Google credential
     * signs in the person named in its ID token (a JWT whose payload holds sub, email, name and
     * picture), adding them to the table the first time.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        synchronized (this) {
            if (credential instanceof EmailAuthCredential) {
                EmailAuthCredential email = (EmailAuthCredential) credential;
                user = usersByEmail.get(email.email);
                if (user == null) {
                    user = new FirebaseUser(newUid(), email.email, null, null);
                    usersByEmail.put(email.email, user);
                    passwords.put(email.email, email.password);
                } else if (!email.password.equals(passwords.get(email.email))) {
                    return Tasks.forException(new FirebaseAuthException("ERROR_WRONG_PASSWORD",
                            "The password is invalid or the user does not have a password."));
                }
            } else {
                JSONObject claims = claims(((GoogleAuthCredential) credential).idToken);
                String email = claims == null ? null : claims.optString("email", null);
                if (email == null) {
                    return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL",
                            "The supplied auth credential is malformed or has expired."));
                }
                user = usersByEmail.get(email);
                if (user == null) {
                    String picture = claims.optString("picture", null);
                    user = new FirebaseUser(newUid(), email,
                            claims.optString("name", null), picture == null ? null : Uri.parse(picture));
                    usersByEmail.put(email, user);
                }
            }
            currentUser = user;
        }
        final FirebaseUser signedIn = user;
        return Tasks.forResult(() -> signedIn);
    }

    /**
     * The sign-in methods of an email in the user table: "password" for an email user, "google.com"
     * for one who signed in with Google; none for an unknown email.
     */
    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        final List<String> methods = new ArrayList<>();
        synchronized (this) {
            if (passwords.containsKey(email)) {
                methods.add(EmailAuthProvider.PROVIDER_ID);
            } else if (usersByEmail.containsKey(email)) {
                methods.add(GoogleAuthProvider.PROVIDER_ID);
            }
        }
        return Tasks.forResult(() -> methods);
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    /** The payload of a JWT, or null when the token is not one. */
    private static JSONObject claims(String idToken) {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }
}
