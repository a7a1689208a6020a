package com.fenmeria.model;

import lombok.Getter;
import lombok.Setter;

/**
 * The stored Getir settings as read from the settings table.
 */
@Getter
@Setter
public class SettingsDAO {

    private String issavegetircustomer = "false";

    public SettingsDAO() {
    }
}
