/*
 * Shows the products of one category as cards, each built anew on every call with no view reuse. A
 * meal that has images shows its first image. The image is decoded twice: first only its size is
 * read, then it is decoded at a power-of-two reduction chosen by calculateInSampleSize for about
 * 300 x 200. The price shown is the discount price when it is above zero, otherwise the regular
 * price. A tap goes to OrderProductsContentFragment.onProductSelected unless this class's
 * isDialogOpened flag is set.
 */
package com.fenmeria.activity.quickorder

import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.util.Util

/**
 * Card grid of the products of one category: picture (when the meal has one), name and price. A
 * tap adds the product (see OrderProductsContentFragment.onProductSelected).
 */
class OrderProductCardAdapter(private val activity: FragmentActivity, private val products: List<OrderProduct>) : BaseAdapter() {

    /**
     * There is one card per product, and each item id is simply its position.
     */
    override fun getCount(): Int = products.size

    override fun getItem(position: Int): Any = products[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * convertView is ignored, so every call builds a new card and decodes its image again.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val product = products[position]
        val card = LinearLayout(activity)
        card.orientation = LinearLayout.VERTICAL
        card.gravity = Gravity.CENTER
        card.setPadding(8, 8, 8, 8)
        card.setBackgroundResource(R.drawable.white_rectangle_with_corners_summary_big)
        val productObject = product.`object`
        // Only a Meal with at least one image gets a picture, and only its first image is used.
        if (productObject is Meal && productObject.mealImagesList != null && productObject.mealImagesList.size > 0) {
            val imgData = productObject.mealImagesList[0].imgData
            if (imgData != null) {
                val options = BitmapFactory.Options()
                // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and
                // allocates no bitmap.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(imgData, 0, imgData.size, options)
                // Example: a 1200 x 800 image gives 4. Halves of 600 x 400 pass at 1 and at 2 (300
                // >= 300, 200 >= 200), then fail at 4, so the image is decoded at 300 x 200.
                options.inSampleSize = calculateInSampleSize(options, 300, 200)
                options.inJustDecodeBounds = false
                val image = ImageView(activity)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.setImageBitmap(BitmapFactory.decodeByteArray(imgData, 0, imgData.size, options))
                // The picture takes the full card width at a fixed height of 150 px, and center
                // crop fills that box.
                card.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150))
            }
        }
        val name = TextView(activity)
        name.gravity = Gravity.CENTER
        name.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        // Any object that is not a Meal is cast to Menu, matching the OrderProduct type rule. For
        // both kinds, a discount price above zero replaces the regular price.
        val price = if (productObject is Meal) {
            name.text = productObject.mealName
            if (productObject.discountPrice > 0.0) productObject.discountPrice else productObject.price
        } else {
            val menu = productObject as Menu
            name.text = menu.menuName
            if (menu.discountPrice > 0.0) menu.discountPrice else menu.menuPrice
        }
        card.addView(name)
        val priceText = TextView(activity)
        priceText.gravity = Gravity.CENTER
        priceText.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        priceText.text = Util.formatPriceWithCurrencySymbol(price)
        card.addView(priceText)
        card.setOnClickListener {
            // Taps are ignored while isDialogOpened is true.
            if (!isDialogOpened) {
                OrderProductsContentFragment.onProductSelected(activity, product)
            }
        }
        return card
    }

    companion object {
        /**
         * True while a product dialog is open, so a second tap does not open another one.
         */
        @JvmField
        var isDialogOpened = false

        /**
         * Largest power of two that keeps the decoded image at least reqWidth x reqHeight.
         */
        @JvmStatic
        fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            // The function returns 1 when the image is within the requested size in both
            // dimensions; for example, 200 x 100 against 300 x 200 gives 1. Otherwise it doubles
            // the sample size while both halved sides divided by it still reach the requested
            // size.
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1
            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }
            return inSampleSize
        }
    }
}
