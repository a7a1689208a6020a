package com.fenmeria.getir.restaurants;

import com.google.gson.annotations.SerializedName;

/**
 * The token sent in the "token" header of the restaurant info request.
 */
public class GetirRestaurantInfoReq {

    @SerializedName("token")
    private String token;

    public GetirRestaurantInfoReq(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "GetirRestaurantInfoReq{" +
                "token='" + token + '\'' +
                '}';
    }
}
