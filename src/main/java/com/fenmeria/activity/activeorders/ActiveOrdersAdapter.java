/*
 * Binds a list of Order objects to the rows of an order list. getCount reads the list's size, and
 * getView inflates or recycles a row, keeps its child views in a MealTableHolder tag and fills
 * them from the order at that position. Each row draws on the order itself and on lookups through
 * the table, pocket-order, order, meal and cloud-operation services: four of these come from the
 * application component and the order service is passed in. The kitchen icon comes from
 * isAllOrderItemsReady and isThereAnyCompletedOrderItemsReady, which both look up meal history for
 * items of type 1. Flavor descriptions choose one of two ways of filling a row, and the static
 * selection in ActiveOrderSamplePagerItem decides highlighting and striping. Every view that is
 * drawn is recorded by position in itemList, which getItem reads back.
 */
package com.fenmeria.activity.activeorders;

import static com.fenmeria.model.Constants.FlavorType.REPOS_PLAY_STORE;
import static com.fenmeria.model.Constants.FlavorType.WAITER;
import static com.fenmeria.model.Constants.MealPrinterSelection.CASH_PRINTER;
import static com.fenmeria.model.Constants.OrderState.DELETED;
import static com.fenmeria.model.Constants.OrderState.DELIVIRED;
import static com.fenmeria.model.Constants.OrderState.EDITED;
import static com.fenmeria.model.Constants.OrderState.ONDELIVERY;
import static com.fenmeria.model.Constants.OrderState.ORDER_COMPLETED;
import static com.fenmeria.model.Constants.OrderState.ORDER_RECIEVED;
import static com.fenmeria.model.Constants.OrderState.PENDING;
import static com.fenmeria.model.Constants.OrderState.PREPARING;
import static com.fenmeria.model.Constants.OrderState.SENDED;
import static com.fenmeria.model.Constants.OrderType.POCKET_ORDER;
import static com.fenmeria.model.Constants.OrderType.TABLE_ORDER;
import static com.fenmeria.model.Constants.PaymentTypeCode.CASH;
import static com.fenmeria.model.Constants.PaymentTypeCode.CREDIT_CARD;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.mealmanagement.MealImageAdapter$$ExternalSyntheticLambda0;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants.FlavorType;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.Order.OrderItem;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.RemoteUserOrder;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderServiceImpl;
import com.fenmeria.services.TableService;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ActiveOrdersAdapter extends BaseAdapter {
    /**
     * Row views recorded by getView at the index of their position, with null for positions not
     * drawn yet. It is raw-typed and holds View objects, not orders.
     */
    public final ArrayList itemList = new ArrayList();
    /**
     * Asked by getView whether a request is pending for an order. It is called only inside blocks
     * that check the WAITER flavor description.
     */
    public final CloudOperationService cloudOperationService;
    /**
     * Supplies the table history whose table name labels table orders.
     */
    public final TableService tableService;
    /**
     * Resolves type-1 order items to their meal history, so the readiness checks can read the
     * printer selection.
     */
    public final MealService mealService;
    /**
     * Finds the pocket order that belongs to an order id, so its customer's name can be shown.
     */
    public final PocketOrderServiceImpl pocketOrderService;
    /**
     * Passed in by the caller rather than taken from the component. It supplies the order items
     * for the kitchen icon and the remote user order for the order number.
     */
    public final OrderService orderService;
    /**
     * The FragmentActivity given to the constructor. It serves as the source of the inflater,
     * strings and colors, and it is cast to Activity when an error is logged.
     */
    public final Context mContext;
    /**
     * The caller's list, kept as given and not copied. Each element is cast to Order where it is
     * read, so a non-Order element throws ClassCastException inside getView, where the catch logs
     * it.
     */
    public final List orderList;
    public static final Logger log = LoggerFactory.getLogger(ActiveOrdersAdapter.class);

    /**
     * Takes four services from the application component and keeps the activity, list and order
     * service it is given. AppData.mainApplication must already hold its component: a null
     * component makes requireNonNull throw NullPointerException, and a component of any other
     * class makes the DaggerAppComponent casts throw ClassCastException.
     */
    public ActiveOrdersAdapter(FragmentActivity appCompatActivity, ArrayList dataList, OrderService orderService) {
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        this.cloudOperationService = ((DaggerAppComponent) component).getCloudOperationService();
        this.tableService = ((DaggerAppComponent) component).getTableService();
        this.mealService = ((DaggerAppComponent) component).getMealService();
        this.pocketOrderService = ((DaggerAppComponent) component).getPocketOrderService();
        this.mContext = appCompatActivity;
        this.orderList = dataList;
        this.orderService = orderService;
    }

    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return orderList == null ? 0 : orderList.size();
    }

    /**
     * Returns a row view recorded by getView, not an Order. A position not yet drawn returns null,
     * or the get throws IndexOutOfBoundsException if it lies past the recorded end.
     */
    public Object getItem(int position) {
        return this.itemList.get(position);
    }

    public long getItemId(int position) {
        // Every position reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    /**
     * Fills one row in a fixed order. First come the holder, the table label, the customer name
     * and the kitchen icon, which all flavors share. Next is one of two flavor-dependent passes
     * for the type icon, payment icons, state icon, order number, time, total and colors. The
     * itemList record comes last. Any Throwable on the way is logged, and the view is returned as
     * far as it was filled.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ActiveOrdersAdapter$MealTableHolder holder;
            // With no view to recycle, the item layout is inflated, its child views are found once
            // and the holder is stored as the tag. A recycled row skips this and reads the holder
            // back from its tag. Every view below must therefore be set on each call, or the
            // previous order's text, icons and visibility stay on screen.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) this.mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the root layout parameters from the item
                // layout are not applied against the list.
                convertView = mInflater.inflate(R.layout.fragment_active_orders_adapter_item, null);

                holder = new ActiveOrdersAdapter$MealTableHolder();

                holder.imgStatus = convertView.findViewById(R.id.imgStatus);
                holder.imgCash = convertView.findViewById(R.id.imgPaymentCash);
                holder.imgCredit = convertView.findViewById(R.id.imgPaymentCredit);
                holder.imgTicket = convertView.findViewById(R.id.imgPaymentTicket);
                LinearLayout paymentll = convertView.findViewById(R.id.paymentll);
                holder.tvOrderNo = convertView.findViewById(R.id.tvOrderNo);
                holder.tvOrderTableNo = convertView.findViewById(R.id.tvOrderTableNo);
                holder.tvCustomerName = convertView.findViewById(R.id.tvCustomerName);
                holder.tvStatus = convertView.findViewById(R.id.txtMealTableStatus);

                holder.tvTotalOrderPriceList = convertView.findViewById(R.id.txtTotalOrderPrice);
                holder.tvCustomerDurationList = convertView
                        .findViewById(R.id.txtCustomerDuration);

                holder.imgOrderStatus = convertView.findViewById(R.id.imgOrderStatus);
                holder.imgKitchenStatus = convertView.findViewById(R.id.imgKitchenStatus);
                convertView.setTag(holder);

            } else {
                holder = (ActiveOrdersAdapter$MealTableHolder) convertView.getTag();

            }
            // Visibility is set in both branches because a recycled row keeps whatever the last
            // order left. A table order shows the TableNo string, a space, then the name read from
            // the table history whose id the order holds.
            if (((Order) orderList.get(position)).getOrderType() != TABLE_ORDER.getCode()) {
                holder.tvOrderTableNo.setVisibility(View.GONE);
            } else {

                MealTableHistory tableHistory = tableService.
                        getTableHistoryWithHID(((Order) orderList.get(position)).getTableHistoryId());

                holder.tvOrderTableNo.setVisibility(View.VISIBLE);

                holder.tvOrderTableNo.setText(mContext.getString(R.string.TableNo)
                        + " " + tableHistory.getTableName());

            }

            // The customer name shows only for a pocket order that has a stored pocket order,
            // taken from that pocket order's customer history. A missing pocket order and every
            // other order type hide the view with GONE, which also removes a name left on a
            // recycled row.
            if (((Order) orderList.get(position)).getOrderType() == POCKET_ORDER.getCode()) {
                holder.tvCustomerName.setVisibility(View.VISIBLE);

                PocketOrder pocketOrder = pocketOrderService.getPocketOrderFromOrderId(((Order) this.orderList.get(position)).getId());

                if (pocketOrder != null) {
                    holder.tvCustomerName.setText(mContext.getString(R.string.customername) + " "
                            + pocketOrder.getCustomerHistory().getName());

                } else {
                    holder.tvCustomerName.setVisibility(View.GONE);
                }

            } else {
                holder.tvCustomerName.setVisibility(View.GONE);
            }

            // The kitchen icon has three outcomes. It is tinted reposred when isAllOrderItemsReady
            // holds, tinted Orange when only isThereAnyCompletedOrderItemsReady holds, and
            // INVISIBLE otherwise. INVISIBLE keeps the icon's space in the layout, where GONE
            // would not. SRC_ATOP paints the color only over the drawable's own pixels.
            ArrayList<OrderItem> orderItemArrayList = orderService.getOrderItemListByOrderId((((Order) orderList.get(position)).getId()));

            if (isAllOrderItemsReady(orderItemArrayList)) {
                holder.imgKitchenStatus.setVisibility(View.VISIBLE);
                holder.imgKitchenStatus.setImageResource(R.drawable.kitchen_status_03aa);
                holder.imgKitchenStatus.setColorFilter(LoginActivity.getStringResources().
                        getColor(R.color.reposred), PorterDuff.Mode.SRC_ATOP);
            } else {
                orderItemArrayList = orderService.getOrderItemListByOrderId((((Order) orderList.get(position)).getId()));
                if (isThereAnyCompletedOrderItemsReady(orderItemArrayList)) {
                    holder.imgKitchenStatus.setVisibility(View.VISIBLE);
                    holder.imgKitchenStatus.setImageResource(R.drawable.kitchen_status_03aa);
                    holder.imgKitchenStatus.setColorFilter(LoginActivity.getStringResources().
                            getColor(R.color.Orange), PorterDuff.Mode.SRC_ATOP);
                } else {
                    holder.imgKitchenStatus.setVisibility(View.INVISIBLE);
                }
            }

            // The row is filled by one of two passes. If the REPOS, REPOS_PLAY_STORE or WAITER
            // flavor description equals the literal "reposPlay", the pass below runs. Otherwise
            // the else branch further down runs, which also attaches a click listener and sets a
            // status text.
            if ("reposPlay".equals(FlavorType.REPOS.getDescription()) ||
                    "reposPlay".equals(REPOS_PLAY_STORE.getDescription()) ||
                    "reposPlay".equals(WAITER.getDescription())) {
                // Maps the order type to the status icon for this pass. Types 6 and 7 share one
                // drawable, as do 4 and 10. A type that is not listed keeps whatever icon the
                // recycled row last had.
                if (((Order) orderList.get(position)).getOrderType() == 1) {
                    holder.imgStatus.setImageResource(R.drawable.status_03b0);
                } else if (((Order) orderList.get(position)).getOrderType() == 0) {
                    holder.imgStatus.setImageResource(R.drawable.status_03b4);
                } else if (((Order) orderList.get(position)).getOrderType() == 2) {
                    holder.imgStatus.setImageResource(R.drawable.status_03b2);
                } else if (((Order) orderList.get(position)).getOrderType() == 3) {
                    holder.imgStatus.setImageResource(R.drawable.status_03b6);
                } else if (((Order) orderList.get(position)).getOrderType() == 4) {
                    holder.imgStatus.setImageResource(R.drawable.status_03ac);
                } else if (((Order) orderList.get(position)).getOrderType() == 5) {
                    holder.imgStatus.setImageResource(R.drawable.status_0120);
                } else if (((Order) orderList.get(position)).getOrderType() == 6) {
                    holder.imgStatus.setImageResource(R.drawable.status_03ae);
                } else if (((Order) orderList.get(position)).getOrderType() == 7) {
                    holder.imgStatus.setImageResource(R.drawable.status_03ae);
                } else if (((Order) orderList.get(position)).getOrderType() == 10) {
                    holder.imgStatus.setImageResource(R.drawable.status_03ac);
                }
                // The payment icons are cleared and hidden first because the loops below only ever
                // turn them on. Without this step, a recycled row would keep the previous order's
                // payment icons. setImageResource(0) removes the image.
                holder.imgCash.setImageResource(0);
                holder.imgCredit.setImageResource(0);
                holder.imgTicket.setImageResource(0);
                holder.imgCash.setVisibility(View.GONE);
                holder.imgCredit.setVisibility(View.GONE);
                holder.imgTicket.setVisibility(View.GONE);

                List<Order.Payment> paymenList = ((Order) orderList.get(position)).getPaymentList();
                // The cash and credit icons show when a payment's code equals the CASH or
                // CREDIT_CARD code. An empty payment list leaves all three icons hidden.
                for (Order.Payment payment : paymenList) {
                    if (payment.getPaymentTypeCode() == CASH.getCode()) {
                        holder.imgCash.setVisibility(View.VISIBLE);
                        holder.imgCash.setImageResource(R.drawable.cash_0122);
                    }
                    if (payment.getPaymentTypeCode() == CREDIT_CARD.getCode()) {
                        holder.imgCredit.setVisibility(View.VISIBLE);
                        holder.imgCredit.setImageResource(R.drawable.credit_010a);
                    }
                    // The ticket icon follows the configured payment types in AppData. Any payment
                    // whose code equals a type's id shows it, whether or not the cash or credit
                    // check matched. The drawable depends on that type's getEnabled(): one
                    // drawable for 3 and the other for any other value. When several payments
                    // match, the last match decides the drawable.
                    List<Payment_Type> paymentTypeList = AppData.paymentTypeList;

                    for (Payment_Type payment_type : paymentTypeList) {
                        if (payment.getPaymentTypeCode() == payment_type.getId()) {
                            if (payment_type.getEnabled() == 3) {
                                holder.imgTicket.setVisibility(View.VISIBLE);
                                holder.imgTicket.setImageResource(R.drawable.ticket_03d1);
                            } else {
                                holder.imgTicket.setVisibility(View.VISIBLE);
                                holder.imgTicket.setImageResource(R.drawable.ticket_04bb);
                            }
                        }
                    }
                }

                // The state icon for this pass. PENDING and SENDED share a drawable, and a state
                // that is not listed keeps the recycled row's previous icon. Odd rows that are not
                // selected replace this icon later, in the striping step.
                if (((Order) this.orderList.get(position)).getOrderState() == ORDER_COMPLETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a4);
                } else if (((Order) this.orderList.get(position)).getOrderState() == DELETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_015d);
                } else if (((Order) this.orderList.get(position)).getOrderState() == EDITED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_017e);
                } else if (((Order) this.orderList.get(position)).getOrderState() == ORDER_RECIEVED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a8);
                } else if (((Order) this.orderList.get(position)).getOrderState() == ONDELIVERY.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a6);
                } else if (((Order) this.orderList.get(position)).getOrderState() == DELIVIRED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.status_03ae);
                } else if (((Order) this.orderList.get(position)).getOrderState() == PREPARING.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.kitchen_status_03aa);
                }
                else if (((Order) this.orderList.get(position)).getOrderState() == PENDING.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d3);
                }
                else if (((Order) this.orderList.get(position)).getOrderState() == SENDED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d3);
                }

                // The OrderNo string is followed directly by the id, with no separator added here.
                holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) this.orderList.get(position)).getId());

                // When the WAITER flavor description equals "reposPlay", a pending cloud request
                // overrides the number and icon just set. Type-3 orders are checked with their
                // table history id, and every other type passes -1L instead. A pending request
                // shows the requestWaiting string and the order_status_03d3 icon. Otherwise the
                // same order number is written again.
                if ("reposPlay".equals(WAITER.getDescription())) {
                    if (((Order) this.orderList.get(position)).getOrderType() == 3) {
                        if (cloudOperationService
                                .isRequestPending(((Order) this.orderList.get(position)).getId(),
                                        ((Order) this.orderList.get(position)).getTableHistoryId())) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d3);
                            holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
                        } else {
                            holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) this.orderList.get(position)).getId());
                        }
                    } else if (cloudOperationService
                            .isRequestPending(((Order) this.orderList.get(position)).getId(), -1L)) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d3);
                        holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
                    } else {
                        holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) this.orderList.get(position)).getId());
                    }
                }

                // Without a completion time, the label shows the current moment in Date.toString
                // form rather than a formatted time.
                if (((Order) this.orderList.get(position)).getCompleted() == null) {
                    holder.tvCustomerDurationList.setText(String.valueOf(new Date(System.currentTimeMillis())));

                } else {
                    // On phone screens, a completion on today's day of month and month shows only
                    // HH:mm:ss, for example 09:05:03. Any other completion, and every completion
                    // on other screens, adds the day and month as dd.MM / HH:mm:ss. All three
                    // formats use the device's default time zone.
                    if (ScreenOrientationManager.isScreenSetForPhone()) {

                        Date date = Calendar.getInstance().getTime();
                        // Date.getDate() returns the day of the month. So the test below matches
                        // day of the month and month.
                        int today = date.getDate();
                        int month = Calendar.getInstance().getTime().getMonth();

                        if (today == ((Order) this.orderList.get(position)).getCompleted().getDate() && month == ((Order) this.orderList.get(position)).getCompleted().getMonth()) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                            sdf.setTimeZone(java.util.TimeZone.getDefault());

                            holder.tvCustomerDurationList.setText(sdf.format(((Order) this.orderList.get(position)).getCompleted()));
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM / HH:mm:ss");
                            sdf.setTimeZone(java.util.TimeZone.getDefault());

                            holder.tvCustomerDurationList.setText(sdf.format(((Order) this.orderList.get(position)).getCompleted()));
                        }

                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM / HH:mm:ss");
                        sdf.setTimeZone(java.util.TimeZone.getDefault());

                        holder.tvCustomerDurationList.setText(sdf.format(((Order) this.orderList.get(position)).getCompleted()));
                    }

                }

                // The stored total is divided by 100 before it is handed to
                // Util.formatPriceWithCurrencySymbol, so a total of 1250 arrives there as 12.5.
                String totalAmount = Util.
                        formatPriceWithCurrencySymbol(((Order) orderList.get(position)).getTotalAmount() / 100d);
                holder.tvTotalOrderPriceList.setText(totalAmount);

                // selectedActiveOrderId is a static value in ActiveOrderSamplePagerItem, and it is
                // compared here with the row position. At -1 no row is highlighted and rows
                // alternate: even positions get a White background with login_text_color text, and
                // odd positions get a login_text_color background with white text. Any other value
                // highlights the row at that position, and the remaining rows alternate the same
                // way.
                int selected = ActiveOrderSamplePagerItem.selectedActiveOrderId;
                if (selected == -1) {
                    if (position % 2 == 0) {
                        convertView.setBackgroundColor(LoginActivity.getStringResources()
                                .getColor(R.color.White));
                        holder.tvOrderNo.setTextColor(mContext.getResources()
                                .getColor(R.color.login_text_color));
                        holder.tvOrderTableNo.setTextColor(mContext.getResources()
                                .getColor(R.color.login_text_color));
                        holder.tvCustomerName.setTextColor(mContext.getResources()
                                .getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources()
                                .getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources()
                                .getColor(R.color.login_text_color));

                    } else {
                        // Odd rows reverse the colors and then redraw each icon with its odd-row
                        // variant: the state icon, the pending-request override, the payment icons
                        // and the type icon. The payment icons were hidden at the start of this
                        // pass, so the variant loop shows only those that match a payment.
                        convertView.setBackgroundColor(LoginActivity.getStringResources()
                                .getColor(R.color.login_text_color));
                        holder.tvOrderNo.setTextColor(Color.WHITE);
                        holder.tvOrderTableNo.setTextColor(Color.WHITE);
                        holder.tvCustomerName.setTextColor(Color.WHITE);
                        holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        holder.tvCustomerDurationList.setTextColor(Color.WHITE);
                        if (((Order) this.orderList.get(position)).getOrderState() == ORDER_COMPLETED.getCode()) {
                            // Three states load their drawable through ResourcesCompat with the
                            // application's theme, and the others use setImageResource. In both
                            // cases only the image changes.
                            holder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                                    R.drawable.order_status_03a3, MainApplication.appContext.getTheme()));
                        } else if (((Order) this.orderList.get(position)).getOrderState() == DELETED.getCode()) {
                            holder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                                    R.drawable.order_status_015e, MainApplication.appContext.getTheme()));
                        } else if (((Order) this.orderList.get(position)).getOrderState() == EDITED.getCode()) {
                            holder.imgOrderStatus.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                                    R.drawable.order_status_017f, MainApplication.appContext.getTheme()));
                        } else if (((Order) this.orderList.get(position)).getOrderState() == ORDER_RECIEVED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a7);
                        } else if (((Order) this.orderList.get(position)).getOrderState() == ONDELIVERY.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a5);
                        } else if (((Order) this.orderList.get(position)).getOrderState() == DELIVIRED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03ad);
                        } else if (((Order) this.orderList.get(position)).getOrderState() == PREPARING.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a9);
                        }
                        else if (((Order) this.orderList.get(position)).getOrderState() == PENDING.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d4);
                        }
                        else if (((Order) this.orderList.get(position)).getOrderState() == SENDED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d4);
                        }

                        // The pending-request check runs again after the odd-row state icon. A
                        // pending request therefore still ends with order_status_03d4 and the
                        // requestWaiting text.
                        if ("reposPlay".equals(WAITER.getDescription())) {
                            if (((Order) this.orderList.get(position)).getOrderType() == 3) {
                                if (cloudOperationService
                                        .isRequestPending(((Order) this.orderList.get(position)).getId(),
                                                ((Order) this.orderList.get(position)).getTableHistoryId())) {
                                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d4);
                                    holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
                                } else {
                                    holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) this.orderList.get(position)).getId());
                                }
                            } else if (cloudOperationService
                                    .isRequestPending(((Order) this.orderList.get(position)).getId(), -1L)) {
                                holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d4);
                                holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
                            } else {
                                holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) this.orderList.get(position)).getId());
                            }
                        }

                        // Uses the same matching as the first payment loop, with the odd-row
                        // drawables cash_0124, credit_010d, ticket_03d2 and ticket_04bd.
                        List<Order.Payment> paymentList2 = ((Order) orderList.get(position)).getPaymentList();

                        for (Order.Payment payment : paymentList2) {
                            if (payment.getPaymentTypeCode() == CASH.getCode()) {
                                holder.imgCash.setVisibility(View.VISIBLE);
                                holder.imgCash.setImageResource(R.drawable.cash_0124);
                            }
                            if (payment.getPaymentTypeCode() == CREDIT_CARD.getCode()) {
                                holder.imgCredit.setVisibility(View.VISIBLE);
                                holder.imgCredit.setImageResource(R.drawable.credit_010d);
                            }
                            List<Payment_Type> paymentTypeList = AppData.paymentTypeList;

                            for (Payment_Type payment_type : paymentTypeList) {
                                if (payment.getPaymentTypeCode() == payment_type.getId()) {
                                    if (payment_type.getEnabled() == 3) {
                                        holder.imgTicket.setVisibility(View.VISIBLE);
                                        holder.imgTicket.setImageResource(R.drawable.ticket_03d2);
                                    } else {
                                        holder.imgTicket.setVisibility(View.VISIBLE);
                                        holder.imgTicket.setImageResource(R.drawable.ticket_04bd);
                                    }
                                }
                            }
                        }

                        // Odd-row type icons. Types 6 and 7 use order_status_03ad here, and types
                        // 4 and 10 share status_03ab.
                        if (((Order) orderList.get(position)).getOrderType() == 1) {
                            holder.imgStatus.setImageResource(R.drawable.status_03af);
                        } else if (((Order) orderList.get(position)).getOrderType() == 0) {
                            holder.imgStatus.setImageResource(R.drawable.status_03b3);
                        } else if (((Order) orderList.get(position)).getOrderType() == 2) {
                            holder.imgStatus.setImageResource(R.drawable.status_03b1);
                        } else if (((Order) orderList.get(position)).getOrderType() == 3) {
                            holder.imgStatus.setImageResource(R.drawable.status_03b5);
                        } else if (((Order) orderList.get(position)).getOrderType() == 4) {
                            holder.imgStatus.setImageResource(R.drawable.status_03ab);
                        } else if (((Order) orderList.get(position)).getOrderType() == 5) {
                            holder.imgStatus.setImageResource(R.drawable.status_0121);
                        } else if (((Order) orderList.get(position)).getOrderType() == 6) {
                            holder.imgStatus.setImageResource(R.drawable.order_status_03ad);
                        } else if (((Order) orderList.get(position)).getOrderType() == 7) {
                            holder.imgStatus.setImageResource(R.drawable.order_status_03ad);
                        } else if (((Order) orderList.get(position)).getOrderType() == 10) {
                            holder.imgStatus.setImageResource(R.drawable.status_03ab);
                        }
                    }
                } else if (selected == position) {
                    // The selected row gets the selection drawable and the login_text_color text.
                    // Its icons stay as they were last set for this view.
                    convertView.setBackgroundResource(R.drawable.selection_effect);
                    holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderTableNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvCustomerName.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                } else if (position % 2 == 0) {
                    // While another row is selected, even rows change only their colors and keep
                    // the icons set earlier in this pass.
                    convertView.setBackgroundColor(LoginActivity.getStringResources()
                            .getColor(R.color.White));
                    holder.tvOrderNo.setTextColor(mContext.getResources()
                            .getColor(R.color.login_text_color));
                    holder.tvOrderTableNo.setTextColor(mContext.getResources()
                            .getColor(R.color.login_text_color));
                    holder.tvCustomerName.setTextColor(mContext.getResources()
                            .getColor(R.color.login_text_color));
                    holder.tvTotalOrderPriceList.setTextColor(mContext.getResources()
                            .getColor(R.color.login_text_color));
                    holder.tvCustomerDurationList.setTextColor(mContext.getResources()
                            .getColor(R.color.login_text_color));

                } else {
                    // Odd rows that are not selected repeat the odd-row work of the no-selection
                    // case: reversed colors, variant state icon, pending override, variant payment
                    // icons and variant type icon.
                    convertView.setBackgroundColor(LoginActivity.getStringResources()
                            .getColor(R.color.login_text_color));
                    holder.tvOrderNo.setTextColor(Color.WHITE);
                    holder.tvOrderTableNo.setTextColor(Color.WHITE);
                    holder.tvCustomerName.setTextColor(Color.WHITE);
                    holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                    holder.tvCustomerDurationList.setTextColor(Color.WHITE);
                    // Here every state icon is set with setImageResource. The no-selection branch
                    // loads three of these through ResourcesCompat instead, but the drawables
                    // chosen are the same.
                    if (((Order) this.orderList.get(position)).getOrderState() == ORDER_COMPLETED.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a3);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == DELETED.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_015e);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == EDITED.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_017f);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == ORDER_RECIEVED.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a7);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == ONDELIVERY.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a5);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == DELIVIRED.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03ad);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == PREPARING.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a9);
                    }
                    else if (((Order) this.orderList.get(position)).getOrderState() == PENDING.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d4);
                    }
                    else if (((Order) this.orderList.get(position)).getOrderState() == SENDED.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d4);
                    }

                    // Runs after the state icon for the same reason as in the no-selection branch,
                    // so a pending request keeps its icon and text.
                    if ("reposPlay".equals(WAITER.getDescription())) {
                        if (((Order) this.orderList.get(position)).getOrderType() == 3) {
                            if (cloudOperationService
                                    .isRequestPending(((Order) this.orderList.get(position)).getId(),
                                            ((Order) this.orderList.get(position)).getTableHistoryId())) {
                                holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d4);
                                holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
                            } else {
                                holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) this.orderList.get(position)).getId());
                            }
                        } else if (cloudOperationService
                                .isRequestPending(((Order) this.orderList.get(position)).getId(), -1L)) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d4);
                            holder.tvOrderNo.setText(mContext.getString(R.string.requestWaiting));
                        } else {
                            holder.tvOrderNo.setText(mContext.getString(R.string.OrderNo) + ((Order) this.orderList.get(position)).getId());
                        }
                    }

                    List<Order.Payment> paymentList2 = ((Order) orderList.get(position)).getPaymentList();

                    for (Order.Payment payment : paymentList2) {
                        if (payment.getPaymentTypeCode() == CASH.getCode()) {
                            holder.imgCash.setVisibility(View.VISIBLE);
                            holder.imgCash.setImageResource(R.drawable.cash_0124);
                        }
                        if (payment.getPaymentTypeCode() == CREDIT_CARD.getCode()) {
                            holder.imgCredit.setVisibility(View.VISIBLE);
                            holder.imgCredit.setImageResource(R.drawable.credit_010d);
                        }
                        List<Payment_Type> paymentTypeList = AppData.paymentTypeList;

                        for (Payment_Type payment_type : paymentTypeList) {
                            if (payment.getPaymentTypeCode() == payment_type.getId()) {
                                if (payment_type.getEnabled() == 3) {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(R.drawable.ticket_03d2);
                                } else {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(R.drawable.ticket_04bd);
                                }
                            }
                        }
                    }

                    // Same odd-row type icons as in the no-selection branch, including the shared
                    // drawable for types 4 and 10.
                    if (((Order) orderList.get(position)).getOrderType() == 1) {
                        holder.imgStatus.setImageResource(R.drawable.status_03af);
                    } else if (((Order) orderList.get(position)).getOrderType() == 0) {
                        holder.imgStatus.setImageResource(R.drawable.status_03b3);
                    } else if (((Order) orderList.get(position)).getOrderType() == 2) {
                        holder.imgStatus.setImageResource(R.drawable.status_03b1);
                    } else if (((Order) orderList.get(position)).getOrderType() == 3) {
                        holder.imgStatus.setImageResource(R.drawable.status_03b5);
                    } else if (((Order) orderList.get(position)).getOrderType() == 4) {
                        holder.imgStatus.setImageResource(R.drawable.status_03ab);
                    } else if (((Order) orderList.get(position)).getOrderType() == 5) {
                        holder.imgStatus.setImageResource(R.drawable.status_0121);
                    } else if (((Order) orderList.get(position)).getOrderType() == 6) {
                        holder.imgStatus.setImageResource(R.drawable.order_status_03ad);
                    } else if (((Order) orderList.get(position)).getOrderType() == 7) {
                        holder.imgStatus.setImageResource(R.drawable.order_status_03ad);
                    } else if (((Order) orderList.get(position)).getOrderType() == 10) {
                        holder.imgStatus.setImageResource(R.drawable.status_03ab);
                    }
                }

            } else {

                // Second pass. Each row gets a click listener built from its position, the value 1
                // and this adapter, and that listener class defines what a click does.
                convertView.setOnClickListener(new MealImageAdapter$$ExternalSyntheticLambda0(position, 1, this));

                // Type icons for this pass. Types 0 and 2 share status_03b4, and types 6 and 7
                // share status_03ae. Type 10 has no entry, so it keeps the recycled row's icon.
                if (((Order) orderList.get(position)).getOrderType() == 1) {
                    holder.imgStatus.setImageResource(R.drawable.status_03b0);
                } else if (((Order) orderList.get(position)).getOrderType() == 0) {
                    holder.imgStatus.setImageResource(R.drawable.status_03b4);
                } else if (((Order) orderList.get(position)).getOrderType() == 2) {
                    holder.imgStatus.setImageResource(R.drawable.status_03b4);
                } else if (((Order) orderList.get(position)).getOrderType() == 3) {
                    holder.imgStatus.setImageResource(R.drawable.status_03b6);
                } else if (((Order) orderList.get(position)).getOrderType() == 4) {
                    holder.imgStatus.setImageResource(R.drawable.status_03ac);
                } else if (((Order) orderList.get(position)).getOrderType() == 5) {
                    holder.imgStatus.setImageResource(R.drawable.status_0120);
                } else if (((Order) orderList.get(position)).getOrderType() == 6) {
                    holder.imgStatus.setImageResource(R.drawable.status_03ae);
                } else if (((Order) orderList.get(position)).getOrderType() == 7) {
                    holder.imgStatus.setImageResource(R.drawable.status_03ae);
                }
                // Cleared for the same reason as in the first pass: the payment loops below only
                // turn icons on.
                holder.imgCash.setImageResource(0);
                holder.imgCredit.setImageResource(0);
                holder.imgTicket.setImageResource(0);
                holder.imgCash.setVisibility(View.GONE);
                holder.imgCredit.setVisibility(View.GONE);
                holder.imgTicket.setVisibility(View.GONE);
                if (ScreenOrientationManager.isScreenSetForPhone()) {
                    holder.imgOrderStatus = convertView.findViewById(R.id.imgOrderStatus);
                }

                // This loop counts only payments whose getOrderId equals the order's own id.
                List<Order.Payment> paymentList = ((Order) orderList.get(position)).getPaymentList();
                for (Order.Payment payment : paymentList) {
                    if (((Order) orderList.get(position)).getId() == payment.getOrderId()) {
                        if (payment.getPaymentTypeCode() == CASH.getCode()) {
                            holder.imgCash.setVisibility(View.VISIBLE);
                            holder.imgCash.setImageResource(R.drawable.cash_0122);
                        }
                        if (payment.getPaymentTypeCode() == CREDIT_CARD.getCode()) {
                            holder.imgCredit.setVisibility(View.VISIBLE);
                            holder.imgCredit.setImageResource(R.drawable.credit_010a);
                        }
                        List<Payment_Type> paymentTypeList = AppData.paymentTypeList;

                        for (Payment_Type payment_type : paymentTypeList) {
                            if (payment.getPaymentTypeCode() == payment_type.getId()) {
                                if (payment_type.getEnabled() == 3) {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(R.drawable.ticket_03d1);
                                } else {
                                    holder.imgTicket.setVisibility(View.VISIBLE);
                                    holder.imgTicket.setImageResource(R.drawable.ticket_04bb);
                                }
                            }
                        }
                    }
                }

                // State icons for this pass. PREPARING uses order_status_0351 here, where the
                // first pass uses the kitchen drawable.
                if (((Order) this.orderList.get(position)).getOrderState() == ORDER_COMPLETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a4);
                } else if (((Order) this.orderList.get(position)).getOrderState() == DELETED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_015d);
                } else if (((Order) this.orderList.get(position)).getOrderState() == EDITED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_017e);
                } else if (((Order) this.orderList.get(position)).getOrderState() == ORDER_RECIEVED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a8);
                } else if (((Order) this.orderList.get(position)).getOrderState() == ONDELIVERY.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a6);
                } else if (((Order) this.orderList.get(position)).getOrderState() == DELIVIRED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.status_03ae);
                } else if (((Order) this.orderList.get(position)).getOrderState() == PREPARING.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_0351);
                }
                else if (((Order) this.orderList.get(position)).getOrderState() == PENDING.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d3);
                }
                else if (((Order) this.orderList.get(position)).getOrderState() == SENDED.getCode()) {
                    holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d3);
                }

                // This loop repeats the matching without comparing order ids, so any payment in
                // the list can show an icon.
                List<Order.Payment> paymenList = ((Order) orderList.get(position)).getPaymentList();
                for (Order.Payment payment : paymenList) {
                    if (payment.getPaymentTypeCode() == CASH.getCode()) {
                        holder.imgCash.setVisibility(View.VISIBLE);
                        holder.imgCash.setImageResource(R.drawable.cash_0122);
                    }
                    if (payment.getPaymentTypeCode() == CREDIT_CARD.getCode()) {
                        holder.imgCredit.setVisibility(View.VISIBLE);
                        holder.imgCredit.setImageResource(R.drawable.credit_010a);
                    }
                    List<Payment_Type> paymentTypeList = AppData.paymentTypeList;

                    for (Payment_Type payment_type : paymentTypeList) {
                        if (payment.getPaymentTypeCode() == payment_type.getId()) {
                            if (payment_type.getEnabled() == 3) {
                                holder.imgTicket.setVisibility(View.VISIBLE);
                                holder.imgTicket.setImageResource(R.drawable.ticket_03d1);
                            } else {
                                holder.imgTicket.setVisibility(View.VISIBLE);
                                holder.imgTicket.setImageResource(R.drawable.ticket_04bb);
                            }
                        }
                    }
                }

                // Only completed, canceled and edited orders get a status text. For other states
                // the text is cleared.
                if (((Order) this.orderList.get(position)).getOrderState() == ORDER_COMPLETED.getCode()) {
                    // Each of the three named states also sets the status text to black. The
                    // cleared case leaves the text color as it was.
                    holder.tvStatus.setText(R.string.OrderStatus_Completed);
                    holder.tvStatus.setTextColor(Color.BLACK);
                } else if (((Order) this.orderList.get(position)).getOrderState() == DELETED.getCode()) {
                    holder.tvStatus.setText(R.string.OrderStatus_Canceled);
                    holder.tvStatus.setTextColor(Color.BLACK);
                } else if (((Order) this.orderList.get(position)).getOrderState() == EDITED.getCode()) {
                    holder.tvStatus.setText(R.string.OrderStatus_Edited);
                    holder.tvStatus.setTextColor(Color.BLACK);
                } else {
                    holder.tvStatus.setText("");
                }

                // This pass always formats a completion time as dd.MM / HH:mm:ss, whatever the
                // screen. Without a completion time it shows the current moment as Date.toString.
                if (((Order) this.orderList.get(position)).getCompleted() == null) {
                    holder.tvCustomerDurationList.setText(String.valueOf(new Date(System.currentTimeMillis())));
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM / HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getDefault());

                    holder.tvCustomerDurationList.setText(sdf.format(((Order) this.orderList.get(position)).getCompleted()));
                }

                // When the REMOTE flavor description equals "reposPlay", the number comes from the
                // remote user order stored for this order: OrderNoMarketpos followed by its real
                // order id. Without such an order, the label shows orderStateSended for a SENDED
                // order and orderStatePending for any other state. Otherwise the local id follows
                // OrderNoMarketpos.
                if ("reposPlay".equals(FlavorType.REMOTE.getDescription())) {
                    RemoteUserOrder remoteUserOrder = orderService
                            .getRemoteUserOrder(((Order) orderList.get(position)).getId());

                    if (remoteUserOrder != null) {
                        holder.tvOrderNo.setText(mContext.getString(R.string.OrderNoMarketpos) + remoteUserOrder.getRealOrderId());
                    } else {
                        if (((Order) orderList.get(position)).getOrderState() == SENDED.getCode()) {
                            holder.tvOrderNo.setText(mContext.getString(R.string.orderStateSended));
                        } else {
                            holder.tvOrderNo.setText(mContext.getString(R.string.orderStatePending));
                        }
                    }
                } else {
                    holder.tvOrderNo.setText(mContext.getString(R.string.OrderNoMarketpos) + ((Order) orderList.get(position)).getId());
                }

                // Divided by 100 as in the first pass, so 1250 is formatted from 12.5.
                String totalAmount = Util.
                        formatPriceWithCurrencySymbol(((Order) orderList.get(position)).getTotalAmount() / 100d);

                holder.tvTotalOrderPriceList.setText(totalAmount);

                // Uses the same selection value as the first pass. The parity test is written the
                // other way round, but the outcome matches: odd positions get the login_text_color
                // background with white text, and even positions get White with login_text_color
                // text.
                int selected = ActiveOrderSamplePagerItem.selectedActiveOrderId;
                if (selected == -1) {
                    if (position % 2 != 0) {
                        convertView.setBackgroundColor(LoginActivity.getStringResources()
                                .getColor(R.color.login_text_color));
                        holder.tvOrderNo.setTextColor(Color.WHITE);
                        holder.tvOrderTableNo.setTextColor(Color.WHITE);
                        holder.tvCustomerName.setTextColor(Color.WHITE);
                        holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        holder.tvCustomerDurationList.setTextColor(Color.WHITE);
                        // The odd-row state icons for this pass. PREPARING uses order_status_0352
                        // here.
                        if (((Order) this.orderList.get(position)).getOrderState() == ORDER_COMPLETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a3);
                        } else if (((Order) this.orderList.get(position)).getOrderState() == DELETED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_015e);
                        } else if (((Order) this.orderList.get(position)).getOrderState() == EDITED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_017f);
                        } else if (((Order) this.orderList.get(position)).getOrderState() == ORDER_RECIEVED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a7);
                        } else if (((Order) this.orderList.get(position)).getOrderState() == ONDELIVERY.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a5);
                        } else if (((Order) this.orderList.get(position)).getOrderState() == DELIVIRED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03ad);
                        } else if (((Order) this.orderList.get(position)).getOrderState() == PREPARING.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_0352);
                        } else if (((Order) this.orderList.get(position)).getOrderState() == PENDING.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d4);
                        } else if (((Order) this.orderList.get(position)).getOrderState() == SENDED.getCode()) {
                            holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d4);
                        }

                        // Odd-row payment loop. Like the first loop of this pass, it counts only
                        // payments whose order id matches this order.
                        List<Order.Payment> paymentList2 = ((Order) orderList.get(position)).getPaymentList();

                        for (Order.Payment payment : paymentList2) {
                            if (((Order) orderList.get(position)).getId() == payment.getOrderId()) {
                                if (payment.getPaymentTypeCode() == CASH.getCode()) {
                                    holder.imgCash.setVisibility(View.VISIBLE);
                                    holder.imgCash.setImageResource(R.drawable.cash_0124);
                                }
                                if (payment.getPaymentTypeCode() == CREDIT_CARD.getCode()) {
                                    holder.imgCredit.setVisibility(View.VISIBLE);
                                    holder.imgCredit.setImageResource(R.drawable.credit_010d);
                                }
                                List<Payment_Type> paymentTypeList = AppData.paymentTypeList;

                                for (Payment_Type payment_type : paymentTypeList) {
                                    if (payment.getPaymentTypeCode() == payment_type.getId()) {
                                        if (payment_type.getEnabled() == 3) {
                                            holder.imgTicket.setVisibility(View.VISIBLE);
                                            holder.imgTicket.setImageResource(R.drawable.ticket_03d2);
                                        } else {
                                            holder.imgTicket.setVisibility(View.VISIBLE);
                                            holder.imgTicket.setImageResource(R.drawable.ticket_04bd);
                                        }
                                    }
                                }
                            }
                        }

                        // Odd-row type icons. Types 0 and 2 share status_03b3, and type 10 again
                        // has no entry.
                        if (((Order) orderList.get(position)).getOrderType() == 1) {
                            holder.imgStatus.setImageResource(R.drawable.status_03af);
                        } else if (((Order) orderList.get(position)).getOrderType() == 0) {
                            holder.imgStatus.setImageResource(R.drawable.status_03b3);
                        } else if (((Order) orderList.get(position)).getOrderType() == 2) {
                            holder.imgStatus.setImageResource(R.drawable.status_03b3);
                        } else if (((Order) orderList.get(position)).getOrderType() == 3) {
                            holder.imgStatus.setImageResource(R.drawable.status_03b5);
                        } else if (((Order) orderList.get(position)).getOrderType() == 4) {
                            holder.imgStatus.setImageResource(R.drawable.status_03ab);
                        } else if (((Order) orderList.get(position)).getOrderType() == 5) {
                            holder.imgStatus.setImageResource(R.drawable.status_0121);
                        } else if (((Order) orderList.get(position)).getOrderType() == 6) {
                            holder.imgStatus.setImageResource(R.drawable.order_status_03ad);
                        } else if (((Order) orderList.get(position)).getOrderType() == 7) {
                            holder.imgStatus.setImageResource(R.drawable.order_status_03ad);
                        }
                    } else {
                        convertView.setBackgroundColor(LoginActivity.getStringResources()
                                .getColor(R.color.White));
                        holder.tvOrderNo.setTextColor(mContext.getResources()
                                .getColor(R.color.login_text_color));
                        holder.tvOrderTableNo.setTextColor(mContext.getResources()
                                .getColor(R.color.login_text_color));
                        holder.tvCustomerName.setTextColor(mContext.getResources()
                                .getColor(R.color.login_text_color));
                        holder.tvTotalOrderPriceList.setTextColor(mContext.getResources()
                                .getColor(R.color.login_text_color));
                        holder.tvCustomerDurationList.setTextColor(mContext.getResources()
                                .getColor(R.color.login_text_color));
                    }

                } else if (selected == position) {
                    // As in the first layout, the selected row changes its background and text.
                    convertView.setBackgroundResource(R.drawable.selection_effect);
                    holder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderTableNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvCustomerName.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                } else if (position % 2 != 0) {
                    // Odd rows that are not selected, while another row is selected, get the same
                    // work as odd rows with no selection: colors, state icon, payments filtered by
                    // order id, and type icon.
                    convertView.setBackgroundColor(LoginActivity.getStringResources()
                            .getColor(R.color.login_text_color));
                    holder.tvOrderNo.setTextColor(Color.WHITE);
                    holder.tvOrderTableNo.setTextColor(Color.WHITE);
                    holder.tvCustomerName.setTextColor(Color.WHITE);
                    holder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                    holder.tvCustomerDurationList.setTextColor(Color.WHITE);
                    if (((Order) this.orderList.get(position)).getOrderState() == ORDER_COMPLETED.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a3);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == DELETED.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_015e);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == EDITED.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_017f);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == ORDER_RECIEVED.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a7);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == ONDELIVERY.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03a5);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == DELIVIRED.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03ad);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == PREPARING.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_0352);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == PENDING.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d4);
                    } else if (((Order) this.orderList.get(position)).getOrderState() == SENDED.getCode()) {
                        holder.imgOrderStatus.setImageResource(R.drawable.order_status_03d4);
                    }

                    List<Order.Payment> paymentList2 = ((Order) orderList.get(position)).getPaymentList();

                    for (Order.Payment payment : paymentList2) {
                        if (((Order) orderList.get(position)).getId() == payment.getOrderId()) {
                            if (payment.getPaymentTypeCode() == CASH.getCode()) {
                                holder.imgCash.setVisibility(View.VISIBLE);
                                holder.imgCash.setImageResource(R.drawable.cash_0124);
                            }
                            if (payment.getPaymentTypeCode() == CREDIT_CARD.getCode()) {
                                holder.imgCredit.setVisibility(View.VISIBLE);
                                holder.imgCredit.setImageResource(R.drawable.credit_010d);
                            }
                            List<Payment_Type> paymentTypeList = AppData.paymentTypeList;

                            for (Payment_Type payment_type : paymentTypeList) {
                                if (payment.getPaymentTypeCode() == payment_type.getId()) {
                                    if (payment_type.getEnabled() == 3) {
                                        holder.imgTicket.setVisibility(View.VISIBLE);
                                        holder.imgTicket.setImageResource(R.drawable.ticket_03d2);
                                    } else {
                                        holder.imgTicket.setVisibility(View.VISIBLE);
                                        holder.imgTicket.setImageResource(R.drawable.ticket_04bd);
                                    }
                                }
                            }
                        }
                    }

                    if (((Order) orderList.get(position)).getOrderType() == 1) {
                        holder.imgStatus.setImageResource(R.drawable.status_03af);
                    } else if (((Order) orderList.get(position)).getOrderType() == 0) {
                        holder.imgStatus.setImageResource(R.drawable.status_03b3);
                    } else if (((Order) orderList.get(position)).getOrderType() == 2) {
                        holder.imgStatus.setImageResource(R.drawable.status_03b3);
                    } else if (((Order) orderList.get(position)).getOrderType() == 3) {
                        holder.imgStatus.setImageResource(R.drawable.status_03b5);
                    } else if (((Order) orderList.get(position)).getOrderType() == 4) {
                        holder.imgStatus.setImageResource(R.drawable.status_03ab);
                    } else if (((Order) orderList.get(position)).getOrderType() == 5) {
                        holder.imgStatus.setImageResource(R.drawable.status_0121);
                    } else if (((Order) orderList.get(position)).getOrderType() == 6) {
                        holder.imgStatus.setImageResource(R.drawable.order_status_03ad);
                    } else if (((Order) orderList.get(position)).getOrderType() == 7) {
                        holder.imgStatus.setImageResource(R.drawable.order_status_03ad);
                    }

                } else {
                    // Even rows that are not selected change only their colors. Their icons stay
                    // as set earlier in this pass.
                    convertView.setBackgroundColor(LoginActivity.getStringResources()
                            .getColor(R.color.White));
                    holder.tvOrderNo.setTextColor(mContext.getResources()
                            .getColor(R.color.login_text_color));
                    holder.tvOrderTableNo.setTextColor(mContext.getResources()
                            .getColor(R.color.login_text_color));
                    holder.tvCustomerName.setTextColor(mContext.getResources()
                            .getColor(R.color.login_text_color));
                    holder.tvTotalOrderPriceList.setTextColor(mContext.getResources()
                            .getColor(R.color.login_text_color));
                    holder.tvCustomerDurationList.setTextColor(mContext.getResources()
                            .getColor(R.color.login_text_color));
                }
            }

            // Views are recorded by position. If a position beyond the current end arrives first,
            // the gap is filled with null so the index still matches the position.
            while (itemList.size() < position) {
                this.itemList.add(null);
            }
            // For example, with 2 views recorded and position 5 arriving, the loop adds nulls
            // until the size is 5 and add then puts the view at index 5. A later call for position
            // 1 only replaces index 1.
            if (itemList.size() <= position) {
                this.itemList.add(convertView);
            } else {
                this.itemList.set(position, convertView);
            }
            return convertView;
        } catch (Throwable er) {
            {
                // mContext came from the FragmentActivity in the constructor, so the cast to
                // Activity holds. The error is logged with its stack trace and not rethrown, so
                // one bad order does not stop the list from drawing.
                log.error("getView error. "
                        + Util.getStackTrace(er, (Activity) mContext));
            }

        }

        // Reached only after a caught error. It returns the row as far as it was filled, or the
        // null that was passed in if the failure came before inflation. In that case itemList is
        // not updated for this position.
        return convertView;
    }

    /**
     * True when every counted item is fully ready and at least one type-1 item uses a printer
     * other than CASH_PRINTER. The first loop stops at the first counted item whose ready quantity
     * differs from its quantity. For example, a type-1 item with quantity 2 and 1 ready on a
     * non-cash printer returns false at once. An order of only type-2 items, all ready, passes the
     * first loop and then returns false in the second. An empty list returns false.
     */
    public boolean isAllOrderItemsReady(ArrayList<OrderItem> orderItemArrayList) {
        for (OrderItem orderItem : orderItemArrayList) {
            if (orderItem.getType() == 1) {
                long mealId = orderItem.getItemId();
                long mealHistoryId = orderItem.getItemHistoryId();

                MealHistory mealHistory = mealService.getMealFromHistory(mealId,
                        mealHistoryId);
                // A type-1 item whose meal history is missing is treated like a CASH_PRINTER meal:
                // it is not counted.
                if (mealHistory != null
                        && mealHistory.getPrinterSelection() != CASH_PRINTER.getCode()) {
                    if (orderItem.getReadyQuantity() != orderItem.getQuantity()) {
                        return false;
                    }
                }
            } else {
                // Items of any type other than 1 are always counted, with no printer lookup.
                if (orderItem.getReadyQuantity() != orderItem.getQuantity()) {
                    return false;
                }
            }
        }

        // Ready only if at least one meal goes to a kitchen printer
        for (OrderItem orderItem : orderItemArrayList) {
            if (orderItem.getType() == 1) {
                long mealId = orderItem.getItemId();

                long mealHistoryId = orderItem
                        .getItemHistoryId();

                // Meal history is looked up again for each type-1 item, and the first match on a
                // non-cash printer ends the search.
                MealHistory mealHistory = mealService.getMealFromHistory(mealId,
                        mealHistoryId);
                if (mealHistory != null
                        && mealHistory.getPrinterSelection() != CASH_PRINTER.getCode()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when any counted item with a nonzero quantity is fully ready. An empty list returns
     * false.
     */
    public boolean isThereAnyCompletedOrderItemsReady(ArrayList<OrderItem> orderItemArrayList) {
        for (OrderItem orderItem : orderItemArrayList) {
            // This pass checks only items that are not meals, so printer selection is not needed.
            if (orderItem.getType() != 1 && orderItem.getQuantity() > 0
                    && orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                return true;
            }
        }

        // Type-1 items count only when their meal history exists and is not CASH_PRINTER, and
        // other types are checked again with the test above. For example, a meal of quantity 3
        // with 3 ready on a kitchen printer returns true, while the same meal on CASH_PRINTER is
        // skipped. A quantity of 0 never counts, even with 0 ready.
        for (OrderItem orderItem : orderItemArrayList) {
            if (orderItem.getType() == 1) {
                long mealId = orderItem.getItemId();
                long mealHistoryId = orderItem.getItemHistoryId();

                MealHistory mealHistory = mealService.getMealFromHistory(mealId,
                        mealHistoryId);
                if (mealHistory != null
                        && mealHistory.getPrinterSelection() != CASH_PRINTER.getCode()) {
                    if (orderItem.getQuantity() > 0 && orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                        return true;
                    }
                }
            } else {
                if (orderItem.getQuantity() > 0 && orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                    return true;
                }
            }
        }

        return false;
    }
}
