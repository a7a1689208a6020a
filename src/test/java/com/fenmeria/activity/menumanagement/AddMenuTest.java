package com.fenmeria.activity.menumanagement;

import static org.junit.Assert.assertEquals;

import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Menus: the form's add button stores a new menu. */
@RunWith(RobolectricTestRunner.class)
public class AddMenuTest {

    @Test
    public void anAddedMenuIsStored() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        MenuManagementFragment menus = (MenuManagementFragment) BackOffice.drawer(screen, R.id.nav_menu_management);
        menus.txtName.setText("Lunch Menu");
        menus.txtPrice.setText("120");
        menus.btnVerify.performClick();
        AppSession.idle();

        assertEquals(1, AppSession.rows("SELECT ID FROM MENU WHERE MENU_NAME=?", "Lunch Menu").size());
    }

    @Test
    public void aTappedMenuOpensForEditAndIsDeleted() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        MenuManagementFragment menus = (MenuManagementFragment) BackOffice.drawer(screen, R.id.nav_menu_management);
        menus.txtName.setText("Lunch Menu");
        menus.btnVerify.performClick();
        AppSession.idle();
        menus.btnAddcontent.performClick();
        AppSession.tap(screen, "Meal selection");
        AppSession.tap(screen, R.id.btnCancel);
        AppSession.tap(screen, "Lunch Menu");
        assertEquals("Lunch Menu", menus.txtName.getText().toString());
        menus.btnVerify.performClick();
        AppSession.idle();

        assertEquals(0, AppSession.rows("SELECT ID FROM MENU WHERE MENU_NAME=?", "Lunch Menu").size());
    }
}
