package com.fenmeria.activity.waiter;

import static com.fenmeria.AppSession.idle;
import static com.fenmeria.AppSession.rows;
import static com.fenmeria.AppSession.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.fenmeria.AppSession;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.WaiterUserActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.util.UserManager;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The waiter: picks a table, adds a meal and gives the order. */
@RunWith(RobolectricTestRunner.class)
public class WaiterTableOrderTest {

    @Test
    public void waiterGivesTheOrderOfATable() throws Exception {
        Activity screen = loginWaiter("Waiter Cem");
        idle();
        AppSession.closeDialogs();
        tap(screen, "01");
        tap(screen, "Lentil soup");
        tap(screen, "Give order");

        assertEquals(Arrays.asList("ORDER_TYPE=" + Constants.OrderType.TABLE_ORDER.getCode() + " ITEM_ID=5 QUANTITY=1000"),
                rows("SELECT O.ORDER_TYPE, I.ITEM_ID, I.QUANTITY FROM ORDERS O JOIN ORDER_ITEM I ON I.ORDER_ID = O.ID"));
        assertEquals(Arrays.asList("STATUS=" + Constants.MealTableStatusCode.ORDER_RECIEVE.getCode()),
                rows("SELECT STATUS FROM MEAL_TABLE WHERE TABLE_NAME=?", "01"));
    }

    /** Logs the waiter in as LoginActivity.login does and opens the screen it routes waiters to. */
    private static Activity loginWaiter(String name) {
        AppSession.device();
        AppSession.addUser(name, "", Constants.RoleCode.WAITER);
        // The login screen of the start loads the stored settings; this edition offers no waiters or cooks on it.
        Robolectric.buildActivity(LoginActivity.class).setup();
        User waiter = AppData.mainApplication.component.getUserService().getUserWithNameAndRole(Constants.RoleCode.WAITER.getDescription(), name);
        AppData.user = waiter;
        UserManager.getInstance(RuntimeEnvironment.getApplication()).writeUser(waiter.getId());
        return Robolectric.buildActivity(WaiterUserActivity.class).setup().get();
    }
}
