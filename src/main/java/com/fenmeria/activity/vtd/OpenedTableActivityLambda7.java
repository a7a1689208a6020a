package com.fenmeria.activity.vtd;

import android.app.Dialog;
import android.view.View;

/**
 * Click handlers of the table viewer dialogs; classId picks the branch. Branch 1 closes the dialog.
 */
public final class OpenedTableActivityLambda7 implements View.OnClickListener {
    public final int $r8$classId;
    public final Object dialog;

    public OpenedTableActivityLambda7(Object dialog, int classId) {
        this.$r8$classId = classId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 1:
                ((Dialog) this.dialog).dismiss();
                return;
            default:
                return;
        }
    }
}
