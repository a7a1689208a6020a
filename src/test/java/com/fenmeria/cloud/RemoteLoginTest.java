package com.fenmeria.cloud;

import static com.fenmeria.AppSession.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity;
import com.fenmeria.activity.SplashCloudCheckActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.util.SecurityUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The cloud account: a device signs in with the Google account of a cloud user and shows it on the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLoginTest {

    private static final String MAIL = "bar.terrace@mail.example";

    /** The sign-in stand-in keeps its user for the whole test run, as a device keeps it: sign out for the next test. */
    @After
    public void signOut() {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void cloudUserSignsInAndSeesTheAccount() throws Exception {
        IdleStateCheckFragmentAppCompactActivity screen = (IdleStateCheckFragmentAppCompactActivity) AppSession.loginAs("Service Deniz", Constants.RoleCode.SERVICE);
        // The account's cloud user, as the business's main device stored it.
        Map<String, Object> cloudUser = new HashMap<>();
        cloudUser.put("CLOUD_USERS", "Bar terrace");
        cloudUser.put("CLOUD_MAIL", MAIL);
        cloudUser.put("CLOUD_PATTERN", "r");
        cloudUser.put("FIREBASE_VERSION", "82");
        cloudUser.put("FIREBASE_APP_ID", "1:1047:android:5f0e1d2c");
        cloudUser.put("FIREBASE_PASSWORD", "7c1e9a");
        cloudUser.put("FIREBASE_INSTALL_REFERRER", "organic");
        cloudUser.put("RELEASE_APK_KEY_SHA1", "5F:0E:1D");
        FirebaseFirestore.getInstance().collection("_V2").document("CLOUD_USERS").collection(MAIL).document(MAIL).set(cloudUser);

        LoginRemoteUser login = Robolectric.buildActivity(LoginRemoteUser.class).setup().get();
        AppSession.tap(login, R.id.btnLogin);
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT, account(MAIL, "Deniz Kaya")));
        AppSession.idle();

        assertEquals("VALUE=Bar terrace", rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", Constants.SettingName.DEVICE_NAME.getDescription()).get(0));
        // The device joins the account: its mail and role are stored and its data is fetched.
        assertEquals("VALUE=" + MAIL, rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "mastermail").get(0));
        assertEquals("VALUE=Cashier", rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "USER_ROLE").get(0));
        assertEquals(SplashCloudCheckActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The service user opens the cloud account from the drawer.
        screen.navigationView.getMenu().performIdentifierAction(R.id.nav_account, 0);
        Intent toProfile = shadowOf(screen).getNextStartedActivity();
        Activity profile = Robolectric.buildActivity(AccountProfileActivity.class, toProfile).setup().get();
        assertEquals(MAIL, ((TextView) profile.findViewById(R.id.txt_account_email)).getText().toString());
    }

    @Test
    public void waiterAddedOnTheMainDeviceIsRefusedByThisEditionsRemoteSignIn() throws Exception {
        String business = "harbour.cafe@mail.example";
        String waiter = "waiter.ece@mail.example";
        // The main device, signed in with the business account, adds a waiter with a mail: the waiter's role slot goes to the cloud store.
        AppSession.device();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account(business, "Ayla Demir").getIdToken(), null));
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("mastermail", business);
        AppData.mainApplication.component.getUserService().insert(new User(-1L, "Waiter Ece", "", Constants.RoleCode.WAITER.getDescription(), 1, "", "", waiter),
                Constants.DataOperationAction.LOCALDB.getAction());
        AppSession.idle();
        FirebaseAuth.getInstance().signOut();
        assertEquals(business, FirebaseFirestore.getInstance().collection("_V2").document("CLOUD_USERS").collection(waiter).document("3")
                .get().getResult().getString("remoteMail"));

        // The remote device signs in with the waiter's account; the role slot is checked against the edition, and this
        // edition (reposPlay) is no waiter edition: signed out with the cloud user error, no role stored.
        LoginRemoteUser login = Robolectric.buildActivity(LoginRemoteUser.class).setup().get();
        AppSession.tap(login, R.id.btnLogin);
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT, account(waiter, "Ece Yilmaz")));
        AppSession.idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(login.getString(R.string.cloudUserError), AppSession.message());
        assertTrue(rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "USER_ROLE").isEmpty());
    }

    /** The profile screen changes the user's password once its current one is typed. */
    @Test
    public void theProfileChangesThePasswordAfterTheCurrentOne() throws Exception {
        AppSession.loginAs("Service Deniz", Constants.RoleCode.SERVICE);
        AppData.mainApplication.component.getUserService().update(AppData.user, "77", Constants.DataOperationAction.LOCALDB.getAction());
        AccountProfileActivity profile = Robolectric.buildActivity(AccountProfileActivity.class).setup().get();
        AppSession.tap(profile, R.id.btnPassword);
        ((EditText) AppSession.view(profile, R.id.txtCurrentPassword)).setText("77");
        ((EditText) AppSession.view(profile, R.id.txtNewPassword)).setText("78");
        ((EditText) AppSession.view(profile, R.id.txtNewPassword2)).setText("78");
        AppSession.tap(profile, R.id.confirm_button);
        assertEquals("PASSWORD=" + SecurityUtil.getHash("78", "SHA-256", "_56%rdr"), rows("SELECT PASSWORD FROM USER WHERE USER_NAME=?", "Service Deniz").get(0));
    }

    @Test
    public void backingOutOfTheAccountPickerStaysOnTheLoginScreen() {
        AppSession.device();
        LoginRemoteUser login = Robolectric.buildActivity(LoginRemoteUser.class).setup().get();
        AppSession.tap(login, R.id.btnLogin);
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        AppSession.idle();

        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** The account the Google account picker gives back, with its ID token. */
    private static GoogleSignInAccount account(String mail, String name) throws Exception {
        String claims = new JSONObject().put("sub", "1047").put("email", mail).put("name", name).toString();
        String idToken = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".c2ln";
        return GoogleSignInAccount.zab(new JSONObject().put("id", "1047").put("tokenId", idToken).put("email", mail)
                .put("displayName", name).put("expirationTime", Long.MAX_VALUE / 1000).put("obfuscatedIdentifier", "1047")
                .put("grantedScopes", new org.json.JSONArray()).toString());
    }
}
