package com.fenmeria.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of SALE_TAX: percent is the rate (18 for 18 %), type a SaleTaxType code and enable 1 for
 * the tax in use.
 */
@Getter
@Setter
public class SaleTax implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private double percent;
    private int type;
    private int enable;
    private long modifiedTime;

    public SaleTax() {
    }

    public SaleTax(long id, String name, double percent, int type, int enable) {
        this.id = id;
        this.name = name;
        this.percent = percent;
        this.type = type;
        this.enable = enable;
    }
}
