/*
 * Builds the order list for one tab of the active orders pager and reports row clicks.
 * onCreateView loads the orders for the tab index in the arguments through getTabOrders, which
 * filters them and then sorts them with sortOrders by AppData.sortingType. A click stores the row
 * position in the static selectedActiveOrderId, redraws the list and passes the order with its
 * items to each observer in the static observer list. Because both are static, every tab shares
 * one selection and one observer.
 */
package com.fenmeria.activity.activeorders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.R;
import com.fenmeria.cashObserver.CashActiveObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One tab of the active orders pager. The tab index from the arguments picks which orders are
 * listed, in the same tab order as ActiveOrdersFragment builds its tabs. A click on a row hands the
 * order and its items to the registered CashActiveObserver.
 */
public class ActiveOrderSamplePagerItem extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(ActiveOrderSamplePagerItem.class);
    /**
     * Position of the selected row, shared by all tabs; -1 means no row is selected.
     */
    public static int selectedActiveOrderId = -1;
    /**
     * Static, so the observer outlives any single tab instance, and a click in any tab reaches
     * whichever observer was registered last.
     */
    public static final ArrayList<CashActiveObserver> mCashActiveObservers = new ArrayList<>();

    public OrderService orderService;

    /**
     * Any failure while building the arguments is logged and the method returns null, so callers
     * must handle a null fragment. Of the four arguments, this class reads only tabIndex.
     */
    public static ActiveOrderSamplePagerItem newInstance(int tabIndex, CharSequence title, int indicatorColor, int dividerColor) {
        ActiveOrderSamplePagerItem fragment = null;
        try {
            Bundle args = new Bundle();
            args.putCharSequence("title", title);
            args.putInt("indicator_color", indicatorColor);
            args.putInt("divider_color", dividerColor);
            args.putInt("tabIndex", tabIndex);
            fragment = new ActiveOrderSamplePagerItem();
            fragment.setArguments(args);
        } catch (Throwable e) {
            log.error("newInstance error. " + Util.getErrorMsg(e));
        }
        return fragment;
    }

    /**
     * Registering clears earlier observers, so only the newest active orders screen is told.
     */
    public void registerObserver(CashActiveObserver observer) {
        mCashActiveObservers.clear();
        mCashActiveObservers.add(observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("ActiveOrderSamplePagerItem-> onCreateView");
        // orderService is set only here, so getTabOrders can be called only after onCreateView has
        // run.
        orderService = AppData.mainApplication.component.getOrderService();
        View view = inflater.inflate(R.layout.fragment_active_orders_container, container, false);
        ListView activeOrderList = view.findViewById(R.id.active_order_list);
        // When getTabOrders returns an empty list, the llnoorder view is shown in place of the
        // list.
        activeOrderList.setEmptyView(view.findViewById(R.id.llnoorder));
        try {
            int tabIndex = requireArguments().getInt("tabIndex");
            // Building any tab's view clears the shared selection, including one made in another
            // tab.
            selectedActiveOrderId = -1;
            // The lambda below indexes this same sorted list that the adapter shows, so a click
            // position matches the order drawn on that row.
            final ArrayList<Order> orders = getTabOrders(tabIndex);
            final ActiveOrdersAdapter adapter = new ActiveOrdersAdapter(requireActivity(), orders, orderService);
            activeOrderList.setAdapter(adapter);
            activeOrderList.setOnItemClickListener((parent, v, position, id) -> {
                try {
                    selectedActiveOrderId = position;
                    // The redraw lets the rows reflect the new selected position before the
                    // observers are told.
                    adapter.notifyDataSetChanged();
                    Order order = orders.get(position);
                    // The items are copied into a new List<Object>, the type the observer's
                    // onDataChanged takes.
                    List<Object> orderItems = new ArrayList<>(((OrderServiceImpl) orderService).getOrderItemListByOrderId(order.getId()));
                    for (CashActiveObserver observer : mCashActiveObservers) {
                        observer.onDataChanged(order, orderItems);
                    }
                } catch (Throwable e) {
                    log.error("onItemClick error. " + Util.getErrorMsg(e));
                }
            });
        } catch (Throwable e) {
            log.error("onCreateView error. " + Util.getErrorMsg(e));
        }
        return view;
    }

    /**
     * Tabs of the restaurant flavors are All, table, address, restaurant, pocket and lending
     * orders. The other flavors ask the service for the tab number and filter the address tab by
     * POCKET_ORDER, like ActiveOrdersFragment.configureTxtPaymentInfo.
     */
    public ArrayList<Order> getTabOrders(int tabIndex) {
        OrderServiceImpl orderServiceImpl = (OrderServiceImpl) orderService;
        ArrayList<Order> result = new ArrayList<>();
        // If any of the three flavor descriptions equals "reposPlay", every order from
        // getOrderList(0) is filtered here by its order type.
        if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "reposPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
            for (Order order : orderServiceImpl.getOrderList(0)) {
                switch (tabIndex) {
                    case 0:
                        result.add(order);
                        break;
                    case 1:
                        if (order.getOrderType() == 3) result.add(order);
                        break;
                    case 2:
                        if (order.getOrderType() == 1) result.add(order);
                        break;
                    case 3:
                        if (order.getOrderType() == 2) result.add(order);
                        break;
                    case 4:
                        if (order.getOrderType() == 0) result.add(order);
                        break;
                    default:
                        // Any tab index of 5 or more keeps only orders that have a lending record,
                        // with one lookup per order.
                        if (orderServiceImpl.getLendingOrderWithOrder(order.getId()) != null) result.add(order);
                        break;
                }
            }
        } else {
            // The service returns the list for this tab index. Tab 4 then keeps only POCKET_ORDER
            // orders, and every other tab keeps all it was given.
            for (Order order : orderServiceImpl.getOrderList(tabIndex)) {
                if (tabIndex != 4 || order.getOrderType() == Constants.OrderType.POCKET_ORDER.getCode()) {
                    result.add(order);
                }
            }
        }
        sortOrders(result);
        return result;
    }

    /**
     * Orders the list by AppData.sortingType: time, order state, amount or order number, each
     * ascending (odd code) or descending (even code).
     */
    public static void sortOrders(ArrayList<Order> orders) {
        Comparator<Order> comparator;
        int sortingType = AppData.sortingType;
        if (sortingType == Constants.SortingType.ORDERSTATE_INC.getCode() || sortingType == Constants.SortingType.ORDERSTATE_DEC.getCode()) {
            comparator = (o1, o2) -> Integer.compare(o1.getOrderState(), o2.getOrderState());
        } else if (sortingType == Constants.SortingType.AMOUNT_INC.getCode() || sortingType == Constants.SortingType.AMOUNT_DEC.getCode()) {
            comparator = (o1, o2) -> Double.compare(o1.getTotalAmount(), o2.getTotalAmount());
        } else if (sortingType == Constants.SortingType.ORDERNO_INC.getCode() || sortingType == Constants.SortingType.ORDERNO_DEC.getCode()) {
            comparator = (o1, o2) -> Long.compare(o1.getId(), o2.getId());
        } else {
            // Used for the time codes and also for any code not matched above, comparing creation
            // dates.
            comparator = (o1, o2) -> o1.getCreated().compareTo(o2.getCreated());
        }
        // Reversing puts the largest key first. For example, with an even time code, an order
        // created at 10:05 is listed before one created at 10:00.
        if (sortingType % 2 == 0) {
            comparator = comparator.reversed();
        }
        // Collections.sort is stable, so orders with equal keys keep the order in which they were
        // added to the list.
        Collections.sort(orders, comparator);
    }
}
