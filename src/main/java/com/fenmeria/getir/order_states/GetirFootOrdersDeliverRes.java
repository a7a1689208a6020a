/*
 * Reads the boolean result of a deliver call from JSON; when the key is absent Gson leaves it
 * false.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersDeliverRes {
    @SerializedName("result")
    private boolean result;

    public boolean isResult() {
        return result;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersDeliverRes{" +
                "result=" + result +
                '}';
    }
}
