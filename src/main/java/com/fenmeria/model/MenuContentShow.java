/*
 * Carries one display row for a menu product or option. It has slots for both a product id and an
 * option id, plus item, menu and meal ids, a name, an extra price and a content type code. Each
 * getter returns its field unchanged. Nothing here checks which id slots are filled or reads
 * contentType, so whoever fills the row is responsible for keeping it consistent.
 */
package com.fenmeria.model;

/**
 * A Simple Type for showing Menu Product and Menu Option info like a String
 */
public class MenuContentShow {
    private long menuProductId;
    /**
     * Both id slots exist on every instance, and a slot the caller does not fill stays 0.
     */
    private long menuOptionId;
    private long menuItemId;
    private long menuId;
    private long mealId;
    private String name;
    private double extraPrice;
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

    public long getMenuId() {
        return menuId;
    }

    public long getMenuItemId() {
        return menuItemId;
    }

    public long getMenuOptionId() {
        return menuOptionId;
    }

    public long getMenuProductId() {
        return menuProductId;
    }

    public String getName() {
        return name;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setExtraPrice(double extraPrice) {
        this.extraPrice = extraPrice;
    }

    public void setMealId(long mealId) {
        this.mealId = mealId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public void setMenuItemId(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public void setMenuOptionId(long menuOptionId) {
        this.menuOptionId = menuOptionId;
    }

    public void setMenuProductId(long menuProductId) {
        this.menuProductId = menuProductId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike MealContentShow's toString, this one prints every field.
     */
    @Override
    public String toString() {
        return "MenuContentShow{" +
                "menuProductId=" + menuProductId +
                ", menuOptionId=" + menuOptionId +
                ", menuItemId=" + menuItemId +
                ", menuId=" + menuId +
                ", mealId=" + mealId +
                ", name='" + name + '\'' +
                ", extraPrice=" + extraPrice +
                ", contentType=" + contentType +
                '}';
    }

    /**
     * Parameters follow the field order, starting with the product id and then the option id. All
     * five ids are long, so swapped arguments compile without warning.
     */
    public MenuContentShow(
            long menuProductId,
            long menuOptionId,
            long menuItemId,
            long menuId,
            long mealId,
            String name,
            double extraPrice,
            int contentType
    ) {
        this.menuProductId = menuProductId;
        this.menuOptionId = menuOptionId;
        this.menuItemId = menuItemId;
        this.menuId = menuId;
        this.mealId = mealId;
        this.name = name;
        this.extraPrice = extraPrice;
        this.contentType = contentType;
    }

    /**
     * Leaves all ids and the price at 0, and name null.
     */
    public MenuContentShow() {
    }
}
