package com.fenmeria.activity.report;

import android.view.View;

/**
 * Java callers' name for ReportFragmentClickListener(target, classId); the click runs the same
 * branch.
 */
public final class ReportFragment$$ExternalSyntheticLambda3 implements View.OnClickListener {
    private final ReportFragmentClickListener listener;

    public ReportFragment$$ExternalSyntheticLambda3(Object target, int classId) {
        this.listener = new ReportFragmentClickListener(target, classId);
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }
}
