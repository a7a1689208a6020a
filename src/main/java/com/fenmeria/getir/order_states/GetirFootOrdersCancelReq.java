/*
 * Builds a cancel request for one order; token and order id come through setters after the default
 * constructor, and body holds the cancel note and reason id.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersCancelReq {
    @SerializedName("token")
    private String token;

    @SerializedName("foodOrderId")
    private String foodOrderId;

    /**
     * Gson writes this as a nested JSON object under the key body, holding both cancel fields.
     */
    public static class Body {
        @SerializedName("cancelNote")
        public String cancelNote;
        @SerializedName("cancelReasonId")
        public String cancelReasonId;

        public Body(String cancelNote, String cancelReasonId) {
            this.cancelNote = cancelNote;
            this.cancelReasonId = cancelReasonId;
        }
    }

    /**
     * Stays null until a caller assigns it; Gson skips null fields by default, so then no body key
     * is written.
     */
    public Body body;

    public String getFoodOrderId() {
        return foodOrderId;
    }

    public String getToken() {
        return token;
    }

    public void setFoodOrderId(String foodOrderId) {
        this.foodOrderId = foodOrderId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersCancelReq{" +
                "token='" + token + '\'' +
                ", foodOrderId='" + foodOrderId + '\'' +
                '}';
    }
}
