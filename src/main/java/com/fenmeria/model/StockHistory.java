package com.fenmeria.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A stock change as its cloud copy is read back: the StockHistoryModel fields plus modifiedTime, the last change in epoch millis.
 */
@Getter
@Setter
public class StockHistory extends StockHistoryModel {

    private static final long serialVersionUID = 1L;

    private long modifiedTime;

    public StockHistory() {
    }
}
