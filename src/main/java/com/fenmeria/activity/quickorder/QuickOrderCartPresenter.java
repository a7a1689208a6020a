/*
 * Updates the shared cart in AppData from a cart item, a single Meal or a new quantity, then has
 * the interactor recompute totals and redraws the view. Each path records the last clicked product
 * id and type, using 1 for a Meal and 0 for a Menu. The view must be a QuickOrderFragment, because
 * every cart method casts it to reach its refresh methods and adapter.
 */
package com.fenmeria.activity.quickorder;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class QuickOrderCartPresenter implements QuickOrderCartInteractor.OnCartProcessFinishedListener {
    public final QuickOrderCartview quickOrderCartview;
    public final QuickOrderCartInteractor quickOrderCartInteractor;

    public QuickOrderCartPresenter(QuickOrderCartview quickOrderCartview, QuickOrderCartInteractor quickOrderCartInteractor) {
        this.quickOrderCartview = quickOrderCartview;
        this.quickOrderCartInteractor = quickOrderCartInteractor;
    }

    /**
     * Marks the product as last clicked, passes the item to mergeSameItems, recomputes totals and
     * refreshes both the summary and the order info.
     */
    public void addItem(OrderCartItem selectedCartItem) {
        Objects.requireNonNull(quickOrderCartInteractor);
        // Type 1 means the product object is a Meal; any other type is cast to Menu, so a
        // mismatched object throws ClassCastException.
        if (selectedCartItem.orderProduct.type == 1) {
            AppData.lastClickedMealId = ((Meal) selectedCartItem.orderProduct.object).getId();
            AppData.lastClickedMealType = 1;
            AppData.selectedItemFromCart = null;
        } else {
            AppData.lastClickedMealId = ((Menu) selectedCartItem.orderProduct.object).getMenuId();
            AppData.lastClickedMealType = 0;
            AppData.selectedItemFromCart = null;
        }
        // The order info shows the item that mergeSameItems returns, not the argument itself; that
        // returned item is also stored as AppData.selectedItemToAddCart.
        OrderCartItem mergedCartItem = AppData.selectedItemToAddCart = this.quickOrderCartInteractor.mergeSameItems(selectedCartItem);
        this.quickOrderCartInteractor.getTotalPrice();
        ((QuickOrderFragment) quickOrderCartview).refreshSummaryAdapter();
        ((QuickOrderFragment) quickOrderCartview).refreshOrderInfo(mergedCartItem);
    }

    /**
     * Builds a cart entry for one unit of the Meal with zero extra quantities, no content items
     * and no option cost, then follows the same steps as addItem.
     */
    public void addItemFromBarcode(Meal selectedMeal) {
        Objects.requireNonNull(quickOrderCartInteractor);
        OrderCartItem orderCartItem = new OrderCartItem();
        OrderProduct orderProduct = new OrderProduct();
        orderProduct.object = selectedMeal;
        orderProduct.type = 1;
        orderCartItem.orderProduct = orderProduct;

        // set params
        orderCartItem.ikramquantity = 0.0;
        orderCartItem.zayiquantity = 0.0;
        orderCartItem.paidquantity = 0.0;
        orderCartItem.readyquantity = 0.0;
        orderCartItem.quantity = 1.0;
        orderCartItem.mainquantity = 1.0;
        // With quantity 1 the totals equal the unit prices; for example, a price of 12.5 gives
        // both totalPrice and unitPrice of 12.5.
        orderCartItem.totalPrice = (selectedMeal.getPrice());
        orderCartItem.totaldiscountPrice = (selectedMeal.getDiscountPrice());
        orderCartItem.unitPrice = (selectedMeal.getPrice());
        orderCartItem.unitdiscountPrice = (selectedMeal.getDiscountPrice());
        OrderContentDetail orderContentDetail = new OrderContentDetail();
        orderContentDetail.contentItems = new ArrayList<>();
        orderCartItem.orderContentDetail = orderContentDetail;
        orderCartItem.optionPrice = 0.0;
        orderCartItem.unitoptionPrice = 0.0;

        AppData.lastClickedMealId = selectedMeal.getId();
        AppData.lastClickedMealType = 1;
        AppData.selectedItemFromCart = null;
        OrderCartItem mergedCartItem = AppData.selectedItemToAddCart = this.quickOrderCartInteractor.mergeSameItems(orderCartItem);

        this.quickOrderCartInteractor.getTotalPrice();
        ((QuickOrderFragment) quickOrderCartview).refreshSummaryAdapter();
        ((QuickOrderFragment) quickOrderCartview).refreshOrderInfo(mergedCartItem);
    }

    /**
     * Sets a new quantity on the cart entry whose position equals the selected item's position,
     * scales its totals to match, and drops the entry when the quantity is 0.
     */
    public void numeratorProcess(OrderCartItem selectedCartItem, double quantity) {
        Objects.requireNonNull(quickOrderCartInteractor);
        if (selectedCartItem.orderProduct.type == 1) {
            AppData.lastClickedMealId = ((Meal) selectedCartItem.orderProduct.object).getId();
            AppData.lastClickedMealType = 1;


        } else {
            AppData.lastClickedMealId = ((Menu) selectedCartItem.orderProduct.object).getMenuId();
            AppData.lastClickedMealType = 0;
        }
        selectedCartItem.ikramquantity = 0.0;
        selectedCartItem.zayiquantity = 0.0;
        // An explicit Iterator lets remove() drop the matched entry inside the loop without a
        // ConcurrentModificationException.
        Iterator<OrderCartItem> iterator = AppData.ORDER_CART_ITEM_LIST.iterator();
        while (iterator.hasNext()) {
            OrderCartItem orderCartItem = iterator.next();
            if (orderCartItem.position == selectedCartItem.position) {
                // Totals scale by new over old quantity, so 30 at quantity 3 becomes 30 / 3 * 5 =
                // 50 at quantity 5; quantity is overwritten only after these divisions, which need
                // the old value.
                orderCartItem.totalPrice = (orderCartItem.totalPrice / orderCartItem.quantity * quantity);
                orderCartItem.totaldiscountPrice = (orderCartItem.totaldiscountPrice / orderCartItem.quantity * quantity);
                orderCartItem.optionPrice = (orderCartItem.optionPrice / orderCartItem.quantity * quantity);
                orderCartItem.quantity = (quantity);
                orderCartItem.mainquantity = (quantity);
                // Removing the entry also resets the last clicked id and type to -1 and clears
                // both selected item references.
                if (quantity == 0.0) {
                    iterator.remove();
                    AppData.lastClickedMealId = -1L;
                    AppData.lastClickedMealType = -1;
                    AppData.selectedItemFromCart = null;
                    AppData.selectedItemToAddCart = null;
                }
            }
        }

        this.quickOrderCartInteractor.getTotalPrice();
        // The adapter is notified only if it exists; this path does not call
        // refreshSummaryAdapter.
        if (((QuickOrderFragment) quickOrderCartview).quickOrderSummaryAdapter != null) {
            ((QuickOrderFragment) quickOrderCartview).quickOrderSummaryAdapter.notifyDataSetChanged();
        }

        ((QuickOrderFragment) quickOrderCartview).refreshOrderInfo(selectedCartItem);
        // The numarator_usage analytics event is logged with state true.
        Bundle bundle = new Bundle();
        bundle.putBoolean("state", true);
        // requireContext throws IllegalStateException when the fragment is not attached to a
        // context.
        FirebaseAnalytics.getInstance(((QuickOrderFragment) quickOrderCartview).requireContext()).logEvent("numarator_usage", bundle);

    }

}
