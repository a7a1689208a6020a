/*
 * Gson model holding one boolean read from the JSON key "result"; a missing key leaves it false.
 */
package com.fenmeria.getir.restaurants;

import com.google.gson.annotations.SerializedName;

public class GetirRestaurantCourierEnableRes {

    @SerializedName("result")
    private boolean result;

    public boolean isResult() {
        return result;
    }

    @Override
    public String toString() {
        return "GetirRestaurantCourierEnableRes{" +
                "result=" + result +
                '}';
    }
}
