package com.fenmeria.activity.market;

import android.view.View;

/**
 * Help button of the RePOS subscription dialogs; classId 1 opens the subscription help page.
 */
public final class ServiceRePosPlayStoreSubscriptionAdapterLambda2 implements View.OnClickListener {
    private final ServiceRePosPlayStoreSubscriptionAdapter adapter;
    private final int classId;

    public ServiceRePosPlayStoreSubscriptionAdapterLambda2(ServiceRePosPlayStoreSubscriptionAdapter adapter, int classId) {
        this.adapter = adapter;
        this.classId = classId;
    }

    @Override
    public void onClick(View view) {
        if (classId == 1) {
            adapter.openHelpCnter();
        }
    }
}
