package com.fenmeria.activity.quickorder;

import java.io.Serializable;

/**
 * One line of the order cart. Quantities are in units (the database keeps thousandths); prices are
 * in currency units. mainquantity is the quantity without the ikram and zayi parts.
 */
public class OrderCartItem implements Serializable {
    public OrderProduct orderProduct;
    public OrderContentDetail orderContentDetail;
    public int position;
    public double quantity;
    public double mainquantity;
    public double ikramquantity;
    public double zayiquantity;
    public double paidquantity;
    public double readyquantity;
    public double totalPrice;
    public double totaldiscountPrice;
    public double unitPrice;
    public double unitdiscountPrice;
    public double optionPrice;
    public double unitoptionPrice;
    public String productNote;

}
