/*
 * Handles the answer to an order's handover POST sent through GetirUtil.postOrderState, which
 * tells the observers separately. An exact 200 is parsed and logged and shows a success toast;
 * other answers show a failure toast, both only when an Activity is set. Nothing is written
 * locally.
 */
package com.fenmeria.getir.util;

import android.widget.Toast;

import com.fenmeria.getir.order_states.GetirFootOrdersHandoverRes;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SetOrderStatusHandoveredCallback implements Callback {

    public final GetirUtil util;
    public SetOrderStatusHandoveredCallback(GetirUtil util) {

        this.util = util;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Logs only; postOrderState reports ERROR after this returns.
        GetirUtil.log.info("Error -> setOrderStatusHandovered() -> " + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        GetirFootOrdersHandoverRes getirFootOrdersHandoverRes;

        // Success needs both a 2xx answer and exactly 200; anything else shows the failure toast.
        if (response.isSuccessful()){
            if (response.code() == 200) {
                try {

                    // The parsed object is only logged. A parse error is caught below, and the
                    // observers still get OK from postOrderState.
                    getirFootOrdersHandoverRes = util.gson.fromJson(Objects.requireNonNull(response.body()).string(), GetirFootOrdersHandoverRes.class);

                    GetirUtil.log.info("setOrderStatusHandovered Response ->" + getirFootOrdersHandoverRes.toString());

                    if (util.activity != null)
                        util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Siparişin Yola Çıktı Durumuna Alındı", Toast.LENGTH_LONG).show());

                } catch (Exception e) {
                    GetirUtil.log.info("Error -> setOrderStatusHandovered() -> " + e.toString());
                } finally {
                    Objects.requireNonNull(response.body()).close();
                }
            }
            else if (util.activity != null)
                util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Siparişin Yola Çıktı Durumuna Alınamadı", Toast.LENGTH_LONG).show());
        }
        else if (util.activity != null)
            util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Siparişin Yola Çıktı Durumuna Alınamadı", Toast.LENGTH_LONG).show());
        // Runs on every path, including the failure branches.
        response.close();
    }
}
