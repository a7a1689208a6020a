/*
 * Pairs a payment type with an amount. toString turns the pair into one display line whose
 * currency symbol and its side come from the static AppData settings.
 */
package com.fenmeria.model;

import com.fenmeria.util.Util;

import java.io.Serializable;

public class PriceInfo implements Serializable {
    private String paymentType;
    /**
     * Boxed Double, so it may hold null as well as a number.
     */
    private Double paymentAmount;
    public PriceInfo(String paymentType,Double paymentAmount){
        this.paymentType=paymentType;
        this.paymentAmount=paymentAmount;
    }
    public Double getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
    @Override
    public String toString(){
        String result;
        // AppData.isSymbolOnLeft is read on every call, so the same object prints differently if
        // that flag changes. For example, with type "Cash", a formatted amount "12.50" and symbol
        // "€", left placement gives "Cash : € 12.50" and right placement gives "Cash : 12.50 €".
        String amountStr=Util.FormatDecimal(paymentAmount);
        if(AppData.isSymbolOnLeft){
            result=paymentType+" : "+AppData.symbollocale+" "+amountStr+"\n";
        }else{
            result=paymentType+" : "+amountStr+" "+AppData.symbollocale+"\n";
        }
        // Each result ends with a newline, so several entries can be joined directly into a
        // multi-line block.
        return result;
    }
}
