/*
 * Handles the answer to restaurants/status/open. A 200 body is not read. When an Activity is set,
 * it shows a toast, stores status 1 locally and refreshes the restaurant through
 * GetirUtil.getRestaurantInfo. Any other answer logs its code, closes the response and shows a
 * failure toast if it can.
 */
package com.fenmeria.getir.util;

import android.widget.Toast;

import com.fenmeria.getir.restaurants.GetirRestaurantInfoReq;
import com.fenmeria.model.AppData;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SetRestaurantStatusOpenCallback implements Callback {

    public final GetirUtil util;

    public SetRestaurantStatusOpenCallback(GetirUtil util) {

        this.util = util;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        GetirUtil.log.info("Error -> setRestaurantStatusOpen() -> " + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()){
            if (response.code() == 200) {
                try {
                    // All local effects of a 200 sit in this block; without an Activity the
                    // database keeps its old status.
                    if (util.activity != null)
                        util.activity.runOnUiThread(() -> {
                            Toast.makeText(util.activity, "Restoran Açık Duruma Getirildi", Toast.LENGTH_LONG).show();

                            // Stored as 1 at once, then replaced by the gateway's status when the
                            // refresh below answers.
                            util.getirService.updateRestaurantStatus(1);

                            Toast.makeText(util.activity, "Restoran Bilgileri Güncelleniyor", Toast.LENGTH_LONG).show();

                            util.getRestaurantInfo(new GetirRestaurantInfoReq(AppData.GetirToken));
                        });

                } catch (Exception e) {
                    GetirUtil.log.info("Error -> setRestaurantStatusOpen() -> " + e.toString());
                } finally {
                    // Closes the unread body of the 200 answer.
                    Objects.requireNonNull(response.body()).close();
                }
            }
            else{
                GetirUtil.log.info("Response Code :" + response.code());
                response.close();
                if (util.activity != null)
                    util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Restoran Açık Duruma Getirilemedi", Toast.LENGTH_LONG).show());
            }
        }
        else{
            // Same handling as a 2xx that is not 200: log the code, close, then show the toast.
            GetirUtil.log.info("Response Code :" + response.code());
            response.close();
            if (util.activity != null)
                util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Restoran Açık Duruma Getirilemedi", Toast.LENGTH_LONG).show());
        }
    }
}
