/*
 * Holds the text returned after a restaurant state update; the getter returns the public field
 * unchanged, so null if never set.
 */
package com.fenmeria.yemeksepeti.models;

public class YS_UpdateRestaurantStateResult {
    public String updateRestaurantStateResult;

    public String getUpdateRestaurantStateResult() {
        return updateRestaurantStateResult;
    }

    @Override
    public String toString() {
        return "YS_UpdateRestaurantStateResult{" +
                "updateRestaurantStateResult='" + updateRestaurantStateResult + '\'' +
                '}';
    }
}
