package com.fenmeria.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.model.Constants;
import java.time.Duration;
import org.robolectric.Robolectric;

/** For the back office's job tests: a user logs in and lands on the back office at its settings, then picks drawer entries. */
public final class BackOffice {
    private BackOffice() {
    }

    /** Logs in with a new user without a password, as the settings shortcut opens the back office. */
    public static ServiceUserActivity open(String name, Constants.RoleCode role) {
        AppSession.device();
        AppSession.addUser(name, "", role);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppSession.pick(login, name);
        login.findViewById(R.id.btnLogin).performClick();
        Intent main = shadowOf(login).getNextStartedActivity().putExtra("goSettings", 1);
        ServiceUserActivity screen = Robolectric.buildActivity(ServiceUserActivity.class, main).setup().get();
        AppSession.idle();
        AppSession.closeDialogs();
        return screen;
    }

    /** Picks the drawer entry and returns the screen it shows, once laid out. */
    public static Fragment drawer(ServiceUserActivity screen, int itemId) {
        screen.navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppSession.closeDialogs();
        return screen.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
