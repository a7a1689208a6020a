package com.fenmeria.util;

import android.app.Dialog;
import android.content.Context;

/**
 * The confirm button of an info dialog: closes the dialog (class id 19). The context is the
 * screen the dialog stands on.
 */
public class GuiUtilLambda0 extends GuiUtilClickListener {
    public final Context context;

    public GuiUtilLambda0(Context context, Dialog dialog, int classId) {
        super(dialog, classId);
        this.context = context;
    }
}
