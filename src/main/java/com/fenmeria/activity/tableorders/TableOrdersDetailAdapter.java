/*
 * Fills the rows of a list that shows the items of one table order. Each row gets a name, unit
 * price, quantity and total, plus optional ikram and zayi lines and a text block of chosen
 * options. getView looks an item up through MealService when its type is 1 and through MenuService
 * otherwise, using the item id and history id stored on the order item. Quantities arrive in
 * thousandths and option or extra prices in hundredths, so both are scaled before use. Rows are
 * reused through a TableOrdersDetailAdapterHolder kept in the view tag, so visibilities and text
 * colour are set again on each call.
 */
package com.fenmeria.activity.tableorders;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MenuService;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The list passed in is kept by reference, so getCount and getView read whatever it holds at call
 * time.
 */
public final class TableOrdersDetailAdapter extends BaseAdapter {

    /**
     * In this class it logs the exceptions caught in getView.
     */
    public static final Logger log = LoggerFactory.getLogger(TableOrdersDetailAdapter.class);

    /**
     * Must be an Activity: getView uses it for the inflater and casts it to Activity to post the
     * error toast, and the constructor takes a FragmentActivity, which keeps that cast valid.
     */
    public final Context mContext;
    /**
     * Raw list whose elements getView casts to Order.OrderItem; any other element type throws
     * inside the try block and ends as an error toast.
     */
    public final List orderItemList;
    /**
     * Resolves meals by id and history id, both for meal rows and for the products inside menu
     * rows.
     */
    public final MealService mealService;
    /**
     * Resolves menus by id and history id for rows whose type is not 1.
     */
    public final MenuService menuService;

    /**
     * Takes the services from the application component held in AppData, so
     * AppData.mainApplication must be set before the adapter is built.
     */
    public TableOrdersDetailAdapter(FragmentActivity activity, List order, ArrayList allProperties, ArrayList allPropertyProducts) {
        super();
        mContext = activity;
        orderItemList = order;
        this.mealService = AppData.mainApplication.component.getMealService();
        this.menuService = AppData.mainApplication.component.getMenuService();
        AppData.mainApplication.component.getPropertyService();
    }

    /**
     * One row per order item; a null list makes this throw.
     */
    public int getCount() {
        return orderItemList.size();
    }

    /**
     * Always null; getView reads orderItemList directly instead of going through this method.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports the same id, 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableOrdersDetailAdapterHolder holder = null;
        try {
            // The cast runs before any view work, so a bad element fails before a row is inflated.
            Order.OrderItem ordItem = ((Order.OrderItem) orderItemList.get(position));
            // Reused rows carry the holder set when they were inflated below, so the view lookups
            // are skipped.
            if (convertView != null) {
                holder = (TableOrdersDetailAdapterHolder) convertView.getTag();
            } else {
                LayoutInflater mInflater = (LayoutInflater) mContext
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the layout_ attributes of the XML root are not
                // resolved against the list.
                convertView = mInflater.inflate(
                        R.layout.fragmet_order_detail_adapter_item, null);
                holder = new TableOrdersDetailAdapterHolder();
                // The holder is tagged first and filled on the same object, so a later reuse finds
                // every field set.
                convertView.setTag(holder);

                holder.txtOrderMealName = convertView.findViewById(R.id.txtMealName);
                holder.txtMealPrice = convertView.findViewById(R.id.txtMealPrice);
                holder.txtMealSize = convertView.findViewById(R.id.txtMealSize);
                holder.txtTotalPrice = convertView.findViewById(R.id.txtTotalPrice);
                holder.txtPropList = convertView.findViewById(R.id.txtInfoPropList);
                holder.llExtraPropLine = convertView.findViewById(R.id.llExtraPropLine);
                holder.txtMealPriceikram = convertView.findViewById(R.id.txtMealPriceikram);
                holder.txtMealSizeikram = convertView.findViewById(R.id.txtMealSizeikram);
                holder.txtTotalPriceikram = convertView.findViewById(R.id.txtTotalPriceikram);
                holder.llikram = convertView.findViewById(R.id.llikram);
                holder.txtMealPricezayi = convertView.findViewById(R.id.txtMealPricezayi);
                holder.txtMealSizezayi = convertView.findViewById(R.id.txtMealSizezayi);
                holder.txtTotalPricezayi = convertView.findViewById(R.id.txtTotalPricezayi);
                holder.llzayi = convertView.findViewById(R.id.llzayi);
            }

            // Type 1 marks a meal; every other value is handled as a menu in the else branch.
            if (ordItem.getType() == 1) {
                //MEAL IS FETCHED ACCORDING TO HISTORY IDS.
                MealHistory meal = mealService.getMealFromHistory(ordItem.getItemId(), ordItem.getItemHistoryId());
                //If MEal is fetched NULL, LAST MEAL IS GIVEN TO TABLE ORDERS PAGE.
                if (meal == null) {
                    meal = mealService.getLastMealFromHistory(ordItem.getItemId());
                }

                // Made visible first because a recycled row may have had it hidden; the option
                // checks below hide it again when there is nothing to list.
                holder.llExtraPropLine.setVisibility(View.VISIBLE);
                String name = meal.getMealName();
                // A positive discount price replaces the list price: price 12.0 with discount 10.0
                // gives 10.0, and discount 0 gives 12.0.
                double price = meal.getDiscountPrice() > 0 ? meal.getDiscountPrice() : meal.getPrice();
                //QUANTITIES ARE STORED IN THOUSANDTHS
                double size = ordItem.getQuantity() / 1000.0;
                // For example, a raw ikram of 500 becomes 0.5 and a raw quantity of 2000 becomes
                // 2.0.
                double ikramSize = ordItem.getIkram() / 1000.0;
                double zayiSize = ordItem.getZayi() / 1000.0;
                //CHANGING TEXTVIEW COLOR IF THE WHOLE QUANTITY IS READY
                double readyQuantity = ordItem.getReadyQuantity() / 1000.0;
                // Both sides are scaled the same way, so equal raw values give equal doubles; a
                // ready quantity above or below the ordered quantity keeps the normal colour.
                if (readyQuantity == size) {
                    holder.txtMealSize.setTextColor(LoginActivity.getStringResources()
                            .getColor(R.color.reposgreen));
                } else {
                    holder.txtMealSize.setTextColor(LoginActivity.getStringResources()
                            .getColor(R.color.login_text_color));
                }
                // Group names already printed, so each "*" header appears once even when several
                // options share it; matching is by string equality.
                List<String> addedProps = new ArrayList<>();
                // Running surcharge totals for the main, ikram and zayi lines; each adds quantity
                // times option price divided by 100.
                double extraProTotalPrice = 0, extraProTotalPriceikram = 0, extraProTotalPricezayi = 0;
                if (ordItem.getOrderItemOptionList() != null) {
                    if (ordItem.getOrderItemOptionList().size() > 0) {
                        StringBuilder extraPropsList = new StringBuilder();
                        // Position in the option list, used to spot the last option.
                        int x = 0;
                        for (Order.OrderItem.OrderItemOption option : ordItem.getOrderItemOptionList()) {
                            String PropItemName = option.getPropItemName();
                            boolean isAdded = addedProps.contains(PropItemName);
                            if (!isAdded) {
                                addedProps.add(PropItemName);
                                extraPropsList.append("  *").append(PropItemName).append("\n");
                            }

                            // The last option ends with two newlines, so options A and B print A
                            // with one newline and B with a trailing blank line.
                            if (x == ordItem.getOrderItemOptionList().size() - 1) {
                                if (option.getPropPrice() > 0) {
                                    // Option prices are in hundredths and charged per unit of
                                    // quantity: size 2.0 and propPrice 250 add 5.0, while a price
                                    // of 0 or less adds nothing.
                                    extraProTotalPrice += (size * option.getPropPrice() / 100);
                                    extraProTotalPriceikram += (ikramSize * option.getPropPrice() / 100);
                                    extraProTotalPricezayi += (zayiSize * option.getPropPrice() / 100);
                                    // The price shown beside the option is the unit price, not
                                    // multiplied by quantity.
                                    String propPrice = Util.formatPriceWithCurrencySymbol(((double) option.getPropPrice()) / 100);
                                    extraPropsList.append("   ").append("->").append(option.getPropName()).append("( ")
                                            .append(propPrice)
                                            .append(" )").append("\n\n");
                                } else {
                                    extraPropsList.append("   ").append("->").append(option.getPropName()).append("\n\n");
                                }
                            } else {
                                if (option.getPropPrice() > 0) {
                                    extraProTotalPrice += (size * option.getPropPrice() / 100);
                                    extraProTotalPriceikram += (ikramSize * option.getPropPrice() / 100);
                                    extraProTotalPricezayi += (zayiSize * option.getPropPrice() / 100);
                                    String propPrice = Util.formatPriceWithCurrencySymbol(((double) option.getPropPrice()) / 100);
                                    extraPropsList.append("   ").append("->").append(option.getPropName()).append("( ")
                                            .append(propPrice)
                                            .append(" )").append("\n");
                                } else {
                                    extraPropsList.append("   ").append("->").append(option.getPropName()).append("\n");
                                }

                            }
                            x++;
                        }
                        // Text is set only when there is at least one option; when the block is
                        // hidden, a recycled row keeps its old text out of sight.
                        holder.txtPropList.setText(extraPropsList.toString());
                    } else {
                        // An empty option list hides the block, the same as a null list below.
                        holder.llExtraPropLine.setVisibility(View.GONE);
                    }
                } else {
                    holder.llExtraPropLine.setVisibility(View.GONE);
                }

                holder.txtOrderMealName.setText(name);
                // AppData.isSymbolOnLeft and AppData.symbollocale are read on each call, so the
                // symbol position follows their current values.
                if (AppData.isSymbolOnLeft) {
                    holder.txtMealPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(price) + " ");
                } else {
                    holder.txtMealPrice.setText(Util.FormatDecimal(price) + " " + AppData.symbollocale);
                }

                // Uses the default double text, so 2000 thousandths prints as " x 2.0" and 1500 as
                // " x 1.5".
                holder.txtMealSize.setText(" x " + size);
                if (AppData.isSymbolOnLeft) {
                    // Line total is unit price times quantity plus option surcharges: price 10.0,
                    // size 2.0 and one option at 250 give 20.0 + 5.0 = 25.0.
                    holder.txtTotalPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal( (price * size) + extraProTotalPrice) + " ");
                } else {
                    holder.txtTotalPrice.setText(Util.FormatDecimal( (price * size) + extraProTotalPrice) + " " + AppData.symbollocale);
                }
                //SHOWING IKRAM LINE IF ORDERITEM IKRAM IS NOT 0
                if (ikramSize == 0) {
                    // Set explicitly because a recycled row may have shown this line.
                    holder.llikram.setVisibility(View.GONE);
                } else {
                    holder.llikram.setVisibility(View.VISIBLE);
                    if (AppData.isSymbolOnLeft) {
                        holder.txtMealPriceikram.setText(AppData.symbollocale + " " + Util.FormatDecimal(price) + " ");
                    } else {
                        holder.txtMealPriceikram.setText(Util.FormatDecimal(price) + " " + AppData.symbollocale);
                    }
                    // The unit price matches the main line; only the quantity differs.
                    holder.txtMealSizeikram.setText(" x " + ikramSize);
                    if (AppData.isSymbolOnLeft) {
                        // Shown with a leading minus, using the main total formula with the ikram
                        // quantity and surcharges: price 10.0, ikram 0.5 and an option at 250 give
                        // -(5.0 + 1.25).
                        holder.txtTotalPriceikram.setText("-" + AppData.symbollocale + " " + Util.FormatDecimal((price * ikramSize) + extraProTotalPriceikram) + " ");
                    } else {
                        holder.txtTotalPriceikram.setText("-" + Util.FormatDecimal((price * ikramSize) + extraProTotalPriceikram) + " " + AppData.symbollocale);
                    }
                }
                //SHOWING ZAYI LINE IF ORDERITEM ZAYI IS NOT 0
                if (zayiSize == 0) {
                    // Mirrors the ikram line, fed by the zayi quantity and its own surcharge
                    // total.
                    holder.llzayi.setVisibility(View.GONE);
                } else {
                    holder.llzayi.setVisibility(View.VISIBLE);
                    if (AppData.isSymbolOnLeft) {
                        holder.txtMealPricezayi.setText(AppData.symbollocale + " " + Util.FormatDecimal(price) + " ");
                    } else {
                        holder.txtMealPricezayi.setText(Util.FormatDecimal(price) + " " + AppData.symbollocale);
                    }
                    holder.txtMealSizezayi.setText(" x " + zayiSize);
                    if (AppData.isSymbolOnLeft) {
                        holder.txtTotalPricezayi.setText("-" + AppData.symbollocale + " " + Util.FormatDecimal((price * zayiSize) + extraProTotalPricezayi) + " ");
                    } else {
                        holder.txtTotalPricezayi.setText("-" + Util.FormatDecimal((price * zayiSize) + extraProTotalPricezayi) + " " + AppData.symbollocale);
                    }
                }

            } else {
                //MENU IS FETCHED ACCORDING TO HISTORY IDS.
                MenuHistory menu = menuService.getMenuFromHistory(ordItem.getItemId(), ordItem.getItemHistoryId());
                // Same visibility reset as the meal branch; the product and option checks below
                // may hide the block again.
                holder.llExtraPropLine.setVisibility(View.VISIBLE);
                String name = menu.getMenuName();
                // Chosen as for meals: a positive discount price replaces the list price.
                double price = menu.getDiscountPrice() > 0 ? menu.getDiscountPrice() : menu.getPrice();
                //QUANTITIES ARE STORED IN THOUSANDTHS
                double size = ordItem.getQuantity() / 1000.0;
                double ikramSize = ordItem.getIkram() / 1000.0;
                double zayiSize = ordItem.getZayi() / 1000.0;
                //CHANGING TEXTVIEW COLOR IF THE WHOLE QUANTITY IS READY
                double readyQuantity = ordItem.getReadyQuantity() / 1000.0;
                if (readyQuantity == size) {
                    holder.txtMealSize.setTextColor(LoginActivity.getStringResources()
                            .getColor(R.color.reposgreen));
                } else {
                    holder.txtMealSize.setTextColor(LoginActivity.getStringResources()
                            .getColor(R.color.login_text_color));
                }
                List<String> addedProps = new ArrayList<>();
                double extraProTotalPrice = 0, extraProTotalPriceikram = 0, extraProTotalPricezayi = 0;
                // The line is hidden only when both lists are null. If only one of them is null,
                // it is treated as an empty list below.
                if (ordItem.getOrderItemOptionList() == null && ordItem.getOrderItemProductList() == null) {
                    holder.llExtraPropLine.setVisibility(View.GONE);
                } else {
                    // The block is filled when either list has entries; with both empty, or one
                    // null and the other empty, it is hidden by the else below.
                    if ((ordItem.getOrderItemOptionList() != null && ordItem.getOrderItemOptionList().size() > 0) || (ordItem.getOrderItemProductList() != null && ordItem.getOrderItemProductList().size() > 0)) {
                        StringBuilder extraPropsList = new StringBuilder();
                        int y = 0;
                        // Products are listed before options, and a null product list is replaced
                        // by an empty one so the loop runs zero times.
                        for (Order.OrderItem.OrderItemProduct orderItemProduct : ordItem.getOrderItemProductList() != null ? ordItem.getOrderItemProductList() : new ArrayList<Order.OrderItem.OrderItemProduct>()) {
                            // Products and options share addedProps, so a group name printed for a
                            // product is not repeated for an option.
                            String PropItemName = orderItemProduct.getPropItemName();
                            boolean isAdded = addedProps.contains(PropItemName);
                            if (!isAdded) {
                                addedProps.add(PropItemName);
                                extraPropsList.append("  *").append(PropItemName).append("\n");
                            }
                            // Each product is shown by its meal's name, looked up by meal id and
                            // meal history id, one lookup per product on each call.
                            MealHistory productMeal = mealService.getMealFromHistory(orderItemProduct.getMealId(), orderItemProduct.getMealHistoryId());
                            //If MEal is fetched NULL, LAST MEAL IS GIVEN TO TABLE ORDERS PAGE.
                            if (productMeal == null) {
                                productMeal = mealService.getLastMealFromHistory(orderItemProduct.getMealId());
                            }
                            // The product list is non-null here because a null list gives the loop
                            // no iterations; the last product ends with a blank line.
                            if (y == ordItem.getOrderItemProductList().size() - 1) {
                                // Extra prices are in hundredths per unit of quantity: size 3.0
                                // and extra price 150 add 4.5.
                                extraProTotalPrice += (size * orderItemProduct.getExtraPrice() / 100);
                                extraProTotalPriceikram += (ikramSize * orderItemProduct.getExtraPrice() / 100);
                                extraProTotalPricezayi += (zayiSize * orderItemProduct.getExtraPrice() / 100);
                                if (orderItemProduct.getExtraPrice() > 0) {
                                    String propPrice = Util.formatPriceWithCurrencySymbol(((double) orderItemProduct.getExtraPrice()) / 100);
                                    extraPropsList.append("     ").append("->").append(productMeal.getMealName()).append("( ")
                                            .append(propPrice)
                                            .append(" )").append("\n\n");
                                } else {
                                    extraPropsList.append("     ").append("->").append(productMeal.getMealName()).append("\n\n");
                                }
                            } else {
                                // In this branch the extra price is added whatever its sign, as
                                // it is for the last product.
                                extraProTotalPrice += (size * orderItemProduct.getExtraPrice() / 100);
                                extraProTotalPriceikram += (ikramSize * orderItemProduct.getExtraPrice() / 100);
                                extraProTotalPricezayi += (zayiSize * orderItemProduct.getExtraPrice() / 100);
                                double extraPrice = orderItemProduct.getExtraPrice();
                                if (orderItemProduct.getExtraPrice() > 0) {
                                    String propPrice = Util.formatPriceWithCurrencySymbol(((double) extraPrice) / 100);
                                    extraPropsList.append("     ").append("->").append(productMeal.getMealName()).append("( ")
                                            .append(propPrice)
                                            .append(" )").append("\n");
                                } else {
                                    extraPropsList.append("     ").append("->").append(productMeal.getMealName()).append("\n");
                                }

                            }
                            y++;
                        }
                        // Option indexing restarts at 0, so the last option also gets a trailing
                        // blank line after any products.
                        int x = 0;
                        for (Order.OrderItem.OrderItemOption option : ordItem.getOrderItemOptionList() != null ? ordItem.getOrderItemOptionList() : new ArrayList<Order.OrderItem.OrderItemOption>()) {
                            String PropItemName = option.getPropItemName();
                            boolean isAdded = addedProps.contains(PropItemName);
                            if (!isAdded) {
                                addedProps.add(PropItemName);
                                extraPropsList.append("  *").append(PropItemName).append("\n");
                            }

                            // The option list is non-null here because a null list gives the loop
                            // no iterations.
                            if (x == ordItem.getOrderItemOptionList().size() - 1) {
                                if (option.getPropPrice() > 0) {
                                    // Unlike product extras, only positive option prices reach the
                                    // totals.
                                    extraProTotalPrice += (size * option.getPropPrice() / 100);
                                    extraProTotalPriceikram += (ikramSize * option.getPropPrice() / 100);
                                    extraProTotalPricezayi += (zayiSize * option.getPropPrice() / 100);
                                    String propPrice = Util.formatPriceWithCurrencySymbol(((double) option.getPropPrice()) / 100);
                                    extraPropsList.append("     ").append("->").append(option.getPropName()).append("( ")
                                            .append(propPrice)
                                            .append(" )").append("\n\n");
                                } else {
                                    extraPropsList.append("     ").append("->").append(option.getPropName()).append("\n\n");
                                }
                            } else {
                                if (option.getPropPrice() > 0) {
                                    extraProTotalPrice += (size * option.getPropPrice() / 100);
                                    extraProTotalPriceikram += (ikramSize * option.getPropPrice() / 100);
                                    extraProTotalPricezayi += (zayiSize * option.getPropPrice() / 100);
                                    String propPrice = Util.formatPriceWithCurrencySymbol(((double) option.getPropPrice()) / 100);
                                    extraPropsList.append("     ").append("->").append(option.getPropName()).append("( ")
                                            .append(propPrice)
                                            .append(" )").append("\n");
                                } else {
                                    extraPropsList.append("     ").append("->").append(option.getPropName()).append("\n");
                                }

                            }
                            x++;
                        }
                        // Products and options end up in one text block.
                        holder.txtPropList.setText(extraPropsList.toString());
                    } else {
                        holder.llExtraPropLine.setVisibility(View.GONE);
                    }
                }

                // Display and line layout match the meal branch; the surcharges here hold both
                // product extras and option prices.
                holder.txtOrderMealName.setText(name);
                if (AppData.isSymbolOnLeft) {
                    holder.txtMealPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(price) + " ");
                } else {
                    holder.txtMealPrice.setText(Util.FormatDecimal(price) + " " + AppData.symbollocale);
                }

                holder.txtMealSize.setText(" x " + size);
                if (AppData.isSymbolOnLeft) {
                    // For example, price 20.0, size 1.0, one product extra of 150 and one option
                    // of 200 give 20.0 + 1.5 + 2.0 = 23.5.
                    holder.txtTotalPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(((price * size) + extraProTotalPrice)) + " ");
                } else {
                    holder.txtTotalPrice.setText(Util.FormatDecimal(((price * size) + extraProTotalPrice)) + " " + AppData.symbollocale);
                }
                //SHOWING IKRAM LINE IF ORDERITEM IKRAM IS NOT 0
                if (ikramSize == 0) {
                    holder.llikram.setVisibility(View.GONE);
                } else {
                    holder.llikram.setVisibility(View.VISIBLE);
                    if (AppData.isSymbolOnLeft) {
                        holder.txtMealPriceikram.setText(AppData.symbollocale + " " + Util.FormatDecimal(price) + " ");
                    } else {
                        holder.txtMealPriceikram.setText(Util.FormatDecimal(price) + " " + AppData.symbollocale);
                    }
                    holder.txtMealSizeikram.setText(" x " + ikramSize);
                    if (AppData.isSymbolOnLeft) {
                        holder.txtTotalPriceikram.setText("-" + AppData.symbollocale + " " + Util.FormatDecimal((price * ikramSize) + extraProTotalPriceikram) + " ");
                    } else {
                        holder.txtTotalPriceikram.setText("-" + Util.FormatDecimal((price * ikramSize) + extraProTotalPriceikram) + " " + AppData.symbollocale);
                    }
                }
                //SHOWING ZAYI LINE IF ORDERITEM ZAYI IS NOT 0
                if (zayiSize == 0) {
                    holder.llzayi.setVisibility(View.GONE);
                } else {
                    holder.llzayi.setVisibility(View.VISIBLE);
                    if (AppData.isSymbolOnLeft) {
                        holder.txtMealPricezayi.setText(AppData.symbollocale + " " + Util.FormatDecimal(price) + " ");
                    } else {
                        holder.txtMealPricezayi.setText(Util.FormatDecimal(price) + " " + AppData.symbollocale);
                    }
                    holder.txtMealSizezayi.setText(" x " + zayiSize);
                    if (AppData.isSymbolOnLeft) {
                        holder.txtTotalPricezayi.setText("-" + AppData.symbollocale + " " + Util.FormatDecimal((price * zayiSize) + extraProTotalPricezayi) + " ");
                    } else {
                        holder.txtTotalPricezayi.setText("-" + Util.FormatDecimal((price * zayiSize) + extraProTotalPricezayi) + " " + AppData.symbollocale);
                    }
                }
            }
        } catch (Throwable e) {
            // Throwable is caught, so cast, lookup and null errors all end here, and the row keeps
            // whatever state it had reached.
            log.error("getView error. ", e);
            ((Activity) mContext).runOnUiThread(() -> {
                // Posted through runOnUiThread so the toast is shown on the main thread; the text
                // is the exception message, which can be null.
                Toast.makeText(mContext,
                        e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            });
        }
        // Returns the reused or inflated row; if inflation itself failed, this is the convertView
        // that was passed in.
        return convertView;
    }
}
