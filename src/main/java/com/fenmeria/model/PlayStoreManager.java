/*
 * Holds one subscription purchase record: subscription type, purchasing and master email,
 * purchase, update and end dates, SKU, and an optional gbaNumber. The two populating constructors
 * differ only in whether gbaNumber is set; the shorter one leaves it null. The no-arg constructor
 * leaves every reference null and id 0, for filling through setters.
 */
package com.fenmeria.model;

import java.util.Date;

public class PlayStoreManager {

    private long id;
    /**
     * Boxed Integer, so it can be null (for example after the no-arg constructor); unboxing it
     * into an int then throws NullPointerException.
     */
    private Integer subscriptionType;
    private String purchasedEmail;
    private String masterMail;
    /**
     * The date getters and setters share Date references with callers rather than copying, so
     * changes made outside show up here.
     */
    private Date purchasedDate;
    private Date purchaseUpdateDate;
    private String subscriptionSku;
    private Date purchaseEndDate;
    private String gbaNumber;

    /**
     * Parameter order puts purchaseEndDate before subscriptionSku, which differs from the field
     * declaration order, so check positions when calling. gbaNumber is left null.
     */
    public PlayStoreManager(long id, Integer subscriptionType, String purchasedEmail, String masterMail, Date purchasedDate, Date purchaseUpdateDate, Date purchaseEndDate, String subscriptionSku) {
        this.id = id;
        this.subscriptionType = subscriptionType;
        this.purchasedEmail = purchasedEmail;
        this.masterMail = masterMail;
        this.purchasedDate = purchasedDate;
        this.purchaseUpdateDate = purchaseUpdateDate;
        this.purchaseEndDate = purchaseEndDate;
        this.subscriptionSku = subscriptionSku;
    }

    /**
     * Same as the constructor above, plus gbaNumber as the ninth argument.
     */
    public PlayStoreManager(long id, Integer subscriptionType, String purchasedEmail, String masterMail, Date purchasedDate, Date purchaseUpdateDate, Date purchaseEndDate, String subscriptionSku, String gbaNumber) {
        this.id = id;
        this.subscriptionType = subscriptionType;
        this.purchasedEmail = purchasedEmail;
        this.masterMail = masterMail;
        this.purchasedDate = purchasedDate;
        this.purchaseUpdateDate = purchaseUpdateDate;
        this.purchaseEndDate = purchaseEndDate;
        this.subscriptionSku = subscriptionSku;
        this.gbaNumber = gbaNumber;
    }

    public PlayStoreManager() {
    }

    public String getGbaNumber() {
        return gbaNumber;
    }

    public long getId() {
        return id;
    }

    public String getMasterMail() {
        return masterMail;
    }

    public Date getPurchaseEndDate() {
        return purchaseEndDate;
    }

    public Date getPurchaseUpdateDate() {
        return purchaseUpdateDate;
    }

    public Date getPurchasedDate() {
        return purchasedDate;
    }

    public String getPurchasedEmail() {
        return purchasedEmail;
    }

    public String getSubscriptionSku() {
        return subscriptionSku;
    }

    public Integer getSubscriptionType() {
        return subscriptionType;
    }

    public void setGbaNumber(String gbaNumber) {
        this.gbaNumber = gbaNumber;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMasterMail(String masterMail) {
        this.masterMail = masterMail;
    }

    public void setPurchaseEndDate(Date purchaseEndDate) {
        this.purchaseEndDate = purchaseEndDate;
    }

    public void setPurchaseUpdateDate(Date purchaseUpdateDate) {
        this.purchaseUpdateDate = purchaseUpdateDate;
    }

    public void setPurchasedDate(Date purchasedDate) {
        this.purchasedDate = purchasedDate;
    }

    public void setPurchasedEmail(String purchasedEmail) {
        this.purchasedEmail = purchasedEmail;
    }

    public void setSubscriptionSku(String subscriptionSku) {
        this.subscriptionSku = subscriptionSku;
    }

    public void setSubscriptionType(Integer subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    /**
     * gbaNumber is not printed, so two records differing only in it look the same in logs.
     */
    @Override
    public String toString() {
        return "PlayStoreManager{" +
                "id=" + id +
                ", subscriptionType=" + subscriptionType +
                ", purchasedEmail='" + purchasedEmail + '\'' +
                ", masterMail='" + masterMail + '\'' +
                ", purchasedDate=" + purchasedDate +
                ", purchaseUpdateDate=" + purchaseUpdateDate +
                ", purchaseEndDate=" + purchaseEndDate +
                ", subscriptionSku='" + subscriptionSku + '\'' +
                '}';
    }
}
