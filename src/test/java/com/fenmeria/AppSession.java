package com.fenmeria;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** For the job tests: the app started as its user starts it, and the user's taps. */
public final class AppSession {
    private AppSession() {
    }

    /** The device: an id, and notifications allowed when the app asks. */
    public static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f0e1d2c3b4a5968");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The same call as user management's save button for a new user. */
    public static void addUser(String name, String password, Constants.RoleCode role) {
        AppData.mainApplication.component.getUserService().insert(
                new User(-1L, name, password, role.getDescription(), 1), Constants.DataOperationAction.LOCALDB.getAction());
    }

    /** Adds a user without a password, logs in with it on the login screen and opens the main screen it leads to. */
    public static Activity loginAs(String name, Constants.RoleCode role) throws Exception {
        device();
        addUser(name, "", role);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pick(login, name);
        login.findViewById(R.id.btnLogin).performClick();
        Intent main = shadowOf(login).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
                .setup().get();
        idle();
        closeDialogs();
        return screen;
    }

    /** Swipes the login carousel to the user's page and taps it. */
    public static void pick(LoginActivity login, String name) {
        ViewPager carousel = login.findViewById(R.id.carouselPicker);
        for (int i = 0; i < carousel.getAdapter().getCount(); i++) {
            carousel.setCurrentItem(i, false);
            idle();
            for (int c = 0; c < carousel.getChildCount(); c++) {
                View page = carousel.getChildAt(c);
                if (name.equals(((TextView) page.findViewById(R.id.txtUserName)).getText().toString())) {
                    page.performClick();
                    return;
                }
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    /** Taps the shown view with this text (the topmost window first), or the nearest clickable parent. */
    public static void tap(Activity screen, String text) {
        View v = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) v = withText(dialog.getWindow().getDecorView(), text);
        if (v == null) v = withText(screen.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.performClick() && v.getParent() instanceof View) v = (View) v.getParent();
        idle();
    }

    /** Taps a view of the shown dialog, or of the screen when no dialog is shown. */
    public static void tap(Activity screen, int id) {
        view(screen, id).performClick();
        idle();
    }

    /** A view of the shown dialog, or of the screen when no dialog is shown. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity screen, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return (T) (v != null ? v : screen.findViewById(id));
    }

    /** The message of the shown one- or two-button dialog. */
    public static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Closes the dialogs the screens show on their own (notices, offers). */
    public static void closeDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a query on the app's database, each as "COLUMN=value" pairs joined by spaces. */
    public static List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = AppData.dbHelper.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) row.append(i > 0 ? " " : "").append(c.getColumnName(i)).append('=').append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private static View withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
