/*
 * Bundles what is needed to present one order as shareable detail. This covers header text such as
 * title, user, creation time, type, table, note, courier and address. It also holds the order's
 * items, item options and edit history as lists of Order's nested types, and price figures already
 * held as strings. It is built either in one go through the seventeen-argument constructor or
 * empty and then filled through setters; nothing in it computes or validates values.
 */
package com.fenmeria.model;

import java.util.List;

public class ShareOrderDetailForm {
    /**
     * Title, Note and Address start with a capital letter. The constructor and setters therefore
     * assign them without this., because the lowercase parameter names cannot shadow them in
     * case-sensitive Java.
     */
    private String Title;
    private String orderuser;
    private String created;
    private String type;
    private String tableName;
    private String Note;
    private String discountRef;
    private String courier;
    private String Address;
    /**
     * The three lists are kept as the caller's references, so changes made to them later are seen
     * through the getters.
     */
    private List<Order.OrderItem> orderItemList;
    private List<Order.OrderItem.OrderItemOption> orderItemOptionList;
    private List<Order.EditHistory> editHistories;
    /**
     * Amounts are strings, so subtotal, discount and totalPrice are not checked against each other
     * here; the getters return whatever text the caller passed.
     */
    private String subtotal;
    private String discount;
    private String totalPrice;
    private String priceInfo;
    private String orderState;

    /**
     * Argument order differs from field order: priceInfo comes before subtotal, discount and
     * totalPrice, and orderState is last. All five are strings, so swapping any of them still
     * compiles and only shows wrongly labelled figures.
     */
    public ShareOrderDetailForm(String title, String orderuser, String created, String type, String tableName, String note, String discountRef, String courier, String address, List<Order.OrderItem> orderItemList, List<Order.OrderItem.OrderItemOption> orderItemOptionList, List<Order.EditHistory> editHistories, String priceInfo,String subtotal,String discount,String totalPrice,String orderState) {
        Title = title;
        this.orderuser = orderuser;
        this.created = created;
        this.type = type;
        this.tableName = tableName;
        Note = note;
        this.discountRef = discountRef;
        this.courier = courier;
        Address = address;
        this.orderItemList = orderItemList;
        this.orderItemOptionList = orderItemOptionList;
        this.editHistories = editHistories;
        this.subtotal = subtotal;
        this.discount = discount;
        this.totalPrice = totalPrice;
        this.priceInfo = priceInfo;
        this.orderState = orderState;
    }

    public String getAddress() {
        return Address;
    }

    public String getCourier() {
        return courier;
    }

    public String getCreated() {
        return created;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDiscountRef() {
        return discountRef;
    }

    public List<Order.EditHistory> getEditHistories() {
        return editHistories;
    }

    public String getNote() {
        return Note;
    }

    public List<Order.OrderItem> getOrderItemList() {
        return orderItemList;
    }

    public List<Order.OrderItem.OrderItemOption> getOrderItemOptionList() {
        return orderItemOptionList;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getOrderuser() {
        return orderuser;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTitle() {
        return Title;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCourier(String courier) {
        this.courier = courier;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscountRef(String discountRef) {
        this.discountRef = discountRef;
    }

    public void setEditHistories(List<Order.EditHistory> editHistories) {
        this.editHistories = editHistories;
    }

    public void setNote(String note) {
        Note = note;
    }

    public void setOrderItemList(List<Order.OrderItem> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public void setOrderItemOptionList(List<Order.OrderItem.OrderItemOption> orderItemOptionList) {
        this.orderItemOptionList = orderItemOptionList;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOrderuser(String orderuser) {
        this.orderuser = orderuser;
    }

    public void setPriceInfo(String priceInfo) {
        this.priceInfo = priceInfo;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves every field null, for filling through the setters.
     */
    public ShareOrderDetailForm() {
    }
}
