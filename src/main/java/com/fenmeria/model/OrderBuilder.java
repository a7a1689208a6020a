/*
 * Collects an order's fields through chained methods that each store one value and return the same
 * builder. build then passes the whole builder to Order's constructor. Fields are package-private
 * so classes in this package can read them directly. Setters may run in any order, and a repeated
 * call overwrites the earlier value.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderBuilder implements Serializable, Cloneable {

    long id;
    int orderState;
    int orderType;
    int personCount;
    long tableHistoryId;
    long userHistoryId;
    String orderNote;
    String localIPAddress;
    /**
     * All three dates stay null unless set; nothing here fills them in.
     */
    Date created, completed, deliveryTime;
    double totalAmount;
    Constants.Action action;
    Order.Discount discount;
    Order.Tax tax;
    /**
     * The three lists start empty rather than null, so an order built without their setters still
     * gets a list. Passing null to a setter replaces that default with null.
     */
    List<Order.OrderItem> orderItemList = new ArrayList<>();
    List<Order.Payment> paymentList = new ArrayList<>();
    List<Order.EditHistory> editHistoryList = new ArrayList<>();
    double profit;


    public OrderBuilder action(Constants.Action action) {
        this.action = action;
        return this;
    }

    /*finally order will be created by this method*/
    public Order build() {
        // The builder is not reset afterwards, so calling build again makes another Order from the
        // same current values and the same list instances.
        return new Order(this);
    }

    public OrderBuilder completed(Date completed) {
        this.completed = completed;
        return this;
    }

    public OrderBuilder created(Date created) {
        this.created = created;
        return this;
    }

    public OrderBuilder deliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
        return this;
    }

    public OrderBuilder discount(Order.Discount discount) {
        this.discount = discount;
        return this;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show in this builder and
     * in any Order built from it. The same holds for orderItemList and paymentList.
     */
    public OrderBuilder editHistoryList(List<Order.EditHistory> editHistoryList) {
        this.editHistoryList = editHistoryList;
        return this;
    }

    public OrderBuilder id(long id) {
        this.id = id;
        return this;
    }

    public OrderBuilder localIPAddress(String localIPAddress) {
        this.localIPAddress = localIPAddress;
        return this;
    }

    public OrderBuilder orderItemList(List<Order.OrderItem> orderItemList) {
        this.orderItemList = orderItemList;
        return this;
    }

    public OrderBuilder orderNote(String orderNote) {
        this.orderNote = orderNote;
        return this;
    }

    public OrderBuilder orderState(int orderState) {
        this.orderState = orderState;
        return this;
    }

    public OrderBuilder orderType(int orderType) {
        this.orderType = orderType;
        return this;
    }

    public OrderBuilder paymentList(List<Order.Payment> paymentList) {
        this.paymentList = paymentList;
        return this;
    }

    public OrderBuilder personCount(int personCount) {
        this.personCount = personCount;
        return this;
    }

    public OrderBuilder profit(double profit) {
        this.profit = profit;
        return this;
    }

    public OrderBuilder tableHistoryId(long tableHistoryId) {
        this.tableHistoryId = tableHistoryId;
        return this;
    }

    public OrderBuilder tax(Order.Tax tax) {
        this.tax = tax;
        return this;
    }

    public OrderBuilder totalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
        return this;
    }

    public OrderBuilder userHistoryId(long userHistoryId) {
        this.userHistoryId = userHistoryId;
        return this;
    }

}
