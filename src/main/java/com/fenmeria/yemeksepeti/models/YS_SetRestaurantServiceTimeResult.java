/*
 * Carries one boolean outcome of setting a restaurant's service time; it reads false until
 * assigned.
 */
package com.fenmeria.yemeksepeti.models;

public class YS_SetRestaurantServiceTimeResult {
    public boolean setRestaurantServiceTime;

    @Override
    public String toString() {
        return "YS_SetRestaurantServiceTimeResult{" +
                "setRestaurantServiceTime=" + setRestaurantServiceTime +
                '}';
    }
}
