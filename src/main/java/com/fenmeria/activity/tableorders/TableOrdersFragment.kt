/*
 * Tables come from the category tabs in onCreate, and a tap reaches onDataChanged(table, position)
 * through AppData.mCashTableObserver; it either opens the quick order screen or loads the order
 * into the detail panel through showTableDetail. Money lives in shared AppData fields (price,
 * discountAmount, taxAmount, partialprice) that showTableDetail, calculateTaxAmount, the discount
 * dialog and onDataChanged(items) overwrite, and remainingAmount and orderData read back. The
 * order matters: mainOrder and selectedtable are lateinit and set only by a table tap, so the add,
 * pay, print, edit and partial buttons assume showTableDetail ran first. orderData both builds the
 * presenter's snapshot and rewrites the companion payment fields.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.login.LoginPresenter
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.PartialPaymentAdapter
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.cashObserver.CashPartialObserver
import com.fenmeria.cashObserver.CashTableObserver
import com.fenmeria.cloud.AccountProfileDialogActionListener
import com.fenmeria.cloud.CreateAccountActivityClickListener
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.dao.OrderDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.ReposException
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableModel
import com.fenmeria.services.CustomerService
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.ReviewRatingClickListener
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The table orders screen: the tables of each category in a tab, and for the chosen table its
 * open order with the buttons to add to it, pay it (fully or in parts), discount it, print it, move
 * it to another table, merge it with another table or cancel it. An empty table opens the quick
 * order screen for a new table order.
 */
class TableOrdersFragment : Fragment(), CashTableObserver, CashPartialObserver {

    /**
     * Every service is taken from the application component in onCreate; lateinit, so a use before
     * onCreate throws.
     */
    lateinit var orderService: OrderService
    lateinit var tableService: TableService
    lateinit var userService: UserService
    lateinit var customerService: CustomerService
    lateinit var settingsService: SettingsService
    /**
     * The presenter gets this fragment as its view, and its interactor is used directly by the
     * buttons below.
     */
    lateinit var tableOrdersPresenter: TableOrdersPresenter

    /**
     * The open order of the chosen table (the master table's order for a linked table).
     */
    lateinit var mainOrder: Order
    /**
     * The last tapped table, set in onDataChanged(table, position); TablePagerAdapter checks
     * isInitialized before reading it, the buttons do not.
     */
    lateinit var selectedtable: TableModel
    lateinit var lastTableModel: TableModel

    /**
     * Filled once in onCreate; each title is both the tab label and the key that instantiateItem
     * turns back into a category id.
     */
    val mTabs = ArrayList<SamplePagerItem>()
    /**
     * Nullable and always used with ?., so a layout without the sliding panel still works.
     */
    var mLayout: SlidingUpPanelLayout? = null

    lateinit var viewPager: ViewPager
    lateinit var llTableRight: LinearLayout
    lateinit var llTablePayment: LinearLayout
    lateinit var llPartial: LinearLayout
    lateinit var ll_active_visibility: LinearLayout
    lateinit var llDiscountLine: LinearLayout
    lateinit var llGuestNumber: LinearLayout
    lateinit var llTaxLine: LinearLayout
    lateinit var txtTableName: TextView
    lateinit var lvOrderDetail: ListView
    lateinit var tvTotal: TextView
    lateinit var tvDiscount: TextView
    lateinit var tvTaxAmount: TextView
    lateinit var tvGuest: TextView
    lateinit var tvAmountToPay: TextView
    var btnCancelActive: Button? = null
    lateinit var btnCompleteOrder: Button
    lateinit var btnTableCancelPayment: Button
    lateinit var btnPay: Button
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvTicketPaymentAmount: EditText
    lateinit var partiallistview: ListView
    lateinit var partialPaymentAdapter: PartialPaymentAdapter
    lateinit var tvCashPaymentAmountPartial: EditText
    lateinit var tvCashPaymentAmountDecimalPartial: EditText
    lateinit var tvCreditPaymentAmountPartial: EditText
    lateinit var tvCreditPaymentAmountDecimalPartial: EditText
    lateinit var tvTicketPaymentAmountPartial: EditText
    lateinit var tvTicketPaymentAmountDecimalPartial: EditText
    lateinit var tvPartialTotal: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log.info("TableOrdersFragment-> onCreate")
        // Set to the list state here; showTableDetail moves it to the detail state and clearScreen
        // moves it back.
        AppData.screenState = Constants.AppScreenState.TABLE_ORDER_ON_VIEW.code
        val component = AppData.mainApplication.component
        orderService = component.orderService
        tableService = component.tableService
        userService = component.userService
        customerService = component.customerService
        settingsService = component.settingsService
        tableOrdersPresenter = TableOrdersPresenter(TableOrdersInteractor(), this)
        // If the categories fail to load, the error is only logged and the pager keeps whatever
        // tabs were added before the failure, possibly none.
        try {
            for (tableCategory in component.tableCategoryService.tableCategoryList) {
                // Every tab gets the same indicator colour.
                mTabs.add(SamplePagerItem(tableCategory.tableCategoryName, Color.rgb(0, 95, 158)))
            }
        } catch (e: Throwable) {
            log.error("onCreate error. " + Util.getErrorMsg(e))
        }
        // Only this screen gets the table clicks, partial payment changes and reservation updates.
        AppData.mCashTableObserver.clear()
        AppData.mCashTableObserver.add(this)
        // setRezerveTable is reached through this global; onDestroy clears it only while it still
        // points to this instance.
        AppData.controlRezerveTable = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_table_orders, container, false)
        viewPager = view.findViewById(R.id.viewpager_tables)
        mLayout = view.findViewById(R.id.sliding_layout)
        llTableRight = view.findViewById(R.id.llTableRight)
        llTablePayment = view.findViewById(R.id.llTablePayment)
        llPartial = view.findViewById(R.id.llpartial)
        ll_active_visibility = view.findViewById(R.id.ll_active_visibility)
        llDiscountLine = view.findViewById(R.id.llDiscountLine)
        llGuestNumber = view.findViewById(R.id.llGuestNumber)
        llTaxLine = view.findViewById(R.id.llTaxLine)
        txtTableName = view.findViewById(R.id.txtTableName)
        lvOrderDetail = view.findViewById(R.id.lvOrderDetail)
        tvTotal = view.findViewById(R.id.tvTotal)
        tvDiscount = view.findViewById(R.id.tvDiscount)
        tvTaxAmount = view.findViewById(R.id.tvTaxAmount)
        tvGuest = view.findViewById(R.id.tvGuest)
        tvAmountToPay = view.findViewById(R.id.tvAmountToPay)
        btnCancelActive = view.findViewById(R.id.btnCancelActive)
        btnCompleteOrder = view.findViewById(R.id.btnCompleteOrder)
        btnTableCancelPayment = view.findViewById(R.id.btnTableCancelPayment)
        btnPay = view.findViewById(R.id.btnPay)
        tvCashPaymentAmount = view.findViewById(R.id.tvCashPaymentAmount)
        tvCreditPaymentAmount = view.findViewById(R.id.tvCreditPaymentAmount)
        tvTicketPaymentAmount = view.findViewById(R.id.tvTicketPaymentAmount)
        partiallistview = view.findViewById(R.id.partiallistview)
        tvCashPaymentAmountPartial = view.findViewById(R.id.tvCashPaymentAmountPartial)
        tvCashPaymentAmountDecimalPartial = view.findViewById(R.id.tvCashPaymentAmountDecimalPartial)
        tvCreditPaymentAmountPartial = view.findViewById(R.id.tvCreditPaymentAmountPartial)
        tvCreditPaymentAmountDecimalPartial = view.findViewById(R.id.tvCreditPaymentAmountDecimalPartial)
        tvTicketPaymentAmountPartial = view.findViewById(R.id.tvTicketPaymentAmountPartial)
        tvTicketPaymentAmountDecimalPartial = view.findViewById(R.id.tvTicketPaymentAmountDecimalPartial)
        tvPartialTotal = view.findViewById(R.id.tvPartialTotal)
        // The adapter is built over the shared AppData partial list, so it sees the items the
        // presenter puts there.
        partialPaymentAdapter = PartialPaymentAdapter(requireContext(), AppData.ORDER_CART_ITEM_LIST_PARTIAL)

        btnCancelActive!!.setOnClickListener { clearScreen() }
        // Reads mainOrder.id at click time, so it needs a table order loaded by showTableDetail;
        // the quick order screen then adds to that order.
        view.findViewById<Button>(R.id.btnAddOrder).setOnClickListener { openQuickOrder(Constants.OrderActionType.TABLE_ORDER_ADD.code, mainOrder.id) }
        view.findViewById<Button>(R.id.btnEditOrder).setOnClickListener { showOrderActions() }
        // Change and merge screens get the table id as a string under "title"; they replace this
        // screen without a back stack entry.
        view.findViewById<Button>(R.id.btnChangeTable).setOnClickListener { openTableFragment(ChangeTableFragment()) }
        view.findViewById<Button>(R.id.btnMergeTable).setOnClickListener { openTableFragment(MergeTableFragment()) }
        view.findViewById<Button>(R.id.btnDiscount).setOnClickListener { showDiscountDialog() }
        view.findViewById<Button>(R.id.btnSaleTax).setOnClickListener {
            tableOrdersPresenter.tableOrdersInteractor.selectSaleTax(tableOrdersPresenter, requireActivity())
        }
        view.findViewById<Button>(R.id.btnPrint).setOnClickListener {
            // The "Print" tag tells the interactor what to do with the cart items built from the
            // order.
            tableOrdersPresenter.tableOrdersInteractor.createOrderCartItemListFromOrder(mainOrder, tableOrdersPresenter, "Print")
        }
        btnCompleteOrder.setOnClickListener { showPaymentScreen() }
        // Cancelling payment reloads the detail of the same table rather than just toggling
        // panels, so paid amounts and discount are read afresh.
        btnTableCancelPayment.setOnClickListener {
            llTablePayment.visibility = View.GONE
            llPartial.visibility = View.GONE
            showTableDetail(selectedtable)
        }
        btnPay.setOnClickListener {
            // Pays only when nothing is left after rounding: price 50, discount 0, tax 0, cash 30,
            // credit 20 gives 0 and calls setPayment; cash 30 alone leaves 20 and shows Error9. An
            // overpayment gives a negative remainder and is accepted.
            if (Util.FormatDecimalDouble(remainingAmount()) > 0.0) {
                GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.Error9))
            } else {
                tableOrdersPresenter.tableOrdersInteractor.setPayment(tableOrdersPresenter, orderData)
            }
        }
        view.findViewById<Button>(R.id.btnPayPartial).setOnClickListener { showPartialPayment() }
        view.findViewById<Button>(R.id.btnCompletePartial).setOnClickListener {
            // Only a nonzero chosen part, summed in onDataChanged(items), is sent to the
            // presenter.
            if (AppData.partialprice > 0.0) {
                tableOrdersPresenter.setQuantityOfPartialItems(orderData, requireActivity())
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is set only now, after onCreate filled mTabs and onCreateView bound the
        // views it relies on.
        viewPager.adapter = TablePagerAdapter()
        val slidingTabLayout = view.findViewById<SlidingTabLayout>(R.id.sliding_tabs_tables)
        slidingTabLayout.setViewPager(viewPager)
        // LoginPresenter serves as the tab colorizer here.
        slidingTabLayout.setCustomTabColorizer(LoginPresenter(this, 25))
        // Starts in the list state with the detail and payment panels hidden.
        clearScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer instance's registration if it already replaced this
        // one.
        if (AppData.controlRezerveTable === this) {
            AppData.controlRezerveTable = null
        }
        // Both observer lists are left without this fragment so no callback reaches a destroyed
        // view.
        AppData.mCashTableObserver.remove(this)
        AppData.mCashPartialObserver.remove(this)
    }

    /**
     * A tapped table: an empty table starts a new table order, any other one shows its order.
     */
    fun onDataChanged(table: TableModel, position: String) {
        // Also records the table as lastTableModel and as the global last table name.
        log.info("TableOrdersFragment-> table selected: {} ({})", table.tableName, position)
        selectedtable = table
        lastTableModel = table
        AppData.lastTableName = table.tableName
        // A reserved table is treated like an empty one: a new table order is opened with order id
        // -1.
        if (table.statusCode == Constants.MealTableStatusCode.EMPTY.code || table.statusCode == Constants.MealTableStatusCode.REZERVE.code) {
            openQuickOrder(Constants.OrderActionType.TABLE_QUICK_ORDER.code, -1L)
        } else {
            showTableDetail(table)
        }
    }

    fun showTableDetail(table: TableModel) {
        // A linked table has no order of its own, so the order is read from its master table.
        val orderTable = if (table.statusCode == Constants.MealTableStatusCode.LINKED.code) tableService.getTable(table.masterTableId) else table
        // No order found, or loading failed: the screen stays as it was.
        val order = getMainOrder(orderTable) ?: return
        mainOrder = order
        AppData.screenState = Constants.AppScreenState.TABLE_ORDER_ON_DETAIL.code
        txtTableName.text = LoginActivity.getStringResources().getString(R.string.tableName) + " " + table.tableName
        // Casts to the concrete implementations; another OrderService or DAO type would throw
        // ClassCastException here.
        val orderDao = (orderService as OrderServiceImpl).orderDao as OrderDaoImpl
        // The detail list gets the order items plus all item options and products of the order,
        // each fetched by order id.
        lvOrderDetail.adapter = TableOrdersDetailAdapter(requireActivity(), order.orderItemList,
            orderDao.getOrderItemOptionListByOrderId(order.id), orderDao.getOrderItemProductListByOrderId(order.id))
        // Stored amounts are hundredths: totalAmount 2500 with 1000 already paid gives 25.0 - 10.0
        // = 15.0 still due.
        AppData.price = order.totalAmount / 100.0 - getMainOrderPaidAmount(order) / 100.0
        // A discount entered for an earlier table does not carry over to this one.
        AppData.discountAmount = 0.0
        tvTotal.text = LoginActivity.getStringResources().getString(R.string.Total) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price)
        if (order.discount != null && order.discount.amount > 0.0) {
            llDiscountLine.visibility = View.VISIBLE
            tvDiscount.text = LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " " +
                Util.formatPriceWithCurrencySymbol(order.discount.amount / 100.0)
        } else {
            // INVISIBLE, not GONE, so createTabletPaymentScreenTop can decide its height.
            llDiscountLine.visibility = View.INVISIBLE
        }
        if (order.personCount > 0) {
            llGuestNumber.visibility = View.VISIBLE
            tvGuest.text = LoginActivity.getStringResources().getString(R.string.Guest) + " : " + order.personCount
        } else {
            llGuestNumber.visibility = View.INVISIBLE
        }
        // Runs after the discount and guest visibilities are set, since the heights depend on
        // them.
        createTabletPaymentScreenTop()
        ll_active_visibility.visibility = View.VISIBLE
        llTableRight.visibility = View.VISIBLE
        llTablePayment.visibility = View.GONE
        llPartial.visibility = View.GONE
        mLayout?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
    }

    /**
     * Returns null when the table has no order or loading fails; the order's items and edit
     * history are attached.
     */
    fun getMainOrder(table: TableModel): Order? {
        var order: Order? = null
        try {
            // A ReposException here or in the two loads below leaves order as last set, which may
            // be null or an order without items or history.
            order = (orderService as OrderServiceImpl).getOrder(table.orderId)
            if (order != null) {
                // Items and edit history are attached only to a found order.
                order.orderItemList = (orderService as OrderServiceImpl).getOrderItemListByOrderId(order.id)
                order.editHistoryList = (orderService as OrderServiceImpl).getOrderEditHistoryList(order)
            }
        } catch (e: ReposException) {
            e.printStackTrace()
        }
        return order
    }

    /**
     * Sum of the payments already taken for the order, in hundredths.
     */
    fun getMainOrderPaidAmount(order: Order): Double {
        // A failing payment query returns the sum gathered so far, which is 0 when the list itself
        // cannot be read.
        var paid = 0.0
        try {
            for (payment in (orderService as OrderServiceImpl).getOrderPaymentList(order.id)) {
                paid += payment.amount
            }
        } catch (e: ReposException) {
            e.printStackTrace()
        }
        return paid
    }

    fun cleanLinkedTable(table: TableModel) {
        // inject is called before the interactor does the work, as in the other interactor calls
        // of this screen.
        tableOrdersPresenter.tableOrdersInteractor.inject()
        tableOrdersPresenter.tableOrdersInteractor.cleanLinkedTable(table)
    }

    /**
     * Back to the table list: the detail and payment panels close and the tables are redrawn.
     */
    fun clearScreen() {
        AppData.screenState = Constants.AppScreenState.TABLE_ORDER_ON_VIEW.code
        ll_active_visibility.visibility = View.GONE
        llTablePayment.visibility = View.GONE
        llPartial.visibility = View.GONE
        // Partial payment state and the entered discount are dropped so the next table starts
        // clean.
        AppData.partialprice = 0.0
        AppData.discountAmount = 0.0
        AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
        mLayout?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        // Every page is rebuilt, since TablePagerAdapter returns POSITION_NONE, so table statuses
        // are read again from the service.
        viewPager.adapter?.notifyDataSetChanged()
    }

    /**
     * Gives the shown discount, guest and tax lines of the payment header their own height and the
     * hidden ones none; the order list keeps the rest.
     */
    fun createTabletPaymentScreenTop() {
        // New layout params replace the old ones entirely: shown lines wrap their content and
        // hidden ones get zero height, and any margins from the layout are lost.
        for (line in listOf(llDiscountLine, llGuestNumber, llTaxLine)) {
            line.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, if (line.visibility == View.VISIBLE) LinearLayout.LayoutParams.WRAP_CONTENT else 0)
        }
    }

    /**
     * The tax of the amount still to pay for the chosen sale tax, kept in AppData like on the quick
     * order screen.
     */
    fun calculateTaxAmount(income: Double) {
        // Tax applies only while sale tax is enabled, one is chosen and it was not cancelled;
        // otherwise all tax values are zeroed.
        if (AppData.isSaleTaxEnable && AppData.saleTax != null && !AppData.isSaleTaxCanceled) {
            // percent times income over 100: 8 percent of 50 gives 4.0.
            val taxAmount = Util.FormatDecimalDouble(AppData.saleTax.percent * (income / 100))
            AppData.taxAmounttoShow = taxAmount
            // Tax added to the price raises the amount due and is stored positive; any other type
            // is kept inside the price, stored as -4.0 for the example, and adds 0 to the amount
            // due.
            if (AppData.saleTax.type == Constants.SaleTaxType.ADDED_TO_PRICE.code) {
                AppData.taxAmounttoDB = taxAmount
                AppData.taxAmount = taxAmount
            } else {
                AppData.taxAmounttoDB = -taxAmount
                AppData.taxAmount = 0.0
            }
            // AppData.tax is what orderData hands to the presenter.
            AppData.tax = Order.TaxBuilder().amount(AppData.taxAmounttoDB).taxName(AppData.saleTax.name).percentage(AppData.saleTax.percent).build()
            llTaxLine.visibility = View.VISIBLE
            tvTaxAmount.text = AppData.saleTax.name + "(%" + AppData.saleTax.percent + "): " + Util.formatPriceWithCurrencySymbol(AppData.taxAmounttoShow)
        } else {
            AppData.taxAmount = 0.0
            AppData.taxAmounttoDB = 0.0
            AppData.taxAmounttoShow = 0.0
            AppData.tax = null
            llTaxLine.visibility = View.INVISIBLE
        }
        // The tax line may have changed visibility, so heights are set again.
        createTabletPaymentScreenTop()
    }

    /**
     * The payment screen of the open order, with the whole amount due in cash.
     */
    fun showPaymentScreen() {
        // The order is read again so payments taken since the detail view was built are counted;
        // no order leaves the screen unchanged.
        mainOrder = getMainOrder(selectedtable.let { if (it.statusCode == Constants.MealTableStatusCode.LINKED.code) tableService.getTable(it.masterTableId) else it }) ?: return
        AppData.price = mainOrder.totalAmount / 100.0 - getMainOrderPaidAmount(mainOrder) / 100.0
        // Tax is computed on the remaining price before any discount.
        calculateTaxAmount(AppData.price)
        // price 15, discount 2 and an added tax of 1.2 give 14.2, all prefilled as cash.
        val due = AppData.price - AppData.discountAmount + AppData.taxAmount
        tvAmountToPay.text = LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " + Util.formatPriceWithCurrencySymbol(due)
        tvCashPaymentAmount.setText(Util.FormatDecimal(due))
        tvCreditPaymentAmount.setText("")
        tvTicketPaymentAmount.setText("")
        llTableRight.visibility = View.GONE
        llPartial.visibility = View.GONE
        llTablePayment.visibility = View.VISIBLE
    }

    fun showPartialPayment() {
        // The companion remainder and the paid-items list are reset along with the partial price,
        // so no earlier split carries over.
        AppData.partialprice = 0.0
        remainingAmoountPartial = 0.0
        AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
        tableOrdersPresenter.createOrderCartItemListFromOrderForPartialPayment(mainOrder)
        // This fragment becomes the only partial observer, so item choice changes reach
        // onDataChanged(items) below.
        AppData.mCashPartialObserver.clear()
        AppData.mCashPartialObserver.add(this)
        for (field in listOf(tvCashPaymentAmountPartial, tvCashPaymentAmountDecimalPartial, tvCreditPaymentAmountPartial,
            tvCreditPaymentAmountDecimalPartial, tvTicketPaymentAmountPartial, tvTicketPaymentAmountDecimalPartial)) {
            field.setText("")
        }
        tvPartialTotal.text = Util.formatPriceWithCurrencySymbol(0.0)
        llTablePayment.visibility = View.GONE
        llPartial.visibility = View.VISIBLE
    }

    /**
     * Partial payment choice changed: the chosen part is offered in cash.
     */
    override fun onDataChanged(items: List<OrderCartItem>) {
        // Each change recomputes from zero: unit price 12.5 with 2 paid gives 25.0; items with no
        // paid quantity add nothing.
        AppData.partialprice = 0.0
        for (item in items) {
            if (item.paidquantity > 0.0) {
                AppData.partialprice += PartialPaymentAdapter.unitPrice(item) * item.paidquantity
            }
        }
        // Overwrites the same AppData tax values the full payment screen uses, now for the partial
        // amount.
        calculateTaxAmount(AppData.partialprice)
        tvPartialTotal.text = Util.formatPriceWithCurrencySymbol(AppData.partialprice + AppData.taxAmount)
        // The whole total is offered in the cash fields; the credit and ticket fields are emptied.
        QuickOrderFragment.splitValues(AppData.partialprice + AppData.taxAmount, tvCashPaymentAmountPartial, tvCashPaymentAmountDecimalPartial)
        tvCreditPaymentAmountPartial.setText("")
        tvCreditPaymentAmountDecimalPartial.setText("")
        tvTicketPaymentAmountPartial.setText("")
        tvTicketPaymentAmountDecimalPartial.setText("")
    }

    /**
     * Accepts a comma as decimal mark: "12,50" reads as 12.5; empty or unparsable text counts as
     * 0.
     */
    private fun amountOf(text: EditText): Double = text.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0

    private fun amountOf(whole: EditText, decimal: EditText): Double {
        // Whole "12" with decimal "5" becomes "12.5"; an empty decimal becomes "12.0"; an empty
        // whole with "50" gives ".50", read as 0.5.
        val value = whole.text.toString() + "." + decimal.text.toString().ifEmpty { "0" }
        return value.replace(",", ".").toDoubleOrNull() ?: 0.0
    }

    /**
     * Amount due minus the three entered payments; negative when more was entered than is due.
     */
    private fun remainingAmount(): Double =
        AppData.price - AppData.discountAmount + AppData.taxAmount - amountOf(tvCashPaymentAmount) - amountOf(tvCreditPaymentAmount) - amountOf(tvTicketPaymentAmount)

    /**
     * The payment screen and the open order of the chosen table as the presenter needs them.
     */
    val orderData: OrderData
        get() {
            // Each read builds a new snapshot and, as a side effect, rewrites the companion
            // partial fields and ticketPaymentAmount.
            val data = OrderData()
            data.tableOrder = mainOrder
            data.table = selectedtable
            data.updatedOrderId = mainOrder.id
            data.note = mainOrder.orderNote
            // Always the table update action, since the order already exists.
            data.action = Constants.OrderActionType.TABLE_UPDATE.code
            data.discount = AppData.discount
            data.tax = AppData.tax
            data.cashPaymentAmount = amountOf(tvCashPaymentAmount)
            data.creditPaymentAmount = amountOf(tvCreditPaymentAmount)
            data.ticketPaymentAmount = amountOf(tvTicketPaymentAmount)
            data.remainingAmoount = remainingAmount()
            cashPaymentAmountPartial = amountOf(tvCashPaymentAmountPartial, tvCashPaymentAmountDecimalPartial)
            creditPaymentAmountPartial = amountOf(tvCreditPaymentAmountPartial, tvCreditPaymentAmountDecimalPartial)
            ticketPaymentAmountPartial = amountOf(tvTicketPaymentAmountPartial, tvTicketPaymentAmountDecimalPartial)
            // Partial price 25 with no tax and 20 in cash leaves 5.
            remainingAmoountPartial = AppData.partialprice + AppData.taxAmount - cashPaymentAmountPartial - creditPaymentAmountPartial - ticketPaymentAmountPartial
            data.cashPaymentAmountPartial = cashPaymentAmountPartial
            data.creditPaymentAmountPartial = creditPaymentAmountPartial
            data.ticketPaymentAmountPartial = ticketPaymentAmountPartial
            data.remainingAmountPartial = remainingAmoountPartial
            ticketPaymentAmount = data.ticketPaymentAmount
            return data
        }

    /**
     * Marks the reserved table (reserve true) or frees it (false) and redraws the tables.
     */
    fun setRezerveTable(rezervation: Rezervation, reserve: Boolean) {
        val tableServiceImpl = tableService as TableServiceImpl
        // A reservation without a table history id changes nothing.
        val tableHistory = tableServiceImpl.getTableHistoryWithHID(rezervation.tableHistoryId ?: return)
        val table = tableServiceImpl.getTable(tableHistory.tableId)
        // 1 marks the table reserved, 0 frees it.
        val status = if (reserve) 1 else 0
        // Writing and redrawing happen only when the status really changes.
        if (table.rezervationStatus != status) {
            table.rezervationStatus = status
            // The update goes to the local database only.
            tableServiceImpl.update(table, Constants.DataOperationAction.LOCALDB.action)
            // The redraw is posted to the UI thread, and is skipped when the fragment has no
            // activity.
            activity?.runOnUiThread { viewPager.adapter?.notifyDataSetChanged() }
        }
    }

    private fun openQuickOrder(actionType: Int, orderId: Long) {
        // Added to the back stack, so going back returns to this screen.
        val fragment = QuickOrderFragment.newInstance(Constants.OrderType.TABLE_ORDER.code, actionType, selectedtable.tableId, orderId)
        requireActivity().supportFragmentManager.beginTransaction().addToBackStack(null)
            .replace(R.id.frame_container, fragment).commit()
    }

    private fun openTableFragment(fragment: Fragment) {
        val args = Bundle()
        args.putString("title", selectedtable.tableId.toString())
        fragment.arguments = args
        // No back stack entry here, unlike openQuickOrder.
        requireActivity().supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit()
    }

    /**
     * Edit (ReviewRatingClickListener case 13) or cancel (AccountProfileDialogActionListener
     * case 7) the open order of the table.
     */
    private fun showOrderActions() {
        val activity = requireActivity()
        val interactor = tableOrdersPresenter.tableOrdersInteractor
        // The interactor is prepared before the edit and cancel listeners receive it.
        interactor.inject()
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        val btnPopupEdit = Button(activity)
        btnPopupEdit.text = LoginActivity.getStringResources().getString(R.string.Order_Edit)
        val btnPopupDelete = Button(activity)
        btnPopupDelete.text = LoginActivity.getStringResources().getString(R.string.cancel)
        layout.addView(btnPopupEdit)
        layout.addView(btnPopupDelete)
        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme).setView(layout).create()
        btnPopupEdit.setOnClickListener(ReviewRatingClickListener(interactor, dialog, mainOrder, tableOrdersPresenter, activity, selectedtable))
        // The cancel listener gets the table, the order and the dialog together with its case
        // number 7.
        btnPopupDelete.setOnClickListener(AccountProfileDialogActionListener(interactor, tableOrdersPresenter, activity, selectedtable, mainOrder, dialog, 7))
        dialog.show()
    }

    /**
     * The discount dialog of the open order; the result goes to the presenter ("Success"), and a
     * reset is confirmed first (CreateAccountActivityClickListener case 4).
     */
    private fun showDiscountDialog() {
        val activity = requireActivity()
        val interactor = tableOrdersPresenter.tableOrdersInteractor
        interactor.inject()
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_discount, null)
        val txtDiscountPercentage = dialogView.findViewById<EditText>(R.id.txtDiscountPercentage)
        val txtDiscountAmount = dialogView.findViewById<EditText>(R.id.txtDiscountAmount)
        val txtDiscountReference = dialogView.findViewById<EditText>(R.id.txtDiscountReference)
        dialogView.findViewById<TextView>(R.id.tvCurrency).text = AppData.symbollocale
        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme).setView(dialogView).create()
        dialogView.findViewById<Button>(R.id.btnOk).setOnClickListener {
            // Both fields use the comma-tolerant parser; an empty field counts as 0.
            val amount = amountOf(txtDiscountAmount)
            val percentage = amountOf(txtDiscountPercentage)
            // With no percentage typed it is derived from the amount: 5 off a price of 50 is 10
            // percent. A price of 0 gives an infinite value here, but the amount check below
            // already rejects it.
            val effectivePercentage = if (txtDiscountPercentage.text.isBlank()) amount * 100 / AppData.price else percentage
            // An amount is required even when a percentage is typed; it must be above 0, not above
            // the price due, and the percentage must not exceed the cash register's discount
            // level.
            if (amount <= 0.0 || amount > AppData.price || effectivePercentage > AppData.cashRegisterDiscountLevel) {
                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.ErrorDiscount))
            } else {
                // Kept in AppData, where showPaymentScreen and remainingAmount subtract it.
                AppData.discountAmount = amount
                AppData.discountPerc = percentage
                AppData.discountRef = txtDiscountReference.text.toString()
                dialog.dismiss()
                tableOrdersPresenter.onSetDiscountResult("Success")
            }
        }
        dialogView.findViewById<Button>(R.id.btnResetDiscount).setOnClickListener {
            val confirmView = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
            confirmView.findViewById<TextView>(R.id.txtMessage).text = LoginActivity.getStringResources().getString(R.string.orderDetailDiscountRemoved)
            val confirmDialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme).setView(confirmView).create()
            // The confirm listener gets both dialogs and the three fields along with its case
            // number 4.
            confirmView.findViewById<Button>(R.id.confirm_button).setOnClickListener(CreateAccountActivityClickListener(interactor,
                txtDiscountPercentage, txtDiscountAmount, txtDiscountReference, activity, tableOrdersPresenter, dialog, confirmDialog, 4))
            confirmView.findViewById<Button>(R.id.cancel_button).setOnClickListener { confirmDialog.dismiss() }
            confirmDialog.show()
        }
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * One tab per table category, each a list of its enabled tables.
     */
    inner class TablePagerAdapter : PagerAdapter() {
        override fun getCount(): Int = mTabs.size

        override fun getPageTitle(position: Int): CharSequence = mTabs[position].mTitle

        /**
         * Each page object is the ListView itself.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        /**
         * Forces every page to be rebuilt on notifyDataSetChanged, which clearScreen and
         * setRezerveTable rely on.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val listView = ListView(container.context)
            // The tab title is turned back into a category id, so titles must match the category
            // service's names.
            val categoryId = AppData.mainApplication.component.tableCategoryService.getId(mTabs[position].mTitle)
            val tables = ((tableService as TableServiceImpl).getTableList(categoryId) as ArrayList<TableModel>)
            // Only tables whose isEnabled is exactly 1 are listed; null and other values are
            // dropped.
            tables.removeAll { it.isEnabled != 1 }
            val adapter = TableOrdersListAdapter(requireActivity(), tables)
            // Before any tap there is no selected table to highlight.
            if (::selectedtable.isInitialized) {
                adapter.selectedTableName = selectedtable.tableName
            }
            listView.adapter = adapter
            container.addView(listView)
            return listView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the ListView that instantiateItem added.
            container.removeView(`object` as View)
        }
    }

    /**
     * A table category tab.
     */
    class SamplePagerItem(@JvmField val mTitle: String, @JvmField val mIndicatorColor: Int)

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(TableOrdersFragment::class.java)

        /**
         * The ticket amount from the last orderData read.
         */
        @JvmField
        var ticketPaymentAmount = 0.0

        /**
         * Set by orderData and reset by showPartialPayment.
         */
        @JvmField
        var remainingAmoountPartial = 0.0

        /**
         * The cash, credit and ticket partial entries as of the last orderData read.
         */
        @JvmField
        var cashPaymentAmountPartial = 0.0

        @JvmField
        var creditPaymentAmountPartial = 0.0

        @JvmField
        var ticketPaymentAmountPartial = 0.0
    }
}
