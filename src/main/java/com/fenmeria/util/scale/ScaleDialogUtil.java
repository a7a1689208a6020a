package com.fenmeria.util.scale;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;

/**
 * Dialogs shown without a title bar.
 */
public final class ScaleDialogUtil {
    private ScaleDialogUtil() {
    }

    /**
     * Turns the dialog into the connection lost notice (no title bar, the message and an OK
     * button that closes it) and shows it.
     */
    public static Dialog createDialogNoToolbar(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_1button);
        dialog.setCancelable(false);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        Button confirmButton = dialog.findViewById(R.id.confirm_button);
        txtMessage.setText(LoginActivity.getStringResources().getString(R.string.connection_error_message));
        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
        confirmButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }
}
