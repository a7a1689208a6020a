/*
 * Five captured values serve three callback interfaces, and each method casts them to its own
 * roles. apply passes a fetched campaigns response, with the captured manager, string and three
 * lambdas, to InAppMessageStreamManager.unimpressedCampaigns. attachCompleter hands the work to
 * the captured Executor as a kind-0 OperationKtLambda1, which later resolves the completer.
 * onSelectCustomer stores the picked customer and address, opens a table reservation dialog that
 * lists the enabled tables, then hides the keyboard and dismisses the picker.
 */
package androidx.work

import android.app.AlertDialog
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.MutableLiveData
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import com.google.firebase.inappmessaging.internal.`InAppMessageStreamManager$$ExternalSyntheticLambda11`
import com.google.firebase.inappmessaging.internal.`InAppMessageStreamManager$$ExternalSyntheticLambda5`
import com.google.firebase.inappmessaging.internal.`InAppMessageStreamManager$$ExternalSyntheticLambda7`
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivityExternalSyntheticLambda45
import com.fenmeria.activity.WaiterUserActivityExternalSyntheticLambda9
import com.fenmeria.activity.general.TableRezervationFragment
import com.fenmeria.cloud.AccountProfileActivityExternalSyntheticLambda4
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.fenmeria.model.TableModel
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.util.customerutil.CustomerPicker
import com.fenmeria.util.customerutil.CustomerPickerListener
import io.reactivex.functions.Function
import java.io.Serializable
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil.hideKeyboard as closeKeyboard
import kotlin.jvm.functions.Function0

// Shared holder for several lambdas; each interface method reads the captured values in its own roles.
class OperationKtLambda0(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Serializable?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?
) : CallbackToFutureAdapter.Resolver<Any?>, Function<Any, Any>, CustomerPickerListener {

    /**
     * Arguments are reordered so that the String lands in third and the first lambda in second,
     * which is the layout apply reads back; passing them straight through would make apply's casts
     * fail.
     */
    constructor(
        manager: InAppMessageStreamManager?,
        s: String?,
        lambda: `InAppMessageStreamManager$$ExternalSyntheticLambda5`?,
        lambda1: `InAppMessageStreamManager$$ExternalSyntheticLambda7`?,
        lambda2: `InAppMessageStreamManager$$ExternalSyntheticLambda11`?
    ) : this(manager, lambda, s, lambda1, lambda2)

    /**
     * Used as a mapping step on the fetched response; any value that is not a
     * FetchEligibleCampaignsResponse fails the cast.
     */
    override fun apply(response: Any): Any {
        return InAppMessageStreamManager.unimpressedCampaigns(
            first as InAppMessageStreamManager?,
            third as String?,
            second as `InAppMessageStreamManager$$ExternalSyntheticLambda5`?,
            fourth as `InAppMessageStreamManager$$ExternalSyntheticLambda7`?,
            fifth as `InAppMessageStreamManager$$ExternalSyntheticLambda11`?,
            response as FetchEligibleCampaignsResponse
        )
    }

    /**
     * Here first must be an Executor, second is carried along unused, third is the trace label,
     * fourth the work and fifth the LiveData that mirrors the result.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val executor = first as Executor
        val tracer = second
        val traceLabel = third as String?
        val work = fourth as Function0<*>?
        val state = fifth as MutableLiveData<*>?
        executor.execute(OperationKtLambda1(tracer, traceLabel, work, state, completer, 0))
        // Returns before the work runs; the completer is set or failed later on the executor
        // thread by the runnable built just above.
        return Unit
    }

    /**
     * Here first is the fragment, second and third are AtomicReferences for the customer and
     * address, fourth is the reservation date and fifth is the picker to close.
     */
    override fun onSelectCustomer(customerId: Long, customerAddress: Customer.CustomerAddress?) {
        val tableRezervationFragment = first as TableRezervationFragment
        @Suppress("UNCHECKED_CAST")
        val customerRef = second as AtomicReference<Any?>
        @Suppress("UNCHECKED_CAST")
        val addressRef = third as AtomicReference<Any?>
        val date = fourth as Date?
        val customerPicker = fifth as CustomerPicker
        // The customer is looked up by id and published both in the reference and in the global
        // AppData.customer, so other screens see the same selection.
        customerRef.set((tableRezervationFragment.customerService as CustomerServiceImpl).getCustomer(customerId))
        addressRef.set(customerAddress)
        val customer = customerRef.get() as Customer?
        AppData.customer = customer
        // selectedCustomer and date are asserted non-null when the OK listener is built, so a
        // missing customer or date throws there, before the dialog is shown.
        val selectedCustomer = customerRef.get() as Customer?
        val builder = AlertDialog.Builder(tableRezervationFragment.requireContext(), R.style.AlertDialogTheme)
        val dialogView = tableRezervationFragment.layoutInflater.inflate(R.layout.dialog_select_table_rezervation, null)
        val btnBack = dialogView.findViewById<Button>(R.id.btnBack)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
        val spinner = dialogView.findViewById<Spinner>(R.id.spnSelectTable)
        builder.setView(dialogView)
        val tableNames = ArrayList<String?>()
        val tableList = (tableRezervationFragment.tableService as TableServiceImpl).getTableList()
        // Only tables whose isEnabled is 1 are listed, so spinner positions follow this filtered
        // list. They need not match indexes in tableList, which the OK listener receives in full;
        // for example, if table 0 is disabled, spinner position 0 is tableList[1].
        for (i in 0 until tableList.size) {
            if ((tableList[i] as TableModel).getIsEnabled().toInt() == 1) {
                tableNames.add((tableList[i] as TableModel).getTableName())
            }
        }
        val adapter = ArrayAdapter(tableRezervationFragment.requireActivity(), R.layout.spinner_item, tableNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.setAdapter(adapter)
        val dialog = builder.create()
        btnCancel.setOnClickListener(WaiterUserActivityExternalSyntheticLambda9(dialog, 17))
        btnBack.setOnClickListener(CashierUserActivityExternalSyntheticLambda45(tableRezervationFragment, dialog, date, 10))
        btnOk.setOnClickListener(
            AccountProfileActivityExternalSyntheticLambda4(
                tableRezervationFragment, tableList, spinner, date!!, selectedCustomer!!, dialog, 2
            )
        )
        dialog.show()
        // The keyboard is hidden and the picker dismissed only after the dialog is up, so the
        // picker closes whether or not a table is chosen.
        closeKeyboard(tableRezervationFragment.requireActivity())
        customerPicker.dismiss()
    }
}
