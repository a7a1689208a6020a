package com.fenmeria.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.cloud.services.SubscriptionManagementService;
import com.fenmeria.model.Constants;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Without a Play purchase the market holds no subscription and the order limit stays in force. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    @Test
    public void theUnpaidMarketHoldsNoSubscription() throws Exception {
        Activity main = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_market, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceMarketActivity.class.getName(), next.getComponent().getClassName());
        ServiceMarketActivity market = Robolectric.buildActivity(ServiceMarketActivity.class, next).setup().get();
        View progress = market.findViewById(R.id.progressBar);
        for (int i = 0; i < 100 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        GridView products = market.findViewById(R.id.gridview);
        assertEquals(0, products.getAdapter().getCount());
        assertFalse(new SubscriptionManagementService().isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode()));

        drawer.getMenu().performIdentifierAction(R.id.nav_about, 0);
        AppSession.idle();
        assertEquals(" : 0 / " + Constants.ORDERSIZELIMITPLAYSTORE,
                ((TextView) main.findViewById(R.id.edt_order_number)).getText().toString());
    }
}
