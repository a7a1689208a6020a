/*
 * Builds one tab of the online orders pager from the order list of the order service. It keeps
 * only the online, online cashier and gateaway order types, and then splits them by state: tab 0
 * keeps the orders that are neither completed nor deleted, and every other tab index keeps the
 * completed and deleted ones. The filtered list goes to an OnlineOrdersFragmentListAdapter. The
 * static row selection is shared with the online orders screen, which resets it too.
 */
package com.fenmeria.activity.onlineorders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.util.Util;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One tab of the online orders pager. Tab 0 lists the open online orders, tab 1 the completed and
 * cancelled ones. A row click is handed to the online orders screen by the list adapter.
 */
public class OnlineOrderSamplePagerItem extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(OnlineOrderSamplePagerItem.class);
    /**
     * Position of the selected row, shared by all tabs; -1 means no row is selected.
     */
    public static int selectedActiveOrderId = -1;

    /**
     * The title and tab index go into the fragment arguments, so they survive when the fragment is
     * recreated; onCreateView reads tabIndex back from them.
     */
    public static OnlineOrderSamplePagerItem newInstance(int tabIndex, CharSequence title) {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putInt("tabIndex", tabIndex);
        OnlineOrderSamplePagerItem fragment = new OnlineOrderSamplePagerItem();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_orders_container, container, false);
        ListView orderList = view.findViewById(R.id.active_order_list);
        // The ListView shows llnoorder by itself whenever the adapter has no rows, for example a
        // closed tab with no completed or deleted orders yet.
        orderList.setEmptyView(view.findViewById(R.id.llnoorder));
        try {
            int tabIndex = requireArguments().getInt("tabIndex");
            // The selection is cleared every time a tab builds its view, so a row index from the
            // other tab or an older list is not kept.
            selectedActiveOrderId = -1;
            OrderService orderService = AppData.mainApplication.component.getOrderService();
            ArrayList<Order> orders = new ArrayList<>();
            // getOrderList needs the concrete service. If the cast or the query fails, the catch
            // below handles it and the tab shows an error instead of rows.
            for (Order order : ((OrderServiceImpl) orderService).getOrderList(0)) {
                int type = order.getOrderType();
                if (type != Constants.OrderType.ONLINE_ORDER.getCode() && type != Constants.OrderType.ONLINE_CASHIER_ORDER.getCode()
                        && type != Constants.OrderType.GATEAWAY_ORDER.getCode()) {
                    continue;
                }
                // Completed and deleted orders count as closed. Any other state, such as on
                // delivery, stays open.
                boolean closed = order.getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()
                        || order.getOrderState() == Constants.OrderState.DELETED.getCode();
                // Tab 0 keeps open orders: closed false gives true != false. Tab 1 keeps closed
                // ones: closed true gives false != true. Both conditions are true in either case,
                // so the order is added.
                if ((tabIndex == 0) != closed) {
                    orders.add(order);
                }
            }
            orderList.setAdapter(new OnlineOrdersFragmentListAdapter(requireActivity(), orders, orderService));
        } catch (Throwable e) {
            log.error("onCreateView error. " + Util.getErrorMsg(e));
            // On failure the placeholder is detached and hidden, so the tab shows neither rows nor
            // a misleading "no order" view; the error text is shown in a long toast.
            orderList.setEmptyView(null);
            view.findViewById(R.id.llnoorder).setVisibility(View.GONE);
            Toast.makeText(inflater.getContext(), String.valueOf(Util.getErrorMsg(e)), Toast.LENGTH_LONG).show();
        }
        return view;
    }
}
