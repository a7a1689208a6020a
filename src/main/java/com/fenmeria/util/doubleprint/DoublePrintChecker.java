package com.fenmeria.util.doubleprint;

import android.app.Activity;

import com.android.billingclient.api.zzaz;
import com.fenmeria.activity.mealmanagement.MealOptionListener;
import com.fenmeria.model.AppData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * After an order was printed: when a second copy waits to be printed (double print with the
 * "wait" option, for the cash or the kitchen printer), asks the user with DoublePrintDialog
 * whether to print it now.
 */
public class DoublePrintChecker {
    public static final Logger log = LoggerFactory.getLogger(DoublePrintChecker.class);
    /**
     * Id of the task that carries this checker to DoublePrintDialog (the dialog reads the checker
     * from the task, it never runs it).
     */
    public static final int TASK_ID = 20;

    public final Activity activity;
    public final String orderId;

    public DoublePrintChecker(Activity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    public void checkForDoublePrint() {
        boolean cashWaiting = AppData.secondPrintDataCash != null && AppData.isDoublePrintCashWait
                && AppData.isDoublePrintCash;
        boolean kitchenWaiting = AppData.secondPrintDataKitchen != null && AppData.isDoublePrintKitchenWait
                && AppData.isDoublePrintKitchen;
        if (!cashWaiting && !kitchenWaiting) {
            return;
        }
        log.info("checkForDoublePrint -> second copy waiting for order " + orderId);
        final zzaz task = new zzaz(this, TASK_ID);
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            DoublePrintDialog dialog = new DoublePrintDialog(activity);
            dialog.setListener(new MealOptionListener() {
                @Override
                public Object getTask() {
                    return task;
                }
            });
            dialog.show();
        });
    }
}
