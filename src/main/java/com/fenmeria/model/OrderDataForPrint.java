package com.fenmeria.model;

import com.fenmeria.services.MenuService;
import com.fenmeria.services.PropertyService;

import java.util.LinkedList;
import java.util.List;

/**
 * Everything a print call needs, kept so the same receipt or kitchen ticket can be printed a
 * second time later (double print).
 */
public class OrderDataForPrint {

    public final LinkedList printedQuickOrder;
    public final long orderId;
    public final Order order;
    public final RestaurantData restaurantData;
    public final PocketOrder pocketOrder;
    public final MealTableHistory tableModel;
    public final MenuService menuService;
    public final PropertyService propertyService;

    public OrderDataForPrint(List printedQuickOrder, long orderId, Order order, RestaurantData restaurantData,
                             PocketOrder pocketOrder, MealTableHistory tableModel, MenuService menuService,
                             PropertyService propertyService) {
        // A copy, so the reprint shows the lines as they were printed the first time.
        this.printedQuickOrder = new LinkedList(printedQuickOrder);
        this.orderId = orderId;
        this.order = order;
        this.restaurantData = restaurantData;
        this.pocketOrder = pocketOrder;
        this.tableModel = tableModel;
        this.menuService = menuService;
        this.propertyService = propertyService;
    }

    /**
     * For an order without a table.
     */
    public OrderDataForPrint(List printedQuickOrder, long orderId, Order order, RestaurantData restaurantData,
                             PocketOrder pocketOrder, MenuService menuService, PropertyService propertyService) {
        this(printedQuickOrder, orderId, order, restaurantData, pocketOrder, null, menuService, propertyService);
    }
}
