package com.fenmeria.getir.restaurants;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the average preparation time update; it echoes the stored time in minutes.
 */
public class GetirRestaurantUpdatePrepareTimeRes {

    @SerializedName("averagePreparationTime")
    private int averagePreparationTime;

    public int getAveragePreparationTime() {
        return averagePreparationTime;
    }

    @Override
    public String toString() {
        return "GetirRestaurantUpdatePrepareTimeRes{" +
                "averagePreparationTime=" + averagePreparationTime +
                '}';
    }
}
