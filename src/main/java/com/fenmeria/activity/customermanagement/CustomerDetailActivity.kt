/*
 * Edits one customer and settles that customer's open lending orders. onCreate loads the customer
 * from the "customerId" extra into the fields and copies its addresses into the shared
 * AppData.updatedCustomerAddressList, which the address adapter shows and the add-address dialog
 * appends to; saveCustomer writes the fields and a copy of that list back. loadLendingOrders links
 * each unpaid lending entry to this customer through its history entry and keeps it in
 * lendingOrders, in step with the list rows. A row pick fills the debt and amount fields, the pay
 * button reads both amounts, setPayments books them and closes the lending entry, and
 * clearPaymentScreen resets and reloads.
 */
package com.fenmeria.activity.customermanagement

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.work.ListenableFutureRunnable
import com.hbb20.CountryCodePicker
import com.android.tools.r8.GeneratedOutlineSupport
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Order
import com.fenmeria.services.CustomerService
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One customer: name, phone, mail, note and addresses, saved together; and the customer's open
 * lending orders, each of which can be paid off in cash and by card. The "customerId" extra picks
 * the customer, none or -1 makes a new one.
 */
class CustomerDetailActivity : AppCompatActivity() {
    /**
     * One logger for the whole class, also used by setPayments and saveCustomer.
     */
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(CustomerDetailActivity::class.java)
    }

    lateinit var customerService: CustomerService
    lateinit var orderService: OrderService
    lateinit var txtCustomerName: EditText
    lateinit var txtCustomerPhone1: EditText
    var ccp: CountryCodePicker? = null
    lateinit var txtCustomerMail: EditText
    lateinit var txtCustomerNote: EditText
    lateinit var mlistViewCustomerAddress: ListView
    lateinit var customerAddresseAdapter: CustomerAddressesAdapter
    private lateinit var lvLendingOrders: ListView
    private lateinit var txtDebtAmount: TextView
    private lateinit var etCashPayment: EditText
    private lateinit var etCreditPayment: EditText
    /**
     * Null while a new customer is being entered; this decides between insert and update on save
     * and leaves the lending list empty.
     */
    private var customer: Customer? = null
    /**
     * Same order as the rows of lvLendingOrders, so a row position is an index into this list.
     */
    private val lendingOrders = ArrayList<LendingOrder>()

    /**
     * Null until a lending row is picked; the pay button refuses to go on while it is null.
     */
    var orderSelected: Order? = null
    var debtAmount = 0.0
    /**
     * Set from the two payment fields at the pay click and read later by setPayments, in currency
     * units such as 12.5.
     */
    var cashPaymentAmount = 0.0
    var creditPaymentAmount = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log.info("CustomerDetailActivity-> onCreate")
        setContentView(R.layout.activity_customer_detail)
        ScreenOrientationManager.setScreenOrientaion(this)
        val component = AppData.mainApplication.component
        customerService = component.customerService
        orderService = component.orderService
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = LoginActivity.getStringResources().getString(R.string.Customer_Info)

        txtCustomerName = findViewById(R.id.txtCustomerName)
        txtCustomerPhone1 = findViewById(R.id.txtCustomerPhone1)
        ccp = findViewById(R.id.ccp)
        // The picker reads the carrier number from the phone field, so the field and the picker
        // form one phone input.
        ccp!!.registerCarrierNumberEditText(txtCustomerPhone1)
        if (AppData.countryCode != "") ccp!!.setCountryForNameCode(AppData.countryCode)
        txtCustomerMail = findViewById(R.id.txtCustomerMail)
        txtCustomerNote = findViewById(R.id.txtCustomerNote)
        mlistViewCustomerAddress = findViewById(R.id.lvCustomerAddress)
        lvLendingOrders = findViewById(R.id.lvLendingOrders)
        txtDebtAmount = findViewById(R.id.txtDebtAmount)
        etCashPayment = findViewById(R.id.etCashPayment)
        etCreditPayment = findViewById(R.id.etCreditPayment)

        // Address rows report edits and deletions to this screen.
        AppData.mCashCustomerAddressObservers.clear()
        // The observer list is cleared first, so only this screen is on it; onDestroy takes it off
        // again.
        AppData.mCashCustomerAddressObservers.add(this)

        // A missing extra gives the default -1, which means a new customer.
        val customerId = intent.getLongExtra("customerId", -1L)
        // The shared list is emptied first, so addresses from an earlier opened customer do not
        // show up here.
        AppData.updatedCustomerAddressList.clear()
        if (customerId != -1L) {
            customer = (customerService as CustomerServiceImpl).getCustomer(customerId)
            txtCustomerName.setText(customer!!.name)
            if (customer!!.countryCode != null && customer!!.countryCode.isNotEmpty()) {
                // The stored country code must be digits only, as toInt throws
                // NumberFormatException otherwise.
                ccp!!.setCountryForPhoneCode(customer!!.countryCode.toInt())
            }
            txtCustomerPhone1.setText(customer!!.phone)
            txtCustomerMail.setText(customer!!.email)
            txtCustomerNote.setText(customer!!.note)
            // Only a copy of the entries goes into the shared list; the customer's own list stays
            // as it is until save.
            if (customer!!.customerAddressList != null) AppData.updatedCustomerAddressList.addAll(customer!!.customerAddressList)
        }
        customerAddresseAdapter = CustomerAddressesAdapter(this, AppData.updatedCustomerAddressList)
        mlistViewCustomerAddress.adapter = customerAddresseAdapter

        findViewById<Button>(R.id.btnAddAddress).setOnClickListener {
            // The dialog gets the customer id (-1 for a new customer), the typed phone and the
            // picked country code.
            val customerAddressFragment = CustomerAddressesFragment.newInstance(
                customerId, Constants.CustomerOperation.ADD_ADDRESS.description,
                txtCustomerPhone1.text.toString(), -1L, ccp!!.selectedCountryCode
            )
            // An address returned by the dialog joins the shared list; a null result adds nothing,
            // but the list is still refreshed.
            customerAddressFragment.customerAddressListener = OnCustomerAddressItemClickListener { itemCustomerAddress: Customer.CustomerAddress? ->
                if (itemCustomerAddress != null) AppData.updatedCustomerAddressList.add(itemCustomerAddress)
                customerAddresseAdapter.notifyDataSetChanged()
            }
            customerAddressFragment.show(supportFragmentManager.beginTransaction(), "ADD_ADDRESS")
        }
        findViewById<Button>(R.id.btnSaveCustomer).setOnClickListener { saveCustomer() }
        // The position maps straight into lendingOrders because loadLendingOrders fills it and the
        // rows together.
        lvLendingOrders.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            selectLendingOrder(lendingOrders[position])
        }
        findViewById<Button>(R.id.btnPayDebt).setOnClickListener {
            if (orderSelected == null) {
                GeneratedOutlineSupport.showToast(R.string.selectorder, this, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // Amounts are read at the click, not at selection, so edits made after picking a row
            // count.
            cashPaymentAmount = parseAmount(etCashPayment)
            creditPaymentAmount = parseAmount(etCreditPayment)
            runOnUiThread(ListenableFutureRunnable(this, 23))
        }
        clearPaymentScreen()
    }

    /**
     * A comma is read as the decimal mark: "12,50" gives 12.5. An empty field gives 0.0; other
     * text that is not a number throws NumberFormatException.
     */
    private fun parseAmount(editText: EditText): Double {
        val text = editText.text.toString().replace(",", ".")
        return if (text.isEmpty()) 0.0 else text.toDouble()
    }

    private fun saveCustomer() {
        // Only the name is required; the error shows on the field and nothing is saved.
        if (txtCustomerName.text.toString().isEmpty()) {
            txtCustomerName.error = LoginActivity.getStringResources().getString(R.string.Customer_Error)
            return
        }
        val service = customerService as CustomerServiceImpl
        // An existing customer is changed in place; otherwise a new Customer is filled.
        val edited = customer ?: Customer()
        edited.name = txtCustomerName.text.toString()
        // Spaces are removed: "151 234 56" is stored as "15123456".
        edited.phone = txtCustomerPhone1.text.toString().replace(" ", "")
        edited.countryCode = ccp!!.selectedCountryCode
        edited.email = txtCustomerMail.text.toString()
        edited.note = txtCustomerNote.text.toString()
        // A copy is stored, so later changes to the shared list do not reach the saved customer.
        edited.customerAddressList = ArrayList(AppData.updatedCustomerAddressList)
        if (customer == null) {
            // A new customer goes in with id -1; an existing one keeps its id for the update.
            edited.id = -1
            service.insertCustomer(edited, Constants.DataOperationAction.LOCALDB.action)
        } else {
            service.updateCustomer(edited, Constants.DataOperationAction.LOCALDB.action)
        }
        log.info("CustomerDetailActivity-> customer saved: " + edited.name)
        // Closing returns to the customer list, whose onResume reloads it.
        finish()
    }

    // Open lending orders of every history entry of this customer.
    private fun loadLendingOrders() {
        // The list and the rows are rebuilt together so their indices stay matched.
        lendingOrders.clear()
        val rows = ArrayList<String>()
        // With no customer loaded, an empty row list is shown and the loop is skipped.
        val currentCustomer = customer ?: return showLendingRows(rows)
        for (lendingOrder in (orderService as OrderServiceImpl).lendingOrderList) {
            // Paid and deleted entries are left out; every other state counts as open.
            if (lendingOrder.state == Constants.LendingState.PAID.code || lendingOrder.state == Constants.LendingState.DELETED.code) continue
            // The entry points to a history entry, and only that entry knows the customer id.
            val history = (customerService as CustomerServiceImpl).getCustomerHistoryWithHID(lendingOrder.customerHistoryId)
            if (history != null && history.customerId == currentCustomer.id) {
                lendingOrders.add(lendingOrder)
                rows.add(lendingOrder.orderId.toString() + "  " + Util.formatPriceWithCurrencySymbol(lendingOrder.debt))
            }
        }
        showLendingRows(rows)
    }

    private fun showLendingRows(rows: ArrayList<String>) {
        lvLendingOrders.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
    }

    /**
     * The debt is put into the cash field and the card field is emptied, so a plain pay click
     * settles the whole debt in cash.
     */
    private fun selectLendingOrder(lendingOrder: LendingOrder) {
        orderSelected = (orderService as OrderServiceImpl).getOrder(lendingOrder.orderId)
        debtAmount = lendingOrder.debt
        txtDebtAmount.text = Util.formatPriceWithCurrencySymbol(debtAmount)
        etCashPayment.setText(Util.FormatDecimal(debtAmount))
        etCreditPayment.setText("")
    }

    /**
     * Books the cash and card payments on the order and closes its lending entry. "Single" pays
     * one order, so the whole debt of that order counts as paid.
     */
    fun setPayments(order: Order?, paymentMode: String) {
        val service = orderService as OrderServiceImpl
        // Up to two payments are built; an amount of zero gets none.
        val paymentList = ArrayList<Order.Payment>()
        if (cashPaymentAmount != 0.0) {
            // The amount is stored times 100: 12.5 becomes 1250.0. id -1 marks a new payment.
            paymentList.add(Order.PaymentBuilder().userName(AppData.user.username).amount(cashPaymentAmount * 100.0)
                .paymentTypeCode(Constants.PaymentTypeCode.CASH.code).orderId(order!!.id).id(-1).build())
        }
        if (creditPaymentAmount != 0.0) {
            paymentList.add(Order.PaymentBuilder().userName(AppData.user.username).amount(creditPaymentAmount * 100.0)
                .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code).orderId(order!!.id).id(-1).build())
        }
        // order must not be null, as order!! throws otherwise. The new payments are handed over
        // with the order's existing payment list.
        service.addOrderPayment(paymentList, service.getOrderPaymentList(order!!.id))
        val lendingOrder = service.getLendingOrderWithOrder(order.id)
        // An order with no lending entry only gets the payments.
        if (lendingOrder != null) {
            lendingOrder.state = Constants.LendingState.PAID.code
            lendingOrder.debt = 0.0
            service.updateLendingOrder(lendingOrder, Constants.DataOperationAction.LOCALDB.action)
        }
        log.info("CustomerDetailActivity-> setPayments $paymentMode order ${order.id}")
    }

    /**
     * Runs at the end of onCreate and resets the selection and amounts; the reload drops a lending
     * entry just set to PAID from the list.
     */
    fun clearPaymentScreen() {
        orderSelected = null
        debtAmount = 0.0
        cashPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        txtDebtAmount.text = ""
        etCashPayment.setText("")
        etCreditPayment.setText("")
        loadLendingOrders()
    }

    fun orderCompleteDialog() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_1button, null)
        builder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.txtMessage).text = LoginActivity.getStringResources().getString(R.string.orderComplete)
        val btnOk = dialogView.findViewById<Button>(R.id.confirm_button)
        btnOk.text = LoginActivity.getStringResources().getString(R.string.ok)
        val dialog = builder.create()
        btnOk.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen like back, without saving.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Takes this screen off the shared observer list that onCreate put it on, so the list
        // keeps no destroyed activity.
        AppData.mCashCustomerAddressObservers.remove(this)
        super.onDestroy()
    }
}
