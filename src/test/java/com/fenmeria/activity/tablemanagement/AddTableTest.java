/*
 * Drives the back office table management page, where one form both adds and edits tables and a
 * view pager holds one grid per category. The tests check MEAL_TABLE rows and the grid of the page
 * on screen. page finds that grid through the pager's current position, and names reads its items
 * as table names in grid order.
 */
package com.fenmeria.activity.tablemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.model.TableModel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tables: the form's add button stores a new table in use and shows it at once; a picked table is changed, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddTableTest {

    @Test
    public void anAddedTableIsStoredInUseAndShownAtOnce() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        Fragment tables = BackOffice.drawer(screen, R.id.nav_tables);
        ((EditText) AppSession.view(screen, R.id.txtTableName)).setText("Garden 9");
        // With no table picked, this button adds a table under the typed name.
        AppSession.tap(screen, R.id.btnVerify);

        // A new table gets the detail - and is enabled.
        assertEquals(List.of("DETAIL=- ENABLED=1"), AppSession.rows("SELECT DETAIL, ENABLED FROM MEAL_TABLE WHERE TABLE_NAME=?", "Garden 9"));
        // The shown page lists the new table without being reopened.
        assertTrue(names(page(tables)).contains("Garden 9"));
    }

    @Test
    public void aPickedTableIsChangedThenDeleted() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        Fragment tables = BackOffice.drawer(screen, R.id.nav_tables);
        // Picks the first table of the shown page, which fills the form for an update.
        page(tables).performItemClick(null, 0, 0);
        ((EditText) AppSession.view(screen, R.id.txtTableName)).setText("Terrace 4");
        AppSession.tap(screen, R.id.btnUpdate);
        // Exactly one table carries the new name.
        assertEquals(1, AppSession.rows("SELECT ID FROM MEAL_TABLE WHERE TABLE_NAME=?", "Terrace 4").size());

        // The grid is looked up again after the update, and the renamed table is picked by its
        // position there.
        GridView grid = page(tables);
        grid.performItemClick(null, names(grid).indexOf("Terrace 4"), 0);
        // Picked, the add button deletes after a confirmation.
        AppSession.tap(screen, R.id.btnVerify);
        // Confirms the deletion in the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        AppSession.idle();
        assertTrue(AppSession.rows("SELECT ID FROM MEAL_TABLE WHERE TABLE_NAME=?", "Terrace 4").isEmpty());
        // The table is gone from the shown page as well as from the database.
        assertTrue(!names(page(tables)).contains("Terrace 4"));
    }

    @Test
    public void theCategorySettingsNameTheShownCategory() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        TableManagementFragment tables = (TableManagementFragment) BackOffice.drawer(screen, R.id.nav_tables);
        // Title of the first tab, the category shown when the page opens.
        String shown = tables.getMTabs().get(0).mTitle.toString();
        AppSession.tap(screen, R.id.llSettings);
        // Both buttons name the shown category after the fixed words.
        assertEquals("Delete category " + shown, AppSession.<Button>view(screen, R.id.btnDelCat).getText().toString());
        assertEquals("Update category " + shown, AppSession.<Button>view(screen, R.id.btnUpdCat).getText().toString());
    }

    /** The grid of the shown category page. */
    private static GridView page(Fragment tables) {
        // Index of the page that the pager shows.
        int current = ((ViewPager) tables.requireView().findViewById(R.id.viewpager)).getCurrentItem();
        for (Fragment page : tables.getChildFragmentManager().getFragments()) {
            // Each page fragment holds its index in the position argument; the grid of the
            // matching one is returned.
            if (page.requireArguments().getInt("position") == current) return page.requireView().findViewById(R.id.gridview);
        }
        // No child fragment had that position.
        throw new AssertionError("no page " + current);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // Every adapter item is a TableModel; the names keep the grid's order, so indexOf gives a
        // position to click.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((TableModel) grid.getAdapter().getItem(i)).getTableName());
        return names;
    }
}
