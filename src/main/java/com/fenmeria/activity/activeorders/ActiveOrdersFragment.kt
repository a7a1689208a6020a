/*
 * Shows a point-of-sale order screen: a tabbed pager of order lists, a line of order counts and
 * amounts, and a detail pane for the order picked in a list. A pick arrives through onDataChanged,
 * which stores it and calls displayOrderDetail; that method rebuilds the llOrderInfo rows for the
 * order type, fills prices, states and a ShareOrderDetailForm, sets button rights through
 * setButtonStates, and ends in displayOrderDetailInfo for items and edit history. clearScreen
 * closes the pane again and is reached from the back key, the cancel buttons, a cloud sync of the
 * order table and any failure while drawing. State is shared through AppData globals and the
 * companion's static finalOrderType. The lifecycle order matters: onCreate resolves services and
 * tabs, onCreateView binds every lateinit view, and onViewCreated creates the pager adapter, which
 * clearScreen and the refresh handler use.
 */
package com.fenmeria.activity.activeorders

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.android.billingclient.api.zzcv
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.R
import com.fenmeria.activity.KitchenUserActivity.KitchenFragmentPagerAdapter
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.tableorders.TableOrdersDetailAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.dao.OrderDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.PriceInfo
import com.fenmeria.model.ReposException
import com.fenmeria.model.ShareOrderDetailForm
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserLicenseServiceImp
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.NoScrollListView
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.fenmeria.util.printer.USBPrinter
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import kotlin.math.abs

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements several observer interfaces so that list selection, USB printer permission and cloud
 * sync events come back into this fragment, which then redraws or closes the detail pane.
 */
class ActiveOrdersFragment : Fragment(), CashActiveObserver, IOnBackPressed, PrinterObserver, CloudSyncObserver, ActiveOrdersView {
    /**
     * Page index recorded when the pager starts settling after a swipe or tab tap; it stays 0
     * until that first happens.
     */
    @JvmField
    var mViewPagerPosition = 0

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mViewPager: ViewPager

    /**
     * One title and indicator colour per tab, filled once in onCreate. The tab colorizer indexes
     * it modulo its size, so it must not be empty once tabs are drawn.
     */
    @JvmField
    val mTabs = ArrayList<SamplePagerItem>()

    lateinit var txt_active_user_name: TextView
    lateinit var sortingTypes: Array<String>
    lateinit var activeOrdersPresenter: zzcv
    /**
     * Text of the spinner's current entry. The spinner listener compares it with sortingTypes[0]
     * to choose AppData.sortingType.
     */
    lateinit var selectedSortingType: String

    lateinit var tvOrderState: TextView
    lateinit var txt_active_orders_info: TextView
    lateinit var txt_active_completed_time: TextView
    lateinit var ll_active_visibility: CoordinatorLayout
    /**
     * The order last drawn in the detail pane. It is set near the end of a successful
     * displayOrderDetail, and clearScreen does not reset it, so it can outlive the pane.
     */
    @JvmField
    var orderForDeletion: Order? = null
    lateinit var btnCancelOrderActive: Button
    lateinit var btnEditOrder: Button
    lateinit var btnCancelActive: Button
    lateinit var btnSelectPackageState: Button
    val orderList = ArrayList<Order>()
    var auth: FirebaseAuth? = null
    lateinit var userService: UserService
    lateinit var settingsService: SettingsService
    lateinit var orderService: OrderService
    lateinit var tableService: TableService
    lateinit var pocketOrderService: PocketOrderServiceImpl
    lateinit var llInfo: LinearLayout
    lateinit var llCreate: LinearLayout
    lateinit var llOrderNumber: LinearLayout
    lateinit var llUserOrderInfo: LinearLayout
    lateinit var llTableID: LinearLayout
    lateinit var llPersonCount: LinearLayout
    var llAdressInfoGone: LinearLayout? = null
    lateinit var btnPrint: Button

    /**
     * Holds a new TableOrdersDetailAdapter each time displayOrderDetailInfo runs.
     */
    internal lateinit var layoutgoneListView: NoScrollListView
    /**
     * Container for the edit-history rows; displayOrderDetailInfo empties it and then refills it.
     */
    internal lateinit var llEditHis: LinearLayout
    lateinit var llShareDetail: LinearLayout
    lateinit var llOrderNote: LinearLayout
    /**
     * Parent of the detail rows. initiliazeOrderInfosView rebuilds its children in a fixed order,
     * and displayOrderDetail then adds or removes rows for each order type. The row fields here
     * are therefore moved in and out of it, not only hidden.
     */
    lateinit var llOrderInfo: LinearLayout
    var llgoneDis: LinearLayout? = null
    var llDisRef: LinearLayout? = null
    lateinit var llgoneDistotal: LinearLayout
    var llMessengerGone: LinearLayout? = null
    lateinit var llCustomerNameInfoGone: LinearLayout
    lateinit var llOrderState: LinearLayout

    lateinit var llKitchenState: LinearLayout
    var llgoneTax: LinearLayout? = null
    var llmap: LinearLayout? = null
    var llOrderTip: LinearLayout? = null
    lateinit var llReport: LinearLayout
    var price_info: TextView? = null
    var totalAfterDisPrice: TextView? = null
    var discountActiveprice: TextView? = null
    var totalPrice1: TextView? = null
    lateinit var totalPrice: TextView
    var txtPersonCount: TextView? = null
    /**
     * Id of the order in the pane. displayOrderDetail sets it before the DAO queries that take it.
     */
    @JvmField
    var orderId: Long = 0
    var txtOrderType: TextView? = null
    lateinit var tvOrderer: TextView
    lateinit var tvOrderNote: TextView
    lateinit var tvCustomerNameInfo: TextView
    lateinit var txtOrderNote: TextView
    lateinit var txtOrderNumber: TextView
    lateinit var txtOrderTableId: TextView
    lateinit var tvOrderType: TextView
    lateinit var tvOrderAddress: TextView
    lateinit var tvOrderStateTitle: TextView
    lateinit var tvKitchenState: TextView
    /**
     * Set by onDataChanged before the detail is drawn. setButtonStates and displayOrderDetailInfo
     * read this field rather than their order argument, so a direct call to displayOrderDetail
     * sees the previous selection in those places.
     */
    @JvmField
    var orderselected: Order? = null
    /**
     * Pocket order linked to the selected order. If the lookup in onDataChanged throws, it keeps
     * the value from the previous order.
     */
    @JvmField
    var pocketOrderselected: PocketOrder? = null
    var txrMessengerName: TextView? = null
    var txtAdressInfo: TextView? = null
    var imgmap: ImageButton? = null
    var txt_dis_ref: TextView? = null
    /**
     * Text lines for sharing the shown order. displayOrderDetail creates a new form on every call.
     * The field is null before the first display and after a failed one, and the share button then
     * does nothing.
     */
    var shareOrderDetailForm: ShareOrderDetailForm? = null
    /**
     * Created in onCreate; showWaiterSubAlert dereferences it with !!, so calling that earlier
     * throws.
     */
    var subscriptionManagementService: SubscriptionManagementService? = null
    /**
     * Resolved in onCreate; checkWaiterSubState dereferences it with !!.
     */
    var userLicenseService: UserLicenseServiceImp? = null
    lateinit var mealService: MealService

    lateinit var txtPaymentInfo: TextView
    lateinit var txtCancelledPaymentInfo: TextView
    lateinit var tvTaxAmount : TextView
    lateinit var tvTaxName : TextView
    lateinit var btnbackGetirYS: Button
    lateinit var ll_active_visibility_getir_ys: CoordinatorLayout

    /**
     * Sliding panel that holds the detail on phones. It is null on tablets, where onCreateView
     * never looks it up, and clearScreen checks for that.
     */
    @JvmField
    var mLayout: SlidingUpPanelLayout? = null

    /**
     * Pager adapter created in onViewCreated. clearScreen and AppData.tableRefreshHandler call
     * notifyDataSetChanged on it, so both need onViewCreated to have run.
     */
    lateinit var adapter: KitchenFragmentPagerAdapter
    /**
     * Host activity captured in onCreate. displayOrderDetailInfo builds its row views with it, and
     * isMyServiceRunning gets the ActivityManager from it.
     */
    private lateinit var context: FragmentActivity

    /**
     * Returns a subscription gate as a Boolean. The check only runs when "reposPlay" matches none
     * of the BUPOS, REPOS, REMOTE or WAITER descriptions; otherwise the result is true. Even then,
     * the subscription only counts once the stored order count is above
     * Constants.ORDERSIZELIMITPLAYSTORE. With a limit L, a count of L still gives true, and L + 1
     * gives the subscription state. A failing subscription call is logged and counts as no
     * subscription.
     */
    fun checkSubState(): Boolean {
        var subState = true
        if (!"reposPlay".equals(Constants.FlavorType.BUPOS.description) && !"reposPlay".equals(Constants.FlavorType.REPOS.description)
            && !"reposPlay".equals(Constants.FlavorType.REMOTE.description) && !"reposPlay".equals(Constants.FlavorType.WAITER.description)) {
            var activeSubscriptionExist: Boolean
            try {
                activeSubscriptionExist = SubscriptionManagementService()
                    .isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.code)
            } catch (e: Throwable) {
                log.error("checkSubState -> Subscription service error", e)
                activeSubscriptionExist = false
            }
            // The casts to the Impl classes, used all through this class, throw ClassCastException
            // if the component supplies another implementation.
            if ((settingsService as SettingsServiceImpl).getOrderCount() > Constants.ORDERSIZELIMITPLAYSTORE) {
                subState = activeSubscriptionExist
            }
        }
        return subState
    }

    /**
     * Returns true when the waiter licence feature is off. Otherwise it returns true only if the
     * current user's licence record has licenseActive equal to 1.
     */
    fun checkWaiterSubState(): Boolean {
        if ((orderService as OrderServiceImpl).isWaiterLicenceEnable()) {
            return userLicenseService!!.getUserLicenseByUserId(AppData.user.id).licenseActive == 1
        }
        return true
    }

    /**
     * Looks for OnlineSystemServiceForeground by class name among the running services that
     * ActivityManager lists, with no cap on their number. Since Android 8 that list holds only the
     * calling app's own services, which is enough for a service of this app.
     */
    fun isMyServiceRunning(): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OnlineSystemServiceForeground::class.java.getName() == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Sets the print button from the configured cash printer and the MANUAL_PRINT right. The right
     * is checked second, so it can only dim the button. With a printer but no right, the first
     * block enables the button and the second disables it again. Dimming always pairs isEnabled
     * false with alpha 0.5.
     */
    fun setPrintButtonState() {
        if (AppData.printerTypeCash == "NO Printer_Cash") {
            btnPrint.isEnabled = false
            btnPrint.alpha = 0.5f
        } else {
            btnPrint.isEnabled = true
            btnPrint.alpha = 1.0f
        }

        // If user is not authorized manual print then disable manual print
        if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
            btnPrint.isEnabled = false
            btnPrint.alpha = 0.5f
        }
    }

    /**
     * Resolves the services from the app component and builds the tab list once. Because
     * retainInstance is set at the end, a configuration change keeps this instance and skips
     * onCreate, so mTabs is not filled twice. A failure inside the try leaves context or the
     * presenter unset; it is logged and shown through Util.getErrorAndShowMsg.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log.info("OnCreate Started")
        // Puts the screen in the list state. displayOrderDetailInfo switches it to
        // ORDERS_ON_DETAIL, and clearScreen switches it back.
        AppData.screenState = Constants.AppScreenState.ORDERS_ON_VIEW.code
        val component = AppData.mainApplication.component
        userService = component.getUserService()
        val component1 = AppData.mainApplication.component
        mealService = component1.getMealService()
        val component2 = AppData.mainApplication.component
        settingsService = component2.getSettingsService()
        val component3 = AppData.mainApplication.component
        orderService = component3.getOrderService()
        val component4 = AppData.mainApplication.component
        tableService = component4.getTableService()
        val component5 = AppData.mainApplication.component
        component5.getMealCategoryService()
        val component6 = AppData.mainApplication.component
        component6.getStockHistoryService()
        val component7 = AppData.mainApplication.component
        pocketOrderService = component7.getPocketOrderService()
        val component8 = AppData.mainApplication.component
        component8.getRestaurantDataService()
        val component9 = AppData.mainApplication.component
        component9.getCloudOperationService()
        val component10 = AppData.mainApplication.component
        component10.getRecordDbOperationService()
        val component11 = AppData.mainApplication.component
        userLicenseService = component11.getUserLicenseService()
        subscriptionManagementService = SubscriptionManagementService()

        try {
            // requireActivity throws when the fragment is not attached; the catch below then
            // reports it.
            context = requireActivity()
            activeOrdersPresenter = zzcv(12, ActiveOrdersInteractor(), this)

            // Builds one of two six-tab sets. The REPOS, REPOS_PLAY_STORE and WAITER flavours
            // group by order kind (all, table, address, restaurant, pocket, lending); the others
            // group by payment (all, cash, card, mixed) plus address and lending. Every tab gets
            // the same indicator colour. configureTxtPaymentInfo compares its parsedDate argument
            // with these same string resources.
            if ("reposPlay".equals(Constants.FlavorType.REPOS.description) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description) || "reposPlay".equals(Constants.FlavorType.WAITER.description)) {
                mTabs.add(SamplePagerItem(LoginActivity.stringResources.getString(R.string.All), Color.rgb(13, 95, 145)))
                mTabs.add(SamplePagerItem(LoginActivity.stringResources.getString(R.string.tableOrderInfo), Color.rgb(13, 95, 145)))
                mTabs.add(SamplePagerItem(LoginActivity.stringResources.getString(R.string.Order_To_Address), Color.rgb(13, 95, 145)))
                mTabs.add(SamplePagerItem(LoginActivity.stringResources.getString(R.string.Order_To_Restaurant), Color.rgb(13, 95, 145)))

                mTabs.add(SamplePagerItem(LoginActivity.stringResources.getString(R.string.Order_To_Pocket), Color.rgb(13, 95, 145)))
                mTabs.add(SamplePagerItem(LoginActivity.stringResources.getString(R.string.Order_To_Lending), Color.rgb(13, 95, 145)))

            } else {
                mTabs.add(SamplePagerItem(LoginActivity.stringResources.getString(R.string.All), Color.rgb(13, 95, 145)))
                mTabs.add(SamplePagerItem(LoginActivity.stringResources.getString(R.string.Cash), Color.rgb(13, 95, 145)))
                mTabs.add(SamplePagerItem(LoginActivity.stringResources.getString(R.string.Credit_Card), Color.rgb(13, 95, 145)))
                mTabs.add(SamplePagerItem(LoginActivity.stringResources.getString(R.string.Order_CashCredit), Color.rgb(13, 95, 145)))

                mTabs.add(SamplePagerItem(LoginActivity.stringResources.getString(R.string.Order_To_Address), Color.rgb(13, 95, 145)))
                mTabs.add(SamplePagerItem(LoginActivity.stringResources.getString(R.string.Order_To_Lending), Color.rgb(13, 95, 145)))
            }

        } catch (e: Throwable) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(e, requireActivity()))
        }

        retainInstance = true

    }

    /**
     * Ignores transit and nextAnim and always returns a platform fade: fade in on enter, fade out
     * on exit.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        log.info("> onCreateAnimation")
        return AnimationUtils.loadAnimation(requireActivity(), if (enter) android.R.anim.fade_in else android.R.anim.fade_out)
    }

    /**
     * Inflates the layout, binds every lateinit view and wires the listeners. The order matters:
     * configureTxtPaymentInfo, initScreenTextsMarketPos and setPrintButtonState write to views
     * bound above them, and btnbackGetirYS exists only after initGetirYSOrderDetailViews.
     * Everything runs in one try. An exception stops the binding where it happens, and the views
     * after that point stay unset. The error is reported through Util.getErrorAndShowMsg, and the
     * view is still returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_active_orders, container, false)
        log.info("> onCreateView")
        try {
            val txt_sorting = view.findViewById<Spinner>(R.id.spnSortingType)
            txt_active_completed_time = view.findViewById(R.id.txt_active_completed_time)
            txt_active_user_name = view.findViewById(R.id.txt_active_user_name)
            tvOrderState = view.findViewById(R.id.tvOrderState)
            totalPrice1 = view.findViewById(R.id.totalPrice1)
            btnCancelActive = view.findViewById(R.id.btnCancelActive)
            btnPrint = view.findViewById(R.id.btnPrint)
            txt_active_orders_info = view.findViewById(R.id.txt_active_orders_info)
            ll_active_visibility = view.findViewById(R.id.ll_active_visibility)
            btnCancelOrderActive = view.findViewById(R.id.btnCancelOrderActive)
            layoutgoneListView = view.findViewById(R.id.layoutgoneListView)
            btnEditOrder = view.findViewById(R.id.btnEditOrder)
            btnSelectPackageState = view.findViewById(R.id.btnSelectPackageState)
            price_info = view.findViewById(R.id.price_info)
            llgoneDis = view.findViewById(R.id.llgoneDis)
            llgoneDistotal = view.findViewById(R.id.llgoneDistotal)
            discountActiveprice = view.findViewById(R.id.discountActiveprice)
            totalPrice = view.findViewById(R.id.totalPrice)
            totalAfterDisPrice = view.findViewById(R.id.totalAfterDisPrice)
            txtOrderType = view.findViewById(R.id.txrOrderType)
            llEditHis = view.findViewById(R.id.layoutgoneEditHis)
            llMessengerGone = view.findViewById(R.id.llMessengerGone)
            txrMessengerName = view.findViewById(R.id.txrMessengerName)
            llAdressInfoGone = view.findViewById(R.id.llAdressInfoGone)
            txtAdressInfo = view.findViewById(R.id.txtAdressInfo)
            llDisRef = view.findViewById(R.id.llDisRef)
            txt_dis_ref = view.findViewById(R.id.txt_dis_ref)
            val imgShare = view.findViewById<ImageButton>(R.id.imgshare)
            llShareDetail = view.findViewById(R.id.llShareOrder)
            llInfo = view.findViewById(R.id.llInfo)
            llCustomerNameInfoGone = view.findViewById(R.id.llCustomerNameInfoGone)
            tvCustomerNameInfo = view.findViewById(R.id.tvCustomerNameInfo)
            llOrderNote = view.findViewById(R.id.llOrderNote)
            txtOrderNote = view.findViewById(R.id.txtOrderNote)
            llOrderNumber = view.findViewById(R.id.llOrderNumber)
            txtOrderNumber = view.findViewById(R.id.txtOrderNumber)
            llOrderInfo = view.findViewById(R.id.llOrderInfo)
            llUserOrderInfo = view.findViewById(R.id.llUserOrderInfo)
            llOrderState = view.findViewById(R.id.llOrderState)
            llKitchenState = view.findViewById(R.id.llKitchenState)
            llCreate = view.findViewById(R.id.llCreate)
            llOrderTip = view.findViewById(R.id.llOrderTip)
            llTableID = view.findViewById(R.id.llOrderTableId)
            txtOrderTableId = view.findViewById(R.id.txtOrderTableId)
            llPersonCount = view.findViewById(R.id.llPersonCount)
            txtPersonCount = view.findViewById(R.id.txtPersonCount)
            tvOrderer = view.findViewById(R.id.tvOrderer)
            tvOrderNote = view.findViewById(R.id.tvOrderNote)
            tvOrderType = view.findViewById(R.id.tvOrderType)
            tvOrderAddress = view.findViewById(R.id.tvOrderAddress)
            tvOrderStateTitle = view.findViewById(R.id.tvOrderStateTitle)
            tvKitchenState = view.findViewById(R.id.tvKitchenState)
            llmap = view.findViewById(R.id.llmap)
            imgmap = view.findViewById(R.id.imgmap)
            val txtOrderCount = view.findViewById<TextView>(R.id.txtOrderCount)
            txtPaymentInfo = view.findViewById(R.id.txtPaymetInfo)
            txtCancelledPaymentInfo = view.findViewById(R.id.txtCancelledPaymentInfo)
            llReport = view.findViewById(R.id.llReport)
            llgoneTax = view.findViewById(R.id.llgoneTax)
            tvTaxAmount = view.findViewById(R.id.tvTaxAmount)
            tvTaxName = view.findViewById(R.id.tvTaxName)
            // Must run before the btnbackGetirYS listener is attached below, and before
            // displayOrderDetail or clearScreen hide ll_active_visibility_getir_ys.
            initGetirYSOrderDetailViews(view)

            // Fills the totals line for the All filter with 0 as parsedNumber, so the screen opens
            // with totals before any tab is chosen.
            this.configureTxtPaymentInfo(0, LoginActivity.stringResources.getString(R.string.All))

            val imgFilter = view.findViewById<ImageButton>(R.id.imgFilter)
            val btnShare = view.findViewById<FloatingActionButton>(R.id.fab)
            btnShare.visibility = View.GONE
            initScreenTextsMarketPos()
            setPrintButtonState()

            btnbackGetirYS.setOnClickListener { _ ->
                clearScreen()
            }
            // ActiveOrdersClickListener chooses its action from the integer code it is given. Each
            // control in this method gets its own code: 11 filter, 2 map row, 3 map icon, 4
            // floating button, 6 print and 7 package state; edit uses 9 and cancel uses 10.
            imgFilter.setOnClickListener(ActiveOrdersClickListener(this, 11))
            // On phones the order detail lives in a sliding panel
            if (!ScreenOrientationManager.isScreenSetForTablet) {

                val imgShareUrl = view.findViewById<ImageButton>(R.id.imgShareUrl)
                // Phones only. The panel is found here and disabled; displayOrderDetail enables
                // and expands it once there is an order to show.
                mLayout = view.findViewById(R.id.sliding_layout)

                mLayout!!.addPanelSlideListener(object : PanelSlideListener {
                    override fun onPanelSlide(panel: View, slideOffset: Float) {
                    }

                    override fun onPanelStateChanged(
                        panel: View,
                        previousState: PanelState,
                        newState: PanelState
                    ) {
                    }
                })
                mLayout!!.isEnabled = false
                imgShareUrl.setOnClickListener { _ ->
                    goOnlineTraceOrdersDialog()
                }
            }
            llmap!!.setOnClickListener(ActiveOrdersClickListener(this, 2))
            imgmap!!.setOnClickListener(ActiveOrdersClickListener(this, 3))
            // Builds plain text from shareOrderDetailForm. The title comes first, then each
            // non-null line among created, orderer, type, table, address, courier, note, discount
            // reference and state. A dashed separator and the payment lines follow, then any
            // non-null subtotal, discount and total. With no form yet, the click returns at once.
            // The text goes to a chooser as an ACTION_SEND intent with the share subject.
            imgShare.setOnClickListener { _ ->
                val form = shareOrderDetailForm ?: return@setOnClickListener
                var productname = form.title
                for (line in listOf(form.created, form.orderuser, form.type, form.tableName, form.address, form.courier, form.note, form.discountRef, form.orderState)) {
                    if (line != null) {
                        productname += "\n" + line
                    }
                }
                productname += "\n--------------\n" + form.priceInfo
                for (line in listOf(form.subtotal, form.discount, form.totalPrice)) {
                    if (line != null) {
                        productname += "\n" + line
                    }
                }

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                val shareBody = productname
                val shareSub = LoginActivity.stringResources.getString(R.string.shareorderDetail)
                intent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
                intent.putExtra(Intent.EXTRA_TEXT, shareBody)
                startActivity(
                    Intent.createChooser(
                        intent,
                        LoginActivity.stringResources.getString(R.string.shareAppChooseOne)
                    )
                )
            }
            btnShare.setOnClickListener(ActiveOrdersClickListener(this, 4))
            initiliazeOrderInfosView()
            btnPrint.setOnClickListener(ActiveOrdersClickListener(this, 6))
            // Resets the sort to 1 each time the view is created; the spinner listener below
            // changes it when another entry is picked.
            AppData.sortingType = 1

            (userService as UserServiceImpl).getUserList()

            sortingTypes = resources.getStringArray(R.array.sortingTypes)

            selectedSortingType = txt_sorting.selectedItem.toString()

            // Registers this fragment through ActiveOrderSamplePagerItem as an observer for its
            // callbacks.
            ActiveOrderSamplePagerItem().registerObserver(this)

            // Cloud data sync setup
            val appContext = requireContext()
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
            FirebaseCrashlytics.getInstance()
            val db = FirebaseFirestore.getInstance()
            FirebaseDatabase.getInstance()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            Settings.Secure.getString(appContext.contentResolver, "android_id")
            Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
            AppData.mainApplication.component.getMealService()
            AppData.mainApplication.component.getMealCategoryService()
            AppData.mainApplication.component.getCustomerService()
            AppData.mainApplication.component.getTableService()
            AppData.mainApplication.component.getOnlineSyncTableService()
            AppData.mainApplication.component.getRestaurantDataService()
            AppData.mainApplication.component.getPropertyService()
            AppData.mainApplication.component.getUserService()
            AppData.mainApplication.component.getSettingsService()
            AppData.mainApplication.component.getTableCategoryService()
            AppData.mainApplication.component.getRezervationService()
            AppData.mainApplication.component.getOrderService()
            AppData.mainApplication.component.getPocketOrderService()
            AppData.mainApplication.component.getCloudOperationService()
            AppData.mainApplication.component.getMenuService()
            AppData.mainApplication.component.getExpenseService()
            AppData.mainApplication.component.getPrinterSelectionService()
            AppData.mainApplication.component.getUnitTypeService()
            AppData.mainApplication.component.getSystemStatusService()
            AppData.mainApplication.component.getStockHistoryService()
            AppData.mainApplication.component.getPlayStoreManagerService()
            AppData.mainApplication.component.getUserLicenseService()
            SubscriptionManagementService()
            LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
            FirebaseFirestore.getInstance()
            FirebaseAuth.getInstance()
            AppData.mainApplication.component.getOrderService()
            AppData.mainApplication.component.getSettingsService()
            HashMap<String, Any>()
            LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
            FirebaseFirestore.getInstance()
            AppData.mainApplication.component.getSettingsService()
            AppData.mainApplication.component.getCloudOperationService()

            // Turns on Firestore's offline persistence for the shared instance. Firestore accepts
            // new settings only before the instance is first used. If it was already used, the
            // setter throws, and the catch below skips the rest of this setup, including the
            // spinner listener and the refresh handler.
            val setting = FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build()

            db.firestoreSettings = setting
            simpleDateFormat.timeZone = TimeZone.getDefault()

            // Clearing first leaves this fragment as the only cloud sync observer, so a replaced
            // instance stops receiving onDataChangedFromCloudSync.
            AppData.mCloudSyncObservers.clear()
            AppData.mCloudSyncObservers.add(this)

            // Registers for PrinterObserver callbacks, which arrive in
            // onDataChangedForPrinterPermission.
            USBPrinter().registerObserver(this)

            // Entry 0 of sortingTypes selects AppData.sortingType 1, and every other entry selects
            // 2. If p0 were null, the !! would throw before either assignment; the error is only
            // logged and both values stay as they were.
            txt_sorting.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    p0: AdapterView<*>?,
                    p1: View?,
                    p2: Int,
                    p3: Long
                ) {
                    try {
                        selectedSortingType = p0!!.selectedItem.toString()
                        if (selectedSortingType == sortingTypes[0])
                            AppData.sortingType = 1
                        else
                            AppData.sortingType = 2
                    }
                    catch (e : Throwable)
                    {
                        log.info("sortorder errorr")
                    }

                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                }
            }

            btnSelectPackageState.setOnClickListener(ActiveOrdersClickListener(this, 7))
            btnCancelActive.setOnClickListener { _ ->
                clearScreen()
            }

            // Any message sent to AppData.tableRefreshHandler refreshes the pager adapter on the
            // main looper, so other threads can ask for a redraw through it. The callback returns
            // true, so the message counts as handled.
            AppData.tableRefreshHandler = Handler(Looper.getMainLooper(), Handler.Callback {
                adapter.notifyDataSetChanged()
                true
            })

            // One-shot flag: when it is set, the trace prompt opens once, and the flag is cleared
            // so later view creations skip it.
            if (AppData.isOnlineTraceOrderEnable) {
                if (FirebaseAuth.getInstance() != null) {
                    openOnlineTraceDialog()
                }
                AppData.isOnlineTraceOrderEnable = false
            }

        } catch (e: Throwable) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, requireActivity()))
        }

        return view
    }

    /**
     * Binds the fields of the second detail layout. displayOrderDetail and clearScreen keep that
     * layout hidden, and its back button closes the detail the same way the cancel button does.
     */
    fun initGetirYSOrderDetailViews(view: View) {
        ll_active_visibility_getir_ys = view.findViewById(R.id.ll_active_visibility_getir_ys)
        val llSchOrderGetirYS = view.findViewById<LinearLayout>(R.id.llschOrderGetirYS)
        val llDiscountGetirYS = view.findViewById<LinearLayout>(R.id.llDiscountGetirYS)
        val txtOrderNoGetirYS = view.findViewById<TextView>(R.id.txtOrderNoGetirYS)
        val txtOrderDateGetirYS = view.findViewById<TextView>(R.id.txtOrderDateGetirYS)
        val txtOrderNoteGetirYS = view.findViewById<TextView>(R.id.txtOrderNoteGetirYS)
        val txtDeliverTypeGetirYS = view.findViewById<TextView>(R.id.txtDeliverTypeGetirYS)
        val txtPaymentMethodGetirYS = view.findViewById<TextView>(R.id.txtPaymentMethodGetirYS)
        val txtAdressGetirYS = view.findViewById<TextView>(R.id.txtAdressGetirYS)
        val txtNameGetirYS = view.findViewById<TextView>(R.id.txtNameGetirYS)
        val txtPhoneGetirYS = view.findViewById<TextView>(R.id.txtPhoneGetirYS)
        val txtSchDateGetirYS = view.findViewById<TextView>(R.id.txtSchDateGetirYS)
        val txtOrderStateGetirYS = view.findViewById<TextView>(R.id.txtOrderSateGetirYS)
        val txtSubTotalPriceGetirYS = view.findViewById<TextView>(R.id.txtSubTotalPriceGetirYS)
        val txtDiscountAmountGetirYS = view.findViewById<TextView>(R.id.txtDiscountAmountGetirYS)
        val txtTotalPriceGetirYS = view.findViewById<TextView>(R.id.txtTotalPriceGetirYS)
        val layoutgoneListViewGetirYS = view.findViewById<ListView>(R.id.layoutgoneListViewGetirYS)
        btnbackGetirYS = view.findViewById(R.id.btnbackGetirYS)
        val llCourierGetirYS = view.findViewById<LinearLayout>(R.id.llcourierGetirYS)
    }

    /**
     * Builds the pager and the tab strip once the view exists. On phones it then makes the
     * hardware back key close an open detail.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        log.info("> onViewCreated Started")
        try {
            mViewPager = view.findViewById(R.id.view_pager_active_orders)
            /**
             * Pass in the childFragmentManager as we have nested fragments inside a Fragment.
             */
            adapter = KitchenFragmentPagerAdapter(this, childFragmentManager, 1)
            mViewPager.adapter = adapter
            // One-shot jump requested through AppData; the flag is cleared first. With the tab
            // sets built in onCreate, both choices land on the Order_To_Address tab. BUPOS
            // flavours get the payment-based set, where that tab is index 4, and the REPOS set has
            // it at index 2.
            if (AppData.isEndofDayActiveOrderWarn) {
                AppData.isEndofDayActiveOrderWarn = false
                if("reposPlay".equals(Constants.FlavorType.BUPOS.description) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
                    mViewPager.currentItem = 4
                }
                else {
                    mViewPager.currentItem = 2
                }
            }
            // Only the settling state, 2, which is ViewPager.SCROLL_STATE_SETTLING, is acted on.
            // By then currentItem already holds the page being settled to, and that page becomes
            // mViewPagerPosition.
            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    when (state) {
                        0 -> {
                        }
                        1 -> {
                        }
                        2 -> mViewPagerPosition = mViewPager.currentItem
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float,
                                            positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {

                }
            })

            val slidingTabLayout = view.findViewById<SlidingTabLayout>(R.id.sliding_tabs_active_orders)
            slidingTabLayout.setViewPager(mViewPager)
            // Wraps the position into mTabs; for example, position 7 with six tabs uses index 1.
            // An empty mTabs, as after a failed onCreate, would make the modulo throw
            // ArithmeticException.
            slidingTabLayout.setCustomTabColorizer { position ->
                val index = position % mTabs.size
                mTabs[index].indicatorColor
            }
        } catch (e: Throwable) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, requireActivity()))
        }

        // Phones only. The root view takes focus so that it receives key events. The back key is
        // consumed on ACTION_UP while a detail is open and closes it; otherwise the listener
        // returns false and the activity handles the key.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            requireView().isFocusableInTouchMode = true
            requireView().requestFocus()
            requireView().setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
                    && AppData.screenState == Constants.AppScreenState.ORDERS_ON_DETAIL.code) {
                    clearScreen()
                    true
                } else {
                    false
                }
            }
        }

    }


    /**
     * Entry point for a picked order. It stores the order, looks up its pocket order and draws the
     * detail with data as the item list. The cast of data is unchecked, so a caller that passes
     * another list type gets a ClassCastException at the call. A ReposException from the lookup is
     * only printed.
     */
    override fun onDataChanged(orderselected: Order, data: List<Any>) {
        log.info(">onDataChanged-> displayOrderDetail(order,pocketOrder,orderMealList)")
        this.orderselected = orderselected
        try {
            pocketOrderselected = pocketOrderService.getPocketOrderFromOrderId(orderselected.id)
        } catch (e: ReposException) {
            e.printStackTrace()
        }

        @Suppress("UNCHECKED_CAST")
        displayOrderDetail(orderselected, data as ArrayList<Order.OrderItem>)
        if (promptCOuntActiveOrders == 1 && !ScreenOrientationManager.isScreenSetForTablet
            && AppData.isActiveOrderTutorial.equals("true")
            && ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description) || "reposPlay".equals(Constants.FlavorType.REPOS.description))) {
            promptCOuntActiveOrders++
            throw NullPointerException()
        }
    }

    /**
     * Only a sync of the order table, matched by its description, closes the detail. Other tables
     * leave the screen as it is, and size is not read.
     */
    override fun onDataChangedFromCloudSync(size: Long, table: String) {
        if (table == Constants.TableName.ORDER.description) {
            clearScreen()
        }
    }

    /**
     * Passes the device name and the host activity to USBPrinter; the activity is null once the
     * fragment is detached.
     */
    override fun onDataChangedForPrinterPermission(deviceName: String) {
        USBPrinter.printAfterPermissionGranted(activity, deviceName)
    }

    /**
     * Fills the detail pane for one order in four phases: payment lines, a price block chosen by
     * discount and tax, header rows for the order type, then state, kitchen and button parts. It
     * ends by passing items and edit history to displayOrderDetailInfo. Each phase also writes its
     * text into a new ShareOrderDetailForm. Any exception is caught, for example a missing user
     * history on the !! below; the form is then dropped and clearScreen closes the half-filled
     * pane.
     */
    fun displayOrderDetail(order: Order, orderMealList: ArrayList<Order.OrderItem>) {
        log.info("displayOrderDetail({})", order.id)
        shareOrderDetailForm = ShareOrderDetailForm()
        // On phones the sliding panel is enabled and expanded, and the info header gets a white
        // background with the login text colour. clearScreen reverses all three.
        if (ScreenOrientationManager.isScreenSetForPhone()) {
            mLayout!!.isEnabled = true
            mLayout!!.panelState = PanelState.EXPANDED
            llInfo.background = ResourcesCompat.getDrawable(LoginActivity.stringResources, R.drawable.white_rectangle, MainApplication.appContext.theme)
            txt_active_orders_info.setTextColor(
                LoginActivity.stringResources.getColor(
                    R.color.login_text_color
                )
            )
        }
        llReport.visibility = View.GONE
        llShareDetail.visibility = View.VISIBLE
        ll_active_visibility.visibility = View.VISIBLE
        // Shows the standard detail layout and hides the second one, so at most one of the two is
        // visible.
        ll_active_visibility_getir_ys.visibility = View.GONE
        try {
            setButtonStates(order)
            orderId = order.id
            // The option and product lists come straight from OrderDaoImpl by orderId, so orderId
            // must be set first. Both lists go to displayOrderDetailInfo, and the options also go
            // to AppData.finalUpdatedPropertiesList.
            val editHistories = (orderService as OrderServiceImpl).getOrderEditHistoryList(order)
            val updatedProperties = ((orderService as OrderServiceImpl).orderDao as OrderDaoImpl).getOrderItemOptionListByOrderId(orderId)
            val updatedMeals = ((orderService as OrderServiceImpl).orderDao as OrderDaoImpl).getOrderItemProductListByOrderId(orderId)

            val orderPaymentList = (orderService as OrderServiceImpl).getOrderPaymentList(order.id)
            val username = (userService as UserServiceImpl).getUserHistoryWithHID(order.userHistoryId)!!.userName
            val orderPriceAmount = order.totalAmount.toDouble()

            // Cleared before anything can fail and refilled near the end, so after an error the
            // list stays empty instead of keeping the last order's options.
            AppData.finalUpdatedPropertiesList.clear()

            val priceInfoList = ArrayList<PriceInfo>()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            simpleDateFormat.timeZone = TimeZone.getDefault()
            // Cash and card are listed by their codes, the other types through AppData.paymentTypeList
            // (which leaves out the built-in cash and card). Amounts are in hundredths, so 2500 becomes 25.0.
            for (orderPayment in orderPaymentList) {

                if (orderPayment.paymentTypeCode == Constants.PaymentTypeCode.CASH.code) {
                    val cash = PriceInfo(
                            orderPayment.paymentType,
                            orderPayment.amount / 100.0
                    )
                    priceInfoList.add(cash)

                }
                if (orderPayment.paymentTypeCode == Constants.PaymentTypeCode.CREDIT_CARD.code) {
                    val creditcard = PriceInfo(
                            orderPayment.paymentType,
                            orderPayment.amount / 100.0
                    )
                    priceInfoList.add(creditcard)
                }
                for (mealPayment in AppData.paymentTypeList) {
                    if (orderPayment.paymentTypeCode == mealPayment.id) {
                        val mp = PriceInfo(
                                orderPayment.paymentType,
                                orderPayment.amount / 100.0
                        )
                        priceInfoList.add(mp)
                    }
                }
            }
            // Four cases, decided by discount and tax, with amounts in hundredths. With both, the
            // subtotal is the discount plus the total: a discount of 500 and a total of 2000 give
            // 25.0 before and 20.0 after, and the tax row shows the absolute tax. Discount only
            // uses the same sum with the tax row invisible. With neither, only the total is shown
            // and shared, and the three extra rows are made invisible.
            if (order.discount != null && order.discount.amount > 0 && order.tax != null && order.tax.amount != 0.0) {
                llgoneDis!!.visibility = View.VISIBLE
                llgoneTax!!.visibility = View.VISIBLE
                llgoneDistotal.visibility = View.VISIBLE

                totalPrice.setText(R.string.araTotal)
                val total = order.discount.amount / 100.0 + orderPriceAmount / 100.0
                totalPrice1!!.text = Util.formatPriceWithCurrencySymbol(total)
                shareOrderDetailForm!!.setSubtotal(totalPrice.text.toString() + totalPrice1!!.text.toString())
                discountActiveprice!!.text = Util.formatPriceWithCurrencySymbol(order.discount.amount / 100.0)
                tvTaxAmount.text = Util.formatPriceWithCurrencySymbol(abs(order.tax.amount / 100.0))
                tvTaxName.text = order.tax.taxName + "(%" + order.tax.percentage + ")"
                totalAfterDisPrice!!.text = Util.formatPriceWithCurrencySymbol(order.totalAmount / 100.0)
                val totalPrice = LoginActivity.stringResources.getString(R.string.Total) + ":" + totalAfterDisPrice!!.text.toString()
                shareOrderDetailForm!!.setTotalPrice(totalPrice)
                val discount = LoginActivity.stringResources.getString(R.string.Discount) + ":" + discountActiveprice!!.text.toString()
                shareOrderDetailForm!!.setDiscount(discount)
            } else if (order.discount != null && order.discount.amount > 0) {
                llgoneDis!!.visibility = View.VISIBLE
                llgoneTax!!.visibility = View.INVISIBLE
                llgoneDistotal.visibility = View.VISIBLE
                totalPrice.setText(R.string.araTotal)

                val total = order.discount.amount / 100.0 + orderPriceAmount / 100.0
                totalPrice1!!.text = Util.formatPriceWithCurrencySymbol(total)

                shareOrderDetailForm!!.setSubtotal(totalPrice.text.toString() + totalPrice1!!.text.toString())

                discountActiveprice!!.text = Util.formatPriceWithCurrencySymbol(order.discount.amount / 100.0)

                totalAfterDisPrice!!.text = Util.formatPriceWithCurrencySymbol(order.totalAmount / 100.0)

                val totalPrice = LoginActivity.stringResources.getString(R.string.Total) + ":" + totalAfterDisPrice!!.text.toString()
                shareOrderDetailForm!!.setTotalPrice(totalPrice)
                val discount = LoginActivity.stringResources.getString(R.string.Discount) + ":" + discountActiveprice!!.text.toString()
                shareOrderDetailForm!!.setDiscount(discount)

            } else if (order.tax != null && order.tax.amount != 0.0) {
                llgoneTax!!.visibility = View.VISIBLE
                llgoneDis!!.visibility = View.INVISIBLE
                llgoneDistotal.visibility = View.VISIBLE

                totalPrice.setText(R.string.araTotal)
                // Only a positive tax is taken off the total. A total of 2360 with tax 360 gives a
                // subtotal of 20.0. A tax of -360 counts as 0, so the subtotal equals the total of
                // 23.6, while the tax row still shows 3.6 through abs.
                val tax = if (order.tax.amount / 100.0 > 0) order.tax.amount / 100.0 else 0.0
                // Subtotal without tax
                totalPrice1!!.text = Util.formatPriceWithCurrencySymbol(orderPriceAmount / 100.0 - tax)

                shareOrderDetailForm!!.setSubtotal(totalPrice.text.toString() + totalPrice1!!.text.toString())

                tvTaxAmount.text = Util.formatPriceWithCurrencySymbol(abs(order.tax.amount / 100.0))
                discountActiveprice!!.text = Util.formatPriceWithCurrencySymbol(0.0)
                tvTaxName.text = order.tax.taxName + "(%" + order.tax.percentage + ")"

                totalAfterDisPrice!!.text = Util.formatPriceWithCurrencySymbol(order.totalAmount / 100.0)

                val totalPrice = LoginActivity.stringResources.getString(R.string.Total) + ":" + totalAfterDisPrice!!.text.toString()
                shareOrderDetailForm!!.setTotalPrice(totalPrice)
                val discount = LoginActivity.stringResources.getString(R.string.Discount) + ":" + discountActiveprice!!.text.toString()
                shareOrderDetailForm!!.setDiscount(discount)

            }
            else
            {
                llgoneDis!!.visibility = View.INVISIBLE
                llgoneTax!!.visibility = View.INVISIBLE
                llgoneDistotal.visibility = View.INVISIBLE
                totalPrice1!!.text = Util.formatPriceWithCurrencySymbol(orderPriceAmount / 100.0)
                totalPrice.text = LoginActivity.stringResources.getString(R.string.Total) + " : "
                shareOrderDetailForm!!.setTotalPrice(totalPrice.text.toString() + totalPrice1!!.text.toString())
            }
            // Builds one line per collected payment: type, formatted amount and currency symbol,
            // each ending in a newline. With no payments the text is empty.
            var priceInfo = ""
            for (priceInfoList in priceInfoList) {
                val orderPriceAmount = Util.FormatDecimal(
                    priceInfoList.paymentAmount
                )
                priceInfo += priceInfoList.paymentType + " " + orderPriceAmount + " " + AppData.symbollocale + "\n"
            }
            price_info!!.text = priceInfo
            shareOrderDetailForm!!.setPriceInfo(price_info!!.text.toString())
            txt_active_user_name.text = username
            val naviOrder = LoginActivity.stringResources.getString(R.string.Orderer) + username
            shareOrderDetailForm!!.setOrderuser(naviOrder)

            // The pattern uses HH, the 0 to 23 hour field, so midnight prints as 00. It also ends
            // with a space. Splitting on spaces therefore yields date, time and an empty last
            // piece. Index 0 is compared with today's date to decide whether the date is dropped.
            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
            sdf1.timeZone = TimeZone.getDefault()
            val dateCurrent = sdf1.format(Date(System.currentTimeMillis()))
            val createdText = sdf1.format(order.created)
            val currentDate = dateCurrent.split(" ")[0]
            val creatDate = createdText.split(" ")[0]
            if (currentDate == creatDate) {
                // Created today: show only the time
                txt_active_completed_time.text =
                    sdf1.format(order.created).split(" ")[1] + " (" + LoginActivity.stringResources.getString(R.string.report38) + ")"
            } else {
                txt_active_completed_time.text = sdf1.format(order.created)
            }

            val naviOrderCreated = LoginActivity.stringResources.getString(R.string.Order_Time) + txt_active_completed_time.text.toString()
            shareOrderDetailForm!!.setCreated(naviOrderCreated)

            // Both flavour groups map state codes the same way, except that the first four codes
            // use Order wording for REPOS, REPOS_PLAY_STORE and WAITER and Sale wording for the
            // others. An unknown code gives null.
            val orderStateText: String?
            if ("reposPlay".equals(Constants.FlavorType.REPOS.description) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description) || "reposPlay".equals(Constants.FlavorType.WAITER.description)) {
                orderStateText = when (order.orderState) {
                    Constants.OrderState.ORDER_COMPLETED.code -> getString(R.string.OrderState_Completed)
                    Constants.OrderState.DELETED.code -> getString(R.string.OrderState_Canceled)
                    Constants.OrderState.EDITED.code -> getString(R.string.OrderState_Edited)
                    Constants.OrderState.ORDER_RECIEVED.code -> getString(R.string.Order_Recieved)
                    Constants.OrderState.MERGED.code -> getString(R.string.orderStateMerged)
                    Constants.OrderState.LINKED.code -> getString(R.string.orderStateLinked)
                    Constants.OrderState.ACCEPTED.code -> getString(R.string.orderStateAccepted)
                    Constants.OrderState.REJECTED.code -> getString(R.string.orderStateRejected)
                    Constants.OrderState.PREPARING.code -> getString(R.string.orderStatePreparing)
                    Constants.OrderState.ONDELIVERY.code -> getString(R.string.orderStateOnDelivery)
                    Constants.OrderState.DELIVIRED.code -> getString(R.string.orderStateDelivered)
                    Constants.OrderState.PENDING.code -> getString(R.string.orderStatePending)
                    Constants.OrderState.SENDED.code -> getString(R.string.orderStateSended)
                    else -> null
                }
            } else {
                orderStateText = when (order.orderState) {
                    Constants.OrderState.ORDER_COMPLETED.code -> getString(R.string.SaleState_Completed)
                    Constants.OrderState.DELETED.code -> getString(R.string.SaleState_Canceled)
                    Constants.OrderState.EDITED.code -> getString(R.string.SaleState_Edited)
                    Constants.OrderState.ORDER_RECIEVED.code -> getString(R.string.Sale_Recieved)
                    Constants.OrderState.MERGED.code -> getString(R.string.orderStateMerged)
                    Constants.OrderState.LINKED.code -> getString(R.string.orderStateLinked)
                    Constants.OrderState.ACCEPTED.code -> getString(R.string.orderStateAccepted)
                    Constants.OrderState.REJECTED.code -> getString(R.string.orderStateRejected)
                    Constants.OrderState.PREPARING.code -> getString(R.string.orderStatePreparing)
                    Constants.OrderState.ONDELIVERY.code -> getString(R.string.orderStateOnDelivery)
                    Constants.OrderState.DELIVIRED.code -> getString(R.string.orderStateDelivered)
                    Constants.OrderState.PENDING.code -> getString(R.string.orderStatePending)
                    Constants.OrderState.SENDED.code -> getString(R.string.orderStateSended)
                    else -> null
                }
            }
            // Each order-type branch starts from initiliazeOrderInfosView, which restores the
            // default rows. It then removes the rows that do not apply and appends rows specific
            // to its type, so those appended rows end up last. Each branch also sets
            // finalOrderType and the type line of the share form.
            if (order.orderType == 0) {
                initiliazeOrderInfosView()
                llOrderNumber.visibility = View.VISIBLE
                txtOrderNumber.setText(((orderService as OrderServiceImpl).getOrderNumber(order.id)).toString())

                if (order.orderNote != null) {
                    llOrderNote.visibility = View.VISIBLE
                    txtOrderNote.text = order.orderNote.toString()
                    val ordrOrdernote = LoginActivity.stringResources.getString(R.string.Order_Note) + txtOrderNote.text.toString()
                    shareOrderDetailForm!!.setNote(ordrOrdernote)
                } else {

                    llOrderNote.visibility = View.INVISIBLE
                    // With no note the row is taken out of llOrderInfo, not just hidden, so it
                    // takes no space; initiliazeOrderInfosView adds it back for the next order.
                    llOrderInfo.removeView(llOrderNote)
                }
                if (order.discount != null && order.discount.amount > 0.0) {
                    llDisRef!!.visibility = View.VISIBLE
                    txt_dis_ref!!.text = order.discount.reference.toString()
                    val discount_ref = LoginActivity.stringResources.getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.text.toString()
                    shareOrderDetailForm!!.setDiscountRef(discount_ref)
                } else
                {
                    llDisRef!!.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llDisRef)
                }
                finalOrderType = 0
                txtOrderType!!.text = LoginActivity.stringResources.getString(R.string.Restaurant_Pocket_Order)
                val naviOrderType = LoginActivity.stringResources.getString(R.string.Order_Type2) + txtOrderType!!.text.toString()
                shareOrderDetailForm!!.setType(naviOrderType)
                llMessengerGone!!.visibility = View.INVISIBLE
                llAdressInfoGone!!.visibility = View.INVISIBLE
                llCustomerNameInfoGone.visibility = View.GONE
                llOrderInfo.removeView(llMessengerGone)
                llOrderInfo.removeView(llAdressInfoGone)
                llOrderInfo.removeView(llTableID)
                llOrderInfo.removeView(llPersonCount)
                llTableID.visibility = View.INVISIBLE
                llPersonCount.visibility = View.INVISIBLE

            } else if (order.orderType == 1) {
                initiliazeOrderInfosView()
                // Android throws IllegalStateException when addView gets a child that already has
                // a parent. The reset above attached llDisRef, so it is removed here before the
                // addView below. Types 4 and 10 do the same.
                llOrderInfo.removeView(llDisRef)
                llOrderNumber.visibility = View.VISIBLE
                txtOrderNumber.setText(((orderService as OrderServiceImpl).getOrderNumber(order.id)).toString())

                if (order.orderNote != null) {
                    llOrderNote.visibility = View.VISIBLE
                    txtOrderNote.text = order.orderNote.toString()
                    val ordrOrdernote = LoginActivity.stringResources.getString(R.string.Order_Note) + txtOrderNote.text.toString()
                    shareOrderDetailForm!!.setNote(ordrOrdernote)
                } else {
                    llOrderNote.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llOrderNote)
                }
                llOrderInfo.addView(llCustomerNameInfoGone)
                llCustomerNameInfoGone.visibility = View.VISIBLE
                llOrderInfo.addView(llAdressInfoGone)
                llOrderInfo.addView(llMessengerGone)
                llOrderInfo.addView(llDisRef)
                txtOrderType!!.text = LoginActivity.stringResources.getString(R.string.Address_Pocket_Order)
                val naviOrderType = LoginActivity.stringResources.getString(R.string.Order_Type2) + txtOrderType!!.text.toString()
                shareOrderDetailForm!!.setType(naviOrderType)
                finalOrderType = 1
                llMessengerGone!!.visibility = View.VISIBLE
                llAdressInfoGone!!.visibility = View.VISIBLE

                if (order.discount != null && order.discount.amount > 0) {
                    llDisRef!!.visibility = View.VISIBLE
                    txt_dis_ref!!.text = order.discount.reference.toString()
                    val discount_ref = LoginActivity.stringResources.getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.text.toString()
                    shareOrderDetailForm!!.setDiscountRef(discount_ref)
                } else {
                    llDisRef!!.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llDisRef)
                }
                val pocketOrder = pocketOrderService.getPocketOrderFromOrderId(order.id)
                if (pocketOrder != null) {
                    // An empty courier name shows the Not_Inputed text instead, both on screen and
                    // in the shared courier line.
                    if (pocketOrder.messenger == "") {
                        txrMessengerName!!.text = LoginActivity.stringResources.getString(R.string.Not_Inputed)
                    } else {
                        txrMessengerName!!.text = pocketOrder.messenger
                    }
                    val orderCourier = LoginActivity.stringResources.getString(R.string.Order_Courier) + txrMessengerName!!.text.toString()
                    shareOrderDetailForm!!.setCourier(orderCourier)

                    txtAdressInfo!!.text = pocketOrder.getCustomerAddressHistory().address

                    tvCustomerNameInfo.text =
                            pocketOrder.customerHistory.name

                    val orderAddress = LoginActivity.stringResources.getString(R.string.Order_Address) + txtAdressInfo!!.text.toString()
                    shareOrderDetailForm!!.setAddress(orderAddress)
                }

                llOrderInfo.removeView(llTableID)
                llTableID.visibility = View.INVISIBLE
                llOrderInfo.removeView(llPersonCount)
                llPersonCount.visibility = View.INVISIBLE

            } else if (order.orderType == 2) {
                initiliazeOrderInfosView()
                llOrderNumber.visibility = View.VISIBLE
                txtOrderNumber.setText(((orderService as OrderServiceImpl).getOrderNumber(order.id)).toString())

                if (order.orderNote != null) {
                    llOrderNote.visibility = View.VISIBLE
                    txtOrderNote.text = order.orderNote.toString()
                    val ordrOrdernote = LoginActivity.stringResources.getString(R.string.Order_Note) + txtOrderNote.text.toString()
                    shareOrderDetailForm!!.setNote(ordrOrdernote)
                } else {
                    llOrderNote.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llOrderNote)
                }

                if (order.discount != null && order.discount.amount > 0.0) {
                    llDisRef!!.visibility = View.VISIBLE
                    txt_dis_ref!!.text = order.discount.reference.toString()
                    val discount_ref = LoginActivity.stringResources.getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.text.toString()
                    shareOrderDetailForm!!.setDiscountRef(discount_ref)
                } else {
                    llDisRef!!.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llDisRef)
                }
                finalOrderType = 2
                if (!"reposPlay".equals(Constants.FlavorType.BUPOS.description) && !"reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
                    txtOrderType!!.text = LoginActivity.stringResources.getString(R.string.Restaurant_Order)
                } else {
                    txtOrderType!!.text = LoginActivity.stringResources.getString(R.string.quick_Order)
                }
                val naviOrderType = LoginActivity.stringResources.getString(R.string.Order_Type2) + txtOrderType!!.text.toString()
                shareOrderDetailForm!!.setType(naviOrderType)
                llMessengerGone!!.visibility = View.INVISIBLE
                llAdressInfoGone!!.visibility = View.INVISIBLE
                llCustomerNameInfoGone.visibility = View.GONE
                llOrderInfo.removeView(llMessengerGone)
                llOrderInfo.removeView(llAdressInfoGone)
                llOrderInfo.removeView(llTableID)
                llTableID.visibility = View.INVISIBLE
                llOrderInfo.removeView(llPersonCount)
                llPersonCount.visibility = View.INVISIBLE

            } else if (order.orderType == 3) {
                initiliazeOrderInfosView()
                llOrderNumber.visibility = View.VISIBLE
                txtOrderNumber.setText(((orderService as OrderServiceImpl).getOrderNumber(order.id)).toString())

                if (order.orderNote != null) {
                    llOrderNote.visibility = View.VISIBLE
                    txtOrderNote.text = order.orderNote.toString()
                    val ordrOrdernote = LoginActivity.stringResources.getString(R.string.Order_Note) + txtOrderNote.text.toString()
                    shareOrderDetailForm!!.setNote(ordrOrdernote)
                } else {
                    llOrderNote.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llOrderNote)
                }

                if (order.discount != null && order.discount.amount > 0.0) {
                    llDisRef!!.visibility = View.VISIBLE
                    txt_dis_ref!!.text = order.discount.reference.toString()
                    val discount_ref = LoginActivity.stringResources.getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.text.toString()
                    shareOrderDetailForm!!.setDiscountRef(discount_ref)
                } else
                {
                    llDisRef!!.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llDisRef)
                }
                finalOrderType = 3
                val table = (tableService as TableServiceImpl).getTableHistoryWithHID(order.tableHistoryId)
                if (table != null) {
                    llTableID.visibility = View.VISIBLE
                    llPersonCount.visibility = View.VISIBLE
                    txtPersonCount!!.text = order.personCount.toString()
                    txtOrderTableId.text = table.tableName
                    shareOrderDetailForm!!.setTableName(LoginActivity.stringResources.getString(R.string.OrderTableId) + txtOrderTableId.text.toString())

                    if (table.tableOrderType == Constants.TableOrderType.NORMAL.code) {
                        txtOrderType!!.text = LoginActivity.stringResources.getString(R.string.Table_Order)
                    } else {
                        txtOrderType!!.text = LoginActivity.stringResources.getString(R.string.onlinetable)
                        txt_active_user_name.text = LoginActivity.stringResources.getString(R.string.onlineorder)
                    }
                } else {
                    llOrderInfo.removeView(llTableID)
                    llTableID.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llPersonCount)
                    llPersonCount.visibility = View.INVISIBLE
                }
                val orType = LoginActivity.stringResources.getString(R.string.Order_Type2) + txtOrderType!!.text.toString()
                shareOrderDetailForm!!.setType(orType)
                llMessengerGone!!.visibility = View.INVISIBLE
                llAdressInfoGone!!.visibility = View.INVISIBLE
                llCustomerNameInfoGone.visibility = View.GONE
                llOrderInfo.removeView(llMessengerGone)
                llOrderInfo.removeView(llAdressInfoGone)
            }  else if (order.orderType == 4) {
                initiliazeOrderInfosView()
                llOrderInfo.removeView(llDisRef)
                llOrderNumber.visibility = View.VISIBLE
                txtOrderNumber.setText(((orderService as OrderServiceImpl).getOrderNumber(order.id)).toString())

                if (order.orderNote != null) {
                    llOrderNote.visibility = View.VISIBLE
                    txtOrderNote.text = order.orderNote.toString()
                    val ordrOrdernote = LoginActivity.stringResources.getString(R.string.Order_Note) + txtOrderNote.text.toString()
                    shareOrderDetailForm!!.setNote(ordrOrdernote)
                } else {
                    llOrderNote.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llOrderNote)
                }
                llOrderInfo.addView(llAdressInfoGone)
                llOrderInfo.addView(llMessengerGone)
                llOrderInfo.addView(llDisRef)
                llMessengerGone!!.visibility = View.INVISIBLE
                llOrderInfo.removeView(llMessengerGone)

                txtOrderType!!.text = LoginActivity.stringResources.getString(R.string.onlineorder)
                val orType = LoginActivity.stringResources.getString(R.string.Order_Type2) + txtOrderType!!.text.toString()
                shareOrderDetailForm!!.setType(orType)
                finalOrderType = 4
                llMessengerGone!!.visibility = View.VISIBLE
                llAdressInfoGone!!.visibility = View.VISIBLE

                if (order.discount != null && order.discount.amount > 0) {
                    llDisRef!!.visibility = View.VISIBLE
                    txt_dis_ref!!.text = order.discount.reference.toString()
                    val discount_ref = LoginActivity.stringResources.getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.text.toString()
                    shareOrderDetailForm!!.setDiscountRef(discount_ref)
                } else {
                    llDisRef!!.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llDisRef)
                }

                llOrderInfo.addView(llCustomerNameInfoGone)
                llCustomerNameInfoGone.visibility = View.VISIBLE

                val pocketOrder = pocketOrderService.getPocketOrderFromOrderId(order.id)
                if (pocketOrder != null) {
                    if (pocketOrder.messenger == "") {
                        txrMessengerName!!.text = LoginActivity.stringResources.getString(R.string.Not_Inputed)
                    } else {
                        txrMessengerName!!.text = pocketOrder.messenger
                    }
                    val naviCOurier = LoginActivity.stringResources.getString(R.string.Order_Courier) + txrMessengerName!!.text.toString()
                    shareOrderDetailForm!!.setCourier(naviCOurier)
                    txtAdressInfo!!.text = pocketOrder.getCustomerAddressHistory().address

                    tvCustomerNameInfo.text =
                            pocketOrder.customerHistory.name

                    val naviOrderAdress = LoginActivity.stringResources.getString(R.string.Order_Address) + txtAdressInfo!!.text.toString()
                    shareOrderDetailForm!!.setAddress(naviOrderAdress)

                }

                llOrderInfo.removeView(llTableID)
                llTableID.visibility = View.INVISIBLE
                llOrderInfo.removeView(llPersonCount)
                llPersonCount.visibility = View.INVISIBLE

                // These rules run after setButtonStates and override it for type 4. A DELETED
                // order gets both buttons dimmed. Otherwise each button needs its own right and
                // the ORDER_COMPLETED state. Making a button VISIBLE keeps whatever listener
                // setButtonStates attached.
                if (order.orderState == Constants.OrderState.DELETED.code) {
                    setupUnauthorizedButton(btnCancelOrderActive, requireContext())
                    setupUnauthorizedButton(btnEditOrder, requireContext())
                } else {
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.CANCEL_ORDERS.code, AppData.user.id)) {
                        if (order.orderState == Constants.OrderState.ORDER_COMPLETED.code) {
                            btnCancelOrderActive.visibility = View.VISIBLE
                        } else {

                            setupUnauthorizedButton(btnCancelOrderActive, requireContext())
                        }
                    } else {
                        setupUnauthorizedButton(btnCancelOrderActive, requireContext())
                    }
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.EDIT_ORDERS.code, AppData.user.id)) {
                        if (order.orderState == Constants.OrderState.ORDER_COMPLETED.code) {
                            btnEditOrder.visibility = View.VISIBLE
                        } else {

                            setupUnauthorizedButton(btnEditOrder, requireContext())
                        }
                    } else {
                        setupUnauthorizedButton(btnEditOrder, requireContext())
                    }
                }

            } else if (order.orderType == 5) {
                initiliazeOrderInfosView()
                llOrderNumber.visibility = View.VISIBLE
                txtOrderNumber.setText(((orderService as OrderServiceImpl).getOrderNumber(order.id)).toString())

                if (order.orderNote != null) {
                    llOrderNote.visibility = View.VISIBLE
                    txtOrderNote.text = order.orderNote.toString()
                    val naviOrderNote = LoginActivity.stringResources.getString(R.string.Order_Note) + txtOrderNote.text.toString()
                    shareOrderDetailForm!!.setNote(naviOrderNote)
                } else {
                    llOrderNote.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llOrderNote)
                }

                if (order.discount != null && order.discount.amount > 0.0) {
                    llDisRef!!.visibility = View.VISIBLE
                    txt_dis_ref!!.text = order.discount.reference.toString()
                    val discount_ref = LoginActivity.stringResources.getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.text.toString()
                    shareOrderDetailForm!!.setDiscountRef(discount_ref)
                } else {
                    llDisRef!!.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llDisRef)
                }
                finalOrderType = 5
                txtOrderType!!.text = LoginActivity.stringResources.getString(R.string.addmoney)
                val naviOrderType = LoginActivity.stringResources.getString(R.string.Order_Type2) + txtOrderType!!.text.toString()
                shareOrderDetailForm!!.setType(naviOrderType)
                llMessengerGone!!.visibility = View.INVISIBLE
                llAdressInfoGone!!.visibility = View.INVISIBLE
                llCustomerNameInfoGone.visibility = View.GONE
                llOrderInfo.removeView(llMessengerGone)
                llOrderInfo.removeView(llAdressInfoGone)
                llOrderInfo.removeView(llTableID)
                llTableID.visibility = View.INVISIBLE
                llOrderInfo.removeView(llPersonCount)
                llPersonCount.visibility = View.INVISIBLE
            }
            else if (order.orderType == 10) {
                initiliazeOrderInfosView()
                llOrderInfo.removeView(llDisRef)
                llOrderNumber.visibility = View.VISIBLE
                txtOrderNumber.setText(((orderService as OrderServiceImpl).getOrderNumber(order.id)).toString())

                if (order.orderNote != null) {
                    llOrderNote.visibility = View.VISIBLE
                    if (order.deliveryTime != null) {
                        txtOrderNote.text = order.orderNote + "\n" + LoginActivity.stringResources.getString(R.string.schDate) + "\n" + sdf1.format(order.deliveryTime)
                    } else {
                        txtOrderNote.text = order.orderNote.toString()
                    }
                    val ordrOrdernote = LoginActivity.stringResources.getString(R.string.Order_Note) + txtOrderNote.text.toString()
                    shareOrderDetailForm!!.setNote(ordrOrdernote)
                } else {
                    llOrderNote.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llOrderNote)
                }

                llOrderInfo.addView(llCustomerNameInfoGone)
                llCustomerNameInfoGone.visibility = View.GONE
                llOrderInfo.addView(llAdressInfoGone)
                llOrderInfo.addView(llMessengerGone)
                llOrderInfo.addView(llDisRef)
                llMessengerGone!!.visibility = View.INVISIBLE
                llOrderInfo.removeView(llMessengerGone)
                txtOrderType!!.text = LoginActivity.stringResources.getString(R.string.takeawayonlineorder)
                val orType = LoginActivity.stringResources.getString(R.string.Order_Type2) + txtOrderType!!.text.toString()
                shareOrderDetailForm!!.setType(orType)
                finalOrderType = 10
                llMessengerGone!!.visibility = View.VISIBLE
                llAdressInfoGone!!.visibility = View.GONE

                if (order.discount != null) {
                    llDisRef!!.visibility = View.VISIBLE
                    txt_dis_ref!!.text = order.discount.reference.toString()
                    val discount_ref = LoginActivity.stringResources.getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.text.toString()
                    shareOrderDetailForm!!.setDiscountRef(discount_ref)
                } else
                {
                    llDisRef!!.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llDisRef)
                }
                val pocketOrder = pocketOrderService.getPocketOrderFromOrderId(order.id)
                if (pocketOrder != null) {
                    if (pocketOrder.messenger == "") {
                        txrMessengerName!!.text = LoginActivity.stringResources.getString(R.string.Not_Inputed)
                    } else {
                        txrMessengerName!!.text = pocketOrder.messenger
                    }
                    val naviCOurier = LoginActivity.stringResources.getString(R.string.Order_Courier) + txrMessengerName!!.text.toString()
                    shareOrderDetailForm!!.setCourier(naviCOurier)
                    txtAdressInfo!!.text = pocketOrder.getCustomerAddressHistory().address

                    tvCustomerNameInfo.text =
                            pocketOrder.customerHistory.name

                    val naviOrderAdress = LoginActivity.stringResources.getString(R.string.Order_Address) + txtAdressInfo!!.text.toString()
                    shareOrderDetailForm!!.setAddress(naviOrderAdress)
                }
                llOrderInfo.removeView(llTableID)
                llTableID.visibility = View.INVISIBLE
                llOrderInfo.removeView(llPersonCount)
                llPersonCount.visibility = View.INVISIBLE
            }
            else if (order.orderType == 6) {
                initiliazeOrderInfosView()
                llOrderNumber.visibility = View.VISIBLE
                txtOrderNumber.setText(((orderService as OrderServiceImpl).getOrderNumber(order.id)).toString())

                if (order.orderNote != null) {
                    llOrderNote.visibility = View.VISIBLE
                    txtOrderNote.text = order.orderNote.toString()
                    val ordrOrdernote = LoginActivity.stringResources.getString(R.string.Order_Note) + txtOrderNote.text.toString()
                    shareOrderDetailForm!!.setNote(ordrOrdernote)
                } else {
                    llOrderNote.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llOrderNote)
                }

                if (order.discount != null && order.discount.amount > 0.0) {
                    llDisRef!!.visibility = View.VISIBLE
                    txt_dis_ref!!.text = order.discount.reference.toString()
                    val discount_ref = LoginActivity.stringResources.getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.text.toString()
                    shareOrderDetailForm!!.setDiscountRef(discount_ref)
                } else {
                    llDisRef!!.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llDisRef)
                }
                finalOrderType = 2
                txtOrderType!!.text = LoginActivity.stringResources.getString(R.string.onlinecashier)
                val naviOrderType = LoginActivity.stringResources.getString(R.string.Order_Type2) + txtOrderType!!.text.toString()
                shareOrderDetailForm!!.setType(naviOrderType)
                llMessengerGone!!.visibility = View.INVISIBLE
                llAdressInfoGone!!.visibility = View.INVISIBLE
                llCustomerNameInfoGone.visibility = View.GONE
                llOrderInfo.removeView(llMessengerGone)
                llOrderInfo.removeView(llAdressInfoGone)
                llOrderInfo.removeView(llTableID)
                llTableID.visibility = View.INVISIBLE
                llOrderInfo.removeView(llPersonCount)
                llPersonCount.visibility = View.INVISIBLE
            }
            else if (order.orderType == 7) {
                initiliazeOrderInfosView()
                llOrderNumber.visibility = View.VISIBLE
                txtOrderNumber.setText(((orderService as OrderServiceImpl).getOrderNumber(order.id)).toString())

                if (order.orderNote != null) {
                    llOrderNote.visibility = View.VISIBLE
                    txtOrderNote.text = order.orderNote.toString()
                    val ordrOrdernote = LoginActivity.stringResources.getString(R.string.Order_Note) + txtOrderNote.text.toString()
                    shareOrderDetailForm!!.setNote(ordrOrdernote)
                } else {
                    llOrderNote.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llOrderNote)
                }

                if (order.discount != null && order.discount.amount > 0.0) {
                    llDisRef!!.visibility = View.VISIBLE
                    txt_dis_ref!!.text = order.discount.reference.toString()
                    val discount_ref = LoginActivity.stringResources.getString(R.string.Order_Discount_Reference) + txt_dis_ref!!.text.toString()
                    shareOrderDetailForm!!.setDiscountRef(discount_ref)
                } else {
                    llDisRef!!.visibility = View.INVISIBLE
                    llOrderInfo.removeView(llDisRef)
                }
                finalOrderType = 7
                txtOrderType!!.text = LoginActivity.stringResources.getString(R.string.salesmansale)
                val naviOrderType = LoginActivity.stringResources.getString(R.string.Order_Type2) + txtOrderType!!.text.toString()
                shareOrderDetailForm!!.setType(naviOrderType)
                llMessengerGone!!.visibility = View.INVISIBLE
                llAdressInfoGone!!.visibility = View.INVISIBLE
                llCustomerNameInfoGone.visibility = View.GONE
                llOrderInfo.removeView(llMessengerGone)
                llOrderInfo.removeView(llAdressInfoGone)
                llOrderInfo.removeView(llTableID)
                llTableID.visibility = View.INVISIBLE
                llOrderInfo.removeView(llPersonCount)
                llPersonCount.visibility = View.INVISIBLE

            }

            // Refills the list that was cleared at the top with this order's options.
            AppData.finalUpdatedPropertiesList.addAll(updatedProperties)
            // The header shows the Order or Sale word with the order id and state. REMOTE uses the
            // realOrderId of its remote user order instead of the local id, and shows only the
            // state when there is no remote order.
            if ("reposPlay".equals(Constants.FlavorType.REPOS.description) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description)) {
                txt_active_orders_info.text =
                        LoginActivity.stringResources.getString(R.string.Order) + " " + order.id + "\n ( " + orderStateText + " )"
            } else if ("reposPlay".equals(Constants.FlavorType.REMOTE.description)) {
                val userOrder = (orderService as OrderServiceImpl).getRemoteUserOrder(order.id)
                if (userOrder != null) {
                    txt_active_orders_info.text = (LoginActivity.stringResources.getString(R.string.Sale)
                            + " " + userOrder.realOrderId + " (" + "\n " + orderStateText + " )")
                } else {
                    txt_active_orders_info.text = " ( " + orderStateText + " )"
                }
            } else if ("reposPlay".equals(Constants.FlavorType.WAITER.description)) {
                txt_active_orders_info.text =
                        LoginActivity.stringResources.getString(R.string.Order) + " " + order.id + "\n ( " + orderStateText + " )"
            } else {
                txt_active_orders_info.text =
                        LoginActivity.stringResources.getString(R.string.Sale) + " " + order.id + "\n ( " + orderStateText + " )"
            }

            tvOrderState.text = orderStateText
            shareOrderDetailForm!!.setTitle(txt_active_orders_info.text.toString())
            val allOrderSTate = tvOrderStateTitle.text.toString() + orderStateText
            shareOrderDetailForm!!.setOrderState(allOrderSTate)

            if (!"reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description) || !"reposPlay".equals(Constants.FlavorType.BUPOS.description)) {
                // The checks run in this order and the first match wins: no kitchen item (grey),
                // every item ready (red), at least one item fully ready (orange), otherwise in
                // preparation. An empty list stops at the first check. For example, a kitchen meal
                // with 2 of 2 ready plus a type 2 item with 0 of 1 ready fails the first two
                // checks and reaches orange through the meal.
                if (isAllNotKitchenItem(orderMealList)) {
                    llKitchenState.visibility = View.VISIBLE
                    tvKitchenState.text = getString(R.string.kitchen_state_not_related)
                    tvKitchenState.setTextColor(resources.getColor(R.color.Gray))
                } else if (isAllOrderItemsReady(orderMealList)) {
                    llKitchenState.visibility = View.VISIBLE
                    tvKitchenState.text = getString(R.string.kitchen_state_all_ready)
                    tvKitchenState.setTextColor(resources.getColor(R.color.reposred))
                } else if (isThereAnyCompletedOrderItemsReady(orderMealList)) {
                    llKitchenState.visibility = View.VISIBLE
                    tvKitchenState.text = getString(R.string.kitchen_state_some_ready)
                    tvKitchenState.setTextColor(resources.getColor(R.color.Orange))
                } else {
                    llKitchenState.visibility = View.VISIBLE
                    tvKitchenState.text = getString(R.string.kitchen_state_in_preparation)
                    tvKitchenState.setTextColor(resources.getColor(R.color.login_text_color))
                }
            }
            // Publishes the same order object as orderForDeletion and through AppData, so other
            // code can read the order now shown.
            orderForDeletion = order
            order.orderItemList = order.orderItemList
            AppData.finalUpdatedOrder = order
            order.orderItemList = order.orderItemList
            AppData.updatedOrder = order
            // order.localIPAddress is passed as pocketedPhoneNumber; it is appended only to a
            // leading PARTIAL_PAID history line.
            displayOrderDetailInfo(orderMealList, updatedProperties, updatedMeals, editHistories, order.localIPAddress)
            // For the pocket-order type, PREPARING offers the deliver action and shows edit again,
            // ONDELIVERY or DELIVIRED offers completion with edit dimmed, and any other state
            // hides the package button. finalOrderType is static and only the branches above set
            // it, so an order type with no branch is judged by the previous order's type.
            if (finalOrderType == Constants.OrderType.POCKET_ORDER.code) {
                btnSelectPackageState.visibility = View.VISIBLE
                if (order.orderState == Constants.OrderState.PREPARING.code) {
                    btnSelectPackageState.text = LoginActivity.stringResources.getString(R.string.deliver_order)
                    btnEditOrder.visibility = View.VISIBLE
                } else if (order.orderState == Constants.OrderState.ONDELIVERY.code || order.orderState == Constants.OrderState.DELIVIRED.code) {
                    btnSelectPackageState.text = LoginActivity.stringResources.getString(R.string.orderComplete)
                    setupUnauthorizedButton(btnEditOrder, requireContext())
                } else {
                    btnSelectPackageState.visibility = View.INVISIBLE
                    setupUnauthorizedButton(btnEditOrder, requireContext())
                }
            } else {
                btnSelectPackageState.visibility = View.GONE
            }
        } catch (e: Throwable) {
            // Errors are printed and reported, and the partly updated detail is closed.
            e.printStackTrace()
            log.error("displayOrderDetail error. " + Util.getErrorAndShowMsg(e, requireActivity()))
            shareOrderDetailForm = null
            clearScreen()
        }
    }

    /**
     * Sets print, cancel and edit for an order. Print depends on orderselected rather than order:
     * with no items it is dimmed, otherwise MANUAL_PRINT decides. Next, a table order its table
     * still holds is locked. Completed table orders use the table-order rights, merged and linked
     * orders lock both buttons, and every other order uses the general rights with DELETED orders
     * dimmed.
     */
    fun setButtonStates(order: Order) {
        if (orderselected != null) {
            if ((orderService as OrderServiceImpl).getOrderItemListByOrderId(orderselected!!.id).size <= 0) {
                btnPrint.isEnabled = false
                btnPrint.alpha = 0.5f
            } else {
                if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                    btnPrint.isEnabled = false
                    btnPrint.alpha = 0.5f
                } else {
                    btnPrint.isEnabled = true
                    btnPrint.alpha = 1.0f
                }
            }
        }

        // This covers a table order in state code 3 that its table still points to. Cancel and
        // edit are dimmed and given no-op listeners, and the early return skips every
        // authorization rule below. If the table points at a different order, or the table history
        // record is missing, the rules below apply.
        if (order.orderType == 3 && order.orderState == 3) {
            val tableHistoryId = order.tableHistoryId
            val orderId = order.id
            val tableHistory = (tableService as TableServiceImpl).getTableHistoryWithHID(tableHistoryId)
            if (tableHistory != null && (tableService as TableServiceImpl).getTable(tableHistory.tableId).orderId == orderId) {
                btnCancelOrderActive.alpha = 0.5f
                btnCancelOrderActive.setOnClickListener { _ -> }
                btnEditOrder.alpha = 0.5f
                btnEditOrder.setOnClickListener { _ -> }
                return
            }
        }
        if (order.orderType == 3 && order.orderState == Constants.OrderState.ORDER_COMPLETED.code) {
            if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.EDIT_TABLE_ORDERS.code, AppData.user.id)) {
                setupUnauthorizedButton(btnEditOrder, requireContext())
            } else {
                enableEditOrderBtn()
            }
            if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.code, AppData.user.id)) {
                setupUnauthorizedButton(btnCancelOrderActive, requireContext())
            } else if (order.orderState == Constants.OrderState.DELETED.code) {
                btnEditOrder.alpha = 0.5f
                btnEditOrder.setOnClickListener { _ -> }
            } else {
                enableCancelOrderBtn()
            }
        }
        else if (order.orderState == Constants.OrderState.MERGED.code)  {
            setupUnauthorizedButton(btnCancelOrderActive, requireContext())
            setupUnauthorizedButton(btnEditOrder, requireContext())
        }
        else if (order.orderState == Constants.OrderState.LINKED.code)  {
            setupUnauthorizedButton(btnCancelOrderActive, requireContext())
            setupUnauthorizedButton(btnEditOrder, requireContext())
        } else {
            // Edit and cancel are decided separately. A missing right dims the button with a no-op
            // listener, and a DELETED order dims it the same way. Otherwise the enable helper
            // restores alpha, visibility and the button's click code.
            if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.EDIT_ORDERS.code, AppData.user.id)) {
                setupUnauthorizedButton(btnEditOrder, requireContext())
            } else if (order.orderState == Constants.OrderState.DELETED.code) {
                btnEditOrder.alpha = 0.5f
                btnEditOrder.setOnClickListener { _ -> }
            } else {
                enableEditOrderBtn()
            }
            if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.CANCEL_ORDERS.code, AppData.user.id)) {
                setupUnauthorizedButton(btnCancelOrderActive, requireContext())
            } else if (order.orderState == Constants.OrderState.DELETED.code) {
                btnCancelOrderActive.alpha = 0.5f
                btnCancelOrderActive.setOnClickListener { _ -> }
            } else {
                enableCancelOrderBtn()
            }
        }
    }

    /**
     * setupUnauthorizedButton and the dimmed branches replace the click listener, so this helper
     * is what puts the code 10 listener back on cancel, along with full alpha, visibility and the
     * enabled state.
     */
    fun enableCancelOrderBtn() {
        btnCancelOrderActive.visibility = View.VISIBLE
        btnCancelOrderActive.alpha = 1.0f
        btnCancelOrderActive.isEnabled = true
        btnCancelOrderActive.setOnClickListener(ActiveOrdersClickListener(this, 10))
    }

    /**
     * Counterpart for edit: it puts back the code 9 listener after a dimmed state and shows and
     * enables the button again.
     */
    fun enableEditOrderBtn() {
        btnEditOrder.visibility = View.VISIBLE
        btnEditOrder.alpha = 1.0f
        btnEditOrder.isEnabled = true
        btnEditOrder.setOnClickListener(ActiveOrdersClickListener(this, 9))
    }

    /**
     * Resets llOrderInfo to the default row order: number, created, user, kitchen state (left out
     * for BUPOS flavours), state, tip, table, person count, note and discount reference. Rows
     * removed for a previous order come back here, so every type branch in displayOrderDetail
     * starts from the same layout.
     */
    fun initiliazeOrderInfosView() {
        log.info("CashRegisterActiveOrders-> initiliazeOrderInfosView")
        llOrderInfo.removeAllViews()
        llOrderInfo.addView(llOrderNumber)
        llOrderInfo.addView(llCreate)
        llOrderInfo.addView(llUserOrderInfo)
        if ("reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description) || "reposPlay".equals(Constants.FlavorType.BUPOS.description)){

        }else{
            llOrderInfo.addView(llKitchenState)
        }
        llOrderInfo.addView(llOrderState)
        llOrderInfo.addView(llOrderTip)
        llOrderInfo.addView(llTableID)
        llOrderInfo.addView(llPersonCount)

        llOrderInfo.addView(llOrderNote)
        llOrderInfo.addView(llDisRef)
    }

    /**
     * Returns true when no item of type 1 maps to a meal whose printerSelection differs from
     * CASH_PRINTER. Items of other types, and type 1 items whose meal history is missing, are
     * ignored. An empty list, or one with only such items, therefore gives true.
     */
    fun isAllNotKitchenItem(list: ArrayList<Order.OrderItem>): Boolean {
        Log.i("OrderDebug", "\ud83d\udfea isAllNotKitchenItem started")
        for (item in list) {
            if (item.type == 1) {
                val mealFromHistory = (mealService as MealServiceImpl).getMealFromHistory(item.itemId, item.itemHistoryId)
                if (mealFromHistory != null) {
                    Log.i("OrderDebug",
                        "   \ud83d\udd0d itemId: " + item.itemId + ", printerSelection: " + mealFromHistory.printerSelection)
                    if (mealFromHistory.printerSelection != Constants.MealPrinterSelection.CASH_PRINTER.code) {
                        Log.i("OrderDebug", "   \u274c Mutfak \u00fcr\u00fcn\u00fc bulundu.")
                        return false
                    }
                }
            }
        }
        Log.i("OrderDebug", "\u2705 Sipari\u015fte mutfak \u00fcr\u00fcn\u00fc yok.")
        return true
    }

    /**
     * Returns true when every counted item has readyQuantity equal to quantity. For type 1, only
     * meals printed outside the cash printer count; cash-printer meals and missing meal records
     * are skipped. Every item of another type counts. The first item that is not ready returns
     * false, and an empty list returns true. For example, a cash-printer meal with 0 of 2 ready
     * and a kitchen meal with 1 of 1 ready give true.
     */
    fun isAllOrderItemsReady(list: ArrayList<Order.OrderItem>): Boolean {
        Log.i("OrderDebug", "\ud83d\udfe6 isAllOrderItemsReady started")
        for (item in list) {
            Log.i("OrderDebug", "\ud83d\udd0d Checking itemId: " + item.itemId + ", type: " + item.type)
            if (item.type == 1) {
                val mealFromHistory = (mealService as MealServiceImpl).getMealFromHistory(item.itemId, item.itemHistoryId)
                if (mealFromHistory != null) {
                    Log.i("OrderDebug",
                        "   \ud83c\udf7d\ufe0f Meal found. Printer selection: " + mealFromHistory.printerSelection)
                    if (mealFromHistory.printerSelection != Constants.MealPrinterSelection.CASH_PRINTER.code) {
                        if (item.readyQuantity != item.quantity) {
                            Log.w("OrderDebug",
                                "   \u274c Mutfak \u00fcr\u00fcn\u00fc haz\u0131r de\u011fil -> ready: "
                                        + item.readyQuantity + ", total: " + item.quantity)
                            return false
                        }
                        Log.i("OrderDebug", "   \u2705 Mutfak \u00fcr\u00fcn\u00fc haz\u0131r")
                        continue
                    }
                    Log.i("OrderDebug",
                        "   \ud83d\udfe1 Mutfak d\u0131\u015f\u0131 (cash printer) -> yok say\u0131l\u0131yor")
                    continue
                }
                Log.w("OrderDebug", "   \u26a0\ufe0f Meal null geldi!")
                continue
            }
            if (item.readyQuantity != item.quantity) {
                Log.w("OrderDebug",
                    "   \u274c Normal \u00fcr\u00fcn haz\u0131r de\u011fil -> ready: " + item.readyQuantity
                            + ", total: " + item.quantity)
                return false
            }
            Log.i("OrderDebug", "   \u2705 Normal \u00fcr\u00fcn haz\u0131r")
        }
        Log.i("OrderDebug", "\ud83d\udfe9 isAllOrderItemsReady result: true")
        return true
    }

    /**
     * Returns true as soon as one counted item is fully ready with a quantity above zero. The
     * quantity test stops an item of quantity 0, whose ready count of 0 equals it, from counting.
     * Type 1 items count only when their meal record exists and prints outside the cash printer.
     */
    fun isThereAnyCompletedOrderItemsReady(list: ArrayList<Order.OrderItem>): Boolean {
        Log.i("OrderDebug", "\ud83d\udfe8 isThereAnyCompletedOrderItemsReady started")
        // Any item other than type 1 with a nonzero quantity whose readyQuantity equals quantity
        // returns true here.
        for (item in list) {
            if (item.type != 1 && item.quantity > 0 && item.readyQuantity == item.quantity) {
                Log.i("OrderDebug",
                    "   \u2705 Bir \u00fcr\u00fcn tamamen haz\u0131r (erken d\u00f6n\u00fc\u015f). itemId: " + item.itemId)
                return true
            }
        }
        for (item in list) {
            if (item.type == 1) {
                val mealFromHistory = (mealService as MealServiceImpl).getMealFromHistory(item.itemId, item.itemHistoryId)
                if (mealFromHistory != null && mealFromHistory.printerSelection != Constants.MealPrinterSelection.CASH_PRINTER.code
                    && item.quantity > 0 && item.readyQuantity == item.quantity) {
                    Log.i("OrderDebug", "   \u2705 Mutfak \u00fcr\u00fcn\u00fc haz\u0131r. itemId: " + item.itemId)
                    return true
                }
                continue
            }
            if (item.quantity > 0 && item.readyQuantity == item.quantity) {
                Log.i("OrderDebug", "   \u2705 Normal \u00fcr\u00fcn haz\u0131r. itemId: " + item.itemId)
                return true
            }
        }
        Log.i("OrderDebug", "\u274c Hi\u00e7bir \u00fcr\u00fcn tamamen haz\u0131r de\u011fil.")
        return false
    }

    /**
     * Always returns false, so the host handles back as usual. On phones, closing the detail is
     * done by the key listener set in onViewCreated.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Closes the detail and returns to the list state. It hides both detail layouts, pulls the
     * discount, table and person rows out of llOrderInfo, hides the price extras and restores the
     * header title. On phones it also collapses the panel and restores the header colours. Finally
     * it shows the report block and refreshes the pager. It needs the views and the adapter bound,
     * so it throws UninitializedPropertyAccessException before onViewCreated.
     */
    fun clearScreen() {
        log.info("> clearScreen")
        AppData.screenState = Constants.AppScreenState.ORDERS_ON_VIEW.code

        ll_active_visibility.visibility = View.INVISIBLE
        llOrderNote.visibility = View.INVISIBLE
        llOrderInfo.removeView(llDisRef)
        llOrderInfo.removeView(llTableID)
        llOrderInfo.removeView(llPersonCount)
        llDisRef!!.visibility = View.INVISIBLE
        llgoneDistotal.visibility = View.INVISIBLE
        llgoneDis!!.visibility = View.INVISIBLE
        llgoneTax!!.visibility = View.INVISIBLE
        if ("reposPlay".equals(Constants.FlavorType.REPOS.description) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description) || "reposPlay".equals(Constants.FlavorType.WAITER.description)) {
            txt_active_orders_info.text = LoginActivity.stringResources.getString(R.string.Order_Info)
        } else {
            txt_active_orders_info.text = LoginActivity.stringResources.getString(R.string.Sale_Info)
        }
        ll_active_visibility.visibility = View.GONE
        ll_active_visibility_getir_ys.visibility = View.GONE
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            if (mLayout != null) {
                mLayout!!.panelState = PanelState.COLLAPSED
            }
            txt_active_orders_info.setTextColor(
                    LoginActivity.stringResources
                            .getColor(R.color.White)
            )
            llInfo.setBackgroundColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
        }
        llReport.visibility = View.VISIBLE
        adapter.notifyDataSetChanged()
        llShareDetail.visibility = View.GONE
    }

    /**
     * Counts and sums orders for the totals line and puts DELETED orders on a second line.
     * parsedDate is a filter title matched against the tab string resources. parsedNumber is used
     * only for flavours outside REPOS, REPOS_PLAY_STORE and WAITER, where
     * getOrderList(parsedNumber) supplies the orders and only the address title narrows them to
     * pocket orders. Amounts are in hundredths: totals of 1500 and 2500 plus a DELETED 1000 give
     * count 2 and 40.0, and a cancelled line of 1 and 10.0.
     */
    fun configureTxtPaymentInfo(parsedNumber: Int, parsedDate: String) {
        var cancelledCount = 0
        var count = 0
        var cancelledAmount = 0.0
        var amount = 0.0
        val orders = (orderService as OrderServiceImpl).getOrderList(0)
        if ("reposPlay".equals(Constants.FlavorType.REPOS.description) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description))
        {
            if (parsedDate == LoginActivity.stringResources.getString(R.string.All))
            {
                for (order in orders) {
                    if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.tableOrderInfo))
            {
                for (order in orders) {
                    if (order.orderType == 3) { if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ } }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.Order_To_Address))
            {
                for (order in orders) {
                    if (order.orderType == 1) { if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ } }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.Order_To_Restaurant))
            {
                for (order in orders) {
                    if (order.orderType == 2) { if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ } }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.Order_To_Pocket))
            {
                for (order in orders) {
                    if (order.orderType == 0) { if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ } }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.Order_To_Lending))
            {
                for (order in orders) {
                    // The lending filter counts an order when getLendingOrderWithOrder finds a
                    // record for it, which means one lookup per order in the list.
                    val tablLendingOrder = (orderService as OrderServiceImpl).getLendingOrderWithOrder(order.id)
                    if (tablLendingOrder != null) { if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ } }
                }
            }
        } else if (!"reposPlay".equals(Constants.FlavorType.WAITER.description))
        {
            val flavorOrders = (orderService as OrderServiceImpl).getOrderList(parsedNumber)
            if (parsedDate != LoginActivity.stringResources.getString(R.string.Order_To_Address))
            {
                for (order in flavorOrders) {
                    if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ }
                }
            } else
            {
                for (order in flavorOrders) {
                    if (order.orderType == Constants.OrderType.POCKET_ORDER.code) { if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ } }
                }
            }
        } else if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.REVIEW_OTHER_USERS_ORDERS.code, AppData.user.id))
        {
            if (parsedDate == LoginActivity.stringResources.getString(R.string.All))
            {
                for (order in orders) {
                    if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.tableOrderInfo))
            {
                for (order in orders) {
                    if (order.orderType == 3) { if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ } }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.Order_To_Address))
            {
                for (order in orders) {
                    if (order.orderType == 1) { if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ } }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.Order_To_Restaurant))
            {
                for (order in orders) {
                    if (order.orderType == 2) { if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ } }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.Order_To_Pocket))
            {
                for (order in orders) {
                    if (order.orderType == 0) { if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ } }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.Order_To_Lending))
            {
                for (order in orders) {
                    val tablLendingOrder = (orderService as OrderServiceImpl).getLendingOrderWithOrder(order.id)
                    if (tablLendingOrder != null) { if (order.orderState != Constants.OrderState.DELETED.code) { amount += order.totalAmount; count++ } else { cancelledAmount += order.totalAmount; cancelledCount++ } }
                }
            }
        } else
        {
            // Waiter without permission to review other users' orders: totals stay zero
            if (parsedDate == LoginActivity.stringResources.getString(R.string.All))
            {
                for (order in orders) {
                    order.orderState
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.tableOrderInfo))
            {
                for (order in orders) {
                    if (order.orderType == 3) { order.orderState }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.Order_To_Address))
            {
                for (order in orders) {
                    if (order.orderType == 1) { order.orderState }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.Order_To_Restaurant))
            {
                for (order in orders) {
                    if (order.orderType == 2) { order.orderState }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.Order_To_Pocket))
            {
                for (order in orders) {
                    if (order.orderType == 0) { order.orderState }
                }
            } else if (parsedDate == LoginActivity.stringResources.getString(R.string.Order_To_Lending))
            {
                for (order in orders) {
                    val tablLendingOrder = (orderService as OrderServiceImpl).getLendingOrderWithOrder(order.id)
                    if (tablLendingOrder != null) { order.orderState }
                }
            }
        }

        val txtPaymentInformation = if ("reposPlay".equals(Constants.FlavorType.REPOS.description) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description) || "reposPlay".equals(Constants.FlavorType.WAITER.description)) LoginActivity.stringResources.getString(R.string.OrderCountAndPrice) else LoginActivity.stringResources.getString(R.string.SaleCountAndPrice)
        // The string resource carries the literal tokens 201 and 233, which are replaced by the
        // count and by the formatted amount with the currency symbol. With count 2 and 4000, the
        // amount passed to Util.FormatDecimal is 40.0.
        val paymentInfo = txtPaymentInformation.replace("201", count.toString()).replace("233", Util.FormatDecimal(amount / 100.0) + " " + AppData.symbollocale)
        txtPaymentInfo.text = paymentInfo

        // The cancelled line appears only when at least one DELETED order was counted; otherwise
        // it is GONE.
        if (cancelledCount > 0) {
            val txtCancelledPaymentInformation = if ("reposPlay".equals(Constants.FlavorType.REPOS.description) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description) || "reposPlay".equals(Constants.FlavorType.WAITER.description)) LoginActivity.stringResources.getString(R.string.CancelledOrderCountAndPrice) else LoginActivity.stringResources.getString(R.string.CancelledSaleCountAndPrice)
            val cancelledPaymentInfo = txtCancelledPaymentInformation.replace("201", cancelledCount.toString()).replace("233", Util.FormatDecimal(cancelledAmount / 100.0) + " " + AppData.symbollocale)
            txtCancelledPaymentInfo.visibility = View.VISIBLE
            txtCancelledPaymentInfo.text = cancelledPaymentInfo
        }
        else
        {
            txtCancelledPaymentInfo.visibility = View.GONE
        }
    }

    /**
     * Fills the item list and the edit-history rows for the order displayOrderDetail is drawing.
     * shareOrderDetailForm must already exist, because it is used with !!. Switching screenState
     * to ORDERS_ON_DETAIL here is what lets the back key listener on phones close the detail.
     */
    fun displayOrderDetailInfo(
        orderMealList: ArrayList<Order.OrderItem>,
        updatedProperties: ArrayList<*>,
        updatedMeals: ArrayList<*>,
        editHistories: ArrayList<Order.EditHistory>,
        pocketedPhoneNumber: String
    ) {
        log.info("> displayOrderDetailInfo")
        AppData.screenState = Constants.AppScreenState.ORDERS_ON_DETAIL.code
        // Emptied first so that rows from the previous order do not pile up.
        llEditHis.removeAllViews()

        val adapterListviiew = TableOrdersDetailAdapter(requireActivity(), orderMealList, updatedProperties, updatedMeals)
        layoutgoneListView.adapter = adapterListviiew

        shareOrderDetailForm!!.orderItemList = orderMealList
        @Suppress("UNCHECKED_CAST")
        shareOrderDetailForm!!.orderItemOptionList = updatedProperties as List<Order.OrderItem.OrderItemOption>
        shareOrderDetailForm!!.setEditHistories(editHistories)
        // This uses the same pattern as displayOrderDetail: HH hours and a trailing space. Index 0
        // of the split is the date and index 1 is the time.
        val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
        sdf1.timeZone = TimeZone.getDefault()

        // Adds one horizontal row per history entry: when, an asterisk, the detail text and the
        // user in brackets, all at 11 sp. An entry from today shows only its time with the
        // report38 text.
        for (i in editHistories.indices) {
            val linearLayout = LinearLayout(context)
            val userName = TextView(context)
            val orderPrice = TextView(context)
            val orderNote = TextView(context)
            val orderTime = TextView(context)
            userName.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
            orderPrice.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
            orderNote.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
            orderTime.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
            linearLayout.orientation = LinearLayout.HORIZONTAL

            llEditHis.orientation = LinearLayout.VERTICAL
            llEditHis.addView(linearLayout)
            linearLayout.addView(userName)
            linearLayout.addView(orderPrice)
            linearLayout.addView(orderNote)
            linearLayout.addView(orderTime)

            val completedText = sdf1.format(editHistories[i].completed)
            val currentDate = sdf1.format(Date(System.currentTimeMillis())).split(" ").toTypedArray()[0]
            val creatDate = completedText.split(" ").toTypedArray()[0]
            if (currentDate == creatDate) {
                // Edited today: show only the time
                userName.text =
                    completedText.split(" ").toTypedArray()[1] + " (" + LoginActivity.stringResources.getString(R.string.report38) + ")"
            } else {
                userName.text = completedText

            }

            orderPrice.text = "*"
            // Only the first entry, and only when its detail equals the PARTIAL_PAID description,
            // gets the pocketedPhoneNumber value appended after an arrow.
            if (i == 0 && editHistories[i].detail == Constants.OrderDetail.PARTIAL_PAID.description) {
                orderNote.text = editHistories[i].detail + " ->" + pocketedPhoneNumber
            } else {
                orderNote.text = editHistories[i].detail
            }

            // The user comes from the entry's user history. A missing record throws on the !!, and
            // the exception propagates to the catch in displayOrderDetail. For the selected order,
            // the three localIPAddress values tested below replace the name with an online label;
            // any other value keeps the user name.
            var naviUserEdit = (userService as UserServiceImpl).getUserHistoryWithHID(editHistories[i].userHistoryId)!!.userName
            if (orderselected != null) {
                when {
                    (orderselected!!.localIPAddress == "Online order") -> naviUserEdit = LoginActivity.stringResources.getString(R.string.onlineorder)
                    (orderselected!!.localIPAddress == "Online Cahs Table order") -> naviUserEdit = LoginActivity.stringResources.getString(
                        R.string.onlinetableorder
                    )
                    (orderselected!!.localIPAddress == "Online Cahs Paket order") -> naviUserEdit = LoginActivity.stringResources.getString(
                        R.string.onlinecashorder
                    )
                }
            }
            orderTime.text = "( $naviUserEdit )"
            orderPrice.setPadding(5, 0, 5, 0)
            orderNote.setPadding(5, 0, 5, 0)

            userName.textSize = 11.0f
            orderPrice.textSize = 11.0f
            orderNote.textSize = 11.0f
            orderTime.textSize = 11.0f
        }
    }

    /**
     * Opens the dialog for the online order tracking switch. When IS_ONLINE_ORDER_TRACE_OPEN is
     * "1", it shows the share and go buttons; with any other value or no value it shows only
     * close. Flipping the switch stores "1" or "0" and dismisses the dialog at once, so the new
     * state shows the next time it opens. Each opening also stores SendReportEnable as "1".
     */
    fun goOnlineTraceOrdersDialog() {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_2_trace_order_button, null)
        builder.setView(dialogView)
        val switchOnline = dialogView.findViewById<SwitchMaterial>(R.id.switchOnline)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnShareTrace = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnGoOnlineOrders = dialogView.findViewById<Button>(R.id.cancel_button)
        val btnClose = dialogView.findViewById<Button>(R.id.cancel)
        switchOnline.visibility = View.VISIBLE
        btnShareTrace.setText(R.string.share)
        btnGoOnlineOrders.setText(R.string.goOnlineOrdes)
        txtMessage.setText(R.string.goOnlineOrdersTitle)
        if ((settingsService as SettingsServiceImpl).getValue("IS_ONLINE_ORDER_TRACE_OPEN") != null) {
            if ((settingsService as SettingsServiceImpl).getValue("IS_ONLINE_ORDER_TRACE_OPEN") == "1") {
                switchOnline.isChecked = true
                switchOnline.thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN)
                btnShareTrace.visibility = View.VISIBLE
                btnGoOnlineOrders.visibility = View.VISIBLE
                btnClose.visibility = View.GONE
                txtMessage.text = LoginActivity.stringResources.getString(R.string.onlinetraceopendialogtittle) + "\n" +
                        LoginActivity.stringResources.getString(R.string.closeview)
            } else {
                switchOnline.thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN)
                switchOnline.isChecked = false
                btnShareTrace.visibility = View.GONE
                btnGoOnlineOrders.visibility = View.GONE
                btnClose.visibility = View.VISIBLE
                txtMessage.setText(R.string.openOnlineTraceSystemDialogTitle)
            }
        } else {
            switchOnline.thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN)
            switchOnline.isChecked = false
            btnShareTrace.visibility = View.GONE
            btnGoOnlineOrders.visibility = View.GONE
            btnClose.visibility = View.VISIBLE
            txtMessage.setText(R.string.openOnlineTraceSystemDialogTitle)
        }
        (settingsService as SettingsServiceImpl).insertOrUpdate("SendReportEnable", "1")
        val dialog = builder.create()
        dialog.setCancelable(true)
        switchOnline.setOnCheckedChangeListener { _, isChecked ->
            (settingsService as SettingsServiceImpl).insertOrUpdate("IS_ONLINE_ORDER_TRACE_OPEN", if (isChecked) "1" else "0")
            dialog.dismiss()
        }
        Settings.Secure.getString(context.contentResolver, "android_id")
        // The link is built from the ONLINE_RESTAURANT_DOMAIN setting plus the admin orders path.
        // Share passes it to shareOnlineOrderTrace, and the go button only dismisses.
        val traceUrl = "http://" + (settingsService as SettingsServiceImpl).getValue("ONLINE_RESTAURANT_DOMAIN") + "/admin/orders"
        btnShareTrace.setOnClickListener { _ ->
            shareOnlineOrderTrace(traceUrl)
            dialog.dismiss()
        }
        btnGoOnlineOrders.setOnClickListener { _ ->
            dialog.dismiss()
        }
        btnClose.setOnClickListener { _ ->
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * A confirmation step before goOnlineTraceOrdersDialog: confirm dismisses this dialog and
     * opens that one, and cancel only dismisses.
     */
    fun openOnlineTraceDialog() {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val confirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val cancel = dialogView.findViewById<Button>(R.id.cancel_button)
        cancel.text = LoginActivity.stringResources.getString(R.string.cancel)
        confirm.setText(R.string.confirm)
        txtMessage.setText(R.string.onlineOrderActive)
        val dialog = builder.create()
        dialog.setCancelable(true)
        confirm.setOnClickListener { _ ->
            dialog.dismiss()
            goOnlineTraceOrdersDialog()
        }
        cancel.setOnClickListener { _ ->
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Shares the trace link only when a Firebase user is signed in; with no user it does nothing
     * and shows nothing. The text is the traceorderwithlinktitle string followed directly by the
     * link.
     */
    fun shareOnlineOrderTrace(traceUrl: String) {
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            (settingsService as SettingsServiceImpl).insertOrUpdate("SendReportEnable", "1")
            Locale.getDefault().language
            Settings.Secure.getString(requireContext().contentResolver, "android_id")
            firebaseAuth.currentUser!!.email
            val shareBody = getString(R.string.traceorderwithlinktitle) + traceUrl
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.stringResources.getString(R.string.shareorderDetail))
            intent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(intent, LoginActivity.stringResources.getString(R.string.shareAppChooseOne)))
        }
    }

    /**
     * Builds the message from three parts: the waiter subscription warning; then the activate text
     * if calculateSubscribeUserCount finds at least one subscribed user for the waiter type, or
     * the buy text otherwise; then the admin mail from AppData.masterMail. Both buttons, help
     * included, only dismiss the dialog.
     */
    fun showWaiterSubAlert() {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_1button_with_help, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val confirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnHelp = dialogView.findViewById<ImageButton>(R.id.btn_Help)
        confirm.text = LoginActivity.stringResources.getString(R.string.ok)
        txtMessage.text = LoginActivity.stringResources.getString(R.string.waiter_sub_warn)
        val type = Constants.SubscriptionType.WAITER
        val activeSubscriptions = subscriptionManagementService!!.getActiveSubscriptions(type.code)
        if (SubscriptionManagementService.calculateSubscribeUserCount(activeSubscriptions, type.code) > 0) {
            txtMessage.text = txtMessage.text.toString() + "\n\n" +
                    LoginActivity.stringResources.getString(R.string.waiter_sub_warn_activate)
        } else {
            txtMessage.text = txtMessage.text.toString() + "\n\n" +
                    LoginActivity.stringResources.getString(R.string.waiter_sub_warn_buy)
        }
        txtMessage.text = txtMessage.text.toString() + "\n\n" + LoginActivity.stringResources.getString(R.string.Admin1) + ": " +
                AppData.masterMail
        val dialog = builder.create()
        btnHelp.setOnClickListener { _ ->
            dialog.dismiss()
        }
        confirm.setOnClickListener { _ ->
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Holds the title and indicator colour of one tab. The getters return the constructor values
     * unchanged, and the internal constructor limits creation to this module.
     */
    class SamplePagerItem internal constructor(@JvmField val mTitle: CharSequence, @JvmField val mIndicatorColor: Int) {
        val title: CharSequence get() = mTitle
        val indicatorColor: Int get() = mIndicatorColor
    }

    /**
     * Applies only to BUPOS flavours: it replaces the order wording on buttons, labels and the
     * header with Sale wording. Other flavours return at once and keep the layout texts.
     * clearScreen later sets the header to Sale_Info for these flavours as well.
     */
    fun initScreenTextsMarketPos() {
        if (!"reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description) && !"reposPlay".equals(Constants.FlavorType.BUPOS.description)) {
            return
        }
        btnEditOrder.text = LoginActivity.stringResources.getString(R.string.Sale_Edit)
        btnCancelOrderActive.text = LoginActivity.stringResources.getString(R.string.Sale_Cancel)
        tvOrderer.text = LoginActivity.stringResources.getString(R.string.Sale_User)
        tvOrderType.text = LoginActivity.stringResources.getString(R.string.Sale_Type)
        tvOrderNote.text = LoginActivity.stringResources.getString(R.string.Sale_Note)
        tvOrderStateTitle.text = LoginActivity.stringResources.getString(R.string.Sale_State)
        tvOrderAddress.text = LoginActivity.stringResources.getString(R.string.Sale_Address)
        txt_active_orders_info.text = LoginActivity.stringResources.getString(R.string.Sale_Info)
    }

    companion object {
        /**
         * Type of the last order drawn, shared by all instances. displayOrderDetail writes it in
         * each type branch and reads it for the package-state buttons.
         */
        @JvmField
        var finalOrderType = 0

        @JvmField
        val log: Logger = LoggerFactory.getLogger(ActiveOrdersFragment::class.java)

        @JvmField
        var promptCOuntActiveOrders = 0

        /**
         * Dims a button to half alpha and replaces its click listener with one that does nothing.
         * Enabled state and visibility are left as they are, so only enableCancelOrderBtn or
         * enableEditOrderBtn puts the working listener back.
         */
        @JvmStatic
        fun setupUnauthorizedButton(button: Button, context: Context) {
            button.alpha = 0.5f
            button.setOnClickListener { _ -> }
        }
    }
}
