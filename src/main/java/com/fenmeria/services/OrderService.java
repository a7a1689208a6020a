/*
 * Declares the order operations callers use without tying them to one implementation: lookups by
 * id, list reads, writes and deletes, per-order items, payments, discount and edit history, table
 * merging, size and max-date queries, archive reads and writes, and the link rows. Many writes
 * take a String action next to the entity. Only getOrder, both insert overloads, both update
 * overloads and getOrderPaymentList declare the checked ReposException, so only their callers must
 * catch it or pass it on.
 */
package com.fenmeria.services;

import com.fenmeria.model.Constants;
import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.Order;
import com.fenmeria.model.RecordOrder;
import com.fenmeria.model.RemoteUserOrder;
import com.fenmeria.model.ReposException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Orders with their items, payments and edit history (ORDERS and its child tables), the orders
 * moved out at day end (ARCHIVE_ORDERS and its child tables) and the rows that tie an order to a
 * courier, a lending customer or a record (COURIER_ORDER, LENDING_ORDERS, RECORD_ORDER).
 */
public interface OrderService {
    Order getOrder(long orderId) throws ReposException;

    Order findById(long orderId);

    ArrayList<Order> getOrderList();

    ArrayList<Order> getOrderList(int tabIndex);

    /**
     * This insert and the one below take the same two arguments in swapped order. Both return a
     * long and both may throw ReposException.
     */
    long insert(Order order, String action) throws ReposException;

    long insert(String action, Order order) throws ReposException;

    void create(Order order);

    /**
     * Like insert, update comes in two overloads that differ only in the order of the Order and
     * action arguments.
     */
    void update(Order order, String action) throws ReposException;

    void update(String action, Order order) throws ReposException;

    void saveOrder(Order order, String token);

    void updateOrderState(Order order, Constants.OrderState orderState);

    void delete(Order order, String action);

    void deleteOrder(long orderId, String action);

    void deleteOrderOnDb(long orderId, String action);

    ArrayList<Order.OrderItem> getOrderItemListByOrderId(long orderId);

    ArrayList<Order.OrderItem> getOrderItemListByProductId(long itemId);

    /**
     * getOrderPaymentList may throw ReposException, while the archive payment reader
     * getArchiveOrderPaymentListByOrder declares no checked exception.
     */
    ArrayList<Order.Payment> getOrderPaymentList(long orderId) throws ReposException;

    void addOrderPayment(List<Order.Payment> payments, List<Order.Payment> storedPayments);

    Order.Discount getOrderDiscount(long orderId);

    ArrayList<Order.EditHistory> getOrderEditHistoryList(Order order);

    Order.EditHistory getOrderEditHistory();

    void setOrderDetailCodeAndDate(Order order, Order.EditHistory editHistory, Constants.OrderDetailCode orderDetailCode);

    void addEditHistoryToOrder(Order order, Order.EditHistory editHistory);

    long getOrderNumber(long orderId);

    RemoteUserOrder getRemoteUserOrder(long orderId);

    void mergeTable(long fromTableId, long toTableId);

    long getTableSize();

    long getArchieveTableSize();

    Date getMaxDate();

    boolean isWaiterLicenceEnable();

    ArrayList<Order> getOrderListArchive();

    Order getArchiveOrder(long orderId);

    ArrayList<Order.OrderItem> getArchieveOrderItemList(long orderId);

    ArrayList<Order.Payment> getArchiveOrderPaymentListByOrder(long orderId);

    /**
     * Unlike insertCourierOrder and insertLendingOrder, this archive insert takes no action
     * string.
     */
    void insertArchieveOrder(Order order);

    void insertCourierOrder(CourierOrder courierOrder, String action);

    void createCourierOrder(CourierOrder courierOrder);

    CourierOrder getCourierOrderWithOrder(long orderId);

    ArrayList<CourierOrder> getCourierOrderList();

    void deleteCourierOrder(long id, String action);

    void insertLendingOrder(LendingOrder lendingOrder, String action);

    void createLendingOrder(LendingOrder lendingOrder);

    /**
     * create(LendingOrder) overloads create(Order), and Java picks between them at compile time by
     * the static type of the argument.
     */
    void create(LendingOrder lendingOrder);

    void updateLendingOrder(LendingOrder lendingOrder, String action);

    LendingOrder getLendingOrderWithOrder(long orderId);

    ArrayList<LendingOrder> getLendingOrderList();

    void deleteLendingOrder(long id, String action);

    void save(RecordOrder recordOrder);

    void createRecordOrder(RecordOrder recordOrder);

    ArrayList<RecordOrder> getRecordOrderList();

    void deleteRecordOrder(long id, String action);
}
