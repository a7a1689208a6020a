/*
 * Has no fields, so Gson ignores any keys in the cancel response.
 */
package com.fenmeria.getir.order_states;

public class GetirFootOrdersCancelRes {
    @Override
    public String toString() {
        return "GetirFootOrdersCancelRes{" +
                "result=null" +
                '}';
    }
}
