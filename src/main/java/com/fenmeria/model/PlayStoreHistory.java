/*
 * Holds one store item or purchase entry: item name and title, device id, purchase date, a sign
 * string, detail text, price, status, currency, pro price and free-trial day. Three constructors
 * fill different subsets of these fields. Any field a constructor does not take keeps its Java
 * default: null for references and 0 for numbers. The plain getters and setters let callers read
 * or fill in the rest afterwards, and toString renders most but not all fields.
 */
package com.fenmeria.model;

import java.util.Date;

public class PlayStoreHistory {
    private int id;
    private String itemName;
    private String itemTitle;
    private String deviceId;
    /**
     * The getter and setter pass this mutable Date by reference, so a caller that changes the
     * returned Date also changes the one held here.
     */
    private Date purchasedDate;
    private String sign;
    private String itemDetail;
    private double itemPrice;
    /**
     * Plain int with no range check; this class gives its values no meaning.
     */
    private int purchasedStatus;
    private String currency;
    private double proPrice;
    /**
     * Held as a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String freeTrialDay;

    /**
     * Sets only id, itemName, deviceId, purchasedDate and sign. itemTitle, itemDetail, currency
     * and freeTrialDay stay null, while itemPrice, proPrice and purchasedStatus stay 0.
     */
    public PlayStoreHistory(int id, String itemName, String deviceId, Date purchasedDate, String sign) {
        this.id = id;
        this.itemName = itemName;
        this.deviceId = deviceId;
        this.purchasedDate = purchasedDate;
        this.sign = sign;
    }

    public PlayStoreHistory() {
    }

    /**
     * itemTitle comes before itemName, and both are Strings, so swapped arguments still compile
     * and land in the wrong fields. purchasedDate and sign are left null.
     */
    public PlayStoreHistory(int id, String itemTitle, String itemName, String deviceId, String itemDetail, double itemPrice, int purchasedStatus, String currency, double proPrice, String freeTrialDay) {
        this.id = id;
        this.itemName = itemName;
        this.deviceId = deviceId;
        this.itemDetail = itemDetail;
        this.itemPrice = itemPrice;
        this.purchasedStatus = purchasedStatus;
        this.itemTitle =itemTitle;
        this.currency = currency;
        this.proPrice = proPrice;
        this.freeTrialDay = freeTrialDay;
    }

    /**
     * Same parameter order as the constructor above, with purchasedDate and sign inserted after
     * deviceId, so it fills all twelve fields.
     */
    public PlayStoreHistory(int id, String itemTitle, String itemName, String deviceId, Date purchasedDate, String sign, String itemDetail, double itemPrice, int purchasedStatus, String currency, double proPrice, String freeTrialDay) {
        this.id = id;
        this.itemName = itemName;
        this.itemTitle = itemTitle;
        this.deviceId = deviceId;
        this.purchasedDate = purchasedDate;
        this.sign = sign;
        this.itemDetail = itemDetail;
        this.itemPrice = itemPrice;
        this.purchasedStatus = purchasedStatus;
        this.currency = currency;
        this.proPrice = proPrice;
        this.freeTrialDay = freeTrialDay;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFreeTrialDay() {
        return freeTrialDay;
    }

    public int getId() {
        return id;
    }

    public String getItemDetail() {
        return itemDetail;
    }

    public String getItemName() {
        return itemName;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public double getProPrice() {
        return proPrice;
    }

    public Date getPurchasedDate() {
        return purchasedDate;
    }

    public int getPurchasedStatus() {
        return purchasedStatus;
    }

    public String getSign() {
        return sign;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFreeTrialDay(String freeTrialDay) {
        this.freeTrialDay = freeTrialDay;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemDetail(String itemDetail) {
        this.itemDetail = itemDetail;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setProPrice(double proPrice) {
        this.proPrice = proPrice;
    }

    public void setPurchasedDate(Date purchasedDate) {
        this.purchasedDate = purchasedDate;
    }

    public void setPurchasedStatus(int purchasedStatus) {
        this.purchasedStatus = purchasedStatus;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Leaves out currency, proPrice and freeTrialDay, so two objects that differ only in those
     * print identically; null fields print as "null".
     */
    @Override
    public String toString() {
        return "PlayStoreHistory{" +
                "id=" + id +
                ", itemName='" + itemName + '\'' +
                ", itemTitle='" + itemTitle + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", purchasedDate=" + purchasedDate +
                ", sign='" + sign + '\'' +
                ", itemDetail='" + itemDetail + '\'' +
                ", itemPrice=" + itemPrice +
                ", purchasedStatus=" + purchasedStatus +
                '}';
    }


}
