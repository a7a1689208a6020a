/*
 * Handles the answer to an order's verify-scheduled POST made through GetirUtil.postOrderState,
 * which reports the outcome to observers separately. An exact 200 is parsed and logged and shows a
 * success toast; any other answer shows a failure toast. Both toasts need an Activity, and no
 * local record changes.
 */
package com.fenmeria.getir.util;

import android.widget.Toast;

import com.fenmeria.getir.order_states.GetirFootOrdersVerifyScheduledRes;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class VerifyScheduledOrderCallback implements Callback {

    public final GetirUtil util;
    public VerifyScheduledOrderCallback(GetirUtil util) {

        this.util = util;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Logs only; postOrderState reports ERROR afterwards.
        GetirUtil.log.info("Error -> verifyScheduledOrder() -> " + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        GetirFootOrdersVerifyScheduledRes getirFootOrdersVerifyScheduledRes;

        if (response.isSuccessful()){
            if (response.code() == 200) {
                try {

                    // A parse failure is caught below, which skips the success toast, but the
                    // observers still get OK for the 200.
                    getirFootOrdersVerifyScheduledRes = util.gson.fromJson(Objects.requireNonNull(response.body()).string(), GetirFootOrdersVerifyScheduledRes.class);

                    GetirUtil.log.info("verifyScheduledOrder Response ->" + getirFootOrdersVerifyScheduledRes.toString());

                    if (util.activity != null)
                        util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Programlı Sipariş Olarak Işaretlendi", Toast.LENGTH_LONG).show());

                } catch (Exception e) {
                    GetirUtil.log.info("Error -> verifyScheduledOrder() -> " + e.toString());
                } finally {
                    Objects.requireNonNull(response.body()).close();
                }
            }
            else if (util.activity != null)
                util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Sipariş Onaylanamadı", Toast.LENGTH_LONG).show());
        }
        else if (util.activity != null)
            util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Sipariş Onaylanamadı", Toast.LENGTH_LONG).show());
        // The 200 path already closed its body in finally, so only the other codes are closed
        // here.
        if (response.code() != 200) response.close();
    }
}
