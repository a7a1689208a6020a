/*
 * Stores a snapshot of a meal's name, three prices, printer selection and unit name under a
 * history id. It is built at once through the eight-argument constructor or field by field through
 * setters. The record time is left out of that constructor and has to be supplied afterwards
 * through setTime.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

public class MealHistory implements Serializable, Cloneable {

    /**
     * Pinned at 1, so Java serialization treats changed versions of this class as compatible and
     * fills in defaults for fields missing from an older stream instead of rejecting it.
     */
    private static final long serialVersionUID = 1L;
    private long historyId;
    private long mealId;
    private String mealName;
    private double price;
    /**
     * Stored as its own value next to price; nothing in this class derives one from the other or
     * checks that one is lower.
     */
    private double discountPrice;
    private double purchasePrice;
    /**
     * Kept as a plain int code that is stored and returned unchanged; no range is checked here.
     */
    private int printerSelection;
    private String unitTypeName;


    public MealHistory() {
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public long getHistoryId() {
        return historyId;
    }

    public long getMealId() {
        return mealId;
    }

    public String getMealName() {
        return mealName;
    }

    public double getPrice() {
        return price;
    }

    public int getPrinterSelection() {
        return printerSelection;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public String getUnitTypeName() {
        return unitTypeName;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setHistoryId(long historyId) {
        this.historyId = historyId;
    }

    public void setMealId(long mealId) {
        this.mealId = mealId;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPrinterSelection(int printerSelection) {
        this.printerSelection = printerSelection;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setUnitTypeName(String unitTypeName) {
        this.unitTypeName = unitTypeName;
    }

    /**
     * Sets every field except time, which stays null until setTime is called.
     */
    public MealHistory(
            long historyId,
            long mealId,
            String mealName,
            double price,
            double discountPrice,
            double purchasePrice,
            int printerSelection,
            String unitTypeName
    ) {
        this.historyId = historyId;
        this.mealId = mealId;
        this.mealName = mealName;
        this.price = price;
        this.discountPrice = discountPrice;
        this.purchasePrice = purchasePrice;
        this.printerSelection = printerSelection;
        this.unitTypeName = unitTypeName;
    }

    /**
     * When this history row was recorded, as read back from the cloud store.
     */
    private Date time;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
