package com.fenmeria.model;

import android.view.View;

/**
 * Address kinds in the order of the address type spinner. titleType is stored as the address
 * type; only OTHER lets the user type a title of their own.
 */
public enum CustomerAddressType {
    HOME(0, "Home", View.GONE), BUSINESS(1, "Business", View.GONE), OTHER(2, "", View.VISIBLE);

    private final int titleType;
    private final String titleName;
    private final int titleVisibility;

    CustomerAddressType(int titleType, String titleName, int titleVisibility) {
        this.titleType = titleType;
        this.titleName = titleName;
        this.titleVisibility = titleVisibility;
    }

    public int getTitleType() {
        return titleType;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getTitleVisibility() {
        return titleVisibility;
    }
}
