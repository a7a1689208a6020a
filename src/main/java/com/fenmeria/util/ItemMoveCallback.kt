/*
 * Lets rows of the alphabetical customer list be dragged in any direction without swiping, and
 * restores each row's look when the drag ends; it never moves items in the adapter.
 */
package com.fenmeria.util

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.R
import com.fenmeria.activity.customermanagement.CustomerManagementSortAlphabetAdapter

class ItemMoveCallback(
    val mAdapter: CustomerManagementSortAlphabetAdapter
        ) : ItemTouchHelper.Callback() {

    /**
     * Undoes what a drag changed: it restores the elevation saved under the tag, then clears the
     * tag so the next drag saves a fresh value, and it resets the translation and sets the
     * background to the adapter's color.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val itemView = viewHolder.itemView
        val tag = itemView.getTag(R.id.item_touch_helper_previous_elevation)
        if (tag is Float) {
            ViewCompat.setElevation(itemView, tag)
        }
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null)
        itemView.translationX = 0f
        itemView.translationY = 0f

        if (viewHolder is CustomerManagementSortAlphabetAdapter.ViewHolder) {
            (viewHolder as CustomerManagementSortAlphabetAdapter.ViewHolder).itemView
                    .setBackgroundColor(mAdapter.backgroundColor);
        }
    }


    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Drag flags cover all four directions; the swipe flags are 0, so onSwiped is never
        // reached.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {

    }

}
