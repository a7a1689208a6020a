package com.fenmeria.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A NAME / VALUE row of SUBSCRIPTIONS; value holds "true" or "false".
 */
@Getter
@Setter
public class Subscription implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public Subscription() {
    }

    public Subscription(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
