package com.fenmeria.cloud;

import static com.fenmeria.AppSession.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.SplashCloudCheckActivity;
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground;
import com.fenmeria.model.AppData;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.firestore.FirebaseFirestore;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The cloud account: a new business signs in with its Google account and creates its cloud account. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {

    private static final String MAIL = "corner.cafe@mail.example";

    /** The sign-in stand-in keeps its user for the whole test run: sign out for the next test. */
    @After
    public void signOut() {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void newBusinessCreatesItsCloudAccount() throws Exception {
        Intent next = newBusiness(MAIL);
        assertEquals("VALUE=" + MAIL, rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "mastermail").get(0));
        assertEquals("VALUE=Admin", rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "USER_ROLE").get(0));
        assertEquals(SplashCloudCheckActivity.class.getName(), next.getComponent().getClassName());
        // The business's details go up under the account's mail as they are saved.
        AppData.cloudExecutorService.submit(() -> { }).get();
        AppSession.idle();
        assertEquals("Corner Cafe", FirebaseFirestore.getInstance().collection("_V2").document("USERS").collection(MAIL).document("DB_TABLES")
                .collection("RESTAURANT_DATA").document("1").get().getResult().getString("name"));

        // The new account's data goes up to the cloud store; the account is at the app's cloud version.
        upload(next);
        assertEquals("VALUE=216", rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "cloudappversion").get(0));
        assertEquals(MAIL, FirebaseFirestore.getInstance().collection("_V2").document("CLOUD_USERS").collection(MAIL).document("1")
                .get().getResult().getString("remoteMail"));
    }

    @Test
    public void existingAccountSignInOpensTheBusinessAsItsAdmin() throws Exception {
        String mail = "corner.bistro@mail.example";
        upload(newBusiness(mail));
        // A device of the same account: signed out, nothing of the account stored.
        signOut();
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("mastermail", "");
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("USER_ROLE", "");
        CreateAccountActivity screen = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        AppSession.closeDialogs();
        AppSession.tap(screen, R.id.existRePos);
        ((CheckBox) screen.findViewById(R.id.cbxkvkk)).setChecked(true);
        AppSession.tap(screen, R.id.google);
        pick(screen, mail);

        assertEquals("VALUE=" + mail, rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "mastermail").get(0));
        assertEquals("VALUE=Admin", rows("SELECT VALUE FROM SETTINGS WHERE NAME=?", "USER_ROLE").get(0));
    }

    @Test
    public void backOnTheSignInReturnsToTheNewOrExistingChoice() {
        AppSession.device();
        CreateAccountActivity screen = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        AppSession.closeDialogs();
        AppSession.tap(screen, R.id.existRePos);
        AppSession.tap(screen, R.id.getLoginTypesBack);
        assertTrue(screen.findViewById(R.id.newRePos).isShown());
        AppSession.tap(screen, R.id.existRePos);
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.findViewById(R.id.newRePos).isShown());
    }

    /** Creates a business on the account screen; gives the start of the screen that uploads its data. */
    private static Intent newBusiness(String mail) throws Exception {
        AppSession.device();
        playServices();
        CreateAccountActivity screen = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        AppSession.closeDialogs();
        AppSession.tap(screen, R.id.newRePos);
        pick(screen, mail);
        // No cloud data for this mail yet: the business's address dialog asks for its details.
        ((EditText) AppSession.view(screen, R.id.edt_firebase_login_restaurant_name)).setText("Corner Cafe");
        ((EditText) AppSession.view(screen, R.id.edt_firebase_login_restaurant_address)).setText("Harbour Street 4");
        ((EditText) AppSession.view(screen, R.id.edt_phone)).setText("5321234567");
        AppSession.tap(screen, R.id.btn_save);
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && !SplashCloudCheckActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    /** The account picker gives back the account. */
    private static void pick(CreateAccountActivity screen, String mail) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT, account(mail, "Ayla Demir")));
        AppSession.idle();
    }

    /** The splash screen starts the upload service (after the online system, which the new account starts), which runs. */
    private static void upload(Intent splashStart) {
        Activity splash = Robolectric.buildActivity(SplashCloudCheckActivity.class, splashStart).setup().get();
        Intent upload = shadowOf(splash).getNextStartedService();
        while (!SaveCloudDataServiceForeground.class.getName().equals(upload.getComponent().getClassName())) upload = shadowOf(splash).getNextStartedService();
        Robolectric.buildService(SaveCloudDataServiceForeground.class, upload).create().startCommand(0, 1);
        AppSession.idle();
    }

    /** Google Play services and the Play Store as a device has them: installed, signed by Google, up to date. */
    public static void playServices() throws Exception {
        Field certs = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
        certs.setAccessible(true);
        Object cert = ((Object[]) certs.get(null))[0];
        Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(cert));
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            p.versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE + 1000;
            p.signatures = new Signature[] {google};
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = name;
            p.applicationInfo.enabled = true;
            p.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        }
    }

    /** The account the Google account picker gives back, with its ID token. */
    public static GoogleSignInAccount account(String mail, String name) throws Exception {
        String claims = new JSONObject().put("sub", "2093").put("email", mail).put("name", name).toString();
        String idToken = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".c2ln";
        return GoogleSignInAccount.zab(new JSONObject().put("id", "2093").put("tokenId", idToken).put("email", mail)
                .put("displayName", name).put("expirationTime", Long.MAX_VALUE / 1000).put("obfuscatedIdentifier", "2093")
                .put("grantedScopes", new org.json.JSONArray()).toString());
    }
}
