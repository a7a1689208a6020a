package com.fenmeria.googlePlayBilling.model;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

/**
 * The subscription purchases of the Play account together with the mail they were bought with.
 */
public class PurchaseFull {

    private ArrayList<Purchase> purchaseList;
    private String email;

    public ArrayList<Purchase> getPurchaseList() {
        return purchaseList;
    }

    public void setPurchaseList(ArrayList<Purchase> purchaseList) {
        this.purchaseList = purchaseList;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
