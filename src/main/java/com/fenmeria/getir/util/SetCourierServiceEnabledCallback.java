/*
 * Handles the answer to restaurants/courier/enable. On a 200 it parses and logs the answer, then,
 * only with an Activity set, shows a toast, marks couriers available in the local database and
 * refreshes the restaurant through GetirUtil.getRestaurantInfo. Failure answers close the response
 * and show a failure toast; transport errors are only logged.
 */
package com.fenmeria.getir.util;

import android.widget.Toast;

import com.fenmeria.getir.restaurants.GetirRestaurantCourierEnableRes;
import com.fenmeria.getir.restaurants.GetirRestaurantInfoReq;
import com.fenmeria.model.AppData;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SetCourierServiceEnabledCallback implements Callback {

    public final GetirUtil util;
    public SetCourierServiceEnabledCallback(GetirUtil util) {

        this.util = util;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        GetirUtil.log.info("Error -> setCourierServiceEnabled() -> " + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        GetirRestaurantCourierEnableRes getirRestaurantCourierEnableRes;
        // Both isSuccessful and an exact 200 are needed; any other answer takes one of the else
        // branches.
        if (response.isSuccessful()){
            if (response.code() == 200) {
                try {

                    getirRestaurantCourierEnableRes = util.gson.fromJson(Objects.requireNonNull(response.body()).string(), GetirRestaurantCourierEnableRes.class);

                    GetirUtil.log.info("setCourierServiceEnabled Response ->" + getirRestaurantCourierEnableRes.toString());

                    // Without an Activity the database keeps its old courier flag even after a
                    // 200.
                    if (util.activity != null)
                        util.activity.runOnUiThread(() -> {

                            Toast.makeText(util.activity, "Kurye Hizmeti Açıldı", Toast.LENGTH_LONG).show();

                            // Local flag set to 1 at once; the refresh below then overwrites it
                            // with the gateway's restaurant data.
                            util.getirService.updateCourierAvailibility(1);

                            Toast.makeText(util.activity, "Restoran Bilgileri Güncelleniyor", Toast.LENGTH_LONG).show();

                            util.getRestaurantInfo(new GetirRestaurantInfoReq(AppData.GetirToken));
                        });

                } catch (Exception e) {
                    GetirUtil.log.info("Error -> setCourierServiceEnabled() -> " + e.toString());
                } finally {
                    Objects.requireNonNull(response.body()).close();
                }
            }
            else {
                // The response is closed before the toast is posted, because the UI lambda does
                // not use it.
                response.close();
                if (util.activity != null)
                    util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Kurye Hizmeti Açılamadı", Toast.LENGTH_LONG).show());
            }
        }
        else {
            response.close();
            if (util.activity != null)
                util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Kurye Hizmeti Açılamadı", Toast.LENGTH_LONG).show());
        }
    }
}
