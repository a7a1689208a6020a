package com.fenmeria.util;

import android.app.Dialog;

/**
 * The same close-the-dialog handler as GuiUtilClickListener, under the name some screens use.
 */
public class GuiUtilDismissClickListener extends GuiUtilClickListener {
    public GuiUtilDismissClickListener(Dialog dialog, int classId) {
        super(dialog, classId);
    }
}
