/*
 * Carries the access token and food order id for a request asking which cancel options one order
 * has; Gson maps each field to its annotated JSON key.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersCancelOptionsReq {
    @SerializedName("token")
    private String token ;

    @SerializedName("foodOrderId")
    private String foodOrderId ;

    public String getFoodOrderId() {
        return foodOrderId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Both values are fixed here, since the class offers no setters.
     */
    public GetirFootOrdersCancelOptionsReq(String token, String foodOrderId) {
        this.token = token;
        this.foodOrderId = foodOrderId;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersAvailableRestsForTransfer{" +
                "token='" + token + '\'' +
                ", foodOrderId='" + foodOrderId + '\'' +
                '}';
    }
}
