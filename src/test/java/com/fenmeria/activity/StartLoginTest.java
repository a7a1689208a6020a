/*
 * Drives the app's entry path under Robolectric: the launcher activity, the splash's hand-off to
 * login, and login itself for users added straight into storage. The tests check which role lands
 * on which activity and that a wrong password keeps the user on the login screen. They also check
 * that ticking remember hides the password row on a later login until the password changes, and
 * that automatic sale tax holds across two starts.
 */
package com.fenmeria.activity;

import static com.fenmeria.AppSession.addUser;
import static com.fenmeria.AppSession.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher leads to the login screen, where users made by user management log in by role. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    /**
     * Runs before every test, so each one starts from the same device state before adding its own
     * users.
     */
    @Before
    public void device() {
        AppSession.device();
    }

    @Test
    public void launcherLeadsToLoginAndTheCashierLandsOnTheCashRegister() {
        // Resolves the launcher activity from the manifest as the home screen would, instead of
        // assuming which class it is.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.fenmeria");
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(SplashScreenActivity.class.getName(), launcher);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advances the main looper's clock by 1.5 seconds so that work the splash posted with a
        // delay can run before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        addUser("Cashier Ayla", "4321", Constants.RoleCode.CASH_REGISTER);
        // Login is built from the exact intent the splash sent, so anything that intent carries
        // reaches it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        pick(login, "Cashier Ayla");
        // A cashier with a password shows the password row as soon as that user is picked.
        assertEquals(View.VISIBLE, login.findViewById(R.id.llPassword1).getVisibility());
        EditText password = login.findViewById(R.id.edtPassword);

        // A wrong password sets an error on the field and starts no activity.
        password.setText("1234");
        login.findViewById(R.id.btnLogin).performClick();
        assertNotNull(password.getError());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The right password starts the cashier activity and makes this user the current user in
        // AppData.
        password.setText("4321");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(CashierUserActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Cashier Ayla", AppData.user.getUsername());
    }

    @Test
    public void theEditionOffersItsRolesAndRemembersPasswords() {
        // The waiter has an empty password and the service user "77"; only the service user is
        // expected on this edition's carousel.
        addUser("Waiter Cem", "", Constants.RoleCode.WAITER);
        addUser("Service Deniz", "77", Constants.RoleCode.SERVICE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This edition is the cash register's: waiters log in on the waiter edition.
        assertFalse(offered(login).contains("Waiter Cem"));

        // Ticking remember before logging in is what lets the next login screen skip the password.
        pick(login, "Service Deniz");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("77");
        ((CheckBox) login.findViewById(R.id.cbRemember)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(ServiceUserActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A fresh login activity reads what was remembered: the password row is gone and the
        // button alone logs in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pick(again, "Service Deniz");
        assertEquals(View.GONE, again.findViewById(R.id.llPassword1).getVisibility());
        again.findViewById(R.id.btnLogin).performClick();
        assertEquals(ServiceUserActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The login screen scrolls; a changed password makes the remembered user type it again. */
    @Test
    public void aRememberedLoginIsForgottenAfterAPasswordChange() {
        addUser("Cashier Ece", "1234", Constants.RoleCode.CASH_REGISTER);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The report-problem button's grandparent must be a ScrollView, which is how the test
        // checks that the login form scrolls.
        assertTrue(login.findViewById(R.id.btnReportProblem).getParent().getParent() instanceof ScrollView);
        pick(login, "Cashier Ece");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("1234");
        ((CheckBox) login.findViewById(R.id.cbRemember)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        // The cashier screen is built from the intent login started, so its drawer and
        // change-password screen are the real ones.
        CashierUserActivity cashier = Robolectric.buildActivity(CashierUserActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        AppSession.idle();
        AppSession.closeDialogs();
        // Changes the password from 1234 to 4321 through the cashier's change-password screen,
        // typing the new value twice.
        cashier.navigationView.getMenu().performIdentifierAction(R.id.nav_change_password, 0);
        AppSession.idle();
        ((EditText) AppSession.view(cashier, R.id.txtCurrentPassword)).setText("1234");
        ((EditText) AppSession.view(cashier, R.id.txtNewPassword)).setText("4321");
        ((EditText) AppSession.view(cashier, R.id.txtNewPassword2)).setText("4321");
        AppSession.tap(cashier, R.id.confirm_button);

        // After the change the remembered login no longer applies, so the password row shows
        // again.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pick(again, "Cashier Ece");
        assertEquals(View.VISIBLE, again.findViewById(R.id.llPassword1).getVisibility());
    }

    /** On a new install sale tax is added automatically, on the next start too. */
    @Test
    public void saleTaxStaysAutomaticOnTheNextStart() {
        // The two builds play the first start and the next one; the flag is read after the second.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(AppData.isSaleTaxAutomatic);
    }

    /** The names on the carousel's pages, swiping through them. */
    private static List<String> offered(LoginActivity login) {
        // Names are kept once each, in the order the pages show them.
        List<String> names = new ArrayList<>();
        ViewPager carousel = login.findViewById(R.id.carouselPicker);
        // A ViewPager keeps only the current page and its neighbours as children, so each page is
        // made current in turn and the looper is idled to lay it out before its children are read.
        for (int i = 0; i < carousel.getAdapter().getCount(); i++) {
            carousel.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < carousel.getChildCount(); c++) {
                String name = ((TextView) carousel.getChildAt(c).findViewById(R.id.txtUserName)).getText().toString();
                // Neighbouring pages appear again as children at later positions, so names already
                // collected are skipped.
                if (!names.contains(name)) names.add(name);
            }
        }
        return names;
    }
}
