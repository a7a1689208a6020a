package com.fenmeria.activity.vtd;

import android.app.Dialog;
import android.view.View;

/**
 * Click handlers of the table viewer dialogs; classId picks the branch. Branch 1 closes the dialog.
 */
public final class OpenedTableActivityLambda7 implements View.OnClickListener {
    public final int $r8$classId;
    public final Object f$0;

    public OpenedTableActivityLambda7(Object obj, int classId) {
        this.$r8$classId = classId;
        this.f$0 = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 1:
                ((Dialog) this.f$0).dismiss();
                return;
            default:
                return;
        }
    }
}
