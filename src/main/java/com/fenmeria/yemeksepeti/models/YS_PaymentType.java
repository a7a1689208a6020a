/*
 * A plain holder for one payment type's id, name, commerce name and description, with a toString
 * that lists all four.
 */
package com.fenmeria.yemeksepeti.models;

public class YS_PaymentType {

    public String Id;
    public String Name;
    public String CommerceName;
    public String Description;

    public YS_PaymentType() {
    }

    @Override
    public String toString() {
        return "YSPaymentType{" +
                "Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", CommerceName='" + CommerceName + '\'' +
                ", Description='" + Description + '\'' +
                '}';
    }
}
