package com.fenmeria.googlePlayBilling.model;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

/**
 * A subscription product as offered by Play, its position in the offer list, the purchases made
 * for it and the mail they were made with.
 */
public class BillingProduct {

    public int offerIndexId;
    public ProductDetails productDetails;
    public ArrayList<Purchase> productPurchaseList;
    public String purchasedEmail;

    public void setOfferIndexId(int offerIndexId) {
        this.offerIndexId = offerIndexId;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public void setProductPurchaseList(ArrayList<Purchase> productPurchaseList) {
        this.productPurchaseList = productPurchaseList;
    }
}
