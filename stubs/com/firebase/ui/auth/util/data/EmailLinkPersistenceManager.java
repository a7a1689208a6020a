// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.util.data.EmailLinkPersistenceManager): keeps the data of a pending email link sign-in.
package com.firebase.ui.auth.util.data;

import android.content.Context;

public final class EmailLinkPersistenceManager {
    private static final String PREFERENCES = "com.firebase.ui.auth.util.data.EmailLinkPersistenceManager";

    private EmailLinkPersistenceManager() {
    }

    public static void clearAllData(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
