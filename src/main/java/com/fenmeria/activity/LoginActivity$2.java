package com.fenmeria.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenmeria.services.PaymentExpireService;

/**
 * Broadcast receiver selected by classId. 7 belongs to PaymentExpireService: every broadcast it
 * receives runs the payment expiry check again at once.
 */
public final class LoginActivity$2 extends BroadcastReceiver {

    private final Object target;
    private final int classId;

    public LoginActivity$2(Object target, int classId) {
        this.target = target;
        this.classId = classId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (classId == 7) {
            PaymentExpireService service = (PaymentExpireService) target;
            LoginActivity.log.info("PaymentExpireService -> " + intent.getAction() + " -> check");
            service.handler.post(service.periodicConnectivity);
        }
    }
}
