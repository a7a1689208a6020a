package com.fenmeria.yemeksepeti.models;

/**
 * Plain data holder with public mutable fields and no validation, so the Strings may be null and
 * the numbers default to zero.
 */
public class YS_Restaurants {
    public String CatalogName;
    public String CategoryName;
    public String DisplayName;
    public int ServiceTime;
    public double Speed;
    public double Serving;
    public double Flavour;

    @Override
    public String toString() {
        return "YSRestaurants{" +
                "CatalogName='" + CatalogName + '\'' +
                ", CategoryName='" + CategoryName + '\'' +
                ", DisplayName='" + DisplayName + '\'' +
                ", ServiceTime=" + ServiceTime +
                ", Speed=" + Speed +
                ", Serving=" + Serving +
                ", Flavour=" + Flavour +
                '}';
    }
}
