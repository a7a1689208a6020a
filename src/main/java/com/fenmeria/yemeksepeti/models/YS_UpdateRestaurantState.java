/*
 * Names a restaurant by catalog and category and pairs it with a requested state, all plain
 * strings set by the constructor.
 */
package com.fenmeria.yemeksepeti.models;

public class YS_UpdateRestaurantState {
    public String catalogName;
    public String categoryName;
    /**
     * Unlike YS_UpdateOrder, this class has no XML annotations and is not Serializable.
     */
    public String restaurantState;

    public YS_UpdateRestaurantState(String catalogName, String categoryName, String restaurantState) {
        this.catalogName = catalogName;
        this.categoryName = categoryName;
        this.restaurantState = restaurantState;
    }

    @Override
    public String toString() {
        return "YSUpdateRestaurantState{" +
                "catalogName='" + catalogName + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", restaurantState='" + restaurantState + '\'' +
                '}';
    }
}
