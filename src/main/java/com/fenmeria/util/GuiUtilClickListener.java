package com.fenmeria.util;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler of the dialog buttons that only close their dialog (cancel, close, OK of an info
 * dialog). Every class id (12, 13, 16, 19, 22, 23, 24) dismisses the dialog it was made with.
 */
public class GuiUtilClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int classId;

    public GuiUtilClickListener(Dialog dialog, int classId) {
        this.dialog = dialog;
        this.classId = classId;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
