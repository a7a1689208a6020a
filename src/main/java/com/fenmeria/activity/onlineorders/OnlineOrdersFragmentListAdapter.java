/*
 * Supplies the rows of the online orders list from orderList. Each row is built through a view
 * holder kept in the row's tag and shows the order's type icon, payment icons, state icon,
 * completion time, number and total. BuildConfig.FLAVOR picks one of two build paths, which differ
 * in a few icons, the order number label and the time format on phones. Row background and text
 * colors come from position parity and the static
 * OnlineOrderSamplePagerItem.selectedActiveOrderId. A row click sets that field, calls
 * notifyDataSetChanged so every visible row is redrawn, then loads the order's items from
 * OrderServiceImpl and hands them to each observer through notifyObservers.
 */
package com.fenmeria.activity.onlineorders;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenmeria.BuildConfig;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashOnlineObserver;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OnlineOrdersFragmentListAdapter extends BaseAdapter {

    /**
     * In this class it records only the failure caught in getView.
     */
    public static final Logger log = LoggerFactory.getLogger(OnlineOrdersFragmentListAdapter.class);
    /**
     * Row views by list position, filled by getView and read back by getItem; slots for positions
     * not yet drawn hold null.
     */
    public final ArrayList<View> itemList = new ArrayList<View>();
    /**
     * Used to inflate rows and to read colors and strings. The service-only constructor leaves it
     * null, and getView needs it both to inflate a row and to color one.
     */
    public Context mContext;
    /**
     * Used only on the click path, where it is cast to OrderServiceImpl to load the items of the
     * clicked order.
     */
    public final OrderService orderService;

    /**
     * Source of the rows. getView reads this field once per call, while the hover and click
     * listeners read it again when they fire, so replacing it changes what a later hover or click
     * sees.
     */
    public List<Order> orderList;

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list appear
     * after the next notifyDataSetChanged.
     */
    public OnlineOrdersFragmentListAdapter(FragmentActivity c, ArrayList<Order> orderList, OrderService orderService) {
        mContext = c;
        this.orderList = orderList;
        this.orderService = orderService;
    }

    /**
     * Builds an adapter with no list and no context; getCount reports 0 until orderList is
     * assigned.
     */
    public OnlineOrdersFragmentListAdapter(OrderService orderService) {
        this.orderService = orderService;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows and never asks for a view.
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row view last built for position, not the Order. A slot padded with null
        // gives null, and a position past the end of itemList throws IndexOutOfBoundsException.
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    /**
     * Binds one row. It reuses or inflates the view, picks a flavor branch, and sets the type,
     * payment and state icons and the time, number and total. It then colors the row by selection
     * and parity, installs the hover and click listeners, and records the view in itemList. All of
     * this runs inside one try, so a failure is logged and the row is returned as far as it got.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View grid = convertView;
        OnlineOrdersFragmentListAdapter$MealTableHolder rowMealTableHolder = null;
        // Snapshot of the list for this call; the listeners below read orderList itself when they
        // fire, with the position captured here.
        final List<Order> orders = orderList;

        try {
            // A recycled view already carries its holder in its tag, set when it was first
            // inflated in the else branch.
            if (convertView != null) {
                grid = convertView;
                rowMealTableHolder = (OnlineOrdersFragmentListAdapter$MealTableHolder) grid.getTag();
            } else {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so it is not attached here; the list adds the
                // returned view itself.
                grid = inflater.inflate(R.layout.fragment_active_orders_adapter_item, null);

                // Each child is looked up once and kept in the holder. The holder is stored as the
                // view's tag below, so later reuse skips findViewById.
                rowMealTableHolder = new OnlineOrdersFragmentListAdapter$MealTableHolder();
                rowMealTableHolder.imgStatus = grid.findViewById(R.id.imgStatus);
                rowMealTableHolder.imgCash = grid.findViewById(R.id.imgPaymentCash);
                rowMealTableHolder.imgCredit = grid.findViewById(R.id.imgPaymentCredit);
                rowMealTableHolder.imgTicket = grid.findViewById(R.id.imgPaymentTicket);
                rowMealTableHolder.llPayment = grid.findViewById(R.id.paymentll);
                rowMealTableHolder.tvOrderNo = grid.findViewById(R.id.tvOrderNo);
                rowMealTableHolder.tvOrderTableNo = grid.findViewById(R.id.tvOrderTableNo);
                rowMealTableHolder.tvStatus = grid.findViewById(R.id.txtMealTableStatus);
                rowMealTableHolder.tvTotalOrderPriceList = grid.findViewById(R.id.txtTotalOrderPrice);
                rowMealTableHolder.tvCustomerDurationList = grid.findViewById(R.id.txtCustomerDuration);
                rowMealTableHolder.imgOrderStatus = grid.findViewById(R.id.imgOrderStatus);
                grid.setTag(rowMealTableHolder);
            }
            // The table number is hidden on every path, including recycled rows.
            rowMealTableHolder.tvOrderTableNo.setVisibility(View.GONE);


            // Flavors other than repos and reposPlay
            if (!BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription()) && !BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {


                // Each order type picks one icon: REST_POCKET_ORDER and REST_ORDER share one, and
                // so do ONLINE_ORDER and GATEAWAY_ORDER. A type outside these eight sets nothing
                // and leaves the image the view already had, which on a recycled row is the
                // previous order's.
                if (orders.get(position).getOrderType() == Constants.OrderType.POCKET_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.packet_order_icon_column);

                } else if (orders.get(position).getOrderType() == Constants.OrderType.REST_POCKET_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.onlineorder_icon_column);

                } else if (orders.get(position).getOrderType() == Constants.OrderType.REST_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.onlineorder_icon_column);

                } else if (orders.get(position).getOrderType() == Constants.OrderType.TABLE_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.online_order_icon_column);
                } else if (orders.get(position).getOrderType() == Constants.OrderType.ONLINE_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.jet_icon);
                } else if (orders.get(position).getOrderType() == Constants.OrderType.INSERT_MONEY_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.nothing);
                } else if (orders.get(position).getOrderType() == Constants.OrderType.ONLINE_CASHIER_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.packet_online_order_icon_column);
                } else if (orders.get(position).getOrderType() == Constants.OrderType.GATEAWAY_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.jet_icon);
                }
                // The payment icons are cleared and hidden first because a recycled row still
                // shows the previous order's payments. The loop below turns back on only the icons
                // this order has.
                rowMealTableHolder.imgCash.setImageResource(0);
                rowMealTableHolder.imgCredit.setImageResource(0);
                rowMealTableHolder.imgTicket.setImageResource(0);
                rowMealTableHolder.imgCash.setVisibility(View.GONE);
                rowMealTableHolder.imgCredit.setVisibility(View.GONE);
                rowMealTableHolder.imgTicket.setVisibility(View.GONE);
                // On a phone screen layout, imgOrderStatus is looked up again by the same id and
                // stored back in the holder before the state icon is set.
                boolean isDefFlavorPhone = ScreenOrientationManager.isScreenSetForPhone();
                if (isDefFlavorPhone) {
                    rowMealTableHolder.imgOrderStatus = grid.findViewById(R.id.imgOrderStatus);
                }
                // Only payments whose orderId equals the order's id count. For an order with id 42
                // and the payments (orderId 42, cash) and (orderId 7, credit card), only the cash
                // icon becomes visible.
                for (Order.Payment payment : orders.get(position).getPaymentList()) {
                    if (orders.get(position).getId() == payment.getOrderId()) {

                        // Cash and credit card are tested independently, so an order paid partly
                        // by each shows both icons.
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                            rowMealTableHolder.imgCash.setVisibility(View.VISIBLE);
                            rowMealTableHolder.imgCash.setImageResource(R.drawable.cash_icon_column);

                        }
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                            rowMealTableHolder.imgCredit.setVisibility(View.VISIBLE);
                            rowMealTableHolder.imgCredit.setImageResource(R.drawable.creditcard_icon_column);
                        }

                        // This lookup runs for every matching payment, cash and credit included,
                        // so any payment whose code equals the id of an entry in
                        // AppData.paymentTypeList also shows imgTicket. When several payments
                        // match, the last match decides which ticket icon is shown.
                        for (Payment_Type paymentType : AppData.paymentTypeList) {
                            if (payment.getPaymentTypeCode() == paymentType.getId()) {


                                // getEnabled() equal to 3 picks the receipt ticket icon; any other
                                // value picks the branded ticket icon. Both cases make imgTicket
                                // visible.
                                if (paymentType.getEnabled() == 3) {
                                    rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_ticket1_receipt);
                                } else {
                                    rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_branded_tickets);
                                }
                            }
                        }


                    }
                }


                // Sets the state icon from the normal, non-white set; ONDELIVERY and DELIVIRED
                // share the delivering icon. A state outside these seven leaves the image
                // unchanged, so a recycled row keeps its former state icon.
                if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.check_ico_column);

                } else if (orders.get(position).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.ico_wrong_column);

                } else if (orders.get(position).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.edit_ico_column);

                } else if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.receive_ico_column);

                } else if (orders.get(position).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.delivering_ico_column);

                } else if (orders.get(position).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.delivering_ico_column);

                } else if (orders.get(position).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.preparing_ico_column);
                }
                // The holder is copied to a final local so the anonymous listener can capture it.
                final OnlineOrdersFragmentListAdapter$MealTableHolder finalRowMealTableHolder = rowMealTableHolder;
                // Installed on every bind and replacing the listener the recycled view had. Enter
                // shows tvStatus and grows the three payment icons to 1.2 over 100 ms; exit clears
                // and hides tvStatus and restores scale 1.0.
                rowMealTableHolder.llPayment.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                            finalRowMealTableHolder.tvStatus.setVisibility(View.VISIBLE);
                            // Reads the current orderList at hover time, using the position
                            // captured when the row was bound.
                            if (orderList.get(position).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                                finalRowMealTableHolder.tvStatus.setText(R.string.OrderStatus_Completed);
                            } else if (orderList.get(position).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                                finalRowMealTableHolder.tvStatus.setText(R.string.OrderStatus_Canceled);
                            } else if (orderList.get(position).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                                finalRowMealTableHolder.tvStatus.setText(R.string.OrderStatus_Edited);
                            }
                            finalRowMealTableHolder.imgCash.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                            finalRowMealTableHolder.imgCredit.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                            finalRowMealTableHolder.imgTicket.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                            // The text is emptied here, so it stays blank until the next bind sets
                            // it again in the block below.
                            finalRowMealTableHolder.tvStatus.setText("");
                            finalRowMealTableHolder.imgCash.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withLayer();
                            finalRowMealTableHolder.imgCredit.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withLayer();
                            finalRowMealTableHolder.imgTicket.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withLayer();
                            finalRowMealTableHolder.tvStatus.setVisibility(View.GONE);
                        }
                        // Returning false does not consume the hover, so the view's own hover
                        // handling still runs.
                        return false;
                    }
                });


                // A second pass over the payments with the same inputs and the same icons as the
                // first pass, so it ends in the same icon state.
                for (Order.Payment payment : orders.get(position).getPaymentList()) {
                    if (orders.get(position).getId() == payment.getOrderId()) {

                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                            rowMealTableHolder.imgCash.setVisibility(View.VISIBLE);
                            rowMealTableHolder.imgCash.setImageResource(R.drawable.cash_icon_column);

                        }
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                            rowMealTableHolder.imgCredit.setVisibility(View.VISIBLE);
                            rowMealTableHolder.imgCredit.setImageResource(R.drawable.creditcard_icon_column);
                        }

                        for (Payment_Type paymentType : AppData.paymentTypeList) {
                            if (payment.getPaymentTypeCode() == paymentType.getId()) {


                                if (paymentType.getEnabled() == 3) {
                                    rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_ticket1_receipt);
                                } else {
                                    rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_branded_tickets);
                                }
                            }
                        }


                    }
                }

                // Pre-sets the status text in black for three states; any other state keeps the
                // text the view already held. Whether it shows depends on tvStatus visibility,
                // which the hover listener switches.
                if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    rowMealTableHolder.tvStatus.setText(R.string.OrderStatus_Completed);
                    rowMealTableHolder.tvStatus.setTextColor(Color.BLACK);
                } else if (orders.get(position).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                    rowMealTableHolder.tvStatus.setText(R.string.OrderStatus_Canceled);
                    rowMealTableHolder.tvStatus.setTextColor(Color.BLACK);
                } else if (orders.get(position).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                    rowMealTableHolder.tvStatus.setText(R.string.OrderStatus_Edited);
                    rowMealTableHolder.tvStatus.setTextColor(Color.BLACK);
                }
                // With no completion time the current time is shown instead, formatted by
                // Date.toString rather than by the pattern below.
                if (orders.get(position).getCompleted() == null) {
                    rowMealTableHolder.tvCustomerDurationList.setText((String.valueOf(new Date(System.currentTimeMillis()))));
                } else {
                    // Formats day and month as two digits each, then the time, in the default time
                    // zone. Day 5 of month 3 at 14:07:09 prints 05.03 / 14:07:09.
                    DateFormat outputFormat = new SimpleDateFormat("dd.MM / HH:mm:ss");
                    outputFormat.setTimeZone(TimeZone.getDefault());
                    rowMealTableHolder.tvCustomerDurationList.setText((outputFormat.format(orders.get(position).getCompleted())));

                }
                // The OrderNoMarketpos label from mContext is followed directly by the id with no
                // separator added here, so id 42 shows the label immediately followed by 42.
                rowMealTableHolder.tvOrderNo.setText(mContext.getString(R.string.OrderNoMarketpos) + orders.get(position).getId());
                // AppData.isSymbolOnLeft decides which side of the number the currency symbol goes
                // on, with one space between them.
                if (AppData.isSymbolOnLeft) {
                    // totalAmount is held in hundredths. It goes through Util.FormatDecimal after
                    // dividing by 100.0.
                    rowMealTableHolder.tvTotalOrderPriceList.setText(AppData.symbollocale + " " + Util.FormatDecimal(orders.get(position).getTotalAmount() / 100.0));
                } else {
                    // A totalAmount of 1250 becomes 12.5 before formatting. It is then shown as
                    // the formatted number, a space, and AppData.symbollocale.
                    rowMealTableHolder.tvTotalOrderPriceList.setText(Util.FormatDecimal(orders.get(position).getTotalAmount() / 100.0) + " " + AppData.symbollocale);
                }

                // -1 means no row is selected, so rows only alternate by parity. The field holds a
                // row position set by the click listener.
                if (OnlineOrderSamplePagerItem.selectedActiveOrderId == -1) {
                    // Even positions (0, 2, 4 and so on) get a white background and
                    // login_text_color text, and keep the normal icons chosen above.
                    if (position % 2 == 0) {
                        grid.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
                        rowMealTableHolder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    } else {
                        // Odd positions get a login_text_color background and white text. The
                        // state, payment and type icons are redrawn below in white versions so
                        // they stay visible on that background.
                        grid.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvOrderNo.setTextColor(Color.WHITE);
                        rowMealTableHolder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        rowMealTableHolder.tvCustomerDurationList.setTextColor(Color.WHITE);
                        // Same state-to-icon mapping as above, but with white icons; a state
                        // outside the list again leaves the current image.
                        if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.check_white_ico_column);

                        } else if (orders.get(position).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.ico_wrong_white);

                        } else if (orders.get(position).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.edit_white_ico_column);

                        } else if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.receive_white_ico_column);

                        } else if (orders.get(position).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.delivering_white_ico_column);

                        } else if (orders.get(position).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.delivering_white_ico_column);


                        } else if (orders.get(position).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.preparing_white_ico_column);

                        }
                        // Third payment pass, with the same order-id and payment-type matching but
                        // white cash, credit and ticket icons. It only sets icons to VISIBLE, so
                        // icons hidden by the reset above stay hidden.
                        for (Order.Payment payment : orders.get(position).getPaymentList()) {
                            if (orders.get(position).getId() == payment.getOrderId()) {

                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                    rowMealTableHolder.imgCash.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgCash.setImageResource(R.drawable.cash_icon_white);

                                }
                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    rowMealTableHolder.imgCredit.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgCredit.setImageResource(R.drawable.creditcard_icon_white);
                                }

                                for (Payment_Type paymentType : AppData.paymentTypeList) {
                                    if (payment.getPaymentTypeCode() == paymentType.getId()) {


                                        if (paymentType.getEnabled() == 3) {
                                            rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                            rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_ticket1_receipt_white);
                                        } else {
                                            rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                            rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_branded_ticket_white);
                                        }
                                    }
                                }


                            }
                        }
                        // Type icon in white; the same type pairs share an icon as in the normal
                        // set.
                        if (orders.get(position).getOrderType() == Constants.OrderType.POCKET_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.packet_order_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.REST_POCKET_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.onlineorder_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.REST_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.onlineorder_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.TABLE_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.online_order_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.ONLINE_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.jet_icon_white);
                        } else if (orders.get(position).getOrderType() == Constants.OrderType.INSERT_MONEY_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.nothing_white);
                        } else if (orders.get(position).getOrderType() == Constants.OrderType.ONLINE_CASHIER_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.packet_online_order_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.GATEAWAY_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.jet_icon_white);
                        }

                    }
                } else {
                    // The selected row changes its background and uses the login_text_color text.
                    if (OnlineOrderSamplePagerItem.selectedActiveOrderId == (position)) {

                        // selection_effect is applied as a drawable resource rather than a color;
                        // the icons keep the normal versions chosen above.
                        grid.setBackgroundResource(R.drawable.selection_effect);
                        rowMealTableHolder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));

                    } else if (position % 2 == 0) {
                        // When another row is selected, the rows that are not selected still
                        // alternate by parity, exactly as in the case with no selection.
                        grid.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
                        rowMealTableHolder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    } else {
                        // Odd rows that are not selected repeat the white-icon redraw of the
                        // branch with no selection.
                        grid.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

                        rowMealTableHolder.tvOrderNo.setTextColor(Color.WHITE);
                        rowMealTableHolder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        rowMealTableHolder.tvCustomerDurationList.setTextColor(Color.WHITE);

                        // White state icons, under the same mapping and the same handling of
                        // states outside the list.
                        if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.check_white_ico_column);

                        } else if (orders.get(position).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.ico_wrong_white);

                        } else if (orders.get(position).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.edit_white_ico_column);

                        } else if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.receive_white_ico_column);

                        } else if (orders.get(position).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.delivering_white_ico_column);

                        } else if (orders.get(position).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.delivering_white_ico_column);

                        } else if (orders.get(position).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.preparing_white_ico_column);

                        }
                        // White payment icons, under the same matching on order id and on
                        // AppData.paymentTypeList.
                        for (Order.Payment payment : orders.get(position).getPaymentList()) {
                            if (orders.get(position).getId() == payment.getOrderId()) {

                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                    rowMealTableHolder.imgCash.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgCash.setImageResource(R.drawable.cash_icon_white);

                                }
                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    rowMealTableHolder.imgCredit.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgCredit.setImageResource(R.drawable.creditcard_icon_white);
                                }

                                for (Payment_Type paymentType : AppData.paymentTypeList) {
                                    if (payment.getPaymentTypeCode() == paymentType.getId()) {


                                        if (paymentType.getEnabled() == 3) {
                                            rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                            rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_ticket1_receipt_white);
                                        } else {
                                            rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                            rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_branded_ticket_white);
                                        }
                                    }
                                }


                            }
                        }
                        // White type icons, under the same type mapping as the other white passes
                        // of this branch.
                        if (orders.get(position).getOrderType() == Constants.OrderType.POCKET_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.packet_order_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.REST_POCKET_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.onlineorder_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.REST_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.onlineorder_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.TABLE_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.online_order_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.ONLINE_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.jet_icon_white);
                        } else if (orders.get(position).getOrderType() == Constants.OrderType.INSERT_MONEY_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.nothing_white);
                        } else if (orders.get(position).getOrderType() == Constants.OrderType.ONLINE_CASHIER_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.packet_online_order_icon_white);
                        } else if (orders.get(position).getOrderType() == Constants.OrderType.GATEAWAY_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.jet_icon_white);

                        }
                    }
                }

            } else {


                // Branch for the repos and reposPlay flavors. The type mapping is the same except
                // for REST_ORDER, which gets its own onlineorder2 icon instead of sharing
                // REST_POCKET_ORDER's.
                if (orders.get(position).getOrderType() == Constants.OrderType.POCKET_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.packet_order_icon_column);

                } else if (orders.get(position).getOrderType() == Constants.OrderType.REST_POCKET_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.onlineorder_icon_column);

                } else if (orders.get(position).getOrderType() == Constants.OrderType.REST_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.onlineorder2_icon_column);

                } else if (orders.get(position).getOrderType() == Constants.OrderType.TABLE_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.online_order_icon_column);
                } else if (orders.get(position).getOrderType() == Constants.OrderType.ONLINE_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.jet_icon);
                } else if (orders.get(position).getOrderType() == Constants.OrderType.INSERT_MONEY_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.nothing);
                } else if (orders.get(position).getOrderType() == Constants.OrderType.ONLINE_CASHIER_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.packet_online_order_icon_column);
                } else if (orders.get(position).getOrderType() == Constants.OrderType.GATEAWAY_ORDER.getCode()) {
                    rowMealTableHolder.imgStatus.setImageResource(R.drawable.jet_icon);

                }
                // The reset is needed for recycled rows, as in the other branch. Here the payment
                // loop runs only once before the row is colored.
                rowMealTableHolder.imgCash.setImageResource(0);
                rowMealTableHolder.imgCredit.setImageResource(0);
                rowMealTableHolder.imgTicket.setImageResource(0);
                rowMealTableHolder.imgCash.setVisibility(View.GONE);
                rowMealTableHolder.imgCredit.setVisibility(View.GONE);
                rowMealTableHolder.imgTicket.setVisibility(View.GONE);

                // Same matching as the other branch: the payment's orderId must equal the order's
                // id, and any code found in AppData.paymentTypeList also turns on imgTicket.
                for (Order.Payment payment : orders.get(position).getPaymentList()) {
                    if (orders.get(position).getId() == payment.getOrderId()) {

                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                            rowMealTableHolder.imgCash.setVisibility(View.VISIBLE);
                            rowMealTableHolder.imgCash.setImageResource(R.drawable.cash_icon_column);

                        }
                        if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                            rowMealTableHolder.imgCredit.setVisibility(View.VISIBLE);
                            rowMealTableHolder.imgCredit.setImageResource(R.drawable.creditcard_icon_column);
                        }

                        for (Payment_Type paymentType : AppData.paymentTypeList) {
                            if (payment.getPaymentTypeCode() == paymentType.getId()) {


                                if (paymentType.getEnabled() == 3) {
                                    rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_ticket1_receipt);
                                } else {
                                    rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_branded_tickets);
                                }
                            }
                        }


                    }
                }
                // This branch does not look up imgOrderStatus again on phones and does not pre-set
                // tvStatus text. The status text appears only through the hover listener below.
                if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.check_ico_column);

                } else if (orders.get(position).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.ico_wrong_column);

                } else if (orders.get(position).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.edit_ico_column);

                } else if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.receive_ico_column);

                } else if (orders.get(position).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.delivering_ico_column);

                } else if (orders.get(position).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.delivering_ico_column);


                } else if (orders.get(position).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                    rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.preparing_ico_column);
                }
                final OnlineOrdersFragmentListAdapter$MealTableHolder finalRowMealTableHolder1 = rowMealTableHolder;
                // Hover listener with the same enter and exit behavior as the one in the other
                // branch, replacing any listener the recycled view had.
                rowMealTableHolder.llPayment.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                            finalRowMealTableHolder1.tvStatus.setVisibility(View.VISIBLE);
                            if (orderList.get(position).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                                finalRowMealTableHolder1.tvStatus.setText(R.string.OrderStatus_Completed);
                            } else if (orderList.get(position).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                                finalRowMealTableHolder1.tvStatus.setText(R.string.OrderStatus_Canceled);
                            } else if (orderList.get(position).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                                finalRowMealTableHolder1.tvStatus.setText(R.string.OrderStatus_Edited);
                            }
                            finalRowMealTableHolder1.imgCash.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                            finalRowMealTableHolder1.imgCredit.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                            finalRowMealTableHolder1.imgTicket.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withLayer();
                        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                            finalRowMealTableHolder1.tvStatus.setText("");
                            finalRowMealTableHolder1.imgCash.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withLayer();
                            finalRowMealTableHolder1.imgCredit.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withLayer();
                            finalRowMealTableHolder1.imgTicket.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withLayer();
                            finalRowMealTableHolder1.tvStatus.setVisibility(View.GONE);
                        }
                        // The hover is not consumed here either.
                        return false;
                    }
                });

                // With no completion time the current time is shown through Date.toString, as in
                // the other branch.
                if (orders.get(position).getCompleted() == null) {
                    rowMealTableHolder.tvCustomerDurationList.setText((String.valueOf(new Date(System.currentTimeMillis()))));
                } else {

                    DateFormat outputFormat = new SimpleDateFormat("dd.MM / HH:mm:ss");
                    outputFormat.setTimeZone(TimeZone.getDefault());

                    // now is read once per bind, and its day is compared with the completion day
                    // below.
                    Calendar now = Calendar.getInstance();
                    // Only phone layouts shorten same-day times; on other screens this branch
                    // always uses the dd.MM / HH:mm:ss form.
                    if (ScreenOrientationManager.isScreenSetForPhone()) {


                        // On phones, orders completed on the same day show only the time
                        if (new SimpleDateFormat("yyyyMMdd").format(now.getTime()).equals(new SimpleDateFormat("yyyyMMdd").format(orders.get(position).getCompleted()))) {
                            // Both times are formatted as yyyyMMdd in the default zone and
                            // compared as strings. On the same calendar day they are equal, so
                            // only the time is shown, such as 14:07:09.
                            outputFormat = new SimpleDateFormat("HH:mm:ss");
                            outputFormat.setTimeZone(TimeZone.getDefault());
                            rowMealTableHolder.tvCustomerDurationList.setText((outputFormat.format(orders.get(position).getCompleted())));
                        } else {

                            // Earlier days on a phone fall back to the full day.month / time form.
                            rowMealTableHolder.tvCustomerDurationList.setText((outputFormat.format(orders.get(position).getCompleted())));
                        }
                    } else {
                        rowMealTableHolder.tvCustomerDurationList.setText((outputFormat.format(orders.get(position).getCompleted())));
                    }
                }
                // Uses the OrderNo string from LoginActivity.getStringResources() rather than
                // mContext's OrderNoMarketpos, followed directly by the id.
                rowMealTableHolder.tvOrderNo.setText(LoginActivity.getStringResources().getString(R.string.OrderNo) + orders.get(position).getId());
                // Same symbol placement and conversion from hundredths as in the other branch:
                // 1250 is shown as the formatted 12.5 with the symbol on the chosen side.
                if (AppData.isSymbolOnLeft) {
                    rowMealTableHolder.tvTotalOrderPriceList.setText(AppData.symbollocale + " " + Util.FormatDecimal(orders.get(position).getTotalAmount() / 100.0));
                } else {
                    rowMealTableHolder.tvTotalOrderPriceList.setText(Util.FormatDecimal(orders.get(position).getTotalAmount() / 100.0) + " " + AppData.symbollocale);
                }

                // Coloring follows the same selection and parity rules as the other branch, so
                // every path sets the background and the three text colors of a recycled row.
                if (OnlineOrderSamplePagerItem.selectedActiveOrderId == -1) {
                    if (position % 2 == 0) {
                        grid.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
                        rowMealTableHolder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    } else {
                        // Odd rows with no selection: dark background, white text, then white
                        // versions of the state, payment and type icons.
                        grid.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvOrderNo.setTextColor(Color.WHITE);
                        rowMealTableHolder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        rowMealTableHolder.tvCustomerDurationList.setTextColor(Color.WHITE);
                        if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            // The first three states load their white drawable through
                            // ResourcesCompat with the application context's theme, while the
                            // other states use setImageResource. Both paths end with a white icon
                            // in imgOrderStatus.
                            rowMealTableHolder.imgOrderStatus.setImageDrawable((ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.check_white_ico_column, MainApplication.appContext.getTheme())));
                        } else if (orders.get(position).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageDrawable((ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ico_wrong_white, MainApplication.appContext.getTheme())));
                        } else if (orders.get(position).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageDrawable((ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.edit_white_ico_column, MainApplication.appContext.getTheme())));
                        } else if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.receive_white_ico_column);
                        } else if (orders.get(position).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.delivering_white_ico_column);
                        } else if (orders.get(position).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.delivering_white_ico_column);
                        } else if (orders.get(position).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.preparing_white_ico_column);
                        }
                        // Payment icons switch to white under the same order-id and payment-type
                        // matching.
                        for (Order.Payment payment : orders.get(position).getPaymentList()) {
                            if (orders.get(position).getId() == payment.getOrderId()) {

                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                    rowMealTableHolder.imgCash.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgCash.setImageResource(R.drawable.cash_icon_white);

                                }
                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    rowMealTableHolder.imgCredit.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgCredit.setImageResource(R.drawable.creditcard_icon_white);
                                }

                                for (Payment_Type paymentType : AppData.paymentTypeList) {
                                    if (payment.getPaymentTypeCode() == paymentType.getId()) {


                                        if (paymentType.getEnabled() == 3) {
                                            rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                            rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_ticket1_receipt_white);
                                        } else {
                                            rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                            rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_branded_ticket_white);
                                        }
                                    }
                                }


                            }
                        }
                        // White type icons; as in this branch's normal set, REST_ORDER has its own
                        // icon.
                        if (orders.get(position).getOrderType() == Constants.OrderType.POCKET_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.packet_order_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.REST_POCKET_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.onlineorder_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.REST_ORDER.getCode()) {
                            // REST_ORDER keeps its own white onlineorder2 icon in this branch too.
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.onlineorder2_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.TABLE_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.online_order_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.ONLINE_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.jet_icon_white);
                        } else if (orders.get(position).getOrderType() == Constants.OrderType.INSERT_MONEY_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.nothing_white);
                        } else if (orders.get(position).getOrderType() == Constants.OrderType.ONLINE_CASHIER_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.packet_online_order_icon_white);
                        } else if (orders.get(position).getOrderType() == Constants.OrderType.GATEAWAY_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.jet_icon_white);

                        }

                    }
                } else {
                    // The selected row changes its background and uses the login_text_color text.
                    if (OnlineOrderSamplePagerItem.selectedActiveOrderId == (position)) {
                        // The selected row in this branch gets selection_effect and keeps its
                        // normal icons.
                        grid.setBackgroundResource(R.drawable.selection_effect);
                        rowMealTableHolder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    } else if (position % 2 == 0) {
                        // Even rows that are not selected: white background and login_text_color
                        // text.
                        grid.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
                        rowMealTableHolder.tvOrderNo.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvTotalOrderPriceList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvCustomerDurationList.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                    } else {
                        // Odd rows that are not selected: dark background and white text, with
                        // white state, payment and type icons set below.
                        grid.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                        rowMealTableHolder.tvOrderNo.setTextColor(Color.WHITE);
                        rowMealTableHolder.tvTotalOrderPriceList.setTextColor(Color.WHITE);
                        rowMealTableHolder.tvCustomerDurationList.setTextColor(Color.WHITE);
                        // White state icons set through setImageResource for all seven states.
                        if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.check_white_ico_column);
                        } else if (orders.get(position).getOrderState() == Constants.OrderState.DELETED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.ico_wrong_white);
                        } else if (orders.get(position).getOrderState() == Constants.OrderState.EDITED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.edit_white_ico_column);
                        } else if (orders.get(position).getOrderState() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.receive_white_ico_column);
                        } else if (orders.get(position).getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.delivering_white_ico_column);
                        } else if (orders.get(position).getOrderState() == Constants.OrderState.DELIVIRED.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.delivering_white_ico_column);
                        } else if (orders.get(position).getOrderState() == Constants.OrderState.PREPARING.getCode()) {
                            rowMealTableHolder.imgOrderStatus.setImageResource(R.drawable.preparing_white_ico_column);
                        }
                        // White payment icons under the same matching rules.
                        for (Order.Payment payment : orders.get(position).getPaymentList()) {
                            if (orders.get(position).getId() == payment.getOrderId()) {

                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                                    rowMealTableHolder.imgCash.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgCash.setImageResource(R.drawable.cash_icon_white);

                                }
                                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
                                    rowMealTableHolder.imgCredit.setVisibility(View.VISIBLE);
                                    rowMealTableHolder.imgCredit.setImageResource(R.drawable.creditcard_icon_white);
                                }

                                for (Payment_Type paymentType : AppData.paymentTypeList) {
                                    if (payment.getPaymentTypeCode() == paymentType.getId()) {


                                        if (paymentType.getEnabled() == 3) {
                                            rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                            rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_ticket1_receipt_white);
                                        } else {
                                            rowMealTableHolder.imgTicket.setVisibility(View.VISIBLE);
                                            rowMealTableHolder.imgTicket.setImageResource(R.drawable.ic_branded_ticket_white);
                                        }
                                    }
                                }


                            }
                        }
                        if (orders.get(position).getOrderType() == Constants.OrderType.POCKET_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.packet_order_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.REST_POCKET_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.onlineorder_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.REST_ORDER.getCode()) {
                            // REST_ORDER uses the onlineorder2 white icon here as well.
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.onlineorder2_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.TABLE_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.online_order_icon_white);

                        } else if (orders.get(position).getOrderType() == Constants.OrderType.ONLINE_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.jet_icon_white);
                        } else if (orders.get(position).getOrderType() == Constants.OrderType.INSERT_MONEY_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.nothing_white);
                        } else if (orders.get(position).getOrderType() == Constants.OrderType.ONLINE_CASHIER_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.packet_online_order_icon_white);
                        } else if (orders.get(position).getOrderType() == Constants.OrderType.GATEAWAY_ORDER.getCode()) {
                            rowMealTableHolder.imgStatus.setImageResource(R.drawable.jet_icon_white);

                        }
                    }
                }
            }


            // A new click listener is attached on every bind, replacing the one the recycled view
            // had. It does the same as OnlineOrdersFragmentListAdapter$$ExternalSyntheticLambda1.
            grid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The selection is stored and the whole list redrawn first, so the
                        // highlight changes even if loading the items fails afterwards.
                        OnlineOrderSamplePagerItem.selectedActiveOrderId = position;
                        notifyDataSetChanged();
                        // Reads orderList at click time, using the position captured at bind time.
                        Order selectedOrder = orderList.get(position);
                        // The cast to OrderServiceImpl and the item lookup can throw. The catch
                        // below then prints the failure, and no observer is told.
                        notifyObservers(selectedOrder, ((OrderServiceImpl) orderService).getOrderItemListByOrderId((orderList.get(position).getId())));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            });


            // Missing slots are filled with null, so each view is stored at its own position.
            while (itemList.size() <= position) {
                // With itemList of size 2 and position 5, the loop adds four nulls (indices 2 to
                // 5), and set then replaces index 5 with this row.
                itemList.add(null);
            }
            itemList.set(position, grid);
        } catch (Throwable e) {
            // Any failure while binding ends here. The view is still returned, with whatever
            // fields were set before the error.
            log.error("getView error. ", e);
        }

        // When convertView was null and inflation failed, grid is still null, so null is returned.
        return grid;
    }

    /**
     * Passes the order and its items to each observer in AppData.mCashOnlineObservers, in list
     * order.
     */
    public final void notifyObservers(Order order, List orderItemList) {
        // Fire listeners
        for (CashOnlineObserver observer :
                AppData.mCashOnlineObservers) {
            // Each observer is cast to OnlineOrdersFragment. Any other CashOnlineObserver type
            // throws ClassCastException, which stops the loop and reaches the caller; on the click
            // path the caller's catch prints it.
            OnlineOrdersFragment onlineOrdersFragment = (OnlineOrdersFragment) observer;
            OnlineOrdersFragment.log.info("CashRegisterOnlineOrders-> onDataChanged-> displayOrderDetail(order,pocketOrder,orderMealList)");
            // displayOrderDetail receives the items cast to ArrayList, so the list passed in must
            // be an ArrayList or this cast throws.
            onlineOrdersFragment.displayOrderDetail(order, (ArrayList) orderItemList);
        }
    }

}
