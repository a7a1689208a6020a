package com.fenmeria.activity.quickorder

import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.util.courierutil.CourierStatePicker
import com.fenmeria.util.customerutil.CustomerPicker
import com.fenmeria.util.customerutil.CustomerPickerListener

/**
 * Customer choice of a delivery order: the customer and the chosen address are shown on the order
 * screen, which switches to the pocket order view, the courier state picker asks what to do with
 * the order, and the customer picker closes.
 */
class QuickOrderCustomerListener(
    private val fragment: QuickOrderFragment,
    private val customerPicker: CustomerPicker
) : CustomerPickerListener {
    override fun onSelectCustomer(customerId: Long, customerAddress: Customer.CustomerAddress?) {
        val customerService = fragment.customerService as CustomerServiceImpl
        AppData.customer = customerService.getCustomer(customerId)
        AppData.customerAddress = customerAddress
        if (customerAddress != null) {
            fragment.setCustomersInformation(
                customerService.getLastCustomerDataFromHistory(customerId),
                customerService.getLastCustomerAddresDataFromHistory(customerAddress.id)
            )
            val statePicker = CourierStatePicker(customerId, customerAddress.id)
            statePicker.listener = QuickOrderFragmentCourierStateListener(fragment, statePicker)
            statePicker.show(fragment.requireActivity().supportFragmentManager, "COURIER_STATE_PICKER")
        }
        customerPicker.dismiss()
    }
}
