/*
 * Shows restaurant tables as list rows, pairing each table with its current order for a cashier
 * screen. getView fetches the order for every row through getMainOrder. A linked table uses its
 * master table's order instead. Each row shows the table name and detail, plus the user, the time
 * and the total, or placeholders when there is no order. Rows are striped, and the row whose name
 * equals selectedTableName, set from outside, gets a selection colour. A row click passes the
 * table and its position to every observer in AppData.mCashTableObserver.
 */
package com.fenmeria.activity.tableorders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashTableObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.TableModel;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TableOrdersListAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(TableOrdersListAdapter.class);

    /**
     * Raw list whose elements are cast to TableModel in getItemId and getView, so any other
     * element type throws ClassCastException. The constructor keeps the caller's list reference,
     * so changes to that list show up at the next getCount.
     */
    public ArrayList tableModelList;

    public Context context;
    /**
     * Compared with the table name shown in each row. While it is null, the selection pass at the
     * end of getView is skipped entirely.
     */
    public String selectedTableName;
    public OrderService orderService;
    public UserService userService;
    public TableService tableService;

    /**
     * Reads its services from AppData.mainApplication.component, so that component must exist
     * before the adapter is built; otherwise the dereference throws.
     */
    public TableOrdersListAdapter(FragmentActivity activity, ArrayList tableList) {
        this.tableModelList = tableList;
        this.context = activity;

        tableService = AppData.mainApplication.component.getTableService();
        AppData.mainApplication.component.getRezervationService();
        AppData.mainApplication.component.getCustomerService();
        userService = AppData.mainApplication.component.getUserService();
        orderService = AppData.mainApplication.component.getOrderService();
    }

    @Override
    public int getCount() {
        log.info("Deniz Adapter Test Liste -> " + tableModelList.size());
        return tableModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return tableModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The table id doubles as the row id, so two tables with the same id report the same item
        // id.
        return ((TableModel) tableModelList.get(position)).getTableId();
    }

    public static final class Holder {

        public TextView tvTableName;
        public TextView tvTableDetail;
        public TextView tvTableDate;
        public TextView tvTablePrice;
        public TextView tvTableUser;
        public LinearLayout row;
    }

    /**
     * Loads the order by the table's order id and attaches its item list and edit history. On
     * ReposException it returns whatever was assigned so far: null if getOrder failed, or an order
     * missing its lists if a later call failed. It also returns null when no order is found.
     */
    public Order getMainOrder(TableModel ml) {
        Order mainOrder = null;
        try {
            mainOrder = this.orderService.getOrder(ml.getOrderId());
            if (mainOrder != null) {
                mainOrder.setOrderItemList(this.orderService.getOrderItemListByOrderId(mainOrder.getId()));
                mainOrder.setEditHistoryList(this.orderService.getOrderEditHistoryList(mainOrder));
            }
        } catch (ReposException ex) {
            ex.printStackTrace();
        }
        return mainOrder;
    }

    @SuppressLint("ResourceType")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        View v = convertView;
        // Inflates only when no recycled view is given and stores the Holder as the view's tag.
        // Because recycled rows keep their old text and colours, every branch below must set every
        // field again.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.fragment_table_orders_item_list, null);
            holder = new Holder();

            TextView tableMergeInfo = v.findViewById(R.id.tableMergeInfo);
            holder.tvTableName = v.findViewById(R.id.tvTableName);
            holder.tvTableDetail = v.findViewById(R.id.tvTableDetail);
            holder.tvTableDate = v.findViewById(R.id.tvTableDate);
            holder.tvTablePrice = v.findViewById(R.id.tvTablePrice);
            holder.tvTableUser = v.findViewById(R.id.tvTableUser);
            holder.row = v.findViewById(R.id.primary_target_table);

            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        final TableModel ml = (TableModel) tableModelList.get(position);
        // The table's own order is loaded first; for a LINKED table it is then replaced by the
        // master table's order.
        Order mainOrder = getMainOrder(ml);
        // A linked table shows the order of its master table.
        if (ml.getStatusCode() == Constants.MealTableStatusCode.LINKED.getCode()) {
            mainOrder = getMainOrder(tableService.getTable(ml.getMasterTableId()));
        }
        // The listener reads the list at click time using the captured position, so it gets
        // whatever table sits at that index then. After notifying observers it turns all five
        // texts orange until the row is bound again.
        holder.row.setOnClickListener(view -> {
            notifyQuickOrder((TableModel) tableModelList.get(position), String.valueOf(position));

            holder.tvTableDate.setTextColor(LoginActivity.getStringResources().getColor((R.color.Orange)));
            holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor((R.color.Orange)));
            holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor((R.color.Orange)));
            holder.tvTablePrice.setTextColor(LoginActivity.getStringResources().getColor((R.color.Orange)));
            holder.tvTableUser.setTextColor(LoginActivity.getStringResources().getColor((R.color.Orange)));
        });
        holder.tvTableName.setText(ml.getTableName());
        holder.tvTableDetail.setText(ml.getTableDetail());

        // Stripes by index: even positions get a login_text_color background with white text, odd
        // ones a white background with login_text_color text. For example, position 0 is dark and
        // position 3 is light.
        if (position % 2 == 0) {
            holder.row.setBackgroundColor(LoginActivity.getStringResources().getColor((R.color.login_text_color)));

            holder.tvTableDate.setTextColor(Color.WHITE);
            holder.tvTableDetail.setTextColor(Color.WHITE);
            holder.tvTableName.setTextColor(Color.WHITE);
            holder.tvTablePrice.setTextColor(Color.WHITE);
            holder.tvTableUser.setTextColor(Color.WHITE);
        } else {
            holder.row.setBackgroundColor(LoginActivity.getStringResources().getColor((R.color.White)));
            holder.tvTableDate.setTextColor(LoginActivity.getStringResources().getColor((R.color.login_text_color)));
            holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor((R.color.login_text_color)));
            holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor((R.color.login_text_color)));
            holder.tvTablePrice.setTextColor(LoginActivity.getStringResources().getColor((R.color.login_text_color)));
            holder.tvTableUser.setTextColor(LoginActivity.getStringResources().getColor((R.color.login_text_color)));
        }

        // Tables with a received order or a payment request show order data. NORMAL orders show
        // the user name from the order's user history; every other order type shows the
        // online-order string.
        if (ml.getStatusCode() == Constants.MealTableStatusCode.ORDER_RECIEVE.getCode() || ml.getStatusCode() == Constants.MealTableStatusCode.REQUESTEDPAYMENT.getCode()) {

            if (ml.getTableordertype() == Constants.TableOrderType.NORMAL.getCode()) {
                if (mainOrder != null) {
                    String userName = this.userService.getUserHistoryWithHID(mainOrder.getUserHistoryId())
                            .getUserName();
                    // Names longer than seven characters are cut to their first eight, so
                    // "Alexandria" (10 chars) shows as "Alexandr".
                    if (userName.length() > 7) {
                        holder.tvTableUser.setText(userName.substring(0, 8));
                    } else {
                        holder.tvTableUser.setText(userName);
                    }
                }
            } else {
                holder.tvTableUser.setText(LoginActivity.getStringResources().getString(R.string.onlineorder));
            }
            if (mainOrder != null) {
                // The total is held in hundredths, so 1250 becomes 12.5 before Util.FormatDecimal
                // formats it.
                double totalAmount = mainOrder.getTotalAmount() / 100d;
                Calendar cal = Calendar.getInstance();
                cal.setTime(mainOrder.getCreated());
                StringBuilder stringBuilder = new StringBuilder();
                // Builds a 24-hour HH:mm string from the order's creation time, e.g. 9:05 in the
                // morning gives "09:05".
                stringBuilder.append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))).append(":")
                        .append(String.format("%02d", cal.get(Calendar.MINUTE)));

                holder.tvTableDate.setText(stringBuilder);
                // AppData.isSymbolOnLeft decides whether the currency symbol goes before or after
                // the amount, with a space between them.
                if (AppData.isSymbolOnLeft) {
                    holder.tvTablePrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(totalAmount));
                } else {
                    holder.tvTablePrice.setText(Util.FormatDecimal(totalAmount) + " " + AppData.symbollocale);
                }
            } else {
                // Without an order, the user, time and price are blanked so a recycled row cannot
                // keep another table's values.
                holder.tvTableUser.setText("");
                holder.tvTableDate.setText("");
                holder.tvTablePrice.setText("");
            }

        } else if (ml.getStatusCode() == Constants.MealTableStatusCode.LINKED.getCode()) {
            // Same display rules as the branch above, but mainOrder here is the master table's
            // order loaded earlier in getView.
            if (ml.getTableordertype() == Constants.TableOrderType.NORMAL.getCode()) {
                if (mainOrder != null) {
                    String userName = this.userService.getUserHistoryWithHID(mainOrder.getUserHistoryId())
                            .getUserName();
                    if (userName.length() > 7) {
                        holder.tvTableUser.setText(userName.substring(0, 8));
                    } else {
                        holder.tvTableUser.setText(userName);
                    }
                }
            } else {
                holder.tvTableUser.setText(LoginActivity.getStringResources().getString(R.string.onlineorder));
            }
            if (mainOrder != null) {
                double totalAmount = mainOrder.getTotalAmount() / 100d;
                Calendar cal = Calendar.getInstance();
                cal.setTime(mainOrder.getCreated());
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))).append(":")
                        .append(String.format("%02d", cal.get(Calendar.MINUTE)));

                holder.tvTableDate.setText(stringBuilder);
                if (AppData.isSymbolOnLeft) {
                    holder.tvTablePrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(totalAmount));
                } else {
                    holder.tvTablePrice.setText(Util.FormatDecimal(totalAmount) + " " + AppData.symbollocale);
                }
            } else {
                holder.tvTableUser.setText("");
                holder.tvTableDate.setText("");
                holder.tvTablePrice.setText("");
            }

        } else if (ml.getRezervationStatus() == 1) {
            // A table that the reservation reminder holds shows as reserved.
            holder.tvTableUser.setText(LoginActivity.getStringResources().getString(R.string.table_reserved));
            // A reserved table shows dashes because it has no order time or amount.
            holder.tvTableDate.setText("-");
            holder.tvTablePrice.setText("-");
        } else {
            // Any other status, such as a free table, shows a dash in all three fields.
            holder.tvTableUser.setText("-");
            holder.tvTableDate.setText("-");
            holder.tvTablePrice.setText("-");
        }

        // Runs after the striping, so it overrides it. The matching row only changes its
        // background and keeps the text colours already set; non-matching rows get the same
        // striping again, which also clears a click's orange text.
        if (selectedTableName != null) {
            // Matches against the text set from getTableName above, so several tables sharing one
            // name would all be highlighted.
            if (selectedTableName.equals(holder.tvTableName.getText().toString())) {
                holder.row.setBackgroundColor(LoginActivity.getStringResources().getColor((R.color.RowSelection)));
            } else if (position % 2 == 0) {
                holder.row.setBackgroundColor(LoginActivity.getStringResources().getColor((R.color.login_text_color)));

                holder.tvTableDate.setTextColor(Color.WHITE);
                holder.tvTableDetail.setTextColor(Color.WHITE);
                holder.tvTableName.setTextColor(Color.WHITE);
                holder.tvTablePrice.setTextColor(Color.WHITE);
                holder.tvTableUser.setTextColor(Color.WHITE);
            } else {
                holder.row.setBackgroundColor(LoginActivity.getStringResources().getColor((R.color.White)));
                holder.tvTableDate.setTextColor(LoginActivity.getStringResources().getColor((R.color.login_text_color)));
                holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor((R.color.login_text_color)));
                holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor((R.color.login_text_color)));
                holder.tvTablePrice.setTextColor(LoginActivity.getStringResources().getColor((R.color.login_text_color)));
                holder.tvTableUser.setTextColor(LoginActivity.getStringResources().getColor((R.color.login_text_color)));
            }
        }
        // The row's tag is the position, separate from the Holder stored on the item view itself.
        holder.row.setTag(position);
        return v;
    }

    /**
     * Each observer is cast to TableOrdersFragment, so any other CashTableObserver in the list
     * throws ClassCastException. The position arrives as a string, e.g. "4".
     */
    public void notifyQuickOrder(TableModel ml, String position) {
        for (CashTableObserver mo : AppData.mCashTableObserver) {
            ((TableOrdersFragment) mo).onDataChanged(ml, position);
        }
    }

    /**
     * Leaves every field null, so the list and services must be assigned before getCount or
     * getView is called.
     */
    public TableOrdersListAdapter() {
    }
}
