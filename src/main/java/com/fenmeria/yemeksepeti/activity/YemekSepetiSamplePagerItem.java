/*
 * A fragment for one pager tab that lists Yemeksepeti orders and sends a clicked order to the
 * shared observers. newInstance stores the tab index in the arguments. onCreateView reads that
 * index, asks YemekSepetiService for the orders in that tab's group of states, and binds them to a
 * YemekSepetiOrdersAdapter. A row click toggles the adapter's selection, copies it into the static
 * selectedActiveOrderId, and passes the order to each observer in AppData.mCashYSObservers.
 * registerObserver fills that static list, so all instances share one observer list and one
 * selection value.
 */
package com.fenmeria.yemeksepeti.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenmeria.R;
import com.fenmeria.cashObserver.CashYSObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.YemekSepetiService;
import com.fenmeria.util.Util;
import com.fenmeria.yemeksepeti.models.YS_Constants;
import com.fenmeria.yemeksepeti.models.YS_Message;

import java.util.ArrayList;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YemekSepetiSamplePagerItem extends Fragment{
    public static final Logger log = LoggerFactory.getLogger(YemekSepetiSamplePagerItem.class);

    /**
     * These injected fields are overwritten from the application component in onCreateView, so
     * they hold usable services only after the view has been created.
     */
    @Inject
    public MealCategoryService mealCategoryService;
    @Inject
    public MealService mealService;
    @Inject
    public OrderService orderService;
    @Inject
    public PocketOrderService pocketOrderService;
    @Inject
    public SettingsService settingsService;
    @Inject
    public YemekSepetiService yemekSepetiService;

    /**
     * Static, so every instance of this fragment shares one value, and -1 means no row is
     * selected. Each onCreateView resets it, and each click sets it to the adapter's
     * selectedPosition.
     */
    public static int selectedActiveOrderId;

    /**
     * onCreateView reads only tabIndex; the title and colours are stored but not read anywhere in
     * this class. If any Throwable occurs, it is logged and the method returns null instead of a
     * fragment.
     */
    public static YemekSepetiSamplePagerItem  newInstance(int receivedTabIndex, CharSequence title, int indicatorColor, int dividerColor) {

        YemekSepetiSamplePagerItem orderTakeawayAndActiveOrderSamplePagerItem = null;
        try {

            Bundle args = new Bundle();

            args.putCharSequence("title", title);
            args.putInt("indicator_color", indicatorColor);
            args.putInt("divider_color", dividerColor);
            args.putInt("tabIndex",receivedTabIndex);

            orderTakeawayAndActiveOrderSamplePagerItem = new YemekSepetiSamplePagerItem();
            orderTakeawayAndActiveOrderSamplePagerItem.setArguments(args);

        } catch (Throwable e) {
            log.error("newInstance2 error. " + Util.getErrorAndShowMsg(e, null));
        }

        return orderTakeawayAndActiveOrderSamplePagerItem;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        log.info("YemekSepetiSamplePagerItem-> onCreateView");

        // The services are fetched from the component rather than injected, so
        // AppData.mainApplication and its component must exist before this view is created.
        settingsService = AppData.mainApplication.component.getSettingsService();
        mealService = AppData.mainApplication.component.getMealService();
        orderService = AppData.mainApplication.component.getOrderService();
        pocketOrderService = AppData.mainApplication.component.getPocketOrderService();
        mealCategoryService = AppData.mainApplication.component.getMealCategoryService();
        yemekSepetiService = AppData.mainApplication.component.getYemekSepetiService();

        View view = inflater.inflate(R.layout.fragment_getir_yemeksepeti_container, container, false);


        ListView activeOrderList = (ListView) view.findViewById(R.id.active_order_list);

        TextView txtNoOrder = (TextView) view.findViewById(R.id.txtnoorder);
        ImageView imgNoOrder = (ImageView) view.findViewById(R.id.imgNoOrder);

        // The text drops to 12sp only when screenSize is strictly above the limit; a size equal to
        // the limit keeps the layout's text size.
        if(AppData.screenSize > AppData.screenSizeLimit) {
            txtNoOrder.setTextSize(12);
        }



        // When the adapter has no rows, the ListView shows llnoorder in its place.
        activeOrderList.setEmptyView(view.findViewById(R.id.llnoorder));

        try {

            // getArguments() is null for a fragment not built by newInstance. The resulting
            // exception is caught below, and the view is returned with no adapter.
            int  receivedTabIndex = getArguments().getInt("tabIndex");


            selectedActiveOrderId = -1;

            ArrayList<YS_Message.Orders> ordersArrayList = new ArrayList<YS_Message.Orders>();


            // Tab 0 appends the New, Accepted and OnDelivery orders in that order, and tab 1
            // appends Delivered, Rejected and Cancelled. Any other index leaves the list empty, so
            // the empty view shows. A reply whose ordersArrayList is null makes addAll throw,
            // which skips the adapter setup.
            if (receivedTabIndex == 0) {
                ordersArrayList.clear();

                YS_Message ysMessageNew = yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.New.getDescription());
                ordersArrayList.addAll(ysMessageNew.ordersArrayList);
                YS_Message ysMessageAccepted = yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.Accepted.getDescription());
                ordersArrayList.addAll(ysMessageAccepted.ordersArrayList);

                YS_Message ysMessageDelivery = yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.OnDelivery.getDescription());
                ordersArrayList.addAll(ysMessageDelivery.ordersArrayList);


            }
            else if (receivedTabIndex == 1){
                ordersArrayList.clear();

                YS_Message ysMessageDelivered = yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.Delivered.getDescription());
                ordersArrayList.addAll(ysMessageDelivered.ordersArrayList);

                YS_Message ysMessageRejected = yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.Rejected.getDescription());
                ordersArrayList.addAll(ysMessageRejected.ordersArrayList);

                YS_Message ysMessageCancelled = yemekSepetiService.getOrdersWithState(YS_Constants.OrderState.Cancelled.getDescription());
                ordersArrayList.addAll(ysMessageCancelled.ordersArrayList);

            }


            // The click listener indexes this same ordersArrayList by row position, so list
            // positions and row positions must match.
            final YemekSepetiOrdersAdapter yemekSepetiOrdersAdapter = new YemekSepetiOrdersAdapter(getActivity(), ordersArrayList, yemekSepetiService);
            activeOrderList.setAdapter(yemekSepetiOrdersAdapter);

            activeOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int postion, long id) {
                    try {


                        // Clicking a new row selects it, and clicking the selected row again
                        // clears it. For example, clicking row 2 sets 2, and clicking row 2 again
                        // sets -1.
                        if (yemekSepetiOrdersAdapter.selectedPosition != postion) {
                            yemekSepetiOrdersAdapter.selectedPosition = postion;
                        } else {
                            yemekSepetiOrdersAdapter.selectedPosition = -1;
                        }

                        // The adapter highlights the row kept in selectedActiveOrderId.
                        selectedActiveOrderId = yemekSepetiOrdersAdapter.selectedPosition;
                        // The rows are redrawn so they reflect the new selectedPosition.
                        yemekSepetiOrdersAdapter.notifyDataSetChanged();
                        // The order is forwarded even when this click has just cleared the
                        // selection.
                        YS_Message.Orders ordersObject = ordersArrayList.get(postion);

                        // The clicked order goes to the registered observer, the orders screen,
                        // which shows it in its detail panel.
                        for (CashYSObserver cashYSObserver : AppData.mCashYSObservers) {
                            cashYSObserver.onDataChanged(ordersObject);
                        }
                    } catch (Throwable e) {
                        // Errors in the click handler are logged and shown to the user via Util,
                        // so one bad row does not end the handler.
                        log.error("setOnItemClickListener methodu hata" + Util.getErrorAndShowMsg(e, getActivity()));
                    }

                }
            });

        } catch (Throwable e) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, getActivity()));
        }

        return view;

    }
    //cash observer
    public void registerObserver(CashYSObserver observer){
        AppData.mCashYSObservers.clear();
        AppData.mCashYSObservers.add(observer);
    }

}
