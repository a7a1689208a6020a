/*
 * Feeds the Getir order list with one row per order. Each row shows the confirmation id, the
 * checkout date, the total price with the currency symbol, and a localized status label chosen
 * from the order's status code. Row coloring reads the static selectedActiveOrderId of
 * GetirSamplePagerItem. That fragment sets it on click before calling notifyDataSetChanged, so the
 * adapter and fragment share selection state through that field. Each rendered view is also
 * recorded in itemList by position, and getItem answers from that list rather than from the
 * orders. registerObserver swaps the single observer kept in the shared AppData list.
 */
package com.fenmeria.getir.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashGetirObserver;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.util.GetirConstants;
import com.fenmeria.model.AppData;
import com.fenmeria.services.GetirService;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetirOrdersDisplayAdapter extends BaseAdapter {
    public static final Logger log = LoggerFactory.getLogger(GetirOrdersDisplayAdapter.class);
    public final GetirService getirService;
    /**
     * Holds the last view rendered at each position, with null in positions skipped so far;
     * because list views recycle rows, one View object can end up stored under several positions.
     */
    public final List<View> itemList = new ArrayList<>();
    public Context mContext;
    public List<GetirOrder> orderList;

    public GetirOrdersDisplayAdapter(Context c, List<GetirOrder> orderList, GetirService getirService) {
        this.mContext = c;
        this.orderList = orderList;
        this.getirService = getirService;
    }

    /**
     * Leaves the context and order list null, so getCount reports 0 until orderList is assigned;
     * both fields are public and not final, so they can be set later.
     */
    public GetirOrdersDisplayAdapter(GetirService getirService) {
        this.getirService = getirService;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        List<GetirOrder> list = this.orderList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // Answers from itemList, not orderList: a position not yet rendered throws
        // IndexOutOfBoundsException, and a skipped one returns null.
        return this.itemList.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(int pos, View view, ViewGroup parent) {
        Holder holder;
        try {
            if (view == null) {
                // Inflated without a parent; the four text views are then looked up once and kept
                // in a Holder set as the view's tag.
                view = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_getiryemeksepeti_order_adapter_item, null);
                holder = new Holder();
                holder.tvOrderNo = (TextView) view.findViewById(R.id.tvOrderNo);
                holder.tvOrderDate = (TextView) view.findViewById(R.id.tvOrderDate);
                holder.tvOrderState = (TextView) view.findViewById(R.id.tvOrderState);
                holder.tvOrderPrice = (TextView) view.findViewById(R.id.tvOrderPrice);
                view.setTag(holder);
            } else {
                // A recycled row reuses the holder stored in its tag.
                holder = (Holder) view.getTag();
            }
            // getCount and this lookup both use orderList, so pos stays in range as long as the
            // list is not changed while rows are bound.
            GetirOrder getirOrder = this.orderList.get(pos);
            holder.tvOrderNo.setText(getirOrder.confirmationId);
            holder.tvOrderDate.setText(getirOrder.checkoutDate);
            // totalPrice is joined in its default string form, followed by a space and the
            // currency symbol.
            holder.tvOrderPrice.setText(getirOrder.totalPrice + " " + AppData.symbollocale);
            // Status is matched against the enum codes. A code not listed here leaves tvOrderState
            // empty.
            if (getirOrder.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode()) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus325));
            } else if (getirOrder.status == GetirConstants.OrderStatus.APPROVED_SCHEDULED_ORDER.getCode()) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus350));
            } else if (getirOrder.status == GetirConstants.OrderStatus.APPROVAL_PENDING.getCode()) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus400));
            } else if (getirOrder.status == GetirConstants.OrderStatus.PREPARING.getCode()) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus500));
            } else if (getirOrder.status == GetirConstants.OrderStatus.PREPARED.getCode()) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus550));
            } else if (getirOrder.status == GetirConstants.OrderStatus.HANDED_OVER_TO_GETIR_COURIER.getCode()) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus600));
            } else if (getirOrder.status == GetirConstants.OrderStatus.COURIER_ON_THE_WAY.getCode()) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus700));
            } else if (getirOrder.status == GetirConstants.OrderStatus.COURIER_REACHED_TO_CLIENT_ADDRESS.getCode()) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus800));
            } else if (getirOrder.status == GetirConstants.OrderStatus.DELIVERED.getCode()) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus900));
            } else if (getirOrder.status == GetirConstants.OrderStatus.CANCELLED_BY_ADMIN.getCode()) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus1500));
            } else if (getirOrder.status == GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode()) {
                holder.tvOrderState.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus1600));
            } else {
                holder.tvOrderState.setText("");
            }
            // The selected row is highlighted, the others alternate between white and the text color
            if (GetirSamplePagerItem.selectedActiveOrderId != -1) {
                if (GetirSamplePagerItem.selectedActiveOrderId == pos) {
                    // The selected row gets the selection drawable and keeps its current text
                    // colors.
                    view.setBackgroundResource(R.drawable.selection_effect);
                } else if (pos % 2 == 0) {
                    view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
                    holder.tvOrderNo.setTextColor(this.mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderState.setTextColor(this.mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderPrice.setTextColor(this.mContext.getResources().getColor(R.color.login_text_color));
                    holder.tvOrderDate.setTextColor(this.mContext.getResources().getColor(R.color.login_text_color));
                } else {
                    view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    holder.tvOrderNo.setTextColor(Color.WHITE);
                    holder.tvOrderState.setTextColor(Color.WHITE);
                    holder.tvOrderPrice.setTextColor(Color.WHITE);
                    holder.tvOrderDate.setTextColor(Color.WHITE);
                }
            } else if (pos % 2 == 0) {
                view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
                holder.tvOrderNo.setTextColor(this.mContext.getResources().getColor(R.color.login_text_color));
                holder.tvOrderState.setTextColor(this.mContext.getResources().getColor(R.color.login_text_color));
                holder.tvOrderPrice.setTextColor(this.mContext.getResources().getColor(R.color.login_text_color));
                holder.tvOrderDate.setTextColor(this.mContext.getResources().getColor(R.color.login_text_color));
            } else {
                view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                holder.tvOrderNo.setTextColor(Color.WHITE);
                holder.tvOrderState.setTextColor(Color.WHITE);
                holder.tvOrderPrice.setTextColor(Color.WHITE);
                holder.tvOrderDate.setTextColor(Color.WHITE);
            }
            // Views are placed at pos: a gap before it is filled with null.
            while (this.itemList.size() < pos) {
                this.itemList.add(null);
            }
            // After the loop the size is at least pos, so a size equal to pos means appending
            // lands exactly at pos; otherwise the slot already exists and is overwritten.
            if (this.itemList.size() <= pos) {
                this.itemList.add(view);
            } else {
                this.itemList.set(pos, view);
            }
        } catch (Throwable e) {
            // Errors are logged and shown through Util with mContext cast to Activity; the
            // possibly half-filled view is still returned.
            log.error("getView error. " + Util.getErrorAndShowMsg(e, (Activity) this.mContext));
        }
        return view;
    }

    /**
     * Caches the four text views so each inflated row does its id lookups once.
     */
    public static class Holder {
        public TextView tvOrderDate;
        public TextView tvOrderNo;
        public TextView tvOrderPrice;
        public TextView tvOrderState;
    }

    /**
     * Clears AppData.mCashGetirObservers before adding, so only the most recent observer is
     * notified of order clicks; the list is static and shared with
     * GetirSamplePagerItem.registerObserver, which does the same.
     */
    public void registerObserver(CashGetirObserver cashGetirObserver) {
        AppData.mCashGetirObservers.clear();
        AppData.mCashGetirObservers.add(cashGetirObserver);
    }
}
