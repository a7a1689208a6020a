package com.fenmeria.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A payment type as its cloud copy is read back: the Payment_Type fields plus modifiedTime, the last change in epoch millis.
 */
@Getter
@Setter
public class PaymentType extends Payment_Type {

    private long modifiedTime;

    public PaymentType() {
    }
}
