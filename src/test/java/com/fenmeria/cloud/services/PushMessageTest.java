/*
 * Feeds FirebaseMsgService built notification messages and reads back what it posted through the
 * NotificationManager shadow. Each message is built by message() from the same title and body,
 * with only its type and an optional website changing. The first test checks one message's title,
 * text and the LoginActivity intent it opens. The second checks that a later notification leaves
 * an earlier one's extras in place, and that LoginActivity opened with that intent goes on to view
 * the named website.
 */
package com.fenmeria.cloud.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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

/** A push message with a notification payload becomes a notification of its own that opens the login screen, which opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void pushMessageShowsItsNotification() {
        AppSession.device();
        // setupService creates the service through its lifecycle before the message is handed to
        // it directly.
        Robolectric.setupService(FirebaseMsgService.class).onMessageReceived(message("market", null));

        List<Notification> shown = shown();
        assertEquals(1, shown.size());
        assertEquals("Market opened", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Order your supplies in the app", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LoginActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // The extra is built from the message's type, so "market" becomes "Notification_Market".
        assertEquals("Notification_Market", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("Message"));
    }

    @Test
    public void eachNotificationKeepsItsExtrasAndTheTappedOneOpensWhatItNames() {
        AppSession.device();
        FirebaseMsgService service = Robolectric.setupService(FirebaseMsgService.class);
        service.onMessageReceived(message("web", "https://fenmeria.example/offer"));
        // The first notification's PendingIntent is kept before the second message is posted, so
        // the check below sees whether posting a second one changed its extras.
        PendingIntent web = shown().get(0).contentIntent;
        service.onMessageReceived(message("market", null));

        Intent tapped = shadowOf(web).getSavedIntent();
        assertEquals("Notification_Web", tapped.getStringExtra("Message"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tapped).setup().get();
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Only the "web" type with its website extra is expected to lead to an ACTION_VIEW of that
        // address.
        assertEquals("https://fenmeria.example/offer", opened.getDataString());
    }

    private static RemoteMessage message(String type, String website) {
        Bundle payload = new Bundle();
        // The gcm.n. keys make the bundle a notification payload with a title and body, as
        // RemoteMessage reads them.
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", "Market opened");
        payload.putString("gcm.n.body", "Order your supplies in the app");
        payload.putString("type", type);
        // Only a web message carries a website, so a null one leaves the key out entirely.
        if (website != null) payload.putString("website", website);
        return new RemoteMessage(payload);
    }

    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification posted through the manager so far, in the order they were posted.
        return shadowOf(manager).getAllNotifications();
    }
}
