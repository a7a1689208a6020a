package com.fenmeria.services;

import com.fenmeria.yemeksepeti.models.YS_Message;
import com.fenmeria.yemeksepeti.models.YS_PaymentType;
import com.fenmeria.yemeksepeti.models.YS_Restaurants;

import java.util.ArrayList;
import java.util.List;

/**
 * Yemeksepeti orders, restaurants and payment methods kept locally, and the orders on screen.
 */
public interface YemekSepetiService {
    YS_Message getOrdersWithState(String state);

    YS_PaymentType getPaymentMethod(String id);

    List<YS_Restaurants> getRestaurants();

    void updateOrderState(YS_Message.Orders orders);

    void setActiveOrdersArrayList(ArrayList<YS_Message.Orders> ordersArrayList);

    void printYS_Order(YS_Message.Orders orders);
}
