/*
 * Reads the boolean result of a scheduled verify call from JSON; when the key is absent Gson
 * leaves it false.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersVerifyScheduledRes {
    @SerializedName("result")
    private boolean result;

    public boolean isResult() {
        return result;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersVerifyScheduledRes{" +
                "result=" + result +
                '}';
    }
}
