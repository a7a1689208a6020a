/*
 * Links a customer history entry to an order, with messenger, status, selected phone and address,
 * and a courier id. It can also carry the resolved CustomerHistory, address and Order objects.
 * Lombok's class-level @Getter and @Setter generate accessors for every instance field.
 */
package com.fenmeria.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Setter
@Getter
public class PocketOrder implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * Static, so the Lombok annotations generate no accessor for it; one logger is shared by all
     * instances.
     */
    public static final Logger log = LoggerFactory.getLogger(PocketOrder.class);
    private long id;
    private long customerHistoryId;
    private Order order;
    public PocketOrder() {
    }

    private long orderId;
    private String messenger;
    private String status;
    private int selectedPhone;
    private long selectedAddress;
    private long courierid;
    private CustomerHistory customerHistory;
    private CustomerHistory.CustomerAddressHistory customerAddressHistory;

    /**
     * Fills only the ids and text fields. order, customerHistory and customerAddressHistory stay
     * null, and courierid and modifiedTime stay 0.
     */
    public PocketOrder(long id, long customerHistoryId, long orderId, String messenger, String status, int selectedPhone, long selectedAddress) {
        this.id = id;
        this.customerHistoryId = customerHistoryId;
        this.orderId = orderId;
        this.messenger = messenger;
        this.status = status;
        this.selectedPhone = selectedPhone;
        this.selectedAddress = selectedAddress;
    }

    @Override
    public String toString() {
        // Prints customerHistory and order through their own toString, not their ids, so a null
        // object shows as "null" even when its id field is set.
        return "PocketOrder ( " + "id: " + id + " customer: " + customerHistory + " order: " + order + ", messenger: " + messenger + ", status: " + status;
    }

    /**
     * Change time of the cloud copy in epoch millis, as read back from the cloud store.
     */
    private long modifiedTime;
}
