package com.fenmeria.services;

import com.fenmeria.model.PocketOrder;

import java.util.ArrayList;

/**
 * Delivery orders with their customer (POCKET_ORDERS) and the ones moved out at day end
 * (ARCHIVE_POCKET_ORDERS).
 */
public interface PocketOrderService {
    long insert(PocketOrder pocketOrder, String action);

    long insert(String action, PocketOrder pocketOrder);

    void update(PocketOrder pocketOrder, String action);

    void create(PocketOrder pocketOrder);

    void deletePocketOrder(long id);

    PocketOrder getPocketOrderFromOrderId(long orderId);

    PocketOrder getArchivePocketOrderFromOrderId(long orderId);

    PocketOrder getArchivePocketOrderAsPocketOrderByArchiveId(long archiveId);

    ArrayList<PocketOrder> getPocketOrderList();

    ArrayList<PocketOrder> getArchivePocketOrderList();
}
