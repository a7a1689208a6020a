/*
 * The list shows only reservations that are still to come, sorted by time, and is rebuilt by
 * initRezervations after a cancel. Adding and changing share one path: rezervationId is set first
 * (-1 or the row's id), the shared date-time picker fills rezervationCalendar, and its onSet hands
 * that time to selectCustomer, which opens CustomerPicker. The state carried between these steps
 * lives in rezervationId and rezervationCalendar, so each flow must set rezervationId before the
 * picker opens.
 */
package com.fenmeria.activity.general

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.work.OperationKtLambda0
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Rezervation
import com.fenmeria.services.CustomerService
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.util.CustomDateTimePicker
import com.fenmeria.util.Util
import com.fenmeria.util.customerutil.CustomerPicker
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

/**
 * Table reservations: the list of coming reservations, and an add button that asks for the
 * time, then the customer, then the table. The table dialog saves the reservation and calls
 * initRezervations and showSuccessDialog. A tapped row is changed the same way or cancelled.
 */
class TableRezervationFragment : Fragment() {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(TableRezervationFragment::class.java)
    }

    /**
     * Assigned in onCreateView from the application component; these are lateinit, so reading them
     * before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var customerService: CustomerService
    lateinit var tableService: TableService
    lateinit var rezervationService: RezervationServiceImpl
    private lateinit var lvRezervations: ListView
    private lateinit var txtNoRezervation: TextView
    /**
     * One calendar shared by the picker and both flows. The add button does not reset it, so a new
     * reservation starts the picker at the last time chosen, or at creation time on first use.
     */
    private val rezervationCalendar: Calendar = Calendar.getInstance()

    /** The reservation being changed, -1 while a new one is made. */
    var rezervationId = -1L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("TableRezervationFragment-> onCreateView")
        val component = AppData.mainApplication.component
        customerService = component.customerService
        tableService = component.tableService
        rezervationService = component.rezervationService
        val rootView = inflater.inflate(R.layout.fragment_table_rezervation, container, false)
        lvRezervations = rootView.findViewById(R.id.lvRezervations)
        txtNoRezervation = rootView.findViewById(R.id.txtNoRezervation)
        // While the adapter has no rows, the ListView hides itself and shows txtNoRezervation.
        lvRezervations.emptyView = txtNoRezervation
        val picker = CustomDateTimePicker(activity, object : CustomDateTimePicker.ICustomDateTimeListener {
            override fun onSet(dialogDate: Calendar?, year: Int, monthOfYear: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int) {
                rezervationCalendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0)
                // calendar.time is a new Date, so later changes to rezervationCalendar do not
                // alter the date handed to the customer step.
                selectCustomer(rezervationCalendar.time)
            }

            override fun onCancel() {
            }
        }, rezervationCalendar)
        rootView.findViewById<FloatingActionButton>(R.id.fabAddRezervation).setOnClickListener {
            log.info("TableRezervationFragment-> fabAddRezervation clicked")
            // Marks the flow as a new reservation; without it, the id of a row updated earlier
            // would still be set.
            rezervationId = -1L
            picker.showDialog(rezervationCalendar)
        }
        lvRezervations.setOnItemClickListener { parent, _, position, _ ->
            val rezervation = parent.getItemAtPosition(position) as Rezervation
            AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setMessage(rowText(rezervation))
                .setPositiveButton(R.string.update) { _, _ ->
                    rezervationId = rezervation.id
                    // Listed rows passed the non-null date filter in initRezervations, so the !!
                    // holds here.
                    rezervationCalendar.time = rezervation.date!!
                    picker.showDialog(rezervationCalendar)
                }
                .setNegativeButton(R.string.reservation_cancel) { _, _ ->
                    rezervationService.delete(rezervation.id, Constants.DataOperationAction.LOCALDB.action)
                    initRezervations()
                }
                .show()
        }
        initRezervations()
        return rootView
    }

    /** Opens the customer picker for a reservation at [date]; the picked customer leads to the table dialog. */
    fun selectCustomer(date: Date) {
        // The picker is created with 0 and the localized selectCustomer title.
        val customerPicker = CustomerPicker.newInstance(0, LoginActivity.getStringResources().getString(R.string.selectCustomer))
        // The listener gets this fragment, two new empty AtomicReferences, the chosen date and the
        // picker itself.
        customerPicker.listener = OperationKtLambda0(this, AtomicReference<Any?>(), AtomicReference<Any?>(), date, customerPicker)
        customerPicker.show(requireActivity().supportFragmentManager.beginTransaction(), "CUSTOMER_PICKER")
    }

    /** Reloads the list: coming reservations in time order, each with its table. */
    fun initRezervations() {
        try {
            // now is read once, so every reservation is compared to the same instant. One at
            // exactly now is kept by >=; one a millisecond earlier is dropped.
            val now = System.currentTimeMillis()
            val rezervations = ArrayList<Rezervation>()
            for (rezervation in rezervationService.getRezervationList()) {
                if (rezervation.date != null && rezervation.date!!.time >= now) rezervations.add(rezervation)
            }
            // All dates are non-null after the filter, so this sorts earliest first.
            rezervations.sortBy { it.date }
            // A new adapter is set on each reload rather than updating the old one's data.
            lvRezervations.adapter = object : ArrayAdapter<Rezervation>(requireContext(), android.R.layout.simple_list_item_1, rezervations) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val row = super.getView(position, convertView, parent) as TextView
                    // Replaces the item's toString text with rowText.
                    row.text = rowText(getItem(position)!!)
                    return row
                }
            }
        } catch (e: Throwable) {
            log.error("initRezervations error. " + Util.getErrorMsg(e))
        }
    }

    /** Date, table and customer of the reservation. */
    fun rowText(rezervation: Rezervation): String {
        // A null id is looked up as -1L. The cast throws ClassCastException if tableService is
        // another TableService implementation.
        val history = (tableService as TableServiceImpl).getTableHistoryWithHID(rezervation.tableHistoryId ?: -1L)
        val customer = customerService.getCustomerHistoryWithHID(rezervation.customerHistoryId ?: -1L)
        // The result is the date as dd.MM.yyyy HH:mm, two spaces, the table name, two spaces and
        // the customer name. With neither the table nor the customer found, the date is followed
        // by four spaces.
        return SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(rezervation.date!!) + "  " + (history?.tableName ?: "") + "  " + (customer?.name ?: "")
    }

    /**
     * One-button dialog with the reservation_insert message; OK only closes it.
     */
    fun showSuccessDialog() {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_1button, null)
        builder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.txtMessage).text = LoginActivity.getStringResources().getString(R.string.reservation_insert)
        val btnOk = dialogView.findViewById<Button>(R.id.confirm_button)
        btnOk.text = LoginActivity.getStringResources().getString(R.string.ok)
        // The dialog is created before the OK listener is set, because that listener needs the
        // dialog to dismiss it.
        val dialog = builder.create()
        btnOk.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
