package com.fenmeria.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a getter and a setter for each of the three fields.
 */
@Getter
@Setter
public class RecordOrder {
    private long id;
    private long orderId;
    private int state;

    public RecordOrder(long id, long orderId, int state) {
        this.id = id;
        this.orderId = orderId;
        this.state = state;
    }

    public RecordOrder() {
    }

    /**
     * Change time of the cloud copy in epoch millis, as read back from the cloud store.
     */
    private long modifiedTime;
}
