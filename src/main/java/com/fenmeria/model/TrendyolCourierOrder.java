package com.fenmeria.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A courier order as its cloud copy is read back: the CourierOrder fields plus modifiedTime, the last change in epoch millis.
 */
@Getter
@Setter
public class TrendyolCourierOrder extends CourierOrder {

    private static final long serialVersionUID = 1L;

    private long modifiedTime;

    public TrendyolCourierOrder() {
    }
}
