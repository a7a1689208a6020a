/*
 * Every data method forwards unchanged to the yemekSepetiDao field, which starts as a new
 * YemekSepetiDaoImpl. Only printYS_Order does work here: it builds a plain-text slip and sends it
 * to the printer type read through settingsService. This class only assigns activeOrdersArrayList
 * and never reads it.
 */
package com.fenmeria.services;

import com.fenmeria.dao.YemekSepetiDao;
import com.fenmeria.dao.YemekSepetiDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.util.Util;
import com.fenmeria.yemeksepeti.models.YS_Message;
import com.fenmeria.yemeksepeti.models.YS_PaymentType;
import com.fenmeria.yemeksepeti.models.YS_Restaurants;

import java.util.ArrayList;
import java.util.List;

/**
 * The local Yemeksepeti data goes through YemekSepetiDaoImpl. The component hands out a new
 * instance on every request, with the settings service set.
 */
public final class YemekSepetiServiceImpl implements YemekSepetiService {

    /**
     * Must be set before printYS_Order, the only method here that uses it.
     */
    public SettingsService settingsService;

    public YemekSepetiDao yemekSepetiDao = new YemekSepetiDaoImpl();

    /**
     * The orders the screen currently shows, as it last handed them over.
     */
    public ArrayList<YS_Message.Orders> activeOrdersArrayList = new ArrayList<>();

    @Override
    public YS_Message getOrdersWithState(String state) {
        return yemekSepetiDao.getOrdersWithState(state);
    }

    @Override
    public YS_PaymentType getPaymentMethod(String id) {
        return yemekSepetiDao.getPaymentMethod(id);
    }

    @Override
    public List<YS_Restaurants> getRestaurants() {
        return yemekSepetiDao.getRestaurants();
    }

    @Override
    public void updateOrderState(YS_Message.Orders orders) {
        yemekSepetiDao.updateOrderState(orders);
    }

    @Override
    public void setActiveOrdersArrayList(ArrayList<YS_Message.Orders> ordersArrayList) {
        // Keeps the caller's list by reference, so later changes the caller makes to that list
        // show here too.
        activeOrdersArrayList = ordersArrayList;
    }

    /**
     * Prints the order slip on the kitchen printer stored in the settings: order id, customer, address and notes, the
     * products and the total.
     */
    @Override
    public void printYS_Order(YS_Message.Orders orders) {
        StringBuilder text = new StringBuilder();
        text.append("YEMEKSEPETI ").append(orders.Id).append('\n');
        text.append(orders.DeliveryTime).append('\n');
        text.append(orders.CustomerName).append('\n');
        text.append(orders.Address).append('\n');
        // Optional lines are skipped when null, because StringBuilder would otherwise print the
        // word null.
        if (orders.AddressDescription != null) {
            text.append(orders.AddressDescription).append('\n');
        }
        text.append(orders.CustomerPhone).append('\n');
        if (orders.OrderNote != null) {
            text.append(orders.OrderNote).append('\n');
        }
        text.append("--------------------------------\n");
        // A null product list still prints both separators with nothing between them; options
        // print indented by three spaces only when non-empty.
        if (orders.productsArrayList != null) {
            for (YS_Message.Orders.Products product : orders.productsArrayList) {
                text.append(product.Quantity).append(" x ").append(product.Name).append("  ").append(product.Price).append('\n');
                if (product.Options != null && !product.Options.isEmpty()) {
                    text.append("   ").append(product.Options).append('\n');
                }
            }
        }
        text.append("--------------------------------\n");
        // Only the total goes through the currency formatter; item prices above are appended raw.
        text.append(Util.formatPriceWithCurrencySymbol(orders.OrderTotal)).append('\n');
        if (orders.PaymentNote != null) {
            text.append(orders.PaymentNote).append('\n');
        }
        OnlinePlatformPrinter.print(settingsService.getValue(Constants.CONFIG_PARAM_PRINTER_TYPE_KITCHEN), text.toString());
    }
}
