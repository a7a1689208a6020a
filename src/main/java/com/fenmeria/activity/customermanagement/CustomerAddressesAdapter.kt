/*
 * Shows a customer's addresses as ListView rows, each with edit and delete controls. Taps on those
 * controls go to the static notifyObservers, which acts on every activity registered in
 * AppData.mCashCustomerAddressObservers. Edit opens an address dialog fragment, and its result is
 * written back into AppData.updatedCustomerAddressList at the row's position. Delete removes that
 * entry from the same shared list and attaches a fresh adapter to the activity's list view.
 */
package com.fenmeria.activity.customermanagement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenmeria.R
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer

class CustomerAddressesAdapter : BaseAdapter {
    lateinit var inflater: LayoutInflater
    /**
     * Elements are cast to Customer.CustomerAddress in getView and in the click handlers, so any
     * other element type throws there.
     */
    lateinit var customerAddressList: List<*>


    internal class Cell {
        lateinit var title: TextView
        lateinit var address: TextView
        lateinit var addressdesc: TextView
        lateinit var phone: TextView
        lateinit var lledit: LinearLayout
        lateinit var lldelete: LinearLayout
        lateinit var imgedit: ImageView
        lateinit var imgdelete: ImageView
    }


    constructor(context: Context, customerAddressList: List<*>) {
        this.customerAddressList = customerAddressList
        inflater = LayoutInflater.from(context)
    }

    /**
     * Leaves both lateinit fields unassigned; they must be set before the adapter is attached, or
     * getCount and getView throw UninitializedPropertyAccessException.
     */
    constructor()

    override fun getCount(): Int {
        return customerAddressList.size
    }

    /**
     * Rows are identified only by position: the click handlers pass the index i, not an item or
     * id.
     */
    override fun getItem(i: Int): Any? {
        return null
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View? {
        var vi = view
        var holder = Cell()
        val customerAddress = customerAddressList[i] as Customer.CustomerAddress
        var address = customerAddress.address
        var addressTitle: String? = customerAddress.addressTitle
        var addressDescription: String? = customerAddress.addressDescription
        var phone: String? = customerAddress.phone
        val countryCode: String? = customerAddress.countryCode

        // Recycled rows arrive non-null and skip inflation; the holder is stored in the view's
        // tag, so findViewById runs once per inflated row.
        if (vi == null) {
            vi = inflater.inflate(R.layout.customer_adress_row_management, null)
        }

        if (vi != null) {
            if (vi.tag == null) {
                holder = Cell()
                holder.title = vi.findViewById(R.id.title)
                holder.address = vi.findViewById(R.id.address)
                holder.addressdesc = vi.findViewById(R.id.addressdesc)
                holder.phone = vi.findViewById(R.id.phone)
                holder.lledit = vi.findViewById(R.id.lledit)
                holder.lldelete = vi.findViewById(R.id.lldelete)
                holder.imgedit = vi.findViewById(R.id.imgedit)
                holder.imgdelete = vi.findViewById(R.id.imgdelete)
                vi.tag = holder
            } else {
                holder = vi.tag as Cell
            }
        }

        holder.title.text = addressTitle
        holder.address.text = address
        holder.addressdesc.text = addressDescription
        // For example, countryCode "90" and phone "5551234" display as "( +905551234 )"; a null
        // part is concatenated as the text "null".
        holder.phone.text = "( +" + countryCode + phone + " )"

        // Listeners are set again on every bind, so a recycled row captures the current position i
        // rather than the one it was first built for.
        holder.lledit.setOnClickListener {

            val customerAddress = customerAddressList.get(i) as Customer.CustomerAddress
            notifyObservers("Edit", customerAddress,i)
        }
        // The image taps reuse the layout's listener, so edit and delete each have a single
        // handling path.
        holder.imgedit.setOnClickListener {
            holder.lledit.performClick()
        }
        holder.lldelete.setOnClickListener {
            val customerAddress = customerAddressList.get(i) as Customer.CustomerAddress
            notifyObservers("Delete", customerAddress,i)
        }
        holder.imgdelete.setOnClickListener {
            holder.lldelete.performClick()
        }

        return vi
    }

    companion object {

        @JvmStatic
        public fun notifyObservers(msg: String, updatedCustomerAddress: Customer.CustomerAddress?, position: Int) {
            for (o in AppData.mCashCustomerAddressObservers) {
                // Each registered observer is cast to CustomerDetailActivity; an observer of
                // another type throws ClassCastException.
                val activity = o as CustomerDetailActivity

                if(msg.equals("Edit"))
                {
                    // The address is stored in AppData before the dialog opens.
                    AppData.updatedCustomerAddress=updatedCustomerAddress;
                    val ft = activity.supportFragmentManager.beginTransaction()
                    val customerAddressFragment = CustomerAddressesFragment.newInstance(
                        updatedCustomerAddress!!.customerId,
                        Constants.CustomerOperation.UPDATE_ADDRESS.getDescription(),
                        activity.txtCustomerPhone1.getText().toString(),
                        updatedCustomerAddress.id,
                        activity.ccp!!.selectedCountryCode
                    )
                    // Put the edited address back in place and refresh the list
                    customerAddressFragment.customerAddressListener = OnCustomerAddressItemClickListener { itemCustomerAddress: Customer.CustomerAddress? ->
                        if (itemCustomerAddress != null) {
                            // A null result leaves the list unchanged, but the adapter is still
                            // refreshed.
                            AppData.updatedCustomerAddressList[position] = itemCustomerAddress
                        }
                        activity.customerAddresseAdapter.notifyDataSetChanged()
                    }
                    customerAddressFragment.show(ft, "UPDATE_ADDRESS")

                }
                else if(msg.equals("Delete"))
                {
                    // Removal happens immediately, with no confirmation. Later entries shift down
                    // by one index.
                    AppData.updatedCustomerAddressList.removeAt(position)
                    // Rebuilding the adapter rebinds every row, so each click listener captures
                    // its post-removal index.
                    activity.customerAddresseAdapter =  CustomerAddressesAdapter(activity, AppData.updatedCustomerAddressList)
                    activity.mlistViewCustomerAddress.setAdapter(activity.customerAddresseAdapter)
                    activity.customerAddresseAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
