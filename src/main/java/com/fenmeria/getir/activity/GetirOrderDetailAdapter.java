/*
 * Feeds a ListView with the products of one Getir order. getView reuses a row through a Holder
 * kept in the view tag, then fills in the meal name with any note, the unit price, the count, a
 * text list of chosen category options, and a line total. That total adds the option price to the
 * unit price before multiplying by the count. Rows with no categories hide the extras line. Any
 * error while binding a row is logged and reported through Util with the context cast to Activity,
 * so the context must be an activity.
 */
package com.fenmeria.getir.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.R;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.model.AppData;
import com.fenmeria.util.Util;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetirOrderDetailAdapter extends BaseAdapter {
    public static final Logger log = LoggerFactory.getLogger(GetirOrderDetailAdapter.class);
    public final Context mContext;
    /**
     * Read by position on every call and stored as the reference passed in, so it must stay
     * index-aligned with the rows the list shows.
     */
    public final List<GetirOrder.GetirOrderProduct> orderMealList;

    public GetirOrderDetailAdapter(Context c, List<GetirOrder.GetirOrderProduct> orderMealList) {
        this.mContext = c;
        this.orderMealList = orderMealList;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.orderMealList.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.orderMealList.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(final int pos, View child, ViewGroup parent) {
        View view = child;
        try {
            GetirOrder.GetirOrderProduct product = this.orderMealList.get(pos);
            Holder holder;
            if (view == null) {
                // Inflated with no parent, so the item layout's own root layout params are not
                // applied.
                view = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_getiryemeksepeti_order_detail_item, null);
                holder = new Holder();
                view.setTag(holder);
                holder.txtOrderMealName = (TextView) view.findViewById(R.id.txtMealName);
                holder.txtMealPrice = (TextView) view.findViewById(R.id.txtMealPrice);
                holder.txtMealSize = (TextView) view.findViewById(R.id.txtMealSize);
                holder.txtTotalPrice = (TextView) view.findViewById(R.id.txtTotalPrice);
                holder.txtPropList = (TextView) view.findViewById(R.id.txtInfoPropList);
                holder.llExtraPropLine = (LinearLayout) view.findViewById(R.id.llExtraPropLine);
                holder.llsubs = (LinearLayout) view.findViewById(R.id.llsubs);
                view.findViewById(R.id.txtMealNameSub);
            } else {
                // A recycled row brings back its holder from the tag, skipping the id lookups.
                holder = (Holder) view.getTag();
            }
            // Reset to visible because a recycled row may still be hidden from a product that had
            // no categories.
            holder.llExtraPropLine.setVisibility(View.VISIBLE);
            String mealName;
            // A note is appended on a new line in parentheses; for example, name Pizza with note
            // no onions becomes Pizza followed by a line break and " ( no onions )".
            if (product.note != null) {
                mealName = product.name + "\n ( " + product.note + " )";
            } else {
                mealName = product.name;
            }
            double price = product.price;
            double count = product.count;
            double optionPrice = product.optionprice;
            List<GetirOrder.GetirOrderProduct.GetirOrderProductCategory> categories = product.getirOrderProductCategories;
            if (categories != null && categories.size() > 0) {
                // One line per category, each option indented below it; the last option of a category ends with a blank line
                StringBuilder builder = new StringBuilder();
                for (GetirOrder.GetirOrderProduct.GetirOrderProductCategory category : product.getirOrderProductCategories) {
                    builder.append(category.name);
                    builder.append("\n");
                    List<GetirOrder.GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions> options = category.getirOrderProductOptions;
                    if (options != null && options.size() > 0) {
                        int i = 0;
                        for (GetirOrder.GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions option : category.getirOrderProductOptions) {
                            builder.append("   ->");
                            builder.append(option.name);
                            // Only a positive option price is printed, for example "->Cheese( 1.5
                            // <symbol> )"; free options show the name alone.
                            if (option.price > 0.0) {
                                builder.append("( ");
                                builder.append(option.price);
                                builder.append(" ");
                                builder.append(AppData.symbollocale);
                                builder.append(" )");
                            }
                            if (i == category.getirOrderProductOptions.size() - 1) {
                                builder.append("\n\n");
                            } else {
                                builder.append("\n");
                            }
                            i++;
                        }
                    }
                }
                holder.txtPropList.setText(builder.toString());
            } else {
                // Without categories the whole extras line is hidden, so txtPropList keeps
                // whatever text a recycled row had, but it is not shown.
                holder.llExtraPropLine.setVisibility(View.GONE);
            }
            holder.txtOrderMealName.setText(mealName);
            holder.txtMealPrice.setText("( " + price + " " + AppData.symbollocale + " )");
            // count is a double here, so a count of 2 shows as " x 2.0".
            holder.txtMealSize.setText(" x " + count);
            // Example: price 10.0, optionPrice 2.5 and count 2 give (10.0 + 2.5) * 2 = 25.0 before
            // Util.FormatDecimal formats it; optionPrice is charged once per unit.
            holder.txtTotalPrice.setText(Util.FormatDecimal((price + optionPrice) * count) + " " + AppData.symbollocale);
            // The sub-item area is hidden for every product.
            holder.llsubs.setVisibility(View.GONE);
        } catch (Throwable e) {
            log.error("getView error. " + Util.getErrorAndShowMsg(e, (Activity) this.mContext));
        }
        return view;
    }

    /**
     * Caches the row's views so getView looks them up by id only once per inflated row.
     */
    public static class Holder {
        public LinearLayout llExtraPropLine;
        public LinearLayout llsubs;
        public TextView txtMealPrice;
        public TextView txtMealSize;
        public TextView txtOrderMealName;
        public TextView txtPropList;
        public TextView txtTotalPrice;

        public Holder() {
        }
    }
}
