package com.fenmeria.activity.tablemanagement;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.Constants;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tables: the form's add button stores a new table. */
@RunWith(RobolectricTestRunner.class)
public class AddTableTest {

    @Test
    public void anAddedTableIsStored() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        BackOffice.drawer(screen, R.id.nav_tables);
        ((EditText) AppSession.view(screen, R.id.txtTableName)).setText("Garden 9");
        ((CheckBox) AppSession.view(screen, R.id.cbxTableEnable)).setChecked(true);
        AppSession.tap(screen, R.id.btnVerify);

        assertEquals(List.of("DETAIL=- ENABLED=1"), AppSession.rows("SELECT DETAIL, ENABLED FROM MEAL_TABLE WHERE TABLE_NAME=?", "Garden 9"));
    }
}
