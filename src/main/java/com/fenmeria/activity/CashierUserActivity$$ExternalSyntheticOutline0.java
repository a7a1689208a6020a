package com.fenmeria.activity;

import android.widget.Button;

/**
 * Labels the two buttons of a confirmation dialog and returns its message text.
 */
public final class CashierUserActivity$$ExternalSyntheticOutline0 {

    private CashierUserActivity$$ExternalSyntheticOutline0() {
    }

    public static String m(int confirmResId, Button confirm, int cancelResId, Button cancel, int messageResId) {
        confirm.setText(LoginActivity.getStringResources().getString(confirmResId));
        cancel.setText(LoginActivity.getStringResources().getString(cancelResId));
        return LoginActivity.getStringResources().getString(messageResId);
    }
}
