/*
 * Lists all customers for search, a letter index, multi-delete and dialing. cleanScreen reloads
 * every customer into allCustomers, sorted by lowercased name, and clears the ticks; showCustomers
 * filters that list by the search text, hands the result to the list adapter and rebuilds the
 * letters and the letter-to-position map in AppData.mapIndex. The list adapter reports row actions
 * through onDataChanged once this fragment is on AppData.mCashAddressObservers. Ticked customers
 * are kept in AppData.selectedCustomerOperations, and the delete button is shown only while that
 * set is not empty.
 */
package com.fenmeria.activity.customermanagement

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.LoginRemoteUserLambda15
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.services.CustomerService
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.util.ItemMoveCallback
import com.fenmeria.util.Util
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * Customer list with a search field and a letter index. A tapped customer opens
 * CustomerDetailActivity; ticked customers can be deleted together; a swipe dials the customer.
 * The list adapter reports rows through onDataChanged.
 */
class CustomerManagementFragment : Fragment() {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(CustomerManagementFragment::class.java)
    }

    /**
     * Set in onCreateView and cast to CustomerServiceImpl wherever customers are read or deleted.
     */
    lateinit var customerService: CustomerService
    lateinit var customerListAdapter: CustomerManagementListAdapter
    private lateinit var rvCustomers: RecyclerView
    private lateinit var rvIndex: RecyclerView
    private lateinit var edtSearchCustomer: EditText
    private lateinit var btnDeleteSelected: Button
    private lateinit var txtNoCustomer: TextView
    /**
     * Every customer from the last reload; searches filter this list and do not read the service
     * again.
     */
    private val allCustomers = ArrayList<Customer>()
    /**
     * Kept so the helper of the previous index adapter can be detached before a new one is
     * attached.
     */
    private var indexTouchHelper: ItemTouchHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("CustomerManagementFragment-> onCreateView")
        customerService = AppData.mainApplication.component.customerService
        val rootView = inflater.inflate(R.layout.fragment_customer_management, container, false)
        rvCustomers = rootView.findViewById(R.id.rvCustomers)
        rvIndex = rootView.findViewById(R.id.rvIndex)
        edtSearchCustomer = rootView.findViewById(R.id.edtSearchCustomer)
        btnDeleteSelected = rootView.findViewById(R.id.btnDeleteSelected)
        txtNoCustomer = rootView.findViewById(R.id.txtNoCustomer)
        val layoutManager = LinearLayoutManager(requireContext())
        AppData.layoutManager = layoutManager
        rvCustomers.layoutManager = layoutManager
        customerListAdapter = CustomerManagementListAdapter()
        rvCustomers.adapter = customerListAdapter
        rvIndex.layoutManager = LinearLayoutManager(requireContext())

        // Only this screen gets the list adapter's reports.
        AppData.mCashAddressObservers.clear()
        // The list is cleared first, so the reports reach only this fragment.
        AppData.mCashAddressObservers.add(this)

        rootView.findViewById<FloatingActionButton>(R.id.fabAddCustomer).setOnClickListener {
            startActivity(Intent(requireActivity(), CustomerDetailActivity::class.java))
        }
        btnDeleteSelected.setOnClickListener { deleteSelectedCustomersDialog() }
        edtSearchCustomer.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each change of the text refilters allCustomers at once.
                showCustomers(s.toString())
            }
        })
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // A customer saved in CustomerDetailActivity shows up on return.
        cleanScreen()
    }

    /** Drops the selection, reloads every customer and applies the search text. */
    fun cleanScreen() {
        // Ticks do not survive a reload, so the delete button is hidden with them.
        AppData.selectedCustomerOperations.clear()
        btnDeleteSelected.visibility = View.GONE
        allCustomers.clear()
        try {
            // If loading fails, the error is logged and shown, and the list stays empty.
            allCustomers.addAll((customerService as CustomerServiceImpl).getCustomerListInfo())
        } catch (e: Throwable) {
            log.error("cleanScreen error. " + Util.getErrorAndShowMsg(e, activity))
        }
        // A null name sorts as the empty string, so it comes first: null, "Anna", "bob" in that
        // order, whatever the case.
        allCustomers.sortBy { (it.name ?: "").lowercase(Locale.getDefault()) }
        showCustomers(edtSearchCustomer.text.toString())
    }

    // Customers whose name, phone or mail contains the text, with the index letters rebuilt.
    private fun showCustomers(search: String) {
        // " ANN " becomes "ann". Name and mail are lowercased before matching; the phone is
        // matched as stored.
        val text = search.trim().lowercase(Locale.getDefault())
        val shown = ArrayList<Customer>()
        for (customer in allCustomers) {
            // Empty search text shows every customer.
            if (text.isEmpty() || (customer.name ?: "").lowercase(Locale.getDefault()).contains(text)
                || (customer.phone ?: "").contains(text) || (customer.email ?: "").lowercase(Locale.getDefault()).contains(text)) {
                shown.add(customer)
            }
        }
        customerListAdapter.set(shown)
        customerListAdapter.notifyDataSetChanged()
        txtNoCustomer.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE

        // Each letter is listed once and maps to the first position of that letter in the shown
        // list: for Anna, Ali, Bob this gives A to 0 and B to 2. An empty name is filed under "#".
        val letters = ArrayList<String>()
        AppData.mapIndex.clear()
        for (i in shown.indices) {
            val name = shown[i].name ?: ""
            val letter = if (name.isEmpty()) "#" else name.substring(0, 1).uppercase(Locale.getDefault())
            if (!AppData.mapIndex.containsKey(letter)) {
                AppData.mapIndex[letter] = i
                letters.add(letter)
            }
        }
        val indexAdapter = CustomerManagementSortAlphabetAdapter(letters)
        rvIndex.adapter = indexAdapter
        // The old helper is detached first, so only one helper works on the index list at a time.
        indexTouchHelper?.attachToRecyclerView(null)
        indexTouchHelper = ItemTouchHelper(ItemMoveCallback(indexAdapter))
        indexTouchHelper?.attachToRecyclerView(rvIndex)
    }

    /**
     * Row reports from the list adapter: SELECTED opens the customer, SELECTED_ALL toggles the
     * customer's tick, PHONE_CALL dials the customer.
     */
    fun onDataChanged(fromCustomer: Customer, newCustomerList: List<Customer>, operationStr: String) {
        log.info("CustomerManagementFragment-> onDataChanged -> $operationStr (${newCustomerList.size})")
        // An operation string that matches none of the three cases does nothing.
        when (operationStr) {
            Constants.StockOperaiton.SELECTED.description -> {
                val intent = Intent(requireActivity(), CustomerDetailActivity::class.java)
                intent.putExtra("customerId", fromCustomer.id)
                startActivity(intent)
            }
            Constants.StockOperaiton.SELECTED_ALL.description -> {
                // Toggling uses Customer equality: a second report for the same customer removes
                // its tick.
                if (AppData.selectedCustomerOperations.contains(fromCustomer)) {
                    AppData.selectedCustomerOperations.remove(fromCustomer)
                } else {
                    AppData.selectedCustomerOperations.add(fromCustomer)
                }
                btnDeleteSelected.visibility = if (AppData.selectedCustomerOperations.isEmpty()) View.GONE else View.VISIBLE
            }
            Constants.StockOperaiton.PHONE_CALL.description -> {
                // The dial URI joins "+", country code and phone: country code 49 with phone
                // 15112345 gives "tel:+4915112345". ACTION_DIAL only opens the dialer with the
                // number filled in.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + fromCustomer.countryCode + fromCustomer.phone)))
            }
        }
    }

    private fun deleteSelectedCustomersDialog() {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.txtMessage).text = LoginActivity.getStringResources().getString(R.string.deletealert)
        val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        val dialog = builder.create()
        btnConfirm.setOnClickListener {
            // The loop runs on a copy of the ticked customers and deletes each by id; cleanScreen
            // then reloads the list and clears the ticks.
            for (customer in ArrayList(AppData.selectedCustomerOperations)) {
                (customerService as CustomerServiceImpl).deleteCustomer(customer.id, Constants.DataOperationAction.LOCALDB.action)
            }
            dialog.dismiss()
            cleanScreen()
        }
        btnCancel.setOnClickListener(LoginRemoteUserLambda15(this, dialog, 7))
        dialog.show()
    }
}
