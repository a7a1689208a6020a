/*
 * Backs the partial payment list. getView builds each row in code, showing the product name, its
 * full quantity and line total, and two buttons that step paidquantity by one through
 * changePaidQuantity. changePaidQuantity keeps AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID in step
 * with the items that have a chosen quantity, redraws the rows and hands the whole list to every
 * partial payment observer. The companion helpers supply the product name and the unit price used
 * for the totals.
 */
package com.fenmeria.activity.quickorder

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.util.Util

/**
 * Rows of the partial payment panel: the product, its quantity and the quantity chosen to pay now,
 * with buttons to change it. A changed choice is kept on the cart item (paidquantity), the item is
 * listed in AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID while something of it is chosen, and the
 * partial payment observers get the whole list.
 */
class PartialPaymentAdapter(private val context: Context?, private val items: List<OrderCartItem>) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * convertView is never reused, so a fresh row and fresh listeners are built on every call.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val context = parent.context
        val item = items[position]
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(8, 8, 8, 8)
        val textColor = LoginActivity.getStringResources().getColor(R.color.login_text_color)
        val name = TextView(context)
        name.setTextColor(textColor)
        // The line total is unitPrice times mainquantity. For example, unitPrice 10,
        // unitdiscountPrice 8, unitoptionPrice 1.5 and mainquantity 2 show 19.
        name.text = productName(item) + "  x " + Util.FormatDecimal(item.mainquantity) + "\n" +
            Util.formatPriceWithCurrencySymbol(unitPrice(item) * item.mainquantity)
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3f))
        val btnDecrease = Button(context)
        btnDecrease.text = "-"
        row.addView(btnDecrease, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val paid = TextView(context)
        paid.setTextColor(textColor)
        paid.gravity = Gravity.CENTER
        paid.text = Util.FormatDecimal(item.paidquantity)
        row.addView(paid, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val btnIncrease = Button(context)
        btnIncrease.text = "+"
        row.addView(btnIncrease, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        btnDecrease.setOnClickListener { changePaidQuantity(item, -1.0) }
        btnIncrease.setOnClickListener { changePaidQuantity(item, 1.0) }
        return row
    }

    /**
     * The chosen quantity stays between 0 and the item's quantity.
     */
    private fun changePaidQuantity(item: OrderCartItem, step: Double) {
        // The step is always one whole unit. With mainquantity 2.5 and paidquantity 2, pressing +
        // gives 3, which is above 2.5 and is rejected, so paidquantity stays at 2.
        val newQuantity = item.paidquantity + step
        if (newQuantity < 0.0 || newQuantity > item.mainquantity) {
            return
        }
        item.paidquantity = newQuantity
        val paidList = AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID
        if (newQuantity > 0.0) {
            // The contains check keeps an item from being listed twice when + is pressed again.
            // Dropping back to 0 takes the item off the list.
            if (!paidList.contains(item)) paidList.add(item)
        } else {
            paidList.remove(item)
        }
        notifyDataSetChanged()
        for (observer in AppData.mCashPartialObserver) {
            // The observers get the adapter's full item list, not only the items that were chosen.
            observer.onDataChanged(items)
        }
    }

    companion object {
        @JvmStatic
        fun productName(item: OrderCartItem): String {
            val product = item.orderProduct.`object`
            // Anything that is not a Meal is cast to Menu.
            return if (product is Meal) product.mealName else (product as Menu).menuName
        }

        @JvmStatic
        fun unitPrice(item: OrderCartItem): Double {
            // The discount price replaces the unit price only when it is above zero; the option
            // price is always added. For example, 10 with discount 0 and option 2 gives 12.
            return (if (item.unitdiscountPrice > 0.0) item.unitdiscountPrice else item.unitPrice) + item.unitoptionPrice
        }
    }
}
