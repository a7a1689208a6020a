/*
 * Feeds a kitchen list view with the items of one order, one row per item, showing the product
 * name, its quantities, its origin and its chosen options or bundled meals. Type 1 items take
 * their name from the meal history and all other types from the menu history, using the services
 * passed to or fetched by the constructor. Each row's checkbox and primary target get click
 * listeners bound to that row's holder and item, and the isOrderCompleted flag makes rows
 * read-only. Helper methods check readiness across a list of items and log order-count milestones
 * to Firebase Analytics.
 */
package com.fenmeria.activity.kitchen;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.R;
import com.fenmeria.activity.CashierUserActivity$$ExternalSyntheticLambda45;
import com.fenmeria.activity.report.ReportFragment$$ExternalSyntheticLambda3;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.TableService;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KitchenOrderDetailAdapter extends BaseAdapter {
    public static final Logger log = LoggerFactory.getLogger(KitchenOrderDetailAdapter.class);
    /**
     * Rows are built in list order; getCount and getItem read this list directly, so it must not
     * be null.
     */
    public ArrayList<Order.OrderItem> orderItemList = new ArrayList();
    public android.content.Context mContext;
    /**
     * When true, every row is read-only: the checkbox is not clickable, the primary target is
     * disabled and only the full quantity is shown.
     */
    public boolean isOrderCompleted= false;
    public MealService mealService;
    public MenuService menuService;
    public OrderService orderService;
    public TableService tableService;
    public SettingsService settingsService;

    public KitchenOrderDetailAdapter(android.content.Context c,
                                     OrderService orderService,
                                     ArrayList<Order.OrderItem> orderItemList
        , MealService mealService, boolean isOrderCompleted
    ) {
            this.mContext = c;
            this.orderService = orderService;
            this.orderItemList = orderItemList;
            this.mealService = mealService;
            this.isOrderCompleted = isOrderCompleted;
        AppData.mainApplication.component.getCloudOperationService();
        // Menu, table and settings services come from the application component rather than from
        // the caller, so AppData.mainApplication must already be set up.
        menuService = AppData.mainApplication.component.getMenuService();
        tableService = AppData.mainApplication.component.getTableService();
        settingsService  = AppData.mainApplication.component.getSettingsService();
    }

    /**
     * Leaves the list empty and all services null, so getCount returns 0 until fields are
     * assigned.
     */
    public KitchenOrderDetailAdapter() {}

    public int getCount() {
            return orderItemList.size();
        }

    public Object getItem(int position) {
            return orderItemList.get(position);
        }

    public long getItemId(int position) {
            // Every position reports the same id, 0.
            return 0;
        }

    /**
     * Reuses convertView when the list offers one, so every visual state (strike-through, checked,
     * visibility, text) is set again on each call rather than assumed from a new layout.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            Holder holder = null;
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

                rowView = inflater.inflate(R.layout.kitchen_order_product_item, null);

                holder = new Holder();
                holder.tvMealName = rowView.findViewById(R.id.tvMealName);
                holder.cbx = rowView.findViewById(R.id.cbx);
                holder.txtMealInfoDiger = rowView.findViewById(R.id.txtMealInfoDiger);
                holder.llprop = rowView.findViewById(R.id.llprop);
                holder.primary_target = rowView.findViewById(R.id.primary_target);
                ProgressBar pbar = rowView.findViewById(R.id.pbar);
                // The holder is stored as the row's tag so a recycled row skips the findViewById
                // lookups.
                rowView.setTag(holder);
            } else {
                holder = (Holder) rowView.getTag();
            }

                Order.OrderItem orderItem = orderItemList.get(position);

            // Type 1 marks a meal item; every other type is treated as a menu and looked up in the
            // menu history.
            if (orderItem.getType() == 1) {
                MealHistory meal;
                meal = mealService.getMealFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());
                // Strike-through is set or cleared explicitly because a recycled row may still
                // carry the flag from a different item.
                if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                    holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.cbx.setChecked(true);
                } else {
                    holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.cbx.setChecked(false);
                }

                if (isOrderCompleted) {
                    holder.cbx.setClickable(false);
                    holder.primary_target.setEnabled(false);
                    // Quantities are stored scaled by 1000, so a quantity of 2000 shows as "( x 2
                    // )"; a missing history entry shows "..." as the name.
                    holder.tvMealName.setText(optimizeMealName(meal != null ? meal.getMealName() : "...") + "( x " + orderItem.getQuantity() / 1000 + " ) ");
                } else {
                    holder.cbx.setClickable(true);
                    holder.primary_target.setEnabled(true);
                    if (orderItem.getReadyQuantity() == orderItem.getQuantity()){
                        holder.tvMealName.setText(optimizeMealName(meal != null ? meal.getMealName() : "...") + "( x " + orderItem.getQuantity() / 1000 + " ) ");
                    }
                    else{
                        // Meal rows show ready over ordered: ready 1000 of 3000 gives "( x 1 / 3
                        // )".
                        holder.tvMealName.setText(optimizeMealName(meal != null ? meal.getMealName() : "...") + "( x " + orderItem.getReadyQuantity() / 1000 + " / " + orderItem.getQuantity() / 1000 + " ) ");
                    }
                }


                if (orderItem.getProductOrigin() != null  && !orderItem.getProductOrigin().trim().isEmpty()) {
                    holder.tvMealName.append("\n" + orderItem.getProductOrigin());
                }
                // Made visible first because a recycled row may have hidden the panel; it is
                // hidden again below when there are no options.
                holder.llprop.setVisibility(View.VISIBLE);
                String options_ = "";
                ArrayList<String> optionsArr = new ArrayList<String>();
                if (orderItem.getOrderItemOptionList() != null) {
                    if (orderItem.getOrderItemOptionList().size() > 0) {
                        int i = 0;
                        StringBuilder builder = new StringBuilder();
                        for (Order.OrderItem.OrderItemOption oio : orderItem.getOrderItemOptionList()) {
                            String propItemName = oio.getPropItemName();
                            // Each property name gets its "*" header only the first time it
                            // appears, even if options of that property are not adjacent, and its
                            // option lines follow under it.
                            if (!optionsArr.contains(propItemName)) {
                                optionsArr.add(propItemName);
                                builder.append("  *").append(propItemName).append("\n");
                            }
                            // The last option ends with a blank line so the block is separated
                            // from what follows.
                            if (i == orderItem.getOrderItemOptionList().size() - 1) {
                                if (oio.getPropPrice() > 0) {
                                    builder.append("   ->").append(oio.getItemName()).append("\n\n");
                                } else {
                                    builder.append("   ->").append(oio.getItemName()).append("\n\n");
                                }

                            } else {
                                if (oio.getPropPrice() > 0) {
                                    builder.append("   ->").append(oio.getItemName()).append("\n");
                                } else {
                                    builder.append("   ->").append(oio.getItemName()).append("\n");
                                }
                            }
                            i++;
                        }
                        options_ = builder.toString();
                        holder.txtMealInfoDiger.setText(options_.toString());
                    } else {
                        holder.llprop.setVisibility(View.GONE);
                    }
                } else {
                    holder.llprop.setVisibility(View.GONE);
                }
            } else {
                MenuHistory menu = null;
                // No null check follows, so menuService must be set; a null history result only
                // turns the name into "...".
                menu = menuService.getMenuFromHistory(orderItem.getItemId(), orderItem.getItemHistoryId());
                if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                    holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.cbx.setChecked(true);
                } else {
                    holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.cbx.setChecked(false);
                }

                if (isOrderCompleted) {
                    holder.cbx.setClickable(false);
                    holder.primary_target.setEnabled(false);
                    holder.tvMealName.setText(optimizeMealName(menu != null ? menu.getMenuName() : "...") + "( x " + orderItem.getQuantity() / 1000 + " ) ");
                } else {
                    holder.cbx.setClickable(true);
                    holder.primary_target.setEnabled(true);
                    if (orderItem.getReadyQuantity() == orderItem.getQuantity()){
                        holder.tvMealName.setText(optimizeMealName(menu != null ? menu.getMenuName() : "...") + "( x " + orderItem.getQuantity() / 1000 + " ) ");
                    }
                    else{
                        // Unlike meal rows, an unfinished menu row shows the remaining amount:
                        // quantity 3000 with 1000 ready gives "( x 2 )".
                        holder.tvMealName.setText(optimizeMealName(menu != null ? menu.getMenuName() : "...") + "( x " + ((orderItem.getQuantity()) - orderItem.getReadyQuantity()) / 1000 + " ) " );
                    }
                }
                if (orderItem.getProductOrigin() != null  && !orderItem.getProductOrigin().trim().isEmpty()) {
                    String productOrigin = "\n" + orderItem.getProductOrigin();
                    // The origin line of a menu row is styled as a span, while meal rows append it
                    // as plain text.
                    SpannableString  spannableString = new SpannableString(productOrigin);
                // Each span covers the whole origin string, including its leading newline: 85
                // percent size, italic and a gray text color.
                spannableString.setSpan(new RelativeSizeSpan(0.85f),0,productOrigin.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.NORMAL),0,productOrigin.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.ITALIC),0,productOrigin.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppData.context, R.color.shuttle_gray)),0,productOrigin.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvMealName.append(spannableString);
                }
                holder.llprop.setVisibility(View.VISIBLE);
                String options_ = "";
                ArrayList<String> optionsArr = new ArrayList<String>();
                // The panel is hidden when both the option list and the product list are null or
                // empty; otherwise at least one of them is printed.
                if (orderItem.getOrderItemOptionList() == null && orderItem.getOrderItemProductList() == null) {
                    holder.llprop.setVisibility(View.GONE);
                } else if ((orderItem.getOrderItemOptionList() == null || orderItem.getOrderItemOptionList().size() <= 0) && (orderItem.getOrderItemProductList() == null || orderItem.getOrderItemProductList().size() <= 0)) {
                    holder.llprop.setVisibility(View.GONE);
                } else {
                    // Bundled products are written first, then options; optionsArr is shared by
                    // both loops, so a property name already headed by a product is not headed
                    // again for an option.
                    int i = 0;
                    StringBuilder builder = new StringBuilder();

                    for (Order.OrderItem.OrderItemProduct oip : orderItem.getOrderItemProductList() != null ? orderItem.getOrderItemProductList() : new ArrayList<Order.OrderItem.OrderItemProduct>()) {
                        String propItemName = oip.getPropItemName();
                        if (!optionsArr.contains(propItemName)) {
                            optionsArr.add(propItemName);
                            builder.append("  *").append(propItemName).append("\n");
                        }
                        // Each bundled product's name is looked up from its own meal id and meal
                        // history id.
                        MealHistory meal = mealService.getMealFromHistory(oip.getMealId(), oip.getMealHistoryId());
                        if (i == orderItem.getOrderItemProductList().size() - 1) {
                            if (oip.getExtraPrice() > 0) {
                                builder.append("     ->").append(meal != null ? meal.getMealName() : "...").append("\n" + "\n");
                            } else {
                                builder.append("     ->").append(meal != null ? meal.getMealName() : "...").append("\n" + "\n");
                            }
                        } else {
                            if (oip.getExtraPrice() > 0) {
                                builder.append("     ->").append(meal != null ? meal.getMealName() : "...").append("\n");
                            } else {
                                builder.append("     ->").append(meal != null ? meal.getMealName() : "...").append("\n");
                            }
                        }
                        i++;
                    }
                    // The counter restarts so the last-entry check in the option loop counts
                    // options only.
                    i = 0;
                    for (Order.OrderItem.OrderItemOption oio : orderItem.getOrderItemOptionList() != null ? orderItem.getOrderItemOptionList() : new ArrayList<Order.OrderItem.OrderItemOption>()) {
                        String propItemName = oio.getPropItemName();
                        if (!optionsArr.contains(propItemName)) {
                            optionsArr.add(propItemName);
                            builder.append("  *").append(propItemName).append("\n");
                        }

                        if (i == orderItem.getOrderItemOptionList().size() - 1) {
                            if (oio.getPropPrice() > 0) {
                                builder.append("     ->").append(oio.getItemName()).append("\n\n");
                            } else {
                                builder.append("     ->").append(oio.getItemName()).append("\n\n");
                            }
                        } else {
                            if (oio.getPropPrice() > 0) {
                                builder.append("     ->").append(oio.getItemName()).append("\n");
                            } else {
                                builder.append("     ->").append(oio.getItemName()).append("\n");
                            }
                        }
                        i++;
                    }
                    options_ = builder.toString();
                    holder.txtMealInfoDiger.setText(options_.toString());
                }
            }
            // Listeners are set again on every call, including on recycled rows, so they always
            // refer to this position's holder and item.
            holder.primary_target.setOnClickListener(new ReportFragment$$ExternalSyntheticLambda3(holder, 4));
            holder.cbx.setOnClickListener(new CashierUserActivity$$ExternalSyntheticLambda45(this, 11, holder, orderItem));

        return rowView;
    }

    /**
     * Names of 18 or more characters end with a newline, so the quantity text moves to its own
     * line; shorter names end with a space.
     */
    public static String optimizeMealName(String mealName){
        String optimizedMealName = "";
        if(mealName.length()>=18){
            optimizedMealName=  mealName + "\n";

        }else{
            optimizedMealName=  mealName + " ";
        }

            return optimizedMealName;
    }

    /**
     * An empty list counts as all ready.
     */
    public boolean isAllOrderItemsReady(ArrayList<Order.OrderItem> orderItemList) {
        for (Order.OrderItem orderItem : orderItemList) {
            if (orderItem.getType() == 1) {
                MealHistory m = mealService.getMealFromHistory(orderItem.getItemId(),orderItem.getItemHistoryId());
                // A meal only blocks readiness when its history entry exists and it prints to the
                // kitchen (alone or with the cash printer); meals printed elsewhere or without
                // history are ignored.
                if (m != null && (m.getPrinterSelection() == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode() || m.getPrinterSelection() == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode())
                        && orderItem.getReadyQuantity() != orderItem.getQuantity()) {
                    return false;
                }
            }
            else if (orderItem.getReadyQuantity() != orderItem.getQuantity()) {
                // Non-meal items always have to be fully ready.
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true as soon as any item has its ready quantity equal to its ordered quantity,
     * whatever its type; an empty list gives false.
     */
    public boolean isThereAnyCompletedOrderItemsReady(ArrayList<Order.OrderItem> orderItemList) {
        for (Order.OrderItem orderItem : orderItemList) {
            if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                return true;
            }
        }
        for (Order.OrderItem orderItem : orderItemList) {
            if (orderItem.getType() == 1) {
                MealHistory m = mealService.getMealFromHistory(orderItem.getItemId(),orderItem.getItemHistoryId());
                if (m != null && (m.getPrinterSelection() == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode() || m.getPrinterSelection() == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode())
                        && orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                    return true;
                }
            }
            else if (orderItem.getReadyQuantity() == orderItem.getQuantity()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the exact counts 5, 70 and 100 log an event, each with its own event name and the count
     * as a parameter; any other count does nothing.
     */
    public void sendEventToFirebase(){
        log.info("KitchenOrdersAdapter -> sendEventToFirebase()");

        long count  = settingsService.getKitchenOrderCount();
        if(count == 5) {
            Bundle params = new Bundle();
            params.putInt("orderCount", 5);
            FirebaseAnalytics.getInstance(mContext).logEvent("order_count_5_k", params);
        }
        else  if(count == 70) {
            Bundle params = new Bundle();
            params.putInt("orderCount", 70);
            FirebaseAnalytics.getInstance(mContext).logEvent("order_count_70_k", params);
        }
        else  if(count == 100) {
            Bundle params = new Bundle();
            params.putLong("orderCount", 100);
            FirebaseAnalytics.getInstance(mContext).logEvent("order_count_100_k", params);
        }
    }
    
    /**
     * Caches the row's views so getView can refill a recycled row without searching it again.
     */
    public static final class Holder {
        public CheckBox cbx;
        public TextView tvMealName;
        public TextView txtMealInfoDiger;
        public LinearLayout llprop;
        public ConstraintLayout primary_target;
    }
}
