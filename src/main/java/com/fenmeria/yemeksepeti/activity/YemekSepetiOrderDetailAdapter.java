/*
 * A list adapter that shows one row per ordered product: name, unit price, quantity, line total
 * and options. Under each row it lists the products from the second list whose ParentIndex equals
 * that row's OrderIndex. Rows are recycled through a Holder kept as the view's tag. Prices and
 * quantities arrive as text and are parsed to double for display. An error while filling a row is
 * logged and reported through the context, which must be an Activity, and the row is returned as
 * far as it got.
 */
package com.fenmeria.yemeksepeti.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.yemeksepeti.models.YS_Message;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YemekSepetiOrderDetailAdapter extends BaseAdapter {
    /**
     * The top-level rows; getCount and getItem follow this list only.
     */
    public final List<YS_Message.Orders.Products> orderMealList;
    /**
     * Searched in full for every row to find that row's sub-products; its entries never get rows
     * of their own.
     */
    public final List<YS_Message.Orders.Products> subList;
    public static final Logger log = LoggerFactory.getLogger(YemekSepetiOrderDetailAdapter.class);
    /**
     * Cast to Activity in the error handler and used to inflate the rows.
     */
    public final Context mContext;

    public YemekSepetiOrderDetailAdapter(Context c, List<YS_Message.Orders.Products> orderMealList, List<YS_Message.Orders.Products> subList) {
        mContext = c;
        this.orderMealList = orderMealList;
        this.subList = subList;

    }

    @Override
    public int getCount() {
        return orderMealList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderMealList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int pos, View child, ViewGroup parent) {
        try {
            String mealName;
            // extra stays 0.0, so the line total is price times quantity. For Price "2.5" and
            // Quantity "3" the row shows "( 2.5 … )", " x 3.0" and 7.5 with the currency symbol.
            Double extra = 0.0, menuprice, quantity;
            YS_Message.Orders.Products orderMeal = orderMealList.get(pos);
            Holder holder;
            if (child == null) {
                final LayoutInflater mInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the item layout's own root layout attributes are not
                // applied.
                child = mInflater.inflate(
                        R.layout.fragment_getiryemeksepeti_order_detail_item, null);
                holder = new Holder();
                child.setTag(holder);
                holder.txtOrderMealName = (TextView) child.findViewById(R.id.txtMealName);
                holder.txtMealPrice = (TextView) child.findViewById(R.id.txtMealPrice);
                holder.txtMealSize = (TextView) child.findViewById(R.id.txtMealSize);
                holder.txtTotalPrice = (TextView) child.findViewById(R.id.txtTotalPrice);
                holder.txtPropList = (TextView) child.findViewById(R.id.txtInfoPropList);
                holder.llExtraPropLine = (LinearLayout) child.findViewById(R.id.llExtraPropLine);
                holder.llsubs = (LinearLayout) child.findViewById(R.id.llsubs);
                holder.txtMealNameSub = (TextView) child.findViewById(R.id.txtMealNameSub);
            } else {
                holder = (Holder) child.getTag();
            }
            // Made visible again because a recycled view may still be hidden from an earlier
            // product that had no options.
            holder.llExtraPropLine.setVisibility(LinearLayout.VISIBLE);
            // Null or non-numeric text throws here, and the row ends in the error handler.
            quantity = Double.parseDouble(orderMeal.Quantity);
            mealName = orderMealList.get(pos).Name;
            menuprice = Double.parseDouble(orderMealList.get(pos).Price);
            if (orderMeal.optionsArrayList != null) {
                StringBuilder oz = new StringBuilder();
                for (YS_Message.Orders.Products.Options opt : orderMeal.optionsArrayList) {
                    oz.append(opt.Name).append("\n");
                }
                holder.txtPropList.setText(oz.toString());
            } else {
                holder.llExtraPropLine.setVisibility(LinearLayout.GONE);
            }
            holder.txtOrderMealName.setText(mealName);
            holder.txtMealPrice.setText("( " + menuprice + " " + AppData.symbollocale + " )");
            holder.txtMealSize.setText(" x " + quantity);
            holder.txtTotalPrice.setText(((menuprice + extra) * quantity) + " " + AppData.symbollocale);
            // Hidden first so that a recycled view does not keep sub-products shown for another
            // product; it is made visible again only when matches are found.
            holder.llsubs.setVisibility(View.GONE);
            {
                ArrayList<YS_Message.Orders.Products> orderMealSubsList = new ArrayList<>();
                for (YS_Message.Orders.Products orderMealSub : subList) {
                    // A sub-product with a null ParentIndex throws here and sends the row to the
                    // error handler.
                    if (orderMealSub.ParentIndex.equals(orderMeal.OrderIndex)) {
                        orderMealSubsList.add(orderMealSub);
                    }
                }
                if (orderMealSubsList.size() > 0) {
                    holder.llsubs.setVisibility(View.VISIBLE);
                    StringBuilder oz = new StringBuilder();
                    for (YS_Message.Orders.Products orderMealSub : orderMealSubsList) {
                        // For example, a sub-product "Cola" with Quantity "2" adds " * Cola    x
                        // 2.0" and a line break.
                        oz.append(" * ").append(orderMealSub.Name).append("   ").append(" x ").append(Double.parseDouble(orderMealSub.Quantity)).append("\n");
                        {
                            if (orderMealSub.optionsArrayList != null) {
                                int listSize = 0;
                                for (YS_Message.Orders.Products.Options opt : orderMealSub.optionsArrayList) {
                                    listSize++;
                                    // The last option gets an extra blank line to separate it from
                                    // the next sub-product. Options A and B give "    ->A", "
                                    // ->B" and then an empty line.
                                    if (listSize == orderMealSub.optionsArrayList.size()) {
                                        oz.append("    ->").append(opt.Name).append("\n\n");
                                    } else {
                                        oz.append("    ->").append(opt.Name).append("\n");
                                    }
                                }
                            }
                        }
                    }
                    holder.txtMealNameSub.setText(oz.toString());
                }
            }
        } catch (Throwable t) {
            StringBuilder sb = new StringBuilder();
            sb.append("getView error. ");
            // The message starts with "getView error. "; the handler logs the error and shows the
            // message on the Activity.
            GeneratedOutlineSupport.logErrorAndShowMessage(t, (Activity) mContext, sb, log);
        }
        return child;
    }

    /**
     * Caches the row's views so that a recycled row is refilled without looking them up again.
     */
    public static class Holder {
        //Sipariş ettiği ürün adı
        public TextView txtOrderMealName;
        //Ürünün fiyatı
        public TextView txtMealPrice;
        //Ekstra malzeme listesi
        public TextView txtPropList;
        //Kaç adet
        public TextView txtMealSize;
        //Mevcut ürüne bağlı alt sipariş
        public TextView txtMealNameSub;
        //bu ürünün toplam fiyatı
        public TextView txtTotalPrice;
        public LinearLayout llExtraPropLine,llsubs;
    }
}
