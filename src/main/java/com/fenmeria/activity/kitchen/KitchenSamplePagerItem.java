/*
 * Builds one tab of the kitchen screen: a grid of order cards drawn from the order service and
 * split into ongoing, ready and deleted lists. newInstance stores the tab index and colours in the
 * fragment arguments. onCreateView then gets its services from the application component and
 * inflates a phone or tablet layout. It filters the order list in three passes before handing the
 * list for its tab to a KitchenOrdersAdapter. Any error in the filtering is logged and shown, and
 * the view is still returned, so the grid shows its empty view.
 */
package com.fenmeria.activity.kitchen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.TableService;
import com.fenmeria.util.AutoGridView;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KitchenSamplePagerItem extends Fragment {

    /**
     * Filled in onCreateView from the application component and passed to the adapter, so they are
     * null until the view has been created.
     */
    public OrderService orderService;
    public MealService mealService;
    public MenuService menuService;
    public TableService tableService;

    public static final Logger log = LoggerFactory.getLogger(KitchenSamplePagerItem.class);

    /**
     * Returns null if building the arguments throws, so callers receive no fragment rather than an
     * exception.
     */
    public static KitchenSamplePagerItem newInstance( int tabIndex,int color, CharSequence title) {
        KitchenSamplePagerItem f1 = null;
        try {
            Bundle args = new Bundle();
            args.putCharSequence("title", title);
            args.putInt("indicator_color", color);
            // The divider colour is always white; only the indicator colour comes from the caller.
            args.putInt("divider_color", Color.WHITE);
            args.putInt("tabIndex", tabIndex);

            f1 = new KitchenSamplePagerItem();
            f1.setArguments(args);
        } catch (Throwable e) {
            log.error("newInstance2 error. " + Util.getErrorMsg(e));
        }
        return f1;
    }

   @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("ActiveOrderSamplePagerItem-> onCreateView");

        AppData.mainApplication.component.getSettingsService();
        mealService = AppData.mainApplication.component.getMealService();
        orderService = AppData.mainApplication.component.getOrderService();
        AppData.mainApplication.component.getPocketOrderService();
        AppData.mainApplication.component.getMealCategoryService();
        tableService = AppData.mainApplication.component.getTableService();
        menuService = AppData.mainApplication.component.getMenuService();


        View view = null;
        // The tablet flag picks both the layout here and the larger empty-text size below.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            view = inflater.inflate(R.layout.kitchen_container, container, false);
        } else {
            view = inflater.inflate(R.layout.kitchen_container_tablet, container, false);
        }

        AutoGridView gridview = view.findViewById(R.id.active_order_list);
        View emptyView = view.findViewById(R.id.llnoorder);
        TextView txtNoOrder = view.findViewById(R.id.txtnoorder);
        if (ScreenOrientationManager.isScreenSetForTablet) {
            txtNoOrder.setTextSize(16);
        }
        // The grid shows the "no order" panel on its own whenever the adapter has no items.
        gridview.setEmptyView(emptyView);
        // Card sizes 1 to 3 map to column counts kept as integer resources, and any other value
        // leaves the layout's default column count.
        if (AppData.kitchenOrderCardSize == 3) {
            gridview.setNumColumns(LoginActivity.getStringResources().getInteger(R.integer.columncount3));
        } else if (AppData.kitchenOrderCardSize == 2) {
            gridview.setNumColumns(LoginActivity.getStringResources().getInteger(R.integer.columncount2));
        } else if (AppData.kitchenOrderCardSize == 1) {
            gridview.setNumColumns(LoginActivity.getStringResources().getInteger(R.integer.columncount1));
        }
        try {
            boolean allReady;
            // If the fragment was not made through newInstance, getArguments is null and the outer
            // catch handles the failure.
            int tabIndex = getArguments().getInt("tabIndex");
            List<Order> orderList = orderService.getOrderList();
            ArrayList<Order> readyOrders = new ArrayList<Order>();
            ArrayList<Order> ongoingOrders = new ArrayList<Order>();
            ArrayList<Order> deletedOrders = new ArrayList<Order>();
            List<Order.OrderItem> menuOrderItemArrayList = new ArrayList<Order.OrderItem>();
            List<Order.OrderItem> orderItems = new ArrayList<Order.OrderItem>();

            // First pass over the list. Orders that are neither table nor pocket orders are only
            // noted as deleted when needed, and they stay in the list. Table and pocket orders
            // that are completed or on delivery are removed from it.
            for (Iterator<Order> ite = orderList.listIterator(); ite.hasNext(); ) {
                Order order = ite.next();
                int orderS = order.getOrderState();
                if (order.getOrderType() != Constants.OrderType.TABLE_ORDER.getCode()
                        && order.getOrderType() != Constants.OrderType.POCKET_ORDER.getCode()) {
                    if (orderS == Constants.OrderState.DELETED.getCode()) {
                        deletedOrders.add(order);
                    }
                    continue;
                }

                if (orderS == Constants.OrderState.ORDER_COMPLETED.getCode()
                        || orderS == Constants.OrderState.ONDELIVERY.getCode()) {
                    ite.remove();
                } else if (orderS == Constants.OrderState.DELETED.getCode()) {
                    deletedOrders.add(order);
                }
            }

            // drop orders that contain nothing for the kitchen printer
            for (Iterator<Order> ite = orderList.listIterator(); ite.hasNext(); ) {
                // Starts true and turns false as soon as one item would print in the kitchen,
                // meaning a single meal or menu product set to kitchen or cash-and-kitchen
                // printing.
                boolean notIncludeKichen = true;
                Order order = ite.next();
                try {
                    for (Iterator<Order.OrderItem> ite1 = orderService.getOrderItemListByOrderId(order.getId()).iterator(); ite1.hasNext(); ) {
                        Order.OrderItem orderItem = ite1.next();
                        // Type 1 items are looked up as meals, and every other type is read
                        // through its product list, meal by meal.
                        if (orderItem.getType() == 1) {
                            Meal meal = mealService.getMeal(orderItem.getItemId());
                            if (meal.getPrinterSelection() == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode()
                                    || meal.getPrinterSelection() == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode()) {
                                notIncludeKichen = false;
                            }
                        } else {
                            menuService.getMenu(orderItem.getItemId());
                            // A null product list leaves the flag unchanged, so such an item alone
                            // does not keep the order.
                            if (orderItem.getOrderItemProductList() != null) {
                                if (orderItem.getOrderItemProductList().size() > 0) {
                                    for (Iterator<Order.OrderItem.OrderItemProduct> orderItemProduct = orderItem.getOrderItemProductList().iterator(); orderItemProduct.hasNext(); ) {
                                        Meal meal = mealService.getMeal((orderItemProduct.next()).getMealId());
                                        if (meal.getPrinterSelection() == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode()
                                                || meal.getPrinterSelection() == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode()) {
                                            notIncludeKichen = false;
                                        }
                                    }
                                } else {
                                    // a menu without products is kept for the kitchen
                                    notIncludeKichen = false;
                                }
                            }
                        }
                    }
                    if (notIncludeKichen) {
                        ite.remove();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // sort the remaining orders into ready and ongoing ones, skipping deleted orders
            for (Iterator<Order> ite = orderList.listIterator(); ite.hasNext(); ) {
                // allReady stays true only if every kitchen item is fully ready. notDeleted turns false
                // when the order's id is among the deleted orders.
                allReady = true;
                Order order = ite.next();
                boolean notDeleted = true;
                try {
                    orderItems = orderService.getOrderItemListByOrderId(order.getId());
                    // Second pass over each surviving order's items. An order is ready only when
                    // no counted item still has readyQuantity below quantity.
                    for (Iterator<Order.OrderItem> ite1 = orderService.getOrderItemListByOrderId(order.getId()).iterator(); ite1.hasNext(); ) {
                        Order.OrderItem orderItem = ite1.next();
                        if (orderItem.getType() == 1) {
                            // Uses the meal as it was when ordered (item id plus history id), so
                            // later printer changes do not move old orders; a missing history
                            // entry means the item is ignored.
                            MealHistory meal = mealService.getMealFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());
                            if (meal == null) {
                                continue;
                            }
                            if (meal.getPrinterSelection() != Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode()
                                    && meal.getPrinterSelection() != Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode()) {
                                continue;
                            }
                            // For example, an order with a kitchen meal at 2 of 2 ready and a menu
                            // item at 1 of 2 ready has allReady false and goes to the ongoing
                            // list.
                            if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                                continue;
                            }
                        } else if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                            continue;
                        }
                        allReady = false;
                    }

                    // Matching is by order id against the orders gathered in the first pass, so a
                    // deleted table or pocket order goes to neither the ready nor the ongoing
                    // list.
                    for (Iterator<Order> deletedIterator = deletedOrders.iterator(); deletedIterator.hasNext(); ) {
                        if (deletedIterator.next().getId() == order.getId()) {
                            notDeleted = false;
                        }
                    }
                    if (notDeleted) {
                        if (allReady) {
                            readyOrders.add(order);
                        } else {
                            ongoingOrders.add(order);

                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // After sorting, the kept orders live only in readyOrders and ongoingOrders.
            orderList.clear();

            KitchenOrdersAdapter customAdapter;
            // Tab 0 shows ongoing orders with false as the adapter's last argument. Tab 1 shows
            // ready orders and any other index shows deleted orders, both with true. The deleted
            // list comes from the first pass, before the kitchen printer filter.
            if (tabIndex == 0) {
                customAdapter = new KitchenOrdersAdapter(getActivity(), ongoingOrders, orderService, mealService, tableService, false);
            } else if (tabIndex == 1) {
                customAdapter = new KitchenOrdersAdapter(getActivity(), readyOrders, orderService, mealService, tableService, true);
            } else {
                customAdapter = new KitchenOrdersAdapter(getActivity(), deletedOrders, orderService, mealService, tableService, true);
            }

            gridview.setAdapter(customAdapter);
        } catch (Throwable e) {
            // Any failure in the sorting or adapter setup is logged and reported through Util with
            // the activity. The inflated view is returned without an adapter.
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, getActivity()));
        }
        return view;
    }
}
