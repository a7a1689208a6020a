/*
 * Request body with the application key and the restaurant key, sent by Gson under the JSON names
 * appSecretKey and restaurantSecretKey. It can be built with both keys at once, or empty and then
 * filled through the setters. toString writes both key values in full.
 */
package com.fenmeria.getir.auth;

import com.google.gson.annotations.SerializedName;

public class GetirAuthReq {

    @SerializedName("appSecretKey")
    private String appSecretKey;

    @SerializedName("restaurantSecretKey")
    private String restaurantSecretKey;

    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey = appSecretKey;
    }

    public void setRestaurantSecretKey(String restaurantSecretKey) {
        this.restaurantSecretKey = restaurantSecretKey;
    }

    public GetirAuthReq(String appSecretKey, String restaurantSecretKey) {
        this.appSecretKey = appSecretKey;
        this.restaurantSecretKey = restaurantSecretKey;
    }

    /**
     * Leaves both keys null; by default Gson leaves null fields out of the JSON it writes.
     */
    public GetirAuthReq() {

    }

    @Override
    public String toString() {
        return "GetirAuth{" +
                "appSecretKey='" + appSecretKey + '\'' +
                ", restaurantSecretKey='" + restaurantSecretKey + '\'' +
                '}';
    }
}
