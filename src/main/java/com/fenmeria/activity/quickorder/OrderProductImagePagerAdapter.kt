/*
 * Shows one decoded image per byte array in mealImageList as pages of a ViewPager. Each page's
 * view is added to the container and also serves as that page's key, so identity matching and
 * removal both work on the same view.
 */
package com.fenmeria.activity.quickorder

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import android.view.ViewGroup

import com.fenmeria.R
import com.fenmeria.util.ScreenOrientationManager

class OrderProductImagePagerAdapter(
    @JvmField val mealImageList: ArrayList<ByteArray>
) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

    override fun getCount(): Int {
        // The page count follows the list size, so the list must not change without notifying the
        // pager.
        return mealImageList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            view = LayoutInflater.from(container.context).inflate(R.layout.meal_image_item_order, container, false)
        } else {
            view = LayoutInflater.from(container.context).inflate(R.layout.meal_image_item_order, container, false)
        }
        (view.findViewById<View>(R.id.imageView) as ImageView).setImageBitmap(
            BitmapFactory.decodeByteArray(
                mealImageList[position],
                0,
                mealImageList[position].size
            )
        )
        // The view is added here because inflate was called with attachToRoot set to false.
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

}
