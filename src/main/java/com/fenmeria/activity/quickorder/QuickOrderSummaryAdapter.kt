/*
 * Turns the cart lines into rows of the order summary list, building each row in code as three
 * text columns. A line is highlighted when it is the same object as AppData.selectedItemFromCart.
 * Clicks and long clicks pass the row position to QuickOrderSummaryListener, which looks the line
 * up in AppData.ORDER_CART_ITEM_LIST.
 */
package com.fenmeria.activity.quickorder

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Order
import com.fenmeria.util.Util

/**
 * The order summary list: one row per cart line with its name, chosen options, note, quantity
 * and total. The line selected in the cart is highlighted. orderItems are the stored items of an
 * edited order; they are handed to the note dialog.
 */
class QuickOrderSummaryAdapter(
    private val activity: FragmentActivity,
    private val cartItems: List<OrderCartItem>,
    private val orderItems: List<Order.OrderItem>,
    private val listener: QuickOrderSummaryListener
) : BaseAdapter() {

    /**
     * The count and every position come from cartItems. Clicks only reach the right line while
     * cartItems has the same order as AppData.ORDER_CART_ITEM_LIST.
     */
    override fun getCount(): Int = cartItems.size

    override fun getItem(position: Int): Any = cartItems[position]

    /**
     * The position serves as the id, so an id changes when lines before it are added or removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * A new row is built on every call; convertView is not used.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = cartItems[position]
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL
        row.setPadding(8, 8, 8, 8)
        // Selection is compared by reference, so an equal copy of the selected line is not
        // highlighted.
        val selected = AppData.selectedItemFromCart === item
        // A selected row swaps the two colors: white text on the login text color, instead of
        // login-colored text on white.
        val textColor = LoginActivity.getStringResources().getColor(if (selected) R.color.White else R.color.login_text_color)
        row.setBackgroundColor(LoginActivity.getStringResources().getColor(if (selected) R.color.login_text_color else R.color.White))
        // Example: a product with one option, one side product and a note becomes "Burger\n  ->No
        // onion\n  ->Cola\n  *well done". Within each content item, options are listed before
        // products.
        val details = StringBuilder(PartialPaymentAdapter.productName(item))
        for (contentItem in item.orderContentDetail.contentItems) {
            for (option in contentItem.contentOptions) {
                details.append("\n  ->").append(option.propName)
            }
            for (product in contentItem.contentProducts) {
                details.append("\n  ->").append(product.meal.mealName)
            }
        }
        if (!item.productNote.isNullOrEmpty()) {
            details.append("\n  *").append(item.productNote)
        }
        val name = TextView(activity)
        name.setTextColor(textColor)
        name.text = details
        // A width of 0 with weights 3, 1 and 2 splits the row into sixths. The details get half,
        // the quantity a sixth and the total a third.
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3f))
        val quantity = TextView(activity)
        quantity.setTextColor(textColor)
        // The quantity column shows item.quantity, while the total below multiplies by
        // item.mainquantity.
        quantity.text = "x " + Util.FormatDecimal(item.quantity)
        row.addView(quantity, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val total = TextView(activity)
        total.setTextColor(textColor)
        // Example: a unit price of 4.5 and a mainquantity of 2 give 9.0, formatted with the
        // currency symbol.
        total.text = Util.formatPriceWithCurrencySymbol(PartialPaymentAdapter.unitPrice(item) * item.mainquantity)
        row.addView(total, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f))
        row.setOnClickListener { listener.onItemClick(position) }
        // The listener's return value decides whether the long click is consumed.
        row.setOnLongClickListener { listener.onItemLongClick(position) }
        return row
    }
}
