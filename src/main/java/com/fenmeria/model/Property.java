/*
 * Describes one option line belonging to a meal: its name, whether it is priceable, its price, a
 * type, and the id of the PropertyItem group it sits in. Instances are built whole through the
 * constructor or empty and then filled with setters.
 */
package com.fenmeria.model;

import java.io.Serializable;

public class Property implements Serializable {
    private long id;
    private long mealId;
    private String propName;
    /**
     * An int flag kept apart from price; price is a boxed Double and can be null whatever this
     * flag holds.
     */
    private int priceable;
    private Double price;
    private int type;
    private long propItemId;

    /**
     * mealId is the second parameter but is assigned later in the body; all seven fields are set
     * regardless of statement order.
     */
    public Property(long id, long mealId, String propName, int priceable, Double price,
                    int type, long propItemId) {
        this.id = id;
        this.propName = propName;
        this.priceable = priceable;
        this.price = price;
        this.mealId = mealId;
        this.type=type;
        this.propItemId=propItemId;
    }

    public Property() {
    }

    public long getId() {
        return id;
    }

    public long getMealId() {
        return mealId;
    }

    public Double getPrice() {
        return price;
    }

    public int getPriceable() {
        return priceable;
    }

    public long getPropItemId() {
        return propItemId;
    }

    public String getPropName() {
        return propName;
    }

    public int getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMealId(long mealId) {
        this.mealId = mealId;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriceable(int priceable) {
        this.priceable = priceable;
    }

    public void setPropItemId(long propItemId) {
        this.propItemId = propItemId;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String toString() {
        return "Property{" +
                "id=" + id +
                ", propName='" + propName + '\'' +
                ", priceable=" + priceable +
                ", price=" + price +
                ", mealId=" + mealId +
                '}';
    }
}
