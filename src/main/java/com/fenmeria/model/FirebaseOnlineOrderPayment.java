/*
 * Carries one online order payment that is mapped to and from Firebase Realtime Database records,
 * with the same fields as the package payment model except state. Dates are held twice, as Date
 * objects and as strings, and each constructor fills one pair only, leaving the other null. The id
 * lives only in memory, because its accessors are marked @Exclude, so Firebase neither writes it
 * nor sets it on a read.
 */
package com.fenmeria.model;

import com.google.firebase.database.Exclude;

import java.util.Date;

public class FirebaseOnlineOrderPayment {

    private int id;
    private String packageName;
    private Date purchasedDate;
    private Date endDate;
    private String virtualPosOrderId;
    private int active;
    private double paidPrice;
    private String status;
    private int type;
    private int refreshedMonths;
    private String purcDate;
    private String expDate;


    public int getActive() {
        return active;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getExpDate() {
        return expDate;
    }

    @Exclude
    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getPaidPrice() {
        return paidPrice;
    }

    public String getPurcDate() {
        return purcDate;
    }

    public Date getPurchasedDate() {
        return purchasedDate;
    }

    public int getRefreshedMonths() {
        return refreshedMonths;
    }

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getVirtualPosOrderId() {
        return virtualPosOrderId;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    /**
     * Also excluded, so an object read from Firebase has id 0 until code sets it.
     */
    @Exclude
    public void setId(int id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPaidPrice(double paidPrice) {
        this.paidPrice = paidPrice;
    }

    public void setPurcDate(String purcDate) {
        this.purcDate = purcDate;
    }

    public void setPurchasedDate(Date purchasedDate) {
        this.purchasedDate = purchasedDate;
    }

    public void setRefreshedMonths(int refreshedMonths) {
        this.refreshedMonths = refreshedMonths;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVirtualPosOrderId(String virtualPosOrderId) {
        this.virtualPosOrderId = virtualPosOrderId;
    }

    /**
     * Prints only package name, the two Date fields and order id; string dates, price, status and
     * type do not appear, so objects built from strings show null dates.
     */
    @Override
    public String toString() {
        return "FirebaseModelPayment{" +
                "packageName='" + packageName + '\'' +
                ", purchasedDate=" + purchasedDate +
                ", endDate=" + endDate +
                ", virtualPosOrderId=" + virtualPosOrderId +
                '}';
    }

    /**
     * Builds from Date values with an id; purcDate and expDate stay null. The argument list puts
     * type before status, opposite to the field order.
     */
    public FirebaseOnlineOrderPayment(int id, String
            packageName, Date purchasedDate, Date endDate, String
                                              virtualPosOrderId, int active, double paidPrice, int
                                              type, String status, int refreshedMonths) {
        this.id = id;
        this.packageName = packageName;
        this.purchasedDate = purchasedDate;
        this.endDate = endDate;
        this.virtualPosOrderId = virtualPosOrderId;
        this.active = active;
        this.paidPrice = paidPrice;
        this.status = status;
        this.type = type;
        this.refreshedMonths = refreshedMonths;
    }

    /**
     * Public no-arg constructor that Firebase's mapper uses to create the object before applying
     * setters on a read.
     */
    public FirebaseOnlineOrderPayment() {
        super();
    }

    /**
     * Same as the constructor above but without id, so id stays 0, matching what a Firebase read
     * gives since id is excluded.
     */
    public FirebaseOnlineOrderPayment(String packageName,
                                      Date purchasedDate, Date endDate, String
                                              virtualPosOrderId, int active, double paidPrice, int
                                              type, String status, int refreshedMonths) {
        this.packageName = packageName;
        this.purchasedDate = purchasedDate;
        this.endDate = endDate;
        this.virtualPosOrderId = virtualPosOrderId;
        this.active = active;
        this.paidPrice = paidPrice;
        this.status = status;
        this.type = type;
        this.refreshedMonths = refreshedMonths;
    }

    /**
     * Takes the dates as strings instead; purchasedDate, endDate and id keep their defaults of
     * null, null and 0.
     */
    public FirebaseOnlineOrderPayment(String packageName,
                                      String purcDate, String expDate, String virtualPosOrderId,
                                      int active, double paidPrice, int type, String status, int
                                              refreshedMonths) {
        this.packageName = packageName;
        this.virtualPosOrderId = virtualPosOrderId;
        this.purcDate = purcDate;
        this.expDate = expDate;
        this.active = active;
        this.paidPrice = paidPrice;
        this.status = status;
        this.type = type;
        this.refreshedMonths = refreshedMonths;
    }

}
