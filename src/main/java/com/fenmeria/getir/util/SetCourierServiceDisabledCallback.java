/*
 * Handles the answer to restaurants/courier/disable. On a 200 it parses and logs the answer, then,
 * only when an Activity is set, shows a toast, marks couriers unavailable in the local database
 * and asks GetirUtil.getRestaurantInfo to refresh the restaurant from the gateway. Any other
 * answer shows a failure toast, and transport failures are only logged.
 */
package com.fenmeria.getir.util;

import android.widget.Toast;

import com.fenmeria.getir.restaurants.GetirRestaurantCourierDisableRes;
import com.fenmeria.getir.restaurants.GetirRestaurantInfoReq;
import com.fenmeria.model.AppData;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SetCourierServiceDisabledCallback implements Callback {

    public final GetirUtil util;
    public SetCourierServiceDisabledCallback(GetirUtil util) {

        this.util = util;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        GetirUtil.log.info("Error -> setCourierServiceDisabled() -> " + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        GetirRestaurantCourierDisableRes getirRestaurantCourierDisableRes;
        // A 2xx answer other than 200 shows the same failure toast as a non-2xx one.
        if (response.isSuccessful()){
            if (response.code() == 200) {
                try {

                    getirRestaurantCourierDisableRes = util.gson.fromJson(Objects.requireNonNull(response.body()).string(), GetirRestaurantCourierDisableRes.class);

                    GetirUtil.log.info("setCourierServiceDisabled Response ->" + getirRestaurantCourierDisableRes.toString());

                    // The local update and the refresh happen only inside this block. Without an
                    // Activity the 200 answer is logged, but the database keeps its old courier
                    // flag.
                    if (util.activity != null)
                        util.activity.runOnUiThread(() -> {

                            Toast.makeText(util.activity, "Kurye Hizmeti Kapatıldı", Toast.LENGTH_LONG).show();

                            // The flag is set to 0 at once, then getRestaurantInfo replaces it
                            // with the server's value when its answer arrives.
                            util.getirService.updateCourierAvailibility(0);

                            Toast.makeText(util.activity, "Restoran Bilgileri Güncelleniyor", Toast.LENGTH_LONG).show();

                            util.getRestaurantInfo(new GetirRestaurantInfoReq(AppData.GetirToken));
                        });

                } catch (Exception e) {
                    GetirUtil.log.info("Error -> setCourierServiceDisabled() -> " + e.toString());
                } finally {
                    Objects.requireNonNull(response.body()).close();
                }
            }
            else if (util.activity != null)
                util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Kurye Hizmeti Kapatılamadı", Toast.LENGTH_LONG).show());
        }
        else if (util.activity != null)
            util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Kurye Hizmeti Kapatılamadı", Toast.LENGTH_LONG).show());
        // Runs on every path, including the failure branches that never read the body.
        response.close();
    }
}
