/*
 * Rebuilds the shared static list AppData.ORDER_CART_ITEM_LIST from a stored order. Each order
 * item becomes an OrderCartItem that holds its meal or menu, its options and products grouped by
 * prop item id, its quantities divided by 1000, and prices taken from the meal or menu history.
 * The type string then chooses a follow-up. "DeleteOrder" lowers meal stock, writes stock history
 * and refreshes the fragment. "Print" copies the cart and prints on a background thread. Any other
 * value only rebuilds the list.
 */
package com.fenmeria.activity.activeorders;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.BuildConfig;
import com.fenmeria.R;
import com.fenmeria.activity.quickorder.OrderCartItem;
import com.fenmeria.activity.quickorder.OrderContentDetail;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.StockHistoryModel;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActiveOrdersPresenter {

  public final ActiveOrdersInteractor activeOrdersInteractor;
  /**
   * Typed as the interface, but createOrderCartItemListFromOrder casts it to ActiveOrdersFragment,
   * so any other implementation fails with a ClassCastException there.
   */
  public ActiveOrdersView activeOrdersView;

  public ActiveOrdersPresenter(
          ActiveOrdersInteractor activeOrdersInteractor,
          ActiveOrdersView view) {
    this.activeOrdersInteractor = activeOrdersInteractor;
    this.activeOrdersView = view;
  }

  /**
   * type must be non-null, since equals is called on it after the list is built.
   */
  public void createOrderCartItemListFromOrder(Order order, String type) {
    activeOrdersInteractor.inject();

    // The list is shared static state, so it is emptied first and ends up holding only this
    // order's items.
    AppData.ORDER_CART_ITEM_LIST.clear();
    List<Order.OrderItem> orderItemList = order.getOrderItemList();
    // An order that arrives with an empty item list has its items reloaded by id from the order
    // service instead.
    if(order.getOrderItemList().size()==0){
      orderItemList = activeOrdersInteractor.orderService.getOrderItemListByOrderId(order.getId());
    }
    for (Order.OrderItem orderItem : orderItemList) {
      OrderCartItem orderCartItem = new OrderCartItem();
      OrderContentDetail orderContentDetail = new OrderContentDetail();
      OrderProduct orderProduct = new OrderProduct();
      // Only type 1 is a meal; every other value is handled as a menu.
      if (orderItem.getType() == 1) { //meal
        orderProduct.type=1;
        Meal meal = activeOrdersInteractor.mealService.getMeal(orderItem.getItemId());
        orderProduct.object=meal;
      } else { //menu
        orderProduct.type=0;
        Menu menu = activeOrdersInteractor.menuService.getMenu(orderItem.getItemId());
        orderProduct.object=menu;
      }
      //Create content List of an orderItem
      ArrayList<OrderContentDetail.ContentItem> contentItemList = new ArrayList<>();
      // Collects the distinct prop item ids from the products and then the options, in first-seen
      // order. The inner scan drops repeats, so ids 4, 4, 7 give two content items, 4 and 7.
      for (Order.OrderItem.OrderItemProduct orderItemProduct : orderItem.getOrderItemProductList()) {
        OrderContentDetail.ContentItem contentItem = new OrderContentDetail.ContentItem();
        contentItem.itemId = orderItemProduct.getPropItemId();
        boolean isExists = false;
        for (OrderContentDetail.ContentItem content : contentItemList) {
          if (content.itemId == contentItem.itemId) {
            isExists = true;
          }
        }
        if (!isExists)
          contentItemList.add(contentItem);
      }

      for (Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
        OrderContentDetail.ContentItem contentItem = new OrderContentDetail.ContentItem();
        contentItem.itemId = orderItemOption.getPropItemId();
        boolean isExists = false;
        for (OrderContentDetail.ContentItem content : contentItemList) {
          if (content.itemId == contentItem.itemId) {
            isExists = true;
          }
        }
        if (!isExists)
          contentItemList.add(contentItem);
      }
      // Each distinct id gets every option and product carrying that id. An id that appears only
      // among the options ends up with an empty product list.
      for(OrderContentDetail.ContentItem contentItem:contentItemList){
        ArrayList<OrderContentDetail.ContentItem.ContentOptions> contentOptionList = new ArrayList<>();
        for (Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
          if(contentItem.itemId==orderItemOption.getPropItemId()){
            OrderContentDetail.ContentItem.ContentOptions contentOption = new OrderContentDetail.ContentItem.ContentOptions();
            contentOption.propName  = orderItemOption.getPropName();
            if(orderItem.getType()==1){
              contentOption.propPrice  = orderItemOption.getPropPrice();
            }else{
              contentOption.propPrice  = orderItemOption.getPropPrice();
            }
            contentOption.propType  = orderItemOption.getPropType();
            contentOptionList.add(contentOption);
          }
        }
        contentItem.contentOptions = contentOptionList;
        ArrayList<OrderContentDetail.ContentItem.ContentProducts> contentProductList = new ArrayList<>();
        for (Order.OrderItem.OrderItemProduct orderItemProduct : orderItem.getOrderItemProductList()) {
          if(contentItem.itemId==orderItemProduct.getPropItemId()){
            OrderContentDetail.ContentItem.ContentProducts contentProduct = new OrderContentDetail.ContentItem.ContentProducts();
            contentProduct.extraPrice  = orderItemProduct.getExtraPrice();
            // Each content product holds a Meal fetched afresh by its meal id. The menu branch of
            // the stock update below reads this meal's id.
            Meal meal = activeOrdersInteractor.mealService.getMeal(orderItemProduct.getMealId());
            contentProduct.meal = meal;
            contentProductList.add(contentProduct);
          }
        }
        contentItem.contentProducts = contentProductList;
      }
      orderContentDetail.contentItems = contentItemList;
      orderCartItem.orderProduct = orderProduct;
      orderCartItem.orderContentDetail = orderContentDetail;
      orderCartItem.position = orderItem.getPosition();
      // mainquantity leaves out the ikram and zayi amounts. For example, quantity 3000, ikram 1000
      // and zayi 0 give (3000 - 1000 - 0) / 1000 = 2, while quantity below gives 3.
      orderCartItem.mainquantity =  (orderItem.getQuantity()- orderItem.getIkram()- orderItem.getZayi()) / 1000;
      orderCartItem.quantity = orderItem.getQuantity()  / 1000;
      orderCartItem.paidquantity = orderItem.getPaidQuantity()  / 1000;
      orderCartItem.readyquantity = orderItem.getReadyQuantity()  / 1000;
      orderCartItem.ikramquantity = orderItem.getIkram() / 1000;
      orderCartItem.zayiquantity = orderItem.getZayi() / 1000;
      if (orderItem.getType() == 1) { //meal
        // Prices come from the history entry matching both the item id and getItemHistoryId, not
        // from the live Meal fetched above.
        MealHistory mealHistory = activeOrdersInteractor.mealService.getMealFromHistory(orderItem.getItemId(),orderItem.getItemHistoryId());
        double itemTotalOptionPrice = 0;
        for(Order.OrderItem.OrderItemOption orderItemOption: orderItem.getOrderItemOptionList()) {
          // Option prices are divided by 100.0, so options of 150 and 250 give a unit option price
          // of 4.0.
          itemTotalOptionPrice += orderItemOption.getPropPrice() / 100.0;
        }
        // A unit price of 12.0 with quantity 2000 gives 12.0 * 2000 / 1000.0 = 24.0. The quantity
        // here includes ikram and zayi.
        orderCartItem.totalPrice = mealHistory.getPrice() * (orderItem.getQuantity()) / 1000.0;
        orderCartItem.totaldiscountPrice = mealHistory.getDiscountPrice() * (orderItem.getQuantity()) / 1000.0;
        orderCartItem.unitPrice = mealHistory.getPrice();
        orderCartItem.unitdiscountPrice = mealHistory.getDiscountPrice();
        orderCartItem.unitoptionPrice = itemTotalOptionPrice;
        orderCartItem.optionPrice = itemTotalOptionPrice * (orderItem.getQuantity())  / 1000.0;
      } else {
        MenuHistory menuHistory = activeOrdersInteractor.menuService.getMenuFromHistory(orderItem.getItemId(),orderItem.getItemHistoryId());
        double itemTotalOptionPrice = 0;
        for(Order.OrderItem.OrderItemOption orderItemOption: orderItem.getOrderItemOptionList()) {
          itemTotalOptionPrice += orderItemOption.getPropPrice() / 100.0;
        }
        // Menus also add each product's extra price, divided by 100.0, into the same unit option
        // price.
        for(Order.OrderItem.OrderItemProduct orderItemProduct: orderItem.getOrderItemProductList()) {
          itemTotalOptionPrice += orderItemProduct.getExtraPrice() / 100.0;
        }
        orderCartItem.totalPrice = menuHistory.getPrice() * (orderItem.getQuantity()) / 1000.0;
        orderCartItem.totaldiscountPrice = menuHistory.getDiscountPrice() * (orderItem.getQuantity()) / 1000.0;
        orderCartItem.unitPrice = menuHistory.getPrice();
        orderCartItem.unitdiscountPrice = menuHistory.getDiscountPrice();
        orderCartItem.unitoptionPrice = itemTotalOptionPrice;
        orderCartItem.optionPrice = itemTotalOptionPrice * (orderItem.getQuantity()) / 1000.0;

      }
      AppData.ORDER_CART_ITEM_LIST.add(orderCartItem);
    }
    // Throws a ClassCastException if the view is not an ActiveOrdersFragment. requireNonNull
    // throws a NullPointerException if the view is null.
    ActiveOrdersFragment activeOrdersView = (ActiveOrdersFragment) this.activeOrdersView;
    Objects.requireNonNull(activeOrdersView);
    if(type.equals("DeleteOrder")){

      // Read from the fragment. It is used below only for its id, to reload the items for stock
      // history.
      Order orderForDeletion = activeOrdersView.orderForDeletion;
      ActiveOrdersInteractor interactor = this.activeOrdersInteractor;
      interactor.inject();
      // Adjust stock of the meals in the cart (directly or via menu contents)
      for (OrderCartItem orderCartItem : AppData.ORDER_CART_ITEM_LIST) {
        OrderProduct orderProduct = orderCartItem.orderProduct;
        // A meal's stock changes only when it is tracked (non-null) and either minus stock is
        // allowed or the current stock is above zero. Stock 5 with quantity 2 becomes 3. The
        // change is written to the local database.
        if (orderProduct.type == 1) { //meal
          Meal meal = (Meal) orderProduct.object;
          if (meal.getStockNumber() != null) {
            if (AppData.minusStokState || meal.getStockNumber().intValue() > 0) {
              meal.setStockNumber(meal.getStockNumber().intValue() - (int) orderCartItem.quantity);
              interactor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.getAction());
            }
          }
        } else if (orderCartItem.orderContentDetail.contentItems.size() > 0) { //menu
          for (OrderContentDetail.ContentItem contentItem : orderCartItem.orderContentDetail.contentItems) {
            if (contentItem.contentProducts.size() > 0) {
              for (OrderContentDetail.ContentItem.ContentProducts contentProduct : contentItem.contentProducts) {
                // The meal is reloaded by id, so repeated meals inside a menu see earlier
                // decrements. Each one is lowered by the whole cart item's quantity.
                Meal meal = interactor.mealService.getMeal(contentProduct.meal.getId());
                if (meal.getStockNumber() != null) {
                  if (AppData.minusStokState || meal.getStockNumber().intValue() > 0) {
                    meal.setStockNumber(meal.getStockNumber().intValue() - (int) orderCartItem.quantity);
                    interactor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.getAction());
                  }
                }
              }
            }
          }
        }
      }
      // Record the resulting stock levels in the stock history
      for (Order.OrderItem orderItem : interactor.orderService.getOrderItemListByOrderId(orderForDeletion.getId())) {
        // Items are fetched again from the order service by the deleted order's id. One history
        // row per tracked meal records its stock after the adjustment above.
        if (orderItem.getType() == 1) { //meal
          Meal meal = interactor.mealService.getMeal(orderItem.getItemId());
          if (meal.getStockNumber() != null) {
            StockHistoryModel stockHistoryModel = new StockHistoryModel(-1L, orderItem.getItemId(), meal.getStockNumber().intValue(), new Date(System.currentTimeMillis()));
            interactor.stockHistoryService.insert(stockHistoryModel, Constants.DataOperationAction.LOCALDB.getAction());
          }
        } else if (orderItem.getOrderItemProductList().size() > 0) { //menu
          for (Order.OrderItem.OrderItemProduct orderItemProduct : orderItem.getOrderItemProductList()) {
            Meal meal = interactor.mealService.getMeal(orderItemProduct.getMealId());
            if (meal.getStockNumber() != null) {
              StockHistoryModel stockHistoryModel = new StockHistoryModel(-1L, orderItemProduct.getMealId(), meal.getStockNumber().intValue(), new Date(System.currentTimeMillis()));
              interactor.stockHistoryService.insert(stockHistoryModel, Constants.DataOperationAction.LOCALDB.getAction());
            }
          }
        }
      }
      // Refreshes the pager and the payment text for the tab at the current pager position, whose
      // title must be present in mTabs.
      activeOrdersView.mViewPager.getAdapter().notifyDataSetChanged();
      activeOrdersView.configureTxtPaymentInfo(activeOrdersView.mViewPagerPosition, activeOrdersView.mTabs.get(activeOrdersView.mViewPagerPosition).mTitle.toString());
      // The REPOS, REPOS_PLAY_STORE and WAITER flavors show the order label; every other flavor
      // shows the sale label.
      if(BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())|| BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.WAITER.getDescription())){
        activeOrdersView.txt_active_orders_info.setText(R.string.Order_Info);
      }else{
        activeOrdersView.txt_active_orders_info.setText(R.string.Sale_Info);
      }
      if(AppData.screenSize < AppData.screenSizeLimit) //it's an small screen probably a mobile device
        activeOrdersView.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
      // The report layout is shown after the adjustments and history writes above have run on this
      // thread.
      activeOrdersView.llReport.setVisibility(View.VISIBLE);
    }else if(type.equals("Print")){
      // Everything the print task needs is read here on the calling thread, before the task is
      // submitted; the cart items are copied, so a rebuild of the shared list meanwhile does not
      // reach the print.
      List<OrderCartItem> cartItems = new ArrayList<>(AppData.ORDER_CART_ITEM_LIST);
      // Table history is looked up on this thread through the selected order's table history id.
      // This fails if no order is selected.
      MealTableHistory mealTableHistory = activeOrdersView.tableService.getTableHistoryWithHID(activeOrdersView.orderselected.getTableHistoryId());
      FragmentActivity activity = activeOrdersView.requireActivity();
      Order orderselected = activeOrdersView.orderselected;
      PocketOrder pocketOrderselected = activeOrdersView.pocketOrderselected;
      ActiveOrdersInteractor activeOrdersInteractor = this.activeOrdersInteractor;
      activeOrdersInteractor.inject();
      // Each print creates its own single-thread executor. shutdown lets the submitted task
      // finish, then releases the thread without blocking the caller.
      ExecutorService executor = Executors.newSingleThreadExecutor();
      executor.submit(() -> {
        try {
          activeOrdersInteractor.printOrder(orderselected,pocketOrderselected, mealTableHistory, activity, cartItems);
        } catch (Exception e) {
          // A failed print is only logged. Nothing is reported back to the view.
          Log.e("ActiveOrdersPresenter", "Printing order failed", e);
        }
      });
      executor.shutdown();
    }
  }
}
