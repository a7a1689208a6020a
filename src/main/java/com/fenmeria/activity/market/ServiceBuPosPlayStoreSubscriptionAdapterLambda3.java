package com.fenmeria.activity.market;

import android.app.AlertDialog;
import android.view.View;
import android.widget.BaseAdapter;

import com.fenmeria.googlePlayBilling.model.BillingProduct;

/**
 * Confirm button of the "subscription already active" warning, for the BuPOS (classId 0) and
 * RePOS (classId 1) adapters alike: the product goes to the market observers and the warning
 * closes, as ServiceBuPosMarketDismissListener does.
 */
public final class ServiceBuPosPlayStoreSubscriptionAdapterLambda3 implements View.OnClickListener {
    private final ServiceBuPosMarketDismissListener dismissListener;
    private final int classId;

    public ServiceBuPosPlayStoreSubscriptionAdapterLambda3(BaseAdapter adapter, BillingProduct product, AlertDialog dialog, int classId) {
        this.dismissListener = new ServiceBuPosMarketDismissListener(adapter, product, dialog);
        this.classId = classId;
    }

    @Override
    public void onClick(View view) {
        ServiceBuPosPlayStoreSubscriptionAdapter.log.info("purchase confirmed (" + classId + ")");
        dismissListener.onClick(view);
    }
}
