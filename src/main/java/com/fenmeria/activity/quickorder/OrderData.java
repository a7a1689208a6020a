package com.fenmeria.activity.quickorder;

import com.fenmeria.model.Order;
import com.fenmeria.model.TableModel;

import java.util.List;

/**
 * Snapshot of the order screen handed to the presenters: note, payment amounts (full and partial,
 * in currency units), order action, courier, the edited order id, discount, tax and, for table
 * orders, the table and its order. cartItems, when set, are the items a print takes instead of
 * AppData.ORDER_CART_ITEM_LIST.
 */
public class OrderData {
    public String note;
    public double cashPaymentAmount;
    public double creditPaymentAmount;
    public double ticketPaymentAmount;
    public double remainingAmoount;
    public double cashPaymentAmountPartial;
    public double creditPaymentAmountPartial;
    public double ticketPaymentAmountPartial;
    public double remainingAmountPartial;
    public int action;
    public String courier;
    public long updatedOrderId;
    public Order.Discount discount;
    public Order.Tax tax;
    public TableModel table;
    public Order tableOrder;
    public List<OrderCartItem> cartItems;
}
