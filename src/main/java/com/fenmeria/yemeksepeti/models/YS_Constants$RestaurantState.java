package com.fenmeria.yemeksepeti.models;

/**
 * Each description equals its constant's name.
 */
public enum YS_Constants$RestaurantState {
    Open("Open"),
    Closed("Closed"),
    HugeDemand("HugeDemand");

    private final String code;

    YS_Constants$RestaurantState(final String code) {
        this.code = code;
    }

    public String getDescription() {
        return code;
    }

}
