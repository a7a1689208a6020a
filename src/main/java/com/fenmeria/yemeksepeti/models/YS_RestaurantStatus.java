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
    /**
     * Service time in minutes as the status reply gives it; 0 when the reply has none.
     */
    public int ServiceTime;

    public YS_RestaurantStatus() {
    }

    /**
     * The state name (StatusName), one of the RestaurantState descriptions.
     */
    public String getRestaurantState() {
        return StatusName;
    }

    public int getServiceTime() {
        return ServiceTime;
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
