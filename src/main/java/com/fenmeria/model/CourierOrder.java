/*
 * Serializable link record that ties an order id to a user history id under its own id; the
 * no-argument constructor plus setters allow it to be filled after construction.
 */
package com.fenmeria.model;

import java.io.Serializable;

public class CourierOrder implements Serializable {

    private long id;
    private long orderId;
    private long userHistoryId;

    /**
     * Leaves all three ids at 0 until the setters are called.
     */
    public CourierOrder() {
    }


    public CourierOrder(long id, long orderId, long userHistoryId) {
        this.id = id;
        this.orderId = orderId;
        this.userHistoryId = userHistoryId;
    }

    public long getId() {
        return this.id;
    }

    public long getOrderId() {
        return this.orderId;
    }

    public long getUserHistoryId() {
        return this.userHistoryId;
    }

    public void setId(long id) {
        this.id = id;
    }


    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setUserHistoryId(long userHistoryId) {
        this.userHistoryId = userHistoryId;
    }

}
