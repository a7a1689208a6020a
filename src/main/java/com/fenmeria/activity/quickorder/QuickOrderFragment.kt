/*
 * Runs the order-taking screen. It binds a phone or tablet layout, fills the shared cart from
 * category pages, a number pad and a barcode scanner, and turns the typed cash, card and ticket
 * amounts into change, remaining and partial-payment figures. onCreate gets the services from the
 * application component and puts this fragment into the global observer lists in AppData.
 * onCreateView then binds every view, runs initOperations to reset the screen, wires the
 * listeners, and ends with initiliazeOrder, which loads a stored order when the action type asks
 * for one. Most order state is shared rather than owned: the cart, price, discount and tax sit in
 * AppData and the full payment amounts sit in the companion. Because of that, cleanOrder, both
 * refreshOrderInfo overloads and calculateTaxAmount rebuild every label from those values each
 * time they run. Views that exist in only one layout are touched behind isOrientationLandscape
 * checks.
 */
package com.fenmeria.activity.quickorder

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.InputType
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.zzcv
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.report.ReportFragmentTouchListener
import com.fenmeria.activity.report.ReportFragmentExternalSyntheticLambda0
import com.fenmeria.cashObserver.CashKeyboardObserver
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver
import com.fenmeria.cashObserver.CashOrderProductObserver
import com.fenmeria.cashObserver.CashPartialObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cashObserver.ScaleObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.dao.CustomerDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.OrderActionType
import com.fenmeria.model.Constants.OrderType
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.ReposException
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.LicenceService
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.MyKeyboard
import com.fenmeria.util.ReviewHelper
import com.fenmeria.util.ReviewRating
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import com.fenmeria.util.barcodeScanner.BarcodeTrackerFactory
import com.fenmeria.util.barcodeScanner.ScannerOverlay
import com.fenmeria.util.barcodeScanner.camera.CameraSource
import com.fenmeria.util.barcodeScanner.camera.CameraSourcePreview
import com.fenmeria.util.barcodeScanner.camera.GraphicOverlay
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.scale.ScaleHelper
import com.fenmeria.util.scale.SerialUsbService
import com.fenmeria.util.scale.UsbPermissionReceiver
import com.fenmeria.util.weekview.WeekViewGridScaleListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil.hideKeyboard as closeKeyboard
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import org.slf4j.Logger
import org.slf4j.LoggerFactory

// Order screen: arranges the layouts and icons for the quick, table, pocket and rest order types.
/**
 * Every view field is lateinit, so reading one before it is bound throws
 * UninitializedPropertyAccessException. The fragment implements the observer interfaces itself, so
 * it receives their callbacks directly.
 *
 * Fragment that acts as the observer for order, keyboard, scale, printer, partial-payment,
 * cloud-sync and connection events, and as a click, barcode and back-press handler. Every
 * interface is implemented on this one instance.
 *
 * Listens for cart, keyboard, scale, partial-payment, printer, cloud-sync and connectivity events,
 * and handles its own view clicks and barcode tracking.
 *
 * Quick-order screen. Most of its state lives in the static AppData fields and the companion's
 * payment amounts, so anything set here is seen by other screens, and values left by earlier
 * screens are seen here.
 *
 * Receives keyboard, scale, printer, sync, connectivity and barcode events. order_action_type
 * decides which branch initiliazeOrder takes, so set it before that call.
 *
 * Screen that takes quick orders. On creation it registers itself in several global observer lists
 * in AppData, so later events from the cart, keyboard, scale, printer and cloud sync come back to
 * this fragment.
 */
@Suppress("TooManyFunctions", "MagicNumber", "LargeClass")
class QuickOrderFragment : Fragment(), CashOrderProductObserver, IOnBackPressed, BarcodeGraphicTrackerListener, CashKeyboardObserver,
    CashOrderProductNoPropObserver, ScaleObserver, View.OnClickListener, CashPartialObserver, PrinterObserver, CloudSyncObserver, InternetConnectionObserver, QuickOrderCartview, QuickOrderView {
    /**
     * Built in onCreate from this fragment and a new QuickOrderInteractor. initiliazeOrder asks it
     * to rebuild the cart from a stored order. printManual reads its zzb field back and casts it
     * to QuickOrderInteractor, so that field must keep holding the interactor given here, or the
     * cast throws.
     */
    lateinit var quickOrderPresenter: zzcv
    /**
     * Takes every cart edit made on this screen. Barcode hits go to addItemFromBarcode. Number-pad
     * taps go to numeratorProcess, together with the cart item selected in AppData and the
     * quantity read from the pressed button.
     */
    lateinit var quickOrderCartPresenter: QuickOrderCartPresenter
    /**
     * These four text views, with title, show the pocket-order customer and address. Only
     * setCustomersInformation writes them, and only when both history objects are non-null, so
     * they keep their old text until it succeeds again.
     */
    lateinit var addressdesc: TextView
    lateinit var name: TextView
    lateinit var phone: TextView
    lateinit var address: TextView
    /**
     * Bound only in the phone branch of onCreateView. createSlidingDragViewClosed is the only
     * place that resizes it, so calling that method on the big layout throws
     * UninitializedPropertyAccessException.
     */
    lateinit var llCustomerInfo: RelativeLayout
    /**
     * Its tag, "Open" or "Closed", is the only record of whether the customer panel is open.
     * HideOrInitiateCustomerInfo reads the tag with !!, which is why initOperations sets "Closed"
     * before any toggle can run.
     */
    lateinit var llCustomerInfoGone: LinearLayout
    var permissionStatus: SharedPreferences? = null
    /**
     * Shown for table actions and hidden for quick, online and package updates by
     * setScreenForOrderTypeView and showTableView. It holds the person-count editor.
     */
    lateinit var llPersonCount: LinearLayout
    /**
     * llTimer, llTimerIcon and txtbarcodeTimer each open the timer choice through their click
     * listeners. The chosen value is stored in AppData.barcodeTimer.
     */
    lateinit var llTimer: LinearLayout
    lateinit var llTimerIcon: LinearLayout
    /**
     * checkTabletPaymentScreenBotNoChange and checkTabletPaymentScreenBotNoRemain always leave
     * exactly one of this row and llChangePayment visible. Which one depends on whether money is
     * still owed or change is due.
     */
    lateinit var llRemainPayment: LinearLayout
    /**
     * Bound and given click listeners only in the phone branch of onCreateView. On the big layout
     * these stay unset.
     */
    lateinit var llCashPayment: LinearLayout
    lateinit var llCreditPayment: LinearLayout
    lateinit var llMealPlug: LinearLayout // Payment with Meal Plug layout

    /**
     * Handed to BarcodeTrackerFactory so trackers can draw on it. startCameraSource also hands it
     * to the preview as its overlay before starting.
     */
    lateinit var mGraphicOverlay: GraphicOverlay
    /**
     * Sliding panel that exists only in the phone layout. onBackPressed and refreshOrderInfo read
     * its state to decide whether the order summary is expanded or collapsed.
     */
    lateinit var mLayout: SlidingUpPanelLayout
    /**
     * Preview surface that startCameraSource starts. onPause stops its camera source and onDestroy
     * releases it.
     */
    lateinit var mPreview: CameraSourcePreview
    /**
     * Stays null until proceedAfterPermission builds it. startCameraSource does nothing while it
     * is null, and a start that fails with IOException releases it and sets it back to null.
     */
    var mCameraSource: CameraSource? = null
    lateinit var imgScan : ImageView
    /**
     * initOperations dims this icon to half alpha when AppData.isScaleEnabled is false and shows
     * it fully otherwise. The click listener is attached either way.
     */
    lateinit var imgScale : ImageView
    /**
     * Arrow icon of the phone order-summary drag handle. createSlidingDragViewOpened and
     * createSlidingDragViewClosed swap its drawable.
     */
    lateinit var imgup : ImageView
    /**
     * The parent of imgCancelTax, taken from the view tree in onCreateView. When the sale tax
     * cannot be removed, cleanOrder gives this container weight 0 so tvTaxAmount can take the row.
     */
    lateinit var imgContainer : LinearLayout
    /**
     * Row of order-type icons. It is hidden for table and update actions and shown for quick
     * orders by setScreenForOrderTypeView.
     */
    lateinit var ordertypeImages: LinearLayout
    /**
     * The three order-type icons. Each setScreenFor method swaps their drawables to mark which
     * type is active, and cleanOrderType puts the defaults back.
     */
    lateinit var paket1: ImageView
    lateinit var paket2: ImageView
    lateinit var paket3: ImageView
    /**
     * Frames around the order-type icons. Their borders are changed only in landscape, where the
     * selected type gets the solid border and the others get the faded one.
     */
    lateinit var llpaket1 : LinearLayout
    lateinit var llpaket2 : LinearLayout
    lateinit var llpaket3 : LinearLayout
    /**
     * Shows the username of the default courier picked by cleanCustomerInfos, or an empty string
     * when no courier user exists.
     */
    lateinit var txtKurye : TextView
    lateinit var llimgcourier : LinearLayout
    lateinit var imgcourier : ImageButton
    /**
     * Courier user for pocket orders. cleanCustomerInfos sets it to the first user with the
     * courier role, or leaves it as it was when there is none. cleanOrder sets it to null, and
     * setCustomersInformation copies its username into pocketMessenger.
     */
    @JvmField
    var kurye : User?=null

    /**
     * Focus container that is cleared in landscape by cleanOrder, refreshOrderInfo and
     * setCustomersInformation, so payment and search fields lose focus after the cart changes.
     */
    lateinit var llx: RelativeLayout
    /**
     * Set to a QuickOrderFragmentScannerListener near the end of onCreateView. The
     * camera-permission paths in onActivityResult and onRequestPermissionsResult dereference it,
     * so they rely on onCreateView having run.
     */
    lateinit var mListener: QuickOrderFragmentListener
    /**
     * In-app number pad. openCustomOrDefaultKeyboard shows it and closeCustomOrDefaultKeyboard
     * hides it, but only when AppData.useDefaultAndroidKeyboard is false.
     */
    lateinit var keyboard : MyKeyboard
    /**
     * Bound only in the phone layout. Its visibility is one of the three inputs that
     * createTabletPaymentScreenTop reads to spread the header row weights.
     */
    lateinit var llGuestNumber: LinearLayout
    /**
     * Person-count field for table orders. setScreenForOrderTypeView fills it from the table's
     * open order, and initiliazeOrder fills it for TABLE_UPDATE.
     */
    lateinit var txtPersonCount: EditText
    lateinit var btnIncreasePeopleCount: ImageButton
    lateinit var btnDecreasePeopleCount: ImageButton

    /**
     * Second number pad next to the phone order summary, bound only in the phone branch.
     * initOperations adds these to buttonsOS in digit order, and each one forwards to its matching
     * main-pad button through QuickOrderFragmentExternalSyntheticLambda97.
     */
    lateinit var btnAdd0OS: Button
    lateinit var btnAdd1OS: Button
    lateinit var btnAdd2OS: Button
    lateinit var btnAdd3OS: Button
    lateinit var btnAdd4OS: Button
    lateinit var btnAdd5OS: Button
    lateinit var btnAdd6OS: Button
    lateinit var btnAdd7OS: Button
    lateinit var btnAdd8OS: Button
    lateinit var btnAdd9OS: Button
    /**
     * Bound from the btnvzg id in both layouts and given QuickOrderClickListener index 0.
     */
    lateinit var btnCancel: Button
    /**
     * Set in both branches but from different ids. When not landscape it holds the same view as
     * btnCancel. In landscape it is a view of its own.
     */
    lateinit var btnCancelOrderSummary: Button
    /**
     * Payment-method icons. The setViewOnFocus methods swap each one between a highlighted and a
     * grey drawable to show which method is being typed.
     */
    lateinit var btnCashPayment: ImageView
    lateinit var btnCashPaymentPartial: ImageView
    /**
     * Enabled at full alpha only while the cart has items. cleanOrder and the empty-cart path of
     * initOperations disable it at half alpha, and both refreshOrderInfo overloads enable it
     * again.
     */
    lateinit var btnCompleteOrder: Button
    lateinit var btnCreditPayment: ImageView
    lateinit var btnCreditPaymentPartial: ImageView
    /**
     * Disabled at half alpha by initOperations when the logged-in user lacks the DISCOUNT
     * authorization. Nothing in this class enables it again.
     */
    lateinit var btnDiscount: Button
    /**
     * Decimal-point key. onClick appends its text to the special-button string and highlights it,
     * and in the phone layout also highlights btnDotOS.
     */
    lateinit var btnDot: Button
    lateinit var btnDotOS: Button
    /**
     * Exists only in the phone layout. It is enabled together with btnCompleteOrder when the cart
     * gets items and disabled when it empties.
     */
    lateinit var btnFastPay: Button
    lateinit var btnMealPlugPayment: ImageView
    lateinit var btnMealPlugPaymentPartial: ImageView
    /**
     * Enabled or disabled only for the three table action codes. initOperations labels it
     * give_order for table quick and add, and Order_Edit for table and online updates.
     */
    lateinit var btnOrderComplete: Button
    /**
     * Partial payment stays enabled only when the action is QUICK_ORDER, the cart is not empty and
     * the order type is not POCKET_ORDER. Each refresh checks the action type last, so any other
     * action type leaves it disabled.
     */
    lateinit var btnPayPartial: Button
    lateinit var btnSaleTax: Button
    /**
     * Shows a multi-digit quantity being typed through setSpecialButtonValue. refreshOrderInfo
     * also writes into it any cart quantity that none of the preset digit buttons matches.
     */
    lateinit var btnSpecial: Button
    lateinit var btnSpecialOS: Button
    lateinit var btnThreeDots: LinearLayout
    /**
     * Print buttons that exist only in the big layout. initOperations sets their enabled state and
     * label by flavor, permission and printer type, and then shrinks their text size by label
     * length.
     */
    lateinit var btn_print: Button
    lateinit var btn_print_kitchen: Button
    lateinit var btnaddMoney: Button
    /**
     * Phone-only back button of the payment screen. onBackPressed clicks it when llpos4 is visible
     * and the panel is collapsed.
     */
    lateinit var btnbackPaymentScreen: Button
    /**
     * Search box. QuickOrderFragmentSearchTextWatcher watches its text, onActivityResult writes a
     * captured barcode into it, and cleanOrder empties it and restores the hint.
     */
    lateinit var edtSearch: EditText
    /**
     * Shown only for QUICK_ORDER actions while the cart has items. cleanOrder hides it, and
     * refreshOrderInfo shows it again for quick orders.
     */
    lateinit var fabaddStack: FloatingActionButton
    var fbdX = 0f
    var fbdY = 0f
    lateinit var fbtnOnlineOptions: FloatingActionButton
    /**
     * Phone-only back button of the order summary. cleanOrder and onBackPressed call performClick
     * on it, which runs QuickOrderClickListener index 17.
     */
    lateinit var imgBtnBack: Button
    lateinit var imgBtnChangeView: ImageButton
    /**
     * Phone-only payment or order button. showTableView sets its label for table and update
     * actions, and the table action codes tie its enabled state to the cart.
     */
    lateinit var imgBtnPayment: Button
    /**
     * Shown only when sale tax is enabled and deletable. Its click listener is
     * QuickOrderFragmentLambda37 index 7.
     */
    lateinit var imgCancelTax: ImageView
    lateinit var imgFlash: ImageButton//Flash butonu
    lateinit var imgMultiScan: ImageButton
    lateinit var imgScannerBack: ImageButton
    lateinit var imgSearchCancel: ImageView
    lateinit var imgSingleScan: ImageButton
    lateinit var imgbarcodescan: ImageView
    lateinit var imgdelete: ImageView
    lateinit var imgedit: ImageView
    lateinit var imggetstack: ImageButton
    lateinit var imgpersonadd: ImageButton
    lateinit var imgpersondelete: ImageButton
    /**
     * Time in milliseconds of the last number-pad press that went through setSpecialButtonValue or
     * the digit branch of onClick. Both compare the gap since this time with the editText_time
     * preference, default 4000 ms, to decide whether a press extends the special-button text.
     */
    @JvmField
    var lastButtonClickTime = 0L
    /**
     * Order summary list. refreshSummaryAdapter puts a new QuickOrderSummaryAdapter on it over the
     * shared cart lists.
     */
    lateinit var listsummary: ListView
    /**
     * Phone-only number-pad column beside the summary list. createLeftSideOrderSummary collapses
     * it to weight 0, and createLeftSideOrderSummaryWithNumerator gives it weight 0.5.
     */
    lateinit var llAddMealButtonsOS: LinearLayout
    /**
     * Hidden in the phone layout while the in-app keyboard is open, and shown again when
     * closeCustomOrDefaultKeyboard runs.
     */
    lateinit var llAmountBePaidLayout: LinearLayout
    /**
     * Scanner panel. While it is visible, onBackPressed clicks llScannerBack to close it.
     */
    lateinit var llBarcodeScanner: LinearLayout
    lateinit var llCash: LinearLayout // Cash payment layout
    lateinit var llCashPartial: LinearLayout
    lateinit var llCashPaymentPartial: LinearLayout
    lateinit var llCategoryTab: LinearLayout
    /**
     * Shown only when change is due. checkTabletPaymentScreenBotNoRemain shows it and
     * checkTabletPaymentScreenBotNoChange hides it.
     */
    lateinit var llChangePayment: LinearLayout
    lateinit var llChangePaymentPartial: LinearLayout
    lateinit var llCreditPaymentPartial: LinearLayout
    /**
     * Set only to VISIBLE or INVISIBLE here, which are the two states createTabletPaymentScreenTop
     * knows how to lay out. Its visibility is one of that method's three inputs.
     */
    lateinit var llDiscountLine: LinearLayout
    /**
     * llDragOrderSummary and llmealInformations share the height of the phone summary by weight. A
     * meal-information weight of 0 hides the last-item line, and 1 shows it.
     */
    lateinit var llDragOrderSummary: LinearLayout
    lateinit var llFlash: LinearLayout
    lateinit var llFlashMain: LinearLayout
    /**
     * Phone-only summary list column. Its weight rises to 2.5 when the number pad is hidden and
     * falls to 2.0 when the pad is shown.
     */
    lateinit var llListOrderSummary: RelativeLayout
    lateinit var llListViewOrderSummary: RelativeLayout
    lateinit var llMealPlugPartial: LinearLayout
    lateinit var llMultiScan: LinearLayout
    lateinit var llRemainPaymentPartial: LinearLayout
    lateinit var llScannerBack: LinearLayout
    lateinit var llScannerBackIcon: LinearLayout
    lateinit var llSingleScan: LinearLayout
    /**
     * Tax row, set only to VISIBLE or INVISIBLE in this class. calculateTaxAmount, cleanOrder,
     * initOperations and initiliazeOrder each follow a change to it with
     * createTabletPaymentScreenTop in the phone layout.
     */
    lateinit var llTaxLine: LinearLayout
    lateinit var llTicketPaymentPartial: LinearLayout
    /**
     * Phone-only total row whose weight createTabletPaymentScreenTop sets from which header rows
     * are visible.
     */
    lateinit var llTotalPayment: LinearLayout
    lateinit var llbtnFastPay: LinearLayout
    /**
     * setstackMenu takes this out of llCategoryTab and adds it back each time, so its position and
     * weight depend on whether an order stack exists.
     */
    lateinit var llcardOrList: LinearLayout
    lateinit var llchanges: LinearLayout
    lateinit var llconfirmbtns: LinearLayout
    lateinit var llcredit: LinearLayout // Credit payment layout
    lateinit var llcreditPartial: LinearLayout
    lateinit var lldelete: LinearLayout
    lateinit var lledit: LinearLayout
    /**
     * Container of the stack button. setstackMenu adds it to the category row only for quick
     * orders that have stacked orders.
     */
    lateinit var llgetstack: LinearLayout
    lateinit var llmealInformations: LinearLayout
    /**
     * Row of order-type frames. setScreenForOrderTypeView sets its weightSum to 1 for REMOTE and
     * to 2 for the default flavor branch.
     */
    lateinit var llorderTypes: LinearLayout
    /**
     * Partial-payment panel. In the phone layout, onBackPressed hides it and shows llpos4 again
     * while the sliding panel is collapsed.
     */
    lateinit var llpartial: LinearLayout
    lateinit var llpersonadd: LinearLayout
    lateinit var llpersondelete: LinearLayout
    /**
     * Column containers whose weights showTableView and setScreenForOrderTypeView rebalance in
     * landscape. llpos2 is bound only in the big layout, and llpos4 only in the phone layout.
     */
    lateinit var llpos1: RelativeLayout
    lateinit var llpos2: RelativeLayout
    lateinit var llpos3: LinearLayout
    lateinit var llpos4: LinearLayout
    /**
     * Category slider container. setstackMenu re-adds it to llCategoryTab, with weight 8.75 next
     * to the stack button and weight 10 otherwise.
     */
    lateinit var llslide: LinearLayout
    lateinit var partialPaymentAdapter: PartialPaymentAdapter
    lateinit var partiallistview: ListView
    /**
     * Courier username copied into OrderData.courier by getOrderData. It is null until
     * setCustomersInformation runs, and an empty string when no courier was chosen.
     */
    var pocketMessenger: String? = null
    /**
     * A new progress dialog is created and shown on every setflashOpen call. It is then handed
     * over through FlashProgressTask(this).
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var searchImg: ImageView
    lateinit var tableBtnView: LinearLayout
    /**
     * Shows the address title of the pocket-order customer, written by setCustomersInformation.
     */
    lateinit var title: TextView
    /**
     * Per-guest share of the amount due: price minus discount plus tax, divided by the number in
     * txtNumberOfCustomers.
     */
    lateinit var totalPerCount: TextView
    lateinit var transition_screen_ll: LinearLayout
    /**
     * Whole and fractional parts of the cash amount. splitValues fills them from a double,
     * checkTextChangeListener reads them back, and both fields have text watchers attached in
     * onCreateView.
     */
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var tvCashPaymentAmountDecimalPartial: EditText
    lateinit var tvCashPaymentAmountPartial: EditText
    /**
     * Shows the change due as a positive amount, or "-" when nothing is owed back.
     */
    lateinit var tvChangePayment: TextView
    lateinit var tvChangePaymentPartial: TextView
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvCreditPaymentAmountDecimalPartial: EditText
    lateinit var tvCreditPaymentAmountPartial: EditText
    lateinit var tvDiscount: TextView
    /**
     * Shows the total before discount and tax, taken from AppData.price.
     */
    lateinit var tvMidSum: TextView
    lateinit var tvRemainPayment: TextView
    lateinit var tvRemainPaymentPartial: TextView
    lateinit var tvTaxAmount: TextView
    lateinit var tvTicketPaymentAmount: EditText
    lateinit var tvTicketPaymentAmountDecimal: EditText
    lateinit var tvTicketPaymentAmountDecimalPartial: EditText
    lateinit var tvTicketPaymentAmountPartial: EditText
    /**
     * Shows the amount to pay: price minus discount plus tax.
     */
    lateinit var tvTotalAccount: TextView
    lateinit var tvTotalPayment: TextView
    lateinit var tvTotalPaymentPartial: TextView
    /**
     * Shows the subtotal in parentheses, taken from AppData.price.
     */
    lateinit var tvtotal: TextView
    /**
     * Decimal separators between the whole and fractional payment fields. initOperations sets them
     * from the default locale and falls back to ",".
     */
    lateinit var txtCashSeperator: TextView
    lateinit var txtCreditSeperator: TextView
    /**
     * The per-guest share is computed by parsing this text as an Int. cleanOrder writes "1", so
     * right after a reset the division is by one guest.
     */
    lateinit var txtNumberOfCustomers: TextView
    /**
     * Free-text note. getOrderData turns an empty note into null.
     */
    lateinit var txtOrderNote: EditText
    /**
     * Shows "Order summary (n)", and after a cart change also the subtotal, where n is the number
     * of cart items.
     */
    lateinit var txtOrderSummary: TextView
    lateinit var txtOrderTypeInfo: TextView
    /**
     * Shows the default payment type name chosen in initOperations, AppData.payment_type.
     */
    lateinit var txtTicketPayment: TextView
    lateinit var txtTicketPaymentPartial: TextView
    lateinit var txtTicketSeperator: TextView
    /**
     * txt_meal_name, txt_meal_price and txt_meal_quantity show one cart item in the collapsed
     * phone panel. refreshOrderInfo fills them.
     */
    lateinit var txt_meal_name: TextView
    lateinit var txt_meal_price: TextView
    lateinit var txt_meal_quantity: TextView
    lateinit var txtbarcodeTimer: TextView
    /**
     * Number of stacked orders, written by setstackMenu when AppData.orderStack is not empty.
     */
    lateinit var txtstackcount: TextView

    /**
     * Product pages of the pager, one per category tab. Every page is rebuilt on
     * notifyDataSetChanged, so a search or a list/card switch shows at once.
     */
    inner class OrderProductsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The page count follows mTabs, which onCreate fills with one item per meal category.
         */
        override fun getCount(): Int = mTabs.size

        /**
         * Each page is a new OrderProductsContentFragment built from the tab title and its index.
         */
        override fun getItem(position: Int): Fragment = OrderProductsContentFragment.newInstance(mTabs[position].title.toString(), position)

        override fun getPageTitle(position: Int): CharSequence = mTabs[position].title

        override fun getItemPosition(`object`: Any): Int = POSITION_NONE
    }

    // STATIC VARIABLES
    /**
     * Payment amounts and the view pager live in the companion, so they are shared by every
     * instance of this fragment and outlive any single view.
     *
     * These amounts are static and shared by all instances. initOperations resets them to 0.
     *
     * These values live in the companion object, so they are shared by all instances and outlive a
     * single fragment view.
     *
     * These values live in the companion, so they persist across fragment instances and are shared
     * by all of them.
     *
     * These are shared by every instance of the fragment and outlive it, so payments entered
     * earlier carry into the next refresh.
     */
    // These full payment amounts belong to the companion, so every instance shares them and they
    // outlive any one fragment. The partial amounts are per-instance fields instead. getOrderData
    // reads both kinds.
    companion object {
        /**
         * One slot shared by every instance of this fragment. Each onCreateView overwrites it with the
         * pager of the view just built, so it refers to the most recently created one.
         *
         * This is shared by all instances and set in onViewCreated. Reading it before any view
         * exists throws, and the latest created view replaces any earlier one.
         */
        lateinit var mViewPager: QuickOrderViewPager
        /**
         * SLF4J logger used by most lifecycle and screen-setup methods of this class.
         */
        @JvmField
        val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)
        /**
         * LoggerUtil wrapper, used here only by onDataChangedFromCloudSync.
         */
        @JvmField
        val logger = LoggerUtil(QuickOrderFragment::class.java)
        /**
         * Amount still owed after the full payments. A negative value means change is due.
         * checkTextChangeListener, cleanOrder and both refreshOrderInfo overloads recompute it.
         */
        @JvmField
        var remainingAmount = 0.00
        /**
         * Set from the typed fields by checkTextChangeListener: payment type 1 sets cash, 2 sets
         * credit and 3 sets ticket. updatePaymentInfoAndCloseKeyboard zeroes credit and ticket.
         */
        @JvmField
        var cashPaymentAmount = 0.00
        @JvmField
        var creditPaymentAmount = 0.00
        @JvmField
        var ticketPaymentAmount = 0.00

        @JvmStatic
        fun isOrientationLandscape(): Boolean {
            return ScreenOrientationManager.isScreenSetForTablet
        }

        @JvmStatic
        fun newInstance(type: Int, orderType: Int, tableId: Long, updatedOrderId: Long): QuickOrderFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("orderType", orderType)
            args.putLong("tableId", tableId)
            args.putLong("updatedOrderId", updatedOrderId)
            val fragment = QuickOrderFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Maps every Unicode decimal digit outside 0 to 9 to its ASCII value and both Arabic
         * separators to a dot, and passes every other character through. Null or empty input comes
         * back unchanged. For example, an Arabic-Indic three, the Arabic decimal separator and an
         * Arabic-Indic five become "3.5".
         */
        fun replaceNonstandardDigits(source: String?): String? {
            if (source == null || source.isEmpty()) return source
            val stringBuilder = StringBuilder()
            // For each char in the input string...
            for (i in source.indices) {
                val c = source[i]
                when {
                // Decimal digit outside ASCII 0-9: replace it with its numeric value.
                    Character.isDigit(c) && !(c in '0'..'9') -> {
                        val digitVal = Character.getNumericValue(c)
                        // Skip characters without a non-negative integer value.
                        if (digitVal >= 0) {
                            stringBuilder.append(digitVal)
                        }
                    }
                    c == '\u066B' || c == '\u066C' -> // Arabic decimal separator or thousands separator.
                        stringBuilder.append('.')
                    else -> // Non-numeric char, spaces, etc. Just pass it along to the result.
                        stringBuilder.append(c)
                }
            }
            return stringBuilder.toString()
        }

        @JvmStatic
        fun splitValues(
            amount: Double,
            integerPart: EditText,
            fractionalPart: EditText,
        ) {
            if (amount > 0) {
                // The pattern "##.00#" keeps at least two and at most three fraction digits. In a
                // dot locale 12.5 prints "12.50", 12.3456 prints "12.346", and 0.5 prints ".50"
                // because no integer digit is required.
                val df = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
                df.applyPattern("##.00#")
                val strAmount = df.format(amount)
                // Falls back to a comma when the locale symbols cannot be read. Any space inside
                // the separator is removed before it is used in the regex.
                var decimalSeparator = ","
                try {
                    val dfs = DecimalFormatSymbols(Locale.getDefault())
                    decimalSeparator =
                        java.lang.String.valueOf(dfs.decimalSeparator).replace(" ", "")
                } catch (e: NullPointerException) {
                } catch (e: IllegalArgumentException) {
                }

                // The separator is wrapped in a character class, so a "." splits literally. In a
                // dot locale, 12.5 gives ["12", "50"], and 0.5 gives ["", "50"], which leaves the
                // whole-part field empty.
                val amountArr = strAmount.split("[$decimalSeparator]".toRegex())
                integerPart.setText(amountArr[0])
                fractionalPart.setText(amountArr[1])
            } else {
                // Zero or a negative amount clears both fields, so nothing owed shows as empty
                // inputs rather than "0".
                integerPart.setText("")
                fractionalPart.setText("")
            }
        }
    }

    /**
     * Phone-only drag handle of the sliding summary. Its height switches between _41sdp when
     * opened and _61sdp when closed.
     */
    lateinit var orderSummaryDraggedView: LinearLayout
    /**
     * Order type of the stored order being edited, read from the "type" argument. initiliazeOrder
     * expands the phone panel when it is ONLINE_ORDER or GATEAWAY_ORDER.
     */
    @JvmField
    var finalUpdatedOrderType = 0
    /**
     * Last weight string accepted from the scale by onDataChanged. It is lateinit, so reading it
     * before onDataChanged or onResume assigns it throws. onResume sets it to empty when it
     * unbinds a running serial service.
     */
    lateinit var scaleamount : String
    /**
     * Null until refreshSummaryAdapter runs. Every caller that refreshes it uses a safe call or a
     * null check.
     */
    @JvmField
    var quickOrderSummaryAdapter: QuickOrderSummaryAdapter? = null //left side

    /**
     * Payment-info row whose weight createTabletPaymentScreenTop sets in the phone layout.
     */
    lateinit var llPaymentInfo: LinearLayout
    lateinit var llTicketPayment: LinearLayout

    /**
     * The services are resolved from the application component in onCreate. Any use before
     * onCreate finds these lateinit fields unset and throws.
     */
    lateinit var pocketOrderService: PocketOrderServiceImpl
    lateinit var mealService: MealService
    lateinit var mealCategoryService: MealCategoryServiceImpl
    lateinit var propertyService: PropertyService
    lateinit var orderService: OrderService
    lateinit var userService: UserService
    lateinit var settingsService: SettingsService
    lateinit var customerService: CustomerService
    lateinit var tableService: TableService
    lateinit var reviewHelper: ReviewHelper

    /**
     * One SamplePagerItem per meal category, in the order getMealCategoryListWithPosition returns
     * them. If that call fails, onCreate leaves the list as far as it got.
     */
    val mTabs = ArrayList<SamplePagerItem>()
    lateinit var adapter : OrderProductsPagerAdapter

    /**
     * Copy of AppData.isFlashOpen that proceedAfterPermission reads when it builds the camera
     * source. initOperations forces it to false when the device has a camera but no flash.
     */
    @JvmField
    var useFlash = false
    /**
     * QUICK_ORDER is one of the flows that skip the tax lookup in calculateTaxAmount.
     *
     * Defaults to the quick-order code. checkReview does nothing for any other value, so callers
     * that reuse this fragment for another action type must change this field.
     *
     * Defaults to a plain quick order. The table action codes change which buttons cleanOrder
     * disables.
     *
     * Defaults to a quick order. If the fragment has arguments, it is replaced by their
     * "orderType" value, and a missing key gives 0.
     *
     * Defaults to QUICK_ORDER. initiliazeOrder has no branch for that code, so a plain quick order
     * loads nothing.
     *
     * An action type of QUICK_ORDER is the only one that lets setstackMenu show the order stack.
     */
    // Defaults to the quick order code and is copied into OrderData.action.
    @JvmField
    var order_action_type = Constants.OrderActionType.QUICK_ORDER.code
    @JvmField
    val order: Order = OrderBuilder().build()

    init {
        // Runs at construction, before onCreate, so the shared AppData.order points at this
        // instance's order as soon as the fragment object exists and replaces any earlier one.
        AppData.order = order
        PocketOrder()
    }

    /**
     * btnAdd0 to btnAdd9, added in digit order in onCreateView. clearButton resets their style,
     * and refreshOrderInfo highlights the one whose text equals the current quantity.
     */
    val buttons = ArrayList<Button>()
    @JvmField
    val buttonsOS = ArrayList<Button>()
    @JvmField
    val specialButtonString = ArrayList<Char>()
    @JvmField
    var tableId = -1L
    /**
     * Set only by initiliazeOrder when the stored order is a TABLE_ORDER. getOrderData attaches
     * the table to OrderData only when this is not -1 and the order type is TABLE_ORDER.
     */
    var tableHistoryId = -1L
    /**
     * showTableView sets this to "Table", "OnlineUpdate" or "PackageUpdate", and
     * setScreenForOrderTypeView sets "QuickOrder" for phone quick orders.
     */
    var tagTableOrder = "Table"
    @JvmField
    var updatedOrderId = -1L
    /**
     * Ids of the pocket-order customer and address. setCustomersInformation sets them from the
     * history rows, and cleanOrder returns them to 0.
     */
    var pocketOrderCustomerId = 0L
    var pocketOrderCustomerAddressId = 0L
    @JvmField
    var remainingAmoountPartial = 0.0
    /**
     * Partial amounts set by checkTextChangeListenerPartial for payment types 1, 2 and 3.
     * getOrderData copies them into OrderData.
     */
    var cashPaymentAmountPartial = 0.0
    var creditPaymentAmountPartial = 0.0
    var ticketPaymentAmountPartial = 0.0
    @JvmField
    var previousTextLength = 0
    var isKeyboardOpen = false
    var barcode = ""

    init {
        AtomicReference<Any>()
        AtomicReference<Any>()
    }

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    // Reads the integer and decimal parts of a payment amount and refreshes the total, change and remaining views.
    fun checkTextChangeListener(amountText: EditText, decimalText: EditText, paymentType: Int,
                                        totalView: TextView, changeView: TextView, remainView: TextView) {
        // Removes any "E" from both parts before anything else. The cleaned strings then decide
        // which divisor is used below.
        var amount = amountText.text.toString().replace("E", "")
        var decimal = decimalText.text.toString().replace("E", "")
        // An empty field counts as "00", so an empty whole part and an empty fractional part still
        // give the digits string "0000", which is 0.
        if (amount.isEmpty()) {
            amount = "00"
        }
        if (decimal.isEmpty()) {
            decimal = "00"
        }
        // One fractional digit is padded on the right, so a typed "5" means 50. A whole part of 12
        // with decimal 5 gives 12.50.
        if (decimal.length == 1) {
            decimal += "0"
        }
        // Strips every character the \\D class matches, leaving only digits for the concatenation
        // below.
        amount = amount.replace("\\D".toRegex(), "")
        decimal = decimal.replace("\\D".toRegex(), "")
        // Joins the whole and fractional digits into one number. "12" and "50" give "1250".
        val digits = replaceNonstandardDigits(amount) + replaceNonstandardDigits(decimal)
        if (digits.isNotEmpty()) {
            // Three fractional digits mean the joined number has three implied decimals. "12" and
            // "345" give 12345 / 1000 = 12.345. Any other length divides by 100. A paymentType
            // other than 1, 2 or 3 updates no amount, but the totals below are still refreshed.
            if (decimal.length == 3) {
                when (paymentType) {
                    1 -> cashPaymentAmount = digits.toDouble() / 1000.0
                    2 -> creditPaymentAmount = digits.toDouble() / 1000.0
                    3 -> ticketPaymentAmount = digits.toDouble() / 1000.0
                }
            } else {
                when (paymentType) {
                    1 -> cashPaymentAmount = digits.toDouble() / 100.0
                    2 -> creditPaymentAmount = digits.toDouble() / 100.0
                    3 -> ticketPaymentAmount = digits.toDouble() / 100.0
                }
            }
        }
        // The amount due is rounded to four decimals to remove floating noise, and then every
        // payment is subtracted. Price 20, discount 2, tax 1.8 and cash 25 give 19.8 - 25 = -5.2.
        val remaining = Math.round((Util.FormatDecimalDouble(AppData.price) - AppData.discountAmount + AppData.taxAmount) * 10000.0) / 10000.0 -
                (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        remainingAmount = remaining
        // A negative remainder is change. -5.2 shows 5.20 in the change view and "-" in the
        // remaining view, and only the change row is kept visible.
        if (remaining < 0.0) {
            changeView.text = "${Util.formatPriceWithCurrencySymbol(-remainingAmount)}"
            remainView.text = "-"
            checkTabletPaymentScreenBotNoRemain()
        } else if (remaining == 0.0) {
            remainView.text = "-"
            changeView.text = "-"
            checkTabletPaymentScreenBotNoChange()
        } else {
            remainView.text = "${Util.formatPriceWithCurrencySymbol(remainingAmount)}"
            changeView.text = "-"
            checkTabletPaymentScreenBotNoChange()
        }
        // The total view always shows the sum of the three full payments, whatever branch was
        // taken above.
        totalView.text = "${Util.formatPriceWithCurrencySymbol(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)}"
    }

    // Same as checkTextChangeListener, for the partial payment screen.
    fun checkTextChangeListenerPartial(amountText: EditText, decimalText: EditText, paymentType: Int,
                                               totalView: TextView, changeView: TextView, remainView: TextView) {
        var amount = amountText.text.toString()
        var decimal = decimalText.text.toString()
        if (amount.isEmpty()) {
            amount = "00"
        }
        if (decimal.isEmpty()) {
            decimal = "00"
        }
        if (decimal.length == 1) {
            decimal += "0"
        }
        val digits = replaceNonstandardDigits(amount) + replaceNonstandardDigits(decimal)
        if (digits.isNotEmpty()) {
            // Same scaling as the full version: three fractional digits divide by 1000, and
            // anything else divides by 100, into the partial fields.
            if (decimal.length == 3) {
                when (paymentType) {
                    1 -> cashPaymentAmountPartial = digits.toDouble() / 1000.0
                    2 -> creditPaymentAmountPartial = digits.toDouble() / 1000.0
                    3 -> ticketPaymentAmountPartial = digits.toDouble() / 1000.0
                }
            } else {
                when (paymentType) {
                    1 -> cashPaymentAmountPartial = digits.toDouble() / 100.0
                    2 -> creditPaymentAmountPartial = digits.toDouble() / 100.0
                    3 -> ticketPaymentAmountPartial = digits.toDouble() / 100.0
                }
            }
        }
        // Recomputes AppData.taxAmount and the tax line for the partial price before it is used
        // below. This also touches the main screen's tax row and, in the phone layout, its header
        // weights.
        calculateTaxAmount(AppData.partialprice)
        // The partial amount due has no discount, matching getOrderData, which drops the discount
        // whenever a partial price exists. A partial price of 30, no tax and cash 40 leave -10,
        // which is shown as change.
        val remaining = AppData.partialprice + AppData.taxAmount -
                (cashPaymentAmountPartial + creditPaymentAmountPartial + ticketPaymentAmountPartial)
        remainingAmoountPartial = remaining
        if (remaining < 0.0) {
            changeView.text = Util.formatPriceWithCurrencySymbol(-remaining)
            remainView.text = "-"
            // A weight of 1 gives the whole partial footer to one row and 0 hides the other, so
            // only change or only remaining is visible.
            llChangePaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f)
            llRemainPaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
        } else if (remaining == 0.0) {
            remainView.text = "-"
            changeView.text = "-"
            llChangePaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
            llRemainPaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f)
        } else {
            remainView.text = Util.formatPriceWithCurrencySymbol(remaining)
            changeView.text = "-"
            llChangePaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
            llRemainPaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f)
        }
        totalView.text = Util.formatPriceWithCurrencySymbol(cashPaymentAmountPartial + creditPaymentAmountPartial + ticketPaymentAmountPartial)
    }

    /**
     * In the phone layout, splits the summary area 2.0 to 0.5, giving the list 80% and the number
     * pad 20%. The big layout only refreshes the adapter.
     */
    fun createLeftSideOrderSummaryWithNumerator() {
        if (!isOrientationLandscape()) {
            llListOrderSummary.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f)
            llAddMealButtonsOS.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f)
        }
        quickOrderSummaryAdapter?.notifyDataSetChanged()
    }

    fun createSlidingDragViewOpened() {
        // Shrinks the drag handle to _41sdp, hides the single-item line by giving it weight 0, and
        // gives the summary list weight 2. The arrow is swapped to the opened drawable.
        orderSummaryDraggedView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LoginActivity.getStringResources().getDimension(R.dimen._41sdp).toInt())
        llmealInformations.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
        llDragOrderSummary.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f)
        imgup.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.art_0177, MainApplication.appContext.theme)
    }

    // Toggles the customer info panel between "Open" and "Closed".
    fun HideOrInitiateCustomerInfo() {
        log.info("QuickOrderFragment-> HideOrInitiateCustomerInfo")
        // The tag is read with !!, so it must be set before this runs. initOperations sets
        // "Closed" and the pocket methods keep it updated.
        if (llCustomerInfoGone.tag!! == "Open") {
            if (!isOrientationLandscape()) {
                controlViewPagerElements()
                llCustomerInfoGone.tag = "Closed"
                llCustomerInfoGone.visibility = View.GONE
            } else {
                controlViewPagerElements()
                llCustomerInfoGone.tag = "Closed"
                llCustomerInfoGone.visibility = View.VISIBLE
            }
        } else {
            // Opening in the phone layout goes through openPocketOrderScreen, which shows the
            // panel and sets the tag "Open" again. createLeftSideOrderSummary then widens the
            // list.
            if (!isOrientationLandscape()) {
                llCustomerInfoGone.tag = "Open"
                openPocketOrderScreen()
                createLeftSideOrderSummary()
            } else {
                controlViewPagerElements()
                llCustomerInfoGone.tag = "Open"
                llCustomerInfoGone.visibility = View.VISIBLE
            }
        }
    }

    /**
     * @param income
     * Bu algoritma iki farklı senaryoya hizmet vermektedir.
     * 1-)Eğer iptal edilmemiş veya sipariş eklemeyle ilgili işlemlerden gelinmemişse
     * veya sipariş düzenleme akışından gelinmişse
     * 2-)AppData.isSaleTaxSelected true ise.
     */
    fun calculateTaxAmount(income: Double) {
        // Everything depends on sale tax being enabled and a sale tax object being loaded.
        // Otherwise the final else hides the tax row and zeroes all tax values.
        if (AppData.isSaleTaxEnable && AppData.saleTax != null) {
            // Kısa sipariş akışı, masa kısa sipariş ve masa sipariş ekle akışında
            // vergi emsaline bakılmaz.
            var isSaleTaxCacluated = false
            // Only flows other than quick order, table quick order and table order add re-resolve
            // the sale tax, and only when an order tax already exists and the user has not picked
            // one. The tax is looked up by the stored tax name, with the default sale tax used
            // when that name is not found.
            if (order_action_type != Constants.OrderActionType.QUICK_ORDER.code &&
                order_action_type != Constants.OrderActionType.TABLE_QUICK_ORDER.code &&
                order_action_type != Constants.OrderActionType.TABLE_ORDER_ADD.code &&
                AppData.tax != null &&
                !AppData.isSaleTaxSelected
            ) {
                if ((settingsService as SettingsServiceImpl).getSaleTaxWithName(AppData.tax.taxName) != null) {
                    AppData.saleTax =
                        (settingsService as SettingsServiceImpl).getSaleTaxWithName(AppData.tax.taxName)
                } else {
                    AppData.saleTax = (settingsService as SettingsServiceImpl).getDefaultSaletax()
                }
                isSaleTaxCacluated = true
            }
            // This section is for  setting sale tax value.
            if (!AppData.isSaleTaxCanceled && isSaleTaxCacluated ||
                AppData.isSaleTaxSelected
            ) {
                // ADDED_TO_PRICE puts the tax on top of the income. Percent 18 on an income of 50
                // gives 9 for the display value, the stored value and taxAmount, so the amount due
                // grows by 9.
                if (AppData.saleTax.type == Constants.SaleTaxType.ADDED_TO_PRICE.code) {
                    AppData.taxAmounttoShow =
                        Util.FormatDecimalDouble(AppData.saleTax.percent * (income / 100))
                    AppData.taxAmounttoDB =
                        Util.FormatDecimalDouble(AppData.saleTax.percent * (income / 100))
                    AppData.taxAmount =
                        Util.FormatDecimalDouble(AppData.saleTax.percent * (income / 100))
                    // AppData.tax is rebuilt from the current sale tax, so getOrderData and later
                    // passes see the amount just computed.
                    AppData.tax = Order.TaxBuilder()
                        .amount(AppData.taxAmounttoDB)
                        .taxName(AppData.saleTax.name)
                        .percentage(AppData.saleTax.percent)
                        .build()
                } else {
                    // Any other type treats the tax as already included. The display value is
                    // positive, the stored value is the same amount negated, and taxAmount is 0,
                    // so the totals do not grow. Percent 18 on 50 shows 9 and stores -9.
                    AppData.taxAmounttoShow =
                        Util.FormatDecimalDouble(AppData.saleTax.percent * (income / 100))
                    AppData.taxAmounttoDB =
                        -Util.FormatDecimalDouble(AppData.saleTax.percent * (income / 100))
                    AppData.taxAmount = 0.0
                    AppData.tax = Order.TaxBuilder()
                        .amount(AppData.taxAmounttoDB)
                        .taxName(AppData.saleTax.name)
                        .percentage(AppData.saleTax.percent)
                        .build()
                }
                // The tax row is made visible before the header is re-laid out, because
                // createTabletPaymentScreenTop picks its weights from the current visibilities.
                llTaxLine.visibility = View.VISIBLE
                if (!isOrientationLandscape()) {
                    createTabletPaymentScreenTop()
                }
                // The currency symbol goes before or after the label depending on
                // AppData.isSymbolOnLeft.
                if (AppData.isSymbolOnLeft) {
                    tvTaxAmount.text = AppData.symbollocale + " " + AppData.saleTax.name +
                            "(%" + AppData.saleTax.percent + "): " + Util.FormatDecimal(
                        AppData.taxAmounttoShow)
                } else {
                    tvTaxAmount.text = AppData.saleTax.name +
                            "(%" + AppData.saleTax.percent + "): " + Util.FormatDecimal(
                        AppData.taxAmounttoShow) + " " + AppData.symbollocale
                }
            } else {
                // When the tax is cancelled or not applicable, the row is hidden and every tax
                // value is zeroed. AppData.tax becomes null, so getOrderData stores no tax.
                llTaxLine.visibility = View.INVISIBLE
                if (!isOrientationLandscape()) {
                    createTabletPaymentScreenTop()
                }
                AppData.taxAmount = 0.0
                AppData.taxAmounttoDB = 0.0
                AppData.taxAmounttoShow = 0.0
                AppData.tax = null
            }
        } else {
            llTaxLine.visibility = View.INVISIBLE
            if (!isOrientationLandscape()) {
                createTabletPaymentScreenTop()
            }
            AppData.taxAmount = 0.0
            AppData.taxAmounttoDB = 0.0
            AppData.taxAmounttoShow = 0.0
            AppData.tax = null
        }
    }

    // Shows the review and commerce dialogs once the order count passes the configured thresholds.
    fun checkReview() {
        // Runs only for quick orders, and only when one of the two play-store flavor descriptions
        // equals "reposPlay".
        if ((Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay") || Constants.FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay")) && order_action_type == Constants.OrderActionType.QUICK_ORDER.code) {
            val reviewRating = ReviewRating(requireActivity())
            // A developer user with more than 10 orders gets only dialogSubCommerce(0), and none
            // of the checks below run.
            if (AppData.isDevUser && settingsService.orderCount > 10) {
                reviewRating.dialogSubCommerce(0)
            } else {
                // Most non-developer thresholds below fire only when startOrderCount is at or
                // below the threshold and the current count is above it. A start of 940 and a
                // count of 951 pass the 950 test, while a start of 960 never does.
                val startOrderCount: Int = reviewRating.startOrderCount
                if (Constants.FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay")) {
                    // DEV_USER_WEB is read again before each group. Anything other than "true", in
                    // any case, makes toBoolean return false.
                    if (reviewRating.settingsService.getValue("DEV_USER_WEB") != null) {
                        AppData.isDevUser =
                            reviewRating.settingsService.getValue("DEV_USER_WEB")!!.toBoolean()
                    }
                    // The aypos dialog is offered only while COMMERCE_AYPOS equals "0". Developer
                    // users see it after 8 orders and others when the count crosses 950.
                    if (reviewRating.settingsService.getValue("COMMERCE_AYPOS") != null && reviewRating.settingsService.getValue(
                            "COMMERCE_AYPOS"
                        ).equals("0")
                    ) {
                        if (AppData.isDevUser) {
                            if (reviewRating.settingsService.orderCount > 8) {
                                reviewRating.dialogReposCommerce("aypos")
                            }
                        } else if (reviewRating.settingsService.orderCount > 950 && startOrderCount <= 950) {
                            reviewRating.dialogReposCommerce("aypos")
                        }
                    }
                    if (reviewRating.settingsService.getValue("DEV_USER_WEB") != null) {
                        AppData.isDevUser =
                            reviewRating.settingsService.getValue("DEV_USER_WEB")!!.toBoolean()
                    }
                    // The repos dialog follows the same scheme with COMMERCE_REPOS: after 18
                    // orders for developer users, and when the count crosses 900 for others.
                    if (reviewRating.settingsService.getValue("COMMERCE_REPOS") != null && reviewRating.settingsService.getValue(
                            "COMMERCE_REPOS"
                        ).equals("0")
                    ) {
                        if (AppData.isDevUser) {
                            if (reviewRating.settingsService.orderCount > 18) {

                                reviewRating.dialogReposCommerce("repos")
                            }
                        } else if (reviewRating.settingsService.orderCount > 900 && startOrderCount <= 900) {

                            reviewRating.dialogReposCommerce("repos")
                        }
                    }
                }
                var isActiveSubscriptionExist: Boolean
                // When the subscription service throws, the stored SUBSCRIBERS_PLAYSTORE value
                // decides instead. Only the exact string "true" counts as subscribed.
                try {
                    if (SubscriptionManagementService()
                            .isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.code)
                    ) {
                        isActiveSubscriptionExist = true
                    } else {
                        isActiveSubscriptionExist = false
                    }
                } catch (e: Throwable) {
                    log.error("ReviewRating -> Subscription check error", e)
                    isActiveSubscriptionExist =
                        "true" == settingsService.getValue("SUBSCRIBERS_PLAYSTORE")
                }
                // Users with an active admin subscription see none of the ad or subscription
                // dialogs below.
                if (!isActiveSubscriptionExist) {
                    if (
                        Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay") ||
                        Constants.FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay")
                    ) {
                        if (reviewRating.settingsService.getValue("DEV_USER_WEB") != null) {
                            AppData.isDevUser =
                                reviewRating.settingsService.getValue("DEV_USER_WEB")!!.toBoolean()
                        }
                        if (AppData.isDevUser) {
                            // The chain tests only the first Adv_n whose stored state is 0. For a
                            // developer user with Adv_1 and Adv_2 non-zero and Adv_3 at 0, a count
                            // of 10 shows dialogCommerce(3), and a count of 9 shows nothing even
                            // if a later threshold would pass.
                            if (reviewRating.adSettingsService.getState("Adv_1") == 0) {
                                if (reviewRating.settingsService.orderCount > 6) {
                                    reviewRating.dialogCommerce(1)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_2") == 0) {
                                if (reviewRating.settingsService.orderCount > 7) {
                                    reviewRating.dialogCommerce(2)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_3") == 0) {
                                if (reviewRating.settingsService.orderCount > 9) {
                                    reviewRating.dialogCommerce(3)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_4") == 0) {
                                if (reviewRating.settingsService.orderCount > 11) {
                                    reviewRating.dialogCommerce(4)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_5") == 0) {
                                if (reviewRating.settingsService.orderCount > 13) {
                                    reviewRating.dialogCommerce(5)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_6") == 0) {
                                if (reviewRating.settingsService.orderCount > 17) {
                                    reviewRating.dialogCommerce(6)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_7") == 0) {
                                // Adv_7, Adv_11, Adv_19 and Adv_23 apply only to the
                                // REPOS_PLAY_STORE flavor. For other flavors the chain stops at
                                // that step with no dialog while its state is 0.
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 19) {
                                        reviewRating.dialogCommerce(7)
                                    }
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_8") == 0) {
                                if (reviewRating.settingsService.orderCount > 21) {
                                    reviewRating.dialogCommerce(8)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_9") == 0) {
                                if (reviewRating.settingsService.orderCount > 23) {
                                    reviewRating.dialogCommerce(9)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_10") == 0) {
                                if (reviewRating.settingsService.orderCount > 26) {
                                    reviewRating.dialogCommerce(10)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_11") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 28) {
                                        reviewRating.dialogCommerce(11)
                                    }
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_12") == 0) {
                                if (reviewRating.settingsService.orderCount > 29) {
                                    reviewRating.dialogCommerce(12)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_13") == 0) {
                                if (reviewRating.settingsService.orderCount > 31) {
                                    reviewRating.dialogCommerce(13)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_14") == 0) {
                                if (reviewRating.settingsService.orderCount > 33) {
                                    reviewRating.dialogCommerce(14)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_15") == 0) {
                                if (reviewRating.settingsService.orderCount > 34) {
                                    reviewRating.dialogCommerce(15)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_16") == 0) {
                                if (reviewRating.settingsService.orderCount > 37) {
                                    reviewRating.dialogCommerce(16)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_17") == 0) {
                                if (reviewRating.settingsService.orderCount > 39) {
                                    reviewRating.dialogCommerce(17)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_18") == 0) {
                                if (reviewRating.settingsService.orderCount > 41) {
                                    reviewRating.dialogCommerce(18)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_19") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 42) {
                                        reviewRating.dialogCommerce(19)
                                    }
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_20") == 0) {
                                if (reviewRating.settingsService.orderCount > 43) {
                                    reviewRating.dialogCommerce(20)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_21") == 0) {
                                if (reviewRating.settingsService.orderCount > 46) {
                                    reviewRating.dialogCommerce(21)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_22") == 0) {
                                if (reviewRating.settingsService.orderCount > 47) {
                                    reviewRating.dialogCommerce(22)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_23") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 49) {
                                        reviewRating.dialogCommerce(23)
                                    }
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_24") == 0) {
                                if (reviewRating.settingsService.orderCount > 51) {
                                    reviewRating.dialogCommerce(24)
                                }
                            }
                        } else {
                            // Non-developer thresholds rise by 25 up to 300 and by 50 after that,
                            // from 25 for Adv_1 to 900 for Adv_24. Each one also needs the
                            // crossing condition on startOrderCount.
                            if (reviewRating.adSettingsService.getState("Adv_1") == 0) {
                                if (reviewRating.settingsService.orderCount > 25 && startOrderCount <= 25) {
                                    reviewRating.dialogCommerce(1)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_2") == 0) {
                                if (reviewRating.settingsService.orderCount > 50 && startOrderCount <= 50) {
                                    reviewRating.dialogCommerce(2)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_3") == 0) {
                                if (reviewRating.settingsService.orderCount > 75 && startOrderCount <= 75) {
                                    reviewRating.dialogCommerce(3)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_4") == 0) {
                                if (reviewRating.settingsService.orderCount > 100 && startOrderCount <= 100) {
                                    reviewRating.dialogCommerce(4)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_5") == 0) {
                                if (reviewRating.settingsService.orderCount > 125 && startOrderCount <= 125) {
                                    reviewRating.dialogCommerce(5)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_6") == 0) {
                                if (reviewRating.settingsService.orderCount > 150 && startOrderCount <= 150) {
                                    reviewRating.dialogCommerce(6)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_7") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 175 && startOrderCount <= 175) {
                                        reviewRating.dialogCommerce(7)
                                    }
                                }

                            } else if (reviewRating.adSettingsService.getState("Adv_8") == 0) {
                                if (reviewRating.settingsService.orderCount > 200 && startOrderCount <= 200) {
                                    reviewRating.dialogCommerce(8)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_9") == 0) {
                                if (reviewRating.settingsService.orderCount > 225 && startOrderCount <= 225) {
                                    reviewRating.dialogCommerce(9)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_10") == 0) {
                                if (reviewRating.settingsService.orderCount > 250 && startOrderCount <= 250) {
                                    reviewRating.dialogCommerce(10)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_11") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 275 && startOrderCount <= 275) {
                                        reviewRating.dialogCommerce(11)
                                    }
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_12") == 0) {
                                if (reviewRating.settingsService.orderCount > 300 && startOrderCount <= 300) {
                                    reviewRating.dialogCommerce(12)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_13") == 0) {
                                if (reviewRating.settingsService.orderCount > 350 && startOrderCount <= 350) {
                                    reviewRating.dialogCommerce(13)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_14") == 0) {
                                if (reviewRating.settingsService.orderCount > 400 && startOrderCount <= 400) {
                                    reviewRating.dialogCommerce(14)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_15") == 0) {
                                if (reviewRating.settingsService.orderCount > 450 && startOrderCount <= 450) {
                                    reviewRating.dialogCommerce(15)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_16") == 0) {
                                if (reviewRating.settingsService.orderCount > 500 && startOrderCount <= 500) {
                                    reviewRating.dialogCommerce(16)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_17") == 0) {
                                if (reviewRating.settingsService.orderCount > 550 && startOrderCount <= 550) {
                                    reviewRating.dialogCommerce(17)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_18") == 0) {
                                if (reviewRating.settingsService.orderCount > 600 && startOrderCount <= 600) {
                                    reviewRating.dialogCommerce(18)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_19") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 650 && startOrderCount <= 650) {
                                        reviewRating.dialogCommerce(19)
                                    }
                                }

                            } else if (reviewRating.adSettingsService.getState("Adv_20") == 0) {
                                if (reviewRating.settingsService.orderCount > 700 && startOrderCount <= 700) {
                                    reviewRating.dialogCommerce(20)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_21") == 0) {
                                if (reviewRating.settingsService.orderCount > 750 && startOrderCount <= 750) {
                                    reviewRating.dialogCommerce(21)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_22") == 0) {
                                if (reviewRating.settingsService.orderCount > 800 && startOrderCount <= 800) {
                                    reviewRating.dialogCommerce(22)
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_23") == 0) {
                                if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                                    if (reviewRating.settingsService.orderCount > 850 && startOrderCount <= 850) {
                                        reviewRating.dialogCommerce(23)
                                    }
                                }
                            } else if (reviewRating.adSettingsService.getState("Adv_24") == 0) {
                                if (reviewRating.settingsService.orderCount > 900 && startOrderCount <= 900) {
                                    reviewRating.dialogCommerce(24)
                                }
                            }
                        }
                    }

                    // A missing key becomes -1. A stored value that is not an integer makes toInt
                    // throw NumberFormatException, and nothing in this method catches it.
                    AppData.subcomshowordercount =
                        (if (reviewRating.settingsService.getValue("subcomshowordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcomshowordercount"
                        )).toInt()

                    AppData.subcom1showordercount =
                        (if (reviewRating.settingsService.getValue("subcom1showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom1showordercount"
                        )).toInt()
                    AppData.subcom2showordercount =
                        (if (reviewRating.settingsService.getValue("subcom2showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom2showordercount"
                        )).toInt()
                    AppData.subcom3showordercount =
                        (if (reviewRating.settingsService.getValue("subcom3showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom3showordercount"
                        )).toInt()
                    AppData.subcom4showordercount =
                        (if (reviewRating.settingsService.getValue("subcom4showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom4showordercount"
                        )).toInt()
                    AppData.subcom5showordercount =
                        (if (reviewRating.settingsService.getValue("subcom5showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom5showordercount"
                        )).toInt()
                    AppData.subcom6showordercount =
                        (if (reviewRating.settingsService.getValue("subcom6showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom6showordercount"
                        )).toInt()
                    AppData.subcom7showordercount =
                        (if (reviewRating.settingsService.getValue("subcom7showordercount") == null) (-1).toString() else reviewRating.settingsService.getValue(
                            "subcom7showordercount"
                        )).toInt()

                    if (reviewRating.settingsService.getValue("DEV_USER_WEB") != null) {
                        AppData.isDevUser =
                            reviewRating.settingsService.getValue("DEV_USER_WEB")!!.toBoolean()
                    }

                    // Developer users get scaled-down thresholds, round(value / 20) plus an offset
                    // of 5 to 11. A stored 200 gives 10 + 5 = 15 for subcom1. A missing key gives
                    // round(-0.05) = 0, so only the offset is left.
                    if (AppData.isDevUser) {
                        AppData.subcomshowordercount =
                            Math.round(AppData.subcomshowordercount / 20.0).toInt()
                        AppData.subcom1showordercount =
                            Math.round(AppData.subcom1showordercount / 20.0).toInt() + 5
                        AppData.subcom2showordercount =
                            Math.round(AppData.subcom2showordercount / 20.0).toInt() + 6
                        AppData.subcom3showordercount =
                            Math.round(AppData.subcom3showordercount / 20.0).toInt() + 7
                        AppData.subcom4showordercount =
                            Math.round(AppData.subcom4showordercount / 20.0).toInt() + 8
                        AppData.subcom5showordercount =
                            Math.round(AppData.subcom5showordercount / 20.0).toInt() + 9
                        AppData.subcom6showordercount =
                            Math.round(AppData.subcom6showordercount / 20.0).toInt() + 10
                        AppData.subcom7showordercount =
                            Math.round(AppData.subcom7showordercount / 20.0).toInt() + 11

                    }

                    // The first threshold the order count exceeds picks the dialog index. For
                    // non-developer users a missing key keeps the threshold at -1, so any count of
                    // 0 or more takes the first branch and shows dialogSubCommerce(0).
                    if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")) {
                        if (Locale.getDefault().language.equals("tr")) {
                            if (reviewRating.settingsService.orderCount > (AppData.subcom1showordercount)) {
                                reviewRating.dialogSubCommerce(0)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom2showordercount)) {
                                reviewRating.dialogSubCommerce(1)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom3showordercount)) {
                                reviewRating.dialogSubCommerce(2)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom4showordercount)) {
                                reviewRating.dialogSubCommerce(3)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom5showordercount)) {
                                reviewRating.dialogSubCommerce(4)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom6showordercount)) {
                                reviewRating.dialogSubCommerce(5)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom7showordercount)) {
                                reviewRating.dialogSubCommerce(6)
                            }
                        } else {
                            // Outside the "tr" language the chain has six steps, with
                            // dialogSubCommerce(5) as the last.
                            if (reviewRating.settingsService.orderCount > (AppData.subcom1showordercount)) {
                                reviewRating.dialogSubCommerce(0)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom2showordercount)) {
                                reviewRating.dialogSubCommerce(1)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom3showordercount)) {
                                reviewRating.dialogSubCommerce(2)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom4showordercount)) {
                                reviewRating.dialogSubCommerce(3)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom5showordercount)) {
                                reviewRating.dialogSubCommerce(4)
                            } else if (reviewRating.settingsService.orderCount > (AppData.subcom6showordercount)) {
                                reviewRating.dialogSubCommerce(5)
                            }
                        }
                    } else {
                        // Flavors other than REPOS_PLAY_STORE use a six-step chain that goes from
                        // subcom4 straight to subcom6.
                        if (reviewRating.settingsService.orderCount > (AppData.subcom1showordercount)) {
                            reviewRating.dialogSubCommerce(0)
                        } else if (reviewRating.settingsService.orderCount > (AppData.subcom2showordercount)) {
                            reviewRating.dialogSubCommerce(1)
                        } else if (reviewRating.settingsService.orderCount > (AppData.subcom3showordercount)) {
                            reviewRating.dialogSubCommerce(2)
                        } else if (reviewRating.settingsService.orderCount > (AppData.subcom4showordercount)) {
                            reviewRating.dialogSubCommerce(3)
                        } else if (reviewRating.settingsService.orderCount > (AppData.subcom6showordercount)) {
                            reviewRating.dialogSubCommerce(4)
                        } else if (reviewRating.settingsService.orderCount > (AppData.subcom7showordercount)) {
                            reviewRating.dialogSubCommerce(5)
                        }
                    }
                }
            }
        }
    }

    fun cleanCustomerInfos() {
        // Resets the pocket-order customer and selects a default courier, which is the first user
        // returned for the courier role.
        log.info("QuickOrderFragment-> cleanCustomerInfos")
        // An empty courier list blanks the label and stores -1 as the courier id. kurye is then
        // left as it was.
        var listU: List<User> = userService.getUserList(Constants.RoleCode.COURIER.description)
        if (listU.isNotEmpty()) {
            kurye = listU[0]
            txtKurye.text = kurye!!.username
            AppData.courierid = kurye!!.id
        } else {
            txtKurye.text = ""
            AppData.courierid = -1
        }
        // Both the customer and the address are cleared, so getOrderData and printManual see no
        // customer until one is chosen again.
        AppData.customer = null
        AppData.customerAddress = null
    }

    fun cleanOrder() {
        // Returns the screen and the shared AppData order state to an empty rest order. It clears
        // the search, discount, payments, cart, timers, customer and courier, recomputes every
        // label from the zeroed values, reloads the default sale tax and ends by selecting the
        // rest order type. initOperations calls it inside onCreateView before the payment text
        // watchers are attached, so those setText calls do not reach the watchers on first
        // creation.
        log.info("QuickOrderFragment-> cleanOrder")
        edtSearch.hint = LoginActivity.getStringResources().getString(R.string.Hint_Search_Tablet)
        edtSearch.setText("")
        AppData.discount = null
        AppData.discountAmount = 0.0
        AppData.discountRef = ""
        AppData.discountPerc = 0.0
        // These payment amounts live in the companion, so clearing them here also clears the
        // values any other instance would read.
        cashPaymentAmount = 0.0
        ticketPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        remainingAmount = 0.0
        AppData.personCount = 1
        tvCashPaymentAmount.setText("")
        txtOrderNote.setText("")
        tvCreditPaymentAmount.setText("")
        tvTicketPaymentAmount.setText("")
        tvCashPaymentAmountDecimal.setText("")
        tvCreditPaymentAmountDecimal.setText("")
        tvTicketPaymentAmountDecimal.setText("")
        // The shared cart is cleared in place. Adapters holding the same list are refreshed
        // further down through the pager and the summary adapter.
        AppData.orderType = Constants.OrderType.REST_ORDER.code
        AppData.ORDER_CART_ITEM_LIST.clear()
        AppData.selectedItemFromCart = null
        AppData.selectedItemToAddCart = null
        AppData.price = 0.0
        txtNumberOfCustomers.text = "1"
        AppData.taxAmount = 0.0
        AppData.taxAmounttoShow = 0.0
        AppData.taxAmounttoDB = 0.0

        // In landscape the focus leaves the payment fields so that no EditText keeps a cursor
        // after the reset.
        if (isOrientationLandscape()) llx.clearFocus()

        clearButton()

        pocketOrderCustomerId = 0
        pocketOrderCustomerAddressId = 0
        fabaddStack.visibility = View.GONE
        // An empty cart cannot be completed, paid quickly or split. The buttons are dimmed to half
        // alpha as well as disabled.
        btnCompleteOrder.isEnabled = false
        btnCompleteOrder.alpha = 0.5f

        if (!isOrientationLandscape()) {
            btnFastPay.isEnabled = false
            btnFastPay.alpha = 0.5f
        }
        btnPayPartial.isEnabled = false
        btnPayPartial.alpha = 0.5f

        // For the three table action codes, the order-complete button and the phone payment button
        // follow the empty cart too.
        if ( order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == Constants.OrderActionType.TABLE_UPDATE.code
            || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
            btnOrderComplete.isEnabled = false
            btnOrderComplete.alpha = 0.5f

            if (!isOrientationLandscape()) {
                imgBtnPayment.isEnabled = false
                imgBtnPayment.alpha = 0.5f
            }
        }

        if (!isOrientationLandscape()) createLeftSideOrderSummary()

        AppData.reverseListOrGrid = false
        tvCreditPaymentAmount.clearFocus()
        // Grid size returns to 2 columns. initOperations raises it to 3 for landscape table quick
        // orders after this call.
        AppData.cashGridSize = 2
        AppData.lastClickedMealId = -1
        AppData.lastClickedMealType = -1

        // On first creation the pager has no adapter yet, because onViewCreated sets it after
        // onCreateView returns. This check therefore skips then and refreshes the pages on later
        // resets.
        if (mViewPager.adapter != null) mViewPager.adapter!!.notifyDataSetChanged()

        quickOrderSummaryAdapter?.notifyDataSetChanged()

        log.info("AppData.orderStartedTime =0 cleanOrder")

        // All three order timers are zeroed. onPause and onDestroy do the same.
        AppData.orderStartedTime = 0
        AppData.orderCompletedTime = 0
        AppData.statcurrentOrderTime = 0
        AppData.customer = null
        AppData.customerAddress = null
        kurye = null

        // Load all customers together with their addresses
        val customerDaoLogger = CustomerDaoImpl.logger
        customerDaoLogger.method("getCustomerList", "start", false)
        val writableDatabase = AppData.dbHelper.writableDatabase
        val list = ArrayList<Customer>()
        try {
            writableDatabase.rawQuery("SELECT ID, NAME, PHONE, E_MAIL, NOTE ,COUNTRY_CODE , UID FROM CUSTOMERS", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val name = cursor.getString(cursor.getColumnIndex("NAME"))
                    val phoneNumber = cursor.getString(cursor.getColumnIndex("PHONE"))
                    val email = cursor.getString(cursor.getColumnIndex("E_MAIL"))
                    val note = cursor.getString(cursor.getColumnIndex("NOTE"))
                    val countryCode = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"))
                    val uid = cursor.getString(cursor.getColumnIndex("UID"))
                    val customer = Customer(id, name, phoneNumber, email, note, countryCode, uid)
                    customer.customerAddressList = CustomerDaoImpl.getCustomerAddressList(id)
                    list.add(customer)
                }
            }
        } catch (e: Throwable) {
            customerDaoLogger.recordException("getCustomerList", Util.getErrorMsg(e), e)
            throw e
        }
        // Builds name and phone lists from the loaded customers. Customers whose phone is null are
        // left out of the phone list, so the two lists can differ in length.
        val nameListSearch: MutableList<String> = ArrayList()
        val phoneNumberListSearch: MutableList<String> = ArrayList()
        for (i in list.indices) {
            nameListSearch.add(list.get(i).name)
            if (list[i].phone != null) {
                phoneNumberListSearch.add(list[i].phone)
            }
        }
        // All totals are rebuilt from the values zeroed above, so each label shows zero amounts
        // after a reset.
        tvtotal.text = ("(" + LoginActivity.getStringResources().getString(R.string.Subtotal)
                + " : " + Util.formatPriceWithCurrencySymbol(AppData.price) + ")")
        tvTotalAccount.text = LoginActivity.getStringResources()
            .getString(R.string.Amount_to_Paid) + " : " + Util
            .formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
        tvMidSum.text = (LoginActivity.getStringResources().getString(R.string.Total)
                + " : "
                + Util.formatPriceWithCurrencySymbol(AppData.price))
        // The per-guest share divides by the text of txtNumberOfCustomers, which was set to "1"
        // above, so the division is safe here.
        totalPerCount.text =(LoginActivity.getStringResources().getString(R.string.Guest) + " : " + Util
            .formatPriceWithCurrencySymbol((AppData.price - AppData.discountAmount
                + AppData.taxAmount) / Integer.parseInt(txtNumberOfCustomers.text.toString())))
        tvDiscount.text = (LoginActivity.getStringResources()
            .getString(R.string.Discount_Amount) + " " + Util
            .formatPriceWithCurrencySymbol(AppData.discountAmount))
        if (AppData.saleTax != null) {
            tvTaxAmount.text =(AppData.saleTax.name + "(%" + AppData.saleTax.percent + "): " + Util.FormatDecimal(
                AppData.taxAmounttoShow))
        }

        remainingAmount = 0.0
        // Uses the same four-decimal rounding as checkTextChangeListener. With everything zeroed
        // it normally comes out as 0 and takes the dash branch.
        remainingAmount = Math.round((Util.FormatDecimalDouble(AppData.price) - AppData
            .discountAmount + AppData.taxAmount) * 10000.0) / 10000.0 - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        if (remainingAmount < 0) {
            tvChangePayment.text = Util.formatPriceWithCurrencySymbol(-remainingAmount)
            tvRemainPayment.text = "-"

            checkTabletPaymentScreenBotNoRemain()

        } else if (remainingAmount == 0.0) {
            tvRemainPayment.text = "-"
            tvChangePayment.text = "-"

            checkTabletPaymentScreenBotNoChange()

        } else {
            // In the owed branch the label shows price minus discount plus tax rather than
            // remainingAmount. Because the payments were just zeroed, the two are equal here.
            tvRemainPayment.text = Util.formatPriceWithCurrencySymbol(
                AppData.price - AppData
                    .discountAmount + AppData.taxAmount
            )
            tvChangePayment.text = "-"

            checkTabletPaymentScreenBotNoChange()
        }

        tvTotalPayment.text = Util.formatPriceWithCurrencySymbol(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)

        txtOrderSummary.text = LoginActivity.getStringResources()
            .getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ")"
        // The phone layout hides the discount and guest rows and then re-lays out the header,
        // since the weights depend on those visibilities.
        if (!isOrientationLandscape()) {
            llDiscountLine.visibility = View.INVISIBLE
            llGuestNumber.visibility = View.INVISIBLE

            createTabletPaymentScreenTop()

        }

        if (!isOrientationLandscape()) {
            llAddMealButtonsOS.background = LoginActivity.getStringResources().getDrawable(R.color.list_item_title)
            // performClick runs the phone back button's own listener, QuickOrderClickListener
            // index 17, as part of the reset.
            imgBtnBack.performClick()
        }

        /**
         * reset sale tax
         */
        AppData.isSaleTaxCanceled = false
        // The sale tax returns to the default one from settings, and the cancel flag is cleared
        // above.
        AppData.saleTax = settingsService.defaultSaletax

        // An automatic sale tax is shown and marked selected, so the next calculateTaxAmount
        // applies it even in the quick flows that do not re-resolve tax.
        if (AppData.isSaleTaxEnable && AppData.isSaleTaxAutomatic) {
            llTaxLine.visibility = View.VISIBLE
            if (!isOrientationLandscape()) {
                createTabletPaymentScreenTop()
            }
            AppData.isSaleTaxSelected = true
        } else {
            llTaxLine.visibility = View.INVISIBLE
            if (!isOrientationLandscape()) {
                createTabletPaymentScreenTop()
            }
            AppData.isSaleTaxSelected = false
        }

        if (AppData.saleTax != null) {
            tvTaxAmount.text =(AppData.saleTax.name + "(%" + AppData.saleTax.percent + "): " + Util.FormatDecimal(
                AppData.taxAmounttoShow))
        }

        // When the tax cannot be removed, the cancel icon is hidden, its container gets weight 0,
        // and the tax text takes weight 4 of the row.
        if (AppData.isSaleTaxEnable && AppData.isSaleTaxDeletable) {
            imgCancelTax.visibility = View.VISIBLE
        } else {
            imgCancelTax.visibility = View.INVISIBLE
            val param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0f)
            imgContainer.layoutParams = param

            val params = tvTaxAmount.layoutParams as LinearLayout.LayoutParams
            params.weight = 4f
            tvTaxAmount.layoutParams = params
        }

        // Ends by selecting the rest order type, which also clears the customer again and closes
        // the pocket panel.
        setScreenForRestOrder()
    }

    fun checkTabletPaymentScreenBotNoChange() {
        // Used whenever money is still owed or the payments match exactly: the change row is
        // removed from the layout and the remaining row is shown.
        llChangePayment.visibility = View.GONE
        llRemainPayment.visibility = View.VISIBLE
    }

    fun checkTabletPaymentScreenBotNoRemain() {
        // Used when payments exceed the amount due: the change row is shown and the remaining row
        // is removed.
        llChangePayment.visibility = View.VISIBLE
        llRemainPayment.visibility = View.GONE
    }

    fun cleanOrderType() {
        // Puts the three order-type icons back to their unselected drawables. The third icon
        // depends on whether a REPOS, REPOS_PLAY_STORE or WAITER flavor description equals
        // "reposPlay".
        log.info("QuickOrderFragment-> cleanOrderType")
        paket1.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_paket_whitex3)
        paket2.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_paket_yemeksepeti_grayx3)
        if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")
            || Constants.FlavorType.REPOS.description.equals("reposPlay")
            || Constants.FlavorType.WAITER.description.equals("reposPlay")) {
            paket3.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_paket_trendyolx3)
        } else {
            paket3.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_paket_whitex3, MainApplication.appContext.theme)
        }
    }

    fun cleanPanelOrderInfo() {
        // Refreshes the item count in the summary title and collapses the single-item line, giving
        // the whole height to the summary list.
        txtOrderSummary.text = LoginActivity.getStringResources().getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ")"

        llmealInformations.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)

        llDragOrderSummary.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f)
    }

    fun clearButton() {
        // Removes the highlight from every number-pad key, including the special and dot keys, in
        // both pads where they exist.
        log.info("QuickOrderFragment-> clearButton")
        for (button in buttons) {
            button.background =
                ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.get().theme)
            button.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        if (!isOrientationLandscape()) {
            for (button in buttonsOS) {
                button.background =
                    ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.get().theme)
                button.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            }

            btnSpecialOS.background =
                ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.get().theme)
            btnSpecialOS.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            btnDotOS.background =
                ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.get().theme)
            btnDotOS.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        btnSpecial.background =
            ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.get().theme)
        btnSpecial.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        btnDot.background =
            ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.get().theme)
        btnDot.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        // Rewrites each cart item's position to its list index, so positions run from 0 to n-1
        // again after items were removed or moved.
        for (i in AppData.ORDER_CART_ITEM_LIST.indices) {
            AppData.ORDER_CART_ITEM_LIST[i].position = i
        }
    }

    fun closeCustomOrDefaultKeyboard() {
        // With the in-app keyboard, hides the pad and restores the confirm and change rows in the
        // phone layout. Otherwise it closes the system keyboard.
        if (!AppData.useDefaultAndroidKeyboard) {
            if (!isOrientationLandscape()) {
                llAmountBePaidLayout.visibility = LinearLayout.VISIBLE
            }
            keyboard.visibility = LinearLayout.GONE
            tvCashPaymentAmount.clearFocus()
            if (!isOrientationLandscape()) {
                llconfirmbtns.visibility = View.VISIBLE
                llchanges.visibility = View.VISIBLE
            }
        } else {
            closeKeyboard(requireActivity())
        }
    }

    fun closePocketOrderScreen() {
        // controlViewPagerElements already hides the panel and sets the tag, so the tag assignment
        // that follows repeats the same value.
        log.info("QuickOrderFragment-> closePocketOrderScreen")
            controlViewPagerElements()
               llCustomerInfoGone.tag = "Closed"
    }

    fun controlViewPagerElements() {
        // Hides the customer panel and marks it Closed. Both orientation branches do the same
        // thing.
        log.info("QuickOrderFragment-> controlViewPagerElements")
        if (!isOrientationLandscape()) {
            llCustomerInfoGone.tag = "Closed"
            llCustomerInfoGone.visibility = View.GONE
        } else {
            llCustomerInfoGone.tag = "Closed"
            llCustomerInfoGone.visibility = View.GONE
        }
    }

    fun createLeftSideOrderSummary() {
        // In the phone layout, gives the summary list weight 2.5 and the number pad weight 0, so
        // the pad is hidden and the list spans the whole row.
        if (!isOrientationLandscape()) {
            if (llListOrderSummary != null && llAddMealButtonsOS != null) {
                llListOrderSummary!!.layoutParams =
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.5f)
                llAddMealButtonsOS!!.layoutParams =
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0f)
                quickOrderSummaryAdapter?.notifyDataSetChanged()
            }
        }
    }

    fun createSlidingDragViewClosed() {
        // Restores the closed drag handle: the up-arrow drawable, a height of _61sdp, and weights
        // of 9.25 for the customer area and 1 each for the transition, single-item and summary
        // rows.
        imgup.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.above_arrow_70px, MainApplication.get().theme)
        orderSummaryDraggedView.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LoginActivity.getStringResources().getDimension(
                    R.dimen._61sdp
                ).toInt()
            )
        llCustomerInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 9.25f)
        transition_screen_ll.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        llmealInformations.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        llDragOrderSummary.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
    }

    // Spreads the row weights of the payment header by which of the discount, guest and tax lines are shown.
    fun createTabletPaymentScreenTop() {
        // Spreads the header weights from the visibility of the discount, guest and tax rows. With
        // all three visible, discount, total, tax and payment info get 2 each and guests get 1.
        // Only VISIBLE and INVISIBLE combinations are handled, so a GONE row leaves every weight
        // unchanged. llGuestNumber and llTotalPayment are bound only in the phone layout, which is
        // why every caller checks the orientation first.
        if (llDiscountLine.visibility == View.VISIBLE && llGuestNumber.visibility == View.VISIBLE && llTaxLine.visibility == View.VISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        } else if (llDiscountLine.visibility == View.VISIBLE && llGuestNumber.visibility == View.VISIBLE && llTaxLine.visibility == View.INVISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        } else if (llDiscountLine.visibility == View.VISIBLE && llGuestNumber.visibility == View.INVISIBLE && llTaxLine.visibility == View.INVISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
        } else if (llDiscountLine.visibility == View.INVISIBLE && llGuestNumber.visibility == View.INVISIBLE && llTaxLine.visibility == View.INVISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
        } else if (llDiscountLine.visibility == View.INVISIBLE && llGuestNumber.visibility == View.VISIBLE && llTaxLine.visibility == View.VISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        } else if (llDiscountLine.visibility == View.INVISIBLE && llGuestNumber.visibility == View.INVISIBLE && llTaxLine.visibility == View.VISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
        } else if (llDiscountLine.visibility == View.VISIBLE && llGuestNumber.visibility == View.INVISIBLE && llTaxLine.visibility == View.VISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
        } else if (llDiscountLine.visibility == View.INVISIBLE && llGuestNumber.visibility == View.VISIBLE && llTaxLine.visibility == View.INVISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        }
    }

    /**
     * A scanned barcode adds its meal to the cart; an unknown barcode is reported. In single scan
     * mode the scanner closes after the scan.
     */
    fun barcodeScanInsert(barcode: Barcode) {
        // Looks the meal up by the raw barcode text. An unknown code shows a toast containing that
        // text and leaves the cart unchanged.
        val meal = mealService.getMealFromBarcode(barcode.rawValue)
        if (meal != null) {
            quickOrderCartPresenter.addItemFromBarcode(meal)
        } else {
            Toast.makeText(requireContext(), LoginActivity.getStringResources().getString(R.string.barcodenoMeal) + " " + barcode.rawValue, Toast.LENGTH_SHORT).show()
        }
        // In single-scan mode the scanner closes after each scan, found or not, by clicking its
        // back container.
        if (AppData.isSingleScan) {
            llScannerBack.performClick()
        }
    }

    /**
     * Every barcode of a multiple scan adds its meal to the cart.
     */
    fun barcodeScanInsertMultiple(barcodes: List<Barcode?>?) {
        // A null list is ignored, and null entries inside the list are skipped one by one.
        if (barcodes == null) {
            return
        }
        for (barcode in barcodes) {
            if (barcode != null) {
                barcodeScanInsert(barcode)
            }
        }
    }

    fun getOrderData(): OrderData {
        // Takes a snapshot of this screen into a new OrderData: note, full and partial payments,
        // action type, courier, stored order id, discount, tax, and for table orders the table.
        // Each call reruns calculateTaxAmount, which also updates the tax views.
        val data = OrderData()
        // An empty note is stored as null rather than as an empty string.
        if (txtOrderNote.text.toString() != "") {
            data.note = txtOrderNote.text.toString()
        } else {
            data.note = null
        }
        data.cashPaymentAmount = cashPaymentAmount
        data.creditPaymentAmount = creditPaymentAmount
        data.remainingAmoount = remainingAmount
        data.ticketPaymentAmount = ticketPaymentAmount
        data.cashPaymentAmountPartial = cashPaymentAmountPartial
        data.creditPaymentAmountPartial = creditPaymentAmountPartial
        data.remainingAmountPartial = remainingAmoountPartial
        data.ticketPaymentAmountPartial = ticketPaymentAmountPartial
        // The action type travels with the data, so the same order is handled differently for
        // quick, table and update flows.
        data.action = order_action_type
        val hasShownSubscriptionWarning = AppData.hasShownSubscriptionWarning
        data.courier = pocketMessenger
        data.updatedOrderId = updatedOrderId
        if (txtPersonCount.text.toString() != "") {
            txtPersonCount.text.toString().toInt()
        }
        // A partial price switches the order to partial mode: the discount is dropped and tax is
        // computed over the partial price. A partial price of 30 with an added 10% sale tax stores
        // a tax of 3.
        if (AppData.partialprice > 0) {
            data.discount = null
            calculateTaxAmount(AppData.partialprice)
            data.tax = AppData.tax
        } else {
            data.discount = AppData.discount
            calculateTaxAmount(AppData.price)
            data.tax = AppData.tax
        }
        // The table is attached only for stored table orders, by going from the table history id
        // to the table id.
        if (tableHistoryId != -1L && AppData.orderType == Constants.OrderType.TABLE_ORDER.code) {
            val tableHistory = tableService.getTableHistoryWithHID(tableHistoryId)
            data.table = tableService.getTable(tableHistory.getTableId())
        }
        return data
    }

    fun initFlash() {
        // Matches the flash indicator to AppData.isFlashOpen and copies that flag into useFlash
        // for the next camera build.
        log.info("initFlash")
        if (AppData.isFlashOpen) {
            llFlash.background =
                ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(), R.drawable.yellow_rectangle_with_corners_summary_big, MainApplication.get().theme
                )
            imgFlash.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_bolt, MainApplication.get().theme)
        } else {
            llFlash.background =
                ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.gray_rectangle_with_corners_summary_big, MainApplication.get().theme)
            imgFlash.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.black_bolt, MainApplication.get().theme)
        }
        useFlash = AppData.isFlashOpen
    }

    fun initOperations() {
        // Resets the screen for a new order after the views are bound. It loads preferences and
        // permissions, sets the tax state, builds the OS pad list, configures the print buttons
        // and flash, runs clearButton and cleanOrder, reads the fragment arguments, enables
        // buttons from the cart, and picks the default payment type.
        val mActivity = requireActivity()
        // Pan mode keeps the payment fields in view by shifting the window instead of resizing it
        // when a soft keyboard opens.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The "switch_keyboard" setting decides between the system keyboard and the in-app
        // MyKeyboard. It defaults to false, which means the in-app pad.
        AppData.useDefaultAndroidKeyboard = AppData.mainApplication.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("switch_keyboard", false)
        // HideOrInitiateCustomerInfo reads this tag with !!, so it is set before any toggle can
        // run.
        llCustomerInfoGone.tag = "Closed"
        if (!AppData.isScaleEnabled)
            imgScale.alpha =.5f
        else
            imgScale.alpha = 1f
        // Users without the DISCOUNT authorization see the discount button disabled.
        if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.DISCOUNT.code, AppData.user.id)) {
            btnDiscount.alpha = .5f
            btnDiscount.isEnabled = false
        }
        if (!AppData.isSaleTaxEnable) {
            btnSaleTax.alpha = .5f
            btnSaleTax.isEnabled = false
        }

        // The tag of the list/card toggle records the current mode, and its icon shows the mode it
        // will switch to.
        if (AppData.listOrCardQuickOrder.equals(Constants.ListType.CARD.description)) {
            imgBtnChangeView.tag = Constants.ListType.CARD.description
            imgBtnChangeView.background = ContextCompat.getDrawable(requireContext(), R.drawable.list_grid)
        } else {
            imgBtnChangeView.tag = Constants.ListType.LIST.description
            imgBtnChangeView.background = ContextCompat.getDrawable(requireContext(), R.drawable.grid_list)
        }

        if (AppData.isSaleTaxEnable && AppData.isSaleTaxAutomatic) {
            llTaxLine.visibility = View.VISIBLE
            if (!isOrientationLandscape()) {
                createTabletPaymentScreenTop()
            }
        } else {
            llTaxLine.visibility = View.INVISIBLE
            if (!isOrientationLandscape()) {
                createTabletPaymentScreenTop()
            }
        }
        // The cancel and selected flags are cleared and the default sale tax is reloaded.
        // AppData.price still holds whatever was left earlier and is zeroed further down.
        AppData.isSaleTaxCanceled = false
        AppData.isSaleTaxSelected = false
        AppData.saleTax = (settingsService as SettingsServiceImpl).getDefaultSaletax()
        calculateTaxAmount(AppData.price)
        if (AppData.saleTax != null) {
            tvTaxAmount.text = AppData.saleTax.name + "(%" + AppData.saleTax.percent + "): " + Util.formatPriceWithCurrencySymbol(AppData.taxAmounttoShow)
        }
        if (AppData.isSaleTaxEnable && AppData.isSaleTaxDeletable) {
            imgCancelTax.visibility = View.VISIBLE
        } else {
            imgCancelTax.visibility = View.INVISIBLE
        }
        // order_action_type still holds its default or an earlier value here, because the fragment
        // arguments are read further down in this method.
        setstackMenu()
        val contentView = mActivity.window.decorView
        // Runs on every layout pass of the window. When AppData.fragment_tables_list holds more
        // than one fragment, the ll_block view of the last one gets focus.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val noOfMeals = AppData.fragment_tables_list
                if (noOfMeals.size > 0) {
                    val mealIndex: Int =  noOfMeals.size - 1
                    val mealFragment: Fragment = noOfMeals[mealIndex]
                    if (mealIndex > 0) {
                        val layout = mealFragment.view?.findViewById<LinearLayout>(R.id.ll_block)
                        if (layout != null) {
                            layout.requestFocus()
                        }
                    }
                }
            }
        })

        // The insertion order defines the digit index of buttonsOS and must stay 0 to 9. The
        // order-summary keys are bound only outside landscape.
        if (!isOrientationLandscape()) {
        buttonsOS.add(btnAdd0OS)
        buttonsOS.add(btnAdd1OS)
        buttonsOS.add(btnAdd2OS)
        buttonsOS.add(btnAdd3OS)
        buttonsOS.add(btnAdd4OS)
        buttonsOS.add(btnAdd5OS)
        buttonsOS.add(btnAdd6OS)
        buttonsOS.add(btnAdd7OS)
        buttonsOS.add(btnAdd8OS)
        buttonsOS.add(btnAdd9OS)
        }
        createLeftSideOrderSummary()
        // On the big layout, each print button is enabled only for users with MANUAL_PRINT and a
        // printer type other than "NO" or "Direct". Its label names the printer target by flavor.
        if (isOrientationLandscape()) {
            if (Constants.FlavorType.WAITER.description.equals("reposPlay")) {
                if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                    btn_print.isEnabled = false
                    btn_print.alpha = .5f
                    btn_print.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                } else if (AppData.printerTypeCash.equals("NO Printer_Cash") || AppData.printerTypeCash.equals("Direct Printer_Cash")) {
                    btn_print.isEnabled = false
                    btn_print.alpha = .5f
                    btn_print.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                } else {
                    btn_print.isEnabled = true
                    btn_print.alpha = 1f
                    btn_print.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                }
            } else if (Constants.FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay") || Constants.FlavorType.BUPOS.description.equals("reposPlay")) {
                if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                    btn_print.isEnabled = false
                    btn_print.alpha = .5f
                    btn_print.setText( LoginActivity.getStringResources().getString(R.string.Print))
                } else if (AppData.printerTypeCash.equals("NO Printer_Cash") || AppData.printerTypeCash.equals("Direct Printer_Cash")) {
                    btn_print.isEnabled = false
                    btn_print.alpha = .5f
                    btn_print.setText( LoginActivity.getStringResources().getString(R.string.Print))
                } else {
                    btn_print.isEnabled = true
                    btn_print.alpha = 1f
                    btn_print.setText( LoginActivity.getStringResources().getString(R.string.Print))
                }
            } else {
                if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                    btn_print.isEnabled = false
                    btn_print.alpha = .5f
                    btn_print.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                } else if (AppData.printerTypeCash.equals("NO Printer_Cash") || AppData.printerTypeCash.equals("Direct Printer_Cash")) {
                    btn_print.isEnabled = false
                    btn_print.alpha = .5f
                    btn_print.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                } else {
                    btn_print.isEnabled = true
                    btn_print.alpha = 1f
                    btn_print.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                }
            }
            // Long labels are shrunk: 30 to 37 characters use 10sp, 38 to 44 use 9sp, and 45 or
            // more use 8sp. Shorter labels keep the size from the layout.
            if (btn_print.text.length in 30..37) {
                btn_print.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            } else if (btn_print.text.length in 38..44) {
                btn_print.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
            } else if (btn_print.text.length >= 45) {
                btn_print.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
            }

            if (Constants.FlavorType.WAITER.description.equals("reposPlay")) {
                if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                    btn_print_kitchen.isEnabled = false
                    btn_print_kitchen.alpha = .5f
                    btn_print_kitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                } else if (AppData.printerTypeKitchen.equals("NO Printer_Kitchen") || AppData.printerTypeKitchen.equals("Direct Printer_Kitchen")) {
                    btn_print_kitchen.isEnabled = false
                    btn_print_kitchen.alpha = .5f
                    btn_print_kitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                } else {
                    btn_print_kitchen.isEnabled = true
                    btn_print_kitchen.alpha = 1f
                    btn_print_kitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                }
            } else if (Constants.FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay") || Constants.FlavorType.BUPOS.description.equals("reposPlay")) {
                // In the BUPOS flavors the kitchen print button is removed and the complete button
                // takes weight 1 in its place.
                btn_print_kitchen.visibility = View.GONE
                val params: LinearLayout.LayoutParams?
                params = btnCompleteOrder.layoutParams as LinearLayout.LayoutParams
                params.weight = 1.0f
                btnCompleteOrder.layoutParams = params
            } else {
                if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                    btn_print_kitchen.isEnabled = false
                    btn_print_kitchen.alpha = .5f
                    btn_print_kitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                } else if (AppData.printerTypeKitchen.equals("NO Printer_Kitchen") || AppData.printerTypeKitchen.equals("Direct Printer_Kitchen")) {
                    btn_print_kitchen.isEnabled = false
                    btn_print_kitchen.alpha = .5f
                    btn_print_kitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                } else {
                    btn_print_kitchen.isEnabled = true
                    btn_print_kitchen.alpha = 1f
                    btn_print_kitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                }
            }
            if (btn_print_kitchen.text.length in 30..37) {
                btn_print_kitchen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            } else if (btn_print_kitchen.text.length in 38..44) {
                btn_print_kitchen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
            } else if (btn_print_kitchen.text.length >= 45) {
                btn_print_kitchen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
            }
        }

        val cManager: PackageManager = requireActivity().packageManager
        // A device with a camera but no flash gets its flash controls disabled and dimmed, and
        // useFlash is forced off so the camera is built without a torch.
        if (cManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            if (!cManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                llFlashMain.isClickable = false
                llFlash.isClickable = false
                imgFlash.isClickable = false
                llFlashMain.isEnabled = false
                llFlash.isEnabled = false
                imgFlash.isEnabled = false
                llFlashMain.alpha = .5f
                useFlash = false
            }
        }

        try {
            // The separator labels between the whole and fractional inputs follow the default
            // locale. If the locale symbols cannot be read, a comma is used.
            val symbols = DecimalFormatSymbols(Locale.getDefault())
            txtCashSeperator.text = symbols.decimalSeparator.toString()
            txtCreditSeperator.text = symbols.decimalSeparator.toString()
            txtTicketSeperator.text = symbols.decimalSeparator.toString()
        } catch (nullPointerException: NullPointerException) {
            txtCashSeperator.text = ","
            txtCreditSeperator.text = ","
            txtTicketSeperator.text = ","
        } catch (illegalArgumentException: IllegalArgumentException) {
            txtCashSeperator.text = ","
            txtCreditSeperator.text = ","
            txtTicketSeperator.text = ","
        }

        // clearButton runs before cleanOrder, which calls it again after clearing the cart.
        clearButton()
        cleanOrder()
        // Each payment method's container is shown or made invisible according to its AppData
        // switch. Invisible containers keep their space in the layout.
        if (AppData.isCashEnable) {
            llCash.visibility = View.VISIBLE
        } else {
            llCash.visibility = View.INVISIBLE
        }
        if (AppData.isCreditCardEnable) {
            llcredit.visibility = View.VISIBLE
        } else {
            llcredit.visibility = View.INVISIBLE
        }
        if (AppData.isTicketEnable) {
            llMealPlug.visibility = View.VISIBLE
        } else {
            llMealPlug.visibility = View.INVISIBLE
        }
        cleanCustomerInfos()
        // The arguments from newInstance replace the defaults here, after cleanOrder has already
        // run with the earlier action type.
        val bundle = arguments
        if (bundle != null) {
            finalUpdatedOrderType = bundle.getInt("type")
            order_action_type = bundle.getInt("orderType")
            tableId = bundle.getLong("tableId")
            updatedOrderId = bundle.getLong("updatedOrderId")
        }
        controlViewPagerElements()
        // The discount row is visible only in landscape for authorized users, and invisible in all
        // other cases.
        if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.DISCOUNT.code, AppData.user.id)) {
            if (!isOrientationLandscape()) {
                llDiscountLine.visibility = View.INVISIBLE
            } else {
                llDiscountLine.visibility = View.VISIBLE
            }
        } else {
            llDiscountLine.visibility = View.INVISIBLE
        }
        // The order-type view is set up now that order_action_type comes from the arguments.
        setScreenForOrderTypeView()
        if (!isOrientationLandscape()) {
            val paramss = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    0.0f
            )
            llmealInformations.layoutParams = paramss
            llDragOrderSummary.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f)
        }
        txtOrderSummary.text = LoginActivity.getStringResources().getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ")"
        // The price, payments and tax are zeroed again after the argument-dependent setup, so the
        // labels below start from zero.
        AppData.lastClickedMealId = -1
        cashPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        ticketPaymentAmount = 0.0
        remainingAmount = 0.0
        AppData.price = 0.0
        AppData.orderType = Constants.OrderType.REST_ORDER.code
        AppData.discountAmount = 0.0
        AppData.taxAmount = 0.0
        AppData.taxAmounttoShow = 0.0
        AppData.taxAmounttoDB = 0.0
        val cart = AppData.ORDER_CART_ITEM_LIST
        // An empty cart disables completion, fast pay and partial payment, and for table actions
        // also order completion and the phone payment button.
        if (cart.size == 0) {
            fabaddStack.visibility = View.GONE
            btnCompleteOrder.isEnabled = false
            btnCompleteOrder.alpha = .5f
            if (!isOrientationLandscape()) {
                btnFastPay.isEnabled = false
                btnFastPay.alpha = .5f
            }
            btnPayPartial.isEnabled = false
            btnPayPartial.alpha = .5f
            if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code
                    || order_action_type == Constants.OrderActionType.TABLE_UPDATE.code
                    || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
                btnOrderComplete.isEnabled = false
                btnOrderComplete.alpha = .5f
                if (!isOrientationLandscape()) {
                    imgBtnPayment.isEnabled = false
                    imgBtnPayment.alpha = .5f
                }
            }
        } else {
            // A cart carried over from elsewhere enables the buttons. Partial payment stays off
            // for pocket orders.
            if (order_action_type == Constants.OrderActionType.QUICK_ORDER.code) {
                fabaddStack.visibility = View.VISIBLE
            }
            btnCompleteOrder.isEnabled = true
            btnCompleteOrder.alpha = 1f
            if (!isOrientationLandscape()) {
                btnFastPay.isEnabled = true
                btnFastPay.alpha = 1f
            }
            if (AppData.orderType == Constants.OrderType.POCKET_ORDER.code || cart.size == 0) {
                btnPayPartial.alpha = .5f
                btnPayPartial.isEnabled = false
            } else {
                btnPayPartial.alpha = 1f
                btnPayPartial.isEnabled = true
            }
            if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code
                    || order_action_type == Constants.OrderActionType.TABLE_UPDATE.code
                    || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
                btnOrderComplete.isEnabled = true
                btnOrderComplete.alpha = 1f
                if (!isOrientationLandscape()) {
                    imgBtnPayment.isEnabled = true
                    imgBtnPayment.alpha = 1f
                }
            }
        }
        // Partial payment is turned off for every action type other than QUICK_ORDER, whatever the
        // cart state.
        if (order_action_type != Constants.OrderActionType.QUICK_ORDER.code) {
            btnPayPartial.alpha = .5f
            btnPayPartial.isEnabled = false
        }
        // Landscape table quick orders use a 3-column product grid instead of the 2 columns set by
        // cleanOrder.
        if (isOrientationLandscape() && order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code) {
            AppData.cashGridSize = 3
        }
        tvtotal.text = "(" +  LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price) + ")"
        val tmpAmount = AppData.price - AppData.discountAmount + AppData.taxAmount
        tvTotalAccount.text =  LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " + Util.formatPriceWithCurrencySymbol(tmpAmount)
        tvMidSum.text =  LoginActivity.getStringResources().getString(R.string.Total) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price)
        tvDiscount.text = LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " " + Util.formatPriceWithCurrencySymbol(AppData.discountAmount)
        if (AppData.saleTax != null) {
            tvTaxAmount.text = AppData.saleTax.name + "(%" + AppData.saleTax.percent + "): " + Util.formatPriceWithCurrencySymbol(AppData.taxAmounttoShow)
        }
        txtTicketPaymentPartial.text = AppData.payment_type

        // The order-complete label depends on the action: give_order for table quick and add, and
        // Order_Edit for table and online updates.
        if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
            btnOrderComplete.text = LoginActivity.getStringResources().getString(R.string.give_order)
        } else if (order_action_type == Constants.OrderActionType.TABLE_UPDATE.code || order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
            btnOrderComplete.text = LoginActivity.getStringResources().getString(R.string.Order_Edit)
        }
        // Right after initialisation the per-guest label shows the whole amount due, without
        // dividing by the guest count.
        totalPerCount.text = LoginActivity.getStringResources().getString(R.string.Guest) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
        // Chooses the payment type. A stored DEFAULT_PAYMENT_TYPE wins and the lending flag
        // follows that type's enabled value. Without one, the REPOS, REPOS_PLAY_STORE, WAITER and
        // KITCHEN flavors take the first type in the list, and the others take the first type
        // whose enabled value is 3. Any failure, such as an empty list, is only printed.
        try {
            AppData.paymentTypeList = (settingsService as SettingsServiceImpl).getPaymentTypeListSelectable()
            if ((settingsService as SettingsServiceImpl).getValue("DEFAULT_PAYMENT_TYPE") != null) {
                AppData.payment_type = (settingsService as SettingsServiceImpl).getValue("DEFAULT_PAYMENT_TYPE")
                AppData.payment_code = (settingsService as SettingsServiceImpl).getPaymentTypeCode(AppData.payment_type)
                for (pt in AppData.paymentTypeList) {
                    if (pt.id == AppData.payment_code) {
                        // enabled state 3 marks a lending payment type
                        if (pt.enabled == 3) {
                            AppData.isPaymentTypeLending =  true
                            (settingsService as SettingsServiceImpl).insertOrUpdate("isPaymentTypeLending", "true")
                        } else {
                            AppData.isPaymentTypeLending = false
                            (settingsService as SettingsServiceImpl).insertOrUpdate("isPaymentTypeLending", "false")
                        }
                        break
                    }
                }
            } else {
                // When no type in the list has enabled value 3, the non-REPOS flavors leave
                // AppData.payment_type as it was and store no default.
                val paymentTypeList = (settingsService as SettingsServiceImpl).getPaymentTypeList()
                if (Constants.FlavorType.REPOS.description.equals("reposPlay")
                        || Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")
                        || Constants.FlavorType.WAITER.description.equals("reposPlay")
                        || Constants.FlavorType.KITCHEN.description.equals("reposPlay")) {
                    AppData.payment_type = paymentTypeList[0].name
                    (settingsService as SettingsServiceImpl).insertOrUpdate("DEFAULT_PAYMENT_TYPE", AppData.payment_type)
                    AppData.payment_code = (settingsService as SettingsServiceImpl).getPaymentTypeCode(AppData.payment_type)
                    AppData.isPaymentTypeLending =  false
                    (settingsService as SettingsServiceImpl).insertOrUpdate("isPaymentTypeLending", "false")
                } else {
                    for (cpt in paymentTypeList) {
                        if (cpt.enabled == 3) {
                            AppData.payment_type = cpt.name
                            (settingsService as SettingsServiceImpl).insertOrUpdate("DEFAULT_PAYMENT_TYPE", AppData.payment_type)
                            AppData.payment_code = (settingsService as SettingsServiceImpl).getPaymentTypeCode(AppData.payment_type)
                            AppData.isPaymentTypeLending =  true
                            (settingsService as SettingsServiceImpl).insertOrUpdate("isPaymentTypeLending", "true")
                            break
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // The full-payment ticket label shows the chosen type. The partial label was set earlier
        // from the previous value.
        txtTicketPayment.text = AppData.payment_type
        AppData.selectedItemFromCart = null
        AppData.selectedItemToAddCart = null
    }

    /**
     * Only UPDATE, ONLINE_ORDER_UPDATE, the two table-add codes, TABLE_UPDATE and PACKAGE_ORDER_UPDATE
     * do anything here. updatedOrderId or tableId must be set beforehand. Loading branches catch every
     * Throwable and only print it, so a failed load leaves the screen partly set up. The table-add
     * branch has no catch, so a failure there propagates.
     */
    fun initiliazeOrder() {
        log.info("QuickOrderFragment-> initiliazeOrder")
        if (order_action_type == Constants.OrderActionType.UPDATE.code || order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
            // For online and gateway orders, the phone summary panel opens expanded so the loaded
            // items are visible.
            if (!isOrientationLandscape()) {
                if (finalUpdatedOrderType == Constants.OrderType.ONLINE_ORDER.code || finalUpdatedOrderType == Constants.OrderType.GATEAWAY_ORDER.code) {
                    mLayout!!.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
                }
            }
            try {
                val orderInit = orderService!!.getOrder(updatedOrderId)

                // A stored pocket order rebuilds the customer screen. setUpdatedCustomer fills
                // AppData.customer and its address from history. If that fails, the lookups below
                // dereference nulls and the outer catch only prints the error.
                if (orderInit.orderType == Constants.OrderType.POCKET_ORDER.code) {
                    cleanOrderType()
                    AppData.isPocketOrderEnable = true
                    setScreenForPocketOrder()
                    openPocketOrderScreen()
                    setUpdatedCustomer()
                    val customerHistoryLast: CustomerHistory? = (
                        customerService as CustomerServiceImpl?
                    )!!.getLastCustomerDataFromHistory(AppData.customer.id)
                    val customerHistoryLastAddress: CustomerHistory.CustomerAddressHistory? =
                        (customerService as CustomerServiceImpl?)!!.getLastCustomerAddresDataFromHistory(
                            AppData.customerAddress.getId()
                        )
                    setCustomersInformation(customerHistoryLast, customerHistoryLastAddress)
                    // The tag is forced to Closed so that the toggle right after it takes the
                    // opening path.
                    llCustomerInfoGone!!.tag = "Closed"
                    HideOrInitiateCustomerInfo()
                } else if (orderInit.orderType == Constants.OrderType.REST_POCKET_ORDER.code) {
                    setScreenForAddressOrder()
                } else if (orderInit.orderType == Constants.OrderType.ONLINE_ORDER.code) {
                    setScreenForOnlineOrder()
                } else if (orderInit.orderType == Constants.OrderType.TABLE_ORDER.code) {
                    setScreenForUpdateTableOrder()
                    // Remembered so that getOrderData can attach the table when the edited order
                    // is saved.
                    tableHistoryId = orderInit.tableHistoryId
                } else {
                    setScreenForRestOrder()
                }
                manageActionBar(
                    R.drawable.orders,
                    getString(R.string.Orders) + " > " + orderInit.id + " " + getString(
                        R.string.Order_Edit
                    )
                )

                // An edited order loses any discount it had, and the user is warned with the
                // ErrorDiscount alert.
                if (orderInit.discount != null && orderInit.discount.amount > 0) {
                    log.info("orderInit.getDiscount() != null" + orderInit.discount.toString())
                    orderInit.discount = null
                    llDiscountLine!!.visibility = View.INVISIBLE
                    if (!isOrientationLandscape()) {
                        createTabletPaymentScreenTop()
                    }
                    GuiUtil.showAlert(
                        requireContext(),
                        LoginActivity.stringResources.getString(R.string.ErrorDiscount)
                    )
                } else {
                    llDiscountLine!!.visibility = View.INVISIBLE
                    if (!isOrientationLandscape()) {
                        createTabletPaymentScreenTop()
                    }
                }
                // A stored tax amount is divided by 100 before use, so a stored 1800 becomes 18.0.
                // A negative stored amount gives taxAmount 0, a positive display value and a
                // negative stored value, matching the included-tax form of calculateTaxAmount.
                if (orderInit.tax != null) {
                    log.info("orderInit.getTax() != null" + orderInit.tax.toString())
                    if (orderInit.tax.amount > 0) {
                        AppData.taxAmount = orderInit.tax.amount / 100
                    } else {
                        AppData.taxAmount = 0.0
                    }
                    AppData.taxAmounttoShow = Math.abs(orderInit.tax.amount / 100)

                    AppData.taxAmounttoDB = orderInit.tax.amount / 100

                    AppData.tax =
                        Order.TaxBuilder().amount(AppData.taxAmounttoDB).taxName(orderInit.tax.taxName)
                            .percentage(orderInit.tax.percentage).build()
                    llTaxLine!!.visibility = View.VISIBLE
                    AppData.isSaleTaxCanceled = false
                    // Both flags are cleared so that a later calculateTaxAmount in this update
                    // flow re-resolves the sale tax by the stored tax name.
                    AppData.isSaleTaxSelected = false
                    if (!isOrientationLandscape()) {
                        createTabletPaymentScreenTop()
                    }
                    tvTaxAmount!!.text = (
                        orderInit.tax.taxName + "(%"
                            + orderInit.tax.percentage
                            + "): "
                            + Util.formatPriceWithCurrencySymbol(
                            AppData.taxAmounttoShow
                        )
                        )
                } else {
                    llTaxLine!!.visibility = View.INVISIBLE
                    if (!isOrientationLandscape()) {
                        createTabletPaymentScreenTop()
                    }
                }
                // The presenter rebuilds the shared cart from the loaded order after the screen
                // has been switched to the matching order type.
                quickOrderPresenter!!.createOrderCartItemListFromOrder(orderInit)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
            // Table quick order and table add only set the action bar title with the table name.
            // Nothing here is inside a try, so a failed name lookup propagates to onCreateView.
            val tName = tableService!!.getTableName(tableId)

            manageActionBar(
                R.drawable.orders,
                LoginActivity.stringResources.getString(R.string.tableOrderInfo) + " > " + tName
            )
            log.info("End Time Table Select-> " + System.currentTimeMillis())
        } else if (order_action_type == Constants.OrderActionType.TABLE_UPDATE.code) {
            try {
                val tableName = tableService!!.getTableName(tableId)
                (tableService as TableServiceImpl?)!!.getTable(tableId)
                val orderInit = orderService!!.getOrder(updatedOrderId)

                val updatedTitle = getString(R.string.Order_Edit) + "\n" + tableName
                // The person count of the stored table order is copied into AppData and shown in
                // the person-count field.
                val personCount = orderInit.personCount
                AppData.personCount = personCount
                txtPersonCount!!.setText(personCount.toString())

                manageActionBar(R.drawable.orders, updatedTitle)

                quickOrderPresenter!!.createOrderCartItemListFromOrder(orderInit)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else if (order_action_type == Constants.OrderActionType.PACKAGE_ORDER_UPDATE.code) {
            try {
                val orderInit = orderService!!.getOrder(updatedOrderId)

                val pseudoOrder = pocketOrderService!!.getPocketOrderFromOrderId(updatedOrderId)
                val customer = (customerService as CustomerServiceImpl?)!!.getCustomerHistoryWithHID(
                    pseudoOrder.customerHistoryId
                )
                // The title shows the customer name cut to 10 characters with "...", so a
                // 14-character name shows its first 10. It falls back to the plain edit label when
                // no customer history is found.
                val title: String = if (customer != null) {
                    if (customer.name.length > 10) {
                        getString(R.string.Order_Edit) + "\n" + customer.name.substring(
                            0,
                            10
                        ) + "..."
                    } else {
                        getString(R.string.Order_Edit) + "\n" + customer.name
                    }
                } else {
                    getString(R.string.Order_Edit)
                }
                manageActionBar(R.drawable.orders, title)
                quickOrderPresenter!!.createOrderCartItemListFromOrder(orderInit)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * menuBackgroundId is passed to getDrawable as a drawable resource id. -1 keeps the current menu
     * background. This requires an attached activity that has a toolbar.
     */
    fun manageActionBar(menuBackgroundId: Int, title: String?) {
        val myToolbar =
            activity!!.findViewById<View>(
                R.id.toolbar
            ) as Toolbar?
        val view = myToolbar!!.rootView
        val imgMenu = view.findViewById<ImageView>(R.id.imgMenu)
        val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
        if (menuBackgroundId != -1) {
            imgMenu.background =
                ResourcesCompat.getDrawable(LoginActivity.stringResources, menuBackgroundId, MainApplication.appContext.theme)
        }
        txtTitle.text = title
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 102 returns from a settings screen. If the camera permission is now granted, the
        // camera source is built and started.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                proceedAfterPermission()
                startCameraSource()
            } else {
                // only asserts that the listener is set
                mListener!!
            }
        }
        // Request 1208 carries a captured barcode under "key_captured_barcode". Its raw value is
        // toasted and copied into the search box. When the data comes back without that extra,
        // barcode!! throws.
        if (requestCode == 1208) {
            if (data != null) {
                val barcode =
                    data.getParcelableExtra<Barcode?>("key_captured_barcode")
                Toast.makeText(context, barcode!!.rawValue, Toast.LENGTH_SHORT).show()
                edtSearch!!.setText(barcode.rawValue)
            }
        }
    }

    final override fun onBackPressed(): Boolean {
        // In the phone layout, back first leaves the payment screen, then the partial panel, and
        // then collapses an expanded summary, each only under the panel state shown.
        if (!isOrientationLandscape()) {
            if (llpos4!!.visibility == View.VISIBLE && mLayout!!.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                btnbackPaymentScreen!!
                    .performClick()
            } else if (llpartial!!.visibility == View.VISIBLE && mLayout!!.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                llpartial!!.visibility = View.GONE
                llpos4!!.visibility = View.VISIBLE
            } else if (mLayout!!.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                imgBtnBack!!.performClick()
            }
        }
        // Back also clears the search, closes the scanner and hides the keyboard, and on every
        // path reports false to the caller.
        AppData.reverseListOrGrid = false
        if (edtSearch!!.getText().toString().length > 0) {
            imgSearchCancel!!.performClick()
        }
        if (llBarcodeScanner!!.visibility == View.VISIBLE) {
            llScannerBack!!.performClick()
        }

        closeCustomOrDefaultKeyboard()

        return false
    }

    final override fun onClick(view: View) {
        // Handles only btnAdd0 to btnAdd9 and btnDot, which are the views given this listener in
        // onCreateView.
        if (view.id == R.id.btnAdd0) {
            val elapsedTime = System.currentTimeMillis() - lastButtonClickTime
            val prefs = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE)
            // A zero pressed within the editText_time window of an earlier digit extends the
            // special-button number. Pressing 1 and then 0 quickly shows "10" instead of setting a
            // quantity of 0.
            if (specialButtonString.size > 0 && elapsedTime < prefs.getLong("editText_time", 4000)) {
                clearButton()
                view.setBackgroundResource(R.drawable.blue_rectangle_with_corners_summary_big)
                (view as Button).setTextColor(Color.WHITE)
                setSpecialButtonValue((view).text.toString())
            } else {
                // Otherwise zero is sent as the quantity to the selected cart item, or to the item
                // about to be added when none is selected. The presenter receives it after any
                // treat or waste warning.
                if (AppData.selectedItemFromCart != null) {
                    showIfNeedIkramZayiWarn(
                        (
                            AppData.selectedItemFromCart.zayiquantity
                                + AppData.selectedItemFromCart.ikramquantity
                            )
                    )
                    quickOrderCartPresenter!!.numeratorProcess(
                        AppData.selectedItemFromCart,
                        0.0
                    )
                    clearButton()
                } else if (AppData.selectedItemToAddCart != null) {
                    showIfNeedIkramZayiWarn(
                        (
                            AppData.selectedItemToAddCart.zayiquantity
                                + AppData.selectedItemToAddCart.ikramquantity
                            )
                    )
                    quickOrderCartPresenter!!.numeratorProcess(
                        AppData.selectedItemToAddCart,
                        0.0
                    )
                    clearButton()
                }
            }
            // Cleared after every zero press, so the next digit does not reuse a count selected
            // earlier.
            AppData.selectedNumCount = -1.0
        } else if (view.id == R.id.btnDot) {
            // The dot only extends the special-button text and highlights itself in both pads. It
            // sends nothing to the presenter.
            clearButton()
            setSpecialButtonValue((view as Button).text.toString())
            btnDot!!
                .background =
                ResourcesCompat.getDrawable(
                    LoginActivity.stringResources,
                    R.drawable.blue_rectangle_with_corners_summary_big,
                    MainApplication.appContext.theme
                )
            btnDot!!.setTextColor(Color.WHITE)

            if (!isOrientationLandscape()) {
                btnDotOS!!
                    .background =
                    ResourcesCompat.getDrawable(
                        LoginActivity.stringResources,
                        R.drawable.blue_rectangle_with_corners_summary_big,
                        MainApplication.appContext.theme
                    )
                btnDotOS!!.setTextColor(Color.WHITE)
            }
        } else {
            // Digits 1 to 9 both extend the special-button text and send the single pressed digit
            // to the presenter as the new quantity.
            clearButton()
            view.setBackgroundResource(R.drawable.blue_rectangle_with_corners_summary_big)
            (view as Button).setTextColor(Color.WHITE)

            setSpecialButtonValue(view.getText().toString())

            // The button text must parse as a double. The digit buttons carry their digit as text.
            val inputNum = view.getText().toString().toDouble()
            if (AppData.selectedItemFromCart != null) {
                showIfNeedIkramZayiWarn(
                    (
                        AppData.selectedItemFromCart.zayiquantity
                            + AppData.selectedItemFromCart.ikramquantity
                        )
                )
                quickOrderCartPresenter!!.numeratorProcess(AppData.selectedItemFromCart, inputNum)
            } else if (AppData.selectedItemToAddCart != null) {
                showIfNeedIkramZayiWarn(
                    (
                        AppData.selectedItemToAddCart.zayiquantity
                            + AppData.selectedItemToAddCart.ikramquantity
                        )
                )
                quickOrderCartPresenter!!.numeratorProcess(AppData.selectedItemToAddCart, inputNum)
            }

            // Saved so the next press can tell whether it falls inside the editText_time window.
            lastButtonClickTime = System.currentTimeMillis()
            AppData.selectedNumCount = -1.0
        }
    }

    final override fun onConnectionStateChanged(internetConnectivity: Boolean?) {
        // The toolbar is looked up through the activity. activity!! throws when the fragment is
        // detached, and internetConnectivity!! throws on a null argument.
        val myToolbar =
            activity!!.findViewById<View>(
                R.id.toolbar
            ) as Toolbar?
        if (myToolbar != null) {
            val view = myToolbar.rootView
            val textView = view.findViewById<TextView>(R.id.txtTitle)
            if (textView != null) {
                // Only a lost connection changes the title colour, to red, posted with
                // runOnUiThread. A true value leaves the colour as it is.
                if (!internetConnectivity!!) {
                    /*Internet Connection Lost*/
                    requireActivity().runOnUiThread {
                        textView.setTextColor(Color.RED)
                    }
                }
            } else {
                Log.e("onConnectionStateChanged2", "txtTitle bulunamad\u0131!")
            }
        }
    }

    // Resolves the services, builds the presenters, registers the observers and
    // configures Firestore and the scale and keyboard helpers.
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // component!! throws if the application component was not built before this fragment is
        // created.
        mealCategoryService = (AppData.mainApplication.component!!).mealCategoryService
        settingsService = (AppData.mainApplication.component!!).settingsService

        val licenceService =
            (AppData.mainApplication.component!! as DaggerAppComponent).providegetLicenceServiceProvider.get() as LicenceService
        (AppData.mainApplication.component!!).playStoreHistoryService

        orderService = (AppData.mainApplication.component!!).orderService
        propertyService = (AppData.mainApplication.component!!).propertyService
        mealService = (AppData.mainApplication.component!!).mealService
        pocketOrderService = (AppData.mainApplication.component!!).pocketOrderService
        customerService = (AppData.mainApplication.component!!).customerService
        tableService = (AppData.mainApplication.component!!).tableService
        (AppData.mainApplication.component!!).stockHistoryService
        (AppData.mainApplication.component!!).restaurantDataService
        (AppData.mainApplication.component!!).systemStatusService
        userService = (AppData.mainApplication.component!!).userService
        (AppData.mainApplication.component!!).surveyService!!
        (AppData.mainApplication.component!!).playStoreManagerService!!
        (AppData.mainApplication.component!!).keyboardAmountService
        (AppData.mainApplication.component!!).menuService

        // Marks the quick order screen as the current screen in the shared state and starts with a
        // 2-column grid.
        AppData.screenState = Constants.AppScreenState.QUICKORDER.code
        AppData.cashGridSize = 2

        // The ReviewHelper holds this activity and the settings service. onResume reads both back
        // when it checks the premium review state.
        val helper = ReviewHelper(0)
        helper.activity = requireActivity()
        helper.settingsService = settingsService
        Resources.getSystem().configuration.locale.language.toString().lowercase(Locale.getDefault())
        reviewHelper = helper

        try {
            // One tab per meal category, all in the same colour. A failure shows a message and
            // logs it, and the tabs built so far are kept.
            val categories = mealCategoryService.getMealCategoryListWithPosition()

            for (i in categories.indices)
                mTabs.add(
                    SamplePagerItem(
                        (categories[i] as MealCategory).categoryName,
                        Color.rgb(0, 95, 158)
                    )
                )

        } catch (e: Throwable) {
            val errDetail: String = Util.getErrorAndShowMsg(e, activity)

            log.error("onCreate error. $errDetail")
        }
        // The presenters take this fragment as their view, which is why the class implements
        // QuickOrderView and QuickOrderCartview.
        quickOrderPresenter = zzcv(this, QuickOrderInteractor())
        val quickOrderCartInteractor = QuickOrderCartInteractor()
        quickOrderCartPresenter = QuickOrderCartPresenter(this, quickOrderCartInteractor)

        OrderProductDialog()

        // Each observer list is cleared before this fragment is added, so only the most recently
        // created instance receives cart events.
        AppData.mCashOrderProductObservers.clear()
        AppData.mCashOrderProductObservers.add(this)

        OrderProductsContentFragment()

        AppData.mCashOrderProductNoPropObservers
            .clear()
        AppData.mCashOrderProductNoPropObservers.add(this)

        val usbPrinter: USBPrinter
        usbPrinter = USBPrinter()
        // Registering with the USB printer is how onDataChangedForPrinterPermission gets called
        // after a printer permission prompt.
        usbPrinter.registerObserver(this)
        val context = requireContext()

        // Initialize logger
        val logger =
            org.slf4j.LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val logger2 =
            org.slf4j.LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val crashlytics = FirebaseCrashlytics.getInstance()
        val db = FirebaseFirestore.getInstance()
        val database = FirebaseDatabase.getInstance()
        val timestampFormatter =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var deviceId = ""
        // Settings.Secure can return null for android_id, and the !! then throws inside onCreate.
        deviceId = Settings.Secure.getString(
            context.contentResolver,
            "android_id"
        )!!

        val syncChannelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code

        // Resolve the cloud services from the component
        val cloudMealRepository = (AppData.mainApplication.component!!).mealService!!
        val cloudMealCategoryRepository = (AppData.mainApplication.component!!).mealCategoryService!!
        val cloudCustomerRepository = (AppData.mainApplication.component!!).customerService!!
        val cloudTableRepository = (AppData.mainApplication.component!!).tableService!!
        val cloudOperationsSync = (AppData.mainApplication.component!!).onlineSyncTableService!!

        val cloudRestaurantDataRepository = (AppData.mainApplication.component!!).restaurantDataService!!
        val cloudPropertyRepository = (AppData.mainApplication.component!!).propertyService!!
        val cloudUserRepository = (AppData.mainApplication.component!!).userService!!
        val cloudSettingsRepository = (AppData.mainApplication.component!!).settingsService!!
        val cloudTableCategoryRepository =
            (AppData.mainApplication.component!!).tableCategoryService!!
        val cloudReservationRepository = (AppData.mainApplication.component!!).rezervationService!!
        val cloudOrderRepository = (AppData.mainApplication.component!!).orderService!!
        val cloudPocketOrderRepository = (AppData.mainApplication.component!!).pocketOrderService!!
        val cloudCloudOperationService = (AppData.mainApplication.component!!).cloudOperationService!!
        val cloudMenuService = (AppData.mainApplication.component!!).menuService!!

        val cloudExpenseRepository = (AppData.mainApplication.component!!).expenseService!!
        val cloudPrinterSelectionRepository = (AppData.mainApplication.component!!).printerSelectionService!!
        val cloudUnitTypeRepository = (AppData.mainApplication.component!!).unitTypeService!!
        val cloudSystemRepository = (AppData.mainApplication.component!!).systemStatusService!!
        val cloudStockHistoryRepository = (AppData.mainApplication.component!!).stockHistoryService!!
        val cloudPlayStoreManagementService = (AppData.mainApplication.component!!).playStoreManagerService!!
        val cloudLicenseRepository = (AppData.mainApplication.component!!).userLicenseService!!

        val subscriptionManager = SubscriptionManagementService()
        val devicesSyncLogger =
            org.slf4j.LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)


        val db2 = FirebaseFirestore.getInstance()
        val authEMBED = FirebaseAuth.getInstance()
        val orderServiceEMBED =
            (AppData.mainApplication.component!!).orderService
        Objects.requireNonNull(orderServiceEMBED)
        val settingsServiceEMBED =
            (AppData.mainApplication.component!!).settingsService
        Objects.requireNonNull(settingsServiceEMBED)
        val connectivityObservers: MutableMap<String, Any> = HashMap<String, Any>()
        val logEMBED =
            org.slf4j.LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        val dbEMBED = FirebaseFirestore.getInstance()
        val restaurantProfileRepositoryEMBED =
            (AppData.mainApplication.component!!).settingsService
        Objects.requireNonNull(restaurantProfileRepositoryEMBED)
        val firestoreServiceEMBED2 =
            (AppData.mainApplication.component!!).cloudOperationService
        Objects.requireNonNull(firestoreServiceEMBED2)

        // Turns on Firestore's local persistence. Firestore accepts new settings only before its
        // instance is first used.
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        db.setFirestoreSettings(settings)


        timestampFormatter.timeZone = TimeZone.getDefault()


        // Cloud sync events reach onDataChangedFromCloudSync only through this list, which holds
        // only this instance.
        AppData.mCloudSyncObservers.clear()
        AppData.mCloudSyncObservers.add(this)




        // The scale helper is created once and kept in AppData until onDestroy sets it to null.
        // This fragment is appended to mScaleObserver without the list being cleared first.
        if (AppData.scaleHelper == null) AppData.scaleHelper =
            ScaleHelper(activity)
        UsbPermissionReceiver(requireActivity())
        AppData.mScaleObserver.add(this)


        // A MyKeyboard is built with an empty display and a prev_value of 0.
        val input = MyKeyboard(requireContext(), null, 0)
        input.gosterge.text = ""
        input.prev_value = 0L
        // Keyboard and partial-payment events reach only this instance, because each list is
        // cleared before this fragment is added.
        AppData.mCashKeyboardObservers.clear()
        AppData.mCashKeyboardObservers.add(this)


        val partialPaymentAdapter = PartialPaymentAdapter(
            activity,
            AppData.ORDER_CART_ITEM_LIST_PARTIAL
        )

        AppData.mCashPartialObserver.clear()
        AppData.mCashPartialObserver.add(this)

        // The waiter and kitchen action observer lists are emptied only in the flavor whose
        // description equals "reposPlay".
        if (Constants.FlavorType.WAITER.getDescription() == "reposPlay") {
            AppData.mWaiterActionObservers.clear()
        }
        if (Constants.FlavorType.KITCHEN.getDescription() == "reposPlay") {
            AppData.mKitchenActionObservers.clear()
        }


        // The keyboard listener records the keyboard state in isKeyboardOpen.
        KeyboardVisibilityEvent.setEventListener(requireActivity(), QuickOrderFragmentKeyboardListener(this))

    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // Orientation is handled first. The layout choice below and every isOrientationLandscape
        // check read the same tablet flag, so the views bound here match the inflated layout.
        ScreenOrientationManager.setScreenOrientaion(requireActivity())

        val rootView: View

        rootView = if (!ScreenOrientationManager.isScreenSetForTablet) {
            inflater.inflate(R.layout.fragment_quick_order, container, false)
        } else {
            inflater.inflate(R.layout.fragment_quick_order_big, container, false)
        }

        listsummary = rootView.findViewById(R.id.listView5)
        txtstackcount = rootView.findViewById(R.id.txtstackcount)
        imggetstack = rootView.findViewById(R.id.imggetstack)
        llgetstack = rootView.findViewById(R.id.llgetstack)
        // The shared pager slot is filled here already, because initOperations, and through it
        // cleanOrder, reads its adapter before onViewCreated runs.
        mViewPager = rootView.findViewById(R.id.viewpager1)
        llCategoryTab = rootView.findViewById(R.id.llslideLayoutSearch)
        llcardOrList = rootView.findViewById(R.id.llcardOrList)
        llslide = rootView.findViewById(R.id.llslide)
        imgBtnChangeView = rootView.findViewById(R.id.imBtnChangeView)
        txtKurye = rootView.findViewById(R.id.txtkurye)
        llimgcourier = rootView.findViewById(R.id.llimgcourier)
        imgcourier = rootView.findViewById(R.id.imgcourier)
        val delorderType = rootView.findViewById<LinearLayout>(R.id.llDelOrderType)
        //region Paymetn
        llChangePaymentPartial = rootView.findViewById(R.id.llChangePaymentPartial)
        llRemainPaymentPartial = rootView.findViewById(R.id.llRemainPaymentPartial)

        btnCreditPayment = rootView.findViewById(R.id.btnCreditPayment)
        btnMealPlugPayment = rootView.findViewById(R.id.btnMealPlug)
        mPreview = rootView.findViewById(R.id.preview)
        mGraphicOverlay = rootView.findViewById(R.id.graphicOverlay)
        val scanOverlay: ScannerOverlay = rootView.findViewById(R.id.scan_overlay)
        // The scanner overlay is made visible whenever the view is built, whatever state the
        // scanner panel is in.
        scanOverlay.setVisibility(View.VISIBLE)

        // This detector is fed no touch events, so its listener never runs; the listener of the
        // shrunk build (SwipeLayout.SwipeDetector(this, 1), a package-private class of the swipe
        // library there) can't be built, and a plain listener stands in its place.
        val scanListener =
            GestureDetector(requireActivity(), GestureDetector.SimpleOnGestureListener())

        // A ScaleGestureDetector is built around WeekViewGridScaleListener(this, 1) and kept only
        // in this local.
        val scaleListener = ScaleGestureDetector(
            requireActivity(), WeekViewGridScaleListener(
                this, 1
            )
        )

        btnDiscount = rootView.findViewById(R.id.btnDiscountInfo)
        btnSaleTax = rootView.findViewById(R.id.btnSaleTax)
        llChangePayment = rootView.findViewById(R.id.llChangePayment)
        llRemainPayment = rootView.findViewById(R.id.llRemainPayment)

        txtOrderSummary = rootView.findViewById(R.id.txtOrderSummary)


        btnCompleteOrder = rootView.findViewById(R.id.btnCompleteOrder)

        llListViewOrderSummary = rootView.findViewById(R.id.llListViewOrderSummary)
        val orderSummaryTextLL: LinearLayout = rootView.findViewById(R.id.orderSummaryTextLL)

        tableBtnView = rootView.findViewById(R.id.tableBtnView)
        txtOrderNote = rootView.findViewById(R.id.txtOrderNote)
        // The raw input type lets the note field take free text.
        txtOrderNote!!.setRawInputType(InputType.TYPE_CLASS_TEXT)

        tvTotalPayment = rootView.findViewById(R.id.tvTotalPayment)
        tvRemainPayment = rootView.findViewById(R.id.tvRemainPayment)
        tvChangePayment = rootView.findViewById(R.id.tvChangePayment)
        tvMidSum = rootView.findViewById(R.id.tvara)
        btnCancel = rootView.findViewById(R.id.btnvzg)
        llCustomerInfoGone = rootView.findViewById(R.id.llCustomerInfoGone)
        val llviewPager: LinearLayout = rootView.findViewById(R.id.llviewPager)
        tvDiscount = rootView.findViewById(R.id.tv_discount)
        totalPerCount = rootView.findViewById(R.id.tv_total_per_person)
        tvTotalAccount = rootView.findViewById(R.id.tv_total_account)
        btnaddMoney = rootView.findViewById(R.id.btnaddMoney)
        paket1 = rootView.findViewById(R.id.paket1)
        paket2 = rootView.findViewById(R.id.paket2)
        paket3 = rootView.findViewById(R.id.paket3)

        llx = rootView.findViewById(R.id.llx) as RelativeLayout

        llMealPlug = rootView.findViewById(R.id.llMealPlug)
        llCash = rootView.findViewById(R.id.llCash)
        llcredit = rootView.findViewById(R.id.llCredit) as LinearLayout
        val llPaymentInputs: LinearLayout = rootView.findViewById(R.id.llPaymentInputs)
        llpaket1 = rootView.findViewById(R.id.llpaket1)
        llpaket2 = rootView.findViewById(R.id.llpaket2)
        llpaket3 = rootView.findViewById(R.id.llpaket3)

        llorderTypes = rootView.findViewById(R.id.llorderTypes)

        llDragOrderSummary = rootView.findViewById(R.id.llDragOrderSummary)
        llmealInformations = rootView.findViewById(R.id.llmealInformations)
        val addMealButtons: LinearLayout = rootView.findViewById(R.id.addMealButtons)
        fbtnOnlineOptions = rootView.findViewById(R.id.fbtnOnlineOptions)
        tvCashPaymentAmount = rootView.findViewById(R.id.editTextNakitTutari)
        tvCashPaymentAmountDecimal = rootView.findViewById(R.id.editTextNakitTutariDecimal)
        tvCreditPaymentAmount = rootView.findViewById(R.id.editTextKKartTutari)
        tvCreditPaymentAmountDecimal = rootView.findViewById(R.id.editTextKKartTutariDecimal)
        tvTicketPaymentAmount = rootView.findViewById(R.id.editTextYemekFisTutari)
        tvTicketPaymentAmountDecimal = rootView.findViewById(R.id.editTextYemekFisTutariDecimal)
        txtCashSeperator = rootView.findViewById(R.id.txtcashseparator)
        txtCreditSeperator = rootView.findViewById(R.id.txtcreditseparator)
        txtTicketSeperator = rootView.findViewById(R.id.txtticketseparator)
        txtNumberOfCustomers = rootView.findViewById(R.id.txtCustomerCount)

        llslide = rootView.findViewById(R.id.llslide)
        val llImgScan: LinearLayout = rootView.findViewById(R.id.llimgScan)
        llScannerBack = rootView.findViewById(R.id.llScannerBack)
        val llsearch: LinearLayout = rootView.findViewById(R.id.llsearch)
        llcardOrList = rootView.findViewById(R.id.llcardOrList)
        llpos1 = rootView.findViewById(R.id.llpos1)
        txt_meal_name = rootView.findViewById(R.id.txt_meal_name)
        txt_meal_price = rootView.findViewById(R.id.txt_meal_price)
        txt_meal_quantity = rootView.findViewById(R.id.txt_meal_quantity)
        btnCashPayment = rootView.findViewById(R.id.btnCashPayment)
        llpos3 = rootView.findViewById(R.id.llpos3)
        val llSelectedMealButtons: LinearLayout = rootView.findViewById(R.id.llDelOrderType)
        edtSearch = rootView.findViewById(R.id.tvSearchBarcode)
        ordertypeImages = rootView.findViewById(R.id.ordertypeImages)
        searchImg = rootView.findViewById(R.id.searchImg)
        imgScan = rootView.findViewById(R.id.imgscan)
        imgbarcodescan = rootView.findViewById(R.id.imgbarcodescan)
        tvtotal = rootView.findViewById(R.id.tvtotal)
        imgSearchCancel = rootView.findViewById(R.id.imgSearchCancel)
        llDiscountLine = rootView.findViewById(R.id.llDiscountLine)
        llPaymentInfo = rootView.findViewById(R.id.llPaymentInfo)

        llBarcodeScanner = rootView.findViewById(R.id.llBarcodeScanner)
        txtbarcodeTimer = rootView.findViewById(R.id.txtTimer)
        llFlash = rootView.findViewById(R.id.llFlash)
        llFlashMain = rootView.findViewById(R.id.llFlashMain)
        llSingleScan = rootView.findViewById(R.id.llSingleScan)
        llMultiScan = rootView.findViewById(R.id.llMultiScan)

        imgFlash = rootView.findViewById(R.id.imgFlash)
        imgSingleScan = rootView.findViewById(R.id.imgSingleScan)
        imgMultiScan = rootView.findViewById(R.id.imgMultiScan)

        llTimer = rootView.findViewById(R.id.llTimer)
        llTimerIcon = rootView.findViewById(R.id.llTimerIcon)
        llScannerBackIcon = rootView.findViewById(R.id.llScannerBackIcon)
        imgScannerBack = rootView.findViewById(R.id.imgScannerBack)

        fabaddStack = rootView.findViewById(R.id.fabaddStack)





        title = rootView.findViewById(R.id.title)
        address = rootView.findViewById(R.id.address) as TextView
        addressdesc = rootView.findViewById(R.id.addressdesc) as TextView
        phone = rootView.findViewById(R.id.phone) as TextView
        name = rootView.findViewById(R.id.name) as TextView
        lledit = rootView.findViewById(R.id.lledit) as LinearLayout
        lldelete = rootView.findViewById(R.id.lldelete) as LinearLayout
        imgedit = rootView.findViewById(R.id.imgedit) as ImageView
        imgdelete = rootView.findViewById(R.id.imgdelete) as ImageView
        imgCancelTax = rootView.findViewById<ImageView>(R.id.imgCancelTax)
        tvTaxAmount = rootView.findViewById(R.id.tvTaxAmount)
        // The container is taken as the parent of the cancel-tax icon. The cast throws if the
        // layout does not nest the icon directly in a LinearLayout.
        imgContainer = (imgCancelTax!!.getParent() as LinearLayout)
        val llPaymentBox: LinearLayout = rootView.findViewById(R.id.llPaymentBox)
        llAmountBePaidLayout = rootView.findViewById<LinearLayout>(R.id.llAmountBePaidLayout)
        val scaleLayout: LinearLayout = rootView.findViewById(R.id.llscale)
        imgScale = rootView.findViewById(R.id.imgscale)
        btnPayPartial = rootView.findViewById(R.id.btnPartial)
        val btnCompletePartial: Button = rootView.findViewById(R.id.btnCompletePartial)
        val btnBackpartial: Button = rootView.findViewById(R.id.btnbackpartial)
        tvCashPaymentAmountPartial = rootView.findViewById(R.id.editTextNakitTutariPartial)
        tvCashPaymentAmountDecimalPartial =
            rootView.findViewById(R.id.editTextNakitTutariDecimalPartial)
        tvCreditPaymentAmountPartial = rootView.findViewById(R.id.editTextKKartTutariPartial)
        tvCreditPaymentAmountDecimalPartial =
            rootView.findViewById(R.id.editTextKKartTutariDecimalPartial)
        tvTicketPaymentAmountPartial = rootView.findViewById(R.id.editTextYemekFisTutariPartial)
        tvTicketPaymentAmountDecimalPartial =
            rootView.findViewById(R.id.editTextYemekFisTutariDecimalPartial)
        val txtCashSeperatorPartial: TextView = rootView.findViewById(R.id.txtcashseparatorPartial)
        val txtCreditSeperatorPartial: TextView = rootView.findViewById(R.id.txtcreditseparatorPartial)
        val txtTicketSeperatorPartial: TextView = rootView.findViewById(R.id.txtticketseparatorPartial)
        tvTotalPaymentPartial = rootView.findViewById(R.id.tvTotalPaymentPartial)
        tvRemainPaymentPartial = rootView.findViewById(R.id.tvRemainPaymentPartial)
        tvChangePaymentPartial = rootView.findViewById(R.id.tvChangePaymentPartial)

        llMealPlugPartial = rootView.findViewById(R.id.llMealPlugPartial)
        llCashPartial = rootView.findViewById(R.id.llCashPartial)
        llcreditPartial = rootView.findViewById(R.id.llCreditPartial)
        btnCashPaymentPartial = rootView.findViewById(R.id.btnCashPaymentPartial)
        btnCreditPaymentPartial = rootView.findViewById(R.id.btnCreditPaymentPartial)
        btnMealPlugPaymentPartial = rootView.findViewById(R.id.btnMealPlugPartial)
        llpartial = rootView.findViewById(R.id.llpartial)
        partiallistview = rootView.findViewById(R.id.listViewPartial)

        keyboard = rootView.findViewById(R.id.keyboard)
        imggetstack = rootView.findViewById(R.id.imggetstack)
        llgetstack = rootView.findViewById(R.id.llgetstack)

        llTaxLine = rootView.findViewById(R.id.llTaxLine)
        imgCancelTax = rootView.findViewById(R.id.imgCancelTax)
        tvTaxAmount = rootView.findViewById(R.id.tvTaxAmount)


        // The cash fields stay selectable so their text can be highlighted while the system
        // keyboard stays closed.
        tvCashPaymentAmount!!.setTextIsSelectable(true)
        tvCashPaymentAmountDecimal!!.setTextIsSelectable(true)

        // Amounts are typed with the in-app keyboard, not the system one
        tvCashPaymentAmount!!.setShowSoftInputOnFocus(false)
        tvCashPaymentAmountDecimal!!.setShowSoftInputOnFocus(false)



        llPersonCount = rootView.findViewById(R.id.llPersonCount)
        llpersondelete = rootView.findViewById(R.id.llpersondelete)
        llpersonadd = rootView.findViewById(R.id.llpersonadd)

        txtPersonCount = rootView.findViewById(R.id.txtPersonCount)
        imgpersondelete = rootView.findViewById(R.id.imgpersondelete)
        imgpersonadd = rootView.findViewById(R.id.imgpersonadd)
        txtOrderTypeInfo = rootView.findViewById(R.id.txtOrderTypeInfo)
        txtTicketPaymentPartial = rootView.findViewById(R.id.txtTicketPaymentPartial)
        btnIncreasePeopleCount = rootView.findViewById(R.id.btnIncreaseCustomerCount)
        btnDecreasePeopleCount = rootView.findViewById(R.id.btnDecreaseCustomerCount)

        txtTicketPayment = rootView.findViewById(R.id.txtTicketPayment)
        llCashPaymentPartial = rootView.findViewById(R.id.llCashPaymentPartial)
        llCreditPaymentPartial = rootView.findViewById(R.id.llCreditPaymentPartial)
        llTicketPaymentPartial = rootView.findViewById(R.id.llTicketPaymentPartial)

        //endregion


        //region RightKeyboard
        val btnAdd0 = rootView.findViewById<Button>(R.id.btnAdd0)
        // Keys are added in digit order, so buttons holds 0 to 9 at their own indices, and each
        // key uses this fragment's onClick.
        buttons!!.add(btnAdd0)
        btnAdd0.setOnClickListener(this)

        val btnAdd1 = rootView.findViewById<Button>(R.id.btnAdd1)
        btnAdd1.setOnClickListener(this)
        buttons!!.add(btnAdd1)

        val btnAdd2 = rootView.findViewById<Button>(R.id.btnAdd2)
        btnAdd2.setOnClickListener(this)
        buttons!!.add(btnAdd2)

        val btnAdd3 = rootView.findViewById<Button>(R.id.btnAdd3)
        btnAdd3.setOnClickListener(this)
        buttons!!.add(btnAdd3)

        val btnAdd4 = rootView.findViewById<Button>(R.id.btnAdd4)
        btnAdd4.setOnClickListener(this)
        buttons!!.add(btnAdd4)

        val btnAdd5 = rootView.findViewById<Button>(R.id.btnAdd5)
        btnAdd5.setOnClickListener(this)
        buttons!!.add(btnAdd5)

        val btnAdd6 = rootView.findViewById<Button>(R.id.btnAdd6)
        btnAdd6.setOnClickListener(this)
        buttons!!.add(btnAdd6)

        val btnAdd7 = rootView.findViewById<Button>(R.id.btnAdd7)
        btnAdd7.setOnClickListener(this)
        buttons!!.add(btnAdd7)

        val btnAdd8 = rootView.findViewById<Button>(R.id.btnAdd8)
        btnAdd8.setOnClickListener(this)
        buttons!!.add(btnAdd8)

        val btnAdd9 = rootView.findViewById<Button>(R.id.btnAdd9)
        btnAdd9.setOnClickListener(this)
        buttons!!.add(btnAdd9)

        btnDot = rootView.findViewById<Button>(R.id.btnDot)
        btnDot!!.setOnClickListener(this)

        // The special key is not routed to onClick. Its click and long-click listeners are set
        // later in this method.
        btnSpecial = rootView.findViewById<Button>(R.id.btnSpecialNumber)
        // The price of the product currently selected is reset for the new screen.
        AppData.currentSelectedProductPrice = 0.0
        //endregion
        if (!isOrientationLandscape()) {
            // Phone-layout bindings. Every field assigned only in this branch stays unset in
            // landscape and must not be touched there.
            mLayout = rootView.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
            imgBtnBack = rootView.findViewById(R.id.btnBackOrderSummary)
            imgBtnPayment = rootView.findViewById(R.id.btnPayOrderSummary)
            imgup = rootView.findViewById(R.id.imgUp)

            val llListTablet: LinearLayout = rootView.findViewById(R.id.llListTablet)

            llCustomerInfo = rootView.findViewById<RelativeLayout>(R.id.llCustomerInfo)

            llListOrderSummary = rootView.findViewById<RelativeLayout>(R.id.llListOrderSummary)


            llpos4 = rootView.findViewById(R.id.llpos4)

            llAddMealButtonsOS = rootView.findViewById<LinearLayout>(R.id.addMealButtonsOS)

            btnAdd0OS = rootView.findViewById<Button>(R.id.btnAdd0OS)
            btnAdd1OS = rootView.findViewById<Button>(R.id.btnAdd1OS)
            btnAdd2OS = rootView.findViewById<Button>(R.id.btnAdd2OS)
            btnAdd3OS = rootView.findViewById<Button>(R.id.btnAdd3OS)
            btnAdd4OS = rootView.findViewById<Button>(R.id.btnAdd4OS)
            btnAdd5OS = rootView.findViewById<Button>(R.id.btnAdd5OS)
            btnAdd6OS = rootView.findViewById<Button>(R.id.btnAdd6OS)
            btnAdd7OS = rootView.findViewById<Button>(R.id.btnAdd7OS)
            btnAdd8OS = rootView.findViewById<Button>(R.id.btnAdd8OS)
            btnAdd9OS = rootView.findViewById<Button>(R.id.btnAdd9OS)
            btnDotOS = rootView.findViewById<Button>(R.id.btnDotOS)
            btnSpecialOS = rootView.findViewById<Button>(R.id.btnSpecialNumberOS)
            orderSummaryDraggedView = rootView.findViewById<LinearLayout>(R.id.orderSummaryDraggedView)
            transition_screen_ll = rootView.findViewById<LinearLayout>(R.id.transition_screen_ll)
            llbtnFastPay = rootView.findViewById(R.id.llbtnFastPay)
            btnFastPay = rootView.findViewById(R.id.btnFastPay)
            btnThreeDots = rootView.findViewById(R.id.llthreedots)
            llGuestNumber = rootView.findViewById(R.id.llGuestNumber)
            llTotalPayment = rootView.findViewById(R.id.llTotalPayment)
            btnbackPaymentScreen = rootView.findViewById<Button>(R.id.btnback)
            llCashPayment = rootView.findViewById<LinearLayout>(R.id.llCashPayment)
            llCreditPayment = rootView.findViewById<LinearLayout>(R.id.llCreditPayment)
            llTicketPayment = rootView.findViewById<LinearLayout>(R.id.llTicketPayment)
            btnCancelOrderSummary = rootView.findViewById<Button>(R.id.btnvzg)
            btnOrderComplete = rootView.findViewById<Button>(R.id.btnOrderComplete)

            llchanges = rootView.findViewById(R.id.llchanges)
            llconfirmbtns = rootView.findViewById(R.id.llconfirmbtns)

        } else {
            // Big-layout bindings. The print buttons and llpos2 exist only here.
            btn_print = rootView.findViewById(R.id.btn_print)
            btn_print_kitchen = rootView.findViewById(R.id.btn_print_kitchen)
            llpos2 = rootView.findViewById<RelativeLayout?>(R.id.llpos2)

            val llCashInput: LinearLayout = rootView.findViewById(R.id.llinputcash)
            val llCreditInput: LinearLayout = rootView.findViewById(R.id.llinputcredit)
            val llTicketInput: LinearLayout = rootView.findViewById(R.id.llinputticket)
            val llCashPayment2: LinearLayout = rootView.findViewById(R.id.llinputcashPartial)
            val llCreditPayment2: LinearLayout = rootView.findViewById(R.id.llinputcreditPartial)
            val llTicketPayment2: LinearLayout = rootView.findViewById(R.id.llinputticketPartial)
            val llCustomer: LinearLayout = rootView.findViewById(R.id.llCustomer)
            val llProducts: LinearLayout = rootView.findViewById(R.id.llProducts)

            btnCancelOrderSummary = rootView.findViewById<Button?>(R.id.btnCancelOrderSummary)
            btnOrderComplete = rootView.findViewById<Button?>(R.id.btnOrderComplete)

            btn_print!!.setOnClickListener(
                QuickOrderFragmentClickListener(
                    this,
                    0
                )
            )

            btn_print_kitchen!!.setOnClickListener(
                QuickOrderFragmentClickListener(
                    this,
                    16
                )
            )
        }

        rootView.setOnKeyListener(
            ReportFragmentExternalSyntheticLambda0(
                this,
                3
            )
        )

        // initOperations runs after every view is bound and before the listeners below are
        // attached, so the text it resets does not reach the payment text watchers.
        initOperations()

        imgCancelTax!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                7
            )
        )

        // The five summary actions share QuickOrderFragmentSummaryClickListener, told apart by the
        // index passed with this fragment.
        btnSaleTax!!.setOnClickListener(QuickOrderFragmentSummaryClickListener(this, 0))
        lledit!!.setOnClickListener(QuickOrderFragmentSummaryClickListener(this, 1))
        imgedit!!.setOnClickListener(QuickOrderFragmentSummaryClickListener(this, 2))
        lldelete!!.setOnClickListener(QuickOrderFragmentSummaryClickListener(this, 3))
        imgdelete!!.setOnClickListener(QuickOrderFragmentSummaryClickListener(this, 4))
        imgBtnChangeView!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                11
            )
        )
        llgetstack!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                22
            )
        )
        imggetstack!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                29
            )
        )
        fabaddStack!!.setOnClickListener(
            QuickOrderClickListener(
                this,
                9
            )
        )
        imgScale!!.setOnClickListener(
            QuickOrderClickListener(
                this,
                18
            )
        )
        imgcourier!!.setOnClickListener(QuickOrderFragmentClickListener(this, 3))
        llimgcourier!!.setOnClickListener(QuickOrderFragmentClickListener(this, 6))
        txtKurye!!.setOnClickListener(QuickOrderFragmentClickListener(this, 7))
        llSingleScan!!.setOnClickListener(QuickOrderFragmentClickListener(this, 8))
        llMultiScan!!.setOnClickListener(QuickOrderFragmentClickListener(this, 9))
        llFlash!!.setOnClickListener(QuickOrderFragmentClickListener(this, 10))
        llFlashMain!!.setOnClickListener(QuickOrderFragmentClickListener(this, 11))
        llScannerBackIcon!!.setOnClickListener(QuickOrderFragmentClickListener(this, 12))
        imgScannerBack!!.setOnClickListener(QuickOrderFragmentClickListener(this, 13))
        llTimer!!.setOnClickListener(QuickOrderFragmentClickListener(this, 14))
        llTimerIcon!!.setOnClickListener(QuickOrderFragmentClickListener(this, 15))
        txtbarcodeTimer!!.setOnClickListener(QuickOrderFragmentClickListener(this, 17))
        // The timer label starts from the stored scanner timer value.
        txtbarcodeTimer!!.setText(AppData.barcodeTimer.toString())
        imgFlash!!.setOnClickListener(QuickOrderFragmentClickListener(this, 18))
        imgSingleScan!!.setOnClickListener(QuickOrderFragmentClickListener(this, 19))
        imgMultiScan!!.setOnClickListener(QuickOrderFragmentClickListener(this, 20))
        // mListener is assigned here, after initOperations, before the scanner controls are wired.
        mListener = QuickOrderFragmentScannerListener(this)
        llScannerBack!!.setOnClickListener(QuickOrderFragmentClickListener(this, 21))
        imgbarcodescan!!.setOnClickListener(QuickOrderFragmentClickListener(this, 22))
        imgScan!!.setOnClickListener(QuickOrderFragmentClickListener(this, 23))
        searchImg!!.setOnClickListener(QuickOrderFragmentClickListener(this, 24))
        llpersonadd!!.setOnClickListener(QuickOrderFragmentClickListener(this, 25))
        llpersondelete!!.setOnClickListener(QuickOrderFragmentClickListener(this, 26))
        imgpersonadd!!.setOnClickListener(QuickOrderFragmentClickListener(this, 27))
        imgpersondelete!!.setOnClickListener(QuickOrderFragmentClickListener(this, 28))
        llpaket1!!.setOnClickListener(QuickOrderFragmentClickListener(this, 29))
        llpaket2!!.setOnClickListener(QuickOrderFragmentLambda37(this, 0))
        llpaket3!!.setOnClickListener(QuickOrderFragmentLambda37(this, 1))
        paket1!!.setOnClickListener(QuickOrderFragmentLambda37(this, 2))
        paket2!!.setOnClickListener(QuickOrderFragmentLambda37(this, 3))
        paket3!!.setOnClickListener(QuickOrderFragmentLambda37(this, 4))
        imgSearchCancel!!.setOnClickListener(QuickOrderFragmentLambda37(this, 5))
        // Typing in the search box is handled by QuickOrderFragmentSearchTextWatcher.
        edtSearch!!.addTextChangedListener(QuickOrderFragmentSearchTextWatcher(this))
        tvCashPaymentAmountDecimal!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                6
            )
        )
        tvCashPaymentAmount!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                8
            )
        )



        // Focus on each full-payment whole-part field and on the cash fractional field is handled
        // by QuickOrderFragmentExternalSyntheticLambda46, using index 0 to 3.
        tvCashPaymentAmount!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                0
            )
        )
        tvCreditPaymentAmount!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                1
            )
        )
        tvTicketPaymentAmount!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                2
            )
        )
        // Text watchers on all six full-payment fields are attached from here on. Later setText
        // calls, such as those from splitValues or cleanOrder, reach them.
        tvCashPaymentAmount!!.addTextChangedListener(QuickOrderTextWatcher(this, 0))

        tvCashPaymentAmountDecimal!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                3
            )
        )
        tvCashPaymentAmountDecimal!!.addTextChangedListener(QuickOrderTextWatcher(this, 11))

        tvCreditPaymentAmount!!.addTextChangedListener(QuickOrderTextWatcher(this, 1))
        tvCreditPaymentAmountDecimal!!.addTextChangedListener(QuickOrderTextWatcher(this, 2))
        tvTicketPaymentAmount!!.addTextChangedListener(QuickOrderTextWatcher(this, 3))
        tvTicketPaymentAmountDecimal!!.addTextChangedListener(QuickOrderTextWatcher(this, 4))


        // The partial fields get their own focus listeners and watchers, with indices 4 to 6 for
        // focus and 5 to 10 for text.
        tvCashPaymentAmountPartial!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                4
            )
        )
        tvCreditPaymentAmountPartial!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                5
            )
        )
        tvTicketPaymentAmountPartial!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                6
            )
        )
        tvCashPaymentAmountPartial!!.addTextChangedListener(QuickOrderTextWatcher(this, 5))

        tvCashPaymentAmountDecimalPartial!!.addTextChangedListener(QuickOrderTextWatcher(this, 6))

        tvCreditPaymentAmountPartial!!.addTextChangedListener(QuickOrderTextWatcher(this, 7))

        tvCreditPaymentAmountDecimalPartial!!.addTextChangedListener(QuickOrderTextWatcher(this, 8))

        tvTicketPaymentAmountPartial!!.addTextChangedListener(QuickOrderTextWatcher(this, 9))

        tvTicketPaymentAmountDecimalPartial!!.addTextChangedListener(QuickOrderTextWatcher(this, 10))

        btnMealPlugPaymentPartial!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                9
            )
        )
        btnCreditPaymentPartial!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                10
            )
        )
        btnCashPaymentPartial!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                12
            )
        )
        btnOrderComplete!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                13
            )
        )
        btnCancelOrderSummary!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                14
            )
        )
        btnDiscount!!.setOnClickListener(QuickOrderFragmentLambda37(this, 15))
        btnCompleteOrder!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                16
            )
        )
        btnIncreasePeopleCount!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                17
            )
        )
        btnDecreasePeopleCount!!.setOnClickListener(
            QuickOrderFragmentLambda37(
                this,
                18
            )
        )

        btnMealPlugPayment!!.setOnClickListener(QuickOrderFragmentLambda37(this, 19))
        btnCreditPayment!!.setOnClickListener(QuickOrderFragmentLambda37(this, 20))
        llCash!!.setOnClickListener(QuickOrderFragmentLambda37(this, 21))
        llcredit!!.setOnClickListener(QuickOrderFragmentLambda37(this, 23))
        llMealPlug!!.setOnClickListener(QuickOrderFragmentLambda37(this, 24))
        // Long presses on the meal-ticket controls, full and partial, go to
        // QuickOrderFragmentLongClickListener with indices 1 to 4.
        llMealPlug!!.setOnLongClickListener(
            QuickOrderFragmentLongClickListener(
                this,
                1
            )
        )
        llMealPlugPartial!!.setOnLongClickListener(
            QuickOrderFragmentLongClickListener(
                this,
                2
            )
        )
        btnMealPlugPaymentPartial!!.setOnLongClickListener(
            QuickOrderFragmentLongClickListener(
                this,
                3
            )
        )
        btnMealPlugPayment!!.setOnLongClickListener(
            QuickOrderFragmentLongClickListener(
                this,
                4
            )
        )
        btnCashPayment!!.setOnClickListener(QuickOrderFragmentLambda37(this, 25))
        btnPayPartial!!.setOnClickListener(QuickOrderFragmentLambda37(this, 26))
        btnBackpartial.setOnClickListener(QuickOrderFragmentLambda37(this, 27))
        btnCompletePartial.setOnClickListener(QuickOrderFragmentLambda37(this, 28))
        btnCancel!!.setOnClickListener(QuickOrderClickListener(this, 0))
        btnSpecial!!.setOnClickListener(QuickOrderClickListener(this, 1))
        btnSpecial!!.setOnLongClickListener(
            QuickOrderFragmentLongClickListener(
                this,
                5
            )
        )

        if (isOrientationLandscape()) {
            // The add-money button gets a listener only in landscape.
            btnaddMoney!!.setOnClickListener(QuickOrderClickListener(this, 2))
        }
        llCashPaymentPartial!!.setOnClickListener(
            QuickOrderClickListener(
                this,
                3
            )
        )
        llCreditPaymentPartial!!.setOnClickListener(
            QuickOrderClickListener(
                this,
                4
            )
        )
        llTicketPaymentPartial!!.setOnClickListener(
            QuickOrderClickListener(
                this,
                5
            )
        )
        // The online-options button has both a touch listener and a click listener.
        fbtnOnlineOptions!!.setOnTouchListener(ReportFragmentTouchListener(this, 1))
        fbtnOnlineOptions!!.setOnClickListener(QuickOrderClickListener(this, 6))
        // Phone-only payment rows, panel and buttons are wired here, matching the phone-only
        // bindings above.
        if (!isOrientationLandscape()) {
            llCashPayment!!.setOnClickListener(QuickOrderClickListener(this, 7))
            llpos4!!.setOnClickListener(QuickOrderClickListener(this, 8))
            llCreditPayment!!.setOnClickListener(
                QuickOrderClickListener(
                    this,
                    10
                )
            )
            llTicketPayment!!.setOnClickListener(
                QuickOrderClickListener(
                    this,
                    11
                )
            )

            // The header is laid out once before any row visibility changes, so its weights match
            // the current state from the start.
            createTabletPaymentScreenTop()

            mLayout.addPanelSlideListener(QuickOrderFragmentPanelSlideListener(this))
            btnFastPay!!.setOnClickListener(
                QuickOrderClickListener(
                    this,
                    12
                )
            )
            llbtnFastPay!!.setOnClickListener(
                QuickOrderClickListener(
                    this,
                    13
                )
            )
            btnThreeDots!!.setOnClickListener(
                QuickOrderClickListener(
                    this,
                    14
                )
            )

            btnbackPaymentScreen!!.setOnClickListener(
                QuickOrderClickListener(
                    this,
                    15
                )
            )
            imgBtnPayment!!.setOnClickListener(
                QuickOrderClickListener(
                    this,
                    16
                )
            )
            imgBtnBack!!.setOnClickListener(QuickOrderClickListener(this, 17))
            // Each second-pad key is handed its main-pad counterpart, so both pads reach the same
            // cart actions.
            btnAdd0OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd0,
                    0
                )
            )
            btnAdd1OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd1,
                    9
                )
            )
            btnAdd2OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd2,
                    1
                )
            )
            btnAdd3OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd3,
                    2
                )
            )
            btnAdd4OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd4,
                    3
                )
            )
            btnAdd5OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd5,
                    4
                )
            )
            btnAdd6OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd6,
                    5
                )
            )
            btnAdd7OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd7,
                    6
                )
            )
            btnAdd8OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd8,
                    7
                )
            )
            btnAdd9OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd9,
                    8
                )
            )

            btnDotOS!!.setOnClickListener(QuickOrderFragmentClickListener(this, 1))
            btnSpecialOS!!.setOnClickListener(QuickOrderFragmentClickListener(this, 2))
            btnSpecialOS!!.setOnLongClickListener(
                QuickOrderFragmentLongClickListener(
                    this,
                    0
                )
            )
        }
        // The review and subscription dialogs are checked at most once while AppData keeps the
        // flag set.
        if (!AppData.hasShownSubscriptionWarning) {
            checkReview()
            AppData.hasShownSubscriptionWarning = true
        }

        // Runs last, so that a stored order is loaded into a screen whose views and listeners are
        // all in place.
        initiliazeOrder()
        return rootView
    }

    override fun onDataChanged(data: String?) {
        // Scale readings shorter than five characters are logged and ignored, and scaleamount
        // keeps its previous value.
        if (data == null || data.length < 5) {
            log.info("Received string is too short: '{}'", data)
            return
        }
        // Remove all except digits and dot
        val receivedString: String = data.replace("[^\\d.]".toRegex(), "")

        // Only the first five remaining characters are checked against one digit, any character,
        // and three digits. "W 1.745 kg" becomes "1.745" and is stored. "12.345" gives "12.34",
        // which does not match. "0.5kg" gives "0.5", which is too short.
        if (receivedString.length >= 5) {
            val firstFiveDigits: String = receivedString.substring(0, 5)
            val regex = "\\d{1}.\\d{3}" // Matches e.g. "1.745"

            // Check if the string matches the "1.745" pattern
            if (firstFiveDigits.replace(" ", "").length == 5) {
                val pattern: Pattern = Pattern.compile(regex)
                if (pattern.matcher(firstFiveDigits).matches()) {
                    scaleamount = firstFiveDigits
                }
            }
        }
    }

    override fun onDataChangedForPrinterPermission(printerName: String) {
        // The printer observer callback runs the print again through USBPrinter once permission
        // for that printer has been granted.
        USBPrinter.printAfterPermissionGranted(activity, printerName)
    }

    override fun onDataChangedFromCloudSync(id: Long, tableName: String) {
        logger.method("onDataChangedFromCloudSync", "Siparis Verildi.", false)
        // Only a synced change to the orders table with the id being edited raises the warning
        // dialog.
        if (tableName == Constants.TableName.ORDER.description && id == updatedOrderId) {
            val builder = AlertDialog.Builder(
                activity, R.style.AlertDialogTheme
            )
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_1button, null)
            //Setting the View of the builder to this custom layout
            builder.setView(view)
            val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
            val confirmButton = view.findViewById<Button>(R.id.confirm_button)

            confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
            txtMessage.text = LoginActivity.getStringResources()
                .getString(R.string.sameitemoperationerror)

            //finally creating the alert dialog and displaying it
            val dialog = builder.create()
            // The dialog cannot be cancelled, so only the OK button, which vibrates and dismisses,
            // closes it.
            dialog.setCancelable(false)
            confirmButton.setOnClickListener {
                Util.vibrateTouch()
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun onDestroy() {
        log.info("QuickOrderFragment-> onDestroy Start")
        super.onDestroy()
        // Leaving an order update empties the shared cart, clears the order type and customer, and
        // returns the action type to QUICK_ORDER.
        if (order_action_type == Constants.OrderActionType.UPDATE.code || order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
            AppData.ORDER_CART_ITEM_LIST.clear()
            cleanOrderType()
            cleanCustomerInfos()
            AppData.reverseListOrGrid = false
            if (quickOrderSummaryAdapter != null) {
                quickOrderSummaryAdapter!!.notifyDataSetChanged()
            }
            order_action_type = Constants.OrderActionType.QUICK_ORDER.code
        } else if ((order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code) || (order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code)) {
            order_action_type = Constants.OrderActionType.QUICK_ORDER.code
        }
        log.info("AppData.orderStartedTime =0 onDestroy")
        AppData.orderStartedTime = 0
        AppData.orderCompletedTime = 0
        AppData.statcurrentOrderTime = 0

        if (imgSearchCancel != null)
            imgSearchCancel!!.performClick()
        if (mPreview != null)
            mPreview!!.release()

        // The scale helper is unbound, its pending messages dropped, and the shared slot set to
        // null, so the next onCreate or onStart builds a new one.
        if (AppData.scaleHelper != null) {
            AppData.scaleHelper.unBind()
            AppData.scaleHelper.handler.removeCallbacksAndMessages(null)
            AppData.scaleHelper = null
        }
    }

    override fun onDestroyView() {
        log.info("QuickOrderFragment-> onDestroyView")
        super.onDestroyView()
        // The shared cart is cleared whenever this view goes away, together with the order type
        // icons and the customer.
        AppData.ORDER_CART_ITEM_LIST.clear()
        cleanOrderType()
        cleanCustomerInfos()
        if (quickOrderSummaryAdapter != null) {
            quickOrderSummaryAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        // The connectivity observer is removed here and added again in onResume, so title colour
        // updates come only while the screen is resumed.
        AppData.mInternetConnectionObservers.remove(this)
        if (mPreview != null && mPreview!!.mCameraSource != null) {
            mPreview!!.mCameraSource!!.stop()
        }
        log.info("AppData.orderStartedTime =0 onPause")
        AppData.orderStartedTime = 0
        AppData.orderCompletedTime = 0
        AppData.statcurrentOrderTime = 0
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //Check for camera permission
        if (requestCode == 101) {
            // An empty result, as returned when the request is interrupted, counts as not granted.
            var allGranted = grantResults.isNotEmpty()
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                    break
                }
            }

            //We have the permission
            if (allGranted) {
                proceedAfterPermission()
                startCameraSource()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                val dlgAlert = AlertDialog.Builder(activity)
                dlgAlert.setTitle(LoginActivity.getStringResources().getString(R.string.grant_permission))
                dlgAlert.setMessage(LoginActivity.getStringResources().getString(R.string.permission_camera))
                dlgAlert.setPositiveButton(R.string.grant) { _, _ ->
                    Util.vibrateTouch()
                    Util.requestPermission(activity)
                }
                dlgAlert.setNegativeButton(R.string.cancel) { _, _ ->
                    Util.vibrateTouch()
                    mListener!!.itemBarcodeScanFragment()
                }
                dlgAlert.show()
            }
        }
    }

    override fun onResume() {
        // Added before super.onResume and only if absent, so repeated resumes do not register the
        // fragment twice.
        AppData.mInternetConnectionObservers.apply {
            if (!this.contains(this@QuickOrderFragment)) {
                this.add(this@QuickOrderFragment)
            }
        }
        super.onResume()

        // Only the two play-store build flavors check the premium review state on resume.
        if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.description) || BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
            val reviewActivity = reviewHelper.activity
            val reviewSettings = reviewHelper.settingsService as SettingsServiceImpl
            // Integer.valueOf throws when PREMIUM_REVIEW_STATE is missing or not a number.
            val reviewState: Int? = Integer.valueOf(reviewSettings.getValue("PREMIUM_REVIEW_STATE"))
            if (reviewState == 0) {
                if (ReviewHelper.getInstance(reviewActivity.applicationContext).sharedPreferences
                        .getBoolean("PREMIUM_START_STATE", false)
                ) {
                    val editor = ReviewHelper.getInstance(reviewActivity.applicationContext).editor
                    editor.putBoolean("PREMIUM_START_STATE", false)
                    editor.apply()
                    // The stored control time must parse as a long. The elapsed time since it
                    // decides between a premium grant and a plain review record.
                    val controlTime = reviewSettings.getValue("IS_PREMIUM_OBTAINED_CONTROL_TIME").toLong()
                    val elapsed = System.currentTimeMillis() - controlTime
                    // Premium is granted only when the user came back between 25 seconds and 10 minutes later
                    if (elapsed in 25000L..600000L) {
                        reviewSettings.insertOrUpdate("PREMIUM_IS_STATE", "1")
                        reviewSettings.insertOrUpdate("PREMIUM_REVIEW_STATE", "1")
                        reviewSettings.insertOrUpdate("PREMIUM_START_TIME", System.currentTimeMillis().toString())
                        Toast.makeText(
                            reviewActivity.applicationContext,
                            reviewActivity.getString(R.string.premium_start_message), Toast.LENGTH_LONG
                        ).show()
                        val bundle = Bundle()
                        bundle.putBoolean("state", true)
                        FirebaseAnalytics.getInstance(reviewActivity.applicationContext)
                            .logEvent("premium_active", bundle)
                        // A premium grant raises the gift order limit by 100, both in settings and
                        // in the in-memory constant.
                        val newLimit = Constants.ORDERSIZELIMITGIFT + 100L
                        reviewSettings.insertOrUpdate("ORDERSIZELIMITGIFT", newLimit.toString())
                        Constants.ORDERSIZELIMITGIFT = newLimit.toInt()
                    } else {
                        reviewSettings.insertOrUpdate("REVIEW_STATE", "1")
                        val bundle = Bundle()
                        bundle.putBoolean("state", false)
                        FirebaseAnalytics.getInstance(reviewActivity.applicationContext)
                            .logEvent("no_comment", bundle)
                    }
                }
            }
        }
        if (AppData.isScaleEnabled) {
            AppData.scaleHelper.init()
        }
        // On the first scale setup, a SerialUsbService that is already running is unbound, and the
        // first-init flag and the last reading are cleared.
        if (AppData.isScaleFirstInit) {
            log.info("Scale is in First init")
            val localRunning = requireContext()
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningServices = localRunning
                .getRunningServices(Integer.MAX_VALUE)
            for (service in runningServices) {
                if (SerialUsbService::class.java.name == service.service.className) {
                    log.info("SerialUsbService is running so UNBINDED")
                    AppData.scaleHelper.unBind()
                    AppData.isScaleFirstInit = false
                    scaleamount = ""
                    break
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing the bundle after super has written to it discards everything it saved, so a
        // recreated fragment receives an empty state.
        outState.clear()
    }

    /**
     * Called when a barcode is detected.
     */
    override fun onScanned(barcode: Barcode) {
        // The detector reports off the main thread, and barcodeScanInsert touches the cart and
        // shows toasts, so the work is posted to the UI thread. It is skipped when the fragment is
        // detached.
        if (mListener != null) {
            if (activity != null) {
                requireActivity()!!.runOnUiThread(Runnable { barcodeScanInsert(barcode) })
            }
        }
    }

    /**
     * Called when multiple barcodes are detected.
     */
    override fun onScannedMultiple(barcodes: List<Barcode?>?) {
        if (mListener != null) {
            if (activity != null) {
                requireActivity()!!.runOnUiThread(Runnable {
                    barcodeScanInsertMultiple(
                        barcodes
                    )
                })
            }
        }
    }

    override fun onStart() {
        // When the scale is enabled, a helper that onDestroy set to null is rebuilt, and this
        // fragment is appended to mScaleObserver again, before the helper is initialised.
        super.onStart()
        if (AppData.isScaleEnabled) {
            log.info("Scale is ScaleEnabled")
            if (AppData.scaleHelper == null) {
                log.info("scaleHelper is NULL")
                AppData.scaleHelper = ScaleHelper(activity)
                UsbPermissionReceiver(requireActivity())
                AppData.mScaleObserver.add(this)
            } else {
                log.info("scaleHelper is NOT NULL")
            }

            AppData.scaleHelper.init()
        }
    }

    override fun onStop() {
        super.onStop()
        // The scale helper is unbound whenever the fragment stops with the scale enabled. onStart
        // initialises it again.
        if (AppData.isScaleEnabled) {
            log.info("isScaleEnabled -> scaleHelper.unBind() ")
            AppData.scaleHelper.unBind()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Puts the category adapter on the pager using the child fragment manager and links the
        // sliding tabs with a white indicator. Any failure is shown and logged instead of crashing
        // the view.
        try {
            mViewPager = view.findViewById(R.id.viewpager1)
            val pagerAdapter = OrderProductsPagerAdapter(childFragmentManager)
            adapter = pagerAdapter
            mViewPager.adapter = pagerAdapter
            val slidingTabLayout = view.findViewById<SlidingTabLayout>(R.id.sliding_tabs1)
            slidingTabLayout.setViewPager(mViewPager)
            slidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
                override fun getIndicatorColor(position: Int): Int = Color.WHITE
            })
            mViewPager.addOnPageChangeListener(ViewPager.SimpleOnPageChangeListener())
        } catch (e: Throwable) {
            val message = "onViewCreated error. " + Util.getErrorAndShowMsg(e, activity)
            log.error(message)
        }
    }

    fun openCustomOrDefaultKeyboard() {
        // With the in-app pad, the system keyboard is closed first and the phone layout hides its
        // confirm, change and amount rows to make room.
        if (AppData.useDefaultAndroidKeyboard == false) {
            closeKeyboard(requireActivity())
            keyboard.visibility = View.VISIBLE
            if (isOrientationLandscape() == false) {
                llconfirmbtns.visibility = View.GONE
                llchanges.visibility = View.GONE
            }
            if (isOrientationLandscape() == false) {
                llAmountBePaidLayout.visibility = View.GONE
            }
        } else {
            val activity = requireActivity()
            val inputMethodManager =
                activity.getSystemService("input_method") as InputMethodManager
            // toggleSoftInput toggles the keyboard, so it is called only when the keyboard is not
            // already visible. Otherwise the call would close it.
            if (KeyboardVisibilityEvent.isKeyboardVisible(requireActivity()) == false) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            }
        }
    }

    fun openPocketOrderScreen() {
        log.info("QuickOrderFragment-> openPocketOrderScreen")
        // The phone branch shows the panel with the small blue border and makes room in the
        // summary. Landscape only shows the panel and sets the tag.
        if (isOrientationLandscape() == false) {
            controlViewPagerElements()

            if (isOrientationLandscape() == false) {
                llCustomerInfoGone.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox, MainApplication.appContext.getTheme()
                )
            } else {
                llCustomerInfoGone.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()
                )
            }

            llCustomerInfoGone.visibility = View.VISIBLE
            llCustomerInfoGone.tag = "Open"
            createLeftSideOrderSummary()
        } else {
            controlViewPagerElements()
            llCustomerInfoGone.visibility = View.VISIBLE
            llCustomerInfoGone.tag = "Open"
        }
    }

    fun printManual(orderSize: Int?) {
        // Starts a manual print on a background thread when printing is allowed. Otherwise it
        // shows a toast about the order size limit.
        log.info("QuickOrderFragment-> printManual *run")
        var isThereActiveSubscription: Boolean
        // The BUPOS and REPOS flavor descriptions skip the subscription check and always allow
        // printing. If the subscription service throws, that counts as no subscription.
        if ("reposPlay" != Constants.FlavorType.BUPOS.description && "reposPlay" != Constants.FlavorType.REPOS.description) {
            isThereActiveSubscription = try {
                SubscriptionManagementService().isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.code)
            } catch (e: Throwable) {
                log.error("checkSubState -> Subscription service error", e)
                false
            }
            //If print order is disabled check user remain order count
            if ((AppData.printerTypeCash != "Ethernet Printer_Cash" && AppData.printerTypeKitchen != "Ethernet Printer_Kitchen"
                        && AppData.printerTypeCash != "Bluetooth Printer_Cash" && AppData.printerTypeKitchen != "Bluetooth_Printer_Kitchen"
                        && AppData.printerTypeCash != "USB Printer_Cash" && AppData.printerTypeKitchen != "USB Printer_Kitchen")
                || ((settingsService as SettingsServiceImpl).orderCount <= Constants.ORDERSIZELIMITPLAYSTORE)
            ) {
                // Printing is allowed without a subscription when neither printer is an Ethernet,
                // Bluetooth or USB type, or while the order count is within the play-store limit.
                isThereActiveSubscription = true
            }
        } else {
            isThereActiveSubscription = true
        }
        if (isThereActiveSubscription) {
            // For order type 1 with a customer set, a PocketOrder is built from snapshots of the
            // customer and address with -1 history ids and handed to the print.
            if(AppData.orderType == 1 && AppData.customer!=null){
                val pocketOrder=PocketOrder()
               val customerHistory=CustomerHistory(-1,AppData.customer.id,AppData.customer.name,AppData.customer.phone,AppData.customer.email,AppData.customer.note,
                    AppData.customer.countryCode,AppData.customer.uid)
                val customerAddressHistory=CustomerHistory.CustomerAddressHistory(-1,
                    -1,AppData.customerAddress.id,AppData.customerAddress.customerId,AppData.customerAddress.phone,AppData.customerAddress.addressType,
                    AppData.customerAddress.addressTitle,AppData.customerAddress.address,AppData.customerAddress.addressDescription,AppData.customerAddress.countryCode
                    )
                pocketOrder.customerHistory=customerHistory
                pocketOrder.customerAddressHistory=customerAddressHistory
                // Each getOrderData call reruns calculateTaxAmount and the tax views on the UI
                // thread before the work leaves it.
                pocketOrder.messenger=getOrderData().courier
                pocketOrder.customerHistoryId=(customerService as CustomerServiceImpl).getMaxCustomerHistroyId(AppData.customer.id)
                pocketOrder.selectedPhone=1
                pocketOrder.selectedAddress=1
                pocketOrder.messenger=getOrderData().courier
                pocketOrder.orderId=order.id
                pocketOrder.courierid=AppData.courierid
                val activity: FragmentActivity = requireActivity()
                val data = getOrderData()
                // The interactor comes back from the presenter's zzb field and is injected before
                // the print is queued.
                val interactor = quickOrderPresenter.zzb as QuickOrderInteractor
                interactor.inject()
                // The print order is created on a single background thread
                val service: ExecutorService = Executors.newSingleThreadExecutor()
                // shutdown after submit lets the queued print finish and then ends the single
                // worker thread.
                service.submit(Runnable { interactor.createPrintOrder(activity, data, orderSize, pocketOrder) })
                service.shutdown()
            }else{
                val activity: FragmentActivity = requireActivity()
                val data = getOrderData()
                val interactor = quickOrderPresenter.zzb as QuickOrderInteractor
                interactor.inject()
                val service: ExecutorService = Executors.newSingleThreadExecutor()
                service.submit(Runnable { interactor.createPrintOrder(activity, data, orderSize, null) })
                service.shutdown()
            }

        } else {
            // OLD_SUB chooses between the ended-subscription message and the plain order size
            // alert.
            if ((settingsService as SettingsServiceImpl).getValue("OLD_SUB") == "true") {
                Toast.makeText(requireContext(), R.string.ordersizealertendedsub, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), R.string.ordersizealert, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun proceedAfterPermission() {
        // Builds the barcode camera source. Autofocus needs both the camera and the autofocus
        // features, and the torch follows useFlash.
        val activity = requireActivity()
        val packageManager = activity.packageManager
        var autoFocus = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
        autoFocus = autoFocus && packageManager
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)
        val useFlash = useFlash

        log.info("createCameraSource:")
        val context = activity

        //  A barcode detector is created to track barcodes.
        // The supported barcode formats can also be set here.
        val barcodeDetector = BarcodeDetector.Builder(context).build()
        val barcodeFactory = BarcodeTrackerFactory(mGraphicOverlay, this)
        barcodeDetector.setProcessor(
            MultiProcessor.Builder(barcodeFactory).build()
        )

        //Check if the required native libraries are currently available.
        if (!barcodeDetector.isOperational) {
            log.info("Detector dependencies are not yet available.")
            // Check for low storage, which keeps the detector from becoming operational.
            val filter = IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)
            // From API level 34 a receiver registration must state whether it is exported. Passing
            // a null receiver only returns the current low-storage sticky intent, and a non-null
            // intent means storage is low.
            val hasLowStorage = (if (Build.VERSION.SDK_INT > 33) {
                requireActivity().registerReceiver(null, filter, Context.RECEIVER_EXPORTED)
            } else {
                requireActivity().registerReceiver(null, filter)
            }) != null

            if (hasLowStorage) {
                requireActivity().runOnUiThread {
                    Toast.makeText(requireActivity(), getString(R.string.low_storage_error), Toast.LENGTH_LONG).show()
                }
                log.info(getString(R.string.low_storage_error))
            }
        }


        // The back camera with a requested preview of 1600 by 1024 at 1 frame per second,
        // continuous-picture focus when autofocus is available, and torch mode when the flash is
        // on.
        mCameraSource = CameraSource.Builder(activity, barcodeDetector)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setRequestedPreviewSize(1600, 1024)
            .setRequestedFps(1f)
            .setFocusMode(if (autoFocus) Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE else null)
            .setFlashMode(if (useFlash) Camera.Parameters.FLASH_MODE_TORCH else null)
            .build()
    }

    @SuppressLint("SetTextI18n")
    fun refreshOrderInfo(orderCartItem: OrderCartItem) {
        if (order_action_type == Constants.OrderActionType.QUICK_ORDER.code) {
            fabaddStack.visibility = View.VISIBLE
        }
        btnCompleteOrder.isEnabled = true
        btnCompleteOrder.alpha = 1.0f
        if (!isOrientationLandscape()) {
            btnFastPay.isEnabled = true
            btnFastPay.alpha = 1.0f
        }
        if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == Constants.OrderActionType.TABLE_UPDATE.code || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
            btnOrderComplete.isEnabled = true
            btnOrderComplete.alpha = 1.0f

            if (!isOrientationLandscape()) {
                imgBtnPayment.isEnabled = true
                imgBtnPayment.alpha = 1.0f
            }
        }

        if (AppData.orderType != Constants.OrderType.POCKET_ORDER.code) {
            if (AppData.ORDER_CART_ITEM_LIST.size != 0) {
                btnPayPartial.alpha = 1.0f
                btnPayPartial.isEnabled = true
            } else {
                btnPayPartial.alpha = 0.5f
                btnPayPartial.isEnabled = false
            }
        } else {
            btnPayPartial.alpha = 0.5f
            btnPayPartial.isEnabled = false
        }
        if (order_action_type != Constants.OrderActionType.QUICK_ORDER.code) {
            btnPayPartial.alpha = 0.5f
            btnPayPartial.isEnabled = false
        }

        var disableAllBtn = 1
        if (isOrientationLandscape()) {
            llx.clearFocus()
        }
        // Tax is computed from the current price before any label that includes it is written.
        calculateTaxAmount(AppData.price)
        tvtotal.text = "(" + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " + Util.formatPriceWithCurrencySymbol(
            AppData.price
        ) + ")"
        tvTotalAccount.text = (LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " + Util.formatPriceWithCurrencySymbol(
            AppData.price - AppData.discountAmount + AppData.taxAmount
        ))
        tvMidSum.text = LoginActivity.getStringResources().getString(R.string.Total) + " : " + Util.formatPriceWithCurrencySymbol(
            AppData.price
        )

        tvDiscount.text = LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " " + Util.formatPriceWithCurrencySymbol(
            AppData.discountAmount
        )
        if (AppData.saleTax != null) {
            calculateTaxAmount(AppData.price)
            tvTaxAmount.text = (AppData.saleTax!!.name + "(%"
                    + (AppData.saleTax!!.percent) + "): "
                    + Util.formatPriceWithCurrencySymbol(AppData.taxAmounttoShow))
        }
        // The guest count is parsed from text, so a non-numeric value throws NumberFormatException
        // here.
        val customerCount = txtNumberOfCustomers.text.toString().toInt()
        val totalCount = (AppData.price - AppData.discountAmount + AppData.taxAmount) / customerCount
        totalPerCount
            .text = LoginActivity.getStringResources().getString(R.string.Guest) + " : " + Util.formatPriceWithCurrencySymbol(totalCount)

        remainingAmount = 0.0
        remainingAmount = (Math.round((Util.FormatDecimalDouble(AppData.price) - AppData.discountAmount + AppData.taxAmount) * 10000.0)
            / 10000.0 - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount))
        // The remainder is rounded a second time through FormatDecimalDouble, so tiny floating
        // differences land exactly on 0 and take the dash branch.
        remainingAmount = Util.FormatDecimalDouble(remainingAmount)
        if (remainingAmount < 0.0) {
            tvChangePayment.text = Util.formatPriceWithCurrencySymbol(-1.0 * remainingAmount)
            tvRemainPayment.text = "-"
            checkTabletPaymentScreenBotNoRemain()
        } else if (remainingAmount == 0.0) {
            tvRemainPayment.text = "-"
            tvChangePayment.text = "-"
            checkTabletPaymentScreenBotNoChange()
        } else {
            // The remaining label is written from price, discount and tax rather than from
            // remainingAmount. updatePaymentInfoAndCloseKeyboard below then refills the cash field
            // with that same full amount.
            tvRemainPayment
                .text = Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
            tvChangePayment.text = "-"
            checkTabletPaymentScreenBotNoChange()
        }

        (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount).also {
            tvTotalPayment.text = Util.formatPriceWithCurrencySymbol(it)
        }

        txtOrderSummary.text = (LoginActivity.getStringResources().getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ") : " + Util.formatPriceWithCurrencySymbol(
            AppData.price
        ))

        if (!isOrientationLandscape()) {
            // Only the collapsed phone panel shows the single-item line, which gets weight 1 next
            // to the summary.
            if (mLayout.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                var params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1.0f
                )
                llmealInformations.layoutParams = params
                params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f)
                llDragOrderSummary.layoutParams = params
                // A positive quantity shows the changed item. Otherwise the line falls back to the
                // first cart item, or stays hidden when the cart is empty or its first quantity is
                // 0.
                if (orderCartItem.quantity > 0.0) {
                    // Product type 1 holds a Meal. Any other type is read as a Menu. The
                    // discounted price is shown when it is above zero.
                    if (orderCartItem.orderProduct!!.type == 1) {
                        val m = orderCartItem.orderProduct!!.`object` as Meal
                        txt_meal_name.setText(m.mealName)
                        if (m.discountPrice > 0.0) {
                            txt_meal_price.text =
                                (" (" + Util.formatPriceWithCurrencySymbol(m.discountPrice) + ")")
                        } else {
                            txt_meal_price.text =
                                (" (" + Util.formatPriceWithCurrencySymbol(m.price) + ")")
                        }
                    } else {
                        val m = orderCartItem.orderProduct!!.`object` as Menu
                        txt_meal_name.setText(m.menuName)
                        if (m.discountPrice > 0.0) {
                            txt_meal_price.text =
                                (" (" + Util.formatPriceWithCurrencySymbol(m.discountPrice) + ")")
                        } else {
                            txt_meal_price.text =
                                (" (" + Util.formatPriceWithCurrencySymbol(m.menuPrice) + ")")
                        }
                    }
                    val quantity = orderCartItem.quantity
                    // A fractional quantity shows as a double, so 2.5 shows "2.5", and a whole one
                    // without decimals, so 3.0 shows "3".
                    if (quantity - quantity.toInt() > 0.0) {
                        txt_meal_quantity.setText(quantity.toString())
                    } else {
                        txt_meal_quantity.setText(quantity.toInt().toString())
                    }
                } else {
                    params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        LoginActivity.getStringResources().getDimension(R.dimen._61sdp).toInt()
                    )
                    orderSummaryDraggedView.layoutParams = params
                    params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.0f)
                    llmealInformations.layoutParams = params
                    params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f)
                    llDragOrderSummary.layoutParams = params
                    if (AppData.ORDER_CART_ITEM_LIST.size > 0 && (AppData.ORDER_CART_ITEM_LIST[0]).quantity > 0.0) {
                        if ((AppData.ORDER_CART_ITEM_LIST[0]).orderProduct!!.type == 1) {
                            val m = (AppData.ORDER_CART_ITEM_LIST[0]).orderProduct!!.`object` as Meal
                            txt_meal_name.setText(m.mealName)
                            if (m.discountPrice > 0.0) {
                                txt_meal_price.text =
                                    (" (" + Util.formatPriceWithCurrencySymbol(m.discountPrice) + ")")
                            } else {
                                txt_meal_price.text =
                                    (" (" + Util.formatPriceWithCurrencySymbol(m.price) + ")")
                            }
                        } else {
                            val m = (AppData.ORDER_CART_ITEM_LIST[0]).orderProduct!!.`object` as Menu
                            txt_meal_name.setText(m.menuName)
                            if (m.discountPrice > 0.0) {
                                txt_meal_price.text =
                                    (" (" + Util.formatPriceWithCurrencySymbol(m.discountPrice) + ")")
                            } else {
                                txt_meal_price.text =
                                    (" (" + Util.formatPriceWithCurrencySymbol(m.menuPrice) + ")")
                            }
                        }
                        val quantity = (AppData.ORDER_CART_ITEM_LIST[0]).quantity
                        if (quantity - quantity.toInt() > 0.0) {
                            txt_meal_quantity.setText(quantity.toString())
                        } else {
                            txt_meal_quantity.setText(quantity.toInt().toString())
                        }
                    }
                }
            }
        }
        // Prefills cash with the full amount due and clears the card and ticket entries, so every
        // cart change restarts the payment split.
        updatePaymentInfoAndCloseKeyboard()
        if (mViewPager.adapter != null) {
            mViewPager.adapter!!.notifyDataSetChanged()
        }

        // Each digit key whose value equals the quantity is highlighted and the rest are reset. A
        // quantity of 3 lights only the 3 key in each pad.
        val quantity = orderCartItem.quantity
        for (button in buttons) {
            if (button.text.toString() == "" && button.text.toString().endsWith(".")) {
                continue
            }
            if (quantity.compareTo(button.text.toString().toDouble()) == 0) {
                button.background = LoginActivity.getStringResources().getDrawable(
                    R.drawable.blue_rectangle_with_corners_summary_big, MainApplication.appContext!!.theme
                )
                button.setTextColor(Color.WHITE)
            } else {
                button.background = LoginActivity.getStringResources().getDrawable(
                    R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext!!.theme
                )
                button.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            }
        }
        if (!isOrientationLandscape()) {
            for (button in buttonsOS) {
                if (button.text.toString() == "" && button.text.toString().endsWith(".")) {
                    continue
                }
                if (quantity.compareTo(button.text.toString().toDouble()) == 0) {
                    button.background = LoginActivity.getStringResources().getDrawable(
                        R.drawable.blue_rectangle_with_corners_summary_big, MainApplication.appContext!!.theme
                    )
                    button.setTextColor(Color.WHITE)
                } else {
                    button.background = LoginActivity.getStringResources().getDrawable(
                        R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext!!.theme
                    )
                    button.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                }
            }
        }
        btnSpecial.background = LoginActivity.getStringResources().getDrawable(
            R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext!!.theme
        )
        btnSpecial.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

        if (!isOrientationLandscape()) {

            btnSpecialOS.background = LoginActivity.getStringResources().getDrawable(
                R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext!!.theme
            )
            btnSpecialOS.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        // disableAllBtn drops to 0 as soon as any key in either pad equals the quantity.
        for (button in buttons) {
            if (quantity.compareTo(button.text.toString().toDouble()) == 0) {
                disableAllBtn = 0
            }
        }
        if (!isOrientationLandscape()) {
            for (button in buttonsOS) {
                if (quantity.compareTo(button.text.toString().toDouble()) == 0) {
                    disableAllBtn = 0
                }
            }
        }

        // A quantity of 12 matches none of the keys 0 to 9, so it is shown on the special key with
        // a dot as its decimal separator.
        if (disableAllBtn != 0) { // no preset button matches the quantity: show it on the special button
            btnSpecial.text = (Util.FormatDecimalForQuantity(quantity).replace(
                ",",
                "."
            ))
            btnSpecial.background = LoginActivity.getStringResources().getDrawable(
                R.drawable.blue_rectangle_with_corners_summary_big,
                MainApplication.appContext!!.theme
            )
            btnSpecial.setTextColor(Color.WHITE)

            if (!isOrientationLandscape()) {
                btnSpecialOS.text = (Util.FormatDecimalForQuantity(quantity).replace(",", "."))
                btnSpecialOS
                    .background = LoginActivity.getStringResources().getDrawable(
                    R.drawable.blue_rectangle_with_corners_summary_big,
                    MainApplication.appContext!!.theme
                )
                btnSpecialOS.setTextColor(Color.WHITE)
            }
        }
    }

    fun refreshSummaryAdapter() {

            quickOrderSummaryAdapter = QuickOrderSummaryAdapter(
                requireActivity(),
                AppData.ORDER_CART_ITEM_LIST,
                AppData.ORDER_ITEMS_LIST,
                QuickOrderSummaryListener(this)
            )
            listsummary.adapter = quickOrderSummaryAdapter

    }

    fun setCustomersInformation(customerHistory: CustomerHistory?, customerAddressHistory: CustomerHistory.CustomerAddressHistory?) {
        // Fills the customer panel and AppData from history rows, picks the courier history id,
        // and switches to the pocket order screen. Nothing happens unless both rows are present.
        log.info("QuickOrderFragment-> setCustomersInformation")

        if (customerHistory != null && customerAddressHistory != null) {
            name.text = customerHistory.name
            title.text = customerAddressHistory.addressTitle
            address.text = customerAddressHistory.address
            addressdesc.text = customerAddressHistory.addressDescription
            ("( " + "+" + customerAddressHistory.countryCode + customerAddressHistory.phone + " )").also {
                phone.text = it
            }
            pocketOrderCustomerId = customerHistory.customerId
            pocketOrderCustomerAddressId = customerAddressHistory.customerAddressId
            // AppData.customer and customerAddress are rebuilt from the history rows, with an
            // empty uid and an empty address description.
            AppData.customer = Customer(
                pocketOrderCustomerId, customerHistory.name, customerHistory.phone,
                customerHistory.email, customerHistory.note, customerHistory.countryCode, ""
            )
            AppData.customerAddress = Customer.CustomerAddress(
                pocketOrderCustomerAddressId, pocketOrderCustomerId, customerAddressHistory.phone,
                customerAddressHistory.addressType, customerAddressHistory.addressTitle,
                customerAddressHistory.address, "", customerAddressHistory.countryCode)
            // With a courier chosen, its name goes into pocketMessenger and its latest user
            // history id becomes the courier id. Without one, an empty name and -1 are used.
            if (kurye != null) {
                pocketMessenger = kurye?.username!!
                AppData.courierid = (userService as UserServiceImpl).getMaxUserHistroyId(kurye!!.id)
            } else {
                pocketMessenger = ""
                AppData.courierid = -1

            }

                closeKeyboard(requireActivity())

            if (isOrientationLandscape()) {
                llx.clearFocus()
            }
            setScreenForPocketOrder()
        }
    }

    fun setEventForOrderCount() {
        // Logs an analytics event when the order count is exactly 5, 70 or 100, using the waiter
        // order count and the _w event names for the WAITER flavor.
        if (FlavorType.REPOS.description.equals("reposPlay") || FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay") || FlavorType.BUPOS.description.equals("reposPlay") || FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay")) {
            val orderCount = (settingsService as SettingsServiceImpl).orderCount
            if (orderCount == 5L) {
                val bundle = Bundle()
                bundle.putInt("orderCount", 5)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("order_count_5", bundle)
            } else if (orderCount == 70L) {
                val bundle2 = Bundle()
                bundle2.putInt("orderCount", 70)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("order_count_70", bundle2)
            } else if (orderCount == 100L) {
                val bundle3 = Bundle()
                bundle3.putLong("orderCount", 100)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("order_count_100", bundle3)
            }
        } else if (FlavorType.WAITER.description.equals("reposPlay")) {
            val waiterOrderCount = (settingsService as SettingsServiceImpl).waiterOrderCount
            if (waiterOrderCount == 5L) {
                val bundle4 = Bundle()
                bundle4.putInt("orderCount", 5)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("order_count_5_w", bundle4)
            } else if (waiterOrderCount == 70L) {
                val bundle5 = Bundle()
                bundle5.putInt("orderCount", 70)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("order_count_70_w", bundle5)
            } else if (waiterOrderCount == 100L) {
                val bundle6 = Bundle()
                bundle6.putLong("orderCount", 100)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("order_count_100_w", bundle6)
            }
        }
    }

    fun setMultiScan() {
        // Turns off single-scan mode, so scans no longer close the scanner, and swaps the two mode
        // indicators.
        log.info("setMultiScan")
        AppData.isSingleScan = false
        llSingleScan.background = LoginActivity.getStringResources().getDrawable(
            R.drawable.face_finder_icon_hide,
            MainApplication.get().theme
        )
        imgSingleScan.background = LoginActivity.getStringResources().getDrawable(
            R.drawable.single_scan_btn_selected,
            MainApplication.get().theme
        )
        llMultiScan.background = LoginActivity.getStringResources().getDrawable(
            R.drawable.face_finder_icon,
            MainApplication.get().theme
        )
        imgMultiScan.background = LoginActivity.getStringResources().getDrawable(
            R.drawable.multi_scan_btn_deselected,
            MainApplication.get().theme
        )
    }

    fun setScreenForAddressOrder() {
        // Selects the REST_POCKET_ORDER type: the first icon is marked, partial payment follows
        // the cart and the action type, the pocket panel is closed, and the customer is cleared.
        if (isOrientationLandscape()) {
            llpaket1.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_big
            )
            llpaket2.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
            llpaket3.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
        }
        paket1.background = ContextCompat.getDrawable(requireContext(), R.drawable.add_btn_on)
        // Table quick order and table add leave the second icon untouched.
        if (order_action_type == OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == OrderActionType.TABLE_ORDER_ADD.code) {
        } else {
            paket2.background = ContextCompat.getDrawable(requireContext(), R.drawable.icon_two_off)
        }
        if (FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay") || FlavorType.REPOS.description.equals("reposPlay") || FlavorType.WAITER.description.equals("reposPlay")) {
            paket3.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_pockect)
        } else {
            paket3.background = LoginActivity.getStringResources().getDrawable(
                R.drawable.add_btn_off,
                MainApplication.get().theme
            )
        }
        AppData.orderType = OrderType.REST_POCKET_ORDER.code
        if (AppData.ORDER_CART_ITEM_LIST.size != 0) {
            btnPayPartial.alpha = 1.0f
            btnPayPartial.isEnabled = true
        }
        if (order_action_type != OrderActionType.QUICK_ORDER.code) {
            btnPayPartial.alpha = 0.5f
            btnPayPartial.isEnabled = false
        }
        closePocketOrderScreen()
        AppData.isPocketOrderEnable = false
        cleanCustomerInfos()
        log.info("QuickOrderFragment-> Paket1 Selected")
    }

    fun setScreenForOnlineOrder() {
        // Selects ONLINE_ORDER, but only for the flavors listed in the two branches. Other flavors
        // change neither the icons nor the order type.
        if (isOrientationLandscape()) {
            llpaket1.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
            llpaket2.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_big
            )
            llpaket3.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
        }
        if (FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay") || FlavorType.REPOS.description.equals("reposPlay") || FlavorType.WAITER.description.equals("reposPlay")) {
            try {
                paket1.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.add_btn_off
                )
                paket2.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.icon_two_selected
                )
                paket3.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_pockect
                )
                AppData.orderType = OrderType.ONLINE_ORDER.code
                log.info("QuickOrderFragment-> Paket2 Selected")
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        } else {
            if (FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay") || FlavorType.REMOTE.description.equals(
                    "reposPlay"
                ) || FlavorType.BUPOS.description.equals("reposPlay")
            ) {
                try {
                    paket1.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.add_btn_off
                    )
                    paket2.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_two_selected
                    )
                    paket3.background = LoginActivity.getStringResources().getDrawable(
                        R.drawable.add_btn_off,
                        MainApplication.get().theme
                    )
                    AppData.orderType = OrderType.ONLINE_ORDER.code
                    log.info("QuickOrderFragment-> Paket2 Selected")
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }
        }
    }

    fun setScreenForOrderTypeView() {
        // Table actions show the table view and the person count, taking the count from the
        // table's open order when one is found, and otherwise from AppData.personCount.
        if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == Constants.OrderActionType.TABLE_UPDATE.code || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
            showTableView()
            AppData.fragmentPos = 1001

            ordertypeImages.visibility = View.GONE
            llPersonCount.visibility = View.VISIBLE
            var tabOrder: Order? = null
            val table: TableModel? = tableService.getTable(tableId)
            // Only ReposException is caught around the lookup. A table without an order id makes
            // the !! throw past this catch.
            try {
                tabOrder = orderService.getOrder(table!!.orderId!!)
                if (tabOrder != null) {
                    tabOrder.orderItemList = orderService.getOrderItemListByOrderId(tabOrder.id)
                    tabOrder.editHistoryList = orderService.getOrderEditHistoryList(tabOrder)
                }
            } catch (e: ReposException) {
                e.printStackTrace()
            }
            if (tabOrder != null) {
                txtPersonCount.setText(tabOrder.personCount.toString())
                AppData.personCount = tabOrder.personCount!!
            } else {
                txtPersonCount.setText(AppData.personCount.toString())
            }
            // In the phone layout, fast pay gets weight 0, back and payment get 4.5 each with
            // 10-pixel margins, and the order note gets 6 with 20-pixel margins.
            if (!isOrientationLandscape()) {
                llbtnFastPay.visibility = View.INVISIBLE

                var params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.5f
                )
                imgBtnBack.layoutParams = params

                var layoutParams: ViewGroup.MarginLayoutParams =
                    imgBtnBack.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(10, 0, 10, 10)
                imgBtnBack.layoutParams = layoutParams

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.5f
                )
                imgBtnPayment.layoutParams = params

                layoutParams =
                    imgBtnPayment.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(10, 0, 10, 10)
                imgBtnPayment.layoutParams = layoutParams

                // Setting order note in portrait screen

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 0f
                )
                llbtnFastPay.layoutParams = params

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 6.0f
                )
                txtOrderNote.layoutParams = params

                layoutParams =
                    txtOrderNote.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(20, 20, 20, 20)
                txtOrderNote.layoutParams = layoutParams
            }
        } else if (order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
            showTableView()
            ordertypeImages.visibility = View.GONE
            llPersonCount.visibility = View.GONE
            txtOrderTypeInfo.visibility = View.GONE
            if (!isOrientationLandscape()) {
                llbtnFastPay.visibility = View.INVISIBLE

                var params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.5f
                )
                imgBtnBack.layoutParams = params

                var layoutParams: ViewGroup.MarginLayoutParams =
                    imgBtnBack.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(10, 0, 10, 10)
                imgBtnBack.layoutParams = layoutParams

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.5f
                )
                imgBtnPayment.layoutParams = params

                layoutParams =
                    imgBtnPayment.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(10, 0, 10, 10)
                imgBtnPayment.layoutParams = layoutParams

                // Setting order note in portrait screen

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 0f
                )
                llbtnFastPay.layoutParams = params

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 6.0f
                )
                txtOrderNote.layoutParams = params

                layoutParams =
                    txtOrderNote.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(20, 20, 20, 20)
                txtOrderNote.layoutParams = layoutParams
            }
        } else if (order_action_type == Constants.OrderActionType.PACKAGE_ORDER_UPDATE.code) {
            showTableView()
            ordertypeImages.visibility = View.GONE
            llPersonCount.visibility = View.GONE
            txtOrderTypeInfo.visibility = View.GONE

            if (!isOrientationLandscape()) {
                llbtnFastPay.visibility = View.INVISIBLE

                var params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.5f
                )
                imgBtnBack.layoutParams = params

                var layoutParams: ViewGroup.MarginLayoutParams =
                    imgBtnBack.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(10, 0, 10, 10)
                imgBtnBack.layoutParams = layoutParams

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.5f
                )
                imgBtnPayment.layoutParams = params

                layoutParams =
                    imgBtnPayment.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(10, 0, 10, 10)
                imgBtnPayment.layoutParams = layoutParams

                // Setting order note in portrait screen

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 0f
                )
                llbtnFastPay.layoutParams = params
                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 6.0f
                )
                txtOrderNote.layoutParams = params
                layoutParams =
                    txtOrderNote.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(20, 20, 20, 20)
                txtOrderNote.layoutParams = layoutParams
            }
        } else {
            // Plain quick orders show the order-type icons. In landscape the columns are
            // rebalanced to 1.1, 1.0 and 1.1 and the summary to 12.
            if (!isOrientationLandscape()) {
                tagTableOrder = "QuickOrder"
            } else {
                var params: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.1f)
                llpos1.setLayoutParams(params)
                params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                llpos2.setLayoutParams(params)
                params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.1f)
                llpos3.setLayoutParams(params)
                params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 12.0f)
                llListViewOrderSummary.setLayoutParams(params)
                ordertypeImages.visibility = View.VISIBLE
                llPersonCount.visibility = View.GONE
                tableBtnView.visibility = View.GONE
            }

            if (Constants.FlavorType.REPOS.description == "reposPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description == "reposPlay") {
                ordertypeImages.visibility = View.VISIBLE
                txtOrderTypeInfo.visibility = View.VISIBLE
                llPersonCount.visibility = View.GONE
            } else if (Constants.FlavorType.REMOTE.description == "reposPlay") {
                ordertypeImages.visibility = View.VISIBLE
                txtOrderTypeInfo.visibility = View.VISIBLE
                llPersonCount.visibility = View.GONE
                llpaket1.visibility = View.GONE
                llpaket2.visibility = View.GONE
                paket3.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_03c0,
                    LoginActivity.mInstance.theme
                )
                llorderTypes.weightSum = 1f
                var layoutParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 5f
                )
                txtOrderNote.layoutParams = layoutParams
                ordertypeImages.layoutParams = layoutParams

                layoutParams =
                    txtOrderNote.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(5, 5, 5, 5)
                txtOrderNote.layoutParams = layoutParams
            } else if (Constants.FlavorType.WAITER.description == "reposPlay") {
                ordertypeImages.visibility = View.VISIBLE
                txtOrderTypeInfo.visibility = View.VISIBLE
                llPersonCount.visibility = View.GONE
            } else {
                ordertypeImages.visibility = View.VISIBLE
                txtOrderTypeInfo.visibility = View.VISIBLE
                llPersonCount.visibility = View.GONE
                llpaket1.visibility = View.GONE
                paket3.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.art_03c0,
                    MainApplication.appContext.theme
                )
                llorderTypes.weightSum = 2f
                var layoutParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 5f
                )
                txtOrderNote.layoutParams = layoutParams
                ordertypeImages.layoutParams = layoutParams
                layoutParams =
                    txtOrderNote.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(5, 5, 5, 5)
                txtOrderNote.layoutParams = layoutParams
            }
        }
    }

    fun setScreenForPocketOrder() {
        // Selects POCKET_ORDER, disables partial payment and opens the pocket panel, for the
        // flavors listed in the two branches. Any failure is only printed.
        if (isOrientationLandscape()) {
            llpaket1.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
            llpaket2.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_big
            )
            llpaket3.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
        }
        if (Constants.FlavorType.REPOS_PLAY_STORE.description == "reposPlay" || Constants.FlavorType.REPOS.description == "reposPlay" || Constants.FlavorType.WAITER.description == "reposPlay") {
            try {
                paket1.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.cigarette)
                paket2.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.pocketordericon)
                paket3.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ordericon)
                AppData.orderType = Constants.OrderType.POCKET_ORDER.code
                btnPayPartial.run { setAlpha(0.5f);setEnabled(false) }
                openPocketOrderScreen()
                log.info("QuickOrderFragment-> Paket2 Selected")
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else if (Constants.FlavorType.BUPOS_PLAY_STORE.description == "reposPlay" || Constants.FlavorType.REMOTE.description == "reposPlay" || Constants.FlavorType.BUPOS.description == "reposPlay") {
            try {
                paket1.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.cigarette)
                paket2.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.pocketordericon)
                paket3.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.cigarette,
                    MainApplication.appContext.theme
                )
                AppData.orderType = Constants.OrderType.POCKET_ORDER.code
                btnPayPartial.run { setAlpha(0.5f);setEnabled(false) }
                openPocketOrderScreen()
                log.info("QuickOrderFragment-> Paket2 Selected")
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun setScreenForRestOrder() {
        // Selects REST_ORDER: the third frame is marked in landscape, the customer is cleared,
        // partial payment follows the cart and the action type, and the pocket panel is closed.
        if (isOrientationLandscape()) {
            llpaket1.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
            llpaket2.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
            llpaket3.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_big
            )
        }
        paket1.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.cigarette)
        if (order_action_type != Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type != Constants.OrderActionType.TABLE_ORDER_ADD.code) paket2.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.table_order_icon)
        if (Constants.FlavorType.REPOS_PLAY_STORE.description == "reposPlay" || Constants.FlavorType.REPOS.description == "reposPlay" || Constants.FlavorType.WAITER.description == "reposPlay") {
            paket3.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.orders)
        } else {
            paket3.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.art_03c0,
                MainApplication.appContext.theme
            )
        }
        cleanCustomerInfos()
        AppData.orderType = Constants.OrderType.REST_ORDER.code
        if (AppData.ORDER_CART_ITEM_LIST.size != 0) {
            btnPayPartial.run { setAlpha(1.0f);setEnabled(true) }
        }
        if (order_action_type != Constants.OrderActionType.QUICK_ORDER.code) {
            btnPayPartial.run { setAlpha(0.5f);setEnabled(false) }
        }
        closePocketOrderScreen()
        AppData.isPocketOrderEnable = false
        log.info("QuickOrderFragment-> Paket3 Selected")
    }

    fun setScreenForUpdateTableOrder() {
        // Selects TABLE_ORDER for a stored table order that is being edited. Partial payment is
        // enabled when the cart has items, without the action type check the other selectors make.
        log.info("QuickOrderFragment -> setScreenForUpdateTableOrder-> No Paket Selected")
        if (isOrientationLandscape()) {
            llpaket1.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
            llpaket2.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
            llpaket3.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
        }

        paket1.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.cigarette)
        paket2.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.table_order_icon)
        paket3.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.ordericon)

        cleanCustomerInfos()
        AppData.orderType = Constants.OrderType.TABLE_ORDER.code
        if (AppData.ORDER_CART_ITEM_LIST.size != 0) {
            btnPayPartial.run { setAlpha(1.0f);setEnabled(true) }
        }
        closePocketOrderScreen()
        AppData.isPocketOrderEnable = false
    }

    fun setSingleScan() {
        // Turns on single-scan mode, so barcodeScanInsert closes the scanner after each scan, and
        // swaps the two mode indicators.
        log.info("setSingleScan")
        AppData.isSingleScan = true
        llSingleScan.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.gradient_list, MainApplication.appContext.theme);
        imgSingleScan.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.earth_scan_white, MainApplication.appContext.theme);
        llMultiScan.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.gradient_list_flu, MainApplication.appContext.theme);
        imgMultiScan.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_scan, MainApplication.appContext.theme);
    }

    fun setSpecialButtonValue(s: String) {
        // Extends or restarts the multi-digit text on the special keys. A press within
        // editText_time of the previous one, 4000 ms by default, appends. Otherwise the text
        // restarts. Pressing 1 and then 2 one second apart shows "12", and a 3 six seconds later
        // restarts at "3".
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - lastButtonClickTime

        val pref = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE)

        if (specialButtonString.size > 0) {
            // Presses within the configured interval extend the current text instead of replacing it
            if (elapsedTime < pref.getLong("editText_time", 4000L)) {
                for (c in s.toCharArray()) {
                    specialButtonString.add(c)
                }
                val specialText = StringBuilder()
                for (c in specialButtonString) {
                    specialText.append(c)
                }
                btnSpecial.text = specialText.toString()
                if (!isOrientationLandscape())
                    btnSpecialOS.text = specialText.toString()
            } else {
                // On a restart only the first character of s is kept in the list, while the keys
                // show all of s.
                specialButtonString.clear()
                specialButtonString.add(s[0])
                btnSpecial.text = s
                if (!isOrientationLandscape())
                    btnSpecialOS.text = s
            }

        } else {
            for (c in s.toCharArray()) {
                specialButtonString.add(c)
            }
            val specialText = StringBuilder()
            for (c in specialButtonString) {
                specialText.append(c)
            }
            btnSpecial!!.text = specialText.toString()
            if (!isOrientationLandscape())
                btnSpecialOS!!.text = specialText.toString()
        }
        lastButtonClickTime = System.currentTimeMillis()
    }

    fun setTimer() {
        // Offers the scanner timer choices and stores the pick. Each entry's first two characters,
        // with spaces removed, are parsed as the number of seconds, so an entry starting with "10"
        // gives 10. When no entry matches the stored value, the first entry is preselected.
        log.info("setTimer")
        val timersArray = resources.getStringArray(R.array.scannerTimer)

        var selected = 0
        for (i in timersArray.indices) {
            if (timersArray[i].substring(0, 2).replace(" ", "") == AppData.barcodeTimer.toString()) {
                selected = i
                break
            }
        }
        val dialogBuilder = android.app.AlertDialog.Builder(context)
        dialogBuilder.setTitle(LoginActivity.getStringResources().getString(R.string.barcodeTimer))
        dialogBuilder.setSingleChoiceItems(timersArray, selected) { dialog, which ->
            AppData.barcodeTimer = timersArray[which].substring(0, 2).replace(" ", "").toInt()
            dialog.dismiss()
        }
        val b = dialogBuilder.create()
        b.show()
    }

    fun setUpdatedCustomer(){
        // Restores AppData.customer and customerAddress for a stored pocket order from its
        // customer and address history. The address carries the customer's phone. Any failure is
        // printed and leaves AppData as it was.
        log.info("QuickOrderFragment-> setUpdatedCustomer")
        try {
            val pocketOrder = pocketOrderService.getPocketOrderFromOrderId(updatedOrderId)
            val customerHistory = (customerService as CustomerServiceImpl).getCustomerHistoryWithHID(pocketOrder.customerHistoryId!!)
            val customer = (customerService as CustomerServiceImpl).getCustomer(customerHistory.customerId!!)
            val customerNew = Customer(customer.id,
                    customer.name,
                    customer.phone,
                    customer.email,
                    customer.note,
                    customer.countryCode,
                    customer.uid)
            val customerAddressHistory = (customerService as CustomerServiceImpl).getCustomerAddresHistoryWithHID(pocketOrder.selectedAddress!!);
            val address = Customer.CustomerAddress(customerAddressHistory.customerAddressId,
                    customer.id,
                    customer.phone,
                    customerAddressHistory.addressType,
                    customerAddressHistory.addressTitle,
                    customerAddressHistory.address,
                    customerAddressHistory.addressDescription,
                    customerAddressHistory.countryCode)
            val customerAddress = ArrayList<Customer.CustomerAddress>()
            customerAddress.add(address)
            customerNew.customerAddressList = customerAddress
            AppData.customer = customerNew
            AppData.customerAddress = address
        }catch (e:Throwable){
            e.printStackTrace()
        }

    }

    fun setViewOnFocusCash()
    {
        if(!isOrientationLandscape()) {
            llCash.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme)
            llMealPlug.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme)
            llcredit.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme)
        }else{
            llCash.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_input_big, MainApplication.appContext.theme)
            llMealPlug.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme)
            llcredit.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme)
        }

        tvCashPaymentAmount.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color, null))
        btnCashPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_cash_payment, null))

        tvTicketPaymentAmount.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color_flu, null))
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_ticket_grey_payment, null))

        tvCreditPaymentAmount.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color_flu, null))
        btnCreditPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_credit_grey_payment, null))


    }

    fun setViewOnFocusCashPartial()
    {
        if(!isOrientationLandscape()) {
            llCashPartial.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme)
            llMealPlugPartial.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme)
            llcreditPartial.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme)
        }else{
            llCashPartial.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_input_big, MainApplication.appContext.theme)
            llMealPlugPartial.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme)
            llcreditPartial.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme)
        }

        tvCashPaymentAmountPartial.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color, null))
        btnCashPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_cash_payment, null))

        tvTicketPaymentAmountPartial.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color_flu, null))
        btnMealPlugPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_ticket_grey_payment, null))

        tvCreditPaymentAmountPartial.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color_flu, null))
        btnCreditPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_credit_grey_payment, null))

    }

    fun setViewOnFocusCredit()
    {
        if(!isOrientationLandscape()){
            llcredit.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(),R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme)
            llCash.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme)
            llMealPlug.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme)
        }else{

            llcredit.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(),R.drawable.border_blue_input_big, MainApplication.appContext.theme)
            llCash.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme)
            llMealPlug.background =  ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme)
        }

        tvCreditPaymentAmount.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color, null))
        btnCreditPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_credit_payment, null))

        tvCashPaymentAmount.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color_flu, null))
        btnCashPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_cash_grey_payment, null))

        tvTicketPaymentAmount.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color_flu, null))
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_ticket_grey_payment, null))
    }

    fun setViewOnFocusCreditPartial()
    {
        if(!isOrientationLandscape()) {
            llcreditPartial.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme)
            llCashPartial.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme)
            llMealPlugPartial.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme)
        }else{
            llcreditPartial.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_input_big, MainApplication.appContext.theme)
            llCashPartial.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme)
            llMealPlugPartial.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme)
        }

        tvCreditPaymentAmountPartial.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color, null))
        btnCreditPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_credit_payment, null))

        tvCashPaymentAmountPartial.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color_flu, null))
        btnCashPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_cash_grey_payment, null))

        tvTicketPaymentAmountPartial.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color_flu, null))
        btnMealPlugPaymentPartial.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_ticket_grey_payment, null))

    }

    fun setViewOnFocusTicket() {
        // Marks meal ticket as the method being entered, using the mipmap icons, and greys cash
        // and card.
        if (!isOrientationLandscape()) {
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme
            )

            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )

        } else {
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_input_big, MainApplication.appContext.theme
            )

            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
        }
        tvTicketPaymentAmount.setTextColor(
            LoginActivity.getStringResources().getColor(R.color.login_text_color)
        )
        btnMealPlugPayment.setImageDrawable(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.meal_cards_blue, MainApplication.appContext.theme
            )
        )
        tvCashPaymentAmount.setTextColor(
            LoginActivity.getStringResources().getColor(R.color.login_text_color_flu)
        )
        btnCashPayment.setImageDrawable(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.cash_payment_flu, MainApplication.appContext.theme
            )
        )
        tvCreditPaymentAmount.setTextColor(
            LoginActivity.getStringResources().getColor(R.color.login_text_color_flu)
        )
        btnCreditPayment.setImageDrawable(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.credit_payment_dark_gray, MainApplication.appContext.theme
            )
        )
    }

    fun setViewOnFocusTicketPartial() {
        // Marks meal ticket as active on the partial-payment controls.
        if (!isOrientationLandscape()) {
            llMealPlugPartial.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme
            )

            llCashPartial.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
            llcreditPartial.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )

        } else {
            llMealPlugPartial.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_input_big, MainApplication.appContext.theme
            )

            llCashPartial.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
            llcreditPartial.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
        }
        tvTicketPaymentAmountPartial.setTextColor(
            LoginActivity.getStringResources().getColor(R.color.login_text_color)
        )
        btnMealPlugPaymentPartial.setImageDrawable(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.meal_cards_blue, MainApplication.appContext.theme
            )
        )
        tvCashPaymentAmountPartial.setTextColor(
            LoginActivity.getStringResources().getColor(R.color.login_text_color_flu)
        )
        btnCashPaymentPartial.setImageDrawable(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.cash_payment_flu, MainApplication.appContext.theme
            )
        )
        tvCreditPaymentAmountPartial.setTextColor(
            LoginActivity.getStringResources().getColor(R.color.login_text_color_flu)
        )
        btnCreditPaymentPartial.setImageDrawable(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.credit_payment_dark_gray, MainApplication.appContext.theme
            )
        )
    }

    fun setflashOpen() {
        // Toggles AppData.isFlashOpen, recolours the flash control, and copies the new state into
        // useFlash. It then shows a progress dialog and starts FlashProgressTask with this
        // fragment.
        log.info("setflashOpen")
        if (AppData.isFlashOpen) {
            llFlash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.button_red_middle, MainApplication.appContext.theme
            )
            imgFlash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.flash_icon_white, MainApplication.appContext.theme
            )
            AppData.isFlashOpen = false
        } else {
            llFlash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.button_orange_middle, MainApplication.appContext.theme
            )
            imgFlash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.flash_icon, MainApplication.appContext.theme
            )
            AppData.isFlashOpen = true
        }
        useFlash = AppData.isFlashOpen
        progressDialog = ProgressDialog(context)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.setMessage(
            LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog)
        )
        progressDialog.show()
        FlashProgressTask(this).start()


    }

    fun setstackMenu() {
        // Rebuilds the category row. Quick orders with stacked orders get the slider at 8.75, the
        // stack button and the list toggle. Otherwise only the slider at 10 and the toggle at 1
        // are shown.
        if (order_action_type == Constants.OrderActionType.QUICK_ORDER.code) {

            llCategoryTab.removeAllViews()
            if (AppData.orderStack.size > 0) {

                txtstackcount.text = AppData.orderStack.size.toString()
                llCategoryTab.addView(llslide)
                llCategoryTab.addView(llgetstack)
                llCategoryTab.addView(llcardOrList)
                val layoutParamsCat = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 8.75f
                )
                llslide.layoutParams = layoutParamsCat
                llgetstack.layoutParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f)
                llcardOrList.layoutParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                val lp = llcardOrList.layoutParams as ViewGroup.MarginLayoutParams
                lp.rightMargin = 5
                llcardOrList.layoutParams = lp
                llgetstack.layoutParams = lp

            } else {
                llCategoryTab.addView(llslide)
                llCategoryTab.addView(llcardOrList)
                val layoutParamsCat =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 10f)
                llslide.layoutParams = layoutParamsCat
                llcardOrList.layoutParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                val lp = llcardOrList.layoutParams as ViewGroup.MarginLayoutParams
                lp.rightMargin = 5
                llcardOrList.layoutParams = lp

            }

        } else {
            llCategoryTab.removeAllViews()
            llCategoryTab.addView(llslide)
            llCategoryTab.addView(llcardOrList)

            val layoutParamsCat =
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 10f)
            llslide.layoutParams = layoutParamsCat
            llcardOrList.layoutParams =
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            val lp = llcardOrList.layoutParams as ViewGroup.MarginLayoutParams
            lp.rightMargin = 5
            llcardOrList.layoutParams = lp

        }
    }

    fun showIfNeedIkramZayiWarn(quantityIkramZayi: Double) {
        // Warns with a long toast when the item already has treat or waste quantities, that is,
        // when their sum is above zero.
        if (quantityIkramZayi > 0) {
            log.info("QuickOrderFragment -> showIfNeedIkramZayiWarn -> quantityIkramZayi : $quantityIkramZayi")
            Toast.makeText(context, getString(R.string.orderIkramZayiWarn), Toast.LENGTH_LONG).show()
        }
    }

    fun showTableView() {
        // Configures the table-style screen. In the phone layout it sets the payment button label
        // and tagTableOrder by action type. On the big layout it widens the columns to 1.6,
        // shrinks the summary to 10.8, and shows the table buttons and person count.
        if (!isOrientationLandscape()) {
            if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
                imgBtnPayment.text = LoginActivity.getStringResources().getString(R.string.StringOrder)

                tagTableOrder = "Table"
            } else if (order_action_type == Constants.OrderActionType.TABLE_UPDATE.code) {
                imgBtnPayment.text = LoginActivity.getStringResources().getString(R.string.Order_Edit)
                tagTableOrder = "Table"
            } else if (order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
                imgBtnPayment.text = LoginActivity.getStringResources().getString(R.string.Order_Edit)
                tagTableOrder = "OnlineUpdate"
            } else if (order_action_type == Constants.OrderActionType.PACKAGE_ORDER_UPDATE.code) {
                imgBtnPayment.text = LoginActivity.getStringResources().getString(R.string.Order_Edit)
                tagTableOrder = "PackageUpdate"
            }
        } else {
            llpos1.layoutParams =
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.6f)
            llpos2.layoutParams =
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.6f)
            llListViewOrderSummary.layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10.8f)
            tableBtnView.visibility = View.VISIBLE
            ordertypeImages.visibility = View.GONE
            llPersonCount.visibility = View.VISIBLE
        }
    }

    fun startCameraSource() {
        // Shows the Play services error dialog when the services are not available, and then still
        // tries to start the preview whenever a camera source exists.
        val code = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(requireActivity())
        if (code != ConnectionResult.SUCCESS) {
            requireActivity().runOnUiThread {
                GoogleApiAvailability.getInstance().getErrorDialog(requireActivity(), code, 45)
                    ?.show()
            }
        }
        if (mCameraSource != null) {
            try {
                // The preview takes the overlay and camera source and starts once its surface is
                // ready. An IOException releases the source and sets it to null.
                mPreview.apply {
                    mOverlay = mGraphicOverlay
                    mCameraSource = this@QuickOrderFragment.mCameraSource
                    mStartRequested = true
                    startIfReady()
                }
            } catch (e: IOException) {
                log.info("Unable to start camera source. ->$e")
                mCameraSource!!.release()
                mCameraSource = null
            }

        }
    }

    override fun onDataChanged(items: MutableList<OrderCartItem>) {
        // Recomputes the partial price from the items with a paid quantity. Each adds its unit
        // price, discounted when a discount exists, plus options, times the paid quantity. An item
        // at 10 plus 2 for options, with 3 ordered and 2 paid, adds 36 / 3 * 2 = 24.
        var totalAmountPayment = 0.0
        var hasPaidQuantity = false
        AppData.partialprice = 0.0
        remainingAmoountPartial = 0.0
        items.forEach {
            if (it.paidquantity > 0.0) {

                totalAmountPayment =
                    if (it.unitdiscountPrice > 0.0) (it.mainquantity * (it.unitdiscountPrice + it.unitoptionPrice))
                    else (it.mainquantity * (it.unitPrice + it.unitoptionPrice))
                val baseAmount = totalAmountPayment / it.mainquantity
                val paidFromLastPaid = (baseAmount * it.paidquantity)
                AppData.partialprice += paidFromLastPaid

                hasPaidQuantity = true
            }
        }
        // The card and ticket partial fields are always cleared. Cash is either filled through the
        // cash partial button's listener when something is paid, or cleared.
        tvCreditPaymentAmountPartial.setText("")
        tvTicketPaymentAmountPartial.setText("")
        tvCreditPaymentAmountDecimalPartial.setText("")
        tvTicketPaymentAmountDecimalPartial.setText("")
        if (hasPaidQuantity) {
            btnCashPaymentPartial.performClick()
        } else {
            tvCashPaymentAmountPartial.setText("")
            tvCashPaymentAmountDecimalPartial.setText("")
        }
    }

    fun updatePaymentInfoAndCloseKeyboard() {
        // Closes the keyboard and prefills cash with the full amount due, price minus discount
        // plus tax, through splitValues. Card and ticket are cleared and all six fields lose
        // focus. Any failure is shown and logged.
        closeKeyboard(requireActivity())
        try {
            val rest =
                AppData.price - AppData.discountAmount + AppData.taxAmount// Total amount - discount + tax
            splitValues(rest, tvCashPaymentAmount, tvCashPaymentAmountDecimal)
            setViewOnFocusCash()
            ticketPaymentAmount = 0.0
            creditPaymentAmount = 0.0
            tvTicketPaymentAmount.setText("")
            tvCreditPaymentAmount.setText("")
            tvTicketPaymentAmountDecimal.setText("")
            tvCreditPaymentAmountDecimal.setText("")
            tvCreditPaymentAmount.clearFocus()
            tvCreditPaymentAmountDecimal.clearFocus()
            tvCashPaymentAmount.clearFocus()
            tvCashPaymentAmountDecimal.clearFocus()
            tvTicketPaymentAmount.clearFocus()
            tvTicketPaymentAmountDecimal.clearFocus()
        } catch (e: Throwable) {
            log.error("btnCashPayment error. " + Util.getErrorAndShowMsg(e, activity))
        }
    }

    fun refreshOrderInfo()
    {
        if (order_action_type == Constants.OrderActionType.QUICK_ORDER.code) {
            fabaddStack.visibility = View.VISIBLE
        }

        btnCompleteOrder.isEnabled = true
        btnCompleteOrder.alpha = 1f

        if(!isOrientationLandscape()) {
            btnFastPay.isEnabled = true
            btnFastPay.alpha = 1f
        }
        if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code ||
            order_action_type == Constants.OrderActionType.TABLE_UPDATE.code ||
            order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
            btnOrderComplete.isEnabled = true
            btnOrderComplete.alpha = 1f

            if(!isOrientationLandscape()) {
                imgBtnPayment.isEnabled = true
                imgBtnPayment.alpha = 1f
            }
        }

        if(AppData.orderType != Constants.OrderType.POCKET_ORDER.code) {
            if (AppData.ORDER_CART_ITEM_LIST.size != 0) {
                btnPayPartial.alpha = 1.0f
                btnPayPartial.isEnabled = true
            } else {
                btnPayPartial.alpha = 0.5f
                btnPayPartial.isEnabled = false
            }
        }
        else
        {
            btnPayPartial.alpha = 0.5f
            btnPayPartial.isEnabled = false
        }

        if(order_action_type != Constants.OrderActionType.QUICK_ORDER.code)
        {
            btnPayPartial.alpha = 0.5f
            btnPayPartial.isEnabled = false
        }


        if(isOrientationLandscape()) {
            llx.clearFocus()
        }


        if(!isOrientationLandscape()){
            // The header is re-laid out in the phone layout, since the tax and discount rows may
            // have changed visibility.
            createTabletPaymentScreenTop()
        }


        tvtotal.setText("(" + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price) + ")")
        tvTotalAccount.setText(LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount))
        tvMidSum.setText(LoginActivity.getStringResources().getString(R.string.Total) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price))

        tvDiscount.setText(LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " " + Util.formatPriceWithCurrencySymbol(AppData.discountAmount))
        if (AppData.saleTax != null) {
            tvTaxAmount.setText(StringBuilder().append(AppData.saleTax.name).append("(%").append(AppData.saleTax.percent).append("): ").append(Util.formatPriceWithCurrencySymbol(AppData.taxAmounttoShow)).toString())

        }

        val customer_count = txtNumberOfCustomers.text.toString().toInt()
        val price_value_per_customer = (AppData.price - AppData.discountAmount + AppData.taxAmount) / customer_count
        totalPerCount.text = LoginActivity.getStringResources().getString(R.string.Guest) + " : " + Util.formatPriceWithCurrencySymbol(price_value_per_customer)
        remainingAmount = 0.0

        // Uses the same four-decimal rounding followed by FormatDecimalDouble as the other
        // overload, so the sign test below picks change, exact payment or amount owed.
        remainingAmount = Math.round((Util.FormatDecimalDouble(AppData.price) - AppData.discountAmount + AppData.taxAmount)*10000.0) / 10000.0 - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)

        remainingAmount = Util.FormatDecimalDouble(remainingAmount)

        if (remainingAmount < 0) {
            tvChangePayment.text = Util.formatPriceWithCurrencySymbol(-remainingAmount)
            tvRemainPayment.text = "-"
            checkTabletPaymentScreenBotNoRemain()

        } else if (remainingAmount == 0.0) {
            tvRemainPayment.text = "-"
            tvChangePayment.text = "-"
            checkTabletPaymentScreenBotNoChange()
        } else {
            tvRemainPayment.text = Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
            tvChangePayment.text = "-"
            checkTabletPaymentScreenBotNoChange()
        }

        val paymentAmount = cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount
        tvTotalPayment.text = Util.formatPriceWithCurrencySymbol(paymentAmount)
        txtOrderSummary.setText(LoginActivity.getStringResources().getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ") : " + Util.formatPriceWithCurrencySymbol(AppData.price))
        // Passes the full amount due to splitValues with the cash whole and decimal fields.
        splitValues(
            AppData.price - AppData.discountAmount + AppData.taxAmount,
            tvCashPaymentAmount,
            tvCashPaymentAmountDecimal
        )
        setViewOnFocusCash()

        ticketPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        tvTicketPaymentAmount.setText("")
        tvCreditPaymentAmount.setText("")
        tvTicketPaymentAmountDecimal.setText("")
        tvCreditPaymentAmountDecimal.setText("")
        tvCreditPaymentAmount.clearFocus()
        tvCreditPaymentAmountDecimal.clearFocus()
        tvCashPaymentAmount.clearFocus()
        tvCashPaymentAmountDecimal.clearFocus()
        tvTicketPaymentAmount.clearFocus()
        tvTicketPaymentAmountDecimal.clearFocus()
        if (mViewPager.adapter != null) {
            mViewPager.adapter!!.notifyDataSetChanged()
        }
    }
}
