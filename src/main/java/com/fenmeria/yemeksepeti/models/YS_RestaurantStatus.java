package com.fenmeria.yemeksepeti.models;

/**
 * Plain holder. toString labels it "YSRestaurantStatus" and prints the boolean in quotes, e.g.
 * 'true'.
 */
public class YS_RestaurantStatus {

    public String RestaurantName;
    public String StatusName;
    public String StatusDescription;
    public boolean CanBeOpenedByRestaurant;

    public YS_RestaurantStatus() {
    }

    @Override
    public String toString() {
        return "YSRestaurantStatus{" +
                "RestaurantName='" + RestaurantName + '\'' +
                ", StatusName='" + StatusName + '\'' +
                ", StatusDescription='" + StatusDescription + '\'' +
                ", CanBeOpenedByRestaurant='" + CanBeOpenedByRestaurant + '\'' +
                '}';
    }
}
