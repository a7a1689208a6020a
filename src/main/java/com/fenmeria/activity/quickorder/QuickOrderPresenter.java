/*
 * Turns the shared cart in AppData.ORDER_CART_ITEM_LIST into Order objects, rebuilds cart lines
 * from stored orders, and drives the quick-order screen after each step. The building methods walk
 * every cart line. They scale quantities to integer thousandths, add option and product rows and
 * sum profit, and for courier and table orders they also lower local stock and collect critical
 * meals. Edit-history rows are then attached, and the interactor's services store, print and
 * confirm the order. Much of the input and output is static state in AppData and
 * QuickOrderFragment (price, discount and tax amounts, customer, courier id, payment code, lending
 * flag, payment amounts), which must be set before these methods run. The callbacks cast the view
 * to QuickOrderFragment and rewrite its labels, amount fields and fragment stack directly, and
 * most service calls go through quickOrderInteractor after its inject() call.
 */
package com.fenmeria.activity.quickorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.google.firebase.auth.FirebaseAuth;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.User;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.KeyboardAmountService;
import com.fenmeria.services.LicenceService;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PlayStoreHistoryService;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.services.SurveyService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.DynamicLinkUtil;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Receives the interactor's completion callbacks as its OnProcessFinishedListener. Every method
 * that touches the screen casts quickOrderView to QuickOrderFragment and reads that fragment's
 * public fields and static payment amounts directly, so a view of any other type fails with a
 * ClassCastException at the first such call.
 */
public class QuickOrderPresenter implements QuickOrderInteractor.OnProcessFinishedListener {
    /**
     * Public and not final; every screen update reads it at call time, so whatever view it holds
     * at that moment receives the cast and the updates.
     */
    public QuickOrderView quickOrderView;
    /**
     * The interactor supplies the services the order methods actually call (mealService,
     * menuService, orderService, userService and others), which is why most methods call its
     * inject() before reaching them.
     */
    public final QuickOrderInteractor quickOrderInteractor;
    @Inject
    public MealCategoryService mealCategoryService;
    @Inject
    public SettingsService settingsService;
    @Inject
    public LicenceService licenceService;
    @Inject
    public PlayStoreHistoryService playStoreHistoryService;
    @Inject
    public OrderService orderService;
    @Inject
    public PropertyService propertyService;
    @Inject
    public MealService mealService;
    @Inject
    public PocketOrderService pocketOrderService;
    @Inject
    public CustomerService customerService;
    @Inject
    public TableService tableService;
    @Inject
    public StockHistoryService stockHistoryService;
    @Inject
    public RestaurantDataService restaurantDataService;
    @Inject
    public SystemStatusService systemStatusService;
    @Inject
    public UserService userService;
    @Inject
    public SurveyService surveyService;
    @Inject
    public KeyboardAmountService keyboardAmountService;

    /**
     * Stores the view and interactor, then copies each service out of the application component.
     * AppData.mainApplication and its component must already be set; a null at either point throws
     * NullPointerException here, before any order method can run.
     */
    public QuickOrderPresenter(QuickOrderView quickOrderView, QuickOrderInteractor quickOrderInteractor) {
        this.quickOrderView = quickOrderView;
        this.quickOrderInteractor = quickOrderInteractor;
        mealCategoryService = AppData.mainApplication.component.getMealCategoryService();
        settingsService = AppData.mainApplication.component.getSettingsService();
        licenceService = AppData.mainApplication.component.getLicenceService();
        playStoreHistoryService = AppData.mainApplication.component.getPlayStoreHistoryService();
        orderService = AppData.mainApplication.component.getOrderService();
        propertyService = AppData.mainApplication.component.getPropertyService();
        mealService = AppData.mainApplication.component.getMealService();
        pocketOrderService = AppData.mainApplication.component.getPocketOrderService();
        customerService = AppData.mainApplication.component.getCustomerService();
        tableService = AppData.mainApplication.component.getTableService();
        stockHistoryService = AppData.mainApplication.component.getStockHistoryService();
        restaurantDataService = AppData.mainApplication.component.getRestaurantDataService();
        systemStatusService = AppData.mainApplication.component.getSystemStatusService();
        userService = AppData.mainApplication.component.getUserService();
        surveyService = AppData.mainApplication.component.getSurveyService();
        keyboardAmountService = AppData.mainApplication.component.getKeyboardAmountService();
    }


    /**
     * Builds a completed order from the cart and the payment split in orderData, then parks it in
     * AppData.orderStack instead of storing it through orderService. Unlike the insert methods it
     * neither changes stock nor collects critical meals, and after the push it resets the cart and
     * refreshes the stack menu on the fragment.
     */
    public void addOrdertoStack(OrderData orderData) {
        // Runs before the cart walk because the loop reads mealService, propertyService,
        // menuService and userService through the interactor rather than through this presenter's
        // own fields.
        quickOrderInteractor.inject();
        ArrayList<Order.OrderItem> orderItems = new ArrayList<>();
        ArrayList<Order.Payment> payments = new ArrayList<>();
        ArrayList<Order.EditHistory> editHistories = new ArrayList<>();
        // One instant taken once and reused as the created and completed time of the order, of
        // each order item and of each edit-history row, so all rows built in this call carry the
        // same timestamp.
        Date now = new Date(System.currentTimeMillis());
        // Running total of per-line profit across the whole cart, written to the order at the end;
        // meal lines add their own margin, menu lines add the sum over their chosen meals.
        double profit = 0.0;
        // Each cart line yields exactly one OrderItem; its options and, for menus, its chosen
        // products become child lists of that item.
        for (OrderCartItem cartItem : AppData.ORDER_CART_ITEM_LIST) {
            // The line's orderProduct.type picks the meal branch or the menu branch; anything
            // isMEAL rejects is treated as a Menu and cast to it.
            if (Constants.productType.isMEAL(cartItem.orderProduct.type)) {
                ArrayList<Order.OrderItem.OrderItemOption> itemOptions = new ArrayList<>();
                ArrayList<Order.OrderItem.OrderItemProduct> itemProducts = new ArrayList<>();
                Meal cartMeal = (Meal) cartItem.orderProduct.object;
                // The meal is read again from mealService by the cart meal's id, and this stored
                // copy, not the cart object, supplies kitchen name, printable flag and the prices
                // used for profit.
                Meal meal = quickOrderInteractor.mealService.getMeal(cartMeal.getId());
                if (cartItem.orderContentDetail.contentItems.size() > 0) {
                    for (OrderContentDetail.ContentItem contentItem : cartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentOptions.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentOptions contentOption : contentItem.contentOptions) {
                                // An option counts as priceable only when its price is above zero:
                                // propPrice 0.0 gives 0 and propPrice 250.0 gives 1; a negative
                                // price also gives 0.
                                int priceable = contentOption.propPrice > 0.0 ? 1 : 0;
                                // The option builder gets the prop item name looked up through
                                // propertyService, the cart position, the option's name and price,
                                // and the line quantity in thousandths, and is then handed with
                                // the option's propType and itemOptions to the helper. Quantity
                                // 1.5 becomes 1500, and 0.3335 truncates to 333.
                                GeneratedOutlineSupport.addOptionWithPropType(GeneratedOutlineSupport.newOrderItemOptionBuilder(-1L, -1L)
                                        .orderId(-1L).propItemId(contentItem.itemId)
                                        .propItemName(quickOrderInteractor.propertyService.getPropItem(contentItem.itemId)
                                                .getName()).position(cartItem.position).priceable(priceable)
                                        .propName(contentOption.propName).propPrice(contentOption.propPrice)
                                        .propQuantity((int) (cartItem.quantity * 1000.0)),
                                        contentOption.propType, (ArrayList) itemOptions);
                            }
                        }
                    }
                }
                // Kitchen name and printable flag come from the stored meal and travel with the
                // item into setPositionPrintableOriginType below.
                String kitchenName = meal.getKitchenName();
                int printable = meal.getPrintable();
                double itemProfit = 0.0;
                // Profit is only computed when a purchase price is set; otherwise the line adds 0.
                // The sale price prefers a positive discount price. Example: price 50, discount
                // price 40, purchase price 25 and quantity 2 give (40 - 25) * 2 = 30.
                if (meal.getPurchasePrice() != 0.0) {
                    double salePrice = meal.getDiscountPrice() > 0.0 ? meal.getDiscountPrice() : meal.getPrice();
                    itemProfit = (salePrice - meal.getPurchasePrice()) * cartItem.quantity;
                }
                profit += itemProfit;
                // Quantities are stored as integer thousandths with the fraction truncated:
                // quantity 2.5 becomes 2500, paid 1.0 becomes 1000, ikram 0.5 becomes 500. Ready
                // quantity always starts at 0 for a new item.
                Order.OrderItemBuilder itemBuilder = GeneratedOutlineSupport.newOrderItemBuilder(-1L, -1L).itemId(meal.getId())
                        .completed(now).quantity((int) (cartItem.quantity * 1000.0)).readyQuantity(0)
                        .paidQuantity((int) (cartItem.paidquantity * 1000.0)).ikram((int) (cartItem.ikramquantity * 1000.0));
                // Meal items pass the meal's printable flag, its kitchen name and 1 as the last
                // argument, whereas menu items further down pass 1, an empty kitchen name and 0.
                // The item history id comes from getMaxMealHistroyId;
                // createOrderCartItemListFromOrder later hands that id to getMealFromHistory to
                // recover the prices.
                orderItems.add(GeneratedOutlineSupport.setPositionPrintableOriginType(GeneratedOutlineSupport.setZayiAndProfit((int) cartItem.zayiquantity,
                        1000, itemBuilder, itemProfit), cartItem.position, printable, kitchenName, 1)
                        .itemHistoryId(quickOrderInteractor.mealService.getMaxMealHistroyId(meal.getId()))
                        .orderItemOptionList(itemOptions).orderItemProductList(itemProducts).build());
            } else {
                // Menu lines have no stock or kitchen data of their own here; their profit is the
                // sum over the meals picked inside the menu, and their products and options are
                // built per content item.
                Menu menu = (Menu) cartItem.orderProduct.object;
                ArrayList<Order.OrderItem.OrderItemOption> itemOptions = new ArrayList<>();
                ArrayList<Order.OrderItem.OrderItemProduct> itemProducts = new ArrayList<>();
                // Local to this cart line and reset for every menu, so one menu's profit never
                // leaks into the next.
                double menuProfit = 0.0;
                if (cartItem.orderContentDetail.contentItems.size() > 0) {
                    for (OrderContentDetail.ContentItem contentItem : cartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentProducts.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentProducts contentProduct : contentItem.contentProducts) {
                                // In this method the meal carried in the cart is used as it
                                // stands, without reloading it, and only for profit and ids; no
                                // stock is touched.
                                Meal meal = contentProduct.meal;
                                if (meal.getPurchasePrice() != 0.0) {
                                    double salePrice = meal.getDiscountPrice() > 0.0 ? meal.getDiscountPrice() : meal.getPrice();
                                    // Each chosen meal adds its own margin times the menu line's
                                    // quantity. Example: margins 10 and 5 with quantity 2 give 20
                                    // + 10 = 30.
                                    menuProfit = (salePrice - meal.getPurchasePrice()) * cartItem.quantity + menuProfit;
                                }
                                // One product row per chosen meal, named after the menu content
                                // item from menuService, with propType 0, the extra price as
                                // carried in the cart, and the id from getMaxMealHistroyId for the
                                // chosen meal.
                                itemProducts.add(new Order.OrderItem.OrderItemProductBuilder().id(-1L).orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemName(quickOrderInteractor.menuService.getMenuItem(contentItem.itemId)
                                                .getName()).propItemId(contentItem.itemId).mealId(contentProduct.meal.getId())
                                        .extraPrice(contentProduct.extraPrice).propType(0).position(cartItem.position)
                                        .mealHistoryId(quickOrderInteractor.mealService.getMaxMealHistroyId(contentProduct.meal.getId()))
                                        .build());
                            }
                        }
                        // Menu options are built like meal options, except that the prop item name
                        // comes from menuService.getMenuItem instead of
                        // propertyService.getPropItem.
                        if (contentItem.contentOptions.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentOptions contentOption : contentItem.contentOptions) {
                                int priceable = contentOption.propPrice > 0.0 ? 1 : 0;
                                GeneratedOutlineSupport.addOptionWithPropType(GeneratedOutlineSupport.newOrderItemOptionBuilder(-1L, -1L)
                                        .orderId(-1L).propItemId(contentItem.itemId)
                                        .propItemName(quickOrderInteractor.menuService.getMenuItem(contentItem.itemId)
                                                .getName()).position(cartItem.position).priceable(priceable)
                                        .propName(contentOption.propName).propPrice(contentOption.propPrice)
                                        .propQuantity((int) (cartItem.quantity * 1000.0)),
                                        contentOption.propType, (ArrayList) itemOptions);
                            }
                        }
                    }
                    // Added once per menu after all its content items; a menu with no content
                    // items never enters this block, and its menuProfit stays 0 in that case
                    // anyway.
                    profit += menuProfit;
                }
                // Same thousandths scaling as for meals; the menu item then records the id from
                // getMaxMenuHistroyId, which createOrderCartItemListFromOrder passes to
                // getMenuFromHistory.
                Order.OrderItemBuilder itemBuilder = GeneratedOutlineSupport.newOrderItemBuilder(-1L, -1L).itemId(menu.getId())
                        .completed(now).quantity((int) (cartItem.quantity * 1000.0)).readyQuantity(0)
                        .paidQuantity((int) (cartItem.paidquantity * 1000.0)).ikram((int) (cartItem.ikramquantity * 1000.0));
                orderItems.add(GeneratedOutlineSupport.setPositionPrintableOriginType(GeneratedOutlineSupport.setZayiAndProfit((int) cartItem.zayiquantity,
                        1000, itemBuilder, menuProfit), cartItem.position, 1, "", 0)
                        .itemHistoryId(quickOrderInteractor.menuService.getMaxMenuHistroyId(menu.getId()))
                        .orderItemOptionList(itemOptions).orderItemProductList(itemProducts).build());
            }
        }
        // Payment rows follow from which of the three amounts are non-zero, and a cash row, when
        // present, always absorbs remainingAmoount. If cash, credit and ticket are all 0, none of
        // the branches below matches, the order gets an empty payment list and remainingAmoount is
        // ignored.
        double cashPaymentAmount = orderData.cashPaymentAmount;
        double creditPaymentAmount = orderData.creditPaymentAmount;
        double ticketPaymentAmount = orderData.ticketPaymentAmount;
        double remainingAmoount = orderData.remainingAmoount;
        // Cash branch: one cash row for cash plus remainder (cash 30 and remaining 20 give a row
        // of 50), then a credit row and a ticket row only for those amounts that are non-zero.
        if (cashPaymentAmount != 0.0) {
            Order.PaymentBuilder cashBuilder = new Order.PaymentBuilder().userName(AppData.user.getUsername())
                    .amount(cashPaymentAmount + remainingAmoount);
            GeneratedOutlineSupport.addPaymentWithId(GeneratedOutlineSupport.setPaymentTypeAndOrderId(Constants.PaymentTypeCode.CASH,
                    cashBuilder, -1L), -1L, (ArrayList) payments);
            if (creditPaymentAmount != 0.0) {
                Order.PaymentBuilder creditBuilder = new Order.PaymentBuilder().userName(AppData.user.getUsername())
                        .amount(creditPaymentAmount);
                GeneratedOutlineSupport.addPaymentWithId(GeneratedOutlineSupport.setPaymentTypeAndOrderId(Constants.PaymentTypeCode.CREDIT_CARD,
                        creditBuilder, -1L), -1L, (ArrayList) payments);
            }
            if (ticketPaymentAmount != 0.0) {
                Order.PaymentBuilder ticketBuilder = new Order.PaymentBuilder().userName(AppData.user.getUsername())
                        .amount(ticketPaymentAmount);
                // Ticket rows take their type code from AppData.payment_code, the value
                // selectExternalPayment stores when the user picks a payment type, so that choice
                // has to be made before the order is built.
                payments.add(GeneratedOutlineSupport.buildPayment(ticketBuilder.paymentTypeCode(AppData.payment_code),
                        -1L, -1L));
            }
        } else if (creditPaymentAmount != 0.0 && ticketPaymentAmount == 0.0) {
            if (remainingAmoount != 0.0) {
                Order.PaymentBuilder cashBuilder = new Order.PaymentBuilder().userName(AppData.user.getUsername())
                        .amount(cashPaymentAmount + remainingAmoount);
                GeneratedOutlineSupport.addPaymentWithId(GeneratedOutlineSupport.setPaymentTypeAndOrderId(Constants.PaymentTypeCode.CASH,
                        cashBuilder, -1L), -1L, (ArrayList) payments);
            }
            Order.PaymentBuilder creditBuilder = new Order.PaymentBuilder().userName(AppData.user.getUsername())
                    .amount(creditPaymentAmount);
            GeneratedOutlineSupport.addPaymentWithId(GeneratedOutlineSupport.setPaymentTypeAndOrderId(Constants.PaymentTypeCode.CREDIT_CARD,
                    creditBuilder, -1L), -1L, (ArrayList) payments);
        } else if (creditPaymentAmount == 0.0 && ticketPaymentAmount != 0.0) {
            if (remainingAmoount != 0.0) {
                Order.PaymentBuilder cashBuilder = new Order.PaymentBuilder().userName(AppData.user.getUsername())
                        .amount(cashPaymentAmount + remainingAmoount);
                GeneratedOutlineSupport.addPaymentWithId(GeneratedOutlineSupport.setPaymentTypeAndOrderId(Constants.PaymentTypeCode.CASH,
                        cashBuilder, -1L), -1L, (ArrayList) payments);
            }
            Order.PaymentBuilder ticketBuilder = new Order.PaymentBuilder().userName(AppData.user.getUsername())
                    .amount(ticketPaymentAmount);
            payments.add(GeneratedOutlineSupport.buildPayment(ticketBuilder.paymentTypeCode(AppData.payment_code),
                    -1L, -1L));
        } else if (creditPaymentAmount != 0.0 && ticketPaymentAmount != 0.0) {
            if (remainingAmoount != 0.0) {
                Order.PaymentBuilder cashBuilder = new Order.PaymentBuilder().userName(AppData.user.getUsername())
                        .amount(cashPaymentAmount + remainingAmoount);
                GeneratedOutlineSupport.addPaymentWithId(GeneratedOutlineSupport.setPaymentTypeAndOrderId(Constants.PaymentTypeCode.CASH,
                        cashBuilder, -1L), -1L, (ArrayList) payments);
            }
            Order.PaymentBuilder creditBuilder = new Order.PaymentBuilder().userName(AppData.user.getUsername())
                    .amount(creditPaymentAmount);
            payments.add(GeneratedOutlineSupport.setPaymentTypeAndOrderId(Constants.PaymentTypeCode.CREDIT_CARD, creditBuilder, -1L)
                    .id(-1L).build());
            Order.PaymentBuilder ticketBuilder = new Order.PaymentBuilder().userName(AppData.user.getUsername())
                    .amount(ticketPaymentAmount);
            payments.add(GeneratedOutlineSupport.buildPayment(ticketBuilder.paymentTypeCode(AppData.payment_code),
                    -1L, -1L));
        }
        // Every edit-history row of this order uses the INSERT action and the user history id from
        // getMaxUserHistroyId for AppData.user, so AppData.user must be set.
        Constants.Action action = Constants.Action.INSERT;
        // The ORDER_COMPLETED entry is always written first; discount and ikram entries follow
        // only when they apply.
        editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L)
                .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                .detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.getCode()).completed(now)
                .actionId(action.getCode()).build());
        Order.Discount discount = orderData.discount;
        // A discount entry is logged only for a non-null discount with a positive amount; a
        // discount object with amount 0 is still attached to the order below but leaves no history
        // row.
        if (discount != null && discount.getAmount() > 0.0) {
            editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L)
                    .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                    .detailCode(Constants.OrderDetailCode.DISCOUNT_ADDED.getCode()).completed(now)
                    .actionId(action.getCode()).build());
        }
        // The interactor decides whether any complimentary quantity was given; when it says so, an
        // IKRAM_ADDED row is appended.
        if (quickOrderInteractor.isIkramAdded()) {
            editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L)
                    .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                    .detailCode(Constants.OrderDetailCode.IKRAM_ADDED.getCode()).completed(now)
                    .actionId(action.getCode()).build());
        }
        // The total is AppData.price minus AppData.discountAmount plus AppData.taxAmount, e.g. 100
        // - 10 + 8 = 98. Person count is 0, tableHistoryId is -1, and the order type comes from
        // AppData.orderType rather than a fixed code.
        Order order = new OrderBuilder().id(-1L)
                .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId())).created(now)
                .completed(now).localIPAddress(AppData.localIPAddress).orderNote(orderData.note)
                .orderState(Constants.OrderState.ORDER_COMPLETED.getCode())
                .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount).orderType(AppData.orderType)
                .personCount(0).tableHistoryId(-1L).profit(profit).deliveryTime(null).discount(orderData.discount)
                .tax(orderData.tax).paymentList(payments).editHistoryList(editHistories).orderItemList(orderItems)
                .action(action).build();
        // The order only enters the in-memory stack; nothing is written to the local database by
        // this method.
        AppData.orderStack.add(order);
        // Screen cleanup order: the cart is cleared first, then the stack menu is refreshed, a
        // toast confirms, and the partial-payment layout is hidden; llpos3 is shown again only in
        // landscape.
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        quickOrderFragment.cleanOrder();
        quickOrderFragment.setstackMenu();
        GeneratedOutlineSupport.showToast(R.string.orderaddedtoStack, quickOrderFragment.getContext(), 0);
        quickOrderFragment.llpartial.setVisibility(View.GONE);
        if (quickOrderFragment.isOrientationLandscape()) {
            quickOrderFragment.llpos3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation before discarding the cart. Only the confirm button clears the order;
     * cancel just closes the dialog.
     */
    public void clearOrder(Activity activity) {
        // Builds a two-button dialog from dialog_2button; the three views are looked up on the
        // inflated layout, so that layout must contain txtMessage, confirm_button and
        // cancel_button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        View view = GeneratedOutlineSupport.inflateDialogView(activity, R.layout.dialog_2button, null, builder);
        TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        Button confirmButton = (Button) view.findViewById(R.id.confirm_button);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
        cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        txtMessage.setText(LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message));
        AlertDialog dialog = builder.create();
        // The dialog is created before the listeners are attached so both lambdas can dismiss it;
        // confirm dismisses first and then clears the fragment's order.
        confirmButton.setOnClickListener(v -> {
            dialog.dismiss();
            ((QuickOrderFragment) quickOrderView).cleanOrder();
        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Shows the lending summary for a customer and, on confirm, only raises
     * AppData.isLendingOrder. No order is written here; onSuccessOrderCompleted later reads the
     * flag and records a LendingOrder for the ticket amount.
     */
    public void confirmLendOrder(Activity activity, Customer customer, OrderData orderData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        View view = GeneratedOutlineSupport.inflateDialogView(activity, R.layout.dialog_2button, null, builder);
        TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        Button confirmButton = (Button) view.findViewById(R.id.confirm_button);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
        cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        // The ticket amount is shown as the open remainder and cash plus credit as paid: cash 20,
        // credit 30 and ticket 15 show paid 50 and remain 15.
        double remainAmount = orderData.ticketPaymentAmount;
        double paidAmount = orderData.cashPaymentAmount + orderData.creditPaymentAmount;
        StringBuilder message = new StringBuilder();
        // Customer name line, paid line and remain line, each amount followed by the currency
        // symbol, then a blank line and the confirmation question; customer must be non-null or
        // getName throws.
        message.append(LoginActivity.getStringResources().getString(R.string.customername))
                .append(" ")
                .append(customer.getName())
                .append("\n")
                .append(LoginActivity.getStringResources().getString(R.string.Total_Paid))
                .append(" : ")
                .append(Util.FormatDecimal(paidAmount))
                .append(" ")
                .append(AppData.symbollocale)
                .append("\n")
                .append(LoginActivity.getStringResources().getString(R.string.Remain))
                .append(" : ")
                .append(Util.FormatDecimal(remainAmount))
                .append(" ")
                .append(AppData.symbollocale)
                .append("\n\n")
                .append(LoginActivity.getStringResources().getString(R.string.confirmlendorder));
        txtMessage.setText(message.toString());
        AlertDialog dialog = builder.create();
        // Confirm sets the flag before dismissing; cancel leaves AppData.isLendingOrder as it was,
        // so a flag raised earlier is not cleared by cancelling.
        confirmButton.setOnClickListener(v -> {
            AppData.isLendingOrder = true;
            dialog.dismiss();
        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Brings the cart in line with what a partial payment has covered and mirrors the result into
     * AppData.ORDER_CART_ITEM_LIST_PARTIAL. When paid lines exist, each matching cart line is cut
     * down to its unpaid quantity; otherwise lines with no main quantity are dropped.
     */
    public void createOrderCartItemListForPartialPayment() {
        quickOrderInteractor.inject();
        // A non-empty paid list means a partial payment has been taken and the cart must be
        // reduced by it.
        if (AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.size() != 0) {
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear();
            // An explicit iterator is used so fully paid lines can be removed during the walk
            // without a ConcurrentModificationException.
            Iterator<OrderCartItem> iterator = AppData.ORDER_CART_ITEM_LIST.iterator();
            while (iterator.hasNext()) {
                OrderCartItem cartItem = iterator.next();
                // Cart lines and paid lines are matched by position, so positions must identify
                // cart lines uniquely.
                for (OrderCartItem paidItem : AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID) {
                    if (cartItem.position == paidItem.position) {
                        // paidquantity is replaced by the paid line's value rather than added to
                        // the earlier one.
                        cartItem.paidquantity = paidItem.paidquantity;
                        // Remaining quantity is main quantity minus paid. Example: mainquantity 3,
                        // paid 1, unitPrice 10 and unitoptionPrice 2 give quantity 2, totalPrice
                        // 20 and optionPrice 4.
                        double remainQuantity = cartItem.mainquantity - paidItem.paidquantity;
                        cartItem.quantity = remainQuantity;
                        cartItem.mainquantity = remainQuantity;
                        cartItem.totalPrice = cartItem.unitPrice * remainQuantity;
                        cartItem.totaldiscountPrice = cartItem.unitdiscountPrice * remainQuantity;
                        cartItem.optionPrice = cartItem.unitoptionPrice * remainQuantity;
                        // Complimentary and zayi quantities are reset on every matched line, so
                        // they are not carried into the reduced line.
                        cartItem.ikramquantity = 0.0;
                        cartItem.zayiquantity = 0.0;
                        // Only an exact 0.0 remainder removes the line from the cart.
                        if (remainQuantity == 0.0) {
                            iterator.remove();
                        }
                    }
                }
            }
            // The partial list is rebuilt from the reduced cart and holds the same cart item
            // objects.
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.addAll(AppData.ORDER_CART_ITEM_LIST);
        } else {
            // Nothing paid yet: only lines whose main quantity is 0 are dropped before the partial
            // list is refilled.
            Iterator<OrderCartItem> iterator = AppData.ORDER_CART_ITEM_LIST.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().mainquantity == 0.0) {
                    iterator.remove();
                }
            }
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear();
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.addAll(AppData.ORDER_CART_ITEM_LIST);
        }
    }

    /**
     * Rebuilds AppData.ORDER_CART_ITEM_LIST from a stored order. Each order item becomes a cart
     * line with its content regrouped by property item id, quantities scaled back from
     * thousandths, and prices taken from the meal or menu history record the item points to. Items
     * whose history record cannot be found are left out.
     */
    public void createOrderCartItemListFromOrder(Order order) {
        quickOrderInteractor.inject();
        // The cart is cleared first, so any unsaved lines are lost when an order is loaded.
        AppData.ORDER_CART_ITEM_LIST.clear();
        // Uses the items carried on the order object when there are any, otherwise loads them from
        // orderService by the order id.
        List<Order.OrderItem> orderItems = order.getOrderItemList().size() == 0
                ? quickOrderInteractor.orderService.getOrderItemListByOrderId(order.getId()) : order.getOrderItemList();
        for (Order.OrderItem orderItem : orderItems) {
            OrderCartItem cartItem = new OrderCartItem();
            OrderContentDetail contentDetail = new OrderContentDetail();
            OrderProduct orderProduct = new OrderProduct();
            // Type 1 is read as a meal and every other type as a menu, and the same type is
            // written onto orderProduct.
            if (orderItem.getType() == 1) {
                orderProduct.type = 1;
                orderProduct.object = quickOrderInteractor.mealService.getMeal(orderItem.getItemId());
            } else {
                orderProduct.type = 0;
                orderProduct.object = quickOrderInteractor.menuService.getMenu(orderItem.getItemId());
            }
            // one content item per distinct property item id
            ArrayList<OrderContentDetail.ContentItem> contentItems = new ArrayList<>();
            // Products and options are scanned in turn and each new propItemId opens one content
            // item; duplicates are found by a linear search over the list built so far.
            for (Order.OrderItem.OrderItemProduct itemProduct : orderItem.getOrderItemProductList()) {
                OrderContentDetail.ContentItem contentItem = new OrderContentDetail.ContentItem();
                contentItem.itemId = itemProduct.getPropItemId();
                boolean exists = false;
                for (OrderContentDetail.ContentItem existing : contentItems) {
                    if (existing.itemId == contentItem.itemId) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    contentItems.add(contentItem);
                }
            }
            // Options add their own prop item ids, so a content item can come from products, from
            // options or from both.
            for (Order.OrderItem.OrderItemOption itemOption : orderItem.getOrderItemOptionList()) {
                OrderContentDetail.ContentItem contentItem = new OrderContentDetail.ContentItem();
                contentItem.itemId = itemOption.getPropItemId();
                boolean exists = false;
                for (OrderContentDetail.ContentItem existing : contentItems) {
                    if (existing.itemId == contentItem.itemId) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    contentItems.add(contentItem);
                }
            }
            // Second pass: each content item collects every option and every product whose
            // propItemId matches, keeping their stored order.
            for (OrderContentDetail.ContentItem contentItem : contentItems) {
                ArrayList<OrderContentDetail.ContentItem.ContentOptions> contentOptions = new ArrayList<>();
                for (Order.OrderItem.OrderItemOption itemOption : orderItem.getOrderItemOptionList()) {
                    if (contentItem.itemId == itemOption.getPropItemId()) {
                        OrderContentDetail.ContentItem.ContentOptions contentOption = new OrderContentDetail.ContentItem.ContentOptions();
                        // Options are copied back with their stored propPrice, propName and
                        // propType unchanged.
                        contentOption.propName = itemOption.getPropName();
                        contentOption.propPrice = itemOption.getPropPrice();
                        contentOption.propType = itemOption.getPropType();
                        contentOptions.add(contentOption);
                    }
                }
                contentItem.contentOptions = contentOptions;
                ArrayList<OrderContentDetail.ContentItem.ContentProducts> contentProducts = new ArrayList<>();
                for (Order.OrderItem.OrderItemProduct itemProduct : orderItem.getOrderItemProductList()) {
                    if (contentItem.itemId == itemProduct.getPropItemId()) {
                        OrderContentDetail.ContentItem.ContentProducts contentProduct = new OrderContentDetail.ContentItem.ContentProducts();
                        // Each product gets the extra price as stored and the meal object loaded
                        // by meal id.
                        contentProduct.extraPrice = itemProduct.getExtraPrice();
                        contentProduct.meal = quickOrderInteractor.mealService.getMeal(itemProduct.getMealId());
                        contentProducts.add(contentProduct);
                    }
                }
                contentItem.contentProducts = contentProducts;
            }
            contentDetail.contentItems = contentItems;
            cartItem.orderProduct = orderProduct;
            cartItem.orderContentDetail = contentDetail;
            // Position is copied from the stored item, so the position matching used for partial
            // payments lines up with it.
            cartItem.position = orderItem.getPosition();
            // mainquantity excludes complimentary (ikram) and zayi quantities. For example,
            // quantity 3000, ikram 1000 and zayi 0 give (3000 - 1000 - 0) / 1000.0 = 2.0; 1500 gives 1.5.
            cartItem.mainquantity = (orderItem.getQuantity() - orderItem.getIkram() - orderItem.getZayi()) / 1000.0;
            // All quantities leave thousandths here: 2500 becomes 2.5 and 333 becomes 0.333.
            cartItem.quantity = orderItem.getQuantity() / 1000.0;
            cartItem.paidquantity = orderItem.getPaidQuantity() / 1000.0;
            cartItem.readyquantity = orderItem.getReadyQuantity() / 1000.0;
            cartItem.ikramquantity = orderItem.getIkram() / 1000.0;
            cartItem.zayiquantity = orderItem.getZayi() / 1000.0;
            // Set on both branches; true when no history record exists for the item's stored
            // history id, which keeps the item out of the cart.
            boolean missingHistory;
            if (orderItem.getType() == 1) {
                MealHistory mealHistory = quickOrderInteractor.mealService.getMealFromHistory(orderItem.getItemId(),
                        orderItem.getItemHistoryId());
                if (mealHistory == null) {
                    missingHistory = true;
                } else {
                    // Option prices are divided by 100 before summing: propPrice 250 and 150 give
                    // a unit option price of 4.0.
                    double optionPrice = 0.0;
                    for (Order.OrderItem.OrderItemOption itemOption : orderItem.getOrderItemOptionList()) {
                        optionPrice += itemOption.getPropPrice() / 100.0;
                    }
                    // Totals multiply the history price by the raw thousandths quantity and divide
                    // once: price 12.5 with quantity 2000 gives 25.0; the discount total follows
                    // the same rule.
                    cartItem.totalPrice = mealHistory.getPrice() * orderItem.getQuantity() / 1000.0;
                    cartItem.totaldiscountPrice = mealHistory.getDiscountPrice() * orderItem.getQuantity() / 1000.0;
                    cartItem.unitPrice = mealHistory.getPrice();
                    cartItem.unitdiscountPrice = mealHistory.getDiscountPrice();
                    cartItem.unitoptionPrice = optionPrice;
                    cartItem.optionPrice = optionPrice * orderItem.getQuantity() / 1000.0;
                    missingHistory = false;
                }
            } else {
                MenuHistory menuHistory = quickOrderInteractor.menuService.getMenuFromHistory(orderItem.getItemId(),
                        orderItem.getItemHistoryId());
                if (menuHistory == null) {
                    missingHistory = true;
                } else {
                    // Menus sum both option prices and the extra prices of chosen products, each
                    // divided by 100: an option at 200 and a product extra at 300 give 5.0 per
                    // unit.
                    double optionPrice = 0.0;
                    for (Order.OrderItem.OrderItemOption itemOption : orderItem.getOrderItemOptionList()) {
                        optionPrice += itemOption.getPropPrice() / 100.0;
                    }
                    for (Order.OrderItem.OrderItemProduct itemProduct : orderItem.getOrderItemProductList()) {
                        optionPrice += itemProduct.getExtraPrice() / 100.0;
                    }
                    cartItem.totalPrice = menuHistory.getPrice() * orderItem.getQuantity() / 1000.0;
                    cartItem.totaldiscountPrice = menuHistory.getDiscountPrice() * orderItem.getQuantity() / 1000.0;
                    cartItem.unitPrice = menuHistory.getPrice();
                    cartItem.unitdiscountPrice = menuHistory.getDiscountPrice();
                    cartItem.unitoptionPrice = optionPrice;
                    cartItem.optionPrice = optionPrice * orderItem.getQuantity() / 1000.0;
                    missingHistory = false;
                }
            }
            // Only lines with a history record are added; dropped lines are not reported to the
            // user.
            if (!missingHistory) {
                AppData.ORDER_CART_ITEM_LIST.add(cartItem);
            }
        }
        // Recomputes the totals for the rebuilt cart before the summary list and order info are
        // refreshed.
        quickOrderInteractor.getTotalPrice();
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        quickOrderFragment.refreshSummaryAdapter();
        quickOrderFragment.refreshOrderInfo();
    }

    /**
     * Creates a courier-type order from the cart, lowering local stock for each meal and each meal
     * chosen inside a menu and gathering meals that fall below their critical level. With a
     * customer and address set, the order is stored inside a PocketOrder; otherwise it is stored
     * as a plain order. Either way the completion dialog, printing and onSuccessOrderCompleted
     * follow, unless a ReposException stops the flow.
     */
    public void insertCourierOrder(OrderData orderData, Activity activity, int orderType, int courierAction) {
        quickOrderInteractor.inject();
        // Meals that sit under their critical stock after this call's changes; the list goes to
        // the completion dialog.
        ArrayList<Meal> criticalMeals = new ArrayList<>();
        ArrayList<Order.OrderItem> orderItems = new ArrayList<>();
        ArrayList<Order.EditHistory> editHistories = new ArrayList<>();
        Date now = new Date(System.currentTimeMillis());
        double profit = 0.0;
        for (OrderCartItem cartItem : AppData.ORDER_CART_ITEM_LIST) {
            if (Constants.productType.isMEAL(cartItem.orderProduct.type)) {
                ArrayList<Order.OrderItem.OrderItemOption> itemOptions = new ArrayList<>();
                ArrayList<Order.OrderItem.OrderItemProduct> itemProducts = new ArrayList<>();
                Meal cartMeal = (Meal) cartItem.orderProduct.object;
                Meal meal = quickOrderInteractor.mealService.getMeal(cartMeal.getId());
                // Stock moves only for meals with a stock number. When negative stock is allowed
                // (AppData.minusStokState) the quantity is always subtracted; otherwise only while
                // stock is above 0. Example: stock 5 and quantity 1.5 give (int) 3.5 = 3, saved to
                // the local database; stock 0 with the flag off stays 0.
                if (meal.getStockNumber() != null) {
                    if (AppData.minusStokState) {
                        meal.setStockNumber((int) (meal.getStockNumber().intValue() - cartItem.quantity));
                        quickOrderInteractor.mealService.updateStockInfo(meal,
                                Constants.DataOperationAction.LOCALDB.getAction());
                    } else if (meal.getStockNumber().intValue() > 0) {
                        meal.setStockNumber((int) (meal.getStockNumber().intValue() - cartItem.quantity));
                        quickOrderInteractor.mealService.updateStockInfo(meal,
                                Constants.DataOperationAction.LOCALDB.getAction());
                    }
                }
                // A meal is reported as critical only when its stock alert is on and both stock
                // numbers are set. With negative stock allowed any value below the critical level
                // counts; otherwise 0 is excluded. Example with critical 5: stock 3 is reported,
                // stock 0 only when negative stock is allowed.
                if (meal.getStockNumber() != null && meal.getCriticalStockNumber() != null && meal.getStockAlert() != 0) {
                    if (AppData.minusStokState) {
                        if (meal.getStockNumber().intValue() < meal.getCriticalStockNumber().intValue()) {
                            criticalMeals.add(meal);
                        }
                    } else if (meal.getStockNumber().intValue() < meal.getCriticalStockNumber().intValue()
                            && meal.getStockNumber().intValue() != 0) {
                        criticalMeals.add(meal);
                    }
                }
                // Option rows are built the same way as in addOrdertoStack, with prop item names
                // from propertyService.
                if (cartItem.orderContentDetail.contentItems.size() > 0) {
                    for (OrderContentDetail.ContentItem contentItem : cartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentOptions.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentOptions contentOption : contentItem.contentOptions) {
                                int priceable = contentOption.propPrice > 0.0 ? 1 : 0;
                                GeneratedOutlineSupport.addOptionWithPropType(GeneratedOutlineSupport.newOrderItemOptionBuilder(-1L, -1L)
                                        .orderId(-1L).propItemId(contentItem.itemId)
                                        .propItemName(quickOrderInteractor.propertyService.getPropItem(contentItem.itemId)
                                                .getName()).position(cartItem.position).priceable(priceable)
                                        .propName(contentOption.propName).propPrice(contentOption.propPrice)
                                        .propQuantity((int) (cartItem.quantity * 1000.0)),
                                        contentOption.propType, (ArrayList) itemOptions);
                            }
                        }
                    }
                }
                // The stock-updated meal object supplies kitchen name, printable flag and prices
                // from here on.
                String kitchenName = meal.getKitchenName();
                int printable = meal.getPrintable();
                double itemProfit = 0.0;
                if (meal.getPurchasePrice() != 0.0) {
                    double salePrice = meal.getDiscountPrice() > 0.0 ? meal.getDiscountPrice() : meal.getPrice();
                    itemProfit = (salePrice - meal.getPurchasePrice()) * cartItem.quantity;
                }
                profit += itemProfit;
                Order.OrderItemBuilder itemBuilder = GeneratedOutlineSupport.newOrderItemBuilder(-1L, -1L).itemId(meal.getId())
                        .completed(now).quantity((int) (cartItem.quantity * 1000.0)).readyQuantity(0)
                        .paidQuantity((int) (cartItem.paidquantity * 1000.0)).ikram((int) (cartItem.ikramquantity * 1000.0));
                orderItems.add(GeneratedOutlineSupport.setPositionPrintableOriginType(GeneratedOutlineSupport.setZayiAndProfit((int) cartItem.zayiquantity,
                        1000, itemBuilder, itemProfit), cartItem.position, printable, kitchenName, 1)
                        .itemHistoryId(quickOrderInteractor.mealService.getMaxMealHistroyId(meal.getId()))
                        .orderItemOptionList(itemOptions).orderItemProductList(itemProducts).build());
            } else {
                Menu menu = (Menu) cartItem.orderProduct.object;
                ArrayList<Order.OrderItem.OrderItemOption> itemOptions = new ArrayList<>();
                ArrayList<Order.OrderItem.OrderItemProduct> itemProducts = new ArrayList<>();
                double menuProfit = 0.0;
                if (cartItem.orderContentDetail.contentItems.size() > 0) {
                    for (OrderContentDetail.ContentItem contentItem : cartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentProducts.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentProducts contentProduct : contentItem.contentProducts) {
                                // Each meal inside a menu is reloaded and its stock lowered by the
                                // menu line's quantity, so a menu line of quantity 2 takes two
                                // from each chosen meal.
                                Meal meal = quickOrderInteractor.mealService.getMeal(contentProduct.meal.getId());
                                if (meal.getStockNumber() != null) {
                                    if (AppData.minusStokState) {
                                        meal.setStockNumber((int) (meal.getStockNumber().intValue() - cartItem.quantity));
                                        quickOrderInteractor.mealService.updateStockInfo(meal,
                                                Constants.DataOperationAction.LOCALDB.getAction());
                                    } else if (meal.getStockNumber().intValue() > 0) {
                                        meal.setStockNumber((int) (meal.getStockNumber().intValue() - cartItem.quantity));
                                        quickOrderInteractor.mealService.updateStockInfo(meal,
                                                Constants.DataOperationAction.LOCALDB.getAction());
                                    }
                                }
                                // Same critical-stock rule as for single meals; a meal is added
                                // once for each line that contains it while it is under its level.
                                if (meal.getStockNumber() != null && meal.getCriticalStockNumber() != null
                                        && meal.getStockAlert() != 0) {
                                    if (AppData.minusStokState) {
                                        if (meal.getStockNumber().intValue() < meal.getCriticalStockNumber().intValue()) {
                                            criticalMeals.add(meal);
                                        }
                                    } else if (meal.getStockNumber().intValue()
                                            < meal.getCriticalStockNumber().intValue()
                                            && meal.getStockNumber().intValue() != 0) {
                                        criticalMeals.add(meal);
                                    }
                                }
                                // Profit uses the reloaded meal's prices rather than those carried
                                // in the cart.
                                if (meal.getPurchasePrice() != 0.0) {
                                    double salePrice = meal.getDiscountPrice() > 0.0 ? meal.getDiscountPrice() : meal.getPrice();
                                    menuProfit = (salePrice - meal.getPurchasePrice()) * cartItem.quantity + menuProfit;
                                }
                                itemProducts.add(new Order.OrderItem.OrderItemProductBuilder().id(-1L).orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemName(quickOrderInteractor.menuService.getMenuItem(contentItem.itemId)
                                                .getName()).propItemId(contentItem.itemId).mealId(contentProduct.meal.getId())
                                        .extraPrice(contentProduct.extraPrice).propType(0).position(cartItem.position)
                                        .mealHistoryId(quickOrderInteractor.mealService.getMaxMealHistroyId(contentProduct.meal.getId()))
                                        .build());
                            }
                        }
                        if (contentItem.contentOptions.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentOptions contentOption : contentItem.contentOptions) {
                                int priceable = contentOption.propPrice > 0.0 ? 1 : 0;
                                GeneratedOutlineSupport.addOptionWithPropType(GeneratedOutlineSupport.newOrderItemOptionBuilder(-1L, -1L)
                                        .orderId(-1L).propItemId(contentItem.itemId)
                                        .propItemName(quickOrderInteractor.menuService.getMenuItem(contentItem.itemId)
                                                .getName()).position(cartItem.position).priceable(priceable)
                                        .propName(contentOption.propName).propPrice(contentOption.propPrice)
                                        .propQuantity((int) (cartItem.quantity * 1000.0)),
                                        contentOption.propType, (ArrayList) itemOptions);
                            }
                        }
                    }
                    // As in addOrdertoStack, the menu's profit joins the total once, after its
                    // content items.
                    profit += menuProfit;
                }
                Order.OrderItemBuilder itemBuilder = GeneratedOutlineSupport.newOrderItemBuilder(-1L, -1L).itemId(menu.getId())
                        .completed(now).quantity((int) (cartItem.quantity * 1000.0)).readyQuantity(0)
                        .paidQuantity((int) (cartItem.paidquantity * 1000.0)).ikram((int) (cartItem.ikramquantity * 1000.0));
                orderItems.add(GeneratedOutlineSupport.setPositionPrintableOriginType(GeneratedOutlineSupport.setZayiAndProfit((int) cartItem.zayiquantity,
                        1000, itemBuilder, menuProfit), cartItem.position, 1, "", 0)
                        .itemHistoryId(quickOrderInteractor.menuService.getMaxMenuHistroyId(menu.getId()))
                        .orderItemOptionList(itemOptions).orderItemProductList(itemProducts).build());
            }
        }
        // Courier orders start their history with ORDERING rather than ORDER_COMPLETED, then an
        // optional IKRAM_ADDED row, then a state row.
        Constants.Action action = Constants.Action.INSERT;
        editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L)
                .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                .detailCode(Constants.OrderDetailCode.ORDERING.getCode()).completed(now)
                .actionId(action.getCode()).build());
        if (quickOrderInteractor.isIkramAdded()) {
            editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L)
                    .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                    .detailCode(Constants.OrderDetailCode.IKRAM_ADDED.getCode()).completed(now)
                    .actionId(action.getCode()).build());
        }
        int detailCode;
        int orderState;
        // PREPARE_ORDER maps to PREPARING for both the detail code and the order state; any other
        // courierAction value, SEND_TO_DISTRIBUTION included, maps to ONDELIVERY.
        if (courierAction == Constants.CourierStateActionType.PREPARE_ORDER.getCode()) {
            detailCode = Constants.OrderDetailCode.PREPARING.getCode();
            orderState = Constants.OrderState.PREPARING.getCode();
        } else {
            detailCode = Constants.OrderDetailCode.ONDELIVERY.getCode();
            orderState = Constants.OrderState.ONDELIVERY.getCode();
        }
        editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L)
                .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                .detailCode(detailCode).completed(now).actionId(action.getCode()).build());
        // Order type is fixed at 1 and the payment list is null, so courier orders carry no
        // payment rows; discount and tax come from orderData and the total follows the price minus
        // discount plus tax rule.
        Order order = new OrderBuilder().id(-1L)
                .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId())).created(now)
                .completed(now).localIPAddress(AppData.localIPAddress).orderNote(orderData.note).orderState(orderState)
                .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount).orderType(1).personCount(0)
                .tableHistoryId(-1L).profit(profit).deliveryTime(null).discount(orderData.discount).tax(orderData.tax)
                .paymentList(null).editHistoryList(editHistories).orderItemList(orderItems).action(action).build();
        // A ReposException from any storage call below is printed and swallowed; the dialog,
        // printing and screen cleanup are then skipped and the cart stays filled.
        try {
            // Both AppData.customer and AppData.customerAddress are needed for the pocket path; if
            // either is null the order is stored without customer data.
            if (AppData.customer != null && AppData.customerAddress != null) {
                PocketOrder pocketOrder = new PocketOrder();
                // The pocket order carries a copy of the customer's name, phone, email, note,
                // country code and uid, under the id from getMaxCustomerHistroyId.
                CustomerHistory customerHistory = new CustomerHistory(
                        quickOrderInteractor.customerService.getMaxCustomerHistroyId(AppData.customer.getId()),
                        AppData.customer.getId(), AppData.customer.getName(), AppData.customer.getPhone(),
                        AppData.customer.getEmail(), AppData.customer.getNote(), AppData.customer.getCountryCode(),
                        AppData.customer.getUid());
                // Address copy linking the address history id, the customer history id and every
                // address field of AppData.customerAddress.
                CustomerHistory.CustomerAddressHistory addressHistory = new CustomerHistory.CustomerAddressHistory(
                        quickOrderInteractor.customerService.getMaxCustomerAddressHistroyId(AppData.customerAddress.getId()),
                        quickOrderInteractor.customerService.getMaxCustomerHistroyId(AppData.customer.getId()),
                        AppData.customerAddress.getId(), AppData.customerAddress.getCustomerId(),
                        AppData.customerAddress.getPhone(), AppData.customerAddress.getAddressType(),
                        AppData.customerAddress.getAddressTitle(), AppData.customerAddress.getAddress(),
                        AppData.customerAddress.getAddressDescription(), AppData.customerAddress.getCountryCode());
                pocketOrder.setCustomerHistory(customerHistory);
                pocketOrder.setCustomerAddressHistory(addressHistory);
                pocketOrder.setCustomerHistoryId(quickOrderInteractor.customerService.getMaxCustomerHistroyId(AppData.customer.getId()));
                // Status is a fixed text literal; the selected phone is fixed at 1 and the
                // selected address is the hid of the address copy.
                pocketOrder.setStatus("Al\u0131nd\u0131");
                pocketOrder.setSelectedPhone(1);
                pocketOrder.setSelectedAddress(addressHistory.getHid());
                pocketOrder.setOrder(order);
                // Messenger is the user name of the user history found for AppData.courierid, or
                // an empty string when none is found; the lookup runs twice when it succeeds.
                pocketOrder.setMessenger(quickOrderInteractor.userService.getUserHistoryWithHID(AppData.courierid) != null
                        ? quickOrderInteractor.userService.getUserHistoryWithHID(AppData.courierid).getUserName() : "");
                pocketOrder.setOrderId(order.getId());
                pocketOrder.setCourierid(AppData.courierid);
                Constants.DataOperationAction dataAction = Constants.DataOperationAction.LOCALDB;
                // The pocket order is inserted into the local database, and its returned id, not
                // an order id, is what the dialog and onSuccessOrderCompleted receive as lastOrder
                // on this path.
                long pocketOrderId = quickOrderInteractor.pocketOrderService.insert(dataAction.getAction(), pocketOrder);
                // Only SEND_TO_DISTRIBUTION also records a CourierOrder tying the new pocket order
                // to the courier; PREPARE_ORDER skips it.
                if (courierAction == Constants.CourierStateActionType.SEND_TO_DISTRIBUTION.getCode()) {
                    quickOrderInteractor.orderService.insertCourierOrder(new CourierOrder(-1L, pocketOrderId,
                            pocketOrder.getCourierid()), dataAction.getAction());
                }
                // The dialog comes before printing, and both come before onSuccessOrderCompleted,
                // which clears the cart and customer data they may still read.
                quickOrderInteractor.showOrderCompleteDialog(activity, order, false, "InsertOrder", orderItems.size(),
                        pocketOrderId, criticalMeals);
                quickOrderInteractor.print(activity, order, pocketOrder, "Order", null, orderData);
                onSuccessOrderCompleted(orderItems.size(), order, pocketOrderId);
            } else {
                // Without customer data the order is inserted directly and its local id is passed
                // on as lastOrder.
                long orderId = quickOrderInteractor.orderService.insert(Constants.DataOperationAction.LOCALDB.getAction(), order);
                // The waiter rating counter only moves when the WAITER flavor's description equals
                // the literal compared here.
                if ("reposPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                    quickOrderInteractor.increaseWaiterOrderCountForRating();
                }
                quickOrderInteractor.showOrderCompleteDialog(activity, order, false, "InsertOrder", orderItems.size(),
                        orderId, criticalMeals);
                quickOrderInteractor.print(activity, order, null, "Order", null, orderData);
                onSuccessOrderCompleted(orderItems.size(), order, orderId);
            }
        } catch (ReposException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a table order from the cart with the same item building and stock handling as
     * insertCourierOrder, stores it, marks the table as holding that order, and moves to the table
     * orders screen. The order starts in ORDER_RECIEVED with the table's history id and
     * AppData.personCount, and without payments or discount.
     */
    public void insertTableOrder(OrderData orderData, Activity activity, int orderAction, long tableId) {
        quickOrderInteractor.inject();
        ArrayList<Meal> criticalMeals = new ArrayList<>();
        ArrayList<Order.OrderItem> orderItems = new ArrayList<>();
        ArrayList<Order.EditHistory> editHistories = new ArrayList<>();
        Date now = new Date(System.currentTimeMillis());
        double profit = 0.0;
        // Cart walk identical to insertCourierOrder: stock decrements, critical meal collection,
        // option and product rows, and profit.
        for (OrderCartItem cartItem : AppData.ORDER_CART_ITEM_LIST) {
            if (Constants.productType.isMEAL(cartItem.orderProduct.type)) {
                ArrayList<Order.OrderItem.OrderItemOption> itemOptions = new ArrayList<>();
                ArrayList<Order.OrderItem.OrderItemProduct> itemProducts = new ArrayList<>();
                Meal cartMeal = (Meal) cartItem.orderProduct.object;
                Meal meal = quickOrderInteractor.mealService.getMeal(cartMeal.getId());
                // Same stock rule: subtract always when negative stock is allowed, else only while
                // stock is above 0, saving each change to the local database at once.
                if (meal.getStockNumber() != null) {
                    if (AppData.minusStokState) {
                        meal.setStockNumber((int) (meal.getStockNumber().intValue() - cartItem.quantity));
                        quickOrderInteractor.mealService.updateStockInfo(meal,
                                Constants.DataOperationAction.LOCALDB.getAction());
                    } else if (meal.getStockNumber().intValue() > 0) {
                        meal.setStockNumber((int) (meal.getStockNumber().intValue() - cartItem.quantity));
                        quickOrderInteractor.mealService.updateStockInfo(meal,
                                Constants.DataOperationAction.LOCALDB.getAction());
                    }
                }
                if (meal.getStockNumber() != null && meal.getCriticalStockNumber() != null && meal.getStockAlert() != 0) {
                    if (AppData.minusStokState) {
                        if (meal.getStockNumber().intValue() < meal.getCriticalStockNumber().intValue()) {
                            criticalMeals.add(meal);
                        }
                    } else if (meal.getStockNumber().intValue() < meal.getCriticalStockNumber().intValue()
                            && meal.getStockNumber().intValue() != 0) {
                        criticalMeals.add(meal);
                    }
                }
                if (cartItem.orderContentDetail.contentItems.size() > 0) {
                    for (OrderContentDetail.ContentItem contentItem : cartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentOptions.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentOptions contentOption : contentItem.contentOptions) {
                                int priceable = contentOption.propPrice > 0.0 ? 1 : 0;
                                GeneratedOutlineSupport.addOptionWithPropType(GeneratedOutlineSupport.newOrderItemOptionBuilder(-1L, -1L)
                                        .orderId(-1L).propItemId(contentItem.itemId)
                                        .propItemName(quickOrderInteractor.propertyService.getPropItem(contentItem.itemId)
                                                .getName()).position(cartItem.position).priceable(priceable)
                                        .propName(contentOption.propName).propPrice(contentOption.propPrice)
                                        .propQuantity((int) (cartItem.quantity * 1000.0)),
                                        contentOption.propType, (ArrayList) itemOptions);
                            }
                        }
                    }
                }
                String kitchenName = meal.getKitchenName();
                int printable = meal.getPrintable();
                double itemProfit = 0.0;
                if (meal.getPurchasePrice() != 0.0) {
                    double salePrice = meal.getDiscountPrice() > 0.0 ? meal.getDiscountPrice() : meal.getPrice();
                    itemProfit = (salePrice - meal.getPurchasePrice()) * cartItem.quantity;
                }
                profit += itemProfit;
                Order.OrderItemBuilder itemBuilder = GeneratedOutlineSupport.newOrderItemBuilder(-1L, -1L).itemId(meal.getId())
                        .completed(now).quantity((int) (cartItem.quantity * 1000.0)).readyQuantity(0)
                        .paidQuantity((int) (cartItem.paidquantity * 1000.0)).ikram((int) (cartItem.ikramquantity * 1000.0));
                // Meal item with printable flag, kitchen name and the meal history id, as in the
                // other builders.
                orderItems.add(GeneratedOutlineSupport.setPositionPrintableOriginType(GeneratedOutlineSupport.setZayiAndProfit((int) cartItem.zayiquantity,
                        1000, itemBuilder, itemProfit), cartItem.position, printable, kitchenName, 1)
                        .itemHistoryId(quickOrderInteractor.mealService.getMaxMealHistroyId(meal.getId()))
                        .orderItemOptionList(itemOptions).orderItemProductList(itemProducts).build());
            } else {
                Menu menu = (Menu) cartItem.orderProduct.object;
                ArrayList<Order.OrderItem.OrderItemOption> itemOptions = new ArrayList<>();
                ArrayList<Order.OrderItem.OrderItemProduct> itemProducts = new ArrayList<>();
                double menuProfit = 0.0;
                if (cartItem.orderContentDetail.contentItems.size() > 0) {
                    for (OrderContentDetail.ContentItem contentItem : cartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentProducts.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentProducts contentProduct : contentItem.contentProducts) {
                                // Every meal inside a menu line is reloaded and its stock lowered
                                // by the menu line's quantity.
                                Meal meal = quickOrderInteractor.mealService.getMeal(contentProduct.meal.getId());
                                if (meal.getStockNumber() != null) {
                                    if (AppData.minusStokState) {
                                        meal.setStockNumber((int) (meal.getStockNumber().intValue() - cartItem.quantity));
                                        quickOrderInteractor.mealService.updateStockInfo(meal,
                                                Constants.DataOperationAction.LOCALDB.getAction());
                                    } else if (meal.getStockNumber().intValue() > 0) {
                                        meal.setStockNumber((int) (meal.getStockNumber().intValue() - cartItem.quantity));
                                        quickOrderInteractor.mealService.updateStockInfo(meal,
                                                Constants.DataOperationAction.LOCALDB.getAction());
                                    }
                                }
                                if (meal.getStockNumber() != null && meal.getCriticalStockNumber() != null
                                        && meal.getStockAlert() != 0) {
                                    if (AppData.minusStokState) {
                                        if (meal.getStockNumber().intValue() < meal.getCriticalStockNumber().intValue()) {
                                            criticalMeals.add(meal);
                                        }
                                    } else if (meal.getStockNumber().intValue()
                                            < meal.getCriticalStockNumber().intValue()
                                            && meal.getStockNumber().intValue() != 0) {
                                        criticalMeals.add(meal);
                                    }
                                }
                                if (meal.getPurchasePrice() != 0.0) {
                                    double salePrice = meal.getDiscountPrice() > 0.0 ? meal.getDiscountPrice() : meal.getPrice();
                                    menuProfit = (salePrice - meal.getPurchasePrice()) * cartItem.quantity + menuProfit;
                                }
                                itemProducts.add(new Order.OrderItem.OrderItemProductBuilder().id(-1L).orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemName(quickOrderInteractor.menuService.getMenuItem(contentItem.itemId)
                                                .getName()).propItemId(contentItem.itemId).mealId(contentProduct.meal.getId())
                                        .extraPrice(contentProduct.extraPrice).propType(0).position(cartItem.position)
                                        .mealHistoryId(quickOrderInteractor.mealService.getMaxMealHistroyId(contentProduct.meal.getId()))
                                        .build());
                            }
                        }
                        if (contentItem.contentOptions.size() > 0) {
                            for (OrderContentDetail.ContentItem.ContentOptions contentOption : contentItem.contentOptions) {
                                int priceable = contentOption.propPrice > 0.0 ? 1 : 0;
                                GeneratedOutlineSupport.addOptionWithPropType(GeneratedOutlineSupport.newOrderItemOptionBuilder(-1L, -1L)
                                        .orderId(-1L).propItemId(contentItem.itemId)
                                        .propItemName(quickOrderInteractor.menuService.getMenuItem(contentItem.itemId)
                                                .getName()).position(cartItem.position).priceable(priceable)
                                        .propName(contentOption.propName).propPrice(contentOption.propPrice)
                                        .propQuantity((int) (cartItem.quantity * 1000.0)),
                                        contentOption.propType, (ArrayList) itemOptions);
                            }
                        }
                    }
                    profit += menuProfit;
                }
                Order.OrderItemBuilder itemBuilder = GeneratedOutlineSupport.newOrderItemBuilder(-1L, -1L).itemId(menu.getId())
                        .completed(now).quantity((int) (cartItem.quantity * 1000.0)).readyQuantity(0)
                        .paidQuantity((int) (cartItem.paidquantity * 1000.0)).ikram((int) (cartItem.ikramquantity * 1000.0));
                orderItems.add(GeneratedOutlineSupport.setPositionPrintableOriginType(GeneratedOutlineSupport.setZayiAndProfit((int) cartItem.zayiquantity,
                        1000, itemBuilder, menuProfit), cartItem.position, 1, "", 0)
                        .itemHistoryId(quickOrderInteractor.menuService.getMaxMenuHistroyId(menu.getId()))
                        .orderItemOptionList(itemOptions).orderItemProductList(itemProducts).build());
            }
        }
        // Table orders open with ORDER_CREATED, plus IKRAM_ADDED when the interactor reports
        // complimentary items.
        Constants.Action action = Constants.Action.INSERT;
        editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L)
                .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                .detailCode(Constants.OrderDetailCode.ORDER_CREATED.getCode()).completed(now)
                .actionId(action.getCode()).build());
        if (quickOrderInteractor.isIkramAdded()) {
            editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L)
                    .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                    .detailCode(Constants.OrderDetailCode.IKRAM_ADDED.getCode()).completed(now)
                    .actionId(action.getCode()).build());
        }
        // Discount is set to null whatever orderData.discount holds; tax comes from orderData and
        // the table history id from getMaxTableHistroyId for tableId.
        Order order = new OrderBuilder().id(-1L)
                .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId())).created(now)
                .completed(now).localIPAddress(AppData.localIPAddress).orderNote(orderData.note)
                .orderState(Constants.OrderState.ORDER_RECIEVED.getCode())
                .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount)
                .orderType(Constants.OrderType.TABLE_ORDER.getCode()).personCount(AppData.personCount)
                .tableHistoryId(quickOrderInteractor.tableService.getMaxTableHistroyId(tableId)).profit(profit)
                .deliveryTime(null).discount(null).tax(orderData.tax).paymentList(null).editHistoryList(editHistories)
                .orderItemList(orderItems).action(action).build();
        // Storage, table update, printing and navigation run in one try; a ReposException at any
        // step is printed and the remaining steps are skipped.
        try {
            Constants.DataOperationAction dataAction = Constants.DataOperationAction.LOCALDB;
            // The returned local id is what the table record and the completion callback refer to.
            long orderId = quickOrderInteractor.orderService.insert(dataAction.getAction(), order);
            // The table is re-read after the insert and rebuilt with status ORDER_RECIEVE and the
            // new order id, keeping its name, detail, previous status, master table, category and
            // action state.
            TableModel table = quickOrderInteractor.tableService.getTable(tableId);
            quickOrderInteractor.tableService.update(new TableModel(table.getTableId(),
                    Constants.MealTableStatusCode.ORDER_RECIEVE.getCode(), table.getIsEnabled().intValue(),
                    table.getTableName(), table.getTableDetail(), table.getPrevStatusCode(), table.getMasterTableId(),
                    orderId, table.getTableCategoryId(), table.getActionState()), dataAction.getAction());
            if ("reposPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                quickOrderInteractor.increaseWaiterOrderCountForRating();
            }
            // Printing receives the table's last history entry along with the order and orderData.
            quickOrderInteractor.print(activity, order, null, "TableOrder",
                    quickOrderInteractor.tableService.getLastTableDataFromHistory(tableId), orderData);
            // Reports the insert with isNumberError false and the action label
            // TABLE_ORDERS_INSERT; the critical meals gathered above go on to the completion
            // dialog.
            onSuccessTableOrderCompleted(order, false, "TABLE_ORDERS_INSERT", orderItems.size(), orderId, orderAction,
                    criticalMeals);
        } catch (ReposException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears AppData.discount and redraws the payment panel; AppData.discountAmount is still shown
     * and subtracted as it stands. The totals, per-guest share and remaining or change amounts are
     * recomputed from AppData.price, AppData.discountAmount and AppData.taxAmount.
     */
    public void onFailSetDiscount() {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        // Only in portrait is the discount line hidden and the tablet payment header rebuilt;
        // landscape leaves both as they are.
        if (!quickOrderFragment.isOrientationLandscape()) {
            quickOrderFragment.llDiscountLine.setVisibility(View.INVISIBLE);

            quickOrderFragment.createTabletPaymentScreenTop();
        }
        AppData.discount = null;
        // The guest count is parsed from the customers field, so it must hold an integer;
        // otherwise Integer.parseInt throws NumberFormatException before any label changes.
        int guestCount = Integer.parseInt(quickOrderFragment.txtNumberOfCustomers.getText().toString());
        StringBuilder discountText = new StringBuilder();
        discountText.append(LoginActivity.getStringResources().getString(R.string.Discount_Amount)).append(" ").append(Util.FormatDecimal(AppData.discountAmount)).append(" ");
        quickOrderFragment.tvDiscount.setText(discountText.append(AppData.symbollocale));
        // The tax label is only rewritten when a sale tax is set; it shows
        // AppData.taxAmounttoShow, while the totals below add AppData.taxAmount.
        if (AppData.saleTax != null) {
            StringBuilder taxText = new StringBuilder();
            taxText.append(AppData.saleTax.getName());
            taxText.append("(%").append(AppData.saleTax.getPercent()).append("): ").
                    append(Util.FormatDecimal(AppData.taxAmounttoShow)).append(" ");
            quickOrderFragment.tvTaxAmount.setText(taxText.append(AppData.symbollocale));
        }
        StringBuilder subtotalText = new StringBuilder();
        subtotalText.append("(").append(LoginActivity.getStringResources().getString(R.string.Subtotal)).append(" : ").append(Util.FormatDecimal(AppData.price)).
                append(" ").append(AppData.symbollocale).append(")");
        quickOrderFragment.tvtotal.setText(subtotalText);
        StringBuilder amountToPayText = new StringBuilder();
        amountToPayText.append(LoginActivity.getStringResources().getString(R.string.Amount_to_Paid)).append(" : ");
        // Amount to pay is price minus discount plus tax, e.g. 100 - 10 + 8 = 98.
        double amountToPaid = AppData.price - AppData.discountAmount;
        amountToPaid += AppData.taxAmount;
        quickOrderFragment.tvTotalAccount.setText(amountToPayText.append(Util.FormatDecimal(amountToPaid)).append(" ").append(AppData.symbollocale));
        // The per-guest share divides that amount by the guest count: 98 with 2 guests shows 49.
        double result = (AppData.price - AppData.discountAmount) + AppData.taxAmount;
        StringBuilder perGuestText = new StringBuilder();
        perGuestText.append(LoginActivity.getStringResources().getString(R.string.Guest))
                .append(" : ")
                .append(Util.FormatDecimal(result / guestCount))
                .append(" ");
        quickOrderFragment.totalPerCount.setText(perGuestText.append(AppData.symbollocale));
        StringBuilder totalDueText = new StringBuilder();
        // The remain label first shows the full amount due; it is overwritten below once payments
        // are compared.
        double total = (AppData.price - AppData.discountAmount) + AppData.taxAmount;
        quickOrderFragment.tvRemainPayment.setText(totalDueText.append
                (Util.FormatDecimal(total)).append(" ").append(AppData.symbollocale));
        // The full amount is pre-filled into whichever single payment field is in use: cash when
        // credit and ticket are 0 (including when all three are 0), credit when cash and ticket
        // are 0, ticket when cash and credit are 0. When two or more amounts are non-zero none of
        // the fields is touched.
        if (QuickOrderFragment.creditPaymentAmount == 0 && QuickOrderFragment.ticketPaymentAmount == 0) {
            quickOrderFragment.splitValues((AppData.price - AppData.discountAmount) + AppData.taxAmount,
                    quickOrderFragment.tvCashPaymentAmount, quickOrderFragment.tvCashPaymentAmountDecimal);
        } else {
            if (QuickOrderFragment.cashPaymentAmount == 0 && QuickOrderFragment.ticketPaymentAmount == 0) {
                quickOrderFragment.splitValues((AppData.price - AppData.discountAmount) + AppData.taxAmount,
                        quickOrderFragment.tvCreditPaymentAmount, quickOrderFragment.tvCreditPaymentAmountDecimal);
            } else {
                if (QuickOrderFragment.cashPaymentAmount == 0 && QuickOrderFragment.creditPaymentAmount == 0) {
                    quickOrderFragment.splitValues((AppData.price - AppData.discountAmount) + AppData.taxAmount, quickOrderFragment.tvTicketPaymentAmount, quickOrderFragment.tvTicketPaymentAmountDecimal);
                }

            }
        }
        // Remaining is reset, then rebuilt from the rounded total due minus everything paid so far
        // in the fragment's static payment amounts.
        QuickOrderFragment.remainingAmount = 0;
        double oldTotalPaymentValue = Util.FormatDecimalDouble(AppData.price);
        // Rounding to four decimals turns a sum such as 97.99999999 into 98.0, so the exact
        // comparisons with 0 below see a whole amount.
        double totalDue = Math.round(((oldTotalPaymentValue - AppData.discountAmount) + AppData.taxAmount) * 10000.0) / 10000.0;
        double totalPaid = QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount;
        QuickOrderFragment.remainingAmount = totalDue - totalPaid;


        // Negative remaining means overpayment: paid 100 against 98 due shows 2 as change and a
        // dash for the remainder. Exactly 0 shows dashes in both; a positive value shows the
        // remainder and a dash for change.
        if (QuickOrderFragment.remainingAmount < 0) {
            quickOrderFragment.tvChangePayment.setText(Util.FormatDecimal(-QuickOrderFragment.remainingAmount)
                    + " " + AppData.symbollocale);
            quickOrderFragment.tvRemainPayment.setText("-");
            quickOrderFragment.checkTabletPaymentScreenBotNoRemain();
        } else if (QuickOrderFragment.remainingAmount == 0) {
            quickOrderFragment.tvRemainPayment.setText("-");
            quickOrderFragment.tvChangePayment.setText("-");
            quickOrderFragment.checkTabletPaymentScreenBotNoChange();
        } else {
            quickOrderFragment.tvRemainPayment.setText(Util.FormatDecimal(QuickOrderFragment.remainingAmount) + " " + AppData.symbollocale);
            quickOrderFragment.tvChangePayment.setText("-");
            quickOrderFragment.checkTabletPaymentScreenBotNoChange();
        }
        // The total paid label sums cash, credit and ticket whichever branch was taken.
        quickOrderFragment.tvTotalPayment.setText(Util.FormatDecimal(QuickOrderFragment.cashPaymentAmount +
                QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount) + " " + AppData.symbollocale);
    }

    /**
     * Called after one partial payment is stored. The cart is cut down by the paid quantities; if
     * lines remain, the partial-payment list, its entry fields and the summary are reset and
     * AppData.price is recomputed from the remaining lines, otherwise the whole order screen is
     * cleared.
     */
    public void onSuccessCompletedOrderPartial(int itemSize, Order order, long lastOrder) {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;

        // Must run before the paid list is cleared below, because it reads
        // ORDER_CART_ITEM_LIST_PARTIAL_PAID to reduce the cart.
        quickOrderFragment.quickOrderPresenter.createOrderCartItemListForPartialPayment();

        AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear();

        // Lines still unpaid: the partial screen is rebuilt for another payment round.
        if (AppData.ORDER_CART_ITEM_LIST.size() != 0) {
            quickOrderFragment.partialPaymentAdapter.notifyDataSetChanged();
            // A new adapter is created over ORDER_CART_ITEM_LIST_PARTIAL and set on the list view,
            // so the list shows the reduced lines.
            quickOrderFragment.partialPaymentAdapter = new PartialPaymentAdapter(quickOrderFragment.requireContext(),
                    AppData.ORDER_CART_ITEM_LIST_PARTIAL);
            quickOrderFragment.partiallistview.setAdapter(quickOrderFragment.partialPaymentAdapter);

            // The partial remainder and partial price restart at 0 and every partial amount field
            // is emptied for the next round.
            quickOrderFragment.remainingAmoountPartial = 0;
            AppData.partialprice = 0;

            quickOrderFragment.tvCreditPaymentAmountPartial.setText("");
            quickOrderFragment.tvTicketPaymentAmountPartial.setText("");
            quickOrderFragment.tvCreditPaymentAmountDecimalPartial.setText("");
            quickOrderFragment.tvTicketPaymentAmountDecimalPartial.setText("");
            quickOrderFragment.tvCashPaymentAmountPartial.setText("");
            quickOrderFragment.tvCashPaymentAmountDecimalPartial.setText("");

            // The summary counts the remaining lines and uses AppData.price as it stands before
            // the recomputation that follows.
            StringBuilder orderSummaryText = new StringBuilder();
            orderSummaryText.append(LoginActivity.getStringResources().getString(R.string.Order_Summary))
                    .append(" (").append(AppData.ORDER_CART_ITEM_LIST.size()).append(") : ")
                    .append(Util.FormatDecimal(AppData.price)).append(" ")
                    .append(AppData.symbollocale);
            quickOrderFragment.txtOrderSummary.setText(orderSummaryText.toString());
            quickOrderFragment.refreshSummaryAdapter();


            // AppData.price is rebuilt from the remaining lines: each adds its unit price (or unit
            // discount price when the line's discount total is positive) plus unit option price,
            // times main quantity. Example: unit 10, option 2 and main 2 give 24; with unit
            // discount 8 the line gives 20.
            AppData.price = 0;

            for (int q = 0; q < AppData.ORDER_CART_ITEM_LIST.size(); q++) {
                if (AppData.ORDER_CART_ITEM_LIST.get(q).totaldiscountPrice > 0) {
                    AppData.price += (AppData.ORDER_CART_ITEM_LIST.get(q).unitdiscountPrice +
                            AppData.ORDER_CART_ITEM_LIST.get(q).unitoptionPrice)
                            * AppData.ORDER_CART_ITEM_LIST.get(q).mainquantity;
                } else {
                    AppData.price += (AppData.ORDER_CART_ITEM_LIST.get(q).unitPrice +
                            AppData.ORDER_CART_ITEM_LIST.get(q).unitoptionPrice)
                            * AppData.ORDER_CART_ITEM_LIST.get(q).mainquantity;
                }
            }
            // Tax is recalculated from the rebuilt price.
            quickOrderFragment.calculateTaxAmount(AppData.price);
        } else {
            // Nothing left to pay: partial price is reset and the screen returns to an empty
            // order.
            AppData.partialprice = 0;

            // Order type 1 also closes the pocket order screen; other types clear the order note
            // instead, and both clear the cash amount fields.
            if (order.getOrderType() == 1) {
                quickOrderFragment.closePocketOrderScreen();
                quickOrderFragment.tvCashPaymentAmount.setText("");
                quickOrderFragment.tvCashPaymentAmountDecimal.setText("");
            } else {
                quickOrderFragment.tvCashPaymentAmount.setText("");
                quickOrderFragment.tvCashPaymentAmountDecimal.setText("");
                quickOrderFragment.txtOrderNote.setText("");
            }

            // cleanOrder runs before the partial layout is hidden; llpos3 reappears only in
            // landscape, as in addOrdertoStack.
            quickOrderFragment.cleanOrder();
            quickOrderFragment.llpartial.setVisibility(View.GONE);
            if (quickOrderFragment.isOrientationLandscape())
                quickOrderFragment.llpos3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes a stored order: records a lending entry if one was confirmed, sends the courier or
     * customer SMS for delivery orders, then clears the cart, customer data and amount fields and
     * raises the order count event.
     */
    public void onSuccessOrderCompleted(int itemSize, Order order, long lastOrder) {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;


        // A LendingOrder is recorded only when confirmLendOrder raised the flag and a customer is
        // still set; its amount is the fragment's static ticketPaymentAmount and it points at
        // lastOrder.
        if (AppData.isLendingOrder && AppData.customer != null) {

            quickOrderFragment.orderService.insertLendingOrder(new LendingOrder(-1L,
                    quickOrderFragment.customerService.getMaxCustomerHistroyId(AppData.customer.getId()),
                    lastOrder, Constants.LendingState.NEW.getCode(), QuickOrderFragment.ticketPaymentAmount),
                    Constants.DataOperationAction.LOCALDB.getAction());
            // Customer, address and flag are cleared at once; because AppData.customer becomes
            // null, a lending order never reaches the customer SMS branch below, and sendKuryeSMS
            // falls back to the pocket order's customer name.
            AppData.customer = null;
            AppData.customerAddress = null;
            AppData.isLendingOrder = false;
        }

        // SMS is only considered when an SMS mode is selected and the order is in ONDELIVERY
        // state; mode 1 messages the courier, mode 2 the customer.
        if (AppData.pocketOrdersmsselection != 0 && order.getOrderState() == Constants.OrderState.ONDELIVERY.getCode()) {

            if (AppData.pocketOrdersmsselection == 1) {
                // The courier is found through the user history for AppData.courierid; any
                // exception from the lookup is only logged, and the step below uses whatever kurye
                // then holds.
                try {

                    long courierUserId = quickOrderFragment.userService.getUserHistoryWithHID(
                            AppData.courierid).getUserId();
                    quickOrderFragment.kurye = quickOrderFragment.userService.getUser(courierUserId);
                    quickOrderFragment.log.error("QuickOrderFragment -> onSuccessOrderCompleted -> Courier Found HI : " + AppData.courierid);
                } catch (Exception e) {
                    quickOrderFragment.log.error("QuickOrderFragment -> onSuccessOrderCompleted -> Courier Not Found HI : " + AppData.courierid);
                }

                // The courier SMS needs a courier with a phone; sendKuryeSMS checks the phone
                // again along with the signed-in user.
                if (quickOrderFragment.kurye != null) {
                    if (quickOrderFragment.kurye.getPhone() != null && quickOrderFragment.kurye.getPhone() != "" && quickOrderFragment.kurye != null) {
                        sendKuryeSMS(quickOrderFragment.requireActivity(), quickOrderFragment.kurye, lastOrder);
                    }
                }

            } else if (AppData.pocketOrdersmsselection == 2) {
                // The customer SMS needs a customer with a phone number.
                if (AppData.customer != null && AppData.customer.getPhone() != null) {
                    quickOrderInteractor.sendCustomerSMS(quickOrderFragment.requireActivity(), lastOrder);
                }
            }
        }

        // Cleanup comes after the SMS steps, which still read AppData.customer.
        quickOrderFragment.cleanOrder();
        quickOrderFragment.cleanCustomerInfos();

        // Pocket-type orders (type 1) close their screen; other types clear the order note; both
        // clear the cash fields.
        if (order.getOrderType() == 1) {
            quickOrderFragment.closePocketOrderScreen();
            quickOrderFragment.tvCashPaymentAmount.setText("");
            quickOrderFragment.tvCashPaymentAmountDecimal.setText("");
        } else {
            quickOrderFragment.tvCashPaymentAmount.setText("");
            quickOrderFragment.tvCashPaymentAmountDecimal.setText("");
            quickOrderFragment.txtOrderNote.setText("");
        }

        // Raised on every path through this method, lending or not.
        quickOrderFragment.setEventForOrderCount();

    }

    /**
     * After an existing order is updated, clears the screen the same way as a completed order,
     * then replaces frame_container on the back stack with an order list chosen by order type.
     */
    public void onSuccessOrderUpdated(int itemSize, Order order, long lastOrder) {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        quickOrderFragment.cleanOrder();
        quickOrderFragment.cleanCustomerInfos();

        if (order.getOrderType() == 1) {
            quickOrderFragment.closePocketOrderScreen();
            quickOrderFragment.tvCashPaymentAmount.setText("");
            quickOrderFragment.tvCashPaymentAmountDecimal.setText("");
        } else {
            quickOrderFragment.tvCashPaymentAmount.setText("");
            quickOrderFragment.tvCashPaymentAmountDecimal.setText("");
            quickOrderFragment.txtOrderNote.setText("");
        }

        // Types 4 and 10 return to the online orders list; every other type returns to the active
        // orders list.
        if (order.getOrderType() == 4 || order.getOrderType() == 10) {
            FragmentTransaction record = GeneratedOutlineSupport.beginBackStackTransaction(GeneratedOutlineSupport.showTitleAndGetFragmentManager(R.string.onlineorder,
                    quickOrderFragment, -1), null);
            record.replace(R.id.frame_container, new OnlineOrdersFragment(), null);
            record.commit();
        } else {
            FragmentTransaction record = GeneratedOutlineSupport.beginBackStackTransaction(GeneratedOutlineSupport.showTitleAndGetFragmentManager(R.string.Orders,
                    quickOrderFragment, -1), null);
            record.replace(R.id.frame_container, new ActiveOrdersFragment(), null);
            record.commit();
        }
    }

    /**
     * Builds AppData.discount from the current discount amount, reference and percentage, then
     * redraws the same payment panel as onFailSetDiscount, without the portrait-only header
     * changes.
     */
    public void onSuccessSetDiscount() {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;


        // The percentage is truncated to int: 12.5 becomes 12.
        AppData.discount = new Order.DiscountBuilder().amount(AppData.discountAmount)
                .reference(AppData.discountRef).percentage((int) AppData.discountPerc).build();

        // Guest count must parse as an integer, as in onFailSetDiscount.
        int guestCount = Integer.parseInt(quickOrderFragment.txtNumberOfCustomers.getText().toString());
        StringBuilder discountText = new StringBuilder();
        discountText.append(LoginActivity.getStringResources()
                .getString(R.string.Discount_Amount))
                .append(" ")
                .append(Util.FormatDecimal(AppData.discountAmount))
                .append(" ")
                .append(AppData.symbollocale);
        quickOrderFragment.tvDiscount.setText(discountText);

        if (AppData.saleTax != null) {
            StringBuilder taxText = new StringBuilder();
            taxText.append(AppData.saleTax.getName())
                    .append("(%")
                    .append(AppData.saleTax.getPercent())
                    .append("): ")
                    .append(Util.FormatDecimal(AppData.taxAmounttoShow))
                    .append(" ")
                    .append(AppData.symbollocale);
            quickOrderFragment.tvTaxAmount.setText(taxText);
        }

        StringBuilder subtotalText = new StringBuilder();
        subtotalText.append("(")
                .append(LoginActivity.getStringResources()
                        .getString(R.string.Subtotal))
                .append(" : ")
                .append(Util.FormatDecimal(AppData.price))
                .append(" ")
                .append(AppData.symbollocale)
                .append(")");
        quickOrderFragment.tvtotal.setText(subtotalText);

        StringBuilder amountToPayText = new StringBuilder();
        amountToPayText.append(LoginActivity.getStringResources()
                .getString(R.string.Amount_to_Paid))
                .append(" : ")
                .append(Util.FormatDecimal(
                        (AppData.price - AppData.discountAmount)
                                + AppData.taxAmount))
                .append(" ")
                .append(AppData.symbollocale);
        quickOrderFragment.tvTotalAccount.setText(amountToPayText);
        double result = (AppData.price - AppData.discountAmount) + AppData.taxAmount;

        StringBuilder perGuestText = new StringBuilder();
        perGuestText.append(LoginActivity.getStringResources()
                .getString(R.string.Guest))
                .append(" : ")
                .append(Util.FormatDecimal(result / guestCount))
                .append(" ")
                .append(AppData.symbollocale);
        quickOrderFragment.totalPerCount.setText(perGuestText);

        StringBuilder totalDueText = new StringBuilder();
        totalDueText.append(Util.FormatDecimal(
                (AppData.price - AppData.discountAmount)
                        + AppData.taxAmount))
                .append(" ")
                .append(AppData.symbollocale);
        quickOrderFragment.tvRemainPayment.setText(totalDueText);

        // Same single-field pre-fill rule as in onFailSetDiscount, written as one else-if chain:
        // mixed payments leave all fields untouched.
        if (QuickOrderFragment.creditPaymentAmount == 0 && QuickOrderFragment.ticketPaymentAmount == 0) {
            quickOrderFragment.splitValues((AppData.price - AppData.discountAmount) + AppData.taxAmount,
                    quickOrderFragment.tvCashPaymentAmount, quickOrderFragment.tvCashPaymentAmountDecimal);
        } else if (QuickOrderFragment.cashPaymentAmount == 0 && QuickOrderFragment.ticketPaymentAmount == 0) {
            quickOrderFragment.splitValues((AppData.price - AppData.discountAmount) + AppData.taxAmount,
                    quickOrderFragment.tvCreditPaymentAmount, quickOrderFragment.tvCreditPaymentAmountDecimal);
        } else if (QuickOrderFragment.cashPaymentAmount == 0 && QuickOrderFragment.creditPaymentAmount == 0) {
            quickOrderFragment.splitValues((AppData.price - AppData.discountAmount) + AppData.taxAmount,
                    quickOrderFragment.tvTicketPaymentAmount, quickOrderFragment.tvTicketPaymentAmountDecimal);
        }


        // Remaining amount is recomputed from the four-decimal rounded total due minus all paid
        // amounts; a negative value means change is due.
        QuickOrderFragment.remainingAmount = 0;
        double newTotalPaymentValue = Util.FormatDecimalDouble(AppData.price);
        double totalDue = Math.round(((newTotalPaymentValue - AppData.discountAmount) + AppData.taxAmount) * 10000.0) / 10000.0;
        double totalPaid = QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount;
        QuickOrderFragment.remainingAmount = totalDue - totalPaid;


        // Overpayment shows change and a dash for the remainder; exact payment shows dashes in
        // both; otherwise the remainder is shown.
        if (QuickOrderFragment.remainingAmount < 0) {
            StringBuilder changeText = new StringBuilder();
            changeText.append(Util.FormatDecimal(-QuickOrderFragment.remainingAmount))
                    .append(" ")
                    .append(AppData.symbollocale);
            quickOrderFragment.tvChangePayment.setText(changeText);
            quickOrderFragment.tvRemainPayment.setText("-");
            quickOrderFragment.checkTabletPaymentScreenBotNoRemain();
        } else if (QuickOrderFragment.remainingAmount == 0) {
            quickOrderFragment.tvRemainPayment.setText("-");
            quickOrderFragment.tvChangePayment.setText("-");
            quickOrderFragment.checkTabletPaymentScreenBotNoChange();
        } else {

            StringBuilder remainingText = new StringBuilder();
            remainingText.append(Util.FormatDecimal(QuickOrderFragment.remainingAmount))
                    .append(" ")
                    .append(AppData.symbollocale);
            quickOrderFragment.tvRemainPayment.setText(remainingText);
            quickOrderFragment.tvChangePayment.setText("-");
            quickOrderFragment.checkTabletPaymentScreenBotNoChange();
        }

        StringBuilder totalPaymentText = new StringBuilder();
        totalPaymentText.append(Util.FormatDecimal(QuickOrderFragment.cashPaymentAmount +
                        QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount))
                .append(" ")
                .append(AppData.symbollocale);
        quickOrderFragment.tvTotalPayment.setText(totalPaymentText);

    }

    /**
     * Ends a table order insert. When the fragment was opened for an online order update, it goes
     * straight to the online orders list without the completion dialog; otherwise it shows the
     * dialog and moves to the table orders list. The order count event is raised in both cases.
     */
    public void onSuccessTableOrderCompleted(Order order, boolean isNumberError, String action, int mealcount,
                                             long lastOrder, int orderAction, List<Meal> criticalMealsOrder) {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;
        // The fragment's order_action_type decides the destination; the orderAction argument plays
        // no part in it.
        if (quickOrderFragment.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.getCode()) {
            FragmentTransaction record = GeneratedOutlineSupport.beginBackStackTransaction(GeneratedOutlineSupport.showTitleAndGetFragmentManager(R.string.onlineMarketsetting,
                    quickOrderFragment, R.drawable.art_0347), null);
            record.replace(R.id.frame_container, new OnlineOrdersFragment(), null);
            record.commit();
        } else {

            // The dialog is shown before the fragment is replaced, using the fragment's activity.
            showOrderCompleteDialog(quickOrderFragment.requireActivity(), order, isNumberError, action, mealcount, lastOrder, orderAction, criticalMealsOrder);

            FragmentTransaction record = GeneratedOutlineSupport.beginBackStackTransaction(GeneratedOutlineSupport.showTitleAndGetFragmentManager(R.string.tableOrderInfo,
                    quickOrderFragment, R.drawable.tablemanagement), null);
            record.replace(R.id.frame_container, new TableOrdersFragment(), null);
            record.commit();

        }
        quickOrderFragment.setEventForOrderCount();
    }

    /**
     * Same navigation as onSuccessTableOrderCompleted for an updated table order, but it does not
     * raise the order count event.
     */
    public void onSuccessTableOrderUpdated(Order order, boolean isNumberError, String action, int mealcount,
                                           long lastOrder, int orderAction, List<Meal> criticalMealsOrder) {
        QuickOrderFragment quickOrderFragment = (QuickOrderFragment) quickOrderView;

        if (quickOrderFragment.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.getCode()) {
            FragmentTransaction record = GeneratedOutlineSupport.beginBackStackTransaction(GeneratedOutlineSupport.showTitleAndGetFragmentManager(R.string.onlineMarketsetting,
                    quickOrderFragment, R.drawable.art_0347), null);
            record.replace(R.id.frame_container, new OnlineOrdersFragment(), null);
            record.commit();
        } else {
            showOrderCompleteDialog(quickOrderFragment.requireActivity(), order, isNumberError, action, mealcount, lastOrder, orderAction, criticalMealsOrder);

            FragmentTransaction record = GeneratedOutlineSupport.beginBackStackTransaction(GeneratedOutlineSupport.showTitleAndGetFragmentManager(R.string.tableOrderInfo,
                    quickOrderFragment, R.drawable.tablemanagement), null);
            record.replace(R.id.frame_container, new TableOrdersFragment(), null);
            record.commit();

        }
    }

    /**
     * Prints a temporary order slip off the calling thread: the interactor's printTempOrder runs
     * on a fresh single-thread executor and this method returns without waiting.
     */
    public void printTempOrder(Activity activity, OrderData orderData, PocketOrder pocketOrder) {
        quickOrderInteractor.inject();
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.submit(() -> quickOrderInteractor.printTempOrder(activity, orderData, pocketOrder));
        // shutdown lets the submitted print task finish but accepts no new tasks, so the
        // executor's thread ends once printing is done.
        service.shutdown();
    }

    /**
     * Lets the user pick an external payment type and stores its code in AppData.payment_code,
     * which the ticket payment rows in addOrdertoStack use. Closing the dialog without a choice
     * leaves the earlier code in place.
     */
    public void selectExternalPayment(Activity activity) {
        quickOrderInteractor.inject();
        HashMap<Integer, Payment_Type> paymentTypeMap = new HashMap<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectpaymenttype));
        // The editable list is used when the WAITER flavor's description equals the literal
        // compared, otherwise the selectable list.
        List<Payment_Type> paymentTypes = "reposPlay".equals(Constants.FlavorType.WAITER.getDescription())
                ? quickOrderInteractor.settingsService.getPaymentTypeListEditable()
                : quickOrderInteractor.settingsService.getPaymentTypeListSelectable();
        ArrayList<String> paymentTypeNames = new ArrayList<>();
        int index = 0;
        // Names and map keys are filled in the same order, so the dialog's clicked index looks up
        // the matching payment type.
        for (Payment_Type paymentType : paymentTypes) {
            paymentTypeNames.add(paymentType.getName());
            paymentTypeMap.put(index, paymentType);
            index++;
        }
        builder.setItems(quickOrderInteractor.GetStringArray(paymentTypeNames), (dialog, which) -> {
            Payment_Type selected = paymentTypeMap.get(which);
            // An index with no entry leaves AppData.payment_code unchanged.
            if (selected != null) {
                AppData.payment_code = selected.getCode();
            }
        });
        builder.create().show();
    }

    /**
     * Sends the courier a message with the delivery address, customer phone, optional order
     * content, total, payment types and a shortened courier page address. It needs a courier
     * phone, a signed-in Firebase user, the stored order and its pocket order with customer and
     * address copies; without any of them nothing is sent. The send itself happens later in the
     * short link callback, through one of three interactor methods picked by
     * AppData.selectedSmsOption.
     */
    public void sendKuryeSMS(Activity activity, User user, long orderId) {
        quickOrderInteractor.inject();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // A null or empty phone, or no Firebase user signed in, ends the method silently.
        if (user.getPhone() != null && !user.getPhone().equals("") && firebaseAuth.getCurrentUser() != null) {
            try {
                Order order = quickOrderInteractor.orderService.getOrder(orderId);
                PocketOrder pocketOrder = quickOrderInteractor.pocketOrderService.getPocketOrderFromOrderId(orderId);
                // Order, pocket order and both copies are required; the pocket order is looked up
                // with the given id used as an order id.
                if (order != null && pocketOrder != null
                        && pocketOrder.getCustomerHistory() != null
                        && pocketOrder.getCustomerAddressHistory() != null) {
                    List<Order.OrderItem> orderItems = quickOrderInteractor.orderService.getOrderItemListByOrderId(orderId);
                    StringBuilder orderContent = new StringBuilder();
                    // Order content is written only when AppData.useOrderContentCourierSMS is set;
                    // otherwise the content stays empty and the rest of the message is still sent.
                    if (AppData.useOrderContentCourierSMS) {
                        orderContent.append(LoginActivity.getStringResources().getString(R.string.pocketOrderdetail));
                        orderContent.append(":");
                        orderContent.append("\n");
                        for (Order.OrderItem item : orderItems) {
                            // Type 1 items are meals; other items are read as menus from menu
                            // history.
                            if (item.getType() == 1) {
                                MealHistory mealHistory = quickOrderInteractor.mealService.getMealFromHistory(item.getItemId(),
                                        item.getItemHistoryId());
                                // Meals without a history record are left out of the text but
                                // still counted in the item total line.
                                if (mealHistory == null) {
                                    continue;
                                }
                                String mealName = mealHistory.getMealName();
                                // Unit price prefers a positive discount price from history, as
                                // the order builders do.
                                double unitPrice = mealHistory.getDiscountPrice() > 0.0
                                        ? mealHistory.getDiscountPrice() : mealHistory.getPrice();
                                // The quantity used in sums is the stored thousandths value
                                // divided by 1000.0: 2500 gives 2.5.
                                double quantity = item.getQuantity() / 1000.0;
                                StringBuilder details = new StringBuilder();
                                ArrayList<String> propItemNames = new ArrayList<>();
                                double optionTotal = 0.0;
                                if (item.getOrderItemOptionList() != null && item.getOrderItemOptionList().size() > 0) {
                                    // Options are grouped under a header line for each distinct
                                    // prop item name, written the first time that name is seen;
                                    // each option follows on its own arrow line.
                                    int index = 0;
                                    for (Order.OrderItem.OrderItemOption option : item.getOrderItemOptionList()) {
                                        String propItemName = option.getPropItemName();
                                        if (!propItemNames.contains(propItemName)) {
                                            propItemNames.add(propItemName);
                                            details.append("  *").append(propItemName).append("\n");
                                        }
                                        // the last option closes the item block with a blank line
                                        String lineEnd = index == item.getOrderItemOptionList().size() - 1 ? "\n\n" : "\n";
                                        // Priced options are passed with 100 and the quantity to a
                                        // helper that returns the new optionTotal, and are written
                                        // with their price divided by 100; free options show only
                                        // their name.
                                        if (option.getPropPrice() > 0.0) {
                                            optionTotal = GeneratedOutlineSupport.appendAndAddScaled(option.getPropPrice(), 100.0,
                                                    quantity, optionTotal, details, "   ->");
                                            details.append(option.getPropName()).append("( ")
                                                    .append(option.getPropPrice() / 100.0).append(" ")
                                                    .append(AppData.symbollocale).append(" )").append(lineEnd);
                                        } else {
                                            details.append("   ->").append(option.getPropName()).append(lineEnd);
                                        }
                                        index++;
                                    }
                                }
                                // The line total is formatted by a helper from quantity, unit
                                // price and optionTotal, followed by the currency code.
                                String itemTotal = GeneratedOutlineSupport.formatItemTotal(quantity, unitPrice, optionTotal) + " "
                                        + AppData.currencyCode;
                                // Each meal line reads: name, unit price with currency, times the
                                // quantity and unit type name, then the line total, ending with
                                // CRLF; the option block follows when it is not empty.
                                orderContent.append(mealName).append("(").append(unitPrice).append(" ")
                                        .append(AppData.currencyCode).append(")").append(" x ")
                                        .append(item.getQuantity() / 1000).append(" ")
                                        .append(mealHistory.getUnitTypeName()).append(" : ").append(itemTotal)
                                        .append("\r\n");
                                if (!details.toString().equals("")) {
                                    orderContent.append(details.toString());
                                }
                            } else {
                                // Menu lines use the menu history record found for the stored
                                // history id.
                                MenuHistory menuHistory = quickOrderInteractor.menuService.getMenuFromHistory(item.getItemId(),
                                        item.getItemHistoryId());
                                String menuName = menuHistory.getMenuName();
                                double unitPrice = menuHistory.getDiscountPrice() > 0.0
                                        ? menuHistory.getDiscountPrice() : menuHistory.getPrice();
                                double quantity = item.getQuantity() / 1000.0;
                                StringBuilder details = new StringBuilder();
                                ArrayList<String> propItemNames = new ArrayList<>();
                                // A menu is written only when it has options or products; a menu
                                // with neither adds nothing, not even its name.
                                if ((item.getOrderItemOptionList() != null || item.getOrderItemProductList() != null)
                                        && (item.getOrderItemOptionList().size() > 0
                                        || item.getOrderItemProductList().size() > 0)) {
                                    int productIndex = 0;
                                    // Chosen products come first under their prop item headers,
                                    // each showing the meal's name and, when positive, its extra
                                    // price divided by 100.
                                    for (Order.OrderItem.OrderItemProduct product : item.getOrderItemProductList()) {
                                        String propItemName = product.getPropItemName();
                                        if (!propItemNames.contains(propItemName)) {
                                            propItemNames.add(propItemName);
                                            details.append("  *").append(propItemName).append("\n");
                                        }
                                        Meal meal = quickOrderInteractor.mealService.getMeal(product.getMealId());
                                        String lineEnd = productIndex == item.getOrderItemProductList().size() - 1 ? "\n\n" : "\n";
                                        if (product.getExtraPrice() > 0.0) {
                                            details.append("     ->").append(meal.getMealName()).append("( ")
                                                    .append(product.getExtraPrice() / 100.0).append(" ")
                                                    .append(AppData.symbollocale).append(" )").append(lineEnd);
                                        } else {
                                            details.append("     ->").append(meal.getMealName()).append(lineEnd);
                                        }
                                        productIndex++;
                                    }
                                    // Options follow the products with the same header and pricing
                                    // rules as meal options; headers already written for products
                                    // are not repeated.
                                    int optionIndex = 0;
                                    double optionTotal = 0.0;
                                    for (Order.OrderItem.OrderItemOption option : item.getOrderItemOptionList()) {
                                        String propItemName = option.getPropItemName();
                                        if (!propItemNames.contains(propItemName)) {
                                            propItemNames.add(propItemName);
                                            details.append("  *").append(propItemName).append("\n");
                                        }
                                        String lineEnd = optionIndex == item.getOrderItemOptionList().size() - 1 ? "\n\n" : "\n";
                                        if (option.getPropPrice() > 0.0) {
                                            optionTotal = GeneratedOutlineSupport.appendAndAddScaled(option.getPropPrice(), 100.0,
                                                    quantity, optionTotal, details, "     ->");
                                            details.append(option.getPropName()).append("( ")
                                                    .append(option.getPropPrice() / 100.0).append(" ")
                                                    .append(AppData.symbollocale).append(" )").append(lineEnd);
                                        } else {
                                            details.append("     ->").append(option.getPropName()).append(lineEnd);
                                        }
                                        optionIndex++;
                                    }
                                    String itemTotal = GeneratedOutlineSupport.formatItemTotal(unitPrice, quantity, optionTotal) + " "
                                            + AppData.currencyCode;
                                    // The menu line is placed before its details, although
                                    // products and options were collected first.
                                    orderContent.append(menuName).append("(").append(unitPrice).append(" ")
                                            .append(AppData.currencyCode).append(")").append(" x ")
                                            .append(item.getQuantity() / 1000).append(" ")
                                            .append(menuHistory.getUnitTypeName()).append(" : ").append(itemTotal)
                                            .append("\r\n");
                                    if (!details.toString().equals("")) {
                                        orderContent.append(details.toString());
                                    }
                                }
                            }
                        }
                    } else {
                        orderContent.append("");
                    }
                    // The item count covers every stored order item, including meals skipped
                    // above.
                    String itemCount = String.valueOf(orderItems.size());
                    List<Order.Payment> payments = null;
                    // Any failure reading payments is printed and leaves payments null, which
                    // leaves the payment text empty.
                    try {
                        payments = quickOrderInteractor.orderService.getOrderPaymentList(orderId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    StringBuilder paymentText = new StringBuilder();
                    if (payments != null) {
                        paymentText.append(LoginActivity.getStringResources().getString(R.string.paymentTypeSelected));
                        paymentText.append(": ");
                        int paymentIndex = 0;
                        for (Order.Payment payment : payments) {
                            // Payment types are joined with commas, none after the last: three
                            // payments give A,B,C.
                            paymentIndex++;
                            paymentText.append(payment.getPaymentType());
                            if (paymentIndex != payments.size()) {
                                paymentText.append(",");
                            }
                        }
                    }
                    // The stored total is divided by 100 for display, so 9850 is formatted from
                    // 98.5, with the item count in parentheses.
                    String totalText = LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "(" + itemCount
                            + ") :" + Util.FormatDecimal(order.getTotalAmount() / 100.0) + " " + AppData.currencyCode
                            + "\r\n";
                    String courierLink;
                    if (AppData.isDevUser) {
                        if (!"reposPlay".equals(Constants.FlavorType.BUPOS.getDescription())
                                && !"reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                            courierLink = "https://"
                                    + AppData.onlinerestaurantDomain.replace(".orders-a.example", "").replace("www.", "")
                                    + ".dev.orders-a.example/courier/" + user.getId();
                        } else {
                            courierLink = "https://"
                                    + AppData.onlinerestaurantDomain.replace(".orders-b.example", "").replace("www.", "")
                                    + ".dev.orders-b.example/courier/" + user.getId();
                        }
                    } else {
                        courierLink = "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/courier/"
                                + user.getId();
                    }
                    // Phone and address come from the pocket order's address copy, not from the
                    // current customer record.
                    String address = pocketOrder.getCustomerAddressHistory().getAddress();
                    String phone = pocketOrder.getCustomerAddressHistory().getPhone();
                    // Restaurant name is read from the stored restaurant data and included in the
                    // message.
                    RestaurantData restaurantData = quickOrderInteractor.restaurantDataService.getData();
                    // The customer name comes from AppData.customer (the pocket order's when none is
                    // set), while the phone and address come from the stored pocket order.
                    String customerName = AppData.customer != null ? AppData.customer.getName() : pocketOrder.getCustomerHistory().getName();
                    String restaurantName = restaurantData.getName();
                    // Each of the three SMS options requests a short link and sends from its
                    // result listener; any other AppData.selectedSmsOption value sends nothing.
                    if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.getCode()) {
                        DynamicLinkUtil linkUtil = new DynamicLinkUtil(activity);
                        linkUtil.createShortLink(courierLink);
                        // The listener receives the short link and passes every prepared part of
                        // the message to the interactor's sender for this option.
                        linkUtil.onResultListener = shortLink -> quickOrderInteractor.sendCourierNetgsmSms(user,
                                customerName, phone, address, orderContent, totalText, paymentText, restaurantName,
                                activity, shortLink);
                    } else if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.getCode()) {
                        DynamicLinkUtil linkUtil = new DynamicLinkUtil(activity);
                        linkUtil.createShortLink(courierLink);
                        linkUtil.onResultListener = shortLink -> quickOrderInteractor.sendCourierWhatsAppMessage(user,
                                customerName, phone, address, orderContent, totalText, paymentText, restaurantName,
                                activity, shortLink);
                    } else if (AppData.selectedSmsOption == Constants.SMSOption.DEVICE.getCode()) {
                        DynamicLinkUtil linkUtil = new DynamicLinkUtil(activity);
                        linkUtil.createShortLink(courierLink);
                        linkUtil.onResultListener = shortLink -> quickOrderInteractor.sendCourierDeviceSms(user,
                                customerName, phone, address, orderContent, totalText, paymentText, restaurantName,
                                activity, shortLink);
                    }
                }
            } catch (ReposException e) {
                // A ReposException while reading order data is printed and nothing is sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards to the interactor's dialog; orderAction is not passed on.
     */
    public void showOrderCompleteDialog(Activity activity, Order order, boolean isNumberError, String action, int mealcount, long lastOrder, int orderAction, List<Meal> criticalMealsOrder) {
        quickOrderInteractor.showOrderCompleteDialog(activity, order, isNumberError, action, mealcount, lastOrder, criticalMealsOrder);
    }

    /**
     * Rewrites an existing table order from the current cart. It loads the order by
     * orderData.updatedOrderId, keeps its creation time and edit history, lets the interactor
     * rebuild the items and adjust stock, appends edit rows for the changes detected, then stores
     * the result and marks the table as holding an order before printing and navigating.
     */
    public void updateTableOrder(OrderData orderData, Activity activity, int orderAction, long tableId) {
        quickOrderInteractor.inject();
        try {
            quickOrderInteractor.tableService.getTable(tableId);
            // orderData.updatedOrderId must name a stored order; its values feed the creation
            // time, the earlier discount and the change checks.
            Order order = quickOrderInteractor.orderService.getOrder(orderData.updatedOrderId);
            ArrayList<Meal> criticalMeals = new ArrayList<>();
            // Existing history rows are kept and new ones appended, so the stored order keeps its
            // full edit trail.
            List<Order.EditHistory> editHistories = quickOrderInteractor.orderService.getOrderEditHistoryList(order);
            Date now = new Date(System.currentTimeMillis());
            // A missing creation time falls back to now.
            Date created = order.getCreated() != null ? order.getCreated() : now;
            // Item building and stock changes are left to the interactor's updateStock; the profit
            // written below is read from the interactor's orderProfit after this call.
            List<Order.OrderItem> orderItems = quickOrderInteractor.updateStock(orderData, now);
            Constants.Action action = Constants.Action.UPDATE;
            // EDITED is always logged with the UPDATE action; the discount, ikram and zayi checks
            // below add at most one row each, ADDED rows with the INSERT action and EDITED rows
            // with UPDATE.
            editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(orderData.updatedOrderId)
                    .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                    .detailCode(Constants.OrderDetailCode.EDITED.getCode()).completed(now)
                    .actionId(action.getCode()).build());
            // The interactor compares the stored order with the current state; the returned code
            // picks DISCOUNT_ADDED, DISCOUNT_EDITED or no row.
            if (quickOrderInteractor.checkDiscountState(order) == Constants.OrderDetailCode.DISCOUNT_ADDED.getCode()) {
                editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(orderData.updatedOrderId)
                        .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .detailCode(Constants.OrderDetailCode.DISCOUNT_ADDED.getCode()).completed(now)
                        .actionId(Constants.Action.INSERT.getCode()).build());
            } else if (quickOrderInteractor.checkDiscountState(order) == Constants.OrderDetailCode.DISCOUNT_EDITED.getCode()) {
                editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(orderData.updatedOrderId)
                        .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .detailCode(Constants.OrderDetailCode.DISCOUNT_EDITED.getCode()).completed(now)
                        .actionId(action.getCode()).build());
            }
            // Ikram changes are checked against the rebuilt item list as well as the stored order.
            if (quickOrderInteractor.checkIkramState(order, orderItems) == Constants.OrderDetailCode.IKRAM_ADDED.getCode()) {
                editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(orderData.updatedOrderId)
                        .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .detailCode(Constants.OrderDetailCode.IKRAM_ADDED.getCode()).completed(now)
                        .actionId(Constants.Action.INSERT.getCode()).build());
            } else if (quickOrderInteractor.checkIkramState(order, orderItems) == Constants.OrderDetailCode.IKRAM_EDITED.getCode()) {
                editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(orderData.updatedOrderId)
                        .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .detailCode(Constants.OrderDetailCode.IKRAM_EDITED.getCode()).completed(now)
                        .actionId(action.getCode()).build());
            }
            // Zayi changes follow the same added-or-edited pattern.
            if (quickOrderInteractor.checkZayiState(order, orderItems) == Constants.OrderDetailCode.ZAYI_ADDED.getCode()) {
                editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(orderData.updatedOrderId)
                        .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .detailCode(Constants.OrderDetailCode.ZAYI_ADDED.getCode()).completed(now)
                        .actionId(Constants.Action.INSERT.getCode()).build());
            } else if (quickOrderInteractor.checkZayiState(order, orderItems) == Constants.OrderDetailCode.ZAYI_EDITED.getCode()) {
                editHistories.add(new Order.EditHistoryBuilder().id(-1L).orderId(orderData.updatedOrderId)
                        .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                        .detailCode(Constants.OrderDetailCode.ZAYI_EDITED.getCode()).completed(now)
                        .actionId(action.getCode()).build());
            }
            // The stored discount amount is divided by 100 before it is reused: 1250 becomes 12.5,
            // and a zero amount drops the discount entirely.
            if (order.getDiscount() != null) {
                if (order.getDiscount().getAmount() == 0.0) {
                    order.setDiscount(null);
                } else {
                    order.getDiscount().setAmount(order.getDiscount().getAmount() / 100.0);
                }
            }
            // The rebuilt order keeps the original id and creation time, returns to
            // ORDER_RECIEVED, recomputes the total as price minus discount plus tax, and has no
            // payment list.
            Order updatedOrder = new OrderBuilder().id(orderData.updatedOrderId)
                    .userHistoryId(quickOrderInteractor.userService.getMaxUserHistroyId(AppData.user.getId()))
                    .created(created).completed(now).localIPAddress(AppData.localIPAddress).orderNote(orderData.note)
                    .orderState(Constants.OrderState.ORDER_RECIEVED.getCode())
                    .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount)
                    .orderType(Constants.OrderType.TABLE_ORDER.getCode()).personCount(AppData.personCount)
                    .tableHistoryId(quickOrderInteractor.tableService.getMaxTableHistroyId(tableId))
                    .profit(quickOrderInteractor.orderProfit).deliveryTime(null).discount(order.getDiscount())
                    .tax(orderData.tax).paymentList(null).editHistoryList(editHistories).orderItemList(orderItems)
                    .action(action).build();
            // A ReposException from storing or the table update is printed; printing and
            // navigation are then skipped.
            try {
                Constants.DataOperationAction dataAction = Constants.DataOperationAction.LOCALDB;
                quickOrderInteractor.orderService.update(dataAction.getAction(), updatedOrder);
                // The table is re-read after the update and keeps its order id; only its status
                // becomes ORDER_RECIEVE.
                TableModel table = quickOrderInteractor.tableService.getTable(tableId);
                Constants.TableOrderType onlineType = Constants.TableOrderType.ONLINE;
                // Online tables keep the ONLINE order type; every other table is written back as
                // NORMAL.
                if (table.getTableordertype() == onlineType.getCode()) {
                    quickOrderInteractor.tableService.update(new TableModel(table.getTableId(),
                            Constants.MealTableStatusCode.ORDER_RECIEVE.getCode(), table.getIsEnabled().intValue(),
                            table.getTableName(), table.getTableDetail(), table.getPrevStatusCode(),
                            table.getMasterTableId(), table.getOrderId(), table.getTableCategoryId(), onlineType.getCode(),
                            table.getActionState()), dataAction.getAction());
                } else {
                    quickOrderInteractor.tableService.update(new TableModel(table.getTableId(),
                            Constants.MealTableStatusCode.ORDER_RECIEVE.getCode(), table.getIsEnabled().intValue(),
                            table.getTableName(), table.getTableDetail(), table.getPrevStatusCode(),
                            table.getMasterTableId(), table.getOrderId(), table.getTableCategoryId(),
                            Constants.TableOrderType.NORMAL.getCode(), table.getActionState()), dataAction.getAction());
                }
                // Printing and the completion callback use the rebuilt order and its original id.
                quickOrderInteractor.print(activity, updatedOrder, null, "TableOrder",
                        quickOrderInteractor.tableService.getLastTableDataFromHistory(tableId), orderData);
                onSuccessTableOrderUpdated(updatedOrder, false, "TABLE_ORDERS_INSERT", orderItems.size(),
                        updatedOrder.getId(), orderAction, criticalMeals);
            } catch (ReposException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            // The outer catch takes any Throwable, so a failure loading the order or building
            // items is printed and ends the method before the order is stored.
            e.printStackTrace();
        }
    }

}
