/*
 * Handles the answer to the average preparation time update. On an exact 200 it parses the answer
 * and, when an Activity is set, shows a toast with the value the gateway returned. Other answers
 * show a failure toast. The local restaurant record is not touched.
 */
package com.fenmeria.getir.util;

import android.widget.Toast;

import com.fenmeria.getir.restaurants.GetirRestaurantUpdatePrepareTimeRes;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SetRestaurantAvgPreparationTimeCallback implements Callback {

    public final GetirUtil util;
    public SetRestaurantAvgPreparationTimeCallback(GetirUtil util) {

        this.util = util;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        GetirUtil.log.info("Error -> setRestaurantAvgPreparationTime() -> " + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        GetirRestaurantUpdatePrepareTimeRes getirRestaurantUpdatePrepareTimeRes;
        // Both a 2xx answer and an exact 200 are required; for example, 201 shows the failure
        // toast.
        if (response.isSuccessful()){
            if (response.code() == 200) {
                try {

                    getirRestaurantUpdatePrepareTimeRes = util.gson.fromJson(Objects.requireNonNull(response.body()).string(), GetirRestaurantUpdatePrepareTimeRes.class);

                    GetirUtil.log.info("setRestaurantAvgPreparationTime Response ->" + getirRestaurantUpdatePrepareTimeRes.toString());

                    if (util.activity != null)
                        util.activity.runOnUiThread(() -> {
                            // The toast shows the gateway's returned minutes, not the value that
                            // was sent.
                            Toast.makeText(util.activity, "Ortalama Hazırlanma Süresi " + getirRestaurantUpdatePrepareTimeRes.getAveragePreparationTime() + " Dakikaya Güncellendi", Toast.LENGTH_LONG).show();
                        });

                } catch (Exception e) {
                    // A parse failure lands here, so no toast appears on that 200.
                    GetirUtil.log.info("Error -> setRestaurantAvgPreparationTime() -> " + e.toString());
                } finally {
                    Objects.requireNonNull(response.body()).close();
                }
            }
            else if (util.activity != null)
                util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Ortalama Hazırlanma Süresi Güncellenemedi", Toast.LENGTH_LONG).show());
        }
        else if (util.activity != null)
            util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Ortalama Hazırlanma Süresi Güncellenemedi", Toast.LENGTH_LONG).show());
        // Runs on every path, including the failure toasts whose branches never read the body.
        response.close();
    }
}
