/*
 * Carries the access token and food order id for a request marking one order delivered; Gson maps
 * each field to its annotated JSON key.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersDeliverReq {
    @SerializedName("token")
    private String token;

    @SerializedName("foodOrderId")
    private String foodOrderId;


    public String getFoodOrderId() {
        return foodOrderId;
    }

    public String getToken() {
        return token;
    }

    /**
     * No setters exist, so both values stay as passed here.
     */
    public GetirFootOrdersDeliverReq(String token, String foodOrderId) {
        this.token = token;
        this.foodOrderId = foodOrderId;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersDeliverReq{" +
                "token='" + token + '\'' +
                ", foodOrderId='" + foodOrderId + '\'' +
                '}';
    }
}
