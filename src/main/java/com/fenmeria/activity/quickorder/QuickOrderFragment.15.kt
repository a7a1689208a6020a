package com.fenmeria.activity.quickorder

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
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
import com.fenmeria.model.Customer
import com.fenmeria.services.CustomerService
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker
import org.slf4j.LoggerFactory

// This excerpt of the fragment holds the single-scan setup, the barcode timer dialog,
// the customer restore from a pocket order, and the payment-option focus styling.
// Used here, declared in other parts:
//   fun isOrientationLandscape()
class QuickOrderFragment : Fragment(), CashOrderProductObserver, IOnBackPressed, BarcodeGraphicTracker.BarcodeGraphicTrackerListener,
        CashKeyboardObserver, CashOrderProductNoPropObserver, ScaleObserver, View.OnClickListener, CashPartialObserver, PrinterObserver, CloudSyncObserver,
        InternetConnectionObserver {
    @JvmField
    val specialButtonString = ArrayList<Char>()

    lateinit var imgSingleScan:ImageButton
    lateinit var imgMultiScan: ImageButton
    lateinit var llSingleScan: LinearLayout
    lateinit var llMultiScan: LinearLayout

    lateinit var customerService: CustomerService
    lateinit var pocketOrderService: PocketOrderServiceImpl
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvTicketPaymentAmount: EditText
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCashPaymentAmountPartial: EditText
    lateinit var tvTicketPaymentAmountPartial: EditText
    lateinit var tvCreditPaymentAmountPartial: EditText
    @JvmField
    var updatedOrderId: Long = 0

    lateinit var llCash:LinearLayout
    lateinit var llMealPlug:LinearLayout
    lateinit var llcredit:LinearLayout
    lateinit var llCashPartial:LinearLayout
    lateinit var llMealPlugPartial: LinearLayout
    lateinit var llcreditPartial: LinearLayout
    @JvmField
    var lastButtonClickTime: Long = 0
    lateinit var btnSpecial:Button
    lateinit var btnSpecialOS:Button
    lateinit var address:TextView

    lateinit var btnCashPayment: ImageView
    lateinit var btnMealPlugPayment: ImageView
    lateinit var btnCreditPayment: ImageView
    lateinit var btnCashPaymentPartial: ImageView
    lateinit var btnMealPlugPaymentPartial: ImageView
    lateinit var btnCreditPaymentPartial: ImageView

    /**
     * Switches to single-scan mode. The single-scan tile gets the highlighted drawables and the
     * multi-scan tile the dimmed ones.
     */
    fun setSingleScan() {
        log.info("setSingleScan")
        AppData.isSingleScan = true
        llSingleScan.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.gradient_list, MainApplication.appContext.theme);
        imgSingleScan.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.earth_scan_white, MainApplication.appContext.theme);
        llMultiScan.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.gradient_list_flu, MainApplication.appContext.theme);
        imgMultiScan.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_scan, MainApplication.appContext.theme);
    }

    /**
     * Builds the text on the special button from successive presses. Presses closer together than
     * the "editText_time" setting (4000 ms when unset) append to the current text; a slower press
     * starts over.
     */
    fun setSpecialButtonValue(s: String) {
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
                // btnSpecialOS is only updated in portrait.
                if (!isOrientationLandscape())
                    btnSpecialOS.text = specialText.toString()
            } else {
                specialButtonString.clear()
                // s must not be empty here, since s[0] throws on an empty string.
                specialButtonString.add(s[0])
                btnSpecial.text = s
                if (!isOrientationLandscape())
                    btnSpecialOS.text = s
            }

        } else {
            // The buffer is empty on the first press or after clearing, so the interval is not
            // checked and the whole of s is taken.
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
        // Stamped after every path, so the interval is always measured from the latest press, not
        // the first one.
        lastButtonClickTime = System.currentTimeMillis()
    }

    fun setTimer() {
        log.info("setTimer")
        val timersArray = resources.getStringArray(R.array.scannerTimer)

        // Stays 0 when no entry matches, so the first entry is preselected.
        var selected = 0
        for (i in timersArray.indices) {
            // Only the first two characters of each entry are read, with spaces dropped, and
            // compared as text to the current timer. For example, an entry starting "5 " matches 5
            // and one starting "10" matches 10. Entries shorter than two characters make substring
            // throw.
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

    /**
     * Restores AppData.customer and AppData.customerAddress from the pocket order saved under
     * updatedOrderId. The customer, history and address lookups all run before AppData is touched.
     */
    fun setUpdatedCustomer(){
        log.info("QuickOrderFragment-> setUpdatedCustomer")
        try {
            val pocketOrder = pocketOrderService.getPocketOrderFromOrderId(updatedOrderId)
            // A null history id or address id throws here, as does a customerService that is not a
            // CustomerServiceImpl. The catch below absorbs all of these, and AppData keeps its
            // previous customer.
            val customerHistory = (customerService as CustomerServiceImpl).getCustomerHistoryWithHID(pocketOrder.customerHistoryId!!)
            val customer = (customerService as CustomerServiceImpl).getCustomer(customerHistory.customerId!!)
            val customerNew = Customer(customer.id,
                    customer.name,
                    customer.phone,
                    customer.email,
                    customer.note,
                    customer.countryCode,
                    customer.uid)
            // selectedAddress is used as an address-history id, not as an address id.
            val customerAddressHistory = (customerService as CustomerServiceImpl).getCustomerAddresHistoryWithHID(pocketOrder.selectedAddress!!);
            // The address carries the customer's id and phone, not values from the history record.
            val address = Customer.CustomerAddress(customerAddressHistory.customerAddressId,
                    customer.id,
                    customer.phone,
                    customerAddressHistory.addressType,
                    customerAddressHistory.addressTitle,
                    customerAddressHistory.address,
                    customerAddressHistory.addressDescription,
                    customerAddressHistory.countryCode)
            // The rebuilt customer gets a list holding only the address chosen on that order.
            val customerAddress = ArrayList<Customer.CustomerAddress>()
            customerAddress.add(address)
            customerNew.customerAddressList = customerAddress
            AppData.customer = customerNew
            AppData.customerAddress = address
        }catch (e:Throwable){
            e.printStackTrace()
        }

    }

    /**
     * Marks cash as the active full-payment option. Portrait uses the checkbox borders and
     * landscape the input borders. Cash gets the highlight and the others get the "flu" variants.
     */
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

        // Text colour and icon follow the same rule: the active option uses login_text_color and
        // the colour icon, while the others use the _flu colour and grey icons.
        tvCashPaymentAmount.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color, null))
        btnCashPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_cash_payment, null))

        tvTicketPaymentAmount.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color_flu, null))
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_ticket_grey_payment, null))

        tvCreditPaymentAmount.setTextColor(ResourcesCompat.getColor(LoginActivity.getStringResources(), R.color.login_text_color_flu, null))
        btnCreditPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_credit_grey_payment, null))


    }

    /**
     * Same styling as setViewOnFocusCash, applied to the partial-payment views.
     */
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

    /**
     * Marks credit as the active full-payment option. The cash and meal-plug views get the dimmed
     * styling.
     */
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
        // The meal-plug icon is grey under every focus method shown here.
        btnMealPlugPayment.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_ticket_grey_payment, null))
    }

    /**
     * Same styling as setViewOnFocusCredit, applied to the partial-payment views.
     */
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

    companion object {
        @JvmField
        val log = LoggerFactory.getLogger(QuickOrderFragment::class.java)
    }
}
