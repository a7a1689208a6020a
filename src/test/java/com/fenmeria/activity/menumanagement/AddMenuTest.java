/*
 * Drives the menu management screen of a back-office service user through Robolectric and checks
 * the MENU table that the form writes to. Each test opens the screen from the drawer, types into
 * the fragment's fields or taps dialog views by text or id through AppSession, and calls
 * AppSession.idle() so queued work finishes before MENU rows are counted with plain SQL.
 */
package com.fenmeria.activity.menumanagement;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.cloud.repositories.CloudDataSyncRepository;
import com.fenmeria.model.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Menus: the form's add button stores a new menu once it has a name, a price and content. */
@RunWith(RobolectricTestRunner.class)
public class AddMenuTest {

    @Test
    public void anAddedMenuIsStored() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        MenuManagementFragment menus = (MenuManagementFragment) BackOffice.drawer(screen, R.id.nav_menu_management);
        // Counting first lets the refusal check hold no matter how many menus the database already
        // has.
        int before = AppSession.rows("SELECT ID FROM MENU").size();
        // without a name and content: refused
        menus.txtPrice.setText("120");
        menus.btnVerify.performClick();
        AppSession.idle();
        // An unchanged count means a price alone does not store a menu.
        assertEquals(before, AppSession.rows("SELECT ID FROM MENU").size());
        // Closes whatever the refused click left open, so the taps below reach the form.
        AppSession.closeDialogs();

        menus.txtName.setText("Lunch Menu");
        menus.btnAddcontent.performClick();
        // Content is one "Option group" titled Drink with a single option, Ayran at 2; btnOk ends
        // the content dialog, so the form now has a name, a price and content.
        AppSession.tap(screen, "Option group");
        AppSession.<EditText>view(screen, R.id.txtTitle).setText("Drink");
        AppSession.tap(screen, R.id.imgaddoption);
        AppSession.<EditText>view(screen, R.id.txtoptionname).setText("Ayran");
        AppSession.<EditText>view(screen, R.id.txtOptionPrice).setText("2");
        AppSession.tap(screen, R.id.btnAddoption);
        AppSession.tap(screen, R.id.btnOk);
        menus.btnVerify.performClick();
        AppSession.idle();

        // Exactly one row with that name, so the click stored the menu once.
        assertEquals(1, AppSession.rows("SELECT ID FROM MENU WHERE MENU_NAME=?", "Lunch Menu").size());
    }

    @Test
    public void aTappedMenuOpensForEditAndIsDeletedOnceConfirmed() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        MenuManagementFragment menus = (MenuManagementFragment) BackOffice.drawer(screen, R.id.nav_menu_management);
        menus.btnAddcontent.performClick();
        AppSession.tap(screen, "Meal selection");
        AppSession.tap(screen, R.id.btnCancel);
        // Tapping a listed menu loads it into the form, as the next assert checks by its name.
        AppSession.tap(screen, "Pizza menu");
        assertEquals("Pizza menu", menus.txtName.getText().toString());
        menus.btnVerify.performClick();
        AppSession.idle();
        // The verify click leaves the row in place; it is gone only after the "Ok" tap below.
        assertEquals(1, AppSession.rows("SELECT ID FROM MENU WHERE MENU_NAME=?", "Pizza menu").size());
        AppSession.tap(screen, "Ok");

        assertEquals(0, AppSession.rows("SELECT ID FROM MENU WHERE MENU_NAME=?", "Pizza menu").size());
    }

    @Test
    public void aMenuSyncAfterTheMenuScreenIsLeftIsHarmless() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        BackOffice.drawer(screen, R.id.nav_menu_management);
        BackOffice.drawer(screen, R.id.nav_stock);
        // the menu screen, left, no longer takes the sync's form reset
        CloudDataSyncRepository.notifySyncObservers(1L, Constants.TableName.MENU.getDescription());
        AppSession.idle();
    }

    @Test
    public void anOptionPriceThatIsNoNumberIsRefused() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        MenuManagementFragment menus = (MenuManagementFragment) BackOffice.drawer(screen, R.id.nav_menu_management);
        menus.btnAddcontent.performClick();
        AppSession.tap(screen, "Option group");
        AppSession.tap(screen, R.id.imgaddoption);
        AppSession.<EditText>view(screen, R.id.txtoptionname).setText("Ayran");
        AppSession.<EditText>view(screen, R.id.txtOptionPrice).setText(".");
        // "." is not a number, so the add is refused and the content list stays empty.
        AppSession.tap(screen, R.id.btnAddoption);

        assertEquals(0, AppSession.<ListView>view(screen, R.id.contentList).getAdapter().getCount());
    }
}
