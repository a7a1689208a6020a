/*
 * Shows kitchen orders as cards in a list. Each card shows a title, a nested list of items and a
 * confirm button. The title is built from the order's latest edit-history code, its type, its
 * number, its creation time, the steward's name and its note. The item list hides meals that do
 * not go to the kitchen printer. The injected order and meal services are used when binding and
 * clicking; inject() supplies the user and settings services. Each bind makes this adapter the
 * only entry in AppData.mKitchenDetailObservers. A confirm click marks the order
 * COMPLETED_BUT_NOT_SERVED, records and saves a COMPLETED edit history, adds the order number to
 * KitchenUserActivity.completedOrderNumbers, and refreshes every registered kitchen screen.
 */
package com.fenmeria.activity.kitchen;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.R;
import com.fenmeria.activity.KitchenUserActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.kitchenObserver.KitchenDetailObserver;
import com.fenmeria.kitchenObserver.KitchenObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Binds each Order in orderList to an expandable card and registers itself as the current kitchen
 * detail observer while binding.
 */
public final class KitchenOrdersAdapter extends BaseAdapter implements KitchenDetailObserver {

    public static final  Logger log = LoggerFactory.getLogger(KitchenOrdersAdapter.class);
    public TableService tableService;
    public Context  mContext;
    /**
     * Raw list whose elements getView casts to Order. It is the caller's list itself, so changes
     * to it appear after the next data-set refresh.
     */
    public ArrayList orderList;
    /**
     * When true, every card's button is disabled and labelled Completed, and the flag is also
     * handed to each nested detail adapter.
     */
    public boolean  iscompleted;

    public final MealService    mealService;
    public final OrderService   orderService;

    /**
     * Set by inject() rather than by the constructors; getView needs it to look up steward names.
     */
    public UserService     userService;
    public SettingsService settingsService;

    /**
     * Leaves mContext, orderList and tableService null. getCount then returns 0, so a list using
     * this adapter binds no cards.
     */
    public KitchenOrdersAdapter(OrderService orderService, MealService mealService) {
        this.orderService = orderService;
        this.mealService = mealService;
        inject();
    }

    /**
     * inject() runs last in both constructors, so userService and settingsService are ready before
     * any bind or click.
     */
    public KitchenOrdersAdapter(FragmentActivity context, ArrayList list, OrderService orderService, MealService mealService, TableService tableService, boolean iscompleted) {
        mContext = context;
        orderList = list;
        this.orderService = orderService;
        this.mealService = mealService;
        this.tableService = tableService;
        this.iscompleted = iscompleted;
        inject();
    }

    /**
     * Notify Kitchen Fragment Order screen.
     */
    public static void notifyObservers() {
        // Every registered observer must be a KitchenUserActivity, or the cast throws. Observers
        // whose pager has no adapter yet are skipped.
        final List<KitchenObserver> observers = AppData.mKitchenObservers;
        for (final KitchenObserver observer : observers) {
            final KitchenUserActivity kitchenActivity = (KitchenUserActivity) observer;
            if (kitchenActivity.mViewPager.getAdapter() != null) kitchenActivity.mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such guard.
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int i) {
        return orderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int pos, View inView, ViewGroup parent) {

        ImageButton card_icon;
        TextView    card_title;
        Button      confirm_button;
        LinearLayout llmain;
        ProgressBar pbar;
        CardView    card_layout;
        View        v  = inView;
        Holder      hp = null;
        try {
            // New rows are inflated without a parent and get a Holder as their tag. Recycled rows
            // reuse that Holder, so every field set below must be reset on each bind.
            if (inView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.expandable_cardview_new_tablet, null);
                hp = new Holder();
                card_icon = v.findViewById(R.id.card_icon);
                card_title = v.findViewById(R.id.card_title);
                confirm_button = v.findViewById(R.id.confirm_button);
                hp.card_icon = card_icon;
                hp.card_title = card_title;
                hp.confirm_button = confirm_button;
                hp.listView = v.findViewById(R.id.gridview);
                llmain = v.findViewById(R.id.llmain);
                pbar = v.findViewById(R.id.pbar);
                card_layout = v.findViewById(R.id.card_layout);
                v.setTag(hp);
            } else {
                hp = (Holder) v.getTag();
            }
            KitchenOrderDetailAdapter kitchenOrderDetailAdapter = new KitchenOrderDetailAdapter();
            ArrayList                 orderItemArrayList          = new ArrayList<Order.OrderItem>();
            // Clearing before adding keeps exactly one entry: the adapter that bound a card most
            // recently.
            AppData.mKitchenDetailObservers.clear();
            AppData.mKitchenDetailObservers.add(this);
            final Order          order                       = (Order) orderList.get(pos);
            log.info("emrekitchen orderList.get(pos -> " + pos);


 // Only the newest edit-history entry counts. For example, history [EDITED, ASK_BILL] gives
 // ASK_BILL. If the history is empty or the lookup throws, -1 is kept.
 int detailCode = -1;
                try {
                    log.info("cankitchen card getOrderEditHistoryList");
                    ArrayList<Order.EditHistory> editHistoryList = orderService.getOrderEditHistoryList(order);
                    if(editHistoryList.size() > 0) {
                       Order.EditHistory  editHistory = editHistoryList.get(editHistoryList.size() - 1);
                        if(editHistory != null) {
                            detailCode = editHistory.getDetailCode();
                        }
                    }
                } catch (Exception e) {
                    log.info("cankitchen card setBackgroundColor ERROR -> " + e.getCause());
                }
            String detailText          = "";
            // Both branches set alpha, state and text, because a recycled button may carry the
            // other state from an earlier card.
            if (iscompleted) {
                // setActivated changes only the activated state. setEnabled keeps the click
                // listener set below from firing.
                hp.confirm_button.setAlpha(.5f);
                hp.confirm_button.setActivated(false);
                hp.confirm_button.setEnabled(false);
                hp.confirm_button.setText(LoginActivity.getStringResources().getString(R.string.OrderState_Completed));
            } else {
                hp.confirm_button.setAlpha(1f);
                hp.confirm_button.setActivated(true);
                hp.confirm_button.setEnabled(true);
                hp.confirm_button.setText(LoginActivity.getStringResources().getString(R.string.setcomleted));
            }

            String orderNote = "";
            // A blank or whitespace-only note adds nothing. Otherwise the note starts on a new
            // line under the title.
            if (order.getOrderNote() != null && !order.getOrderNote().trim().equals("")) {
                orderNote = "\n" +
                        LoginActivity.getStringResources().getString(R.string.Order_Note)
                        + " " + order.getOrderNote();
            }
            // This check runs after the completed check above, so a DELETED code disables the
            // button and labels it Canceled even on a pending list. The final else resets the
            // background that a recycled row may still carry.
            if(detailCode == Constants.OrderDetailCode.EDITED.getCode() ||
                    detailCode == Constants.OrderDetailCode.ORDER_ADDED.getCode()) {
                    detailText = "(" + LoginActivity.getStringResources().getString(R.string.OrderState_Edited) + ") \n";
                    hp.card_title.setBackgroundColor(Color.YELLOW);
            } else if(detailCode == Constants.OrderDetailCode.ASK_BILL.getCode()){
                    detailText = "(" + LoginActivity.getStringResources().getString(R.string.orderDetailAskBill) + ") \n";
                hp.card_title.setBackgroundColor(Color.LTGRAY);
            } else if (detailCode == Constants.OrderDetailCode.DELETED.getCode()) {
                    detailText = "(" + LoginActivity.getStringResources().getString(R.string.OrderState_Canceled) + ") \n";
                    hp.card_title.setBackgroundColor(Color.RED);
                hp.confirm_button.setAlpha(.5f);
                hp.confirm_button.setActivated(false);
                hp.confirm_button.setEnabled(false);
                hp.confirm_button.setText(LoginActivity.getStringResources().getString(R.string.OrderState_Canceled));
            } else {
                hp.card_title.setBackgroundColor(Color.WHITE);
            }

            String orderIdstring = "";
            String title         = "";
            // Shows the creation time as 24-hour hours and minutes in the device's default time
            // zone.
            SimpleDateFormat df  = new SimpleDateFormat("HH:mm");
            df.setTimeZone(TimeZone.getDefault());
            // Types 0, 1, 2 and 4 build the same title and differ only in icon. For example, order
            // number 12 created at 14:05 gives "<OrderNo>  12 / 14:05 / <steward>", with any
            // status prefix before it and the note after. Any other type leaves the title and icon
            // cleared.
            hp.card_title.setText("");
            hp.card_icon.setBackgroundResource(0);
            if (order.getOrderType() == 1) {
                orderIdstring = LoginActivity.getStringResources().getString(R.string.OrderNo);
                // The number shown comes from orderService by the order's id, not from the id
                // itself.
                final long orderNumber = orderService.getOrderNumber(order.getId());
                String   createdTime = df.format(order.getCreated());
                String   stewardName = userService.getUserHistoryWithHID(order.getUserHistoryId()).getUserName();
                title = detailText + orderIdstring + "  " + orderNumber + " / " + createdTime + " / " + stewardName + orderNote;
                hp.card_icon.setBackgroundResource(R.drawable.card_icon_03c2);
                hp.card_title.setText(title);
            } else if (order.getOrderType() == 0)  {
                orderIdstring = LoginActivity.getStringResources().getString(R.string.OrderNo);
                final long orderNumber = orderService.getOrderNumber(order.getId());
                String   createdTime = df.format(order.getCreated());
                String   stewardName = userService.getUserHistoryWithHID(order.getUserHistoryId()).getUserName();
                title = detailText + orderIdstring+ "  " + orderNumber + " / " + createdTime + " / " + stewardName + orderNote;
                hp.card_icon.setBackgroundResource(R.drawable.card_icon_03bd);
                hp.card_title.setText(title);
            } else if (order.getOrderType() == 2)  {
                orderIdstring = LoginActivity.getStringResources().getString(R.string.OrderNo);
                final long orderNumber = orderService.getOrderNumber(order.getId());
                String   createdTime = df.format(order.getCreated());
                String   stewardName = userService.getUserHistoryWithHID(order.getUserHistoryId()).getUserName();
                title = detailText + orderIdstring+ "  " + orderNumber + " / " + createdTime + " / " + stewardName + orderNote;
                hp.card_icon.setBackgroundResource(R.drawable.card_icon_040c);
                hp.card_title.setText(title);
            } else if (order.getOrderType() == 3) {
                // For type 3 the table name leads the title. If no table history is found, the
                // title and icon are left cleared.
                final MealTableHistory th = tableService.getTableHistoryWithHID(((Order) orderList.get(pos)).getTableHistoryId());
                if(th != null){
                    title = detailText + " ( " + th.getTableName() + " ) " +
                            LoginActivity.getStringResources().getString(R.string.OrderNo) + " " +
                            orderService.getOrderNumber(order.getId()) + " / " +
                            df.format(order.getCreated()) + " / " +
                            userService.getUserHistoryWithHID(order.getUserHistoryId()).getUserName() + orderNote;
                    hp.card_icon.setBackgroundResource(R.drawable.card_icon_0467);
                    hp.card_title.setText(title);
                }
            }
            else if (order.getOrderType() == 4){
                orderIdstring = LoginActivity.getStringResources().getString(R.string.OrderNo);
                final long orderNumber = orderService.getOrderNumber(order.getId());
                String   createdTime = df.format(order.getCreated());
                String   stewardName = userService.getUserHistoryWithHID(order.getUserHistoryId()).getUserName();
                title = detailText + orderIdstring+ "  " + orderNumber + " / " + createdTime + " / " + stewardName + orderNote;
                hp.card_icon.setBackgroundResource(R.drawable.card_icon_0395);
                hp.card_title.setText(title);
            }

            // If the item lookup throws, the empty list stays, so neither the detail list nor the
            // click handler sees any items.
            List<Order.OrderItem> tempOrderItemList = new ArrayList<>();
            try {
                tempOrderItemList = orderService.getOrderItemListByOrderId(((Order) orderList.get(pos)).getId());
            } catch (Throwable t) {
                t.printStackTrace();
            }

                // Meals are listed only when they go to the kitchen printer; other items always are.
                for (Order.OrderItem orderItem : tempOrderItemList) {
                    // An item whose meal history is not found is left out as well.
                    if(orderItem.getType() == 1){
                        final MealHistory mealHistory = mealService.getMealFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());
                        if(mealHistory != null &&
                                (mealHistory.getPrinterSelection() == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode() ||
                                mealHistory.getPrinterSelection() == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode())){
                            orderItemArrayList.add(orderItem);
                        }
                    } else {
                        orderItemArrayList.add(orderItem);
                    }
                }

            // Replaces the placeholder created at the top of the bind. It receives only the
            // filtered items and the completed flag.
            kitchenOrderDetailAdapter = new KitchenOrderDetailAdapter(mContext, orderService, orderItemArrayList, mealService, iscompleted);
            hp.listView.setAdapter(kitchenOrderDetailAdapter);

            // Copies the list into a local variable that is never reassigned, so the lambda below
            // can capture it.
            List<Order.OrderItem> finalTempOrderItemList = tempOrderItemList;
            // Marking printed runs once per unfiltered item; the state update, the edit history
            // and the save run once per order. The items include meals hidden from the detail
            // list.
            hp.confirm_button.setOnClickListener(v1 -> {
                sendEventToFirebase();
                for (Order.OrderItem orderItem : finalTempOrderItemList) {
                    // The flags are set before the state update. If the update below fails and
                    // returns, the items keep the flag in memory.
                    orderItem.setPrinted(true);
                }

                    try {
                        // On failure a long toast shows the message and the handler stops. No
                        // history is added, nothing is saved, and no number is recorded.
                        orderService.updateOrderState(order, Constants.OrderState.COMPLETED_BUT_NOT_SERVED);
                    } catch (final Exception e) {
                        Toast.makeText(mContext, LoginActivity.getStringResources()
                                .getString(R.string.cannot_completed_order) + ":\n" + LoginActivity.getExceptionMessage(e), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Add Order Edit History.
                    final Order.EditHistory editHistory = orderService.getOrderEditHistory();
                    // The entry is stamped with the COMPLETED code and date before it is attached
                    // to the order, so the attached entry already carries them.
                    orderService.setOrderDetailCodeAndDate(order, editHistory, Constants.OrderDetailCode.COMPLETED);
                    orderService.addEditHistoryToOrder(order, editHistory);
                    try {
                        ((OrderServiceImpl) orderService).updateOrderState(order.getId(), order.getOrderState(), editHistory, Constants.DataOperationAction.LOCALDB.getAction());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, LoginActivity.getStringResources()
                                .getString(R.string.cannot_completed_order) + ":\n" + LoginActivity.getExceptionMessage(e), Toast.LENGTH_LONG).show();
                        return;
                    }

                // Stored as text in a collection shared across KitchenUserActivity.
                KitchenUserActivity.completedOrderNumbers.add(String.valueOf(orderService.getOrderNumber(order.getId())));

                // Runs only after both updates succeed; refreshing the pagers rebuilds the kitchen
                // lists.
                KitchenOrdersAdapter.notifyObservers();
            });
        } catch (Throwable E) {
            log.info("getView error. " + E.getMessage());
        }
        return v;
    }

    /**
     * Caches the looked-up child views in the row's tag so recycled rows skip findViewById.
     */
    public static final class Holder {
        public ImageButton card_icon;
        public TextView    card_title;
        public Button confirm_button;
        public NoScrollListView listView;
    }

    /**
     * The cloud operation service is requested and its result discarded; only the user and
     * settings services are kept.
     */
    public void inject() {
        AppData.mainApplication.component.getCloudOperationService();
        userService = AppData.mainApplication.component.getUserService();
        settingsService = AppData.mainApplication.component.getSettingsService();
    }

    //100,70,5
    public void sendEventToFirebase(){
        log.info("KitchenOrdersAdapter -> sendEventToFirebase()");
        final Context context = mContext;
        // Only reads the stored kitchen order count; this method never changes it.
        final long   waiterOrderCount = settingsService.getKitchenOrderCount();

        if(waiterOrderCount == 5){
            final Bundle bundle = new Bundle();
            bundle.putInt("orderCount", 5);
            FirebaseAnalytics.getInstance(context).logEvent("order_count_5_k", bundle);
        }
        else if (waiterOrderCount == 70) {
            final Bundle bundle = new Bundle();
            bundle.putInt("orderCount", 70);
            FirebaseAnalytics.getInstance(context).logEvent("order_count_70_k", bundle);
        }
        else if(waiterOrderCount == 100){
            final Bundle bundle = new Bundle();
            bundle.putLong("orderCount", 100);
            FirebaseAnalytics.getInstance(context).logEvent("order_count_100_k", bundle);
        }
    }
}
