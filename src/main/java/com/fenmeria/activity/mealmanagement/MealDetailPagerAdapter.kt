package com.fenmeria.activity.mealmanagement

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * ViewPager2 adapter over views that the screen has already inflated; [pageAt] gives the view of
 * each position. The meal detail screen has three pages: main data, options and images.
 */
class MealDetailPagerAdapter(private val pageCount: Int, private val pageAt: (Int) -> View?) :
    RecyclerView.Adapter<MealDetailPagerAdapter.PageHolder>() {

    constructor(pageAt: (Int) -> View?) : this(2, pageAt)

    constructor(activity: MealDetailActivity) : this(3, { position: Int ->
        when (position) {
            0 -> activity.mealAddEditView
            1 -> activity.mealContentView
            else -> activity.mealImagesView
        }
    })

    class PageHolder(val container: FrameLayout) : RecyclerView.ViewHolder(container)

    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val container = FrameLayout(parent.context)
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageHolder(container)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val page = pageAt(position) ?: return
        // A page view can have only one parent, so it is moved into this holder's container.
        (page.parent as? ViewGroup)?.removeView(page)
        holder.container.removeAllViews()
        holder.container.addView(page, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun getItemCount(): Int = pageCount
}
