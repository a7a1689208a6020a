/*
 * Receives the customer chosen in the picker for a lending order. It loads the full customer by id
 * and stores it in both the caller's shared reference and AppData.customer. It keeps the picked
 * address when one is given and closes the picker. It then asks the presenter to confirm the
 * lending order with the fragment's current order data. classId is only used in the log line.
 */
package com.fenmeria.activity.quickorder

import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.zzcv
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.util.customerutil.CustomerPicker
import com.fenmeria.util.customerutil.CustomerPickerListener
import java.util.concurrent.atomic.AtomicReference

/**
 * Customer choice of a lending order (classId 0): the customer and address are kept, the picker
 * closes and the lending order is confirmed for that customer.
 */
class QuickOrderInteractorLambda6(
    private val interactor: QuickOrderInteractor,
    private val customerReference: AtomicReference<Any>,
    private val lendReference: AtomicReference<Any>,
    private val activity: FragmentActivity,
    private val presenter: zzcv,
    private val customerPicker: CustomerPicker,
    private val classId: Int
) : CustomerPickerListener {
    override fun onSelectCustomer(customerId: Long, customerAddress: Customer.CustomerAddress?) {
        // inject is called before customerService is read.
        interactor.inject()
        // The cast throws ClassCastException if customerService is another implementation.
        val customer = (interactor.customerService as CustomerServiceImpl).getCustomer(customerId)
        // The AtomicReferences let the code that created this listener read the chosen customer
        // and address after the callback returns.
        customerReference.set(customer)
        // A null address leaves lendReference holding whatever it held before.
        if (customerAddress != null) {
            lendReference.set(customerAddress)
        }
        AppData.customer = customer
        customerPicker.dismiss()
        interactor.log.info("lending customer selected ({}): {}", classId, customerId)
        // The order data is read from the fragment at the moment of selection. presenter.zza must
        // be a QuickOrderFragment, or the cast throws.
        presenter.confirmLendOrder(activity, customer, (presenter.zza as QuickOrderFragment).getOrderData())
    }
}
