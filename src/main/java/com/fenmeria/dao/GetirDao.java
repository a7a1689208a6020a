/*
 * Declares storage access for Getir data: open and completed order lists, a count of new orders,
 * the restaurant record, and insert-or-update writes for orders and restaurant info.
 */
package com.fenmeria.dao;

import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.dbmodels.GetirRestaurant;

import java.util.List;

public interface GetirDao {
    List<GetirOrder> getCompletedOrderList();

    long getNewGetirOrdersCount();

    List<GetirOrder> getOpenOrderList();

    GetirRestaurant getRestaurantInfo();

    void insertOrUpdateOrder(GetirOrder getirOrder);

    void insertOrUpdateRestInfo(GetirRestaurant getirRestaurant);
}
