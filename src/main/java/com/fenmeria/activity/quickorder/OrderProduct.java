package com.fenmeria.activity.quickorder;

import java.io.Serializable;

/**
 * A product shown on the order screen. type 1 means object is a Meal; any other type means object
 * is a Menu.
 */
public class OrderProduct implements Serializable {
    public Object object;
    public int type;
}
