/*
 * On click, passes the chosen BillingProduct to every ServiceMarketObserver registered in
 * AppData.mServiceMarketObserver, in list order, then dismisses the dialog; observers run before
 * the dismissal.
 */
package com.fenmeria.activity.market;

import android.app.AlertDialog;
import android.view.View;
import android.widget.BaseAdapter;

import com.fenmeria.adminObservers.ServiceMarketObserver;
import com.fenmeria.googlePlayBilling.model.BillingProduct;
import com.fenmeria.model.AppData;

public final class ServiceBuPosMarketDismissListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final BillingProduct product;

    public ServiceBuPosMarketDismissListener(BaseAdapter adapter, BillingProduct product, AlertDialog dialog) {
        this.product = product;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        for (final ServiceMarketObserver obs : AppData.mServiceMarketObserver)
            obs.onDataChanged(product);
        dialog.dismiss();
    }
}
