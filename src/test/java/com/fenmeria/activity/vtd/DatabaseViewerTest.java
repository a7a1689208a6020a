/*
 * Opens the database item of the back office drawer as the service user and follows the viewer's
 * screens through the intents each one starts. Each next screen is built from its intent by
 * started, and its table view is searched for a cell text by shows. The viewer works on a file
 * named copy.db beside the app's databases. One test removes that copy to check that a failed save
 * on leaving keeps the table screen open.
 */
package com.fenmeria.activity.vtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The database item of the drawer copies the app database and shows a table's rows. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseViewerTest {

    /**
     * Checks that the copy has the app database's size, that the USER table lists the service
     * user, and that a failed write-back blocks leaving.
     */
    @Test
    public void theViewerCopiesTheDatabaseAndShowsTheUsers() throws Exception {
        Activity main = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_database, 0);
        Opened_Database_Activity viewer = (Opened_Database_Activity) started(main);

        // The copy lies in the directory of the app's database files, found through the path of a
        // database named vtd.
        File copy = new File(viewer.getDatabasePath("vtd").getParent(), "copy.db");
        assertTrue(copy.length() > 0);
        // Equal byte lengths show that the whole database file was copied.
        assertEquals(AppData.databasePath.length(), copy.length());

        // Tapping the text USER picks that table, and the dialog's OK button opens it.
        AppSession.tap(viewer, "USER");
        AppSession.tap(viewer, R.id.dialog_btn_ok);
        Opened_Table_Activity table = (Opened_Table_Activity) started(viewer);
        assertEquals("USER", ((TextView) table.findViewById(R.id.text_tableName)).getText().toString());
        assertTrue(shows(table.findViewById(R.id.table), "Service Deniz"));

        // Leaving with a change asks to save it; when the copy cannot be written back, the screen stays open.
        table.haveAnyChanging = true;
        assertTrue(copy.delete());
        table.onBackPressed();
        AppSession.tap(table, R.id.dialog_btn_ok);
        assertFalse(table.isFinishing());
    }

    @Test
    public void aTableWithAPictureShowsItAsBlob() throws Exception {
        Activity main = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        // A menu with a picture: its IMAGE column holds a blob.
        AppData.dbHelper.getWritableDatabase().execSQL("INSERT INTO MENU (MENU_NAME, PRICE, IMAGE, ENABLED) VALUES (?, ?, ?, 1)", new Object[]{"Lunch box", 1500, new byte[]{1, 2, 3}});
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_database, 0);
        Opened_Database_Activity viewer = (Opened_Database_Activity) started(main);
        AppSession.tap(viewer, "MENU");
        AppSession.tap(viewer, R.id.dialog_btn_ok);
        Opened_Table_Activity table = (Opened_Table_Activity) started(viewer);
        assertTrue(shows(table.findViewById(R.id.table), "Lunch box"));
        // The cell of a blob column shows the text BLOB instead of its bytes.
        assertTrue(shows(table.findViewById(R.id.table), "BLOB"));
    }

    /**
     * Builds and sets up the activity named by the next intent that from started, then idles its
     * tasks. If nothing was started, next is null and the call throws.
     */
    private static Activity started(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppSession.idle();
        return a;
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given text.
     * Partial matches do not count.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
