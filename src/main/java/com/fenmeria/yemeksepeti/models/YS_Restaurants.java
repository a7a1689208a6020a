/*
 * Holds one restaurant's names, service time and three ratings as public fields, and builds a
 * labelled ratings line whose label texts come from string resources reached through
 * LoginActivity.
 */
package com.fenmeria.yemeksepeti.models;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;

public class YS_Restaurants {
    public String CatalogName;
    public String CategoryName;
    public String DisplayName;
    public int ServiceTime;
    /**
     * The scores are doubles, so getPoints prints them as Java's default double text: a speed of 9
     * shows as 9.0, and 8.75 as 8.75.
     */
    public double Speed;
    public double Serving;
    public double Flavour;

    public String getCatalogName() {
        return CatalogName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    /**
     * The three scores with their labels, in the form the comments list uses: speed, serving and
     * flavour separated by two spaces.
     */
    public String getPoints() {
        // Each label is fetched through the static accessor on every call, so that accessor has to
        // return resources before this runs.
        return LoginActivity.getStringResources().getString(R.string.ysRestPointSpeed) + " " + Speed + "  " +
                LoginActivity.getStringResources().getString(R.string.ysRestPointServing) + " " + Serving + "  " +
                LoginActivity.getStringResources().getString(R.string.ysRestPointFlavour) + " " + Flavour;
    }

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
