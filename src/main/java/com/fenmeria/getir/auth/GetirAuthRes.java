/*
 * Holds the restaurantId and token that Gson reads from a response. It has no setters, so the
 * values come only from deserialization. toString prints the token in full.
 */
package com.fenmeria.getir.auth;

import com.google.gson.annotations.SerializedName;

public class GetirAuthRes {

    @SerializedName("restaurantId")
    private String restaurantId;
    @SerializedName("token")
    private String token;

    public String getRestaurantId() {
        return restaurantId;
    }
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "GetirAuth{" +
                "restaurantId='" + restaurantId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
