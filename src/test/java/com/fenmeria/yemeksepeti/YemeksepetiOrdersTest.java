package com.fenmeria.yemeksepeti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.model.Constants;
import com.fenmeria.stubs.YemeksepetiServer;
import com.google.android.material.navigation.NavigationView;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Yemeksepeti: a login stores the account's restaurants and starts the sync service, which fetches the waiting orders by itself. */
@RunWith(RobolectricTestRunner.class)
public class YemeksepetiOrdersTest {
    private final YemeksepetiServer ys = new YemeksepetiServer("user", "secret");

    @After
    public void stop() {
        ys.stop();
    }

    @Test
    public void afterTheLoginTheWaitingOrdersArriveByThemselves() throws Exception {
        ys.start();
        ys.point();
        ys.addRestaurant("TR_ISTANBUL", "cat-1", "Test Kebap");
        ys.addOrder("YS-1", "Adana", 2, 120);
        ys.addOrder("YS-2", "Ayran", 1, 20);
        Activity main = AppSession.loginAs("Cashier YS", Constants.RoleCode.CASH_REGISTER);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_yemeksepeti, 0);
        AppSession.idle();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginYS login = Robolectric.buildActivity(LoginYS.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.txtUserName)).setText("user");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
        Intent service = null;
        for (int i = 0; i < 200 && (service == null || !service.getComponent().getClassName().equals(OnlineSystemServiceForeground.class.getName())); i++) {
            Thread.sleep(50);
            AppSession.idle();
            service = shadowOf(login).getNextStartedService();
        }
        assertEquals(OnlineSystemServiceForeground.class.getName(), service.getComponent().getClassName());
        assertEquals(List.of("DISPLAYNAME=Test Kebap"), AppSession.rows("SELECT DISPLAYNAME FROM YS_RESTAURANTS"));

        Robolectric.buildService(OnlineSystemServiceForeground.class, service).create().startCommand(0, 1);
        List<String> orders = List.of();
        for (int i = 0; i < 100 && orders.size() < 2; i++) {
            Thread.sleep(50);
            AppSession.idle();
            orders = AppSession.rows("SELECT ID FROM YS_ORDERS ORDER BY ID");
        }
        assertEquals(List.of("ID=YS-1", "ID=YS-2"), orders);
    }
}
