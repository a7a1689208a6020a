/*
 * Implements several unrelated callbacks and helpers, but most of its code is point-of-sale order
 * handling. The order code turns the shared cart AppData.ORDER_CART_ITEM_LIST into Order objects
 * with items, options, payments and edit histories, then queues, inserts or updates them through
 * the interactor's services, adjusting meal stock along the way. It also rebuilds the cart from a
 * stored order and refreshes QuickOrderFragment totals after discount changes. Shared state lives
 * in AppData globals (cart lists, price, discount, tax, customer) and QuickOrderFragment's static
 * payment amounts, so these methods must run on the thread that owns that UI state. The smaller
 * members serve as a Glide bitmap encoder, a billing setup listener that resumes a coroutine,
 * RxJava observer forwarders, a cloud result listener, a growable int array, a named-bucket
 * registry and a lazily built cache File.
 */
package com.android.billingclient.api

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.fenmeria.R
import com.fenmeria.activity.`CashierUserActivity$$ExternalSyntheticOutline0`
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.`LoginActivity$$ExternalSyntheticOutline0`
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.activeorders.ActiveOrdersInteractor
import com.fenmeria.activity.login.`LoginInteractor$$ExternalSyntheticOutline1`
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.activity.quickorder.PartialPaymentAdapter
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.quickorder.`QuickOrderInteractor$$ExternalSyntheticLambda18`
import com.fenmeria.activity.quickorder.`QuickOrderInteractor$$ExternalSyntheticLambda21`
import com.fenmeria.activity.quickorder.`QuickOrderInteractor$$ExternalSyntheticLambda39`
import com.fenmeria.activity.report.`ReportFragment$$ExternalSyntheticLambda19`
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.model.TableModel
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.LicenceService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PropertyServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.SubscriptionCheckWorker
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CancellableContinuation
import java.io.File
import java.util.Arrays
import java.util.Date
import java.util.Objects
import java.util.concurrent.Executors

/**
 * One class serves several unrelated roles. Each constructor fixes $r8$classId and decides what
 * zza and zzb hold, and every method casts them to its own role's types. Calling a method meant
 * for another role fails with ClassCastException, or with NullPointerException where a field was
 * left null. The constructors here set ids 2, 6, 10 and 13; the first two constructors accept any
 * id.
 */
class zzcv : ResourceEncoder<BitmapDrawable>, CloudServicesResultListener, BillingClientStateListener, CompletableObserver,
    SingleObserver<Any> {
  // Selects which of the merged roles this instance plays; zza and zzb hold that role's state.
  @JvmField
  val `$r8$classId`: Int

  /**
   * First slot of role state. It holds the bucket names in role 10, the span array for ensureSize
   * and the fragment in role 13.
   */
  @JvmField
  var zza: Any? = null

  /**
   * Second slot of role state. It holds the key map in role 10, the context in role 6 and the
   * interactor in role 13.
   */
  @JvmField
  var zzb: Any? = null

  /**
   * Stores the role id and both slots exactly as given, with no check that the objects fit the
   * role; a mismatch surfaces only later, when a role method casts zza or zzb.
   */
  constructor(classId: Int, first: Any?, second: Any?) {
    `$r8$classId` = classId
    zza = first
    zzb = second
  }

  /**
   * Same effect as the three-argument constructor, but the second slot's value comes first and the
   * first slot's value third, so callers must watch the argument order.
   */
  constructor(second: Any?, classId: Int, first: Any?, flag: Boolean) {
    `$r8$classId` = classId
    zza = first
    zzb = second
  }

  /**
   * Only id 10 gets initial state here. Any other id leaves zza and zzb null until they are
   * assigned directly.
   */
  constructor(classId: Int) {
    `$r8$classId` = classId
    when (classId) {
      // Role 10 starts with an empty name list and an empty map, which getOrAddEntryList fills;
      // calling that method on any other id fails on the casts.
      10 -> {
        zza = ArrayList<Any?>()
        zzb = HashMap<Any?, Any?>()
      }
    }
  }

  /**
   * Role 6 keeps the context in zzb and leaves zza null, so the first get() call builds the cache
   * File and later calls reuse it.
   */
  constructor(context: Context) {
    `$r8$classId` = 6
    zzb = context
    zza = null
  }

  /**
   * Role 13: the fragment goes in zza and the interactor in zzb, which is the layout
   * addOrdertoStack, the insert and update methods and the fragment callbacks below cast to.
   */
  constructor(context: QuickOrderFragment, quickOrderInteractor: QuickOrderInteractor) {
    `$r8$classId` = 13
    zza = context
    zzb = quickOrderInteractor
    (AppData.mainApplication.component!! as DaggerAppComponent).getMealCategoryService()
    (AppData.mainApplication.component!! as DaggerAppComponent).getSettingsService()
    val licenceService = (AppData.mainApplication.component!! as DaggerAppComponent).providegetLicenceServiceProvider
      .get() as LicenceService
    (AppData.mainApplication.component!! as DaggerAppComponent).getPlayStoreHistoryService()
    (AppData.mainApplication.component!! as DaggerAppComponent).getOrderService()
    (AppData.mainApplication.component!! as DaggerAppComponent).getPropertyService()
    (AppData.mainApplication.component!! as DaggerAppComponent).getMealService()
    (AppData.mainApplication.component!! as DaggerAppComponent).getPocketOrderService()
    (AppData.mainApplication.component!! as DaggerAppComponent).getCustomerService()
    (AppData.mainApplication.component!! as DaggerAppComponent).getTableService()
    (AppData.mainApplication.component!! as DaggerAppComponent).getStockHistoryService()
    (AppData.mainApplication.component!! as DaggerAppComponent).getRestaurantDataService()
    (AppData.mainApplication.component!! as DaggerAppComponent).getSystemStatusService()
    (AppData.mainApplication.component!! as DaggerAppComponent).getUserService()
    // Each lookup above dereferences the app component, so this constructor throws
    // NullPointerException if AppData.mainApplication.component is not yet set; requireNonNull
    // also throws if the survey service is null.
    Objects.requireNonNull((AppData.mainApplication.component as DaggerAppComponent).getSurveyService())
    (AppData.mainApplication.component as DaggerAppComponent).getKeyboardAmountService()
  }

  /**
   * Copies both lists into primitive arrays of the colors' length. positions needs at least that
   * many entries or indexing throws, and each entry must be an Int or Float or the cast throws;
   * for example [c1, c2] with [0f, 1f] gives zza = [c1, c2] and zzb = [0.0, 1.0].
   */
  constructor(colors: ArrayList<*>, positions: ArrayList<*>) {
    `$r8$classId` = 2
    val colorSize: Int = colors.size
    zza = IntArray(colorSize)
    zzb = FloatArray(colorSize)
    // Entries are paired by index, so color i is stored with position i; extra positions beyond
    // the colors' length are ignored.
    for (i in 0 until colorSize) {
      (zza as IntArray)[i] = colors[i] as Int
      (zzb as FloatArray)[i] = positions[i] as Float
    }
  }

  /**
   * Two values at fixed positions 0.0 and 1.0, the same layout the list constructor would build
   * from two entries.
   */
  constructor(startColor: Int, endColor: Int) {
    `$r8$classId` = 2
    zza = intArrayOf(startColor, endColor)
    zzb = floatArrayOf(0.0f, 1.0f)
  }

  /**
   * Three values with the middle one pinned at 0.5, so the positions are evenly spaced.
   */
  constructor(startColor: Int, centerColor: Int, endColor: Int) {
    `$r8$classId` = 2
    zza = intArrayOf(startColor, centerColor, endColor)
    zzb = floatArrayOf(0.0f, 0.5f, 1.0f)
  }

  /**
   * Builds a completed order from the cart and adds it to AppData.orderStack instead of inserting
   * it through orderService, then resets the quick-order screen; needs role 13, with the
   * interactor in zzb and the fragment in zza.
   */
  fun addOrdertoStack(data: OrderData) {
    val interactor = zzb as QuickOrderInteractor
    // inject runs before any of the interactor's services are read below.
    interactor.inject()
    val orderItems = ArrayList<Order.OrderItem>()
    val payments = ArrayList<Order.Payment>()
    val editHistories = ArrayList<Order.EditHistory>()
    // One timestamp is shared by every item, history entry and the order itself, so they all carry
    // the same completed time.
    val date = Date(System.currentTimeMillis())
    val iterator = AppData.ORDER_CART_ITEM_LIST.iterator()
    var profit = 0.0
    while (iterator.hasNext()) {
      val item = iterator.next()
      // A cart line is either a single meal, which keeps its option rows, or a menu, whose content
      // items also carry chosen meals that become product rows.
      if (Constants.productType.isMEAL(item.orderProduct.type)) {
        val options = ArrayList<Order.OrderItem.OrderItemOption>()
        val products = ArrayList<Order.OrderItem.OrderItemProduct>()
        val cartMeal = item.orderProduct.`object` as Meal
        // The meal is re-read by id rather than taken from the cart object, so price, discount,
        // purchase price and printable reflect stored values at this moment.
        val meal = (interactor.mealService as MealServiceImpl).getMeal(cartMeal.id)
        if (item.orderContentDetail.contentItems.size > 0) {
          for (contentItem in item.orderContentDetail.contentItems as ArrayList<OrderContentDetail.ContentItem>) {
            if (contentItem.contentOptions.size > 0) {
              for (contentOption in contentItem.contentOptions as ArrayList<OrderContentDetail.ContentItem.ContentOptions>) {
                // An option counts as priceable (1) only when it adds a positive price; zero or
                // negative prices give 0.
                val priceable = if (contentOption.propPrice > 0.0) 1 else 0
                // Option rows record the line quantity in thousandths as well, so 2.5 portions
                // give propQuantity 2500.
                val builder = `LoginInteractor$$ExternalSyntheticOutline1`.m(-1L, -1L).orderId(-1L)
                  .propItemId(contentItem.itemId)
                options.add(builder.propItemName((interactor.propertyService as PropertyServiceImpl)
                  .getPropItem(contentItem.itemId).name).position(item.position).priceable(priceable)
                  .propName(contentOption.propName).propPrice(contentOption.propPrice)
                  .propQuantity((item.quantity * 1000.0).toInt()).propType(contentOption.propType).build())
              }
            }
          }
        }
        val productNote = item.productNote
        val printable = meal.printable
        // Line profit is (selling price minus purchase price) times quantity, using the discount
        // price when it is positive; a purchase price of 0 yields no profit at all. Example: price
        // 10, discount 8, purchase 5, quantity 2 gives (8 - 5) * 2 = 6.
        val itemProfit: Double = if (meal.purchasePrice != 0.0) {
          if (meal.discountPrice > 0.0) {
            (meal.discountPrice - meal.purchasePrice) * item.quantity
          } else {
            (meal.price - meal.purchasePrice) * item.quantity
          }
        } else {
          0.0
        }
        // Running total over all lines; the order's profit later subtracts AppData.discountAmount
        // from it.
        profit += itemProfit
        // Quantities are stored in thousandths.
        val builder = `LoginInteractor$$ExternalSyntheticOutline1`.m_2(-1L, -1L)
          .itemId(meal.id).completed(date).quantity((item.quantity * 1000.0).toInt()).readyQuantity(0)
          .paidQuantity((item.paidquantity * 1000.0).toInt()).ikram((item.ikramquantity * 1000.0).toInt())
          .zayi(item.zayiquantity.toInt() * 1000).profit(itemProfit).position(item.position).printable(printable)
          .productOrigin(productNote).type(1)
        // itemHistoryId stores the newest meal history id, and the cart rebuild methods read
        // prices back from that history entry, so a reopened order keeps the prices in force at
        // sale time.
        orderItems.add(builder.itemHistoryId((interactor.mealService as MealServiceImpl).getMaxMealHistroyId(meal.id))
          .orderItemOptionList(options).orderItemProductList(products).build())
      } else {
        // Menu lines take their profit from the component meals rather than from the menu's own
        // price.
        val menu = item.orderProduct.`object` as Menu
        val options = ArrayList<Order.OrderItem.OrderItemOption>()
        val products = ArrayList<Order.OrderItem.OrderItemProduct>()
        var itemProfit: Double
        if (item.orderContentDetail.contentItems.size > 0) {
          // Each chosen meal adds (its selling price minus purchase price) times the menu line
          // quantity; meals with purchase price 0 add nothing. Example: quantity 2 with meals
          // earning 3 and 1.5 each gives 9.
          itemProfit = 0.0
          for (contentItem in item.orderContentDetail.contentItems as ArrayList<OrderContentDetail.ContentItem>) {
            if (contentItem.contentProducts.size > 0) {
              for (contentProduct in contentItem.contentProducts as ArrayList<OrderContentDetail.ContentItem.ContentProducts>) {
                val meal = contentProduct.meal
                if (meal.purchasePrice != 0.0) {
                  if (meal.discountPrice > 0.0) {
                    itemProfit = (meal.discountPrice - meal.purchasePrice) * item.quantity + itemProfit
                  } else {
                    itemProfit = item.quantity * (meal.price - meal.purchasePrice) + itemProfit
                  }
                }
                // Product rows use -1 for their own id and for the item and order ids, since none
                // of those exist yet at this point.
                val builder = Order.OrderItem.OrderItemProductBuilder().id(-1L).orderItemId(-1L).orderId(-1L)
                val productBuilder = builder.propItemName((interactor.menuService as MenuServiceImpl)
                  .getMenuItem(contentItem.itemId).name).propItemId(contentItem.itemId)
                  .mealId(contentProduct.meal.id).extraPrice(contentProduct.extraPrice).propType(0)
                  .position(item.position)
                // Each product row records the component meal's newest history id, which the
                // rebuild methods use to restore the chosen meal.
                products.add(productBuilder.mealHistoryId((interactor.mealService as MealServiceImpl)
                  .getMaxMealHistroyId(contentProduct.meal.id)).build())
              }
            }
            if (contentItem.contentOptions.size > 0) {
              for (contentOption in contentItem.contentOptions as ArrayList<OrderContentDetail.ContentItem.ContentOptions>) {
                val priceable = if (contentOption.propPrice > 0.0) 1 else 0
                val builder = `LoginInteractor$$ExternalSyntheticOutline1`.m(-1L, -1L).orderId(-1L)
                  .propItemId(contentItem.itemId)
                options.add(builder.propItemName((interactor.menuService as MenuServiceImpl)
                  .getMenuItem(contentItem.itemId).name).position(item.position).priceable(priceable)
                  .propName(contentOption.propName).propPrice(contentOption.propPrice)
                  .propQuantity((item.quantity * 1000.0).toInt()).propType(contentOption.propType).build())
              }
            }
          }
          // Added only when content items exist; in the other branch itemProfit is 0, so the total
          // comes out the same.
          profit += itemProfit
        } else {
          itemProfit = 0.0
        }
        val productNote = item.productNote
        // Menu lines are written with type 0 and printable 1, whereas meal lines use type 1 and
        // the meal's own printable flag.
        val builder = `LoginInteractor$$ExternalSyntheticOutline1`.m_2(-1L, -1L)
          .itemId(menu.id).completed(date).quantity((item.quantity * 1000.0).toInt())
          .readyQuantity(0).paidQuantity((item.paidquantity * 1000.0).toInt())
          .ikram((item.ikramquantity * 1000.0).toInt()).zayi(item.zayiquantity.toInt() * 1000).profit(itemProfit)
          .position(item.position).printable(1).productOrigin(productNote).type(0)
        orderItems.add(builder.itemHistoryId((interactor.menuService as MenuServiceImpl).getMaxMenuHistroyId(menu.id))
          .orderItemOptionList(options).orderItemProductList(products).build())
      }
    }
    // Payments are built from the OrderData amounts; remainingAmoount is folded into a cash entry
    // rather than getting its own payment.
    val cashPaymentAmount = data.cashPaymentAmount
    val creditPaymentAmount = data.creditPaymentAmount
    val ticketPaymentAmount = data.ticketPaymentAmount
    val remainingAmoount = data.remainingAmoount
    // With cash present, the cash entry records cash plus the remaining amount, and credit and
    // ticket entries follow for non-zero amounts. A negative remaining amount lowers it: cash 50
    // with remainingAmoount -3 records 47.
    if (cashPaymentAmount != 0.0) {
      val cashBuilder = Order.PaymentBuilder().userName(AppData.user.username)
        .amount(cashPaymentAmount + remainingAmoount)
      `LoginInteractor$$ExternalSyntheticOutline1`.m(`LoginInteractor$$ExternalSyntheticOutline1`.m(
        Constants.PaymentTypeCode.CASH, cashBuilder, -1L), -1L, payments)
      // Checked on its own, so cash, credit and ticket can all be recorded in one order.
      if (creditPaymentAmount != 0.0) {
        val creditBuilder = `LoginInteractor$$ExternalSyntheticOutline1`.m(AppData.user, Order.PaymentBuilder(),
          creditPaymentAmount)
        `LoginInteractor$$ExternalSyntheticOutline1`.m(`LoginInteractor$$ExternalSyntheticOutline1`.m(
          Constants.PaymentTypeCode.CREDIT_CARD, creditBuilder, -1L), -1L, payments)
      }
      // Ticket payments take their type code from AppData.payment_code instead of a fixed
      // constant, so the code set at selection time is what gets stored.
      if (ticketPaymentAmount != 0.0) {
        payments.add(`LoginInteractor$$ExternalSyntheticOutline1`.m(AppData.user, Order.PaymentBuilder(), ticketPaymentAmount)
          .paymentTypeCode(AppData.payment_code).orderId(-1L).id(-1L).build())
      }
    } else if (creditPaymentAmount != 0.0 && ticketPaymentAmount == 0.0) {
      // Without cash, a cash entry is still added when a remaining amount exists, for example
      // credit 30 and remainingAmoount 5 give cash 5 plus credit 30.
      if (remainingAmoount != 0.0) {
        val cashBuilder = Order.PaymentBuilder().userName(AppData.user.username)
          .amount(cashPaymentAmount + remainingAmoount)
        `LoginInteractor$$ExternalSyntheticOutline1`.m(`LoginInteractor$$ExternalSyntheticOutline1`.m(
          Constants.PaymentTypeCode.CASH, cashBuilder, -1L), -1L, payments)
      }
      val creditBuilder = `LoginInteractor$$ExternalSyntheticOutline1`.m(AppData.user, Order.PaymentBuilder(),
        creditPaymentAmount)
      `LoginInteractor$$ExternalSyntheticOutline1`.m(`LoginInteractor$$ExternalSyntheticOutline1`.m(
        Constants.PaymentTypeCode.CREDIT_CARD, creditBuilder, -1L), -1L, payments)
    } else if (creditPaymentAmount == 0.0 && ticketPaymentAmount != 0.0) {
      // Ticket-only payments follow the same rule: a non-zero remaining amount becomes a cash
      // entry ahead of the ticket entry.
      if (remainingAmoount != 0.0) {
        val cashBuilder = Order.PaymentBuilder().userName(AppData.user.username)
          .amount(cashPaymentAmount + remainingAmoount)
        `LoginInteractor$$ExternalSyntheticOutline1`.m(`LoginInteractor$$ExternalSyntheticOutline1`.m(
          Constants.PaymentTypeCode.CASH, cashBuilder, -1L), -1L, payments)
      }
      payments.add(`LoginInteractor$$ExternalSyntheticOutline1`.m(AppData.user, Order.PaymentBuilder(), ticketPaymentAmount)
        .paymentTypeCode(AppData.payment_code).orderId(-1L).id(-1L).build())
    } else if (creditPaymentAmount != 0.0 && ticketPaymentAmount != 0.0) {
      // With both credit and ticket present, each gets its own entry; when cash, credit and ticket
      // are all zero, none of these branches runs and the payment list stays empty.
      if (remainingAmoount != 0.0) {
        val cashBuilder = Order.PaymentBuilder().userName(AppData.user.username)
          .amount(cashPaymentAmount + remainingAmoount)
        `LoginInteractor$$ExternalSyntheticOutline1`.m(`LoginInteractor$$ExternalSyntheticOutline1`.m(
          Constants.PaymentTypeCode.CASH, cashBuilder, -1L), -1L, payments)
      }
      val creditBuilder = `LoginInteractor$$ExternalSyntheticOutline1`.m(AppData.user, Order.PaymentBuilder(),
        creditPaymentAmount)
      payments.add(`LoginInteractor$$ExternalSyntheticOutline1`.m(Constants.PaymentTypeCode.CREDIT_CARD, creditBuilder, -1L)
        .id(-1L).build())
      payments.add(`LoginInteractor$$ExternalSyntheticOutline1`.m(AppData.user, Order.PaymentBuilder(), ticketPaymentAmount)
        .paymentTypeCode(AppData.payment_code).orderId(-1L).id(-1L).build())
    }
    // ORDER_COMPLETED is written on every call; DISCOUNT_ADDED and IKRAM_ADDED follow only when
    // their conditions hold, all with the same user history id and time.
    val completedBuilder = Order.EditHistoryBuilder().id(-1L).orderId(-1L)
      .userHistoryId((interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
      .detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.code).completed(date)
    val action = Constants.Action.INSERT
    editHistories.add(completedBuilder.actionId(action.code).build())
    val discount = data.discount
    // A discount of zero or below, or no discount at all, adds no history entry, though
    // data.discount is still passed to the order.
    if (discount != null && discount.amount > 0.0) {
      editHistories.add(Order.EditHistoryBuilder().id(-1L).orderId(-1L)
        .userHistoryId((interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
        .detailCode(Constants.OrderDetailCode.DISCOUNT_ADDED.code).completed(date)
        .actionId(action.code).build())
    }
    if (QuickOrderInteractor.isIkramAdded()) {
      editHistories.add(Order.EditHistoryBuilder().id(-1L).orderId(-1L)
        .userHistoryId((interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
        .detailCode(Constants.OrderDetailCode.IKRAM_ADDED.code).completed(date)
        .actionId(action.code).build())
    }
    // Total due is price minus discount plus tax from AppData, for example 100 - 10 + 8 = 98.
    // personCount is 0 and tableHistoryId -1 because this order is not tied to a table.
    val order = OrderBuilder().id(-1L)
      .userHistoryId((interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)).created(date)
      .completed(date).localIPAddress(AppData.localIPAddress).orderNote(data.note)
      .orderState(Constants.OrderState.ORDER_COMPLETED.code)
      .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount).orderType(AppData.orderType)
      .personCount(0).tableHistoryId(-1L).profit(profit - AppData.discountAmount).deliveryTime(null)
      .discount(data.discount).tax(data.tax).paymentList(payments).editHistoryList(editHistories).orderItemList(orderItems)
      .action(action).build()
    // The order still has id -1 here, since it is queued rather than inserted.
    interactor.checkOrderItemList(order.id, date, orderItems)
    // Queued on the shared order stack; nothing in this method writes the order through
    // orderService.
    AppData.orderStack.add(order)
    val q = zza as QuickOrderFragment
    QuickOrderFragment.logger.method("onSuccessAddOrderToStack", "Siparis Verildi.", false)
    // The fragment is reset only after the order has been built, because the loop above reads
    // AppData.ORDER_CART_ITEM_LIST, which this reset is meant to clear.
    q.cleanOrder()
    q.setstackMenu()
    `LoginActivity$$ExternalSyntheticOutline0`.m(R.string.orderaddedtoStack, q.context, 0)
    // Hides the partial-payment panel; in landscape llpos3 is shown again in its place.
    q.llpartial.visibility = View.GONE
    if (QuickOrderFragment.isOrientationLandscape()) {
      q.llpos3.visibility = View.VISIBLE
    }
  }

  /**
   * Marks every slot of the int array as empty with -1, keeping its length, and drops zzb;
   * ensureSize uses the same -1 marker for new slots.
   */
  fun clear() {
    val spans = zza as IntArray?
    if (spans != null) {
      // A null array is left as it is, so clear before the first ensureSize changes only zzb.
      Arrays.fill(spans, -1)
    }
    zzb = null
  }

  /**
   * Shows a two-button confirmation dialog; the actions run in the listeners, not in this method.
   */
  fun clearOrder(activity: FragmentActivity) {
    val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
    val dialogView: View = `LoginInteractor$$ExternalSyntheticOutline1`.m(activity, R.layout.dialog_2button, null, builder)
    val tvInfo: TextView =
      dialogView.findViewById<TextView>(R.id.txtMessage)
    val button1: Button =
      dialogView.findViewById<Button>(R.id.confirm_button)
    val button2: Button =
      dialogView.findViewById<Button>(R.id.cancel_button)

    // The helper gets both buttons and the three string ids, and its return value becomes the
    // message text.
    tvInfo.text = `CashierUserActivity$$ExternalSyntheticOutline0`.m(R.string.ok, button1, R.string.cancel, button2,
      R.string.Alert_Cancel_Message)
    // The dialog is created before the listeners are attached because both listeners take the
    // dialog instance.
    val ad: AlertDialog = builder.create()

    // The confirm listener gets the dialog, this object and 0; confirmLendOrder builds the same
    // listener class with 1.
    button1.setOnClickListener(`QuickOrderInteractor$$ExternalSyntheticLambda21`(ad, this, 0))
    button2.setOnClickListener(`ReportFragment$$ExternalSyntheticLambda19`(ad, 1))
    ad.show()
  }

  /**
   * Asks for confirmation before an order is recorded as a lending order for the given customer.
   */
  fun confirmLendOrder(activity: FragmentActivity, customer: Customer, data: OrderData) {
    val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
    val dialogView: View = `LoginInteractor$$ExternalSyntheticOutline1`.m(activity, R.layout.dialog_2button, null, builder)
    val tvInfo =
      dialogView.findViewById<TextView>(R.id.txtMessage)
    val button1 =
      dialogView.findViewById<Button>(R.id.confirm_button)
    val button2 =
      dialogView.findViewById<Button>(R.id.cancel_button)
    button1.text = LoginActivity.getStringResources().getString(R.string.ok)

    button2.text = LoginActivity.getStringResources().getString(R.string.cancel)
    // The ticket amount is shown as what remains owed, and cash plus credit as what is already
    // paid. Example: cash 20, credit 10, ticket 15 shows paid 30 and remaining 15.
    val totalAmountToPaid = data.ticketPaymentAmount
    val totalAmountAlreadyPaid = data.cashPaymentAmount + data.creditPaymentAmount

    val explanationString: String
    // When the symbol goes on the left it is placed before each formatted amount; otherwise it is
    // appended after the helper's output for each amount.
    if (AppData.isSymbolOnLeft) {
      explanationString = LoginActivity.getStringResources().getString(R.string.customername) + " " + customer.name + "\n" +
          LoginActivity.getStringResources().getString(R.string.Total_Paid) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(
        totalAmountAlreadyPaid) + "\n" + LoginActivity.getStringResources().getString(R.string.Remain) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(
        totalAmountToPaid) + "\n\n" + LoginActivity.getStringResources().getString(R.string.confirmlendorder)
    } else {
      val text = StringBuilder()
      text.append(LoginActivity.getStringResources().getString(R.string.customername))
      text.append(" ")
      text.append(customer.name)
      text.append("\n")
      text.append(LoginActivity.getStringResources().getString(R.string.Total_Paid))
      text.append(" : ")
      `LoginInteractor$$ExternalSyntheticOutline1`.m(totalAmountAlreadyPaid, text, " ")
      text.append(AppData.symbollocale)
      text.append("\n")
      text.append(LoginActivity.getStringResources().getString(R.string.Remain))
      text.append(" : ")
      `LoginInteractor$$ExternalSyntheticOutline1`.m(totalAmountToPaid, text, " ")
      explanationString = text.append(AppData.symbollocale).append("\n\n")
        .append(LoginActivity.getStringResources().getString(R.string.confirmlendorder)).toString()
    }
    // Both branches end with two line breaks and the confirmation question, so only the symbol
    // position differs.
    tvInfo.text = explanationString

    val ad = builder.create()
    // Same listener class as clearOrder with 1 instead of 0; the cancel button uses index 2 here
    // and 1 there.
    button1.setOnClickListener(`QuickOrderInteractor$$ExternalSyntheticLambda21`(ad, this, 1))
    button2.setOnClickListener(`ReportFragment$$ExternalSyntheticLambda19`(ad, 2))
    ad.show()
  }

  /**
   * Prepares the cart for the next round of partial payment; needs the QuickOrderInteractor in
   * zzb.
   */
  fun createOrderCartItemListForPartialPayment() {
    (zzb as QuickOrderInteractor).inject()
    // When some items were paid in the last round, each cart item is matched to its paid entry by
    // position, so positions must identify one line in both lists.
    if (AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.size != 0) {
      AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
      val iterator = AppData.ORDER_CART_ITEM_LIST.iterator()
      while (iterator.hasNext()) {
        val item = iterator.next()
        for (paidItem in AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID) {
          if (item.position == paidItem.position) {
            item.paidquantity = paidItem.paidquantity
            // What is left is main quantity minus paid quantity, and the price totals are
            // recomputed from it. Example: main 3, paid 1, unit price 10 gives quantity 2 and
            // totalPrice 20.
            val remaining = item.mainquantity - item.paidquantity
            item.quantity = remaining
            item.mainquantity = remaining
            item.totalPrice = item.unitPrice * remaining
            item.totaldiscountPrice = item.unitdiscountPrice * remaining
            item.ikramquantity = 0.0
            item.zayiquantity = 0.0
            // A fully paid line is removed from the cart instead of being reset.
            if (remaining == 0.0) {
              iterator.remove()
              continue
            }
            // Paid quantity returns to 0 so the next round starts with nothing marked as paid.
            item.paidquantity = 0.0
          }
        }
      }
      // The partial list gets the same item objects as the cart, not copies, so later edits
      // through one list show in the other.
      AppData.ORDER_CART_ITEM_LIST_PARTIAL.addAll(AppData.ORDER_CART_ITEM_LIST)
      return
    }
    // With no paid entries, every line's paid quantity is cleared and lines whose main quantity is
    // 0 are dropped.
    val iterator = AppData.ORDER_CART_ITEM_LIST.iterator()
    while (iterator.hasNext()) {
      val item = iterator.next()
      item.paidquantity = 0.0
      if (item.mainquantity == 0.0) {
        iterator.remove()
      }
    }
    // Same ending as the paid path: the partial list is refilled with the cart's current items.
    val partialList = AppData.ORDER_CART_ITEM_LIST_PARTIAL
    partialList.clear()
    partialList.addAll(AppData.ORDER_CART_ITEM_LIST)
  }

  /**
   * Rebuilds the cart from a stored order for the active-orders screen; this overload reads an
   * ActiveOrdersInteractor from zza and an ActiveOrdersFragment from zzb, then acts on the
   * activity string.
   */
  fun createOrderCartItemListFromOrder(order: Order, activity: String) {
    val orderInteractor = zza as ActiveOrdersInteractor
    orderInteractor.inject()
    AppData.ORDER_CART_ITEM_LIST.clear()
    // Items stored with the order are used directly; an order without items has them loaded from
    // orderService by its id.
    val orderItems = (if (order.orderItemList.size == 0)
        (orderInteractor.orderService as OrderServiceImpl).getOrderItemListByOrderId(order.id)
      else
        order.orderItemList) as List<Order.OrderItem>
    for (orderItemModel in orderItems) {
      val cartItem = OrderCartItem()
      val orderContentDetail = OrderContentDetail()
      val orderProduct = OrderProduct()
      // Type 1 loads a meal and anything else loads a menu, matching the type values the insert
      // methods write.
      if (orderItemModel.type == 1) {
        orderProduct.type = 1
        orderProduct.`object` = (orderInteractor.mealService as MealServiceImpl).getMeal(orderItemModel.itemId)
      } else {
        orderProduct.type = 0
        orderProduct.`object` = (orderInteractor.menuService as MenuServiceImpl).getMenu(orderItemModel.itemId)
      }
      val mContentItems: ArrayList<OrderContentDetail.ContentItem> =
        ArrayList<OrderContentDetail.ContentItem>()
      var contentItem: OrderContentDetail.ContentItem
      // Distinct content-item ids are collected from product rows first, then from option rows,
      // keeping first-seen order. Example: products [5, 5, 7] and options [7, 9] give [5, 7, 9].
      for (orderItemProductModel in orderItemModel.orderItemProductList) {
        contentItem = OrderContentDetail.ContentItem()
        contentItem.itemId = orderItemProductModel.propItemId
        val isHave = mContentItems.any { it.itemId == contentItem.itemId }
        if (!isHave) {
          mContentItems.add(contentItem)
        }
      }
      for (optionModel in orderItemModel.orderItemOptionList) {
        contentItem = OrderContentDetail.ContentItem()
        contentItem.itemId = optionModel.propItemId
        val isHave = mContentItems.any { it.itemId == contentItem.itemId }
        if (!isHave) {
          mContentItems.add(contentItem)
        }
      }
      // For each distinct id, the options and products with that id are gathered into the content
      // item.
      for (item in mContentItems) {
        val contentOptions = ArrayList<OrderContentDetail.ContentItem.ContentOptions>()
        for (optionModel in orderItemModel.orderItemOptionList) {
          if (item.itemId == optionModel.propItemId) {
            val contentOption = OrderContentDetail.ContentItem.ContentOptions()
            contentOption.propName = optionModel.propName
            if (orderItemModel.type == 1) {
              contentOption.propPrice = optionModel.propPrice
            } else {
              contentOption.propPrice = optionModel.propPrice
            }
            contentOption.propType = optionModel.propType
            contentOptions.add(contentOption)
          }
        }
        item.contentOptions = (contentOptions)
        val contentProducts = ArrayList<OrderContentDetail.ContentItem.ContentProducts>()
        var contentProduct: OrderContentDetail.ContentItem.ContentProducts
        for (orderItemProductModel in orderItemModel.orderItemProductList) {
          if (item.itemId == orderItemProductModel.propItemId) {
            contentProduct = OrderContentDetail.ContentItem.ContentProducts()
            contentProduct.extraPrice = orderItemProductModel.extraPrice
            contentProduct.meal = (orderInteractor.mealService as MealServiceImpl).getMeal(orderItemProductModel.mealId)
            contentProducts.add(contentProduct)
          }
        }
        item.contentProducts = (contentProducts)
      }
      // The rebuilt content detail has the same shape the insert methods read when turning cart
      // lines back into rows.
      orderContentDetail.contentItems = (mContentItems)
      cartItem.orderProduct = (orderProduct)
      cartItem.orderContentDetail = (orderContentDetail)
      cartItem.position = (orderItemModel.position)
      // Stored quantities are thousandths, so 1500 gives 1.5.
      cartItem.mainquantity = ((orderItemModel.quantity - orderItemModel.ikram - orderItemModel.zayi) / 1000.0).toDouble()
      cartItem.quantity = (orderItemModel.quantity / 1000.0).toDouble()
      cartItem.paidquantity = (orderItemModel.paidQuantity / 1000.0).toDouble()
      cartItem.readyquantity = (orderItemModel.readyQuantity / 1000.0).toDouble()
      cartItem.ikramquantity = (orderItemModel.ikram / 1000.0).toDouble()
      cartItem.zayiquantity = (orderItemModel.zayi / 1000.0).toDouble()
      // Option prices are divided by 100 when summed into unitoptionPrice, so a stored 250 adds
      // 2.5, while history prices are used as they are.
      var totalItemExtraOptionCartPrice = 0.0
      if (orderItemModel.type == 1) {
        // Prices come from the history entry recorded with the order, not the meal's current
        // price.
        val itemHistoryModel = (orderInteractor.mealService as MealServiceImpl).getMealFromHistory(
          orderItemModel.itemId, orderItemModel.itemHistoryId)

        for (item in orderItemModel.orderItemOptionList) {
          totalItemExtraOptionCartPrice += (item.propPrice / 100.0)
        }

        // Example: history price 12.0 and stored quantity 2500 give totalPrice 12.0 * 2500 / 1000
        // = 30.0.
        cartItem.totalPrice = itemHistoryModel.price * orderItemModel.quantity / 1000.0
        cartItem.totaldiscountPrice = itemHistoryModel.discountPrice * orderItemModel.quantity / 1000.0
        cartItem.unitPrice = (itemHistoryModel.price)
        cartItem.unitdiscountPrice = (itemHistoryModel.discountPrice)
        cartItem.unitoptionPrice = (totalItemExtraOptionCartPrice)
        orderItemModel.quantity
      } else {
        val itemHistoryModel = (orderInteractor.menuService as MenuServiceImpl).getMenuFromHistory(
          orderItemModel.itemId, orderItemModel.itemHistoryId)

        for (item in orderItemModel.orderItemOptionList) {
          totalItemExtraOptionCartPrice += (item.propPrice / 100.0)
        }
        // For menus, each product's extra price is added to the option total with the same
        // division by 100.
        for (orderItemProduct in orderItemModel.orderItemProductList) {
          totalItemExtraOptionCartPrice += (orderItemProduct.extraPrice / 100.0)
        }
        cartItem.totalPrice = itemHistoryModel.price * orderItemModel.quantity / 1000.0
        cartItem.totaldiscountPrice = itemHistoryModel.discountPrice * orderItemModel.quantity / 1000.0
        cartItem.unitPrice = (itemHistoryModel.price)
        cartItem.unitdiscountPrice = (itemHistoryModel.discountPrice)
        cartItem.unitoptionPrice = (totalItemExtraOptionCartPrice)
        orderItemModel.quantity
      }
      // Lines are appended in stored item order, so cart order follows the order's item list.
      AppData.ORDER_CART_ITEM_LIST.add(cartItem)
    }
    // The remaining steps depend on the activity string; values other than DeleteOrder and the
    // three print values stop after the cart rebuild.
    val q = zzb as ActiveOrdersFragment
    // Deletion gives stock back for each cart line; a meal with null stockNumber has no stock
    // tracked and is skipped.
    if (activity == "DeleteOrder") {
      val activeOrdersPresenter = q.activeOrdersPresenter
      val orderForDeletion: Order = q.orderForDeletion!!
      val presenterInteractor = activeOrdersPresenter.zza as ActiveOrdersInteractor
      presenterInteractor.inject()
      // Quantities are added back as whole units: toInt turns 2.5 into 2.
      for (cartItem in AppData.ORDER_CART_ITEM_LIST) {
        // Give the ordered quantities back to stock
        val cartProduct = cartItem.orderProduct
        if (cartProduct.type == 1) {
          val meal = cartProduct.`object` as Meal
          if (meal.stockNumber != null) {
            // When minusStokState is set, the quantity is added back whatever the stock is;
            // otherwise only stock of 0 or more is increased, so a meal already below zero stays
            // unchanged.
            if (AppData.minusStokState) {
              meal.stockNumber = meal.stockNumber.toInt() + cartItem.quantity.toInt()
              (presenterInteractor.mealService as MealServiceImpl).updateStockInfo(
                meal, Constants.DataOperationAction.LOCALDB.action)
              continue
            }
            if (meal.stockNumber.toInt() >= 0) {
              meal.stockNumber = meal.stockNumber.toInt() + cartItem.quantity.toInt()
              (presenterInteractor.mealService as MealServiceImpl).updateStockInfo(
                meal, Constants.DataOperationAction.LOCALDB.action)
            }
          }
          continue
        }
        // For menus, every component meal is reloaded and gets the full menu line quantity back.
        if (cartItem.orderContentDetail.contentItems.size > 0) {
          for (item in cartItem.orderContentDetail.contentItems as ArrayList<OrderContentDetail.ContentItem>) {
            if (item.contentProducts.size > 0) {
              for (contentProduct in item.contentProducts as ArrayList<OrderContentDetail.ContentItem.ContentProducts>) {
                val meal: Meal = (presenterInteractor.mealService as MealServiceImpl).getMeal(contentProduct.meal.id)
                if (meal.stockNumber != null) {
                  if (AppData.minusStokState) {
                    meal.stockNumber = meal.stockNumber.toInt() + cartItem.quantity.toInt()
                    (presenterInteractor.mealService as MealServiceImpl).updateStockInfo(
                      meal, Constants.DataOperationAction.LOCALDB.action)
                    continue
                  }
                  if (meal.stockNumber.toInt() >= 0) {
                    meal.stockNumber = meal.stockNumber.toInt() + cartItem.quantity.toInt()
                    (presenterInteractor.mealService as MealServiceImpl).updateStockInfo(
                      meal, Constants.DataOperationAction.LOCALDB.action)
                  }
                }
              }
            }
          }
        }
      }

      // After stock is restored, a stock history row with the meal's current count and time is
      // written for each meal of the order being deleted; the items are reloaded from orderService
      // for orderForDeletion.
      for (entry in (presenterInteractor.orderService as OrderServiceImpl)
        .getOrderItemListByOrderId(orderForDeletion.id) as ArrayList<Order.OrderItem>) {
        if (entry.type == 1) {
          val meal: Meal = (presenterInteractor.mealService as MealServiceImpl).getMeal(entry.itemId)
          if (meal.stockNumber != null) {
            val stockModel = StockHistoryModel(-1L, entry.itemId,
              meal.stockNumber.toInt(),
              Date(System.currentTimeMillis()))
            presenterInteractor.stockHistoryService.insert(stockModel,
              Constants.DataOperationAction.LOCALDB.action)
          }
          continue
        }
        if (entry.orderItemProductList.size > 0) {
          for (orderItemProductModel in entry.orderItemProductList) {
            val meal: Meal = (presenterInteractor.mealService as MealServiceImpl).getMeal(orderItemProductModel.mealId)
            if (meal.stockNumber != null) {
              val stockModel = StockHistoryModel(-1L, orderItemProductModel.mealId,
                meal.stockNumber.toInt(),
                Date(System.currentTimeMillis()))
              presenterInteractor.stockHistoryService.insert(stockModel,
                Constants.DataOperationAction.LOCALDB.action)
            }
          }
        }
      }
      // Refreshes the pager and the payment info for the tab that is currently selected.
      q.mViewPager.adapter!!.notifyDataSetChanged()
      val title = (q.mTabs[q.mViewPagerPosition] as ActiveOrdersFragment.SamplePagerItem).mTitle.toString()
      q.configureTxtPaymentInfo(q.mViewPagerPosition, title)
      // The label depends on whether the constant "reposPlay" equals the description of one of
      // three flavor types.
      if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "reposPlay" == Constants.FlavorType.WAITER.description) {
        `LoginActivity$$ExternalSyntheticOutline0`.m(q.txt_active_orders_info, R.string.Order_Info)
      } else {
        `LoginActivity$$ExternalSyntheticOutline0`.m(q.txt_active_orders_info, R.string.Sale_Info)
      }

      // The sliding panel is collapsed only on the non-tablet layout.
      if (!ScreenOrientationManager.isScreenSetForTablet) {
        q.mLayout!!.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
      }
      q.llReport.visibility = View.VISIBLE
      return
    }
    // Only Print, PrintCash and PrintKitchen go on to print.
    if (activity != "Print" && activity != "PrintCash" && activity != "PrintKitchen") {
      return
    }
    // orderselected must be set on the fragment here; the !! throws NullPointerException
    // otherwise.
    val tableHistory = (q.tableService as TableServiceImpl).getTableHistoryWithHID(q.orderselected!!.tableHistoryId)
    val activeOrdersPresenter = q.activeOrdersPresenter
    val fragmentActivity = q.requireActivity()
    val orderselected = q.orderselected!!
    val pocketOrderselected = q.pocketOrderselected
    val presenterInteractor = activeOrdersPresenter.zza as ActiveOrdersInteractor
    presenterInteractor.inject()
    // Printing runs on its own single thread, with a copy of the cart items, so a rebuild of the
    // shared list meanwhile does not reach it. shutdown lets the submitted task finish but accepts
    // nothing more, and the thread ends with it.
    val service = Executors.newSingleThreadExecutor()
    // The task receives the table history, the selection, the activity and a snapshot list of the
    // rebuilt cart lines.
    service.submit(`QuickOrderInteractor$$ExternalSyntheticLambda18`(presenterInteractor, activity, orderselected,
      pocketOrderselected, tableHistory, fragmentActivity, ArrayList(AppData.ORDER_CART_ITEM_LIST)))
    service.shutdown()
  }

  /**
   * Role with a BitmapPool in zza and a BitmapEncoder in zzb: the drawable's bitmap is wrapped as
   * a BitmapResource over that pool and the encoder's result is returned.
   */
  override fun encode(data: Resource<BitmapDrawable>, file: File, options: Options): Boolean {
    return (zzb as BitmapEncoder)
      .encode(BitmapResource(data.get().bitmap, zza as BitmapPool), file, options)
  }

  /**
   * Grows the int array in zza so that index position is valid; new slots hold -1, the same empty
   * marker clear uses.
   */
  fun ensureSize(position: Int) {
    val spans = zza as IntArray?
    if (spans == null) {
      // The first array has at least 11 slots. Example: position 3 gives length max(3, 10) + 1 =
      // 11, all -1.
      val created = IntArray(Math.max(position, 10) + 1)
      zza = created
      Arrays.fill(created, -1)
      return
    }
    // Growth doubles the length until it exceeds position. Example: length 11 and position 25 go
    // to 22 and then 44; the doubling needs a positive starting length, which arrays made here
    // always have.
    if (position >= spans.size) {
      var length = spans.size
      while (length <= position) {
        length *= 2
      }
      val grown = IntArray(length)
      zza = grown
      // The old values are copied to the front and only the new tail from the old length onward is
      // filled with -1.
      System.arraycopy(spans, 0, grown, 0, spans.size)
      Arrays.fill(grown, spans.size, grown.size, -1)
    }
  }

  /**
   * TRANSFORMED makes Glide write the transformed resource to its disk cache rather than the
   * source data.
   */
  override fun getEncodeStrategy(options: Options): EncodeStrategy {
    return EncodeStrategy.TRANSFORMED
  }

  /**
   * Synchronized on this instance, so the name list and map change together. Names are kept in
   * first-use order without duplicates; for "a", "b", "a" the list is [a, b] and the second "a"
   * gets back the list created for the first.
   */
  @Synchronized
  fun getOrAddEntryList(bucket: String): MutableList<Any?> {
    if (!(zza as ArrayList<String>).contains(bucket)) {
      (zza as ArrayList<String>).add(bucket)
    }
    var entries: MutableList<Any?>? = (zzb as HashMap<String, MutableList<Any?>>)[bucket]
    if (entries == null) {
      entries = ArrayList<Any?>()
      (zzb as HashMap<String, MutableList<Any?>>)[bucket] = entries
    }
    return entries
  }

  /**
   * Creates a courier order from the cart: stock is lowered per meal, low-stock meals are gathered
   * for the completion dialog, and the order is inserted either plainly or as a pocket order with
   * customer data.
   */
  fun insertCourierOrder(data: OrderData, activity: FragmentActivity, actionType: Int) {
    val interactor = zzb as QuickOrderInteractor
    interactor.inject()
    // Collects meals that fall under their critical level after this order; it is passed to
    // showOrderCompleteDialog.
    val lowStockMeals = ArrayList<Meal>()
    val orderItems = ArrayList<Order.OrderItem>()
    ArrayList<Order.Payment>()
    val editHistories = ArrayList<Order.EditHistory>()
    val date = Date(System.currentTimeMillis())
    val iterator = AppData.ORDER_CART_ITEM_LIST.iterator()
    var profit = 0.0
    while (iterator.hasNext()) {
      val item = iterator.next()
      if (Constants.productType.isMEAL(item.orderProduct.type)) {
        val options = ArrayList<Order.OrderItem.OrderItemOption>()
        val products = ArrayList<Order.OrderItem.OrderItemProduct>()
        val cartMeal = item.orderProduct.`object` as Meal
        val meal = (interactor.mealService as MealServiceImpl).getMeal(cartMeal.id)
        // Stock drops by the line quantity, truncated to an Int after the subtraction. With
        // minusStokState set it may go below zero; otherwise only positive stock is lowered, for
        // example 5 minus 2 gives 3.
        if (meal.stockNumber != null) {
          if (AppData.minusStokState) {
            meal.stockNumber = (meal.stockNumber.toInt() - item.quantity).toInt()
            (interactor.mealService as MealServiceImpl).updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
          } else if (meal.stockNumber.toInt() > 0) {
            meal.stockNumber = (meal.stockNumber.toInt() - item.quantity).toInt()
            (interactor.mealService as MealServiceImpl).updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
          }
        }
        // The alert check runs on the stock after the decrement and needs stockNumber,
        // criticalStockNumber and a non-zero stockAlert. Example with critical 5: stock 3 is
        // flagged; stock 0 is flagged only when minusStokState is set.
        if (meal.stockNumber != null && meal.criticalStockNumber != null && meal.stockAlert != 0) {
          if (AppData.minusStokState) {
            if (meal.stockNumber.toInt() < meal.criticalStockNumber.toInt()) {
              lowStockMeals.add(meal)
            }
          } else if (meal.stockNumber.toInt() < meal.criticalStockNumber.toInt() && meal.stockNumber.toInt() != 0) {
            lowStockMeals.add(meal)
          }
        }
        // Option rows are built the same way as in addOrdertoStack, with quantity in thousandths
        // and priceable set for positive prices.
        if (item.orderContentDetail.contentItems.size > 0) {
          for (contentItem in item.orderContentDetail.contentItems as ArrayList<OrderContentDetail.ContentItem>) {
            if (contentItem.contentOptions.size > 0) {
              for (contentOption in contentItem.contentOptions as ArrayList<OrderContentDetail.ContentItem.ContentOptions>) {
                val priceable = if (contentOption.propPrice > 0.0) 1 else 0
                val builder = `LoginInteractor$$ExternalSyntheticOutline1`.m(-1L, -1L).orderId(-1L)
                  .propItemId(contentItem.itemId)
                options.add(builder.propItemName((interactor.propertyService as PropertyServiceImpl)
                  .getPropItem(contentItem.itemId).name).position(item.position).priceable(priceable)
                  .propName(contentOption.propName).propPrice(contentOption.propPrice)
                  .propQuantity((item.quantity * 1000.0).toInt()).propType(contentOption.propType).build())
              }
            }
          }
        }
        val productNote = item.productNote
        val printable = meal.printable
        // Same profit rule as addOrdertoStack: (discount price if positive, else price) minus
        // purchase price, times quantity, or 0 with no purchase price.
        val itemProfit: Double = if (meal.purchasePrice != 0.0) {
          if (meal.discountPrice > 0.0) {
            (meal.discountPrice - meal.purchasePrice) * item.quantity
          } else {
            (meal.price - meal.purchasePrice) * item.quantity
          }
        } else {
          0.0
        }
        profit += itemProfit
        // The meal line stores quantities in thousandths, such as 1.5 portions as 1500, and the
        // meal's newest history id.
        val builder = `LoginInteractor$$ExternalSyntheticOutline1`.m_2(-1L, -1L)
          .itemId(meal.id).completed(date).quantity((item.quantity * 1000.0).toInt()).readyQuantity(0)
          .paidQuantity((item.paidquantity * 1000.0).toInt()).ikram((item.ikramquantity * 1000.0).toInt())
          .zayi(item.zayiquantity.toInt() * 1000).profit(itemProfit).position(item.position).printable(printable)
          .productOrigin(productNote).type(1)
        orderItems.add(builder.itemHistoryId((interactor.mealService as MealServiceImpl).getMaxMealHistroyId(meal.id))
          .orderItemOptionList(options).orderItemProductList(products).build())
      } else {
        // Menu lines lower stock for every component meal by the menu line quantity, with the same
        // low-stock check as single meals.
        val menu = item.orderProduct.`object` as Menu
        val options = ArrayList<Order.OrderItem.OrderItemOption>()
        val products = ArrayList<Order.OrderItem.OrderItemProduct>()
        var itemProfit: Double
        // Profit adds up each component meal's margin times the menu line quantity; a menu without
        // content items gets 0.
        if (item.orderContentDetail.contentItems.size > 0) {
          itemProfit = 0.0
          for (contentItem in item.orderContentDetail.contentItems as ArrayList<OrderContentDetail.ContentItem>) {
            if (contentItem.contentProducts.size > 0) {
              for (contentProduct in contentItem.contentProducts as ArrayList<OrderContentDetail.ContentItem.ContentProducts>) {
                // The component meal is reloaded by id, so the stock change applies to the stored
                // meal rather than the cart's copy.
                val meal = (interactor.mealService as MealServiceImpl).getMeal(contentProduct.meal.id)
                if (meal.stockNumber != null) {
                  if (AppData.minusStokState) {
                    meal.stockNumber = (meal.stockNumber.toInt() - item.quantity).toInt()
                    (interactor.mealService as MealServiceImpl).updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                  } else if (meal.stockNumber.toInt() > 0) {
                    meal.stockNumber = (meal.stockNumber.toInt() - item.quantity).toInt()
                    (interactor.mealService as MealServiceImpl).updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                  }
                }
                // The same meal can be added to lowStockMeals more than once if it appears in
                // several lines.
                if (meal.stockNumber != null && meal.criticalStockNumber != null && meal.stockAlert != 0) {
                  if (AppData.minusStokState) {
                    if (meal.stockNumber.toInt() < meal.criticalStockNumber.toInt()) {
                      lowStockMeals.add(meal)
                    }
                  } else if (meal.stockNumber.toInt() < meal.criticalStockNumber.toInt()
                    && meal.stockNumber.toInt() != 0) {
                    lowStockMeals.add(meal)
                  }
                }
                // Example: quantity 2 and a component with price 6 and purchase 4 add 4 to the
                // menu line's profit.
                if (meal.purchasePrice != 0.0) {
                  if (meal.discountPrice > 0.0) {
                    itemProfit = item.quantity * (meal.discountPrice - meal.purchasePrice) + itemProfit
                  } else {
                    itemProfit = item.quantity * (meal.price - meal.purchasePrice) + itemProfit
                  }
                }
                val builder = Order.OrderItem.OrderItemProductBuilder().id(-1L).orderItemId(-1L).orderId(-1L)
                val productBuilder = builder.propItemName((interactor.menuService as MenuServiceImpl)
                  .getMenuItem(contentItem.itemId).name).propItemId(contentItem.itemId)
                  .mealId(contentProduct.meal.id).extraPrice(contentProduct.extraPrice).propType(0)
                  .position(item.position)
                products.add(productBuilder.mealHistoryId((interactor.mealService as MealServiceImpl)
                  .getMaxMealHistroyId(contentProduct.meal.id)).build())
              }
            }
            if (contentItem.contentOptions.size > 0) {
              for (contentOption in contentItem.contentOptions as ArrayList<OrderContentDetail.ContentItem.ContentOptions>) {
                val priceable = if (contentOption.propPrice > 0.0) 1 else 0
                val builder = `LoginInteractor$$ExternalSyntheticOutline1`.m(-1L, -1L).orderId(-1L)
                  .propItemId(contentItem.itemId)
                options.add(builder.propItemName((interactor.menuService as MenuServiceImpl)
                  .getMenuItem(contentItem.itemId).name).position(item.position).priceable(priceable)
                  .propName(contentOption.propName).propPrice(contentOption.propPrice)
                  .propQuantity((item.quantity * 1000.0).toInt()).propType(contentOption.propType).build())
              }
            }
          }
          profit += itemProfit
        } else {
          itemProfit = 0.0
        }
        val productNote = item.productNote
        val builder = `LoginInteractor$$ExternalSyntheticOutline1`.m_2(-1L, -1L)
          .itemId(menu.id).completed(date).quantity((item.quantity * 1000.0).toInt())
          .readyQuantity(0).paidQuantity((item.paidquantity * 1000.0).toInt())
          .ikram((item.ikramquantity * 1000.0).toInt()).zayi(item.zayiquantity.toInt() * 1000).profit(itemProfit)
          .position(item.position).printable(1).productOrigin(productNote).type(0)
        orderItems.add(builder.itemHistoryId((interactor.menuService as MenuServiceImpl).getMaxMenuHistroyId(menu.id))
          .orderItemOptionList(options).orderItemProductList(products).build())
      }
    }
    // ORDERING is always the first history entry; IKRAM_ADDED may follow, and a state entry is
    // always last.
    val orderingBuilder = Order.EditHistoryBuilder().id(-1L).orderId(-1L)
      .userHistoryId((interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
      .detailCode(Constants.OrderDetailCode.ORDERING.code).completed(date)
    val action = Constants.Action.INSERT
    editHistories.add(orderingBuilder.actionId(action.code).build())
    if (QuickOrderInteractor.isIkramAdded()) {
      editHistories.add(Order.EditHistoryBuilder().id(-1L).orderId(-1L)
        .userHistoryId((interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
        .detailCode(Constants.OrderDetailCode.IKRAM_ADDED.code).completed(date)
        .actionId(action.code).build())
    }
    val detailCode: Int
    val orderState: Int
    // PREPARE_ORDER leads to PREPARING; any other actionType leads to ONDELIVERY in both the
    // history entry and the order state.
    if (actionType == Constants.CourierStateActionType.PREPARE_ORDER.code) {
      detailCode = Constants.OrderDetailCode.PREPARING.code
      orderState = Constants.OrderState.PREPARING.code
    } else {
      detailCode = Constants.OrderDetailCode.ONDELIVERY.code
      orderState = Constants.OrderState.ONDELIVERY.code
    }
    editHistories.add(Order.EditHistoryBuilder().id(-1L).orderId(-1L)
      .userHistoryId((interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)).detailCode(detailCode)
      .completed(date).actionId(action.code).build())
    // Courier orders use orderType 1 and carry no payments, while the total still includes
    // discount and tax from AppData.
    val order = OrderBuilder().id(-1L)
      .userHistoryId((interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)).created(date)
      .completed(date).localIPAddress(AppData.localIPAddress).orderNote(data.note).orderState(orderState)
      .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount).orderType(1).personCount(0)
      .tableHistoryId(-1L).profit(profit - AppData.discountAmount).deliveryTime(null).discount(data.discount)
      .tax(data.tax).paymentList(null).editHistoryList(editHistories).orderItemList(orderItems).action(action).build()
    // Stock has already been lowered above, so a failure inside this block is reported without
    // undoing those changes.
    try {
      val insert: Long
      // Without both a customer and an address, the order is inserted on its own; with both, it is
      // wrapped in a pocket order carrying snapshots of the customer and address.
      if (AppData.customer == null || AppData.customerAddress == null) {
        insert = (interactor.orderService as OrderServiceImpl).insert(order, Constants.DataOperationAction.LOCALDB.action)
        // The id returned by insert replaces the -1 placeholder before the dialog, printing and
        // success handler receive the order.
        order.id = insert
        if ("reposPlay" == Constants.FlavorType.WAITER.description) {
          interactor.increaseWaiterOrderCountForRating()
        }
        // Completion dialog and printing come before onSuccessOrderCompleted, which resets the
        // fragment.
        interactor.showOrderCompleteDialog(activity, order, false, "InsertOrder", orderItems.size, insert, lowStockMeals)
        interactor.print(activity, order, null, "Order", null, data)
        orderItems.size
        onSuccessOrderCompleted(order, insert)
      } else {
        // The pocket order stores history snapshots of the customer and the address built from
        // AppData.customer and AppData.customerAddress.
        val pocketOrder = PocketOrder()
        val maxCustomerHistroyId = (interactor.customerService as CustomerServiceImpl)
          .getMaxCustomerHistroyId(AppData.customer.id)
        // The customer history is built with the customer's newest history id, so the snapshot
        // points at the current record.
        val customerHistory = CustomerHistory(maxCustomerHistroyId, AppData.customer.id, AppData.customer.name,
          AppData.customer.phone, AppData.customer.email, AppData.customer.note, AppData.customer.countryCode,
          AppData.customer.uid)
        val maxCustomerAddressHistroyId = (interactor.customerService as CustomerServiceImpl)
          .getMaxCustomerAddressHistroyId(AppData.customerAddress.id)
        val customerHistoryId = (interactor.customerService as CustomerServiceImpl)
          .getMaxCustomerHistroyId(AppData.customer.id)
        val addressHistory = CustomerHistory.CustomerAddressHistory(maxCustomerAddressHistroyId,
          customerHistoryId, AppData.customerAddress.id, AppData.customerAddress.customerId,
          AppData.customerAddress.phone, AppData.customerAddress.addressType, AppData.customerAddress.addressTitle,
          AppData.customerAddress.address, AppData.customerAddress.addressDescription,
          AppData.customerAddress.countryCode)
        pocketOrder.customerHistory = customerHistory
        pocketOrder.customerAddressHistory = addressHistory
        pocketOrder.customerHistoryId = (interactor.customerService as CustomerServiceImpl)
          .getMaxCustomerHistroyId(AppData.customer.id)
        pocketOrder.status = "Al\u0131nd\u0131"
        pocketOrder.selectedPhone = 1
        // The selected address is the hid of the address history just built.
        pocketOrder.selectedAddress = addressHistory.hid
        pocketOrder.order = order
        // Without a user history for AppData.courierid, the messenger name stays empty.
        var messenger = ""
        if ((interactor.userService as UserServiceImpl).getUserHistoryWithHID(AppData.courierid) != null) {
          messenger = (interactor.userService as UserServiceImpl).getUserHistoryWithHID(AppData.courierid)!!.userName
        }
        pocketOrder.messenger = messenger
        pocketOrder.orderId = order.id
        pocketOrder.courierid = AppData.courierid
        val localDb = Constants.DataOperationAction.LOCALDB
        // Inserting the pocket order yields the id that is used as the order id from here on.
        insert = interactor.pocketOrderService.insert(pocketOrder, localDb.action)
        order.id = insert
        // A courier assignment row is written only when the order goes straight to distribution.
        if (actionType == Constants.CourierStateActionType.SEND_TO_DISTRIBUTION.code) {
          val courierOrder = CourierOrder(-1L, insert, pocketOrder.courierid)
          (interactor.orderService as OrderServiceImpl).insertCourierOrder(courierOrder, localDb.action)
        }
        val size = orderItems.size
        interactor.showOrderCompleteDialog(activity, order, false, "InsertOrder", size, insert, lowStockMeals)
        interactor.print(activity, order, pocketOrder, "Order", null, data)
        orderItems.size
        onSuccessOrderCompleted(order, insert)
      }
      // Runs with the real id after the success handler, in both branches.
      interactor.checkOrderItemList(insert, date, orderItems)
    } catch (e: Exception) {
      // Any exception from inserting, printing or the handlers goes to sendCommonException and is
      // not rethrown.
      interactor.sendCommonException(e)
    }
  }

  /**
   * Creates a table order from the cart, lowers stock as insertCourierOrder does, links the order
   * to the table's newest history and marks the table as having received an order.
   */
  fun insertTableOrder(data: OrderData, activity: FragmentActivity, tableId: Long) {
    val interactor = zzb as QuickOrderInteractor
    interactor.inject()
    val lowStockMeals = ArrayList<Meal>()
    val orderItems = ArrayList<Order.OrderItem>()
    val editHistories = ArrayList<Order.EditHistory>()
    val date = Date(System.currentTimeMillis())
    val iterator = AppData.ORDER_CART_ITEM_LIST.iterator()
    var profit = 0.0
    while (iterator.hasNext()) {
      val item = iterator.next()
      if (Constants.productType.isMEAL(item.orderProduct.type)) {
        val options = ArrayList<Order.OrderItem.OrderItemOption>()
        val products = ArrayList<Order.OrderItem.OrderItemProduct>()
        val cartMeal = item.orderProduct.`object` as Meal
        val meal = (interactor.mealService as MealServiceImpl).getMeal(cartMeal.id)
        // Same stock rule as courier orders: minusStokState lets stock go negative, otherwise only
        // positive stock is lowered.
        if (meal.stockNumber != null) {
          if (AppData.minusStokState) {
            meal.stockNumber = (meal.stockNumber.toInt() - item.quantity).toInt()
            (interactor.mealService as MealServiceImpl).updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
          } else if (meal.stockNumber.toInt() > 0) {
            meal.stockNumber = (meal.stockNumber.toInt() - item.quantity).toInt()
            (interactor.mealService as MealServiceImpl).updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
          }
        }
        // Low-stock check after the decrement; with minusStokState unset, a stock of exactly 0 is
        // not flagged.
        if (meal.stockNumber != null && meal.criticalStockNumber != null && meal.stockAlert != 0) {
          if (AppData.minusStokState) {
            if (meal.stockNumber.toInt() < meal.criticalStockNumber.toInt()) {
              lowStockMeals.add(meal)
            }
          } else if (meal.stockNumber.toInt() < meal.criticalStockNumber.toInt() && meal.stockNumber.toInt() != 0) {
            lowStockMeals.add(meal)
          }
        }
        if (item.orderContentDetail.contentItems.size > 0) {
          for (contentItem in item.orderContentDetail.contentItems as ArrayList<OrderContentDetail.ContentItem>) {
            if (contentItem.contentOptions.size > 0) {
              for (contentOption in contentItem.contentOptions as ArrayList<OrderContentDetail.ContentItem.ContentOptions>) {
                val priceable = if (contentOption.propPrice > 0.0) 1 else 0
                val builder = `LoginInteractor$$ExternalSyntheticOutline1`.m(-1L, -1L).orderId(-1L)
                  .propItemId(contentItem.itemId)
                options.add(builder.propItemName((interactor.propertyService as PropertyServiceImpl)
                  .getPropItem(contentItem.itemId).name).position(item.position).priceable(priceable)
                  .propName(contentOption.propName).propPrice(contentOption.propPrice)
                  .propQuantity((item.quantity * 1000.0).toInt()).propType(contentOption.propType).build())
              }
            }
          }
        }
        val productNote = item.productNote
        val printable = meal.printable
        val itemProfit: Double = if (meal.purchasePrice != 0.0) {
          if (meal.discountPrice > 0.0) {
            (meal.discountPrice - meal.purchasePrice) * item.quantity
          } else {
            (meal.price - meal.purchasePrice) * item.quantity
          }
        } else {
          0.0
        }
        profit += itemProfit
        val builder = `LoginInteractor$$ExternalSyntheticOutline1`.m_2(-1L, -1L)
          .itemId(meal.id).completed(date).quantity((item.quantity * 1000.0).toInt()).readyQuantity(0)
          .paidQuantity((item.paidquantity * 1000.0).toInt()).ikram((item.ikramquantity * 1000.0).toInt())
          .zayi(item.zayiquantity.toInt() * 1000).profit(itemProfit).position(item.position).printable(printable)
          .productOrigin(productNote).type(1)
        orderItems.add(builder.itemHistoryId((interactor.mealService as MealServiceImpl).getMaxMealHistroyId(meal.id))
          .orderItemOptionList(options).orderItemProductList(products).build())
      } else {
        // Unlike the other builders, table orders compute menu profit from the menu's own price
        // minus the summed purchase prices of its meals.
        val menu = item.orderProduct.`object` as Menu
        val options = ArrayList<Order.OrderItem.OrderItemOption>()
        val products = ArrayList<Order.OrderItem.OrderItemProduct>()
        // Sum of the purchase prices of the menu's meals
        var purchaseTotal: Double
        if (item.orderContentDetail.contentItems.size > 0) {
          purchaseTotal = 0.0
          for (contentItem in item.orderContentDetail.contentItems as ArrayList<OrderContentDetail.ContentItem>) {
            if (contentItem.contentProducts.size > 0) {
              for (contentProduct in contentItem.contentProducts as ArrayList<OrderContentDetail.ContentItem.ContentProducts>) {
                // Each component meal is reloaded and lowered by the menu line quantity, with the
                // same low-stock check.
                val meal = (interactor.mealService as MealServiceImpl).getMeal(contentProduct.meal.id)
                if (meal.stockNumber != null) {
                  if (AppData.minusStokState) {
                    meal.stockNumber = (meal.stockNumber.toInt() - item.quantity).toInt()
                    (interactor.mealService as MealServiceImpl).updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                  } else if (meal.stockNumber.toInt() > 0) {
                    meal.stockNumber = (meal.stockNumber.toInt() - item.quantity).toInt()
                    (interactor.mealService as MealServiceImpl).updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                  }
                }
                if (meal.stockNumber != null && meal.criticalStockNumber != null && meal.stockAlert != 0) {
                  if (AppData.minusStokState) {
                    if (meal.stockNumber.toInt() < meal.criticalStockNumber.toInt()) {
                      lowStockMeals.add(meal)
                    }
                  } else if (meal.stockNumber.toInt() < meal.criticalStockNumber.toInt()
                    && meal.stockNumber.toInt() != 0) {
                    lowStockMeals.add(meal)
                  }
                }
                // A purchase price of 0 adds nothing, so such meals count as free in the menu's
                // cost.
                purchaseTotal = if (meal.purchasePrice != 0.0) meal.purchasePrice + purchaseTotal else purchaseTotal
                val builder = Order.OrderItem.OrderItemProductBuilder().id(-1L).orderItemId(-1L).orderId(-1L)
                val productBuilder = builder.propItemName((interactor.menuService as MenuServiceImpl)
                  .getMenuItem(contentItem.itemId).name).propItemId(contentItem.itemId)
                  .mealId(contentProduct.meal.id).extraPrice(contentProduct.extraPrice).propType(0)
                  .position(item.position)
                products.add(productBuilder.mealHistoryId((interactor.mealService as MealServiceImpl)
                  .getMaxMealHistroyId(contentProduct.meal.id)).build())
              }
            }
            if (contentItem.contentOptions.size > 0) {
              for (contentOption in contentItem.contentOptions as ArrayList<OrderContentDetail.ContentItem.ContentOptions>) {
                val priceable = if (contentOption.propPrice > 0.0) 1 else 0
                val builder = `LoginInteractor$$ExternalSyntheticOutline1`.m(-1L, -1L).orderId(-1L)
                  .propItemId(contentItem.itemId)
                options.add(builder.propItemName((interactor.menuService as MenuServiceImpl)
                  .getMenuItem(contentItem.itemId).name).position(item.position).priceable(priceable)
                  .propName(contentOption.propName).propPrice(contentOption.propPrice)
                  .propQuantity((item.quantity * 1000.0).toInt()).propType(contentOption.propType).build())
              }
            }
          }
        } else {
          purchaseTotal = 0.0
        }
        // Example: menu price 20, component purchase prices 6 and 4, quantity 2 gives (20 - 10) *
        // 2 = 20; with no content items the whole price counts as profit.
        val itemProfit = if (menu.discountPrice > 0.0) {
          (menu.discountPrice - purchaseTotal) * item.quantity
        } else {
          (menu.price - purchaseTotal) * item.quantity
        }
        val productNote = item.productNote
        profit += itemProfit
        val builder = `LoginInteractor$$ExternalSyntheticOutline1`.m_2(-1L, -1L)
          .itemId(menu.id).completed(date).quantity((item.quantity * 1000.0).toInt())
          .readyQuantity(0).paidQuantity((item.paidquantity * 1000.0).toInt())
          .ikram((item.ikramquantity * 1000.0).toInt()).zayi(item.zayiquantity.toInt() * 1000).profit(itemProfit)
          .position(item.position).printable(1).productOrigin(productNote).type(0)
        orderItems.add(builder.itemHistoryId((interactor.menuService as MenuServiceImpl).getMaxMenuHistroyId(menu.id))
          .orderItemOptionList(options).orderItemProductList(products).build())
      }
    }
    // ORDER_CREATED is the first history entry, with IKRAM_ADDED added when isIkramAdded holds.
    val createdBuilder = Order.EditHistoryBuilder().id(-1L).orderId(-1L)
      .userHistoryId((interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
      .detailCode(Constants.OrderDetailCode.ORDER_CREATED.code).completed(date)
    val action = Constants.Action.INSERT
    editHistories.add(createdBuilder.actionId(action.code).build())
    if (QuickOrderInteractor.isIkramAdded()) {
      editHistories.add(Order.EditHistoryBuilder().id(-1L).orderId(-1L)
        .userHistoryId((interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
        .detailCode(Constants.OrderDetailCode.IKRAM_ADDED.code).completed(date)
        .actionId(action.code).build())
    }
    // Table orders start in ORDER_RECIEVED state with personCount from AppData and the table's
    // newest history id; no payments are attached.
    val order = OrderBuilder().id(-1L)
      .userHistoryId((interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)).created(date)
      .completed(date).localIPAddress(AppData.localIPAddress).orderNote(data.note)
      .orderState(Constants.OrderState.ORDER_RECIEVED.code)
      .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount)
      .orderType(Constants.OrderType.TABLE_ORDER.code).personCount(AppData.personCount)
      .tableHistoryId((interactor.tableService as TableServiceImpl).getMaxTableHistroyId(tableId))
      .profit(profit - AppData.discountAmount).deliveryTime(null).discount(data.discount).tax(data.tax).paymentList(null)
      .editHistoryList(editHistories).orderItemList(orderItems).action(action).build()
    try {
      val localDb = Constants.DataOperationAction.LOCALDB
      // The insert returns the new order id, which the table row then stores.
      val insert = (interactor.orderService as OrderServiceImpl).insert(order, localDb.action)
      val table = (interactor.tableService as TableServiceImpl).getTable(tableId)
      // The table is rewritten with ORDER_RECIEVE status and the new order id; the other fields
      // are copied from the stored table.
      val model = TableModel(table.tableId, Constants.MealTableStatusCode.ORDER_RECIEVE.code,
        table.isEnabled.toInt(), table.tableName, table.tableDetail,
        table.prevStatusCode, table.masterTableId, insert, table.tableCategoryId,
        table.actionState)
      (interactor.tableService as TableServiceImpl).update(model, localDb.action)
      if ("reposPlay" == Constants.FlavorType.WAITER.description) {
        interactor.increaseWaiterOrderCountForRating()
      }
      // Read after the table update, so the print job sees the table's latest history row.
      val lastTableHistory = (interactor.tableService as TableServiceImpl).getLastTableDataFromHistory(tableId)
      // order.id is replaced with the real id only after the table is updated and before printing.
      order.id = insert
      interactor.print(activity, order, null, "TableOrder", lastTableHistory, data)
      // The low-stock meals are passed as the last argument, which onSuccessTableOrderCompleted
      // hands to showOrderCompleteDialog.
      onSuccessTableOrderCompleted(order, orderItems.size, insert, lowStockMeals)
      interactor.checkOrderItemList(insert, date, orderItems)
    } catch (e: Exception) {
      interactor.sendCommonException(e)
    }
  }

  /**
   * Role with a SubscriptionCheckWorker in zzb; a lost billing connection is only logged as a
   * warning.
   */
  override fun onBillingServiceDisconnected() {
    (zzb as SubscriptionCheckWorker).log
      .warn("Google Play Faturaland\u0131rma servis ba\u011flant\u0131s\u0131 kesildi.")
  }

  /**
   * Resumes the continuation in zza with true only for response code 0 and false for every other
   * code; a continuation can be resumed once, so a second setup callback on the same instance
   * throws.
   */
  override fun onBillingSetupFinished(billingResult: BillingResult) {
    (zza as CancellableContinuation<Boolean>).resumeWith(Result.success(billingResult.responseCode == 0))
  }

  /**
   * Forwards completion to the CompletableObserver held in zza.
   */
  override fun onComplete() {
    (zza as CompletableObserver).onComplete()
  }

  /**
   * Forwards the error to the SingleObserver in zza.
   */
  override fun onError(th: Throwable) {
    // Every role id takes the else branch, so zza must hold a SingleObserver whenever errors can
    // arrive.
    when (`$r8$classId`) {
      else -> {
        (zza as SingleObserver<*>).onError(th)
      }
    }
  }


  /**
   * Removes the discount and redraws every total, payment field and change value on the
   * quick-order fragment in zza.
   */
  fun onFailSetDiscount() {
    val q = zza as QuickOrderFragment
    // In portrait the discount line is hidden and the top of the payment screen is rebuilt.
    if (!QuickOrderFragment.isOrientationLandscape()) {
      q.llDiscountLine.visibility = View.INVISIBLE
      q.createTabletPaymentScreenTop()
    }

    // Only the discount object is cleared; the displayed amounts below still use
    // AppData.discountAmount as it stands.
    AppData.discount = null

    // The per-guest divisor comes from the customer count field; as a double division, a count of
    // 0 gives an infinite per-guest value.
    val multiplier = `LoginInteractor$$ExternalSyntheticOutline1`.m(q.txtNumberOfCustomers)
    val tvDiscount = q.tvDiscount
    val discountText = StringBuilder()
    `LoginActivity$$ExternalSyntheticOutline0`.m_4(discountText, " ", R.string.Discount_Amount)
    `LoginActivity$$ExternalSyntheticOutline0`.m(AppData.discountAmount, discountText, tvDiscount)

    // Only the tax label is redrawn here, unlike onSuccessSetDiscount, which recalculates the tax
    // first.
    if (AppData.saleTax != null) {
      val tvTaxAmount = q.tvTaxAmount
      val taxText = StringBuilder().append(AppData.saleTax.name).append("(%")
        .append(AppData.saleTax.percent).append("): ")
      `LoginActivity$$ExternalSyntheticOutline0`.m(AppData.taxAmounttoShow, taxText, tvTaxAmount)
    }

    val totalText = StringBuilder("(")
    `LoginActivity$$ExternalSyntheticOutline0`.m_4(totalText, " : ", R.string.Subtotal)
    q.tvtotal.text = totalText.append(Util.formatPriceWithCurrencySymbol(AppData.price)).append(")").toString()

    val totalAccountText = StringBuilder()
    `LoginActivity$$ExternalSyntheticOutline0`.m_4(totalAccountText, " : ", R.string.Amount_to_Paid)
    q.tvTotalAccount.text = totalAccountText.append(Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount
      + AppData.taxAmount)).toString()

    // Example: price 100, discount 10, tax 0 and 3 guests show 30 per guest.
    val perGuest = (AppData.price - AppData.discountAmount + AppData.taxAmount) / multiplier
    q.totalPerCount.text = LoginActivity.getStringResources().getString(R.string.Guest) + " : " +
        Util.formatPriceWithCurrencySymbol(perGuest)
    q.tvRemainPayment.text = Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)

    // The whole amount due is put into the one payment field that could be non-zero; when all
    // three amounts are 0 the first branch fills cash.
    if (QuickOrderFragment.creditPaymentAmount == 0.0 && QuickOrderFragment.ticketPaymentAmount == 0.0) {
      QuickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount, q.tvCashPaymentAmount, q.tvCashPaymentAmountDecimal)
    } else if (QuickOrderFragment.cashPaymentAmount == 0.0 && QuickOrderFragment.ticketPaymentAmount == 0.0) {
      QuickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount, q.tvCreditPaymentAmount, q.tvCreditPaymentAmountDecimal)
    } else if (QuickOrderFragment.cashPaymentAmount == 0.0 && QuickOrderFragment.creditPaymentAmount == 0.0) {
      QuickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount, q.tvTicketPaymentAmount, q.tvTicketPaymentAmountDecimal)
    }

    QuickOrderFragment.remainingAmount = 0.0
    // The amount due is rounded to four decimals before the payments are subtracted, for example
    // 12.34567 becomes 12.3457. A result of 47 minus 50 paid gives -3.
    val paymentDifference =
      Math.round((Util.FormatDecimalDouble(AppData.price) - AppData.discountAmount + AppData.taxAmount) * 10000.0) / 10000.0 -
          (QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount)
    QuickOrderFragment.remainingAmount = paymentDifference
    // A negative difference shows as change, zero as settled and a positive one as still to pay.
    when {
      paymentDifference < 0.0 -> {
        q.tvChangePayment.text = Util.formatPriceWithCurrencySymbol(-paymentDifference)
        q.tvRemainPayment.text = "-"
        q.checkTabletPaymentScreenBotNoRemain()
      }
      paymentDifference == 0.0 -> {
        q.tvRemainPayment.text = "-"
        q.tvChangePayment.text = "-"
        q.checkTabletPaymentScreenBotNoChange()
      }
      else -> {
        q.tvRemainPayment.text = Util.formatPriceWithCurrencySymbol(paymentDifference)
        q.tvChangePayment.text = "-"
        q.checkTabletPaymentScreenBotNoChange()
      }
    }

    // The total paid is the plain sum of the three amounts without rounding.
    val des3 = QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount
    q.tvTotalPayment.text = Util.formatPriceWithCurrencySymbol(des3)
  }

  /**
   * Role with a CloudDataOperationRepository in zza; a failed delete is recorded through its
   * logger and nothing is retried here.
   */
  override fun onFailureListener(exception: Exception) {
    (zza as CloudDataOperationRepository).logger
      .recordException("deleteCloudOperationFromLocal", Util.getErrorMsg(exception), exception)
  }

  /**
   * Forwards the subscription to the SingleObserver in zza.
   */
  override fun onSubscribe(disposableHandle: Disposable) {
    when (`$r8$classId`) {
      else -> {
        (zza as SingleObserver<*>).onSubscribe(disposableHandle)
      }
    }
  }

  /**
   * The consumer in zzb sees the value before the observer does. If the consumer throws, the
   * observer gets onError instead and never onSuccess.
   */
  override fun onSuccess(upstream: Any) {
    val observer = zza as SingleObserver<Any>
    try {
      (zzb as Consumer<Any>).accept(upstream)
    } catch (th: Throwable) {
      // throwIfFatal rethrows fatal errors such as VirtualMachineError instead of passing them to
      // the observer.
      Exceptions.throwIfFatal(th)
      observer.onError(th)
      return
    }
    observer.onSuccess(upstream)
  }

  /**
   * After a partial payment is stored, the remaining cart is recomputed and the screen is either
   * fully reset or redrawn for the next round.
   */
  fun onSuccessCompletedOrderPartial(orderModel: Order) {
    val q = zza as QuickOrderFragment
    QuickOrderFragment.logger.method("onSuccessCompletedOrderPartial", "Siparis Verildi.", false)

    // Has to run before the paid list is cleared, because the rebuild reads
    // ORDER_CART_ITEM_LIST_PARTIAL_PAID to subtract what was paid.
    q.quickOrderPresenter.createOrderCartItemListForPartialPayment()
    AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()

    // An empty cart means everything has been paid, so the order screen is reset like a finished
    // order.
    if (AppData.ORDER_CART_ITEM_LIST.size == 0) {
      AppData.partialprice = 0.0
      // Pocket orders (type 1) also close their screen; other types clear the order note instead.
      if (orderModel.orderType == 1) {
        q.closePocketOrderScreen()
        q.tvCashPaymentAmount.setText("")
        q.tvCashPaymentAmountDecimal.setText("")
      } else {
        q.tvCashPaymentAmount.setText("")
        q.tvCashPaymentAmountDecimal.setText("")
        q.txtOrderNote.setText("")
      }

      q.cleanOrder()
      q.llpartial.visibility = View.GONE
      if (QuickOrderFragment.isOrientationLandscape()) {
        q.llpos3.visibility = View.VISIBLE
      }
    } else {

      // The old adapter is notified, then replaced by a new one over the partial list built above.
      q.partialPaymentAdapter.notifyDataSetChanged()
      q.partialPaymentAdapter = PartialPaymentAdapter(q.requireContext(),
        AppData.ORDER_CART_ITEM_LIST_PARTIAL)
      q.partiallistview.adapter = q.partialPaymentAdapter
      q.remainingAmoountPartial = 0.0
      AppData.partialprice = 0.0
      q.tvCreditPaymentAmountPartial.setText("")
      q.tvTicketPaymentAmountPartial.setText("")
      q.tvCreditPaymentAmountDecimalPartial.setText("")
      q.tvTicketPaymentAmountDecimalPartial.setText("")

      q.tvCashPaymentAmountPartial.setText("")
      q.tvCashPaymentAmountDecimalPartial.setText("")
      q.txtOrderSummary.text =
        LoginActivity.getStringResources().getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ") : " + Util.formatPriceWithCurrencySymbol(
          AppData.price)
      q.refreshSummaryAdapter()

      // Price is rebuilt from main quantities: (unit discount price or unit price, plus
      // unitoptionPrice) times mainquantity. Example: discount 8, options 1.5 and main quantity 2
      // give 19.
      var i = 0
      AppData.price = 0.0
      while (i < AppData.ORDER_CART_ITEM_LIST.size) {
        // The discount price is used only when the line's total discount price is positive.
        if (AppData.ORDER_CART_ITEM_LIST[i].totaldiscountPrice > 0.0) {
          AppData.price += (AppData.ORDER_CART_ITEM_LIST[i].unitdiscountPrice + AppData.ORDER_CART_ITEM_LIST[i].unitoptionPrice) * AppData.ORDER_CART_ITEM_LIST[i].mainquantity
        } else {
          AppData.price += (AppData.ORDER_CART_ITEM_LIST[i].unitPrice + AppData.ORDER_CART_ITEM_LIST[i].unitoptionPrice) * AppData.ORDER_CART_ITEM_LIST[i].mainquantity
        }
        ++i
      }
      // Tax is recalculated from the new price before the order info is refreshed.
      q.calculateTaxAmount(AppData.price)
      q.refreshOrderInfo()
    }
  }

  /**
   * Role with the repository in zza and the deleted CloudOperation in zzb; returnedValue must be a
   * Number or the cast throws.
   */
  override fun onSuccessListener(returnedValue: Any) {
    val longValue = (returnedValue as Number).toLong()
    val repository: CloudDataOperationRepository = zza as CloudDataOperationRepository
    repository.logger.flowMethodObject("deleteCloudOperationFromLocal", "Delete Op onSuccess", CloudOperation::class.java, longValue, false)
    // The waiting-upload check receives the deleted operation's id.
    repository.checkUploadWaitingDataListSize((zzb as CloudOperation).id)
    val currentTimeMillis = System.currentTimeMillis()
    val timeDifferenceOnCloud = (repository.settingsService as SettingsServiceImpl).getValue("timeDifferenceOnCloud")
    // The last upload sync is stored as local time plus the cloud offset. Example: now 1000000 and
    // offset -2000 store "998000".
    val lastSyncDate: Long = timeDifferenceOnCloud.toLong() + currentTimeMillis
    (repository.settingsService as SettingsServiceImpl).insertOrUpdate("lastSyncDateMillis_upload", lastSyncDate.toString())
  }

  /**
   * Clean-up after a quick or courier order has been stored: it may record a lending order, may
   * send an SMS, and then resets the fragment in zza.
   */
  fun onSuccessOrderCompleted(orderModel: Order, orderId: Long) {
    val q = zza as QuickOrderFragment
    val log = QuickOrderFragment.log
    QuickOrderFragment.logger.method("onSuccessOrderCompleted", "Siparis Verildi.", false)

    // A lending order stores the ticket amount as the lent sum and the customer's newest history
    // id, and then clears the customer, the address and the lending flag.
    if (AppData.isLendingOrder && AppData.customer != null) {
      (q.orderService as OrderServiceImpl).insertLendingOrder(LendingOrder(-1L,
        (q.customerService as CustomerServiceImpl).getMaxCustomerHistroyId(AppData.customer.id),
        orderId, Constants.LendingState.NEW.code,
        QuickOrderFragment.ticketPaymentAmount), Constants.DataOperationAction.LOCALDB.action)

      AppData.customer = null
      AppData.customerAddress = null
      AppData.isLendingOrder = false
    }

    // SMS is sent only for ONDELIVERY orders. Since the lending block above may have set
    // AppData.customer to null, a lending order never reaches the customer SMS.
    if (AppData.pocketOrdersmsselection != 0 && orderModel.orderState == Constants.OrderState.ONDELIVERY.code) {
      val pocketOrdersmsselection = AppData.pocketOrdersmsselection
      if (pocketOrdersmsselection == 1) {
        // If no user history matches the courier id, the !! throws, the failure is logged and
        // q.kurye keeps whatever it held before.
        try {
          val userId: Long =
            (q.userService as UserServiceImpl).getUserHistoryWithHID(AppData.courierid)!!.userId
          q.kurye = (q.userService as UserServiceImpl).getUser(userId)
          log.error(
            "QuickOrderFragment -> onSuccessOrderCompleted -> Courier Found HI : " + AppData.courierid
          )
        } catch (e: Exception) {
          log.error(
            "QuickOrderFragment -> onSuccessOrderCompleted -> Courier Not Found HI : " + AppData.courierid
          )
        }

        // The courier SMS needs a courier with a non-empty phone number.
        val kurye = q.kurye
        if (kurye != null && kurye.phone != null && q.kurye!!.phone != "" && q.kurye != null) {
          val quickOrderPresenter = q.quickOrderPresenter
          val activity = q.requireActivity()
          (quickOrderPresenter.zzb as QuickOrderInteractor)
            .sendKuryeSMS(activity, q.kurye!!, orderId, quickOrderPresenter)
        }
      } else if (pocketOrdersmsselection == 2) {
        // Selection 2 sends an SMS to the customer when a phone number is present.
        val customer = AppData.customer
        if (customer != null && customer.phone != null) {
          val quickOrderPresenter = q.quickOrderPresenter
          val activity = q.requireActivity()
          (quickOrderPresenter.zzb as QuickOrderInteractor).sendCustomerSMS(activity, orderId)
        }
      }
    }

    // The order and customer details are cleared for every order type before the type-specific
    // fields.
    q.cleanOrder()
    q.cleanCustomerInfos()
    if (orderModel.orderType == 1) {
      q.closePocketOrderScreen()
      q.tvCashPaymentAmount.setText("")
      q.tvCashPaymentAmountDecimal.setText("")
    } else {
      q.tvCashPaymentAmount.setText("")
      q.tvCashPaymentAmountDecimal.setText("")
      q.txtOrderNote.setText("")
    }

    // Runs last, after the screen has been reset.
    q.setEventForOrderCount()
  }

  /**
   * Resets the fragment after an order update and returns to a list screen.
   */
  fun onSuccessOrderUpdated(orderModel: Order) {
    val q = zza as QuickOrderFragment
    QuickOrderFragment.logger.method("onSuccessOrderUpdated", "Siparis Verildi.", false)

    q.cleanOrder()
    q.cleanCustomerInfos()
    if (orderModel.orderType == 1) {
      q.closePocketOrderScreen()
      q.tvCashPaymentAmount.setText("")
      q.tvCashPaymentAmountDecimal.setText("")
    } else {
      q.tvCashPaymentAmount.setText("")
      q.tvCashPaymentAmountDecimal.setText("")
      q.txtOrderNote.setText("")
    }
    // Order types 4 and 10 return to the online orders list; every other type goes to active
    // orders.
    if (orderModel.orderType != 4 && orderModel.orderType != 10) {
      q.manageActionBar(-1, LoginActivity.getStringResources().getString(R.string.Orders))
      val record = `LoginInteractor$$ExternalSyntheticOutline1`.m(q.requireActivity().supportFragmentManager)
      record.replace(R.id.frame_container, ActiveOrdersFragment(), null)
      record.commit()
      return
    }
    q.manageActionBar(-1, LoginActivity.getStringResources().getString(R.string.onlineorder))
    val record = `LoginInteractor$$ExternalSyntheticOutline1`.m(q.requireActivity().supportFragmentManager)
    record.replace(R.id.frame_container, OnlineOrdersFragment(), null)
    record.commit()
  }

  /**
   * Applies the discount from AppData and redraws totals the same way onFailSetDiscount does, but
   * recalculating tax.
   */
  fun onSuccessSetDiscount() {
    val q = zza as QuickOrderFragment
    // The percentage is converted with toInt before it is stored.
    AppData.discount =
      (Order.DiscountBuilder().amount(AppData.discountAmount).reference(AppData.discountRef)
        .percentage(
          AppData.discountPerc.toInt()
        )
        .build())
    val multiplier: Int = `LoginInteractor$$ExternalSyntheticOutline1`.m(q.txtNumberOfCustomers)
    val tvDiscount = q.tvDiscount
    val discountText = StringBuilder()
    `LoginActivity$$ExternalSyntheticOutline0`.m_4(discountText, " ", R.string.Discount_Amount)
    `LoginActivity$$ExternalSyntheticOutline0`.m(AppData.discountAmount, discountText, tvDiscount)
    // Tax is recalculated from the undiscounted price before any total is drawn.
    q.calculateTaxAmount(AppData.price)
    val totalText = StringBuilder("(")
    `LoginActivity$$ExternalSyntheticOutline0`.m_4(totalText, " : ", R.string.Subtotal)
    q.tvtotal.text = totalText.append(Util.formatPriceWithCurrencySymbol(AppData.price)).append(")").toString()

    val totalAccount = q.tvTotalAccount
    val totalAccountText = StringBuilder()
    `LoginActivity$$ExternalSyntheticOutline0`.m_4(totalAccountText, " : ", R.string.Amount_to_Paid)
    totalAccount.text = totalAccountText.append(Util.formatPriceWithCurrencySymbol(
      AppData.price - AppData.discountAmount + AppData.taxAmount)).toString()
    // Example: price 100, discount 10, tax 8 and 2 guests show 49 per guest.
    val perGuest = (AppData.price - AppData.discountAmount + AppData.taxAmount) / multiplier
    val totalPerCount = q.totalPerCount
    totalPerCount.text = LoginActivity.getStringResources().getString(R.string.Guest) + " : " +
        Util.formatPriceWithCurrencySymbol(perGuest)

    q.tvRemainPayment.text = Util.formatPriceWithCurrencySymbol(
      AppData.price - AppData.discountAmount + AppData.taxAmount
    )

    // Same rule as onFailSetDiscount: the full amount goes to the single payment field that could
    // be non-zero.
    if (QuickOrderFragment.creditPaymentAmount == 0.0 && QuickOrderFragment.ticketPaymentAmount == 0.0) {
      QuickOrderFragment.splitValues(
        AppData.price - AppData.discountAmount + AppData.taxAmount,
        q.tvCashPaymentAmount, q.tvCashPaymentAmountDecimal
      )
    } else if (QuickOrderFragment.cashPaymentAmount == 0.0 && QuickOrderFragment.ticketPaymentAmount == 0.0) {
      QuickOrderFragment.splitValues(
        AppData.price - AppData.discountAmount + AppData.taxAmount,
        q.tvCreditPaymentAmount, q.tvCreditPaymentAmountDecimal
      )
    } else if (QuickOrderFragment.cashPaymentAmount == 0.0 && QuickOrderFragment.creditPaymentAmount == 0.0) {
      QuickOrderFragment.splitValues(
        AppData.price - AppData.discountAmount + AppData.taxAmount,
        q.tvTicketPaymentAmount, q.tvTicketPaymentAmountDecimal
      )
    }

    QuickOrderFragment.remainingAmount = 0.0
    // Rounded to four decimals before the paid sum is subtracted; a negative value is change and a
    // positive value is what remains to be paid.
    val paymentDifference =
      Math.round((Util.FormatDecimalDouble(AppData.price) - AppData.discountAmount + AppData.taxAmount) * 10000.0) / 10000.0 -
          (QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount)
    QuickOrderFragment.remainingAmount = paymentDifference
    when {
      paymentDifference < 0.0 -> {
        q.tvChangePayment.text = Util.formatPriceWithCurrencySymbol(-paymentDifference)
        q.tvRemainPayment.text = "-"
        q.checkTabletPaymentScreenBotNoRemain()
      }
      paymentDifference == 0.0 -> {
        q.tvRemainPayment.text = "-"
        q.tvChangePayment.text = "-"
        q.checkTabletPaymentScreenBotNoChange()
      }
      else -> {
        q.tvRemainPayment.text = Util.formatPriceWithCurrencySymbol(
          paymentDifference
        )
        q.tvChangePayment.text = "-"
        q.checkTabletPaymentScreenBotNoChange()
      }
    }

    val des3 = QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount
    q.tvTotalPayment.text = Util.formatPriceWithCurrencySymbol(des3)
  }

  /**
   * After a table order is stored, either returns to online orders or shows the completion dialog
   * and the table orders screen; customerKeys is passed straight to the dialog.
   */
  fun onSuccessTableOrderCompleted(orderModel: Order, countofOrderItems: Int, orderId: Long, customerKeys: ArrayList<*>) {
    val q = zza as QuickOrderFragment
    // Online-order updates skip the completion dialog.
    if (q.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
      q.manageActionBar(2131231642, LoginActivity.getStringResources().getString(R.string.onlineMarketsetting))
      val record = `LoginInteractor$$ExternalSyntheticOutline1`.m(q.requireActivity().supportFragmentManager)
      record.replace(R.id.frame_container, OnlineOrdersFragment(), null)
      record.commit()
    } else {
      val quickOrderPresenter = q.quickOrderPresenter
      val activity = q.requireActivity()
      (quickOrderPresenter.zzb as QuickOrderInteractor).showOrderCompleteDialog(
        activity, orderModel, false, "TABLE_ORDERS_INSERT", countofOrderItems, orderId, customerKeys)
      q.manageActionBar(2131231846,
        LoginActivity.getStringResources().getString(R.string.tableOrderInfo))
      val record = `LoginInteractor$$ExternalSyntheticOutline1`.m(q.requireActivity().supportFragmentManager)
      record.replace(R.id.frame_container, TableOrdersFragment(), null)
      record.commit()
    }

    // Runs in both branches, after the screen has been replaced.
    q.setEventForOrderCount()
  }

  /**
   * Like onSuccessTableOrderCompleted, but it does not call setEventForOrderCount afterwards.
   */
  fun onSuccessTableOrderUpdated(
    orderModel: Order,
    countofOrderItems: Int,
    orderId: Long,
    customerKeys: ArrayList<*>
  ) {
    val q = zza as QuickOrderFragment
    // Online-order updates return to the online orders screen without the dialog.
    if (q.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
      q.manageActionBar(2131231642, LoginActivity.getStringResources().getString(R.string.onlineMarketsetting))
      val record = `LoginInteractor$$ExternalSyntheticOutline1`.m(q.requireActivity().supportFragmentManager)
      record.replace(R.id.frame_container, OnlineOrdersFragment(), null)
      record.commit()
      return
    }
    val quickOrderPresenter = q.quickOrderPresenter
    val activity = q.requireActivity()
    (quickOrderPresenter.zzb as QuickOrderInteractor)
      .showOrderCompleteDialog(activity, orderModel, false, "TABLE_ORDERS_INSERT", countofOrderItems, orderId, customerKeys)
    q.manageActionBar(2131231846, LoginActivity.getStringResources().getString(R.string.tableOrderInfo))
    val record = `LoginInteractor$$ExternalSyntheticOutline1`.m(q.requireActivity().supportFragmentManager)
    record.replace(R.id.frame_container, TableOrdersFragment(), null)
    record.commit()
  }

  /**
   * Shows the available payment types in a list dialog; the click listener maps the tapped row
   * back to its Payment_Type.
   */
  fun selectExternalPayment(activity: FragmentActivity) {
    val interactor = zzb as QuickOrderInteractor
    interactor.inject()
    val selectedIndex: HashMap<Int, Payment_Type> = HashMap()
    val builder = AlertDialog.Builder(activity)
    builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectpaymenttype))
    // The editable list is used when the "reposPlay" constant matches the WAITER flavor
    // description, otherwise the selectable list.
    val paymentList = if ("reposPlay" == Constants.FlavorType.WAITER.description) {
      (interactor.settingsService as SettingsServiceImpl).paymentTypeListEditable
    } else {
      (interactor.settingsService as SettingsServiceImpl).paymentTypeListSelectable
    }
    val names = ArrayList<String>()
    var index = 0
    // Row index i maps to the i-th payment type, so dialog rows and map keys match.
    for (payment in paymentList as List<Payment_Type>) {
      names.add(payment.name)
      selectedIndex[index] = payment
      index++
    }
    // The listener gets the interactor, the index map and this object to act on the chosen type.
    builder.setItems(names.toTypedArray(),
      `QuickOrderInteractor$$ExternalSyntheticLambda39`(interactor, 0, selectedIndex, this))
    builder.create().show()
  }

  /**
   * Updates a stored table order in two stages: build the updated order, then write it and refresh
   * the table. A failure in the first stage is reported and ends the method before anything is
   * written.
   */
  fun updateTableOrder(order: OrderData, activity: FragmentActivity, tableId: Long) {
    val interactor = zzb as QuickOrderInteractor
    interactor.inject()
    val mealsWithLowStockForAlert: ArrayList<Meal>
    val resultOrderItemList: ArrayList<Order.OrderItem>
    val updatedOrder: Order
    try {
      (interactor.tableService as TableServiceImpl).getTable(tableId)
      // The stored order is loaded by updatedOrderId; its history, creation time, note and
      // discount feed the new version.
      val resultOrder: Order = (interactor.orderService as OrderServiceImpl).getOrder(order.updatedOrderId)
      mealsWithLowStockForAlert = ArrayList()
      ArrayList<Any?>()
      val resultEditHistoryList = (interactor.orderService as OrderServiceImpl).getOrderEditHistoryList(resultOrder)
      val completed = Date(System.currentTimeMillis())
      // The original creation time is kept, with the current time used only when none is stored.
      val created: Date = if (resultOrder.created != null) resultOrder.created else completed

      // The updated item list comes from updateStock, and the order's profit is later read from
      // interactor.orderProfit.
      resultOrderItemList = interactor.updateStock(order, completed)

      // Each update adds an EDITED entry with the UPDATE action to the existing history.
      resultEditHistoryList.add(Order.EditHistoryBuilder().id(-1L)
        .orderId(order.updatedOrderId)
        .userHistoryId((interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
        .detailCode(Constants.OrderDetailCode.EDITED.code).completed(completed)
        .actionId(Constants.Action.UPDATE.code)
        .build())

      // A newly added discount is logged with the INSERT action.
      var discountState: Int = interactor.checkDiscountState(resultOrder)
      if (discountState == Constants.OrderDetailCode.DISCOUNT_ADDED.code) {
        resultEditHistoryList.add(Order.EditHistoryBuilder().id(-1L)
          .orderId(order.updatedOrderId)
          .userHistoryId(
            (interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)
          )
          .detailCode(discountState).completed(completed)
          .actionId(Constants.Action.INSERT.code)
          .build()
        )
      }
      // Ikram changes are logged with INSERT when added and with UPDATE when edited; the zayi
      // check below uses the same pattern.
      discountState = interactor.checkIkramState(resultOrder, resultOrderItemList)
      if (discountState == Constants.OrderDetailCode.IKRAM_ADDED.code) {
        resultEditHistoryList.add(Order.EditHistoryBuilder().id(-1L)
          .orderId(order.updatedOrderId)
          .userHistoryId(
            (interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)
          )
          .detailCode(discountState).completed(completed)
          .actionId(Constants.Action.INSERT.code)
          .build()
        )
      } else {
        discountState = interactor.checkIkramState(resultOrder, resultOrderItemList)
        if (discountState == Constants.OrderDetailCode.IKRAM_EDITED.code) {
          resultEditHistoryList.add(Order.EditHistoryBuilder().id(-1L)
            .orderId(order.updatedOrderId)
            .userHistoryId(
              (interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)
            )
            .detailCode(discountState).completed(completed)
            .actionId(
              Constants.Action.UPDATE.code
            )
            .build()
          )
        }
      }

      discountState = interactor.checkZayiState(resultOrder, resultOrderItemList)
      if (discountState == Constants.OrderDetailCode.ZAYI_ADDED.code) {
        resultEditHistoryList.add(Order.EditHistoryBuilder().id(-1L)
          .orderId(order.updatedOrderId)
          .userHistoryId(
            (interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)
          )
          .detailCode(discountState).completed(completed)
          .actionId(Constants.Action.INSERT.code)
          .build()
        )
      } else {
        discountState = interactor.checkZayiState(resultOrder, resultOrderItemList)
        if (discountState == Constants.OrderDetailCode.ZAYI_EDITED.code) {
          resultEditHistoryList.add(Order.EditHistoryBuilder().id(-1L)
            .orderId(order.updatedOrderId)
            .userHistoryId(
              (interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)
            )
            .detailCode(discountState).completed(completed)
            .actionId(
              Constants.Action.UPDATE.code
            )
            .build()
          )
        }
      }

      // The stored discount amount is divided by 100, for example 1250 becomes 12.5, and a zero
      // amount drops the discount. This changes resultOrder's discount object itself.
      if (resultOrder.getDiscount() != null) {
        if (resultOrder.getDiscount().getAmount() == 0.0) {
          resultOrder.setDiscount(null as Order.Discount?)
        } else {
          resultOrder.getDiscount().setAmount(resultOrder.getDiscount().getAmount() / 100.0)
        }
      }

      val discountModel: Order.Discount? = if ((resultOrder.getDiscount() == null))
        null
      else
        Order.DiscountBuilder()
          .amount(resultOrder.getDiscount().getAmount())
          .percentage(resultOrder.getDiscount().getPercentage())
          .reference(resultOrder.getDiscount().getReference())
          .build()

      // AppData.discountAmount is overwritten from the stored discount so the total and profit
      // below use it.
      AppData.discountAmount = if ((discountModel == null)) 0.0 else discountModel.amount
      // The notes are merged with a comma. Example: old "no onion" and new "extra salt" give "no
      // onion, extra salt"; if only one exists it is used alone, and two empty notes give null.
      val oldNote: String = if (resultOrder.getOrderNote() == null) "" else resultOrder.getOrderNote()
      val newNote: String = if (order.note == null) "" else order.note
      var mergedNote: String? = oldNote + (if (newNote.isEmpty())
        ""
      else
        if (oldNote.isEmpty())
          newNote
        else
          ", $newNote")

      if (mergedNote!!.isEmpty()) {
        mergedNote = null
      }

      // The update reuses the original id and keeps the table order type, ORDER_RECIEVED state and
      // the table's newest history id.
      updatedOrder = OrderBuilder()
        .id(order.updatedOrderId)
        .userHistoryId(
          (interactor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id)
        )
        .created(created)
        .completed(completed)
        .localIPAddress(AppData.localIPAddress)
        .orderNote(mergedNote)
        .orderState(Constants.OrderState.ORDER_RECIEVED.code)
        .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount)
        .orderType(Constants.OrderType.TABLE_ORDER.code)
        .personCount(AppData.personCount)
        .tableHistoryId(
          (interactor.tableService as TableServiceImpl).getMaxTableHistroyId(tableId)
        )
        .profit(interactor.orderProfit - AppData.discountAmount)
        .deliveryTime(null)
        .discount(discountModel)
        .tax(order.tax)
        .paymentList(null)
        .editHistoryList(resultEditHistoryList)
        .orderItemList(resultOrderItemList)
        .action(Constants.Action.UPDATE)
        .build()
      // Still inside the first try, so a failure here also stops the update before anything is
      // written.
      interactor.checkOrderItemList(updatedOrder.id, completed, resultOrderItemList)
    } catch (e: Exception) {
      // Reported, then the method returns so the write stage never runs with a half-built order.
      interactor.sendCommonException(e)
      return
    }
    // Writes the order, then sets the table back to ORDER_RECIEVE while keeping its order id.
    try {
      (interactor.orderService as OrderServiceImpl).update(updatedOrder, Constants.DataOperationAction.LOCALDB.action)
      val currentTable: TableModel = (interactor.tableService as TableServiceImpl).getTable(tableId)
      // Tables marked ONLINE stay ONLINE; every other table order type is written as NORMAL.
      if (currentTable.getTableordertype() == Constants.TableOrderType.ONLINE.code) {
        (interactor.tableService as TableServiceImpl).update(
          TableModel(currentTable.tableId,
            Constants.MealTableStatusCode.ORDER_RECIEVE.code,
            currentTable.isEnabled.toInt(),
            currentTable.tableName,
            currentTable.tableDetail,
            currentTable.prevStatusCode,
            currentTable.masterTableId,
            currentTable.orderId,
            currentTable.tableCategoryId,
            Constants.TableOrderType.ONLINE.code,
            currentTable.actionState),
          Constants.DataOperationAction.LOCALDB.action)
      } else {
        (interactor.tableService as TableServiceImpl).update(
          TableModel(currentTable.tableId,
            Constants.MealTableStatusCode.ORDER_RECIEVE.code,
            currentTable.isEnabled.toInt(),
            currentTable.tableName,
            currentTable.tableDetail,
            currentTable.prevStatusCode,
            currentTable.masterTableId,
            currentTable.orderId,
            currentTable.tableCategoryId,
            Constants.TableOrderType.NORMAL.code,
            currentTable.actionState),
          Constants.DataOperationAction.LOCALDB.action)
      }
      // Read after the table update, so the print job sees the latest table history row.
      val lastTableHistory =
        (interactor.tableService as TableServiceImpl).getLastTableDataFromHistory(tableId)
      interactor.print(
        activity, updatedOrder, null,
        "TableOrder",
        lastTableHistory,
        order
      )
      onSuccessTableOrderUpdated(
        updatedOrder,
        resultOrderItemList.size, updatedOrder.id, mealsWithLowStockForAlert
      )
    } catch (e: Exception) {
      // If reporting the first error throws, the second exception is reported once more; a failure
      // at that point propagates.
      try {
        interactor.sendCommonException(e)
      } catch (e1: Exception) {
        interactor.sendCommonException(e1)
      }
    }
  }

  /**
   * Role 6: the first call builds a File named "volley" under the context's cache directory and
   * keeps it in zza, and later calls return the same File; the directory itself is not created
   * here.
   */
  fun get(): File {
    if (zza as File? == null) {
      zza = File((zzb as Context).cacheDir, "volley")
    }
    return zza as File
  }

  /**
   * Rebuilds the cart from a stored order for the quick-order screen; needs role 13, with the
   * interactor in zzb and the fragment in zza.
   */
  fun createOrderCartItemListFromOrder(order: Order) {
    val interactor = zzb as QuickOrderInteractor
    interactor.inject()
    AppData.ORDER_CART_ITEM_LIST.clear()
    // Uses the items stored with the order, loading them from orderService by id when there are
    // none.
    val orderItems = (if ((order.orderItemList.size == 0))
        (interactor.orderService as OrderServiceImpl).getOrderItemListByOrderId(order.id)
      else
        order.orderItemList) as List<Order.OrderItem>
    // Unlike the two-argument overload, lines whose history entry is missing are skipped, so the
    // cart can end up with fewer lines than the order.
    for (orderItemModel in orderItems) {
      val cartItem = OrderCartItem()
      val orderContentDetail = OrderContentDetail()
      val orderProduct = OrderProduct()
      if (orderItemModel.type == 1) {
        orderProduct.type = 1
        orderProduct.`object` =
          (interactor.mealService as MealServiceImpl).getMeal(orderItemModel.itemId)
      } else {
        orderProduct.type = 0
        orderProduct.`object` =
          (interactor.menuService as MenuServiceImpl).getMenu(orderItemModel.itemId)
      }
      val mContentItems: ArrayList<OrderContentDetail.ContentItem> =
          ArrayList<OrderContentDetail.ContentItem>()
      var contentItem: OrderContentDetail.ContentItem

      // Distinct content-item ids come from product rows first and option rows second, keeping
      // first-seen order.
      for (orderItemProductModel in orderItemModel.orderItemProductList) {
        contentItem = OrderContentDetail.ContentItem()
        contentItem.itemId = orderItemProductModel.propItemId

        val isHave = mContentItems.any {
          it.itemId == contentItem.itemId
        }

        if (!isHave) {
          mContentItems.add(contentItem)
        }
      }
      for (optionModel in orderItemModel.orderItemOptionList) {
        contentItem = OrderContentDetail.ContentItem()
        contentItem.itemId = optionModel.propItemId
        val isHave = mContentItems.any {
          it.itemId == contentItem.itemId
        }
        if (!isHave) {
          mContentItems.add(contentItem)
        }
      }
      // For each content item, the option and product rows with its id are gathered.
      for (item in mContentItems) {
        val contentOptions: ArrayList<OrderContentDetail.ContentItem.ContentOptions> =
          ArrayList<OrderContentDetail.ContentItem.ContentOptions>()
        for (optionModel in orderItemModel.orderItemOptionList) {
          if (item.itemId == optionModel.propItemId) {
            val contentOption = OrderContentDetail.ContentItem.ContentOptions()
            contentOption.propName = (optionModel.propName)
            if (orderItemModel.type == 1) {
              contentOption.propPrice = (optionModel.propPrice)
            } else {
              contentOption.propPrice = (optionModel.propPrice)
            }
            contentOption.propType = (optionModel.propType)
            contentOptions.add(contentOption)
          }
        }
        item.contentOptions = contentOptions
        val contentProducts: ArrayList<OrderContentDetail.ContentItem.ContentProducts> =
          ArrayList<OrderContentDetail.ContentItem.ContentProducts>()
        for (orderItemProductModel in orderItemModel.orderItemProductList) {
          if (item.itemId == orderItemProductModel.propItemId) {
            val contentProduct
                = OrderContentDetail.ContentItem.ContentProducts()
            contentProduct.extraPrice = (orderItemProductModel.extraPrice)
            contentProduct.meal = ((interactor.mealService as MealServiceImpl).getMeal(orderItemProductModel.mealId))
            contentProducts.add(contentProduct)
          }
        }
        item.contentProducts = contentProducts
      }
      orderContentDetail.contentItems = (mContentItems)
      cartItem.orderProduct = (orderProduct)
      cartItem.orderContentDetail = (orderContentDetail)
      cartItem.position = (orderItemModel.position)
      // Stored quantities are thousandths, so 1500 gives 1.5.
      cartItem.mainquantity = (orderItemModel.quantity - orderItemModel.ikram - orderItemModel.zayi) / 1000.0
      // Quantities are converted back from thousandths; main quantity excludes ikram and zayi.
      cartItem.quantity = orderItemModel.quantity / 1000.0
      cartItem.paidquantity = orderItemModel.paidQuantity / 1000.0
      cartItem.readyquantity = orderItemModel.readyQuantity / 1000.0
      cartItem.ikramquantity = orderItemModel.ikram / 1000.0
      cartItem.zayiquantity = orderItemModel.zayi / 1000.0
      if (orderItemModel.type == 1) {
        val itemHistoryModel = (interactor.mealService as MealServiceImpl).getMealFromHistory(
          orderItemModel.itemId, orderItemModel.itemHistoryId)
          // Without the recorded meal history there is no price to restore, so the line is left
          // out of the cart.
          if (itemHistoryModel == null) {
            continue
          }
        var totalItemExtraOptionCartPrice = 0.0
        for (item in orderItemModel.orderItemOptionList) {
          totalItemExtraOptionCartPrice += (item.propPrice / 100.0)
        }
        cartItem.totalPrice = itemHistoryModel.price * orderItemModel.quantity / 1000.0
        cartItem.totaldiscountPrice =
          itemHistoryModel.discountPrice * orderItemModel.quantity / 1000.0
        cartItem.unitPrice = (itemHistoryModel.price)

        cartItem.unitdiscountPrice = (itemHistoryModel.discountPrice)
        cartItem.unitoptionPrice = (totalItemExtraOptionCartPrice)

        orderItemModel.quantity
      } else {
        val itemHistoryModel = (interactor.menuService as MenuServiceImpl).getMenuFromHistory(
          orderItemModel.itemId, orderItemModel.itemHistoryId)

        // Menus without their history entry are skipped in the same way.
        if (itemHistoryModel == null) {
          continue
        }

        var totalItemExtraOptionCartPrice = 0.0
        for (item in orderItemModel.orderItemOptionList) {
          totalItemExtraOptionCartPrice += (item.propPrice / 100.0)
        }

        // Product extra prices are added to the option total divided by 100, as options are.
        for (orderItemProduct in orderItemModel.orderItemProductList) {
          totalItemExtraOptionCartPrice += (orderItemProduct.extraPrice / 100.0)
        }

        cartItem.totalPrice = itemHistoryModel.price * orderItemModel.quantity / 1000.0
        cartItem.totaldiscountPrice =
          itemHistoryModel.discountPrice * orderItemModel.quantity / 1000.0
        cartItem.unitPrice = (itemHistoryModel.price)

        cartItem.unitdiscountPrice = (itemHistoryModel.discountPrice)
        cartItem.unitoptionPrice = (totalItemExtraOptionCartPrice)

        orderItemModel.quantity
      }
      // Lines are appended in stored order, and only after their prices are set.
      AppData.ORDER_CART_ITEM_LIST.add(cartItem)
    }
    // Runs after the cart has been fully rebuilt and before the fragment refreshes its summary and
    // order info.
    QuickOrderInteractor.getTotalPrice()
    // The fragment in zza is refreshed last, so it draws the finished cart.
    val q = zza as QuickOrderFragment
    q.refreshSummaryAdapter()
    q.refreshOrderInfo()
  }
}
