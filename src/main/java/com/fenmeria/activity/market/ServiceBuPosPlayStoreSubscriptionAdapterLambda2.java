package com.fenmeria.activity.market;

import android.view.View;

/**
 * Help button of the BuPOS subscription dialogs; classId 1 opens the subscription help page.
 */
public final class ServiceBuPosPlayStoreSubscriptionAdapterLambda2 implements View.OnClickListener {
    private final ServiceBuPosPlayStoreSubscriptionAdapter adapter;
    private final int classId;

    public ServiceBuPosPlayStoreSubscriptionAdapterLambda2(ServiceBuPosPlayStoreSubscriptionAdapter adapter, int classId) {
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
