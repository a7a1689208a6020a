/*
 * Shows the products of one category as simple rows of name and price, built anew on each call.
 * The price follows the card adapter's rule: the discount price when it is above zero, otherwise
 * the Meal price or the Menu price. A tap goes to OrderProductsContentFragment.onProductSelected
 * unless this class's own isDialogOpened flag is set; that flag is separate from the card
 * adapter's.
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
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.util.Util

/**
 * List rows of the products of one category: name and price. A tap adds the product (see
 * OrderProductsContentFragment.onProductSelected).
 */
class OrderProductListAdapter(private val activity: FragmentActivity, private val products: List<OrderProduct>) : BaseAdapter() {

    override fun getCount(): Int = products.size

    override fun getItem(position: Int): Any = products[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * convertView is ignored, so each call creates a new row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val product = products[position]
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL
        row.setPadding(16, 16, 16, 16)
        val textColor = LoginActivity.getStringResources().getColor(R.color.login_text_color)
        val name = TextView(activity)
        name.setTextColor(textColor)
        val price = TextView(activity)
        price.setTextColor(textColor)
        val productObject = product.`object`
        // Any object that is not a Meal is treated as a Menu.
        if (productObject is Meal) {
            name.text = productObject.mealName
            price.text = Util.formatPriceWithCurrencySymbol(if (productObject.discountPrice > 0.0) productObject.discountPrice else productObject.price)
        } else {
            val menu = productObject as Menu
            name.text = menu.menuName
            price.text = Util.formatPriceWithCurrencySymbol(if (menu.discountPrice > 0.0) menu.discountPrice else menu.menuPrice)
        }
        // Weights of 3 and 1 give the name three quarters of the row width and the price one
        // quarter.
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3f))
        row.addView(price, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.setOnClickListener {
            // Taps are ignored while this adapter's isDialogOpened flag is true.
            if (!isDialogOpened) {
                OrderProductsContentFragment.onProductSelected(activity, product)
            }
        }
        return row
    }

    companion object {
        /**
         * True while a product dialog is open, so a second tap does not open another one.
         */
        @JvmField
        var isDialogOpened = false
    }
}
