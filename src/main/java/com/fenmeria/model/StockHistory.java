package com.fenmeria.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A stock history document read back from the cloud store; modifiedTime is its last change in epoch millis.
 */
@Getter
@Setter
public class StockHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private long modifiedTime;

    public StockHistory() {
    }
}
