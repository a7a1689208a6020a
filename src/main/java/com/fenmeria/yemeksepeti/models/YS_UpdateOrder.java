/*
 * Describes an order status change that the Simple XML framework writes as an UpdateOrder element,
 * with order id, new state and reason as attributes; Serializable lets it be stored or passed
 * whole.
 */
package com.fenmeria.yemeksepeti.models;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "UpdateOrder")
public class YS_UpdateOrder implements Serializable {
    @Attribute(name = "orderId")
    public String orderId;
    @Attribute(name = "orderState")
    public String orderState;
    @Attribute(name = "reason")
    public String reason;

    /**
     * The values are stored as given, with no checks, so a null argument stays null.
     */
    public YS_UpdateOrder(String orderId, String orderState, String reason) {
        this.orderId = orderId;
        this.orderState = orderState;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "YSUpdateOrder{" +
                "orderId=" + orderId +
                ", orderState='" + orderState + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}
