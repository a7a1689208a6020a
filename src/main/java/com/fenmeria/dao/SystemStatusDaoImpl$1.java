package com.fenmeria.dao;

import com.android.billingclient.api.zzaz;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.PaymentExpireServiceJobIntent;
import com.fenmeria.services.RezervationControllerServiceJobIntent;
import com.fenmeria.util.scale.ScaleDialog$$ExternalSyntheticLambda0;

import java.util.TimerTask;

/**
 * Timer task shared by several owners; {@code taskType} selects the work run for {@code target}:
 * 0 runs the end of day, 1 posts to a payment expiry service, any other value posts to a reservation controller.
 */
public final class SystemStatusDaoImpl$1 extends TimerTask {

    public final int taskType;
    public final Object target;

    public SystemStatusDaoImpl$1(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        // target must be the type its case casts to; otherwise a ClassCastException is thrown.
        switch (taskType) {
            case 0:
                try {
                    SystemStatusDaoImpl.endOfDayCloud((SystemStatusDaoImpl) this.target);
                    return;
                } catch (ReposException e) {
                    // The exception is wrapped because run() cannot throw checked exceptions. An
                    // uncaught exception ends the Timer's thread, so later tasks on that timer no
                    // longer run.
                    throw new RuntimeException(e);
                }
            case 1: {
                ((PaymentExpireServiceJobIntent) this.target).handler.post(new zzaz(this, 19));
                return;
            }
            default: {
                RezervationControllerServiceJobIntent intent = (RezervationControllerServiceJobIntent) this.target;
                intent.mHandler.post(new ScaleDialog$$ExternalSyntheticLambda0(intent, 12));
                return;
            }
        }
    }
}
