/*
 * Declares what the app does with Getir: list open and completed orders, read the restaurant
 * record, store orders and restaurant data locally, change restaurant status, courier availability
 * and settings, move an order through verified, preparing, handed over and canceled, report
 * whether the payment was collected, and print an order slip for a named printer type.
 */
package com.fenmeria.services;

import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.dbmodels.GetirRestaurant;
import com.fenmeria.getir.dbmodels.GetirRestaurantUpdateReq;

import java.util.List;

/**
 * Getir orders and the restaurant's Getir state, kept locally and changed through the Getir
 * service.
 */
public interface GetirService {
    List<GetirOrder> getOpenOrderList();

    List<GetirOrder> getCompletedOrderList();

    GetirRestaurant getRestaurantInfo();

    void insertOrUpdateOrder(GetirOrder getirOrder);

    void insertOrUpdateRestInfo(GetirRestaurant getirRestaurant);

    void updateRestaurantStatus(int open);

    void updateCourierAvailibility(int available);

    Object updateRestaurant(GetirRestaurantUpdateReq getirRestaurantUpdateReq);

    void setOrderStatusVerified(GetirOrder getirOrder);

    void setScheduledOrderStatusVerified(GetirOrder getirOrder);

    void setOrderStatusPrepare(GetirOrder getirOrder);

    void setOrderStatusHandovered(GetirOrder getirOrder);

    void setOrderStatusCanceled(GetirOrder getirOrder);

    void setPaymentCollected(GetirOrder getirOrder);

    void setPaymentNotCollected(GetirOrder getirOrder);

    void printOrder(String printerType, GetirOrder getirOrder);
}
