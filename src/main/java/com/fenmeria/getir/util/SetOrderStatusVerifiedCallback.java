/*
 * Handles the answer to an order's verify POST made through GetirUtil.postOrderState, which
 * reports the outcome to the observers. An exact 200 is parsed and logged and shows a success
 * toast; any other answer shows a failure toast. Both toasts need an Activity, and no local data
 * changes.
 */
package com.fenmeria.getir.util;

import android.widget.Toast;

import com.fenmeria.getir.order_states.GetirFootOrdersVerifyRes;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SetOrderStatusVerifiedCallback implements Callback {

    public final GetirUtil util;
    public SetOrderStatusVerifiedCallback(GetirUtil util) {

        this.util = util;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Logs only; postOrderState then tells the observers ERROR.
        GetirUtil.log.info("Error -> setOrderStatusVerified() -> " + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        GetirFootOrdersVerifyRes getirFootOrdersVerifyRes;

        if (response.isSuccessful()) {
            if (response.code() == 200) {
                try {

                    // A parse error is caught below, so no success toast appears, but the
                    // observers still hear OK for a 200.
                    getirFootOrdersVerifyRes = util.gson.fromJson(Objects.requireNonNull(response.body()).string(), GetirFootOrdersVerifyRes.class);

                    GetirUtil.log.info("setOrderStatusVerified Response ->" + getirFootOrdersVerifyRes.toString());

                    if (util.activity != null)
                        util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Sipariş Onaylandı", Toast.LENGTH_LONG).show());

                } catch (Exception e) {
                    GetirUtil.log.info("Error -> setOrderStatusVerified() -> " + e.toString());
                } finally {
                    Objects.requireNonNull(response.body()).close();
                }
            }
            else if (util.activity != null)
                util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Sipariş Onaylanamadı", Toast.LENGTH_LONG).show());
        }
        else if (util.activity != null)
            util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Sipariş Onaylanamadı", Toast.LENGTH_LONG).show());
        // A 200 has already had its body closed in the finally block, so only the other codes are
        // closed here.
        if (response.code() != 200)
            response.close();
    }
}
