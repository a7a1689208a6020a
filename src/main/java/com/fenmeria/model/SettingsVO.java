package com.fenmeria.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A settings key with the value to store under it.
 */
@Getter
@Setter
public class SettingsVO {

    private String key;
    private String val;

    public SettingsVO() {
    }

    public SettingsVO(String key, String val) {
        this.key = key;
        this.val = val;
    }

    /**
     * The value this object carries for the issavegetircustomer key.
     */
    public String getIssavegetircustomer() {
        return val;
    }
}
