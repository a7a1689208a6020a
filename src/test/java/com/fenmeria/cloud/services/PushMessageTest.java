package com.fenmeria.cloud.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import com.fenmeria.AppSession;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.FirebaseMsgService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message with a notification payload becomes a notification that opens the login screen on the market. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void pushMessageShowsItsNotification() {
        AppSession.device();
        Bundle payload = new Bundle();
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", "Market opened");
        payload.putString("gcm.n.body", "Order your supplies in the app");
        payload.putString("type", "market");

        Robolectric.setupService(FirebaseMsgService.class).onMessageReceived(new RemoteMessage(payload));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Market opened", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Order your supplies in the app", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LoginActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Notification_Market", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("Message"));
    }
}
