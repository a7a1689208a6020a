/*
 * Completes an online order by turning the cash, card, ticket and remaining amounts entered for it
 * into payment records and marking the order completed with one edit-history entry. It saves the
 * order in one SQLite transaction that also replaces its old payment rows and queues a cloud
 * update. After the save it refreshes the service fields through inject(), reloads the stored
 * payments and shows a short animated dialog listing them. It then asks the presenter's fragment
 * to clear its screen. The user and order services live in fields that getPayment reads before its
 * own inject() call.
 */
package com.fenmeria.activity.onlineorders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderData;
import com.fenmeria.activity.quickorder.QuickOrderInteractor;
import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.OrderDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.UserService;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds its services in mutable public fields, which stay null on a new instance until inject()
 * runs or a caller assigns them.
 */
public final class OnlineOrdersInteractor {

  public final Logger log = LoggerFactory.getLogger(OnlineOrdersInteractor.class);
  /**
   * getPayment reads the user's highest history id through this before its own inject() call, so
   * it must already be set when getPayment starts.
   */
  public UserService userService;
  /**
   * getPayment casts this to OrderServiceImpl to reach its DAO, so any other implementation fails
   * there with a ClassCastException.
   */
  public OrderService orderService;

  /**
   * Marks the presenter that takes the online order results; nothing is reported through it.
   */
  public interface OnProcessFinishedListener {
  }

  public OnlineOrdersInteractor() {}

  /**
   * Records payments and completion for order from orderData, commits them, then shows the
   * completion dialog and clears the fragment. Amounts from orderData are multiplied by 100 for
   * the payments, while the order's discount, tax and total are divided by 100. If the save throws
   * ReposException the method returns early, with nothing committed, no dialog and no screen
   * clear.
   */
  @SuppressLint("SetTextI18n")
  public final void getPayment(
      @NonNull final OnlineOrdersPresenter factory,
      @NonNull final Activity activity,
      @NonNull final Order order,
      @NonNull final OrderData orderData) {
    final ArrayList<Order.Payment> orderPaymentList = new ArrayList<>();
    Order.PaymentBuilder paymentBuilder;
    final ArrayList<Order.EditHistory> editHistories = new ArrayList<>();
    final double cash = orderData.cashPaymentAmount * 100.0d;
    final double credit = orderData.creditPaymentAmount * 100.0d;
    final double sodexo = orderData.ticketPaymentAmount * 100.0d;
    final double remaing = orderData.remainingAmoount * 100.0d;

    // With a cash amount, the cash payment absorbs the remaining amount, and card and ticket
    // payments follow if nonzero. Without cash, a cash payment of only the remaining amount comes
    // before the card and/or ticket payment. If cash, card and ticket are all zero, no payment is
    // built, even with a remaining amount.
    if (cash != 0) {
      paymentBuilder =
          new Order.PaymentBuilder()
              .userName(AppData.user.getUsername())
              .amount(cash + remaing)
              .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode());
      orderPaymentList.add(paymentBuilder.orderId(order.getId()).id(-1L).build());
      if (credit != 0) {
        paymentBuilder =
            new Order.PaymentBuilder()
                .userName(AppData.user.getUsername())
                .amount(credit)
                .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.getCode());
        orderPaymentList.add(paymentBuilder.orderId(order.getId()).id(-1L).build());
      }
      if (sodexo != 0) {
        paymentBuilder =
            new Order.PaymentBuilder()
                .userName(AppData.user.getUsername())
                .amount(sodexo)
                .paymentTypeCode(AppData.payment_code);
        orderPaymentList.add(paymentBuilder.orderId(order.getId()).id(-1L).build());
      }
    } else if (credit != 0 && sodexo == 0) {
      if (remaing != 0) {
        paymentBuilder =
            new Order.PaymentBuilder()
                .userName(AppData.user.getUsername())
                .amount(cash + remaing)
                .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode());
        orderPaymentList.add(paymentBuilder.orderId(order.getId()).id(-1L).build());
      }
      paymentBuilder =
          new Order.PaymentBuilder()
              .userName(AppData.user.getUsername())
              .amount(credit)
              .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.getCode());
      orderPaymentList.add(paymentBuilder.orderId(order.getId()).id(-1L).build());
    } else if (credit == 0 && sodexo != 0) {
      if (remaing != 0) {
        paymentBuilder =
            new Order.PaymentBuilder()
                .userName(AppData.user.getUsername())
                .amount(cash + remaing)
                .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode());
        orderPaymentList.add(paymentBuilder.orderId(order.getId()).id(-1L).build());
      }
      paymentBuilder =
          new Order.PaymentBuilder()
              .userName(AppData.user.getUsername())
              .amount(sodexo)
              .paymentTypeCode(AppData.payment_code);
      orderPaymentList.add(paymentBuilder.orderId(order.getId()).id(-1L).build());
    } else if (credit != 0) {
      if (remaing != 0) {
        paymentBuilder =
            new Order.PaymentBuilder()
                .userName(AppData.user.getUsername())
                .amount(cash + remaing)
                .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode());
        orderPaymentList.add(paymentBuilder.orderId(order.getId()).id(-1L).build());
      }
      orderPaymentList.add(
          new Order.PaymentBuilder()
              .userName(AppData.user.getUsername())
              .amount(credit)
              .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.getCode())
              .orderId(order.getId())
              .id(-1L)
              .build());
      paymentBuilder =
          new Order.PaymentBuilder()
              .userName(AppData.user.getUsername())
              .amount(sodexo)
              .paymentTypeCode(AppData.payment_code);
      orderPaymentList.add(paymentBuilder.orderId(order.getId()).id(-1L).build());
    }

    // The discount object is changed in place and set again, scaled back by dividing its amount by
    // 100.
    if (order.getDiscount() != null) {
      Order.Discount discount = order.getDiscount();
      discount.setAmount(discount.getAmount() / 100);
      order.setDiscount(discount);
    }

    if (order.getTax() != null) {
      Order.Tax tax = order.getTax();
      tax.setAmount(tax.getAmount() / 100);
      order.setTax(tax);
    }

    final long now = System.currentTimeMillis();
    final Date nowDate = new Date(now);

    // One completion entry, tied to the current user's highest history id as reported by
    // userService.
    editHistories.add(
        new Order.EditHistoryBuilder()
            .id(-1)
            .orderId(order.getId())
            .userHistoryId(userService.getMaxUserHistroyId(AppData.user.getId()))
            .detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.getCode())
            .completed(nowDate)
            .actionId(Constants.Action.UPDATE.getCode())
            .build());
    order.setCompleted(nowDate);
    order.setOrderState(Constants.OrderState.ORDER_COMPLETED.getCode());
    // Items are reloaded from storage for the order id rather than taken from the passed order.
    order.setOrderItemList(orderService.getOrderItemListByOrderId(order.getId()));
    order.setEditHistoryList(editHistories);
    order.setPaymentList(orderPaymentList);
    order.setAction(Constants.Action.UPDATE);
    order.setTotalAmount(order.getTotalAmount() / 100);

    // Remove the order's old payments and queue the order for a cloud update
    final long orderId = order.getId();
    final String dataAction = Constants.DataOperationAction.LOCALDB.getAction();
    // Reaches the DAO through the concrete service classes to get its cloud operation service and
    // to reread the saved order.
    final OrderDaoImpl orderDao = (OrderDaoImpl) ((OrderServiceImpl) orderService).orderDao;
    final SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
    // Deleting the old payments, saving the order and inserting the cloud operation share one
    // transaction. On any throwable, setTransactionSuccessful is skipped, so all roll back; a failed
    // save returns without the dialog, any other error is rethrown.
    writableDatabase.beginTransaction();
    try {
      // Removes every stored payment of the order, so the payment list set above replaces those
      // rows instead of adding to them.
      writableDatabase.execSQL("DELETE FROM ORDER_PAYMENT WHERE ORDER_ID = " + orderId);
      orderService.update(order, Constants.DataOperationAction.LOCALDB.getAction());
      // dataAction was set to LOCALDB above, so this branch runs on every call.
      if (dataAction.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
        CloudDataOperationRepository repository = new CloudDataOperationRepository();
        CloudOperation operation =
            new CloudOperation(
                -1L,
                Constants.TableName.ORDER.getDescription(),
                orderId,
                Constants.CloudOperationType.UPDATE.getCode(),
                Constants.CloudOperationState.WAITING.getCode(),
                new Date(System.currentTimeMillis()),
                System.currentTimeMillis());
        // The id returned by insert ties the queued cloud update to the order as reread inside the
        // same transaction.
        long operationId = orderDao.cloudOperationService.insert(operation);
        repository.insertUpdateOrder(orderDao.getOrder(orderId), operationId);
      }
      writableDatabase.setTransactionSuccessful();
    } catch (final ReposException e) {
      e.printStackTrace();
      return;
    } catch (Throwable e) {
      OrderDaoImpl.log.error("db error. clearOldPayments: " + Util.getErrorMsg(e));
      throw e;
    } finally {
      writableDatabase.endTransaction();
    }

    // Refreshes both service fields from the application component once the save has committed.
    inject();

    android.app.AlertDialog.Builder mBuilder =
        new android.app.AlertDialog.Builder(activity, R.style.AlertDialogTheme);
    @SuppressLint("InflateParams")
    final View mView = activity.getLayoutInflater().inflate(R.layout.dialog_ordercompleted, null);
    ImageView imgCompleted = mView.findViewById(R.id.imgCompleted);
    TextView tvCompleted = mView.findViewById(R.id.tvCompleted);
    TextView tvTableName = mView.findViewById(R.id.tvTableName);
    LinearLayout llButtons = mView.findViewById(R.id.llbtn);
    LinearLayout llStatus = mView.findViewById(R.id.llstat);

    llButtons.setVisibility(View.GONE);
    llStatus.setVisibility(View.GONE);
    tvTableName.setVisibility(View.GONE);
    try {
      // Reloads the saved payments for display; on ReposException the list built above stays on
      // the order.
      order.setPaymentList(orderService.getOrderPaymentList(order.getId()));
    } catch (ReposException e) {
      e.printStackTrace();
    }
    // A built list was already set on the order, so the two fallbacks below run only if the reload
    // returns null. They place AppData.symbollocale left or right of the total according to
    // AppData.isSymbolOnLeft.
    if (order.getPaymentList() != null) {
      StringBuilder paymentStringBuilder = new StringBuilder();
      for (Order.Payment payment : order.getPaymentList()) {
        paymentStringBuilder
            .append(payment.getPaymentType())
            .append(": ")
            .append(Util.formatPriceWithCurrencySymbol(payment.getAmount()))
            .append(" \n");
      }
      tvCompleted.setText(
          LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete)
              + "\n\n"
              + LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total)
              + Util.formatPriceWithCurrencySymbol(order.getTotalAmount())
              + "\n"
              + paymentStringBuilder);
    } else if (AppData.isSymbolOnLeft) {
      tvCompleted.setText(
          LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete)
              + "\n\n"
              + LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total)
              + AppData.symbollocale
              + " "
              + Util.FormatDecimal(order.getTotalAmount())
              + "\n");
    } else {
      tvCompleted.setText(
          LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete)
              + "\n\n"
              + LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total)
              + Util.FormatDecimal(order.getTotalAmount())
              + " "
              + AppData.symbollocale
              + "\n");
    }

    mBuilder.setView(mView);
    final android.app.AlertDialog dialog = mBuilder.create();
    // Throws NullPointerException if the created dialog has no window.
    Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
        R.style.DialogAnimation;
    // new Handler() binds to the calling thread's Looper, so getPayment must run on a thread that
    // has one, normally the main thread.
    Handler handler = new Handler();
    android.os.Handler finalHandler = handler;
    // The dialog shows at 100 ms, the wave animation on its icon starts at 1000 ms and the dialog
    // closes at 2500 ms. Nothing is posted if the activity is already finishing.
    if (!activity.isFinishing()) {
      finalHandler.postDelayed(dialog::show, 100L);
      finalHandler.postDelayed(
          () -> QuickOrderInteractor.startWaveAnimate(activity, imgCompleted), 1000L);
      finalHandler.postDelayed(dialog::dismiss, 2500L);
    }

    // factory's onlineOrdersView must be an OnlineOrdersFragment. clearScreen runs at once, before
    // the delayed dialog appears.
    OnlineOrdersFragment onlineOrdersFragment = (OnlineOrdersFragment) factory.onlineOrdersView;
    onlineOrdersFragment.clearScreen();
  }

  /**
   * Assigns userService and orderService from the application component; the other component
   * getters are called but their results are not stored.
   */
  public final void inject() {
    userService = AppData.mainApplication.component.getUserService();
    AppData.mainApplication.component.getMealService();
    AppData.mainApplication.component.getSettingsService();
    orderService = AppData.mainApplication.component.getOrderService();
    AppData.mainApplication.component.getTableService();
    AppData.mainApplication.component.getMealCategoryService();
    AppData.mainApplication.component.getStockHistoryService();
    AppData.mainApplication.component.getPocketOrderService();
    AppData.mainApplication.component.getRecordDbOperationService();
    AppData.mainApplication.component.getRestaurantDataService();
    AppData.mainApplication.component.getCustomerService();
  }
}
