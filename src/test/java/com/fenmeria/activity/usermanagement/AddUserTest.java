package com.fenmeria.activity.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;
import android.widget.Spinner;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.Constants;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Users: the add dialog stores a user with the chosen role and a password. */
@RunWith(RobolectricTestRunner.class)
public class AddUserTest {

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
        assertEquals("ROLE=" + Constants.RoleCode.KITCHEN.getDescription(), rows.get(0).split(" ")[0]);
        assertNotEquals("PASSWORD=", rows.get(0).split(" ")[1]);
    }
}
