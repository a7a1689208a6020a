package com.fenmeria.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A printer selection as its cloud copy is read back: the PrinterSelectionModel fields plus modifiedTime, the last change in epoch millis.
 */
@Getter
@Setter
public class OncePrinterSelection extends PrinterSelectionModel {

    private long modifiedTime;

    public OncePrinterSelection() {
    }
}
