/*
 * Holds one flat row for a meal's property or property-item entry: its ids, display name,
 * position, extra price and a content type code. It is filled either by the seven-argument
 * constructor or field by field through setters, and each accessor returns or replaces a single
 * stored value without deriving anything.
 */
package com.fenmeria.model;

/**
 * A Simple Type for showing Meal Property and Meal Property ITem info like a String
 */
public class MealContentShow {
    private long propId;
    private long propItemId;
    private long mealId;
    private int pos;
    private String name;
    private double extraPrice;
    /**
     * Neither constructor sets this, so it stays null until setProperty is called, and toString
     * leaves it out.
     */
    private Property property;
    private int contentType;

    public int getContentType() {
        return contentType;
    }

    public double getExtraPrice() {
        return extraPrice;
    }

    public long getMealId() {
        return mealId;
    }

    public String getName() {
        return name;
    }

    public int getPos() {
        return pos;
    }

    public long getPropId() {
        return propId;
    }

    public long getPropItemId() {
        return propItemId;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public void setPropItemId(long propItemId) {
        this.propItemId = propItemId;
    }

    public void setPropId(long propId) {
        this.propId = propId;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMealId(long mealId) {
        this.mealId = mealId;
    }

    public void setExtraPrice(double extraPrice) {
        this.extraPrice = extraPrice;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Arguments come meal id first, then property-item id, then property id, which is not the
     * field order above. Since all three are long, swapped ids at a call site compile without
     * warning.
     */
    public MealContentShow(long mealId, long propItemId, long propId, int pos, String name, double extraPrice, int contentType) {
        this.propId = propId;
        this.propItemId = propItemId;
        this.mealId = mealId;
        this.pos = pos;
        this.name = name;
        this.extraPrice = extraPrice;
        this.contentType = contentType;
    }

    /**
     * Leaves all ids, position and price at zero, and name and property null.
     */
    public MealContentShow() {
    }

    @Override
    public String toString() {
        return "MealContentShow{" +
                "propId=" + propId +
                ", propItemId=" + propItemId +
                ", mealId=" + mealId +
                ", pos=" + pos +
                ", name='" + name + '\'' +
                ", extraPrice=" + extraPrice +
                ", contentType=" + contentType +
                '}';
    }
}
