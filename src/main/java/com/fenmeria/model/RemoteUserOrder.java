/*
 * Maps an id and an order id to a real order id, using ints and a fixed serialVersionUID for Java
 * serialization.
 */
package com.fenmeria.model;

import java.io.Serializable;

public class RemoteUserOrder implements Serializable {
    private static final long serialVersionUID = 1L;


    /**
     * All three ids are int, so a long id from elsewhere must be narrowed to fit, and values above
     * Integer.MAX_VALUE wrap.
     */
    private int id;
    private int orderId;
    private int  realOrderId;

    public RemoteUserOrder(int id, int orderId, int realOrderId) {
        this.id = id;
        this.orderId = orderId;
        this.realOrderId = realOrderId;
    }

    public RemoteUserOrder() {
    }

    public int getId() {
        return id;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getRealOrderId() {
        return realOrderId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setRealOrderId(int realOrderId) {
        this.realOrderId = realOrderId;
    }

    /**
     * Labels use snake_case (order_id, real_order_id) instead of the field names.
     */
    @Override
    public String toString() {
        return "RemoteUserOrder{" +
                "id=" + id +
                ", order_id=" + orderId +
                ", real_order_id=" + realOrderId +
                '}';
    }
}
