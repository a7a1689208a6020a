/*
 * Gathers service instances from the application's Dagger component and passes print requests for
 * a stored order to a runnable from the quick order package. inject() fills the service fields and
 * must run before anything that reads them, because the fields stay null until then. printOrder
 * hands this interactor, an action string and the order data to that runnable and runs it at once.
 */
package com.fenmeria.activity.activeorders;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.quickorder.OrderCartItem;
import com.fenmeria.activity.quickorder.QuickOrderInteractor$$ExternalSyntheticLambda18;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.StockHistoryServiceImpl;
import com.fenmeria.services.UserService;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ActiveOrdersInteractor {
  /**
   * Per-class SLF4J logger; it is created with the instance and needs no injection.
   */
  public final Logger log = LoggerFactory.getLogger(ActiveOrdersInteractor.class);
  /**
   * All service fields below are null until inject() assigns them.
   */
  public OrderService orderService;
  public SettingsService settingsService;
  public MealService mealService;
  public MenuService menuService;
  public RestaurantDataService restaurantDataService;
  public UserService userService;
  public PropertyService propertyService;
  public StockHistoryServiceImpl stockHistoryService;

  public final void inject() {
    // The component is read from static application state, so inject() depends on the application
    // having set it up first.
    AppComponent component = AppData.mainApplication.component;
    // Fails fast with a NullPointerException when no component exists, instead of failing later on
    // a null service.
    Objects.requireNonNull(component);
    // Throws ClassCastException if the component is any AppComponent implementation other than
    // DaggerAppComponent.
    DaggerAppComponent appComponent = (DaggerAppComponent) component;
    this.orderService = appComponent.getOrderService();
    // Some services are only provisioned here, their instances are not kept
    appComponent.getCustomerService();
    this.settingsService = appComponent.getSettingsService();
    appComponent.getTableService();
    this.mealService = appComponent.getMealService();
    this.menuService = appComponent.getMenuService();
    appComponent.getPocketOrderService();
    this.restaurantDataService = appComponent.getRestaurantDataService();
    this.userService = appComponent.getUserService();
    appComponent.getKeyboardAmountService();
    this.propertyService = appComponent.getPropertyService();
    this.stockHistoryService = appComponent.getStockHistoryService();
  } // End inject()

  /**
   * Prints a stored order on the cash and the kitchen printer, the same job the active orders
   * screen runs for "Print". The caller hands the order's items as cartItems, a copy of
   * AppData.ORDER_CART_ITEM_LIST. This runs on the calling thread.
   */
  public final void printOrder(Order order, PocketOrder pocketOrder, MealTableHistory mealTableHistory,
                               FragmentActivity activity, List<OrderCartItem> cartItems) {
    // This interactor is passed along so the runnable can reach the injected services, and "Print"
    // selects the action it performs; calling run() directly means printOrder returns only after
    // the runnable finishes.
    new QuickOrderInteractor$$ExternalSyntheticLambda18(this, "Print", order, pocketOrder, mealTableHistory,
            activity, cartItems).run();
  }
} // End ActiveOrdersInteractor
