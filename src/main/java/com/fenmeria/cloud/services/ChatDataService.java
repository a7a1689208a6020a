/*
 * Marks unread chat messages as read in the Firebase Realtime Database and clears the app's
 * notifications. The constructor takes SettingsService from the application component and the
 * NotificationManager from MainApplication.appContext, so both must exist before construction.
 * markAsRead walks AppData.notReadMessageList, writes each message back under a path built from
 * getPathChild, the caller's path name and the message key, and then empties the list.
 */
package com.fenmeria.cloud.services;

import android.app.NotificationManager;
import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.database.FirebaseDatabase;
import com.fenmeria.chat.FriendlyMessage;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.SettingsService;

import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChatDataService {

    public static final Logger log = LoggerFactory.getLogger(ChatDataService.class);

    public final SettingsService settingsService;

    public final NotificationManager notificationManager;

    public ChatDataService() {
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        settingsService = component.getSettingsService();
        // requireNonNull throws NullPointerException when the application context has not been set
        // yet.
        notificationManager = ((NotificationManager) Objects.requireNonNull(MainApplication.appContext)
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The literal is tested against the flavor descriptions in order; the first branch and the
     * final fallback both return the CASH chat type, so only the WAITER and KITCHEN branches yield
     * anything else.
     */
    public static String getPathChild() {
        String pathChildName;
        if ("reposPlay" == Constants.FlavorType.REPOS.getDescription()
                || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription()
                || "reposPlay" == Constants.FlavorType.BUPOS.getDescription()
                || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) {
            pathChildName = Constants.ChatAppType.CASH.getDescription();
        } else if ("reposPlay" == Constants.FlavorType.WAITER.getDescription()) {
            pathChildName = Constants.ChatAppType.WAITER.getDescription();
        } else if ("reposPlay" == Constants.FlavorType.KITCHEN.getDescription()) {
            pathChildName = Constants.ChatAppType.KITCHEN.getDescription();
        } else {
            pathChildName = Constants.ChatAppType.CASH.getDescription();
        }
        return pathChildName;
    }

    //------------------------------------------------------------------------------------------------------------------
    //--------------------------------------------------------COMMON--------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------

    public final void markAsRead(String messagePathName) {
        // All notifications posted by the app are cancelled, not only those for these messages,
        // before the writes start.
        notificationManager.cancelAll();
        if (AppData.notReadMessageList.size() > 0) {
            for (FriendlyMessage message : AppData.notReadMessageList) {
                // For child C, path name N and key K the target is C/N/K.
                String messagePath = getPathChild() + "/" + messagePathName + "/" + message.getKey();
                // A copy is built from the message's own getters with true for the last two
                // constructor arguments, then Jackson turns it into a field map for
                // updateChildren.
                Map<String, Object> messageDataMap = new ObjectMapper().convertValue(new FriendlyMessage(message.getKey(),
                        message.getMasterMail(),
                        message.getText(),
                        message.getName(),
                        message.getPhotoUrl(),
                        message.getImageUrl(),
                        message.getMail(),
                        message.getTime(),
                        message.getStoragePath(),
                        true,
                        true), Map.class);
                // Update the message as read
                FirebaseDatabase.getInstance().getReference().child(messagePath).updateChildren(messageDataMap);
            }
        }
        // updateChildren only starts each write, so the list is emptied without waiting for the
        // writes to complete.
        AppData.notReadMessageList.clear();
    }

}
