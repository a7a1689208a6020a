package com.fenmeria.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenmeria.activity.vtd.Opened_Table_Activity;
import com.fenmeria.model.AppData;

/**
 * The "go to table" button of the table info dialog of the database viewer (class id 7): opens
 * the table viewer on the table and closes the dialog.
 */
public class GmailHelperLambda3 implements View.OnClickListener {
    public final Activity activity;
    public final String tableName;
    public final Dialog dialog;
    public final int classId;

    public GmailHelperLambda3(Activity activity, String tableName, Dialog dialog, int classId) {
        this.activity = activity;
        this.tableName = tableName;
        this.dialog = dialog;
        this.classId = classId;
    }

    @Override
    public void onClick(View view) {
        // The table viewer reads the chosen table from AppData when it starts.
        AppData.vtd_chosenTableName = tableName;
        activity.startActivity(new Intent(activity, Opened_Table_Activity.class));
        dialog.dismiss();
    }
}
