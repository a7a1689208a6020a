package com.fenmeria.activity.quickorder

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import com.android.billingclient.api.zzcv
import com.google.android.gms.vision.barcode.Barcode
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CashKeyboardObserver
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver
import com.fenmeria.cashObserver.CashOrderProductObserver
import com.fenmeria.cashObserver.CashPartialObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cashObserver.ScaleObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.services.CustomerService
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.grpc.okhttp.OkHttpFrameLogger
import java.util.ArrayList
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Receives keyboard, scale, printer, sync, connectivity and barcode events. order_action_type
 * decides which branch initiliazeOrder takes, so set it before that call.
 */
open class QuickOrderFragment :
    Fragment(),
    CashOrderProductObserver,
    IOnBackPressed,
    BarcodeGraphicTrackerListener,
    CashKeyboardObserver,
    CashOrderProductNoPropObserver,
    ScaleObserver,
    View.OnClickListener,
    CashPartialObserver,
    PrinterObserver,
    CloudSyncObserver,
    InternetConnectionObserver {
    @JvmField
    @BindView(R.id.edtSearch)
    var edtSearch: EditText? = null

    @JvmField
    @BindView(R.id.btnDot)
    var btnDot: Button? = null

    @JvmField
    @BindView(R.id.llscanner_back)
    var llScannerBack: LinearLayout? = null
    var mLayout: SlidingUpPanelLayout? = null

    @JvmField
    @BindView(R.id.imgBtnBack)
    var imgBtnBack: Button? = null

    @JvmField
    @BindView(R.id.llBarcodeScanner)
    var llBarcodeScanner: LinearLayout? = null

    @JvmField
    @BindView(R.id.llCustomerInfoGone)
    var llCustomerInfoGone: LinearLayout? = null

    @JvmField
    @BindView(R.id.llpos4)
    var llpos4: LinearLayout? = null

    @JvmField
    @BindView(R.id.llpartial)
    var llpartial: LinearLayout? = null

    @JvmField
    @BindView(R.id.btnbackPayment)
    var btnbackPaymentScreen: Button? = null

    @JvmField
    @BindView(R.id.imgCancel)
    var imgSearchCancel: ImageView? = null

    @JvmField
    @BindView(R.id.llDiscountLine)
    var llDiscountLine: LinearLayout? = null

    @JvmField
    @BindView(R.id.llTaxLine)
    var llTaxLine: LinearLayout? = null

    @JvmField
    @BindView(R.id.tvTaxAmount)
    var tvTaxAmount: TextView? = null

    @JvmField
    @BindView(R.id.txtPersonCount)
    var txtPersonCount: EditText? = null

    @JvmField
    @BindView(R.id.btnDotOS)
    var btnDotOS: Button? = null
    var quickOrderCartPresenter: OkHttpFrameLogger? = null
    var quickOrderPresenter: zzcv? = null
    var mListener: Any? = null

    /**
     * Defaults to QUICK_ORDER. initiliazeOrder has no branch for that code, so a plain quick order
     * loads nothing.
     */
    @JvmField
    var order_action_type: Int = Constants.OrderActionType.QUICK_ORDER.code

    @JvmField
    val order: Order = OrderBuilder().build()
    var orderService: OrderService? = null
    var tableService: TableService? = null
    var pocketOrderService: PocketOrderServiceImpl? = null
    var customerService: CustomerService? = null
    /**
     * The btnAdd0 handler only treats a zero as part of a special value when this list is
     * non-empty.
     */
    val specialButtonString: ArrayList<String?> = ArrayList<String?>()
    /**
     * Holds epoch milliseconds. Starting at 0 makes the first elapsed time huge, so the first zero
     * press is never inside the special-value window.
     */
    var lastButtonClickTime: Long = 0

    var tableId: Long = 0
    var updatedOrderId: Long = 0
    var tableHistoryId: Long = 0
    var finalUpdatedOrderType: Int = 0

    /**
     * Only UPDATE, the two table-add codes, TABLE_UPDATE and PACKAGE_ORDER_UPDATE do anything
     * here. updatedOrderId or tableId must be set beforehand. Loading branches catch every
     * Throwable and only print it, so a failed load leaves the screen partly set up. The table-add
     * branch has no catch, so a failure there propagates.
     */
    fun initiliazeOrder() {
        log.info("QuickOrderFragment-> initiliazeOrder")
        if (order_action_type == Constants.OrderActionType.UPDATE.code) {
            // The panel is expanded only in portrait, and only for online or gateway orders.
            if (!isOrientationLandscape()) {
                if (finalUpdatedOrderType == Constants.OrderType.ONLINE_ORDER.code || finalUpdatedOrderType == Constants.OrderType.GATEAWAY_ORDER.code) {
                    mLayout!!.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
                }
            }
            try {
                val orderInit = orderService!!.getOrder(updatedOrderId)

                if (orderInit.orderType == Constants.OrderType.POCKET_ORDER.code) {
                    // Order type is reset before the pocket-order flag and screen are applied. The
                    // history lookups below read AppData.customer and AppData.customerAddress, so
                    // both must be non-null by then.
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
                    // The tag is set before HideOrInitiateCustomerInfo runs, so that call sees the
                    // "Closed" state.
                    llCustomerInfoGone!!.tag = "Closed"
                    HideOrInitiateCustomerInfo()
                } else if (orderInit.orderType == Constants.OrderType.REST_POCKET_ORDER.code) {
                    setScreenForAddressOrder()
                } else if (orderInit.orderType == Constants.OrderType.ONLINE_ORDER.code) {
                    setScreenForOnlineOrder()
                } else if (orderInit.orderType == Constants.OrderType.TABLE_ORDER.code) {
                    setScreenForUpdateTableOrder()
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

                // A positive discount on the loaded order is removed and the user is alerted. A
                // zero or negative discount is left untouched without an alert. The discount line
                // ends up hidden on both paths.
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
                // Stored tax amounts are divided by 100 here. For example, 1850 becomes 18.5. A
                // negative stored value such as -250 gives taxAmount 0.0, taxAmounttoShow 2.5 and
                // taxAmounttoDB -2.5.
                if (orderInit.tax != null) {
                    log.info("orderInit.getTax() != null" + orderInit.tax.toString())
                    if (orderInit.tax.amount > 0) {
                        AppData.taxAmount = orderInit.tax.amount / 100
                    } else {
                        AppData.taxAmount = 0.0
                    }
                    AppData.taxAmounttoShow = Math.abs(orderInit.tax.amount / 100)

                    AppData.taxAmounttoDB = orderInit.tax.amount / 100

                    // AppData.tax keeps the scaled and signed amount, not the stored one.
                    AppData.tax =
                        Order.TaxBuilder().amount(AppData.taxAmounttoDB).taxName(orderInit.tax.taxName)
                            .percentage(orderInit.tax.percentage).build()
                    llTaxLine!!.visibility = View.VISIBLE
                    AppData.isSaleTaxCanceled = false
                    AppData.isSaleTaxSelected = false
                    if (!isOrientationLandscape()) {
                        createTabletPaymentScreenTop()
                    }
                    // The label is the tax name, "(%", the percentage, "): ", then the formatted
                    // absolute amount.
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
                // The cart is built only after the screen mode, discount and tax state have been
                // applied.
                quickOrderPresenter!!.createOrderCartItemListFromOrder(orderInit)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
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
                val personCount = orderInit.personCount
                // The person count goes to both AppData and the input field, so the two start out
                // equal.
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
                // Names longer than 10 characters are cut to their first 10 plus "...". A
                // 14-character name shows 10 characters and the dots. With no customer, the title
                // is Order_Edit alone.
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
     * height is passed to getDrawable as a drawable resource id. -1 keeps the current menu
     * background. This requires an attached activity that has a toolbar.
     */
    fun manageActionBar(height: Int, title: String?) {
        val myToolbar =
            activity!!.findViewById<View>(
                R.id.toolbar
            ) as Toolbar?
        val view = myToolbar!!.rootView
        val imgMenu = view.findViewById<ImageView>(R.id.imgMenu)
        val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
        if (height != -1) {
            imgMenu.background =
                ResourcesCompat.getDrawable(LoginActivity.stringResources, height, MainApplication.appContext.theme)
        }
        txtTitle.text = title
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 102 is the camera permission return. The camera source starts only if permission is
        // granted.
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
        // 1208 returns a scanned barcode under "key_captured_barcode". When data is non-null, that
        // extra is expected to be present. Its raw value is shown and put into the search field.
        if (requestCode == 1208) {
            if (data != null) {
                val barcode =
                    data.getParcelableExtra<Barcode?>("key_captured_barcode")
                Toast.makeText(context, barcode!!.rawValue, Toast.LENGTH_SHORT).show()
                edtSearch!!.setText(barcode.rawValue)
            }
        }
    }

    /**
     * In portrait, only the first matching panel step runs, going back one level. The cleanup
     * below runs in every orientation. Returns false on every path.
     */
    final override fun onBackPressed(): Boolean {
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

    /**
     * Handles keypad buttons. btnAdd0 and the digit buttons change the selected cart item's
     * quantity through numeratorProcess. The item is taken from the cart if one is selected there,
     * otherwise from the item about to be added.
     */
    final override fun onClick(view: View) {
        if (view.id == R.id.btnAdd0) {
            // A zero counts as part of a special value only if a value is pending and it comes
            // within "editText_time" ms of the last digit, default 4000. For example, a digit at t
            // and a zero at t+3000 stays special. Otherwise the quantity is set to 0.0.
            val elapsedTime = System.currentTimeMillis() - lastButtonClickTime
            val prefs = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE)
            if (specialButtonString.size > 0 && elapsedTime < prefs.getLong("editText_time", 4000)) {
                clearButton()
                view.setBackgroundResource(R.drawable.blue_rectangle_with_corners_summary_big)
                (view as Button).setTextColor(Color.WHITE)
                setSpecialButtonValue((view).text.toString())
            } else {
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
            // Reset after every zero press on either path.
            AppData.selectedNumCount = -1.0
        } else if (view.id == R.id.btnDot) {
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

            // In portrait, the second dot button is highlighted too, so both show the same state.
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
            // Any other view must be a Button whose text parses as a Double, for example "7"
            // giving 7.0. Any other text throws NumberFormatException.
            clearButton()
            view.setBackgroundResource(R.drawable.blue_rectangle_with_corners_summary_big)
            (view as Button).setTextColor(Color.WHITE)

            setSpecialButtonValue(view.getText().toString())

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

            // Only digit presses restart the window that a following zero press is measured
            // against.
            lastButtonClickTime = System.currentTimeMillis()
            AppData.selectedNumCount = -1.0
        }
    }

    /**
     * Only loss of connection is handled: the title turns red. A true value changes nothing here,
     * and the argument must not be null. The color change is posted to the UI thread because views
     * may only be changed there.
     */
    final override fun onConnectionStateChanged(internetConnectivity: Boolean?) {
        val myToolbar =
            activity!!.findViewById<View>(
                R.id.toolbar
            ) as Toolbar?
        if (myToolbar != null) {
            val view = myToolbar.rootView
            val textView = view.findViewById<TextView>(R.id.txtTitle)
            if (textView != null) {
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

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(
            QuickOrderFragment::class.java
        )
    }
}
