/*
 * Holds the text result of an order update in one public field, Serializable so it can travel as
 * an object.
 */
package com.fenmeria.yemeksepeti.models;

import java.io.Serializable;

public class YS_UpdateOrderResult implements Serializable {
    public String updateOrderResult;

    @Override
    public String toString() {
        return "YS_UpdateOrderResult{" +
                "updateOrderResult='" + updateOrderResult + '\'' +
                '}';
    }
}
