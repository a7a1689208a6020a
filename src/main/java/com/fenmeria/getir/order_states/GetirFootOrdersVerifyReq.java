/*
 * Carries the access token and food order id for a request verifying one order; Gson maps each
 * field to its annotated JSON key.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersVerifyReq {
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
    public GetirFootOrdersVerifyReq(String token, String foodOrderId) {
        this.token = token;
        this.foodOrderId = foodOrderId;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersVerifyReq{" +
                "token='" + token + '\'' +
                ", foodOrderId='" + foodOrderId + '\'' +
                '}';
    }
}
