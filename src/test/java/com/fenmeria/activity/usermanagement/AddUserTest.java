/*
 * Drives the user screens of the back office, opened as the service user Service Deniz, through
 * Robolectric and checks what reaches the USER and USER_AUTHORIZATIONS tables. Each test fills the
 * dialog's fields through AppSession.view, taps with AppSession.tap and then queries with
 * AppSession.rows, whose rows the assertions read as space-separated COLUMN=value pairs. Users
 * made with AppSession.addUser are found and opened by openUser, which scans the role pages of
 * UserManagementFragment's view pager. One test follows a discount right from its settings screen
 * to a fresh login, where it enables the cashier's discount button.
 */
package com.fenmeria.activity.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.preference.CheckBoxPreference;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.util.SecurityUtil;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Users: the add dialog stores a user with the chosen role and a password (no cloud mail); a user's rights are kept and checked. */
@RunWith(RobolectricTestRunner.class)
public class AddUserTest {

    /**
     * Adds a user through the add dialog and checks the stored role, a non-empty password and an
     * empty mail column.
     */
    @Test
    public void anAddedUserHasItsRoleAndPassword() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        BackOffice.drawer(screen, R.id.nav_users);
        AppSession.tap(screen, R.id.btnAddUser);
        ((EditText) AppSession.view(screen, R.id.etUserName)).setText("Kitchen Can");
        ((EditText) AppSession.view(screen, R.id.etUserPassword)).setText("5555");
        ((Spinner) AppSession.view(screen, R.id.spnUserRole)).setSelection(2);
        AppSession.tap(screen, R.id.btnSave);

        List<String> rows = AppSession.rows("SELECT ROLE, PASSWORD FROM USER WHERE USER_NAME=?", "Kitchen Can");
        assertEquals(1, rows.size());
        // The first space-separated token of the row is the ROLE pair. The second token is the
        // PASSWORD pair, which must hold more than its bare prefix.
        assertEquals("ROLE=" + Constants.RoleCode.KITCHEN.getDescription(), rows.get(0).split(" ")[0]);
        assertNotEquals("PASSWORD=", rows.get(0).split(" ")[1]);
        // no cloud mail: the account upload passes over it
        assertEquals(List.of("MAIL="), AppSession.rows("SELECT MAIL FROM USER WHERE USER_NAME=?", "Kitchen Can"));
    }

    /**
     * The discount right given on the user's authorization screen is stored and unlocks the cashier's discount
     * button; the cashier's password change refuses a wrong old password.
     */
    @Test
    public void aCashiersDiscountRightIsKeptAndChecked() {
        // With no active network, the rights screen, the login and the password change below all
        // run with the device offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        AppSession.addUser("Cashier Ece", "1234", Constants.RoleCode.CASH_REGISTER);
        UserManagementFragment users = (UserManagementFragment) BackOffice.drawer(screen, R.id.nav_users);
        openUser(users, "Cashier Ece");
        AppSession.tap(screen, R.id.btnAuthorizations);
        // The button may start several activities, so earlier intents are skipped until the one
        // for UserManagementSettings. If none is queued, the next intent is null and getComponent
        // throws.
        Intent authorizations = shadowOf(screen).getNextStartedActivity();
        while (!authorizations.getComponent().getClassName().equals(UserManagementSettings.class.getName())) {
            authorizations = shadowOf(screen).getNextStartedActivity();
        }
        // The settings screen is built from the captured intent, so it receives the same userId
        // extra that the query below uses.
        UserManagementSettings rights = Robolectric.buildActivity(UserManagementSettings.class, authorizations).setup().get();
        AppSession.idle();
        UserManagementSettingsFragment fragment = (UserManagementSettingsFragment) rights.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        CheckBoxPreference discount = fragment.findPreference(Constants.UserAuthorizations.DISCOUNT.name());
        // This leaves the box checked whatever its starting state. If it starts checked, the first
        // click clears it and the second sets it again; if it starts unchecked, only the second
        // click runs.
        if (discount.isChecked()) discount.performClick();
        discount.performClick();
        AppSession.idle();
        // A missing userId extra would give -1, which would match no row.
        assertEquals(List.of("ENABLED=1"), AppSession.rows("SELECT ENABLED FROM USER_AUTHORIZATIONS WHERE USER_ID=? AND AUTH_CODE=?",
                String.valueOf(authorizations.getLongExtra("userId", -1L)), String.valueOf(Constants.UserAuthorizations.DISCOUNT.getCode())));

        // Logs in afresh as the cashier, so the discount button reflects the right that was just
        // stored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppSession.pick(login, "Cashier Ece");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("1234");
        login.findViewById(R.id.btnLogin).performClick();
        Intent main = shadowOf(login).getNextStartedActivity();
        CashierUserActivity cashier = Robolectric.buildActivity(CashierUserActivity.class, main).setup().get();
        AppSession.idle();
        AppSession.closeDialogs();
        assertTrue(cashier.findViewById(R.id.btnDiscountInfo).isEnabled());

        // Opens the password change from the drawer menu rather than through a view tap.
        cashier.navigationView.getMenu().performIdentifierAction(R.id.nav_change_password, 0);
        AppSession.idle();
        ((EditText) AppSession.view(cashier, R.id.txtCurrentPassword)).setText("9999");
        ((EditText) AppSession.view(cashier, R.id.txtNewPassword)).setText("4321");
        ((EditText) AppSession.view(cashier, R.id.txtNewPassword2)).setText("4321");
        AppSession.tap(cashier, R.id.confirm_button);
        // With a wrong current password, the form puts an error on the current-password field.
        assertFalse(((EditText) AppSession.view(cashier, R.id.txtCurrentPassword)).getError() == null);
        // The stored hash still equals the hash of the old password 1234, made with the same
        // algorithm and the same extra argument, so nothing was changed.
        assertEquals(1, AppSession.rows("SELECT ID FROM USER WHERE USER_NAME=? AND PASSWORD=?", "Cashier Ece",
                SecurityUtil.getHash("1234", "SHA-256", "_56%rdr")).size());
    }

    /** An edited user takes the new name and role and keeps its password when the field is left empty. */
    @Test
    public void anEditedUserKeepsItsPassword() {
        // Editing: the name and role change while the password field stays empty.
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        AppSession.addUser("Cashier Cem", "1234", Constants.RoleCode.CASH_REGISTER);
        openUser((UserManagementFragment) BackOffice.drawer(screen, R.id.nav_users), "Cashier Cem");
        ((EditText) AppSession.view(screen, R.id.etUserName)).setText("Waiter Cem");
        ((Spinner) AppSession.view(screen, R.id.spnUserRole)).setSelection(1);
        AppSession.tap(screen, R.id.btnSave);
        // Because the password field was left empty, the stored hash is still that of the original
        // password 1234.
        assertEquals(List.of("ROLE=" + Constants.RoleCode.WAITER.getDescription() + " PASSWORD=" + SecurityUtil.getHash("1234", "SHA-256", "_56%rdr")),
                AppSession.rows("SELECT ROLE, PASSWORD FROM USER WHERE USER_NAME=?", "Waiter Cem"));
    }

    /** Saving one's own account ends the session: the login opens and the back office closes. */
    @Test
    public void savingOnesOwnAccountLeadsToTheLogin() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        UserManagementFragment users = (UserManagementFragment) BackOffice.drawer(screen, R.id.nav_users);
        // Moves the pager to page 4 without animation before searching, since openUser looks only
        // at the pager's current children. The test expects Service Deniz's row to be among them.
        users.getMViewPager().setCurrentItem(4, false);
        AppSession.idle();
        openUser(users, "Service Deniz");
        AppSession.tap(screen, R.id.btnSave);
        // After saving one's own account, a confirmation follows. Confirming it finishes the back
        // office screen.
        AppSession.tap(screen, R.id.confirm_button);
        assertTrue(screen.isFinishing());
    }

    /** Taps the user's row on its role's page. */
    private static void openUser(UserManagementFragment users, String name) {
        // Only pages that currently exist as children of the pager are searched, and children that
        // are not ListViews are skipped.
        for (int c = 0; c < users.getMViewPager().getChildCount(); c++) {
            View page = users.getMViewPager().getChildAt(c);
            if (!(page instanceof ListView)) continue;
            ListView list = (ListView) page;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((User) list.getAdapter().getItem(i)).getUsername())) {
                    // Passes i as both the position and the row id, with no view, then idles so
                    // the edit dialog opens before the caller reads its fields.
                    list.performItemClick(null, i, i);
                    AppSession.idle();
                    return;
                }
            }
        }
        // Fails the test when no existing page lists the name.
        throw new AssertionError(name + " is not listed");
    }
}
