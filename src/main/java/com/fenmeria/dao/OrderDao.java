/*
 * Declares order reads and writes: fresh order and order-item IDs, an order's item options and
 * products, single orders or the whole list, and updates that take a token.
 */
package com.fenmeria.dao;

import com.fenmeria.model.Order;

import java.util.ArrayList;

/**
 * Order storage; OrderDaoImpl implements it.
 */
public interface OrderDao {

    long getNewOrderId();

    long getNewOrderItemId();

    ArrayList<Order.OrderItem.OrderItemOption> getOrderItemOptionListByOrderId(long orderId);

    ArrayList<Order.OrderItem.OrderItemProduct> getOrderItemProductListByOrderId(long orderId);

    long checkIfExistsAndGenerateNewID(long id, String tableName);

    Order getOrder(long orderId);

    ArrayList<Order> getOrderList();

    void update(Order order, String token);
}
