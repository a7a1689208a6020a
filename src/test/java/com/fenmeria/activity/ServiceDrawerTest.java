/*
 * Checks that a service-role user who logs in reaches the back office, and that each management
 * entry in its drawer shows a laid-out fragment. The test logs in through the shared session
 * helper. openAll then walks the fixed list of drawer ids in order on that one activity and checks
 * each screen it shows.
 */
package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.model.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back office: the service user lands on it, and each management entry of its drawer opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDrawerTest {

    /**
     * The ids are opened in this sequence on a single activity, so each step also switches away
     * from the entry opened before it; settings comes last.
     */
    private static final int[] ENTRIES = {R.id.nav_menu_management, R.id.nav_meal_management, R.id.nav_stock, R.id.nav_expenses,
            R.id.nav_customers, R.id.nav_tables, R.id.nav_users, R.id.nav_settings};

    private static void openAll(Activity screen) {
        // The cast below relies on this check: a login that lands elsewhere fails here with a
        // class mismatch rather than a ClassCastException.
        assertEquals(ServiceUserActivity.class, screen.getClass());
        ServiceUserActivity back = (ServiceUserActivity) screen;
        for (int id : ENTRIES) {
            back.navigationView.getMenu().performIdentifierAction(id, 0);
            AppSession.idle();
            AppSession.closeDialogs();
            Fragment shown = back.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            assertNotNull(shown);
            // A non-null view means the fragment was actually created and laid out in the frame,
            // not merely found.
            assertNotNull(shown.getView());
            // The title bar text must equal the drawer item's own title, so a screen that does not
            // set its title fails here.
            assertEquals(back.navigationView.getMenu().findItem(id).getTitle().toString(), back.txtTitle.getText().toString());
        }
    }

    @Test
    public void serviceUserOpensEveryManagementScreen() throws Exception {
        openAll(AppSession.loginAs("Service Deniz", Constants.RoleCode.SERVICE));
    }
}
