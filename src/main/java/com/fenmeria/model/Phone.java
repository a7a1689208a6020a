package com.fenmeria.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A parsed phone number: the national number, its region code and its calling code.
 */
@Getter
@Setter
public class Phone {

    private String phone = "";
    private String country = "";
    private String countryCode = "";

    public Phone() {
    }
}
