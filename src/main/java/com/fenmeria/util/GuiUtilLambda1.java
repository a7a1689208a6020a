package com.fenmeria.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The help button of a dialog (class id 0): opens the help page at the url in the browser.
 */
public class GuiUtilLambda1 implements View.OnClickListener {
    public final int classId;
    public final String url;
    public final Context context;

    public GuiUtilLambda1(int classId, String url, Context context) {
        this.classId = classId;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            GuiUtil.log.error("help page error. " + Util.getErrorMsg(e));
        }
    }
}
