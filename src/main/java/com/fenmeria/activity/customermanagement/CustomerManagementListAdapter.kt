/*
 * Shows customers as swipeable, selectable rows in a RecyclerView and reports what the user does
 * with them to the fragments held in AppData. set() loads the list and drops entries whose id is
 * 0. onCreateViewHolder inflates each row and keeps its context, which onBindViewHolder needs for
 * the telephony check and the dialer. onBindViewHolder fills in the row, applies an alternating
 * colour style and attaches the click, checkbox and swipe listeners. Each of those listeners goes
 * through notifyObservers, which passes the customer, the whole list and an operation description
 * to every registered CustomerManagementFragment.
 */
package com.fenmeria.activity.customermanagement

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout
import com.hbb20.CountryCodePicker
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.util.Util
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds no selection state of its own: what is selected lives in
 * AppData.selectedCustomerOperations, and this class only reads its size.
 */
class CustomerManagementListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The rows shown, in display order. set() replaces this with the caller's own list object, so
     * changes the caller makes later also reach the adapter.
     */
    @JvmField
    var customerList: ArrayList<Customer> = ArrayList()
    /**
     * Used by DynamicOnClickListener to log click failures.
     */
    @JvmField
    val log: Logger = LoggerFactory.getLogger(CustomerManagementListAdapter::class.java)
    /**
     * Null until the first onCreateViewHolder call. onBindViewHolder dereferences it with !!,
     * which works because RecyclerView creates a holder before it binds one.
     */
    @JvmField
    var mContext: Context? = null

    /**
     * Shared by the row listeners and DynamicOnClickListener, so every user action takes the same
     * path out of the adapter.
     */
    companion object {
        /**
         * Each observer is cast to CustomerManagementFragment. An observer of another type throws
         * ClassCastException, and so does any error inside onDataChanged; both are caught and
         * printed, and the loop goes on to the next observer.
         */
        @JvmStatic
        fun notifyObservers(fromCustomer: Customer, newCustomerList: List<Customer>, operationStr: String) {
            for (observer in AppData.mCashAddressObservers) {
                try {
                    (observer as CustomerManagementFragment).onDataChanged(fromCustomer, newCustomerList, operationStr)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Looks up every child view once, when the holder is built. The adapter is kept so the bind
     * code and the listeners reach customerList and mContext through the holder.
     */
    class ViewHolder(val adapter: CustomerManagementListAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById<View>(R.id.tvCostumerNameItem) as TextView
        val tvAdress: TextView = itemView.findViewById<View>(R.id.tvCostumerAddressItem) as TextView
        val tvPhone: TextView = itemView.findViewById<View>(R.id.tvCostumerPhoneItem) as TextView
        val tvMail: TextView = itemView.findViewById<View>(R.id.tvCostumerMailItem) as TextView
        val checkBoxSelect: CheckBox = itemView.findViewById<View>(R.id.cbxAllSelectedCostumersItem) as CheckBox
        val imgcall: ImageButton = itemView.findViewById<View>(R.id.imgcall) as ImageButton
        val raw: LinearLayout = itemView.findViewById<View>(R.id.primary_target_CostumerItem) as LinearLayout
        val swipeLayout: SwipeLayout = itemView.findViewById<View>(R.id.swipe) as SwipeLayout
        val maskedText = itemView.findViewById<View>(R.id.edtMask) as EditText
        val ccp = itemView.findViewById<View>(R.id.ccp) as CountryCodePicker
        /**
         * Remembers the swipe listener from the last bind so the next bind can remove it before
         * adding a new one.
         */
        var swipeListener: SwipeLayout.SwipeListener? = null
    }

    override fun getItemCount(): Int {
        return customerList.size
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position. For
     * example, row 3's holder is never bound to row 4.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Binding runs in this order: fixed style for id-0 rows, data fields, checkbox state, the
     * final colour style, call and swipe setup, then the listeners. Many style settings are
     * applied more than once, and the last one to run is the one that shows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val customer = customerList[position]
        val swipeLayout = viewHolder.swipeLayout
        val customerManagementListAdapter = viewHolder.adapter
        val ccp = viewHolder.ccp
        val tvPhone = viewHolder.tvPhone
        val tvMail = viewHolder.tvMail
        val tvAdress = viewHolder.tvAdress
        val maskedText = viewHolder.maskedText
        val tvName = viewHolder.tvName
        val imgcall = viewHolder.imgcall
        val raw = viewHolder.raw
        val checkBoxSelect = viewHolder.checkBoxSelect
        // Rows whose id is 0 show only customer.index in the name field and have no checkbox.
        // Because of the return, no click, checkbox or swipe listener is attached to them. set()
        // removes such entries, so this branch only sees entries put into the list by other means.
        if (customer.id == 0L) {
            checkBoxSelect.visibility = View.GONE
            raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_blue_rect, MainApplication.appContext.theme)
            imgcall.setBackgroundResource(R.drawable.whitecaller)
            tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            tvName.text = customer.index
            return
        }
        checkBoxSelect.visibility = View.VISIBLE
        CustomerManagementFragment()
        // After any non-zero row is bound, the reverse-observer list holds exactly one entry: this
        // adapter.
        AppData.mCashAddressReverseObservers.clear()
        AppData.mCashAddressReverseObservers.add(customerManagementListAdapter)
        // Even rows use the blue style, odd rows the white style
        if (position % 2 == 0) {
            raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_blue_rect, MainApplication.appContext.theme)
            maskedText.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            imgcall.setBackgroundResource(R.drawable.whitecaller)
            tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            CompoundButtonCompat.setButtonTintList(checkBoxSelect,
                    ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.White)))
        } else {
            raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, MainApplication.appContext.theme)
            maskedText.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            imgcall.setBackgroundResource(R.drawable.bluecaller)
            tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            CompoundButtonCompat.setButtonTintList(checkBoxSelect,
                    ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color)))
        }
        // The phone number and country code are read separately. tvPhone shows only the country
        // code, while the number goes into maskedText.
        val nummer = customerManagementListAdapter.customerList[position].phone
        val countryCode = customerManagementListAdapter.customerList[position].countryCode
        // The address is cleared first, so a row whose customer has no address never keeps text
        // from an earlier bind.
        tvAdress.text = ""
        // Only the first address is shown.
        if (customerManagementListAdapter.customerList[position].customerAddressList != null) {
            if (customerManagementListAdapter.customerList[position].customerAddressList.size > 0) {
                val address = customerManagementListAdapter.customerList[position].customerAddressList[0].address
                tvAdress.text = address
            }
        }
        tvName.text = customerManagementListAdapter.customerList[position].name
        tvPhone.text = countryCode
        // The field is registered before the country and number are set, so the picker applies the
        // chosen country to the number placed in maskedText two steps later.
        ccp.registerCarrierNumberEditText(maskedText)
        // countryCode is stored as digits, with or without a leading "+"; an empty one (a customer
        // saved on a device whose locale has no country) leaves the picker's country as it is.
        if (!countryCode.isNullOrEmpty()) ccp.setCountryForPhoneCode(countryCode.removePrefix("+").toInt())
        maskedText.setText(nummer)
        tvMail.text = customerManagementListAdapter.customerList[position].email
        val primary_target = viewHolder.itemView
        // The listener keeps the Customer object found at bind time and this row's itemView. A
        // later change to the list does not update an existing listener until the row is bound
        // again.
        raw.setOnClickListener(DynamicOnClickListener(customerManagementListAdapter, primary_target, customerManagementListAdapter.customerList[position]))
        raw.tag = position
        val selectedCustomerOperations = AppData.selectedCustomerOperations
        checkBoxSelect.setOnCheckedChangeListener(null)
        // Everything counts as selected when the selection count equals the list size. For
        // example, 5 selections and 5 customers give a checked box. With a partial selection, such
        // as 2 of 5, neither branch runs and the box keeps the state it already had.
        if (selectedCustomerOperations.size == customerManagementListAdapter.customerList.size) {
            // The listener from an earlier bind of this holder was cleared above, so a change
            // here sends nothing.
            checkBoxSelect.isChecked = true
            if (position % 2 == 0) {
                raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_blue_rect, MainApplication.appContext.theme)
                maskedText.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                imgcall.setBackgroundResource(R.drawable.whitecaller)
                tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                CompoundButtonCompat.setButtonTintList(checkBoxSelect,
                        ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.White)))
            } else {
                raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, MainApplication.appContext.theme)
                maskedText.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                imgcall.setBackgroundResource(R.drawable.bluecaller)
                tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                CompoundButtonCompat.setButtonTintList(checkBoxSelect,
                        ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color)))
            }
        }
        // An empty selection unchecks the box. Because the listener is cleared at this point, this
        // does not send SELECTED_ALL.
        if (selectedCustomerOperations.size == 0) {
            checkBoxSelect.isChecked = false
            if (position % 2 == 0) {
                raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_blue_rect, MainApplication.appContext.theme)
                maskedText.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                imgcall.setBackgroundResource(R.drawable.whitecaller)
                tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                CompoundButtonCompat.setButtonTintList(checkBoxSelect,
                        ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.White)))
            } else {
                raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, MainApplication.appContext.theme)
                maskedText.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                imgcall.setBackgroundResource(R.drawable.bluecaller)
                tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                CompoundButtonCompat.setButtonTintList(checkBoxSelect,
                        ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color)))
            }
        }
        // This block runs on every bind, whatever the checkbox branches did, so parity alone
        // decides the final colours of a non-zero row.
        if (position % 2 == 0) {
            raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_blue_rect, MainApplication.appContext.theme)
            imgcall.setBackgroundResource(R.drawable.whitecaller)
            maskedText.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
            CompoundButtonCompat.setButtonTintList(checkBoxSelect,
                    ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.White)))
        } else {
            raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, MainApplication.appContext.theme)
            imgcall.setBackgroundResource(R.drawable.bluecaller)
            maskedText.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            CompoundButtonCompat.setButtonTintList(checkBoxSelect,
                    ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color)))
        }
        // The call button and the swipe are offered whenever the SIM state is anything other than
        // absent. An unknown or locked SIM therefore still counts as present.
        val mTelephonyManager = customerManagementListAdapter.mContext!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (mTelephonyManager.simState != TelephonyManager.SIM_STATE_ABSENT) {
            imgcall.visibility = View.VISIBLE
            // Right swipe is the only direction enabled. bottom_wrapper is attached at the left
            // edge and is pulled out as the row slides.
            swipeLayout.setLeftSwipeEnabled(false)
            swipeLayout.setRightSwipeEnabled(true)
            swipeLayout.setBottomSwipeEnabled(false)
            swipeLayout.setTopSwipeEnabled(false)
            swipeLayout.isSwipeEnabled = true
            swipeLayout.showMode = SwipeLayout.ShowMode.PullOut
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.bottom_wrapper))
        } else {
            imgcall.visibility = View.GONE
            swipeLayout.setLeftSwipeEnabled(false)
            swipeLayout.setRightSwipeEnabled(false)
            swipeLayout.setBottomSwipeEnabled(false)
            swipeLayout.setTopSwipeEnabled(false)
            swipeLayout.isSwipeEnabled = false
            swipeLayout.showMode = SwipeLayout.ShowMode.PullOut
        }
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
        // URI uses the stored phone value without the country code.
        maskedText.setOnClickListener { v: View? ->
            val phone = customerManagementListAdapter.customerList[position].phone
            val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            customerManagementListAdapter.mContext!!.startActivity(dialIntent)
        }
        // Attached only after the checked state has been set above, so only user taps or later
        // code reach it. Both branches restyle the row by parity alone and send the same
        // SELECTED_ALL operation. The new checked value is not passed on; observers get only the
        // customer, the list and the operation.
        checkBoxSelect.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (position % 2 == 0) {
                    raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_blue_rect, MainApplication.appContext.theme)
                    imgcall.setBackgroundResource(R.drawable.whitecaller)
                    maskedText.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    CompoundButtonCompat.setButtonTintList(checkBoxSelect,
                            ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.White)))
                } else {
                    raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, MainApplication.appContext.theme)
                    imgcall.setBackgroundResource(R.drawable.bluecaller)
                    maskedText.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    CompoundButtonCompat.setButtonTintList(checkBoxSelect,
                            ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color)))
                }
                notifyObservers(customer, customerManagementListAdapter.customerList, Constants.StockOperaiton.SELECTED_ALL.description)
            } else {
                if (position % 2 == 0) {
                    raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_blue_rect, MainApplication.appContext.theme)
                    imgcall.setBackgroundResource(R.drawable.whitecaller)
                    maskedText.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                    CompoundButtonCompat.setButtonTintList(checkBoxSelect,
                            ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.White)))
                } else {
                    raw.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, MainApplication.appContext.theme)
                    imgcall.setBackgroundResource(R.drawable.bluecaller)
                    maskedText.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    tvAdress.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    tvMail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    tvName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    tvPhone.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    CompoundButtonCompat.setButtonTintList(checkBoxSelect,
                            ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color)))
                }
                notifyObservers(customer, customerManagementListAdapter.customerList, Constants.StockOperaiton.SELECTED_ALL.description)
            }
        }

        // Sends PHONE_CALL when the row is fully opened. Nothing happens in onStartOpen.
        val mOnSwipeLayoutOnSwipeListener = object : SimpleSwipeListener() {
            override fun onStartOpen(layout: SwipeLayout) {}
            override fun onOpen(layout: SwipeLayout) {
                // Reads the swipe layout from the holder each time. The position captured at bind
                // time picks which customer is reported.
                val viewHolder = holder as ViewHolder
                val swipeLayout = viewHolder.swipeLayout
                // The checks are nested: swiping must still be enabled, and the layout's current
                // drag edge must be Right. Otherwise an open sends nothing.
                if (swipeLayout.isSwipeEnabled) {
                    if (swipeLayout.dragEdge == SwipeLayout.DragEdge.Right) {
                        notifyObservers(customerManagementListAdapter.customerList[position], customerManagementListAdapter.customerList, Constants.StockOperaiton.PHONE_CALL.description)
                        // Closing right after notifying makes the row snap back, ready for the
                        // next swipe.
                        viewHolder.swipeLayout.close()
                    }
                }
            }
        }
        // Without this removal, each re-bind of the same holder would add one more listener, and
        // one swipe would send PHONE_CALL once per earlier bind.
        viewHolder.swipeListener?.let { swipeLayout.removeSwipeListener(it) }
        viewHolder.swipeListener = mOnSwipeLayoutOnSwipeListener
        swipeLayout.addSwipeListener(mOnSwipeLayoutOnSwipeListener)
    }

    /**
     * Reports a plain row tap as SELECTED for the customer it was built with. It holds the adapter
     * so it can read the current list and log errors.
     */
    class DynamicOnClickListener(customerManagementListAdapter: CustomerManagementListAdapter, targetConvertView: View, customer: Customer) : View.OnClickListener {
        val customer: Customer
        val targetConvertView: View
        val adapter: CustomerManagementListAdapter
        /**
         * Taps are ignored while any customer is in AppData.selectedCustomerOperations. For
         * example, with one selection a tap returns at once, and with none it sends SELECTED. Any
         * error is logged through Util.getErrorAndShowMsg with mContext cast to Activity.
         */
        override fun onClick(v: View) {
            try {
                val tvName = targetConvertView.findViewById<TextView>(R.id.tvCostumerNameItem)
                if (AppData.selectedCustomerOperations.size > 0) {
                    return
                }
                tvName.text.toString()
                notifyObservers(customer, adapter.customerList, Constants.StockOperaiton.SELECTED.description)

            } catch (e: Throwable) {
                adapter.log.debug("onClick error. "
                        + Util.getErrorAndShowMsg(e, adapter.mContext as Activity?))
            }
        }

        /**
         * Copies the constructor arguments into the fields. Runs when the listener is built in
         * onBindViewHolder.
         */
        init {
            adapter = customerManagementListAdapter
            this.targetConvertView = targetConvertView
            this.customer = customer
        }
    }

    /**
     * mContext is overwritten on every call, so it always holds the context of the most recent
     * parent. Each holder is built with a reference back to this adapter, and the bind code works
     * through that reference.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        // Inflated with attachToRoot false, because RecyclerView adds the row to the parent
        // itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_customer_management_item, parent, false)
        return ViewHolder(this, view)
    }

    /**
     * The list is not copied, so removing the id-0 entries also changes the caller's list. The
     * iterator's remove() lets entries be dropped during the loop without a
     * ConcurrentModificationException. For example, ids [0, 7, 0, 9] leave [7, 9]. Nothing is
     * redrawn here; the RecyclerView only sees the change once the adapter is notified.
     */
    fun set(customerList: ArrayList<Customer>) {
        this.customerList = customerList
        val itr = customerList.iterator()
        while (itr.hasNext()) {
            val customer = itr.next()
            if (customer.id == 0L) {
                itr.remove()
            }
        }
    }

}
