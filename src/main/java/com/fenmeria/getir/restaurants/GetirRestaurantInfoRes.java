/*
 * Gson model of the restaurant info reply. Gson matches the JSON keys named in @SerializedName to
 * the private fields, and the class exposes only getters.
 */
package com.fenmeria.getir.restaurants;

import com.google.gson.annotations.SerializedName;

/**
 * Gson reply of the restaurant info request.
 */
public class GetirRestaurantInfoRes {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Compare against GetirConstants.RestaurantState codes, 100 for OPEN and 200 for CLOSED. A
     * missing key leaves 0, which matches neither.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("averagePreparationTime")
    private int averagePreparationTime;
    @SerializedName("isCourierAvailable")
    private boolean isCourierAvailable;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getAveragePreparationTime() {
        return averagePreparationTime;
    }

    public boolean isCourierAvailable() {
        return isCourierAvailable;
    }

    @Override
    public String toString() {
        return "GetirRestaurantInfoRes{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", averagePreparationTime=" + averagePreparationTime +
                ", isCourierAvailable=" + isCourierAvailable +
                '}';
    }
}
