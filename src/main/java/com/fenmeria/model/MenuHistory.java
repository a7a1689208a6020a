/*
 * Stores a snapshot of a menu's name, price, discount price and unit name under a history id. It
 * is set through the six-argument constructor or setters, and the record time is added later
 * through setTime. Unlike MealHistory, it keeps no purchase price or printer selection.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

public class MenuHistory implements Serializable, Cloneable {

    /**
     * Pinned at 1, so Java serialization reads older streams of this class as compatible and gives
     * defaults to fields those streams lack.
     */
    private static final long serialVersionUID = 1L;
    private long historyId;
    private long menuId;
    private String menuName;
    private double price;
    private double discountPrice;
    private String unitTypeName;

    public MenuHistory() {
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public long getHistoryId() {
        return historyId;
    }

    public long getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public double getPrice() {
        return price;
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

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setUnitTypeName(String unitTypeName) {
        this.unitTypeName = unitTypeName;
    }

    /**
     * Sets every field except time, which remains null until setTime is called.
     */
    public MenuHistory(
            long historyId,
            long menuId,
            String menuName,
            double price,
            double discountPrice,
            String unitTypeName
    ) {
        this.historyId = historyId;
        this.menuId = menuId;
        this.menuName = menuName;
        this.price = price;
        this.discountPrice = discountPrice;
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
