/*
 * Carries one package payment record that is mapped to and from Firebase Realtime Database
 * records: package, order id, price, status, type, refreshed months, state and two pairs of dates.
 * The dates exist both as Date objects and as strings, and each constructor fills only one pair,
 * leaving the other null. The id is kept only in memory, because its getter and setter are marked
 * @Exclude and Firebase's mapper skips it on writes and reads. Objects come either from the public
 * constructors or, on reads, from the no-arg constructor followed by the setters.
 */
package com.fenmeria.model;

import com.google.firebase.database.Exclude;

import java.util.Date;

public class FirebaseModelPayment {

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
    private int state;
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

    public int getState() {
        return state;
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

    public void setState(int state) {
        this.state = state;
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
     * Shows only package name, the Date pair and order id; the string dates, price, status and
     * state are left out, so an object built from strings prints null dates.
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
     * Fills the string date pair purcDate and expDate and leaves the Date pair null. In the
     * argument list type comes before status, the reverse of the field order.
     */
    public FirebaseModelPayment(int id, String packageName,
                                String purcDate, String expDate, String virtualPosOrderId,
                                int active, double paidPrice, int type, String status,
                                int
                                        refreshedMonths, int state) {
        this.id = id;
        this.packageName = packageName;
        this.purcDate = purcDate;
        this.expDate = expDate;
        this.virtualPosOrderId = virtualPosOrderId;
        this.active = active;
        this.paidPrice = paidPrice;
        this.status = status;
        this.type = type;
        this.refreshedMonths = refreshedMonths;
        this.state = state;
    }

    /**
     * Same as the constructor above but takes the Date pair, leaving purcDate and expDate null.
     */
    public FirebaseModelPayment(int id, String packageName,
                                Date purchasedDate, Date endDate, String virtualPosOrderId,
                                int active, double paidPrice, int type, String status, int
                                        refreshedMonths, int state) {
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
        this.state = state;
    }

    /**
     * Firebase's mapper needs this public no-arg constructor to create the object before calling
     * the setters on a read.
     */
    public FirebaseModelPayment() {
        super();
    }

    /**
     * Has no id argument, so id stays 0, which matches what a Firebase read yields since id is
     * excluded; purcDate and expDate stay null.
     */
    public FirebaseModelPayment(String packageName,
                                Date purchasedDate, Date endDate, String virtualPosOrderId,
                                int active, double paidPrice, int type, String status, int
                                        refreshedMonths, int state) {
        this.packageName = packageName;
        this.purchasedDate = purchasedDate;
        this.endDate = endDate;
        this.virtualPosOrderId = virtualPosOrderId;
        this.active = active;
        this.paidPrice = paidPrice;
        this.status = status;
        this.type = type;
        this.refreshedMonths = refreshedMonths;
        this.state = state;
    }

    /**
     * Like the constructor above but with the string date pair instead; the Date pair and id keep
     * their defaults.
     */
    public FirebaseModelPayment(String packageName,
                                String purcDate, String expDate, String virtualPosOrderId,
                                int active, double paidPrice, int type, String status, int
                                        refreshedMonths, int state) {
        this.packageName = packageName;
        this.virtualPosOrderId = virtualPosOrderId;
        this.purcDate = purcDate;
        this.expDate = expDate;
        this.active = active;
        this.paidPrice = paidPrice;
        this.status = status;
        this.type = type;
        this.refreshedMonths = refreshedMonths;
        this.state = state;
    }

}
