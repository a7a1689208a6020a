package com.fenmeria.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A licence package offered in the market: its price and its type, the length in months.
 */
@Getter
@Setter
public class PaymentPackage implements Serializable {

    private static final long serialVersionUID = 1L;

    private double price;
    private int type;

    public PaymentPackage() {
    }
}
